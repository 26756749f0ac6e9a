/* Stand-in for javax.datamining.data.CategoryProperty (mining API), written from its callers: named
 * constants. */
package javax.datamining.data;

public class CategoryProperty extends javax.datamining.Enum {
    public static final CategoryProperty valid = new CategoryProperty("valid");

    protected CategoryProperty(String name) {
        super(name);
    }
}
