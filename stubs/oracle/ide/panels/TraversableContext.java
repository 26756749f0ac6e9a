// Stand-in for the IDE host's oracle.ide.panels.TraversableContext: what a page (settings page or
// wizard step) is given on entry and exit: the values shared by the pages, the direction of the
// move (FORWARD_TRAVERSE when going on or finishing), the wizard's button callbacks and the
// storage of the settings the page edits.
package oracle.ide.panels;

import oracle.ide.util.Namespace;
import oracle.javatools.data.PropertyStorage;

public class TraversableContext
{
  public static final int BACKWARD_TRAVERSE = -1;
  public static final int FORWARD_TRAVERSE = 1;

  private final Namespace _namespace;
  private final PropertyStorage _storage;
  private WizardCallbacks _callbacks;
  private int _direction = FORWARD_TRAVERSE;

  public TraversableContext(Namespace namespace, PropertyStorage storage)
  {
    _namespace = namespace != null ? namespace : new Namespace();
    _storage = storage;
  }

  public Object get(String name)
  {
    return _namespace.find(name);
  }

  public void put(String name, Object value)
  {
    _namespace.put(name, value);
  }

  public Object remove(String name)
  {
    return _namespace.remove(name);
  }

  public PropertyStorage getPropertyStorage()
  {
    return _storage;
  }

  public int getDirection()
  {
    return _direction;
  }

  public void setDirection(int direction)
  {
    _direction = direction;
  }

  public WizardCallbacks getWizardCallbacks()
  {
    if (_callbacks == null)
      return new WizardCallbacks()
      {
        public void wizardEnableButtons(boolean back, boolean next, boolean finish)
        {
          // not in a wizard: there are no such buttons
        }
      };
    return _callbacks;
  }

  public void setWizardCallbacks(WizardCallbacks callbacks)
  {
    _callbacks = callbacks;
  }
}
