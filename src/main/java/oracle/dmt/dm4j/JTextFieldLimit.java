package oracle.dmt.dm4j;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of a text field that takes at most the given number of characters; an insertion that
 * would pass the limit is refused.
 */
public class JTextFieldLimit extends PlainDocument {
    private final int m_limit;

    public JTextFieldLimit(int limit) {
        m_limit = limit;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        // A null insertion does nothing.
        if (str == null) {
            return;
        }
        // An insertion is taken whole or refused, never cut. With limit 5 and 3 characters
        // present, pasting "abc" inserts nothing.
        if (getLength() + str.length() <= m_limit) {
            super.insertString(offset, str, attr);
        }
    }
}
