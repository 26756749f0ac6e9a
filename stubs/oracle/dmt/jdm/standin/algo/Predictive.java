/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the one-step tasks.
 * Predict learns the target from the input rows that have one (naive Bayes for a categorical target,
 * or a number with few values; linear regression otherwise) and writes, for every row, the case id,
 * PREDICTION and (categorical) PROBABILITY. Explain ranks the other columns by how much they tell
 * about the explained one (information gain over its entropy, numbers binned by the served
 * library's MDL discretization), written as ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME, EXPLANATORY_VALUE, RANK. */
package oracle.dmt.jdm.standin.algo;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.datamining.JDMException;

import weka.attributeSelection.InfoGainAttributeEval;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.functions.LinearRegression;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.filters.unsupervised.attribute.Discretize;

/**
 * predict calls the target categorical when it is not numeric or has at most ten distinct non-null
 * values, then trains naive Bayes on equal-frequency bins (two to ten, about one per five cases)
 * or linear regression without attribute selection, and scores every input row, also those lacking
 * the target, with the class cleared. explain treats the explained column as a categorical class
 * and writes importance, which caps each ratio at 1, gives 0 when the class entropy is 0 and gives
 * equal values one dense rank.
 */
final class Predictive {
    private Predictive() {
    }

    static void predict(Connection db, String input, String caseId, String target, String output) throws Exception {
        CaseTable t = CaseTable.read(db, input);
        int ti = t.indexOf(target), ci = t.indexOf(caseId);
        if (ti < 0)
            throw new JDMException("ORA-40203: " + target + " is not a column of " + input);
        Set<Object> distinct = new HashSet<>();
        for (Object[] row : t.rows)
            if (row[ti] != null)
                distinct.add(row[ti]);
        boolean categorical = !t.numeric.get(ti) || distinct.size() <= 10;
        Engine e = Engine.define(t, caseId, target, categorical);
        Instances raw = e.rawCases(t);
        if (raw.numInstances() == 0)
            throw new JDMException("ORA-40101: no row of " + input + " has a value of " + target);
        if (categorical) {
            e.function = "CLASSIFICATION";
            Discretize bins = new Discretize();
            bins.setBins(Math.max(2, Math.min(10, raw.numInstances() / 5)));
            bins.setUseEqualFrequency(true);
            Instances data = e.prepare(raw, bins);
            e.classifier = new NaiveBayes();
            e.classifier.buildClassifier(data);
        } else {
            e.function = "REGRESSION";
            Instances data = e.prepare(raw, LinearDetail.preparation());
            LinearRegression lr = new LinearRegression();
            lr.setAttributeSelectionMethod(new SelectedTag(LinearRegression.SELECTION_NONE, LinearRegression.TAGS_SELECTION));
            lr.buildClassifier(data);
            e.classifier = lr;
        }
        int[] map = e.columnMap(t);
        List<String> columns = new ArrayList<>();
        if (ci >= 0)
            columns.add("\"" + t.columns.get(ci) + "\" " + (t.numeric.get(ci) ? "NUMBER" : "VARCHAR2(4000)"));
        columns.add("PREDICTION " + (t.numeric.get(ti) ? "NUMBER" : "VARCHAR2(4000)"));
        if (categorical)
            columns.add("PROBABILITY NUMBER");
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : t.rows) {
            Instance i = e.raw(row, map);
            i.setClassMissing();
            Object[] out = new Object[columns.size()];
            int o = 0;
            if (ci >= 0)
                out[o++] = row[ci];
            if (categorical) {
                double[] p = e.distribution(i);
                int k = e.best(p);
                out[o++] = e.targetValues[k];
                out[o] = p[k];
            } else
                out[o] = e.predict(i);
            rows.add(out);
        }
        MiningTasks.writeTable(db, output, columns.toArray(new String[0]), rows);
    }

    static void explain(Connection db, String input, String explained, String output) throws Exception {
        CaseTable t = CaseTable.read(db, input);
        if (t.indexOf(explained) < 0)
            throw new JDMException("ORA-40203: " + explained + " is not a column of " + input);
        Engine e = Engine.define(t, null, explained, true);
        Instances data = e.rawCases(t);
        List<Object[]> rows = new ArrayList<>();
        for (Object[] r : importance(data))
            rows.add(new Object[] { r[0], null, r[1], r[2] });
        MiningTasks.writeTable(db, output, new String[] { "ATTRIBUTE_NAME VARCHAR2(128)", "ATTRIBUTE_SUBNAME VARCHAR2(128)",
            "EXPLANATORY_VALUE NUMBER", "RANK NUMBER" }, rows);
    }

    /** Each input attribute with its information gain over the class entropy and its dense rank, best first. */
    static List<Object[]> importance(Instances data) throws Exception {
        List<Object[]> list = new ArrayList<>();
        if (data.numInstances() == 0)
            return list;
        InfoGainAttributeEval ig = new InfoGainAttributeEval();
        ig.buildEvaluator(data);
        double[] counts = new double[data.numClasses()];
        for (int i = 0; i < data.numInstances(); i++)
            counts[(int) data.instance(i).classValue()]++;
        double h = 0;
        for (double c : counts)
            if (c > 0)
                h -= c / data.numInstances() * Math.log(c / data.numInstances()) / Math.log(2);
        for (int a = 0; a < data.numAttributes(); a++)
            if (a != data.classIndex())
                list.add(new Object[] { data.attribute(a).name(), h == 0 ? 0.0 : Math.min(1, ig.evaluateAttribute(a) / h), 0 });
        list.sort((x, y) -> Double.compare((Double) y[1], (Double) x[1]));
        int rank = 0;
        Double last = null;
        for (Object[] r : list) {
            if (!r[1].equals(last))
                rank++;
            last = (Double) r[1];
            r[2] = rank;
        }
        return list;
    }
}
