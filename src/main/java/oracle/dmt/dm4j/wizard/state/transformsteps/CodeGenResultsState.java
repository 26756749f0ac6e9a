/*
 * Runs code generation for the wizard and collects its result and per-activity exceptions for
 * display. load copies the selected and restored activities from the SETTING_STEP_1 step.
 * generateCode reads the target settings and per-row selections from the SETTING_STEP_2 step,
 * builds one ActivityDetail per row and runs CodeGen with this object as its ProgressDispatcher.
 * The begin, finish, error and cancel callbacks forward to the UpdateProgress given to
 * generateCode. loadActivities then fills the warnings table from the stored exceptions and the
 * selected activities, so it shows data only after load and generateCode have run.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.codegen.ActivityDetail;
import oracle.dmt.dm4j.codegen.CodeGen;
import oracle.dmt.dm4j.codegen.CodeGenInput;
import oracle.dmt.dm4j.codegen.CodeGenResult;
import oracle.dmt.dm4j.codegen.ProgressDispatcher;
import oracle.dmt.dm4j.datasources.CodeGenDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;
import oracle.dmt.dm4j.wizard.steps.transformsteps.UpdateProgress;

public class CodeGenResultsState extends WizardStepState implements ProgressDispatcher
{
    private CodeGenWarningsTableModel m_tableModel;
    private TableSorter m_sorter;
    private CodeGenDataSource m_ds;
    private Vector m_selectedActivities = new Vector();
    private Hashtable m_restoredActivities = new Hashtable();
    private UpdateProgress m_updater;
    private CodeGenResult m_result;
    private HashMap m_exceptions;
    private boolean m_bCanAdvance;
    private boolean m_bCanGoBack;

    /**
     * initialize the parent and the table model
     */
    public CodeGenResultsState(WizardState parentState, String stageLabel,
        StepType stepType)
    {
        // The parent must be a CodeGenState, because the data source is taken from it by a cast.
        // The sorter wraps the warnings model, and getTableModel hands out that sorter rather than
        // the raw model.
        super(parentState, stageLabel, stepType);
        m_tableModel = new CodeGenWarningsTableModel(this);
        m_sorter = new TableSorter(m_tableModel);
        m_ds = ((CodeGenState)parentState).getDataSource();
    }

    public void load()
    {
        CodeGenActivityState activityState = (CodeGenActivityState)getparentWizardState().getStep(StepType.SETTING_STEP_1);
        m_selectedActivities = activityState.getSelectedActivities();
        m_restoredActivities = activityState.getRestoredActivities();
    }

    public void refresh() throws Exception
    {
        load();
    }

    public CodeGenResult getResults()
    {
        return m_result;
    }

    public void registerResultsHelpTopic(Component c)
    {
        m_ds.registerResultsHelpTopic(c);
    }

    public void validate(Vector errors) throws Exception
    {
    }

    public boolean postValidate(Vector forReuse)
    {
        return true;
    }
   
    public int getAllStepsCount()
    {
        // Sums the step counts of all restored activities. For example, two activities with 3 and
        // 4 steps give 7; with none restored, the result is 0.
        int stepSum = 0;
        Enumeration keys = m_restoredActivities.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            AbstractActivity activity = (AbstractActivity)m_restoredActivities.get(key);
            stepSum += activity.getSteps().size(); 
        }
        return stepSum;
    }   

    public void generateCode(UpdateProgress updater) throws Exception
    {
        // Stored first so the progress callbacks that CodeGen makes during generateCode reach this
        // updater. Before any generateCode call, those callbacks do nothing.
        m_updater = updater;
        CodeGenActivityState activityState = (CodeGenActivityState)getparentWizardState()
            .getStep(StepType.SETTING_STEP_1);
        CodeGenTargetState targetState = (CodeGenTargetState)getparentWizardState()
            .getStep(StepType.SETTING_STEP_2);

        Vector procedures = targetState.getProcedures();
        // With no procedures, generation is refused with a plain Exception that carries no
        // message.
        if ((procedures == null) || (procedures.isEmpty()))
        {
            throw new Exception();
        }

        Vector selectedData = targetState.getSelectedData();
        ArrayList activities = new ArrayList(procedures.size());
        // The loop runs over the procedure count but indexes selectedData, so selectedData must
        // hold at least as many rows as there are procedures.
        for (int ii = 0; ii < procedures.size(); ii++)
        {
            Hashtable row = (Hashtable)selectedData.elementAt(ii);
            String activityName = (String)row.get(new Integer(CodeGenProcNameTableModel.ACTIVITY_COL));
            // This is the raw ActivityType from the sorter's getSelectedData. It is converted to
            // its group type only when the ActivityDetail is built.
            ActivityType at = (ActivityType)row.get(new Integer(CodeGenProcNameTableModel.ACTIVITY_TYPE));
            String proc = (String)row.get(new Integer(CodeGenProcNameTableModel.PROCEDURE_COL));
            Boolean realTimeSupport = (Boolean)row.get(new Integer(CodeGenProcNameTableModel.REALTIME_SUPPORT));
            String modelName = activityState.getSelectedActivityModelName(activityName);
            String functionName = activityState.getSelectedActivityFunctionName(activityName);
            String algorithmName = activityState.getSelectedActivityAlgorithmName(activityName);
            AbstractActivity activity = activityState.getSelectedRestoredActivity(activityName);
            ActivityDetail activityData = new ActivityDetail(activity, ActivityType.getActivityGroupType(at), 
               modelName, functionName, algorithmName, proc, realTimeSupport.booleanValue());
            // Type names are looked up by the procedure string taken from the row, so the target
            // step's type cache must be keyed by that same string.
            activityData.setRecordTypeName(targetState.getRecordTypeName(proc));
            activityData.setTableTypeName(targetState.getTableTypeName(proc));
            activities.add(activityData);
        }
        String packageName = targetState.getTargetPackageName();
        String packageComment = targetState.getPackageComment();
        boolean definer = targetState.isDefiner();
        boolean dropExistingObjects = targetState.isDropExistingObjects();
        boolean supportWorkflowAPI = targetState.isSupportWorkflowAPI();

        CodeGenInput input = new CodeGenInput(packageName, packageComment, activities, 
            dropExistingObjects, definer, dropExistingObjects, supportWorkflowAPI);

        CodeGen gen = new CodeGen(input, this);
        // Both the result and the exception map come from this CodeGen instance. isClean and
        // loadActivities read the map stored here.
        m_result = gen.generateCode();
        m_exceptions = gen.getExceptions();
    }

    public HashMap getExceptions()
    {
        return m_exceptions;
    }

    public boolean isClean()
    {
        // Reports clean when no exceptions were recorded, including before generateCode has run,
        // while the map is still null.
        if ((m_exceptions == null) || (m_exceptions.isEmpty()))
        {
           return true;
        }
        return false;
    }

    public void beginProcessActivity(int step, String activity)
    {
        if (m_updater != null)
        {
            String status = ResourceUtilities.getUILabel("CODE_GEN_RESULTS_STEP_PROCESSING_LABEL") + activity;
            // A starting step fills the second status slot. The finish and error callbacks below
            // fill the third slot and pass null for the second.
            m_updater.updateProgress(step, status, null);
        }
    }

    public void finishedProcessActivity(int step, String activity)
    {
        if (m_updater != null)
        {
            String status = ResourceUtilities.getUILabel("CODE_GEN_RESULTS_STEP_GENERATED_CODE_LABEL") + activity;
            m_updater.updateProgress(step, null, status);
        }
    }

    public void errorProcessActivity(int step, String activity)
    {
        if (m_updater != null)
        {
            String status = ResourceUtilities.getUILabel("CODE_GEN_RESULTS_STEP_ERROR_GENERATED_CODE_LABEL") + activity;
            m_updater.updateProgress(step, null, status);
        }
    }

    public boolean hasUserCanceled()
    {
        boolean hasUserCanceled = false;
        // With no updater attached, generation is never reported as cancelled.
        if (m_updater != null)
        {
            hasUserCanceled = m_updater.hasUserCancelled();
        }
        return hasUserCanceled;
    }

    public void loadActivities()
    {
        try
        {
            // Any failure while loading is printed and swallowed, so the warnings table may stay
            // empty without the caller being told.
            m_tableModel.load(m_exceptions, m_selectedActivities);
        }
        catch(Exception e)
        {
            // swallow the exception
            e.printStackTrace();
        }
    }
   
    public void setCanAdvance(boolean value)
    {
        m_bCanAdvance = value;
    }

    public boolean getCanAdvance()
    {
        return m_bCanAdvance;
    }

    public void setCanGoBack(boolean value)
    {
        m_bCanGoBack = value;
    }
    
    public boolean getCanGoBack()
    {
        return m_bCanGoBack;
    }

    public Vector getValidatedActivities()
    {
        return m_tableModel.getValidatedActivities();
    }
   
    public TableSorter getTableModel()
    {
        return m_sorter;
    }
}
