/*
 * Holds wizard step state for the category discretization page; its load, refresh and validate
 * hooks do nothing, and preload always returns true. Its own work is showing or hiding that page
 * in the parent wizard, with a hide flag that is true by default and fixed at construction.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class CatDiscretizationState extends WizardStepState {
   private boolean m_hidePage = true;
    
   public CatDiscretizationState (WizardState parentState, String pageName,StepType stepType) {
        super(parentState,pageName,stepType);
    }
   
   /**
    * Lets the caller override the hide flag, which the three-argument form leaves true.
    */
   public CatDiscretizationState (WizardState parentState, String pageName,StepType stepType,boolean hidePage) {
        super(parentState,pageName,stepType);
        m_hidePage = hidePage;        
    }

   
    @Override
    protected void refreshNew() throws Exception {
    	
    }

    @Override
    protected void refreshOld() throws Exception {
    	
    }

    @Override
    public boolean preload() throws Exception {
    	return true;
    }
  
    @Override
    protected void loadOld() throws Exception {
    	
    }

    @Override
    protected void loadNew() throws Exception {
    	
    }

    /**
     * Adds nothing, so errorList is left as passed.
     */
    @Override
    public void validate(Vector errorList) throws Exception {
    	
    }
    
    
    // shows or hides the category discretization page of the wizard
    protected void enablePage(boolean enable) {
        DM4JPage page;
        BaseWizard wizard=getparentWizardState().getWizard();
        int pageListSize = wizard.getPageCount();
        Class c=DM4JPage.class; 
        StepType targetTyp;
        StepType pageStepType;
        for (int i = 0; i < pageListSize; i++) {
            WizardPage modelPage =wizard.getPageAt( i);
            // Pages that are not DM4JPage carry no step type and are skipped.
            if (c.isInstance(modelPage)) {
                page =(DM4JPage) modelPage ;
                pageStepType=(StepType) page.getStepType();
                targetTyp=StepType.CAT_DISC_STEP;
                // Every page of this step type is toggled, with enabled and visible always set to
                // the same value.
                if (pageStepType.equals(targetTyp)) {
                    page.setEnabled(enable);
                    page.setVisible( enable);
                }
            }
        }
        
    }
 
}
