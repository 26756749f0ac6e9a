package oracle.dmt.dm4j.browser.viewer.table.db;

import java.util.Iterator;

/**
 * Represents a database object.
 */
public abstract class DBObject {
    
    public static final String TABLE        = "TABLE";
    public static final String WORKAREA     = "WORKAREA";
    public static final String COLUMN       = "COLUMN";
    public static final String SEQUENCE     = "SEQUENCE";
    public static final String INDEX        = "INDEX";
    public static final String PROCEDURE    = "PROCEDURE";
    public static final String FUNCTION     = "FUNCTION";
    public static final String PACKAGE_SPEC = "PACKAGE_SPEC";
    public static final String PACKAGE_BODY = "PACKAGE_BODY";
    public static final String ANONYMOUS_BLOCK = "ANONYMOUS_BLOCK";
    public static final String SYNONYM = "SYNONYM";
    public static final String CONSTRAINT = "CONSTRAINT";
    
    private String m_name; // object name
    
    /** Sets the database object name. */
    public void setName(String name) {
        m_name = name;
    }
    /** Gets the database object name. */
    public String getName() {
        return m_name;
    }
    /** Returns the database object type. */
    public abstract String getType();
    /** Returns the children or null if no children exist. */
    public abstract Iterator getChildren();
    /** Returns the string representation for viewer trees. */
    public String toString() {
        // Joins the type and the name with a single space. For example, a column named EMP_ID
        // gives "COLUMN EMP_ID".
        return getType() + ' ' + getName();
    }
}
