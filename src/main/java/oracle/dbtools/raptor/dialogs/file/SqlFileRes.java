/*
 * Holds the SQL file builder's strings as an array resource bundle addressed by integer index.
 * getString and the other accessors read from the bundle that BundleLoader returns for this class
 * name. That bundle's default contents are the three-entry array below.
 */
package oracle.dbtools.raptor.dialogs.file;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class SqlFileRes extends ArrayResourceBundle {
    private static final ArrayResourceBundle resources =
        (ArrayResourceBundle) BundleLoader.getBundle(SqlFileRes.class.getName(),
                                                     SqlFileRes.class.getClassLoader());
    public static final int UNTITLED = 0;
    public static final int SQLFILE_TITLE = 1;
    public static final int SQLFILE_TYPE = 2;
 

    public static final ArrayResourceBundle getInstance() {
        return resources;
    }

    public static String getString(int id) {
        return resources.getStringImpl(id);
    }

    public static char getChar(int id) {
        return resources.getCharImpl(id);
    }

    public static Integer getInteger(int id) {
        return resources.getIntegerImpl(id);
    }

    protected Object[] getContents() {
        return contents;
    }

    /**
     * Order must match the index constants: 0 is Untitled, 1 the title, 2 the file type. A new
     * string needs a new constant with the next index.
     */
    private static final Object[] contents = { "Untitled", "SQL File", "SQL file" };
}
