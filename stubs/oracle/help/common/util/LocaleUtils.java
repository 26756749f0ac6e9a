// Stand-in for the help system's oracle.help.common.util.LocaleUtils: finds the help book of a
// locale: base + "_" + locale + suffix, then base + "_" + language + suffix, then base + suffix,
// as jar URLs; the first whose jar file exists, or null.
package oracle.help.common.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class LocaleUtils {
  private LocaleUtils() {}

  public static URL findLocalizedHelpSet(String base, String suffix, Locale locale) {
    if (base == null || suffix == null) return null;
    String[] candidates = locale == null ? new String[] { base }
        : new String[] { base + "_" + locale, base + "_" + locale.getLanguage(), base };
    for (String b : candidates) {
      String path = b + suffix;
      int bang = path.indexOf('!');
      String file = bang >= 0 ? path.substring(0, bang) : path;
      if (file.startsWith("file:")) file = file.substring(5);
      if (!new File(file).isFile()) continue;
      try {
        return new URL(bang >= 0 ? "jar:" + new File(file).toURI() + path.substring(bang) : new File(file).toURI().toString());
      } catch (MalformedURLException e) {
        return null;
      }
    }
    return null;
  }
}
