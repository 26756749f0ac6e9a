/*
 * All buttons share one ButtonGroup, so at most one value is selected at a time, and
 * getSelectedValue returns that button's text.
 */
package oracle.dbtools.raptor.controls;

import java.awt.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A row of radio buttons, one per value of its spec "STATIC:value1:value2:..."; the first is
 * selected at first.
 */
public class RadioGroupPanel extends JPanel
{
  private final List<JRadioButton> m_buttons = new ArrayList<JRadioButton>();

  public RadioGroupPanel(String spec)
  {
    super(new FlowLayout(FlowLayout.LEFT, 4, 0));
    ButtonGroup group = new ButtonGroup();
    String[] parts = spec.split(":");
    // Starts after the first part only when it is "STATIC": "STATIC:Yes:No" and "Yes:No" both give
    // Yes and No. "STATIC" alone gives no buttons.
    for (int i = parts[0].equals("STATIC") ? 1 : 0; i < parts.length; i++)
    {
      JRadioButton b = new JRadioButton(parts[i]);
      group.add(b);
      add(b);
      m_buttons.add(b);
    }
    if (!m_buttons.isEmpty())
      m_buttons.get(0).setSelected(true);
  }

  public String getSelectedValue()
  {
    for (JRadioButton b : m_buttons)
    {
      if (b.isSelected())
        return b.getText();
    }
    // Null is returned only when there are no buttons.
    return null;
  }
}
