/*
 * Shows a mining connection, or the results of one mining model, as a Swing tree whose folders
 * fill in lazily through background workers. Each folder starts with a Boolean placeholder child,
 * and expanding a leaf-container folder that still has one starts a LoadObjectsWorker whose
 * objectsLoaded callback reloads that node. Selecting a single folder or leaf records navigation
 * history and starts a worker chosen by node type. The worker callbacks show a viewer in the
 * DiagFrame only if the loaded node is still the sole selection. Deletion runs from doDelete
 * through a RemoveObjectsWorker to objectsRemoved, which edits the tree while m_deleting makes
 * valueChanged ignore the selection changes this causes. The callbacks use m_mainFrame, which only
 * setMainFrame assigns, so it must be called before the tree handles selection, expansion or
 * worker events.
 */
package oracle.dmt.dm4j.diag;

import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Vector;

import javax.datamining.base.Model;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.SupervisedModel;
import javax.datamining.supervised.regression.RegressionModel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.task.ActivityTask;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.browser.tree.FindTreeNodeException;
import oracle.dmt.dm4j.browser.tree.NavigationAction;
import oracle.dmt.dm4j.browser.tree.NavigatorCellRenderer;
import oracle.dmt.dm4j.browser.tree.NodeFoundListener;
import oracle.dmt.dm4j.browser.tree.SchemaNodeFoundListener;
import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.tree.node.NodeData;
import oracle.dmt.dm4j.browser.viewer.ListFolderViewer;
import oracle.dmt.dm4j.browser.viewer.activity.ActivityViewer;
import oracle.dmt.dm4j.browser.viewer.table.TableViewer;
import oracle.dmt.dm4j.browser.worker.LoadActivityDetailWorker;
import oracle.dmt.dm4j.browser.worker.LoadActivityFolderWorker;
import oracle.dmt.dm4j.browser.worker.LoadDiscoObjectsFolderWorker;
import oracle.dmt.dm4j.browser.worker.LoadModelFolderWorker;
import oracle.dmt.dm4j.browser.worker.LoadObjectDetailWorker;
import oracle.dmt.dm4j.browser.worker.LoadObjectsWorker;
import oracle.dmt.dm4j.browser.worker.LoadResultFolderWorker;
import oracle.dmt.dm4j.browser.worker.LoadSchemaObjectDetailWorker;
import oracle.dmt.dm4j.browser.worker.LoadStaticFolderWorker;
import oracle.dmt.dm4j.browser.worker.LoadTablesFolderWorker;
import oracle.dmt.dm4j.browser.worker.RemoveObjectsWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.ActivityDetailLoadedListener;
import oracle.dmt.dm4j.browser.worker.listener.FolderLoadedListener;
import oracle.dmt.dm4j.browser.worker.listener.ObjectDetailLoadedListener;
import oracle.dmt.dm4j.browser.worker.listener.ObjectsLoadedListener;
import oracle.dmt.dm4j.browser.worker.listener.ObjectsRefreshedListener;
import oracle.dmt.dm4j.browser.worker.listener.ObjectsRemovedListener;
import oracle.dmt.dm4j.browser.worker.listener.SchemaObjectDetailLoadedListener;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;

/**
 * The tree is its own listener for Swing tree events, for worker completion events and for
 * node-found events, so every result arrives in one of the methods below.
 */
public class NavigatorTree
                   extends JTree
                   implements TreeExpansionListener,
                              TreeSelectionListener,
                              TreeWillExpandListener,
                              ObjectsLoadedListener,
                              ObjectsRemovedListener,
                              ObjectsRefreshedListener,
                              ObjectDetailLoadedListener,
                              SchemaObjectDetailLoadedListener,
                              ActivityDetailLoadedListener,
                              NodeFoundListener,
                              SchemaNodeFoundListener,
                              FolderLoadedListener
{
    /**
     * Holds the tree structure; both build methods create it with the complete node set, and later
     * edits go through reload and removeNodeFromParent so the view is notified.
     */
    private DefaultTreeModel        m_model = null;
    /**
     * Selection model installed by both build methods; setMainFrame passes the frame on to it, so
     * it must exist before that call.
     */
    private NavigatorSelectionModel m_selection = null;
    /**
     * Frame that receives viewers and UI state changes; null until setMainFrame is called.
     */
    private DiagFrame               m_mainFrame;
    /**
     * BROWSER for the connection tree, RESULTS_BROWSER for a single model's results tree;
     * valueChanged acts only for BROWSER.
     */
    private String                  m_navigatorType = BROWSER;
    /**
     * Set only by the results constructor; when it is non-null, treeExpanded passes its name to
     * the objects loader so it lists only that model's objects.
     */
    private Model                   m_miningModel = null;
    /**
     * Selection saved before a delete or refresh; objectsRemoved filters it and
     * restoreSelectedPaths reapplies it. Null means nothing is saved.
     */
    private TreePath                []m_selectedPaths = null;
    /**
     * When false, valueChanged ignores the next non-empty selection change and sets this back to
     * true; objectsRemoved only plans a new selection while it is true.
     */
    private boolean                 m_inFocus = true;
    /**
     * Kept even when the schemas folder is not added to the tree because design features are
     * disabled.
     */
    private DefaultMutableTreeNode  m_schemasRoot = null;
    private DefaultMutableTreeNode  m_discoGWRoot = null;
    private DefaultMutableTreeNode  m_modelsRoot = null;
    private DefaultMutableTreeNode  m_resultsRoot = null;
    private DefaultMutableTreeNode  m_activitiesRoot = null;
    /**
     * Root of the connection tree; it stays null in the results tree, as do the other folder roots
     * above.
     */
    private DefaultMutableTreeNode  m_top = null;
    /**
     * True only while objectsRemoved removes a node, so that the selection change caused by the
     * removal does not load a viewer.
     */
    private boolean                 m_deleting = false;

    /**
     * Compared with equals in valueChanged; the two values choose between the connection tree and
     * the results tree.
     */
    public static String BROWSER = "BROWSER";
    public static String RESULTS_BROWSER = "RESULTS_BROWSER";

    /**
     * Builds the results tree for one model. No selection listener is registered, so selecting
     * nodes here loads no viewers; expansion still loads folder contents through treeExpanded.
     */
    public NavigatorTree(Model miningModel)
    {
        m_navigatorType = RESULTS_BROWSER;
        m_miningModel = miningModel;
        loadResultsNavigatorTree();
        addTreeExpansionListener(this);
        addTreeWillExpandListener(this);
    }

    /**
     * Builds the full connection tree and registers for selection, expansion and will-expand
     * events, so it loads folders when they are expanded and viewers when nodes are selected.
     */
    public NavigatorTree()
    {
        loadNavigatorTree();
        addTreeSelectionListener(this);
        addTreeExpansionListener(this);
        addTreeWillExpandListener(this);
    }

    /**
     * Builds a root named after the mining model with only the result folders that fit the model
     * type, each with a placeholder child so it shows an expand handle before its contents are
     * loaded. For example, a ClusteringModel gets only the Apply Results folder, because it is
     * neither a SupervisedModel nor a RegressionModel.
     */
    private void loadResultsNavigatorTree()
    {
        try
        {
          DefaultMutableTreeNode root = new DefaultMutableTreeNode(
                                        new FolderNodeData(
                                                           m_miningModel.getName(),
                                                           "RESULTS"));

          DefaultMutableTreeNode testResultsNode =
                                            new DefaultMutableTreeNode(
                                             new FolderNodeData(
                                             DM4JResourceUtilities.getUIString("TREE_TEST_RESULTS") ,
                                             "TEST_METRICS_RESULTS"));
          DefaultMutableTreeNode applyResultsNode =
                                 new DefaultMutableTreeNode(
                                     new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_APPLY_RESULTS"),
                                                        "APPLY_RESULTS"));
          DefaultMutableTreeNode residualPlotNode = new DefaultMutableTreeNode(
                                        new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_RESIDUAL_PLOT_RESULTS"),
                                                           "RESIDUAL_PLOT_RESULTS"));

          // Test results are added only for a supervised model that names a target attribute; a
          // supervised model whose target name is null gets no test folder.
          if (m_miningModel instanceof SupervisedModel)
          {
              String targetName = ((SupervisedModel)m_miningModel).getTargetAttributeName();
              if (targetName != null)
              {
                  root.add(testResultsNode);
                  // A node holding Boolean true marks the folder as not yet loaded; treeExpanded
                  // looks for this Boolean first child to decide whether to start a loader.
                  testResultsNode.add(new DefaultMutableTreeNode(true));
              }
          }

          // Apply results are offered for supervised, clustering and Oracle feature extraction
          // models; any other model type gets no apply folder.
          if ( (m_miningModel instanceof SupervisedModel) ||
               (m_miningModel instanceof ClusteringModel) ||
               (m_miningModel instanceof OraFeatureExtractionModel) )
          {
              root.add(applyResultsNode);
              applyResultsNode.add(new DefaultMutableTreeNode(true));
          }

          if (m_miningModel instanceof RegressionModel)
          {
              root.add(residualPlotNode);
              residualPlotNode.add(new DefaultMutableTreeNode(true));
          }

          // The model is created only after all children are attached, so no insertion events are
          // needed for the initial nodes.
          m_model = new DefaultTreeModel(root);
          m_selection = new NavigatorSelectionModel();
          m_selection.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
          setModel(m_model);
          setSelectionModel(m_selection);
          putClientProperty("JTree.lineStyle", "Angled");
          setCellRenderer(new NavigatorCellRenderer());
          setEditable(false); //disable editing
          // Only the results tree hides its root; the connection tree leaves the default, so its
          // root folder stays visible.
          setRootVisible(false); //hide the model's root folder
          setShowsRootHandles(true);

        }
        catch (Exception e)
        {
            // Any failure while building is printed, and construction carries on with whatever
            // model and settings were installed before the exception.
            e.printStackTrace();
        }
    }


    /**
     * Builds the connection tree. The order of m_top's children is activities, schemas (only when
     * design features are enabled), the discovery gateway folder, models, results and tasks. Every
     * folder except tasks gets a placeholder child so it can be expanded before it is loaded.
     */
    private void loadNavigatorTree()
    {
        try
        {
            m_top =
                  new DefaultMutableTreeNode(new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_CONNECTION"),
                                                                  "CONNECTION"));
            m_modelsRoot =
                           new DefaultMutableTreeNode(new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_MODELS"),
                                                                           "MODELS"));
            // Each model-kind folder has a node type that loadFolderDetail sends to
            // LoadModelFolderWorker; the activity folders below reuse the same display labels but
            // carry *_ACTIVITIES types, which send them to LoadActivityFolderWorker instead.
            DefaultMutableTreeNode associationRulesModelsNode =
                                                                new DefaultMutableTreeNode(
                                                                 new FolderNodeData(
                                                                 DM4JResourceUtilities.getUIString("TREE_ASSOCIATION_RULES_MODELS") ,
                                                                 "ASSOCIATION_RULES_MODELS"));
            DefaultMutableTreeNode attributeImportanceModelsNode =
                                                                   new DefaultMutableTreeNode(
                                                                    new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_ATTRIBUTE_IMPORTANCE_MODELS"),
                                                                                       "ATTRIBUTE_IMPORTANCE_MODELS"));
            DefaultMutableTreeNode classificationModelsNode =
                                                              new DefaultMutableTreeNode(new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_CLASSIFICATION_MODELS"),
                                                                                                              "CLASSIFICATION_MODELS"));
            DefaultMutableTreeNode regressionModelsNode = new DefaultMutableTreeNode(new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_REGRESSION_MODELS"),
                                                                                                          "REGRESSION_MODELS"));
            DefaultMutableTreeNode featureExtractionModelsNode =
                                    new DefaultMutableTreeNode(new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_FEATURE_EXTRACTION_MODELS"),
                                                                                  "FEATURE_EXTRACTION_MODELS"));

            DefaultMutableTreeNode clusteringModelsNode = new DefaultMutableTreeNode(new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_CLUSTERING_MODELS"),
                                                                                                          "CLUSTERING_MODELS"));
            DefaultMutableTreeNode anomalyModelsNode = new DefaultMutableTreeNode(new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_ANOMALY_MODELS"),
                                                                                                     "ANOMALY_DETECTION_MODELS"));
            // The results folder holds test, residual plot, apply, predict and explain folders,
            // whose types loadFolderDetail sends to LoadResultFolderWorker.
            m_resultsRoot =
                            new DefaultMutableTreeNode(new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_RESULTS"),
                                                                            "RESULTS"));
            DefaultMutableTreeNode testResultsNode =
                                                     new DefaultMutableTreeNode(
                                                      new FolderNodeData(
                                                      DM4JResourceUtilities.getUIString("TREE_TEST_RESULTS") ,
                                                      "TEST_METRICS_RESULTS"));
            DefaultMutableTreeNode applyResultsNode =
                                                      new DefaultMutableTreeNode(
                                                       new FolderNodeData(
                                                       DM4JResourceUtilities.getUIString("TREE_APPLY_RESULTS") ,
                                                       "APPLY_RESULTS"));
            DefaultMutableTreeNode residualPlotResultsNode =
                                                             new DefaultMutableTreeNode(
                                                              new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_RESIDUAL_PLOT_RESULTS"),
                                                                                 "RESIDUAL_PLOT_RESULTS"));
            DefaultMutableTreeNode predictResultsNode =
                                                        new DefaultMutableTreeNode(
                                                         new FolderNodeData(
                                                         DM4JResourceUtilities.getUIString("TREE_PREDICT_RESULTS") ,
                                                         "PREDICT_RESULTS"));
            DefaultMutableTreeNode explainResultsNode =
                                                        new DefaultMutableTreeNode(
                                                         new FolderNodeData(
                                                         DM4JResourceUtilities.getUIString("TREE_EXPLAIN_RESULTS") ,
                                                         "EXPLAIN_RESULTS"));
            // Tasks is a LeafNodeData with no placeholder, so it shows as a leaf and selecting it
            // goes through loadObjectDetail rather than loadFolderDetail.
            DefaultMutableTreeNode tasksNode = new DefaultMutableTreeNode(new LeafNodeData(DM4JResourceUtilities.getUIString("TREE_TASKS"),
                                                                                               "TASKS"));
          DefaultMutableTreeNode schemasNode = new DefaultMutableTreeNode(new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_SCHEMAS"),
                                                                                                 "SCHEMAS"));
            // The field is set whether or not the node is attached below, so getSchemasTreeNode
            // can return a node that is not in the tree.
            m_schemasRoot = schemasNode;
            m_activitiesRoot =
                               new DefaultMutableTreeNode(new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_ACTIVITIES"),
                                                                               "ACTIVITIES"));
            DefaultMutableTreeNode associationRulesActivitiesNode =
                                                                    new DefaultMutableTreeNode(
                                                                     new FolderNodeData(
                                                                     DM4JResourceUtilities.getUIString("TREE_ASSOCIATION_RULES_MODELS") ,
                                                                     "ASSOCIATION_RULES_ACTIVITIES"));
            DefaultMutableTreeNode attributeImportanceActivitiesNode =
                                                                       new DefaultMutableTreeNode(
                                                                        new FolderNodeData(DM4JResourceUtilities.getUIString("TREE_ATTRIBUTE_IMPORTANCE_MODELS"),
                                                                                           "ATTRIBUTE_IMPORTANCE_ACTIVITIES"));
            DefaultMutableTreeNode classificationActivitiesNode =
                                                                  new DefaultMutableTreeNode(
                                                                   new FolderNodeData(
                                                                   DM4JResourceUtilities.getUIString("TREE_CLASSIFICATION_MODELS") ,
                                                                   "CLASSIFICATION_ACTIVITIES"));
            DefaultMutableTreeNode regressionActivitiesNode =
                                                              new DefaultMutableTreeNode(
                                                               new FolderNodeData(
                                                               DM4JResourceUtilities.getUIString("TREE_REGRESSION_MODELS") ,
                                                               "REGRESSION_ACTIVITIES"));
            DefaultMutableTreeNode featureExtractionActivitiesNode =
                                                                     new DefaultMutableTreeNode(
                                                                      new FolderNodeData(
                                                                      DM4JResourceUtilities.getUIString("TREE_FEATURE_EXTRACTION_MODELS") ,
                                                                      "FEATURE_EXTRACTION_ACTIVITIES"));

            DefaultMutableTreeNode clusteringActivitiesNode =
                                                              new DefaultMutableTreeNode(
                                                               new FolderNodeData(
                                                               DM4JResourceUtilities.getUIString("TREE_CLUSTERING_MODELS") ,
                                                               "CLUSTERING_ACTIVITIES"));
            DefaultMutableTreeNode anomalyActivitiesNode =
                                                           new DefaultMutableTreeNode(
                                                            new FolderNodeData(
                                                            DM4JResourceUtilities.getUIString("TREE_ANOMALY_MODELS") ,
                                                            "ANOMALY_DETECTION_ACTIVITIES"));

            // add nodes

            m_top.add(m_activitiesRoot);
            m_activitiesRoot.add(anomalyActivitiesNode);
            anomalyActivitiesNode.add(new DefaultMutableTreeNode(true));

            m_activitiesRoot.add(associationRulesActivitiesNode);
            associationRulesActivitiesNode.add(new DefaultMutableTreeNode(true));

            m_activitiesRoot.add(attributeImportanceActivitiesNode);
            attributeImportanceActivitiesNode.add(new DefaultMutableTreeNode(true));

            m_activitiesRoot.add(classificationActivitiesNode);
            classificationActivitiesNode.add(new DefaultMutableTreeNode(true));

            m_activitiesRoot.add(clusteringActivitiesNode);
            clusteringActivitiesNode.add(new DefaultMutableTreeNode(true));

            m_activitiesRoot.add(featureExtractionActivitiesNode);
            featureExtractionActivitiesNode.add(new DefaultMutableTreeNode(true));

            m_activitiesRoot.add(regressionActivitiesNode);
            regressionActivitiesNode.add(new DefaultMutableTreeNode(true));


            // When design features are disabled the schemas folder is never added, so schema
            // folders cannot be reached through this tree.
            if (!DiagFrame.isDisableDesignFeatures())
            {
                  m_top.add(schemasNode);
                  schemasNode.add(new DefaultMutableTreeNode(true));
              }

            DefaultMutableTreeNode discoGWNode =
                                 new DefaultMutableTreeNode(
                                  new FolderNodeData(
                                  DM4JResourceUtilities.getUIString("TREE_DISCOGW") ,
                                  "DISCOGW"));
            m_top.add(discoGWNode);
            discoGWNode.add(new DefaultMutableTreeNode(true));
            // Kept so getDiscoGWNode can give callers this folder directly instead of searching
            // the tree.
            m_discoGWRoot = discoGWNode;

            m_top.add(m_modelsRoot);
            m_modelsRoot.add(anomalyModelsNode);
            anomalyModelsNode.add(new DefaultMutableTreeNode(true));

            m_modelsRoot.add(associationRulesModelsNode);
            associationRulesModelsNode.add(new DefaultMutableTreeNode(true));

            m_modelsRoot.add(attributeImportanceModelsNode);
            attributeImportanceModelsNode.add(new DefaultMutableTreeNode(true));

            m_modelsRoot.add(classificationModelsNode);
            classificationModelsNode.add(new DefaultMutableTreeNode(true));

            m_modelsRoot.add(clusteringModelsNode);
            clusteringModelsNode.add(new DefaultMutableTreeNode(true));

            m_modelsRoot.add(featureExtractionModelsNode);
            featureExtractionModelsNode.add(new DefaultMutableTreeNode(true));

            m_modelsRoot.add(regressionModelsNode);
            regressionModelsNode.add(new DefaultMutableTreeNode(true));

            m_top.add(m_resultsRoot);
            m_resultsRoot.add(testResultsNode);
            testResultsNode.add(new DefaultMutableTreeNode(true));

            m_resultsRoot.add(residualPlotResultsNode);
            residualPlotResultsNode.add(new DefaultMutableTreeNode(true));

            m_resultsRoot.add(applyResultsNode);
            applyResultsNode.add(new DefaultMutableTreeNode(true));

            m_resultsRoot.add(predictResultsNode);
            predictResultsNode.add(new DefaultMutableTreeNode(true));

            m_resultsRoot.add(explainResultsNode);
            explainResultsNode.add(new DefaultMutableTreeNode(true));

            m_top.add(tasksNode);

            // Like the results tree, the model is built last, over the fully assembled hierarchy.
            m_model = new DefaultTreeModel(m_top);
            m_selection = new NavigatorSelectionModel();
            m_selection.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

            setModel(m_model);
            setSelectionModel(m_selection);
            putClientProperty("JTree.lineStyle", "Angled");
            setCellRenderer(new NavigatorCellRenderer());
            setShowsRootHandles(true);
            setEditable(false); //disable editing
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a results tree, because m_top is only built for the connection tree.
     */
    public DefaultMutableTreeNode getTop()
    {
        return m_top;
    }

    /**
     * Null for a results tree, which has no models folder.
     */
    public DefaultMutableTreeNode getModelsRoot()
    {
        return m_modelsRoot;
    }

    /**
     * Null for a results tree; that tree's root is built locally and not stored here.
     */
    public DefaultMutableTreeNode getResultsRoot()
    {
        return m_resultsRoot;
    }

    /**
     * Null for a results tree.
     */
    public DefaultMutableTreeNode getActivitiesRoot()
    {
        return m_activitiesRoot;
    }


    /**
     * Passing false makes valueChanged skip the next selection change that has a lead path, which
     * lets a caller change the selection without loading a viewer.
     */
    public void setActive(boolean active)
    {
        m_inFocus = active;
    }


    /**
     * After this, restoreSelectedPaths clears the selection instead of restoring one.
     */
    public void clearSelectedPaths()
    {
        m_selectedPaths = null;
    }

    /**
     * Copies the current selection so that restoreSelectedPaths or objectsRemoved can work with it
     * after the tree changes; getSelectionPaths gives null when nothing is selected.
     */
    public void saveSelectedPaths()
    {
        m_selectedPaths = getSelectionPaths();

    }

    /**
     * Reselects the saved paths whose last node still has a parent; removeNodeFromParent clears a
     * removed node's parent, so deleted nodes drop out. For example, with three saved paths of
     * which one was removed, two are reselected and m_selectedPaths shrinks to those two. If none
     * survive, the current selection and the saved array are left unchanged; if nothing was saved,
     * the selection is cleared.
     */
    public void restoreSelectedPaths()
    {
        if (m_selectedPaths != null)
        {
            Vector<TreePath> restorePaths = new Vector();
            int numPaths = m_selectedPaths.length;
            for (int i = 0; i < numPaths; i++)
            {
                DefaultMutableTreeNode pathNode = (DefaultMutableTreeNode)m_selectedPaths[i].getLastPathComponent();
                // The root also has no parent, so a saved path ending at the root is never
                // restored.
                if ((DefaultMutableTreeNode)pathNode.getParent() != null )
                {
                    restorePaths.add(m_selectedPaths[i]);
                }
            }
            int numRestore = restorePaths.size();
            if (numRestore > 0)
            {
                TreePath[] paths = new TreePath[numRestore];
                restorePaths.copyInto(paths);
                m_selectedPaths = paths;
                setSelectionPaths(m_selectedPaths);
            }
        }
        else
        {
            clearSelection();
        }
    }




    /**
     * The loader's event source is the folder node whose children it replaced; reload tells the
     * tree that the structure below that node changed. A null source is ignored.
     */
    public void objectsLoaded(EventObject e)
    {
        Object obj = e.getSource();
        if (obj != null)
            m_model.reload((DefaultMutableTreeNode)obj);
    }


    /**
     * Called when a search for a node finishes. The event source is the found TreePath, or a
     * FindTreeNodeException if the search failed. The wait state is cleared first, so it is
     * cleared even for a null event or an error.
     */
    public void nodeFound(EventObject e)
    {
        // Clear the UI state and set cursor back to default.
        m_mainFrame.removeUIState(DiagFrame.BrowserState.OP_WAIT);
        // The default cursor comes back only when no other UI state remains, so a search that
        // finishes while another operation is pending keeps the wait cursor.
        if (m_mainFrame.checkUIState(DiagFrame.BrowserState.IDLE))
            m_mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        if (null == e)
            return;

        if (e.getSource() instanceof FindTreeNodeException)
        {
          FindTreeNodeException ex = (FindTreeNodeException)e.getSource();
          // The dialog shows the exception message followed by the name of the object that was
          // searched for.
          JOptionPane.showMessageDialog(getMainFrame(), ex.getMessage() + " : " + ex.getObjectName(),
                                        DM4JVersion.getFullBrowserName(),
                                        JOptionPane.ERROR_MESSAGE );
          return;
        }

        TreePath path = (TreePath)e.getSource();
        // The path is scrolled into view before it is selected, so the found node is visible even
        // if the selection does not change.
        scrollPathToVisible(path);
        TreePath leadPath = getLeadSelectionPath();
        if (null != leadPath)
        {
            int selectedCount = getSelectionCount();
            DefaultMutableTreeNode endNode = (DefaultMutableTreeNode)path.getLastPathComponent();
            Object endObject = endNode.getUserObject();

            DefaultMutableTreeNode leadNode = (DefaultMutableTreeNode)leadPath.getLastPathComponent();
            Object leadObject = leadNode.getUserObject();

            // User objects are compared by identity, and the check needs exactly one selected node
            // that is a leaf. In that case the detail is loaded here directly rather than relying
            // on a selection change, since reselecting the same path is not a new selection.
            if ( (endObject == leadObject) && (selectedCount == 1) &&
                 (endObject instanceof LeafNodeData) )
            {
                // The found object is already the single selection; reload its detail.
                LeafNodeData node = (LeafNodeData)endObject;
                loadObjectDetail(node, endNode );
            }
        }
        // Selecting the path normally reaches valueChanged, which loads the folder or object
        // detail.
        setSelectionPath(path);
    }


    /**
     * Loads a leaf-container folder's contents the first time it is expanded. The first child
     * still holding a Boolean means the placeholder has not been replaced; once it has, expanding
     * again starts no worker. getFirstChild needs at least one child, which the placeholder added
     * at build time provides.
     */
    public void treeExpanded(TreeExpansionEvent e)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
        Object object = node.getUserObject();

        if( object instanceof FolderNodeData )
        {
            if (((FolderNodeData)object).isLeafContainer())
            {
                DefaultMutableTreeNode placeHolder = (DefaultMutableTreeNode)node.getFirstChild();
                Object holderData = placeHolder.getUserObject();
                if (holderData instanceof Boolean)
                {
                    // WorkerThreadManager supplies a loader for this node; this tree registers for
                    // the loaded event before start so that the completion callback is not missed.
                    LoadObjectsWorker  thread =
                                                (LoadObjectsWorker)WorkerThreadManager.getInstance().getLoadObjectsWorker(node);
                    if (null != m_miningModel)
                    {
                        thread.setModelName(m_miningModel.getName());
                    }
                    thread.addObjectsLoadedListener(this);
                    thread.start();
                }
            }
        }

    }


    /**
     * Nothing is unloaded on collapse, so contents loaded earlier stay in the tree.
     */
    public void treeCollapsed(TreeExpansionEvent e)
    {
    }


    /**
     * Worker callback for the static, activity, model, result, discovery and table folder loaders.
     * The event source is a list holding the folder node first and its viewer second; a null
     * viewer means there is nothing to show.
     */
    public void folderLoaded(EventObject e)
    {
        // Folder info to set for viewer issued by the worker thread.
        ArrayList setData = (ArrayList)e.getSource();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)setData.get(0);
        ListFolderViewer folderViewer = (ListFolderViewer)setData.get(1);
        if ( folderViewer == null)
            return;

        // Only show the viewer if the loaded folder is still the single selection.
        DefaultMutableTreeNode selectedNode = (getSelectionPath() == null) ? null :
            (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
        int selectedCount = getSelectionCount();

        // If the user selected something else, or several nodes, while the worker ran, the result
        // is dropped so a stale viewer does not replace the current one. Node identity is
        // compared, not names.
        if(selectedCount == 1 && selectedNode == node)
        {
            FolderNodeData detailNode = (FolderNodeData)node.getUserObject();
            m_mainFrame.loadListFolderViewer(detailNode, folderViewer);
        }

    }

    /**
     * The event source list holds the node, the detail tab index and the connection, read in that
     * order; the index counter steps through them one by one.
     */
    public void objectDetailLoaded(EventObject e)
    {
        // Folder info to set for viewer issued by the worker thread.
        ArrayList setData = (ArrayList)e.getSource();
        int index = 0;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)setData.get(index++);
        Integer tabIndex = (Integer)setData.get(index++);
        Connection conn = (Connection)setData.get(index++);

        if(node != null)
        {
            DefaultMutableTreeNode selectedNode = (getSelectionPath() == null) ? null :
                (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
            int selectedCount = getSelectionCount();

            // The same staleness check as folderLoaded; loadViewer gets the tab index chosen in
            // loadObjectDetail, which is 0 when no navigation action was found.
            if(selectedCount == 1 && selectedNode == node)
            {
                LeafNodeData detailNode = (LeafNodeData)node.getUserObject();
                m_mainFrame.loadViewer(detailNode, conn, tabIndex);
            }
        }
    }

    /**
     * The event source list holds the schema object's node and its table viewer; a null viewer
     * ends the callback without showing anything.
     */
    public void schemaObjectDetailLoaded(EventObject e)
    {
        // Folder info to set for viewer issued by the worker thread.
        ArrayList setData = (ArrayList)e.getSource();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)setData.get(0);
        TableViewer tableViewer = (TableViewer)setData.get(1);
        if ( tableViewer == null)
            return;

        // Only show the viewer if the loaded object is still the single selection.
        DefaultMutableTreeNode selectedNode = (getSelectionPath() == null) ? null :
            (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
        int selectedCount = getSelectionCount();

        if(selectedCount == 1 && selectedNode == node)
        {
            LeafNodeData detailNode = (LeafNodeData)node.getUserObject();
            m_mainFrame.loadTableViewer(detailNode, tableViewer);
        }

    }

    /**
     * The event source list holds the activity node and its viewer; unlike the folder and table
     * callbacks, a null viewer is still passed on to loadActivityViewer.
     */
    public void activityDetailLoaded(EventObject e)
    {
        // Folder info to set for viewer issued by the worker thread.
        ArrayList setData = (ArrayList)e.getSource();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)setData.get(0);
        ActivityViewer viewer = (ActivityViewer)setData.get(1);

        if(node != null)
        {
            DefaultMutableTreeNode selectedNode = (getSelectionPath() == null) ? null :
                (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
            int selectedCount = getSelectionCount();

            if(selectedCount == 1 && selectedNode == node)
            {
                LeafNodeData detailNode = (LeafNodeData)node.getUserObject();
                m_mainFrame.loadActivityViewer(detailNode, viewer);
            }
        }
    }


    /**
     * The checks run in a fixed order: deletion in progress, then tree type, then empty selection,
     * then focus. So an empty selection clears the view even when m_inFocus is false, and
     * m_inFocus is reset only by a non-empty change.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
        // Ignore selection changes when an item is being deleted.
        if (m_deleting)
            return;

        if (!m_navigatorType.equals(BROWSER) )
            return;

        if (e.getNewLeadSelectionPath() == null)
        {
            // No seletion. Clear the view.
              m_mainFrame.loadEmptySelectionViewer();
            return;
        }


        // This consumes the single skip requested through setActive(false); the next selection
        // change loads normally.
        if(!m_inFocus)
        {
            m_inFocus = true;
            return;
        }

        TreePath path = e.getNewLeadSelectionPath();
        // The lead path picks the node, but the total count decides between the multiple-selection
        // viewer and a detail load. For example, with three nodes selected only the
        // multiple-selection viewer is shown.
        int selectedCount = getSelectionCount();

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        Object object = node.getUserObject();

        if(selectedCount > 1)
        {
            m_mainFrame.loadMultipleSelectionViewer();
        }
        else if (selectedCount == 1)
        {
            if (object instanceof FolderNodeData)
            {
                loadFolderDetail((FolderNodeData) object, node);
            }
            else
            if (object instanceof LeafNodeData)
            {
                loadObjectDetail((LeafNodeData) object, node);
            }
            // ignore if boolean == true (which is a place holder)
        }
    }

    /**
     * Adds the selected folder to the navigation history, shows the status pane, then starts the
     * worker that matches the folder's node type. Every worker registers this tree as its
     * listener, so its result comes back through folderLoaded. Types not listed fall through to
     * loadViewer with no connection and tab 0.
     */
    private void loadFolderDetail(FolderNodeData node,
                                  DefaultMutableTreeNode folderNode)
    {

        DiagFrame frame = DiagFrame.getMainFrame();
        // The history entry is taken from the node selected in the main frame's navigator tree,
        // not from the folderNode argument; the call assumes that tree has a selected node.
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)frame.getNavigatorTree().getLastSelectedPathComponent();
        NodeData data = (NodeData)selectedNode.getUserObject();
        String folderName = data.getName();
        String nodeType = data.getNodeType();
        frame.addNavigationHistory(null, folderName, nodeType);
        m_mainFrame.loadStatusPane();

        WorkerThreadManager worker = WorkerThreadManager.getInstance();
        // nodeType is reassigned here from the folder being loaded, so the dispatch below uses it
        // rather than the selected node's type that went into the history.
        nodeType = node.getNodeType();

        // Top-level folders and individual schema folders have fixed contents, so a static folder
        // loader is used for them.
        if( (nodeType.equals("RESULTS")) ||
            (nodeType.equals("ACTIVITIES")) ||
            (nodeType.equals("CONNECTION")) ||
            (nodeType.equals("SCHEMAS")) ||
            (nodeType.equals("SCHEMA")) ||
            (nodeType.equals("MODELS")) )
        {
            LoadStaticFolderWorker thread =
                                            (LoadStaticFolderWorker)worker.getLoadStaticFolderWorker(folderNode);
            thread.addStaticFolderLoadedListener(this);
            thread.start();
        }

        else if( (nodeType.equals("ANOMALY_DETECTION_ACTIVITIES")) ||
                 (nodeType.equals("ASSOCIATION_RULES_ACTIVITIES")) ||
                 (nodeType.equals("ATTRIBUTE_IMPORTANCE_ACTIVITIES")) ||
                 (nodeType.equals("CLASSIFICATION_ACTIVITIES"))  ||
                 (nodeType.equals("CLUSTERING_ACTIVITIES"))  ||
                 (nodeType.equals("FEATURE_EXTRACTION_ACTIVITIES"))  ||
                 (nodeType.equals("REGRESSION_ACTIVITIES")) )
        {
            LoadActivityFolderWorker thread =
                                              (LoadActivityFolderWorker)worker.getLoadActivityFolderWorker(folderNode);
            thread.addActivityFolderLoadedListener(this);
            thread.start();
        }

        else if( (nodeType.equals("ANOMALY_DETECTION_MODELS")) ||
                 (nodeType.equals("ASSOCIATION_RULES_MODELS")) ||
                 (nodeType.equals("ATTRIBUTE_IMPORTANCE_MODELS")) ||
                 (nodeType.equals("CLASSIFICATION_MODELS"))  ||
                 (nodeType.equals("CLUSTERING_MODELS"))  ||
                 (nodeType.equals("FEATURE_EXTRACTION_MODELS"))  ||
                 (nodeType.equals("REGRESSION_MODELS")) )
        {
            LoadModelFolderWorker thread =
                                           (LoadModelFolderWorker)worker.getModelFolderWorker(folderNode);
            thread.addModelFolderLoadedListener(this);
            thread.start();
        }

        else if( (nodeType.equals("APPLY_RESULTS")) ||
                 (nodeType.equals("BUILD_RESULTS")) ||
                 (nodeType.equals("EXPLAIN_RESULTS")) ||
                 (nodeType.equals("PREDICT_RESULTS")) ||
                 (nodeType.equals("RESIDUAL_PLOT_RESULTS")) ||
                 (nodeType.equals("TEST_METRICS_RESULTS")) )
        {
            LoadResultFolderWorker thread =
                                            (LoadResultFolderWorker)worker.getResultFolderWorker(folderNode);
            thread.addResultFolderLoadedListener(this);
            thread.start();
        }
        else if (nodeType.equals("DISCOGW"))
        {
            LoadDiscoObjectsFolderWorker thread =
                          (LoadDiscoObjectsFolderWorker)worker.getDiscoObjectsFolderWorker(folderNode);

            thread.addDiscoObjectsFolderLoadedListener(this);
            thread.start();
        }
        else if ( (nodeType.equals("TABLES_SCHEMA")) ||
                  (nodeType.equals("VIEWS_SCHEMA")) )
        {
            LoadTablesFolderWorker thread =
                                          (LoadTablesFolderWorker)worker.getTablesFolderWorker(folderNode);
            thread.addTableFolderLoadedListener(this);
            thread.start();
        }
        else
        {
            // Use standard viewer for any other folder type.
            m_mainFrame.loadViewer(node, null, 0);
        }
    }

    /**
     * Records the object in the navigation history, chooses the detail tab from the frame's
     * NavigationAction for the object's name and type (0 when none), and starts one of three
     * detail workers. The schema-object check comes first, so a node flagged as both schema and
     * activity object is loaded as a schema object.
     */
    private void loadObjectDetail(LeafNodeData node,
                                  DefaultMutableTreeNode objectNode)
    {
        DiagFrame frame = DiagFrame.getMainFrame();

        frame.addNavigationHistory(node.getSchemaName(), node.getName(), node.getNodeType());

        NavigationAction action = frame.getLoadObjectAction(node.getName(), node.getNodeType());

        int detTabIndex = 0;
        if (null != action)
        {
          detTabIndex = action.getTabIndex();
        }

        m_mainFrame.loadStatusPane();

        WorkerThreadManager worker = WorkerThreadManager.getInstance();

        // Schema objects report through schemaObjectDetailLoaded, activities through
        // activityDetailLoaded, and all other leaves through objectDetailLoaded.
        if (node.isSchemaObject() )
        {
        LoadSchemaObjectDetailWorker  objectWorker =
                              (LoadSchemaObjectDetailWorker)worker.getLoadSchemaObjectDetailWorker(objectNode,
                                                                                                   detTabIndex );
        objectWorker.addSchemaObjectDetailLoadedListener(this);
        objectWorker.start();
        }
        else if (node.isActivityObject() )
        {
            LoadActivityDetailWorker  activityWorker =
                                     (LoadActivityDetailWorker)worker.getActivityDetailWorker(objectNode,
                                                                                                       detTabIndex );
            activityWorker.addActivityDetailLoadedListener(this);
            activityWorker.start();
        }
        else
        {


            LoadObjectDetailWorker  objectWorker =
                                                   (LoadObjectDetailWorker)worker.getLoadObjectDetailWorker(objectNode,
                                                                                                            detTabIndex);
            objectWorker.addObjectDetailLoadedListener(this);
            objectWorker.start();
        }
    }

    /**
     * Vetoes collapsing while the frame is not IDLE, so the tree shape does not change under a
     * running operation.
     */
    public void treeWillCollapse(TreeExpansionEvent e)
        throws ExpandVetoException
    {
        if (!m_mainFrame.checkUIState(DiagFrame.BrowserState.IDLE))
          throw new ExpandVetoException(null);
    }

    /**
     * Vetoes expansion while not IDLE; a vetoed expansion never reaches treeExpanded, so no loader
     * starts.
     */
    public void treeWillExpand(TreeExpansionEvent e)
        throws ExpandVetoException
    {
        if (!m_mainFrame.checkUIState(DiagFrame.BrowserState.IDLE))
          throw new ExpandVetoException(null);
    }


    /**
     * Called by the removal worker with a Vector of the nodes it actually deleted. It picks the
     * node to select next, trims the saved selection to what survived, removes the deleted nodes
     * from the model, clears the wait state and then applies the new selection.
     */
    public void objectsRemoved(EventObject e)
    {
        Vector removalList = (Vector)e.getSource();
        DefaultMutableTreeNode nextNode = null;
        TreePath newSelection = null;

        // A new selection is planned only when the tree is in focus and doDelete saved the
        // selection; otherwise deleted nodes are removed without reselecting anything.
        if (m_inFocus && (m_selectedPaths != null))
        {
            // Decide which node will be selected when this one is removed.
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)m_selectedPaths[0].getLastPathComponent();
            NodeData nodeData =  (NodeData)currentNode.getUserObject();
            if ( (nodeData instanceof LeafNodeData) )
            {
                 // For a leaf, the previous node in preorder (usually a sibling above it or its
                 // parent folder) becomes the next selection; for a folder, nothing new is
                 // selected.
                 nextNode = currentNode.getPreviousNode();
            }


            // Save remaining items that should remain selected in the tree.
            Vector restorePaths = new Vector();
            int numPaths = m_selectedPaths.length;
            for (int i = 0; i < numPaths; i++)
            {
                DefaultMutableTreeNode pathNode = (DefaultMutableTreeNode)m_selectedPaths[i].getLastPathComponent();
                if (!removalList.contains(pathNode))
                    restorePaths.add(m_selectedPaths[i]);
            }
            int numRestore = restorePaths.size();
            if (numRestore > 0)
            {
                TreePath[] paths = new TreePath[numRestore];
                restorePaths.copyInto(paths);
                m_selectedPaths = paths;

                //show message if not all selected items were deleted.
                if (numPaths > 1)
                {
                    Object[] arguments =  {""+(numPaths-numRestore), ""+numRestore};
                    String delFullMessage = MessageFormat.format(DM4JResourceUtilities.getUIString("ERROR_DELETE_NOT_ALL"), arguments);
                    JOptionPane.showMessageDialog(DiagFrame.getMainFrame(), delFullMessage, DM4JVersion.getFullBrowserName(),
                                                  JOptionPane.ERROR_MESSAGE);
                }

            }
            else
            {
                // All selected items were removed.
                clearSelectedPaths();
            }
        }

        // Remove the items that were successfully deleted from the navigator.
        for (int i = 0; i < removalList.size(); i++)
        {
            // Each removal entry is cast to LeafNodeData, so the list must hold only leaf nodes,
            // which doDelete guarantees by casting its selection the same way.
            DefaultMutableTreeNode selectedNode =
                                                  (DefaultMutableTreeNode)removalList.get(i);
            LeafNodeData leafNodeData = (LeafNodeData)selectedNode.getUserObject();
            TreePath foundPath = null;
            String nodeName = null;

            // Tables and views are found by schema, type and name; all other objects by type and
            // name. A node that can no longer be found is skipped.
            if (leafNodeData.isObjectType("TABLE") ||
                leafNodeData.isObjectType("VIEW"))
            {
                foundPath = FolderNodeData.findSchemaObject(m_model,leafNodeData.getSchemaName(),
                                                            leafNodeData.getNodeType(), leafNodeData.getName(), false);
            }
            else
            {
                foundPath = FolderNodeData.findComponent(m_model,leafNodeData.getNodeType(), leafNodeData.getName(), false);
            }
            if (foundPath != null)
            {
                // Don't process resulting tree selection change.
                m_deleting = true;

                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)foundPath.getLastPathComponent();
                m_model.removeNodeFromParent(childNode);

                // Continue processing tree selection changes.
                m_deleting = false;
            }
        }

        // Requested and possibly partial object removals have been processed.
        m_mainFrame.removeUIState(DiagFrame.BrowserState.OP_WAIT);
        if (m_mainFrame.checkUIState(DiagFrame.BrowserState.IDLE))
          m_mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // If the selected object was removed, try to select another item.
        if (nextNode != null)
        {
            // The path is rebuilt from the node's current ancestors, because the removals may have
            // changed the tree.
            newSelection = new TreePath(nextNode.getPath());
            setSelectionPath(newSelection);
        }

    }

    /**
     * Deletes the selected objects through a worker; metadata and physical are passed to it
     * unchanged. It needs a non-empty selection in which every node holds a LeafNodeData, since
     * each selected node is cast to that type.
     */
    public void doDelete(boolean metadata, boolean physical)
    {
        // The objectsRemoved() method handles post-deletion processing.

        saveSelectedPaths();
        TreePath[] paths = getSelectionPaths();
        Vector deletePaths = new Vector();
        ActivityTask deleteTask = null;

        ActivityTaskManager taskManager = ActivityTaskManager.getInstance();
        boolean runningMessageShown = false;

        for(TreePath path: paths)
        {
            DefaultMutableTreeNode selectedNode  = (DefaultMutableTreeNode)path.getLastPathComponent();
            LeafNodeData leafNodeData = (LeafNodeData)selectedNode.getUserObject();
            if (leafNodeData.isActivityObject())
            {
                // Show message if running activity is selected.
                deleteTask = taskManager.getTask(leafNodeData.getName());

                // A running activity is left out of the delete list. The warning is shown at most
                // once per call, and its text depends only on whether more than one node was
                // selected, not on how many of them are running.
                if ((deleteTask != null) && (deleteTask.getIsRunning()))
                {
                    if (!runningMessageShown)
                    {
                        runningMessageShown = true;
                        String noRemoveFullMessage = "Selected activity is running.";

                        if (paths.length > 1)
                        {
                          noRemoveFullMessage = "Some selected activities are running and will not be deleted.";
                        }

                        JOptionPane.showMessageDialog(getMainFrame(), noRemoveFullMessage,
                                                      DM4JVersion.getFullBrowserName(),
                                                      JOptionPane.WARNING_MESSAGE);
                   }
                }
                else
                {
                  deletePaths.add(selectedNode);
                }
            }
            else
            {
              deletePaths.add(selectedNode);
            }
        }

        // When everything selected is a running activity, no worker starts and the UI state is
        // left unchanged.
        if (deletePaths.size() == 0)
          return;

        // Start a worker thread to remove the selected objects.
        RemoveObjectsWorker thread =
                                     (RemoveObjectsWorker)WorkerThreadManager.getInstance().getRemoveObjectsWorker(
                                                                deletePaths, metadata, physical);
        // The listener is registered and the wait state and cursor are set before the worker
        // starts, so objectsRemoved, which clears them, always finds them set.
        thread.addRemovedListener(this);
        m_mainFrame.setUIState(DiagFrame.BrowserState.OP_WAIT);
        m_mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        thread.start();
        thread.get();
    }


    /**
     * The returned node can be outside the tree when design features are disabled, and it is null
     * for a results tree.
     */
    public DefaultMutableTreeNode getSchemasTreeNode()
    {
        return m_schemasRoot;
    }

    /**
     * Null for a results tree.
     */
    public DefaultMutableTreeNode getDiscoGWNode()
    {
        return m_discoGWRoot;
    }

    /**
     * Called when a refresh finishes: clears the wait state, restores the cursor if nothing else
     * is pending, and reselects whatever saved paths still have a parent.
     */
    public void objectsRefreshed(EventObject e)
    {

        m_mainFrame.removeUIState(DiagFrame.BrowserState.OP_WAIT);
        if (m_mainFrame.checkUIState(DiagFrame.BrowserState.IDLE))
          m_mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        restoreSelectedPaths();
    }

    /**
     * Must be called after construction and before events arrive; it assumes the selection model
     * exists, which both build methods create unless building failed first.
     */
    public void setMainFrame(DiagFrame frame)
    {
        m_mainFrame = frame;
        m_selection.setMainFrame(frame);
    }

    public DiagFrame getMainFrame()
    {
        return m_mainFrame;
    }


    /**
     * Returns the same model the tree displays, so callers can search it or post changes through
     * it.
     */
    public DefaultTreeModel getTreeModel()
    {
        return m_model;
    }

}
