/*
 * Turns a data file into a SQL import script and then either opens it in a worksheet or runs it
 * against a connection. The worker reads settings from the context m_ctx. It reads rows through a
 * DataReadable chosen by IMPORT_TYPE. For a new table it emits CREATE TABLE and COMMENT ON
 * statements, then one INSERT per row. Statements are built from StringTemplate templates, with
 * values formatted by the ITypeFormattor chosen for each column type. The whole script collects in
 * _sql, is printed to the ImportWriteStream, and is then sent to a worksheet or to a ScriptRunner,
 * with errors going to a .bad file. generate() hands the work to a DelayedProgressRunnable, and
 * cancelling sets a flag the worker checks between steps.
 */
package oracle.dbtools.raptor.data.writers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.data.core.Cancelable;
import oracle.dbtools.raptor.data.core.Column;
import oracle.dbtools.raptor.data.core.GenericTable;
import oracle.dbtools.raptor.data.readers.DataReadable;
import oracle.dbtools.raptor.data.readers.DataReaderRegistry;
import oracle.dbtools.raptor.scriptrunner.OutputRedirector;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.Resource;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.EditorUtil;
import oracle.ide.log.LogManager;
import oracle.ide.log.MessagePage;
import oracle.ide.model.NodeFactory;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.IdeUtil;

import org.antlr.stringtemplate.CommonGroupLoader;
import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.AngleBracketTemplateLexer;

public class ImportGenerator implements Cancelable {
  /** Constants **/
  private final String ERR_FILE_BASE = Resource.raptorUser.getAbsolutePath() + File.separator;
  /**
   * Set only when the script is run directly; the finally block checks it for null before looking
   * for the error file.
   */
  private String _errFileName;

  /** Private members **/
  private ImportWriteStream stream;
  private DelayedProgressRunnable dpr;
  private IDelayedProgressRunnable runner;
  private GenericTable table;
  /**
   * Collects the whole script in order: SET DEFINE OFF, then any DDL, then the inserts.
   */
  private StringBuilder _sql = new StringBuilder();
  private URL m_url;

  private static String DEFAULT_GROUP_QUOTE = "importgen";
  /**
   * Static, so every generator shares one group, and each call to loadTemplates replaces it.
   */
  private static StringTemplateGroup m_templateGroup = null;

  private TraversableContext m_ctx;
  private String tableName;
  private Column[] dataColumns;
  private Boolean existingTable;
  /**
   * Written by signalCancel from the progress dialog and read by the worker before the DDL and
   * before each row, so a cancel takes effect at the next check.
   */
  private boolean CANCELLED = false;

  /** Public methods **/

  public ImportGenerator(final ImportWriteStream stream, final TraversableContext ctx) {
    this.stream = stream;
    m_ctx = ctx;
    existingTable = (Boolean) ctx.get("INSERT_INTO_EXISTING_TABLE");
    table = (GenericTable) ctx.get("TABLE");
    tableName = (String) ctx.get("TABLE_NAME");
    dataColumns = (Column[]) ctx.get("INSERTABLE_COLUMNS");
  }

  /**
   * Leaves m_ctx null, so setCtx must be called before generate, because the worker and the
   * formatters read the context.
   */
  public ImportGenerator(final ImportWriteStream stream, final URL url) {
    this.stream = stream;
    m_url = url;
  }

  public void setUrl(final URL url) {
    m_url = url;
  }

  public void setCtx(TraversableContext ctx) {
    m_ctx = ctx;
  }

  public void signalCancel() {
    CANCELLED = true;
  }

  /**
   * Templates load on the calling thread; the work itself starts later on the Swing event thread,
   * so this method returns before any SQL is built.
   */
  public void generate() {
    loadTemplates();

    final ScriptRunnerContext sr_ctx = new ScriptRunnerContext();

    dpr = new DelayedProgressRunnable("Processing import file", null, 500, null, new JLabel());
    ((JLabel) dpr.getDetailComponent()).setText("Please wait.");
    runner = new IDelayedProgressRunnable() {
      /**
       * Cancel the generation process.
       */
      public void cancel() {
        signalCancel();
      }

      @Override
      public void finish(Object result) {
      }

      @Override
      public Object doWork() {
        updateMessage("Starting Generation");

        // Keep '&' in the data from being treated as a substitution variable
        _sql.append("SET DEFINE OFF\n");

        updateMessage("Opening data file for processing.");
        // Context keys IMPORT_TYPE, FILENAME and HEADER set up the reader; PAGEID is applied only
        // when present.
        DataReadable reader = DataReaderRegistry.getReader((String) m_ctx.get("IMPORT_TYPE"));
        reader.setFileName((String) m_ctx.get("FILENAME"));
        reader.setHeader((Boolean) m_ctx.get("HEADER"));
        if (m_ctx.get("PAGEID") != null) {
          reader.setPage((Integer) m_ctx.get("PAGEID"));
        }

        updateMessage("Generating table information");
        // INSERT_INTO_EXISTING_TABLE must be in the context, because a null value fails on
        // unboxing.
        boolean existingTable = ((Boolean) m_ctx.get("INSERT_INTO_EXISTING_TABLE")).booleanValue();

        String tableName = null;

        String colExpStr = null;

        // Get the table information
        GenericTable table = (GenericTable) m_ctx.get("TABLE");
        Column[] cols = table.getColumns();
        String[] colsFromFile = reader.getColumnNames();
        // The array is sized for every table column, but only the first selectedColCount entries
        // are filled. Columns from the file that have no match leave null entries at the end, so the
        // array is trimmed to selectedColCount once it is filled.
        Column[] selectedCols = new Column[cols.length];
        int selectedColCount = 0;

        // Note that colsFromFile is by definition the filtered names
        for (int i = 0; i < colsFromFile.length; i++) {
          // Matches by source column name. For example, if the file columns are A, X and B and
          // only A and B match, the result is two columns.
          Column col = getColumnFromSourceName(colsFromFile[i], cols);
          if (col != null) {
            selectedCols[selectedColCount++] = col;
          }
        }
        selectedCols = Arrays.copyOf(selectedCols, selectedColCount);

        // Set this as we should have already determined this
        tableName = table.getTable().getTablename();

        // DDL is produced only when the import creates a new table; inserts into an existing table
        // need none.
        if (!existingTable) {
          if (!CANCELLED) {
            String createTblStmt = getCreateTableStatement(table);

            _sql.append(createTblStmt + "\n\n");

            // Walks every table column, not only the selected ones, so comments are emitted for
            // all columns that have non-blank comment text.
            for (int i = 0; i < cols.length; i++) {
              // Comments
              if ((cols[i] != null) && (cols[i].getComment() != null) && (cols[i].getComment().trim().length() > 0)) {
                String commentStmt = getCommentStatement(table.getTable().getTablename(), cols[i].getName(),
                                                         cols[i].getComment());
                _sql.append(commentStmt + "\n\n");
              }

            }
          }
        }

        updateMessage("Generating insert information");

        // With this loop condition the body runs at least once. For example, rows 0 gives one
        // pass, and rows 3 gives passes 0, 1 and 2.
        int rows = reader.getRowCount();
        int i = 0;
        boolean headerLineRead = false;
        for (tableName = table.getTable().getTablename(); (i == 0) || (i < rows); i++) {
          if (CANCELLED) {
            break;
          }
          // The header is skipped once, on the first pass and only when HEADER is Boolean true;
          // that read does not count toward rows.
          if (!headerLineRead && m_ctx.get("HEADER") != null && (Boolean) m_ctx.get("HEADER")) {
            headerLineRead = true;
            reader.readline(); // skip over header line
          }
          Object[] vals = reader.readline();
          // A null row, such as the end of the data, adds no statement.
          if (vals != null) {
            colExpStr = getInsertStatement(tableName, selectedCols, vals);

            _sql.append(colExpStr + "\n\n");
          }
        }

        String sql = _sql.toString();
        // Strips carriage returns so the printed script uses "\n" line ends only.
        sql = sql.replaceAll("\r", "");
        // The script reaches the stream in both branches below.
        stream.println(sql);

        updateMessage("Processing insert information");

        // SEND_TO_WORKSHEET must be non-null; when true, nothing is executed here and the document
        // at m_url is opened in an editor.
        if (((Boolean) m_ctx.get("SEND_TO_WORKSHEET"))) {
          updateMessage("Sending information to worksheet");
          openSqlNodeForURL(m_url);

        } else {
          try {
            // The pipe links ScriptRunner output, written to bos, to the OutputRedirector, which
            // reads input and shows it on the message page.
            PipedInputStream input = new PipedInputStream();
            PipedOutputStream pos = new PipedOutputStream(input);
            BufferedOutputStream bos = new BufferedOutputStream(pos);

            // Reuses the log's message page, or creates and registers one if none exists yet.
            MessagePage msgPage = (MessagePage) LogManager.getLogManager().getMsgPage();
            if (msgPage == null) {
              msgPage = new MessagePage();
              LogManager.getLogManager().addPage(msgPage);
            }

            OutputRedirector out = new OutputRedirector(input, msgPage);

            // DBOBJECT supplies the connection name that is used to get both the Connection and
            // the user name for the error file.
            String connName = ((DBObject) m_ctx.get("DBOBJECT")).getConnectionName();

            updateMessage("Sending import to table " + tableName + "in connection " + connName);

            Connection conn = Connections.getInstance().getConnection(connName);

            ScriptRunner sr = new ScriptRunner(_sql.toString(), conn);

            String user = Connections.getInstance().getDatabase(connName).getUserName();

            String fileName = ((String) m_ctx.get("FILENAME"));

            File errF = null;
            int idx = -1;

            // Keeps only the bare file name, whichever separator is used. For example,
            // "C:\data\emp.csv" becomes "emp.csv", giving "<user>_emp.csv.bad".
            if ((idx = Math.max(fileName.lastIndexOf("/"), fileName.lastIndexOf("\\"))) > 0) {
              fileName = fileName.substring(idx + 1);
            }

            updateMessage("Setting context for import");
            _errFileName = ERR_FILE_BASE + user + "_" + fileName + ".bad";
            errF = new File(_errFileName);
            // Removes the error file of an earlier run, so only errors from this run are checked
            // afterwards; a missing file is no problem.
            errF.delete();

            // ScriptRunner errors go to the .bad file, while normal output goes into the pipe.
            sr_ctx.setErrWriter(new PrintWriter(new FileWriter(errF)));
            sr_ctx.setOutputStream(bos);
            sr_ctx.setEscape(false);

            sr.setScriptRunnerContext(sr_ctx);
            sr.setOut(bos);

            updateMessage("Processing....");
            // The redirector is started after the runner so it can drain the pipe while the script
            // writes.
            sr.start();
            out.start();
            // The errors are written while the script runs, so wait for it before the error file is
            // closed and checked below.
            sr.join();

          } catch (Exception ex) {
            // Failures are logged, not thrown, and the finally block still shows the log and
            // checks the error file.
            Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
          }

          finally {
            // Shows and activates the message page whether the run succeeded or failed.
            LogManager.getLogManager().getLogWindow()
                      .selectPage(LogManager.getLogManager().getMsgPage());
            LogManager.getLogManager().getLogWindow().activate();

            // Closing the writer pushes buffered errors to disk before the file length is checked
            // below.
            PrintWriter w = sr_ctx.getErrWriter();

            if (w != null) {
              w.flush();
              w.close();
            }

            // The .bad file is opened in an editor only when it exists and holds at least one
            // byte.
            if (_errFileName != null) {
              File f = new File(_errFileName);
              if (f.exists() && f.length() > 0) {
                try {
                  openSqlNodeForURL(f.toURL());
                } catch (Exception e) {
                  Logger logger = Logger.getLogger(this.getClass().getName());
                  logger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                }
              }
            }
          }
        }
        // Closes the output stream in both branches, so the generator writes nothing more to it
        // afterwards.
        stream.finished();

        // finish ignores the result, so this value only marks completion.
        return Boolean.TRUE;
      }

      // Finds or creates a SqlNode for the URL and opens its editor after the next repaint;
      // failures are logged and not passed on.
      private void openSqlNodeForURL(final URL url) {
        SqlNode sn = null;
        try {
          sn = (SqlNode) NodeFactory.findOrCreate(SqlNode.class, url);
          if (sn != null) {
            final SqlNode fsn = sn;
            IdeUtil.invokeAfterRepaint(new Runnable() {
              public void run() {
                EditorUtil.openDefaultEditorInFrame(fsn);
              }
            });
          }
        } catch (Exception e1) {
          Logger logger = Logger.getLogger(this.getClass().getName());
          logger.log(Level.WARNING, e1.getStackTrace()[0].toString(), e1);
        }
      }

      /**
       * Work to be carried out before the main doWork action.
       */
      public void preWork() {
      }
    };

    // The progress dialog is set up and started on the event thread; being cancellable lets it
    // call cancel, which sets the flag.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dpr.setRunnable(runner);
        dpr.setCancellable(true);
        dpr.start();
      }
    });

  }

  /**
   * Format the table columns in a way that they can be used to format the CREATE TABLE statement.
   * 
   * @param table
   * @return
   */
  private String[] formatTableColumns(GenericTable table) {
    // Builds one column definition per table column, in table order; a null table yields null.
    String[] tableSnippet = null;

    ITypeFormattor formattor = null;

    String type = null;

    if (table != null) {
      Column[] cols = table.getColumns();

      tableSnippet = new String[cols.length];

      for (int i = 0; i < cols.length; i++) {
        type = cols[i].getType();

        // Get the column definition
        formattor = DataTypeFormatterRegistry.getInstance().getFormattor(type.toUpperCase());
        if (formattor != null) {
          // Only formatters found for the column's own type get the LOCALE value; the VARCHAR2
          // fallback keeps its default.
          formattor.setLocale((Locale) m_ctx.get("LOCALE"));
        } else {
          formattor = DataTypeFormatterRegistry.getInstance().getFormattor("VARCHAR2");
        }

        tableSnippet[i] = formattor.formatColumn(cols[i]);
      }
    }
    return (tableSnippet);
  }

  /**
   * Returns the first column whose source name equals the given name exactly, case included, or
   * null if none matches or an argument is null.
   */
  private Column getColumnFromSourceName(String name, Column[] cols) {
    Column col = null;

    if ((name != null) && (cols != null)) {
      for (int i = 0; i < cols.length; i++) {
        if (cols[i].getSourceColumnName().equals(name)) {
          return (cols[i]);
        }
      }
    }

    return (col);
  }

  /**
   * Names are enquoted, while the comment text is handed to the template as it is.
   */
  private String getCommentStatement(String tableName, String colName, String comment) {
    StringTemplate stmt = new StringTemplate();
    stmt = m_templateGroup.getInstanceOf("CommentOnColumnStatement");
    stmt.setAttribute("tableName", DBUtil.enquote(tableName));
    stmt.setAttribute("colName", DBUtil.enquote(colName));
    stmt.setAttribute("comment", comment);

    return (stmt.toString());
  }

  /**
   * Fills the CreateTableStatement template with the enquoted table name and the formatted column
   * definitions.
   */
  private String getCreateTableStatement(GenericTable table) {
    StringTemplate stmt = new StringTemplate();

    String tblStmt = null;
    String tableName = table.getTable().getTablename();
    String[] tmplCols = formatTableColumns(table);

    stmt = m_templateGroup.getInstanceOf("CreateTableStatement");
    stmt.setAttribute("tableName", DBUtil.enquote(tableName));
    stmt.setAttribute("colList", tmplCols);

    tblStmt = stmt.toString();

    return (tblStmt);
  }

  /**
   * The column list follows cols, but the value array is sized to the row and indexed by source
   * position. For example, a row of 3 values with selected source IDs 0 and 2 gives values at
   * slots 0 and 2, with slot 1 left null.
   */
  private String getInsertStatement(String tableName, Column[] cols, Object[] vals) {
    StringTemplate stmt = new StringTemplate();

    String exprStr = null;
    String[] tmplColumns = null;
    String[] dataValues = null;
    String colValue = null;
    Column col = null;

    tmplColumns = new String[cols.length];
    dataValues = new String[vals.length];
    colValue = null;

    stmt = m_templateGroup.getInstanceOf("InsertStatement");
    for (int j = 0; j < cols.length; j++) {
      tmplColumns[j] = DBUtil.enquote(cols[j].getName());
    }
    for (int j = 0; j < vals.length; j++) {
      colValue = null;
      if ((col = getColSelected(cols, j)) != null) {
        // As in the CREATE TABLE path, the type is upper-cased before the lookup.
        ITypeFormattor formattor = DataTypeFormatterRegistry.getInstance().getFormattor(col.getType().toUpperCase());
        if (formattor != null) {
          formattor.setLocale((Locale) m_ctx.get("LOCALE"));
        } else {
          formattor = DataTypeFormatterRegistry.getInstance().getFormattor("VARCHAR2");
        }
        colValue = formattor.formatData(vals[j], col);
        dataValues[j] = colValue;
      }
    }

    stmt.setAttribute("tableName", DBUtil.enquote(tableName));
    stmt.setAttribute("colList", tmplColumns);
    stmt.setAttribute("valList", dataValues);

    exprStr = stmt.toString();

    return (exprStr);
  }

  /**
   * Returns the first column whose source column ID equals the row position, or null if none does.
   */
  private Column getColSelected(Column[] cols, int mappedColID) {
    Column col = null;

    if (cols != null) {
      for (int i = 0, n = cols.length; i < n; i++) {
        if (cols[i].getSourceColID() == mappedColID) {
          return (cols[i]);
        }
      }
    }

    return (col);

  }

  /**
   * Does nothing until generate has created the progress dialog; the worker thread calls it for
   * each phase.
   */
  private void updateMessage(String msg) {
    if (dpr != null) {
      dpr.getProgressPanel().setMessage(msg);
    }
  }

  /**
   * The loader and lexer must be registered before loadGroup, which finds "importgen" under the
   * templates resource path and parses it with angle brackets.
   */
  private void loadTemplates() {
    StringTemplateGroup.registerGroupLoader(new CommonGroupLoader("oracle/dbtools/raptor/data/templates",
                                                                 null));
    StringTemplateGroup.registerDefaultLexer(AngleBracketTemplateLexer.class);
    m_templateGroup = StringTemplateGroup.loadGroup(DEFAULT_GROUP_QUOTE);
    setTemplateName(DEFAULT_GROUP_QUOTE);
  }

  /**
   * Loads the named group through the registered loader. It must provide CreateTableStatement,
   * CommentOnColumnStatement and InsertStatement, and generate resets it to the default group.
   */
  public void setTemplateName(String templateName) {
    setTemplateGroup(StringTemplateGroup.loadGroup(templateName));
  }

  protected void setTemplateGroup(StringTemplateGroup templateGroup) {
    m_templateGroup = templateGroup;
  }

  protected StringTemplateGroup getTemplateGroup() {
    return (m_templateGroup);
  }

}
