/* Stand-in for javax.datamining.supervised.SupervisedModel (mining API), written from its callers.
 * */
package javax.datamining.supervised;

public interface SupervisedModel extends javax.datamining.base.Model {
    String getTargetAttributeName();
}
