package oracle.dmt.dm4j.wizard.director.minings;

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

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.supervised.OraTestTask;

/**
 * 
 *
 * This is an extension of MiningLoader that reads a test result from an existing task.
 */
public class RegressionModelTestLoader extends MiningLoader
{

   /**
    * The logical data source of the tested model.
    */
   protected LDSDataSource m_ds = null;

   // ~ Constructors 
   // ---------------------------------------------------------------------------------------------------
   /**
    * Constructor.
    *
    * @param state the state of the wizard
    * @param miningObjName the name of the test metrics object
    */
   public RegressionModelTestLoader(WizardState state, String miningObjName)
   {
      super(state, miningObjName);
   }

   // ~ Methods 
   // -------------------------------------------------------------------------------------------------------------
   /**
    * {@inheritDoc}
    */
   protected String findPDSForMiningObj(String miningObjName) throws Exception
   {
      String pdsName = null;
    
      // Find task for mining object
      m_task = findTaskForMiningObj(miningObjName);
      if (m_task != null)
      {
         // Get the uri for the test
         String uri = ((OraTestTask) m_task).getTestData().getURI();
        
     // Extract the datasource
     BrowserFrame mainFrame = BrowserFrame.getMainFrame();   
     StringTokenizer st = new StringTokenizer(uri, ".");
     String dataOwnerName = null;                   
 
     String dataSourceName = null;
         // Any URI that does not have exactly two dot-separated parts is treated as an unqualified
         // name owned by the current user, so a name with three parts is kept whole.
         if (st.countTokens() != 2)
         {
             // If there is no . then there is no namespace so the user is the
             // data user
           dataOwnerName = DM4JConnectionManager.getUser();
             dataSourceName = uri;
         }
         else
         {
            dataOwnerName = st.nextToken();
          dataSourceName = st.nextToken();
         }
            // Build the name
         pdsName = dataOwnerName + "." + dataSourceName;
        
         // pdsName is null when there is no task or when the named datasource no longer exists.
         if (!(DatabaseMetadata.datasourceExists(m_state.getConnection(), dataOwnerName, dataSourceName)))
         {
            /* Datasource does not exist*/
            pdsName = null;
         }
      }
      return pdsName;
   }

   /**
    * {@inheritDoc}
    */
   protected Task findTaskForMiningObj(String miningObjName)
   {
      //find task for mining object
      Task foundTask = null;
      // Any lookup error is swallowed and returns null, the same as when no task is found.
      try
      {
         DMEMetadata metadata = DMEMetadata.getInstance();
         String taskName = metadata.getTaskNameForMiningObject
             (m_state.getConnection(), "TEST", miningObjName);
         if (taskName != null)
         {
            foundTask = (Task) m_state.getJDMConnection().
                retrieveObject(taskName, NamedObject.task);
         }
      }
      catch (Exception e)
      {
      }
      return foundTask;
   }

   /**
    * Restores the test metrics.
    *
    * @param objName the name of the test metrics object
    * @return the test metrics
    * @exception java.lang.Exception on error
    */
   protected MiningObject restoreMiningObject(String objName) throws Exception
   {
      TestMetrics metrics = (TestMetrics) m_state.getJDMConnection().
          retrieveObject(objName, NamedObject.testMetrics);
      return (MiningObject) metrics;
   }

   /**
    * Reloads the model and data steps and synchronizes the wizard state.
    *
    * @return a success or failure flag
    */
   public boolean validate() throws Exception
   {
      Vector validations = new Vector();

      m_state.getStep(StepType.MODEL_STEP).load();
      m_state.getStep(StepType.DATA_STEP).load();
      DataState state = (ModelTestDataState) m_state.getStep(
          StepType.DATA_STEP);
      boolean returnValue = m_state.synchronize(validations, state);

      if (ValidationUtil.validationsContainsErrors(validations))
      {
         DialogUtilities.displayValidations(validations, null,
             m_state.getDialog());
      }

      return returnValue;
   }

   /**
    * Builds the logical data source from the tested model.
    *
    * @param state the data state being modified
    * @exception java.lang.Exception on error
    */
   public void buildLogicalDataSpecification(DataState state)
       throws Exception
   {

      // The data source is built only once per loader and is reused on later calls.
      if (m_ds == null)
      {
         TestMetrics reportObj = (TestMetrics) getMiningObj();
         String modelName = reportObj.getModelName();
         Connection conn = DM4JConnectionManager.getConnection();
         MiningObject obj = conn.retrieveObject(modelName, NamedObject.model);
        m_ds = new LDSDataSource(conn, (Model) obj);
            m_ds.run();
            state.setLDSDataSource(m_ds);
      }
   }

   /**
    * Model name
    *
    * @param state the model state
    * @exception java.lang.Exception on error
    */
   public void buildModel(ModelState state) throws Exception
   {
      // m_task is set by findPDSForMiningObj, so this assumes that method ran first and found a
      // task. Otherwise the cast hits null.
      String modelName = ((TestTask) m_task).getModelName();
      state.setSelectedModelName(modelName);
   }

   /**
    * Uses the case id attribute of the test data, if any, as the sequence attribute.
    *
    * @param state the sequence attribute state being modified
    * @exception java.lang.Exception on error
    * @see oracle.dmt.dm4j.wizard.director.minings.MiningLoader#buildSequenceAttribute(oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState)
    */
   public void buildSequenceAttribute(SequenceAttributeState state)
       throws Exception
   {
      Iterator iter = ((OraTestTask) m_task).getTestData().getAttributes().
          iterator();
      boolean found = false;
      // Only the first case-ID attribute is used. When there is none, use-case-id is set to false
      // and the sequence attribute is left unchanged.
      while (iter.hasNext())
      {
         PhysicalAttribute pAttribute = (PhysicalAttribute) iter.next();
         if (pAttribute.getRole().equals(PhysicalAttributeRole.caseId))
         {
            state.syncSequenceAttribute(pAttribute.getName());
            found = true;
            break;
         }
      }
      state.setUseCaseId(found);
   }
}
