/*
 * Builds and saves the settings for a one-class SVM anomaly detection model. construct fetches the
 * classification and SVM settings factories from the JDM connection. createFunctionSettings then
 * copies the algorithm step into SVM settings, wraps them in classification settings and saves
 * them under the finish step's name. That name is kept so cleanUp can remove the saved settings
 * when the build is cancelable.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import javax.datamining.NamedObject;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.svm.classification.SVMClassificationSettingsFactory;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AnomalyDetectionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;

public class AnomalyDetectionModelBuildBuilder extends ModelBuildBuilder
{
    private ClassificationSettingsFactory m_clasFactory = null;
    private SVMClassificationSettingsFactory m_svmFactory = null;
    /**
     * Unquoted name of the saved settings; it stays null until createFunctionSettings saves, so
     * cleanUp removes nothing before that.
     */
    private String  m_settingName = null;

    public AnomalyDetectionModelBuildBuilder(WizardState state) throws Exception
    {
        super(state);
    }

    public void construct() throws Exception
    {
        super.construct();
        m_clasFactory =
            (ClassificationSettingsFactory)
                m_state.getJDMConnection().getFactory("javax.datamining.supervised.classification.ClassificationSettings");

        m_svmFactory =
            (SVMClassificationSettingsFactory)
                m_state.getJDMConnection().getFactory("javax.datamining.algorithm.svm.classification.SVMClassificationSettings");
    }

    /**
     * Nothing is removed when the builder is not cancelable, and removal errors are swallowed so
     * the base cleanup still runs.
     */
    public void cleanUp()
    {
        if (!m_isCancelable)
            return;

        try
        {
            if (m_settingName!=null)
            {
                // The name is wrapped in double quotes, matching the quoted form used when saving.
                m_state.getJDMConnection().removeObject(
                    "\"" + m_settingName + "\"", NamedObject.buildSettings);
            }
        }
        catch (Exception ex)
        {
        }
        super.cleanUp();
    }

    /**
     * Copies the wizard's SVM choices into new settings; cache size and standard deviation are set
     * only when they apply.
     */
    private AlgorithmSettings buildAlgorithmSetting(AnomalyDetectionAlgorithmState algorithmState)
        throws Exception
    {
        OraSVMClassificationSettings settings =
            (OraSVMClassificationSettings) m_svmFactory.create();

        KernelFunction kernelFunction =
            algorithmState.getSupportVectorMachine().getKernelFunction();
        settings.setKernelFunction(kernelFunction);
        // The cache size is multiplied by 1,000,000, so an entry of 50 becomes 50,000,000; the
        // build loader divides by 1,000,000 to restore it.
        if (kernelFunction.equals(KernelFunction.kGaussian))
        {
            settings.setKernelCacheSize(
                algorithmState.getSupportVectorMachine().getKernelCacheSize().intValue() * 1000000);
        }

        // Standard deviation is set only when the user selected a value; otherwise it is left
        // unset.
        if (algorithmState.getSupportVectorMachine().isStdSelected())
        {
            settings.setStandardDeviation(
                algorithmState.getSupportVectorMachine().getStd());
        }
        settings.setTolerance(algorithmState.getSupportVectorMachine().getTolerance());
        settings.setOutlierRate(algorithmState.getSupportVectorMachine().getOutlierRate());
        settings.setActiveLearning(algorithmState.getSupportVectorMachine().isLearningEnabled());

        return settings;
    }

    protected String createFunctionSettings() throws Exception
    {
        FinishState finishState =
            (FinishState)m_state.getStep(StepType.FINISH_STEP);
        try
        {
            ClassificationSettings settings =
                m_clasFactory.create();

            AlgorithmSettings algSettings;
            algSettings = buildAlgorithmSetting(
                (AnomalyDetectionAlgorithmState)m_state.getStep(StepType.ALGORITHM_STEP));

            settings.setAlgorithmSettings(algSettings);
            // Quotes are trimmed from the entered name and added back when saving, so a name typed
            // with or without quotes ends up quoted exactly once.
            m_settingName = DM4JStringUtils.trimDoubleQuotes(finishState.getMiningSettingsName());
            // The final true argument replaces any existing settings object with the same name.
            m_state.getJDMConnection().saveObject(
                "\"" + m_settingName + "\"", settings, true);

            return m_settingName;
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }
}
