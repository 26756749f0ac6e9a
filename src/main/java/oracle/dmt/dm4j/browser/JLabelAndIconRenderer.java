package oracle.dmt.dm4j.browser;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table renderer that lets a model cell hold a JLabel and show both its icon and text.
 */
public class JLabelAndIconRenderer extends DefaultTableCellRenderer {

  @Override
  public void setValue(Object value) {
    // Any other value, including null, gets the default text rendering and no icon.
    if (value instanceof JLabel) {
      JLabel lbl = (JLabel)value;
      setIcon(lbl.getIcon());
      setText(lbl.getText());
    } else {
      setIcon(null);
      super.setValue(value);
    }
  }
}
