/* Stand-in for oracle.dmt.jdm.association.OraRulesFilter (mining API implementation), written from
 * its callers: which association rules to read from a model, and in which order. */
package oracle.dmt.jdm.association;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.SortOrder;
import javax.datamining.association.RuleComponentOption;
import javax.datamining.association.RuleProperty;
import javax.datamining.association.RulesFilter;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraRulesFilter extends OraDMObject implements RulesFilter {
    private static final long serialVersionUID = 1L;

    private int m_maxNumberOfRules;
    private final Map<RuleProperty, Double> m_min = new HashMap<>();
    private final Map<RuleProperty, Double> m_max = new HashMap<>();
    private final Map<List<Object>, String[]> m_items = new HashMap<>();
    private RuleProperty[] m_orderBy = new RuleProperty[0];
    private final Map<RuleProperty, SortOrder> m_orders = new HashMap<>();

    public OraRulesFilter(OraConnection connection) {
        super(connection, null);
    }

    public int getMaxNumberOfRules() {
        return m_maxNumberOfRules;
    }

    public void setMaxNumberOfRules(int value) throws JDMException {
        m_maxNumberOfRules = value;
    }

    public Double getMinValue(RuleProperty property) {
        return m_min.get(property);
    }

    public Double getMaxValue(RuleProperty property) {
        return m_max.get(property);
    }

    public void setRange(RuleProperty property, double minValue, double maxValue) throws JDMException {
        m_min.put(property, minValue);
        m_max.put(property, maxValue);
    }

    public Object[] getItems(RuleComponentOption option, boolean included) {
        return m_items.get(Arrays.asList(option, included));
    }

    public void setItems(String[] items, RuleComponentOption option, boolean included) throws JDMException {
        m_items.put(Arrays.asList(option, included), items);
    }

    public RuleProperty[] getOrderingConditions() {
        return m_orderBy;
    }

    public SortOrder getOrderingCondition(RuleProperty property) {
        return m_orders.get(property);
    }

    public void setOrderingCondition(RuleProperty[] properties, SortOrder[] orders) throws JDMException {
        m_orderBy = properties;
        m_orders.clear();
        for (int i = 0; i < properties.length; i++)
            m_orders.put(properties[i], orders[i]);
    }
}
