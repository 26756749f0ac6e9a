// Stand-in for the UI toolkit type oracle.help.common.util.LocaleUtils, written from its callers in this tree.
package oracle.help.common.util;

public class LocaleUtils {
}
