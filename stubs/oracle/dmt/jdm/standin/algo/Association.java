/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): association rules, handed
 * on to the served library's Apriori (Weka) with the minimum support and confidence and the maximum
 * rule length of the settings. A table with a case id and one other column is transactional (the
 * items of a case are its rows' values); any other table gives one case per row, whose items are
 * "COLUMN = value"; in a nested column (a case's items as the client's views collect them) each
 * name of a number is an item, each name of a text gives "name = value". The rules are kept with
 * the model with the items and frequent itemsets (see AssociationFunctions); of the rules, those with
 * one consequent. */
package oracle.dmt.jdm.standin.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.association.OraAssociationModel;
import oracle.dmt.jdm.association.OraAssociationSettings;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.resource.OraConnection;

import weka.associations.Apriori;
import weka.associations.AssociationRule;
import weka.associations.Item;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;
import weka.core.Utils;

final class Association {
    private Association() {
    }

    static OraModel build(OraConnection conn, String modelName, OraAssociationSettings s, CaseTable t, String caseId,
                          Engine[] out) throws Exception {
        int ci = t.indexOf(caseId);
        Map<Object, Set<String>> cases = new LinkedHashMap<>();
        boolean transactional = ci >= 0 && t.columns.size() == 2 && t.subnames.get(1 - ci) == null;
        // each item as the rules show it: label, attribute name, subname, operator, numeric value, text value
        Map<String, String[]> predicates = new LinkedHashMap<>();
        for (int r = 0; r < t.rows.size(); r++) {
            Object[] row = t.rows.get(r);
            Set<String> items = cases.computeIfAbsent(ci >= 0 ? row[ci] : r, k -> new LinkedHashSet<>());
            for (int c = 0; c < row.length; c++)
                if (c != ci && row[c] != null) {
                    String item = transactional ? Engine.label(row[c]) : t.subnames.get(c) == null
                        ? t.columns.get(c) + " = " + Engine.label(row[c])
                        : t.numeric.get(c) ? t.subnames.get(c) : t.subnames.get(c) + " = " + Engine.label(row[c]);
                    items.add(item);
                    String v = Engine.label(row[c]), sub = transactional ? v : t.subnames.get(c);
                    boolean number = transactional || t.numeric.get(c);
                    // a nested column's element: the column is the attribute, the element's name its subname
                    String name = t.nestedOf.get(c) != null ? t.nestedOf.get(c) : t.columns.get(c);
                    predicates.putIfAbsent(item, new String[] { item, name, sub, "=",
                        transactional ? "1" : number ? v : null, number ? null : v });
                }
        }
        if (cases.isEmpty())
            throw new JDMException("ORA-40101: the build data has no case");
        List<String> all = new ArrayList<>();
        for (Set<String> items : cases.values())
            for (String i : items)
                if (!all.contains(i))
                    all.add(i);
        ArrayList<Attribute> atts = new ArrayList<>();
        for (String i : all)
            atts.add(new Attribute(i, new ArrayList<>(Arrays.asList("t"))));
        Instances data = new Instances("baskets", atts, cases.size());
        for (Set<String> items : cases.values()) {
            double[] v = new double[all.size()];
            for (int a = 0; a < v.length; a++)
                v[a] = items.contains(all.get(a)) ? 0 : Utils.missingValue();
            data.add(new DenseInstance(1, v));
        }
        // the settings in percent, as the client's wizards and options (0..100) give them; the server's in fractions
        double support = s.getMinSupport() != null ? s.getMinSupport() / 100 : 0.1;
        double confidence = s.getMinConfidence() != null ? s.getMinConfidence() / 100 : 0.1;
        int maxLength = s.getMaxRuleLength() != null ? s.getMaxRuleLength() : 4;
        Apriori apriori = new Apriori();
        apriori.setLowerBoundMinSupport(support);
        apriori.setUpperBoundMinSupport(1.0);
        apriori.setMinMetric(confidence);
        apriori.setNumRules(100000);
        apriori.buildAssociations(data);
        ArrayList<Object[]> rules = new ArrayList<>();
        for (AssociationRule r : apriori.getAssociationRules().getRules()) {
            if (r.getPremise().size() + r.getConsequence().size() > maxLength)
                continue;
            double n = r.getTotalTransactions();
            double sup = r.getTotalSupport() / n, conf = (double) r.getTotalSupport() / r.getPremiseSupport();
            rules.add(new Object[] { rules.size() + 1, names(r.getPremise()), names(r.getConsequence()), sup, conf,
                conf / (r.getConsequenceSupport() / n) });
        }
        Engine e = new Engine();
        e.function = "ASSOCIATION_RULES";
        e.algorithm = "APRIORI_ASSOCIATION_RULES";
        e.header = new Instances(data, 0);
        List<String[]> itemPredicates = new ArrayList<>();
        for (String i : all)
            itemPredicates.add(predicates.get(i));
        e.extra = AssociationFunctions.detail(data, itemPredicates, support, maxLength, rules);
        AssociationFunctions.writeTables(conn.getDatabaseConnection(), modelName, (AssociationFunctions.Detail) e.extra);
        e.settings.put("ALGO_NAME", "ALGO_APRIORI_ASSOCIATION_RULES");
        e.settings.put("ASSO_MIN_SUPPORT", Double.toString(support));
        e.settings.put("ASSO_MIN_CONFIDENCE", Double.toString(confidence));
        e.settings.put("ASSO_MAX_RULE_LENGTH", Integer.toString(maxLength));
        OraAssociationModel model = new OraAssociationModel(conn, modelName);
        model.setMiningAlgorithm(OraMiningAlgorithm.aprioriAssociationRules);
        out[0] = e;
        return model;
    }

    private static String[] names(Collection<Item> items) {
        List<String> names = new ArrayList<>();
        for (Item i : items)
            names.add(i.getAttribute().name());
        return names.toArray(new String[0]);
    }
}
