/* Stand-in for oracle.dmt.jdm.algorithm.tree.OraTreeSettings (mining API implementation), written
 * from its callers: the implementation of TreeSettings. */
package oracle.dmt.jdm.algorithm.tree;

import java.util.HashMap;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.SizeUnit;
import javax.datamining.algorithm.tree.TreeHomogeneityMetric;
import javax.datamining.algorithm.tree.TreeSettings;

import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraTreeSettings extends OraAlgorithmSettings implements TreeSettings {
    private static final long serialVersionUID = 1L;

    private TreeHomogeneityMetric m_buildHomogeneityMetric = TreeHomogeneityMetric.gini;
    private Integer m_maxDepth;
    private final Map<SizeUnit, Double> m_minNodeSize = new HashMap<>();
    private final Map<SizeUnit, Double> m_minNodeSizeForSplit = new HashMap<>();

    public OraTreeSettings(OraConnection connection) {
        super(connection, MiningAlgorithm.decisionTree);
        // the algorithm's defaults: 10 cases (0.05 %) in a node, 20 cases (0.1 %) to split one
        m_minNodeSize.put(SizeUnit.count, 10.0);
        m_minNodeSize.put(SizeUnit.percentage, 0.05);
        m_minNodeSizeForSplit.put(SizeUnit.count, 20.0);
        m_minNodeSizeForSplit.put(SizeUnit.percentage, 0.1);
    }

    public TreeHomogeneityMetric getBuildHomogeneityMetric() {
        return m_buildHomogeneityMetric;
    }

    public void setBuildHomogeneityMetric(TreeHomogeneityMetric value) throws JDMException {
        m_buildHomogeneityMetric = value;
    }

    public Integer getMaxDepth() {
        return m_maxDepth;
    }

    public void setMaxDepth(Integer value) throws JDMException {
        m_maxDepth = value;
    }

    public double getMinNodeSize(SizeUnit unit) {
        return m_minNodeSize.get(unit);
    }

    public void setMinNodeSize(double size, SizeUnit unit) throws JDMException {
        m_minNodeSize.put(unit, size);
    }

    public double getMinNodeSizeForSplit(SizeUnit unit) {
        return m_minNodeSizeForSplit.get(unit);
    }

    public void setMinNodeSizeForSplit(double size, SizeUnit unit) throws JDMException {
        m_minNodeSizeForSplit.put(unit, size);
    }
}
