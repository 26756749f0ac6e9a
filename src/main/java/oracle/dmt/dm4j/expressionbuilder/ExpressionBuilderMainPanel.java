/*
 * Builds the Swing panel where a user composes an expression for one table, with a tabbed pane of
 * two trees on the left, an editor, a grid of operator buttons, and a validation area with a
 * Validate button. The context object supplies the schema, the table and the starting text, and
 * its concrete type decides whether a column-name field and the analytic function group appear.
 * Double-clicking or pressing Enter on a tree leaf, or clicking an operator button, inserts text
 * into the editor and returns focus to it. Any edit to the editor marks the expression dirty, and
 * only a validation that the owning dialog reports as successful clears that flag. jbInit loads
 * both trees before it lays anything out.
 */
package oracle.dmt.dm4j.expressionbuilder;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

/**
 * Expression builder main panel.
 */

public class ExpressionBuilderMainPanel extends GriddedPanel {

    /**
     * Source of the schema name, table name and initial expression; its concrete type also selects
     * which optional controls and function groups are built.
     */
    private AbstractExpressionBuilderContext m_ebc = null;

    /**
     * Owning dialog; the Validate button delegates the actual check to its validateExpression
     * method.
     */
    private ExpressionBuilderDialog m_parent = null;

    /**
     * Set to true by every document change in the editor and reset only after a successful
     * validation; callers read it through isExpressionDirty.
     */
    private boolean m_expressionDirty = false;

    // The tab panes...
    private JTabbedPane m_tpExprAssist = new JTabbedPane();

    private JTree m_treeAttributeList = new JTree();

    private JTree m_treeFunctionList = new JTree();

    /**
     * Created only when the context is a ComputeFieldContext, so it stays null for every other
     * context.
     */
    private JTextField m_txtAttributeName = null;

    private JTextArea m_taExpressionEditor = null;

    private JTextArea m_taValidationResults = new JTextArea();

    private JButton m_btnValidate = new JButton();
    /**
     * Sixteen operator buttons that fill the 2 by 8 grid below the editor; each click inserts its
     * own label, padded with one space on each side, at the caret.
     */
    private final JButton[] btnFunctions = new JButton[] {

    new JButton( "<" ), // $NON-NLS-P$
            new JButton( ">" ), // $NON-NLS-P$

            new JButton( "<=" ), // $NON-NLS-P$
            new JButton( ">=" ), // $NON-NLS-P$

            new JButton( "!=" ), // $NON-NLS-P$
            new JButton( "=" ), // $NON-NLS-P$

            new JButton( "Or" ), // $NON-NLS-P$
            new JButton( "And" ), // $NON-NLS-P$

            new JButton( "(" ), // $NON-NLS-P$
            new JButton( ")" ), // $NON-NLS-P$

            new JButton( "||" ), // $NON-NLS-P$

            new JButton( "+" ), // $NON-NLS-P$
            new JButton( "-" ), // $NON-NLS-P$

            new JButton( "*" ), // $NON-NLS-P$
            new JButton( "/" ), // $NON-NLS-P$

            new JButton( "%" ) // $NON-NLS-P$
    };

    /**
     * Any exception from building the layout is printed and swallowed, so the panel can end up
     * partly built.
     */
    public ExpressionBuilderMainPanel(AbstractExpressionBuilderContext ebc, ExpressionBuilderDialog owner) {
        try {
            m_ebc = ebc;
            m_parent = owner;
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the panel in the grid helpers of the parent class, using the local row counter to
     * place each line of controls below the previous one. Both trees are loaded first so that
     * their models exist before they go into scroll panes.
     */
    private void jbInit() throws Exception {
        int row = 0;
        loadAttributeList();
        loadFunctionList();

        JScrollPane spAttributes = new JScrollPane();
        JScrollPane spFunctions = new JScrollPane();
        spAttributes.getViewport().add(m_treeAttributeList);
        spFunctions.getViewport().add(m_treeFunctionList);

        spAttributes.setMinimumSize(new Dimension(250, 50));

        m_tpExprAssist.add(DM4JResourceUtilities.getUIString("EXPBLDR_TAB_ATTRIBUTES"), spAttributes);
        m_tpExprAssist.add(DM4JResourceUtilities.getUIString("EXPBLDR_TAB_FUNCTIONS"), spFunctions);

        // The tabbed pane sits in column 0 and spans the rows used by the controls on its right.
        addFilledComponent(m_tpExprAssist, TOPLABELITEMINSETS, row, 0, 1, 8, GridBagConstraints.BOTH);

        JLabel expressionLabel = new JLabel(DM4JResourceUtilities.getUIString("EXPBLDR_EXPRESSION"));

        // the expression naming text box
        if (m_ebc instanceof ComputeFieldContext) {

            // Add the Expression name text entry.
            String attributeName = ((ComputeFieldContext) m_ebc).getAttributeName();
            m_txtAttributeName = new JTextField(attributeName);

            JLabel nameLabel = new JLabel(DM4JResourceUtilities.getUIString("EXPBLDR_COLUMN_NAME"));
            nameLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("EXPBLDR_COLUMN_NAME"));
            nameLabel.setLabelFor(m_txtAttributeName);

            addFilledComponent(nameLabel, TOPLABELITEMINSETS, row, 1, 1, 1, GridBagConstraints.HORIZONTAL);
            addFilledComponent(m_txtAttributeName, TOPLABELITEMINSETS, row++, 2, 2, 1,
                    GridBagConstraints.HORIZONTAL);
            addFilledComponent(expressionLabel, TOPLABELITEMINSETS, row++, 1, 3, 1,
                    GridBagConstraints.HORIZONTAL);
        } else {
            addFilledComponent(expressionLabel, TOPLABELITEMINSETS, row++, 1, 3, 1,
                    GridBagConstraints.HORIZONTAL);
        }

        // The editor starts with the context's expression; the document listener is added only
        // after construction, so that initial text does not mark the expression dirty.
        m_taExpressionEditor = new JTextArea(m_ebc.getExpression());
        m_taExpressionEditor.setEditable(true);
        m_taExpressionEditor.setLineWrap(true);
        m_taExpressionEditor.setWrapStyleWord(true);

        // All three document events count as edits, so typing, deleting and button or tree inserts
        // all set the dirty flag.
        m_taExpressionEditor.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                setExpressionDirty(true);
            }

            public void insertUpdate(DocumentEvent e) {
                setExpressionDirty(true);
            }

            public void removeUpdate(DocumentEvent e) {
                setExpressionDirty(true);
            }
        });

        JScrollPane spExpression = new JScrollPane();
        spExpression.getViewport().add(m_taExpressionEditor);

        // The editor spans two rows, which is why row then advances by 2 instead of 1.
        addFilledComponent(spExpression, MIDLABELITEMINSETS, row, 1, 4, 2, GridBagConstraints.BOTH);

        row += 2;

        JPanel pnlFunctions = new JPanel();
        GridLayout grid = new GridLayout(2, 8);
        grid.setHgap(2);
        grid.setVgap(2);
        pnlFunctions.setLayout(grid);
        pnlFunctions.setMinimumSize(new Dimension(500, 50));
        pnlFunctions.setPreferredSize(new Dimension(500, 50));
        pnlFunctions.setMaximumSize(new Dimension(500, 50));

        for (int i = 0; i < btnFunctions.length; i++) {
            btnFunctions[i].setMinimumSize(new Dimension(50, 30));
            pnlFunctions.add(btnFunctions[i]);
            // A final copy of i is captured because the listener runs later and reads
            // btnFunctions[pos] at click time.
            final int pos = i;
            btnFunctions[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    int insertPosition = m_taExpressionEditor.getCaretPosition();
                    // For example, clicking "And" with the caret at 5 inserts " And " (5
                    // characters) and moves the caret to 10. Unlike insertText, this path ignores
                    // any selection and inserts at the caret.
                    String textval = " " + btnFunctions[pos].getText() + " "; // $NON-NLS-P$
                    m_taExpressionEditor.insert(textval, insertPosition);
                    m_taExpressionEditor.setCaretPosition(insertPosition + textval.length());
                    m_taExpressionEditor.requestFocus();
                }
            });
        }
        addFilledComponent(pnlFunctions, TOPLABELITEMINSETS, row++, 1, 4, 1, GridBagConstraints.NONE);

        JLabel validationLabel = new JLabel(
                DM4JResourceUtilities.getUIString("EXPBLDR_PANEL_VALIDATION_RESULTS"));
        addFilledComponent(validationLabel, TOPLABELITEMINSETS, row++, 1, 3, 1, GridBagConstraints.HORIZONTAL);

        m_taValidationResults.setEditable(false);
        m_taValidationResults.setLineWrap(true);
        m_taValidationResults.setWrapStyleWord(true);

        JScrollPane spValidation = new JScrollPane();
        spValidation.getViewport().add(m_taValidationResults);

        addFilledComponent(spValidation, MIDLABELITEMINSETS, row, 1, 3, 2, GridBagConstraints.BOTH);

        // The Validate button shares its row with the validation area, in the column to its right.
        addFilledComponent(m_btnValidate, MIDLABELITEMINSETS, row, 4, GridBagConstraints.HORIZONTAL);
        m_btnValidate.setText(DM4JResourceUtilities.getUIString("EXPBLDR_PANEL_VALIDATE"));
        int m_nValidateMnemonic = DM4JResourceUtilities.getUIMnemonic("EXPBLDR_PANEL_VALIDATE");
        m_btnValidate.setMnemonic(m_nValidateMnemonic);

        // The wait cursor is shown during validation. An exception writes its message to the
        // results area and leaves validated false, so the dirty flag stays set; only a true result
        // shows the success message and clears the flag.
        m_btnValidate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                boolean validated = false;
                try {
                    validated = m_parent.validateExpression();
                } catch (Exception e) {
                    setValidationAreaText(e.getLocalizedMessage());
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (validated) {
                    setValidationAreaText(DM4JResourceUtilities.getUIString("EXPBLDR_PANEL_VALIDATE_SUCCESS"));
                    setExpressionDirty(false);
                }
            }
        });

    }

    /**
     * Returns the first-level children of the attribute tree, which are the column names added by
     * loadAttributeList; if loading failed the root has no children and the Vector is empty.
     */
    public Vector getSourceAttributeNames() {
        Vector attributeNames = new Vector();
        DefaultMutableTreeNode tnRoot = (DefaultMutableTreeNode) ((DefaultTreeModel) m_treeAttributeList.getModel())
                .getRoot();
        int childCount = tnRoot.getChildCount();
        for (int i = 0; i < childCount; i++) {
            attributeNames.add((String) ((DefaultMutableTreeNode) tnRoot.getChildAt(i)).getUserObject());
        }
        return attributeNames;
    }

    // ************************************* //
    // *** Utilities ... ***
    // ************************************* //

    private void loadAttributeList() {
        // The visible root is labelled schema.table; each column becomes a leaf directly under it.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new String(m_ebc.getSchemaName() + "."
                + m_ebc.getTableName()));

        // Get Columns for the table.
        Connection dbConn = null;
        try {
            // The connection is obtained here and closed in the finally block below, whatever the
            // outcome of the load.
            dbConn = DM4JConnectionManager.getDbConnection();
            Vector columnInfo = DatabaseMetadata.getColumnNames(dbConn, m_ebc.getSchemaName(),
                    m_ebc.getTableName());
            Enumeration columns = columnInfo.elements();
            // add each column to the root
            while (columns.hasMoreElements()) {
                String column = (String) columns.nextElement();
                root.add(new DefaultMutableTreeNode(column));
            }
            DefaultTreeModel dtm = new DefaultTreeModel(root);
            m_treeAttributeList.setModel(dtm);
            // Enter on a leaf inserts a quoted table-and-column reference followed by a space; for
            // table T and column C the text is "T"."C" and a space. Enter is consumed whenever a
            // row is selected, while other keys go to the default handling.
            KeyAdapter keyListener = new KeyAdapter() {
                public void keyPressed(KeyEvent evt) {
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                        TreePath path = m_treeAttributeList.getSelectionPath();
                        if (path != null) {
                            DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) path
                                    .getLastPathComponent();
                            if (m_treeAttributeList.getModel().isLeaf(theNode)) {
                                Object uobj = theNode.getUserObject();
                                String textval = "\"" + m_ebc.getTableName() + "\"" + "." + '\"' + uobj.toString() // $NON-NLS-P$
                                        + "\"" + " "; // $NON-NLS-P$
                                insertText(m_taExpressionEditor, textval);
                            }
                            evt.consume();
                        }
                    } else {
                        super.keyPressed(evt);
                    }
                }
            };
            m_treeAttributeList.addKeyListener(keyListener);

            MouseAdapter mouseListener = new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // getRowForLocation returns -1 when the press is not on a row, so clicks on
                    // empty space are ignored; only the second press of a double-click inserts the
                    // quoted reference.
                    int selRow = m_treeAttributeList.getRowForLocation(e.getX(), e.getY());

                    TreePath selPath = m_treeAttributeList.getPathForLocation(e.getX(), e.getY());

                    if (selRow != -1) {
                        if (e.getClickCount() == 2) {
                            DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) selPath
                                    .getLastPathComponent();
                            Object uobj = theNode.getUserObject();
                            String textval = "\"" + m_ebc.getTableName() + "\"" + "." + '\"' + uobj.toString() // $NON-NLS-P$
                                    + "\"" + " "; // $NON-NLS-P$
                            insertText(m_taExpressionEditor, textval);
                        }
                    }
                }
            };
            m_treeAttributeList.addMouseListener(mouseListener);

        } catch (Exception sqle) {
            root.removeAllChildren();
            m_treeAttributeList.setModel(new DefaultTreeModel(root));
            String errMsg = DM4JResourceUtilities.getUIString("DMS_CONNECTION_NOCREATE");
            String winTitle = DM4JResourceUtilities.getUIString("APPLICATION_TITLE");
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), errMsg, winTitle, JOptionPane.ERROR_MESSAGE);
        } finally {
            // Errors raised while closing are printed and otherwise ignored.
            try {
                dbConn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The root is hidden, so the function groups appear as the top-level rows of the tab.
     */
    private void loadFunctionList() {
        m_treeFunctionList.setRootVisible(false);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(DM4JResourceUtilities
                .getUIString("EXPBLDR_TAB_FUNCTIONS"));

        // Create all of the Groups...
        DefaultMutableTreeNode oracle_functions = new DefaultMutableTreeNode(DM4JResourceUtilities
                .getUIString("EXPBLDR_TAB_FUNCTIONS_CHARACTER"));

        DefaultMutableTreeNode conversion_functions = new DefaultMutableTreeNode(DM4JResourceUtilities
                .getUIString("EXPBLDR_TAB_FUNCTIONS_CONVERSION"));

        DefaultMutableTreeNode date_functions = new DefaultMutableTreeNode(DM4JResourceUtilities
                .getUIString("EXPBLDR_TAB_FUNCTIONS_DATE"));

        DefaultMutableTreeNode numeric_functions = new DefaultMutableTreeNode(DM4JResourceUtilities
                .getUIString("EXPBLDR_TAB_FUNCTIONS_NUMERIC"));

        DefaultMutableTreeNode analytic_functions = new DefaultMutableTreeNode(DM4JResourceUtilities
                .getUIString("EXPBLDR_TAB_FUNCTIONS_ANALYTICAL"));

        DefaultMutableTreeNode aggregate_functions = new DefaultMutableTreeNode(DM4JResourceUtilities
                .getUIString("EXPBLDR_TAB_FUNCTIONS_AGGREGATE"));

        DefaultMutableTreeNode nullvalue_functions = new DefaultMutableTreeNode(DM4JResourceUtilities
                .getUIString("EXPBLDR_TAB_FUNCTIONS_NVS"));

        root.add(oracle_functions);
        root.add(conversion_functions);
        root.add(date_functions);
        root.add(numeric_functions);
        // A compute-field context gets the analytic group, and every other context gets the
        // aggregate group in the same position.
        if (m_ebc instanceof ComputeFieldContext) {
            root.add(analytic_functions);
        } else {
            root.add(aggregate_functions);
        }
        root.add(nullvalue_functions);

        DefaultTreeModel dtm = new DefaultTreeModel(root);

        // Now Load the Items in the Groups...
        Object item = null;

        loadFunctionTreeNode(oracle_functions, SQLExpressionItemData.getCharacterFunctions());

        loadFunctionTreeNode(conversion_functions, SQLExpressionItemData.getConversionFunctions());

        loadFunctionTreeNode(date_functions, SQLExpressionItemData.getDateFunctions());

        loadFunctionTreeNode(numeric_functions, SQLExpressionItemData.getNumericFunctions());

        // The aggregate group is filled only for an AggregateContext; for any other non-compute
        // context it is still shown, but left empty.
        if (m_ebc instanceof ComputeFieldContext) {
            loadFunctionTreeNode(analytic_functions, SQLExpressionItemData.getAnalyticalFunctions());
        } else if (m_ebc instanceof AggregateContext) {
            loadFunctionTreeNode(aggregate_functions, SQLExpressionItemData.getAggregateFunctions());
        }

        loadFunctionTreeNode(nullvalue_functions, SQLExpressionItemData.getNullValueSubstitutionFunctions());

        // The model is installed only after all groups are filled, so the tree is shown complete
        // in one step.
        m_treeFunctionList.setModel(dtm);

        KeyAdapter keyListener = new KeyAdapter() {
            // Enter on a function leaf inserts that function's template; Enter on a group row
            // toggles it between expanded and collapsed. Enter is consumed whenever a row is
            // selected.
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    TreePath path = m_treeFunctionList.getSelectionPath();
                    if (path != null) {
                        DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                        if (m_treeAttributeList.getModel().isLeaf(theNode)) {
                            Object uobj = theNode.getUserObject();
                            if (uobj instanceof SQLExpressionItemData) {
                                SQLExpressionItemData sql = (SQLExpressionItemData) uobj;
                                String template = getSqlTemplate(sql);
                                insertText(m_taExpressionEditor, template);
                            }
                        } else {
                            if (m_treeFunctionList.isExpanded(path)) {
                                m_treeFunctionList.collapsePath(path);
                            } else {
                                m_treeFunctionList.expandPath(path);
                            }
                        }
                        evt.consume();
                    }
                } else {
                    super.keyPressed(evt);
                }
            }
        };
        m_treeFunctionList.addKeyListener(keyListener);

        // A double-click inserts a template only when the node holds a SQLExpressionItemData;
        // group nodes hold strings, so they are skipped here and left to the tree's default expand
        // and collapse behaviour.
        MouseAdapter mouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int selRow = m_treeFunctionList.getRowForLocation(e.getX(), e.getY());

                TreePath selPath = m_treeFunctionList.getPathForLocation(e.getX(), e.getY());

                if (selRow != -1) {
                    if (e.getClickCount() == 2) {
                        DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
                        Object uobj = theNode.getUserObject();
                        if (uobj instanceof SQLExpressionItemData) {
                            SQLExpressionItemData sql = (SQLExpressionItemData) uobj;
                            String template = getSqlTemplate(sql);
                            insertText(m_taExpressionEditor, template);
                        }
                    }
                }
            }
        };

        m_treeFunctionList.addMouseListener(mouseListener);

    }

    private String getSqlTemplate(SQLExpressionItemData sql) {
        return sql.getTemplate();
    }

    /**
     * If text is selected it is replaced by the template and the caret moves to the end of the new
     * text, for example a selection from 3 to 7 replaced by a 10-character template leaves the
     * caret at 13. Otherwise the template is inserted at the caret, which moves past it. Focus
     * then returns to the editor.
     */
    private void insertText(JTextArea taExpressionEditor2, String template) {
        int caretPos = taExpressionEditor2.getCaretPosition();
        int start = taExpressionEditor2.getSelectionStart();
        int end = taExpressionEditor2.getSelectionEnd();
        if (start < end) {
            taExpressionEditor2.replaceRange(template, start, end);
            caretPos = start + template.length();
            taExpressionEditor2.setCaretPosition(caretPos);
        } else {
            taExpressionEditor2.insert(template, caretPos);
            caretPos += template.length();
            taExpressionEditor2.setCaretPosition(caretPos);
        }

        taExpressionEditor2.requestFocus();

    }

    /**
     * Each element is cast to SQLExpressionItemData, so the Vector must hold only such items; the
     * items themselves become the user objects that the function-tree listeners test for.
     */
    private void loadFunctionTreeNode(DefaultMutableTreeNode item, Vector items) {
        Object o = null;
        Enumeration _enum = items.elements();
        while (_enum.hasMoreElements()) {
            o = (SQLExpressionItemData) _enum.nextElement();
            item.add(new DefaultMutableTreeNode(o));
        }
    } // End loadFunctionTreeNode.

    /**
     * The name field exists only for a compute-field context, so this should be called only in
     * that case.
     */
    public String getAttributeName() {
        return m_txtAttributeName.getText();
    }

    public String getExpression() {
        return m_taExpressionEditor.getText();
    }

    /**
     * Replaces the whole content of the read-only results area; the Validate handler uses it for
     * both error and success messages.
     */
    public void setValidationAreaText(String errMsg) {
        m_taValidationResults.setText(errMsg);
    }

    private void setExpressionDirty(boolean dirty) {
        m_expressionDirty = dirty;
    }

    /**
     * Stays true from the first edit until the next successful validation.
     */
    public boolean isExpressionDirty() {
        return m_expressionDirty;
    }

} // END class ExpressionBuilderMainPanel
