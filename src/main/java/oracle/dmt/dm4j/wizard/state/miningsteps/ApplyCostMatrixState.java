package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.activity.wizard.validation.ApplyCostMatrixStateError;
import oracle.dmt.dm4j.activity.wizard.validation.ApplyCostMatrixStateWarning;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Holds the cost-matrix source for an apply step. The choice lives in m_options as a three-way
 * Boolean: TRUE means the build activity, FALSE means a test activity, null means none.
 */
public class ApplyCostMatrixState extends WizardStepState {
	protected boolean            m_isBuildActivityAllowed = true;
	protected boolean            m_isTestActivityAllowed  = true;
	protected boolean            m_isNoneActivityAllowed  = false;
	protected Vector             m_testActivities = null;
	protected String             m_selectedBuildActivity = null;
	protected String             m_selectedTestActivity = null;
        /**
         * Set only when launched from the activity guide with classification apply options;
         * otherwise it stays null.
         */
        protected ClassificationApplyStepOptions m_options;
	
	/**
	 * Constructor.
	 *
	 * @param parentState parent state object
	 * @param name        name of the state
	 * @param stepType    step type
	 */
	public ApplyCostMatrixState(WizardState parentState, String name, StepType stepType) {
		super(parentState, name, stepType);
              BrowserContext browserContext = getparentWizardState().getBrowserContext();
              if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
                       if (browserContext.getOptions() instanceof ClassificationApplyStepOptions)
                                m_options = (ClassificationApplyStepOptions)browserContext.getOptions();
              }
	}

	/**
	 * Load new.
	 *
	 * @throws Exception the exception
	 */
	@Override
	protected void loadNew() throws Exception {
		loadDefaults();
	}

	/**
	 * Load old.
	 *
	 * @throws Exception the exception
	 */
	@Override
	protected void loadOld() throws Exception {
	}

	/**
	 * Refresh old.
	 *
	 * @throws Exception the exception
	 */
	@Override
	protected void refreshOld() throws Exception {
	}

	/**
	 * Refresh new.	
	 *
	 * @throws Exception the exception
	 */
	@Override
	protected void refreshNew() throws Exception {
		loadDefaults();
	}

	/**
	 * Can be used to programmatically set values/ invoke logic just before a step is about to be
	 * visited/ loaded
	 *
	 * @return the boolean
	 */
	@Override
	public boolean preload() throws Exception {
		return true;
	}

	/**
	 * Load the defaults.
	 *
	 * @throws Exception the exception
	 */
	private void loadDefaults() throws Exception {
		// The connection is opened here and always closed in the finally block.
		Connection conn = DM4JConnectionManager.getDbConnection();
		
		try {
			// Get the name of the build activity if it is available
			m_selectedBuildActivity =
				DMEMetadata.getInstance().getBuildActivityNameForModel(conn, m_options.getModelName());
			m_isBuildActivityAllowed = m_options.isBuildActivityAllowed();

			// get the list of test activities that are available if any
			m_testActivities = m_options.getTestActivities();
			m_isTestActivityAllowed = m_options.isTestActivityAllowed();

			m_isNoneActivityAllowed = m_options.isNoneActivityAllowed();
			// While a test activity is the current choice, the earlier pick is kept. Otherwise the
			// last entry in the list becomes the default.
			if (m_options.getCurUseCostMatrixFromBuilActivity() != null && 
                                m_options.getCurUseCostMatrixFromBuilActivity() == Boolean.FALSE) {
				m_selectedTestActivity = m_options.getCurCostMatrixActivity();
			} else {
				if (m_testActivities.size() > 0) {
					m_selectedTestActivity = (String) m_testActivities.get(m_testActivities.size() - 1);
				}
			}
		} catch (Exception e) {
			return;
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Sets the use build activity.
	 *
	 * @param useit the new use build activity
	 */
	public void setUseBuildActivity(boolean useit) {
		// Passing true stores TRUE. Passing false clears the choice to none, even if a test
		// activity was chosen.
		if (m_options != null && m_options.getCurUseCostMatrixFromBuilActivity() != (useit ? Boolean.TRUE : null)) {
			if (getState() == StepStateType.VALIDATED) {
				setState(StepStateType.DIRTY);
			}
                        m_options.setCurUseCostMatrixFromBuilActivity( useit ? Boolean.TRUE : null);

		}
	}

	/**
	 * Sets the use test activity.
	 *
	 * @param useit the new use test activity
	 */
	public void setUseTestActivity(boolean useit) {
		// Passing true stores FALSE. Passing false clears the choice to none, even if the build
		// activity was chosen.
		if (m_options != null && m_options.getCurUseCostMatrixFromBuilActivity() != (useit ? Boolean.FALSE : null)) {
			if (getState() == StepStateType.VALIDATED) {
				setState(StepStateType.DIRTY);
			}
			m_options.setCurUseCostMatrixFromBuilActivity(useit ? Boolean.FALSE : null);
		}
	}

	/**
	 * Sets the use none activity.
	 *
	 * @param useit the new use none activity
	 */
	public void setUseNoneActivity(boolean useit) {
		// Passing true clears the choice to none. Passing false selects the build activity, not a
		// test activity.
		if (m_options != null && m_options.getCurUseCostMatrixFromBuilActivity() != (useit ? null : Boolean.TRUE)) {
			if (getState() == StepStateType.VALIDATED) {
				setState(StepStateType.DIRTY);
			}
                        m_options.setCurUseCostMatrixFromBuilActivity( useit ? null : Boolean.TRUE);
		}
	}
	
	/**
	 * Use build activity.
	 *
	 * @return true, if successful
	 */
	public boolean useBuildActivity() { 
            // Exactly one of useBuildActivity, useTestActivity and useNoneActivity is true for any
            // stored value.
            return (m_options != null && m_options.getCurUseCostMatrixFromBuilActivity() != null ? m_options.getCurUseCostMatrixFromBuilActivity().equals(Boolean.TRUE) : false);
	}

	/**
	 * Use test activity.
	 *
	 * @return true, if successful
	 */
	public boolean useTestActivity() {
		return (m_options != null && m_options.getCurUseCostMatrixFromBuilActivity() != null ? m_options.getCurUseCostMatrixFromBuilActivity().equals(Boolean.FALSE) : false);
	}

	/**
	 * Use none activity.
	 *
	 * @return true, if successful
	 */
	public boolean useNoneActivity() {
		return (m_options == null || m_options.getCurUseCostMatrixFromBuilActivity() == null);
	}
	
	/**
	 * Get Selected Build Activity.
	 */
	public String getSelectedBuildActivity() {
		return m_selectedBuildActivity;
	}
	
	/**
	 * Set Selected Build Activity.
	 */
	public void setSelectedBuildActivity(String selectedBuildActivity) {
		this.m_selectedBuildActivity = selectedBuildActivity;
	}
	
	/**
	 * Return test activities vector.
	 */
	public Vector getTestActivities() {
		return m_testActivities;
	}
	
	/**
	 * Get Selected Test Activity.
	 */
	public String getSelectedTestActivity() {
		return m_selectedTestActivity;
	}
	
	/**
	 * Set Selected Test Activity.
	 */
	public void setSelectedTestActivity(String selectedTestActivity) {
		// A null on either side counts as a change, so null over null still marks the step dirty
		// and is written to the options.
		if (m_selectedTestActivity == null || selectedTestActivity == null || 
			m_selectedTestActivity.compareTo(selectedTestActivity) != 0) {
			if (getState() == StepStateType.VALIDATED) {
				setState(StepStateType.DIRTY);
			}
			if (m_options!= null) {
					m_options.setCurCostMatrixActivity( selectedTestActivity);
			}
			m_selectedTestActivity = selectedTestActivity;
		}
	}
	
	/*
	 * get cost matrix name (if one is associated with a selected buid or test activity)
	 */
	public String getCostMatrixName() {
		String costMatrixName = null;
		AbstractActivity activity = null;

		try {
			if (useBuildActivity()) {
				activity = AbstractActivity.restore(m_selectedBuildActivity);
			} else if (useTestActivity()) {
				activity = AbstractActivity.restore(m_selectedTestActivity);
			}
			if (activity != null) {
				TestMetricStep testMetricStep = activity.findTestMetricStep();
				// A cost matrix comes only from a completed test metric step. The threshold cost
				// matrix wins over the output cost matrix table.
				if (testMetricStep.getIsComplete()) {
					costMatrixName = testMetricStep.getThresholdCostMatrix();
					if (costMatrixName == null) {
						Table costMatrixTable = testMetricStep.getOutputCostMatrix();
						if (costMatrixTable != null) 
							costMatrixName = costMatrixTable.getName();
					}
				}
			} 
		} catch (Exception e) {
			// ignore the exception!
		}
		return costMatrixName;	
	}
	
	/**
	 * Validate the step.
	 *
	 * @param validations the validations
	 * @throws Exception the exception
	 */
	@Override
	public void validate(Vector validations) throws Exception {
		// A test choice with no activity is an error. An incomplete test metric below is only a
		// warning.
		if (useTestActivity() && m_selectedTestActivity == null) {
			validations.add(new StateValidation(ApplyCostMatrixStateError.TEST_METRIC_NOT_SELECTED));
		} else {
			AbstractActivity activity = null;
			if (useBuildActivity()) {
				// Unlike in getCostMatrixName, restore failures propagate to the caller here.
				activity = AbstractActivity.restore(m_selectedBuildActivity);
			} else {
				if (useTestActivity()) {
					activity = AbstractActivity.restore(m_selectedTestActivity);
				}
			}
			if (activity != null) {
				TestMetricStep testMetricStep = activity.findTestMetricStep();
					if (!testMetricStep.getIsComplete()) {
						validations.add(new StateValidation(ApplyCostMatrixStateWarning.TEST_METRIC_NOT_COMPLETED));
					}
			} 		
		}

		if (!ValidationUtil.validationsContainsErrors(validations)) {
			setState(StepStateType.VALIDATED);
		} else {
			setState(StepStateType.DIRTY);
		}
	}
	
	public boolean isBuildActivityAllowed()
	{
		return m_isBuildActivityAllowed;
	}
	
	public boolean isTestActivityAllowed()
	{
		return m_isTestActivityAllowed;
	}

	
	public boolean isNoneActivityAllowed()
	{
		return m_isNoneActivityAllowed;
	}

}
