/* Stand-in for javax.datamining.data.AttributeDataType (mining API), written from its callers:
 * named constants. */
package javax.datamining.data;

public class AttributeDataType extends javax.datamining.Enum {
    public static final AttributeDataType stringType = new AttributeDataType("stringType");
    public static final AttributeDataType doubleType = new AttributeDataType("doubleType");
    public static final AttributeDataType integerType = new AttributeDataType("integerType");

    protected AttributeDataType(String name) {
        super(name);
    }
}
