/*
 * Computes outlier cutoff ranges for numeric attributes and turns them into SQL that caps each
 * value at its range: values below or above the bounds become the bound, or NULL when edges are
 * not kept. Each grid row stores its range label in EXTRA_DATA_1 and an OutlierCutoffRange in
 * EXTRA_DATA_2; the statistics queries fill the AVG, MIN, MAX, STDDEV and VAR columns. The view,
 * sampling and treatment builders read those stored ranges and emit a column unchanged wherever
 * none is set, so ranges must be stored before SQL is generated. Two data layouts are handled: one
 * column per attribute ("2D"), and transactional rows of attribute name, sequence id and value.
 * Transactional data that is not single-metric takes the TX paths.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Extends the discretization grid so that each numeric attribute row can carry a capping range and
 * the statistics used to derive it.
 */
public class OutlierDiscretizeDataSource extends DiscretizeDataSource {

    /**
     * The types of treatments that can be applied to an attribute value
     * distribution
     */
    public static interface TREATMENT_TYPE {
        /**
         * STDEV and PERCENT are fixed by their OutlierCutoffRange constructors; VALUE and CUSTOM
         * come in only through the first constructor's treatmentType argument.
         */
        public static final int STDEV = 0;
        public static final int PERCENT = 1;
        public static final int VALUE = 2;
        public static final int CUSTOM = 3;
    }

    /**
     * When true, doDefaultTreatment returns at once and the predefined numeric treatment is not
     * applied.
     */
    protected boolean m_bAutoRun = false;

    // The open and close brackets of the ranges
    public static String getOpenBracket(boolean bEdges) {
        // Used to build range labels; "(" marks ranges whose out-of-range values are replaced by
        // the bounds, "[" marks ranges whose out-of-range values become NULL.
        return bEdges ? "(" : "[";
    }

    public static String getCloseBracket(boolean bEdges) {
        return bEdges ? ")" : "]";
    }

    /**
     * One indentation step in the nested CASE text of the transactional view, and the fallback
     * indent in getWinsorizedViewTX.
     */
    private static String TAB = "    ";

    /**
     * Only element 1 goes through MessageFormat: {0} is the quoted column, {1} the data source,
     * {2} and {3} the lower and upper tail percents. Rows are ranked by value and the tails are
     * cut by position. Example: 200 non-null values at 5 and 5 keep positions TRUNC(10)+1 = 11
     * through 200 - 10 = 190, so the 10 lowest and 10 highest values are dropped.
     */
    protected static final String STAT_SQL_OUTLIER_PERCENT_2D[] = {
        "SELECT AVG(val) Average, MAX(val) Max, MIN(val) Min, VARIANCE(val) Variance FROM " +
        "(SELECT val, ROW_NUMBER() OVER (ORDER BY val ASC) pos, COUNT(*) OVER () cnt ",
        "FROM (SELECT {0} val  FROM {1} ) WHERE val IS NOT NULL) " +
        "WHERE pos >= TRUNC({2}*cnt/100) + 1 AND pos <= cnt - TRUNC({3}*cnt/100)"
    };
    
    /**
     * Transactional variant. Elements 1 and 2 are formatted with the same argument array; {4} is
     * the attribute-name column and {5} the quoted attribute name, so only that attribute's values
     * are ranked.
     */
    private static final String STAT_SQL_OUTLIER_PERCENT_TX[] = {
        "SELECT AVG(val) Average, MAX(val) Max, MIN(val) Min, VARIANCE(val) Variance FROM " + 
        " ( SELECT val, ROW_NUMBER() OVER (ORDER BY val ASC) pos, COUNT(*) OVER () cnt ", 
        "FROM (SELECT {0} val  FROM ({1}) WHERE {4} = {5} ) WHERE val IS NOT NULL) ", 
        "WHERE pos >= TRUNC({2}*cnt/100) + 1 AND pos <= cnt - TRUNC({3}*cnt/100)"
    };

    static {
        // items is static and inherited, so this caption for the EXTRA_DATA_1 column is set once
        // at class load and is shared through the superclass.
        items[DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1] = ResourceUtilities.getUILabel("OUTLIER_SETTINGS_TREATMENT");
    }

    // Cell Data Source protected constructor
    protected OutlierDiscretizeDataSource(Connection conn) throws Exception {
        super(conn);
    }

    public OutlierDiscretizeDataSource(Connection conn,
                                       DiscretizationLDSDataSource lds,
                                       String sOriginalDataLocation, String sUserName,
                                       String sTableName, String sDataLocation) throws Exception {
        super(conn, lds, sOriginalDataLocation, sUserName, sTableName, sDataLocation);
    }

    public OutlierDiscretizeDataSource(Connection conn,
                                       DiscretizationLDSDataSource lds,
                                       String sOriginalDataLocation, String sUserName,
                                       String sTableName, String sDataLocation,
                                       String attributeMapping, String seqIdMapping,
                                       String valueMapping, boolean bSingleMetric) throws Exception {
        super(conn, lds, sOriginalDataLocation, sUserName, sTableName, sDataLocation,
              attributeMapping, seqIdMapping, valueMapping, bSingleMetric);
    }

    /**
     * Runs the predefined numeric outlier treatment for the current activity type unless the data
     * source was marked as auto-run.
     */
    @Override protected void doDefaultTreatment() {
        // skip doing default treatment
        if (m_bAutoRun) {
            return;
        }
        new OutlierPredefinedNumericTreatment(this).processAttributes(m_context.getActivity().getType());
    }

    /**
     * Generic. The method creates a test aggregation query for selected
     * attributes, processes the result set and sets up appropriate attribute
     * metrics values.
     * @param conn Database connection
     * @param attrList Selected attributes list
     * @param attrsTable1 An index table from attribute name to an
     * appropriate row. The attribute metrics values must be added to an
     * appropriate row.
     * @param queryTable1 The data table used by the query
     */
    @Override protected void addNumericStats2D(Connection conn, Vector attrList, Hashtable attrsTable1, String queryTable1) {
        // A null or empty list returns before any query is built or run.
        if (attrList == null || true == attrList.isEmpty()) {
            return;
        }
        int SQL_BATCH_SIZE = 1000;
        // Attributes are queried at most 1000 per statement. Example: 2500 attributes give 3
        // batches covering indices 0-999, 1000-1999 and 2000-2499.
        int batchNum = attrList.size() / SQL_BATCH_SIZE + 1;
        // Each attribute adds four aggregates whose aliases carry its overall list index, so the
        // single result row can be read back by name. For example, index 1003 yields Average1003,
        // Max1003, Min1003 and Variance1003.
        String STAT_SQL_2D = "avg({0}) as Average{1}, MAX({0}) Max{1} , MIN({0}) Min{1}, VARIANCE({0}) as Variance{1}";

        for (int batchIdx = 0; batchIdx < batchNum; batchIdx++) {
            int upperLimit = Math.min(attrList.size(), SQL_BATCH_SIZE * (batchIdx + 1));
            int lowerLimit = SQL_BATCH_SIZE * batchIdx;

            // The hint names the alias t that the FROM clause below gives to the data source.
            StringBuffer query = new StringBuffer("SELECT /*+ parallel (t) */");

            // create a query
            for (int attrIdx = lowerLimit; attrIdx < upperLimit; attrIdx++) {
                String attr = (String) attrList.elementAt(attrIdx);

                query.append(MessageFormat.format(STAT_SQL_2D,
                                                  new String[] { "\"" + attr + "\"",
                        String.valueOf(attrIdx)
                }));

                // Puts a comma between select items, but none after the last item of the batch.
                if (attrIdx < upperLimit - 1) {
                    query.append(",");
                }
            }

            // Without an explicit table the overridden getSampledDataLocation is used, which
            // already applies any stored cutoff ranges, so these statistics describe the capped
            // values.
            String tableHint = (queryTable1 == null) ? getSampledDataLocation() : queryTable1;

            query.append(MessageFormat.format(" from ({0} t)",
                                              new String[] { tableHint
            }));

            Statement stmt = null;
            ResultSet rs = null;
            try {
                stmt = conn.createStatement();
                rs = stmt.executeQuery(query.toString());
                // The aggregates return one row. Attributes with no row in attrsTable1 are skipped
                // and their grid cells are left as they were.
                if (rs.next()) {
                    // one tuple result set
                    for (int attrIdx = lowerLimit; attrIdx < upperLimit; attrIdx++) {
                        String idx = String.valueOf(attrIdx);
                        String attrName = (String) attrList.elementAt(attrIdx);
                        Integer row = (Integer) attrsTable1.get(attrName);
                        if (row != null) {
                            double tmp = 0.0;

                            tmp = rs.getDouble("Average" + idx);
                            setData(DiscretizeDataSource.COLUMN_NAMES.AVG, row, new Double(tmp));

                            tmp = rs.getDouble("Max" + idx);
                            setData(DiscretizeDataSource.COLUMN_NAMES.MAX, row, new Double(tmp));

                            tmp = rs.getDouble("Min" + idx);
                            setData(DiscretizeDataSource.COLUMN_NAMES.MIN, row, new Double(tmp));

                            tmp = rs.getDouble("Variance" + idx);
                            // The STDDEV column receives the square root of the variance.
                            setData(DiscretizeDataSource.COLUMN_NAMES.STDDEV, row, new Double(Math.sqrt(tmp)));
                        }
                    }
                }
            } catch (Exception e) {
                // A failed batch is reported only in debug mode; its rows stay unset and the loop
                // goes on to the next batch.
                if (isDebug()) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    rs.close();
                    stmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removing both the label and the range makes the SQL builders pass this attribute through
     * unchanged and removes it from getTreatedCount.
     */
    public void clearCutoffRange(int row) {
        // clear current settings
        setData(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1, row, null);
        setData(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2, row, null);
    }
    
    /**
     *   Set a custom range (with 2 values)
     */
    public void setCutoffRange(int row, String sLabel, double minValue, double maxValue, boolean bEdges, int treatmentType) {
        // The capped column is resolved first. For an attribute that m_lds maps to an original
        // transactional column, it is the value column of the sampled output column; otherwise it
        // is the attribute name itself. The winsorized SQL refers to this name.
        String attrName = getAttributeName(row);
        
        String origAttrName = m_lds.getComplexAttributeInfo(attrName);
        String metricColumn = null;
        if (origAttrName != null) {
            TXColumn metricInfo = m_sampledOutputCDS.getTXColumn(origAttrName);
            metricColumn = metricInfo.getValueColumn();
        } else {
            metricColumn = attrName;
        }
        
        OutlierCutoffRange range = new OutlierCutoffRange(metricColumn, sLabel, new Double(minValue), new Double(maxValue), bEdges, treatmentType);
        // The label in EXTRA_DATA_1 is shown in the grid; the range object in EXTRA_DATA_2 is what
        // getCutoffRange and every SQL builder read.
        setData(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1, row, sLabel);
        setData(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2, row, range);
    }

    /**
     *   Set a standard deviations min/max range
     */
    public void setCutoffRange(int row, String sLabel, double minValue, double maxValue, double dMultiple, boolean bEdges) {
        // Standard-deviation variant: the caller supplies the already computed bounds, and the
        // multiple is stored only so isSameStrategy can compare ranges.
        String attrName = getAttributeName(row);
        
        String origAttrName = m_lds.getComplexAttributeInfo(attrName);
        String metricColumn = null;
        if (origAttrName != null) {
            TXColumn metricInfo = m_sampledOutputCDS.getTXColumn(origAttrName);
            metricColumn = metricInfo.getValueColumn();
        } else {
            metricColumn = attrName;
        }
        
        OutlierCutoffRange range = new OutlierCutoffRange(metricColumn, sLabel, new Double(minValue), new Double(maxValue), new Double(dMultiple), bEdges);
        setData(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1, row, sLabel);
        setData(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2, row, range);
    }

    /**
     *   Set a percentil range (with 4 values)
     *   MinValue and MaxValue are calculated as follow:
     *
     *   MinValue is the Limit Value to have lowerPercentil % of the
     *   elements BELOW the minValue.
     *
     *   MaxValue is the Limit Value to have upperPercentil % of the
     *   elements ABOVE the maxValue.
     */
    public void setCutoffRange(int row, String sLabel, double minValue, double maxValue, double lowerPercentil, double upperPercentil, boolean bEdges) {
        // Percentile variant: the bounds come from the caller (setOutlierPercent2D/TX pass the
        // trimmed min and max), and the tail percents are stored for comparison and display.
        String attrName = getAttributeName(row);
        
        String origAttrName = m_lds.getComplexAttributeInfo(attrName);
        String metricColumn = null;
        if (origAttrName != null) {
            TXColumn metricInfo = m_sampledOutputCDS.getTXColumn(origAttrName);
            metricColumn = metricInfo.getValueColumn();
        } else {
            metricColumn = attrName;
        }

        OutlierCutoffRange range = new OutlierCutoffRange(metricColumn, sLabel, new Double(minValue), new Double(maxValue), new Double(lowerPercentil), new Double(
                upperPercentil), bEdges);
        setData(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1, row, sLabel);
        setData(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2, row, range);
    }

    // get the cutoff range info for a given attribute row
    public OutlierCutoffRange getCutoffRange(int row) {
        // Returns null when no range has been stored for the row or it was cleared.
        return (OutlierCutoffRange) getData(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2, row);
    }
    
    public Object getOutlierViewDefinition(String sViewName) {
        // Only transactional data with several metrics uses the single CASE view; plain tables and
        // single-metric transactional data use the per-column builder.
        if (m_isTransactional && 
        	false == m_bSingleMetric) {
            return getOutlierViewDefinitionTX(sViewName);            
        }
        
        return getOutlierViewDefinition2D(sViewName);
    }
    
    /**
     *   Return the SQL definition of a view with implementing the
     *   capp strategy
     */
    protected Object getOutlierViewDefinition2D(String sViewName) {
        // With a null view name the text starts at " AS SELECT". As a side effect, every
        // transactional attribute gets its own CREATE VIEW text, stored on its row and its output
        // column rather than appended to the returned buffer.
        StringBuffer sViewDefinition = new StringBuffer();

        if (sViewName != null) {
            sViewDefinition.append("CREATE VIEW ");
            sViewDefinition.append(sViewName);
        }

        sViewDefinition.append(" AS SELECT \n");

        // Skipped attributes are added so they still appear in the view, uncapped when they have
        // no grid row.
        Vector attrList = new Vector(m_tableColumns);
        attrList.addAll(m_lds.getSkippedAttributes());

        int attrListSize = attrList.size();
        Vector hasNoTXToken = new Vector();
        Vector hasTXToken = new Vector();
        // Attributes that m_lds can map to an original transactional column are treated separately
        // from plain columns.
        for (int index = 0; index < attrListSize; index++) {
            String attrName = (String) attrList.elementAt(index);

            String origAttrName = m_lds.getComplexAttributeInfo(attrName);
            if (origAttrName == null) {
                hasNoTXToken.add(attrName);
            } else {
                hasTXToken.add(attrName);
            }
        }

        //     build view
        for (int index = 0; index < hasNoTXToken.size(); index++) {
            String attrName = (String) hasNoTXToken.elementAt(index);
            
            // A row of -1 means the attribute is not in the grid; such attributes and rows without
            // a range are selected as the plain quoted column.
            int row = getAttributeRow(attrName);
            OutlierCutoffRange range = null;
            if (row != -1) {
                range = getCutoffRange(row);
            }
            
            if (range != null) {
                sViewDefinition.append(range.getWinsorizedView2D());
            } else {
                sViewDefinition.append("\"" + getColumnName(attrName) + "\"");
            }
            
            // Separator between columns, with none after the last plain column.
            if (index < hasNoTXToken.size() - 1) {
                sViewDefinition.append(",\n");
            }
            
        }
        
        // add TX token columns
        if (isSingleMetric() && 
            isTransactional()) {
            // Single-metric transactional data keeps its attribute-name and sequence-id columns,
            // appended after the value columns.
            sViewDefinition.append(",");
            sViewDefinition.append("\"" + m_attributeMapping + "\"");
            sViewDefinition.append(",");
            sViewDefinition.append("\"" + m_seqIdMapping + "\"");            
        }
        
        // With no attributes at all the view selects every column.
        if (attrListSize == 0) {
            sViewDefinition.append(" * FROM ");
        } else {
            // The returned text ends with FROM, so the data source has to be appended by the
            // caller.
            sViewDefinition.append(" FROM ");
        }

        for (int index = 0; index < hasTXToken.size(); index++) {
            String attrName = (String) hasTXToken.elementAt(index);

            String origAttrName = m_lds.getComplexAttributeInfo(attrName);
            if (origAttrName != null) {
                // Both the sampled input and output descriptions are needed; an attribute missing
                // either one gets no view of its own.
                TXColumn numericCol = m_sampledInputCDS.getTXColumn(origAttrName);
                if (numericCol == null) {
                    continue;
                }
                TXColumn metricInfo = m_sampledOutputCDS.getTXColumn(origAttrName);
                if (metricInfo == null) {
                    continue;
                }
                // The name column is optional and left out when null; both it and the case id are
                // double-quoted unless they already are.
                String seqIdColumn = numericCol.getNameColumn();
                String seqId = numericCol.getTxColumnCaseId();
                // The view is named after the output column's data location and selects name
                // column, case id and the capped or raw value from the input column's data
                // location.
                StringBuffer viewTXDef = new StringBuffer("CREATE VIEW " +
                                                        metricInfo.getDataLocation() +
                                                        " AS SELECT " +
                                                        // we don't want to create an empty string column if 
                                                        // no name field information was specified.
                                                        ((seqIdColumn == null) ? "" : ((DM4JStringUtils.isDoubleQuotedString(seqIdColumn)) ? seqIdColumn : DM4JStringUtils.addDoubleQuotes(seqIdColumn)) + ",") +
                                                        ((DM4JStringUtils.isDoubleQuotedString(seqId)) ? seqId : DM4JStringUtils.addDoubleQuotes(seqId)) +
                                                        ","
                                                        + "\n");
                
                int row = getAttributeRow(attrName);
                
                OutlierCutoffRange range = null;
                if (row != -1) {
                    range = getCutoffRange(row);
                }
                
                if (range != null) {
                    viewTXDef.append(range.getWinsorizedView2D());
                } else {
                    viewTXDef.append("\"" + metricInfo.getValueColumn() + "\"");
                }                
                
                viewTXDef.append(" FROM " + numericCol.getDataLocation());
                
                // The definition is stored on the grid row only when the attribute has one, but it
                // is always attached to the output column description.
                if (row != -1) {
                    setViewDefinition(row, viewTXDef);   
                }
                
                metricInfo.setSqlQuery(viewTXDef);
            }
        }
        return sViewDefinition;
    }
    
    /**
     * Builds one CASE over the attribute-name column with a WHEN branch per attribute, giving
     * either that attribute's capped expression or the raw value column; the result is aliased
     * back to the value column beside the attribute and sequence id columns.
     */
    private StringBuffer getOutlierViewDefinitionTX(String sViewName) {        
        StringBuffer sViewDefinition = new StringBuffer("CREATE VIEW ");
        sViewDefinition.append(sViewName);
        sViewDefinition.append(" AS SELECT ");
        String caseField = "CASE \"" + m_attributeMapping + "\"";
        
        int treatmentCount = getTreatedCount();
        // With no capped rows the view is a plain SELECT * over the data location.
        if (treatmentCount == 0) {
            sViewDefinition.append("\n");
            sViewDefinition.append(" * FROM ");
            sViewDefinition.append(m_sDataLocation);
            return sViewDefinition;
        }
        
        sViewDefinition.append("(\n" + caseField);
        
        Vector vectorAttribute = new Vector(m_tableColumns);
        vectorAttribute.addAll(m_lds.getSkippedAttributes());
        int iSize = vectorAttribute.size();
        
        // this accounts for how many "ELSE CASE ... END" blocks we will add
        int iReOpenCase = 0;
        // Every 120 branches the CASE is continued in a nested ELSE CASE, and iReOpenCase counts
        // the extra ENDs needed. Example: 250 attributes reach 120 at indices 119 and 239, so two
        // nested CASEs are opened and two extra ENDs are written.
        int curTextSize = 0;
        StringBuffer indent = new StringBuffer(TAB);
        for (int index = 0; index < iSize; index++) {
            curTextSize++;
            
            String column = (String) vectorAttribute.elementAt(index);
            
            // limit the length
            if (curTextSize == 120) {
                curTextSize = 0;
                iReOpenCase++;
                sViewDefinition.append("\n" + indent.toString() + "ELSE " + caseField);
                indent.append(TAB);
            }
            
            int row = getAttributeRow(column);
            
            OutlierCutoffRange range =null;
            if (row != -1) {
                range = getCutoffRange(row);
            }
            
            sViewDefinition.append("\n" + indent.toString() + "WHEN ");
            String attrCaseVal = column;
            try {
                // Single quotes are doubled for the SQL literal, so O'Brien becomes 'O''Brien'; if
                // replacement fails, the raw name is used.
                attrCaseVal = TransformsDirector.getReplacedString(column, "\'", "\'\'");
            } catch (Exception e1) {
                // keep the unescaped name
            }
            sViewDefinition.append("\'" + attrCaseVal + "\'" + " THEN");
            if (range != null) {                                
                // getWinsorizedViewTX leaves its CASE open, so its END is written here.
                sViewDefinition.append(" " + range.getWinsorizedViewTX(indent.toString()));
                sViewDefinition.append(" END");
            } else {
                sViewDefinition.append(" \"" + m_valueMapping + "\"");
            }
        }
        
        sViewDefinition.append("\n");
        // Closes the nested CASEs, each END indented one step less than the one before, from
        // iReOpenCase tabs down to one.
        for (int index = 0; index < iReOpenCase; index++) {
            StringBuffer iCurrIndent = new StringBuffer();
            for (int indentVal = 0; indentVal < iReOpenCase - index; indentVal++) {
                iCurrIndent.append(TAB);
            }
            sViewDefinition.append(iCurrIndent.toString() + "END" + "\n");
        }
        
        // Closes the outermost CASE; the whole parenthesized expression takes the value column's
        // name.
        sViewDefinition.append(" END\n");
        sViewDefinition.append(") \"" + m_valueMapping + "\"," 
                + "\"" + m_attributeMapping + "\","
                + "\"" + m_seqIdMapping + "\" ");
        sViewDefinition.append(" FROM ");
        sViewDefinition.append(m_sDataLocation);
        
        return sViewDefinition;
    }
    
    /**
     * Counts grid rows that hold a cutoff range; the TX view builder uses it only to decide
     * whether any capping is needed.
     */
    private int getTreatedCount() {
        int treatmentCount = 0;
        for (int row = 0; row < getRowCount(); row++) {
            OutlierCutoffRange range = getCutoffRange(row);
            if (range != null) {
                treatmentCount++;
            }
        }
        return treatmentCount;
    }
    
    // From a given outlier percent for the lower and upper and 
    // a string array of attributes, calculate the limit outlier
    // values, which can be set up individually to the
    // attributes or the application of a bulk of attributes.
    // For the attributes calculated, there is a mean, variance,
    // min and max value stats that can be displayed in the UI.
    public void setOutlierPercent(String[] sTokens, double outlierValueBelow, double outlierValueAbove, boolean bEdges) {
        // Opens its own connection and closes it in finally. Each token is routed by the same rule
        // as getOutlierViewDefinition; the per-token methods catch their own errors, so only an
        // exception raised here stops the remaining tokens.
        Connection conn = null;
        try {
            conn = DM4JConnectionManager.getDbConnection();
            for (int tokenI = 0; tokenI < sTokens.length; tokenI++) {
                int row = getAttributeRow(sTokens[tokenI]);
                if (m_isTransactional && 
                false == m_bSingleMetric) {
                    setOutlierPercentTX(conn, row, sTokens[tokenI], outlierValueBelow, outlierValueAbove, bEdges);
                } else {
                    setOutlierPercent2D(conn, row, sTokens[tokenI], outlierValueBelow, outlierValueAbove, bEdges);
                }   
            }
        } catch (Exception e) {
            if (isDebug()) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* Note: simple numeric attribute stats only */
    protected void setOutlierPercent2D(Connection conn, int row, String sToken, double outlierValueBelow, double outlierValueAbove, boolean bEdges) {
    	// The source is getSampledDataLocation, which applies the ranges already stored, so
    	// recomputing an attribute that already has a range ranks its capped values.
    	Object[] params = new Object[] {"\"" + this.getColumnName(sToken) + "\"",
                                    this.getSampledDataLocation(), 
                                    DM4JNumericFormat.SQLFormat(outlierValueBelow),
                                    DM4JNumericFormat.SQLFormat(outlierValueAbove)
        };
        // Element 0 is plain text; only element 1 holds placeholders.
        StringBuffer STAT_SQL = new StringBuffer(STAT_SQL_OUTLIER_PERCENT_2D[0]);
        STAT_SQL.append(MessageFormat.format(STAT_SQL_OUTLIER_PERCENT_2D[1], params));
        
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(STAT_SQL.toString());

            // The min and max of the rows left after trimming become the cutoff bounds; with 200
            // values at 5% each they are the 11th and 190th smallest.
            if (rs.next()) {
                // one tuple result set
                double tAve = rs.getDouble("Average");
                double tMax = rs.getDouble("Max");
                double tMin = rs.getDouble("Min");
                double tVariance = rs.getDouble("Variance");

                //set mean for attribute
                this.setAverage(row, tAve);
                //set min for attribute
                this.setMin(row, tMin);
                //set max for attribute
                this.setMax(row, tMax);
                //Variance represent standardDeviation, not variance.
                this.setVariance(row, Math.sqrt(tVariance));

                // save the outlier settings
                StringBuffer range = new StringBuffer(getOpenBracket(bEdges) + String.valueOf(outlierValueBelow) + "%, ");
                // Builds labels such as "(5.0%,  5.0%)" for edges kept, with two spaces after the
                // comma.
                range.append(" ");
                range.append(String.valueOf(outlierValueAbove) + "%" + getCloseBracket(bEdges));
                // auto set cutpoint values for outlier ranges
                this.setCutoffRange(this.getAttributeRow(sToken), range.toString(), tMin, tMax, outlierValueBelow, outlierValueAbove, bEdges);
            }

        } catch (Exception e) {
            if (isDebug()) {
                e.printStackTrace();
            }
        } finally {
            try {
                rs.close();
                stmt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /* Note: simple numeric attribute stats only */
    private void setOutlierPercentTX(Connection conn, int row, String sToken, double outlierValueBelow, double outlierValueAbove, boolean bEdges) {
        // Same tail query, filtered to one attribute: {0} is the value column, {4} the
        // attribute-name column and {5} the token as a quoted literal with quotes doubled; a null
        // token becomes the literal 'null'.
        Object[] params = new Object[] {"\"" + m_valueMapping + "\"",
                                    this.getSampledDataLocation(), 
                                    DM4JNumericFormat.SQLFormat(outlierValueBelow),
                                    DM4JNumericFormat.SQLFormat(outlierValueAbove),
                                    "\"" + m_attributeMapping + "\"",
                                    "\'" + (sToken == null ? null : sToken.replace("\'", "\'\'")) + "\'"
        };
        StringBuffer statementQuery = new StringBuffer(STAT_SQL_OUTLIER_PERCENT_TX[0]);
        statementQuery.append(MessageFormat.format(STAT_SQL_OUTLIER_PERCENT_TX[1], params));
        statementQuery.append(MessageFormat.format(STAT_SQL_OUTLIER_PERCENT_TX[2], params));
        
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(statementQuery.toString());

            if (rs.next()) {
                // one tuple result set
                double tAve = rs.getDouble("Average");
                double tMax = rs.getDouble("Max");
                double tMin = rs.getDouble("Min");
                double tVariance = rs.getDouble("Variance");

                //set mean for attribute
                this.setAverage(row, tAve);
                //set min for attribute
                this.setMin(row, tMin);
                //set max for attribute
                this.setMax(row, tMax);
                //Variance represent standardDeviation, not variance.
                this.setVariance(row, Math.sqrt(tVariance));

                // save the outlier settings
                StringBuffer range = new StringBuffer(String.valueOf(outlierValueBelow) + "%, ");
                // Unlike the 2D label, this label has no brackets.
                range.append(" ");
                range.append(String.valueOf(outlierValueAbove) + "%");
                // auto set cutpoint values for outlier ranges
                this.setCutoffRange(this.getAttributeRow(sToken), range.toString(), tMin, tMax, outlierValueBelow, outlierValueAbove, bEdges);
            }

        } catch (Exception e) {
            if (isDebug()) {
                e.printStackTrace();
            }
        } finally {
            try {
                rs.close();
                stmt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    // check if the given rows share the same capping strategy
    public boolean isSameStrategy(Integer[] rows) {        
        // Needs a non-null array whose first row has a range; one such row is its own strategy,
        // and every further row must have a range that matches the first.
        if (rows == null) {
            return false;
        }
        
        OutlierCutoffRange range = getCutoffRange(rows[0].intValue());
        
        if (range == null) {
            return false;
        }
        
        if (rows.length == 1) {
            return true;
        }
        
        for (int index = 1; index < rows.length; index++) {
            OutlierCutoffRange rangei = getCutoffRange(rows[index].intValue());
            
            if (rangei == null) {
                return false;
            }
            
            if (false == rangei.isSameStrategy(range)) {
                return false;
            }
        }
        
        // all rows pass the above tests, then they are
        // considered the same
        return true;
    }

    // sampled data location with the outlier cutpoints applied
    @Override public String getSampledDataLocation()  {
        // Transactional data uses the parenthesized transactional sampling definition; otherwise
        // the capped sampling subquery below.
        return m_isTransactional ? "(" + getOutlierTXNDefinition() + ")" : getSamplingViewDefinition();
    }
    
    /**
     * Delegates to the inherited transactional sampling view definition; its text is not altered
     * here.
     */
    protected String getOutlierTXNDefinition() {    
        // create the sampled data definition
        return getSamplingTXNViewDefinition().toString();
    }
    
    // get the sampling view definition incorporating cutpoints
    // for outlier ranges
    @Override public String getSamplingViewDefinition() {
        // create the sampled data definition
        StringBuffer sampledOutput = new StringBuffer();

        // Only table columns are included here; skipped attributes are not added, unlike in
        // getOutlierViewDefinition2D.
        int iSize = m_tableColumns.size();

        for (int columnIdx = 0; columnIdx < iSize; columnIdx++) {
            String column = (String) m_tableColumns.elementAt(columnIdx);

            int row = getAttributeRow(column);
            OutlierCutoffRange range = null;
            if (row != -1) {
                range = this.getCutoffRange(row);
            }

            if (range != null) {
                sampledOutput.append(range.getWinsorizedView2D());
            } else {
                sampledOutput.append("\"" + column + "\"");
            }

            if (columnIdx < iSize - 1) {
                sampledOutput.append(",");
            }
        }

        // Numbers the source rows and keeps those whose hash of the row number, spread over
        // buckets 0 to count-1, falls below the sample size. Example: 10000 rows and a sample size
        // of 1000 keep about 1000 rows. {1} occurs twice and is filled in both places.
        String DEF_SAMPLE_VIEW = "(SELECT " + "{0}" + " FROM " + 
        "( " + 
            " WITH s AS (SELECT COUNT(*) c FROM {1}) " + 
            "  SELECT t.* FROM s, (SELECT t.*, ROWNUM RNUM FROM {1} t) t " + 
            "WHERE ORA_HASH(RNUM,(s.c-1),0) < {2} ))";

        StringBuffer definition = new StringBuffer
        (MessageFormat.format(DEF_SAMPLE_VIEW,
                              new String[] {
                                  sampledOutput.toString(),
                                  this.getOriginalDataLocation(),
                                  String.valueOf(m_preferences.getSampleSize())
        })
        );

        return definition.toString();
    }

    // retrieve the quantile map and put it into the right places
    // in dataSource
    public void getHistogramQuantileBinning(int row, Integer numBins) {
        Connection conn = null;
        Hashtable attrsTable1 = new Hashtable();
        attrsTable1.put(this.getAttributeName(row), new Integer(row));

        String tableHint1 = null;

        try {
            conn = DM4JConnectionManager.getDbConnection();

            int[] rows = null;
            // The row array is sized from the map, which here always holds exactly one entry.
            if (false == attrsTable1.isEmpty()) {
                rows = new int[attrsTable1.size()];
            }
            int rindex = 0;
            Vector buffer = new Vector();
            for (Enumeration attrNames = attrsTable1.keys(); attrNames.hasMoreElements(); ) {
                String attrName = (String) attrNames.nextElement();

                Integer i = ((Integer) attrsTable1.get(attrName));

                if (i == null) {
                    continue;
                }

                int row1 = i.intValue();

                rows[rindex++] = row1;
                buffer.add(attrName);

            }
            // copy the collected rows into a trimmed array
            int[] rulesForRows = new int[rindex];
            System.arraycopy(rows, 0, rulesForRows, 0, rindex);
            getQtileStats(conn, buffer, attrsTable1, tableHint1, numBins);
        } catch (Exception e) {
            if (isDebug()) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The setters below wrap each value in a Double and store it in the matching statistics column
     * of the row.
     */
    public void setAverage(int row, double avg) {
        setData(DiscretizeDataSource.COLUMN_NAMES.AVG, row, new Double(avg));
    }

    public void setMin(int row, double min) {
        setData(DiscretizeDataSource.COLUMN_NAMES.MIN, row, new Double(min));
    }

    public void setMax(int row, double max) {
        setData(DiscretizeDataSource.COLUMN_NAMES.MAX, row, new Double(max));
    }

    /**
     * Writes the VAR column; the percent methods in this class pass the standard deviation here,
     * not the variance.
     */
    public void setVariance(int row, double variance) {
        setData(DiscretizeDataSource.COLUMN_NAMES.VAR, row, new Double(variance));
    }

    // Applies a Treatment to an Attribute
    @Override public String applyTreatment(String sAttribute) {
        // check if this value is numeric
        int row = getAttributeRow(sAttribute);

        // fall back to the discretization treatment
        if (row == -1) {
            // Attributes that are not grid rows get the discretization treatment.
            return super.applyTreatment(sAttribute);
        }

        StringBuffer attrTreatment = new StringBuffer();
        try {
            String origAttrName = m_lds.getComplexAttributeInfo(sAttribute);
            // A plain attribute becomes its capped expression or its quoted name; a transactional
            // one becomes a subquery selecting the capped or raw value from the internally sampled
            // column's data location.
            if (origAttrName == null) {
                // this is the case of regular attributes
                OutlierCutoffRange range = this.getCutoffRange(row);
                if (range != null) {
                    attrTreatment.append(range.getWinsorizedView2D());
                } else {
                    attrTreatment.append(
                                         "\"" + sAttribute + "\"");
                }
            } else {
                attrTreatment.append(" SELECT " + "\n");
                TXColumn numericColumnInfo = m_sampledInternallySampledCDS.getTXColumn(origAttrName);
                OutlierCutoffRange range = this.getCutoffRange(row);
                if (range != null) {
                    attrTreatment.append(range.getWinsorizedView2D());
                } else {
                    attrTreatment.append("\"" + numericColumnInfo.getValueColumn() + "\"");
                }
                attrTreatment.append(" FROM " + "\n" + numericColumnInfo.getDataLocation());

            }

        } catch (Exception e) {
            if (isDebug()) {
              e.printStackTrace();
            }
            // On any error the treatment falls back to the bare quoted attribute name.
            attrTreatment = new StringBuffer("\"" + sAttribute + "\"");
        }

        return attrTreatment.toString();
    }

    /**
     *   This object keeps the information of the Range
     *   used as a cutoff range (capping strategy)
     *   Allows retrieval of the min/max range values
     *   and/or the statistics (percentage, number of standard
     *   deviations) used to calculate the range.
     *
     *   Allows generation of the code to implement capping
     *   of values on a view.
     */
    public class OutlierCutoffRange {
        /**
         * Holds the metric column name that the generated SQL refers to, not necessarily the grid
         * attribute name.
         */
        private String m_attributeName;
        private String m_displayName;
        private Double m_lowerValue;
        private Double m_upperValue;
        /**
         * The defaults of 5%, 5% and 3 sigma remain unless the percent or sigma constructor sets
         * them; they only matter to isSameStrategy and display.
         */
        private Double m_lowerTailPercent = new Double(5.0);
        private Double m_upperTailPercent = new Double(5.0);
        private Double m_sigmaMultiple = new Double(3.0);
        private boolean m_bEdges = false;
        private int m_treatmentType;

        // Base constructor
        // Used to enter a new set of fixed values
        public OutlierCutoffRange(String attributeName, String displayName, Double minimumValue, Double maximumValue, boolean bEdges, int treatmentType) {
            // Fixed-value ranges take their treatment type from the caller and keep the default
            // percents and sigma.
            m_attributeName = attributeName;
            m_displayName = displayName;
            m_lowerValue = minimumValue;
            m_upperValue = maximumValue;
            m_bEdges = bEdges;
            m_treatmentType = treatmentType;
        }

        // From a Standard Deviations setting
        public OutlierCutoffRange(String attributeName, String displayName, Double minimumValue, Double maximumValue, Double sigmaMultiple, boolean bEdges) {
            m_attributeName = attributeName;
            m_displayName = displayName;
            m_sigmaMultiple = sigmaMultiple;
            m_lowerValue = minimumValue;
            m_upperValue = maximumValue;
            m_bEdges = bEdges;
            m_treatmentType = TREATMENT_TYPE.STDEV;
        }

        // From a percentags treatment
        public OutlierCutoffRange(String attributeName, String displayName, Double minimumValue, Double maximumValue, Double lowerTailPercent, Double upperTailPercent,
                                  boolean bEdges) {
            m_attributeName = attributeName;
            m_displayName = displayName;
            m_lowerValue = minimumValue;
            m_upperValue = maximumValue;
            m_lowerTailPercent = lowerTailPercent;
            m_upperTailPercent = upperTailPercent;
            m_bEdges = bEdges;
            m_treatmentType = TREATMENT_TYPE.PERCENT;
        }
         
        /**
         * Two nulls count as equal and one null as unequal; values are compared with ==, so NaN
         * never equals NaN.
         */
        private boolean isEqualDoubleValue(Double d1, Double d2) {
            if (d1 != null &&
                d2 != null) {
                return (d1.doubleValue() == d2.doubleValue()) ? true : false;
            }
            
            if (d1 == null && d2 == null) {
                return true;
            }
            
            return false;
        }
        
        /**
         * Ranges match when edge handling and treatment type agree and then the parameters that
         * define the type do. Percent ranges compare tail percents and sigma ranges the multiple,
         * so their computed bounds may differ; VALUE and CUSTOM ranges compare the bounds
         * themselves.
         */
        public boolean isSameStrategy(Object o) {
            if (o == null) { 
                return false;
            }
            if (false == o instanceof OutlierCutoffRange) {
                return false;
            }
            if (this.m_bEdges != ((OutlierCutoffRange)o).isEdges()) {
                return false;
            }
            if (this.m_treatmentType != ((OutlierCutoffRange)o).getTreatmentType()) {
                return false;
            }
            
            if (isPercentTreatment()) {
               if (false == isEqualDoubleValue(this.m_lowerTailPercent, ((OutlierCutoffRange)o).getLowerTailPercent())) {
                    return false;
               }
               if (false == isEqualDoubleValue(this.m_upperTailPercent, ((OutlierCutoffRange)o).getUpperTailPercent())) {
                   return false;
               }
                
            } else if (isStdevTreatment()) {
               if (false == isEqualDoubleValue(this.m_sigmaMultiple, ((OutlierCutoffRange)o).getSigmaMultiple())) {
                   return false;
               } 
            } else {
               if (false == isEqualDoubleValue(this.m_lowerValue, ((OutlierCutoffRange)o).getLowerValue())) {
                return false;
               } 
               if (false == isEqualDoubleValue(this.m_upperValue, ((OutlierCutoffRange)o).getUpperValue())) {
                return false;
               } 
            }
            return true;
         }

        public int getTreatmentType() {
            return m_treatmentType;
        }

        public boolean isStdevTreatment() {
            return m_treatmentType == TREATMENT_TYPE.STDEV;
        }

        public boolean isPercentTreatment() {
            return m_treatmentType == TREATMENT_TYPE.PERCENT;
        }

        public boolean isValueTreatment() {
            return m_treatmentType == TREATMENT_TYPE.VALUE;
        }

        public boolean isCustomTreatment() {
            return m_treatmentType == TREATMENT_TYPE.CUSTOM;
        }

        public void setLowerValue(Double lowerValue) {
            m_lowerValue = lowerValue;
        }

        public Double getLowerValue() {
            return m_lowerValue;
        }

        public void setUpperValue(Double upperValue) {
            m_upperValue = upperValue;
        }

        public Double getUpperValue() {
            return m_upperValue;
        }

        public void setDisplayName(String displayName) {
            this.m_displayName = displayName;
        }

        public String getDisplayName() {
            return m_displayName;
        }

        public void setEdges(boolean bEdges) {
            m_bEdges = bEdges;
        }

        public boolean isEdges() {
            return m_bEdges;
        }

        public Double getSigmaMultiple() {
            return m_sigmaMultiple;
        }

        public Double getLowerTailPercent() {
            return m_lowerTailPercent;
        }

        public Double getUpperTailPercent() {
            return m_upperTailPercent;
        }

        /**
         * get Winsorized view that replaces low and high outliers with the
         * range edges, or with NULL when the edges are not kept.
         */
        public String getWinsorizedView2D() {
            // Values below {1} become {3}, values inside stay, values above {2} become {4}, and
            // the expression keeps the column's name. Example: "AGE" with bounds 18 and 65 and
            // edges kept gives ( CASE WHEN "AGE" < 18 THEN 18 ... WHEN "AGE" > 65 THEN 65 end)
            // "AGE".
            String[] template = { "( CASE WHEN {0} < {1} THEN {3} ", "\n",
                "WHEN {0} >= {1} AND {0} <= {2} THEN {0} ", "\n",
                "WHEN {0} > {2} THEN {4} ", "\n", "end)  {0} ",
                "\n" };

            StringBuffer winsorized = new StringBuffer();
            // One formatter derived from both bounds is used for every number in the expression,
            // so the lower and upper bounds are written with the same formatting.
            DecimalFormat formatter = formatWithPrecison(this.m_lowerValue, this.m_upperValue);

            for (int idx1 = 0; idx1 < template.length; idx1++) {
                // Every template piece is formatted with the same arguments; the column goes
                // through the outer class's getColumnName before quoting.
                winsorized.append(MessageFormat.format(template[idx1], new String[] { "\"" + getColumnName(m_attributeName) + "\"",
                                                       DM4JNumericFormat.SQLFormat(m_lowerValue.doubleValue(), formatter),
                                                       DM4JNumericFormat.SQLFormat(
                                                           m_upperValue.doubleValue(), formatter),
                                                       m_bEdges ? DM4JNumericFormat.SQLFormat(m_lowerValue.doubleValue(), formatter) : "NULL",
                                                       m_bEdges ? DM4JNumericFormat.SQLFormat(m_upperValue.doubleValue(), formatter) : "NULL" }));

            }
            return winsorized.toString();
        }
        
        /**
         * Starts from the default number format with grouping on, at most two fraction digits and
         * none required, then DM4JNumericFormat.AdjustFormat adjusts it using the two bounds.
         */
        private DecimalFormat formatWithPrecison(double lowDotVal, double highDotVal) {
            // this is a hardcoded value to be used by winsorized values
            final int precision = 2;
            NumberFormat nf = DecimalFormat.getNumberInstance();
            nf.setGroupingUsed(true);
            nf.setMaximumFractionDigits(precision);
            nf.setMinimumFractionDigits(0);
            DecimalFormat numberFormat = (DecimalFormat)(nf);
            DM4JNumericFormat.AdjustFormat(lowDotVal, highDotVal, numberFormat);
            return numberFormat;
        }        
        
        /**
         * Produces a CASE without its END, which getOutlierViewDefinitionTX appends. It tests the
         * shared value column, because in transactional data every attribute's values sit in that
         * one column, and formats bounds with the default SQLFormat rather than a bound-specific
         * formatter.
         */
        public String getWinsorizedViewTX(String indent) {
            if (indent == null) {
                indent = TAB;
            }
            
            String template = "CASE WHEN {0} < {1} THEN {3}  " +  
            "WHEN {0} >= {1} AND {0} <= {2} THEN {0} " + 
            "WHEN {0} > {2} THEN {4} ";
            
            StringBuffer winsorized = 
            new StringBuffer(MessageFormat.format
                             (template, new String[] 
                                             { 
                                                "\"" + 
                                             		m_valueMapping + "\"",
                                                DM4JNumericFormat.SQLFormat(m_lowerValue),
                                                DM4JNumericFormat.SQLFormat(m_upperValue),
                                                (m_bEdges) ? 
                                             		DM4JNumericFormat.SQLFormat(m_lowerValue) 
                                                    : "NULL",
                                                (m_bEdges) ? 
                                                    DM4JNumericFormat.SQLFormat(m_upperValue) 
                                                    : "NULL" 
                                             }));
            return winsorized.toString();
        }
    }
}
