// Stand-in for the IDE host library type oracle.javatools.util.BundleLoader: loads resource bundles.
package oracle.javatools.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class BundleLoader {
    public static ResourceBundle getBundle(String name, ClassLoader loader) {
        return ResourceBundle.getBundle(name, Locale.getDefault(), loader);
    }
}
