// Stand-in for the IDE host's oracle.ide.help.HelpSystem: keeps the help topic of each component;
// this plain host has no help books, so showing help names the topic on the status line only.
package oracle.ide.help;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;

import oracle.ide.Ide;

public class HelpSystem
{
  private static final HelpSystem s_instance = new HelpSystem();
  private final Map<Component, String> _topics = new WeakHashMap<Component, String>();

  public static HelpSystem getHelpSystem()
  {
    return s_instance;
  }

  public synchronized void registerTopic(Component c, String topic)
  {
    if (c != null)
      _topics.put(c, topic);
  }

  /** The topic registered for the component or its nearest parent that has one. */
  public synchronized String getTopic(Component c)
  {
    for (; c != null; c = c.getParent())
      if (_topics.containsKey(c))
        return _topics.get(c);
    return null;
  }

  public void showHelp(HelpInfo info)
  {
    if (info != null && Ide.isRunning())
      Ide.getStatusBar().setText("Help topic: " + info.getTopic());
  }

  public void showHelp(JComponent c)
  {
    String topic = getTopic(c);
    if (topic != null)
      showHelp(new HelpInfo(topic));
  }
}
