package oracle.dmt.dm4j;

import oracle.bali.ewt.text.NumberTextField;

/**
 *
 * Number text field that remembers the decimal digits last set, so that
 * turning decimal mode back on restores them.
 *
 */
public class DM4JNumberTextField extends NumberTextField {
  /**
   * -1 until setDecimal with a digit count is first called.
   */
  private int _decimalDigits = -1;

  @Override
  public void setDecimal(boolean onoff, int digits)
  {
    super.setDecimal(onoff,digits);
    _decimalDigits = digits;
  }
  
  @Override
  public void setDecimal(boolean onoff)
  {
    // Turning decimal on reuses the last digit count; turning it off passes -1.
    if (onoff)
      setDecimal(onoff, _decimalDigits);
    else
      super.setDecimal(onoff, -1);
  }
}
