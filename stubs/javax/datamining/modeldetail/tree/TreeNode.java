/* Stand-in for javax.datamining.modeldetail.tree.TreeNode (mining API), written from its callers.
 * */
package javax.datamining.modeldetail.tree;

import javax.datamining.JDMException;

public interface TreeNode {
    int getIdentifier();
    int getLevel();
    long getCaseCount();
    boolean isLeaf();
    TreeNode getParent();
    TreeNode[] getChildren();
    javax.datamining.rule.Predicate getPredicate();
    javax.datamining.rule.Predicate[] getSurrogates();
    Object getPrediction();
    long[] getTargetCounts();
    long getTargetCount(Object target) throws JDMException;
}
