/*
 * Defines the anomaly detection apply activity as outlier treatment, missing-value, normalize and
 * apply steps, in that order in the step list.
 */
package oracle.dmt.dm4j.activity;

import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStep;
import oracle.dmt.dm4j.browser.BrowserUtils;

public class AnomalyDetectionApplyActivity extends AbstractApplyActivity {
    private MissingValuesStep _missingValuesStep = new MissingValuesStep();
    private NormalizeStep _normalizeStep = new NormalizeStep();
    private OutlierTreatmentStep _outlierStep;
    private ApplyStep _applyStep = new ApplyStep();

    public AnomalyDetectionApplyActivity() {
        super();
        // Unlike the other three steps, the outlier step is bound to this activity through init
        // right after super() returns.
        _outlierStep = new OutlierTreatmentStep();
        _outlierStep.init(this);
    }

  public void construct() {
    _steps.add(_outlierStep);
    _steps.add(_missingValuesStep);
    _steps.add(_normalizeStep);
    // No step options are set on the apply step here, unlike in the classification apply
    // activities.
    _steps.add(_applyStep);
  }

	public void initDefaults() {
		super.initDefaults();
  }

  
	public ActivityType getType() {
		return ActivityType.SVM_SINGLE_CLASS_APPLY;
	}
	
	 public String getTitle(){
	  return BrowserUtils.getActivityBundleInstance().getString(
	    "SVM_SC_APPLY_TITLE");
	 }
	 public String getDescription(){
	  return BrowserUtils.getActivityBundleInstance().getString(
	    "COMMON_APPLY_INSTRUCTIONS");
	 }
}
