package oracle.dmt.dm4j.activity.wizard.state;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.BuildActivityWizard;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.steps.RelatedSourceModel;
import oracle.dmt.dm4j.activity.wizard.steps.RelatedTableDescriptor;
import oracle.dmt.dm4j.activity.wizard.validation.RelatedSourceStateError;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSStatsDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Class to handle the related data state. The state holds the user created
 * transactional relationships as well the related data source for the heuristic
 * calculations to be carried in the next pages.
 * 
 * 
 */
public class RelatedDataSourceState extends WizardStepState {

	private RelatedSourceModel m_dataSource;

	private Vector _relatedTables = new Vector();

	private boolean m_hidePage = true;

	public RelatedDataSourceState(WizardState parentWizardState, String caption,
			StepType currentStepType) {
		super(parentWizardState, caption, currentStepType);
	}

	public RelatedDataSourceState(WizardState parentWizardState, String caption,
			StepType currentStepType, boolean hidePage) {
		super(parentWizardState, caption, currentStepType);
		m_hidePage = hidePage;
	}

	/**
	 * Invalidates the state of the data usage step
	 */
	public void invalidateDataUsageState() {
		DataUsageState duState = (DataUsageState) getparentWizardState()
				.getStep(ActivityStepType.DATA_USAGE_STEP);
		duState.setState(StepStateType.INCONSISTENT);
	}

	/**
	 * Validates this component
	 * 
	 * @param exceptions
	 *            Used to provide details back to the wizard
	 * @throws Exception
	 *             Thrown when an error occurs
	 */
	public void validate(Vector exceptions) throws Exception {
		// Table checks run only when no earlier step has reported anything into the shared vector,
		// so prior warnings also skip them.
		if (exceptions.isEmpty())
			validateTables(exceptions);

		if (!ValidationUtil.validationsContainsErrors(exceptions)) {
			setState(StepStateType.VALIDATED);
		} else {
			setState(StepStateType.DIRTY);
		}
	}

	/**
	 * Checks that every related table is defined and collects the related
	 * tables
	 * 
	 * @param exceptions
	 *            Used to provide details back to the wizard
	 */
	public void validateTables(Vector exceptions) {
		// The collected list is rebuilt on every validation; on an undefined table it stays partly
		// filled.
		_relatedTables.clear();
		Vector descriptors = m_dataSource.getTables();
		int tableCount = descriptors.size();
		for (int i = 0; i < tableCount; i++) {
			RelatedTableDescriptor descriptor = (RelatedTableDescriptor) descriptors
					.get(i);
			// The first undefined descriptor stops the scan, so only one error is reported however
			// many tables are undefined.
			if (!descriptor.isDefined()) {
				try {
					exceptions
							.add(new StateValidation(
									RelatedSourceStateError.RELATED_TABLES_NOT_DEFINED));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			Table table = descriptor.getTable();
			_relatedTables.add(table);
		}

	}

	/**
	 * Refreshes the state
	 * 
	 * @exception Exception
	 *                Thrown when an error occurs
	 */
	public void refresh() throws Exception {
		// refresh also resets the data usage alias mappings through load.
		load();
		setState(StepStateType.LOADED);
	}

	/**
	 * Resets the alias mappings of the data usage step and marks this state
	 * as loaded
	 * 
	 * @exception Exception
	 *                Thrown when an error occurs
	 */
	public void load() throws Exception {
		// Assumes the parent is a build activity wizard state; other parents fail the cast.
		DataUsageState duState = (DataUsageState) ((BuildActivityWizardState) getparentWizardState())
				.getStep(ActivityStepType.DATA_USAGE_STEP);
		// Aliases from an earlier pass are dropped because postValidate assigns them again.
		duState.resetAliasMappings();
		setState(StepStateType.LOADED);
	}

	public Vector getRelatedTables() {
		return _relatedTables;
	}

	public RelatedSourceModel getDataSource() {
		return m_dataSource;
	}

	public void setDataSource(RelatedSourceModel dataSource) {
		m_dataSource = dataSource;
	}

	/**
	 * Assigns aliases to the columns of the case and related tables and
	 * calculates the statistics for the data usage step.
	 */
	public boolean postValidate(Vector exceptions) throws Exception {
		BuildActivityWizardState buildState = (BuildActivityWizardState) getparentWizardState();
		BuildActivityWizard wizard = (BuildActivityWizard) getparentWizardState()
				.getWizard();

		
		DataUsageState duState = (DataUsageState) buildState
				.getStep(ActivityStepType.DATA_USAGE_STEP);
		DataSourceState dataState = (DataSourceState) buildState
				.getStep(ActivityStepType.DATA_STEP);

		// The same counter object is passed for every alias; Integer cannot be changed, so the
		// called method gets the same starting number each time.
		Integer txnAliasNumber = new Integer(1);
		boolean shouldRegenerateStats = true;
		boolean firstTransactional = false;

		Vector relatedTables = new Vector();

		// Add the case table to the related tables
		Table caseTable = dataState.getCaseTable();
		// The case table goes first so its columns get aliases before any related table.
		relatedTables.add(caseTable);
		relatedTables.addAll(_relatedTables);

		// Mappings are cleared before assigning so repeated visits do not pile up duplicate
		// aliases.
		duState.resetAliasMappings();
		for (int i = 0; i < relatedTables.size(); i++) {
			Table table = (Table) relatedTables.get(i);

			if (table.isTransactionalRelationship()) {
				// assign alias
				ArrayList mappings = table.getTxnMappings();
				for (int j = 0; j < mappings.size(); j++) {
					Mapping m = (Mapping) mappings.get(j);

					// Assign a unique alias to the mapping
					ActivityUtils.generateUniqueAlias(m, duState
							.getAliasMappings(), txnAliasNumber);

					// Only the first mapping of mining type "text" across all tables stays as
					// input; every later one is switched off.
					if (m.getMiningType().equals("text")
							&& firstTransactional == false) {
						firstTransactional = true;
					}
					// Now we make sure that only one transactional column is
					// marked for input.
					else if (m.getMiningType().equals("text"))
						m.setIsInput(false);
				}
			} else {
				Map columns = table.getColumns();
				Iterator iter = columns.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Column key = (Column) entry.getValue();
					ActivityUtils.generateUniqueAlias(key, duState
							.getAliasMappings(), txnAliasNumber);
				}
			}
		}

		CDSStatsDataSource statsDataSource = null;

		Vector statsTables = new Vector();
		// Copy the case table and point it at the sampled case table
		Table caseTemp = new Table(caseTable, false);
		caseTemp.setName(dataState.getSampledCaseTable().getName());
		caseTemp.setSchema(dataState.getSampledCaseTable().getSchema());
		statsTables.add(caseTemp);
		statsTables.addAll(_relatedTables);

		GetTableStatsThread updateThread = new GetTableStatsThread(duState,
				dataState.getSampledCaseTable(), statsTables, dataState
						.getUniqueIdentifier());
		ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
				"Calculating Statistics", updateThread, true);
		updateThread.setProgressBar(progressBar);

		// The result and the cancel flag are read right after this call, so start is expected to
		// return only when the worker is done.
		progressBar.start("Calculating Statistics", null);

		// Check for any exceptions on the separate thread.
		if (updateThread.getException() != null) {
			// An error raised on the worker thread is thrown again here, before the cancel check.
			throw updateThread.getException();
		}

		// If the user canceled the statistics update, then do
		// not continue with this page. Remain on the page and allow the
		// user to correct the issue.
		if (progressBar.hasUserCancelled()) {
			// On cancel the step stays DIRTY and the data usage step is unloaded with its aliases
			// cleared, so the page is kept and the aliases are built again next time.
			setState(StepStateType.DIRTY);
			duState.resetAliasMappings();
			duState.setState(StepStateType.UNLOADED);
			shouldRegenerateStats = false;
		} else {
			statsDataSource = updateThread.getStats();
			duState.setStatsDataSource(statsDataSource);
		}

		return shouldRegenerateStats;

	}

	protected void enablePage(boolean flag) {
		BaseWizard wizard = getparentWizardState().getWizard();
		int sz = wizard.getPageCount();
		Class dmPage = DM4JPage.class;
		DM4JPage page = null;
		WizardPage base = null;
		for (int i = 0; i < sz; i++) {
			base = wizard.getPageAt(i);
			// Only DM4JPage pages carry a step type; other pages are skipped.
			if (dmPage.isInstance(base)) {
				page = (DM4JPage) base;
				// enable and show or disable and hide the data step page
				if (page.getStepType().equals(StepType.DATA_STEP)) {
					page.setEnabled(flag);
					page.setVisible(flag);
				}
			}
		}
	}

	/**
	 * Wizard thread class to run the collection of data source stats This is
	 * called in the postvalidate method as the last step before the collection
	 * of information from the wizard is complete.
	 * 
	 */

	class GetTableStatsThread extends LongRunningProcess {
		private Table sampledTable = null;

		private Column uniqueIdentifier = null;

		private Vector tables = null;

		private DataUsageState duState = null;

		private CDSStatsDataSource stats = null;

		public GetTableStatsThread(DataUsageState duState, Table sampledTable,
				Vector tables, Column uniqueIdentifier) {
			this.sampledTable = sampledTable;
			this.duState = duState;
			this.tables = tables;
			this.uniqueIdentifier = uniqueIdentifier;
		}

		public CDSStatsDataSource getStats() {
			return stats;
		}

		public void run() {
			try {
				// A cancel made before the work starts skips the statistics, leaving stats null.
				if (getProgressBar().hasUserCancelled())
					return; // Returns immediately if the user has canceled.
				stats = duState.createHeuristicsDataSource(
						getparentWizardState().getConnection(), tables,
						sampledTable, uniqueIdentifier);
			} catch (Exception e) {
				setException(e);
			} finally {
				// The done status is set even after a failure, so the progress dialog always
				// closes.
				getProgressBar().setDoneStatus();
			}
		}
	}

}
