/*
 * Shows the options dialog for generalized linear model regression: it creates a
 * RegressGeneralizedLinearModelPanel for the given browser context and displays it at 550 by 500
 * pixels with its help topic.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * GLM regression dialog 
 *
 */
public class RegressGeneralizedLinearModelDialog extends DM4JDialog
{
    private int WIDTH = 550;
    private int REGRESSION_HEIGHT = 500;
    RegressGeneralizedLinearModelPanel m_panel;
    JDialog m_parentDialog;

    /**
     * When hasResult is true, Cancel is relabeled Close and OK is disabled, and the panel receives
     * the same flag.
     */
    public RegressGeneralizedLinearModelDialog(JDialog parentDialog, BrowserContext context, boolean hasResult) 
        throws Exception
    {
        this(parentDialog, 
            BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_GLMR_DLG_TITLE"), 
            7);
        
        if(hasResult)
        {
            setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
            setOKButtonEnabled(false);
        }
        
        m_parentDialog = parentDialog;
        // The panel must exist before displayDialog, which shows it as the dialog content.
        m_panel = new RegressGeneralizedLinearModelPanel( this, context, hasResult);
        Dimension dim = new Dimension(WIDTH, REGRESSION_HEIGHT);
        
        DialogUtilities.displayDialog( this, m_panel, dim, 
            "dm4j_activity_option_regress_glm_html" );
    }

    /**
     * Only creates the underlying dialog; the public constructor calls it first and then adds the
     * panel.
     */
    public RegressGeneralizedLinearModelDialog(Dialog parentDialog, String title, int modal) 
    {
        super(parentDialog, title, modal);
    }
}
