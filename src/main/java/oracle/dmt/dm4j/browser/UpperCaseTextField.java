/*
 * Upper-cases all text inserted into the field, whether typed or pasted, because the field's
 * document converts each inserted string before storing it.
 */
package oracle.dmt.dm4j.browser;

import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field for database object names: whatever is typed or pasted is turned into upper case.
 */
public class UpperCaseTextField extends JTextField {
    public UpperCaseTextField() {
        super();
    }

    /**
     * JTextField's constructor calls this to build its model, so every instance uses the
     * upper-casing document.
     */
    protected Document createDefaultModel() {
        return new UpperCaseDocument();
    }

    static class UpperCaseDocument extends PlainDocument {
        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
            // A null insert adds nothing.
            if (str == null) {
                return;
            }
            // Conversion uses the default locale, so "abc" inserted at offset 0 is stored as
            // "ABC".
            super.insertString(offset, str.toUpperCase(Locale.getDefault()), attr);
        }
    }
}
