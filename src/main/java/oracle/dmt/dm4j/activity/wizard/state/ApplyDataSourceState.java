/*
 * Holds the related apply tables chosen as input for applying or testing a model. After
 * validation, it runs a background job behind a progress dialog, and the job depends on which
 * wizard owns the step. In the test wizard, the job reads the target column values of the chosen
 * build activity and hands them to `TargetValueState`. In the apply wizard, it builds fresh
 * descriptors for the case table and the one-to-one tables, hides their case id columns, gives
 * visible columns unique aliases, and installs the result as the supplemental table model in
 * `SupplementalsState`. `setDataSource` must be called before `validate` or `postValidate`, since
 * both read `_dataSource`.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.steps.ApplySourceTableModel;
import oracle.dmt.dm4j.activity.wizard.steps.RelatedApplyTableDescriptor;
import oracle.dmt.dm4j.activity.wizard.steps.SupplementalsTableModel;
import oracle.dmt.dm4j.activity.wizard.validation.RelatedSourceStateError;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * State holding the details of the apply data source used for input
 * (scoring, test, etc).
 */
public class ApplyDataSourceState 
  extends WizardStepState
{
  /**
   * Set from outside through `setDataSource`. Its tables are `RelatedApplyTableDescriptor`
   * entries, and `validateTables` and `GetTablesThread` cast them to that type.
   */
  private ApplySourceTableModel _dataSource;
  /**
   * These four fields are filled only by `postValidate` in the apply wizard, from the results of
   * `GetTablesThread`.
   */
  private Vector _applyTables;                 // apply tables
  private Vector _supplementalTables;          // flat list of supplemental tables
  private Vector _supplementalDescriptors;     // parent/detail table descriptors for selecting supplemental attributes
  private Table _caseTable;
  /**
   * This defaults to true, and only the four-argument constructor changes it.
   */
  private boolean m_hidePage = true;

  public ApplyDataSourceState(WizardState stateValue,
                              String id,
                              StepType stepType)
  {
    super(stateValue, id, stepType);
    _applyTables = null;
    _supplementalTables = null;
    _supplementalDescriptors = null;
    _caseTable = null;
  }

  /**
   * @param hidePage whether the page for the data step should be hidden
   */
  public ApplyDataSourceState(WizardState stateValue,
                              String id,
                              StepType stepType,
                              boolean hidePage)
  {
    // The table fields are not set here and keep their default null.
    super(stateValue, id, stepType);
    m_hidePage = hidePage;
  }

  public Vector getSupplementalDescriptors() {
    return _supplementalDescriptors;
  }

  public void validate(Vector validationsVector)
    throws Exception
  {
    // The tables are checked only when no earlier validation entries exist, so even a warning
    // added earlier skips this check.
    if (validationsVector.isEmpty())
    {
      validateTables(validationsVector);
    }

    if (! ValidationUtil.validationsContainsErrors(validationsVector))
      setState(StepStateType.VALIDATED);
    else
      setState(StepStateType.DIRTY);

  }

  /**
   * Checks that all related tables are defined.
   * @param validationsVector
   */
  public void validateTables(Vector validationsVector)
  {
    // make sure all of the related tables are defined
    Vector tables = _dataSource.getTables();
    int numTables = tables.size();
    // The loop stops at the first undefined table and adds one error, however many tables are
    // undefined.
    for (int i = 0; i < numTables; i++)
    {
      RelatedApplyTableDescriptor relatedTable =
              (RelatedApplyTableDescriptor)tables.get(i);
      if (! relatedTable.isDefined())
      {
        try {
          validationsVector.add(new StateValidation(RelatedSourceStateError.RELATED_TABLES_NOT_DEFINED));
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        return;
      }
    }
  }

  public void refresh()
    throws Exception
  {
    setState(StepStateType.LOADED);
  }

  public void load()
    throws Exception
  {
    setState(StepStateType.LOADED);
  }

  public ApplySourceTableModel getDataSource()
  {
    return _dataSource;
  }

  public void setDataSource(ApplySourceTableModel dataSource)
  {
    _dataSource = dataSource;
  }

  public boolean postValidate(Vector validationsVector) throws Exception
  {
    // This method returns false only when the user cancels a progress dialog; failures in the
    // worker are thrown instead.
    boolean ok = true;
    WizardState wizardState = getparentWizardState();
    if (wizardState instanceof TestActivityWizardState)
    {
      // we're going to get the target values for the build activity and
      // put them in the TargetValueState in the test wizard
      class TargetValuesThread extends LongRunningProcess
      {
        public void run()
        {
          Connection conn = null;
          ChooseBuildActivityState chooseOptionsStep =
            (ChooseBuildActivityState)(((TestActivityWizardState)getparentWizardState()).getStep(ActivityStepType.ACTIVITY_STEP));
          AbstractActivity activity = chooseOptionsStep.getBuildActivity();
          Table tableDescriptor = activity.getTargetTable();
          Column targetAttribute = activity.getTargetColumn();

          try
          {
            conn = DM4JConnectionManager.getConnection();
            // Cancellation is checked after connecting and again after the values are read, so a
            // cancelled run never updates `TargetValueState`.
            if (getProgressBar().hasUserCancelled())
              return;
            TargetValueDataSource dataSource =
            new TargetValueDataSource(conn,
                tableDescriptor.getSchema(),
                tableDescriptor.getName(),
                targetAttribute.getName());
            dataSource.run();
            if (getProgressBar().hasUserCancelled())
              return;
            TargetValueState step = (TargetValueState)(getparentWizardState().getStep(ActivityStepType.TARGET_VALUE_STEP));
            step.setTargetValues(dataSource);
          }
          catch (Exception e)
          {
            setException(e);
          }
          finally
          {
            // `setDoneStatus` sits in finally so the dialog is told to finish even after a failure
            // or an early return on cancel.
            try { conn.close(); } catch (Exception e) {}
            getProgressBar().setDoneStatus();
          }
        }
      }
      TargetValuesThread targetValuesThread = new TargetValuesThread();
      ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
        DM4JResourceUtilities.getActivityUIString("TARGET_VALUE_EXTRACT_DIALOG_TITLE"),
        targetValuesThread, true);
      targetValuesThread.setProgressBar(progressBar);
      progressBar.start(DM4JResourceUtilities.getActivityUIString("TARGET_VALUE_EXTRACT_DESCRIPTION"), null);
      // After `start` returns, an exception recorded by the worker is rethrown to the caller. A
      // cancel marks the step dirty and stops before the rest of the wizard uses the results.
      if (targetValuesThread.getException() != null)
        throw targetValuesThread.getException();
      if (progressBar.hasUserCancelled())
      {
        setState(StepStateType.DIRTY);
        return false;
      }
    }
    else if (wizardState instanceof ApplyActivityWizardState)
    {
      SupplementalsState supplementalsStep = (SupplementalsState)wizardState.getStep(ActivityStepType.SUPPLEMENTALS_STEP);
      // This phase value is passed to `generateUniqueAlias` for every visible supplemental column
      // below.
      Integer phase = new Integer(1);

      // This thread keeps its own result fields, which shadow the outer ones inside its body. The
      // outer fields are assigned only after a run that neither failed nor was cancelled, so a
      // cancel leaves the earlier results in place.
      class GetTablesThread extends LongRunningProcess
      {
        Table _caseTable;
        Vector _applyTables;                 // apply tables
        Vector _supplementalTables;          // flat list of supplemental tables
        Vector _supplementalDescriptors;     // parent/detail table descriptors for selecting supplemental attributes

        GetTablesThread()
        {
          _caseTable = null;
          _applyTables = null;
          _supplementalTables = null;
          _supplementalDescriptors = null;
        }

        public Table getCaseTable()
        {
          return _caseTable;
        }

        public Vector getApplyTables()
        {
          return _applyTables;
        }

        public Vector getSupplementalTables()
        {
          return _supplementalTables;
        }

        public Vector getSupplementalDescriptors()
        {
          return _supplementalDescriptors;
        }

        public void run()
        {
          java.sql.Connection conn = null;

          try
          {
            conn = DM4JConnectionManager.getDbConnection();
            if (getProgressBar().hasUserCancelled())
              return;
            // Get the supplemental table descriptors so we can specify supplemental columns
            Vector applyTables = _dataSource.getTables();
            _applyTables = new Vector();
            _supplementalTables = new Vector();
            _supplementalDescriptors = new Vector();

            if (getProgressBar().hasUserCancelled())
              return;

            // populate vectors for apply table and (if it exists) case table
            for (int i = 0; i < applyTables.size(); i++)
            {
              RelatedApplyTableDescriptor d =
                (RelatedApplyTableDescriptor)applyTables.get(i);
              Table parentTable = d.getTable();
              Table applyTable = d.getApplyTable();

              RelationshipType type = parentTable.getRelationship();
              // If more than one table has the case-table relationship, the last one seen becomes
              // `_caseTable`.
              if (type.equals(RelationshipType.CASE_TABLE))
              {
                // This is the case table
                _caseTable = applyTable;
              }
              // Every apply table is collected. Only the case table and one-to-one tables get
              // fresh descriptors as supplemental candidates; other relationship types are
              // skipped.
              _applyTables.add(applyTable);
              if (type.equals(RelationshipType.ONE_TO_ONE) ||
                  type.equals(RelationshipType.CASE_TABLE))
              {
                Table detailTableDescriptor =
                  ActivityUtils.getTableDescriptor(conn,
                  applyTable.getSchema(),
                  applyTable.getName());
                // Inputs are cleared on the fresh descriptor, and the case id column, if present,
                // is hidden so it is not offered as a supplemental attribute.
                detailTableDescriptor.clearAllInputs();
                Column caseIdColumn = detailTableDescriptor.getColumnByName(ActivityUtils.getCaseIdName());
                if (caseIdColumn != null)
                  caseIdColumn.setIsVisible(false);
                _supplementalTables.add(detailTableDescriptor);
                RelatedApplyTableDescriptor relatedTableDescriptor =
                  new RelatedApplyTableDescriptor(parentTable, detailTableDescriptor);
                _supplementalDescriptors.add(relatedTableDescriptor);
              }
              if (getProgressBar().hasUserCancelled())
                return;
            }
          }
          catch (Exception e)
          {
            setException(e);
          }
          finally
          {
            try { conn.close(); } catch (Exception e) {}
            getProgressBar().setDoneStatus();
          }
        }
      }

      GetTablesThread getTablesThread = new GetTablesThread();
      ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
        DM4JResourceUtilities.getActivityUIString("APPLY_SUPPLEMENTALS_PROGRESS_TEXT"),
        getTablesThread, true);
      getTablesThread.setProgressBar(progressBar);
      progressBar.start(DM4JResourceUtilities.getActivityUIString("SUPPLEMENTAL_ATTRS_STEP_INITTHREAD"), null);
      if (getTablesThread.getException() != null) 
        throw getTablesThread.getException();
      if (progressBar.hasUserCancelled())
      {
        setState(StepStateType.DIRTY);
        return false;
      }
      // get results:
      _caseTable = getTablesThread.getCaseTable();
      _applyTables = getTablesThread.getApplyTables();
      _supplementalTables = getTablesThread.getSupplementalTables();
      _supplementalDescriptors = getTablesThread.getSupplementalDescriptors();

      // add mappings for apply table attributes
      ActivityUtils.updateUniqueAliasMappings(supplementalsStep.getAliasMappings(), _applyTables);

      // assign unique aliases for visible columns in mining activity apply scenario: 
      for (int i=0; i<_supplementalTables.size(); i++)
      {
        Table t = (Table)_supplementalTables.get(i);
        Map columns = t.getColumns();
        Set entries = columns.entrySet();
        for (Iterator it=entries.iterator(); it.hasNext(); )
        {
          Map.Entry e = (Map.Entry)it.next();
          Column column = (Column)e.getValue();
          if (column.getIsVisible())
            ActivityUtils.generateUniqueAlias(column, supplementalsStep.getAliasMappings(), phase);
        }
      }

      // Now update the supplemental table model
      supplementalsStep.setSupplementalsTableModel(
        new SupplementalsTableModel(0,
                                    _supplementalTables));
    }
    return ok;
  }

  /**
   * Enables and shows, or disables and hides, the data step page.
   */
  protected void enablePage(boolean enable)
  {
    // Only wizard pages that are `DM4JPage` instances with step type `DATA_STEP` change, and each
    // one is both enabled and shown, or both disabled and hidden. Other pages are left as they
    // are.
    BaseWizard wizard = getparentWizardState().getWizard();
    int count = wizard.getPageCount();
    Class pageClass = DM4JPage.class;
    DM4JPage marketBasketPage = null;
    DM4JPage recommendationPage = null;
    for (int i=0; i<count; i++)
    {
      WizardPage p = wizard.getPageAt(i);
      if (pageClass.isInstance(p))
      {
        DM4JPage page = (DM4JPage)p;
        if (page.getStepType().equals(StepType.DATA_STEP))
        {
          page.setEnabled(enable);
          page.setVisible(enable);
        }
      }
    }
  }
}
