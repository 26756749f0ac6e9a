package oracle.dmt.dm4j.wizard.director.minings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;
import javax.datamining.supervised.regression.RegressionTestMetrics;
import javax.datamining.supervised.regression.RegressionTestTask;
import javax.datamining.supervised.regression.RegressionTestTaskFactory;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionModelState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * 
 *
 * This MiningBuilder implementation creates a RegressionTestTask using the specifications
 * defined in a Model Evaluation state.
 */
public class RegressionModelTestBuilder extends MiningBuilder
{
   
    /**
     * This factory is static, so every call to construct() replaces the one shared by all
     * instances.
     */
    private static RegressionTestTaskFactory m_testFactory = null;
   private String m_uniqueTaskName = null;
  
   /**
    * Constructs the Mining Builder
    *
    * @param state WizardState that contains the BrowserShuttle and the JDMConnection.
    */
   public RegressionModelTestBuilder(WizardState state)
   {
      super(state);
   }

/**
    * Constructor of this component.
    * Creates the factories used to construct OJMI objects.
    *
    * @throws java.lang.Exception on error
    */
   public void construct() throws Exception 
   {
      super.construct();
      
      m_testFactory = (RegressionTestTaskFactory)m_state.getJDMConnection().
          getFactory("javax.datamining.supervised.regression.RegressionTestTask");        
    }
   
   /**
    * Cleans up the temporary test task and test record
    *
    */
   public void cleanUp()
   {
      if (!m_isCancelable)
      {
         return; // Do not cancel if this is not cancelable
      }

      try
      {
         if (m_uniqueTaskName != null)
         {
            m_state.getJDMConnection().removeObject("\"" + m_uniqueTaskName + "\"", NamedObject.task);	
         }
      }
      catch (Exception e) {}
    
      try
      {
         // This runs even if the task name is null, and in that case the quoted key becomes
         // "null".
         DMEMetadata.getInstance().deleteTestRec(m_state.getConnection(), "\"" + m_uniqueTaskName + "\"", null);
      }
      catch (Exception e) {}
      
      super.cleanUp();
   }
 
   /**
    * Creates and saves the test task and returns its quoted name
    */
   protected String getMiningTask() throws Exception 
   {
      // Get model name
      String modelName = ((RegressionModelState) m_state.getStep(StepType.MODEL_STEP)).getSelectedModelName();

      // Get Test name
      String testName = DM4JStringUtils.trimDoubleQuotes(((ModelTestNameState)m_state.getStep(StepType.NAME_STEP)).getModelTestName());
	  // The unique task name is derived from the test name, and the test itself is saved under the
	  // test name in quotes.
	  m_uniqueTaskName = ValidationUtil.createUniqueJDMObjectName(ValidationUtil.addPrefixToName
          ("DM4J$", testName), m_state.getConnection(), "_J");

     String physicalDataName = createPhysicalDataSpecification();
     
     RegressionTestTask task = m_testFactory.create("\"" + physicalDataName + "\"", modelName, "\"" + testName + "\"");
     m_state.getJDMConnection().saveObject("\"" + m_uniqueTaskName + "\"", task, true);
	  
     DMEMetadata metadata = DMEMetadata.getInstance();
     AbstractActivity activity = m_state.getBrowserContext().getActivity();
     // If no activity is set, the test is recorded without an activity name.
     metadata.insertTestRec(m_state.getConnection(), "\"" + testName + 
                                         "\"", "\"" + m_uniqueTaskName + "\"",modelName, activity != null ? activity.getName () : null );
        
     return "\"" + m_uniqueTaskName + "\"";
   }
   
   /**
    * Computes the predictive confidence of a model given the name of the model,
    * the name of the scoring table.
    *
    * @param modelName the modelName name
    * @param scoringSchemaName
    * @param scoringTableName
    * @param rmsError the root mean square error of the test
    * @return the predictive confidence, or null if the model's target is not found
    */
   public static Double computePredictiveConfidence(String modelName,
                                                       String scoringSchemaName, String scoringTableName, Double rmsError) throws Exception
   {
      // Open the db conn
      Connection dbConn = null;
      PreparedStatement targetAttributePstmt = null;
      PreparedStatement varianceAttributePstmt = null;
      ResultSet targetAttributeRs = null;
      final String GET_TARGET_ATTRIBUTE = 
          "select TARGET_ATTRIBUTE from DM_USER_MODELS where NAME = ?";
      final String GET_VARIANCE = 
         "select SQRT((count(*) / (count(*) - 1)) * variance(\"{0}\")) from \"{1}\".\"{2}\"";
      String targetAttribute = null;
      
      try
      {
         Double predictiveConfidence = null;
         dbConn = DM4JConnectionManager.getDbConnection();
         
         // Get target attribute
         
         targetAttributePstmt = dbConn.prepareStatement(GET_TARGET_ATTRIBUTE);
         // The model name is upper-cased before lookup, so only names stored in upper case will
         // match.
         targetAttributePstmt.setString(1, modelName.toUpperCase());
         targetAttributeRs = targetAttributePstmt.executeQuery();
         targetAttribute = null;
         if (targetAttributeRs.next())
         {
            targetAttribute = targetAttributeRs.getString(1);
         }
         targetAttributePstmt.close();
         targetAttributePstmt = null;
         targetAttributeRs.close();
         targetAttributeRs = null;
         
         // Get variance of target attribute in scoring table
         if(targetAttribute != null)
         {
            // Embedded double quotes are doubled so the names stay quoted identifiers
            varianceAttributePstmt = dbConn.prepareStatement(MessageFormat.format(GET_VARIANCE, 
                                           DM4JStringUtils.trimDoubleQuotes(targetAttribute).replace("\"", "\"\""),
                                           DM4JStringUtils.trimDoubleQuotes(scoringSchemaName).replace("\"", "\"\""), 
                                           DM4JStringUtils.trimDoubleQuotes(scoringTableName).replace("\"", "\"\"")));
            targetAttributeRs = varianceAttributePstmt.executeQuery();               
            double adjustedVariance = 0.0D;
            if(targetAttributeRs.next())         
            {
               double variance = targetAttributeRs.getDouble(1);
               // The RMS error is compared to the target's spread. For example, RMS 2 against 8
               // gives 1 - 0.25 = 0.75, or 75%.
               adjustedVariance = 1 - (rmsError.doubleValue() / variance);                       
            }
            // The result is clamped to the range 0 to 100. If the variance query returns no row,
            // adjustedVariance stays 0 and the result is 0.
            predictiveConfidence = new Double (Math.min(Math.max (0, adjustedVariance), 1) * 100);            
         }
         return predictiveConfidence;
      }
      catch(Exception e)
      {
        // A database or formatting error reaches the caller as it is.
        throw e;
      }
      finally
      {
         if (null != targetAttributePstmt)
         {
            try
            {
               targetAttributePstmt.close();
            }
            catch (Exception e)
            {
            }
         }
         if (null != varianceAttributePstmt)
         {
            try
            {
               varianceAttributePstmt.close();
            }
            catch (Exception e)
            {
            }
         }
         if (null != targetAttributeRs)
         {
            try
            {
               targetAttributeRs.close();
            }
            catch (Exception e)
            {
            }
         }
         if (null != dbConn)
         {
            try
            {
               dbConn.close();
            }
            catch (Exception e)
            {
            }
         }
      }
   }

   /**
    * Executes the test task and records the predictive confidence of the model.
    */
   public void run()
   {
      try
      {
         getProgressBar().updateProgress(ResourceUtilities.
             getUILabel("MODEL_BUILD_UPPER_STEP_1"), null);
         // Get the name of the Task
        String taskName = getMiningTask(); 
        // Execute the task
        m_isCancelable = false;  // Do not cancel once this step has been completed
        ExecutionHandle h = m_state.getJDMConnection().execute(taskName);
        // This blocks for up to Integer.MAX_VALUE, which in effect means waiting until the task
        // completes.
        ExecutionStatus s = h.waitForCompletion(Integer.MAX_VALUE);
        boolean success = s.getState().equals(ExecutionState.success);
        if(success)
        {
           DataState dataState = (DataState)m_state.getStep(StepType.DATA_STEP);
           String scoringSchemaName = dataState.getSelectedSchemaName();
           String scoringTableName = dataState.getSelectedTableName();
           String modelName = ((RegressionModelState)m_state.getStep(StepType.MODEL_STEP)).getSelectedModelName();
           String testName = DM4JStringUtils.trimDoubleQuotes(((ModelTestNameState)m_state.getStep(StepType.NAME_STEP)).getModelTestName());
           RegressionTestMetrics  objPerformance = (RegressionTestMetrics)m_state.getJDMConnection().retrieveObject(DMEMetadata.fixObjectNameWhenLoad(testName), NamedObject.testMetrics);
           Double rmsError = objPerformance.getRMSError();
           // computePredictiveConfidence can return null, and doubleValue() below then throws,
           // which is handled by the catch block.
           Double predictiveConfidence = computePredictiveConfidence(modelName,scoringSchemaName,scoringTableName,rmsError);
           DMEMetadata metadata = DMEMetadata.getInstance();
           
           metadata.insertXformTableRec(m_state.getConnection(), "\"" + m_uniqueTaskName + "\"", 
                modelName, "XPCV", predictiveConfidence.doubleValue()+"");
        }
        
        m_state.setNewTaskName(taskName); // Set the task in the state for the browser to access
        
        getProgressBar().setDoneStatus(); // Done with this step
      }
      catch (Exception e)
      {
         // cleanUp is called only for failures that happen before execution; the progress bar is
         // marked done on both paths.
         if (m_isCancelable)
         {
            cleanUp();
         }
         setException(e);
         getProgressBar().setDoneStatus(); // Done with this step
      }
   }
   
}
