/* Stand-in for oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplySettings (mining API
 * implementation), written from its callers: the apply settings of feature extraction. */
package oracle.dmt.jdm.featureextraction;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.JDMException;

import oracle.dmt.jdm.resource.OraConnection;

public class OraFeatureExtractionApplySettings extends oracle.dmt.jdm.task.apply.OraApplySettings {
    private static final long serialVersionUID = 1L;

    private final Map<OraFeatureExtractionApplyContent, String[]> m_ranks = new LinkedHashMap<>();
    private final Map<OraFeatureExtractionApplyContent, Map<Integer, String>> m_byFeature = new LinkedHashMap<>();
    private boolean m_fromTop = true;

    public OraFeatureExtractionApplySettings(OraConnection connection) {
        super(connection);
    }

    public void mapByRank(OraFeatureExtractionApplyContent content, String[] destinations, boolean fromTop) throws JDMException {
        m_ranks.put(content, destinations);
        m_fromTop = fromTop;
    }

    public void mapByFeature(OraFeatureExtractionApplyContent content, Integer featureId, String destination) throws JDMException {
        m_byFeature.computeIfAbsent(content, k -> new LinkedHashMap<>()).put(featureId, destination);
    }

    /** The features that have columns of their own, null when none has. */
    public int[] getMappedFeatureIdentifiers() {
        return oracle.dmt.jdm.clustering.OraClusteringApplySettings.ids(m_byFeature);
    }

    /** The number of ranked features, null when none is mapped. */
    public Integer getRanks() {
        return m_ranks.isEmpty() ? null : m_ranks.values().iterator().next().length;
    }

    /** For the apply task: content to the columns of ranks 1, 2, ... */
    public Map<OraFeatureExtractionApplyContent, String[]> getRankMapping() {
        return m_ranks;
    }

    /** For the apply task: content to (feature id to column). */
    public Map<OraFeatureExtractionApplyContent, Map<Integer, String>> getFeatureMapping() {
        return m_byFeature;
    }

    public boolean isFromTop() {
        return m_fromTop;
    }
}
