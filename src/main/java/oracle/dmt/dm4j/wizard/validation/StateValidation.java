package oracle.dmt.dm4j.wizard.validation;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JException;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Used to represent a state validation
 */
public class StateValidation  implements Serializable {

  //----------------------------------------------------------------------------
  //Member Variables
  //----------------------------------------------------------------------------
  transient protected ValidationType   m_type = null;
  /**
   * The type flags are transient too, so m_validationType holds the only copy of the type that
   * survives serialization.
   */
  protected   String    m_description;
  
  protected   String       	m_validationType = null;
  protected   String        	m_causeStackTrace = null;
  protected   String			m_causeMessage = null;
  protected   String			m_causeClass = null;
  
  /**
   * Transient, so after deserialization only the captured strings remain; loadCause must run
   * before the object is serialized.
   */
  transient protected Exception   m_cause = null;

  
  //----------------------------------------------------------------------------
  //Constructors
  //----------------------------------------------------------------------------  
  public StateValidation() {

  }
  

  /**
   * Constructs the state validation with a DM4JException cause
   * @param    validationType  a validationType
   * @param    cause           a DM4JException
   * @exception Exception if a problem occurs when constructing the state validation
   */
  public StateValidation(ValidationType validationType, DM4JException cause) throws Exception {
    this(validationType);
    
    m_cause = cause;
    // Copies message, class and stack trace into serializable strings while the live exception is
    // still available.
    loadCause();
  }

  /**
   * Constructs the state validation with an Exception cause
   * @param    validationType  a validationType
   * @param    cause           an Exception
   * @exception Exception if a problem occurs when constructing the state validation
   */
  public StateValidation(ValidationType validationType, Exception cause) throws Exception {
    this(validationType);
    
    m_cause = cause;
    loadCause();
  }

  /**
   * Constructs the state validation with a validationType
   * @param    validationType  a validationType
   * @exception Exception if a problem occurs when constructing the state validation
   */
  public StateValidation(ValidationType validationType) throws Exception {
    
    m_type = validationType;
    // Copies the type string immediately, because m_type is lost on serialization and the static
    // filters read only the string.
    determineValidationType(m_type);
            
    try {
        m_description = ResourceUtilities.getDM4JValidationMessage(m_type);
    } catch (Exception e) {
        throw e;
    }

  }  

  /**
   * Constructs the state validation with a validationType and fields for pattern substitution
   * @param    validationType  a validationType
   * @param    pattern         the pattern to be used for the validation message
   * @param    fields          a String array of fields used to substitute into the pattern
   * @exception Exception if a problem occurs when constructing the state validation
   */

  public StateValidation(ValidationType validationType, String pattern, String[] fields) throws Exception {
    
    m_type = validationType;
    determineValidationType(m_type);

    // m_cause is still null in this constructor, so this call leaves the cause fields null.
    loadCause();

    try {
        // The pattern comes from the caller rather than the resource lookup; for example "{0}
        // missing" with {"name"} gives "name missing".
        m_description = MessageFormat.format(pattern, (Object[])fields);
     } catch (Exception e) {
        throw e;
     }        
  }  

  /**
   * Constructs the state validation with a validationType and fields for pattern substitution
   * @param    validationType  a validationType
   * @param    fields          a String array of fields used to substitute into the pattern
   * @exception Exception if a problem occurs when constructing the state validation
   */
  public StateValidation(ValidationType validationType, String[] fields) throws Exception {
    m_type = validationType;
    determineValidationType(m_type);

    try {
       // Looks the message up by type and then fills in the fields; a null fields array gives the
       // pattern with its placeholders left unfilled.
       m_description = MessageFormat.format(ResourceUtilities.getDM4JValidationMessage(m_type),
                                            (Object[])fields);
     } catch (Exception e) {
        throw e;
     }
  }    

  /**
   * Utility method to get the non-error validations from a vector of state validations.
   * @param    v  A vector of state validations
   * @return   Vector Vector of non-error validations
   */
  public static Vector getWarningValidations(Vector v) {
      // Keeps WARNING, INFORMATIONAL and UNKNOWN entries alike; anything not exactly ERROR counts
      // as a warning. Every element must be a StateValidation or the cast fails.
      Iterator i = v.iterator();
      Vector warnings = new Vector();
      StateValidation vm = null;
      while (i.hasNext()) {
          vm = (StateValidation)i.next();

          // Compares the ERROR constant against the stored string, so a validation whose type
          // string is null throws here rather than being skipped.
          if (ValidationType.ERROR.compareTo(vm.getValidationType()) != 0) {
              warnings.add(vm);
          }
      }

      return warnings;
  }

  /**
   * Utility method to get the first error validation from a vector of state validations.
   * @param    v  A vector of state validations
   * @return   first error validation
   */  
  public static StateValidation getFirstErrorValidation(Vector v) {
      Iterator i = v.iterator();

      StateValidation vm = null;
      while (i.hasNext()) {
          vm = (StateValidation)i.next();

          // Order matters: the earliest ERROR in the vector wins, and null means no errors,
          // including for an empty vector.
          if (ValidationType.ERROR.compareTo(vm.getValidationType()) == 0) {
              return vm;
          }
      }

      return null;
  }

  //----------------------------------------------------------------------------
  //Public Methods
  //----------------------------------------------------------------------------

  /**
   * Gets the state validation's type
   * @return    the validation type 
   */
  public String getValidationType() {
    
    return m_validationType;
  }
  /**
   * Sets the state validation's type
   * @param    validationType       a validation type
   */
  public void setValidationType(String validationType) {
    
    m_validationType  = validationType;
  }


  /**
   * Gets the state validation's description
   * @return    a message
   */
  public String getDescription() {
      return m_description;
  }

  /**
   * Sets the state validation's description
   * @param    description       a message
   */
  public void setDescription(String description) {
    
      m_description = description;
      
  }

  /**
   * Gets the state validation's cause or the empty string "" if a cause is not present
   * @return    a message
   */
  public String getCauseMessage() {
      // Returns "" instead of null, so callers can concatenate without a check.
      String causeMessage = "";
      if (m_causeMessage == null) {
          causeMessage = "";
      } else {
          causeMessage = m_causeMessage;
      }
      
      return causeMessage;
  }  

  /**
   * Sets the state Validation's cause 
   * @param    causeMessage       a message
   */
  public void setCauseMessage(String causeMessage) {
      
      m_causeMessage = causeMessage;
  }

  /**
   * Gets the state validation's class of the cause or the empty string "" if a cause is not present
   * @return    a string
   */
  public String getCauseClass() {
      // Returns "" instead of null; the stored value comes from Class.toString and includes the
      // "class " prefix.
      String causeClass = "";
      if (m_causeClass == null) {
          causeClass = "";
      } else {
          causeClass = m_causeClass;
      }
      
      return causeClass ;
  }  

  /**
   * Sets the state validation's class of the cause
   * @param    causeClass       a string representing the class
   */
  public void setCauseClass(String causeClass) {
      
      m_causeClass = causeClass;
  }

  /**
   * Gets the state validation's cause stack trace lines or the empty string "" if a cause is not present
   * @return    a message
   */
  public String getCauseStackTrace() {
      // Returns "" instead of null when no cause was captured.
      String stackTrace = "";
      
      if (m_causeStackTrace == null) {
          stackTrace = "";
      } else {
          stackTrace = m_causeStackTrace;
      }
      
      return stackTrace;
  }  

  /**
   * Sets the state validation's cause stack trace lines
   * @param    causeStackTrace       a message
   */
  public void setCauseStackTrace(String causeStackTrace) {
      
      m_causeStackTrace = causeStackTrace;
  }


  /**
   * The validationType must not be null, or this throws NullPointerException.
   */
  private void determineValidationType(ValidationType validationType) {
      m_validationType = validationType.getTypeString();
  }  

  private void loadCause() {
      if (m_cause != null) {
          m_causeMessage = m_cause.getMessage();
          // Class.toString produces something like "class java.io.IOException", not the bare name.
          m_causeClass = m_cause.getClass().toString();
            
          // printStackTrace writes the exception header and frames into the buffer, so the stored
          // text repeats the message as well as the trace.
          if (m_cause.getStackTrace() != null) {
              ByteArrayOutputStream baos = new ByteArrayOutputStream();
              // Uses the platform default charset, and baos.toString decodes with the same
              // charset, so the text round-trips.
              PrintStream ps = new PrintStream(baos);
              m_cause.printStackTrace(ps);
              m_causeStackTrace = baos.toString();            
          }
      }
  }


}
