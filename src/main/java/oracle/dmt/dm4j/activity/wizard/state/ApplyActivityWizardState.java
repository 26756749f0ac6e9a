/*
 * Builds and stores an apply activity from either an earlier build activity or a mining model
 * chosen directly, using the answers gathered by the wizard's steps. When a step changes,
 * invalidateFurtherSteps marks the loaded steps that depend on it as inconsistent. finish runs the
 * inner ApplyFromBuildThread under a progress bar and then handles one of three outcomes: a
 * recorded exception, a user cancel (the worker's input data descriptor is dropped) or success
 * (the activity may be started and is then located in the browser). The worker reads the name,
 * build-source, data, apply-table, cost-matrix, output-option and finish steps, derives the apply
 * case and input tables, configures the factory-made activity and stores it.
 * getActivityTypeFromModel maps a model to the activity type used when the source is a model.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.base.Model;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.ActivityFactory;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.activity.steps.ApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.steps.RelatedApplyTableDescriptor;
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
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;

public class ApplyActivityWizardState extends WizardState {
  /**
   * The worker thread fills name and comment from the name step before it builds the activity, and
   * finish later uses the name to find the new item in the browser.
   */
  private String m_activityName = null;
  private String m_activityComment = null;

  public ApplyActivityWizardState( BrowserContext context,
                                   Connection resourceConnection){
    super(context, resourceConnection);
    
  }
    
  /*
   * Required method, but not used, see method below,
   * invalidateFurtherSteps().
   */
  public void construct() throws Exception {
  }
  
  /**
   * Walks the step keys in order, skips every step up to and including stepType, and examines only
   * the steps after it; a step that is still UNLOADED is never touched. If stepType is not among
   * the keys, foundCurrent stays false and nothing changes. Example: a change to DATA_STEP marks
   * SUPPLEMENTALS_STEP and FINISH_STEP inconsistent, but only if they come after DATA_STEP and
   * have been loaded.
   */
  protected void invalidateFurtherSteps( StepType stepType) throws Exception {
    
    Vector stepKeys = getStepKeys();
    boolean foundCurrent = false;
    for( Iterator iter = stepKeys.iterator(); iter.hasNext(); ){
      StepType itemKey = (StepType)iter.next();
      WizardStepState item = getStep( itemKey);
      
      // Step keys are compared by identity, so this relies on the ActivityStepType constants being
      // shared instances.
      if( itemKey == stepType){
        foundCurrent = true;
        continue;
      }
      if( ! foundCurrent){
        continue;
      }
      //Invalidate necessary items here
      if( ActivityStepType.ACTIVITY_STEP == stepType){
        if( (ActivityStepType.DATA_STEP == itemKey) && 
            (item.getState() != StepStateType.UNLOADED)){
          item.setState( StepStateType.INCONSISTENT);
        }
        if( (ActivityStepType.APPLY_TABLES_STEP == itemKey) && 
            (item.getState() != StepStateType.UNLOADED)){
          item.setState( StepStateType.INCONSISTENT);
        }
      }
      if( ActivityStepType.DATA_STEP == stepType){
        if( (ActivityStepType.SUPPLEMENTALS_STEP == itemKey) && 
            (item.getState() != StepStateType.UNLOADED)){
          item.setState( StepStateType.INCONSISTENT);
        }
      }
      if( ActivityStepType.APPLY_TABLES_STEP == stepType){
        if((ActivityStepType.SUPPLEMENTALS_STEP == itemKey) &&
           (item.getState() != StepStateType.UNLOADED)){
          item.setState( StepStateType.INCONSISTENT);
        }
      }
      // The cost matrix choice feeds every output option step, so each of the three model-specific
      // option steps is invalidated.
      if( ActivityStepType.COST_MATRIX_STEP == stepType ){
          if ( (ActivityStepType.APPLY_CLASS_OPTION_STEP == itemKey) &&
                  (item.getState() != StepStateType.UNLOADED)){
          item.setState( StepStateType.INCONSISTENT);
          }
          if ( (ActivityStepType.APPLY_CLUST_OPTION_STEP == itemKey) &&
                  (item.getState() != StepStateType.UNLOADED)){
          item.setState( StepStateType.INCONSISTENT);
          }
          if ( (ActivityStepType.APPLY_FEAT_OPTION_STEP == itemKey) &&
                  (item.getState() != StepStateType.UNLOADED)){
          item.setState( StepStateType.INCONSISTENT);
          }
      }
      // The finish step is invalidated after any change, provided it comes after the changed step
      // in the key order.
      if( ActivityStepType.FINISH_STEP == itemKey){
        if(item.getState() != StepStateType.UNLOADED){
          item.setState( StepStateType.INCONSISTENT);
        }
      }
    }
  }
  
  /**
   * Creates the worker and hands it a progress bar; the checks below read the worker's results
   * once start returns. A recorded exception takes priority over a cancel.
   */
  public void finish( Vector stepResults) throws Exception {
    
    ApplyFromBuildThread runnable = new ApplyFromBuildThread();
    ResourceBundle rb = BrowserUtils.getBundleInstance();
    ProgressBar runIt = new ProgressBar( BrowserFrame.getMainFrame(), 
                  rb.getString( "ACTIVITY_CREATION"),
                  runnable,
                  true);
    runnable.setProgressBar( runIt);
    runIt.start( rb.getString( "ACTIVITY_CREATE_ACTIVITY"), null);
    if( runnable.getException() != null){
      doAbortCancel( runnable.getException());
    }
    else if( runIt.hasUserCancelled() ){
      //If we have an apply activity, we need to get rid of extra resources we
      //may have created.
      Connection con = null;
      try{
        con = DM4JConnectionManager.getDbConnection();
        // A cancel may come after the worker has already created the activity and its input data
        // descriptor, so the descriptor is dropped to discard what it built. Failures are only
        // printed, so the connection is still closed in the finally block.
        if( runnable.getApplyActivity() != null){
          try{
            if( runnable.getApplyActivity().getInputDataDescriptor() != null){
              runnable.getApplyActivity().getInputDataDescriptor().drop( con);
            }
          }
          catch( Exception e){
            //Not a big deal, just do the best we can.
            e.printStackTrace();
          }
        }
      }
      catch( Exception e){
        e.printStackTrace();
      }
      finally{
        if( con != null){
          try{
            con.close();
          }
          catch( Exception e){
            e.printStackTrace();
          }
        }
      }
    }
    else{
      // Success path: the activity is only started when the finish step's run-now option is set.
      AbstractApplyActivity createdActivity = runnable.getApplyActivity();
      if( createdActivity != null ){
        FinishState finish = (FinishState)getStep( ActivityStepType.FINISH_STEP );
        if( finish.isRunNow() ){
          ActivityTaskManager.getInstance().start( createdActivity);
        }
      }
        
      //Refresh whatever project, folder, what have you, is required. 
      BrowserFrame.getMainFrame().
        findComponent( ActivityUtils.mapActivityTypeToItemType( 
          createdActivity.getType()), getActivityName(), true);
    }
  }
  
  public void setActivityName( String activityName){
    this.m_activityName = activityName;
  }
  public String getActivityName(){
    return this.m_activityName;
  }
  public void setActivityComment( String activityComment){
    this.m_activityComment = activityComment;
  }
  public String getActivityComment(){
    return this.m_activityComment;
  }
  
  /**
   * Tests the algorithm against a fixed sequence of known algorithms, and the first match decides
   * the type. An SVM classification model without a target attribute is the one-class case. A GLM
   * model is split by its mining function: classification gives GLM_CLASSIFICATION, and any other
   * function gives GLM_REGRESSION.
   */
  public static ActivityType getActivityTypeFromModel( Model model)
    throws Exception{
    MiningAlgorithm algorithm = model.getMiningAlgorithm();
    MiningFunction function = model.getMiningFunction();
    // A clustering model may report no algorithm through the generic interface, so the Ora
    // clustering accessor is tried next; any other model with a null algorithm matches none of the
    // algorithms below and is rejected as unexpected.
    if(( algorithm == null) && (model instanceof OraClusteringModel)){
      algorithm = ( (OraClusteringModel)model).getMiningAlgorithm();
    }
    
    if( OraMiningAlgorithm.adaptiveBayesNetwork.equals( algorithm)){
      return ActivityType.ADAPTIVE_NAIVE_BAYES;
    }
    else if( MiningAlgorithm.naiveBayes.equals( algorithm)){
      return ActivityType.NAIVE_BAYES;
    }
    else if( MiningAlgorithm.decisionTree.equals( algorithm)){
      return ActivityType.DECISION_TREE;
    }
    else if( OraMiningAlgorithm.nonNegativeMatrixFactorization.equals( algorithm)){
      return ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION;
    }
    else if( MiningAlgorithm.svmClassification.equals( algorithm)){
      // The model is cast to ClassificationModel only because this branch is reached for SVM
      // classification; a null target name is what selects SVM_SINGLE_CLASS.
      if( ( (ClassificationModel)model).getTargetAttributeName() == null){
          return ActivityType.SVM_SINGLE_CLASS;
      }
      else{
          return ActivityType.SVM_CLASSIFICATION;
      }
    }
    else if( OraMiningAlgorithm.generalizedLinearModel.equals( algorithm)){
      if( function.equals( MiningFunction.classification)){
        return ActivityType.GLM_CLASSIFICATION;
      }
      else{
        return ActivityType.GLM_REGRESSION;
      }
    }
    else if( MiningAlgorithm.svmRegression.equals( algorithm)){
        return ActivityType.SVM_REGRESSION;
    }
    else if( model instanceof ClusteringModel){
      ClusteringSettings clusterSettings = 
        (ClusteringSettings)( (ClusteringModel)model).getBuildSettings();
      if (clusterSettings.getAlgorithmSettings() instanceof OraOClusterSettings) {
          return ActivityType.O_CLUSTER;
      } else {
          return ActivityType.K_MEANS_CLUSTER;
      }
    }
    else{
      throw new Exception( "Unexpected model type");
    }
     
  }
  
  /**
   * Long Running Process to setup the apply from the build activity.
   */
  class ApplyFromBuildThread extends LongRunningProcess{
    /**
     * Set as soon as the factory creates the activity, so finish can reach the activity and its
     * descriptor even when a later step fails or the user cancels.
     */
    public AbstractApplyActivity _applyActivity = null;
   
    /**
     * For each supplemental descriptor, copies the join columns and case-table join columns from
     * the build-side table to its apply-side table and marks the apply table as related by case
     * table. This must run before getApplyTables reads the supplemental list. Each element must be
     * a RelatedApplyTableDescriptor, or the cast fails.
     */
    private void prepareSupplemental( Vector supplementalDescriptors){
      
      for( Iterator iter = supplementalDescriptors.iterator(); 
           iter.hasNext();){
        RelatedApplyTableDescriptor supplemental = 
          (RelatedApplyTableDescriptor)iter.next();
        Table buildTable = supplemental.getTable();
        Table applyTable = supplemental.getApplyTable();
        applyTable.setJoinColumns( buildTable.getJoinColumns());
        applyTable.setCaseTableJoinColumns( 
          buildTable.getCaseTableJoinColumns());
        applyTable.setRelationship( RelationshipType.getRelationship(RelationshipType.CASE_TABLE));
      }
    }
    
    /**
     * Opens a mining connection and a database connection, derives tables and settings along one
     * of two branches (source is a build activity or a model), configures the activity, stores it
     * and marks the progress bar done. On failure it records the exception for finish and drops
     * the complex data structure if one was made. Both connections are closed in every case.
     */
    public void run(){
      
      ComplexDataStructure cds = null;
      javax.datamining.resource.Connection odmrCon = null;
      Connection resourceCon = null;
      try{
        odmrCon = DM4JConnectionManager.getConnection();
        resourceCon = DM4JConnectionManager.getDbConnection();
        
        NameState nameState = (NameState)getStep( ActivityStepType.NAME_STEP );
        // Copies the name and comment into the outer state, where finish and the activity setters
        // below read them.
        ApplyActivityWizardState.this.setActivityName(
          nameState.getActivityName().toString());
        ApplyActivityWizardState.this.setActivityComment(
          nameState.getActivityComment().toString());
        ApplyDataSourceState applyDataSourceStep = 
          (ApplyDataSourceState)getStep( ActivityStepType.APPLY_TABLES_STEP);
        ChooseBuildActivityState chooseBuildStep = 
          (ChooseBuildActivityState)getStep( ActivityStepType.ACTIVITY_STEP );
        DataSourceState dataSourceStep = 
          (DataSourceState)getStep( ActivityStepType.DATA_STEP);
        
        AbstractActivity buildActivity = chooseBuildStep.getBuildActivity();
        Column applyUniqueIdentifier = null;
        String caseColName = ActivityUtils.getCaseIdName();
        
        //Realize, here, that if our source is a build model, we need to create the
        //apply views, tables, etc. based on the original source, not from 
        //the drawn up apply data source step figure out what tables we 
        //should use.
        //Here, if our source is a build model, we in theory want the single 
        //table to match the one that was present in the build activity.
        Table applyCaseTable = null;
        Vector applyDsTables = applyDataSourceStep.getDataSource().getTables();
        // With a build activity as source, the apply case table is the apply-side match of the
        // build case table and the unique identifier comes from the build activity. Otherwise the
        // data step's case table is used and applyUniqueIdentifier stays null.
        if( chooseBuildStep.getSourceIsActivity() ){
          applyCaseTable = 
            ActivityUtils.findApplyTable( applyDsTables, 
                                          buildActivity.getCaseTable());
          applyUniqueIdentifier = buildActivity.getUniqueIdentifier();
        }
        else{
          applyCaseTable = 
            ( (DataSourceState)getStep( ActivityStepType.DATA_STEP)).
                getCaseTable();
        }
        
        Column buildCaseColumn = null;
        Table buildCaseTable = null;
        Vector buildSupplTables = new Vector();
        boolean createdCaseTable = false;
        
        ActivityType recommendedType;
        Vector applyTableCollection;
        Vector applySupplTable;
        Table applyCaseView;
        
        if( chooseBuildStep.getSourceIsActivity() ){
          buildSupplTables = applyDataSourceStep.getSupplementalDescriptors();
          recommendedType = buildActivity.getType();
          buildCaseColumn = buildActivity.getCaseColumn();
          
          // Only when a table had to be created does createdCaseTable become true, which later
          // makes the activity record it as its persisted case table.
          if( applyUniqueIdentifier != null){
            //Here we use the table itself.
            buildCaseTable = applyCaseTable;
          }
          else{
            //We need to go do some work to create the table.
            buildCaseTable = ActivityUtils.createTableWithCaseIdFromView( resourceCon, applyCaseTable);
            createdCaseTable = true;
          }
          
          // Reads a second, fresh descriptor for the same schema and table name from the database;
          // this copy replaces the case table in the supplemental list, while buildCaseTable
          // replaces it in the apply data source.
          Table buildUncoveredTable = 
            ActivityUtils.getTableDescriptor( 
              resourceCon, 
              buildCaseTable.getSchema(), 
              buildCaseTable.getName(),
              true);
          
          //Build case table and the buildTables should have all of the input columns
          //dropped from them, the make certain it gets removed before we go to an
          //apply.
          buildCaseTable.clearAllInputs();
          // Both descriptors have their inputs cleared before they are swapped into the table
          // lists, so neither carries build input settings into the apply.
          buildUncoveredTable.clearAllInputs();
          
          //Since there was an activity involved with the build, we need to build out
          //our apply data source in a slightly different manner. We have to then
          //find the apply Table equivalent of this, and use the result to
          //build apply Structures.
          ActivityUtils.findAndReplaceCaseTable( applyDsTables, buildCaseTable, true);
          ActivityUtils.findAndReplaceCaseTable( buildSupplTables, buildUncoveredTable, false);
          
          //We need to create the dummy tables before we check matching
          ActivityUtils.prepareApplyDataSources( applyDsTables);
          prepareSupplemental( buildSupplTables);
          applyTableCollection = ActivityUtils.getApplyTables( applyDsTables);
          applySupplTable = ActivityUtils.getApplyTables( buildSupplTables);
          // The supplemental view is a two-dimensional source built from the supplemental apply
          // tables over the fresh case table descriptor, keyed by the case id name.
          applyCaseView = 
            ActivityUtils.create2dDataSource( resourceCon, applySupplTable, 
              ActivityUtils.getCaseIdName(), buildUncoveredTable, applyUniqueIdentifier);
        }
        else{
          //We fetch a model directly here
          recommendedType = getActivityTypeFromModel(
                    (Model)chooseBuildStep.getMiningModel() );
          // With a model as source, every table comes straight from the data step, and
          // buildCaseTable is set so the data source creation below has a case table;
          // createdCaseTable stays false, so no table is recorded as persisted.
          applyTableCollection = dataSourceStep.getApplyTables();
          applySupplTable = dataSourceStep.getSupplementalTables();
          applyCaseView = dataSourceStep.getCaseTable();
          //this variable exists, but isn't set to cleanup in the event of a cancel
          buildCaseTable = dataSourceStep.getCaseTable();
        }
        
        // The factory picks the activity class from the type derived above: the build activity's
        // type, or the type mapped from the model.
        AbstractApplyActivity activity = 
          ActivityFactory.getInstance().createApplyActivity( recommendedType);
        _applyActivity = activity;
        
        activity.setName( ApplyActivityWizardState.this.getActivityName());
        activity.setComment( ApplyActivityWizardState.this.getActivityComment());
        activity.setModelName( chooseBuildStep.getMiningModelName());
        activity.setModelSignature( chooseBuildStep.getMiningModelSignature());
        activity.setSupplementalView( applyCaseView);
        activity.setSupplementalTables( applySupplTable);
        activity.setSourceIsActivity( chooseBuildStep.getSourceIsActivity());
        // A LinkedHashSet keeps the apply tables in their original order while dropping duplicate
        // entries.
        activity.setTables( new LinkedHashSet( applyTableCollection));
        if( chooseBuildStep.getSourceIsActivity()){
          activity.setSourceActivityName( buildActivity.getName());
        }
        // Builds the two-dimensional case input from all apply tables, and the transactional
        // sources from the same tables; together they form cds, which becomes the input data
        // descriptor and is what gets dropped on failure or cancel.
        Table applyCaseInput = 
          ActivityUtils.create2dDataSource( resourceCon, 
            applyTableCollection, 
            ActivityUtils.getCaseIdName(), 
            buildCaseTable,
            applyUniqueIdentifier);
        cds = ActivityUtils.createComplexDataStructure( 
                applyCaseInput,
                ActivityUtils.createTxnDataSources( resourceCon, 
                                                    applyTableCollection, 
                                                    caseColName,
                                                    buildCaseTable,
                                                    applyUniqueIdentifier),
                caseColName);
        
        activity.setInputDataDescriptor( cds);
        
        // Only an activity-based apply keeps the build's preprocessing: a missing-values step is
        // added if the build had one, and the steps are then refactored against the build
        // activity.
        if( chooseBuildStep.getSourceIsActivity() ){
          if( createdCaseTable){
            activity.setPersistedCaseTable( buildCaseTable);
          }
          activity.setUniqueIdentifier( applyUniqueIdentifier);
          if( buildActivity.findMissingValuesStep() != null){
            activity.addMissingValuesStep();
          }
          activity.refactorSteps( buildActivity);
          
          //Now, if our build required a text table, we need to make sure
          //it is supplied here. With the check of the isComplete
          //we get around the case where the step is only a placeholder.
          
          ODMrTextStep buildTextStep = buildActivity.findTextStep();
          // A text step is added only when the build's text step is complete and the apply text
          // table has a column of the same name that is not marked missing; otherwise the apply
          // gets no text step.
          if( ( buildTextStep != null) && ( buildTextStep.getIsComplete())){
            Column buildTextColumn = buildActivity.getTextColumn();
            Table applyTextTable = 
              ActivityUtils.findApplyTable( applyDsTables, 
                buildActivity.getTextTable());
            Column applyTextColumn = null;
            Column test = applyTextTable.getColumnByName( buildTextColumn.getName());
            if(( test != null) && (! test.getIsMissing())){
              applyTextColumn = test;
              ODMrTextStep applyTextStep = new ODMrTextStep();
              applyTextStep.setStepOptions( 
                buildActivity.findTextStep().getStepOptions());
              activity.addTextStep(applyTextStep);
              activity.setTextTable( applyTextTable);
              activity.setTextColumn( applyTextColumn);
            }
          }
          
        }
        else{
          //apply activity will default to using the case table column in the case of an apply
          //from build model. Also, if we are an apply, remove the transform steps.
          buildCaseColumn = (Column)applyCaseInput.
                                 getColumns().
                                   get( caseColName);
          activity.removeTransformSteps();
        }
        //This may not correspond to the tables' version of the case_id.
        activity.setCaseTable( applyCaseTable);
        activity.setCaseColumn( buildCaseColumn);
        FinishState finishState = (FinishState)getStep( ActivityStepType.FINISH_STEP );
        ApplyCostMatrixState costMatrixState = null;
        // When the finish step's settings were changed, its activity is the source of truth:
        // options and enabled flags are copied step by step by index, so it must have at least as
        // many steps as the new activity, in the same order.
        if( finishState.isSettingsChanged()){
          AbstractApplyActivity finishedActivity = 
            (AbstractApplyActivity)finishState.getApplyActivity();
          int size = activity.getSteps().size();
          for( int index = 0; index < size; index++){
            AbstractStepOptions options = 
              finishedActivity.getStep( index).getStepOptions();
            activity.getStep( index).setStepOptions( options);
            boolean isEnabled = finishedActivity.getStep(index).getIsEnabled();
            activity.getStep( index).setIsEnabled(isEnabled);
          }
          activity.setUseBuildActivityCostMatrix(finishedActivity.getUseBuildActivityCostMatrix());
          activity.setCostMatrixActivity(finishedActivity.getCostMatrixActivity());
          activity.setApplyOption( finishedActivity.getApplyOption());
          activity.setNumberOfTopNPredictions( 
            finishedActivity.getNumberOfTopNPredictions());
          activity.setPredictions( 
            finishedActivity.getPredictions());
          activity.setPredictionColumns( 
            finishedActivity.getPredictionColumns());
        }
        else {
         
          // For classification, a null target attribute marks a single-class model, which gets
          // only the fixed top prediction set below.
          if (chooseBuildStep.getMiningModel() instanceof ClassificationModel){
              boolean notSingleClass = true;
              if  (((OraClassificationModel)
                      chooseBuildStep.getMiningModel()).
                      getTargetAttributeName() == null){
                   notSingleClass = false;                 
              }
              if (notSingleClass){
                  costMatrixState = (ApplyCostMatrixState)getStep(
                  ActivityStepType.COST_MATRIX_STEP);
                  // The cost matrix source is taken from the first selected choice: build gives
                  // TRUE, test gives FALSE, and none clears both values; if no choice is selected,
                  // both stay as they are.
                  if (costMatrixState.useBuildActivity()){
                      activity.setCostMatrixActivity(costMatrixState.getSelectedBuildActivity());
                      activity.setUseBuildActivityCostMatrix(Boolean.TRUE);
                  }else if(costMatrixState.useTestActivity()){
                    activity.setCostMatrixActivity(costMatrixState.getSelectedTestActivity());
                    activity.setUseBuildActivityCostMatrix(Boolean.FALSE);
                  }else if(costMatrixState.useNoneActivity()){
                      activity.setCostMatrixActivity(null);
                      activity.setUseBuildActivityCostMatrix(null);
                  }
                  
                  ClassificationApplyOutputOptionState outputState = 
                          (ClassificationApplyOutputOptionState)
                          getStep(ActivityStepType.APPLY_CLASS_OPTION_STEP);
                  boolean mostProb = outputState.isMostProbable();
                  boolean specificPred = outputState.isSpecificPredictions();
                  boolean topN = outputState.isTopNPredictions();
                  // Most-probable takes precedence over top-N, and specific targets is the
                  // fallback. Example: mostProb true gives PROBABLE_TARGET with a count of 1; topN
                  // true gives TOPN_TARGETS with the count from the option step; otherwise, if
                  // specific predictions is set, the chosen columns and target values are stored.
                  activity.setApplyOption(mostProb ? 
                      ApplyStepOptions.PROBABLE_TARGET :
                      (topN ? 
                          ApplyStepOptions.TOPN_TARGETS :
                              ApplyStepOptions.SPECIFIC_TARGETS));
                  if ( mostProb ){
                      activity.setNumberOfTopNPredictions( new Integer(1) );
                  }else if (topN){
                      activity.setNumberOfTopNPredictions( 
                              outputState.getNumberOfTopNPredictions());
                  }else if (specificPred){
                      activity.setPredictionColumns(
                              outputState.getTargetPredictionColumns(false));
                      activity.setPredictions(
                              outputState.getTargetValuesAsVector(true));
                  }
              } else{
                  //Single class models always report the top prediction.
                  activity.setApplyOption(ClassificationApplyStepOptions.TOPN_TARGETS);
                  activity.setNumberOfTopNPredictions( new Integer(1) );
              }
          }
          else if (chooseBuildStep.getMiningModel()
                                   instanceof ClusteringModel){
              // Clustering follows the same precedence, with cluster numbers as the specific
              // predictions.
              ClusteringApplyOutputOptionState outputState = 
                  (ClusteringApplyOutputOptionState)
                  getStep(ActivityStepType.APPLY_CLUST_OPTION_STEP);
              boolean mostProb = outputState.isMostProbable();
              boolean specificPredictions = 
                outputState.isSpecificPredictions();
              boolean topN = outputState.isTopNPredictions();
              activity.setApplyOption( 
                mostProb ? ApplyStepOptions.PROBABLE_TARGET :
                  (topN ? ApplyStepOptions.TOPN_TARGETS :
                    ApplyStepOptions.SPECIFIC_TARGETS));
              if ( mostProb ){
                  activity.setNumberOfTopNPredictions( new Integer(1) );
                }else if (topN){
                  activity.setNumberOfTopNPredictions( 
                          outputState.getNumberOfTopNPredictions());
                }else if (specificPredictions){
                  activity.setPredictionColumns(
                          outputState.getClusterPredictionColumns(false));
                  activity.setPredictions(
                          outputState.getClusterNumbersAsVector(true));
                }
          } else if (chooseBuildStep.getMiningModel()
                  instanceof OraFeatureExtractionModel){
              // Feature extraction follows the same precedence, with feature ids as the specific
              // predictions. A model of any other kind gets no output option settings here.
              FeatureExtractionApplyOutputOptionState outputState =
                  (FeatureExtractionApplyOutputOptionState)
                  getStep(ActivityStepType.APPLY_FEAT_OPTION_STEP);
              boolean mostProb = outputState.isMostProbable();
              boolean specificPredictions = 
                outputState.isSpecificPredictions();
              boolean topN = outputState.isTopNPredictions();
              activity.setApplyOption( 
                mostProb ? ApplyStepOptions.PROBABLE_TARGET :
                (topN ? ApplyStepOptions.TOPN_TARGETS :
                    ApplyStepOptions.SPECIFIC_TARGETS));
              if ( mostProb ){
                  activity.setNumberOfTopNPredictions( new Integer(1) );
                }else if (topN){
                  activity.setNumberOfTopNPredictions( 
                          outputState.getNumberOfTopNPredictions());
                }else if (specificPredictions){
                  activity.setPredictionColumns(
                          outputState.getFeaturePredictionColumns(false));
                  activity.setPredictions(
                          outputState.getFeatureIdsAsVector(true));
                }
          }
        
          // Defaults are applied only on this path, after the output options have been set from
          // the option steps.
          activity.initDefaults();
        }
        // The timestamp is set just before the store; the progress bar is then marked done, which
        // the failure path below does as well.
        activity.setTimestamp( new Date());
        activity.store();
        getProgressBar().setDoneStatus();
      }
      catch( Exception e){
        // The exception is recorded for finish to pass on. cds is non-null only if creation of the
        // complex data structure succeeded, so only then is there a descriptor to drop.
        setException( e);
        getProgressBar().setDoneStatus();
        //At this point, we need to drop the input data descriptor, if one is set.
        try{
          if( cds != null){
            cds.drop( resourceCon);
          }
        }
        catch( Exception cleanException){
          cleanException.printStackTrace();
        }
      }
      finally{
        // Each connection is closed in its own try block, so a failure while closing one still
        // lets the other close.
        if( odmrCon != null){
          try{
            odmrCon.close();
          }
          catch( Exception e){
            e.printStackTrace();
          }
        }
        if( resourceCon != null){
          try{
            resourceCon.close();
          }
          catch( Exception e){
            e.printStackTrace();
          }
        }
      }
    }
    /**
     * Returns null until the factory call inside run has completed.
     */
    public AbstractApplyActivity getApplyActivity(){
      return _applyActivity;
    }
  }
}
