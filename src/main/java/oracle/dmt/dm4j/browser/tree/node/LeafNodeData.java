package oracle.dmt.dm4j.browser.tree.node;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.base.Model;
import javax.datamining.base.Task;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationApplySettings;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationTestTask;
import javax.datamining.supervised.regression.RegressionModel;
import javax.datamining.supervised.regression.RegressionSettings;
import javax.datamining.task.BuildTask;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.viewer.association.ODMrOraAssociationModel;
import oracle.dmt.dm4j.browser.viewer.clustering.ODMrOraClusteringModel;
import oracle.dmt.dm4j.browser.viewer.table.TableViewer;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.integrator.disco.DiscoODMrGateway;
import oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMRegressionSettings;
import oracle.dmt.jdm.association.OraAssociationModel;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dmt.jdm.jdmresult.OraMiningExplainResult;
import oracle.dmt.jdm.jdmresult.OraMiningPredictResult;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.apply.OraDataSetApplyTask;

/**
 * This is a class that implements the node data of leaf nodes of
 * the tree. Leaf nodes represent Mining Objects, Database Objects,
 * and Activity Objects.
 * <p>
 * This class has at least one instance variable, which stores the
 * MiningObject of the leaf, if it is a Mining Object. The other basic
 * data components of a leaf, although displayed in the viewer, are stored
 * in the NodeData class.
 * <p>
 * The type attribute of this object uses the following strings as legal values:
 * @see oracle.dmt.dm4j.browser.tree.node.NodeData attribute types
 */
public class LeafNodeData extends NodeData {
   // Instance variables
   
   // the JDM object, if it is a Mining Object,loaded on demand
   private MiningObject    m_jdmObject = null;

   //
   // Mining Objects types
   //
   // modeling 
   public static final String ASSOCIATION_RULES_MODEL = "ASSOCIATION_RULES_MODEL";
   public static final String ATTRIBUTE_IMPORTANCE_MODEL  = "ATTRIBUTE_IMPORTANCE_MODEL";
   public static final String ABN_MODEL               = "ABN_MODEL";
   public static final String NB_MODEL                = "NB_MODEL";
   public static final String DT_MODEL                = "DT_MODEL";
   public static final String NMF_MODEL               = "NMF_MODEL";
   public static final String SVM_CLASSIFICATION_MODEL = "SVM_CLASSIFICATION_MODEL";
   public static final String SVM_ONE_CLASS_MODEL     = "SVM_ONE_CLASS_MODEL";
   public static final String SVM_REGRESSION_MODEL    = "SVM_REGRESSION_MODEL";
   public static final String GLM_CLASSIFICATION_MODEL = "GLM_CLASSIFICATION_MODEL";
   public static final String GLM_REGRESSION_MODEL    = "GLM_REGRESSION_MODEL";
   public static final String CLUSTERING_OCLUSTER_MODEL    = "CLUSTERING_OCLUSTER_MODEL";
   public static final String CLUSTERING_KMEANS_MODEL = "CLUSTERING_KMEANS_MODEL";
   // results
   public static final String BUILD_RESULT            = "BUILD_RESULT";
   public static final String TEST_METRIC_RESULT      = "TEST_METRIC_RESULT";
   public static final String TEST_RESULT             = "TEST_RESULT";
   public static final String RESIDUAL_PLOT_RESULT    = "RESIDUAL_PLOT_RESULT";
   public static final String LIFT_RESULT             = "LIFT_RESULT";
   public static final String APPLY_RESULT            = "APPLY_RESULT";
   public static final String PREDICT_RESULT          = "PREDICT_RESULT";
   public static final String EXPLAIN_RESULT          = "EXPLAIN_RESULT";
   public static final String MODELSEEKER_RESULT      = "MODELSEEKER_RESULT";
   public static final String TEXT_RESULT             = "TEXT_RESULT";
   // settings
   public static final String ASSOCIATION_RULES_SETTING = "ASSOCIATION_RULES_SETTING";
   public static final String ATTRIBUTE_IMPORTANCE_SETTING       = "ATTRIBUTE_IMPORTANCE_SETTING";
   public static final String CLASSIFICATION_ABN_SETTING      = "CLASSIFICATION_ABN_SETTING";
   public static final String CLASSIFICATION_NB_SETTING       = "CLASSIFICATION_NB_SETTING";
   public static final String CLASSIFICATION_DT_SETTING       = "CLASSIFICATION_DT_SETTING";
   public static final String CLASSIFICATION_SVM_SETTING   = "CLASSIFICATION_SVM_SETTING";
   public static final String CLASSIFICATION_GLM_SETTING   = "CLASSIFICATION_GLM_SETTING";
   public static final String CLASSIFICATION_MS_SETTING         = "CLASSIFICATION_MS_SETTING";
   public static final String REGRESSION_SVM_SETTING   = "REGRESSION_SVM_SETTING";
   public static final String REGRESSION_GLM_SETTING    = "REGRESSION_GLM_SETTING";
   public static final String FEATURE_EXTRACTION_NMF_SETTING             = "FEATURE_EXTRACTION_NMF_SETTING";
   public static final String CLUSTERING_KMEANS_SETTING = "CLUSTERING_KMEANS_SETTING";
   public static final String CLUSTERING_OCLUSTER_SETTING    = "CLUSTERING_OCLUSTER_SETTING";
   // tasks
   public static final String TASKS              = "TASKS";
   public static final String BUILD_TASK         = "BUILD_TASK";
   public static final String TEST_TASK          = "TEST_TASK";
   public static final String LIFT_TASK          = "LIFT_TASK";
   public static final String APPLY_TASK         = "APPLY_TASK";

   //
   // Schema object types
   //
   public static final String TABLE                   = "TABLE";
   public static final String VIEW                    = "VIEW";

   //
   // Gateway object types
   //
   public static final String DISCOGWOBJ                = "DISCOGWOBJ";

   //
   // Activity object types
   //
   public static final String ASSOCIATION_RULES_ACTIVITY = "ASSOCIATION_RULES_ACTIVITY";
   public static final String ATTRIBUTE_IMPORTANCE_ACTIVITY       = "ATTRIBUTE_IMPORTANCE_ACTIVITY";
   public static final String CLASSIFICATION_ACTIVITY      = "CLASSIFICATION_ACTIVITY";
   public static final String REGRESSION_ACTIVITY    = "REGRESSION_ACTIVITY";
   public static final String FEATURE_EXTRACTION_ACTIVITY             = "FEATURE_EXTRACTION_ACTIVITY";
   public static final String CLUSTERING_ACTIVITY = "CLUSTERING_ACTIVITY";
   public static final String CLASSIFICATION_ACTIVITY_APPLY= "CLASSIFICATION_ACTIVITY_APPLY";
   public static final String CLASSIFICATION_ACTIVITY_TEST = "CLASSIFICATION_ACTIVITY_TEST";
   public static final String REGRESSION_ACTIVITY_APPLY = "REGRESSION_ACTIVITY_APPLY";
   public static final String REGRESSION_ACTIVITY_TEST = "REGRESSION_ACTIVITY_TEST";
   public static final String FEATURE_EXTRACTION_ACTIVITY_APPLY      = "FEATURE_EXTRACTION_ACTIVITY_APPLY";
   public static final String CLUSTERING_ACTIVITY_APPLY       = "CLUSTERING_ACTIVITY_APPLY";
   public static final String ANOMALY_DETECTION_ACTIVITY       = "ANOMALY_DETECTION_ACTIVITY";
   public static final String ANOMALY_DETECTION_ACTIVITY_APPLY = "ANOMALY_DETECTION_ACTIVITY_APPLY";

   /**
    * The icon is picked from the node type when the node is built, so the type must already be
    * valid here.
    */
   public LeafNodeData(String nodeName, String nodeType) throws Exception {
      super(nodeName, nodeType);
      m_icon = getIconResource(nodeType);
   }

   /**
    * Check whether the leaf is of a specific Node Type.
    * 
    * @param nodeType  The node type
    */
   public boolean isObjectType(String nodeType) {
      // getNodeType() must not be null, since equals is called on it; a null argument simply gives
      // false.
      if (getNodeType().equals(nodeType))
         return true;
      return false;
   }
  
   // Mining Objects methods

   /**
    * Checks whether this is a Mining Model.
    * 
    * @return whether the node is a Mining Model.
    */
   public boolean isMiningModel() {
      if (isObjectType(ASSOCIATION_RULES_MODEL) ||
          isObjectType(ATTRIBUTE_IMPORTANCE_MODEL) ||
          isObjectType(ABN_MODEL) ||
          isObjectType(NB_MODEL) ||
          isObjectType(DT_MODEL) ||
          isObjectType(SVM_CLASSIFICATION_MODEL) || 
          isObjectType(CLUSTERING_KMEANS_MODEL) ||
          isObjectType(CLUSTERING_OCLUSTER_MODEL) ||
          isObjectType(SVM_REGRESSION_MODEL) || 
          isObjectType(GLM_REGRESSION_MODEL) ||
          isObjectType(GLM_CLASSIFICATION_MODEL) ||          
          isObjectType(SVM_ONE_CLASS_MODEL) ||
          isObjectType(NMF_MODEL))
         return true;
      return false;
   }

   /**
    * Checks whether this is a Mining Result.
    * 
    * @return whether the node is a Mining Result.
    */
   public boolean isMiningResult() {
      // TEXT_RESULT is not part of this list, so such a node is not a mining object and
      // loadOdmObject leaves it unloaded.
      if (isObjectType(BUILD_RESULT) ||
          isObjectType(TEST_RESULT)||
          isObjectType(LIFT_RESULT) ||
          isObjectType(APPLY_RESULT) ||
          isObjectType(RESIDUAL_PLOT_RESULT) ||
          isObjectType(PREDICT_RESULT) ||
          isObjectType(EXPLAIN_RESULT) ||
          isObjectType(TEST_METRIC_RESULT) ||
          isObjectType(MODELSEEKER_RESULT) )
         return true;
      return false;
   }

   /**
    * Checks whether this is a Mining Setting.
    *
    * @return whether the node is a Mining Setting.
    */
   public boolean isMiningSetting() {
      if (isObjectType(ASSOCIATION_RULES_SETTING) ||
          isObjectType(ATTRIBUTE_IMPORTANCE_SETTING) ||
          isObjectType(CLASSIFICATION_ABN_SETTING) ||
          isObjectType(CLASSIFICATION_DT_SETTING) ||
          isObjectType(CLASSIFICATION_NB_SETTING) ||
          isObjectType(CLASSIFICATION_SVM_SETTING) ||
          isObjectType(CLASSIFICATION_GLM_SETTING) ||
          isObjectType(CLASSIFICATION_MS_SETTING) ||
          isObjectType(REGRESSION_SVM_SETTING) ||
          isObjectType(REGRESSION_GLM_SETTING) ||
          isObjectType(FEATURE_EXTRACTION_NMF_SETTING) ||
          isObjectType(CLUSTERING_KMEANS_SETTING) ||
          isObjectType(CLUSTERING_OCLUSTER_SETTING) )
         return true;
      return false;
   }

   /**
    * Checks whether this is a JDM Object.
    * 
    * @return whether the node is a JDM Object.
    */
   public boolean isMiningObject() {
      // Activity and schema nodes are excluded, so getOdmObject is meaningful only when this
      // returns true.
      if (isMiningModel() || isMiningResult() || isMiningSetting())
         return true;
      return false;
   }

   /**
    * Check whether a viewable schema object
    *
    * @return whether the node is a Database Object
    */
   public boolean isSchemaObject()
   {
      if (isObjectType(TABLE) || isObjectType(VIEW) || isObjectType(DISCOGWOBJ))
         return true;
      return false;
   }

   /**
    * Checks whether this object is an Activity of any kinds.
    * 
    * @return whether the node is an Activity Object.
    */
   public boolean isActivityObject()
   {
      if (isObjectType(ASSOCIATION_RULES_ACTIVITY) ||
          isObjectType(ATTRIBUTE_IMPORTANCE_ACTIVITY) ||
          isObjectType(CLASSIFICATION_ACTIVITY) ||
          isObjectType(CLUSTERING_ACTIVITY) ||
          isObjectType(REGRESSION_ACTIVITY) ||
          isObjectType(FEATURE_EXTRACTION_ACTIVITY) ||
          isObjectType(CLASSIFICATION_ACTIVITY_APPLY) ||
          isObjectType(CLASSIFICATION_ACTIVITY_TEST) ||
          isObjectType(CLUSTERING_ACTIVITY_APPLY) ||
          isObjectType(REGRESSION_ACTIVITY_APPLY)||
          isObjectType(REGRESSION_ACTIVITY_TEST)||
          isObjectType(FEATURE_EXTRACTION_ACTIVITY_APPLY) ||
          isObjectType(ANOMALY_DETECTION_ACTIVITY) ||
          isObjectType(ANOMALY_DETECTION_ACTIVITY_APPLY))
         return true;
      return false;
   }

   /**
    * Checks whether this object is an Build Activity of any kinds.
    * 
    * @return whether the node is an Activity Object.
    */
   public boolean isBuildActivityObject()
   {
      // This is the subset of isActivityObject without the apply and test variants.
      if (isObjectType(ASSOCIATION_RULES_ACTIVITY) ||
          isObjectType(ATTRIBUTE_IMPORTANCE_ACTIVITY) ||
          isObjectType(CLASSIFICATION_ACTIVITY) ||
          isObjectType(CLUSTERING_ACTIVITY) ||
          isObjectType(REGRESSION_ACTIVITY) ||
          isObjectType(FEATURE_EXTRACTION_ACTIVITY) ||
          isObjectType(ANOMALY_DETECTION_ACTIVITY))
         return true;
      return false;
   }

   /**
    * Loads JDM object from repository, this methods should only be called 
    * if isMiningObject() returns true. The object can be a: MiningModel, Setting, BuildResult, TestResult, or a ApplyResult case.
    *
    * @param con - The &lt;connector&gt; to be used for retrieving the JDM object.
    * @return JDM Object
    */
   public MiningObject loadOdmObject(Connection con)
   {
     // Types outside every branch below also fall through to the timestamp update and return
     // whatever is cached.
     try {
        String nodeType = getNodeType();

        // Model names are upper-cased before the lookup, while the result types go through
        // fixObjectNameWhenLoad or pass the raw name; a change to the naming rule must respect
        // each branch separately.
        if (isMiningModel()) {
          // load model
          m_jdmObject = con.retrieveObject(getName().toUpperCase(), NamedObject.model);

          // Clustering models are wrapped in a viewer-specific model that keeps the retrieved
          // object. Association models are instead fetched again by name through an OraConnection
          // cast, so con must be an OraConnection for that branch.
          if (m_jdmObject instanceof OraClusteringModel) {
              m_jdmObject = new ODMrOraClusteringModel( con, (OraClusteringModel) m_jdmObject);
          }

          if (m_jdmObject instanceof OraAssociationModel) {
              m_jdmObject = new ODMrOraAssociationModel((OraConnection) con, m_jdmObject.getName());
          }

        } else if  (nodeType.equals(BUILD_RESULT)) {

        } else if  (nodeType.equals(TEST_METRIC_RESULT)) {
          // load model test metric
          m_jdmObject = con.retrieveObject(DMEMetadata.fixObjectNameWhenLoad(getName()), NamedObject.testMetrics);

        } else if  (nodeType.equals(LIFT_RESULT)) {

        } else if  (nodeType.equals(APPLY_RESULT)) {
          // load apply result
          m_jdmObject = OraMiningApplyResult.restore(con, getName());

        } else if (nodeType.equals(RESIDUAL_PLOT_RESULT)) {        // residual result
          // loaded as an apply result
          m_jdmObject = OraMiningApplyResult.restore(con, getName());

        }  else if (nodeType.equals(PREDICT_RESULT)) {
          // load predict result
          m_jdmObject = OraMiningPredictResult.restore(con, getName());
          
        } else if (nodeType.equals(EXPLAIN_RESULT)) {
          // load explain result
          m_jdmObject = OraMiningExplainResult.restore(con, getName());
          
        } else if (nodeType.equals(ASSOCIATION_RULES_SETTING) ||  nodeType.equals(ATTRIBUTE_IMPORTANCE_SETTING) || 
              nodeType.equals(CLASSIFICATION_ABN_SETTING) || 
              nodeType.equals(CLASSIFICATION_NB_SETTING) || 
              nodeType.equals(CLASSIFICATION_GLM_SETTING) || 
              nodeType.equals(CLASSIFICATION_SVM_SETTING) || 
              nodeType.equals(CLASSIFICATION_MS_SETTING) ||              
              nodeType.equals(CLUSTERING_KMEANS_SETTING) ||
              nodeType.equals(CLUSTERING_OCLUSTER_SETTING) ||
              nodeType.equals(REGRESSION_SVM_SETTING) ||
              nodeType.equals(REGRESSION_GLM_SETTING) ||
              nodeType.equals(FEATURE_EXTRACTION_NMF_SETTING)) {
         }
         // The timestamp is updated only when loading succeeds. BUILD_RESULT, LIFT_RESULT and
         // settings types match a branch that does nothing, so for them the previously cached
         // object, possibly null, is returned.
         updateTimestamp();
        }catch (Exception e) {
         // Any failure in loading clears the cache and returns null, so callers must treat null as
         // "could not load" and not as "not a mining object".
         m_jdmObject = null;
        }
      return m_jdmObject;
   }

   /**
    * Load the schema object from the RDBMS.
    *
    * @param node - The node to be shown in the viewer
    * @return viewer component
    */
   public static TableViewer loadSchemaObject(DefaultMutableTreeNode node) {
      Object userObj = null;
      userObj = node.getUserObject();
      if (userObj instanceof LeafNodeData) {
      	LeafNodeData leafNode = (LeafNodeData) userObj;
      	return new TableViewer(leafNode);
      }
      return null;
   }

   /**
    * Loads a JDM object from the DMS.
    *
    * @param con - The connection to be used for retrieving the JDM object.
    * @param node - The node for which the JDM object will be created.
    * @return the JDM object associated with the node.
    */
   public static MiningObject loadOdmObject(Connection con, DefaultMutableTreeNode node) {
      Object userObj = null;
      userObj = node.getUserObject();
      if (userObj instanceof LeafNodeData) {
         LeafNodeData currNode = (LeafNodeData) userObj;
         return currNode.loadOdmObject(con);
      }
      return null;
   }

   /**
    * Remove model from DMS, as well as its settings and task objects from the DMS.
    *
    * @param omnConn - The connection to be used for removing the objects.
    * @param modelName - model name
    * @param force - flag for forcing object to be deleted.
    * @param cascade - flag for cascading delete.
    * @return false if cancelled or the model is owned by an activity and not forced, true otherwise.
    */
   public static boolean removeModel (Connection omnConn, String modelName, boolean force, boolean cascade) throws Exception {
      Model jdmObject = null;
      DMEMetadata metaAPI;
      java.sql.Connection dbCon;

      // Get the progress/monitor dialog
      ProgressBar progBar = BrowserFrame.getProgressDlg();

      dbCon = ((OraConnection) omnConn).getDatabaseConnection();
      metaAPI = DMEMetadata.getInstance();

      // The cancel check comes before any deletion, so a cancel returns false with nothing
      // touched. Once deletion has started, a later cancel does not stop this method.
      if (progBar.hasUserCancelled())
    	  return false;

      if (!force) {
         // An object counted as owned by a BUILD activity is kept unless force is set; the caller
         // reads false as a reason to ask the user.
         if (metaAPI.objectOwnedByActivityCount(dbCon, "BUILD", modelName, null) > 0) {
            return false;
         }
      }

      // get the JDM object and call remove()
      try {
         // A failed lookup leaves jdmObject null. The model itself is then not removed, but its
         // tasks, settings and build record are still cleaned up below.
         jdmObject = (Model) omnConn.retrieveObject(modelName.toUpperCase(), NamedObject.model);
      } catch (Exception ex) {	 
      }

      if (jdmObject != null) {
    	 try {
            if (jdmObject instanceof ClassificationModel) {
            	ClassificationSettings jdmSettings = (ClassificationSettings) jdmObject.getBuildSettings();
            	AlgorithmSettings max = jdmSettings.getAlgorithmSettings();
            	if (max instanceof OraGLMClassificationSettings) {
            		// remove diagnostic table
            		String tableName = ((OraGLMClassificationSettings) max).getDiagnosticsTableName();
            		// drop table
            		try {
	            			// The GLM diagnostics table is dropped from the connected user's
	            			// schema. Failures are ignored, so a missing table or a null name does
	            			// not stop the model from being removed.
	            			DatabaseMetadata.dropTable(dbCon, dbCon.getMetaData().getUserName(), tableName);
            		} catch (Exception ex) {           			
            		}
            	}

            	// remove cost matrix
            	if (cascade) {
                	try {
            			// The cost matrix is removed only when cascade is set, because it is a
            			// separate named object that other settings may use.
            			String cmName = jdmSettings.getCostMatrixName();
            			if (cmName != null) {
                    		try {
            					omnConn.removeObject(cmName, NamedObject.costMatrix);
                    		} catch (Exception ce) { 
                    	}
                	}
            	} catch (Exception ce) { 
            	}
            	}           	  
            } else if ( jdmObject instanceof RegressionModel) {
            	AlgorithmSettings max = ((RegressionSettings) jdmObject.
                		getBuildSettings()).getAlgorithmSettings();
                if (max instanceof OraGLMRegressionSettings) {
                      String tableName = ((OraGLMRegressionSettings) max).getDiagnosticsTableName();
                  	try {
                            DatabaseMetadata.dropTable(dbCon, dbCon.getMetaData().getUserName(), tableName);
                  	} catch (Exception ex) {           			
                  	}
                }  
            }            
            try {
               omnConn.removeObject(modelName, NamedObject.model);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
      	 } catch (Exception ex) {
    		 ex.printStackTrace();
    		 
          // When reading the settings fails, the model removal is retried here so the model is
          // still deleted, just without its diagnostics or cost matrix cleanup.
          try {
             omnConn.removeObject(modelName, NamedObject.model);
          } catch (Exception ex1) {
             ex1.printStackTrace();
          }
    	 }
      } 
      
      // remove tasks and settings
      try {
         // get all tasks that belongs to this model
    	 Vector tNames = metaAPI.getTaskNamesForMiningObject(dbCon, "BUILD", modelName);
    	 String tName;
    	 for (int i = 0; i < tNames.size(); i++) {
    		 tName = (String) tNames.get(i);
    		 // Build settings are removed only under cascade. The task is removed either way, and
    		 // each removal swallows its own error so one bad task does not stop the rest.
    		 if (cascade) {
    			 // remove build settings        
    			 BuildTask task = (BuildTask) omnConn.retrieveObject(DMEMetadata.fixObjectNameWhenLoad(tName), NamedObject.task);
    			 if (task != null) { 
    				 String settingsName = task.getBuildSettingsName();
    				 if (settingsName != null) {
    					 try {
    						 omnConn.removeObject(settingsName, NamedObject.buildSettings);
    					 } catch (Exception ce) { 
    					 }
    				 }
    			 }
    		 }
           // remove task
    		 try {
    			 omnConn.removeObject(tName, NamedObject.task);
    		 } catch (Exception ce) { 
    		 }
    	 }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      try {
         // The metadata record is deleted last, after the objects it describes, and even when
         // earlier steps failed.
         metaAPI.deleteBuildRec(dbCon, null, modelName);
      } catch (Exception ex) {
    	  ex.printStackTrace();
      }
      // True is returned even if individual removals failed; it means only "not cancelled and not
      // blocked by ownership".
      return true;
   }

   /**
    * Remove a TestResult from DMS.
    *
    * @param omnConn - The connection to be used for removing the objects.
    * @param testName - test name.
    * @param force - flag for forcing object to be deleted.
    * @param cascade - flag for cascading delete.
    * @return false if cancelled or the result is owned by an activity and not forced, true otherwise.
    */
   public static boolean removeTestResult (Connection omnConn, String testName, boolean force, boolean cascade) throws Exception {
      DMEMetadata metaAPI;
      java.sql.Connection dbCon;

      // Get the progress/monitor dialog
      ProgressBar progBar = BrowserFrame.getProgressDlg();

      dbCon = ((OraConnection) omnConn).getDatabaseConnection();
      metaAPI = DMEMetadata.getInstance();

      if (progBar.hasUserCancelled())
    	  return false;

      if (!force) {
         if (metaAPI.objectOwnedByActivityCount(dbCon, "TEST", testName, null) > 0) {
            return false;
         }
      }

      // call remove
      try {
         // A failed removal of the metrics object is ignored so that the tasks and metadata record
         // are still cleaned up.
         omnConn.removeObject(testName, NamedObject.testMetrics);
      } catch (Exception ex) {
      }
	            
      // remove tasks and settings
      try {
    	  // get all tasks that belongs to this test result
    	  Vector tNames = metaAPI.getTaskNamesForMiningObject(dbCon, "TEST", testName);
    	  Task obj;
    	  String tName;
    	  for (int i = 0; i < tNames.size(); i++) {
    		  tName = (String) tNames.get(i);
    		  if (cascade) {
    			  obj = (Task) omnConn.retrieveObject(DMEMetadata.fixObjectNameWhenLoad(tName), NamedObject.task);
    			  // Only classification test tasks carry a cost matrix; other task types just have
    			  // the task removed.
    			  if (obj != null && (obj instanceof ClassificationTestTask)) {    				  
    				  // remove cost matrix
    				  ClassificationTestTask cTask = (ClassificationTestTask) obj;
    				  String cmName = cTask.getCostMatrixName();
    				  if (cmName != null) {
    					  try { 
    						  omnConn.removeObject(cmName, NamedObject.costMatrix);
    					  } catch (Exception ce) { 
    					  }
    				  }
    			  }
    		  }
    		  // remove task
    		  try {
    			  omnConn.removeObject(tName, NamedObject.task);
    		  } catch (Exception ce) { 
    		  }    		  
    	  }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      try {
          metaAPI.deleteTestRec(dbCon, null, testName);
      } catch (Exception ex) {
    	  ex.printStackTrace();
      }
      return true;
   }

   /**
    * Remove a ApplyResult from DMS.
    * 
    * @param omnConn - The connection to be used for removing the objects.
    * @param applyName - apply result name
    * @param force - flag for forcing object to be deleted.
    * @param cascade - flag for cascading delete.
    * @return false if cancelled or the result is owned by an activity and not forced, true otherwise.
    */
   public static boolean removeApplyResult (Connection omnConn, String applyName, boolean force, boolean cascade) throws Exception {
      DMEMetadata metaAPI;
      java.sql.Connection dbCon;

      // Get the progress/monitor dialog
      ProgressBar progBar = BrowserFrame.getProgressDlg();

      dbCon = ((OraConnection) omnConn).getDatabaseConnection();
      metaAPI = DMEMetadata.getInstance();

      if (progBar.hasUserCancelled())
    	  return false;

      if (!force) {
         if (metaAPI.objectOwnedByActivityCount(dbCon, "APPLY", applyName, null) > 0) {
            return false;
         }
      }
	      
      // remove table
      try {
         // Apply output is a table named after the result in the connected user's schema; a failed
         // drop is ignored.
         DatabaseMetadata.dropTable(dbCon, DM4JConnectionManager.getUser(), applyName);
      } catch (Exception ex) {
      }
	            
      // remove tasks and settings
      try {

         // get all tasks that belongs to this apply result
    	  Vector tNames = metaAPI.getTaskNamesForMiningObject(dbCon, "APPLY", applyName);
    	  OraDataSetApplyTask aTask;
    	  String tName;
    	  for (int i = 0; i < tNames.size(); i++) {
    		  tName = (String) tNames.get(i);
    		  if (cascade) {
    			  aTask = (OraDataSetApplyTask) omnConn.retrieveObject(DMEMetadata.fixObjectNameWhenLoad(tName), NamedObject.task);
    			  if (aTask != null) {
        			  // The model type is looked up in metadata by the upper-cased model name; the
        			  // apply settings are cast to the classification kind only when that type is
        			  // CLASSIFICATION.
        			  if (metaAPI.getModelType(dbCon, aTask.getModelName().toUpperCase()).equalsIgnoreCase("CLASSIFICATION")) {
        				  // remove cost matrix
        				  ClassificationApplySettings cApply = (ClassificationApplySettings) aTask.getApplySettings(MiningFunction.classification); 
        				  String cmName = cApply.getCostMatrixName();
        				  if (cmName != null) {
        					  try { 
        						  omnConn.removeObject(cmName, NamedObject.costMatrix);
        					  } catch (Exception ce) { 
        					  }
        				  }
        			  }
    			  }
    		  }
    		  // remove task
    		  try {
    			  omnConn.removeObject(tName, NamedObject.task);
    		  } catch (Exception ce) { 
    		  }
    	  }
      } catch (Exception ex) {
          ex.printStackTrace();
      }

      try {
          metaAPI.deleteApplyRec(dbCon, null, applyName);
      } catch (Exception ex) {
     	  ex.printStackTrace();
      }
      return true;
   }

   /**
    * Remove a Predict result from DMS.
    * 
    * @param omnConn - The connection to be used for removing the objects.
    * @param predictName - predict result name
    * @param force - flag for forcing object to be deleted.
    * @return false if cancelled, true otherwise.
    */
   public static boolean removePredictResult (Connection omnConn, String predictName, boolean force) throws Exception {
      DMEMetadata metaAPI;
      java.sql.Connection dbCon;

      // Get the progress/monitor dialog
      ProgressBar progBar = BrowserFrame.getProgressDlg();

      dbCon = ((OraConnection) omnConn).getDatabaseConnection();
      metaAPI = DMEMetadata.getInstance();

      if (progBar.hasUserCancelled())
    	  return false;
	      
      // remove table
      try {
         // A predict result is stored as a table in the connected user's schema, so dropping it is
         // the main removal; no ownership check exists for this type.
         DatabaseMetadata.dropTable(dbCon, DM4JConnectionManager.getUser(), predictName);
      } catch (Exception ex) {
      }
	            
      // remove tasks and settings
      try {
    	  // get all tasks that belongs to this result
    	  Vector tNames = metaAPI.getTaskNamesForMiningObject(dbCon, "PRDCT", predictName);
    	  String tName;
    	  for (int i = 0; i < tNames.size(); i++) {
    		  tName = (String) tNames.get(i);
    		  try {
    			  omnConn.removeObject(tName, NamedObject.task);
    		  } catch (Exception ce) { 
    		  }
    	  }
      } catch (Exception ex) {
          ex.printStackTrace();
      }

      try {
          metaAPI.deletePredictRec(dbCon, null, predictName);
      } catch (Exception ex) {
    	  ex.printStackTrace();
      }
      return true;
   }

   /**
    * Remove a Explain result from DMS.
    * 
    * @param omnConn - The connection to be used for removing the objects.
    * @param explainName - explain result name
    * @param force - flag for forcing object to be deleted.
    * @return false if cancelled, true otherwise.
    */
   public static boolean removeExplainResult (Connection omnConn, String explainName, boolean force) throws Exception {
      DMEMetadata metaAPI;
      java.sql.Connection dbCon;

      // Get the progress/monitor dialog
      ProgressBar progBar = BrowserFrame.getProgressDlg();

      dbCon = ((OraConnection) omnConn).getDatabaseConnection();
      metaAPI = DMEMetadata.getInstance();

      if (progBar.hasUserCancelled())
    	  return false;
	      
      // remove table
      try {
         DatabaseMetadata.dropTable(dbCon, DM4JConnectionManager.getUser(), explainName);
      } catch (Exception ex) {
      }
	            
      // remove tasks and settings
      try {
    	  // get all tasks that belongs to this result
    	  Vector tNames = metaAPI.getTaskNamesForMiningObject(dbCon, "EXPLN", explainName);
    	  String tName;
    	  for (int i = 0; i < tNames.size(); i++) {
    		  tName = (String) tNames.get(i);
    		  try {
    			  omnConn.removeObject(tName, NamedObject.task);
    		  } catch (Exception ce) { 
    		  }
    	  }
      } catch (Exception ex) {
          ex.printStackTrace();
      }

      try {
          metaAPI.deleteExplainRec(dbCon, null, explainName);
      } catch (Exception ex) {
     	  ex.printStackTrace();
      }
      return true;
   }
   
   /**
    * Remove a Transformation result from DMS.
    * 
    * @param omnConn - The connection to be used for removing the objects.
    * @param xformName - transformation result name
    * @param force - flag for forcing object to be deleted.
    * @param cascade - flag for cascading delete.
    * @return false if cancelled or the result is owned by an activity and not forced, true otherwise.
    */
   public static boolean removeXformResult (Connection omnConn, String xformName, boolean force, boolean cascade) throws Exception {
      DMEMetadata metaAPI;
      java.sql.Connection dbCon;

      // Get the progress/monitor dialog
      ProgressBar progBar = BrowserFrame.getProgressDlg();

      dbCon = ((OraConnection) omnConn).getDatabaseConnection();
      metaAPI = DMEMetadata.getInstance();

      if (progBar.hasUserCancelled())
    	  return false;

      if (!force) {
    	      // "XTEXT" is used both for the ownership check and for the task lookup of
    	      // transformation results.
    	      if (metaAPI.objectOwnedByActivityCount(dbCon, "XTEXT", xformName, null) > 0) {
    	         return false;
    	      }
      }
	      
      // remove table
      try {
          DatabaseMetadata.dropTable(dbCon, DM4JConnectionManager.getUser(), xformName);
      } catch (Exception ex) {
      }
	            
      // remove tasks and settings
      try {

         // get all tasks that belongs to this transformation result
    	  Vector tNames = metaAPI.getTaskNamesForMiningObject(dbCon, "XTEXT", xformName);
    	  String tName;
    	  for (int i = 0; i < tNames.size(); i++) {
    		  tName = (String) tNames.get(i);
    		  try {
    			  omnConn.removeObject(tName, NamedObject.task);
    		  } catch (Exception ce) { 
    		  }
    	  }
      } catch (Exception ex) {
          ex.printStackTrace();
      }

      try {
          metaAPI.deleteXformRec(dbCon, null, xformName);
      } catch (Exception ex) {
     	  ex.printStackTrace();
      }
      return true;
   }

   /**
    * Remove a Plot Result from DMS.
    * 
    * @param omnConn - The connection to be used for removing the objects.
    * @param rocName - plot result name
    * @param force - flag for forcing object to be deleted.
    * @param cascade - flag for cascading delete.
    * @return false if cancelled or the result is owned by an activity and not forced, true otherwise.
    */
   public static boolean removeROCPlotResult (Connection omnConn, String rocName, boolean force, boolean cascade) throws Exception {
      DMEMetadata metaAPI;
      java.sql.Connection dbCon;

      // Get the progress/monitor dialog
      ProgressBar progBar = BrowserFrame.getProgressDlg();

      dbCon = ((OraConnection) omnConn).getDatabaseConnection();
      metaAPI = DMEMetadata.getInstance();

      if (progBar.hasUserCancelled())
    	  return false;

      if (!force) {
         if (metaAPI.objectOwnedByActivityCount(dbCon, "PLOT", rocName, null) > 0) {
            return false;
         }
      }
	      
      // remove table
      try {
         // Residual plot results are stored as a table named after the result, and are removed
         // through the PLOT category.
         DatabaseMetadata.dropTable(dbCon, DM4JConnectionManager.getUser(), rocName);
      } catch (Exception ex) {
      }
	            
      // remove tasks and settings
      try {
    	  // get all tasks that belongs to this plot result
    	  Vector tNames = metaAPI.getTaskNamesForMiningObject(dbCon, "PLOT", rocName);
    	  String tName;
    	  for (int i = 0; i < tNames.size(); i++) {
    		  tName = (String) tNames.get(i);
    		  try {
    			  omnConn.removeObject(tName, NamedObject.task);
    		  } catch (Exception ce) { 
    		  }    		  
    	  }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      try {
          metaAPI.deletePlotsRec(dbCon, null, rocName);
      } catch (Exception ex) {
    	  ex.printStackTrace();
      }
      return true;
   }

   /**
    * If this DataObject is a JDM object, it will try to delete it from the DMS.
    *
    * @param omnConn - The connection to be used for removing the JDM object.
    * @param force - flag for forcing object to be deleted.
    * @param cascade - flag for cascading delete.
    * @return whether the object was removed;
    */
   public boolean removeOdmObjectFromDMS(Connection omnConn, boolean force, boolean cascade)  throws Exception {
      boolean removed = false;
      String nodeType = getNodeType();

      // Get the progress/monitor dialog
      ProgressBar progBar = BrowserFrame.getProgressDlg();

      if (progBar.hasUserCancelled())
    	  return false;

      // The model check comes first because models cover many types; result types then map one to
      // one onto their remove methods. Other types are not removed, and false is returned for
      // them.
      if (isMiningModel()) {
    	  removed = removeModel(omnConn, getName(), force, cascade);

      } else if (nodeType.equals(TEST_METRIC_RESULT)) { 
    	  removed = removeTestResult(omnConn, getName(), force, cascade);
		
      } else if (nodeType.equals(APPLY_RESULT)) {
    	  removed = removeApplyResult(omnConn, getName(), force, cascade);
		
      } else if (nodeType.equals(EXPLAIN_RESULT)) {
    	  // The third argument passed here is cascade, landing in the force parameter of
    	  // removeExplainResult; that method reads the flag nowhere, so the call has the same
    	  // effect whatever cascade holds.
    	  removed = removeExplainResult(omnConn, getName(), cascade);

      } else if (nodeType.equals(PREDICT_RESULT)) {
    	  // The third argument passed here is cascade, landing in the force parameter of
    	  // removePredictResult; that method reads the flag nowhere, so no ownership check happens
    	  // for predict results.
    	  removed = removePredictResult(omnConn, getName(), cascade);

      } else if (nodeType.equals(RESIDUAL_PLOT_RESULT)) { // residual result
    	  removed = removeROCPlotResult(omnConn, getName(), force, cascade);
      } 

      // The cache and timestamp are reset even when nothing was removed, for example on an
      // ownership refusal or an unhandled type.
      m_jdmObject = null;
      updateTimestamp();
      return removed;
   }

   /**
    * Removes all model and results from a list.
    *
    * @param nodes - The list of objects to be removed.
    * @param force - flag for forcing object to be deleted.
    * @param cascade - flag for cascading delete.
    * @return the vector containing removed objects.
    */
   public static Vector removeOdmObjectsFromDMS(Vector nodes, boolean force, boolean cascade) {
      Vector out = new Vector();
      Connection omnConn = null;
      LeafNodeData nodeObj;
      Object userObj = null;
      DefaultMutableTreeNode currNode;
      ResourceBundle rBundle = BrowserUtils.getBundleInstance();

      ProgressBar progBar = BrowserFrame.getProgressDlg();

      if (progBar.hasUserCancelled())
    	  return out;

      // Create a connection
      try {
    	  omnConn = DM4JConnectionManager.getConnection();
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                            rBundle.getString("DMS_CONNECTION_NOCREATE"),
                            DM4JVersion.getFullBrowserName(),
                            JOptionPane.ERROR_MESSAGE);
         // Returning null rather than an empty vector tells the caller the connection failed, as
         // opposed to nothing having been removed; callers must check for null.
         return null;
      }

      try {
         // The size is read once before the loop, so the vector must not change while nodes are
         // removed. Entries whose user object is not a LeafNodeData are skipped and left out of
         // the result.
         for (int i = 0, len = nodes.size(); i < len; i++) {
        	if (progBar.hasUserCancelled())
        		break;
            currNode = (DefaultMutableTreeNode) nodes.get(i);
            userObj = currNode.getUserObject();
            if (userObj instanceof LeafNodeData) {
               nodeObj = (LeafNodeData) userObj;
               try {
                  // A false result means either the user cancelled or the object belongs to an
                  // activity while force is off. Both cases lead to the confirmation dialog below,
                  // so a cancel can also raise it.
                  if (nodeObj.removeOdmObjectFromDMS(omnConn, force, cascade)) {
                     out.add(currNode);
                  } else if (!force) {
                	  // Ask whether to delete activity objects by force
                      int ret = JOptionPane.showConfirmDialog(BrowserFrame.getMainFrame(),
                    	  rBundle.getString("DELETE_ACTIVITY_OBJECTS_FORCED"),
                    	  DM4JVersion.getFullBrowserName(),
                    	  JOptionPane.YES_NO_OPTION);
                      
                  	  // Setting force to true here carries into every later iteration, so one Yes
                  	  // answer removes the remaining activity-owned objects without asking again.
                  	  // A No answer leaves force false, so the dialog comes back for each further
                  	  // owned node.
                  	  if (ret == JOptionPane.YES_OPTION) {
                  	      // the answer applies to the remaining nodes as well
                  	      force = true;
                          // This second attempt skips the ownership check, but it can still return
                          // false when the user cancelled through the progress dialog meanwhile;
                          // such a node stays out of the returned vector.
                          if (nodeObj.removeOdmObjectFromDMS(omnConn, force, cascade)) {
                   		    out.add(currNode);
                   		  } 
                  	  }
                  }
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
    	  //close the connection
    	  if (omnConn != null) {
    		  // The connection is created in this method, so it is closed here even when the loop
    		  // exits by cancel or exception; a close failure is only logged.
    		  try {
    			  omnConn.close();
    		  } catch (Exception ex) { 
         	      ex.printStackTrace(); 
    		  }
    	  }
      }
      return out;
   }

   /**
    * Drop schema objects.
    *
    * @param nodes - The list of objects to be dropped.
    */
   public static Vector dropSchemaObjects(Vector nodes) {
      Vector out = new Vector();
      java.sql.Connection con = null;
      LeafNodeData nodeObj;
      Object userObj = null;
      DefaultMutableTreeNode currNode;
      BrowserFrame bFrame = BrowserFrame.getMainFrame();
      ResourceBundle rBundle = BrowserUtils.getBundleInstance();

      // Get the progress/monitor dialog
      ProgressBar progBar = BrowserFrame.getProgressDlg();

      if (progBar.hasUserCancelled())
    	  return out;

      // Create a connection
      try {
    	  con = DM4JConnectionManager.getDbConnection();
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(bFrame,
                            rBundle.getString("DMS_CONNECTION_NOCREATE"),
                            DM4JVersion.getFullBrowserName(),
                            JOptionPane.ERROR_MESSAGE);
         // Null signals that no database connection could be made, while an empty vector means an
         // early cancel or nothing dropped.
         return null;
      }

      try {
    	  // Every node whose drop call completes without an exception goes into the result, even
    	  // if its type is none of TABLE, VIEW or DISCOGWOBJ and nothing was dropped.
    	  for (int i = 0, len = nodes.size(); i < len; i++) {
        	if (progBar.hasUserCancelled())
        		break;
        	currNode = (DefaultMutableTreeNode) nodes.get(i);
            userObj = currNode.getUserObject();
            if (userObj instanceof LeafNodeData) {
               nodeObj = (LeafNodeData) userObj;
               try {
            	   nodeObj.dropSchemaObject(con);
                   out.add(currNode);
               } catch (Exception ex) {
                   ex.printStackTrace();
               }
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
    	  //close the connection
    	  if (con != null) {
    		  try { con.close(); }
    		  catch (Exception ex) {  }
    	  }
      }
      return out;
   }

   /**
    * Check whether this node is a schema object and
    * if it is then drop the object.
    *
    * @param con - The connection to be used for removing the JDM object.
    */
   public void dropSchemaObject(java.sql.Connection con) throws Exception {
      String nodeType = getNodeType();
      if (nodeType.equals(TABLE)) {
         // The displayed name may carry surrounding double quotes, which are stripped before the
         // drop. Gateway objects below are passed with the name unchanged.
         DatabaseMetadata.dropTable(con, getSchemaName(), DM4JStringUtils.trimDoubleQuotes(toString()));
      } else if (nodeType.equals(VIEW)) {
         DatabaseMetadata.dropView(con, getSchemaName(), DM4JStringUtils.trimDoubleQuotes(toString()));
      } else if (nodeType.equals(DISCOGWOBJ)) {
         DiscoODMrGateway.dropGWObject(con, toString());
      }
      // The cached JDM object and the timestamp are reset for every node type, including types for
      // which no drop was issued.
      m_jdmObject = null;
      updateTimestamp();
   }

   /**
    * If this DataObject is an Activity Objects, remove it from the DMS.
    *
    * @param con - The connection to be used for removing the JDM object.
    * @param deleteData - whether the data of the activity should be deleted as well.
    */
   public void dropActivityObject(java.sql.Connection con, boolean deleteData)  throws Exception {

      // Get the progress/monitor dialog
      BrowserFrame.getMainFrame();
      ProgressBar progBar = BrowserFrame.getProgressDlg();

      // User cancel is switched off for the length of the delete, so a cancel cannot stop it
      // halfway. The finally block turns it back on even when the delete throws.
      try {
    	// disable user cancel while deleting activity
    	progBar.setEnableUserCancel(false);
        AbstractActivity.delete(getName(), deleteData);  	   
      } catch (Exception ex) {
    	 // The exception is rethrown unchanged; the try exists only so the finally block runs.
    	 throw ex;
      } finally {
    	  progBar.setEnableUserCancel(true);
      }
	 
      // The timestamp is updated only after a delete that succeeds, because a thrown exception
      // skips this line.
      updateTimestamp();
   }

   /**
    * Drops activity objects
    *
    * @param nodes - The list of activities to be dropped.
    * @param deleteData - If the data of the activity/task also should be deleted.
    * @return the vector containing dropped objects.
    */
   public static Vector dropActivityObjects(Vector nodes, boolean deleteData) {
      Vector out = new Vector();
      java.sql.Connection con = null;
      LeafNodeData nodeObj;
      Object userObj = null;
      DefaultMutableTreeNode currNode;
      BrowserFrame bFrame = BrowserFrame.getMainFrame();
      ResourceBundle rBundle = BrowserUtils.getBundleInstance();

      // Get the progress/monitor dialog
      ProgressBar progBar = BrowserFrame.getProgressDlg();

      if (progBar.hasUserCancelled())
    	  return out;

      // Create a connection
      try {
    	  con = DM4JConnectionManager.getDbConnection();
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(bFrame,
                            rBundle.getString("DMS_CONNECTION_NOCREATE"),
                            DM4JVersion.getFullBrowserName(),
                            JOptionPane.ERROR_MESSAGE);
         // Null signals that no database connection could be made, while an empty vector means an
         // early cancel or nothing dropped.
         return null;
      }

      try {
         for (int i = 0, len = nodes.size(); i < len; i++) {
            if (progBar.hasUserCancelled())
    			break;
            currNode = (DefaultMutableTreeNode) nodes.get(i);
            userObj = currNode.getUserObject();
            if (userObj instanceof LeafNodeData) {
               nodeObj = (LeafNodeData) userObj;
               try {
                   // A node counts as dropped as soon as this call returns. The shared connection
                   // is passed in, but the activity delete above works only from the node name.
                   nodeObj.dropActivityObject(con, deleteData);
                   out.add(currNode);
               } catch (Exception ex) {
                   ex.printStackTrace();
               }
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
    	  //close the connection
    	  if (con != null) {
    		  try { con.close(); }
    		  catch (Exception ex) {  }
    	  }
      }
      return out;
   }

   /**
    * Gets associated Mining Object stored in this leaf. This methods should
    * only be called if isMiningObject() returns true.
    * 
    * @return associated Mining Object stored in this leaf.
    */
   public MiningObject getOdmObject() {
      // This returns only what an earlier loadOdmObject cached; it is null before loading, after a
      // failed load, and after removal.
      return m_jdmObject;
   }
}
