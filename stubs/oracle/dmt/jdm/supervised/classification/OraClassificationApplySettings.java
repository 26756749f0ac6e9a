/* Stand-in for oracle.dmt.jdm.supervised.classification.OraClassificationApplySettings (mining API
 * implementation), written from its callers: the implementation of ClassificationApplySettings. */
package oracle.dmt.jdm.supervised.classification;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.datamining.JDMException;
import javax.datamining.supervised.classification.ClassificationApplyContent;
import javax.datamining.supervised.classification.ClassificationApplySettings;

import oracle.dmt.jdm.resource.OraConnection;

public class OraClassificationApplySettings extends oracle.dmt.jdm.task.apply.OraApplySettings implements ClassificationApplySettings {
    private static final long serialVersionUID = 1L;

    private final Map<ClassificationApplyContent, String[]> m_ranks = new LinkedHashMap<>();
    private final Map<ClassificationApplyContent, Map<Object, String>> m_byCategory = new LinkedHashMap<>();
    private boolean m_fromTop = true;
    private String m_costMatrixName;

    public OraClassificationApplySettings(OraConnection connection) {
        super(connection);
    }

    public String getCostMatrixName() {
        return m_costMatrixName;
    }

    public void setCostMatrixName(String value) throws JDMException {
        m_costMatrixName = value;
    }

    public void mapByRank(ClassificationApplyContent content, String[] destinations, boolean fromTop) throws JDMException {
        m_ranks.put(content, destinations);
        m_fromTop = fromTop;
    }

    public void mapByCategory(ClassificationApplyContent content, Object category, String destination) throws JDMException {
        m_byCategory.computeIfAbsent(content, k -> new LinkedHashMap<>()).put(category, destination);
    }

    /** The categories that have columns of their own. */
    public Object[] getMappedCategories() {
        Set<Object> categories = new LinkedHashSet<>();
        for (Map<Object, String> m : m_byCategory.values())
            categories.addAll(m.keySet());
        return categories.toArray();
    }

    /** The number of ranked predictions, null when none is mapped. */
    public Integer getRanks() {
        return m_ranks.isEmpty() ? null : m_ranks.values().iterator().next().length;
    }

    /** For the apply task: content to the columns of ranks 1, 2, ... */
    public Map<ClassificationApplyContent, String[]> getRankMapping() {
        return m_ranks;
    }

    /** For the apply task: content to (category to column). */
    public Map<ClassificationApplyContent, Map<Object, String>> getCategoryMapping() {
        return m_byCategory;
    }

    public boolean isFromTop() {
        return m_fromTop;
    }
}
