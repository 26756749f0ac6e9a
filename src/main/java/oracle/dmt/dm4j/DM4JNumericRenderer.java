/*
 * Table cell renderer that right-aligns values and formats them with its own grouped NumberFormat,
 * keeping at most the given fraction digits (two by default); null cells show as empty text.
 */
package oracle.dmt.dm4j;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DM4JNumericRenderer extends DefaultTableCellRenderer
{
  NumberFormat _formatter;


  public DM4JNumericRenderer()
  {
    this(2);
  }


  public DM4JNumericRenderer(int maxFractionDigits)
  {
    _formatter =
      DM4JNumericFormat.getInstance(true, maxFractionDigits);

    this.setHorizontalAlignment(SwingConstants.RIGHT);
  }


  /**
   * Shows null as an empty string, anything else formatted as a number.
   */
  public void setValue(Object value)
  {
    setText(value == null ? "" : _formatter.format(value));
  }
}
