/*
 * Generates the SQL that builds a normalizing view over a mining data table for a transform
 * wizard. construct reads the data, name and finish steps from the wizard state and hands off to
 * one of two builders: construct2D writes one expression per column, plus a separate view for each
 * nested column, while constructTrans writes one CASE expression over a name/value table, chosen
 * by the attribute-name column. Both builders first fetch summary statistics (minimum, maximum,
 * mean, variance) from the database and insert them into the SQL text as literal numbers. The
 * statements go into the inherited component arrays and the preview query goes into
 * m_queryResults. For activity-guide launches, construct2D also records a shift and scale per
 * column, which executeHiddenSQLStatements later writes to a normalization table, so construct
 * must run before it.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeScheme;
import oracle.dmt.dm4j.datasources.TXColumn;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Holds the wizard step states, the built SQL text and the activity-guide shift/scale vectors,
 * which are passed between construct, executeHiddenSQLStatements and the getters.
 */
public class NormalizeDirector extends TransformsDirector {
  /**
   * Column names, one per normalized column or one per distinct value of a nested field, kept
   * parallel to m_vShift and m_vScale: entry k of all three vectors describes the same output
   * value. construct2D clears them and fills them only for the activity-guide launch point.
   */
  Vector m_vName=new Vector();
  /**
   * Shift for each entry: the minimum for SCALE, the mean for ZSCORE and 0 for SPARSE_SCALE.
   */
  Vector m_vShift=new Vector();
  /**
   * Scale for each entry: max minus min for SCALE, the square root of the variance for ZSCORE, and
   * the larger absolute bound for SPARSE_SCALE; for example min -4 and max 2 give 4.
   */
  Vector m_vScale=new Vector();
  
  /**
   * Set by construct from the wizard's data step. Both builders and both statistics readers take
   * the model, schema, table and column mappings from it, so construct must run before any of
   * them.
   */
  NormalizeDataState m_dataState;
  ViewNameState m_nameState;
  FinishState m_finishState;
  
  public static String OUTPUT_RECODE_VIEW_NAME = "output_normalize_view_name";

  private StringBuffer m_results = new StringBuffer();
  /**
   * Preview SELECT from the last construct2D or constructTrans run, returned by
   * getConstructResultsQueryOnly; each builder empties it before appending.
   */
  private StringBuffer m_queryResults = new StringBuffer();
  /**
   * SELECT over the sampled case table, written by construct2D only when a sampled input structure
   * exists; otherwise it stays empty.
   */
  private StringBuffer m_origQueryResults = new StringBuffer();
  private TransformPLSQLPackage m_componentResults = null;
  private ArrayList m_columns = new ArrayList();

  public NormalizeDirector(TransformWizardState state) {
    super(state);
  }

  /**
   * Looks up the three step states, then picks a builder. Only data that is in multiple-record
   * case format and not single-metric goes to constructTrans; every other combination, including
   * multiple-record single-metric data, goes to construct2D.
   */
  public void construct() throws Exception {
    m_dataState = (NormalizeDataState)getWizardState().getStep(StepType.DATA_STEP);
    m_nameState = (ViewNameState)getWizardState().getStep(StepType.NAME_STEP);
    m_finishState = (FinishState)getWizardState().getStep(StepType.FINISH_STEP);

    boolean is2D = m_dataState.isMultipleRecordCaseFormat();
    boolean isSingleMetric = m_dataState.isSingleMetric();

    if (is2D && !isSingleMetric)
      constructTrans();
    else
      construct2D();
  }
  
  /**
   * Reads the summary statistics needed by the selected normalization schemes.
   * Return map of statistic alias to value, or null if empty
   */
  private HashMap get2DNumericStats() {
    // Builds one aggregate query over the case table, plus one query per nested column, and
    // returns a map from statistic alias to Double. Each alias is the column name, cut to 28
    // characters when it is longer than 29, plus a one-letter suffix: A mean, V variance, N
    // minimum, X maximum. The MEAN, ZSCORE, SCALE and SPARSE_SCALE aliases are wrapped in double
    // quotes and the EXP2 alias is not, so construct2D must look them up with exactly the same
    // spelling.
    String SQL_SELECT = "SELECT {0} FROM \"{1}\".\"{2}\"";
    // Unquoted form, used for nested columns: their data location is inserted as the FROM clause
    // exactly as given.
    String SQL_SELECT2 = "SELECT {0} FROM {1}";
    String SQL_AVG = "AVG(\"{0}\") {1}";
    String SQL_MIN = "MIN(\"{0}\") {1}";
    String SQL_MAX = "MAX(\"{0}\") {1}";
    String SQL_VARIANCE = "VARIANCE(\"{0}\") {1}";
    
    NormalizeScheme scheme;
    String columnName;
    
    HashMap stats = new HashMap();
    StringBuffer selectList = new StringBuffer();
    NormalizeDataSource normalizeDataSource = m_dataState.getModel();
    
    selectList.setLength(0);
    int columns = normalizeDataSource.getRowCount();
    
    Hashtable complexPreviewStatsMap = new Hashtable();
    Hashtable constantPreviewStatsMap = new Hashtable();
    String dataLocation = null;
    StringBuffer complexColumnName = null;
    // Each model row adds its aggregates to one of two places: selectList for a plain column, or a
    // fresh per-row complexColumnName buffer for a nested attribute. The two kinds are read from
    // different tables.
    for (int i = 0; i < columns; i++) {
      complexColumnName = null;
      dataLocation = null;
      scheme = (NormalizeScheme)normalizeDataSource.getData(NormalizeDataSource.ATTRIBUTE_META_IDX,i);
      columnName = normalizeDataSource.getColumnValue((String)normalizeDataSource.getData(NormalizeDataSource.ATTRIBUTE_NAME_IDX,i));
      
      // A non-null complex attribute marks the row as a nested column. Its statistics are taken
      // from the value column of the matching TXColumn in the sampled input structure, and read
      // from that TXColumn's own data location.
      String complexAttName = normalizeDataSource.getComplexAttribute(i);
      if (complexAttName != null) {
        complexColumnName = new StringBuffer();
        TXColumn txCol = normalizeDataSource.getSampledInputCDS().getTXColumn(complexAttName);
        columnName = txCol.getValueColumn();
        dataLocation = txCol.getDataLocation();
      }

      // Trim to 29 characters to allow for statistic suffix
      String columnName29 = columnName;
      // For example, a 35-character name keeps its first 28 characters, so with the one-letter
      // suffix the alias is 29 characters long; names of 29 characters or fewer are kept whole.
      if (columnName.length() > 29)
        columnName29 = columnName.substring(0, 28);
      
      /* Collect general summary statistics */
      if (scheme != null) {
        
        String alias_avg = null;
        String alias_min = null;
        String alias_max = null;
    
        // Scheme types without a case here, such as EXP1, LN1 or SQRT, request no statistics,
        // because their expressions use only the scheme's own arguments.
        switch (scheme.getType()) {
        // Scheme 6 needs only the average. Its alias is unquoted.
        case NormalizeScheme.EXP2:
          alias_avg = columnName29+"A";
          Object[] oParamsCons = { columnName, alias_avg };
          
          if(complexColumnName != null) {
            complexColumnName.append(MessageFormat.format(SQL_AVG, oParamsCons));
          } else {
            if(selectList.length()>0)
              selectList.append(", ");
            selectList.append(MessageFormat.format(SQL_AVG, oParamsCons));
            // EXP2 registers its alias here directly, because the shared registration after the
            // switch only looks at alias_min and alias_max.
            stats.put(alias_avg, null);
          }
          break;

        case NormalizeScheme.MEAN:
        case NormalizeScheme.ZSCORE:
          // For the mean-based schemes, alias_min holds the variance alias (V) and alias_max holds
          // the mean alias (A). The two variables are reused in each case for whatever pair of
          // statistics that case needs.
          alias_min = "\"" + DM4JStringUtils.trimDoubleQuotes(columnName29) + "V" + "\"";
          alias_max = "\"" + DM4JStringUtils.trimDoubleQuotes(columnName29) + "A" + "\"";
          
          Object[] oParamsNorm = { columnName, alias_min };
          Object[] oParamsNorm2 = { columnName, alias_max };

          if(complexColumnName !=null) {
            // The comma check is needed because each nested row starts with a fresh, empty buffer.
            if (complexColumnName.length() > 0)
              complexColumnName.append(", ");
            complexColumnName.append(MessageFormat.format(SQL_VARIANCE, oParamsNorm));
            if (complexColumnName.length() > 0)
              complexColumnName.append(", ");
            complexColumnName.append(MessageFormat.format(SQL_AVG, oParamsNorm2));
          } else {
            if (selectList.length() > 0)
              selectList.append(", ");
            selectList.append(MessageFormat.format(SQL_VARIANCE,
                                                  oParamsNorm));
            if (selectList.length() > 0)
              selectList.append(", ");
            selectList.append(MessageFormat.format(SQL_AVG, oParamsNorm2));
          }
          break;
          
        case NormalizeScheme.SCALE:
        case NormalizeScheme.SPARSE_SCALE:
          // SCALE and SPARSE_SCALE both need the column's range, stored as the minimum (N) and the
          // maximum (X).
          alias_min =  "\"" + DM4JStringUtils.trimDoubleQuotes(columnName29) + "N" + "\"";
          alias_max =  "\"" + DM4JStringUtils.trimDoubleQuotes(columnName29) + "X" + "\"";

          Object[] oParams2 = { columnName, alias_min };
          Object[] oParams3 = { columnName, alias_max };

          if(complexColumnName !=null) {
            if (complexColumnName.length() > 0)
              complexColumnName.append(", ");
            complexColumnName.append(MessageFormat.format(SQL_MIN, oParams2));
            if (complexColumnName.length() > 0)
              complexColumnName.append(", ");
            complexColumnName.append(MessageFormat.format(SQL_MAX, oParams3));
          } else {
            if (selectList.length() > 0)
              selectList.append(", ");
            selectList.append(MessageFormat.format(SQL_MIN, oParams2));
            if (selectList.length() > 0)
              selectList.append(", ");
            selectList.append(MessageFormat.format(SQL_MAX, oParams3));
          }
          break;
        }

        // Keys are registered before any query runs. If the query fails or returns no row, they
        // stay mapped to null, and construct2D then reads a null value.
        if(alias_min != null) {
          stats.put(alias_min, null);
        }
        if(alias_max != null) {
          stats.put(alias_max, null);
        }
        
        // Only nested rows reach this branch. The key pairs the unquoted aliases with a value of
        // [data location, select list], so the later loop can run one query per nested column.
        // Each key is a new array, and arrays compare by identity, so entries never collide. The
        // quoted aliases go into constantPreviewStatsMap so that the main result-set loop skips
        // them, since they are not columns of that query.
        if(dataLocation !=null && complexColumnName !=null) {
          complexPreviewStatsMap.put(new String[] {  DM4JStringUtils.trimDoubleQuotes(alias_min), DM4JStringUtils.trimDoubleQuotes(alias_max)}, new String[] { dataLocation, complexColumnName.toString() } );
          if(alias_min !=null)
            constantPreviewStatsMap.put(alias_min, alias_min);
          if(alias_max !=null)
            constantPreviewStatsMap.put(alias_max, alias_max);
        }
      }
    }
    
    // Execute statement and return stats
    Connection conn = null;
    // A failed connection attempt is only printed. The method then returns the map with its keys
    // but no values, or null when no statistics were requested.
    try {
      conn = DM4JConnectionManager.getDbConnection();
    } catch (Exception ex) {
      System.out.println( ex);
    }
    
    if(conn == null) {
      return stats.isEmpty() ? null : stats;
    }
    
    Statement stmt = null;
    ResultSet rset = null;
    
    // The main query runs only when at least one plain column needs statistics.
    if (selectList.length() > 0) {
      stmt = null;
      
      Object[] oParamsResult;
      
      // Statistics come from the sampled input case table when a sampled structure exists, and
      // otherwise from the table chosen in the data step.
      if (normalizeDataSource.getSampledInputCDS() != null) {
        Object[] oParams = new Object[3];
        oParams[0] = selectList.toString();
        oParams[1] = normalizeDataSource.getSampledInputCDS().getCaseSchema();
        oParams[2] = normalizeDataSource.getSampledInputCDS()
                                        .getCaseTable();
        oParamsResult = oParams;
      } else {
        Object[] oParams = new Object[3];
        oParams[0] = selectList.toString();
        oParams[1] = m_dataState.getSelectedSchemaName();
        oParams[2] = m_dataState.getSelectedTableName();
        oParamsResult = oParams;
      }
      
      String selectStatementResult = MessageFormat.format(SQL_SELECT, oParamsResult);
      
      try {
        stmt = conn.createStatement();
        rset = stmt.executeQuery(selectStatementResult);
        
        // Aggregates without GROUP BY produce exactly one row, even over an empty table, so only
        // the first row is read.
        if (rset.next()) {
          // Putting a new value under an existing key is not a structural change to a HashMap, so
          // updating the map inside this keySet loop does not disturb the iteration.
          for(Object alias_minmax : stats.keySet()) {
            if(null != constantPreviewStatsMap.get(alias_minmax))
              continue;
              
            // The alias is looked up with its quotes removed, matching the column label the query
            // returns. JDBC getDouble returns 0 for SQL NULL, so a column whose values are all
            // null gets 0 for every statistic; later this selects the zero-variance or same-bounds
            // branch.
            double stat = rset.getDouble(DM4JStringUtils.trimDoubleQuotes((String)alias_minmax));
            stats.put(alias_minmax, new Double(stat));
          }
        }
      } catch (Exception ex1) {
        // On a query error only the message is printed, and the affected aliases stay mapped to
        // null.
        System.out.println(ex1.getMessage());
      }finally {
        try {
          if (rset != null) {
            rset.close();
            rset = null;
          }
          if (stmt != null) {
            stmt.close();
            stmt = null;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    
    // Runs one query per nested column: SELECT its own aggregate list FROM its data location.
    // Results are stored back under the quoted form of each alias, which is the spelling
    // construct2D uses for nested columns.
    if( ! complexPreviewStatsMap.isEmpty() ) {
      Enumeration stat_aliases =  complexPreviewStatsMap.keys();
      Statement stmtan = null;
    
      while(stat_aliases.hasMoreElements() ) {
        String[] alias_minmax = (String[])stat_aliases.nextElement();
        String[] data = (String[]) complexPreviewStatsMap.get(alias_minmax);
        String querystring = MessageFormat.format(SQL_SELECT2, data[1], data[0]);
        try {
          stmtan = conn.createStatement();
          rset = stmtan.executeQuery(querystring);
          if(rset.next()) {
            for(int i=0; i<alias_minmax.length; i++) {
              double stat = rset.getDouble(alias_minmax[i]);
              stats.put("\"" + alias_minmax[i] + "\"", new Double(stat));
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          try {
            if (rset != null) {
              rset.close();
              rset = null;
            }
            if (stmtan != null) {
              stmtan.close();
              stmtan = null;
            }
          } catch (Exception ex) {
          }
        }
      }
    }
    
    // The same connection serves both passes and is closed only here, after all queries have run.
    if(conn != null) {
      try {
        conn.close();
      } catch (Exception ex) {
      }
    }
    return stats.isEmpty() ? null : stats;
  }
  
  /**
   * Read in basic summary statistics per attribute of the transactional table.
   * @return HashMap of numeric statistics, or null if empty
   */
  private HashMap getTxnNumericStats() {
    // A single grouped query returns min, max, mean and variance for every requested attribute at
    // once. Rows are grouped by the attribute-name column ({0}), the statistics are taken over the
    // value column ({1}), and HAVING keeps only the names bound to the placeholder list ({4}).
    String SQL_SELECT = "SELECT \"{0}\" ANAME, MIN(\"{1}\") MINV, MAX(\"{1}\") MAXV, AVG(\"{1}\") AVGV, VARIANCE(\"{1}\") as Variance FROM \"{2}\".\"{3}\" GROUP BY \"{0}\" HAVING \"{0}\" in ({4})";
    
    NormalizeScheme scheme;
    String columnName;
    
    HashMap stats = new java.util.HashMap();
    StringBuffer selectList = new StringBuffer();
    ArrayList attributeNames = new ArrayList();
    NormalizeDataSource normalizeDataSource = m_dataState.getModel();
    
    selectList.setLength(0);
    int columns = normalizeDataSource.getRowCount();
    
    // Each row whose scheme is EXP2, MEAN, ZSCORE, SCALE or SPARSE_SCALE adds one bind placeholder
    // and its attribute name. The three cases do the same thing, because all four statistics are
    // fetched for every listed attribute.
    for (int i = 0; i < columns; i++) {
      scheme = (NormalizeScheme)normalizeDataSource.getData(NormalizeDataSource.ATTRIBUTE_META_IDX,i);
      columnName = (String)normalizeDataSource.getData(NormalizeDataSource.ATTRIBUTE_NAME_IDX,i);
        
      /* Collect summary statistics */
      if (scheme != null) {
        switch (scheme.getType()) {
        case NormalizeScheme.EXP2:
          if (selectList.length() > 0)
            selectList.append(", ");
          selectList.append("?");
          attributeNames.add(columnName);
          break;         
        case NormalizeScheme.MEAN:
        case NormalizeScheme.ZSCORE:
          if (selectList.length() > 0)
            selectList.append(", ");
          selectList.append("?");
          attributeNames.add(columnName);
          break;
        case NormalizeScheme.SCALE:
        case NormalizeScheme.SPARSE_SCALE:
          if (selectList.length() > 0)
            selectList.append(", ");
          selectList.append("?");
          attributeNames.add(columnName);
          break;
        }
      }
    }
    
    // If no attribute uses one of those schemes, no query runs and the method returns null.
    // constructTrans reads the map only for those same schemes.
    if (selectList.length() > 0) {
      Object[] oParamsResult;
      Object[] oParams = { m_dataState.getAttributeNameMapping(), 
                           m_dataState.getValueMapping(), 
                           m_dataState.getSelectedSchemaName(), 
                           m_dataState.getSelectedTableName(), 
                           selectList.toString() };
      oParamsResult = oParams;
      
      String selectStatementResult = MessageFormat.format(SQL_SELECT, oParamsResult);
      
      PreparedStatement stmt = null;
      ResultSet rset = null;
      Connection conn = null;

      try {
        conn = DM4JConnectionManager.getDbConnection();
        stmt = conn.prepareStatement(selectStatementResult);
        // Placeholders are numbered from 1 in the same order as attributeNames, so placeholder k+1
        // carries the k-th name. Binding the names, instead of writing them into the text, keeps a
        // quote inside a name from ending the IN-list literal.
        for (int i = 0; i < attributeNames.size(); i++)
          stmt.setString(i + 1, (String)attributeNames.get(i));
    
        rset = stmt.executeQuery();
        while (rset.next()) {
          // Keys are the unquoted name, cut to 28 characters when it is longer than 29, plus N, X,
          // A or V; for example AGE gives AGEN, AGEX, AGEA and AGEV. constructTrans builds the
          // same unquoted keys, unlike the quoted keys that get2DNumericStats uses.
          String cfield = rset.getString("ANAME");
          
          String cfield29 = cfield;
          double minStat = rset.getDouble("MINV");
          double maxStat = rset.getDouble("MAXV");
          double meanStat = rset.getDouble("AVGV");
          double varianceStat = rset.getDouble("Variance");
          
          if (cfield.length() > 29)
            cfield29 = cfield.substring(0, 28);
          stats.put(cfield29 + "N", new Double(minStat));
          stats.put(cfield29 + "X", new Double(maxStat));
          stats.put(cfield29 + "A", new Double(meanStat));
          stats.put(cfield29 + "V", new Double(varianceStat));
        }  
        rset.close();
        rset = null;
      
        stmt.close();
        stmt = null;
      } catch (Exception ex) {
        System.out.println( ex.getMessage());
      } finally {
        try {
          if (rset != null)
            rset.close();
          rset = null;
          if(stmt != null)
            stmt.close();
          stmt = null;
          if (conn != null)
            conn.close();
          conn = null;
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    
    return stats.isEmpty() ? null : stats;
  }
  
  /**
   * Builds the normalizing view statements for single-record case data.
   */
  private void construct2D() throws Exception {
    // MessageFormat turns each doubled quote into one literal quote, so ''{2}'' places the comment
    // text inside single quotes. The comment text itself has its quotes doubled for SQL before it
    // is formatted.
    String SQL_COMMENT = "COMMENT ON TABLE \"{0}\".\"{1}\" IS ''{2}''";
    String SQL_COMMENT2 = "COMMENT ON TABLE {0} IS ''{1}''";
    String SQL_CREATE_VIEW = "CREATE VIEW \"{0}\".\"{1}\" \nAS \nSELECT \n{2} \nFROM \"{3}\".\"{4}\"";
    // View for one nested column: it is named by the output field's data location and selects the
    // case id, the name column and the normalized value ({3}) from the input data location ({4}).
    String SQL_CREATE_VIEW_COMPLEX      = "CREATE VIEW {0} \nAS \nSELECT \n{1},{2},\n{3}\nFROM {4}";
    String SQL_SELECT = "SELECT \n{0} \nFROM \"{1}\".\"{2}\"";
    
    String EXP_OTHER = "  EXP(\"{0}\") \"{0}\"";
    // {1} is the scheme's first argument, added before taking the log; for example, arg1 1 and a
    // value of 0 give LN(1) = 0.
    String LN_OTHER = "  LN(\"{0}\" + {1}) \"{0}\"";
    // Maps a value inside (arg1, arg2) to the log of its odds within that range; for example, arg1
    // 0, arg2 10 and a value of 5 give LN(5 / 5) = 0.
    String LN_RANGE = "  LN((\"{0}\" - {1}) / ({2} - \"{0}\")) \"{0}\"";
    String LOG10_OTHER = "  LOG(10, \"{0}\" + {1}) \"{0}\"";
    String SQRT_OTHER = "  SQRT(\"{0}\") \"{0}\"";
    // {1} is the column mean, so the result equals EXP(value - mean); a value equal to the mean
    // gives 1.
    String INVEXP_NORMAL = "  (1 / EXP({1} - \"{0}\")) \"{0}\"";
    // Rescales the column to variance arg1 and mean arg2, with {3} as the observed variance and
    // {4} as the observed mean. With variance 4, mean 10, arg1 1 and arg2 0, a value of 12 gives
    // SQRT(1/4) * 2 + 0 = 1.
    String SQRTSCALE_LOGNORMAL = "  (SQRT({1} / {3}) * (\"{0}\" - {4}) + ({2})) \"{0}\"";
    // Used when the variance is zero: the column becomes the literal arg2.
    String ZEROVARIANCE = " {0}";
    // Maps [min, max] onto [arg1, arg2] and clamps to [arg1, arg2]. For example, with min 10,
    // max 20, arg1 0 and arg2 1, a value of 15 gives (15 - 10) / (20 - 10) * (1 - 0) + 0 = 0.5.
    // ROUND to 15 digits trims floating-point noise before the clamp.
    String RANGE_LINEAR = "  LEAST({2}, GREATEST({1}, (ROUND((\"{0}\" - {3}) / ({4} - {3}),15) * ({2} - {1}) + {1}))) \"{0}\"";
    // Used when min equals max: the column becomes the constant arg2 under the column's own name.
    String SAMEBOUNDS_LINEAR_CONSTANT = " {0} \"{1}\"";
    // Standard score: with mean 50 and variance 25, a value of 60 gives (60 - 50) / 5 = 2.
    String STDSCORE_NORMAL = "  ((\"{0}\" - {1}) / SQRT({2})) \"{0}\"";
    String ZEROSTDDEV =" {0}";
    // Divides by the larger absolute bound and clamps to [-1, 1]; with min -4 and max 2 the
    // divisor is 4, so 3 gives 0.75.
    String SIGNEDRATIO_LINEAR = " LEAST(1, GREATEST(-1, (\"{0}\" / GREATEST(ABS({1}), ABS({2}))))) \"{0}\"";
    // The same ratio, cut to 10 decimal places by TRUNC; used for nested columns.
    String SIGNEDRATIO_LINEAR_UNCONF = " TRUNC(LEAST(1, GREATEST(-1, (\"{0}\" / GREATEST(ABS({1}), ABS({2}))))), 10) \"{0}\"";
    // Used when both bounds are zero, where the ratio would divide by zero: the column passes
    // through unchanged.
    String SIGNEDRATIO_ZERORANGE = " \"{0}\"";
    NormalizeScheme scheme;
    String columnName;
    StringBuffer selectList = new StringBuffer();
    StringBuffer tService = new StringBuffer(100);
    NormalizeDataSource normalizeDataSource = m_dataState.getModel();
    BrowserContext bc = getWizardState().getBrowserContext();
    
    // The vectors are cleared so that a repeated construct does not append to the entries of the
    // previous run.
    m_vName.clear();
    m_vShift.clear();
    m_vScale.clear();
    
    Object[] oParams = null;
    
    /* Unused attributes are passed through unchanged */

    ArrayList columns = normalizeDataSource.getUnusedAttributes();
    // Columns not chosen for normalization are copied through by their quoted names, ahead of the
    // normalized columns.
    for (int i = 0; i < columns.size(); i++) {
      if (selectList.length() > 0)
        selectList.append(",\n");
      columnName = (String)columns.get(i);
      String columnName2 = "\"" + columnName + "\"";
      selectList.append("  " + columnName2);
    }
    
    ComplexDataStructure sampledInCds = normalizeDataSource.getSampledInputCDS();
    ComplexDataStructure sampledOutCds = normalizeDataSource.getSampledOutputCDS();

    // Nested columns from the model rows, and later the unused nested attributes, are collected
    // here keyed by column name. Each gets its own view further down instead of an expression in
    // the main select list.
    Hashtable columnSchemeForNoNeedToTransfromColumns = new Hashtable();
    
    /* Collect summary statistics */
    HashMap stats = get2DNumericStats();
    // Statistics are fetched once, before the loop. Every lookup below reads this map, and each
    // key must be spelled exactly as get2DNumericStats built it.
    int rowCount = normalizeDataSource.getRowCount();
    Double minStat = null, maxStat = null, meanStat = null;
    
    for (int i = 0; i < rowCount; i++) {
      scheme = (NormalizeScheme)normalizeDataSource.getData(NormalizeDataSource.ATTRIBUTE_META_IDX,i);
      columnName = normalizeDataSource.getColumnValue((String)normalizeDataSource.getData(NormalizeDataSource.ATTRIBUTE_NAME_IDX,i));
      
      String complexColumnName = normalizeDataSource.getComplexAttribute(i);
      if(complexColumnName != null) {
        // A nested row without a scheme still gets an empty NormalizeScheme, because Hashtable
        // rejects null values.
        if(scheme == null)
          scheme = new NormalizeScheme();
        
        columnSchemeForNoNeedToTransfromColumns.put(columnName, scheme);
        continue;
      }

      // Trim to 29 characters to allow for statistic suffix
      String columnName29 = columnName;
      if (columnName.length() > 29)
        columnName29 = columnName.substring(0, 28);
      
      // The separator is added before the scheme check, so columns without a scheme are also
      // separated by commas.
      if (selectList.length() > 0)
        selectList.append(",\n");
        
      /* Build the normalizing expression for the column */
      if (scheme != null) {
        tService.setLength(0);
        switch (scheme.getType()) {
        // EXP1, LN1, LN2, LOG and SQRT need no statistics; they use only the column and the
        // scheme's arguments.
        case NormalizeScheme.EXP1:
          tService.append(MessageFormat.format(EXP_OTHER, columnName));
          break;            
        case NormalizeScheme.LN1:
          // Arguments are turned into strings first, because MessageFormat would format a Number
          // with locale grouping (1234.5 as 1,234.5, for example), which would break the SQL.
          tService.append(MessageFormat.format(LN_OTHER, columnName, scheme.getArg1()+""));
          break;
        case NormalizeScheme.LN2:
          tService.append(MessageFormat.format(LN_RANGE, columnName, scheme.getArg1()+"", scheme.getArg2()+""));
          break;
        case NormalizeScheme.LOG:
          tService.append(MessageFormat.format(LOG10_OTHER, columnName, scheme.getArg1()+""));
          break;
        case NormalizeScheme.SQRT:
          tService.append(MessageFormat.format(SQRT_OTHER, columnName));
          break;
        case NormalizeScheme.EXP2:
          {
            // EXP2 stores its mean under the unquoted A alias, so this key has no quotes; here the
            // variable named minStat holds a mean.
            minStat = (Double)stats.get(columnName29+"A");
            tService.append(MessageFormat.format(INVEXP_NORMAL, new Object[] { columnName, minStat.toString()}));

            break;
          }
        case NormalizeScheme.MEAN:
          {
            // For MEAN, minStat holds the variance read from the quoted V alias, and meanStat
            // holds the mean from the A alias.
            minStat = (Double)stats.get("\"" + columnName29 + "V" + "\"");
            // A zero variance would divide by zero inside the scaling, so the column becomes the
            // constant arg2 instead.
            if(minStat.doubleValue() == 0) {
              tService.append(MessageFormat.format(ZEROVARIANCE, new Object[] { scheme.getArg2()+""}));
              break;
            }
  
            meanStat = (Double)stats.get("\"" + columnName29 + "A" + "\"");

            tService.append(MessageFormat.format(SQRTSCALE_LOGNORMAL, new Object[] { columnName, 
                                          scheme.getArg1()+"", scheme.getArg2()+"",
                                          minStat.toString(), meanStat.toString()}));
            break;
          }
        case NormalizeScheme.SCALE:
          {
            String alias_min = "\"" + columnName29 + "N" + "\"";
            String alias_max = "\"" + columnName29 + "X" + "\"";
            minStat = (Double)stats.get(alias_min);
            maxStat = (Double)stats.get(alias_max);
              
            // compareTo returns 0 for equal Double values, so a column whose values are all the
            // same becomes the constant arg2.
            if(minStat.compareTo(maxStat) == 0) {
              tService.append(MessageFormat.format(SAMEBOUNDS_LINEAR_CONSTANT, new Object[] {scheme.getArg2()+"", columnName}));
            } else {
              tService.append(MessageFormat.format(RANGE_LINEAR, new Object[] {
                                (columnName), scheme.getArg1()+"", scheme.getArg2()+"",
                                minStat.toString(),maxStat.toString()}));
            }

            // Activity-guide runs also record the shift and scale so that
            // executeHiddenSQLStatements can write them to a normalization table; for example, min
            // 10 and max 20 give shift 10 and scale 10.
            if(bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
              m_vName.add(columnName);
              m_vShift.add(minStat);
              m_vScale.add(new Double(maxStat.doubleValue()-minStat.doubleValue()));
            }
            break;
          }
        case NormalizeScheme.ZSCORE:
          {
            minStat = (Double)stats.get("\"" + columnName29 + "V" + "\"");
            // A zero variance gives the constant 1, aliased with the trimmed column name, instead
            // of dividing by SQRT(0).
            if( minStat != null && minStat.doubleValue() == 0){
              tService.append(MessageFormat.format(ZEROSTDDEV, "1 \"" + columnName29 + "\" "));
              break;
            }

            meanStat = (Double)stats.get("\"" + columnName29 + "A" + "\"");
            tService.append(MessageFormat.format(STDSCORE_NORMAL, new Object[] {columnName, 
                                          meanStat.toString(),minStat.toString()}));

            if(bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
              m_vName.add(columnName);
              m_vShift.add(meanStat);
              // The stored scale is the standard deviation; for example, variance 25 gives 5.
              m_vScale.add(new Double(Math.sqrt(minStat.doubleValue())));
            }
            break;
          }
        case NormalizeScheme.SPARSE_SCALE:
          {
            String alias_min = "\"" + columnName29 + "N" + "\"";
            String alias_max = "\"" + columnName29 + "X" + "\"";
            minStat = (Double)stats.get(alias_min);
            maxStat = (Double)stats.get(alias_max);

            // The larger absolute bound is the divisor. If it is zero, the column passes through
            // unchanged instead of dividing by zero.
            if(Math.max(Math.abs(minStat.doubleValue()), Math.abs(maxStat.doubleValue())) == 0) { 
              tService.append(MessageFormat.format(SIGNEDRATIO_ZERORANGE, new Object[] {columnName}));
            } else {
              tService.append(MessageFormat.format(SIGNEDRATIO_LINEAR, new Object[] {
                                             (columnName), minStat.toString(),maxStat.toString() }));
            }

            if(bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
              m_vName.add(columnName);
              // The shift is 0 because this scheme only divides and never subtracts.
              m_vShift.add(new Double(0));
              m_vScale.add(new Double(Math.max(Math.abs(minStat.doubleValue()), Math.abs(maxStat.doubleValue()))));
            }
            break;
          }
        // Other scheme types pass the column through under its quoted name.
        default:
          String columnNameWCut1 = "\"{0}\"";
          tService.append(MessageFormat.format(columnNameWCut1, columnName));
          break;
        }
        selectList.append(tService.toString());
      } else {
        String columnNameWCut2 = "\"" + columnName +  "\"";
        selectList.append("  " + columnNameWCut2);
      }
    }
    
    // The preview SELECT and the CREATE VIEW share one select list. The view is created in the
    // connected user's schema and reads from the table chosen in the data step.
    m_queryResults.setLength(0);
    oParams = new Object[] { selectList.toString(),
                             m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName() };
    
    m_queryResults.append(MessageFormat.format(SQL_SELECT, oParams));
    
    oParams = new Object[] { DM4JConnectionManager.getUser(), DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()),
                             selectList.toString(),
                             m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName() };
    StringBuffer stmtComponentCreationViewSql = new StringBuffer(MessageFormat.format(SQL_CREATE_VIEW, oParams));
      
    // Quotes in the user's comment are doubled so they stay inside the SQL string literal.
    oParams = new Object[] { DM4JConnectionManager.getUser(), DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()),
                             getReplacedString(m_nameState.getViewComment(), "'", "''")};
    StringBuffer stmtComponentCommentSql = new StringBuffer(MessageFormat.format(SQL_COMMENT, oParams));
    
    // Unused nested attributes join the same table with a default scheme, so each still gets its
    // own view; hts maps each column name to its nested field name.
    Hashtable hts = normalizeDataSource.getUnusedComplexAttributes();
    if (null != hts) {
      Enumeration items = hts.keys();
      while (items.hasMoreElements()) {
        columnSchemeForNoNeedToTransfromColumns.put((String) items.nextElement(), new NormalizeScheme());
      }
    }
    
    int numTransfromedColumns = columnSchemeForNoNeedToTransfromColumns.size();
    
    int nCounter = 2;
  
    StringBuffer[] stmtComponentArray;
    
    // Two slots hold the main view and its comment, then each nested column takes two more, its
    // CREATE VIEW and its COMMENT. For example, three nested columns give 2 + 3 * 2 = 8
    // statements.
    stmtComponentArray = new StringBuffer[nCounter + numTransfromedColumns * 2];
    stmtComponentArray[0] = stmtComponentCreationViewSql;
    stmtComponentArray[1] = stmtComponentCommentSql;
    if(stmtComponentArray.length > 2) {
      Enumeration keyArray =  columnSchemeForNoNeedToTransfromColumns.keys();
      while(keyArray.hasMoreElements() ) {
      
        StringBuffer selectList2 = new StringBuffer();
        StringBuffer tService2 = new StringBuffer(100);
        String columnName2 = (String)keyArray.nextElement();
        NormalizeScheme scheme2 = (NormalizeScheme)columnSchemeForNoNeedToTransfromColumns.get(columnName2);
        Vector distinctValueVector= null;
        
        // A column that is a model row finds its field through that row; otherwise it came from
        // the unused nested attributes, whose table supplies the field name.
        int colRow = normalizeDataSource.getAttributeRow(columnName2);
        String fieldName = null;
        if(colRow != -1)
          fieldName = normalizeDataSource.getComplexAttribute(colRow);
        else
          fieldName = (String)hts.get(columnName2);
        
        // txCol describes the field in the sampled input structure and supplies the case id, the
        // name column and the source location. txCol2 describes it in the sampled output structure
        // and supplies the value column and the target view name.
        TXColumn txCol = sampledInCds.getTXColumn(fieldName);
        TXColumn txCol2 = sampledOutCds.getTXColumn(fieldName);
        
        // From here on, the output structure's value column name is used both in the expression
        // and in the statistics keys.
        columnName2 = txCol2.getValueColumn();
        
        //Trim to 29 characters to allow for statistic suffix
        String txCol2Value29 = columnName2;
        if (columnName2.length() > 29)
          txCol2Value29 = columnName2.substring(0, 28);
        
        if (scheme2 != null) {
          // Each distinct value of the nested field gets its own activity-guide vector entry, and
          // all entries share the field's shift and scale.
          distinctValueVector = normalizeDataSource.getDistinctValues(fieldName);
          switch (scheme2.getType()) {
            case NormalizeScheme.EXP1:
              tService2.append(MessageFormat.format(EXP_OTHER, columnName2));            
              break;
            case NormalizeScheme.LN1:
              tService2.append(MessageFormat.format(LN_OTHER, columnName2, scheme2.getArg1() + ""));
              break;
            case NormalizeScheme.LN2:
              tService2.append(MessageFormat.format(LN_RANGE, columnName2, scheme2.getArg1() + "", scheme2.getArg2() + ""));
              break;
            case NormalizeScheme.LOG:
              tService2.append(MessageFormat.format(LOG10_OTHER, columnName2, scheme2.getArg1() + ""));
              break;
            case NormalizeScheme.SQRT:
              tService2.append(MessageFormat.format(SQRT_OTHER, columnName2));
              break;
            case NormalizeScheme.EXP2:
              {
                // Nested EXP2 looks up the unquoted A alias, the same spelling as for plain
                // columns.
                minStat = (Double)stats.get(txCol2Value29 + "A");
                tService2.append(MessageFormat.format(INVEXP_NORMAL, new Object[] { columnName2, minStat.toString()}));
                break;
              }
            case NormalizeScheme.MEAN:
              {
                // Nested keys strip any double quotes from the name and wrap it in a single pair,
                // which is the form the nested query results were stored under.
                minStat = (Double)stats.get("\"" + DM4JStringUtils.trimDoubleQuotes(txCol2Value29) + "V" + "\"");
                if(minStat.doubleValue() == 0) {
                  tService2.append(MessageFormat.format(ZEROVARIANCE, new Object[] { scheme2.getArg2()+""}));
                  break;
                }
                  
                meanStat = (Double)stats.get("\"" + DM4JStringUtils.trimDoubleQuotes(txCol2Value29) + "A" + "\"");
                tService2.append(MessageFormat.format(SQRTSCALE_LOGNORMAL, new Object[] { 
                                              columnName2,
                                              scheme2.getArg1() + "",
                                              scheme2.getArg2() + "",
                                              minStat.toString(),
                                              meanStat.toString()
                                         }));
                break;
              }
            case NormalizeScheme.SCALE:
              {
                String alias_min = "\"" + DM4JStringUtils.trimDoubleQuotes(txCol2Value29) + "N" + "\"";
                String alias_max = "\"" + DM4JStringUtils.trimDoubleQuotes(txCol2Value29) + "X" + "\"";
                minStat = (Double)stats.get(alias_min);
                maxStat = (Double)stats.get(alias_max);
                
                if(minStat.compareTo(maxStat) == 0) {
                  tService2.append(MessageFormat.format(SAMEBOUNDS_LINEAR_CONSTANT, new Object[] { 
                                                scheme2.getArg2() + "", columnName2 
                                           }));
                } else {
                  tService2.append(MessageFormat.format(RANGE_LINEAR, new Object[] { 
                                                columnName2, scheme2.getArg1()+"",
                                                scheme2.getArg2() + "",
                                                minStat.toString(), maxStat.toString()
                                            }));
                }

                if(bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
                  if(distinctValueVector!=null) {
                    // For example, a field with distinct values a, b and c adds three entries,
                    // each with shift min and scale max minus min.
                    for(int j=0; j<distinctValueVector.size(); j++) {
                      m_vName.add(distinctValueVector.elementAt(j));
                      m_vShift.add(minStat);
                      m_vScale.add(new Double(maxStat.doubleValue()-minStat.doubleValue()));
                    }
                  }
                }
                break;
              }
            case NormalizeScheme.ZSCORE:
              {
                minStat = (Double)stats.get("\"" + DM4JStringUtils.trimDoubleQuotes(txCol2Value29) + "V" + "\"");
                if(minStat.doubleValue()==0){
                  // A zero variance gives the constant 1 as the value expression.
                  tService2.append(MessageFormat.format(ZEROSTDDEV, "1"));
                  break;
                }

                meanStat = (Double)stats.get("\"" + DM4JStringUtils.trimDoubleQuotes(txCol2Value29) + "A" + "\"");
                tService2.append(MessageFormat.format(STDSCORE_NORMAL, new Object[] {
                                              columnName2, meanStat.toString(),
                                              minStat.toString()
                                         }));

                if(bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
                  if(distinctValueVector!=null) {
                    for(int j=0; j<distinctValueVector.size(); j++) {
                      m_vName.add(distinctValueVector.elementAt(j));
                      m_vShift.add(meanStat);
                      m_vScale.add(new Double(Math.sqrt(minStat.doubleValue())));
                    }
                  }
                }
                break;
              }
            case NormalizeScheme.SPARSE_SCALE:
              {
                String alias_min = "\"" + DM4JStringUtils.trimDoubleQuotes(txCol2Value29) + "N" + "\"";
                String alias_max = "\"" + DM4JStringUtils.trimDoubleQuotes(txCol2Value29) + "X" + "\"";
                minStat = (Double)stats.get(alias_min);
                maxStat = (Double)stats.get(alias_max);

                // A zero largest bound passes the value through unchanged instead of dividing by
                // zero.
                if(Math.max(Math.abs(minStat.doubleValue()), Math.abs(maxStat.doubleValue())) == 0) { 
                  tService2.append(MessageFormat.format(SIGNEDRATIO_ZERORANGE, new Object[] {columnName2}));
                } else {
                  tService2.append(MessageFormat.format(SIGNEDRATIO_LINEAR_UNCONF, new Object[] {
                                                (columnName2),
                                                minStat.toString(),
                                                maxStat.toString()}
                                           ));
                }

                if(bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
                  if(distinctValueVector != null) {
                    for (int j = 0; j < distinctValueVector.size(); j++) {
                      m_vName.add(distinctValueVector.elementAt(j));
                      m_vShift.add(new Double(0));
                      m_vScale.add(new Double(Math.max(Math.abs(minStat.doubleValue()),
                                                       Math.abs(maxStat.doubleValue()))));
                    }
                  }
                }
                break;
              }
            default:
              String columnName22 = "\"{0}\"";
              tService2.append(MessageFormat.format(columnName22, columnName2));
              break;
          }
          selectList2.append(tService2.toString());
        } else {
          String columnName22="\"" + columnName2 +  "\"";
          selectList2.append("  " + columnName22);
        }
      
        // The view name is the output field's data location and the source is the input field's
        // location; both are inserted into the template exactly as given.
        String tableName = txCol2.getDataLocation();
        String tableNameWithQuote = "\"" + DM4JStringUtils.trimDoubleQuotes(txCol.getTxColumnCaseId()) + "\"";
        String aliasWithQuote = "\"" + DM4JStringUtils.trimDoubleQuotes(txCol.getNameColumn()) + "\"";
        String valueWithQuote = selectList2.toString();
        String dataLocation = txCol.getDataLocation();

        Object[] params = {tableName, tableNameWithQuote, aliasWithQuote, valueWithQuote, dataLocation};
        StringBuffer createViewString = new StringBuffer(MessageFormat.format(SQL_CREATE_VIEW_COMPLEX, params));
        stmtComponentArray[nCounter++] = createViewString;
        
        // The comment text comes from a resource template filled with the input field's schema and
        // table names.
        params = new Object[] {tableName, ResourceUtilities.getstateExceptionMessage("NORMALIZE_COMMENT_TEMPLATE", new String[] {txCol.getTxSchemaName(), txCol.getTxTableName()})};
        StringBuffer tableComment = new StringBuffer(MessageFormat.format(SQL_COMMENT2, params));
        stmtComponentArray[nCounter++] = tableComment;
      }
    }
    
    // Every statement built so far belongs to the visible list that is taken just below.
    Vector stringVector = new Vector();
    for (int i = 0; i < stmtComponentArray.length; i++) {
      stringVector.addElement(stmtComponentArray[i]);
    }
    
    // When a sampled input structure exists, a second copy of the main view is built over the
    // sampled case table, named by the sampled view name; its preview query goes to
    // m_origQueryResults.
    m_origQueryResults.setLength(0);
    StringBuffer stmtComponentCreationViewSql_orig = null;
    if(sampledInCds!=null) {

      oParams = new Object[] {selectList.toString(),
                             sampledInCds.getCaseSchema(), sampledInCds.getCaseTable() };
      m_origQueryResults.append(MessageFormat.format(SQL_SELECT, oParams));

      String schemaName = sampledInCds.getCaseSchema();
      
      oParams = new Object[] { schemaName, DM4JStringUtils.trimDoubleQuotes(m_nameState.getSampledViewName()),
                             selectList.toString(),
                             sampledInCds.getCaseSchema(),
                             sampledInCds.getCaseTable() };

      stmtComponentCreationViewSql_orig = new StringBuffer(MessageFormat.format(SQL_CREATE_VIEW, oParams));
    }

    // The visible array is copied before the sampled view is added, so that view appears only in
    // m_stmtComponentArray, the full list.
    m_stmtVisibleComponentArray = (StringBuffer[])stringVector.toArray(new StringBuffer[stringVector.size()]);
    if (stmtComponentCreationViewSql_orig != null)
      stringVector.add(stmtComponentCreationViewSql_orig);

    m_stmtComponentArray = (StringBuffer[])stringVector.toArray(new StringBuffer[stringVector.size()]);
    // Records the new view, under the connected user, as the output name of the transform.
    getWizardState().setNewTranformName(DM4JConnectionManager.getUser(), m_nameState.getViewName(), true);
  }
  
  /**
   * Acts only for the activity-guide launch point, using the vectors that construct2D filled. When
   * all three vectors have the same nonzero length, it creates the normalization table and
   * attaches it to the activity's normalize step. In every activity-guide case it then publishes
   * the sampled and full output data descriptors.
   */
  public void executeHiddenSQLStatements() throws Exception {
    WizardState ws = getWizardState();
    BrowserContext bc = ws.getBrowserContext();
    
    if(bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
      // The size check keeps an empty or mismatched set of vectors away from table creation, since
      // entry k of each vector must describe the same value.
      if(0 != m_vName.size() &&  m_vName.size() == m_vShift.size() && m_vName.size() == m_vScale.size()) {
        NormalizeDataSource ends = m_dataState.getModel();
        ends.createNormalizationTable(m_vName, m_vShift, m_vScale);
  
        
        bc.getActivity().findNormalizeStep().setNormalizationTable(new Table(ends.getUserScemaName(), ends.getNormalizationTableName()));
      }
      NormalizeDataSource ads = m_dataState.getModel();
      ((TransformWizardState)ws).setOutputSampledDataDescriptor(ads.getSampledOutputCDS());
      ((TransformWizardState)ws).setOutputDataDescriptor(ads.getOutputOriginalCDS());
      
      // The lineage of the two output structures is printed only when the debug flag is set.
      if(DiscretizeDataSource.isDebug())
        ActivityUtils.printOutoutLineage(ads.getSampledOutputCDS(), ads.getOutputOriginalCDS());
    }
  }
  
  /**
   * Builds one view over name/value data. The case id and attribute-name columns pass through, and
   * the value column is replaced by a CASE expression that chooses a formula by the row's
   * attribute name; names without a formula keep their value through the ELSE branch.
   */
  public void constructTrans() throws Exception {
    String SQL_COMMENT = "COMMENT ON TABLE \"{0}\".\"{1}\" IS ''{2}''";
    String SQL_CREATE_VIEW = "CREATE VIEW \"{0}\".\"{1}\" \nAS \nSELECT \n  \"{2}\", \n  \"{3}\", \n  {4} \nFROM \"{5}\".\"{6}\"";
    String SQL_SELECT = "SELECT \n  \"{0}\", \n  \"{1}\", \n  {2} \nFROM \"{3}\".\"{4}\"";
    // {1} is the ELSE branch: the raw value column for the innermost CASE, and the next CASE for
    // each outer one.
    String SQL_CASE = "CASE \n{0} \n    ELSE \n    {1} \n  END";
    
    // Each WHEN tests the attribute-name column ({0}) against the attribute as a quoted literal
    // ({1}) and applies the formula to the value column ({2}).
    String EXP_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN EXP(\"{2}\")";
    String LN_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN LN(\"{2}\" + {3})";
    String LN_RANGE_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN LN((\"{2}\" - {3}) / ({4} - \"{2}\"))";
    String LOG10_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN LOG(10, \"{2}\" + {3})";
    String SQRT_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN SQRT(\"{2}\")";
    String INVEXP_NORMAL_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN (1 / EXP({3} - \"{2}\"))";
    String SQRTSCALE_LOGNORMAL_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN (SQRT({3} / {5}) * (\"{2}\" - {6}) + ({4}))";
    String ZEROVARIANCE_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN {2}";
    // The same linear mapping as in the single-record form, but without clamping; {3} and {4} are
    // the target bounds, {5} and {6} the observed min and max.
    String RANGE_LINEAR_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN (ROUND((\"{2}\" - {5}) / ({6} - {5}),15) * ({4} - {3}) + {3})";
    String SAMEBOUNDS_LINEAR_CONSTANT_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN {2}";
    String SIGNEDRATIO_LINEAR_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN (\"{2}\" / GREATEST(ABS({3}), ABS({4})))";
    String SIGNEDRATIO_ZERORANGE_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN \"{2}\"";
    String STDSCORE_NORMAL_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN ((\"{2}\" - {3}) / SQRT({4}))";
    String ZEROSTDDEV_WHEN = "    WHEN \"{0}\" = ''{1}'' THEN {2}";
        
    NormalizeScheme scheme;
    String columnName;
    StringBuffer tCond = new StringBuffer(100);

    NormalizeDataSource normalizeDataSource = m_dataState.getModel();

    Object[] oParams = null;
    
    // These mappings name the sequence id, attribute name and value columns of the transactional
    // table.
    String sequenceIDMapping = m_dataState.getSequenceIDMapping();
    String attributeNameMapping = m_dataState.getAttributeNameMapping();
    String valueMapping = m_dataState.getValueMapping();

    /* Collect summary statistics */
    HashMap stats = getTxnNumericStats();
    // Statistics are fetched once, with unquoted keys from getTxnNumericStats, before any WHEN
    // clause is built.
    columnName = null;
    Double minStat = null, maxStat = null, meanStat = null;
    
    int columns = normalizeDataSource.getRowCount();
    
    StringBuffer subWhenList = new StringBuffer();
    java.util.ArrayList whenList = new java.util.ArrayList();
    
    // WHEN conditions are split into nested CASE expressions of limited size
    int lastCreateViewLimit = 128;
    int whenCondition = 1;
    
    for (int i = 0; i < columns; i++) {
    
      scheme = (NormalizeScheme)normalizeDataSource.getData(NormalizeDataSource.ATTRIBUTE_META_IDX,i);
      columnName = (String)normalizeDataSource.getData(NormalizeDataSource.ATTRIBUTE_NAME_IDX,i);
      
      // Trim to 29 characters to allow for statistic suffix
      String columnName29 = columnName;
      if (columnName.length() > 29)
        columnName29 = columnName.substring(0, 28);
      
      // Single quotes in the attribute name are doubled so the name stays one SQL string literal
      // inside the WHEN test.
      String columnValue = columnName.replace("'", "''");
      
      if (scheme != null) {
        tCond.setLength(0);
        switch (scheme.getType()) {
        case NormalizeScheme.EXP1:
          oParams = new Object[] { attributeNameMapping, columnValue, valueMapping };
          tCond.append(MessageFormat.format(EXP_WHEN, oParams));
          
          whenCondition++;
          break;           
        case NormalizeScheme.LN1:
          oParams = new Object[] { attributeNameMapping, columnValue, valueMapping,
                                   scheme.getArg1()+"" };
          tCond.append(MessageFormat.format(LN_WHEN, oParams));
          
          whenCondition++;
          break;    
        case NormalizeScheme.LN2:
          oParams = new Object[] { attributeNameMapping, columnValue, valueMapping,
                                   scheme.getArg1()+"", scheme.getArg2()+"" };
          tCond.append(MessageFormat.format(LN_RANGE_WHEN, oParams));
          
          whenCondition++;        
          break;
        case NormalizeScheme.LOG:
          oParams = new Object[] { attributeNameMapping, columnValue, valueMapping,
                                   scheme.getArg1()+"" };
          tCond.append(MessageFormat.format(LOG10_WHEN, oParams));
          
          whenCondition++;
          break;
        case NormalizeScheme.SQRT:
          oParams = new Object[] { attributeNameMapping, columnValue, valueMapping };
          tCond.append(MessageFormat.format(SQRT_WHEN, oParams));
          
          whenCondition++;
          break;

        case NormalizeScheme.EXP2:
          {
            // Keys here are unquoted, matching getTxnNumericStats; minStat holds the mean for
            // EXP2.
            minStat = (Double)stats.get(columnName29 + "A");            
            oParams = new Object[] { attributeNameMapping, columnValue, valueMapping,
                                     minStat.toString() };
            tCond.append(MessageFormat.format(INVEXP_NORMAL_WHEN, oParams));
            
            whenCondition++;
            break;
          }
          
        case NormalizeScheme.MEAN:
          {
            // minStat holds the variance here; a zero variance gives the constant arg2 instead of
            // dividing.
            minStat = (Double)stats.get(columnName29 + "V");
            if(minStat.doubleValue() == 0) {
              oParams = new Object[] { attributeNameMapping, columnValue, scheme.getArg2()+"" };
              tCond.append(MessageFormat.format(ZEROVARIANCE_WHEN, oParams));
            } else {
              meanStat = (Double)stats.get(columnName29 + "A");
              oParams = new Object[] { attributeNameMapping, columnValue, valueMapping,
                                       scheme.getArg1()+"", scheme.getArg2()+"",
                                       minStat.toString(), meanStat.toString() };
              tCond.append(MessageFormat.format(SQRTSCALE_LOGNORMAL_WHEN, oParams));
            }
            whenCondition++;
            break;
          }
          
        case NormalizeScheme.SCALE:
          {
            minStat = (Double)stats.get(columnName29 + "N");
            maxStat = (Double)stats.get(columnName29 + "X");
              
            // When min equals max, the attribute's values become the constant arg2.
            if(minStat.compareTo(maxStat) == 0) {
              oParams = new Object[] { attributeNameMapping, columnValue, scheme.getArg2()+"" };
              tCond.append(MessageFormat.format(SAMEBOUNDS_LINEAR_CONSTANT_WHEN, oParams));
            } else {
              oParams = new Object[] { attributeNameMapping, columnValue, valueMapping,
                                       scheme.getArg1()+"", scheme.getArg2()+"",
                                       minStat.toString(), maxStat.toString() };
              tCond.append(MessageFormat.format(RANGE_LINEAR_WHEN, oParams));
            }
            whenCondition++;
            break; 
          }
          
        case NormalizeScheme.ZSCORE:
          {
            minStat = (Double)stats.get(columnName29 + "V");
            // A zero variance gives the constant 1 instead of dividing by SQRT(0).
            if(minStat.doubleValue() == 0) {
              oParams = new Object[] { attributeNameMapping, columnValue, "1" };
              tCond.append(MessageFormat.format(ZEROSTDDEV_WHEN, oParams));
            } else {
              meanStat = (Double)stats.get(columnName29 + "A");
              oParams = new Object[] { attributeNameMapping, columnValue, valueMapping,
                                       meanStat.toString(), minStat.toString() };
              tCond.append(MessageFormat.format(STDSCORE_NORMAL_WHEN, oParams));
            }
            whenCondition++;
            break;
          }
          
        case NormalizeScheme.SPARSE_SCALE:
          {
            minStat = (Double)stats.get(columnName29 + "N");
            maxStat = (Double)stats.get(columnName29 + "X");
            
            // When both bounds are zero, the value passes through unchanged instead of dividing by
            // zero.
            if(Math.max(Math.abs(minStat.doubleValue()), Math.abs(maxStat.doubleValue())) == 0) {
              oParams = new Object[] { attributeNameMapping, columnValue, valueMapping };
              tCond.append(MessageFormat.format(SIGNEDRATIO_ZERORANGE_WHEN, oParams));
            } else {
              oParams = new Object[] { attributeNameMapping, columnValue, valueMapping,
                                       minStat.toString(), maxStat.toString() };
              tCond.append(MessageFormat.format(SIGNEDRATIO_LINEAR_WHEN, oParams));
            }
            whenCondition++;
            break;
          }
          
        // Other scheme types add only an empty line and do not count toward the chunk size.
        default:
          break;
        }
        
        if(subWhenList.length() > 0)
          subWhenList.append("\n");
        subWhenList.append(tCond.toString());
        
        // whenCondition starts at 1 and each formula adds 1; when it reaches 127 the chunk is
        // closed, so each nested CASE holds 126 WHEN branches. For 300 attributes, the chunks hold
        // 126, 126 and 48 branches.
        if(whenCondition>=(lastCreateViewLimit-1)){
          whenList.add(subWhenList.toString());
          subWhenList.setLength(0);
          whenCondition = 1;
        }
      }
    }
    
    // The last, partial chunk is added after the loop.
    if(subWhenList.length()>0){
      whenList.add(subWhenList.toString());
      subWhenList.setLength(0);
    }

    StringBuffer selectKeyWord2= new StringBuffer();
    int listSize=0;
    
    if ((listSize=whenList.size())>0){
      String listElement = null;
      
      // Chunks are wrapped from last to first: the last becomes CASE ... ELSE "value" END, and
      // each earlier one becomes CASE ... ELSE followed by the CASE built so far. With chunks c1,
      // c2 and c3 the result is CASE c1 ELSE CASE c2 ELSE CASE c3 ELSE "value" END END END.
      for(int i=listSize; i >0;i--){
        listElement = (String)whenList.get(i-1);
        
        if(i == listSize){
          oParams = new Object[] { listElement, "\""+valueMapping+"\"" };
          selectKeyWord2.append(MessageFormat.format(SQL_CASE, oParams));
        }else{
          // MessageFormat inserts string arguments as they are, so quotes inside the CASE built so
          // far are not treated as pattern syntax.
          oParams = new Object[] { listElement, selectKeyWord2.toString() };
          selectKeyWord2.setLength(0);
          selectKeyWord2.append(MessageFormat.format(SQL_CASE, oParams));
        }
      }
    }
    
    // The value column name is appended as the alias of the expression. With no formulas the list
    // is empty, and this leaves only the plain value column.
    selectKeyWord2.append(" \""+valueMapping+"\"");
    
/*****Generate select phrase********/
    m_queryResults.setLength(0);
    // The preview SELECT reads the same columns from the table chosen in the data step, without
    // creating anything.
    oParams = new Object[] {
                             sequenceIDMapping, attributeNameMapping, selectKeyWord2.toString(),
                             m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName() };
    
    m_queryResults.append(MessageFormat.format(SQL_SELECT, oParams));
    
    oParams = new Object[] { DM4JConnectionManager.getUser(), DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()),
                             sequenceIDMapping, attributeNameMapping, selectKeyWord2.toString(),
                             m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName() };
    
    StringBuffer stmtComponentCreationViewSql = new StringBuffer(MessageFormat.format(SQL_CREATE_VIEW, oParams));
    
    oParams = new Object[] { DM4JConnectionManager.getUser(), DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()),
                             getReplacedString(m_nameState.getViewComment(), "'", "''")};
    StringBuffer stmtComponentCommentSql = new StringBuffer(MessageFormat.format(SQL_COMMENT, oParams));
    
    // In this mode only the view and its comment are produced; no nested-column views and no
    // sampled view are built.
    m_stmtComponentArray = new StringBuffer[] {
      stmtComponentCreationViewSql,
      stmtComponentCommentSql,
    };
    getWizardState().setNewTranformName(DM4JConnectionManager.getUser(), m_nameState.getViewName(), true);
  }

  /**
   * Returns null; the preview text is available from getConstructResultsQueryOnly.
   */
  public String getConstructResults() throws Exception {
    return null;
  }

  /**
   * Holds text only after construct has run, and is empty after clear.
   */
  public String getConstructResultsQueryOnly() throws Exception {
    return m_queryResults.toString();
  }

  public PLSQLPackage getConstructComponent() throws Exception {
    return null;
  }

  /**
   * Returns m_columns itself, not a copy, so callers share this list.
   */
  public ArrayList getPreviewColumns() throws Exception {
    return m_columns;
  }


  /**
   * Resets the text buffers and the component reference. The statement arrays and the
   * activity-guide vectors are left as they are; construct2D clears the vectors on its next run.
   */
  public void clear() throws Exception {
    m_componentResults = null;
    m_queryResults.setLength(0);
    m_origQueryResults.setLength(0);
    m_results.setLength(0);
  }
}
