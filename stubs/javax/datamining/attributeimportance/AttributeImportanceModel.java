/* Stand-in for javax.datamining.attributeimportance.AttributeImportanceModel (mining API), written
 * from its callers. */
package javax.datamining.attributeimportance;

public interface AttributeImportanceModel extends javax.datamining.base.Model {
}
