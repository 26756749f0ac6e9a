/*
 * Defines the association rules build activity as a sample step plus a build step with
 * association-rule options. It also tracks an optional lookup view, which reset drops from the
 * database.
 */
package oracle.dmt.dm4j.activity;

import java.sql.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.steps.ARBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

public class AssociationRulesActivity extends AbstractActivity {
  /**
   * Name of a database view; when null, reset has no view to drop.
   */
  protected String _lookupView;

  public AssociationRulesActivity() {
    super();
  }

  public void construct() {
    _steps.add(new SampleStep());
    BuildStep buildStep = new BuildStep();
    buildStep.setStepOptions(new ARBuildStepOptions());
    _steps.add(buildStep);
  }

  public void initDefaults() {
    super.initDefaults();
  }
  
  public ActivityType getType() {
		return ActivityType.ASSOCIATION_RULES;
	}

  public String getTitle() {
    return BrowserUtils.getActivityBundleInstance().getString("AR_TITLE");
  }

  public String getDescription() {
    return BrowserUtils.getActivityBundleInstance().getString(
      "BUILD_AR_INSTRUCTIONS");
  }

  public String getLookupView() {
    return _lookupView;
  }

  public void setLookupView(String lookupView) {
    this._lookupView = lookupView;
  }

	public void reset(Connection conn, AbstractActivity storedActivity) {
    super.reset(conn, storedActivity);
    // The view is dropped under the user returned by DM4JConnectionManager.getUser(), not a user
    // taken from conn. Any exception from the drop is caught and discarded, so reset still returns
    // normally.
    try {
      if(_lookupView != null) {
        DatabaseMetadata.dropView(conn, DM4JConnectionManager.getUser(), _lookupView);
      }
    } catch (Exception e) {
    }
	}

}
