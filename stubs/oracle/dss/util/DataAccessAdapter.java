// Stand-in for the charting library type oracle.dss.util.DataAccessAdapter, written from its callers in this tree.
package oracle.dss.util;

/**
 * Base of data accesses: the labels a view asks for, in the order it asks for them. A subclass
 * implements the access interfaces it offers.
 */
public abstract class DataAccessAdapter {
    /** The label metadata views ask for, best first. */
    public static final String[] LABEL_METADATA = {"longName", "mediumName", "shortName"};

    protected DataAccessAdapter() {
    }
}
