/*
 * Wizard state for building a clustering model, with "ClustModel" as the default name and
 * everything else inherited from ModelBuildState. When reopening an existing mining object,
 * construct first runs a loader under a progress dialog. It aborts on a loader exception, a user
 * cancel, a declined data-source prompt or a failed validation, and only after these checks does
 * the builder's construct run.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.ClusteringModelBuildBuilder;
import oracle.dmt.dm4j.wizard.director.minings.ClusteringModelBuildLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class ClusteringModelBuildState extends ModelBuildState {
    
    private static final String DEFAULT_MODEL_NAME = "ClustModel";
    
    public ClusteringModelBuildState(BrowserContext context, Connection conn, boolean isOld)
        throws Exception {
        super(context, conn, isOld);
    }
    
    @Override
    public String getDefaultModelName() {
        return DEFAULT_MODEL_NAME;
    }
    

    /**
     * Every abort except a loader exception throws an Exception whose message is USER_CANCEL, so a
     * user cancel can be told apart by that message. The catch block passes each exception on
     * unchanged.
     */
    public void construct() throws Exception {
        try {
            if (isOld()) {
                m_loader = new ClusteringModelBuildLoader(this, getBrowserContext().getMiningObjectName());
                ProgressBar bar = new ProgressBar(
                    BrowserFrame.getMainFrame(),
                    ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"),
                    m_loader,
                    true);
                m_loader.setProgressBar(bar);
                bar.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"),null);
                if ( m_loader.getException() != null) {
                    throw (m_loader.getException());
                }
                if (bar.hasUserCancelled()) {
                    throw new Exception("USER_CANCEL");
                }
                if (!m_loader.promptForPDS()) {
                    throw new Exception("USER_CANCEL");
                }
                if (!m_loader.validate()) {
                    throw new Exception("USER_CANCEL");
                }
            }
            m_builder = new ClusteringModelBuildBuilder(this);
            m_builder.construct();
           } catch (Exception ex) {
            throw (ex);
        }
    }
}
