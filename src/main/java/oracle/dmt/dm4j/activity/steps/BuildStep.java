/*
 * Configures and runs the model-build step of a mining activity. launchOptionsDialog opens the
 * options dialog that fits the activity's algorithm. For classification algorithms it copies the
 * chosen target value and weighting into the activity's test-metric step, then stores the activity
 * while a progress bar shows. launchWizard runs SQL for an output data descriptor over the
 * previous transform step's output and runs the matching build wizard; on finish it records the
 * model name, signature, leaf type and the usage-view, cost-matrix and settings tables as step
 * outputs. generateCode reads the model name and settings table that launchWizard recorded, so it
 * needs a finished build, and reset drops that model again.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.datamining.resource.Connection;
import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.AdaptiveBayesActivity;
import oracle.dmt.dm4j.activity.AnomalyDetectionActivity;
import oracle.dmt.dm4j.activity.AssociationRulesActivity;
import oracle.dmt.dm4j.activity.AttributeImportanceActivity;
import oracle.dmt.dm4j.activity.DecisionTreeActivity;
import oracle.dmt.dm4j.activity.GLMClassificationActivity;
import oracle.dmt.dm4j.activity.GLMRegressionActivity;
import oracle.dmt.dm4j.activity.KMeansActivity;
import oracle.dmt.dm4j.activity.NMFActivity;
import oracle.dmt.dm4j.activity.NaiveBayesActivity;
import oracle.dmt.dm4j.activity.OClusterActivity;
import oracle.dmt.dm4j.activity.SVMClassificationActivity;
import oracle.dmt.dm4j.activity.SVMRegressionActivity;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.AdaptiveBayesNetworkDialog;
import oracle.dmt.dm4j.browser.viewer.activity.AssociationDialog;
import oracle.dmt.dm4j.browser.viewer.activity.ClassGeneralizedLinearModelDialog;
import oracle.dmt.dm4j.browser.viewer.activity.ClassSupportVectorMachineDialog;
import oracle.dmt.dm4j.browser.viewer.activity.DecisionTreeDialog;
import oracle.dmt.dm4j.browser.viewer.activity.KMeansDialog;
import oracle.dmt.dm4j.browser.viewer.activity.NMFDialog;
import oracle.dmt.dm4j.browser.viewer.activity.NaiveBayesDialog;
import oracle.dmt.dm4j.browser.viewer.activity.OClusterDialog;
import oracle.dmt.dm4j.browser.viewer.activity.RegressGeneralizedLinearModelDialog;
import oracle.dmt.dm4j.browser.viewer.activity.SupportVectorMachineDialog;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.codegen.CodeTemplate;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.minings.AnomalyDetectionModelBuildWizard;
import oracle.dmt.dm4j.wizard.minings.AssociationModelBuildWizard;
import oracle.dmt.dm4j.wizard.minings.AttributeImportanceModelBuildWizard;
import oracle.dmt.dm4j.wizard.minings.ClassificationModelBuildWizard;
import oracle.dmt.dm4j.wizard.minings.ClusteringModelBuildWizard;
import oracle.dmt.dm4j.wizard.minings.FeatureExtractionModelBuildWizard;
import oracle.dmt.dm4j.wizard.minings.RegressionModelBuildWizard;
import oracle.dmt.dm4j.wizard.state.minings.AnomalyDetectionModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.AssociationModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.AttributeImportanceModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.ClusteringModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.FeatureExtractionModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.ModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelBuildState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateErrorType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.StateWarningType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Build step whose outputs (mining name, settings table, cost matrix, usage view, output data
 * descriptor) are kept in the superclass and read back by reset and generateCode, so launchWizard
 * must have finished before generateCode can produce anything.
 */
public class BuildStep extends AbstractMiningStep {
    // Signature identifying the built model
    private String _modelSignature;
    
    /**
     * The title comes from the activity resource bundle under BUILD_STEP_TITLE, so changing the
     * text means editing the bundle, not this class.
     */
    public BuildStep ( ) {
        super ( );
        // Load the title
        _title = BrowserUtils.getActivityBundleInstance ( ).getString ( "BUILD_STEP_TITLE" );
    }
    
    /**
     * @see oracle.dmt.dm4j.activity.steps.AbstractStep#isSkipped ( AbstractActivity )
     * 
     * @param aActivity
     *            parent activity
     * 
     * @return true, if step is skipped
     */
    public boolean isSkipped ( AbstractActivity aActivity ) {
        // Always false, so the build step runs for every activity type, even those whose options
        // dialog offers nothing.
        return false;
    }
    
    /**
     * Launches the options dialog of the build step.
     * 
     * @param aActivity
     *            parent activity
     */
    public void launchOptionsDialog ( AbstractActivity aActivity ) {

        // Holds the first failure from either dialog setup or the background save, so a single
        // error dialog at the end reports whichever one happened.
        Exception exceptionCaught = null;

        try {
            DM4JDialog optionsDialog = null;
            // Attribute importance has no options dialog: only a warning box is shown, and no
            // options, test-step values or stored activity change.
            if ( aActivity instanceof AttributeImportanceActivity ) {
                String activityMsg = BrowserUtils.getActivityBundleInstance ( ).getString ( "ACTIVITY_NO_OPTION_AVAILABLE" );
                JOptionPane.showOptionDialog ( BrowserFrame.getMainFrame ( ), activityMsg, DM4JVersion.getFullBrowserName ( ), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null );
            }
            else {

                // The dialog context gets both the full and the sampled output of the nearest
                // earlier transform step, so the dialog works on the same data the build will use.
                ComplexDataStructure inputDataDS = aActivity.findPreviousTransformStepOutput ( this );
                ComplexDataStructure sampledDataDS = aActivity.findPreviousTransformSampledStepOutput ( this );

                BrowserContext context = new BrowserContext ( LaunchPoint.ACTIVITY_GUIDE, aActivity, inputDataDS, sampledDataDS, null );

                // The dialog is handed this step's options, and the code after it reads the chosen
                // values back through getStepOptions(), not from the dialog object.
                context.setStepOptions ( getStepOptions ( ) );

                if ( aActivity instanceof DecisionTreeActivity ) {
                    // Each branch builds the dialog for one algorithm with a fresh DM4JDialog
                    // owned by the main frame plus the step's completion flag; nothing calls a
                    // separate show method, and isCancelled is read right after construction.
                    optionsDialog = new DecisionTreeDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), context, getIsComplete ( ) );
                }
                else if ( aActivity instanceof NaiveBayesActivity ) {
                    optionsDialog = new NaiveBayesDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), context, getIsComplete ( ) );
                }
                else if ( aActivity instanceof AdaptiveBayesActivity ) {
                    optionsDialog = new AdaptiveBayesNetworkDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), context, getIsComplete ( ) );
                }
                else if ( aActivity instanceof SVMClassificationActivity ) {
                    optionsDialog = new ClassSupportVectorMachineDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), context, getIsComplete ( ) );
                }
                else if ( aActivity instanceof SVMRegressionActivity ) {
                    // SVM regression, anomaly detection, O-Cluster and association rules get their
                    // typed step options directly instead of the browser context; if the options
                    // are not of the cast type, the ClassCastException reaches the outer catch and
                    // is shown as an error.
                    optionsDialog = new SupportVectorMachineDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), (SVMRBuildStepOptions) getStepOptions ( ), getIsComplete ( ) );
                }
                else if ( aActivity instanceof GLMClassificationActivity ) {
                    optionsDialog = new ClassGeneralizedLinearModelDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), context, getIsComplete ( ) );
                }
                else if ( aActivity instanceof GLMRegressionActivity ) {
                    optionsDialog = new RegressGeneralizedLinearModelDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), context, getIsComplete ( ) );
                }
                else if ( aActivity instanceof AnomalyDetectionActivity ) {
                    optionsDialog = new SupportVectorMachineDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), (AnomalyDetectionBuildStepOptions) getStepOptions ( ), getIsComplete ( ) );
                }
                else if ( aActivity instanceof NMFActivity ) {
                    optionsDialog = new NMFDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), context, getIsComplete ( ) );
                }
                else if ( aActivity instanceof KMeansActivity ) {
                    optionsDialog = new KMeansDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), context, getIsComplete ( ) );
                }
                else if ( aActivity instanceof OClusterActivity ) {
                    optionsDialog = new OClusterDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), (OClusterBuildStepOptions) getStepOptions ( ), getIsComplete ( ) );
                }
                else if ( aActivity instanceof AssociationRulesActivity ) {
                    optionsDialog = new AssociationDialog ( new DM4JDialog ( BrowserFrame.getMainFrame ( ) ), (ARBuildStepOptions) getStepOptions ( ), getIsComplete ( ) );
                }

                // Check if cancelled .... no need to update the step options
                if ( !optionsDialog.isCancelled ( ) ) {

                    // Update the step with new options
                    if ( aActivity instanceof DecisionTreeActivity ) {
                        // For the five classification algorithms the build options are mirrored
                        // into the test-metric step. The target value is passed only when binary
                        // class is chosen, otherwise null; prior and cost matrix are passed back
                        // unchanged from the test options themselves. Example: binary class on
                        // with target value "1" gives initTargetValues(..., "1", ...); binary
                        // class off gives null.
                        DecisionTreeBuildStepOptions options = (DecisionTreeBuildStepOptions) getStepOptions ( );
                        // Get the current options
                        boolean newTargetWeighted = options.isCurWeightedScore ( );
                        boolean newBinaryClass = options.isCurBinaryClass ( );
                        String newTargetValue = options.getCurTargetValue ( );

                        // Get the Test step options
                        ClassificationTestMetricStepOptions testStpOptions = (ClassificationTestMetricStepOptions) aActivity.findTestMetricStep ( ).getStepOptions ( );

                        // Check if we are operating with binary options
                        String targetValue = null;
                        if ( newBinaryClass ) {
                            targetValue = newTargetValue;
                        }

                        // initTargetValues runs before initOptions, and both receive the same
                        // activity type and target value so the test step's values and options
                        // agree. This branch, unlike the other classification branches, leaves the
                        // activity's test-cost-matrix flag unchanged.
                        testStpOptions.initTargetValues ( ActivityType.DECISION_TREE, testStpOptions.getTargetPrior ( ), targetValue, testStpOptions.getCurCostMatrix ( ), newTargetWeighted );
                        testStpOptions.initOptions ( ActivityType.DECISION_TREE, targetValue );
                    }
                    else if ( aActivity instanceof NaiveBayesActivity ) {
                        NaiveBayesBuildStepOptions options = (NaiveBayesBuildStepOptions) getStepOptions ( );
                        // Get the current options
                        boolean newTargetWeighted = options.isCurWeightedScore ( );
                        boolean newBinaryClass = options.isCurBinaryClass ( );
                        String newTargetValue = options.getCurTargetValue ( );

                        // Get the Test step options
                        ClassificationTestMetricStepOptions testStpOptions = (ClassificationTestMetricStepOptions) aActivity.findTestMetricStep ( ).getStepOptions ( );

                        // Check if we are operating with binary options
                        String targetValue = null;
                        if ( newBinaryClass ) {
                            targetValue = newTargetValue;
                        }

                        testStpOptions.initTargetValues ( ActivityType.NAIVE_BAYES, testStpOptions.getTargetPrior ( ), targetValue, testStpOptions.getCurCostMatrix ( ), newTargetWeighted );
                        testStpOptions.initOptions ( ActivityType.NAIVE_BAYES, targetValue );

                        // The activity's flag for using the test cost matrix follows the
                        // weighted-score choice, so a weighted build also makes testing use the
                        // cost matrix.
                        aActivity.setUseTestCostMatrix ( newTargetWeighted );

                    }
                    else if ( aActivity instanceof AdaptiveBayesActivity ) {
                        ABNBuildStepOptions options = (ABNBuildStepOptions) getStepOptions ( );
                        // Get the current options
                        boolean newTargetWeighted = options.isCurWeightedScore ( );
                        boolean newBinaryClass = options.isCurBinaryClass ( );
                        String newTargetValue = options.getCurTargetValue ( );

                        // Get the Test step options
                        ClassificationTestMetricStepOptions testStpOptions = (ClassificationTestMetricStepOptions) aActivity.findTestMetricStep ( ).getStepOptions ( );

                        // Check if we are operating with binary options
                        String targetValue = null;
                        if ( newBinaryClass ) {
                            targetValue = newTargetValue;
                        }

                        // Adaptive Bayes passes ActivityType.ADAPTIVE_NAIVE_BAYES; the rest is the
                        // same pattern as Naive Bayes.
                        testStpOptions.initTargetValues ( ActivityType.ADAPTIVE_NAIVE_BAYES, testStpOptions.getTargetPrior ( ), targetValue, testStpOptions.getCurCostMatrix ( ), newTargetWeighted );
                        testStpOptions.initOptions ( ActivityType.ADAPTIVE_NAIVE_BAYES, targetValue );

                        aActivity.setUseTestCostMatrix ( newTargetWeighted );

                    }
                    else if ( aActivity instanceof SVMClassificationActivity ) {
                        SVMCBuildStepOptions options = (SVMCBuildStepOptions) getStepOptions ( );
                        // Get the current options
                        boolean newTargetWeighted = options.isCurTargetWeighted ( );
                        boolean newBinaryClass = options.isCurBinaryClass ( );
                        String newTargetValue = options.getCurTargetValue ( );

                        // Get the Test step options
                        ClassificationTestMetricStepOptions testStpOptions = (ClassificationTestMetricStepOptions) aActivity.findTestMetricStep ( ).getStepOptions ( );

                        // Check if we are operating with binary options
                        String targetValue = null;
                        if ( newBinaryClass ) {
                            targetValue = newTargetValue;
                        }

                        testStpOptions.initTargetValues ( ActivityType.SVM_CLASSIFICATION, testStpOptions.getTargetPrior ( ), targetValue, testStpOptions.getCurCostMatrix ( ), newTargetWeighted );
                        testStpOptions.initOptions ( ActivityType.SVM_CLASSIFICATION, targetValue );

                        aActivity.setUseTestCostMatrix ( newTargetWeighted );

                    }
                    else if ( aActivity instanceof GLMClassificationActivity ) {

                        // GLM classification has no binary-class switch, so its current target
                        // value is passed to the test step as it is, null included.
                        GLMCBuildStepOptions options = (GLMCBuildStepOptions) getStepOptions ( );
                        // Get the current options
                        boolean newTargetWeighted = options.isCurTargetWeighted ( );
                        String newTargetValue = options.getCurTargetValue ( );

                        // Get the Test step options
                        ClassificationTestMetricStepOptions testStpOptions = (ClassificationTestMetricStepOptions) aActivity.findTestMetricStep ( ).getStepOptions ( );

                        // The current target value is always used here
                        String targetValue = null;
                        targetValue = newTargetValue;

                        testStpOptions.initTargetValues ( ActivityType.GLM_CLASSIFICATION, testStpOptions.getTargetPrior ( ), targetValue, testStpOptions.getCurCostMatrix ( ), newTargetWeighted );
                        testStpOptions.initOptions ( ActivityType.GLM_CLASSIFICATION, targetValue );

                        aActivity.setUseTestCostMatrix ( newTargetWeighted );
                    }
                    
                    // Need to save the options now on an activity store
                    class SaveOptionThread extends LongRunningProcess {

                        /**
                         * Stores the whole activity. Failures are kept with setException instead
                         * of thrown, so the caller reads them later; the finally marks the bar
                         * done even after a failure. aActivity is captured from the enclosing
                         * parameter and must not be reassigned in this method.
                         */
                        public void run ( ) {

                            try {
                                aActivity.store ( );
                            }
                            catch ( Exception e ) {
                                // The recorded exception is picked up through getException once
                                // start returns.
                                setException ( e );
                            }
                            finally {
                                // Mark the progress bar as done
                                getProgressBar ( ).setDoneStatus ( );
                            }
                        }
                    }
                    
                    // Create a long running process thread
                    SaveOptionThread saveThread = new SaveOptionThread ( );
                    
                    // The progress bar and the process point at each other: the bar is built with
                    // the process, and setProgressBar must follow before start, because run()
                    // calls getProgressBar() in its finally.
                    ProgressBar activityProgressBar =
                        new ProgressBar ( BrowserFrame.getMainFrame ( ), DM4JResourceUtilities.getActivityUIString ( "ACTIVITY_OPTION_TITLE" ), saveThread, true );

                    // Without this link getProgressBar() in run() has no bar to mark done.
                    saveThread.setProgressBar ( activityProgressBar );
                    
                    // The bar is started with the saving message and an empty second text; any
                    // exception run() recorded is then moved into exceptionCaught.
                    activityProgressBar.start ( DM4JResourceUtilities.getActivityUIString ( "ACTIVITY_SAVING" ), "" );
                    if ( saveThread.getException ( ) != null ) {
                        exceptionCaught = saveThread.getException ( );
                    }
                }

            }

        }
        catch ( Exception ex ) {
            // Covers everything before and after the dialog: casts, test-step lookup and the save
            // setup.
            exceptionCaught = ex;
        }

        // The failure is only shown as an error dialog with its localized message; nothing is
        // rethrown, so callers of this void method never see it.
        if ( exceptionCaught != null ) {
            String excpMsg = exceptionCaught.getLocalizedMessage ( );

            JOptionPane.showOptionDialog ( BrowserFrame.getMainFrame ( ), excpMsg, DM4JVersion.getFullBrowserName ( ), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null,
                null );
        }

    }

    /**
     * Launches the build wizard.
     * 
     * @param aActivity
     *            parent activity
     * @param aReadOnly
     *            true, if the wizard runs read only
     * 
     * @return true, if finished
     */
    public boolean launchWizard ( AbstractActivity aActivity, boolean aReadOnly ) {
        // Stays false unless the wizard reports a finished state; it is returned even if an
        // exception is caught later.
        boolean wizardFinished = false;
        // The wizard's data is the full and sampled output of the previous transform step; inputDS
        // also supplies the SQL run below.
        ComplexDataStructure inputDS = aActivity.findPreviousTransformStepOutput ( this );
        ComplexDataStructure sampledDS = aActivity.findPreviousTransformSampledStepOutput ( this );
        Connection conn = null;
        java.sql.Connection dbConnection = null;
        Statement stmt  = null;

        BrowserFrame.getMainFrame ( );

        // Run the build wizard
        try {
            // A new context is built on each launch with the activity-guide launch point and this
            // step's options.
            BrowserContext context = new BrowserContext ( LaunchPoint.ACTIVITY_GUIDE, aActivity, inputDS, sampledDS, null );

            // Need to construct the context
            context.setStepOptions ( getStepOptions ( ) );

            // If we are dealing with read only, then do not try setting any of the following
            if ( !aReadOnly ) {
                // In edit mode old validations are cleared and the step's own list is given to the
                // wizard; read-only runs get a separate empty vector, so the step's validations
                // are left alone.
                resetValidations ( );

                context.setValidations ( getValidations ( ) );
            }
            else {
                // Need to set an empty vector of validations for readOnly
                context.setValidations ( new Vector <StateValidation> ( ) );
            }

            // conn is closed in the finally; dbConnection is the JDBC connection underneath it,
            // obtained through the OraConnection cast and not closed separately.
            conn = DM4JConnectionManager.getConnection ( );
            
            dbConnection = ( (OraConnection) conn ).getDatabaseConnection ( );
                
            // Construct the output data descriptor if none has been assigned yet
            if ( getOutputDataDescriptor ( ) == null ) {
                // Generate a unique view name
                String dmtID = "DM4J$T";

                // A unique table name is made from the prefix DM4J$T. It is only made when no
                // descriptor exists yet, so later launches reuse the same name until the catch
                // below clears the descriptor. The name serves as both descriptor names, with the
                // current user as owner.
                String viewName = ValidationUtil.createUniqueTableName ( dmtID, dbConnection, "" );
                // Now we need to construct the object
                setOutputDataDescriptor ( new ComplexDataStructure ( viewName, viewName, DM4JConnectionManager.getUser ( ), null ) );
            }                    

            // Association rules use their own view-definition SQL; every other algorithm uses the
            // general one. Both are built from the input data and the output descriptor's name.
            String viewDefinition =
                    ( aActivity instanceof AssociationRulesActivity ) ? inputDS.getARSQLComplexQueryViewDefinition ( DM4JConnectionManager.getUser ( ), getOutputDataDescriptor ( ).getName ( ) ) : inputDS.getSQLComplexQueryViewDefinition ( DM4JConnectionManager.getUser ( ), getOutputDataDescriptor ( ).getName ( ) );
            
            // The SQL runs before the wizard opens; if it fails, the catch below drops the
            // descriptor and clears it.
            stmt = dbConnection.createStatement ( );
            stmt.executeQuery ( viewDefinition );
            
            // doWizard returns the wizard's state object, and every result below is read from that
            // state.
            ModelBuildState wizardState = doWizard ( aActivity, conn, context, aReadOnly );

            // Three outcomes: finished marks the step complete, records outputs and stores the
            // activity; unfinished in edit mode only keeps the wizard's validations and stores;
            // unfinished in read-only mode saves nothing.
            wizardFinished = wizardState.isWizardFinished ( );
            
            // Update step options with the wizard state only if the wizard is a finished state
            if ( wizardFinished ) {
                // This step is marked as completed
                setIsComplete ( true );

                // Now since the wizard has been finished, we need to get the name of the model, so we can use it as
                // an output
                ModelNameState modelNameState = (ModelNameState) wizardState.getStep ( StepType.NAME_STEP );

                // The model name from the name step becomes the output mining name, which reset
                // later drops and generateCode writes into the templates. The signature that
                // follows is new Date().toString(), whose text only goes down to seconds, so two
                // builds in the same second get equal signatures.
                setOutputMiningName ( modelNameState.getModelName ( ) );

                // Create new signature that represents the model
                setModelSignature ( new Date ( ).toString ( ) );

                // Populate the output type too
                setOutputMiningType ( getLeafNodeModelType ( aActivity ) );

                // For association rules an extra metadata record is inserted, tying the model's
                // BUILD task to the activity's lookup view under the type string XMAP.
                if ( aActivity instanceof AssociationRulesActivity ) {
                    DMEMetadata dme = DMEMetadata.getInstance ( );
                    
                    // create the XFORM record for the reference view
                    dme.insertXformTableRec ( dbConnection, dme.getTaskNameForMiningObject ( dbConnection, "BUILD", modelNameState.getModelName ( ) ), modelNameState.getModelName ( ),
                        "XMAP", ( (AssociationRulesActivity) aActivity ).getLookupView ( ) );
                }                

                // Now build the information on the usage view
                FinishState finishState = (FinishState) wizardState.getStep ( StepType.FINISH_STEP );

                // The usage view name is kept without double quotes, while cost matrix and
                // settings names are stripped and then wrapped again. Example: "\"CM1\"" is
                // trimmed to CM1 and stored as "\"CM1\"". When a trimmed name is null, that output
                // is left as it was.
                String usageViewName = DM4JStringUtils.trimDoubleQuotes ( finishState.getDataUsageViewName ( ) );

                if ( usageViewName != null ) {
                    setOutputDataUsageView ( new Table ( DM4JConnectionManager.getUser ( ), usageViewName ) );
                }

                // Check if cost matrix is created
                String costMatrixName = DM4JStringUtils.trimDoubleQuotes ( finishState.getCostMatrixName ( ) );

                if ( costMatrixName != null ) {
                    setOutputCostMatrix ( new Table ( DM4JConnectionManager.getUser ( ), "\"" + costMatrixName + "\"" ) );
                }

                // Check if mining build settings are created
                String miningBSName = DM4JStringUtils.trimDoubleQuotes ( finishState.getMiningSettingsName ( ) );

                if ( miningBSName != null ) {
                    setOutputMiningSettings ( new Table ( DM4JConnectionManager.getUser ( ), "\"" + miningBSName + "\"" ) );
                }
                
                // Save off the validations
                if ( !aReadOnly ) {
                    // Edit mode keeps the wizard's validations; read-only mode resets them. The
                    // activity is stored after this in both cases.
                    setValidations ( wizardState.getValidations ( ) );
                }
                else {
                    resetValidations ( );
                }
                
                // Save off the whole thing too
                aActivity.store ( );
            }
            else if ( !aReadOnly ) {
                // Set validations
                setValidations ( wizardState.getValidations ( ) );
                // Save off the whole thing too
                aActivity.store ( );
            }
        }
        catch ( Exception ex ) {
            // Any failure adds an ABNORMAL_FAILURE validation to the step's list, in read-only
            // mode as well. The output descriptor is dropped through dbConnection and set to null
            // so the next launch makes a new name. Errors during this cleanup are ignored.
            try {
                // If we generate a modal exception then we need to add the thing to users errors
                getValidations ( ).add ( new StateValidation ( GeneralError.ABNORMAL_FAILURE, ex ) );

                // Only a descriptor that exists is dropped; it may have been set on an earlier
                // launch rather than this one.
                if ( getOutputDataDescriptor ( ) != null ) {
                    // Need to drop the view that was created first of all
                    getOutputDataDescriptor ( ).drop ( dbConnection );
                    // Need to nullify the output data descriptor
                    setOutputDataDescriptor ( null );
                }
            }
            catch ( Exception other ) {
            }
        }
        finally {
            // Statement and connection are closed in separate try blocks, so a failure closing the
            // statement does not keep the connection open.
            try {
                if ( stmt != null ) {
                    stmt.close ( );
                }
            }
            catch ( Exception ex ) {
            }
            
            try {
                if ( conn != null ) {
                    conn.close ( );
                }
            }
            catch ( Exception ex ) {
            }
        }
        
        // A finished wizard returns true even if a later step such as store threw and was caught
        // above.
        return wizardFinished;
    }

    /**
     * Converts from activity type to the type string of the model leaf node.
     * 
     * @param aActivity
     *            parent activity
     * 
     * @return type of node
     */
    private String getLeafNodeModelType ( AbstractActivity aActivity ) {
        // Maps by comparing the activity type's class name string with each activity class's fully
        // qualified name; the first match returns a fixed leaf-node type. Example: a
        // KMeansActivity type gives "CLUSTERING_KMEANS_MODEL", and anomaly detection gives
        // "SVM_ONE_CLASS_MODEL".
        String activityClassName = aActivity.getType ( ).getActivityClassName ( );

        if ( activityClassName.equals ( AdaptiveBayesActivity.class.getName ( ) ) ) {
            return "ABN_MODEL";
        }

        if ( activityClassName.equals ( AssociationRulesActivity.class.getName ( ) ) ) {
            return "ASSOCIATION_RULES_MODEL";
        }

        if ( activityClassName.equals ( AttributeImportanceActivity.class.getName ( ) ) ) {
            return "ATTRIBUTE_IMPORTANCE_MODEL";
        }

        if ( activityClassName.equals ( DecisionTreeActivity.class.getName ( ) ) ) {
            return "DT_MODEL";
        }

        if ( activityClassName.equals ( KMeansActivity.class.getName ( ) ) ) {
            return "CLUSTERING_KMEANS_MODEL";
        }

        if ( activityClassName.equals ( NaiveBayesActivity.class.getName ( ) ) ) {
            return "NB_MODEL";
        }

        if ( activityClassName.equals ( NMFActivity.class.getName ( ) ) ) {
            return "NMF_MODEL";
        }

        if ( activityClassName.equals ( OClusterActivity.class.getName ( ) ) ) {
            return "CLUSTERING_OCLUSTER_MODEL";
        }

        if ( activityClassName.equals ( SVMClassificationActivity.class.getName ( ) ) ) {
            return "SVM_CLASSIFICATION_MODEL";
        }

        if ( activityClassName.equals ( SVMRegressionActivity.class.getName ( ) ) ) {
            return "SVM_REGRESSION_MODEL";
        }

        if ( activityClassName.equals ( GLMClassificationActivity.class.getName ( ) ) ) {
            return "GLM_CLASSIFICATION_MODEL";
        }

        if ( activityClassName.equals ( GLMRegressionActivity.class.getName ( ) ) ) {
            return "GLM_REGRESSION_MODEL";
        }

        if ( activityClassName.equals ( AnomalyDetectionActivity.class.getName ( ) ) ) {
            return "SVM_ONE_CLASS_MODEL";
        }

        // An empty string comes back for any class name not listed, and launchWizard stores that
        // as the output mining type.
        return "";
    }

    /**
     * Does the wizard run.
     * 
     * @param aActivity
     *            parent activity
     * @param aConn
     *            database connection
     * @param aContext
     *            browser context
     * @param aReadOnly
     *            true, if the wizard runs read only
     * 
     * @return wizard state
     * 
     * @throws Exception
     *             if error occurs
     */
    private ModelBuildState doWizard ( AbstractActivity aActivity, Connection aConn, BrowserContext aContext, boolean aReadOnly ) throws Exception {
        // Groups algorithms by mining function: the five classification algorithms share one
        // wizard, SVM and GLM regression share another, O-Cluster and k-means share the clustering
        // wizard, and NMF, attribute importance, association rules and anomaly detection each have
        // their own. The wizard object is created and discarded, with no other call on it, and the
        // state it filled is returned. It stays null if no branch matches.
        ModelBuildState wizardState = null;

        if ( ( aActivity instanceof DecisionTreeActivity ) || ( aActivity instanceof NaiveBayesActivity ) || ( aActivity instanceof AdaptiveBayesActivity ) ||
                                                          ( aActivity instanceof SVMClassificationActivity ) || ( aActivity instanceof GLMClassificationActivity ) ) {
            // Each branch first builds the state over the context and connection, then hands it to
            // the wizard with the caller's read-only flag as the last argument.
            ClassificationModelBuildState classificationModelBuildState = new ClassificationModelBuildState ( aContext, aConn, false );
            new ClassificationModelBuildWizard ( classificationModelBuildState, false, aReadOnly );
            wizardState = classificationModelBuildState;
        }
        else if ( ( aActivity instanceof SVMRegressionActivity ) || ( aActivity instanceof GLMRegressionActivity ) ) {
            RegressionModelBuildState regressionModelBuildState = new RegressionModelBuildState ( aContext, aConn, false );
            new RegressionModelBuildWizard ( regressionModelBuildState, false, aReadOnly );
            wizardState = regressionModelBuildState;
        }
        else if ( aActivity instanceof NMFActivity ) {
            FeatureExtractionModelBuildState featureExtractionModelBuildState = new FeatureExtractionModelBuildState ( aContext, aConn, false );
            new FeatureExtractionModelBuildWizard ( featureExtractionModelBuildState, false, aReadOnly );
            wizardState = featureExtractionModelBuildState;
        }
        else if ( ( aActivity instanceof OClusterActivity ) || ( aActivity instanceof KMeansActivity ) ) {
            ClusteringModelBuildState clusteringModelBuildState = new ClusteringModelBuildState ( aContext, aConn, false );
            new ClusteringModelBuildWizard ( clusteringModelBuildState, false, aReadOnly );
            wizardState = clusteringModelBuildState;
        }
        else if ( aActivity instanceof AttributeImportanceActivity ) {
            AttributeImportanceModelBuildState attributeImportanceModelBuildState = new AttributeImportanceModelBuildState ( aContext, aConn, false );
            new AttributeImportanceModelBuildWizard ( attributeImportanceModelBuildState, false, aReadOnly );
            wizardState = attributeImportanceModelBuildState;
        }
        else if ( aActivity instanceof AssociationRulesActivity ) {
            AssociationModelBuildState associationModelBuildState = new AssociationModelBuildState ( aContext, aConn, false );
            new AssociationModelBuildWizard ( associationModelBuildState, false, aReadOnly );
            wizardState = associationModelBuildState;
        }
        else if ( aActivity instanceof AnomalyDetectionActivity ) {
            AnomalyDetectionModelBuildState anomalyDetectionModelBuildState = new AnomalyDetectionModelBuildState ( aContext, aConn, false );
            new AnomalyDetectionModelBuildWizard ( anomalyDetectionModelBuildState, false, aReadOnly );
            wizardState = anomalyDetectionModelBuildState;
        }

        return wizardState;
    }

    /**
     * @return description of the step
     */
    public String getDescription ( ) {
        // The instruction text comes from the resource bundle under BUILD_STEP_INSTRUCTIONS.
        return BrowserUtils.getActivityBundleInstance ( ).getString ( "BUILD_STEP_INSTRUCTIONS" );
    }

    /**
     * @see oracle.dmt.dm4j.activity.steps.AbstractStep#reset ( )
     */
    public void reset ( ) {
        // A connection is opened only when a built model exists to drop, and it is closed in the
        // finally.
        Connection conn = null;
        
        try {
                
            // Drop the built model, if any
            if ( getOutputMiningName ( ) != null ) {
                // The model named by the output mining name is removed. The name is cleared only
                // after removal succeeds, so a failed drop keeps the name for a later retry.
                conn = DM4JConnectionManager.getConnection ( );
                // Remove the model 
                LeafNodeData.removeModel ( conn, getOutputMiningName ( ), true, false );
                setOutputMiningName ( null );
            }
                
        }
        catch ( Exception ex ) {
            // Errors are printed and swallowed so that super.reset below always runs.
            ex.printStackTrace ( );
        }
        finally {
            try {
                if ( conn != null ) {
                    conn.close ( );
                }
            }
            catch ( Exception ex2 ) {
            }
        }
        // Base-class state is reset after the model is dropped, including when the drop failed.
        super.reset ( );
    }

    /**
     * launchWizard sets this to the current date text each time a build finishes.
     */
    public void setModelSignature ( String aModelSignature ) {
        _modelSignature = aModelSignature;
    }

    /**
     * @return the signature of the model
     */
    public String getModelSignature ( ) {
        // Null until a build has finished in this step.
        return _modelSignature;
    }

    /**
     * Generates code of the build step.
     * 
     * @param aContext
     *            code generation context
     * 
     * @throws Exception
     *             if error occurs
     */
    public void generateCode ( CodeGenContext aContext ) throws Exception {
        // The base class runs first; then the templates in the context get the model name, the
        // target, and PL/SQL that recreates the build settings, priors and cost matrix from
        // database tables. The JDBC connection taken here is closed in the outer finally.
        super.generateCode ( aContext );

        Statement stmt = null;
     
        java.sql.Connection dbConnection = DM4JConnectionManager.getDbConnection ( );

        ResourceBundle resource = BrowserUtils.getActivityBundleInstance ( );
        AbstractActivity activity = aContext.getActivity ( );

        try {
            Table buildSettingTable = getOutputMiningSettings ( );

            // If the settings table recorded by launchWizard is gone, an error validation naming
            // the activity is added and the method returns before any placeholder is filled; the
            // finally still closes the connection.
            if ( !DatabaseMetadata.datasourceExists ( dbConnection, buildSettingTable.getSchema ( ), buildSettingTable.getName ( ) ) ) {
                StateValidation w =
                        new StateValidation ( new StateErrorType ( ) {
                        }, resource.getString ( "CODEGEN_BUILD_SETTING_NOT_FOUND" ), new String[] { aContext.getActivity ( ).getName ( ) } );
                aContext.getValidations ( ).add ( w );
                return;
            }

            // sbTmp collects PL/SQL text: a CREATE TABLE for a new temp settings table, one INSERT
            // per setting row, then COMMIT. The whole text replaces <BUILD SETTING>.
            StringBuffer sbTmp = new StringBuffer ( );
            // The model name, quoted by addSingleQuotes, replaces <model_name default> in both the
            // header and the body template.
            String val = DM4JStringUtils.addSingleQuotes ( getOutputMiningName ( ) );
            CodeTemplate.updateHdrTemplate ( aContext.getTemplates ( ), "<model_name default>", val );

            CodeTemplate.updateBodyTemplate ( aContext.getTemplates ( ), "<model_name default>", val );

            // update target value
            String targetValue = "NULL";

            // targetValue stays the literal text NULL for activities without a target column, such
            // as clustering.
            Column targetCol = aContext.getActivity ( ).getTargetColumn ( );
            // for regression or classification
            if ( targetCol != null ) {
                // The alias is preferred over the column name. Single quotes are escaped for SQL,
                // and a name that is not a valid unquoted identifier is trimmed and wrapped in
                // double quotes. Example: an alias containing a space ends up enclosed in double
                // quotes, while AGE stays AGE.
                String targetName = targetCol.getAlias ( );

                if ( targetName == null ) {
                    targetName = targetCol.getName ( );
                }

                boolean isValidNonQuotedName = ValidationUtil.isValidNonQuotedDBObjectName ( targetName );

                targetValue = DM4JStringUtils.escapeSingleQuotesForSQL ( targetName );

                // if it's not a valid non-quoted name, we must enclose in double quotes
                if ( !isValidNonQuotedName ) {
                    targetValue = DM4JStringUtils.addDoubleQuotes ( DM4JStringUtils.trimDoubleQuotes ( targetValue ) );
                }
            }

            // The regression branch later writes this value again with its double quotes trimmed.
            CodeTemplate.updateBodyTemplate ( aContext.getTemplates ( ), "<target default>", targetValue );

            // create the build settings table
            sbTmp.append ( "  v_build_setting := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" +
                "  EXECUTE IMMEDIATE 'CREATE TABLE ' || v_build_setting || ' (setting_name VARCHAR2(30), setting_value VARCHAR2(128))';\n" );

            // copy the mining build settings into the generated script
            ResultSet rs = null;
            // These keep the database names of the priors and cost tables found among the
            // settings, so the later blocks can read those tables. They are different from the
            // PL/SQL variables v_prior and v_build_cm in the generated script.
            String v_prior = null;
            String v_build_cm = null;

            try {
                String sql = null;
                String name = null;
                String value = null;

                // Every row of the settings table is read, using its full name.
                sql =
                        "select SETTING_NAME, SETTING_VALUE from " + buildSettingTable.getFullName ( );

                stmt = dbConnection.createStatement ( );
                rs = stmt.executeQuery ( sql );

                // Each row becomes one generated INSERT. A row (S, V) yields EXECUTE IMMEDIATE
                // 'INSERT INTO ' || v_build_setting || ' VALUES (''S'', ''V'')'; the doubled
                // quotes are the PL/SQL escape inside a string literal, so the executed SQL sees
                // 'S' and 'V'.
                while ( rs.next ( ) ) {
                    name = rs.getString ( "SETTING_NAME" );
                    value = rs.getString ( "SETTING_VALUE" );

                    // Target name and function type rows are left out of the generated settings
                    // table.
                    if ( name.equals ( "JDMS_TARGET_NAME" ) || name.equals ( "JDMS_FUNCTION_TYPE" ) ) {
                        continue;
                    }
                    else if ( name.equals ( "CLAS_PRIORS_TABLE_NAME" ) ) {
                        // The priors entry is inserted through a bind of the script's v_prior
                        // variable, not the stored table name, so the script points the setting at
                        // its own table.
                        v_prior = value;
                        sbTmp.append ( "  EXECUTE IMMEDIATE 'INSERT INTO ' || v_build_setting || ' VALUES (''" + name + "'', :priorTable)' USING v_prior;\n" );
                    }
                    else if ( name.equals ( "CLAS_COST_TABLE_NAME" ) ) {
                        // The cost matrix entry works the same way, binding the script's
                        // v_build_cm variable.
                        v_build_cm = value;
                        sbTmp.append ( "  EXECUTE IMMEDIATE 'INSERT INTO ' || v_build_setting || ' VALUES (''" + name + "'', :costMatrix)' USING v_build_cm;\n" );
                    }
                    else if ( name.equals ( "GLMS_DIAGNOSTICS_TABLE_NAME" ) ) {
                        // For GLM diagnostics the script creates a new temp table name at run time
                        // and binds it, so each run of the script writes diagnostics to a fresh
                        // table.
                        sbTmp.append ( "  v_diagnostics_table := create_new_temp_table_name('DM$T');\n" );
                        sbTmp.append ( "  EXECUTE IMMEDIATE 'INSERT INTO ' || v_build_setting || ' VALUES (''" + name + "'', :diagnosticsTable)' USING v_diagnostics_table;\n" );
                    }
                    else {
                        sbTmp.append ( "  EXECUTE IMMEDIATE 'INSERT INTO ' || v_build_setting || ' VALUES (''" + name + "'', ''" + value + "'')';\n" );
                    }
                }

                sbTmp.append ( "  COMMIT;\n" );

                // The settings text is placed only after all rows are read; on failure the
                // placeholder stays untouched.
                CodeTemplate.updateBodyTemplate ( aContext.getTemplates ( ), "<BUILD SETTING>", sbTmp.toString ( ) );
            }

            catch ( Exception ex ) {
                // Printed and rethrown, so the outer catch prints it again; the finally closes the
                // result set and statement before stmt is reused below.
                ex.printStackTrace ( );
                throw ex;
            }
            finally {
                try {
                    if ( null != rs ) {
                        rs.close ( );
                    }
                }
                catch ( Exception e ) {
                }

                try {
                    if ( null != stmt ) {
                        stmt.close ( );
                    }
                }
                catch ( Exception e ) {
                }
            }

            // Classification activities fill <PRIOR SETTING> and <BUILD COST MATRIX SETTING>, with
            // an empty string when there is no table. SVM and GLM regression instead fill
            // <non-quote target default> with targetValue stripped of double quotes. The other
            // activity types need neither.
            if ( ( activity instanceof NaiveBayesActivity ) || ( activity instanceof AdaptiveBayesActivity ) || ( activity instanceof DecisionTreeActivity ) ||
                                                          ( activity instanceof SVMClassificationActivity ) || ( activity instanceof GLMClassificationActivity ) ) {
                // sbTmp is replaced so the settings text already placed does not leak into the
                // priors section.
                sbTmp = new StringBuffer ( "" );

                // find prior table
                if ( v_prior != null ) {

                    // The existence check looks in the schema of the connection's user. A missing
                    // table only adds a warning, and <PRIOR SETTING> then becomes empty.
                    if ( !DatabaseMetadata.datasourceExists ( dbConnection, dbConnection.getMetaData ( ).getUserName ( ), v_prior ) ) {
                        StateValidation w =
                                new StateValidation ( new StateWarningType ( ) {
                                }, resource.getString ( "CODEGEN_PRIOR_NOT_FOUND" ), new String[] { aContext.getActivity ( ).getName ( ) } );
                        aContext.getValidations ( ).add ( w );
                    }
                    else {
                        // The script creates its own temp priors table with a target-value and
                        // probability column and assigns it to its v_prior variable.
                        sbTmp.append ( "  v_prior := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" +
                            "  EXECUTE IMMEDIATE 'CREATE TABLE ' || v_prior || ' (TARGET_VALUE VARCHAR2(4000), PRIOR_PROBABILITY NUMBER)';\n" );

                        try {
                            String sql = null;
                            String priorTargetValue = null;
                            double priorProbValue = 0;

                            // Every row of the stored priors table is copied as a literal INSERT.
                            // The probability goes through Java double-to-string conversion: 0.25
                            // prints as 0.25, but 0.0001 prints as 1.0E-4, which still reads as a
                            // number in SQL.
                            sql =
                                    "select TARGET_VALUE, PRIOR_PROBABILITY from " + v_prior;

                            stmt = dbConnection.createStatement ( );
                            rs = stmt.executeQuery ( sql );

                            while ( rs.next ( ) ) {
                                priorTargetValue = rs.getString ( "TARGET_VALUE" );
                                // A null probability is read by getDouble as 0.
                                priorProbValue = rs.getDouble ( "PRIOR_PROBABILITY" );

                                // escape "'" within priorTargetValue
                                priorTargetValue = DM4JStringUtils.escapeSingleQuotesForSQL ( priorTargetValue );

                                // escape "'" within priorTargetValue
                                priorTargetValue = DM4JStringUtils.escapeSingleQuotesForSQL ( priorTargetValue );

                                sbTmp.append ( "  EXECUTE IMMEDIATE 'INSERT INTO ' || v_prior || ' VALUES (''" + priorTargetValue + "'', " + priorProbValue + ")';\n" );
                            }

                            sbTmp.append ( "  COMMIT;\n" );

                        }

                        catch ( Exception ex ) {
                            // Unlike the settings block, errors here are printed but not rethrown,
                            // so the placeholder gets whatever text was collected before the
                            // failure, without the COMMIT.
                            ex.printStackTrace ( );
                        }

                        finally {
                            try {
                                if ( null != rs ) {
                                    rs.close ( );
                                }
                            }
                            catch ( Exception e ) {
                            }

                            try {
                                if ( null != stmt ) {
                                    stmt.close ( );
                                }
                            }
                            catch ( Exception e ) {
                            }
                        }
                    }
                }

                // Placed even when empty, so the priors marker is always replaced for
                // classification.
                CodeTemplate.updateBodyTemplate ( aContext.getTemplates ( ), "<PRIOR SETTING>", sbTmp.toString ( ) );

                // Fresh buffer so the priors text is not repeated in the cost matrix section.
                sbTmp = new StringBuffer ( "" );
                // create cost matrix
                if ( v_build_cm != null ) {

                    // Same rule as for priors: a missing cost table in the user's schema gives a
                    // warning and an empty cost section.
                    if ( !DatabaseMetadata.datasourceExists ( dbConnection, dbConnection.getMetaData ( ).getUserName ( ), v_build_cm ) ) {
                        StateValidation w =
                                new StateValidation ( new StateWarningType ( ) {
                                }, resource.getString ( "CODEGEN_COST_MATRIX_NOT_FOUND" ), new String[] { aContext.getActivity ( ).getName ( ) } );
                        aContext.getValidations ( ).add ( w );
                    }
                    else {
                        // The \' sequences in this Java literal are plain single quotes; the
                        // script creates a three-column cost table and assigns it to its
                        // v_build_cm variable.
                        sbTmp.append ( "  v_build_cm := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" +
                            "  EXECUTE IMMEDIATE 'CREATE TABLE \' || v_build_cm || \' (actual_target_value VARCHAR2(4000), predicted_target_value VARCHAR2(4000), cost NUMBER)';\n" );

                        try {
                            String sql = null;
                            String atv, ptv;
                            atv = ptv = null;
                            double costValue = 0;

                            // All rows of the stored cost table are read and each becomes a
                            // literal INSERT.
                            sql =
                                    "select ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST from " +
                                            v_build_cm;

                            stmt = dbConnection.createStatement ( );
                            rs = stmt.executeQuery ( sql );

                            while ( rs.next ( ) ) {
                                atv = rs.getString ( "ACTUAL_TARGET_VALUE" );
                                ptv = rs.getString ( "PREDICTED_TARGET_VALUE" );

                                // escape "'" within atv
                                atv = DM4JStringUtils.escapeSingleQuotesForSQL ( atv );

                                // escape "'" within ptv
                                ptv = DM4JStringUtils.escapeSingleQuotesForSQL ( ptv );

                                // escape "'" within atv
                                atv = DM4JStringUtils.escapeSingleQuotesForSQL ( atv );

                                // escape "'" within ptv
                                ptv = DM4JStringUtils.escapeSingleQuotesForSQL ( ptv );

                                costValue = rs.getDouble ( "COST" );

                                // Example: actual A, predicted B and cost 5 give VALUES (''A'',
                                // ''B'', 5.0), since the cost goes through Java double-to-string
                                // conversion.
                                sbTmp.append ( "  EXECUTE IMMEDIATE 'INSERT INTO ' || v_build_cm || ' VALUES (''" + atv + "'', ''" + ptv + "'', " + costValue + ")';\n" );
                            }

                            sbTmp.append ( "  COMMIT;\n" );
                        }

                        catch ( Exception ex ) {
                            // As with priors, errors are printed and swallowed, leaving partial
                            // text without the COMMIT.
                            ex.printStackTrace ( );
                        }

                        finally {
                            try {
                                if ( null != rs ) {
                                    rs.close ( );
                                }
                            }
                            catch ( Exception e ) {
                            }

                            try {
                                if ( null != stmt ) {
                                    stmt.close ( );
                                }
                            }
                            catch ( Exception e ) {
                            }
                        }
                    }
                }

                // Placed even when empty, so the cost-matrix marker is always replaced for
                // classification.
                CodeTemplate.updateBodyTemplate ( aContext.getTemplates ( ), "<BUILD COST MATRIX SETTING>", sbTmp.toString ( ) );
                
            }
            else if ( ( activity instanceof SVMRegressionActivity ) ||
                        ( activity instanceof GLMRegressionActivity ) ) {
                // strip the quotes to produce the non-quoted target name
                CodeTemplate.updateBodyTemplate ( aContext.getTemplates ( ), "<non-quote target default>",
                                                  DM4JStringUtils.trimDoubleQuotes ( targetValue ) );
            }
            else if ( ( activity instanceof NMFActivity ) ||
                        ( activity instanceof OClusterActivity ) ||
                        ( activity instanceof KMeansActivity ) ||
                        ( activity instanceof AttributeImportanceActivity ) ||
                        ( activity instanceof AssociationRulesActivity ) ||
                        ( activity instanceof AnomalyDetectionActivity ) ) {
                // nothing for this
            }
        }
        catch ( Exception ex ) {
            // Rethrown so the caller sees code-generation failures; the finally still closes the
            // JDBC connection.
            ex.printStackTrace ( );
            throw ex;
        }
        finally {
            // This also runs after the early return for a missing settings table, so the
            // connection is closed on every path.
            try {
                if ( dbConnection != null ) {
                    dbConnection.close ( );
                }
            }
            catch ( Exception ex2 ) {
            }
        }
    }
}
