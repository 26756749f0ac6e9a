/*
 * Copies every object owned by the source connection's user into the target connection, and writes
 * each statement and its result to a timestamped log file. Two fixed type maps set the order: one
 * for creation and one for drops. The mode string passed to the constructor selects the path. DROP
 * first drops, in the target, objects whose names are listed from the source. TRUNC disables the
 * source's foreign keys in the target, truncates tables, moves data and then re-enables them. Any
 * other mode creates each object from generated DDL. getSummary makes the same per-object choices
 * but only returns numbered step descriptions; copyWithDialog runs doCopy behind a cancellable
 * progress dialog.
 */
package oracle.dbtools.raptor.schemacopy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.export.data.DataMover;
import oracle.dbtools.raptor.schemacopy.wizard.CopyWizArb;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.TextNode;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.db.ConnectionException;

public class CopyAPI {

    /**
     * Builds a fresh map on each call, so callers never share one. Keys are the type names passed
     * to getSchemaObjects, and insertion order is creation order. Sequences, types and tables come
     * before DATA, so rows have a table to land in. Constraints and indexes follow the data, and
     * referential constraints come after all tables.
     */
    private static synchronized LinkedHashMap<String, String> getOrderedTypes() {
        LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
        // has to be in order
        m.put("DATABASE_LINK", "Oracle#DATABASE_LINK");
        m.put("SEQUENCE", "Oracle#SEQUENCE");
        m.put("TYPE", "Oracle#TYPE");
        m.put("TABLE", "Oracle#TABLE");
        m.put("DATA", "Oracle#DATA");
        m.put("CONSTRAINT", "Oracle#CONSTRAINT");
        m.put("INDEX", "Oracle#INDEX");
        m.put("REFCONSTRAINT", "Oracle#REFCONSTRAINT");
        m.put("TRIGGER", "Oracle#TRIGGER");
        m.put("MATERIALIZED VIEW", "Oracle#MATERIALIZED_VIEW");
        m.put("MATERIALIZED VIEW LOG", "Oracle#MATERIALIZED_VIEW_LOG");
        m.put("VIEW", "Oracle#VIEW");
        m.put("FUNCTION", "Oracle#FUNCTION");
        m.put("PACKAGE", "Oracle#PACKAGE");
        m.put("PACKAGE BODY", "Oracle#PACKAGE_BODY");
        m.put("PROCEDURE", "Oracle#PROCEDURE");
        m.put("SYNONYM", "Oracle#SYNONYM");
        m.put("QUEUE TABLE", "Oracle#QUEUE_TABLE");
        m.put("QUEUE", "Oracle#QUEUE");
        return m;    
    }
    
    /**
     * Drop order differs from creation order: tables go first, and their drop statement cascades
     * constraints. Types go last.
     */
    private static synchronized LinkedHashMap<String, String> getDropTypes() {
        LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
        // has to be in order
        m.put("TABLE", "Oracle#TABLE");
        m.put("SYNONYM", "Oracle#SYNONYM");
        m.put("DATABASE_LINK", "Oracle#DATABASE_LINK");
        m.put("SEQUENCE", "Oracle#SEQUENCE");
        m.put("MATERIALIZED VIEW", "Oracle#MATERIALIZED_VIEW");
        m.put("MATERIALIZED VIEW LOG", "Oracle#MATERIALIZED_VIEW_LOG");
        m.put("VIEW", "Oracle#VIEW");
        m.put("FUNCTION", "Oracle#FUNCTION");
        m.put("PACKAGE", "Oracle#PACKAGE");
        m.put("PROCEDURE", "Oracle#PROCEDURE");
        m.put("QUEUE", "Oracle#QUEUE");
        m.put("QUEUE TABLE", "Oracle#QUEUE_TABLE");
        m.put("TYPE", "Oracle#TYPE");
        return m;    
    }

    /**
     * Character set for the log writer, taken from the IDE.
     */
    private String encoding = IdeUtil.getIdeEncoding();
    private Context context;
    private String copyLogName;
    private Connection _fromConn;
    private Connection _toConn;
    private String fromName = null;
    /**
     * Set by the dialog's cancel or by cancel(); it is only checked between statements, so a
     * statement already running still finishes.
     */
    private boolean _cancel = false;
    /**
     * Mode string compared with "DROP" and "TRUNC"; any other value means a plain create-and-copy
     * run.
     */
    private String _type = null;
    private File _file;
    private OutputStream fout;
    private BufferedOutputStream bout;
    private OutputStreamWriter _out;

    /**
     * The source connection's registered name is looked up here because the TRUNC constraint query
     * goes through DBUtil by name rather than by Connection.
     */
    public CopyAPI(Connection fromConnection, Connection toConnection, String type) {
        _type = type;
        _fromConn = fromConnection;
        fromName = Connections.getInstance().getConnectionName(_fromConn);
        _toConn = toConnection;
    }

    private String _EOL = null;
    /**
     * Resolved once and cached in _EOL. The IDE setting maps 1 to CRLF, 2 to LF and 3 to CR; any
     * other value, or no running IDE, falls back to the JVM line separator.
     */
    private String getTerm() {
        if(_EOL==null) {
            if (Ide.isRunning()) {
                final EnvironOptions environOptions = (EnvironOptions) Ide.getSettings().getData("environment-options");
                final int lineTerminator = environOptions.getLineTerminator();
                if (lineTerminator == 1) {
                    _EOL="\r\n";
                } else if (lineTerminator == 3) {
                     _EOL="\r";
                } else if (lineTerminator == 2) {
                    _EOL="\n";
                } else {
                    _EOL = System.getProperty("line.separator");
                }
            } else {
                _EOL = System.getProperty("line.separator");
            }
        }
        return _EOL;
    }

    DelayedProgressRunnable dpr;

    /**
     * The dialog's worker calls doCopy, its cancel sets the shared flag, and finish opens the log
     * in an editor.
     */
    public void copyWithDialog() {
        dpr = new DelayedProgressRunnable("Copying...", null, 500, null, new JLabel());
        ((JLabel)dpr.getDetailComponent()).setText(CopyPanelArb.getString(CopyPanelArb.NO_DETAILS));
        IDelayedProgressRunnable runner = new IDelayedProgressRunnable() {
            public void cancel() {
                _cancel = true;
            }

            // _file is only set by openLog inside doCopy, so this depends on doWork having run;
            // any failure opening the editor is only logged.
            public void finish(Object result) {
                // display the copy log
                try {
                    TextNode copyLogNode = new TextNode(_file.toURL());
                    context = Context.newIdeContext(copyLogNode);
                    OpenEditorOptions opts = new OpenEditorOptions(context);
                    opts.setFlags(1);
                    EditorManager.getEditorManager().openEditor(opts);
                } catch (Exception e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
                } // end of try-catch
            }

            public void preWork() {
            }

            // The returned value is ignored by finish; errors surface only in the log file.
            public Object doWork() {
                doCopy();
                return true;
            }
        };
        // Configuring and starting the dialog is deferred to the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dpr.setRunnable(runner);
                dpr.setCancellable(true);
                dpr.start();
            }
        });
    }

    /**
     * When doCopy is called directly rather than through copyWithDialog, dpr is null and progress
     * messages are skipped.
     */
    private void setProg(String msg) {
        if (dpr != null)
            dpr.getProgressPanel().setMessage(msg);
    }

    public void doCopy() {
        // Opened first so every later log call has a writer; if opening fails, _out stays null and
        // all log calls quietly do nothing.
        openLog();
        // Calling getTerm here also fills _EOL, which the queue drop statements below read
        // directly.
        String nl = getTerm();
        DDLGenerator ddlg = DDLGenerator.getInstance();

        LinkedHashMap<String, String> m = getOrderedTypes();
        // get all types
        ArrayList<Object> objects = new ArrayList<Object>();
        setProg("Generating Copy");
        try {
            // The schema listed is the source connection's login user, and the listing always
            // comes from the source, whatever the mode.
            String u1 = _fromConn.getMetaData().getUserName();
            Iterator<String> it = m.keySet().iterator();
            while (it.hasNext()) {
                String k = it.next();
                String t = m.get(k);
                ArrayList<DBObject> ol =
                    DDLGenerator.getInstance().getSchemaObjects(_fromConn, u1, k,
                                                          t);
                // A type with no listing result yields null and is skipped.
                if (ol != null) {
                    Iterator<DBObject> itol = ol.iterator();
                    while (itol.hasNext()) {
                        objects.add(itol.next());
                    }
                }
            }
        } catch (SQLException se) {
            // A failed listing aborts the whole run, because without the object list there is
            // nothing in order to create.
            lineError();
            log(CopyPanelArb.getString(CopyPanelArb.ERROR) + nl+se.getMessage() + nl);
            closeLog();
            return;
        }

        // Drop objects from toConn that are in schemaObjects
        String result = null;
        if (_type.equals("DROP")) {
            LinkedHashMap<String, String> mDrop = getDropTypes();
            ArrayList<DBObject> dropObjects = new ArrayList<DBObject>();
            try {
                // Objects to drop are named from the source schema but dropped in the target, so
                // the target is cleared of whatever is about to be recreated.
                String u1 = _fromConn.getMetaData().getUserName();
                Iterator<String> it = mDrop.keySet().iterator();
                // get all types
                while (it.hasNext()) {
                    String k = it.next();
                    String t = mDrop.get(k);
                    ArrayList<DBObject> ol =
                        DDLGenerator.getInstance().getSchemaObjects(_fromConn, u1,
                                                                    k, t);
                    if (ol != null) {
                        Iterator<DBObject> itol = ol.iterator();
                        // add to masterlist
                        while (itol.hasNext()) {
                            dropObjects.add(itol.next());
                        }
                    }
                }
            } catch (SQLException se) {
                // Unlike the main listing, a failure here is logged, and the drop loop still runs
                // with whatever was collected before the error.
                lineError();
                log(CopyPanelArb.getString(CopyPanelArb.ERROR) + nl+se.getMessage() + nl);
            }
            // If there are any schemaObjects, drop before running
            for (DBObject dbo : dropObjects) {
                // Cancelling during drops closes the log and stops at once; nothing is created.
                if (_cancel) { closeLog();return; }
                String sql = "";
                // A materialized view log is dropped by naming its master table with ON, so this
                // form differs from the generic DROP.
                if (dbo.getObjectType().equals("MATERIALIZED VIEW LOG")) {
                    sql = "  DROP " + dbo.getObjectType() + " on \"" + dbo.getObjectName() + "\";";
                } else if (dbo.getObjectType().equals("TABLE")) { 
                    // Cascading constraints lets a table be dropped even while other tables still
                    // reference it, which the table-first drop order relies on.
                    sql = "  DROP " + dbo.getObjectType() + " \"" + dbo.getObjectName() + "\" cascade constraints;";
                } else if (dbo.getObjectType().equals("QUEUE")) {
                    // Queues and queue tables are removed through DBMS_AQADM in an anonymous
                    // PL/SQL block rather than a DROP statement.
                    sql = "begin" + _EOL+"DBMS_AQADM.DROP_QUEUE(queue_name=>'" + dbo.getObjectName() + "', auto_commit=>TRUE);"+_EOL+"end;";
                } else if (dbo.getObjectType().equals("QUEUE TABLE")) {
                    sql = "begin" + _EOL+ "DBMS_AQADM.DROP_QUEUE_TABLE(queue_table=>'" + dbo.getObjectName()+ "', force=>TRUE);" + _EOL + "end;";
                } else {
                    // Example: sequence S1 becomes   DROP SEQUENCE "S1";
                    sql = "  DROP " + dbo.getObjectType() + " \"" + dbo.getObjectName() + "\";";
                }
                setProg("Dropping " + dbo.getObjectName());
                    lineStart();
                    log(sql + nl);
                    // Each statement runs on the target, and its returned result text is logged
                    // straight after the statement.
                    result = ScriptUtils.runSqlReturnResult(sql, _toConn);
                            log(result);
                    lineEnd();
            }
        }

        ArrayList<String> constraintsDisable = new ArrayList<String>();
        ArrayList<String> constraintsEnable = new ArrayList<String>();
        // Foreign keys (type 'R') are read from the source's user_constraints, and each yields a
        // matching disable and enable statement for the target. Example: table EMP with FK1 gives
        // alter table "EMP" disable constraint "FK1".
        if (_type.equals("TRUNC")) {
            // The query runs through DBUtil against the source connection name, not _toConn.
            String sql = "select table_name,constraint_name from user_constraints where constraint_type = 'R'";
            ResultSet r =
                DBUtil.getInstance().executeQuery(fromName, sql, new ArrayList<String>());
            try {
                while (r.next()) {
                    constraintsDisable.add("alter table \"" + r.getString(1) +
                               "\" disable constraint \"" + r.getString(2) +
                               "\"");
                    constraintsEnable.add("alter table \"" + r.getString(1) +
                               "\" enable constraint \"" + r.getString(2) +
                               "\"");
                }
                r.close();
            } catch (SQLException se) {
                try {
                    r.close();
                } catch (SQLException se2) {
                }
                lineError();
                log(CopyPanelArb.getString(CopyPanelArb.ERROR) + nl+ se.getMessage() + nl);
                closeLog();
                return;
            }
            // Disable the foreign key constraints before truncating
            for (String sql2 :
                constraintsDisable) {
                // A cancel here stops disabling; the main loop below sees the same flag on its
                // first object.
                if (_cancel) { closeLog();break; }
                setProg("Disabling constraints");
                lineStart();
                log(sql2 + nl);
                String result2 = ScriptUtils.runSqlReturnResult(sql2, _toConn);
                        log(result2);
                lineEnd();
            }
        }

        for (Object o : objects) {
          // On cancel in TRUNC mode, every collected foreign key is re-enabled, including any not
          // yet disabled, before the cancel note is written.
          if (_cancel) {
              if (_type.equals("TRUNC")) {
                  // Enable constraints
                  for (String sql :
                      constraintsEnable) {
                      setProg("Enabling Constraints");
                      log(sql + nl);
                      String result2 = ScriptUtils.runSqlReturnResult(sql, _toConn);
                              log(result2);
                  }
              }
              lineError();
              log(CopyPanelArb.getString(CopyPanelArb.COPY_CANCELED) + nl);
              closeLog();
              return;
          }
            // DATA entries are copied in every mode, including TRUNC, where the target table has
            // just been truncated.
            if (o instanceof DBObject && ((DBObject)o).getObjectType().equals("DATA")) {
                try {

                    DBObject dbo = (DBObject)o; // move the data
                    setProg("Moving Data " + dbo.getObjectName());
                    DataMover mover = new DataMover(_fromConn, _toConn);
                    // The mover writes its own log to the same buffered stream that sits under
                    // _out.
                    mover.setLogFile(bout);

                    lineStart();
                    log(CopyPanelArb.getString(CopyPanelArb.MOVING_DATA_MESSAGE) + ((DBObject)o).getObjectName() + nl);
                    lineEnd();
                    mover.move((DBObject)o, true);
                } catch (ConnectionException e) {
                    // A connection failure for one table's data is logged, and the loop continues
                    // with the next object.
                    log(CopyPanelArb.getString(CopyPanelArb.DATA_ERROR_CONNECT) + e.getMessage() + nl);
                }
            } else if (_type.equals("TRUNC") && (!_type.equals("TRUNC")  ||
                       (((DBObject)o).getObjectType().equals("TABLE") ||
                        ((DBObject)o).getObjectType().equals("REFCONSTRAINT") ||
                        ((DBObject)o).getObjectType().equals("CONSTRAINT")))) {
                // Reached only in TRUNC mode for TABLE, CONSTRAINT and REFCONSTRAINT entries,
                // which are therefore not recreated; only tables produce a truncate statement.
                if (_type.equals("TRUNC")  && ((DBObject)o).getObjectType().equals("TABLE")) {
                    DBObject dbo = (DBObject)o;
                    setProg("Truncating " + dbo.getObjectName());
                    String sql = "  truncate " + dbo.getObjectType() + " \"" + dbo.getObjectName() + "\"";
                    lineStart();
                    log(sql + nl);
                    result = ScriptUtils.runSqlReturnResult(sql, _toConn);
                            log(result);
                    lineEnd();
                }
            } else { // get ddl for all objects
                try {
                    setProg("Creating " + ((DBObject)o).getObjectName());
                    String ddl = ddlg.getCopyDDL((DBObject)o);
                    // Removes the quoted owner prefix so objects are created in the target
                    // connection's own schema. Example: with schema HR, "HR"."EMP" becomes "EMP".
                    String sql = ddl.replaceAll("\"" + ((DBObject)o).getSchemaName() + "\".", "");

                    // remove the schema owner for queues differently
                    if (((DBObject)o).getObjectType().equals("QUEUE TABLE") ||
                        ((DBObject)o).getObjectType().equals("QUEUE")) {
                        // For queues and queue tables, the result is rebuilt from the raw DDL,
                        // stripping the owner from the quoted 'OWNER. form used in the DBMS_AQADM
                        // calls.
                        sql =
                                ddl.replaceAll("'" + ((DBObject)o).getSchemaName() + ".",
                                               "'");
                    }
                    // Objects whose DDL comes back empty produce no statement and no log block.
                    if (!sql.equals("")) {
                        lineStart();
                        log(sql+nl);
                                result = ScriptUtils.runSqlReturnResult(sql, _toConn);
                                        log(result);                       
                                lineEnd();
                    }
                } catch (Exception de) {
                    // Any failure generating or running one object's DDL is logged with its name,
                    // and the copy goes on with the next object.
                    log(CopyPanelArb.getString(CopyPanelArb.ERROR) + nl+ ((DBObject)o).getObjectName() + nl+ de.getMessage() + nl);
                } // end of catch
            } // end of else
        }
        // Re-enabling runs only after all objects, so loaded rows are checked against the foreign
        // keys once the referenced tables are full.
        if (_type.equals("TRUNC")) {
            // Enable constraints
            for (String sql :
                constraintsEnable) {
                setProg("Enabling Constraints");
                lineStart();
                log(sql + nl);
                String result2 = ScriptUtils.runSqlReturnResult(sql, _toConn);
                        log(result2);
                lineEnd();
            }
        }
        // Closing flushes the writer, which closes the buffered and file streams beneath it, so
        // nothing more can be written to this log.
        closeLog();
    }

    /**
     * Step counter that produces the summary's map keys "1", "2" and so on.
     */
    int _step = 0;
    private String getStep() {
        _step++;
        return Integer.toString(_step);
    }
    private void clearStep() {
        _step = 0;
    }
    /**
     * Returns the steps doCopy would take, keyed by step number, in insertion order, without
     * running anything on the target. Example: in DROP mode, if table T is listed for TABLE and
     * DATA, the steps are "1" DROP TABLE T, "2" CREATE TABLE T and "3" the move-data message with
     * T.
     */
    public LinkedHashMap<String, String> getSummary() {
        // Reset on each call, so every summary is numbered from 1.
        clearStep();
        LinkedHashMap<String, String> opMap = new LinkedHashMap<String, String>();

        LinkedHashMap<String, String> m = getOrderedTypes();
        // get all types
        ArrayList<Object> objects = new ArrayList<Object>();
        try {
            String u1 = _fromConn.getMetaData().getUserName();
            Iterator<String> it = m.keySet().iterator();
            while (it.hasNext()) {
                String k = it.next();
                String t = m.get(k);
                ArrayList<DBObject> ol =
                    DDLGenerator.getInstance().getSchemaObjects(_fromConn, u1, k,
                                                          t);
                if (ol != null) {
                    Iterator<DBObject> itol = ol.iterator();
                    while (itol.hasNext()) {
                        objects.add(itol.next());
                    }
                }
            }
        } catch (SQLException se) {
            // The log is normally not open when a summary is built, so this message is discarded
            // and the summary simply omits the types that failed.
            log(CopyPanelArb.getString(CopyPanelArb.ERROR) + getTerm() + se.getMessage() + getTerm());
        }

        // Drop objects from toConn that are in schemaObjects
        if (_type.equals("DROP")) {
            LinkedHashMap<String, String> mDrop = getDropTypes();
            ArrayList<DBObject> dropObjects = new ArrayList<DBObject>();
            try {
                String u1 = _fromConn.getMetaData().getUserName();
                Iterator<String> it = mDrop.keySet().iterator();
                // get all types
                while (it.hasNext()) {
                    String k = it.next();
                    String t = mDrop.get(k);
                    ArrayList<DBObject> ol =
                        DDLGenerator.getInstance().getSchemaObjects(_fromConn, u1,
                                                                    k, t);
                    if (ol != null) {
                        Iterator<DBObject> itol = ol.iterator();
                        // add to masterlist
                        while (itol.hasNext()) {
                            dropObjects.add(itol.next());
                        }
                    }
                }
            } catch (SQLException se) {
                log(CopyPanelArb.getString(CopyPanelArb.ERROR) + getTerm() + se.getMessage() + getTerm());
            }
            // One step per object dropped, in drop-type order.
            for (DBObject dbo : dropObjects) {
                opMap.put(getStep(), " DROP " + dbo.getObjectType() + " " + dbo.getObjectName());
            }
        }

        LinkedList<String> constraintsDisable = new LinkedList<String>();
        LinkedList<String> constraintsEnable = new LinkedList<String>();
        if (_type.equals("TRUNC")) {
            String sql = "select table_name,constraint_name from user_constraints where constraint_type = 'R'";
            ResultSet r =
                DBUtil.getInstance().executeQuery(fromName, sql, new ArrayList<String>());
            try {
                while (r.next()) {
                    // These strings are display text for the summary only; doCopy builds its own
                    // ALTER TABLE statements.
                    constraintsDisable.add("DISABLE constraint \"" + r.getString(2) +
                               " on Table \"" + r.getString(1));
                    constraintsEnable.add("ENABLE constraint \"" + r.getString(2) +
                            " on Table \"" + r.getString(1));                }
            } catch (SQLException se) {
                log(CopyPanelArb.getString(CopyPanelArb.ERROR) + getTerm() + se.getMessage() + getTerm());
            }
            // Disable the foreign key constraints before truncating
            for (String sql2 :
                constraintsDisable) {
                opMap.put(getStep(), sql2);
            }
        }

        for (Object o : objects) {
            // The branches mirror doCopy's main loop, so each listed object gets the same outcome
            // here as there.
            if (o instanceof DBObject && ((DBObject)o).getObjectType().equals("DATA")) {
                opMap.put(getStep(), CopyWizArb.getString(CopyWizArb.MOVE_DATA_MESSAGE) + ((DBObject)o).getObjectName());
            } else if (_type.equals("TRUNC") && (!_type.equals("TRUNC")  ||
                   (((DBObject)o).getObjectType().equals("TABLE") ||
                    ((DBObject)o).getObjectType().equals("REFCONSTRAINT") ||
                    ((DBObject)o).getObjectType().equals("CONSTRAINT")))) {
                // In TRUNC mode, constraint entries add no step, so numbering skips nothing and
                // runs straight on.
                if (_type.equals("TRUNC")  && ((DBObject)o).getObjectType().equals("TABLE")) {
                    opMap.put(getStep(), "TRUNCATE " + ((DBObject)o).getObjectName());
                }
            } else { // get ddl for all objects
                opMap.put(getStep(), "CREATE " + ((DBObject)o).getObjectType() + " " + ((DBObject)o).getObjectName());
            } // end of else
        }
        if (_type.equals("TRUNC")) {
            // Enable constraints
            for (String sql :
                constraintsEnable) {
                opMap.put(getStep(), sql);
            }
        }
        // Steps for the enable statements come last, matching doCopy, which re-enables after all
        // objects.
        return opMap;
    }

    /**
     * Only sets the flag; doCopy stops at its next check between statements.
     */
    public void cancel() {
        _cancel = true;
    }

    private  void openLog() {
        SimpleDateFormat newDate = new SimpleDateFormat("MM.dd.yyyy-HH.mm.ss"); //$NON-NLS-1
        StringBuilder timeString = new StringBuilder(newDate.format(new Date()));            
        // The name is the product home directory string followed by SchemaCopy, the formatted
        // timestamp and .log, so runs at different seconds get separate files.
        copyLogName = Ide.getProductHomeDirectory() + "SchemaCopy."+timeString+".log";
        try {
            _file = new File(copyLogName);
            fout = new FileOutputStream(_file.getPath());
            bout = new BufferedOutputStream(fout);
            _out = new OutputStreamWriter(bout, encoding);
        } catch (IOException ie) {
            // If the file cannot be opened, the user is told and the writer fields stay unset, so
            // the copy still runs without a log.
            MessageDialog.information(Ide.getMainWindow(),
                                      "Could Not Create File",
                                      _file.getPath() + _file.getName(), null);
            return;
        }

    }
    
    /**
     * Start, end and error markers bracket each statement in the log so results can be matched to
     * statements; write failures are ignored.
     */
    private void lineStart() {
        try {
            if (_out != null)
                _out.write("--- START --------------------------------------------------------------------"+getTerm());
        } catch (IOException e) {}
    }

    private void lineEnd() {
        try {
            if (_out != null)
                _out.write("--- END --------------------------------------------------------------------"+getTerm());
        } catch (IOException e) {}
    }

    private void lineError() {
        try {
            if (_out != null)
                _out.write("--- ERROR -- ERROR ------------------------------------"+getTerm());
        } catch (IOException e) {}
    }

    /**
     * Appends the message and a line terminator; does nothing when no writer is open, and drops
     * the message if the write fails.
     */
    private void log(String msg) {
        try {
            if (_out != null)
                _out.write(msg+getTerm());
        } catch (IOException ie) {}
    }

    private void closeLog() {
        try {
            if (_out != null) {
                _out.flush();
                _out.close();
            }
        } catch (IOException e) {}
    }
}
