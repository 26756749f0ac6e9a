/*
 * Settings page of a table display: one combo box chooses horizontal or vertical rows, stored
 * under TYPE.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.FlowLayout;

import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The settings of a table report: its rows shown horizontally (the default) or vertically (TYPE).
 */
public class DisplayTableDetails extends JPanel implements IDisplayDetail
{
  private final JComboBox m_type = new JComboBox(new String[] { "horizontal", "vertical" });

  public DisplayTableDetails()
  {
    super(new FlowLayout(FlowLayout.LEFT));
    add(new JLabel("Display"));
    add(m_type);
  }

  public HashMap<String, String> getValues()
  {
    HashMap<String, String> v = new HashMap<String, String>();
    v.put("TYPE", (String) m_type.getSelectedItem());
    return v;
  }

  public void setValues(HashMap<String, String> values)
  {
    String t = values != null ? values.get("TYPE") : null;
    // "vertical" in any case selects vertical; a null map, a missing key or any other text selects
    // horizontal.
    m_type.setSelectedItem("vertical".equalsIgnoreCase(t) ? "vertical" : "horizontal");
  }
}
