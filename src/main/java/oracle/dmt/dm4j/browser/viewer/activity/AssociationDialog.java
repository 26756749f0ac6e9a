/*
 * Shows an AssociationPanel in a 475 by 325 dialog for association build options, with a help
 * topic attached. In read-only mode the cancel button is relabelled as Close and OK is disabled
 * before the panel is shown.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.ARBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

@SuppressWarnings("serial")
public class AssociationDialog extends DM4JDialog {
    static int WIDTH = 475;
    static int HEIGHT = 325;
    ARBuildStepOptions m_state;
    AssociationPanel m_panel;
    JDialog m_parentDialog;

    public AssociationDialog(JDialog parent, ARBuildStepOptions state, boolean readOnly) throws Exception {
        this(parent, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_ASSOC_DLG_TITLE"), 7);

        if (readOnly) {
            this.setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
            this.setOKButtonEnabled(false);
        }

        m_state = state;
        m_parentDialog = parent;
        m_panel = new AssociationPanel(this, m_state, readOnly);
        // The panel is created only after the state is stored, and the dialog is displayed as the
        // last step of the constructor.
        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_activity_option_assoc_html");

    }

    public AssociationDialog(Dialog parent, String name, int type) {
        super(parent, name, type);
    }

}
