package oracle.dmt.dm4j.activity.task;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.wizard.state.ApplyActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.ApplyCostMatrixState;
import oracle.dmt.dm4j.activity.wizard.state.ApplyDataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.ChooseBuildActivityState;
import oracle.dmt.dm4j.activity.wizard.state.ClassificationApplyOutputOptionState;
import oracle.dmt.dm4j.activity.wizard.state.ClusteringApplyOutputOptionState;
import oracle.dmt.dm4j.activity.wizard.state.FeatureExtractionApplyOutputOptionState;
import oracle.dmt.dm4j.activity.wizard.state.SupplementalsState;
import oracle.dmt.dm4j.activity.wizard.state.TestActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.DataUsageState;
import oracle.dmt.dm4j.activity.wizard.state.FinishState;
import oracle.dmt.dm4j.activity.wizard.state.ModelState;
import oracle.dmt.dm4j.activity.wizard.state.NameState;
import oracle.dmt.dm4j.activity.wizard.state.RelatedDataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.TargetValueState;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.steps.DataUsageTableModel;
import oracle.dmt.dm4j.activity.wizard.steps.ApplySourceTableModel;
import oracle.dmt.dm4j.activity.wizard.steps.RelatedApplyTableDescriptor;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.TableColumnsDataSource;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Support for the activity tests: logs in to the in-memory database stand-in with the main window
 * up (ActivityTask reports to it; run under xvfb-run), makes tables, creates a build activity the
 * way the build activity wizard does (its step states filled as its pages fill them, then its
 * finish, which stores the activity and starts it through ActivityTaskManager) and waits for an
 * activity task to end.
 */
public final class ActivityTestSupport
{
  private static BrowserFrame s_frame;

  private ActivityTestSupport()
  {
  }

  /** Logs in as BrowserMain does after the login dialog; sid names a fresh in-memory database. */
  public static BrowserFrame login(String sid) throws Exception
  {
    File home = Files.createTempDirectory("dm4j-home").toFile();
    System.setProperty("user.home", home.getPath());
    UserPreferences.init();
    UserPreferences.getInstance().setBooleanValue("oracle.dmt.dm4j.browser.ShowTextMiningWarning", false);
    BrowserFrame.setIgnoreVersionCheck(true);
    ConnectionPersistenceInfo info = new ConnectionPersistenceInfo();
    info.setConnectionName("test");
    info.setUser("dmuser");
    info.setHost("mem");
    info.setPort("1521");
    info.setSid(sid);
    s_frame = BrowserFrame.getBrowserInstance(info, "dmuser".toCharArray());
    return s_frame;
  }

  public static void logout()
  {
    if (null != s_frame)
      s_frame.dispose();
    s_frame = null;
  }

  /** Runs the statements on a new database connection of the logged-in user. */
  public static void execute(String... sql) throws Exception
  {
    Connection conn = DM4JConnectionManager.getDbConnection();
    try (Statement stmt = conn.createStatement())
    {
      for (String s : sql)
        stmt.execute(s);
    }
    finally
    {
      conn.close();
    }
  }

  /** The first column of the first row of a query, or null. */
  public static Object queryValue(String sql) throws Exception
  {
    Connection conn = DM4JConnectionManager.getDbConnection();
    try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql))
    {
      return rs.next() ? rs.getObject(1) : null;
    }
    finally
    {
      conn.close();
    }
  }

  /**
   * Creates a build activity through BuildActivityWizardState as the build wizard's pages fill it
   * (launched from the Activity menu with the table selected in the navigator): model page (type),
   * data page (table, case id), data usage page (target, inputs by the wizard's heuristics),
   * target value page (for classification), name page, finish page with "run when finished". Its
   * finish stores the activity and starts it through ActivityTaskManager; see waitForTask.
   *
   * @param target target column, or null for a type without target
   * @param targetValue the preferred target value (classification), or null for the default
   */
  public static void createBuildActivity(final String name, final ActivityType type, final String table,
                                         final String caseId, final String target, final String targetValue)
    throws Exception
  {
    createBuildActivity(name, type, table, caseId, target, targetValue, null);
  }

  /**
   * As above; with uncheckOnRevisit, once at the name page the user goes Back to the data usage
   * page, unchecks that input column and goes Next again to the finish page.
   */
  public static void createBuildActivity(final String name, final ActivityType type, final String table,
                                         final String caseId, final String target, final String targetValue,
                                         final String uncheckOnRevisit)
    throws Exception
  {
    createBuildActivity(name, type, table, caseId, target, targetValue, uncheckOnRevisit, null);
  }

  /**
   * As above; with inputsAfterExcludeAll, on the data usage page the user presses Exclude All and
   * then checks those input columns.
   */
  public static void createBuildActivity(final String name, final ActivityType type, final String table,
                                         final String caseId, final String target, final String targetValue,
                                         final String uncheckOnRevisit, final String[] inputsAfterExcludeAll)
    throws Exception
  {
    onEventThread(new Callable<Object>()
    {
      public Object call() throws Exception
      {
        createBuildActivityNow(name, type, table, caseId, target, targetValue, uncheckOnRevisit,
                               inputsAfterExcludeAll);
        return null;
      }
    });
  }

  /**
   * Runs the work on the event thread, where the wizards run their page changes and finish (the
   * progress dialogs they open are modal), and hands on what it throws.
   */
  public static <T> T onEventThread(final Callable<T> work) throws Exception
  {
    final Object[] result = new Object[2];
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        try
        {
          result[0] = work.call();
        }
        catch (Exception e)
        {
          result[1] = e;
        }
      }
    });
    if (null != result[1])
      throw (Exception) result[1];
    return (T) result[0];
  }

  private static void createBuildActivityNow(String name, ActivityType type, String table,
                                             String caseId, String target, String targetValue,
                                             String uncheckOnRevisit, String[] inputsAfterExcludeAll)
    throws Exception
  {
    LeafNodeData node = new LeafNodeData(table, "TABLE");
    node.setSchemaName(DM4JConnectionManager.getUser());
    BrowserContext context = new BrowserContext(node, LaunchPoint.MENU);
    // as BrowserFrame.activityBuild_actionPerformed: the mining connection lives while the wizard runs
    javax.datamining.resource.Connection con = DM4JConnectionManager.getConnection();
    try
    {
      runBuildWizard(new BuildActivityWizardState(context, con), name, type, caseId, target, targetValue,
                     uncheckOnRevisit, inputsAfterExcludeAll);
    }
    finally
    {
      con.close();
    }
  }

  private static void runBuildWizard(BuildActivityWizardState state, String name, ActivityType type,
                                     String caseId, String target, String targetValue, String uncheckOnRevisit,
                                     String[] inputsAfterExcludeAll)
    throws Exception
  {
    ModelState model = new ModelState(state, "MODEL_STEP_NAME", ActivityStepType.MODEL_STEP);
    state.addStep(ActivityStepType.MODEL_STEP, model);
    DataSourceState data = new DataSourceState(state, "DATA_STEP_NAME", ActivityStepType.DATA_STEP);
    state.addStep(ActivityStepType.DATA_STEP, data);
    RelatedDataSourceState related =
      new RelatedDataSourceState(state, "RELATED_DATA_STEP_NAME", ActivityStepType.RELATED_TABLES_STEP);
    state.addStep(ActivityStepType.RELATED_TABLES_STEP, related);
    DataUsageState usage = new DataUsageState(state, "DATA_USAGE_STEP_NAME", ActivityStepType.DATA_USAGE_STEP);
    state.addStep(ActivityStepType.DATA_USAGE_STEP, usage);
    TargetValueState targetValues =
      new TargetValueState(state, "TARGET_VALUE_STEP_NAME", ActivityStepType.TARGET_VALUE_STEP);
    state.addStep(ActivityStepType.TARGET_VALUE_STEP, targetValues);
    NameState names = new NameState(state, "NAME_STEP_NAME", ActivityStepType.NAME_STEP);
    state.addStep(ActivityStepType.NAME_STEP, names);
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", ActivityStepType.FINISH_STEP);
    state.addStep(ActivityStepType.FINISH_STEP, finish);

    // model page
    model.load();
    model.setActivityType(type);
    validate(state, ActivityStepType.MODEL_STEP);

    // data page: the table from the context, its columns, the case id
    data.load();
    data.loadColumnsDataSource(null);
    data.setUniqueIdentifier(data.getTableColumnsDataSource().getTable().getColumnByName(caseId));
    validate(state, ActivityStepType.DATA_STEP);
    // what the data page's postValidate does with the related tables page hidden: sample the case
    // table and compute the statistics for the data usage page
    Connection conn = state.getConnection();
    Table sampled = ActivityUtils.createSampledTable(conn, data.getCaseTable(),
                                                     data.getSamplingType(), data.getSamplingSize());
    data.setSampledCaseTable(sampled);
    Vector sources = new Vector();
    sources.add(sampled);
    usage.setStatsDataSource(usage.createHeuristicsDataSource(conn, sources, sampled,
                                                              data.getUniqueIdentifier()));
    related.load();

    // data usage page, as DataUsagePanel sets it up and its target handler selects the target
    usage.load();
    Vector tables = new Vector(related.getRelatedTables());
    tables.add(data.getCaseTable());
    DataUsageTableModel usageModel = new DataUsageTableModel(0, tables, usage.getStatsDataSource(), type, usage);
    usage.setDataUsageTableModel(usageModel);
    usageModel.load();
    if (null != target)
    {
      int row = -1;
      for (int i = 0; i < usageModel.getExpandedRowCount(); i++)
        if (null != usageModel.getColumnAtIndex(i) && target.equals(usageModel.getColumnAtIndex(i).getName()))
          row = i;
      if (row < 0)
        throw new IllegalStateException("no row for target " + target);
      Vector problems = usageModel.validateTarget(row);
      if (ValidationUtil.validationsContainsErrors(problems))
        throw new IllegalStateException("target refused: " + problems);
      usageModel.setTargetAtIndex(row);
      usage.setTargetTable(usageModel.getTargetTable());
      usage.setTargetColumn(usageModel.getTargetColumn());
    }
    if (null != inputsAfterExcludeAll)
    {
      // the page's Exclude All button, then those inputs checked as its grid's input handler does
      usageModel.inputSelectionAll(false, null);
      for (int i = 0; i < usageModel.getExpandedRowCount(); i++)
        if (null != usageModel.getColumnAtIndex(i)
            && java.util.Arrays.asList(inputsAfterExcludeAll).contains(usageModel.getColumnAtIndex(i).getName()))
          usageModel.setInputAtIndex(i, Boolean.TRUE);
    }
    validate(state, ActivityStepType.DATA_USAGE_STEP);
    if (!usage.postValidate(new Vector()))
      throw new IllegalStateException("data usage page refused to go on");

    // target value page (shown for classification only)
    if (ActivityUtils.isClassificationType(type))
    {
      targetValues.load();
      if (null != targetValue)
        targetValues.setSelectedTargetValue(targetValue);
      validate(state, ActivityStepType.TARGET_VALUE_STEP);
    }

    names.load();
    names.setActivityName(name);
    validate(state, ActivityStepType.NAME_STEP);

    if (null != uncheckOnRevisit)
    {
      // Back to the data usage page, the input unchecked there (as its grid's input handler does),
      // then Next through the later pages: each page validates its step only when not validated
      for (int i = 0; i < usageModel.getExpandedRowCount(); i++)
        if (null != usageModel.getColumnAtIndex(i) && uncheckOnRevisit.equals(usageModel.getColumnAtIndex(i).getName()))
          usageModel.setInputAtIndex(i, Boolean.FALSE);
      for (ActivityStepType step : new ActivityStepType[] { ActivityStepType.DATA_USAGE_STEP,
                                                            ActivityStepType.TARGET_VALUE_STEP,
                                                            ActivityStepType.NAME_STEP })
        if (state.getStep(step).getState() != oracle.dmt.dm4j.wizard.state.StepStateType.VALIDATED
            && (step != ActivityStepType.TARGET_VALUE_STEP || ActivityUtils.isClassificationType(type)))
        {
          if (state.getStep(step).getState() == oracle.dmt.dm4j.wizard.state.StepStateType.INCONSISTENT)
            state.getStep(step).refresh();
          validate(state, step);
          if (!state.getStep(step).postValidate(new Vector()))
            throw new IllegalStateException(step + " refused to go on");
        }
    }
    finish.load();
    finish.setRunNow(true);
    validate(state, ActivityStepType.FINISH_STEP);
    state.finish(new Vector());
  }

  /**
   * Creates a test activity for a built classification or regression build activity through
   * TestActivityWizardState as the test wizard's pages fill it (build activity chosen, the apply
   * table chosen for its case table, target value for classification, name, finish with "run when
   * finished"); its finish stores the activity and starts it. See waitForTask.
   */
  public static void createTestActivity(String name, String buildActivity, String testTable,
                                        String targetValue)
    throws Exception
  {
    createTestActivity(name, buildActivity, true, testTable, targetValue);
  }

  /**
   * As above, with the source a build activity (sourceIsActivity) or a model in the database, whose
   * test table the data page chooses instead of the apply tables page.
   */
  public static void createTestActivity(final String name, final String source, final boolean sourceIsActivity,
                                        final String testTable, final String targetValue)
    throws Exception
  {
    final java.sql.Connection conn = DM4JConnectionManager.getDbConnection();
    try
    {
      onEventThread(new Callable<Object>()
      {
        public Object call() throws Exception
        {
          TestActivityWizardState state =
            new TestActivityWizardState(new BrowserContext(null, LaunchPoint.MENU), conn);
          ChooseBuildActivityState chosen = chooseSource(state, source, sourceIsActivity);
          TargetValueState targetValues =
            new TargetValueState(state, "TARGET_VALUE_STEP_NAME", ActivityStepType.TARGET_VALUE_STEP);
          state.addStep(ActivityStepType.TARGET_VALUE_STEP, targetValues);
          chooseData(state, chosen, testTable);
          if (chosen.getMiningModel() instanceof javax.datamining.supervised.classification.ClassificationModel)
          {
            targetValues.load();
            if (null != targetValue)
              targetValues.setSelectedTargetValue(targetValue);
            validate(state, ActivityStepType.TARGET_VALUE_STEP);
          }
          nameAndFinish(state, name);
          return null;
        }
      });
    }
    finally
    {
      conn.close();
    }
  }

  /**
   * Creates an apply activity for a built build activity through ApplyActivityWizardState as the
   * apply wizard's pages fill it (build activity chosen, the apply table chosen for its case table,
   * no supplemental columns, default cost matrix and output options: the most probable
   * prediction, name, finish with "run when finished"); its finish stores the activity and starts
   * it. See waitForTask; the output table is the apply step's output mining name.
   */
  public static void createApplyActivity(String name, String buildActivity, String applyTable)
    throws Exception
  {
    createApplyActivity(name, buildActivity, true, applyTable);
  }

  /**
   * As above, with the source a build activity (sourceIsActivity) or a model in the database, whose
   * apply table the data page chooses instead of the apply tables page.
   */
  public static void createApplyActivity(final String name, final String source, final boolean sourceIsActivity,
                                         final String applyTable)
    throws Exception
  {
    final java.sql.Connection conn = DM4JConnectionManager.getDbConnection();
    try
    {
      onEventThread(new Callable<Object>()
      {
        public Object call() throws Exception
        {
          ApplyActivityWizardState state =
            new ApplyActivityWizardState(new BrowserContext(null, LaunchPoint.MENU), conn);
          ChooseBuildActivityState chosen = chooseSource(state, source, sourceIsActivity);
          SupplementalsState supplementals =
            new SupplementalsState(state, "SUPPLEMENTALS_STEP_NAME", ActivityStepType.SUPPLEMENTALS_STEP);
          state.addStep(ActivityStepType.SUPPLEMENTALS_STEP, supplementals);
          chooseData(state, chosen, applyTable);
          supplementals.load();
          validate(state, ActivityStepType.SUPPLEMENTALS_STEP);
          ApplyCostMatrixState costs =
            new ApplyCostMatrixState(state, "COST_MATRIX_STEP_NAME", ActivityStepType.COST_MATRIX_STEP);
          state.addStep(ActivityStepType.COST_MATRIX_STEP, costs);
          costs.load();
          ClassificationApplyOutputOptionState classOptions = new ClassificationApplyOutputOptionState(
            state, "APPLY_CLASS_OPTION_STEP_NAME", ActivityStepType.APPLY_CLASS_OPTION_STEP);
          state.addStep(ActivityStepType.APPLY_CLASS_OPTION_STEP, classOptions);
          ClusteringApplyOutputOptionState clusterOptions = new ClusteringApplyOutputOptionState(
            state, "APPLY_CLUST_OPTION_STEP_NAME", ActivityStepType.APPLY_CLUST_OPTION_STEP);
          state.addStep(ActivityStepType.APPLY_CLUST_OPTION_STEP, clusterOptions);
          FeatureExtractionApplyOutputOptionState featureOptions = new FeatureExtractionApplyOutputOptionState(
            state, "APPLY_FEAT_OPTION_STEP_NAME", ActivityStepType.APPLY_FEAT_OPTION_STEP);
          state.addStep(ActivityStepType.APPLY_FEAT_OPTION_STEP, featureOptions);
          // only the page for the model's kind is shown (ChooseBuildActivityState.postValidate)
          Object model = chosen.getMiningModel();
          if (model instanceof javax.datamining.supervised.classification.ClassificationModel
              && null != ((javax.datamining.supervised.classification.ClassificationModel) model).getTargetAttributeName())
          {
            if (costs.showCostMatrixStep())
              validate(state, ActivityStepType.COST_MATRIX_STEP);
            classOptions.load();
            validate(state, ActivityStepType.APPLY_CLASS_OPTION_STEP);
          }
          else if (model instanceof javax.datamining.clustering.ClusteringModel)
          {
            clusterOptions.load();
            validate(state, ActivityStepType.APPLY_CLUST_OPTION_STEP);
          }
          else if (model instanceof oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel)
          {
            featureOptions.load();
            validate(state, ActivityStepType.APPLY_FEAT_OPTION_STEP);
          }
          nameAndFinish(state, name);
          return null;
        }
      });
    }
    finally
    {
      conn.close();
    }
  }

  /** The source page of the test and apply wizards, a build activity or a model chosen. */
  private static ChooseBuildActivityState chooseSource(WizardState state, String name, boolean isActivity)
    throws Exception
  {
    ChooseBuildActivityState source =
      new ChooseBuildActivityState(state, "ACTIVITY_STEP_NAME", ActivityStepType.ACTIVITY_STEP);
    state.addStep(ActivityStepType.ACTIVITY_STEP, source);
    source.load();
    source.setSourceName(name, isActivity);
    validate(state, ActivityStepType.ACTIVITY_STEP);
    if (null == source.getMiningModel())
      throw new IllegalStateException("no model for " + name);
    return source;
  }

  /**
   * The data of a test or apply activity: for a build activity the apply tables page (the table
   * chosen for each of its tables), for a model the data page (the table chosen); then the page's
   * postValidate, as on "Next".
   */
  private static void chooseData(WizardState state, ChooseBuildActivityState source, String table)
    throws Exception
  {
    // the page is there either way, with an empty table model (ApplyDataSourcePanel.jbInit)
    ApplyDataSourceState tables =
      new ApplyDataSourceState(state, "APPLY_TABLES_STEP_NAME", ActivityStepType.APPLY_TABLES_STEP);
    state.addStep(ActivityStepType.APPLY_TABLES_STEP, tables);
    tables.setDataSource(new ApplySourceTableModel());
    StepType page;
    if (source.getSourceIsActivity())
    {
      chooseApplyTable(state, source, table);
      page = ActivityStepType.APPLY_TABLES_STEP;
    }
    else
    {
      DataSourceState data = new DataSourceState(state, "DATA_STEP_NAME", ActivityStepType.DATA_STEP);
      state.addStep(ActivityStepType.DATA_STEP, data);
      data.load();
      data.setSelectedSchemaName(DM4JConnectionManager.getUser());
      data.setSelectedTableName(table);
      data.loadColumnsDataSource(null);
      validate(state, ActivityStepType.DATA_STEP);
      page = ActivityStepType.DATA_STEP;
    }
    if (!state.getStep(page).postValidate(new Vector()))
      throw new IllegalStateException(page + " refused to go on");
  }

  /**
   * The apply tables page, as ApplyDataSourcePanel fills it from the build activity's tables, with
   * the given table chosen for each (ChooseApplyTablePanel gives a table by schema and name).
   */
  private static void chooseApplyTable(WizardState state, ChooseBuildActivityState source, String table)
    throws Exception
  {
    ApplyDataSourceState tables = (ApplyDataSourceState) state.getStep(ActivityStepType.APPLY_TABLES_STEP);
    tables.load();
    ApplySourceTableModel model = new ApplySourceTableModel();
    Vector descriptors = new Vector();
    for (Object o : source.getBuildActivity().getTables())
    {
      Table build = (Table) o;
      descriptors.add(new RelatedApplyTableDescriptor(build, new Table(build, false)));
    }
    model.addTables(descriptors);
    tables.setDataSource(model);
    for (int row = 0; row < model.getRowCount(); row++)
    {
      Table chosen = new Table();
      chosen.setSchema(DM4JConnectionManager.getUser());
      chosen.setName(table);
      chosen.setRelationship(RelationshipType.getRelationship(1));
      // what ChooseApplyTableDialog's OK does: the chosen table's columns
      java.sql.Connection conn = DM4JConnectionManager.getDbConnection();
      try
      {
        TableColumnsDataSource columns = new TableColumnsDataSource(conn, chosen);
        columns.setIgnoreNested(false);
        columns.setAutoclose(false);
        columns.run();
      }
      finally
      {
        conn.close();
      }
      model.setValueAt(chosen, row, ApplySourceTableModel.APPLY_DATA_COLUMN);
    }
    validate(state, ActivityStepType.APPLY_TABLES_STEP);
  }

  /** The name page with the given name and the finish page with "run when finished"; then finish. */
  private static void nameAndFinish(WizardState state, String name) throws Exception
  {
    NameState names = new NameState(state, "NAME_STEP_NAME", ActivityStepType.NAME_STEP);
    state.addStep(ActivityStepType.NAME_STEP, names);
    names.load();
    names.setActivityName(name);
    validate(state, ActivityStepType.NAME_STEP);
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", ActivityStepType.FINISH_STEP);
    state.addStep(ActivityStepType.FINISH_STEP, finish);
    finish.load();
    finish.setRunNow(true);
    validate(state, ActivityStepType.FINISH_STEP);
    state.finish(new Vector());
  }

  private static void validate(WizardState state, StepType step) throws Exception
  {
    Vector errors = state.validateStep(step);
    if (ValidationUtil.validationsContainsErrors(errors))
      throw new IllegalStateException(step + ": " + errors);
  }

  /** Starts the activity as the activity viewer's run action does and waits for its end. */
  public static ActivityTask run(AbstractActivity activity, long timeoutMillis) throws Exception
  {
    ActivityTaskManager.getInstance().start(activity);
    return waitForTask(activity.getName(), timeoutMillis);
  }

  /** Waits until the task of the named activity has ended (finished, failed or cancelled). */
  public static ActivityTask waitForTask(String activityName, long timeoutMillis) throws Exception
  {
    long end = System.currentTimeMillis() + timeoutMillis;
    ActivityTask task = null;
    while (System.currentTimeMillis() < end)
    {
      task = ActivityTaskManager.getInstance().getTask(activityName);
      if (null != task && task.getHasRun())
        return task;
      Thread.sleep(200);
    }
    throw new IllegalStateException("activity " + activityName + " did not end in time"
                                    + (null == task ? " (no task)" : ", last step " + task.getLastStepRun()));
  }

  /** The stored activity, as the navigator opens it. */
  public static AbstractActivity restore(String activityName) throws Exception
  {
    return AbstractActivity.restore(activityName);
  }
}
