package oracle.dmt.dm4j.sqlworksheet;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.IconManager;

/**
 * This is the main panel for the SQL Worksheet.
 * Initializes the toolbar buttons and other UI
 **/
public class SqlEditorMainPanel extends JPanel {
    /**
     * Card names for the result panel's CardLayout; each must match the name used in add and in
     * show.
     */
    private static final String RESULT_PANEL_DATA = "Data";
    private static final String RESULT_PANEL_EXPLAIN = "Explain";
    private static final String RESULT_PANEL_TEXT = "Text";

    
    BorderLayout borderLayout1 = new BorderLayout();
    JSplitPane   spMain = new JSplitPane();
    JPanel       northPanel = new JPanel();
    JPanel       southPane = new JPanel(); // A panel with a CardLayout, holding different results like text or tables or plans
    JPanel       southDataPanel = new JPanel(); //panel containing the table
    JPanel       southTextPanel = new JPanel(); //panel containing the text area
    JEditorPane  textPanelArea = new JEditorPane(); // panel containing the text of the query result
    JScrollPane  spTextPanelArea= new JScrollPane(textPanelArea,
                                                  ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
    JPanel       southPlanPanel = new JPanel(); // panel for the explain plan
    BorderLayout borderLayout2 = new BorderLayout();
    /**
     * getParent is still null while fields are set up, so the toolbar always gets a null frame.
     */
    Toolbar  toolBar = new Toolbar((JFrame)this.getParent());
    JEditorPane  taSql = new JEditorPane();
    JScrollPane  spSql = new JScrollPane(taSql,
                                         ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                         ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
    JTable       tblResults = new JTable();
    JScrollPane  spResults = new JScrollPane(tblResults,
                                             ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                             ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    BorderLayout southDataLayout = new BorderLayout();//contains the table and the nav. bar.
    BorderLayout southTextLayout = new BorderLayout();//contains the JEditorPane.
    BorderLayout southPlanLayout = new BorderLayout();
    DM4JToolButton btnExecute = null;
    DM4JToolButton btnHistory = null;
    Border northBorder = BorderFactory.createTitledBorder(DM4JResourceUtilities.getUIString("SQLW_EDITOR_ENTER"));
    Border southDataBorder = BorderFactory.createTitledBorder(DM4JResourceUtilities.getUIString("SQLW_RESULTS_RESULTS"));
    Border southTextBorder = BorderFactory.createTitledBorder(DM4JResourceUtilities.getUIString("SQLW_RESULTS_RESULTS"));
    Border southPlanBorder = BorderFactory.createTitledBorder(DM4JResourceUtilities.getUIString("SQLW_RESULTS_EXPLAIN"));
    DefaultResultSetNavigationBar navBar = new DefaultResultSetNavigationBar();

    // i18n_ok_nolocalization_required
    ResultSetTableModel _dataModel = null;
    private SqlEditor _editor = null;

    //Construct the panel
    public SqlEditorMainPanel(SqlEditor editor)
    {
        try {
            _editor = editor;
            jbInit();
            postInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    //Enables/disables the components on this panel.
    public void setEnabled(boolean enable)
    {
        // Toolbar buttons and editing follow the panel state, so the buttons must exist before
        // this is called.
        super.setEnabled(enable);
        btnExecute.setEnabled(enable);
        btnHistory.setEnabled(enable);
        // enable/disable editable state
        taSql.setEditable(enable);
    }

    //Component initialization
    private void jbInit() throws Exception
    {

        setLayout(borderLayout1);
        spMain.setOrientation(JSplitPane.VERTICAL_SPLIT);
        northPanel.setBorder(northBorder);
        southDataPanel.setBorder(southDataBorder);
        southDataPanel.setLayout(southDataLayout);
        southTextPanel.setBorder(southTextBorder);
        southTextPanel.setLayout(southTextLayout);
        southPlanPanel.setBorder(southPlanBorder);
        southPlanPanel.setLayout(southPlanLayout);

        // use the current font at size 13 for the SQL statement
        Font current = taSql.getFont();
        // Keeps the editor's current font name and style and changes only the size to 13.
        Font sqlFont = new Font(current.getName(), current.getStyle(), 13);
        taSql.setFont(sqlFont);
        // empty members
        taSql.setText("");
        textPanelArea.setText("");
        
        btnHistory = new DM4JToolButton( new ToggleAction("History",IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/history.gif")));
        btnExecute = new DM4JToolButton( new ToggleAction("Execute",IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/run.gif")));
        

        //button Execute
        toolBar.add(btnExecute, null);
        //button History
        toolBar.add(btnHistory, null);
        
        btnHistory.addActionListener(new ActionListener()
                                     {
                public void actionPerformed(ActionEvent e)
                {
                    _editor.doHistoryList();
                }
            });

        btnExecute.addActionListener(new ActionListener()
                                     {
                public void actionPerformed(ActionEvent e)
                {
                    _editor.executeSql();
                }
            });

        northPanel.setLayout(borderLayout2);
        northPanel.add(toolBar, BorderLayout.NORTH);
        northPanel.add(spSql, BorderLayout.CENTER);
        northPanel.setPreferredSize(new Dimension(200, 200));
        spMain.setLeftComponent(northPanel);

        //South pane. Group data and results
        southPane.setLayout(new CardLayout());
        southPane.add(RESULT_PANEL_DATA, southDataPanel);
        southDataPanel.add(navBar,BorderLayout.NORTH);
        southDataPanel.add(spResults, BorderLayout.CENTER);
        southPane.add(RESULT_PANEL_EXPLAIN, southPlanPanel);
        southPane.add(RESULT_PANEL_TEXT, southTextPanel);
        southTextPanel.add(spTextPanelArea, BorderLayout.CENTER);
        spMain.setRightComponent(southPane);
        
        //force revalidation of the split panes
        spMain.revalidate();
        // Split at 150 pixels; the north panel asks for a preferred height of 200.
        spMain.setDividerLocation(150);
        this.add(spMain, BorderLayout.CENTER);

        // Columns keep their own width and the results scroll sideways instead of being squeezed.
        tblResults.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    private void postInit() throws Exception
    {
        // tool tips for the toolbar buttons
        btnHistory.setToolTipText( DM4JResourceUtilities.getUIString("SQLW_MENU_FILE_HISTORY") );
        btnExecute.setToolTipText( DM4JResourceUtilities.getUIString("SQLW_MENU_FILE_EXECUTE") );

        tblResults.getSelectionModel().addListSelectionListener(new ListSelectionListener()
                                                                {
                public void valueChanged(ListSelectionEvent e)
                {
                }
            });
    }

    /**
     * Returns the SQL statement from the text area.
     * If there is a text selected, then only return this text.
     * Otherwise, returns the full text.
     */
    public String getSqlStatement()
    {
        String text = null;
        // A selection takes priority, so only the highlighted part of the editor is run.
        String selText = taSql.getSelectedText();

        // is there a text selection ?
        if (null != selText)
        {
            text = selText;
        }
        else
        {
            text = taSql.getText();
        }
        //trap any NPEs
        if(text == null){
          return text;
        }
        // Surrounding whitespace is trimmed before the carriage returns are removed, so
        // "\r\nSELECT 1\r\n" becomes "SELECT 1".
        return _stripCarriageReturns(text.trim());
    }

    /** Returns a copy of the text with carriage returns being removed
     * @param text the given text (may be null)
     * @return a copy of the text with carriage returns being removed
     */
    private String _stripCarriageReturns(String text)
    {
        // tolerate null strings
        if (text == null) return null;
        StringBuffer sb = new StringBuffer(text.length());
        char ch2replace = '\r';
        char[] chars = text.toCharArray();
        for (int i = 0;i < chars.length;++i)
        {
            // Only '\r' is dropped; '\n' stays, so CRLF line ends become LF.
            if (chars[i] != ch2replace)
                sb.append(chars[i]);
        }
        return sb.toString();
    }
    public void setSqlStatement(String query)
    {
        taSql.setText(query);
    }

    /** Sets the result of a statement: either a row count / message text or a result set.
     */
    public final void setResultSet(ResultSet result, final String rowCount,
                                   final boolean showRowCount, final Connection conn, final String sql)
    {
        // The earlier model is closed first so its statement and result set are released before
        // anything new is shown.
        _closeTableModel();
        // A null result set means a row count or message is shown in the text panel instead of a
        // table.
        if (result == null) // just rowCount is set?
        {
            _setResultSetText(rowCount, showRowCount);
        }
        else
        {
            _setResultSetData(result, sql);
        }
    }

    /** Displays the given resultset inside the data panel
     */
    private final void _setResultSetData(ResultSet resultSet, String sql)
    {
        int cacheSize = 10;
        Object cacheRSCompleted = null;
        Object cacheRSCache = null;

        try
        {
            // The navigation bar is passed to the model, which may read rows as the user pages; a
            // SQL error here is shown as text.
            _dataModel = new ResultSetTableModel(resultSet, sql, navBar);
            tblResults.setModel(_dataModel);
            _showResultPane(RESULT_PANEL_DATA);
        }
        catch (SQLException ex)
        {
            _setResultSetText(ex.getMessage(),false);
        }
    }
    
    /** Closes the last opened ResultSetTableModel, to close the Statement/Resultset */
    private void _closeTableModel()
    {
        // Nulled after closing so a second call does nothing.
        if (null != _dataModel)
        {
            _dataModel.close();
            _dataModel = null;
        }
    }
    
    /** Displays the given string or rowCount inside the text panel
    */
    private final void _setResultSetText(String stringOrRowCount, boolean showRowCount)
    {
        if (showRowCount)
        {
            String output = "";
            // Both "0" and "-1" show the plain completed text; "1" uses the singular text; any
            // other count follows the rows label.
            if (stringOrRowCount.equals("0") || stringOrRowCount.equals("-1"))
                output = DM4JResourceUtilities.getUIString("SQLW_RESULTS_COMPLETED");
            else if (stringOrRowCount.equals("1"))
                output = DM4JResourceUtilities.getUIString("SQLW_RESULTS_ONEROW");
            else
                output = DM4JResourceUtilities.getUIString("SQLW_RESULTS_ROWS") + " " + stringOrRowCount;
            // The text pane is made editable only for setText and then locked again, so the user
            // cannot edit results.
            textPanelArea.setEditable(true);
            textPanelArea.setText( output );
            textPanelArea.setEditable(false);
        }
        else
        {
            textPanelArea.setEditable(true);
            textPanelArea.setText( stringOrRowCount );
            textPanelArea.setEditable(false);
        }
        _showResultPane(RESULT_PANEL_TEXT);
    }

    /**
     * Explain plan display; currently does nothing.
     */
    public final void explainPlan(Connection conn, String explPlan)
    {
        // TODO add explain support
    }
    /**
     * Brings the wanted panel to front
     *
     * @param resultsPanel - from which panel (defined as static Strings) 's results should show?
     */
    private void _showResultPane(String resultsPanel)
    {
        ((CardLayout)southPane.getLayout()).show(southPane,resultsPanel);
    }
}
