package oracle.dbtools.raptor.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A form of labelled fields, one per row, or of single components (a message) taking the whole
 * row.
 */
public class PropertyPanel extends JPanel
{
  /**
   * The next free grid row; each add takes exactly one row.
   */
  private int m_row;

  public PropertyPanel()
  {
    super(new GridBagLayout());
    setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
  }

  /** A row with the label and the field. */
  public void addComp(String label, JComponent field)
  {
    JLabel l = new JLabel(label);
    l.setLabelFor(field);
    // The label has no weight, so it keeps its width while the field takes the extra width.
    add(l, constraints(0, 1, 0));
    add(field, constraints(1, 1, 1));
    m_row++;
  }

  /** A row holding only the component. */
  public void addSingleComp(JComponent comp)
  {
    // A width of 2 spans both the label and the field columns.
    add(comp, constraints(0, 2, 1));
    m_row++;
  }

  /** A row holding only the text. */
  public void addSingleComp(String text)
  {
    addSingleComp(new JLabel(text));
  }

  private GridBagConstraints constraints(int x, int width, double weight)
  {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = x;
    c.gridy = m_row;
    c.gridwidth = width;
    c.weightx = weight;
    c.anchor = GridBagConstraints.WEST;
    // Only weighted components stretch horizontally; the others stay at their natural size,
    // left-aligned.
    c.fill = weight > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
    c.insets = new Insets(3, 3, 3, 3);
    return c;
  }
}
