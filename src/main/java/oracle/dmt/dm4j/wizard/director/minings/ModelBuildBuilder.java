package oracle.dmt.dm4j.wizard.director.minings;

import javax.datamining.NamedObject;
import javax.datamining.task.BuildTask;
import javax.datamining.task.BuildTaskFactory;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Base "Builder" that implements the build model wizard. This builder creates an FunctionSettings
 * object and subsequently calls the BuildTaskFactory to create and execute a BuildTask object.
 *
 *    The createFunctionSettings call is implemented in the subclasses of function specific
 *    function settings that are used to build models, like NaiveBayes
 *
 **/
public abstract class ModelBuildBuilder extends MiningBuilder
{
    /**
     * The factory is set in construct. The task name is set in getMiningTask and read by cleanUp.
     */
    private BuildTaskFactory m_buildFactory = null;
    private String m_uniqueTaskName = null;

    /**
     * Simple constructor.
     *
     */
    protected ModelBuildBuilder(WizardState state)
    {
        super(state);
    }

    /**
     * Loads the build task factory from the JDM connection.
     *
     */
    public void construct() throws Exception
    {
        super.construct();
        m_buildFactory = (BuildTaskFactory)
            m_state.getJDMConnection().getFactory("javax.datamining.task.BuildTask");
    }

    /* 
     * Remove any datamining objects created by the builder when an error occurs.
     * The method makes sure that if something goes wrong while cleaning up, the 
     * exception thrown is caught.
     */
    public void cleanUp()
    {
        // If the object isn't cancelable, we haven't created any jdm object.
        if (!m_isCancelable)
        {
            // If the builder is not cancelable, no JDM object was created, so there is nothing to
            // remove.
            return;
        }
        try
        {
            // A failed task removal is ignored so the metadata delete and super.cleanUp still run.
            if (m_uniqueTaskName != null)
            {
                m_state.getJDMConnection().removeObject("\"" + m_uniqueTaskName + "\"", NamedObject.task);
            }
        }
        catch (Exception e) {}

        DMEMetadata metadata = DMEMetadata.getInstance();
        try
        {
            // This delete runs whenever the builder is cancelable, and any error is only printed.
            metadata.deleteBuildRec(m_state.getConnection(), 
                "\"" + m_uniqueTaskName + "\"", null);
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
        // The builder's own objects are removed first, then the base class cleans up.
        super.cleanUp();
    }

    /**
     * Constructs function settings specific to the modeling function.
     */
    protected abstract String createFunctionSettings() throws Exception;

    /**
     * Create a mining task to build a model.
     */
    protected String getMiningTask() throws Exception
    {
        // Get the model name.
        String modelName = ((ModelNameState)m_state.getStep(StepType.NAME_STEP)).getModelName();
        // The unique task name is made before the settings and data specification are created, so
        // cleanUp can find the task.
        m_uniqueTaskName = ValidationUtil.createUniqueJDMObjectName(
            "DM4J$" + modelName, m_state.getConnection(), MiningBuilderInterface.TASK_SUFFIX);
        /**
         * Get function settings
         */
        String settingsName = createFunctionSettings();
        /**
         * Get physical data set specification
         */
        String pdsName = createPhysicalDataSpecification();
        /**
         * Create task
         */
        BuildTask task = 
            m_buildFactory.create("\"" + pdsName + "\"", "\"" + settingsName + "\"", modelName);
        /**
         * Save into JDM
         */
        m_state.getJDMConnection().saveObject("\"" + m_uniqueTaskName + "\"", task, true);
        /**
         * Add mining build row to metatable.
         */
        DMEMetadata metadata = DMEMetadata.getInstance();
        AbstractActivity activity = m_state.getBrowserContext().getActivity();
        String buildLabel = (activity != null) ? activity.getName() : null;
        metadata.insertBuildRec(m_state.getConnection(), "\"" + m_uniqueTaskName + "\"", modelName, buildLabel);
        /**
         * Transformation list
         */
        if (activity == null)
        {
            return "\"" + m_uniqueTaskName + "\"";
        }
        /**
         * Check if it is a normalization transformation
         */
        AbstractStep normStep = activity.findNormalizeStep();
        // Normalization and discretization are exclusive here. If a normalize step exists, no
        // discretization tables are recorded, even if its table is null.
        if (normStep != null)
        {
            Table normTable = ((NormalizeStep)normStep).getNormalizationTable();
            if (normTable != null)
            {
                metadata.insertXformTableRec(m_state.getConnection(), 
                    "\"" + m_uniqueTaskName + "\"", modelName, "XNORM",
                    normTable.getName());
            }
        }
        else
        {
            /**
             * Check if we had discretize activity
             */
            AbstractStep discTransform = activity.findDiscretizationStep();
            if (discTransform != null)
            {
                DiscretizationStep disc = (DiscretizationStep)discTransform;
                Table numTableObj = disc.getDiscretizationNumTable();
                Table catTableObj = disc.getDiscretizationCatTable();
                // If either table exists, both rows are inserted, and the missing one is recorded
                // with a null table name.
                if (numTableObj != null || catTableObj != null)
                {
                    String numTable = (numTableObj != null) ? numTableObj.getName() : null;
                    metadata.insertXformTableRec(m_state.getConnection(), 
                        "\"" + m_uniqueTaskName + "\"", modelName, "XBINN", numTable);
                    String catTable = (catTableObj != null) ? catTableObj.getName() : null;
                    metadata.insertXformTableRec(m_state.getConnection(), 
                        "\"" + m_uniqueTaskName + "\"", modelName, "XBINC", catTable);
                }
            }
        }
        /**
         * In case we did ODMr
         */
        AbstractStep step = activity.findStep(ODMrTextStep.class.getName());
        // The text step is recorded whatever the transforms above were. Feature and mapping rows
        // are added separately when present.
        if (step != null)
        {
            ODMrTextStep textStep = (ODMrTextStep)step;
            Table textFeature = textStep.getFeatureTable();
            ComplexDataStructure  textMapping = textStep.getMappingOutputDataDescriptor();
            if (textFeature != null)
            {
                metadata.insertXformTableRec(m_state.getConnection(), 
                    "\"" + m_uniqueTaskName + "\"", modelName, "XTFEA", textFeature.getName());
            }
            if (textMapping != null)
            {
                metadata.insertXformTableRec(m_state.getConnection(), 
                    "\"" + m_uniqueTaskName + "\"", modelName, "XTMAP", textMapping.getCaseTable());
            }
        }
        // The caller receives the quoted task name.
        return "\"" + m_uniqueTaskName + "\"";
    }
}
