/*
 * Runs the residual-plot step of a regression activity. launchWizard picks the model and input
 * data: a test activity uses the previous transform output, and a build activity uses the built
 * model with split test data. It prepares an output data descriptor on the database, then opens
 * the regression residual-plot wizard. Finishing the wizard records the result table, cost matrix
 * and validations on the step. reset and generateCode both work from the output mining name stored
 * at that point.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AbstractTestActivity;
import oracle.dmt.dm4j.activity.GLMRegressionActivity;
import oracle.dmt.dm4j.activity.GLMRegressionTestActivity;
import oracle.dmt.dm4j.activity.SVMRegressionActivity;
import oracle.dmt.dm4j.activity.SVMRegressionTestActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.codegen.CodeTemplate;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.minings.RegressionModelResidualPlotWizard;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelResidualPlotState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;
import oracle.dmt.jdm.resource.OraConnection;

public class ResidualPlotStep extends AbstractMiningStep {

    /**
     * Constructor
     */
    public ResidualPlotStep() {
        super();
        // The title comes from the activity resource bundle, and the step gets a
        // ResidualPlotStepOptions, whose init and validate do nothing.
        _title = BrowserUtils.getActivityBundleInstance().getString(
            "RESIDUAL_PLOT_STEP_TITLE");
        setStepOptions(new ResidualPlotStepOptions());
    }

    /**
     * 
     * @see oracle.dmt.dm4j.activity.steps.AbstractStep#launchOptionsDialog(oracle.dmt.dm4j.activity.AbstractActivity)
     */
    public void launchOptionsDialog(AbstractActivity activity) {
        String message = BrowserUtils.getActivityBundleInstance().getString(
            "ACTIVITY_NO_OPTION_AVAILABLE");
        // Option type -1 (DEFAULT_OPTION) and message type 2 (WARNING_MESSAGE) show a plain notice
        // that this step has no options.
        JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), message,
            DM4JVersion.getFullBrowserName(), -1, 2, null, null, null);
    }

    /**
     * 
     * @see oracle.dmt.dm4j.activity.steps.AbstractStep#launchWizard(oracle.dmt.dm4j.activity.AbstractActivity, boolean)
     */
    public boolean launchWizard(AbstractActivity activity,
                                boolean singleExpWizard) {
        boolean rc = false;
        Statement statement = null;
        OraConnection wizardConnection = null;

        BrowserFrame mainFrame = BrowserFrame.getMainFrame();
        ResourceBundle activityBundle = BrowserUtils.getActivityBundleInstance();

        String warningMessage = null;
        String modelName = null;
        ComplexDataStructure complexDataStructure = null;
        ComplexDataStructure originalComplexDataSpec = null;

        WizardState wizardState = null;
        BrowserContext ctx = null;

        if (activity instanceof AbstractTestActivity) {
            /**
             * Activity is a test activity
             */
            modelName =
                    ((AbstractTestActivity)activity).getModelName();
            // For a test activity, the model name comes from the activity itself, and both the
            // transformed and the sampled transform outputs are captured for the browser context.
            complexDataStructure =
                    activity.findPreviousTransformStepOutput(this);

            originalComplexDataSpec =
                    activity.findPreviousTransformSampledStepOutput(this);
            complexDataStructure.getCaseSchema();
            complexDataStructure.getCaseTable();
        } else {
            /**
             * Activity is a build activity
             */
            Hashtable ht = activity.findModelStepOutput();
            // A null model-step output means the build has not run, so the user is told and the
            // wizard is not opened.
            if (null == ht) {
                warningMessage = activityBundle.getString("NOT_BUILT");
                JOptionPane.showMessageDialog(mainFrame, warningMessage,
                    DM4JVersion.getFullBrowserName(),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            modelName = (String)ht.get("MODEL");

            AbstractStep previousStep =
                activity.findPreviousTransformStep(this);
            // Text-test input is taken directly from the preceding ODMrTextTestStep; otherwise the
            // split test output is used.
            if (previousStep instanceof ODMrTextTestStep) {
                complexDataStructure = previousStep.getOutputDataDescriptor();
            } else {
                complexDataStructure =
                        activity.findSplitTestOutput(this);
            }

            if (null == complexDataStructure) {
                // With no split output, a single-experiment launch asks the user whether to go on,
                // and answer 1 (NO_OPTION) aborts. A multi-step launch, or a Yes, falls back
                // silently to the previous transform output.
                if (singleExpWizard &&
                    JOptionPane.showConfirmDialog(mainFrame,
                                                  activityBundle.getString("NO_SPLIT_PROCEED"),
                                                  DM4JVersion.getFullBrowserName(),
                                                  JOptionPane.YES_NO_OPTION) ==
                    1) {
                    return false;
                } else {
                    complexDataStructure =
                            activity.findPreviousTransformStepOutput(this);
                    complexDataStructure.getCaseSchema();
                    complexDataStructure.getCaseTable();
                }
            } else {
                complexDataStructure.getCaseSchema();
                complexDataStructure.getCaseTable();
            }
        }

        try {
            ctx =
                    new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, activity, complexDataStructure,
                                       originalComplexDataSpec, modelName);

            // The context carries the step's options and a validation list the wizard can fill in.
            ctx.setStepOptions(getStepOptions());

            // In multi-step mode the step's own validations are cleared and shared with the
            // wizard. A single-experiment launch gets a fresh empty Vector, so the step's list is
            // left untouched.
            if (!singleExpWizard) {
                resetValidations();
                ctx.setValidations(getValidations());
            } else {
                ctx.setValidations(new Vector());
            }

            wizardConnection =
                    (OraConnection)DM4JConnectionManager.getConnection();
            Connection conn = wizardConnection.getDatabaseConnection();

            // The output descriptor is created once and kept across relaunches. Its table name is
            // made unique on this connection with the prefix DM4J$T, and it is owned by the
            // current user.
            if (null == getOutputDataDescriptor()) {

                String tableName =
                    ValidationUtil.createUniqueTableName("DM4J$T", conn, "");
                setOutputDataDescriptor(new ComplexDataStructure(tableName,
                                                                 tableName,
                                                                 DM4JConnectionManager.getUser(),
                                                                 null));
            }

            // The SQL text is built from the input data for the current user and is named after
            // the output descriptor. The next lines execute it on the wizard connection.
            String viewDef =
                complexDataStructure.getSQLComplexQueryViewDefinition(DM4JConnectionManager.getUser(),
                                                                      getOutputDataDescriptor().getName());

            statement = conn.createStatement();
            statement.executeQuery(viewDef);

            // The model is checked on the database after the SQL has run. If it is missing, the
            // finally block drops the output descriptor because the step is not complete.
            if (!BrowserUtils.modelExists(wizardConnection.getDatabaseConnection(),
                                          modelName)) {

                String cannotProceedNoModelError =
                    activityBundle.getString("CANNOT_PROCEED_NOMODEL");
                JOptionPane.showMessageDialog(mainFrame,
                                              cannotProceedNoModelError,
                                              DM4JVersion.getFullBrowserName(),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Only SVM and GLM regression build or test activities get a residual-plot wizard
            // state.
            if ( activity instanceof SVMRegressionActivity ||
                activity instanceof SVMRegressionTestActivity ||
                activity instanceof GLMRegressionActivity ||
                activity instanceof GLMRegressionTestActivity ) {
                wizardState = new RegressionModelResidualPlotState(ctx, wizardConnection, false);
                new RegressionModelResidualPlotWizard((RegressionModelResidualPlotState)wizardState, false, singleExpWizard);
            }
            
            // The outcome is read from the wizard state object that was shared with the wizard.
            rc = wizardState.isWizardFinished();

            if (rc) {
                // The step is marked complete before anything else, so the finally block keeps the
                // output descriptor.
                setIsComplete(true);

                String selectedTableName =
                    DM4JStringUtils.trimDoubleQuotes(((AppliedOutputTableState)wizardState.getStep(StepType.OUTPUT_DATA_STEP)).getOutputTableName());
                // The table name chosen in the output step is stored wrapped in double quotes, for
                // example RES becomes "RES".
                String outputMiningName = "\"" + selectedTableName + "\"";
                setOutputMiningName(outputMiningName);

                String outputMiningType =
                    getLeafNodeModelType(activity);
                setOutputMiningType(outputMiningType);

                String costTableName =
                    DM4JStringUtils.trimDoubleQuotes(((FinishState)wizardState.getStep(StepType.FINISH_STEP)).getCostMatrixName());
                // A cost matrix is recorded only when the finish step supplies one, as a quoted
                // table owned by the current user.
                if (costTableName != null) {
                    setOutputCostMatrix(new Table(DM4JConnectionManager.getUser(),
                                                  "\"" + costTableName +
                                                  "\""));
                }

                if (!singleExpWizard) {
                    setValidations(wizardState.getValidations());
                } else {
                    resetValidations();
                }
                activity.store();
            } else {
                // On cancel, a multi-step launch still keeps the wizard's validations and stores
                // the activity. A single-experiment cancel changes nothing.
                if (!singleExpWizard) {
                    setValidations(wizardState.getValidations());
                    activity.store();
                }
            }
        } catch (Exception ex) {
            try {
                // Any failure is recorded as an ABNORMAL_FAILURE validation instead of being
                // thrown. rc keeps whatever value it had when the exception occurred.
                getValidations().add(new StateValidation(GeneralError.ABNORMAL_FAILURE,
                                                         ex));
            } catch (Exception addEx) {
                addEx.printStackTrace();
            }
        } finally {
            // An incomplete step drops its output descriptor on the database and forgets it, so
            // the next launch creates a new unique table name.
            if (!getIsComplete()) {
                try {
                    if (null != getOutputDataDescriptor()) {
                        getOutputDataDescriptor().drop(DM4JConnectionManager.getDbConnection());
                        setOutputDataDescriptor(null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The statement and the wizard connection are closed separately, so a failure closing
            // one still lets the other close.
            try {
                if (null != statement) {
                    statement.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (wizardConnection != null)
                    wizardConnection.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Get the mining type of the Leaf Node for this step.
     * @param activity
     * @return
     */
    private String getLeafNodeModelType(AbstractActivity activity) {
        String miningType;

        // The activity argument is ignored, and every result leaf of this step gets the same
        // mining type.
        miningType = "RESIDUAL_PLOT_RESULT";
        return miningType;
    }

    public String getDescription() {
        return BrowserUtils.getActivityBundleInstance().getString("RESIDUAL_PLOT_STEP_INSTRUCTIONS");
    }
    /**
     * 
     * @see oracle.dmt.dm4j.activity.steps.AbstractStep#reset()
     */
    public void reset() {
        javax.datamining.resource.Connection conn = null;
        try {
            // When a result exists, its stored plot data is removed through LeafNodeData and the
            // name is cleared. Errors are printed and swallowed, so super.reset always runs and
            // the connection is always closed.
            if (null != getOutputMiningName()) {
                conn = DM4JConnectionManager.getConnection();
                LeafNodeData.removeROCPlotResult(conn, getOutputMiningName(),
                                                  true, true);
                setOutputMiningName(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (conn != null)
                    conn.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.reset();
    }
    

    /**
     * Code Generation support.
     * @param ctx the CodeGenContext
     * @throws Exception
     */
    public void generateCode(CodeGenContext ctx) throws Exception {

        /**
         * Residual Plot Data Name
         */
        String resultName = getOutputMiningName();
        // A null result name becomes the SQL literal NULL. Otherwise single quotes are doubled and
        // the whole name is wrapped in single quotes, so "A'B" becomes '"A''B"'.
        resultName =
                resultName == null ? "NULL" : DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(resultName,
                                                                                                                "'",
                                                                                                                "''"));
        // The same value replaces the placeholder in both the header and body templates.
        CodeTemplate.updateHdrTemplate(ctx.getTemplates(),
                                       "<residual_plot_data_name default>",
                                       resultName);
        CodeTemplate.updateBodyTemplate(ctx.getTemplates(),
                                        "<residual_plot_data_name default>",
                                        resultName);
    }
}
