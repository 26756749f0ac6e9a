package oracle.dmt.dm4j.expressionbuilder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.DM4JCommonConstants;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.sql.PLSQLAnonymousBlock;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.help.CSHManager;
import oracle.help.Help;
import oracle.jdbc.OracleCallableStatement;

/**
 * This class provides a generic container to create/edit an expression.
 */
public class ExpressionBuilderDialog extends JDialog {

    //
    // Member variables.
    //

    /**
	 * The expression builder context.
	 */
    private AbstractExpressionBuilderContext m_ebc = null;

    /**
	 * Boolean to track the state of the dialog.
	 */
    private boolean m_isOk = false;

    /**
	 * The original attribute name (used in a compute expression edition).
	 */
    private String m_origAttribName = null;

    /**
	 * The dialog panel that contains all the UI to create/edit a SQL expression.
	 */
    private ExpressionBuilderMainPanel m_dialogPanel = null;

    //
    // Query strings used to validate the expression for correctness and to
    // detect boundary cases while execution (to get some meaningful error messages).
    //

    private static final String newAttributeQuery = "SELECT {0} AS \"{1}\" FROM \"{2}\".\"{3}\"";

    /**
     * Kept as a field, but formAggregateQuery() builds its own local copy of the same pattern
     * instead.
     */
    private static final String aggregateQuery = "SELECT {0} FROM \"{1}\".\"{2}\"";

    /**
     * The order of placeholders differs from the other patterns: schema and table come first, then
     * the expression as {2}.
     */
    private static final String filter2DQuery = "SELECT * FROM \"{0}\".\"{1}\" WHERE {2}";

    //
    // Constructors
    //

    /**
	 * Constructor.
	 * @param ebContext the context for this expression dialog
	 */
    public ExpressionBuilderDialog(AbstractExpressionBuilderContext ebContext) {

        super(BrowserFrame.getMainFrame(), true);
        try {
            m_ebc = ebContext;

            // Captured before the UI is built so an edited attribute may keep its own name without
            // tripping the duplicate checks later.
            if (m_ebc instanceof ComputeFieldContext) m_origAttribName = ((ComputeFieldContext) ebContext).getAttributeName();

            setTitle(DM4JVersion.getFullBrowserName() + " - " + DM4JResourceUtilities.getUIString("EXPBLDR_TITLE"));
            jbInit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
	 * Initialize the UI. 
	 * @throws Exception
	 */
    private void jbInit() throws Exception {

        this.setSize(new Dimension(735, 532));
        WindowUtils.centerWindow(this);

        m_dialogPanel = new ExpressionBuilderMainPanel(m_ebc, this);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_dialogPanel, BorderLayout.CENTER);

        // prepare panels with buttons
        GriddedPanel buttonPanel = new GriddedPanel();
        JButton okButton = new JButton(DM4JResourceUtilities.getUIString("COMMON_OK"));
        JButton cancelButton = new JButton(DM4JResourceUtilities.getUIString("COMMON_CANCEL"));
        JButton helpButton = new JButton(DM4JResourceUtilities.getUIString("COMMON_HELP"));

        JLabel labelSpacer = new JLabel();
        buttonPanel.addFilledComponent(helpButton, GriddedPanel.DIALOG_BOTTOM_LEFTMOST_BUTTON, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL);
        buttonPanel.addFilledComponent(labelSpacer, GriddedPanel.DIALOG_BOTTOM_MID_BUTTONS, 0, 1, 4, 1, GridBagConstraints.HORIZONTAL);
        buttonPanel.addFilledComponent(okButton, GriddedPanel.DIALOG_BOTTOM_MID_BUTTONS, 0, 5, 1, 1, GridBagConstraints.HORIZONTAL);
        buttonPanel.addFilledComponent(cancelButton, GriddedPanel.DIALOG_BOTTOM_RIGHTMOST_BUTTON, 0, 6, 1, 1, GridBagConstraints.HORIZONTAL);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Handle button actions
        this.getRootPane().setDefaultButton(okButton);
        getRootPane().registerKeyboardAction(new AbstractAction() {

            public void actionPerformed(ActionEvent e) {

                cancel_actionPerformed(e);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                ok_actionPerformed(e);
            }
        });
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                cancel_actionPerformed(e);
            }
        });
        helpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                help_actionPerformed(e);
            }
        });

        // assign the window handler
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {

                // Hiding before dispose matches the OK and Cancel paths; m_isOk keeps its value,
                // so closing the window reads as a cancel.
                ExpressionBuilderDialog.this.setVisible(false);
                ExpressionBuilderDialog.this.dispose();
            }
        });
    }

    /**
	 * Accept user input and set the m_isOk flag to true and return
	 */
    private void ok_actionPerformed(ActionEvent e) {

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Only compute-field contexts have an attribute name to check; the other contexts go
        // straight to the expression check.
        if (m_ebc instanceof ComputeFieldContext) {
            try {
                // Check to make sure that the name of the attribute doesn't have
                // any conflicts with the names of other attributes. ERRORs are
                // reported here.
                if (!validateAttributeName()) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
            } catch (Exception exc) {
                // An exception from the name check is printed and ignored, so the dialog goes on
                // to the expression check as if the name passed.
                exc.printStackTrace();
            }
        }

        // A clean expression is accepted unchecked; only edited text is sent to the database for
        // validation.
        if (m_dialogPanel.isExpressionDirty() == true) {
            boolean isValid = false;
            try {
                // Check to make sure that the expression is valid and also
                // apply other checks to verify whether the expression has any
                // boundary cases.
                if (validateExpression()) {
                    isValid = true;
                }
            } catch (Exception exc) {
                // Database or block errors are shown in the validation area and the dialog stays
                // open.
                m_dialogPanel.setValidationAreaText(exc.getLocalizedMessage());
                showMessage(DM4JResourceUtilities.getUIString("EXPBLDR_ERROR_PARSE"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
            }
            if (isValid == false) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
        }

        // We set m_isOk to true only after the input validation is successful
        m_isOk = true;

        // Close this expression builder dialog.
        setVisible(false);
        dispose();
    }

    /**
	 * This function is invoked when the user clicks on the help button.
	 * @param ae the event
	 */
    protected void help_actionPerformed(ActionEvent ae) {

        Help.registerClientWindow(this);
        String helpSet = "EXPRESSION_EDITOR_DLG";
        CSHManager cshm = BrowserFrame.getCSHManager();
        try {
            cshm.addComponent(this, helpSet, true, false);
            cshm.showTopic(helpSet);
        } catch (Exception e) {
            JOptionPane.showOptionDialog(oracle.dmt.dm4j.browser.BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("COMMON_ERROR_NO_HELP"), DM4JVersion.getFullBrowserName(), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
        }
    }

    /**
	 * This function verifies whether any of the potential pitfalls of a field 
	 * name are present in the field name of the new attribute that the user
	 * has specified.
	 * @return boolean representing whether the validation was successful
	 */
    public boolean validateAttributeName() throws Exception {

        String attribName = getAttributeName();
        String origAttribName = null;
        ComputeFieldContext ebContext;

        if (!(m_ebc instanceof ComputeFieldContext)) {
            throw new Exception("Unexpected usage context.");
        }
        origAttribName = m_origAttribName;
        ebContext = (ComputeFieldContext) m_ebc;

        // A null or empty name is rejected in the else branch below, before any database work.
        if (null != attribName && !(attribName.equalsIgnoreCase(""))) {
            // Check if the schema object name exceeds the maximum possible length.
            if (!ValidationUtil.checkStringLength(attribName, DM4JCommonConstants.ATTRIBUTE_NAME_LENGTH_MAX)) {
                showMessage(DM4JResourceUtilities.getUIString("EXPBLDR_ERROR_ATTRIBUTE_TOOLONG"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Check if the attribute name has one or more double quotes.
            if (ValidationUtil.containsDoubleQuote(attribName)) {
                showMessage(DM4JResourceUtilities.getUIString("EXPBLDR_ERROR_ATTRIBUTE_HASDBLQUOTE"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Check if the attribute name is reserved and is cannot be used by the users. 
            if (ValidationUtil.isEqualToROWID(attribName)) {
                showMessage(DM4JResourceUtilities.getUIString("EXPBLDR_ERROR_ATTRIBUTE_NAME_RESERVED"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                return false;
            }

            Connection conn = null;
            try {
                conn = DM4JConnectionManager.getDbConnection();
                // Check to see if the schema object name grater than 32 in 
                // bytes after conversion into the corresponding database charset.
                if (ValidationUtil.isGreater32BytesInDB(attribName, conn)) {
                    showMessage(DM4JResourceUtilities.getUIString("EXPBLDR_ERROR_ATTRIBUTE_32"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } catch (Exception e) {
                // If the connection or byte check fails, the error is only printed and validation
                // goes on, so the byte limit is then not enforced.
                e.printStackTrace();
            } finally {
                if (null != conn) {
                    try {
                        conn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            ExpressionBuilderMainPanel tmpPanel = m_dialogPanel;

            // Check to see if the attribute name already exists in the list of 
            // attribute names of source attribtues.
            for (Enumeration attrNames = tmpPanel.getSourceAttributeNames().elements(); attrNames.hasMoreElements(); ) {
                String eachAttribName = (String) attrNames.nextElement();

                // The comparison is case sensitive; the name matching origAttribName is skipped so
                // an edit can keep the same name.
                if (attribName.equals(eachAttribName) && !(attribName.equals(origAttribName))) {
                    showMessage(DM4JResourceUtilities.getUIString("EXPBLDR_ERROR_ATTRIBUTE_EXISTS_IN_SOURCE"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

            String definedFieldNames[] = ebContext.getDefinedFieldNames();
            // Fails with NullPointerException when the context was built with null defined field
            // names.
            for (int i = 0; i < definedFieldNames.length; i++) {
                if (attribName.equals(definedFieldNames[i]) && !attribName.equals(origAttribName)) {
                    showMessage(DM4JResourceUtilities.getUIString("EXPBLDR_ERROR_ATTRIBUTE_NOT_UNIQUE"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        } else {
            showMessage(DM4JResourceUtilities.getUIString("EXPBLDR_ERROR_ATTRIBUTE_EMPTY"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * This function verifies the SQL expression that the user has specified
     * in the expression editor for the new compute attribute.
     * @return boolean representing whether the validation was successful
     */
    public boolean validateExpression() throws Exception {

        String expression = getExpression();

        // An empty expression is reported to the user and returns false rather than throwing.
        if (null != expression && !(expression.equalsIgnoreCase(""))) {
            // Prepare the toplevel query
            StringBuffer queryText = new StringBuffer(100);

            // Need to instantiate an ComputeFieldContext type for attribute expression
            // validation and an AggregateContext type for aggregate expression 
            // validation. Otherwise, there is something wrong.
            if (m_ebc instanceof ComputeFieldContext) {
                queryText.append(formNewAttributeQuery());
            } else if (m_ebc instanceof AggregateContext) {
                queryText.append(formAggregateQuery());
            } else if (m_ebc instanceof Filter2DContext) {
                queryText.append(formFilter2DQuery());
            } else {
                throw new Exception("Unexpected ExpressionBuilderContext type encountered");
            }

            // The query is wrapped in an anonymous PL/SQL block whose first parameter returns
            // error text; an empty result means the query parsed and ran.
            StringBuffer[] sqlStatements = { new StringBuffer(queryText.toString()) };
            PLSQLAnonymousBlock plsqlblock = new PLSQLAnonymousBlock(sqlStatements, true);
            String plsql = plsqlblock.getResult();

            Connection conn = null;
            OracleCallableStatement stmt = null;

            try {
                conn = DM4JConnectionManager.getDbConnection();
                stmt = (OracleCallableStatement) conn.prepareCall(plsql);

                stmt.registerOutParameter(1, Types.VARCHAR);
                stmt.execute();

                String errorText = stmt.getString(1);
                // Error text from the block becomes an exception so ok_actionPerformed shows it in
                // the validation area.
                if (null != errorText && errorText.length() > 0) throw new Exception(errorText);
            } catch (SQLException sqle) {
                throw sqle;
            } finally {
                try {
                    if (conn != null) {
                        // Only the connection is closed; the statement is left to be released with
                        // it.
                        conn.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            showMessage(DM4JResourceUtilities.getUIString("EXPBLDR_ERROR_EXPRESSION_EMPTY"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
	 * This function forms a query of the type
	 * 	SELECT <expr> AS <attribute_name> FROM <schema-name>.<table-name>
	 */
    private String formNewAttributeQuery() {

        // Values are inserted as raw text; only the attribute, schema and table names are quoted
        // by the pattern. Example: expression A+B, name X, schema S, table T gives SELECT A+B AS
        // "X" FROM "S"."T".
        String[] replacements = { getExpression(), getAttributeName(), m_ebc.getSchemaName(), m_ebc.getTableName() };

        return MessageFormat.format(newAttributeQuery, replacements);
    }

    /**
	 * This method creates a query of the following fashion
	 *	select <select_clause> from <schema-name>.<table-name> [ group by <group-by-expr> ]
	 *	[ having <having-expr> ]
	 * If either of the expression strings is empty, the corresponding part of
	 * the query gets omitted.
	 */
    private String formAggregateQuery() {

        // Create a query which can accept runtime parameters for the select 
        // clause, schema, and table names.
        String aggregateQuery = "SELECT {0} " + "FROM \"{1}\".\"{2}\"";

        AggregateContext agbContext = (AggregateContext) m_ebc;

        String groupByExpr = null, havingExpr = null;
        // The text being edited comes from the panel; the other part comes from the context, so
        // the full query uses the current edit and the saved counterpart.
        if (agbContext.isGroupBy()) {
            groupByExpr = getExpression();
            havingExpr = agbContext.getHavingExpression();
        } else {
            groupByExpr = agbContext.getGroupByExpression();
            havingExpr = getExpression();
        }

        boolean isGroupBy = false, isHaving = false;
        if (null != groupByExpr && groupByExpr.length() > 0) isGroupBy = true;
        if (null != havingExpr && havingExpr.length() > 0) isHaving = true;

        // Replace the parameters in the query with the actual parameters
        // to derive the actual query that needs to be executed.
        String[] replacements = { agbContext.getSelectClause(), agbContext.getSchemaName(), agbContext.getTableName() };
        String query = MessageFormat.format(aggregateQuery, replacements);

        // GROUP BY is added before HAVING to keep SQL clause order. Example: select COUNT(*),
        // group by C and empty having gives SELECT COUNT(*) FROM "S"."T" GROUP BY C.
        if (isGroupBy) query += " GROUP BY " + groupByExpr;
        if (isHaving) query += " HAVING " + havingExpr;

        return query;
    }

    /**
	 * This function assembles a query for the filter 2D attribute expression in 
	 * order to test the correctness of the expression entered from the user.
	 * @return the filter 2D attribute query
	 */
    private String formFilter2DQuery() {

        Filter2DContext fildEbContext = (Filter2DContext) m_ebc;

        // The expression fills the WHERE clause, so it must be a condition, not a value.
        String[] replacements = { fildEbContext.getSchemaName(), fildEbContext.getTableName(), getExpression() };
        return MessageFormat.format(filter2DQuery, replacements);
    }

    /**
	 * Exit without changing the expression (cancel button is clicked).
	 */
    private void cancel_actionPerformed(ActionEvent e) {

        // We set m_isOk to false here
        m_isOk = false;

        // Close this expression dialog.
        setVisible(false);
        dispose();
    }

    /**
	 * Get the attribute name for this expression.
	 */
    public String getAttributeName() {

        // Read live from the panel, so the value may differ from the name in the context.
        return m_dialogPanel.getAttributeName();
    }

    /**
	 * Get the expression from the text area.
	 * 	- Handles generic ExpressionBuilder dialog
	 * 	- Returns a String with the contents of the expression
	 */
    public String getExpression() {

        return m_dialogPanel.getExpression();
    }

    /**
	 * Did the dialog exit with Ok?
	 * 	- Used after the creation of the generic ExpressionBuilder dialog to 
     *    check whether the dialog was accepted OK and closed or cancelled
	 *  - Returns a boolean
	 */
    public boolean isOk() {

        return m_isOk;
    }

    /**
	 * Simple function to show a dialog box with the specified message, button options,
	 * and display type.
	 * @return the response code of user's action
	 */
    private int showMessage(String message, int option, int messageType) {

        return JOptionPane.showOptionDialog(this, message, DM4JVersion.getFullBrowserName(), option, messageType, null, null, null);
    }
}
