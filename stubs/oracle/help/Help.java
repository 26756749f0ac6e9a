// Stand-in for the help viewer oracle.help.Help. No help is installed with this build: showing a
// topic opens nothing and tells the user that no help is installed.
package oracle.help;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

import oracle.help.library.helpset.HelpSet;

public class Help {
  public static final String NO_HELP = "No help is installed.";

  private static final List<Window> _clientWindows = new CopyOnWriteArrayList<>();
  private final List<HelpSet> _books = new CopyOnWriteArrayList<>();

  public Help() { this(false, false, true); }

  public Help(boolean combineBooks, boolean showNavigator, boolean showToolbar) {}

  public static void registerClientWindow(Window w) { if (w != null && !_clientWindows.contains(w)) _clientWindows.add(w); }

  public static void unregisterClientWindow(Window w) { _clientWindows.remove(w); }

  public void addBook(HelpSet book) { if (book != null) _books.add(book); }

  public HelpSet[] getBooks() { return _books.toArray(new HelpSet[0]); }

  /** Says that no help is installed; the topic is named. */
  public void showTopic(String topicId) {
    String message = NO_HELP + (topicId != null ? " (" + topicId + ")" : "");
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println(message);
    } else {
      Window owner = null;
      for (Window w : _clientWindows) if (w.isActive()) owner = w;
      JOptionPane.showMessageDialog(owner, message, "Help", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Opens no navigator window in this stub, unlike the help viewer; it only gives the no-help
   * message.
   */
  public void showNavigatorWindow() { showTopic(null); }
}
