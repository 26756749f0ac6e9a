/*
 * Builds the regression residual plot wizard. It reuses the apply state's synchronize and, for
 * reloaded objects, the same RegressionModelApplyLoader flow, with the same abort on a load error,
 * a cancel, or a declined PDS or validate prompt. The steps come from
 * RegressionModelResidualPlotBuilder, and getDefaultModelName supplies its own default name.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.RegressionModelApplyLoader;
import oracle.dmt.dm4j.wizard.director.minings.RegressionModelResidualPlotBuilder;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Subclass of the apply state, so synchronize, including the synchApplyIDs call for old objects,
 * comes from RegressionModelApplyState.
 */
public class RegressionModelResidualPlotState extends RegressionModelApplyState {
    private static final String DEFAULT_RESIDUAL_PLOT_NAME = "RegressResidualPlot"; //$NON-NLS-1$

    public RegressionModelResidualPlotState (BrowserContext context, Connection connection, boolean changeState) throws Exception {        
        super(context, connection, changeState);
    }

    
    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.WizardState#construct()
     */
    public void construct() throws Exception {
        try {
           //            step list builder 
           if (isOld()) {
               // The apply loader is reused, so a residual plot reloads its settings the same way
               // an apply object does.
               m_loader = new RegressionModelApplyLoader(this, getBrowserContext().getMiningObjectName());
                
                ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), m_loader, true);
                m_loader.setProgressBar(progressBar);
                progressBar.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), null);
                
                if (m_loader.getException() != null)
                    throw m_loader.getException();
                
                // if the user cancelled, then throw exception
                if (progressBar.hasUserCancelled())
                    throw new Exception("USER_CANCEL");
                
                // prompt user for a pds before proceeding if necessary 
                // (ie data source does not exist in current schema).
                if (!m_loader.promptForPDS()) 
                    throw new Exception("USER_CANCEL");
                // A failed validate aborts with the same "USER_CANCEL" message as a user cancel.
                if (!m_loader.validate()) 
                    throw new Exception("USER_CANCEL");         
            }                                
            // Only the builder differs from the apply construct.
            m_builder = new RegressionModelResidualPlotBuilder(this);                     
            m_builder.construct();            
        } catch (Exception dmje) {
            throw dmje;
        }
    }

    /**
     * Overrides the apply name, so a new residual plot defaults to its own label.
     */
    public String getDefaultModelName() {
        return DEFAULT_RESIDUAL_PLOT_NAME;
    }

}
