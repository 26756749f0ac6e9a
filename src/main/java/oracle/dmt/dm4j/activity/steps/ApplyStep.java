/*
 * Implements the apply (scoring) step of a mining activity. It opens the options dialog or apply
 * wizard for each algorithm, creates the database views the wizard reads, and records the outcome
 * on the step: output table, result type, cost matrix and validations. The activity is then
 * stored. generateCode writes the step's PL/SQL: it picks one of the static SQL bodies by
 * algorithm, apply option and whether a cost matrix is recorded, fills its placeholders, joins in
 * supplemental input columns and emits the text as ls_append calls around the v_2d_view variable.
 * For the real-time API it collects the result columns in query order and fills the record-type
 * and DBMS_SQL fetch placeholders; generateCode_old builds a similar statement inline.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.AdaptiveBayesApplyActivity;
import oracle.dmt.dm4j.activity.AnomalyDetectionApplyActivity;
import oracle.dmt.dm4j.activity.DecisionTreeApplyActivity;
import oracle.dmt.dm4j.activity.GLMClassificationApplyActivity;
import oracle.dmt.dm4j.activity.GLMRegressionApplyActivity;
import oracle.dmt.dm4j.activity.KMeansApplyActivity;
import oracle.dmt.dm4j.activity.NMFApplyActivity;
import oracle.dmt.dm4j.activity.NaiveBayesApplyActivity;
import oracle.dmt.dm4j.activity.OClusterApplyActivity;
import oracle.dmt.dm4j.activity.SVMClassificationApplyActivity;
import oracle.dmt.dm4j.activity.SVMRegressionApplyActivity;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.AdaptiveBayesNetworkApplyDialog;
import oracle.dmt.dm4j.browser.viewer.activity.ClassSupportVectorMachineApplyDialog;
import oracle.dmt.dm4j.browser.viewer.activity.DecisionTreeApplyDialog;
import oracle.dmt.dm4j.browser.viewer.activity.KMeansApplyDialog;
import oracle.dmt.dm4j.browser.viewer.activity.NMFApplyDialog;
import oracle.dmt.dm4j.browser.viewer.activity.NaiveBayesApplyDialog;
import oracle.dmt.dm4j.browser.viewer.activity.OClusterApplyDialog;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.codegen.CodeTemplate;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelApplyBuilder;
import oracle.dmt.dm4j.wizard.minings.AnomalyDetectionModelApplyWizard;
import oracle.dmt.dm4j.wizard.minings.ClassificationModelApplyWizard;
import oracle.dmt.dm4j.wizard.minings.ClusteringModelApplyWizard;
import oracle.dmt.dm4j.wizard.minings.FeatureExtractionModelApplyWizard;
import oracle.dmt.dm4j.wizard.minings.RegressionModelApplyWizard;
import oracle.dmt.dm4j.wizard.state.minings.AnomalyDetectionModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.ClusteringModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.FeatureExtractionModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateErrorType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.StateWarningType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * The constructor installs an ApplyStepOptions, and both code generators cast getStepOptions() to
 * that type, so the options must stay of that class for generation to work.
 */
public class ApplyStep extends AbstractMiningStep {


  /**
   * Body for decision tree and adaptive Bayes with a cost matrix under the top-N or probable
   * option. AO gives one row per case and class, with its probability and the node id from
   * PREDICTION_DETAILS. A1 computes, for each case and candidate prediction p, the expected cost
   * SUM(P(actual)*cost(actual,p)) and p's own probability. A2 ranks candidates by cost, then by
   * value. Example: P(yes)=0.7, P(no)=0.3, cost(no→yes)=1, cost(yes→no)=5, zero diagonal: yes
   * costs 0.3, no costs 3.5, so yes gets rank 1.
   */
  private static String DT_ABN_TOPN_USE_CM_BODY = "" +
  "  ( \n" +
  "    WITH \n" +
  "      AO AS ( \n" +
  "        SELECT it.DMR$CASE_ID, s.*, \n" +
  "        EXTRACTVALUE(PREDICTION_DETAILS(<MODEL_NAME> USING *), ''/Node/@id'') node \n" +
  "        FROM (<INPUT_DATA>) it, \n" +
  "        TABLE(PREDICTION_SET(<MODEL_NAME> using it.*)) s \n" +
  "      ), \n" +
  "      CM AS ( \n" +
  "        <COST_MATRIX_DEFINITION> \n" +
  "      ), \n" +
  "      A1 AS ( \n" +
  "        SELECT AO.DMR$CASE_ID, \n" +
  "          CM.predicted_target_value prediction, \n" +
  "          MAX(DECODE(CM.predicted_target_value, AO.prediction, AO.probability, 0)) PROBABILITY, \n" +
  "          TO_NUMBER(TO_BINARY_DOUBLE(TO_BINARY_FLOAT(SUM(AO.probability*TO_BINARY_DOUBLE(CM.cost))))) COST, \n" +
  "          MAX(DECODE(CM.predicted_target_value, AO.prediction, AO.node, 0)) <NODE> \n" +
  "        FROM CM, AO \n" +
  "        WHERE AO.prediction = CM.actual_target_value \n" +
  "        GROUP BY AO.DMR$CASE_ID, CM.predicted_target_value \n" +
  "      ), \n" +
  "      A2 AS ( \n" +
  "        SELECT t.*, \n" +
  "          ROW_NUMBER() OVER (PARTITION BY t.DMR$CASE_ID ORDER BY t.cost ASC, t.prediction ASC) rank \n" +
  "        FROM A1 t \n" +
  "      ) \n" +
  "    -- main query \n" +
  "    SELECT t.* \n" +
  "    FROM A2 t \n" +
  "    WHERE RANK <= <TopN> \n" +
  "  ) a \n" +
  "";

  /**
   * Tree-model top-N body without a cost matrix: PREDICTION_SET is itself asked for <TopN>
   * classes, and <NODE> names the extracted node column. The doubled single quotes around the
   * XPath are needed because the filled text is later wrapped in a PL/SQL string literal by
   * generateCode, where they collapse to one quote.
   */
  private static String DT_ABN_TOPN_NO_CM_BODY =
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID, s.*, \n" +
  "      EXTRACTVALUE(PREDICTION_DETAILS(<MODEL_NAME> USING *), ''/Node/@id'') <NODE> \n" +
  "    FROM (<INPUT_DATA>) it, \n" +
  "    TABLE(PREDICTION_SET(<MODEL_NAME>, <TopN> using it.*)) s \n" +
  "  ) a \n";

  /**
   * Tree-model specific-target body with a cost matrix. AO and CM are built as in the top-N form,
   * and <TARGET_COLUMN_DEFINITION> receives one group of aggregate columns per chosen value from
   * getSpecificTargetSQL. Because the grouping is by case id alone, each case yields exactly one
   * row holding all chosen values side by side.
   */
  private static String DT_ABN_TARGET_USE_CM_BODY = "" +
  "  ( \n" +
  "    WITH  \n" +
  "      AO AS ( \n" +
  "        select it.DMR$CASE_ID, s.*, \n" +
  "        EXTRACTVALUE(PREDICTION_DETAILS(<MODEL_NAME> USING *), ''/Node/@id'') <NODE> \n" +
  "        FROM (<INPUT_DATA>) it, \n" +
  "        TABLE( PREDICTION_SET (<MODEL_NAME> using it.*)) s \n" +
  "      ), \n" +
  "      CM AS ( \n" +
  "        <COST_MATRIX_DEFINITION> \n" +
  "      ) \n" +
  "    SELECT AO.DMR$CASE_ID \n" +
  "      <TARGET_COLUMN_DEFINITION> \n" +
  "    FROM CM, AO \n" +
  "    WHERE AO.prediction = CM.actual_target_value  \n" +
  "    GROUP BY AO.DMR$CASE_ID \n" +
  "  ) a \n"; 

  /**
   * Specific-target body without a cost matrix. No model call appears in it: each column from
   * getSpecificTargetSQL calls the model itself through ' || model_name || ', so the query makes a
   * single pass over the input rows.
   */
  private static String DT_ABN_TARGET_NO_CM_BODY = "" +
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID \n" +
  "      <TARGET_COLUMN_DEFINITION> \n" +
  "    FROM (<INPUT_DATA>) it \n" +
  "  ) a \n"; 

  /**
   * Naive Bayes and SVM classification counterpart of DT_ABN_TOPN_USE_CM_BODY. The ranking logic
   * is the same, with the same float rounding of the summed cost, but no node id is extracted, so
   * rows carry case id, AO and A1 columns and the rank.
   */
  private static String NB_SVMC_TOPN_USE_CM_BODY = "" +
  "  ( \n" +
  "    WITH \n" +
  "      AO AS ( \n" +
  "        SELECT it.DMR$CASE_ID, s.* \n" +
  "        FROM (<INPUT_DATA>) it, \n" +
  "        TABLE(PREDICTION_SET(<MODEL_NAME> using it.*)) s \n" +
  "      ), \n" +
  "      CM AS ( \n" +
  "        <COST_MATRIX_DEFINITION> \n" +
  "      ), \n" +
  "      A1 AS ( \n" +
  "        SELECT AO.DMR$CASE_ID, \n" +
  "          CM.predicted_target_value prediction, \n" +
  "          MAX(DECODE(CM.predicted_target_value, AO.prediction, AO.probability, 0)) PROBABILITY, \n" +
  "          TO_NUMBER(TO_BINARY_DOUBLE(TO_BINARY_FLOAT(SUM(AO.probability*TO_BINARY_DOUBLE(CM.cost))))) COST \n" +
  "        FROM CM, AO \n" +
  "        WHERE AO.prediction = CM.actual_target_value \n" +
  "        GROUP BY AO.DMR$CASE_ID, CM.predicted_target_value \n" +
  "      ), \n" +
  "      A2 AS ( \n" +
  "        SELECT t.*, \n" +
  "          ROW_NUMBER() OVER (PARTITION BY t.DMR$CASE_ID ORDER BY t.cost ASC, t.prediction ASC) rank \n" +
  "        FROM A1 t \n" +
  "      ) \n" +
  "    -- main query \n" +
  "    SELECT t.* \n" +
  "    FROM A2 t \n" +
  "    WHERE RANK <= <TopN> \n" +
  "  ) a \n" +
  "";

  /**
   * Top-N body for naive Bayes and SVM classification without a cost matrix: one output row per
   * case and returned class, at most <TopN> rows per case.
   */
  private static String NB_SVMC_TOPN_NO_CM_BODY =
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID, s.* \n" +
  "    FROM (<INPUT_DATA>) it, \n" +
  "    TABLE(PREDICTION_SET(<MODEL_NAME>, <TopN> using it.*)) s \n" +
  "  ) a \n";

  /**
   * Naive Bayes and SVM specific-target body with a cost matrix; same shape as the tree variant
   * without the node column.
   */
  private static String NB_SVMC_TARGET_USE_CM_BODY = "" +
  "  ( \n" +
  "    WITH  \n" +
  "      AO AS ( \n" +
  "        select it.DMR$CASE_ID, s.* \n" +
  "        FROM (<INPUT_DATA>) it, \n" +
  "        TABLE( PREDICTION_SET (<MODEL_NAME> using it.*)) s \n" +
  "      ), \n" +
  "      CM AS ( \n" +
  "        <COST_MATRIX_DEFINITION> \n" +
  "      ) \n" +
  "    SELECT AO.DMR$CASE_ID \n" +
  "      <TARGET_COLUMN_DEFINITION> \n" +
  "    FROM CM, AO \n" +
  "    WHERE AO.prediction = CM.actual_target_value  \n" +
  "    GROUP BY AO.DMR$CASE_ID \n" +
  "  ) a \n"; 

  /**
   * Naive Bayes and SVM specific-target body without a cost matrix; all scoring columns come from
   * <TARGET_COLUMN_DEFINITION>, and <MODEL_NAME> does not appear in it.
   */
  private static String NB_SVMC_TARGET_NO_CM_BODY = "" +
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID \n" +
  "      <TARGET_COLUMN_DEFINITION> \n" +
  "    FROM (<INPUT_DATA>) it \n" +
  "  ) a \n";

  /**
   * GLM classification top-N body with a cost matrix. It uses the same expected-cost ranking as
   * the other cost bodies, with lower-case probability and cost aliases. No probability bounds are
   * produced on this path, and generateCode registers none for it.
   */
  private static String GLMC_TOPN_USE_CM_BODY = "" +
  "  ( \n" +
  "    WITH  \n" +
  "      AO AS ( \n" +
  "        SELECT it.DMR$CASE_ID, s.* \n" +
  "        FROM (<INPUT_DATA>) it, \n" +
  "        TABLE(PREDICTION_SET(<MODEL_NAME> using it.*)) s \n" +
  "      ), \n" +
  "      CM AS ( \n" +
  "        <COST_MATRIX_DEFINITION> \n" +
  "      ), \n" +
  "      A1 AS ( \n" +
  "        SELECT AO.DMR$CASE_ID, \n" +
  "          CM.predicted_target_value prediction, \n" +
  "          MAX(DECODE(CM.predicted_target_value, AO.prediction, AO.probability, 0)) probability, \n" +
  "          TO_NUMBER(TO_BINARY_DOUBLE(TO_BINARY_FLOAT(SUM(AO.probability*TO_BINARY_DOUBLE(CM.cost))))) cost \n" +
  "        FROM CM, AO \n" +
  "        WHERE AO.prediction = CM.actual_target_value  \n" +
  "        GROUP BY AO.DMR$CASE_ID, CM.predicted_target_value \n" +
  "      ), \n" +
  "      A2 AS ( \n" +
  "        SELECT t.*, \n" +
  "          ROW_NUMBER() OVER (PARTITION BY t.DMR$CASE_ID ORDER BY t.cost ASC, t.prediction ASC) rank \n" +
  "        FROM A1 t \n" +
  "      ) \n" +
  "    -- main query \n" +
  "    SELECT t.* \n" +
  "    FROM A2 t \n" +
  "    WHERE RANK <= <TopN> \n" +
  "  ) a \n" +
  "";

  /**
   * GLM classification top-N body without a cost matrix. Besides the PREDICTION_SET rows, it adds
   * the 0.95 lower and upper probability bounds for each returned prediction from
   * PREDICTION_BOUNDS, which are the two bound columns generateCode adds to the real-time record
   * on this path.
   */
  private static String GLMC_TOPN_NO_CM_BODY =
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID, s.*, \n" +
  "      PREDICTION_BOUNDS(<MODEL_NAME>, 0.95, s.prediction USING *).LOWER AS PROBABILITY_LOWER_BOUND, \n" +
  "      PREDICTION_BOUNDS(<MODEL_NAME>, 0.95, s.prediction USING *).UPPER AS PROBABILITY_UPPER_BOUND \n" +
  "    FROM (<INPUT_DATA>) it, \n" +
  "    TABLE(PREDICTION_SET(<MODEL_NAME>, <TopN> using it.*)) s \n" +
  "  ) a \n";

  /**
   * GLM specific-target body with a cost matrix. No bounds are produced, and generateCode leaves
   * the bound columns out of the record when a cost matrix is recorded.
   */
  private static String GLMC_TARGET_USE_CM_BODY = "" +
  "  ( \n" +
  "    WITH  \n" +
  "      AO AS ( \n" +
  "        SELECT it.DMR$CASE_ID, s.* \n" +
  "        FROM (<INPUT_DATA>) it, \n" +
  "        TABLE(PREDICTION_SET(<MODEL_NAME> using it.*)) s \n" +
  "      ), \n" +
  "      CM AS ( \n" +
  "        <COST_MATRIX_DEFINITION> \n" +
  "      ) \n" +
  "    SELECT AO.DMR$CASE_ID \n" +
  "      <TARGET_COLUMN_DEFINITION> \n" +
  "    FROM CM, AO \n" +
  "    WHERE AO.prediction = CM.actual_target_value \n" +
  "    GROUP BY AO.DMR$CASE_ID \n" +
  "  ) a \n"; 

  /**
   * GLM specific-target body without a cost matrix. getSpecificTargetSQL supplies a probability
   * plus 0.95 lower and upper bounds per chosen value. The text has no <MODEL_NAME>, so that
   * replacement in generateCode leaves it unchanged.
   */
  private static String GLMC_TARGET_NO_CM_BODY = "" +
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID \n" +
  "      <TARGET_COLUMN_DEFINITION> \n" +
  "    FROM (<INPUT_DATA>) it \n" +
  "  ) a \n"; 

  /**
   * Specific-cluster body for OCluster and KMeans activities; <CLUSTERID_COLUMN_DEFINITION>
   * receives one CLUSTER_PROBABILITY column per chosen cluster.
   */
  private static String OC_KM_CLUSTERID_BODY = "" +
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID \n" +
  "      <CLUSTERID_COLUMN_DEFINITION> \n" +
  "    FROM (<INPUT_DATA>) it \n" +
  "  ) a \n"; 

  /**
   * Clustering top-N body: CLUSTER_SET returns up to <TopN> clusters per case, unnested by TABLE
   * into one row per case and cluster.
   */
  private static String OC_KM_TOPN_BODY = "" +
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID, s.* \n" +
  "    FROM (<INPUT_DATA>) it, \n" +
  "    TABLE(CLUSTER_SET(<MODEL_NAME>, <TopN> USING it.*)) s \n" +
  "  ) a \n"; 

  /**
   * NMF specific-feature body; <MATCH_COLUMN_DEFINITION> receives one FEATURE_VALUE column per
   * chosen feature.
   */
  private static String NMF_MATCH_BODY = "" +
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID \n" +
  "      <MATCH_COLUMN_DEFINITION> \n" +
  "    FROM (<INPUT_DATA>) it \n" +
  "  ) a \n" + 
  ""; 

  /**
   * NMF top-N body: FEATURE_SET returns up to <TopN> features per case, one row each after TABLE
   * unnests the set.
   */
  private static String NMF_TOPN_BODY = "" +
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID, s.* \n" +
  "    FROM (<INPUT_DATA>) it, \n" +
  "    TABLE(FEATURE_SET(<MODEL_NAME>, <TopN> USING it.*)) s \n" +
  "  ) a \n"; 

  /**
   * SVM regression body: the model's raw PREDICTION is multiplied by <SCALE> and then <SHIFT> is
   * added, both taken from the model metadata. Example: raw 0.4 with scale 100 and shift 50 gives
   * 0.4*100+50 = 90.
   */
  private static String SVMR_BODY = "" +
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID, \n" +
  "    ((PREDICTION(<MODEL_NAME> USING *) * <SCALE>) + <SHIFT>) PREDICTION \n" +
  "    FROM (<INPUT_DATA>) it \n" +
  "  ) a \n"; 
  
  /**
   * GLM regression body: the prediction and both PREDICTION_BOUNDS limits pass through the same
   * scale-and-shift mapping, so lower bound, prediction and upper bound come out in the same
   * units.
   */
  private static String GLMR_BODY = "" +
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID, \n" +
  "    ((PREDICTION(<MODEL_NAME> USING *) * <SCALE>) + <SHIFT>) PREDICTION, \n" +
  "    ((PREDICTION_BOUNDS(<MODEL_NAME> USING *).LOWER * <SCALE>) + <SHIFT>) AS PREDICTION_LOWER_BOUND, \n" +
  "    ((PREDICTION_BOUNDS(<MODEL_NAME> USING *).UPPER * <SCALE>) + <SHIFT>) AS PREDICTION_UPPER_BOUND \n" +
  "    FROM (<INPUT_DATA>) it \n" +
  "  ) a \n"; 
  
  /**
   * Anomaly detection body: one row per case with PREDICTION and PREDICTION_PROBABILITY. No apply
   * option or cost matrix affects it.
   */
  private static String SVMO_BODY = "" +
  "  ( \n" +
  "    SELECT it.DMR$CASE_ID, \n" +
  "    PREDICTION(<MODEL_NAME> USING *) PREDICTION, \n" +
  "    PREDICTION_PROBABILITY(<MODEL_NAME> USING *) AS PROBABILITY \n" +
  "    FROM (<INPUT_DATA>) it \n" +
  "  ) a \n";


  /**
   * Shows the algorithm's apply-options dialog for the activity and, unless the user cancels,
   * stores the activity on a background process behind a progress bar. SVM regression, GLM
   * regression and anomaly detection have no dialog; they get a warning message and nothing is
   * stored. An exception thrown here, or one parked by the save process, ends in one error dialog
   * with its localized message.
   */
  public void launchOptionsDialog(AbstractActivity factivity) {
    
    // Holds the first failure from either the dialog path or the background save, so a single
    // error dialog is shown at the end.
    Exception tex = null;
    
    try {
      DM4JDialog odb = null;        
      if (! ((factivity instanceof SVMRegressionApplyActivity)) &&
          ! ((factivity instanceof AnomalyDetectionApplyActivity)) &&
          ! ((factivity instanceof GLMRegressionApplyActivity)))
      {
        // The dialog gets both the full and the sampled output of the preceding transform step,
        // plus the model name, through a BrowserContext launched from the activity guide.
        ComplexDataStructure input = factivity.findPreviousTransformStepOutput(this);
        ComplexDataStructure sampledInput = factivity.findPreviousTransformSampledStepOutput(this);
        AbstractApplyActivity aid = (AbstractApplyActivity)factivity;
        String modelNameToScore = aid.getModelName();
        BrowserContext context = new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, factivity, input, sampledInput, modelNameToScore);    
        // Places this step's options object in the context so the dialog works with the step's
        // current choices.
        context.setStepOptions(this.getStepOptions());
  
        // The dialog class is picked by activity type; SVM and GLM classification share one dialog
        // class. Each dialog also receives the step's completion flag from getIsComplete().
        if (factivity instanceof DecisionTreeApplyActivity) {
          odb = new DecisionTreeApplyDialog(new DM4JDialog(BrowserFrame.getMainFrame()), context, getIsComplete());      
        } else if (factivity instanceof NaiveBayesApplyActivity) {
          odb = new NaiveBayesApplyDialog(new DM4JDialog(BrowserFrame.getMainFrame()), context, getIsComplete());      
        } else if (factivity instanceof AdaptiveBayesApplyActivity) {
          odb = new AdaptiveBayesNetworkApplyDialog(new DM4JDialog(BrowserFrame.getMainFrame()), context, getIsComplete());      
        } else if ((factivity instanceof SVMClassificationApplyActivity) ||
                   (factivity instanceof GLMClassificationApplyActivity))
        {
          odb = new ClassSupportVectorMachineApplyDialog(new DM4JDialog(BrowserFrame.getMainFrame()), context, getIsComplete());      
        } else if (factivity instanceof NMFApplyActivity) {
          odb = new NMFApplyDialog(new DM4JDialog(BrowserFrame.getMainFrame()), context, getIsComplete());      
        } else if (factivity instanceof KMeansApplyActivity) {
          odb = new KMeansApplyDialog(new DM4JDialog(BrowserFrame.getMainFrame()), context, getIsComplete());      
        } else if (factivity instanceof OClusterApplyActivity) {
          odb = new OClusterApplyDialog(new DM4JDialog(BrowserFrame.getMainFrame()), context, getIsComplete());      
        }
  
        // isCancelled is read right after construction, so this code relies on the dialog having
        // finished its interaction by then. A cancelled dialog skips saving.
        if (! odb.isCancelled())
        {
          // stores the activity while the progress bar is shown
          class SaveOptionThread extends LongRunningProcess
          {
            public void run ()
            {
              try
              {
                // store() runs on the LongRunningProcess. Its failure is parked with setException
                // instead of thrown, because an exception could not reach the caller across the
                // process boundary.
                factivity.store();
              } 
              catch (Exception e) 
              {
                setException(e);
              }
              finally
              {
                // The done status is set even after a failure; the parked exception is read right
                // after prgBar.start returns, so start is expected to wait for this call.
                this.getProgressBar().setDoneStatus();
              }
            }
          }

          SaveOptionThread thread = new SaveOptionThread();
  
          ProgressBar prgBar = 
            new ProgressBar(BrowserFrame.getMainFrame(), 
                            DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"), 
                            thread, 
                            true);  
  
          // The bar was built with the thread, and the thread needs the bar to report completion,
          // so setProgressBar must run before start.
          thread.setProgressBar(prgBar);
          prgBar.start(DM4JResourceUtilities.getActivityUIString("ACTIVITY_SAVING"), "");
  
          // Picks up the exception parked by the save process, if any, for the error dialog below.
          if (thread.getException() != null)
            tex = thread.getException();
        }
      }
      else   
      {
        // Algorithms without options: only a warning dialog is shown, and no store is attempted.
        String msg = BrowserUtils.getActivityBundleInstance().getString("ACTIVITY_NO_OPTION_AVAILABLE");
                
        JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                                     msg,
                                     DM4JVersion.getFullBrowserName(),
                                     JOptionPane.DEFAULT_OPTION,
                                     JOptionPane.WARNING_MESSAGE,
                                     null,
                                     null,
                                     null);
      }
    } 
    catch (Exception e)
    {
      tex = e;
    }

    // Single exit for every collected failure: one error dialog with the exception's localized
    // message.
    if (tex != null)
    {
      String msg = tex.getLocalizedMessage();
      JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                                   msg,
                                   DM4JVersion.getFullBrowserName(),
                                   JOptionPane.DEFAULT_OPTION,
                                   JOptionPane.ERROR_MESSAGE,
                                   null,
                                   null,
                                   null);
    }
  }



  public ApplyStep()
  {
    super();
  
    // The title comes from the activity resource bundle. A fresh ApplyStepOptions is installed, so
    // the casts in both code generators hold from the start.
    _title = BrowserUtils.getActivityBundleInstance().getString("APPLY_STEP_TITLE");
    setStepOptions(new ApplyStepOptions());
  }
  
  // return: true if wizard finishes successfully; false otherwise
  public boolean launchWizard(AbstractActivity activity, boolean fromGenCode)
  {
    // Prepares the views the wizard reads, runs the wizard, and records its outcome. The output
    // data descriptor is a view over the previous transform's output. An optional usage view adds
    // supplemental input columns. Returns false without opening the wizard when the model no
    // longer exists. A finished wizard sets the output table, result type and cost matrix; any
    // exception inside the inner try is logged as an ABNORMAL_FAILURE validation, and both views
    // are dropped.
    BrowserContext context = null;
    AbstractApplyActivity aid = (AbstractApplyActivity)activity;
    OraConnection conn = null;
    Connection dbConn = null;
    Statement st = null;
    boolean wizardCompleted = false;
    BrowserFrame browser = BrowserFrame.getMainFrame();
    
    try
    {
      ComplexDataStructure input = aid.findPreviousTransformStepOutput(this);
      ComplexDataStructure sampledInput = aid.findPreviousTransformSampledStepOutput(this);
      // The results are discarded, so a null input fails here. These calls sit outside the inner
      // try, so such failures reach the caller after only the finally block runs.
      input.getCaseSchema();
      input.getCaseTable();
      String modelNameToScore = aid.getModelName();
  
      try
      {
        context = new BrowserContext (LaunchPoint.ACTIVITY_GUIDE,
                                      aid,
                                      input,
                                      sampledInput,
                                      modelNameToScore);
        context.setStepOptions(this.getStepOptions());
                                      
        // Interactive runs clear the step's validation list and share it with the context.
        // Code-generation runs give the wizard a throwaway Vector, so the step's own list is not
        // touched here.
        if (! fromGenCode)
        {
          this.resetValidations();
          context.setValidations(this.getValidations());
        }
        else
          context.setValidations(new Vector());
        
        // Cast to OraConnection to reach the JDBC connection. The same connection is closed in the
        // finally block on every path, including the early return for a missing model.
        conn = (OraConnection)DM4JConnectionManager.getConnection();
        dbConn = conn.getDatabaseConnection();      
    
        ResourceBundle myResources = BrowserUtils.getActivityBundleInstance();
        
        // The descriptor view name is generated once with the DM4J$T prefix and kept on the step,
        // so a rerun reuses the same name. Only the failure path below clears it, and the next run
        // then picks a new name.
        if (this.getOutputDataDescriptor() == null)
        {
          String viewName = ValidationUtil.createUniqueTableName("DM4J$T", dbConn, "");
          this.setOutputDataDescriptor(new ComplexDataStructure (viewName, viewName, DM4JConnectionManager.getUser(), null));
        }
        
        // View DDL built from the input structure for the descriptor's name. It runs through
        // executeQuery, and the Statement is closed and nulled at once, so the finally block's
        // close has nothing left to close.
        String sqlDef = input.getSQLComplexQueryViewDefinition(DM4JConnectionManager.getUser(), this.getOutputDataDescriptor().getName());
    
        st = dbConn.createStatement();   
        st.executeQuery(sqlDef);
        st.close();
        st = null;
    
        // The usage view name is reserved the same way, but it is kept only if a supplemental
        // definition is produced below.
        if (this.getOutputDataUsageView() == null)
        {
          String viewName = ValidationUtil.createUniqueTableName("DM4J$T", dbConn, "");
          this.setOutputDataUsageView(new Table(DM4JConnectionManager.getUser(),
                                                viewName));
        }
    
        String sqlVwDef = null;
        
        // Supplemental columns are only considered when the activity's source is another activity;
        // otherwise sqlVwDef stays null.
        if (aid.getSourceIsActivity())
        {
          sqlVwDef = getSQLSupplementalViewDefinition(DM4JConnectionManager.getUser(),
                                                      this.getOutputDataDescriptor().getName(),
                                                      ((AbstractApplyActivity)activity).getSupplementalView(),
                                                      ((AbstractApplyActivity)activity).getSupplementalTables(),
                                                      this.getOutputDataUsageView());
        }
        
        // Creates the usage view when there is a definition; otherwise the reserved name is
        // removed from the step, so it does not point at a view that was never created.
        if (sqlVwDef != null)
        {
          st = dbConn.createStatement();   
          st.executeQuery(sqlVwDef);
          st.close();
          st = null;
        }
        else
          setOutputDataUsageView(null);
    
        // check that the model exists
        if (! BrowserUtils.modelExists(conn.getDatabaseConnection(), modelNameToScore))
        {
          // Reports the missing model and returns false without opening the wizard; the finally
          // block still closes the connection.
          JOptionPane.showMessageDialog(browser,
                                        myResources.getString("CANNOT_PROCEED_NOMODEL"),
                                        DM4JVersion.getFullBrowserName(),
                                        JOptionPane.ERROR_MESSAGE);
          return false;
        }
        
        // The outcome is read from the returned wizard state right away; isWizardFinished tells
        // whether the user completed it.
        WizardState wizardState = doApplyWizard(aid, conn, context, fromGenCode);
        wizardCompleted = wizardState.isWizardFinished();
        
        if (wizardCompleted)         
        {
          this.setIsComplete(true);
  
          // The output table name from the wizard's output-data page goes through trimDoubleQuotes
          // and is then wrapped in double quotes before it is stored as the output mining name.
          String tbname = DM4JStringUtils.trimDoubleQuotes 
            (((AppliedOutputTableState)wizardState.getStep(StepType.OUTPUT_DATA_STEP))
                .getOutputTableName());
  
          tbname = "\"" + tbname + "\"";
          this.setOutputMiningName(tbname);
          
          // The result type is the fixed string APPLY_RESULT whatever the activity.
          this.setOutputMiningType(getLeafNodeModelType(aid));
  
          String costMatrixTbName = DM4JStringUtils.trimDoubleQuotes 
              (((FinishState)wizardState.getStep(StepType.FINISH_STEP))
                  .getCostMatrixName());
          
          // A cost matrix table is recorded only when the finish page named one. Both code
          // generators later test getOutputCostMatrix to choose between cost-matrix and plain SQL.
          if (costMatrixTbName != null)
          {
            this.setOutputCostMatrix(new Table(DM4JConnectionManager.getUser(),""+'"'+costMatrixTbName+'"'));
          }          
          
          // Interactive runs keep the wizard's validations on the step; code-generation runs reset
          // the list instead.
          if (! fromGenCode)
            this.setValidations(wizardState.getValidations());
          else
            this.resetValidations();
          
          // Persists the step changes by storing the activity.
          aid.store();
        }
        else   // wizard cancelled/encountered an error
        {
          // A cancelled or failed wizard saves its validations and stores the activity only for
          // interactive runs; nothing is stored during code generation.
          if (! fromGenCode)
          {
            this.setValidations(wizardState.getValidations());
            aid.store();
          }
        }    
      }
      catch (Exception e)
      {
        try 
        { 
          // Failure path: the exception is appended as an ABNORMAL_FAILURE validation, the
          // descriptor view is dropped and forgotten, and the activity is stored. Any error during
          // this cleanup is ignored.
          Vector _valids = this.getValidations();
          _valids.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
          this.setValidations(_valids); 
          if (this.getOutputDataDescriptor() != null) 
          {
            this.getOutputDataDescriptor().drop(dbConn);
            this.setOutputDataDescriptor(null); 
          }
  
          aid.store();
        }
        catch(Exception nothing) {}
        
        // The usage view is dropped in its own try, so this runs even when dropping the descriptor
        // or storing failed above.
        try
        {
          if (this.getOutputDataUsageView() != null)
          {
            DatabaseMetadata.dropView(dbConn,
                                      this.getOutputDataUsageView().getSchema(),
                                      this.getOutputDataUsageView().getName());
            this.setOutputDataUsageView(null);
          }
        }
        catch (Exception nothing2){}
      }
    }
    finally
    {
      // st is null on normal paths and conn may be null if no connection was obtained; the
      // exceptions these closes then raise are swallowed.
      try { st.close(); } catch (Exception nothing) {}       
      try { conn.close(); } catch (Exception nothing) {}         
    }
    
    return wizardCompleted;
  }
  
  
  public WizardState doApplyWizard(AbstractActivity activity, 
                                   javax.datamining.resource.Connection conn, 
                                   BrowserContext context,
                                   boolean fromGenCode) throws Exception
  {
    // Builds the wizard state for the activity's algorithm family and runs that family's wizard
    // over it; only the state is returned. Returns null for an activity type none of the branches
    // lists.
    WizardState baseState = null;
    
    // Classification family: naive Bayes, adaptive Bayes, decision tree, SVM classification and
    // GLM classification share one state and wizard type.
    if (
        (activity instanceof NaiveBayesApplyActivity) ||
        (activity instanceof AdaptiveBayesApplyActivity) ||
        (activity instanceof DecisionTreeApplyActivity) ||
        (activity instanceof SVMClassificationApplyActivity) ||
        (activity instanceof GLMClassificationApplyActivity))
    {                      
      ClassificationModelApplyState classificationWizardState = new ClassificationModelApplyState(context,
                                                                                conn,
                                                                                false); 
                                                                                
      // The wizard object is not kept; its result is read from the state it was built on.
      new ClassificationModelApplyWizard(classificationWizardState, false, fromGenCode);
      
      baseState = classificationWizardState;
    }
    else if (
        (activity instanceof SVMRegressionApplyActivity) ||
        (activity instanceof GLMRegressionApplyActivity))
    {                      
      // SVM and GLM regression share the regression state and wizard.
      RegressionModelApplyState regressionWizardState = new RegressionModelApplyState(context,
                                                                        conn,
                                                                        false); 
                                                                                
      new RegressionModelApplyWizard(regressionWizardState, false, fromGenCode);
      
      baseState = regressionWizardState;
    }
    else if (activity instanceof NMFApplyActivity)
    {
      FeatureExtractionModelApplyState featureExtractionState = new FeatureExtractionModelApplyState(context,
                                                                                conn, 
                                                                                false); 
                                                                                
      new FeatureExtractionModelApplyWizard(featureExtractionState, false, fromGenCode);
      
      baseState = featureExtractionState;
    }
    else if ((activity instanceof OClusterApplyActivity) ||
             (activity instanceof KMeansApplyActivity)) 
    {
      // OCluster and KMeans share the clustering state and wizard.
      ClusteringModelApplyState clusteringState = new ClusteringModelApplyState(context,
                                                                  conn, 
                                                                  false); 
                                                                                
      new ClusteringModelApplyWizard(clusteringState, false, fromGenCode);
      baseState = clusteringState;
    }
    else if (activity instanceof AnomalyDetectionApplyActivity)
    {
      AnomalyDetectionModelApplyState anomalyDetectionState = new AnomalyDetectionModelApplyState(context,
                                                                              conn,
                                                                              false); 
      new AnomalyDetectionModelApplyWizard(anomalyDetectionState, false, fromGenCode);
      baseState = anomalyDetectionState;
    }
    
    return baseState;
  }
  
      
  private String getLeafNodeModelType(AbstractActivity activity)
  {
    // Returns APPLY_RESULT for every activity; the argument is not consulted.
    return ("APPLY_RESULT");
  }
  

  public String getDescription()
  {
    ResourceBundle myResources = BrowserUtils.getActivityBundleInstance();
    return(myResources.getString("APPLY_STEP_INSTRUCTIONS"));    
  }
  
  
  public void reset()
  {
    // Removes the apply result table recorded as the output mining name, then runs the base reset.
    // Failures in the connection lookup and in the removal are swallowed, so super.reset() is
    // always reached. The name is cleared only when the removal succeeds.
    javax.datamining.resource.Connection conn = null;
    
    try
    {
      conn = DM4JConnectionManager.getConnection();
      try
      {
        if (this.getOutputMiningName() != null)
        {
          LeafNodeData.removeApplyResult(conn,
                                         this.getOutputMiningName(),
                                         true, 
                                         false);        
          this.setOutputMiningName(null);
        }                   
      }
      catch (Exception nothing){}
    } 
    catch (Exception oops) {} 
    finally
    {
      // conn is null when getConnection failed; the exception from close is ignored.
      try {conn.close();} catch (Exception ignore){}
    }        
    
    super.reset();    
  }
  
  
  public String getSQLSupplementalViewDefinition(String workingSchema,
                                                 String workingView,
                                                 Table outputView,
                                                 Vector additionalTables,
                                                 Table outputView2)
  {
    // Builds CREATE OR REPLACE VIEW DDL for outputView2. The view selects all columns of the
    // working view (alias a) plus each input-flagged column of the additional tables, read by
    // alias from outputView (alias b), joined on the case id column. Returns null when outputView
    // is null, when outputView names the working view itself (schema and name both equal, compared
    // case-sensitively), or when no additional table has an input column.
    String vwDDL = null;
    
    if ((outputView != null) && 
        ((workingSchema.compareTo(outputView.getSchema()) != 0) || 
         (workingView.compareTo(outputView.getName()) != 0)))
    {    
      // Example: schema S, working view V1, outputView S.SUP and one input column aliased X give
      // SELECT a.*, b."X" FROM "S"."V1" a, "S"."SUP" b WHERE a."<case id>" = b."<case id>" under
      // the CREATE clause for outputView2.
      String t_a = "a";
      String t_b = "b";
      int inputAdditionalDisplay = 0;
  
      StringBuffer columnList = new StringBuffer(t_a+".*");
      StringBuffer tableList = new StringBuffer("\""+workingSchema+"\""+
                                                "."+
                                                "\""+workingView+"\""+
                                                " "+
                                                t_a+                            
                                                ", "+
                                                "\""+outputView.getSchema()+"\""+
                                                "."+
                                                "\""+outputView.getName()+"\""+
                                                " "+
                                                t_b);
      StringBuffer whereClause = new StringBuffer(t_a+"."+
                                                  "\""+ActivityUtils.getCaseIdName()+"\""+
                                                  " = "+
                                                  t_b+"."+
                                                  "\""+ActivityUtils.getCaseIdName()+"\"");
      
      // additionalTables must not be null on this path. Columns are taken in each table's
      // column-map iteration order, and only input-flagged ones are counted.
      for (int i = 0; i < additionalTables.size(); i++)
      {
        Map colMap = ((Table)additionalTables.get(i)).getColumns();
        Set set = colMap.entrySet();
        Iterator iter = set.iterator();
          
        while (iter.hasNext())
        {
          Map.Entry me = (Map.Entry)iter.next();
          Column column = (Column)me.getValue();
          if (column.getIsInput())
          {
            String cname = t_b+"."+
                           "\""+column.getAlias()+"\"";
            columnList.append(",  "+"\n");
            columnList.append(cname);
            ++inputAdditionalDisplay;
          }
        }
      }
      
      // With no input columns the join would add nothing over the working view, so no DDL is
      // returned.
      if (inputAdditionalDisplay > 0)
      {
        vwDDL = "CREATE OR REPLACE VIEW "+"\""+DM4JStringUtils.trimDoubleQuotes(outputView2.getSchema())+"\""+"."+"\""+DM4JStringUtils.trimDoubleQuotes(outputView2.getName())+"\""+" "+"\n "+
                "AS "+
                "SELECT "+columnList+" "+"\n "+
                "FROM "+tableList+" "+"\n "+
                "WHERE "+whereClause;             
      }    
    }    
    
    return(vwDDL);          
  }      
  
  private Column getTargetColumn(AbstractApplyActivity aid) throws Exception
  {
    // Restores the source activity by name on every call and returns its target column. The
    // exception is printed and rethrown, so each caller decides how serious it is:
    // generateCode_old turns it into a warning, while generateCode and getSpecificTargetSQL let it
    // propagate.
    Column targetColumn = null;
    try
    {
      targetColumn = AbstractActivity.restore(aid.getSourceActivityName()).getTargetColumn();              
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    return targetColumn;
  }
  
  private Column getUniqueIdentifier(AbstractApplyActivity aid) throws Exception
  {
    
    // Returns the activity's unique identifier column. On first use it restores the identifier
    // from the source activity and caches it on the activity. A null result is not cached, so each
    // later call restores the source activity again.
    Column uniqueIdentifierColumn = aid.getUniqueIdentifier();
    if (uniqueIdentifierColumn == null)
    {
      try
      {
        uniqueIdentifierColumn = AbstractActivity.restore(aid.getSourceActivityName()).getUniqueIdentifier();
        aid.setUniqueIdentifier(uniqueIdentifierColumn);   
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw e;
      }
    }
    return uniqueIdentifierColumn;
  }

  
  private String generateSupplementalSQL(CodeGenContext context, 
                                         StringBuffer retInputColumns, 
                                         ArrayList retAxi) throws Exception
  {
    // Builds the SELECT that feeds the supplemental tables' input columns into the generated
    // PL/SQL. As it goes, it fills retInputColumns with the quoted output names, escaped for SQL
    // at the end, and retAxi, when given, with the matching Column objects in the same order.
    // Returns null when there are no supplemental tables or no column ends up selected. On failure
    // both outputs are cleared and the exception is rethrown.
    String tempString = null;
    String T_A = "caseTable";
    
    try
    {
      Vector additionalViewTables = 
        ((AbstractApplyActivity)context.getActivity()).getSupplementalTables(); 
 
      if (additionalViewTables != null)
      {
        // The join key is the activity's unique identifier when known, otherwise the default case
        // id name from ActivityUtils.
        Column aCase = getUniqueIdentifier((AbstractApplyActivity)context.getActivity());
        String caseId = aCase == null ? ActivityUtils.getCaseIdName() : aCase.getName();
        StringBuffer columnList = new StringBuffer();
        StringBuffer tableList = new StringBuffer();
        StringBuffer joinConditions = new StringBuffer();
        int cntTbls = additionalViewTables.size();
        int cntCols = 0;
        
        String tSchema;
        StringBuffer tempBuf = null;
        
        for (int i = 0; i < cntTbls; i++)
        {
          Table curTable = (Table)additionalViewTables.get(i);
          // get2dDataPos gives the table's slot in the generated code: -1 means the case table
          // itself, any other value is used as the additional_data index.
          int tNo = context.get2dDataPos(curTable.getFullName());
          String tName;
          
          String caseIdColumnOnTable = null;
          
          // using case table itself (2d_view)
          if (tNo == -1)
          {
            // The single quotes close and reopen the PL/SQL string literal this SELECT is later
            // embedded in, so the case-data variable's value is spliced in at run time. That is
            // why the quote escaping below is applied to the column list only, never to tableList.
            tSchema = "(' || v_case_data || ') ";
            tName = T_A;
          }
          // using additional table (2d_additional_data)        
          else
          {
            // Additional tables are aliased t0, t1, ... by loop index and outer-joined with (+) to
            // the case table, so cases without a matching row are kept with nulls.
            tSchema = "(' || additional_data("+tNo+") || ') ";
            tName = "t"+i;
            // Only the first join column of the table is used for the join condition.
            caseIdColumnOnTable = ((Column)curTable.getJoinColumns().get(0)).getName();
            
            if (joinConditions.length() > 0)
              joinConditions.append(" AND ");
            
            joinConditions.append(T_A+"."+
                                  DM4JStringUtils.addDoubleQuotes(caseId)+
                                  " = "+
                                  tName+"."+
                                  DM4JStringUtils.addDoubleQuotes(caseIdColumnOnTable)+
                                  "(+)");
          }
  
          if (i > 0)
            tableList.append(", ");
          
          tableList.append(tSchema+tName);         
            
          Map colMap = curTable.getColumns();
          Set set = colMap.entrySet();
          Iterator  iter = set.iterator();
          
          while (iter.hasNext())
          {
            Map.Entry me = (Map.Entry)iter.next();
            Column column = (Column)me.getValue();
            // cntCols counts every column seen across all tables, input or not, so a newline is
            // added only when the tenth, twentieth, ... counted column happens to be an input
            // column; SQL reads it as whitespace.
            ++cntCols;
            if (column.getIsInput())
            {
              if (columnList.length() > 0)
                columnList.append(", ");
              
              // Each column is selected by its source name and renamed to its alias when one is
              // set, e.g. t1."INCOME" AS "INC"; without an alias it keeps its own name.
              columnList.append(tName+"."+
                                DM4JStringUtils.addDoubleQuotes(column.getName())+
                                " AS "+
                                DM4JStringUtils.addDoubleQuotes(column.getAlias() == null ? column.getName() : column.getAlias()));              
              if ((cntCols % 10) == 0)
                columnList.append("\n");              
              
              if (retInputColumns.length() > 0)
                retInputColumns.append(", ");
               
              retInputColumns.append(DM4JStringUtils.addDoubleQuotes(column.getAlias() == null ? column.getName() : column.getAlias()));            
              
              if ((cntCols % 10) == 0)
                retInputColumns.append("\n");              
               
              // retAxi follows columnList order. The real-time record assigns DBMS_SQL positions
              // by list order, and these columns come first in the final SELECT.
              if (retAxi != null)
                retAxi.add(column);           
            }
          }
          
          // For the case table the case id must be in the select list so the outer query can join
          // b to a. The default name is added unquoted when no identifier is known; otherwise the
          // identifier is added unless some column is already output under that name.
          if (tNo == -1)
          {
            // no case ID provided         
            if (aCase == null)
            {
              if (columnList.length() > 0)
                columnList.append(", ");
                
              columnList.append(T_A+"."+ActivityUtils.getCaseIdName());
            }
            // case ID is not yet among the selected columns
            else if (columnList.indexOf(" AS "+DM4JStringUtils.addDoubleQuotes(aCase.getName())) < 0)
            {
              if (columnList.length() > 0)
                columnList.append(", ");
            
              columnList.append(T_A+"."+
                                DM4JStringUtils.addDoubleQuotes(aCase.getName()));
            }
          }          
        }
        
               
        // The names are escaped after the loop, and the caller's buffer is rewritten in place, so
        // the caller sees the escaped text through its own reference.
        tempBuf = new StringBuffer(DM4JStringUtils.escapeSingleQuotesForSQL(retInputColumns.toString()));
        retInputColumns.setLength(0);
        retInputColumns.append(tempBuf);
        
        // Example: SELECT caseTable."AGE" AS "AGE", caseTable."CID" FROM (' || v_case_data || ')
        // caseTable, (' || additional_data(2) || ') t1 WHERE caseTable."CID" = t1."CID"(+) when
        // one additional table sits in slot 2.
        if (columnList.length() > 0)
        {
          tempString = "SELECT "+DM4JStringUtils.escapeSingleQuotesForSQL(columnList.toString())+" "+
                             "FROM "+tableList;
          
          if (joinConditions.length() > 0)
            tempString += " WHERE "+joinConditions;
        }        
      }    
    }
    catch (Exception oops)
    {
      oops.printStackTrace();
      // Clearing both outputs keeps callers, which turn this failure into a warning, from emitting
      // a half-built column list.
      if (retInputColumns != null)
        retInputColumns.setLength(0);
      if (retAxi != null)
        retAxi.clear();
        
      throw oops;
    }
    
    return(tempString);
  }

  public void generateCode_old(CodeGenContext context) throws Exception
  {
    // Generates the apply PL/SQL inline as ls_append calls. It writes the WITH subqueries lv2
    // (scored rows), lv0 (cost matrix), lv1 (per-case aggregates) and lv3 (ranks) directly instead
    // of using the static bodies. It handles classification with and without cost matrix,
    // regression, NMF, clustering and anomaly detection. With the real-time API it fills the
    // record and table type placeholders as well. Errors are printed and rethrown, and the JDBC
    // connection is closed in the finally block.
    super.generateCode(context);
    
    Connection conn = null;
    
    conn = DM4JConnectionManager.getDbConnection();      
  
    ResourceBundle myResources = BrowserUtils.getActivityBundleInstance();
    
    try
    {
    
      ApplyStepOptions curState = (ApplyStepOptions)this.getStepOptions();
      String curApplyOption = curState.getCurApplyOption();
      Integer curTopNTarget = curState.getCurNumberOfTopNPredictions();
      Vector curPredictions = curState.getCurPredictions();
      
      StringBuffer specificPredictions = new StringBuffer();
      
      // For specific targets the chosen values form a quoted list, e.g. 1 and 3 give ''1'', ''3''.
      // The doubled quotes become single quotes inside the generated literal, and only the NMF and
      // clustering branches use this list, in an IN filter.
      if (curApplyOption.equals(ApplyStepOptions.SPECIFIC_TARGETS))
      {
        for (int i = 0; i < curPredictions.size(); i++)
        {
          if (i > 0)
            specificPredictions.append(", ");
            
          specificPredictions.append("''"+curPredictions.get(i)+"''");                
        }
      }
  
      StringBuffer applyStmt = new StringBuffer();
      // Longest literal piece passed to one ls_append call, kept below the 32767-byte PL/SQL
      // string limit.
      int lineLength = 32700;
      
      String supplementalDef = null;
      StringBuffer inputColumns = new StringBuffer();
      
      ArrayList apply_result_ref = null;

      // apply_result_ref exists only for the real-time API; every add to it below is guarded by
      // the same isGenRealtimeAPI check.
      if (context.isGenRealtimeAPI())
        apply_result_ref = new ArrayList();
  
      try
      {
        // A failure here only adds a warning. generateSupplementalSQL has already cleared
        // inputColumns and the column list, so the statement is built without supplemental
        // columns.
        supplementalDef = generateSupplementalSQL(context, inputColumns, apply_result_ref);
      }
      catch (Exception oops)
      {
        oops.printStackTrace();
        StateValidation msg = new StateValidation(new StateWarningType() {},
                                                  myResources.getString("CODEGEN_SUPPLEMENTAL_ATTRIBUTES_NOT_FOUND"),
                                                  new String[] {context.getActivity().getName()});           
        context.getValidations().add(msg);              
      }
      
      // Resets the long-statement buffer and opens SELECT <input columns>, a.* FROM ( ... ). The
      // matching ') a' is appended near the end of this method.
      applyStmt.append("v_tmp_lstmt.ub := 0; -- initialize \n" +
                       "ls_append(v_tmp_lstmt, \n" +
                       "  'SELECT "+
                       (inputColumns.length() > 0 ? inputColumns.toString() + ", " : "")+
                       "a.* FROM '); \n"+
                       "ls_append(v_tmp_lstmt, ' ( '); \n");      
      
      if (context.isGenRealtimeAPI())
      {
        // TODO: get the variable type from attribute list
        Column case_id_ref = new Column(ActivityUtils.getCaseIdName());
        // The case id is the first real-time column after the supplemental inputs, matching the
        // head of each scoring SELECT.
        case_id_ref.setDataType("NUMBER");
        apply_result_ref.add(case_id_ref);
      }
      
      AbstractActivity aid = context.getActivity();
  
      if (! (aid instanceof NaiveBayesApplyActivity) &&
          ! (aid instanceof AdaptiveBayesApplyActivity) &&
          ! (aid instanceof DecisionTreeApplyActivity) &&
          ! (aid instanceof SVMClassificationApplyActivity) &&
          ! (aid instanceof GLMClassificationApplyActivity))      
      {      
        // Regression: scale and shift come from the model metadata. The generated SELECT reads
        // straight from v_2d_view, which is appended as a PL/SQL variable between two literal
        // pieces.
        if ((aid instanceof SVMRegressionApplyActivity) ||
            (aid instanceof GLMRegressionApplyActivity))        
        {
          double scale = 0.0d;
          double shift = 0.0d;
  
          Hashtable shiftScale = DMEMetadata.getInstance().getSVModelShiftScale
          (conn, ((AbstractApplyActivity)context.getActivity()).getModelName());
          
          // Both SHIFT and SCALE keys must be present in the returned table; a missing key fails
          // on unboxing.
          shift = ((Double)shiftScale.get("SHIFT")).doubleValue();
          scale = ((Double)shiftScale.get("SCALE")).doubleValue();
          
          if (context.isGenRealtimeAPI())
          {
            // TODO: get the variable type from attribute list
            
            Column prediction = new Column("PREDICTION");
            prediction.setDataType("NUMBER");
            apply_result_ref.add(prediction);          
         
            if (aid instanceof GLMRegressionApplyActivity)
            {
              Column pred_lower_bound = new Column("PREDICTION_LOWER_BOUND");
              pred_lower_bound.setDataType("NUMBER");
              apply_result_ref.add(pred_lower_bound);
              
              Column pred_upper_bound = new Column("PREDICTION_UPPER_BOUND");
              pred_upper_bound.setDataType("NUMBER");
              apply_result_ref.add(pred_upper_bound);
            }
          }
          
          // Scale and shift are written as Java double text, e.g. scale 100.0 and shift 50.0 give
          // ((PREDICTION(...) * 100.0) + 50.0). GLM also writes the mapped PREDICTION_BOUNDS
          // limits.
          applyStmt.append("ls_append(v_tmp_lstmt, \n" +
                           "  'SELECT "+
                           ActivityUtils.getCaseIdName()+
                           ", \n"+
                           "     ((PREDICTION(' || model_name || ' USING *) * "+
                           scale+
                           ") + "+
                           shift+
                           ") prediction \n"+ 
                           (aid instanceof GLMRegressionApplyActivity ?
                            "   , ((PREDICTION_BOUNDS(' || model_name || ' USING *).LOWER * "+
                            scale+
                            ") + "+
                            shift+
                            ") PREDICTION_LOWER_BOUND"+                       
                            ", ((PREDICTION_BOUNDS(' || model_name || ' USING *).UPPER * "+
                            scale+
                            ") + "+
                            shift+
                            ") PREDICTION_UPPER_BOUND \n"
                            :
                            " \n")+
                           "  FROM ' \n"+
                           ");  \n"+
                           "ls_append(v_tmp_lstmt, \n"+
                           "  v_2d_view \n"+
                           "); \n");                     
        }
        else if (aid instanceof NMFApplyActivity)
        {
          // NMF: FEATURE_SET gives a nested set per case, which TABLE(t.pset) unnests into one row
          // per feature. The count is passed only for the probable and top-N options; specific
          // targets become a WHERE feature_id IN filter instead.
          if (context.isGenRealtimeAPI())
          {
            
            Column feature_id_ref = new Column("FEATURE_ID");
            feature_id_ref.setDataType("NUMBER");
            apply_result_ref.add(feature_id_ref);
            
            Column value_ref = new Column("VALUE");
            value_ref.setDataType("NUMBER");
            apply_result_ref.add(value_ref);
          }
                  
          applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                           "  'SELECT "+ActivityUtils.getCaseIdName()+", s.feature_id, s.value \n"+
                           "    FROM (SELECT "+ActivityUtils.getCaseIdName()+", \n"+
                           "                 FEATURE_SET(' || model_name || '"+
                           ((curApplyOption.equals(ApplyStepOptions.PROBABLE_TARGET) ||
                             curApplyOption.equals(ApplyStepOptions.TOPN_TARGETS))  ?
                                 
                                 ", "+
                                 curTopNTarget.intValue()
                               : 
                                 ""
                           )+
  
                           " USING *) pset \n"+
                           "          FROM ' \n"+
                           ");  \n"+
                           "ls_append(v_tmp_lstmt, \n"+
                           "          v_2d_view \n"+
                           "); \n"+
                           "ls_append(v_tmp_lstmt, \n"+
                           "         ') t, TABLE(t.pset) s \n"+
                           (specificPredictions.length() > 0 ?
                             "  WHERE s.feature_id in ("+specificPredictions+")' \n"
                             :
                             "' \n"
                           )+
                           "); \n");                         
        }
        else if ((aid instanceof OClusterApplyActivity) || 
                 (aid instanceof KMeansApplyActivity))
        {
          // Clustering follows the NMF branch with CLUSTER_SET, cluster_id and probability.
          if (context.isGenRealtimeAPI())
          {
            
            Column cluster_id_ref = new Column("CLUSTER_ID");
            cluster_id_ref.setDataType("NUMBER");
            apply_result_ref.add(cluster_id_ref);
            
            Column probability_ref = new Column("PROBABILITY");
            probability_ref.setDataType("NUMBER");
            apply_result_ref.add(probability_ref);
          }
                  
          applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                           "  'SELECT "+ActivityUtils.getCaseIdName()+", s.cluster_id, s.probability \n"+
                           "    FROM (SELECT "+ActivityUtils.getCaseIdName()+", \n"+
                           "                 CLUSTER_SET(' || model_name || '"+
                           ((curApplyOption.equals(ApplyStepOptions.PROBABLE_TARGET) ||
                             curApplyOption.equals(ApplyStepOptions.TOPN_TARGETS))  ?
                                 
                                 ", "+
                                 curTopNTarget.intValue()
                               : 
                                 ""
                           )+
  
                           " USING *) pset \n"+
                           "          FROM ' \n"+
                           ");  \n"+
                           "ls_append(v_tmp_lstmt, \n"+
                           "          v_2d_view \n"+
                           "); \n"+
                           "ls_append(v_tmp_lstmt, \n"+
                           "         ') t, TABLE(t.pset) s \n"+
                           (specificPredictions.length() > 0 ?
                             "  WHERE s.cluster_id in ("+specificPredictions+")' \n"
                             :
                             "' \n"
                           )+
                           "); \n");                         
        }
        // anomaly detection
        else if (aid instanceof AnomalyDetectionApplyActivity)
        {
          // Anomaly detection takes no options: one prediction and its probability per case.
          if (context.isGenRealtimeAPI())
          {
            
            Column prediction_ref = new Column("PREDICTION");
            prediction_ref.setDataType("NUMBER");
            apply_result_ref.add(prediction_ref);
            
            Column probability_ref = new Column("PROBABILITY");
            probability_ref.setDataType("NUMBER");
            apply_result_ref.add(probability_ref);
          }
                  
          applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                           "  'SELECT "+ActivityUtils.getCaseIdName()+", \n"+
                           "     PREDICTION(' || model_name || ' USING *) prediction, \n"+
                           "     PREDICTION_PROBABILITY(' || model_name || ' USING *) probability \n"+
                           "  FROM ' \n"+
                           ");  \n"+
                           "ls_append(v_tmp_lstmt, \n"+
                           "  v_2d_view \n"+
                           "); \n");
        }
      } 
      else // classification      
      {
        // Falls back to VARCHAR2 when the target column cannot be read, which makes the
        // specific-target DECODEs below quote their values.
        String tgtDataType = "VARCHAR2";
        
        try
        {
          tgtDataType = getTargetColumn((AbstractApplyActivity)context.getActivity()).getDataType();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          StateValidation msg = new StateValidation(new StateWarningType() {},
                                                    myResources.getString("CODEGEN_TARGET_ATTRIBUTE_NOT_FOUND"),
                                                    new String[] {context.getActivity().getName()});           
          context.getValidations().add(msg);              
        }
  
        // The algorithm is read from the model metadata in the database. DECISION_TREE and
        // ADAPTIVE_BAYES_NETWORK are the two types that add a node column.
        String modelType = 
          DMEMetadata.getInstance().getModelAlgoType(conn,
                                                     ((AbstractApplyActivity)context.getActivity()).getModelName());
        boolean isDecisionTree = (modelType.compareTo("DECISION_TREE") == 0);
        boolean isAdaptiveBayes = (modelType.compareTo("ADAPTIVE_BAYES_NETWORK") == 0);
          
          
        Table costMatrixExists = null;
        Statement st = null;
        ResultSet rs = null;
        boolean useCostMatrix = false;
        
        // When the recorded table no longer exists, a warning is added and useCostMatrix turns
        // false, which skips lv0 and lv1. costMatrixExists itself stays set and still shapes the
        // PREDICTION_SET call in lv2.
        costMatrixExists = this.getOutputCostMatrix();
        
        if (costMatrixExists != null)
        {
          useCostMatrix = true;
          if (! DatabaseMetadata.datasourceExists(conn, costMatrixExists.getSchema(), costMatrixExists.getName()))
          {
            StateValidation msg = new StateValidation(new StateWarningType() {},
                                                        myResources.getString("CODEGEN_COST_MATRIX_NOT_FOUND"),
                                                        new String[] {context.getActivity().getName()});           
            context.getValidations().add(msg);              
            useCostMatrix = false;
          }
        }
        
        String node_id = null;
        
        // node_id names the extracted node column: the rule-id name for adaptive Bayes, the
        // node-id name for decision trees, and none for the others.
        if (isAdaptiveBayes)
          node_id = ClassificationModelApplyBuilder.RULEID_COLUMN_NAME;
        else if (isDecisionTree)
          node_id = ClassificationModelApplyBuilder.NODEID_COLUMN_NAME;
                    
        // lv2 holds one row per case and predicted class from PREDICTION_SET, ordered by case id.
        // Without a cost matrix, the probable and top-N options pass the count to PREDICTION_SET,
        // and decision trees add COST MODEL. GLM adds the PREDICTION_BOUNDS limits, and tree
        // models add the node id extracted from PREDICTION_DETAILS.
        applyStmt.append(           
                         "ls_append(v_tmp_lstmt, \n"+ 
                         "  'WITH \n"+
                         "  lv2 AS ( \n"+
                         "    SELECT "+ActivityUtils.getCaseIdName()+
                                     ", s.prediction, s.probability"+
                                     (aid instanceof GLMClassificationApplyActivity ?
                                        ", PROBABILITY_LOWER_BOUND, PROBABILITY_UPPER_BOUND"
                                        :
                                        ""
                                     )+
                                     (node_id != null ?
                                        ", "+node_id
                                        :
                                        ""
                                     )+" \n"+                          
                         "      FROM (SELECT "+ActivityUtils.getCaseIdName()+", \n"+
                         "              PREDICTION_SET(' || model_name || '"+                      
                                          (
                                           ( costMatrixExists == null && 
                                           (curApplyOption.equals(ApplyStepOptions.PROBABLE_TARGET) || 
                                            curApplyOption.equals(ApplyStepOptions.TOPN_TARGETS) ) )  ?
                                              ", "+curTopNTarget.intValue()
                                              : 
                                              ""
                                          ) +
                                          (isDecisionTree && costMatrixExists == null ? " COST MODEL" : "")+ 
                                          
                                          " USING *) pset \n"+
                                          ( (aid instanceof GLMClassificationApplyActivity) ?
                                           "              , PREDICTION_BOUNDS(' || model_name || ' USING *).LOWER AS PROBABILITY_LOWER_BOUND"+    
                                           ", PREDICTION_BOUNDS(' || model_name || ' USING *).UPPER AS PROBABILITY_UPPER_BOUND \n"
                                           :
                                           ""
                                          )+
                                          
                                          (node_id != null ? 
                                              "              , EXTRACTVALUE(PREDICTION_DETAILS(' || model_name || ' USING *), ''/Node/@id'') "+node_id+" \n"
                                              :
                                              ""
                                          )+
                                          
                         "            FROM ' \n"+
                         ");  \n"+
                         "ls_append(v_tmp_lstmt, \n"+
                         "            v_2d_view \n"+
                         "); \n"+
                         "ls_append(v_tmp_lstmt, \n"+
                         "          ') t, TABLE(t.pset) s \n"+
                         "      ORDER BY "+ActivityUtils.getCaseIdName()+" \n"+
                         "  )' \n"+
                         "); \n"
                         );  
  
        // Cost path: lv0 is the matrix as a UNION ALL of single-row SELECTs from dual, then lv1
        // aggregates lv2 against it.
        if (useCostMatrix) 
        {
          StringBuffer costMatrix = new StringBuffer();
          try
          {
            // The matrix is read at generation time, so its costs are written into the generated
            // code as literals. Read errors are printed, and generation goes on with whatever rows
            // were read.
            String SQL = "select ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST from "+
                         costMatrixExists.getFullName();
            
            st = conn.createStatement();
            rs = st.executeQuery(SQL); 
            while (rs.next())
            {
              String caseValue = rs.getString("ACTUAL_TARGET_VALUE");
              String predictionValue = rs.getString("PREDICTED_TARGET_VALUE");
              double cost = rs.getDouble("COST");
              
              if (costMatrix.length() > 0)
                costMatrix.append("  union all \n");
              // Example row: actual yes, predicted no, cost 5 gives SELECT ''yes'' as
              // actual_target_value, ''no'' as predicted_target_value, 5.0 as cost from dual.
              costMatrix.append("    SELECT ''"+caseValue+"'' as actual_target_value, ''"+predictionValue+"'' as predicted_target_value, "+cost+" as cost \n"+
                                "    from dual \n");
            }       
          }
          catch (Exception oops)
          {
            oops.printStackTrace();
          }
          finally
          {
            try { if (rs != null) rs.close(); } catch (Exception noexception) {}
            try { if (st != null) st.close(); } catch (Exception noexception) {}   
          } 
  
          applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                           "  ',lv0 AS ( '"+
                           ");\n");
                           
          // The lv0 text can exceed one literal, so it is chopped at lineLength and each piece
          // gets its own ls_append call.
          ArrayList chunks = DM4JStringUtils.chopString(costMatrix.toString(), lineLength);
          
          for (int i = 0; i < chunks.size(); i++)
          {
            applyStmt.append("ls_append(v_tmp_lstmt, '"+chunks.get(i)+"'"+
                             ");\n");
          }          
  
          applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                           "  ') '"+
                           ");\n");          
          
          // Specific targets with cost: lv1 gives one probability and one cost column per chosen
          // value. The cost is the sum of probability*cost over the matrix rows whose
          // predicted_target_value is that value.
          if (curApplyOption.equals(ApplyStepOptions.SPECIFIC_TARGETS))
          {
            applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                             "  ',lv1 AS ( \n"+
                             "    SELECT t."+ActivityUtils.getCaseIdName()+", \n"); 
            
            Vector predictions = curState.getCurPredictions();
            HashMap predColumnNames = curState.getCurPredictionColumns();
            int len = predictions.size();
            
            for (int i = 0; i < len; i++)
            {
              Object curValue = predictions.get(i);
              String curColName = DM4JStringUtils.trimDoubleQuotes((String)predColumnNames.get(curValue));
              String actualPred_col_name = "\""+ClassificationModelApplyBuilder.PROBABILITY_COLUMN_NAME+"_"+curColName+"\"";
              String actualCost_col_name = "\""+ClassificationModelApplyBuilder.COST_COLUMN_NAME+"_"+curColName+"\"";       
              
              // Character targets compare against quoted literals; all other types use the bare
              // value text.
              if (tgtDataType.equals("VARCHAR2") || tgtDataType.equals("CHAR"))     
              {
                applyStmt.append(
                                 "      MAX(DECODE(t.prediction, ''"+curValue+"'', t.probability, 0)) "+actualPred_col_name+", \n"+
                                 "      SUM(DECODE(c.predicted_target_value, ''"+curValue+"'', t.probability*c.cost, 0)) "+actualCost_col_name+" \n");
              }
              else
              {
                applyStmt.append(
                                 "      MAX(DECODE(t.prediction, "+curValue+", t.probability, 0)) "+actualPred_col_name+", \n"+
                                 "      SUM(DECODE(c.predicted_target_value, "+curValue+", t.probability*c.cost, 0)) "+actualCost_col_name+" \n");
              }

              if (context.isGenRealtimeAPI())
              {
                Column actual_pred_col_name_ref = new Column(actualPred_col_name);
                actual_pred_col_name_ref.setDataType("NUMBER");
                apply_result_ref.add(actual_pred_col_name_ref);
                
                Column actual_cost_col_name_ref = new Column(actualCost_col_name);
                actual_cost_col_name_ref.setDataType("NUMBER");
                apply_result_ref.add(actual_cost_col_name_ref);                
              }              
            }

            applyStmt.append("    FROM lv0 c, lv2 t \n"+
                             "    WHERE t.prediction = c.actual_target_value \n"+
                             "    GROUP BY t."+ActivityUtils.getCaseIdName()+"' \n"+
                             "); \n");
                             
            // The main query rejoins lv2 on case id to bring back the node column, which the
            // per-case grouping of lv1 does not carry.
            applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                             "  -- main query \n"+
                             "  'SELECT t.*"+ 
                             (node_id != null ? ", s."+node_id+" \n" : " \n")+
                             "  FROM lv1 t"+
                             (node_id != null ? ", lv2 s \n" : " \n")+
                             (node_id != null ?
                              "  WHERE t."+ActivityUtils.getCaseIdName()+" = s."+ActivityUtils.getCaseIdName()+" \n"
                              :
                              " \n")+
                             "'); \n"
                             );          
          }
          else
          {
            // Other options with cost: lv1 gives, per case and candidate prediction, that
            // candidate's probability and its expected cost over all actual classes. The hint
            // comment is passed to the database unchanged.
            applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                             "  ',lv1 AS ( \n"+
                             "    SELECT /*+ ORDERED USE_HASH(c t) PQ_DISTRIBUTE(t BROADCAST, NONE) */ \n"+
                             "      t."+ActivityUtils.getCaseIdName()+", \n"+       
                             "      c.predicted_target_value prediction, \n"+           
                             "      MAX(DECODE(c.predicted_target_value, t.prediction, \n"+
                             "      t.probability, 0)) probability, \n"+
                             "      TO_NUMBER( \n"+
                             "      TO_BINARY_DOUBLE(TO_BINARY_FLOAT( \n"+
                             "      SUM(t.probability*TO_BINARY_DOUBLE(c.cost))))) cost \n"+                
                             "    FROM lv0 c, lv2 t \n"+
                             "    WHERE t.prediction = c.actual_target_value \n"+
                             "    GROUP BY t."+ActivityUtils.getCaseIdName()+", c.predicted_target_value)' \n" +
                             "); \n" );
                             
            if (context.isGenRealtimeAPI())
            {
              Column prediction_ref = new Column("PREDICTION");
              prediction_ref.setDataType(tgtDataType);
              apply_result_ref.add(prediction_ref);
              
              Column probability_ref = new Column(ClassificationModelApplyBuilder.PROBABILITY_COLUMN_NAME);
              probability_ref.setDataType("NUMBER");
              apply_result_ref.add(probability_ref);
              
              Column cost_ref = new Column(ClassificationModelApplyBuilder.COST_COLUMN_NAME);
              cost_ref.setDataType("NUMBER");
              apply_result_ref.add(cost_ref);              
            }              
              
            
            // Top-N with cost: lv3 numbers each case's candidates by ascending cost, then by
            // prediction, and the main query keeps RANK <= N. With costs yes 0.3 and no 3.5 and N
            // = 1, only yes is kept.
            if (curApplyOption.equals(ApplyStepOptions.TOPN_TARGETS))           
            {
              applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                               "  ',lv3 AS ( \n"+
                               "    SELECT t.*, \n"+
                               "      ROW_NUMBER() OVER \n"+
                               "      (PARTITION BY t."+ActivityUtils.getCaseIdName()+" \n"+
                               "      ORDER BY t.cost ASC, t.prediction ASC) rank \n"+
                               "    FROM lv1 t) \n"+
                               "  -- main query \n"+
                               "  SELECT t.*"+ 
                               (node_id != null ? ", s."+node_id+" \n" : " \n")+
                               "  FROM lv3 t"+
                               (node_id != null ? ", lv2 s \n" : " \n")+
                               "  WHERE RANK <= "+curTopNTarget.intValue()+
                               (node_id != null ?
                                " AND t."+ActivityUtils.getCaseIdName()+" = s."+ActivityUtils.getCaseIdName()+"' \n"
                                :
                                "' \n")+
                               "); \n"
                               );  
              if (context.isGenRealtimeAPI())
              {
                Column rank_ref = new Column("RANK");
                rank_ref.setDataType("NUMBER");
                apply_result_ref.add(rank_ref);              
              }              
            }
            else
            {
              // Probable option with cost: every lv1 candidate row is returned, with the node
              // column joined back when present.
              applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                               "  -- main query \n"+
                               "  'SELECT t.*"+ 
                               (node_id != null ? ", s."+node_id+" \n" : " \n")+
                               "  FROM lv1 t"+
                               (node_id != null ? ", lv2 s \n" : " \n")+
                               (node_id != null ?
                                "  WHERE t."+ActivityUtils.getCaseIdName()+" = s."+ActivityUtils.getCaseIdName()+"' \n"
                                :
                                "' \n")+
                               "); \n"
                               );          
            } 
          }          
        }
        else 
        {
          // No cost matrix, specific targets: lv2 is grouped by case into one MAX(DECODE)
          // probability column per chosen value.
          if (curApplyOption.equals(ApplyStepOptions.SPECIFIC_TARGETS))
          {
            applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                             "  -- main query \n"+
                             "  'SELECT t.*, \n");
                             
            Vector predictions = curState.getCurPredictions();
            HashMap predColumnNames = curState.getCurPredictionColumns();
                             
            int len = predictions.size();
            
            for (int i = 0; i < len; i++)
            {
              Object curValue = predictions.get(i);
              String curColName = DM4JStringUtils.trimDoubleQuotes((String)predColumnNames.get(curValue));
              
              String actualPred_col_name = "\""+ClassificationModelApplyBuilder.PROBABILITY_COLUMN_NAME+"_"+curColName+"\"";
              if (tgtDataType.equals("VARCHAR2") || tgtDataType.equals("CHAR"))     
                applyStmt.append("    MAX(DECODE(t.prediction, ''"+curValue+"'', t.probability, 0)) "+actualPred_col_name+", \n");                  
              else
                applyStmt.append("    MAX(DECODE(t.prediction, "+curValue+", t.probability, 0)) "+actualPred_col_name+", \n");
              
              if (context.isGenRealtimeAPI())
              {
                Column actual_pred_col_name_ref = new Column(actualPred_col_name);
                actual_pred_col_name_ref.setDataType("NUMBER");
                apply_result_ref.add(actual_pred_col_name_ref);
              }                
            }
  
            applyStmt.append("  FROM lv2 t \n"+
                             "  GROUP BY t."+ActivityUtils.getCaseIdName()+"'); \n");
            
          }
          else
          {
            if (context.isGenRealtimeAPI())
            {
              Column prediction_ref = new Column("PREDICTION");
              prediction_ref.setDataType(tgtDataType);
              apply_result_ref.add(prediction_ref);
              
              Column probability_ref = new Column(ClassificationModelApplyBuilder.PROBABILITY_COLUMN_NAME);
              probability_ref.setDataType("NUMBER");
              apply_result_ref.add(probability_ref);
            }              
            
            // Top-N without cost ranks by probability descending, then prediction ascending; e.g.
            // 0.6, 0.3, 0.1 with N = 2 keeps the first two.
            if (curApplyOption.equals(ApplyStepOptions.TOPN_TARGETS))           
            {
              applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                               "  ',lv3 AS ( \n"+
                               "    SELECT t.*, \n"+
                               "      ROW_NUMBER() OVER \n"+
                               "      (PARTITION BY t."+ActivityUtils.getCaseIdName()+" \n"+
                               "      ORDER BY t.probability desc, t.prediction asc) rank \n"+
                               "    FROM lv2 t) \n"+
                               "  -- main query \n"+
                               "  SELECT t.*"+ 
                               (node_id != null ? ", s."+node_id+" \n" : " \n")+
                               "  FROM lv3 t"+
                               (node_id != null ? ", lv2 s \n" : " \n")+
                               "  WHERE RANK <= "+curTopNTarget.intValue()+
                               (node_id != null ?
                                " AND t."+ActivityUtils.getCaseIdName()+" = s."+ActivityUtils.getCaseIdName()+"' \n"
                                :
                                "' \n")+
                               "); \n"
                               );            
              if (context.isGenRealtimeAPI())
              {
                Column rank_ref = new Column("RANK");
                rank_ref.setDataType("NUMBER");
                apply_result_ref.add(rank_ref);              
              }
            }
            else
            {
              // Probable option without cost: the lv2 rows are returned directly, with the node
              // column joined back when present.
              applyStmt.append("ls_append(v_tmp_lstmt, \n"+
                               "  -- main query \n"+
                               "  'SELECT t.*"+ 
                               (node_id != null ? ", s."+node_id+" \n" : " \n")+
                               "  FROM lv2 t"+
                               (node_id != null ? ", lv2 s \n" : " \n")+
                               (node_id != null ?
                                "  WHERE t."+ActivityUtils.getCaseIdName()+" = s."+ActivityUtils.getCaseIdName()+"' \n"
                                :
                                "' \n")+
                               "); \n"
                               );          
            } 
          }
        }
        
        if (context.isGenRealtimeAPI())
        {
          // For every classification option, the GLM bound columns and the node column are
          // appended after the other record columns.
          if (aid instanceof GLMClassificationApplyActivity)
          {
            Column prob_lower_col = new Column(ClassificationModelApplyBuilder.PROB_LOWER_COLUMN_NAME);
            prob_lower_col.setDataType("NUMBER");
            apply_result_ref.add(prob_lower_col);            
            Column prob_upper_col = new Column(ClassificationModelApplyBuilder.PROB_UPPER_COLUMN_NAME);
            prob_upper_col.setDataType("NUMBER");
            apply_result_ref.add(prob_upper_col);
          }
          
          if (node_id != null)
          {
            Column node_ref = new Column(node_id);
            node_ref.setDataType("NUMBER");
            apply_result_ref.add(node_ref);
          }          
        }  
        
      }
      
      // Closes the scoring subquery opened at the start and names it a.
      applyStmt.append("ls_append(v_tmp_lstmt, ' ) a'); \n");
      
      if (supplementalDef != null)
      {
        // The supplemental SELECT joins as b. The identifier is quoted and escaped when known,
        // otherwise the default case id name is used.
        Column aCase = getUniqueIdentifier((AbstractApplyActivity)context.getActivity());
        String caseId = aCase == null ? 
                          ActivityUtils.getCaseIdName() :
                          DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.escapeSingleQuotesForSQL(aCase.getName())); 

        applyStmt.append("ls_append(v_tmp_lstmt, ', ("+supplementalDef+") b WHERE b."+caseId+" = a."+ActivityUtils.getCaseIdName() +"'); \n");
      }
  
      // Fills the <APPLY OPERATION> placeholder of the body template with the assembled ls_append
      // calls.
      CodeTemplate.updateBodyTemplate(context.getTemplates(), "<APPLY OPERATION>",
                                      applyStmt.toString());   
      
      if (context.isGenRealtimeAPI())
      {
        // Real-time API: one pass over apply_result_ref emits the record fields, the local
        // variables, the DBMS_SQL DEFINE_COLUMN and COLUMN_VALUE calls and the named association
        // list. Positions are i+1, so the list order must equal the query's select order: column 1
        // is the first input or the case id.
        StringBuffer typeRecordDefinition = new StringBuffer();
        StringBuffer typeRecordVariable = new StringBuffer();
        StringBuffer typeRecordDefine = new StringBuffer();
        StringBuffer typeRecordValue = new StringBuffer();
        StringBuffer typeRecordOut = new StringBuffer();
  
        int len = apply_result_ref.size();
  
        for (int i = 0; i < len; i++)
        {
          Column column = (Column)apply_result_ref.get(i);
          String variableBase = DM4JStringUtils.trimDoubleQuotes(column.getName());
          String columnName = DM4JStringUtils.addDoubleQuotes(variableBase);
          String variableName = DM4JStringUtils.addDoubleQuotes("v_"+variableBase);
          
          int varCharLength = 0;
          
          // Any type containing CHAR becomes VARCHAR2(128), and DEFINE_COLUMN is given that 128
          // size, which DBMS_SQL takes as the column size for character columns.
          if (column.getDataType().indexOf("CHAR") >= 0 )
          {
            varCharLength = 128;
            typeRecordDefinition.append("  "+columnName+"\t"+"VARCHAR2"+"(128)");         
          }
          else
            typeRecordDefinition.append("  "+columnName+"\t"+column.getDataType());
            
          // A comma follows every field but the last; three columns give two commas.
          if (i < len - 1)
            typeRecordDefinition.append(",");
  
          typeRecordDefinition.append("\n");
          
          if (column.getDataType().indexOf("CHAR") >= 0)
            typeRecordVariable.append("  "+variableName+"\t"+"VARCHAR2"+"(128);\n");
          else
            typeRecordVariable.append("  "+variableName+"\t"+column.getDataType()+";\n");
          
          typeRecordDefine.append("  "+"DBMS_SQL.DEFINE_COLUMN(v_cursor, "+
                                  (i+1)+
                                  ", "+
                                  variableName+
                                  (varCharLength > 0 ? ", "+varCharLength : "")+");\n");
              
          typeRecordValue.append("      "+"DBMS_SQL.COLUMN_VALUE(v_cursor, "+
                                 (i+1)+
                                 ", "+
                                 variableName+");\n"); 
          
          // Builds field => variable pairs, e.g. "PREDICTION" => "v_PREDICTION".
          typeRecordOut.append(columnName+" => "+variableName);
          
          if (i < len - 1)
            typeRecordOut.append(", ");
        }          
        
        // Writes the record and table type names into their own templates and into the header and
        // body placeholders, each name passed through trimDoubleQuotes and then addDoubleQuotes.
        CodeTemplate.updateRecordTypeName(context.getTemplates(), context.getRecordTypeName());
        CodeTemplate.updateRecordTypeTemplate(context.getTemplates(), "<TYPE RECORD NAME>", 
                                              DM4JStringUtils.addDoubleQuotes
                                                (DM4JStringUtils.trimDoubleQuotes(context.getRecordTypeName())));
        CodeTemplate.updateRecordTypeTemplate(context.getTemplates(), "<APPLY RESULT COLUMNS DEFINITION>", 
                                              typeRecordDefinition.toString()); 
  
        CodeTemplate.updateTableTypeName(context.getTemplates(), context.getTableTypeName());
        CodeTemplate.updateTableTypeTemplate(context.getTemplates(), "<TYPE RECORD NAME>",
                                             DM4JStringUtils.addDoubleQuotes
                                               (DM4JStringUtils.trimDoubleQuotes(context.getRecordTypeName())));  
        CodeTemplate.updateTableTypeTemplate(context.getTemplates(), "<TYPE TABLE NAME>",
                                             DM4JStringUtils.addDoubleQuotes
                                               (DM4JStringUtils.trimDoubleQuotes(context.getTableTypeName())));
        
        CodeTemplate.updateHdrTemplate(context.getTemplates(), "<TYPE TABLE NAME>",
                                       DM4JStringUtils.addDoubleQuotes
                                         (DM4JStringUtils.trimDoubleQuotes(context.getTableTypeName())));
                                       
        CodeTemplate.updateBodyTemplate(context.getTemplates(), "<TYPE TABLE NAME>",
                                        DM4JStringUtils.addDoubleQuotes
                                          (DM4JStringUtils.trimDoubleQuotes(context.getTableTypeName())));              
        
        CodeTemplate.updateBodyTemplate(context.getTemplates(), "<TYPE RECORD NAME>",
                                        DM4JStringUtils.addDoubleQuotes
                                          (DM4JStringUtils.trimDoubleQuotes(context.getRecordTypeName())));                                                                   
                                                                         
        CodeTemplate.updateBodyTemplate(context.getTemplates(), "<APPLY RESULT COLUMNS DECLARATION>",
                                        typeRecordVariable.toString());
  
        CodeTemplate.updateBodyTemplate(context.getTemplates(), "<DEFINE APPLY RESULT COLUMNS>",
                                        typeRecordDefine.toString());
  
        CodeTemplate.updateBodyTemplate(context.getTemplates(), "<RETRIEVE APPLY RESULT COLUMNS>",
                                        typeRecordValue.toString());
                                        
        CodeTemplate.updateBodyTemplate(context.getTemplates(), "<apply_result_type_list>",
                                        typeRecordOut.toString());        
      }
    } 
    catch (Exception oops)
    {
      oops.printStackTrace();
      throw oops;
    }
    finally
    {
      try { if (conn != null) conn.close(); } catch (Exception noexception) {}     
    }
  }


  private StringBuffer getCostMatrixSQL(Connection conn, String costMatrixName) throws Exception
  {
    Statement st = null;
    ResultSet rs = null;
    // Reads every row of the named cost matrix table and returns it as a UNION ALL of single-row
    // SELECTs from dual, the text that fills <COST_MATRIX_DEFINITION>. Values are escaped twice
    // and wrapped in doubled quotes, because the text ends up inside a SQL literal that is itself
    // inside a PL/SQL string literal. An empty table gives an empty buffer. Errors are printed and
    // rethrown; result set and statement are closed either way.
    StringBuffer rowList = new StringBuffer();
    
    try
    {
      String SQL = "select ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST from "+
                   costMatrixName;
      
      st = conn.createStatement();
      rs = st.executeQuery(SQL); 
      while (rs.next())
      {
        String caseValue = rs.getString("ACTUAL_TARGET_VALUE");
        String predictionValue = rs.getString("PREDICTED_TARGET_VALUE");
        double cost = rs.getDouble("COST");
        
        if (rowList.length() > 0)
          rowList.append("  union all \n");
        // Cost is written as Java double text, e.g. a cost of 5 appears as 5.0.
        rowList.append("    SELECT ''"+DM4JStringUtils.escapeSingleQuotesForSQL(DM4JStringUtils.escapeSingleQuotesForSQL(caseValue))+"'' as actual_target_value, ''"+DM4JStringUtils.escapeSingleQuotesForSQL(DM4JStringUtils.escapeSingleQuotesForSQL(predictionValue))+"'' as predicted_target_value, "+cost+" as cost \n"+
                       "    from dual \n");
      }       
    }
    catch (Exception oops)
    {
      oops.printStackTrace();
      throw oops;
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (Exception noexception) {}
      try { if (st != null) st.close(); } catch (Exception noexception) {}   
    } 
    
    return rowList;
  }

  private StringBuffer getSpecificTargetSQL(CodeGenContext context) throws Exception
  {
    // Builds the per-value column list that fills the target, cluster or match placeholder when
    // the user chose specific values. Each chosen value adds columns named from its entry in the
    // prediction-column map, e.g. a value mapped to YES gives a probability column suffixed _YES.
    // Which columns appear depends on the algorithm and on whether a cost matrix is recorded.
    // Every line starts with a comma, so the list can follow the case id in the SELECT.
    StringBuffer targetSQL = new StringBuffer();
    
    AbstractApplyActivity aid = (AbstractApplyActivity)context.getActivity();   
    ApplyStepOptions curState = (ApplyStepOptions)this.getStepOptions();
    
    Table costMatrixExists = null;
    costMatrixExists = this.getOutputCostMatrix();
  
    Vector predictions = curState.getCurPredictions();
    HashMap predColumnNames = curState.getCurPredictionColumns();
                     
    int len = predictions.size();
    String costColumn = null;
    String probColumn = null;
    
    for (int i = 0; i < len; i++)
    {
      Object curValue = predictions.get(i);
  
      // The column-name part is escaped and stripped of surrounding double quotes before it is
      // embedded in the quoted result column names.
      String curColName = 
        DM4JStringUtils.trimDoubleQuotes(DM4JStringUtils.escapeSingleQuotesForSQL((String)predColumnNames.get(curValue)));
                
      probColumn = "\""+ClassificationModelApplyBuilder.PROBABILITY_COLUMN_NAME+"_"+curColName+"\"";
      costColumn = "\""+ClassificationModelApplyBuilder.COST_COLUMN_NAME+"_"+curColName+"\"";
      
      // Values default to bare NUMBER text. The target column is looked up again for each value,
      // and character targets get the value escaped twice and wrapped in doubled quotes for the
      // nested literal.
      String literalValue = curValue+"";
      String tgtDataType = "NUMBER";
      Column tgtColumn = getTargetColumn(aid);
      
      if (tgtColumn != null)
      {
        tgtDataType = tgtColumn.getDataType();
      }     
      
      if (tgtDataType.equals("VARCHAR2") || tgtDataType.equals("CHAR"))     
        literalValue = "''"+DM4JStringUtils.escapeSingleQuotesForSQL(DM4JStringUtils.escapeSingleQuotesForSQL(literalValue))+"''";    
        
  
      // adaptive bayes network, decision tree (classification)
      
      if ((aid instanceof AdaptiveBayesApplyActivity) ||
          (aid instanceof DecisionTreeApplyActivity)) 
      {
        String idColumn = null;
        String idColumnTitle = null;
        
        if (aid instanceof AdaptiveBayesApplyActivity)
          idColumnTitle = ClassificationModelApplyBuilder.RULEID_COLUMN_NAME;
        else
          idColumnTitle = ClassificationModelApplyBuilder.NODEID_COLUMN_NAME;     
          
        idColumn = "\""+idColumnTitle+"_"+curColName+"\""; 
        
        // With a cost matrix the columns are aggregates over the AO and CM join, grouped by case:
        // the expected cost of predicting the value, its probability, and the node recorded for
        // it.
        if (costMatrixExists != null) // use cost matrix
        {
          targetSQL.append("    , SUM(decode(CM.predicted_target_value, "+literalValue+", AO.probability*CM.cost, 0)) "+costColumn+" \n"+      
                           "    , MAX(DECODE(AO.prediction, "+literalValue+", AO.probability, 0)) "+probColumn+" \n"+
                           "    , MAX(DECODE(CM.predicted_target_value, "+literalValue+", AO."+idColumnTitle+", 0)) "+idColumn+" \n");         
        }
        else
        {
          // Without a cost matrix, PREDICTION_DETAILS is called for the case as a whole, with no
          // per-value argument, so every chosen value gets the same node id.
          targetSQL.append("    , PREDICTION_PROBABILITY(' || model_name || ', "+literalValue+" USING *) "+probColumn+" \n"+      
                           "    , EXTRACTVALUE(PREDICTION_DETAILS(' || model_name || ' USING *), ''/Node/@id'') "+idColumn+" \n");        
        }            
      }
      
      // svm classification, naive bayes (classification)
  
      else if ((aid instanceof NaiveBayesApplyActivity) ||
          (aid instanceof SVMClassificationApplyActivity))
      {     
        // Naive Bayes and SVM get the same cost and probability columns as the tree models,
        // without the node column.
        if (costMatrixExists != null) // use cost matrix
        {
          targetSQL.append("    , SUM(decode(CM.predicted_target_value, "+literalValue+", AO.probability*CM.cost, 0)) "+costColumn+" \n"+      
                           "    , MAX(DECODE(AO.prediction, "+literalValue+", AO.probability, 0)) "+probColumn+" \n");          
        }
        else
        {
          targetSQL.append("    , PREDICTION_PROBABILITY(' || model_name || ', "+literalValue+" USING *) "+probColumn+" \n");
        }
      }
      
      // glm classification
      
      else if ((aid instanceof GLMClassificationApplyActivity))
      {     
        if (costMatrixExists != null) // use cost matrix
        {
          targetSQL.append("    , SUM(decode(CM.predicted_target_value, "+literalValue+", AO.probability*CM.cost, 0)) "+costColumn+" \n"+      
                           "    , MAX(DECODE(AO.prediction, "+literalValue+", AO.probability, 0)) "+probColumn+" \n");          
        }
        else
        {   
          // GLM without a cost matrix also gets the 0.95 lower and upper probability bounds for
          // each value.
          String lowerBound = "\"PROB_LOWER_"+curColName+"\"";
          String upperBound = "\"PROB_UPPER_"+curColName+"\"";
        
          targetSQL.append("    , PREDICTION_PROBABILITY(' || model_name || ', "+literalValue+" USING *) "+probColumn+" \n"+         
                           "    , PREDICTION_BOUNDS(' || model_name || ', 0.95, "+literalValue+" USING *).LOWER "+lowerBound+" \n"+
                           "    , PREDICTION_BOUNDS(' || model_name || ', 0.95, "+literalValue+" USING *).UPPER "+upperBound+" \n"
                          );
        }
      }
      
      // oc, km clustering
      
      else if ((aid instanceof OClusterApplyActivity) || 
               (aid instanceof KMeansApplyActivity))
      {     
        // Clustering: the probability that the case belongs to each chosen cluster, in a
        // CLUSTER_ID_<name> column.
        String clusterColumn = "\"CLUSTER_ID_"+curColName+"\"";
        
        targetSQL.append("    , CLUSTER_PROBABILITY(' || model_name || ', "+literalValue+" USING *) "+clusterColumn+" \n");          
      }
      
      // nmf feature extraction
      
      else if ((aid instanceof NMFApplyActivity))
      {     
        // NMF: the feature value of each chosen feature, in a MATCH_<name> column.
        String matchColumn = "\"MATCH_"+curColName+"\"";
        targetSQL.append("    , FEATURE_VALUE(' || model_name || ', "+literalValue+" USING *) "+matchColumn+" \n");          
      }      
    }
  
  
    return targetSQL;
  }

  public void generateCode(CodeGenContext context) throws Exception
  { 
    // Generates the apply section of the PL/SQL from the static bodies after the base class has
    // run. It picks a body by algorithm, apply option and cost matrix, fills its placeholders and
    // joins in supplemental columns. The text is then emitted as ls_append calls around the
    // v_2d_view variable. For the real-time API the result columns are collected in query order
    // and turned into record, table-type and DBMS_SQL fetch code.
    super.generateCode(context);
    
    Connection conn = null;
    
    conn = DM4JConnectionManager.getDbConnection();      
  
    ResourceBundle myResources = BrowserUtils.getActivityBundleInstance();

    try
    {
      ApplyStepOptions curState = (ApplyStepOptions)this.getStepOptions();
      String curApplyOption = curState.getCurApplyOption();
      Integer curTopNTarget = curState.getCurNumberOfTopNPredictions();
      
      ArrayList apply_result_ref = null;

      if (context.isGenRealtimeAPI())
        apply_result_ref = new ArrayList();

      StringBuffer inputColumns = new StringBuffer();
      String supplementalSQL = null;
      
      try
      {
        // A failure here adds a warning, and the statement is built without supplemental columns.
        supplementalSQL = generateSupplementalSQL(context, inputColumns, apply_result_ref);
      }
      catch (Exception oops)
      {
        oops.printStackTrace();
        StateValidation msg = new StateValidation(new StateWarningType() {},
                                                  myResources.getString("CODEGEN_SUPPLEMENTAL_ATTRIBUTES_NOT_FOUND"),
                                                  new String[] {context.getActivity().getName()});           
        context.getValidations().add(msg);              
      }
      
      if (context.isGenRealtimeAPI())
      {
        // TODO: get the variable type from attribute list
        Column case_id_ref = new Column(ActivityUtils.getCaseIdName());
        // The case id is the first real-time column after any supplemental inputs, matching
        // DMR$CASE_ID at the head of each body.
        case_id_ref.setDataType("NUMBER");
        apply_result_ref.add(case_id_ref);
      }
      
      String mineSQL = null;      
      
      AbstractApplyActivity aid = (AbstractApplyActivity)context.getActivity();
      
      String modelName = aid.getModelName();
      
      Table costMatrixExists = null;
      costMatrixExists = this.getOutputCostMatrix();


        // A recorded cost matrix whose table is gone is an error here: a validation is added and
        // the method returns before <APPLY OPERATION> is written. The finally block still closes
        // the connection.
        if (costMatrixExists != null && 
            !DatabaseMetadata.datasourceExists(conn, costMatrixExists.getSchema(), costMatrixExists.getName())) 
        {
          StateValidation msg = new StateValidation(new StateErrorType() {},
                                                    myResources.getString("CODEGEN_COST_MATRIX_NOT_FOUND"),
                                                    new String[] {context.getActivity().getName()});           
          context.getValidations().add(msg);              
          return;
        }
                              
      String tgtDataType = null;
      // Failures of the target lookup propagate from here; tgtDataType stays null when the source
      // activity returns no target column.
      Column tgtColumn = getTargetColumn(aid);
      
      if (tgtColumn != null)
      {
        tgtDataType = tgtColumn.getDataType();
      }
      
      // Decision tree, adaptive Bayes, GLM classification, regression, clustering, NMF and anomaly
      // detection are handled in this branch; naive Bayes and SVM classification fall to the final
      // else.
      if (! (aid instanceof NaiveBayesApplyActivity) &&
          ! (aid instanceof SVMClassificationApplyActivity))
      {      
        if ((aid instanceof AdaptiveBayesApplyActivity) ||
            (aid instanceof DecisionTreeApplyActivity)) 
        {
          // The probable and top-N options share one body; both fill <TopN> with the count from
          // the options.
          if (curApplyOption.equals(ApplyStepOptions.TOPN_TARGETS) ||
              curApplyOption.equals(ApplyStepOptions.PROBABLE_TARGET))
          {
            // Record columns are added in the order the scoring query returns them; the cost, node
            // and rank columns follow in the branches below.
            if (context.isGenRealtimeAPI())
            {
              Column prediction_ref = new Column("PREDICTION");
              prediction_ref.setDataType(tgtDataType);
              apply_result_ref.add(prediction_ref);
              
              Column probability_ref = new Column("PROBABILITY");
              probability_ref.setDataType("NUMBER");
              apply_result_ref.add(probability_ref);              
            }
              
            String node_id = null;
            
            if (aid instanceof AdaptiveBayesApplyActivity)
              node_id = ClassificationModelApplyBuilder.RULEID_COLUMN_NAME;
            else
              node_id = ClassificationModelApplyBuilder.NODEID_COLUMN_NAME;
              
            if (costMatrixExists != null) // use cost matrix
            {
              if (context.isGenRealtimeAPI())
              {
                Column cost_ref = new Column(ClassificationModelApplyBuilder.COST_COLUMN_NAME);
                cost_ref.setDataType ("NUMBER");
                apply_result_ref.add(cost_ref);
                
                Column node_id_ref = new Column(node_id);
                node_id_ref.setDataType("NUMBER");
                apply_result_ref.add(node_id_ref);
                
                Column rank_ref = new Column("RANK");
                rank_ref.setDataType("NUMBER");
                apply_result_ref.add(rank_ref);                  
              }
    
              // The model name becomes ' || model_name || ', so the generated PL/SQL concatenates
              // its model_name variable into the literal. The matrix rows are inlined from
              // getCostMatrixSQL.
              mineSQL = DM4JStringUtils.getReplacedString
                           (DM4JStringUtils.getReplacedString
                              (DT_ABN_TOPN_USE_CM_BODY, "<MODEL_NAME>", "' || model_name || '"), 
                            "<COST_MATRIX_DEFINITION>", 
                            getCostMatrixSQL(conn,costMatrixExists.getFullName()).toString());         
            }
            // no cost matrix involved 
            else 
            {
              if (context.isGenRealtimeAPI())
              {
                Column node_id_ref = new Column(node_id);
                node_id_ref.setDataType("NUMBER");
                apply_result_ref.add(node_id_ref);
              }   
                     
              mineSQL = DM4JStringUtils.getReplacedString
                           (DT_ABN_TOPN_NO_CM_BODY, "<MODEL_NAME>", "' || model_name || '");         
            }
            
            // <NODE> and <TopN> are filled for both bodies. With a count of 3, the cost body ends
            // WHERE RANK <= 3, and the plain body asks PREDICTION_SET for 3 classes.
            mineSQL = DM4JStringUtils.getReplacedString
                         (DM4JStringUtils.getReplacedString
                           (mineSQL, "<NODE>", node_id), 
                          "<TopN>", curTopNTarget.toString());      
          }
          else if (curApplyOption.equals(ApplyStepOptions.SPECIFIC_TARGETS))
          {
            String node_id = null;
            
            if (aid instanceof AdaptiveBayesApplyActivity)
              node_id = ClassificationModelApplyBuilder.RULEID_COLUMN_NAME;
            else
              node_id = ClassificationModelApplyBuilder.NODEID_COLUMN_NAME;            
            
            // For each chosen value the record gets a cost column when a matrix is used, then
            // probability and node id, the same order in which getSpecificTargetSQL writes the
            // tree-model columns.
            if (context.isGenRealtimeAPI())
            {
              Vector predictions = curState.getCurPredictions();
              HashMap predColumnNames = curState.getCurPredictionColumns();
              
              for (int i = 0; i < predictions.size(); i++)
              {
                String curColName = 
                  DM4JStringUtils.trimDoubleQuotes((String)predColumnNames.get(predictions.get(i)));

                String probColumn = "\""+ClassificationModelApplyBuilder.PROBABILITY_COLUMN_NAME+"_"+curColName+"\"";
                String id_col = "\""+node_id+"_"+curColName+"\"";
                
                if (costMatrixExists != null)
                {
                  String costColumn = "\""+ClassificationModelApplyBuilder.COST_COLUMN_NAME+"_"+curColName+"\"";
                  Column cost_ref = new Column(costColumn);
                  cost_ref.setDataType("NUMBER");
                  apply_result_ref.add(cost_ref);
                }
                
                Column prob_ref = new Column(probColumn);
                prob_ref.setDataType("NUMBER");
                apply_result_ref.add(prob_ref);
                
                Column id_ref = new Column(id_col);
                id_ref.setDataType("NUMBER");
                apply_result_ref.add(id_ref);
              }              
            }                          
            
            // The cost body needs four fills: model name, node, matrix and target columns. The
            // plain body needs only the target columns, which call the model themselves.
            if (costMatrixExists != null)
            {
              mineSQL = DM4JStringUtils.getReplacedString
                          (DM4JStringUtils.getReplacedString
                            (DM4JStringUtils.getReplacedString
                              (DM4JStringUtils.getReplacedString
                                (DT_ABN_TARGET_USE_CM_BODY, "<MODEL_NAME>", "' || model_name || '"), 
                              "<NODE>", node_id),
                            "<COST_MATRIX_DEFINITION>", 
                            getCostMatrixSQL(conn,costMatrixExists.getFullName()).toString()),                  
                          "<TARGET_COLUMN_DEFINITION>",
                          getSpecificTargetSQL(context).toString());          
            }
            else
            {
              mineSQL = DM4JStringUtils.getReplacedString(DT_ABN_TARGET_NO_CM_BODY,
                                              "<TARGET_COLUMN_DEFINITION>",
                                              getSpecificTargetSQL(context).toString());          
            }
          }
        }
        // glm classification
        else if (aid instanceof GLMClassificationApplyActivity)
        {
          // GLM classification follows the same scheme; without a cost matrix the two probability
          // bound columns join the record.
          if (curApplyOption.equals(ApplyStepOptions.TOPN_TARGETS) ||
              curApplyOption.equals(ApplyStepOptions.PROBABLE_TARGET))
          {
            if (context.isGenRealtimeAPI())
            {
              Column prediction_ref = new Column("PREDICTION");
              prediction_ref.setDataType(tgtDataType);
              apply_result_ref.add(prediction_ref);
              
              Column probability_ref = new Column("PROBABILITY");
              probability_ref.setDataType("NUMBER");
              apply_result_ref.add(probability_ref);              
            }          
          
            if (costMatrixExists != null) // use cost matrix
            {
              if (context.isGenRealtimeAPI())
              {
                Column cost_ref = new Column(ClassificationModelApplyBuilder.COST_COLUMN_NAME);
                cost_ref.setDataType ("NUMBER");
                apply_result_ref.add(cost_ref);
                
                Column rank_ref = new Column("RANK");
                rank_ref.setDataType("NUMBER");
                apply_result_ref.add(rank_ref);          
              }
                
              mineSQL = DM4JStringUtils.getReplacedString
                           (DM4JStringUtils.getReplacedString
                              (GLMC_TOPN_USE_CM_BODY, 
                               "<MODEL_NAME>", "' || model_name || '"), 
                            "<COST_MATRIX_DEFINITION>", 
                            getCostMatrixSQL(conn,costMatrixExists.getFullName()).toString());         
            }
            // no cost matrix involved
            else 
            {
              if (context.isGenRealtimeAPI())
              {
                // extra columns from the probability bounds
                Column prob_lower_bound = new Column("PROBABILITY_LOWER_BOUND");
                prob_lower_bound.setDataType("NUMBER");
                apply_result_ref.add(prob_lower_bound);
                
                Column prob_upper_bound = new Column("PROBABILITY_UPPER_BOUND");
                prob_upper_bound.setDataType("NUMBER");
                apply_result_ref.add(prob_upper_bound);
              }
              
              mineSQL = DM4JStringUtils.getReplacedString
                           (GLMC_TOPN_NO_CM_BODY, "<MODEL_NAME>", "' || model_name || '");         
            }
            
            mineSQL = DM4JStringUtils.getReplacedString
                         (mineSQL, "<TopN>", curTopNTarget.toString());      
          }
          else if (curApplyOption.equals(ApplyStepOptions.SPECIFIC_TARGETS))
          {
            // GLM specific targets: cost and probability per value with a matrix, or probability
            // with lower and upper bounds without one, matching getSpecificTargetSQL.
            if (context.isGenRealtimeAPI())
            {
              Vector predictions = curState.getCurPredictions();
              HashMap predColumnNames = curState.getCurPredictionColumns();
              
              for (int i = 0; i < predictions.size(); i++)
              {
                String curColName = 
                  DM4JStringUtils.trimDoubleQuotes((String)predColumnNames.get(predictions.get(i)));
                  
                String probColumn = "\""+ClassificationModelApplyBuilder.PROBABILITY_COLUMN_NAME+"_"+curColName+"\"";
                String lowerColumn = "\""+ClassificationModelApplyBuilder.PROB_LOWER_COLUMN_NAME+"_"+curColName+"\"";
                String upperColumn = "\""+ClassificationModelApplyBuilder.PROB_UPPER_COLUMN_NAME+"_"+curColName+"\"";
                
                if (costMatrixExists != null)
                {
                  String costColumn = "\""+ClassificationModelApplyBuilder.COST_COLUMN_NAME+"_"+curColName+"\"";
                  Column cost_ref = new Column(costColumn);
                  cost_ref.setDataType("NUMBER");
                  apply_result_ref.add(cost_ref);          
                }
                
                Column prob_ref = new Column(probColumn);
                prob_ref.setDataType("NUMBER");
                apply_result_ref.add(prob_ref);          
                
                Column lower_ref = new Column(lowerColumn);
                lower_ref.setDataType("NUMBER");
                if (costMatrixExists == null)
                apply_result_ref.add(lower_ref);          
                
                Column upper_ref = new Column(upperColumn);
                upper_ref.setDataType("NUMBER");
                if (costMatrixExists == null)
                apply_result_ref.add(upper_ref);          
              }              
            }
            
            if (costMatrixExists != null)
            {
              mineSQL = DM4JStringUtils.getReplacedString
                         (DM4JStringUtils.getReplacedString
                            (GLMC_TARGET_USE_CM_BODY, "<MODEL_NAME>", "' || model_name || '"), 
                          "<COST_MATRIX_DEFINITION>", 
                          getCostMatrixSQL(conn,costMatrixExists.getFullName()).toString());          
            }
            else
            {
              mineSQL = DM4JStringUtils.getReplacedString
                         (GLMC_TARGET_NO_CM_BODY,
                          "<MODEL_NAME>", "' || model_name || '");          
            }
    
            // In both GLM bodies the target columns are filled last, from getSpecificTargetSQL.
            mineSQL = DM4JStringUtils.getReplacedString(mineSQL,
                                                        "<TARGET_COLUMN_DEFINITION>"
                                                        ,
                                                        getSpecificTargetSQL(context).toString()); 
          }
        }
        else  if ((aid instanceof SVMRegressionApplyActivity) ||
                  (aid instanceof GLMRegressionApplyActivity))
        {
          // Regression: scale and shift from the model metadata are written into <SCALE> and
          // <SHIFT> as Java double text, e.g. 100.0 and 50.0.
          double scale = 0.0d;
          double shift = 0.0d;
  
          Hashtable shiftScale = DMEMetadata.getInstance().getSVModelShiftScale
          (conn, ((AbstractApplyActivity)context.getActivity()).getModelName());
          
          shift = ((Double)shiftScale.get("SHIFT")).doubleValue();
          scale = ((Double)shiftScale.get("SCALE")).doubleValue();
          
          if (context.isGenRealtimeAPI())
          {
            Column prediction_ref = new Column("PREDICTION");
            prediction_ref.setDataType(tgtDataType);
            apply_result_ref.add(prediction_ref);          
        
            if (aid instanceof GLMRegressionApplyActivity)
            {
              Column pred_lower_bound = new Column("PREDICTION_LOWER_BOUND");
              pred_lower_bound.setDataType("NUMBER");
              apply_result_ref.add(pred_lower_bound);
              
              Column pred_upper_bound = new Column("PREDICTION_UPPER_BOUND");
              pred_upper_bound.setDataType("NUMBER");
              apply_result_ref.add(pred_upper_bound);
            }
          }          
                    
          mineSQL = DM4JStringUtils.getReplacedString
                      (DM4JStringUtils.getReplacedString
                        ((aid instanceof SVMRegressionApplyActivity) ? 
                            SVMR_BODY 
                            : 
                            GLMR_BODY, "<MODEL_NAME>", "' || model_name || '"), 
                       "<SCALE>", scale+""
                      );
          
          mineSQL = DM4JStringUtils.getReplacedString(mineSQL, "<SHIFT>", shift+"");
         }
        else if (aid instanceof OClusterApplyActivity                 // algo
                 || aid instanceof KMeansApplyActivity
                ) 
        {
          // Clustering top-N and probable: one row per case and returned cluster, with cluster id
          // and probability in the record.
          if (curApplyOption.equals(ApplyStepOptions.TOPN_TARGETS) ||
              curApplyOption.equals(ApplyStepOptions.PROBABLE_TARGET))
          {           
            if (context.isGenRealtimeAPI())
            {
              Column cluster_id_ref = new Column("CLUSTER_ID");
              cluster_id_ref.setDataType("NUMBER");
              apply_result_ref.add(cluster_id_ref);
              
              Column probability_ref = new Column("PROBABILITY");
              probability_ref.setDataType("NUMBER");
              apply_result_ref.add(probability_ref);              
            }          
              
            mineSQL = DM4JStringUtils.getReplacedString
                        (DM4JStringUtils.getReplacedString
                          (OC_KM_TOPN_BODY, "<MODEL_NAME>", "' || model_name || '"), 
                         "<TopN>", curTopNTarget.toString());         
          }
          else if (curApplyOption.equals(ApplyStepOptions.SPECIFIC_TARGETS))
          {
            // Specific clusters: one CLUSTER_ID_<name> record column per chosen cluster, in the
            // order getSpecificTargetSQL writes them.
            String cluster_base_id = "CLUSTER_ID";
            
            if (context.isGenRealtimeAPI())
            {
              Vector predictions = curState.getCurPredictions();
              HashMap predColumnNames = curState.getCurPredictionColumns();
              
              for (int i = 0; i < predictions.size(); i++)
              {
                String curColName = 
                  DM4JStringUtils.trimDoubleQuotes((String)predColumnNames.get(predictions.get(i)));

                String id_col = "\""+cluster_base_id+"_"+curColName+"\"";
                Column id_ref = new Column(id_col);
                id_ref.setDataType("NUMBER");
                apply_result_ref.add(id_ref);
              }              
            }              
  
            mineSQL = DM4JStringUtils.getReplacedString
                        (OC_KM_CLUSTERID_BODY,
                         "<CLUSTERID_COLUMN_DEFINITION>",
                         getSpecificTargetSQL(context).toString());          
          }
        }
        else if (aid instanceof NMFApplyActivity) 
        {
          // NMF mirrors the clustering branch with FEATURE_ID/VALUE rows for top-N and
          // MATCH_<name> columns for specific features.
          if (curApplyOption.equals(ApplyStepOptions.TOPN_TARGETS) ||
              curApplyOption.equals(ApplyStepOptions.PROBABLE_TARGET))
          {           
            if (context.isGenRealtimeAPI())
            {
              Column cluster_id_ref = new Column("FEATURE_ID");
              cluster_id_ref.setDataType("NUMBER");
              apply_result_ref.add(cluster_id_ref);
              
              Column value_ref = new Column("VALUE");
              value_ref.setDataType("NUMBER");
              apply_result_ref.add(value_ref);              
            }          
              
            mineSQL = DM4JStringUtils.getReplacedString
                        (DM4JStringUtils.getReplacedString
                          (NMF_TOPN_BODY, "<MODEL_NAME>", "' || model_name || '"), 
                         "<TopN>", curTopNTarget.toString());         
          }
          else if (curApplyOption.equals(ApplyStepOptions.SPECIFIC_TARGETS))
          {
            if (context.isGenRealtimeAPI())
            {
              Vector predictions = curState.getCurPredictions();
              HashMap predColumnNames = curState.getCurPredictionColumns();
              
              for (int i = 0; i < predictions.size(); i++)
              {
                String curColName = 
                  DM4JStringUtils.trimDoubleQuotes((String)predColumnNames.get(predictions.get(i)));

                String id_col = "\""+"MATCH_"+curColName+"\"";
                Column id_ref = new Column(id_col);
                id_ref.setDataType("NUMBER");
                apply_result_ref.add(id_ref);
              }              
            }              
  
            mineSQL = DM4JStringUtils.getReplacedString
                        (NMF_MATCH_BODY,
                         "<MATCH_COLUMN_DEFINITION>",
                         getSpecificTargetSQL(context).toString());          
          }
        }
        else if (aid instanceof AnomalyDetectionApplyActivity) 
        {
          // Anomaly detection always uses the fixed prediction-and-probability body.
          if (context.isGenRealtimeAPI())
          {
            Column prediction_ref = new Column("PREDICTION");
            prediction_ref.setDataType("NUMBER");
            apply_result_ref.add(prediction_ref);
            
            Column probability_ref = new Column("PROBABILITY");
            probability_ref.setDataType("NUMBER");
            apply_result_ref.add(probability_ref);              
          }          
            
          mineSQL = DM4JStringUtils.getReplacedString(SVMO_BODY,
                                                      "<MODEL_NAME>", 
                                                      "' || model_name || '");
        }        
      } 
      else // NB, SVM classification
      {        
        // Naive Bayes and SVM classification: same structure as GLM classification, without the
        // bound columns.
        if (curApplyOption.equals(ApplyStepOptions.TOPN_TARGETS) ||
            curApplyOption.equals(ApplyStepOptions.PROBABLE_TARGET))
        {
          if (context.isGenRealtimeAPI())
          {
            Column prediction_ref = new Column("PREDICTION");
            prediction_ref.setDataType(tgtDataType);
            apply_result_ref.add(prediction_ref);
            
            Column probability_ref = new Column("PROBABILITY");
            probability_ref.setDataType("NUMBER");
            apply_result_ref.add(probability_ref);              
          }          
        
          if (costMatrixExists != null) // use cost matrix
          {
            if (context.isGenRealtimeAPI())
            {
              Column cost_ref = new Column(ClassificationModelApplyBuilder.COST_COLUMN_NAME);
              cost_ref.setDataType ("NUMBER");
              apply_result_ref.add(cost_ref);
              
              Column rank_ref = new Column("RANK");
              rank_ref.setDataType("NUMBER");
              apply_result_ref.add(rank_ref);          
            }
              
            mineSQL = DM4JStringUtils.getReplacedString
                         (DM4JStringUtils.getReplacedString
                            (NB_SVMC_TOPN_USE_CM_BODY, 
                             "<MODEL_NAME>", "' || model_name || '"), 
                          "<COST_MATRIX_DEFINITION>", 
                          getCostMatrixSQL(conn,costMatrixExists.getFullName()).toString());         
          }
          // no cost matrix involved
          else 
          {
            mineSQL = DM4JStringUtils.getReplacedString
                        (NB_SVMC_TOPN_NO_CM_BODY, "<MODEL_NAME>", "' || model_name || '");            
          }
          
          mineSQL = DM4JStringUtils.getReplacedString
                       (mineSQL, "<TopN>", curTopNTarget.toString());      
        }
        else if (curApplyOption.equals(ApplyStepOptions.SPECIFIC_TARGETS))
        {
          if (context.isGenRealtimeAPI())
          {
            Vector predictions = curState.getCurPredictions();
            HashMap predColumnNames = curState.getCurPredictionColumns();
            
            for (int i = 0; i < predictions.size(); i++)
            {
              String curColName = 
                DM4JStringUtils.trimDoubleQuotes((String)predColumnNames.get(predictions.get(i)));
                
              String probColumn = "\""+ClassificationModelApplyBuilder.PROBABILITY_COLUMN_NAME+"_"+curColName+"\"";
              
              if (costMatrixExists != null)
              {
                String costColumn = "\""+ClassificationModelApplyBuilder.COST_COLUMN_NAME+"_"+curColName+"\"";
                Column cost_ref = new Column(costColumn);
                cost_ref.setDataType("NUMBER");
                apply_result_ref.add(cost_ref);          
              }
              
              Column prob_ref = new Column(probColumn);
              prob_ref.setDataType("NUMBER");
              apply_result_ref.add(prob_ref);          
            }              
          }
          
          if (costMatrixExists != null)
          {
            mineSQL = DM4JStringUtils.getReplacedString
                       (DM4JStringUtils.getReplacedString
                          (NB_SVMC_TARGET_USE_CM_BODY, "<MODEL_NAME>", "' || model_name || '"), 
                        "<COST_MATRIX_DEFINITION>", 
                        getCostMatrixSQL(conn,costMatrixExists.getFullName()).toString());          
          }
          else
          {
            mineSQL = DM4JStringUtils.getReplacedString
                       (NB_SVMC_TARGET_NO_CM_BODY,
                        "<MODEL_NAME>", "' || model_name || '");          
          }
  
          mineSQL = DM4JStringUtils.getReplacedString(mineSQL,
                                                      "<TARGET_COLUMN_DEFINITION>"
                                                      ,
                                                      getSpecificTargetSQL(context).toString()); 
        }
      }

      // With supplemental columns: SELECT <inputs>, a.* FROM ( ... ) a joined to the supplemental
      // SELECT as b on the case id. Without them: plain SELECT a.* FROM ( ... ) a.
      if (supplementalSQL != null)
      {
        StringBuffer applyStmt1 = new StringBuffer();
      
        applyStmt1.append("SELECT "+(inputColumns.length() > 0 ? inputColumns.toString() + ", " : "")+
                          "a.*"+
                          " FROM"+
                          mineSQL);
        
        Column aCase = getUniqueIdentifier((AbstractApplyActivity)context.getActivity());
        String caseId = aCase == null ? 
                          ActivityUtils.getCaseIdName() :
                          DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.escapeSingleQuotesForSQL(aCase.getName())); 
      
        applyStmt1.append(", ("+supplementalSQL+") b WHERE b."+caseId+" = a."+ActivityUtils.getCaseIdName());

        mineSQL = applyStmt1.toString();
      }
      else
        mineSQL = "SELECT a.* FROM "+mineSQL;
  
      // Each body holds exactly one <INPUT_DATA>. The text is split there, and v_2d_view is
      // appended as a PL/SQL variable in its place instead of being substituted as text.
      int inputTable = mineSQL.lastIndexOf("<INPUT_DATA>");
      StringBuffer querySQL1 = 
        new StringBuffer(mineSQL.substring(0, inputTable));
      StringBuffer querySQL2 = 
        new StringBuffer(mineSQL.substring(inputTable + ("<INPUT_DATA>".length())));
  
       int lineLength = 32700;
       StringBuffer applyStmt = new StringBuffer();
  
       // The generated code sets v_tmp_lstmt.ub to 0 before the first ls_append. The first half is
       // then appended in chunks of at most lineLength, the v_2d_view variable follows, and then
       // the second half.
       applyStmt.append("v_tmp_lstmt.ub := 0; ").append("\n");
        
      ArrayList chunks = DM4JStringUtils.chopString(querySQL1.toString(), lineLength);
      
      for (int i = 0; i < chunks.size(); i++)
      {
        applyStmt.append("ls_append(v_tmp_lstmt, '"+chunks.get(i)+"');\n");
      }   
      
      applyStmt.append("ls_append(v_tmp_lstmt, v_2d_view);\n");
      
      chunks = DM4JStringUtils.chopString(querySQL2.toString(), lineLength);
      
      for (int i = 0; i < chunks.size(); i++)
      {
        applyStmt.append("ls_append(v_tmp_lstmt, '"+chunks.get(i)+"');\n");
      }   
  
      CodeTemplate.updateBodyTemplate(context.getTemplates(), "<APPLY OPERATION>",
                                      applyStmt.toString());
      
      if (context.isGenRealtimeAPI())
      {
        StringBuffer typeRecordDefinition = new StringBuffer();
        StringBuffer typeRecordVariable = new StringBuffer();
        StringBuffer typeRecordDefine = new StringBuffer();
        StringBuffer typeRecordValue = new StringBuffer();
        StringBuffer typeRecordOut = new StringBuffer();
  
        // Same record and fetch code as in generateCode_old, with two differences: names come from
        // the alias when one is set, and the association list breaks lines.
        int len = apply_result_ref.size();
  
        for (int i = 0; i < len; i++)
        {
          Column column = (Column)apply_result_ref.get(i);
          // Using the alias keeps supplemental record fields under the same names as their AS
          // names in the query.
          String variableBase = DM4JStringUtils.trimDoubleQuotes(column.getAlias() == null ? column.getName() : column.getAlias());
          String columnName = DM4JStringUtils.addDoubleQuotes(variableBase);
          String variableName = 
            DM4JStringUtils.addDoubleQuotes("v_"+
                                            DM4JStringUtils.trimDoubleQuotes
                                             (column.getAlias() == null ? column.getName() : column.getAlias()));
          
          int varCharLength = 0;
          
          if (column.getDataType().indexOf("CHAR") >= 0 )
          {
            varCharLength = 128;
            typeRecordDefinition.append("  "+columnName+"\t"+"VARCHAR2"+"(128)");         
          }
          else
            typeRecordDefinition.append("  "+columnName+"\t"+column.getDataType());
            
          if (i < len - 1)
            typeRecordDefinition.append(",");
  
          typeRecordDefinition.append("\n");
          
          if (column.getDataType().indexOf("CHAR") >= 0 )
            typeRecordVariable.append("  "+variableName+"\t"+"VARCHAR2"+"(128);\n");
          else
            typeRecordVariable.append("  "+variableName+"\t"+column.getDataType()+";\n");
          
          typeRecordDefine.append("  "+"DBMS_SQL.DEFINE_COLUMN(v_cursor, "+
                                  (i+1)+
                                  ", "+
                                  variableName+
                                  (varCharLength > 0 ? ", "+varCharLength : "")+");\n");
              
          typeRecordValue.append("      "+"DBMS_SQL.COLUMN_VALUE(v_cursor, "+
                                 (i+1)+
                                 ", "+
                                 variableName+");\n"); 
          
          typeRecordOut.append(columnName+" => "+variableName);
          
          if (i < len - 1)
            typeRecordOut.append(", ");
          
          // A newline follows every tenth association, e.g. after the 10th and 20th of 25 columns.
          if (((i+1) % 10) == 0)
          {
            typeRecordOut.append("\n");
          }
        }          
        
        // Fills the record and table type names into all templates and placeholders, as
        // generateCode_old does.
        CodeTemplate.updateRecordTypeName(context.getTemplates(), context.getRecordTypeName());
        CodeTemplate.updateRecordTypeTemplate(context.getTemplates(), "<TYPE RECORD NAME>", 
                                              DM4JStringUtils.addDoubleQuotes
                                                (DM4JStringUtils.trimDoubleQuotes(context.getRecordTypeName())));
        CodeTemplate.updateRecordTypeTemplate(context.getTemplates(), "<APPLY RESULT COLUMNS DEFINITION>", 
                                              typeRecordDefinition.toString()); 
  
        CodeTemplate.updateTableTypeName(context.getTemplates(), context.getTableTypeName());
        CodeTemplate.updateTableTypeTemplate(context.getTemplates(), "<TYPE RECORD NAME>",
                                             DM4JStringUtils.addDoubleQuotes
                                               (DM4JStringUtils.trimDoubleQuotes(context.getRecordTypeName())));  
        CodeTemplate.updateTableTypeTemplate(context.getTemplates(), "<TYPE TABLE NAME>",
                                             DM4JStringUtils.addDoubleQuotes
                                               (DM4JStringUtils.trimDoubleQuotes(context.getTableTypeName())));
        
        CodeTemplate.updateHdrTemplate(context.getTemplates(), "<TYPE TABLE NAME>",
                                       DM4JStringUtils.addDoubleQuotes
                                         (DM4JStringUtils.trimDoubleQuotes(context.getTableTypeName())));
        
        CodeTemplate.updateBodyTemplate(context.getTemplates(), "<TYPE TABLE NAME>",
                                        DM4JStringUtils.addDoubleQuotes
                                          (DM4JStringUtils.trimDoubleQuotes(context.getTableTypeName())));              
        
        CodeTemplate.updateBodyTemplate(context.getTemplates(), "<TYPE RECORD NAME>",
                                        DM4JStringUtils.addDoubleQuotes
                                          (DM4JStringUtils.trimDoubleQuotes(context.getRecordTypeName())));                                                                   
                                                                         
        CodeTemplate.updateBodyTemplate(context.getTemplates(), "<APPLY RESULT COLUMNS DECLARATION>",
                                        typeRecordVariable.toString());
  
        CodeTemplate.updateBodyTemplate(context.getTemplates(), "<DEFINE APPLY RESULT COLUMNS>",
                                        typeRecordDefine.toString());
  
        CodeTemplate.updateBodyTemplate(context.getTemplates(), "<RETRIEVE APPLY RESULT COLUMNS>",
                                        typeRecordValue.toString());
                                        
         CodeTemplate.updateBodyTemplate(context.getTemplates(), "<apply_result_type_list>",
                                         typeRecordOut.toString());      
      }
    } 
    catch (Exception oops)
    {
      // Errors are printed and rethrown. The connection from getDbConnection is closed on every
      // path, including the early return for a missing cost matrix.
      oops.printStackTrace();
      throw oops;
    }
    finally
    {
      try { if (conn != null) conn.close(); } catch (Exception noexception) {}     
    }
  }


}
