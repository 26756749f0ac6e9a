/*
 * Builds a PL/SQL package named and commented after a transform's base procedure. One constructor
 * takes the name and comment directly and sets the package name from it. The other reads both from
 * the wizard state's name step and does not call setPackageName. Both finish with
 * generateDefaultPackageComment, which puts the base comment into a resource label, caps it at
 * 4000 characters and stores it as the package comment.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

    /*
     * PL/SQL package for a transform, named and commented after the
     * transform's base procedure.
     */

    public class TransformPLSQLPackage extends PLSQLPackage {

    public static String TRANS_PROC_PREFIX = "T";

    /**
     * Longer generated comments are cut to exactly this many characters, so a 4100-character label
     * keeps only its first 4000.
     */
    private final int COMMENT_LENGTH_MAX = 4000;
  
    protected TransformWizardState m_state = null;
    
    protected String m_baseProcedureName = "";
    
    protected String m_baseProcedureComment = "";
    
    public static final String [] STANDARD_EXCEPTION_DEFINITIONS = {
      "object_not_found EXCEPTION;",
      "PRAGMA EXCEPTION_INIT(object_not_found, -00942);"
    };
    
    public static final String [] STANDARD_EXCEPTION_NAMES = {
      "object_not_found"
    };
    

    /*
     * NOTE: Do not use this constructor if you intend to Construct the package,
     *       as this constructor does *not* pull the name and procedure
     *       comment from the Transform State.
     */
    public TransformPLSQLPackage(
                  TransformWizardState state, 
                  String baseProcedureName,
                  String baseProcedureComment) throws Exception {

      super();                        // default package name
      
      m_state                   = state;
      m_baseProcedureName       = baseProcedureName;
      m_baseProcedureComment    = baseProcedureComment;
            
      setPackageName(m_baseProcedureName);
      generateDefaultPackageComment();
    }
 
 // ***************************************************************************
    public TransformPLSQLPackage(TransformWizardState state) throws Exception {

      super();
      
      m_state = state;

      // Name and comment come from the NAME_STEP of the wizard state, and the cast throws
      // ClassCastException if that step is not a ViewNameState.
      ViewNameState m_nameState = 
                (ViewNameState) m_state.getStep(StepType.NAME_STEP);
      m_baseProcedureName = m_nameState.getViewName();
      m_baseProcedureComment = m_nameState.getViewComment();
      
      generateDefaultPackageComment();
    }
    
 // ****************************************************************************
    protected String generateDefaultPackageComment() 
      throws Exception {
      
    // The base comment is the only substitution parameter for the PLSQL_PROCEDURE_COMMENT label.
    String[] replacementParameters =  { m_baseProcedureComment };
    StringBuffer buffer =
        new StringBuffer(
          ResourceUtilities.getUILabelFromResource(
              "PLSQL_PROCEDURE_COMMENT",
              replacementParameters));

    // trim the comment
    if (buffer.length() > COMMENT_LENGTH_MAX)
      buffer.setLength(COMMENT_LENGTH_MAX);
    setPackageComment(buffer.toString());
    return buffer.toString();
  }
  
}
