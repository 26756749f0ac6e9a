package oracle.dmt.dm4j.wizard.director.minings;

import javax.datamining.NamedObject;
import javax.datamining.base.AlgorithmSettings;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettings;
import oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettingsFactory;
import oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettingsImpl;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettingsFactory;

/**
 * FeatureExtractionModelBuildBuilder builds and executes a BuildTask for Feature Extraction models.
 */
public class FeatureExtractionModelBuildBuilder extends ModelBuildBuilder {

	private OraFeatureExtractionSettingsFactory m_feSettingFactory = null;

	private OraNMFAlgorithmSettingsFactory m_feAlgFactory = null;
	
	// Tracks the name of the mining settings object created
	private String m_settingName = null;

	/**
	 * Constructor that creates mining settings and functions factory
	 * @param state contains wizard state 
	 * @exception Exception
	 */
	public FeatureExtractionModelBuildBuilder(WizardState state) throws Exception {
		// Both factories are fetched in the constructor, so it throws if the JDM connection is
		// unavailable.
		super(state);

		// create settings factory
		m_feSettingFactory = (OraFeatureExtractionSettingsFactory) m_state.getJDMConnection().getFactory(
			OraFeatureExtractionSettings.class.getName());
			
		// create algorithm factories
		m_feAlgFactory = (OraNMFAlgorithmSettingsFactory) m_state.getJDMConnection().getFactory(OraNMFAlgorithmSettings.class.getName());

	}

	/**
	 * Cleanup resources created for the mining object after an exception occurs
	 */
	public void cleanUp(){

		if( !m_isCancelable )
			return;
			
		try{		
			if ( m_settingName != null ){
				// The settings are removed before the base cleanup drops the view and the physical
				// data set.
				m_state.getJDMConnection().removeObject("\""+ m_settingName + "\"",javax.datamining.NamedObject.buildSettings);
			}
	
		}catch ( Exception ignore ){				
		}
				
		super.cleanUp();
	}
	
	/**
	 * Builds algorithm settings object.
	 * 
	 * @param algorithmStep
	 */
	private AlgorithmSettings buildAlgorithmSetting(FeatureExtractionAlgorithmState algorithmStep) throws Exception {

		// The factory result is cast to the implementation class for setters that are not on the
		// interface.
		OraNMFAlgorithmSettings algSettings = (OraNMFAlgorithmSettingsImpl) m_feAlgFactory.create();
		((OraNMFAlgorithmSettingsImpl)algSettings).setMaxNumberOfIterations(		
				algorithmStep.getNMF().getMaxNumberOfIterations().longValue());
		((OraNMFAlgorithmSettingsImpl)algSettings).setMinConvergenceTolerance(algorithmStep.getNMF().getMinConvergenceTolerance());
		
		// A seed is set only when the user chose one; otherwise the server default applies.
		if(algorithmStep.getNMF().isRandomSeedSelected())	
			((OraNMFAlgorithmSettingsImpl)algSettings).setSeedValue(algorithmStep.getNMF().getRandomSeed());
		
		return algSettings;
	}
	
	/**
	 * Creates the feature extraction model build settings and save it to the server
	 * @exception Exception
	 */
	protected String createFunctionSettings() throws Exception {
		
		FinishState finishStep = (FinishState) m_state.getStep(StepType.FINISH_STEP);
		
		try				
		{
			OraFeatureExtractionSettings functionSettings = m_feSettingFactory.create();
			
			FeatureExtractionAlgorithmState algorithmStep = 
				(FeatureExtractionAlgorithmState) m_state.getStep(StepType.ALGORITHM_STEP);	
		
			functionSettings.setAlgorithmSettings(buildAlgorithmSetting(algorithmStep));
			
			// number of features
			if(algorithmStep.getNMF().isNumberofFeaturesSelected())  {
				functionSettings.setNumberOfFeatures(algorithmStep.getNMF().getNumberofFeatures());
			}
			
			// The name is saved before the save call so cleanUp can remove settings even if saving
			// fails part way.
			m_settingName = DM4JStringUtils.trimDoubleQuotes(finishStep.getMiningSettingsName());
				
			m_state.getJDMConnection().saveObject("\""+m_settingName+"\"", functionSettings,true);			
		}
		catch ( Exception ex ){							
			throw ex;			
		}
		
		return m_settingName;
	}

	
}
