package oracle.dbtools.raptor.export;

import java.io.OutputStreamWriter;

import java.net.URL;

import java.sql.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.metadata.MetaData;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;

/**
 * The export of the database export wizard: the DDL of the objects chosen, under the wizard's DDL
 * options, and the rows of the tables chosen for data (each with its optional condition) as INSERT
 * statements, written to the file in the order of the types chosen.
 */
public class ExportAPI
{
  private final String m_file;
  private final Connection m_conn;
  private final DDLFormat m_format;
  private final DDLTypes m_types;
  private final ArrayList<URL> m_objects;
  private final HashMap<URL, String> m_data;
  /**
   * Volatile so a cancel from the progress dialog is seen by the thread doing the writing.
   */
  private volatile boolean m_cancel;

  public ExportAPI(String file, Connection conn, DDLFormat format, DDLTypes types, ArrayList<URL> objects,
                   HashMap<URL, String> data)
  {
    m_file = file;
    m_conn = conn;
    // Null arguments become empty defaults, so the loops below need no null checks for them.
    m_format = format != null ? format : new DDLFormat();
    m_types = types;
    m_objects = objects != null ? objects : new ArrayList<URL>();
    m_data = data != null ? data : new HashMap<URL, String>();
  }

  /** What the export will write: the file, the objects by type, the tables whose rows go. */
  public String getSummary()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("File: ").append(m_file).append("\n\nObjects:\n");
    for (URL u : m_objects)
    {
      // Null entries are skipped here, as they are in the export itself.
      if (u != null)
        sb.append("  ").append(DBURLFormatHelper.getBaseType(u)).append(' ').append(DBURLFormatHelper.getSchema(u))
          .append('.').append(DBURLFormatHelper.getName(u)).append('\n');
    }
    sb.append("\nData:\n");
    for (Map.Entry<URL, String> e : m_data.entrySet())
    {
      sb.append("  ").append(DBURLFormatHelper.getSchema(e.getKey())).append('.')
        .append(DBURLFormatHelper.getName(e.getKey()));
      // A blank condition is left out.
      if (e.getValue() != null && e.getValue().trim().length() > 0)
        sb.append(" where ").append(e.getValue());
      sb.append('\n');
    }
    return sb.toString();
  }

  /** Writes the export in the encoding given, in a progress dialog (when asked) that may cancel it. */
  public void writeExportWithDialog(final String encoding, boolean dialog)
  {
    IDelayedProgressRunnable work = new IDelayedProgressRunnable()
      {
        public void preWork()
        {
        }

        public Object doWork()
        {
          try
          {
            writeExport(encoding);
          }
          catch (Exception e)
          {
            // Returned rather than thrown so that finish reports it.
            return e;
          }
          return null;
        }

        public void finish(Object result)
        {
          if (result instanceof Exception)
            ExceptionHandler.handleException((Exception) result);
        }

        public void cancel()
        {
          m_cancel = true;
        }
      };
    // Without a dialog the work runs on the calling thread and any error is reported the same way.
    if (dialog)
    {
      DelayedProgressRunnable p = new DelayedProgressRunnable("Exporting", m_file, 500, work);
      p.setCancellable(true);
      p.start();
    }
    else
      work.finish(work.doWork());
  }

  /**
   * Writes the whole file; once it is open, it is always closed, even on cancel or failure.
   */
  void writeExport(String encoding) throws Exception
  {
    DDLGenerator gen = DDLGenerator.getInstance();
    gen.setFormating(m_format);
    gen.setFile(m_file, encoding);
    // A file that does not open ends the export with nothing written and no exception.
    if (!gen.openFile())
      return;
    OutputStreamWriter out = gen.getWriter();
    // Read once, so the dependency queries run before anything is written.
    ArrayList<URL> objects = objects();
    Exception failed = null;
    try
    {
      // in the order of the types: tables (without their constraints), the rows, then the
      // chosen tables' constraints and foreign keys, so the file runs as a script; each object
      // dropped first and granted after, as the options say
      for (String type : m_types.getTypes().keySet())
      {
        // The rows are written at the place DATA takes in the type order.
        if (type.equals("DATA"))
          for (Map.Entry<URL, String> e : m_data.entrySet())
          {
            // A cancel stops before the next table or object; the finally block still closes the
            // file.
            if (m_cancel)
              return;
            writeData(out, e.getKey(), e.getValue());
          }
        for (URL u : objects)
        {
          if (m_cancel)
            return;
          // A constraint type matches table objects, so each chosen table is visited again for
          // that kind of constraint.
          if (u == null || !DBURLFormatHelper.getBaseType(u).equals(type.endsWith("CONSTRAINT") ? "TABLE" : type))
            continue;
          if (type.endsWith("CONSTRAINT"))
            u = url(u, DBURLFormatHelper.getSchema(u), type, DBURLFormatHelper.getName(u));
          try
          {
            DBObject o = new DBObject(u);
            // Constraints get no DROP and no grants; those are written with the table itself.
            boolean own = !type.endsWith("CONSTRAINT");
            if (own && m_format.getDrop())
              out.write("DROP " + type + " " + name(o.getSchemaName(), o.getObjectName()) + (type.equals("TABLE") ? " CASCADE CONSTRAINTS" : "")
                        + (m_format.getTerminator() ? ";" : "") + "\n");
            out.write(gen.getScriptDDL(o));
            out.write("\n");
            if (own && m_format.getGrant()) // the grants' query names the owner: left out as Show Schema says
              out.write(m_format.getSchema() ? gen.getGrants(o) : gen.getGrants(o).replace(" ON \"" + o.getSchemaName() + "\".", " ON "));
          }
          catch (Exception e)
          {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, String.valueOf(u), e);
            // One object's failure is logged and the rest are still written; the first failure is
            // thrown once all are done.
            if (failed == null)
              failed = e;
          }
        }
      }
      if (failed != null)
        throw failed;
    }
    finally
    {
      gen.closeFile();
    }
  }

  /**
   * The objects chosen and, with Include Dependent Objects, what depends on each: a table's indexes
   * and the objects that reference it; each once.
   */
  private ArrayList<URL> objects()
  {
    // Starts with the chosen objects in their order; dependents are appended after them.
    ArrayList<URL> l = new ArrayList<URL>(m_objects);
    if (!m_format.getDep())
      return l;
    for (URL u : m_objects)
    {
      if (u == null)
        continue;
      Map<String, Object> binds = new HashMap<String, Object>();
      binds.put("OWNER", DBURLFormatHelper.getSchema(u));
      binds.put("NAME", DBURLFormatHelper.getName(u));
      binds.put("TYPE", DBURLFormatHelper.getBaseType(u));
      // Indexes with generated = 'N' only, and the :TYPE = 'TABLE' test limits the index part to
      // tables; the dependencies come from all_dependencies.
      for (Map r : DBUtil.getInstance().executeReturnArrayList(m_conn, "select owner, index_name name, 'INDEX' type from all_indexes where table_owner = :OWNER "
                                                                 + "and table_name = :NAME and :TYPE = 'TABLE' and generated = 'N' union all select owner, name, type "
                                                                 + "from all_dependencies where referenced_owner = :OWNER and referenced_name = :NAME and referenced_type = :TYPE", binds))
      {
        URL d = url(u, (String) r.get("OWNER"), (String) r.get("TYPE"), (String) r.get("NAME"));
        // A dependent already in the list, whether chosen or found for an earlier object, is not
        // added again.
        if (!l.contains(d))
          l.add(d);
      }
    }
    return l;
  }

  /** The navigator URL of an object on the connection of u. */
  private static URL url(URL u, String schema, String type, String name)
  {
    // Keeps the connection of u, so dependents and constraints stay on the export's connection.
    return DBURLFormatHelper.getURL(DBURLFormatHelper.getURL(DBURLFormatHelper.PROTOCOL, DBURLFormatHelper.getConnectionName(u), null, schema, type), name);
  }

  private void writeData(OutputStreamWriter out, URL table, String where) throws Exception
  {
    String schema = DBURLFormatHelper.getSchema(table), name = DBURLFormatHelper.getName(table);
    // Names are quoted as they are stored, so their case is kept; the condition goes in as typed.
    String sql = "select * from \"" + schema + "\".\"" + name + "\"" + (where != null && where.trim().length() > 0 ? " where " + where : "");
    // The cancel flag is passed as a lambda, so it is read when the writer calls it rather than
    // once here.
    MetaData.writeInserts(out, m_conn, name(schema, name), sql, ";", () -> m_cancel);
  }

  /** An object's quoted name in the file, with its schema when Show Schema is on. */
  private String name(String schema, String name)
  {
    // For example, schema HR and name EMP give "HR"."EMP", or just "EMP" with Show Schema off.
    return (m_format.getSchema() ? "\"" + schema + "\"." : "") + "\"" + name + "\"";
  }
}
