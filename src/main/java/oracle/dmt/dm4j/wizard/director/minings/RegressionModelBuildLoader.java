package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.base.Model;
import javax.datamining.supervised.regression.RegressionModel;

import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.GeneralizedLinearModelAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SupportVectorMachineAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.glm.OraGLMRegressionSettings;
import oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettings;

/**
 * This class is an extension of ModelBuildLoader that loads the state of a regression model 
 * into the wizard.
 */
public class RegressionModelBuildLoader extends ModelBuildLoader
{
   /**
    * Constructor.
    *
    * @param state the state of the associated mining function
    * @param miningObjName the name of the mining object of the associated Build task
    */
   public RegressionModelBuildLoader(WizardState state, String miningObjName)
   {
      super (state, miningObjName);
   }

   /**
    * Restore the model
    *
    * @param objName the name of the mining model object
    * @return a mining object
    */
   protected MiningObject restoreMiningObject(String objName) throws Exception
   {
      // The cast fails with a ClassCastException if the named model is not a regression model, so
      // only regression models can be restored here.
      RegressionModel model = (RegressionModel)
         m_state.getJDMConnection().retrieveObject(objName, NamedObject.model);
      return (MiningObject) model;
   }

  /**
    * Validates that this builder can validate itself.
    * 
    * @return a success or failure flag
    * @throws java.lang.Exception on error
    */
    public boolean validate() throws Exception 
   {
      Vector validations = new Vector();

      // Need to reload the data step and target step
      // step or be left in an old synchronized state
      m_state.getStep(StepType.DATA_STEP).load();
      m_state.getStep(StepType.TARGET_STEP).load();
      
      ModelDataState state = (ModelDataState)m_state.getStep(StepType.DATA_STEP);
      // Validation messages are collected into the vector; the returned flag is passed back
      // unchanged whether or not errors are shown.
      boolean returnValue = m_state.synchronize(validations, state);
    
      if (ValidationUtil.validationsContainsErrors(validations)) 
      {
            DialogUtilities.displayValidations(validations, null, m_state.getDialog());
      }
      return returnValue;
   }

   /**
    * Builds the state on the Algorithm Name and Settings Panel for a Regression function.
    * 
    * @param state the state being modified
    * @throws java.lang.Exception on error
    */
   public void buildAlgorithmSetting (RegressionAlgorithmState state) 
        throws Exception
        {
        Model model = (Model) getMiningObj();
        AlgorithmSettings settings = getMiningFunctionSettings().getAlgorithmSettings();
        MiningAlgorithm algorithm = model.getMiningAlgorithm();
        if (algorithm.equals(MiningAlgorithm.svmRegression))
        {
            OraSVMRegressionSettings s = (OraSVMRegressionSettings)settings;
            double c = s.getComplexityFactor();
            KernelFunction f = s.getKernelFunction();
            // Kernel cache size and standard deviation stay zero unless the kernel is Gaussian, so
            // a linear kernel always gives the state zeros for both.
            int kernel = 0;
            double standardDeviation = 0.0D;
            if (f.equals(KernelFunction.kGaussian))
            {
                kernel = s.getKernelCacheSize();
                standardDeviation = s.getStandardDeviation(); 
            }                    
            double t = s.getTolerance();
            double e = s.getEpsilon();
 
            state.setSupportVectorMachineSelected(true);
            // The cache size is divided by 1,000,000 with integer division, so 50,000,000 becomes
            // 50 and anything under 1,000,000 becomes 0. The tolerance and epsilon values are passed as loaded.
            SupportVectorMachineAlgorithmState sm = new SupportVectorMachineAlgorithmState(state, 
                                                         f, new Double(t), new Double(standardDeviation), new Double(c),
                                                         new Integer((kernel/1000000)), new Double(e), s.getActiveLearning());

            state.setSupportVectorMachineAlgorithm(sm);
        }
        else if (algorithm.equals(OraMiningAlgorithm.generalizedLinearModel))
        {
            OraGLMRegressionSettings s = (OraGLMRegressionSettings)settings;
    
            state.setGeneralizedLinearModelSelected(true);
            String s2 = s.getDiagnosticsTableName();
            // Diagnostics count as enabled only when a diagnostics table name is present and not
            // empty; a null or empty name turns them off.
            GeneralizedLinearModelAlgorithmState sm = new GeneralizedLinearModelAlgorithmState(state, 
                                                           Double.valueOf(s.getConfidenceLevel()), 
                                                           (s2 == null) || (s2.length() <= 0) ? false : true,
                                                           s.useRidgeRegression().booleanValue(),
                                                          s.getRidgeValue(), s.produceVIFforRidgeRegression());
            state.setGeneralizedLinearModelAlgorithm(sm);
           
        }
    }
    
    /**
     * Builds the state on the Target Attribute Step for a Regression function.
     * 
     * @param state the state being modified
     * @throws java.lang.Exception on error
     */
    public void buildTargetAttribute (TargetState state) throws Exception 
    {
        // When no logical data source has been loaded, the target attribute is left untouched.
        if (m_ds != null)
        {
            String targetItemName = m_ds.getTargetAttributeName();
            state.setTargetAttribute(targetItemName);
        }
    }
    
}
