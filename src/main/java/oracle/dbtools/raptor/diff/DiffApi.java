/*
 * Compares database objects between a source and a destination connection and opens the results in
 * a diff editor. Object URLs are gathered in a shared list, from the constructor, the
 * addObject/removeObject overloads and, at run time, from loadList. processDiffs then walks a
 * fixed type order, creates a registered CompareObject class for each matching URL and collects
 * the DiffObject each one returns. doDiff runs this on the calling thread. doDiffWithDialog runs
 * it under a cancellable progress runnable, which shares the _cancel flag and the list field with
 * the callbacks. getSummary builds a text report of the chosen options and objects once checkSetup
 * passes.
 */
package oracle.dbtools.raptor.diff;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.diff.core.CompareObject;
import oracle.dbtools.raptor.diff.core.DiffObject;
import oracle.dbtools.raptor.diff.oracle.db_link.OracleDbLinkDiff;
import oracle.dbtools.raptor.diff.oracle.index.OracleIndexDiff;
import oracle.dbtools.raptor.diff.oracle.mat_view.OracleMatViewDiff;
import oracle.dbtools.raptor.diff.oracle.mat_view_log.OracleMatViewLogDiff;
import oracle.dbtools.raptor.diff.oracle.plsql.OraclePlSqlDiff;
import oracle.dbtools.raptor.diff.oracle.sequence.OracleSequenceDiff;
import oracle.dbtools.raptor.diff.oracle.synonym.OracleSynonymDiff;
import oracle.dbtools.raptor.diff.oracle.table.OracleTableDiff;
import oracle.dbtools.raptor.diff.ui.DiffEditorNode;
import oracle.dbtools.raptor.diff.ui.DiffWizArb;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;

public class DiffApi {

  /**
   * Maps keys of the form "Oracle#" plus a type name with underscores to the class that compares
   * that type; processDiffs turns a key into a base type name by taking the text after "#" and
   * replacing underscores with spaces.
   */
  private static HashMap<String, Class> typeRegistry = new HashMap<String, Class>();
  private String sourceConnName;
  private Connection sourceConn;
  private String destConnName;
  private Connection destConn;
  /**
   * The caller's list is kept by reference, so every add and remove here also changes the list
   * that was passed in; entries may be null, which getTypeList skips.
   */
  private ArrayList<URL> _objectList;
  private LinkedList<DiffObject> _diffList;
  private static Exception registryTypeExists;
  private DDLFormat _ddlFormat = null;
  private DDLTypes _ddlType = null;


  private String _EOL;

  private String badSetup = null;
  /**
   * Calling getTerm in this initializer fills _EOL, which has no initializer of its own, so the
   * separator and later text use the same line terminator.
   */
  private String lineSep = "-----------------------------------------------------------------" + getTerm();

  public DiffApi(final Connection srcCon, final Connection dstCon, final DDLFormat ddlFormat, final DDLTypes ddlTypes, final ArrayList<URL> objectList) {
    _ddlFormat = ddlFormat;
    _ddlType = ddlTypes;
    _objectList = objectList;
    this.sourceConn = srcCon;
    this.destConn = dstCon;
    // get name of connection used to open connection node for URL purposes
    this.sourceConnName = Connections.getConnectionName(Connections.getInstance().getConnectionName(sourceConn));
    this.destConnName = Connections.getConnectionName(Connections.getInstance().getConnectionName(destConn));
  }

  /**
   * Checks all four requirements instead of stopping at the first gap, so badSetup lists every
   * missing item, one per line; getSummary returns that text when this is false.
   */
  private boolean checkSetup() {
    StringBuilder res = new StringBuilder();
    boolean foundAll = true;
    if (this.sourceConnName == null) {
      res.append(DiffWizArb.getString(DiffWizArb.NO_SOURCE_CONNECTION) + getTerm());
      foundAll = false;
    }
    if (this.destConnName == null) {
      res.append(DiffWizArb.getString(DiffWizArb.NO_DEST_CONNECTION) + getTerm());
      foundAll = false;
    }

    if(_ddlFormat==null){
      res.append(DiffWizArb.getString(DiffWizArb.NO_FORMAT) + getTerm());
      foundAll = false;
    }
    if(_ddlType==null){
      res.append(DiffWizArb.getString(DiffWizArb.NO_TYPE) + getTerm());
      foundAll = false;
    }
    this.badSetup = res.toString();
    return foundAll;
  }

  /**
   * Chooses the terminator once and caches it in _EOL. Inside a running IDE it follows the
   * environment options, and any other code falls back to the JVM line separator.
   */
  private String getTerm() {
    if (this._EOL == null) {
      if (Ide.isRunning()) {
        EnvironOptions eo = (EnvironOptions) Ide.getSettings().getData("environment-options");
        int term = eo.getLineTerminator();
        // 1 = CRLF, 3 = CR, 2 = LF
        if (term == 1) {
          this._EOL = "\r\n";
        } else if (term == 3) {
          this._EOL = "\r";
        } else if (term == 2) {
          this._EOL = "\n";
        } else {
          this._EOL = System.getProperty("line.separator");
        }
      } else {
        this._EOL = System.getProperty("line.separator");
      }
    }
    return this._EOL;

  }

  /**
   * A key that is already present causes a throw and keeps the existing class, so a type must be
   * unregistered before a new class can take it.
   */
  public static void registerType(final String type, final Class api) throws Exception {
    if (typeRegistry.get(type) != null)
      throw registryTypeExists;
    typeRegistry.put(type, api);
  }

  public static void unRegisterType(final String type) {
    if (typeRegistry.get(type) == null)
      return;
    typeRegistry.remove(type);
  }

  /**
   * Duplicates are found with indexOf, that is URL.equals, so insertion order is kept and a URL is
   * stored at most once; this is a linear scan of the list.
   */
  public void addObject(final DBObject object) {
    if (this._objectList.indexOf(object.getURL()) == -1) {
      this._objectList.add(object.getURL());
    }
  }

  public void addObject(final URL object) {
    if (this._objectList.indexOf(object) == -1) {
      this._objectList.add(object);
    }
  }

  /**
   * Builds the navigator URL from the source connection name, schema and type collection, then
   * appends the object name. The type must be a base type name such as "PACKAGE BODY", because
   * getTypeList matches on that string.
   */
  public void addObject(final String schemaName, final String type, final String objectName) throws Exception {
    URL collection = DBURLFormatHelper.getURL("sqldev.nav", this.sourceConnName, null, schemaName, type);
    URL url = DBURLFormatHelper.getURL(collection, objectName);
    if (this._objectList.indexOf(url) == -1) {
      this._objectList.add(url);
    }
  }

  /**
   * Removes only the first equal URL; the add methods never store a duplicate, but a list passed
   * to the constructor may hold several.
   */
  public void removeObject(final DBObject object) {
    int i = this._objectList.indexOf(object.getURL());
    if (i > -1) {
      this._objectList.remove(i);
    }
  }

  public void removeObject(final URL object) {
    int i = this._objectList.indexOf(object);
    if (i > -1) {
      this._objectList.remove(i);
    }
  }

  /**
   * The URL must be built exactly as addObject builds it, or indexOf finds no match and nothing is
   * removed.
   */
  public void removeObject(final String schemaName, final String type, final String objectName) throws Exception {
    URL collection = DBURLFormatHelper.getURL("sqldev.nav", this.sourceConnName, null, schemaName, type);
    URL url = DBURLFormatHelper.getURL(collection, objectName);
    int i = this._objectList.indexOf(url);
    if (i > -1) {
      this._objectList.remove(i);
    }
  }

  static {
    try {
      // Seven code-object types share the PL/SQL comparer. DATA, CONSTRAINT and REFCONSTRAINT are
      // not registered here, so processDiffs skips them unless registerType adds them later.
      registerType("Oracle#VIEW", OraclePlSqlDiff.class);
      registerType("Oracle#PROCEDURE", OraclePlSqlDiff.class);
      registerType("Oracle#FUNCTION", OraclePlSqlDiff.class);
      registerType("Oracle#PACKAGE", OraclePlSqlDiff.class);
      registerType("Oracle#PACKAGE_BODY", OraclePlSqlDiff.class);
      registerType("Oracle#TRIGGER", OraclePlSqlDiff.class);
      registerType("Oracle#TYPE", OraclePlSqlDiff.class);
      registerType("Oracle#MATERIALIZED_VIEW", OracleMatViewDiff.class);
      registerType("Oracle#MATERIALIZED_VIEW_LOG", OracleMatViewLogDiff.class);
      registerType("Oracle#TABLE", OracleTableDiff.class);
      registerType("Oracle#INDEX", OracleIndexDiff.class);
      registerType("Oracle#SEQUENCE", OracleSequenceDiff.class);
      registerType("Oracle#SYNONYM", OracleSynonymDiff.class);
      registerType("Oracle#DATABASE_LINK", OracleDbLinkDiff.class);
    } catch (Exception e) {
      Logger.getLogger(DiffApi.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
  }

  /**
   * Set by the dialog's cancel callback and read before each type and each object in processDiffs;
   * each run resets it, so a cancel affects only the current run.
   */
  private boolean _cancel = false;
  /**
   * Kept as a field so setProg can show the current object name; it stays null in a plain doDiff
   * call on a fresh instance.
   */
  DelayedProgressRunnable dpr;
  /**
   * Holds the latest result so the dialog's finish callback can read what doWork produced.
   */
  LinkedList<DiffObject> list;

  /**
   * The progress runnable calls doWork to build the diff list and finish to open the editor.
   */
  public void doDiffWithDialog() {
    this._cancel = false;
    dpr = new DelayedProgressRunnable("Comparing...", null, 500, null, new JLabel());
    ((JLabel) dpr.getDetailComponent()).setText(DiffWizArb.getString(DiffWizArb.NO_DETAILS));
    IDelayedProgressRunnable runnable = new IDelayedProgressRunnable() {
      @Override
      public void cancel() {
        // set a flag, then check in doWork loop and stop.
        DiffApi.this._cancel = true;
      }

      @Override
      public void finish(Object o) {

        try {
        	DiffEditorNode drootn = new DiffEditorNode();
        	drootn.setDiffObjects(DiffApi.this.list);
        	context = Context.newIdeContext(drootn);
        	OpenEditorOptions options = new OpenEditorOptions(context);
        	options.setFlags(1);
        	EditorManager.getEditorManager().openEditor(options);
        } catch (Exception e) {
          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
      }

      @Override
      public void preWork() {
        // nothing
      }

      @Override
      public Object doWork() {
        try {
          // Exceptions are logged and reported as Boolean false instead of being thrown out of the
          // worker.
          DiffApi.this.list = DiffApi.this.processDiffs();
        } catch (Exception e) {

          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
          return (Boolean) false;
        }
        return (Boolean) true;
      }
    };

    dpr.setRunnable(runnable);
    dpr.setCancellable(true);
    dpr.start();
  }
  private Context context;

  /**
   * Runs the whole comparison on the calling thread without a progress dialog; any exception is
   * logged and no editor is opened.
   */
  public void doDiff() {
    try {
      this._cancel = false;
      list = DiffApi.this.processDiffs();
      DiffEditorNode drootn = new DiffEditorNode();
      drootn.setDiffObjects(list);
      context = Context.newIdeContext(drootn);
      OpenEditorOptions options = new OpenEditorOptions(context);
      options.setFlags(1);
      EditorManager.getEditorManager().openEditor(options);
    } catch (Exception e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
  }

  private void setProg(final String label) {
    if (dpr != null) {
      dpr.getProgressPanel().setMessage(label);
    }
  }

  /**
   * Calls loadList first, so types with nothing selected are filled with every schema object
   * before comparing. Each call starts a new result list. For each type in the fixed order that
   * has a registered class, every listed URL of that base type gets a fresh comparer instance,
   * which needs a no-argument constructor. The order of calls is setup, then setDDLFormat, then
   * getDiff. One object's failure is logged and skipped without stopping the run.
   */
  public LinkedList<DiffObject> processDiffs() throws Exception {
    loadList();
    this._diffList = new LinkedList<DiffObject>();
    for (String type : getOrderedTypes()) {
      if (this._cancel) {
        break;
      }
      if (DiffApi.typeRegistry.containsKey(type)) {
        // For example, "Oracle#MATERIALIZED_VIEW_LOG" becomes "MATERIALIZED VIEW LOG", the form
        // getBaseType returns for object URLs.
        ArrayList<URL> typeList = getTypeList(type.split("#")[1].replace("_", " "));
        for (URL object : typeList) {
          // This break leaves only the inner loop; the check at the top of the outer loop then
          // ends the run.
          if (this._cancel) {
            break;
          }
          try {
            setProg(DBURLFormatHelper.getName(object));
            Object diffApi = DiffApi.typeRegistry.get(type).newInstance();
            ((CompareObject) diffApi).setup(this.sourceConn, this.destConn, object);
            ((CompareObject) diffApi).setDDLFormat(this._ddlFormat);
            this._diffList.add(((CompareObject) diffApi).getDiff());
          } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
          }
        }
      }
    }
    return this._diffList;
  }

  /**
   * Builds a new list on each call, so no state is shared; the order here decides the order of the
   * returned diffs, whatever the order of the registry or the object list.
   */
  private synchronized static LinkedList<String> getOrderedTypes() {
    LinkedList<String> typeList = new LinkedList<String>();
    typeList.add("Oracle#DATABASE_LINK");
    typeList.add("Oracle#SEQUENCE");
    typeList.add("Oracle#TABLE");
    typeList.add("Oracle#DATA");
    typeList.add("Oracle#CONSTRAINT");
    typeList.add("Oracle#INDEX");
    typeList.add("Oracle#REFCONSTRAINT");
    typeList.add("Oracle#TRIGGER");
    typeList.add("Oracle#MATERIALIZED_VIEW");
    typeList.add("Oracle#MATERIALIZED_VIEW_LOG");
    typeList.add("Oracle#VIEW");
    typeList.add("Oracle#FUNCTION");
    typeList.add("Oracle#PACKAGE");
    typeList.add("Oracle#PACKAGE_BODY");
    typeList.add("Oracle#PROCEDURE");
    typeList.add("Oracle#TYPE");
    typeList.add("Oracle#SYNONYM");
    return typeList;
  }

  /**
   * Matches getBaseType exactly and case-sensitively, so "PACKAGE" does not match package bodies;
   * the result order follows _objectList.
   */
  private ArrayList<URL> getTypeList(final String type) {
    ArrayList<URL> res = new ArrayList<URL>();
    for (URL object : this._objectList) {
      if (object == null) {
          continue;
      }
      if (DBURLFormatHelper.getBaseType(object).equals(type)) {
        res.add(object);
      }
    }
    return res;
  }

  /**
   * Walks the type keys in the order of the _ddlType map and applies one of three cases to each.
   * Constraints and referential constraints are listed once per selected table. Types that already
   * have listed objects are kept as they are. Any other type is filled with every object of that
   * type owned by the source connection's user. Fetched objects remain in _objectList, so a later
   * call finds them and does not query again.
   */
  private void loadList() throws SQLException {
    String user = this.sourceConn.getMetaData().getUserName();
    LinkedHashMap<String, String> types = this._ddlType.getTypes();
    String nodeConnName = Connections.getInstance().getConnectionName(sourceConn);
    for (String type : types.keySet()) {
      // For example, with table HR.EMP listed, the CONSTRAINT key adds a URL in schema HR's
      // CONSTRAINT collection named EMP. With no tables listed, constraints fall through to the
      // other two cases.
      boolean skipTblObj = (type.equals("CONSTRAINT") || type.equals("REFCONSTRAINT")) && getTypeList("TABLE").size() > 0;
      if (skipTblObj) {
        // constraints are added per selected table
        for (URL _table : getTypeList("TABLE")) {
        	DBObject dbTable = new DBObject(_table);
        	// Uses the name from the Connections instance directly, unlike addObject(String...),
        	// which uses the resolved sourceConnName.
        	URL collection = DBURLFormatHelper.getURL("sqldev.nav", nodeConnName, null, dbTable.getSchemaName(), type);
        	addObject(DBURLFormatHelper.getURL(collection, dbTable.getObjectName()));
        }
      } else if (getTypeList(type).size() > 0) {
        for (URL cur : getTypeList(type)) {
          // Each URL is already in the list, so addObject leaves it unchanged.
          addObject(cur);
        }
      } else {
        String typeStr = types.get(type);
        // A null result adds nothing, and the type then has no objects to compare.
        ArrayList<DBObject> objectList = DDLGenerator.getInstance().getSchemaObjects(this.sourceConn, user, type, typeStr);
        if (objectList != null) {
          for (DBObject object : objectList) {
            addObject(object);
          }
        }
      }
    }
  }


  /**
   * Reports only what is in _objectList now. Before processDiffs, a type with no entries prints
   * its "all" line. After processDiffs, loadList has added the fetched objects, so they are listed
   * by name.
   */
  public String getSummary() {
    if (!checkSetup()) {
      return this.badSetup;
    }
    StringBuilder res = new StringBuilder();
    res.append("Export Summary");
    res.append(getTerm());
    res.append(getTerm());
    res.append(DiffWizArb.getString(DiffWizArb.S_CON_LABEL) + this.sourceConnName + getTerm());
    res.append(this.lineSep);
    res.append(DiffWizArb.getString(DiffWizArb.D_CON_LABEL) + this.destConnName + getTerm());
    res.append(this.lineSep);
    res.append(DiffWizArb.getString(DiffWizArb.DDL_OPTIONS) + getTerm());
    // Each DDL option enabled in the format adds one tab-indented line under the options heading.
    if (this._ddlFormat.getSchema()) {
      res.append("\t" + DiffWizArb.getString(DiffWizArb.SCHEMA) + getTerm());
    }
    if (this._ddlFormat.getSegments()) {
      res.append("\t" + DiffWizArb.getString(DiffWizArb.STORAGE) + getTerm());
    }
    if (this._ddlFormat.getTerminator()) {
      res.append("\t" + DiffWizArb.getString(DiffWizArb.TERM) + getTerm());
    }
    if (this._ddlFormat.getPretty()) {
      res.append("\t" + DiffWizArb.getString(DiffWizArb.PRETTY) + getTerm());
    }
    if (this._ddlFormat.getByte()) {
      res.append("\t" + DiffWizArb.getString(DiffWizArb.BYTE) + getTerm());
    }
    if (this._ddlFormat.getForce()) {
      res.append("\t" + DiffWizArb.getString(DiffWizArb.FORCE) + getTerm());
    }
    if (this._ddlFormat.getDrop()) {
      res.append("\t" + DiffWizArb.getString(DiffWizArb.DROP) + getTerm());
    }
    res.append(this.lineSep);
    // Table DDL
    if (this._ddlType.getTable()) {
      // The heading depends on whether table dependents are included. The table list itself is the
      // same in both cases.
      if (this._ddlType.getTableDeps()) {
        res.append(DiffWizArb.getString(DiffWizArb.TAB_DEPS) + getTerm());
      } else {
        res.append(DiffWizArb.getString(DiffWizArb.TAB) + getTerm());
      }
      ArrayList<URL> tableList = getTypeList("TABLE");
      if (tableList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_TABS) + getTerm());
      } else {
        for (URL table : tableList) {
          res.append("\t" + DBURLFormatHelper.getName(table) + getTerm());
        }
      }
      res.append(this.lineSep);
    }
    // View DDL
    if (this._ddlType.getView()) {
      res.append(DiffWizArb.getString(DiffWizArb.VIEW) + getTerm());
      ArrayList<URL> tableList = getTypeList("VIEW");
      if (tableList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_VIEW) + getTerm());
      } else {
        for (URL table : tableList) {
          res.append("\t" + DBURLFormatHelper.getName(table) + getTerm());
        }
      }
      res.append(this.lineSep);
    }
    // Index DDL
    if (this._ddlType.getIndex()) {
      res.append(DiffWizArb.getString(DiffWizArb.IND) + getTerm());
      ArrayList<URL> indexList = getTypeList("INDEX");
      if (indexList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_IND) + getTerm());
      } else {
        for (URL index : indexList) {
          res.append("\t" + DBURLFormatHelper.getName(index) + getTerm());
        }
      }
      res.append(this.lineSep);
    }
    // Pkg DDL
    if (this._ddlType.getPackSpec()) {
      res.append(DiffWizArb.getString(DiffWizArb.PACKS) + getTerm());
      ArrayList<URL> pkgList = getTypeList("PACKAGE");
      if (pkgList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_PS) + getTerm());
      } else {
        for (URL pkg : pkgList) {
          res.append("\t" + DBURLFormatHelper.getName(pkg) + getTerm());
        }
      }
      res.append(this.lineSep);
    }
    // Package Body DDL
    if (this._ddlType.getPackBody()) {
      res.append(DiffWizArb.getString(DiffWizArb.PACKB) + getTerm());
      ArrayList<URL> pkgList = getTypeList("PACKAGE BODY");
      if (pkgList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_PB) + getTerm());
      } else {
        for (URL pkg : pkgList) {
          res.append("\t" + DBURLFormatHelper.getName(pkg) + getTerm());
        }
      }
      res.append(this.lineSep);
    }
    // Procedure DDL
    if (this._ddlType.getProcedure()) {
      res.append(DiffWizArb.getString(DiffWizArb.PROC) + getTerm());
      ArrayList<URL> proList = getTypeList("PROCEDURE");
      if (proList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_PROC) + getTerm());
      } else {
        for (URL pro : proList) {
          res.append("\t" + DBURLFormatHelper.getName(pro) + getTerm());
        }
      }
      res.append(this.lineSep);
    }
    // Function DDL
    if (this._ddlType.getFunction()) {
      res.append(DiffWizArb.getString(DiffWizArb.FUN) + getTerm());
      ArrayList<URL> funList = getTypeList("FUNCTION");
      if (funList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_FUNC) + getTerm());
      } else {
        for (URL fun : funList) {
          res.append("\t" + DBURLFormatHelper.getName(fun) + getTerm());
        }
      }
      res.append(this.lineSep);
    }
    // trigger DDL
    if (this._ddlType.getTrigger()) {
      res.append(DiffWizArb.getString(DiffWizArb.TRIG) + getTerm());
      ArrayList<URL> triList = getTypeList("TRIGGER");
      if (triList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_TRIG) + getTerm());
      } else {
        for (URL pro : triList) {
          res.append("\t" + DBURLFormatHelper.getName(pro) + getTerm());
        }
      }
      res.append(this.lineSep);
    }
    // Type Spec DDL
    if (this._ddlType.getType()) {
      res.append(DiffWizArb.getString(DiffWizArb.TYPE) + getTerm());
      ArrayList<URL> typeSpecList = getTypeList("TYPE");
      if (typeSpecList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_TYPE) + getTerm());
      } else {
        for (URL pkg : typeSpecList) {
          res.append("\t" + DBURLFormatHelper.getName(pkg) + getTerm());
        }
      }
      res.append(this.lineSep);
    }
    if (this._ddlType.getSequence()) {
      res.append(DiffWizArb.getString(DiffWizArb.SEQ) + getTerm());
      ArrayList<URL> seqList = getTypeList("SEQUENCE");
      if (seqList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_SEQ) + getTerm());
      } else {
        for (URL pro : seqList) {
          res.append("\t" + DBURLFormatHelper.getName(pro) + getTerm());
        }
      }
      res.append(this.lineSep);
    }

    // Mat View DDL
    if (this._ddlType.getMatView()) {
      res.append(DiffWizArb.getString(DiffWizArb.MAT_VIEW) + getTerm());
      // Uses the base type name with spaces, matching what getBaseType returns, not the
      // underscored registry key.
      ArrayList<URL> indexList = getTypeList("MATERIALIZED VIEW");
      if (indexList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_MAT) + getTerm());
      } else {
        for (URL index : indexList) {
          res.append("\t" + DBURLFormatHelper.getName(index) + getTerm());
        }
      }
      res.append(this.lineSep);
    }

    // Mat View Log DDL
    if (this._ddlType.getMatViewLog()) {
      res.append(DiffWizArb.getString(DiffWizArb.MAT_VIEW_LOG) + getTerm());
      ArrayList<URL> indexList = getTypeList("MATERIALIZED VIEW LOG");
      if (indexList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_MAT_LOG) + getTerm());
      } else {
        for (URL index : indexList) {
          res.append("\t" + DBURLFormatHelper.getName(index) + getTerm());
        }
      }
      res.append(this.lineSep);
    }

    // Synonyms DDL
    if (this._ddlType.getSynonymn()) {
      res.append(DiffWizArb.getString(DiffWizArb.SYN) + getTerm());
      ArrayList<URL> synList = getTypeList("SYNONYM");
      if (synList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_SYN) + getTerm());
      } else {
        for (URL syn : synList) {
          res.append("\t" + DBURLFormatHelper.getName(syn) + getTerm());
        }
      }
      res.append(this.lineSep);
    }
    // DB Link DDL
    if (this._ddlType.getDbLink()) {
      res.append(DiffWizArb.getString(DiffWizArb.DB_LINK) + getTerm());
      ArrayList<URL> syncList = getTypeList("DATABASE LINK");
      if (syncList.size() == 0) {
        res.append(DiffWizArb.getString(DiffWizArb.ALL_DBL) + getTerm());
      } else {
        for (URL sync : syncList) {
          res.append("\t" + DBURLFormatHelper.getName(sync) + getTerm());
        }
      }
      res.append(this.lineSep);
    }

    // When setup is valid, the summary holds at least the title, both connection names and the
    // options section, even when no object sections are enabled.
    return res.toString();
  }
}
