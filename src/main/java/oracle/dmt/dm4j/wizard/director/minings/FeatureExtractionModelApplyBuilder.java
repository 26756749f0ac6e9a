package oracle.dmt.dm4j.wizard.director.minings;

import java.util.HashMap;
import java.util.Iterator;

import javax.datamining.task.apply.ApplySettings;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplyContent;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplySettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplySettingsFactory;

/**
 * FeatureExtractionModelApplyBuilder builds and executes an ApplyTask for Feature Extraction models.
 * <br>
 * 
 */
public class FeatureExtractionModelApplyBuilder extends ModelApplyBuilder {
	/**
	 * Output column names are this prefix plus an underscore and the chosen column name, for
	 * example FEAT_X and MATCH_X.
	 */
	public static String FEATURE_ID_COLUMN_NAME = "FEAT";
	
	public static String MATCH_QUALITY_COLUMN_NAME = "MATCH";
	
	// Feature Extraction specific Apply Settings factory
	protected OraFeatureExtractionApplySettingsFactory m_applySettingsFactory=null;

	/**
	 * Constructor 
	 * @param state contains wizard state
	 */
	public FeatureExtractionModelApplyBuilder(WizardState state) {
		super(state);
	}

	/**
	 * Construct
	 */
	public void construct() throws Exception{
		
		// The base factories must exist before this settings factory is added.
		super.construct();
		
		// create apply settings factory
		m_applySettingsFactory = (OraFeatureExtractionApplySettingsFactory) m_state.getJDMConnection().getFactory(OraFeatureExtractionApplySettings.class.getName());		
					
	}
	
	/**
	 * Returns new ApplySettings object
	 */
	protected ApplySettings createApplySettings() throws Exception {
		
		ApplySettings applySettings = 				
			m_applySettingsFactory.create();
		
		return applySettings;
	}
	
	/**
	 * Maps each selected feature to its feature id and match quality output columns.
	 */
	protected void addApplyTargetProbabilityItem(ApplySettings applySettings) throws Exception{
		
		OraFeatureExtractionApplySettings feApplySettings = (OraFeatureExtractionApplySettings) applySettings;
		
		// get state for the apply output options
		FeatureExtractionApplyOutputOptionState step = 
			(FeatureExtractionApplyOutputOptionState) m_state.getStep(StepType.APPLY_OPTION_STEP);
		
		// Columns are mapped by feature only for specific predictions; top N mapping is done in
		// addApplyMultipleScoringItem, so exactly one of the two adds columns.
		if(step.isSpecificPredictions()) {
			
			HashMap map = step.getFeaturePredictionColumns(true);
			Integer id = null;
			
			for(Iterator it =  map.keySet().iterator(); it.hasNext();) {
				
				id = (Integer) it.next();
				// The stored name is unquoted before the prefix is added, then the whole name is
				// quoted again.
				String columnName = DM4JStringUtils.trimDoubleQuotes((String)map.get(id));
								
				// Each selected feature id gets two columns, its identifier and its match quality.
				feApplySettings.mapByFeature(OraFeatureExtractionApplyContent.featureIdentifier, id, "\""+FEATURE_ID_COLUMN_NAME+"_"+columnName+"\"");
				feApplySettings.mapByFeature(OraFeatureExtractionApplyContent.matchQuality, id, "\""+MATCH_QUALITY_COLUMN_NAME+"_"+columnName+"\"");
			}
			
		}
	}
	
	/**
	 * Maps the top N ranked features to output columns
	 */
	protected void addApplyMultipleScoringItem(ApplySettings applySettings) throws Exception{
		
		OraFeatureExtractionApplySettings feApplySettings = (OraFeatureExtractionApplySettings) applySettings;
		
		// get state for the apply output option
		FeatureExtractionApplyOutputOptionState step = 
			(FeatureExtractionApplyOutputOptionState) m_state.getStep(StepType.APPLY_OPTION_STEP);
		
		if(!step.isSpecificPredictions()) {
			
			boolean includeFeatureLenght = true;
			int topN = step.getNumberOfTopNPredictions();
			// One column name per rank; for topN 3 the names are Top_0_Prediction through
			// Top_2_Prediction, numbered from zero. A topN of zero gives an empty array.
			String[] customizedColName =new String[topN];
			for(int i=0; i<topN; i++) {
				customizedColName[i] = "Top_"+i+"_Prediction";
			}
			
			feApplySettings.mapByRank(OraFeatureExtractionApplyContent.featureIdentifier, customizedColName, includeFeatureLenght);
		}
	}

}
