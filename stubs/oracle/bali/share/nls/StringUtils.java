// Stand-in for the UI toolkit's oracle.bali.share.nls.StringUtils: reads and strips the '&'
// mnemonic marker of a label ("&&" stands for a plain '&').
package oracle.bali.share.nls;

import java.awt.event.KeyEvent;

public class StringUtils {
  private StringUtils() {}

  public static String stripMnemonic(String s) {
    if (s == null) return null;
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '&' && i + 1 < s.length()) {
        c = s.charAt(++i);
      }
      b.append(c);
    }
    return b.toString();
  }

  public static int getMnemonicIndex(String s) {
    if (s == null) return -1;
    int out = 0;
    for (int i = 0; i < s.length(); i++, out++) {
      if (s.charAt(i) == '&' && i + 1 < s.length()) {
        if (s.charAt(i + 1) != '&') return out;
        i++;
      }
    }
    return -1;
  }

  public static int getMnemonicKeyCode(String s) {
    int i = getMnemonicIndex(s);
    if (i < 0) return 0;
    char c = stripMnemonic(s).charAt(i);
    int code = KeyEvent.getExtendedKeyCodeForChar(c);
    return code == KeyEvent.VK_UNDEFINED ? 0 : code;
  }
}
