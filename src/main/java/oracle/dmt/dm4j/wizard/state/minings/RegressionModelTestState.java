package oracle.dmt.dm4j.wizard.state.minings;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.RegressionModelTestBuilder;
import oracle.dmt.dm4j.wizard.director.minings.RegressionModelTestLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * {@code RegressionModelTestState} encapsulates the Model Test object.
 */
public class RegressionModelTestState extends RegressionModelResultState {

    // default model name
    private static final String DEFAULT_TEST_NAME = "TestMetrics";

    /**
     * Creates a new {@code RegressionModelTestState}.
     *
     */
    public RegressionModelTestState(BrowserContext bCtx, Connection jdmConn, boolean isOld) throws Exception {
        super(bCtx, jdmConn, isOld);
    }

    /**
     * Return the default model name for a model test.
     *
     * @return the default model name
     */
    @Override
    public String getDefaultModelName() {
        return DEFAULT_TEST_NAME;
    }

    /**
     * Constructs this state, reloading the previous settings first when it is reentrant,
     * and creates the associated builder.
     */
    public void construct() throws Exception {
        try {


            if (isOld()) {
                // reentrant state - re-load the previous state information from the Database or the underlying
                // MiningObject.

                ProgressBar progressBar = null;
                // The loader is stored in m_loader before the progress bar is built, because the
                // progress bar is given the same object as its task and the later checks read its
                // exception through that field.
                m_loader = new RegressionModelTestLoader(this, getBrowserContext().getMiningObjectName());
                progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                        ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"),
                        m_loader, true);
                m_loader.setProgressBar(progressBar);
                // start() is expected to return only after loading ends, since the checks below
                // read the outcome straight away; a load failure takes priority over a user
                // cancel.
                progressBar.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), null);


                // if there's an error loading the state, throw the exception.
                if (m_loader.getException() != null) {
                    throw m_loader.getException();
                }

                // user canceled..
                if (progressBar.hasUserCancelled()) {
                    throw new Exception("USER_CANCEL");
                }

                // prompt and include PDS if necessary.
                if (!((RegressionModelTestLoader) m_loader).promptForPDS()) {
                    throw new Exception("USER_CANCEL");
                }

                // validate
                if (!((RegressionModelTestLoader) m_loader).validate()) {
                    throw new Exception("USER_CANCEL");
                }

            }
            // state built successfully, create the associated builder.
            m_builder = new RegressionModelTestBuilder(this);
            ((RegressionModelTestBuilder) m_builder).construct();
        } catch (Exception exc) {
            throw exc;
        }
    }


}
