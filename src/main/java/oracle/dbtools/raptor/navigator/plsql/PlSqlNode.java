/*
 * Represents a PL/SQL source node in the navigator: it records whether the text is a package or
 * type body, picks an icon and label, and saves its text. Saving a dirty node whose URL is not a
 * database URL goes to the superclass. A dirty node with a database URL is compiled with
 * PlSqlTranslator, and the INVALID property is set from the errors that come back. setURL reads
 * the TYPE property, so TYPE must already be set when the URL is assigned, or isBody stays false.
 */
package oracle.dbtools.raptor.navigator.plsql;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.compiler.PlSqlErrorInfo;
import oracle.dbtools.raptor.compiler.PlSqlTranslator;
import oracle.dbtools.raptor.navigator.DatabaseOverlayClient;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.dbtools.raptor.runner.ArgusHelper;
import oracle.ide.Ide;
import oracle.ide.db.model.DBObjectPlSqlNode;
import oracle.ide.log.LogPage;
import oracle.ide.model.Attributes;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.ide.runner.Debugger;
import oracle.ide.util.FastStringBuffer;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.compiler.IdeLog;
import oracle.jdeveloper.compiler.IdeStorage;

public class PlSqlNode
  extends RunnableSourceNode
  implements DBObjectPlSqlNode
{
  public static final String HAS_BODY_KEY = "HAS_BODY";
  public static final String CONN_NAME = "connectionName";
  /**
   * The parser's isBody flag is the only state that setURL, isBody and getShortLabel share.
   */
  public BackgroundParser parser;
  
  public PlSqlNode()
  {
    this.parser = new BackgroundParser();
    // The node cannot be renamed but can be saved under another name.
    Attributes a = getAttributes();
    a.unset(ElementAttributes.RENAMEABLE);
    a.set(ElementAttributes.SAVEABLE_AS);
  }
  
  public void setURL(URL url)
  {
    super.setURL(url);
    if (url != null)
    {
      // Computed once, when the URL is set: "PACKAGE BODY" or "TYPE BODY" gives true and "PACKAGE"
      // gives false; a null URL leaves the flag unchanged.
      String type = (String)getProperty("TYPE");
      this.parser.isBody = (("PACKAGE BODY".equals(type)) || ("TYPE BODY".equals(type)));
    }
  }
  
  public boolean mayHaveChildren()
  {
    URL url = getURL();
    // Only nodes with a database URL report that they may have children.
    return DBURLFormatHelper.isDBURL(url);
  }
  
  public Icon getIcon()
  {
    Icon icon = null;
    // Icon lookup order: the connection type's icon for this instance (null in the base
    // ConnectionTypeDetails), then the descriptor icon for database URLs, then the superclass
    // icon.
    if ((this.m_node != null) && (this.m_node.getObjectFactory() != null)) {
      icon = this.m_node.getObjectFactory().getConnectionTypeDescriptor().getImpl().getIcon(this.m_node);
    }
    if ((icon == null) && (DBURLFormatHelper.isDBURL(getURL()))) {
      icon = getNodeInstance().getDescriptor().getIcon();
    } else if (icon == null) {
      icon = super.getIcon();
    }
    return icon;
  }
  
  public boolean isBody()
  {
    return this.parser.isBody;
  }
  
  public String getPackage(Project context)
  {
    URL url = getURL();
    String type = DBURLFormatHelper.getBaseType(url);
    // Without a base type in the URL there is no package name.
    if (type == null) {
      return null;
    }
    String nType = ArgusHelper.getArgusNameForType(type);
    String schema = DBURLFormatHelper.getSchema(url);
    // Builds "$Oracle.<name from ArgusHelper>.<schema>", for example "$Oracle." + name + ".HR" for
    // schema HR.
    FastStringBuffer sb = new FastStringBuffer();
    sb.append("$Oracle.");
    sb.append(nType);
    sb.append(".");
    
    sb.append(schema);
    return sb.toString();
  }
  
  public String getSourceFile()
  {
    String s = (String)getProperty("NAME");
    // A NAME of "EMP_PKG" gives "EMP_PKG.pls"; with no NAME the file name comes from the URL.
    if (ModelUtil.hasLength(s)) {
      return s + ".pls";
    }
    URL url = getURL();
    return URLFileSystem.getFileName(url);
  }
  
  protected void saveImpl()
    throws IOException
  {
    boolean dirty = isDirty();
    // A clean node is not saved at all.
    if ((dirty) && (!DBURLFormatHelper.isDBURL(getURL())))
    {
      super.saveImpl();
    }
    else if (dirty)
    {
      Debugger debugger = Debugger.getDebugger();
      // Rejected before the buffer's modified flag is cleared, so a failed save leaves the node
      // dirty.
      if (debugger.isDebugging()) {
        throw new IOException(ConnectionArb.getString(ConnectionArb.ERROR_SAVING_WHILE_DEBUGGING));
      }
      TextBuffer tb = getTextBufferDirectly();
      // The flag is cleared whatever the compile result, so the buffer no longer reports changes
      // even when compilation reports errors.
      if (tb != null) {
        tb.clearModified();
      }
      oracle.ide.compiler.Compiler c = oracle.ide.compiler.Compiler.getCompiler();
      PlSqlTranslator plsql = new PlSqlTranslator();
      IdeStorage is = new IdeStorage(this);
      IdeLog log = new IdeLog();
      LogPage errors = c.getErrorLog();
      
      // The log must be registered with the error page before translate runs; the project and
      // workspace fall back to the defaults when none is active.
      log.registerAsynchronousLogPage(errors);
      
      log.setProject(Ide.getActiveProject() != null ? Ide.getActiveProject() : Ide.getDefaultProject());
      
      log.setWorkspace(Ide.getActiveWorkspace() != null ? Ide.getActiveWorkspace() : Ide.getDefaultWorkspace());
      log.clear(is);
      plsql.setLog(log);
      List<PlSqlErrorInfo> result = plsql.translate(null, Collections.singletonList(is));
      


      // Reset first, so a clean compile marks the node valid; any entry that is not a warning
      // marks it invalid, and the overlay is then refreshed to show the new state.
      setProperty("INVALID", "false");
      boolean warning = false;
      boolean error = false;
      for (PlSqlErrorInfo error1 : result) {
        if (!error1.isWarning())
        {
          setProperty("INVALID", "true");
          error = true;
        }
        else
        {
          warning = true;
        }
      }
      DatabaseOverlayClient.updateOverlay(this);
      // Detach the log, complete it, then unregister the page, in the reverse order of setup.
      plsql.setLog(null);
      log.completed();
      log.unregisterAsynchronousLogPage(errors);
      // For example, one warning and no errors logs "<label> Compiled (with warnings)".
      if ((error) && (warning)) {
        c.getOutputLog().log(getShortLabel() + " Compiled (with errors and warnings)\n");
      } else if (error) {
        c.getOutputLog().log(getShortLabel() + " Compiled (with errors) \n");
      } else if (warning) {
        c.getOutputLog().log(getShortLabel() + " Compiled (with warnings)\n");
      } else {
        c.getOutputLog().log(getShortLabel() + " Compiled \n");
      }
    }
  }
  
  public String getShortLabel()
  {
    if (DBURLFormatHelper.isDBURL(getURL()))
    {
      String label = super.getShortLabel();
      // For a body with a database URL, "EMP_PKG" becomes "EMP_PKG Body".
      return isBody() ? label + " Body" : label;
    }
    return super.getShortLabel();
  }
  
  /**
   * For triggers, returns the line after the text that comes before DECLARE or BEGIN; for other
   * text, 1 if it starts with "create" in any case, otherwise 0. Example: "create trigger
   * t\nbefore insert\nbegin" has the prefix "create trigger t\nbefore insert\n", which splits into
   * 2 segments because trailing empties are dropped, so it returns 3.
   */
  public static int offset(String sql, String type)
  {
    int offset = -1;
    int line = 0;
    
    String sl = sql.toLowerCase();
    if ("TRIGGER".equals(type))
    {
      int start = sl.indexOf("begin");
      
      // DECLARE takes precedence over BEGIN. If neither is found, start stays -1 and the text is
      // handled like non-trigger text.
      int d = sl.indexOf("declare");
      if (d >= 0) {
        start = d;
      }
      if (start >= 0)
      {
        String[] seg = sql.substring(0, start).split("\n");
        
        return seg.length + 1;
      }
    }
    return sl.startsWith("create") ? 1 : 0;
  }
  
  public Object getProperty(String name)
  {
    // Only the SHORT_NAME of a BLOCK node is replaced; every other lookup goes to the superclass.
    return ("SHORT_NAME".equals(name)) && ("BLOCK".equals(this.m_type)) ? "ANONYMOUS_BLOCK" : super.getProperty(name);
  }
}
