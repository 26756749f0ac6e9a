/*
 * Builds Swing icons from image files on the classpath. The public constants are resource paths
 * built from BASE_PATH through TREE_RES_PATH or RES_PATH, and callers pass one of them to
 * createIcon. On its first call, createIcon creates one shared instance; that instance's getURL
 * resolves the path through the class loader. A resource that is found becomes an ImageIcon. A
 * missing one is reported on standard output and replaced by the look-and-feel's default
 * closed-folder icon. Many constants name the same file, so node kinds that share a file look
 * identical.
 */
package oracle.dmt.dm4j.browser;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeCellRenderer;

public class IconManager {
  
  /**
   * Starts null and is set on the first createIcon call, then reused by every later call;
   * createIcon is the only code here that reads or writes it.
   */
  private static IconManager _instance = null;  
  
  // Path to resources
  public static final String BASE_PATH = "oracle/dmt/dm4j/browser/";
  /**
   * The paths have no leading slash because ClassLoader.getResource resolves names from the
   * classpath root; for example, TREE_RES_PATH is "oracle/dmt/dm4j/browser/tree/images/".
   */
  public static final String TREE_RES_PATH = BASE_PATH + "tree/images/";
  /**
   * Images outside the tree, such as status, toolbar and shuttle images, live under this folder,
   * e.g. "oracle/dmt/dm4j/browser/resource/images/".
   */
  public static final String RES_PATH = BASE_PATH + "resource/images/";
  
  // Folder Icon
  public static final String CONNECTION_FOLDER_ICON = TREE_RES_PATH + "connection.gif";
  /**
   * MODELS_FOLDER_ICON and every per-function models folder below resolve to
   * "oracle/dmt/dm4j/browser/tree/images/models_folder.gif", so all model folders share one image.
   */
  public static final String MODELS_FOLDER_ICON = TREE_RES_PATH + "models_folder.gif";
  public static final String ASSOCIATION_RULES_MODELS_FOLDER_ICON = TREE_RES_PATH + "models_folder.gif";
  public static final String ATTRIBUTE_IMPORTANCE_MODELS_FOLDER_ICON = TREE_RES_PATH + "models_folder.gif";
  public static final String CLASSIFICATION_MODELS_FOLDER_ICON = TREE_RES_PATH + "models_folder.gif";
  public static final String REGRESSION_MODELS_FOLDER_ICON = TREE_RES_PATH + "models_folder.gif";
  public static final String FEATURE_MODELS_FOLDER_ICON = TREE_RES_PATH + "models_folder.gif";
  public static final String CLUSTERING_MODELS_FOLDER_ICON = TREE_RES_PATH + "models_folder.gif";
  
  // Model Icon
  public static final String ASSOCIATION_RULES_MODEL_ICON = TREE_RES_PATH + "association_model.gif";
  public static final String ATTRIBUTE_IMPORTANCE_MODEL_ICON = TREE_RES_PATH + "attribute_model.gif";
  /**
   * ABN, DT, NB, SVM_CLASS and GLM_CLASS all point at classification_model.gif, and both
   * regression constants point at regression_model.gif; replacing one of these files changes every
   * node that uses it.
   */
  public static final String ABN_MODEL_ICON = TREE_RES_PATH + "classification_model.gif";
  public static final String DT_MODEL_ICON = TREE_RES_PATH + "classification_model.gif";
  public static final String NB_MODEL_ICON = TREE_RES_PATH + "classification_model.gif";
  public static final String SVM_CLASS_MODEL_ICON = TREE_RES_PATH + "classification_model.gif";
  public static final String SVM_REGRESS_MODEL_ICON = TREE_RES_PATH + "regression_model.gif";
  public static final String GLM_CLASS_MODEL_ICON = TREE_RES_PATH + "classification_model.gif";
  public static final String GLM_REGRESS_MODEL_ICON = TREE_RES_PATH + "regression_model.gif";
  public static final String NMF_MODEL_ICON = TREE_RES_PATH + "feature_model.gif";
  public static final String OCLUSTER_MODEL_ICON = TREE_RES_PATH + "clustering_model.gif";
  public static final String KMEANS_MODEL_ICON = TREE_RES_PATH + "clustering_model.gif";
  public static final String SVM_ONECLASS_MODEL_ICON = TREE_RES_PATH + "anomaly_detection_model.gif";
  
  /**
   * All ten results-folder constants name the same results_folder.gif.
   */
  public static final String RESULTS_FOLDER_ICON = TREE_RES_PATH + "results_folder.gif";
  public static final String BUILD_RESULTS_FOLDER_ICON = TREE_RES_PATH + "results_folder.gif";
  public static final String TEST_RESULTS_FOLDER_ICON = TREE_RES_PATH + "results_folder.gif";
  public static final String TEST_METRICS_RESULTS_FOLDER_ICON = TREE_RES_PATH + "results_folder.gif";
  public static final String LIFT_RESULTS_FOLDER_ICON = TREE_RES_PATH + "results_folder.gif";
  public static final String APPLY_RESULTS_FOLDER_ICON = TREE_RES_PATH + "results_folder.gif";
  public static final String RESIDUAL_PLOT_RESULTS_FOLDER_ICON = TREE_RES_PATH + "results_folder.gif";
  public static final String PREDICT_RESULTS_FOLDER_ICON = TREE_RES_PATH + "results_folder.gif";
  public static final String EXPLAIN_RESULTS_FOLDER_ICON = TREE_RES_PATH + "results_folder.gif";
  public static final String MODELSEEKER_RESULTS_FOLDER_ICON = TREE_RES_PATH + "results_folder.gif";
  
  public static final String BUILD_RESULT_ICON = TREE_RES_PATH + "build_result.gif";
  public static final String TEST_RESULT_ICON = TREE_RES_PATH +  "test_result.gif";
  public static final String TEST_METRICS_RESULT_ICON = TREE_RES_PATH + "test_metric_result.gif";
  public static final String LIFT_RESULT_ICON = TREE_RES_PATH + "lift_result.gif";
  public static final String APPLY_RESULT_ICON = TREE_RES_PATH + "apply_result.gif";
  /**
   * Residual plot, predict and explain results reuse apply_result.gif instead of having their own
   * image.
   */
  public static final String RESIDUAL_PLOT_RESULT_ICON = TREE_RES_PATH + "apply_result.gif";
  public static final String PREDICT_RESULT_ICON = TREE_RES_PATH + "apply_result.gif";
  public static final String EXPLAIN_RESULT_ICON = TREE_RES_PATH + "apply_result.gif";
  public static final String MODELSEEKER_RESULT_ICON = TREE_RES_PATH + "modelseeker_result.gif";
  
  /**
   * Every settings-folder constant, general or per mining function, resolves to
   * settings_folder.gif.
   */
  public static final String SETTINGS_FOLDER_ICON = TREE_RES_PATH + "settings_folder.gif";
  public static final String ASSOCIATION_RULES_SETTINGS_FOLDER_ICON = TREE_RES_PATH + "settings_folder.gif";
  public static final String ATTRIBUTE_IMPORTANCE_SETTINGS_FOLDER_ICON = TREE_RES_PATH + "settings_folder.gif";
  public static final String CLASSIFICATION_SETTINGS_FOLDER_ICON = TREE_RES_PATH + "settings_folder.gif";
  public static final String REGRESSION_SETTINGS_FOLDER_ICON = TREE_RES_PATH + "settings_folder.gif";
  public static final String FEATURE_SETTINGS_FOLDER_ICON = TREE_RES_PATH + "settings_folder.gif";
  public static final String CLUSTERING_SETTINGS_FOLDER_ICON = TREE_RES_PATH + "settings_folder.gif";
  
  //Settings Icon
  public static final String ASSOCIATION_RULES_SETTING_ICON = TREE_RES_PATH + "association_settings.gif";
  public static final String ATTRIBUTE_IMPORTANCE_SETTING_ICON = TREE_RES_PATH + "attribute_settings.gif";
  /**
   * ABN, NB, MS and SVM_CLASS settings share classification_settings.gif; the two clustering
   * settings share clustering_settings.gif.
   */
  public static final String ABN_SETTING_ICON = TREE_RES_PATH + "classification_settings.gif";
  public static final String NB_SETTING_ICON = TREE_RES_PATH + "classification_settings.gif";
  public static final String MS_SETTING_ICON = TREE_RES_PATH + "classification_settings.gif";
  public static final String SVM_CLASS_SETTING_ICON = TREE_RES_PATH + "classification_settings.gif";
  public static final String SVM_REGRESS_SETTING_ICON = TREE_RES_PATH + "regression_settings.gif";
  public static final String NMF_SETTING_ICON = TREE_RES_PATH + "feature_settings.gif";
  public static final String OCLUSTER_SETTING_ICON = TREE_RES_PATH + "clustering_settings.gif";
  public static final String KMEANS_SETTING_ICON = TREE_RES_PATH + "clustering_settings.gif";
  
  public static final String TASKS_ICON = TREE_RES_PATH + "tasks.gif";
  
  // Activities
  public static final String ACTIVITIES_FOLDER_ICON = TREE_RES_PATH + "activities_folder.gif";
  /**
   * The per-function activity folders reuse the generic activities_folder.gif.
   */
  public static final String AR_ACTIVITIES_FOLDER_ICON = TREE_RES_PATH + "activities_folder.gif";
  public static final String AI_ACTIVITIES_FOLDER_ICON = TREE_RES_PATH + "activities_folder.gif";
  public static final String CLASSIFICATION_ACTIVITIES_FOLDER_ICON = TREE_RES_PATH + "activities_folder.gif";
  public static final String REGRESSION_ACTIVITIES_FOLDER_ICON = TREE_RES_PATH + "activities_folder.gif";
  public static final String FEATURE_ACTIVITIES_FOLDER_ICON = TREE_RES_PATH + "activities_folder.gif";
  public static final String CLUSTER_ACTIVITIES_FOLDER_ICON = TREE_RES_PATH + "activities_folder.gif";
  public static final String ANOMALY_ACTIVITIES_FOLDER_ICON = TREE_RES_PATH + "activities_folder.gif";
  
  /**
   * Each activity constant from here through ANOMALY_ACTIVITY_APPLY_ICON, whatever its mining
   * function or apply/test variant, points at classification_activity.gif.
   */
  public static final String AR_ACTIVITY_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String AI_ACTIVITY_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String CLASSIFICATION_ACTIVITY_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String CLASSIFICATION_ACTIVITY_APPLY_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String CLASSIFICATION_ACTIVITY_TEST_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String REGRESSION_ACTIVITY_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String REGRESSION_ACTIVITY_APPLY_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String REGRESSION_ACTIVITY_TEST_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String FEATURE_ACTIVITY_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String FEATURE_ACTIVITY_APPLY_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String CLUSTER_ACTIVITY_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String CLUSTER_ACTIVITY_APPLY_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String ANOMALY_ACTIVITY_ICON = TREE_RES_PATH + "classification_activity.gif";
  public static final String ANOMALY_ACTIVITY_APPLY_ICON = TREE_RES_PATH + "classification_activity.gif";
  
  // Data Source icons
  public static final String DATA_SOURCES_FOLDER_ICON = TREE_RES_PATH + "data_sources_folder.gif";
  public static final String SCHEMA_FOLDER_ICON = TREE_RES_PATH + "schema_folder.gif";
  public static final String TABLE_FOLDER_ICON = TREE_RES_PATH + "table_folder.gif";
  public static final String VIEW_FOLDER_ICON = TREE_RES_PATH + "view_folder.gif";
  public static final String TABLE_ICON = TREE_RES_PATH + "table.gif";
  public static final String VIEW_ICON = TREE_RES_PATH + "view.gif";
  
  public static final String DISCOGW_FOLDER_ICON = TREE_RES_PATH + "discogw_folder.gif";
  public static final String DISCOGWOBJ_ICON = TREE_RES_PATH + "discogw_object.gif";
    
  /**
   * These are built from RES_PATH, not TREE_RES_PATH, so they resolve to
   * "oracle/dmt/dm4j/browser/resource/images/yes.gif" and ".../no.gif".
   */
  public static final String YES_ICON = RES_PATH + "yes.gif"; 
  public static final String NO_ICON = RES_PATH + "no.gif"; 
  
  public static final String SAVE = RES_PATH + "save.gif";
  public static final String EXPAND_ALL = RES_PATH + "expandall.gif";
  public static final String COLLAPSE_ALL = RES_PATH + "collapseall.gif";
  
  // Status Icons
  public static final String STATUS_COMPLETE = RES_PATH + "status_complete.gif";
  public static final String STATUS_WARNING = RES_PATH + "status_warning.gif";
  public static final String STATUS_FAILED = RES_PATH + "status_failed.gif";
  public static final String STATUS_RUNNING = RES_PATH + "status_running.gif";
  public static final String STATUS_SKIPPED = RES_PATH + "status_skipped.gif";
  
  public static final String APPLICATION_ICON = RES_PATH + "client.gif";
  
  // Arrows
  public static final String LEFT_ARROW = RES_PATH + "left_e.gif";
  public static final String RIGHT_ARROW = RES_PATH +  "right_e.gif";

  public static final String RUN_ICON = RES_PATH + "run.gif";
  public static final String HISTORY_ICON = RES_PATH + "history.gif";
  /**
   * Add and add-all use the right-pointing shuttle images, and remove and remove-all use the
   * left-pointing ones.
   */
  public static final String ADD_ICON = RES_PATH + "ShuttleRight.gif";
  public static final String REMOVE_ICON = RES_PATH + "ShuttleLeft.gif";
  public static final String ADD_ALL_ICON = RES_PATH + "ShuttleRightAll.gif";
  public static final String REMOVE_ALL_ICON = RES_PATH + "ShuttleLeftAll.gif";

  /**
   * Because the constructor is protected, code outside the package gets icons through the static
   * createIcon rather than by building its own manager.
   */
  protected IconManager() {
  }

  /**
   * Looks the path up through the class loader of the runtime class. If nothing is found, it
   * throws an Exception and catches it at once, only to print the message and stack trace. It then
   * returns null, so callers must handle a null URL.
   */
  protected URL getURL(String path) {
    URL url = null;
    try {
      url = this.getClass().getClassLoader().getResource(path);

      // A missing resource makes getResource return null rather than throw; this check turns that
      // into a printed report.
      if (null == url) {
        throw new Exception("Cannot find icon resource: " + path);
      }
    } catch (Exception e) {
      System.out.println(e.toString());
      e.printStackTrace();
    }

    return url;
  }
  
  /**
   * Never returns null. It returns either an ImageIcon for the found resource or the default
   * closed-folder icon, so a bad or misspelled path shows up as a folder image plus a console
   * trace, not as an exception.
   */
  public static Icon createIcon(String path) {
    
    // Lazily creates the shared instance that getURL is called on.
    if(_instance == null) {  
      _instance = new IconManager();
    }   
    
    Icon icon = null;   
    URL url = _instance.getURL(path);
    
    if (null != url) {
      icon = new ImageIcon(url);
    } else {
      // A new DefaultTreeCellRenderer is built on each miss just to obtain the current
      // look-and-feel's closed-folder icon.
      icon = new DefaultTreeCellRenderer().getDefaultClosedIcon(); // Return a default icon
    }
    
    return icon;
  }  
}
