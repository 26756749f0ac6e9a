/*
 * Builds and saves a regression apply task that scores the selected model against the chosen data,
 * writes each predicted value into a PREDICTION column of an output table, and records a plot
 * entry linking that table, the task and the model. construct must run first so that both
 * factories exist. getMiningTask then names and saves the apply settings and the task, keeping
 * their names in fields. cleanUp uses those fields to remove both objects and the plot record, but
 * does nothing once the builder is no longer cancelable.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.supervised.regression.RegressionApplyContent;
import javax.datamining.supervised.regression.RegressionApplySettings;
import javax.datamining.supervised.regression.RegressionApplySettingsFactory;
import javax.datamining.task.apply.ApplySettings;
import javax.datamining.task.apply.DataSetApplyTask;
import javax.datamining.task.apply.DataSetApplyTaskFactory;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyIDState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * This builder class builds the physical data set and populates it according 
 * to a state of a ModelApplyPanel.
 */
public class RegressionModelResidualPlotBuilder extends ModelApplyBuilder
{   
   
   /**
    * Output column that receives the predicted value. It is public, static and not final, so it is
    * shared by every instance.
    */
   public static String PREDICTION_COLUMN_NAME = "PREDICTION";
   protected RegressionApplySettingsFactory m_applySettingsFactory = null;
   private DataSetApplyTaskFactory m_applyFactory = null;
   private String m_settingName = null;
   private String m_uniqueTaskName = null;
   

   /**
    * Constructor  
    * 
    * @param state the state of the wizard
    */
   public RegressionModelResidualPlotBuilder(WizardState state)
   {
      super(state);
   }

   /**
    * Constructor of this component
    * Creates the factories used to construct OJMI objects
    *
    * @throws java.lang.Exception on error
    */
   public void construct() throws Exception 
   {
      super.construct();
      // Both factories start as null, so getMiningTask fails unless this method has already run.
      m_applySettingsFactory = (RegressionApplySettingsFactory)m_state.getJDMConnection().
              getFactory("javax.datamining.supervised.regression.RegressionApplySettings");

      m_applyFactory = (DataSetApplyTaskFactory)m_state.getJDMConnection().
              getFactory("javax.datamining.task.apply.DataSetApplyTask");        
   }
   
   /**
    * Cleans up the temporary apply settings, task and plot record
    *
    */
   public void cleanUp()
   {
      if (!m_isCancelable)
      {
         return; // Do not cancel if this is not cancelable
      }

      // Each removal has its own try block, so a failure in one still lets the later removals and
      // the parent cleanUp run.
      try
      {
         if (m_settingName != null)
         {
            m_state.getJDMConnection().removeObject("\"" + m_settingName + "\"", NamedObject.applySettings); 
         }
      }
      catch (Exception e) {}	
      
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
         DMEMetadata.getInstance().deletePlotsRec(m_state.getConnection(), "\"" + m_uniqueTaskName + "\"", null);
      }
      catch (Exception e) {}
      
      super.cleanUp();
   }
   
   /**
    * Creates and saves the apply task and returns its quoted name
    */   
   protected String getMiningTask() throws Exception
   {
      String modelName = ((ModelState) m_state.getStep(StepType.MODEL_STEP)).getSelectedModelName();
      String outputTableName = DM4JStringUtils.trimDoubleQuotes(((AppliedOutputTableState)m_state.getStep(StepType.OUTPUT_DATA_STEP)).getOutputTableName());
      // The name is stored before anything is saved, so that cleanUp can still find the task if a
      // later step throws. Task and settings names share the DM4J$ plus model name prefix and
      // differ only by the suffix passed in.
      m_uniqueTaskName = ValidationUtil.createUniqueJDMObjectName("DM4J$" + modelName, m_state.getConnection(), "_J");
      String dataSpecName = createPhysicalDataSpecification();
      
      // The settings are completed before they are saved, because the task refers to the saved
      // settings by name.
      ApplySettings applySettings = createApplySettings();   
      addApplySourceAttributeItem(applySettings);
      addApplyMultipleScoringItem(applySettings);
      addApplyTargetProbabilityItem(applySettings);
      m_settingName = ValidationUtil.createUniqueJDMObjectName("DM4J$" + modelName, m_state.getConnection(), "_B");
      m_state.getJDMConnection().saveObject("\"" + m_settingName + "\"", applySettings, true);
      
      // Data spec, settings and output names are wrapped in double quotes so they act as quoted
      // identifiers. The output table name had its quotes trimmed above, so it is not wrapped
      // twice. The model name is passed as the model step holds it.
      DataSetApplyTask applyTask = m_applyFactory.create("\"" + dataSpecName + "\"",
																												modelName, "\"" + m_settingName + "\"", "\"" + outputTableName + "\"");
      
      m_state.getJDMConnection().saveObject("\"" + m_uniqueTaskName + "\"", applyTask, true);
      
      DMEMetadata metadata = DMEMetadata.getInstance();
      AbstractActivity activity = m_state.getBrowserContext().getActivity();
      // When the browser has no activity, the plot record is filed under DM4J$UNKNOWN.
      metadata.insertPlotsRec(m_state.getConnection(),"\"" + outputTableName + "\"",
																							 "\"" + m_uniqueTaskName + "\"", modelName,
                                                                             (activity != null) ? activity.getName() : "DM4J$UNKNOWN");
      return "\"" + m_uniqueTaskName + "\"";
   }

   protected ApplySettings createApplySettings() throws Exception
   {
      return m_applySettingsFactory.create();
   }

   protected void addApplySourceAttributeItem(ApplySettings as)
   throws JDMException
   {
      // Each key and its value are the same quoted name, so every kept ID column is copied to an
      // output column of that name.
      Map keyItemToColumn = new HashMap();

      ApplyIDState state = (ApplyIDState)m_state.getStep(StepType.APPLY_ID_STEP);
      Vector idItems = state.getIDAttributes();
      String seqName = state.getSequenceIDName();
      Iterator i = idItems.iterator();
      while(i.hasNext())
      {
         String name = (String) i.next();
         // An ID equal to the sequence ID is skipped. When there is no sequence ID at all, every ID
         // is mapped.
         if(seqName == null || name.compareTo(seqName) != 0)
         {
            name = "\"" + name + "\"";
            keyItemToColumn.put(new String(name), new String(name));
         }
      }

      // The map is applied only when at least one ID is left. For example, a single ID that equals
      // the sequence ID leaves the map empty, and the settings keep no mapping.
      if (!keyItemToColumn.isEmpty())
      {
         as.setSourceDestinationMap(keyItemToColumn);
      }
   }

   /**
    * The cast holds because createApplySettings returns settings from the regression apply
    * factory.
    */
   protected void addApplyMultipleScoringItem(ApplySettings as)
   throws Exception 
   {
      ((RegressionApplySettings)as).map(RegressionApplyContent.predictedValue, PREDICTION_COLUMN_NAME);
   }
}
