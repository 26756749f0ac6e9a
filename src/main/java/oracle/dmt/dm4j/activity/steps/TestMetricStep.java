/*
 * Runs the test step of a mining activity and records its test-metric results. launchOptionsDialog
 * opens an options dialog for classification activities and saves the activity on a background
 * progress process. For regression activities it only shows a warning. launchWizard finds the
 * model name and test data from earlier steps and creates a view named by the step's output
 * descriptor. It then checks that the model exists, runs either the regression-test or the
 * classification-lift wizard, and records the resulting names on the step. reset drops the
 * threshold cost matrix and the test result. generateCode fills script template placeholders with
 * names, cost matrix inserts, metric table names and version-dependent settings.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JCommonUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AbstractTestActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.AdaptiveBayesActivity;
import oracle.dmt.dm4j.activity.AdaptiveBayesTestActivity;
import oracle.dmt.dm4j.activity.DecisionTreeActivity;
import oracle.dmt.dm4j.activity.DecisionTreeTestActivity;
import oracle.dmt.dm4j.activity.GLMClassificationActivity;
import oracle.dmt.dm4j.activity.GLMClassificationTestActivity;
import oracle.dmt.dm4j.activity.GLMRegressionActivity;
import oracle.dmt.dm4j.activity.GLMRegressionTestActivity;
import oracle.dmt.dm4j.activity.NaiveBayesActivity;
import oracle.dmt.dm4j.activity.NaiveBayesTestActivity;
import oracle.dmt.dm4j.activity.SVMClassificationActivity;
import oracle.dmt.dm4j.activity.SVMClassificationTestActivity;
import oracle.dmt.dm4j.activity.SVMRegressionActivity;
import oracle.dmt.dm4j.activity.SVMRegressionTestActivity;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.ClassificationTestMetricDialog;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.codegen.CodeTemplate;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.minings.ClassificationModelLiftWizard;
import oracle.dmt.dm4j.wizard.minings.RegressionModelTestWizard;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelLiftState;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelTestState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelLiftNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestNameState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateErrorType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.StateWarningType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Adds a threshold value and a threshold cost matrix table name to the inherited step state; reset
 * drops that table whenever the name is set.
 */
public class TestMetricStep extends AbstractMiningStep {

	/**
	 * Stays null until set; reset clears it only together with a non-null threshold cost matrix
	 * name.
	 */
	private Double _thresholdValue;
	/**
	 * Name of a table in the current user's schema; reset passes it to DatabaseMetadata.dropTable.
	 */
	private String _thresholdCostMatrix;

	public TestMetricStep() {
		ResourceBundle activity = BrowserUtils.getActivityBundleInstance();
		_title = activity.getString("TEST_METRIC_STEP_TITLE");
		_thresholdValue = null;
		_thresholdCostMatrix = null;
	}

	public Double getThresholdValue() {
		return _thresholdValue;
	}

	public void setThresholdValue(Double value) {
		_thresholdValue = value;
	}

	public void setThresholdCostMatrix(String value) {
		_thresholdCostMatrix = value;
	}

	public String getThresholdCostMatrix() {
		return _thresholdCostMatrix;
	}

	/**
	 * Regression activities (SVM or GLM, build or test) get only a warning; all others open the
	 * dialog with a context holding just the activity and the step options. An exception thrown
	 * here and one caught by the background save end in the same single error message.
	 */
	public void launchOptionsDialog(AbstractActivity parent) {
		Exception exp = null;

		try {
			// The same four-type check appears in launchWizard; a new regression activity type has
			// to be added in both places.
			boolean isRegression =
				parent instanceof SVMRegressionActivity ||
				parent instanceof SVMRegressionTestActivity ||
				parent instanceof GLMRegressionActivity ||
				parent instanceof GLMRegressionTestActivity;
			if (isRegression) {

				String  msg =
					BrowserUtils.getActivityBundleInstance().getString("ACTIVITY_NO_OPTION_AVAILABLE");

				JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), msg, DM4JVersion.getFullBrowserName(),
											 JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
			} else {
				BrowserContext context =
					new BrowserContext(LaunchPoint.ACTIVITY_GUIDE,
									   parent,	/* activity */
									   null,	/* input */
									   null,	/* sample */
									   null);	/* model name */

				context.setStepOptions(getStepOptions());

				ClassificationTestMetricDialog dialog =
					new ClassificationTestMetricDialog(new DM4JDialog(BrowserFrame.getMainFrame()), context,
													   getIsComplete());

				if (!dialog.isCancelled()) {
					// The progress bar must be attached before start, because SaveOptionThread.run
					// calls getProgressBar().setDoneStatus() in its finally block.
					SaveOptionThread so = new SaveOptionThread(parent);
					ProgressBar  progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
															   DM4JResourceUtilities.getActivityUIString("ACTIVITY_OPTION_TITLE"), so, true);

					so.setProgressBar(progressBar);

					String  msg =
						DM4JResourceUtilities.getActivityUIString("ACTIVITY_SAVING");
					// getException is read after start returns, so a failure from store is
					// reported through the error dialog below.
					progressBar.start(msg, "");
					/* Report any error raised while saving. */
					if (so.getException() != null) {
						exp = so.getException();
					}
				}
			}
		}
		catch (Exception e) {
			exp = e;
		}

		if (exp != null) {
			String  msg = exp.getLocalizedMessage();
			JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), msg, DM4JVersion.getFullBrowserName(),
										 JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
		}
	}

	/* Return true if the wizard finishes and false otherwise. */
	public boolean launchWizard(AbstractActivity parent, boolean isIntegrated) {
		String  modelName;
		BrowserFrame frame = BrowserFrame.getMainFrame();
		ResourceBundle res = BrowserUtils.getActivityBundleInstance();
		Hashtable < String, String >  buildResult = null;
		ComplexDataStructure trainingData = null;
		ComplexDataStructure sampledTrainingData = null;
		boolean ret = false;

		// Test activities take the model name from the activity itself and the data from the
		// previous transform step; no split step is looked up.
		if (parent instanceof AbstractTestActivity) {
			AbstractTestActivity cat = (AbstractTestActivity) parent;

			modelName = cat.getModelName();
			trainingData = parent.findPreviousTransformStepOutput(this);
			sampledTrainingData = parent.findPreviousTransformSampledStepOutput(this);
			trainingData.getCaseSchema();
			trainingData.getCaseTable();
		} else {
			// Build activities read the model name under the "MODEL" key; with no build output the
			// error dialog appears only when integrated, and false is returned either way.
			buildResult = parent.findModelStepOutput();
			if (null == buildResult) {
				if (isIntegrated) {
					JOptionPane.showMessageDialog(frame, res.getString("NOT_BUILT"), DM4JVersion.getFullBrowserName(),
												  JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			modelName = buildResult.get("MODEL");

			AbstractStep  splitStep = parent.findPreviousTransformStep(this);

			sampledTrainingData = parent.findPreviousTransformSampledStepOutput(this);
			// A text test step supplies its own output descriptor; any other step leads to the
			// split step's test output.
			if (splitStep instanceof ODMrTextTestStep) {
				trainingData = splitStep.getOutputDataDescriptor();
			} else {
				trainingData = parent.findSplitTestOutput(this);
			}
			if (null == trainingData) {
				/* Without a split step, ask the user whether to continue
				 * with the transformed input instead. */
				if (isIntegrated) {
					// Outside the integrated flow no question is asked and the transformed input
					// is used directly.
					String msg = res.getString("NO_SPLIT_PROCEED");

					int ans =
						JOptionPane.showConfirmDialog(frame, msg, DM4JVersion.getFullBrowserName(), JOptionPane.YES_NO_OPTION);

					// Only an explicit No aborts; closing the dialog yields CLOSED_OPTION, which
					// carries on with the transformed input.
					if (ans == JOptionPane.NO_OPTION) {
						return false;
					}
				}
				trainingData = parent.findPreviousTransformStepOutput(this);
				trainingData.getCaseSchema();
				trainingData.getCaseTable();
			} else {
				trainingData.getCaseSchema();
				trainingData.getCaseTable();
			}
		}

		OraConnection connection = null;
		Connection sqlConnection = null;
		Statement st = null;
		try {
			BrowserContext context =
				new BrowserContext(LaunchPoint.ACTIVITY_GUIDE, parent, trainingData, sampledTrainingData, modelName);

			context.setStepOptions(getStepOptions());

			if (!isIntegrated) {
				/* Not integrated: clear the step's validations and let the
				 * wizard collect new ones into them. */
				resetValidations();

				context.setValidations(getValidations());
			} else {
				/* Since we are starting a new run, throw away all old validation messages. */
				context.setValidations(new Vector < StateValidation > ());
			}

			connection = (OraConnection) DM4JConnectionManager.getConnection();
			sqlConnection = connection.getDatabaseConnection();

			// The output descriptor is created once, with a unique name prefixed "DM4J$T"; later
			// runs reuse it, so the view below is defined again under the same name.
			if (getOutputDataDescriptor() == null) {
				String  costMatrixName = ValidationUtil.createUniqueTableName("DM4J$T", sqlConnection, "");
				setOutputDataDescriptor(new ComplexDataStructure(costMatrixName, costMatrixName,
																 DM4JConnectionManager.getUser(), null));
			}

			/* Create the complex query view over the input data. */
			String  sqlViewStatement = trainingData.
				getSQLComplexQueryViewDefinition(DM4JConnectionManager.getUser(), getOutputDataDescriptor().getName());

			// The statement and the connection are closed in the finally block on every path,
			// including the early return when the model is missing.
			st = sqlConnection.createStatement();
			st.executeQuery(sqlViewStatement);

			// This check comes after the view is created, so returning false here leaves the view
			// and the descriptor in place; only the catch block drops them.
			if (!BrowserUtils.modelExists(connection.getDatabaseConnection(), modelName)) {
				/* The model to test does not exist, we cannot proceed. */

				String msg = res.getString("CANNOT_PROCEED_NOMODEL");

				JOptionPane.showMessageDialog(frame, msg,
											  DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);

				return false;
			}

			WizardState  wizard = null;

			boolean isRegression =
				parent instanceof SVMRegressionActivity ||
				parent instanceof SVMRegressionTestActivity ||
				parent instanceof GLMRegressionActivity ||
				parent instanceof GLMRegressionTestActivity;
			if (isRegression)
			{
				wizard =
					new RegressionModelTestState(context, connection, false);
				// The wizard objects are not kept; the outcome is read afterwards from the state
				// object passed to them.
				new RegressionModelTestWizard((RegressionModelTestState) wizard, false, isIntegrated);
			}
			else
			{
				wizard =
						new ClassificationModelLiftState(context, connection, false);
				new ClassificationModelLiftWizard((ClassificationModelLiftState) wizard, false, isIntegrated);
			}

			ret = wizard.isWizardFinished();
			if (ret)
			{
				setIsComplete(true);

				String modelLiftName = null;
				if (isRegression)
				{
					// Both branches fetch StepType.NAME_STEP, but the state class differs:
					// ModelTestNameState for regression, ModelLiftNameState for classification.
					ModelTestNameState nameState =
						(ModelTestNameState) wizard.getStep(StepType.NAME_STEP);
					modelLiftName = nameState.getModelTestName();
				}
				else
				{
					 ModelLiftNameState nameState =
						(ModelLiftNameState) wizard.getStep(StepType.NAME_STEP);
					 modelLiftName = nameState.getTestMetricName();
				}

				// The name is stripped of double quotes and then wrapped in exactly one pair, so
				// both MY_TEST and "MY_TEST" are stored as "MY_TEST".
				String  testMetricName = DM4JStringUtils.trimDoubleQuotes(modelLiftName);

				setOutputMiningName("\"" + testMetricName + "\"");
				setOutputMiningType(getLeafNodeModelType(parent));

				FinishState fs = (FinishState) wizard.getStep(StepType.FINISH_STEP);
				// The data usage view and the cost matrix are recorded only when the finish step
				// names them; the cost matrix name is stored with double quotes, the view name
				// without.
				String  dataUsageViewName = DM4JStringUtils.trimDoubleQuotes(fs.getDataUsageViewName());
				if (dataUsageViewName != null) {
					setOutputDataUsageView(new Table(DM4JConnectionManager.getUser(), dataUsageViewName));
				}
				String  costMatrixName = DM4JStringUtils.trimDoubleQuotes(fs.getCostMatrixName());
				if (costMatrixName != null) {
					setOutputCostMatrix(new Table(DM4JConnectionManager.getUser(), "\"" + costMatrixName + "\""));
				}

				// Integrated runs keep no validation messages on the step; standalone runs copy
				// the wizard's messages, and they do so even when the wizard was not finished (see
				// the else branch below).
				if (!isIntegrated) {
					setValidations(wizard.getValidations());
				} else {
					resetValidations();
				}
				// A finished run always persists the activity; an unfinished integrated run stores
				// nothing.
				parent.store();
			}
			else if (!isIntegrated)
			{
				setValidations(wizard.getValidations());
				parent.store();
			}
		}
		catch (Exception e) {
			/* This is an unexpected error, we cannot proceed. */
			try {
				// The failure is recorded as ABNORMAL_FAILURE, and the output view is dropped so
				// that the next run creates a fresh unique name; errors during this cleanup are
				// swallowed.
				getValidations().add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));

				/* Do not allow output to stay. */
				if (getOutputDataDescriptor() != null) {
					getOutputDataDescriptor().drop(sqlConnection);
					setOutputDataDescriptor(null);
				}
			}
			catch (Exception ee) {
				/* Ignore */
			}
		}
		finally {
			try {
				if (st != null) {
					st.close();
				}
			}
			catch (Exception e) {
				/* Ignore */
			}

			try {
				if (connection != null) {
					connection.close();
				}
			}
			catch (Exception e) {
				/* Ignore */
			}
		}

		return ret;
	}

	/**
	 * Returns the same type string for every activity; the parameter is not read.
	 */
	private String  getLeafNodeModelType(AbstractActivity parent) {
		return "TEST_METRIC_RESULT";
	}

	public String getDescription() {
		ResourceBundle res = BrowserUtils.getActivityBundleInstance();

		return res.getString("TEST_METRIC_STEP_INSTRUCTIONS");
	}

	public void reset() {
		OraConnection conn = null;
		try {
			// If getConnection fails, conn stays null; the calls below then throw, their
			// exceptions are printed, and the threshold fields and mining name stay set.
			conn = (OraConnection) DM4JConnectionManager.getConnection();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Both threshold fields are cleared only after dropTable returns; a failing drop
			// leaves them set.
			if (getThresholdCostMatrix() != null) {
				DatabaseMetadata.dropTable(conn.getDatabaseConnection(), DM4JConnectionManager.getUser(),
										   getThresholdCostMatrix());
				setThresholdValue(null);
				setThresholdCostMatrix(null);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			try {
				/* Step is reset, if there is an old test metric table there it should be deleted. */
				if (getOutputMiningName() != null) {
					// The mining name is cleared only after removeTestResult succeeds; the
					// connection is closed afterwards in the finally block either way.
					LeafNodeData.removeTestResult(conn, getOutputMiningName(), true, false);
					setOutputMiningName(null);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		finally {
			try {
				if (conn != null) {
					conn.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The base reset runs last, after the connection has been closed.
		super.reset();
	}

	/**
	 * Stores the activity off the calling thread, keeps any exception for the caller to read
	 * through getException, and marks the progress bar done in every case.
	 */
	private class SaveOptionThread
		extends LongRunningProcess {
		private AbstractActivity _act;

		public SaveOptionThread(AbstractActivity act) {
			super();
			_act = act;
		}

		public void run() {
			try {
				_act.store();
			}
			catch (Exception e) {
				setException(e);
			}
			finally {
				getProgressBar().setDoneStatus();
			}
		}
	}

	/**
	 * Restores the source activity by name and returns its target column; any exception is printed
	 * and rethrown.
	 */
	private Column getTargetColumn(AbstractTestActivity activity) throws Exception {
		try {
			AbstractActivity actTemp = AbstractActivity.restore(activity.getSourceActivityName());
			return actTemp.getTargetColumn();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * One connection serves all the queries and is closed in finally; exceptions are printed and
	 * rethrown. A test activity whose model is missing adds an error and returns before any
	 * placeholder is filled.
	 */
	public void generateCode(CodeGenContext codeGenContext) throws Exception {
		Connection conn = null;

		try {
			conn = DM4JConnectionManager.getDbConnection();

			ResourceBundle res = BrowserUtils.getActivityBundleInstance();

			String      modelName = null;
			String      miningName = null;
			// Stays the literal text NULL for build activities or when there is no target column;
			// the regression branch uses it as is.
			String      targetName = "NULL";

			if (ActivityType.isTestActivity(codeGenContext.getActivity().getType())) {
				modelName = ((AbstractTestActivity) codeGenContext.getActivity()).getModelName();
				if (!DMEMetadata.getInstance().doesModelExist(conn, modelName)) {
					codeGenContext.getValidations().add(new StateValidation(new StateErrorType() {
					}, res.getString("CODEGEN_MODEL_NOT_FOUND"), new String[] {
						codeGenContext.getActivity().getName()
					}));
					return;
				}

				// Base code generation runs only for test activities, and only after the model
				// check has passed.
				super.generateCode(codeGenContext);

				Column  targetColumn = getTargetColumn((AbstractTestActivity) codeGenContext.getActivity());
				if (targetColumn != null) {
					boolean hasDoubleQuote = false;
					// The alias is preferred over the column name; a name that is not a valid
					// unquoted identifier, such as my col, ends up as "my col" after its single
					// quotes are escaped.
					String  alias = targetColumn.getAlias();
					if (alias == null) {
						alias = targetColumn.getName();
					}
					if (!ValidationUtil.isValidNonQuotedDBObjectName(alias)) {
						hasDoubleQuote = true;
					}
					targetName = DM4JStringUtils.escapeSingleQuotesForSQL(alias);

					if (hasDoubleQuote) {
						targetName = DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(targetName));
					}
				}

				CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(), "<target default>", targetName);
			}

			TestMetricStepOptions stepOptions =
				(TestMetricStepOptions) this.getStepOptions();

			miningName = getOutputMiningName();

			// Stays true when miningName is null; the metric query below also requires a non-null
			// name.
			boolean nameExists = true;

			Statement st = null;
			ResultSet rs = null;

			// A missing result table is only a warning; generation goes on, and the name is still
			// substituted.
			if (miningName != null && !DatabaseMetadata.datasourceExists(conn,
																		 conn.getMetaData().getUserName(), miningName)) {
				codeGenContext.getValidations().add(new StateValidation(new StateWarningType() {
				}, res.getString("CODEGEN_TEST_METRIC_NOT_FOUND"), new String[] {
					codeGenContext.getActivity().getName()
				}));
				nameExists = false;
			}

			// Single quotes are doubled and the value is wrapped in them, so O'B becomes 'O''B'; a
			// null name becomes the unquoted word NULL.
			String      escName = miningName != null ?
				DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(miningName, "'", "''")) : "NULL";

			CodeTemplate.updateHdrTemplate(codeGenContext.getTemplates(), "<test_metric_name default>", escName);
			CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(), "<test_metric_name default>", escName);

			AbstractActivity activity = codeGenContext.getActivity();
			// Ten classification types (five build, five test) take this branch and the four
			// regression types take the next one; any other activity gets only the test metric
			// name filled in.
			if (activity instanceof NaiveBayesActivity ||
					activity instanceof AdaptiveBayesActivity ||
					activity instanceof DecisionTreeActivity ||
					activity instanceof SVMClassificationActivity ||
					activity instanceof GLMClassificationActivity ||
					activity instanceof NaiveBayesTestActivity ||
					activity instanceof AdaptiveBayesTestActivity ||
					activity instanceof DecisionTreeTestActivity ||
					activity instanceof GLMClassificationTestActivity ||
					activity instanceof SVMClassificationTestActivity) {

				// The cost matrix placeholder gets an empty string when there is no matrix or the
				// table is missing; otherwise it gets a CREATE TABLE, one INSERT per row, and a
				// COMMIT.
				Table costMName = getOutputCostMatrix();
				StringBuffer tmp = new StringBuffer("");
				if (costMName != null) {
					/* If the step was successfully executed, the cost matrix should exist. */
					if (!DatabaseMetadata.
							datasourceExists(conn, costMName.getSchema(), costMName.getName())) {
						codeGenContext.getValidations().add(new StateValidation(new StateWarningType() {
						}, res.getString("CODEGEN_COST_MATRIX_NOT_FOUND"), new String[] {
							codeGenContext.getActivity().getName()
						}));
					} else {
						tmp.append(
								"  v_test_cm := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" +
								"  EXECUTE IMMEDIATE 'CREATE TABLE ' || v_test_cm || ' (actual_target_value VARCHAR2(4000), predicted_target_value VARCHAR2(4000), cost NUMBER)';\n");

						String      qry = null;

						try {
							qry = "select ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST from " +
								costMName.getFullName();

							st = conn.createStatement();
							rs = st.executeQuery(qry);

							while (rs.next()) {
								String  atv = rs.getString("ACTUAL_TARGET_VALUE");
								String  ptv = rs.getString("PREDICTED_TARGET_VALUE");

								// Each value is escaped twice because it sits in a literal nested
								// inside the EXECUTE IMMEDIATE string built below, which wraps it
								// in doubled quotes.
								atv = DM4JStringUtils.escapeSingleQuotesForSQL(atv);
								atv = DM4JStringUtils.escapeSingleQuotesForSQL(atv);

								ptv = DM4JStringUtils.escapeSingleQuotesForSQL(ptv);
								ptv = DM4JStringUtils.escapeSingleQuotesForSQL(ptv);

								// getDouble returns 0 for SQL NULL, so a null cost is written as
								// 0.0 in the generated insert.
								double cost = rs.getDouble("COST");
								tmp.append("  EXECUTE IMMEDIATE 'INSERT INTO ' || v_test_cm || ' VALUES (''" +
										   atv + "'', ''" + ptv + "'', " + cost + ")';\n");
							}

							tmp.append("  COMMIT;\n");

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								if (null != rs) {
									rs.close();
								}
							} catch (Exception e) {
								// ignore the exception when closing the result set
							}
							try {
								if (null != st) {
									st.close();
								}
							} catch (Exception e) {
								// ignore the exception when closing the statement
							}
						}
					}
				}
				CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(), "<TEST COST MATRIX SETTING>", tmp.toString());

				// Each name stays the unquoted word NULL unless the result table has a row for
				// that metric.
				String      confusionMatrixTable = "NULL";
				String      liftTable = "NULL";
				String      rocTable = "NULL";

				if (nameExists && miningName != null) {
					try {
						String      qry = null;

						// miningName is concatenated as stored; launchWizard stores it already
						// wrapped in double quotes.
						qry =
								"select METRIC_NAME, METRIC_VARCHAR_VALUE from " + miningName +
							" where METRIC_NAME in ('CONFUSION_MATRIX_TABLE','LIFT_TABLE','ROC_TABLE')";

						st = conn.createStatement();
						rs = st.executeQuery(qry);

						while (rs.next()) {
							String  metricName = rs.getString("METRIC_NAME");
							String  metricValue = rs.getString("METRIC_VARCHAR_VALUE");

							// Each table name is quoted the same way as the metric name: single
							// quotes doubled, then the value wrapped in single quotes.
							if (metricName.equals("CONFUSION_MATRIX_TABLE")) {
								confusionMatrixTable =
										DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(metricValue,
												"'", "''"));
							}
							if (metricName.equals("LIFT_TABLE")) {
								liftTable =
										DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(metricValue,
												"'", "''"));
							}
							if (metricName.equals("ROC_TABLE")) {
								rocTable =
										DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(metricValue,
												"'", "''"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (null != rs) {
								rs.close();
							}
						} catch (Exception e) {
							// ignore the exception when closing the result set
						}
						try {
							if (null != st) {
								st.close();
							}
						} catch (Exception e) {
							// ignore the exception when closing the statement
						}
					}
				}
				CodeTemplate.updateHdrTemplate(codeGenContext.getTemplates(),
											   "<confusion_matrix_name default>", confusionMatrixTable);
				CodeTemplate.updateHdrTemplate(codeGenContext.getTemplates(),
											   "<lift_result_name default>", liftTable);
				CodeTemplate.updateHdrTemplate(codeGenContext.getTemplates(),
											   "<roc_result_name default>", rocTable);
				CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(),
												"<confusion_matrix_name default>", confusionMatrixTable);
				CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(),
												"<lift_result_name default>", liftTable);
				CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(),
												"<roc_result_name default>", rocTable);

				ClassificationTestMetricStepOptions opts =
					(ClassificationTestMetricStepOptions) stepOptions;

				// With no quantile count set, the default of 10 is written.
				int numQuantiles = opts.getNumLiftQuantiles() == null ?
						10 : opts.getNumLiftQuantiles().intValue();
				CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(),
												"<num_quantiles default>", numQuantiles + "");

				// A null positive target becomes the unquoted word NULL; any other value is
				// escaped and wrapped in single quotes.
				String      positiveTarget = opts.getCurTargetValue() == null ?
						"NULL" : DM4JStringUtils.addSingleQuotes(DM4JStringUtils.escapeSingleQuotesForSQL(opts.getCurTargetValue()));
				CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(),
												"<positive target value default>", positiveTarget);

				String  versionString = DM4JCommonUtils.getServerVersion(conn);
				int majorVersion = DM4JCommonUtils.getPatchLevel(versionString, 1);
				int minorVersion = DM4JCommonUtils.getPatchLevel(versionString, 2);
				int patchSetVersion = DM4JCommonUtils.getPatchLevel(versionString, 4);

				// The clause is added for a major version above 11, for major 11 with minor above
				// 1, or for major 11, minor 1 with patch-set component at least 7. For example,
				// 11, 1, 6 gives an empty string and 11, 1, 7 adds the clause.
				if ((majorVersion > 11) ||
						(majorVersion >= 11 && minorVersion > 1) ||
						(majorVersion >= 11 && minorVersion >= 1 && patchSetVersion >= 7)) {
					CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(),
													"<USE SCORE CRITERION TYPE>", ", score_criterion_type => 'COST'");
				} else {
						CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(),
													"<USE SCORE CRITERION TYPE>", "");
				}
			} else if (activity instanceof SVMRegressionActivity ||
					activity instanceof SVMRegressionTestActivity ||
					activity instanceof GLMRegressionActivity ||
					activity instanceof GLMRegressionTestActivity) {
				DMEMetadata metadata = DMEMetadata.getInstance();

				/* Build activities take the model name from their build step. */
				if (activity instanceof SVMRegressionActivity || activity instanceof GLMRegressionActivity) {
					modelName = codeGenContext.getActivity().findBuildStep().getOutputMiningName();
				}

				Hashtable   shiftScale = metadata.getSVModelShiftScale(conn, modelName);
				// Unboxing throws if SHIFT or SCALE is missing from the returned table; the outer
				// catch prints the exception and rethrows it.
				double shift = (Double) shiftScale.get("SHIFT");
				double scale = (Double) shiftScale.get("SCALE");
				CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(), "<XNORM_SHIFT>", shift + "");
				CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(), "<XNORM_SCALE>", scale + "");

				// For test activities this removes the double quotes added above; for build
				// activities the value stays NULL.
				String      nonQuotedTarget = DM4JStringUtils.trimDoubleQuotes(targetName);
				CodeTemplate.updateBodyTemplate(codeGenContext.getTemplates(),
												"<non-quote target default>", nonQuotedTarget);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (conn != null) {
					conn.close();
				}
			}
			catch (Exception e) {
				// ignore the exception when closing the connection
			}
		}
	}
}
