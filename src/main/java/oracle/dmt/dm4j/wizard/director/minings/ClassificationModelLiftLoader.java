/*
 * Restores a saved classification test result, which is the test metrics plus the test task that
 * produced them, into the wizard's step states so the test or lift run can be edited again.
 * findPDSForMiningObj looks up the TEST task for the metrics name, keeps it in m_task and resolves
 * its test data table. The build methods then copy the model name, logical data, positive target
 * value, case id, result options and cost matrix from that task and the metrics into the matching
 * step states. buildLogicalDataSpecification caches the model's logical data in m_ds, and
 * buildTargetValue needs it for the target attribute name, so it must run first.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.base.Model;
import javax.datamining.base.Task;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.TestMetrics;
import javax.datamining.supervised.TestTask;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.classification.ClassificationTestTask;
import javax.datamining.supervised.classification.CostMatrix;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestMetricsOptionsState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TestTargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.supervised.OraTestTask;

public class ClassificationModelLiftLoader extends MiningLoader {

    /**
     * Logical data of the tested model, loaded once by buildLogicalDataSpecification; it stays
     * null until that method has run, and buildTargetValue reads its target attribute name.
     */
    protected LDSDataSource m_ds = null;
    /**
     * Distinct values of the target column, fetched once and reused by later buildTargetValue
     * calls.
     */
    protected TargetValueDataSource    m_tvds        = null;

    public ClassificationModelLiftLoader(WizardState state, String type) {
        super(state, type);
    }

    /**
     * Retrieve a PDS name for the specified mining object name.
     *
     * @return <code>String</code> representing a PDS name.
     * @throws Exception Thrown if there is an error retreiving
     * a PDS name.
     */
    protected String findPDSForMiningObj(String moName) throws Exception {
        // Returns null when no test task is found or the resolved table does not exist; otherwise
        // it returns a name of the form schema.table.
        String  pdsName = null;

        // Get the task
        m_task = findTaskForMiningObj(moName);
        if (m_task != null) {
            // Get the pds name
            String  uri = ((OraTestTask)m_task).getTestData().getURI();

            BrowserFrame.getMainFrame();

            // Separate the PDS name and embedded quotes
            StringTokenizer st = new StringTokenizer(uri, ".");
            String  schema = null, table = null;
            if (st.countTokens() == 2) {
                schema = st.nextToken();;
                table = st.nextToken();
            } else {
                // get the current user
                schema = DM4JConnectionManager.getUser();
                table = uri;
            }

            pdsName = schema + "." +table;

            // verify that the table exists, if not, return null
            if (!DatabaseMetadata.datasourceExists(m_state.getConnection(), schema, table)) {
                pdsName = null;
            }
        }

        // Return the physical data source name
        return pdsName;
    }

    /**
     * Retrieve the test task for the specified mining object name.
     *
     * @return <code>Task</code> for the mining object, or null if it
     * cannot be retrieved.
     */
    protected Task findTaskForMiningObj(String moName) {
        // Asks the metadata for the TEST task recorded for this metrics name and retrieves it by
        // that name wrapped in double quotes; a missing task name or any exception during lookup
        // or retrieval yields null.
        Task    task = null;
        try {
            // Get the task name
            DMEMetadata  dmm = DMEMetadata.getInstance();
            String taskName = dmm.getTaskNameForMiningObject(m_state.getConnection(), "TEST", moName);

            if (taskName != null) {
                // Get the task
                task = (Task)m_state.getJDMConnection().retrieveObject("\""+taskName+"\"",NamedObject.task);
            }
        } catch (Exception e) {
        }

        return task;
    }

    /**
     * Retrieve the test metrics for the specified mining object name.
     *
     * @return <code>MiningObject</code> corresponding to the mining
     * object name passed in.
     * @throws Exception Thrown if there is an error retreiving
     * the mining object.
     */
    protected MiningObject restoreMiningObject(String moName) throws Exception {
        // Retrieve the mining object
        return (TestMetrics)m_state.getJDMConnection().retrieveObject(moName,NamedObject.testMetrics);
    }

    /**
     * Loads the model and data step states, then synchronizes the wizard against the data step,
     * collecting messages in vValidations; a dialog is shown only when those messages contain
     * errors, and the synchronize result is returned either way.
     */
    public boolean validate() throws Exception {
        boolean passed = false;
        Vector  vValidations = new Vector();

        // Load the step models
        m_state.getStep(StepType.MODEL_STEP).load();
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
        // Relies on m_task having been set by findPDSForMiningObj; the model name comes from the
        // test task, not from the metrics.
        ms.setSelectedModelName(((TestTask)m_task).getModelName());
    }

    public void buildLogicalDataSpecification(DataState ds) throws Exception {
        // Runs only once per loader; on later calls the DataState is not updated, because
        // setLDSDataSource is inside this check.
        if (m_ds == null) {
            // retrieve the mining object
            TestMetrics mo = (TestMetrics) getMiningObj();
            String modelName=mo.getModelName();
            Connection con=DM4JConnectionManager.getConnection();
            // The model is retrieved through DM4JConnectionManager's connection, not the wizard's
            // JDM connection, using the model name stored in the metrics.
            MiningObject mobj= con.retrieveObject(modelName,NamedObject.model);
            m_ds = new oracle.dmt.dm4j.datasources.LDSDataSource(con,(Model) mobj);
            m_ds.run();
            ds.setLDSDataSource(m_ds);
        }
    }

    public void buildTargetValue(TargetValueState tvs) throws Exception {
        if (m_tvds == null) {
            Connection con=DM4JConnectionManager.getConnection();

            // Target values are read from the inherited m_schema and m_table for the target
            // attribute of the model's logical data; m_ds must already be loaded or this
            // dereference throws.
            m_tvds = new TargetValueDataSource(con,
                                               m_schema, m_table,
                                               m_ds.getTargetAttributeName());
            m_tvds.run();
        }
        tvs.setTargetValues(m_tvds);

        ClassificationTestTask cModelTestTask = (ClassificationTestTask) m_task;
        // The positive target value is cast to String, so the task must hold it as a string value.
        String targetValue = (String)cModelTestTask.getPositiveTargetValue();
        tvs.setSelectedTargetValue(targetValue);
    }

    // Sequence Attribute handler
    public void buildSequenceAttribute(SequenceAttributeState sas) throws Exception {

        // Picks the first test data attribute whose role is caseId as the sequence attribute; when
        // there is none, including an empty attribute collection, use-case-id is turned off and
        // the state's sequence attribute is left as it was.
        boolean scFound=false;
        // get PhysicalAttributes
        Collection c = ((OraTestTask)m_task).getTestData().getAttributes();
        for (Iterator i=c.iterator();i.hasNext();) {
            PhysicalAttribute attr = (PhysicalAttribute)i.next();
            if (attr.getRole().equals(PhysicalAttributeRole.caseId)){
                sas.syncSequenceAttribute(attr.getName());
                scFound=true;
                break;
            }
        }
        sas.setUseCaseId(scFound);
    }

    public void buildResultOptions(ClassificationTestMetricsOptionsState rs) throws Exception {
        // retrieve the mining object
        ClassificationTestMetrics mo = (ClassificationTestMetrics) getMiningObj();

        // Each option is switched on exactly when the metrics hold that result: a confusion matrix
        // turns on the test option, and a lift or ROC result turns on the matching option.
        rs.setGenerateTest(mo.getConfusionMatrix() != null);
        if (mo.getLift() != null) {
            rs.setGenerateLift(true);
            ClassificationTestTask ct = (ClassificationTestTask)m_task;
            // The quantile count is read from the task only when a lift result exists; for
            // example, a task run with 10 quantiles sets the state to 10.
            rs.setNumLiftQuantile(new Integer(ct.getNumberOfLiftQuantiles()));
        }
        else {
            rs.setGenerateLift(false);
        }
        rs.setGenerateROC(mo.getROC() != null);
    }

    public void buildCostMatrix(TestTargetValueState state) throws Exception {
        // With no cost matrix name the state is left unchanged; otherwise the named matrix is
        // retrieved and the state switches to weighted scoring with weight 1.0 and the false
        // positive indicator off.
        String cmName = ((ClassificationTestTask)m_task).getCostMatrixName();
        if (cmName != null) {
            CostMatrix cm = (CostMatrix)m_state.getJDMConnection().retrieveObject(cmName, NamedObject.costMatrix);
            state.setWeightedScoreIndicator(true);
            state.setFalsePositiveIndicator(false);
            state.setWeight("1.0");

            // The data source lists the matrix's categories as target values; it is run before the
            // matrix is attached and is then handed to the state.
            TargetValueCostMatrixDataSource  tvcmds = new TargetValueCostMatrixDataSource(new Vector(cm.getCategories()));
            tvcmds.run();
            tvcmds.setCostMatrix(cm);
            state.setTargetValueCostMatrix(tvcmds);
        }


    }

}
