/*
 * Splits text at any delimiter character, building the whole token list lazily on the first query
 * and then handing tokens out from a cursor. Changing setReturnEmptyTokens drops the list so it is
 * rebuilt under the new setting.
 */
package oracle.dbtools.raptor.data.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a line of delimited text at any of the delimiter characters; unlike
 * java.util.StringTokenizer it can return the empty fields between adjacent delimiters
 * (setReturnEmptyTokens), as delimited files need.
 */
public class StringTokenizer
{
  private final String m_text;
  private final String m_delimiters;
  private boolean m_returnEmpty;
  private List<String> m_tokens;
  private int m_next;

  public StringTokenizer(String text, String delimiters)
  {
    m_text = text;
    m_delimiters = delimiters;
  }

  public void setReturnEmptyTokens(boolean returnEmpty)
  {
    m_returnEmpty = returnEmpty;
    // The rebuild also sets m_next back to 0, so tokens already taken are handed out again.
    m_tokens = null;
  }

  private List<String> tokens()
  {
    if (m_tokens == null)
    {
      m_tokens = new ArrayList<String>();
      StringBuilder cur = new StringBuilder();
      for (int i = 0; i < m_text.length(); i++)
      {
        char c = m_text.charAt(i);
        if (m_delimiters.indexOf(c) >= 0)
        {
          // With delimiters "," the text "a,,b" gives "a", "", "b" when empty tokens are returned,
          // and "a", "b" otherwise.
          if (m_returnEmpty || cur.length() > 0)
            m_tokens.add(cur.toString());
          cur.setLength(0);
        }
        else
          cur.append(c);
      }
      // The text after the last delimiter is a token too: "a," gives a trailing "" with empties
      // on, and empty text gives one "" token with empties on and none with them off.
      if (m_returnEmpty || cur.length() > 0)
        m_tokens.add(cur.toString());
      m_next = 0;
    }
    return m_tokens;
  }

  public int countTokens()
  {
    return tokens().size() - m_next;
  }

  public boolean hasMoreTokens()
  {
    return m_next < tokens().size();
  }

  public String nextToken()
  {
    // m_next is incremented before get runs, so a call past the end throws
    // IndexOutOfBoundsException and still leaves countTokens negative; check hasMoreTokens first.
    return tokens().get(m_next++);
  }
}
