/* Stand-in for javax.datamining.association.Itemset (mining API), written from its callers. */
package javax.datamining.association;

public interface Itemset {
    Object[] getItems();
    double getSupport();
    int getSize();
}
