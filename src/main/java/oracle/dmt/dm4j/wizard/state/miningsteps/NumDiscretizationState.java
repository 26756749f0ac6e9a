package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * State class for the numerical discretization step of data mining wizard.
 */

public class NumDiscretizationState extends WizardStepState {   
    
    /**
     * Stored but never read by this class.
     */
    private boolean m_hidePage = true;
           
    //=========================================================================        
    //  Constructors  
    //=========================================================================

    /**
     * Creates a new instance of NumDiscretizationState 
     */
    
    public NumDiscretizationState(WizardState wizardState, String name, StepType type){
        super(wizardState, name, type);
    }
    
    public NumDiscretizationState(WizardState wizardState, String name, StepType type, boolean hidePage){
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
    
    }

    /** loadNew - method to handle loading for both New wizard types */

    @Override
    protected void loadNew() throws Exception {
  }

    
    /** 
     * Validation for the numerical discretization settings.
     */    
    @Override
    public void validate(Vector validations) throws Exception{}
   
    //=========================================================================  
    //  protected methods  
    //=========================================================================         
    
    /** For enabling or disabling the numerical discretization page.
     * 
     * @param enableIt boolean value
     * 
     */    
    
    protected void enablePage(boolean enableIt) {
        
        // Finds the numerical discretization page by its step type, skipping pages that are not
        // DM4J pages.
        BaseWizard wizard = getparentWizardState().getWizard();
        
        int pageCount = wizard.getPageCount();
        
        DM4JPage dmPage = null;
        String tooltip = null;
        Class dmPageClass = DM4JPage.class;
        
        for (int i=0; i < pageCount; i++){
            WizardPage page = wizard.getPageAt(i);
            
            // Is this a DM4J page or a custom app page?
            
            if (dmPageClass.isInstance(page)){ 
                dmPage = (DM4JPage) page;
                
                StepType stepType = (StepType) dmPage.getStepType();
              
                // Is it the numerical discretization page?
                
                if (stepType.equals(StepType.NUM_DISC_STEP)) {
                    // A disabled page is also hidden; both flags always follow enableIt.
                    dmPage.setEnabled(enableIt);
                    dmPage.setVisible(enableIt);
                }
                  
            }          
          
        }

    } 

    
}
