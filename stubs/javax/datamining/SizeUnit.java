/* Stand-in for javax.datamining.SizeUnit (mining API), written from its callers: named constants.
 * */
package javax.datamining;

public class SizeUnit extends javax.datamining.Enum {
    public static final SizeUnit percentage = new SizeUnit("percentage");
    public static final SizeUnit count = new SizeUnit("count");

    protected SizeUnit(String name) {
        super(name);
    }
}
