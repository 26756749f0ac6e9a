package oracle.dmt.dm4j.browser.tree.node;

import java.sql.Connection;
import java.text.Collator;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.integrator.disco.DiscoODMrGateway;

/**
* The <code>FolderNodeData</code> class extends the 
* <code>NodeData</code> class to provide functionality for 
* <i>folder</i> objects in the Browser <i>Navigator</i>.</p>
*/
public class FolderNodeData extends NodeData
{

   // --------------------------------------------------
   // public fields
   // --------------------------------------------------


   public static final String CONNECTION = "CONNECTION";


   /** 
   * The <code>MODELS</code> field is used to indicate a
   * folder of models.
   */
    public static final String MODELS = "MODELS";

   /** 
   * The <code>ASSOCIATION_RULES_MODELS</code> field is used to 
   * indicate a folder of association rules models.
   */
    public static final String ASSOCIATION_RULES_MODELS = 
                              "ASSOCIATION_RULES_MODELS";

   /** 
   * The <code>ATTRIBUTE_IMPORTANCE_MODELS</code> field is used to 
   * indicate a folder of attribute importance models.
   */
    public static final String ATTRIBUTE_IMPORTANCE_MODELS = 
                              "ATTRIBUTE_IMPORTANCE_MODELS";

   /** 
   * The <code>CLASSIFICATION_MODELS</code> field is used to 
   * indicate a folder of classification models.
   */
    public static final String CLASSIFICATION_MODELS = 
                              "CLASSIFICATION_MODELS";

   /** 
   * The <code>REGRESSION_MODELS</code> field is used to 
   * indicate a folder of regression models.
   */
    public static final String REGRESSION_MODELS = 
                              "REGRESSION_MODELS";

   /** 
   * The <code>FEATURE_EXTRACTION_MODELS</code> field is used to 
   * indicate a folder of feature extraction models.
   */
    public static final String FEATURE_EXTRACTION_MODELS = 
                              "FEATURE_EXTRACTION_MODELS";

   /** 
   * The <code>CLUSTERING_MODELS</code> field is used to 
   * indicate a folder of clustering models.
   */
    public static final String CLUSTERING_MODELS = 
                              "CLUSTERING_MODELS";

   /** 
   * The <code>ANOMALY_DETECTION_MODELS</code> field is used to 
   * indicate a folder of anomaly detection models.
   */
    public static final String ANOMALY_DETECTION_MODELS = 
                              "ANOMALY_DETECTION_MODELS";

   /** 
   * The <code>RESULTS</code> field is used to indicate a
   * folder of result objects.
   */
    public static final String RESULTS = "RESULTS";
    
   /** 
   * The <code>BUILD_RESULTS</code> field is used to 
   * indicate a folder of build results.
   */
    public static final String BUILD_RESULTS = "BUILD_RESULTS";
      
   /** 
   * The <code>TEST_METRICS_RESULTS</code> field is used to 
   * indicate a folder of test metrics results.
   */
    public static final String TEST_METRICS_RESULTS  = 
                              "TEST_METRICS_RESULTS";
                              
   /** 
   * The <code>APPLY_RESULTS</code> field is used to 
   * indicate a folder of apply results.
   */
    public static final String APPLY_RESULTS = "APPLY_RESULTS";
        
   /** 
   * The <code>RESIDUAL_PLOT_RESULTS</code> field is used to 
   * indicate a folder of residual plot results.
   */
    public static final String RESIDUAL_PLOT_RESULTS = 
                              "RESIDUAL_PLOT_RESULTS";
                              
   /** 
   * The <code>PREDICT_RESULTS</code> field is used to 
   * indicate a folder of predict results.
   */
    public static final String PREDICT_RESULTS = "PREDICT_RESULTS";      
   
   /** 
   * The <code>EXPLAIN_RESULTS</code> field is used to 
   * indicate a folder of explain results.
   */
    public static final String EXPLAIN_RESULTS = "EXPLAIN_RESULTS";
    
   /** 
   * The <code>SETTINGS</code> field is used to indicate a
   * folder of settings.
   */
    public static final String SETTINGS = "SETTINGS";

   /** 
   * The <code>ASSOCIATION_RULES_SETTINGS</code> field is used to 
   * indicate a folder of association rules settings.
   */
    public static final String ASSOCIATION_RULES_SETTINGS = 
                              "ASSOCIATION_RULES_SETTINGS";

   /** 
   * The <code>ATTRIBUTE_IMPORTANCE_SETTINGS</code> field is used to 
   * indicate a folder of attribute importance settings.
   */
    public static final String ATTRIBUTE_IMPORTANCE_SETTINGS = 
                              "ATTRIBUTE_IMPORTANCE_SETTINGS";

   /** 
   * The <code>CLASSIFICATION_SETTINGS</code> field is used to 
   * indicate a folder of classification settings.
   */
    public static final String CLASSIFICATION_SETTINGS = 
                              "CLASSIFICATION_SETTINGS";

   /** 
   * The <code>REGRESSION_SETTINGS</code> field is used to 
   * indicate a folder of regression settings.
   */
    public static final String REGRESSION_SETTINGS = 
                              "REGRESSION_SETTINGS";

   /** 
   * The <code>FEATURE_EXTRACTION_SETTINGS</code> field is used to 
   * indicate a folder of feature extraction settings.
   */
    public static final String FEATURE_EXTRACTION_SETTINGS = 
                              "FEATURE_EXTRACTION_SETTINGS";

   /** 
   * The <code>CLUSTERING_SETTINGS</code> field is used to 
   * indicate a folder of clustering settings.
   */
    public static final String CLUSTERING_SETTINGS = 
                              "CLUSTERING_SETTINGS";

    /**
    * The <code>SCHEMAS</code> field is used to indicate a
    * folder of schemas.
    */
    public static final String SCHEMAS = "SCHEMAS";

    /**
    * The <code>SCHEMA</code> field is used to indicate a
    * folder of schema objects.
    */
    public static final String SCHEMA = "SCHEMA";
    
    /**
    * The <code>SCHEMA_TABLES</code> field is used to indicate a
    * folder of schema tables.
    */
    public static final String SCHEMA_TABLES = "TABLES_SCHEMA";

    /**
    * The <code>SCHEMA_VIEWS</code> field is used to indicate a
    * folder of schema views.
    */
    public static final String SCHEMA_VIEWS = "VIEWS_SCHEMA";    

   /** 
   * The <code>ACTIVITIES</code> field is used to indicate a
   * folder of activities.
   */
    public static final String ACTIVITIES = "ACTIVITIES";

   /**
   * The <code>ASSOCIATION_RULES_ACTIVITIES</code> field is 
   * used to indicate a folder of association rules activities.
   */
    public static final String ASSOCIATION_RULES_ACTIVITIES = 
                              "ASSOCIATION_RULES_ACTIVITIES";

   /**
   * The <code>ATTRIBUTE_IMPORTANCE_ACTIVITIES</code> field is 
   * used to indicate a folder of attribute importance activities.
   */
    public static final String ATTRIBUTE_IMPORTANCE_ACTIVITIES = 
                              "ATTRIBUTE_IMPORTANCE_ACTIVITIES";

   /**
   * The <code>CLASSIFICATION_ACTIVITIES</code> field is 
   * used to indicate a folder of classification activities.
   */
    public static final String CLASSIFICATION_ACTIVITIES  = 
                              "CLASSIFICATION_ACTIVITIES";

   /**
   * The <code>REGRESSION_ACTIVITIES</code> field is 
   * used to indicate a folder of regression activities.
   */
    public static final String REGRESSION_ACTIVITIES = 
                              "REGRESSION_ACTIVITIES";

   /**
   * The <code>FEATURE_EXTRACTION_ACTIVITIES</code> field is 
   * used to indicate a folder of feature extraction activities.
   */
    public static final String FEATURE_EXTRACTION_ACTIVITIES = 
                              "FEATURE_EXTRACTION_ACTIVITIES";

   /**
   * The <code>CLUSTERING_ACTIVITIES</code> field is 
   * used to indicate a folder of clustering activities.
   */
    public static final String CLUSTERING_ACTIVITIES = 
                              "CLUSTERING_ACTIVITIES";

   /**
   * The <code>ANOMALY_DETECTION_ACTIVITIES</code> field is 
   * used to indicate a folder of anomaly detection activities.
   */
    public static final String ANOMALY_DETECTION_ACTIVITIES = 
                              "ANOMALY_DETECTION_ACTIVITIES";
                              
   /**
   * The <code>DISCOGW</code> field is 
   * used to indicate a Disco Gateway objects node.
   */
    public static final String DISCOGW = "DISCOGW";
   // --------------------------------------------------
   // constructors
   // --------------------------------------------------


   /** 
   * Constructs a <code>FolderNodeData</code> object using the supplied 
   * name and node type.
   * The <code>FolderNodeData</code> class provides functionality 
   * for <i>folder</i> objects in the Browser <i>Navigator</i>.
   *
   * @param name - The name of the <i>folder</i> node
   * @param nodeType - The type of the <i>folder</i> node
   */
    public FolderNodeData(
    String name, 
    String nodeType)
    throws Exception
    {
        super(name, nodeType);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        
        // Expanded and collapsed states use the same icon, chosen by the node type.
        m_icon = getIconResource(nodeType);
        m_expandedIcon = m_icon;
    }

   // --------------------------------------------------
   // public methods
   // --------------------------------------------------


   /** 
   * The <code>expandNode</code> method reloads the children of
   * the argument folder node from the database, according to
   * the folder node type.
   * 
   * @param node - The <code>DefaultMutableTreeNode</code> object
   * to expand
   * @param resultsName - The results name used to list result objects
   */
   public static void expandNode(
   DefaultMutableTreeNode node,
   String resultsName)   
   {

      // The node's user object must be a FolderNodeData, or this cast throws before any work is
      // done.
      final FolderNodeData folderNodeData = 
         (FolderNodeData) node.getUserObject();
      final String nodeType = folderNodeData.getNodeType();
      Connection con = null;

      // --------------------------------------------------
      // ResourceBundle and metadata objects needed
      // by methods to successfully execute
      // --------------------------------------------------


      final ResourceBundle bundle = 
          BrowserUtils.getBundleInstance();
          
      final DMEMetadata dmeMetadata = DMEMetadata.getInstance();

      // remove the temporary child node whether or not
      // the folder node has any actual children (check because
      // the model mandates there always be a child node)

      if ( node.getChildCount() > 0 )
      {
          DefaultMutableTreeNode tmp = 
              (DefaultMutableTreeNode)node.getFirstChild();
             
          if ( tmp.getUserObject() instanceof Boolean )
              node.remove(tmp);
      }
      
      // No tree changes beyond removing the placeholder happen before a connection exists. If
      // getting a connection fails, the folder is left empty of the placeholder, the user sees an
      // error dialog, and the timestamp is not updated.
      try
      {
          // One connection serves every metadata call in this expansion, and the finally block
          // below closes it.
          con = DM4JConnectionManager.getDbConnection();
      }
      catch (Exception e)
      {
          String msg  = bundle.getString("DMS_CONNECTION_NOCREATE");
          String tit  = bundle.getString("APPLICATION_TITLE"); 
          JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
                                        msg, 
                                        tit, 
                                        JOptionPane.ERROR_MESSAGE);
          e.printStackTrace();
          return;
      }

      try
      {
         Calendar c = null;
         Date beginDate = null;
         Date endDate = null;
         
         DefaultTreeModel model = null;
         
         c = Calendar.getInstance();
         c.set(c.getMinimum(Calendar.YEAR), 1, 1);
         
         beginDate = c.getTime();
         
         c.set(c.getMaximum(Calendar.YEAR), 1, 1);
         
         endDate = c.getTime();
   
         // --------------------------------------------------
         // check the folder node data name and add all
         // object nodes of the specified type to the folder
         // node
         // --------------------------------------------------
         
          if ( nodeType.equals
             (FolderNodeData.ASSOCIATION_RULES_MODELS) )
          {
               reloadFolder( node,
                               dmeMetadata.getModelNames
                                  (con, "ASSOCIATION_RULES"),
                               "ASSOCIATION_RULES_MODEL"           
                           );
          }
         else if ( nodeType.equals
                   (FolderNodeData.ATTRIBUTE_IMPORTANCE_MODELS) )
         {
             reloadFolder( node,
                               dmeMetadata.getModelNames
                                          (con, 
                                           "ATTRIBUTE_IMPORTANCE"),
                               "ATTRIBUTE_IMPORTANCE_MODEL"
                        );
         }
         else if ( nodeType.equals
                   (FolderNodeData.CLASSIFICATION_MODELS) )
         {
             reloadFolder( node,
                               dmeMetadata.getModelNames
                                          (con, 
                                           "CLASSIFICATION",
                                           "ADAPTIVE_BAYES_NETWORK"),
                               "ABN_MODEL"
                        );

             // From here on, addToFolder merges only NB_MODEL children, so the ABN_MODEL nodes
             // just loaded by reloadFolder stay in place.
             addToFolder( node,
                          dmeMetadata.getModelNames
                                  (con, 
                                   "CLASSIFICATION",
                                   "NAIVE_BAYES"),
                          "NB_MODEL"
                        );
              addToFolder( node,
                          dmeMetadata.getModelNames
                                  (con, 
                                   "CLASSIFICATION",
                                   "SUPPORT_VECTOR_MACHINES"),
                          "SVM_CLASSIFICATION_MODEL"
                        );
             addToFolder( node,
                               dmeMetadata.getModelNames
                                  (con, 
                                   "CLASSIFICATION",
                                   "DECISION_TREE"),
                               "DT_MODEL"           
                           );
             addToFolder( node,
                               dmeMetadata.getModelNames
                                  (con, 
                                   "CLASSIFICATION",
                                   "GENERALIZED_LINEAR_MODEL"),
                                   "GLM_CLASSIFICATION_MODEL"
                              );                                
         }
         else if ( nodeType.equals
                   (FolderNodeData.REGRESSION_MODELS) )
         {
             reloadFolder( node,
                               dmeMetadata.getModelNames
                                          (con, 
                                           "REGRESSION",
                                          "SUPPORT_VECTOR_MACHINES"),
                               "SVM_REGRESSION_MODEL"
                        );

                addToFolder( node,
                               dmeMetadata.getModelNames
                                          (con, 
                                           "REGRESSION",
                                           "GENERALIZED_LINEAR_MODEL"),
                               "GLM_REGRESSION_MODEL"
                        );
         }
         else if ( nodeType.equals
                   (FolderNodeData.FEATURE_EXTRACTION_MODELS) )
         {
             reloadFolder( node,
                               dmeMetadata.getModelNames
                                       (con, 
                                        "FEATURE_EXTRACTION"),
                               "NMF_MODEL"
                        );
         }                 
        else if ( nodeType.equals
                   (FolderNodeData.CLUSTERING_MODELS ) )
         {
             reloadFolder( node,
                               dmeMetadata.getModelNames
                                          (con,
                                           "CLUSTERING",
                                           "KMEANS"),
                               "CLUSTERING_KMEANS_MODEL"
                        );


             addToFolder( node,
                               dmeMetadata.getModelNames
                                          (con,
                                           "CLUSTERING",
                                           "O_CLUSTER"),
                              "CLUSTERING_OCLUSTER_MODEL"
                        );
         }
         else if ( nodeType.equals
                   (FolderNodeData.ANOMALY_DETECTION_MODELS ) )
         {
             reloadFolder( node,
                               dmeMetadata.getModelNames
                                          (con, 
                                          "ANOMALY_DETECTION",
                                          "ONE_CLASS_SVM"),
                               "SVM_ONE_CLASS_MODEL"
                        );
         }                
        else if ( nodeType.equals
                   (FolderNodeData.TEST_METRICS_RESULTS ) )
         {
            reloadFolder( node,
                               dmeMetadata.getResultNames
                                       (con, "TEST", 
                                        resultsName),
                               "TEST_METRIC_RESULT"
                        );
                                    
         }                
       else if ( nodeType.equals
                   (FolderNodeData.APPLY_RESULTS ) )
         {
             reloadFolder( node,
                               dmeMetadata.getResultNames
                                          (con, "APPLY", 
                                           resultsName),
                               "APPLY_RESULT"
                        );
         }                           
         else if ( nodeType.equals
                   (FolderNodeData.RESIDUAL_PLOT_RESULTS ) )
         {
             reloadFolder( node,
                               dmeMetadata.getResultNames
                                          (con, "PLOT", 
                                           resultsName),
                               "RESIDUAL_PLOT_RESULT"
                        );
                                    
         }
         else if ( nodeType.equals
                   (FolderNodeData.PREDICT_RESULTS ) )
         {
            reloadFolder( node,
                               dmeMetadata.getResultNames
                                       (con, "PRDCT", 
                                        resultsName),
                               "PREDICT_RESULT"
                        );
                                    
         } 
         else if ( nodeType.equals
                   (FolderNodeData.EXPLAIN_RESULTS ) )
         {
            reloadFolder( node,
                               dmeMetadata.getResultNames
                                          (con, "EXPLN", 
                                           resultsName),
                               "EXPLAIN_RESULT"
                        );
                                    
         }           
         else if ( nodeType.equals
                   (FolderNodeData.ASSOCIATION_RULES_SETTINGS ) )
         {
             // no action necessary, no way to insert a setting        
         }
         else if ( nodeType.equals
                   (FolderNodeData.ATTRIBUTE_IMPORTANCE_SETTINGS ) )
         {
             // no action necessary, no way to insert a setting
         }
         else if ( nodeType.equals
                   (FolderNodeData.CLASSIFICATION_SETTINGS ) )
         {
              // no action necessary, no way to insert a setting
         }
         else if ( nodeType.equals
                   (FolderNodeData.REGRESSION_SETTINGS ) )
         {
              // no action necessary, no way to insert a setting
         }
         else if ( nodeType.equals
                   (FolderNodeData.FEATURE_EXTRACTION_SETTINGS ) )
         {
              // no action necessary, no way to insert a setting
         }                
         else if ( nodeType.equals
                   (FolderNodeData.CLUSTERING_SETTINGS ) )
         {
            // no action necessary, no way to insert a setting
         } 
         else if ( nodeType.equals
                   (FolderNodeData.SCHEMAS ) )
         {
            // Schema names are merged, not reloaded, so schema folders already expanded keep their
            // tables and views subtrees.
            addSchemasToFolder
                (node, (String[])DatabaseMetadata.getAccessibleSchemas(con).toArray(new String[0]), 
                 FolderNodeData.SCHEMA);                               
         } 
         else if ( nodeType.equals
                   (FolderNodeData.SCHEMA_TABLES ) )
         {
            // A tables folder's parent is its schema folder, and that folder's name is the schema
            // used to filter the table list. Called on a tables folder without a FolderNodeData
            // parent, this cast throws, and the outer catch reports a listing error.
            String filterSchema = ((FolderNodeData)((DefaultMutableTreeNode)node.getParent()).getUserObject()).getName();
            String[] tables = (String[])DatabaseMetadata.getAccessableTables(con, filterSchema).toArray(new String[0]);
            reloadFolder(node, tables, "TABLE");                               
         }
          else if ( nodeType.equals
                   (FolderNodeData.SCHEMA_VIEWS ) )
         {
            // This takes the schema filter for views the same way as for tables: from the parent
            // schema folder's name.
            String filterSchema = ((FolderNodeData)((DefaultMutableTreeNode)node.getParent()).getUserObject()).getName();
            String[] views = (String[])DatabaseMetadata.getAccessableViews(con, filterSchema).toArray(new String[0]);
            reloadFolder(node, views, "VIEW");                               
        }
         else if ( nodeType.equals
                   (FolderNodeData.ASSOCIATION_RULES_ACTIVITIES ) )
         {
             reloadFolder( node,
                            AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.ASSOCIATION_RULES}),
                               "ASSOCIATION_RULES_ACTIVITY"
                               );
         }
         else if ( nodeType.equals
                   (FolderNodeData.ATTRIBUTE_IMPORTANCE_ACTIVITIES ) )
         {
             reloadFolder( node,
                            AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.ATTRIBUTE_IMPORTANCE}),
                               "ATTRIBUTE_IMPORTANCE_ACTIVITY"
                               );
         }
         else if ( nodeType.equals
                   (FolderNodeData.CLASSIFICATION_ACTIVITIES ) )
         {
             reloadFolder( node,
                            AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.DECISION_TREE,
                                                                 ActivityType.ADAPTIVE_NAIVE_BAYES,
                                                                 ActivityType.NAIVE_BAYES,
                                                                 ActivityType.SVM_CLASSIFICATION,
                                                                 ActivityType.GLM_CLASSIFICATION}),
                               "CLASSIFICATION_ACTIVITY"
                               );
            // Apply and test activities share the classification folder with build activities.
            // Each call keeps its own leaf type so that the merge leaves the other groups alone.
            addToFolder( node,
                            AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.DECISION_TREE_APPLY,
                                                                 ActivityType.ADAPTIVE_NAIVE_BAYES_APPLY,
                                                                 ActivityType.NAIVE_BAYES_APPLY,
                                                                 ActivityType.SVM_CLASSIFICATION_APPLY,
                                                                 ActivityType.GLM_CLASSIFICATION_APPLY}),
                               "CLASSIFICATION_ACTIVITY_APPLY"
                               );
             addToFolder( node,
                            AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.DECISION_TREE_TEST,
                                                                 ActivityType.ADAPTIVE_NAIVE_BAYES_TEST,
                                                                 ActivityType.NAIVE_BAYES_TEST,
                                                                 ActivityType.SVM_CLASSIFICATION_TEST,
                                                                 ActivityType.GLM_CLASSIFICATION_TEST}),
                               "CLASSIFICATION_ACTIVITY_TEST"
                               );                           
         }
         else if ( nodeType.equals
                   (FolderNodeData.REGRESSION_ACTIVITIES ) )
         {
            reloadFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.SVM_REGRESSION,
                                                                 ActivityType.GLM_REGRESSION}),
                               "REGRESSION_ACTIVITY"
                               );
            addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.SVM_REGRESSION_APPLY,
                                                                 ActivityType.GLM_REGRESSION_APPLY}),
                               "REGRESSION_ACTIVITY_APPLY"
                               );
             addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.SVM_REGRESSION_TEST,
                                                                 ActivityType.GLM_REGRESSION_TEST}),
                               "REGRESSION_ACTIVITY_TEST"
                               );
         }
         else if ( nodeType.equals
                   (FolderNodeData.FEATURE_EXTRACTION_ACTIVITIES ) )
         {
            reloadFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION}),
                               "FEATURE_EXTRACTION_ACTIVITY"
                               );
             addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY}),
                               "FEATURE_EXTRACTION_ACTIVITY_APPLY"
                               );
         } 
         else if ( nodeType.equals
                   (FolderNodeData.CLUSTERING_ACTIVITIES ) )
         { 
            reloadFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.K_MEANS_CLUSTER, 
                                 ActivityType.O_CLUSTER}),
                               "CLUSTERING_ACTIVITY"
                               );
             addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.K_MEANS_CLUSTER_APPLY,
                                                                 ActivityType.O_CLUSTER_APPLY}),
                               "CLUSTERING_ACTIVITY_APPLY"
                               );
         } 
         else if ( nodeType.equals
                   (FolderNodeData.ANOMALY_DETECTION_ACTIVITIES ) )
         {
             reloadFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.SVM_SINGLE_CLASS}),
                               "ANOMALY_DETECTION_ACTIVITY"
                               );
             addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.SVM_SINGLE_CLASS_APPLY}),
                               "ANOMALY_DETECTION_ACTIVITY_APPLY"
                               );
         }
         else if ( nodeType.equals
                   (FolderNodeData.DISCOGW ) )
         { 
             reloadFolder( node, (String[])DiscoODMrGateway.getGWObjectsList(con).toArray(new String[0]), 
                               "DISCOGWOBJ");         
         }
         
         // update the folder node data timestamp to reflect
         // the most recent insert
         
         folderNodeData.updateTimestamp();
         
      }
      catch(Exception e)
      {
          JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
                                        bundle.getString("ERROR_LIST_FOLDER"),
                                        DM4JVersion.getFullBrowserName(), 
                                        JOptionPane.ERROR_MESSAGE);
          e.printStackTrace();
      }
      finally
      {
          // The connection is closed on every path after it was obtained, and an error while
          // closing is ignored.
          if ( con != null )
          {  
             try { con.close(); }catch(Exception e) {}
          }
      }
      
      return;

  } 


   /** 
   * The <code>expandNodeOLD</code> method lists the objects of the
   * argument folder node from the database and merges them into the
   * folder's existing children, according to the folder node type.
   * 
   * @param node - The <code>DefaultMutableTreeNode</code> object
   * to expand
   * @param resultsName - The results name used to list result objects
   */
   public static void expandNodeOLD(
   DefaultMutableTreeNode node,
   String resultsName)   
   {

      final FolderNodeData folderNodeData = 
         (FolderNodeData) node.getUserObject();
      final String nodeType = folderNodeData.getNodeType();
      Connection con = null;

      // --------------------------------------------------
      // ResourceBundle and metadata objects needed
      // by methods to successfully execute
      // --------------------------------------------------


      final ResourceBundle bundle = 
          BrowserUtils.getBundleInstance();
          
      final DMEMetadata dmeMetadata = DMEMetadata.getInstance();

      // remove the temporary child node whether or not
      // the folder node has any actual children (check because
      // the model mandates there always be a child node)

      if ( node.getChildCount() > 0 )
      {
          DefaultMutableTreeNode tmp = 
              (DefaultMutableTreeNode)node.getFirstChild();
             
          if ( tmp.getUserObject() instanceof Boolean )
              node.remove(tmp);
      }
      
      try
      {
          con = DM4JConnectionManager.getDbConnection();
      }
      catch (Exception e)
      {
          String msg  = bundle.getString("DMS_CONNECTION_NOCREATE");
          String tit  = bundle.getString("APPLICATION_TITLE"); 
          JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
                                        msg, 
                                        tit, 
                                        JOptionPane.ERROR_MESSAGE);
          e.printStackTrace();
          return;
      }

      try
      {
         Calendar c = null;
         Date beginDate = null;
         Date endDate = null;
         
         DefaultTreeModel model = null;
         
         c = Calendar.getInstance();
         c.set(c.getMinimum(Calendar.YEAR), 1, 1);
         
         beginDate = c.getTime();
         
         c.set(c.getMaximum(Calendar.YEAR), 1, 1);
         
         endDate = c.getTime();
   
         // --------------------------------------------------
         // check the folder node data name and add all
         // object nodes of the specified type to the folder
         // node
         // --------------------------------------------------
         
          if ( nodeType.equals
             (FolderNodeData.ASSOCIATION_RULES_MODELS) )
          {
               addToFolder( node,
                               dmeMetadata.getModelNames
                                  (con, "ASSOCIATION_RULES"),
                               "ASSOCIATION_RULES_MODEL"           
                           );
          }
         else if ( nodeType.equals
                   (FolderNodeData.ATTRIBUTE_IMPORTANCE_MODELS) )
         {
             addToFolder( node,
                               dmeMetadata.getModelNames
                                          (con, 
                                           "ATTRIBUTE_IMPORTANCE"),
                               "ATTRIBUTE_IMPORTANCE_MODEL"
                        );
         }
         else if ( nodeType.equals
                   (FolderNodeData.CLASSIFICATION_MODELS) )
         {
             addToFolder( node,
                               dmeMetadata.getModelNames
                                          (con, 
                                           "CLASSIFICATION",
                                           "ADAPTIVE_BAYES_NETWORK"),
                               "ABN_MODEL"
                        );

             addToFolder( node,
                          dmeMetadata.getModelNames
                                  (con, 
                                   "CLASSIFICATION",
                                   "NAIVE_BAYES"),
                          "NB_MODEL"
                        );
              addToFolder( node,
                          dmeMetadata.getModelNames
                                  (con, 
                                   "CLASSIFICATION",
                                   "SUPPORT_VECTOR_MACHINES"),
                          "SVM_CLASSIFICATION_MODEL"
                        );
             addToFolder( node,
                               dmeMetadata.getModelNames
                                  (con, 
                                   "CLASSIFICATION",
                                   "DECISION_TREE"),
                               "DT_MODEL"           
                           );
             addToFolder( node,
                               dmeMetadata.getModelNames
                                  (con, 
                                   "CLASSIFICATION",
                                   "GENERALIZED_LINEAR_MODEL"),
                                   "GLM_CLASSIFICATION_MODEL"
                              );                                
         }
         else if ( nodeType.equals
                   (FolderNodeData.REGRESSION_MODELS) )
         {
             addToFolder( node,
                               dmeMetadata.getModelNames
                                          (con, 
                                           "REGRESSION",
                                          "SUPPORT_VECTOR_MACHINES"),
                               "SVM_REGRESSION_MODEL"
                        );

                addToFolder( node,
                               dmeMetadata.getModelNames
                                          (con, 
                                           "REGRESSION",
                                           "GENERALIZED_LINEAR_MODEL"),
                               "GLM_REGRESSION_MODEL"
                        );
         }
         else if ( nodeType.equals
                   (FolderNodeData.FEATURE_EXTRACTION_MODELS) )
         {
             addToFolder( node,
                               dmeMetadata.getModelNames
                                       (con, 
                                        "FEATURE_EXTRACTION"),
                               "NMF_MODEL"
                        );
         }                 
        else if ( nodeType.equals
                   (FolderNodeData.CLUSTERING_MODELS ) )
         {
             addToFolder( node,
                               dmeMetadata.getModelNames
                                          (con,
                                           "CLUSTERING",
                                           "KMEANS"),
                               "CLUSTERING_KMEANS_MODEL"
                        );


             addToFolder( node,
                               dmeMetadata.getModelNames
                                          (con,
                                           "CLUSTERING",
                                           "O_CLUSTER"),
                              "CLUSTERING_OCLUSTER_MODEL"
                        );
         }
         else if ( nodeType.equals
                   (FolderNodeData.ANOMALY_DETECTION_MODELS ) )
         {
             addToFolder( node,
                               dmeMetadata.getModelNames
                                          (con, 
                                          "ANOMALY_DETECTION",
                                          "ONE_CLASS_SVM"),
                               "SVM_ONE_CLASS_MODEL"
                        );
         }                
        else if ( nodeType.equals
                   (FolderNodeData.TEST_METRICS_RESULTS ) )
         {
            addToFolder( node,
                               dmeMetadata.getResultNames
                                       (con, "TEST", 
                                        resultsName),
                               "TEST_METRIC_RESULT"
                        );
                                    
         }                
       else if ( nodeType.equals
                   (FolderNodeData.APPLY_RESULTS ) )
         {
             addToFolder( node,
                               dmeMetadata.getResultNames
                                          (con, "APPLY", 
                                           resultsName),
                               "APPLY_RESULT"
                        );
         }                           
         else if ( nodeType.equals
                   (FolderNodeData.RESIDUAL_PLOT_RESULTS ) )
         {
             addToFolder( node,
                               dmeMetadata.getResultNames
                                          (con, "PLOT", 
                                           resultsName),
                               "RESIDUAL_PLOT_RESULT"
                        );
                                    
         }
         else if ( nodeType.equals
                   (FolderNodeData.PREDICT_RESULTS ) )
         {
            addToFolder( node,
                               dmeMetadata.getResultNames
                                       (con, "PRDCT", 
                                        resultsName),
                               "PREDICT_RESULT"
                        );
                                    
         } 
         else if ( nodeType.equals
                   (FolderNodeData.EXPLAIN_RESULTS ) )
         {
            addToFolder( node,
                               dmeMetadata.getResultNames
                                          (con, "EXPLN", 
                                           resultsName),
                               "EXPLAIN_RESULT"
                        );
                                    
         }           
         else if ( nodeType.equals
                   (FolderNodeData.ASSOCIATION_RULES_SETTINGS ) )
         {
             // no action necessary, no way to insert a setting        
         }
         else if ( nodeType.equals
                   (FolderNodeData.ATTRIBUTE_IMPORTANCE_SETTINGS ) )
         {
             // no action necessary, no way to insert a setting
         }
         else if ( nodeType.equals
                   (FolderNodeData.CLASSIFICATION_SETTINGS ) )
         {
              // no action necessary, no way to insert a setting
         }
         else if ( nodeType.equals
                   (FolderNodeData.REGRESSION_SETTINGS ) )
         {
              // no action necessary, no way to insert a setting
         }
         else if ( nodeType.equals
                   (FolderNodeData.FEATURE_EXTRACTION_SETTINGS ) )
         {
              // no action necessary, no way to insert a setting
         }                
         else if ( nodeType.equals
                   (FolderNodeData.CLUSTERING_SETTINGS ) )
         {
            // no action necessary, no way to insert a setting
         } 
         else if ( nodeType.equals
                   (FolderNodeData.SCHEMAS ) )
         {
            addSchemasToFolder
                (node, (String[])DatabaseMetadata.getAccessibleSchemas(con).toArray(new String[0]), 
                 FolderNodeData.SCHEMA);                               
         } 
         else if ( nodeType.equals
                   (FolderNodeData.SCHEMA_TABLES ) )
         {
            String filterSchema = ((FolderNodeData)((DefaultMutableTreeNode)node.getParent()).getUserObject()).getName();
            String[] tables = (String[])DatabaseMetadata.getAccessableTables(con, filterSchema).toArray(new String[0]);
            addToFolder(node, tables, "TABLE");                               
         }
          else if ( nodeType.equals
                   (FolderNodeData.SCHEMA_VIEWS ) )
         {
            String filterSchema = ((FolderNodeData)((DefaultMutableTreeNode)node.getParent()).getUserObject()).getName();
            String[] views = (String[])DatabaseMetadata.getAccessableViews(con, filterSchema).toArray(new String[0]);
            addToFolder(node, views, "VIEW");                               
        }
         else if ( nodeType.equals
                   (FolderNodeData.ASSOCIATION_RULES_ACTIVITIES ) )
         {
             addToFolder( node,
                            AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.ASSOCIATION_RULES}),
                               "ASSOCIATION_RULES_ACTIVITY"
                               );
         }
         else if ( nodeType.equals
                   (FolderNodeData.ATTRIBUTE_IMPORTANCE_ACTIVITIES ) )
         {
             addToFolder( node,
                            AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.ATTRIBUTE_IMPORTANCE}),
                               "ATTRIBUTE_IMPORTANCE_ACTIVITY"
                               );
         }
         else if ( nodeType.equals
                   (FolderNodeData.CLASSIFICATION_ACTIVITIES ) )
         {
             addToFolder( node,
                            AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.DECISION_TREE,
                                                                 ActivityType.ADAPTIVE_NAIVE_BAYES,
                                                                 ActivityType.NAIVE_BAYES,
                                                                 ActivityType.SVM_CLASSIFICATION,
                                                                 ActivityType.GLM_CLASSIFICATION}),
                               "CLASSIFICATION_ACTIVITY"
                               );
            addToFolder( node,
                            AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.DECISION_TREE_APPLY,
                                                                 ActivityType.ADAPTIVE_NAIVE_BAYES_APPLY,
                                                                 ActivityType.NAIVE_BAYES_APPLY,
                                                                 ActivityType.SVM_CLASSIFICATION_APPLY,
                                                                 ActivityType.GLM_CLASSIFICATION_APPLY}),
                               "CLASSIFICATION_ACTIVITY_APPLY"
                               );
             addToFolder( node,
                            AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.DECISION_TREE_TEST,
                                                                 ActivityType.ADAPTIVE_NAIVE_BAYES_TEST,
                                                                 ActivityType.NAIVE_BAYES_TEST,
                                                                 ActivityType.SVM_CLASSIFICATION_TEST,
                                                                 ActivityType.GLM_CLASSIFICATION_TEST}),
                               "CLASSIFICATION_ACTIVITY_TEST"
                               );                           
         }
         else if ( nodeType.equals
                   (FolderNodeData.REGRESSION_ACTIVITIES ) )
         {
            addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.SVM_REGRESSION,
                                                                 ActivityType.GLM_REGRESSION}),
                               "REGRESSION_ACTIVITY"
                               );
            addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.SVM_REGRESSION_APPLY,
                                                                 ActivityType.GLM_REGRESSION_APPLY}),
                               "REGRESSION_ACTIVITY_APPLY"
                               );
             addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.SVM_REGRESSION_TEST,
                                                                 ActivityType.GLM_REGRESSION_TEST}),
                               "REGRESSION_ACTIVITY_TEST"
                               );
         }
         else if ( nodeType.equals
                   (FolderNodeData.FEATURE_EXTRACTION_ACTIVITIES ) )
         {
            addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION}),
                               "FEATURE_EXTRACTION_ACTIVITY"
                               );
             addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY}),
                               "FEATURE_EXTRACTION_ACTIVITY_APPLY"
                               );
         } 
         else if ( nodeType.equals
                   (FolderNodeData.CLUSTERING_ACTIVITIES ) )
         { 
            addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.K_MEANS_CLUSTER, 
                                 ActivityType.O_CLUSTER}),
                               "CLUSTERING_ACTIVITY"
                               );
             addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.K_MEANS_CLUSTER_APPLY,
                                                                 ActivityType.O_CLUSTER_APPLY}),
                               "CLUSTERING_ACTIVITY_APPLY"
                               );
         } 
         else if ( nodeType.equals
                   (FolderNodeData.ANOMALY_DETECTION_ACTIVITIES ) )
         {
             addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.SVM_SINGLE_CLASS}),
                               "ANOMALY_DETECTION_ACTIVITY"
                               );
             addToFolder( node,
                           AbstractActivity.getNames
                                 (con, new ActivityType[] {ActivityType.SVM_SINGLE_CLASS_APPLY}),
                               "ANOMALY_DETECTION_ACTIVITY_APPLY"
                               );
         }
         else if ( nodeType.equals
                   (FolderNodeData.DISCOGW ) )
         { 
             addToFolder( node, (String[])DiscoODMrGateway.getGWObjectsList(con).toArray(new String[0]), 
                               "DISCOGWOBJ");         
         }
         
         // update the folder node data timestamp to reflect
         // the most recent insert
         
         folderNodeData.updateTimestamp();
         
      }
      catch(Exception e)
      {
          JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
                                        bundle.getString("ERROR_LIST_FOLDER"),
                                        DM4JVersion.getFullBrowserName(), 
                                        JOptionPane.ERROR_MESSAGE);
          e.printStackTrace();
      }
      finally
      {
          if ( con != null )
          {  
             try { con.close(); }catch(Exception e) {}
          }
      }
      
      return;

  } 
  
   /** 
   * Append the argument object name to the argument
   * folder node.
   * 
   * @param node - The <code>DefaultMutableTreeNode</code> object
   * @param name - The object name
   * @param nodeType - The object type
   */
    private static void insertNoCheck(
    DefaultMutableTreeNode node,
    String name,
    String nodeType)
    {
        try
        {
            LeafNodeData data = new LeafNodeData(name, nodeType);
            
            // Table and view leaves record their schema. The folder passed in is a tables or views
            // folder, and its parent is the schema folder whose name is the schema name. Called on
            // any other layout, this cast fails, and the catch below only prints the exception.
            if ((nodeType.equals("VIEW")) || (nodeType.equals("TABLE")))
            {
                FolderNodeData f = (FolderNodeData)((DefaultMutableTreeNode)node.getParent()).getUserObject();
                data.setSchemaName(f.getName());
            }
            
            
            // The leaf is appended without any ordering or duplicate check. Callers pass only
            // names not already present (addToFolder), or fill an emptied folder (reloadFolder).
            node.add(new DefaultMutableTreeNode(data));

      
        }
        catch(Exception e)
        { 
              e.printStackTrace();
        }

    }
    
   /** 
   * Insert the argument object name into the argument
   * folder node in alphabetical order.
   * 
   * @param node - The <code>DefaultMutableTreeNode</code> object
   * @param name - The object name
   * @param nodeType - The object type
   */
    private static void insert(
    DefaultMutableTreeNode node,
    String name,
    String nodeType)
    {
        try
        {
            LeafNodeData data = new LeafNodeData(name, nodeType);
            
            if ((nodeType.equals("VIEW")) || (nodeType.equals("TABLE")))
            {
                FolderNodeData f = (FolderNodeData)((DefaultMutableTreeNode)node.getParent()).getUserObject();
                data.setSchemaName(f.getName());
            }
            
            int index = 0;
            
            boolean inserted = false;
            
            Collator collator = Collator.getInstance();
            
            // insert the object sequentially and in 
            // alphabetical order
            for (Enumeration e = node.children(); 
                   e.hasMoreElements(); index++)
            {
                DefaultMutableTreeNode tmpNode = 
                    (DefaultMutableTreeNode) e.nextElement();
      
                // All existing children must already be LeafNodeData. A Boolean placeholder still
                // present would make this cast throw, and the name would not be inserted.
                LeafNodeData tmpData = 
                    (LeafNodeData) tmpNode.getUserObject();
                    
                // Comparison uses the default-locale Collator, so ordering follows the user's
                // locale rather than raw character codes. Because of ">=", a new name goes before
                // an existing node that collates equal, so duplicates are allowed and the newest
                // comes first. Example: existing [B, D] and new C gives [B, C, D].
                if ( collator.compare(tmpData.getName(), name) >= 0 )
                {
                    node.insert(new DefaultMutableTreeNode(data), 
                                index); 
                    inserted = true;
                    break;
                }
                
             }
                 
             // if the object did not insert above, then 
             // add it to the end
             
             if ( inserted == false )
                node.add(new DefaultMutableTreeNode(data));
      
        }
        catch(Exception e)
        { 
              e.printStackTrace();
        }

    }

   /** 
   * Insert the argument schema name into the argument
   * folder node in alphabetical order, together with its
   * tables and views folders. <b>NOTE:</b> this method was
   * implemented separately to support the <b><code>SCHEMA</code></b>
   * <code>nodeType</code>.
   * 
   * @param node - The <code>DefaultMutableTreeNode</code> object
   * @param name - The object name
   * @param nodeType - The object type
   */
    private static void insertSchemaFolder(
    DefaultMutableTreeNode node,
    String name,
    String nodeType)
    {
    
        // --------------------------------------------------
        // the ResourceBundle object is needed by methods
        // to successfully execute
        // --------------------------------------------------
        
        final ResourceBundle bundle = 
            BrowserUtils.getBundleInstance();
        
        try
        {
            // The schema folder is created with the caller's node type, which addSchemasToFolder
            // passes as SCHEMA.
            FolderNodeData folderData = new FolderNodeData(name, nodeType);
            
            Collator collator = Collator.getInstance();
            
            int index = 0;
            
            boolean inserted = false;  
            
            DefaultMutableTreeNode folderNode = null;
      
            // insert the object sequentially and in 
            // alphabetical order
            
            for (Enumeration e = node.children(); 
                   e.hasMoreElements(); index++)
            {
                DefaultMutableTreeNode tmpNode = 
                    (DefaultMutableTreeNode) e.nextElement();
      
                // Every sibling must already be a FolderNodeData. A leftover Boolean placeholder
                // would make this cast fail.
                FolderNodeData tmpFolderData = 
                    (FolderNodeData) tmpNode.getUserObject();
                    
                // This uses the same ordering rule as insert: the new schema goes before the first
                // schema that collates equal or greater, otherwise at the end.
                if ( collator.compare(tmpFolderData.getName(), name) >= 0 )
                {
                    folderNode = new DefaultMutableTreeNode(folderData);
                    node.insert(folderNode, index); 
                    inserted = true;
                    break;
                }
                
             }
                 
             // if the object did not insert above, then 
             // add it to the end
             
             if ( inserted == false )
             {
                folderNode = new DefaultMutableTreeNode(folderData);
                node.add(folderNode);

             }         
             
             // add the schema tables folder node and schema
             // views folder node
             
             DefaultMutableTreeNode schemaTables = 
                           new DefaultMutableTreeNode
                                 (new FolderNodeData
                                         (bundle.getString("TREE_SCHEMA_TABLES"),
                                          FolderNodeData.SCHEMA_TABLES));
                                        
             DefaultMutableTreeNode schemaViews = 
                           new DefaultMutableTreeNode
                                 (new FolderNodeData
                                         (bundle.getString("TREE_SCHEMA_VIEWS"),
                                          FolderNodeData.SCHEMA_VIEWS));                           
                                          
             ((FolderNodeData)schemaTables.getUserObject()).setSchemaName(name);
             ((FolderNodeData)schemaViews.getUserObject()).setSchemaName(name);

             // add a temporary child node to the schema tables and views
             
             schemaTables.add(new DefaultMutableTreeNode(new Boolean(true)));                              
             schemaViews.add(new DefaultMutableTreeNode(new Boolean(true)));
             
             // The views folder is added before the tables folder on purpose. findSchemaObject
             // takes the first child of a schema node as the views folder and its next sibling as
             // the tables folder, so swapping these two lines would make it search the wrong
             // folder.
             folderNode.add(schemaViews);
             // This must stay second, so the tables folder is the next sibling of the views
             // folder.
             folderNode.add(schemaTables);

        }
        catch(Exception e)
        {
              e.printStackTrace();
        }

    }

   /**
    * Merges the names of the objects specified in the 
    * <code>objectNames</code> argument array into the 
    * specified folder node: child nodes of the given type whose
    * names are not in the array are removed, and names not yet
    * present are appended.
    * 
    * @param folderNode - The folder node
    * @param objectNames - The object names
    * @param objectType - The type of the objects
    */
    private static void addToFolder(
    DefaultMutableTreeNode folderNode,
    String [] objectNames,
    String objectType)
    {
    
      // A null names array counts as empty. Every child of this type is then removed, and nothing
      // is added.
      int objectCount = objectNames != null
                        ? objectNames.length
                        : 0;
      
      // each element of the following Vector object will
      // store a name element of the objectNames array
      // which will be used on the next iteration of the
      // for loop
      
      Vector vector = new Vector(objectCount);
      
      // This holds the names not yet seen in the tree. Each match removes its name, and whatever
      // remains is inserted as new.
      for ( int i = 0; i < objectCount; i++)
         vector.add(objectNames[i]);
      
      // fill the following Vector object with the nodes
      // of the folder node to be removed from the folder node
      // because their name was not found in the objectNames array
      
      Vector nodeVector = new Vector();
      
      // step through each object node data to match the node data
      // name element with one of the objectNames array
      
      for ( Enumeration e = folderNode.children(); e.hasMoreElements(); )
      {
          
         DefaultMutableTreeNode objectNode = 
             (DefaultMutableTreeNode)e.nextElement();
             
         // Every child must hold a LeafNodeData, or this cast throws ClassCastException. The
         // Boolean placeholder is removed before this runs, but only when it is the first child.
         LeafNodeData nodeData = 
             (LeafNodeData)objectNode.getUserObject();
             
         String name = nodeData.getName();
     
         // Only children of the same object type are matched or removed. A folder can hold several
         // types, one per addToFolder call, and each call must leave the other types' nodes
         // untouched.
         if ( nodeData.getNodeType().equals(objectType) )
         {    
               boolean found = false;
               
               for ( int i = 0; i < objectCount; i++)
               {
                 
                     // Names match without regard to case, so "Model1" already in the tree counts
                     // as "MODEL1" from the database. No node is removed and none is added for it.
                     // The node keeps its existing spelling.
                     if ( name.compareToIgnoreCase
                                   (objectNames[i]) == 0 )
                     {
                   
                           found = true;
                   
                           // Vector.remove drops the first element equal to this exact array
                           // entry, so a name listed twice in objectNames still leaves one copy
                           // behind. That copy gets inserted as a second node.
                           vector.remove(objectNames[i]);
                        
                           break;
                     }
                  
               }
               
               // if the name was not found in the objectNames 
               // array, add the node to the vector for 
               // deletion from the folder node after the for loop
             
               if ( found == false )
                  nodeVector.add(objectNode);
                            
        }
            
     }
     
     // now remove from the folder node any nodes
     // which had name elements that could not be
     // matched to one of the objectNames array  
        
     for ( int i = 0, s = nodeVector.size(); i < s; i++)        
        folderNode.remove( (DefaultMutableTreeNode)nodeVector.elementAt(i) );
     
     // insert the remaining vector elements, all of which
     // represent new objects (i.e., no match in the 
     // previous folder node)
             
    for ( int i = 0, s = vector.size(); i < s; i++)        
        insertNoCheck(folderNode, (String)vector.elementAt(i), objectType); 
     
      return;
        
    }


   /**
    * Replaces all children of the specified folder node with
    * the names of the objects specified in the 
    * <code>objectNames</code> argument array.
    * 
    * @param folderNode - The folder node
    * @param objectNames - The object names
    * @param objectType - The type of the objects
    */
    private static void reloadFolder( DefaultMutableTreeNode folderNode,
                                   String [] objectNames,
                                   String objectType)
    {

        // A null array counts as zero names. In reloadFolder that clears the folder; in the merge
        // methods it removes every child of the given type.
        int objectCount = objectNames != null ? objectNames.length : 0;

        // each element of the following Vector object will store a name
        // element of the objectNames array
        Vector vector = new Vector(objectCount);

        for ( int i = 0; i < objectCount; i++)
            vector.add(objectNames[i]);


        // fill the following Vector object with the elements of the
        // folder node to be removed from the folder node

        Vector nodeVector = new Vector();


        // collect every child node of the folder node

        for ( Enumeration e = folderNode.children(); e.hasMoreElements(); )
        {

            DefaultMutableTreeNode objectNode =
                (DefaultMutableTreeNode)e.nextElement();

            nodeVector.add( objectNode );

      }

      // now remove all collected nodes from the folder node

      for ( int i = 0, s = nodeVector.size(); i < s; i++)
         folderNode.remove( (DefaultMutableTreeNode)nodeVector.elementAt(i) );

     // insert all object names as new nodes

      for ( int i = 0, s = vector.size(); i < s; i++)
         insertNoCheck(folderNode, (String)vector.elementAt(i), objectType);

      return;

    }
    
    /**
    * Merges the schema names specified in the 
    * <code>objectNames</code> argument array into the specified folder 
    * argument node.
    * 
    * @param folderNode - The folder node
    * @param objectNames - The schema names
    * @param objectType - The type of the objects
    */
    private static void addSchemasToFolder( DefaultMutableTreeNode folderNode,
                                   String [] objectNames,
                                   String objectType)
    {

        // the number of elements of the objectNames array.. used for
        // iterating the names to compare with the name fields
        // of the FolderNodeData objects

        int objectCount = objectNames != null ? objectNames.length : 0;

        // each element of the following Vector object will store a name
        // element of the objectNames array which will be used on the next
        //  iteration of the for loop
        Vector vector = new Vector(objectCount);
        
        // This holds the schema names still to be added once the existing schema folders are
        // matched.
        for ( int i = 0; i < objectCount; i++)            
            vector.add(objectNames[i]);   


        // fill the following Vector object with the elements of the
        // folder node to be removed from the folder node

        Vector nodeVector = new Vector();


        // step through each object node data to match the node data
        // name element with one of the objectNames array

        for ( Enumeration e = folderNode.children(); e.hasMoreElements(); )
        {

            DefaultMutableTreeNode objectNode =
                (DefaultMutableTreeNode)e.nextElement();

            // Every child of the schemas folder must be a FolderNodeData, because
            // insertSchemaFolder adds only folder nodes here.
            FolderNodeData nodeData = (FolderNodeData)objectNode.getUserObject();
            
            String name = nodeData.getName();

            // Only children of the SCHEMA type take part in the merge. Other folder children are
            // neither matched nor removed.
            if ( nodeData.getNodeType().equals(objectType) )
            {
                boolean found = false;

                for ( int i = 0; i < objectCount; i++)
                {
                    if ( name.compareToIgnoreCase(objectNames[i]) == 0 )
                    {
                        found = true;
                        vector.remove(objectNames[i]);
                        break;
                    }
                }

               // if the name was not found in the objectNames
               // array, add the node to the vector for
               // deletion from the folder node after the for loop

                if ( found == false )
                    nodeVector.add(objectNode);

            }
      }

      // now remove from the folder node any nodes
      // which had name elements that could not be
      // matched to one of the objectNames array

      for ( int i = 0, s = nodeVector.size(); i < s; i++)
          folderNode.remove( (DefaultMutableTreeNode)nodeVector.elementAt(i) );

     // insert the remaining vector elements, all of which
     // represent new objects (i.e., no match in the
     // previous folder node)

    for ( int i = 0, s = vector.size(); i < s; i++)
        insertSchemaFolder (folderNode, (String)vector.elementAt(i), objectType);

     return;

    }

   /** 
   * The <code>refresh</code> method calls the <code>refresh</code> 
   * method with a null <code>nodeType</code> argument, which
   * forces refresh of the entire tree.
   * 
   * @param model - The <code>DefaultTreeModel</code> object
   */
    public static void refresh(DefaultTreeModel model)
    {
        // A null type means no filter: every leaf-container folder in the tree is refreshed.
        refresh(model, null);
    }

   /** 
   * The <code>refresh</code> method is used to trigger a
   * refresh on the list of each leaf container folder node
   * of the <i>Navigator</i> tree. If the node type parameter
   * is not null, then only folders of the corresponding type
   * are refreshed; otherwise, the entire tree is refreshed.
   * 
   * @param model - The <code>DefaultTreeModel</code> object
   * @param nodeType - The folder node type to refresh
   */
    public static void refresh(
    DefaultTreeModel model,
    String nodeType)
    {
        
        DefaultMutableTreeNode rootNode = 
            (DefaultMutableTreeNode)model.getRoot();
        
        FolderNodeData rootNodeData = 
            (FolderNodeData)rootNode.getUserObject();
        
        String resultsName = null;
        
        // Result folders are listed by results name only when the tree's root is a RESULTS folder.
        // For any other root, resultsName stays null when passed to the listing calls.
        if ( rootNodeData.getNodeType().compareTo(FolderNodeData.RESULTS) == 0 )
            resultsName = rootNodeData.getName();
        
        // The whole tree is walked breadth first. expandNode changes only the children of the node
        // it is given, and the change shows through model.reload.
        for ( Enumeration e = rootNode.breadthFirstEnumeration(); 
                    e.hasMoreElements(); )
        {
            DefaultMutableTreeNode node = 
                (DefaultMutableTreeNode) e.nextElement();
               
            Object userObject = node.getUserObject();
            
            // Leaf nodes and Boolean placeholders are skipped. Only folders can be refreshed.
            if ( !(userObject instanceof FolderNodeData) )
                continue;
                
            FolderNodeData folderNodeData = (FolderNodeData) userObject;
            
            if ( false == folderNodeData.isLeafContainer() )
               continue;
               
            
            // With a non-null nodeType, only folders of exactly that type are refreshed. A null
            // nodeType refreshes every leaf container.
            if (  (nodeType != null) 
                  && 
                  (0 != folderNodeData.getNodeType().compareTo(nodeType)) )
               continue;
            
            if ( node.getChildCount() > 0 )
            {
               // if the child node has a Boolean user object type, then
               // it is a place holder and should not be used for a test
               // of whether the folder node needs refreshed             
               
               DefaultMutableTreeNode childNode = 
                  (DefaultMutableTreeNode)node.getFirstChild();
                  
               // A folder still holding its placeholder has never been expanded, so it is skipped
               // and loads only when the user opens it. A folder with real children, or with no
               // children at all, is listed again.
               if ( !(childNode.getUserObject() instanceof Boolean) )
               {
                  expandNode(node, resultsName);
                  // reload tells the tree's listeners about the changed subtree. Without it, the
                  // rebuilt children would not show.
                  model.reload(node);
               }
               
            }
            else
            {
                expandNode(node, resultsName);
                model.reload(node);
            }
               
        }
        
        return;
        
    }
    
   /** 
   * The <code>findComponent</code> method is used given the argument 
   * model to find the argument specified object (i.e., a model, 
   * result, activity, or Disco gateway object) and return the 
   * corresponding <code>TreePath</code> to the specified component. 
   * A value of null is returned if the component could not be located.
   * 
   * @param model - The <code>DefaultTreeModel</code> object through 
   * which to acquire the tree path
   * @param type - The type of the component. It is mapped with 
   * <code>getFolderType</code> to the type of the folder to search; 
   * task types select the <code>TASKS</code> leaf node instead
   * @param name - The name of the component for which to look
   * @param forceExpand - A flag to indicate whether or not the 
   * required folder should be expanded and its children refreshed 
   * or not; a value of <code>true</code> indicates the method should 
   * force the expand and refresh rather than only refresh the folder 
   * if it is collapsed
   * 
   * @return The <code>TreePath</code> object for the specified tree 
   * component
   */
    public static TreePath findComponent(
    DefaultTreeModel model, 
    String type,
    String name,
    boolean forceExpand)
    {
    
      TreePath tp = null;
      
      DefaultMutableTreeNode rootNode = 
         (DefaultMutableTreeNode) model.getRoot();
      
      FolderNodeData rootNodeData = 
         (FolderNodeData) rootNode.getUserObject();
        
      String resultsName = null;
      
      // A name in double quotes is compared without its quotes, because tree nodes hold the bare
      // name. Example: "\"MY_MODEL\"" is matched as MY_MODEL.
      String nm =  
          DM4JStringUtils.isDoubleQuotedString(name) ?
              DM4JStringUtils.trimDoubleQuotes(name) : name;

      // The resultsName rule matches refresh: it is set only when the root is a RESULTS folder.
      if ( rootNodeData.getNodeType().compareTo(FolderNodeData.RESULTS) == 0 )
         resultsName = rootNodeData.getName();
         
      // step through the children of the topNode recursively
      
      for ( Enumeration e = rootNode.breadthFirstEnumeration(); e.hasMoreElements(); )
      {
                
         // get the tree node object; this will return folder
         // node data objects, too
               
         DefaultMutableTreeNode currentNode = 
            (DefaultMutableTreeNode)e.nextElement();
         
         // get the current node data object
         
         Object userObject = currentNode.getUserObject();
         
         // Task types do not go through getFolderType. The first leaf of type TASKS in
         // breadth-first order is returned, whatever the name argument is.
         if ( type.equals("TASKS") || 
             type.equals("BUILD_TASK") || 
             type.equals("APPLY_TASK") ||
             type.equals("TEST_TASK") ||
             type.equals("LIFT_TASK")) {
             if (userObject instanceof LeafNodeData) {
                 if (((LeafNodeData)userObject).getNodeType().equals("TASKS")) {
                     tp = new TreePath(currentNode.getPath());

                     break;
                 }
             }
         }
         
         if ( !(userObject instanceof FolderNodeData) )
            continue;
         
         // check the type for the current node data object
         // and compare it to the argument type
         
         String currentType = ((FolderNodeData)userObject).getNodeType();

         // getFolderType returns null for types it does not know, so no folder matches them and
         // the method returns null.
         if ( !currentType.equals( getFolderType(type) )  )
            continue;
         
         
         // if the node is an object node, i.e., such as a model or
         // an associated result (and corresponding result type), activity
         // or a Disco object, expand the node (if necessary) to include 
         // its children
         
         if ( forceExpand )
         {
            // With forceExpand, the folder is listed again even if it was already expanded, so
            // newly created objects can be found.
            expandNode(currentNode, resultsName);
            model.reload(currentNode);
         }
         else if ( currentNode.getChildCount() > 0 )
         {
            // if the child node has a Boolean user object type, then
            // it is a place holder and expand should be called
            
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) currentNode.getFirstChild();
            
            // Without forceExpand, only a folder still holding its placeholder is loaded. An
            // already expanded folder is searched as it stands, so an object created since the
            // last refresh is not found.
            if ( childNode.getUserObject() instanceof Boolean )
            {
               expandNode(currentNode, resultsName);
               model.reload(currentNode);
            
            }
            
         }
        
         // now look for the component child 
         
         for ( Enumeration e2 = currentNode.breadthFirstEnumeration(); 
                e2.hasMoreElements(); )
         {
         
            DefaultMutableTreeNode childNode = 
               (DefaultMutableTreeNode) e2.nextElement();
               
            // Names are compared exactly here, with case significant, unlike the case-insensitive
            // merge in addToFolder. The search also visits the folder node itself, so a folder
            // named like the object would match.
            if ( ((NodeData)childNode.getUserObject()).getName().equals(nm) )
            {
               tp = new TreePath(childNode.getPath());
         
               break;
         
            }   
           
         }
         
         // Only the first folder of the matching type in breadth-first order is searched. If the
         // object is not there, the result is null even when another folder of the same type
         // exists further down.
         break;
      
       }
       
       return tp;

    }
    
   /** 
   * The <code>findComponentOld</code> method is used given the argument 
   * model to find the argument specified object (i.e., a model, 
   * result, activity, or Disco gateway object) and return the 
   * corresponding <code>TreePath</code> to the specified component. 
   * A value of null is returned if the component could not be located.
   * 
   * @param model - The <code>DefaultTreeModel</code> object through 
   * which to acquire the tree path
   * @param type - The type of the component. It is mapped with 
   * <code>getFolderType</code> to the type of the folder to search; 
   * task types select the <code>TASKS</code> leaf node instead
   * @param name - The name of the component for which to look
   * @param forceExpand - A flag to indicate whether or not the 
   * required folder should be expanded and its children refreshed 
   * or not; a value of <code>true</code> indicates the method should 
   * force the expand and refresh rather than only refresh the folder 
   * if it is collapsed
   * 
   * @return The <code>TreePath</code> object for the specified tree 
   * component
   */
    public static TreePath findComponentOld(
    DefaultTreeModel model, 
    String type,
    String name,
    boolean forceExpand)
    {
    
      TreePath tp = null;
      
      DefaultMutableTreeNode rootNode = 
         (DefaultMutableTreeNode) model.getRoot();
      
      FolderNodeData rootNodeData = 
         (FolderNodeData) rootNode.getUserObject();
        
      String resultsName = null;
      
      String nm =  
          DM4JStringUtils.isDoubleQuotedString(name) ?
              DM4JStringUtils.trimDoubleQuotes(name) : name;

      if ( rootNodeData.getNodeType().compareTo(FolderNodeData.RESULTS) == 0 )
         resultsName = rootNodeData.getName();
         
      // step through the children of the topNode recursively
      
      for ( Enumeration e = rootNode.breadthFirstEnumeration(); e.hasMoreElements(); )
      {
                
         // get the tree node object; this will return folder
         // node data objects, too
               
         DefaultMutableTreeNode currentNode = 
            (DefaultMutableTreeNode)e.nextElement();
         
         // get the current node data object
         
         Object userObject = currentNode.getUserObject();
         
         // This has the same task shortcut as findComponent: the first TASKS leaf is returned
         // without comparing names.
         if ( type.equals("TASKS") || 
             type.equals("BUILD_TASK") || 
             type.equals("APPLY_TASK") ||
             type.equals("TEST_TASK") ||
             type.equals("LIFT_TASK")) {
             if (userObject instanceof LeafNodeData) {
                 if (((LeafNodeData)userObject).getNodeType().equals("TASKS")) {
                     tp = new TreePath(currentNode.getPath());

                     break;
                 }
             }
         }
         
         if ( !(userObject instanceof FolderNodeData) )
            continue;
         
         // check the type for the current node data object
         // and compare it to the argument type
         
         String currentType = ((FolderNodeData)userObject).getNodeType();

         // Unknown types map to null and never match a folder type, so the search returns null.
         if ( !currentType.equals( getFolderType(type) )  )
            continue;
         
         
         // if the node is an object node, i.e., such as a model or
         // an associated result (and corresponding result type), activity
         // or a Disco object, expand the node (if necessary) to include 
         // its children
         
         if ( forceExpand )
         {
            expandNode(currentNode, resultsName);
            model.reload(currentNode);
         }
         else if ( currentNode.getChildCount() > 0 )
         {
            // if the child node has a Boolean user object type, then
            // it is a place holder and expand should be called
            
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) currentNode.getFirstChild();
            
            if ( childNode.getUserObject() instanceof Boolean )
            {
               expandNode(currentNode, resultsName);
               model.reload(currentNode);
            }
            
         }
        
         // now look for the component child 
         
         for ( Enumeration e2 = currentNode.breadthFirstEnumeration(); 
                e2.hasMoreElements(); )
         {
         
            DefaultMutableTreeNode childNode = 
               (DefaultMutableTreeNode) e2.nextElement();
               
            // Every node under the folder must carry a NodeData. A Boolean placeholder that is not
            // replaced makes this cast throw.
            if ( ((NodeData)childNode.getUserObject()).getName().equals(nm) )
            {
               tp = new TreePath(childNode.getPath());
         
               break;
         
            }   
           
         }
         
         // The search stops after the first folder of the requested type, whether or not the name
         // was found.
         break;
      
       }
       
       return tp;

    }
        
   /** 
   * The <code>findSchemaObject</code> method is used given the argument 
   * model to find an argument specified schema object, i.e., table name, 
   * view name, or Disco object name, and return the corresponding 
   * <code>TreePath</code> to the specified component. A value of null 
   * is returned if the component could not be located.
   * 
   * @param model - The <code>DefaultTreeModel</code> object through 
   * which to acquire the tree path
   * @param schemaName - The name of the schema. If the type argument 
   * is a Disco gateway object, this argument will be ignored
   * @param type - The type of the component, either 
   * <b><code>TABLE</code></b>, <b><code>VIEW</code></b>, or 
   * <b><code>DISCOGWOBJ</code></b> 
   * @param name - The name of the component for which to look
   * @param forceExpand - A flag to indicate whether or not the 
   * required folder should be expanded and its children refreshed 
   * 
   * @return The <code>TreePath</code> object for the specified tree 
   * component
   */
    public static TreePath findSchemaObject(
    DefaultTreeModel model, 
    String schemaName,
    String type,
    String name,
    boolean forceExpand)
    {
    
      BrowserFrame frame = BrowserFrame.getMainFrame();

      DefaultMutableTreeNode schemaNode = null;
                  
      TreePath tp = null;
      
     // Quotes are stripped from the schema and object names so they match the bare names stored in
     // the tree.
     String schNm = 
          DM4JStringUtils.isDoubleQuotedString(schemaName) ?
          DM4JStringUtils.trimDoubleQuotes(schemaName) : schemaName;

     String nm =  
         DM4JStringUtils.isDoubleQuotedString(name) ?
         DM4JStringUtils.trimDoubleQuotes(name) : name;

      DefaultMutableTreeNode schemaObjectNode = null;

      // if the folder type is schema objects, then the views and tables
      // are drilled down in the tree, otherwise, the schema is bypassed
      // and Disco objects selected
            
      if ( !type.equals("DISCOGWOBJ") )
      {
           
            // get the schemas tree node object
      
            DefaultMutableTreeNode schemasTreeNode = 
                 frame.getNavigatorTree().getSchemasTreeNode();
      
            Object schemaUserObject = schemasTreeNode.getUserObject();
      
            // The schemas folder is listed when forceExpand is set. Without it, it is listed only
            // when the schemas node's own user object is a Boolean.
            if ( forceExpand || (schemaUserObject instanceof Boolean) )
            {
                 // The schemas node is passed a null results name, since schema listing does not
                 // use one.
                 expandNode(schemasTreeNode, null);
                 model.reload(schemasTreeNode);
            }
      
            // get the argument specified schema node from the
            // schemas node by comparing the schema name with the
            // name data element of each folder node
      
            int childCount = schemasTreeNode.getChildCount();
      
            for ( int i = 0; i < childCount; i++)
            {
                DefaultMutableTreeNode childNode = 
                     (DefaultMutableTreeNode)schemasTreeNode.getChildAt(i);
                
                Object userObject = childNode.getUserObject();
                  
               // Schema names are compared exactly. A schema name differing only in case is not
               // found, and the method returns null.
               if ( (userObject instanceof FolderNodeData) && 
                     ((FolderNodeData)userObject).getName().equals(schNm) )
               {
                  schemaNode = childNode;
                  break;
               }
            }
      
            // if the schemaNode object is still null, then the
            // schema node was not found; return null
            
            if ( schemaNode == null )
                return null;                      
            
            // get the schema views and tables folders; the views
            // folder is added first
                          
            DefaultMutableTreeNode viewsNode = 
                (DefaultMutableTreeNode)schemaNode.getFirstChild();
                                         
            // The tables folder is found by position, not by type, so it must directly follow the
            // views folder.
            DefaultMutableTreeNode tablesNode = 
                viewsNode.getNextSibling();   
            
            // set the schemaObjectNode to either viewsNode or tablesNode
            // depending on the type
            
            if ( type.equalsIgnoreCase("VIEW") )
               schemaObjectNode = viewsNode;
            else
               schemaObjectNode = tablesNode;

      }
      else
         schemaObjectNode = frame.getNavigatorTree().getDiscoGWNode(); 
            
      // refresh the node and its subnodes if requested
      
      if ( forceExpand )
      {
          // Without forceExpand, the tables, views or gateway folder is searched as it is. If it
          // still holds only its placeholder, no leaf can match.
          expandNode(schemaObjectNode, null);
          model.reload(schemaObjectNode);
      }
            
      FolderNodeData folderNodeData = 
          (FolderNodeData)schemaObjectNode.getUserObject();
          
      for ( Enumeration e = schemaObjectNode.depthFirstEnumeration(); 
             e.hasMoreElements(); )
      {
         DefaultMutableTreeNode currentNode = 
             (DefaultMutableTreeNode)e.nextElement();
                     
          Object userObject = currentNode.getUserObject();
         
          // Placeholders and folders are skipped. Only leaves are compared by name.
          if (!(userObject instanceof LeafNodeData))
             continue; 
             
          LeafNodeData leafNodeData = 
             (LeafNodeData)currentNode.getUserObject();
         
          // The first leaf whose name matches exactly in depth-first order wins. Table and view
          // names differing only in case do not match.
          if ( leafNodeData.getName().equals(nm) )
          {
              tp = new TreePath(currentNode.getPath());
         
              break;
          }
      }
         
      return tp;

    }
    
   /** 
   * The <code>getFolderType</code> method returns the folder node 
   * type corresponding to the type argument
   * 
   * @param type - The type of object. For instance, if the type 
   * argument value were <b><code>ABN_MODEL</code></b>, the 
   * method would return 
   * <b><code>FolderNodeData.CLASSIFICATION_MODELS</code></b>, 
   * the corresponding folder field value
   * 
   * @return The folder node type corresponding to the type
   * argument; null if the type could not be translated to a
   * proper folder type
   */
   public static String getFolderType(
   String type)
   {

       // Specific object types come first and map to the folder that lists them. Folder-type
       // constants further down map to their top-level group, for example CLASSIFICATION_MODELS
       // maps to MODELS. Each key is tested in one place, so the order of the branches does not
       // change any result.
       if ( type.equals("ASSOCIATION_RULES_SETTING") )
          return FolderNodeData.ASSOCIATION_RULES_SETTINGS;
       else if ( type.equals("ATTRIBUTE_IMPORTANCE_SETTING") )
          return FolderNodeData.ATTRIBUTE_IMPORTANCE_SETTINGS;
       else if ( (type.equals("CLASSIFICATION_ABN_SETTING")) ||
                 (type.equals("CLASSIFICATION_NB_SETTING")) ||
                 (type.equals("CLASSIFICATION_SVM_SETTING")) ||
                 (type.equals("CLASSIFICATION_MS_SETTING")) )
          return FolderNodeData.CLASSIFICATION_SETTINGS;
       else if ( type.equals("REGRESSION_SVM_SETTING") )
          return FolderNodeData.REGRESSION_SETTINGS;
       else if ( type.equals("FEATURE_EXTRACTION_NMF_SETTING") )
          return FolderNodeData.FEATURE_EXTRACTION_SETTINGS;
       else if ( (type.equals("CLUSTERING_KMEANS_SETTING")) ||
                 (type.equals("CLUSTERING_OCLUSTER_SETTING")) )
          return FolderNodeData.CLUSTERING_SETTINGS;
       else if ( type.equals("ASSOCIATION_RULES_MODEL") )
          return FolderNodeData.ASSOCIATION_RULES_MODELS;
       else if ( type.equals("ATTRIBUTE_IMPORTANCE_MODEL") )
          return FolderNodeData.ATTRIBUTE_IMPORTANCE_MODELS;
       else if ( (type.equals("ABN_MODEL")) ||
                 (type.equals("NB_MODEL")) ||
                 (type.equals("DT_MODEL")) ||
                 (type.equals("GLM_CLASSIFICATION_MODEL")) ||
                 (type.equals("SVM_CLASSIFICATION_MODEL")) )
          return FolderNodeData.CLASSIFICATION_MODELS;
       else if ( (type.equals("SVM_REGRESSION_MODEL")) ||
                 (type.equals("GLM_REGRESSION_MODEL")) )
          return FolderNodeData.REGRESSION_MODELS;
       else if ( (type.equals("SVM_ONE_CLASS_MODEL")) )
          return FolderNodeData.ANOMALY_DETECTION_MODELS;
       else if ( (type.equals("NMF_MODEL")) )
          return FolderNodeData.FEATURE_EXTRACTION_MODELS;
       else if ( (type.equals("CLUSTERING_OCLUSTER_MODEL")) ||
                 (type.equals("CLUSTERING_KMEANS_MODEL")) )
          return FolderNodeData.CLUSTERING_MODELS;
       else if ( (type.equals("BUILD_RESULT")) )
          return FolderNodeData.BUILD_RESULTS;
       else if ( (type.equals("TEST_METRIC_RESULT")) )
          return FolderNodeData.TEST_METRICS_RESULTS;
       else if ( (type.equals("APPLY_RESULT")) )
          return FolderNodeData.APPLY_RESULTS;
       else if ( (type.equals("RESIDUAL_PLOT_RESULT")) )
          return FolderNodeData.RESIDUAL_PLOT_RESULTS;
       else if ( (type.equals("PREDICT_RESULT")) )
          return FolderNodeData.PREDICT_RESULTS;
       else if ( (type.equals("EXPLAIN_RESULT")) )
          return FolderNodeData.EXPLAIN_RESULTS; 
       else if ( type.equals("ASSOCIATION_RULES_ACTIVITY")  )
          return FolderNodeData.ASSOCIATION_RULES_ACTIVITIES;
       else if ( type.equals("ATTRIBUTE_IMPORTANCE_ACTIVITY")  )
          return FolderNodeData.ATTRIBUTE_IMPORTANCE_ACTIVITIES;
       else if ( (type.equals("CLASSIFICATION_ACTIVITY")) )
          return FolderNodeData.CLASSIFICATION_ACTIVITIES;
       else if ( (type.equals("REGRESSION_ACTIVITY")) )
          return FolderNodeData.REGRESSION_ACTIVITIES;
       else if ( (type.equals("FEATURE_EXTRACTION_ACTIVITY")) )
          return FolderNodeData.FEATURE_EXTRACTION_ACTIVITIES;
       else if ( (type.equals("CLUSTERING_ACTIVITY")) )
          return FolderNodeData.CLUSTERING_ACTIVITIES;
       else if ( (type.equals("ANOMALY_DETECTION_ACTIVITY")) )
          return FolderNodeData.ANOMALY_DETECTION_ACTIVITIES;
       else if ( (type.equals("CLASSIFICATION_ACTIVITY_APPLY")) )
          return FolderNodeData.CLASSIFICATION_ACTIVITIES;
       else if ( (type.equals("REGRESSION_ACTIVITY_APPLY")) )
          return FolderNodeData.REGRESSION_ACTIVITIES;
       else if ( (type.equals("FEATURE_EXTRACTION_ACTIVITY_APPLY")) )
          return FolderNodeData.FEATURE_EXTRACTION_ACTIVITIES;
       else if ( (type.equals("CLUSTERING_ACTIVITY_APPLY")) )
          return FolderNodeData.CLUSTERING_ACTIVITIES;
       else if ( (type.equals("ANOMALY_DETECTION_ACTIVITY_APPLY")) )
          return FolderNodeData.ANOMALY_DETECTION_ACTIVITIES;
       else if ( (type.equals("DISCOGWOBJ")) || 
                  type.equals(FolderNodeData.DISCOGW))
          return FolderNodeData.DISCOGW; 
       else if ( (type.equals("CLASSIFICATION_ACTIVITY_TEST")) )
          return FolderNodeData.CLASSIFICATION_ACTIVITIES;
       else if ( (type.equals("REGRESSION_ACTIVITY_TEST")) )
          return FolderNodeData.REGRESSION_ACTIVITIES; 
       else if ( (type.equals(FolderNodeData.ANOMALY_DETECTION_ACTIVITIES)) ||
                 (type.equals(FolderNodeData.ATTRIBUTE_IMPORTANCE_ACTIVITIES)) ||
                 (type.equals(FolderNodeData.CLASSIFICATION_ACTIVITIES)) ||
                 (type.equals(FolderNodeData.CLUSTERING_ACTIVITIES)) ||
                 (type.equals(FolderNodeData.FEATURE_EXTRACTION_ACTIVITIES)) ||
                 (type.equals(FolderNodeData.REGRESSION_ACTIVITIES)) ||
                 (type.equals(FolderNodeData.ASSOCIATION_RULES_ACTIVITIES))     ||
                 (type.equals(FolderNodeData.ACTIVITIES)) ) 
          return FolderNodeData.ACTIVITIES; 
       else if ( (type.equals(FolderNodeData.ANOMALY_DETECTION_MODELS)) ||
                 (type.equals(FolderNodeData.ATTRIBUTE_IMPORTANCE_MODELS)) ||
                 (type.equals(FolderNodeData.CLASSIFICATION_MODELS)) ||
                 (type.equals(FolderNodeData.CLUSTERING_MODELS)) ||
                 (type.equals(FolderNodeData.FEATURE_EXTRACTION_MODELS)) ||
                 (type.equals(FolderNodeData.REGRESSION_MODELS)) ||
                 (type.equals(FolderNodeData.ASSOCIATION_RULES_MODELS))     ||
                 (type.equals(FolderNodeData.MODELS)) ) 
             return FolderNodeData.MODELS;          
       else if ( (type.equals(FolderNodeData.TEST_METRICS_RESULTS)) ||
                 (type.equals(FolderNodeData.RESIDUAL_PLOT_RESULTS)) ||
                 (type.equals(FolderNodeData.APPLY_RESULTS)) ||
                 (type.equals(FolderNodeData.PREDICT_RESULTS)) ||
                 (type.equals(FolderNodeData.EXPLAIN_RESULTS))      ||
                 (type.equals(FolderNodeData.RESULTS)) ) 
          return FolderNodeData.RESULTS; 
       else if ( type.equals(FolderNodeData.SCHEMAS) ||
                 type.equals(FolderNodeData.SCHEMA) )
          return FolderNodeData.SCHEMAS;
       else if ( type.equals(FolderNodeData.SCHEMA_TABLES) ||
                 type.equals("TABLE") )   
          return FolderNodeData.SCHEMA_TABLES; 
       else if ( type.equals(FolderNodeData.SCHEMA_VIEWS) ||
                 type.equals("VIEW") )             
          return FolderNodeData.SCHEMA_VIEWS;
          
       // Null means the type is not known. Callers compare folder types against it, and no folder
       // then matches.
       return null;

   }
   
   /** 
   *  The <code>isLeafContainer</code> method tells whether this folder
   *  node type is a folder whose children are listed from the database
   *  and refreshed by <code>expandNode</code>.
   *
   *  @return <code>true</code> if the folder node type is a leaf
   *  container; <code>false</code> otherwise
   */
    public boolean isLeafContainer()
    {
      
       // get the node type
       
        final String nodeType = getNodeType();
        
        // This list marks the folders that refresh lists again. A type left out here is never
        // refreshed, even when expandNode handles it. SCHEMA is included although expandNode has
        // no listing branch for it, so refreshing it only removes a placeholder and updates its
        // timestamp.
        if ( (nodeType.equals(FolderNodeData.ASSOCIATION_RULES_MODELS)) ||
             (nodeType.equals(FolderNodeData.ATTRIBUTE_IMPORTANCE_MODELS)) ||
             (nodeType.equals(FolderNodeData.CLASSIFICATION_MODELS)) ||
             (nodeType.equals(FolderNodeData.REGRESSION_MODELS)) ||
             (nodeType.equals(FolderNodeData.FEATURE_EXTRACTION_MODELS)) ||
             (nodeType.equals(FolderNodeData.CLUSTERING_MODELS)) ||
             (nodeType.equals(FolderNodeData.ANOMALY_DETECTION_MODELS)) ||
             (nodeType.equals(FolderNodeData.BUILD_RESULTS)) ||
             (nodeType.equals(FolderNodeData.TEST_METRICS_RESULTS)) ||
             (nodeType.equals(FolderNodeData.APPLY_RESULTS)) ||
             (nodeType.equals(FolderNodeData.RESIDUAL_PLOT_RESULTS)) ||
             (nodeType.equals(FolderNodeData.PREDICT_RESULTS)) ||
             (nodeType.equals(FolderNodeData.EXPLAIN_RESULTS))     ||
             (nodeType.equals(FolderNodeData.ASSOCIATION_RULES_SETTINGS)) ||
             (nodeType.equals(FolderNodeData.ATTRIBUTE_IMPORTANCE_SETTINGS)) ||
             (nodeType.equals(FolderNodeData.CLASSIFICATION_SETTINGS)) ||
             (nodeType.equals(FolderNodeData.REGRESSION_SETTINGS)) ||
             (nodeType.equals(FolderNodeData.FEATURE_EXTRACTION_SETTINGS)) ||
             (nodeType.equals(FolderNodeData.ANOMALY_DETECTION_MODELS)) ||
             (nodeType.equals(FolderNodeData.CLUSTERING_SETTINGS)) ||
             (nodeType.equals(FolderNodeData.SCHEMAS)) || 
             (nodeType.equals(FolderNodeData.SCHEMA)) || 
             (nodeType.equals(FolderNodeData.SCHEMA_TABLES)) ||
             (nodeType.equals(FolderNodeData.ASSOCIATION_RULES_ACTIVITIES)) ||
             (nodeType.equals(FolderNodeData.ATTRIBUTE_IMPORTANCE_ACTIVITIES)) ||
             (nodeType.equals(FolderNodeData.CLASSIFICATION_ACTIVITIES)) ||
             (nodeType.equals(FolderNodeData.REGRESSION_ACTIVITIES)) ||
             (nodeType.equals(FolderNodeData.FEATURE_EXTRACTION_ACTIVITIES))     ||
             (nodeType.equals(FolderNodeData.CLUSTERING_ACTIVITIES))     ||
             (nodeType.equals(FolderNodeData.ANOMALY_DETECTION_ACTIVITIES)) ||
             (nodeType.equals(FolderNodeData.SCHEMA_VIEWS)) ||
             (nodeType.equals(FolderNodeData.DISCOGW)) ) 
             return true;

        // Top-level group folders such as MODELS, RESULTS and ACTIVITIES, and the CONNECTION
        // folder, return false here, so refresh passes over them and descends only into their
        // subfolders.
        return false;
 
   }
   
}
