package oracle.dmt.dm4j.datasources;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Vector;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.odm.binning.Bin;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.DM4JTransformation;

/**
 * A NumericDataSource represents a column (attribute) that is to be discretized. It represents
 * the model in the mining function discretization UI and will hold all the information needed
 * to discretize this attribute. This model is a complex data structure in
 * that it has one row and many columns.
 *
 */
public class NumericDataSource extends SortableTwoDModel
{

  //The index where next column goes. This is used when creating column names array.
  private static int columnIndex = 0;

  protected Connection m_conn;

  //Column names 
  public interface COLUMN_NAMES
  {
    /**
     * Each constant takes the next value of columnIndex in declaration order, so NAME is 0 and
     * COMPLEX_ATTRIBUTE is 14. Inserting or reordering a constant shifts every later index and the
     * matching items slot. These are not compile-time constants, so they cannot serve as switch
     * case labels.
     */
    int NAME           = columnIndex++;
    int BINNUMBER      = columnIndex++;
    int TAILPERCENT    = columnIndex++;
    int BINBOUNDS      = columnIndex++;
    int AVG            = columnIndex++;
    int MAX            = columnIndex++;
    int MIN            = columnIndex++;
    int TOTAL          = columnIndex++;
    int VAR            = columnIndex++;
    int STDDEV         = columnIndex++;
    int SKEW           = columnIndex++;
    int KURT           = columnIndex++;
    int VIEW_DEFN      = columnIndex++;
    int BINTYPE        = columnIndex++;
    int COMPLEX_ATTRIBUTE = columnIndex++;

    /**
     * LAST is 15, one past the final index. It is the column count.
     */
    int LAST = columnIndex;
  }

  protected static int COLUMN_COUNT = COLUMN_NAMES.LAST;

  private static String[] items = new String[COLUMN_COUNT];

  /**
   * Every index needs a label here, or its header in items stays null.
   */
  static
  {
    items[COLUMN_NAMES.NAME] = ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_NAME");
    items[COLUMN_NAMES.BINNUMBER] = "Bins Number";
    items[COLUMN_NAMES.TAILPERCENT] = "Tail Percent";
    items[COLUMN_NAMES.BINBOUNDS] = "Bin Boundaries";
    items[COLUMN_NAMES.AVG] = ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_AVERAGE");
    items[COLUMN_NAMES.MAX] = ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_MAX");
    items[COLUMN_NAMES.MIN] = ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_MIN");
    items[COLUMN_NAMES.TOTAL] = "Total Count";
    items[COLUMN_NAMES.VAR] = "Variance";
    items[COLUMN_NAMES.STDDEV] = "Sigma";
    items[COLUMN_NAMES.SKEW] = "Skew";
    items[COLUMN_NAMES.KURT] = "Kurtosis";
    items[COLUMN_NAMES.VIEW_DEFN] = "View Definition";
    items[COLUMN_NAMES.BINTYPE] = "Binning Type";
    items[COLUMN_NAMES.COMPLEX_ATTRIBUTE] = "CDS";
  }

  //Stat variables
  public static int STAT_TOTAL = 0;
  public static int STAT_AVERAGE = 1;
  public static int STAT_MAX = 2;
  public static int STAT_MIN = 3;
  public static int STAT_VARIANCE = 4;
  public static int STAT_STDEV = 5;
  public static int STAT_SKEW = 6;
  public static int STAT_KURT = 7;
  /**
   * The stats arrays hold 8 entries indexed by the STAT_ values. Every stats query fills them in
   * this order.
   */
  public static int NUMBER_STATS = STAT_KURT + 1;

  protected String m_attributeMapping;
  protected String m_valueMapping;
  protected String m_seqIdMapping;

  protected int m_nullCount = 0;

  public int getNullCount()
  {
    return m_nullCount;
  } //end of getNullCount method

  /**
   * Only the middle of the sorted non-null values is kept: positions TRUNC(p*cnt/100)+1 through
   * cnt-TRUNC(p*cnt/100), where p = {2}. Example: with cnt=200 and p=5 positions 11..190 remain,
   * 180 rows. {0} is the function expression and {1} the source location. {2} is passed as a
   * Double, so MessageFormat writes it with the default locale's number format, and 5.0 becomes 5.
   * The array parts are formatted separately and concatenated.
   */
  protected static final String[] STAT_SQL_WINSORIZE_1ST_ORDER_2D = new String[]
  {
    "SELECT count(val) as N, AVG(val) Average, MAX(val) Max, MIN(val) Min, VARIANCE(val) as Variance "
    + " FROM (SELECT val, ROW_NUMBER() OVER (ORDER BY val ASC) pos, COUNT(*) OVER () cnt ",
    "FROM (SELECT {0} val  FROM {1} ) WHERE val IS NOT NULL) WHERE pos >= TRUNC({2}*cnt/100) + 1 AND pos <= cnt - TRUNC({2}*cnt/100)"
  };

  /**
   * As above, plus {3}, the double-quoted attribute-mapping column, and {4}, the quoted attribute
   * literal. Together they restrict rows to this attribute.
   */
  protected static final String[] STAT_SQL_WINSORIZE_1ST_ORDER_TX = new String[]
  {
    "SELECT count(val) as N, AVG(val) Average, MAX(val) Max, MIN(val) Min, VARIANCE(val) as Variance "
    + " FROM (SELECT val, ROW_NUMBER() OVER (ORDER BY val ASC) pos, COUNT(*) OVER () cnt ",
    "FROM (SELECT {0} val  FROM {1} WHERE {3} = {4}) WHERE val IS NOT NULL) WHERE pos >= TRUNC({2}*cnt/100) + 1 AND pos <= cnt - TRUNC({2}*cnt/100)"
  };

  protected static final String[] STAT_SQL_WINSORIZE_1ST_ORDER_SIMPLE = new String[]
  {
    "SELECT MAX(val) Max, MIN(val) Min FROM (SELECT val, ROW_NUMBER() OVER (ORDER BY val ASC) pos, COUNT(*) OVER () cnt ",
    "FROM (SELECT {0} val  FROM {1} ) WHERE val IS NOT NULL) WHERE pos >= TRUNC({2}*cnt/100) + 1 AND pos <= cnt - TRUNC({2}*cnt/100)"
  };

  /**
   * Placeholders: {0} average, {1} function, {2} N, {3} sigma, {4} location, {5} tail percent.
   * Subtracting 3 gives excess kurtosis, which is 0 for a normal distribution. Each term divides
   * by N*sigma^k, so an N or sigma of 0 makes the query fail.
   */
  protected static String[] STAT_SQL_WINSORIZE_2ND_ORDER = new String[]
  {
    "select sum( (power(val - {0},3) / ({2}*power({3},3) ) ) ) as Skew, ",
    "sum( power(val - {0},4) /( {2}*power({3},4))) - 3 as Kurtosis ",
    "FROM (SELECT val, ROW_NUMBER() OVER (ORDER BY val ASC) pos, COUNT(*) OVER () cnt ",
    "FROM (SELECT {1} val  FROM {4} ) WHERE val IS NOT NULL) WHERE pos >= TRUNC({5}*cnt/100) + 1 AND pos <= cnt - TRUNC({5}*cnt/100)"
  };

  /**
   * Adds the {6} = {7} attribute filter. The equal-width transactional path reuses this template
   * with {5} = "0". TRUNC(0) is 0, so positions 1..cnt keep every row.
   */
  protected static String[] STAT_SQL_WINSORIZE_2ND_ORDER_TX = new String[]
  {
    "select sum( (power(val - {0},3) / ({2}*power({3},3) ) ) ) as Skew, ",
    "sum( power(val - {0},4) /( {2}*power({3},4))) - 3 as Kurtosis ",
    "FROM (SELECT val, ROW_NUMBER() OVER (ORDER BY val ASC) pos, COUNT(*) OVER () cnt ",
    "FROM (SELECT {1} val  FROM {4}  WHERE {6} = {7}) WHERE val IS NOT NULL) WHERE pos >= TRUNC({5}*cnt/100) + 1 AND pos <= cnt - TRUNC({5}*cnt/100)"
  };

  /**
   * This prefix and the next string are concatenated. {0} is the function and {1} the location,
   * with no trimming.
   */
  protected static String STAT_SQL_EQ_WIDTH_1ST_ORDER_2D_PREFIX =
    "select count(value) as N, avg(value) as Average, MAX(value) as Max, MIN(value) as Min, VARIANCE(value) as Variance ";

  protected static String STAT_SQL_EQ_WIDTH_1ST_ORDER_2D =
    "from (select value from (select ({0}) as value from ({1}) ) WHERE value IS NOT NULL)";

  /**
   * Placeholders: {0} function, {1} attribute-mapping column, {2} location, {3} attribute literal.
   * The outer query repeats the attribute filter and drops null results.
   */
  protected static String STAT_SQL_EQ_WIDTH_1ST_ORDER_TX = 
    "with lNormalised as " +
    "( select {0} normal, {1}     " +
    "from ({2}) WHERE {1} = {3} ) " +
    "   " +
    "  select count(lNormalised.normal) as N, " +
    "      avg(lNormalised.normal) as Average, " +
    "     MAX(lNormalised.normal) Max , " +
    "     MIN(lNormalised.normal) Min," +
    "      VARIANCE(lNormalised.normal) as Variance " +
    "            from lNormalised WHERE {1} = {3} AND lNormalised.normal IS NOT NULL";

  protected static String STAT_SQL_EQ_WIDTH_1ST_ORDER_SIMPLE =
    "select MAX({0}) Max , MIN({0}) Min from ({1}) WHERE {0} IS NOT NULL";

  /**
   * Same moments as the trimmed version but over all non-null values. {4} is the location.
   */
  protected static String[] STAT_SQL_EQ_WIDTH_2ND_ORDER = new String[]
  {
    "select sum( power(value - {0},3) / ({2}*power({3},3) ) ) as Skew, ",
    "sum( power(value - {0},4) /( {2}*power({3},4))) - 3 as Kurtosis ",
    "from (select value from (select ({1}) as value from ({4}) ) WHERE value IS NOT NULL)"
  };

  //SQL String to get min and max boundaries of numeric discretized attribute   
  protected static String MIN_MAX_DISCRETIZE
          = "select MIN(LOWER_BOUNDARY) MINVALUE, MAX(UPPER_BOUNDARY) MAXVALUE from {0} where COLUMN_NAME=?";

  //SQL string for winsorized view
  protected static String WINSORIZED_VIEW
    = "(SELECT {0} {1} FROM (\n"
    + "(SELECT val {1} FROM (\n"
    + "\tSELECT val, ROW_NUMBER() OVER (ORDER BY val ASC) pos, COUNT(*) OVER () cnt\n"
    + "\tFROM (SELECT {1} val  FROM {2} ) WHERE val IS NOT NULL)\n"
    + "WHERE pos >= TRUNC({3}*cnt/100) + 1 AND pos <= cnt - TRUNC({3}*cnt/100))))";

  //SQL String to get the Function Based View
  protected static String FUNCTION_BASED_VIEW_2D
    = "CREATE VIEW {0} AS SELECT {1} {2} FROM ({3})";

  /**
   * The same view, restricted to rows where column {4} equals literal {5}.
   */
  protected static String FUNCTION_BASED_VIEW_TX
    = "CREATE VIEW {0} AS SELECT {1} {2} FROM ({3}) WHERE {4}={5}";

  protected static String NUMERIC_BIN_TABLE_PREFIX = "DM4J$N";
  protected static String CATEGORIC_BIN_TABLE_PREFIX = "DM4J$C";
  protected static String FUNCTION_BASED_VIEW_PREFIX = "DM4J$F";
  protected static String RESULT_VIEW_NAME = "DM4J$V";
  protected String m_numericalDiscretizationTableName = null;
  protected String m_categoricalDiscretizationTableName = null;

  protected String m_originlDataLocation = null;
  protected String m_tableName = null;
  protected String m_functionBasedView = null;
  protected String m_dataSourceSchemaName = null;
  protected String m_userSchemaName = null;
  protected String m_resultViewName = null;
  protected String m_functionName = null;
  protected String m_attributeName = null; //attribute name as a quoted SQL literal, inner single quotes doubled
  protected ComplexDataStructure m_sampleCDS;
  protected String m_uniqueName;
  protected NormalizeDataSource m_cdsModel;

  protected boolean m_isTransactional = false;
  protected boolean m_bSingleMetric;
  /**
   * Built only by the transactional constructor when not single-metric. Otherwise it stays null.
   */
  protected StringBuffer m_txSampledViewDefinition;

  protected NumericDataSource(int columnCount_, int rowCount_)
  {
    super(columnCount_, rowCount_);
  }

  /**
   * Constructor.  Creates and initializes NumericDataSource for mining function
   * discretization
   *
   * @param conn_ Oracle DB Connection
   * @param functionName_ Function applied to the attribute
   * @param attributeName_ Attribute name for which this discretize data source is being built
   * @param tableName_ Location of original data sample
   * @param dataSourceSchemaName_ Name of the schema to get data source
   * @param numberOfBins_ Number of Bins to be created initially
   * @param tailPercent_ Percent to be trimmed for truncated view
   * @exception Exception thrown by Connection object
   */
  public NumericDataSource(Connection conn_, String functionName_, String attributeName_,
    String tableName_, String dataSourceSchemaName_, int numberOfBins_, double tailPercent_) throws Exception
  {
    super(COLUMN_COUNT, 1);
    m_conn = conn_;
    m_isTransactional = false;

    try
    {

      m_functionName = functionName_;
      //Escape single quotes by doubling them
      m_attributeName = TransformsDirector.getReplacedString(attributeName_, "'", "''");
      // Example: a'b becomes the literal 'a''b'.
      m_attributeName = "'" + m_attributeName + "'"; //add single quotes
      m_tableName = tableName_;
      m_dataSourceSchemaName = dataSourceSchemaName_;
      m_userSchemaName = DM4JConnectionManager.getUser();
      m_resultViewName = ValidationUtil.createUniqueTableName(RESULT_VIEW_NAME, m_conn, "");
      m_originlDataLocation = dataSourceSchemaName_ + "." + tableName_;
      int row1stCol = 0;

      // NAME keeps the unquoted original name, and getAttributeName returns it. Quoting is added
      // where SQL is built.
      setData(COLUMN_NAMES.NAME, row1stCol, attributeName_);

      setData(COLUMN_NAMES.BINNUMBER, row1stCol, new Integer(numberOfBins_));
      setData(COLUMN_NAMES.TAILPERCENT, row1stCol, new Double(tailPercent_));
      // Stats are read straight from the original location, before any view exists. A null result
      // from a failed query leaves every stat cell null.
      double[] stats = getWinsorizedStats(m_conn, m_functionName, tailPercent_);
      setStatistics(stats);
      // The view-definition code calls equal on this value, so it must be non-null before a view
      // definition is built.
      setBinningType(BinningType.EQ_WIDTH);
      m_numericalDiscretizationTableName =
        ValidationUtil.createUniqueTableName(NUMERIC_BIN_TABLE_PREFIX, m_conn, "");
      m_categoricalDiscretizationTableName =
        ValidationUtil.createUniqueTableName(CATEGORIC_BIN_TABLE_PREFIX, m_conn, "");
      // This sets m_functionBasedView, which getSingleNumericAttributeViewDefinition later passes
      // as the table to bin.
      createFunctionBasedView2D(m_conn);
    } catch (Exception ex)
    {
      // The exception is rethrown after printing, so the caller sees construction fail.
      System.out.println(ex.getLocalizedMessage());
      throw ex;
    }
  }

  /**
   * Constructor.  Creates and initializes NumericDataSource for mining function
   * discretization of transactional data
   *
   * @param conn_ Oracle DB Connection
   * @param functionName_ Function applied to the attribute
   * @param attributeName_ Attribute name for which this discretize data source is being built
   * @param tableName_ Location of original data sample
   * @param dataSourceSchemaName_ Name of the schema to get data source
   * @param numberOfBins_ Number of Bins to be created initially
   * @param tailPercent_ Percent to be trimmed for truncated view
   * @param attribute_ Attribute mapping
   * @param value_ Value mapping
   * @param seqID_ Sequence id mapping
   * @param single_ Whether a single metric is used
   * @exception Exception thrown by Connection object
   */
  public NumericDataSource(Connection conn_, String functionName_, String attributeName_,
    String tableName_, String dataSourceSchemaName_, int numberOfBins_, double tailPercent_,
    String attribute_, String value_, String seqID_, boolean single_) throws Exception
  {
    super(COLUMN_COUNT, 1);
    m_conn = conn_;
    // The mode flags and mappings are set before the try because getWinsorizedStats picks its
    // branch and builds its SQL from them.
    m_isTransactional = true;
    m_bSingleMetric = single_;
    m_attributeMapping = attribute_;
    m_valueMapping = value_;
    m_seqIdMapping = seqID_;

    try
    {

      m_functionName = functionName_;
      //Escape single quotes by doubling them
      m_attributeName = TransformsDirector.getReplacedString(attributeName_, "'", "''");
      m_attributeName = "'" + m_attributeName + "'"; //add single quotes
      m_tableName = tableName_;
      m_dataSourceSchemaName = dataSourceSchemaName_;
      m_userSchemaName = DM4JConnectionManager.getUser();
      m_resultViewName = ValidationUtil.createUniqueTableName(RESULT_VIEW_NAME, m_conn, "");
      m_originlDataLocation = dataSourceSchemaName_ + "." + tableName_;
      int row1stCol = 0;

      setData(COLUMN_NAMES.NAME, row1stCol, attributeName_);

      setData(COLUMN_NAMES.BINNUMBER, row1stCol, new Integer(numberOfBins_));
      setData(COLUMN_NAMES.TAILPERCENT, row1stCol, new Double(tailPercent_));
      double[] stats = getWinsorizedStats(m_conn, m_functionName, tailPercent_);
      setStatistics(stats);
      setBinningType(BinningType.EQ_WIDTH);
      m_numericalDiscretizationTableName =
        ValidationUtil.createUniqueTableName(NUMERIC_BIN_TABLE_PREFIX, m_conn, "");
      m_categoricalDiscretizationTableName =
        ValidationUtil.createUniqueTableName(CATEGORIC_BIN_TABLE_PREFIX, m_conn, "");
      // The multi-metric case gets its own bin tables and a prebuilt view. A single metric is
      // handled like the 2D case on the value column.
      if (!m_bSingleMetric)
      {
        createFunctionBasedViewTX(m_conn);
        DM4JTransformation.createPhysicalTables(m_conn, m_numericalDiscretizationTableName,
          m_categoricalDiscretizationTableName, m_userSchemaName);
        // This uses the bin table names generated just above, so those must come first.
        m_txSampledViewDefinition = createTXViewDefinition(m_originlDataLocation,
          m_userSchemaName, m_resultViewName);
      } else
      {
        createFunctionBasedView2D(m_conn);
      }
    } catch (Exception ex)
    {
      System.out.println(ex.getLocalizedMessage());
      throw ex;
    }
  }

  /**
   * Release all resources held by this object.
   */
  public void cleanUp()
  {
    //Drop all database tables and views that were created by completing this discretization
    //step
    try
    {
      // Every failure is swallowed, so cleanUp never throws.
      DM4JTransformation.dropDatabaseObject(m_numericalDiscretizationTableName,
        m_userSchemaName, "TABLE", true, DiscretizeDataSource.isDebug());
      DM4JTransformation.dropDatabaseObject(m_categoricalDiscretizationTableName,
        m_userSchemaName, "TABLE", true, DiscretizeDataSource.isDebug());
      DM4JTransformation.dropDatabaseObject(m_resultViewName, m_userSchemaName,
        "VIEW", false, DiscretizeDataSource.isDebug());
      DM4JTransformation.dropDatabaseObject(m_functionBasedView, m_userSchemaName,
        "VIEW", false, DiscretizeDataSource.isDebug());
    } catch (Exception ignore)
    {
    }
  } //end of cleanUp method

  /**
   * Get the statistics for truncated view with outer trimmings
   *
   * @param conn_ Connection Oracle DB Connection
   * @param	functionName_ Function applied to the attribute
   * @param tailPercent_ Outer Trimming Percent
   * @return Stats array
   */
  public double[] getWinsorizedStats(Connection conn_, String functionName_, double tailPercent_)
  {

    // Only the transactional, multi-metric case uses the attribute-filtered SQL.
    if (m_isTransactional && !m_bSingleMetric)
    {
      return getWinsorizedStatsTX(m_conn, functionName_, tailPercent_);
    } else
    {
      return getWinsorizedStats2D(m_conn, functionName_, tailPercent_);

    }
  } //end of getWinsorizedStats method

  /**
   * Get the statistics for truncated view with outer trimmings for 2D
   *
   * @param conn_ Connection Oracle DB Connection
   * @param	functionName_ Function applied to the attribute
   * @param tailPercent_ Outer Trimming Percent
   * @return Stats array
   */
  protected double[] getWinsorizedStats2D(Connection conn_, String functionName_, double tailPercent_)
  {
    // A tail percent of 0 keeps every row, so the cheaper queries without row numbering are used.
    if (tailPercent_ == 0) //No outer trimming - use simple and compute the stats
    {
      return getEqualWidthStats2D(conn_, functionName_);
    }

    Statement stmt1st = null, stmt2nd = null;
    ResultSet rs1st = null, rs2nd = null;
    Object[] msgArgsFirstLevel = new Object[]
    {
      functionName_, m_originlDataLocation, new Double(tailPercent_)
    };
    StringBuffer winsorizedLevel1 = new StringBuffer();
    StringBuffer winsorizedLevel2 = null; //We may not actually do this.
    String temp = null;

    for (int i = 0; i < STAT_SQL_WINSORIZE_1ST_ORDER_2D.length; i++)
    {
      temp = MessageFormat.format(STAT_SQL_WINSORIZE_1ST_ORDER_2D[i], msgArgsFirstLevel);
      winsorizedLevel1.append(temp);
    } //getting the 1st level stats from the DB

    double[] stats = new double[NUMBER_STATS];
    try
    {
      stmt1st = conn_.createStatement();
      rs1st = stmt1st.executeQuery(winsorizedLevel1.toString());

      // An aggregate without GROUP BY always returns one row. With no non-null values N is 0 and
      // the other columns are SQL NULL, which getDouble reads as 0.
      if (rs1st.next())
      {
        stats[STAT_TOTAL] = rs1st.getInt("N");
        stats[STAT_AVERAGE] = rs1st.getDouble("Average");
        stats[STAT_MAX] = rs1st.getDouble("Max");
        stats[STAT_MIN] = rs1st.getDouble("Min");
        stats[STAT_VARIANCE] = rs1st.getDouble("Variance");
        stats[STAT_STDEV] = Math.sqrt(stats[STAT_VARIANCE]);

        // Closed early. The repeat close in finally has no effect on closed JDBC objects.
        rs1st.close();
        stmt1st.close();

        //Skew and kurtosis are only computed when max, min and variance are all non-zero
        if (stats[STAT_MAX] != 0 && stats[STAT_MIN] != 0 && stats[STAT_VARIANCE] != 0)
        {
          stmt2nd = conn_.createStatement();
          // The numbers are converted with String.valueOf, so MessageFormat inserts
          // Double.toString text verbatim. Example: an average of 12.5 goes in as "12.5".
          Object[] msgArgsSecondLevel = new Object[]
          {
            String.valueOf(stats[STAT_AVERAGE]), functionName_, String.valueOf((int) stats[STAT_TOTAL]),
            String.valueOf(stats[STAT_STDEV]), m_originlDataLocation, String.valueOf(tailPercent_)
          };

          temp = null;
          winsorizedLevel2 = new StringBuffer();
          for (int i = 0; i < STAT_SQL_WINSORIZE_2ND_ORDER.length; i++)
          {
            temp = MessageFormat.format(STAT_SQL_WINSORIZE_2ND_ORDER[i], msgArgsSecondLevel);
            winsorizedLevel2.append(temp);
          }
          rs2nd = stmt2nd.executeQuery(winsorizedLevel2.toString());
          if (rs2nd.next())
          {
            stats[STAT_SKEW] = rs2nd.getDouble("Skew");
            stats[STAT_KURT] = rs2nd.getDouble("Kurtosis");
          }
        } //closure of the IF stats[STAT_MAX] != 0
      } //closure of the IF rs1st.next() 
    } catch (Exception ex)
    {
      // Any failure returns null, and setStatistics then clears all stat cells.
      stats = null;
    } finally
    {
      try
      {
        // If createStatement or executeQuery failed, rs1st is null. The resulting
        // NullPointerException is swallowed here.
        rs1st.close();
        stmt1st.close();
      } //cleaning up
      catch (Exception ignore)
      {
      }
      try
      {
        if (rs2nd != null)
        {
          rs2nd.close();
        }
        if (stmt2nd != null)
        {
          stmt2nd.close();
        }
      } catch (Exception ignore)
      {
      }
    }
    return stats;
  } //end of getWinsorizedStats2D method

  /**
   * Get the statistics for truncated view with outer trimmings for transactional data
   *
   * @param conn_ Connection Oracle DB Connection
   * @param	functionName_ Function applied to the attribute
   * @param tailPercent_ Outer Trimming Percent
   * @return Stats array
   */
  protected double[] getWinsorizedStatsTX(Connection conn_, String functionName_, double tailPercent_)
  {
    if (tailPercent_ == 0) //No outer trimming - use simple and compute the stats
    {
      return getEqualWidthStatsTX(conn_, functionName_);
    }

    Statement stmt1st = null, stmt2nd = null;
    ResultSet rs1st = null, rs2nd = null;
    Object[] msgArgsFirstLevel = new Object[]
    {
      functionName_, m_originlDataLocation, new Double(tailPercent_),
      "\"" + m_attributeMapping + "\"", m_attributeName
    };
    StringBuffer winsorizedLevel1 = new StringBuffer();
    StringBuffer winsorizedLevel2 = null;
    String temp = null;

    for (int i = 0; i < STAT_SQL_WINSORIZE_1ST_ORDER_TX.length; i++)
    {
      temp = MessageFormat.format(STAT_SQL_WINSORIZE_1ST_ORDER_TX[i], msgArgsFirstLevel);
      winsorizedLevel1.append(temp);
    } //getting the 1st level stats from the DB

    double[] stats = new double[NUMBER_STATS];
    try
    {
      stmt1st = conn_.createStatement();
      rs1st = stmt1st.executeQuery(winsorizedLevel1.toString());

      if (rs1st.next())
      {
        stats[STAT_TOTAL] = rs1st.getInt("N");
        stats[STAT_AVERAGE] = rs1st.getDouble("Average");
        stats[STAT_MAX] = rs1st.getDouble("Max");
        stats[STAT_MIN] = rs1st.getDouble("Min");
        stats[STAT_VARIANCE] = rs1st.getDouble("Variance");
        stats[STAT_STDEV] = Math.sqrt(stats[STAT_VARIANCE]);

        rs1st.close();
        stmt1st.close();

        // The second query runs unconditionally and inside the same try. If it fails, for example
        // on a zero sigma, the first-order results are discarded as well and null is returned.
        stmt2nd = conn_.createStatement();
        Object[] msgArgsSecondLevel = new Object[]
        {
          String.valueOf(stats[STAT_AVERAGE]), functionName_, String.valueOf((int) stats[STAT_TOTAL]),
          String.valueOf(stats[STAT_STDEV]), m_originlDataLocation,
          String.valueOf(tailPercent_), "\"" + m_attributeMapping + "\"",
          m_attributeName
        };

        temp = null;
        winsorizedLevel2 = new StringBuffer();
        for (int i = 0; i < STAT_SQL_WINSORIZE_2ND_ORDER_TX.length; i++)
        {
          temp = MessageFormat.format(STAT_SQL_WINSORIZE_2ND_ORDER_TX[i], msgArgsSecondLevel);
          winsorizedLevel2.append(temp);
        }
        rs2nd = stmt2nd.executeQuery(winsorizedLevel2.toString());
        if (rs2nd.next())
        {
          stats[STAT_SKEW] = rs2nd.getDouble("Skew");
          stats[STAT_KURT] = rs2nd.getDouble("Kurtosis");
        }

      } //closure of the IF rs1st.next() 
    } catch (Exception ex)
    {
      stats = null;
    } finally
    {
      try
      {
        rs1st.close();
        stmt1st.close();
      } //cleaning up
      catch (Exception ignore)
      {
      }
      try
      {
        if (rs2nd != null)
        {
          rs2nd.close();
        }
        if (stmt2nd != null)
        {
          stmt2nd.close();
        }
      } catch (Exception ignore)
      {
      }
    }
    return stats;
  } //end of getWinsorizedStatsTX method    

  /**
   * Create column names for this twoD model.  Column names are not modifiable once
   * the this twoD model is created.
   *
   * @return Table Model for columns
   */
  protected ArrayOneDModel createColumns() throws Exception
  {
    // Headers come from items in COLUMN_NAMES order.
    addColumns(0, COLUMN_COUNT);
    return new ArrayOneDModel(items);
  } //end of createColumns method

  protected void createData() throws Exception
  {
  } //end of createData method

  /**
   * Set the Statistical values of a DiscretizeDataSource into this twoD model
   *
   * @param stats_ Array of (8) stats parameters
   */
  public void setStatistics(double[] stats_)
  {
    int row1stCol = 0;

    // A null array clears every stat cell to null. TOTAL is stored as an Integer and the rest as
    // Doubles, which is what the getters cast to.
    setData(COLUMN_NAMES.TOTAL, row1stCol, ((stats_ == null) ? null : new Integer((int) stats_[STAT_TOTAL])));
    setData(COLUMN_NAMES.AVG, row1stCol, ((stats_ == null) ? null : new Double(stats_[STAT_AVERAGE])));
    setData(COLUMN_NAMES.MAX, row1stCol, ((stats_ == null) ? null : new Double(stats_[STAT_MAX])));
    setData(COLUMN_NAMES.MIN, row1stCol, ((stats_ == null) ? null : new Double(stats_[STAT_MIN])));
    setData(COLUMN_NAMES.VAR, row1stCol, ((stats_ == null) ? null : new Double(stats_[STAT_VARIANCE])));
    setData(COLUMN_NAMES.STDDEV, row1stCol, ((stats_ == null) ? null : new Double(stats_[STAT_STDEV])));
    setData(COLUMN_NAMES.SKEW, row1stCol, ((stats_ == null) ? null : new Double(stats_[STAT_SKEW])));
    setData(COLUMN_NAMES.KURT, row1stCol, ((stats_ == null) ? null : new Double(stats_[STAT_KURT])));

  } //end of setStatistics method

  //======================================================================================
  //===== API Methods ====================================================================
  //======================================================================================
  /**
   * Get the attribute name that this NumericDataSource discretizes
   *
   * @return Name of the attribute
   */
  public String getAttributeName()
  {
    return (String) getData(COLUMN_NAMES.NAME, 0);
  } //end of getAttributeName method

  /**
   * Get number of Bins that this  DiscretizeDataSource discretizes
   *
   * @return Number of bins as an Integer
   */
  public Integer getNumberOfBins()
  {
    return (Integer) getData(COLUMN_NAMES.BINNUMBER, 0);
  } //end of getNumberOfBins method

  /**
   * Set the number of bins in the discretization process for this
   * numeric data source.
   *
   * @param numberOfBins_ Number of Bins with which this DiscretizeDataSource must be excecuted
   */
  public void setNumberOfBins(int numberOfBins_)
  {
    setData(COLUMN_NAMES.BINNUMBER, 0, new Integer(numberOfBins_));
  } //end of setNumberOfBins method

  /**
   * Get the tail percent.  This says how the algoritm
   * will truncate the outer ends of the distribution
   *
   */
  public Double getTailPercent()
  {
    return (Double) getData(COLUMN_NAMES.TAILPERCENT, 0);
  } //end of getTailPercent method

  /**
   *
   * Set the tail percent.  This says how the algoritm
   * will truncate the outer ends of the distribution
   */
  public void setTailPercent(double tailPercent_)
  {
    setData(COLUMN_NAMES.TAILPERCENT, 0, new Double(tailPercent_));
  } //end of setTailPercent method

  /**
   * Get the skew of the data in our primary function data set
   *
   * @return The skew as a Double
   */
  public Double getSkew()
  {
    return (Double) getData(COLUMN_NAMES.SKEW, 0);
  } //end of getSkew method

  /**
   * Get the kurtosis of the data in our primary fucntion data set
   *
   * @return The Kurtosis as a Double
   */
  public Double getKurtosis()
  {
    return (Double) getData(COLUMN_NAMES.KURT, 0);
  } //end of getKurtosis method

  /**
   * Get the average of the data in our primary function data set
   *
   * @return The average as a Double
   */
  public Double getAverage()
  {
    return (Double) getData(COLUMN_NAMES.AVG, 0);
  } //end of getAverage method

  /**
   * Get the minimum value of the data in our primary function data set
   *
   * @return The minimum value as a Double
   */
  public Double getMin()
  {
    return (Double) getData(COLUMN_NAMES.MIN, 0);
  } //end of getMin method

  /**
   * Get the maximum value of the data in our primary function data set
   *
   * @return The maximum value as a Double
   */
  public Double getMax()
  {
    return (Double) getData(COLUMN_NAMES.MAX, 0);
  } //end of getMax method

  /**
   * Get the variance of the data in our primary function data set
   *
   * @return The variance as a Double
   */
  public Double getVariance()
  {
    return (Double) getData(COLUMN_NAMES.VAR, 0);
  } //end of getVariance method  

  /**
   * Get the sigma of the data in our primary function data set
   *
   * @return The sigma as a Double
   */
  public Double getSigma()
  {
    return (Double) getData(COLUMN_NAMES.STDDEV, 0);
  } //end of getSigma method

  /**
   * Get the total number of data elements in our primary function data set
   *
   * @return The total number of rows as an Integer
   */
  public Integer getTotalCount()
  {
    return (Integer) getData(COLUMN_NAMES.TOTAL, 0);
  } //end of getTotalCount method  

  /**
   * Get the list of bin boundaries.
   *
   * @return Vector of bins
   */
  public Vector getBinBounds()
  {
    return (Vector) getData(COLUMN_NAMES.BINBOUNDS, 0);
  } //end of getBinBounds method

  /**
   * Set bin boundaries for numeric attributes.
   *
   * @param binBounds_ Vector of bins
   */
  public void setBinBounds(Vector binBounds_)
  {
    setData(COLUMN_NAMES.BINBOUNDS, 0, binBounds_);
  } //end of setBinBounds method

  /**
   * Set the value of the binning type (i.e. equal width or Quantile).
   *
   * @param type_ binning algorithm to use (i.e. equal width or Quantile)
   */
  public void setBinningType(BinningType type_)
  {
    setData(COLUMN_NAMES.BINTYPE, 0, type_);
  } //end of setBinningType method

  /**
   * Get the value of the binning type (i.e. equal width or Quantile).
   *
   * @return binning algorithm to use (i.e. equal width or Quantile)
   */
  public BinningType getBinningType()
  {
    return (BinningType) getData(COLUMN_NAMES.BINTYPE, 0);
  } //end of getBinningType method

  public StringBuffer getViewDefinition()
  {
    return (StringBuffer) getData(COLUMN_NAMES.VIEW_DEFN, 0);
  } //end of getViewDefinition method

  //======================//
  public void setComplexAttribute(int colIdx, String cds_)
  {
    setData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, colIdx, cds_);
  }

  public String getComplexAttribute(int colIdx)
  {
    return (String) getData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, colIdx);
  }
  //======================//

  /**
   * Returns frequency of data elements for each bin.
   *
   * @param conn_ Parent model's Oracle DB Connection
   * @return Frequencies of elements of each bin as an integer array
   */
  public int[] getFrequency(Connection conn_, String txInputCol_)
  {
    if (m_isTransactional && !m_bSingleMetric)
    {
      return getFrequencyTX(conn_, txInputCol_);
    } else
    {
      return getFrequency2D(conn_, txInputCol_);
    }
  }

  /**
   * Returns frequency of data elements for each bin.
   *
   * @param conn_ Parent model's Oracle DB Connection
   * @return Frequencies of elements of each bin as an integer array
   */
  protected int[] getFrequency2D(Connection conn_, String colName)
  {
    Statement stmt = null;
    ResultSet rs = null;
    Vector bins = new Vector();
    Vector binNames = new Vector();
    int[] freqs = null;
    int numBins = 0;
    // Reset here so a result without a null-bin row reports 0.
    m_nullCount = 0;

    try
    {
      // The query is HISTOGRAM_VALUES[0], then the SELECT part of the view definition, then
      // HISTOGRAM_VALUES[1].
      String query = MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES[0], "\"" + colName + "\"");
      StringBuffer sqlBuff = new StringBuffer(query);
      StringBuffer viewDefinition = getViewDefinition();
      if (viewDefinition == null)
      {
        viewDefinition = getSingleNumericAttributeViewDefinition(conn_);
      }

      if (viewDefinition == null)
      {
        freqs = null;
        return null;
      }
      //Retrieve view definition of the selected numeric attribute
      int pos = viewDefinition.toString().indexOf("SELECT");
      // View definitions start with CREATE VIEW ... AS. Cutting at the first SELECT leaves only
      // the query. With no SELECT, substring(-1) throws, and the method returns null.
      sqlBuff.append(new StringBuffer(viewDefinition.substring(pos)));
      query = MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES[1], "\"" + colName + "\"");
      sqlBuff.append(query);

      // create a statement object
      stmt = conn_.createStatement();
      rs = stmt.executeQuery(sqlBuff.toString());
      String bin = null;
      int freq = 0;
      while (rs.next())
      {
        bin = rs.getString("BIN_NUMBER");
        freq = rs.getInt("FREQUENCY");
        if (bin != null)
        {
          numBins += 1;
          bins.add(new Integer(freq));
          binNames.add(bin);
        } else
        {
          // The row with a null bin number counts null values. It is kept out of the bin list.
          m_nullCount = freq;
        }
      } //end of while loop

    } catch (Exception ex)
    {
      if (DiscretizeDataSource.isDebug())
      {
        ex.printStackTrace();
      }
      freqs = null;
    } finally
    {
      try
      {
        rs.close();
        stmt.close();
      } catch (Exception ignore)
      {
      }
    }
    int i = 0;
    if (bins != null && !bins.isEmpty())
    {
      Vector numberVector = null;
      Integer[] numVals = null;

      //Get bin boundary labels from the bin boundary vector
      Vector binBounds = getBinBounds();
      String binName = null;
      if (binBounds != null && !binBounds.isEmpty())
      {
        // Frequencies are placed by bin number, and bins with no rows get 0. Example: with 5
        // bounds and rows for bins "1", "3" and "5", the result is [f1, 0, f3, 0, f5]. Bin numbers
        // outside 1..5 are dropped.
        numberVector = new Vector(binBounds.size());
        numVals = new Integer[binBounds.size()];
        for (int loop = 0; loop < binBounds.size(); loop++)
        {
          //Generate bin numbers (i.e 5 bins numbered 1 through 5
          numberVector.add(String.valueOf(loop + 1));
          numVals[loop] = 0;
        }

        //Binning is ascending from lowest to highest
        for (i = 0; i < binNames.size(); i++)
        {
          binName = (String) binNames.elementAt(i);
          int pos = numberVector.indexOf(binName);
          if (-1 != pos)
          {
            numVals[pos] = (Integer) (bins.elementAt(i));
          }
        }
      } //closure of the IF binBounds != null && !binBounds.isEmpty()

      if (null != numberVector)
      {
        // This also updates the BINNUMBER cell to the number of bins returned.
        setNumberOfBins(numberVector.size());
      } else
      {
        setNumberOfBins(numBins);
      }

      if (null == numVals)
      {
        freqs = new int[bins.size()];
        for (i = 0; i < bins.size(); i++)
        {
          freqs[i] = ((Integer) (bins.elementAt(i))).intValue();
        }
      } else
      {
        freqs = new int[numVals.length];
        for (i = 0; i < numVals.length; i++)
        {
          freqs[i] = numVals[i].intValue();
        }

      }
    }
    return freqs;
  } //end of getFrequency2D method

  /**
   * Returns frequency of data elements for each bin.
   *
   * @param conn_ Parent model's Oracle DB Connection
   * @return Frequencies of elements of each bin as an integer array
   */
  protected int[] getFrequencyTX(Connection conn_, String colName)
  {
    Statement stmt = null;
    ResultSet rs = null;
    Vector bins = new Vector();
    int[] freqs = null;
    int numBins = 0;
    m_nullCount = 0;

    try
    {

      // The closing part also gets the attribute as a quoted literal, with quotes doubled, and the
      // attribute-mapping column. Bins are kept in query order without alignment to the bounds.
      String query = MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES_TX[0],
        "\"" + m_valueMapping + "\"",
        "\"" + colName + "\"");

      StringBuffer sqlBuff = new StringBuffer(query);
      StringBuffer viewDefinition = getViewDefinition();

      if (viewDefinition == null)
      {
        viewDefinition = getSingleNumericAttributeViewDefinition(conn_);
      }

      if (viewDefinition == null)
      {
        freqs = null;
        return null;
      }

      //Retrieve view definition of the selected numeric attribute
      int pos = viewDefinition.toString().indexOf("SELECT");
      sqlBuff.append(new StringBuffer(viewDefinition.substring(pos)));
      query = MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES_TX[1],
        "\"" + m_valueMapping + "\"",
        "'" + TransformsDirector.getReplacedString(colName, "'", "''") + "'",
        "\"" + m_attributeMapping + "\"");
      sqlBuff.append(query);

      // create a statement object
      stmt = conn_.createStatement();
      rs = stmt.executeQuery(sqlBuff.toString());
      String bin = null;
      int freq = 0;
      while (rs.next())
      {
        bin = rs.getString("BIN_NUMBER");
        freq = rs.getInt("FREQUENCY");
        if (bin != null)
        {
          numBins += 1;
          bins.add(new Integer(freq));
        } else
        {
          m_nullCount = freq;
        }
      }

    } catch (Exception ex)
    {
      if (DiscretizeDataSource.isDebug())
      {
        ex.printStackTrace();
      }
      freqs = null;
    } finally
    {
      try
      {
        rs.close();
        stmt.close();
      } catch (Exception ignore)
      {
      }
    }

    if (bins != null && !bins.isEmpty())
    {
      setNumberOfBins(numBins);
      freqs = new int[bins.size()];
      for (int loop = 0; loop < bins.size(); loop++)
      {
        freqs[loop] = ((Integer) (bins.elementAt(loop))).intValue();
      }
    }
    return freqs;
  } //end of getFrequencyTX method

  /**
   * Returns view definition of the current reference attribute.
   *
   * @param conn_ Parent model's Oracle DB Connection
   * @return View definition of the current reference attribute
   */
  protected StringBuffer getSingleNumericAttributeViewDefinition(Connection conn_)
  {
    StringBuffer viewDefinition = null;
    try
    {
      //Create view definition based on the current attribute
      String attributeName = getAttributeName();
      if (m_resultViewName == null)
      {
        // The result view name is reserved lazily if none was set.
        m_resultViewName = ValidationUtil.createUniqueTableName(RESULT_VIEW_NAME, conn_, "");
      }

      viewDefinition = createNumericOpenEndedViewDefinition(attributeName,
        m_functionBasedView, m_dataSourceSchemaName, m_userSchemaName, m_resultViewName);
      // The definition is cached in VIEW_DEFN. After a failure null is stored, so the next call
      // rebuilds it.
      setData(COLUMN_NAMES.VIEW_DEFN, 0, viewDefinition);

    } catch (Exception e)
    {
      setData(COLUMN_NAMES.VIEW_DEFN, 0, null);
    }

    return viewDefinition;

  } //end of getSingleNumericAttributeViewDefinition

  /**
   * Creates Function Based View.  The View is used later on by
   * other calls to get more processing.
   *
   * @param conn_ Parent model's Oracle DB Connection
   */
  protected void createFunctionBasedView2D(Connection conn_) throws SQLException
  {
    CallableStatement cs = null;
    Object[] mgsArg = null;
    // The name is generated before the try, so cleanUp can still try to drop it if creation fails.
    m_functionBasedView = ValidationUtil.createUniqueTableName(FUNCTION_BASED_VIEW_PREFIX, conn_, "");
    try
    {

      mgsArg = new Object[]
      {
        m_functionBasedView,
        m_functionName,
        "\"" + (m_bSingleMetric ? m_valueMapping : getAttributeName()) + "\"",
        m_tableName
      };
      String sql = MessageFormat.format(FUNCTION_BASED_VIEW_2D, mgsArg);

      cs = conn_.prepareCall(sql);

      cs.execute();
      if (cs != null)
      {
        cs.close();
      }

    } catch (Exception ex)
    {
      // A failure is only printed, and the constructor continues.
      System.out.println(ex);
    } finally
    {
      if (cs != null)
      {
        cs.close();
      }

    }
  }

  /**
   * Creates Function Based Views For Transactional Case. The Views is used later on by
   * other calls to get more processing.
   *
   * @param conn_ Parent model's Oracle DB Connection
   */
  protected void createFunctionBasedViewTX(Connection conn_) throws SQLException
  {
    CallableStatement cs = null;
    Object[] mgsArg = null;
    m_functionBasedView = ValidationUtil.createUniqueTableName(FUNCTION_BASED_VIEW_PREFIX, conn_, "");
    try
    {

      mgsArg = new Object[]
      {
        m_functionBasedView,
        m_functionName,
        "\"" + m_valueMapping + "\"",
        m_tableName,
        "\"" + m_attributeMapping + "\"",
        m_attributeName
      };
      // The TX template adds the attribute-mapping filter.
      String sql = MessageFormat.format(FUNCTION_BASED_VIEW_TX, mgsArg);

      cs = conn_.prepareCall(sql);

      cs.execute();
      if (cs != null)
      {
        cs.close();
      }

    } catch (Exception ex)
    {
      System.out.println(ex);
    } finally
    {

      if (cs != null)
      {
        cs.close();
      }

    }
  } //end of createFunctionBasedViewTX method

  /**
   * Gets Equal Width Bounds between the minimum and maximum of this
   * NumericDataSource.
   *
   * @return Equal Width Vector of Bins
   */
  public Vector getEqualWidthBounds()
  {

    Double primitiveTmp = this.getMin();
    if (primitiveTmp == null)
    {
      return null;
    }
    double min = primitiveTmp.doubleValue();
    primitiveTmp = this.getMax();
    if (primitiveTmp == null)
    {
      return null;
    }
    double max = primitiveTmp.doubleValue();
    // A null bin count throws a NullPointerException on unboxing.
    int bins = this.getNumberOfBins();
    if (min > max)
    {
      return null;
    }
    Vector theBins = new Vector();
    // Equal min and max give a single bin numbered 0.
    if (min == max)
    {
      theBins.add(new Bin(0, min, max));
      return theBins;
    }
    // A bin count of 0 or less gives an infinite or negative size, the loop does not run, and an
    // empty vector is returned. Callers treat an empty vector as having no bounds.
    double binSize = (max - min) / bins;
    double binLLimit = min;
    double binHLimit = binLLimit + binSize;
    // Example: min 0, max 10, 4 bins give a size of 2.5 and bins 0..3 over [0,2.5], [2.5,5],
    // [5,7.5], [7.5,10]. Adjacent bins share their boundary value.
    for (int i = 0; i < bins; i++)
    {
      if (i == (bins - 1))
      {
        // The last upper bound is set to max, so accumulated rounding in binSize cannot leave max
        // outside the last bin.
        binHLimit = max;
      }
      theBins.add(new Bin(i, binLLimit, binHLimit));
      binLLimit = binHLimit;
      binHLimit += binSize;
    }
    return theBins;
  } //end of getEqualWidthBounds method

  //-----------------------------------
  /**
   * This method creates the View definition for the selected attribute
   * @return StringBuffer
   * @param attributeName String
   */
  protected StringBuffer createNumericOpenEndedViewDefinition(String attributeName_, String tableName_,
    String dataSourceSchemaName_, String userSchemaName_, String resultViewName_)
  {
    if (m_isTransactional && !m_bSingleMetric)
    {
      return createNumericOpenEndedViewDefinitionTX(attributeName_, userSchemaName_, resultViewName_);
    } else
    {
      return createNumericOpenEndedViewDefinition2D(attributeName_, tableName_, dataSourceSchemaName_, userSchemaName_, resultViewName_);
    }
  } //end of createNumericOpenEndedViewDefinition method

  //-----------------------------------
  /**
   * This method creates the View definition for the selected attribute
   * @return StringBuffer
   * @param attributeName String
   */
  protected StringBuffer createNumericOpenEndedViewDefinition2D(String attributeName_, String tableName_,
    String dataSourceSchemaName_, String userSchemaName_, String resultViewName_)
  {

    StringBuffer viewSQL = new StringBuffer("CREATE VIEW " + userSchemaName_ + "." + resultViewName_ + " AS SELECT \n");
    DiscretizeDataSource.BinBoundMap binBoundMap = new DiscretizeDataSource.BinBoundMap(1);
    String attrName = getAttributeName();
    Vector binBounds = null;
    BinningType binningType = getBinningType();
    // Any type other than equal width takes getQtileStats. That method returns an empty vector
    // here, which leads to the SELECT * fallback below.
    if (!binningType.equal(BinningType.EQ_WIDTH))
    {
      binBounds = getQtileStats();
    } else
    {
      binBounds = getEqualWidthBounds();
    }
    int binNumber = 0;
    double lowerBound = 0;
    double upperBound = 0;
    if (binBounds == null || binBounds.size() == 0)
    {
      // With no bounds the view copies the table unbinned.
      viewSQL.append(" *  FROM " + dataSourceSchemaName_ + "." + tableName_);
      return viewSQL;
    }
    Bin[] intervals = (Bin[]) binBounds.toArray(new Bin[binBounds.size()]);
    for (int loop = 0; loop < intervals.length; loop++)
    {
      binNumber = intervals[loop].getBinNumber();
      lowerBound = intervals[loop].getLowerBound();
      upperBound = intervals[loop].getUpperBound();

      //Save the bounds for this attribute
      binBoundMap.addBinBound(
        "\"" + attrName + "\"",
        new DiscretizeDataSource.BinBound(binNumber, lowerBound, upperBound));
    } //end of for loop

    // The bounds are stored so getFrequency2D can align frequencies to bin numbers.
    setBinBounds(binBounds);

    // Built like the key stored above, so the lookups find this attribute's bounds.
    attributeName_ = "\"" + DM4JStringUtils.trimDoubleQuotes(attributeName_) + "\"";
    if (binBoundMap.isEmpty(attributeName_))
    {
      viewSQL.append(m_bSingleMetric ? m_valueMapping : attributeName_);
    } else if (binBoundMap.size(attributeName_) == 1) //only one bin, just map all members to it
    {
      // Every non-null value maps to 1. A CASE without ELSE yields NULL for nulls.
      viewSQL.append("( CASE ");
      viewSQL.append("WHEN ");
      viewSQL.append(m_bSingleMetric ? m_valueMapping : attributeName_);
      viewSQL.append(" is not null then 1 end) " + attributeName_);
    } else
    {
      if (binningType.equal(BinningType.QTILE))
      {
        prepareQtileDefinition(viewSQL, binBoundMap, attributeName_);
      } else
      {
        prepareEqWidthDefinition(viewSQL, binBoundMap, attributeName_);
      }
    } //closure of the ELSE part of IF binBoundMap.size(attributeName_) == 1

    viewSQL.append("\n");
    // The map is rebuilt on every call.
    binBoundMap.clear();
    Double percent = getTailPercent();
    String tableName = "\"" + DM4JStringUtils.trimDoubleQuotes(dataSourceSchemaName_) + "\"" + "." + "\"" +
      DM4JStringUtils.trimDoubleQuotes(tableName_) + "\"";
    // A null or 0 tail percent reads the table directly. Otherwise the trimmed subquery is used,
    // with the percent passed through Double.toString, for example "5.0".
    viewSQL.append(" FROM " + ((percent == null ||
      percent.doubleValue() == 0) ? tableName
      : MessageFormat.format(WINSORIZED_VIEW, m_functionName,
      m_bSingleMetric ? m_valueMapping : attributeName_,
      tableName,
      getTailPercent().toString())));

    return viewSQL;
  } //end of createNumericOpenEndedViewDefinition2D method

  //-----------------------------------
  /**
   * This method repopulates the bin boundaries of the selected attribute and
   * returns the transactional view definition
   * @return StringBuffer
   * @param attributeName String
   */
  protected StringBuffer createNumericOpenEndedViewDefinitionTX(String attributeName_, String userSchemaName_, String resultViewName_)
  {
    String tableName = "\"" + m_userSchemaName + "\"" + "." + "\"" +
      m_numericalDiscretizationTableName + "\"";
    // clean up old one.
    StringBuffer sql = new StringBuffer("DELETE FROM " + tableName + " WHERE \n");
    try
    {
      sql.append("COLUMN_NAME = '" + TransformsDirector.getReplacedString(attributeName_, "'", "''") + "'");
      try
      {
        // The attribute's old rows are deleted first so the reinserted boundaries replace them. A
        // failed delete is only logged, and the inserts below still run.
        DM4JTransformation.removeAttributesFromBinBoundaryTable(m_conn, sql.toString());
      } catch (Exception ignore)
      {
        if (DiscretizeDataSource.isDebug())
        {
          ignore.printStackTrace();
        }
      }
      // new values in.
      populateGroupNumericBinBoundaries(m_conn, m_numericalDiscretizationTableName, m_userSchemaName);
    } catch (Exception ignore)
    {
      if (DiscretizeDataSource.isDebug())
      {
        ignore.printStackTrace();
      }
    }
    // The transactional view SQL is built once in the constructor and returned unchanged. It reads
    // boundaries from the bin tables when queried, so only the table rows need refreshing here.
    return m_txSampledViewDefinition;
  } //end of createNumericOpenEndedViewDefinitionTX method

  /**
   * Prepare new quantile definition.
   *
   * @param viewSQL_ A Buffer that is used to accumulate the new SQL definition
   * @param binBoundMap_ A map that contains existing bounds for this attribute
   */
  protected void prepareQtileDefinition(StringBuffer viewSQL_, DiscretizeDataSource.BinBoundMap binBoundMap_, String attributeName_)
  {

    viewSQL_.append("( CASE ");
    Vector binBounds = binBoundMap_.getBinBounds(attributeName_);
    DiscretizeDataSource.BinBound binBound;
    int decimalLimit = 2;
    NumberFormat formatter = NumberFormat.getNumberInstance();
    formatter.setGroupingUsed(true);
    formatter.setMaximumFractionDigits(decimalLimit);
    formatter.setMinimumFractionDigits(0);
    DecimalFormat format = (DecimalFormat) formatter;
    // first pass sets format for the group of numbers.
    for (int loop = 0; loop < binBounds.size(); loop++)
    {
      binBound = (DiscretizeDataSource.BinBound) binBounds.elementAt(loop);
      DM4JNumericFormat.AdjustFormat(binBound.m_lowerBound, binBound.m_upperBound, format);
    }
    //There are no zero bins here, so the condition WHEN att IS NULL 
    //THEN null is not needed; leave out the condition and its effects
    for (int loop = 1; loop < binBounds.size(); loop++)
    {
      //Only run this if we have multiple bins for attribute selected
      viewSQL_.append("WHEN ");
      binBound = (DiscretizeDataSource.BinBound) binBounds.elementAt(loop);
      if (loop == 1) //First bin - only consider high boundary (upper bound)
      {

        viewSQL_.append(attributeName_ + " < " +
          DM4JNumericFormat.SQLFormat(binBound.m_upperBound, format) + " THEN ");
        viewSQL_.append(String.valueOf(loop));
      } else if (loop == (binBounds.size() - 1)) //last bin - only consider low boundary (lower bound)
      {
        viewSQL_.append(attributeName_ + " > " +
          DM4JNumericFormat.SQLFormat(binBound.m_lowerBound, format) + " THEN " + loop);
      } else //Mid Bins - <= upperbound
      {
        viewSQL_.append(
          attributeName_ + " <= " +
          DM4JNumericFormat.SQLFormat(binBound.m_upperBound, format) + " THEN " + loop);
      }
      viewSQL_.append("\n");
    } //end of for loop
    viewSQL_.append(" end) " + attributeName_);
  } //end of prepareQtileDefinition method

  /**
   * Prepare new equal width discretization definition
   *
   * @param viewSQL_ A Buffer that is used to accumulate the new SQL definition
   * @param binBoundMap_ A map that contains existing bounds for this attribute
   */
  protected void prepareEqWidthDefinition(StringBuffer viewSQL_,
    DiscretizeDataSource.BinBoundMap binBoundMap_, String attributeName_)
  {

    viewSQL_.append("( CASE ");
    Vector binBounds = binBoundMap_.getBinBounds(attributeName_);
    DiscretizeDataSource.BinBound binBound;
    int decimalLimit = 2;
    NumberFormat formatter = NumberFormat.getNumberInstance();
    formatter.setGroupingUsed(true);
    formatter.setMaximumFractionDigits(decimalLimit);
    formatter.setMinimumFractionDigits(0);
    DecimalFormat format = (DecimalFormat) formatter;
    // first pass sets format for the group of numbers.
    for (int loop = 0; loop < binBounds.size(); loop++)
    {
      binBound = (DiscretizeDataSource.BinBound) binBounds.elementAt(loop);
      DM4JNumericFormat.AdjustFormat(binBound.m_lowerBound, binBound.m_upperBound, format);
    }
    //There are no zero bins here, so the condition WHEN att IS NULL 
    //THEN null is not needed; leave out the condition and its effects
    for (int loop = 0; loop < binBounds.size(); loop++) 
    {
      //Only run this if we have multiple bins for attribute selected

      viewSQL_.append("WHEN ");
      binBound = (DiscretizeDataSource.BinBound) binBounds.elementAt(loop);
      if (loop == 0) //First bin - only consider high boundary (upper bound)
      {
        //use single/original column or column from tx window
        viewSQL_.append((m_bSingleMetric ? m_valueMapping : attributeName_) + " < " +
          DM4JNumericFormat.SQLFormat(binBound.m_upperBound, format) + " THEN ");
        viewSQL_.append(String.valueOf(loop + 1));
      } else if (loop == (binBounds.size() - 1)) //last bin - >= lowerbound
      {
        //use single/original column or column from tx window
        viewSQL_.append((m_bSingleMetric ? m_valueMapping : attributeName_) + " >= " +
          DM4JNumericFormat.SQLFormat(binBound.m_lowerBound, format) + " THEN " + (loop + 1));
      } else //Mid Bins - >= and < (previous upperbound ... upperbound)
      {
        DiscretizeDataSource.BinBound prevBinBound = (DiscretizeDataSource.BinBound) binBounds.elementAt(loop - 1);
        viewSQL_.append(  
          ( m_bSingleMetric ? m_valueMapping : attributeName_ ) + " >= " +
          DM4JNumericFormat.SQLFormat(prevBinBound.m_upperBound, format) +
          " AND " +
          ( m_bSingleMetric ? m_valueMapping : attributeName_ ) + " < " +
          DM4JNumericFormat.SQLFormat(binBound.m_upperBound, format) + " THEN " + ( loop + 1 ) );
      }
      viewSQL_.append("\n");
    } //end of for loop
    
    // Because the first and last branches are open-ended, only nulls reach the ELSE.
    viewSQL_.append("else null end) " + attributeName_);
  } //end of prepareEqWidthDefinition method

  //Get bin boundary for quantile, placeholder
  protected Vector getQtileStats()
  {
    return new Vector();
  } //end of getQtileStats method

  protected double[] getEqualWidthStats2D(Connection conn_, String functionName_)
  {
    Statement stmt1st = null, stmt2nd = null;
    ResultSet rs1st = null, rs2nd = null;
    Object[] msgArgsFirstLevel = new Object[]
    {
      functionName_, m_originlDataLocation
    };
    StringBuffer winsorizedLevel1 = new StringBuffer(STAT_SQL_EQ_WIDTH_1ST_ORDER_2D_PREFIX);
    String temp = null;

    temp = MessageFormat.format(STAT_SQL_EQ_WIDTH_1ST_ORDER_2D,
      msgArgsFirstLevel);
    winsorizedLevel1.append(temp);

    double[] stats = new double[NUMBER_STATS];
    try
    {
      stmt1st = conn_.createStatement();
      rs1st = stmt1st.executeQuery(winsorizedLevel1.toString());

      if (rs1st.next())
      {
        stats[STAT_TOTAL] = rs1st.getInt("N");
        stats[STAT_AVERAGE] = rs1st.getDouble("Average");
        stats[STAT_MAX] = rs1st.getDouble("Max");
        stats[STAT_MIN] = rs1st.getDouble("Min");
        stats[STAT_VARIANCE] = rs1st.getDouble("Variance");
        stats[STAT_STDEV] = Math.sqrt(stats[STAT_VARIANCE]);

      } //closure of the if rs1st.next() 
    } catch (Exception ex)
    {
      stats = null;
    } finally
    {
      try
      {
        rs1st.close();
        stmt1st.close();
      } //cleaning up
      catch (Exception ignore)
      {
      }
    }

    // The second query runs only if the first succeeded.
    if (null != stats)
    {
      // Second query gets the Skew and kurtosis.
      try
      {
        stmt2nd = conn_.createStatement();
        //SQL - 2nd order statistical measures query
        Object[] msgArgsSecondLevel = new Object[]
        {
          String.valueOf(stats[STAT_AVERAGE]), functionName_, String.valueOf((int) stats[STAT_TOTAL]),
          String.valueOf(stats[STAT_STDEV]), m_originlDataLocation
        };

        temp = null;

        StringBuffer winsorizedLevel2 = new StringBuffer();
        for (int i = 0; i < STAT_SQL_EQ_WIDTH_2ND_ORDER.length; i++)
        {
          temp = MessageFormat.format(STAT_SQL_EQ_WIDTH_2ND_ORDER[i], msgArgsSecondLevel);
          winsorizedLevel2.append(temp);
        }

        rs2nd = stmt2nd.executeQuery(winsorizedLevel2.toString());

        if (rs2nd.next())
        {
          stats[STAT_SKEW] = rs2nd.getDouble("Skew");
          stats[STAT_KURT] = rs2nd.getDouble("Kurtosis");
        }
      } catch (Exception ignore)
      {
        // A failed query, for example a zero divisor when sigma is 0, leaves skew and kurtosis at
        // 0 while the first-order stats are kept.
        stats[STAT_SKEW] = 0;
        stats[STAT_KURT] = 0;
      } finally
      {

        try
        {
          rs2nd.close();
          stmt2nd.close();
        } catch (Exception ignore)
        {
        }
      }
    } // stats != null

    return stats;

  }

  protected double[] getEqualWidthStatsTX(Connection conn_, String functionName_)
  {
    Statement stmt1st = null, stmt2nd = null;
    ResultSet rs1st = null, rs2nd = null;
    Object[] msgArgsFirstLevel = new Object[]
    {
      functionName_, "\"" + m_attributeMapping + "\"", m_originlDataLocation, m_attributeName
    };
    StringBuffer winsorizedLevel1 = new StringBuffer();
    String temp = null;

    temp = MessageFormat.format(STAT_SQL_EQ_WIDTH_1ST_ORDER_TX,
      msgArgsFirstLevel);
    winsorizedLevel1.append(temp);

    double[] stats = new double[NUMBER_STATS];
    try
    {
      stmt1st = conn_.createStatement();
      rs1st = stmt1st.executeQuery(winsorizedLevel1.toString());

      if (rs1st.next())
      {
        stats[STAT_TOTAL] = rs1st.getInt("N");
        stats[STAT_AVERAGE] = rs1st.getDouble("Average");
        stats[STAT_MAX] = rs1st.getDouble("Max");
        stats[STAT_MIN] = rs1st.getDouble("Min");
        stats[STAT_VARIANCE] = rs1st.getDouble("Variance");
        stats[STAT_STDEV] = Math.sqrt(stats[STAT_VARIANCE]);

      } //closure of the if rs1st.next() 
    } catch (Exception ex)
    {
      stats = null;
    } finally
    {
      try
      {
        rs1st.close();
        stmt1st.close();
      } //cleaning up
      catch (Exception ignore)
      {
      }
    }
    if (null != stats)
    {
      // Second query gets the Skew and kurtosis.
      try
      {
        stmt2nd = conn_.createStatement();
        //SQL - 2nd order statistical measures query
        Object[] msgArgsSecondLevel = new Object[]
        {
          String.valueOf(stats[STAT_AVERAGE]), functionName_, String.valueOf((int) stats[STAT_TOTAL]),
          String.valueOf(stats[STAT_STDEV]), m_originlDataLocation,
          "0", "\"" + m_attributeMapping + "\"", m_attributeName
        };

        temp = null;
        StringBuffer winsorizedLevel2 = new StringBuffer();

        // A tail percent of "0" keeps every row in the trimmed template.
        for (int i = 0; i < STAT_SQL_WINSORIZE_2ND_ORDER_TX.length; i++)
        {
          temp = MessageFormat.format(STAT_SQL_WINSORIZE_2ND_ORDER_TX[i], msgArgsSecondLevel);
          winsorizedLevel2.append(temp);
        }
        rs2nd = stmt2nd.executeQuery(winsorizedLevel2.toString());
        if (rs2nd.next())
        {
          stats[STAT_SKEW] = rs2nd.getDouble("Skew");
          stats[STAT_KURT] = rs2nd.getDouble("Kurtosis");
        }
      } catch (Exception ex)
      {
        stats[STAT_SKEW] = 0;
        stats[STAT_KURT] = 0;
      } finally
      {
        try
        {
          rs2nd.close();
          stmt2nd.close();
        } catch (Exception ignore)
        {
        }
      }
    } // stats != null

    return stats;

  }

  /**
   * Create the view based on discretized data for TX.
   *
   * @param originalDataLocation_ Location of the original data
   * @param userSchemaName_ Schema of the view
   * @param viewDefnName_ Name of the view
   * @return StringBuffer holding the view definition
   */
  protected StringBuffer createTXViewDefinition(String originalDataLocation_,
    String userSchemaName_, String viewDefnName_)
  {
    String numericalBinTable = "\"" + m_userSchemaName + "\"" + "." + "\"" +
      m_numericalDiscretizationTableName + "\"";
    String categoricalBinTable = "\"" + m_userSchemaName + "\"" + "." + "\"" +
      m_categoricalDiscretizationTableName + "\"";

    // This view gives each source row a bin id. Values strictly between a range's bounds match br.
    // Values equal to a category value, to a lower boundary, or to the upper boundary of the
    // highest bin match bn. tm.b holds whichever of these matched. With no match, bm decides. A
    // column with no bin rows keeps its original value. A numeric column, which has a bin_id 1 row
    // and so gets 0 from bm, becomes NULL. A categoric column gets its null-category group id.
    // Ranges with equal bounds are left out of br and of the lower-boundary branch. Example with
    // bins 1=[0,5] and 2=[5,10]: 3 becomes 1 through br, 5 becomes 2 as a lower boundary, 10
    // becomes 2 as the highest bin's upper boundary, and 12 becomes NULL.
    String[] emCoreTXViewDefinition =
    {
      "CREATE VIEW ",
      userSchemaName_,
      ".", viewDefnName_, " AS ", "\n",
      "SELECT /*+ PQ_DISTRIBUTE(tm BROADCAST, NONE) " +
      "NO_MERGE(tm) NO_MERGE(bm) " +
      "SWAP_JOIN_INPUTS(bm) USE_HASH(bm tm) */ ", "\n",
      "tm.id ", m_seqIdMapping, ",",
      "tm.cn ", "\"" + m_attributeMapping + "\"", ", ", "\n",
      "CASE WHEN tm.b IS NOT NULL THEN " +
      "tm.b ELSE CASE WHEN bm.b IS NULL THEN " +
      "tm.nv ", "\n",
      "ELSE CASE WHEN bm.b != 0 THEN bm.b ELSE NULL END END END ", "\n",
      "\"" + m_valueMapping + "\"", " FROM ",
      "(SELECT /*+ PQ_DISTRIBUTE(tn BROADCAST, NONE) " +
      "NO_MERGE(tn) NO_MERGE(bn) " +
      "SWAP_JOIN_INPUTS(bn) USE_HASH(bn tn) */ ", "\n",
      "tn.id", ",", "tn.cn", ",", "tn.nv", ",",
      "CASE WHEN tn.b IS NOT NULL THEN tn.b " +
      "ELSE bn.b END b ", "\n",
      "FROM (", "\n",
      "SELECT /*+ PARALLEL(tr) PQ_DISTRIBUTE(tr BROADCAST, NONE) NO_MERGE(tr) " +
      "NO_MERGE(br) SWAP_JOIN_INPUTS(br) " +
      "USE_HASH(br tr) */ ", "\n",
      "tr.", m_seqIdMapping, " id,",
      "tr.", "\"" + m_attributeMapping + "\"", " cn,", "tr.",
      "\"" + m_valueMapping + "\"", " nv,br.b FROM ", "\n", originalDataLocation_, " tr ", "\n",
      "LEFT OUTER JOIN (", "\n",
      "SELECT /*+ PARALLEL(n) */ column_name c, lower_boundary l," +
      "upper_boundary u,bin_id b ", "\n",
      " FROM ", numericalBinTable, " n ", "\n",
      "WHERE lower_boundary != upper_boundary) br ", "\n",
      "ON tr.", "\"" + m_attributeMapping + "\"", " = br.c AND " +
      "tr.", "\"" + m_valueMapping + "\"", " > br.l AND " +
      "tr.", "\"" + m_valueMapping + "\"", " < br.u) tn ", "\n",
      "LEFT OUTER JOIN (SELECT /*+ PARALLEL(c) */ column_name c," +
      "category_value n,group_id b ", "\n",
      " FROM ", categoricalBinTable, " c ", "\n",
      "WHERE category_value IS NOT NULL ", "\n",
      "UNION ALL ", "\n",
      "SELECT /*+ PARALLEL(n) */ column_name c," +
      "lower_boundary n,bin_id b ", "\n",
      " FROM ", numericalBinTable, " n ", "\n",
      "WHERE lower_boundary != upper_boundary ", "\n",
      "UNION ALL ", "\n",
      "SELECT column_name c,upper_boundary n," +
      "bin_id b FROM (", "\n",
      "SELECT /*+ PARALLEL(n) */ " +
      "n.*,MAX(bin_id) OVER (PARTITION BY column_name) max_bin ", "\n",
      " FROM ", numericalBinTable, " n ", "\n",
      ") ", "\n",
      "WHERE bin_id = max_bin) bn " +
      "ON tn.cn = bn.c AND " +
      "tn.nv = bn.n) tm LEFT OUTER JOIN " +
      "(SELECT /*+PARALLEL(c) */ ", "\n",
      "column_name c,group_id b ", "\n",
      " FROM ", categoricalBinTable, " c ", "\n",
      "WHERE category_value IS NULL ", "\n",
      "UNION ALL " +
      "SELECT /*+ PARALLEL(n) */ " +
      "column_name c,0 b ", "\n",
      " FROM ", numericalBinTable, " n ", "\n",
      "WHERE bin_id = 1) bm " +
      "ON tm.cn = bm.c ", "\n"
    };

    StringBuffer sampledViewSQL = new StringBuffer();

    for (int i = 0; i < emCoreTXViewDefinition.length; i++)
    {
      sampledViewSQL.append(emCoreTXViewDefinition[i]);
    }
    return sampledViewSQL;
  } //end of createTXViewDefinition method

  /**
   *
   * @param conn_ Connection
   * @param tableName_ Table Name
   * @param userSchemaName_ User Name
   * @throws SQLException
   */
  protected void populateGroupNumericBinBoundaries(Connection conn_,
    String tableName_, String userSchemaName_) throws SQLException
  {
    Vector binBounds = null;
    BinningType binningType = getBinningType();
    if (!binningType.equal(BinningType.EQ_WIDTH))
    {
      binBounds = getQtileStats();
    } else
    {
      binBounds = getEqualWidthBounds();
    }
    // Without bounds nothing is inserted.
    if (binBounds == null || binBounds.size() == 0)
    {
      return;
    }

    setBinBounds(binBounds);
    //Values: attribute name, lower bound, upper bound, bin id, noise flag, bin label
    String sql = MessageFormat.format("INSERT INTO {0}.{1} VALUES " +
      "( ?,?,?,?,?,?)", userSchemaName_, tableName_);
    PreparedStatement ps = null;
    try
    {
      ps = conn_.prepareStatement(sql);
      String attrName = getAttributeName();

      Bin[] intervals = (Bin[]) binBounds.toArray(new Bin[binBounds.size()]);
      double minValue = 0;
      double maxValue = 0;
      for (int loop = 0; loop < intervals.length; loop++)
      {
        //reset for first pass in loop
        minValue = intervals[loop].getLowerBound();
        maxValue = intervals[loop].getUpperBound();
        int binId = intervals[loop].getBinNumber();
        String noise = "T";
        // Example: [0,2.5] is labelled "0.0 - 2.5", and a single-value bin is labelled just "5.0".
        StringBuffer binName = new StringBuffer(String.valueOf(minValue));
        if (minValue < maxValue)
        {
          binName.append(" - " + String.valueOf(maxValue));
        }
        int idx = 1;
        try
        {
          ps.setString(idx++, attrName);

          //Positive values below the smallest positive float are stored as that value
          if (minValue > 0 && minValue < Float.MIN_VALUE)
          {
            // The label above was built before this clamp and shows the unclamped value.
            minValue = Float.MIN_VALUE;
          }

          ps.setDouble(idx++, minValue);

          ps.setDouble(idx++, maxValue);

          // Bin numbers from getEqualWidthBounds start at 0, so rows are stored 1-based. This
          // matches the 1..n numbers produced by the CASE views and the bin_id = 1 test in the
          // transactional view.
          ps.setInt(idx++, binId + 1);
          ps.setString(idx++, noise);
          ps.setString(idx++, binName.toString());
          // A failed row is only logged, and the loop continues with the next bin.
          ps.execute();
        } catch (Exception e)
        {
          if (DiscretizeDataSource.isDebug())
          {
            e.printStackTrace();
          }
        }

      } //end of for loop
    } catch (Exception e)
    {
      if (DiscretizeDataSource.isDebug())
      {
        e.printStackTrace();
      }
    } finally
    {
      if (ps != null)
      {
        ps.close();
      }

    }
  }

} // end of class NumericDataSource
