/*
 * Numeric text field that passes each number it accepts, together with its own id, to an
 * UpdatableTextField, so that one listener can serve several fields. Deletions are revalidated on
 * key release so the listener also sees the shortened value.
 */
package oracle.dmt.dm4j.wizard.uicontrols;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;

import oracle.bali.ewt.text.NumberTextField;

public class CustomNumberTextField extends NumberTextField {

  /**
   * Receiver of accepted numbers; it is set once in the constructor.
   */
  UpdatableTextField m_textFileld;
  /**
   * Identifier passed back with every update so that the receiver can tell its fields apart.
   */
  int m_id;

  public CustomNumberTextField (UpdatableTextField textField, int id) {
    setLocale(Locale.getDefault());
    m_id = id;
    m_textFileld = textField;

    this.addKeyListener(new KeyAdapter() {


      public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        // Revalidate after delete or backspace
        if(KeyEvent.VK_DELETE == e.getKeyCode() || KeyEvent.VK_BACK_SPACE == e.getKeyCode()){
          Number number = getNumber();
          Number value = null;
          if(number!=null){
            try{
              int intValue = number.intValue();
              // Whole values become an Integer and fractional values a Double, for example 3.0
              // becomes 3 and 2.5 becomes 2.5.
              if(intValue != number.doubleValue()) throw new NumberFormatException();
              value = new Integer(intValue);
            }
            catch(NumberFormatException nfe){
              try{
                double doubleValue = number.doubleValue();
                value = new Double(doubleValue);
              }
              catch(NumberFormatException nfe1){

              }
            }
          }
          // An empty field gives null here, which validateNumber never forwards.
          validateNumber(value);
        }
      }
    });
  }

  /**
   * The receiver is notified only when the superclass accepts the number and the number is not
   * null.
   */
  protected boolean validateNumber(Number number){

    boolean isValid = super.validateNumber(number);
    if(isValid && number!=null) {
      m_textFileld.updateNumber(number, m_id);
    }
    return isValid;
  }
}
