/* Stand-in for javax.datamining.association.AssociationModel (mining API), written from its
 * callers. */
package javax.datamining.association;

public interface AssociationModel extends javax.datamining.base.Model {
}
