/*
 * Holds the final step of the activity wizards: a flag for changed settings, a run-on-finish
 * choice kept in user preferences, and the activity assembled from the earlier steps. Each of
 * getBuildActivity, getTestActivity and getApplyActivity casts the parent wizard state to its own
 * wizard kind, reads the earlier steps, creates an activity through ActivityFactory, runs
 * initDefaults and caches the result in m_activity. Later calls to any of the three return that
 * cached object until load or refresh clears it. Each getter catches its exceptions and does not
 * rethrow them, so on failure it returns whatever was cached, normally null.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.util.Vector;

import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.base.Model;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.resource.Connection;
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
import oracle.dmt.dm4j.activity.steps.ApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;

public class FinishState extends WizardStepState
{
    /**
     * Set only through setSettingsChanged; load resets it to false.
     */
    private boolean m_isSettingsChanged = false;
    /**
     * Mirrors the run-on-finish user preference: load reads it from UserPreferences and setRunNow
     * writes it back.
     */
    private boolean m_isRunNow = false;
    /**
     * One cache shared by all three getters, so whichever getter fills it first decides what the
     * others return until load clears it.
     */
    private AbstractActivity m_activity = null;

    public FinishState( WizardState wizardState,
        String stepTitleI18nKey,
        StepType stepType )
    {
        super( wizardState, stepTitleI18nKey, stepType );
    }

    /**
     * The step has no checks of its own, so the state depends only on the results already
     * gathered: VALIDATED when resultList holds no errors, DIRTY otherwise.
     */
    public void validate( Vector resultList ) throws Exception
    {

        if ( !ValidationUtil.validationsContainsErrors( resultList ) )
        {
            setState( StepStateType.VALIDATED );
        }
        else
        {
            setState( StepStateType.DIRTY );
        }
    }

    /**
     * Delegates to load, so a refresh also throws away the cached activity.
     */
    public void refresh() throws Exception
    {
        load();
    }

    public void load() throws Exception
    {
        // Clearing the cache makes the next getter rebuild the activity from the current state of
        // the earlier steps.
        m_isSettingsChanged = false;
        m_activity = null;
        loadRunOnFinishDefault();
    }

    private void loadRunOnFinishDefault()
    {
        m_isRunNow = UserPreferences.getInstance().getActivityRunOnFinish();
    }

    /**
     * Assembles a build activity from the data usage, data source or transaction mapping, and
     * target value steps. It opens a DM4J connection and a JDBC connection and closes both in the
     * finally block whatever the outcome.
     */
    public AbstractActivity getBuildActivity() throws Exception
    {
        Table costMatrixTable = null;
        Table testCostMatrix = null;

        Connection connection = null;
        java.sql.Connection dbConnection = null;

        // A cached activity is returned without touching the step states again.
        if ( m_activity != null )
        {
            return m_activity;
        }

        try
        {
            connection = DM4JConnectionManager.getConnection();
            dbConnection = DM4JConnectionManager.getDbConnection();

            // The cast requires the parent to be a BuildActivityWizardState; a ClassCastException
            // is caught by the handler below and the method then returns null.
            BuildActivityWizardState wizardState =
                (BuildActivityWizardState)getparentWizardState();

            AbstractActivity activity =
                ActivityFactory.getInstance().createActivity( wizardState.getActivityType() );

            DataUsageState dataUsageState =
                (DataUsageState)wizardState.getStep( ActivityStepType.DATA_USAGE_STEP );
            // Sparse inputs add a missing-values step and a chosen text column adds a text step,
            // both before any table or column is set on the activity.
            if ( dataUsageState.getSparseInputsExist() )
            {
                activity.addMissingValuesStep();
            }
            if ( dataUsageState.getTextColumn() != null )
            {
                activity.addTextStep();
            }

            Table caseTable = null;
            // Association rules read their case table from the transaction mapping step as a 2D
            // data source; every other type reads it from the data source step.
            if ( wizardState.getActivityType() == ActivityType.ASSOCIATION_RULES )
            {
                ARMappingCaseIDState mappingState =
                    (ARMappingCaseIDState)wizardState.getStep( ActivityStepType.TXN_MAPPING_STEP );
                caseTable = mappingState.get2dDataSource();
            }
            else
            {
                DataSourceState dataState =
                    (DataSourceState)wizardState.getStep( ActivityStepType.DATA_STEP );
                caseTable = dataState.getCaseTable();
            }

            Column targetColumn = dataUsageState.getTargetColumn();
            Column textColumn = dataUsageState.getTextColumn();

            activity.setCaseTable( caseTable );
            activity.setTargetColumn( targetColumn );
            activity.setTextColumn( textColumn );

            // Priors, the binary target value and cost matrix settings are applied only for these
            // five classification types; the other types skip this block and keep the defaults
            // from initDefaults.
            if ( activity.getType()== ActivityType.NAIVE_BAYES || 
                 activity.getType()== ActivityType.ADAPTIVE_NAIVE_BAYES ||
                 activity.getType()== ActivityType.SVM_CLASSIFICATION ||
                 activity.getType()== ActivityType.GLM_CLASSIFICATION ||
                 activity.getType()== ActivityType.DECISION_TREE
                )
            {
                TargetValueState targetValueState =
                    (TargetValueState)wizardState.getStep( ActivityStepType.TARGET_VALUE_STEP );

                // set the case count
                activity.setCaseCount( targetValueState.getTargetValuesDataSource().getCaseCount() );

                // set the binary target value if applicable
                if ( targetValueState.getBinaryClassIndicator() )
                {
                    activity.setTargetValue( targetValueState.getSelectedTargetValue() );
                }

                // set the target prior
                activity.setTargetPriors( targetValueState.getTargetPrior() );

                // The build and test cost matrices are attached as new Table objects whose name is
                // set to null here.
                costMatrixTable = new Table();
                costMatrixTable.setName( null );
                activity.setCurBuildCostMatrix( costMatrixTable );

                testCostMatrix = new Table();
                testCostMatrix.setName( null );
                activity.setCurTestCostMatrix( testCostMatrix );

                // For example, with the weighted-score indicator on, a Naive Bayes activity uses
                // both the build and the test cost matrix, while a decision tree uses only the
                // build matrix.
                boolean useCostMatrix = targetValueState.getWeightedScoreIndicator();
                activity.setUseBuildCostMatrix( useCostMatrix );
                
                // A decision tree always has the test cost matrix switched off; every other type
                // here follows the weighted-score indicator.
                if(activity.getType() == ActivityType.DECISION_TREE)
                    activity.setUseTestCostMatrix( false );
                else
                    activity.setUseTestCostMatrix( useCostMatrix );
            }

            // Perform any additional activity initialization not performed through
            // wizard user selection, etc.
            activity.initDefaults();

            // The cache is set only after initDefaults returns, so an exception anywhere above
            // leaves m_activity null.
            m_activity = activity;
        }
        catch ( Exception ex )
        {
            // Each matrix is removed in its own try block, so a failure on the first still lets
            // the second be attempted. Removal errors are ignored and the original exception is
            // not rethrown.
            try
            {
                // make sure any cost matrix saved in the database is cleaned up when an
                // error occurs

                if ( costMatrixTable != null )
                {

                    connection.removeObject( costMatrixTable.getName(),
                                             NamedObject.costMatrix );
                }
            }
            catch ( Exception extEx )
            {
            }
            try
            {

                if ( testCostMatrix != null )
                {
                    connection.removeObject( testCostMatrix.getName(),
                                             NamedObject.costMatrix );
                }
            }
            catch ( Exception extEx )
            {
            }
        }
        finally
        {
            // The JDBC connection and then the DM4J connection are closed in separate try blocks,
            // so a failure closing one still closes the other. Close failures are only printed.
            if ( dbConnection != null )
            {
                try
                {
                    dbConnection.close();
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }
            }

            if ( connection != null )
            {
                try
                {
                    connection.close();
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }
            }
        }
        // This is the new activity, or null if building it failed.
        return m_activity;
    }

    /**
     * Assembles a test activity for a model that comes either from an earlier build activity or
     * from a stored mining model. The DM4J connection saves the test cost matrix, and the JDBC
     * connection is used to generate a unique name for it.
     */
    public AbstractActivity getTestActivity() throws Exception
    {
        Table tmpTestCostMatrixTable = null;
        Connection connection = null;
        java.sql.Connection dbConnection = null;

        if ( m_activity != null )
        {
            return m_activity;
        }

        try
        {
            connection = DM4JConnectionManager.getConnection();
            dbConnection = DM4JConnectionManager.getDbConnection();

            TestActivityWizardState wizardState =
                (TestActivityWizardState)getparentWizardState();

            ApplyDataSourceState applyDataSourceState =
                (ApplyDataSourceState)wizardState.getStep( ActivityStepType.APPLY_TABLES_STEP );

            ChooseBuildActivityState buildActivityState =
                (ChooseBuildActivityState)wizardState.getStep( ActivityStepType.ACTIVITY_STEP );

            // The build activity is read only when getSourceIsActivity is true; the model-source
            // branch uses the mining model instead.
            AbstractActivity buildActivity = buildActivityState.getBuildActivity();

            Vector applySourceTables = applyDataSourceState.getDataSource().getTables();

            ActivityType activityType = null;
            Table caseTable = null;

            // With a build activity as source, the type comes from that activity and the case
            // table is the apply table matched to the build case table. With a model as source,
            // the type is derived from the model and the case table comes from the data source
            // step.
            if ( buildActivityState.getSourceIsActivity() )
            {
                activityType = buildActivity.getType();
                caseTable =
                        ActivityUtils.findApplyTable( applySourceTables, buildActivity.getCaseTable() );
            }
            else
            {
                activityType =
                        TestActivityWizardState.getActivityTypeFromModel( (Model)buildActivityState.getMiningModel() );
                DataSourceState dataSourceState =
                    (DataSourceState)wizardState.getStep( ActivityStepType.DATA_STEP );
                caseTable = dataSourceState.getCaseTable();
            }

            AbstractApplyActivity activity =
                ActivityFactory.getInstance().createTestActivity( activityType );


            activity.setModelName( buildActivityState.getMiningModelName() );

            // Activity source table
            activity.setCaseTable( caseTable );

            activity.setSourceIsActivity( buildActivityState.getSourceIsActivity() );

            // If Using build activity as source the transformation steps need to match.
            // If using build model then these settings can be currently discarded.
            if ( buildActivityState.getSourceIsActivity() )
            {
                // Handle discarding the text transform step if the text column
                // is not present in the activity source table.
                if ( buildActivity.findTextStep() != null )
                {
                    Column buildTextColumn = buildActivity.getTextColumn();
                    Table buildTable =
                        ActivityUtils.findApplyTable( applySourceTables,
                                                      buildActivity.getTextTable() );
                    Column applyTextColumn =
                        buildTable.getColumnByName( buildTextColumn.getName() );
                    if ( applyTextColumn != null )
                    {
                        ODMrTextStep tmpTextStep = new ODMrTextStep();
                        tmpTextStep.setStepOptions( buildActivity.findTextStep().getStepOptions() );
                        activity.addTextStep( tmpTextStep );
                    }
                }
            }
            else
            {
                // A raw model source has no transformation steps, so remove them from the activity.
                activity.removeTransformSteps();
            }

            //
            // Cost/Prior related settings
            //
            MiningObject mobj = buildActivityState.getMiningModel();

            // Only classification models that name a target attribute get target value, prior and
            // cost matrix settings; other models skip this block.
            if ( ( mobj instanceof ClassificationModel ) &&
                 ( ( (OraClassificationModel)mobj ).getTargetAttributeName() != null ) )
            {
                TargetValueState targetValueState =
                    (TargetValueState)wizardState.getStep( ActivityStepType.TARGET_VALUE_STEP );

                // Binary value
                if ( targetValueState.getBinaryClassIndicator() )
                {
                    activity.setTargetValue( targetValueState.getSelectedTargetValue() );
                }

                // Priors
                activity.setTargetPriors( targetValueState.getTargetPrior() );

                // Cost Matrix
                CostMatrix testCostMatrix =
                    targetValueState.getTestCostMatrix( connection, activityType );
                tmpTestCostMatrixTable = activity.getCurTestCostMatrix();

                // An existing test cost matrix table keeps its name. Otherwise a new name is
                // generated against the JDBC connection with prefix "DM4J$" and suffix "_C", and
                // the table is attached to the activity.
                if ( tmpTestCostMatrixTable == null )
                {
                    String tableName =
                        ValidationUtil.createUniqueTableNameUsingRandom( "DM4J$",
                                                                         dbConnection,
                                                                         Integer.MAX_VALUE,
                                                                         "_C" );
                    tmpTestCostMatrixTable = new Table();
                    tmpTestCostMatrixTable.setName( tableName );
                    activity.setCurTestCostMatrix( tmpTestCostMatrixTable );
                }

                // overwrite the cost matrix in the db if needed
                connection.saveObject( tmpTestCostMatrixTable.getName(),
                                       testCostMatrix, true );

                // Weighted scores
                activity.setUseTestCostMatrix( targetValueState.getWeightedScoreIndicator() );
            }

            // Perform generic activity initialization
            activity.initDefaults();

            m_activity = activity;

        }
        catch ( Exception ex )
        {
            // tmpTestCostMatrixTable is assigned before the save, so the removal can be attempted
            // even when the save never ran. Removal errors are ignored and the method returns
            // null.
            try
            {

                if ( tmpTestCostMatrixTable != null )
                {

                    connection.removeObject( tmpTestCostMatrixTable.getName(),
                                             NamedObject.costMatrix );
                }
            }
            catch ( Exception extEx )
            {
            }

        }
        finally
        {
            // Same ordered close as in getBuildActivity: JDBC first, then DM4J, each failure only
            // printed.
            if ( dbConnection != null )
            {
                try
                {
                    dbConnection.close();
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }
            }

            if ( connection != null )
            {
                try
                {
                    connection.close();
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }
            }
        }
        return m_activity;
    }

    /**
     * Assembles an apply activity from the chosen build activity or model, the apply tables and
     * the per-model output option steps. Unlike the other two getters, it opens no connections.
     */
    public AbstractActivity getApplyActivity() throws Exception
    {
        if ( m_activity != null )
        {
            return m_activity;
        }

        try
        {

            ApplyActivityWizardState wizardState =
                (ApplyActivityWizardState)getparentWizardState();
            ApplyDataSourceState applyDataSourceState =
                (ApplyDataSourceState)wizardState.getStep( ActivityStepType.APPLY_TABLES_STEP );
            DataSourceState dataSourceState =
                (DataSourceState)wizardState.getStep( ActivityStepType.DATA_STEP );
            ChooseBuildActivityState buildActivityState =
                (ChooseBuildActivityState)wizardState.getStep( ActivityStepType.ACTIVITY_STEP );
            AbstractActivity buildActivity = buildActivityState.getBuildActivity();
            Vector applySourceTables = applyDataSourceState.getDataSource().getTables();
            ActivityType activityType = null;
            Table caseTable = null;

            ActivityFactory factory = ActivityFactory.getInstance();

            // The source is resolved as in getTestActivity, except that this branch reads the
            // build activity from the step state again. The data source step fetched above is used
            // only for a model source.
            if ( buildActivityState.getSourceIsActivity() )
            {
                activityType = buildActivityState.getBuildActivity().getType();
                caseTable =
                        ActivityUtils.findApplyTable( applySourceTables, buildActivityState.getBuildActivity().getCaseTable() );
            }
            else
            {
                activityType =
                        ApplyActivityWizardState.getActivityTypeFromModel( (Model)buildActivityState.getMiningModel() );

                caseTable = dataSourceState.getCaseTable();
            }

            AbstractApplyActivity activity =
                factory.createApplyActivity( activityType );


            activity.setModelName( buildActivityState.getMiningModelName() );

            // Activity source table
            activity.setCaseTable( caseTable );

            activity.setSourceIsActivity( buildActivityState.getSourceIsActivity() );

            // If Using build activity as source the transformation steps need to match.
            // If using build model then these settings can be currently discarded.
            if ( buildActivityState.getSourceIsActivity() )
            {
                // Handle discarding the text transform step if the text column
                // is not present in the activity source table.
                if ( buildActivity.findTextStep() != null )
                {
                    Column buildTextColumn = buildActivity.getTextColumn();
                    Table buildTable =
                        ActivityUtils.findApplyTable( applySourceTables,
                                                      buildActivity.getTextTable() );
                    Column applyTextColumn =
                        buildTable.getColumnByName( buildTextColumn.getName() );
                    if ( applyTextColumn != null )
                    {
                        ODMrTextStep tmpTextStep = new ODMrTextStep();
                        tmpTextStep.setStepOptions( buildActivity.findTextStep().getStepOptions() );
                        activity.addTextStep( tmpTextStep );
                    }
                }
            }
            else
            {
                // A raw model source has no transformation steps, so remove them from the activity.
                activity.removeTransformSteps();
            }


            //
            // Output/Options related settings
            //

            // Costs - for classification models only
            if ( buildActivityState.getMiningModel() instanceof ClassificationModel )
            {
                OraClassificationModel classModel =
                    (OraClassificationModel)buildActivityState.getMiningModel();

                // a model without a target attribute gets no cost or prediction settings
                boolean isAOracleApplyModel =
                    ( classModel.getTargetAttributeName() == null ? true : false );

                if (!isAOracleApplyModel)
                {
                    ApplyCostMatrixState costMatrixState =
                        (ApplyCostMatrixState)wizardState.getStep( ActivityStepType.COST_MATRIX_STEP );
                    // The cost matrix can come from a build activity, from a test activity, or
                    // from neither. The Boolean is TRUE, FALSE or null to match. If the step
                    // reports none of the three, nothing is set.
                    if ( costMatrixState.useBuildActivity() )
                    {
                        activity.setCostMatrixActivity( costMatrixState.getSelectedBuildActivity() );
                        activity.setUseBuildActivityCostMatrix( Boolean.TRUE );
                    }
                    else if ( costMatrixState.useTestActivity() )
                    {
                        activity.setCostMatrixActivity( costMatrixState.getSelectedTestActivity() );
                        activity.setUseBuildActivityCostMatrix( Boolean.FALSE );
                    }
                    else if ( costMatrixState.useNoneActivity() )
                    {
                        activity.setCostMatrixActivity( null );
                        activity.setUseBuildActivityCostMatrix( null );
                    }

                    // Prediction Details
                    ClassificationApplyOutputOptionState applyOutputOptionState =
                        (ClassificationApplyOutputOptionState)wizardState.getStep( ActivityStepType.APPLY_CLASS_OPTION_STEP );
                    boolean predictProbable = applyOutputOptionState.isMostProbable();
                    boolean predictSpecificTarget = applyOutputOptionState.isSpecificPredictions();
                    boolean predictinTopNTarget = applyOutputOptionState.isTopNPredictions();

                    // Most probable takes priority, then top N, and anything else falls to
                    // specific targets. For example, with isMostProbable false and
                    // isTopNPredictions true the option is TOPN_TARGETS. If no flag is set,
                    // SPECIFIC_TARGETS is chosen but none of the parameter branches below runs.
                    String costOption =
                        ( predictProbable ? ApplyStepOptions.PROBABLE_TARGET
                                          : ( predictinTopNTarget ? ApplyStepOptions.TOPN_TARGETS
                                                                  : ApplyStepOptions.SPECIFIC_TARGETS ) );
                    activity.setApplyOption( costOption );

                    // Parameters for each options
                    if ( predictProbable )
                    {
                        // Most probable is expressed as a top-N request with N = 1.
                        activity.setNumberOfTopNPredictions( new Integer( 1 ) );
                    }
                    else if ( predictinTopNTarget )
                    {
                        activity.setNumberOfTopNPredictions( applyOutputOptionState.getNumberOfTopNPredictions() );
                    }
                    else if ( predictSpecificTarget )
                    {
                        // For specific targets, the activity receives both the prediction columns
                        // and the chosen target values from the output option step.
                        activity.setPredictionColumns( applyOutputOptionState.getTargetPredictionColumns( false ) );
                        activity.setPredictions( applyOutputOptionState.getTargetValuesAsVector( true ) );
                    }
                }
                else // no target attribute, so the top prediction is used
                {
                    // With no target attribute, the choice is fixed to the single top prediction.
                    activity.setApplyOption( ClassificationApplyStepOptions.TOPN_TARGETS );
                    activity.setNumberOfTopNPredictions( new Integer( 1 ) );
                }
            }
            else if ( buildActivityState.getMiningModel() instanceof ClusteringModel )
            {

                // Clustering uses the same priority of options, with cluster numbers as the
                // specific predictions.
                ClusteringApplyOutputOptionState applyOutputOptionState =
                    (ClusteringApplyOutputOptionState)wizardState.getStep( ActivityStepType.APPLY_CLUST_OPTION_STEP );
                boolean predictProbable = applyOutputOptionState.isMostProbable();
                boolean predictSpecificTarget = applyOutputOptionState.isSpecificPredictions();
                boolean predictinTopNTarget = applyOutputOptionState.isTopNPredictions();

                String costOption =
                    ( predictProbable ? ApplyStepOptions.PROBABLE_TARGET
                                      : ( predictinTopNTarget ? ApplyStepOptions.TOPN_TARGETS
                                                              : ApplyStepOptions.SPECIFIC_TARGETS ) );
                activity.setApplyOption( costOption );

                // Parameters for each options
                if ( predictProbable )
                {
                    activity.setNumberOfTopNPredictions( new Integer( 1 ) );
                }
                else if ( predictinTopNTarget )
                {
                    activity.setNumberOfTopNPredictions( applyOutputOptionState.getNumberOfTopNPredictions() );
                }
                else if ( predictSpecificTarget )
                {
                    activity.setPredictionColumns( applyOutputOptionState.getClusterPredictionColumns( false ) );
                    activity.setPredictions( applyOutputOptionState.getClusterNumbersAsVector( true ) );
                }                               

            }
            else if ( buildActivityState.getMiningModel() instanceof OraFeatureExtractionModel )
            {

                // Feature extraction uses the same priority of options, with feature ids as the
                // specific predictions.
                FeatureExtractionApplyOutputOptionState applyOutputOptionState =
                    (FeatureExtractionApplyOutputOptionState)wizardState.getStep( ActivityStepType.APPLY_FEAT_OPTION_STEP );
                boolean predictProbable = applyOutputOptionState.isMostProbable();
                boolean predictSpecificTarget = applyOutputOptionState.isSpecificPredictions();
                boolean predictinTopNTarget = applyOutputOptionState.isTopNPredictions();

                String costOption =
                    ( predictProbable ? ApplyStepOptions.PROBABLE_TARGET
                                      : ( predictinTopNTarget ? ApplyStepOptions.TOPN_TARGETS
                                                              : ApplyStepOptions.SPECIFIC_TARGETS ) );
                activity.setApplyOption( costOption );

                // Parameters for each options
                if ( predictProbable )
                {
                    activity.setNumberOfTopNPredictions( new Integer( 1 ) );
                }
                else if ( predictinTopNTarget )
                {
                    activity.setNumberOfTopNPredictions( applyOutputOptionState.getNumberOfTopNPredictions() );
                }
                else if ( predictSpecificTarget )
                {
                    activity.setPredictionColumns( applyOutputOptionState.getFeaturePredictionColumns( false ) );
                    activity.setPredictions( applyOutputOptionState.getFeatureIdsAsVector( true ) );
                }

            }

            // Perform generic activity initialization
            activity.initDefaults();

            // The cache is set only after initDefaults succeeds. Any exception is caught below and
            // leaves m_activity null.
            m_activity = activity;
        }
        catch ( Exception ex )
        {
            // on failure the activity stays unset
        }
        // This is the new activity, or null if any step above threw.
        return m_activity;
    }

    public void setSettingsChanged( boolean isChanged )
    {
        m_isSettingsChanged = isChanged;
    }

    public boolean isSettingsChanged()
    {
        return m_isSettingsChanged;
    }

    public void setRunNow( boolean runNow )
    {
        // The choice is written to UserPreferences at once, so the next load reads back the same
        // value.
        m_isRunNow = runNow;
        UserPreferences.getInstance().setActivityRunOnFinish( m_isRunNow );
    }

    public boolean isRunNow()
    {
        return m_isRunNow;
    }


}
