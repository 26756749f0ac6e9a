package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * State class for the Normalization step of data mining wizard.
 */

public class NormalizationState extends WizardStepState {   
    
    /**
     * Stored but never read by this class.
     */
    private boolean m_hidePage = true;
    
    //=========================================================================  
    //  Private data members - 
    //=========================================================================   
    
    private boolean m_minMaxSelected = true; // Default 
    /**
     * The two flags are kept mutually exclusive by the setters: exactly one of min-max and z-score
     * is selected.
     */
    private boolean m_zscoreSelected = false; 
        
    //=========================================================================        
    //  Constructors  
    //=========================================================================

    /** Creates a new instance of NormalizationState  */
    
    public NormalizationState(WizardState wizardState, String name, StepType type){
        // The hidePage constructor does not reset these, but the field initializers give the same
        // default: min-max on, z-score off.
        super(wizardState, name, type);
        
        // Default
        this.m_minMaxSelected = true;
        this.m_zscoreSelected = false;
    }
    
    public NormalizationState(WizardState wizardState, String name, StepType type, boolean hidePage){
        super(wizardState, name, type); 
        
        this.m_hidePage = hidePage;
    }
        
    
    //=========================================================================  
    //  Override methods  
    //=========================================================================

    /** refreshNew - method to handle refresh for both New wizard types */

    @Override
    protected void refreshNew() throws Exception{ }
    
    /** refreshOld - method to handle refresh for both Old wizard types */

    @Override
    protected void refreshOld() throws Exception { }
        
    /** OVERRIDE
     * 
     * @return always true
     */
    @Override
    public boolean preload() throws Exception {
        return true;
        
    }
    
    /** loadOld - method to handle loading for both Old wizard types */
    
    @Override
    protected void loadOld() throws Exception { 
        // Old and new wizards load the same way.
        loadNew();
    }

    /** loadNew - method to handle loading for both New wizard types */

    @Override
    protected void loadNew() throws Exception {

        // The step looked up here is not used afterward; loading changes no state in this class.
        WizardStepState algoState=(WizardStepState) 
                this.getparentWizardState().getStep(StepType.ALGORITHM_STEP);     
    
     }

    
    /** 
     * Validation for the normalization settings.
     */    
    @Override
    public void validate(Vector validations) throws Exception{}

    //=========================================================================      
    //  public methods 
    //=========================================================================        

    public void setMinMaxSelected(boolean minMaxSelected)
    {
        // Setting one option clears the other, so passing false selects z-score rather than
        // leaving neither selected.
        this.m_minMaxSelected = minMaxSelected;
        this.m_zscoreSelected = ! minMaxSelected;
    }
    
     public void setZScoreSelected(boolean zScoreSelected)
     {
         this.m_zscoreSelected = zScoreSelected;
         // Mirror of setMinMaxSelected: passing false selects min-max.
         this.m_minMaxSelected = ! zScoreSelected;
     }
     
     
    public boolean isMinMaxSelected()
    {
        return this.m_minMaxSelected;
    }
    
    public boolean isZScoreSelected()
    {
        return this.m_zscoreSelected;
    }
    
    //=========================================================================  
    //  protected methods  
    //=========================================================================         

    /** For enabling or disabling the Normalization page.
     * 
     * @param enableIt boolean value
     * 
     */    
    
    protected void enablePage(boolean enableIt) {
        
        // Matches pages by step type rather than by index, so page order and custom non-DM4J pages
        // do not matter.
        BaseWizard wizard = getparentWizardState().getWizard();
        
        int pageCount = wizard.getPageCount();
        
        DM4JPage dmPage = null;
        String tooltip = null;
        Class dmPageClass = DM4JPage.class;
        
        // Every matching page is updated, not just the first one found.
        for (int i=0; i < pageCount; i++){
            WizardPage page = wizard.getPageAt(i);
            
            // Is this a DM4J page or a custom app page?
            
            if (dmPageClass.isInstance(page)){ 
                dmPage = (DM4JPage) page;
                
                StepType stepType = (StepType) dmPage.getStepType();
              
                // Is it the Normalization page?
                
                if (stepType.equals(StepType.NORMALIZATION_STEP)) {
                    // Enabled and visible always change together, so a disabled page is also
                    // hidden.
                    dmPage.setEnabled(enableIt);
                    dmPage.setVisible(enableIt);
                }
                  
            }          
          
        }

    } 

    
}
