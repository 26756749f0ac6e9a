package oracle.dmt.dm4j.browser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import oracle.dmt.dm4j.XMLPersistence;

/**
 * The user's preferences of the client, one instance per process. They are kept as an XML file
 * (written by XMLPersistence) in the user's application directory and read back by init(), so
 * they survive a restart. The typed setters change the values in memory and save() writes them;
 * the generic set...Value methods write through at once.
 */
public class UserPreferences {
    /** Folder of the client's own files, under the user's home directory. */
    private static final String APPLICATION_FOLDER = ".dm4j";
    /**
     * Name of the file inside the application directory; with another name the saved preferences
     * are not found and the defaults apply.
     */
    private static final String PREFERENCES_FILE = "preferences.xml";

    /** The smallest sample size a user may set. */
    private static final int MINIMUM_SAMPLE_SIZE = 100;

    /**
     * Keys under which each value is stored in the file; changing one loses the value users
     * already saved under the old key.
     */
    private static final String LAF = "LAF";
    private static final String WORKING_DIRECTORY = "WorkingDirectory";
    private static final String SQL_LOADER_PATH = "SQLLoaderPath";
    private static final String FINISHED_TASKS_AGE = "FinishedTasksAge";
    private static final String SAMPLE_SIZE = "SampleSize";
    private static final String CLUSTER_PRECISION_OPTION = "ClusterDetailsPrecisionOption";
    private static final String CLUSTER_PRECISION_DEGREE = "ClusterDetailsPrecisionDegree";
    private static final String CUTOFF_NUMBER_FOR_CATEGORICAL = "CutoffForNumberForCategorical";
    private static final String MAX_DISTINCT_CATEGORICAL_CUTOFF = "MaxDistinctCategoricalCutoff";
    private static final String UNIQUE_PERCENTAGE = "UniquePercentage";
    private static final String PERCENT_UNIQUE_THRESHOLD_CATEGORICAL = "PercentUniqueThresholdCategorical";
    private static final String SPARSITY_CUTOFF = "SparsityCutoff";
    private static final String MAX_CATEGORICAL_BIN = "MaxCategoricalBin";
    private static final String MAX_NUMERICAL_BIN = "MaxNumericalBin";
    private static final String MAX_ABN_CATEGORICAL_BIN = "MaxABNCategoricalBin";
    private static final String MAX_ABN_NUMERICAL_BIN = "MaxABNNumericalBin";
    private static final String ACTIVITY_RUN_ON_FINISH = "ActivityRunOnFinish";
    private static final String DEFAULT_DATA_SOURCE_SCHEMA = "DefaultDataSourceSchema";
    private static final String DEFAULT_CASE_TABLE = "DefaultCaseTable";

    private static UserPreferences s_instance = null;

    private final String m_applicationDir;
    /**
     * Holds the typed values and the keys of the generic set...Value methods in one map, so a
     * generic key equal to one of the names above overwrites that preference.
     */
    private HashMap<String, Object> m_values = new HashMap<String, Object>();

    /**
     * Private: instances come only from init() and getInstance().
     */
    private UserPreferences(String applicationDir) {
        m_applicationDir = applicationDir;
    }

    /**
     * Reads the preferences file of the user's application directory, creating the directory if
     * needed. Without a file the defaults apply.
     */
    public static synchronized void init() throws Exception {
        String dir = System.getProperty("user.home") + File.separator + APPLICATION_FOLDER + File.separator;
        // Created here so that save() can write later; its result is not checked, and a missing
        // file only means defaults.
        new File(dir).mkdirs();
        UserPreferences prefs = new UserPreferences(dir);
        File file = prefs.getFile();
        if (file.isFile()) {
            byte[] data;
            try (InputStream in = new FileInputStream(file)) {
                data = in.readAllBytes();
            }
            // Decoded as UTF-8, the charset save() writes with.
            Object stored = XMLPersistence.fromXML(new String(data, StandardCharsets.UTF_8));
            // Any other stored object is ignored and every preference keeps its default; the map's
            // values are taken whatever their type, since the getters test the type on each read.
            if (stored instanceof HashMap) {
                prefs.m_values.putAll((HashMap<String, Object>) stored);
            }
        }
        // Set only after a successful read, so a failing init() leaves s_instance as it was.
        s_instance = prefs;
    }

    /**
     * The preferences read by init(); init() runs here first if nobody called it yet.
     */
    public static synchronized UserPreferences getInstance() {
        if (s_instance == null) {
            try {
                init();
            } catch (Exception e) {
                e.printStackTrace();
                // When init() fails, an empty instance for the same directory is used, so defaults
                // apply and later calls do not try init() again.
                String dir = System.getProperty("user.home") + File.separator + APPLICATION_FOLDER + File.separator;
                s_instance = new UserPreferences(dir);
            }
        }
        return s_instance;
    }

    /** Writes all preferences to the file of the application directory. */
    public synchronized void save() throws Exception {
        // Recreated in case the directory was removed since init().
        new File(m_applicationDir).mkdirs();
        // A copy is serialized under this object's lock, so the setters cannot change the map
        // mid-write.
        String xml = XMLPersistence.toXML(new HashMap<String, Object>(m_values));
        try (OutputStream out = new FileOutputStream(getFile())) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    private File getFile() {
        return new File(m_applicationDir, PREFERENCES_FILE);
    }

    /** The directory of the client's own files, ending with a separator. */
    public String getApplicationDir() {
        return m_applicationDir;
    }

    public static int getMinimumSampleSize() {
        return MINIMUM_SAMPLE_SIZE;
    }

    // ---- generic values, written through to the file ----

    public synchronized boolean isKeyThere(String key) {
        return m_values.containsKey(key);
    }

    /** False when the key was never set. */
    public synchronized boolean getBooleanValue(String key) {
        Object value = m_values.get(key);
        // A value of any other type also reads as false.
        return value instanceof Boolean && ((Boolean) value).booleanValue();
    }

    public void setBooleanValue(String key, boolean value) throws Exception {
        // The value stays changed in memory even when save() then throws.
        put(key, Boolean.valueOf(value));
        save();
    }

    /** Null when the key was never set. */
    public synchronized Integer getIntegerValue(String key) {
        Object value = m_values.get(key);
        return value instanceof Integer ? (Integer) value : null;
    }

    public void setIntegerValue(String key, int value) throws Exception {
        put(key, Integer.valueOf(value));
        save();
    }

    /** Null when the key was never set. */
    public synchronized String getStringValue(String key) {
        Object value = m_values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void setStringValue(String key, String value) throws Exception {
        put(key, value);
        save();
    }

    // ---- typed preferences, kept in memory until save() ----

    public String getLAF() {
        // LAFType.ORACLE unless another was stored.
        return getString(LAF, LAFType.ORACLE.toString());
    }

    public void setLAF(String laf) {
        put(LAF, laf);
    }

    public String getWorkingDirectory() {
        return getString(WORKING_DIRECTORY, System.getProperty("user.home"));
    }

    public void setWorkingDirectory(String dir) {
        put(WORKING_DIRECTORY, dir);
    }

    public String getSQLLoaderPath() {
        return getString(SQL_LOADER_PATH, "");
    }

    public void setSQLLoaderPath(String path) {
        put(SQL_LOADER_PATH, path);
    }

    /** Minutes a finished task stays in the active tasks list. */
    public int getFinishedTasksAge() {
        // 30 minutes when never set.
        return getInt(FINISHED_TASKS_AGE, 30);
    }

    public void setFinishedTasksAge(int minutes) {
        put(FINISHED_TASKS_AGE, Integer.valueOf(minutes));
    }

    public int getSampleSize() {
        // 2000 when never set; setSampleSize() stores any value, and the minimum of 100 is only
        // reported by getMinimumSampleSize().
        return getInt(SAMPLE_SIZE, 2000);
    }

    public void setSampleSize(int size) {
        put(SAMPLE_SIZE, Integer.valueOf(size));
    }

    public boolean getClusterDetailsPrecisionOption() {
        Object value = get(CLUSTER_PRECISION_OPTION);
        // Off unless stored as true.
        return value instanceof Boolean && ((Boolean) value).booleanValue();
    }

    public void setClusterDetailsPrecisionOption(boolean option) {
        put(CLUSTER_PRECISION_OPTION, Boolean.valueOf(option));
    }

    public int getClusterDetailsPrecisionDegree() {
        return getInt(CLUSTER_PRECISION_DEGREE, 4);
    }

    public void setClusterDetailsPrecisionDegree(int degree) {
        put(CLUSTER_PRECISION_DEGREE, Integer.valueOf(degree));
    }

    /** A numeric column with at most this many distinct values is taken as categorical. */
    public int getCutoffForNumberForCategorical() {
        return getInt(CUTOFF_NUMBER_FOR_CATEGORICAL, 10);
    }

    public void setCutoffForNumberForCategorical(int cutoff) {
        put(CUTOFF_NUMBER_FOR_CATEGORICAL, Integer.valueOf(cutoff));
    }

    public int getMaxDistinctCategoricalCutoff() {
        return getInt(MAX_DISTINCT_CATEGORICAL_CUTOFF, 1000);
    }

    public void setMaxDistinctCategoricalCutoff(int cutoff) {
        put(MAX_DISTINCT_CATEGORICAL_CUTOFF, Integer.valueOf(cutoff));
    }

    public float getUniquePercentage() {
        return getFloat(UNIQUE_PERCENTAGE, 0.95f);
    }

    public void setUniquePercentage(float percent) {
        put(UNIQUE_PERCENTAGE, Float.valueOf(percent));
    }

    public float getPercentUniqueThresholdCategorical() {
        return getFloat(PERCENT_UNIQUE_THRESHOLD_CATEGORICAL, 0.5f);
    }

    public void setPercentUniqueThresholdCategorical(float percent) {
        put(PERCENT_UNIQUE_THRESHOLD_CATEGORICAL, Float.valueOf(percent));
    }

    /** Share of missing values above which a column counts as sparse. */
    public double getSparsityCutoff() {
        // Widened from float, so the default 0.8f comes back as 0.800000011920929. This class has
        // no typed setter for it.
        return getFloat(SPARSITY_CUTOFF, 0.8f);
    }

    public int getMaxCategoricalBin() {
        return getInt(MAX_CATEGORICAL_BIN, 10);
    }

    public void setMaxCategoricalBin(int bins) {
        put(MAX_CATEGORICAL_BIN, Integer.valueOf(bins));
    }

    public int getMaxNumericalBin() {
        return getInt(MAX_NUMERICAL_BIN, 10);
    }

    public void setMaxNumericalBin(int bins) {
        put(MAX_NUMERICAL_BIN, Integer.valueOf(bins));
    }

    public int getMaxABNCategoricalBin() {
        return getInt(MAX_ABN_CATEGORICAL_BIN, 20);
    }

    public void setMaxABNCategoricalBin(int bins) {
        put(MAX_ABN_CATEGORICAL_BIN, Integer.valueOf(bins));
    }

    public int getMaxABNNumericalBin() {
        return getInt(MAX_ABN_NUMERICAL_BIN, 20);
    }

    public void setMaxABNNumericalBin(int bins) {
        put(MAX_ABN_NUMERICAL_BIN, Integer.valueOf(bins));
    }

    public boolean getActivityRunOnFinish() {
        Object value = get(ACTIVITY_RUN_ON_FINISH);
        // Unlike the other flags this one defaults to true: only a stored false turns it off.
        return !(value instanceof Boolean) || ((Boolean) value).booleanValue();
    }

    public void setActivityRunOnFinish(boolean runOnFinish) {
        put(ACTIVITY_RUN_ON_FINISH, Boolean.valueOf(runOnFinish));
    }

    /** Null until a build activity has been defined. */
    public String getDefaultDataSourceSchema() {
        return getString(DEFAULT_DATA_SOURCE_SCHEMA, null);
    }

    public void setDefaultDataSourceSchema(String schema) {
        put(DEFAULT_DATA_SOURCE_SCHEMA, schema);
    }

    /** Null until a build activity has been defined. */
    public String getDefaultCaseTable() {
        return getString(DEFAULT_CASE_TABLE, null);
    }

    public void setDefaultCaseTable(String table) {
        put(DEFAULT_CASE_TABLE, table);
    }

    // ---- helpers ----

    private synchronized Object get(String key) {
        return m_values.get(key);
    }

    private synchronized void put(String key, Object value) {
        m_values.put(key, value);
    }

    private String getString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    private int getInt(String key, int defaultValue) {
        Object value = get(key);
        // Any Number counts, so a value the file holds as a Long or Double is truncated, e.g. 12.7
        // gives 12.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    private float getFloat(String key, float defaultValue) {
        Object value = get(key);
        // Any Number counts; a Double loses precision in the narrowing.
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }
}
