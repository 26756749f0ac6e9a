package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.ide.Ide;

/**
 * Asks the user to choose a connection. SELECTOR_ACTIVE tells whether a connection selector was
 * opened (connection events carry it).
 */
public class ConnectionSelectorUI
{
  /**
   * Public and static: one flag for the whole application.
   */
  public static boolean SELECTOR_ACTIVE = false;

  /**
   * The name of the connection the user chose (the default one preselected), or null when the
   * user cancelled; only Oracle connections are offered when oracleOnly.
   */
  public static String getConnection(String title, String message, String defaultConnection, boolean oracleOnly)
  {
    DBConnectionComboBox box = oracleOnly ? new OracleConnectionComboBox() : new DBConnectionComboBox();
    // A null default leaves the first connection in the list selected.
    if (defaultConnection != null)
      box.setCurrentConnection(defaultConnection);
    JPanel panel = new JPanel(new BorderLayout(6, 6));
    panel.add(new JLabel(message), BorderLayout.NORTH);
    panel.add(box, BorderLayout.CENTER);
    // Set before the dialog opens so that events fired while it shows carry it.
    SELECTOR_ACTIVE = true;
    int answer = JOptionPane.showConfirmDialog(Ide.getMainWindow(), panel, title, JOptionPane.OK_CANCEL_OPTION,
                                               JOptionPane.PLAIN_MESSAGE);
    // Cancelling or closing the dialog returns null, even when a connection was selected.
    return answer == JOptionPane.OK_OPTION ? box.getCurrentConnectionName() : null;
  }
}
