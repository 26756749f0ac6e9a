package oracle.dmt.dm4j.querybuilder;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.NameStateError;

/**
 * The state of the create view wizard as it is given from the user.
 */
public class CreateViewState
{
    // maximum length of name
    private final int NAME_LENGTH_MAX = 30;

    // maximum length of comment
    private final int COMMENT_LENGTH_MAX = 4000;

    // database connection - required for validating view against names in use
    // obtained through the constructor
    private Connection m_conn = null;

    // The name of the schema for the wizard from where source tables etc
    // will be drawn.
    private String m_schema = null;

    private boolean m_save = false;

    // The user typed name of the view. This must be valid in the database
    private StringBuffer m_view = new StringBuffer(0);

    // User entered description to describe the view
    private StringBuffer m_comment = new StringBuffer(0);

    /**
     * State of the create view wizard.
     *
     * @param conn
     *          database connection
     *
     */
    public CreateViewState(Connection conn) throws Exception
    {
        m_conn = conn;
        loadDefaults();
    }

    /**
     * Validates the state of the create view wizard.
     * Gets run when the user presses next/OK button in the wizard/dialog.
     *
     * @param errorMessages
     *          messages to be displayed from this method
     *
     */
    public void validate(Vector errorMessages) throws Exception
    {        
        // Every name check runs and may add its own message, so one name can yield several errors.
        validateViewName(errorMessages);
        
        // The comment is checked only when the name produced no errors.
        if (!ValidationUtil.validationsContainsErrors(errorMessages)) {
            validateComment(errorMessages);
           
        }
       
    }

    /**
     * Validate the view comment against the maximum string length allowed.
     *
     * @param errorMessages
     *          messages to be presented via this method
     *
     * @see #m_comment
     */
    private void validateComment(Vector errorMessages) throws Exception
    {
        // is view comment too big
        if (!ValidationUtil.checkStringLength(m_comment.toString(),
                                   COMMENT_LENGTH_MAX))
        {
            
             String message =
             ResourceUtilities.getstateExceptionMessage("FIELD_LENGTH_EXCEEDED");
            // The substitutions fill the message with the field label and the 4000-character
            // limit.
            String[] substitutions = new String[]{ResourceUtilities.getstateExceptionMessage("VIEW_NAME_COMMENT"),
                                                  Integer.toString(COMMENT_LENGTH_MAX)};
            errorMessages.add(
                new StateValidation(
                    NameStateError.VIEW_NAME_COMMENT_EXCEEDS_MAXIMUM_LENGTH,
                    message, substitutions));
        }
       

    }

    /**
     * Validate the view name as follows:
     * <ul>
     *
     * <li>That it is between 1 and NAME_LENGTH_MAX characters</li>
     *
     * <li>That it is not a reserved name.</li>
     *
     * </ul>
     *
     * @param errorMessages
     *          messages to be presented by this method
     *
     * @see #m_view
     *
     */
    private void validateViewName(Vector errorMessages) throws Exception
    {
       

        // is view length 0
        if ( m_view.length() == 0) {
            String message =
                ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] substitutions = 
                new String[]{ResourceUtilities.getUILabel("VIEW_NAME_STEP_NAME")};
            errorMessages.add(
                    new StateValidation(
                                        NameStateError.VIEW_NAME_EMPTY,
                                        message, substitutions));
        }

        // is view name to big
        if ( !ValidationUtil.checkStringLength(m_view.toString(),
                                   NAME_LENGTH_MAX))
        {
            String message =
             ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
            String[] substitutions = 
                new String[]{ResourceUtilities.getUILabel("VIEW_NAME_STEP_NAME"),
                             Integer.toString(NAME_LENGTH_MAX)};
            errorMessages.add(
                new StateValidation(
                    NameStateError.VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH,
                    message, substitutions));
        }

        // is view name too long in bytes in the database
       if (ValidationUtil.isGreater32BytesInDB(m_view.toString(),m_conn))
        {
            String message =
                ResourceUtilities.getstateExceptionMessage("GREATER_THAN_30BYTES");
            String[] substitutions = new String[]{ResourceUtilities.getUILabel("VIEW_NAME_STEP_NAME")};
            errorMessages.add(
                    new StateValidation(NameStateError.VIEW_NAME_GREATER_30BYTES,
                                        message, substitutions));
        }

        // is view name a quoted name
        if (ValidationUtil.containsDoubleQuote(m_view.toString()))
        {
            String message =
                ResourceUtilities.getstateExceptionMessage("CONTAINS_DOUBLE_QUOTES");
            String[] substitutions = new String[]{ResourceUtilities.getUILabel("VIEW_NAME_STEP_NAME")};
            errorMessages.add(
                    new StateValidation(NameStateError.VIEW_NAME_CONTAINS_DOUBLE_QUOTES,
                                        message, substitutions));
        }

        // is view name equal to the "ROWID"
        if (ValidationUtil.isEqualToROWID(m_view.toString()))
        {
            String message =
                    ResourceUtilities.getstateExceptionMessage("EQUALS_ROWID");
            String[] substitutions = new String[]{ResourceUtilities.getUILabel("VIEW_NAME_STEP_NAME")};
            errorMessages.add(new StateValidation(NameStateError.VIEW_NAME_EQUALS_ROWID,
                                                  message, substitutions));
        }

        // is view name a duplicate
        if (!ValidationUtil.isTableNameUnique(m_view.toString(), m_conn))
        {
            errorMessages.add(
                new StateValidation(NameStateError.VIEW_NAME_DUPLICATE));
        }
    }


    
    /**
     * Retrieves the schema for the Wizard to which the new view
     * will be saved.
     *
     * @return schema name
     */
    public String getSchema()
    {
        // Null until loadDefaults runs.
        return m_schema;
    }

    /**
     * Retrieves the name of the view being created by the wizard.
     *
     * @return current view name
     */
    public String getView()
    {
        return m_view.toString();
    }

    /**
     * Retrieves the comment for the view  being created by the wizard.
     *
     * @return current view comment
     */
    public String getComment()
    {
        return m_comment.toString();
    }

    /**
     * Retrieves the save flag for the wizard.
     *
     * @return save
     */
    public boolean getSave()
    {
        return m_save;
    }

   
   

    /**
     * Saves the save flag for the wizard.
     *
     */
    public void setSave(boolean save)
    {
        m_save = save;
    }

    /**
     * Sets the comment for the view.
     *
     * @param comment
     */
    public void setComment(String comment)
    {
        // A null value is ignored and the old comment is kept; an equal value leaves the buffer
        // untouched.
        if (comment != null && !comment.equals(m_comment.toString()))
        {
            m_comment.setLength(0);
            m_comment.append(comment);
        }
      
    }

    /**
     * Sets the name of the view.
     *
     * @param view
     */
    public void setView(String view)
    {
        // Same rule as setComment: null is ignored and an equal value is a no-op.
        if (view != null && !view.equals(m_view.toString()))
        {
            m_view.setLength(0);
            m_view.append(view);
        }
    }

    /**
     * Loads default values for the wizard.
     *
     */
    protected void loadDefaults() throws Exception
    {
       // The schema is the connected user's name, upper-cased.
       m_schema = DM4JConnectionManager.getUser().toUpperCase();

        // Name and comment start empty, so validate reports an empty name until one is set.
        m_view.setLength(0);
       
        m_comment.setLength(0);
        
    }
}
