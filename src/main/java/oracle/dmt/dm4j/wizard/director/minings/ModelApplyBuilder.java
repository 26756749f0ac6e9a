package oracle.dmt.dm4j.wizard.director.minings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.task.apply.ApplySettings;
import javax.datamining.task.apply.DataSetApplyTask;
import javax.datamining.task.apply.DataSetApplyTaskFactory;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Base "Builder" for applying a model.
 *
 * This builder creates an ApplySetting object and subsequently calls the ApplyTaskFactory to
 * create and execute the corresponding DataApplyTask object.
 *
 * This class has several basic support methods.  It expects its subclasses to
 * provide details about the ApplySettings specific to the respective mining function.
 *
 * We try to be smart and remove JDM objects ONLY if we successfully create them.
 *
 */
public abstract class ModelApplyBuilder extends MiningBuilder
{
    /**
     * The factory is set in construct. The two names are set only in getMiningTask, so cleanUp
     * removes only what was named before a failure.
     */
    private DataSetApplyTaskFactory m_applyFactory = null;
    private String m_settingName = null;
    private String m_uniqueTaskName = null;

    /**
     * Simple constructor.
     *
     */
    protected ModelApplyBuilder(WizardState state)
    {
        super(state);
    }

    /**
     * Loads the apply task factory from the JDM connection.
     *
     */
    public void construct() throws Exception
    {
        super.construct();
        m_applyFactory = (DataSetApplyTaskFactory)
            m_state.getJDMConnection().getFactory("javax.datamining.task.apply.DataSetApplyTask");
    }

    /**
     * Remove any datamining objects created by the builder when an error occurs. The method makes sure 
     * that if something goes wrong while cleaning up, the exception thrown is caught.
     * 
     */
    public void cleanUp()
    {
        /**
         * If the object isn't cancelable, we haven't created any jdm object.
         */
        if (!m_isCancelable)
        {
            // If the builder is not cancelable, no JDM object was created, so there is nothing to
            // remove.
            return;
        }
        try
        {
            // Each removal has its own try, so one failure does not stop the later removals or
            // super.cleanUp.
            if (m_settingName != null)
            {
               m_state.getJDMConnection().removeObject(
                   "\"" + m_settingName + "\"", NamedObject.applySettings);
            }
        }
        catch (Exception e)
        {
           /**
            * ignore
            */
        }
        try
        {
            if (m_uniqueTaskName != null)
            {
                m_state.getJDMConnection().removeObject(
                   "\"" + m_uniqueTaskName + "\"", NamedObject.task);
            }
        }
        catch (Exception e) 
        {
            /**
             * ignore
             */
        }
        // Failure to delete the metadata row is ignored, like the removals above.
        try
        {
           /*
            * We may have added records to the metadata table.
            */
           DMEMetadata.getInstance().deleteApplyRec(m_state.getConnection(),
              "\"" + m_uniqueTaskName + "\"", null);
        }
        catch (Exception e) { /* DO nothing */ }
        // The subclass objects are removed first, then the base class cleans up its own.
        super.cleanUp();
    }

    /**
     * Create a mining task to apply a model.
     */
    protected String getMiningTask() throws Exception
    {
        // Get the model name.
        ModelState modelState = (ModelState)m_state.getStep(StepType.MODEL_STEP);
        FinishState finishState = (FinishState)m_state.getStep(StepType.FINISH_STEP);
        String modelName = modelState.getSelectedModelName();
        // Quotes are trimmed so that each name is wrapped in exactly one pair of quotes below.
        String outputTable =
            DM4JStringUtils.trimDoubleQuotes(
                ((AppliedOutputTableState)m_state.getStep(StepType.OUTPUT_DATA_STEP)).getOutputTableName());
        // The unique task name is made before anything is saved, so cleanUp can find the task if a
        // later step fails.
        m_uniqueTaskName = ValidationUtil.createUniqueJDMObjectName(
            "DM4J$" + modelName, m_state.getConnection(), MiningBuilderInterface.TASK_SUFFIX);
        /**
         * Get physical data set specification
         */
        String pdsName = createPhysicalDataSpecification();
        /**
         * Construct apply settings
         */
        ApplySettings settings = createApplySettings();
        /**
         * Construct source attribute map
         */
        addApplySourceAttributeItem(settings);
        /**
         * Add multiple score 
         */
        addApplyMultipleScoringItem(settings);
        /**
         * Add target probability 
         */
        addApplyTargetProbabilityItem(settings);
        /**
         * Save into JDM
         */
        String settingName = DM4JStringUtils.trimDoubleQuotes(finishState.getMiningSettingsName());
        // The name is recorded before the save, so cleanUp tries the removal even if the save or a
        // later step fails.
        m_settingName = settingName;
        // The replace flag is true, so an existing settings object with this name is overwritten.
        m_state.getJDMConnection().saveObject("\"" + settingName + "\"", settings, true);
        /**
         * Create task
         */
        DataSetApplyTask task = 
            m_applyFactory.create(
                  "\"" + pdsName + "\"", modelName,"\"" + settingName + "\"", "\"" + outputTable + "\"");
        /**
         * Save into JDM
         */
        m_state.getJDMConnection().saveObject("\"" + m_uniqueTaskName + "\"", task, true);
        /**
         * Add apply row to metadata table.
         */
        DMEMetadata metadata = DMEMetadata.getInstance();
        String buildLabel = m_state.getBrowserContext().getActivity().getName();
        metadata.insertApplyRec(m_state.getConnection(),
           "\"" + outputTable + "\"", "\"" + m_uniqueTaskName + "\"", modelName, buildLabel);
        // The caller receives the quoted task name.
        return "\"" + m_uniqueTaskName + "\"";
    }

    /**
     * Creates the apply settings specific to the mining function.
     */
    protected abstract ApplySettings createApplySettings() throws Exception;

    /**
     * Maps every input column of the supplemental tables to itself in the
     * source-to-destination map of the apply settings.
     * @param settings
     * @throws JDMException
     */
    protected void addApplySourceAttributeItem(ApplySettings settings) throws JDMException
    {
       /**
        * Attribute list
        */
       Map m = new HashMap();
       /**
        * Each quoted input column alias maps to itself.
        */
       Vector auxTables = 
           ((AbstractApplyActivity)m_state.getBrowserContext().getActivity()).getSupplementalTables();
       // Only input columns are mapped. Alias AGE gives the entry "\"AGE\"" -> "\"AGE\"", and the
       // same alias in two tables yields one entry.
       for (int i = 0; i < auxTables.size(); i++)
       {
           Iterator it = ((Table)auxTables.get(i)).getColumns().entrySet().iterator();
           while (it.hasNext())
           {
               Map.Entry entry = (Map.Entry)it.next();
               Column column = (Column)entry.getValue();
               if (column.getIsInput() == true)
               {
                   String attributeString = column.getAlias();
                   String quoted = "\"" + attributeString + "\"";
                   m.put(new String(quoted), new String(quoted));
               }
           }
       }
       // An empty map is not set, so the settings keep their own source mapping.
       if (!m.isEmpty())
       {
           settings.setSourceDestinationMap(m);
       }
    }

    /**
     * The default method.  Adds no target probability item.
     * @param settings
     * @throws Exception
     */
    protected void addApplyTargetProbabilityItem(ApplySettings settings) throws Exception
    {
    }

    /**
     * The default method.  Adds no multiple scoring item.
     * @param settings
     * @throws Exception
     */
    protected void addApplyMultipleScoringItem(ApplySettings settings) throws Exception
    {
    }
}
