/*
 * Fills a combo box once, at construction, with FormatRegistry's types in the order given.
 * Listeners passed to addActionListener are added to that combo box.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.dbtools.raptor.format.FormatRegistry;

/**
 * A choice of one of the registered export formats.
 */
public class JComboPanel extends JPanel
{
  private final JComboBox m_combo = new JComboBox();

  public JComboPanel()
  {
    super(new BorderLayout());
    for (String type : FormatRegistry.getTypes())
      m_combo.addItem(type);
    add(m_combo, BorderLayout.CENTER);
  }

  public void addActionListener(ActionListener l)
  {
    m_combo.addActionListener(l);
  }

  public String getSelectedValue()
  {
    return (String) m_combo.getSelectedItem();
  }

  public void setSelectedValue(String value)
  {
    // For this non-editable combo box, a value not in the list leaves the current selection
    // unchanged.
    m_combo.setSelectedItem(value);
  }
}
