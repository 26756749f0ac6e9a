package oracle.dmt.dm4j.wizard.validation;

import java.io.Serializable;

/**
 * Used to represent a state validation as an informational type
 *
 */
public abstract class StateInformationalType extends ValidationType implements Serializable {

  //----------------------------------------------------------------------------
  //Constructors
  //----------------------------------------------------------------------------
  public StateInformationalType() {
    super();
    
    // Leaves the error and warning flags false, so getTypeString falls through to INFORMATIONAL
    // for subclasses.
    m_informational = true;  
  }

}
