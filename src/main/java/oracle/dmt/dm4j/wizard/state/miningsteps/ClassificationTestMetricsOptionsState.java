/*
 * Holds the wizard's choices for which classification test metrics to produce (confusion matrix,
 * lift, ROC) and how many lift quantiles to use. loadDefault seeds the four fields either from
 * activity-guide options or from fixed defaults, and loadOld then lets the mining loader overwrite
 * them for an existing result. Each setter moves a VALIDATED step back to DIRTY on a real change
 * and mirrors the value into the activity options, when present, so both copies stay in step.
 * validate checks the quantile range and that at least one metric is chosen.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelLiftLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TestMetricsOptionsStateError;

public class ClassificationTestMetricsOptionsState extends WizardStepState
{
    private boolean m_generateTest;
    private boolean m_generateLift;
    private boolean m_generateROC;
    private Integer m_numLiftQuantile; 

    /**
     * Activity options shared with the browser context; null unless the wizard came from the
     * activity guide, and in that case every setter writes through to it.
     */
    private ClassificationTestMetricStepOptions m_options = null;

    
    public ClassificationTestMetricsOptionsState(WizardState wizardState,
                                                 String name,
                                                 StepType step)
    {
        super(wizardState, name, step);
    }

    
    protected void refreshOld() throws Exception
    {
        loadOld();
    }

    
    protected void refreshNew() throws Exception
    {
        loadNew();
    }

    /**
     * Defaults must be loaded first, because buildResultOptions runs afterwards and whatever it
     * sets for this state takes precedence.
     */
    protected void loadOld() throws Exception 
    {
        loadDefault();
        ((ClassificationModelLiftLoader) ((WizardState)getparentWizardState())
          .getMiningLoader()).buildResultOptions(this);
    }

    protected void loadNew() throws Exception 
    {
        loadDefault();
    }      
   
    public boolean preload() throws Exception
    {
        return true;
    }
    
    protected void loadDefault()
    {
        /* if launched from the activity guide, use the options of the activity,
         * otherwise use default values */
        BrowserContext browserContext = getparentWizardState().getBrowserContext();
        
        // On any other launch point m_options keeps its earlier value, which is null after
        // construction, so the fixed defaults below are used.
        if(browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
            m_options = (ClassificationTestMetricStepOptions)browserContext.getOptions();

        if (m_options != null)
        {
            // load activity option settings into state
            m_generateTest = m_options.isGenConfusionMatrix();
            m_generateLift = m_options.isGenLift();
            m_generateROC = m_options.isGenROC();
            m_numLiftQuantile = m_options.getNumLiftQuantiles();
        }
        else
        {
            // Without activity options all three metrics are on and lift uses 10 quantiles, which
            // lies inside the 2 to 100 range that validate accepts.
            m_generateTest = true;
            m_generateLift = true;
            m_generateROC = true;
            m_numLiftQuantile = new Integer(10);
        }
    }

    public void setGenerateTest(boolean generateTest)
    {       
        // Only a real change touches state: a step already DIRTY or not yet validated is left as
        // it is.
        if (m_generateTest != generateTest)
        {
            if(getState() == StepStateType.VALIDATED)
                setState(StepStateType.DIRTY);
            
            m_generateTest = generateTest;
            
            // update activity model
            if( m_options != null )
                m_options.setGenConfusionMatrix(generateTest);            
        }
    }

    public boolean IsGenerateTest()
    {
        return m_generateTest;
    }

    public void setGenerateLift(boolean generateLift)
    {
        if (m_generateLift != generateLift)
        {
            if(getState() == StepStateType.VALIDATED)
                setState(StepStateType.DIRTY);
           
            m_generateLift = generateLift;
            
            // update activity model
            if( m_options != null )
                m_options.setGenLift(generateLift);              
        }
    }

    public boolean IsGenerateLift()
    {
        return m_generateLift;
    }

    public void setGenerateROC(boolean generateROC)
    {
        if (m_generateROC != generateROC)
        {
            if(getState() == StepStateType.VALIDATED)
                setState(StepStateType.DIRTY);
            
            m_generateROC = generateROC;
            
            // update activity model
            if( m_options != null )
                m_options.setGenROC(generateROC);                
        }
    }

    public boolean IsGenerateROC()
    {
        return m_generateROC;
    }

    public void setNumLiftQuantile(Integer numLiftQuantile)
    {
        // A null on either side always counts as a change, even null to null; otherwise compareTo
        // decides, so setting 10 when 10 is stored does nothing.
        if ((m_numLiftQuantile == null || numLiftQuantile == null )||
            m_numLiftQuantile.compareTo(numLiftQuantile) != 0)
        {
            if(getState() == StepStateType.VALIDATED)
                setState(StepStateType.DIRTY);
            
            m_numLiftQuantile = numLiftQuantile;
            
            // update activity model
            if( m_options != null )
                m_options.setNumLiftQuantiles(numLiftQuantile);
        }
    }

    public Integer getNumLiftQuantile()
    {
        return m_numLiftQuantile;
    }

    public boolean postValidate(Vector validations) throws Exception 
    {
        return true;
    }

    public void validate(Vector validations) throws Exception
    {
        // The checks run only when the vector has no errors yet, so earlier failures are not
        // joined by these.
        if(!ValidationUtil.validationsContainsErrors(validations))
        {
            if ( m_numLiftQuantile == null )
            {
                // lift quantile has no value
                String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
                String[] args = new String[1];
                args[0] = ResourceUtilities.getUILabel("ALGO_NB_PAIRWISE_THRESHOLD");
                validations.add(new StateValidation(TestMetricsOptionsStateError.TM_NUM_LIFT_QUANTILE_EMPTY,
                                                    msg,
                                                    args));
            }
            else
            {
                int numLiftQuantile = m_numLiftQuantile.intValue();
                // The bounds are inclusive: 2 and 100 pass, while 1 or 101 add
                // TM_NUM_LIFT_QUANTILE_INVALID.
                if(numLiftQuantile < 2 || numLiftQuantile > 100)
                {
                    validations.add(new StateValidation(TestMetricsOptionsStateError.TM_NUM_LIFT_QUANTILE_INVALID));
                }
            }

            // All three metric flags off leaves nothing to generate, so at least one must be true.
            if ((!IsGenerateLift()) &&
                (!IsGenerateROC()) &&
                (!IsGenerateTest())) 
            {
                validations.add(new StateValidation(TestMetricsOptionsStateError.TM_NUM_NO_OPTION_SELECTED));
            }

            // Reported problems travel only in the validations vector; the step state is set to
            // VALIDATED after these checks.
            setState(StepStateType.VALIDATED);
        }
    }

    /**
     * The same path as a fresh load, so on an activity-guide launch restore reads the activity
     * options again rather than the fixed defaults.
     */
    public void restoreSettingsToDefault() 
    {
        loadDefault();
    }
}
