package oracle.dmt.dm4j.browser.viewer.table.db;

import java.util.Iterator;

/**
 * A database table column.
 */
public class Column extends SchemaObject 
{    
    /**
     * Holds null when there is no default value.
     */
    private Object m_default;          // default value
    private boolean m_notNull;         // not-null constraint
    /**
     * Holds null when the precision is undefined. The bounds come from the DataType.
     */
    private Long m_precision;          // number precision
    private Long m_scale;              // number scale
    private DataType m_dataType;       // column data type
    private String m_dataTypeStr;
    /**
     * This field is transient, so after Java deserialization the table name is null.
     */
    private transient String m_table;  // containing table
    private String  m_comment;         // comments on the column
    /** Creates an unnamed column with no specified type. */
    public Column() {
    }
    /** Creates a new column with the specified name and no specified type. */
    public Column(String name) {
        // Only the name is set here. The data type stays null until setDataType is called.
        this();
        setName(name);
    }
    /** Creates a new column with the specified name and type. */
    public Column(String name, DataType type) {
        this();
        setName(name);
        setDataType(type);
    }
    /** Sets the default value; null implies no default. */
    public void setDefault(Object value) {
        m_default = value;
    }
    /** Gets the default value. */
    public Object getDefault() {
        return m_default;
    }
    /** Sets the not-null constraint state; default is false. */
    public void setNotNull(boolean isNotNull) {
        m_notNull = isNotNull;
    }
    /** Gets the not-null constraint state. */
    public boolean isNotNull() {
        return m_notNull;
    }
    /** Sets the number precision; null implies undefined precision. */
    public void setPrecision(Long precision) {
        m_precision = precision;
    }
    /** Gets the number precision; null implies undefined precision. */
    public Long getPrecision() {
        return m_precision;
    }
    /** Sets the number scale; null implies undefined scale. */
    public void setScale(Long scale) {
        m_scale = scale;
    }
    /** Gets the number scale; null implies undefined scale. */
    public Long getScale() {
        return m_scale;
    }
    /** @inheritDoc Returns DBObject.COLUMN. */
    public String getType() {
        return DBObject.COLUMN;
    }
    /** Sets the column data type. */
    public void setDataType(DataType dataType) {
        m_dataType = dataType;
    }
    /** Gets the column data type. */
    public DataType getDataType() {
        return m_dataType;
    }
    /**
     * This free-form type text is kept apart from m_dataType, and nothing here keeps the two in
     * step.
     */
    public void setDataTypeString(String s) {
        m_dataTypeStr = s;
    }
    public String getDataTypeString() {
        return m_dataTypeStr;
    }
    /** Sets the name of the containing table. */
    public void setTableName(String table) {
        m_table = table;
    }
    /** Gets the name of the containing table. */
    public String getTableName() {
        return m_table;
    }
    /** Returns null since this is a leaf to a tree. */
    public Iterator getChildren() {
        // Columns have no children, so callers must handle a null return rather than an empty
        // iterator.
        return null;
    }
    public String getComment() {
        return m_comment;
    }
    public void setComment(String comment) {
        m_comment = comment;
    }
}
