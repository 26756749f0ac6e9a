/*
 * Shows the build options of a support vector machine step in a dialog, choosing title, panel,
 * height and help topic by whether the options object is an SVMRBuildStepOptions (regression) or
 * another kind. The state constructor first delegates to the title/status constructor to set up
 * the base dialog, then adjusts the buttons for view-only use, builds a SupportVectorMachinePanel
 * for the state and hands it, with a size and help id, to DialogUtilities.displayDialog.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.AnomalyDetectionBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMRBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class SupportVectorMachineDialog extends DM4JDialog  {

    private int WIDTH = 550;
    
    private int REGRESSION_HEIGHT = 650;
    
    private int CLASSFICATION_HEIGHT = 550;
    
    /** Activity panel state */
    SVMBuildStepOptions                    m_state;
    
    SupportVectorMachinePanel m_panel;
    
    /** Parent dialog */
    JDialog                    m_parentDialog;
    /** Constructor
     * @param parentDialog 
     */
    public SupportVectorMachineDialog(JDialog parentDialog,SVMBuildStepOptions state, boolean disable)
        throws Exception 
    {
        // Title
      this(parentDialog, state instanceof SVMRBuildStepOptions? 
          BrowserUtils.getActivityBundleInstance()
            .getStringNoMnemonic("OPTION_SVMR_DLG_TITLE") : BrowserUtils.getActivityBundleInstance()
            .getStringNoMnemonic("OPTION_SVMO_DLG_TITLE"), 7);
        // With disable true the dialog only shows the options: Cancel is relabelled Close and OK
        // is disabled.
        if ( disable ) 
        {
            setCancelButtonText(
                ResourceUtilities.getUILabel("CLOSE_BUTTON"));
            setOKButtonEnabled(false);
        }
        
         m_state = state;
         m_parentDialog = parentDialog;
         
        // Both branches build the same panel type, with this dialog as its parent dialog.
        if(state instanceof SVMRBuildStepOptions)
        {
          m_panel = new SupportVectorMachinePanel(this,
            m_state, disable);
        }  else if  (state instanceof AnomalyDetectionBuildStepOptions){
          m_panel = new SupportVectorMachinePanel(this,
              m_state, disable);
        }
        
        // Regression options give a 550 by 650 dialog and every other options type 550 by 550; the
        // help topic passed next follows the same instanceof test.
        Dimension dimension = new Dimension (WIDTH, state instanceof SVMRBuildStepOptions ? REGRESSION_HEIGHT : CLASSFICATION_HEIGHT );
        DialogUtilities.displayDialog(this, m_panel, dimension, state instanceof SVMRBuildStepOptions ? 
                        "dm4j_activity_option_regress_svm_html":"dm4j_activity_option_one_class_svm_html");
    }
    
    /**
     * Only sets up the base dialog with a title and workflow status; on its own it builds no panel
     * and shows nothing.
     */
    public SupportVectorMachineDialog(Dialog parent, String title,
        int workflowStatus)
    {
      super(parent, title, workflowStatus);
    }
}
