/* Stand-in for javax.datamining.association.AssociationRule (mining API), written from its callers.
 * */
package javax.datamining.association;

public interface AssociationRule {
    int getRuleIdentifier();
    Itemset getAntecedent();
    Itemset getConsequent();
    double getSupport();
    double getConfidence();
}
