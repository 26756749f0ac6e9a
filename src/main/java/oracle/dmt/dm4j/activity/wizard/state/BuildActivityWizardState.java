/*
 * Holds the state of the wizard that builds a mining activity, and turns that state into a stored
 * activity when the wizard finishes. finish() hands a StoreThread to a ProgressBar. The thread
 * reads the data, data-usage, name, target-value and finish step states, builds the input data
 * structures and cost matrices, and stores the activity in m_activity. After progressBar.start
 * returns, finish checks three cases in order: a recorded exception, a user cancel, which drops
 * what the activity created, or success, which may start the activity and select it in the
 * browser. invalidateFurtherSteps marks later dependent steps inconsistent when an earlier step
 * changes.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.CostMatrix;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityFactory;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.AssociationRulesActivity;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.ABNBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.DecisionTreeBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.GLMCBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.NaiveBayesBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMCBuildStepOptions;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Maintains state for the build activity wizard.
 */
public class BuildActivityWizardState extends WizardState
{
  /** Activity that was created or modified */
  private AbstractActivity m_activity = null;

  /** Name of the created or modified activity */
  private String m_activityName = null;

  /** comment of the created or modified activity */
  private String m_activityComment = null;

  /**
   * Vector of the tables used for the 2D data source and other transaction
   * tables.
   */
  private Vector m_tables = new Vector();

  /**
   * Returns null in every case, so this state proposes no default model name.
   */
  public String getDefaultModelName()
  {
    return null;
  }

  /**
   * Synchronizes the wizard state changes with the database changes.
   * 
   * @param  param  Argument required by the method
   * @param  taskMonitor wizard step state
   * @return  true if the event has been processed
   */
  public boolean synchronize(Vector param, WizardStepState taskMonitor)
  {
    // Returns false unconditionally, so no synchronization event is ever reported as processed.
    return false;
  }

  /**
   * Creates a new BuildActivityWizard state.
   * 
   * @param browserContext browser context
   * @param connection connection
   */
  public BuildActivityWizardState(BrowserContext browserContext, 
                                  Connection connection)
  {
    // The connection must be an OraConnection, because it is cast to get the underlying database
    // connection for the superclass. Any other Connection type throws ClassCastException here.
    super(browserContext, ((OraConnection) connection).getDatabaseConnection());
  }
    
  /**
   * Returns the activity type
   * 
   * @return ActivityType the activity type
   */
  public ActivityType getActivityType()
  {
    // Reads the type from the model step on every call, so it always reflects the current
    // selection on that step rather than a cached value.
    return ((ModelState) getStep(ActivityStepType.MODEL_STEP)).getActivityType();
  }

  /**
   * Invoked when the wizard is created. Does nothing.
   * 
   * @exception  Exception  Thrown if an error occurred creating the wizard
   */
  public void construct() throws Exception
  {
  }

  /**
   * Marks the steps after the given step that depend on it as inconsistent.
   * 
   * @param type the step to use for invalidating dependent steps
   * @exception Exception if an error occurs
   */
  protected void invalidateFurtherSteps(StepType type) throws Exception
  {

    // Walks the step keys in wizard order and invalidates only the steps that come after the given
    // type. Loaded dependents become INCONSISTENT: MODEL affects TXN_DATA and DATA, DATA affects
    // RELATED_TABLES and DATA_USAGE, RELATED_TABLES affects DATA_USAGE, and DATA_USAGE affects
    // TARGET_VALUE. Example: for DATA_STEP with order MODEL, DATA, RELATED_TABLES, DATA_USAGE,
    // TARGET_VALUE, FINISH, the steps RELATED_TABLES, DATA_USAGE and FINISH are marked, and
    // TARGET_VALUE is not.
    Vector steps = getStepKeys();
    WizardStepState wizardState;
    boolean doInvalidation = false;

    for (StepType nextType : (Vector<StepType>) steps)
    {

      wizardState = getStep(nextType);

      // The comparison uses reference identity. If the type is not among the keys, doInvalidation
      // never turns true and nothing is marked.
      if (nextType == type)
      {

        /* Start invalidating after this step */
        doInvalidation = true;
      }
      else if (doInvalidation)
      {

        if (ActivityStepType.MODEL_STEP == type)
        {

          if (ActivityStepType.TXN_DATA_STEP == nextType)
          {
            // UNLOADED steps are skipped so that a step the user never opened stays unloaded
            // instead of being flagged. The same guard repeats in every branch below.
            if (wizardState.getState() != StepStateType.UNLOADED)
              wizardState.setState(StepStateType.INCONSISTENT);
          }

          if (ActivityStepType.DATA_STEP == nextType)
          {
            if (wizardState.getState() != StepStateType.UNLOADED)
              wizardState.setState(StepStateType.INCONSISTENT);
          }
        }
        if (ActivityStepType.DATA_STEP == type)
        {

          if (ActivityStepType.RELATED_TABLES_STEP == nextType)
          {
            if (wizardState.getState() != StepStateType.UNLOADED)
              wizardState.setState(StepStateType.INCONSISTENT);
          }

          if (ActivityStepType.DATA_USAGE_STEP == nextType)
          {
            if (wizardState.getState() != StepStateType.UNLOADED)
              wizardState.setState(StepStateType.INCONSISTENT);
          }
        }

        if (ActivityStepType.RELATED_TABLES_STEP == type)
        {
          if (ActivityStepType.DATA_USAGE_STEP == nextType)
          {
            if (wizardState.getState() != StepStateType.UNLOADED)
              wizardState.setState(StepStateType.INCONSISTENT);
          }
        }

        if (ActivityStepType.DATA_USAGE_STEP == type)
        {
          if (ActivityStepType.TARGET_VALUE_STEP == nextType)
          {
            if (wizardState.getState() != StepStateType.UNLOADED)
              wizardState.setState(StepStateType.INCONSISTENT);
          }
        }

        // The finish step is invalidated whatever the source step is, as long as it comes after
        // that step and has been loaded.
        if (ActivityStepType.FINISH_STEP == nextType)
        {
          if (wizardState.getState() != StepStateType.UNLOADED)
            wizardState.setState(StepStateType.INCONSISTENT);
        }

      }
    }
  }

  /**
   * Adds a table to the list of transaction tables for the data source.
   * 
   * @param table table to add
   */
  private void addTable(Table table)
  {
    // Duplicates and nulls are accepted here. Duplicates are removed only later, when the list is
    // copied into a LinkedHashSet for the activity.
    m_tables.add(table);
  }

  /**
   * Adds a collection of tables to the list of transaction tables for the data
   * source.
   * 
   * @param tables tables to add
   */
  private void addTables(Vector tables)
  {
    // A null collection is ignored, so a data-usage step without tables adds nothing.
    if (tables == null)
      return;

    for (Table table : (Vector<Table>) tables)
    {

      addTable(table);
    }
  }

  /**
   * Clears the list of all transaction tables for the data source.
   */
  private void clearAllTables()
  {
    m_tables.clear();
  }

  /**
   * Inner class that runs as the progress bar's long-running process. It reads and writes the
   * enclosing state (m_tables, m_activity, name and comment), and it reports failure through
   * setException instead of throwing.
   */
  private class StoreThread extends LongRunningProcess
  {
    /**
     * Creates the activity from the wizard state and stores it.
     */
    @Override
    public void run()
    {
      // These are declared before the try so the catch block can drop the input descriptor and
      // remove cost matrices that were created before a failure.
      ComplexDataStructure inputDescriptor = null;
      ComplexDataStructure sampledInputDescriptor = null;
      Table buildCostMatrixTable = null;
      Table testCostMatrixTable = null;
      Connection con = null;
      java.sql.Connection connection = null;
      Table twoDDataSource = null;
      ArrayList txnDataSources = null;
      /* case table for non-AR activities */
      Table caseTable = null;
      /* case table for input 'sample', null for AR */
      Table sampledCaseTable = null;
      Column caseIdColumn = null;
      Column caseColumn = null;

      try
      {
        DataSourceState dsState = (DataSourceState) getStep(ActivityStepType.DATA_STEP);
        DataUsageState duState = (DataUsageState) getStep(ActivityStepType.DATA_USAGE_STEP);
        ActivityType type = getActivityType();

        // The table list is reset first, so tables from an earlier attempt do not build up when
        // finish runs again.
        clearAllTables();

        /* 2d source mapping + transactions for AR */
        if (type == ActivityType.ASSOCIATION_RULES)
        {
          /* this is actually the 2d source from the ARMappingCaseIDState */
          caseTable = ((ARMappingCaseIDState) getStep(ActivityStepType.TXN_MAPPING_STEP)).get2dDataSource();
          // For association rules, m_tables starts with the mapped 2D source followed by the
          // transaction table. The data-usage tables are appended after them.
          addTable(caseTable);
          Table txnTable = ((ARDataSourceState) getStep(ActivityStepType.TXN_DATA_STEP)).getTxData();
          addTable(txnTable);
        }
        else
        {
          caseTable = dsState.getCaseTable();
          sampledCaseTable = dsState.getSampledCaseTable();
          // A null unique identifier means no case id column was chosen. The non-AR path below
          // then generates a table that carries a case id.
          caseIdColumn = dsState.getUniqueIdentifier();
        }
        // Runs for both branches, so m_tables ends up holding the case or AR tables followed by
        // every table from the data-usage step.
        addTables(duState.getTables());

        Column targetColumn = duState.getTargetColumn();
        Table targetTable = duState.getTargetTable();
        Column textColumn = duState.getTextColumn();
        Table textTable = duState.getTextTable();
        boolean isSparse = duState.getSparseInputsExist();
        NameState nameState = (NameState) getStep(ActivityStepType.NAME_STEP);
        setActivityName(nameState.getActivityName().toString());
        setActivityComment(nameState.getActivityComment().toString());

        AbstractActivity activity = ActivityFactory.getInstance().createActivity(
            type);
        final String caseIdName = ActivityUtils.getCaseIdName();

        // Create an internal connection for Java API use.
        con = DM4JConnectionManager.getConnection();
        // Two connections are opened: con, the JDM connection, saves and removes cost matrices,
        // and connection, the JDBC connection, creates and drops tables. The finally block closes
        // both.
        connection = DM4JConnectionManager.getDbConnection();

        // For association rules only the full input descriptor is built, and
        // sampledInputDescriptor stays null.
        if (activity instanceof AssociationRulesActivity)
        {
          twoDDataSource = ((ARMappingCaseIDState) getStep(ActivityStepType.TXN_MAPPING_STEP)).get2dDataSource();
          ARDataSourceState ds = (ARDataSourceState) getStep(ActivityStepType.TXN_DATA_STEP);
          txnDataSources = ActivityUtils.createARTxnDataSources(connection,
              (AssociationRulesActivity) activity, ds.getTxData());
        }
        else
        {
          Vector tables = m_tables;
          // Copied before any replacement, so the case table in this list can later be swapped for
          // the sampled case table without touching m_tables.
          Vector sampledTables = new Vector(m_tables);
          /* case table and case id column used to build the data sources */
          Table sourceCaseTable = caseTable;
          Column sourceCaseIdColumn;
          // Without a unique identifier, a table with a generated case id is created from the case
          // table found in the list and swapped into a fresh copy of m_tables. It is also recorded
          // as the persisted case table. The old sampled table is then dropped and sampled again
          // from the new table, so the sample carries the same case id column.
          if (caseIdColumn == null)
          {
            Table newCaseTable = ActivityUtils.createTableWithCaseIdFromView(
                connection, ActivityUtils.findCaseTable(tables));
            sourceCaseTable = newCaseTable;
            /* re initialize the tables with the new case table */
            tables = new Vector(m_tables);
            ActivityUtils.findAndReplaceCaseTable(tables, newCaseTable);
            activity.setPersistedCaseTable(newCaseTable);
            sourceCaseIdColumn = newCaseTable.getColumnByName(ActivityUtils.getCaseIdName());

            DatabaseMetadata.dropTable(connection, sampledCaseTable.getSchema(),
                sampledCaseTable.getName());
            sampledCaseTable = ActivityUtils.createSampledTable(connection,
                sourceCaseTable, dsState.getSamplingType(), dsState
                    .getSamplingSize());
          }
          else
          {
            sourceCaseIdColumn = caseIdColumn;
          }

          // The full 2D source and the transaction sources are both built from the possibly
          // replaced table list and case table.
          twoDDataSource = ActivityUtils.create2dDataSource(connection, tables,
              caseIdName, sourceCaseTable, caseIdColumn);

          txnDataSources = ActivityUtils.createTxnDataSources(connection, tables,
              caseIdName, sourceCaseTable, sourceCaseIdColumn);

          // The sampled list gets the sampled case table in place of the case table, so the
          // sampled 2D source reads the sampled rows.
          ActivityUtils.findAndReplaceCaseTable(sampledTables,
              sampledCaseTable);

          // The sampled table is updated from whichever case table the full list now contains,
          // which may be the generated one.
          sampledCaseTable.update(ActivityUtils.findCaseTable(tables), true);

          Table twoDDataSource2 = ActivityUtils.create2dDataSource(
              connection, sampledTables, caseIdName, sampledCaseTable,
              caseIdColumn, true);

          // The sampled descriptor pairs the sampled 2D source with the same transaction sources
          // as the full descriptor.
          sampledInputDescriptor = ActivityUtils.createComplexDataStructure(
              twoDDataSource2, txnDataSources, caseIdName);
        }

        // Once created, this descriptor is what the catch block drops if any later step fails.
        inputDescriptor = ActivityUtils.createComplexDataStructure(twoDDataSource,
            txnDataSources, caseIdName);

        // The case column is looked up by the case id name in the 2D source's column map. It is
        // null if no such key exists.
        caseColumn = (Column) twoDDataSource.getColumns().get(caseIdName);

        activity.setInputDataDescriptor(inputDescriptor);
        activity.setSampledInputDataDescriptor(sampledInputDescriptor);

        activity.setTwodDataSource(twoDDataSource);
        activity.setName(getActivityName());
        activity.setComment(getActivityComment());
        activity.setCaseTable(caseTable);
        activity.setSampledCaseTable(sampledCaseTable);
        activity.setCaseColumn(caseColumn);
        activity.setUniqueIdentifier(caseIdColumn);
        // The LinkedHashSet removes duplicate tables and keeps their first-insertion order.
        activity.setTables(new LinkedHashSet<Table>(m_tables));
        activity.setTargetTable(targetTable);
        activity.setTargetColumn(targetColumn);
        activity.setTextColumn(textColumn);
        activity.setTextTable(textTable);
        // Sparse inputs add a missing-values step, and a chosen text column adds a text step. Both
        // are added before step options are copied below.
        if (isSparse)
          activity.addMissingValuesStep();
        if (textColumn !=null)
          activity.addTextStep();

        // If the user edited settings on the finish step, the options and enabled flags are copied
        // index by index from that step's build activity. This requires the build activity to have
        // at least as many steps as the new activity.
        FinishState finishState = (FinishState) getStep(ActivityStepType.FINISH_STEP);
        if (finishState.isSettingsChanged())
        {
          AbstractActivity tmpActivity = finishState.getBuildActivity();
          int numSteps = activity.getSteps().size();
          for (int i = 0; i < numSteps; i++)
          {
            AbstractStepOptions stepOptions = tmpActivity.getStep(i).getStepOptions();
            activity.getStep(i).setStepOptions(stepOptions);
            boolean isEnabled = tmpActivity.getStep(i).getIsEnabled();
            activity.getStep(i).setIsEnabled(isEnabled);
          }
          activity.setTargetValue(tmpActivity.getTargetValue());

          // Only these five classification types carry target priors, weights and cost matrices.
          if ((type == ActivityType.NAIVE_BAYES)
              || (type == ActivityType.ADAPTIVE_NAIVE_BAYES)
              || (type == ActivityType.SVM_CLASSIFICATION)
              || (type == ActivityType.GLM_CLASSIFICATION)
              || (type == ActivityType.DECISION_TREE))
          {
            activity.setTargetPriors(tmpActivity.getTargetPriors());

            TargetValueState targetState = (TargetValueState) getStep(ActivityStepType.TARGET_VALUE_STEP);
            if(type == ActivityType.NAIVE_BAYES)
            {
              // Naive Bayes build priors are set on the activity and also pushed into the edited
              // build step options.
              HashMap buildPrior = targetState.getBuildPrior();
              activity.setBuildPriors(buildPrior);
              NaiveBayesBuildStepOptions nbBuildStepOption = (NaiveBayesBuildStepOptions)(tmpActivity.findBuildStep().getStepOptions());
              nbBuildStepOption.setCurTargetPriors(buildPrior);
            }
            
            if (type == ActivityType.ADAPTIVE_NAIVE_BAYES )
            {
              HashMap buildPrior = targetState.getBuildPrior();
              activity.setBuildPriors(buildPrior);
              ABNBuildStepOptions adptNBayesBuildStepOption = (ABNBuildStepOptions)(tmpActivity.findBuildStep().getStepOptions());
              adptNBayesBuildStepOption.setCurTargetPriors(buildPrior);
            }
            else if(type == ActivityType.SVM_CLASSIFICATION)
            {
              // SVM stores class weights through setBuildPriors and in its build step options. GLM
              // below does the same.
              HashMap buildWeight = targetState.getBuildWeight();
              activity.setBuildPriors(buildWeight);
              SVMCBuildStepOptions svmcBuildStepOption = (SVMCBuildStepOptions)(tmpActivity.findBuildStep().getStepOptions());
              svmcBuildStepOption.setCurTargetWeights(buildWeight);             
            }
            else if(type == ActivityType.GLM_CLASSIFICATION)
            {
              HashMap buildWeight = targetState.getBuildWeight();
              activity.setBuildPriors(buildWeight);
              GLMCBuildStepOptions glmcBuildStepOption = (GLMCBuildStepOptions)(tmpActivity.findBuildStep().getStepOptions());
              glmcBuildStepOption.setCurTargetWeights(buildWeight);             
            }
            else if(type == ActivityType.DECISION_TREE)
            {
              
              // The decision-tree build cost matrix is saved as a named JDM object under a unique
              // generated name with prefix DM4J$ and suffix _C, replacing any object of that name.
              // The table is assigned before saving so that a failure removes it in the catch
              // block.
              CostMatrix costMatrix = targetState.getBuildCostMatrix(con);
              String cmTableName;
              cmTableName = ValidationUtil.createUniqueTableNameUsingRandom("DM4J$", connection,Integer.MAX_VALUE, "_C");
              buildCostMatrixTable = new Table();
              buildCostMatrixTable.setName(cmTableName);
              
              activity.setCurBuildCostMatrix(buildCostMatrixTable);
              con.saveObject(buildCostMatrixTable.getName(), costMatrix, true);
              DecisionTreeBuildStepOptions dTreeBuildStepOption = (DecisionTreeBuildStepOptions)(tmpActivity.findBuildStep().getStepOptions());
              dTreeBuildStepOption.setCurCostMatrix(buildCostMatrixTable.getName());

              activity.setUseBuildCostMatrix(tmpActivity.useBuildCostMatrix());
            }

            // The edited activity's test cost matrix is reused. Only when its name is null is a
            // new name generated and the matrix saved and written into the test step options.
            testCostMatrixTable = tmpActivity.getCurTestCostMatrix();
            ClassificationTestMetricStepOptions testStepOptions = (ClassificationTestMetricStepOptions)tmpActivity.findTestMetricStep().getStepOptions();
            if(testCostMatrixTable.getName()==null)
            {
                CostMatrix costMatrix = targetState.getTestCostMatrix(con, type);
                String cmTableName;
                cmTableName = ValidationUtil.createUniqueTableNameUsingRandom("DM4J$", connection,Integer.MAX_VALUE, "_C");
                testCostMatrixTable.setName(cmTableName);
                con.saveObject(cmTableName, costMatrix, true);
                testStepOptions.setCurCostMatrix(cmTableName);
            }

            activity.setCaseCount(tmpActivity.getCaseCount());
            activity.setCurTestCostMatrix(testCostMatrixTable);
            // Whether the test metric uses the cost matrix follows the edited test step's
            // weighted-score flag.
            activity.setUseTestCostMatrix(testStepOptions.isCurWeightedScore());
          }
        }
        else
        {
          // Without edited settings, the values come straight from the target value step.
          if ((type == ActivityType.NAIVE_BAYES)
              || (type == ActivityType.ADAPTIVE_NAIVE_BAYES)
              || (type == ActivityType.SVM_CLASSIFICATION)
              || (type == ActivityType.GLM_CLASSIFICATION)
              || (type == ActivityType.DECISION_TREE))
          {
            TargetValueState targetState = (TargetValueState) getStep(ActivityStepType.TARGET_VALUE_STEP);
            activity.setCaseCount(targetState.getTargetValuesDataSource().getCaseCount());
            
            // A target value is set only for a binary target.
            if(targetState.getBinaryClassIndicator() == true)
              activity.setTargetValue(targetState.getSelectedTargetValue());
                      
            activity.setTargetPriors(targetState.getTargetPrior());

            // Naive Bayes and adaptive Naive Bayes take build priors, SVM and GLM take build
            // weights, and a decision tree takes a saved build cost matrix.
            if( (type != ActivityType.NAIVE_BAYES) 
                && (type != ActivityType.ADAPTIVE_NAIVE_BAYES) )
            {
              if (type == ActivityType.SVM_CLASSIFICATION)
                activity.setBuildPriors(targetState.getBuildWeight());                
              else if(type == ActivityType.GLM_CLASSIFICATION)
                activity.setBuildPriors(targetState.getBuildWeight());
              else if(type == ActivityType.DECISION_TREE)
              {
                CostMatrix costMatrix = targetState.getBuildCostMatrix(con);
                buildCostMatrixTable = activity.getCurBuildCostMatrix();
                String cmTableName;
                // An existing build cost matrix name is reused. A new unique name is generated
                // only when the activity has none.
                if(buildCostMatrixTable == null)
                {
                  cmTableName = ValidationUtil.createUniqueTableNameUsingRandom("DM4J$", connection,Integer.MAX_VALUE, "_C");
                  buildCostMatrixTable = new Table();
                  buildCostMatrixTable.setName(cmTableName);
                  activity.setCurBuildCostMatrix(buildCostMatrixTable);
                }
                con.saveObject(buildCostMatrixTable.getName(), costMatrix, true);
              }
            }
            else
              activity.setBuildPriors(targetState.getBuildPrior());
            
            // A test cost matrix is saved for each of the five classification types, under an
            // existing name or a newly generated one.
            CostMatrix costMatrix = targetState.getTestCostMatrix(con, type);

            testCostMatrixTable = activity.getCurTestCostMatrix();
            String cmTableName;
            if(testCostMatrixTable == null)
            {
              cmTableName = ValidationUtil.createUniqueTableNameUsingRandom("DM4J$", connection,Integer.MAX_VALUE, "_C");
              testCostMatrixTable = new Table();
              testCostMatrixTable.setName(cmTableName);
              activity.setCurTestCostMatrix(testCostMatrixTable);
            }

            con.saveObject(testCostMatrixTable.getName(), costMatrix, true);
            // A single weighted-score flag drives both build and test cost usage, except that
            // decision trees always turn test cost usage off.
            boolean curWeightedScore = targetState.getWeightedScoreIndicator();
            activity.setUseBuildCostMatrix(curWeightedScore);
            if (type == ActivityType.DECISION_TREE)
              activity.setUseTestCostMatrix(false);
            else
              activity.setUseTestCostMatrix(curWeightedScore);
              
          }

          // initialize the default algorithm step for the activity
          activity.initDefaults();
        }

        // update the time stamp to when the activity was created
        activity.setTimestamp(new Date());

        // Store Activity into the db
        activity.store();

        // m_activity is set only after store succeeds, so finish sees null whenever storing failed
        // before this point.
        m_activity = activity;
        getProgressBar().setDoneStatus();

      }
      catch (Exception oraEx)
      {
        // The exception is recorded for finish to act on. Each cleanup below has its own try, so a
        // failure in one still lets the others run.
        setException(oraEx);
        getProgressBar().setDoneStatus();
        try
        {
          // delete dependant resources.
          if (inputDescriptor != null)
            inputDescriptor.drop(connection);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
        
        try
        {
          if(buildCostMatrixTable != null)
            con.removeObject(buildCostMatrixTable.getName(), NamedObject.costMatrix);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }

        try
        {
          if(testCostMatrixTable != null)
            con.removeObject(testCostMatrixTable.getName(), NamedObject.costMatrix);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }

      }
      finally
      {

        // Both connections are closed on success and on failure, and a close error is printed
        // rather than propagated.
        if (con != null)
        {
          try
          {
            // Close the JDM connection
            con.close();
          }
          catch (Exception oraEx)
          {
            oraEx.printStackTrace();
          }
        }

        if (connection != null)
        {
          try
          {
            // Close the JDBC connection
            connection.close();
          }
          catch (Exception oraEx)
          {
            oraEx.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Launches the thread to create the selected activity.
   * 
   * @param params arguments required by the method
   */
  public void finish(Vector params) throws Exception
  {
    // The thread is attached to the progress bar, which runs it. The outcome is read back from the
    // thread and from m_activity.
    StoreThread storeThread = new StoreThread();

    ResourceBundle bundle = BrowserUtils.getBundleInstance();
    ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), bundle.getString("ACTIVITY_CREATION"),
        storeThread, true, false);
    storeThread.setProgressBar(progressBar);

    progressBar.start(bundle.getString("ACTIVITY_CREATE_ACTIVITY"), null);

    // A recorded exception is handled before a cancel is considered, so a failed run is aborted
    // even if the user also cancelled.
    if (storeThread.getException() != null)
    {
    	this.doAbortCancel(storeThread.getException());
    }
    else if (progressBar.hasUserCancelled())
    {
      /* only clean up tables created if the user canceled */

      /* delete dependant resources */
      java.sql.Connection connection = null;
      try
      {
        // After a cancel, resources are dropped only if the activity was stored. That covers the
        // input descriptor tables and the build and test cost matrix tables in the current user's
        // schema, each in its own try.
        connection = DM4JConnectionManager.getDbConnection();

        if (m_activity != null)
        {
          try
          {
            if (m_activity.getInputDataDescriptor() != null)
              m_activity.getInputDataDescriptor().drop(connection);
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }

          try
          {
            if (m_activity.getCurBuildCostMatrix() != null)
              DatabaseMetadata.dropTable(connection, DM4JConnectionManager.getUser(), m_activity.getCurBuildCostMatrix().getName());
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
          
          try
          {
            if (m_activity.getCurTestCostMatrix() != null)
              DatabaseMetadata.dropTable(connection, DM4JConnectionManager.getUser(), m_activity.getCurTestCostMatrix().getName());
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      finally
      {
        if (connection != null)
        {
          try
          {
            connection.close();
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }
    }
    else
    {      
      // On success, the activity is started at once only when the finish step asks to run now.
      if (m_activity != null)
      {
        FinishState finishState = (FinishState) getStep(ActivityStepType.FINISH_STEP);

        if (finishState.isRunNow())
          ActivityTaskManager.getInstance().start(m_activity);
      }

      // Selects the new item in the browser by its item type and activity name.
      BrowserFrame.getMainFrame().findComponent(
          ActivityUtils.mapActivityTypeToItemType(getActivityType()),
          getActivityName(), true);
    }
  }

  /**
   * Sets the activity name.
   * 
   * @param name name of activity
   */
  public void setActivityName(String name)
  {
    // Set by the store thread from the name step before the activity is created.
    m_activityName = name;
  }

  /**
   * Returns the activity name.
   * 
   * @return activity's name
   */
  public String getActivityName()
  {
    return m_activityName;
  }

  /**
   * Sets the activity comment.
   * 
   * @param comment comment of activity
   */
  public void setActivityComment(String comment)
  {
   // Set by the store thread from the name step and copied onto the activity as its comment.
   m_activityComment = comment;
  }

  /**
   * Returns the activity comment.
   * 
   * @return activity's comment
   */
  public String getActivityComment()
  {
    return m_activityComment;
  }
}
