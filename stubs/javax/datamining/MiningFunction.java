/* Stand-in for javax.datamining.MiningFunction (mining API), written from its callers: named
 * constants. */
package javax.datamining;

public class MiningFunction extends javax.datamining.Enum {
    public static final MiningFunction classification = new MiningFunction("classification");
    public static final MiningFunction regression = new MiningFunction("regression");
    public static final MiningFunction clustering = new MiningFunction("clustering");
    public static final MiningFunction association = new MiningFunction("association");
    public static final MiningFunction attributeImportance = new MiningFunction("attributeImportance");

    protected MiningFunction(String name) {
        super(name);
    }
}
