/*
 * Lists the column type names the import accepts. Each constant's toString gives its label, and
 * the import checks compare column type strings against those labels.
 */
package oracle.dbtools.raptor.data.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Enumerates supported table column types
 *
 *
 */
public enum DataType {
    VARCHAR2("VARCHAR2"), NUMBER("NUMBER"), INTEGER("INTEGER"), FLOAT("FLOAT"), CHAR("CHAR"), DATE("DATE"), TIMESTAMP("TIMESTAMP"), NCHAR("NCHAR"), NVARCHAR2("NVARCHAR2");

    private String m_label;

    DataType(String label) {
        m_label = label;
    }

    public String toString() {
        return m_label;
    }

    /**
     * Returns the labels in declaration order as a new raw List. Matching against it with contains
     * is case-sensitive.
     */
    public static List getValuesAsList() {
        List list = new ArrayList();
        for (DataType type : DataType.values()) {
            list.add(type.toString());
        }
        return list;
    }


}
