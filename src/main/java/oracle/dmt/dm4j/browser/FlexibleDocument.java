package oracle.dmt.dm4j.browser;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <p>Title: FlexibleDocument</p>
 * The Flexible document extends the Plain Document model to limit the number of
 * characters in providing a document to a text field.
 */
public class FlexibleDocument extends PlainDocument {

  int m_maxLength                           = 0;
  boolean m_restrictToUpperCase             = false;


public FlexibleDocument(int maxlen) {
    this(maxlen, false);
}

  /**
   * Creates a document limited to the given length, optionally converting
   * all inserted text to upper case.
   *
   * @param maxlen
   * @param upper
   */
  public FlexibleDocument(int maxlen, boolean upper) {
    m_maxLength = maxlen;
    m_restrictToUpperCase = upper;
  }

  public void insertString(int offset,
                           String str,
                           AttributeSet attributeSet
                           ) throws BadLocationException {

      int len = 0;
      // When the insert would exceed the limit, the whole text is rebuilt and cut to m_maxLength.
      // With a limit of 5, "abcd" plus "xyz" at offset 2 gives "abxyzcd", kept as "abxyz".
      if ((len = (getLength() + str.length())) > m_maxLength) {

          // keep only the first maxlen characters of the combined text
          StringBuffer docContent = new StringBuffer(getText(0, getLength()));
          docContent.insert(offset, str);

          //Remove the entire document.
          remove(0, getLength());

          //The actual insertion with maxlen characters.
          if(m_restrictToUpperCase){
              super.insertString(0,
                                 docContent.toString().substring(0, m_maxLength).
                                 toUpperCase(),
                                 attributeSet);
          }else {
              super.insertString(0,
                                 docContent.toString().substring(0, m_maxLength),
                                 attributeSet);
          }
      } else {
          if(m_restrictToUpperCase)
              super.insertString(offset, str.toUpperCase(), attributeSet);
          else
              super.insertString(offset, str, attributeSet);
      }
  }
}
