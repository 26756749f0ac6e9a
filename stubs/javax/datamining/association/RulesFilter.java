/* Stand-in for javax.datamining.association.RulesFilter (mining API), written from its callers. */
package javax.datamining.association;

import javax.datamining.JDMException;
import javax.datamining.MiningObject;
import javax.datamining.SortOrder;

public interface RulesFilter extends javax.datamining.MiningObject {
    int getMaxNumberOfRules();
    void setMaxNumberOfRules(int number) throws JDMException;
    Double getMinValue(RuleProperty property);
    Double getMaxValue(RuleProperty property);
    void setRange(RuleProperty property, double minValue, double maxValue) throws JDMException;
    Object[] getItems(RuleComponentOption option, boolean included);
    void setItems(String[] items, RuleComponentOption option, boolean included) throws JDMException;
    RuleProperty[] getOrderingConditions();
    javax.datamining.SortOrder getOrderingCondition(RuleProperty property);
    void setOrderingCondition(RuleProperty[] properties, javax.datamining.SortOrder[] orders) throws JDMException;
}
