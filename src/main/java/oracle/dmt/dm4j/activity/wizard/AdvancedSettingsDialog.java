/*
 * Builds and displays the advanced-settings dialog opened from the finish step of an activity
 * wizard. The second constructor passes a localized title and the default button set to the first
 * constructor. It then checks which kind of wizard owns the finish state to choose a help topic
 * and a height. Build wizards for six algorithm types get the taller height. The constructor wraps
 * an AdvancedSettingsPanel around the same finish state and calls DialogUtilities.displayDialog
 * itself, so creating the object shows the dialog.
 */
package oracle.dmt.dm4j.activity.wizard;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.wizard.state.ApplyActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.FinishState;
import oracle.dmt.dm4j.activity.wizard.state.TestActivityWizardState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;

public class AdvancedSettingsDialog extends DM4JDialog {

  private FinishState m_state;
  private AdvancedSettingsPanel m_panel;
  private JDialog m_parentDialog;
  /**
   * The width is the same for every wizard kind; only the height changes, by 75 pixels between
   * NORMAL_HEIGHT and HIGH_HEIGHT.
   */
  private static int WIDTH = 695;
  private static int NORMAL_HEIGHT = 595;
  private static int HIGH_HEIGHT = 670;

  public AdvancedSettingsDialog(Dialog parent, String title, int type) {
    super(parent, title, type);
  }

  public AdvancedSettingsDialog(JDialog parentDialog, FinishState state) throws Exception {

    this(
      parentDialog,
      BrowserUtils.getActivityBundleInstance().getString("FINISH_STEP_ADVANCED_SETTINGS_DIALOG"),
      DM4JDialog.BUTTON_DEFAULT);
    // Stays null when the parent state is not a build, test or apply state.
    String helpTopic = null;
    // Any case outside the six listed build types keeps this value; for example, a test wizard
    // gets 695 by 595.
    int height = NORMAL_HEIGHT;
    WizardState wiz = state.getparentWizardState();

    if (wiz instanceof BuildActivityWizardState) {
      helpTopic = "dm4j_mining_activity_build_adv_settings_html";
      BuildActivityWizardState wstate = (BuildActivityWizardState)wiz;
      if (wstate.getActivityType() == ActivityType.SVM_REGRESSION ||
          wstate.getActivityType() == ActivityType.SVM_CLASSIFICATION ||
          wstate.getActivityType() == ActivityType.GLM_REGRESSION ||
          wstate.getActivityType() == ActivityType.GLM_CLASSIFICATION ||
          wstate.getActivityType() == ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION ||
          wstate.getActivityType() == ActivityType.K_MEANS_CLUSTER){ 
        
       // these algorithm types use a dialog that is 75 pixels taller
       height = HIGH_HEIGHT;
      }
    }
     else if (wiz instanceof TestActivityWizardState) {
      helpTopic = "dm4j_mining_activity_test_adv_settings_html";
    } else if (wiz instanceof ApplyActivityWizardState) {
      helpTopic = "dm4j_mining_activity_apply_adv_settings_html";
    }
    m_state = state;
    m_parentDialog = parentDialog;
    // The panel receives the same FinishState object held in m_state.
    m_panel = new AdvancedSettingsPanel(this, state);
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, height), helpTopic);
  }
}
