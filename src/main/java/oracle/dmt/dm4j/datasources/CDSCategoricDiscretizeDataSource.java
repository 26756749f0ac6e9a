package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.data.AttributeType;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.odm.binning.CategoricBin;

/**
 * Represents output node data source holds categorical discretization sattistics
 * for 2d categorical data, processed for a CDS with multiple metrics and/or
 * parent tables.
 * 
 */
public class CDSCategoricDiscretizeDataSource extends CategoricDiscretizeDataSource {

  
  /**
   * Constructor
   * @param conn connection
   * @throws Exception database access exceptions
   */
  public CDSCategoricDiscretizeDataSource(Connection conn) throws Exception {
    super(conn);
    setLabels(false);
  }

  /**
   * Constructor
   * @param conn database connection
   * @param autoRun auto define/execute indicator
   * @throws Exception database access exceptions
   */
  public CDSCategoricDiscretizeDataSource(Connection conn, boolean autoRun) throws Exception {
    super(conn);
    m_bAutoRun = autoRun;
    setLabels(false);
  }

  /**
   * Check if labels used
   * @return labels boolean
   */
  public boolean isLabels() {
    // Always reports labels in use, whatever setLabels(false) in the constructors recorded.
    return true;
  }

  /**
   * Create supporting data elements from sampled data
   * @throws Exception database access exceptions
   */
  protected void createDataFrom2DSource() throws Exception {
    // Delegates to the parent source's helper, so m_parentSource must be set before this is
    // called.
    m_parentSource.m_helper.createDataFrom2DSource();
  }


  /** 
   * Augments supplied categorical data source with complex data statistics
   * @param con database connection
   * @param attributeTypeNames table columns names (with indices as elements)
   * @param lds default logical data
   * @throws Exception database access exceptions
   */
  public void augmentDataSource(Connection con, Hashtable attributeTypeNames, DiscretizationLDSDataSource lds) throws Exception {
    m_lds =  lds;
    try {
      // New rows are appended after the existing ones, so every row index below is nrows-1 after
      // the increment.
      int nrows = getRowCount();
      Enumeration attnames = attributeTypeNames.keys();
      Vector categoric2dAtts = new Vector();
      Hashtable categoric2dAttsNameRows = new Hashtable();
      Vector nestedAtts = new Vector();
      Hashtable nestedattsNameRows = new Hashtable();
      
      // separate complex attributes
      while (attnames.hasMoreElements()) {
        String attname = (String) attnames.nextElement();
        String fieldname = (String) attributeTypeNames.get(attname);
        // only attributes that are categorical are added here
        AttributeType itemType = (AttributeType) m_AttributeType.get(fieldname);
        // if categoric -- fix attributes here
        // and save then for further processing
        if (itemType  != null && (true == itemType.equals(AttributeType.categorical))) {
          // Grow the count first and then add exactly one row at the new last index; for example,
          // with 5 rows the new attribute goes into row 5 and nrows becomes 6.
          nrows++;
          addRows(nrows-1,1);
          setAttributeName(nrows-1, attname);
          setMiningType(nrows-1, m_lds.getMiningType(attname));
          setDataType(nrows-1, m_lds.getDataType(attname));
          // A new row starts with no binning, view, display names or bounds; statistics are filled
          // in later by the two passes below.
          setBinTypeNONE(nrows-1);
          setNumberOfBins(nrows-1);
          setViewDefinition(nrows-1, null);
          setDisplayNames(nrows-1, null);
          setBinBounds(nrows-1, null);

          String complexAttInfo = m_lds.getComplexAttributeInfo(attname);
          setComplexAttribute(nrows-1, complexAttInfo);
          // A null complex-attribute info marks a plain 2D categorical; anything else is nested
          // and is handled by the parent source.
          if (complexAttInfo == null)  {
            categoric2dAtts.add(attname);
            categoric2dAttsNameRows.put(attname, new Integer(nrows-1));
          } else {
            nestedAtts.add(attname);
            nestedattsNameRows.put(attname, new Integer(nrows-1));
          }
        }
      }
      // The 2D pass runs before the complex pass; each pass receives only its own names and row
      // indices.
      addCategoricStats2D(con, categoric2dAtts, categoric2dAttsNameRows, null);
      addComplexStats(con, nestedAtts, nestedattsNameRows);

      // cleanup
      categoric2dAttsNameRows.clear();
      categoric2dAtts.clear();
      nestedAtts.clear();
      nestedattsNameRows.clear();
    }
    catch (Exception e) {
      if (isDebug()) {
        e.printStackTrace();
      }
      // The exception is rethrown after optional tracing, so callers still see the failure.
      throw e;
    }
  }

  /** 
   * Add all complex attributes statistics (binnings etc)
   * 
   * @param con connection
   * @param complexAtts list of complex attribute names
   * @param attmap attribute map to be used
   */
  protected void addComplexStats( Connection con, Vector complexAtts, Hashtable attmap) {
      // Without a parent source, complex attributes silently get no statistics.
      if (m_parentSource != null) {
        m_parentSource.m_helper.addComplexStatsCat( con, complexAtts, attmap);
      }
  }

  /** 
   * Get sampling view definition
   * @return sampling view definition
   */
  public String getSamplingViewDefinition() {
    // Null when there is no internally sampled structure; otherwise the view is that structure's
    // case table.
    if (getSampledInternallySampledCDS() == null)
      return null;
    // Flat view data source
    return getSampledInternallySampledCDS().getCaseTable();
  }

  /**
   * Get TopN statistics for all attributes
   * @param con connection
   * @param al attribute list
   * @param attmap attribute indices map
   * @param dataLocation data location
   */
  public void getTopNStats(Connection con, Vector al, Hashtable attmap, String dataLocation) { 
    if (m_parentSource != null) {
       m_parentSource.m_helper.getTopNStats(con, al, attmap, dataLocation);
     }
  }

  /**
   * Process text transacional data
   * @param alStr column name to select
   * @param attname transaction column name
   * @throws Exception database access exceptions
   */
  void processTextTxSource(String alStr, String attname) throws Exception  {
    TXColumn inTxColumn = getSampledInputCDS().getTXColumn(attname);
    // The view is built only when the column exists in both the sampled input and output
    // structures; otherwise nothing is done.
    if (inTxColumn == null) return;

    TXColumn outTxColumn = getSampledOutputCDS().getTXColumn(attname);
    if (outTxColumn == null) return;
    String idColumn = inTxColumn.getNameColumn();
    String sCaseID = inTxColumn.getTxColumnCaseId();
    StringBuffer caseQuery = new StringBuffer("CREATE VIEW " +  outTxColumn.getDataLocation() +" AS SELECT ");
    // The name column is optional; when present it is double quoted unless already quoted and is
    // followed by a comma.
    caseQuery.append( (idColumn == null) ? "" :
                      ( DM4JStringUtils.isDoubleQuotedString(idColumn) ? idColumn : DM4JStringUtils.addDoubleQuotes(idColumn)) + ",");
    caseQuery.append( (DM4JStringUtils.isDoubleQuotedString(sCaseID) ? sCaseID : DM4JStringUtils.addDoubleQuotes(sCaseID)) + ",");

    caseQuery.append( "\n");
    // The selected column is always wrapped in double quotes, so alStr must arrive without them.
    caseQuery.append( "\"" + alStr + "\"");
    caseQuery.append( "\n");

    caseQuery.append( " FROM " + inTxColumn.getDataLocation());
    // The statement is stored on the output column, not executed here.
    outTxColumn.setSqlQuery( caseQuery);
  }

  /**
   * Process transaction data for categorical attribute
   * @param attname attribute name
   * @param attnameSpaceSeparated attribute name
   * @param idColumn transaction column name
   * @param bins categorical bins
   */
  protected void processCatTxSource( String attname, String attnameSpaceSeparated, String idColumn, Vector bins) { 
    int attIdx = getAttributeRow(attname);
    // Returns without effect when the attribute has no row in this source.
    if (attIdx == -1) return;
    TXColumn inTxColumn = getSampledInputCDS().getTXColumn(idColumn);
    if (inTxColumn == null) return;

    TXColumn outTxColumn = getSampledOutputCDS().getTXColumn(idColumn);
    if (outTxColumn == null) return;
    String nameColumn = inTxColumn.getNameColumn();
    String sCaseID = inTxColumn.getTxColumnCaseId();
    StringBuffer caseQuery = new StringBuffer("CREATE VIEW " +  outTxColumn.getDataLocation() +" AS SELECT ");
    caseQuery.append( (DM4JStringUtils.isDoubleQuotedString(nameColumn) ? nameColumn : DM4JStringUtils.addDoubleQuotes(nameColumn)) + ",");
    caseQuery.append( (DM4JStringUtils.isDoubleQuotedString(sCaseID) ? sCaseID : DM4JStringUtils.addDoubleQuotes(sCaseID)) + ",");

    caseQuery.append( "\n");
    String stringAtt = "\"" + attnameSpaceSeparated + "\"";
    // With no bins the raw column is selected; otherwise a DECODE maps each bin value to its bin
    // category.
    if (null == bins) {
      caseQuery.append( stringAtt);
    } else {
      caseQuery.append( " DECODE (" + stringAtt);
      caseQuery.append( "\n");
      // map every bin value to its category
      for (int i = 0; i < bins.size(); i++) {
        CategoricBin bin = (CategoricBin) bins.elementAt(i);
        for (int j = 0; j < bin.values.size(); j++) {    
          caseQuery.append( "," );
          // Each value and category is placed in single quotes as it stands, so a quote inside a
          // value changes the SQL.
          caseQuery.append( "'"+(String) bin.values.elementAt(j)+"'");
          caseQuery.append( "," );

          caseQuery.append( "'"+bin.category+"'");
          caseQuery.append( "\n");
        }
      }
      // NULL stays NULL, every unmatched value maps to the localized "other" label, and the result
      // is aliased back to the quoted attribute name.
      caseQuery.append( "," + "NULL" + "," + "NULL" + ",'"+ResourceUtilities.getUILabel("HISTOGRAM_OTHER")+"'" + ")" + stringAtt);
    }
    caseQuery.append( "\n");

    caseQuery.append( " FROM " + inTxColumn.getDataLocation());
    // The same buffer is shared by the attribute row and the output column, so a later change to
    // either affects both.
    setViewDefinition( attIdx, caseQuery);
    outTxColumn.setSqlQuery( caseQuery);
  }
 
  /**
   * Implement the genrall method to return a common view definition for all items
   * 
   * @param viewName view name
   * @return Object definition
   */
  public Object getViewDefinition(String viewName) { 
    StringBuffer viewDef = null;
    try {
      // Single-metric input with no case table: return the view of the first complex attribute
      // among the table columns.
      if (getSampledInputCDS() != null && ((null == getSampledInputCDS().getCaseTable()) && (getSampledInputCDS().isSingleMetric()))) {
        int ncols = m_tableColumns.size(); 
// get the first view
        for (int i = 0; i < ncols; i++) {
          String attname = (String)m_tableColumns.elementAt(i);
          if (m_lds.getComplexAttributeInfo(attname) != null) {
            int attrow = getAttributeRow(attname); 
            int parentAttrow = m_parentSource.getAttributeRow(attname); 
            if (attrow != -1) {
              // Prefer this source's row, and fall back to the parent source's row when the
              // attribute is not held here.
              return getViewDefinition(attrow);
            } else {
              return m_parentSource.getViewDefinition(parentAttrow);
            }
          }
        }
        // Null when no table column is complex.
        return viewDef; // null
      } else {
        // Otherwise two CREATE VIEW statements are built from the shared super definition: one
        // named viewName over the original data location, one over the quoted case schema.table of
        // the original output, reading from that of the original input.
        viewDef = (StringBuffer)super.getViewDefinition(null);
        StringBuffer groupViewDef = new StringBuffer("CREATE VIEW " + viewName + "\n");
        groupViewDef.append( viewDef);
        groupViewDef.append( getOriginalDataLocation());
        StringBuffer caseSqlQuery = new StringBuffer("CREATE VIEW ");
        ComplexDataStructure tempOutput = getOriginalOutputCDS();
        caseSqlQuery.append( ( DM4JStringUtils.isDoubleQuotedString(tempOutput.getCaseSchema()) ?
                             tempOutput.getCaseSchema() : DM4JStringUtils.addDoubleQuotes(tempOutput.getCaseSchema())));
        caseSqlQuery.append( ".");
        caseSqlQuery.append( ( DM4JStringUtils.isDoubleQuotedString(tempOutput.getCaseTable()) ?
                             tempOutput.getCaseTable()  : DM4JStringUtils.addDoubleQuotes(tempOutput.getCaseTable() )));
        caseSqlQuery.append( "\n"); 
        caseSqlQuery.append( viewDef);
        ComplexDataStructure tempInput = getOriginalInputCDS();
        caseSqlQuery.append( ( DM4JStringUtils.isDoubleQuotedString(tempInput.getCaseSchema()) ?
                             tempInput.getCaseSchema() : DM4JStringUtils.addDoubleQuotes(tempInput.getCaseSchema())));
        caseSqlQuery.append( "."); 

        caseSqlQuery.append( ( DM4JStringUtils.isDoubleQuotedString(tempInput.getCaseTable()) ?
                             tempInput.getCaseTable()  : DM4JStringUtils.addDoubleQuotes( tempInput.getCaseTable() )));

        // Both statements are stored on the structures; the method then returns this source rather
        // than a definition.
        getSampledOutputCDS().setSQLCaseQuery(groupViewDef);  
        getOriginalOutputCDS().setSQLCaseQuery( caseSqlQuery);
      }
    } catch (Exception e) {
      // Any failure yields an empty buffer instead of an exception.
      return new StringBuffer();
    }
    return this;
  }
      
  /**
   * Compute statistics for supplied categorical attributes
   * @param al attribute list
   * @param attmap attribute - index map
   * @param dataLocation data location
   */
  public void addCatedoricStats(Vector al, Hashtable attmap, String dataLocation) { 
    // Nothing to do for a null or empty list.
    if (al == null || true == al.isEmpty()) {
      return;
    }
    Connection con = null;
    try {
      con = DM4JConnectionManager.getDbConnection();
      // Transactional sources use m_sDataLocation; the dataLocation argument is not used.
      if (m_isTransactional ) {
        addCategoricStatsTX(con, al, attmap, m_sDataLocation);
      } else {

        Vector categoric2dAtts = new Vector();
        Hashtable categoric2dAttsNameRows = new Hashtable();
        Vector nestedAtts = new Vector();
        Hashtable nestedattsNameRows = new Hashtable();
        
        for (int i = 0; i < al.size(); i++) {
          String attname = (String) al.elementAt(i);
          // The row may be -1 when the attribute is absent; it is stored as it is.
          int itemIdx = getAttributeRow(attname);
          if (m_lds.getComplexAttributeInfo(attname) == null ) {
            // adds any categorical covered by 2d
            categoric2dAtts.add(attname);
            categoric2dAttsNameRows.put(attname, new Integer(itemIdx));
          } else {
            // complex attributes are handled by the parent source
            nestedAtts.add(attname);
            nestedattsNameRows.put(attname, new Integer(itemIdx));
          }
        }
        addCategoricStats2D(con, categoric2dAtts, categoric2dAttsNameRows, null);
        addComplexStats(con, nestedAtts, nestedattsNameRows);

        // cleanup
        categoric2dAttsNameRows.clear();
        categoric2dAtts.clear();
        nestedAtts.clear();
        nestedattsNameRows.clear();

      }
    }
    catch (Exception e) {
      // Failures are swallowed, shown only in debug mode, so callers cannot tell whether
      // statistics were computed.
      if (isDebug()) {
        e.printStackTrace();
      }
    } 
    finally {
      // The connection is obtained here and always closed here, even on failure.
      if (con != null) {
        try {
          con.close();
        } 
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
    
  /**
   * Get statistics for supplied categorical attribute
   * @param con connection
   * @param attIdx attribute index
   * @param uniqueName unique name to build view on
   *  @param dataLocation data location
   */
  public int[] getCategoricAttributeFrequency(Connection con, int attIdx, String uniqueName, String dataLocation) {
    // Non-complex rows use the base computation; complex rows need the parent source, or else null
    // is returned.
    if (getComplexAttribute(attIdx)== null)  { 
      return super.getCategoricAttributeFrequency(con, attIdx, uniqueName, dataLocation);
    } else {
      int[] result = null;
      if (m_parentSource != null) {
        result = m_parentSource.m_helper.getCategoricAttributeFrequency(con, attIdx);
      }
      return result;
    }
  }

  /**
   * Get TopN statistics for the single attribute
   * @param con connection
   * @param attrow attribute index
   * @param topN top N
   */
  protected void getTopNStats(Connection con, int attrow, int topN) { 
    // Complex rows are delegated to the parent helper; without a parent nothing is computed.
    if (getComplexAttribute(attrow)== null)  { 
      super.getTopNStats(con, attrow,topN);
    } else {

      if (m_parentSource != null) {
        m_parentSource.m_helper.getTopNStats(con, attrow,topN);
      }
    }

  }

  /**
   * Get distinct values list for the categorical attribute
   * @param con connection
   * @param attname attribute name
   * @return distinct values list
   */
  protected Vector get2DDistinctValues(Connection con, String attname){  

    // Returns null for a complex attribute when there is no parent source.
    if (m_lds.getComplexAttributeInfo(attname)== null)  { 
      return super.get2DDistinctValues(con, attname);
    } else {
      Vector result = null;
      if (m_parentSource != null) {
        result = m_parentSource.m_helper.get2DDistinctValues(con, attname);
      }
      return result;
    }
  }

}
