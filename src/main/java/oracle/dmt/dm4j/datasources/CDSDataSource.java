/*
 * Gathers statistics, bin bounds, binning SQL and histogram frequencies for mining attributes
 * whose values sit in two-dimensional (transactional) tables, working on behalf of a
 * DiscretizeDataSource and its categorical additional source. createData drives the numerical
 * pass: it adds one row per numerical attribute, hands plain columns back to the target for
 * aggregation, and queries complex columns here through their TXColumn locations. It then wires
 * the ComplexDataStructure objects and runs treatment. createDataFrom2DSource does the same for
 * categorical attributes in the additional source. Every result is written into rows of those data
 * sources, addressed by zero-based row index, and most queries read the internally sampled
 * structure that getSamplingViewDefinition installs.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

import javax.datamining.data.AttributeType;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AttributeImportanceActivity;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.odm.binning.Bin;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricBin;

/**
* Helper of DiscretizeDataSource that extends its
* functionality to treat 2D cases of mining data.
 */
public class CDSDataSource  
{
  //Statistics collection sql template
 static private String STATS_SQL_NUM =
       "count(" + "{0}" + ") as N, count(distinct " + "{0}" + ") as D, count(*) as T, "
          + " avg(" + "{0}" +
     ") as Average, MAX(" + "{0}" + ") Max ," +
                                            " MIN(" + "{0}" + ") Min," +
                                            " VARIANCE(" + "{0}" +
     ") as Variance";

  /**
   * Categorical counterpart of STATS_SQL_NUM: {0} is the quoted value column, and
   * addComplexStatsCat reads the aliases N (non-null count), D (distinct count), S (Oracle
   * stats_mode, the most frequent value) and T (all rows, nulls included) back by name. Any
   * renamed alias must be renamed in both places.
   */
  private String STATS_SQL_CAT = "count(" + "{0}" +
                                 ") as N, count(distinct " + "{0}" + ") as D," +
                                 " stats_mode(" + "{0}" + ") as S, count (*) as T";
  //sql view definition template
  static String SQL_SAMPLING_VIEW_TX =
      " select tx.* from {0} tx, {1} sampled_view where sampled_view.{2} = tx.{3}";  

  /**
   * When true, the creating pass also copies the full attribute list of m_lds into the data
   * source's column list before adding rows.
   */
  private boolean m_collectColumnNames;
  /**
   * Owns the rows this helper fills; its m_additionalSource is the categorical source used by the
   * 2D categorical methods.
   */
  private DiscretizeDataSource m_targetDataSource;
  /**
   * Taken from the target at construction and never replaced, so the target must already hold its
   * m_lds when this helper is built.
   */
  private DiscretizationLDSDataSource m_lds;  


  /**
   * Alias of the target column, set by initExcludedAttributes only for activities that are not
   * attribute importance; otherwise it stays null.
   */
  private String m_targetColumn;
  /**
   * Alias of the case id column, or null when the activity has none.
   */
  private String m_caseidColumn;
  /**
   * Alias of the text column, or null when the activity has none.
   */
  private String m_textColumn;
  /** table 'case' attributes that should be excluded from treatment. */
  private Hashtable m_excludedAttributes = new Hashtable();    
  /** Sparse attribute list */
  private HashSet m_sparseAttributes = new HashSet();

  /**
   * Exclusions are computed once here, so later changes to the activity's target, case or text
   * column are not seen by this helper.
   */
  CDSDataSource(DiscretizeDataSource targetDataSource, boolean collectColumnNames)
  {
    m_targetDataSource = targetDataSource;
    m_lds = m_targetDataSource.m_lds ;
    m_collectColumnNames = collectColumnNames;    
    initExcludedAttributes();    
  }

  /** 
   * Initializes list of excluded attributes.   
   */
  private void initExcludedAttributes()
  {     
     // The map values are role tags only; the passes that build rows test just for the presence of
     // a key, which must equal the attribute names returned by getAllAttributes.
     AbstractActivity activity = m_lds.getActivity();
     //exclude target attribute    
     if (false == (activity instanceof AttributeImportanceActivity)) {    
       // For attribute importance the target is not excluded, so it is profiled like any other
       // input attribute.
       Column targetColumn = activity.getTargetColumn();
       if (targetColumn != null) {
           m_targetColumn = targetColumn.getAlias();
          m_excludedAttributes.put(m_targetColumn,"TARGET");
       }
     }
     //exclude case id column 
     Column caseColumn = activity.getCaseColumn();
     // Each role column is keyed by its alias, the same form used for the attribute names when
     // rows are built.
     if (caseColumn != null){
       m_caseidColumn = caseColumn.getAlias();
       m_excludedAttributes.put(m_caseidColumn,"CASEID");
     }
     // exclude text column
     Column textColumn = activity.getTextColumn();
     if (textColumn != null){
       m_textColumn = textColumn.getAlias();
       m_excludedAttributes.put(m_textColumn,"TEXT");
     }                  
  }    
  
  /** Initializes sparse attribute list.   
   */
  protected void intSparseAttributes() {      
        // Walks every table of the activity and adds the alias of each column flagged as sparse;
        // the numerical target source is searched first, then the additional source, and a column
        // found in neither is ignored.
        LinkedHashSet tables = m_lds.getActivity().getTables();
        for (Iterator i = tables.iterator(); i.hasNext(); ) {
            Table t = (Table)i.next();
            // Tables with any other relationship hold no transactional data and are skipped
            // entirely.
            if (false ==this.isTwoDimensional(t.getRelationship())) continue;           
            LinkedHashMap columns = t.getColumns();             
            for (Iterator j = columns.keySet().iterator(); j.hasNext(); ) {
                String name = (String)j.next();
                Column column = (Column)columns.get(name);                  
                String key = column.getAlias();
                // getAttributeRow returns -1 when the alias has no row in that source, which is
                // the signal to try the other source.
                int row  = m_targetDataSource.getAttributeRow(key);
                if (row != -1){
                    boolean sparse = this.m_targetDataSource.getSparsityFlag(row);
                    if (sparse) this.m_sparseAttributes.add(key);              
                    continue;
                }              
               //search in disc data source
               row = m_targetDataSource.m_additionalSource.getAttributeRow(key);
               // Columns of categorical type live in the additional source, so a second lookup is
               // needed there.
               if (row != -1){
                   boolean sparse = this.m_targetDataSource.m_additionalSource.getSparsityFlag(row);
                   if (sparse) this.m_sparseAttributes.add(key);                            
               }                          
            }
        }            
  }
   
  /**
   * Only relationship values that pass one of these two equals checks count as two-dimensional;
   * intSparseAttributes skips every table that fails both.
   */
  private boolean isTwoDimensional(RelationshipType t){
      if (t.equals(0))
         return true;
      if (t.equals(1))
         return true;
      return false;
  }
  
  /**
    * Top level method to collect the statistics and populate the target data source.
    * @exception Exception
    */
   void createData()  throws Exception
   {
     // Statistics come first because initializeComplexDataStructures reads the sampled structures
     // and the result view names that the default treatment and callCreateData then rely on.
     createDataFromComplexStructure();
     initializeComplexDataStructures();

     // Default treatment runs only when the target is set up for it, and always before
     // callCreateData so the generated data reflects the treated attributes.
     if (true == m_targetDataSource.isDefaultProcessing())
         m_targetDataSource.performDefaultTreatment();

     m_targetDataSource.callCreateData();
   }
   
   /**
     * Initializes adequate complex data structures for default treatment
     * as well as outlier detection
     */  
    void initializeComplexDataStructures() {
        // Connects the sampled input, internally sampled, output and original output structures of
        // the target and copies the same objects into the additional source, so both sources refer
        // to one set of ComplexDataStructure instances.
        DiscretizeDataSource add2Source = m_targetDataSource.m_additionalSource;        
        // Without both sampled structures nothing can be built, and the output structures are left
        // as they were.
        if (m_targetDataSource.getSampledInputCDS() == null || m_targetDataSource.getSampledInternallySampledCDS() == null){
            //this flavor of input meta data is not available
            return;
        }
        // The additional source receives the very same objects, not copies, so later changes
        // through either source are visible to both.
        if (add2Source != null) {
            //share the input structures with the additional source
            add2Source.setSampledInputCDS(m_targetDataSource.getSampledInputCDS());
            add2Source.setSampledInternallySampledCDS(m_targetDataSource.getSampledInternallySampledCDS());
        }
        
        // No sampled case table means there is no case-level view, so the output structure holds
        // only the transactional table mapped onto the result view.
        if (null == m_targetDataSource.getSampledInternallySampledCDS().getCaseTable()){
            m_targetDataSource.setSampledOutputCDS(new ComplexDataStructure(
            m_targetDataSource.getSampledInputCDS().getName() + "_RESULT", null, null,null));
            // When the input has no TX column or it cannot be registered, the output structure is
            // reset to null and later code sees no output structure at all.
            try{
            TXColumn tx = m_targetDataSource.getSampledInputCDS().getTXColumn();
            m_targetDataSource.getSampledOutputCDS().addTxDataSourceTable(tx, m_targetDataSource.m_resultViewName);
            }catch(Exception E){
                m_targetDataSource.setSampledOutputCDS(null);
            }
        }
        else {
            //CDS can be safely assembled
           m_targetDataSource.setSampledOutputCDS(
            ComplexDataStructure.createOutputComplexDataStructure(   
            m_targetDataSource.getSampledInputCDS().getName() + "SAMPLED_RESULT",
            m_targetDataSource.getSampledInputCDS(), m_targetDataSource.getResultViewName()));
            // The original-data output structure reuses the case schema, case id and column map of
            // the sampled output, so both outputs describe the same columns over different views.
            ComplexDataStructure cds = null;
            try{
            cds = new ComplexDataStructure(m_targetDataSource.getOriginalInputCDS().getName() + "ORIGINAL_RESULT",
                    m_targetDataSource.getOriginalResultViewName(), 
                    m_targetDataSource.getSampledOutputCDS().getCaseSchema(),
                    m_targetDataSource.getSampledOutputCDS().getCaseId());
            // Sharing the column map keeps column names in the original result consistent with
            // those in the sampled result.
            cds.setColumnMap(m_targetDataSource.getSampledOutputCDS().getColumnMap());
            }catch(Exception E){
                cds = null;
                E.printStackTrace();
            }
            // Set even when construction failed, in which case null replaces any earlier original
            // output structure.
            m_targetDataSource.setOriginalOutputCDS(cds);
            if (add2Source != null){
               add2Source.setOriginalOutputCDS(cds);
               add2Source.setOriginalInputCDS(m_targetDataSource.getOriginalInputCDS());
            }
        }
        
        // Done after both branches so the additional source gets whichever sampled output was
        // finally chosen, including null.
        if (add2Source!=null) {
            add2Source.setSampledOutputCDS(m_targetDataSource.getSampledOutputCDS());
        }
    }
   
   
     /**
     * One-step statistical data collection helper method 
     */
   void createDataFromComplexStructure() throws Exception
  {
    // Builds one row in the target for each numerical attribute that is not excluded, then fills
    // statistics in two groups: plain columns through the target's own 2D query, complex columns
    // through addComplexStatsNum.
    Connection dbConn = null;

    try
    {
      //create connection
      dbConn = DM4JConnectionManager.getDbConnection();
      // With collection on, the column list of the target is replaced by the full attribute list,
      // excluded role columns included.
      if (m_collectColumnNames)
        m_targetDataSource.setColumns(m_lds.getAllAttributes());

      int rowNumber = 0;
      Vector attributes = m_lds.getAllAttributes();      
      Vector numericColNames = new Vector();
      Hashtable numericColInd = new Hashtable();
      Vector numericCompColNames = new Vector();
      Hashtable numericCompColInd = new Hashtable();
      
      //Identify numerical columns by AttributeType and fill some arrays.      
      for (int i = 0; i < attributes.size(); i++)
      {
        String colName = (String)attributes.elementAt(i);  
        // Role columns such as the target, case id and text are never given a row here.
        if (null != m_excludedAttributes.get(colName)) continue;              
        String miningType = m_lds.getMiningType(colName);
        AttributeType type = m_targetDataSource.getAttributeType(miningType);
        if (type == null)
          continue;
        // Only attributes whose mining type maps to the numerical AttributeType get rows;
        // categorical ones are handled by createDataFrom2DSource in the additional source.
        if (false == type.equals(AttributeType.numerical))
          continue;
        rowNumber++;
        // rowNumber counts accepted attributes only, so rowNumber-1 is the zero-based index of the
        // row just added. For attributes [CASE_ID, AGE, CITY, SPEND] with CASE_ID excluded and
        // CITY categorical, AGE gets row 0 and SPEND row 1.
        m_targetDataSource.addRows(rowNumber -1, 1);

        m_targetDataSource.setAttributeName(rowNumber -1, colName);
        m_targetDataSource.setMiningType(rowNumber -1, miningType);
        //
        m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.DTYPE, rowNumber-1,      
                 m_lds.getDataType(colName));
        // New rows start unbinned, with default bin settings and cleared tail percent, view
        // definition, display names, skew and kurtosis; later stages fill these.
        m_targetDataSource.setBinTypeNONE(rowNumber-1);

        m_targetDataSource.setNumberOfBins(rowNumber-1);
        
        m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.TAILPERCENT, rowNumber-1, null);
        m_targetDataSource.setViewDefinition(rowNumber-1, null);
        m_targetDataSource.setDisplayNames(rowNumber-1, null);

        m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.SKEW, rowNumber-1, null);
        m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.KURT, rowNumber-1, null);

         // A non-null result names the TX column that holds this attribute's values, and it
         // decides which statistics path the attribute takes. If AGE is plain and SPEND is
         // complex, AGE goes to the target's query with index 0 and SPEND here with index 1.
         String complexColumnName = m_lds.getComplexAttributeInfo(colName);  
         m_targetDataSource.setComplexAttribute(rowNumber -1, complexColumnName );
         if (complexColumnName == null){
             numericColNames.add(colName);
             numericColInd.put(colName, new Integer(rowNumber -1));
         }
         else{
             numericCompColNames.add(colName);
             numericCompColInd.put(colName, new Integer(rowNumber -1));
         }
      }

      // One step statistical params collection for numerical columns
      m_targetDataSource.addNumericStats2D(dbConn, numericColNames, numericColInd, null);     
      // Complex attributes are aggregated one query at a time, each against its own transactional
      // data location.
      addComplexStatsNum(dbConn, numericCompColNames, numericCompColInd);
      //cleanup intermediates
      numericColInd.clear();
      numericColNames.clear();
      numericCompColNames.clear();
      numericCompColInd.clear();
    }
    catch (Exception e)
    {
      // Any failure ends the whole pass quietly unless debug output is enabled, leaving rows added
      // so far with partial statistics; the connection is still closed below.
      if (DiscretizeDataSource.isDebug())
        e.printStackTrace();
    }
    finally
    {
      if (dbConn != null)
        try{dbConn.close();} catch (Exception ex){}
    }
  }
  
  /**
     * Collects aggregated stats for 'derived' attributes (default treatment).    
   * These are 'complex' attributes in general caee.
   * 
   * @param dbConn Db connection
   * @param colNames Names of numerical columns
   * @param colInd Hashtable with the map 'colName'->'index'
   */
  void addComplexStatsNum(Connection dbConn, Vector colNames, Hashtable colInd) {
      // An empty or null list issues no queries.
      if ( colNames == null || true == colNames.isEmpty())
            return;
        
        for (int i=0; i<colNames.size(); i++){
            StringBuffer stats = new StringBuffer("SELECT /*+ parallel (t1) */");            
            String colName = (String)colNames.elementAt(i);            
            String txColumnName = m_lds.getComplexAttributeInfo(colName);
            // The TX column is looked up in the internally sampled structure, so statistics come
            // from the sampled transactional data; attributes without a TX column are skipped and
            // keep no statistics.
            TXColumn tx  = m_targetDataSource.getSampledInternallySampledCDS().getTXColumn(txColumnName);
            if (tx == null)
                continue;

            // STATS_SQL_NUM uses only {0}, the double-quoted value column, so the query yields N,
            // D, T, Average, Max, Min and Variance over the TX data location wrapped as t1, the
            // alias the parallel hint names.
            stats.append(MessageFormat.format(CDSDataSource.STATS_SQL_NUM,new String[] {"\""+ tx.getValueColumn()+"\"", 
            String.valueOf(i)}));
            // The data location may be a subquery, so it is wrapped in parentheses to stand as an
            // inline view.
            stats.append(MessageFormat.format(" from (({0}) t1)", new String[] {tx.getDataLocation()}));            
            Statement stmt = null;
            ResultSet rs = null;

            try
            {
              stmt = dbConn.createStatement();
              rs = stmt.executeQuery(stats.toString());
              if (rs.next()) {
                 // formal N() query
                 Integer rowIndex = (Integer)colInd.get(colName);
                 // A name missing from the index map has no row to write to; continue still passes
                 // through finally, so the result set is closed.
                 if (rowIndex  ==null)
                     continue;
                 int nonNulls = rs.getInt("N");
                 m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.TOTAL, rowIndex, new Integer(nonNulls));
                //Missing percent get from the whole number of records
                 int total = rs.getInt("T");
                 // Missing percent uses all rows T against non-null rows N: T = 200 and N = 150
                 // give 0.25, stored as 25.0. With T = 0 the double division yields NaN instead of
                 // throwing.
                 double missing = ((double)(total - nonNulls))/total;//NAN
                 missing = 100*missing;
                 
                 m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT, rowIndex,
                               new Double(missing));
                 // Complex attributes are always marked sparse here, with no further check.
                 m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG, rowIndex,
                        new Boolean(true)); 
                 //Distinct value count
                 int distinct = rs.getInt("D");
                 m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.DISTINCT, rowIndex,
                                            new Integer(distinct));

                 double avg= rs.getDouble("Average");
                 m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.AVG, rowIndex, new Double(avg));                    
                 double max= rs.getDouble("Max");
                 m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.MAX, rowIndex, new Double(max));
                 double min= rs.getDouble("Min");
                 m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.MIN, rowIndex, new Double(min));
                 
                 double var = rs.getDouble("Variance");
                 m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.VAR, rowIndex, new Double(var));
                 //st.dev
                 double stdev = Math.sqrt(var);
                 // Standard deviation is the square root of the database variance, so it is
                 // consistent with the VAR column.
                 m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.STDDEV, rowIndex, new Double(stdev));
                 
               }              
            }catch (Exception e){
                if (DiscretizeDataSource.isDebug())
                    e.printStackTrace(); 
            }finally{
                // Both objects are closed in one guarded step, and close errors are ignored.
                if (rs!=null){
                   try{rs.close(); stmt.close();} catch (Exception ex){              
                }
                }
            }                    
        }        
    }
  
 /**        
     * Returns SQL text to be used as input to default treatment procedure          
     * @return
     */
    String getSamplingViewDefinition(){               
           // Unless the target is an outlier source, an existing internally sampled structure is
           // reused as is, so sampling SQL is built only once per source.
           if (!(m_targetDataSource instanceof CDSOutlierDiscretizeDataSource) && m_targetDataSource.getSampledInternallySampledCDS() != null)
             //avoid sampling any more
             return m_targetDataSource.getSampledInternallySampledCDS().getCaseTable();                   
                        
            //get vector of columns for sampling
            Vector columns = new Vector();
            // Columns come from m_lds when present, otherwise from the table column list of the
            // target; with neither there is no sampling view and null is returned.
            if (m_lds != null)
                columns = m_lds.getAttributes(false,false);      
            else {
                if ( false == m_targetDataSource.m_tableColumns.isEmpty()){
                   columns = m_targetDataSource.m_tableColumns;
                }
            }    
            if (columns.isEmpty()) return null;
            Vector plainColumnNames = new Vector();
            Vector complexColumnNames = null;          
            StringBuffer attrs = new StringBuffer();
            
            // Complex columns cannot be selected from the case table, so they are split off and
            // sampled through their transactional sources further down.
            for (int i=0; i<columns.size(); i++){  
              String colName = (String)columns.elementAt(i);
              String complexColumnName = m_lds.getComplexAttributeInfo(colName);
              if (complexColumnName != null){
                  //treat complex colums separately
                  if (complexColumnNames == null)
                     complexColumnNames = new Vector();                              
                  complexColumnNames.add(colName);
              }
              else 
                 //plain columns
                 plainColumnNames.add(colName);
            }
            //assemble attrubte list for optimized statistical sampling (plain columns)
            for (int i=0; i<plainColumnNames.size(); i++){
               String attrName = (String)plainColumnNames.elementAt(i);
               // Each plain column enters the select list through applyTreatment, so the sample
               // carries the treated form of the attribute, joined by commas.
               attrs.append(m_targetDataSource.applyTreatment(attrName));  
               if (i<plainColumnNames.size()-1)
                   attrs.append(",");                     
            }
            String sampleTable = m_targetDataSource.getSampledInputCDS().getCaseTable();
            String sql = null;  
            String samplingProcedureSQL = null;          
            // With a case table present, ORA_HASH spreads each row number over buckets 0..c-1 and
            // keeps rows whose bucket is below the sample size. With c = 10000 and a sample size
            // of 2000, about 2000 rows remain. The first query counts rows itself with WITH s.
            if (sampleTable != null && sampleTable.length() != 0) {
                 //Create explicit sampling view on case table
                sql = MessageFormat.format("(SELECT {0} FROM (  WITH s AS (SELECT COUNT(*) c FROM {1})"+
                                              "   SELECT t.* FROM s, (SELECT t.*, ROWNUM RNUM FROM {1} t) t "+
                                               "WHERE ORA_HASH(RNUM,(s.c-1),0) < {2} ))",
                                      new Object [] {attrs.toString(), m_targetDataSource.getOriginalDataLocation(), 
                                                     String.valueOf(m_targetDataSource.m_preferences.getSampleSize())});
                // The second version leaves the literal <case_count> in place of the row count;
                // getTopNStats substitutes the known case count later, which avoids a COUNT(*)
                // over the table.
                samplingProcedureSQL = MessageFormat.format("(SELECT {0} FROM (\n  SELECT t.*"+
                                              " FROM (SELECT t.*, ROWNUM RNUM FROM {1} t) t WHERE ORA_HASH(RNUM,({3}-1),0) < {2} ))",
                                                        new Object [] {attrs.toString(), m_targetDataSource.getOriginalDataLocation(), 
                                                                      String.valueOf(m_targetDataSource.m_preferences.getSampleSize()),"<case_count>"});
            }                
            //assign complex data structure for this 2D source
            m_targetDataSource.setSampledInternallySampledCDS(new ComplexDataStructure(
             m_targetDataSource.getSampledInputCDS().getName()+ "_SAMPLED", sql, 
             m_targetDataSource.getSampledInputCDS().getCaseSchema(),
             m_targetDataSource.getSampledInputCDS().getCaseId()));           
            // The placeholder SQL is stored alongside the counted version so getTopNStats can find
            // it through getSampledCaseTable.
            if (samplingProcedureSQL !=null)
              m_targetDataSource.getSampledInternallySampledCDS().setSampledCaseTable(samplingProcedureSQL);      

            // With only plain columns the sampling view is already complete.
            if (complexColumnNames == null ||  complexColumnNames.isEmpty()){
                 return m_targetDataSource.getSampledInternallySampledCDS().getCaseTable();
            }
            //Get describe information for complex columns:
            for (int i=0; i<complexColumnNames.size(); i++){
                String colName = (String)complexColumnNames.elementAt(i);
                String txColumnName = m_lds.getComplexAttributeInfo(colName);
                TXColumn tx  = m_targetDataSource.getSampledInputCDS().getTXColumn(txColumnName);
              //Get tx subquery to filter the data over sampling view
               if (tx == null)
                 continue;               
               // When a sampling view exists, each transaction source is joined to it on the case
               // id, so only transactions of sampled cases remain. SQL_SAMPLING_VIEW_TX takes {0}
               // the TX data, {1} the sampling SQL, {2} the sampled case id and {3} the TX case
               // id.
               if (null != this.m_targetDataSource.getSampledInternallySampledCDS().getCaseTable()){
               String sql2 = MessageFormat.format(SQL_SAMPLING_VIEW_TX, 
                                                 new Object[]{tx.getDataLocation(), sql, 
                                                               m_targetDataSource.getSampledInternallySampledCDS().getCaseId(),                                                            
                                                               tx.getTxColumnCaseId()});
               this.m_targetDataSource.getSampledInternallySampledCDS().addTxDataSourceView(
                       m_targetDataSource.getSampledInputCDS().getTXColumn(txColumnName)
                       , sql2);
               }
               else{
                   //SQL view is not available. Fallback on TX-table.                   
                   String tableNm = null;;
                   // Without a sampling view the unsampled TX table is registered instead; if its
                   // name cannot be obtained, null is registered.
                   try{
                            tableNm = tx.getTxTableName();
                   }catch(Exception E){
                       tableNm = null; 
                   }                   
                   this.m_targetDataSource.getSampledInternallySampledCDS().addTxDataSourceTable(
                           this.m_targetDataSource.getSampledInputCDS().getTXColumn(txColumnName), tableNm);
               }                              
            }
            return m_targetDataSource.getSampledInternallySampledCDS().getCaseTable();
                   
    }
    
    /**
     * Computes quantile bin bounds for each listed numerical column: the rows are split into
     * ActualNumberOfPartitions groups with NTILE and the minimum and maximum of each group are
     * read back, ordered by group.
     */
    void quantileBinning2D(Connection dbConn, Vector colsNUM, Hashtable rowInd, String intermedInputTable, int ActualNumberOfPartitions){                  
           
          //call to eliminate duplicates due to too many starts of intervals
          m_targetDataSource.getEqualWidthStats(colsNUM, rowInd, intermedInputTable, ActualNumberOfPartitions, false);
          StringBuffer sql = new StringBuffer();          
          // {0} is the value column, {1} the partition count and {2} the data source; nulls are
          // filtered before NTILE so they never take a quantile slot.
          String stntlSQL = "SELECT MIN(val), MAX(val) FROM (SELECT {0} val,"+
                            "NTILE(TO_CHAR(ABS({1}))) OVER(ORDER BY {0} ASC) qtile FROM {2} WHERE {0} IS NOT NULL)"+
                            " GROUP BY qtile ORDER BY qtile ASC";
          sql.append(stntlSQL);

     PreparedStatement pstmt = null;            
      
    for (int i =0; i<colsNUM.size(); i++){
        String colName = (String)colsNUM.elementAt(i);
        Integer rI = (Integer)rowInd.get(colName);
       if (rI == null)
          continue;
         Vector lowerBounds = new Vector();
         Vector upperBounds = new Vector();
         String colName2 = colName;
         String dataLocation = null;
         String complexColumnName = this.m_lds.getComplexAttributeInfo(colName);
         // Complex columns are read from their TX value column and data location; for outlier
         // sources the treated expression is used instead, so bins describe the data after outlier
         // treatment.
         if (complexColumnName != null){
           TXColumn tx  = this.m_targetDataSource.getSampledInternallySampledCDS().getTXColumn(complexColumnName);
           colName2 = tx.getValueColumn();
           if (m_targetDataSource instanceof CDSOutlierDiscretizeDataSource){
             //here we need to discretize on the data after top-level outlier detect treatment
             dataLocation = "(" + m_targetDataSource.applyTreatment (colName)+")";
           }
           else
             dataLocation = tx.getDataLocation();                
         }
         else{
           // Plain columns read the intermediate table when one is supplied, otherwise the
           // target's sampled data location.
           if (intermedInputTable !=null)
               dataLocation = intermedInputTable;
           else
              dataLocation = m_targetDataSource.getSampledDataLocation();
         }                                                                                                                                                                  
        
        ResultSet rs = null;
        try{
        String sqlFinal = MessageFormat.format(sql.toString(), new Object[]{colName2,
        new Integer(ActualNumberOfPartitions), dataLocation});       
        int i2= 0;  
        pstmt = dbConn.prepareStatement(sqlFinal); 
        rs = pstmt.executeQuery();            
            // Each row holds one quantile group's minimum and maximum, in ascending group order;
            // i2 counts the groups.
            while (rs.next()){
                double minimal = rs.getDouble(1);//MIN
                double maximal = rs.getDouble(2);//MAX
                lowerBounds.add(new Double(minimal));
                upperBounds.add(new Double(maximal));
                i2++;
            };
        Vector qtileDefs = new Vector();                
       
        // The last group's maximum is appended to the minimums, giving i2+1 boundary points.
        // Groups (1,4), (5,8), (9,12) give the points 1, 5, 9, 12.
        if (i2 != 0){
            //add an extra maximal boundary
            lowerBounds.add(upperBounds.elementAt(upperBounds.size()-1));
            Double[]  tmpLow = (Double[])lowerBounds.toArray(new Double[lowerBounds.size()]);
            Double[] tmpUpper = (Double[])upperBounds.toArray(new Double[upperBounds.size()]);
            // When the first minimum equals the last maximum all values are equal; no bins are
            // stored and the loop moves on, with finally still closing the statement.
            if (tmpLow[0].doubleValue() == tmpUpper[i2-1].doubleValue())
            //all values are equal: no bins
            continue;
            int j2= 0;
            // A point is kept only when it differs from the next one, and the final point is
            // always kept; the k > i2-1 test runs first so tmpLow[k+1] is never read past the end.
            // Points 1, 1, 9, 12 keep 1, 9, 12 with numbers 0, 1, 2.
            for (int k = 0; k<= i2; k++) {
                //tail only exception
               if (k> i2-1 || tmpLow[k].doubleValue() != tmpLow[k+1].doubleValue())
                 qtileDefs.add(new DiscretizeDataSource.QuantileDefinition(j2++, tmpLow[k].doubleValue()));                 
            }
            Vector bins = new Vector();
            // Consecutive kept points become bins numbered from 0: points 1, 5, 9, 12 give
            // Bin(0,1,5), Bin(1,5,9) and Bin(2,9,12). A single kept point gives no bins.
            DiscretizeDataSource.QuantileDefinition qdefPrev =(DiscretizeDataSource.QuantileDefinition) qtileDefs.elementAt(0);              
            for (int k2= 1; k2<qtileDefs.size(); k2++){
                   DiscretizeDataSource.QuantileDefinition qdef = (DiscretizeDataSource.QuantileDefinition) qtileDefs.elementAt(k2);
                   bins.add(
                            new Bin(qdef.getBinNumber()-1,
                                    qdefPrev.getMinNumber(),
                                    qdef.getMinNumber()));                      
                   qdefPrev = qdef;                                         
            }
         m_targetDataSource.setBinBounds(rI, bins);
        }
            }catch (Exception e){
                if (DiscretizeDataSource.isDebug())
                    e.printStackTrace();
            }finally{
                try{
                    if (rs != null) rs.close();
                    if (pstmt != null) pstmt.close();
                }catch (Exception ex){}          
            }
    }
  }
  
  /**
    * Collects 1st order statistics of an attribute. Complex attributes
    * are read from their transactional source.
    * @param dbConn database Connection                
    * @param colName attribute name
    * @param dataLocation source of the data, transactional source when null
    * @return statistics, null when the query fails
    */  
   double[] getEqualWidthStats(Connection dbConn, String colName, String dataLocation){    

      //Init COMPLEX_DATA
      String complexColumnName = m_lds.getComplexAttributeInfo(colName);
      // Plain attributes are handled entirely by the target; only complex attributes query their
      // TX column here.
      if (complexColumnName == null)
          return m_targetDataSource.getEqualWidthStats(dbConn, colName, dataLocation);
      
      TXColumn tx  = m_targetDataSource.getSampledInternallySampledCDS().getTXColumn(complexColumnName);
      Statement stmt = null;
      ResultSet rs = null;
       String colName2 = MessageFormat.format("{0}", new Object[] {"\""+ tx.getValueColumn()+ "\""});
      // A null location means the internally sampled TX data location of the attribute.
      if (dataLocation == null)
          dataLocation = tx.getDataLocation();
      String sql =MessageFormat.format (DiscretizeDataSource.STAT_SQL_EQ_WIDTH_1ST_ORDER,new Object[]{colName2,dataLocation});            
      // The array is indexed by the STAT_ constants; if the query returns no row it comes back all
      // zeros, and on failure the method returns null.
      double[] params = new double[DiscretizeDataSource.NUMBER_STATS];
      try
      {
        stmt = dbConn.createStatement();
        rs = stmt.executeQuery(sql);
        // Standard deviation is derived as the square root of the fetched variance, and only N,
        // Average, Max, Min and Variance are read from the query.
        if (rs.next()) {
           //Prepare data for numerical view
           params[DiscretizeDataSource.STAT_TOTAL] = rs.getInt("N");
           params[DiscretizeDataSource.STAT_AVERAGE] = rs.getDouble("Average");
           params[DiscretizeDataSource.STAT_MAX] = rs.getDouble("Max");
           params[DiscretizeDataSource.STAT_MIN] = rs.getDouble("Min");
           params[DiscretizeDataSource.STAT_VARIANCE] = rs.getDouble("Variance");
           params[DiscretizeDataSource.STAT_STDEV] = Math.sqrt(params[DiscretizeDataSource.STAT_VARIANCE]);               
         }
        }catch (Exception e){
         if (DiscretizeDataSource.isDebug())
            e.printStackTrace(); 
         params = null;
        }finally{
          if (rs!=null){       
             try{rs.close(); stmt.close();} catch (Exception ex){}
          }
        }
    return params;
  }                    
   
        
  /**
     * Collects histogram frequencies of a complex numeric attribute.
     * @return frequencies, or null when nothing was collected
     */
   int[] getNumericFrequency(Connection dbConn, String colName,int rowNumber, boolean noneBins)
  {
    // Null count is reset on the target first, so a run that finds no NULL row leaves it at 0.
    Statement stmt = null;
    ResultSet rs = null;
    int[] frequencies = null;
    Vector frequencyCollector = new Vector();
    //collect all bin labels
    Vector binLabels = new Vector();  
    int i = 0;
    m_targetDataSource.m_nullCount = 0;
    
    try
    {
       //get view definition clause associated with attribute
       StringBuffer viewDef = m_targetDataSource.getViewDefinition(rowNumber);       
       // An existing view definition for the row is reused; only when absent is one requested, and
       // still absent means no histogram at all.
       if (viewDef == null){          
        viewDef = m_targetDataSource.getSingleNumericAttributeViewDefinition(dbConn, rowNumber, noneBins);
       }
       if (viewDef == null){
           //we don't want any histogram in this case
           return null;
       }
       //fetch frequency data
       String complexColumnName = m_targetDataSource.getComplexAttribute(rowNumber);
       TXColumn tx  = m_targetDataSource.getSampledInternallySampledCDS().getTXColumn(complexColumnName);
       String sql= null;     
       // Without labels the histogram template groups by bin number; with labels a second argument
       // carries the label/bin pairs from prepareDecodeSatementSingleMetricsTX.
       if (false == m_targetDataSource.isLabels())            
          sql= MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES[0], "\"" + tx.getValueColumn() + "\"");
       else {//when SS.txd info is present 
           sql= MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES_LABELS[0], new Object[]{"\"" + tx.getValueColumn() + "\""
                                ,prepareDecodeSatementSingleMetricsTX (rowNumber, colName)});                                            
           
       }
       StringBuffer SQL1 = new StringBuffer(sql);                        
       // The view definition is cut at its first SELECT and placed between the two template
       // halves, so any text before SELECT, such as a CREATE VIEW header, is dropped.
       int index = viewDef.toString().indexOf("SELECT");
       SQL1.append(new StringBuffer(viewDef.substring(index)));       
       if (false == m_targetDataSource.isLabels())
           sql= MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES[1], "\"" + tx.getValueColumn() + "\"");
       else
           sql= MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES_LABELS[1],"\""+ tx.getValueColumn() + "\"");                   
       SQL1.append(sql);        
       stmt = dbConn.createStatement();
       
       //Collect freqs and bin numbers
       rs = stmt.executeQuery(SQL1.toString());      
       String tailLabel = null;
       int tailFreq = -1;
       
       // Rows keep their query order, except that a NULL label goes to the null count and a label
       // containing >= (the open upper bin) is held back. Rows < 10:5, >= 30:2, 10 - 30:8, NULL:3
       // give frequencies [5, 8, 2] and null count 3.
       while(rs.next()){      
        String label = rs.getString("BIN_NUMBER");
        int freq = rs.getInt("FREQUENCY");
        if (label != null){
            if (-1 != label.indexOf(">=")){
                //tail bin goes last
                tailFreq = freq;
                tailLabel = label;
                continue;
            }
            ++i;
            frequencyCollector.add(new Integer(freq));
            binLabels.add(label);           
        }
        else{
         //NULLs
         m_targetDataSource.m_nullCount = freq;                        
        }
       }
       // The held tail bin is appended last, so the frequency array and labels end with the
       // open-ended bin.
       if (tailFreq != -1){
        ++i;
        frequencyCollector.add(new Integer(tailFreq));
        binLabels.add(tailLabel);                   
    }                
    }catch (Exception e){
        if (DiscretizeDataSource.isDebug())
       e.printStackTrace(); 
    }finally{
        if (rs!=null){
           try{rs.close(); stmt.close();} catch (Exception ex){}
      }
    }     
    
    //Save bins in 'resident' format
    if (frequencyCollector == null || frequencyCollector.isEmpty()){
      return frequencies;       
    }
    else {    
         //modify number of bins and bin type for further use
        m_targetDataSource.setNumberOfNonNulls(rowNumber, i);
        //save labels
        m_targetDataSource.setBinCategories(rowNumber, binLabels);
        // Bin count and type are updated only for attributes not already binned, so existing bin
        // settings are kept as they are.
        if (false == m_targetDataSource.isAttributeBinned(rowNumber)){       
            //set num of bins
            m_targetDataSource.setNumberOfBins(rowNumber, i);
            String binTypeStr = m_targetDataSource.getBinType(rowNumber);
            m_targetDataSource.setBinType(rowNumber, binTypeStr, i);
        }
        // Frequencies are copied into an array in the same order as binLabels, so index k matches
        // label k.
        int n = frequencyCollector.size();
        frequencies = new int[n];
        for (int cntr=0; cntr <n; cntr++)
            frequencies[cntr] = ((Integer)frequencyCollector.elementAt(cntr)).intValue();        
    }
    return frequencies;    
  }
  
  /**
    * Builds the label/bin number pairs used during binned histogram collection.
    *   
    * @param rowNumber Number of attribute for which bin boundaries are needed
    * @param coName Attribute name
    * @return pairs text, empty when the attribute has no bin bounds
    */
   private String prepareDecodeSatementSingleMetricsTX (int  rowNumber, String coName){
        
        // Bounds are copied into a one-column BinBoundMap under coName and read back under
        // coName.toUpperCase(); an attribute with no bounds yields an empty string.
        DiscretizeDataSource.BinBoundMap bins = new DiscretizeDataSource.BinBoundMap(1);
        
        Vector boundVect = m_targetDataSource.getBinBounds(rowNumber);               
        // With no bins there is nothing to pair, and the label template receives empty text.
        if (boundVect== null || boundVect.size()==0)
            return "";
        else{
            Bin[] binBounds = (Bin[])boundVect.toArray(new Bin[boundVect.size()]);
            for (int i = 0; i<binBounds.length; i++){
                int bn = binBounds[i].getBinNumber();
                double lowerBound =binBounds[i].getLowerBound() ;
                double upperBound = binBounds[i].getUpperBound() ;
                bins.addBinBound(coName , new DiscretizeDataSource.BinBound(bn, lowerBound, upperBound));
            }
        }      
        StringBuffer con = new StringBuffer();
        BinningType binningType = m_targetDataSource.getBinningType(rowNumber);
        String prefix = null, suffix = null, bin = null;
        // The output holds one line per bin, each a quoted label, a comma and the 1-based bin
        // number, with a comma between entries. Bounds (…,10), (10,20), (20,…) for equal width
        // give the labels < 10, 10 - 20 and >= 20 numbered 1, 2 and 3.
        Vector bBnds = bins.getBinBounds(coName.toUpperCase());
        for (int i=0; i<bBnds.size(); i++){
           prefix = null; suffix = null;bin = null;
           DiscretizeDataSource.BinBound bnd = (DiscretizeDataSource.BinBound)(bBnds.elementAt(i));
           // For quantile bins a middle label uses the bin's own lower and upper bound, while the
           // first and last labels are open-ended.
           if (binningType.equal(BinningType.QTILE)){
               //check for 1st and last entry
               if (i==0)
                 bin = DiscretizeDataSource.appendSingleQuotes(" < " + 
                                                DM4JNumericFormat.format(bnd.m_upperBound));
               else if (i ==bBnds.size()-1)
                  bin = DiscretizeDataSource.appendSingleQuotes(" >= " + 
                                                 DM4JNumericFormat.format(bnd.m_lowerBound));
               else
                  bin = DiscretizeDataSource.appendSingleQuotes(
                       DM4JNumericFormat.format(bnd.m_lowerBound) + " - "+ 
                                                 DM4JNumericFormat.format(bnd.m_upperBound));                                                             
           }else{        
               // For other binning the first label is open below its upper bound and the last open
               // above its lower bound; a middle label spans from the previous bin's upper bound
               // to its own.
               if (i==0){
                   prefix = " < ";
                   suffix = DM4JNumericFormat.format(bnd.m_upperBound);
                   bin = DiscretizeDataSource.appendSingleQuotes(prefix+suffix);
                   suffix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
                   suffix = prefix + suffix;                     
               }   
               else if (i ==bBnds.size()-1){
                   prefix = " >= ";
                   suffix = DM4JNumericFormat.format(bnd.m_lowerBound);                                                             
                   bin = DiscretizeDataSource.appendSingleQuotes(prefix+suffix);
                   suffix = DM4JNumericFormat.SQLFormat(bnd.m_lowerBound);
                   suffix = prefix+suffix;
               }   
               else {
                   prefix = " <= ";                                                    
                   DiscretizeDataSource.BinBound prevBnd = (DiscretizeDataSource.BinBound)bBnds.elementAt(i-1);
                   bin = DiscretizeDataSource.appendSingleQuotes(DM4JNumericFormat.format(prevBnd.m_upperBound) + " - "+
                                   DM4JNumericFormat.format(bnd.m_upperBound));                
                   suffix =  DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
                   suffix = prefix + suffix;
               }
           }
           // No comma follows the last pair, so the text can be placed directly as the closing
           // arguments of a DECODE-style list in the template.
           con.append(bin+"," + (i+1));
           if (i<bBnds.size() -1)
             con.append(",");
            con.append("\n");
        }
        return con.toString();
    }
   
    /**
    *A helper method generating view definitions.
    * @param dbConn (in)Connection object
    * @param rowNumber (in)row number in arrays describing multiple template properties
    * @return null
    */
    StringBuffer getSingleNumericAttributeViewDefinition(Connection dbConn, int rowNumber, boolean allNANKbins)
    {    
        Vector colNames = new Vector();
        StringBuffer viewDef = null;
        // The definition is requested for this one attribute over the sampled data location;
        // allNANKbins is passed through unchanged.
        try{
           colNames.add(m_targetDataSource.getAttributeName(rowNumber));
           m_targetDataSource.createNumericOpenEndedViewDefinition(colNames,
            new int[] { rowNumber }, m_targetDataSource.getSampledDataLocation(), m_targetDataSource.m_userSchemaName,
            m_targetDataSource.m_resultViewName, allNANKbins);
        }catch(Exception E){
            if (DiscretizeDataSource.isDebug())
             E.printStackTrace();
            // On failure the row's view definition is cleared, so a stale definition cannot be
            // used for a later histogram.
            m_targetDataSource.setViewDefinition(rowNumber,null);
        }
    return viewDef;
    }
    
    /**
    *A helper method for processing tx data.
    *
    */
    void processNumTxSource (String colName, String txColumnName, String natTxColName, Object bounds, Hashtable bType) throws Exception{
        
        // Nothing is built unless the attribute has a row and the TX column exists in both the
        // sampled input and the sampled output structures.
        int colNumber = m_targetDataSource.getAttributeRow(colName);
        if (colNumber == -1) return;
            
        TXColumn txColumn = m_targetDataSource.getSampledInputCDS().getTXColumn(natTxColName);
        if (txColumn == null) return;
        // The output structure's TX column supplies the name of the view to create, while the
        // input TX column supplies its source.
        TXColumn dummyInputCDS =  m_targetDataSource.getSampledOutputCDS().getTXColumn(natTxColName);
        if (dummyInputCDS == null) return;
        
        DiscretizeDataSource.BinBoundMap bBnds = (DiscretizeDataSource.BinBoundMap)bounds;
        //Collect required elements from input cds
        String aliasTXValue = txColumn.getNameColumn();
        String caseId = txColumn.getTxColumnCaseId();
        // The view selects the optional name column, then the case id, each double-quoted unless
        // already quoted, then the binned value expression appended below.
        StringBuffer viewDef2 = new StringBuffer(
        new StringBuilder("CREATE VIEW ").append(dummyInputCDS.getDataLocation()).append(" AS SELECT ").append(
                (aliasTXValue ==null?"":(DM4JStringUtils.isDoubleQuotedString(aliasTXValue)?aliasTXValue:DM4JStringUtils.addDoubleQuotes(aliasTXValue)) + ",")).append(
                (DM4JStringUtils.isDoubleQuotedString(caseId)? caseId: DM4JStringUtils.addDoubleQuotes(caseId))).append(",").append("\n").toString());
   
       String valCol = "\""+txColumnName+"\"";
       String attrName = "\""+colName+"\"";
       BinningType binning = (BinningType)bType.get(colName);
       // With no bounds the value column passes through unchanged.
       if (bBnds.isEmpty(attrName)){
          viewDef2.append(valCol);                      
       }
       else if (bBnds.size(attrName) == 1){
           viewDef2.append("( CASE ");
           viewDef2.append("WHEN " );
           viewDef2.append (valCol);
           viewDef2.append (" is not null then 1 end) " + valCol);
           //Setup category labels for special case.
           String uiCol= ResourceUtilities.getUILabel("HISTOGRAM_NOT_NULL");          
           //Prepare data file to store result of NA folding.
           Hashtable labels = new Hashtable();
           Vector binRanges = new Vector();
           labels.put(DiscretizeDataSource.appendSingleQuotes("1"), uiCol);
           binRanges.add(DiscretizeDataSource.appendSingleQuotes("1"));
           m_targetDataSource.setMapCategorytoRange(m_targetDataSource.getAttributeRow(colName), labels);   
           m_targetDataSource.setAllCategorytoRangeList(m_targetDataSource.getAttributeRow(colName), binRanges);
          }
       else if (binning.equal(BinningType.QTILE)) {
           if (txColumn.isNumeric())
            prepareQtileDefinition(viewDef2, bBnds, valCol, colName);
           else
            prepareQtileDefinitionLabels(viewDef2, bBnds, valCol, colName);
       }
       else{           
           if (txColumn.isNumeric())
             prepareEqWidthDefinition(viewDef2, bBnds, valCol,colName);
           else
             prepareEqWidthDefinitionLabels(viewDef2, bBnds, valCol,colName);
       }
       // The finished statement is stored both as the row's view definition and as the SQL of the
       // output TX column, so both refer to the same buffer.
       viewDef2.append("\n");
       viewDef2.append(" FROM " +txColumn.getDataLocation());
       m_targetDataSource.setViewDefinition(colNumber, viewDef2);//for attribute table view     
       dummyInputCDS.setSqlQuery(viewDef2);
    }    
    
    
    /**  
     * Method to be used to retrieve  1st and 2nd order statistical characteristics
     * 
     * @param dbConn (in) Connection object
     * @param rowNumber (in) attribute ID
     * @param temporaryStatistics (in/out) params to be used in calculation of t-k params
     * @param origAttrName (in) not used
     * @param intermedInputTable (in) not used; the transactional data location is read instead
     */
    void getEqualWidth2ndorderStats(Connection dbConn, int rowNumber, double[] temporaryStatistics, 
                                      String origAttrName, String intermedInputTable) {           
        //Init COMPLEX_DATA        
        String complexColumnName = m_targetDataSource.getComplexAttribute(rowNumber);
        // Total count and standard deviation are reused from the row when present; only when
        // either is missing are they queried from the TX data and written back to the row.
        TXColumn tx  = m_targetDataSource.getSampledInternallySampledCDS().getTXColumn(complexColumnName);           
        Integer ca = (Integer)m_targetDataSource.getData(DiscretizeDataSource.COLUMN_NAMES.TOTAL, rowNumber);
        Double stdDev = (Double)m_targetDataSource.getData(DiscretizeDataSource.COLUMN_NAMES.STDDEV, rowNumber);
        if ( ca== null || stdDev == null){        
            double[] params = this.m_targetDataSource.getEqualWidthStdevCount(dbConn,MessageFormat.format("{0}", new Object[] {"\""+ tx.getValueColumn()+ "\""}), tx.getDataLocation());
            //Store these params
            temporaryStatistics[DiscretizeDataSource.STAT_TOTAL] = params[DiscretizeDataSource.STAT_TOTAL];
            temporaryStatistics[DiscretizeDataSource.STAT_STDEV] = params[DiscretizeDataSource.STAT_STDEV];
            temporaryStatistics[DiscretizeDataSource.STAT_VARIANCE] = params[DiscretizeDataSource.STAT_VARIANCE];      
            m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.TOTAL, rowNumber, new Integer((int)temporaryStatistics[DiscretizeDataSource.STAT_TOTAL]));
            m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.STDDEV, rowNumber, new Double(temporaryStatistics[DiscretizeDataSource.STAT_STDEV]));
            m_targetDataSource.setData(DiscretizeDataSource.COLUMN_NAMES.VAR, rowNumber, new Double(temporaryStatistics[DiscretizeDataSource.STAT_VARIANCE]));                 
      }
       Statement stmt = null;
       ResultSet rs = null;
       String colName2 = MessageFormat.format("{0}", new Object[] {"\""+ tx.getValueColumn()+ "\""});
       // The 2nd order templates take {0} average, {1} quoted value column, {2} total count as an
       // integer, {3} standard deviation and {4} TX data location. The average always comes from
       // temporaryStatistics, so the caller must fill STAT_AVERAGE first.
       Object [] args = {String.valueOf( temporaryStatistics[DiscretizeDataSource.STAT_AVERAGE]), colName2,
                          String.valueOf((int)temporaryStatistics[DiscretizeDataSource.STAT_TOTAL]),
                          String.valueOf(temporaryStatistics[DiscretizeDataSource.STAT_STDEV]), 
                          tx.getDataLocation()};           
       StringBuffer sqlText = new StringBuffer();
       // The template pieces are formatted with the same arguments and joined into one query.
       for (int i=0; i<DiscretizeDataSource.STAT_SQL_EQ_WIDTH_2ND_ORDER.length; i++){
          sqlText.append(MessageFormat.format(DiscretizeDataSource.STAT_SQL_EQ_WIDTH_2ND_ORDER[i], args));
       }       
       // A standard deviation of exactly 0 means all values are equal; the query is skipped and
       // skew and kurtosis are stored as 0.
       if (temporaryStatistics[DiscretizeDataSource.STAT_STDEV] !=0){       
        try
        {            
          stmt = dbConn.createStatement();
          rs = stmt.executeQuery(sqlText.toString());   
          if (rs.next()) {
            double Skewness = rs.getDouble("Skew");
            double Kurt = rs.getDouble("Kurtosis");           
                m_targetDataSource.setKurtosis(rowNumber, new  Double(Kurt));                              
                m_targetDataSource.setSkew(rowNumber,new  Double(Skewness));                              
          }
             }catch (Exception e){
                if (DiscretizeDataSource.isDebug())
                    e.printStackTrace();
             }finally{
                if (rs!=null){
                   try{rs.close(); stmt.close();} catch (Exception ex){              
                }
                }
             }
        }else {
           // No spread in original data: trivial
           m_targetDataSource.setKurtosis(rowNumber, new  Double(0));                              
           m_targetDataSource.setSkew(rowNumber,new  Double(0));
        }
    }    
    
     void prepareEqWidthDefinitionLabels(StringBuffer viewDef2, DiscretizeDataSource.BinBoundMap bBnds, String valCol,String coName) {
        String prefix = null, sufix=null;               
        Hashtable mapCategorytoRange = new Hashtable();        
        Vector allCategorytoRangeList = new Vector();                        
        // Builds a CASE expression that maps values to quoted range labels; branches are tested in
        // order and the first match wins. With bounds (…,10), (10,20), (20,…) the value 15 gets 10
        // - 20, 20 also gets 10 - 20 through <= 20, and 25 gets >= 20.
        viewDef2.append("( CASE ");    
       
        Vector bBndsVect = bBnds.getBinBounds("\""+coName+"\"");            
        for (int i=0; i<bBndsVect.size(); i++){ 
           prefix = null; sufix = null;
           viewDef2.append("WHEN " );
           DiscretizeDataSource.BinBound bnd = (DiscretizeDataSource.BinBound)(bBndsVect.elementAt(i));   
           // The first bin is open below: values under its upper bound, with SQLFormat used in the
           // SQL and format used in the label.
           if (i ==0){     
              prefix = " < ";
              sufix = DM4JNumericFormat.format(bnd.m_upperBound);
              String bin = DiscretizeDataSource.appendSingleQuotes(prefix+sufix);
              sufix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
              sufix = prefix+sufix; 
              viewDef2.append(valCol + sufix + " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(bin, prefix + DM4JNumericFormat.format(bnd.m_upperBound));
              allCategorytoRangeList.add(bin);                    
           }
           else if (i ==bBndsVect.size()-1){
              prefix = " >= ";
              sufix = DM4JNumericFormat.format(bnd.m_lowerBound);
              String bin = DiscretizeDataSource.appendSingleQuotes(prefix+sufix);
              sufix = DM4JNumericFormat.SQLFormat(bnd.m_lowerBound);
              sufix = prefix+sufix; 
              viewDef2.append( valCol + sufix+ " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(bin, prefix + DM4JNumericFormat.format(bnd.m_lowerBound));
              allCategorytoRangeList.add(bin); 
           }   
           else {
              // A middle bin only needs <= its upper bound because lower values were caught by
              // earlier branches; its label spans from the previous bin's upper bound.
              prefix = " <= ";                                                    
              DiscretizeDataSource.BinBound prevBnd = (DiscretizeDataSource.BinBound)bBndsVect.elementAt(i-1);
              String bin = DiscretizeDataSource.appendSingleQuotes(DM4JNumericFormat.format(prevBnd.m_upperBound) + " - "+
                                              DM4JNumericFormat.format(bnd.m_upperBound));                
              sufix =  DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
              sufix = prefix+sufix; 
              viewDef2.append( valCol + sufix  + " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(bin, DM4JNumericFormat.format(prevBnd.m_upperBound) + " - "+
                                  DM4JNumericFormat.format(bnd.m_upperBound));
              allCategorytoRangeList.add(bin); 
           }   
        }
        // Nulls and values matching no branch become null; the result keeps the name of the value
        // column, so the view column is not renamed.
        viewDef2.append("else null end) " + valCol);
        //Finish setting labels
        m_targetDataSource.setMapCategorytoRange(m_targetDataSource.getAttributeRow(coName), mapCategorytoRange);               
        // Each row stores the label-to-range map and the label order, so histogram display can
        // rebuild range text per category.
        m_targetDataSource.setAllCategorytoRangeList(m_targetDataSource.getAttributeRow(coName), allCategorytoRangeList);
}
    /**
     * Equal width binning with bin numbers as categories
     */
    
    protected void prepareEqWidthDefinition(StringBuffer viewDef2, DiscretizeDataSource.BinBoundMap bBnds, String valCol, String coName) {
        // Same layout as prepareEqWidthDefinitionLabels, but each branch yields the 1-based bin
        // number and the map is keyed by the quoted bin number.
        String prefix = null, sufix=null;
        Hashtable mapCategorytoRange = new Hashtable();        
        Vector allCategorytoRangeList = new Vector();        
        String bin = null;    
        viewDef2.append("( CASE ");   
        
        Vector bBndsVect = bBnds.getBinBounds("\""+coName+"\"");            
        for (int i=0; i<bBndsVect.size(); i++){
           // Bins are numbered from 1 by position, not by the bin number stored in the bound.
           bin = String.valueOf(i+1);
           prefix = null; sufix = null;
           viewDef2.append("WHEN " );
           DiscretizeDataSource.BinBound bnd = (DiscretizeDataSource.BinBound)(bBndsVect.elementAt(i));   
           if (i ==0){     
              prefix = " < ";
              //SQLFormat is a must for 0-1 cases
              sufix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
              viewDef2.append(valCol + prefix+sufix + " THEN " + bin);
              viewDef2.append("\n");
              sufix = DM4JNumericFormat.format(bnd.m_upperBound);
              mapCategorytoRange.put(DiscretizeDataSource.appendSingleQuotes(bin), prefix+sufix);
              allCategorytoRangeList.add(DiscretizeDataSource.appendSingleQuotes(bin));
           }
           else if (i ==bBndsVect.size()-1){
              prefix = " >= ";
              sufix = DM4JNumericFormat.format(bnd.m_lowerBound);
              viewDef2.append( valCol +prefix+ DM4JNumericFormat.SQLFormat(bnd.m_lowerBound) + " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(DiscretizeDataSource.appendSingleQuotes(bin), prefix+sufix);
              allCategorytoRangeList.add(DiscretizeDataSource.appendSingleQuotes(bin));
           }   
           else {
              // Middle bins test a half-open range from the previous upper bound to this upper
              // bound. With bounds 10 and 20 and a last lower bound of 20, the value 20 fails < 20
              // here and falls into the last bin as 3.
              prefix = " >= ";                                                    
              DiscretizeDataSource.BinBound prevBnd = (DiscretizeDataSource.BinBound)bBndsVect.elementAt(i-1);
              viewDef2.append( valCol + prefix + DM4JNumericFormat.SQLFormat(prevBnd.m_upperBound) + 
                             " AND " + valCol + " < " + DM4JNumericFormat.SQLFormat(bnd.m_upperBound) + " THEN " + bin);
              viewDef2.append("\n");
              sufix = DM4JNumericFormat.format(prevBnd.m_upperBound) + " - "+ DM4JNumericFormat.format(bnd.m_upperBound);
              mapCategorytoRange.put(DiscretizeDataSource.appendSingleQuotes(bin), sufix );
              allCategorytoRangeList.add(DiscretizeDataSource.appendSingleQuotes(bin));
           }   
        }
        // Values outside every branch, nulls included, map to null.
        viewDef2.append("else null end) " + valCol);
        //Finish setting labels
        m_targetDataSource.setMapCategorytoRange(m_targetDataSource.getAttributeRow(coName), mapCategorytoRange);               
        m_targetDataSource.setAllCategorytoRangeList(m_targetDataSource.getAttributeRow(coName), allCategorytoRangeList);
    }
    
    /**
     * Quantile version with range labels: a middle bin's label and range use its own lower and
     * upper bound, not the previous bin's upper bound.
     */
    void prepareQtileDefinitionLabels(StringBuffer viewDef2, DiscretizeDataSource.BinBoundMap bBnds, String valCol, String coName) {
        String prefix = null, sufix=null;
        Hashtable mapCategorytoRange = new Hashtable();
        Vector allCategorytoRangeList = new Vector();                      
        viewDef2.append("( CASE ");
        
        Vector bBndsVect = bBnds.getBinBounds("\""+coName+"\"");            
        for (int i=0; i<bBndsVect.size(); i++){       
           prefix = null; sufix = null;
           viewDef2.append("WHEN " );
           DiscretizeDataSource.BinBound bnd = (DiscretizeDataSource.BinBound)(bBndsVect.elementAt(i));        
           if (i ==0){   
              prefix = " < ";
              sufix = DM4JNumericFormat.format(bnd.m_upperBound);
              String bin = DiscretizeDataSource.appendSingleQuotes(prefix+sufix);
              sufix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
              sufix = prefix+sufix; 
              viewDef2.append(valCol + sufix + " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(bin, prefix + DM4JNumericFormat.format(bnd.m_upperBound));
              allCategorytoRangeList.add(bin); 
           }
           else if (i ==bBndsVect.size()-1){
              prefix = " >= ";
              sufix = DM4JNumericFormat.format(bnd.m_lowerBound);
              String bin = DiscretizeDataSource.appendSingleQuotes(prefix+sufix);                           
              sufix = DM4JNumericFormat.SQLFormat(bnd.m_lowerBound);
              sufix = prefix+sufix; 
              viewDef2.append(valCol + sufix + " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(bin, prefix + DM4JNumericFormat.format(bnd.m_lowerBound));
              allCategorytoRangeList.add(bin); 
           }   
           else {
              // Middle branches test only <= the upper bound, relying on the first-match order of
              // CASE for the lower side.
              prefix = " <= ";                 
              sufix = DM4JNumericFormat.format(bnd.m_lowerBound) + " - "+ DM4JNumericFormat.format(bnd.m_upperBound);                                                 
              String bin = DiscretizeDataSource.appendSingleQuotes(sufix);
              sufix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
              sufix = prefix+sufix; 
              viewDef2.append( valCol + sufix + " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(bin, DM4JNumericFormat.format(bnd.m_lowerBound) + " - "+ DM4JNumericFormat.format(bnd.m_upperBound));                  
              allCategorytoRangeList.add(bin); 
           }   
        }
        // Row metadata for the labels is stored by attribute row just as for equal-width labels.
        viewDef2.append("else null end) " + valCol);
        //Finish setting labels
        m_targetDataSource.setMapCategorytoRange(m_targetDataSource.getAttributeRow(coName), mapCategorytoRange);               
        m_targetDataSource.setAllCategorytoRangeList(m_targetDataSource.getAttributeRow(coName), allCategorytoRangeList);       
    }
    
        /**
     * Quantile binning
     * 
     * @param viewDef2 (in) SQL buffer to be populated
     * @param bBnds (in) Bin bound definitions 
     * @param valCol (in) Clause referring to the source of the data
     * @param coName (in) Column name
     */
    protected void prepareQtileDefinition(StringBuffer viewDef2, DiscretizeDataSource.BinBoundMap bBnds, String valCol, String coName) {
          // Quantile bins mapped to 1-based bin numbers, with the map keyed by the quoted bin
          // number and the range text as value.
          String prefix = null, sufix=null, bin=null;
          Hashtable mapCategorytoRange = new Hashtable();
          Vector allCategorytoRangeList = new Vector();                
          viewDef2.append("( CASE ");

         Vector bBndsVect = bBnds.getBinBounds("\""+coName+"\"");           
         for (int i=0; i<bBndsVect.size(); i++){    
            bin = String.valueOf(i+1);
            prefix = null; sufix = null;
            viewDef2.append("WHEN " );
            DiscretizeDataSource.BinBound bnd = (DiscretizeDataSource.BinBound)(bBndsVect.elementAt(i));              
           if (i ==0){                                             
               prefix = " < ";
               sufix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
               viewDef2.append( valCol +prefix+ sufix + " THEN " + bin);
               viewDef2.append("\n");
               sufix = DM4JNumericFormat.format(bnd.m_upperBound);
               mapCategorytoRange.put(DiscretizeDataSource.appendSingleQuotes(bin), prefix+sufix);
               allCategorytoRangeList.add(DiscretizeDataSource.appendSingleQuotes(bin));
            }
            else if (i ==bBndsVect.size()-1){
               prefix = " >= ";                
               sufix = DM4JNumericFormat.SQLFormat(bnd.m_lowerBound);
               viewDef2.append( valCol + prefix + sufix+ " THEN " + bin);
               viewDef2.append("\n");
               sufix = DM4JNumericFormat.format(bnd.m_lowerBound);
               mapCategorytoRange.put(DiscretizeDataSource.appendSingleQuotes(bin), prefix+sufix);
               allCategorytoRangeList.add(DiscretizeDataSource.appendSingleQuotes(bin));                          
            }   
            else {
               // A middle branch matches values up to and including its upper bound; lower values
               // were claimed by earlier branches.
               prefix = " <= ";
               sufix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);                                                     
               viewDef2.append( valCol + prefix+sufix + " THEN " + bin);
               viewDef2.append("\n");
               sufix = DM4JNumericFormat.format(bnd.m_lowerBound) + " - "+DM4JNumericFormat.format(bnd.m_upperBound);
               mapCategorytoRange.put(DiscretizeDataSource.appendSingleQuotes(bin), sufix);
               allCategorytoRangeList.add(DiscretizeDataSource.appendSingleQuotes(bin));                            
           }   
        }
        // There is no ELSE here; a SQL CASE with no match returns null, so unmatched values still
        // map to null.
        viewDef2.append(" end) " + valCol);
        //Finish setting labels
        m_targetDataSource.setMapCategorytoRange(m_targetDataSource.getAttributeRow(coName), mapCategorytoRange);               
        m_targetDataSource.setAllCategorytoRangeList(m_targetDataSource.getAttributeRow(coName), allCategorytoRangeList);
    }
    /**        
     * Calls a set of helper methods to collect stats and then store them in the
     * additional data source for categorical columns
     */
  void createDataFrom2DSource() throws Exception { 
    // Builds rows for categorical attributes in the additional source; without one nothing is done
    // and no connection is opened.
    Connection dbConn = null;
    CategoricDiscretizeDataSource additionalCDSPlugIn = (CategoricDiscretizeDataSource)m_targetDataSource.m_additionalSource;
    if (additionalCDSPlugIn == null) return;          
    try
    {
        //create connection
        dbConn = DM4JConnectionManager.getDbConnection();
        // The column list goes into the additional source, not into the numerical target.
        if (m_collectColumnNames)             
             additionalCDSPlugIn.m_tableColumns = this.m_lds.getAllAttributes();
      
        int rowNumber = 0;            
        Vector attributes = m_lds.getAllAttributes();
        Vector catColNames = new Vector();
        Hashtable catColInd = new Hashtable();
        Vector catCompColNames = new Vector();
        Hashtable catCompColInd = new Hashtable();
      
      //Identify categorical columns by AttributeType and fill some arrays        
        for (int i = 0; i < attributes.size(); i++){
          String colName = (String) attributes.elementAt(i);  
          // Role columns are skipped and only attributes whose mining type maps to the categorical
          // AttributeType get rows, numbered from 0 in attribute order.
          if (null != m_excludedAttributes.get(colName)) continue;          
          String miningType = m_lds.getMiningType(colName);        
          AttributeType aType = m_targetDataSource.getAttributeType(miningType);        
          if (aType == null)
             continue;
          if (false == aType.equals(AttributeType.categorical)) continue;
             // Rows are numbered separately from the numerical pass; each source has its own row
             // index space.
             rowNumber++;
          additionalCDSPlugIn.addRows(rowNumber -1, 1);
          // Now fill in taining grid
          additionalCDSPlugIn.setAttributeName(rowNumber -1, colName);
          additionalCDSPlugIn.setMiningType(rowNumber -1, 
             m_lds.getMiningType(colName));
          additionalCDSPlugIn.setDataType(rowNumber-1, 
             m_lds.getDataType(colName)); 
          additionalCDSPlugIn.setBinTypeNONE(rowNumber-1);         

          additionalCDSPlugIn.setNumberOfBins(rowNumber-1);
          additionalCDSPlugIn.setViewDefinition(rowNumber-1, null);
          additionalCDSPlugIn.setDisplayNames(rowNumber-1, null);
          // Bin bounds start null; getTopNStats fills them later.
          additionalCDSPlugIn.setBinBounds(rowNumber-1, null);
         
          String complexColumnName = m_lds.getComplexAttributeInfo(colName);            
          additionalCDSPlugIn.setComplexAttribute(rowNumber-1, complexColumnName );
          if (complexColumnName == null){
            catColNames.add(colName);
            catColInd.put(colName, new Integer(rowNumber-1));
          }
          else{
            catCompColNames.add(colName);
            catCompColInd.put(colName, new Integer(rowNumber-1));
          }                           
        } 
        // Plain categorical columns go to the additional source's own query, complex ones to
        // addComplexStatsCat, mirroring the numerical pass.
        additionalCDSPlugIn.addCategoricStats2D(dbConn,catColNames, catColInd, null);     
        addComplexStatsCat(dbConn, catCompColNames, catCompColInd);
        
        //cleanup intermediates
        catColInd.clear();
        catColNames.clear();
        catCompColNames.clear();
        catCompColInd.clear();
    }
    catch (Exception e){
        if (DiscretizeDataSource.isDebug())
            e.printStackTrace(); 
    }finally{
        if (dbConn!=null){
           try{dbConn.close();} catch (Exception ex){}          
        }
    }
  } 
  
  /**
     * Collects aggregated stats for 'derived' attributes (default treatment).    
   * These are 'complex' attributes in general caee.
   * 
     * @param dbConn Db connection
   * @param colNames Names of categorical columns
   * @param colInd Hashtable with the map 'colName'->'index'
   */
  void addComplexStatsCat(Connection dbConn, Vector colNames, Hashtable colInd) {
        if ( colNames == null || true == colNames.isEmpty())
            return;
      // The additional source is used without a null check, so callers must ensure it exists;
      // createDataFrom2DSource checks this first.
      CategoricDiscretizeDataSource additionalCDSPlugIn = (CategoricDiscretizeDataSource)m_targetDataSource.m_additionalSource;
        for (int i=0; i<colNames.size(); i++){
            StringBuffer stats = new StringBuffer("SELECT /*+ parallel (t1) */");            
            String colName = (String)colNames.elementAt(i);            
            String txColumnName = m_lds.getComplexAttributeInfo(colName);
            TXColumn tx  = additionalCDSPlugIn.getSampledInternallySampledCDS().getTXColumn(txColumnName);
            if (tx == null)
                continue;

            // STATS_SQL_CAT is filled with the quoted TX value column, and the TX data location is
            // wrapped as the inline view t1 named in the parallel hint.
            stats.append(MessageFormat.format(STATS_SQL_CAT,new String[] {"\""+ tx.getValueColumn() + "\"", 
            String.valueOf(i)}));
            stats.append(MessageFormat.format(" from (({0}) t1)", new String[] {tx.getDataLocation()}));            
            Statement stmt = null;
            ResultSet rs = null;

            try
            {
              stmt = dbConn.createStatement();
              rs = stmt.executeQuery(stats.toString());
              if (rs.next()) {
                 //Client data structure. 
                 Integer rowIndex = (Integer)colInd.get(colName);                  
                // Names absent from the index map are skipped; finally still closes the result
                // set.
                if (rowIndex  ==null)
                     continue;
                // formal N() query
                 int nonNulls = rs.getInt("N");                 
                 additionalCDSPlugIn.setData(CategoricDiscretizeDataSource.COLUMN_NAMES.TOTAL, rowIndex, new Integer(nonNulls));
                
                 int distinct = rs.getInt("D");
                 additionalCDSPlugIn.setData(CategoricDiscretizeDataSource.COLUMN_NAMES.DISTINCT, rowIndex, new Integer(distinct));
                 String mode = rs.getString("S");
                 additionalCDSPlugIn.setData(CategoricDiscretizeDataSource.COLUMN_NAMES.MODE, rowIndex, mode);
                 
                 //Missing percent get from the whole number of records
                 int total = rs.getInt("T");
                 // Missing percent is (T - N) / T times 100: T = 80 and N = 60 give 25.0. With T =
                 // 0 the double division gives NaN.
                 double missing = (double)(total - nonNulls)/total;//NAN
                 missing = 100*missing;
                 additionalCDSPlugIn.setData(CategoricDiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT, rowIndex,new Double(missing)); 
                 // As in the numerical case, complex categorical attributes are always marked
                 // sparse.
                 additionalCDSPlugIn.setData(CategoricDiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG, rowIndex,
                        new Boolean(true));
                 
                 
                 }
              } catch (Exception e){
                if (DiscretizeDataSource.isDebug())
                    e.printStackTrace(); 
            }finally{
                if (rs!=null){
                   try{rs.close(); stmt.close();} catch (Exception ex){              
                       ex.printStackTrace();
                }
                }
            }                                
        }
    }
/**       
     * Performs preparation for top-N treatment.                        
     * 
     * @param dbConn (in) Connection object
     * @param catColNames (in) Names of categorical columns
     * @param colIndHash (in) Hashtable with the map 'colName'->'index'
     * @param intermedInputTable (in) Source of the data, resolved from the sampled source when null
     */
    void getTopNStats(Connection dbConn, Vector catColNames, Hashtable colIndHash, String intermedInputTable ) { 
        if ( catColNames == null || true == catColNames.isEmpty())
            return;                                       
         CategoricDiscretizeDataSource additionalCDSPlugIn = (CategoricDiscretizeDataSource)m_targetDataSource.m_additionalSource;
         if (additionalCDSPlugIn == null) return;
        // When no table is given and the additional source has m_lds, the stored sampling SQL is
        // used with <case_count> replaced by the known case count; otherwise the sampled data
        // location is used.
        if (intermedInputTable == null)  {
                //resolve case count (will be put in clause)
                 if (additionalCDSPlugIn.m_lds != null){
                     int caseLength = additionalCDSPlugIn.m_lds.getCaseCount();
                     String oriTable = additionalCDSPlugIn.getSampledInternallySampledCDS().getSampledCaseTable();             
                     intermedInputTable=DM4JStringUtils.getReplacedString(oriTable,"<case_count>",String.valueOf(caseLength));
                 }else
                  intermedInputTable = additionalCDSPlugIn.getSampledDataLocation();    
          }          
        for (int i=0; i<catColNames.size(); i++){
            String colName = (String)catColNames.elementAt(i);            
            Integer rowNumber = (Integer)colIndHash.get(colName);
            if (rowNumber == null)
                continue;            
            // Columns without a row or a bin count are skipped; the bin count sets how many top
            // values are kept.
            Integer nob = additionalCDSPlugIn.getNumberOfBins(rowNumber);
            if (nob == null)
               continue;           
            Statement stmt = null;
            ResultSet rs = null;
            Vector catRanges = new Vector();            
            String txColumnName = m_lds.getComplexAttributeInfo(colName);  
           try{            
             String colName2 = null;
             String sourceTable = intermedInputTable;
             // Plain columns are read as quoted names from the intermediate table; complex columns
             // switch to their TX value column and TX data location.
             if (txColumnName == null){
                String originalColName = colName;                    
                colName2 = "\""+originalColName+"\"";                
             }//ELSE txColumnName makes sense   
             else{
              String valCol =  additionalCDSPlugIn.getSampledInternallySampledCDS().getValueColumn(txColumnName);                      
              String intermedTable = additionalCDSPlugIn.getSampledInternallySampledCDS().getTXColumn(txColumnName).getDataLocation(); 
              colName2 = "\""+valCol+"\"";
              sourceTable = intermedTable;
             }                  
             // Null is excluded, values are ranked by count and ties by value descending, and the
             // first nob rows are kept. With counts A:50, B:50, C:20, D:10 and nob 3 the result is
             // B, A, C.
             String sqlText = MessageFormat.format(
             "SELECT * FROM (SELECT {0} FROM {1} GROUP BY {0} HAVING {0} IS NOT NULL ORDER BY COUNT(*) DESC, {0} DESC) WHERE rownum <= {2}", 
                    new Object[]{colName2,sourceTable, String.valueOf(nob)});                  
            stmt = dbConn.createStatement();
            rs = stmt.executeQuery(sqlText);
            //Collect pairs
            for (int i2=0; rs.next(); i2++){
               Vector valueEntry  = new Vector();               
               String catValue = rs.getString(1);//name is stripped by 'view'                              
               //escape single quote sign
               String binRange;
               // Single quotes are doubled so the value can be placed in a SQL literal; if
               // escaping fails the raw value is used.
               try{
                  binRange = TransformsDirector.getReplacedString(catValue,"\'","\'\'");
               }catch(Exception E){
                   binRange = catValue;
               }
               valueEntry.add(binRange);               
               // Each kept value becomes a category bin whose label and only member are the
               // escaped value.
               CategoricBin cBin = new CategoricBin(binRange,valueEntry );
               catRanges.add(cBin);
            }            
           //The same 'Top-N' treatment for simple and complex attributes
           additionalCDSPlugIn.setBinBounds(rowNumber, catRanges);         
        }catch (Exception e){
            if (DiscretizeDataSource.isDebug())
              e.printStackTrace(); 
        }finally{
            // The statement is closed only through this guarded path together with the result set.
            if (rs!=null){
              try{rs.close(); stmt.close();} catch (Exception ex){    
                  ex.printStackTrace();
                }
            }
        } 
       }
    }
    
       /**       
     * Performs snimple aggregation for top-N treatment for complex attributes.         
     */
    
    void getTopNStats(Connection dbConn, int rowNumber, int topN){    
        
        // Single-row form for complex attributes: topN is given directly instead of being read
        // from the row's bin count, and values come from the row's TX column.
        CategoricDiscretizeDataSource additionalCDSPlugIn = (CategoricDiscretizeDataSource)m_targetDataSource.m_additionalSource;
        if (additionalCDSPlugIn == null) return;
        String complexColumnName = additionalCDSPlugIn.getComplexAttribute(rowNumber);  
        TXColumn tx  = additionalCDSPlugIn.getSampledInternallySampledCDS().getTXColumn(complexColumnName);
        String nOfBins = String.valueOf(topN);                
        String origColumnName = additionalCDSPlugIn.getAttributeName(rowNumber);  
        Statement stmt = null;
        ResultSet rs = null;
        Vector catRanges = new Vector();
        try{
            // Same ranking query as the multi-column form: nulls dropped, most frequent first,
            // ties by value descending, limited to topN rows.
            String sqlText = MessageFormat.format(
            "SELECT * FROM (SELECT {0} FROM {1} GROUP BY {0} HAVING {0} IS NOT NULL ORDER BY COUNT(*) DESC, {0} DESC) WHERE rownum <= {2}", new Object[]{"\""+ tx.getValueColumn()+"\"", tx.getDataLocation(), nOfBins});                  
            stmt = dbConn.createStatement();
            rs = stmt.executeQuery(sqlText);                
            //Collect values
            for (int i=0; rs.next(); i++){
               Vector valueEntry  = new Vector();               
               String catValue = rs.getString(1);//name is stripped by 'view'                
               //escape single quote sign
               String binRange;
               try{
                  binRange = TransformsDirector.getReplacedString(catValue,"\'","\'\'");
               }catch(Exception E){
                   binRange = catValue;
               }
               valueEntry.add(binRange);                
               CategoricBin cBin = new CategoricBin(binRange,valueEntry );
               catRanges.add(cBin);
            }
            // The bins replace any earlier bounds of the row; on failure the bounds are left as
            // they were.
            additionalCDSPlugIn.setBinBounds(rowNumber, catRanges);         
        }catch (Exception e){
            if (DiscretizeDataSource.isDebug())
              e.printStackTrace(); 
        }finally{
            if (rs!=null){
              try{rs.close(); stmt.close();} catch (Exception ex){    
                  ex.printStackTrace();
                }
            }
        }            

    }
    /**
    * Collects actual frequency for every attribute after reading bins
    */
    int []getCategoricAttributeFrequency(Connection dbConn, int rowNumber ){            
                    
        CategoricDiscretizeDataSource additionalCDSPlugIn = (CategoricDiscretizeDataSource)m_targetDataSource.m_additionalSource;
        if (additionalCDSPlugIn == null) return null;
        String complexColumnName = additionalCDSPlugIn.getComplexAttribute(rowNumber); 
        // Counts every value of the TX column, null included, grouped by value and ordered by
        // frequency descending.
        String[] sqlTemplate = new String[] {"select {0} DISPLAY_NAME, count(*) FREQUENCY ", "from {1} group by {0} order by FREQUENCY desc"};        
        
            TXColumn tx  = additionalCDSPlugIn.getSampledInternallySampledCDS().getTXColumn(complexColumnName);
            StringBuffer sql = new StringBuffer();
            String colName = "\""+tx.getValueColumn()+ "\"";            
            //Build sql text.
            for (int i=0; i<sqlTemplate.length; i++){
                sql.append(MessageFormat.format(sqlTemplate[i], new Object[]{colName, tx.getDataLocation()}));
            }
            Hashtable catRanges = new Hashtable();
            Vector oRanges = null;              
            Vector binBounds = additionalCDSPlugIn.getBinBounds(rowNumber);            
            // Bin bounds must already be set for this row, usually by getTopNStats; the frequency
            // array has one slot per bin plus a final slot for all other values.
            int nOfBins = binBounds.size();
            int[] freqs = new int[nOfBins+1];            
           PreparedStatement pstmt = null;           
           try{      
                        
                pstmt = dbConn.prepareStatement(sql.toString());
                ResultSet rs = pstmt.executeQuery();                                 
                // A null value is renamed to the HISTOGRAM_NULL_VALUE UI text before matching, so
                // it falls into a bin only if a bin holds that text.
                while (rs.next()) {            
             // DISPLAY_NAME   FREQUENCY
                   String displayName = rs.getString("DISPLAY_NAME");
                   //pick up category label for the value
                   if (displayName==null)
                     displayName = ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE");
                   int freq = rs.getInt("FREQUENCY");
                    int j;                    
                    boolean found = false;        
                    // Each value is added to the first bin containing it. Bins [A, B] with counts
                    // A:5, B:3, C:2 and null:1 give frequencies [5, 3, 3].
                    for (j=0; j<nOfBins; j++){
                        CategoricBin cBin = (CategoricBin)binBounds.elementAt(j);
                        //Basic category description
                        for (int i=0; i<cBin.values.size(); i++){
                            //If any not null mach bin 
                            if ( 0 == displayName.compareTo((String)cBin.values.elementAt(i))){
                                found = true;
                            }
                        }
                        if (found == true ){                            
                            freqs[j]+=freq;
                            break;
                        }
                    }
                    // Values missing from every top-N bin are summed into the final slot.
                    if (found == false){
                        //not in the list of best 'n' values. Move towards tail
                        freqs[nOfBins]+=freq;
                    }                   
            }
            // Display names map bin index to its CategoricBin, and index nOfBins maps to an Other
            // bin holding the values getOther reports as outside the top N.
            for (int i=0; i<nOfBins; i++){
                CategoricBin cBin = (CategoricBin)binBounds.elementAt(i);
                //Rebind original labels to attaribute                                    
                catRanges.put(new Integer(i),cBin);
            }            
            //Form category label for tail                
            String other = ResourceUtilities.getUILabel("HISTOGRAM_OTHER");
                //Store detected values constituting 'tail'
            oRanges = additionalCDSPlugIn.getOther(binBounds, rowNumber);            
            catRanges.put(new Integer(nOfBins), new CategoricBin(other,oRanges));
        }catch (Exception e){
            if (DiscretizeDataSource.isDebug())
              e.printStackTrace(); 
            // On failure the display map is cleared, so the method returns null and leaves display
            // names, bin count and bin type unchanged.
            catRanges.clear();
        }finally{
            try{pstmt.close();}catch (Exception ex){}          
        }
        
        // On success the row gets display names and its bin count and bin type are set to the
        // number of top-N bins, excluding the Other slot.
        if (catRanges.isEmpty()) return null;
            additionalCDSPlugIn.setDisplayNames(rowNumber, catRanges);
            additionalCDSPlugIn.setNumberOfBins(rowNumber, nOfBins);
            String binTypeStr = additionalCDSPlugIn.getBinType(rowNumber);
            additionalCDSPlugIn.setBinType(rowNumber, binTypeStr, nOfBins);
        return freqs;
    }
    /*
    * A tool aimed at fast detection of existing levels.
    */
    Vector get2DDistinctValues(Connection dbConn, String colName) {        
        
        // Returns null only when there is no additional source; otherwise the values come from the
        // attribute's TX column in the internally sampled structure.
        CategoricDiscretizeDataSource additionalCDSPlugIn = (CategoricDiscretizeDataSource)m_targetDataSource.m_additionalSource;
        if (additionalCDSPlugIn == null) return null;
        String complexColumnName = m_lds.getComplexAttributeInfo(colName);
         TXColumn tx  = additionalCDSPlugIn.getSampledInternallySampledCDS().getTXColumn(complexColumnName);
         StringBuffer sql = new StringBuffer();
         String colNameX = "\""+tx.getValueColumn()+ "\"";            
        
          // Only non-null values are listed, each once, in no particular order.
          sql.append(MessageFormat.format("select distinct {0} from {1} where {0} is not null", new Object[]{colNameX, tx.getDataLocation()}));          
          
         Statement stmt = null;
         ResultSet rs = null;
         Vector distinctValues = new Vector();
         
         try{                  
             stmt = dbConn.createStatement();
             rs = stmt.executeQuery(sql.toString());
             while (rs.next()){
                 String cat = rs.getString(1);
                 distinctValues.add(cat);
             }
        }catch (Exception e){
            if (DiscretizeDataSource.isDebug())
              e.printStackTrace(); 
        }finally{
            if (rs!=null){
              try{rs.close(); stmt.close();} catch (Exception ex){}
            }
         }
     
            // After a failed query the vector holds whatever was read before the error, possibly
            // nothing.
            return distinctValues;
                    
    }
}
