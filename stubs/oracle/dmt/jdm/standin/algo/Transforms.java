/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the work of the
 * transformation task (OraTransformationTask), called by MiningTasks.transform on the job's own
 * connection.
 * - text: the output table keeps the input's columns, each text column turned into a nested table
 *   of (term, weight) per case: the case's terms weighted by TF-IDF (term count times the inverse
 *   document frequency, scaled to unit length per case). The nested column is a
 *   DM_NESTED_NUMERICALS whose value is the key of the case's rows (ATTRIBUTE_NAME = term, VALUE =
 *   weight) in SYS.STANDIN$NESTED_NUMERICALS. Each text column's terms and their inverse document
 *   frequency are kept in its feature table; a transform given feature tables weighs with theirs
 *   and keeps only their terms. A build or apply reads such a column as one column per term
 *   (CaseTable, through storedNested).
 * The client runs no binning or normalize task (it only reads those transformations of a model). */
package oracle.dmt.jdm.standin.algo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.datamining.JDMException;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.OraTransformationTask;
import oracle.dmt.jdm.transform.OraTransformation;
import oracle.dmt.jdm.transform.text.OraTextTransformImpl;

final class Transforms {
    /** The store of the nested tables' rows (see mining.sql). */
    static final String NESTED_STORE = "SYS.STANDIN$NESTED_NUMERICALS";

    private static final Pattern TOKEN = Pattern.compile("[\\p{L}\\p{N}]+");

    private Transforms() {
    }

    static void run(OraConnection conn, OraTransformationTask task) throws Exception {
        OraTransformation x = task.getTransformation();
        Connection db = conn.getDatabaseConnection();
        if (x instanceof OraTextTransformImpl)
            text(db, (OraTextTransformImpl) x);
        else
            throw new JDMException("The mining stand-in cannot run " + (x == null ? "this" : x.getTransformType())
                                   + " transformations");
    }

    // ---------------------------------------------------------------------------------------- text

    private static void text(Connection db, OraTextTransformImpl x) throws Exception {
        String[] out = parts(x.getTransformOutputData());
        String outTable = sqlName(out);
        List<String> names = new ArrayList<>();
        List<String> types = new ArrayList<>();
        List<Object[]> rows = new ArrayList<>();
        try (Statement st = db.createStatement();
             ResultSet rs = st.executeQuery("SELECT * FROM " + sqlName(parts(x.getTransformInputData())))) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                names.add(md.getColumnName(i));
                types.add(md.getColumnTypeName(i));
            }
            while (rs.next()) {
                Object[] row = new Object[names.size()];
                for (int i = 0; i < row.length; i++)
                    row[i] = types.get(i).contains("LARGE OBJECT") || types.get(i).contains("LOB")
                            ? rs.getString(i + 1) : rs.getObject(i + 1);
                rows.add(row);
            }
        }
        if (x.getCaseIdColumnName() != null && column(names, x.getCaseIdColumnName()) < 0)
            throw new JDMException("ORA-40203: the input data has no case id column " + x.getCaseIdColumnName());
        String[] textColumns = x.getTextColumns();
        if (textColumns == null || textColumns.length == 0)
            throw new JDMException("The text transformation names no text column");
        int[] text = new int[textColumns.length];
        for (int c = 0; c < text.length; c++)
            if ((text[c] = column(names, textColumns[c])) < 0)
                throw new JDMException("ORA-40203: the input data has no text column " + textColumns[c]);

        // the output: the input's columns, the text ones as nested tables
        dropTableOrView(db, out);
        try (Statement st = db.createStatement()) {
            st.execute("CREATE TABLE " + outTable + " AS SELECT * FROM " + sqlName(parts(x.getTransformInputData()))
                       + " WHERE 1 = 0");
            for (int c : text)
                st.execute("ALTER TABLE " + outTable + " ALTER COLUMN " + quote(names.get(c))
                           + " SET DATA TYPE SYS.DM_NESTED_NUMERICALS");
        }
        String[] featureTables = x.getFeatureTables();
        String keyPrefix = out[0] + "." + out[out.length - 1] + ".";
        try (PreparedStatement del = db.prepareStatement("DELETE FROM " + NESTED_STORE + " WHERE LEFT(NESTED$KEY, ?) = ?")) {
            del.setInt(1, keyPrefix.length());
            del.setString(2, keyPrefix);
            del.executeUpdate();
        }
        Object[][] outRows = new Object[rows.size()][];
        for (int r = 0; r < outRows.length; r++)
            outRows[r] = rows.get(r).clone();
        try (PreparedStatement ins = db.prepareStatement("INSERT INTO " + NESTED_STORE
                                                         + " (NESTED$KEY, ATTRIBUTE_NAME, VALUE) VALUES (?, ?, ?)")) {
            for (int c = 0; c < text.length; c++) {
                List<Map<String, Integer>> counts = new ArrayList<>();
                for (Object[] row : rows)
                    counts.add(terms(row[text[c]]));
                String featureTable = featureTables != null && c < featureTables.length ? featureTables[c] : null;
                Map<String, Feature> features = featureTable != null && x.hasGivenFeatureTables()
                        ? readFeatures(db, featureTable) : writeFeatures(db, featureTable, vocabulary(counts, 0));
                for (int r = 0; r < outRows.length; r++) {
                    String key = keyPrefix + names.get(text[c]) + ":" + (r + 1);
                    outRows[r][text[c]] = key;
                    for (Map.Entry<String, Double> t : weights(counts.get(r), features, 0).entrySet()) {
                        ins.setString(1, key);
                        ins.setString(2, t.getKey());
                        ins.setDouble(3, t.getValue());
                        ins.addBatch();
                    }
                }
                ins.executeBatch();
            }
        }
        MiningTasks.insertRows(db, outTable, names.size(), Arrays.asList(outRows));
    }

    /** A key of the nested store: OWNER.TABLE.COLUMN:case, the part up to ":" shared by a column's keys. */
    private static final Pattern NESTED_KEY = Pattern.compile("(.+\\.[^.]+\\.[^:]+:)\\d+");

    /**
     * For CaseTable: a text column whose values are keys of the nested store (a text transform's
     * output) is read as a nested column: each row's value becomes its (term, weight) elements, and
     * the column's terms are noted (as numbers) in nested.
     */
    static void storedNested(Connection db, List<String> columns, List<Boolean> numeric, List<Object[]> rows,
                             List<Map<String, Object>> nested) throws SQLException {
        for (int c = 0; c < columns.size(); c++) {
            if (numeric.get(c) || nested.get(c) != null)
                continue;
            String first = null;
            for (Object[] r : rows)
                if (r[c] != null) {
                    first = r[c].toString();
                    break;
                }
            Matcher m = first == null ? null : NESTED_KEY.matcher(first);
            if (m == null || !m.matches())
                continue;
            Map<String, Map<String, Object>> byKey = new HashMap<>();
            Map<String, Object> names = new java.util.TreeMap<>();
            try (PreparedStatement ps = db.prepareStatement("SELECT NESTED$KEY, ATTRIBUTE_NAME, VALUE FROM " + NESTED_STORE
                                                            + " WHERE LEFT(NESTED$KEY, ?) = ?")) {
                ps.setInt(1, m.group(1).length());
                ps.setString(2, m.group(1));
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        byKey.computeIfAbsent(rs.getString(1), k -> new LinkedHashMap<>()).put(rs.getString(2), rs.getDouble(3));
                        names.put(rs.getString(2), Boolean.TRUE);
                    }
                }
            }
            if (byKey.isEmpty())
                continue;
            for (Object[] r : rows)
                if (r[c] != null)
                    r[c] = byKey.getOrDefault(r[c].toString(), new LinkedHashMap<>());
            nested.set(c, names);
        }
    }

    /** The terms of a text and their counts: its words, upper-cased. */
    static Map<String, Integer> terms(Object text) {
        // Words are runs of letters and digits, upper-cased, and no stoplist or lexer preference
        // is applied, while the default lexing of Oracle Text leaves out stop words.
        Map<String, Integer> counts = new LinkedHashMap<>();
        if (text != null) {
            Matcher m = TOKEN.matcher(text.toString());
            while (m.find())
                counts.merge(m.group().toUpperCase(), 1, Integer::sum);
        }
        return counts;
    }

    /** A term of a feature table: its id, the number of cases that have it and its inverse document frequency. */
    static final class Feature {
        final int id;
        final int docCount;
        final double idf;

        Feature(int id, int docCount, double idf) {
            this.id = id;
            this.docCount = docCount;
            this.idf = idf;
        }
    }

    /**
     * The terms of the cases (their term counts), with IDF = ln((1 + cases) / (1 + DOC_COUNT)) + 1;
     * with maxFeatures > 0 only that many, those in the most cases.
     */
    static Map<String, Feature> vocabulary(List<Map<String, Integer>> counts, int maxFeatures) {
        Map<String, Integer> docs = new LinkedHashMap<>();
        for (Map<String, Integer> c : counts)
            for (String t : c.keySet())
                docs.merge(t, 1, Integer::sum);
        List<Map.Entry<String, Integer>> terms = new ArrayList<>(docs.entrySet());
        if (maxFeatures > 0 && terms.size() > maxFeatures) {
            terms.sort((a, b) -> b.getValue() - a.getValue());
            terms = terms.subList(0, maxFeatures);
        }
        Map<String, Feature> features = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> d : terms)
            features.put(d.getKey(), new Feature(features.size() + 1, d.getValue(),
                                                 Math.log((1.0 + counts.size()) / (1.0 + d.getValue())) + 1));
        return features;
    }

    /**
     * The weights of a case's terms that are features: count times IDF, scaled to unit length; with
     * maxTerms > 0 only that many, the heaviest.
     */
    static Map<String, Double> weights(Map<String, Integer> counts, Map<String, Feature> features, int maxTerms) {
        List<Map.Entry<String, Double>> w = new ArrayList<>();
        for (Map.Entry<String, Integer> t : counts.entrySet()) {
            Feature f = features.get(t.getKey());
            if (f != null)
                w.add(new java.util.AbstractMap.SimpleEntry<>(t.getKey(), t.getValue() * f.idf));
        }
        if (maxTerms > 0 && w.size() > maxTerms) {
            w.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
            w = w.subList(0, maxTerms);
        }
        double norm = 0;
        for (Map.Entry<String, Double> t : w)
            norm += t.getValue() * t.getValue();
        Map<String, Double> out = new LinkedHashMap<>();
        for (Map.Entry<String, Double> t : w)
            out.put(t.getKey(), t.getValue() / Math.sqrt(norm));
        return out;
    }

    /** Writes a feature table (ATTRIBUTE_ID, TERM, DOC_COUNT, IDF), when named; returns the features. */
    static Map<String, Feature> writeFeatures(Connection db, String table, Map<String, Feature> features)
            throws Exception {
        if (table != null) {
            List<Object[]> rows = new ArrayList<>();
            for (Map.Entry<String, Feature> f : features.entrySet())
                rows.add(new Object[] { f.getValue().id, f.getKey(), f.getValue().docCount, f.getValue().idf });
            MiningTasks.writeTable(db, sqlName(exact(table)), new String[] { "ATTRIBUTE_ID NUMBER", "TERM VARCHAR2(4000)",
                "DOC_COUNT NUMBER", "IDF NUMBER" }, rows);
        }
        return features;
    }

    static Map<String, Feature> readFeatures(Connection db, String table) throws SQLException {
        Map<String, Feature> features = new LinkedHashMap<>();
        try (Statement st = db.createStatement();
             ResultSet rs = st.executeQuery("SELECT ATTRIBUTE_ID, TERM, DOC_COUNT, IDF FROM " + sqlName(exact(table))
                                            + " ORDER BY ATTRIBUTE_ID")) {
            while (rs.next())
                features.put(rs.getString(2), new Feature(rs.getInt(1), rs.getInt(3), rs.getDouble(4)));
        }
        return features;
    }

    // ------------------------------------------------------------------------------------- names

    /** Drops the table or view of that name, when there is one. */
    private static void dropTableOrView(Connection db, String[] name) throws SQLException {
        String type = null;
        try (PreparedStatement ps = db.prepareStatement("SELECT TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES"
                                                        + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?")) {
            ps.setString(1, name.length > 1 ? name[0] : db.getSchema());
            ps.setString(2, name[name.length - 1]);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next())
                    type = rs.getString(1);
            }
        }
        if (type != null)
            try (Statement st = db.createStatement()) {
                st.execute(("VIEW".equals(type) ? "DROP VIEW " : "DROP TABLE ") + sqlName(name));
            }
    }

    /** The parts of a [schema.]name as the database names them: quoted ones as written, others upper-cased. */
    static String[] parts(String name) {
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false, wasQuoted = false;
        for (char c : name.trim().toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                wasQuoted = true;
            } else if (c == '.' && !quoted) {
                parts.add(wasQuoted ? sb.toString() : sb.toString().trim().toUpperCase());
                sb.setLength(0);
                wasQuoted = false;
            } else
                sb.append(c);
        }
        parts.add(wasQuoted ? sb.toString() : sb.toString().trim().toUpperCase());
        return parts.toArray(new String[0]);
    }

    /** A feature table's name: as the database names it, unless quoted or with a schema. */
    static String[] exact(String name) {
        return name.indexOf('"') >= 0 || name.indexOf('.') >= 0 ? parts(name) : new String[] { name };
    }

    static String sqlName(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts)
            sb.append(sb.length() == 0 ? "" : ".").append(quote(p));
        return sb.toString();
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** The index of a column: exactly as named, else ignoring case; -1 if none. */
    private static int column(List<String> names, String name) {
        String n = name.trim();
        if (n.length() > 1 && n.startsWith("\"") && n.endsWith("\""))
            n = n.substring(1, n.length() - 1);
        int i = names.indexOf(n);
        if (i < 0)
            for (int j = 0; j < names.size(); j++)
                if (names.get(j).equalsIgnoreCase(n))
                    return j;
        return i;
    }
}
