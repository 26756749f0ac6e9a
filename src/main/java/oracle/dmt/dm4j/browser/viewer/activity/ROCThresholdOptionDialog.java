package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.ROCThresholdSelectionStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Dialog that allows user to view/change step    
 * Receiver Operating Characteristic (ROC) threshold options.
 * <p>
 * The ROC threshold options dialog presents
 * user-interface controls thru which one can view and adjust 
 * the ROC threshold.
 * <p>
 */
public class ROCThresholdOptionDialog extends DM4JDialog
{
    
      static int WIDTH  = 475;
      static int HEIGHT  = 250;

      ROCThresholdSelectionStepOptions m_state;
      // Contains ROC Threshold interface components
      ROCThresholdOptionPanel m_panel;
      JDialog m_parentDialog;

/**
 * Creates ROC threshold options dialog for the
 * given analytical step.
 * 
 * @param dlg Parent dialog.
 * @param state Settings in effect.
 * @param readOnly True if read-only.
 */
public ROCThresholdOptionDialog(JDialog dlg, ROCThresholdSelectionStepOptions state, boolean readOnly) throws Exception
{

  // Modality value 7 is passed straight to DM4JDialog as given.
  this(dlg, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_ROC_THRESHOLD_DLG_TITLE"), 7);
  // In read-only mode the dialog can only be dismissed: Cancel is relabelled Close and OK is
  // disabled.
  if (readOnly) {
    setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
  
    // Disable the OK button so the user can't change any parameters.

    setOKButtonEnabled(false);
  }
  // The state and parent must be assigned before the panel is built, because the panel reads the
  // state and registers listeners on this dialog.
  m_state = state;
  m_parentDialog = dlg;
  m_panel = new ROCThresholdOptionPanel(this, m_state);

  // displayDialog shows the dialog with a 475x250 size and the given help topic.
  DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH,HEIGHT), "dm4j_activity_option_roc_threshold_html");
}

public ROCThresholdOptionDialog(Dialog owner,
                      String title,
                      int modality) {
  super(owner, title, modality);
}

}
