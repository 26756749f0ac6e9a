/*
 * Maps tree node type keys to icons made from image files under one resource folder, and hands
 * them out through a single lazily created instance. The constructor fills a Hashtable once with
 * every key. getIcon looks a key up and, for any key not in the table, returns the look-and-feel's
 * default closed-folder icon. Many keys share one image file, so related node types look alike;
 * giving one type its own image only needs a different file name in its put call.
 */
package oracle.dmt.dm4j.browser.tree;

import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.dmt.dm4j.browser.IconManager;

/**
 * This class provides icons used in the JTree data model
 */
public class TreeIconManager extends IconManager {
    /**
     * Prefix joined to every file name passed to createIcon, so all images come from the one
     * folder named here.
     */
    private final static String RESOURCE_PATH = "oracle/dmt/dm4j/browser/tree/images/";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TreeIconManager instanceHandle = null;

    /**
     * Keys are node type strings and values are icons; lookups match keys exactly, including case.
     */
    private Hashtable icons;

    private TreeIconManager() {
        // Hashtable.put rejects null values and replaces any earlier value for the same key. So
        // createIcon must return an icon for every file, and a key listed twice keeps only its
        // last icon.
        icons = new Hashtable();
        // connection and folder icons
        icons.put("CONNECTION", createIcon(RESOURCE_PATH + "connection.gif"));
        // Plural folder keys share folder images. The MODELS key and its seven typed variants all
        // use models_folder.gif, and the results and settings folders below follow the same
        // pattern.
        icons.put("MODELS", createIcon(RESOURCE_PATH + "models_folder.gif"));
        icons.put("ASSOCIATION_RULES_MODELS", createIcon(RESOURCE_PATH + "models_folder.gif"));
        icons.put("ATTRIBUTE_IMPORTANCE_MODELS", createIcon(RESOURCE_PATH + "models_folder.gif"));
        icons.put("CLASSIFICATION_MODELS", createIcon(RESOURCE_PATH + "models_folder.gif"));
        icons.put("REGRESSION_MODELS", createIcon(RESOURCE_PATH + "models_folder.gif"));
        icons.put("FEATURE_EXTRACTION_MODELS", createIcon(RESOURCE_PATH + "models_folder.gif"));
        icons.put("CLUSTERING_MODELS", createIcon(RESOURCE_PATH + "models_folder.gif"));
        icons.put("ANOMALY_DETECTION_MODELS", createIcon(RESOURCE_PATH + "models_folder.gif"));
        icons.put("RESULTS", createIcon(RESOURCE_PATH + "results_folder.gif"));
        icons.put("BUILD_RESULTS", createIcon(RESOURCE_PATH + "results_folder.gif"));
        icons.put("TEST_METRICS_RESULTS", createIcon(RESOURCE_PATH + "results_folder.gif"));
        icons.put("RESIDUAL_PLOT_RESULTS", createIcon(RESOURCE_PATH + "results_folder.gif"));
        icons.put("APPLY_RESULTS", createIcon(RESOURCE_PATH + "results_folder.gif"));
        icons.put("PREDICT_RESULTS", createIcon(RESOURCE_PATH + "results_folder.gif"));
        icons.put("EXPLAIN_RESULTS", createIcon(RESOURCE_PATH + "results_folder.gif"));
        icons.put("SETTINGS", createIcon(RESOURCE_PATH + "settings_folder.gif"));
        icons.put("ASSOCIATION_RULES_SETTINGS", createIcon(RESOURCE_PATH + "settings_folder.gif"));
        icons.put("ATTRIBUTE_IMPORTANCE_SETTINGS", createIcon(RESOURCE_PATH + "settings_folder.gif"));
        icons.put("CLASSIFICATION_SETTINGS", createIcon(RESOURCE_PATH + "settings_folder.gif"));
        icons.put("REGRESSION_SETTINGS", createIcon(RESOURCE_PATH + "settings_folder.gif"));
        icons.put("FEATURE_EXTRACTION_SETTINGS", createIcon(RESOURCE_PATH + "settings_folder.gif"));
        icons.put("CLUSTERING_SETTINGS", createIcon(RESOURCE_PATH + "settings_folder.gif"));
        // model icons
        icons.put("ASSOCIATION_RULES_MODEL", createIcon(RESOURCE_PATH + "association_model.gif"));
        icons.put("ATTRIBUTE_IMPORTANCE_MODEL", createIcon(RESOURCE_PATH + "attribute_model.gif"));
        // Model keys are grouped by the image of their kind rather than by algorithm. ABN_MODEL,
        // NB_MODEL, DT_MODEL, SVM_CLASSIFICATION_MODEL and GLM_CLASSIFICATION_MODEL all map to
        // classification_model.gif, while the two regression keys use regression_model.gif.
        icons.put("ABN_MODEL", createIcon(RESOURCE_PATH + "classification_model.gif"));
        icons.put("NB_MODEL", createIcon(RESOURCE_PATH + "classification_model.gif"));
        icons.put("DT_MODEL", createIcon(RESOURCE_PATH + "classification_model.gif"));
        icons.put("SVM_CLASSIFICATION_MODEL", createIcon(RESOURCE_PATH + "classification_model.gif"));
        icons.put("SVM_REGRESSION_MODEL", createIcon(RESOURCE_PATH + "regression_model.gif"));
        icons.put("GLM_CLASSIFICATION_MODEL", createIcon(RESOURCE_PATH + "classification_model.gif"));
        icons.put("GLM_REGRESSION_MODEL", createIcon(RESOURCE_PATH + "regression_model.gif"));
        icons.put("NMF_MODEL", createIcon(RESOURCE_PATH + "feature_model.gif"));
        icons.put("CLUSTERING_KMEANS_MODEL", createIcon(RESOURCE_PATH + "clustering_model.gif"));
        icons.put("CLUSTERING_OCLUSTER_MODEL", createIcon(RESOURCE_PATH + "clustering_model.gif"));
        icons.put("SVM_ONE_CLASS_MODEL", createIcon(RESOURCE_PATH + "anomaly_detection_model.gif"));
        // result icons
        icons.put("BUILD_RESULT", createIcon(RESOURCE_PATH + "build_result.gif"));
        icons.put("TEST_RESULT", createIcon(RESOURCE_PATH + "test_result.gif"));
        icons.put("TEST_METRIC_RESULT", createIcon(RESOURCE_PATH + "test_metric_result.gif"));
        icons.put("LIFT_RESULT", createIcon(RESOURCE_PATH + "lift_result.gif"));
        // Four keys share apply_result.gif: APPLY_RESULT, RESIDUAL_PLOT_RESULT, PREDICT_RESULT and
        // EXPLAIN_RESULT. Each other result key has its own file.
        icons.put("APPLY_RESULT", createIcon(RESOURCE_PATH + "apply_result.gif"));
        icons.put("RESIDUAL_PLOT_RESULT", createIcon(RESOURCE_PATH + "apply_result.gif"));
        icons.put("PREDICT_RESULT", createIcon(RESOURCE_PATH + "apply_result.gif"));
        icons.put("EXPLAIN_RESULT", createIcon(RESOURCE_PATH + "apply_result.gif"));
        icons.put("MODELSEEKER_RESULT", createIcon(RESOURCE_PATH + "modelseeker_result.gif"));
        // settings icons
        icons.put("ASSOCIATION_RULES_SETTING", createIcon(RESOURCE_PATH + "association_settings.gif"));
        icons.put("ATTRIBUTE_IMPORTANCE_SETTING", createIcon(RESOURCE_PATH + "attribute_settings.gif"));
        // Settings keys combine a function with an algorithm. The four classification keys share
        // classification_settings.gif, and the two clustering keys share clustering_settings.gif.
        icons.put("CLASSIFICATION_ABN_SETTING", createIcon(RESOURCE_PATH + "classification_settings.gif"));
        icons.put("CLASSIFICATION_NB_SETTING", createIcon(RESOURCE_PATH + "classification_settings.gif"));
        icons.put("CLASSIFICATION_SVM_SETTING", createIcon(RESOURCE_PATH + "classification_settings.gif"));
        icons.put("REGRESSION_SVM_SETTING", createIcon(RESOURCE_PATH + "regression_settings.gif"));
        icons.put("FEATURE_EXTRACTION_NMF_SETTING", createIcon(RESOURCE_PATH + "feature_settings.gif"));
        icons.put("CLASSIFICATION_MS_SETTING", createIcon(RESOURCE_PATH + "classification_settings.gif"));
        icons.put("CLUSTERING_KMEANS_SETTING", createIcon(RESOURCE_PATH + "clustering_settings.gif"));
        icons.put("CLUSTERING_OCLUSTER_SETTING", createIcon(RESOURCE_PATH + "clustering_settings.gif"));
        // tasks
        icons.put("TASKS", createIcon(RESOURCE_PATH + "tasks.gif"));
        // ACTIVITIES and each typed activities-folder key map to activities_folder.gif, while
        // TASKS has its own tasks image.
        icons.put("ACTIVITIES", createIcon(RESOURCE_PATH + "activities_folder.gif"));
        icons.put("ASSOCIATION_RULES_ACTIVITIES", createIcon(RESOURCE_PATH + "activities_folder.gif"));
        icons.put("ATTRIBUTE_IMPORTANCE_ACTIVITIES", createIcon(RESOURCE_PATH + "activities_folder.gif"));
        icons.put("CLASSIFICATION_ACTIVITIES", createIcon(RESOURCE_PATH + "activities_folder.gif"));
        icons.put("CLASSIFICATION_ACTIVITIES", createIcon(RESOURCE_PATH + "activities_folder.gif"));
        icons.put("REGRESSION_ACTIVITIES", createIcon(RESOURCE_PATH + "activities_folder.gif"));
        icons.put("FEATURE_EXTRACTION_ACTIVITIES", createIcon(RESOURCE_PATH + "activities_folder.gif"));
        icons.put("CLUSTERING_ACTIVITIES", createIcon(RESOURCE_PATH + "activities_folder.gif"));
        icons.put("ANOMALY_DETECTION_ACTIVITIES", createIcon(RESOURCE_PATH + "activities_folder.gif"));
        // activities
        icons.put("ASSOCIATION_RULES_ACTIVITY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        // All fourteen activity keys in this group, including the _APPLY and _TEST variants, use
        // classification_activity.gif, so activities of different functions look the same.
        icons.put("ATTRIBUTE_IMPORTANCE_ACTIVITY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("CLASSIFICATION_ACTIVITY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("CLASSIFICATION_ACTIVITY_APPLY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("CLASSIFICATION_ACTIVITY_TEST", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("REGRESSION_ACTIVITY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("REGRESSION_ACTIVITY_APPLY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("REGRESSION_ACTIVITY_TEST", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("FEATURE_EXTRACTION_ACTIVITY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("FEATURE_EXTRACTION_ACTIVITY_APPLY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("CLUSTERING_ACTIVITY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("CLUSTERING_ACTIVITY_APPLY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("ANOMALY_DETECTION_ACTIVITY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        icons.put("ANOMALY_DETECTION_ACTIVITY_APPLY", createIcon(RESOURCE_PATH + "classification_activity.gif"));
        // data source icons
        icons.put("SCHEMAS", createIcon(RESOURCE_PATH + "data_sources_folder.gif"));
        // Each data source key gets its own image: folder images for SCHEMAS, SCHEMA,
        // TABLES_SCHEMA and VIEWS_SCHEMA, and item images for TABLE and VIEW.
        icons.put("SCHEMA", createIcon(RESOURCE_PATH + "schema_folder.gif"));
        icons.put("TABLES_SCHEMA", createIcon(RESOURCE_PATH + "table_folder.gif"));
        icons.put("VIEWS_SCHEMA", createIcon(RESOURCE_PATH + "view_folder.gif"));
        icons.put("TABLE", createIcon(RESOURCE_PATH + "table.gif"));
        icons.put("VIEW", createIcon(RESOURCE_PATH + "view.gif"));
        // discogw icons
        icons.put("DISCOGW", createIcon(RESOURCE_PATH + "discogw_folder.gif"));
        // DISCOGW uses a folder image and DISCOGWOBJ an object image.
        icons.put("DISCOGWOBJ", createIcon(RESOURCE_PATH + "discogw_object.gif"));
    }//end of Constructor()

    /**
     * Builds the instance on the first call, which calls createIcon for every key at once; later
     * calls return the same object.
     */
    public static TreeIconManager getInstance() {
        if(null == instanceHandle)
            instanceHandle = new TreeIconManager();
        return(instanceHandle);
    }//end of getInstance()

    public Icon getIcon(String key) {
        // A null key makes Hashtable.get throw NullPointerException instead of reaching the
        // fallback.
        Icon result = (Icon) icons.get(key);
        if( null == result )
            result = (new DefaultTreeCellRenderer()).getDefaultClosedIcon();
        return(result);
    }//end of getIcon()

}//end of class
