package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.steps.SampleStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.SampleSettingsStateError;

/**
 * This class collects options that are common to all Sample
 * steps.
 */
public abstract class BaseSampleSettingsState extends WizardStepState {
   /*
    * The random number seed to use
    * for generating the samples.
    * Its default value is 12345.
    */
   protected Integer m_randomSeed = new Integer("12345");

   /*
    * The sample node options associated with this step.
    */
   protected SampleStepOptions m_options = null;
   
   /**
    * Creates a new WizardStepState.
    * @param parent the parent wizard
    * @param label the label for the step
    * @param type the value of StepType for the step
    */
   public BaseSampleSettingsState(WizardState parent, String label, StepType type) {
      super(parent, label, type);
      BrowserContext context = parent.getBrowserContext();
      if (context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
         if (context.getOptions() instanceof SampleStepOptions)
            m_options = (SampleStepOptions) context.getOptions();
      }

      if (m_options != null) {
         m_randomSeed = m_options.getRandomSeed();
      }
   }

   /**
    * Validates the random number seed value and if invalid adds
    * a StateValidation to the vector.
    * @param errorList a list of errors generated during validation
    * @throws Exception if an error occurs during validation
    */
   protected void validateRandomSeed(Vector errorList) throws Exception {      
      // A missing seed and a seed that is zero or negative each add their own error; a valid seed
      // adds nothing.
      if (m_randomSeed == null) {
         String msg = ResourceUtilities.getstateExceptionMessage
              ("REQUIRED_FIELD");            
         String[] varArgs = { ResourceUtilities.getUILabel( 
             "SAMPLE_SETTINGS_RANDOM_NUMBER_SEED")
         };
         errorList.add(new StateValidation(SampleSettingsStateError.REQUIRED_FIELD, msg, varArgs));
      } else if (m_randomSeed.intValue() <= 0) {
         String msg = ResourceUtilities.getstateExceptionMessage
              ("POSITIVE_INTEGER");
         String[] varArgs = { ResourceUtilities.getUILabel(
              "SAMPLE_SETTINGS_RANDOM_NUMBER_SEED")
         };
         errorList.add(new StateValidation(SampleSettingsStateError.POSITIVE_INTEGER, msg, varArgs));
      }
   }
      
   /**
    * Sets the random number seed to be used for generating the
    * samples.
    * @param seed the seed as an Integer
    */
   public void setRandomSeed(Integer seed) {
      // Only a real change, including to or from null, updates the shared options and marks the
      // step loaded, so setting the same value keeps the step's state.
      if ((m_randomSeed == null) ||
          (seed == null) ||
          (m_randomSeed.compareTo(seed) != 0)) {
          m_randomSeed = seed;
          if (m_options != null)
            m_options.setRandomSeed(m_randomSeed);
          setState(StepStateType.LOADED);
      }
   }

   /**
    * Gets the random number seed value, which may be null.
    * @return the random number seed
    */
   public Integer getRandomSeed() {
      return m_randomSeed;
   }
   
   /**
    * Performs any loading of default values
    * for the step.
    */
   protected void loadDefaults() {
      // Defaults apply only without shared options, so a seed that came from the activity guide is
      // never overwritten.
      if (m_options == null) {
         m_randomSeed = new Integer("12345");
         if (m_options != null)
           m_options.setRandomSeed(m_randomSeed);
      }
   }

   /**
    * Validates the state of the step.
    * @param errorList the list of errors generated during validation
    * @throws Exception if an error occurs when validating
    */
   public void validate(Vector errorList) throws Exception {
      validateRandomSeed(errorList);
   }
}
