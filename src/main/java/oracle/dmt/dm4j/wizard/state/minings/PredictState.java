package oracle.dmt.dm4j.wizard.state.minings;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.minings.PredictBuilder;

/**
 * The leaf class for a predict state        
 *  
 */
public class PredictState extends ModelBuildState {
    /**
     * Default model name, returned by getDefaultModelName.
     */
    private static final String DEFAULT_MODEL_NAME = "Predict"; //$NON-NLS-1$


    /**
     * @param context
     * @param connection
     * @param recallFromBrowser
     * @throws Exception 
     */
    public PredictState(BrowserContext context, Connection connection, boolean recallFromBrowser) throws Exception {
        super(context, connection, recallFromBrowser);
    }    

    /**
     * @return Returns the DEFAULT_MODEL_NAME.
     */
    public String getDefaultModelName() {
        return DEFAULT_MODEL_NAME;
    }
    
    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.WizardState#construct()
     */
    public void construct() throws Exception {
        // No loader step: this state never reloads an existing object and always builds fresh
        // steps.
        try {
           //            step list builder 
           this.m_builder = new PredictBuilder(this);
           this.m_builder.construct();               
        } catch (Exception DM4Je){
            throw DM4Je;
        }
    }
}
