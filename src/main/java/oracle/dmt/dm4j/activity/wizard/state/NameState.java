/*
 * Holds the activity name and comment for one wizard step, and builds a default unique name from
 * choices made in earlier steps of the parent wizard. loadDefaults picks a source name and a
 * localized suffix based on the parent wizard type: build, apply or test. The setters move a
 * VALIDATED step back to DIRTY when a value changes. validate checks the name before the comment
 * and then sets the step state from the errors collected.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.util.ResourceBundle;
import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivitySchema;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.NameStateError;

/**
 * <p>
 * The NameState objects represents the information managed by the wizard step
 * that allows the user to specify the activity name and activity comment.
 * </p>
 * 
 */
public class NameState extends WizardStepState {
	/**
	 * The getters return these buffers themselves, so callers see later edits; the setters clear
	 * and refill them instead of replacing them.
	 */
	private StringBuffer m_name = new StringBuffer(0);

	private StringBuffer m_comment = new StringBuffer(0);

	private final String NAME_SUFFIX = "";

	private boolean m_createTable = true;

	public StringBuffer getActivityName() {
		return m_name;
	}

	public void setActivityName(String name) {
		// Null or unchanged input leaves the buffer and the state as they are. A real change only
		// moves VALIDATED to DIRTY, and any other state is kept.
		if (name != null && !name.equals(m_name.toString())) {
			if (getState() == StepStateType.VALIDATED) {
				setState(StepStateType.DIRTY);
			}
			m_name.setLength(0);
			m_name.append(name);
		}
	}

	public StringBuffer getActivityComment() {
		return m_comment;
	}

	public void setActivityComment(String comment) {
		if (comment != null && !comment.equals(m_comment.toString())) {
			if (getState() == StepStateType.VALIDATED) {
				setState(StepStateType.DIRTY);
			}
			m_comment.setLength(0);
			// The comment is compared untrimmed but stored trimmed. For example, with "a" stored,
			// an input of " a " differs, so the step turns DIRTY and the buffer is refilled with
			// "a".
			m_comment.append(comment.trim());
		}
	}

	public NameState(WizardState state, String name, StepType type) {
		super(state, name, type);
	}

	public void refresh() throws Exception {
		loadDefaults();
	}

	public void load() throws Exception {
		loadDefaults();
	}

	protected void loadDefaults() throws Exception {
		ResourceBundle bundle = BrowserUtils.getActivityBundleInstance();

		// The buffer is cleared first so that the final append leaves only the newly generated
		// name.
		m_name.setLength(0);
		WizardState wizState = getparentWizardState();
		boolean isBuildActivity = (wizState instanceof BuildActivityWizardState);
		boolean isParameterizedWizState = (wizState instanceof ApplyActivityWizardState || wizState instanceof TestActivityWizardState);
		Object dataState = null;
		String sourceName = null;
		String nameSuffix;
		if (isBuildActivity) {
			dataState = null;
			// For association rules the transaction data step is tried first; when it is absent,
			// or for any other model type, the ordinary data step is used.
			ModelState modelState = (ModelState) wizState
					.getStep(ActivityStepType.MODEL_STEP);
			if (modelState != null
					&& modelState.getActivityType().equals(
							ActivityType.ASSOCIATION_RULES)) {
				dataState = (ARDataSourceState) wizState
						.getStep(ActivityStepType.TXN_DATA_STEP);
			}
			if (dataState == null) {
				dataState = (DataSourceState) wizState
						.getStep(ActivityStepType.DATA_STEP);
			}
			sourceName = ((DataSourceState) dataState).getSelectedTableName();
			nameSuffix = bundle.getString(("DEFAULT_BUILD_SUFFIX"));
		} else if (isParameterizedWizState) {
			// The name of an apply or test activity is based on the name of
			// the source of its input mining model, which could be an activity
			// or a mining model.
			dataState = (ChooseBuildActivityState) wizState
					.getStep(ActivityStepType.ACTIVITY_STEP);
			if (((ChooseBuildActivityState) dataState).getSourceIsActivity()) {
				sourceName = ((ChooseBuildActivityState) dataState)
						.getBuildActivity().getName();
			} else {
				sourceName = ((ChooseBuildActivityState) dataState)
						.getMiningModelName();
			}
			if (wizState instanceof ApplyActivityWizardState) {
				nameSuffix = bundle.getString(("DEFAULT_APPLY_SUFFIX"));
			} else {
				nameSuffix = bundle.getString(("DEFAULT_TEST_SUFFIX"));
			}
		} else {
			// For any other wizard type sourceName stays null, and the fixed suffix is passed to
			// the unique name generator with it.
			nameSuffix = NAME_SUFFIX;
		}
		m_name.append(ValidationUtil.createUniqueActivityName(sourceName,
				nameSuffix));
	}

	public void validate(Vector exceptions) throws Exception {

		validateName(exceptions);
		// The comment is checked only when the name check added no errors, so a bad name hides
		// comment errors.
		if (!ValidationUtil.validationsContainsErrors(exceptions)) {
			validateComment(exceptions);
		}
		// The state is based on every entry in the vector, including entries the caller added
		// before this call.
		if (!ValidationUtil.validationsContainsErrors(exceptions)) {
			setState(StepStateType.VALIDATED);
		} else {
			setState(StepStateType.DIRTY);
		}
	}

	private void validateComment(Vector exceptions) throws Exception {
		String errorMessage;
		ResourceBundle bundle = BrowserUtils.getActivityBundleInstance();

		if (!ValidationUtil.checkStringLength(m_comment.toString(), ActivitySchema.COMMENT_MAX_LENGTH)) {
			errorMessage = bundle.getString(("COMMENT_TOO_LONG"));
			// The message arguments are the localized field label and the maximum comment length.
			String fields[] = { ResourceUtilities
					.getstateExceptionMessage(("VIEW_NAME_COMMENT")),
					Integer.toString(ActivitySchema.COMMENT_MAX_LENGTH) };
			exceptions.add(new StateValidation(
					NameStateError.VIEW_NAME_COMMENT_EXCEEDS_MAXIMUM_LENGTH,
					errorMessage, fields));
		}
	}

	private void validateName(Vector exceptions) throws Exception {
		String errorMessage;
		ResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
		// The three name checks run independently, so one name can add more than one entry.
		if (!ValidationUtil.isActivityNameUnique(m_name.toString())) {
			exceptions.add(new StateValidation(
					NameStateError.ACTIVITY_NAME_DUPLICATE));

		}
		if (!ValidationUtil.checkStringLength(m_name.toString(), ActivitySchema.NAME_MAX_LENGTH)) {
			errorMessage = bundle
					.getString("ACTIVITY_NAME_TOO_LONG")
					+ ActivitySchema.NAME_MAX_LENGTH;
			String[] fields = { "Activity name too long" };
			exceptions.add(new StateValidation(
					NameStateError.VIEW_NAME_EMPTY, errorMessage, fields));
		}
		// This tests the raw buffer length, and names are not trimmed, so a name made only of
		// spaces passes this check.
		if (m_name.length() == 0) {
			errorMessage = bundle.getString(("ACTIVITY_NAME_EMPTY"));
			String fields[] = { "Blank activity name" };
			exceptions.add(new StateValidation(
					NameStateError.VIEW_NAME_EMPTY, errorMessage, fields));
		}
	}

}
