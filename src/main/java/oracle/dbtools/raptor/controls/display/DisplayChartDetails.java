/*
 * Edits a chart report's settings. setValues loads a map into the controls and getValues reads
 * them back under TYPE, STYLE, LEGEND, GRID and THREED. The two-column grid puts each label beside
 * its control, and the three check boxes fill the remaining cells.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.GridLayout;

import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The settings of a chart report: chart type (TYPE), style (STYLE), and whether it shows a
 * legend, a grid and a 3D effect (LEGEND, GRID, THREED).
 */
public class DisplayChartDetails extends JPanel implements IDisplayDetail
{
  /**
   * These items are the exact strings stored under TYPE, so renaming one changes what is saved.
   */
  private final JComboBox m_type =
    new JComboBox(new String[] { "BAR_VERT_CLUST", "BAR_VERT_STACK", "BAR_HORIZ_CLUST", "BAR_HORIZ_STACK", "PIE_MULTI" });
  /**
   * The empty first entry stands for no style; setValues selects it when STYLE is missing.
   */
  private final JComboBox m_style =
    new JComboBox(new String[] { "", "Autumn", "Black and White", "Earth", "Executive", "Financial", "Projection",
                                 "Regatta" });
  private final JCheckBox m_legend = new JCheckBox("Legend");
  private final JCheckBox m_grid = new JCheckBox("Grid");
  private final JCheckBox m_threed = new JCheckBox("3D");

  public DisplayChartDetails()
  {
    super(new GridLayout(0, 2, 4, 4));
    add(new JLabel("Chart Type"));
    add(m_type);
    add(new JLabel("Style"));
    add(m_style);
    add(m_legend);
    add(m_grid);
    add(m_threed);
  }

  /**
   * Always puts all five keys; STYLE may be "", and the booleans are "true" or "false".
   */
  public HashMap<String, String> getValues()
  {
    HashMap<String, String> v = new HashMap<String, String>();
    v.put("TYPE", (String) m_type.getSelectedItem());
    v.put("STYLE", (String) m_style.getSelectedItem());
    v.put("LEGEND", Boolean.toString(m_legend.isSelected()));
    v.put("GRID", Boolean.toString(m_grid.isSelected()));
    v.put("THREED", Boolean.toString(m_threed.isSelected()));
    return v;
  }

  public void setValues(HashMap<String, String> values)
  {
    // A null map leaves every control as it is.
    if (values == null)
      return;
    // A missing TYPE keeps the current choice, and a value not in the list leaves it unchanged
    // too.
    if (values.get("TYPE") != null)
      m_type.setSelectedItem(values.get("TYPE"));
    m_style.setSelectedItem(values.get("STYLE") != null ? values.get("STYLE") : "");
    // A missing or non-"true" value clears the box, because parseBoolean is true only for "true",
    // ignoring case.
    m_legend.setSelected(Boolean.parseBoolean(values.get("LEGEND")));
    m_grid.setSelected(Boolean.parseBoolean(values.get("GRID")));
    m_threed.setSelected(Boolean.parseBoolean(values.get("THREED")));
  }
}
