/*
 * Holds one grid row per numeric attribute of an input and everything needed to bin it. run() adds
 * the COLUMN_NAMES columns, then createData takes the two-dimensional or the transactional path,
 * adds a row per numeric attribute and fills its statistics from the sampled data in batched SQL,
 * optionally applies the activity's default treatment, and finally copies its settings into the
 * additional source and fills that one the same way. A row's binning lives in its cells (strategy
 * as name:count, bin count, bin bounds, view definition) and in per-name extras, and is turned
 * into SQL CASE expressions, CREATE VIEW text, histogram queries and rows of bin boundary tables.
 * The name-to-row map must be rebuilt whenever rows move, as sort and synchronize do, and
 * multi-metric transactional inputs read their bins through the boundary tables that
 * createTXViewDefinition joins.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.data.AttributeType;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.NumericOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.DiscretizationStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.odm.binning.Bin;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricBin;
import oracle.dmt.odm.binning.DM4JTransformation;

/**
 * Data source of the numeric discretization grids: one row per numeric attribute of the input
 * with its first- and second-order statistics, its binning strategy, its bin bounds and the SQL
 * that bins it. It is the base of the categoric, outlier, missing-values and summary sources,
 * which share its columns, its statistics SQL and its sampling of the input data.
 *
 * The source runs as a long-running task: run() builds the columns and the rows, applies the
 * default treatment and then fills the additional (categoric) source attached to it.
 */
public class DiscretizeDataSource extends SortableTwoDModel implements Runnable, Cancelable, DiscretizeInvoke
{
  /**
   * Counter read only while COLUMN_NAMES is initialised; each constant takes the next value, so
   * declaration order is column order (NAME is 0, EXTRA_DATA_6 is 28). Its initialiser sits above
   * COLUMN_COUNT, which reads COLUMN_NAMES.LAST during this class's static initialisation.
   */
  private static int nextColumnIndex = 0;

  public interface COLUMN_NAMES
  {
    public static final int NAME = nextColumnIndex++;
    public static final int MTYPE = nextColumnIndex++;
    public static final int DTYPE = nextColumnIndex++;
    public static final int BINNUMBER = nextColumnIndex++;
    public static final int TAILPERCENT = nextColumnIndex++;
    public static final int BINBOUNDS = nextColumnIndex++;
    public static final int AVG = nextColumnIndex++;
    public static final int MAX = nextColumnIndex++;
    public static final int MIN = nextColumnIndex++;
    public static final int TOTAL = nextColumnIndex++;
    public static final int VAR = nextColumnIndex++;
    public static final int STDDEV = nextColumnIndex++;
    public static final int SKEW = nextColumnIndex++;
    public static final int KURT = nextColumnIndex++;
    public static final int VIEW_DEFN = nextColumnIndex++;
    public static final int BINTYPE = nextColumnIndex++;
    public static final int DISPLAY_NAMES = nextColumnIndex++;
    public static final int MISSING_PERCENT = nextColumnIndex++;
    public static final int DISTINCT = nextColumnIndex++;
    public static final int DROP_ATTRIBUTE = nextColumnIndex++;
    public static final int EXTRA_DATA_1 = nextColumnIndex++;
    public static final int EXTRA_DATA_2 = nextColumnIndex++;
    public static final int EXTRA_DATA_3 = nextColumnIndex++;
    public static final int EXTRA_DATA_4 = nextColumnIndex++;
    public static final int EXTRA_DATA_5 = nextColumnIndex++;
    public static final int DEFAULT_ALGORITHM = nextColumnIndex++;
    public static final int COMPLEX_ATTRIBUTE = nextColumnIndex++;
    public static final int SPARSITY_FLAG = nextColumnIndex++;
    public static final int EXTRA_DATA_6 = nextColumnIndex++;
    /**
     * Not a column but the number of columns, 29, which sizes items and the columns createColumns
     * adds; a new column has to be declared before it.
     */
    public static final int LAST = nextColumnIndex;
  }

  private static int COLUMN_COUNT = COLUMN_NAMES.LAST;

  /**
   * Header text per column index; several columns are labelled with an empty string.
   */
  protected static String[] items = new String[COLUMN_COUNT];

  /**
   * Runs after items is allocated, in textual order, and fills each slot through its constant so
   * the labels follow any reordering of COLUMN_NAMES.
   */
  static
  {
    items[COLUMN_NAMES.NAME] = ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_NAME");
    items[COLUMN_NAMES.MTYPE] = "Mining Attribute Type";
    items[COLUMN_NAMES.DTYPE] = "Attribute Data Type";
    items[COLUMN_NAMES.BINNUMBER] = "Bins Number";
    items[COLUMN_NAMES.TAILPERCENT] = "Tail Percent";
    items[COLUMN_NAMES.BINBOUNDS] = "Bin Boundaries";
    items[COLUMN_NAMES.AVG] = ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_AVERAGE");
    items[COLUMN_NAMES.MAX] = ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_MAX");
    items[COLUMN_NAMES.MIN] = ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_MIN");
    items[COLUMN_NAMES.TOTAL] = ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_ATTRIBUTE_SIZE");
    items[COLUMN_NAMES.VAR] = "Variance";
    items[COLUMN_NAMES.STDDEV] = "Sigma";
    items[COLUMN_NAMES.SKEW] = "Skew";
    items[COLUMN_NAMES.KURT] = "Kurtosis";
    items[COLUMN_NAMES.VIEW_DEFN] = "View Definition";
    items[COLUMN_NAMES.BINTYPE] = ResourceUtilities.getUILabel("BINNING_STRATEGY_GRID_TITLE");
    items[COLUMN_NAMES.DISPLAY_NAMES] = "Display Names";
    items[COLUMN_NAMES.MISSING_PERCENT] = ResourceUtilities.getUILabel("MISSING_VALUES_PERCENT");
    items[COLUMN_NAMES.DISTINCT] = ResourceUtilities.getUILabel("DISTINCT_COUNT");
    items[COLUMN_NAMES.DROP_ATTRIBUTE] = ResourceUtilities.getUILabel("DROP_ATTRIBUTE");
    items[COLUMN_NAMES.EXTRA_DATA_1] = "";
    items[COLUMN_NAMES.EXTRA_DATA_2] = "";
    items[COLUMN_NAMES.EXTRA_DATA_3] = "";
    items[COLUMN_NAMES.EXTRA_DATA_4] = "";
    items[COLUMN_NAMES.EXTRA_DATA_5] = "";
    items[COLUMN_NAMES.DEFAULT_ALGORITHM] = "";
    items[COLUMN_NAMES.COMPLEX_ATTRIBUTE] = "";
    items[COLUMN_NAMES.SPARSITY_FLAG] = ResourceUtilities.getUILabel("DATA_USAGE_SPARSITY");
    items[COLUMN_NAMES.EXTRA_DATA_6] = "";
  }

  // Positions in the statistics arrays
  public static final int STAT_TOTAL = 0;
  public static final int STAT_AVERAGE = 1;
  public static final int STAT_MAX = 2;
  public static final int STAT_MIN = 3;
  public static final int STAT_VARIANCE = 4;
  public static final int STAT_STDEV = 5;
  public static final int STAT_SKEW = 6;
  public static final int STAT_KURT = 7;
  /**
   * Size of every statistics array, 8; the skew and kurtosis slots stay 0 until a second-order
   * query fills them.
   */
  public static final int NUMBER_STATS = STAT_KURT + 1;

  /**
   * Also what calculateBinNumber returns when the distinct count cannot be read.
   */
  public static final int DEFAULT_BIN_NUMBER = 10;
  public static final int DEFAULT_ABN_BIN_NUMBER = 5;
  public static final double DEFAULT_TAIL_PERCENT = 5.0;

  // Strategy names as the step options keep them
  static String NONE = ResourceUtilities.getUILabel("NONE");
  /**
   * Resource labels that setBinType hands to the step options as the numeric treatment.
   */
  static String TOPN_BINNING = ResourceUtilities.getUILabel("TOPN_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  static String QUANTILE_BINNING = ResourceUtilities.getUILabel("QUANTILE_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  static String EQUAL_WIDTH_BINNING = ResourceUtilities.getUILabel("EQUAL_WIDTH_BINNING_STRATEGY_DIALOG_DESCRIPTION");

  /**
   * The numeric and categoric prefixes are given to ValidationUtil.createUniqueTableName for the
   * bin boundary tables made by the transactional constructor and by populateBinBoundaries.
   */
  protected static String NUMERIC_BIN_TABLE_PREFIX = "DM4J$N";
  protected static String CATEGORIC_BIN_TABLE_PREFIX = "DM4J$C";
  protected static String SAMPLING_TABLE_PREFIX = "DM4J$S";
  protected static String RESULT_VIEW_NAME = "DM4J$V";

  /**
   * Frequencies of the bins of one attribute: element 0, then the binned view from its SELECT on,
   * then element 1; both take {0} = the quoted binned column.
   */
  public static final String[] HISTOGRAM_VALUES = {
    "SELECT {0} BIN_NUMBER, COUNT(*) FREQUENCY FROM (",
    ") GROUP BY {0} ORDER BY {0}"
  };

  /**
   * Transactional frequencies: {0} = quoted value column; element 1 also takes {1} = the
   * attribute name as a SQL literal and {2} = the quoted attribute-name column.
   */
  public static final String[] HISTOGRAM_VALUES_TX = {
    "SELECT {0} BIN_NUMBER, COUNT(*) FREQUENCY FROM (",
    ") WHERE {2} = {1} GROUP BY {0} ORDER BY {0}"
  };

  /**
   * Frequencies of labelled bins: element 0 takes {0} = quoted column and {1} = the label/bin
   * number pairs that order the labels; element 1 takes {0}.
   */
  public static final String[] HISTOGRAM_VALUES_LABELS = {
    "SELECT {0} BIN_NUMBER, COUNT(*) FREQUENCY, MIN(DECODE({0}, {1})) BIN_ORDER FROM (",
    ") GROUP BY {0} ORDER BY BIN_ORDER"
  };

  /** {0} = quoted column, {1} = data location. */
  public static final String STAT_SQL_EQ_WIDTH_1ST_ORDER =
    "SELECT count({0}) as N, avg({0}) as Average, MAX({0}) as Max, MIN({0}) as Min, " +
    "VARIANCE({0}) as Variance FROM {1} WHERE {0} IS NOT NULL";

  /**
   * {0} = average, {1} = quoted column, {2} = count, {3} = standard deviation, {4} = data location.
   */
  public static final String[] STAT_SQL_EQ_WIDTH_2ND_ORDER = {
    "SELECT sum( power({1} - {0},3) / ({2}*power({3},3)) ) as Skew, ",
    "sum( power({1} - {0},4) / ({2}*power({3},4)) ) - 3 as Kurtosis ",
    "FROM {4} WHERE {1} IS NOT NULL"
  };

  /** As above; {5} = quoted attribute-name column, {6} = attribute name literal. */
  public static final String[] STAT_SQL_EQ_WIDTH_2ND_ORDER_TX = {
    "SELECT sum( power({1} - {0},3) / ({2}*power({3},3)) ) as Skew, ",
    "sum( power({1} - {0},4) / ({2}*power({3},4)) ) - 3 as Kurtosis ",
    "FROM {4} WHERE {1} IS NOT NULL AND {5} = {6}"
  };

  /** {0} = quoted column, {1} = data location. */
  public static final String STAT_SQL_EQ_WIDTH_STDEV_COUNT =
    "SELECT count({0}) as N, VARIANCE({0}) as Variance FROM {1} WHERE {0} IS NOT NULL";

  /** {0} = quoted value column, {1} = data location, {2} = attribute-name column, {3} = literal. */
  public static final String STAT_SQL_EQ_WIDTH_STDEV_COUNT_TX =
    "SELECT count({0}) as N, VARIANCE({0}) as Variance FROM {1} WHERE {0} IS NOT NULL AND {2} = {3}";

  /**
   * Statistics of the values between two cut points: {0} = quoted column, {1} = data location,
   * {2} = lower bound, {3} = upper bound.
   */
  public static final String[] STAT_SQL_CUSTOM_1ST_ORDER = {
    "SELECT count(val) as N, AVG(val) Average, MAX(val) Max, MIN(val) Min, VARIANCE(val) as Variance ",
    "FROM (SELECT {0} val FROM {1}) WHERE val IS NOT NULL AND val >= {2} AND val <= {3}"
  };

  /**
   * {0} = average, {1} = quoted column, {2} = count, {3} = standard deviation, {4} = data
   * location, {5} = lower bound, {6} = upper bound.
   */
  public static final String[] STAT_SQL_CUSTOM_2ND_ORDER = {
    "SELECT sum( power(val - {0},3) / ({2}*power({3},3)) ) as Skew, ",
    "sum( power(val - {0},4) / ({2}*power({3},4)) ) - 3 as Kurtosis ",
    "FROM (SELECT {1} val FROM {4}) WHERE val IS NOT NULL AND val >= {5} AND val <= {6}"
  };

  /** {0} = quoted column, {1} = data location, {2} = lower bound, {3} = upper bound. */
  public static final String STAT_SQL_CUSTOM_STDEV_COUNT =
    "SELECT count(val) as N, VARIANCE(val) as Variance FROM (SELECT {0} val FROM {1}) " +
    "WHERE val IS NOT NULL AND val >= {2} AND val <= {3}";

  /**
   * Statistics of the values left after trimming a tail percent at both ends: {0} = quoted
   * column, {1} = data location, {2} = tail percent.
   */
  protected static final String[] STAT_SQL_WINSORIZE_1ST_ORDER = {
    "SELECT count(val) as N, AVG(val) Average, MAX(val) Max, MIN(val) Min, VARIANCE(val) as Variance " +
    "FROM (SELECT val, ROW_NUMBER() OVER (ORDER BY val ASC) pos, COUNT(*) OVER () cnt ",
    "FROM (SELECT {0} val FROM {1}) WHERE val IS NOT NULL) " +
    "WHERE pos >= TRUNC({2}*cnt/100) + 1 AND pos <= cnt - TRUNC({2}*cnt/100)"
  };

  /** As the 1st order query; {3} = quoted attribute-name column, {4} = literal. */
  protected static final String[] STAT_SQL_WINSORIZE_1ST_ORDER_TX = {
    "SELECT count(val) as N, AVG(val) Average, MAX(val) Max, MIN(val) Min, VARIANCE(val) as Variance " +
    "FROM (SELECT val, ROW_NUMBER() OVER (ORDER BY val ASC) pos, COUNT(*) OVER () cnt ",
    "FROM (SELECT {0} val FROM {1} WHERE {3} = {4}) WHERE val IS NOT NULL) " +
    "WHERE pos >= TRUNC({2}*cnt/100) + 1 AND pos <= cnt - TRUNC({2}*cnt/100)"
  };

  /**
   * {0} = average, {1} = quoted column, {2} = count, {3} = standard deviation, {4} = data
   * location, {5} = tail percent.
   */
  protected static final String[] STAT_SQL_WINSORIZE_2ND_ORDER = {
    "SELECT sum( power(val - {0},3) / ({2}*power({3},3)) ) as Skew, ",
    "sum( power(val - {0},4) / ({2}*power({3},4)) ) - 3 as Kurtosis ",
    "FROM (SELECT val, ROW_NUMBER() OVER (ORDER BY val ASC) pos, COUNT(*) OVER () cnt ",
    "FROM (SELECT {1} val FROM {4}) WHERE val IS NOT NULL) " +
    "WHERE pos >= TRUNC({5}*cnt/100) + 1 AND pos <= cnt - TRUNC({5}*cnt/100)"
  };

  /** Quantile cut points: {0} = quoted column, {1} = number of tiles, {2} = data location. */
  protected static final String STAT_SQL_QTILE =
    "SELECT MIN(val), MAX(val) FROM (SELECT {0} val, NTILE({1}) OVER (ORDER BY {0} ASC) qtile " +
    "FROM {2} WHERE {0} IS NOT NULL) GROUP BY qtile ORDER BY qtile ASC";

  /** As above for one attribute of a transactional source; {3} = name column, {4} = literal. */
  protected static final String STAT_SQL_QTILE_TX =
    "SELECT MIN(val), MAX(val) FROM (SELECT {0} val, NTILE({1}) OVER (ORDER BY {0} ASC) qtile " +
    "FROM {2} WHERE {0} IS NOT NULL AND {3} = {4}) GROUP BY qtile ORDER BY qtile ASC";

  // Mining type name -> AttributeType
  protected static Hashtable m_AttributeType = new Hashtable();

  /**
   * Only these two spellings of each type are mapped; any other case, e.g. "Numerical", gives null
   * from getAttributeType and the attribute gets no row.
   */
  static
  {
    m_AttributeType.put("numerical", AttributeType.numerical);
    m_AttributeType.put("categorical", AttributeType.categorical);
    m_AttributeType.put("NUMERICAL", AttributeType.numerical);
    m_AttributeType.put("CATEGORICAL", AttributeType.categorical);
  }

  /**
   * Connection given at construction; the statistics of createData run on it, while several other
   * queries open their own through DM4JConnectionManager.
   */
  protected Connection m_conn;
  /**
   * Supplies the attribute names, their mining and data types, complex-attribute info and, when
   * present, the sampling view.
   */
  protected DiscretizationLDSDataSource m_lds;
  /**
   * Gives the activity whose type selects the default treatment; without it
   * performDefaultTreatment does nothing.
   */
  protected BrowserContext m_context;
  protected UserPreferences m_preferences;
  /**
   * Mirrors the numeric strategy that setBinType records, for NONE, quantile and equal width only.
   */
  protected DiscretizationStepOptions options;

  /**
   * Column header model built from items by createColumns.
   */
  protected ArrayOneDModel m_columnModel;
  protected NumericOneDModel m_rowModel;

  /** all columns of the input, in input order */
  protected Vector m_tableColumns = new Vector();
  /** attribute name -> row */
  protected Hashtable m_NameRow = new Hashtable();
  /** attribute name -> per-attribute values the grid does not show */
  private Hashtable m_rowExtras = new Hashtable();

  /**
   * Input table and, with the schema below, the parts of the quoted location returned by
   * getOriginalDataLocation.
   */
  protected String m_tableName;
  protected String m_dataSourceSchemaName;
  protected String m_userSchemaName;
  protected String m_resultViewName;
  /**
   * Result view name as given to the constructor; m_resultViewName starts equal to it.
   */
  protected String m_originalResultViewName;
  /**
   * Quoted input location set by the constructor; getOriginalDataLocation falls back to it when
   * there is no table name.
   */
  protected String m_sDataLocation;
  protected String m_samplingTableName;
  protected String m_numericalDiscretizationTableName;
  protected String m_categoricalDiscretizationTableName;
  /**
   * finishCleanUp drops the result view only while this is true.
   */
  protected boolean m_bRemoveResultView = false;

  protected boolean m_isTransactional = false;
  protected boolean m_bSingleMetric = false;
  protected String m_attributeMapping;
  protected String m_valueMapping;
  protected String m_seqIdMapping;
  /**
   * Views built once by the transactional constructor, one over the sample and one over the whole
   * input; null for single-metric sources or when a connection, schema or view name was missing.
   */
  protected StringBuffer m_txSampledViewDefinition;
  protected StringBuffer m_txViewDefinition;

  /**
   * When true, each data fill replaces m_tableColumns with all attributes of the input.
   */
  protected boolean m_collectColumnNames = true;
  /**
   * When true, doDefaultTreatment leaves the rows as they are.
   */
  protected boolean m_bAutoRun = false;
  /**
   * When true, the CASE expressions yield quoted range labels instead of bin numbers; the
   * constructor takes it from the DISCRETIZATION_STRING preference.
   */
  protected boolean m_bLabels = false;
  protected boolean m_bDefaultProcessing = true;

  /** null count of the last frequency query */
  protected int m_nullCount = 0;

  /** the categoric source filled together with this one */
  protected DiscretizeDataSource m_additionalSource;
  /** the numeric source this one was attached to */
  protected DiscretizeDataSource m_parentSource;

  /**
   * Target of processNumTxSource; without it that method does nothing.
   */
  protected CDSDataSource m_helper;
  protected ComplexDataStructure m_sampledInputCDS;
  /**
   * Neither this nor m_originalOutputCDS is passed on by callCreateData; the three sampled
   * structures are, when the additional source has none of its own.
   */
  protected ComplexDataStructure m_origInputCDS;
  protected ComplexDataStructure m_sampledOutputCDS;
  protected ComplexDataStructure m_originalOutputCDS;
  protected ComplexDataStructure m_sampledInternallySampledCDS;

  private ProgressBar m_progressBar;
  /**
   * Failure of the last run, kept for getException instead of being thrown.
   */
  private Exception m_exception;
  private boolean m_canceled = false;
  /**
   * Statement of the histogram query while it runs, so cancel can interrupt it; null at other
   * times.
   */
  protected Statement m_statement;

  public DiscretizeDataSource(Connection conn) throws Exception
  {
    // Starts with no rows and no columns; run adds the columns.
    super(0, 0);
    m_conn = conn;
    m_preferences = UserPreferences.getInstance();
  }

  /**
   * @param conn connection
   * @param lds attributes of the input
   * @param srcTableName input table or view
   * @param srcSchemaName its schema
   * @param userSchemaName schema of the views made here
   * @param resultViewName name of the result view
   */
  public DiscretizeDataSource(Connection conn, DiscretizationLDSDataSource lds, String srcTableName,
                              String srcSchemaName, String userSchemaName, String resultViewName) throws Exception
  {
    this(conn);
    m_lds = lds;
    m_tableName = srcTableName;
    m_dataSourceSchemaName = srcSchemaName;
    m_userSchemaName = userSchemaName;
    m_resultViewName = resultViewName;
    m_originalResultViewName = resultViewName;
    // Computed after the table and schema names are set: getOriginalDataLocation reads them and
    // would otherwise return this field itself, still null.
    m_sDataLocation = getOriginalDataLocation();
    // Labels mode starts from the user's preference; setLabels can change it later.
    setLabels(m_preferences.getBooleanValue("DISCRETIZATION_STRING"));
  }

  /**
   * A transactional source: attribute name, value and case id columns.
   */
  public DiscretizeDataSource(Connection conn, DiscretizationLDSDataSource lds, String srcTableName,
                              String srcSchemaName, String userSchemaName, String resultViewName,
                              String attributeMapping, String valueMapping, String seqIdMapping) throws Exception
  {
    // Delegates with single-metric false, so the attributes come from the values of the
    // attribute-name column and the bin boundary tables are created.
    this(conn, lds, srcTableName, srcSchemaName, userSchemaName, resultViewName,
         attributeMapping, valueMapping, seqIdMapping, false);
  }

  public DiscretizeDataSource(Connection conn, DiscretizationLDSDataSource lds, String srcTableName,
                              String srcSchemaName, String userSchemaName, String resultViewName,
                              String attributeMapping, String valueMapping, String seqIdMapping,
                              boolean bSingleMetric) throws Exception
  {
    // The two-dimensional constructor runs first, so the data location and the labels mode are set
    // before the transactional fields.
    this(conn, lds, srcTableName, srcSchemaName, userSchemaName, resultViewName);
    m_attributeMapping = attributeMapping;
    m_valueMapping = valueMapping;
    m_seqIdMapping = seqIdMapping;
    m_bSingleMetric = bSingleMetric;
    // Set before the view definitions below, because getSampledDataLocation reads it and returns
    // the parenthesised transactional query only when it is true.
    m_isTransactional = true;

    // a transform of transactional data bins its values through two bin boundary tables that
    // its result view reads
    if (!m_bSingleMetric && conn != null && m_userSchemaName != null && m_resultViewName != null)
    {
      // Names are unique for the connection and must be set before createTXViewDefinition, which
      // writes them into its joins; both tables are created at once in the user schema.
      m_numericalDiscretizationTableName = ValidationUtil.createUniqueTableName(NUMERIC_BIN_TABLE_PREFIX, conn, "");
      m_categoricalDiscretizationTableName = ValidationUtil.createUniqueTableName(CATEGORIC_BIN_TABLE_PREFIX, conn, "");
      DM4JTransformation.createPhysicalTables(conn, m_numericalDiscretizationTableName,
                                              m_categoricalDiscretizationTableName, m_userSchemaName);
      // Both views share the tables and the view name; one reads the sample, the other the whole
      // input.
      m_txSampledViewDefinition = createTXViewDefinition(getSampledDataLocation(), m_userSchemaName, m_resultViewName);
      m_txViewDefinition = createTXViewDefinition(m_sDataLocation, m_userSchemaName, m_resultViewName);
    }
  }

  public static boolean isDebug()
  {
    // True only when the system property is "true", ignoring case; it decides whether swallowed
    // failures are printed.
    return Boolean.getBoolean("oracle.dmt.dm4j.debug");
  }

  public static String appendSingleQuotes(String value)
  {
    // Embedded quotes are not doubled, unlike sqlLiteral; 1 - 5 becomes '1 - 5'.
    return "'" + value + "'";
  }

  //------------------------------------------------------------------ task

  public void setProgressBar(ProgressBar progressBar)
  {
    m_progressBar = progressBar;
  }

  protected ProgressBar getProgressBar()
  {
    return m_progressBar;
  }

  protected void setException(Exception ex)
  {
    m_exception = ex;
  }

  public Exception getException()
  {
    return m_exception;
  }

  public boolean isCancelled()
  {
    return m_canceled;
  }

  public void cancel()
  {
    // Cancelling the running statement makes its query fail in the thread that runs it; errors of
    // cancel itself are ignored.
    if (m_statement != null)
    {
      try
      {
        m_statement.cancel();
      }
      catch (Exception ex) {}
    }
    // This flag is what isCancelled reports; it is set even when no statement was running.
    m_canceled = true;
  }

  /**
   * Builds the columns, the rows and the row header; failures are kept for getException().
   */
  public void run()
  {
    try
    {
      // Columns come first because createData writes cells in every one of them.
      m_columnModel = createColumns();
      createData();
      // Built last so it counts every row createData added.
      createRowHeader();
    }
    catch (Exception ex)
    {
      if (isDebug())
        ex.printStackTrace();
      // Rows added before the failure stay in the model.
      setException(ex);
    }
    finally
    {
      // The progress bar is finished on success and failure alike.
      if (m_progressBar != null)
        m_progressBar.setDoneStatus();
    }
  }

  protected ArrayOneDModel createColumns() throws Exception
  {
    // Adds COLUMN_COUNT empty columns at position 0; the header model wraps the shared static
    // items array.
    addColumns(0, COLUMN_COUNT);
    return new ArrayOneDModel(items);
  }

  protected void createRowHeader()
  {
    m_rowModel = new NumericOneDModel(getRowCount());
  }

  public ArrayOneDModel getColumnDataSource()
  {
    return m_columnModel;
  }

  public NumericOneDModel getRowDataSource()
  {
    // Rebuilt when rows were added after the last build, e.g. by augmentDataSource, so the header
    // never has fewer items than rows; a larger one is kept.
    if (m_rowModel == null || m_rowModel.getItemCount() < getRowCount())
      m_rowModel = new NumericOneDModel(getRowCount());
    return m_rowModel;
  }

  /**
   * Fills the rows from the input, applies the default treatment, then fills the additional
   * source.
   */
  protected void createData() throws Exception
  {
    // Only a transactional source with several metrics groups by attribute name; single-metric and
    // two-dimensional inputs read columns directly.
    if (m_isTransactional && !m_bSingleMetric)
      createDataFromTXSource();
    else
      createDataFrom2DSource();

    // Runs after the statistics are in the rows and before the additional source is filled.
    if (isDefaultProcessing())
      performDefaultTreatment();

    // Called inside run, so one task and one progress bar cover both sources.
    callCreateData();
  }

  /**
   * Fills the additional source from the same input, with the same settings.
   */
  public void callCreateData() throws Exception
  {
    DiscretizeDataSource additional = m_additionalSource;
    if (additional == null)
      return;

    // The additional source gets this source's connection, input, names, mappings, transactional
    // views and numeric table name, overwriting its own.
    additional.m_conn = m_conn;
    additional.m_lds = m_lds;
    additional.m_context = m_context;
    additional.m_tableName = m_tableName;
    additional.m_dataSourceSchemaName = m_dataSourceSchemaName;
    additional.m_userSchemaName = m_userSchemaName;
    additional.m_resultViewName = m_resultViewName;
    additional.m_originalResultViewName = m_originalResultViewName;
    additional.m_sDataLocation = m_sDataLocation;
    additional.m_isTransactional = m_isTransactional;
    additional.m_bSingleMetric = m_bSingleMetric;
    additional.m_attributeMapping = m_attributeMapping;
    additional.m_valueMapping = m_valueMapping;
    additional.m_seqIdMapping = m_seqIdMapping;
    additional.m_txSampledViewDefinition = m_txSampledViewDefinition;
    additional.m_txViewDefinition = m_txViewDefinition;
    additional.m_numericalDiscretizationTableName = m_numericalDiscretizationTableName;
    // These are copied only when the additional source has none, so values it set for itself win.
    if (additional.m_categoricalDiscretizationTableName == null)
      additional.m_categoricalDiscretizationTableName = m_categoricalDiscretizationTableName;
    if (additional.m_sampledInputCDS == null)
      additional.m_sampledInputCDS = m_sampledInputCDS;
    if (additional.m_sampledInternallySampledCDS == null)
      additional.m_sampledInternallySampledCDS = m_sampledInternallySampledCDS;
    if (additional.m_sampledOutputCDS == null)
      additional.m_sampledOutputCDS = m_sampledOutputCDS;
    if (additional.m_preferences == null)
      additional.m_preferences = m_preferences;

    // Columns are added only once, so a repeated fill does not add a second set.
    if (additional.m_columnModel == null)
      additional.m_columnModel = additional.createColumns();
    // Calls the fill methods rather than createData, so the additional source's own additional
    // source is not filled; its row header is built here because its run is not used.
    if (additional.m_isTransactional && !additional.m_bSingleMetric)
      additional.createDataFromTXSource();
    else
      additional.createDataFrom2DSource();
    if (additional.isDefaultProcessing())
      additional.performDefaultTreatment();
    additional.createRowHeader();
  }

  /**
   * One row per numeric attribute of a two-dimensional input.
   */
  protected void createDataFrom2DSource() throws Exception
  {
    // Without an attribute source no rows are added.
    if (m_lds == null)
      return;
    if (m_collectColumnNames)
      m_tableColumns = m_lds.getAllAttributes();

    // Only the names this call returns are turned into rows.
    Vector attributeNames = m_lds.getNonUniqueAttributes();
    Vector names = new Vector();
    Hashtable nameRows = new Hashtable();
    for (int i = 0; i < attributeNames.size(); i++)
    {
      String name = (String) attributeNames.elementAt(i);
      String mType = m_lds.getMiningType(name);
      AttributeType type = getAttributeType(mType);
      // Categorical and unknown mining types get no row; "categorical" or a null type is skipped.
      if (type == null || !type.equals(AttributeType.numerical))
        continue;
      int row = addAttributeRow(name, mType, m_lds.getDataType(name));
      String complex = m_lds.getComplexAttributeInfo(name);
      // Complex attributes keep their row but are left out of the statistics query, so their
      // statistics cells stay empty.
      setComplexAttribute(row, complex);
      if (complex == null)
      {
        names.add(name);
        nameRows.put(name, new Integer(row));
      }
    }
    // A null location makes the statistics read the sample.
    addNumericStats2D(m_conn, names, nameRows, null);
  }

  /**
   * One row per numeric attribute of a transactional input (the attributes are the values of
   * the attribute-name column).
   */
  protected void createDataFromTXSource() throws Exception
  {
    if (m_lds == null)
      return;
    if (m_collectColumnNames)
      m_tableColumns = m_lds.getAllAttributes();

    // Complex attributes are not checked here; every numeric name gets statistics from its group
    // in the grouped query.
    Vector attributeNames = m_lds.getNonUniqueAttributes();
    Hashtable nameRows = new Hashtable();
    for (int i = 0; i < attributeNames.size(); i++)
    {
      String name = (String) attributeNames.elementAt(i);
      String mType = m_lds.getMiningType(name);
      AttributeType type = getAttributeType(mType);
      if (type == null || !type.equals(AttributeType.numerical))
        continue;
      int row = addAttributeRow(name, mType, m_lds.getDataType(name));
      nameRows.put(name, new Integer(row));
    }
    addNumericStatsTX(m_conn, nameRows, null);
  }

  private int addAttributeRow(String name, String miningType, String dataType)
  {
    // Appended at the end, so rows follow the order in which attributes are added.
    int row = getRowCount();
    addRows(row, 1);
    // Also records the name in m_NameRow; a duplicate name leaves the map pointing at the later
    // row.
    setAttributeName(row, name);
    setMiningType(row, miningType);
    setData(COLUMN_NAMES.DTYPE, row, dataType);
    // A new row starts unbinned: no strategy, bin count, tail, view, display names, skew or
    // kurtosis.
    setBinTypeNONE(row);
    setNumberOfBins(row);
    setData(COLUMN_NAMES.TAILPERCENT, row, null);
    setViewDefinition(row, null);
    setDisplayNames(row, null);
    setData(COLUMN_NAMES.SKEW, row, null);
    setData(COLUMN_NAMES.KURT, row, null);
    return row;
  }

  /**
   * Adds rows for the numeric attributes among the given ones (name -> mining type).
   */
  public void augmentDataSource(Connection conn, Hashtable miningTypes, DiscretizationLDSDataSource lds) throws Exception
  {
    // Replaces the attribute source, whose data types the new rows take.
    m_lds = lds;
    Vector names = new Vector();
    Hashtable nameRows = new Hashtable();
    // Rows follow the table's key order, not the input's column order.
    for (Enumeration e = miningTypes.keys(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      String mType = (String) miningTypes.get(name);
      AttributeType type = getAttributeType(mType);
      if (type == null || !type.equals(AttributeType.numerical))
        continue;
      int row = addAttributeRow(name, mType, lds.getDataType(name));
      names.add(name);
      nameRows.put(name, new Integer(row));
    }
    // The same dispatch as createData, on the caller's connection.
    if (m_isTransactional && !m_bSingleMetric)
      addNumericStatsTX(conn, nameRows, null);
    else
      addNumericStats2D(conn, names, nameRows, null);
  }

  /**
   * Statistics of the named attributes on a connection of its own.
   */
  public void addNumericStats(Vector names, Hashtable nameRows, String extraCondition)
  {
    Connection conn = null;
    try
    {
      // A connection of its own, closed in finally; a failure leaves the rows as they were and is
      // printed only in debug mode.
      conn = DM4JConnectionManager.getDbConnection();
      if (m_isTransactional && !m_bSingleMetric)
        addNumericStatsTX(conn, nameRows, extraCondition);
      else
        addNumericStats2D(conn, names, nameRows, extraCondition);
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      closeQuietly(conn);
    }
  }

  /**
   * Count, missing percent, distinct count, average, max, min, variance and standard deviation
   * of numeric columns, in blocks of 1000 columns per query.
   */
  protected void addNumericStats2D(Connection conn, Vector names, Hashtable nameRows, String dataLocation)
  {
    // Nothing is queried for a null or empty list.
    if (names == null || names.isEmpty())
      return;
    // {1} is the attribute's index in names, so every alias is unique within a query: index 3
    // gives N3, D3, Average3, Max3, Min3 and Variance3.
    String template = "count({0}) as N{1}, count(distinct {0}) as D{1}, avg({0}) as Average{1}, " +
                      "MAX({0}) as Max{1}, MIN({0}) as Min{1}, VARIANCE({0}) as Variance{1}";
    // six select columns per attribute, plus the total, stay within 1000 columns
    int blocks = names.size() / 166 + 1;
    // The block count overshoots by one when the size is a multiple of 166: 332 names give 3
    // blocks, the last empty and skipped below.
    for (int block = 0; block < blocks; block++)
    {
      // Block b covers names 166b up to but excluding min(size, 166(b+1)).
      int start = 166 * block;
      int end = Math.min(names.size(), 166 * (block + 1));
      if (start >= end)
        continue;
      // count(*) counts every row of the location, nulls included, and is the base of the missing
      // percent.
      StringBuffer query = new StringBuffer("SELECT count(*) as TOTAL");
      for (int k = start; k < end; k++)
      {
        query.append(", ");
        // Column names are quoted so their case is kept; the suffix is the global index k, matched
        // when the values are read back.
        query.append(MessageFormat.format(template, new Object[] {
          "\"" + getColumnName((String) names.elementAt(k)) + "\"", String.valueOf(k) }));
      }
      query.append(" FROM ").append(dataLocation == null ? getSampledDataLocation() : dataLocation);

      Statement stmt = null;
      ResultSet rs = null;
      try
      {
        stmt = conn.createStatement();
        rs = stmt.executeQuery(query.toString());
        if (rs.next())
        {
          int total = rs.getInt("TOTAL");
          for (int k = start; k < end; k++)
          {
            // Names without a row in the table are skipped.
            Integer row = (Integer) nameRows.get(names.elementAt(k));
            if (row == null)
              continue;
            String uid = String.valueOf(k);
            // count(column) counts only non-null values.
            int n = rs.getInt("N" + uid);
            setData(COLUMN_NAMES.TOTAL, row.intValue(), new Integer(n));
            setData(COLUMN_NAMES.DISTINCT, row.intValue(), new Integer(rs.getInt("D" + uid)));
            setData(COLUMN_NAMES.AVG, row.intValue(), new Double(rs.getDouble("Average" + uid)));
            setData(COLUMN_NAMES.MAX, row.intValue(), new Double(rs.getDouble("Max" + uid)));
            setData(COLUMN_NAMES.MIN, row.intValue(), new Double(rs.getDouble("Min" + uid)));
            double var = rs.getDouble("Variance" + uid);
            setData(COLUMN_NAMES.VAR, row.intValue(), new Double(var));
            // The deviation is the square root of the variance the database returned, not a
            // separate query.
            setData(COLUMN_NAMES.STDDEV, row.intValue(), new Double(Math.sqrt(var)));
            // E.g. 200 rows with 150 non-null values give (200 - 150) / 200 * 100 = 25; an empty
            // location gives 0 instead of dividing by zero.
            double missing = (total == 0) ? 0 : (double) (total - n) / (double) total * 100D;
            setData(COLUMN_NAMES.MISSING_PERCENT, row.intValue(), new Double(missing));
            // Sparse when the missing percent reaches the preferred cutoff; without preferences
            // never.
            boolean sparse = m_preferences != null && missing >= m_preferences.getSparsityCutoff();
            setData(COLUMN_NAMES.SPARSITY_FLAG, row.intValue(), new Boolean(sparse));
          }
        }
      }
      catch (Exception e)
      {
        if (isDebug())
          e.printStackTrace();
      }
      finally
      {
        close(rs, stmt);
      }
    }
  }

  /**
   * The same statistics for a transactional input, one group per attribute name.
   */
  protected void addNumericStatsTX(Connection conn, Hashtable nameRows, String dataLocation)
  {
    if (nameRows == null || nameRows.isEmpty())
      return;
    // One grouped query serves all attributes: T is each group's row count and N its non-null
    // values, so the missing percent is per attribute.
    String query = MessageFormat.format(
      "SELECT {0} ANAME, count({1}) as N, count(distinct {1}) as D, count(*) as T, avg({1}) as Average, " +
      "MAX({1}) as Max, MIN({1}) as Min, VARIANCE({1}) as Variance FROM {2} GROUP BY {0}",
      new Object[] { "\"" + m_attributeMapping + "\"", "\"" + m_valueMapping + "\"",
                     dataLocation == null ? getSampledDataLocation() : dataLocation });
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(query);
      while (rs.next())
      {
        // Groups whose attribute name has no row are skipped.
        Integer row = (Integer) nameRows.get(rs.getString("ANAME"));
        if (row == null)
          continue;
        int n = rs.getInt("N");
        int total = rs.getInt("T");
        setData(COLUMN_NAMES.TOTAL, row.intValue(), new Integer(n));
        setData(COLUMN_NAMES.DISTINCT, row.intValue(), new Integer(rs.getInt("D")));
        setData(COLUMN_NAMES.AVG, row.intValue(), new Double(rs.getDouble("Average")));
        setData(COLUMN_NAMES.MAX, row.intValue(), new Double(rs.getDouble("Max")));
        setData(COLUMN_NAMES.MIN, row.intValue(), new Double(rs.getDouble("Min")));
        double var = rs.getDouble("Variance");
        setData(COLUMN_NAMES.VAR, row.intValue(), new Double(var));
        setData(COLUMN_NAMES.STDDEV, row.intValue(), new Double(Math.sqrt(var)));
        double missing = (total == 0) ? 0 : (double) (total - n) / (double) total * 100D;
        setData(COLUMN_NAMES.MISSING_PERCENT, row.intValue(), new Double(missing));
        // Transactional rows are never flagged as sparse here.
        setData(COLUMN_NAMES.SPARSITY_FLAG, row.intValue(), Boolean.FALSE);
      }
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      close(rs, stmt);
    }
  }

  //------------------------------------------------------------------ default treatment

  public boolean isDefaultProcessing()
  {
    return m_bDefaultProcessing;
  }

  public void setDefaultProcessing(boolean b)
  {
    m_bDefaultProcessing = b;
  }

  /**
   * Applies the treatment that the activity's algorithm expects; without an activity there is
   * nothing to choose it from and the rows stay as they are.
   */
  public void performDefaultTreatment()
  {
    if (m_context == null || m_context.getActivity() == null)
      return;
    doDefaultTreatment();
  }

  public void restoreDefaultTreatment()
  {
    // Every row is reset first, so bins set by the user are dropped before the treatment runs
    // again.
    for (int row = 0; row < getRowCount(); row++)
      markAttributeUnBinned(row);
    performDefaultTreatment();
  }

  protected void doDefaultTreatment()
  {
    if (m_bAutoRun)
      return;
    // The treatment object is given this source and chooses its settings from the activity's type.
    new DiscretizePredefinedNumericTreatment(this).processAttributes(m_context.getActivity().getType());
  }

  public void setBrowserContext(BrowserContext context)
  {
    m_context = context;
  }

  public void setDiscretizationStepOptions(DiscretizationStepOptions stepOptions)
  {
    options = stepOptions;
  }

  public DiscretizationStepOptions getDiscretizationStepOptions()
  {
    return options;
  }

  public void setAdditionalSource(DiscretizeDataSource source)
  {
    m_additionalSource = source;
    // The link is two-way: the added source learns its parent.
    if (source != null)
      source.m_parentSource = this;
  }

  //------------------------------------------------------------------ locations and names

  public boolean isLabels()
  {
    return m_bLabels;
  }

  public void setLabels(boolean labels)
  {
    m_bLabels = labels;
  }

  public boolean isTransactional()
  {
    return m_isTransactional;
  }

  public boolean isSingleMetric()
  {
    return m_bSingleMetric;
  }

  public String getSrcTableName()
  {
    return m_tableName;
  }

  public String getSrcSchemaName()
  {
    return m_dataSourceSchemaName;
  }

  public String getUserSchemaName()
  {
    return m_userSchemaName;
  }

  public String getResultViewName()
  {
    return m_resultViewName;
  }

  public String getOriginalResultViewName()
  {
    return m_originalResultViewName;
  }

  public String getOriginalDataLocation()
  {
    // Before a table name is known this returns the stored location, which may be null.
    if (m_tableName == null)
      return m_sDataLocation;
    // E.g. table T1 gives "T1", and with schema S "S"."T1"; the quotes keep the exact case of the
    // names.
    if (m_dataSourceSchemaName == null || m_dataSourceSchemaName.length() == 0)
      return "\"" + m_tableName + "\"";
    return "\"" + m_dataSourceSchemaName + "\".\"" + m_tableName + "\"";
  }

  /**
   * The data that the statistics and histograms read, usable after FROM.
   */
  public String getSampledDataLocation()
  {
    // The transactional query is unsampled and wrapped so it can follow FROM; the two-dimensional
    // sample is already parenthesised.
    return m_isTransactional ? "(" + getSamplingTXNViewDefinition() + ")" : getSamplingViewDefinition();
  }

  /**
   * A sample of about the preferred sample size of the input rows, as a parenthesized query.
   */
  public String getSamplingViewDefinition()
  {
    // An attribute source that is present supplies its own sample.
    if (m_lds != null)
      return m_lds.getSamplingViewDefinition();

    // Without preferences the limit is Integer.MAX_VALUE and every row is kept; String.valueOf
    // keeps MessageFormat from grouping the digits, which would turn 2000 into "2,000".
    int sampleSize = (m_preferences == null) ? Integer.MAX_VALUE : m_preferences.getSampleSize();
    // ORA_HASH spreads the row numbers over 0 to count - 1 and rows whose hash is below the sample
    // size are kept: 100000 rows and a size of 2000 keep about 2000 rows, while an input no larger
    // than the size is kept whole.
    return MessageFormat.format(
      "(SELECT * FROM ( WITH s AS (SELECT COUNT(*) c FROM {0}) " +
      " SELECT t.* FROM s, (SELECT t.*, ROWNUM RNUM FROM {0} t) t " +
      "WHERE ORA_HASH(RNUM,(s.c-1),0) < {1} ))",
      new Object[] { getOriginalDataLocation(), String.valueOf(sampleSize) });
  }

  /**
   * The rows of a transactional input that the statistics read.
   */
  public String getSamplingTXNViewDefinition()
  {
    // Reads the whole input; transactional statistics are not sampled.
    return "SELECT * FROM " + getOriginalDataLocation();
  }

  public Vector getColumns()
  {
    return m_tableColumns;
  }

  public void setColumns(Vector columns)
  {
    m_tableColumns = (columns == null) ? new Vector() : columns;
  }

  public void refreshAllColumnList()
  {
    if (m_lds != null)
      m_tableColumns = m_lds.getAllAttributes();
  }

  /**
   * The column that holds an attribute: for a single-metric transactional input the value
   * column, otherwise the attribute itself.
   */
  public String getColumnName(String attributeName)
  {
    // Every attribute of a single-metric transactional source lives in the value column: attribute
    // AGE with value column VAL gives VAL.
    return (m_isTransactional && m_bSingleMetric && m_valueMapping != null) ? m_valueMapping : attributeName;
  }

  public AttributeType getAttributeType(String miningType)
  {
    // Null or an unmapped name gives null, which the callers treat as not numeric.
    return (miningType == null) ? null : (AttributeType) m_AttributeType.get(miningType);
  }

  public String getNumericBinBoundatyTableName()
  {
    return m_numericalDiscretizationTableName;
  }

  public void setNumericBinBoundatyTableName(String name)
  {
    m_numericalDiscretizationTableName = name;
  }

  public String getCategoricBinBoundatyTableName()
  {
    return m_categoricalDiscretizationTableName;
  }

  public void setCategoricBinBoundatyTableName(String name)
  {
    m_categoricalDiscretizationTableName = name;
  }

  public ComplexDataStructure getSampledInputCDS() { return m_sampledInputCDS; }
  public void setSampledInputCDS(ComplexDataStructure cds) { m_sampledInputCDS = cds; }
  public ComplexDataStructure getOriginalInputCDS() { return m_origInputCDS; }
  public void setOriginalInputCDS(ComplexDataStructure cds) { m_origInputCDS = cds; }
  public ComplexDataStructure getSampledOutputCDS() { return m_sampledOutputCDS; }
  public void setSampledOutputCDS(ComplexDataStructure cds) { m_sampledOutputCDS = cds; }
  public ComplexDataStructure getOriginalOutputCDS() { return m_originalOutputCDS; }
  public void setOriginalOutputCDS(ComplexDataStructure cds) { m_originalOutputCDS = cds; }
  public ComplexDataStructure getSampledInternallySampledCDS() { return m_sampledInternallySampledCDS; }
  public void setSampledInternallySampledCDS(ComplexDataStructure cds) { m_sampledInternallySampledCDS = cds; }

  //------------------------------------------------------------------ rows

  public int getAttributeRow(String attributeName)
  {
    if (attributeName == null)
      return -1;
    Integer row = (Integer) m_NameRow.get(attributeName);
    // -1 for null or for a name without a row.
    return (row == null) ? -1 : row.intValue();
  }

  public String getAttributeName(int row)
  {
    return (String) getData(COLUMN_NAMES.NAME, row);
  }

  public String getAttributeName(Integer row)
  {
    return getAttributeName(row.intValue());
  }

  public void setAttributeName(int row, String value)
  {
    setData(COLUMN_NAMES.NAME, row, value);
    // Name cell and map are kept in step here; writing the NAME cell another way leaves the map
    // stale.
    m_NameRow.put(value, new Integer(row));
  }

  public String[] getAllAttributeNames()
  {
    String[] names = new String[getRowCount()];
    for (int i = 0; i < names.length; i++)
      names[i] = getAttributeName(i);
    return names;
  }

  protected void clearMap()
  {
    m_NameRow.clear();
  }

  public void sort(int column, boolean ascending)
  {
    super.sort(column, ascending);
    // Sorting moves rows, so the name map is rebuilt from the new order; the extras are keyed by
    // name and follow their rows.
    clearMap();
    for (int row = 0; row < getRowCount(); row++)
      m_NameRow.put(getAttributeName(row), new Integer(row));
  }

  public void cleanUp()
  {
    m_NameRow.clear();
    m_rowExtras.clear();
    // Columns stay; rows, maps and the row header go.
    removeRows(0, getRowCount());
    m_rowModel = null;
  }

  /**
   * Drops the result view this source made for itself when the wizard ends or is cancelled.
   */
  public void finishCleanUp()
  {
    // Only the result view; the bin boundary tables are dropped by abortCleanUp.
    if (m_bRemoveResultView && m_resultViewName != null && m_userSchemaName != null)
      DM4JTransformation.dropDatabaseObject(m_resultViewName, m_userSchemaName, "VIEW", false, isDebug());
  }

  public void abortCleanUp()
  {
    finishCleanUp();
    // An aborted wizard also drops both bin boundary tables when their names are known.
    if (m_numericalDiscretizationTableName != null && m_userSchemaName != null)
      DM4JTransformation.dropDatabaseObject(m_numericalDiscretizationTableName, m_userSchemaName, "TABLE", true, isDebug());
    if (m_categoricalDiscretizationTableName != null && m_userSchemaName != null)
      DM4JTransformation.dropDatabaseObject(m_categoricalDiscretizationTableName, m_userSchemaName, "TABLE", true, isDebug());
  }

  public String getMiningType(int row) { return (String) getData(COLUMN_NAMES.MTYPE, row); }
  public void setMiningType(int row, String value) { setData(COLUMN_NAMES.MTYPE, row, value); }
  public String getDataType(int row) { return (String) getData(COLUMN_NAMES.DTYPE, row); }
  public void setDataType(int row, String value) { setData(COLUMN_NAMES.DTYPE, row, value); }

  public boolean isNumeric(int row)
  {
    AttributeType type = getAttributeType(getMiningType(row));
    // Numeric by mining type only; the data type cell is not consulted.
    return type != null && type.equals(AttributeType.numerical);
  }

  public Integer getNumberOfBins(int row) { return (Integer) getData(COLUMN_NAMES.BINNUMBER, row); }
  public void setNumberOfBins(int row, int value) { setData(COLUMN_NAMES.BINNUMBER, row, new Integer(value)); }
  /**
   * A null count marks the row unbinned.
   */
  public void setNumberOfBins(int row) { setData(COLUMN_NAMES.BINNUMBER, row, null); }

  public Double getTailPercent(int row) { return (Double) getData(COLUMN_NAMES.TAILPERCENT, row); }
  public void setTailPercent(int row, double value) { setData(COLUMN_NAMES.TAILPERCENT, row, new Double(value)); }

  public Double getAverage(int row) { return (Double) getData(COLUMN_NAMES.AVG, row); }
  public Double getAverage(Integer row) { return getAverage(row.intValue()); }
  public Double getMax(int row) { return (Double) getData(COLUMN_NAMES.MAX, row); }
  public Double getMax(Integer row) { return getMax(row.intValue()); }
  public Double getMin(int row) { return (Double) getData(COLUMN_NAMES.MIN, row); }
  public Double getMin(Integer row) { return getMin(row.intValue()); }
  public Double getVariance(int row) { return (Double) getData(COLUMN_NAMES.VAR, row); }
  public Double getSigma(int row) { return (Double) getData(COLUMN_NAMES.STDDEV, row); }
  public Double getSigma(Integer row) { return getSigma(row.intValue()); }
  public Double getSkew(int row) { return (Double) getData(COLUMN_NAMES.SKEW, row); }
  public void setSkew(int row, Double value) { setData(COLUMN_NAMES.SKEW, row, value); }
  public Double getKurtosis(int row) { return (Double) getData(COLUMN_NAMES.KURT, row); }
  public void setKurtosis(int row, Double value) { setData(COLUMN_NAMES.KURT, row, value); }

  public Integer getTotalCount(int row)
  {
    Object total = getData(COLUMN_NAMES.TOTAL, row);
    // Any Number is narrowed to an Integer; anything else, null included, gives null.
    return (total instanceof Number) ? new Integer(((Number) total).intValue()) : null;
  }

  public Integer getDistinctValue(int row)
  {
    Object distinct = getData(COLUMN_NAMES.DISTINCT, row);
    return (distinct instanceof Number) ? new Integer(((Number) distinct).intValue()) : null;
  }

  /**
   * The most frequent value of a row's column in the sample.
   */
  public String getMode(int row)
  {
    // Cached per attribute name, so the query runs once per attribute once a value is found.
    String mode = (String) getExtra(row, "MODE");
    if (mode != null)
      return mode;
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      String column = "\"" + getColumnName(getAttributeName(row)) + "\"";
      // A multi-metric transactional source reads the value column filtered by the attribute name
      // as a literal.
      String where = (m_isTransactional && !m_bSingleMetric)
        ? " AND \"" + m_attributeMapping + "\" = " + sqlLiteral(getAttributeName(row)) : "";
      if (m_isTransactional && !m_bSingleMetric)
        column = "\"" + m_valueMapping + "\"";
      stmt = conn.createStatement();
      // Most frequent non-null value of the sample, ties broken by the smaller value: 3, 3, 5, 5,
      // 7 give 3.
      rs = stmt.executeQuery("SELECT " + column + " FROM " + getSampledDataLocation() + " WHERE " + column
                             + " IS NOT NULL" + where + " GROUP BY " + column + " ORDER BY COUNT(*) DESC, " + column);
      // No value or a failure returns null and caches nothing, so the next call queries again.
      if (rs.next())
      {
        mode = rs.getString(1);
        setExtra(row, "MODE", mode);
      }
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      close(rs, stmt);
      closeQuietly(conn);
    }
    return mode;
  }

  public boolean getSparsityFlag(int row)
  {
    Boolean flag = (Boolean) getData(COLUMN_NAMES.SPARSITY_FLAG, row);
    // A null cell counts as not sparse.
    return flag != null && flag.booleanValue();
  }

  public void setSparsityFlag(int row, boolean flag)
  {
    setData(COLUMN_NAMES.SPARSITY_FLAG, row, new Boolean(flag));
  }

  public String getComplexAttribute(int row) { return (String) getData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, row); }
  public void setComplexAttribute(int row, String value) { setData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, row, value); }

  public ActivityType getActivityType(int row) { return (ActivityType) getData(COLUMN_NAMES.DEFAULT_ALGORITHM, row); }
  public void setActivityType(int row, ActivityType type) { setData(COLUMN_NAMES.DEFAULT_ALGORITHM, row, type); }

  public Hashtable getDisplayNames(int row) { return (Hashtable) getData(COLUMN_NAMES.DISPLAY_NAMES, row); }
  public void setDisplayNames(int row, Hashtable value) { setData(COLUMN_NAMES.DISPLAY_NAMES, row, value); }

  public StringBuffer getViewDefinition(int row) { return (StringBuffer) getData(COLUMN_NAMES.VIEW_DEFN, row); }
  public void setViewDefinition(int row, StringBuffer value) { setData(COLUMN_NAMES.VIEW_DEFN, row, value); }

  public void clearViewDefiniton(Integer row)
  {
    setViewDefinition(row.intValue(), null);
  }

  public Vector getBinBounds(int row) { return (Vector) getData(COLUMN_NAMES.BINBOUNDS, row); }
  public void setBinBounds(int row, Vector value) { setData(COLUMN_NAMES.BINBOUNDS, row, value); }

  /** the bins' labels of the last frequency query */
  public Vector getBinCategories(int row) { return (Vector) getExtra(row, "BIN_CATEGORIES"); }
  public void setBinCategories(int row, Vector value) { setExtra(row, "BIN_CATEGORIES", value); }
  public Hashtable getMapCategorytoRange(int row) { return (Hashtable) getExtra(row, "CATEGORY_RANGES"); }
  public void setMapCategorytoRange(int row, Hashtable value) { setExtra(row, "CATEGORY_RANGES", value); }
  public Vector getAllCategorytoRangeList(int row) { return (Vector) getExtra(row, "CATEGORY_RANGE_LIST"); }
  public void setAllCategorytoRangeList(int row, Vector value) { setExtra(row, "CATEGORY_RANGE_LIST", value); }

  public int getNumberOfNonNulls(int row)
  {
    Integer n = (Integer) getExtra(row, "NON_NULL_BINS");
    return (n == null) ? 0 : n.intValue();
  }

  public void setNumberOfNonNulls(int row, int value)
  {
    setExtra(row, "NON_NULL_BINS", new Integer(value));
  }

  public int getNullCount()
  {
    return m_nullCount;
  }

  public double getCustomLowerBound(int row)
  {
    Double value = (Double) getExtra(row, "CUSTOM_LOWER");
    Double min = getMin(row);
    // The range remembered by setCustomBinning; without it the row's min and max, and 0 when those
    // are null too.
    return (value != null) ? value.doubleValue() : (min == null ? 0 : min.doubleValue());
  }

  public double getCustomUpperBound(int row)
  {
    Double value = (Double) getExtra(row, "CUSTOM_UPPER");
    Double max = getMax(row);
    return (value != null) ? value.doubleValue() : (max == null ? 0 : max.doubleValue());
  }

  private Object getExtra(int row, String key)
  {
    String name = getAttributeName(row);
    // Extras are keyed by attribute name, so they survive sorts; a removed row's entry stays until
    // it is removed by name, as synchronize and cleanUp do.
    Hashtable extras = (name == null) ? null : (Hashtable) m_rowExtras.get(name);
    return (extras == null) ? null : extras.get(key);
  }

  private void setExtra(int row, String key, Object value)
  {
    String name = getAttributeName(row);
    // A row without a name has nowhere to keep extras, so the value is dropped.
    if (name == null)
      return;
    Hashtable extras = (Hashtable) m_rowExtras.get(name);
    if (extras == null)
    {
      extras = new Hashtable();
      m_rowExtras.put(name, extras);
    }
    // A null value removes the key instead of storing null, which Hashtable would reject.
    if (value == null)
      extras.remove(key);
    else
      extras.put(key, value);
  }

  /**
   * The statistics of a row as an array indexed by the STAT_ constants.
   */
  public double[] getStats(int row)
  {
    double[] stats = new double[NUMBER_STATS];
    Integer total = getTotalCount(row);
    // Empty cells become 0 in the array.
    stats[STAT_TOTAL] = (total == null) ? 0 : total.intValue();
    stats[STAT_AVERAGE] = value(getAverage(row));
    stats[STAT_MAX] = value(getMax(row));
    stats[STAT_MIN] = value(getMin(row));
    stats[STAT_VARIANCE] = value(getVariance(row));
    stats[STAT_STDEV] = value(getSigma(row));
    stats[STAT_SKEW] = value(getSkew(row));
    stats[STAT_KURT] = value(getKurtosis(row));
    return stats;
  }

  private static double value(Double d)
  {
    return (d == null) ? 0 : d.doubleValue();
  }

  /**
   * Overwrites the first-order cells and clears skew and kurtosis, which belonged to the old
   * values; distinct count, missing percent and sparsity stay.
   */
  public void set1stOrderStatistics(int row, double[] stats)
  {
    setData(COLUMN_NAMES.TOTAL, row, new Integer((int) stats[STAT_TOTAL]));
    setData(COLUMN_NAMES.AVG, row, new Double(stats[STAT_AVERAGE]));
    setData(COLUMN_NAMES.MAX, row, new Double(stats[STAT_MAX]));
    setData(COLUMN_NAMES.MIN, row, new Double(stats[STAT_MIN]));
    setData(COLUMN_NAMES.VAR, row, new Double(stats[STAT_VARIANCE]));
    setData(COLUMN_NAMES.STDDEV, row, new Double(stats[STAT_STDEV]));
    setData(COLUMN_NAMES.SKEW, row, null);
    setData(COLUMN_NAMES.KURT, row, null);
  }

  //------------------------------------------------------------------ binning strategy

  /**
   * The strategy name of a row, without the bin count that the grid shows after it.
   */
  public String getBinType(int row)
  {
    String type = (String) getData(COLUMN_NAMES.BINTYPE, row);
    if (type == null)
      return BinningType.NONE.getName();
    // A cell holding name:7 gives name; a cell without a colon is returned whole and an empty cell
    // gives NONE's name.
    int colon = type.indexOf(":");
    return (colon == -1) ? type : type.substring(0, colon);
  }

  public BinningType getBinningType(int row)
  {
    BinningType type = BinningType.getInstance(getBinType(row));
    // Names BinningType does not know count as NONE.
    return (type == null) ? BinningType.NONE : type;
  }

  public void setBinType(int row, String value, int binCount)
  {
    // NONE is stored without a count; other types as name:count, so count 5 gives name:5.
    if (BinningType.NONE.getName().compareTo(value) == 0)
      setData(COLUMN_NAMES.BINTYPE, row, value);
    else
      setData(COLUMN_NAMES.BINTYPE, row, value + ":" + String.valueOf(binCount));

    // Only NONE, quantile and equal width change the step options; winsorize, custom and top-N
    // leave what they held, and an unknown name counts as NONE.
    if (options != null)
    {
      BinningType type = BinningType.getInstance(value);
      if (type == null || type.equal(BinningType.NONE))
        options.setNumericalDiscretizeTreatment(NONE);
      else if (type.equal(BinningType.QTILE))
        options.setNumericalDiscretizeTreatment(QUANTILE_BINNING);
      else if (type.equal(BinningType.EQ_WIDTH))
        options.setNumericalDiscretizeTreatment(EQUAL_WIDTH_BINNING);
    }
  }

  public void setBinTypeNONE(int row)
  {
    // Unlike setBinType, the step options are not touched.
    setData(COLUMN_NAMES.BINTYPE, row, BinningType.NONE.getName());
  }

  public boolean isAttributeBinned(int row)
  {
    return !getBinningType(row).equal(BinningType.NONE);
  }

  public boolean isEqualWidthBinning(int row) { return getBinningType(row).equal(BinningType.EQ_WIDTH); }
  public boolean isQtileBinning(int row) { return getBinningType(row).equal(BinningType.QTILE); }
  public boolean isWinsorizeBinning(int row) { return getBinningType(row).equal(BinningType.WINSORIZE); }
  public boolean isCustomBinning(int row) { return getBinningType(row).equal(BinningType.CUSTOM); }
  public boolean isTopNBinning(int row) { return getBinningType(row).equal(BinningType.TOPN); }

  public void setEqualWidthBinning(int row, int binCount)
  {
    // Each of these setters writes the count cell and then the strategy, which carries the same
    // count after its colon.
    setNumberOfBins(row, binCount);
    setBinType(row, BinningType.EQ_WIDTH.getName(), binCount);
  }

  public void setQtileBinning(int row, int binCount)
  {
    setNumberOfBins(row, binCount);
    setBinType(row, BinningType.QTILE.getName(), binCount);
  }

  public void setWinsorizeBinning(int row, int binCount)
  {
    setNumberOfBins(row, binCount);
    setBinType(row, BinningType.WINSORIZE.getName(), binCount);
  }

  public void setCustomBinning(int row, int binCount)
  {
    setNumberOfBins(row, binCount);
    setBinType(row, BinningType.CUSTOM.getName(), binCount);
    // The custom range comes from the first and last stored bins, so the bins must be set before
    // this call; without bins the range falls back to min and max.
    Vector bins = getBinBounds(row);
    if (bins != null && !bins.isEmpty())
    {
      setExtra(row, "CUSTOM_LOWER", new Double(((Bin) bins.firstElement()).getLowerBound()));
      setExtra(row, "CUSTOM_UPPER", new Double(((Bin) bins.lastElement()).getUpperBound()));
    }
  }

  public void markAttributeUnBinned(int row)
  {
    // Clears strategy, count, bounds, view and tail; statistics and the custom range stay.
    setViewDefinition(row, null);
    setBinTypeNONE(row);
    setNumberOfBins(row);
    setBinBounds(row, null);
    setData(COLUMN_NAMES.TAILPERCENT, row, null);
  }

  public void markAttributeBinned(int row, BinningType binningType, int binCount)
  {
    // Records the strategy only; bounds and view are left to the caller.
    setNumberOfBins(row, binCount);
    setBinType(row, binningType.getName(), binCount);
  }

  /**
   * A bin count for an attribute from its number of distinct values, as
   * DiscretizePredefinedNumericTreatment computes it: between 3 and 126.
   */
  public int calculateBinNumber(Connection conn, String attributeName)
  {
    int row = getAttributeRow(attributeName);
    // The row's distinct count is used when present; otherwise it is counted and stored in the
    // row.
    Integer distinct = (row == -1) ? null : getDistinctValue(row);
    if (distinct == null)
    {
      Connection c = conn;
      try
      {
        // A given connection is used and left open; one opened here is closed in finally.
        if (c == null)
          c = DM4JConnectionManager.getDbConnection();
        distinct = new Integer(countDistinct(c, attributeName));
        if (row != -1)
          setData(COLUMN_NAMES.DISTINCT, row, distinct);
      }
      catch (Exception e)
      {
        if (isDebug())
          e.printStackTrace();
        // Any failure gives DEFAULT_BIN_NUMBER, 10.
        return DEFAULT_BIN_NUMBER;
      }
      finally
      {
        if (conn == null)
          closeQuietly(c);
      }
    }
    // The positive root of b² + 30b = d, truncated and kept between 3 and 126: d = 1000 gives (-30
    // + 70) / 2 = 20, d = 100 gives 3.03 and so 3, and a few distinct values also give 3.
    return Math.max(3, Math.min((int) ((-30.0 + Math.sqrt(900.0 + (4.0 * distinct.intValue()))) / 2), 126));
  }

  private int countDistinct(Connection conn, String attributeName) throws SQLException
  {
    String query;
    // The transactional attribute name is bound as a parameter rather than written into the text.
    if (m_isTransactional && !m_bSingleMetric)
      query = MessageFormat.format("SELECT count(distinct {0}) FROM {1} WHERE {2} = ?",
        new Object[] { "\"" + m_valueMapping + "\"", getSampledDataLocation(), "\"" + m_attributeMapping + "\"" });
    else
      query = MessageFormat.format("SELECT count(distinct {0}) FROM {1}",
        new Object[] { "\"" + getColumnName(attributeName) + "\"", getSampledDataLocation() });
    PreparedStatement ps = conn.prepareStatement(query);
    ResultSet rs = null;
    try
    {
      if (m_isTransactional && !m_bSingleMetric)
        ps.setString(1, attributeName);
      rs = ps.executeQuery();
      // No result row gives 0.
      return rs.next() ? rs.getInt(1) : 0;
    }
    finally
    {
      close(rs, ps);
    }
  }

  /**
   * The distinct values of a column of the sample, in order.
   */
  protected Vector get2DDistinctValues(Connection conn, String columnName)
  {
    // Distinct non-null values as strings, in the database's order; a failure returns those read
    // so far, possibly none.
    Vector values = new Vector();
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(MessageFormat.format("SELECT DISTINCT {0} FROM {1} WHERE {0} IS NOT NULL ORDER BY {0}",
        new Object[] { "\"" + getColumnName(columnName) + "\"", getSampledDataLocation() }));
      while (rs.next())
        values.add(rs.getString(1));
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      close(rs, stmt);
    }
    return values;
  }

  public Vector getDistinctValues(int row)
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      // The attribute name is passed as the column name; get2DDistinctValues maps it through
      // getColumnName.
      return get2DDistinctValues(conn, getAttributeName(row));
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
      return new Vector();
    }
    finally
    {
      closeQuietly(conn);
    }
  }

  /**
   * The values of a categoric attribute that its bins leave over (they go to the "other" bin).
   */
  public Vector getOther(Vector binBounds, int row)
  {
    // Distinct values A, B, C and one categoric bin holding A leave [B, C]; bins of other kinds
    // are ignored.
    Vector others = getDistinctValues(row);
    if (binBounds != null)
    {
      for (int i = 0; i < binBounds.size(); i++)
      {
        Object bin = binBounds.elementAt(i);
        if (bin instanceof CategoricBin)
          others.removeAll(((CategoricBin) bin).values);
      }
    }
    return others;
  }

  //------------------------------------------------------------------ statistics

  /**
   * First-order statistics of one column: count, average, max, min, variance, deviation.
   */
  public double[] getEqualWidthStats(Connection conn, String attributeName, String dataLocation)
  {
    String query;
    // The transactional form adds a filter on the attribute-name column with the name as a
    // literal.
    if (m_isTransactional && !m_bSingleMetric)
      query = MessageFormat.format(STAT_SQL_EQ_WIDTH_1ST_ORDER + " AND {2} = {3}",
        new Object[] { "\"" + m_valueMapping + "\"", dataLocation == null ? getSampledDataLocation() : dataLocation,
                       "\"" + m_attributeMapping + "\"", sqlLiteral(attributeName) });
    else
      query = MessageFormat.format(STAT_SQL_EQ_WIDTH_1ST_ORDER,
        new Object[] { "\"" + getColumnName(attributeName) + "\"",
                       dataLocation == null ? getSampledDataLocation() : dataLocation });
    // Null on failure.
    return firstOrderStats(conn, query);
  }

  /**
   * The same on a connection of its own.
   */
  public double[] getEqualWidthStats(String attributeName, String dataLocation)
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      return getEqualWidthStats(conn, attributeName, dataLocation);
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
      // Null when no connection can be had.
      return null;
    }
    finally
    {
      closeQuietly(conn);
    }
  }

  private double[] firstOrderStats(Connection conn, String query)
  {
    // Only count, average, max, min, variance and deviation are filled; skew and kurtosis stay 0.
    // A query without rows gives all zeros, a failure null.
    double[] stats = new double[NUMBER_STATS];
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(query);
      if (rs.next())
      {
        stats[STAT_TOTAL] = rs.getInt("N");
        stats[STAT_AVERAGE] = rs.getDouble("Average");
        stats[STAT_MAX] = rs.getDouble("Max");
        stats[STAT_MIN] = rs.getDouble("Min");
        stats[STAT_VARIANCE] = rs.getDouble("Variance");
        stats[STAT_STDEV] = Math.sqrt(stats[STAT_VARIANCE]);
      }
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
      stats = null;
    }
    finally
    {
      close(rs, stmt);
    }
    return stats;
  }

  /**
   * Statistics of the named attributes, then equal-width bins of the given count for each.
   */
  public void getEqualWidthStats(Vector names, Hashtable nameRows, String dataLocation, int binCount, boolean setBinType)
  {
    Connection conn = null;
    try
    {
      // One connection serves every attribute of the list and is closed at the end.
      conn = DM4JConnectionManager.getDbConnection();
      for (int i = 0; i < names.size(); i++)
      {
        String name = (String) names.elementAt(i);
        Integer row = (Integer) nameRows.get(name);
        if (row == null)
          continue;
        // Attributes without a row or with failed statistics are skipped and keep their old
        // settings.
        double[] stats = getEqualWidthStats(conn, name, dataLocation);
        if (stats == null)
          continue;
        // Clears skew and kurtosis, which the new statistics invalidate.
        set1stOrderStatistics(row.intValue(), stats);
        // Bounds follow the freshly read min and max; the stored view no longer matches and is
        // cleared.
        setBinBounds(row.intValue(), getEqualWidthBounds(stats, binCount));
        setViewDefinition(row.intValue(), null);
        // Only then is the strategy recorded as equal width with this count and the tail cleared.
        if (setBinType)
        {
          setData(COLUMN_NAMES.TAILPERCENT, row.intValue(), null);
          markAttributeBinned(row.intValue(), BinningType.EQ_WIDTH, binCount);
        }
      }
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      closeQuietly(conn);
    }
  }

  public double[] getEqualWidthStdevCount(Connection conn, String quotedColumn, String dataLocation)
  {
    String query = MessageFormat.format(STAT_SQL_EQ_WIDTH_STDEV_COUNT,
      new Object[] { quotedColumn, dataLocation == null ? getSampledDataLocation() : dataLocation });
    return stdevCount(conn, query);
  }

  public double[] getCustomStdevCount(Connection conn, String quotedColumn, double lower, double upper)
  {
    String query = MessageFormat.format(STAT_SQL_CUSTOM_STDEV_COUNT,
      new Object[] { quotedColumn, getSampledDataLocation(), DM4JNumericFormat.SQLFormat(lower), DM4JNumericFormat.SQLFormat(upper) });
    return stdevCount(conn, query);
  }

  /**
   * Fills only count, variance and deviation; unlike firstOrderStats a failure gives zeros, not
   * null.
   */
  private double[] stdevCount(Connection conn, String query)
  {
    double[] stats = new double[NUMBER_STATS];
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(query);
      if (rs.next())
      {
        stats[STAT_TOTAL] = rs.getInt("N");
        stats[STAT_VARIANCE] = rs.getDouble("Variance");
        stats[STAT_STDEV] = Math.sqrt(stats[STAT_VARIANCE]);
      }
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      close(rs, stmt);
    }
    return stats;
  }

  /**
   * Statistics of the values of a column between two cut points.
   */
  public double[] getCustomStats(Connection conn, String attributeName, double lower, double upper)
  {
    StringBuffer query = new StringBuffer();
    // Both ends are inclusive; no transactional filter is added here.
    Object[] params = new Object[] { "\"" + getColumnName(attributeName) + "\"", getSampledDataLocation(),
                                     DM4JNumericFormat.SQLFormat(lower), DM4JNumericFormat.SQLFormat(upper) };
    for (int i = 0; i < STAT_SQL_CUSTOM_1ST_ORDER.length; i++)
      query.append(MessageFormat.format(STAT_SQL_CUSTOM_1ST_ORDER[i], params));
    return firstOrderStats(conn, query.toString());
  }

  /**
   * Statistics of a column without the given percent of its values at each end.
   */
  public double[] getWinsorizedStats(Connection conn, String attributeName, double tailPercent)
  {
    StringBuffer query = new StringBuffer();
    if (m_isTransactional && !m_bSingleMetric)
    {
      Object[] params = new Object[] { "\"" + m_valueMapping + "\"", getSampledDataLocation(),
                                       DM4JNumericFormat.SQLFormat(tailPercent), "\"" + m_attributeMapping + "\"",
                                       sqlLiteral(attributeName) };
      for (int i = 0; i < STAT_SQL_WINSORIZE_1ST_ORDER_TX.length; i++)
        query.append(MessageFormat.format(STAT_SQL_WINSORIZE_1ST_ORDER_TX[i], params));
    }
    else
    {
      Object[] params = new Object[] { "\"" + getColumnName(attributeName) + "\"", getSampledDataLocation(),
                                       DM4JNumericFormat.SQLFormat(tailPercent) };
      // With tail 5 and 100 non-null values the query keeps positions TRUNC(5) + 1 = 6 through 100
      // - 5 = 95, the 90 middle values.
      for (int i = 0; i < STAT_SQL_WINSORIZE_1ST_ORDER.length; i++)
        query.append(MessageFormat.format(STAT_SQL_WINSORIZE_1ST_ORDER[i], params));
    }
    return firstOrderStats(conn, query.toString());
  }

  /**
   * Skew and kurtosis of a row's column, from its average and deviation.
   */
  public void getEqualWidth2ndorderStats(Connection conn, int row, double[] stats, String attributeName, String dataLocation)
  {
    if (stats == null)
      return;
    String location = (dataLocation == null) ? getSampledDataLocation() : dataLocation;
    boolean tx = m_isTransactional && !m_bSingleMetric;
    String column = tx ? "\"" + m_valueMapping + "\"" : "\"" + getColumnName(getAttributeName(row)) + "\"";
    // When count or deviation is 0 they are first re-read for the column over the location, and
    // the array is updated in place so the caller sees them.
    if (stats[STAT_TOTAL] == 0 || stats[STAT_STDEV] == 0)
    {
      double[] sc = getEqualWidthStdevCount(conn, column, location);
      stats[STAT_TOTAL] = sc[STAT_TOTAL];
      stats[STAT_VARIANCE] = sc[STAT_VARIANCE];
      stats[STAT_STDEV] = sc[STAT_STDEV];
    }
    // Seven parameters serve both templates; the two-dimensional one uses only the first five.
    Object[] params = new Object[] { DM4JNumericFormat.SQLFormat(stats[STAT_AVERAGE]), column,
                                     String.valueOf((int) stats[STAT_TOTAL]), DM4JNumericFormat.SQLFormat(stats[STAT_STDEV]),
                                     location, "\"" + m_attributeMapping + "\"", sqlLiteral(getAttributeName(row)) };
    String[] template = tx ? STAT_SQL_EQ_WIDTH_2ND_ORDER_TX : STAT_SQL_EQ_WIDTH_2ND_ORDER;
    secondOrderStats(conn, row, stats, template, params);
  }

  public void getWinsorized2ndorderStats(Connection conn, int row, double[] stats, String attributeName, Double tailPercent)
  {
    if (stats == null)
      return;
    // A null tail is 0, which trims nothing.
    double tail = (tailPercent == null) ? 0 : tailPercent.doubleValue();
    boolean tx = m_isTransactional && !m_bSingleMetric;
    // A transactional source filters its rows in a subquery that serves as the location.
    String location = tx ? "(SELECT * FROM " + getSampledDataLocation() + " WHERE \"" + m_attributeMapping + "\" = "
                           + sqlLiteral(attributeName) + ")" : getSampledDataLocation();
    Object[] params = new Object[] { DM4JNumericFormat.SQLFormat(stats[STAT_AVERAGE]),
                                     tx ? "\"" + m_valueMapping + "\"" : "\"" + getColumnName(attributeName) + "\"",
                                     String.valueOf((int) stats[STAT_TOTAL]),
                                     DM4JNumericFormat.SQLFormat(stats[STAT_STDEV]), location,
                                     DM4JNumericFormat.SQLFormat(tail) };
    secondOrderStats(conn, row, stats, STAT_SQL_WINSORIZE_2ND_ORDER, params);
  }

  public void getCustom2ndorderStats(Connection conn, int row, double[] stats, String attributeName, double lower, double upper)
  {
    if (stats == null)
      return;
    Object[] params = new Object[] { DM4JNumericFormat.SQLFormat(stats[STAT_AVERAGE]),
                                     "\"" + getColumnName(attributeName) + "\"", String.valueOf((int) stats[STAT_TOTAL]),
                                     DM4JNumericFormat.SQLFormat(stats[STAT_STDEV]), getSampledDataLocation(),
                                     DM4JNumericFormat.SQLFormat(lower), DM4JNumericFormat.SQLFormat(upper) };
    secondOrderStats(conn, row, stats, STAT_SQL_CUSTOM_2ND_ORDER, params);
  }

  private void secondOrderStats(Connection conn, int row, double[] stats, String[] template, Object[] params)
  {
    // Zero deviation or count would divide by zero in the SQL, so both moments are set to 0
    // without a query; the array keeps 0 in those slots.
    if (stats[STAT_STDEV] == 0 || stats[STAT_TOTAL] == 0)
    {
      setSkew(row, new Double(0));
      setKurtosis(row, new Double(0));
      return;
    }
    StringBuffer query = new StringBuffer();
    for (int i = 0; i < template.length; i++)
      query.append(MessageFormat.format(template[i], params));
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(query.toString());
      if (rs.next())
      {
        // Written to both the array and the row.
        stats[STAT_SKEW] = rs.getDouble("Skew");
        stats[STAT_KURT] = rs.getDouble("Kurtosis");
        setSkew(row, new Double(stats[STAT_SKEW]));
        setKurtosis(row, new Double(stats[STAT_KURT]));
      }
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      close(rs, stmt);
    }
  }

  //------------------------------------------------------------------ bins

  /**
   * Equal-width bins between the min and max of the statistics.
   */
  public Vector getEqualWidthBounds(double[] stats, int binCount)
  {
    if (stats == null)
      return null;
    return getEqualWidthBounds(stats[STAT_MIN], stats[STAT_MAX], binCount);
  }

  /**
   * binCount bins of equal width from min to max, numbered from 0; a single bin when min = max.
   */
  public Vector getEqualWidthBounds(double min, double max, int binCount)
  {
    // min above max or a count below 1 give null; min equal to max gives one bin numbered 0.
    if (min > max || binCount < 1)
      return null;
    Vector bins = new Vector();
    if (min == max)
    {
      bins.add(new Bin(0, min, max));
      return bins;
    }
    // Min 0, max 10 and 4 bins give width 2.5 and bins [0, 2.5], [2.5, 5], [5, 7.5], [7.5, 10];
    // the last upper bound is max itself, not a sum with rounding error.
    double width = (max - min) / binCount;
    double lower = min;
    for (int i = 0; i < binCount; i++)
    {
      double upper = (i == binCount - 1) ? max : min + width * (i + 1);
      bins.add(new Bin(i, lower, upper));
      lower = upper;
    }
    return bins;
  }

  /**
   * Quantile bins of the named attributes: the sample is cut in binCount tiles of equal size;
   * tiles that start at the same value are joined.
   */
  protected void getQtileStats(Connection conn, Vector names, Hashtable nameRows, String dataLocation, int binCount)
  {
    for (int i = 0; i < names.size(); i++)
    {
      String name = (String) names.elementAt(i);
      Integer row = (Integer) nameRows.get(name);
      if (row == null)
        continue;
      String query;
      if (m_isTransactional && !m_bSingleMetric)
        query = MessageFormat.format(STAT_SQL_QTILE_TX, new Object[] { "\"" + m_valueMapping + "\"",
          String.valueOf(binCount), dataLocation == null ? getSampledDataLocation() : dataLocation,
          "\"" + m_attributeMapping + "\"", sqlLiteral(name) });
      else
        query = MessageFormat.format(STAT_SQL_QTILE, new Object[] { "\"" + getColumnName(name) + "\"",
          String.valueOf(binCount), dataLocation == null ? getSampledDataLocation() : dataLocation });
      Vector bins = quantileBins(conn, query);
      // No data or a failed query leaves the row's bins unchanged.
      if (bins == null)
        continue;
      setBinBounds(row.intValue(), bins);
      setViewDefinition(row.intValue(), null);
      setData(COLUMN_NAMES.TAILPERCENT, row.intValue(), null);
      // The count recorded is the number of bins made, which can be smaller than asked when tiles
      // share values.
      markAttributeBinned(row.intValue(), BinningType.QTILE, bins.size());
    }
  }

  private Vector quantileBins(Connection conn, String query)
  {
    Vector lows = new Vector();
    double top = 0;
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(query);
      while (rs.next())
      {
        // Each tile's minimum is its start; the last tile's maximum becomes the end point added
        // after the loop.
        lows.add(new Double(rs.getDouble(1)));
        top = rs.getDouble(2);
      }
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
      return null;
    }
    finally
    {
      close(rs, stmt);
    }
    if (lows.isEmpty())
      return null;
    // NTILE 4 over 1..8 gives tiles (1,2), (3,4), (5,6), (7,8), so points 1, 3, 5, 7 and end 8.
    lows.add(new Double(top));

    // cut points, the repeated ones once
    Vector quantiles = new Vector();
    for (int k = 0, q = 0; k < lows.size(); k++)
    {
      double low = ((Double) lows.elementAt(k)).doubleValue();
      // A point equal to the next is dropped and the later one kept, then the kept points are
      // numbered from 0: 1, 1, 5, 9 becomes 1, 5, 9 numbered 0, 1, 2.
      if (k < lows.size() - 1 && low == ((Double) lows.elementAt(k + 1)).doubleValue())
        continue;
      quantiles.add(new QuantileDefinition(q++, low));
    }
    Vector bins = new Vector();
    // All values equal leave one point, and one bin from it to itself.
    if (quantiles.size() == 1)
    {
      double v = ((QuantileDefinition) quantiles.elementAt(0)).getMinNumber();
      bins.add(new Bin(0, v, v));
      return bins;
    }
    QuantileDefinition prev = (QuantileDefinition) quantiles.elementAt(0);
    for (int k = 1; k < quantiles.size(); k++)
    {
      QuantileDefinition def = (QuantileDefinition) quantiles.elementAt(k);
      // Bin k - 1 spans points k - 1 to k: points 1, 3, 5, 7, 8 give bins 0 [1, 3], 1 [3, 5], 2
      // [5, 7], 3 [7, 8].
      bins.add(new Bin(def.getBinNumber() - 1, prev.getMinNumber(), def.getMinNumber()));
      prev = def;
    }
    return bins;
  }

  /**
   * Quantile bins of one attribute of a transactional input.
   */
  public void quantileBinningTXMultipleBins(Connection conn, String name, Hashtable nameRows, String dataLocation, Integer binCount)
  {
    // Wraps the one name so getQtileStats handles it; its row must be in nameRows or nothing
    // changes.
    Vector names = new Vector();
    names.add(name);
    getQtileStats(conn, names, nameRows, dataLocation, binCount.intValue());
  }

  /**
   * Quantile bins of one row for the histogram, on a connection of its own.
   */
  public void getHistogramQuantileBinning(int row, Integer binCount, boolean setBinType)
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      Vector names = new Vector();
      names.add(getAttributeName(row));
      Hashtable nameRows = new Hashtable();
      nameRows.put(getAttributeName(row), new Integer(row));
      // The strategy is remembered because getQtileStats records quantile binning on the row.
      BinningType before = getBinningType(row);
      getQtileStats(conn, names, nameRows, null, binCount.intValue());
      // When the type should not change, the old strategy name is written back with the new count;
      // the bounds and count cell stay those of the quantile bins.
      if (!setBinType)
        setBinType(row, before.getName(), binCount.intValue());
      // The view is rebuilt so a histogram of the new bins can be read from it.
      getSingleNumericAttributeViewDefinition(conn, row, true);
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      closeQuietly(conn);
    }
  }

  //------------------------------------------------------------------ SQL of the bins

  /**
   * The expression that bins a row's column (its bin number, or its label when labels are on),
   * without an alias; the column itself when the row is not binned.
   */
  public String getCaseStatement(int row)
  {
    String attributeName = getAttributeName(row);
    // A multi-metric transactional source bins its value column; others the attribute's own
    // column.
    String quoted = "\"" + ((m_isTransactional && !m_bSingleMetric) ? m_valueMapping : getColumnName(attributeName)) + "\"";
    Vector bins = getBinBounds(row);
    if (!isAttributeBinned(row) || bins == null || bins.isEmpty())
      return quoted;

    // BinBoundMap keeps bins ordered by upper bound, so the branches run from the lowest bin up
    // whatever the stored order.
    BinBoundMap map = new BinBoundMap(1);
    for (int i = 0; i < bins.size(); i++)
    {
      Bin bin = (Bin) bins.elementAt(i);
      map.addBinBound(quoted, new BinBound(bin.getBinNumber(), bin.getLowerBound(), bin.getUpperBound()));
    }
    Vector bounds = map.getBinBounds(quoted);
    StringBuffer sql = new StringBuffer("( CASE ");
    // One bin: every non-null value becomes 1, or '1' with labels; nulls stay null.
    if (bounds.size() == 1)
    {
      sql.append("WHEN " + quoted + " is not null then " + (isLabels() ? "'1'" : "1") + " end)");
      return sql.toString();
    }

    DecimalFormat format = binFormat(bounds);
    for (int i = 0; i < bounds.size(); i++)
    {
      BinBound bound = (BinBound) bounds.elementAt(i);
      String upper = DM4JNumericFormat.SQLFormat(bound.m_upperBound, format);
      String lower = DM4JNumericFormat.SQLFormat(bound.m_lowerBound, format);
      sql.append("WHEN ");
      // First and last branches are open-ended: with bins [0, 2.5], [2.5, 5], [5, 10] a value
      // below 2.5 gives 1, 2.5 up to 5 gives 2, and 5 or more gives 3, so only gaps between bins
      // and nulls reach else null.
      if (i == 0)
        sql.append(quoted + " < " + upper);
      else if (i == bounds.size() - 1)
        sql.append(quoted + " >= " + lower);
      else
        sql.append(quoted + " >= " + lower + " AND " + quoted + " < " + upper);
      sql.append(" THEN ").append(binLabel(bounds, i, format)).append("\n");
    }
    sql.append("else null end)");
    return sql.toString();
  }

  private String binLabel(Vector bounds, int i, DecimalFormat format)
  {
    // The number is the position after sorting, not the Bin's own number.
    return isLabels() ? appendSingleQuotes(rangeLabel(bounds, i, format)) : String.valueOf(i + 1);
  }

  /** the range a bin stands for: "< upper" for the first, ">= lower" for the last */
  private static String rangeLabel(Vector bounds, int i, DecimalFormat format)
  {
    BinBound bound = (BinBound) bounds.elementAt(i);
    if (i == 0)
      return " < " + DM4JNumericFormat.format(bound.m_upperBound, format);
    if (i == bounds.size() - 1)
      return " >= " + DM4JNumericFormat.format(bound.m_lowerBound, format);
    return DM4JNumericFormat.format(bound.m_lowerBound, format) + " - "
           + DM4JNumericFormat.format(bound.m_upperBound, format);
  }

  private static DecimalFormat binFormat(Vector bounds)
  {
    // Default-locale format with grouping and at most two decimals, passed each bin's bounds
    // through AdjustFormat so one format serves every label of the attribute.
    NumberFormat nf = NumberFormat.getNumberInstance();
    nf.setGroupingUsed(true);
    nf.setMaximumFractionDigits(2);
    nf.setMinimumFractionDigits(0);
    DecimalFormat format = (DecimalFormat) nf;
    for (int i = 0; i < bounds.size(); i++)
    {
      BinBound bound = (BinBound) bounds.elementAt(i);
      DM4JNumericFormat.AdjustFormat(bound.m_lowerBound, bound.m_upperBound, format);
    }
    return format;
  }

  /**
   * The view that bins one row's column, kept as the row's view definition.
   */
  public StringBuffer getSingleNumericAttributeViewDefinition(Connection conn, int row, boolean allColumns)
  {
    // Text only; nothing is executed here. The CASE is aliased with the column's name so the view
    // keeps that name.
    StringBuffer view = new StringBuffer("CREATE VIEW " + m_userSchemaName + "." + m_resultViewName + " AS SELECT ");
    view.append(getCaseStatement(row)).append(" \"")
        .append((m_isTransactional && !m_bSingleMetric) ? m_valueMapping : getColumnName(getAttributeName(row))).append("\"");
    // The transactional view also keeps the attribute-name column so its rows can be filtered per
    // attribute.
    if (m_isTransactional && !m_bSingleMetric)
      view.append(", \"" + m_attributeMapping + "\"");
    view.append(" FROM ").append(getSampledDataLocation());
    setViewDefinition(row, view);
    return view;
  }

  /**
   * The views that bin the selected rows, each kept as its row's view definition.
   */
  public StringBuffer getViewDefinition(Connection conn, int[] selectedRows, boolean clean)
  {
    if (m_isTransactional && !m_bSingleMetric)
    {
      try
      {
        // When clean is set the selected attributes' old entries are deleted first, then their
        // bins are written; failures are printed only in debug mode and the shared transactional
        // view is returned anyway.
        if (clean && m_numericalDiscretizationTableName != null)
          cleanBinBoundary(conn, "\"" + m_userSchemaName + "\".\"" + m_numericalDiscretizationTableName + "\"", selectedRows);
        populateGroupNumericBinBoundaries(conn, selectedRows);
      }
      catch (Exception e)
      {
        if (isDebug())
          e.printStackTrace();
      }
      return m_txSampledViewDefinition;
    }
    StringBuffer last = null;
    // Each selected row keeps its own view; only the last is returned, and an empty selection
    // returns null.
    for (int i = 0; i < selectedRows.length; i++)
      last = getSingleNumericAttributeViewDefinition(conn, selectedRows[i], true);
    return last;
  }

  /**
   * The select list that applies this source's treatment to one column, for the sampling views.
   */
  public String applyTreatment(String attributeName)
  {
    int row = getAttributeRow(attributeName);
    // A column this source does not hold passes through quoted and unchanged, so X gives "X".
    if (row == -1)
      return "\"" + attributeName + "\"";
    // Otherwise its CASE aliased with the column name, so the column keeps its name in the
    // sampling view.
    return getCaseStatement(row) + " \"" + getColumnName(attributeName) + "\"";
  }

  /**
   * Used by the helper of the composite sources: the views that bin the given columns.
   */
  public void createNumericOpenEndedViewDefinition(Vector columnNames, int[] rows, String dataLocation,
                                                   String userSchemaName, String viewName, boolean allBins)
  {
    for (int i = 0; i < rows.length; i++)
    {
      StringBuffer view = new StringBuffer("CREATE VIEW " + userSchemaName + "." + viewName + " AS SELECT ");
      // The same text as getSingleNumericAttributeViewDefinition, but with the given schema, view
      // name and location and without the attribute-name column.
      view.append(getCaseStatement(rows[i])).append(" \"").append(getColumnName(getAttributeName(rows[i]))).append("\"");
      view.append(" FROM ").append(dataLocation);
      setViewDefinition(rows[i], view);
    }
  }

  /**
   * Transactional inputs: makes the view of the given bins for one attribute.
   */
  protected void processNumTxSource(String attributeName, String valueColumn, String txColumnName,
                                    Object bounds, Hashtable binningTypes) throws Exception
  {
    // Without a helper nothing is done.
    if (m_helper != null)
      m_helper.processNumTxSource(attributeName, valueColumn, txColumnName, bounds, binningTypes);
  }

  /**
   * The bin frequencies of a row: the count of each bin in bin order; the null count is kept in
   * getNullCount().
   */
  public int[] getNumericFrequency(Connection conn, String attributeName, int row, boolean setBins)
  {
    // Non-numeric rows are counted by value instead of by bin.
    if (!isNumeric(row))
      return getCategoricAttributeFrequency(conn, row, attributeName, getSampledDataLocation());

    boolean tx = m_isTransactional && !m_bSingleMetric;
    StringBuffer view = getViewDefinition(row);
    // A transactional source always rebuilds the view; others reuse the stored one.
    if (view == null || tx)
      view = getSingleNumericAttributeViewDefinition(conn, row, true);
    if (view == null)
      return null;

    String column = tx ? "\"" + m_valueMapping + "\"" : "\"" + getColumnName(getAttributeName(row)) + "\"";
    StringBuffer query = new StringBuffer(MessageFormat.format(HISTOGRAM_VALUES[0], new Object[] { column }));
    // The view text from its first SELECT on, dropping CREATE VIEW ... AS, becomes the inner
    // query; its CASE is aliased with the column name, so grouping by that name groups by bin.
    query.append(view.substring(view.toString().indexOf("SELECT")));
    // A transactional view holds every attribute, so the outer query keeps only this attribute's
    // rows by its name as a literal.
    if (tx)
      query.append(MessageFormat.format(HISTOGRAM_VALUES_TX[1], new Object[] { column,
        sqlLiteral(getAttributeName(row)), "\"" + m_attributeMapping + "\"" }));
    else
      query.append(MessageFormat.format(HISTOGRAM_VALUES[1], new Object[] { column }));

    Vector labels = new Vector();
    Vector counts = new Vector();
    // Reset for every query; the group whose bin is null sets it, and that group is not one of the
    // returned slots.
    m_nullCount = 0;
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      // Exposed to cancel while the query runs and cleared in finally.
      m_statement = stmt;
      rs = stmt.executeQuery(query.toString());
      while (rs.next())
      {
        String bin = rs.getString("BIN_NUMBER");
        int freq = rs.getInt("FREQUENCY");
        if (bin == null)
          m_nullCount = freq;
        else
        {
          labels.add(bin);
          counts.add(new Integer(freq));
        }
      }
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
      // A failed query gives null, with the null count at 0.
      return null;
    }
    finally
    {
      m_statement = null;
      close(rs, stmt);
    }

    Vector bins = getBinBounds(row);
    int[] freqs;
    // The query returns labels in text order, which differs from bin order: " < 2.5", " >= 5",
    // "2.5 - 5" sort that way and are moved to " < 2.5", "2.5 - 5", " >= 5". The labels are
    // rebuilt with rangeLabel and binFormat, as in getCaseStatement, so they match the view's.
    if (bins != null && !bins.isEmpty() && isLabels())
    {
      // labelled bins in bin order; labels that name no bin follow them
      BinBoundMap labelMap = new BinBoundMap(1);
      for (int i = 0; i < bins.size(); i++)
      {
        Bin bin = (Bin) bins.elementAt(i);
        labelMap.addBinBound(column, new BinBound(bin.getBinNumber(), bin.getLowerBound(), bin.getUpperBound()));
      }
      Vector labelBounds = labelMap.getBinBounds(column);
      DecimalFormat labelFormat = binFormat(labelBounds);
      Vector orderedLabels = new Vector();
      Vector orderedCounts = new Vector();
      for (int i = 0; i < labelBounds.size(); i++)
      {
        int k = labels.indexOf(rangeLabel(labelBounds, i, labelFormat));
        if (k != -1)
        {
          orderedLabels.add(labels.remove(k));
          orderedCounts.add(counts.remove(k));
        }
      }
      orderedLabels.addAll(labels);
      orderedCounts.addAll(counts);
      labels = orderedLabels;
      counts = orderedCounts;
    }
    // Three bins with rows 1:4 and 3:2 give [4, 0, 2]; bin numbers outside 1..n are dropped.
    if (bins != null && !bins.isEmpty() && !isLabels())
    {
      // one slot per bin, in bin order, empty bins included; the histogram shows each bin
      // number with the range it stands for
      freqs = new int[bins.size()];
      for (int i = 0; i < labels.size(); i++)
      {
        // Parsed as a double and truncated, so a returned 2 or 2.0 both fill slot 2.
        int bin = (int) Double.parseDouble((String) labels.elementAt(i));
        if (bin >= 1 && bin <= freqs.length)
          freqs[bin - 1] = ((Integer) counts.elementAt(i)).intValue();
      }
      BinBoundMap map = new BinBoundMap(1);
      for (int i = 0; i < bins.size(); i++)
      {
        Bin bin = (Bin) bins.elementAt(i);
        map.addBinBound(column, new BinBound(bin.getBinNumber(), bin.getLowerBound(), bin.getUpperBound()));
      }
      Vector bounds = map.getBinBounds(column);
      DecimalFormat format = binFormat(bounds);
      labels = new Vector();
      Hashtable ranges = new Hashtable();
      Vector rangeList = new Vector();
      for (int i = 0; i < bounds.size(); i++)
      {
        String number = String.valueOf(i + 1);
        labels.add(number);
        // Keys are quoted numbers, '1' to 'n', the same form prepareEqWidthDefinition and
        // prepareQtileDefinition use.
        ranges.put(appendSingleQuotes(number), rangeLabel(bounds, i, format));
        rangeList.add(appendSingleQuotes(number));
      }
      setMapCategorytoRange(row, ranges);
      setAllCategorytoRangeList(row, rangeList);
    }
    else
    {
      // Labels mode, or no bins: one slot per returned group, in the order they came.
      freqs = new int[counts.size()];
      for (int i = 0; i < freqs.length; i++)
        freqs[i] = ((Integer) counts.elementAt(i)).intValue();
    }
    setNumberOfNonNulls(row, freqs.length);
    setBinCategories(row, labels);
    // Only an unbinned row takes the slot count as its bin count.
    if (setBins && !isAttributeBinned(row))
      setNumberOfBins(row, freqs.length);
    return freqs;
  }

  /**
   * The value counts of a column that is not numeric, most frequent first.
   */
  public int[] getCategoricAttributeFrequency(Connection conn, int row, String attributeName, String dataLocation)
  {
    boolean tx = m_isTransactional && !m_bSingleMetric;
    String column = "\"" + (tx ? m_valueMapping : getColumnName(getAttributeName(row))) + "\"";
    // {2} is either empty or a bind filter on the attribute name; ORDER BY 2 DESC sorts by
    // frequency, and ties come in whatever order the database returns.
    String query = MessageFormat.format("SELECT {0} BIN_NUMBER, COUNT(*) FREQUENCY FROM {1}{2} GROUP BY {0} ORDER BY 2 DESC",
      new Object[] { column, dataLocation == null ? getSampledDataLocation() : dataLocation,
                     tx ? " WHERE \"" + m_attributeMapping + "\" = ?" : "" });
    Vector labels = new Vector();
    Vector counts = new Vector();
    m_nullCount = 0;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(query);
      if (tx)
        stmt.setString(1, getAttributeName(row));
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String value = rs.getString("BIN_NUMBER");
        int freq = rs.getInt("FREQUENCY");
        // The null group goes to the null count, not to a slot.
        if (value == null)
          m_nullCount = freq;
        else
        {
          labels.add(value);
          counts.add(new Integer(freq));
        }
      }
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
      return null;
    }
    finally
    {
      close(rs, stmt);
    }
    int[] freqs = new int[counts.size()];
    for (int i = 0; i < freqs.length; i++)
      freqs[i] = ((Integer) counts.elementAt(i)).intValue();
    setNumberOfNonNulls(row, freqs.length);
    setBinCategories(row, labels);
    return freqs;
  }


  //------------------------------------------------------------------ CASE expressions of the views

  /*
   * Each of the four builders appends to the view the CASE that bins a column by the given
   * bounds (bin numbers or range labels, equal-width or quantile), aliased by the column, and
   * keeps the labels of the bins for the histograms.
   */
  protected void prepareEqWidthDefinitionLabels(StringBuffer viewDef2, BinBoundMap bBnds, String valCol,String coName) {
        String prefix = null, sufix=null;               
        Hashtable mapCategorytoRange = new Hashtable();        
        Vector allCategorytoRangeList = new Vector();                        
        viewDef2.append("( CASE ");    
       
        // Bins are looked up by the quoted column name, falling back to a case-insensitive match.
        Vector bBndsVect = bBnds.getBinBounds("\""+coName+"\"");            
        for (int i=0; i<bBndsVect.size(); i++){ 
           prefix = null; sufix = null;
           viewDef2.append("WHEN " );
           BinBound bnd = (BinBound)(bBndsVect.elementAt(i));   
           // The first bin takes everything below its upper bound; SQLFormat writes the number
           // into the condition and format into the label.
           if (i ==0){     
              prefix = " < ";
              sufix = DM4JNumericFormat.format(bnd.m_upperBound);
              String bin = appendSingleQuotes(prefix+sufix);
              sufix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
              sufix = prefix+sufix; 
              viewDef2.append(valCol + sufix + " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(bin, prefix + DM4JNumericFormat.format(bnd.m_upperBound));
              allCategorytoRangeList.add(bin);                    
           }
           else if (i ==bBndsVect.size()-1){
              // The last bin takes everything from its lower bound up.
              prefix = " >= ";
              sufix = DM4JNumericFormat.format(bnd.m_lowerBound);
              String bin = appendSingleQuotes(prefix+sufix);
              sufix = DM4JNumericFormat.SQLFormat(bnd.m_lowerBound);
              sufix = prefix+sufix; 
              viewDef2.append( valCol + sufix+ " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(bin, prefix + DM4JNumericFormat.format(bnd.m_lowerBound));
              allCategorytoRangeList.add(bin); 
           }   
           else {
              // Middle bins test value <= upper; branches are tried in order, so a bin gets what
              // lies above the previous upper bound up to its own, inclusive, labelled previous
              // upper - own upper. With uppers 10, 20 and last lower 20: 9 gives the first label,
              // 10 and 20 the middle one, 25 the last.
              prefix = " <= ";                                                    
              BinBound prevBnd = (BinBound)bBndsVect.elementAt(i-1);
              String bin = appendSingleQuotes(DM4JNumericFormat.format(prevBnd.m_upperBound) + " - "+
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
        // Aliased with valCol so the view keeps the column name.
        viewDef2.append("else null end) " + valCol);
        // Map and list are kept on the row of coName for the histogram labels; list order is
        // branch order.
        setMapCategorytoRange(getAttributeRow(coName), mapCategorytoRange);               
        setAllCategorytoRangeList(getAttributeRow(coName), allCategorytoRangeList);
}
    /**
     * Equal width binning with bin numbers as categories
     */
    
    protected void prepareEqWidthDefinition(StringBuffer viewDef2, BinBoundMap bBnds, String valCol, String coName) {
        String prefix = null, sufix=null;
        Hashtable mapCategorytoRange = new Hashtable();        
        Vector allCategorytoRangeList = new Vector();        
        String bin = null;    
        viewDef2.append("( CASE ");   
        
        Vector bBndsVect = bBnds.getBinBounds("\""+coName+"\"");            
        for (int i=0; i<bBndsVect.size(); i++){
           // Bin numbers are positions 1..n in the sorted list.
           bin = String.valueOf(i+1);
           prefix = null; sufix = null;
           viewDef2.append("WHEN " );
           BinBound bnd = (BinBound)(bBndsVect.elementAt(i));   
           if (i ==0){     
              prefix = " < ";
              sufix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
              viewDef2.append(valCol + prefix+sufix + " THEN " + bin);
              viewDef2.append("\n");
              sufix = DM4JNumericFormat.format(bnd.m_upperBound);
              // Keys are quoted numbers, e.g. '1', mapped to the range text.
              mapCategorytoRange.put(appendSingleQuotes(bin), prefix+sufix);
              allCategorytoRangeList.add(appendSingleQuotes(bin));
           }
           else if (i ==bBndsVect.size()-1){
              prefix = " >= ";
              sufix = DM4JNumericFormat.format(bnd.m_lowerBound);
              viewDef2.append( valCol +prefix+ DM4JNumericFormat.SQLFormat(bnd.m_lowerBound) + " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(appendSingleQuotes(bin), prefix+sufix);
              allCategorytoRangeList.add(appendSingleQuotes(bin));
           }   
           else {
              // Middle bins test previous upper <= value < own upper; with uppers 10, 20 and last
              // lower 20: 9 gives 1, 10 gives 2, 20 and above give 3.
              prefix = " >= ";                                                    
              BinBound prevBnd = (BinBound)bBndsVect.elementAt(i-1);
              viewDef2.append( valCol + prefix + DM4JNumericFormat.SQLFormat(prevBnd.m_upperBound) + 
                             " AND " + valCol + " < " + DM4JNumericFormat.SQLFormat(bnd.m_upperBound) + " THEN " + bin);
              viewDef2.append("\n");
              sufix = DM4JNumericFormat.format(prevBnd.m_upperBound) + " - "+ DM4JNumericFormat.format(bnd.m_upperBound);
              mapCategorytoRange.put(appendSingleQuotes(bin), sufix );
              allCategorytoRangeList.add(appendSingleQuotes(bin));
           }   
        }
        viewDef2.append("else null end) " + valCol);
        setMapCategorytoRange(getAttributeRow(coName), mapCategorytoRange);               
        setAllCategorytoRangeList(getAttributeRow(coName), allCategorytoRangeList);
    }
    
  /**
   * Like prepareEqWidthDefinitionLabels except that a middle bin's label is its own lower - upper
   * bound rather than starting at the previous bin's upper bound.
   */
  protected void prepareQtileDefinitionLabels(StringBuffer viewDef2, BinBoundMap bBnds, String valCol, String coName) {
        String prefix = null, sufix=null;
        Hashtable mapCategorytoRange = new Hashtable();
        Vector allCategorytoRangeList = new Vector();                      
        viewDef2.append("( CASE ");
        
        Vector bBndsVect = bBnds.getBinBounds("\""+coName+"\"");            
        for (int i=0; i<bBndsVect.size(); i++){       
           prefix = null; sufix = null;
           viewDef2.append("WHEN " );
           BinBound bnd = (BinBound)(bBndsVect.elementAt(i));        
           if (i ==0){   
              prefix = " < ";
              sufix = DM4JNumericFormat.format(bnd.m_upperBound);
              String bin = appendSingleQuotes(prefix+sufix);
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
              String bin = appendSingleQuotes(prefix+sufix);                           
              sufix = DM4JNumericFormat.SQLFormat(bnd.m_lowerBound);
              sufix = prefix+sufix; 
              viewDef2.append(valCol + sufix + " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(bin, prefix + DM4JNumericFormat.format(bnd.m_lowerBound));
              allCategorytoRangeList.add(bin); 
           }   
           else {
              // The middle condition is value <= upper, as in the equal-width labels, so a value
              // equal to the first bin's upper bound lands in the second bin.
              prefix = " <= ";                 
              sufix = DM4JNumericFormat.format(bnd.m_lowerBound) + " - "+ DM4JNumericFormat.format(bnd.m_upperBound);                                                 
              String bin = appendSingleQuotes(sufix);
              sufix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
              sufix = prefix+sufix; 
              viewDef2.append( valCol + sufix + " THEN " + bin);
              viewDef2.append("\n");
              mapCategorytoRange.put(bin, DM4JNumericFormat.format(bnd.m_lowerBound) + " - "+ DM4JNumericFormat.format(bnd.m_upperBound));                  
              allCategorytoRangeList.add(bin); 
           }   
        }
        viewDef2.append("else null end) " + valCol);
        setMapCategorytoRange(getAttributeRow(coName), mapCategorytoRange);               
        setAllCategorytoRangeList(getAttributeRow(coName), allCategorytoRangeList);       
    }
    
        /**
     * Quantile binning
     * 
     * @param viewDef2 (in) SQL buffer to be populated
     * @param bBnds (in) Bin bound definitions 
     * @param valCol (in) Clause referring to the source of the data
     * @param coName (in) Column name
     */
    protected void prepareQtileDefinition(StringBuffer viewDef2, BinBoundMap bBnds, String valCol, String coName) {
          String prefix = null, sufix=null, bin=null;
          Hashtable mapCategorytoRange = new Hashtable();
          Vector allCategorytoRangeList = new Vector();                
          viewDef2.append("( CASE ");

         Vector bBndsVect = bBnds.getBinBounds("\""+coName+"\"");           
         for (int i=0; i<bBndsVect.size(); i++){    
            bin = String.valueOf(i+1);
            prefix = null; sufix = null;
            viewDef2.append("WHEN " );
            BinBound bnd = (BinBound)(bBndsVect.elementAt(i));              
           if (i ==0){                                             
               prefix = " < ";
               sufix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);
               viewDef2.append( valCol +prefix+ sufix + " THEN " + bin);
               viewDef2.append("\n");
               sufix = DM4JNumericFormat.format(bnd.m_upperBound);
               mapCategorytoRange.put(appendSingleQuotes(bin), prefix+sufix);
               allCategorytoRangeList.add(appendSingleQuotes(bin));
            }
            else if (i ==bBndsVect.size()-1){
               prefix = " >= ";                
               sufix = DM4JNumericFormat.SQLFormat(bnd.m_lowerBound);
               viewDef2.append( valCol + prefix + sufix+ " THEN " + bin);
               viewDef2.append("\n");
               sufix = DM4JNumericFormat.format(bnd.m_lowerBound);
               mapCategorytoRange.put(appendSingleQuotes(bin), prefix+sufix);
               allCategorytoRangeList.add(appendSingleQuotes(bin));                          
            }   
            else {
               // Middle bins test value <= upper, so, unlike prepareEqWidthDefinition, a value
               // equal to a middle bin's upper bound stays in that bin.
               prefix = " <= ";
               sufix = DM4JNumericFormat.SQLFormat(bnd.m_upperBound);                                                     
               viewDef2.append( valCol + prefix+sufix + " THEN " + bin);
               viewDef2.append("\n");
               sufix = DM4JNumericFormat.format(bnd.m_lowerBound) + " - "+DM4JNumericFormat.format(bnd.m_upperBound);
               mapCategorytoRange.put(appendSingleQuotes(bin), sufix);
               allCategorytoRangeList.add(appendSingleQuotes(bin));                            
           }   
        }
        // No ELSE: values that no branch takes come out null, as an explicit ELSE NULL would give.
        viewDef2.append(" end) " + valCol);
        setMapCategorytoRange(getAttributeRow(coName), mapCategorytoRange);               
        setAllCategorytoRangeList(getAttributeRow(coName), allCategorytoRangeList);
    }

  /**
   * The label / bin number pairs of a row's bins, for the DECODE that orders labelled bins.
   */
  protected String prepareDecodeSatement(int row)
  {
    Vector bins = getBinBounds(row);
    // No bins gives an empty string.
    if (bins == null || bins.isEmpty())
      return "";
    StringBuffer pairs = new StringBuffer();
    for (int i = 0; i < bins.size(); i++)
    {
      Bin bin = (Bin) bins.elementAt(i);
      String label;
      if (i == 0)
        label = " < " + DM4JNumericFormat.format(bin.getUpperBound());
      else if (i == bins.size() - 1)
        label = " >= " + DM4JNumericFormat.format(bin.getLowerBound());
      else
        label = DM4JNumericFormat.format(bin.getLowerBound()) + " - " + DM4JNumericFormat.format(bin.getUpperBound());
      // Pairs read 'label',n with a comma between pairs and a newline after each; they follow the
      // stored bin order and the plain format, not the sorted bounds and binFormat.
      pairs.append(appendSingleQuotes(label)).append(",").append(i + 1);
      if (i < bins.size() - 1)
        pairs.append(",");
      pairs.append("\n");
    }
    return pairs.toString();
  }

  /**
   * Transactional inputs: writes the bins of the given rows to the numeric bin boundary table,
   * which the transactional view reads, and returns that view.
   */
  protected StringBuffer createNumericOpenEndedViewDefinitionTX(Vector columnNames, int[] rows, String userSchemaName,
                                                               String viewName, boolean clean)
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      // The same steps as the transactional branch of getViewDefinition, on a connection of its
      // own.
      if (clean && m_numericalDiscretizationTableName != null)
        cleanBinBoundary(conn, "\"" + m_userSchemaName + "\".\"" + m_numericalDiscretizationTableName + "\"", rows);
      populateGroupNumericBinBoundaries(conn, rows);
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      closeQuietly(conn);
    }
    return m_txSampledViewDefinition;
  }

  /**
   * Transactional inputs: every selected row's view is the transactional view.
   */
  protected void splitViewDefinitionTX(StringBuffer view, int[] selectedRows)
  {
    // Every row shares the same buffer object, so a change to it shows in all of them.
    for (int i = 0; i < selectedRows.length; i++)
      setViewDefinition(selectedRows[i], view);
  }

  protected static boolean isSelected(int[] selectedRows, int row)
  {
    // A null selection or row -1 is never selected.
    if (selectedRows == null || row == -1)
      return false;
    for (int i = 0; i < selectedRows.length; i++)
      if (selectedRows[i] == row)
        return true;
    return false;
  }

  /**
   * Mining and data type of each numeric or character column of a two-dimensional input, by
   * column name.
   */
  protected Hashtable getMiningType2D()
  {
    Hashtable types = new Hashtable();
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      // Owner and table name are matched as given, so they must be in the dictionary's case.
      ps = m_conn.prepareStatement("SELECT COLUMN_NAME, DATA_TYPE FROM all_tab_columns WHERE owner = ? AND table_name = ?");
      ps.setString(1, m_dataSourceSchemaName);
      ps.setString(2, m_tableName);
      rs = ps.executeQuery();
      while (rs.next())
      {
        String type = DataInfo.miningTypeOf(rs.getString(2));
        // Columns of other types, e.g. DATE, are left out; keys are column names.
        if (type != null)
          types.put(rs.getString(1), new DataInfo(type, rs.getString(2)));
      }
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      close(rs, ps);
    }
    return types;
  }

  /**
   * The same for a transactional input: each attribute name takes the type of the value column.
   */
  protected Hashtable getMiningTypeTX()
  {
    Hashtable types = new Hashtable();
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.createStatement();
      // WHERE 1 = 0 returns no rows but gives the value column's type through the metadata.
      rs = stmt.executeQuery("SELECT DISTINCT \"" + m_attributeMapping + "\", \"" + m_valueMapping + "\" FROM "
                             + getSampledDataLocation() + " WHERE 1 = 0");
      String dataType = rs.getMetaData().getColumnTypeName(2);
      close(rs, stmt);
      rs = null;
      stmt = m_conn.createStatement();
      rs = stmt.executeQuery("SELECT DISTINCT \"" + m_attributeMapping + "\" FROM " + getSampledDataLocation());
      // Every attribute name takes that type; a type miningTypeOf does not know is stored as the
      // mining type itself.
      String type = DataInfo.miningTypeOf(dataType);
      while (rs.next())
        types.put(rs.getString(1), new DataInfo(type == null ? dataType : type, dataType));
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      close(rs, stmt);
    }
    return types;
  }

  /** the input's name, for titles */
  public String getDataSource()
  {
    // Unquoted, for display only.
    return (m_dataSourceSchemaName == null) ? m_tableName : m_dataSourceSchemaName + "." + m_tableName;
  }

  public int getSampleSize()
  {
    return (m_preferences == null) ? 0 : m_preferences.getSampleSize();
  }

  //------------------------------------------------------------------ bin boundary tables

  /**
   * Deletes the rows of the selected attributes from a bin boundary table.
   */
  protected void cleanBinBoundary(Connection conn, String tableName, int[] selectedRows)
  {
    if (selectedRows == null || selectedRows.length == 0)
      return;
    PreparedStatement ps = null;
    try
    {
      // One DELETE per selected attribute, reusing the statement; a failure ends the loop and
      // later attributes keep their entries.
      ps = conn.prepareStatement("DELETE FROM " + tableName + " WHERE COLUMN_NAME = ?");
      for (int i = 0; i < selectedRows.length; i++)
      {
        ps.setString(1, getAttributeName(selectedRows[i]));
        ps.executeUpdate();
      }
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      close(null, ps);
    }
  }

  private void populateGroupNumericBinBoundaries(Connection conn, int[] rows) throws SQLException
  {
    // Six values per bin: attribute name, lower, upper, its position 1..n in the stored list, "T"
    // and a range text.
    String sql = MessageFormat.format("INSERT INTO {0}.{1} VALUES ( ?,?,?,?,?,?)",
      new Object[] { "\"" + m_userSchemaName + "\"", "\"" + m_numericalDiscretizationTableName + "\"" });
    PreparedStatement ps = conn.prepareStatement(sql);
    try
    {
      for (int r = 0; r < rows.length; r++)
      {
        Vector bins = getBinBounds(rows[r]);
        // Rows without bins are skipped; any SQL failure goes to the caller after the statement is
        // closed.
        if (bins == null)
          continue;
        for (int i = 0; i < bins.size(); i++)
        {
          Bin bin = (Bin) bins.elementAt(i);
          ps.setString(1, getAttributeName(rows[r]));
          ps.setDouble(2, bin.getLowerBound());
          ps.setDouble(3, bin.getUpperBound());
          ps.setInt(4, i + 1);
          ps.setString(5, "T");
          // The text joins the doubles as Java prints them, e.g. 0.0 - 2.5.
          ps.setString(6, bin.getLowerBound() + " - " + bin.getUpperBound());
          ps.executeUpdate();
        }
      }
    }
    finally
    {
      ps.close();
    }
  }

  /**
   * Writes the bins of every binned attribute to the numeric bin table of CREATE_BIN_NUM (col, val,
   * bin, TX_PREF) that the model viewers read: a row with the lowest bound and no bin, then one row
   * per bin, in the order the view numbers them, with its upper bound and its number.
   */
  public void populateBinBoundaries(AbstractActivity activity) throws SQLException
  {
    Connection conn = null;
    PreparedStatement ps = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      // A table name is made when the constructor made none, and CREATE_BIN_NUM is called for it
      // either way.
      if (m_numericalDiscretizationTableName == null)
        m_numericalDiscretizationTableName = ValidationUtil.createUniqueTableName(NUMERIC_BIN_TABLE_PREFIX, conn, "");
      DM4JTransformation.CREATE_BIN_NUM(conn, m_numericalDiscretizationTableName, m_userSchemaName);
      ps = conn.prepareStatement(MessageFormat.format("INSERT INTO {0}.{1} VALUES (?, ?, ?, ?)",
        new Object[] { m_userSchemaName, m_numericalDiscretizationTableName }));
      for (int row = 0; row < getRowCount(); row++)
      {
        Vector bins = getBinBounds(row);
        // Unbinned rows and rows without bins write nothing.
        if (bins == null || bins.isEmpty() || !isAttributeBinned(row))
          continue;
        BinBoundMap map = new BinBoundMap(1);
        for (int i = 0; i < bins.size(); i++)
        {
          Bin bin = (Bin) bins.elementAt(i);
          map.addBinBound("", new BinBound(bin.getBinNumber(), bin.getLowerBound(), bin.getUpperBound()));
        }
        Vector bounds = map.getBinBounds("");
        // First the lowest lower bound with a null bin and a null last value, then each bin's
        // upper bound with its number. Parameters keep their values between executions, so the
        // name and the null last value carry over: bins [0, 5] and [5, 10] of AGE write (AGE, 0,
        // null, null), (AGE, 5, '1', null), (AGE, 10, '2', null).
        ps.setString(1, getAttributeName(row));
        ps.setDouble(2, ((BinBound) bounds.elementAt(0)).m_lowerBound);
        ps.setNull(3, Types.VARCHAR);
        ps.setNull(4, Types.VARCHAR);
        ps.executeUpdate();
        for (int i = 0; i < bounds.size(); i++)
        {
          ps.setDouble(2, ((BinBound) bounds.elementAt(i)).m_upperBound);
          ps.setString(3, String.valueOf(i + 1));
          ps.executeUpdate();
        }
      }
    }
    catch (SQLException e)
    {
      // SQL failures reach the caller; others are printed only in debug mode.
      throw e;
    }
    catch (Exception e)
    {
      if (isDebug())
        e.printStackTrace();
    }
    finally
    {
      if (ps != null)
        ps.close();
      closeQuietly(conn);
    }
  }

  /**
   * The view of a transactional input that bins its values through the bin boundary tables.
   */
  protected StringBuffer createTXViewDefinition(String dataLocation, String userSchemaName, String viewName)
  {
    String numericalBinTable = "\"" + m_userSchemaName + "\".\"" + m_numericalDiscretizationTableName + "\"";
    String categoricalBinTable = "\"" + m_userSchemaName + "\".\"" + m_categoricalDiscretizationTableName + "\"";
    String cn = "\"" + m_attributeMapping + "\"";
    String nv = "\"" + m_valueMapping + "\"";
    StringBuffer sql = new StringBuffer();
    sql.append("CREATE VIEW ").append(userSchemaName).append(".").append(viewName).append(" AS \n");
    // Output columns: case id, attribute name, and the binned value under the value column's name.
    sql.append("SELECT tm.id \"").append(m_seqIdMapping).append("\", tm.cn ").append(cn).append(", \n");
    // A bin found for the value wins; otherwise an attribute with no entry in bm keeps its raw
    // value, and one with an entry gets bm's id when it is not 0, else null.
    sql.append("CASE WHEN tm.b IS NOT NULL THEN tm.b ELSE CASE WHEN bm.b IS NULL THEN tm.nv \n");
    sql.append("ELSE CASE WHEN bm.b != 0 THEN bm.b ELSE NULL END END END ").append(nv).append(" FROM \n");
    sql.append("(SELECT tn.id, tn.cn, tn.nv, CASE WHEN tn.b IS NOT NULL THEN tn.b ELSE bn.b END b FROM (\n");
    sql.append("SELECT tr.\"").append(m_seqIdMapping).append("\" id, tr.").append(cn).append(" cn, tr.").append(nv)
       .append(" nv, br.b FROM ").append(dataLocation).append(" tr \n");
    // tn: a value strictly between a numeric bin's bounds takes that bin; bins whose bounds are
    // equal are left out.
    sql.append("LEFT OUTER JOIN (SELECT column_name c, lower_boundary l, upper_boundary u, bin_id b FROM ")
       .append(numericalBinTable).append(" n WHERE lower_boundary != upper_boundary) br \n");
    sql.append("ON tr.").append(cn).append(" = br.c AND tr.").append(nv).append(" > br.l AND tr.").append(nv)
       .append(" < br.u) tn \n");
    // bn: a value equal to a category value, to a bin's lower bound, or to the top bin's upper
    // bound takes that bin's id.
    sql.append("LEFT OUTER JOIN (SELECT column_name c, category_value n, group_id b FROM ").append(categoricalBinTable)
       .append(" c WHERE category_value IS NOT NULL \nUNION ALL \n");
    sql.append("SELECT column_name c, lower_boundary n, bin_id b FROM ").append(numericalBinTable)
       .append(" n WHERE lower_boundary != upper_boundary \nUNION ALL \n");
    sql.append("SELECT column_name c, upper_boundary n, bin_id b FROM (SELECT n.*, MAX(bin_id) OVER (PARTITION BY column_name) max_bin FROM ")
       .append(numericalBinTable).append(" n) WHERE bin_id = max_bin) bn ON tn.cn = bn.c AND tn.nv = bn.n) tm \n");
    // bm: an attribute's null-category group, and 0 for every attribute with a numeric bin 1; the
    // 0 turns values outside all numeric bins into null. With AGE bins (0, 5) id 1 and (5, 10) id
    // 2: 0 and 3 give 1, 5 and 10 give 2, 12 gives null, and an attribute without bins keeps its
    // value.
    sql.append("LEFT OUTER JOIN (SELECT column_name c, group_id b FROM ").append(categoricalBinTable)
       .append(" c WHERE category_value IS NULL \nUNION ALL SELECT column_name c, 0 b FROM ").append(numericalBinTable)
       .append(" n WHERE bin_id = 1) bm ON tm.cn = bm.c \n");
    return sql;
  }

  //------------------------------------------------------------------ synchronizing the grids

  /**
   * Brings a source in line with the attributes of the input (name -> mining type): a row whose
   * attribute is gone or has changed its mining type is removed; an attribute that keeps its row
   * is taken out of the table, so that augmentDataSource adds only the new ones.
   */
  public static void synchronize(DiscretizeDataSource model, Hashtable miningTypes)
  {
    if (model == null || miningTypes == null)
      return;
    // Runs backwards so removing a row does not shift the rows still to be visited.
    for (int row = model.getRowCount() - 1; row >= 0; row--)
    {
      String name = model.getAttributeName(row);
      String type = (String) miningTypes.get(name);
      if (type != null && type.equals(model.getMiningType(row)))
      {
        // The caller's table is changed: names that keep their row are removed, so only new or
        // retyped attributes remain for augmentDataSource. Rows A and B numerical against {A:
        // numerical, B: categorical, C: numerical} keep A, drop B, and leave {B: categorical, C:
        // numerical}.
        miningTypes.remove(name);
        continue;
      }
      model.removeRows(row, 1);
      // The removed attribute's extras go with it.
      model.m_rowExtras.remove(name);
    }
    // Rows have moved, so the name map is rebuilt.
    model.clearMap();
    for (int row = 0; row < model.getRowCount(); row++)
      model.m_NameRow.put(model.getAttributeName(row), new Integer(row));
  }

  //------------------------------------------------------------------ helpers

  static String sqlLiteral(String value)
  {
    // Null becomes the SQL keyword NULL.
    if (value == null)
      return "NULL";
    try
    {
      // Embedded quotes are doubled, so it's becomes 'it''s'; String.replace does the same if the
      // helper fails.
      return "'" + TransformsDirector.getReplacedString(value, "'", "''") + "'";
    }
    catch (Exception e)
    {
      return "'" + value.replace("'", "''") + "'";
    }
  }

  static void close(ResultSet rs, Statement stmt)
  {
    // Each close is tried on its own and errors are ignored, so a failing result set close still
    // closes the statement.
    try
    {
      if (rs != null)
        rs.close();
    }
    catch (Exception e) {}
    try
    {
      if (stmt != null)
        stmt.close();
    }
    catch (Exception e) {}
  }

  static void closeQuietly(Connection conn)
  {
    try
    {
      if (conn != null)
        conn.close();
    }
    catch (Exception e) {}
  }

  //------------------------------------------------------------------ nested types

  /**
   * Mining type and database type of an input column.
   */
  protected static class DataInfo
  {
    public String m_AttrType;
    public String m_DataType;

    public DataInfo(String attrType, String dataType)
    {
      m_AttrType = attrType;
      m_DataType = dataType;
    }

    /** numerical for number types, categorical for character types, else null */
    static String miningTypeOf(String dataType)
    {
      if (dataType == null)
        return null;
      // Upper-cased before matching, so varchar2 counts too; anything else, e.g. DATE or CLOB,
      // gives null.
      String t = dataType.toUpperCase();
      if (t.equals("NUMBER") || t.equals("FLOAT") || t.equals("NUMERIC") || t.equals("DECIMAL")
          || t.equals("INTEGER") || t.equals("DOUBLE") || t.equals("DOUBLE PRECISION"))
        return "numerical";
      if (t.equals("VARCHAR2") || t.equals("CHAR") || t.equals("NVARCHAR2") || t.equals("NCHAR")
          || t.equals("VARCHAR") || t.equals("CHARACTER") || t.equals("CHARACTER VARYING"))
        return "categorical";
      return null;
    }
  }

  /**
   * One bin of an attribute: its number and its bounds.
   */
  public static class BinBound
  {
    public int m_binNumber;
    public double m_lowerBound;
    public double m_upperBound;

    public BinBound(int binNumber, double lowerBound, double upperBound)
    {
      m_binNumber = binNumber;
      m_lowerBound = lowerBound;
      m_upperBound = upperBound;
    }
  }

  /**
   * The bins of several attributes, by attribute name, each list kept in ascending order of its
   * upper bounds.
   */
  public static class BinBoundMap
  {
    private Hashtable m_map;

    public BinBoundMap(int size)
    {
      // Capacity at least 1, whatever size is given.
      m_map = new Hashtable(Math.max(size, 1));
    }

    public void addBinBound(String attributeName, BinBound bound)
    {
      Vector bounds = (Vector) m_map.get(attributeName);
      if (bounds == null)
      {
        bounds = new Vector();
        m_map.put(attributeName, bounds);
      }
      int i = 0;
      // Insertion sort by upper bound; a new bin goes after those with equal upper bounds, so
      // uppers added as 10, 5, 10 end as 5, the first 10, the new 10.
      while (i < bounds.size() && ((BinBound) bounds.elementAt(i)).m_upperBound <= bound.m_upperBound)
        i++;
      bounds.insertElementAt(bound, i);
    }

    /** the bins of an attribute; an empty list when it has none */
    public Vector getBinBounds(String attributeName)
    {
      Vector bounds = (Vector) m_map.get(attributeName);
      if (bounds == null)
      {
        // names are looked up as given, then without regard to case
        for (Enumeration e = m_map.keys(); e.hasMoreElements(); )
        {
          String key = (String) e.nextElement();
          if (key.equalsIgnoreCase(attributeName))
            return (Vector) m_map.get(key);
        }
        // A name with no bins gets a fresh empty list that is not stored, so adding to it changes
        // nothing in the map.
        return new Vector();
      }
      return bounds;
    }

    public boolean isEmpty(String attributeName)
    {
      return getBinBounds(attributeName).isEmpty();
    }

    public int size(String attributeName)
    {
      return getBinBounds(attributeName).size();
    }

    public void clear()
    {
      m_map.clear();
    }
  }

  /**
   * The lower and upper bounds of the tiles of one attribute, as read from a quantile query.
   */
  public static class BinVectors
  {
    private Vector m_minVector;
    private Vector m_maxVector;

    public BinVectors(Vector minVector, Vector maxVector)
    {
      m_minVector = minVector;
      m_maxVector = maxVector;
    }

    public Vector getMinVector()
    {
      return m_minVector;
    }

    public Vector getMaxVector()
    {
      return m_maxVector;
    }
  }

  /**
   * A quantile cut point: the number of the bin that starts there and its value.
   */
  public static class QuantileDefinition
  {
    /**
     * Position of the kept cut point from 0, as quantileBins assigns it; the bin ending at this
     * point gets this number minus 1.
     */
    private int m_binNumber;
    private double m_minNumber;

    public QuantileDefinition(int binNumber, double minNumber)
    {
      m_binNumber = binNumber;
      m_minNumber = minNumber;
    }

    public int getBinNumber()
    {
      return m_binNumber;
    }

    public double getMinNumber()
    {
      return m_minNumber;
    }
  }
}
