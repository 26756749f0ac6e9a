/* Stand-in for javax.datamining.data.SignatureAttribute (mining API), written from its callers. */
package javax.datamining.data;

public interface SignatureAttribute {
    String getName();
    AttributeType getAttributeType();
    AttributeDataType getDataType();
}
