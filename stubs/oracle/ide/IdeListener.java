// Stand-in for the IDE host's oracle.ide.IdeListener: told when the add-ins are loaded and when the
// main window opens or closes.
package oracle.ide;

public interface IdeListener
{
  void addinsLoaded(IdeEvent event);

  void mainWindowOpened(IdeEvent event);

  void mainWindowClosing(IdeEvent event);
}
