// Stand-in for the IDE host's oracle.ide.wizard.Step: one wizard step: its label, the page class
// that shows it and its help topic.
package oracle.ide.wizard;

import oracle.ide.panels.DefaultTraversablePanel;

public class Step
{
  private final String _label;
  private final Class<?> _traversableClass;
  private final String _helpID;

  public Step(String label, Class<?> traversableClass, String helpID)
  {
    _label = label;
    _traversableClass = traversableClass;
    _helpID = helpID;
  }

  public String getLabel()
  {
    return _label;
  }

  public Class<?> getTraversableClass()
  {
    return _traversableClass;
  }

  public String getHelpID()
  {
    return _helpID;
  }

  DefaultTraversablePanel newPage() throws Exception
  {
    DefaultTraversablePanel p = (DefaultTraversablePanel) _traversableClass.getDeclaredConstructor().newInstance();
    if (_helpID != null && p.getHelpID() == null)
      p.setHelpID(_helpID);
    return p;
  }
}
