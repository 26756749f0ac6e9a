/* Stand-in for javax.datamining.data.PhysicalAttribute (mining API), written from its callers. */
package javax.datamining.data;

public interface PhysicalAttribute {
    String getName();
    AttributeDataType getDataType();
    PhysicalAttributeRole getRole();
}
