package oracle.dmt.dm4j.wizard.validation;

import java.io.Serializable;

/**
 * Used to represent a state validation as an error type
 *
 */
public abstract class StateErrorType extends ValidationType implements Serializable {

  //----------------------------------------------------------------------------
  //Constructors
  //----------------------------------------------------------------------------
  public StateErrorType() {
    super();
    
    // Only the error flag is set, so getTypeString reports ERROR for every subclass unless a
    // setter changes it later.
    m_error = true;
  }

}
