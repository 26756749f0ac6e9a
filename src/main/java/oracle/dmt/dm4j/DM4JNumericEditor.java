/*
 * Table cell editor for whole-number cells backed by a NumberTextField. Each constructor sets the
 * field's locale, long data type, trailing alignment and fraction-digit limit.
 * getTableCellEditorComponent loads the cell's Long into the field, and getCellEditorValue reads
 * the field back as a Long.
 */
package oracle.dmt.dm4j;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import oracle.bali.ewt.text.NumberTextField;

public class DM4JNumericEditor extends DefaultCellEditor
{
  public DM4JNumericEditor()
  {
    // Defaults to two fraction digits and leaves the field's signed setting as it starts.
    this(2);
  }

  public DM4JNumericEditor(int maxFractionDigits,
                           boolean unsignedNumbers)
  {
    super(new NumberTextField());
    NumberTextField textField = (NumberTextField)this.getComponent();

    textField.setLocale(Locale.getDefault());
    textField.setDataType(long.class);
    textField.setHorizontalAlignment(SwingConstants.TRAILING);
    textField.setDecimal(true, maxFractionDigits);
    // Only an unsigned request changes the sign setting; passing false keeps the field's starting
    // behaviour, as the one-argument constructor does.
    if (unsignedNumbers)
    {
      textField.setSigned(false);
    }
  }

  public DM4JNumericEditor(int maxFractionDigits)
  {
    super(new NumberTextField());
    NumberTextField textField = (NumberTextField)this.getComponent();

    textField.setLocale(Locale.getDefault());
    textField.setDataType(long.class);
    textField.setHorizontalAlignment(SwingConstants.TRAILING);
    textField.setDecimal(true, maxFractionDigits);
  }

  /**
   * Returns the number field, initialized with the cell value,
   * which is expected to be a Long.
   */
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column)
  {
    NumberTextField editor = (NumberTextField)super
      .getTableCellEditorComponent(table, value, isSelected, row, column);
     // The cell value must be a Long or null; any other type fails this cast with
     // ClassCastException.
     editor.setNumber((Long)value);

    return editor;
  }

  /**
   * Returns the edited number as a Long, or null if there is none.
   * @return the edited value
   */
  public Object getCellEditorValue()
  {
    Number val = ((NumberTextField)this.getComponent()).getNumber();

    if (val instanceof Long)
    {
      return val;
    }
    else if (val instanceof Number)
    {
      // Since val is declared a Number, every non-null value that is not a Long lands here and is
      // truncated, e.g. a Double 3.75 becomes Long 3.
      return new Long(val.longValue());
    }

    // Reached only when the field holds no number.
    return null;
  }
}
