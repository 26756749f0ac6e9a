/* Stand-in for javax.datamining.data.PhysicalAttributeRole (mining API), written from its callers:
 * named constants. */
package javax.datamining.data;

public class PhysicalAttributeRole extends javax.datamining.Enum {
    public static final PhysicalAttributeRole caseId = new PhysicalAttributeRole("caseId");

    protected PhysicalAttributeRole(String name) {
        super(name);
    }
}
