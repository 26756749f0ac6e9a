/*
 * Defines a serializable DM4JException subtype that carries only a message, handed straight to the
 * superclass constructor, so callers can catch it as its own type.
 */
package oracle.dmt.dm4j.wizard.validation;

import java.io.Serializable;

import oracle.dmt.dm4j.DM4JException;

public class StateActionException extends DM4JException implements Serializable {

  //----------------------------------------------------------------------------
  //Constructors
  //----------------------------------------------------------------------------
  public StateActionException(String sMessage) {
    super (sMessage);
    
  }
}
