/*
 * Records and queries the bookkeeping that links mining tasks, models, results and transformation
 * tables in the user's Oracle schema. createSchema builds the DM4J$RESULTS and DM4J$TRANSFORMS
 * tables and two views that join them with the scheduler jobs and DM_USER_MODELS; dropSchema and
 * migration remove or alter them. The insert and delete record methods add and remove DM4J$RESULTS
 * rows keyed by task name. synchronize backfills rows from scheduler job arguments and purges rows
 * whose job is gone. The other methods read these objects to list models, results, tasks and
 * activities, or map types to tree node strings.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.tree.node.JLabelNode;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.integrator.disco.DiscoODMrGateway;

/**
 * Gathers the metadata information needed by the Data Mining Engine (DME).
 */
public class DMEMetadata {
  /**
   * Mining Function Names
   */
  public final static String CLASSIFICATION = "CLASSIFICATION";
  public final static String ASSOCIATION_RULES = "ASSOCIATION_RULES";
  public final static String ATTRIBUTE_IMPORTANCE = "ATTRIBUTE_IMPORTANCE";
  public final static String CLUSTERING = "CLUSTERING";
  public final static String FEATURE_EXTRACTION = "FEATURE_EXTRACTION";
  public final static String REGRESSION = "REGRESSION";
  /**
   * getModelType and getModelList report a CLASSIFICATION model whose target attribute is null
   * under this name. getModelNames turns this name back into CLASSIFICATION before building its IN
   * list, then adds a TARGET_ATTRIBUTE IS NULL filter so only those target-less models match.
   */
  public final static String ANOMALY_DETECTION = "ANOMALY_DETECTION";

  /**
   * Algorithm Names
   */
  public final static String ADAPTIVE_BAYES_NETWORK_MODEL = "ADAPTIVE_BAYES_NETWORK";
  public final static String NAIVE_BAYES_MODEL = "NAIVE_BAYES";
  public final static String SUPPORT_VECTOR_MACHINES_MODEL = "SUPPORT_VECTOR_MACHINES";
  public final static String GENERALIZED_LINEAR_MODEL = "GENERALIZED_LINEAR_MODEL";
  /**
   * getModelAlgoType returns this name for a CLASSIFICATION model without a target attribute.
   * getModelNames maps it to SUPPORT_VECTOR_MACHINES for the IN list and restricts the match to
   * models whose target is null.
   */
  public final static String ONE_CLASS_SVM_MODEL = "ONE_CLASS_SVM";
  public final static String DECISION_TREE_MODEL = "DECISION_TREE";
  public final static String KMEANS_MODEL = "KMEANS";
  public final static String O_CLUSTER_MODEL = "O_CLUSTER";
  public final static String APRIORI_ASSOCIATION_RULES_MODEL = "APRIORI_ASSOCIATION_RULES";
  public final static String MINIMUM_DESCRIPTION_LENGTH_MODEL = "MINIMUM_DESCRIPTION_LENGTH";
  public final static String NONNEGATIVE_MATRIX_FACTOR_MODEL = "NONNEGATIVE_MATRIX_FACTOR";

  /**
   * Result Types
   */
  public final static String BUILD_TYPE = "BUILD";

  /**
   * Each result type string is written into the TYPE column of DM4J$RESULTS, declared
   * VARCHAR2(10), by the matching insert method. The delete methods and lookups match it again,
   * and getResultNodeType turns it into a tree node type, so a new type needs all three places.
   */
  public final static String TEST_TYPE = "TEST";

  public final static String RESIDUAL_PLOT_TYPE = "PLOT";

  public final static String APPLY_TYPE = "APPLY";

  /**
   * Xform Types
   */
  public final static String XBINC = "XBINC";

  public final static String XBINN = "XBINN";

  public final static String XNORM = "XNORM";

  /**
   * SHIFT and SCALE serve both as column names read from an XNORM transformation table and as the
   * keys of the Hashtables returned by getRegressionNormTableDetails and getSVModelShiftScale.
   * Changing either value changes the SQL and the map keys together.
   */
  public final static String XNORM_SHIFT = "SHIFT";

  public final static String XNORM_SCALE = "SCALE";

  public final static String XMAP = "XMAP";

  /**
   * getPredictiveConfidence looks for a DM4J$TRANSFORMS row of this TYPE, joined to the task and
   * model that produced a named result.
   */
  public final static String XPCV = "XPCV";

  public final static String XTFEA = "XTFEA";

  public final static String XTMAP = "XTMAP";

  /**
   * insertXformRec stores rows of this type. synchronize records an XFORM_PROGRAM job only when
   * its XFORM_TYPE argument equals TEXT, ignoring case.
   */
  public final static String XFORM_TEXT_TYPE = "XTEXT";

  /**
   * Predict and explain rows always carry UNKNOWN_VALUE as their activity name, since
   * insertPredictRec and insertExplainRec take no activity argument.
   */
  public final static String PREDICT_TYPE = "PRDCT";

  public final static String EXPLAIN_TYPE = "EXPLN";
  /**
   * Other types
   */
  public final static String ALL_TYPE = "ALL";

  /**
   * Task Result Keys
   */
  public final static String TASK_NAME = "TASK_NAME";

  /**
   * These four keys name the entries of each Hashtable that getTasks builds, one Hashtable per row
   * of the results state view.
   */
  public final static String TASK_TYPE = "TASK_TYPE";

  public final static String TASK_STATE = "TASK_STATE";

  public final static String TASK_DATE = "TASK_DATE";

  /**
   * Unknown Value
   */
  public final static String UNKNOWN_VALUE = "DM4J$UNKNOWN";

  /**
   * Schema object and column names
   */
   private static final String MODEL_VIEW = "DM_USER_MODELS";
   /**
    * These names are concatenated directly into SQL text by the query methods, so they must stay
    * valid unquoted identifiers. The DDL in createSchema and createViews spells the same names
    * literally rather than reusing these constants, so a rename has to touch both.
    */
   private static final String RESULTS_TABLE = "DM4J$RESULTS";
   private static final String TRANSFORMS_TABLE = "DM4J$TRANSFORMS";
   private static final String RESULTS_STATE_VIEW = "DM4J$RESULTS_STATE_V";
   private static final String MODEL_RESULTS_VIEW = "DM4J$MODEL_RESULTS_V";
   private static final String RESULT_COLUMN = "RESULT_NAME";
   private static final String TASK_NAME_COLUMN = "TASK_NAME";
   private static final String TYPE_COLUMN = "TYPE";
   private static final String MODEL_COLUMN = "MODEL_NAME";
   private static final String ACTIVITY_COLUMN = "ACTIVITY_NAME";
   private static final String CREATION_DATE_COLUMN = "CREATION_DATE";
   private static final String FUNCTION_NAME_COLUMN = "FUNCTION_NAME";
   private static final String ALGORITHM_NAME_COLUMN = "ALGORITHM_NAME";
   private static final String MODEL_SIZE_COLUMN = "MODEL_SIZE";
   private static final String STATE_COLUMN = "STATE";
   private static final String XFORM_TABLE = "XFORM_TABLE";
   private static final String NAME_COLUMN = "NAME";
   private static final String ACTIVITY_NAME_COLUMN = "ACTIVITY_NAME";
   private static final String BUILD_DURATION_COLUMN = "BUILD_DURATION";
   /**
    * A null TARGET_ATTRIBUTE in DM_USER_MODELS is what the model queries and type lookups below
    * use to tell one-class or unsupervised models from supervised ones sharing the CLASSIFICATION
    * function name.
    */
   private static final String TARGET_ATTRIBUTE_COLUMN = "TARGET_ATTRIBUTE"; 

  /** The singleton instance of the metadata class */
  private static DMEMetadata _instance = null;

  /**
   * Activity table and code generation column names
   */
  private static final String ACTIVITIES_TABLE = "DM4J$ACTIVITIES";
  /**
   * These aliases equal the column aliases of the code generation query, and
   * getCodeGenActivityList reads every row through them by name.
   */
  private static final String CG_ACTIVITY_NAME = "ACTIVITY_NAME";
  private static final String CG_ACTIVITY_TYPE = "ACTIVITY_TYPE";
  private static final String CG_MODEL_NAME = "MODEL_NAME";
  private static final String CG_ACTIVITY_COMMENTS = "ACTIVITY_COMMENTS";
  private static final String CG_ACTIVITY_CREATION_DATE = "ACTIVITY_CREATION_DATE";

  /** Running counter used to number the code generation columns */
  private static int columnIndex = 0;

  /**
   * Column positions of a code generation activity row
   */
  public static final int CG_ACTIVITY_SELECTED_COLUMN = columnIndex++;
  /**
   * Static initializers run in textual order, so the positions come out as SELECTED 0, NAME 1,
   * TYPE 2, FUNCTION_NAME 3, ALG_NAME 4, MODEL 5, CREATION_DATE 6, COMMENT 7, with CG_TOTAL_COUNT
   * 8. getCodeGenActivityList calls ArrayList.add(index, value) in this ascending order, which
   * works only while each index equals the list's current size, so reordering these declarations
   * changes the row layout.
   */
  public static final int CG_ACTIVITY_NAME_COLUMN = columnIndex++;
  public static final int CG_ACTIVITY_TYPE_COLUMN = columnIndex++;
  public static final int CG_ACTIVITY_FUNCTION_NAME_COLUMN = columnIndex++;
  public static final int CG_ACTIVITY_ALG_NAME_COLUMN = columnIndex++;
  public static final int CG_ACTIVITY_MODEL_COLUMN = columnIndex++;
  public static final int CG_ACTIVITY_CREATION_DATE_COLUMN = columnIndex++;
  public static final int CG_ACTIVITY_COMMENT_COLUMN = columnIndex++;
  public static final int CG_TOTAL_COUNT = columnIndex;

  /**
   * The inner join keeps only activities that have at least one DM4J$RESULTS row, and DISTINCT
   * collapses duplicates per activity and model. An activity whose results span two models
   * therefore yields two rows. getCodeGenActivityList runs an identical query string inline.
   */
  private static final String ACTIVITIES_LIST = "select distinct ACTIVITY_NAME, ACTIVITY_TYPE, ACTIVITY_COMMENTS, ACTIVITY_CREATION_DATE, MODEL_NAME from\n"+
         "  (select activities.name          ACTIVITY_NAME,\n"+
         "          activities.type          ACTIVITY_TYPE,\n"+
         "          activities.comments      ACTIVITY_COMMENTS,\n"+
         "          activities.creation_date ACTIVITY_CREATION_DATE,\n"+
         "          results.model_name       MODEL_NAME\n"+
         "from \"DM4J$ACTIVITIES\" activities, \"DM4J$RESULTS\" results\n"+
         "where activities.name=results.activity_name)";

  /**
   * Counts rows rather than checking the data dictionary, so a missing table surfaces as an SQL
   * error; isActivtyTableAvailable runs the same text inline and treats that error as unavailable.
   */
  private static final String ACTIVITIES_TABLE_CHECK = "SELECT COUNT (*) FROM \"DM4J$ACTIVITIES\"";

  /**
   * Lists packages owned by the connected user; getAllPackages runs this text and keys its result
   * by each returned package name.
   */
  private static String ALL_PACKAGES = "select object_name from user_objects where object_type ='PACKAGE'";

  /** Returns the singleton instance of the Metadata class */
  public static DMEMetadata getInstance() {
    // The instance is created on the first call and reused afterwards, so every synchronized
    // instance method below locks the same object.
    if (null == _instance) {
      _instance = new DMEMetadata();
    }
    return _instance;
  }

  /** Private default constructor */
  private DMEMetadata() {
  }

  /** Determine if the SVM model has a linear kernel */

  public static boolean isSVMModelLinear(String modelName) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    Connection con = null;
    boolean isLinear = false;
    try {
      // Unlike most methods here, this one obtains its own connection from DM4JConnectionManager
      // and closes it in the finally block, so callers pass only the model name.
      con = DM4JConnectionManager.getDbConnection();
      // Both the setting name and the value are fixed in the WHERE clause, so GET_MODEL_SETTINGS
      // yields a row only for a linear kernel and no row otherwise. Whenever a row exists, the
      // name read from column 1 is non-null and the method returns true.
      pstmt = con.prepareStatement("SELECT setting_name, setting_value"
          + "\n" + "  FROM TABLE(DBMS_DATA_MINING.GET_MODEL_SETTINGS(?))" + "\n"
          + "  WHERE setting_name = 'SVMS_KERNEL_FUNCTION'"
          + " and setting_value = 'SVMS_LINEAR'");
      pstmt.setString(1, modelName);
      /** result will contain one row if the model is linear */
      result = pstmt.executeQuery();
      if (result.next()) {
        isLinear = (null != result.getString(1));
      }
    } catch (Exception e) {
      // Failures are printed and rethrown, so an unknown model or an error from GET_MODEL_SETTINGS
      // reaches the caller rather than turning into false.
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (null != result) {
        try {
          result.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (con != null) {
        try {
          con.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return isLinear;
  }

  /** Determine if the ABN model has a single feature */

  public static boolean isABNModelSingleFeature(String modelName)
      throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    Connection con = null;
    boolean isSingleFeature = false;
    try {
      // Same pattern as isSVMModelLinear: a private connection, a query that returns a row only
      // when ABNS_MODEL_TYPE is ABNS_SINGLE_FEATURE, and a rethrow on failure.
      con = DM4JConnectionManager.getDbConnection();
      pstmt = con.prepareStatement("SELECT setting_name, setting_value"
          + "\n" + "  FROM TABLE(DBMS_DATA_MINING.GET_MODEL_SETTINGS(?))" + "\n"
          + "  WHERE setting_name = 'ABNS_MODEL_TYPE'"
          + " and setting_value = 'ABNS_SINGLE_FEATURE'");
      pstmt.setString(1, modelName);
      /** result will contain one row if the ABN model is single feature */
      result = pstmt.executeQuery();
      if (result.next()) {
        isSingleFeature = (null != result.getString(1));
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (null != result) {
        try {
          result.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (con != null) {
        try {
          con.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return isSingleFeature;
  }

  /** Checks if the results and transforms tables exist in the user's schema */
  public static boolean isSchemaTablesExisted(Connection con) {
    PreparedStatement pstmt = null;
    ResultSet result = null;

    boolean results = false;
    boolean transforms = false;

    try {
      // Both checks read USER_TABLES, so only tables owned by the connected user count, and the
      // method returns true only when both queries return a row.
      String sqlResult = "SELECT TABLE_NAME FROM USER_TABLES WHERE TABLE_NAME = 'DM4J$RESULTS'";
      String sqlTransform = "SELECT TABLE_NAME FROM USER_TABLES WHERE TABLE_NAME = 'DM4J$TRANSFORMS'";

      pstmt = con.prepareStatement(sqlResult);
      result = pstmt.executeQuery();
      if (result.next()) {
        results = (null != result.getString(1));
      }
      // The first cursor and statement are closed and set to null before reuse, so the finally
      // block never closes the first pair a second time.
      result.close();
      result = null;
      pstmt.close();
      pstmt = null;

      pstmt = con.prepareStatement(sqlTransform);
      result = pstmt.executeQuery();
      if (result.next()) {
        transforms = (null != result.getString(1));
      }
    } catch (Exception e) {
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
      if (null != result) {
        try {
          result.close();
        } catch (Exception e) {
        }
      }
    }
    // Any exception, such as a missing privilege on USER_TABLES, leaves the flags false, so the
    // method yields false instead of throwing.
    return (results && transforms);
  }

  /** Checks if the results_state and model_results views exist in the user's 
   *  schema */
  public static boolean isSchemaViewsExisted(Connection con) {
    PreparedStatement pstmt = null;
    ResultSet result = null;

    boolean results_state = false;
    boolean model_results = false;

    try {
      // Same two-step check as isSchemaTablesExisted, run against USER_VIEWS for the two views
      // that createViews creates; both must exist for true.
      String sqlResultStateView = 
        "SELECT VIEW_NAME FROM USER_VIEWS WHERE VIEW_NAME = 'DM4J$RESULTS_STATE_V'";
      String sqlModelResultsView = "SELECT VIEW_NAME FROM USER_VIEWS" +
        " WHERE VIEW_NAME = 'DM4J$MODEL_RESULTS_V'";

      pstmt = con.prepareStatement(sqlResultStateView);
      result = pstmt.executeQuery();
      if (result.next()) {
        results_state = (null != result.getString(1));
      }
      result.close();
      result = null;
      pstmt.close();
      pstmt = null;

      pstmt = con.prepareStatement(sqlModelResultsView);
      result = pstmt.executeQuery();
      if (result.next()) {
        model_results = (null != result.getString(1));
      }
    } catch (Exception e) {
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
      if (null != result) {
        try {
          result.close();
        } catch (Exception e) {
        }
      }
    }
    return (results_state && model_results);
  }

  /** Drops the schema from the user's account */
  public static void dropSchema(Connection con) throws Exception {
    PreparedStatement pstmt = null;
    try {
      // Each drop runs in its own try, so a missing view or table does not stop the rest. The
      // views go first, and DM4J$TRANSFORMS is dropped before DM4J$RESULTS because its fk_results
      // constraint references DM4J$RESULTS.TASK_NAME, and Oracle refuses to drop a referenced
      // parent table.
      pstmt = con.prepareStatement("DROP VIEW DM4J$RESULTS_STATE_V");
      pstmt.execute();
      pstmt.close();
    } catch (Exception e) {
      // Errors are printed and swallowed, which lets this method tear down a partial schema;
      // createSchema depends on that when it calls dropSchema to undo a failed build.
      e.printStackTrace();
    } finally {
      pstmt = null;
    }

    try {
      pstmt = con.prepareStatement("DROP VIEW DM4J$MODEL_RESULTS_V");
      pstmt.execute();
      pstmt.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      pstmt = null;
    }

    try {
      pstmt = con.prepareStatement("DROP TABLE DM4J$TRANSFORMS");
      pstmt.execute();
      pstmt.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      pstmt = null;
    }

    try {
      pstmt = con.prepareStatement("DROP TABLE DM4J$RESULTS");
      pstmt.execute();
      pstmt.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      pstmt = null;
    }
  }


  /** Migrates results and transforms tables in the user's account */
  public static void migration(Connection con) throws Exception {
    PreparedStatement pstmt = null;
    try {
        // Sets ACTIVITY_NAME to VARCHAR2(100), the same width createSchema declares for that
        // column.
        String sqlAlter = "ALTER TABLE DM4J$RESULTS MODIFY (ACTIVITY_NAME VARCHAR2(100))";
        // The correlated subquery matches each row to itself through TASK_NAME, which the
        // TASK_NAME_U constraint keeps unique, and rewrites RESULT_NAME with leading and trailing
        // double quotes trimmed. For example "MyTable" becomes MyTable, the unquoted form the
        // insert methods store.
        String sqlUpdate = 
          "UPDATE DM4J$RESULTS a SET (RESULT_NAME) = " +
          "(  SELECT TRIM(BOTH '\"' FROM RESULT_NAME)" +
          "  FROM DM4J$RESULTS b" + 
          "  WHERE a.TASK_NAME = b.TASK_NAME)";
      // The ALTER runs before the UPDATE. Oracle commits DDL implicitly, but nothing here commits
      // the UPDATE, so it stays pending on the caller's connection until the caller commits.
      pstmt = con.prepareStatement(sqlAlter);
      pstmt.execute();
      pstmt.close();
      pstmt = null;

      pstmt = con.prepareStatement(sqlUpdate);
      pstmt.execute();
      pstmt.close();
      pstmt = null;
    } catch (Exception e) {
      e.printStackTrace();
      // Unlike dropSchema, any failure during migration is printed and rethrown to the caller.
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
    
  }
  
  /** Creates the results and transforms tables in the user's account */
  public static void createSchema(Connection con) throws Exception {
    PreparedStatement pstmt = null;
    try {
      // RESULT_NAME, TASK_NAME and MODEL_NAME are limited to 32 characters and TYPE to 10. The
      // unique TASK_NAME constraint is what allows DM4J$TRANSFORMS to reference TASK_NAME.
      // CREATION_DATE defaults to SYSDATE, which is why none of the insert methods binds it.
      pstmt = con.prepareStatement("CREATE TABLE DM4J$RESULTS ("
          + "RESULT_NAME VARCHAR2(32) NOT NULL," + " TASK_NAME VARCHAR2(32) "
          + "NOT NULL CONSTRAINT TASK_NAME_U  " + "UNIQUE," 
          + " TYPE VARCHAR2(10) NOT NULL," + " MODEL_NAME VARCHAR2(32) "
          + "NOT NULL," + " ACTIVITY_NAME VARCHAR2(100) NOT NULL," +
          " CREATION_DATE DATE DEFAULT SYSDATE)");
      pstmt.execute();
      pstmt.close();
      pstmt = null;

      // Indexes on RESULT_NAME, MODEL_NAME and ACTIVITY_NAME back the lookups and deletes below
      // that filter on each of these columns.
      pstmt = con.prepareStatement("CREATE INDEX RESULT_NAME_IND "
          + "ON DM4J$RESULTS (RESULT_NAME)");
      pstmt.execute();
      pstmt.close();
      pstmt = null;

      pstmt = con.prepareStatement("CREATE INDEX MODEL_NAME_IND "
          + "ON DM4J$RESULTS (MODEL_NAME)");
      pstmt.execute();
      pstmt.close();
      pstmt = null;

      pstmt = con.prepareStatement("CREATE INDEX ACTIVITY_NAME_IND "
          + "ON DM4J$RESULTS (ACTIVITY_NAME)");
      pstmt.execute();
      pstmt.close();
      pstmt = null;

      // ON DELETE CASCADE makes any delete from DM4J$RESULTS also remove the transformation rows
      // of that task. That includes the delete methods and the cleanup at the end of synchronize.
      pstmt = con.prepareStatement("CREATE TABLE DM4J$TRANSFORMS ("
          + "TASK_NAME VARCHAR2(32) NOT NULL CONSTRAINT fk_results REFERENCES "
          + " DM4J$RESULTS(TASK_NAME) ON DELETE CASCADE," 
          + " MODEL_NAME VARCHAR2(32) NOT NULL," 
          + " TYPE VARCHAR2(10) NOT NULL,"
          + " XFORM_TABLE VARCHAR2(32) NOT NULL )");
      pstmt.execute();
      pstmt.close();
      pstmt = null;

      pstmt = con.prepareStatement("CREATE INDEX MODEL_NAME_IND_TRANS "
          + "ON DM4J$TRANSFORMS (MODEL_NAME)");
      pstmt.execute();
      pstmt.close();
      pstmt = null;
      
      // The views are created last because both select from DM4J$RESULTS, which must already
      // exist.
      createViews(con);

    } catch (Exception e) {
      // Any failure drops whatever was built so far before rethrowing, so the schema is left
      // absent rather than half created. dropSchema ignores the drops that fail for objects never
      // created.
      dropSchema(con);
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }

  }
  
  /**
   * CREATE OR REPLACE lets this run on its own against an existing schema, rebuilding both views
   * instead of failing when they already exist.
   */
  public static void createViews(Connection con) throws Exception {
    PreparedStatement pstmt = null;
    try {
      // An inner join with USER_SCHEDULER_JOBS, so a result whose scheduler job no longer exists
      // drops out of this view. Its STATE column is the job state tested by the SUCCEEDED and
      // RUNNING filters further down.
      pstmt = con.prepareStatement("CREATE OR REPLACE VIEW DM4J$RESULTS_STATE_V AS "
                                 + "SELECT   r.TASK_NAME, r.RESULT_NAME, r.TYPE, r.MODEL_NAME, " +
                                   "r.CREATION_DATE, r.ACTIVITY_NAME, j.state " +
                                   "FROM DM4J$RESULTS r, USER_SCHEDULER_JOBS j " +
                                   "WHERE r.TASK_NAME=j.job_name");
      pstmt.execute();
      pstmt.close();
      pstmt = null;

      // Joins on UPPER(MODEL_NAME) = NAME, so a stored lower-case model name still matches an
      // upper-case name in DM_USER_MODELS; results of dropped models drop out of this view.
      pstmt = con.prepareStatement("CREATE OR REPLACE VIEW DM4J$MODEL_RESULTS_V AS "
                                 + "SELECT   r.TASK_NAME, r.RESULT_NAME, r.TYPE, r.MODEL_NAME, " +
                                   "r.ACTIVITY_NAME,   m.FUNCTION_NAME, m.ALGORITHM_NAME, " +
                                   "m.CREATION_DATE, m.MODEL_SIZE " +
                                   "FROM DM4J$RESULTS r, DM_USER_MODELS m " +
                                   "WHERE UPPER(r.MODEL_NAME)=m.NAME");
      pstmt.execute();
     
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  
  /** 
   * When a user saves an object name from the tree into the metadata tables the 
   * name must not be a quoted string.  If it is a quoted string trim the quotes 
   * otherwise uppercase the string.
   *
   * @param objectName the name of the object
   * @return a non-quoted string
   */
  public static String fixObjectNameWhenSave(String objectName) {
    // A name the helper reports as double-quoted is stored without its quotes and keeps its case;
    // any other name is upper-cased, e.g. myTable becomes MYTABLE, as Oracle does for unquoted
    // identifiers.
    return (DM4JStringUtils.isDoubleQuotedString(objectName) ? 
            DM4JStringUtils.trimDoubleQuotes(objectName) 
            : objectName.toUpperCase());
  }
  
  /** 
   * When a user loads an object name from the metadata tables it must 
   * be a quoted string.  If it is not a quoted string, add quotes otherwise 
   * leave it alone.
   *
   * @param objectName the name of the object
   * @return a quoted string
   */
  public static String fixObjectNameWhenLoad(String objectName) {
    // The reverse direction: a stored name the helper does not see as quoted is wrapped through
    // addDoubleQuotes, so it keeps its stored case when placed into SQL.
    return (DM4JStringUtils.isDoubleQuotedString(objectName) ? 
            objectName 
            : DM4JStringUtils.addDoubleQuotes(objectName));
  }
  
  /**
   * Inserts a record with record_type, build into the DM4JResults table
   * 
   * @param con Connection
   * @param producerName String
   * @param modelResultName String
   * @param outputTableName String
   * @throws Exception
   */
  synchronized public void insertBuildRec(Connection con, String producerName,
                                          String modelResultName,
                                          String outputTableName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("INSERT INTO DM4J$RESULTS (RESULT_NAME, "
          + "TASK_NAME, TYPE, MODEL_NAME, ACTIVITY_NAME) VALUES (?, ?, ?, ?, ?)");
      // Both RESULT_NAME and MODEL_NAME receive the upper-cased model name, and ACTIVITY_NAME
      // receives outputTableName. synchronize passes UNKNOWN_VALUE there for jobs recorded without
      // an activity.
      pstmt.setString(1, modelResultName.toUpperCase());
      // producerName is the task name. Because TASK_NAME is unique, inserting the same task twice
      // fails, and the exception is printed and rethrown.
      pstmt.setString(2, fixObjectNameWhenSave(producerName));
      pstmt.setString(3, BUILD_TYPE);
      pstmt.setString(4, modelResultName.toUpperCase());
      pstmt.setString(5, outputTableName);
      pstmt.executeUpdate();
      // Every insert commits at once, which also commits any other pending work on the same
      // connection.
      con.commit();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Deletes a build record by task name
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   */
  synchronized public void deleteBuildRec(Connection con, String taskName, String buildName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      // The LIKE filters turn a null argument into the % wildcard, so deleteBuildRec(con, null,
      // null) removes every BUILD row. A name containing % or _ also acts as a pattern.
      String query = "DELETE FROM DM4J$RESULTS WHERE TYPE = ? AND " +
                       "RESULT_NAME LIKE ? AND TASK_NAME LIKE ?";
      pstmt = con.prepareStatement(query.toString());
      pstmt.setString(1, BUILD_TYPE);
      // The build name is only upper-cased, never unquoted, because insertBuildRec stores the
      // upper-cased model name as RESULT_NAME.
      pstmt.setString(2, (buildName == null ? "%" :
                          buildName.toUpperCase()));
      pstmt.setString(3, (taskName == null ? "%" :
                          (fixObjectNameWhenSave(taskName))));
      // No commit is issued here, so the delete stays pending until the caller commits, unless the
      // connection auto-commits. The cascade also removes that task's DM4J$TRANSFORMS rows.
      pstmt.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Inserts a record with record_type, test into the DM4JResults table
   * 
   * @param con Connection
   * @param taskMetricsName String
   * @param taskName String
   * @param modelName String
   * @param activityName String
   * @throws Exception
   */
  synchronized public void insertTestRec(Connection con, String taskMetricsName,
                                        String taskName, String modelName,
                                        String activityName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("INSERT INTO DM4J$RESULTS (RESULT_NAME, "
          + "TASK_NAME, TYPE, MODEL_NAME, ACTIVITY_NAME) VALUES (?, ?, ?, ?, ?)");
      // Result and task names go through fixObjectNameWhenSave, while the model name is only
      // upper-cased, matching what insertBuildRec stores as MODEL_NAME.
      pstmt.setString(1, fixObjectNameWhenSave(taskMetricsName));
      pstmt.setString(2, fixObjectNameWhenSave(taskName));
      pstmt.setString(3, TEST_TYPE);
      pstmt.setString(4, modelName.toUpperCase());
      pstmt.setString(5, activityName);
      pstmt.executeUpdate();
      con.commit();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Deletes a test record by task name
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   */
  synchronized public void deleteTestRec(Connection con, String taskName,
                                               String testName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("DELETE FROM DM4J$RESULTS WHERE TYPE = ? AND "
          + "RESULT_NAME LIKE ? AND TASK_NAME LIKE ?");
      // Same wildcard and no-commit rules as deleteBuildRec, but the test name is normalised with
      // fixObjectNameWhenSave to match what insertTestRec stored.
      pstmt.setString(1, TEST_TYPE);
      pstmt.setString(2, (testName == null ? "%" :
                          fixObjectNameWhenSave(testName)));
      pstmt.setString(3, (taskName == null ? "%" :
                          fixObjectNameWhenSave(taskName)));
      pstmt.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Inserts a record with record_type, plots into the DM4JResults table
   * 
   * @param con Connection
   * @param tableName String
   * @param taskName String
   * @param modelName String
   * @param activityName String
   * @throws Exception
   */
  synchronized public void insertPlotsRec(Connection con, String tableName,
                                        String taskName, String modelName,
                                        String activityName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("INSERT INTO DM4J$RESULTS (RESULT_NAME, "
          + "TASK_NAME, TYPE, MODEL_NAME, ACTIVITY_NAME) VALUES (?, ?, ?, ?, ?)");
      // Stored with type PLOT. Names follow the same normalisation as insertTestRec, and the row
      // is committed at once.
      pstmt.setString(1, fixObjectNameWhenSave(tableName));
      pstmt.setString(2, fixObjectNameWhenSave(taskName));
      pstmt.setString(3, RESIDUAL_PLOT_TYPE);
      pstmt.setString(4, modelName.toUpperCase());
      pstmt.setString(5, activityName);
      pstmt.executeUpdate();
      con.commit();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Deletes a plots record by task name
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   */
  synchronized public void deletePlotsRec(Connection con, String taskName,
                                               String plotsName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("DELETE FROM DM4J$RESULTS WHERE TYPE = ? AND "
          + "RESULT_NAME LIKE ? AND TASK_NAME LIKE ?");
      // Removes only PLOT rows; a null plot or task name becomes % and matches all, and nothing is
      // committed here.
      pstmt.setString(1, RESIDUAL_PLOT_TYPE);
      pstmt.setString(2, (plotsName == null ? "%" :
                     fixObjectNameWhenSave(plotsName)));
      pstmt.setString(3, (taskName == null ? "%" :
                          fixObjectNameWhenSave(taskName)));
      pstmt.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Inserts a record with record_type, apply into the DM4JResults table
   * 
   * @param con Connection
   * @param resultTableName String
   * @param taskName String
   * @param modelName String
   * @param activityName String
   * @throws Exception
   */
  synchronized public void insertApplyRec(Connection con, String resultTableName,
                                        String taskName, String modelName,
                                        String activityName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("INSERT INTO DM4J$RESULTS (RESULT_NAME, "
          + "TASK_NAME, TYPE, MODEL_NAME, ACTIVITY_NAME) VALUES (?, ?, ?, ?, ?)");
      // APPLY rows keep the result table as RESULT_NAME, so getResultNames and getResultList list
      // applied tables under the model that scored them.
      pstmt.setString(1, fixObjectNameWhenSave(resultTableName));
      pstmt.setString(2, fixObjectNameWhenSave(taskName));
      pstmt.setString(3, APPLY_TYPE);
      pstmt.setString(4, modelName.toUpperCase());
      pstmt.setString(5, activityName);
      pstmt.executeUpdate();
      con.commit();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Deletes a apply record by task name
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   */
  synchronized public void deleteApplyRec(Connection con, String taskName,
                                               String applyName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("DELETE FROM DM4J$RESULTS WHERE TYPE = ? AND "
          + "RESULT_NAME LIKE ? AND TASK_NAME LIKE ?");
      // Removes only APPLY rows, with the same null-to-% and normalisation rules as the other
      // delete methods.
      pstmt.setString(1, APPLY_TYPE);
      pstmt.setString(2, (applyName == null ? "%" :
                          fixObjectNameWhenSave(applyName)));
      pstmt.setString(3, (taskName == null ? "%" :
                          fixObjectNameWhenSave(taskName)));
      pstmt.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Inserts a record with record_type, xform into the DM4JResults table
   * 
   * @param con Connection
   * @param xformName String
   * @param taskName String
   * @param modelName String
   * @param activityName String
   * @throws Exception
   */
  synchronized public void insertXformRec(Connection con, String xformName,
                                        String taskName, String modelName,
                                        String activityName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("INSERT INTO DM4J$RESULTS (RESULT_NAME, "
          + "TASK_NAME, TYPE, MODEL_NAME, ACTIVITY_NAME) VALUES (?, ?, ?, ?, ?)");
      // For text transforms, the MODEL_NAME column holds whatever modelName the caller passes;
      // synchronize passes the job's input table. It is normalised with fixObjectNameWhenSave
      // rather than only upper-cased.
      pstmt.setString(1, fixObjectNameWhenSave(xformName));
      pstmt.setString(2, fixObjectNameWhenSave(taskName));
      pstmt.setString(3, XFORM_TEXT_TYPE);
      pstmt.setString(4, fixObjectNameWhenSave(modelName));
      pstmt.setString(5, activityName);
      pstmt.executeUpdate();
      con.commit();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Deletes a xform record by task name
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   */
  synchronized public void deleteXformRec(Connection con, String taskName,
                                               String xformName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("DELETE FROM DM4J$RESULTS WHERE TYPE = ? AND "
          + "RESULT_NAME LIKE ? AND TASK_NAME LIKE ?");
      pstmt.setString(1, XFORM_TEXT_TYPE);
      pstmt.setString(2, (xformName == null ? "%" :
                          fixObjectNameWhenSave(xformName)));
      pstmt.setString(3, (taskName == null ? "%" :
                    fixObjectNameWhenSave(taskName)));
      pstmt.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }
    
  /**
   * Inserts a record with record_type, predict into the DM4JResults table
   * 
   * @param con Connection
   * @param tableName String
   * @param taskName String
   * @param modelName String
   * @throws Exception
   */
  synchronized public void insertPredictRec(Connection con, String tableName,
                                        String taskName, String modelName) throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("INSERT INTO DM4J$RESULTS (RESULT_NAME, "
          + "TASK_NAME, TYPE, MODEL_NAME, ACTIVITY_NAME) VALUES (?, ?, ?, ?, ?)");
      // The model column takes the caller's model name, which synchronize fills with the job's
      // data table. ACTIVITY_NAME is always UNKNOWN_VALUE.
      pstmt.setString(1, fixObjectNameWhenSave(tableName));
      pstmt.setString(2, fixObjectNameWhenSave(taskName));
      pstmt.setString(3, PREDICT_TYPE);
      pstmt.setString(4, fixObjectNameWhenSave(modelName));
      pstmt.setString(5, UNKNOWN_VALUE);
      pstmt.executeUpdate();
      con.commit();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Deletes a predict record by task name
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   */
  synchronized public void deletePredictRec(Connection con, String taskName,
                                               String predictName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("DELETE FROM DM4J$RESULTS WHERE TYPE = ? AND "
          + "RESULT_NAME LIKE ? AND TASK_NAME LIKE ?");
      pstmt.setString(1, PREDICT_TYPE);
      pstmt.setString(2, (predictName == null ? "%" :
                          fixObjectNameWhenSave(predictName)));
      pstmt.setString(3, (taskName == null ? "%" :
                    fixObjectNameWhenSave(taskName)));
      pstmt.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }
  
  /**
   * Inserts a record with record_type, explain into the DM4JResults table
   * 
   * @param con Connection
   * @param tableName String
   * @param taskName String
   * @param modelName String
   * @throws Exception
   */
  synchronized public void insertExplainRec(Connection con, String tableName,
                                        String taskName, String modelName) throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("INSERT INTO DM4J$RESULTS (RESULT_NAME, "
          + "TASK_NAME, TYPE, MODEL_NAME, ACTIVITY_NAME) VALUES (?, ?, ?, ?, ?)");
      // Same layout as insertPredictRec, with type EXPLN instead of PRDCT.
      pstmt.setString(1, fixObjectNameWhenSave(tableName));
      pstmt.setString(2, fixObjectNameWhenSave(taskName));
      pstmt.setString(3, EXPLAIN_TYPE);
      pstmt.setString(4, fixObjectNameWhenSave(modelName));
      pstmt.setString(5, UNKNOWN_VALUE);
      pstmt.executeUpdate();
      con.commit();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Deletes an explain record by task name
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   */
  synchronized public void deleteExplainRec(Connection con, String taskName,
                                               String explainName)
      throws Exception {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement("DELETE FROM DM4J$RESULTS WHERE TYPE = ? AND "
          + "RESULT_NAME LIKE ? AND TASK_NAME LIKE ?");
      pstmt.setString(1, EXPLAIN_TYPE);
      pstmt.setString(2, (explainName == null ? "%" :
                          fixObjectNameWhenSave(explainName)));
      pstmt.setString(3, (taskName == null ? "%" :
                          fixObjectNameWhenSave(taskName)));
      pstmt.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /** 
   * Synchronizes the DM4JResults table with the USER_SCHEDULER_JOBS and 
   * USER_SCHEDULER_JOB_ARGS views by inserting any new tasks from the scheduler 
   * views into DM4JResults and removing records of tasks that no longer exist
   */

  synchronized public void synchronize(Connection con) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    try {
      // The inner query joins each scheduler job of the six known programs with its arguments and
      // skips jobs already recorded in DM4J$RESULTS. It orders by program and job so that all
      // argument rows of one job arrive together. The outer WHERE keeps only the argument names
      // the loop below reads.
      pstmt = con.prepareStatement("SELECT job_name, program_name, end_date, "
                                 + "argument_name, value "
                                 + "FROM ( "
                                 + "SELECT   j.job_name, j.program_name, "
                                 + "j.end_date, a.argument_name, a.value "
                                 + "FROM USER_SCHEDULER_JOB_ARGS a, USER_SCHEDULER_JOBS j "
                                 + "WHERE j.job_name = a.job_name "
                                 + "  and j.program_name IN "
                                 + "    ('BUILD_PROGRAM', 'TEST_PROGRAM',"
                                 + "'SQL_APPLY_PROGRAM', 'XFORM_PROGRAM', 'PREDICT_PROGRAM', 'EXPLAIN_PROGRAM') "  
                                 + "  and j.job_name NOT IN (SELECT TASK_NAME FROM DM4J$RESULTS) "
                                 + "order by program_name, job_name ) "
                                 + "WHERE argument_name in "
                                 + "('MODEL_NAME','TEST_METRICS_NAME','RESULT_TABLE_NAME','DATA_TABLE_NAME',"
                                 + "'INPUT_TABLE_NAME','OUTPUT_TABLE_NAME','XFORM_TYPE')");

      result = pstmt.executeQuery();

      // previousTaskName holds the job handled last. The loop relies on the rows of one job being
      // consecutive, so a row with the same job name means leftover arguments of a job already
      // processed.
      String taskName = "";
      String previousTaskName = "";
      String arg = "";
      String value = "";
      String programType = "";

      String modelName = "";

      // Each branch below reads rows of one job until it has the arguments it needs and leaves the
      // cursor on the last row it read. The next outer next() then lands either on another
      // argument row of that job or on the next job.
      while (result.next()) {
        taskName = result.getString("job_name");
        // skip the remaining argument rows of a task that was already handled
        if (taskName.compareToIgnoreCase(previousTaskName) == 0) {
          boolean diff = false;
          // Advances past the remaining rows of the handled job, and ends the outer loop if the
          // rows run out before a new job appears. Example: rows J1/MODEL_NAME,
          // J1/DATA_TABLE_NAME, J2/MODEL_NAME, where build job J1 is finished on its first row.
          // The second J1 row is skipped and processing resumes with J2.
          while (result.next()) {
            taskName = result.getString("job_name");
            if (taskName.compareToIgnoreCase(previousTaskName) != 0) {
              diff = true;
              break;
            }
          }
          if (!diff) {
            break;
          }
        }
        programType = result.getString("program_name");
        if (taskName.compareToIgnoreCase(previousTaskName) != 0) {
          // A build job needs only MODEL_NAME, so rows are read until that argument appears. If
          // the rows run out first, modelName stays null, the insert fails, and the job is skipped
          // by the catch below.
          if (programType.compareToIgnoreCase("BUILD_PROGRAM") == 0) { // Build program
            modelName = null;
            while (true) {
              arg = result.getString("argument_name");
              value = result.getString("value");
              if (arg.compareToIgnoreCase("MODEL_NAME") == 0) {
                // A null argument value is recorded as UNKNOWN_VALUE so that the NOT NULL columns
                // of DM4J$RESULTS still accept the row.
                modelName = (value == null ? UNKNOWN_VALUE : value);
              } else if (result.next()) {
                continue;
              }
              try {
                // An insert failure, such as a duplicate TASK_NAME, is swallowed so one bad job
                // does not stop the rest of the synchronisation. The nested call locks the same
                // object, which Java monitor reentrancy allows.
                insertBuildRec(con, taskName, modelName,
                               UNKNOWN_VALUE);
              } catch (Exception e) {
                // skip tasks that cannot be recorded
              }
              break;
            }
          }
          else if (programType.compareToIgnoreCase("TEST_PROGRAM") == 0) {
            // A test job needs TEST_METRICS_NAME, MODEL_NAME and DATA_TABLE_NAME. The do-while
            // stops as soon as all three are set or when the rows end.
            modelName = null;
            String dataTable = null;
            String scoringMetrics = null;
            do {
              arg = result.getString("argument_name");
              value = result.getString("value");
              if (arg.compareToIgnoreCase("TEST_METRICS_NAME") == 0) {
                scoringMetrics = (value == null ? UNKNOWN_VALUE : value);
              }
              if (arg.compareToIgnoreCase("MODEL_NAME") == 0) {
                modelName = (value == null ? UNKNOWN_VALUE : value);
              }
              if (arg.compareToIgnoreCase("DATA_TABLE_NAME") == 0) {
                dataTable = (value == null ? UNKNOWN_VALUE : value);
              }
              if ( (scoringMetrics != null) && (modelName != null) 
                 &&  (dataTable != null))
                break;
            } while(result.next());
            
            // When the model argument had no value, the data table name is recorded in the model
            // column instead.
            if(modelName.equals(UNKNOWN_VALUE))
              {
                modelName = dataTable;
              }
            try {
              insertTestRec(con, scoringMetrics, taskName,
                             modelName, UNKNOWN_VALUE);
            } catch (Exception e) {
              // skip tasks that cannot be recorded
            }
          }  
          else if (programType.compareToIgnoreCase("SQL_APPLY_PROGRAM") == 0) {
            // An apply job needs RESULT_TABLE_NAME and MODEL_NAME; collection stops when both are
            // set or when the rows end.
            modelName = null;
            String resultTable = null;
            do {
              arg = result.getString("argument_name");
              value = result.getString("value");
              if (arg.compareToIgnoreCase("RESULT_TABLE_NAME") == 0) {
                resultTable = (value == null ? UNKNOWN_VALUE : value);
              }
              if (arg.compareToIgnoreCase("MODEL_NAME") == 0) {
                modelName = (value == null ? UNKNOWN_VALUE : value);
              }
              if ( (resultTable != null) && (modelName != null) )
                break;
            } while (result.next());
            
            try {
              insertApplyRec(con, resultTable, taskName, modelName,
                              UNKNOWN_VALUE);
            } catch (Exception e) {
              // skip tasks that cannot be recorded
            }
          }
          else if (programType.compareToIgnoreCase("XFORM_PROGRAM") == 0) {
            // A transform job needs INPUT_TABLE_NAME, OUTPUT_TABLE_NAME and XFORM_TYPE. The output
            // table becomes the result name and the input table the model column.
            String oInputTable = null;
            String oOutputTable = null;
            String xformType = null;
            do{
              arg = result.getString("argument_name");
              value = result.getString("value");
              if (arg.compareToIgnoreCase("INPUT_TABLE_NAME") == 0) {
                oInputTable = (value == null ? UNKNOWN_VALUE : value);
              }
              if (arg.compareToIgnoreCase("OUTPUT_TABLE_NAME") == 0) {
                oOutputTable = (value == null ? UNKNOWN_VALUE : value);
              }
              if (arg.compareToIgnoreCase("XFORM_TYPE") == 0) {
                xformType = (value == null ? UNKNOWN_VALUE : value);
              }
              if ( (oInputTable != null) && (oOutputTable != null) 
                    &&(xformType != null))
                break;
            } while (result.next());
            // Only TEXT transforms, compared ignoring case, are recorded. Other transform jobs are
            // read past without an insert, so they stay absent from DM4J$RESULTS and are read
            // again on later runs.
            if (xformType.compareToIgnoreCase("TEXT") == 0) {
              try {
                insertXformRec(con, oOutputTable, taskName, oInputTable,
                              UNKNOWN_VALUE);
              } catch (Exception e) {
                // skip tasks that cannot be recorded
              }
            }
          }
          else if (programType.compareToIgnoreCase("PREDICT_PROGRAM") == 0) {
            // A predict job needs RESULT_TABLE_NAME and DATA_TABLE_NAME, and insertPredictRec
            // stores the data table in the model column.
            String resultTable = null;
            String dataTable = null;
            do{
              arg = result.getString("argument_name");
              value = result.getString("value");
              if (arg.compareToIgnoreCase("RESULT_TABLE_NAME") == 0) {
                resultTable = (value == null ? UNKNOWN_VALUE : value);
              }
              if (arg.compareToIgnoreCase("DATA_TABLE_NAME") == 0) {
                dataTable = (value == null ? UNKNOWN_VALUE : value);
              }
              if ( (resultTable != null) && (dataTable != null) )
                break;
            } while (result.next());            
            try {
              insertPredictRec(con, resultTable, taskName, dataTable);
            } catch (Exception e) {
              // skip tasks that cannot be recorded
            }
          }
          else if (programType.compareToIgnoreCase("EXPLAIN_PROGRAM") == 0) {
            // Explain jobs follow the predict pattern with the same two arguments and are stored
            // through insertExplainRec.
            String resultTable = null;
            String dataTable = null;
            do{
              arg = result.getString("argument_name");
              value = result.getString("value");
              if (arg.compareToIgnoreCase("RESULT_TABLE_NAME") == 0) {
                resultTable = (value == null ? UNKNOWN_VALUE : value);
              }
              if (arg.compareToIgnoreCase("DATA_TABLE_NAME") == 0) {
                dataTable = (value == null ? UNKNOWN_VALUE : value);
              }
              if ( (resultTable != null) && (dataTable != null) )
                break;
            } while (result.next());            
            try {
              insertExplainRec(con, resultTable, taskName, dataTable);
            } catch (Exception e) {
              // skip tasks that cannot be recorded
            }
          }
        }
        // Remembered so that the next iteration can recognise leftover argument rows of this job
        // and skip them.
        previousTaskName = taskName;
      }

      pstmt.close();
      pstmt = null;
      result.close();
      result = null;

      // Runs after all inserts and deletes every row whose TASK_NAME matches no scheduler job
      // name. Through the cascade, this also removes those tasks' DM4J$TRANSFORMS rows. Rows
      // inserted above survive because they came from existing jobs.
      pstmt = con.prepareStatement("DELETE FROM " + RESULTS_TABLE + " "
          + " WHERE " + TASK_NAME_COLUMN + " NOT IN ("
          + "SELECT job_name FROM USER_SCHEDULER_JOBS)");
      pstmt.executeUpdate();
      // DiscoODMrGateway.cleanMetaData then runs on the same connection; an exception from it is
      // printed and rethrown like the others.
      DiscoODMrGateway.cleanMetaData(con);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != result) {
        try {
          result.close();
        } catch (Exception e) {
        }
      }
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }

  }

  /**
   * Returns a list of names of the successful results of a specified type
   * 
   * @param con Connection
   * @param type String
   * @param modelName String
   * @return String[], or null on failure
   */
  public String[] getResultNames(Connection con, String type,
                                            String modelName) {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String s = null;
    String[] resultNames = null;

    // A null model name becomes %, matching every model. Any other model name is upper-cased to
    // match how the insert methods store MODEL_NAME.
    String modName = modelName == null ? "%" : modelName.toUpperCase();

    try {
      int count = 1;
      Vector names = new Vector();
      // The comparison is by reference, so % is used only when the caller passes the ALL_TYPE
      // constant itself. Any other string, including an equal copy, is matched literally by LIKE.
      String tp = (type == ALL_TYPE ? "%" : type);
      // Reads the state view, so only results whose scheduler job still exists and has state
      // SUCCEEDED are listed, sorted by result name.
      pstmt = con.prepareStatement("SELECT " + RESULT_COLUMN
          + " FROM DM4J$RESULTS_STATE_V WHERE " + TYPE_COLUMN
          + " LIKE ? AND " + MODEL_COLUMN + " LIKE ? AND "
          + STATE_COLUMN + " ='SUCCEEDED' ORDER BY " + RESULT_COLUMN);
      pstmt.setString(count++, tp);
      pstmt.setString(count++, modName);
      result = pstmt.executeQuery();

      while (result.next()) {
        s = result.getString(1);
        if (s != null) {
          names.add(s);
        }
      }
      // No match yields a zero-length array, while any exception yields null, so callers can tell
      // an empty list from a failed query.
      resultNames = new String[names.size()];
      System
          .arraycopy(names.toArray(), 0, resultNames, 0, names.size());
    } catch (Exception e) {
      e.printStackTrace();
      resultNames = null;
    } finally {
      try {
        if (result != null) {
          result.close();
        }
        if (pstmt != null) {
          pstmt.close();
        }
      } catch (Exception e) {
      }
    }
    return resultNames;
  }
  /**
   * Returns a list of names of the models.
   * 
   * @param con Connection
   * @param functionNames String[]
   * @param algorithmNames String[]
   * @return String[]
   */
  public String[] getModelNames(Connection con, String[] functionNames,
                                String algorithmNames[]) {
    // Delegates with one_class false, so no filter on how results were recorded is applied.
    return getModelNames(con, functionNames, algorithmNames, false);
  }

  /**
   * Returns a list of names of the models.
   * 
   * @param con Connection
   * @param functionNames String[]
   * @param algorithmNames String[]
   * @param one_class boolean for one class SVM
   * @return String[], or null on failure
   */
  public String[] getModelNames(Connection con, String[] functionNames,
                                String algorithmNames[], boolean one_class) {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String s = null;
    String[] modelNames = null;
    try {
      boolean f = false;
      StringBuffer functions = new StringBuffer();
      // Builds a quoted, comma-separated IN list, e.g. {CLASSIFICATION, REGRESSION} gives
      // 'CLASSIFICATION', 'REGRESSION'. ANOMALY_DETECTION is rewritten to CLASSIFICATION. Reaching
      // ALL_TYPE stops the loop and drops the function filter altogether. Both tests compare
      // references, so the constants themselves must be passed.
      for(int i=0; i<functionNames.length; i++)
      {
          String name = functionNames[i];
          if (name == ANOMALY_DETECTION)
              name = "CLASSIFICATION";
          if(name == ALL_TYPE)
          {
              f = true;
              break;
          }
          if(i>0)
              functions.append(", ");
          functions.append("'"+name+"'");
      }
      boolean a = false;
      StringBuffer algorithms = new StringBuffer();
      // Same construction for algorithms. ONE_CLASS_SVM_MODEL is rewritten to
      // SUPPORT_VECTOR_MACHINES, and ALL_TYPE drops the algorithm filter.
      for(int i=0; i<algorithmNames.length; i++)
      {
          String name = algorithmNames[i];
          if (name == ONE_CLASS_SVM_MODEL)
              name = "SUPPORT_VECTOR_MACHINES";
          if(name == ALL_TYPE)
          {
              a = true;
              break;
          }
          if(i>0)
              algorithms.append(", ");
          algorithms.append("'"+name+"'");
      }
      Vector names = new Vector();

      StringBuffer sql = new StringBuffer();
      StringBuffer where = new StringBuffer();
      // The WHERE keyword is added only when at least one list is used. count tracks how many
      // conditions are present, so each later condition is preceded by AND.
      if (f==false || a==false)
          where.append("WHERE ");
      int count = 0;
      if (f==false){
          where.append(MODEL_VIEW + "." + FUNCTION_NAME_COLUMN +
          " in ("+functions.toString()+") ");
          count++;
      }
      if (a==false)
      {
          if(count>0)
              where.append("AND ");
          where.append(MODEL_VIEW + "." + ALGORITHM_NAME_COLUMN +
          " in ("+algorithms.toString()+") ");
          count++;
      }
      // If there is only one function in the function list which
      // is classification, or the only algorithm in the list is
      // a supervised learning algorithm, then restrict models
      // to those which have a target attribute.
      if ((functionNames.length==1 && functionNames[0]==CLASSIFICATION)
          || (algorithmNames.length == 1 && (algorithmNames[0]==ADAPTIVE_BAYES_NETWORK_MODEL
              || algorithmNames[0]==NAIVE_BAYES_MODEL
              || algorithmNames[0]==SUPPORT_VECTOR_MACHINES_MODEL
              || algorithmNames[0]==GENERALIZED_LINEAR_MODEL 
              || algorithmNames[0]==DECISION_TREE_MODEL
              || algorithmNames[0]==ATTRIBUTE_IMPORTANCE))
          )

      {
          // Example: functionNames {CLASSIFICATION} with algorithmNames {ALL_TYPE} produces WHERE
          // DM_USER_MODELS.FUNCTION_NAME in ('CLASSIFICATION') AND DM_USER_MODELS.TARGET_ATTRIBUTE
          // IS NOT NULL. This leaves out the one-class models that share the CLASSIFICATION
          // function name.
          if(count>0)
              where.append("AND ");
          where.append(MODEL_VIEW + "." + TARGET_ATTRIBUTE_COLUMN + " IS NOT NULL ");
          count++;
      }
      
      // The anomaly case applies the opposite filter, TARGET_ATTRIBUTE IS NULL. Since the rewrite
      // above already turned the function list into CLASSIFICATION, this filter is what keeps
      // supervised classification models out.
      if ((functionNames.length==1 && functionNames[0]==ANOMALY_DETECTION)
              || (algorithmNames.length == 1 && algorithmNames[0]==ONE_CLASS_SVM_MODEL)
              )
      {
          if(count>0)
              where.append("AND ");
          where.append(MODEL_VIEW + "." + TARGET_ATTRIBUTE_COLUMN + " IS NULL ");
          count++;
      }
      if(one_class)
      {
          // Unions two sets of matching models. The first set has no row in the model results
          // view, found through the Oracle (+) outer join and an IS NULL test. The second set has
          // a results row whose activity is UNKNOWN_VALUE. Models whose results name a real
          // activity are therefore left out.
          sql.append("SELECT DISTINCT A.NAME FROM ");
          sql.append(" ");
          sql.append("(SELECT DISTINCT NAME FROM DM_USER_MODELS , DM4J$MODEL_RESULTS_V ");
          sql.append(where.toString());
          sql.append(" AND ");
          sql.append(MODEL_VIEW + "." + NAME_COLUMN + " = " + MODEL_RESULTS_VIEW + "." +
                  MODEL_COLUMN + "(+) ");
          sql.append("AND " + MODEL_RESULTS_VIEW + "." + MODEL_COLUMN + " IS NULL ");
          sql.append(" UNION ");
          sql.append("SELECT DISTINCT NAME FROM DM_USER_MODELS , DM4J$MODEL_RESULTS_V ");
          sql.append(where.toString());
          sql.append(" AND ");
          sql.append(MODEL_VIEW + "." + NAME_COLUMN + " = " + MODEL_RESULTS_VIEW + "." +
                  MODEL_COLUMN + " ");
          sql.append("AND 'DM4J$UNKNOWN' = " + MODEL_RESULTS_VIEW + "." +
                  ACTIVITY_COLUMN + ") A ");
          sql.append(" ORDER BY A." + NAME_COLUMN + " ASC");
          
      }
      else
      {
          // Without one_class, DM_USER_MODELS alone is queried with the built WHERE clause,
          // ordered by name.
          sql.append("SELECT DISTINCT "+ NAME_COLUMN + " ");
          sql.append("FROM DM_USER_MODELS ");
          sql.append(where.toString());
          sql.append(" ORDER BY " + MODEL_VIEW + "." + NAME_COLUMN + " ASC");
      }
      pstmt = con.prepareStatement(sql.toString());
      result = pstmt.executeQuery();

      while (result.next()) {
        s = result.getString(1);
        if (s != null) {
          names.add(s);
        }
      }
      modelNames = new String[names.size()];
      System.arraycopy(names.toArray(), 0, modelNames, 0, names.size());
    } catch (Exception e) {
      e.printStackTrace();
      modelNames = null;
    } finally {
      try {
        if (result != null) {
          result.close();
        }
        if (pstmt != null) {
          pstmt.close();
        }
      } catch (Exception e) {
      }
    }
    return modelNames;
  }

  public String[] getModelNames(Connection con, String[] functionNames) {
    // Passing ALL_TYPE as the only algorithm removes the algorithm filter, so only the function
    // list applies.
    return getModelNames(con, functionNames,
        new String[] { ALL_TYPE });
  }

  public String[] getModelNames(Connection con, String functionName)
  {
      return getModelNames(con, new String[] { functionName });
  }

  public String[] getModelNames(Connection con, String functionName, String algorithmNames)
  {
      return getModelNames(con, new String[] { functionName }, new String[] { algorithmNames });
  }

  /**
   * Returns an unfiltered list of tasks and their metadata information
   * 
   * @param con Connection
   * @throws Exception
   * @return Vector
   */
  public Vector getTasks(Connection con) throws Exception {
    // A null minutes value means no time filter: every task in the state view is returned.
    return getTasks(con, null);
  }

  /**
   * Returns a list of tasks optionally filtered for the past minutes
   * 
   * @param con Connection
   * @param minutes Integer
   * @throws Exception
   * @return Vector
   */
  public Vector getTasks(Connection con, Integer minutes)
      throws Exception {
    String task;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    Timestamp ts = null;
    Hashtable h = null;
    Vector tasks = null;
    try {
      String SQL = null;
      // Without minutes, every row of the state view is returned. With minutes, e.g. 30, only rows
      // whose CREATION_DATE is later than SYSDATE minus 30 minutes are kept, plus every row still
      // in state RUNNING regardless of age.
      if (minutes == null) {
        SQL = "select " + TASK_NAME + ", " + TYPE_COLUMN + ", "
            + STATE_COLUMN + ", " + CREATION_DATE_COLUMN + " from "
            + RESULTS_STATE_VIEW;
      } else {
        // filter on offset minutes value to extract data from
        SQL = "select " + TASK_NAME + ", " + TYPE_COLUMN + ", "
            + STATE_COLUMN + ", " + CREATION_DATE_COLUMN + " from "
            + RESULTS_STATE_VIEW + " where (" + CREATION_DATE_COLUMN
            + " > (SYSDATE - INTERVAL '" + minutes.intValue()
            + "' MINUTE))" + "OR " + STATE_COLUMN + "='RUNNING'";
      }
      // Newest tasks come first in the returned Vector.
      SQL += " ORDER BY " + CREATION_DATE_COLUMN + " DESC";
      pstmt = con.prepareStatement(SQL);
      result = pstmt.executeQuery();
      tasks = new Vector();
      while (result.next()) {
        int count = 1;
        h = new Hashtable();
        // Null text columns become empty strings because Hashtable rejects null values.
        task = result.getString(count++);
        h.put(TASK_NAME, (task == null ? "" : task));
        task = result.getString(count++);
        h.put(TASK_TYPE, (task == null ? "" : task));
        task = result.getString(count++);
        h.put(TASK_STATE, (task == null ? "" : task));
        ts = result.getTimestamp(count++);
        if (ts == null) {
          ts = result.getTimestamp(count);
        }
        // A null creation date becomes new Date(0), the epoch, for the same reason.
        h.put(TASK_DATE, (ts == null ? new Date(0) : new Date(ts
            .getTime())));
        tasks.add(h);
      }
    } finally {
      // There is no catch block, so query errors reach the caller; only failures while closing are
      // ignored.
      try {
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) {
      }
      try {
        if (null != result) {
          result.close();
        }
      } catch (Exception e) {
      }
    }
    return tasks;
  }

  /**
   * Returns the name of the task which produced the object of a given type
   * and name
   * 
   * @param con Connection
   * @param type String
   * @param resultName String
   * @throws Exception
   * @return String
   */
  public String getTaskNameForMiningObject(Connection con, String type,
                                           String resultName)
      throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String taskName = null;

    try {

      // Query the DM4J$Results table for TaskNames for the Result
      pstmt = con.prepareStatement("SELECT TASK_NAME FROM "
          + RESULTS_TABLE + " WHERE " + TYPE_COLUMN + " = ? AND "
          + RESULT_COLUMN + " = ? ORDER BY " + CREATION_DATE_COLUMN
          + " DESC");
      // Ordered by creation date descending, and only the first row is read, so the newest task
      // that produced a result of this type and name wins.
      pstmt.setString(1, type);
      // A quoted name is unquoted, but an unquoted one is passed unchanged rather than
      // upper-cased, so the caller's case must match the stored value.
      pstmt.setString(2, DM4JStringUtils
          .isDoubleQuotedString(resultName) ? DM4JStringUtils
          .trimDoubleQuotes(resultName) : resultName);
      result = pstmt.executeQuery();
      if (result.next()) {
        taskName = result.getString(1);
      }
    } catch (Exception e) {
      // Errors are printed and yield null, the same value as no match.
      e.printStackTrace();
    } finally {
      try {
        if (null != result) {
          result.close();
        }
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) {
      }
    }
    return taskName;
  }

  /**
   * Returns a vector of available task names
   * 
   * @param con Connection
   * @param type String
   * @param resultName String
   * @throws Exception
   * @return Vector
   */
  public Vector getTaskNamesForMiningObject(Connection con, String type,
                                            String resultName)
      throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    Vector taskNames = new Vector();

    try {

      // Query the DM4J$RESULTS table for TaskNames
      pstmt = con.prepareStatement("SELECT TASK_NAME FROM "
          + RESULTS_TABLE + " WHERE " + TYPE_COLUMN + " = ? AND "
          + RESULT_COLUMN + " = ?");
      pstmt.setString(1, type);
      pstmt.setString(2, DM4JStringUtils
          .isDoubleQuotedString(resultName) ? DM4JStringUtils
          .trimDoubleQuotes(resultName) : resultName);
      result = pstmt.executeQuery();
      while (result.next()) {
        // Every matching task is returned in database order; an empty Vector means either no match
        // or a swallowed error.
        taskNames.add(result.getString(TASK_NAME_COLUMN));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != result) {
          result.close();
        }
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return taskNames;
  }
  /**
   * Counts how many distinct named activities recorded this result, excluding UNKNOWN_VALUE and
   * the activity given as excludeActvityName.
   */
  public int objectOwnedByActivityCount(Connection con, String type, 
            String resultName, String excludeActvityName) throws Exception {
    // When no exclusion is given, both NOT IN placeholders receive UNKNOWN_VALUE, so the list
    // still holds two bound values.
    String query = "SELECT COUNT(DISTINCT " + ACTIVITY_NAME_COLUMN + ") FROM "
                      + RESULTS_TABLE + " WHERE " + TYPE_COLUMN + " LIKE ? AND "
                      + RESULT_COLUMN + " = ? AND " + ACTIVITY_NAME_COLUMN + 
                          " NOT IN (?, ?)";
    PreparedStatement pstmt = null;
    ResultSet result = null;
    int count = 0;

    try {

      // Query the DM4J$RESULTS table for results produced by activities
      pstmt = con.prepareStatement(query);
      pstmt.setString(1, type == ALL_TYPE ? "%" : type);
      // Unlike the task lookups, a quoted name is bound with its quotes kept, and an unquoted one
      // is upper-cased. Errors are printed and give 0.
      pstmt.setString(2, DM4JStringUtils
          .isDoubleQuotedString(resultName) ? resultName
                                            : resultName.toUpperCase());
      pstmt.setString(3, UNKNOWN_VALUE);
      if (excludeActvityName != null)
        pstmt.setString(4, excludeActvityName);
      else
        pstmt.setString(4, UNKNOWN_VALUE);
      result = pstmt.executeQuery();
      if (result.next()) {
        count = result.getInt(1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != result) {
          result.close();
        }
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return count;
  }
  
  /**
   * Returns a vector of available activity names
   * 
   * @param con Connection
   * @param type String
   * @param resultName String
   * @throws Exception
   * @return Vector
   */
  public Vector getActivityNamesForMiningObject(Connection con, String type,
                                                String resultName)
      throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    Vector activityNames = new Vector();

    try {

      // Query the DM4J$RESULTS table for activity name of the result
      pstmt = con.prepareStatement("SELECT DISTINCT " + ACTIVITY_NAME_COLUMN +
                                     " FROM " + RESULTS_TABLE + " WHERE " + 
                                     TYPE_COLUMN + " LIKE ? AND "
                                 + RESULT_COLUMN + " = ? AND " + 
                                     ACTIVITY_NAME_COLUMN + " != ?");
      // ALL_TYPE, compared by reference, becomes %. Rows with UNKNOWN_VALUE as activity are
      // excluded.
      pstmt.setString(1, type == ALL_TYPE ? "%" : type);
      pstmt.setString(2, DM4JStringUtils
          .isDoubleQuotedString(resultName) ? resultName
                                            : resultName.toUpperCase());
      pstmt.setString(3, UNKNOWN_VALUE);
      result = pstmt.executeQuery();
      while (result.next()) {
        activityNames.add(result.getString(ACTIVITY_NAME_COLUMN));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != result) {
          result.close();
        }
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return activityNames;
  }

  /** 
   * Find the associated build activity for the specified model
   */
  public String getBuildActivityNameForModel(Connection con, String mName)
    throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String name = null;

    try {

      // Query the DM4J$RESULTS table for activity name of the result
      pstmt = con.prepareStatement("SELECT DISTINCT " + ACTIVITY_NAME_COLUMN 
                                + " FROM " + RESULTS_TABLE + " WHERE " + 
                                  TYPE_COLUMN + " LIKE ? AND "
                                + MODEL_COLUMN + " = ? AND " + 
                                  ACTIVITY_NAME_COLUMN + " != ?");
      // Looks only at BUILD rows for the model, bound with the same quote rule and skipping
      // UNKNOWN_VALUE activities.
      pstmt.setString(1, BUILD_TYPE);
      pstmt.setString(2, DM4JStringUtils
          .isDoubleQuotedString(mName) ? mName
                                            : mName.toUpperCase());
      pstmt.setString(3, UNKNOWN_VALUE);
      result = pstmt.executeQuery();
      // Each row overwrites name, so the activity of the last row read is returned; with no
      // qualifying row the result stays null.
      while (result.next()) {
        name = result.getString(ACTIVITY_NAME_COLUMN);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != result) {
          result.close();
        }
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return name;
  }
  
  /**
   * Returns test activities for the model that are not also its build activity, newest first, as a
   * Vector of names.
   */
  public Vector getTestActivityNameForModel(Connection con, String modelName) throws Exception {
	  PreparedStatement pstmt = null;
	  ResultSet result = null;
	  
	  Vector vec = new Vector();
	  
	  try {
		  // Both placeholders receive the same normalised model name, one for the TEST rows and
		  // one for the BUILD subquery.
		  pstmt = con.prepareStatement("SELECT DISTINCT " + ACTIVITY_NAME_COLUMN + ", " + CREATION_DATE_COLUMN +
				  " FROM " + RESULTS_TABLE + " WHERE " + TYPE_COLUMN + " = 'TEST' AND " + MODEL_COLUMN +
				  " = ? AND " + ACTIVITY_NAME_COLUMN + " != 'DM4J$UNKNOWN' AND " + 
				  ACTIVITY_NAME_COLUMN + " NOT IN " + 
				  "  (SELECT DISTINCT " + ACTIVITY_NAME_COLUMN + 
				  "   FROM " + RESULTS_TABLE + " WHERE " + TYPE_COLUMN + " = 'BUILD' AND " +
				  MODEL_COLUMN + " = ? AND " + ACTIVITY_NAME_COLUMN + " != 'DM4J$UNKNOWN') ORDER BY " +
				  CREATION_DATE_COLUMN + " DESC");
		  // Here a quoted name loses its quotes and any other name is upper-cased, the same form
		  // fixObjectNameWhenSave produces.
		  pstmt.setString(1, DM4JStringUtils.isDoubleQuotedString(modelName) ?
				  DM4JStringUtils.trimDoubleQuotes(modelName) : modelName.toUpperCase());
		  pstmt.setString(2, DM4JStringUtils.isDoubleQuotedString(modelName) ?
				  DM4JStringUtils.trimDoubleQuotes(modelName) : modelName.toUpperCase());
		  result = pstmt.executeQuery();
		  while (result.next()) {
			  vec.add(result.getString(ACTIVITY_NAME_COLUMN));
		  }
	  } 
	  catch (Exception e) {
		  e.printStackTrace();
	  }
	  finally {
		  try {
			  if (null != result) {
				  result.close();
			  }
			  if (null != pstmt) {
				  pstmt.close();
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	  }
	  return vec;
  }
  
  /**
   * Returns the state of the task with the given name
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   * @return String
   */
  public String getTaskState(Connection con, String taskName) 
        throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String taskState = null;
    try {
      // Query the DM4J$RESULTS_STATE view for TASK_STATES
      pstmt = con.prepareStatement("SELECT " + STATE_COLUMN 
                                   + " FROM " + RESULTS_STATE_VIEW
                                   + " WHERE " + TASK_NAME_COLUMN
                                   + " = ?");
      // STATE comes from the results state view, so a task whose scheduler job is gone, or that
      // was never recorded, yields null.
      pstmt.setString(1, DM4JStringUtils.isDoubleQuotedString(taskName) 
                                   ? DM4JStringUtils.trimDoubleQuotes(taskName)
                                   : taskName);
      result = pstmt.executeQuery();
      if (result.next()) {
        taskState = result.getString(STATE_COLUMN);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
        try {
            if (null != result) {
              result.close();
            }
            if (null != pstmt) {
              pstmt.close();
            }
          } catch (Exception e) {
            // ignore
          }
    }

    return taskState;
  }

  /**
   * Returns true if the task with the given name has not finished yet
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   * @return boolean
   */
  public boolean isTaskRunning(Connection con, String taskName) 
        throws Exception {
    // A task is treated as running unless its state is one of the four final states. A null
    // state, from a job that no longer exists, counts as not running.
    boolean isRunning = true;
    String taskState = getTaskState(con, taskName);
    if (taskState == null || taskState.equalsIgnoreCase("SUCCEEDED") || 
      taskState.equalsIgnoreCase("FAILED") ||
      taskState.equalsIgnoreCase("STOPPED") ||
      taskState.equalsIgnoreCase("DISABLED")) {
      isRunning = false;
    }
    return isRunning;
  }

  /**
   * Returns true if the task succeeded
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   * @return boolean
   */
  public boolean isTaskSuccessful(Connection con, String taskName) 
        throws Exception {
    boolean isSuccessful = false;
    // Calling equalsIgnoreCase on the literal makes a null state simply false.
    if ("SUCCEEDED".equalsIgnoreCase(getTaskState(con, taskName))) {
      isSuccessful = true;
    }
    return isSuccessful;
  }

  /**
   * Returns true if the task failed
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   * @return boolean
   */
  public boolean isTaskFailed(Connection con, String taskName) 
        throws Exception {
    boolean isFailed = false;
    if ("FAILED".equalsIgnoreCase(getTaskState(con, taskName))) {
      isFailed = true;
    }
    return isFailed;
  }
  
  /**
   * Returns true if the task is disabled
   * 
   * @param con Connection
   * @param taskName String
   * @throws Exception
   * @return boolean
   */
  public boolean isTaskDisabled(Connection con, String taskName) 
        throws Exception {
    boolean isDisabled = false;
    if ("DISABLED".equalsIgnoreCase(getTaskState(con, taskName))) {
      isDisabled = true;
    }
    return isDisabled;
  }
  
  
  /**
   * Returns a list of all models in the user's schema
   * 
   * @param con Connection
   * @return Vector, or null when there are none
   */
  public Vector getAllModels(Connection con) {

    Vector allModels = null;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String name = null;
    String sql = null;
    try {     
      // Unions model names in DM_USER_MODELS with the upper-cased MODEL_NAME arguments of build
      // jobs whose state is not ERROR, so models still being built are listed too. UNION removes
      // duplicates between the two.
      sql = "SELECT name FROM " + MODEL_VIEW
            + " UNION ( SELECT UPPER(value) FROM ( SELECT "
            + "j.job_name, j.program_name, j.end_date,a.argument_name, "
            + "a.value FROM USER_SCHEDULER_JOB_ARGS a, USER_SCHEDULER_JOBS j "
            + "WHERE j.job_name=a.job_name and j.state<>'ERROR' "
            + "and j.program_name='BUILD_PROGRAM' )" +" WHERE argument_name='MODEL_NAME' )";

      pstmt = con.prepareStatement(sql);
      result = pstmt.executeQuery();
      allModels = new Vector();
      while (result.next()) {
        name = result.getString(1);
        allModels.add(name);
      }
    } catch (Exception e) {
      e.printStackTrace();
      allModels = null;
    } finally {
      try {
        if (null != result) {
          result.close();
        }
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) {
      }
    }
    // An empty list is returned as null, the same as a failed query, so callers test only for
    // null.
    return (allModels == null ? null : (allModels.size() == 0 ? null
                                                              : allModels));
  }

   /**
   * Returns a hash of all models in the user's schema
   * 
   * @param con Connection
   * @return HashMap, or null when there are none
   */
  public HashMap getAllModelsHash(Connection con) {

    HashMap allModels = null;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String sql = null;
    try {
      sql = "SELECT name FROM " + MODEL_VIEW
            + " UNION ( SELECT UPPER(value) FROM ( SELECT "
            + "j.job_name, j.program_name, j.end_date,a.argument_name, "
            + "a.value FROM USER_SCHEDULER_JOB_ARGS a, USER_SCHEDULER_JOBS j "
            + "WHERE j.job_name=a.job_name and j.state<>'ERROR' "
            + "and j.program_name='BUILD_PROGRAM' )" +" WHERE argument_name='MODEL_NAME' )";

      String value;
      pstmt = con.prepareStatement(sql);
      result = pstmt.executeQuery();
      allModels = new HashMap();
      while (result.next()) {
        value = result.getString(1);
        // Each name maps to itself, so the map acts as a set for containsKey lookups.
        allModels.put(value, value);
      }
    } catch (Exception e) {
      e.printStackTrace();
      allModels = null;
    } finally {
      try {
        if (null != result) {
          result.close();
        }
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) {
      }
    }
    return (allModels == null ? null : (allModels.size() == 0 ? null
                                                              : allModels));
  }


  /**
   * Gets the model type given one of the model's names.
   * 
   * @param con Connection
   * @param modelName String
   * @throws Exception
   * @return String
   */
  public String getModelType(Connection con, String modelName)
      throws Exception {
    String modelType = null;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    // Unlike most lookups here, this method lets query errors propagate. It throws for a null
    // name, a missing model or a null function name.
    if (null == modelName) {
      throw new Exception("Cannot determine model type, "
          + "model name cannot be null.");
    }
    try {
      pstmt = con.prepareStatement("SELECT " + FUNCTION_NAME_COLUMN + 
                                   ", " + TARGET_ATTRIBUTE_COLUMN +
                                   " FROM " + MODEL_VIEW
          + " WHERE " + NAME_COLUMN + " = ?");
      // A quoted name is bound with its quotes kept; an unquoted name is upper-cased.
      pstmt.setString(1, DM4JStringUtils.isDoubleQuotedString(modelName) ? modelName
                                   : modelName.toUpperCase());
      result = pstmt.executeQuery();
      if (result.next()) {
        modelType = result.getString(FUNCTION_NAME_COLUMN);
        if (null == modelType) {
          throw new Exception("Failed to determine model type.");
        }
        // Anomaly detection function name is Classification 
        // when target attribute is null
        String target = result.getString(TARGET_ATTRIBUTE_COLUMN);
        // Example: a model with FUNCTION_NAME CLASSIFICATION and null TARGET_ATTRIBUTE is reported
        // as ANOMALY_DETECTION; any other function name is returned as stored.
        if (modelType.compareToIgnoreCase(CLASSIFICATION) == 0 && 
            target == null )
          modelType = ANOMALY_DETECTION;
      } else {
        throw new Exception("Failed to determine model type because "
            + "model does not exist.");
      }
    } finally {
      if (result != null) {
        try {
          result.close();
        } catch (Exception e) {
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }

    if (null == modelType) {
      throw new Exception("Cannot determine model type");
    }
    return modelType;
  }

  /**
   * Gets the model algorithm type given one of the model's names.
   * 
   * @param con Connection
   * @param modelName String
   * @throws Exception
   * @return String
   */
  public String getModelAlgoType(Connection con, String modelName)
      throws Exception {
    String modelType = null;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String target=null, funcName=null;
    if (null == modelName) {
      throw new Exception("Cannot determine model type, "
          + "model name cannot be null.");
    }
    try {
      pstmt = con.prepareStatement("SELECT " + ALGORITHM_NAME_COLUMN + 
                                   ", " + FUNCTION_NAME_COLUMN + 
                                   ", " + TARGET_ATTRIBUTE_COLUMN + 
                                   " FROM " + MODEL_VIEW
          + " WHERE " + NAME_COLUMN + " = ?");
      pstmt.setString(1, DM4JStringUtils.isDoubleQuotedString(modelName) ? modelName
                                   : modelName.toUpperCase());
      result = pstmt.executeQuery();
      if (result.next()) {
        modelType = result.getString(ALGORITHM_NAME_COLUMN);
        if (null == modelType) {
          throw new Exception("Failed to determine model type.");
        }
        funcName =  result.getString(FUNCTION_NAME_COLUMN);
        target = result.getString(TARGET_ATTRIBUTE_COLUMN);
        // The same null-target rule reports the algorithm as ONE_CLASS_SVM_MODEL, whatever
        // ALGORITHM_NAME holds.
        if (funcName.compareToIgnoreCase(CLASSIFICATION) == 0 && 
            target == null )
          modelType = ONE_CLASS_SVM_MODEL;
        
      } else {
        throw new Exception("Failed to determine model algorithm type because "
            + "model does not exist.");
      }
    } finally {
      if (result != null) {
        try {
          result.close();
        } catch (Exception e) {
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
    if (null == modelType) {
      throw new Exception("Cannot determine model algorithm type");
    }
    return modelType;
  }

  /**
   * Returns a model names for a given result.
   * 
   * @param con Connection
   * @param type String
   * @param resultName String
   * @throws Exception
   * @return String
   */
  public String getModelNameForResult(Connection con,
                                                   String type,
                                                   String resultName)
      throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String modelName = null;

    try {
      pstmt = con.prepareStatement("SELECT " + MODEL_COLUMN
          + " FROM " + RESULTS_TABLE + " WHERE " + TYPE_COLUMN
          + " = ? AND " + RESULT_COLUMN + " = ?");
      pstmt.setString(1, type);
      // Quoted names are unquoted and others upper-cased, matching what the insert methods store
      // through fixObjectNameWhenSave. Only the first row is used, and errors yield null.
      pstmt.setString(2, DM4JStringUtils
          .isDoubleQuotedString(resultName) ? DM4JStringUtils
          .trimDoubleQuotes(resultName) : resultName.toUpperCase());
      result = pstmt.executeQuery();
      if (result.next()) {
        modelName = result.getString(MODEL_COLUMN);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != result) {
          result.close();
        }
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) {
      }
    }

    return modelName;
  }

  /**
   * Returns a model name for a given task name.
   * 
   * @param con Connection
   * @param type String
   * @param taskName String
   * @throws Exception
   * @return String
   */
  public String getModelNameForTask(Connection con, String type,
                                                 String taskName)
      throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String modelName = null;

    try {
      pstmt = con.prepareStatement("SELECT " + MODEL_COLUMN
          + " FROM " + RESULTS_TABLE + " WHERE " + TYPE_COLUMN
          + " = ? AND " + TASK_NAME_COLUMN + " = ?");
      pstmt.setString(1, type);
      // Same normalisation as getModelNameForResult, applied to the task name; errors and no match
      // both yield null.
      pstmt.setString(2, DM4JStringUtils
          .isDoubleQuotedString(taskName) ? DM4JStringUtils
          .trimDoubleQuotes(taskName) : taskName.toUpperCase());
      result = pstmt.executeQuery();
      if (result.next()) {
        modelName = result.getString(MODEL_COLUMN);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != result) {
          result.close();
        }
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) {
      }
    }

    return modelName;
  }
  
  /**
   * Returns true if the specified model exists in the user's schema
   * 
   * @param con Connection
   * @param modelName String
   * @throws Exception
   * @return boolean
   */
  public boolean doesModelExist(Connection con, String modelName)
      throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String name = null;
    try {
      pstmt = con.prepareStatement("SELECT " + NAME_COLUMN + " FROM "
          + MODEL_VIEW + " WHERE " + NAME_COLUMN + " = ?");
      // DM_USER_MODELS lists only models visible to the connected user. Query errors are printed
      // and reported as the model not existing.
      pstmt.setString(1, DM4JStringUtils.isDoubleQuotedString(modelName) ? modelName
                                   : modelName.toUpperCase());
      result = pstmt.executeQuery();
      if (result.next()) {
        name = result.getString(NAME_COLUMN);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != result) {
          result.close();
        }
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) {
      }

    }
    return (name != null);
  }

  /**
   * Inserts a new transforms record associated with taskName and modelName.
   * @param con Connection
   * @param taskName the name of the task that produced the transformation
   * @param modelName the name of the model associated with the task
   * @param type the transformation type
   * @param xformTableName the name of the table holding the transformation
   * @throws Exception
   */
  synchronized public void insertXformTableRec(Connection con, String taskName, 
         String modelName, String type, String xformTableName) 
             throws Exception {
    // A null table name makes the call a no-op without touching the connection.
    if (xformTableName == null) {
      return;
    }
    PreparedStatement pstmt = null;
    int count = 1;
    try {
      pstmt = con.prepareStatement("INSERT INTO " + TRANSFORMS_TABLE 
                                   +"(TASK_NAME,MODEL_NAME,TYPE,"  
                                   + XFORM_TABLE +") VALUES (?, ?, ?, ?)");
      // a missing task name is stored as NULL
      if (taskName != null) {
        pstmt.setString(count++, fixObjectNameWhenSave(taskName));
      }
      else {
          pstmt.setNull(count++, Types.VARCHAR );
      }
      // Bind positions run 1 task, 2 model, 3 type, 4 table. The model name is only upper-cased,
      // matching the MODEL_NAME lookups in getTransparencyTables. TASK_NAME is declared NOT NULL,
      // so a null task name makes the insert fail and the exception is rethrown.
      pstmt.setString(count++, modelName.toUpperCase());
      pstmt.setString(count++, type);
      pstmt.setString(count, fixObjectNameWhenSave(xformTableName));
      pstmt.executeUpdate();
      con.commit();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != pstmt) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Reports whether any of the given transformation tables is referenced in DM4J$TRANSFORMS by a
   * model other than modelName.
   */
  synchronized public boolean isTransparencyTableInUse(Connection con, String modelName, 
		                                                    Vector xformTablesNames) throws Exception {
      boolean used = false;
      PreparedStatement pstmt = null;
      
      // With a null or empty name list, the method returns false without querying.
      if( xformTablesNames != null && !xformTablesNames.isEmpty() ) {
    	  StringBuffer buf = new StringBuffer("SELECT count (*) from " 
    			                                  + TRANSFORMS_TABLE + " WHERE " + XFORM_TABLE 
    			                                  + " IN (");
    	  // Adds one ? per table name, so two names give IN (?,?) followed by MODEL_NAME != ? as
    	  // the third placeholder.
    	  for(int i = 0; i < xformTablesNames.size(); i++) {
    		  buf.append("?");
    		  if(i < xformTablesNames.size() - 1) {
    			  buf.append(",");
    		  }
    	  }
    	  buf.append(") and " + MODEL_COLUMN + " != ?");
    	  
    	  int rowCnt = 0;
    	  
    	  ResultSet result = null;
    	  try{
    		  pstmt = con.prepareStatement(buf.toString());
    		  for(int i = 0; i < xformTablesNames.size(); i++) {
    			  // Table names are bound as given through String.valueOf, without quote or case
    			  // handling, while the model name gets the usual quote rule.
    			  pstmt.setString(i + 1, String.valueOf(xformTablesNames.elementAt(i)));
    		  }
    		  pstmt.setString(xformTablesNames.size() + 1, (DM4JStringUtils.isDoubleQuotedString(modelName) ? modelName : modelName.toUpperCase()));
    		  result = pstmt.executeQuery();
    		  if (result.next()) {		      
    			  rowCnt = result.getInt(1);
    		  }
    	  }
    	  catch( SQLException sqle ) {
    		  System.out.println(sqle);
    		  throw sqle;
    	  }
          finally {
        	  if(result != null ) {
        		  result.close();
        	  }
        	  if ( pstmt != null) {
        		  pstmt.close();
        	  }
          }

    	  // Any row of another model referencing one of these tables counts as shared use and
    	  // makes the result true.
    	  if( rowCnt > 0 ) {
    		  used = true;
    	  }
      }
      return used;
  }
  
  /**
   * Get all transparency table details for the specified taskName 
   * and modelName parameters.
   * 
   * @param con Connection
   * @param taskName the name of the task that produced the transformation
   * @param modelName the name of the model associated with the task
   * @throws Exception
   */
  synchronized public Hashtable getTransparencyTables(Connection con, String taskName, 
                                              String modelName) 
                                                    throws Exception {    

    // A null model name is rejected with a bare Exception. A null task name is replaced by the
    // newest BUILD task that produced this model.
    if ( modelName == null ) {
      throw new Exception();     
    }
    
    if (taskName == null) {
      taskName = getTaskNameForMiningObject(con, "BUILD", modelName);
    }
    
    Hashtable allXformTables = null;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    int count = 1;
    try {
      pstmt = con.prepareStatement("SELECT " + XFORM_TABLE + ", "
                                   + TYPE_COLUMN + " FROM "
                                   + TRANSFORMS_TABLE + " WHERE " +
                                   TASK_NAME_COLUMN + "= ?" 
                                   + " AND " + MODEL_COLUMN  + "= ?");
      pstmt.setString(count++, taskName);
      pstmt.setString(count, (DM4JStringUtils.isDoubleQuotedString(modelName) ? 
                              modelName : modelName.toUpperCase()));
      result = pstmt.executeQuery();
      // The Hashtable is created only when a row arrives, so no matching rows return null rather
      // than an empty table. Each row maps TYPE to XFORM_TABLE, and a later row with the same type
      // replaces the earlier one.
      while (result.next()) {
        if (allXformTables == null)
          allXformTables = new Hashtable();
        String xform = result.getString(XFORM_TABLE);
        String type = result.getString(TYPE_COLUMN);
        if (xform != null && type != null)
          allXformTables.put(type, xform);
        else {
          // A null column aborts the lookup with an exception, which is printed and rethrown.
          throw new Exception();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (null != result) {
        try {
          result.close();
        } 
        catch (Exception e) {
        }
      }
      if (null != pstmt) {
        try {
          pstmt.close();
        } 
        catch (Exception e) {
        }
      }
    }
    
    return allXformTables;
  }
  
  /**
   * Returns the shift and scale of one column of an XNORM table, keyed by SHIFT and SCALE, or null
   * when the column has no row; null arguments are rejected.
   */
  synchronized public Hashtable getRegressionNormTableDetails(Connection con, 
                                                               String xformTable, 
                                                               String target) 
                                                    throws Exception {    

    if ( xformTable == null ) {
      throw new Exception();     
    }
    
    if ( target == null ) {
      throw new Exception();
    }
    
    // The table name is concatenated into the SQL after the usual quote rule, and the row is
    // chosen by binding the target column name to COL.
    String queryStr = "SELECT " 
                         + "COL" + ", " 
                         + XNORM_SHIFT + ", " 
                         + XNORM_SCALE + " FROM " 
                         + (DM4JStringUtils.isDoubleQuotedString(xformTable) ? 
                            xformTable : xformTable.toUpperCase())
                         + " WHERE " + " " + "COL" + " = ?";
    
    Hashtable allXformTables = null;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    int count = 1;
    try {
      pstmt = con.prepareStatement(queryStr);
      pstmt.setString(count++, (DM4JStringUtils.isDoubleQuotedString(target) ?
                 target : target));
      result = pstmt.executeQuery();
      // With several rows, the last one's values are kept. getDouble returns 0 for SQL NULL, so a
      // missing shift or scale reads as 0.0.
      while (result.next()) {
        if (allXformTables == null)
          allXformTables = new Hashtable();
        double shift = result.getDouble(XNORM_SHIFT);
        double scale = result.getDouble(XNORM_SCALE);
        
        allXformTables.put(XNORM_SHIFT, new Double(shift));
        allXformTables.put(XNORM_SCALE, new Double(scale));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (null != result) {
        try {
          result.close();
        } 
        catch (Exception e) {
        }
      }
      if (null != pstmt) {
        try {
          pstmt.close();
        } 
        catch (Exception e) {
        }
      }
    }
    
    return allXformTables;
  }
  
  synchronized public Double getPredictiveConfidence(Connection con, 
                                                     String testResultName)
        throws Exception {
    if ( testResultName == null ) {
      throw new Exception();
    }

    // The WITH clause finds the task and model that produced the named result. The main query then
    // picks the XPCV row of DM4J$TRANSFORMS for that pair.
    String queryStr = "with a as (select TASK_NAME, MODEL_NAME from " 
                         + RESULTS_TABLE 
                         + " where " + RESULT_COLUMN + " = ?)"
                         + " select " + XFORM_TABLE 
                         + " from " + TRANSFORMS_TABLE + " t, a"
                         + " where t." + TYPE_COLUMN + " = ? and" 
                         + " t." + TASK_NAME_COLUMN + " = a." + TASK_NAME_COLUMN + 
                         " and t." + MODEL_COLUMN + " = a." + MODEL_COLUMN;
    
    Double confidence = null;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    int count = 1;
    try {
      pstmt = con.prepareStatement(queryStr);
      pstmt.setString(count++, testResultName);
      pstmt.setString(count++, XPCV);
      result = pstmt.executeQuery();
      if (result.next()) {
        // The first XFORM_TABLE value is converted with Double.valueOf. A non-numeric value throws
        // NumberFormatException, which is printed and rethrown; no row returns null.
        confidence = Double.valueOf(result.getString(1));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (null != result) {
        try {
          result.close();
        } 
        catch (Exception e) {
        }
      }
      if (null != pstmt) {
        try {
          pstmt.close();
        } 
        catch (Exception e) {
        }
      }
    }
    
    return confidence;
  }

  
  /**
   * Returns true if the given table is empty
   * @param con Connection
   * @param tableName - name of table 
   * @return
   */
  public static boolean isTableEmpty(Connection con, String tableName) 
  {
    // The table name goes into the SQL as given, without quote or case handling.
    String SQL = "SELECT COUNT (*) FROM " + tableName;
    Statement stmt = null;
    ResultSet result = null;
    int count = 0;
    try
    {
      stmt = con.createStatement();
      result = stmt.executeQuery(SQL);
      if(result.next())
      {
        count = result.getInt(1);
      }
    }
    catch (Exception e)
    {
      // A failed query, for example on a missing table, counts as zero rows, so the method reports
      // the table as empty.
      count = 0;
    }
    finally
    {
      try {
        result.close();
        stmt.close();
      } 
      catch (Exception ex) {
      }
    }
    return (count > 0 ? false : true);
  }

  public static String mapAlgTypeToLeafNodeType(String algType, String functionName) 
  {
    String leafNodeType = null;
    // Compares with equals, so any equal string works. SVM is split by function name:
    // CLASSIFICATION gives the classification node and anything else the regression node. An
    // algorithm with no branch here, such as GENERALIZED_LINEAR_MODEL, yields null.
    if(algType.equals(DMEMetadata.ADAPTIVE_BAYES_NETWORK_MODEL))
      leafNodeType = "ABN_MODEL";
    else if(algType.equals(DMEMetadata.NAIVE_BAYES_MODEL))
      leafNodeType = "NB_MODEL";
    else if(algType.equals(DMEMetadata.SUPPORT_VECTOR_MACHINES_MODEL))
    {
     // there can either be a classification or regression type of SVM model
      if(functionName.equals(
          DMEMetadata.CLASSIFICATION))
        leafNodeType = "SVM_CLASSIFICATION_MODEL";
      else
        leafNodeType = "SVM_REGRESSION_MODEL";
    }
    else if(algType.equals(DMEMetadata.ONE_CLASS_SVM_MODEL))
      leafNodeType = "SVM_ONE_CLASS_MODEL";
    else if(algType.equals(DMEMetadata.DECISION_TREE_MODEL))
      leafNodeType = "DT_MODEL";
    else if(algType.equals(DMEMetadata.KMEANS_MODEL))
      leafNodeType = "CLUSTERING_KMEANS_MODEL";
    else if(algType.equals(DMEMetadata.O_CLUSTER_MODEL))
      leafNodeType = "CLUSTERING_OCLUSTER_MODEL";
    else if(algType.equals(DMEMetadata.APRIORI_ASSOCIATION_RULES_MODEL))
      leafNodeType = "ASSOCIATION_RULES_MODEL";
    else if(algType.equals(DMEMetadata.MINIMUM_DESCRIPTION_LENGTH_MODEL))
      leafNodeType = "ATTRIBUTE_IMPORTANCE_MODEL";
    else if(algType.equals(DMEMetadata.NONNEGATIVE_MATRIX_FACTOR_MODEL))
      leafNodeType = "NMF_MODEL";
    return leafNodeType;
  }
  
  /**
   * Collects all the activities
   * @param con - sql connection
   * @param types - activity type array 
   * @return
   * @throws Exception
   */
  public static Vector getActivityList(Connection con, String types[]) throws Exception
  {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    Vector activityList = new Vector(300);
    try
    {
      String typeList = new String();
      // Builds the quoted list together with its closing parenthesis. For example {A, B} becomes
      // 'A', 'B'), so the clause reads WHERE TYPE IN( 'A', 'B') ORDER BY "NAME".
      if(null != types)
      {
        for(int j=0; j<types.length; j++)
        {
          if(j == types.length-1)
          {
            typeList += "'"+types[j]+"'"+")";
          }
          else
          {
            typeList += "'"+types[j]+"'"+", ";
          }
        }
      }
      String  SQL = "SELECT \"NAME\" ,\"TYPE\" ,\"COMMENTS\" ,\"CREATION_DATE\""
                              + "  FROM \"DM4J$ACTIVITIES\""
                              + "  WHERE TYPE IN( "
                              + typeList
                              + " ORDER BY \"" + "NAME" + "\"";

      String actName = null;
      String actType = null;
      String comments = null;
      pstmt = con.prepareStatement(SQL);

      result = pstmt.executeQuery();
      while(result.next())
      {
        // Each row has six slots: 0 tree node, 1 activity group, 2 function name, 3 algorithm
        // name, 4 creation date, 5 comments. Slots 1 to 3 and the node type come from ActivityType
        // for the stored type string.
        Object[] row = new Object[6];
        actType = result.getString("TYPE");
        comments = result.getString("COMMENTS");
        row[5] = comments;
        Date date = result.getDate("CREATION_DATE");
        row[4] = date;
        actName = result.getString("NAME");
        //Find out which activity is stored in table
        ActivityType at = ActivityType.getInstance(actType);
        String leafNodeType = ActivityType.getNodeType(at);
        LeafNodeData next = new LeafNodeData(actName, leafNodeType);
        JLabelNode node = new JLabelNode(next);
        row[0] = node;
        row[1] = ActivityType.getActivityGroupType(at);
        row[2] = ActivityType.getFunctionName(at);
        row[3] = ActivityType.getAlgorithmName(at);
        activityList.add(row);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if(result != null)
        {
          result.close();
        }
        if(pstmt != null)
        {
          pstmt.close();
        }
      }
      catch(Exception e) { e.printStackTrace(); }
    }
    return activityList;
  }


  /**
   * This function collects the models of the given mining function.
   * @param con - sql connection
   * @param function - function type (classification etc)
   * @return
   * @throws Exception
   */
  public static Vector getModelList(Connection con, String function) 
      throws Exception
  {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    Vector modelList = new Vector(300);

    try
    {
      // Anomaly detection models have the classification function name
      // but no target attribute
      String requestedFunction = function;
      String clause = "";
      // Compared by reference, so only the ANOMALY_DETECTION constant triggers this. The query
      // then selects CLASSIFICATION models with a null target, while requestedFunction keeps the
      // original name for the rows.
      if(function == ANOMALY_DETECTION)
      {
          clause = "AND A."+TARGET_ATTRIBUTE_COLUMN+" IS NULL ";
          function = CLASSIFICATION;
      }
      // DM_USER_MODELS is outer-joined with the model results view on model name and type BUILD
      // using Oracle (+) syntax. Models without a recorded build therefore still appear, with null
      // activity and task columns. The function name is concatenated into the SQL text.
      String  SQL = "SELECT  A." + NAME_COLUMN
        + " ," + "'Mining Model' as " + TYPE_COLUMN
        + " ," + "B." + ACTIVITY_COLUMN 
        + " ," + "A." + FUNCTION_NAME_COLUMN 
        + " ," + "A." + ALGORITHM_NAME_COLUMN 
              + " ," + "A." + CREATION_DATE_COLUMN 
              + " ," + "A." + MODEL_SIZE_COLUMN
              + " ," + "A." + BUILD_DURATION_COLUMN
        + " ," + "B." + TASK_NAME_COLUMN 
        + "  FROM " + MODEL_VIEW + " A, " + MODEL_RESULTS_VIEW + " B"
        + "  WHERE A." + FUNCTION_NAME_COLUMN + " = '" + function +"' "
        + "AND A." + NAME_COLUMN + " = " 
              + "B." + MODEL_COLUMN + "(+) "
              + "AND " + "  'BUILD' =  " + "B."+ TYPE_COLUMN + "(+) "
        + clause
              + " ORDER BY A." + NAME_COLUMN;

      String modelName = null;
      String function_name = null;
      String activity_name = null;
      String algorithm_type = null;
      pstmt = con.prepareStatement(SQL);
      result = pstmt.executeQuery();
      while(result.next())
      {
        // Nine slots: 0 tree node, 1 the literal 'Mining Model', 2 activity or null, 3 requested
        // function, 4 algorithm, 5 creation date, 6 model size, 7 build duration, 8 task name.
        // getDouble turns SQL NULL sizes and durations into 0.0.
        Object[] row = new Object[9];
        modelName = result.getString(NAME_COLUMN);
        function_name = result.getString(TYPE_COLUMN);
        activity_name = result.getString(ACTIVITY_COLUMN);
        // UNKNOWN_VALUE, used for jobs recorded by synchronize, is shown as no activity.
        if(activity_name != null)
          if(activity_name.equals(UNKNOWN_VALUE))
            activity_name = null;
        // report the requested function, e.g. anomaly detection
        function = requestedFunction;
        row[1] = function_name;
        row[2] = activity_name;
        row[3] = function;
        algorithm_type = result.getString(ALGORITHM_NAME_COLUMN);
        row[4] = algorithm_type;
        row[5] = result.getDate(CREATION_DATE_COLUMN);
        row[6] = new Double(result.getDouble(MODEL_SIZE_COLUMN));
        row[7] = new Double(result.getDouble(BUILD_DURATION_COLUMN));
        row[8] = result.getString(TASK_NAME_COLUMN);

        // what is the leafnode type associated with this algorithm type
        String leafNodeType = getModelNodeType(function, algorithm_type);
        LeafNodeData next = new LeafNodeData(modelName, leafNodeType);
        JLabelNode node1 = new JLabelNode(next);
        row[0] = node1;
        modelList.add(row);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if(result != null)
        {
          result.close();
        }
        if(pstmt != null)
        {
          pstmt.close();
        }
      }
      catch(Exception e) { e.printStackTrace(); }
    }
    return modelList;
  }

  /**
   * This function collects the successful results of the given type
   * 
   * @param con -sql connection
   * @param type - result type
   * @param modelName - model name filter, null for all models
   * @return
   * @throws Exception
   */
  public static Vector getResultList(Connection con, String type,
                                     String modelName) throws Exception
  {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    Vector resultList = new Vector(300);
    // A null model name matches all models through %, and ALL_TYPE, compared by reference, matches
    // all types.
    String modName = (modelName == null ? "%" : modelName.toUpperCase());
    try
    {
      String tp = (type == ALL_TYPE ? "%" : type);
      // Reads the state view, so only results whose job still exists and succeeded are listed,
      // sorted by result name.
      String  SQL = "SELECT  " + RESULT_COLUMN 
                              + " ," + TYPE_COLUMN 
                              + " ," + ACTIVITY_COLUMN 
                              + " ," + MODEL_COLUMN 
                              + " ," + CREATION_DATE_COLUMN
                              + " ," + TASK_NAME_COLUMN 
              + "  FROM " + RESULTS_STATE_VIEW
              + "   WHERE " + TYPE_COLUMN + " LIKE ? "
              + "AND " + MODEL_COLUMN + " LIKE ? AND "
              + STATE_COLUMN + " ='SUCCEEDED' "
              + " ORDER BY " + RESULT_COLUMN;

      String resultName = null;
      String funcType = null;
      String activityName = null;
      pstmt = con.prepareStatement(SQL);
      int count = 1;
      pstmt.setString(count++, tp);
      pstmt.setString(count++, modName);
      result = pstmt.executeQuery();
      while(result.next())
      {
        // Six slots: 0 tree node, 1 result type, 2 activity or null, 3 model name, 4 creation
        // date, 5 task name. Slot 2 stays null both for a null column and for UNKNOWN_VALUE.
        Object[] row = new Object[6];
        resultName = result.getString(RESULT_COLUMN);
        funcType = result.getString(TYPE_COLUMN);
        row[1] = funcType;
        activityName = result.getString(ACTIVITY_COLUMN);
        if(activityName != null)
        {
          if(activityName.equals(UNKNOWN_VALUE))
            row[2] = null;
          else
            row[2] = activityName;
        }
        row[3] = result.getString(MODEL_COLUMN);
        row[4] = result.getDate(CREATION_DATE_COLUMN);
        row[5] = result.getString(TASK_NAME_COLUMN);
        // getting the leaf node type that corresponds to this result type string
        String leafNodeType = getResultNodeType(funcType);
        LeafNodeData next = new LeafNodeData(resultName, leafNodeType);
        JLabelNode node1 = new JLabelNode(next);
        row[0] = node1;
        resultList.add(row);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if(result != null)
        {
          result.close();
        }
        if(pstmt != null)
        {
          pstmt.close();
        }
      }
      catch(Exception e) { e.printStackTrace(); }
    }
    return resultList;
  }

  /** Get the leaf node type associated with the input string representation
   * @param type
   * @return
   */
  public static String getResultNodeType(String type)
  {
    String nodeType = null;
    // A type without a branch yields null, and a null type throws NullPointerException from
    // equals.
    if(type.equals(DMEMetadata.TEST_TYPE))
      nodeType = "TEST_METRIC_RESULT";
    else if (type.equals(DMEMetadata.APPLY_TYPE))
      nodeType = "APPLY_RESULT";
    else if(type.equals(DMEMetadata.RESIDUAL_PLOT_TYPE))
      nodeType = "RESIDUAL_PLOT_RESULT";
    else if(type.equals(DMEMetadata.PREDICT_TYPE))
      nodeType = "PREDICT_RESULT";
    else if(type.equals(DMEMetadata.EXPLAIN_TYPE))
      nodeType = "EXPLAIN_RESULT";
    else if(type.equals(DMEMetadata.BUILD_TYPE))
      nodeType = "BUILD_RESULT";
    else if(type.equals(DMEMetadata.XFORM_TEXT_TYPE))
      nodeType = "TEXT_RESULT";
    return nodeType;
  }

  /**
   * Get the leaf node type associated with the input algorithm type.
   * @param funcType
   * @param algType
   * @return
   */
  public static String getModelNodeType(String funcType, String algType)
  {
    String nodeType = null;
    // the following sets the algorithm type of the node
    if(funcType.equals(CLASSIFICATION))
    {
      // The node type depends on both function and algorithm, and a combination with no branch
      // yields null. ANOMALY_DETECTION, which getModelList passes for one-class models, always
      // maps to the one-class SVM node.
      if(algType.equals(DMEMetadata.DECISION_TREE_MODEL))
        nodeType = "DT_MODEL";
      else if(algType.equals(DMEMetadata.ADAPTIVE_BAYES_NETWORK_MODEL))
        nodeType = "ABN_MODEL";
      else if(algType.equals(DMEMetadata.NAIVE_BAYES_MODEL))
        nodeType = "NB_MODEL";
      else if(algType.equals(DMEMetadata.SUPPORT_VECTOR_MACHINES_MODEL))
        nodeType = "SVM_CLASSIFICATION_MODEL";
      else if(algType.equals(DMEMetadata.GENERALIZED_LINEAR_MODEL))
        nodeType = "GLM_CLASSIFICATION_MODEL";
    }
    else if(funcType.equals(ASSOCIATION_RULES))
      nodeType = "ASSOCIATION_RULES_MODEL";
    else if(funcType.equals(ATTRIBUTE_IMPORTANCE))
      nodeType = "ATTRIBUTE_IMPORTANCE_MODEL";
    else if(funcType.equals(CLUSTERING))
    {
      if(algType.equals(O_CLUSTER_MODEL))
        nodeType = "CLUSTERING_OCLUSTER_MODEL";
      else if (algType.equals(KMEANS_MODEL))
        nodeType = "CLUSTERING_KMEANS_MODEL";
    }
    else if(funcType.equals(ANOMALY_DETECTION))
      nodeType = "SVM_ONE_CLASS_MODEL";
    else if(funcType.equals(REGRESSION))
    {
      if(algType.equals(SUPPORT_VECTOR_MACHINES_MODEL))
        nodeType = "SVM_REGRESSION_MODEL";
      else if (algType.equals(GENERALIZED_LINEAR_MODEL))
        nodeType = "GLM_REGRESSION_MODEL";
    }
    else if(funcType.equals(FEATURE_EXTRACTION))
      nodeType = "NMF_MODEL";
    return nodeType;
  }

  
  /**
   * Returns the Transparency tables for the specified model and taskname
   * 
   * @param modelName the name of the model
   * @param taskName the name of the task that was used to build the model    
   * @param xformTables a hashtable which is passed from the calling function.
   * It receives one entry per transformation type found for the
   * modelName and taskName pair, mapping the type to its table.
   * @throws Exception
   */
  synchronized public void getTransparencyTables(Connection con, String taskName, 
                                                 String modelName,
                                                 Hashtable xformTables) 
                                                           throws Exception {    
    // The caller owns xformTables. Rows are added to it without clearing it first, replacing any
    // entry with the same type. A null model name or a null table is rejected.
    if ( modelName == null || xformTables == null) {
      throw new Exception();     
    }
    
    if (taskName == null) {
      taskName = getTaskNameForMiningObject(con, "BUILD", modelName);
    }
    
    PreparedStatement pstmt = null;
    ResultSet result = null;
    int count = 1;
    try {
      pstmt = con.prepareStatement("SELECT " + XFORM_TABLE + ", "
                                   + TYPE_COLUMN + " FROM "
                                   + TRANSFORMS_TABLE + " WHERE " +
                                   TASK_NAME_COLUMN + "= ?" 
                                   + " AND " + MODEL_COLUMN  + "= ?");
      pstmt.setString(count++, taskName);
      pstmt.setString(count, (DM4JStringUtils.isDoubleQuotedString(modelName) ? 
                              modelName : modelName.toUpperCase()));
      result = pstmt.executeQuery();
      // Unlike the other overload, no matching rows simply leave the caller's table as it was.
      while (result.next()) {
        String xform = result.getString(XFORM_TABLE);
        String type = result.getString(TYPE_COLUMN);
        if (xform != null && type != null)
          xformTables.put(type, xform);
        else {
          throw new Exception();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      if (null != result) {
        try {
          result.close();
        } 
        catch (Exception e) {
        }
      }
      if (null != pstmt) {
        try {
          pstmt.close();
        } 
        catch (Exception e) {
        }
      }
    }
    
  }
  
  /**
   * Builds code generation rows for every activity with recorded results, marking as selected
   * those whose name is a key of initilizedTable; a null table selects none.
   */
  public static Vector getCodeGenActivityList(Connection con, Hashtable initilizedTable) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    Vector activityList = new Vector();
    try {
   	  String SQL = null;
   	  // Same text as ACTIVITIES_LIST, so an activity whose results span two models yields two
   	  // rows.
   	  SQL = "select distinct ACTIVITY_NAME, ACTIVITY_TYPE, ACTIVITY_COMMENTS, ACTIVITY_CREATION_DATE, MODEL_NAME from\n"+
   	       "  (select activities.name          ACTIVITY_NAME,\n"+
   	         "          activities.type          ACTIVITY_TYPE,\n"+
   	         "          activities.comments      ACTIVITY_COMMENTS,\n"+
   	         "          activities.creation_date ACTIVITY_CREATION_DATE,\n"+
   	         "          results.model_name       MODEL_NAME\n"+
   	         "from \"DM4J$ACTIVITIES\" activities, \"DM4J$RESULTS\" results\n"+
   	         "where activities.name=results.activity_name)";
   	 
   	  pstmt = con.prepareStatement(SQL);
   	  result = pstmt.executeQuery();
   	  
   	  while (result.next ()) {
   		  ArrayList row = new ArrayList ();
   		
   		  String actName = result.getString (CG_ACTIVITY_NAME);
   		  // the activity is selected when it is contained in the given table
   		  boolean selected = (null != initilizedTable && null != initilizedTable.get (actName)) ? true : false;
   		 
   		  // A null model name becomes an empty string so the row holds no null model.
   		  String modelName = result.getString (CG_MODEL_NAME);
   		  if (modelName == null)
   			  modelName = "";
   		  String actType = result.getString (CG_ACTIVITY_TYPE);
   	      ActivityType at = ActivityType.getInstance(actType);
   		  String functionName = ActivityType.getCodeGenFunctionName(at);
   		  String algorithmName = ActivityType.getCodeGenAlgorithmName(at);
   	      java.sql.Date creationDate = result.getDate (CG_ACTIVITY_CREATION_DATE);
   	      String comment = result.getString (CG_ACTIVITY_COMMENTS);
   	      // Each add(index, value) appends because the index equals the current size, giving the
   	      // eight-slot layout defined by the CG_ constants.
   	      row.add (CG_ACTIVITY_SELECTED_COLUMN, new Boolean (selected));
   	      row.add (CG_ACTIVITY_NAME_COLUMN, actName);
   	      row.add (CG_ACTIVITY_TYPE_COLUMN, actType);
   	      row.add (CG_ACTIVITY_FUNCTION_NAME_COLUMN, functionName);
   	      row.add (CG_ACTIVITY_ALG_NAME_COLUMN, algorithmName);
   	      row.add (CG_ACTIVITY_MODEL_COLUMN, modelName);
   	      row.add (CG_ACTIVITY_CREATION_DATE_COLUMN, creationDate);
   	      // wasNull refers to the comment column, the last value read, so a null comment becomes
   	      // an empty string.
   	      row.add (CG_ACTIVITY_COMMENT_COLUMN, result.wasNull() ? "" : comment);
   	      // Selected rows are inserted at the front, so they come before unselected ones in
   	      // reverse retrieval order. For example, selected A then B, read in that order, give B,
   	      // A, then the rest.
   	      if (selected)
   	    	  activityList.insertElementAt (row, 0);
   	      else
   	    	  activityList.add (row);
   	  }   	  
   	}
   	catch(Exception e) {
   		// On failure the partly built list is cleared before the exception is rethrown.
   		activityList.clear ();
   		throw e;
   	}
   	finally {
       try {
         if(result != null) {
           result.close();
         }
         if(pstmt != null) {
           pstmt.close();
         }
       }
       catch(Exception e) { /* ignore */ }
   	}    	
    return activityList;
  }
  
  /**
   * True only when DM4J$ACTIVITIES exists and holds at least one row.
   */
  public static boolean isActivtyTableAvailable(Connection con) {
    Statement stmt = null;
    ResultSet result = null;
    int count = 0;

    try {
      stmt = con.createStatement();
      // A missing table raises an SQL error, which the catch treats as a count of zero.
      result = stmt.executeQuery("SELECT COUNT (*) FROM \"DM4J$ACTIVITIES\"");
      if(result.next())
      {
        count = result.getInt(1);
      }
    }
    catch (Exception e) {
      count = 0;
    }
    finally
    {
      try {
        if(result != null) {
          result.close();
        }
        if(stmt != null) {
          stmt.close();
        }
      } 
      catch (Exception e) { /* ignore */ }
    }
    return (count > 0 ? true : false);
  }

  /**
   * Returns a Hashtable keyed by each package name the user owns.
   */
  public static Hashtable getAllPackages (Connection con) {
	  Statement stmt = null;
	  ResultSet result = null;
	  Hashtable packages = new Hashtable ();

	  try {
		  stmt = con.createStatement();
		  result = stmt.executeQuery (ALL_PACKAGES);
		  while(result.next())
		  {
			  // Each package name maps to a fresh two-element String array whose slots start null.
			  // A failed query leaves the table empty.
			  packages.put (result.getString (1), new String[2]);
		  }
	  }
	  catch (Exception e) {
		  packages.clear ();
	  }
	  finally
	  {
		  try {
			  if(result != null) {
				  result.close();
			  }
			  if(stmt != null) {
				  stmt.close();
			  }
		  } 
		  catch (Exception e) { /* ignore */ }
	  }
	  return packages;
  }
  
  /**
   * Returns true if the specified object exists in the user's schema
   * 
   * @param con Connection
   * @param objectName String
   * @return boolean
   * @throws Exception
   */
  public static boolean doesObjectExist(Connection con, String objectName)
      throws Exception {
	PreparedStatement pstmt = null;
    ResultSet result = null;
    int count = 0;
    // ALL_OBJECTS covers every object the user can see, in any schema and of any type, so a
    // same-named object elsewhere also counts.
    String SQL = "SELECT count(*) FROM all_objects WHERE object_name = ?";
    try {
      pstmt = con.prepareStatement(SQL);
      // Quoted names are bound with their quotes kept and others upper-cased. Errors are printed
      // and reported as false.
      pstmt.setString(1, DM4JStringUtils.isDoubleQuotedString(objectName) ? objectName
                                   : objectName.toUpperCase());
      result = pstmt.executeQuery();
      if (result.next()) {
        count = result.getInt(1);
      }
    } catch (Exception e) {
      e.printStackTrace();
      count = 0;
    } finally {
      try {
        if (null != result) {
          result.close();
        }
        if (null != pstmt) {
          pstmt.close();
        }
      } catch (Exception e) { /* Do nothing. */ }
      
    }
    return (count > 0 ? true : false);
  }
  
  /**
   * True when at least one of the given names exists in ALL_OBJECTS, under the same quote rule as
   * doesObjectExist.
   */
  public static boolean doObjectExist (Connection con, Vector names) throws Exception {
	  // Builds one object_name = ? condition per name joined by OR, so two names give object_name
	  // = ? OR object_name = ?, with placeholders bound in Vector order.
	  StringBuffer SQL = new StringBuffer ("SELECT count(*) FROM all_objects WHERE ");
	  String namedObject = " " + "object_name = ?" + " ";
	  String connector = " " + "OR" + " ";
	  for (int i = 0; i < names.size (); i ++) {
		  SQL.append (namedObject);
		  if (i < names.size () - 1)
			  SQL.append (connector);
	  }
	  PreparedStatement pstmt = null;
	  ResultSet result = null;
	  int count = 0;
	  try {
		  pstmt = con.prepareStatement (SQL.toString ());
		  for (int i = 0; i < names.size (); i ++) {
			  String name = (String)names.elementAt (i);
			  pstmt.setString (i + 1, DM4JStringUtils.isDoubleQuotedString (name) ? name : name.toUpperCase ());
		  }
		  result = pstmt.executeQuery ();
		  if (result.next ()) {
			  count = result.getInt (1);
		  }
	  } catch (Exception e) {
		  e.printStackTrace ();
		  count = 0;
	  }
	  finally {
		  try {
			  if (null != result) {
				  result.close ();
			  }
			  if (null != pstmt) {
				  pstmt.close ();
			  }
		  } catch (Exception e) {
			  e.printStackTrace ();
		  }
	  }
	  return (count > 0 ? true : false); 
  }

  /**
   * Validates the following grants for the user. At a minimum these grants
   * are needed to successfully utilize ODM. 
   *    * CREATE JOB
   *    * CREATE TYPE
   *    * CREATE SESSION
   *    * CREATE TABLE
   *    * CREATE SEQUENCE
   *    * CREATE VIEW
   *    * CREATE SYNONYM
   *    * CREATE PROCEDURE
   *    
   * @param con Connection
   * @return boolean
   */
  public static boolean validateRequiredUserGrants(Connection con) {
      boolean success = false;
      // Grants count when held directly through USER_SYS_PRIVS, through a role granted to the
      // user, or through a role granted to such a role. The CASE maps each privilege and its ANY
      // variant to one of eight names, and COUNT(DISTINCT) counts the names present. Holding both
      // CREATE TABLE and CREATE ANY TABLE counts once. EXECUTE ANY PROCEDURE passes the IN filter
      // but maps to NULL, which COUNT ignores.
      String SQL = "select \n"
          + "  COUNT(DISTINCT(CASE WHEN \"PRIVILEGE\" = " +
          " 'CREATE ANY JOB' THEN 'CREATE JOB'\n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE JOB' THEN 'CREATE JOB'\n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE ANY TYPE' THEN 'CREATE TYPE'        \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE TYPE' THEN 'CREATE TYPE'        \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE ANY SESSION' THEN 'CREATE SESSION'        \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE SESSION' THEN 'CREATE SESSION'                \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE ANY TABLE' THEN 'CREATE TABLE'        \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE TABLE' THEN 'CREATE TABLE'             \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE ANY SEQUENCE' THEN 'CREATE SEQUENCE'        \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE SEQUENCE' THEN 'CREATE SEQUENCE'             \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE ANY VIEW' THEN 'CREATE VIEW'        \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE VIEW' THEN 'CREATE VIEW'             \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE ANY SYNONYM' THEN 'CREATE SYNONYM'        \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE SYNONYM' THEN 'CREATE SYNONYM'             \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE ANY PROCEDURE' THEN 'CREATE PROCEDURE'        \n"
          + "        WHEN \"PRIVILEGE\" = " +
          " 'CREATE PROCEDURE' THEN 'CREATE PROCEDURE'        \n" + 
          "        ELSE NULL END)) \"PRIVILEGE\"\n"
          + "from \n"
          + "(select privilege from USER_SYS_PRIVS\n"
          + "where privilege in ('CREATE JOB', 'CREATE TYPE', " +
          "'CREATE SESSION', 'CREATE TABLE', 'CREATE SEQUENCE',  \n"
          + "                        'CREATE VIEW', 'CREATE SYNONYM', " +
          "'CREATE PROCEDURE',\n"
          + "                    'CREATE ANY JOB', 'CREATE ANY TYPE', " +
          "'CREATE ANY SESSION', 'CREATE ANY TABLE', 'CREATE ANY SEQUENCE',  \n"
          + "                        'CREATE ANY VIEW', " +
          "'CREATE ANY SYNONYM', 'CREATE ANY PROCEDURE', 'EXECUTE ANY PROCEDURE')  \n"
          + "UNION\n"
          + "select privilege from ROLE_SYS_PRIVS\n"
          + "where privilege in ('CREATE JOB', 'CREATE TYPE', " +
          "'CREATE SESSION', 'CREATE TABLE', 'CREATE SEQUENCE',  \n"
          + "                        'CREATE VIEW', 'CREATE SYNONYM', " +
          "'CREATE PROCEDURE',\n"
          + "                    'CREATE ANY JOB', 'CREATE ANY TYPE', " +
          "'CREATE ANY SESSION', 'CREATE ANY TABLE', 'CREATE ANY SEQUENCE',  \n"
          + "                        'CREATE ANY VIEW', " +
          "'CREATE ANY SYNONYM', 'CREATE ANY PROCEDURE', 'EXECUTE ANY PROCEDURE')      \n" 
          + "      AND role in (select GRANTED_ROLE from USER_ROLE_PRIVS \n"
          + "                  union\n"
          + "                  select granted_role from ROLE_ROLE_PRIVS\n"
          + "                  where role in (select GRANTED_ROLE from USER_ROLE_PRIVS))\n"
          + ") T";

      PreparedStatement pstmt = null;
      ResultSet result = null;
      try
      {
        pstmt = con.prepareStatement(SQL);
        result = pstmt.executeQuery();
        // Success requires all eight names, so the count must be exactly 8. Any error is printed
        // and yields false.
        if (result.next() && result.getInt(1) == 8) {
            success = true;
        }
        result.close();   
        result = null;
        pstmt.close();
        pstmt = null;
      } 
      catch (Exception e) 
      {
          e.printStackTrace();
      }
      return success;
  }

  /**
   * Validates that the user can create a model in the database
   * 
   * @param con Connection
   * @return boolean
   */
  public static boolean validateCreateModelGrants(Connection con) {
      boolean success = false;
      // Same structure reduced to CREATE MINING MODEL, held directly or through roles; the count
      // is 1 when the privilege is present.
      String SQL = "select \n"
          + "  COUNT(DISTINCT(CASE         "
          + "WHEN \"PRIVILEGE\" =  'CREATE MINING MODEL' THEN 'CREATE MINING MODEL'        \n"
          + "        ELSE NULL END)) \"PRIVILEGE\"\n"
          + "from \n"
          + "(select privilege from USER_SYS_PRIVS\n"
          + "where privilege in ('CREATE MINING MODEL')  \n"
          + "UNION\n"
          + "select privilege from ROLE_SYS_PRIVS\n"
          + "where privilege in ('CREATE MINING MODEL')      \n" 
          + "      AND role in (select GRANTED_ROLE from USER_ROLE_PRIVS \n"
          + "                  union\n"
          + "                  select granted_role from ROLE_ROLE_PRIVS\n"
          + "                  where role in (select GRANTED_ROLE from USER_ROLE_PRIVS))\n"
          + ") T";

      PreparedStatement pstmt = null;
      ResultSet result = null;
      try
      {
        pstmt = con.prepareStatement(SQL);
        result = pstmt.executeQuery();
        if (result.next() && result.getInt(1) == 1) {
            success = true;
        }
        result.close();   
        result = null;
        pstmt.close();
        pstmt = null;
      } 
      catch (Exception e) 
      {
          e.printStackTrace();
      }
      return success;
  }

  /**
   * Validates that the user can invoke ctx_ddl, a precursor to utilizing 
   * oracle text. 
   * 
   * @param con Connection
   * @return boolean
   */
  public static boolean validateContextUserGrants(Connection con) {
      boolean success = false;
      // The inner selects emit the label CTX_DLL for any direct or role grant on CTXSYS.CTX_DDL,
      // so the distinct count is 1 when at least one such grant exists.
      String SQL = "select \n"
          + "  COUNT(DISTINCT(CASE         "
          + "WHEN \"PRIVILEGE\" =  'CTX_DLL' THEN 'CTX_DLL'        \n"
          + "        WHEN \"PRIVILEGE\" =  'EXECUTE ANY PROCEDURE'" + 
          " THEN 'CTX_DLL'        \n"
          + "        ELSE NULL END)) \"PRIVILEGE\"\n"
          + "from \n"
          + "( \n" 
          + "select 'CTX_DLL' as privilege from user_tab_privs\n"
          + "where owner = 'CTXSYS' AND table_name = 'CTX_DDL'\n"
          + "UNION\n"
          + "select 'CTX_DLL' as privilege from role_tab_privs\n"
          + "where owner = 'CTXSYS' AND table_name = 'CTX_DDL'\n"
          + ") T";

      PreparedStatement pstmt = null;
      ResultSet result = null;
      try
      {
        pstmt = con.prepareStatement(SQL);
        result = pstmt.executeQuery();
        if (result.next() && result.getInt(1) == 1) {
            success = true;
        }
        result.close();   
        result = null;
        pstmt.close();
        pstmt = null;
      } 
      catch (Exception e) 
      {
          e.printStackTrace();
      }
      return success;
  }

  /**
   * Get the shift and scale values for a SV model
   * 
   * @param conn conneciton object
   * @param modelName name of the model to get shift/scale
   * @return shift scale
   */
  synchronized public Hashtable getSVModelShiftScale(Connection conn, String modelName) 
                         throws Exception {
      PreparedStatement pstmt = null;
      ResultSet result = null;
      String xformTable = null;
      // Defaults of 0.0 and 1.0 are returned when the model has no XNORM transform, and they are
      // kept when the second query finds no row.
      double shift = 0.0;
      double scale = 1.0;
      Hashtable h = new Hashtable();

      try {
          // The first query finds the model's XNORM table in DM4J$TRANSFORMS, binding the model
          // name as given. The second replaces <xform_table> with that table name and reads SHIFT
          // and SCALE from the row whose COL is the model's target attribute.
          String SQL = "select XFORM_TABLE from DM4J$TRANSFORMS where TYPE = 'XNORM' and MODEL_NAME = ?";
          String SQL2 = "select SHIFT, SCALE from <xform_table> x, DM_USER_MODELS m where m.name = ? and x.col = m.target_attribute";
          pstmt = conn.prepareStatement(SQL);
          pstmt.setString(1, modelName);
          result = pstmt.executeQuery();
          if (result.next()) {
              xformTable = result.getString("XFORM_TABLE");
          }
          // Closed here so the same variables can hold the second statement. On the early return,
          // the finally block closes them again, which JDBC defines as having no effect on closed
          // objects.
          result.close();
          pstmt.close();

          if (xformTable == null || 0 == xformTable.length()) {
              h.put(XNORM_SHIFT, new Double(shift));
              h.put(XNORM_SCALE, new Double(scale));
              return h;
          }

          pstmt = conn.prepareStatement(BrowserUtils.getReplacedString(SQL2, "<xform_table>", xformTable));
          pstmt.setString(1, modelName);
          result = pstmt.executeQuery();
          if (result.next()) {
              shift = result.getDouble("SHIFT");
              scale = result.getDouble("SCALE");
          } 
          h.put(XNORM_SHIFT, new Double(shift));
          h.put(XNORM_SCALE, new Double(scale));
      } 
      catch (Exception e) {
          e.printStackTrace();
          throw e;
      }
      finally
      {
        try
        {
          if (result != null) {
              result.close();
          }
          if (pstmt != null) {
              pstmt.close();
          }
        }
        catch (Exception e) { e.printStackTrace(); }
      }
      return h;
  }
}
