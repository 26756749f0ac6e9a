/*
 * Classifies a validation through three independent boolean flags, set by the subclass
 * constructors or the setters, and reduces them to one of four type strings. getTypeString checks
 * the flags in a fixed order (error, then warning, then informational), so a type with several
 * flags set reports the first that is true, and one with none set reports UNKNOWN. StateValidation
 * stores that string and compares it with ERROR to separate errors from other validations.
 */
package oracle.dmt.dm4j.wizard.validation;

import java.io.Serializable;

/**
 * A DM4J Validation type object.
 *
 */
public class ValidationType implements Serializable {

  //----------------------------------------------------------------------------
  //Static Member Variables
  //----------------------------------------------------------------------------
  public static final String ERROR = "ERROR";
  public static final String WARNING = "WARNING";
  public static final String INFORMATIONAL = "INFORMATIONAL";
  
  public static final String UNKNOWN = "UNKNOWN";
  

  //----------------------------------------------------------------------------
  //Member Variables
  //----------------------------------------------------------------------------
  protected boolean m_error = false;
  /**
   * The flags are not exclusive: no setter or constructor here clears one flag when another is
   * set.
   */
  protected boolean m_warning = false;
  protected boolean m_informational = false;
  
  //----------------------------------------------------------------------------
  //Constructors
  //----------------------------------------------------------------------------
  protected ValidationType() {

  }

  //----------------------------------------------------------------------------
  //Public Methods
  //----------------------------------------------------------------------------
  public boolean isError() {
    return m_error;
  }
  public boolean isWarning() {
    return m_warning;
  }
  
  public boolean isInformational() {
    return m_informational;
  }
  
  public boolean getInformational() {
    return m_informational;
  }  

  public void setInformational(boolean informational) {
      m_informational = informational;
  }    

  public boolean getWarning() {
    return m_warning;
  }  

  public void setWarning(boolean warning) {
      m_warning = warning;
  }    

  public boolean getError() {
    return m_error;
  }

  public void setError(boolean error) {
      m_error = error;
  }      


  /**
   * With m_warning and m_informational both true, the error check fails and WARNING is returned,
   * so INFORMATIONAL is hidden.
   */
  public String getTypeString() {
      
      if (getError()) {
          return ValidationType.ERROR;
          
      } else if (getWarning()) {
          return ValidationType.WARNING;
      } else if (getInformational()) {
          return ValidationType.INFORMATIONAL;
      } else {
          return ValidationType.UNKNOWN;
      }
  }
}
