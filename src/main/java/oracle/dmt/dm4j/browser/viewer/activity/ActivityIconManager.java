/*
 * Builds one shared instance that maps string keys to icons for a step's run status and for the
 * kinds of output a step produces, loading every icon once when that instance is created. Callers
 * get the instance through getInstance and look up icons by key with getIcon. A key missing from
 * the map gets the Swing tree's default closed-folder icon instead of null.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.dmt.dm4j.browser.IconManager;

public class ActivityIconManager extends IconManager
{
    /**
     * Created on the first getInstance call and reused after that; because the constructor is
     * private, getInstance is the only way to obtain an instance.
     */
    private static ActivityIconManager instanceHandle = null;

    /**
     * Maps each key constant below to the Icon built for it; it is filled only in the constructor
     * and read only by getIcon.
     */
    private Hashtable icons = new Hashtable();

    
    /**
     * Status keys for a step's execution outcome; each value is the same text as its constant's
     * name.
     */
    public final static String COMPLETE        = "COMPLETE";
    public final static String WARNING         = "WARNING"; 
    public final static String FAILED          = "FAILED"; 
    public final static String RUNNING         = "RUNNING"; 
    public final static String SKIPPED         = "SKIPPED"; 

    /**
     * Keys for the kinds of result a step can produce; several of them load the same image path,
     * so they look alike in the tree.
     */
    public static final String OUTPUT_DATA            = "OUTPUT_DATA";
    public static final String MINING_RESULTS         = "MINING_RESULTS";
    public static final String ASSOCIATION_RULES_MODEL      = "ASSOCIATION_RULES_MODEL";
    public static final String ATTRIBUTE_IMPORTANCE_MODEL = "ATTRIBUTE_IMPORTANCE_MODEL";
    public static final String ABN_MODEL              = "ABN_MODEL";
    public static final String NB_MODEL               = "NB_MODEL";
    public static final String DT_MODEL               = "DT_MODEL";
    public static final String SVM_CLASSIFICATION_MODEL = "SVM_CLASSIFICATION_MODEL";
    public static final String SVM_REGRESSION_MODEL = "SVM_REGRESSION_MODEL";
    public final static String NMF_MODEL              = "NMF_MODEL";
    public static final String CLUSTERING_KMEANS_MODEL = "CLUSTERING_KMEANS_MODEL"; 
    public static final String CLUSTERING_OCLUSTER_MODEL = "CLUSTERING_OCLUSTER_MODEL"; 
    public static final String SVM_ONE_CLASS_MODEL = "SVM_ONE_CLASS_MODEL";         
    public static final String TEST_RESULT            = "TEST_RESULT";
    public static final String TEST_METRIC_RESULT     = "TEST_METRIC_RESULT";
    public static final String APPLY_RESULT           = "APPLY_RESULT";
    public static final String RESIDUAL_PLOT_RESULT       = "RESIDUAL_PLOT_RESULT";
 
    /**
     * Fills the whole key-to-icon map up front. Status images come from the resource images
     * directory and output images from the tree images directory.
     */
    private ActivityIconManager() 
    {
        icons.put(COMPLETE, createIcon("oracle/dmt/dm4j/browser/resource/images/status_complete.gif"));
        icons.put(FAILED, createIcon("oracle/dmt/dm4j/browser/resource/images/status_failed.gif"));
        icons.put(RUNNING, createIcon("oracle/dmt/dm4j/browser/resource/images/status_running.gif"));
        icons.put(SKIPPED, createIcon("oracle/dmt/dm4j/browser/resource/images/status_skipped.gif"));
        icons.put(WARNING, createIcon("oracle/dmt/dm4j/browser/resource/images/status_warning.gif"));

        icons.put(MINING_RESULTS, createIcon("oracle/dmt/dm4j/browser/tree/images/build_result.gif"));
        icons.put(OUTPUT_DATA, createIcon("oracle/dmt/dm4j/browser/tree/images/table.gif"));

        icons.put(ASSOCIATION_RULES_MODEL, createIcon("oracle/dmt/dm4j/browser/tree/images/association_model.gif"));
        icons.put(ATTRIBUTE_IMPORTANCE_MODEL, createIcon("oracle/dmt/dm4j/browser/tree/images/attribute_model.gif"));

        // These four model keys all load the classification image, while SVM_REGRESSION_MODEL on
        // the next line gets the separate regression image.
        icons.put(ABN_MODEL, createIcon("oracle/dmt/dm4j/browser/tree/images/classification_model.gif"));
        icons.put(NB_MODEL, createIcon("oracle/dmt/dm4j/browser/tree/images/classification_model.gif"));
        icons.put(DT_MODEL, createIcon("oracle/dmt/dm4j/browser/tree/images/classification_model.gif"));
        icons.put(SVM_CLASSIFICATION_MODEL, createIcon("oracle/dmt/dm4j/browser/tree/images/classification_model.gif"));
        icons.put(SVM_REGRESSION_MODEL, createIcon("oracle/dmt/dm4j/browser/tree/images/regression_model.gif"));

        icons.put(NMF_MODEL, createIcon("oracle/dmt/dm4j/browser/tree/images/feature_model.gif"));

        icons.put(CLUSTERING_KMEANS_MODEL, createIcon("oracle/dmt/dm4j/browser/tree/images/clustering_model.gif"));
        icons.put(CLUSTERING_OCLUSTER_MODEL, createIcon("oracle/dmt/dm4j/browser/tree/images/clustering_model.gif"));

        icons.put(SVM_ONE_CLASS_MODEL, createIcon("oracle/dmt/dm4j/browser/tree/images/anomaly_detection_model.gif"));

        icons.put(TEST_RESULT, createIcon("oracle/dmt/dm4j/browser/tree/images/test_result.gif"));
        icons.put(TEST_METRIC_RESULT, createIcon("oracle/dmt/dm4j/browser/tree/images/test_metric_result.gif"));

        icons.put(APPLY_RESULT, createIcon("oracle/dmt/dm4j/browser/tree/images/apply_result.gif"));
        // RESIDUAL_PLOT_RESULT loads the same apply-result image as APPLY_RESULT instead of an
        // image of its own.
        icons.put(RESIDUAL_PLOT_RESULT, createIcon("oracle/dmt/dm4j/browser/tree/images/apply_result.gif"));

    }
    
    
    public static ActivityIconManager getInstance()
    {
        // The first call runs the constructor and loads every icon; later calls return that same
        // object without reloading.
        if (null==instanceHandle)
            instanceHandle = new ActivityIconManager();
        
        return instanceHandle;    
    }

    public Icon getIcon(String iconName)
    {
        // Hashtable.get throws NullPointerException for a null key, so iconName must not be null;
        // a key that is not in the map just yields null here.
        Icon icon = (Icon)icons.get(iconName);
        if (null==icon)
        {
            // Falls back to the closed-folder icon of a new DefaultTreeCellRenderer, so a key that
            // is not registered, such as "FOO", still gets a folder icon instead of null.
            icon = (new DefaultTreeCellRenderer()).getDefaultClosedIcon();
        }
        return icon;
    }

    
}
