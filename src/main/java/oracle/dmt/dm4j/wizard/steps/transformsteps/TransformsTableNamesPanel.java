/*
 * Base for dialog panels that collect transform table names. The constructor stores the dialog and
 * FinishState, then calls the subclass's initModel and jbInit in that order. Subclasses route
 * dialog buttons through addOKHelpCancelListeners to their m_parentDialog_actionPerformed.
 * validateTableName adds a StateValidation for a name that is empty, too long, already used, or
 * not a valid unquoted name, and UpperCaseField upper-cases inserted text.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.NameStateError;

public abstract class TransformsTableNamesPanel extends JPanel
{
    /**
     * Limit passed to checkStringLength for the name after any double quotes are removed.
     */
    protected static final int TABLE_NAME_LENGTH_MAX    = 30;
    protected FinishState               m_state;
    protected DM4JDialog                m_parentDialog;
 
    // GUI components.
    protected GridBagLayout             gridBagLayout = new GridBagLayout();
    protected MultiLineLabel            mlblStepDescription = new MultiLineLabel();
    protected JLabel                    lblFiller =  new JLabel();
  
    /**
     * initModel and jbInit are subclass overrides called from this constructor, so they run before
     * the subclass's own field initializers. Any exception is rethrown unchanged.
     */
    public TransformsTableNamesPanel(DM4JDialog parentDialog, FinishState state)
                                     throws Exception
    {
        try
        {
            m_parentDialog = parentDialog;
            m_state = state;
            initModel();
            jbInit();
        }
        catch (Exception e)
        {
            throw e;
        }
    }
    protected abstract void initModel();
    protected abstract void jbInit() throws Exception;
    protected abstract void m_parentDialog_actionPerformed(ActionEvent e) ;
    protected void addOKHelpCancelListeners()
    {
        m_parentDialog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) 
            {
                m_parentDialog_actionPerformed(evt);
            }
        });
    }
  
  
   
    /**
     * Each check is independent, so one name can collect several entries. The double-quote test
     * only decides whether the final identifier check runs. For example, "\"\"" unquotes to an
     * empty string and yields the required-field entry.
     */
    protected void validateTableName( String tableName, Vector validations )
                        throws Exception
    {
        // Is this an SQL-standard quoted string?
        boolean isQuotedTableName = DM4JStringUtils.isDoubleQuotedString(tableName);

        // Pull the double-quotes off if this table name is quoted ...
        String unquotedTableName = tableName;
        if (isQuotedTableName) 
            unquotedTableName = DM4JStringUtils.trimDoubleQuotes(unquotedTableName);

        // Is this string blank?
        if (unquotedTableName.length() == 0)
        {
            // The message template takes the localized field label as its one substitution.
            String stateExceptionMessage = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] substitutionStrings = new String[1];
            substitutionStrings[0] = ResourceUtilities.getUILabel("TRANSFORM_TABLE_NAME");

            validations.add(new StateValidation(NameStateError.DATA_USAGE_VIEW_NAME_EMPTY,
                                                stateExceptionMessage,
                                                substitutionStrings));
        }

        // Check that the entered table name does not exceed its maximum allowable 
        // length.
        if (!ValidationUtil.checkStringLength(unquotedTableName, TABLE_NAME_LENGTH_MAX))
        {
            // Two substitutions: the field label and the length limit, for example 30.
            String stateExceptionMessage = ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
            String[] substitutionStrings = new String[2];
            substitutionStrings[0] = ResourceUtilities.getUILabel("TRANSFORM_TABLE_NAME");
            substitutionStrings[1] = Integer.toString(TABLE_NAME_LENGTH_MAX);

            validations.add(new StateValidation(NameStateError.DATA_USAGE_VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH,
                                                stateExceptionMessage,
                                                substitutionStrings));
        }

        // Check that the entered table name is unique
        if (!ValidationUtil.isTableNameUnique(unquotedTableName,
                                              m_state.getparentWizardState().getConnection()))
        {
            validations.add(new StateValidation(NameStateError.DATA_USAGE_VIEW_NAME_DUPLICATE));
        }

        // Validate the non-quoted table name against its UNQUOTED_DATABASE_OBJECT Definition
        if (!isQuotedTableName)
        {

            if (!ValidationUtil.isValidNonQuotedDBObjectName(unquotedTableName))
            {
                validations.add(new StateValidation(NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME));
            }

        }                     

    }
    /**
     * Replaces the text model with a document that upper-cases every insert, so typed text, pasted
     * text and setText all end up in upper case.
     */
    class UpperCaseField extends JTextField
    {
	public UpperCaseField(int size)
	{
	    super( size);
	}
    
	protected Document createDefaultModel()
	{
	    return new UpperCaseDocument();
	}
    
	class UpperCaseDocument extends PlainDocument
	{
	    public void insertString(int offs, String str, AttributeSet a)
		throws BadLocationException
	    {
		// A null insert is ignored, not passed on.
		if (str == null)
		{
		    return;
		}
		char[] upper = str.toCharArray();
		for (int i = 0; i < upper.length; i++)
		{
		    // Converting one char at a time keeps the length unchanged, so offs and later offsets
		    // stay valid.
		    upper[i] = Character.toUpperCase( upper[i] );
		}
		super.insertString( offs, new String( upper ), a );
	    }
	}
    }
}
