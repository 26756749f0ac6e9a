package oracle.dmt.dm4j.browser.viewer.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.datamining.ComparisonOperator;
import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.clustering.ClusteringSettingsFactory;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Rule;
import javax.datamining.rule.SimplePredicate;
import javax.datamining.task.BuildTaskFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.RestoreFailedPanel;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettingsFactory;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettingsFactory;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.binning.OraBinningTransformFactory;
import oracle.dss.graph.Graph;

import org.junit.Test;

/**
 * The clustering viewer's model reads a k-means model's details through the mining server's SQL: on two
 * groups of points far apart (10 around x = 2, 20 around x = 102), each leaf cluster's centroid, rule
 * and histogram are those of its group. An O-Cluster model on two groups apart on X cuts the root
 * between them: its children's split predicates are X <= c and X > c.
 */
public class ODMrOraClusteringModelTest {

    @Test
    public void centroidsRulesAndHistogramsOfTheGroups() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "VIEWKM" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            st.execute("CREATE TABLE PTS (ID NUMBER, X NUMBER, Y NUMBER, GRP VARCHAR2(1))");
            for (int i = 0; i < 30; i++) {
                int off = i < 10 ? 0 : 100;
                st.execute("INSERT INTO PTS VALUES (" + i + ", " + (off + i % 5) + ", " + (off + i % 3) + ", '"
                           + (i < 10 ? "A" : "B") + "')");
            }
        }
        PhysicalDataSet pds = ((PhysicalDataSetFactory) conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"PTS\"", false);
        pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        conn.saveObject("\"PTS_P\"", pds, true);
        ClusteringSettings settings = ((ClusteringSettingsFactory) conn
            .getFactory("javax.datamining.clustering.ClusteringSettings")).create();
        settings.setMaxNumberOfClusters(2);
        settings.setAlgorithmSettings(((OraKMeansSettingsFactory) (Object) conn
            .getFactory("javax.datamining.algorithm.kmeans.KMeansSettings")).create());
        conn.saveObject("\"KM_S\"", settings, true);
        conn.saveObject("\"KM_B\"", ((BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"PTS_P\"", "\"KM_S\"", "KM_MODEL"), true);
        ExecutionStatus status = conn.execute("\"KM_B\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());

        // as the models tree hands the model to the viewer
        ODMrOraClusteringModel model = new ODMrOraClusteringModel(conn,
            (OraClusteringModel) conn.retrieveObject("KM_MODEL", NamedObject.model));
        assertEquals(3, model.getClusters().size());
        Map<Long, Integer> leafBySize = new HashMap<>();
        for (Object c : model.getLeafClusters())
            leafBySize.put(((ODMrCluster) c).getCaseCount(), ((ODMrCluster) c).getJDmCluster().getClusterId());
        int small = leafBySize.get(10L), large = leafBySize.get(20L);

        assertEquals(2.0, (Double) centroid(model, small, "X"), 1e-9);
        assertEquals("A", centroid(model, small, "GRP"));
        assertEquals(102.0, (Double) centroid(model, large, "X"), 1e-9);
        assertEquals("B", centroid(model, large, "GRP"));

        // every case of a leaf meets its rule, and only those cases
        Rule rule = model.getRule(small);
        assertNotNull(rule);
        assertEquals(1.0, rule.getSupport(), 1e-9);
        assertEquals(100.0, rule.getConfidence(), 1e-9);
        assertEquals(3, model.getRules().size());
        // the rules panel's rules: the small group's X lies in [0, 4]
        for (Object o : model.getMostRelevantRules(2)) {
            ODMrOraClusterRule r = (ODMrOraClusterRule) o;
            if (r.getRuleIdentifier() == small)
                for (Object p : ((CompoundPredicate) r.getAntecedent()).getPredicates())
                    if (((SimplePredicate) p).getAttributeName().equals("X"))
                        assertEquals(((SimplePredicate) p).getComparisonOperator() == ComparisonOperator.lessOrEqual
                                     ? 4.0 : 0.0, ((SimplePredicate) p).getNumericalValue(), 1e-9);
        }

        ODMrOraUnivariateStatistics grp = (ODMrOraUnivariateStatistics) ((ODMrOraAttributeStatisticsSet) model
            .getAttributeStatisticsSet(large)).getStatistics(new ODMrComplexAttributeName(model, "GRP", null));
        assertEquals(0, grp.getFrequency(0));
        assertEquals(20, grp.getFrequency(1));
    }

    @Test
    public void oClusterSplitsTheRootBetweenTheGroups() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "VIEWOC" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            st.execute("CREATE TABLE PTS (ID NUMBER, X NUMBER, Y NUMBER)");
            for (int i = 0; i < 30; i++)
                st.execute("INSERT INTO PTS VALUES (" + i + ", " + ((i < 15 ? 0 : 100) + i % 5) + ", " + i % 5 + ")");
        }
        PhysicalDataSet pds = ((PhysicalDataSetFactory) conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"PTS\"", false);
        pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        conn.saveObject("\"PTS_P\"", pds, true);
        ClusteringSettings settings = ((ClusteringSettingsFactory) conn
            .getFactory("javax.datamining.clustering.ClusteringSettings")).create();
        settings.setMaxNumberOfClusters(2);
        settings.setAlgorithmSettings(((OraOClusterSettingsFactory) conn
            .getFactory("oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings")).create());
        conn.saveObject("\"OC_S\"", settings, true);
        conn.saveObject("\"OC_B\"", ((BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"PTS_P\"", "\"OC_S\"", "OC_MODEL"), true);
        ExecutionStatus status = conn.execute("\"OC_B\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());

        ODMrOraClusteringModel model = new ODMrOraClusteringModel(conn,
            (OraClusteringModel) conn.retrieveObject("OC_MODEL", NamedObject.model));
        javax.datamining.clustering.Cluster[] children = model.getODMrCluster(1).getJDmCluster().getChildren();
        assertEquals(2, children.length);
        assertEquals(2, children[0].getClusterId());
        assertEquals(3, children[1].getClusterId());
        SimplePredicate low = split(model, 2), high = split(model, 3);
        assertEquals("X", low.getAttributeName());
        assertEquals(ComparisonOperator.lessOrEqual, low.getComparisonOperator());
        assertEquals("X", high.getAttributeName());
        assertEquals(ComparisonOperator.greater, high.getComparisonOperator());
        double c = low.getNumericalValue();
        assertEquals(c, high.getNumericalValue(), 1e-9);
        assertTrue("cut " + c, c > 4 && c < 100);
    }

    /**
     * O-Cluster on discretized data (bin numbers 1, 3 and 4 of a four-bin table made as the discretize
     * step makes it): the far cluster's histogram of X, joined to the bin table and drawn by the
     * histogram panel, gives each bin its share of the cluster's cases in percent.
     */
    @Test
    public void histogramOfBinnedDataGivesEachBinItsShare() throws Exception {
        ODMrOraClusteringModel model = binnedOCluster("VIEWBIN");
        int far = farCluster(model);
        ODMrOraUnivariateStatistics x = (ODMrOraUnivariateStatistics) ((ODMrOraAttributeStatisticsSet) model
            .getAttributeStatisticsSet(far)).getStatistics(new ODMrComplexAttributeName(model, "X", null));
        assertNotNull(x);
        // as CentroidAttributesPanel shows the histogram of the selected attribute
        Graph graph = new Graph();
        new ClusteringHistogramPanel(model, x, model.getCluster(far), "X", graph);
        assertEquals(0, graph.getValue(0, 0), 0);
        assertEquals(66, graph.getValue(0, 1), 0);
        assertEquals(33, graph.getValue(0, 2), 0);
    }

    /**
     * The histogram panel's bins of the same model are labelled with their ranges in the bin table,
     * the numbers as the client writes them elsewhere: (20,30], not H2's (2E+1,3E+1].
     */
    @Test
    public void histogramOfBinnedDataLabelsTheBinsRanges() throws Exception {
        ODMrOraClusteringModel model = binnedOCluster("VIEWLAB");
        int far = farCluster(model);
        ODMrOraUnivariateStatistics x = (ODMrOraUnivariateStatistics) ((ODMrOraAttributeStatisticsSet) model
            .getAttributeStatisticsSet(far)).getStatistics(new ODMrComplexAttributeName(model, "X", null));
        Graph graph = new Graph();
        new ClusteringHistogramPanel(model, x, model.getCluster(far), "X", graph);
        assertEquals("[0,10]", graph.getGroupLabel(0));
        assertEquals("(20,30]", graph.getGroupLabel(1));
        assertEquals("(30,40]", graph.getGroupLabel(2));
    }

    /** The same model's centroid of X in the far cluster: the middle of the bin its mean (3.33) falls in. */
    @Test
    public void centroidOfBinnedDataIsTheMiddleOfItsBin() throws Exception {
        ODMrOraClusteringModel model = binnedOCluster("VIEWCEN");
        assertEquals(25.0, (Double) centroid(model, farCluster(model), "X"), 1e-9);
    }

    /** The rules panel's text of the far cluster's rule: X's range is that of its bins 3 and 4, (20,40]. */
    @Test
    public void ruleOfBinnedDataReadsTheBinsRange() throws Exception {
        ODMrOraClusteringModel model = binnedOCluster("VIEWRULE");
        String text = oracle.dmt.dm4j.browser.BrowserUtils.getAntecedentString(
            model.getRule(farCluster(model)).getAntecedent(), null);
        assertTrue(text, text.contains("X <= 40.0") && text.contains("X >= 20.0"));
    }

    /**
     * The rules panel's table of a model dropped (by another session) after the viewer opened it:
     * the user is told that the rules could not be fetched, and the table is empty.
     */
    @Test(timeout = 60000)
    public void rulesOfADroppedModelAreReportedAsFailed() throws Exception {
        ODMrOraClusteringModel model = binnedOCluster("VIEWGONE");
        model.getLeafClusters();
        DM4JConnectionManager.getConnection().removeObject("OC_MODEL", NamedObject.model);
        final String[] shown = new String[1];
        // the message is modal: read and close it from the event thread
        Timer closer = new Timer(100, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    shown[0] = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    w.dispose();
                }
        });
        closer.start();
        RulesTableModel rules = new RulesTableModel();
        rules.load(model, false, false, 0);
        closer.stop();
        assertEquals("Get rules failed due to internal error.", shown[0]);
        assertEquals(0, rules.getRowCount());
    }

    /** Near group: 15 cases in bin 1; far group: 10 in bin 3 and 5 in bin 4 of the table BIN_N. */
    private static ODMrOraClusteringModel binnedOCluster(String sid) throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", sid + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            st.execute("CREATE TABLE PTS (ID NUMBER, X NUMBER)");
            for (int i = 0; i < 30; i++)
                st.execute("INSERT INTO PTS VALUES (" + i + ", " + (i < 15 ? 1 : i < 25 ? 3 : 4) + ")");
        }
        oracle.dmt.odm.binning.DM4JTransformation.CREATE_BIN_NUM(conn.getDatabaseConnection(), "BIN_N", "SCOTT");
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            st.execute("INSERT INTO BIN_N VALUES ('X', 0, NULL, NULL)");
            for (int b = 1; b <= 4; b++)
                st.execute("INSERT INTO BIN_N VALUES ('X', " + 10 * b + ", '" + b + "', NULL)");
        }
        PhysicalDataSet pds = ((PhysicalDataSetFactory) conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"PTS\"", false);
        pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        conn.saveObject("\"PTS_P\"", pds, true);
        ClusteringSettings settings = ((ClusteringSettingsFactory) conn
            .getFactory("javax.datamining.clustering.ClusteringSettings")).create();
        settings.setMaxNumberOfClusters(2);
        settings.setAlgorithmSettings(((OraOClusterSettingsFactory) conn
            .getFactory("oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings")).create());
        conn.saveObject("\"OC_S\"", settings, true);
        conn.saveObject("\"OC_B\"", ((BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"PTS_P\"", "\"OC_S\"", "OC_MODEL"), true);
        ExecutionStatus status = conn.execute("\"OC_B\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());

        ODMrOraClusteringModel model = new ODMrOraClusteringModel(conn,
            (OraClusteringModel) conn.retrieveObject("OC_MODEL", NamedObject.model));
        // as the clusters panel sets the bin tables recorded for the build
        model.setBuildTransformation(((OraBinningTransformFactory) conn
            .getFactory("oracle.dmt.jdm.transform.binning.OraBinningTransform")).create(null, null, false, null, "BIN_N"));
        return model;
    }

    private static int farCluster(ODMrOraClusteringModel model) throws Exception {
        return split(model, 2).getComparisonOperator() == ComparisonOperator.greater ? 2 : 3;
    }

    private static SimplePredicate split(ODMrOraClusteringModel model, int cluster) throws Exception {
        Object[] p = ((CompoundPredicate) model.getODMrCluster(cluster).getSplitPredicate()).getPredicates();
        assertEquals(1, p.length);
        return (SimplePredicate) p[0];
    }

    private static Object centroid(ODMrOraClusteringModel model, int cluster, String attribute) throws Exception {
        for (Map.Entry<ODMrComplexAttributeName, Object> e : model.getCentroids(cluster).entrySet())
            if (e.getKey().getAttributeName().equals(attribute))
                return e.getValue();
        return null;
    }

    /**
     * The viewer opened on its Task tab for a node whose model is not loaded (a failed load or a
     * removed model): the tab says that the object could not be restored instead of loading on.
     */
    @Test
    public void taskTabOfANodeWithoutItsModelShowsTheFailure() throws Exception {
        final ClusteringModelViewer viewer = new ClusteringModelViewer(null,
            new LeafNodeData("KM_MODEL", LeafNodeData.CLUSTERING_KMEANS_MODEL), null, 4);
        final Component[] shown = new Component[1];
        for (int i = 0; i < 100 && !(shown[0] instanceof RestoreFailedPanel); i++) {
            Thread.sleep(100);
            EventQueue.invokeAndWait(() -> shown[0] = viewer.getComponentAt(4));
        }
        assertTrue(String.valueOf(shown[0]), shown[0] instanceof RestoreFailedPanel);
    }
}
