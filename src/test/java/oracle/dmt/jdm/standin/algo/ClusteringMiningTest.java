/*
 * Builds a k-means model over thirty points that form two groups far apart, then checks the sizes
 * of the clusters and the model's attribute signature. It then applies the model and checks that
 * each known group lands in a single cluster. Every step saves a named object before a later
 * object refers to it by that name. The build task names "PTS_P" and "KM_S", and the apply task
 * names "KM_AS" and the built model, so the order of the saves matters. Tasks go through run,
 * which fails the test unless the task ends in success.
 */
package oracle.dmt.jdm.standin.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringApplyContent;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.clustering.ClusteringSettingsFactory;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.task.BuildTaskFactory;
import javax.datamining.task.apply.DataSetApplyTaskFactory;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettingsFactory;
import oracle.dmt.jdm.clustering.OraClusteringApplySettings;
import oracle.dmt.jdm.clustering.OraClusteringApplySettingsFactory;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.resource.OraConnection;

import org.junit.Test;

/**
 * A k-means model built and applied through the mining connection as the client's builders do it,
 * on two groups of points far apart: it finds the two groups and assigns each point to its group.
 */
public class ClusteringMiningTest {
    /**
     * Set at the start of the test, before run uses it.
     */
    private OraConnection m_conn;

    private void run(String task) throws Exception {
        // Waits with a limit of 120. The status description serves as the assertion message, so a
        // failed task reports its own reason.
        ExecutionStatus status = m_conn.execute(task).waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());
    }

    @Test
    public void kMeansFindsTheGroups() throws Exception {
        // The third argument has System.nanoTime() appended, so each run uses a different name and
        // its PTS table does not meet one left by an earlier run.
        DM4JConnectionManager.initialize("mem", "1521", "ALGOKM" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        m_conn = (OraConnection) DM4JConnectionManager.getConnection();
        java.sql.Connection db = m_conn.getDatabaseConnection();
        try (Statement st = db.createStatement()) {
            st.execute("CREATE TABLE PTS (ID NUMBER, X NUMBER, Y NUMBER, GRP VARCHAR2(1))");
            for (int i = 0; i < 30; i++) {
                // Ids 0 to 9 get offset 0 and group A, and ids 10 to 29 get offset 100 and group
                // B. With X = off + i%5 and Y = off + i%3, group A lies within [0,4]x[0,2] and
                // group B within [100,104]x[100,102]. For example, i = 13 gives (103, 101) in
                // group B.
                int off = i < 10 ? 0 : 100;
                st.execute("INSERT INTO PTS VALUES (" + i + ", " + (off + i % 5) + ", " + (off + i % 3) + ", '"
                           + (i < 10 ? "A" : "B") + "')");
            }
        }
        PhysicalDataSet pds = ((PhysicalDataSetFactory) m_conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"PTS\"", false);
        // Only ID is given a role, as the case id, so X, Y and GRP stay plain columns of the data
        // set.
        pds.addAttribute(((PhysicalAttributeFactory) m_conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        m_conn.saveObject("\"PTS_P\"", pds, true);
        ClusteringSettings settings = ((ClusteringSettingsFactory) m_conn
            .getFactory("javax.datamining.clustering.ClusteringSettings")).create();
        settings.setMaxNumberOfClusters(2);
        settings.setAlgorithmSettings(((OraKMeansSettingsFactory) (Object) m_conn
            .getFactory("javax.datamining.algorithm.kmeans.KMeansSettings")).create());
        m_conn.saveObject("\"KM_S\"", settings, true);
        m_conn.saveObject("\"KM_B\"", ((BuildTaskFactory) m_conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"PTS_P\"", "\"KM_S\"", "KM_MODEL"), true);
        run("\"KM_B\"");

        OraClusteringModel model = (OraClusteringModel) m_conn.retrieveObject("KM_MODEL", NamedObject.model);
        assertEquals(2, model.getLeafClusters().size());
        // Group A has 10 points and group B has 20, so two clusters that keep the groups whole
        // make the smallest case count exactly 10.
        long small = Long.MAX_VALUE;
        for (Object c : model.getLeafClusters())
            small = Math.min(small, ((Cluster) c).getCaseCount());
        assertEquals(10, small);

        // the model's signature as ODMrOraAttributeStatisticsSet reads it
        java.sql.PreparedStatement ps = db.prepareStatement("SELECT attribute_name, attribute_type "
            + " FROM USER_MINING_MODEL_ATTRIBUTES WHERE MODEL_NAME = ? ORDER BY ATTRIBUTE_NAME ASC");
        // Ordering by name puts GRP before X and Y. The first row must be GRP as categorical, and
        // only the type of the second row is checked.
        ps.setString(1, "KM_MODEL");
        try (ResultSet rs = ps.executeQuery()) {
            assertTrue(rs.next());
            assertEquals("GRP", rs.getString(1));
            assertEquals("CATEGORICAL", rs.getString(2));
            assertTrue(rs.next());
            assertEquals("NUMERICAL", rs.getString(2));
        }

        OraClusteringApplySettings apply = (OraClusteringApplySettings) ((OraClusteringApplySettingsFactory) m_conn
            .getFactory("javax.datamining.clustering.ClusteringApplySettings")).create();
        // Writes the top-ranked cluster id of each case into column CL.
        apply.mapByRank(ClusteringApplyContent.clusterIdentifier, new String[] { "CL" }, true);
        java.util.Map<String, String> source = new java.util.HashMap<>();
        // Copies GRP into the output, so the clusters can be counted per known group.
        source.put("GRP", "GRP");
        apply.setSourceDestinationMap(source);
        m_conn.saveObject("\"KM_AS\"", apply, true);
        m_conn.saveObject("\"KM_AJ\"", ((DataSetApplyTaskFactory) m_conn.getFactory("javax.datamining.task.apply.DataSetApplyTask"))
            .create("\"PTS_P\"", "KM_MODEL", "\"KM_AS\"", "\"KM_OUT\""), true);
        run("\"KM_AJ\"");
        // One row per group, A then B, and each must hold exactly one distinct cluster id.
        try (ResultSet rs = db.createStatement().executeQuery(
                "SELECT GRP, COUNT(DISTINCT CL) FROM \"KM_OUT\" GROUP BY GRP ORDER BY GRP")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(2));
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(2));
        }
    }
}
