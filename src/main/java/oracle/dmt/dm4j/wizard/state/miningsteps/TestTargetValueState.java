/*
 * Adapts the target-value step for classification test metrics. When the wizard is launched from
 * the activity guide, the selected target value, the weighted-score flag and the cost matrix are
 * kept in the ClassificationTestMetricStepOptions from the browser context rather than only in
 * inherited fields. Without such options, these setters do nothing and the getters return null,
 * false or the inherited field. Candidate values are rebuilt from the options' target prior each
 * time the data source is requested. The test-metrics options step decides whether target and
 * cost-matrix selection are offered.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class TestTargetValueState extends TargetValueState {

    /**
     * Set only for activity-guide launches. It stays null otherwise, which turns the option-backed
     * overrides below into no-ops.
     */
    protected AbstractStepOptions m_options = null;

    public TestTargetValueState(WizardState wizState, String stateName, StepType stepType) {
        super(wizState, stateName, stepType);

        BrowserContext browserContext = wizState.getBrowserContext();
        if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
            m_options = browserContext.getOptions();
        }
    }


    /**
     * Unlike the inherited setter, this neither compares with the old value nor changes the step
     * state.
     */
    public void setWeightedScoreIndicator(boolean weightedScoreIndicator) {
        if (m_options != null && m_options instanceof ClassificationTestMetricStepOptions) {
            ((ClassificationTestMetricStepOptions)m_options).setCurWeightedScore(weightedScoreIndicator);
        }
    }

    public boolean getWeightedScoreIndicator() {
        boolean indicator = false;
        if (m_options != null && m_options instanceof ClassificationTestMetricStepOptions) {
            indicator = ((ClassificationTestMetricStepOptions)m_options).isCurWeightedScore();
        }
        return indicator;
    }

    public void setSelectedTargetValue(String targetValue) {
        if (m_options != null && m_options instanceof ClassificationTestMetricStepOptions) {
            ((ClassificationTestMetricStepOptions)m_options).setCurTargetValue(targetValue);
        }
    }

    public String getSelectedTargetValue() {
        String targetValue = null;
        if (m_options != null && m_options instanceof ClassificationTestMetricStepOptions) {
            targetValue = ((ClassificationTestMetricStepOptions)m_options).getCurTargetValue();
        }
        return targetValue;
    }

    /**
     * Target choice is offered when ROC or lift output is requested; for example, lift alone
     * enables it.
     */
    public boolean allowTargetSelection() {
        boolean allow = false;

        ClassificationTestMetricsOptionsState ttmos =
            (ClassificationTestMetricsOptionsState)this.getparentWizardState().getStep(StepType.TM_OPTIONS_STEP);

        if (ttmos.IsGenerateROC() || ttmos.IsGenerateLift()) {
            allow = true;
        }

        return allow;
    }

    /**
     * Cost matrix choice is offered when test or lift output is requested, so lift enables both
     * this and the target choice.
     */
    public boolean allowCostMatrixSelection() {
        boolean allow = false;

        ClassificationTestMetricsOptionsState ttmos =
            (ClassificationTestMetricsOptionsState)this.getparentWizardState().getStep(StepType.TM_OPTIONS_STEP);

        if (ttmos.IsGenerateTest() || ttmos.IsGenerateLift()) {
            allow = true;
        }

        return allow;
    }

    /**
     * Only the weight is reset; the selected value and the weighted flag live in the options and
     * are left as they are.
     */
    protected void loadDefaults() {
        setWeight("1.0");
    }


    /**
     * Existing state needs no loading, so refreshOld, which calls this method, adds no listener
     * here.
     */
    protected void loadOld() throws Exception {}


    /**
     * With test options, this builds and runs a fresh TargetValueDataSource from the target prior
     * on every call and caches it in m_targetValues. Otherwise it returns whatever setTargetValues
     * stored, which may be null.
     */
    public TargetValueDataSource getTargetValuesDataSource() {
        if (m_options != null && m_options instanceof ClassificationTestMetricStepOptions) {
            ClassificationTestMetricStepOptions options = (ClassificationTestMetricStepOptions)m_options;
            TargetValueDataSource tvds = new TargetValueDataSource(options.getTargetPrior());
            tvds.run();
            m_targetValues = tvds;
        }
        return super.getTargetValuesDataSource();
    }

    public void setTargetValueCostMatrix(TargetValueCostMatrixDataSource matrix) {
        if (m_options != null && m_options instanceof ClassificationTestMetricStepOptions) {
            ((ClassificationTestMetricStepOptions)m_options).setCostMatrixDS(matrix);
        }

        super.setTargetValueCostMatrix(matrix);
    }

    /**
     * The options' copy takes precedence, so the field is refreshed from the options before the
     * inherited getter returns it.
     */
    public TargetValueCostMatrixDataSource getTargetValueCostMatrixDataSource() {
        if (m_options != null && m_options instanceof ClassificationTestMetricStepOptions) {
            m_targetValueCostMatrix = ((ClassificationTestMetricStepOptions)m_options).getCostMatrixDS();
        }

        return super.getTargetValueCostMatrixDataSource();
    }
}
