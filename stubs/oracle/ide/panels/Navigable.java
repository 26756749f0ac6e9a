// Stand-in for the IDE host's oracle.ide.panels.Navigable: a named settings page given by its
// panel class, made when the settings dialog first shows it.
package oracle.ide.panels;

public class Navigable
{
  private final String _label;
  private final Class<?> _traversableClass;

  public Navigable(String label, Class<?> traversableClass)
  {
    _label = label;
    _traversableClass = traversableClass;
  }

  public String getLabel()
  {
    return _label;
  }

  public Class<?> getTraversableClass()
  {
    return _traversableClass;
  }

  public DefaultTraversablePanel newTraversable()
  {
    try
    {
      return (DefaultTraversablePanel) _traversableClass.getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("cannot create the page " + _traversableClass.getName(), e);
    }
  }

  public String toString()
  {
    return _label;
  }
}
