/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): what an association
 * model keeps (its items, frequent itemsets and single-consequent rules, see Association) and the
 * server's functions that read them as tables, registered by mining.sql:
 * DBMS_DATA_MINING.GET_ASSOCIATION_RULES and GET_FREQUENT_ITEMSETS, whose nested collections
 * (a rule's ANTECEDENT and CONSEQUENT, an itemset's ITEMS) are given by the functions
 * GET_ASSOCIATION_RULES$ANTECEDENT, ...$CONSEQUENT and GET_FREQUENT_ITEMSETS$ITEMS, joined on a key
 * by the statement layer (oracle.jdbc.standin.NestedTables); and the collection constructors the
 * callers pass as arguments: DMSYS.ORA_MINING_VARCHAR2_NT, DM_ITEMS and DM_ITEM; and the model tables
 * DM$P0, DM$P2, DM$P3 and DM$P4 that the rules viewer reads. */
package oracle.dmt.jdm.standin.algo;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.h2.tools.SimpleResultSet;

import weka.associations.AprioriItemSet;
import weka.associations.ItemSet;
import weka.core.Instances;

public final class AssociationFunctions {
    private AssociationFunctions() {
    }

    /** An association model's findings (Engine.extra). */
    static final class Detail implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Per item: label (as the itemsets list it), attribute name, subname, operator, numeric value, text value. */
        final List<String[]> items = new ArrayList<>();
        /** Per item: the share of the cases that hold it. */
        double[] itemSupport;
        /** Frequent itemsets: their items (indexes into items) and support, by decreasing support. */
        final List<int[]> itemsets = new ArrayList<>();
        final List<Double> itemsetSupport = new ArrayList<>();
        final List<Rule> rules = new ArrayList<>();
    }

    static final class Rule implements Serializable {
        private static final long serialVersionUID = 1L;
        int id;
        int[] antecedent;
        int consequent;
        double support, confidence, lift;
    }

    /**
     * The frequent itemsets of the baskets (one attribute per item, value 0 when held, missing else)
     * up to maxLength items, found with the served library's itemset counting, and the rules it found
     * with one consequent (premise and consequence as attribute names).
     */
    static Detail detail(Instances baskets, List<String[]> items, double minSupport, int maxLength,
                         List<Object[]> rules) throws Exception {
        Detail d = new Detail();
        d.items.addAll(items);
        int n = baskets.numInstances();
        int necessary = (int) (minSupport * n + 0.5);
        d.itemSupport = new double[items.size()];
        ArrayList<Object> sets = AprioriItemSet.singletons(baskets, false);
        ItemSet.upDateCounters(sets, baskets);
        for (Object o : sets) {
            ItemSet s = (ItemSet) o;
            for (int a = 0; a < s.items().length; a++)
                if (s.itemAt(a) != -1)
                    d.itemSupport[a] = (double) s.support() / n;
        }
        sets = ItemSet.deleteItemSets(sets, necessary, n);
        List<Object[]> found = new ArrayList<>();
        for (int size = 1; !sets.isEmpty() && size <= maxLength; size++) {
            for (Object o : sets) {
                ItemSet s = (ItemSet) o;
                List<Integer> in = new ArrayList<>();
                for (int a = 0; a < s.items().length; a++)
                    if (s.itemAt(a) != -1)
                        in.add(a);
                found.add(new Object[] { in.stream().mapToInt(Integer::intValue).toArray(), (double) s.support() / n });
            }
            Hashtable<ItemSet, Integer> previous = ItemSet.getHashtable(sets, sets.size());
            sets = AprioriItemSet.mergeAllItemSets(sets, size - 1, n);
            sets = ItemSet.pruneItemSets(sets, previous);
            ItemSet.upDateCounters(sets, baskets);
            sets = ItemSet.deleteItemSets(sets, necessary, n);
        }
        found.sort(Comparator.comparingDouble(f -> -(Double) f[1]));
        for (Object[] f : found) {
            d.itemsets.add((int[]) f[0]);
            d.itemsetSupport.add((Double) f[1]);
        }
        for (Object[] r : rules) {
            String[] premise = (String[]) r[1], consequence = (String[]) r[2];
            if (consequence.length != 1)
                continue;
            Rule rule = new Rule();
            rule.id = d.rules.size() + 1;
            rule.antecedent = new int[premise.length];
            for (int i = 0; i < premise.length; i++)
                rule.antecedent[i] = baskets.attribute(premise[i]).index();
            rule.consequent = baskets.attribute(consequence[0]).index();
            rule.support = (Double) r[3];
            rule.confidence = (Double) r[4];
            rule.lift = (Double) r[5];
            d.rules.add(rule);
        }
        return d;
    }

    /**
     * The model tables that the rules viewer reads: DM$P0<model> (the rules), DM$P2<model> (the items:
     * ITEM_ID, ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME), DM$P3<model> (the frequent itemsets: ITEMSET_ID,
     * SUPPORT, NUMBER_OF_ITEMS) and DM$P4<model> (their items: ITEMSET_ID, ITEM_ID).
     */
    static void writeTables(Connection db, String model, Detail d) throws Exception {
        List<Object[]> rows = new ArrayList<>();
        for (Rule r : d.rules)
            rows.add(new Object[] { r.id, r.antecedent.length + 1, r.support, r.confidence, r.lift });
        MiningTasks.writeTable(db, "\"DM$P0" + model + "\"", new String[] { "RULE_ID NUMBER", "NUMBER_OF_ITEMS NUMBER",
            "RULE_SUPPORT NUMBER", "RULE_CONFIDENCE NUMBER", "RULE_LIFT NUMBER" }, rows);
        rows = new ArrayList<>();
        for (int i = 0; i < d.items.size(); i++)
            rows.add(new Object[] { i + 1, d.items.get(i)[1], d.items.get(i)[2] });
        MiningTasks.writeTable(db, "\"DM$P2" + model + "\"", new String[] { "ITEM_ID NUMBER",
            "ATTRIBUTE_NAME VARCHAR2(128)", "ATTRIBUTE_SUBNAME VARCHAR2(4000)" }, rows);
        rows = new ArrayList<>();
        List<Object[]> members = new ArrayList<>();
        for (int k = 0; k < d.itemsets.size(); k++) {
            rows.add(new Object[] { k + 1, d.itemsetSupport.get(k), d.itemsets.get(k).length });
            for (int i : d.itemsets.get(k))
                members.add(new Object[] { k + 1, i + 1 });
        }
        MiningTasks.writeTable(db, "\"DM$P3" + model + "\"", new String[] { "ITEMSET_ID NUMBER", "SUPPORT NUMBER",
            "NUMBER_OF_ITEMS NUMBER" }, rows);
        MiningTasks.writeTable(db, "\"DM$P4" + model + "\"", new String[] { "ITEMSET_ID NUMBER", "ITEM_ID NUMBER" },
                               members);
    }

    private static Detail model(Connection conn, String model) throws Exception {
        Engine e = Store.load(conn, CaseTable.dbName(model));
        if (!(e.extra instanceof Detail))
            throw new SQLException("ORA-40220: " + model + " is not an association model", "42000", 40220);
        return (Detail) e.extra;
    }

    private static boolean columnsOnly(Connection conn) throws SQLException {
        return conn.getMetaData().getURL().startsWith("jdbc:columnlist:");
    }

    // GET_ASSOCIATION_RULES(model [, topn [, rule_id [, min_confidence [, min_support [, min_rule_length
    // [, max_rule_length [, sort_order [, antecedent_items [, consequent_items]]]]]]]]]): the rules that pass
    // the filters, ordered by sort_order (default: confidence, then support, both descending), the first
    // topn of them. A rule passes an item filter when all its antecedent items, or its consequent, are
    // among the items given.

    public static ResultSet getAssociationRules(Connection conn, String model) throws Exception {
        return rules(conn, model, null, null, null, null, null, null, null, null, null, 0);
    }

    public static ResultSet getAssociationRules(Connection conn, String model, Integer topn) throws Exception {
        return rules(conn, model, topn, null, null, null, null, null, null, null, null, 0);
    }

    public static ResultSet getAssociationRules(Connection conn, String model, Integer topn, Integer ruleId)
            throws Exception {
        return rules(conn, model, topn, ruleId, null, null, null, null, null, null, null, 0);
    }

    public static ResultSet getAssociationRules(Connection conn, String model, Integer topn, Integer ruleId,
                                                Double minConfidence) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, null, null, null, null, null, null, 0);
    }

    public static ResultSet getAssociationRules(Connection conn, String model, Integer topn, Integer ruleId,
                                                Double minConfidence, Double minSupport) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, null, null, null, null, null, 0);
    }

    public static ResultSet getAssociationRules(Connection conn, String model, Integer topn, Integer ruleId,
                                                Double minConfidence, Double minSupport, Integer minLength)
            throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, null, null, null, null, 0);
    }

    public static ResultSet getAssociationRules(Connection conn, String model, Integer topn, Integer ruleId,
                                                Double minConfidence, Double minSupport, Integer minLength,
                                                Integer maxLength) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, null, null, null, 0);
    }

    public static ResultSet getAssociationRules(Connection conn, String model, Integer topn, Integer ruleId,
                                                Double minConfidence, Double minSupport, Integer minLength,
                                                Integer maxLength, String[] sortOrder) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, sortOrder, null,
                     null, 0);
    }

    public static ResultSet getAssociationRules(Connection conn, String model, Integer topn, Integer ruleId,
                                                Double minConfidence, Double minSupport, Integer minLength,
                                                Integer maxLength, String[] sortOrder, String[] antecedentItems)
            throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, sortOrder,
                     antecedentItems, null, 0);
    }

    public static ResultSet getAssociationRules(Connection conn, String model, Integer topn, Integer ruleId,
                                                Double minConfidence, Double minSupport, Integer minLength,
                                                Integer maxLength, String[] sortOrder, String[] antecedentItems,
                                                String[] consequentItems) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, sortOrder,
                     antecedentItems, consequentItems, 0);
    }

    /** Which table of the rules: 0 the rules, 1 their antecedents' items, 2 their consequents' items. */
    static ResultSet rules(Connection conn, String model, Integer topn, Integer ruleId, Double minConfidence,
                           Double minSupport, Integer minLength, Integer maxLength, String[] sortOrder,
                           String[] antecedentItems, String[] consequentItems, int part) throws Exception {
        SimpleResultSet rs = new SimpleResultSet();
        if (part == 0) {
            rs.addColumn("RULE_ID", Types.INTEGER, 0, 0);
            rs.addColumn("NUMBER_OF_ITEMS", Types.INTEGER, 0, 0);
            rs.addColumn("RULE_SUPPORT", Types.DOUBLE, 0, 0);
            rs.addColumn("RULE_CONFIDENCE", Types.DOUBLE, 0, 0);
            rs.addColumn("RULE_LIFT", Types.DOUBLE, 0, 0);
            rs.addColumn("ANTECEDENT", Types.VARCHAR, 20, 0);
            rs.addColumn("CONSEQUENT", Types.VARCHAR, 20, 0);
        } else {
            predicateColumns(rs);
        }
        if (columnsOnly(conn))
            return rs;
        Detail d = model(conn, model);
        List<Rule> chosen = new ArrayList<>();
        for (Rule r : d.rules) {
            int length = r.antecedent.length + 1;
            if (ruleId != null && r.id != ruleId || minConfidence != null && r.confidence < minConfidence
                || minSupport != null && r.support < minSupport || minLength != null && length < minLength
                || maxLength != null && length > maxLength)
                continue;
            if (antecedentItems != null && !allIn(d, r.antecedent, antecedentItems)
                || consequentItems != null && !allIn(d, new int[] { r.consequent }, consequentItems))
                continue;
            chosen.add(r);
        }
        chosen.sort(order(sortOrder));
        if (topn != null && topn > 0 && chosen.size() > topn)
            chosen = chosen.subList(0, topn);
        for (Rule r : chosen) {
            String key = Integer.toString(r.id);
            if (part == 0)
                rs.addRow(r.id, r.antecedent.length + 1, r.support, r.confidence, r.lift, key, key);
            else if (part == 1)
                for (int i : r.antecedent)
                    addPredicate(rs, d, key, i);
            else
                addPredicate(rs, d, key, r.consequent);
        }
        return rs;
    }

    private static void predicateColumns(SimpleResultSet rs) {
        rs.addColumn("NESTED$KEY", Types.VARCHAR, 20, 0);
        rs.addColumn("ATTRIBUTE_NAME", Types.VARCHAR, 128, 0);
        rs.addColumn("ATTRIBUTE_SUBNAME", Types.VARCHAR, 4000, 0);
        rs.addColumn("CONDITIONAL_OPERATOR", Types.VARCHAR, 2, 0);
        // text, as NVL(ATTRIBUTE_STR_VALUE, ATTRIBUTE_NUM_VALUE) of the callers gives the server's text
        rs.addColumn("ATTRIBUTE_NUM_VALUE", Types.VARCHAR, 4000, 0);
        rs.addColumn("ATTRIBUTE_STR_VALUE", Types.VARCHAR, 4000, 0);
        rs.addColumn("ATTRIBUTE_SUPPORT", Types.DOUBLE, 0, 0);
        rs.addColumn("ATTRIBUTE_CONFIDENCE", Types.DOUBLE, 0, 0);
    }

    private static void addPredicate(SimpleResultSet rs, Detail d, String key, int item) {
        String[] p = d.items.get(item);
        rs.addRow(key, p[1], p[2], p[3], p[4], p[5], d.itemSupport[item], null);
    }

    /** Whether each item is among those given (by label, attribute name, or "name.subname"). */
    private static boolean allIn(Detail d, int[] items, String[] given) {
        List<String> g = Arrays.asList(given);
        for (int i : items) {
            String[] p = d.items.get(i);
            if (!g.contains(p[0]) && !g.contains(p[1]) && !g.contains(itemName(p[1], p[2])))
                return false;
        }
        return true;
    }

    private static String itemName(String name, String subname) {
        return subname == null ? name : name + "." + subname;
    }

    /** The order of sort_order ("RULE_SUPPORT DESC", "RULE_CONFIDENCE ASC", "NUMBER_OF_ITEMS DESC", ...). */
    private static Comparator<Rule> order(String[] sortOrder) {
        String[] keys = sortOrder != null ? sortOrder : new String[] { "RULE_CONFIDENCE DESC", "RULE_SUPPORT DESC" };
        Comparator<Rule> c = null;
        for (String k : keys) {
            if (k == null)
                continue;
            String[] w = k.trim().toUpperCase(Locale.ENGLISH).split("\\s+");
            Comparator<Rule> one;
            switch (w[0]) {
            case "RULE_SUPPORT":
                one = Comparator.comparingDouble(r -> r.support);
                break;
            case "RULE_CONFIDENCE":
                one = Comparator.comparingDouble(r -> r.confidence);
                break;
            case "RULE_LIFT":
                one = Comparator.comparingDouble(r -> r.lift);
                break;
            case "NUMBER_OF_ITEMS":
                one = Comparator.comparingInt(r -> r.antecedent.length);
                break;
            case "RULE_ID":
                one = Comparator.comparingInt(r -> r.id);
                break;
            default:
                throw new IllegalArgumentException("ORA-40213: unknown sort order " + k);
            }
            if (w.length < 2 || !w[1].equals("ASC"))
                one = one.reversed();
            c = c == null ? one : c.thenComparing(one);
        }
        return c == null ? Comparator.comparingInt(r -> r.id) : c.thenComparingInt(r -> r.id);
    }

    public static ResultSet antecedent(Connection conn, String model) throws Exception {
        return rules(conn, model, null, null, null, null, null, null, null, null, null, 1);
    }

    public static ResultSet antecedent(Connection conn, String model, Integer topn) throws Exception {
        return rules(conn, model, topn, null, null, null, null, null, null, null, null, 1);
    }

    public static ResultSet antecedent(Connection conn, String model, Integer topn, Integer ruleId) throws Exception {
        return rules(conn, model, topn, ruleId, null, null, null, null, null, null, null, 1);
    }

    public static ResultSet antecedent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, null, null, null, null, null, null, 1);
    }

    public static ResultSet antecedent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, null, null, null, null, null, 1);
    }

    public static ResultSet antecedent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport, Integer minLength) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, null, null, null, null, 1);
    }

    public static ResultSet antecedent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport, Integer minLength, Integer maxLength)
            throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, null, null, null, 1);
    }

    public static ResultSet antecedent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport, Integer minLength, Integer maxLength,
                                       String[] sortOrder) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, sortOrder, null, null,
                     1);
    }

    public static ResultSet antecedent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport, Integer minLength, Integer maxLength,
                                       String[] sortOrder, String[] antecedentItems) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, sortOrder,
                     antecedentItems, null, 1);
    }

    public static ResultSet antecedent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport, Integer minLength, Integer maxLength,
                                       String[] sortOrder, String[] antecedentItems, String[] consequentItems)
            throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, sortOrder,
                     antecedentItems, consequentItems, 1);
    }

    public static ResultSet consequent(Connection conn, String model) throws Exception {
        return rules(conn, model, null, null, null, null, null, null, null, null, null, 2);
    }

    public static ResultSet consequent(Connection conn, String model, Integer topn) throws Exception {
        return rules(conn, model, topn, null, null, null, null, null, null, null, null, 2);
    }

    public static ResultSet consequent(Connection conn, String model, Integer topn, Integer ruleId) throws Exception {
        return rules(conn, model, topn, ruleId, null, null, null, null, null, null, null, 2);
    }

    public static ResultSet consequent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, null, null, null, null, null, null, 2);
    }

    public static ResultSet consequent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, null, null, null, null, null, 2);
    }

    public static ResultSet consequent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport, Integer minLength) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, null, null, null, null, 2);
    }

    public static ResultSet consequent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport, Integer minLength, Integer maxLength)
            throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, null, null, null, 2);
    }

    public static ResultSet consequent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport, Integer minLength, Integer maxLength,
                                       String[] sortOrder) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, sortOrder, null, null,
                     2);
    }

    public static ResultSet consequent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport, Integer minLength, Integer maxLength,
                                       String[] sortOrder, String[] antecedentItems) throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, sortOrder,
                     antecedentItems, null, 2);
    }

    public static ResultSet consequent(Connection conn, String model, Integer topn, Integer ruleId,
                                       Double minConfidence, Double minSupport, Integer minLength, Integer maxLength,
                                       String[] sortOrder, String[] antecedentItems, String[] consequentItems)
            throws Exception {
        return rules(conn, model, topn, ruleId, minConfidence, minSupport, minLength, maxLength, sortOrder,
                     antecedentItems, consequentItems, 2);
    }

    /** GET_FREQUENT_ITEMSETS(model): ITEMSET_ID, SUPPORT, NUMBER_OF_ITEMS, ITEMS (the key of its items). */
    public static ResultSet getFrequentItemsets(Connection conn, String model) throws Exception {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("ITEMSET_ID", Types.INTEGER, 0, 0);
        rs.addColumn("SUPPORT", Types.DOUBLE, 0, 0);
        rs.addColumn("NUMBER_OF_ITEMS", Types.INTEGER, 0, 0);
        rs.addColumn("ITEMS", Types.VARCHAR, 20, 0);
        if (columnsOnly(conn))
            return rs;
        Detail d = model(conn, model);
        for (int k = 0; k < d.itemsets.size(); k++)
            rs.addRow(k + 1, d.itemsetSupport.get(k), d.itemsets.get(k).length, Integer.toString(k + 1));
        return rs;
    }

    /** GET_FREQUENT_ITEMSETS$ITEMS(model): NESTED$KEY, COLUMN_VALUE (the item's label). */
    public static ResultSet itemsetItems(Connection conn, String model) throws Exception {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("NESTED$KEY", Types.VARCHAR, 20, 0);
        rs.addColumn("COLUMN_VALUE", Types.VARCHAR, 4000, 0);
        if (columnsOnly(conn))
            return rs;
        Detail d = model(conn, model);
        for (int k = 0; k < d.itemsets.size(); k++)
            for (int i : d.itemsets.get(k))
                rs.addRow(Integer.toString(k + 1), d.items.get(i)[0]);
        return rs;
    }

    /** DMSYS.ORA_MINING_VARCHAR2_NT(...) and DM_ITEMS(...): a list of texts. */
    public static String[] list(String... values) {
        return values;
    }

    /** DM_ITEM(attribute_name, attribute_subname, num, str): the item as "name.subname" (or its name). */
    public static String item(String name, String subname, String num, String str) {
        // Only name and subname are used here, so num and str never affect which rules an item
        // filter lets through; the server's DM_ITEM is an object type that keeps all four fields:
        // attribute name, subname, numeric value and text value.
        return name == null ? null : itemName(name, subname);
    }
}
