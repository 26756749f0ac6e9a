package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.base.Task;

import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestSettingState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Loader for a classification test. The model and data build steps are no-ops, and settings follow
 * m_crossValidate.
 */
public class ClassificationModelTestLoader extends MiningLoader {

    protected boolean              m_crossValidate     = false;
    protected String               m_cvSetting         = null;
    protected LDSDataSource        m_ds                = null;

    public ClassificationModelTestLoader(WizardState state, String type) {
        super(state, type);
    }

    /**
     * Retrieve the test task for the specified mining object name.
     *
     * @return <code>Task</code> for the mining object, or null if it
     * cannot be retrieved.
     */
    protected Task findTaskForMiningObj(String moName) {
        Task    task = null;
        try {
            // Get the task name
            DMEMetadata  dmm = DMEMetadata.getInstance();
            // Unlike the lift loader, the task name here is passed unquoted, so a mixed-case name
            // may not resolve.
            String taskName = dmm.getTaskNameForMiningObject(m_state.getConnection(), "TEST", moName);

            if (taskName != null) {
                // Get the task
                task = (Task)m_state.getJDMConnection().retrieveObject(taskName,NamedObject.task);
            }
        } catch (Exception e) {
        }

        return task;
    }

    /**
     * Retrieve a mining object for the specified mining object name.
     *
     * @return always null; restoring is not supported here.
     * @throws Exception Thrown if there is an error retreiving
     * the mining object.
     */
    protected MiningObject restoreMiningObject(String moName) throws Exception {
        MiningObject  mo = null;

        // Not Supported but needed for abstract

        // Return the mining object
        return mo;
    }

    public boolean validate() throws Exception {
        boolean passed = false;
        Vector  vValidations = new Vector();

        // Load the step models
        m_state.getStep(StepType.MODEL_STEP).load();
        // The test step must be loaded along with the model and data steps before synchronize
        // runs.
        m_state.getStep(StepType.TEST_STEP).load();
        m_state.getStep(StepType.DATA_STEP).load();

        // Validate
        ModelTestDataState  tdss = (ModelTestDataState)m_state.getStep(StepType.DATA_STEP);
        passed = m_state.synchronize(vValidations,tdss);

        // See if there are errors
        if (ValidationUtil.validationsContainsErrors(vValidations)) {
            DialogUtilities.displayValidations(vValidations, null,m_state.getDialog());
        }

        return passed;
    }

    public void construct() throws Exception {
        super.construct();  // do default
    }

    public void buildModel(ModelState ms) throws Exception {
    }

    public void buildLogicalDataSpecification(DataState ds) throws Exception {
    }

    public void buildTestSettings(ClassificationTestSettingState tss) throws Exception {
        if (m_crossValidate) {
            tss.setStandardTest(false);
            tss.setCrossValidationTest(true);
            // With cross-validation off, the MFS name still gets a fixed placeholder, so the field
            // is never left null.
            tss.setCrossValidationMFSName(m_cvSetting);
        } else {
            tss.setStandardTest(true);
            tss.setCrossValidationTest(false);
            tss.setCrossValidationMFSName("CrossValidateTestMFSName");
        }
    }


}
