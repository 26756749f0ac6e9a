/* Stand-in for javax.datamining.modeldetail.tree.TreeModelDetail (mining API), written from its
 * callers. */
package javax.datamining.modeldetail.tree;

import javax.datamining.JDMException;

public interface TreeModelDetail extends javax.datamining.base.ModelDetail {
    TreeNode getRootNode();
    TreeNode getNode(int identifier) throws JDMException;
    javax.datamining.rule.Rule getRule(int nodeIdentifier) throws JDMException;
    TreeNode[] getNodes();
}
