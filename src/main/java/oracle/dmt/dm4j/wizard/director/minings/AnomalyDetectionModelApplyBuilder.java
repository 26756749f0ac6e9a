/*
 * Configures model apply for anomaly detection using the classification apply settings. construct
 * fetches the settings factory from the wizard's JDM connection. After that, createApplySettings
 * makes blank settings and addApplyMultipleScoringItem maps the top predicted category into the
 * output.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import javax.datamining.supervised.classification.ClassificationApplyContent;
import javax.datamining.supervised.classification.ClassificationApplySettings;
import javax.datamining.supervised.classification.ClassificationApplySettingsFactory;
import javax.datamining.task.apply.ApplySettings;

import oracle.dmt.dm4j.wizard.state.minings.WizardState;

public class AnomalyDetectionModelApplyBuilder extends ModelApplyBuilder
{
    public static String PREDICTION_COLUMN_NAME = "PREDICTION";
    private ClassificationApplySettingsFactory m_applySettingsFactory = null;

    public AnomalyDetectionModelApplyBuilder(WizardState state)
    {
        super(state);
    }

    public void construct() throws Exception
    {
        super.construct();
        // The factory is set only here, so createApplySettings fails on a null factory if
        // construct has not run first.
        m_applySettingsFactory = (ClassificationApplySettingsFactory) m_state.getJDMConnection().getFactory("javax.datamining.supervised.classification.ClassificationApplySettings");
    }

    protected ApplySettings createApplySettings() throws Exception
    {
        return m_applySettingsFactory.create();
    }

    protected void addApplyMultipleScoringItem(ApplySettings applySettings) throws Exception
    {
        ClassificationApplySettings classificationApplySettings = (ClassificationApplySettings)applySettings;

        String s[] = { "Top_Category" };
        // With one column name and true, only the highest-ranked predicted category is written,
        // into the Top_Category column.
        classificationApplySettings.mapByRank(ClassificationApplyContent.predictedCategory,s, true);
    }
}
