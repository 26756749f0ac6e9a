/*
 * Wraps a StratifiedDefaultsPanel in a dialog whose title comes from a resource key and which
 * shows the default button set. It then hands the dialog to DialogUtilities.displayDialog at 400
 * by 350 with a help topic id; all of this happens inside the public constructor.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedSettingsState;

/**
 * The defaults dialog for the Stratified sampling settings
 */
public class StratifiedDefaultsDialog extends DM4JDialog
{
  private static final int WIDTH = 400;
  private static final int HEIGHT = 350;

  private GriddedPanel m_panel;
  private JDialog m_parentDialog;

  /**
   * Constructor
   * 
   * @param caller the parent dialog
   * @param state the current state
   */
  public StratifiedDefaultsDialog(JDialog caller, StratifiedSettingsState state, int[] selectedRows) throws Exception
  {
    this(caller, ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_DEFAULTS_DIALOG"), DM4JDialog.BUTTON_DEFAULT);

    m_parentDialog = caller;

    // The panel reads its starting values from the state and the selected table rows as it is
    // built, so both must be passed here.
    m_panel = new StratifiedDefaultsPanel(this,state, selectedRows);
    String refId = "dm4j_xform_discretize_defaults_html";
    if (m_panel != null)
      DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), refId);
  }

  // Private constructor
  private StratifiedDefaultsDialog(Dialog caller, String title, int buttons)
  {
    super(caller, title, buttons);
  }
}
