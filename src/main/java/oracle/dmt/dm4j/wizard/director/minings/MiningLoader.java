package oracle.dmt.dm4j.wizard.director.minings;

import java.util.StringTokenizer;

import javax.datamining.MiningObject;
import javax.datamining.base.Task;
import javax.swing.JDialog;

import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.datasources.CaseCountDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.DataPanel;

/**
 * MiningLoader serves as the abstract base class that provides basic functionality to retrieve 
 * the mining objects as well as baseline inplementations for valudation and prompting the user
 * for datasets.   
 */
public abstract class MiningLoader extends LongRunningProcess
{
    /** state of the wizard. */
    protected WizardState m_state;

    protected String m_miningObjName = null;
    protected MiningObject m_miningObject = null;

    // schema.table for apply data.
    // schema.<view|table> for build/test data
    protected String m_schema = null;
    protected String m_table = null;
    protected Task m_task = null;

    /**
     * run calls restoreMiningObject first and then findPDSForMiningObj, so a subclass may rely on
     * that order.
     */
    protected abstract Task findTaskForMiningObj(String miningObjectName) throws Exception;
    protected abstract MiningObject restoreMiningObject(String miningObjectName) throws Exception;

    /**
     * Not all mining object require a physical data set. Model testing requires
     * a physical data set.  ODMr, for example, does not.
     */
    protected String findPDSForMiningObj(String miningTaskName) throws Exception
    {
        // Returning null leaves m_schema and m_table unset after run, so promptForPDS will then
        // show the selection dialog.
        return null;
    }

    /** 
     * Scenarios include test and reapply.  The user must select a physical data 
     *  set for these operations.
     */
    public boolean promptForPDS() throws Exception
    {
        boolean retval = false;
        // If run already parsed a schema.table, the dialog is skipped and the stored names are
        // kept.
        if ((m_schema != null) && (m_table != null))
        {
            return true;  // we already have a pds name. 
        }
        try
        {
            DM4JSimpleDialog dialog = new DM4JSimpleDialog(BrowserFrame.getMainFrame(), "Select a datasource");
            // The wizard's dialog and flag are replaced for the selection dialog and put back once
            // it closes, before the result is read.
            boolean oldValue = m_state.isOld();
            JDialog dm4jDialog = m_state.getDialog();
            m_state.setCopy(false);
            m_state.setDialog(dialog);
            DataState dataState = new DataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
            dataState.load();
            DataPanel dataPanel = new DataPanel(m_state, dataState, "MODEL_DATA_STEP_DESCRIPTION");
            dataPanel.load();
            dialog.setPanel(dataPanel);
            dialog.setSize(400, 300);
            dialog.setVisible(true);
            m_state.setCopy(oldValue);
            m_state.setDialog(dm4jDialog);
            // On cancel, m_schema and m_table keep their previous values and false is returned.
            if (dialog.isOk())
            {
                m_schema = dataState.getSelectedSchemaName();
                m_table = dataState.getSelectedTableName();
                retval = true;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        return retval;
    }

    /** 
     * Must be invoked via sub-classes. 
     * Saves context information. 
     * Defer work until run method is invoked since most of the workflow class'es work is done 
     * in the run method. 
     */
    protected MiningLoader(WizardState state, String miningObjName)
    {
        // No database work happens here; everything waits for run.
        m_state = state;
        m_miningObjName = miningObjName;
    }

    /**
     * Base class does not need to perform any validation.
     */
    public boolean validate() throws Exception
    {
        return true;
    }

    /**
     * Build case counts for tests and applys.
     */
    public void buildPhysicalDataSpecification(DataState dataState) throws Exception 
    {
        // 1) Set name of pds
        dataState.setSelectedSchemaName(m_schema);
        dataState.setSelectedTableName(m_table);

        // 2) If a case id was used, then the format is multiple records
        // not supported.
        Object caseId = null;
        // Only the single-record case format is offered here, whatever the source holds.
        dataState.setMultipleRecordCaseFormat(false);

        // 3) Retrieve the case counts.
        CaseCountDataSource ccds = 
            new CaseCountDataSource(m_state.getConnection(), m_schema, m_table);
        // The count is fetched here, before it is stored, using the schema and table set by run or
        // promptForPDS.
        ccds.run();
        dataState.setCaseCount(ccds.getCaseCount());
    }

    /**
     * Base implementation for build data steps.
     */
    public void buildLogicalDataSpecification(DataState dataState) throws Exception {}

    /** 
     * Does nothing. Overridden when implementing create mining step. 
     */
    public void buildModel(ModelState modelState) throws Exception {}

    /**
     * Does nothing. Overridden when implementing the question step.
     */
    public void buildTargetValue(TargetValueState targetValueState) throws Exception {}

    /**
     * Does nothing by default.
     */
    public void buildSequenceAttribute(SequenceAttributeState state) throws Exception {}

    /**
     * Retrieves name of the mining object associated with the loader.
     */
    public String getMiningObjName() { return m_miningObjName; }

    public MiningObject getMiningObj() { return m_miningObject; }

    public Task getMiningTask() { return m_task; }

    /** 
     * Does nothing; the work is done in the run method.
     */
    public void construct() throws Exception {}

    /**
     * Perform the operations for a long running process. 
     */
    public void run()
    {
        // Failures are stored with setException instead of being thrown. The progress bar is
        // marked done on both paths so the waiting UI is released.
        try
        {
            // 1) Find and restore the mining object.
            getProgressBar().updateProgress(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_STEP_1"), null);
            // This may be null for subclasses that restore nothing.
            m_miningObject = restoreMiningObject(m_miningObjName);

            // 2) Find the pds/lda for the mining object. (if required)
            // Parse the schema and table parameters.
            getProgressBar().updateProgress(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_STEP_2"), null);
            // The returned value is parsed as schema.table, whatever the variable name says.
            String miningTaskName = findPDSForMiningObj(m_miningObjName);
            if (miningTaskName != null)
            {
                StringTokenizer st = new StringTokenizer(miningTaskName, ".");
                // Only exactly two parts are accepted. "T" or "S.T.X" leaves the names unset, so
                // promptForPDS asks the user.
                if (st.countTokens() == 2) // must be schema and table names
                {
                    m_schema = st.nextToken();
                    m_table = st.nextToken();
                }
            }

            getProgressBar().setDoneStatus();
        }
        catch (Exception e)
        {
            setException(e);
            getProgressBar().setDoneStatus();
        }
    }
}
