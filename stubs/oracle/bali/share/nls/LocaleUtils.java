// Stand-in for the UI toolkit's oracle.bali.share.nls.LocaleUtils: the locale a component shows.
package oracle.bali.share.nls;

import java.awt.Component;
import java.util.Locale;

public class LocaleUtils {
  private LocaleUtils() {}

  public static Locale getDefaultableLocale(Component c) {
    if (c != null) {
      try {
        return c.getLocale();
      } catch (java.awt.IllegalComponentStateException e) {
        // not yet in a hierarchy
      }
    }
    return Locale.getDefault();
  }
}
