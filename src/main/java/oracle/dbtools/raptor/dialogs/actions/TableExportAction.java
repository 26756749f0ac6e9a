/*
 * Exports rows from a database object or a result table to a file or the clipboard in a chosen
 * format. Both entry points fill the shared fields (statement, connection name, binds, export
 * name) and then call scrubColList and showPanels. launch() starts from the selected database
 * object; launchDlg() starts from values given by setTable, setSql or setConn. scrubColList
 * rewrites the statement so that only exportable columns are selected. showPanels opens a
 * Format/Columns/Where dialog. actionPerformed then reads those panels, opens the output and runs
 * the formatter. The static flag is set when panels are shown and cleared by clearData.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.dialogs.export.ColumnPanel;
import oracle.dbtools.raptor.dialogs.export.ExportFormatPanel;
import oracle.dbtools.raptor.dialogs.export.PredicatePanel;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.dbtools.raptor.format.ResultsFormatter;
import oracle.dbtools.raptor.format.SQLFormatterWrapper;
import oracle.dbtools.raptor.format.ui.TableFormatterWrapper;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Ide;
import oracle.ide.controls.tree.TreeCellCheckedEvent;
import oracle.ide.controls.tree.TreeCellCheckedListener;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Holds per-launch state in instance fields, so calls must follow the order: set inputs, launch or
 * launchDlg, dialog, clearData.
 */
public class TableExportAction extends AbstractMenuAction implements ActionListener, ChangeListener {
    /**
     * Formatter type key looked up in FormatRegistry; set by setArgs before a menu launch.
     */
    private String _format;
    private ColumnPanel _cols;
    private PredicatePanel _predicate;
    private ExportFormatPanel _formatPanel;
    private JMenu _menu;
    /**
     * Working statement, rewritten in stages: base query, then the scrubbed column list, then an
     * outer wrapper in launchDlg; empty means nothing exportable.
     */
    private String _sql;
    private Connection _conn = null;
    private String _connName;
    private String _name;
    private String _schema;
    private String _tName;
    /**
     * Suffix of the form " from (...)" that the preview code appends to "select <columns>" to
     * rebuild the Where tab query.
     */
    private String _from;
    /**
     * Positional binds; wherever both bind forms are set and the code checks both, this list is
     * checked first.
     */
    private List _bindList = null;
    private Map _bindMap = null;
    private JTable _table;
    private JEWTDialog dlg;
    /**
     * Static, so it is shared by every instance.
     */
    private static boolean isExportInProgress=false;
    /**
     * Starts true until launch or launchDlg asks Connections about the current connection.
     */
    private boolean _isOracle=true;
    private boolean _isTimesTen=false;

    public TableExportAction()
    {
    }
    
    /**
     * Resets the per-launch inputs so the next launch starts fresh; _predicate, _formatPanel,
     * _menu and the two dialect flags are kept.
     */
    private void clearData()
    {
       _format= null;
        _cols=null;
        _sql= null;
        _conn= null;
        _connName= null;
        _name= null;
        _schema= null;
        _tName= null;
        _from= null;
        _bindList = null;
        _bindMap = null;
        _table= null;
        setDBObject(null);
        setContext(null);
        isExportInProgress=false;
    }

    /**
     * Builds a select-all statement for the selected database object. Oracle and TimesTen use a
     * plain subquery, and other databases alias the derived table as t. Example: schema HR and
     * table EMP on Oracle give "select * from (select * from HR.EMP)", with any quoting applied by
     * addQuotes.
     */
    @Override
    public void launch() {
        _table = null;
        _connName=getDBObject().getConnectionName();
        _isOracle=Connections.getInstance().isOracle(_connName);
        _isTimesTen = Connections.getInstance().isTimesTen(_connName); 
        // The object's dictionary becomes the bind map that scrubColList and the panels use.
        setBindMap(getDBObject().getDictionary());
        if (getDBObject().getSchemaName() != null)
            _schema = DBUtil.getInstance().addQuotes(_conn, getDBObject().getSchemaName());
        _tName = DBUtil.getInstance().addQuotes(_conn, getDBObject().getObjectName());
        if (_isOracle|| _isTimesTen) {
            _sql = "select * from (select * from " + _schema + "." + _tName + ")";
        } else {
            if (_schema != null) {
                _sql = "select * from (select * from " + _schema + "." + _tName + ") as t";
            } else {
                _sql = "select * from (select * from " + DBUtil.enquote(getDBObject().getObjectName()) + ") as t";
            }
        }
        // drops CLOB/BLOB and pseudo columns; leaves an empty statement if nothing remains
        scrubColList(_table);
        // An empty statement means scrubColList found no exportable column or failed; in the
        // failure case its catch has already run clearData.
        if(_sql.equals(""))//error
        {
           
            PropertyPanel panel=new PropertyPanel();
                String title = Translate.translate("Warning Message");
                JLabel label = new JLabel(Translate.translate("No valid colums available for export, we do not surrently support CLOB or BLOB columns."));
                panel.addSingleComp(label);
                 panel.setBackground(UIManager.getColor("EWTDialog.background"));
                dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, 1);
                dlg.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                                dlg.dispose();
                        }
                    });
                Dimension comboSize = panel.getPreferredSize();
                // Pads the label panel's preferred size by 100 each way, e.g. 300x40 becomes a
                // 400x140 dialog.
                int h = (int)comboSize.getHeight() + 100;
                int w = (int)comboSize.getWidth() + 100;

                dlg.setSize(w, h);
                dlg.setPreferredSize(w, h);
                //center the wizard at launch
                IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
                dlg.setVisible(true);
            
           return;
        }
        // Used as the default export name and as the file stem in showPanels.
        _name = getDBObject().getObjectName();
        if (_isOracle|| _isTimesTen) {
            // Wraps the scrubbed statement so the preview can select any subset of its columns.
            _from = " from (" + _sql + ")";
        } else {
            _from = " from (" + _sql + ") as t";
        }
        showPanels();
    }

    /**
     * Entry point for a result table or statement given through setTable, setSql or setConn; the
     * connection name is looked up from _conn.
     */
    public void launchDlg() {
        _connName = Connections.getInstance().getConnectionName(_conn);
        _isOracle=Connections.getInstance().isOracle(_connName);
        // Result-set tables supply their own default name; any other table gets the fixed name
        // "Export".
        if (_table instanceof ResultSetTable) {
            _name = ((ResultSetTable)_table).getDefaultExportName();
        } else {
            _name = "Export";
        }
        // When the table's model is a ResultSetTableModel, its existing result set is inspected
        // instead of running _sql again.
        scrubColList(_table);
        if(_sql.equals(""))//error
        {
           
            PropertyPanel panel=new PropertyPanel();
                String title = Translate.translate("Warning Message");
                JLabel label = new JLabel(Translate.translate("No valid colums available for export, we do not currently support CLOB or BLOB columns."));
                panel.addSingleComp(label);
                 panel.setBackground(UIManager.getColor("EWTDialog.background"));
                dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, 1);
                dlg.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                                dlg.dispose();
                        }
                    });
                Dimension comboSize = panel.getPreferredSize();
                int h = (int)comboSize.getHeight() + 100;
                int w = (int)comboSize.getWidth() + 100;

                dlg.setSize(w, h);
                dlg.setPreferredSize(w, h);
                //center the wizard at launch
                IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
                dlg.setVisible(true);
            
           return;
        }
        // Here _sql itself gets one more outer wrapper, and _from wraps that wrapped text again.
        // Example: "select A from ( Q\n)" becomes "select * from (\nselect A from ( Q\n)\n)".
        if (_isOracle|| _isTimesTen) {
            _sql = "select * from (\n" + _sql + "\n)";
            _from = " from (" + _sql + "\n)";
        } else {
            _sql = "select * from (\n" + _sql + "\n) as t";
            _from = " from (" + _sql + "\n) as t";
        }
        showPanels();
    }

    /**
     * Finds the columns of _sql and replaces _sql with a select of only the exportable ones. Types
     * CLOB and BLOB and columns named exactly ORA_ROWSCN or ROWID are dropped. Example: ID NUMBER,
     * DOC CLOB and ROWID give "select ID from ( <old>\n)", with quoting by addQuotes. If no column
     * is left, _sql becomes "".
     */
    private void scrubColList(JTable table) {
        
        PreparedStatement _ps = null;
        ResultSet _rs = null;
        
        try {
            // The statement is executed only when no ResultSetTableModel is at hand; the finally
            // block repeats this test so that a borrowed result set is never closed.
            if (null == table || null == table.getModel() || !(table.getModel() instanceof ResultSetTableModel)) {
                if (_isOracle) {
                    // On Oracle the list binds take precedence, and the map binds are used only
                    // when no list is set.
                    _ps = Connections.getInstance().getConnection(_connName).prepareStatement(_sql);
                    if (null != _bindList)
                        DBUtil.getInstance().bind(_ps, _bindList);
                    else if (null != _bindMap)
                        DBUtil.getInstance().bind(_sql, _ps, _bindMap);

                } else {
                    // For non-Oracle connections, binds from the map are handled when
                    // prepareNonOracleSql rewrites the statement text. The list form is rewritten
                    // first and then bound positionally. If neither is set, the statement is
                    // prepared as it is.
                    if (null != _bindMap) {
                        _sql = DBUtil.getInstance().prepareNonOracleSql(_conn, _sql, _bindMap);
                        _ps = Connections.getInstance().getConnection(_connName).prepareStatement(_sql);
                    }
                    else  if (null != _bindList) { 
                        _sql = DBUtil.getInstance().prepareNonOracleSql(_sql);
                        _ps = Connections.getInstance().getConnection(_connName).prepareStatement(_sql);
                        DBUtil.getInstance().bind(_ps, _bindList);
                    } else {
                        _ps = Connections.getInstance().getConnection(_connName).prepareStatement(_sql);
                    }
                }

                // The query is run to read the result-set metadata that the loop below inspects.
                _rs = _ps.executeQuery();
            } else {
                _rs = ((ResultSetTableModel)table.getModel()).getResultSet();
            }

            StringBuilder sql = new StringBuilder("select ");
            int colCt = 0;
            // JDBC column indexes are 1-based, so the loop runs from 1 to the column count
            // inclusive.
            for (int i = 1; i <= _rs.getMetaData().getColumnCount(); i++) {
                boolean add = false;
                
                switch (_rs.getMetaData().getColumnType(i)) {
                    case Types.CLOB:
                    case Types.BLOB:
                        add = false;
                        break;
                    default:
                        // The names are matched exactly and case-sensitively, so a column reported
                        // as rowid in lower case is kept.
                        if ((_rs.getMetaData().getColumnName(i).equals("ORA_ROWSCN")) ||
                            (_rs.getMetaData().getColumnName(i).equals("ROWID")))
                            add = false;
                        else
                            add = true;
                        break;
                }

                if (add) {
                    String text = _rs.getMetaData().getColumnName(i);
                    String quotedText = DBUtil.getInstance().addQuotes(_conn, text);
                    sql.append(quotedText + ",");
                    colCt++;
                } 
            }
            if (colCt > 0) {
                // Removes the trailing comma left by the last appended column.
                sql.replace(sql.length() - 1, sql.length(), "");
                sql.append(" from ( " + _sql + "\n)");
                if (_isOracle || _isTimesTen) {
                } else {
                    // The alias follows the closing parenthesis directly, giving "\n)as t".
                    sql.append("as t");
                }
                _sql = sql.toString();
            } else {
                _sql = "";

            }
        } catch (Exception e) {
            // Logs the first stack frame as the message, with the full exception attached.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            // clearData also resets the progress flag and the DB object; _sql is set to ""
            // afterwards so callers take the no-columns path.
            clearData();
            _sql = "";
            return;
        } finally {
            // Close failures are ignored so that cleanup never throws.
            if (null != _ps)
                try {_ps.close();} catch (SQLException sqle) {}
            if ((null == table || null == table.getModel() || !(table.getModel() instanceof ResultSetTableModel)) && null != _rs)
                try {_rs.close();} catch (SQLException sqle) {}
        }
    }

    /**
     * Builds the Where and Columns panels from _sql and the binds (list before map), then the
     * Format panel, and shows all three as tabs. If the column panel reports zero columns, it
     * returns before showing anything.
     */
    private void showPanels() {
        isExportInProgress=true;
        if (_connName == null && _conn != null) {
            _connName = Connections.getInstance().getConnectionName(_conn);
        } 

        if (null != _bindList)
            _predicate = new PredicatePanel(_connName, _sql, _bindList);
        else if (null != _bindMap)
            _predicate = new PredicatePanel(_connName, _sql, _bindMap);
        else
            _predicate = new PredicatePanel(_connName, _sql);

        // make sure we still have columns to work with
        if (null != _bindList)
            _cols = new ColumnPanel(_connName, _sql, _bindList);
        else if (null != _bindMap)
            _cols = new ColumnPanel(_connName, _sql, _bindMap);
        else 
            _cols = new ColumnPanel(_connName, _sql);
        if (_cols.getColCount() == 0) { //no valid columns
            // The early return resets only the flag and leaves the other fields as they are.
            isExportInProgress=false;
            return;
        }
            
        // Keeps the Where tab's query in step with the checked columns.
        _cols.addTreeCellCheckedListener(_colListener);

        _formatPanel = new ExportFormatPanel(_format);
        String datetime = "";


        // fall back to a default name when none was set
        if (null == _name) 
            _name = "table_export";
        _formatPanel.setDefaultName(_name);
        // The file extension comes from the formatter registered for _format.
        String ext = FormatRegistry.getFormatter(_format).getExt();

        File tmp = null;
        File workingDirectory = null;
        
        //check overall export directory, otherwise use the user's home
        String s = DBConfig.getInstance().getString("EXPORTDIR"); 
        // A missing or empty EXPORTDIR setting falls back to the user's home directory.
        if (null == s || s.equals(""))
            workingDirectory = new File( System.getProperty("user.home") );
        else 
            workingDirectory = new File( s );

        // Example: home /home/u, name EMP and extension csv give /home/u/EMP.csv.
        s = workingDirectory.toString() + File.separator + _name + "." + ext;
        _formatPanel.setFileName(s);

        JPanel[] panels = new JPanel[]{ _formatPanel, _cols, _predicate };
       
        HelpSystem.getHelpSystem().registerTopic(_formatPanel, "f1_idedexporttabledata_html");
        HelpSystem.getHelpSystem().registerTopic(_cols, "f1_idedexporttabledata_html");
        HelpSystem.getHelpSystem().registerTopic(_predicate, "f1_idedexporttabledata_html");
     
        // The tab order Format, Columns, Where sets the indexes, and stateChanged relies on Where
        // being index 2. this is passed twice; the class implements both ActionListener and
        // ChangeListener.
        UIUtils.showPanelAsTabbedDialog(panels, new String[]{"Format", "Columns", "Where" }, "Export Data", this, null, this);
        
        //return to null so next launch is fresh for 'this' object
        clearData();
    }

    @Override
    public void setArgs(String format) {
        // getMenu calls this just before launchDlg, so the chosen format is in place when
        // showPanels runs.
        this._format = format;
    }


    /**
     * Validates the dialog input and opens the output: a file stream, or an in-memory buffer for
     * the clipboard. It then picks a data source, runs the formatter, copies the buffer to the
     * clipboard when needed, disposes the dialog and closes the writer.
     */
    public void actionPerformed(ActionEvent ae) {

        String format = _formatPanel.getFormat();
        Boolean go = true;
        // A root state of false means no column is checked.
        if(_cols.getRootState().isFalse())
        {
            MessageDialog.error(_formatPanel,"No columns selected to export.", "Export Error", null);
            return;
        }
        
        try {
            ByteArrayOutputStream baos = null;
            OutputStream outStream = null;
            BufferedOutputStream buffStream = null;
            OutputStreamWriter outWriter = null;
            String encoding=null;

            // The INSERT format takes its table name from the default-name field, so that field
            // must not be empty.
            if(_formatPanel.getFormat().equals("INSERT"))
                if(_formatPanel.getDefaultName() ==null||_formatPanel.getDefaultName().equals(""))
                {
                        // With go false and the file destination, the file branch is skipped and
                        // the buffer branch below still runs. Nothing is written, though, because
                        // the formatter runs only when go is true.
                        go=false;
                        PropertyPanel panel=new PropertyPanel();
                            String title = Translate.translate("Warning Message");
                            JLabel label = new JLabel(Translate.translate("Must provide a table name."));
                            panel.addSingleComp(label);
                            panel.setBackground(UIManager.getColor("EWTDialog.background"));
                            dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, 1);
                            
                            dlg.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent event) {
                                                dlg.dispose();
                                        }
                                });
                            Dimension comboSize = panel.getPreferredSize();
                            int h = (int)comboSize.getHeight() + 100;
                            int w = (int)comboSize.getWidth() + 100;

                            dlg.setSize(w, h);
                            dlg.setPreferredSize(w, h);
                            //center the wizard at launch
                            IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
                            dlg.setVisible(true);
                }
            if (go && _formatPanel.getDestination().equalsIgnoreCase("file")) {
                if (!_formatPanel.getFileName().equals("")) {
                    // Creates or truncates the file; a FileNotFoundException goes to the error
                    // dialog at the end.
                    OutputStream out = new FileOutputStream(_formatPanel.getFileName());
                    buffStream = new BufferedOutputStream(out);
                    try {
                        // The encoding is taken from the file panel, else the IDE encoding; an
                        // unsupported name falls back to the platform default.
                        encoding=_formatPanel.getFilePanel().getEncoding();
                        if (null == encoding) {
                            encoding = IdeUtil.getIdeEncoding();
                        }
                        outWriter = new OutputStreamWriter(buffStream, encoding);
                    } catch (UnsupportedEncodingException usee) {
                        outWriter = new OutputStreamWriter(buffStream);
                    }
                } else {
                    go=false;
                    PropertyPanel panel=new PropertyPanel();
                        String title = Translate.translate("Warning Message");
                        JLabel label = new JLabel(Translate.translate("Must provide a file name."));
                        panel.addSingleComp(label);
                        panel.setBackground(UIManager.getColor("EWTDialog.background"));
                        dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, 1);
                        
                        dlg.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent event) {
                                            dlg.dispose();
                                    }
                            });
                        Dimension comboSize = panel.getPreferredSize();
                        int h = (int)comboSize.getHeight() + 100;
                        int w = (int)comboSize.getWidth() + 100;

                        dlg.setSize(w, h);
                        dlg.setPreferredSize(w, h);
                        //center the wizard at launch
                        IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
                        dlg.setVisible(true);
                    
                   
                }
            } else {

            // Clipboard output is collected in memory and decoded to text after the formatter
            // finishes.
            encoding = _formatPanel.getFilePanel().getEncoding();
                if (null == encoding) {
                    encoding = IdeUtil.getIdeEncoding();
                }
                baos = new ByteArrayOutputStream();

                buffStream = new BufferedOutputStream(baos);
                try {
                    outWriter = new OutputStreamWriter(buffStream, encoding);
                } catch (UnsupportedEncodingException usee) {
                   Logger.getLogger(this.getClass().getName()).log(Level.WARNING, usee.getStackTrace()[0].toString(), usee);
                    outWriter = new OutputStreamWriter(buffStream);
                }
            }

            TableFormatterWrapper data = null;
            JTable table;
            // The original table is reused only when a predicate is present and empty and the
            // column selection is " * ". Otherwise the predicate panel's table is used; if that is
            // null, the formatter queries _sql itself through SQLFormatterWrapper.
            if ((null != _table) &&
                (null != _predicate.getPredicate() && _predicate.getPredicate().equals("")) &&
                (_cols.getSelectedColumns().equals(" * "))) {
                table = _table;
            } else {
                table = _predicate.getTable();
            }
            if (go) {
                ResultsFormatter fmt = null;
                if (table != null) {
                    //form a ResultsFormatter and dataformmatter from the table
                    fmt  = (ResultsFormatter) FormatRegistry.getFormatter(format);
                    fmt.setEncode(encoding);
                    fmt.setDataProvider(new TableFormatterWrapper(table)); 
                    fmt.setOutputStream(buffStream);
                    fmt.setOutWriter(outWriter);
                    fmt.setTableName(_formatPanel.getDefaultName());
                
                }else{
        
                    //form a ResultsFormatter and dataformmatter from the sql and connection

                    fmt = (ResultsFormatter) FormatRegistry.getFormatter(format);
                    fmt.setEncode(encoding);
                    fmt.setDataProvider(new SQLFormatterWrapper(_connName, _sql));
                    fmt.setOutputStream(buffStream);
                    fmt.setOutWriter(outWriter);
                    fmt.setTableName(_formatPanel.getDefaultName());
                
                }
                //Run the code
                if (null != fmt) {
                    // Runs the export through the formatter, writing to the streams set above.
                    fmt.printWithDialog();
                }
            
                if (!_formatPanel.getDestination().equalsIgnoreCase("file")) {
                    try {
                            try {
                                // The buffer is decoded with the same encoding it was written in,
                                // falling back to "UTF8" when the encoding is null or unsupported.
                                if (null != encoding) 
                                UIUtils.setClipboard(baos.toString(encoding));
                            else
                                UIUtils.setClipboard(baos.toString("UTF8"));
                            } catch (UnsupportedEncodingException usee) {
                                UIUtils.setClipboard(baos.toString("UTF8"));
                            }
                        } catch (UnsupportedEncodingException usee) {
                           Logger.getLogger(this.getClass().getName()).log(Level.WARNING, usee.getStackTrace()[0].toString(), usee);
                    }
                }
                // Closes the export dialog only when the event came from a JEWTDialog.
                if (ae.getSource() instanceof JEWTDialog) {
                    ((JEWTDialog)ae.getSource()).dispose();
                }
                try {
                    // Closing the writer flushes it and closes the underlying buffered and file
                    // streams.
                    outWriter.close();
                } catch (IOException io) {
                    // IGNORE- CLOSE quietly
                }
            }
        } catch (FileNotFoundException fnfe) {
            // Shown when the file cannot be opened for writing.
            MessageDialog.error(_formatPanel, "Error writing to file:" + _formatPanel.getFileName(), "Error writing to file", "f1_exportfilenotexist_html");
        }
    }


    /**
     * Checking or unchecking a column rebuilds the preview query from the selected columns plus
     * _from. invokeLater lets the rebuild run after the current tree event has finished.
     */
    private TreeCellCheckedListener _colListener = new TreeCellCheckedListener() {
            public void cellChecked(TreeCellCheckedEvent ev) {
                SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            _predicate.setSQL("select " + _cols.getSelectedColumns() + _from);
                        }
                    } );
            }

            public void cellUnchecked(TreeCellCheckedEvent ev) {
                SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            _predicate.setSQL("select " + _cols.getSelectedColumns() + _from);
                        }
                    } );
            }
        };

    /**
     * Selecting the Where tab (index 2) refreshes the preview query and its sample rows.
     */
    public void stateChanged(ChangeEvent ev) {
        CustomTabbedPane ctp = (CustomTabbedPane)ev.getSource();
        if (ctp.getSelectedIndex() == 2) {
            _predicate.setSQL("select " + _cols.getSelectedColumns() + _from);
            _predicate.showSampleData();
        }
    }

    /**
     * The menu object is created once and reused; each call appends one item for every registered
     * format type.
     */
    public JMenu getMenu() {
        if (_menu == null) {
            String title = "Export";
            _menu = new JMenu(title);
        } 

        Collection types = FormatRegistry.getTypes();

        for (Iterator i = types.iterator(); i.hasNext(); ) {
            // Declared final so each item's listener launches with its own format key.
            final String t = (String)i.next();
            JMenuItem mi = new JMenuItem(t);
            mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        setArgs(t);
                        launchDlg();
                    }
                });

            _menu.add(mi);
        }

        return _menu;
    }


    public void setSql(String sql) {
        this._sql = sql;
    }

    public void setConn(Connection conn) {
        this._conn = conn;
    }

    public void setBindList(List bind) {
        _bindList = bind;

    }

    public void setBindMap(Map bind) {
        _bindMap = bind;
    }

    /**
     * Clears earlier state first, then copies the connection, statement, binds and connection name
     * from a ResultSetTableModel. The table must not be null, because its model is read at once.
     */
    public void setTable(JTable t) {
        clearData();
        _table = t;
        if (_table.getModel() instanceof ResultSetTableModel) {
            setConn(((ResultSetTableModel) _table.getModel()).getConnection());
            setSql(((ResultSetTableModel) _table.getModel()).getSQL());
            setBindMap(((ResultSetTableModel) _table.getModel()).getBindMap());
            setBindList(((ResultSetTableModel) _table.getModel()).getBindList());
            setConnName(((ResultSetTableModel) _table.getModel()).getConnName());
        }
    }

    public JTable getTable() {
        return _table;
    }
    private void setConnName(String connName) {
        _connName = connName;
    }

    public String getConnName() {
        return _connName;
    }
    
    /**
     * Reads the static flag shared by all instances.
     */
    public static boolean isExportInProgress(){return isExportInProgress;}
}
