/* Stand-in for javax.datamining.algorithm.tree.TreeSettings (mining API), written from its callers.
 * */
package javax.datamining.algorithm.tree;

public interface TreeSettings extends javax.datamining.base.AlgorithmSettings {
}
