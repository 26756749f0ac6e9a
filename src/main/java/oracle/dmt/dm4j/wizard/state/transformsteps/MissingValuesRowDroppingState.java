/*
 * Copies the per-attribute transformation chosen in the data-usage step's numeric and categorical
 * models into this step's own attribute table, and collects the attributes flagged for dropping.
 * refresh depends on the data-usage step's postValidate having already built those models.
 * getRemovedAttributes returns null until refresh has run once. postValidate is overridden, so the
 * inherited model computation does not run again for this step.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesCategoricalDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesCategoricalStrategyPanel;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesNumericalStrategyPanel;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class MissingValuesRowDroppingState extends MissingValuesDataUsageState
{
    /**
     * Names whose drop flag is YES in either model. The vector is rebuilt on each refresh and is
     * null before the first one.
     */
    Vector m_removedAttributes;
    public MissingValuesRowDroppingState(WizardState wizardState, String strTitle, StepType type)
    {
        super(wizardState, strTitle, type);
    }  
    
    /**
     * Fetches the data-usage step instance that owns the two models, not this subclass instance.
     */
    public MissingValuesDataUsageState getMissingValuesDataUsageState()
    {
        return (MissingValuesDataUsageState)getparentWizardState().getStep(StepType.DATA_USAGE_STEP);
    }
    
    /**
     * Sets VALIDATED only when the vector holds no errors; otherwise the current state is left
     * unchanged.
     */
    public void validate(Vector validations) throws Exception
    {
        if (validations.isEmpty()) {}
        if (!ValidationUtil.validationsContainsErrors(validations))
          setState(StepStateType.VALIDATED);
    }
    
    public boolean postValidate(Vector stateValidations) throws Exception
    {
        return true;
    }
    
    public void refresh()
    {
        MissingValuesDataUsageState mvDataUsageState = getMissingValuesDataUsageState();
        //get attributes and transformation information from first tree
        MissingValuesDataSource missingNumModel = (MissingValuesDataSource)mvDataUsageState.getNumericModel();
        MissingValuesCategoricalDataSource missingCatModel = (MissingValuesCategoricalDataSource)mvDataUsageState.getCategoricModel();
    
        // Every row is first reset to excluded with transformation NONE in column 14, so an
        // attribute with no matching model row keeps NONE.
        int attributesCount = this.getLDSDataSource().getRowCount();
        m_removedAttributes = new Vector();
        for (int i = 0; i < attributesCount; i++)
        {
            //intial: not include (column 0), no transformation (column 14).
        	getLDSDataSource().setData(LDSDataSource.INCLUDE, i, new Boolean(false));
            getLDSDataSource().setData(14, i, MissingValuesNumericalStrategyPanel.NONE);
            
            // A case-insensitive match on "numerical" routes the attribute to the numeric model;
            // any other mining type is looked up in the categorical model.
            if (getLDSDataSource().getMiningType(i).equalsIgnoreCase("numerical"))
            {
                for (int j = 0; j < missingNumModel.getRowCount(); j++)
                {
                	// Names are matched case-insensitively. If several model rows match, the last
                	// one's transformation wins and the name can be added to the removed list more
                	// than once.
                	if (getLDSDataSource().getAttributeName(i).equalsIgnoreCase(missingNumModel.getAttributeName(j)))
                	{
                		// Transformation method.                		
                		getLDSDataSource().setData(14, i, missingNumModel.getTransformation(j));
                		                	
                		// removed attributes
                		String dropAttributeValue = missingNumModel.getDropAttribute(j);
                		// A null drop flag counts as not dropped.
                		if ((dropAttributeValue!=null) && (dropAttributeValue.equalsIgnoreCase(MissingValuesNumericalStrategyPanel.YES)) )                		          		
                		{
                		    m_removedAttributes.add(getLDSDataSource().getAttributeName(i));
                		}   
                	}                	
                }
            }
            else
            {
            	for (int j = 0; j < missingCatModel.getRowCount(); j++)
                {
                	if (getLDSDataSource().getAttributeName(i).equalsIgnoreCase(missingCatModel.getAttributeName(j)))
                	{
                		// Transformation Method.
                		getLDSDataSource().setData(14, i, missingCatModel.getTransformation(j));
                		
                		// removed attributes
                		String dropAttributeValue = missingCatModel.getDropAttribute(j);
                		if ((dropAttributeValue!=null) && (dropAttributeValue.equalsIgnoreCase(MissingValuesCategoricalStrategyPanel.YES)) )                		          		                		                		
                		{
                			m_removedAttributes.add(getLDSDataSource().getAttributeName(i));
                		}
                	}
                }            	
            }
        }
        // The refreshed table is left DIRTY, so it must be validated again before it counts as
        // done.
        setState(StepStateType.DIRTY);
    }
    
    public Vector getRemovedAttributes()
    {
    	return m_removedAttributes;
    }
}
