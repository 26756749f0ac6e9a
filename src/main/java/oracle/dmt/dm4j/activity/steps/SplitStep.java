/*
 * Implements an activity-guide step that divides the input data into a build set and a test set,
 * either plainly or stratified on a target attribute, as chosen by SplitStepOptions.
 * launchOptionsDialog and launchWizard open the matching split dialog or wizard over the output of
 * the previous transform step. They then copy the resulting descriptors and validations into the
 * step and store the activity. For code generation, launchCodeGeneration or
 * launchStratifiedCodeGeneration rebuild the split state, and generateCode turns the returned
 * build and test SQL into PL/SQL text through processResults or processStratifiedResults. Each
 * method that needs the database opens its own connection through DM4JConnectionManager and closes
 * it in a finally block.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.viewer.activity.SplitDialog;
import oracle.dmt.dm4j.browser.viewer.activity.StratifiedSplitDialog;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.codegen.CodeTemplate;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.state.transforms.SplitState;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedSplitState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.transforms.SplitWizard;
import oracle.dmt.dm4j.wizard.transforms.StratifiedSplitWizard;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * An Activity Guide Step which corresponds to either a
 * TRAIN/TEST Split or a Stratified TRAIN/TEST Split
 */
public class SplitStep extends AbstractTransformationStep
{
  /**
   * Descriptor of the test-side output, kept next to the build output set through
   * setOutputDataDescriptor. launchWizard fills it when the wizard finishes, and reset drops its
   * data and clears it to null.
   */
  ComplexDataStructure _testOutputDataDescriptor = null;

  public SplitStep()
  {
    super();
    _title = BrowserUtils.getActivityBundleInstance().getString("SPLIT_STEP_TITLE");
    // Every other method casts getStepOptions() to SplitStepOptions, so this options type must
    // stay in place.
    setStepOptions(new SplitStepOptions());
  }

  public ComplexDataStructure getTestOutputDataDescriptor()
  {
    return _testOutputDataDescriptor
    ;
  }

  public void setTestOutputDataDescriptor(
                  ComplexDataStructure testOutputDataDescriptor)
  {
    _testOutputDataDescriptor = testOutputDataDescriptor;
  }

  /* perform actual option dialog launch */
  public void launchOptionsDialog(AbstractActivity activity)
  {
    // Holds the failure from whichever stage fails, so one error dialog can be shown after all
    // cleanup has run.
    Exception ex = null;
    try 
    {
      // Final copy so the local SaveOptionThread class below can call store on the activity.
      final AbstractActivity activityRef = activity;
      //Locate a data descriptor for this mining activity
      Connection conn = null;
      ComplexDataStructure inputDescriptor = activity.findPreviousTransformStepOutput(this);
      ComplexDataStructure inputSampledDescriptor = activity.findPreviousTransformSampledStepOutput(this);
      String caseSchema = inputDescriptor.getCaseSchema();
      String caseTable = inputDescriptor.getCaseTable();
      try 
      {
        BrowserContext context = 
        new BrowserContext(
             LaunchPoint.ACTIVITY_GUIDE,
             activity,
             inputDescriptor,
             inputSampledDescriptor,
             null);

        context.setStepOptions(this.getStepOptions());                
        
        conn = DM4JConnectionManager.getDbConnection();
        
        SplitStepOptions opt = (SplitStepOptions) this.getStepOptions();
        int casecount = activity.getCaseCount();  
       
        // A count of zero or less is treated as unknown and leaves the option's current case count
        // unchanged.
        if(casecount > 0)
        {
          opt.setCaseCount(casecount);
        }
       
        opt.setActivityType(activity.getType());

        DM4JDialog parent = new DM4JDialog(BrowserFrame.getMainFrame());
            
        DM4JDialog dlg;
        // The stored option picks the dialog. Both dialogs get the same context, which carries
        // these step options, plus the step's completion flag.
        if(opt.isStratifiedSplit())
        {
          dlg = new StratifiedSplitDialog(        
            parent,  
            context,  
            this.getIsComplete());
        }
        else
        {
          dlg = new SplitDialog(        
            parent,  
            context,  
            this.getIsComplete());
        }
                    
        // isCancelled is read as soon as the dialog has been constructed, and only a dialog that
        // was not cancelled leads to saving the activity.
        if (!dlg.isCancelled())
        {
          // Stores the activity under a progress bar. A failure is kept with setException instead
          // of being thrown, and the finally block marks the bar done whether or not the store
          // succeeded.
          class SaveOptionThread extends LongRunningProcess 
          {
            public void run() 
            {
             try 
             {
               activityRef.store();  
             } 
             catch (Exception lex) 
             {
               setException(lex);
             } 
             finally 
             {
               getProgressBar().setDoneStatus();  
             }
            }
          }
          
          SaveOptionThread saveOptRun = new SaveOptionThread();
                
          ProgressBar progress = new ProgressBar(
            BrowserFrame.getMainFrame(),
            DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"), 
            saveOptRun, 
            true);
       
          // run calls getProgressBar in its finally block, so the bar is attached before start is
          // called.
          saveOptRun.setProgressBar(progress);
          progress.start(
            DM4JResourceUtilities.getActivityUIString("ACTIVITY_SAVING"), ""); 
            
          // The store failure is read after start returns and handed to the error dialog below.
          if (saveOptRun.getException() != null)
          {
            ex = saveOptRun.getException();
          }
        }
      }
      catch(Exception exception)
      {
        ex = exception;
      }
      finally
      {
        try
        {
          // Close failures are only printed, so they never reach the dialog or replace an earlier
          // error.
          if (conn != null) { conn.close(); }
        }
        catch (Exception ex2) 
        {
          ex2.printStackTrace();
        }
      }
    } 
    catch (Exception lex) 
    {
      ex = lex;
    }

    // Shows the localized message of the recorded exception. This includes failures that happen
    // before any dialog opens, such as a null input descriptor.
    if (ex != null)
    {
      //Show the error
      String warning = ex.getLocalizedMessage();
      JOptionPane.showOptionDialog(
        BrowserFrame.getMainFrame(), 
        warning, 
        DM4JVersion.getFullBrowserName(),
        JOptionPane.DEFAULT_OPTION, 
        JOptionPane.ERROR_MESSAGE, 
        null,
        null, 
        null); 
    }
  }

  /* perform actual wizard launch */
  public boolean launchWizard(
                   AbstractActivity activity, 
                   boolean          runtimeMode)
  {
    Connection conn = null;
    TransformWizardState state = null;
    boolean finishedWizard = false;
    // These lookups sit outside the try block. A failure here, such as a null input descriptor,
    // therefore propagates to the caller instead of becoming a validation.
    ComplexDataStructure inputDescriptor = activity.findPreviousTransformStepOutput(this);
    ComplexDataStructure inputSampledDescriptor = activity.findPreviousTransformSampledStepOutput(this);
    String caseSchema = inputDescriptor.getCaseSchema();
    String caseTable = inputDescriptor.getCaseTable();

    try 
    {
      BrowserContext context = 
           new BrowserContext(
            LaunchPoint.ACTIVITY_GUIDE, 
            activity, 
            inputDescriptor,
            inputSampledDescriptor,
            null);
      context.setStepOptions(this.getStepOptions());
      // At design time the step's validation list is cleared and shared with the context. At
      // runtime the context gets a separate empty Vector, so nothing reaches the step's list.
      if(!runtimeMode)
      {
        resetValidations();
        context.setValidations(getValidations());
      }
      else
      {
        //Disable Validations at Runtime
        context.setValidations(new Vector());   
      }
      conn = DM4JConnectionManager.getDbConnection();

      boolean isStratified = ((SplitStepOptions) this.getStepOptions()).isStratifiedSplit();
        
      // Whichever wizard is built, the results are read back from state afterwards, so both
      // branches must leave state set.
      if(isStratified)
      {
        state = new StratifiedSplitState(context, conn);
        StratifiedSplitWizard wiz = new StratifiedSplitWizard((StratifiedSplitState) state, runtimeMode);
      }
      else
      {
        state = new SplitState(context, conn);
        SplitWizard wiz = new SplitWizard((SplitState) state, runtimeMode);
      }

      // Only a finished wizard updates the step. The build, test and sampled outputs all come from
      // the state, and the test descriptor is read through the concrete state type.
      finishedWizard = state.isWizardFinished();
      if(finishedWizard)
      {
          //Update the Step outputDescriptor
          this.setIsComplete(true);       
          this.setOutputDataDescriptor(state.getOutputDataDescriptor());
          //Handle if Stratified
          if(isStratified)
          {
            this.setTestOutputDataDescriptor(
              ((StratifiedSplitState) state).getTestOutputDataDescriptor());
            this.setSampledOutputDataDescriptor(
              state.getOutputSampledDataDescriptor());
          }
          else
          {
            this.setTestOutputDataDescriptor(
              ((SplitState) state).getTestOutputDataDescriptor());
                this.setSampledOutputDataDescriptor(
              state.getOutputSampledDataDescriptor());
          }

          // Design-time validations from the wizard are kept on the step. At runtime they are
          // cleared, so a finished run leaves none.
          if(!runtimeMode)
          {
            this.setValidations(state.getValidations());      
          }
          else
          {
            this.resetValidations();      
          }
         
          // The activity is stored only after every step field is updated, so the saved activity
          // includes the new descriptors.
          activity.store(); 
      }
      else
      {  
          // An unfinished design-time wizard still saves its validations and the activity. An
          // unfinished runtime wizard changes nothing.
          if(!runtimeMode)
          {
            this.setValidations(state.getValidations());   
            activity.store();   
          }
      }
    } 
    catch (Exception ex) 
    {   
      // Any failure becomes an ABNORMAL_FAILURE validation on the step. finishedWizard keeps the
      // value it already had, so a failure in activity.store after a finished wizard still returns
      // true.
      try
      {
        getValidations().add(
            new StateValidation(GeneralError.ABNORMAL_FAILURE, ex));   
      }          
      catch(Exception ex2)
      {
        ex2.printStackTrace();
      }       
    }
    finally
    {
      try 
      {
        if (conn != null) { conn.close(); }      
      } 
      catch (Exception ex2) 
      {
        ex2.printStackTrace();
      }  
    }
    return finishedWizard;
  }

  public String getDescription()
  {
    return BrowserUtils.getActivityBundleInstance().getString("SPLIT_STEP_INSTRUCTIONS");
  }

  /**
   * Drops the test output's data through a fresh connection, clears the descriptor, then lets the
   * base class reset the rest. A failed drop, including the NullPointerException raised when no
   * test descriptor is set, is printed and the descriptor is still cleared. A failed connection
   * skips both the drop and the clearing and goes straight to the base reset.
   */
  public void reset()
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      ComplexDataStructure outputDesc = this.getTestOutputDataDescriptor();
      try
      {
        outputDesc.drop(conn);
      }
      catch(Exception ex)
      {
       //Swallow this Exception
       ex.printStackTrace();
      }
      this.setTestOutputDataDescriptor(null);
    }
    catch(Exception ex)
    {
      //Swallow this Exception
      ex.printStackTrace();
    }
    finally
    {
      if(null != conn)
      {
        try
        {
          conn.close();
        }
        catch (Exception e) 
        {
          e.printStackTrace();
        }
      }
    }
    //Communicate reset to Base Method
    super.reset();
  }


  /*
  ** Generates the split transformation code into the body template
  */
  public void generateCode(CodeGenContext codeGenContext) throws Exception
  {
   // Collects the generated PL/SQL for the build block followed by the test block.
   StringBuffer trainDataCurForLoop = new StringBuffer();

    try
    {
      AbstractActivity activity = codeGenContext.getActivity();
      boolean isStratifiedSplit = ((SplitStepOptions) this.getStepOptions()).isStratifiedSplit();
      
      if(!isStratifiedSplit)
      {
        Hashtable temp = launchCodeGeneration(activity);
        // launchCodeGeneration returns null when the wizard is unfinished or fails. In that case,
        // as with any table holding fewer than both keys, no code is added and no error is raised.
        if (temp != null && temp.size() > 1)
        {
            Vector sqlDef = 
            (Vector)temp.get("Split Build Output");
            trainDataCurForLoop.append(
            "  ----- Start: Split Transformation -----\n");

            processResults(codeGenContext, sqlDef, trainDataCurForLoop, false);
            // Build SQL is processed before test SQL, so the build block assigns v_2d_view_build
            // first and the test block follows it in the same buffer.
            processResults(codeGenContext,(Vector) temp.get("Split Test Output"), trainDataCurForLoop, true);
            trainDataCurForLoop.append(
            "  ----- End: Split Transformation -----\n\n");

            // The text ends with the same marker it is placed at, which leaves the marker in the
            // body for code that later steps add at this point.
            trainDataCurForLoop.append("<DATA TRANSFORMATIONS>");
            CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(), 
                                        "<DATA TRANSFORMATIONS>", 
                                         trainDataCurForLoop.toString());
        }  
      }
      else
      {
        StratifiedSplitResults results;
        Hashtable temp = launchStratifiedCodeGeneration(activity);        
        // launchStratifiedCodeGeneration returns an empty table for an unfinished wizard and null
        // on failure, and both cases skip generation here.
        if (temp != null && temp.size() > 1)
        {
          results = (StratifiedSplitResults)temp.get("Split Build Output");

          trainDataCurForLoop.append(
          "  ----- Start: Stratified Split Transformation -----\n");
          processStratifiedResults(results,  trainDataCurForLoop, false);

          results=(StratifiedSplitResults)temp.get("Split Test Output");
          processStratifiedResults(results,  trainDataCurForLoop, true);
          trainDataCurForLoop.append(
          "  ----- End: Stratified Split Transformation -----\n\n");
          trainDataCurForLoop.append("<DATA TRANSFORMATIONS>");
          CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(), 
                                        "<DATA TRANSFORMATIONS>", 
                                        trainDataCurForLoop.toString());
        }
        
      }
    } 
    catch (Exception e)
    {
      e.printStackTrace();
      // The failure is printed and then rethrown unchanged to the caller.
      throw e;
    }
  }
  
  /**
   * Emits PL/SQL that rebuilds one split side as a temp table and then reruns each later
   * transformation over it. Element 0 of txSQL is the split statement, which must contain the
   * input case table as "SCHEMA"."TABLE". The text before that name becomes the select part, the
   * text after it is appended as written, and the table itself is replaced by the runtime variable
   * v_2d_view. Elements 1 and up must be StringBuffers. When the table name is absent, a bare
   * Exception is thrown.
   */
  private void processResults(
    CodeGenContext codeGenContext, 
    Vector txSQL, 
    StringBuffer trainDataCurForLoop,
    boolean isTest) 
      throws Exception
  {
    ComplexDataStructure inputDescriptor = 
       codeGenContext.getActivity().findPreviousTransformStepOutput(this);

    String caseSchema = inputDescriptor.getCaseSchema();
    String caseTable  = inputDescriptor.getCaseTable();
    String cas_stmt, get_tgt, qqq_col_name;
    StringBuffer tmp_statement;
    String buildDef = txSQL.elementAt(0).toString();
    int v_FromLoc =  -1;
    // Each part is wrapped in double quotes with the case held by the descriptor, so only a split
    // statement that quotes schema and table exactly this way matches.
    String qualifiedTblName = "\"" + caseSchema + "\"" + 
                             ".\"" + caseTable + "\"";
    tmp_statement = new StringBuffer();
    if((v_FromLoc=buildDef.indexOf(qualifiedTblName))>=0) 
    {
        tmp_statement.append(buildDef.substring(0, v_FromLoc));
        get_tgt = buildDef.substring(v_FromLoc+
                qualifiedTblName.length(),buildDef.length());
        get_tgt = DM4JStringUtils.processQuotedName(get_tgt);
        qqq_col_name =  tmp_statement.toString();
        cas_stmt = DM4JStringUtils.stripDataSource(qqq_col_name) + " ";
        // Keeps the text after the first " AS " and then after the next newline, which drops a
        // CREATE header. For example, "CREATE TABLE T1 AS \nSELECT a FROM " gives "\nSELECT a FROM
        // " and then "SELECT a FROM ". Without " AS ", the whole prefix is kept. With " AS " but
        // no later newline, everything after " AS " is kept.
        int matchIndex = cas_stmt.indexOf(" AS ");
        if (matchIndex != -1) {
           cas_stmt = cas_stmt.substring(matchIndex+4, cas_stmt.length());
           matchIndex = cas_stmt.indexOf("\n");
           if (matchIndex != -1) {
             cas_stmt = cas_stmt.substring(matchIndex+1, cas_stmt.length());
           }
        }
        // The escaped select text is cut into pieces of at most 32700 characters, and each piece
        // becomes its own quoted ls_append literal.
        ArrayList list = DM4JStringUtils.chopString(
               DM4JStringUtils.escapeSingleQuotesForSQL(cas_stmt), 32700);
        trainDataCurForLoop.append(
            "  v_tmp_lstmt.ub := 0; -- initialize \n");
        // The ub counter of v_tmp_lstmt is reset before each statement. The new name from
        // create_new_temp_table_name goes through ADD_TEMP_TABLE with v_tempTables before the
        // CREATE TABLE text is built.
        trainDataCurForLoop.append(
        "  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n"+
        "  ls_append(v_tmp_lstmt, 'CREATE TABLE ');\n"+
        "  ls_append(v_tmp_lstmt, v_2d_temp_view);\n"+
        "  ls_append(v_tmp_lstmt, ' AS ');\n");
        trainDataCurForLoop.append(
        "  ls_append(v_tmp_lstmt, ' ( ');\n");
        for(int ii=0;ii<list.size();ii++)
        {
         trainDataCurForLoop.append(
          "  ls_append(v_tmp_lstmt, '"+list.get(ii)+"');\n");
        }
        // v_2d_view takes the place of the quoted case table, so the generated statement reads
        // from whatever view that variable holds when the script runs. get_tgt follows it as a
        // literal.
        trainDataCurForLoop.append(
          "  ls_append(v_tmp_lstmt, v_2d_view);\n"+
          "  ls_append(v_tmp_lstmt, '"+get_tgt+"');\n");

        trainDataCurForLoop.append(
        "  ls_append(v_tmp_lstmt, ' ) ');\n");
        trainDataCurForLoop.append(
          "  create_table_from_query(v_tmp_lstmt);\n");

        // Store the generated view in v_2d_view_test or v_2d_view_build
        if (isTest) {
          trainDataCurForLoop.append(
            "  v_2d_view_test := v_2d_temp_view;\n");
        }
        else
          trainDataCurForLoop.append(
            "  v_2d_view_build := v_2d_temp_view;\n");

        trainDataCurForLoop.append("\n");

        // Starts at 1 because element 0 was the split statement. ii is also the PL/SQL collection
        // index, so entry ii reads from v_txn_views(ii) and is saved into the same slot of the
        // build or test collection.
        for(int ii=1;ii<txSQL.size();ii++){
          // Unlike the split statement, each transformation's text is emitted as one literal
          // without chopping.
          cas_stmt = DM4JStringUtils.escapeSingleQuotesForSQL(
            ((StringBuffer) txSQL.get(ii)).toString());
          cas_stmt = DM4JStringUtils.stripDataSource(cas_stmt) + " ";
          trainDataCurForLoop.append(
                 "  v_tmp_lstmt.ub := 0; -- initialize\n"+
                 "  v_txn_temp_views(" + ii +") := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n"+
                 "  ls_append(v_tmp_lstmt, 'CREATE TABLE ');\n"+
                 "  ls_append(v_tmp_lstmt, v_txn_temp_views(" + ii + "));\n"+
                 "  ls_append(v_tmp_lstmt, ' AS ');\n");

          String temp_string;
          int match_index = cas_stmt.indexOf(" AS ");
          if (match_index != -1) {
             temp_string = cas_stmt.substring(match_index+4, cas_stmt.length());
             match_index = temp_string.indexOf("\n");
             if (match_index != -1) {
               temp_string = temp_string.substring(match_index+1,temp_string.length());
             }
           } else {
             //No AS clause: assume the statement selects all
             //columns from the transformed view.
             temp_string =" SELECT * FROM ";
          }
                
         trainDataCurForLoop.append(
             "  ls_append(v_tmp_lstmt, ' ( ');\n"+
             "  ls_append(v_tmp_lstmt, \n"+
             "  '"+temp_string+"'\n"+
             "  ); \n"+
	     "  ls_append(v_tmp_lstmt, v_txn_views("+ii+"));\n"+
             "  ls_append(v_tmp_lstmt, ' ) ');\n");

         trainDataCurForLoop.append(
                "  create_table_from_query(v_tmp_lstmt);\n");
// test views go to v_txn_views_test, build views to v_txn_views_build
        if(isTest)
          trainDataCurForLoop.append(
                 "  v_txn_views_test("+ii+") := v_txn_temp_views("+ii+");\n");
        else
          trainDataCurForLoop.append(
                 "  v_txn_views_build("+ii+") := v_txn_temp_views("+ii+");\n");
         trainDataCurForLoop.append("\n"); 
        }
    }
    else
    {
      // Reached when the quoted case table name does not occur in the split statement. The
      // exception carries no message.
      throw new Exception();
    }
  }

  /**
   * Rebuilds the stratified split state and wizard with an extra true argument. It then pairs the
   * build and test code-generation arguments with their transformation SQL in two
   * StratifiedSplitResults, stored under "Split Build Output" and "Split Test Output". Returns an
   * empty table when the wizard is not finished and null after any failure, and the connection is
   * closed in either case.
   */
  public Hashtable launchStratifiedCodeGeneration(AbstractActivity activity)
  {
    Connection conn = null;
    TransformWizardState state = null;
    ComplexDataStructure inputDescriptor = activity.findPreviousTransformStepOutput(this);
    ComplexDataStructure inputSampledDescriptor = activity.findPreviousTransformSampledStepOutput(this);
    Hashtable CreateArgs = null;
    Hashtable buildTable = new Hashtable();
    Vector txSQL_build = null;
    Vector txSQL_test  = null;
    try 
    {
      BrowserContext context = 
         new BrowserContext(
           LaunchPoint.ACTIVITY_GUIDE, 
           activity, 
           inputDescriptor,
           inputSampledDescriptor,
           null);

      context.setStepOptions(this.getStepOptions());

      // The validations are cleared and shared with the context, as in design-time launchWizard.
      resetValidations();
      context.setValidations(getValidations());
      conn = DM4JConnectionManager.getDbConnection();
      state = new StratifiedSplitState(context, conn, true);
       StratifiedSplitWizard wiz =
         new StratifiedSplitWizard((StratifiedSplitState) state, false, true);

      if(state.isWizardFinished())
      {
            CreateArgs = state.getCodeGenCreateBuildArguments();
            Hashtable createTestArgs = state.getCodeGenCreateTestArguments();

            // The Vector is stored as returned. processStratifiedResults calls size on it, so it
            // must not be null.
            txSQL_build = state.getTxSQL("Split Build Output");

            StratifiedSplitResults results = new StratifiedSplitResults(CreateArgs, txSQL_build);
            buildTable.put("Split Build Output",results);  

            txSQL_test = state.getTxSQL("Split Test Output");

            results = new StratifiedSplitResults(createTestArgs, txSQL_test);
            buildTable.put("Split Test Output",results);
      }  
    } 
    catch (Exception ex) 
    {
        ex.printStackTrace();
        buildTable = null;
    }
    finally
    {
        try 
        {
            if (conn != null) { conn.close(); }
        }
        catch (Exception ex2) 
        {
            ex2.printStackTrace();
        }
    }
    return buildTable;
  }

  /**
   * Pairs the argument table for one split side with that side's transformation SQL.
   * processStratifiedResults reads ATTRIBUTE_LIST, TARGET_ATTR_VALUE and PERCENTAGE from args and
   * walks txDef from index 0.
   */
  class StratifiedSplitResults {
   Hashtable args;
   Vector txDef;

   StratifiedSplitResults(Hashtable args, Vector txSqlDefs){
     this.args = args;
     txDef = txSqlDefs;
   }
  }

   /**
    * Rebuilds the plain split state and wizard with an extra true argument. For each side it
    * returns a Vector whose element 0 is that side's split statement, st[0] for build and st[1]
    * for test, followed by the transformation SQL. getSQLStatements must therefore yield at least
    * two entries. Returns null when the wizard is not finished or anything fails.
    */
   public Hashtable launchCodeGeneration(AbstractActivity activity)
  {
    Connection conn = null;
    TransformWizardState state = null;
    ComplexDataStructure inputDescriptor = activity.findPreviousTransformStepOutput(this);
    ComplexDataStructure inputSampledDescriptor = activity.findPreviousTransformSampledStepOutput(this);
    Hashtable buildTable = null;
    try 
    {
      BrowserContext context = 
           new BrowserContext(
              LaunchPoint.ACTIVITY_GUIDE, 
              activity, 
              inputDescriptor,
              inputSampledDescriptor,
              null);

      context.setStepOptions(this.getStepOptions());

      resetValidations();
      context.setValidations(getValidations());
      conn = DM4JConnectionManager.getDbConnection();

      state = new SplitState(context, conn, true);
      SplitWizard wiz = new SplitWizard((SplitState) state, false, true);

      if(state.isWizardFinished())
      {
           StringBuffer[] st = state.getSQLStatements();
           buildTable = new Hashtable(st.length);
           Vector buildStatements = state.getTxSQL("Split Build Output");
           // A missing transformation list becomes an empty Vector, so the split statement can
           // still be inserted at index 0.
           if (buildStatements == null)
             buildStatements = new Vector();
           buildStatements.insertElementAt(st[0],0);
           buildTable.put("Split Build Output",buildStatements); 

           Vector testStatements = state.getTxSQL("Split Test Output");
           if (testStatements == null)
             testStatements = new Vector();
           testStatements.insertElementAt(st[1],0);
             buildTable.put("Split Test Output",testStatements);
        }  
    } 
    catch (Exception ex) 
    {
        ex.printStackTrace();
        buildTable = null;
    }
    finally
    {
        try 
        {
            if (conn != null) { conn.close(); }
        }
        catch (Exception ex2) 
        {
            ex2.printStackTrace();
        }
    }
    return buildTable;
  }

  /**
   * Emits PL/SQL for one side of a stratified split. A temp table is filled by
   * GENERATE_STRATIFIED_SQL over v_2d_view and stored in v_2d_view_build or v_2d_view_test, then
   * one temp table is created per entry of txDef. isTest picks both the comparison operator and
   * the target variables.
   */
  private void processStratifiedResults(
    StratifiedSplitResults results,
    StringBuffer trainDataCurForLoop,
    boolean isTest) throws Exception
  {
          String cas_stmt, temp_string;

          StringBuffer querySet;
          Vector targetValues;
          String TargetAttributeValue;
          Double percentage;

          // The casts require ATTRIBUTE_LIST to be a Vector of Strings, TARGET_ATTR_VALUE a String
          // and PERCENTAGE a Double. A wrong type throws ClassCastException, and a missing
          // attribute list fails at size below.
          targetValues   = (Vector)results.args.get("ATTRIBUTE_LIST");
          TargetAttributeValue   =
                                  (String) results.args.get("TARGET_ATTR_VALUE");
          percentage   = (Double)
                                                   results.args.get("PERCENTAGE");

          querySet = new StringBuffer();

          // Each value is wrapped in double quotes inside a SQL string literal, and items are
          // joined by a comma and a line break. The pp check leaves no separator after the last
          // item, so YES and NO give '"YES"', then a line break, then '"NO"'. An empty list yields
          // TARGET_VALUES_LIST().
          for(int pp=0;pp<targetValues.size();pp++){
            querySet.append("'\"" + 
                 DM4JStringUtils.escapeSingleQuotesForSQL((String) targetValues.get(pp)) + "\"'");
            if (pp < targetValues.size()-1)
              querySet.append(",\n");
          }

          trainDataCurForLoop.append(
               "  v_tmp_lstmt.ub := 0; -- initialize\n"+
               "  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n"
          );

          StringBuffer targetSet = new  StringBuffer("'\"" + 
                 DM4JStringUtils.escapeSingleQuotesForSQL(TargetAttributeValue) + "\"'");
          // MessageFormat fills in {0} values list, {1} target attribute, {2} percentage and {3}
          // comparison operator. The percentage is passed as a string so MessageFormat does not
          // apply the default locale's number pattern to it.
          String tempStatement = MessageFormat.format(
	                "GENERATE_STRATIFIED_SQL(" +
                        "v_2d_temp_view, v_2d_view, TARGET_VALUES_LIST({0}), {1}, {2}, {3} )",
				  new Object[]{
				      querySet.toString(),
				      targetSet.toString(),
				      String.valueOf(percentage),
				      "'" + ((isTest)?" >= ":" < ")+ "'" 
					}
			     );
          // With target CLASS and percentage 60.0 on the build side, the appended call is
          // GENERATE_STRATIFIED_SQL(v_2d_temp_view, v_2d_view, TARGET_VALUES_LIST(...), '"CLASS"',
          // 60.0, ' < ' ). The same arguments on the test side give ' >= ' instead. The pattern
          // contains no single quotes, so MessageFormat inserts the quoted arguments as they are.
          trainDataCurForLoop.append("ls_append(v_tmp_lstmt, " + tempStatement + ");\n");
          //Now create the TABLE
          trainDataCurForLoop.append(
              "  create_table_from_query(v_tmp_lstmt);\n");

          // Store the generated view in v_2d_view_test or v_2d_view_build
          if (isTest) {
            trainDataCurForLoop.append(
              "  v_2d_view_test := v_2d_temp_view;\n");
          } else {
            trainDataCurForLoop.append(
              "  v_2d_view_build := v_2d_temp_view;\n");
          }
          trainDataCurForLoop.append("\n");
          
          // txDef holds only transformation SQL. jj starting at 0 therefore maps to the 1-based
          // index ii used for v_txn_views and the build or test collections.
          for(int jj=0;jj<results.txDef.size();jj++){
            int ii = jj + 1;
            // Entries must be StringBuffers. Each one passes through stripDataSource and then
            // processQuotedName.
            cas_stmt = ((StringBuffer) results.txDef.get(jj)).toString();
            cas_stmt = DM4JStringUtils.stripDataSource(cas_stmt) + " ";  
            cas_stmt = DM4JStringUtils.processQuotedName(cas_stmt);
            trainDataCurForLoop.append(
                 "  v_tmp_lstmt.ub := 0; -- initialize\n"+
                 "  v_txn_temp_views(" + ii +") := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n"+
                 "  ls_append(v_tmp_lstmt, 'CREATE TABLE ');\n"+
                 "  ls_append(v_tmp_lstmt, v_txn_temp_views(" + ii + "));\n"+
                 "  ls_append(v_tmp_lstmt, ' AS ');\n");
            // Same header stripping as in processResults: the text after the first " AS " and its
            // next newline, or " SELECT * FROM " when there is no " AS ".
            int match_index = cas_stmt.indexOf(" AS ");
            if (match_index != -1) {
               temp_string = cas_stmt.substring(match_index+4, cas_stmt.length());
               match_index = temp_string.indexOf("\n");
               if (match_index != -1) {
                 temp_string = temp_string.substring(match_index+1,temp_string.length());
               }
             } else {
               temp_string =" SELECT * FROM ";
            }

           trainDataCurForLoop.append(
                "  ls_append(v_tmp_lstmt, ' ( ');\n"+
                "  ls_append(v_tmp_lstmt, \n"+
                "  '"+temp_string+"'\n"+
                "  ); \n"+
	           "  ls_append(v_tmp_lstmt, v_txn_views("+ii+"));\n"+
                "  ls_append(v_tmp_lstmt, ' ) ');\n");

           trainDataCurForLoop.append(
                "  create_table_from_query(v_tmp_lstmt);\n");
          // test views go to v_txn_views_test, build views to v_txn_views_build
          if(isTest)
            trainDataCurForLoop.append(
                "  v_txn_views_test("+ii+") := v_txn_temp_views("+ii+");\n");
          else
            trainDataCurForLoop.append(
                "  v_txn_views_build("+ii+") := v_txn_temp_views("+ii+");\n");
           trainDataCurForLoop.append("\n");
          }
          /* end processing txDef */
  }
}
