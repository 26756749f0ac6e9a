/*
 * Holds only compile-time constants shared across DM4J: resource bundle names, wizard image file
 * names and welcome-step keys, layout spacing values, display names for mining functions,
 * algorithms and their settings, data usage and attribute type names, database type names,
 * prefixes and suffixes for generated object names, and length limits. There are no methods, and
 * the private constructor blocks instances, so every member is reached statically. Each field is a
 * static final primitive or String set from a literal, so the compiler copies its value into every
 * class that reads it. A changed value therefore takes effect only in callers that are recompiled.
 */
package oracle.dmt.dm4j;

/**
 * This class contains all of the constants used by the Oracle DM4J
 * (   Data Miner For Java ) implementation. 
 *  
 */
public class DM4JCommonConstants {
	
	/**
	 * Private and empty so the class cannot be instantiated.
	 */
	private DM4JCommonConstants() {
		
	}
	
	/**
	 * A compile-time true, so code guarded by if (DEBUG) elsewhere is compiled in; setting it to
	 * false lets the compiler drop such branches, but only in classes rebuilt afterwards.
	 */
	public static final boolean DEBUG = true;
	/**
	 * Written in the dot-separated base-name form that ResourceBundle.getBundle takes, with no
	 * locale suffix or file extension.
	 */
	public static final String DM4JAddInResourceBundle = "oracle.dmt.dm4j.addin.resources.DM4JAddInResources";
	public static final String DM4JAddInStateResourceBundle = "oracle.dmt.dm4j.addin.resources.DM4JAddInStateResources";
	
	/**
	 * A float literal: 1.1f is not exactly 1.1, so comparing it with the double 1.1 gives false;
	 * compare it against 1.1f instead.
	 */
	public static final float DM4JVersion = 1.1f;
	
	public static final String CLASSIFICATION_MODEL_BUILD_WIZARD_LEFT_IMAGE = "dm4j_classification_build.gif";
	public static final String CLASSIFICATION_MODEL_APPLY_WIZARD_LEFT_IMAGE = "dm4j_classification_apply.gif";
	public static final String TRANSFORMATION_SPLIT_WIZARD_LEFT_IMAGE = "dm4j_transformsplit.gif";
	/**
	 * Names the same file as CLASSIFICATION_MODEL_APPLY_WIZARD_LEFT_IMAGE, so replacing that image
	 * changes both wizards.
	 */
	public static final String TRANSFORMATION_BIN_WIZARD_LEFT_IMAGE = "dm4j_classification_apply.gif";
	public static final String CLASSIFICATION_MODEL_LIFT_WIZARD_LEFT_IMAGE = "dm4j_classification_lift.gif";
	public static final String CLASSIFICATION_MODEL_TEST_WIZARD_LEFT_IMAGE = "dm4j_classification_test.gif";
	public static final String CLUSTERING_MODEL_BUILD_WIZARD_LEFT_IMAGE = "dm4j_clustering_build.gif";
	public static final String ASSOCIATION_MODEL_BUILD_WIZARD_LEFT_IMAGE = "dm4j_association_build.gif";
	public static final String ATTRIBUTE_IMPORTANCE_MODEL_BUILD_WIZARD_LEFT_IMAGE = "dm4j_attribute_build.gif";
	public static final String CLUSTERING_MODEL_APPLY_WIZARD_LEFT_IMAGE = "dm4j_clustering_apply.gif";
	public static final String CHECK_MARK_IMAGE = "check.gif";
	/**
	 * Upper-case keys with no spaces, one per wizard; all ten values differ, so a value stored
	 * under one wizard's key is never read through another's.
	 */
	public static final String SHOW_WELCOME_STEP_CLASSIFICATION_MODEL_BUILD = "ORACLEDMTCLASSIFICATIONMODELBUILDWIZARD";
	public static final String SHOW_WELCOME_STEP_CLASSIFICATION_MODEL_APPLY = "ORACLEDMTCLASSIFICATIONMODELAPPLYWIZARD";
	public static final String SHOW_WELCOME_STEP_CLUSTERING_MODEL_APPLY = "ORACLEDMTCLUSTERINGMODELAPPLYWIZARD";
	public static final String SHOW_WELCOME_STEP_TRANSFORMATION_SPLIT = "ORACLEDMTTRANSFORMATIONSPLITWIZARD";
	public static final String SHOW_WELCOME_STEP_TRANSFORMATION_BIN = "ORACLEDMTTRANSFORMATIONBINWIZARD";
	public static final String SHOW_WELCOME_STEP_CLASSIFICATION_MODEL_TEST = "ORACLEDMTCLASSIFICATIONMODELTESTWIZARD";
	public static final String SHOW_WELCOME_STEP_CLASSIFICATION_MODEL_LIFT = "ORACLEDMTCLASSIFICATIONMODELLIFTWIZARD";
	public static final String SHOW_WELCOME_STEP_CLUSTERING_MODEL_BUILD = "ORACLEDMTCLUSTERINGMODELBUILDWIZARD";
	public static final String SHOW_WELCOME_STEP_ASSOCIATION_MODEL_BUILD = "ORACLEDMTASSOCIATIONMODELBUILDWIZARD";
	public static final String SHOW_WELCOME_STEP_ATTRIBUTE_IMPORTANCE_MODEL_BUILD = "ORACLEDMTATTRIBUTEIMPORTANCEMODELBUILDWIZARD";
	public static final String ORACLE_DATA_MINING_LIB_NAME = "Oracle Data Mining";
	/**
	 * A lone line feed, not the platform line separator, so text built with it ends its lines with
	 * \n on every operating system.
	 */
	public static final String NEW_LINE_CONTROL = "\n";
	
	/**
	 * Plain int spacing values; the class attaches no unit to them. SECOND_LEVEL_LEFT_INDENT (24)
	 * sits 14 further in than FIRST_LEVEL_LEFT_INDENT (10).
	 */
	public static final int FIRST_LEVEL_TOP_INDENT = 5;
	public static final int FIRST_LEVEL_LEFT_INDENT = 10;
	public static final int FIRST_LEVEL_BOTTOM_INDENT = 0;
	public static final int FIRST_LEVEL_RIGHT_INDENT = 10;
	public static final int INTERNAL_MINIMUM_WIDTH = 0;
	public static final int INTERNAL_MINIMUM_HEIGHT = 0;
	public static final int SECOND_LEVEL_LEFT_INDENT = 24;
	public static final int INSTRUCTION_TYPE_BOTTOM_INDENT = 10;
	public static final int GROUP_TYPE_TOP_INDENT = 10;
	public static final int MULTI_LINE_ROW_LENGTH = 60;

	/**
	 * Human-readable labels with spaces and mixed case; String.equals matches case and spacing
	 * exactly, so any comparison must use the text exactly as written.
	 */
	public static final String ODM_ANOMALY_DETECTION = "Anomaly Detection";
	public static final String ODM_ASSOCIATION_RULES = "Association Rules";
	public static final String ODM_ATTRIBUTE_IMPORTANCE = "Attribute Importance";
	public static final String ODM_CLASSIFICATION = "Classification";
	public static final String ODM_CLUSTERING = "Clustering";
	public static final String ODM_FEATURE_EXTRACTION = "Feature Extraction";
	public static final String ODM_REGRESSION = "Regression";

	// SVM kernel functions
	public static final String ODM_SVM_KERNELFUNC_GAUSSIAN = "Gaussian";
	public static final String ODM_SVM_KERNELFUNC_LINEAR = "Linear";
	/**
	 * Same text as ODM_GLM_SYSTEM_DETERMINED, so the bare string System Determined does not show
	 * whether it came from the SVM kernel list or the GLM ridge list.
	 */
	public static final String ODM_SVM_KERNELFUNC_SYSTEM = "System Determined";

	// clustering setting types
	public static final String ODM_CLUST_DISTANCEFUNC_EUCLIDEAN = "Euclidean";
	public static final String ODM_CLUST_DISTANCEFUNC_COSINE = "Cosine";
	public static final String ODM_CLUST_DISTANCEFUNC_FASTCOSINE = "Fast Cosine";
	public static final String ODM_CLUST_SPLITCRIT_SIZE = "Size";
	public static final String ODM_CLUST_SPLITCRIT_VARIANCE = "Variance";

	// Classification algorithms
	public static final String ODM_CLASS_ALGORITHM_NB = "Naive Bayes";
	public static final String ODM_CLASS_ALGORITHM_ABN = "Adaptive Bayes Network";
	public static final String ODM_CLASS_ALGORITHM_SVM = "Support Vector Machine";
	public static final String ODM_CLASS_ALGORITHM_DT = "Decision Tree";
	public static final String ODM_CLASS_ALGORITHM_GLM = "Generalized Linear Model";
	
	// ABN modeling parameters
	public static final String ODM_CLASS_ALGORITHM_ABN_SF = "Single Feature";
	/**
	 * Same text as ODM_CLASS_ALGORITHM_NB, so Naive Bayes matches both the algorithm name and this
	 * ABN setting; code comparing strings must know which list it is reading.
	 */
	public static final String ODM_CLASS_ALGORITHM_ABN_NB = "Naive Bayes";
	public static final String ODM_CLASS_ALGORITHM_ABN_MF = "Multi Feature";
	
	// DT modeling parameters
	public static final String ODM_CLASS_ALGORITHM_DT_GINI = "Gini";
	public static final String ODM_CLASS_ALGORITHM_DT_ENTROPY = "Entropy";
	
	// Clustering algorithms
	public static final String ODM_CLUS_ALGORITHM_OC = "OCluster";
	public static final String ODM_CLUS_ALGORITHM_KM = "KMeans";
	
	// GLM modeling parameters
	public static final String ODM_GLM_RIDGE_ENABLED = "Enable";
	public static final String ODM_GLM_RIDGE_DISABLED = "Disable";
	public static final String ODM_GLM_SYSTEM_DETERMINED = "System Determined";

	// Data usage types
	public static final String ODM_ACTIVE = "active";
	public static final String ODM_INACTIVE = "inactive";
	public static final String ODM_TARGET = "target";
	public static final String ODM_CASEID = "caseId";

	// Attribute types
	public static final String ATTRIBUTE_TYPE_CATEGORICAL = "categorical";
	/**
	 * The nested types are spelled with a space, such as nested numerical, while notApplicable is
	 * camel case; each is matched as written.
	 */
	public static final String ATTRIBUTE_TYPE_NUMERICAL = "numerical";
	public static final String ATTRIBUTE_TYPE_TEXT = "text";
	public static final String ATTRIBUTE_TYPE_NESTED_NUMERICALS = "nested numerical";
	public static final String ATTRIBUTE_TYPE_NESTED_CATEGORICALS = "nested categorical";
	public static final String ATTRIBUTE_TYPE_NOT_APPLICABLE = "notApplicable";

	// Oracle data types
	public static final String ORACLE_VARCHAR2 = "VARCHAR2";
	/**
	 * Upper-case type names; LONG RAW contains a space, so splitting a type string on whitespace
	 * would turn it into two entries.
	 */
	public static final String ORACLE_CHAR = "CHAR";
	public static final String ORACLE_FLOAT = "FLOAT";
	public static final String ORACLE_NUMBER = "NUMBER";
	public static final String ORACLE_DATE = "DATE";
	public static final String ORACLE_BFILE = "BFILE";
	public static final String ORACLE_XMLTYPE = "XMLTYPE";
	public static final String ORACLE_URITYPE = "URITYPE";
	public static final String ORACLE_BLOB = "BLOB";
	public static final String ORACLE_CLOB = "CLOB";
	public static final String ORACLE_NCLOB = "NCLOB";
	public static final String ORACLE_LONG = "LONG";
	public static final String ORACLE_RAW = "RAW";
	public static final String ORACLE_LONG_RAW = "LONG RAW";
	public static final String ORACLE_NESTED_NUMERICALS = "DM_NESTED_NUMERICALS";
	public static final String ORACLE_NESTED_CATEGORICALS = "DM_NESTED_CATEGORICALS";
	/**
	 * ORACLE_NUMBER_TX equals ORACLE_NESTED_NUMERICALS and ORACLE_VARCHAR2_TX equals
	 * ORACLE_NESTED_CATEGORICALS, so a lookup by value cannot tell either pair apart.
	 */
	public static final String ORACLE_NUMBER_TX = "DM_NESTED_NUMERICALS";
	public static final String ORACLE_VARCHAR2_TX = "DM_NESTED_CATEGORICALS";
	public static final String ORACLE_NESTED_TABLE = "NESTED_TABLE";
	public static final String ORACLE_NVARCHAR2 = "NVARCHAR2";
	public static final String ORACLE_NCHAR = "NCHAR";

	// Sparse and dense data
	public static final String ODM_SPARSE = "sparse";
	public static final String ODM_DENSE = "dense";

	// Prefixes
	public static final String TEMP_TABLE_PREFIX = "DM4J$T";
	/**
	 * Every prefix here is DM4J$ plus one letter, so each also starts with MINING_OJECTS_PREFIX; a
	 * startsWith test on that shorter prefix matches names made with any of them.
	 */
	public static final String NUMERIC_BIN_TABLE_PREFIX = "DM4J$N";
	public static final String CATEGORIC_BIN_TABLE_PREFIX = "DM4J$C";
	public static final String RESULT_VIEW_NAME_PREFIX = "DM4J$V";
	public static final String RESULT_TXN_VIEW_NAME_PREFIX = "DM4J$X";
	public static final String FUNCTION_BASED_VIEW_PREFIX = "DM4J$F";
	public static final String MINING_OJECTS_PREFIX = "DM4J$";
	public static final String NORMALIZATION_TABLE_PREFIX = "DM4J$M";
	public static final String DIAGNOSTICS_TABLE_PREFIX = "DM4J$D";
	
	// Suffixes
	public static final String ABN_SUFFIX = "_AB";
	/**
	 * Each suffix is an underscore followed by one or two letters. PRIORS_SUFFIX and
	 * PHYSICAL_DATA_SUFFIX both hold _P, so a name ending in _P does not reveal which of the two
	 * produced it.
	 */
	public static final String AR_SUFFIX = "_AS";
	public static final String AI_SUFFIX = "_AI";
	public static final String CL_SUFFIX = "_CL";
	public static final String DT_SUFFIX = "_DT";
	public static final String NB_SUFFIX = "_NB";
	public static final String NMF_SUFFIX = "_NF";
	public static final String SVM_SUFFIX = "_SV";
	public static final String GLM_SUFFIX = "_GL";
	public static final String TASK_SUFFIX = "_J";
	public static final String PRIORS_SUFFIX = "_P";
	public static final String COST_MATRIX_SUFFIX = "_C";
	public static final String BUILD_SETTING_SUFFIX = "_B";
	public static final String LIFT_SUFFIX = "_L";
	public static final String CONFUSION_MATRIX_SUFFIX = "_M";
	public static final String ROC_SUFFIX = "_R";
	public static final String APPLY_SUFFIX = "_A";
	public static final String PHYSICAL_DATA_SUFFIX = "_P";
	public static final String TEST_METRIC_SUFFIX = "_TM";
	public static final String DATA_USAGE_SUFFIX = "_U";
	public static final String RESIDUAL_PLOT_SUFFIX = "_RP";
	public static final String INDEX_SUFFIX = "_IX";
	public static final String FEATURE_SUFFIX = "_FE";
	public static final String PREFERENCE_SUFFIX = "_PF";
	public static final String TEMP_SUFFIX = "_T";
	public static final String SAMPLED_SUFFIX = "_S";

	// Constraints length
	public static final int TABLE_NAME_LENGTH_MAX = 30;
	/**
	 * Upper bounds on character counts. For example, a six-character prefix such as DM4J$T plus a
	 * three-character suffix such as _TM already uses 9 of the 30 allowed for a table name,
	 * leaving 21.
	 */
	public static final int ATTRIBUTE_NAME_LENGTH_MAX = 30;
	public static final int ACTIVITY_NAME_LENGTH_MAX = 100;
	public static final int TABLE_COMMENT_LENGTH_MAX = 4000;
	public static final int SQL_STATEMENT_LENGTH_MAX = 32700;
	
	// Columns
	public static final String LANGUAGE_COLUMN = "LANGUAGE";
	/**
	 * CHARSET_COLUMN holds CHARACTERSET rather than CHARSET, so text built from it uses the full
	 * spelling.
	 */
	public static final String FORMAT_COLUMN = "FORMAT";
	public static final String CHARSET_COLUMN = "CHARACTERSET";
}
