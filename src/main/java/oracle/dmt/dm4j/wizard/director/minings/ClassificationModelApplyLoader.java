/*
 * Reads the classification apply settings of an existing apply task back into the wizard's step
 * states, the reverse of what the builder writes. Each build method takes the task and its
 * settings from the base loader and fills one step state. validate then loads the steps and
 * synchronizes them against the data step, showing any errors.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.math.BigDecimal;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.supervised.classification.ClassificationApplySettings;
import javax.datamining.supervised.classification.CostMatrix;

import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyTargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;
import oracle.dmt.jdm.task.apply.OraDataSetApplyTask;

public class ClassificationModelApplyLoader extends ModelApplyLoader
{
    /**
     * @param state The WizardState object, used to get necessary information
     * @param taskName The name of the mining apply task
     */
    public ClassificationModelApplyLoader(WizardState state, String taskName)
    {
        super(state, taskName);
    }

    public void buildApplyOption(
        ClassificationApplyOutputOptionState state)
        throws Exception
    {
        OraDataSetApplyTask task = (OraDataSetApplyTask)getMiningTask();
        ClassificationApplySettings settings = (ClassificationApplySettings)getApplySettings();

        // top/bottom n predictions
        java.lang.Integer it = settings.getRanks();
        // A null rank count means no ranked output was stored. Otherwise the stored count fills
        // both the top-N and bottom-N fields, and isFromTop selects which one applies.
        if (it != null)
        {
            state.setTopNPredictions(settings.isFromTop());
            state.setNumberOfTopNPredictions(it);
            state.setNumberOfBottomNPredictions(it);
        }
        

        // specific predictions
        Object[]  categories = settings.getMappedCategories();
        // Specific predictions are turned on only when at least one category is mapped.
        if ((categories != null) && (categories.length > 0))
        {
        	state.setSpecificPredictions(true);
        	Vector v = new Vector();
        	for (int i=0; i<categories.length; i++)
        	{
        		Object o = categories[i];
                // Numeric categories come back as BigDecimal and are stored as Integer through
                // intValue, which drops any fraction, so 2.7 becomes 2; any other category is cast
                // to String.
                if (o instanceof java.math.BigDecimal)
                        v.add(new Integer(((java.math.BigDecimal)o).intValue()));
                else
                        v.add(((String)o));
        	}
        	state.setListOfSpecificPredictionValues(v);
        }
    }

    public void buildModel(
        ClassificationModelState state)
        throws Exception
    {
     	OraClassificationModel sepModel = (OraClassificationModel)state.getSelectedMiningModel();
    	
    	// With no selected model the priors count stays unset. Otherwise it is the target category
    	// count as text, so three categories give "3".
    	if (sepModel != null) {
    		state.setNumberOfPriors(sepModel.getTargetCategorySet().getSize() +"");
    	}
    }
    
    public void buildCostMatrix(
      ApplyTargetValueState state)
      throws Exception
    {
        // get apply task
        OraDataSetApplyTask task =
            (OraDataSetApplyTask) getMiningTask();
 
        // get apply settings
        ClassificationApplySettings settings =
            (ClassificationApplySettings)getApplySettings();
                     
        String costMatrixName =
            settings.getCostMatrixName();

        // Without a cost matrix name in the settings the state is left unchanged.
        if (costMatrixName != null)
        {
            CostMatrix cmx = null;
            
            cmx = (CostMatrix)
            	m_state.getJDMConnection().retrieveObject(costMatrixName, NamedObject.costMatrix);
            
            // A stored cost matrix turns on the weighted score with a fixed weight of 1.0 and the
            // false-positive option off.
            state.setWeightedScoreIndicator(true);
            state.setFalsePositiveIndicator(false);            
            state.setWeight("1.0");        
                        
            // get target attribute values.             
            TargetValueCostMatrixDataSource tcmds = 
                new TargetValueCostMatrixDataSource(new java.util.Vector(cmx.getCategories()));
            // The data source is built from the matrix's categories and run before the matrix
            // itself is attached to it.
            tcmds.run();
            tcmds.setCostMatrix(cmx);
            state.setTargetValueCostMatrix(tcmds);  
        }
    }
    
    public boolean validate()
	throws Exception
    {
	Vector vValidations = new Vector();
	
	// The model, data, apply-id and option steps are loaded before synchronize checks them with
	// the data step.
	m_state.getStep(StepType.MODEL_STEP).load();
	m_state.getStep(StepType.DATA_STEP).load();
	m_state.getStep(StepType.APPLY_ID_STEP).load();
	m_state.getStep(StepType.APPLY_OPTION_STEP).load();
	ModelTestDataState dataStep = (ModelTestDataState)m_state.getStep(StepType.DATA_STEP);
	
	boolean validated = m_state.synchronize(vValidations, dataStep);
	
	// Validations are shown in a dialog only when they contain errors; the result of synchronize
	// is returned either way.
	if (ValidationUtil.validationsContainsErrors(vValidations))
	{
	    DialogUtilities.displayValidations(vValidations, null, m_state.getDialog());
	}
	
	return validated;
    }

}
