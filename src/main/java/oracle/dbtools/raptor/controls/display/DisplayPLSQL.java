/*
 * Runs a report's PL/SQL block and shows what it wrote with DBMS_OUTPUT in a read-only monospaced
 * text area. refresh turns on the session's output buffer, runs the query with the display's
 * binds, then reads the buffer one line at a time into the area.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.Font;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.ExceptionHandler;

/**
 * The "plsql-dbms_output" report style: runs the report's PL/SQL block (with its binds) and shows
 * what the block wrote with DBMS_OUTPUT.
 */
public class DisplayPLSQL extends DisplayAdapter
{
  private final JTextArea m_text = new JTextArea();
  private JScrollPane m_scroll;

  public JComponent getUI()
  {
    if (m_scroll == null)
    {
      m_text.setEditable(false);
      m_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
      m_scroll = new JScrollPane(m_text);
    }
    return m_scroll;
  }

  public void refresh(boolean force)
  {
    // The scroll pane is built on first use, so calling getUI here sets up the area before any
    // text is put into it.
    getUI();
    if (getQuery() == null || getQuery().getSql() == null)
      return;
    Connection conn = getConnection();
    StringBuilder out = new StringBuilder();
    try
    {
      // Output is only buffered once it is enabled, so this must run before the block; a null size
      // asks for an unbounded buffer.
      try (CallableStatement enable = conn.prepareCall("begin dbms_output.enable(null); end;"))
      {
        enable.execute();
      }
      // When this returns null nothing is executed, but the buffer is still read.
      PreparedStatement ps = DBUtil.getInstance().prepareExecute(conn, getQuery().getSql(), getBindMap());
      if (ps != null)
      {
        ps.execute();
        ps.close();
      }
      try (CallableStatement get = conn.prepareCall("begin dbms_output.get_line(?, ?); end;"))
      {
        get.registerOutParameter(1, Types.VARCHAR);
        get.registerOutParameter(2, Types.INTEGER);
        // get_line gives status 0 with a line and non-zero once the buffer is empty; a null line
        // becomes a blank line, so put_line('a') then put_line('b') shows "a\nb\n".
        while (true)
        {
          get.execute();
          if (get.getInt(2) != 0)
            break;
          out.append(get.getString(1) == null ? "" : get.getString(1)).append('\n');
        }
      }
    }
    catch (Exception e)
    {
      // After a failure the area still shows the lines read before it.
      ExceptionHandler.handleException(e);
    }
    m_text.setText(out.toString());
  }

  public void addActions(java.util.ArrayList<oracle.dbtools.raptor.controls.sqldialog.ObjectAction> actions)
  {
  }

  public void clear()
  {
    m_text.setText("");
  }
}
