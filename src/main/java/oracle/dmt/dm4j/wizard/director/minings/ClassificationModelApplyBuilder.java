/*
 * Builds the JDM classification apply settings for the apply wizard from the state its steps
 * collected. construct must run first, because the other methods use the three factories it
 * fetches from the JDM connection. createApplySettings saves a copy of a chosen cost matrix and
 * records the copy's name in m_costMatrixName. addApplyTargetProbabilityItem reads that field to
 * decide whether to add cost columns, and cleanUp uses it to delete the copy. The two add methods
 * map model outputs to output columns and choose extra columns by the model's algorithm type.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.HashMap;
import java.util.Iterator;

import javax.datamining.NamedObject;
import javax.datamining.data.CategorySetFactory;
import javax.datamining.supervised.classification.ClassificationApplyContent;
import javax.datamining.supervised.classification.ClassificationApplySettings;
import javax.datamining.supervised.classification.ClassificationApplySettingsFactory;
import javax.datamining.supervised.classification.CostMatrix;
import javax.datamining.supervised.classification.CostMatrixFactory;
import javax.datamining.task.apply.ApplySettings;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyCostMatrixState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyTargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.jdm.supervised.classification.OraClassificationApplyContent;

public class ClassificationModelApplyBuilder extends ModelApplyBuilder
{
    public static String COST_COLUMN_NAME = "COST";
    public static String PROBABILITY_COLUMN_NAME = "PROB";
    public static String RULEID_COLUMN_NAME = "RULE_ID"; //RULE_ID is for Adaptive Bayes Network
    public static String NODEID_COLUMN_NAME = "NODE"; //NODE is for Decision Tree
    public static String PROB_LOWER_COLUMN_NAME = "PROB_LOWER";
    public static String PROB_UPPER_COLUMN_NAME = "PROB_UPPER";

    private ClassificationApplySettingsFactory m_applySettingsFactory = null;
    private CostMatrixFactory m_costMatrixFactory = null;
    private CategorySetFactory m_catSetFactory = null;
    /**
     * Name of the saved cost matrix copy, already adjusted by fixObjectNameWhenSave. It stays null
     * when no cost matrix was chosen, which turns off both the cost columns and the removal in
     * cleanUp.
     */
    private String m_costMatrixName = null;
    
    public ClassificationModelApplyBuilder(WizardState state) throws Exception
    {
        super(state);
    }

    /**
     * Create needed JDM factories
     */
    public void construct()
        throws Exception
    {
        // The base class runs its own construction first; the factories here come from the same
        // JDM connection held by m_state.
        super.construct();
        
        /*  JDM Construction - Build Apply Settings */
        m_applySettingsFactory =
            (ClassificationApplySettingsFactory)
            m_state.getJDMConnection().getFactory("javax.datamining.supervised.classification.ClassificationApplySettings");
        m_costMatrixFactory =
            (CostMatrixFactory)
            m_state.getJDMConnection().getFactory("javax.datamining.supervised.classification.CostMatrix");
        m_catSetFactory =
            (CategorySetFactory)
            m_state.getJDMConnection().getFactory("javax.datamining.data.CategorySet");
    }

    /**
     * Remove the saved cost matrix, then clean up the rest
     */
    public void cleanUp()
    {
    	// Nothing is removed unless the builder is cancelable, and in that case the base cleanup
    	// is skipped too.
    	if(!m_isCancelable)
    		return;
        try {
            // The name is wrapped in double quotes, the same way createApplySettings sets it into
            // the settings. A failed removal is ignored so that the base cleanup still runs.
            if (m_costMatrixName != null)
                m_state.getJDMConnection().removeObject("\"" + m_costMatrixName + "\"", javax.datamining.NamedObject.costMatrix);
        }
        catch (Exception e) {
            // no such cost matrix in DM server, no need to remove it.
        }
        super.cleanUp();
    }
    
    /**
     * Create classification apply settings
     * @return
     * @throws Exception
     */
    protected ApplySettings createApplySettings()
        throws Exception
    {
        //get model and data info.
        ClassificationModelState modelState = (ClassificationModelState)m_state.getStep(StepType.MODEL_STEP);
        FinishState finishState = (FinishState)(m_state.getStep(StepType.FINISH_STEP));

        ClassificationApplySettings applySettings = m_applySettingsFactory.create();
        
        //build cost matrix
        ApplyCostMatrixState costMatrixState = (ApplyCostMatrixState)m_state.getStep(StepType.TARGET_VALUE_STEP);
        // A null name means no cost matrix was picked, and the settings are returned without one.
        String selectedCostMatrix = costMatrixState.getCostMatrixName();
        
        if (selectedCostMatrix != null) {          
            /* 
             * Copy the selected cost matrix under the name given in
             * the finish step and set it into the settings.
             * The copy is removed again when the wizard is cancelled.
             */
            CostMatrix mySelectedCostMatrix = null;
            
            // The selected name is adjusted for loading before the lookup, while the copy's name
            // from the finish step is adjusted for saving.
            mySelectedCostMatrix =
                (CostMatrix) m_state.getJDMConnection().retrieveObject(
                        DMEMetadata.fixObjectNameWhenLoad(selectedCostMatrix),
                        NamedObject.costMatrix);

            // Recording the name here is what later lets cleanUp delete the copy and lets
            // addApplyTargetProbabilityItem add cost columns. The copy is then saved with replace
            // set to true, so an existing object of that name is overwritten.
            m_costMatrixName =
                DMEMetadata.fixObjectNameWhenSave(finishState
                        .getCostMatrixName());

            //store the cost matrix.
            m_state.getJDMConnection().saveObject(m_costMatrixName, mySelectedCostMatrix, true);            
            // The copy is referenced by its quoted name, matching the quoting in cleanUp.
            applySettings.setCostMatrixName("\"" + m_costMatrixName + "\"");
        }
        return applySettings;
    }

	protected void addApplyMultipleScoringItem(ApplySettings applySettings) throws Exception {
        ClassificationApplyOutputOptionState aoState = (ClassificationApplyOutputOptionState) m_state.getStep(StepType.APPLY_OPTION_STEP);
        // Ranked output is added only when top-N or most-probable output is chosen, and both cases
        // use the top-N count.
        if (! aoState.isTopNPredictions() && !aoState.isMostProbable())
            return;

        ModelState modelState = (ModelState) m_state.getStep(StepType.MODEL_STEP);

        ClassificationApplySettings sets = (ClassificationApplySettings) applySettings;
        String modelName = modelState.getSelectedModelName();
        String algoType = DMEMetadata.getInstance().getModelAlgoType(m_state.getConnection(), modelName);

        // Column names are numbered from zero: a count of 3 gives Top_0_Category, Top_1_Category
        // and Top_2_Category, and a count of 0 gives an empty array.
        int numberOfRanks = aoState.getNumberOfTopNPredictions();
        String[] rankColumnNames = new String[numberOfRanks];

        for (int i = 0; i < numberOfRanks; i ++)
            rankColumnNames[i] = "Top_" + i + "_Category";

        // The same name array is passed to every mapByRank call below, with true asking for ranks
        // counted from the top. Decision Tree and Adaptive Bayes Network both add node ids,
        // Generalized Linear Model adds lower and upper probability bounds, and other algorithms
        // add nothing extra.
        if (algoType.compareTo("DECISION_TREE") == 0) {
        	sets.mapByRank(ClassificationApplyContent.nodeId, rankColumnNames, true);
        }
    	else if (algoType.compareTo("ADAPTIVE_BAYES_NETWORK") == 0) {
        	sets.mapByRank(ClassificationApplyContent.nodeId, rankColumnNames, true);
    	} else if (algoType.compareTo("GENERALIZED_LINEAR_MODEL") == 0) {
    		 sets.mapByRank(OraClassificationApplyContent.probabilityLowerBound, rankColumnNames, true);
    		 sets.mapByRank(OraClassificationApplyContent.probabilityUpperBound, rankColumnNames, true);
    	}
        // The predicted category is mapped for every algorithm, after any algorithm-specific
        // content.
        sets.mapByRank(ClassificationApplyContent.predictedCategory,rankColumnNames, true);
	}
    
	protected void addApplyTargetProbabilityItem(ApplySettings applySettings) throws Exception {
        ClassificationApplyOutputOptionState aoState = (ClassificationApplyOutputOptionState) m_state.getStep(StepType.APPLY_OPTION_STEP);
        // Per-category columns are added only when specific predictions were chosen.
        if (!aoState.isSpecificPredictions())
            return;
        
        ModelState modelState = (ModelState) m_state.getStep(StepType.MODEL_STEP);

        ClassificationApplySettings sets = (ClassificationApplySettings) applySettings;
        String modelName = modelState.getSelectedModelName();
        String algoType = DMEMetadata.getInstance().getModelAlgoType(m_state.getConnection(), modelName);

        // Keys are target categories and values are their column name parts, so each key yields
        // its own set of columns.
        HashMap specificObj = aoState.getClassificationTargetPredictionColumns(true);
        Iterator iter = specificObj.keySet().iterator();      
        
        while (iter.hasNext()) {
        	Object key = iter.next();
        	String value = (String) specificObj.get(key);        	
        	// Quotes are stripped because each name is re-wrapped in double quotes below. For
        	// example, a value of "Yes" becomes Yes, giving the probability column "PROB_Yes".
        	value = DM4JStringUtils.trimDoubleQuotes(value);
         	
        	//escape single quotes of string categories for SQL
        	if (key instanceof String) {
        		// Only String categories are escaped for SQL; other keys, such as numbers, are
        		// passed unchanged.
        		key = DM4JStringUtils.escapeSingleQuotesForSQL((String) key);
        	} 
        	        	
        	// Decision Tree gets NODE_ columns and Adaptive Bayes Network gets RULE_ID_ columns,
        	// both mapping node id content. Generalized Linear Model gets PROB_LOWER_ and
        	// PROB_UPPER_ columns.
        	if (algoType.compareTo("DECISION_TREE") == 0) {
        		sets.mapByCategory(ClassificationApplyContent.nodeId, key, "\"" + NODEID_COLUMN_NAME + "_" + value + "\"");
        	}
        	else if (algoType.compareTo("ADAPTIVE_BAYES_NETWORK") == 0) {
        		sets.mapByCategory(ClassificationApplyContent.nodeId, key, "\"" + RULEID_COLUMN_NAME + "_" + value + "\"");
        	} else if (algoType.compareTo("GENERALIZED_LINEAR_MODEL") == 0) {
        		sets.mapByCategory(OraClassificationApplyContent.probabilityLowerBound, key, "\"" + PROB_LOWER_COLUMN_NAME + "_" + value + "\"");
        		sets.mapByCategory(OraClassificationApplyContent.probabilityUpperBound, key, "\"" + PROB_UPPER_COLUMN_NAME + "_" + value + "\"");
        	}
        	
            sets.mapByCategory(ClassificationApplyContent.probability, key, "\"" + PROBABILITY_COLUMN_NAME + "_" + value + "\"");
        	
        	// Cost columns appear only when createApplySettings has already saved a cost matrix
        	// copy in this builder.
        	if (m_costMatrixName != null)
        		sets.mapByCategory(ClassificationApplyContent.cost, key, "\"" + COST_COLUMN_NAME + "_" + value + "\"");
        }
		
	}

    /**
     * Returns null unless the weighted-score indicator is set; otherwise the state's data source
     * generates the matrix on the JDM connection.
     */
    private CostMatrix buildCostMatrix(
        ApplyTargetValueState state)
        throws Exception
    {
        CostMatrix modelCostMatrix = null; 
        boolean costMatrix = 
            state.getWeightedScoreIndicator();
        
        if (costMatrix)
        {
            TargetValueCostMatrixDataSource tcmds = 
            state.getTargetValueCostMatrixDataSource();
                        
            modelCostMatrix = 
                tcmds.generateCostMatrix(m_state.getJDMConnection());
        }
        
        return modelCostMatrix;
    }
}
