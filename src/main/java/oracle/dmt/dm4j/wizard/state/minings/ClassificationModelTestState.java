/*
 * Wizard state for testing a classification model, with "ClassTest" as the default name. construct
 * has two paths. When reopening an existing mining object, it first restores the object through a
 * loader run under a progress dialog, and any failure or cancel becomes an exception. It then runs
 * the builder in every case. isTestSettingsStateUsed reports whether the test-settings step
 * applies, which the code limits to models whose restored algorithm is naive Bayes.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import javax.datamining.MiningAlgorithm;
import javax.datamining.base.Model;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelTestBuilder;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelTestLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestSettingState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ClassificationModelTestState extends ClassificationModelResultState {

    public ClassificationModelTestState(BrowserContext context, Connection conn, boolean isOld)
        throws Exception {
        super(context, conn, isOld);
    }
    
    private static final String DEFAULT_TEST_NAME = "ClassTest";
    
    @Override
    public String getDefaultModelName() {
        return DEFAULT_TEST_NAME;
    }

    /**
     * When isOld is true, the loader runs under the progress dialog and four checks follow once
     * start returns. A loader exception is rethrown as is. A user cancel, a declined data-source
     * prompt or a failed validation each throw an Exception with message USER_CANCEL. The builder
     * is created only after all four pass, or straight away for a new object.
     */
    public void construct() throws Exception {
        try {
            if (isOld()) {
                m_loader = new ClassificationModelTestLoader(this, getBrowserContext().getMiningObjectName());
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
            m_builder = new ClassificationModelTestBuilder(this);
            m_builder.construct();
        } catch (Exception ex) {
            throw (ex);
        }
    }
    
    /**
     * Returns true only when the model step exists, its model restores to a non-null object, the
     * test step exists, and the algorithm compares equal to naive Bayes. A missing step, a null
     * model, any other algorithm or any exception (a failed cast included) yields false.
     */
    public boolean isTestSettingsStateUsed() {
        try {
        ModelState model = (ModelState)getStep(StepType.MODEL_STEP);
        if (model == null) return false;
        Model modelObject = model.restoreModel();
        ClassificationTestSettingState classTestState = (ClassificationTestSettingState)getStep(StepType.TEST_STEP);
        if (modelObject == null || classTestState == null) return false;
        if (modelObject.getMiningAlgorithm().compareTo(
            MiningAlgorithm.naiveBayes) != 0) return false;
        } catch (Exception ex) { return false; }
        
        return true;
    }
}
