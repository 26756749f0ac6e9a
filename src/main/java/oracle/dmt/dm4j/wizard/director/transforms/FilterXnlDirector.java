/*
 * Builds a CREATE TABLE or CREATE VIEW statement that keeps, from a multi-record source of
 * sequence id, attribute name and value, every row whose sequence id passes a spread test over the
 * selected attributes' values. construct reads five wizard steps and computes per-sequence MAX and
 * MIN of the value over the chosen attributes in batches. It filters sequences with a HAVING
 * clause built from the max/min ratio and max-minus-min settings, then joins the surviving ids
 * back to the source. It stores the CREATE and COMMENT statements in m_stmtComponentArray and the
 * bare query for getConstructResultsQueryOnly.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.text.MessageFormat;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FilterXnlAttrListState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FilterXnlSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class FilterXnlDirector extends TransformsDirector {
    MultiRecordCaseData m_dataState;
    TableViewNameState m_nameState;
    FilterXnlAttrListState m_attrListState;
    FilterXnlSettingsState m_settingsState;
    FinishState m_finishState;

    private StringBuffer m_results = new StringBuffer();
    private StringBuffer m_queryResults = new StringBuffer();
    private TransformPLSQLPackage m_componentResults = null;

    /**
     * Constructor.
     * 
     * @param mw
     *            transform wizard state reference.
     */

    public FilterXnlDirector(TransformWizardState mw) {
        super(mw);
    }

    @Override
    public void construct() throws Exception {

        m_dataState = (MultiRecordCaseData) getWizardState().getStep(StepType.DATA_STEP);
        m_nameState = (TableViewNameState) getWizardState().getStep(StepType.NAME_STEP);
        m_attrListState = (FilterXnlAttrListState) getWizardState().getStep(StepType.SETTING_STEP);
        m_settingsState = (FilterXnlSettingsState) getWizardState().getStep(StepType.SETTING_STEP_1);
        m_finishState = (FinishState) getWizardState().getStep(StepType.FINISH_STEP);

        // The create-table flag chooses TABLE, otherwise VIEW, and the same flag later tells
        // setNewTranformName whether a view was made.
        boolean isTable = m_nameState.getCreateTable();
        String newOT = "TABLE";
        if (!isTable) {
            newOT = "VIEW";
        }

        String fSchema = m_dataState.getSelectedSchemaName();
        String fName = m_dataState.getSelectedTableName();
        String newName = DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName());
        String newNamef = "\"" + DM4JConnectionManager.getUser() + "\".\""
                + DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()) + "\"";
        String comment = m_nameState.getViewComment();
        Object attrlist[] = m_attrListState.getSelectedAttributes();
        double maxbyminvalue = m_settingsState.getFilterXnlMaxByMin();
        double maxminusminvalue = m_settingsState.getFilterXnlMaxMinusMin();
        boolean ismaxbymin = m_settingsState.getIsMaxByMin();
        boolean ismaxminusmin = m_settingsState.getIsMaxMinusMin();
        boolean isapplynotxl = m_settingsState.getIsApplyNot();

        StringBuffer queriesUnion = new StringBuffer();
        StringBuffer queryFilter2DData = new StringBuffer();
        StringBuffer conmin = new StringBuffer();
        StringBuffer query = new StringBuffer();

        StringBuffer NotStringBuff = new StringBuffer();
        StringBuffer fcolsb = new StringBuffer();

        // Mapped column names are wrapped in double quotes so the SQL treats them as
        // case-sensitive identifiers.
        String fSeqColumn = "\"" + m_dataState.getSequenceIDMapping() + "\"";
        String fAttributeNameColumn = "\"" + m_dataState.getAttributeNameMapping() + "\"";
        String fValueColumn = "\"" + m_dataState.getValueMapping() + "\"";

        StringBuffer sb1 = new StringBuffer();

        // Attribute names are collected into IN lists of at most 1000 entries each
        int alen = attrlist.length;
        // Oracle allows at most 1000 expressions in an IN list. With 2500 attributes, full lists
        // are flushed at i = 1000 and 2000 and the last 500 after the loop, giving three SELECTs
        // joined by two UNIONs.
        for (int i = 1; i <= alen; i++) {
            if (sb1.length() > 0) {
                sb1.append(",");
            }
            // Quotes are doubled to escape the SQL literal, so O'Neil becomes 'O''Neil'.
            // MessageFormat does not parse quotes inside arguments, so the doubling survives
            // formatting.
            sb1.append("'" + getReplacedString(String.valueOf(attrlist[i - 1]), "'", "''") + "'");
            if (i % 1000 == 0) {
                if (queriesUnion.length() > 0) {
                    queriesUnion.append("    UNION \n");
                }
                queriesUnion.append(MessageFormat.format(SQL_TEMPLATES.QUERY_SELECT_MIN_MAX_VALUES, fSeqColumn,
                        fValueColumn, fAttributeNameColumn, sb1.toString(), fSchema, fName));
                sb1.setLength(0);

            }
        }

        // Flushes the final partial batch, or the only batch when fewer than 1000 attributes were
        // chosen.
        if (sb1.length() > 0) {
            if (queriesUnion.length() > 0) {
                queriesUnion.append("    UNION \n");
            }
            queriesUnion.append(MessageFormat.format(SQL_TEMPLATES.QUERY_SELECT_MIN_MAX_VALUES, fSeqColumn,
                    fValueColumn, fAttributeNameColumn, sb1.toString(), fSchema, fName));
        }

        // With no selected attributes queriesUnion stays empty, so neither the filter nor the
        // final query is built and query remains empty.
        if (queriesUnion.length() > 0) {
            if (ismaxbymin || ismaxminusmin) {
                if (ismaxbymin) {
                    // Appending an empty string turns the double into text such as 2.0 before
                    // formatting, so MessageFormat inserts it as-is instead of applying locale
                    // number formatting.
                    conmin.append(MessageFormat.format(SQL_TEMPLATES.MAXBYMIN, maxbyminvalue + ""));
                }

                // With both tests on, a sequence must pass both. For values 2 to 10, ratio 4 and
                // difference 10, the ratio 10/2 = 5 passes but the difference 10 - 2 = 8 fails, so
                // the sequence is dropped.
                if (ismaxbymin && ismaxminusmin) {

                    conmin.append(" AND ");

                }

                if (ismaxminusmin) {
                    conmin.append(MessageFormat.format(SQL_TEMPLATES.MAXMINUSMIN, maxminusminvalue + ""));
                }

                // NOT inverts the whole combined condition, so in the example above that sequence
                // would be kept.
                if (isapplynotxl) {
                    conmin.insert(0, "NOT (").append(")");
                }
            }

            queryFilter2DData.append(MessageFormat.format(SQL_TEMPLATES.QUERY_SELECT_ALL_MIN_MAX_VALUES, fSeqColumn,
                    queriesUnion.toString(), conmin.toString()));
        }

        if (queryFilter2DData.length() > 0) {
            query.append(MessageFormat.format(SQL_TEMPLATES.QUERY_FILTER_XNL_DATA, fSeqColumn,
                    queryFilter2DData.toString(), fSchema, fName));
        }

        Object args[] = { newOT, newNamef };
        StringBuffer ViewSql1 = new StringBuffer(MessageFormat.format(SQL_TEMPLATES.CREATE_TABLE_PREFIX, args));

        ViewSql1.append(query);

        StringBuffer Comment = new StringBuffer(
                "COMMENT ON TABLE " + newNamef + " IS '" + getReplacedString(comment, "'", "''") + "'");

        // The stored preview is the query without the CREATE prefix.
        m_queryResults = query;
        m_results.setLength(0);
        // The CREATE statement precedes the COMMENT, which needs the object to exist.
        m_stmtComponentArray = new StringBuffer[] { new StringBuffer(ViewSql1.toString()), Comment };
        getWizardState().setNewTranformName(DM4JConnectionManager.getUser(), newName, !isTable);

    }

    @Override
    public String getConstructResults() throws Exception {
        return null;
    }

    @Override
    public String getConstructResultsQueryOnly() throws Exception {
        return m_queryResults.toString();
    }

    @Override
    public PLSQLPackage getConstructComponent() throws Exception {

        return null;
    }

    /**
     * Templates are filled by MessageFormat. Column placeholders receive names that are already
     * double-quoted, while the templates themselves quote the schema and table.
     */
    interface SQL_TEMPLATES {

        /**
         * Argument order is sequence column, value column, attribute-name column, IN list, schema,
         * table. Column mi carries each group's maximum and ma its minimum, so the outer MAX(mi)
         * and MIN(ma) give the overall max and min per sequence across batches.
         */
        String QUERY_SELECT_MIN_MAX_VALUES = "    SELECT {0}, MAX({1}) mi, MIN({1}) ma FROM \"{4}\".\"{5}\" \n    WHERE {2} IN ({3}) GROUP BY {0} \n";

        String QUERY_SELECT_ALL_MIN_MAX_VALUES = "  SELECT {0}, MAX(mi) mi, MIN(ma) ma FROM \n  ( \n  {1}  ) \n  GROUP BY {0} \n  HAVING ( {2} ) \n";

        /**
         * Joining on the sequence column returns every source row of a sequence that passed the
         * filter, not only the rows of the selected attributes.
         */
        String QUERY_FILTER_XNL_DATA = "WITH filter AS \n( \n{1}) \nSELECT t.* FROM \"{2}\".\"{3}\" t, filter f where t.{0}=f.{0}";
        /**
         * The ratio test also requires a nonzero overall minimum.
         */
        String MAXBYMIN = "(MIN(ma) !=0 AND (MAX(mi)/MIN(ma) >= {0}))";
        String MAXMINUSMIN = "(MAX(mi)-MIN(ma) >= {0})";

        String CREATE_TABLE_PREFIX = "CREATE {0} {1} AS ";
    }

}
