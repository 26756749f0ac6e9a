// Stand-in for the UI toolkit's oracle.bali.ewt.text.NumberTextField: a text field that takes only
// a number of its data type (Integer by default; Long, Float, Double), parsed and shown in its
// locale. Each edit is parsed and offered to validateNumber, which may refuse it.
package oracle.bali.ewt.text;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class NumberTextField extends JTextField {
  private Class<?> _dataType = Integer.class;
  private boolean _signed = true;
  private boolean _decimal = false;
  private int _decimalDigits = -1;

  public NumberTextField() {
    this(null, 0);
  }

  public NumberTextField(Number value) {
    this(value, 0);
  }

  public NumberTextField(Number value, int columns) {
    super(columns);
    setHorizontalAlignment(RIGHT);
    ((AbstractDocument) getDocument()).setDocumentFilter(new Filter());
    if (value != null) {
      setDataType(value.getClass());
      setNumber(value);
    }
  }

  public void setDataType(Class<?> type) {
    if (type == Integer.TYPE) type = Integer.class;
    if (type == Long.TYPE) type = Long.class;
    if (type == Double.TYPE) type = Double.class;
    if (type == Float.TYPE) type = Float.class;
    _dataType = type == null ? Integer.class : type;
  }

  public Class<?> getDataType() { return _dataType; }

  public void setSigned(boolean signed) { _signed = signed; }

  public boolean isSigned() { return _signed; }

  /**
   * Allows a fraction on a whole-number field (its numbers then come back as Double); digits caps
   * the places after the decimal point (-1: any). A Float or Double field always takes a fraction.
   */
  public void setDecimal(boolean on, int digits) {
    _decimal = on;
    _decimalDigits = digits;
  }

  public void setDecimal(boolean on) { setDecimal(on, -1); }

  public boolean isDecimal() { return _decimal || _dataType == Double.class || _dataType == Float.class; }

  public void setLocale(Locale locale) {
    Number n = getNumber();
    super.setLocale(locale);
    if (n != null) setNumber(n);
  }

  private NumberFormat _format() {
    NumberFormat f = NumberFormat.getNumberInstance(getLocale());
    f.setGroupingUsed(false);
    f.setParseIntegerOnly(!isDecimal());
    f.setMaximumFractionDigits(isDecimal() ? (_decimalDigits >= 0 ? _decimalDigits : 15) : 0);
    return f;
  }

  public void setNumber(Number n) {
    setText(n == null ? "" : _format().format(n));
  }

  /** The number shown, of the data type, or null when the field is empty or not a number. */
  public Number getNumber() {
    return _parse(getText());
  }

  private Number _parse(String text) {
    if (text == null) return null;
    text = text.trim();
    if (text.isEmpty()) return null;
    ParsePosition pos = new ParsePosition(0);
    Number n = _format().parse(text, pos);
    if (n == null || pos.getIndex() != text.length()) return null;
    if (_decimal && (_dataType == Integer.class || _dataType == Long.class || _dataType == Short.class)) {
      return Double.valueOf(n.doubleValue());
    }
    if (_dataType == Integer.class) {
      if (n.doubleValue() > Integer.MAX_VALUE || n.doubleValue() < Integer.MIN_VALUE) return null;
      return Integer.valueOf(n.intValue());
    }
    if (_dataType == Long.class) return Long.valueOf(n.longValue());
    if (_dataType == Float.class) return Float.valueOf(n.floatValue());
    if (_dataType == Short.class) return Short.valueOf(n.shortValue());
    return Double.valueOf(n.doubleValue());
  }

  /** Whether the field may hold the number; subclasses add their limits. */
  protected boolean validateNumber(Number number) {
    if (number == null) return true;
    return _signed || number.doubleValue() >= 0;
  }

  private boolean _acceptable(String text, boolean validate) {
    String t = text.trim();
    if (t.isEmpty()) return true;
    char minus = java.text.DecimalFormatSymbols.getInstance(getLocale()).getMinusSign();
    char point = java.text.DecimalFormatSymbols.getInstance(getLocale()).getDecimalSeparator();
    if (_signed && (t.equals(String.valueOf(minus)) || t.equals("-"))) return true;
    boolean decimal = isDecimal();
    if (decimal && (t.equals(String.valueOf(point)) || t.equals(minus + String.valueOf(point)))) return true;
    if (decimal && _decimalDigits >= 0) {
      int i = t.indexOf(point);
      if (i >= 0 && t.length() - i - 1 > _decimalDigits) return false;
    }
    // a trailing decimal point is an edit in progress
    if (decimal && t.charAt(t.length() - 1) == point && t.indexOf(point) == t.length() - 1) {
      t = t.substring(0, t.length() - 1);
    }
    Number n = _parse(t);
    return n != null && (!validate || validateNumber(n));
  }

  private class Filter extends DocumentFilter {
    public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
      replace(fb, offset, 0, s, a);
    }

    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
      // deletions are checked for form only; the owner revalidates them itself
      String old = fb.getDocument().getText(0, fb.getDocument().getLength());
      if (_acceptable(old.substring(0, offset) + old.substring(offset + length), false)) {
        fb.remove(offset, length);
      }
    }

    public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
      String old = fb.getDocument().getText(0, fb.getDocument().getLength());
      String text = old.substring(0, offset) + (s == null ? "" : s) + old.substring(offset + length);
      if (_acceptable(text, true)) {
        fb.replace(offset, length, s, a);
      } else {
        java.awt.Toolkit.getDefaultToolkit().beep();
      }
    }
  }
}
