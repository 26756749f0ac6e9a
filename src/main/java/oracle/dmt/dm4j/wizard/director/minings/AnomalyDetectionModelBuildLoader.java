/*
 * Restores a saved anomaly detection build into the wizard. restoreMiningObject retrieves the
 * model by name as a classification model. validate reloads the data step and synchronizes the
 * wizard against it. buildAlgorithmSetting turns the saved SVM settings back into the algorithm
 * step's one-class SVM state, and it relies on getMiningObj and getMiningFunctionSettings already
 * holding the restored model and settings.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.base.Model;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AnomalyDetectionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.OneClassSVMAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;

public class AnomalyDetectionModelBuildLoader extends ModelBuildLoader
{
    public AnomalyDetectionModelBuildLoader(WizardState state,
                                       String executionName)
    {
        super(state, executionName);
    }

    /**
     * The cast requires the stored model to be a classification model, matching the classification
     * settings the builder saves.
     */
    protected MiningObject restoreMiningObject(String miningObjectName)
        throws Exception
    {
        return (ClassificationModel)
            m_state.getJDMConnection().retrieveObject(
                miningObjectName, NamedObject.model);
    }

    public boolean validate() throws Exception
    {
        Vector validations = new Vector();
        m_state.getStep(StepType.DATA_STEP).load();
        ModelDataState dataState =
            (ModelDataState)m_state.getStep(StepType.DATA_STEP);
        boolean synchronizationOK = m_state.synchronize(validations, dataState);

        if (ValidationUtil.validationsContainsErrors(validations))
        {
            DialogUtilities.displayValidations(validations, null,
                        m_state.getDialog());
        }

        return synchronizationOK;
    }

    public void buildAlgorithmSetting(AnomalyDetectionAlgorithmState algorithmState)
        throws Exception
    {
        Model miningModel = (Model)getMiningObj();
        AlgorithmSettings miningAlgorithmSettings =
            getMiningFunctionSettings().getAlgorithmSettings();
        // Only SVM classification models are translated; any other algorithm leaves the algorithm
        // state unchanged.
        if (miningModel.getMiningAlgorithm().equals(MiningAlgorithm.svmClassification))
        {
            OraSVMClassificationSettings miningSettings =
                (OraSVMClassificationSettings) miningAlgorithmSettings;
            
            KernelFunction kernelFunction = miningSettings.getKernelFunction();
            
            // Cache size and standard deviation are read only for the Gaussian kernel and stay
            // zero otherwise, so a linear kernel restores both as 0.
            int cacheSize = 0;
            double std = 0.0;
            if (kernelFunction.equals(KernelFunction.kGaussian))
            {
                cacheSize = miningSettings.getKernelCacheSize();
                std = miningSettings.getStandardDeviation();
            }
            
            double tolerance = miningSettings.getTolerance();
            // Complexity factor is not read from the settings and is restored as 0.0.
            double complexityFactor = 0.0;
            double outlierRate = miningSettings.getOutlierRate();
            boolean activeLearning = miningSettings.getActiveLearning();

            algorithmState.setSupportVectorMachineAlgorithm(
                new OneClassSVMAlgorithmState(algorithmState, kernelFunction, 
                new Double(tolerance),
                new Double(std),
                new Double(complexityFactor),
                new Integer(cacheSize / 1000000),
                new Double(outlierRate),
                activeLearning));
        }
    }
}
