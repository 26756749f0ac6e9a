/*
 * Process-wide entry point for DDL generation. Each generation call makes sure a default DDLFormat
 * exists, maps the object's key with getKey, gets a new handler from DDLRegistry for that key and
 * returns its text; any failure is logged as severe and rethrown. It also carries file output
 * state shared by all callers: setFile records the path and encoding, openFile opens a writer on
 * it, getWriter hands that writer out and closeFile flushes and closes it, so these must be called
 * in that order.
 */
package oracle.dbtools.raptor.ddl;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.util.IdeUtil;

public class DDLGenerator {
  public static Logger logger = Logger.getLogger(DDLGenerator.class.toString());
  private static final Object LOCK = new Object();
  private static DDLGenerator _generator;
  DDLFormat _format;
  OutputStreamWriter _out = null;
  String _file = null;
  String _enc = null;
  ArrayList<DDLMetaObject> _objects = new ArrayList<DDLMetaObject>();

  private DDLGenerator() {
    super();
  }

  /**
   * Creation is guarded by LOCK so concurrent first calls still get one instance; later calls
   * return the same object.
   */
  public static DDLGenerator getInstance() {
    synchronized (LOCK) {
      if (_generator == null) {
        _generator = new DDLGenerator();
      }
    }
    return _generator;
  }

  public void setFormating(DDLFormat format) {
    _format = format;
  }

  public DDLFormat getFormating() {
    return _format;
  }

  /**
   * A null encoding is replaced by the IDE's encoding.
   */
  public void setFile(String file, String encoding) {
    _file = file;
    if (encoding != null) {
      _enc = encoding;
    } else {
      _enc = IdeUtil.getIdeEncoding();
    }
  }

  /**
   * Without a prior setFile this logs and returns false, leaving the writer as it was; otherwise
   * the file is created or overwritten and wrapped in a buffered writer using the recorded
   * encoding.
   */
  public boolean openFile() throws Exception {
    if (_file != null && _enc != null) {
      FileOutputStream fout = new FileOutputStream(_file);
      BufferedOutputStream bos = new BufferedOutputStream(fout);
      this._out = new OutputStreamWriter(bos, _enc);

      return true;
    }
    logger.severe("Unable to open file to write export.");
    return false;
  }

  public void closeFile() throws IOException {
    _out.flush();
    _out.close();
  }

  /**
   * Creates a default DDLFormat when none has been set, so getFormating returns non-null after any
   * generation call.
   */
  private void checkFormat() {
    if (_format == null) {
      _format = new DDLFormat();
    }
  }

  public void setWriter(OutputStreamWriter out) {
    this._out = out;
  }

  public OutputStreamWriter getWriter() {
    return _out;
  }

  /**
   * Uses the key as given, without the getKey mapping, and returns null both for an unregistered
   * key and for any failure, which is swallowed without logging.
   */
  public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String schema,
    String key) {
    ArrayList<DBObject> list = null;

    try {
      list =
          DDLRegistry.getInstanceFor(key).getSchemaObjects(conn, type, schema);
    } catch (Exception e) {
      return null;
    }
    return list;
  }

  public String getGrants(DBObject obj) throws Exception {
    String retval = null;

    try {
      checkFormat();
      retval = getRegistry(obj).getGrantsDDL(obj);
    } catch (Exception e) {
      logger.severe("getGrantsDDL - " + e.getMessage());
      throw e;
    }
    return retval;
  }

  public String getDDL(DBObject obj) throws Exception {
    String retval = "";

    try {
      checkFormat();
      retval = getRegistry(obj).getDDL(obj);
    } catch (Exception e) {
      logger.severe("getDDL - " + e.getMessage());
      throw e;
    }
    return retval;
  }

  /**
   * Concatenates each object's DDL in list order with nothing added between pieces; an empty list
   * yields an empty string, and one failing object aborts the whole call.
   */
  public String getDDL(List<DBObject> list) throws Exception {
    String retval = "";

    try {
      checkFormat();
      DBObject obj;

      StringBuilder sb = new StringBuilder();
      for (Iterator iter = list.iterator(); iter.hasNext();) {
        obj = (DBObject) iter.next();
        sb.append(getRegistry(obj).getDDL(obj));
      }
      retval = sb.toString();
    } catch (Exception e) {
      logger.severe("getDDL - " + e.getMessage());
      throw e;
    }
    return retval;
  }

  public String getDDL(DBObject obj, String filter) throws Exception {
    String retval = "";

    try {
      checkFormat();
      retval = getRegistry(obj).getDDL(obj, filter);
    } catch (Exception e) {
      logger.severe("getDDL - " + e.getMessage());
      throw e;
    }
    return retval;
  }

  /**
   * A key with no registered handler gives null here, so the caller's next call on it fails and
   * that exception is logged and rethrown.
   */
  private IObjectDDL getRegistry(DBObject obj) {
    return DDLRegistry.getInstanceFor(getKey(obj));
  }

  /**
   * Example: "Oracle#PUBLIC SYNONYM" becomes "Oracle#PUBLIC_SYNONYM" and then "Oracle#SYNONYM", so
   * public synonyms and public database links use the same handlers as the plain SYNONYM and
   * DATABASE_LINK types.
   */
  private String getKey(DBObject obj) {
    String key = obj.getKey().replace(" ", "_");
    if ("Oracle#PUBLIC_SYNONYM".equals(key)) {
      key = "Oracle#SYNONYM";
    } else if ("Oracle#PUBLIC_DATABASE_LINK".equals(key)) {
      key = "Oracle#DATABASE_LINK";
    }
    return key;
  }

  public String getScriptDDL(DBObject obj, String filter) throws Exception {
    String retval = "";

    try {
      checkFormat();
      IObjectDDL ddl = getRegistry(obj);
      // Because getRegistry returns a new handler on each call, a filter set here applies to this
      // call only.
      if (filter != null) {
        ddl.setFilter(filter);
      }
      retval = ddl.getScriptDDL(obj);
    } catch (Exception e) {
      logger.severe("getDDL - " + e.getMessage());
      throw e;
    }
    return retval;
  }

  public String getCopyDDL(DBObject obj) throws Exception {
    String retval = "";

    try {
      checkFormat();
      retval = getRegistry(obj).getCopyDDL(obj);
    } catch (Exception e) {
      logger.severe("getDDL - " + e.getMessage());
      throw e;
    }
    return retval;
  }

  public String getScriptDDL(DBObject obj) throws Exception {
    String retval = "";

    try {
      checkFormat();
      retval = getRegistry(obj).getScriptDDL(obj);
    } catch (Exception e) {
      logger.severe("getDDL - " + e.getMessage());
      throw e;
    }
    return retval;
  }
}
