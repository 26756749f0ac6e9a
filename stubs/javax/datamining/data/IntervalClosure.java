/* Stand-in for javax.datamining.data.IntervalClosure (mining API), written from its callers: named
 * constants. */
package javax.datamining.data;

public class IntervalClosure extends javax.datamining.Enum {
    public static final IntervalClosure closedClosed = new IntervalClosure("closedClosed");

    protected IntervalClosure(String name) {
        super(name);
    }
}
