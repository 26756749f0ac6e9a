/*
 * Computes outlier and discretization statistics for complex data structures, whose data comes
 * either from a case table, from transactional rows, or as single metric data. The constructor
 * reads the sampled and original structures from a CDSLDSDataSource, picks the data location and
 * result view names, and, for transactional input, creates bin tables and view definitions. Later
 * calls are routed per attribute: an attribute with no complex-attribute info goes to the
 * superclass's two-dimensional code, and one with such info goes to the CDSDataSource helper. That
 * helper is created lazily by getSampledDataLocation, which the constructor calls for case-table
 * and single metric input, and it backs createData, quantile binning and view definitions.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.odm.binning.DM4JTransformation;

public class CDSOutlierDiscretizeDataSource extends OutlierDiscretizeDataSource
{
  public CDSOutlierDiscretizeDataSource(
                  Connection conn,
                  DiscretizationLDSDataSource lds,
                  String userSchemaName,
                  String resultViewName,
                  String originalResultViewName,
                  boolean bAutoRun) throws Exception
  {

    // Runs the main constructor first, so the auto-run flag is the only extra state set here.
    this(conn, lds, userSchemaName, resultViewName, originalResultViewName);
    m_bAutoRun = bAutoRun;
  }

  public CDSOutlierDiscretizeDataSource(
                  Connection conn,
                  DiscretizationLDSDataSource lds,
                  String userSchemaName,
                  String resultViewName,
                  String originalResultViewName) throws Exception
  {

    super(conn);

    m_preferences = UserPreferences.getInstance();
    setLabels(false);

    m_lds = lds;

    // The sampled and original structures are read only from a CDSLDSDataSource, and the code
    // below dereferences the sampled structure.
    if (lds instanceof CDSLDSDataSource)
    {
      m_sampledInputCDS = ((CDSLDSDataSource)lds).getSampledDataStructure();
      m_origInputCDS = ((CDSLDSDataSource)lds).getOriginalDataStructure();
    }

    m_userSchemaName = userSchemaName;

    // A missing view name is replaced by a unique name built from RESULT_VIEW_NAME, and the view
    // is marked for removal.
    if(resultViewName == null)
    {
      m_resultViewName = ValidationUtil.createUniqueTableName(RESULT_VIEW_NAME, conn, "");
      m_bRemoveResultView = true;
    }else
      m_resultViewName = resultViewName;
    // The same applies to the original-data result view, which sets the same removal flag.
    if(originalResultViewName == null)
    {
      m_originalResultViewName = ValidationUtil.createUniqueTableName(RESULT_VIEW_NAME, conn, "");
      m_bRemoveResultView = true;
    }else
      m_originalResultViewName = originalResultViewName;

    String caseTable  = m_sampledInputCDS.getCaseTable();
    String caseSchema = m_sampledInputCDS.getCaseSchema();

    if (caseTable == null || caseTable.length() == 0)
    {
      // No case table: transactional or single metric data
      if( false == m_sampledInputCDS.isSingleMetric() )
      {
        //data is transaction
        m_sDataLocation = m_sampledInputCDS.getDataLocation();
        // Transactional input gets its own unique sampling table name, and its attribute, value
        // and case id columns are taken from the sampled structure.
        m_samplingTableName = ValidationUtil.createUniqueTableName(SAMPLING_TABLE_PREFIX, conn, "");
        m_attributeMapping = m_sampledInputCDS.getAttributeNameColumn();
        m_valueMapping = m_sampledInputCDS.getValueColumn();
        m_seqIdMapping = m_sampledInputCDS.getCaseIdColumn();
        m_isTransactional = true;

        m_numericalDiscretizationTableName =  ValidationUtil.createUniqueTableName(NUMERIC_BIN_TABLE_PREFIX, conn, "");
        m_categoricalDiscretizationTableName =  ValidationUtil.createUniqueTableName(CATEGORIC_BIN_TABLE_PREFIX, conn, "");

        // The numeric and categorical bin tables are created in the user's schema under the unique
        // names generated just above.
        DM4JTransformation.createPhysicalTables(conn, m_numericalDiscretizationTableName, m_categoricalDiscretizationTableName, m_userSchemaName);

        // A separate structure, named after the input with "_SAMPLED" appended, holds the
        // transactional column. setOutlierPercent2D later looks up complex attributes in this
        // structure.
        m_sampledInternallySampledCDS = new ComplexDataStructure( m_sampledInputCDS.getName() + "_SAMPLED", null, null, null );
        TXColumn txColumn = m_sampledInputCDS.getTXColumn();
        m_sampledInternallySampledCDS.addTxDataSource(txColumn);

        // Two view definitions for the same result view are built: one over the internally sampled
        // location and one over the full data location.
        m_txSampledViewDefinition = createTXViewDefinition(  m_sampledInternallySampledCDS.getDataLocation(), m_userSchemaName, m_resultViewName);
        m_txViewDefinition = createTXViewDefinition(  m_sDataLocation, m_userSchemaName, m_resultViewName);
      }
      else
      {
        // Single metric data with no case table only needs the helper and its sampling view, which
        // this call creates.
        getSampledDataLocation();
      }
    }
    else
    {
      // Each name is wrapped in double quotes, so schema S and table T give "S"."T". Without a
      // schema the location is just "T".
      if (caseSchema != null && caseSchema.length() != 0)
        m_sDataLocation = "\"" + caseSchema + "\".\"" + caseTable + "\"";
      else
        m_sDataLocation = "\"" + caseTable + "\"";
      getSampledDataLocation();
    }

  }


  /**
   * Delegates to the helper. The helper exists only after getSampledDataLocation has run.
   */
  protected void createData() throws Exception
  {
    m_helper.createData();
  }


  /**
   * Returns null when there is no sampled structure. Otherwise it creates the helper on first use
   * and returns that helper's sampling view definition.
   */
  public String getSampledDataLocation()
  {
    ComplexDataStructure sampledCDS = m_sampledInputCDS;
    if(sampledCDS == null)
    {
      return null;
    }

    if (null == m_helper)
    {  m_helper = new CDSDataSource(this, m_collectColumnNames); }

    return m_helper.getSamplingViewDefinition();
  }


  /**
   * For most inputs, builds CREATE VIEW statements for the sampled and original outputs, stores
   * them on the output structures, and returns this data source rather than SQL. For single metric
   * data without a case table, returns the view definition of the first complex column. Any
   * exception yields an empty buffer.
   */
  protected Object getOutlierViewDefinition2D( String dummy )
  {
    StringBuffer createViewQuery = null;

    try
    {

      // Anything but single metric data without a case table
      if( null == m_sampledInputCDS || null != m_sampledInputCDS.getCaseTable() || false == m_sampledInputCDS.isSingleMetric() )
      {
        // The superclass supplies the shared select body, which the code below prefixes with a
        // CREATE VIEW header and follows with a source table.
        createViewQuery = (StringBuffer)super.getOutlierViewDefinition2D( null );

        // The sampled view is named by the parameter and reads from the original data location.
        StringBuffer createViewQuerySampled = new StringBuffer( "CREATE VIEW " + dummy + "\n" );
        createViewQuerySampled.append(createViewQuery);
        createViewQuerySampled.append(getOriginalDataLocation());

        StringBuffer createViewQueryOriginal = new StringBuffer("CREATE VIEW ");
        ComplexDataStructure cds = getOriginalOutputCDS();
        // Schema and table names are quoted unless they are already double-quoted, so a name is
        // never wrapped in quotes twice.
        createViewQueryOriginal.append(DM4JStringUtils.isDoubleQuotedString(cds.getCaseSchema())?
                                                                            cds.getCaseSchema():DM4JStringUtils.addDoubleQuotes(cds.getCaseSchema()));
        createViewQueryOriginal.append( ".");
        createViewQueryOriginal.append(DM4JStringUtils.isDoubleQuotedString(cds.getCaseTable())?
                                                                            cds.getCaseTable():DM4JStringUtils.addDoubleQuotes(cds.getCaseTable()) );
        createViewQueryOriginal.append( "\n");
        createViewQueryOriginal.append(createViewQuery);

        //here the column name is already included in the create view statement
        cds = getOriginalInputCDS();

        createViewQueryOriginal.append( DM4JStringUtils.isDoubleQuotedString(cds.getCaseSchema())?
                                        cds.getCaseSchema():DM4JStringUtils.addDoubleQuotes(cds.getCaseSchema()));

        createViewQueryOriginal.append( "."  );
        createViewQueryOriginal.append(  DM4JStringUtils.isDoubleQuotedString(cds.getCaseTable())?
                                         cds.getCaseTable():DM4JStringUtils.addDoubleQuotes(cds.getCaseTable()));


        ComplexDataStructure outputSampledCDS = getSampledOutputCDS();
        // The statements are stored on the output structures as their SQL case queries, not
        // executed here.
        outputSampledCDS.setSQLCaseQuery(createViewQuerySampled);
        getOriginalOutputCDS().setSQLCaseQuery(createViewQueryOriginal);

        return this;

      }
      else
      {
        // Only the first column that has complex-attribute info is used. If getAttributeRow cannot
        // find it, the result stays null.
        int count = m_tableColumns.size();

        for(int i = 0; i < count; i++)
        {
          String columnName = (String)m_tableColumns.elementAt(i);
          String txColumn =  m_lds.getComplexAttributeInfo(columnName);
          if ( txColumn != null)
          {
            int row = getAttributeRow( columnName );
            if( -1 != row )
              createViewQuery = getViewDefinition(row);
            return createViewQuery;
          }
        }
      }
    }
    catch( Exception ex )
    {
      createViewQuery = new StringBuffer();
    }

    return createViewQuery;
  }

  //add the complex data statistics
  public  void addNumericStatsComplexData(Vector compl)
  {
    // A null or empty list returns before any connection is opened.
    if ((compl == null) || compl.isEmpty())
    {
      return;
    }

    Connection conn = null;

    //compose String array and att_index vector
    Vector attributes = new Vector();
    Hashtable attIndex = new Hashtable();

    Vector attributesComplex = new Vector();
    Hashtable attIndexComplex = new Hashtable();

    try
    {
      // Uses its own connection from the connection manager, which the finally block closes.
      conn = DM4JConnectionManager.getDbConnection();

      int att_index = -1;
      for (int i = 0; i < compl.size(); i++)
      {
        String thisAtt = (String) compl.elementAt(i);
        // A null complex-attribute info marks a plain column. For example, columns A (plain) and B
        // (complex) put A with its row index into the plain lists and B into the complex lists.
        String msg=m_lds.getComplexAttributeInfo(thisAtt);
        att_index = getAttributeRow(thisAtt);
        if (msg ==null)
        {
          attributes.add(thisAtt);
          attIndex.put(thisAtt, new Integer(att_index));
        }
        else
        {
          attributesComplex.add(thisAtt);
          attIndexComplex.put(thisAtt, new Integer(att_index));
        }
      }

      //workSQL==null, so use default string
      super.addNumericStats2D(conn, attributes, attIndex, null);
      // Plain columns are handled by the superclass's SQL, and complex columns by the helper. Both
      // receive the column name to row-index map.
      m_helper.addComplexStatsNum(conn, attributesComplex, attIndexComplex);

      return;
    }
    catch (Exception e)
    {
      // Failures are printed only in debug mode, and the rows for these attributes keep their
      // earlier statistics.
      if (isDebug())
      {
        e.printStackTrace();
      }
    }
    finally
    {
      attributes.clear();
      attIndex.clear();
      attributesComplex.clear();
      attIndexComplex.clear();

      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  protected void setOutlierPercent2D(Connection conn,
                                      int row,
                                      String column,
                                      double lowCutoff,
                                      double highCutoff,
                                      boolean exclude)
  {
    // Plain columns use the superclass. A complex column with no matching transactional column
    // returns without changing anything.
    String tx = m_lds.getComplexAttributeInfo(column);
    if (tx == null)
    {
      super.setOutlierPercent2D(conn, row, column, lowCutoff, highCutoff, exclude);
      return;
    }
    else
    {
      TXColumn txColumn = m_sampledInternallySampledCDS.getTXColumn(tx);
      if (txColumn == null)
      {
        return;
      }
      // Fills the template arguments: {0} is the quoted value column, {1} the data location, and
      // {2} and {3} the cutoffs formatted for SQL.
      Object[] dataObj = new Object[4];
      dataObj[0] = "\"" + txColumn.getValueColumn() + "\"";
      String schemaTable = txColumn.getDataLocation();
      dataObj[1] =   schemaTable;
      dataObj[2] = DM4JNumericFormat.SQLFormat(lowCutoff);
      dataObj[3] = DM4JNumericFormat.SQLFormat(highCutoff);

      StringBuffer statSQLBuf = new StringBuffer(STAT_SQL_OUTLIER_PERCENT_2D[0]);
      statSQLBuf.append(MessageFormat.format(STAT_SQL_OUTLIER_PERCENT_2D[1], dataObj));

      Statement stms = null;
      ResultSet rs = null;

      try
      {
        stms = conn.createStatement();
        rs = stms.executeQuery(statSQLBuf.toString());

        if (rs.next())
        {
          double mean = rs.getDouble("Average");
          double maxVal = rs.getDouble("Max");
          double minVal = rs.getDouble("Min");

          double variance = rs.getDouble("Variance");

          setAverage(row, mean);
          setMin(row, minVal);
          setMax(row, maxVal);
          // The square root of the variance, which is the standard deviation, is what gets stored
          // through setVariance.
          setVariance(row, Math.sqrt(variance));

          StringBuffer sb;
          // The label uses parentheses when values are excluded and brackets otherwise. For
          // example, cutoffs 5 and 95 with exclusion give "(5.0%,  95.0%)".
          sb = new StringBuffer((exclude ? "(" : "[") + String.valueOf(lowCutoff) + "%, ");
          sb.append(" ");
          sb.append(String.valueOf(highCutoff) + "%" + (exclude ? ")" : "]"));

          // The cutoff range is stored at the row found by column name, while the statistics above
          // use the row passed in.
          int row1 = getAttributeRow(column);
          setCutoffRange(row1, sb.toString(), minVal, maxVal, lowCutoff, highCutoff, exclude);
        }
      }
      catch (Exception e)
      {
        if (isDebug())
        {
          e.printStackTrace();
        }
      }
      finally
      {
        try
        {
          if (rs != null)
          {
            rs.close();
          }
          if (stms != null)
          {
            stms.close();
          }
        }
        catch (Exception ee)
        {
          ee.printStackTrace();
        }
      }
    }
  }

  protected void getQtileStats(Connection conn, Vector attributes, Hashtable attIndex, String dummy, int bins)
  {
    m_helper.quantileBinning2D(conn, attributes, attIndex, dummy, bins);
  }


  /**
  * Returns the value frequencies of the given attribute.
  */
  public int[] getNumericFrequency(Connection conn,   String dummy,
                                   int attributeIndex, boolean unique)
  {
    // Non-numeric attributes are counted as categories over the sampled data location. Calling
    // getSampledDataLocation also ensures the helper exists.
    if (!isNumeric(attributeIndex))
            return getCategoricAttributeFrequency(conn, attributeIndex, dummy, getSampledDataLocation());

    // The COMPLEX_ATTRIBUTE cell of the attribute's row decides the route: null goes to the
    // superclass, anything else to the helper.
    String tx = (String)getData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, attributeIndex);
    if (tx == null)
    {
      return super.getNumericFrequency(conn, dummy, attributeIndex, unique);
    }
    else
    {
      return m_helper.getNumericFrequency(conn, dummy, attributeIndex, unique);
    }
  }

  //add for composite data
  public StringBuffer getSingleNumericAttributeViewDefinition(Connection conn, int row,
                                                              boolean isUnbinned)
  {
    return m_helper.getSingleNumericAttributeViewDefinition(conn, row, isUnbinned);
  }


  protected void processNumTxSource(String att, String idCol, String valCol, Object ob, Hashtable attIndex)
          throws Exception
  {
    m_helper.processNumTxSource(att, idCol, valCol, ob, attIndex);
  }

  public void getEqualWidth2ndorderStats(Connection conn,
                                         int row,
                                         double[] ranges,
                                         String dummy,
                                         String newCols)
  {
    // Uses the same routing as getNumericFrequency, based on the COMPLEX_ATTRIBUTE cell of the
    // row.
    String tx = (String)getData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, row);
    if (tx == null)
    {
      super.getEqualWidth2ndorderStats(conn, row, ranges, dummy, newCols);
      return;
    }
    else
    {
      m_helper.getEqualWidth2ndorderStats( conn, row, ranges, dummy, newCols);
      return;
    }
  }
  }
