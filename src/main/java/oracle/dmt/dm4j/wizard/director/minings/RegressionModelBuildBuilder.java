/*
 * Creates and saves regression build settings from the wizard's algorithm, target and finish
 * steps, choosing SVM or GLM algorithm settings. The three factories are fetched in the
 * constructor, so the wizard's JDM connection must already be usable when the builder is created.
 * createFunctionSettings records the saved name in m_settingName. When cancellation is allowed,
 * cleanUp removes those settings and then runs the parent's cleanup.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.sql.Connection;

import javax.datamining.NamedObject;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.supervised.regression.RegressionSettings;
import javax.datamining.supervised.regression.RegressionSettingsFactory;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.algorithm.glm.OraGLMRegressionSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettingsFactory;
import oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettings;
import oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettingsFactory;
import oracle.dmt.jdm.base.OraBuildSettings;

public class RegressionModelBuildBuilder extends ModelBuildBuilder 
{
  private RegressionSettingsFactory m_regrFactory = null;
  private OraSVMRegressionSettingsFactory m_svmFactory = null;
  private OraGLMSettingsFactory m_glmFactory;
  
  /**
   * Unquoted settings name, set by createFunctionSettings just before saving, so cleanUp can
   * remove the settings even if the save failed.
   */
  private String m_settingName = null;
  
  public RegressionModelBuildBuilder(WizardState inWizardState) throws Exception
  {
    super(inWizardState);
    
    m_regrFactory = (RegressionSettingsFactory)m_state.getJDMConnection().getFactory("javax.datamining.supervised.regression.RegressionSettings");
    m_svmFactory = (OraSVMRegressionSettingsFactory)(Object)m_state.getJDMConnection().getFactory("javax.datamining.algorithm.svm.regression.SVMRegressionSettings");
    m_glmFactory = (OraGLMSettingsFactory)m_state.getJDMConnection().getFactory("oracle.dmt.jdm.algorithm.glm.OraGLMSettings");
  }
  
  
  /**
   * This method gets called when the mining task gets canceled. It will remove the mining setting from repository
   * 
   */
  public void cleanUp()
  {
    // A builder that is not cancelable skips both its own removal and the parent's cleanup.
    if (!m_isCancelable)
      return;
    
    if (m_settingName != null)
    {
      try 
      {
        m_state.getJDMConnection().removeObject("\"" + m_settingName + "\"", NamedObject.buildSettings);
      } catch (Exception e1) {}
    } 
    
    // The parent's cleanup runs after the settings have been removed.
    super.cleanUp();
  }

  private AlgorithmSettings buildAlgorithmSetting(RegressionAlgorithmState algorithmState) throws Exception 
  {
    // Stays null when neither SVM nor GLM is selected, and that null is then passed to
    // setAlgorithmSettings.
    AlgorithmSettings algoSettings = null;
    if (algorithmState.isSupportVectorMachineSelected()) 
    {
      OraSVMRegressionSettings svmSettings = m_svmFactory.create();
      // Complexity factor, standard deviation and epsilon are set only when chosen in the wizard;
      // otherwise whatever values the factory gave are kept.
      if (algorithmState.getSupportVectorMachine().isComplexityFactorSelected())
    	  svmSettings.setComplexityFactor(algorithmState.getSupportVectorMachine().getComplexityFactor());
      KernelFunction kFunction = algorithmState.getSupportVectorMachine().getKernelFunction();
      svmSettings.setKernelFunction(kFunction);
      if (kFunction.equals(KernelFunction.kGaussian))
      {
    	  // The cache size is used only with the Gaussian kernel and is multiplied by 1,000,000,
    	  // so a state value of 50 becomes 50,000,000.
    	  svmSettings.setKernelCacheSize(algorithmState.getSupportVectorMachine().getKernelCacheSize().intValue()*1000000);
      }
      if (algorithmState.getSupportVectorMachine().isStdSelected())
    	  svmSettings.setStandardDeviation(algorithmState.getSupportVectorMachine().getStd());

      // Tolerance and active learning are always copied, unlike the optional parameters.
      svmSettings.setTolerance(algorithmState.getSupportVectorMachine().getTolerance());
      if (algorithmState.getSupportVectorMachine().isEpsilonSelected())
    	  svmSettings.setEpsilon(algorithmState.getSupportVectorMachine().getEpsilon());

      svmSettings.setActiveLearning(algorithmState.getSupportVectorMachine().isLearningEnabled());

      algoSettings = svmSettings;
    } 
    else if (algorithmState.isGeneralizedLinearModelSelected()) 
    {
    	OraGLMRegressionSettings glmRegressionSettings = m_glmFactory.createGLMRegressionSettings();
    	glmRegressionSettings.setConfidenceLevel(algorithmState.getGeneralizedLinearModel().getConfidenceLevel());

    	if (algorithmState.getGeneralizedLinearModel().isDiagnosticsTableEnabled())
    	{
    		// generate a unique table name and set it
    		Connection conn = m_state.getConnection();
    		try {
    			// The diagnostics table gets a unique name based on DM4J$D. If naming fails, the
    			// exception is dropped and no table name is set.
    			glmRegressionSettings.setDiagnosticsTableName(ValidationUtil.createUniqueTableName("DM4J$D", conn, ""));
    		} catch (Exception e1) {			
    		}
    	}

    	boolean enabled = algorithmState.getGeneralizedLinearModel().isRidgeRegressionEnabled();
    	Double ridge = algorithmState.getGeneralizedLinearModel().getRidgeValue();

    	// Ridge disabled turns it off. Ridge enabled with a value turns it on with that value and
    	// the VIF choice. Ridge enabled with a null value makes no ridge call at all.
    	if (!enabled)
    	{
    		glmRegressionSettings.useRidgeRegression(false);
    	}
    	else if (ridge != null)
    	{
    		glmRegressionSettings.useRidgeRegression(true);
    		glmRegressionSettings.setRidgeValue(ridge.doubleValue());
    		glmRegressionSettings.produceVIFforRidgeRegression(algorithmState.getGeneralizedLinearModel().isRidgeVIFEnabled());
    	}

    	algoSettings = glmRegressionSettings;
    }

    return algoSettings;
  }

  /*
   * Override the method in ModelBuildBuilder
   */
  protected String createFunctionSettings() throws Exception 
  {
    FinishState finish = (FinishState) m_state.getStep(StepType.FINISH_STEP);
    
    try 
    {
      RegressionSettings regrSetting = m_regrFactory.create();
      
      // algorithm
      RegressionAlgorithmState algorithmState = 
        (RegressionAlgorithmState) m_state.getStep(StepType.ALGORITHM_STEP);
      AlgorithmSettings algoSettings = buildAlgorithmSetting(algorithmState);
      
      // GLM: turn on automated data preparation explicitly
      if (algorithmState.isGeneralizedLinearModelSelected())
      {
    	  // Automated data preparation is switched on only for GLM, through the Oracle-specific
    	  // build settings type.
    	  OraBuildSettings ds = (OraBuildSettings)regrSetting;
    	  ds.useAutomatedDataPreparations(true);
      }
      
      regrSetting.setAlgorithmSettings(algoSettings);
            
      // target attribute
      TargetState targetState = (TargetState) m_state.getStep(StepType.TARGET_STEP);
      String targetName = targetState.getTargetAttribute();
      // The target column is wrapped in double quotes before it is stored.
      regrSetting.setTargetAttributeName("\"" + targetName + "\"");
              
      // registration
      m_settingName = DM4JStringUtils.trimDoubleQuotes(finish.getMiningSettingsName());
      m_state.getJDMConnection().saveObject("\"" + m_settingName + "\"", regrSetting, true);
    } 
    catch (Exception e) 
    {
      // The exception is rethrown unchanged, so callers see the original failure.
      throw e;
    }
    
    // Returns the unquoted settings name.
    return m_settingName;
  }
}
