package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.director.minings.AssociationModelBuildLoader;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Wizard step that owns the association algorithm settings and creates them lazily with fixed
 * defaults.
 */
public class AssociationAlgorithmState extends WizardStepState {

    private AssocAlgorithmState m_assocAlgorithmState;
    // The default values for the algorithm setting
    private Double m_default_minimum_support      = new Double( 0.05 );
    private Double m_default_minimum_confidence   = new Double( 0.10 );
    private Integer m_default_numberOfAttributes   = new Integer( 3 );

   /**
    * Constructor for AssociationAlgorithmState
    * @param parentWizardState referenced WizardState
    * @param curPageName name of the step
    * @param curStepType type of the step
    */
    public AssociationAlgorithmState( WizardState parentWizardState,
                                  String curPageName,StepType curStepType )
    {
      super( parentWizardState, curPageName,curStepType );
    }

    /**
     * getter/setters for current association algorithm
     * @return assocAlgorithmState
     */
    public AssocAlgorithmState getAssociation(){

        // Lazy creation means a caller always gets a settings object, built from the defaults if
        // none was set.
        if (m_assocAlgorithmState==null) {
            loadDefaultASSetting();
        }
        return m_assocAlgorithmState;
    }

    public void setAssociation(AssocAlgorithmState asa) {
        m_assocAlgorithmState=asa;
    }

    //return active attribute count excluding targets
    public int getActiveAttributeCountExcludingTargetsInteger() {
        // The cast assumes the data step of the parent wizard is a ModelDataState; otherwise this
        // throws ClassCastException.
        ModelDataState s= (ModelDataState) getparentWizardState().getStep( StepType.DATA_STEP);
        int  attrCount=s.getActiveAttributeCountExcludingTargets();
        return attrCount ;
    }
    
    //return case count of the data step
    public int getCaseCountInteger()  {
        return ((DataState) getparentWizardState().getStep( StepType.DATA_STEP)).getCaseCount();        
    }    


    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.minings.WizardStepState#refreshNew()
     */
    @Override
    protected void refreshNew() throws Exception {
    	
    }

    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.minings.WizardStepState#refreshOld()
     */
    @Override
    protected void refreshOld() throws Exception {
    	
    }

    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.minings.WizardStepState#loadOld()
     */
    @Override
    protected void loadOld() throws Exception {
        // first build the algorithm setting from the mining loader
        AssociationModelBuildLoader modelLoader=( AssociationModelBuildLoader) ((WizardState) getparentWizardState()).getMiningLoader();
        // The loader may install settings through setAssociation; the getAssociation call
        // afterwards creates defaults only if it did not.
        modelLoader.buildAlgorithmSetting( this );
        getAssociation();
    }

    @Override
    public boolean postValidate(Vector errors) throws Exception {
    	return true;
    }
    
    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.minings.WizardStepState#preload()
     */
    @Override
    public boolean preload() throws Exception {
    	return true;
    }

    /* (non-Javadoc)
     * @see oracle.dmt.dm4j.wizard.state.minings.WizardStepState#loadNew()
     */
    @Override
    protected void loadNew() throws Exception {

        // set up default values
        loadDefaults();

    }

    /**
     * Create the algorithm state object that will contain
     * the panel values.
     */
    protected void loadDefaultASSetting()
    {
       // The rule length flag is passed as true, so the default length of 3 is validated unless
       // the user clears the flag.
       m_assocAlgorithmState = new AssocAlgorithmState( this, m_default_minimum_support,
                                                                m_default_minimum_confidence,
                                                                true,
                                                                m_default_numberOfAttributes
                                                              );

    }

    /**
     * Load the state object with default values
     */
    protected void loadDefaults()
    {
        loadDefaultASSetting();
    }

  /**
   * Validates the input data in the panel referenced by this
   * PanelState.
   *
   * @param errorList a Vector collecting the validation errors
   *
   * @throws Exception any error
   */
  @Override
  public void validate( Vector errorList ) throws Exception
  {

      // Uses the field directly, so it throws NullPointerException if neither load nor
      // getAssociation has run yet.
      m_assocAlgorithmState.validate( errorList );
      // The step becomes VALIDATED only when no errors were collected; otherwise its state is left
      // unchanged.
      if (!ValidationUtil.validationsContainsErrors(errorList))
          setState( StepStateType.VALIDATED );
   
  }
}
