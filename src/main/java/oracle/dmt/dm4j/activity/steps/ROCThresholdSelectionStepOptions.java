package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.ROCThresholdSelectionPanel;
import oracle.dmt.dm4j.browser.viewer.testMetrics.ClassificationTestMetricsViewer;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;

/**
 *
 * ROCThresholdSelectionStepOptions represents settings that will be applied by
 *  the ROCThresholdSelectionStep.
 *
 *
 */
public class ROCThresholdSelectionStepOptions extends AbstractStepOptions
{
    public ROCThresholdSelectionStepOptions() {}

    /**
     * Copy constructor; the threshold Double is shared rather than cloned. The cached default is
     * not copied.
     */
    public ROCThresholdSelectionStepOptions(ROCThresholdSelectionStepOptions options)
    {
        init(options.getActivityType(), options.getCaseCount(),
                options.getTestMetricsName(), options.getThresholdValue());
    }

    /**
     * Sets default options for the step.
     * @param type the ActivityType.
     */
    public void init(ActivityType type)
    {
        // Passes the current field values back in, so only the activity type changes; case count,
        // name and threshold are kept.
        init(type, caseCount, testMetricsName, thresholdValue);
    }

    /**
     * Initializes the step options.
     * @param at the ActivityType.
     * @param caseCount the total case counts.
     * @param testMetricsName the Test Metrics Name.
     * @param thresholdValue the threshold value.
     */
    private void init(ActivityType at, int caseCount, String testMetricsName, Double thresholdValue)
    {
        this.at = at;
        this.caseCount = caseCount;
        this.testMetricsName = testMetricsName;
        this.thresholdValue = thresholdValue;
    }

    /**
     * Restores the step options.
     *
     * @param options the roc threshold selection step options
     */
    public void restoreSettings(ROCThresholdSelectionStepOptions options)
    {
        // The cached default threshold is not restored; it is cleared when the test metrics name changes.
        setActivityType(options.getActivityType());
        setCaseCount(options.getCaseCount());
        setTestMetricsName(options.getTestMetricsName());
        setThresholdValue(options.getThresholdValue());

    }

    public void setActivityType(ActivityType at) {this.at = at;}
    /**
     * Gets the ActivityType.
     * @return the ActivityType.
     */
    public ActivityType getActivityType() {return this.at;}
    public void setCaseCount(int caseCount) {this.caseCount = caseCount;}
    /**
     * Gets total case counts.
     * @return total case counts.
     */
    public int getCaseCount() {return this.caseCount;}
    public void setTestMetricsName(String tmn)
    {
        if (tmn == null ? testMetricsName != null : !tmn.equals(testMetricsName))
            defaultThresholdValue = null;
        testMetricsName = tmn;
    }
    /**
     * Gets name of the test metrics.
     * @return testMetricsName the name of the test metrics.
     */
    public String getTestMetricsName() {return testMetricsName;}
    /**
     * Sets the threshold value.
     * @param thresholdValue threshold value.
     */
    public void setThresholdValue(Double thresholdValue) {this.thresholdValue = thresholdValue;}
    /**
     * Gets the threshold Value.
     * @return thresholdValue threshold value.
     */
    public Double getThresholdValue() {return thresholdValue;}

    /**
     * Gets the default threshold Value.
     * @return thresholdValue default threshold value.
     */
    public Double getDefaultThresholdValue()
    {
        Connection conn = null;
        // Computed once per test metrics name and cached; when the name is null, or reading fails, this
        // returns null and reading is tried again on the next call.
        if (defaultThresholdValue == null && testMetricsName != null)
        {
            try {
                conn = DM4JConnectionManager.getConnection();
                // Loads the named test metric result and builds a classification viewer and a
                // selection panel from it just to read the panel's initially selected threshold.
                LeafNodeData _ldNode = new LeafNodeData(getTestMetricsName(), "TEST_METRIC_RESULT");
                _ldNode.loadOdmObject(conn);
                ClassificationTestMetricsViewer ctmv = new ClassificationTestMetricsViewer(_ldNode, conn, -1);
                // Get threshold value
                ROCThresholdSelectionPanel rtsp = new ROCThresholdSelectionPanel(ctmv, new DM4JDialog(), this);
                // The check is always true right after new; the value may still be null if the
                // panel has no selection.
                if(rtsp != null){
                    defaultThresholdValue = rtsp.getSelectedThresholdValue();
                }
            } catch (Exception e) {
                // Failures are only printed, leaving the cache null.
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (conn != null) conn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultThresholdValue;
    }

    /**
     * Validates the settings.
     *
     * @param validations A collection to store the validation objects.
     * @throws Exception if validation fails unexpectedly
     */
    public void validate(Vector validations) throws Exception
    {
    }

    private ActivityType at;
    private int caseCount;
    private String testMetricsName;
    private Double thresholdValue = null;
    private Double defaultThresholdValue = null;
}
