/*
 * Shows a dialog's help by registering the topic on the component and opening IDE help for it; a
 * null topic or a component that is not a JComponent does nothing.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.Component;

import javax.swing.JComponent;

import oracle.bali.ewt.help.HelpProvider;
import oracle.ide.help.HelpSystem;

/**
 * The help of a dialog: the topic given (its action's help id).
 */
public class SQLDialogHelpProvider implements HelpProvider
{
  private final String m_topic;

  public SQLDialogHelpProvider(String topic)
  {
    m_topic = topic;
  }

  public void showHelp(Component component)
  {
    if (m_topic != null && component instanceof JComponent)
    {
      HelpSystem.getHelpSystem().registerTopic((JComponent) component, m_topic);
      HelpSystem.getHelpSystem().showHelp((JComponent) component);
    }
  }
}
