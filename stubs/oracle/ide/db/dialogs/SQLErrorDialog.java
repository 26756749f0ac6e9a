// Stand-in for the IDE host's oracle.ide.db.dialogs.SQLErrorDialog: shows a SQL error (its message,
// error code and SQL state) to the user.
package oracle.ide.db.dialogs;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JOptionPane;

public class SQLErrorDialog
{
  public static void showErrorDialog(Component parent, String title, SQLException e)
  {
    StringBuilder sb = new StringBuilder();
    for (SQLException x = e; x != null; x = x.getNextException())
    {
      if (sb.length() > 0)
        sb.append('\n');
      sb.append(x.getMessage());
      sb.append("\nVendor code ").append(x.getErrorCode());
      if (x.getSQLState() != null)
        sb.append(", SQL state ").append(x.getSQLState());
    }
    JOptionPane.showMessageDialog(parent, sb.toString(), title, JOptionPane.ERROR_MESSAGE);
  }
}
