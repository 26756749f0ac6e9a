// Stand-in for the IDE host's oracle.ide.panels.DefaultTraversablePanel: a settings page or wizard
// step: loads itself on entry and commits (or refuses with a TraversalException) on exit; in a
// wizard its exit transition picks the next step.
package oracle.ide.panels;

import javax.swing.JPanel;

public class DefaultTraversablePanel extends JPanel
{
  private String _helpID;

  public DefaultTraversablePanel()
  {
  }

  public void onEntry(TraversableContext context)
  {
  }

  public void onExit(TraversableContext context) throws TraversalException
  {
  }

  /** The wizard transition to take when leaving; null for the step's default. */
  public Object getExitTransition()
  {
    return null;
  }

  public void setHelpID(String helpID)
  {
    _helpID = helpID;
  }

  public String getHelpID()
  {
    return _helpID;
  }
}
