package oracle.dmt.dm4j.activity.wizard.state;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.base.Model;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.classification.CostMatrix;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.ActivityFactory;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;

public class TestActivityWizardState extends WizardState
 { 
  // name of the test activity
  private String                    m_activityName = null;

  // comment of the test activity
  private String                    m_activityComment = null;

  public TestActivityWizardState(BrowserContext context, Connection connection) 
   {
    super(context, connection);
   }

  public void construct()
         throws Exception
   {
   }

  /**
  * Invalidates further steps after the step passed in
  */
  protected void invalidateFurtherSteps(StepType invalidationStartingPoint)
            throws Exception
   {
    Vector vecStepKeys = getStepKeys();

    boolean blnAfterStartingPoint = false;

    for (Iterator iterator = vecStepKeys.iterator ();
        iterator.hasNext ();)
     {
      StepType stStepKey = (StepType) iterator.next ();
      WizardStepState ossStep = getStep (stStepKey);

      // Identity comparison is enough because step keys are shared constants; the starting step
      // itself is never changed, only the steps after it in key order.
      if (stStepKey == invalidationStartingPoint)
       {
        blnAfterStartingPoint = true;
        continue;
       }

      if (blnAfterStartingPoint)
       {
        // Changing the chosen build activity or model makes both the data step and the apply
        // tables step stale, since both depend on the selected source.
        if (ActivityStepType.ACTIVITY_STEP == invalidationStartingPoint)
         {
          // Steps still UNLOADED are left alone: they have no content yet that could be
          // inconsistent.
          if (ActivityStepType.DATA_STEP == stStepKey &&
              ossStep.getState () != StepStateType.UNLOADED)
            ossStep.setState (StepStateType.INCONSISTENT);

          if (ActivityStepType.APPLY_TABLES_STEP == stStepKey &&
              ossStep.getState () != StepStateType.UNLOADED)
            ossStep.setState (StepStateType.INCONSISTENT);
         }

        // A new build data source or apply data source only affects the target value step, whose
        // values come from the data.
        if (ActivityStepType.DATA_STEP == invalidationStartingPoint)
         {
          if (ActivityStepType.TARGET_VALUE_STEP == stStepKey &&
              ossStep.getState () != StepStateType.UNLOADED)
            ossStep.setState (StepStateType.INCONSISTENT);
         }

        if (ActivityStepType.APPLY_TABLES_STEP == invalidationStartingPoint)
         {
          if (ActivityStepType.TARGET_VALUE_STEP == stStepKey &&
              ossStep.getState () != StepStateType.UNLOADED)
            ossStep.setState (StepStateType.INCONSISTENT);
         }

        // The finish step holds a copy of the activity settings, so it is marked INCONSISTENT
        // after any earlier change, whatever the starting point.
        if (ActivityStepType.FINISH_STEP == stStepKey &&
            ossStep.getState () != StepStateType.UNLOADED)
          ossStep.setState (StepStateType.INCONSISTENT);
       }
     }
   }

  /**
  * Configuration of a test activity is complete. This method will actually
  * perform the creation of the corresponding activity while a progress bar
  * is shown
  *
  * @param activitySettings not used
  */
  public void finish(Vector activitySettings)
          throws Exception
   {
    // The activity is built on a worker thread while the progress bar shows; pb.start is expected
    // to return only after the thread is done or the user cancels.
    ApplyFromBuildThread thread = new ApplyFromBuildThread();

    ResourceBundle rb = BrowserUtils.getBundleInstance();
    ProgressBar pb = new ProgressBar (BrowserFrame.getMainFrame (),
                                   rb.getString ("ACTIVITY_CREATION"), 
                                                       thread, true);
    thread.setProgressBar (pb);

    pb.start (rb.getString ("ACTIVITY_CREATE_ACTIVITY"), null);

    // An exception from the worker takes precedence over a user cancel; in that case the worker
    // has already dropped its own partial objects.
    if (thread.getException () != null)
      doAbortCancel (thread.getException ());
    else
     {
      // On cancel, only the input data structure is dropped here. The activity may already have
      // been stored, and that is not undone.
      if (pb.hasUserCancelled ())
       {
        // roll back the activity creation
        Connection conConnection = null;

        try
         {
          conConnection = DM4JConnectionManager.getDbConnection();

          if (thread.getApplyActivity () != null)
           {
            try
             {
              // The descriptor is null if cancel came before the data structure was built.
              if (thread.getApplyActivity ().getInputDataDescriptor () != null)
                thread.getApplyActivity ().getInputDataDescriptor ().drop (conConnection);
             }
            catch (Exception excNested)
             {
              excNested.printStackTrace ();
             }
           }
         }
        catch (Exception excp)
         {
          excp.printStackTrace ();
         }
        finally
         {
          if (conConnection != null)
           {
            try
             {
              conConnection.close ();
             }
            catch (Exception excpNested)
             {
              excpNested.printStackTrace ();
             }
           }
         }
       }
      else
       {
        // The task is started only when the finish step asked to run now. The browser is then told
        // to select the new item either way.
        if (thread.getApplyActivity () != null &&
            ((FinishState) getStep (ActivityStepType.FINISH_STEP)).isRunNow ())
          ActivityTaskManager.getInstance().start (thread.getApplyActivity ());

        // notify the browser that something was added
        BrowserFrame.getMainFrame().findComponent (ActivityUtils.mapActivityTypeToItemType (thread.getApplyActivity ().getType ()),
                                                  getActivityName(), true);
       }
     }
   }
    
  /**
  * Sets activity name
  *
  * @param activityName the name of the activity
  */
  public void setActivityName(String activityName)
   {
    m_activityName = activityName;
   }

  /**
  * Returns activity name
  *
  * @return activity name
  */
  public String getActivityName()
   {
    return m_activityName;
   }

  /**
  * Sets activity comment
  *
  * @param activityComment the comment of the activity
  */
  public void setActivityComment(String activityComment)
   {
    m_activityComment = activityComment;
   }

  /**
  * Returns activity comment
  *
  * @return activity comment
  */
  public String getActivityComment()
   {
    return m_activityComment;
   }

  /**
  * Extracts the activity type corresponding to given build model
  *
  * @param miningModel the build model
  * @return the ActivityType object
  * @throws Exception the error
  */
  public static ActivityType getActivityTypeFromModel(Model miningModel)
                             throws Exception
   {
    ActivityType atActivityType = null;
    MiningAlgorithm maAlgorithm = miningModel.getMiningAlgorithm();

    // Some clustering models report no algorithm through the generic interface, so they are given
    // a clustering algorithm that no named check below matches; the clustering branch then picks
    // the type from the build settings. Any other model with a null algorithm fails on the next
    // line.
    if (maAlgorithm == null && miningModel instanceof OraClusteringModel)
      maAlgorithm = MiningAlgorithm.kMeans;

    // The order of these checks matters: clustering is only matched after every named algorithm
    // has failed, and anything left over is rejected.
    if (maAlgorithm.equals(OraMiningAlgorithm.adaptiveBayesNetwork))
      atActivityType = ActivityType.ADAPTIVE_NAIVE_BAYES;
    else if (maAlgorithm.equals(MiningAlgorithm.naiveBayes))
      atActivityType = ActivityType.NAIVE_BAYES;
    else if (maAlgorithm.equals(MiningAlgorithm.decisionTree))
      atActivityType = ActivityType.DECISION_TREE;
    else if (maAlgorithm.equals(OraMiningAlgorithm.nonNegativeMatrixFactorization))
      atActivityType = ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION;
    else if (maAlgorithm.equals(MiningAlgorithm.svmClassification))
     {
      // A classification model with SVM and no target is the one-class variant.
      if (((ClassificationModel) miningModel).getTargetAttributeName () == null)
        atActivityType = ActivityType.SVM_SINGLE_CLASS;
      else
        atActivityType = ActivityType.SVM_CLASSIFICATION;
     }
    else if (maAlgorithm.equals(MiningAlgorithm.svmRegression))
      atActivityType = ActivityType.SVM_REGRESSION;
    else if (maAlgorithm.equals(OraMiningAlgorithm.generalizedLinearModel))
     {
      // GLM is split into classification and regression by mining function, not by algorithm.
      if (miningModel.getMiningFunction().equals(MiningFunction.classification))
        atActivityType = ActivityType.GLM_CLASSIFICATION;
      else
        atActivityType = ActivityType.GLM_REGRESSION;
     }
    else if (miningModel instanceof ClusteringModel)
     {
      // Clustering models whose settings are not O-Cluster settings are all treated as k-means.
      if (((ClusteringSettings) miningModel.getBuildSettings ()).getAlgorithmSettings () 
                            instanceof OraOClusterSettings)
        atActivityType = ActivityType.O_CLUSTER;
      else
        atActivityType = ActivityType.K_MEANS_CLUSTER;
     }
    else
      throw new Exception ("Unexpected model type");

    return atActivityType;
   }

  /**
  * A long running process to create a test activity from the build model
  */
  class ApplyFromBuildThread extends LongRunningProcess
   {
    // the test activity being created
    public AbstractApplyActivity       _testActivity = null;

    /**
    * Actual processing takes place here
    */
    public void run()
     {
      // These are declared outside the try so the catch block can drop them on failure and the
      // finally block can close the connections.
      ComplexDataStructure crdsCaseInfo = null;

      // OJDM connection
      javax.datamining.resource.Connection connection = null;

      // database connection
      Connection conConnection = null;

      Table cmCostMatrix = null;

      try
       {
        // 1. Name of activity
        NameState nsNameStep = (NameState) getStep (ActivityStepType.NAME_STEP);
        // toString() fails if the name step returned a null name or comment.
        setActivityName (nsNameStep.getActivityName ().toString ());
        setActivityComment (nsNameStep.getActivityComment ().toString ());

        // 2. Activity datasource
        ApplyDataSourceState adssStep = (ApplyDataSourceState)getStep (ActivityStepType.APPLY_TABLES_STEP);

        // 3. Build activity
        ChooseBuildActivityState cbasStep = (ChooseBuildActivityState)getStep(ActivityStepType.ACTIVITY_STEP);
        AbstractActivity buildActivity = cbasStep.getBuildActivity();

        Vector vecDataSource = adssStep.getDataSource().getTables();

        ActivityType actType = null;
        Table tblCaseTable = null;
        Column colCaseCol = null;

        // vector of tables used by the activity
        // it is used to create complex data structure for the activity
        Vector tablesForActivity = new Vector();

        // text step stuff
        Column textColumn = null;
        Table textTable = null;

        if (cbasStep.getSourceIsActivity())
         {
          // source is an existing build activity
          // get type and case table from this activity
          actType = buildActivity.getType();

          // The build activity's case table is mapped to its counterpart among the apply tables
          // the user chose.
          tblCaseTable = ActivityUtils.findApplyTable(vecDataSource, buildActivity.getCaseTable());
          colCaseCol = cbasStep.getBuildActivity().getCaseColumn();

          // The apply data sources must be prepared before the apply tables are collected from
          // them.
          ActivityUtils.prepareApplyDataSources(vecDataSource);

          tablesForActivity = ActivityUtils.getApplyTables(vecDataSource);
         }
        else
         {
          // source is model
          actType = getActivityTypeFromModel ((Model)cbasStep.getMiningModel());

          // source table for apply activity match case table of build model
          DataSourceState dsStep = (DataSourceState)getStep(ActivityStepType.DATA_STEP);
          // When the source is a model, the only input table is the case table chosen in the data
          // step.
          tblCaseTable = dsStep.getCaseTable();

          // case table
          tablesForActivity.add(tblCaseTable);
         }

        // creation of the test activity
        _testActivity = ActivityFactory.getInstance().createTestActivity(actType);
        _testActivity.setName(getActivityName());
        _testActivity.setComment(getActivityComment());

        // described model
        _testActivity.setModelName(cbasStep.getMiningModelName());
        _testActivity.setModelSignature(cbasStep.getMiningModelSignature());

        // source of build/test
        _testActivity.setSourceIsActivity(cbasStep.getSourceIsActivity());

        // A LinkedHashSet drops duplicate tables but keeps their order.
        _testActivity.setTables(new LinkedHashSet(tablesForActivity));

        // set source activity name
        if (cbasStep.getSourceIsActivity())
          _testActivity.setSourceActivityName(buildActivity.getName());

        // create complex data structure
        String strCaseColName = ActivityUtils.getCaseIdName();

        // Both connections are closed in finally, on every path.
        connection = DM4JConnectionManager.getConnection();
        conConnection = DM4JConnectionManager.getDbConnection();

        // The 2D source and the transactional sources are joined on the generated case id column
        // name; that same name is used below to find the case column.
        Table tblMainTable =
                      ActivityUtils.create2dDataSource(conConnection,
                                                       tablesForActivity,
                                                       strCaseColName, 
                                                       tblCaseTable, 
                                                       null);

        crdsCaseInfo = ActivityUtils.createComplexDataStructure(tblMainTable,
                                                        ActivityUtils.createTxnDataSources(conConnection,
                                                                                           tablesForActivity,
                                                                                           strCaseColName, 
                                                                                           tblCaseTable,
                                                                                           null),
                                                        strCaseColName);

        _testActivity.setInputDataDescriptor (crdsCaseInfo);

        // copy settings of the activity
        if (cbasStep.getSourceIsActivity ())
         {
          // add a missing values step if the build activity has one
          if (buildActivity.findMissingValuesStep () != null)
            _testActivity.addMissingValuesStep ();

    		  // take over the steps of the build activity
          _testActivity.refactorSteps (buildActivity);

      	  // copy text settings
          ODMrTextStep oasText = buildActivity.findTextStep ();
          // Text settings are copied only when the build's text step is complete and the text
          // column still exists in the mapped apply table. Otherwise the test activity gets no
          // text step.
          if (oasText != null && oasText.getIsComplete ())
           {
            textColumn = buildActivity.getTextColumn ();
        		textTable = buildActivity.getTextTable ();
            // findApplyTable may return null, and then the next line throws, which fails the whole
            // creation.
            textTable = ActivityUtils.findApplyTable(vecDataSource, textTable);

            // check for existence of column in the table
            Column colFind = textTable.getColumnByName (textColumn.getName ());
            if (colFind != null)
             {
              // copy the text step options of the build activity
              ODMrTextStep atsTextStep = new ODMrTextStep ();
              atsTextStep.setStepOptions (buildActivity.findTextStep ().getStepOptions ());
              _testActivity.addTextStep (atsTextStep);

              _testActivity.setTextTable (textTable);
              _testActivity.setTextColumn (colFind);
              _testActivity.setUniqueIdentifier(buildActivity.getUniqueIdentifier());
             }
           }
         }
        else
         {
          // source is model, case column is the single column from the
          // complex data structure
          colCaseCol = (Column)tblMainTable.getColumns().get(strCaseColName);
          // remove all transform steps
          _testActivity.removeTransformSteps();
         }

        _testActivity.setCaseTable(tblCaseTable);
        _testActivity.setCaseColumn(colCaseCol);

        // 4-5. Advanced attributes
        FinishState fsFinishState = (FinishState) getStep (ActivityStepType.FINISH_STEP);

        // If the finish step edited a temporary activity, its step options, enable flags and
        // target settings are copied over by index. This assumes both activities have the same
        // step count and order.
        if (fsFinishState.isSettingsChanged ())
         {
          // do not create new task, copy some settings from temporary
          AbstractActivity applyActivity = fsFinishState.getTestActivity ();

          // update steps
    		  int iStepCount = _testActivity.getSteps ().size ();
          for (int iIterator = 0; iIterator < iStepCount; iIterator++)
           {
            // get new step
            AbstractStepOptions stsTransformStepOptions = applyActivity.getStep (iIterator).
			       												 getStepOptions ();
            _testActivity.getStep (iIterator).setStepOptions (stsTransformStepOptions);

            // do the same with enable flags
            boolean blnEnable = applyActivity.getStep (iIterator).getIsEnabled ();
            _testActivity.getStep (iIterator).setIsEnabled (blnEnable);
           }

          // copy target settings
          _testActivity.setTargetValue (applyActivity.getTargetValue ());
          _testActivity.setTargetPriors (applyActivity.getTargetPriors ());
          _testActivity.setCurTestCostMatrix (applyActivity.getCurTestCostMatrix ());
          _testActivity.setUseTestCostMatrix (applyActivity.useTestCostMatrix ());
         }
        else
         {
          // create new task, all settings will be in default state
		      MiningObject moModel = cbasStep.getMiningModel();

          // Target settings apply only to classification models that have a target; one-class SVM
          // models are skipped.
          if (moModel instanceof ClassificationModel &&
              ((OraClassificationModel)moModel).getTargetAttributeName() !=
                                                                null)
           {
            TargetValueState tvsStep = (TargetValueState)getStep (ActivityStepType.TARGET_VALUE_STEP);

            // binary classification case
            if (tvsStep.getBinaryClassIndicator())
             {
              String strTarget = tvsStep.getSelectedTargetValue();
              _testActivity.setTargetValue(strTarget);
             }

            // target prior probabilities
            HashMap hmapPriors = null;
            hmapPriors = tvsStep.getTargetPrior();
            _testActivity.setTargetPriors(hmapPriors);

            // the test cost matrix itself
            CostMatrix cmwCostMatrix = null;
            cmwCostMatrix = tvsStep.getTestCostMatrix(connection, actType);

            cmCostMatrix = _testActivity.getCurTestCostMatrix();

            // A new cost matrix table name is made only when none exists yet. The name starts with
            // "DM4J$" and ends with "_C", and a random part keeps it unique in the database.
            if (cmCostMatrix == null)
             {
              String cstrCostMatrixName =
                     ValidationUtil.createUniqueTableNameUsingRandom(
                            "DM4J$",
                            conConnection, Integer.MAX_VALUE, "_C");
              cmCostMatrix = new Table();
              cmCostMatrix.setName(cstrCostMatrixName);

              _testActivity.setCurTestCostMatrix(cmCostMatrix);
             }

            // save cost matrix
            connection.saveObject(cmCostMatrix.getName(), cmwCostMatrix, true);

            boolean blnWeightedScore = tvsStep.getWeightedScoreIndicator();
            _testActivity.setUseTestCostMatrix(blnWeightedScore);
           }

          // initDefaults runs after the target settings, only on the default (unchanged) path.
          _testActivity.initDefaults ();
         }

        _testActivity.setTimestamp (new Date ());

        // storage phase
        _testActivity.store();
        // The done status must be set on success as well as on failure, or the progress bar keeps
        // waiting.
        getProgressBar().setDoneStatus ();
       }
      catch (Exception miException)
       {
        // Process exception
        setException(miException);

        // set status to done
        getProgressBar().setDoneStatus();

        // Each cleanup step has its own try, so a failed drop does not stop the cost matrix from
        // being removed.
        try
         {
          if (crdsCaseInfo != null)
            crdsCaseInfo.drop (conConnection);
         }
        catch (Exception excDrop)
         {
          excDrop.printStackTrace ();
         }

        try
         {
          // The cost matrix may have been set from the existing activity, not only newly named
          // here, so removal can delete a matrix this run did not create.
          if (cmCostMatrix != null)
            connection.removeObject (cmCostMatrix.getName (), NamedObject.costMatrix);
         }
        catch (Exception excDrop)
         {
          excDrop.printStackTrace ();
         }
       }
      finally
       {
        // release db connection
        if (conConnection != null)
         {
          try
           {
            conConnection.close ();
           }
          catch (Exception excpNested)
           { 
            excpNested.printStackTrace ();
           }
         }

        // release mining connection
        if (connection != null)
         {
          try
           {
            connection.close ();
           }
          catch (Exception excp)
           {
            excp.printStackTrace ();
           }
         }
       }
     }

    /**
    * Returns constructed test activity
    *
    * @return test activity
    */
    public AbstractApplyActivity getApplyActivity ()
     {
      return _testActivity;
     }
   }


 }
