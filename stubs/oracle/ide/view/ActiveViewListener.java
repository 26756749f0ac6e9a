// Stand-in for the IDE host's oracle.ide.view.ActiveViewListener.
package oracle.ide.view;

public interface ActiveViewListener
{
  void activeViewChanged(ActiveViewEvent event);
}
