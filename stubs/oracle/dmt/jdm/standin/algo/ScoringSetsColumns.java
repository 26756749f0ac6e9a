/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): what the apply task
 * (MiningTasks.apply) shares with the scoring operators of ScoringSets: the node of a tree model a
 * case reaches (an adaptive Bayes network names the rule of that leaf), the confidence bounds of a
 * GLM's probability, and output columns that the apply settings name alike. */
package oracle.dmt.jdm.standin.algo;

import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;

import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.supervised.classification.ClassificationApplyContent;

import weka.core.Instance;

final class ScoringSetsColumns {
    private ScoringSetsColumns() {
    }

    /**
     * The id of the tree node a prepared case reaches; for an adaptive Bayes network, whose rules are
     * the leaves under the root in the order of the nodes, the number of that leaf's rule.
     */
    static int nodeId(Engine e, Instance prepared) {
        TreeDetail tree = (TreeDetail) e.extra;
        TreeDetail.Node leaf = tree.leaf(prepared);
        if (!"ADAPTIVE_BAYES_NETWORK".equals(e.algorithm))
            return leaf.getIdentifier();
        int rule = 0;
        for (TreeNode n : tree.getNodes())
            if (n.isLeaf() && n.getParent() != null) {
                rule++;
                if (n == leaf)
                    break;
            }
        return rule;
    }

    /** The lower or upper bound of the probability of target value k of a GLM (see ScoringSetsBounds); the probability itself for other models. */
    static double bound(Engine e, Instance raw, int k, boolean upper, double probability) throws Exception {
        double[] b = e.extra instanceof LinearDetail
                ? ScoringSetsBounds.bounds(e, raw, ScoringSetsBounds.level(e, null), Engine.label(e.targetValues[k])) : null;
        return b == null ? probability : b[upper ? 1 : 0];
    }

    /**
     * Contents mapped to the same column (the classification apply builder maps the node or the bounds
     * by rank to the names it gives the predicted categories): the predicted category keeps the name,
     * the others get their content's name after it.
     */
    static List<MiningTasks.Content> distinct(List<MiningTasks.Content> contents) {
        Set<String> taken = new HashSet<>();
        for (MiningTasks.Content c : contents)
            if (c.kind == ClassificationApplyContent.predictedCategory)
                taken.add(key(c.destination));
        for (ListIterator<MiningTasks.Content> it = contents.listIterator(); it.hasNext();) {
            MiningTasks.Content c = it.next();
            if (c.kind == ClassificationApplyContent.predictedCategory || taken.add(key(c.destination)))
                continue;
            String suffix = "_" + ((javax.datamining.Enum) c.kind).name().toUpperCase(Locale.ENGLISH);
            String d = c.destination.trim();
            d = d.startsWith("\"") ? d.substring(0, d.length() - 1) + suffix + "\"" : d + suffix;
            taken.add(key(d));
            it.set(new MiningTasks.Content(c.kind, c.rank, c.value, d, c.type));
        }
        return contents;
    }

    /** A column name as the database keeps it. */
    private static String key(String name) {
        return CaseTable.dbName(name);
    }
}
