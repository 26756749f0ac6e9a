/*
 * Generates an anonymous PL/SQL block for a standalone procedure or function, shows it for editing
 * in a modal dialog unless noPrompt is set, and returns the final text in a TextBuffer.
 * generateBlock reads the unit's arguments from ALL_ARGUMENTS in position order and declares one
 * variable per argument. It sets IN arguments to NULL and calls the unit in named notation; for a
 * function it also keeps the result and prints it through DBMS_OUTPUT.
 */
package oracle.dbtools.raptor.runner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import java.sql.ResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;

/**
 * The dialog that prepares the run (or debug) of a PL/SQL procedure or function: an anonymous
 * block declaring one variable per argument (from ALL_ARGUMENTS), calling the unit and, for a
 * function, keeping its result; the user edits the block and starts it.
 */
public class PlSqlRunnerPanel extends JPanel
{
  /**
   * "package_name is null" restricts the rows to standalone units, and "order by position" keeps
   * declarations and call parameters in signature order.
   */
  private static final String ARGS_SQL =
    "select argument_name, data_type, in_out from all_arguments where owner = :OWNER and object_name = :NAME "
    + "and package_name is null order by position";

  private final JTextArea m_text = new JTextArea(18, 70);

  private PlSqlRunnerPanel(String block)
  {
    super(new BorderLayout(4, 4));
    m_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    m_text.setText(block);
    add(new JLabel("PL/SQL Block"), BorderLayout.NORTH);
    JScrollPane sp = new JScrollPane(m_text);
    sp.setPreferredSize(new Dimension(640, 320));
    add(sp, BorderLayout.CENTER);
  }

  /**
   * The block to run for the target, as the user edited it; null when the user cancelled. When
   * noPrompt is true the generated block is given without asking.
   */
  public static TextBuffer runDialog(RunnableSourceNode target, boolean isDebug, boolean noPrompt)
  {
    String block = generateBlock(target);
    if (!noPrompt)
    {
      PlSqlRunnerPanel panel = new PlSqlRunnerPanel(block);
      String title = (isDebug ? "Debug PL/SQL" : "Run PL/SQL") + " - " + target.getObjectName();
      int answer = JOptionPane.showConfirmDialog(Ide.getMainWindow(), panel, title, JOptionPane.OK_CANCEL_OPTION,
                                                 JOptionPane.PLAIN_MESSAGE);
      // Cancel or closing the dialog gives null and nothing runs.
      if (answer != JOptionPane.OK_OPTION)
        return null;
      // The user's edited text replaces the generated block.
      block = panel.m_text.getText();
    }
    TextBuffer buf = TextBufferFactory.createTextBuffer();
    buf.append(block.toCharArray());
    return buf;
  }

  static String generateBlock(RunnableSourceNode target)
  {
    String owner = target.getSchemaName();
    String name = target.getObjectName();
    List<String[]> args = new ArrayList<String[]>();
    ResultSet rs = null;
    try
    {
      Map<String, Object> binds = new HashMap<String, Object>();
      binds.put("OWNER", owner);
      binds.put("NAME", name);
      rs = DBUtil.getInstance().executeQuery(Connections.getInstance().getConnection(target.getConnectionName()), ARGS_SQL,
                                             binds);
      while (rs != null && rs.next())
        args.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
    }
    catch (Exception e)
    {
      // On failure the arguments read so far are kept, possibly none, and a block is still
      // produced from them.
      Logger.getLogger(PlSqlRunnerPanel.class.getName()).log(Level.FINE, e.getMessage(), e);
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
      }
      catch (Exception e)
      {
      }
    }
    StringBuilder decl = new StringBuilder("DECLARE\n");
    StringBuilder body = new StringBuilder("BEGIN\n");
    StringBuilder call = new StringBuilder();
    boolean function = "FUNCTION".equals(target.getObjectType());
    // Quoting keeps the names' case: owner HR and name GET_SAL give "HR"."GET_SAL"; with no owner
    // only "GET_SAL".
    String unit = (owner != null ? "\"" + owner + "\"." : "") + "\"" + name + "\"";
    List<String> params = new ArrayList<String>();
    for (String[] a : args)
    {
      String type = varType(a[1]);
      // A row without an argument name is taken as the function's return value and declared as
      // v_Return.
      if (a[0] == null)
      {
        decl.append("  v_Return ").append(type).append(";\n");
        continue;
      }
      decl.append("  ").append(a[0]).append(' ').append(type).append(";\n");
      // IN and IN/OUT arguments, and those with no mode, are set to NULL before the call; OUT-only
      // ones are left unset.
      if (a[2] == null || a[2].startsWith("IN"))
        body.append("  ").append(a[0]).append(" := NULL;\n");
      // Named notation: arguments P1 and P2 give the parameter list "P1 => P1, P2 => P2", one per
      // line.
      params.add(a[0] + " => " + a[0]);
    }
    if (function)
      call.append("  v_Return := ");
    else
      call.append("  ");
    call.append(unit);
    if (!params.isEmpty())
      call.append("(\n    ").append(String.join(",\n    ", params)).append("\n  )");
    call.append(";\n");
    body.append(call);
    if (function)
      body.append("  DBMS_OUTPUT.PUT_LINE('v_Return = ' || v_Return);\n");
    // The DECLARE section is dropped when nothing was declared: a procedure HR.P without arguments
    // gives "BEGIN\n  \"HR\".\"P\";\nEND;\n".
    return (decl.length() > "DECLARE\n".length() ? decl.toString() : "") + body + "END;\n";
  }

  private static String varType(String dataType)
  {
    // An unknown data type falls back to VARCHAR2(200).
    if (dataType == null)
      return "VARCHAR2(200)";
    String t = dataType.toUpperCase();
    // Character and RAW types get a fixed length of 200 after any "(n)" suffix is stripped, so
    // "varchar2" becomes "VARCHAR2(200)"; other types such as NUMBER pass through uppercased.
    if (t.startsWith("VARCHAR") || t.startsWith("CHAR") || t.startsWith("NVARCHAR") || t.startsWith("RAW"))
      return t.replaceAll("\\(.*", "") + "(200)";
    return t;
  }
}
