package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.FeatureExtractionModelBuildBuilder;
import oracle.dmt.dm4j.wizard.director.minings.FeatureExtractionModelBuildLoader;
import oracle.dmt.dm4j.wizard.director.minings.SynchronizeModelBuildProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;

/**
 * Wizard state for building a feature extraction model; when reopened from the browser it first
 * reloads the existing model's settings before the step list is built.
 */
public class FeatureExtractionModelBuildState
        extends ModelBuildState
 {
    
    private static final String DEFAULT_MODEL_NAME = "FeatModel"; //$NON-NLS-1$

    /**
     * @param context
     * @param connection a connection to a mining server.
     * @param recallFromBrowser a flag indicating that this is being called as a back action from a Browser (seeded from existing model).  In this
     * case we rebuild based on existing information.
     * @throws Exception 
     */
    public FeatureExtractionModelBuildState(BrowserContext context, Connection connection, boolean recallFromBrowser) throws Exception {
        super(context, connection, recallFromBrowser);
    }

    /**
     * @return Returns the DEFAULT_MODEL_NAME.
     */
    public String getDefaultModelName() {
        return DEFAULT_MODEL_NAME;
    }
    
    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.WizardState#construct()
     */
    public void construct() throws Exception {
        try {
            //            step list builder 
            if (isOld()) {
                // Rebuild path: the loader reads the existing mining object so the steps can be
                // seeded from it.
                m_loader = new FeatureExtractionModelBuildLoader(this, getBrowserContext().getMiningObjectName());
                
                // The loader runs under a cancellable progress dialog; its result is read only
                // after start returns.
                ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), m_loader, true);
                m_loader.setProgressBar(progressBar);
                progressBar.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), null);
                
                // A loader failure takes precedence over a cancel, so the underlying error is
                // rethrown rather than reported as a cancel.
                if (m_loader.getException() != null)
                    throw m_loader.getException();
                
                // if the user cancelled, then throw exception
                if (progressBar.hasUserCancelled())
                    throw new Exception("USER_CANCEL");
                
                // prompt user for a pds before proceeding if necessary 
                // (ie data source does not exist in current schema).
                if (!m_loader.promptForPDS()) 
                    throw new Exception("USER_CANCEL");
                // Every refusal by the user is turned into the same USER_CANCEL exception, so
                // callers cannot tell which prompt was declined.
                if (!m_loader.validate()) 
                    throw new Exception("USER_CANCEL");
            }
            // The builder is created on both paths and only after a successful load, so on rebuild
            // it sees the loaded settings.
            this.m_builder = new FeatureExtractionModelBuildBuilder(this);
            this.m_builder.construct();
        } catch (Exception DM4Je) {
            throw DM4Je;
        }
    }
    
    
    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.WizardState#synchronize(java.util.Vector, oracle.dmt.dm4j.wizard.state.WizardStepState)
     */
    public boolean synchronize(Vector errors, WizardStepState previousStep) {
        // Stays false on error or cancel, so the wizard only closes after a successful
        // synchronization.
        boolean canClose = false;

        SynchronizeModelBuildProcess synchronizeProcess = null;
        try {
            // monitor the first existing initial and LDS Data State
            synchronizeProcess = new SynchronizeModelBuildProcess((ModelDataState) previousStep, true);

            ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                    ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"), synchronizeProcess, true);

            synchronizeProcess.setProgressBar(progressBar);
            progressBar.start(ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"), ResourceUtilities
                    .getUILabel("SYNCHRONIZE_MODEL_BUILD_DESCRIPTION"));
            if (synchronizeProcess.getException() != null) {
                doAbortCancel(synchronizeProcess.getException());
                                
            } else if (!progressBar.hasUserCancelled()) {                  
                // Unlike the base class, the process is created with the flag true; the shared
                // outcome handling is inherited.
                canClose = processSynchronizationAction(errors, previousStep, synchronizeProcess);    
            }
        } catch (Exception ex) {
            doAbortCancel(ex);
        }

        return canClose;

    }
}
