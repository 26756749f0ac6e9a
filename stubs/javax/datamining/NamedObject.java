/* Stand-in for javax.datamining.NamedObject (mining API), written from its callers: named
 * constants. */
package javax.datamining;

public class NamedObject extends javax.datamining.Enum {
    public static final NamedObject buildSettings = new NamedObject("buildSettings");
    public static final NamedObject model = new NamedObject("model");
    public static final NamedObject task = new NamedObject("task");
    public static final NamedObject costMatrix = new NamedObject("costMatrix");
    public static final NamedObject testMetrics = new NamedObject("testMetrics");
    public static final NamedObject applySettings = new NamedObject("applySettings");
    public static final NamedObject physicalDataSet = new NamedObject("physicalDataSet");

    protected NamedObject(String name) {
        super(name);
    }

    /** Adds a kind of named object (an implementation's own kinds). */
    public static void addExtension(String name) throws JDMException {
        extension(NamedObject.class, name);
    }

    public static NamedObject valueOf(String name) throws JDMException {
        return valueOf(NamedObject.class, name);
    }
}
