/* Part of the stand-in for the database's text option, as the mining client uses it to turn a text
 * column into term features (registered by mining.sql):
 * - CTX_DDL.CREATE_PREFERENCE / SET_ATTRIBUTE / DROP_PREFERENCE keep a preference and its
 *   attributes (CTX_PREFERENCES, CTX_PREFERENCE_VALUES show them);
 * - DRVODM.FEATURE_PREP(index, case id column, category table, id column, category column,
 *   feature table, preference) reads the text of a CONTEXT index's column (see
 *   oracle.jdbc.standin.TextIndexes), writes the feature table of its terms (at most MAX_FEATURES,
 *   those in the most documents) and gives each document's terms as rows (SEQUENCE_ID = the case
 *   id, ATTRIBUTE_ID = the term's id, VALUE = its TF-IDF weight, at most MAX_DOCTERMS per
 *   document); the category table, for supervised feature selection, is not used. The form
 *   FEATURE_PREP(index, case id column, feature table) weighs with a feature table made before.
 * - DRVODM.FEATURE_EXPLAIN(feature table) gives each feature's ID and TEXT (the term). */
package oracle.dmt.jdm.standin.algo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

public final class TextFeatures {
    private TextFeatures() {
    }

    private static boolean columnList(Connection conn) throws SQLException {
        return conn.getMetaData().getURL().startsWith("jdbc:columnlist:");
    }

    /** A preference or table name as the database keeps it: quoted as written, else upper-cased. */
    private static String name(String s) {
        s = s.trim();
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s.toUpperCase();
    }

    private static String owner(Connection conn) throws SQLException {
        return conn.getMetaData().getUserName();
    }

    // ------------------------------------------------------------------------------------ CTX_DDL

    public static void createPreference(Connection conn, String preference, String object) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO SYS.STANDIN$CTX_PREFERENCES"
                                                          + " (PRE_OWNER, PRE_NAME, PRE_CLASS, PRE_OBJECT) VALUES (?, ?, ?, ?)")) {
            // Any object name is accepted here and its class is taken from the text after the last
            // underscore, while CTX_DDL.CREATE_PREFERENCE in Oracle Text rejects an object it does
            // not know.
            String o = object.trim().toUpperCase();
            ps.setString(1, owner(conn));
            ps.setString(2, name(preference));
            ps.setString(3, o.endsWith("_CLASSIFIER") ? "CLASSIFIER" : o.contains("_") ? o.substring(o.lastIndexOf('_') + 1) : o);
            ps.setString(4, o);
            ps.executeUpdate();
        } catch (SQLException e) {
            if (e.getErrorCode() == org.h2.api.ErrorCode.DUPLICATE_KEY_1)
                throw new SQLException("DRG-10701: preference " + name(preference) + " already exists", "42000", 20000, e);
            throw e;
        }
    }

    /**
     * Any attribute name is stored, even for a preference that was never created, while
     * CTX_DDL.SET_ATTRIBUTE in Oracle Text rejects both.
     */
    public static void setAttribute(Connection conn, String preference, String attribute, String value) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("MERGE INTO SYS.STANDIN$CTX_PREFERENCE_VALUES"
                                                          + " (PRV_OWNER, PRV_PREFERENCE, PRV_ATTRIBUTE, PRV_VALUE) KEY (PRV_OWNER,"
                                                          + " PRV_PREFERENCE, PRV_ATTRIBUTE) VALUES (?, ?, ?, ?)")) {
            ps.setString(1, owner(conn));
            ps.setString(2, name(preference));
            ps.setString(3, attribute.trim().toUpperCase());
            ps.setString(4, value);
            ps.executeUpdate();
        }
    }

    /**
     * A preference that does not exist deletes nothing and raises no error in this stub, while
     * CTX_DDL.DROP_PREFERENCE in Oracle Text fails.
     */
    public static void dropPreference(Connection conn, String preference) throws SQLException {
        for (String table : new String[] { "SYS.STANDIN$CTX_PREFERENCE_VALUES WHERE PRV_OWNER = ? AND PRV_PREFERENCE = ?",
            "SYS.STANDIN$CTX_PREFERENCES WHERE PRE_OWNER = ? AND PRE_NAME = ?" })
            try (PreparedStatement ps = conn.prepareStatement("DELETE FROM " + table)) {
                ps.setString(1, owner(conn));
                ps.setString(2, name(preference));
                ps.executeUpdate();
            }
    }

    /** A numeric attribute of a preference, 0 when not set. */
    private static int attribute(Connection conn, String preference, String attribute) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT PRV_VALUE FROM SYS.STANDIN$CTX_PREFERENCE_VALUES"
                                                          + " WHERE PRV_OWNER = ? AND PRV_PREFERENCE = ? AND PRV_ATTRIBUTE = ?")) {
            ps.setString(1, owner(conn));
            ps.setString(2, name(preference));
            ps.setString(3, attribute);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getString(1) != null ? (int) Double.parseDouble(rs.getString(1).trim()) : 0;
            }
        }
    }

    // ------------------------------------------------------------------------------------- DRVODM

    public static ResultSet featurePrep(Connection conn, String index, String caseId, String categoryTable,
                                        String idColumn, String categoryColumn, String featureTable, String preference)
            throws Exception {
        SimpleResultSet out = prepResult();
        if (columnList(conn))
            return out;
        List<Object> ids = new ArrayList<>();
        List<Map<String, Integer>> counts = new ArrayList<>();
        read(conn, index, caseId, ids, counts);
        Map<String, Transforms.Feature> features = Transforms.writeFeatures(conn, featureTable,
            Transforms.vocabulary(counts, attribute(conn, preference, "MAX_FEATURES")));
        fill(out, ids, counts, features, attribute(conn, preference, "MAX_DOCTERMS"));
        return out;
    }

    public static ResultSet featurePrep(Connection conn, String index, String caseId, String featureTable) throws Exception {
        SimpleResultSet out = prepResult();
        if (columnList(conn))
            return out;
        List<Object> ids = new ArrayList<>();
        List<Map<String, Integer>> counts = new ArrayList<>();
        read(conn, index, caseId, ids, counts);
        fill(out, ids, counts, Transforms.readFeatures(conn, featureTable), 0);
        return out;
    }

    public static ResultSet featureExplain(Connection conn, String featureTable) throws Exception {
        SimpleResultSet out = new SimpleResultSet();
        out.addColumn("ID", Types.DECIMAL, 38, 0);
        out.addColumn("TEXT", Types.VARCHAR, 4000, 0);
        if (columnList(conn))
            return out;
        for (Map.Entry<String, Transforms.Feature> f : Transforms.readFeatures(conn, featureTable).entrySet())
            out.addRow(BigDecimal.valueOf(f.getValue().id), f.getKey());
        return out;
    }

    private static SimpleResultSet prepResult() {
        SimpleResultSet out = new SimpleResultSet();
        out.addColumn("SEQUENCE_ID", Types.DECIMAL, 38, 0);
        out.addColumn("ATTRIBUTE_ID", Types.DECIMAL, 38, 0);
        out.addColumn("VALUE", Types.DOUBLE, 17, 0);
        return out;
    }

    /** The case ids and term counts of the documents of a CONTEXT index's column. */
    private static void read(Connection conn, String index, String caseId, List<Object> ids,
                             List<Map<String, Integer>> counts) throws SQLException {
        String[] ix = Transforms.parts(index);
        String table = null, column = null;
        try (PreparedStatement ps = conn.prepareStatement("SELECT TABLE_OWNER, TABLE_NAME, COLUMN_NAME FROM"
                + " SYS.STANDIN$TEXT_INDEXES WHERE INDEX_NAME = ? AND OWNER = COALESCE(?, OWNER)"
                + " ORDER BY CASE WHEN OWNER = ? THEN 0 ELSE 1 END")) {
            ps.setString(1, ix[ix.length - 1]);
            ps.setString(2, ix.length > 1 ? ix[0] : null);
            ps.setString(3, owner(conn));
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    table = Transforms.sqlName(new String[] { rs.getString(1), rs.getString(2) });
                    column = Transforms.quote(rs.getString(3));
                }
            }
        }
        if (table == null)
            throw new SQLException("DRG-10502: index " + index + " does not exist", "42000", 20000);
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT " + Transforms.sqlName(Transforms.parts(caseId)) + ", " + column
                                            + " FROM " + table)) {
            while (rs.next()) {
                ids.add(rs.getObject(1));
                counts.add(Transforms.terms(rs.getString(2)));
            }
        }
    }

    private static void fill(SimpleResultSet out, List<Object> ids, List<Map<String, Integer>> counts,
                             Map<String, Transforms.Feature> features, int maxTerms) {
        for (int d = 0; d < ids.size(); d++) {
            if (ids.get(d) == null)
                continue;
            BigDecimal id = new BigDecimal(ids.get(d).toString());
            for (Map.Entry<String, Double> w : Transforms.weights(counts.get(d), features, maxTerms).entrySet())
                out.addRow(id, BigDecimal.valueOf(features.get(w.getKey()).id), w.getValue());
        }
    }
}
