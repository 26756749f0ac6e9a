/*
 * Configures how a text column of a data-mining activity is turned into term features, keeps the
 * database structures the configuration produces, drops them again on reset, and writes the PL/SQL
 * that performs the transformation into generated code. launchWizard runs the text wizard on a
 * fresh connection and copies its output, explain and mapping descriptors into this step.
 * launchOptionsDialog counts the input cases and then lets the user edit the same
 * ODMrTextStepOptions. reset drops every database object the step still references. generateCode
 * reads those options, the activity's tables and the model's transparency tables, and writes a
 * text index, term tables and, for builds, a mapping table into the shared code templates. Both UI
 * paths open and close their own connection; failures end up either in an error dialog or as a
 * validation entry.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.AbstractTestActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.viewer.activity.ODMrTextDialog;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.codegen.CodeTemplate;
import oracle.dmt.dm4j.datasources.CaseCountDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.ODMrTextState;
import oracle.dmt.dm4j.wizard.transforms.ODMrTextWizard;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * State is two Table references and two descriptors, all of which reset() drops from the database
 * before clearing them. The options object installed by the constructor is cast to
 * ODMrTextStepOptions in every method that reads options.
 */
public class ODMrTextStep extends AbstractTransformationStep {
   
    /**
     * Assigned through setCreateAsTable; reset() drops the table it names by schema and name, then
     * sets the field back to null.
     */
    Table _createAsTable = null;
    /**
     * Assigned through setFeatureTable and handled by reset() the same way as _createAsTable.
     */
    Table _featureTable = null;

    /**
     * Set from the wizard state when launchWizard finishes; reset() asks the descriptor to drop
     * its own objects and then clears the field.
     */
    ComplexDataStructure _explainOutputDataDescriptor = null;
    /**
     * Set and cleared on the same path as the explain descriptor, one step after it in both
     * launchWizard and reset().
     */
    ComplexDataStructure _mappingOutputDataDescriptor = null;

    public ODMrTextStep() {
        // The title is read from the activity resource bundle; generateCode writes it into the
        // Start and End marker lines of the generated code.
        _title = BrowserUtils.getActivityBundleInstance().getString("TEXT_STEP_TITLE"); 

        // The casts to ODMrTextStepOptions in launchOptionsDialog, launchWizard and generateCode
        // rely on this options type; installing a different AbstractStepOptions subclass would
        // make those casts throw ClassCastException.
        AbstractStepOptions stepOptions = new ODMrTextStepOptions();
        setStepOptions(stepOptions);
    }
    
    public ComplexDataStructure getExplainOutputDataDescriptor() {
        return _explainOutputDataDescriptor;
    }

    /**
     * The setter stores the given reference as is; launchWizard passes the wizard's descriptor,
     * and reset() passes null after a successful drop.
     */
    public void setExplainOutputDataDescriptor(ComplexDataStructure dataDescriptor) {
        _explainOutputDataDescriptor = dataDescriptor;
    }

    public ComplexDataStructure getMappingOutputDataDescriptor() {
        return _mappingOutputDataDescriptor;
    }

    public void setMappingOutputDataDescriptor(ComplexDataStructure dataDescriptor) {
        _mappingOutputDataDescriptor = dataDescriptor;
    }
    
    /**
     * Counts the cases of the input table under a progress bar, shows the options dialog on this
     * step's options and, unless it is cancelled, stores the activity through a background task
     * that has its own progress bar. Any exception on that path is kept in anyException and
     * reported once in an error dialog. The method has no return value, so a caller cannot tell
     * whether the user saved, cancelled or hit an error.
     */
    public void launchOptionsDialog(AbstractActivity activity) {
        
        Connection connection = null;
        Exception anyException = null;
        String caseSchema = "";
        String caseTable = "";
        Iterator tpIter = null;
        Table table = null;
        ComplexDataStructure odmInputDataDescriptor = null;
        ProgressBar progressBar = null;
        ComplexDataStructure sampledInputDataDescriptor = null;
        // This local is captured by the local SaveOptionThread class, so under Java's rules it
        // must stay effectively final; it is never reassigned.
        AbstractActivity storeActivity = activity;

        try {
            // The previous step's output supplies the schema and table whose rows are counted. If
            // this lookup or the getters below throw, control goes to the outer catch before any
            // connection is opened, and the error is still shown to the user.
            odmInputDataDescriptor = activity.findPreviousTransformStepOutput(this);
            sampledInputDataDescriptor = activity.findPreviousTransformSampledStepOutput(this);
            caseSchema = odmInputDataDescriptor.getCaseSchema();
            caseTable = odmInputDataDescriptor.getCaseTable();

            // The inner try owns the connection, and its finally closes it on every path,
            // including the early return after a cancelled dialog.
            try {
                
                // Set up the context.
                BrowserContext context = 
                        new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, 
                                           activity, 
                                           odmInputDataDescriptor, 
                                           sampledInputDataDescriptor,
                                           null);

                context.setStepOptions(getStepOptions());

                // Let's get a database connection.  
                connection = DM4JConnectionManager.getDbConnection();

                anyException = null;
                                       
                // The options are read and updated in place, so the values set here and by the
                // dialog are exactly what the activity stores below.
                ODMrTextStepOptions odmrStepOptions = (ODMrTextStepOptions)getStepOptions();

                DatabaseMetadata databaseMetadata = null;
                
                // Compute the caseCount.
            
                CaseCountDataSource caseCountDataSource = new CaseCountDataSource(connection, caseSchema, caseTable);
                // The data source is both the progress bar's task and holds a reference back to
                // the bar, which lets it report progress and completion while the count runs.
                progressBar = new ProgressBar(BrowserFrame.getMainFrame(), "", caseCountDataSource, true, true);
                caseCountDataSource.setProgressBar(progressBar);
                progressBar.start("", "");
                // Waiting here ensures the count and any exception are ready to read on the next
                // lines.
                progressBar.waitUntilDone();
                // A failure inside the count is held by the data source instead of thrown;
                // rethrowing it sends control to the catch below, so the options dialog is never
                // shown with a wrong case count.
                if (caseCountDataSource.getException() != null) {
                    throw caseCountDataSource.getException();
                }
                
                // Case count and activity type are put on the options before the dialog is
                // constructed on those same options.
                odmrStepOptions.setCaseCount(caseCountDataSource.getCaseCount());
                odmrStepOptions.setActivityType(activity.getType());
                
                // Display the options dialog.
                ODMrTextDialog odmrTextDialog = 
                    new ODMrTextDialog(new DM4JDialog(BrowserFrame.getMainFrame()),
                                       odmrStepOptions, 
                                       getIsComplete());
                    
                // A cancelled dialog ends the method here with nothing stored; the inner finally
                // still closes the connection.
                if (odmrTextDialog.isCancelled()) {
                    return;
                }
                
                // Save changes to the activity.
                class SaveOptionThread extends LongRunningProcess {
                    
                    public SaveOptionThread() {
                        super();
                    }
                    
                    /**
                     * Body of the save task. A failure from store() is kept with setException
                     * rather than thrown, and the caller reads it after starting the bar.
                     */
                    public void run() {
                        try {
                            storeActivity.store();
                        } catch (Exception e) {
                            setException(e);
                        } finally {
                            // Being in finally, the bar is told the task ended even when store()
                            // throws.
                            getProgressBar().setDoneStatus();
                        }
                    }
                }
                
                // The bar is attached to the task before start because run() calls
                // getProgressBar() in its finally block; without it that call would find no bar.
                SaveOptionThread runnable = new SaveOptionThread();
                ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(), 
                                                 DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"),
                                                 runnable, true);
                runnable.setProgressBar(pb);
                // The bar is started with the localized saving message and an empty second
                // message.
                pb.start(DM4JResourceUtilities.getActivityUIString("ACTIVITY_SAVING"), "");
                
                // An exception saved by the task is reported through the same error dialog as the
                // other failures.
                if (runnable.getException() != null) {
                    anyException = runnable.getException();
                }
                            
            } catch (Exception e) {
                // Catches failures from connecting, counting, the dialog and starting the save, so
                // each is reported the same way.
                anyException = e;
            } finally {
                try {
                    if (connection != null) 
                        connection.close();
                } catch (Exception f) {
                    // A failure while closing the connection is only printed to the console; it
                    // never reaches the error dialog.
                    f.printStackTrace();
                }
            }
        } catch (Exception e) {
            anyException = e;
        } 
        // Only the one recorded exception is reported, by its localized message. The dialog has
        // the browser's full name as title and an error icon, and the method then returns.
        if (anyException != null) {
            String msg = anyException.getLocalizedMessage();
            JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), 
                                         msg, 
                                         DM4JVersion.getFullBrowserName(), 
                                         JOptionPane.CLOSED_OPTION, 
                                         JOptionPane.ERROR_MESSAGE, 
                                         null, null, null);
            return;
        }
    }
    
    /**
     * Runs the text wizard on a fresh connection. When the user finishes, it copies the wizard's
     * three output descriptors into this step, marks the step complete and stores the activity.
     * isRerun controls validation tracking: a first run collects the wizard's validations, a rerun
     * gives the wizard an empty list and clears the step's list after success. Returns whether the
     * wizard finished.
     */
    public boolean launchWizard(AbstractActivity activity, boolean isRerun) {
        Connection connection = null;
        ProgressBar progressBar = null;
        ComplexDataStructure sampledInputDataDescriptor = null;
        ComplexDataStructure odmInputDataDescriptor = null;
        BrowserFrame mainFrame = BrowserFrame.getMainFrame();
        ResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
        String odmCaseSchema;
        String odmCaseTable;
        Exception anyException = null;
        boolean isCompleted = false;
                                       
        // These lookups run before the try, so an unchecked exception raised here propagates to
        // the caller instead of becoming a validation entry.
        odmInputDataDescriptor = activity.findPreviousTransformStepOutput(this);
        sampledInputDataDescriptor = activity.findPreviousTransformSampledStepOutput(this);

        // The previous step must already have an output descriptor; its case schema and table are
        // read outside the try as well.
        odmCaseSchema = odmInputDataDescriptor.getCaseSchema();
        odmCaseTable = odmInputDataDescriptor.getCaseTable();

        try {   
            
            // Set up the context.
            BrowserContext context = 
                    new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, 
                                       activity, 
                                       odmInputDataDescriptor, 
                                       sampledInputDataDescriptor,
                                       null);
            
            // The wizard sees the same options object this step holds, so what the user sets in
            // the wizard is what generateCode later reads.
            context.setStepOptions(getStepOptions());

            // Set up the validations.
            if (!isRerun) {
                // First run: the step's validations are cleared and its own list is given to the
                // context. A rerun hands the wizard a new empty Vector, so the step's list is not
                // touched while the wizard runs.
                resetValidations();
                context.setValidations(getValidations());
            } else {
                context.setValidations(new Vector<StateValidation>());
            }

            // Let's get a database connection.  
            connection = DM4JConnectionManager.getDbConnection();
            
            // Get activity options.
            ODMrTextStepOptions stepOptions = (ODMrTextStepOptions)getStepOptions();

            DatabaseMetadata databaseMetadata = null;
            
            // Show the wizard.
            ODMrTextState wizardState = new ODMrTextState(context, connection);
            // Completion and all outputs are read back from wizardState once this constructor call
            // returns.
            ODMrTextWizard wizard = new ODMrTextWizard(wizardState, isRerun);
            
            isCompleted = wizardState.isWizardFinished();
            if (isCompleted) {
                // The step is marked complete before the descriptors are copied, and all of them
                // come from the same finished state.
                setIsComplete(true);
                setOutputDataDescriptor(wizardState.getOutputDataDescriptor());
                // These are the two structures reset() later drops, so they must be recorded here
                // for a later reset to remove them.
                setExplainOutputDataDescriptor(wizardState.getExplainOutputDataDescriptor());
                setMappingOutputDataDescriptor(wizardState.getMappingOutputDataDescriptor());
                // On a first run the wizard's validation results replace the step's list; on a
                // rerun the list is cleared instead.
                if (!isRerun) {
                     setValidations(wizardState.getValidations());
                } else {
                     resetValidations();
                }
                // The activity is stored after the fields are set, so the new descriptors and
                // completion flag are saved. If store() throws, the catch records the error, but
                // isCompleted is already true, so the method still returns true.
                activity.store();
            } else {
                // An unfinished first run still saves the wizard's validation results; an
                // unfinished rerun changes nothing and stores nothing.
                if (!isRerun) {
                     setValidations(wizardState.getValidations());
                    activity.store();
                }
            }
        } catch (Exception e) {
            try {
                // Unexpected failures become an ABNORMAL_FAILURE validation carrying the exception
                // instead of propagating; a failure while adding that entry is only printed.
                getValidations().add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e)); 
            } catch (Exception f) {
                f.printStackTrace();
            }
        } finally {
            // The connection is closed on every path, including after a failure; a close error is
            // only printed.
            try {
                if (connection != null) 
                    connection.close();
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
        // False after a cancelled wizard or an exception thrown before the finished flag was read.
        return isCompleted;
    }

    public String getDescription() {
      // The instruction text comes from the activity resource bundle under a fixed key.
      return BrowserUtils.getActivityBundleInstance().getString("TEXT_STEP_INSTRUCTIONS"); 
    }

     /**
      * Drops each database object the step still references, clears the matching field, then
      * resets the superclass state. Each drop has its own try so one failure does not stop the
      * others; when a drop throws, its setter is skipped and the field keeps its old value. If no
      * connection can be obtained, all four drops are skipped, but super.reset() still runs.
      */
     public void reset() {
        Connection connection = null;
        
        try {
            connection = DM4JConnectionManager.getDbConnection();
        
            // Drop any existing output table.
            try {
                ComplexDataStructure outputDataStructure = getExplainOutputDataDescriptor();
                if (outputDataStructure != null) {
                    // The descriptor drops its own objects using the shared connection.
                    outputDataStructure.drop(connection);
                }
                // Reached only after a successful drop, or when the descriptor was already null.
                setExplainOutputDataDescriptor(null);
            } catch (Exception e) {
                // Ignore any errors.
            }
            try {
                ComplexDataStructure outputDataStructure = getMappingOutputDataDescriptor();
                if (outputDataStructure != null) {
                    outputDataStructure.drop(connection);
                }
                setMappingOutputDataDescriptor(null);
            } catch (Exception e) {
                // Ignore any errors.
            }
                    
            try {
                if (getCreateAsTable() != null) {
                    // Dropped by the schema and name held on the Table, through the same
                    // connection as the descriptors.
                    DatabaseMetadata.dropTable(connection, getCreateAsTable().getSchema(), getCreateAsTable().getName());
                }
                setCreateAsTable(null);
            } catch (Exception e) {
                // Ignore any errors.
            }
            try {
                if (getFeatureTable() != null) {
                    // The feature table is handled like the create-as table: drop by schema and
                    // name, then clear.
                    DatabaseMetadata.dropTable(connection, getFeatureTable().getSchema(), getFeatureTable().getName());
                }
                setFeatureTable(null);
            } catch (Exception e) {
                // Ignore any errors.
            }
        } catch (Exception e) {
            // Ignore any errors.
        } finally {
            // The close is guarded on its own, so a close failure cannot keep super.reset() below
            // from running.
            if (null != connection) {
               try {
                   connection.close();
               } catch (Exception f) {
                   // Ignore any errors.
               }
            }
        }
        
        // Called last, after the connection is closed, and reached on every path because every
        // exception above is caught.
        super.reset();
    }
    
    public void setFeatureTable(Table featureTable) {
        _featureTable = featureTable;
    }
    
    public Table getFeatureTable() {
        return _featureTable;
    }
    
    public void setCreateAsTable(Table createAsTable) {
        _createAsTable = createAsTable;
    }
    
    public Table getCreateAsTable() {
        return _createAsTable;
    }
    
    /**
     * Writes text-transformation PL/SQL for build, test and apply activities and puts it in place
     * of the <DATA TRANSFORMATIONS> placeholder in the body template. Unlike generateCode, it
     * writes term definitions into a temporary table named by v_term_definitions instead of the
     * model's feature table, ignores transactional mappings and transparency tables, and writes
     * the preference and feature-preparation code for every activity type.
     */
    public void generateCode_old(CodeGenContext context) throws Exception {
        StringBuffer buf = new StringBuffer();
        AbstractActivity activity = context.getActivity();
        // Each flag is computed once from the activity type; below, isBuild, isTest and isApply
        // are tested in that order, so the first true one picks the input code.
        boolean isApply = ActivityType.isApplyActivity(context.getActivity().getType());
        boolean isBuild = ActivityType.isBuildActivity(context.getActivity().getType());
        boolean isTest = ActivityType.isTestActivity(context.getActivity().getType());
        boolean isClassification = ActivityType.isClassificationActivity(context.getActivity().getType());
        boolean isRegression = ActivityType.isRegressionActivity(context.getActivity().getType());
        
        try {
            buf.setLength(0);
            // The marker line carries the step title, and the matching End line closes this step's
            // block in the generated code.
            buf.append("  ----- Start: " + getTitle() + " Transformation -----\n");
 
            // Get any necessary values.
            Column textColumn = activity.getTextColumn();
            String textColumnName = textColumn.getName();
            String textColumnDataType = textColumn.getDataType();
            
            ODMrTextStepOptions odmrStepOptions = (ODMrTextStepOptions)getStepOptions();
            boolean useMultilingualLexer = odmrStepOptions.getUseMultilexer();
            // An option equal to this localized label, ignoring case, counts as not set; any other
            // value is written as schema.name after its keyword.
            String notApplicableString = ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE");
            
            String ctxIndexParams = "";
            
            // Parameters are appended in a fixed order: datastore, lexer, wordlist, storage,
            // stoplist, filter, section group. Each entry starts with a space, so they concatenate
            // into one clause.
            if (!odmrStepOptions.getDataStoreName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" DATASTORE " + odmrStepOptions.getDataStoreSchema() + "." + odmrStepOptions.getDataStoreName());
            }
            
            if (!odmrStepOptions.getLexerName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" LEXER " + odmrStepOptions.getLexerSchema() + "." + odmrStepOptions.getLexerName());
            }
            
            if (!odmrStepOptions.getWordListName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" WORDLIST " + odmrStepOptions.getWordListSchema() + "." + odmrStepOptions.getWordListName());
            }
            
            if (!odmrStepOptions.getStorageName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" STORAGE " + odmrStepOptions.getStorageSchema() + "." + odmrStepOptions.getStorageName());
            }

            String stoplistSchemaName = odmrStepOptions.getStoplistSchema();
            if (!odmrStepOptions.getStoplistName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" STOPLIST " + odmrStepOptions.getStoplistSchema() + "." + odmrStepOptions.getStoplistName());
            }
            
            String filterSchemaName = odmrStepOptions.getFilterSchema();
            if (!odmrStepOptions.getFilterName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" FILTER " + odmrStepOptions.getFilterSchema() + "." + odmrStepOptions.getFilterName());
            }

            String sectionGroupSchemaName = odmrStepOptions.getSectionSchema();
            if (!odmrStepOptions.getSectionName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" SECTION GROUP " + odmrStepOptions.getSectionSchema() + "." + odmrStepOptions.getSectionName());
            }
            
            // CLOB text gets only a language column; BLOB text also names format and charset
            // columns; any other data type gets neither, even with the multilexer on.
            if (useMultilingualLexer && textColumnDataType.equalsIgnoreCase("CLOB")) {
                ctxIndexParams = ctxIndexParams + " LANGUAGE COLUMN LANGUAGE ";
            }
            
            if (useMultilingualLexer && textColumnDataType.equalsIgnoreCase("BLOB")) {
                ctxIndexParams = ctxIndexParams + " LANGUAGE COLUMN LANGUAGE FORMAT COLUMN FORMAT CHARSET COLUMN CHARACTERSET ";
            }

            // Copy the input into a temporary table for the text index.
            String tempTableName = null;
            if (isBuild) {
                // If the split step is skipped the input is a view,
                // so it is copied into a table first.
                if (isClassification || isRegression) {
                    // The generated IF tests at runtime whether a split step produced a build
                    // table. When it did not, the input view is copied into a new table, which
                    // then serves as both the text input and the test input. Otherwise the split's
                    // build table is indexed directly.
                    buf.append("  IF (v_2d_view_build IS NULL) THEN  -- split step is skipped, so the input is a view\n" + 
                               "    v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" +
                               "    execute immediate 'create table ' || v_2d_temp_view || ' as select * from ' || v_2d_view;\n" +
                               "    v_2d_txt_view := v_2d_temp_view;\n" + 
                               "    v_2d_view_test := v_2d_temp_view;\n" +
                               "  ELSE\n" +
                               "    v_2d_txt_view := v_2d_view_build;\n" + 
                               "  END IF;\n");                                  
                } else {
                    // Other builds always copy v_2d_view into a new temporary table, and the text
                    // index is created on that copy.
                    buf.append("  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" + 
                               "  execute immediate 'create table ' || v_2d_temp_view || ' as select * from ' || v_2d_view;\n" + 
                               "  v_2d_txt_view := v_2d_temp_view;\n");
                }
                // Build and test code names temporaries through v_tempTables, apply code through
                // tempTables; each must match a variable in its surrounding template.
                tempTableName = "v_tempTables";
            } else if (isTest) {
                buf.append("  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" + 
                           "  execute immediate 'create table ' || v_2d_temp_view || ' as select * from ' || v_2d_view;\n" + 
                           "  v_2d_txt_view := v_2d_temp_view;\n");
                tempTableName = "v_tempTables";
            } else if (isApply) {
                // Materialize the view into a table and point
                // v_2d_view to the new table.
                buf.append("  v_2d_txt_view := ADD_TEMP_TABLE(tempTables, create_new_temp_table_name('DM$T'));\n" + 
                           "  v_tmp_lstmt.ub := 0; -- initialize\n" +
                           "  ls_append(v_tmp_lstmt, 'CREATE TABLE ');\n" +
                           "  ls_append(v_tmp_lstmt, v_2d_txt_view);\n" +
                           "  ls_append(v_tmp_lstmt, ' AS ');\n" +
                           "  ls_append(v_tmp_lstmt, ' ( ');\n" +
                           "  ls_append(v_tmp_lstmt, 'SELECT * FROM ');\n" +
                           "  ls_append(v_tmp_lstmt, v_2d_view);\n" +
                           "  ls_append(v_tmp_lstmt, ' ) ');\n" +
                           "  create_table_from_query(v_tmp_lstmt);\n" +
                           "  v_2d_view.ub := 0; -- initialize\n" + 
                           "  ls_append(v_2d_view, v_2d_txt_view);\n");
                tempTableName = "tempTables";
            }
            
            buf.append("\n");
            // The content index name comes from ADD_TEMP_TABLE over the list named by
            // tempTableName. ctxIndexParams is spliced between doubled single quotes so it stays a
            // string literal inside the execute immediate text.
            buf.append("  v_content_index := ADD_TEMP_TABLE(" + tempTableName + ", create_new_temp_table_name('DM$T', 25));\n" +
                       "  execute immediate 'CREATE INDEX ' || v_content_index || ' ON ' || v_2d_txt_view || ' (" + textColumnName + ") INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS(''" + ctxIndexParams + "'')';\n");
            buf.append("\n");

            Integer maxTerms = odmrStepOptions.getMaximumTerms();
            Integer maxFeatures = odmrStepOptions.getMaximumDistinctFeatures();
            boolean useThemes = odmrStepOptions.getUseThemesAsFeatures();
            boolean useTokens = odmrStepOptions.getUseRegularTokensAsFeatures();
            boolean useStemming = odmrStepOptions.getUseStemmedTokensAsFeatures();
            Integer memSize = odmrStepOptions.getMemorySize();
            // The preference is named through ADD_TEMP_TABLE like the tables, created as
            // SVM_CLASSIFIER, and dropped with ctx_ddl.drop_preference once feature_prep has used
            // it.
            buf.append("  v_content_index_pref := ADD_TEMP_TABLE(" + tempTableName + ", create_new_temp_table_name('DM$T'));\n" + 
                       "  ctx_ddl.create_preference(v_content_index_pref,'SVM_CLASSIFIER');\n\n");

            // Numeric limits are written only when set and positive; for example, maxTerms 50
            // writes MAX_DOCTERMS 50, while null or 0 writes no line.
            if (maxTerms != null && maxTerms.intValue() > 0) {
                buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'MAX_DOCTERMS', " + maxTerms.intValue() + ");\n");
            }

            if (maxFeatures != null && maxFeatures.intValue() > 0) {
                buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'MAX_FEATURES', " + maxFeatures.intValue() + ");\n");
            }

            // The three feature-source flags are always written, each as the quoted literal 'TRUE'
            // or 'FALSE'.
            buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'THEME_ON', " + (useThemes ? "'TRUE'" : "'FALSE'") + ");\n");
            buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'TOKEN_ON', " + (useTokens ? "'TRUE'" : "'FALSE'") + ");\n");
            buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'STEM_ON', " + (useStemming ? "'TRUE'" : "'FALSE'") + ");\n");

            if (memSize != null && memSize.intValue() > 0) {
                buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'MEMORY_SIZE', " + memSize.intValue() + ");\n");
            }

            buf.append("\n");
            // The rows returned by feature_prep are grouped by sequence_id and attribute_id, and
            // the sum is divided by the count to average duplicates; for example, values 0.2 and
            // 0.4 for one pair become 0.3. An index on sequence_id is then added to the result.
            buf.append("  v_category_temp_table := ADD_TEMP_TABLE(" + tempTableName + ", create_new_temp_table_name('DM$T'));\n" +
                       "  execute immediate 'create table ' || v_category_temp_table || ' (id number, cid number)';\n" +
                       "  v_term_final_table := ADD_TEMP_TABLE(" + tempTableName + ", create_new_temp_table_name('DM$T'));\n" + 
                       "  v_term_definitions := ADD_TEMP_TABLE(" + tempTableName + ", create_new_temp_table_name('DM$T'));\n" + 
                       "  execute immediate 'create table ' || v_term_final_table || ' as\n" + 
                       "               select sequence_id, attribute_id, sum(value)/count(attribute_id) as value\n" +
                       "               from table(drvodm.feature_prep(''' || v_content_index || ''',\n" + 
                       "                                              ''' || '" + ActivityUtils.getCaseIdName() + "' || ''',\n" +
                       "                                              ''' || v_category_temp_table || ''',\n" +
                       "                                              ''id'', ''cid'', ''' || v_term_definitions || ''', ''' || v_content_index_pref || '''))\n" +
                       "               group by sequence_id, attribute_id';\n" + 
                       "  v_term_final_table_index := ADD_TEMP_TABLE(" + tempTableName + ", create_new_temp_table_name('DM$T'));\n" + 
                       "  execute immediate 'create index ' || v_term_final_table_index || ' on ' || v_term_final_table || '(sequence_id)';\n" + 
                       "  ctx_ddl.drop_preference(v_content_index_pref);\n\n");

            // Only classification and regression builds score test data, and only when a test
            // table and a test metric are present at runtime.
            if (isBuild && (isClassification || isRegression)) {
                buf.append("  IF (v_2d_view_test IS NOT NULL AND test_metric_name IS NOT NULL) THEN\n");
                // A test input that differs from the indexed build input gets its own index and
                // term table, computed against the same v_term_definitions; otherwise the build
                // term table is reused for test.
                buf.append("    IF (v_2d_view_test != v_2d_txt_view) THEN \n" +
                           "      v_2d_txt_view := v_2d_view_test;\n" +
                           "      v_content_index := ADD_TEMP_TABLE(" + tempTableName + ", create_new_temp_table_name('DM$T', 25));\n" +
                           "      execute immediate 'CREATE INDEX ' || v_content_index || ' ON ' || v_2d_txt_view || ' (" + textColumnName + ") INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS(''" + ctxIndexParams + "'')';\n" +                   
                           "      v_term_final_table_test := ADD_TEMP_TABLE(" + tempTableName + ", create_new_temp_table_name('DM$T'));\n" + 
                           "      execute immediate 'create table ' || v_term_final_table_test || ' as\n" + 
                           "                 select sequence_id, attribute_id, sum(value)/count(attribute_id) as value\n" +
                           "                  from table(drvodm.feature_prep(''' || v_content_index || ''',\n" + 
                           "                                                 ''' || '" + ActivityUtils.getCaseIdName() + "' || ''',\n" +
                           "                                                 ''' || v_term_definitions || '''))\n" +
                           "                  group by sequence_id, attribute_id';\n\n" +
                           "      v_term_final_table_index := ADD_TEMP_TABLE(" + tempTableName + ", create_new_temp_table_name('DM$T'));\n" + 
                           "      execute immediate 'create index ' || v_term_final_table_index || ' on ' || v_term_final_table_test || '(sequence_id)';\n" +
                           "    ELSE\n" +
                           "      v_term_final_table_test := v_term_final_table;\n" +
                           "    END IF;\n" +
                           "  END IF;\n");  
            }
                
            // The text ends with the placeholder again, so after it replaces the placeholder in
            // the body template a later step can still insert its code after this one.
            buf.append("  ----- End: " + getTitle() + " Transformation -----\n\n");
            buf.append("<DATA TRANSFORMATIONS>");
            CodeTemplate.updateBodyTemplate(context.getTemplates(), "<DATA TRANSFORMATIONS>", buf.toString());
        } catch (Exception e) {
            // The stack trace is printed and the same exception is rethrown, so the caller still
            // sees the failure.
            e.printStackTrace();
            throw e;
        }
    }
        
    /**
     * Writes this step's PL/SQL into the body template: it copies the input into a table, builds a
     * text index on the text column, and turns the indexed text into averaged term values. Builds
     * also create the feature definitions and a term-to-text mapping table, plus separate test
     * terms when a split is present; test and apply reuse the model's feature table. Finally, the
     * feature and mapping table names found in the model's transparency tables are quoted and
     * written into the header and body placeholders, or NULL when none are found.
     */
    public void generateCode(CodeGenContext context) throws Exception {
        StringBuffer buf = new StringBuffer();
        AbstractActivity activity = context.getActivity();
        boolean isApply = ActivityType.isApplyActivity(context.getActivity().getType());
        boolean isBuild = ActivityType.isBuildActivity(context.getActivity().getType());
        boolean isTest = ActivityType.isTestActivity(context.getActivity().getType());
        boolean isClassification = ActivityType.isClassificationActivity(context.getActivity().getType());
        boolean isRegression = ActivityType.isRegressionActivity(context.getActivity().getType());
        // Both names stay null for a model with no transparency tables, which leads to NULL
        // defaults at the end.
        String featureTableName = null;
        String mappingTableName = null;

        try {
            buf.setLength(0);
            buf.append("  ----- Start: " + getTitle() + " Transformation -----\n");
 
            // Get any necessary values.
            Column textColumn = activity.getTextColumn();
            String textColumnName = textColumn.getName();
            String textColumnDataType = textColumn.getDataType();
            
            ODMrTextStepOptions odmrStepOptions = (ODMrTextStepOptions)getStepOptions();
            boolean useMultilingualLexer = odmrStepOptions.getUseMultilexer();
            String notApplicableString = ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE");
            
            String ctxIndexParams = "";
            
            // Example: with only lexer S.LEX set, a CLOB column and the multilexer on, the
            // parameters become " LEXER S.LEX LANGUAGE COLUMN LANGUAGE ", spliced quoted into
            // every CREATE INDEX this method writes.
            if (!odmrStepOptions.getDataStoreName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" DATASTORE " + odmrStepOptions.getDataStoreSchema() + "." + odmrStepOptions.getDataStoreName());
            }
            
            if (!odmrStepOptions.getLexerName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" LEXER " + odmrStepOptions.getLexerSchema() + "." + odmrStepOptions.getLexerName());
            }
            
            if (!odmrStepOptions.getWordListName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" WORDLIST " + odmrStepOptions.getWordListSchema() + "." + odmrStepOptions.getWordListName());
            }
            
            if (!odmrStepOptions.getStorageName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" STORAGE " + odmrStepOptions.getStorageSchema() + "." + odmrStepOptions.getStorageName());
            }

            String stoplistSchemaName = odmrStepOptions.getStoplistSchema();
            if (!odmrStepOptions.getStoplistName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" STOPLIST " + odmrStepOptions.getStoplistSchema() + "." + odmrStepOptions.getStoplistName());
            }
            
            String filterSchemaName = odmrStepOptions.getFilterSchema();
            if (!odmrStepOptions.getFilterName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" FILTER " + odmrStepOptions.getFilterSchema() + "." + odmrStepOptions.getFilterName());
            }

            String sectionGroupSchemaName = odmrStepOptions.getSectionSchema();
            if (!odmrStepOptions.getSectionName().equalsIgnoreCase(notApplicableString)) {
                ctxIndexParams += (" SECTION GROUP " + odmrStepOptions.getSectionSchema() + "." + odmrStepOptions.getSectionName());
            }
            
            if (useMultilingualLexer && textColumnDataType.equalsIgnoreCase("CLOB")) {
                ctxIndexParams = ctxIndexParams + " LANGUAGE COLUMN LANGUAGE ";
            }
            
            if (useMultilingualLexer && textColumnDataType.equalsIgnoreCase("BLOB")) {
                ctxIndexParams = ctxIndexParams + " LANGUAGE COLUMN LANGUAGE FORMAT COLUMN FORMAT CHARSET COLUMN CHARACTERSET ";
            }

            Table table;
            String txnName = null;
            Connection con;
            
            // Find the transactional table that maps the text column, if any.
            for (Iterator iter = context.getActivity().getTables().iterator(); iter.hasNext();) {
                table = (Table)iter.next();
                ArrayList mappings = table.getTxnMappings();
                for (int i = 0; i < mappings.size(); i++) {
                    Mapping mapping = ((Mapping)mappings.get(i));
                    if (mapping.getName().equals(textColumnName) &&  mapping.getMiningType().equals("text")) {
                        txnName = table.getFullName();
                        break;
                    }
                }
            }

            // Stays v_tempTables for build and test; the apply branch switches it to tempTables.
            String tableName = "v_tempTables";
            
            String index;

            if (isBuild) {
                if (txnName != null) {
                    // getTxnDataPos maps the table's full name to its slot in the generated
                    // arrays; for example, slot 2 makes the code copy v_txn_views(2) into
                    // v_txn_temp_views(2).
                    index = Integer.toString(context.getTxnDataPos(txnName));
                    // The copied transactional data becomes the text input, and v_txt_test is
                    // NULL, so the test branch below reuses the build terms.
                    buf.append("  v_txn_temp_views(" + index + ") := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" +
                               "  execute immediate 'create table ' || v_txn_temp_views(" + index + ") || ' as select * from ' || v_txn_views(" + index + ");\n" +
                               "  v_txt_build := v_txn_temp_views(" + index + ");\n" +
                               "  v_txt_test := NULL;\n"); 
                } else if (isClassification || isRegression) {
                    // The output of the split step is either a table or a view.
                    buf.append("  IF (v_2d_view_build IS NULL) THEN  -- split step is skipped, so the input is a view\n" + 
                               "    v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" +
                               "    execute immediate 'create table ' || v_2d_temp_view || ' as select * from ' || v_2d_view;\n" +
                               "    v_2d_view := v_2d_temp_view;\n" +
                               "    v_txt_build := v_2d_temp_view;\n" + 
                               "    v_txt_test := NULL;\n" +
                               "  ELSE\n" +
                               "    v_txt_build := v_2d_view_build;\n" + 
                               "    v_txt_test := v_2d_view_test;\n" +
                               "  END IF;\n");                                  
                } else {
                    // The input of the model is a table or view
                    // but we need a table so we create one.
                    buf.append("  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" + 
                               "  execute immediate 'create table ' || v_2d_temp_view || ' as select * from ' || v_2d_view;\n" +  
                               "  v_2d_view := v_2d_temp_view;\n" +
                               "  v_txt_build := v_2d_temp_view;\n" +
                               "  v_txt_test := NULL;\n");
                }
            } else if (isTest) {
                if (txnName != null) {
                    index = Integer.toString(context.getTxnDataPos(txnName));
                    // Test activities only need a text input table; v_txt_test is not written on
                    // this path, and no test-specific terms are generated.
                    buf.append("  v_txn_temp_views(" + index + ") := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" +
                               "  execute immediate 'create table ' || v_txn_temp_views(" + index + ") || ' as select * from ' || v_txn_views(" + index + ");\n" +  
                               "  v_txt_build := v_txn_temp_views(" + index + ");\n");
                } else {
                    buf.append("  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" + 
                               "  execute immediate 'create table ' || v_2d_temp_view || ' as select * from ' || v_2d_view;\n" +  
                               "  v_txt_build := v_2d_temp_view;\n");
                }
            } else if (isApply) {
                // The non-transactional input is always materialized, and v_2d_view is pointed at
                // the copy. When a transactional table maps the text column, a second table is
                // created from its v_txn_views slot and v_txt_build is reassigned to it, so the
                // index is built on the transactional data.
                buf.append("  v_txt_build := ADD_TEMP_TABLE(tempTables, create_new_temp_table_name('DM$T'));\n" + 
                           "  v_tmp_lstmt.ub := 0; -- initialize\n" +
                           "  ls_append(v_tmp_lstmt, 'CREATE TABLE ');\n" +
                           "  ls_append(v_tmp_lstmt, v_txt_build);\n" +
                           "  ls_append(v_tmp_lstmt, ' AS ');\n" +
                           "  ls_append(v_tmp_lstmt, ' ( ');\n" +
                           "  ls_append(v_tmp_lstmt, 'SELECT * FROM ');\n" +
                           "  ls_append(v_tmp_lstmt, v_2d_view);\n" +
                           "  ls_append(v_tmp_lstmt, ' ) ');\n" +
                           "  create_table_from_query(v_tmp_lstmt);\n" +
                           "  v_2d_view.ub := 0; -- initialize\n" + 
                           "  ls_append(v_2d_view, v_txt_build);\n");
          
                if (txnName != null) {
                        index = Integer.toString(context.getTxnDataPos(txnName));
                        buf.append("  v_txt_build := ADD_TEMP_TABLE(tempTables, create_new_temp_table_name('DM$T'));\n" + 
                                   "  v_tmp_lstmt.ub := 0; -- initialize\n" +
                                   "  ls_append(v_tmp_lstmt, 'CREATE TABLE ');\n" +
                                   "  ls_append(v_tmp_lstmt, v_txt_build);\n" +
                                   "  ls_append(v_tmp_lstmt, ' AS ');\n" +
                                   "  ls_append(v_tmp_lstmt, ' ( ');\n" +
                                   "  ls_append(v_tmp_lstmt, 'SELECT * FROM ');\n" +
                                   "  ls_append(v_tmp_lstmt, v_txn_views(" + index + "));\n" +
                                   "  ls_append(v_tmp_lstmt, ' ) ');\n" +
                                   "  create_table_from_query(v_tmp_lstmt);\n");                
                }
                tableName = "tempTables";
            }
            
            buf.append("\n");
            // The index is always created on v_txt_build, whichever branch above assigned it.
            buf.append("  v_content_index := ADD_TEMP_TABLE(" + tableName + ", create_new_temp_table_name('DM$T', 25));\n" +
                       "  execute immediate 'CREATE INDEX ' || v_content_index || ' ON ' || v_txt_build || ' (" + textColumnName + ") INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS(''" + ctxIndexParams + "'')';\n");
            buf.append("\n");

            // Look up the feature and mapping tables among the
            // model's transparency tables.
            String modelName = null;
            // A build takes the model name from its build step's output. An activity that is
            // neither build nor apply is cast to AbstractTestActivity, which throws
            // ClassCastException for any other type.
            if (isBuild) {
                modelName = activity.findBuildStep().getOutputMiningName(); 
            } else if (isApply) {
                modelName = ((AbstractApplyActivity)activity).getModelName(); 
            } else {
                modelName = ((AbstractTestActivity)activity).getModelName();
            }
            con = DM4JConnectionManager.getDbConnection();
            // Transparency tables are looked up by model name under a separate connection; a null
            // result leaves both names null.
            Hashtable transparencyTables = DMEMetadata.getInstance().getTransparencyTables(con, null, modelName);
            if (transparencyTables != null)  {
                // The two names are read under the fixed keys XTFEA and XTMAP.
                featureTableName = (String)transparencyTables.get("XTFEA");
                mappingTableName = (String)transparencyTables.get("XTMAP");
            } 
            try {
                if (con != null) 
                    con.close();
            } catch (Exception f) {
                f.printStackTrace();
            }

            // Only builds create the preference and category table, because only they define
            // features; test and apply reuse the definitions stored in feature_table.
            if (isBuild) {
                Integer maxTerms = odmrStepOptions.getMaximumTerms();
                Integer maxFeatures = odmrStepOptions.getMaximumDistinctFeatures();
                boolean useThemes = odmrStepOptions.getUseThemesAsFeatures();
                boolean useTokens = odmrStepOptions.getUseRegularTokensAsFeatures();
                boolean useStemming = odmrStepOptions.getUseStemmedTokensAsFeatures();
                Integer memSize = odmrStepOptions.getMemorySize();
                buf.append("  v_content_index_pref := ADD_TEMP_TABLE(" + tableName + ", create_new_temp_table_name('DM$T'));\n" + 
                           "  ctx_ddl.create_preference(v_content_index_pref,'SVM_CLASSIFIER');\n\n");

                if (maxTerms != null && maxTerms.intValue() > 0) {
                    buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'MAX_DOCTERMS', " + maxTerms.intValue() + ");\n");
                }

                if (maxFeatures != null && maxFeatures.intValue() > 0) {
                    buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'MAX_FEATURES', " + maxFeatures.intValue() + ");\n");
                }

                buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'THEME_ON', " + (useThemes ? "'TRUE'" : "'FALSE'") + ");\n");
                buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'TOKEN_ON', " + (useTokens ? "'TRUE'" : "'FALSE'") + ");\n");
                buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'STEM_ON', " + (useStemming ? "'TRUE'" : "'FALSE'") + ");\n");

                if (memSize != null && memSize.intValue() > 0) {
                    buf.append("  ctx_ddl.set_attribute(v_content_index_pref,'MEMORY_SIZE', " + memSize.intValue() + ");\n");
                }

                buf.append("\n");
                // Besides the averaged term table, a build passes feature_table to feature_prep to
                // receive the term definitions, then creates mapping_table with each distinct
                // attribute_id and its text from drvodm.feature_explain, indexed on attribute_id.
                // feature_table and mapping_table are PL/SQL variables whose defaults are the
                // placeholders filled at the end of this method.
                buf.append("  v_category_temp_table := ADD_TEMP_TABLE(" + tableName + ", create_new_temp_table_name('DM$T'));\n" +
                           "  execute immediate 'create table ' || v_category_temp_table || ' (id number, cid number)';\n" +
                           "  v_term_final_table := ADD_TEMP_TABLE(" + tableName + ", create_new_temp_table_name('DM$T'));\n" + 
                           "  execute immediate 'create table ' || v_term_final_table || ' as\n" + 
                           "               select sequence_id, attribute_id, sum(value)/count(attribute_id) as value\n" +
                           "               from table(drvodm.feature_prep(''' || v_content_index || ''',\n" + 
                           "                                              ''' || '" + ActivityUtils.getCaseIdName() + "' || ''',\n" +
                           "                                              ''' || v_category_temp_table || ''',\n" +
                           "                                              ''id'', ''cid'', ''' || feature_table || ''', ''' || v_content_index_pref || '''))\n" +
                           "               group by sequence_id, attribute_id';\n" + 
                           "  v_term_final_table_index := ADD_TEMP_TABLE(" + tableName + ", create_new_temp_table_name('DM$T', 25));\n" + 
                           "  execute immediate 'create index ' || v_term_final_table_index || ' on ' || v_term_final_table || '(sequence_id)';\n" + 
                           "  execute immediate 'create table ' || mapping_table || ' as select distinct a.attribute_id, b.text from ' || v_term_final_table || ' a, table(drvodm.feature_explain(''' || feature_table || ''')) b where a.attribute_id = b.id';\n" +
                           "  v_mapping_table_index := ADD_TEMP_TABLE(" + tableName + ", create_new_temp_table_name('DM$T', 25));\n" +
                           "  execute immediate 'create index ' || v_mapping_table_index || ' on ' || mapping_table || '(attribute_id)';\n" +
                           "  ctx_ddl.drop_preference(v_content_index_pref);\n\n");

                // At runtime, a present test metric and test table give test data its own index
                // and terms computed against the build's feature_table; a present metric without a
                // test table reuses the build term table.
                if (isClassification || isRegression) {
                    buf.append("  IF (test_metric_name IS NOT NULL) THEN\n" +
                               "    IF (v_txt_test IS NOT NULL) THEN\n" +
                               "      v_content_index := ADD_TEMP_TABLE(" + tableName + ", create_new_temp_table_name('DM$T', 25));\n" +
                               "      execute immediate 'CREATE INDEX ' || v_content_index || ' ON ' || v_txt_test || ' (" + textColumnName + ") INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS(''" + ctxIndexParams + "'')';\n" +                   
                               "      v_term_final_table_test := ADD_TEMP_TABLE(" + tableName + ", create_new_temp_table_name('DM$T'));\n" + 
                               "      execute immediate 'create table ' || v_term_final_table_test || ' as\n" + 
                               "                 select sequence_id, attribute_id, sum(value)/count(attribute_id) as value\n" +
                               "                  from table(drvodm.feature_prep(''' || v_content_index || ''',\n" + 
                               "                                                 ''' || '" + ActivityUtils.getCaseIdName() + "' || ''',\n" +
                               "                                                 ''' || feature_table || '''))\n" +
                               "                  group by sequence_id, attribute_id';\n" + 
                               "      v_term_final_table_index := ADD_TEMP_TABLE(" + tableName + ", create_new_temp_table_name('DM$T', 25));\n" + 
                               "      execute immediate 'create index ' || v_term_final_table_index || ' on ' || v_term_final_table_test || '(sequence_id)';\n" +
                               "    ELSE\n" +
                               "      v_term_final_table_test := v_term_final_table;\n" +
                               "    END IF;\n" +
                               "  END IF;\n\n");  
                }
            } else {
                // Test and apply call feature_prep with only the index, the case id name and
                // feature_table, so terms are mapped onto features the build already defined.
                buf.append("  v_term_final_table := ADD_TEMP_TABLE(" + tableName + ", create_new_temp_table_name('DM$T'));\n" + 
                           "  execute immediate 'create table ' || v_term_final_table || ' as\n" + 
                           "               select sequence_id, attribute_id, sum(value)/count(attribute_id) as value\n" +
                           "               from table(drvodm.feature_prep(''' || v_content_index || ''',\n" + 
                           "                                              ''' || '" + ActivityUtils.getCaseIdName() + "' || ''',\n" +
                           "                                              ''' || feature_table || '''))\n" +
                           "               group by sequence_id, attribute_id';\n" + 
                           "  v_term_final_table_index := ADD_TEMP_TABLE(" + tableName + ", create_new_temp_table_name('DM$T', 25));\n" + 
                           "  execute immediate 'create index ' || v_term_final_table_index || ' on ' || v_term_final_table || '(sequence_id)';\n");
            }
                
            buf.append("  ----- End: " + getTitle() + " Transformation -----\n\n");
            // The placeholder is appended again so that it survives the replacement and later
            // steps can still be inserted.
            buf.append("<DATA TRANSFORMATIONS>");
            CodeTemplate.updateBodyTemplate(context.getTemplates(), "<DATA TRANSFORMATIONS>", buf.toString());           
            
            // Example: a name O'X becomes 'O''X' after doubling the quotes and wrapping, ready to
            // stand as a SQL string literal; with no name the unquoted NULL is used.
            String featureTableForTemplate = "NULL";
            if (featureTableName != null) {
                // Escape single quotes and quote the name for SQL.
                featureTableName = DM4JStringUtils.getReplacedString(featureTableName, "'", "''");
                featureTableName = DM4JStringUtils.addSingleQuotes(featureTableName);
                featureTableForTemplate = featureTableName;
            }
            // The same value goes into both the header and the body placeholders.
            CodeTemplate.updateHdrTemplate(context.getTemplates(), "<feature_table_name default>", featureTableForTemplate);
            CodeTemplate.updateBodyTemplate(context.getTemplates(), "<feature_table_name default>", featureTableForTemplate);
            
            String mappingTableForTemplate = "NULL";
            if (mappingTableName != null) {
                // Escape single quotes and quote the name for SQL.
                mappingTableName = DM4JStringUtils.getReplacedString(mappingTableName, "'", "''");
                mappingTableName = DM4JStringUtils.addSingleQuotes(mappingTableName);
                mappingTableForTemplate = mappingTableName;
            }
            // The mapping table name gets the same quoting and NULL default as the feature table
            // name.
            CodeTemplate.updateHdrTemplate(context.getTemplates(), "<mapping_table_name default>", mappingTableForTemplate);
            CodeTemplate.updateBodyTemplate(context.getTemplates(), "<mapping_table_name default>", mappingTableForTemplate);

        } catch (Exception e) {
            // The stack trace is printed and the exception is rethrown unchanged for the caller to
            // handle.
            e.printStackTrace();
            throw e;
        }
    }

    public boolean getIsEnabled() {
        // When the global text-mining switch is off, the step is disabled whatever the superclass
        // would return; otherwise the superclass decides.
        if (BrowserFrame.isDisabledTextMining()) {
            return false;
        } else {
            return super.getIsEnabled();
        }
    }

}
