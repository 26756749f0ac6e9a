// Stand-in for the UI toolkit's oracle.bali.ewt.text.WordWrapper: breaks text into lines at word
// boundaries so that each line fits a width; explicit newlines are kept.
package oracle.bali.ewt.text;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

public class WordWrapper {
  private static final WordWrapper _INSTANCE = new WordWrapper();

  public static WordWrapper getTextWrapper() { return _INSTANCE; }

  protected WordWrapper() {}

  public String[] wrap(String text, FontMetrics fm, int width) {
    List<String> out = new ArrayList<>();
    if (text == null) return new String[0];
    for (String para : text.split("\n", -1)) {
      if (para.isEmpty()) {
        out.add("");
        continue;
      }
      StringBuilder line = new StringBuilder();
      for (String word : para.split("(?<=\\s)")) {
        if (line.length() > 0 && fm.stringWidth(line + word.trim()) > width) {
          out.add(line.toString().trim());
          line.setLength(0);
        }
        // a single word wider than the line is broken by characters
        while (line.length() == 0 && fm.stringWidth(word.trim()) > width && word.trim().length() > 1) {
          String w = word.trim();
          int n = w.length();
          while (n > 1 && fm.stringWidth(w.substring(0, n)) > width) n--;
          out.add(w.substring(0, n));
          word = w.substring(n);
        }
        line.append(word);
      }
      out.add(line.toString().trim());
    }
    return out.toArray(new String[0]);
  }
}
