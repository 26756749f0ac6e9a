package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import javax.datamining.NamedObject;

import oracle.dmt.dm4j.wizard.director.minings.FeatureExtractionModelApplyLoader;
import oracle.dmt.dm4j.wizard.state.minings.FeatureExtractionModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;

/**
 * Wizard step state for a feature extraction model: it holds the target attribute name and type,
 * and a count of priors taken from the number of features in the selected model.
 */
public class FeatureExtractionModelState extends ModelState
{
    
    /**
     * Target attribute data type.
     */
    private StringBuffer    m_targetDataType      = new StringBuffer();
    /**
     * Target attribute name.
     */
    private StringBuffer    m_targetAttributeName = new StringBuffer();    
    
    /**
     * Number of Priors.
     */
    protected int m_numberOfPriors = 0;

   
    /**
     * Constructor
     */
    public FeatureExtractionModelState(WizardState theParent, String state, StepType id)
    {
        super(theParent, state, id);
    }
    
    /*
     * Retrieve the model from the JDM object 
     * @see oracle.dmt.dm4j.wizard.state.miningsteps.ModelState#restoreModel()
     */
    public javax.datamining.base.Model restoreModel() throws Exception
    {
        // The selected model name is upper-cased before lookup, so a mixed-case name typed in the
        // wizard still finds the stored object; a name that needs exact-case quoting will not
        // match.
        return (javax.datamining.base.Model)
            ((WizardState)getparentWizardState()).getJDMConnection().retrieveObject(
                getSelectedModelName().toUpperCase(),NamedObject.model);        
    }
    
    /*
     * Get the target attribute data type.
     */
    public String getTargetAttributeDataType()
    {
        return m_targetDataType.toString();
    }    
    /**
     * Set the target attribute data type
     * @param dataType
     */
    public void setTargetAttributeDataType(String dataType)
    {
        // Replaces the buffer rather than editing it. A null argument throws from the StringBuffer
        // constructor.
        m_targetDataType = new StringBuffer(dataType);
    }
    
    /*
     * Get the target attribute name.
     */
    public String getTargetAttributeName()
    {
        return m_targetAttributeName.toString();
    }    
    /**
     * Set the target attribute name
     * @param name
     */
    public void setTargetAttributeName(String name)
    {
        m_targetAttributeName = new StringBuffer(name);
    }
    
    /*
     * Load the old model object from the JDM object as well as
     * JDW related information
     * @see oracle.dmt.dm4j.wizard.state.minings.WizardStepState#loadOld()
     */
    protected void loadOld()
    throws Exception
    {
        super.loadOld();
        
        //Build the wizard based on the old model object
        performLoadOld();
    }
    
    /**
     * Only an apply wizard has a FeatureExtractionModelApplyLoader to build the model from; for
     * any other parent wizard this does nothing, which avoids a ClassCastException on the loader
     * cast.
     */
    protected void performLoadOld()
    throws Exception
    {
        //Build the wizard based on the old model object
        if(FeatureExtractionModelApplyState.class.isInstance((WizardState)getparentWizardState()))
        {
            FeatureExtractionModelApplyLoader loader =    
                (FeatureExtractionModelApplyLoader)((WizardState)getparentWizardState()).getMiningLoader();
            loader.buildModel(this);
        }
    }
    
    /*
     * Load the new model object
     * @see oracle.dmt.dm4j.wizard.state.minings.WizardStepState#loadNew()
     */
    protected void loadNew()
    throws Exception
    {
        super.loadNew();
    }
    
    /*
     * Refresh the old model object from the JDM object as well as
     * JDW related information
     * @see oracle.dmt.dm4j.wizard.state.minings.WizardStepState#refreshOld()
     */
    protected void refreshOld()
    throws Exception
    {
        // Refreshing an existing model rebuilds the wizard from it in the same way as the first
        // load.
        super.refreshOld();
        
        //Refresh the wizard based on the old model object
        performLoadOld();
    }
    
    /*
     * Refresh the new model object
     * @see oracle.dmt.dm4j.wizard.state.minings.WizardStepState#refreshNew()
     */
    protected void refreshNew()
    throws Exception
    {
        super.refreshNew();
    }   
    
    /*
     * Post-validation step to populate the number of Priors
     */
    public boolean postValidate(Vector exceptions)
    throws Exception
    {
        boolean valid = true;
        // If base validation fails, the prior count keeps its last value.
        if(!super.postValidate(exceptions))
            return false;         
        
        OraFeatureExtractionModel model = (OraFeatureExtractionModel)m_miningModel;

        // With no model loaded, the prior count keeps its previous value, which starts at 0.
        if( model != null)
        {
            // The prior count is taken from the number of model features, for example a model with
            // 5 features gives 5.
            m_numberOfPriors = model.getFeatures().size();
        }        
        return valid;
    }
    
    /*
     * Get the number of Priors.
     * @return The number of Priors.
     */
    public String getNumberOfPriors()
    {
        return Integer.toString(m_numberOfPriors );
    }
    /*
     * Get the number of Priors.
     * @return The number of Priors.
     */
    public int getNumberOfPriorsInteger()
    {
        return m_numberOfPriors;
    }
    /**
     * Set the number of Priors
     * @param numberString
     */
    public void setNumberOfPriors(String numberString)
    {
        // Throws NumberFormatException for null or non-numeric text, for example "abc", and the
        // current value then stays unchanged.
        m_numberOfPriors = Integer.parseInt(numberString);
    }
    
}
