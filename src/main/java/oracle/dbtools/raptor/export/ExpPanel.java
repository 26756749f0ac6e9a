/*
 * One shared panel holds six checkboxes for the DDL options of an export, and getInstance creates
 * it on first use. getOptions copies the current check states into a new ExportOptions on each
 * call, so later clicks do not change options already taken. Choices stay for the rest of the
 * session.
 */
package oracle.dbtools.raptor.export;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The panel of the DDL options of an export (one for the session); the options it shows are the
 * ones the export uses.
 */
public class ExpPanel extends JPanel
{
  private static ExpPanel s_instance;

  private final JCheckBox m_segments = new JCheckBox("Storage");
  private final JCheckBox m_terminator = new JCheckBox("Terminator", true);
  private final JCheckBox m_pretty = new JCheckBox("Pretty Print", true);
  private final JCheckBox m_byte = new JCheckBox("Size Byte Keyword");
  private final JCheckBox m_force = new JCheckBox("Force");
  private final JCheckBox m_schema = new JCheckBox("Show Schema", true);

  private ExpPanel()
  {
    // With 0 rows and 2 columns, rows grow as needed, so the six boxes fill three rows of two.
    super(new GridLayout(0, 2, 4, 4));
    setBorder(BorderFactory.createTitledBorder("Options"));
    add(m_segments);
    add(m_terminator);
    add(m_pretty);
    add(m_byte);
    add(m_force);
    add(m_schema);
  }

  /**
   * Synchronized so that two threads calling first at the same time cannot each build a panel.
   */
  public static synchronized ExpPanel getInstance()
  {
    if (s_instance == null)
      s_instance = new ExpPanel();
    return s_instance;
  }

  public ExportOptions getOptions()
  {
    // The order of the arguments must match the constructor of ExportOptions: segments,
    // terminator, pretty, bytes, force, schema.
    return new ExportOptions(m_segments.isSelected(), m_terminator.isSelected(), m_pretty.isSelected(),
                             m_byte.isSelected(), m_force.isSelected(), m_schema.isSelected());
  }
}
