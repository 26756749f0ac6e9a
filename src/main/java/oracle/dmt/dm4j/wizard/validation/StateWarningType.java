package oracle.dmt.dm4j.wizard.validation;

import java.io.Serializable;

/**
 * Used to represent a state validation as a warning type
 *
 */
public abstract class StateWarningType extends ValidationType implements Serializable {

  //----------------------------------------------------------------------------
  //Constructors
  //----------------------------------------------------------------------------
  public StateWarningType() {
    super();
    
    // Only the warning flag is set, so getTypeString reports WARNING unless the error flag is also
    // turned on.
    m_warning = true;  
  }


}
