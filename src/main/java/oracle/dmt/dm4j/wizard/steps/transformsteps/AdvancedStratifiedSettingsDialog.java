/*
 * Opens a 300x200 dialog, titled from the UI resources, that hosts an
 * AdvancedStratifiedSettingsPanel built for the given sample settings state. The panel gets this
 * dialog as its parent, and both are shown through DialogUtilities.displayDialog with a
 * sample-seed help topic id.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.BaseSampleSettingsState;

public class AdvancedStratifiedSettingsDialog extends DM4JDialog {

  static int WIDTH = 300;
  static int HEIGHT = 200;

  GriddedPanel m_panel;

  public AdvancedStratifiedSettingsDialog(JDialog parent, BaseSampleSettingsState model) 
    throws Exception 
  {
    this(parent, ResourceUtilities.getUILabel("SAMPLE_ADVANCED_STRAT_SETTINGS"), DM4JDialog.BUTTON_DEFAULT);
    m_panel = new AdvancedStratifiedSettingsPanel(this, model);
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),
                                  "dm4j_xform_sample_seed_html");
  }

  /**
   * Sets only the title and the buttons, so m_panel stays null.
   */
  public AdvancedStratifiedSettingsDialog(Dialog parent, String title, int buttonMask) {
    super(parent, title, buttonMask);
  }

}
