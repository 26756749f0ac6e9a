/*
 * Copies a string with each single quote doubled, so it's becomes it''s; every other character is
 * copied unchanged.
 */
package oracle.dbtools.raptor.dialogs.importdata;

import java.text.StringCharacterIterator;

public class EscapeChars {
  public static String forRegex(String str){

    StringBuilder sb = new StringBuilder();
    StringCharacterIterator it = new StringCharacterIterator(str);
    // 0xFFFF is StringCharacterIterator.DONE, so an empty input ends the loop at once and yields
    // an empty string.
    for(char ch = it.current(); ch != 0xFFFF; ch = it.next())
    {
      if(ch == '\'')
      {
        sb.append("''");
      }else
      sb.append(ch);
    }
          return sb.toString();
  }

}
