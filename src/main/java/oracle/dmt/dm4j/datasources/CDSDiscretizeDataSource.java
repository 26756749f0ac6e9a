package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.datamining.data.AttributeType;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.odm.binning.DM4JTransformation;

/**
 * CDSDiscretizeDataSource class represents data source for
 * model builds that requires "discetized" attributes.
 * Typically, numeric atributes are transformed into discrete 
 * forms (called bins or ranges).  While generally pluggable 
 * algorithms can be used to calculate discrete values for 
 * numeric attributes, this wizard utilizes quantile method
 * as the default.
 */
public class CDSDiscretizeDataSource extends DiscretizeDataSource {
        
    /**
     * Template for MessageFormat: {0} is the transactional source, {1} the sampled view, {2} and
     * {3} the join columns on each side, so only transactional rows whose key appears in the
     * sample are kept.
     */
    protected static String SQL_SAMPLING_VIEW_TX = 
        " select tx.* " + 
        "from {0} tx, {1} sampled_view " +
    "where sampled_view.{2} = tx.{3}";
        
        
    /**
     * Getter method to determine whether bins or labels are used for findCategoricStats
     * calculations.  
     */
    public boolean isLabels() { return false; }
        
        
    /**
     * Constructor that additionally sets the auto-run flag.
     */
    public CDSDiscretizeDataSource(Connection cxn, 
                                   DiscretizationLDSDataSource lds, 
                                   String userSchemaName, 
                                   String resultViewName,
                                   String origResultView, boolean autoRun) throws Exception {
        // Chains to the five-argument constructor first so every field is set up before the
        // auto-run flag is applied.
        this(cxn, lds, userSchemaName, resultViewName, origResultView);
        m_bAutoRun = autoRun;
        // Labels are turned off again here as well, matching isLabels(), which always reports
        // false.
        setLabels(false);
    }
        
    /**
     * Default constructor which sets up LDS datasource, user schema name,
     * data source, and username
     */
    public CDSDiscretizeDataSource(Connection cxn, 
                                DiscretizationLDSDataSource lds, 
                                String userSchemaName, 
                                String resultViewName,
                                String origResultView) throws Exception {
        // The superclass must be built before the helper, schema and view names below are
        // assigned.
        super(cxn);
        m_preferences = UserPreferences.getInstance();
        setLabels(false);
        m_lds = lds;
                
        //get a handle to the INPUT complex data structure
        if (lds instanceof CDSLDSDataSource) {
            // Only a CDSLDSDataSource supplies complex data structures; for any other source
            // m_sampledInputCDS stays unset and the case-table lookup below dereferences it.
            m_sampledInputCDS = ((CDSLDSDataSource) lds).getSampledDataStructure();
            m_origInputCDS = ((CDSLDSDataSource) lds).getOriginalDataStructure();
        }
        m_userSchemaName = userSchemaName;
                
        //generate result view for byproducst from quantile transformation (bins, min, max, etc)
        if (resultViewName == null) {
            // A generated name means this instance owns the view, so m_bRemoveResultView marks it
            // for removal.
            m_resultViewName = ValidationUtil.createUniqueTableName(RESULT_VIEW_NAME, cxn, "_S");
            m_bRemoveResultView = true;
        } else 
            m_resultViewName = resultViewName;
                        
        // Same rule as the sampled view: a null name yields a unique generated one and marks it
        // for removal; the flag is shared by both views.
        if (origResultView == null) {
            m_originalResultViewName = ValidationUtil.createUniqueTableName(RESULT_VIEW_NAME, cxn, "");
            m_bRemoveResultView = true;
        } else 
            m_originalResultViewName = origResultView;

        // The case table decides the branch: with one the data comes straight from it, without one
        // the source is transactional or single metric.
        String caseTable = m_sampledInputCDS.getCaseTable();
        String caseSchema = m_sampledInputCDS.getCaseSchema();
                        
        //data comes from case tabl if it already exists
        if ((caseTable != null) && (caseTable.length() != 0)) {
            // Identifiers are double-quoted so mixed-case or reserved names survive, e.g. schema S
            // and table T give "S"."T".
            if ((caseSchema != null) && (caseSchema.length() != 0))
                m_sDataLocation = "\"" + caseSchema + "\".\"" + caseTable + "\"";
            else
                m_sDataLocation = "\"" + caseTable + "\"";

            // Called for its side effect of creating m_helper; the returned definition is
            // discarded.
            getSampledDataLocation();
        }else {
                //multiple source or tx data otherwise...
                
            if (false == m_sampledInputCDS.isSingleMetric()) {
                //no case table, sampling data location (if it exists), or original data location (if it needs to be sampled)...
                                
                //sampled data location only if we don't have to sampled the data
                m_sDataLocation = m_sampledInputCDS.getDataLocation();
                                
                //must be generated if the data is sampled
                m_samplingTableName = ValidationUtil.createUniqueTableName(SAMPLING_TABLE_PREFIX, cxn, "");
                                
                // These three mappings name the attribute, value and case-id columns of the
                // transactional layout.
                m_attributeMapping = m_sampledInputCDS.getAttributeNameColumn();
                m_valueMapping = m_sampledInputCDS.getValueColumn();
                m_seqIdMapping = m_sampledInputCDS.getCaseIdColumn();
                // Marks the source as transactional, which addNumericStats uses to take the TX
                // statistics path.
                m_isTransactional = true;
                                
                //generate bins and bin values for numerical transformations
                m_numericalDiscretizationTableName = ValidationUtil.createUniqueTableName(NUMERIC_BIN_TABLE_PREFIX, cxn, "");
                // Numeric and categoric bin tables get separate unique names and are created
                // together in the user schema.
                m_categoricalDiscretizationTableName = ValidationUtil.createUniqueTableName(CATEGORIC_BIN_TABLE_PREFIX, cxn, "");
                DM4JTransformation.createPhysicalTables(cxn, m_numericalDiscretizationTableName, 
                                                        m_categoricalDiscretizationTableName,
                                                        m_userSchemaName);
                                
                // The internally sampled structure starts empty and is filled only through the TX
                // column added next.
                m_sampledInternallySampledCDS = new ComplexDataStructure(m_sampledInputCDS.getName() + "_SAMPLED", 
                                                                         null,
                                                                         null,
                                                                         null);

                //attribute identifer will be tranferred from the sampled data source (a dummy one)
                TXColumn newTXColumn = m_sampledInputCDS.getTXColumn();
                // The transactional column is shared with the sampled input so both describe the
                // same attribute identifier.
                m_sampledInternallySampledCDS.addTxDataSource(newTXColumn);
                                
                //modify the definitions of the _SXTX, _XTX source views
                m_txSampledViewDefinition = createTXViewDefinition(m_sampledInternallySampledCDS.getDataLocation(),
                                                                   m_userSchemaName, 
                                                                   m_resultViewName);
                                
                // The full-data view is built the same way as the sampled one but over
                // m_sDataLocation, so both read the same result view.
                m_txViewDefinition = createTXViewDefinition(m_sDataLocation,
                                                            m_userSchemaName, 
                                                            m_resultViewName);
            }else //single metric source without a case table
                getSampledDataLocation();
        }
    }
        
        
    /**
     * <p>Get a validated sampled data location from the original data location.
     * If there is a case table, it will be returned as is.  If the data needs
     * to be sampled, a temporary view or table will be generated and the view
     * definition will be passed back to the caller (or else it has already been
     * generated.
     * 
     * @return validated sampled data location, or null if invalid.
     */
    public String getSampledDataLocation() {
        // Returns null without input structure, so callers must be ready for a null location.
        if (m_sampledInputCDS == null)  
            return null;
        else {
            // The helper is created lazily once and reused by every delegating method in this
            // class.
            if (m_helper == null)
                m_helper = new CDSDataSource(this, m_collectColumnNames);
            return m_helper.getSamplingViewDefinition();
        }
    }
        
        
    /**
     * Relies on m_helper already existing, which happens only after getSampledDataLocation has
     * run.
     */
    protected void createData() throws Exception {
        //calling this from the helper will modify the metrics passed back to the 
        //from the helper data source
        m_helper.createData();
    }
        
        
    /**
     * <p>Augment a categoric data source from the set of nominal attributes that are
     * passed in.  The method basically generates a 2-column mix of both text and numeric
     * columns.
     * 
     * @param cxn connection to augment statistics
     * @param miningTypes list of stats nominal attributes
     *
     */
    public void augmentDataSource(Connection cxn,
                                  Hashtable miningTypes,
                                  DiscretizationLDSDataSource lds) throws Exception {
        // Replaces the source given at construction, so later lookups of complex attribute info
        // use this one.
        m_lds = lds;
        try {
            // New attribute rows are appended after the existing rows, so the current count is the
            // starting index.
            int nRow = this.getRowCount();
                        
            Hashtable numericAddedRowLookup = new Hashtable();
            Vector colsSimpleNum = new Vector(); //column names of simple numeric attributes
            Vector colsComplexNum = new Vector(); //column names of complex numeric attributes
            Hashtable rowExtraValuesNum = new Hashtable();//row lookup for complex numeric attributes
                        
            // Hashtable key order is unspecified, so the order in which rows are appended is not
            // fixed.
            Enumeration theColumns = miningTypes.keys();
            while(theColumns.hasMoreElements()) {
                String col = (String)theColumns.nextElement();
                String miningType = (String)miningTypes.get(col);
                AttributeType attrType = (AttributeType)m_AttributeType.get(miningType);
                                
                //append to the number data only statistics
                if ((attrType != null) && (false != attrType.equals(AttributeType.numerical))) {
                    //augment a new row for this attribute
                    nRow++;               
                    // After the increment, nRow-1 is the index of the row just added; with 5 rows
                    // it becomes row 5.
                    addRows(nRow-1,1);
                    setAttributeName(nRow-1, col);
                    setMiningType(nRow-1, miningType);
                    setData(COLUMN_NAMES.DTYPE, nRow-1, m_lds.getDataType(col));
                                        
                    // New rows start without binning; the tail percent, view and display names are
                    // cleared so later steps fill them.
                    setBinTypeNONE(nRow-1);
                    setNumberOfBins(nRow-1);
                    setData(COLUMN_NAMES.TAILPERCENT, nRow-1, null);
                    setViewDefinition(nRow-1, null);
                    setDisplayNames(nRow-1, null);
                                        
                    //let findNumericStats populate this
                    setData(COLUMN_NAMES.SKEW, nRow-1, null);
                    // Skew and kurtosis are filled in later by the numeric statistics pass.
                    setData(COLUMN_NAMES.KURT, nRow-1, null);
                                        
                    //this will get updated with quantile transformation information...
                    String complexAttributeInfo = lds.getComplexAttributeInfo(col);
                    // A null info marks a plain column for the 2D statistics; anything else goes
                    // to the helper's complex path.
                    if (complexAttributeInfo == null) {
                        setComplexAttribute(nRow-1, null);
                        colsSimpleNum.add(col);
                        numericAddedRowLookup.put(col, new Integer(nRow-1));
                    }else {
                        setComplexAttribute(nRow-1, complexAttributeInfo);
                        colsComplexNum.add(col);
                        rowExtraValuesNum.put(col, new Integer(nRow-1));
                    }
                }
            }
                        
            //add additional information for Analysis to work correctly
            addNumericStats2D(cxn, colsSimpleNum, numericAddedRowLookup, null);
            // Complex numeric attributes have their statistics computed by the helper rather than
            // by this class.
            m_helper.addComplexStatsNum(cxn, colsComplexNum, rowExtraValuesNum);
                        
            //clean up local data structures here...
            numericAddedRowLookup.clear();
            // Clearing only empties the local collections; the rows added above stay.
            colsSimpleNum.clear();
            colsComplexNum.clear();
            rowExtraValuesNum.clear();
        }catch (Exception e) {
            // Any failure is swallowed, so rows added before it remain even if their statistics
            // are incomplete.
            if (isDebug())
                e.printStackTrace();
        }
    }
        
        
    /**
     * <p>Get the quantiles of an equal width technique.
     * 
     * @param cxn connection to use
     * @param vColumns vector of column names to find quantiles
     * @param rowOfStats row mappings for a result 
     * @param att_name name of the column to find quantiles for
     * @param numBins number of bins desired
     */
    protected void getQtileStats(Connection cxn, 
                                 Vector vColumns, 
                                 Hashtable rowOfStats, 
                                 String att_name, 
                                 int numBins) {
        // The helper bins the quantiles, so m_helper must be initialised before this is called.
        m_helper.quantileBinning2D(cxn, vColumns, rowOfStats, att_name, numBins);
    }
        
        
    /**
     * <p>Process the transactional data source by column.  The work is
     * delegated to the helper data source.
     * 
     * @param binTableName numerical bin table name
     * @param qtileColumn the column name to find quantile statistics for
     * @param numBins number of bins requested
     * @param colDelim representation of the column delimiter (",",";", etc)
     * @param idRows Hastable mapping of column names to the row they'll appear in in this data source
     */
    protected void processNumTxSource(String binTableName, 
                                      String qtileColumn, 
                                      String numBins, 
                                      Object colDelim, 
                                      Hashtable idRows) throws Exception {
        // Fully delegated; the bin table must already exist, as it is created in the constructor
        // for transactional sources.
        m_helper.processNumTxSource(binTableName, 
                                    qtileColumn, 
                                    numBins, 
                                    colDelim, 
                                    idRows);
    }
        
        
    /**
     *  Get the frequency table of a particular numeric attribute 
     *  when binned.
     * 
     *	@param cxn connection from which to run the query
     *	@param binTableName bin table where transformation derived by findCategoricStats
     * 	@param attributeIndex column index of the attribute frequencies to find
     *	@param numericTransformation can be true or false depending on the data source creation logic
     */
    public int[] getNumericFrequency(Connection cxn, 
                                     String binTableName, 
                                     int attributeIndex, 
                                     boolean numericTransformation) {
        //take the helper data source logic if we have a massaged CDS
        if (false == isNumeric(attributeIndex)) {
            //if the column isn't numeric, no point in doing anything
            return getCategoricAttributeFrequency(cxn, 
                                                  attributeIndex, 
                                                  binTableName, 
                                                  getSampledDataLocation());
        } else {
            // Plain numeric attributes use the inherited computation; only complex ones go to the
            // helper.
            if (getComplexAttribute(attributeIndex) == null)
                return super.getNumericFrequency(cxn, binTableName, attributeIndex, numericTransformation);
            else
                return m_helper.getNumericFrequency(cxn, binTableName, attributeIndex, numericTransformation);
        }
    }
        
        
    /**
     * 
     * Get second-order statistics for a tex data source, where the option
     * to sample the data set is given. (Given a sample data view name already
     * exists.
     * 
     * Here, total is number of rows, average is row average, stdev is standard 
     * deviation, var is population variance.
     *
     * @param cxn database connection from the collect implementation
     * @param attributeIndex the column index for the attribute whose statistics
     *        are being gathered.
     * @param stats array to store statistics
     * @param view database view generated by the TransactionalDataSource to use.
     * @param vertical2DAttributeName name of the physical column in the collection view.
     */
    public void getEqualWidth2ndorderStats(Connection cxn, 
                                           int attributeIndex, 
                                           double[] stats, 
                                           String view, 
                                           String vertical2DAttributeName) {

        // Same split as for frequencies: no complex info uses the parent's query, otherwise the
        // helper's.
        if (getComplexAttribute(attributeIndex) == null)
            super.getEqualWidth2ndorderStats(cxn, 
                                             attributeIndex, 
                                             stats, 
                                             view, 
                                             vertical2DAttributeName);
        else
            m_helper.getEqualWidth2ndorderStats(cxn, 
                                                attributeIndex, 
                                                stats, 
                                                view, 
                                                vertical2DAttributeName);
    }
        
        
    /**
     * Thie method calculates the maximum, minimum, standard deviation, variance,
     * average, and total number of records from a collected table for a 2D 
     * data source.
     * 
     * @param attrNameCollection Vector of attribute names to gather statistics on.
     * @param attrNameRowMap Hashtable mapping attribute names to rows to populate.
     * @param extraCondition extra condition for the view the statistics can be 
     *        based on..
     */
    public void  addNumericStats(Vector attrNameCollection, Hashtable attrNameRowMap, String extraCondition) {

        // A null or empty list does nothing and opens no connection.
        if ((attrNameCollection != null) && (false == attrNameCollection.isEmpty())) {
            Connection cxn = null;
            try {
                // A connection is taken from the manager and always closed in the finally block
                // below.
                cxn = DM4JConnectionManager.getDbConnection();
                // The transactional path uses the row map directly and ignores the column list.
                if (m_isTransactional) {
                    addNumericStatsTX(cxn, attrNameRowMap, extraCondition);
                } else {
                    Vector colsSimpleNum = new Vector();
                    Hashtable rowOfStatsSimpleNum = new Hashtable();
                    Vector colsComplexNum = new Vector();
                    Hashtable rowOfStatsComplexNum = new Hashtable();
                    for (int idx = 0; idx < attrNameCollection.size(); idx++) {
                        String col = (String)attrNameCollection.elementAt(idx);
                        String complexAttributeInfo = m_lds.getComplexAttributeInfo(col);
                        // The row must already exist; rows are not added here, only looked up by
                        // name.
                        int row = getAttributeRow(col);
                        if (complexAttributeInfo == null) {
                            colsSimpleNum.add(col);
                            rowOfStatsSimpleNum.put(col, new Integer(row));
                        }else {
                            colsComplexNum.add(col);
                            rowOfStatsComplexNum.put(col, new Integer(row));
                        }
                    }
                    //helper methods to set up metrics
                    addNumericStats2D(cxn, colsSimpleNum, rowOfStatsSimpleNum, extraCondition);
                    // Complex columns get their statistics from the helper, in the same call as
                    // the simple ones.
                    m_helper.addComplexStatsNum(cxn, colsComplexNum, rowOfStatsComplexNum);
                    rowOfStatsSimpleNum.clear();
                    colsSimpleNum.clear();
                    colsComplexNum.clear();
                    rowOfStatsComplexNum.clear();
                }        
            }catch (Exception e) {
                if (isDebug())
                    e.printStackTrace();
            }finally{
                // A failure while closing is printed but does not propagate.
                if (cxn != null)
                    try {
                        cxn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }
        
        
    /**
     * Get first-order statistics for columns in a custom stats definition.
     * 
     * Here, N is number of rows returned, Average is row average, Variance is population variance.
     *
     * @param cxn database connection from the collect implementation
     * @param attributeName the name of the attribute whose statistics
     *        are being gathered.
     * @param tail tail percent (used for statistics gathering)
     * @param stdev the standard deviation (used for statistics gathering)
     *
     * @return the statistics array, or null if the query failed.
     */
    public double[] getCustomStats(Connection cxn, String attributeName, double tail, double stdev) {
        double[] stats = null;

        // Only attributes with complex info use the sampled structure's transactional column;
        // others use the parent.
        String complexAttributeInfo = m_lds.getComplexAttributeInfo(attributeName);
        if (complexAttributeInfo == null)
            stats = super.getCustomStats(cxn, attributeName, tail, stdev);
        else {
            TXColumn txColumn = m_sampledInternallySampledCDS.getTXColumn(complexAttributeInfo);
            // The value column is quoted so it is used as a case-sensitive SQL identifier.
            String qAttn = "\"" + txColumn.getValueColumn() + "\"";

            Statement select = null;
            ResultSet rs = null;
            // Arguments map to the template's {0} column, {1} source, {2} tail and {3} stdev;
            // stdev uses SQL formatting.
            Object[] parameters = new Object[] {qAttn,
                                                txColumn.getDataLocation(),
                                                DM4JNumericFormat.format(tail),
                                                DM4JNumericFormat.SQLFormat(stdev)};

            StringBuffer statsQuery = new StringBuffer();
            String query = null;
            // All template fragments are joined into one statement before it is run.
            for (int i = 0 ; i < STAT_SQL_CUSTOM_1ST_ORDER.length; i++) {
                query = STAT_SQL_CUSTOM_1ST_ORDER[i];
                statsQuery.append(MessageFormat.format(query, parameters));
            }
            // If no row is returned the array stays all zeros rather than null.
            stats = new double[NUMBER_STATS];
            try 
            {
                select = cxn.createStatement();
                rs = select.executeQuery(statsQuery.toString());
                if (rs.next()) 
                {                
                    // The standard deviation is derived from the variance, e.g. a variance of 4.0
                    // gives 2.0.
                    stats[STAT_TOTAL] = rs.getInt("N");
                    stats[STAT_AVERAGE] = rs.getDouble("Average");
                    stats[STAT_MAX] = rs.getDouble("Max");
                    stats[STAT_MIN] = rs.getDouble("Min");
                    stats[STAT_VARIANCE] = rs.getDouble("Variance");
                    stats[STAT_STDEV] = Math.sqrt(stats[STAT_VARIANCE]);
                
                } // if next
            }
            catch (Exception e) 
            {
                if (isDebug()){
                    e.printStackTrace();
                }
                // A failed query gives null, as stated in the method contract.
                stats = null;
            }
            finally 
            {
                try 
                {
                    // If the statement was never created, rs is null and the close throws; the
                    // empty catch absorbs it.
                    rs.close();
                    select.close();
                } 
                catch (Exception e) 
                {
                    // failures while closing are ignored
                }
            }               
        }            
        
        // Null only when the query failed; a query with no rows gives zeros.
        return stats;            
    }
        
        
    /**
     * Returns a view def that will include a column for every attribute in every CDS
     */
    public StringBuffer getSingleNumericAttributeViewDefinition(Connection cxn, int rowIdx, boolean allColumns) {
        // Fully delegated; the row index refers to this data source's rows.
        return m_helper.getSingleNumericAttributeViewDefinition(cxn, rowIdx, allColumns);
    }
        
        
    /**
     * Get second-order statistics for columns in a custom stats definition.
     * 
     * Skew and kurtosis are computed and stored for the attribute row.
     * 
     * @param cxn database connection from the collect implementation
     * @param rowIndex the column index for the attribute whose statistics
     *        are being gathered.
     * @param statsArr metrics array for this attribute
     * @param view database view generated by the TransactionalDataSource to use.
     * @param tail tail percent (used for statistics gathering)
     * @param stdev the standard deviation (used for statistics gathering)
     */
    public void getCustom2ndorderStats(Connection cxn, 
                                       int rowIndex, 
                                       double[] statsArr, 
                                       String view,
                                       double tail,
                                       double stdev) {
        // Here the complex info comes from the row rather than from m_lds as in getCustomStats.
        String complexAttributeInfo = getComplexAttribute(rowIndex);
        if (complexAttributeInfo == null)
            super.getCustom2ndorderStats(cxn, rowIndex, statsArr, view, tail, stdev);
        else {
            TXColumn txColumn = m_sampledInternallySampledCDS.getTXColumn(complexAttributeInfo);
            String colName = txColumn.getValueColumn();
                        
            // Total and standard deviation cached in the row are reused; only when either is
            // missing are they queried and stored.
            Integer colTotal = (Integer) getData(COLUMN_NAMES.TOTAL, rowIndex);
            Double colStdDev = (Double) getData(COLUMN_NAMES.STDDEV, rowIndex);
                        
            if ((colTotal == null) || (colStdDev == null)) {
                //cached standard deviation and total not found...gather statistics now...
                double[] tempStats = getCustomStdevCount(cxn, "\"" + colName + "\"", tail, stdev);
                statsArr[STAT_TOTAL] = tempStats[STAT_TOTAL];
                statsArr[STAT_STDEV] = tempStats[STAT_STDEV];
                statsArr[STAT_VARIANCE] = tempStats[STAT_VARIANCE];
                                
                setData(COLUMN_NAMES.TOTAL, rowIndex, new Integer((int)statsArr[STAT_TOTAL]));
                setData(COLUMN_NAMES.STDDEV, rowIndex, new Double(statsArr[STAT_STDEV]));
                setData(COLUMN_NAMES.VAR, rowIndex, new Double(statsArr[STAT_VARIANCE]));
            }
                        
            //set the mean and the view based on the to be accessed complex data structure...
            Statement select = null;
            ResultSet rs = null;
            // The average must already be in statsArr, since it is not computed on this path.
            Object[] parameters = new Object[] {String.valueOf(statsArr[STAT_AVERAGE]),
                    "\"" + colName + "\"",
                    String.valueOf((int)statsArr[STAT_TOTAL]),
                    String.valueOf(statsArr[STAT_STDEV]),
                    txColumn.getDataLocation(),
                    String.valueOf(tail),
                    String.valueOf(stdev)};
                        
            StringBuffer statsQuery = new StringBuffer();
            String query = null;
            for (int i = 0 ; i < STAT_SQL_CUSTOM_2ND_ORDER.length; i++) {
                query = STAT_SQL_CUSTOM_2ND_ORDER[i];
                statsQuery.append(MessageFormat.format(query, parameters));
            }
                        
            // Skew and kurtosis are written only if the query returns a row; on failure the row
            // keeps its old values.
            try {
                select = cxn.createStatement();
                rs = select.executeQuery(statsQuery.toString());
                if (rs.next()) {               
                    double skew = rs.getDouble("Skew");
                    double kurt = rs.getDouble("Kurtosis");
                                
                    setKurtosis(rowIndex, new Double(kurt));                  
                    setSkew(rowIndex, new Double(skew));
                } // if next
            }
            catch (Exception e) {
                if (isDebug()){
                    e.printStackTrace();
                }
            }finally {
                try {
                    rs.close();
                    select.close();
                } catch (Exception e) {
                    // failures while closing are ignored
                }
            }             
        }
    }
        
        
    /**
     * Get equal width first-order statistics for a column.
     * 
     * Here, N is number of rows returned, Average is row average, Variance is population variance.
     *
     * @param cxn database connection from the collect implementation
     * @param attrName the name of the attribute whose statistics
     *        are being gathered.
     * @param tableName table with the column being analyzed.
     */
    public double[] getEqualWidthStats(Connection cxn, String attrName, String tableName) {
        double[] stats = null; 

        String complexAttributeInfo = m_lds.getComplexAttributeInfo(attrName);
        if (complexAttributeInfo == null)
            stats = super.getEqualWidthStats(cxn, attrName, tableName);
        else {
            String colName = null;
                        
            //the column map might be null or empty
            TreeMap columnsTxMap = m_sampledInternallySampledCDS.getColumnMap();
            // The column map may be null or empty, in which case stats stays null and null is
            // returned.
            if ((columnsTxMap != null) && (false == columnsTxMap.isEmpty())) {
                TXColumn txColumn = null;
                Iterator theColumns = columnsTxMap.keySet().iterator();
                while (theColumns.hasNext()) {
                    String colName2 = (String)theColumns.next();
                    txColumn = (TXColumn)columnsTxMap.get(colName2);
                    // The attribute name is matched against each column's unique name; the first
                    // match wins.
                    if ((txColumn != null) && (0 == attrName.compareTo(txColumn.getUniqueName()))) {
                        colName = txColumn.getValueColumn();
                        break;
                    }
                }
                                
                // A missing or empty value column returns null before any query runs.
                if ((colName == null) || (0 == colName.length()) || (txColumn == null))
                    return null;
                                
                Statement select = null;
                ResultSet rs = null;
                Object[] parameters = new Object[] {"\"" + colName + "\"",
                                                    txColumn.getDataLocation()};
                String query = MessageFormat.format(STAT_SQL_EQ_WIDTH_1ST_ORDER, parameters);
                stats = new double[NUMBER_STATS];

                try 
                {
                    select = cxn.createStatement();
                    rs = select.executeQuery(query);

                    if (rs.next()) 
                    {                
                        stats[STAT_TOTAL] = rs.getInt("N");
                        stats[STAT_AVERAGE] = rs.getDouble("Average");
                        stats[STAT_MAX] = rs.getDouble("Max");
                        stats[STAT_MIN] = rs.getDouble("Min");
                        stats[STAT_VARIANCE] = rs.getDouble("Variance");
                        // As in getCustomStats, the standard deviation is the square root of the
                        // variance.
                        stats[STAT_STDEV] = Math.sqrt(stats[STAT_VARIANCE]);
                    } // if next
                }
                catch (Exception e) 
                {
                    if (isDebug()){
                        e.printStackTrace();
                    }
                    stats = null;
                }
                finally 
                {
                    try 
                    {
                        rs.close();
                        select.close();
                    } 
                    catch (Exception e) 
                    {
                        // failures while closing are ignored
                    }
                }               
            }
        }
        // Null for a missing column map or a failed query; zeros if the query returns no row.
        return stats;            
    }
        
}
