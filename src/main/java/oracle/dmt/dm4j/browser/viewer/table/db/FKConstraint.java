package oracle.dmt.dm4j.browser.viewer.table.db;

import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dm4j.browser.viewer.table.ModelUtil;

/**
 * A database table foreign key constraint.
 */
public class FKConstraint extends Constraint {
    
    /**
     * Column order is kept, and duplicates are blocked only by addColumn.
     */
    List m_columns = new ArrayList(); // column names
    UniqueConstraint m_ref;           // reference constraint
    
    /**
     * Defaults to ON_DELETE_NONE (0).
     */
    int m_onDelete;
    
    /** No action on delete of referenced row. */
    public static final int ON_DELETE_NONE = 0;
    /** Delete child rows if deleted referenced row. */
    public static final int ON_DELETE_CASCADE = 1;
    /** Set child rows to null if deleted referenced row. */
    public static final int ON_DELETE_SET_NULL = 2;
    
    /** The on delete labels. */
    public static final String[] ON_DELETE_LABELS = {
        "", "CASCADE", "SET NULL"
    };

    /** Creates a foreign key constraint with a default constraint name. */
    public FKConstraint() {
    }

    /** Creates a foreign key constraint with the specified name. */
    public FKConstraint(String catalog, String schema, String table, String name) {
        // The default constructor relies on the no-argument superclass constructor, which assigns
        // DEFAULT_NAME.
        super(catalog, schema, table, name);
    }
    
    /** Returns a copy of the list of column names. */
    public List getColumns() {
        // Returns a copy, so changing the result does not alter the constraint.
        return new ArrayList(m_columns);
    }
    /** Sets the constraint columns. */
    public void setColumns(List columns) {
        // The stored list is changed in place and only when the contents differ. The caller's list
        // is copied, not kept.
        if (ModelUtil.areDifferent(m_columns, columns)) {
            m_columns.clear();
            m_columns.addAll(columns);
        }
    }
    /** Adds a new column to the constraint. */
    public void addColumn(String name) {
        // The name is added only if absent. For example, adding "A" twice gives ["A"].
        if (!m_columns.contains(name)) m_columns.add(name);
    }
    /**
     * @inheritDoc
     * @return FOREIGN_KEY_CONSTRAINT
     */
    public int getConstraintType() {
        return FOREIGN_KEY_CONSTRAINT;
    }
    /** Gets the reference constraint. */
    public UniqueConstraint getReference() {
        return m_ref;
    }
    /** Sets the reference constraint. */
    public void setReference(UniqueConstraint ref) {
        // The assignment is skipped when the reference is the same.
        if (ModelUtil.areDifferent(ref, m_ref)) {
            m_ref = ref;
        }
    }
    
    /** Returns the on delete action. */
    public int getOnDelete() {
        return m_onDelete;
    }
    
    /** Sets the on delete action. */
    public void setOnDelete(int onDelete) {
        // The value is not range-checked. It is meant to index ON_DELETE_LABELS, which holds 0..2.
        m_onDelete = onDelete;
    }
}
