package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.TextCaseIdStateError;

/**
 * TextCaseIdState is responsible for handling the data, validation, and
 * deactivation of the Sequence ID step of the Text Transform Wizard.
 *
 *
 */

public class TextCaseIdState extends WizardStepState {

  private Vector m_sequenceAttributesIdx = null;
  /**
   * Reused in place and cleared with setLength(0); an empty buffer means no sequence attribute is
   * chosen.
   */
  private StringBuffer m_sequenceAttribute  = new StringBuffer(0);
  private boolean m_newWizard = true;

   /**
    * Constructor.
    * @param parentWizardState
    * @param name
    * @param type
    */
   public TextCaseIdState(WizardState parentWizardState, String name, StepType type){
        //CONSTRUCTOR
        super(parentWizardState, name, type);
    } // constructor


  /**
   * Gets the in-eligible text sequence attributes from TextDataState
   */
  public Vector getInSequenceAttributes()
  {
    return ((TextDataState)getparentWizardState().
            getStep(StepType.DATA_STEP)).getInEligibleTextSequenceAttributes(false);
  }

  /**
   * set method for m_sequenceAttribute
   * @param sa is the new value of sequence attribute name
   */
  public void setSequenceAttribute(String sa) {
    // Null and an unchanged name are ignored, so neither marks the step DIRTY.
    if (sa != null && !sa.equals(m_sequenceAttribute.toString())) {
      if ( getState() == StepStateType.VALIDATED ) {
        setState(StepStateType.DIRTY);
      }
      m_sequenceAttribute.setLength(0);
      m_sequenceAttribute.append(sa);
    }
  }

  /**
   * get method for m_sequenceAttribute
   */
  public String getSequenceAttribute() {
    // Returns null rather than an empty string when nothing is chosen.
    return m_sequenceAttribute.length() > 0 ? m_sequenceAttribute.toString(): null;
  }

/**
   * The method that gets the column data type of the sequence attribute
   *
   */
  public String getSequenceAttributeDataType() {
    String type = null;
    // Without a chosen attribute no data type lookup is done and null is returned.
    if(m_sequenceAttribute.length() > 0)
      type = getLDSDataSource().getAttributeDataType(
                                m_sequenceAttribute.toString());
    return type;
  }


  /*
   * get input LDS data source from TextDataState
   */
  public LDSDataSource getLDSDataSource() {
    return ((TextDataState)getparentWizardState().
            getStep(StepType.DATA_STEP)).getLDSDataSource();
  }

  /**
   * Refreshes the sequence attribute by loading the step again.
   */
  public void refresh() throws Exception{
    load();
  } //refresh


  /**
   * Nothing to check after validation; always allows moving on.
   */
  public boolean postValidate(Vector errorVector) throws Exception{
      return true;
  }


  protected void loadDefault() {
      m_sequenceAttribute.setLength(0);
      // Fetches the ineligible sequence attributes from the Data step, which builds its LDS data
      // source the first time.
      m_sequenceAttributesIdx = ((TextDataState)getparentWizardState().
              getStep(StepType.DATA_STEP)).getInEligibleTextSequenceAttributes(false);
  }

  /**
   * Loads all of the default values used for initializing the components
   * in this wizard step.
   */
  public void load() throws Exception{
    m_newWizard = true;
    loadDefault();

    // initialize sequenceAttribute
    if (!m_sequenceAttributesIdx.isEmpty()) {
      // the attribute index is stored in a vector, hence retrieve from vector
      String index = (String)m_sequenceAttributesIdx.get(0);
      // Defaults to the first listed attribute; the vector holds row indexes as strings, and
      // column 1 of that row is taken as the attribute name.
      setSequenceAttribute((String)getLDSDataSource().getData(LDSDataSource.NAME, Integer.parseInt(index)));
    }
  } //load

  protected void validateSequenceAttribute(Vector errorVector) throws Exception{
    // Adds a REQUIRED_FIELD error when no sequence attribute is set.
    if (m_sequenceAttribute.length() == 0){
      String validationError = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String label = ResourceUtilities.getUILabel("SEQUENCEID_SEQID_NAME");
      String[] parameter = new String[1];
      parameter[0] = label;
       errorVector.add(new
                StateValidation(TextCaseIdStateError.SEQUENCE_ATTR_EMPTY,
                                validationError, parameter));
      return;
    }
  }


  /* Make sure that the Sequence Attribute column is valid.  This means making
   * sure that it is the right type.
   */
  protected void validateSequenceAttributeType(Vector errorVector) throws Exception {
    String type = getSequenceAttributeDataType();

    // Only NUMBER, LONG and FLOAT pass, compared without case. A null type would throw here, so
    // validate calls this only after the attribute is known to be non-empty.
    if ( !((type.equalsIgnoreCase("NUMBER")) ||
            (type.equalsIgnoreCase("LONG")) || (type.equalsIgnoreCase("FLOAT")))) {
      String validationError = ResourceUtilities.getstateExceptionMessage("NUMERIC_DATA_TYPE_ONLY");
      String[] parameter = new String[1];
      parameter[0] = ResourceUtilities.getUILabel("SEQUENCEID_STEP_NAME");
      errorVector.add(new
          StateValidation(TextCaseIdStateError.
          SEQUENCE_ATTR_INVALID_DATA_TYPE,
          validationError, parameter));
      return;
    }
  }

  /**
   * Validates the step to see that there is enough information to continue
   * to the next step.  Validation logic will have to be overridden for
   * each wizard step.
   */
  public void validate(Vector errorVector) throws Exception{

    validateSequenceAttribute(errorVector);

    // The type check runs only when the attribute check passed, because it needs a chosen
    // attribute.
    if (!ValidationUtil.validationsContainsErrors(errorVector)) {
      validateSequenceAttributeType(errorVector);
    }

    // There is no DIRTY branch here, so a failed validation leaves the state unchanged.
    if (!ValidationUtil.validationsContainsErrors(errorVector)) {
      setState(StepStateType.VALIDATED);
    }


  } //validate

}
