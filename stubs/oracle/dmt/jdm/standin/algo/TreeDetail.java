/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the details of a decision
 * tree model (javax.datamining.modeldetail.tree.TreeModelDetail), taken from the tree that the served
 * library (Weka, binary C4.5 splits) grew, cut at the maximum depth of the settings. Each node has
 * the split that leads to it, its case count, target counts and prediction; the tree also scores
 * cases (the leaf a case reaches gives the probabilities). */
package oracle.dmt.jdm.standin.algo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.datamining.ComparisonOperator;
import javax.datamining.JDMException;
import javax.datamining.modeldetail.tree.TreeModelDetail;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;

import oracle.dmt.jdm.rule.OraCompoundPredicate;
import oracle.dmt.jdm.rule.OraSimplePredicate;

import weka.classifiers.trees.j48.BinC45Split;
import weka.classifiers.trees.j48.C45Split;
import weka.classifiers.trees.j48.ClassifierSplitModel;
import weka.classifiers.trees.j48.ClassifierTree;
import weka.classifiers.trees.j48.Distribution;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Builds the tree by a depth-first walk of the Weka tree in the constructor, numbering nodes from
 * 1 in the order they are visited, so that getNode(id) reads entry id - 1 and a node's first child
 * is the entry added right after its branch begins. Node counts are Weka's per-class weights,
 * rounded. Scoring calls leaf, then distribution on the node it returns; leaf stops early at a
 * node whose split attribute is missing in the case, or whose branch was not kept. No node ever
 * reports surrogates.
 */
final class TreeDetail implements TreeModelDetail, Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Node> m_nodes = new ArrayList<>();
    private final Object[] m_targets;
    private final String m_target;

    TreeDetail(ClassifierTree root, Instances data, Object[] targets, int maxDepth) throws JDMException {
        m_targets = targets;
        m_target = data.classAttribute().name();
        add(root, null, null, 0, data, maxDepth);
    }

    private void add(ClassifierTree t, Node parent, OraSimplePredicate pred, int level, Instances data, int maxDepth)
            throws JDMException {
        ClassifierSplitModel split = t.getLocalModel();
        Distribution d = split.distribution();
        long[] counts = new long[m_targets.length];
        for (int k = 0; k < counts.length; k++)
            counts[k] = Math.round(d.perClass(k));
        Node n = new Node(m_nodes.size() + 1, level, parent, pred, counts);
        m_nodes.add(n);
        if (t.isLeaf() || level >= maxDepth || !(split instanceof BinC45Split || split instanceof C45Split))
            return;
        int att = split instanceof BinC45Split ? ((BinC45Split) split).attIndex() : ((C45Split) split).attIndex();
        double point = split instanceof BinC45Split ? ((BinC45Split) split).splitPoint() : ((C45Split) split).splitPoint();
        n.m_attribute = att;
        n.m_point = point;
        n.m_binaryNominal = !data.attribute(att).isNumeric() && split instanceof BinC45Split;
        ClassifierTree[] sons = t.getSons();
        String name = data.attribute(att).name();
        for (int s = 0; s < sons.length; s++) {
            OraSimplePredicate p;
            if (data.attribute(att).isNumeric())
                p = new OraSimplePredicate(null, name, s == 0 ? ComparisonOperator.lessOrEqual : ComparisonOperator.greater,
                                           point, null);
            else if (n.m_binaryNominal)
                p = new OraSimplePredicate(null, name, s == 0 ? ComparisonOperator.in : ComparisonOperator.notIn, null,
                                           new Object[] { data.attribute(att).value((int) point) });
            else
                p = new OraSimplePredicate(null, name, ComparisonOperator.in, null,
                                           new Object[] { data.attribute(att).value(s) });
            int before = m_nodes.size();
            add(sons[s], n, p, level + 1, data, maxDepth);
            n.m_children.add(m_nodes.get(before));
            n.m_childBranch.add(s);
        }
    }

    /** The leaf a case reaches, going down while the node splits on a known value. */
    Node leaf(Instance i) {
        Node n = m_nodes.get(0);
        while (!n.isLeaf()) {
            if (i.isMissing(n.m_attribute))
                return n;
            int branch;
            if (i.attribute(n.m_attribute).isNumeric())
                branch = i.value(n.m_attribute) <= n.m_point ? 0 : 1;
            else if (n.m_binaryNominal)
                branch = (int) i.value(n.m_attribute) == (int) n.m_point ? 0 : 1;
            else
                branch = (int) i.value(n.m_attribute);
            int c = n.m_childBranch.indexOf(branch);
            if (c < 0)
                return n;
            n = n.m_children.get(c);
        }
        return n;
    }

    /** The probabilities of the target values at the node, with a Laplace correction. */
    double[] distribution(Node n) {
        double[] p = new double[m_targets.length];
        double total = n.m_caseCount + p.length;
        for (int k = 0; k < p.length; k++)
            p[k] = (n.m_counts[k] + 1) / total;
        return p;
    }

    public TreeNode getRootNode() {
        return m_nodes.get(0);
    }

    public TreeNode getNode(int identifier) throws JDMException {
        if (identifier < 1 || identifier > m_nodes.size())
            throw new JDMException("The tree has no node " + identifier);
        return m_nodes.get(identifier - 1);
    }

    public TreeNode[] getNodes() {
        return m_nodes.toArray(new TreeNode[0]);
    }

    /** The rule of a node: the splits on the way to it, and its prediction. */
    public Rule getRule(int nodeIdentifier) throws JDMException {
        Node n = (Node) getNode(nodeIdentifier);
        List<OraSimplePredicate> path = new ArrayList<>();
        for (Node m = n; m != null && m.m_predicate != null; m = m.m_parent)
            path.add(0, m.m_predicate);
        // the viewers take the conditions of a compound antecedent as an array of simple predicates
        Predicate antecedent = path.size() == 1 ? path.get(0)
                : new OraCompoundPredicate(null, path.toArray(new OraSimplePredicate[0]), BooleanOperator.and);
        Object prediction = n.getPrediction();
        Predicate consequent = new OraSimplePredicate(null, m_target, ComparisonOperator.equal,
                                                      prediction instanceof Double ? (Double) prediction : null,
                                                      prediction instanceof Double ? null : new Object[] { prediction });
        long all = m_nodes.get(0).m_caseCount;
        double support = all == 0 ? 0 : (double) n.m_caseCount / all;
        double confidence = n.m_caseCount == 0 ? 0 : (double) n.m_counts[n.best()] / n.m_caseCount;
        return new NodeRule(nodeIdentifier, antecedent, consequent, support, confidence);
    }

    final class Node implements TreeNode, Serializable {
        private static final long serialVersionUID = 1L;
        private final int m_id, m_level;
        private final Node m_parent;
        private final OraSimplePredicate m_predicate;
        private final long[] m_counts;
        private final long m_caseCount;
        private final List<Node> m_children = new ArrayList<>();
        private final List<Integer> m_childBranch = new ArrayList<>();
        private int m_attribute = -1;
        private double m_point = -1;
        private boolean m_binaryNominal;

        Node(int id, int level, Node parent, OraSimplePredicate predicate, long[] counts) {
            m_id = id;
            m_level = level;
            m_parent = parent;
            m_predicate = predicate;
            m_counts = counts;
            long total = 0;
            for (long c : counts)
                total += c;
            m_caseCount = total;
        }

        int best() {
            int b = 0;
            for (int k = 1; k < m_counts.length; k++)
                if (m_counts[k] > m_counts[b])
                    b = k;
            return b;
        }

        public int getIdentifier() {
            return m_id;
        }

        public int getLevel() {
            return m_level;
        }

        public long getCaseCount() {
            return m_caseCount;
        }

        public boolean isLeaf() {
            return m_children.isEmpty();
        }

        public TreeNode getParent() {
            return m_parent;
        }

        public TreeNode[] getChildren() {
            return m_children.toArray(new TreeNode[0]);
        }

        public Predicate getPredicate() {
            return m_predicate;
        }

        public Predicate[] getSurrogates() {
            return new Predicate[0];
        }

        public Object getPrediction() {
            return m_targets[best()];
        }

        public long[] getTargetCounts() {
            return m_counts.clone();
        }

        public long getTargetCount(Object target) {
            for (int k = 0; k < m_targets.length; k++)
                if (Engine.label(m_targets[k]).equals(Engine.label(target)))
                    return m_counts[k];
            return 0;
        }
    }

    private static final class NodeRule implements Rule, Serializable {
        private static final long serialVersionUID = 1L;
        private final int m_id;
        private final Predicate m_antecedent, m_consequent;
        private final double m_support, m_confidence;

        NodeRule(int id, Predicate antecedent, Predicate consequent, double support, double confidence) {
            m_id = id;
            m_antecedent = antecedent;
            m_consequent = consequent;
            m_support = support;
            m_confidence = confidence;
        }

        public int getRuleIdentifier() {
            return m_id;
        }

        public Predicate getAntecedent() {
            return m_antecedent;
        }

        public Predicate getConsequent() {
            return m_consequent;
        }

        public double getSupport() {
            return m_support;
        }

        public double getConfidence() {
            return m_confidence;
        }
    }
}
