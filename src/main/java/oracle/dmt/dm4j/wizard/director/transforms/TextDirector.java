package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;
import java.util.Hashtable;

import javax.datamining.NamedObject;
import javax.datamining.base.Task;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.AbstractTestActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.TextStep;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.TextState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextCaseIdState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextFinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.OraTransformationTask;
import oracle.dmt.jdm.task.OraTransformationTaskFactory;
import oracle.dmt.jdm.transform.text.OraTextTransformFactory;
import oracle.dmt.jdm.transform.text.OraTextTransformImpl;

/**
 * Runs the text transformation wizard as a background process: builds a JDM text transform, saves
 * it as a task, executes it and records it in the mining metadata.
 */
public class TextDirector extends LongRunningProcess {
  
  private TextDataState m_dataState;
  private ViewNameState m_nameState;
  private TextCaseIdState m_caseIdState;
  private TextSettingsState m_settingsState;
  private TextFinishState m_finishState;
    
  protected TextState m_state;
  
  protected Task m_task = null;
  
  /**
   * Stays true until the task starts executing; after that, cancel and failure no longer remove
   * the saved task or its metadata record.
   */
  protected boolean m_isCancelable = true;
  
  private OraTextTransformFactory m_textXformFactory = null;
  
  private OraTransformationTaskFactory m_xformTaskFactory = null;
  
  /** hold onto this value for cleaning up if user cancels */
  private String m_uniqueTaskName = null;
  
  /** string to distinguish unique task names, 
      task names must be unique for all transformation tasks  */
  public static final String TASK_SUFFIX = "_J";  
  
  
  /**
   * Step states are not read here; construct() or getMiningTask() fetches them later.
   */
  public TextDirector(TextState state) {
    m_state = state;
  }

  /**
   * Caches the wizard step states; getMiningTask() calls this itself when it has not run yet.
   */
  public void construct() throws Exception {

    m_dataState = (TextDataState)m_state.getStep(StepType.DATA_STEP);
    m_nameState = (ViewNameState)m_state.getStep(StepType.NAME_STEP);
    m_caseIdState = (TextCaseIdState)m_state.getStep( StepType.SETTING_STEP);
    m_settingsState = (TextSettingsState)m_state.getStep(StepType.SETTING_STEP_1);    
    m_finishState = (TextFinishState)m_state.getStep(StepType.FINISH_STEP);    
        
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {

    long startTime = System.currentTimeMillis();

    OraConnection con = null;

    try {

      // update progress status
      getProgressBar().updateProgress(
          ResourceUtilities.getUILabel("MODEL_BUILD_UPPER_STEP_1"), null);

      // get a connection
      con = (OraConnection)DM4JConnectionManager.getConnection();

      // get a factory
      m_textXformFactory  = (OraTextTransformFactory)con.getFactory
                              ("oracle.dmt.jdm.transform.text.OraTextTransform");
      
      m_xformTaskFactory = (OraTransformationTaskFactory)con.getFactory
                              ("oracle.dmt.jdm.task.OraTransformationTask");

      // execute create transformation task
      String taskName = getMiningTask(con);
      // Cleared just before execution so that a failure or cancel during the run keeps the task,
      // which may already have produced output.
      m_isCancelable = false;
      con.execute(taskName);
           
      // save the task name as a <NewTaskName> for the metadata
      m_state.setNewTaskName(taskName);

      getProgressBar().setDoneStatus();    

    }    
    catch (Exception e) {
      // Only failures before execution roll back the saved task and metadata record.
      if (m_isCancelable) {
        cleanUp();        
      }      
      setException(e);
      getProgressBar().setDoneStatus();      
    }
    finally {

      // If getConnection() threw, con is null and close() throws; the empty catch swallows that.
      try { con.close(); }
      catch (Exception e) { }

    }

    // finally, finish
    long stopTime = System.currentTimeMillis();

  }  
    
  
    /**
     * This method creates a JDM transform object, saves 
     * it into the database, and returns 
     * a task name that can be executed.
     *
     * @param  con  connection to use for persisting
     * @return the quoted name of the saved task
     * @exception   Exception
     *                when en error occurs
     */
    private String getMiningTask(OraConnection con) throws Exception {
       
       Connection dbCon = con.getDatabaseConnection();
       
       // Lets this method run even if construct() was never called.
       if (m_nameState == null)
         construct();
       String tableName = m_dataState.getSelectedTableName();
       String viewName = m_nameState.getViewName();
       String caseIdAttribute = m_caseIdState.getSequenceAttribute();
       Object[] columns = m_settingsState.getSelectedAttributes();
       // Stays null when no attributes were selected, and null is passed to the factory.
       String[] selectedColumns = null;
       if (columns != null) {
         selectedColumns = new String[columns.length];
         System.arraycopy(columns, 0, selectedColumns, 0, columns.length);
       }
               
      /* Obtain the actual activity for this browser context */
       AbstractActivity activity = m_state.getBrowserContext().getActivity();
       
    /* Create the task name */
       String uniqueTaskName =
           ValidationUtil.createUniqueJDMObjectName(
               ValidationUtil.addPrefixToName(
                   "DM4J$",
                   DM4JStringUtils.trimDoubleQuotes(
                           ValidationUtil.createNonQuotedCompliantName(viewName))),
                   con.getDatabaseConnection(),
                   TASK_SUFFIX);
                             
       // Kept so cleanUp() can drop the task and its metadata record if the run is cancelled or
       // fails.
       m_uniqueTaskName = uniqueTaskName;       
                 
       // create the mining transformation object        
       String tableOwner = m_dataState.getSelectedSchemaName();
       String currentUser = DM4JConnectionManager.getUser();
       boolean isTable = 
          DatabaseMetadata.isTable(dbCon, tableOwner, tableName);
       boolean sameSchema = tableOwner.equalsIgnoreCase(currentUser);
       // A view, or a table in another schema, is first copied into a new table in the current
       // user's schema, and the transform reads the copy.
       if (isTable == false || sameSchema == false) {
        try {
          String uniqueTableName = ValidationUtil.createUniqueTableName(
              DM4JStringUtils.trimDoubleQuotes(tableName), dbCon, "");
          // create a temporary table
          DatabaseMetadata.createTableAs(dbCon, tableOwner, 
              tableName, currentUser, uniqueTableName);
          // Only switched after the copy succeeds; if the copy fails, the catch keeps the original
          // owner and table.
          tableOwner = currentUser;
          tableName = uniqueTableName;
                               
          // store the new table related information:
          if (activity != null) {
            TextStep mbs = 
                (TextStep)activity.findStep(TextStep.class.getName());
            // Records the copy on the activity step, so the activity keeps track of a table it
            // created.
            mbs.setCreateAsTable(new Table(currentUser, uniqueTableName));
          }
        }
        catch (Exception e) { // just resume with the old table
          e.printStackTrace();
        }
      }    
      OraTextTransformImpl xformImpl = null;
      // null means there were no transparency tables
      String transparencyTable = null;
        // No activity: the view name is unquoted for the target and the metadata record gets the
        // "DM4J$UNKNOWN" activity name.
        if (activity == null) {
          
          xformImpl = 
             (OraTextTransformImpl)m_textXformFactory.create(
                                            tableOwner + "." + tableName,
                                            currentUser + "." + 
                                            DM4JStringUtils.
                                               trimDoubleQuotes(viewName),
                                            caseIdAttribute, selectedColumns);          
           // create a task and save the task
           OraTransformationTask task = 
              m_xformTaskFactory.create(xformImpl);
             
           // Saved under the quoted name with replace set to true, so an existing object of that
           // name is overwritten.
           con.saveObject("\""+ uniqueTaskName + "\"", task, true); 
           // create a xtrans record in the metadata
           DMEMetadata metaData = DMEMetadata.getInstance();
           String activityName = (activity == null) ?
                "DM4J$UNKNOWN" : activity.getName();        
           metaData.insertXformRec(
              dbCon, 
              viewName,
              "\"" + uniqueTaskName + "\"",
              tableName,
              activityName);                 
                 
        }   
        else {
                       
         // look for the text transparency table of the model
         boolean haveTransparencyTables = false;
          // Looks first in the test or apply model, then in the model step output; each later hit
          // that returns a table map overwrites the earlier value.
          transparencyTable = null;       
          if (activity instanceof AbstractTestActivity) {
              String modelName = ((AbstractTestActivity) activity).getModelName();
              Hashtable tbs = 
                 DMEMetadata.getInstance().getTransparencyTables(
                 dbCon, null, modelName);
              if (tbs != null) { // yes we have it
                 // May be null even when the map exists, yet haveTransparencyTables is still set.
                 transparencyTable = (String)tbs.get("XTEXT");
                 haveTransparencyTables  = true;
              }
          }
          else if (activity instanceof AbstractApplyActivity) {
                 
             String modelName = ((AbstractApplyActivity) activity).
                                   getModelName();
             Hashtable tbs = 
                 DMEMetadata.getInstance().getTransparencyTables(
                 dbCon, null, modelName);
             if (tbs != null) { // yes we have it
                transparencyTable = (String)tbs.get("XTEXT");
                haveTransparencyTables  = true;
             }
          }
                
          
          // Ok., just in case it did not come back from the model ...
          Hashtable tbs = activity.findModelStepOutput();
          if (null != tbs) {
            String modelName = (String)tbs.get("MODEL");
            tbs = DMEMetadata.getInstance().getTransparencyTables(
                  dbCon, null, modelName);
            if (tbs != null) { // yes we have it
                transparencyTable = (String)tbs.get("XTEXT");
                haveTransparencyTables = true;
            }
          }
            
          // At this point we do our best....
          if (transparencyTable == null) {
            String xformSchema = activity.getTextTable().getSchema();
            String xformTable = activity.getTextTable().getName();
            String textColumn = activity.getTextColumn().getName();
            boolean exists = DatabaseMetadata.isTable(dbCon, xformSchema,
                      xformTable);
            boolean oracleText = true;
            if (exists) {
              // get the text index
              String textIndex = DatabaseMetadata.getContextIndexName(dbCon, 
                            xformSchema, xformTable, textColumn);  
               if (textIndex == null)
                 oracleText = false;
            }    
          }
         
          // Unlike the branch without an activity, the view name is used as given, without
          // trimming double quotes.
          xformImpl = 
              (transparencyTable == null) ? 
                 (OraTextTransformImpl)m_textXformFactory.create(
                                            tableOwner + "." + tableName,
                                            currentUser + "." + viewName,
                                            caseIdAttribute, selectedColumns)
               :
                 (OraTextTransformImpl)m_textXformFactory.create(
                                            tableOwner + "." + tableName,
                                            currentUser + "." + viewName,
                                            caseIdAttribute, selectedColumns, new String [] {transparencyTable });                                 
                           
          // Without a model's transparency tables the transform creates its own feature table, so
          // its first entry is recorded on the step to be dropped on undo.
          if (!haveTransparencyTables){
            // must populate the feature table                              
            OraTextTransformImpl xformImplTX = xformImpl;
            String [] s = xformImplTX.getFeatureTables();
            // update the activity table list so that these will get
            // dropped on the undo
            TextStep step = 
                (TextStep)activity.findStep(TextStep.class.getName());
            step.setFeatureTable(new Table(
                     DM4JConnectionManager.getUser(),s[0]));            
          }
          
           // create a task and save the task
           OraTransformationTask task = m_xformTaskFactory.create(xformImpl);
          
           // save the transformation task           
           con.saveObject("\""+ uniqueTaskName + "\"", task, true);                
             
           // create a xtrans record in the metadata
           DMEMetadata metaData = DMEMetadata.getInstance();
           String activityName = (activity == null) ?
                "DM4J$UNKNOWN" : activity.getName();        
           metaData.insertXformRec(
              dbCon, 
              viewName,
              "\"" + uniqueTaskName + "\"",
              tableName,
              activityName);  
        }
        
        // Quoted so that con.execute() and cleanUp() use the same exact-case name as the saved
        // task.
        return "\"" + uniqueTaskName + "\"";
    }

    
  public void clear() throws Exception {
    
    // if any tasks used, we do something here - clear the results tab
    m_task = null;
    
  }

  
  /**
   * Does nothing once execution has started, and the task removal is skipped when no task name was
   * made.
   */
  public void cleanUp() {
    
    if (m_isCancelable == false)
      return;
    
    // if user cancels, then we cleanup    
    try {

      if (m_uniqueTaskName != null) {      
        // now remove the task
        OraConnection con = null;

        try {
          con = (OraConnection)DM4JConnectionManager.getConnection();
          // Failure to remove the task is ignored so that removing the metadata record is still
          // tried.
          con.removeObject("\"" + m_uniqueTaskName + "\"", NamedObject.task);
        }
        catch (Exception e) {
          // for now we just ignore and continue on


        }   
        finally {
          try { con.close(); }
          catch (Exception e) { }
        }      
      } 
      // remove the transformation record from the metadata
      try {        
        // Runs even when m_uniqueTaskName is null; any error is ignored.
        DMEMetadata metaData = DMEMetadata.getInstance();        
        metaData.deleteXformRec(
           m_state.getConnection(),
           "\"" + m_uniqueTaskName + "\"", null);
       }
       catch (Exception e) { } 
    }
    catch (Exception e) {
      
    }
                     
  }
  
  
}
