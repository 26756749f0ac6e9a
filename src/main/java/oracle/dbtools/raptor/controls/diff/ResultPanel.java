package oracle.dbtools.raptor.controls.diff;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Results tab of the schema diff: the script that brings the destination schema in line with
 * the chosen source objects, read-only. The destination it is made for is chosen on the
 * Destination tab.
 */
public class ResultPanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  private final JTextArea _sql = new JTextArea();

  public ResultPanel(DestinationSelector dest)
  {
    super(new BorderLayout());
    // Read-only for the user; the script is put in through getSqlPane.
    _sql.setEditable(false);
    add(new JScrollPane(_sql), BorderLayout.CENTER);
  }

  public JTextArea getSqlPane()
  {
    return _sql;
  }
}
