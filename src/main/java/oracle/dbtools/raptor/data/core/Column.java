/*
 * Holds one column's attributes as plain mutable fields, each with a getter and setter.
 * refreshData copies most of them from another Column. The source name and source position are not
 * copied, so a column keeps its link to the input data after a refresh.
 */
package oracle.dbtools.raptor.data.core;

/**
 * Encapsulates column attributes
 *
 *
 */
public class Column {

    private String m_name;
    private String sourceColumnName;
    private String m_type;
    /**
     * Defaults to 0. GenericTable fills it from the type's precision, or from its size when there
     * is no precision. The import checks treat a value above 0 as a size having been given for
     * character types.
     */
    private int m_precision;
    private int m_scale;
    private String m_format;
    private String m_comment;
    private boolean m_nullable;
    /**
     * Position of this column in the source data. The import checks pass it to the data reader's
     * getWidth to compare the source width with the precision.
     */
    private int sourceColID;
    private String defaultString;
    private String mask;

    /**
     * Constructor. Initialise to default values.
     *
     */
    public Column() {
    }

    public String getComment() {
        return m_comment;
    }

    public void setComment(String m_comment) {
        this.m_comment = m_comment;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String m_name) {
        this.m_name = m_name;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String m_type) {
        this.m_type = m_type;
    }


    public int getPrecision() {
        return m_precision;
    }

    public void setPrecision(int m_precision) {
        this.m_precision = m_precision;
    }

    public int getScale() {
        return m_scale;
    }

    public void setScale(int m_scale) {
        this.m_scale = m_scale;
    }


    public String getFormat() {
        return m_format;
    }

    public void setFormat(String m_format) {
        this.m_format = m_format;
    }

    public boolean isNullable() {
        return m_nullable;
    }

    public void setNullable(boolean m_nullable) {
        this.m_nullable = m_nullable;
    }

    /**
     * @return the sourceColID
     */
    public int getSourceColID() {
        return sourceColID;
    }

    /**
     * @param sourceColID
     *            the sourceColID to set
     */
    public void setSourceColID(int sourceColID) {
        this.sourceColID = sourceColID;
    }

    public String getDefault() {
        return defaultString;
    }

    public void setDefault(String defaultString) {
        this.defaultString = defaultString;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getSourceColumnName() {
        return sourceColumnName;
    }

    public void setSourceColumnName(String sourceColumnName) {
        this.sourceColumnName = sourceColumnName;
    }

    /**
     * Overwrites name, type, scale, precision, nullability, default, mask, comment and format with
     * the values from copy. sourceColumnName and sourceColID are left as they were. A null copy
     * changes nothing.
     */
    public void refreshData(Column copy) {
        if (copy != null) {
            setName(copy.getName());
            setType(copy.getType());
            setScale(copy.getScale());
            setPrecision(copy.getPrecision());
            setNullable(copy.isNullable());
            setDefault(copy.getDefault());
            setMask(copy.getMask());
            setComment(copy.getComment());
            setFormat(copy.getFormat());
        }
    }

}
