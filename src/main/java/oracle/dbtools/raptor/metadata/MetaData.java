/*
 * Collects schema/type/name entries, then in printDDL walks them in queue order. An entry without
 * a name is expanded into every object of that type in the schema, read from ALL_OBJECTS. Each
 * object's DDL is written, followed by its rows as INSERT statements when it is a table and the
 * data option is on. The format flags go into a DDLFormat that sits on the shared DDLGenerator
 * only while printDDL runs. The stream and connection must be set before printDDL, and the caller
 * closes the stream with closeOutputStream.
 */
package oracle.dbtools.raptor.metadata;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.util.IdeUtil;

/**
 * Writes the DDL of queued objects (one object, or every object of a type in a schema), and with
 * the data option the rows of queued tables as INSERT statements, to an output stream. The DDL
 * comes from DDLGenerator, formatted by the options set here.
 */
public class MetaData
{
  /**
   * Each entry is {schema, type, name}; a null name stands for every object of the type in the
   * schema.
   */
  private final List<String[]> _queue = new ArrayList<String[]>();
  private OutputStream _out;
  private Connection _conn;
  /**
   * Volatile so that a setCancel made from another thread is seen by the running printDDL and
   * writeInserts loops.
   */
  private volatile boolean _cancel;
  private boolean _alter, _byte, _pretty = true, _segments, _terminator = true, _data, _drop, _force,
    _schema = true;

  public void setCancel(boolean cancel)
  {
    _cancel = cancel;
  }

  /** Empties the queue. */
  public void reset()
  {
    _queue.clear();
  }

  /** Queues every object of the type in the schema. */
  public void addObject(String schema, String type)
  {
    _queue.add(new String[] { schema, type, null });
  }

  public void addObject(String schema, String type, String name)
  {
    _queue.add(new String[] { schema, type, name });
  }

  public int getQueuedCount()
  {
    return _queue.size();
  }

  public void setOutputStream(OutputStream out)
  {
    _out = out;
  }

  public void closeOutputStream() throws IOException
  {
    if (_out != null)
      _out.close();
    _out = null;
  }

  public void setConnection(Connection conn)
  {
    _conn = conn;
  }

  public void setAlter(boolean b) { _alter = b; }
  public void setByte(boolean b) { _byte = b; }
  public void setPretty(boolean b) { _pretty = b; }
  public void setSegments(boolean b) { _segments = b; }
  public void setTerminator(boolean b) { _terminator = b; }
  public void setData(boolean b) { _data = b; }
  public void setDrop(boolean b) { _drop = b; }
  public void setforce(boolean b) { _force = b; }
  public void setShowSchema(boolean b) { _schema = b; }

  /**
   * Writes each queued object in queue order until cancelled. DDL or rows that cannot be read are
   * logged and skipped.
   */
  public void printDDL() throws IOException
  {
    // The writer is flushed but never closed here, so the stream stays open for closeOutputStream.
    OutputStreamWriter out = new OutputStreamWriter(_out, IdeUtil.getIdeEncoding());
    DDLFormat format = new DDLFormat();
    format.setAlter(_alter);
    format.setByte(_byte);
    format.setPretty(_pretty);
    format.setSegments(_segments);
    format.setTerminiator(_terminator);
    format.setDrop(_drop);
    format.setForce(_force);
    format.setSchema(_schema);
    DDLGenerator gen = DDLGenerator.getInstance();
    // The generator is one shared instance, so its current format is saved here and put back in
    // the finally block, even when the loop fails or is cancelled.
    DDLFormat old = gen.getFormating();
    gen.setFormating(format);
    try
    {
      String connName = Connections.getInstance().getConnectionName(_conn);
      for (String[] q : _queue)
      {
        List<String> names = new ArrayList<String>();
        if (q[2] != null)
          names.add(q[2]);
        else
          names.addAll(listNames(q[0], q[1]));
        URL typeURL = DBURLFormatHelper.getURL(DBURLFormatHelper.PROTOCOL, connName, null, q[0], q[1]);
        for (String name : names)
        {
          // Checked before each object; returning still runs the finally block, so the format is
          // restored and what was written is flushed.
          if (_cancel)
            return;
          // DDL and data have separate try blocks, so a failing DDL still lets the rows be written
          // and lets the next object go on.
          try
          {
            out.write(gen.getDDL(new DBObject(DBURLFormatHelper.getURL(typeURL, name))));
            out.write("\n");
          }
          catch (Exception e)
          {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, q[0] + "." + name, e);
          }
          try
          {
            // Rows are written only for TABLE entries, right after that table's DDL.
            if (_data && "TABLE".equals(q[1]))
              writeData(out, q[0], name);
          }
          catch (Exception e)
          {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, q[0] + "." + name, e);
          }
        }
      }
    }
    finally
    {
      gen.setFormating(old);
      out.flush();
    }
  }

  /**
   * On any failure the error is logged and the names read so far are returned, possibly none, in
   * which case the entry writes nothing.
   */
  private List<String> listNames(String schema, String type)
  {
    List<String> names = new ArrayList<String>();
    try (PreparedStatement ps = _conn.prepareStatement(
      "SELECT OBJECT_NAME FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = ? ORDER BY 1"))
    {
      ps.setString(1, schema);
      ps.setString(2, type);
      try (ResultSet rs = ps.executeQuery())
      {
        while (rs.next())
          names.add(rs.getString(1));
      }
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, schema + " " + type, e);
    }
    return names;
  }

  private void writeData(OutputStreamWriter out, String schema, String table) throws Exception
  {
    // Both parts are double-quoted so the names are used exactly as stored; schema HR and table
    // JOBS give "HR"."JOBS".
    String name = "\"" + schema + "\".\"" + table + "\"";
    // The end mark follows the terminator option, ';' or nothing, and cancellation reads the same
    // flag that printDDL checks.
    writeInserts(out, _conn, name, "SELECT * FROM " + name, _terminator ? ";" : "", () -> _cancel);
  }

  /**
   * Writes each row of the query as an INSERT into the named table, each statement ended by
   * <code>end</code>, until the rows run out or <code>cancelled</code> says so.
   */
  public static void writeInserts(OutputStreamWriter out, Connection conn, String name, String sql, String end,
                                  BooleanSupplier cancelled) throws Exception
  {
    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql))
    {
      ResultSetMetaData md = rs.getMetaData();
      StringBuilder cols = new StringBuilder();
      for (int i = 1; i <= md.getColumnCount(); i++)
        cols.append(i > 1 ? ", " : "").append('"').append(md.getColumnName(i)).append('"');
      // Cancellation is tested after each fetch, so a cancelled run writes no further rows; the
      // try closes the statement and the result set.
      while (rs.next() && !cancelled.getAsBoolean())
      {
        StringBuilder vals = new StringBuilder();
        for (int i = 1; i <= md.getColumnCount(); i++)
        {
          Object v = rs.getObject(i);
          int t = md.getColumnType(i);
          vals.append(i > 1 ? ", " : "");
          // Null gives NULL and a Number is written bare. A DATE or TIMESTAMP column gives
          // TO_TIMESTAMP over the JDBC timestamp text, and a BLOB gives HEXTORAW over its bytes. A
          // CLOB or any other value is quoted with each single quote doubled, so it's becomes
          // 'it''s'.
          if (v == null)
            vals.append("NULL");
          else if (v instanceof Number)
            vals.append(v);
          else if (t == Types.DATE || t == Types.TIMESTAMP)
            vals.append("TO_TIMESTAMP('").append(rs.getTimestamp(i)).append("', 'YYYY-MM-DD HH24:MI:SS.FF')");
          else if (v instanceof Blob)
            vals.append("HEXTORAW('").append(toHex(((Blob) v).getBytes(1, (int) ((Blob) v).length()))).append("')");
          else if (v instanceof Clob)
            vals.append('\'').append(((Clob) v).getSubString(1, (int) ((Clob) v).length()).replace("'", "''")).append('\'');
          else
            vals.append('\'').append(v.toString().replace("'", "''")).append('\'');
        }
        // One statement per line, e.g. INSERT INTO "HR"."JOBS" ("ID", "NAME") VALUES (1, 'x');
        // when the terminator is on.
        out.write("INSERT INTO " + name + " (" + cols + ") VALUES (" + vals + ")" + end + "\n");
      }
    }
  }

  /**
   * Two uppercase hex digits per byte; masking with 0xFF keeps a negative byte from
   * sign-extending, so {0x0A, -1} gives 0AFF.
   */
  private static String toHex(byte[] bytes)
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes)
      sb.append(String.format("%02X", b & 0xFF));
    return sb.toString();
  }
}
