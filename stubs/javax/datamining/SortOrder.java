/* Stand-in for javax.datamining.SortOrder (mining API), written from its callers: named constants.
 * */
package javax.datamining;

public class SortOrder extends javax.datamining.Enum {
    public static final SortOrder ascending = new SortOrder("ascending");
    public static final SortOrder descending = new SortOrder("descending");

    protected SortOrder(String name) {
        super(name);
    }
}
