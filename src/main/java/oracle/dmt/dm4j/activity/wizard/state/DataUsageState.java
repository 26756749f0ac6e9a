/*
 * Keeps the data usage step's choices for a mining build wizard: the target table and column, the
 * table model, and the copied tables, text column and sparse flag that are derived from that
 * model. validate checks the target, but only for activity types that isTargetRequired accepts. It
 * then checks for inputs, sets the step VALIDATED or DIRTY, and copies the model's details into
 * fields. postValidate fetches the target's distinct values on a worker under a progress bar,
 * checks how many there are, and stores them in the target value step. createHeuristicsDataSource
 * builds the complex data structure and its statistics, and cleanUp drops that structure in the
 * database.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.datamining.resource.Connection;
import javax.swing.JOptionPane;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.steps.DataUsageTableModel;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSStatsDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.DataUsageError;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TargetStateError;

/**
 * State class for the data usage step in the Mining Function wizards
 * (supervised and unsupervised models)
 * 
 */
public class DataUsageState extends WizardStepState
{
  //Members
  private DataUsageTableModel m_tableModel;

  /**
   * Copies of the table model's tables, rebuilt by composeRelatedTables on every validate; null
   * until validate runs, and null again if the model holds no tables.
   */
  private Vector _tables = null;

  private Table _targetTable = null;
  private Column _targetColumn = null;

  /**
   * Built by createHeuristicsDataSource; cleanUp drops it through a fresh JDBC connection.
   */
  private ComplexDataStructure m_cds = null;
  private CDSStatsDataSource _statsDs = null;

  private Column _textColumn = null;
  private Table _textTable = null;
  
  /**
   * Copied from the table model at the end of each validate.
   */
  private boolean _sparseInputsExist = false;
  
  /**
   * Keeps insertion order; entries are added only through the reference returned by
   * getAliasMappings.
   */
  private LinkedHashMap _aliasMappings = new LinkedHashMap();

  /**
   * True unless the four-argument constructor passes false.
   */
  private boolean m_hidePage = true;

  public LinkedHashMap getAliasMappings()
  {
    return _aliasMappings;
  }
  
  /**
   * Replaces the map rather than clearing it, so a reference taken earlier from getAliasMappings
   * still holds the old entries.
   */
  public void resetAliasMappings()
  {
    _aliasMappings = null;
    _aliasMappings = new LinkedHashMap();
  }

  public DataUsageState(WizardState state, String stepName, StepType stepType)
  {
    super(state, stepName, stepType);
  }

  public DataUsageState(WizardState state, String stepName, StepType stepType,
                        boolean hidePage)
  {
    super(state, stepName, stepType);
    m_hidePage = hidePage;
  }

  /**
   * Compares by reference: passing the current object changes nothing, while a different one moves
   * a VALIDATED step to DIRTY so it is checked again; other states are left as they are.
   */
  public void setTargetColumn(Column column)
  {
    if (_targetColumn != column)
    {
      if (getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      _targetColumn = column;
    }
  }

  public Column getTargetColumn()
  {
    return _targetColumn;
  }

  public void setStatsDataSource(CDSStatsDataSource statsDataSource)
  {
    _statsDs = statsDataSource;
  }

  public CDSStatsDataSource getStatsDataSource()
  {
    return _statsDs;
  }

  /**
   * Same dirty-marking rule as setTargetColumn, applied to the target table.
   */
  public void setTargetTable(Table table)
  {
    if (_targetTable != table)
    {
      if (getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      _targetTable = table;
    }
  }

  public Table getTargetTable()
  {
    return _targetTable;
  }

  public void setDataUsageTableModel(DataUsageTableModel tableModel)
  {
    m_tableModel = tableModel;
  }

  public DataUsageTableModel getDataUsageTableModel()
  {
    return m_tableModel;
  }

  /**
   * Needs m_tableModel set through setDataUsageTableModel first. Each check runs only while the
   * vector is still empty, so one earlier entry skips both checks. For example, a missing target
   * table adds TARGET_EMPTY, skips the input check and leaves the step DIRTY.
   */
  public void validate(Vector validations) throws Exception
  {
    BuildActivityWizardState wizState =
      (BuildActivityWizardState) this.getparentWizardState();

    boolean isTargetRequired;

    if (validations.isEmpty())
    {
      // The activity type is read from the model step, not from the wizard state.
      isTargetRequired = isTargetRequired(wizState);

      if (isTargetRequired)
        validateTarget(validations);
    }

    if (validations.isEmpty())
      validateInputs(validations);

    // Only error entries make the step DIRTY, so a vector holding non-error entries still leaves
    // it VALIDATED.
    if (!ValidationUtil.validationsContainsErrors(validations))
      this.setState(StepStateType.VALIDATED);
    else
      this.setState(StepStateType.DIRTY);

    // The tables, text details and sparse flag are copied whether or not validation passed.
    _tables = null;
    _tables = composeRelatedTables();

    // Holds data for transaction table
    Column textColumn = m_tableModel.getTextColumn();
    setTextColumn(textColumn);

    // Holds data of table containing the column with transaction data
    Table textTable = m_tableModel.getTextTable();
    setTextTable(textTable);
    
    boolean sparseInputsExist = m_tableModel.getSparseInputsExist();
    setSparseInputsExist(sparseInputsExist);
  }
  
  protected void setSparseInputsExist(boolean sparseInputsExist)
  {
    _sparseInputsExist = sparseInputsExist;
  }
  
  public boolean getSparseInputsExist()
  {
    return _sparseInputsExist;
  }

  protected void setTextTable(Table table)
  {
    _textTable = table;
  }

  public Table getTextTable()
  {
    return _textTable;
  }

  protected void setTextColumn(Column column)
  {
    _textColumn = column;
  }

  public Column getTextColumn()
  {
    return _textColumn;
  }

  /**
   * Eight activity types need a target: the classification, regression and attribute importance
   * builds listed below. Every other type returns false.
   */
  public boolean isTargetRequired(BuildActivityWizardState wizState)
  {
    boolean result = false;
    ModelState modelState =
      (ModelState) wizState.getStep(ActivityStepType.MODEL_STEP);

    ActivityType activityType = modelState.getActivityType();

    if ((activityType == ActivityType.ADAPTIVE_NAIVE_BAYES) ||
        (activityType == ActivityType.DECISION_TREE) ||
        (activityType == ActivityType.NAIVE_BAYES) ||
        (activityType == ActivityType.SVM_CLASSIFICATION) ||
        (activityType == ActivityType.SVM_REGRESSION) ||
        (activityType == ActivityType.GLM_CLASSIFICATION) ||
        (activityType == ActivityType.GLM_REGRESSION)||
        (activityType == ActivityType.ATTRIBUTE_IMPORTANCE))
    {
      result = true;
    }

    return result;
  }

  /**
   * Only the table is checked; the column is not examined here.
   */
  private void validateTarget(Vector validationVector)
  {
    if (_targetTable == null)
    {
      try
      {
        StateValidation validation =
          new StateValidation(TargetStateError.TARGET_EMPTY);

        validationVector.add(validation);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns at the first column marked as input in any table, so one input anywhere is enough. The
   * error is added only when no column in any table is an input, and that includes a model with no
   * tables or no columns. For example, two tables where only the second has a single input column
   * add no error.
   */
  private void validateInputs(Vector validationVector)
  {
    Table table = null;
    Column column = null;
    Iterator iter = m_tableModel.getTables().iterator();
    boolean hasInput = false;

    while (iter.hasNext())
    {
      table = (Table) iter.next();
      Set set = table.getColumns().entrySet();

      for (Iterator keyValueIter = set.iterator(); keyValueIter.hasNext(); )
      {
        Map.Entry entry = (Map.Entry) keyValueIter.next();
        column = (Column) entry.getValue();
        hasInput = column.getIsInput();
        if (hasInput)
          return;
      }
    }

    try
    {
      StateValidation validation =
        new StateValidation(DataUsageError.DATA_USAGE_NOT_ENOUGH_ATTRIBUTES);

      validationVector.add(validation);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private Vector composeRelatedTables()
  {
    Vector vector = null;
    Table table = null;

    // An empty model returns null rather than an empty vector.
    Iterator iter = m_tableModel.getTables().iterator();

    if (iter.hasNext())
    {
      vector = new Vector();

      while (iter.hasNext())
      {
        table = (Table) iter.next();
        Table copyTable = new Table(table, true);

        // Always add the table if it has columns
        if (!copyTable.getColumns().isEmpty())
          vector.add(copyTable);
        else
          // The table has no columns; add it only if its
          // relationship type value is 0
          if (copyTable.getRelationship().getTypeValue() == RelationshipType.CASE_TABLE)
            vector.add(copyTable);
      }
    }

    return vector;
  }

  public Vector getTables()
  {
    return _tables;
  }

  /**
   * Neither refresh nor load rereads data; both only mark the step LOADED.
   */
  public void refresh() throws Exception
  {
    this.setState(StepStateType.LOADED);
  }

  public void load() throws Exception
  {
    this.setState(StepStateType.LOADED);
  }

  /*
   * Override the base class method in order to process target
   * values for supervised build activities
   */
  public boolean postValidate(Vector validationVector) throws Exception
  {
    boolean result = true;
    BuildActivityWizardState wizState =
      (BuildActivityWizardState) getparentWizardState();

    ActivityType activityType = wizState.getActivityType();

    // Only these five classification types fetch target values. Regression and attribute
    // importance return true with no target check.
    if ((activityType == ActivityType.NAIVE_BAYES) ||
        (activityType == ActivityType.ADAPTIVE_NAIVE_BAYES) ||
        (activityType == ActivityType.SVM_CLASSIFICATION) ||
        (activityType == ActivityType.GLM_CLASSIFICATION) ||
        (activityType == ActivityType.DECISION_TREE))
    {

      // Runs under the progress bar and reads the _targetTable and _targetColumn fields, so both
      // must be set before postValidate.
      class TargetValuesThread extends LongRunningProcess
      {
        public void run()
        {
          Connection conn = null;

          try
          {
            conn = DM4JConnectionManager.getConnection();

            final TargetValueDataSource tvds =
              new TargetValueDataSource(conn, _targetTable.getSchema(),
                                        _targetTable.getName(),
                                        _targetColumn.getName());
            tvds.run();

            // On cancel the new values are not stored, and the target value step keeps whatever
            // values it held before.
            if (getProgressBar().hasUserCancelled())
              return;
            else
              ((TargetValueState) getparentWizardState().
                 getStep(ActivityStepType.TARGET_VALUE_STEP)).
                setTargetValues(tvds);

          }
          catch (Exception e)
          {
            // Saved so the caller can rethrow it after the progress bar returns.
            setException(e);
          }
          finally
          {
            try
            {
              // If getConnection threw, conn is still null here, and the resulting exception is
              // swallowed by the catch below.
              conn.close();
            }
            catch (Exception e)
            {
              // Ignore //
            }
            // Runs on success, failure and cancel alike, so the progress bar is always told the
            // task has finished.
            getProgressBar().setDoneStatus();
          }
        }
      }

      TargetValuesThread longTask = new TargetValuesThread();
      ProgressBar progressBar =
        new ProgressBar(BrowserFrame.getMainFrame(),
                        DM4JResourceUtilities.
                          getActivityUIString("TARGET_VALUE_EXTRACT_DIALOG_TITLE"),
                        longTask, true);

      longTask.setProgressBar(progressBar);
      // The checks below read the task's exception and the stored values right after this call, so
      // they depend on start returning only once the task is done.
      progressBar.start(DM4JResourceUtilities.
                          getActivityUIString("TARGET_VALUE_EXTRACT_DESCRIPTION"),
                        null);

      // A fetch failure is rethrown to the caller, and the step state is left unchanged.
      if (longTask.getException() != null)
      {
        int i = 0;
        throw longTask.getException();
      }
      else
      {
        if (progressBar.hasUserCancelled())
        {
          // Marking the step DIRTY and returning false keeps the wizard on this step.
          this.setState(StepStateType.DIRTY);
          result = false;
        }
        else
        {
          // The target needs at least 2 values, and exactly 2
          // for GLM classification
          TargetValueState targetValueState =
            (TargetValueState) getparentWizardState().
              getStep(ActivityStepType.TARGET_VALUE_STEP);

          // Example: a target with one distinct value shows the too-few-values dialog, while three
          // values pass for naive Bayes but fail for GLM classification, which needs exactly two.
          Vector targetValues = targetValueState.getTargetValues();

          if (targetValues.size() < 2)
          {
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                                          DM4JResourceUtilities.
                                            getActivityUIString("DATA_USAGE_TARGET_TOO_FEW_VALUES"),
                                          DM4JVersion.getFullBrowserName(),
                                          JOptionPane.ERROR_MESSAGE);

            this.setState(StepStateType.DIRTY);
            result = false;
          }
          else if (activityType == ActivityType.GLM_CLASSIFICATION)
          {
            // check GLM target values
            if (targetValues.size() > 2)
            {
              JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                                            DM4JResourceUtilities.
                                              getActivityUIString("DATA_USAGE_TARGET_NOT_BINARY"),
                                            DM4JVersion.getFullBrowserName(),
                                            JOptionPane.ERROR_MESSAGE);

              this.setState(StepStateType.DIRTY);
              result = false;
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Looks at every page in the wizard and shows or hides each DM4JPage whose step type is
   * DATA_STEP; pages of any other class are skipped.
   */
  protected void enablePage(boolean enable)
  {
    BaseWizard wiz = getparentWizardState().getWizard();
    WizardPage page;
    DM4JPage dm4jPage;

    int count = wiz.getPageCount();
    Class clazz = DM4JPage.class;

    for (int i = 0; i < count; i++)
    {
      page = wiz.getPageAt(i);

      if (clazz.isInstance(page))
      {
        dm4jPage = (DM4JPage) page;

        if (dm4jPage.getStepType().equals(StepType.DATA_STEP))
        {
          dm4jPage.setEnabled(enable);
          dm4jPage.setVisible(enable);
        }
      }
    }
  }

  /**
   * A drop failure is printed, not thrown, and m_cds keeps its reference afterwards.
   */
  public void cleanUp()
  {
    if (m_cds != null)
    {
      java.sql.Connection conn = null;
      try
      {
        conn = DM4JConnectionManager.getDbConnection();
        m_cds.drop(conn);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (conn != null)
        {
          try
          {
            conn.close();
          }
          catch (Exception e)
          {
          }
        }
      }
    }
  }

  /**
   * The _targetTable and _targetColumn parameters hide the fields of the same names, so the passed
   * values are used here. The caller keeps ownership of sqlConn, which is not closed here.
   */
  public CDSStatsDataSource createHeuristicsDataSource(java.sql.Connection sqlConn,
                                                       Vector tables,
                                                       Table _targetTable,
                                                       Column _targetColumn)
    throws Exception
  {
    String caseIdName = ActivityUtils.getCaseIdName();

    Table ds2d =
      ActivityUtils.create2dDataSource(sqlConn, tables, caseIdName,
                                       _targetTable, _targetColumn);
    ArrayList txns =
      ActivityUtils.createTxnDataSources(sqlConn, tables, caseIdName,
                                         _targetTable, _targetColumn);
    // Drops the previous structure before m_cds is overwritten; after that assignment the old
    // structure could no longer be reached to drop it.
    cleanUp();
    m_cds = ActivityUtils.createComplexDataStructure(ds2d, txns, caseIdName);  
    _statsDs = new CDSStatsDataSource(sqlConn, m_cds, ds2d);
    _statsDs.run();
    // _statsDs has already been replaced at this point, so even when this throws,
    // getStatsDataSource returns the failed source.
    if (_statsDs.getException() != null)
      throw _statsDs.getException();
    
    return _statsDs;
  }
}
