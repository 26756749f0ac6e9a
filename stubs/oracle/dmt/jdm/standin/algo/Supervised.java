/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): builds classification
 * and regression models by handing the learning on to the served library (Weka): naive Bayes (on
 * binned numbers), decision tree and adaptive Bayes network (binary C4.5 tree), SVM (SMO / SMOreg),
 * GLM (logistic / linear regression); with the target, priors and cost matrix of the settings. */
package oracle.dmt.jdm.standin.algo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.NamedObject;
import javax.datamining.SizeUnit;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.CostMatrix;
import javax.datamining.supervised.regression.RegressionSettings;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraRepository;
import oracle.dmt.jdm.algorithm.abn.OraABNSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettings;
import oracle.dmt.jdm.algorithm.naivebayes.OraNaiveBayesSettings;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;
import oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettings;
import oracle.dmt.jdm.algorithm.tree.OraTreeSettings;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.modeldetail.abn.OraABNModelDetailImpl;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.rule.OraABNRule;
import oracle.dmt.jdm.rule.OraCompoundPredicate;
import oracle.dmt.jdm.rule.OraSimplePredicate;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;

import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.functions.LinearRegression;
import weka.classifiers.functions.Logistic;
import weka.classifiers.functions.SMOreg;
import weka.classifiers.functions.supportVector.Kernel;
import weka.classifiers.functions.supportVector.PolyKernel;
import weka.classifiers.functions.supportVector.RBFKernel;
import weka.classifiers.trees.j48.BinC45ModelSelection;
import weka.classifiers.trees.j48.C45PruneableClassifierTree;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.filters.unsupervised.attribute.Discretize;

/**
 * Models are fitted with Weka learners, not with the Oracle server's own algorithms, so a model's
 * contents and figures can differ from what the server would build from the same data and
 * settings.
 */
final class Supervised {
    private Supervised() {
    }

    static OraModel classification(OraConnection conn, String modelName, ClassificationSettings s, CaseTable t,
                                   String caseId, Engine[] out) throws Exception {
        String target = s.getTargetAttributeName();
        if (target == null && s.getAlgorithmSettings() instanceof OraSVMClassificationSettings)
            return anomalyDetection(conn, modelName, (OraSVMClassificationSettings) s.getAlgorithmSettings(), t, caseId, out);
        if (t.indexOf(target) < 0)
            throw new JDMException("ORA-40203: the target " + target + " is not a column of the build data");
        Engine e = Engine.define(t, caseId, target, true);
        e.function = "CLASSIFICATION";
        Instances raw = e.rawCases(t);
        if (raw.numInstances() == 0)
            throw new JDMException("ORA-40101: the build data has no case with a target value");
        AlgorithmSettings a = s.getAlgorithmSettings();
        OraClassificationModel model = new OraClassificationModel(conn, modelName);
        Connection db = conn.getDatabaseConnection();
        if (a == null || a instanceof OraNaiveBayesSettings) {
            e.algorithm = "NAIVE_BAYES";
            model.setMiningAlgorithm(MiningAlgorithm.naiveBayes);
            NBDetail.keepBins(e, raw); // numbers already binned stay their bins
            raw = e.rawCases(t);
            Discretize bins = new Discretize();
            bins.setBins(Math.max(2, Math.min(10, raw.numInstances() / 5)));
            bins.setUseEqualFrequency(true);
            Instances data = e.prepare(raw, bins);
            NaiveBayes nb = new NaiveBayes();
            nb.buildClassifier(data);
            e.classifier = nb;
            double threshold = a == null ? 0 : ((OraNaiveBayesSettings) a).getPairwiseThreshold();
            NBDetail detail = new NBDetail(nb, data, e.targetValues, threshold);
            e.settings.put("NABS_PAIRWISE_THRESHOLD", Double.toString(threshold));
            model.setModelDetail(detail);
            detail.writeTables(db, modelName);
        } else if (a instanceof OraTreeSettings || a instanceof OraABNSettings) {
            int minCount = 2, maxDepth = 7;
            if (a instanceof OraTreeSettings) {
                OraTreeSettings ts = (OraTreeSettings) a;
                e.algorithm = "DECISION_TREE";
                model.setMiningAlgorithm(MiningAlgorithm.decisionTree);
                if (ts.getMaxDepth() != null)
                    maxDepth = ts.getMaxDepth();
                double count = ts.getMinNodeSize(SizeUnit.count);
                double percent = ts.getMinNodeSize(SizeUnit.percentage);
                minCount = (int) Math.max(1, Math.max(count, percent * raw.numInstances() / 100));
            } else {
                e.algorithm = "ADAPTIVE_BAYES_NETWORK";
                model.setMiningAlgorithm(OraMiningAlgorithm.adaptiveBayesNetwork);
                // no run time limit: the server's default, 0 minutes (none)
                if (s.getDesiredExecutionTimeInMinutes() == null)
                    s.setDesiredExecutionTimeInMinutes(0);
                Integer max = ((OraABNSettings) a).getMaximumNumberOfPredictors();
                if (max != null && max > 0)
                    maxDepth = max;
            }
            // Both the decision tree and the adaptive Bayes network are built as Weka's pruned
            // binary C4.5 tree, whereas on the Oracle server ABN builds a Bayesian network and the
            // decision tree splits by the impurity metric it is given.
            C45PruneableClassifierTree tree = new C45PruneableClassifierTree(
                new BinC45ModelSelection(minCount, raw, true, false), true, 0.25f, false, true, true);
            tree.buildClassifier(raw);
            TreeDetail detail = new TreeDetail(tree, raw, e.targetValues, maxDepth);
            if (a instanceof OraTreeSettings) {
                e.settings.put("TREE_TERM_MAX_DEPTH", Integer.toString(maxDepth));
                e.settings.put("TREE_TERM_MINREC_NODE", Integer.toString(minCount));
                // The homogeneity metric is only recorded in the settings here; the C4.5 tree
                // above uses its own split measure whatever this value is, unlike the server's
                // tree, which splits by Gini or entropy as set.
                e.settings.put("TREE_IMPURITY_METRIC", ((OraTreeSettings) a).getBuildHomogeneityMetric() == null
                        ? "TREE_IMPURITY_GINI" : "TREE_IMPURITY_" + ((OraTreeSettings) a).getBuildHomogeneityMetric().name().toUpperCase());
            } else {
                OraABNSettings as = (OraABNSettings) a;
                e.settings.put("ABNS_MODEL_TYPE", as.getModelType() == null ? "ABNS_MULTI_FEATURE"
                        : "ABNS_" + as.getModelType().name().replaceAll("([A-Z])", "_$1").toUpperCase());
                e.settings.put("ABNS_MAX_PREDICTORS", Integer.toString(maxDepth));
            }
            e.extra = detail;
            if (a instanceof OraTreeSettings)
                model.setModelDetail(detail);
            else
                model.setModelDetail(new OraABNModelDetailImpl(abnRules(conn, detail)));
        } else if (a instanceof OraSVMClassificationSettings) {
            OraSVMClassificationSettings ss = (OraSVMClassificationSettings) a;
            e.algorithm = "SUPPORT_VECTOR_MACHINES";
            model.setMiningAlgorithm(MiningAlgorithm.svmClassification);
            LinearSmo smo = new LinearSmo();
            smo.setBuildCalibrationModels(true);
            if (ss.getComplexityFactor() != null)
                smo.setC(ss.getComplexityFactor());
            if (ss.getTolerance() != null)
                smo.setToleranceParameter(ss.getTolerance());
            smo.setKernel(kernel(ss.getKernelFunction(), ss.getStandardDeviation()));
            e.settings.put("SVMS_KERNEL_FUNCTION", ss.getKernelFunction() == KernelFunction.kGaussian ? "SVMS_GAUSSIAN" : "SVMS_LINEAR");
            Instances data = e.prepare(raw, LinearDetail.scaledPreparation());
            smo.buildClassifier(data);
            e.classifier = smo;
            model.setModelDetail(LinearDetail.of(e, smo, data));
            ((LinearDetail) model.getModelDetail()).writeSvmTables(db, modelName, e.target, e.targetValues);
        } else if (a instanceof OraGLMSettings) {
            OraGLMSettings gs = (OraGLMSettings) a;
            e.algorithm = "GENERALIZED_LINEAR_MODEL";
            model.setMiningAlgorithm(OraMiningAlgorithm.generalizedLinearModel);
            Logistic lr = new Logistic();
            missingValuesByMeanMode(gs);
            // Weka's Logistic gives coefficients against the last target value
            if (gs instanceof oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings
                && ((oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings) gs).getReferenceCategory() == null)
                ((oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings) gs)
                    .setReferenceCategory(e.targetValues[e.targetValues.length - 1]);
            e.settings.put("GLMS_REFERENCE_CLASS_NAME", Engine.label(e.targetValues[e.targetValues.length - 1]));
            if (Boolean.TRUE.equals(gs.useRidgeRegression()) && gs.getRidgeValue() != null)
                lr.setRidge(gs.getRidgeValue());
            // The confidence level is only recorded; Weka's Logistic gives no confidence limits,
            // while the server's GLM reports coefficient limits at this level.
            if (gs.getConfidenceLevel() != null)
                e.settings.put("GLMS_CONF_LEVEL", gs.getConfidenceLevel().toString());
            Instances data = e.prepare(raw, LinearDetail.preparation());
            lr.buildClassifier(data);
            e.classifier = lr;
            model.setModelDetail(LinearDetail.of(e, lr, data));
        } else
            throw new JDMException("The mining stand-in has no classification algorithm for "
                                   + a.getClass().getSimpleName());
        priorsAndCosts(conn, e, s, raw);
        e.settings.put("ALGO_NAME", "ALGO_" + e.algorithm);
        if (e.cost != null)
            e.settings.put("CLAS_COST_TABLE_NAME", OraRepository.storeName(s.getCostMatrixName()));
        if (model.getModelDetail() instanceof LinearDetail)
            e.extra = (LinearDetail) model.getModelDetail();
        // the target values, as the apply wizard's output options list them
        oracle.dmt.jdm.data.OraCategorySet targets = new oracle.dmt.jdm.data.OraCategorySet(conn,
            e.targetValues.length > 0 && e.targetValues[0] instanceof Double
                ? javax.datamining.data.AttributeDataType.doubleType : javax.datamining.data.AttributeDataType.stringType);
        for (Object v : e.targetValues)
            targets.addCategory(v, javax.datamining.data.CategoryProperty.valid);
        model.setTargetCategorySet(targets);
        out[0] = e;
        return model;
    }

    /** Anomaly detection: a one-class model of the build data (an SVM model without a target, on the server). */
    private static OraModel anomalyDetection(OraConnection conn, String modelName, OraSVMClassificationSettings ss,
                                             CaseTable t, String caseId, Engine[] out) throws Exception {
        Engine e = Engine.define(t, caseId, null, false);
        e.function = "CLASSIFICATION";
        e.algorithm = "SUPPORT_VECTOR_MACHINES";
        e.header = OneClass.withClass(e.header);
        e.targetValues = new Object[] { 0.0, 1.0 };
        Instances raw = e.rawCases(t);
        if (raw.numInstances() == 0)
            throw new JDMException("ORA-40101: the build data has no case");
        double rate = ss.getOutlierRate() != null && ss.getOutlierRate() > 0 && ss.getOutlierRate() < 1 ? ss.getOutlierRate() : 0.1;
        Instances data = e.prepare(raw, LinearDetail.preparation());
        OneClass oc = new OneClass(rate);
        oc.buildClassifier(data);
        e.classifier = oc;
        e.settings.put("ALGO_NAME", "ALGO_SUPPORT_VECTOR_MACHINES");
        e.settings.put("SVMS_OUTLIER_RATE", Double.toString(rate));
        e.settings.put("SVMS_KERNEL_FUNCTION", ss.getKernelFunction() == KernelFunction.kGaussian ? "SVMS_GAUSSIAN" : "SVMS_LINEAR");
        OraClassificationModel model = new OraClassificationModel(conn, modelName);
        model.setMiningAlgorithm(MiningAlgorithm.svmClassification);
        model.setModelDetail(LinearDetail.of(e, oc, data));
        out[0] = e;
        return model;
    }

    static OraModel regression(OraConnection conn, String modelName, RegressionSettings s, CaseTable t,
                               String caseId, Engine[] out) throws Exception {
        String target = s.getTargetAttributeName();
        int ti = t.indexOf(target);
        if (ti < 0 || !t.numeric.get(ti))
            throw new JDMException("ORA-40203: the target " + target + " is not a numeric column of the build data");
        Engine e = Engine.define(t, caseId, target, false);
        e.function = "REGRESSION";
        Instances raw = e.rawCases(t);
        if (raw.numInstances() == 0)
            throw new JDMException("ORA-40101: the build data has no case with a target value");
        AlgorithmSettings a = s.getAlgorithmSettings();
        RegressionModelImpl model = new RegressionModelImpl(conn, modelName);
        if (a instanceof OraSVMRegressionSettings) {
            OraSVMRegressionSettings ss = (OraSVMRegressionSettings) a;
            e.algorithm = "SUPPORT_VECTOR_MACHINES";
            model.setMiningAlgorithm(MiningAlgorithm.svmRegression);
            SMOreg smo = new SMOreg();
            if (ss.getComplexityFactor() != null)
                smo.setC(ss.getComplexityFactor());
            smo.setKernel(kernel(ss.getKernelFunction(), ss.getStandardDeviation()));
            e.settings.put("SVMS_KERNEL_FUNCTION", ss.getKernelFunction() == KernelFunction.kGaussian ? "SVMS_GAUSSIAN" : "SVMS_LINEAR");
            Instances data = e.prepare(raw, LinearDetail.preparation());
            smo.buildClassifier(data);
            e.classifier = smo;
            model.setModelDetail(LinearDetail.of(e, smo, data));
            ((LinearDetail) model.getModelDetail()).writeSvmTables(conn.getDatabaseConnection(), modelName, e.target, null);
        } else {
            // Any regression settings other than SVM, including none, build a linear regression
            // here, whereas the Oracle server picks SVM for regression when no algorithm is given.
            e.algorithm = "GENERALIZED_LINEAR_MODEL";
            model.setMiningAlgorithm(OraMiningAlgorithm.generalizedLinearModel);
            LinearRegression lr = new LinearRegression();
            lr.setAttributeSelectionMethod(new SelectedTag(LinearRegression.SELECTION_NONE, LinearRegression.TAGS_SELECTION));
            lr.setEliminateColinearAttributes(false);
            if (a instanceof OraGLMSettings) {
                OraGLMSettings gs = (OraGLMSettings) a;
                missingValuesByMeanMode(gs);
                if (Boolean.TRUE.equals(gs.useRidgeRegression()) && gs.getRidgeValue() != null)
                    lr.setRidge(gs.getRidgeValue());
                // As with classification, the confidence level is only recorded; Weka's
                // LinearRegression computes no coefficient limits from it.
                if (gs.getConfidenceLevel() != null)
                    e.settings.put("GLMS_CONF_LEVEL", gs.getConfidenceLevel().toString());
            }
            Instances data = e.prepare(raw, LinearDetail.preparation());
            lr.buildClassifier(data);
            e.classifier = lr;
            model.setModelDetail(LinearDetail.of(e, lr, data));
        }
        e.settings.put("ALGO_NAME", "ALGO_" + e.algorithm);
        e.extra = (LinearDetail) model.getModelDetail();
        out[0] = e;
        return model;
    }

    /** The kernel: linear as a polynomial of degree 1, Gaussian with gamma 1 / (2 sd^2). */
    private static Kernel kernel(KernelFunction f, Double sd) {
        if (f == KernelFunction.kGaussian) {
            RBFKernel k = new RBFKernel();
            if (sd != null && sd > 0)
                k.setGamma(1 / (2 * sd * sd));
            return k;
        }
        PolyKernel k = new PolyKernel();
        k.setExponent(1);
        return k;
    }

    /** The rules of an adaptive Bayes network: one per leaf of its tree, both sides compound as the viewers take them. */
    private static List<Rule> abnRules(OraConnection conn, TreeDetail tree) throws JDMException {
        List<Rule> rules = new ArrayList<>();
        for (TreeNode n : tree.getNodes()) {
            if (!n.isLeaf() || n.getParent() == null)
                continue;
            Rule r = tree.getRule(n.getIdentifier());
            Predicate ante = r.getAntecedent();
            if (!(ante instanceof OraCompoundPredicate))
                ante = new OraCompoundPredicate(conn, new OraSimplePredicate[] { (OraSimplePredicate) ante }, BooleanOperator.and);
            Predicate cons = new OraCompoundPredicate(conn, new OraSimplePredicate[] { (OraSimplePredicate) r.getConsequent() },
                                                      BooleanOperator.and);
            rules.add(new OraABNRule(conn, rules.size() + 1, ante, cons, r.getSupport(), r.getConfidence()));
        }
        return rules;
    }

    private static void priorsAndCosts(OraConnection conn, Engine e, ClassificationSettings s, Instances raw)
            throws JDMException {
        Map priors = s.getPriorProbabilitiesMap(s.getTargetAttributeName());
        if (priors != null && !priors.isEmpty()) {
            double[] learned = new double[e.targetValues.length];
            for (int i = 0; i < raw.numInstances(); i++)
                learned[(int) raw.instance(i).classValue()]++;
            double[] w = new double[learned.length];
            for (int k = 0; k < w.length; k++)
                w[k] = 1;
            for (Object o : priors.entrySet()) {
                Map.Entry en = (Map.Entry) o;
                int k = e.targetIndex(en.getKey());
                if (k >= 0 && learned[k] > 0 && en.getValue() instanceof Number)
                    w[k] = ((Number) en.getValue()).doubleValue() / (learned[k] / raw.numInstances());
            }
            e.priorWeights = w;
        }
        if (s.getCostMatrixName() != null)
            e.cost = costs(conn, e, s.getCostMatrixName());
    }

    /**
     * GLM without a missing value treatment gets the server's default, mean/mode, which is what
     * Weka's Logistic and LinearRegression do with missing values; the model's settings show it.
     */
    private static void missingValuesByMeanMode(OraGLMSettings gs) throws JDMException {
        if (gs.getMissingValueTreatmentType() == null)
            gs.setMissingValueTreatmentType("ODMS_MISSING_VALUE_MEAN_MODE");
    }

    /** cost[actual][predicted] of a saved cost matrix, over the model's target values. */
    static double[][] costs(OraConnection conn, Engine e, String costMatrixName) throws JDMException {
        CostMatrix cm = (CostMatrix) conn.retrieveObject(costMatrixName, NamedObject.costMatrix);
        int n = e.targetValues.length;
        double[][] c = new double[n][n];
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                c[i][j] = i == j ? 0 : 1;
        for (Object actual : cm.getCategories())
            for (Object predicted : cm.getCategories()) {
                int i = e.targetIndex(actual), j = e.targetIndex(predicted);
                if (i >= 0 && j >= 0)
                    c[i][j] = cm.getValue(actual, predicted);
            }
        return c;
    }

    /** Drops a model table when it is there, then creates it. */
    static void recreate(Connection db, String table, String columns) throws java.sql.SQLException {
        try (Statement st = db.createStatement()) {
            st.execute("DROP TABLE IF EXISTS \"" + table + "\"");
            st.execute("CREATE TABLE \"" + table + "\" (" + columns + ")");
        }
    }

    static PreparedStatement insert(Connection db, String table, int columns) throws java.sql.SQLException {
        StringBuilder sb = new StringBuilder("INSERT INTO \"").append(table).append("\" VALUES (");
        for (int i = 0; i < columns; i++)
            sb.append(i == 0 ? "?" : ", ?");
        return db.prepareStatement(sb.append(')').toString());
    }
}
