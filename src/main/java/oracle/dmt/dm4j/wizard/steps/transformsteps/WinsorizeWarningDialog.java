/*
 * Builds a warning dialog that holds a WinsorizeWarningPanel and shows it at a fixed 450 by 200
 * size with a help topic. The constructor taking preferences does the whole job: it sets up the
 * base dialog, builds the panel and then displays it.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dimension;

import javax.swing.JFrame;

import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class WinsorizeWarningDialog extends DM4JDialog
{
  /**
   * These are static and not final, so the size passed to displayDialog is shared by every
   * instance.
   */
  static int WIDTH = 450;
  static int HEIGHT = 200;

  WinsorizeWarningPanel m_panel;
  JFrame m_parent;
  
  public WinsorizeWarningDialog(JFrame parent, UserPreferences pref) throws Exception
  {
    // The title comes from the CREATE_VIEW_WARNING_DIALOG resource label. The button mask is
    // passed through to DM4JDialog as it stands.
    this(parent, ResourceUtilities.getUILabel("CREATE_VIEW_WARNING_DIALOG"), 3);
    m_parent = parent;
    // The panel gets this dialog and the preferences, so the checkbox it holds can write its
    // setting.
    m_panel = new WinsorizeWarningPanel(this, pref);
    
    // This runs last, after the panel exists, because displayDialog receives it as content
    // together with the help topic id.
    DialogUtilities.displayDialog(this,
                                  m_panel,
                                  new Dimension(WIDTH, HEIGHT),
                                  "dm4j_createviewwarning_html");

  }
  /**
   * Only hands parent, title and button mask to DM4JDialog. The preferences constructor calls this
   * first and then adds the panel.
   */
  public WinsorizeWarningDialog(JFrame parent, String title, int buttonMask)
  {
      super(parent, title, buttonMask);
  }

}
