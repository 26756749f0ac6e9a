/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the work of each task
 * kind, called by the task life cycle of the stand-in (OraTask.run of each kind) on the job's own
 * connection. Build learns a model from the build data and saves it; test scores the test data and
 * saves the figures (and their tables); apply scores the apply data into the output table. */
package oracle.dmt.jdm.standin.algo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.attributeimportance.AttributeImportanceSettings;
import javax.datamining.base.BuildSettings;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.supervised.classification.ClassificationApplyContent;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationTestMetricOption;
import javax.datamining.supervised.regression.RegressionApplyContent;
import javax.datamining.supervised.regression.RegressionSettings;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraRepository;
import oracle.dmt.jdm.association.OraAssociationSettings;
import oracle.dmt.jdm.attributeimportance.OraAttributeImportanceModel;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.OraTestTask;
import oracle.dmt.jdm.supervised.classification.OraClassificationApplyContent;
import oracle.dmt.jdm.supervised.classification.OraClassificationApplySettings;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestTask;
import oracle.dmt.jdm.supervised.regression.OraRegressionApplySettings;
import oracle.dmt.jdm.supervised.regression.OraRegressionTestMetrics;
import oracle.dmt.jdm.task.OraBuildTask;
import oracle.dmt.jdm.task.OraExplainTask;
import oracle.dmt.jdm.task.OraPredictTask;
import oracle.dmt.jdm.task.apply.OraDataSetApplyTask;

import weka.core.Instance;

/**
 * Does the work of each mining task inside the Java process. It reads the whole input table into
 * memory as CaseTable rows, then learns or scores there with an Engine built on Weka instances,
 * and writes only the results back as tables over the job's connection. The Oracle Data Mining
 * server, by contrast, runs these algorithms inside the database. Build picks a per-function
 * builder from the type of the settings, then saves the engine through Store and the model object
 * through the connection. Test and apply load the engine back from Store under the stored model
 * name, so they need an earlier build under that name.
 */
public final class MiningTasks {
    private MiningTasks() {
    }

    /** Builds the model of a build task from its build data and settings, and saves it. */
    public static void build(OraConnection conn, OraBuildTask task) throws Exception {
        long start = System.currentTimeMillis();
        Connection db = conn.getDatabaseConnection();
        BuildSettings s = (BuildSettings) conn.retrieveObject(task.getBuildSettingsName(), NamedObject.buildSettings);
        PhysicalDataSet data = task.getBuildData();
        String modelName = OraRepository.storeName(task.getModelName());
        if (conn.doesObjectExist(task.getModelName(), NamedObject.model))
            throw new JDMException("ORA-40272: a model named " + modelName + " already exists");
        CaseTable t = CaseTable.read(db, data.getURI());
        String caseId = caseId(data);
        Engine[] e = new Engine[1];
        OraModel model;
        String target = null;
        MiningFunction f = s.getMiningFunction();
        if (s instanceof ClassificationSettings) {
            model = Supervised.classification(conn, modelName, (ClassificationSettings) s, t, caseId, e);
            target = e[0].target;
        } else if (s instanceof RegressionSettings) {
            model = Supervised.regression(conn, modelName, (RegressionSettings) s, t, caseId, e);
            target = e[0].target;
        } else if (s instanceof ClusteringSettings) {
            model = Clustering.build(conn, modelName, (ClusteringSettings) s, t, caseId, e);
        } else if (s instanceof OraAssociationSettings) {
            model = Association.build(conn, modelName, (OraAssociationSettings) s, t, caseId, e);
        } else if (s instanceof OraFeatureExtractionSettings) {
            model = Nmf.build(conn, modelName, (OraFeatureExtractionSettings) s, t, caseId, e);
        } else if (s instanceof AttributeImportanceSettings) {
            model = attributeImportance(conn, modelName, (AttributeImportanceSettings) s, t, caseId, e);
            target = e[0].target;
        } else
            throw new JDMException("The mining stand-in cannot build " + (f == null ? "this kind of" : f.name())
                                   + " models yet");
        if (Thread.currentThread().isInterrupted())
            throw new JDMException("The build of " + modelName + " was stopped");
        model.setBuildSettings(s);
        model.setSignature(new Signature(e[0]));
        int seconds = (int) ((System.currentTimeMillis() - start) / 1000);
        model.setBuildDuration(seconds);
        long size = Store.save(db, modelName, e[0]);
        conn.saveObject(task.getModelName(), model, false);
        OraRepository.describeModel(conn, modelName, e[0].function, e[0].algorithm, target, seconds, size);
    }

    /** Attribute importance: the columns ranked by their information gain about the target. */
    private static OraModel attributeImportance(OraConnection conn, String modelName, AttributeImportanceSettings s,
                                                CaseTable t, String caseId, Engine[] out) throws Exception {
        if (t.indexOf(s.getTargetAttributeName()) < 0)
            throw new JDMException("ORA-40203: the target " + s.getTargetAttributeName() + " is not a column of the build data");
        Engine e = Engine.define(t, caseId, s.getTargetAttributeName(), true);
        e.function = "ATTRIBUTE_IMPORTANCE";
        e.algorithm = "MINIMUM_DESCRIPTION_LENGTH";
        e.settings.put("ALGO_NAME", "ALGO_AI_MDL");
        ArrayList<Object[]> ranks = new ArrayList<>(Predictive.importance(e.rawCases(t)));
        e.extra = ranks;
        // the model table that the attribute importance viewer reads
        List<Object[]> rows = new ArrayList<>();
        for (Object[] r : ranks)
            rows.add(new Object[] { r[0], null, r[1], r[2] });
        writeTable(conn.getDatabaseConnection(), "\"DM$P9" + modelName + "\"", new String[] { "ATTRIBUTE_NAME VARCHAR2(128)",
            "ATTRIBUTE_SUBNAME VARCHAR2(128)", "ATTRIBUTE_IMPORTANCE_VALUE NUMBER", "ATTRIBUTE_RANK NUMBER" }, rows);
        OraAttributeImportanceModel model = new OraAttributeImportanceModel(conn, modelName);
        model.setMiningAlgorithm(OraMiningAlgorithm.minimumDescriptionLength);
        out[0] = e;
        return model;
    }

    /** Forgets what a removed model learned. */
    public static void modelRemoved(OraConnection conn, String modelName) throws Exception {
        Store.remove(conn.getDatabaseConnection(), OraRepository.storeName(modelName));
    }

    /** The case id column of a data set, null when it names none. */
    static String caseId(PhysicalDataSet data) throws JDMException {
        for (Object o : data.getAttributes()) {
            PhysicalAttribute a = (PhysicalAttribute) o;
            if (a.getRole() == PhysicalAttributeRole.caseId)
                return a.getName();
        }
        return null;
    }

    /** One-step predict: learns the target from the input rows that have it and predicts every row. */
    public static void predict(OraConnection conn, OraPredictTask task) throws Exception {
        Predictive.predict(conn.getDatabaseConnection(), task.getInputData(), task.getCaseIdColumnName(),
                           task.getTargetAttributeName(), task.getOutputData());
    }

    /** One-step explain: ranks the input columns by what they tell about the explained one. */
    public static void explain(OraConnection conn, OraExplainTask task) throws Exception {
        Predictive.explain(conn.getDatabaseConnection(), task.getInputData(), task.getExplainAttributeName(),
                           task.getOutputData());
    }

    /** A transformation task: its output from its input (text, binning, normalize; see Transforms). */
    public static void transform(OraConnection conn, oracle.dmt.jdm.task.OraTransformationTask task) throws Exception {
        Transforms.run(conn, task);
    }

    // ---------------------------------------------------------------------------------------- test

    /** Tests a classification or regression model on the test data and saves the figures. */
    public static void test(OraConnection conn, OraTestTask task) throws Exception {
        Connection db = conn.getDatabaseConnection();
        String modelName = OraRepository.storeName(task.getModelName());
        Engine e = Store.load(db, modelName);
        CaseTable t = CaseTable.read(db, task.getTestData().getURI());
        int[] map = e.columnMap(t);
        if (map[e.header.classIndex()] < 0)
            throw new JDMException("ORA-40203: the test data has no target column " + e.target);
        if (task instanceof OraClassificationTestTask)
            testClassification(conn, (OraClassificationTestTask) task, modelName, e, t, map);
        else
            testRegression(conn, task, modelName, e, t, map);
    }

    private static void testRegression(OraConnection conn, OraTestTask task, String modelName, Engine e, CaseTable t,
                                       int[] map) throws Exception {
        double abs = 0, sq = 0, actual = 0, predicted = 0;
        int n = 0;
        for (Object[] row : t.rows) {
            Instance i = e.raw(row, map);
            if (i.classIsMissing())
                continue;
            double y = i.classValue(), p = e.predict(i);
            abs += Math.abs(y - p);
            sq += (y - p) * (y - p);
            actual += y;
            predicted += p;
            n++;
        }
        if (n == 0)
            throw new JDMException("The test data has no case with a target value");
        OraRegressionTestMetrics m = new OraRegressionTestMetrics(conn, modelName, abs / n, actual / n, predicted / n,
                                                                  Math.sqrt(sq / n));
        List<Object[]> figures = new ArrayList<>();
        figures.add(new Object[] { "MODEL_NAME", modelName, null });
        figures.add(new Object[] { "MEAN_ABSOLUTE_ERROR", null, abs / n });
        figures.add(new Object[] { "ROOT_MEAN_SQ_ERROR", null, Math.sqrt(sq / n) });
        figures.add(new Object[] { "MEAN_ACTUAL_VALUE", null, actual / n });
        figures.add(new Object[] { "MEAN_PREDICTED_VALUE", null, predicted / n });
        writeFigures(conn.getDatabaseConnection(), task.getTestMetricsName(), figures);
        conn.saveObject(task.getTestMetricsName(), m, true);
    }

    private static void testClassification(OraConnection conn, OraClassificationTestTask task, String modelName,
                                           Engine e, CaseTable t, int[] map) throws Exception {
        Connection db = conn.getDatabaseConnection();
        int k = e.targetValues.length;
        double[][] cost = task.useCost() && task.getCostMatrixName() != null
                ? Supervised.costs(conn, e, task.getCostMatrixName()) : e.cost;
        int pos = task.getPositiveTargetValue() == null ? k - 1 : e.targetIndex(task.getPositiveTargetValue());
        if (pos < 0)
            throw new JDMException("The positive target value " + task.getPositiveTargetValue() + " is no target value of "
                                   + modelName);
        long[][] counts = new long[k][k];
        List<double[]> scored = new ArrayList<>(); // probability of the positive value, 1 when the case is positive
        for (Object[] row : t.rows) {
            Instance i = e.raw(row, map);
            if (i.classIsMissing())
                continue;
            double[] p = e.distribution(i);
            int actual = (int) i.classValue();
            counts[actual][e.best(p, cost)]++;
            scored.add(new double[] { p[pos], actual == pos ? 1 : 0 });
        }
        if (scored.isEmpty())
            throw new JDMException("The test data has no case with a target value");
        ClassificationMetrics m = new ClassificationMetrics(conn, modelName, e.targetValues, counts);
        scored.sort((a, b) -> Double.compare(b[0], a[0]));
        int n = scored.size();
        long positives = 0;
        for (double[] s : scored)
            positives += (long) s[1];

        // lift by quantile of the cases sorted by the probability of the positive value
        int q = task.getNumberOfLiftQuantiles() == null ? 10 : task.getNumberOfLiftQuantiles();
        double[] lift = new double[q];
        long[] cumPos = new long[q];
        Object[][] liftRows = new Object[q][];
        int done = 0;
        long cum = 0;
        for (int j = 0; j < q; j++) {
            int end = (int) Math.ceil((j + 1) * (double) n / q);
            long inQuantile = 0;
            double threshold = 0;
            for (; done < end; done++) {
                inQuantile += (long) scored.get(done)[1];
                threshold = scored.get(done)[0];
            }
            cum += inQuantile;
            cumPos[j] = cum;
            double density = end == 0 ? 0 : (double) cum / end;
            lift[j] = positives == 0 ? 0 : density / ((double) positives / n);
            int count = end - (j == 0 ? 0 : (int) Math.ceil(j * (double) n / q));
            liftRows[j] = new Object[] { j + 1, threshold, positives == 0 ? 0 : (double) cum / positives, count, inQuantile,
                (double) end / n, lift[j], density, cum, end - cum,
                positives == 0 || count == 0 ? 0 : ((double) inQuantile / count) / ((double) positives / n),
                count == 0 ? 0 : (double) inQuantile / count };
        }
        m.setLift(lift, cumPos);

        // ROC: at each probability threshold, the cases at or above it are predicted positive
        List<Object[]> rocRows = new ArrayList<>();
        long tp = 0, fp = 0;
        double auc = 0, lastTpr = 0, lastFpr = 0;
        long negatives = n - positives;
        for (int i = 0; i < n; i++) {
            if (scored.get(i)[1] == 1)
                tp++;
            else
                fp++;
            if (i + 1 < n && scored.get(i + 1)[0] == scored.get(i)[0])
                continue;
            double tpr = positives == 0 ? 0 : (double) tp / positives, fpr = negatives == 0 ? 0 : (double) fp / negatives;
            auc += (fpr - lastFpr) * (tpr + lastTpr) / 2;
            lastTpr = tpr;
            lastFpr = fpr;
            rocRows.add(new Object[] { scored.get(i)[0], tp, positives - tp, fp, negatives - fp, tpr, fpr });
        }
        m.setAreaUnderCurve(negatives == 0 || positives == 0 ? 0 : auc);

        if (task.computeMetric(ClassificationTestMetricOption.confusionMatrix)
                && task.getTableName(ClassificationTestMetricOption.confusionMatrix) != null) {
            String table = task.getTableName(ClassificationTestMetricOption.confusionMatrix);
            boolean num = e.targetValues[0] instanceof Double;
            String type = num ? "NUMBER" : "VARCHAR2(4000)";
            List<Object[]> rows = new ArrayList<>();
            for (int a = 0; a < k; a++)
                for (int p = 0; p < k; p++)
                    rows.add(new Object[] { e.targetValues[a], e.targetValues[p], counts[a][p] });
            writeTable(db, table, new String[] { "ACTUAL_TARGET_VALUE " + type, "PREDICTED_TARGET_VALUE " + type,
                "\"VALUE\" NUMBER" }, rows);
        }
        if (task.computeMetric(ClassificationTestMetricOption.lift)
                && task.getTableName(ClassificationTestMetricOption.lift) != null)
            writeTable(db, task.getTableName(ClassificationTestMetricOption.lift), new String[] {
                "QUANTILE_NUMBER NUMBER", "PROBABILITY_THRESHOLD NUMBER", "GAIN_CUMULATIVE NUMBER",
                "QUANTILE_TOTAL_COUNT NUMBER", "QUANTILE_TARGET_COUNT NUMBER", "PERCENTAGE_RECORDS_CUMULATIVE NUMBER",
                "LIFT_CUMULATIVE NUMBER", "TARGET_DENSITY_CUMULATIVE NUMBER", "TARGETS_CUMULATIVE NUMBER",
                "NON_TARGETS_CUMULATIVE NUMBER", "LIFT_QUANTILE NUMBER", "TARGET_DENSITY NUMBER" },
                       Arrays.asList(liftRows));
        if (task.computeMetric(ClassificationTestMetricOption.receiverOperatingCharacteristics)
                && task.getTableName(ClassificationTestMetricOption.receiverOperatingCharacteristics) != null)
            writeTable(db, task.getTableName(ClassificationTestMetricOption.receiverOperatingCharacteristics),
                       new String[] { "PROBABILITY NUMBER", "TRUE_POSITIVES NUMBER", "FALSE_NEGATIVES NUMBER",
                           "FALSE_POSITIVES NUMBER", "TRUE_NEGATIVES NUMBER", "TRUE_POSITIVE_FRACTION NUMBER",
                           "FALSE_POSITIVE_FRACTION NUMBER" }, rocRows);
        List<Object[]> figures = new ArrayList<>();
        figures.add(new Object[] { "MODEL_NAME", modelName, null });
        figures.add(new Object[] { "ACCURACY", null, m.getAccuracy() });
        figures.add(new Object[] { "AREA_UNDER_CURVE", null, m.getROC().getAreaUnderCurve() });
        Object positive = e.targetValues[pos];
        figures.add(new Object[] { "POSITIVE_TARGET_VALUE", positive instanceof Double ? null : positive,
            positive instanceof Double ? positive : null });
        for (ClassificationTestMetricOption o : new ClassificationTestMetricOption[] { ClassificationTestMetricOption.confusionMatrix,
            ClassificationTestMetricOption.lift, ClassificationTestMetricOption.receiverOperatingCharacteristics })
            if (task.computeMetric(o) && task.getTableName(o) != null)
                figures.add(new Object[] { o == ClassificationTestMetricOption.lift ? "LIFT_TABLE"
                        : o == ClassificationTestMetricOption.confusionMatrix ? "CONFUSION_MATRIX_TABLE" : "ROC_TABLE",
                    OraRepository.storeName(task.getTableName(o)), null });
        writeFigures(db, task.getTestMetricsName(), figures);
        conn.saveObject(task.getTestMetricsName(), m, true);
    }

    /** The figures of a test as the server also keeps them: a table named as the metrics, one row per figure. */
    private static void writeFigures(Connection db, String metricsName, List<Object[]> figures) throws Exception {
        writeTable(db, "\"" + OraRepository.storeName(metricsName) + "\"", new String[] { "METRIC_NAME VARCHAR2(30)",
            "METRIC_VARCHAR_VALUE VARCHAR2(4000)", "METRIC_NUM_VALUE NUMBER" }, figures);
    }

    /** Creates (or replaces) a result table and fills it. The name is given as the caller wrote it. */
    static void writeTable(Connection db, String table, String[] columns, List<Object[]> rows) throws Exception {
        try (Statement st = db.createStatement()) {
            st.execute("DROP TABLE IF EXISTS " + table);
            st.execute("CREATE TABLE " + table + " (" + String.join(", ", columns) + ")");
        }
        insertRows(db, table, columns.length, rows);
    }

    /** Inserts the rows (their first width values) into the table, named as the caller wrote it. */
    static void insertRows(Connection db, String table, int width, List<Object[]> rows) throws Exception {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" VALUES (");
        for (int i = 0; i < width; i++)
            sql.append(i == 0 ? "?" : ", ?");
        try (PreparedStatement ps = db.prepareStatement(sql.append(')').toString())) {
            for (Object[] r : rows) {
                for (int i = 0; i < width; i++)
                    ps.setObject(i + 1, r[i]);
                ps.addBatch();
            }
            ps.executeBatch();
        }
    }

    // --------------------------------------------------------------------------------------- apply

    /** Scores the apply data with the model into the output table, with the contents the settings map. */
    public static void apply(OraConnection conn, OraDataSetApplyTask task) throws Exception {
        Connection db = conn.getDatabaseConnection();
        String modelName = OraRepository.storeName(task.getModelName());
        Engine e = Store.load(db, modelName);
        OraModel model = (OraModel) conn.retrieveObject(task.getModelName(), NamedObject.model);
        Object settings = task.getApplySettings(model.getMiningFunction());
        CaseTable t = CaseTable.read(db, task.getApplyData().getURI());
        int[] map = e.columnMap(t);
        List<String> columns = new ArrayList<>();
        List<Object[]> rows = new ArrayList<>();
        // the source columns copied as they are
        Map<Object, Object> sources = new LinkedHashMap<>();
        if (settings instanceof oracle.dmt.jdm.task.apply.OraApplySettings)
            sources.putAll(((oracle.dmt.jdm.task.apply.OraApplySettings) settings).getSourceDestinationMap());
        List<Integer> sourceIndex = new ArrayList<>();
        // the case id of the apply data leads the output table, unless a source mapping copies it
        int caseIndex = t.indexOf(caseId(task.getApplyData()));
        for (Object source : sources.keySet())
            if (t.indexOf(String.valueOf(source)) == caseIndex)
                caseIndex = -1;
        if (caseIndex >= 0) {
            sourceIndex.add(caseIndex);
            columns.add(quote("\"" + t.columns.get(caseIndex) + "\"") + (t.numeric.get(caseIndex) ? " NUMBER" : " VARCHAR2(4000)"));
        }
        for (Map.Entry<Object, Object> s : sources.entrySet()) {
            int c = t.indexOf(String.valueOf(s.getKey()));
            if (c < 0)
                throw new JDMException("The apply data has no column " + s.getKey());
            sourceIndex.add(c);
            columns.add(quote(s.getValue()) + (t.numeric.get(c) ? " NUMBER" : " VARCHAR2(4000)"));
        }
        List<Content> contents = contents(e, settings);
        for (Content c : contents)
            columns.add(quote(c.destination) + " " + c.type);
        for (Object[] row : t.rows) {
            Object[] out = new Object[columns.size()];
            int o = 0;
            for (int c : sourceIndex)
                out[o++] = row[c];
            Instance i = e.raw(row, map);
            Scores s = new Scores(e, i);
            for (Content c : contents)
                out[o++] = s.value(c);
            rows.add(out);
        }
        writeTable(db, task.getApplyOutputDestination(), columns.toArray(new String[0]), rows);
    }

    private static String quote(Object name) {
        String s = String.valueOf(name).trim();
        return s.startsWith("\"") ? s : "\"" + s.toUpperCase() + "\"";
    }

    /** One output column of an apply: what it holds, at which rank or for which value. */
    static final class Content {
        final Object kind;
        final int rank; // 1-based, 0 when by value
        final Object value;
        final String destination, type;

        Content(Object kind, int rank, Object value, String destination, String type) {
            this.kind = kind;
            this.rank = rank;
            this.value = value;
            this.destination = destination;
            this.type = type;
        }
    }

    private static List<Content> contents(Engine e, Object settings) {
        List<Content> list = new ArrayList<>();
        if ("CLASSIFICATION".equals(e.function)) {
            String targetType = e.targetValues.length > 0 && e.targetValues[0] instanceof Double ? "NUMBER" : "VARCHAR2(4000)";
            if (settings instanceof OraClassificationApplySettings) {
                OraClassificationApplySettings cs = (OraClassificationApplySettings) settings;
                Map<ClassificationApplyContent, String[]> ranks = cs.getRankMapping();
                for (Map.Entry<ClassificationApplyContent, String[]> r : ranks.entrySet())
                    for (int k = 0; k < r.getValue().length; k++)
                        list.add(new Content(r.getKey(), cs.isFromTop() ? k + 1 : -(k + 1), null, r.getValue()[k],
                                             r.getKey() == ClassificationApplyContent.predictedCategory ? targetType : "NUMBER"));
                Map<ClassificationApplyContent, Map<Object, String>> byValue = cs.getCategoryMapping();
                for (Map.Entry<ClassificationApplyContent, Map<Object, String>> m : byValue.entrySet())
                    for (Map.Entry<Object, String> v : m.getValue().entrySet())
                        list.add(new Content(m.getKey(), 0, v.getKey(), v.getValue(), "NUMBER"));
            }
            if (list.isEmpty()) {
                list.add(new Content(ClassificationApplyContent.predictedCategory, 1, null, "PREDICTION", targetType));
                list.add(new Content(ClassificationApplyContent.probability, 1, null, "PROBABILITY", "NUMBER"));
            }
        } else if ("REGRESSION".equals(e.function)) {
            if (settings instanceof OraRegressionApplySettings) {
                Map<?, ?> m = ((OraRegressionApplySettings) settings).getMappedContents();
                for (Map.Entry<?, ?> c : m.entrySet())
                    list.add(new Content(c.getKey(), 1, settings, String.valueOf(c.getValue()), "NUMBER"));
            }
            if (list.isEmpty())
                list.add(new Content(RegressionApplyContent.predictedValue, 1, settings, "PREDICTION", "NUMBER"));
        } else if ("FEATURE_EXTRACTION".equals(e.function))
            list.addAll(Nmf.contents(settings));
        else
            list.addAll(Clustering.contents(e, settings));
        return ScoringSetsColumns.distinct(list);
    }

    /** The scores of one case, computed once and read per output column. */
    static final class Scores {
        final Engine e;
        final Instance i;
        double[] p;
        Integer[] order;

        Scores(Engine e, Instance i) {
            this.e = e;
            this.i = i;
        }

        double[] probabilities() throws Exception {
            if (p == null) {
                p = "CLASSIFICATION".equals(e.function) ? e.distribution(i)
                        : "FEATURE_EXTRACTION".equals(e.function) ? ((Nmf) e.extra).values(i) : Clustering.probabilities(e, i);
                order = new Integer[p.length];
                for (int k = 0; k < p.length; k++)
                    order[k] = k;
                final double[] q = p;
                if ("CLASSIFICATION".equals(e.function) && e.cost != null) {
                    final double[] c = new double[q.length];
                    for (int j = 0; j < q.length; j++)
                        for (int k = 0; k < q.length; k++)
                            c[j] += q[k] * e.cost[k][j];
                    Arrays.sort(order, (a, b) -> Double.compare(c[a], c[b]));
                } else
                    Arrays.sort(order, (a, b) -> Double.compare(q[b], q[a]));
            }
            return p;
        }

        /** The index (target value or cluster) at a rank: 1 the best, -1 the worst. */
        int at(int rank) throws Exception {
            probabilities();
            int r = rank > 0 ? rank - 1 : order.length + rank;
            return r < 0 || r >= order.length ? -1 : order[r];
        }

        Object value(Content c) throws Exception {
            if ("REGRESSION".equals(e.function)) {
                double y = e.predict(i);
                OraRegressionApplySettings rs = c.value instanceof OraRegressionApplySettings
                        ? (OraRegressionApplySettings) c.value : null;
                if (rs != null && rs.getTargetScale() != null)
                    y = y * rs.getTargetScale();
                if (rs != null && rs.getTargetShift() != null)
                    y = y + rs.getTargetShift();
                return y;
            }
            if ("FEATURE_EXTRACTION".equals(e.function))
                return Nmf.value(this, c);
            if (!"CLASSIFICATION".equals(e.function))
                return Clustering.value(this, c);
            double[] prob = probabilities();
            int k = c.rank != 0 ? at(c.rank) : e.targetIndex(c.value);
            if (k < 0)
                return null;
            if (c.kind == ClassificationApplyContent.predictedCategory)
                return e.targetValues[k];
            if (c.kind == ClassificationApplyContent.probability)
                return prob[k];
            if (c.kind == ClassificationApplyContent.cost) {
                double cost = 0;
                for (int a = 0; a < prob.length; a++)
                    cost += prob[a] * (e.cost == null ? (a == k ? 0 : 1) : e.cost[a][k]);
                return cost;
            }
            if (c.kind == ClassificationApplyContent.nodeId && e.extra instanceof TreeDetail)
                return ScoringSetsColumns.nodeId(e, e.prepared(i));
            if (c.kind == OraClassificationApplyContent.probabilityLowerBound
                    || c.kind == OraClassificationApplyContent.probabilityUpperBound)
                return ScoringSetsColumns.bound(e, i, k, c.kind == OraClassificationApplyContent.probabilityUpperBound, prob[k]);
            return null;
        }
    }
}
