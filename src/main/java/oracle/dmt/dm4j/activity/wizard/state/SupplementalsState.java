package oracle.dmt.dm4j.activity.wizard.state;

import java.util.LinkedHashMap;
import java.util.Vector;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.activity.wizard.steps.SupplementalsTableModel;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.DataUsageError;

/**
 * Class used to manage state information related to the information gathering
 * wizard step.
 * 
 */
public class SupplementalsState extends WizardStepState {
	private SupplementalsTableModel _tableModel;

	/**
	 * LinkedHashMap keeps aliases in the order they were added.
	 */
	private LinkedHashMap _aliasMappings = new LinkedHashMap();

	private boolean m_hidePage = true;

	public SupplementalsState(WizardState parentWizardState, String caption,
			StepType currentStepType) {
		super(parentWizardState, caption, currentStepType);
	}

	public SupplementalsState(WizardState parentWizardState, String caption,
			StepType currentStepType, boolean hidePage) {
		super(parentWizardState, caption, currentStepType);
		m_hidePage = hidePage;
	}

	/**
	 * Sets the attribute definitions, that the user has selected from the
	 * build activity wizard.
	 */
	public void setSupplementalsTableModel(SupplementalsTableModel tableModel) {
		_tableModel = tableModel;
	}

	/**
	 * Returns the attribute definitions, that the user has selected from the
	 * build activity wizard.
	 */
	public SupplementalsTableModel getSupplementalsTableModel() {
		return _tableModel;
	}

	/**
	 * Returns a map of alias and table and column pairs.
	 */
	public LinkedHashMap getAliasMappings() {
		return _aliasMappings;
	}

	/**
	 * Validates the state represented by the wizard page for this state
	 */
	public void validate(Vector exceptions) throws Exception {
		// Inputs are checked only when no earlier message is in the shared vector.
		if (exceptions.isEmpty())
			validateInputs(exceptions);
		if (!ValidationUtil.validationsContainsErrors(exceptions)) {
			setState(StepStateType.VALIDATED);
		} else {
			setState(StepStateType.DIRTY);
		}
	}

	/**
	 * Input check; it is currently disabled and always returns without
	 * reporting anything.
	 */
	private void validateInputs(Vector exceptions) {
		// Always returns here, so no error is ever reported and validate always marks the step
		// VALIDATED when the vector holds no errors.
		if (true) {
			return;
		}
		try {
			exceptions
					.add(new StateValidation(
							DataUsageError.DATA_USAGE_NOT_ENOUGH_ATTRIBUTES));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Vector getTables() {
		// Needs a table model set first; with none this call fails with a NullPointerException.
		return _tableModel.getTables();
	}

	/**
	 * Refreshes the state
	 * 
	 * @exception Exception
	 *                Thrown when an error occurs
	 */
	public void refresh() throws Exception {
		setState(StepStateType.LOADED);
	}

	/**
	 * Marks the state as loaded
	 * 
	 * @exception Exception
	 *                Thrown when an error occurs
	 */
	public void load() throws Exception {
		setState(StepStateType.LOADED);
	}

	/**
	 * No post-validation required for this wizard step.
	 * 
	 * @return boolean
	 * @exception Exception
	 */
	public boolean postValidate(Vector exceptions) throws Exception {
		return true;
	}

	/**
	 * Enables and shows, or disables and hides, the data step page.
	 * 
	 * @param flag
	 */
	protected void enablePage(boolean flag) {
		BaseWizard wizard = getparentWizardState().getWizard();
		int sz = wizard.getPageCount();
		Class dmPage = DM4JPage.class;
		DM4JPage page = null;
		WizardPage base = null;
		for (int i = 0; i < sz; i++) {
			base = wizard.getPageAt(i);
			if (dmPage.isInstance(base)) {
				page = (DM4JPage) base;
				// Only the page of the data step is changed; every other page is left as it is.
				if (page.getStepType().equals(StepType.DATA_STEP)) {
					page.setEnabled(flag);
					page.setVisible(flag);
				}
			}
		}
	}
}
