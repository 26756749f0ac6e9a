/* Stand-in for javax.datamining.data.AttributeType (mining API), written from its callers: named
 * constants. */
package javax.datamining.data;

public class AttributeType extends javax.datamining.Enum {
    public static final AttributeType categorical = new AttributeType("categorical");
    public static final AttributeType numerical = new AttributeType("numerical");
    public static final AttributeType notSpecified = new AttributeType("notSpecified");

    protected AttributeType(String name) {
        super(name);
    }
}
