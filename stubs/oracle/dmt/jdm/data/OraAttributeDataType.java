/* Stand-in for oracle.dmt.jdm.data.OraAttributeDataType (mining API implementation), written from
 * its callers: the implementation's data types, added to AttributeDataType. */
package oracle.dmt.jdm.data;

import javax.datamining.data.AttributeDataType;

public final class OraAttributeDataType {
    public static final AttributeDataType nestedTable =
        javax.datamining.Enum.extension(AttributeDataType.class, "nestedTable");

    private OraAttributeDataType() {
    }
}
