// Stand-in for the help system's context-sensitive help manager oracle.help.CSHManager: maps
// components to help topics (F1 on a registered component shows its topic) and shows topics through
// its Help, which says that no help is installed.
package oracle.help;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

import oracle.help.library.helpset.HelpSet;

public class CSHManager {
  private final Help _help;
  private final Map<Component, String> _topics = new WeakHashMap<>();

  public CSHManager(Help help) { _help = help != null ? help : new Help(); }

  public Help getHelp() { return _help; }

  public void addBook(HelpSet book, boolean merge) { _help.addBook(book); }

  public void showTopic(String topicId) { _help.showTopic(topicId); }

  /** Registers the component's topic; with f1Key, F1 in the component shows it. */
  public void addComponent(Component c, String topicId, boolean f1Key, boolean mouse) {
    if (c == null) return;
    _topics.put(c, topicId);
    if (!f1Key) return;
    JComponent target = c instanceof RootPaneContainer ? ((RootPaneContainer) c).getRootPane()
                      : c instanceof JComponent ? (JComponent) c : null;
    if (target != null) {
      target.registerKeyboardAction(e -> showTopic(topicId), KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                    target instanceof JRootPane ? JComponent.WHEN_IN_FOCUSED_WINDOW
                                                                : JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
  }

  public void removeComponent(Component c) { _topics.remove(c); }

  public String getTopic(Component c) { return _topics.get(c); }
}
