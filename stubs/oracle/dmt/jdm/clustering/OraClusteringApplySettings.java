/* Stand-in for oracle.dmt.jdm.clustering.OraClusteringApplySettings (mining API implementation),
 * written from its callers: the implementation of ClusteringApplySettings. */
package oracle.dmt.jdm.clustering;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.datamining.JDMException;
import javax.datamining.clustering.ClusteringApplyContent;
import javax.datamining.clustering.ClusteringApplySettings;

import oracle.dmt.jdm.resource.OraConnection;

public class OraClusteringApplySettings extends oracle.dmt.jdm.task.apply.OraApplySettings implements ClusteringApplySettings {
    private static final long serialVersionUID = 1L;

    private final Map<ClusteringApplyContent, String[]> m_ranks = new LinkedHashMap<>();
    private final Map<ClusteringApplyContent, Map<Integer, String>> m_byCluster = new LinkedHashMap<>();
    private boolean m_fromTop = true;

    public OraClusteringApplySettings(OraConnection connection) {
        super(connection);
    }

    public void mapByRank(ClusteringApplyContent content, String[] destinations, boolean fromTop) throws JDMException {
        m_ranks.put(content, destinations);
        m_fromTop = fromTop;
    }

    public void mapByClusterIdentifier(ClusteringApplyContent content, Integer clusterId, String destination) throws JDMException {
        m_byCluster.computeIfAbsent(content, k -> new LinkedHashMap<>()).put(clusterId, destination);
    }

    /** The clusters that have columns of their own, null when none has. */
    public int[] getMappedClusterIdentifiers() {
        return ids(m_byCluster);
    }

    /** The number of ranked clusters, null when none is mapped. */
    public Integer getRanks() {
        return m_ranks.isEmpty() ? null : m_ranks.values().iterator().next().length;
    }

    /** For the apply task: content to the columns of ranks 1, 2, ... */
    public Map<ClusteringApplyContent, String[]> getRankMapping() {
        return m_ranks;
    }

    /** For the apply task: content to (cluster id to column). */
    public Map<ClusteringApplyContent, Map<Integer, String>> getClusterMapping() {
        return m_byCluster;
    }

    public static int[] ids(Map<?, Map<Integer, String>> byId) {
        Set<Integer> ids = new TreeSet<>();
        for (Map<Integer, String> m : byId.values())
            ids.addAll(m.keySet());
        return ids.isEmpty() ? null : ids.stream().mapToInt(Integer::intValue).toArray();
    }

    public boolean isFromTop() {
        return m_fromTop;
    }
}
