/*
 * Runs one SQL query that turns a decision tree model's PMML details into one table row per leaf
 * rule, with its predicted value, support, confidence and a readable condition. load() builds the
 * query by formatting the quoted model name into the WITH clause and the closing FROM clause
 * around a fixed SELECT, binds the raw name as the only parameter, and fills m_rows with Object[5]
 * arrays indexed by the column constants. The Swing table methods then read only m_rows, so load()
 * must run before the table asks for rows.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * Table model for the rules exported from a Decision Tree model.
 *
 */
@SuppressWarnings({"all","unchecked","rawtypes"})
public class    DTRulesExportTableModel extends AbstractTableModel {
    String         m_type     =  null;
    // Holds one Object[] per rule, slots indexed by the *_COLUMN constants; null until load()
    // runs.
    Vector         m_rows     =  null;

    // Each index is both the slot in a row array and the position of the same name in columns.
    public static final int PROFILE_ID_COLUMN        = 0;
    public static final int PREDICTED_VALUE_COLUMN   = 1;
    public static final int SUPPORT_COLUMN           = 2;
    public static final int CONFIDENCE_COLUMN        = 3;
    public static final int DESCRIPTION_COLUMN       = 4;

    // These names are also the result-set labels read in load(); the query's unquoted lower-case
    // aliases match them because the database folds unquoted identifiers to upper case.
    private static String[] columns =  {"PROFILE_ID",
                                        "PREDICTED_VALUE", "SUPPORT", "CONFIDENCE", "DESCRIPTION" };
    private int COLUMN_COUNT = columns.length;

    private String m_modelName;

    // Only this prefix and RULES_QUERY_FROM go through MessageFormat; the SELECT body is appended
    // as is, because MessageFormat would treat its apostrophes as quoting and its braces as
    // placeholders.
    static String RULES_QUERY_WITH = "with \"{0}\" as ";

    // The XQuery yields one SimpleRule per leaf Node whose parent is a Node. For a leaf at least
    // three levels deep, parent_node walks up by id and emits predicates root first; a surrogate
    // CompoundPredicate is reduced to its first child. When a field and operator repeat, only
    // entries matching the last (deepest) occurrence are kept. Inside the SQL literal '' stands
    // for one apostrophe, so string('' '') is a one-space string. Support is record_count over the
    // total of all rules; confidence is the recordCount of the ScoreDistribution matching the
    // score over record_count, e.g. 30 of 40 gives 0.75.
    static String RULES_QUERY_SELECT =
            "(SELECT * FROM\n" +
                    "XMLTABLE('\n" +
                    "declare function local:parent_node($e as element()*) as element()*\n" +
                    "{\n" +
                    "  for $n in $e\n" +
                    "    return\n" +
                    "    <dummy id=\"{$n/@id}\">\n" +
                    "      {local:parent_node($n/../../Node[@id=$n/../@id])}\n" +
                    "      {$n/SimplePredicate}\n" +
                    "      {$n/SimpleSetPredicate}\n" +
                    "      {\n" +
                    "        if ($n/CompoundPredicate/@booleanOperator=\"surrogate\") then\n" +
                    "          $n/CompoundPredicate/*[1]\n" +
                    "        else\n" +
                    "          $n/CompoundPredicate\n" +
                    "      }\n" +
                    "    </dummy>/*\n" +
                    "}; " +
                    "declare function local:eliminate_duplicate_SimplePredicates($e as\n" +
                    "element()*) as element()*\n" +
                    "{\n" +
                    "  for $all in $e/*\n" +
                    "  return\n" +
                    "    <dummy>\n" +
                    "    {\n" +
                    "   if (count($e/SimplePredicate[@field=$all/@field and\n" +
                    "@operator=$all/@operator]) > 1) then\n" +
                    "      if ($all/@value = $e/SimplePredicate[@field=$all/@field and\n" +
                    "@operator=$all/@operator][last()]/@value) then\n" +
                    "        $all\n" +
                    "      else ()\n" +
                    "    else\n" +
                    "      $all\n" +
                    "    }\n" +
                    "    </dummy>/*\n" +
                    "}; " +
                    "declare function local:eliminate_duplicate_SimpleSetPredicates($e as\n" +
                    "element()*) as element()*\n" +
                    "{\n" +
                    "  for $all in $e/*\n" +
                    "  return\n" +
                    "    <dummy>\n" +
                    "    {\n" +
                    "    if (count($e/SimpleSetPredicate[@field=$all/@field and\n" +
                    "@booleanOperator=$all/@booleanOperator]) > 1) then\n" +
                    "      if ($all/Array is $e/SimpleSetPredicate[@field=$all/@field and\n" +
                    "@booleanOperator=$all/@booleanOperator][last()]/Array) then\n" +
                    "        $all\n" +
                    "      else ()\n" +
                    "    else\n" +
                    "      $all\n" +
                    "    }\n" +
                    "    </dummy>/*\n" +
                    "}; " +
                    "for $a at $i in /PMML/TreeModel//Node[not(Node)]\n" +
                    "      where count($a/../../Node) > 0\n" +
                    "    return\n" +
                    "      if (count($a/../../../Node) > 0) then\n" +
                    "        <SimpleRule id=\"{$i}\" score=\"{$a/@score}\"\n" +
                    "recordCount=\"{$a/@recordCount}\">\n" +
                    "          <CompoundPredicate booleanOperator=\"and\">\n" +
                    "          {local:eliminate_duplicate_SimpleSetPredicates(\n" +
                    "            <dummy>\n" +
                    "              {local:eliminate_duplicate_SimplePredicates(\n" +
                    "                <dummy>\n" +
                    "                  {local:parent_node($a)}\n" +
                    "                </dummy>\n" +
                    "              )}\n" +
                    "            </dummy>\n" +
                    "          )}\n" +
                    "          </CompoundPredicate>\n" +
                    "          {$a/ScoreDistribution}\n" +
                    "        </SimpleRule>\n" +
                    "      else\n" +
                    "    <SimpleRule id=\"{$i}\" score=\"{$a/@score}\"\n" +
                    "recordCount=\"{$a/@recordCount}\">\n" +
                    "      {$a/SimplePredicate}\n" +
                    "      {$a/SimpleSetPredicate}\n" +
                    "      {\n" +
                    "        if ($a/CompoundPredicate/@booleanOperator=\"surrogate\") then\n" +
                    "          $a/CompoundPredicate/*[1]\n" +
                    "        else\n" +
                    "          $a/CompoundPredicate\n" +
                    "      }\n" +
                    "      {$a/ScoreDistribution}\n" +
                    "    </SimpleRule>\n" +
                    "' PASSING dbms_data_mining.get_model_details_xml(?)\n" +
                    "COLUMNS\n" +
                    "    \"PROFILE_ID\" FOR ORDINALITY,\n" +
                    "    \"RECORD_COUNT\" NUMBER PATH '/SimpleRule/@recordCount',\n" +
                    "    \"DESCRIPTION\" XMLType PATH '.'\n" +
                    "))\n" +
                    "\n" +
                    "select profile_id, predicted_value, support, confidence, \n" +
                    "replace(replace(replace(rtrim(extractvalue(description, '/text()'), \n" +
                    "'DMandDM ' || chr(10)), 'DMandDM ', 'and '), 'greaterThan', '>'), \n" +
                    "'lessOrEqual', '<=') description \n" +
                    "from (\n" +
                    "select\n" +
                    "  profile_id,\n" +
                    "  extractvalue(description, '/SimpleRule/@score') predicted_value,\n" +
                    "  record_count/tot.sum_rec_count support,\n" +
                    "  extractvalue(description, '/SimpleRule/ScoreDistribution[@value=\"' ||\n" +
                    "extractvalue(description, '/SimpleRule/@score') ||\n" +
                    "'\"]/@recordCount')/record_count confidence,\n" +
                    "  xmlquery('\n" +
                    "  for $n in /SimpleRule/child::node() return\n" +
                    "    if ($n instance of element(CompoundPredicate)) then\n" +
                    "      for $i in $n/* return\n" +
                    "        if ($i instance of element(SimplePredicate)) then\n" +
                    "          concat(\n" +
                    "            string($i/@field),string('' ''),\n" +
                    "            string($i/@operator),string('' ''),\n" +
                    "            string($i/@value),string('' DMandDM '')\n" +
                    "          )\n" +
                    "        else if ($i instance of element(SimpleSetPredicate)) then\n" +
                    "          concat(\n" +
                    "            string($i/@field),string('' ''),\n" +
                    "            string($i/@booleanOperator),string('' (''),\n" +
                    "            string($i/Array/text()),string('') DMandDM '')\n" +
                    "          )\n" +
                    "        else\n" +
                    "          string('''')\n" +
                    "    else if ($n instance of element(SimplePredicate)) then\n" +
                    "      concat(\n" +
                    "        string($n/@field),string('' ''),\n" +
                    "        string($n/@operator),string('' ''),\n" +
                    "        string($n/@value),string('' DMandDM '')\n" +
                    "      )\n" +
                    "    else if ($n instance of element(SimpleSetPredicate)) then\n" +
                    "      concat(\n" +
                    "        string($n/@field),string('' ''),\n" +
                    "        string($n/@booleanOperator),string('' (''),\n" +
                    "        string($n/Array/text()),string('') DMandDM '')\n" +
                    "      )\n" +
                    "    else\n" +
                    "      string('''')\n" +
                    "  ' PASSING description RETURNING CONTENT\n" +
                    ") description \n";

    // Joins the rules with a one-row total of record_count, so every rule row can divide by the
    // same sum; the final parenthesis closes the "from (" opened in the SELECT body.
    static String RULES_QUERY_FROM = "from\n" +
            "  \"{0}\",\n" +
            "  (select sum(record_count) sum_rec_count from \"{0}\") tot)";

    // Only stores the name; no database work happens until load().
    public DTRulesExportTableModel(String modelName) {
        m_modelName = modelName;
    }

    /**
     * Loads the rules of the model from the database into the table rows.
     */
    public void load()
            throws Exception
    {
        Connection            connection =  null;

        ResourceBundle            rsBundle   =
                BrowserUtils.getBundleInstance();

        // The old rows are replaced before connecting, so a failed connection leaves an empty
        // table rather than stale rows; capacity starts at 100 and grows by 500.
        m_rows = new Vector(100, 500);

        PreparedStatement stmt = null;
        ResultSet result = null;
        try {
            connection = DM4JConnectionManager.getDbConnection();
        } catch(Exception ex) {
            // A connection failure is reported in a dialog and load() returns normally, without
            // throwing and without firing a table event.
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                    rsBundle.getString("DMS_CONNECTION_NOCREATE"),
                    DM4JVersion.getFullBrowserName(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        try
        {
            // the model name is used as a quoted identifier, so embedded quotes are doubled
            String quotedName = (m_modelName == null) ? null : m_modelName.replace("\"", "\"\"");
            // The formatted name only names the common table expression; the model itself is
            // selected by the bound parameter.
            stmt = connection.prepareStatement(MessageFormat.format(RULES_QUERY_WITH, quotedName) +
                    RULES_QUERY_SELECT + MessageFormat.format(RULES_QUERY_FROM, quotedName));
            // The unescaped name is bound as the single placeholder passed to
            // get_model_details_xml.
            stmt.setString(1, m_modelName);
            // Asks the driver to fetch 100 rows per round trip.
            stmt.setFetchSize(100);

            result = stmt.executeQuery();

            Object data[];
            while (result.next())
            {
                data = new Object[5];
                // Values are read by label; JDBC getInt and getDouble return 0 for SQL NULL, so a
                // rule with no matching ScoreDistribution gets confidence 0.0.
                data[PROFILE_ID_COLUMN] =
                        new Integer(result.getInt(columns[PROFILE_ID_COLUMN]));
                data[PREDICTED_VALUE_COLUMN] =
                        result.getString(columns[PREDICTED_VALUE_COLUMN]);
                data[SUPPORT_COLUMN] =
                        new Double(result.getDouble(columns[SUPPORT_COLUMN]));
                data[CONFIDENCE_COLUMN] =
                        new Double(result.getDouble(columns[CONFIDENCE_COLUMN]));
                data[DESCRIPTION_COLUMN] =
                        result.getString(columns[DESCRIPTION_COLUMN]);

                // Rows keep query order, which is also PROFILE_ID order because that column is FOR
                // ORDINALITY.
                m_rows.add(data);
            }
        }
        catch (Exception e2)
        {
            // The trace is printed and the same exception rethrown, so the caller sees the failure
            // while finally still closes the resources.
            e2.printStackTrace();
            throw(e2);
        }
        finally {
            // Resources are closed result first, then statement, then connection; close errors are
            // swallowed so they neither replace a query exception nor stop a successful load.
            try {
                if (result != null)
                    result.close();

                if (stmt != null)
                    stmt.close();

                if (connection != null)
                    connection.close();

                result     = null;
                stmt       = null;
                connection = null;
            }
            catch (Exception e) {
            }
        }
        // Reached only after the query finishes without an exception, and tells listeners to
        // rebuild both columns and rows; it runs on whichever thread called load().
        fireTableStructureChanged();
    }
    /**
     *  Return count of column.
     */
    public int getColumnCount() {
        // Always 5, the length of columns.
        return COLUMN_COUNT;
    }
    /**
     * return column name with id.
     */
    public String getColumnName(int id) {
        // An id outside 0-4 throws ArrayIndexOutOfBoundsException.
        return columns[id];
    }
    /**
     *  Return number Rows.
     */
    public int getRowCount() {
        // Throws NullPointerException if called before load(), since m_rows is still null.
        return m_rows.size();
    }
    /**
     * Return column class.
     */
    public Class getColumnClass(int id) {
        // The profile id is stored as Integer and reported as Number; support and confidence are
        // Double; every other id, out-of-range ones included, reports String.
        if(id == PROFILE_ID_COLUMN)
            return Number.class;
        else if(id == SUPPORT_COLUMN ||
                id == CONFIDENCE_COLUMN)
            return Double.class;
        else
            return String.class;
    }

    /**
     *  Return cell value.
     */
    public Object getValueAt(int iRow, int iCol) {
        // iRow must be below getRowCount(); Vector.get throws for other rows, and iCol indexes a
        // five-slot array.
        Object[] data = (Object[]) m_rows.get(iRow);
        if (data != null)
            return data[iCol];
        else
            return null;
    }
}
