/*
 * Restores wizard steps from a model that has already been built. It looks up the BUILD task
 * recorded for the model, works out the schema-qualified build table from that task's data URI,
 * and fills the data, model and sequence-attribute steps from the model and task.
 * findPDSForMiningObj stores the task it finds in m_task. It must therefore run before
 * buildSequenceAttribute for the case-id lookup to happen; otherwise the sequence step is set to
 * not use a case id. Build settings and the logical data source are fetched once and cached in
 * m_mfs and m_ds.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.datamining.MiningAlgorithm;
import javax.datamining.NamedObject;
import javax.datamining.base.BuildSettings;
import javax.datamining.base.Model;
import javax.datamining.base.Task;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataPrepState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetValueState;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.task.OraBuildTask;

public abstract class ModelBuildLoader extends MiningLoader 
{
  protected ModelBuildLoader(WizardState inWizardState, String inMiningObjectType) 
  {
    super(inWizardState, inMiningObjectType);
  }

  /*
   * @see oracle.dmt.dm4j.wizard.director.minings.MiningLoader.findPDSForMiningObj(String)
   */
  protected String findPDSForMiningObj(String modelNameStr) throws Exception 
  {
    // Stays null when no build task is found or when the derived table is missing from the
    // database.
    String result = null;
    
    // find the task that produced this model, to get the pds
    m_task = findTaskForMiningObj(modelNameStr);
    if (null != m_task) {
      // The URI is split on dots: a value like "S"."T" gives two tokens, so the schema is S and
      // the table is T. Any other token count, such as the bare name T, keeps the whole URI as the
      // table and takes the current user as the schema.
      String pdsUniqueName = ((OraBuildTask) m_task).getBuildData().getURI();
      BrowserFrame.getMainFrame(); 
      StringTokenizer st = new StringTokenizer(pdsUniqueName, ".");
      String schemaName = null;
      String tableName = null;
      if (st.countTokens() == 2) 
      {
    	schemaName = DM4JStringUtils.trimDoubleQuotes(st.nextToken());
    	tableName = DM4JStringUtils.trimDoubleQuotes(st.nextToken());    	
      } else {
    	schemaName = DM4JStringUtils.trimDoubleQuotes(DM4JConnectionManager.getUser());
        tableName = DM4JStringUtils.trimDoubleQuotes(pdsUniqueName);
      }
      // The result is written as schema.table without quotes, for example S.T, even when the URI
      // was quoted.
      result = new StringBuilder().append(schemaName).append(".").append(tableName).toString();      
      
      // A table that no longer exists makes the method return null rather than a name the caller
      // cannot open.
      if (!DatabaseMetadata.datasourceExists(m_state.getConnection(), 
    		  DM4JStringUtils.trimDoubleQuotes(schemaName), DM4JStringUtils.trimDoubleQuotes(tableName))) {
    	  result = null;
      }
    }
    
    return result;
  }
  
  /*
   * @see oracle.dmt.dm4j.wizard.director.minings.MiningLoader.findTaskForMiningObj(String)
   */
  protected Task findTaskForMiningObj(String modelNameStr) 
  {
    // Null is returned when no BUILD task is recorded for the model name, and also when any
    // exception occurs during the lookup or retrieval, because the catch discards it.
    Task t = null;
    try {
      String taskName = DMEMetadata.getInstance().getTaskNameForMiningObject(m_state.getConnection(), "BUILD", modelNameStr);

      if (null != taskName)
        t = (Task) m_state.getJDMConnection().retrieveObject(taskName, NamedObject.task);      
    } catch (Exception e) {      
    }    
    return t;
  }

  /**
   * Always accepts, whatever the wizard state.
   */
  public boolean validate() throws Exception {
    return (true);
  }

  
 
  // here we will be setting to the loader one way or another; could obtain
  // via utility method
  protected BuildSettings m_mfs = null;
  /**
   * Set once by buildLogicalDataSpecification and reused after that.
   */
  protected LDSDataSource m_ds = null;

  public BuildSettings getMiningFunctionSettings() throws Exception {        
    // The model's build settings are read on the first call and cached for later calls.
    if (m_mfs == null) {
      m_mfs = ((Model) getMiningObj()).getBuildSettings();
    }
    return m_mfs;
  }

  public void buildLogicalDataSpecification(DataState inDS) throws Exception {
    // Only the first call builds the data source and passes it to the data step; later calls leave
    // inDS untouched.
    if (m_ds == null) {
      // needCategorical becomes true only for SVM classification, SVM regression and non-negative
      // matrix factorization models, and is passed to LDSDataSource.
      boolean needCategorical = false;
      MiningAlgorithm ma = 
        ((Model) getMiningObj()).getMiningAlgorithm();
      if (ma != null && (ma.equals(MiningAlgorithm.svmClassification) ||
                         ma.equals(MiningAlgorithm.svmRegression) || 
                         ma.equals(OraMiningAlgorithm.nonNegativeMatrixFactorization))) {
        needCategorical = true;
      }
      Connection conn = DM4JConnectionManager.getConnection();
      m_ds = new LDSDataSource(conn, (Model) getMiningObj(), needCategorical, true);
      m_ds.run();
      inDS.setLDSDataSource(m_ds);
    }
  }

  public void buildModel(ModelState inStep) throws Exception {
    inStep.setSelectedModelName(getMiningObjName());
  }
  public void buildSequenceAttribute(SequenceAttributeState seqAttrState) throws Exception {
    // m_task is filled only by findPDSForMiningObj.
    if (m_task != null) {
      boolean found = false;
      Collection l  = ((OraBuildTask)m_task).getBuildData().getAttributes();
      Iterator itr = l.iterator();
      while (itr.hasNext()) {
        PhysicalAttribute pa = (PhysicalAttribute)itr.next();
        // The first attribute whose role is caseId becomes the sequence attribute. The loop then
        // stops, so any later caseId attributes are ignored.
        if (pa.getRole().equals(PhysicalAttributeRole.caseId)) {
          seqAttrState.syncSequenceAttribute(pa.getName());
          found = true;
          break;
        }
      }
      seqAttrState.setUseCaseId(found);
    } else {
      seqAttrState.setUseCaseId(false);
    }
  }

  public void buildDataPrep(DataPrepState inStep) throws Exception {
  
  }

  public void buildTargetValue(TargetValueState inStep) throws Exception {
  
  }

  public void buildTargetAttribute(TargetState inStep) throws Exception {
  
  }
  
}
