/*
 * Rebuilds the wizard's apply steps from a previously saved JDM apply task. findPDSForMiningObj is
 * called by the inherited run. It looks the task up through the APPLY metadata entry, stores it in
 * m_task and returns the apply data as schema.table, which run splits into m_schema and m_table.
 * Several build methods then cast m_task to fill the model, data, source attribute and sequence
 * steps, so they need run to have found a task first. The data LDS and the apply settings are
 * created on first use and reused afterwards.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.base.Model;
import javax.datamining.base.Task;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.resource.Connection;
import javax.datamining.task.apply.ApplySettings;
import javax.datamining.task.apply.DataSetApplyTask;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyIDState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.task.apply.OraDataSetApplyTask;

/**
 * ModelApplyLoader contains the name of the model to reapply. To
 * start reapply, the user must select a physical dataset. For Apply,
 * this corresponds to the DataSetApplyTask.GetApplyData().getURI().
 *
 * The apply settings are fetched through DataSetApplyTask.getApplySettings,
 * which requires a mining function type.  The function is derived from the
 * model type recorded in the metadata.
 */
public abstract class ModelApplyLoader extends MiningLoader
{
    /**
     * Attribute list built from the task's model; it is created once by
     * buildLogicalDataSpecification and kept on later calls.
     */
    protected LDSDataSource m_dataLDS = null;
    protected LDSDataSource m_applyIdLDS = null;


    /**
     * Cache for getApplySettings; it stays null until the first call and is not refreshed if
     * m_task changes afterwards.
     */
    protected ApplySettings m_applySettings = null;

    protected ModelApplyLoader(WizardState state, String miningObj)
    {
        super(state, miningObj);
    }

    /**
     * Returns schema.table of the apply data of the task, or null if
     * there is no task or the datasource no longer exists.
     */
    protected String findPDSForMiningObj(String miningTaskName) throws Exception
    {
        String retval = null;
        // Kept in the field as well as used here, because the build methods later cast m_task to
        // read the model name, settings and apply data.
        m_task =  findTaskForMiningObj(miningTaskName);
        if (m_task != null)
        {
            OraDataSetApplyTask oracleTask = (OraDataSetApplyTask)m_task;
            String dsName = oracleTask.getApplyData().getURI();
            StringTokenizer st = new StringTokenizer(dsName, ".");
            String schema = null;
            String table = null;
            // Example: SALES.CUST gives schema SALES and table CUST, and a bare CUST takes the
            // current user as its schema; a three-part URI such as A.B.C also falls to the else
            // branch, so the whole string becomes the table.
            if (st.countTokens() == 2) // must be schema and table names
            {
                schema = st.nextToken();
                table = st.nextToken();
            }
            else
            {
                schema = DM4JConnectionManager.getUser();
                table = dsName;
            }
            // The inherited run keeps this only when splitting on dots yields exactly two parts,
            // so a dotted table name leaves m_schema and m_table unset.
            retval = schema + "." + table;
            // A missing source table yields null, which leaves m_schema and m_table null, so a
            // later promptForPDS opens the data source dialog.
            if (DatabaseMetadata.datasourceExists(m_state.getConnection(), schema, table) == false)
            {
                retval = null;
            }
        }
        return retval;
    }

    /**
     * A failure in the metadata lookup or in the retrieval is swallowed and returned as null, the
     * same result as when no APPLY task is recorded for the name.
     */
    protected Task findTaskForMiningObj(String miningTaskName)
    {
        Task retval = null;
        try
        {
            DMEMetadata metadata = DMEMetadata.getInstance();
            String taskName = metadata.getTaskNameForMiningObject(
                m_state.getConnection(), "APPLY",  miningTaskName);
            if (taskName != null)
            {
                MiningObject obj = m_state.getJDMConnection().retrieveObject(taskName, NamedObject.task);
                retval = (Task)obj;
            }
        }
        catch (Exception e) {}
        return retval;
    }

    protected ApplySettings getApplySettings() throws Exception
    {
        // Built once from m_task, which findPDSForMiningObj must already have set; the model type
        // read from the metadata table must be non-null, since equalsIgnoreCase is called on it.
        if (m_applySettings == null)
        {
            OraDataSetApplyTask task = (OraDataSetApplyTask)m_task;
            String modelName = task.getModelName();
            String modelType = DMEMetadata.getInstance().getModelType(m_state.getConnection(), modelName);
            MiningFunction function = null;
            if (modelType.equalsIgnoreCase("ASSOCIATION_RULES"))
            {
                function = MiningFunction.association;
            }
            else if (modelType.equalsIgnoreCase("REGRESSION"))
            {
                function = MiningFunction.regression;
            }
            else if (modelType.equalsIgnoreCase("CLASSIFICATION"))
            {
                function = MiningFunction.classification;
            }
            else if (modelType.equalsIgnoreCase("ANOMALY_DETECTION"))
            {
                // Anomaly detection models are read with the classification function type.
                function = MiningFunction.classification;
            }
            else if (modelType.equalsIgnoreCase("ATTRIBUTE_IMPORTANCE"))
            {
                function = MiningFunction.attributeImportance;
            }
            else if (modelType.equalsIgnoreCase("FEATURE_EXTRACTION"))
            {
                function = OraMiningFunction.featureExtraction;
            }
            else if (modelType.equalsIgnoreCase("CLUSTERING"))
            {
                function = MiningFunction.clustering;
            }
            // A model type that matches none of the branches passes a null function here.
            m_applySettings = task.getApplySettings(function);
        }
        return m_applySettings;
    }

    /**
     * Returns null, so the inherited run leaves m_miningObject null; everything this loader
     * restores comes through m_task.
     */
    protected MiningObject restoreMiningObject(String name) throws Exception
    {
        return null;
    }

    public boolean validate() throws Exception
    {
        return true;
    }

    public void buildLogicalDataSpecification(DataState dataState) throws Exception
    {
        // Created and attached to dataState only on the first call, and built from the model named
        // in the task, using the connection from DM4JConnectionManager.
        if (m_dataLDS == null)
        {
            DataSetApplyTask task = (DataSetApplyTask)m_task;
            String modelName = task.getModelName();

            Model model = (Model)m_state.getJDMConnection().retrieveObject(modelName, NamedObject.model);
            javax.datamining.resource.Connection connection = DM4JConnectionManager.getConnection();
            m_dataLDS = new LDSDataSource(connection, model);
            m_dataLDS.run();  // run!!
            dataState.setLDSDataSource(m_dataLDS);
        }
    }

    /** 
     * Set appropriate rows in the data LDA to true for all
     * attributes in the source attribute name list.
     */
    public void buildApplySourceAttributes(ApplyIDState applyIDState) throws Exception
    {
        if (m_applyIdLDS == null)
        {
            // Uses the LDS the data step already holds rather than m_dataLDS, excludes every
            // attribute, then re-includes only those named as source attributes in the saved
            // settings.
            LDSDataSource dataLDS = ((ModelTestDataState)
                m_state.getStep(StepType.DATA_STEP)).getLDSDataSource();
            applyIDState.setLDSDataSource(dataLDS);
            applyIDState.setAllAttributesToExclude();

            Map sourceAttributeNameList = getApplySettings().getSourceDestinationMap();
            if (sourceAttributeNameList != null)
            {
                Object[] attributes = sourceAttributeNameList.keySet().toArray();
                for (int col = 0; col < attributes.length; col++)
                {
                    String attributeToFind = (String)attributes[col];
                    // Every row whose name equals the key is included, with no early exit.
                    // Matching is exact, so a key saved in quotes, as ModelApplyBuilder writes
                    // them, only matches a row name with the same quotes.
                    for (int row = 0; row < dataLDS.getRowCount(); row++)
                    {
                        // Column 1 holds the attribute name, column 0 its include flag.
                        if (dataLDS.getData(LDSDataSource.NAME,
                            row).equals(attributeToFind))
                        {
                            dataLDS.setData(LDSDataSource.INCLUDE,
                                row,
                                new Boolean(true));
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing.
     */
    public void buildApplyOption(ApplyOutputOptionState applyOutputOptionState) throws Exception
    {
    }

    /** 
    * Construct output table state.
    */
    public void buildAppliedOutputLocation(AppliedOutputTableState outputTableState) throws Exception
    {
        // The output location gets the same schema and table that were found or chosen for the
        // apply data, and both are null if neither happened.
        outputTableState.setSelectedTableName(m_table);
        outputTableState.setSelectedSchemaName(m_schema);
    }

    /**
     * Construct model state.
     */
    public void buildModel(ModelState modelState) throws Exception
    {
        modelState.setSelectedModelName(((DataSetApplyTask)m_task).getModelName());
    }

    /**
     * Construct sequencing state.
     */
    public void buildSequenceAttribute(SequenceAttributeState state) throws Exception
    {
        // Inspect PDS for case id
        boolean caseIdFound = false;
        OraDataSetApplyTask task = (OraDataSetApplyTask)m_task;
        Iterator it = task.getApplyData().getAttributes().iterator();
        while (it.hasNext())
        {
            PhysicalAttribute attribute = (PhysicalAttribute)it.next();
            // Only the first attribute with the case id role is used; if none exists, the sequence
            // attribute is left unsynced and case id use is turned off.
            if (attribute.getRole().equals(PhysicalAttributeRole.caseId))
            {
                state.syncSequenceAttribute(attribute.getName());
                caseIdFound = true;
                break;
            }
        }
        state.setUseCaseId(caseIdFound);
    }
}
