/*
 * Builds regression apply settings that map the predicted value to the PREDICTION column. When the
 * selected model has target normalization recorded, the settings also carry its shift and scale.
 * construct must run first because it sets the settings factory. createApplySettings finds the
 * model's transparency tables, reads the XNORM table's SHIFT and SCALE for the model's target
 * attribute, and passes them to setTargetNormalizationDetails. Any exception on that path is
 * swallowed, so the settings are still returned, just without normalization.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.sql.Connection;
import java.util.Hashtable;

import javax.datamining.NamedObject;
import javax.datamining.supervised.SupervisedModel;
import javax.datamining.supervised.regression.RegressionApplyContent;
import javax.datamining.supervised.regression.RegressionApplySettings;
import javax.datamining.supervised.regression.RegressionApplySettingsFactory;
import javax.datamining.task.apply.ApplySettings;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.jdm.supervised.regression.OraRegressionApplySettings;

public class RegressionModelApplyBuilder extends ModelApplyBuilder {
  /**
   * addApplyMultipleScoringItem uses this as the output column name for the predicted value.
   */
  public static String PREDICTION_COLUMN_NAME = "PREDICTION";
  protected RegressionApplySettingsFactory m_applySettingsFactory = null;

  public RegressionModelApplyBuilder(WizardState inWizardState) 
  {
    super(inWizardState);
  }

  public void construct() throws Exception 
  {
    // The parent's construct runs first so its own setup is done before the regression factory is
    // added.
    super.construct();
    m_applySettingsFactory = (RegressionApplySettingsFactory) 
      m_state.getJDMConnection().getFactory("javax.datamining.supervised.regression.RegressionApplySettings");
  }
  
  protected ApplySettings createApplySettings() throws Exception 
   {
     OraRegressionApplySettings as = (OraRegressionApplySettings) m_applySettingsFactory.create();
     Connection dbConn = null;
     javax.datamining.resource.Connection jdmConn = null;
     try {
    	 // Apply the target normalization details of the model, if there are any
    	 ModelState model = (ModelState) m_state.getStep(StepType.MODEL_STEP);
    	 String modelName = model.getSelectedModelName();
    	 dbConn = DM4JConnectionManager.getDbConnection();
    	 jdmConn = DM4JConnectionManager.getConnection();
    	 DMEMetadata metadata = DMEMetadata.getInstance();
    	 // Transparency tables are looked up by model name alone, with null passed for the schema.
    	 Hashtable transparencyTables = metadata.getTransparencyTables(dbConn, null, modelName);
    	 if (transparencyTables!=null){
    	   String xNormTable = (String)transparencyTables.get("XNORM");
    	   SupervisedModel supModel = null;
    	   String targetAttributeName = null;
    	   Hashtable xNormTableDetails = null;
    	   // The model is retrieved under its upper-cased name to obtain its target attribute.
    	   if (modelName !=null) supModel = (SupervisedModel)jdmConn.retrieveObject(modelName.toUpperCase(),NamedObject.model);
    	   if (supModel !=null) targetAttributeName = supModel.getTargetAttributeName();
    	   // Normalization details are read only when both an XNORM table and a target attribute
    	   // are known.
    	   if (xNormTable!=null && targetAttributeName !=null){
    	     xNormTableDetails = metadata.getRegressionNormTableDetails(dbConn, xNormTable, targetAttributeName);
    	   }
    	   if (xNormTableDetails !=null){
    		 // SHIFT and SCALE are cast to Double as stored in the details table, and either may
    		 // be null if that key is absent.
    		 as.setTargetNormalizationDetails((Double)xNormTableDetails.get("SHIFT"),(Double)xNormTableDetails.get("SCALE"));
    	   }
    	 }
     } catch (Exception e) {
     } finally {
    	 if (null != dbConn) {
    		 try {
    			 dbConn.close();
    		 } catch (Exception e){}
    	 }
    	 if (null != jdmConn) {
    		 try {
    			 dbConn.close();
    		 } catch (Exception e){}
    	 }
     }
     // The settings are returned even when the normalization lookup failed part way.
     return as;
   }
   
  protected void addApplyMultipleScoringItem(ApplySettings inApplySettings) throws Exception {
    ((RegressionApplySettings)inApplySettings).map(RegressionApplyContent.predictedValue, PREDICTION_COLUMN_NAME);
  }
}
