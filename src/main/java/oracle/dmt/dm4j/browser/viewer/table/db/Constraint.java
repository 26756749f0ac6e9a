package oracle.dmt.dm4j.browser.viewer.table.db;

import java.util.Iterator;

/**
 * A database table constraint.
 */
public abstract class Constraint extends SchemaObject {
    
    /** Primary key constraint. */
    public static final int PRIMARY_KEY_CONSTRAINT = 0;
    /** Foreign key constraint. */
    public static final int FOREIGN_KEY_CONSTRAINT = 1;
    /** Unique constraint. */
    public static final int UNIQUE_CONSTRAINT      = 2;
    /** Check constraint. */
    public static final int CHECK_CONSTRAINT       = 3;
    
    /** Primary key constraint label. */
    public static final String PRIMARY_KEY_CONSTRAINT_LABEL = "PRIMARY KEY";
    /** Foreign key constraint label. */
    public static final String FOREIGN_KEY_CONSTRAINT_LABEL = "FOREIGN KEY";
    /** Unique constraint label. */
    public static final String UNIQUE_CONSTRAINT_LABEL      = "UNIQUE";
    /** Check constraint label. */
    public static final String CHECK_CONSTRAINT_LABEL       = "CHECK";
    
    /** Unnamed constraint name shown for unnamed constraints. */
    public static final String DEFAULT_NAME = "<DEFAULT>";
    
    /** The constraint type labels. */
    public static final String[] CONSTRAINT_TYPE_LABELS = {
        PRIMARY_KEY_CONSTRAINT_LABEL, FOREIGN_KEY_CONSTRAINT_LABEL,
        UNIQUE_CONSTRAINT_LABEL,      CHECK_CONSTRAINT_LABEL
    };
    
    /** Returns the labels for the specified constraint type. */
    public static String getConstraintLabelFromType(int type) {
        // The type is used directly as an array index. Any value outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        return CONSTRAINT_TYPE_LABELS[type];
    }
    
    /** Returns the type for the specified constraint label. */
    public static int getConstraintTypeFromLabel(String label) {
        // Matching is exact and case-sensitive. A null or unknown label returns -1.
        for (int i = 0; i < CONSTRAINT_TYPE_LABELS.length; i++) {
            if (CONSTRAINT_TYPE_LABELS[i].equals(label)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * This field is transient, so the table name is lost when the object is serialized.
     */
    private transient String m_table;  // containing table
    
    /**
     * Defaults to false until setEnabled is called.
     */
    private boolean m_enabled; // true if enabled
    
    /** Creates a constraint with a default constraint name. */
    protected Constraint() {
        // Unnamed constraints show the DEFAULT_NAME marker instead of a null name.
        setName(DEFAULT_NAME);
    }
    
    /** Creates a constraint with the specified name. */
    protected Constraint(String catalog, String schema, String table, String name) {
        setCatalog(catalog);
        setSchema(schema);
        setTableName(table);
        setName(name);
    }
    /** Sets the name of the containing table. */
    public void setTableName(String table) {
        m_table = table;
    }
    /** Gets the name of the containing table. */
    public String getTableName() {
        return m_table;
    }
    
    /** Sets the enabled flag. */
    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
    }
    /** Gets the enabled flag. */
    public boolean isEnabled() {
        return m_enabled;
    }
    
    /** Returns null since this is a leaf to a tree. */
    public final Iterator getChildren() {
        // This method is final, so every constraint subclass remains a leaf.
        return null;
    }
    public String getType() {
        return "CONSTRAINT";
    }
    /** Returns the constraint type. */
    public abstract int getConstraintType();
}
