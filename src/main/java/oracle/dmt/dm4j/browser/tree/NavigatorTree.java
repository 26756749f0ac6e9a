/*
 * Builds a Swing tree for browsing data-mining objects and turns tree events into background loads
 * whose results are shown in the main browser frame. One constructor builds a small per-model
 * results tree. The other builds the full browser tree of activities, schemas, DiscoGW, models,
 * results and tasks. Unloaded folders hold a single placeholder child whose user object is a
 * Boolean. Selection or expansion gets a worker from WorkerThreadManager, registers this tree as
 * its listener and starts it. Each callback shows its viewer only if the node that started it is
 * still the only selection. setMainFrame must be called before events arrive, since most handlers
 * use m_mainFrame.
 */
package oracle.dmt.dm4j.browser.tree;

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
import oracle.dmt.dm4j.browser.BrowserFrame;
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
 * The tree is its own listener for Swing expansion, selection and will-expand events and for every
 * worker callback it registers. Each worker result therefore comes back to one of the handler
 * methods below, which checks the current selection before updating the frame.
 */
public class NavigatorTree extends JTree implements TreeExpansionListener,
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
                                                    FolderLoadedListener{

    /**
     * Holds the node hierarchy built by one of the two load methods. Node reloads and removals go
     * through it so the tree's listeners are notified.
     */
    private DefaultTreeModel m_model = null;

    /**
     * Custom selection model, set to discontiguous selection. setMainFrame passes the frame on to
     * it, so it must exist before that call.
     */
    private NavigatorSelectionModel m_selection = null;

    /**
     * Frame that shows viewers and tracks UI state. It stays null until setMainFrame runs, so any
     * handler that reaches it before then would fail.
     */
    private BrowserFrame m_mainFrame;

    // tree type: member variables
    private String m_navigatorType = BROWSER;
    /**
     * Set only by the results constructor and null in browser mode. treeExpanded uses it to pass
     * the model name to object-loading workers.
     */
    private Model m_miningModel = null;
    
    /**
     * Snapshot taken by saveSelectedPaths and doDelete. restoreSelectedPaths and objectsRemoved
     * read it to rebuild the selection after a refresh or delete.
     */
    private TreePath[] m_selectedPaths = null;

    /**
     * When false, the next non-empty selection change is skipped, and valueChanged sets it back to
     * true. objectsRemoved only adjusts the saved selection while it is true.
     */
    private boolean m_inFocus = true;

    // Save schemas tree node
    private DefaultMutableTreeNode m_schemasRoot = null;
    
    // Save disco gateway tree node
    private DefaultMutableTreeNode m_discoGWRoot = null;
 
    // Models and Results Node
    private DefaultMutableTreeNode m_modelsRoot      = null;
    private DefaultMutableTreeNode m_resultsRoot     = null;
    // Activities Node
    private DefaultMutableTreeNode m_activitiesRoot  = null;
   
    // Root
    private DefaultMutableTreeNode m_top       = null;

    /**
     * True only while a node is being removed from the model, so valueChanged ignores the
     * selection events the removal triggers.
     */
    private boolean m_deleting = false;
    
    /*************************************************************************
        Navigator Tree Types.
    *************************************************************************/
    public static String BROWSER = "BROWSER";
    /**
     * Compared by equals in valueChanged, which handles selection only for BROWSER trees.
     */
    public static String RESULTS_BROWSER = "RESULTS_BROWSER";
    
    /*************************************************************************
        Initialization.
    *************************************************************************/
    public NavigatorTree(Model model)
    {
        // Results mode registers expansion listeners but no selection listener, and valueChanged
        // also returns early for this type. Selecting nodes here therefore never loads a viewer.
        m_navigatorType  = RESULTS_BROWSER;
        m_miningModel = model;
        loadResultsNavigatorTree();
        addTreeExpansionListener(this);
        addTreeWillExpandListener(this);
    }
    
    public NavigatorTree()
    {
        // The tree and selection model are built before any listener is added, so building the
        // nodes fires no handler.
        loadNavigatorTree();
        addTreeSelectionListener(this);
        addTreeExpansionListener(this);
        addTreeWillExpandListener(this);
    }

    /*************************************************************************
        Load the Navigator Tree for Model results only.
    *************************************************************************/
    private void loadResultsNavigatorTree()
    {
        // Any exception is printed and construction continues. The fields assigned before the
        // failure stay as they were, so m_model may be left null.
        try
        {
            // Root
            DefaultMutableTreeNode top = new DefaultMutableTreeNode(new
                    FolderNodeData(m_miningModel.getName(), "RESULTS"));
            // Folders
            DefaultMutableTreeNode testResultsRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_TEST_RESULTS"),
                    "TEST_METRICS_RESULTS"));
            // All three folders are always created, but each is attached to the root only if the
            // model type supports it. For example, a ClusteringModel gets only the apply-results
            // folder.
            DefaultMutableTreeNode applyResultsRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_APPLY_RESULTS"),
                    "APPLY_RESULTS"));
            DefaultMutableTreeNode residualPlotResultsRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                                                  "TREE_RESIDUAL_PLOT_RESULTS"),
                    "RESIDUAL_PLOT_RESULTS"));

                // Test results need a 'supervised' model with a target
                if ((m_miningModel instanceof SupervisedModel) &&
                    (((SupervisedModel)m_miningModel).getTargetAttributeName()
                     != null))
                {
                    // A supervised model whose target attribute name is null gets no test-results
                    // folder.
                    top.add(testResultsRoot);
                    // DefaultMutableTreeNode(true) autoboxes to a Boolean user object.
                    // treeExpanded treats this placeholder as "not loaded yet", and its presence
                    // also makes the folder show an expand handle.
                    DefaultMutableTreeNode item = new DefaultMutableTreeNode(true);
                    testResultsRoot.add(item);
                }

                // Apply results are available for 'supervised','clustering'
                // and feature extraction models.
                if ((m_miningModel instanceof SupervisedModel) ||
                    (m_miningModel instanceof ClusteringModel) ||
                    (m_miningModel instanceof OraFeatureExtractionModel))
                {
                    // Three kinds of model qualify here. A model of any other type reaches no
                    // branch and ends up with an empty root.
                    top.add(applyResultsRoot);
                    DefaultMutableTreeNode item = new DefaultMutableTreeNode(true);
                    applyResultsRoot.add(item);
                }
                // Residual plot results are available only for 'regression'
                // models
                if (m_miningModel instanceof RegressionModel)
                {
                    // The residual-plot folder is the only one tied to a single model type.
                    top.add(residualPlotResultsRoot);
                    DefaultMutableTreeNode item = new DefaultMutableTreeNode(true);
                    residualPlotResultsRoot.add(item);
                }
                // Add the root
                m_model = new DefaultTreeModel(top);
                // Set the model selection properties
                m_selection = new NavigatorSelectionModel();
                m_selection.setSelectionMode(
                    TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
                // The selection model is installed after setModel so it applies to the new
                // hierarchy.
                setModel(m_model);
                setSelectionModel(m_selection);
                putClientProperty("JTree.lineStyle", "Angled");
                setCellRenderer(new NavigatorCellRenderer());
                setEditable(false);
                // The root holds only the model name, so it is hidden. The per-type folders appear
                // at the top level with handles.
                setRootVisible(false);
                setShowsRootHandles(true);
        }
        catch (Exception e)
        {
            // The tree is left with whatever model and properties were set before the failure.
            e.printStackTrace();
        }
    }
    
    /*************************************************************************
        Load the Navigator Tree.
    *************************************************************************/
    @SuppressWarnings("unchecked")
    private void loadNavigatorTree()
    {

        // The root and each category folder carry a FolderNodeData whose second argument is the
        // node type. loadFolderDetail dispatches on that type, so these strings must match the
        // ones it tests.
        try
        {
            // Root
            m_top = new DefaultMutableTreeNode(
                new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_CONNECTION"),
                    "CONNECTION"));

            // Models
            m_modelsRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_MODELS"),
                    "MODELS"));
            DefaultMutableTreeNode associationRulesRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                        "TREE_ASSOCIATION_RULES_MODELS"),
                    "ASSOCIATION_RULES_MODELS"));
            DefaultMutableTreeNode attributeImportanceRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                        "TREE_ATTRIBUTE_IMPORTANCE_MODELS"),
                    "ATTRIBUTE_IMPORTANCE_MODELS"));
            DefaultMutableTreeNode classificationRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                        "TREE_CLASSIFICATION_MODELS"),
                    "CLASSIFICATION_MODELS"));
            DefaultMutableTreeNode regressionRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                        "TREE_REGRESSION_MODELS"),
                    "REGRESSION_MODELS"));
            DefaultMutableTreeNode featureExtractionRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                        "TREE_FEATURE_EXTRACTION_MODELS"),
                    "FEATURE_EXTRACTION_MODELS"));
            DefaultMutableTreeNode clusteringRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                        "TREE_CLUSTERING_MODELS"),
                    "CLUSTERING_MODELS"));

            DefaultMutableTreeNode anomalyDetectionRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                        "TREE_ANOMALY_MODELS"),
                    "ANOMALY_DETECTION_MODELS"));


            // Results
            m_resultsRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_RESULTS"),
                    "RESULTS"));
            DefaultMutableTreeNode testResultsRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_TEST_RESULTS"),
                    "TEST_METRICS_RESULTS"));
            DefaultMutableTreeNode applyResultsRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_APPLY_RESULTS"),
                    "APPLY_RESULTS"));
            DefaultMutableTreeNode residualPlotResultsRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_RESIDUAL_PLOT_RESULTS"),
                    "RESIDUAL_PLOT_RESULTS"));
            DefaultMutableTreeNode predictResultsRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_PREDICT_RESULTS"),
                    "PREDICT_RESULTS"));
            DefaultMutableTreeNode explainResultsRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_EXPLAIN_RESULTS"),
                    "EXPLAIN_RESULTS"));


            /* Tasks Node Creation */
            DefaultMutableTreeNode tasksRoot =
                new DefaultMutableTreeNode(new LeafNodeData( DM4JResourceUtilities.getUIString("TREE_TASKS"),
                    "TASKS"));

            /* Schemas Node Creation */
            DefaultMutableTreeNode schemaRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_SCHEMAS"),
                    "SCHEMAS"));
            // Kept in a field even when design features are disabled and the folder is never
            // attached, so getSchemasTreeNode still returns a node.
            m_schemasRoot = schemaRoot;

            /* Activities Nodes Creation */
            m_activitiesRoot = new DefaultMutableTreeNode(
                new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_ACTIVITIES"),
                    "ACTIVITIES"));
            DefaultMutableTreeNode activityAssociationRulesRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                        "TREE_ASSOCIATION_RULES_MODELS"),
                    "ASSOCIATION_RULES_ACTIVITIES"));
            DefaultMutableTreeNode activityAttributeImportanceRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                        "TREE_ATTRIBUTE_IMPORTANCE_MODELS"),
                    "ATTRIBUTE_IMPORTANCE_ACTIVITIES"));
            DefaultMutableTreeNode activityClassificationRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                        "TREE_CLASSIFICATION_MODELS"),
                    "CLASSIFICATION_ACTIVITIES"));
            DefaultMutableTreeNode activityRegressionRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_REGRESSION_MODELS"),
                    "REGRESSION_ACTIVITIES"));
            DefaultMutableTreeNode activityFeatureExtractionRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString(
                        "TREE_FEATURE_EXTRACTION_MODELS"),
                    "FEATURE_EXTRACTION_ACTIVITIES"));
            DefaultMutableTreeNode activityClusteringRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_CLUSTERING_MODELS"),
                    "CLUSTERING_ACTIVITIES"));
            DefaultMutableTreeNode activityAnomalyDetectionRoot =
                new DefaultMutableTreeNode(
                    new FolderNodeData(
                        DM4JResourceUtilities.getUIString(
                            "TREE_ANOMALY_MODELS"),
                        "ANOMALY_DETECTION_ACTIVITIES"));

            /* Activities Node */
            m_top.add(m_activitiesRoot);
            // Each activity-type folder gets one Boolean placeholder child, which lets
            // treeExpanded load its contents lazily.
            m_activitiesRoot.add(activityAnomalyDetectionRoot);
            DefaultMutableTreeNode child =
                new DefaultMutableTreeNode(true);
            activityAnomalyDetectionRoot.add(child);
            m_activitiesRoot.add(activityAssociationRulesRoot);
            child = new DefaultMutableTreeNode(true);
            activityAssociationRulesRoot.add(child);
            m_activitiesRoot.add(activityAttributeImportanceRoot);
            child = new DefaultMutableTreeNode(true);
            activityAttributeImportanceRoot.add(child);
            m_activitiesRoot.add(activityClassificationRoot);
            child = new DefaultMutableTreeNode(true);
            activityClassificationRoot.add(child);
            m_activitiesRoot.add(activityClusteringRoot);
            child = new DefaultMutableTreeNode(true);
            activityClusteringRoot.add(child);
            m_activitiesRoot.add(activityFeatureExtractionRoot);
            child = new DefaultMutableTreeNode(true);
            activityFeatureExtractionRoot.add(child);
            m_activitiesRoot.add(activityRegressionRoot);
            child = new DefaultMutableTreeNode(true);
            activityRegressionRoot.add(child);
            
            /* Schemas Node */
            if(!BrowserFrame.isDisableDesignFeatures())
            {
                    // The schemas folder is attached only when design features are enabled. When
                    // it is not, its placeholder is never added either.
                    m_top.add(schemaRoot);
            	  DefaultMutableTreeNode schemaNode = new DefaultMutableTreeNode(true);
            	  schemaRoot.add(schemaNode);
            }

            /* DiscoGW Node */
            DefaultMutableTreeNode discoGWRoot =
                new DefaultMutableTreeNode(new FolderNodeData(
                    DM4JResourceUtilities.getUIString("TREE_DISCOGW"),
                    "DISCOGW"));
            // The DiscoGW folder is always attached, and its placeholder child marks it as not yet
            // loaded, just like the model folders.
            m_top.add(discoGWRoot);
            
            /* build dummy node to force folder handler */
            DefaultMutableTreeNode discoNode = new DefaultMutableTreeNode(true);
            discoGWRoot.add(discoNode);
            m_discoGWRoot = discoGWRoot;

            /* Models Node */
            m_top.add(m_modelsRoot);
            // The model-type folders are attached in alphabetical order, each with a placeholder
            // child.
            m_modelsRoot.add(anomalyDetectionRoot);
            anomalyDetectionRoot.add(
                new DefaultMutableTreeNode(true));
            m_modelsRoot.add(associationRulesRoot);
            associationRulesRoot.add(
                new DefaultMutableTreeNode(true));
            m_modelsRoot.add(attributeImportanceRoot);
            attributeImportanceRoot.add(
                new DefaultMutableTreeNode(true));
            m_modelsRoot.add(classificationRoot);
            classificationRoot.add(
                new DefaultMutableTreeNode(true));
            m_modelsRoot.add(clusteringRoot);
            clusteringRoot.add(
                new DefaultMutableTreeNode(true));
            m_modelsRoot.add(featureExtractionRoot);
            featureExtractionRoot.add(
                new DefaultMutableTreeNode(true));
            m_modelsRoot.add(regressionRoot);
            regressionRoot.add(
                new DefaultMutableTreeNode(true));
            // Results Node
            m_top.add(m_resultsRoot);
            // The five result folders get placeholders. The tasks node added next is a
            // LeafNodeData with no child, so selecting it goes through loadObjectDetail, not a
            // folder worker.
            m_resultsRoot.add(testResultsRoot);
            testResultsRoot.add(new DefaultMutableTreeNode(true));
            m_resultsRoot.add(residualPlotResultsRoot);
            residualPlotResultsRoot.add(new DefaultMutableTreeNode(true));
            m_resultsRoot.add(applyResultsRoot);
            applyResultsRoot.add(new DefaultMutableTreeNode(true));
            m_resultsRoot.add(predictResultsRoot);
            predictResultsRoot.add(new DefaultMutableTreeNode(true));
            m_resultsRoot.add(explainResultsRoot);
            explainResultsRoot.add(new DefaultMutableTreeNode(true));

            /* Tasks Node */
            m_top.add(tasksRoot);
            
            
            // Add the root
            m_model = new DefaultTreeModel(m_top);
            // Set the model selection properties
            m_selection = new NavigatorSelectionModel();
            m_selection.setSelectionMode(
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            setModel(m_model);
            setSelectionModel(m_selection);
            putClientProperty("JTree.lineStyle", "Angled");
            setCellRenderer(new NavigatorCellRenderer());
            // setRootVisible is not called here, so the JTree default applies. The results tree
            // hides its root.
            setShowsRootHandles(true);
            setEditable(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*************************************************************************
        Get top of the tree.
    *************************************************************************/
    public DefaultMutableTreeNode getTop()
    {
        // Set only in browser mode, so this returns null for a results tree. The same holds for
        // the models, results, activities, schemas and DiscoGW getters.
        return m_top;
    }
    
    /*************************************************************************
        Get top of the models tree.
    *************************************************************************/
    public DefaultMutableTreeNode getModelsRoot()
    {
        return m_modelsRoot;
    }
    
    /*************************************************************************
        Get results root.
    *************************************************************************/
    public DefaultMutableTreeNode getResultsRoot()
    {
        return m_resultsRoot;
    }
    
    /*************************************************************************
        Get activities root.
    *************************************************************************/
    public DefaultMutableTreeNode getActivitiesRoot()
    {
        return m_activitiesRoot;
    }

    /*************************************************************************
        Set Active/Inactive.
    *************************************************************************/
    public void setActive(boolean active)
    {
        // Passing false makes valueChanged skip one non-empty selection change. This lets the
        // selection change without loading a viewer, for example when focus is elsewhere.
        m_inFocus = active;
    }
    
    /*************************************************************************
        Clear selected paths.
    *************************************************************************/
    @SuppressWarnings("oracle.jdeveloper.java.field-name-matching")
    public void clearSelectedPaths()
    {
        m_selectedPaths = null;
    }

    /*************************************************************************
        Set selected paths.
    *************************************************************************/
    @SuppressWarnings("oracle.jdeveloper.java.field-name-matching")
    public void saveSelectedPaths()
    {
        // Returns null when nothing is selected. restoreSelectedPaths then clears the selection,
        // and objectsRemoved skips its path filtering.
        m_selectedPaths = getSelectionPaths();
    }

    /*************************************************************************
        Restore selected paths.
    *************************************************************************/
    public void restoreSelectedPaths()
    {
        // With no snapshot the current selection is cleared. With a snapshot the selection is
        // rebuilt from the saved paths that are still attached.
        if (m_selectedPaths != null)
        {
          // Paths whose node no longer has a parent are dropped
          Vector validPaths = new Vector();
          int numPaths = m_selectedPaths.length;
          // add only the valid paths from selected paths to the new vector.
          for (int i = 0; i < numPaths; i++)
          {
            // A removed node no longer has a parent, so this drops paths to deleted objects. A
            // saved root path would also be dropped, since the root has no parent.
            if (((DefaultMutableTreeNode)
               m_selectedPaths[i].getLastPathComponent()).getParent() != null)
               validPaths.add(m_selectedPaths[i]);
          }
          int size = validPaths.size();
          // When none of the saved paths survive, neither the saved array nor the current
          // selection is changed.
          if (size  > 0)
          {
            // create new selected paths with valid paths
            TreePath[] tp = new TreePath[size];
            validPaths.copyInto(tp);
            m_selectedPaths = tp;
  	        setSelectionPaths(m_selectedPaths);
          }
        }
        else
            clearSelection();
    }

    /*************************************************************************
        Objects Loaded
    *************************************************************************/
    public void objectsLoaded(EventObject event)
    {
        // The worker reports the folder node it filled as the event source.
        Object nodeObject = event.getSource();

        // Reloading from that node makes the model fire a structure change, so the tree replaces
        // the placeholder with the loaded children.
        if (nodeObject != null)
        {
            // Refresh model
            m_model.reload((DefaultMutableTreeNode)nodeObject);
        }
    }
    
    /*************************************************************************
        Node Found
    *************************************************************************/
    public void nodeFound(EventObject event)
    {
        // Clear busy state
        m_mainFrame.removeUIState(BrowserFrame.BrowserState.OP_WAIT);

        // Reset main window cursor
        if (m_mainFrame.checkUIState(BrowserFrame.BrowserState.IDLE))
        {
            m_mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        //check for null event
        if (null == event)
        {
            // The busy state and cursor are reset before this check, so even a null event ends the
            // wait.
            return;
        }
        
        Object objectSource = event.getSource();
        // A failed lookup reports a FindTreeNodeException as the source. The error shows its
        // message and object name, and the selection is left unchanged.
        if (objectSource instanceof FindTreeNodeException)
        {
            FindTreeNodeException ftne = (FindTreeNodeException)
                objectSource;
            
            // Show an error message
            JOptionPane.showMessageDialog(getMainFrame(),
                                          ftne.getMessage() + " : " +
                                          ftne.getObjectName(),
                                          DM4JVersion.getFullBrowserName(),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Otherwise the source is the TreePath of the found node.
        TreePath nodePath = (TreePath)objectSource;

        // Scroll to the node path
        scrollPathToVisible(nodePath);
        
        // loadEvent runs before setSelectionPath, so it compares the found node against the
        // previous lead selection. If that node was already the only selection, reselecting it
        // changes nothing, and loadEvent loads its detail directly.
        loadEvent(nodePath);
        
        // Select the path
        setSelectionPath(nodePath);
    }
    
    /**
     * Loads detail only when the found node's user object is the same instance as the lead
     * selection's and exactly one node is selected. Folders are ignored, so only leaf objects are
     * reloaded here.
     */
    private void loadEvent(TreePath nodePath)
    {
        // Load the object if possible
        TreePath anchorPath = getLeadSelectionPath();
        if (null != anchorPath)
        {
            int selectionCount = getSelectionCount();
            DefaultMutableTreeNode selectedNodeFound = (DefaultMutableTreeNode)
                nodePath.getLastPathComponent();
            DefaultMutableTreeNode anchorNode = (DefaultMutableTreeNode)
                anchorPath.getLastPathComponent();
            Object selection = selectedNodeFound.getUserObject();
            
            // This compares identity, not equality, so two nodes with equal but distinct data
            // objects do not match.
            if (selection == anchorNode.getUserObject())
            {
                if (selectionCount == 1)
                {
                    if (selection instanceof LeafNodeData)
                    {
                        loadObjectDetail((LeafNodeData)selection,
                                         selectedNodeFound);
                    }
                }
            }
        }
    }

    /*************************************************************************
        Tree Expanded
    *************************************************************************/
    public void treeExpanded(TreeExpansionEvent event)
    {
        // Only folders flagged as leaf containers load objects on expansion. Other folders keep
        // whatever children they were built with.
        TreePath parentPath = event.getPath();
        DefaultMutableTreeNode parentNode =
            (DefaultMutableTreeNode)parentPath.getLastPathComponent();
        Object nodeObject = parentNode.getUserObject();
        if (nodeObject instanceof FolderNodeData)
        {
            FolderNodeData folderNodeData = (FolderNodeData)nodeObject;
            if (folderNodeData.isLeafContainer())
            {
                // The first child is checked for the Boolean placeholder, so a folder that is
                // already loaded is not reloaded each time it expands.
                if(((DefaultMutableTreeNode) parentNode.getFirstChild()).
                      getUserObject() instanceof Boolean)
                {  
                // The worker comes from the shared WorkerThreadManager, keyed by the folder node,
                // and reports back through objectsLoaded.
                LoadObjectsWorker loadObjectsWorker = (LoadObjectsWorker)
                    WorkerThreadManager.getInstance().
                        getLoadObjectsWorker(parentNode);
                // In results mode the worker is given the mining model's name. In browser mode
                // m_miningModel is null and no name is set.
                if (null != m_miningModel)
                {
                    loadObjectsWorker.setModelName(m_miningModel.getName());
                }
                loadObjectsWorker.addObjectsLoadedListener(this);
                loadObjectsWorker.start();
             }
            }
         }
        
    }
    
    /*************************************************************************
        Tree Collapsed
    *************************************************************************/
    public void treeCollapsed(TreeExpansionEvent event) {}
    
    /*************************************************************************
        Folder Loaded
    *************************************************************************/
    public void folderLoaded(EventObject event)
    {
        // The worker packs its result into a list: element 0 is the folder node and element 1 is
        // the viewer, which may be null.
        ArrayList folderData = (ArrayList)event.getSource();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)
            folderData.get(0);

        // Scene 1: Viewer exists in the loading worker.  Associate viewer with
        //          item node.
        ListFolderViewer viewer = (ListFolderViewer)folderData.get(1);
        // A null viewer means nothing is shown. A non-null one is shown only if the folder is
        // still the single selection, so a user who moved on while it loaded does not get a stale
        // viewer.
        if (viewer != null)
        {
            // getSelectionPath returns null when the selection is empty, so the node lookup is
            // skipped in that case. The same holds in the other detail callbacks.
            TreePath selectionPath = getSelectionPath();
            DefaultMutableTreeNode selectedNode = (selectionPath == null) ? null :
                (DefaultMutableTreeNode)selectionPath.getLastPathComponent();

            // Ensure trigger node is single & still selected
            if (getSelectionCount() == 1)
            {
                // Both are DefaultMutableTreeNode references, so this is an identity check against
                // the exact node that started the load.
                if (selectedNode == parentNode)
                {
                    FolderNodeData folderNodeData = (FolderNodeData)
                        parentNode.getUserObject();
                    m_mainFrame.loadListFolderViewer(folderNodeData, viewer);
                }
            }
        }
    }

    /*************************************************************************
        Object Detail Loaded
    *************************************************************************/
    public void objectDetailLoaded(EventObject event)
    {
        // The list layout is fixed by the detail worker: the node, then an Integer viewer type,
        // then a Connection. Reordering either side breaks these casts.
        ArrayList objectData = (ArrayList)event.getSource();
        
        // Extract object data
        int index = 0;
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)
            objectData.get(index++);
        Integer viewerType = (Integer)objectData.get(index++);
        // The connection is passed on to the frame along with the viewer type, which the frame
        // uses to choose the viewer.
        Connection connection = (Connection)objectData.get(index++);
        
        // Show the loaded object if its node is still selected
        if (parentNode != null)
        {
            TreePath selectionPath = getSelectionPath();
            DefaultMutableTreeNode selectedNode = (selectionPath == null) ? null :
                (DefaultMutableTreeNode)selectionPath.getLastPathComponent();

            // Ensure trigger node is single & still selected
            if (getSelectionCount() == 1)
            {
                if (selectedNode == parentNode)
                {
                    LeafNodeData leafNodeData = (LeafNodeData)
                        parentNode.getUserObject();
                    m_mainFrame.loadViewer(leafNodeData, connection,
                                           viewerType);
                }
            }
        }
    }
    
    /*************************************************************************
        Schema Object Detail Loaded
    *************************************************************************/
    public void schemaObjectDetailLoaded(EventObject event)
    {
        
        // Element 0 is the schema object's node and element 1 is the TableViewer. Nothing is shown
        // when the viewer is null.
        ArrayList objectData = (ArrayList)event.getSource();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)
            objectData.get(0);
        TableViewer tableViewer = (TableViewer)objectData.get(1);
        
        if (tableViewer != null)
        {
            TreePath selectionPath = getSelectionPath();
            DefaultMutableTreeNode selectedNode = (selectionPath == null) ? null :
                (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
            
            // Ensure trigger node is single & still selected
            if (getSelectionCount() == 1)
            {
                if (selectedNode == parentNode)
                {
                    LeafNodeData leafNodeData = (LeafNodeData)
                         parentNode.getUserObject();
                    m_mainFrame.loadTableViewer(leafNodeData,
                                                tableViewer);
                }

            }
        }
    }
    
    /*************************************************************************
        Activity Detail Loaded
    *************************************************************************/
    public void activityDetailLoaded(EventObject event)
    {  
        // Element 0 is the activity node and element 1 its ActivityViewer. Unlike the schema
        // callback, the null check below is on the node, not the viewer.
        ArrayList objectData = (ArrayList)event.getSource();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)
            objectData.get(0);
        ActivityViewer activityViewer = (ActivityViewer) objectData.get(1);
        
        if (parentNode != null)
        {
            TreePath selectionPath = getSelectionPath();
            DefaultMutableTreeNode selectedNode = (selectionPath == null) ? null :
                (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
            
            // Ensure trigger node is single & still selected
            if (getSelectionCount() == 1)
            {
                if (selectedNode == parentNode)
                {
                    LeafNodeData leafNodeData = (LeafNodeData)
                         parentNode.getUserObject();
                    m_mainFrame.loadActivityViewer(leafNodeData,
                                                activityViewer);
                }

            }
        }
    }

    /*************************************************************************
        Tree Selection Changed.
    *************************************************************************/
    public void valueChanged(TreeSelectionEvent event)
    {
        // Removing a node from the model can move the selection, and this keeps that from loading
        // viewers in the middle of a delete.
        if (m_deleting)
        {
            // We are deleting items
            return;
        }
        
        // Only the main browser tree drives viewers. A results tree never registers this listener,
        // and this check guards it in case it does.
        if (!m_navigatorType.equals(BROWSER))
        {
            return;
        }
        
        // Load empty selection viewer if no paths selected
        if (event.getNewLeadSelectionPath() == null)
        {
            // A null new lead path means the selection became empty, for example after a delete or
            // clearSelection.
            m_mainFrame.loadEmptySelectionViewer();
            return;
        }

        // Only load info when tree has focus
        if (!m_inFocus)
        {
            // The skipped change resets the flag, so only one selection event is ignored for each
            // setActive(false).
            m_inFocus = true;
            return;
        }
        
        // Determine number of selected objects
        TreePath leadSelectionPath = event.getNewLeadSelectionPath();
        // The count covers the whole selection, while selectedNode comes from the new lead path.
        // With more than one node selected, only the multiple-selection viewer is shown.
        int selectionCount = getSelectionCount();
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
            leadSelectionPath.getLastPathComponent();
        Object selection = selectedNode.getUserObject();

        // Work with current selection
        if (selectionCount > 1)
        {
            // A count of zero falls through both branches and changes nothing.
            m_mainFrame.loadMultipleSelectionViewer();
        }
        else if (selectionCount == 1)
        {
            if (selection instanceof FolderNodeData)
            {
                loadFolderDetail((FolderNodeData)selection, selectedNode);
            }
            else if (selection instanceof LeafNodeData)
            {
                loadObjectDetail((LeafNodeData)selection, selectedNode);
            }
        }
    }
    
    /*************************************************************************
        Load local detail in the viewer.
    *************************************************************************/
    private void loadFolderDetail(FolderNodeData folderNodeData,
                                  DefaultMutableTreeNode folderNode)
    {
        // The history entry is built from the last selected component of the frame's navigator
        // tree, not from folderNode. Both are the same only when that tree is this one.
        BrowserFrame frame = BrowserFrame.getMainFrame();
        JTree tree = frame.getNavigatorTree();
        DefaultMutableTreeNode lastComp = 
             (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        // The component is assumed to be non-null and to carry NodeData. The cast fails for any
        // other user object.
        Object selection = lastComp.getUserObject();
        NodeData nodeData = (NodeData)selection;
        frame.addNavigationHistory(null, nodeData.getName(),nodeData.getNodeType());
        // Reset status text pane
        m_mainFrame.loadStatusPane();
        
        // Get the worker for this folder node
        WorkerThreadManager workerManager =
          WorkerThreadManager.getInstance();
        // Set selected panels
        String nodeType = folderNodeData.getNodeType();
        // Each group of node types maps to its own worker. Every worker is started with this tree
        // as its listener and reports back through the matching callback above. A type missing
        // from every list falls through to the direct loadViewer call.
        if (nodeType.equals("RESULTS") ||
            nodeType.equals("ACTIVITIES") ||
            nodeType.equals("CONNECTION") ||
            nodeType.equals("SCHEMAS") ||           
            nodeType.equals("SCHEMA") ||
            nodeType.equals("MODELS"))
        {
            // Determine if folder contents needs to be loaded
            LoadStaticFolderWorker loadStaticFolderWorker =
                (LoadStaticFolderWorker)workerManager.
                    getLoadStaticFolderWorker(folderNode);
            loadStaticFolderWorker.addStaticFolderLoadedListener(this);
            loadStaticFolderWorker.start();
        }
        else if (nodeType.equals("ANOMALY_DETECTION_ACTIVITIES") ||
                 nodeType.equals("ASSOCIATION_RULES_ACTIVITIES") ||
                 nodeType.equals("ATTRIBUTE_IMPORTANCE_ACTIVITIES") ||
                 nodeType.equals("CLASSIFICATION_ACTIVITIES") ||
                 nodeType.equals("CLUSTERING_ACTIVITIES") ||
                 nodeType.equals("FEATURE_EXTRACTION_ACTIVITIES") ||
                 nodeType.equals("REGRESSION_ACTIVITIES"))
        {
            // The activity folder types match the nodes built under m_activitiesRoot.
            LoadActivityFolderWorker loadActivityFolderWorker =
                (LoadActivityFolderWorker)workerManager.
                    getLoadActivityFolderWorker(folderNode);
            loadActivityFolderWorker.addActivityFolderLoadedListener(this);
            loadActivityFolderWorker.start();  
        } 
        else if (nodeType.equals("ANOMALY_DETECTION_MODELS") ||
                 nodeType.equals("ASSOCIATION_RULES_MODELS") ||
                 nodeType.equals("ATTRIBUTE_IMPORTANCE_MODELS") ||
                 nodeType.equals("CLASSIFICATION_MODELS") ||
                 nodeType.equals("CLUSTERING_MODELS") ||
                 nodeType.equals("FEATURE_EXTRACTION_MODELS") ||
                 nodeType.equals("REGRESSION_MODELS"))
        {
            // The model folder types match the seven folders under m_modelsRoot. The worker
            // accessor name differs from the activity one.
            LoadModelFolderWorker loadModelFolderWorker =
                (LoadModelFolderWorker) workerManager.
                getModelFolderWorker(folderNode);
            loadModelFolderWorker.addModelFolderLoadedListener(this);
            loadModelFolderWorker.start();
        }
        else if (nodeType.equals("APPLY_RESULTS") ||
                 nodeType.equals("BUILD_RESULTS") ||
                 nodeType.equals("EXPLAIN_RESULTS") ||
                 nodeType.equals("PREDICT_RESULTS") ||
                 nodeType.equals("RESIDUAL_PLOT_RESULTS") ||
                 nodeType.equals("TEST_METRICS_RESULTS"))
        {
            // BUILD_RESULTS is handled here even though neither load method creates a folder of
            // that type.
            LoadResultFolderWorker loadResultFolderWorker =
                (LoadResultFolderWorker)workerManager.
                getResultFolderWorker(folderNode);
            loadResultFolderWorker.addResultFolderLoadedListener(this);
            loadResultFolderWorker.start();
        }
        else if (nodeType.equals("DISCOGW"))
        {
            // The DiscoGW folder gets its own worker, which reports through the folder-loaded
            // callback.
            LoadDiscoObjectsFolderWorker discoObjFolderWorker =
                (LoadDiscoObjectsFolderWorker)workerManager.
                    getDiscoObjectsFolderWorker(folderNode);
            discoObjFolderWorker.addDiscoObjectsFolderLoadedListener(this);
            discoObjFolderWorker.start();
        }
        else if (nodeType.equals("TABLES_SCHEMA") ||              
                 nodeType.equals("VIEWS_SCHEMA"))
             {
            // Table and view folders share one worker type. Neither load method creates them here,
            // so they come from folder workers that fill in schema nodes.
            LoadTablesFolderWorker tablesWorker =
                (LoadTablesFolderWorker)workerManager.
                    getTablesFolderWorker(folderNode);
            tablesWorker.addTableFolderLoadedListener(this);
            tablesWorker.start();
        } 
        else
        {  
            // Any other folder is shown directly in the viewer
            m_mainFrame.loadViewer(folderNodeData, null, 0);
        }
    }
    
    /*************************************************************************
        Load local detail in the viewer.
    *************************************************************************/
    private void loadObjectDetail(LeafNodeData lnd,
                                  DefaultMutableTreeNode node)
    {
        // Leaf history records the schema name, which the folder path passes as null.
        BrowserFrame frame = BrowserFrame.getMainFrame();
        frame.addNavigationHistory(lnd.getSchemaName(),lnd.getName(),lnd.getNodeType());
        // The frame may have a pending navigation action for this object that names the tab to
        // open. Without one, tab 0 is used.
        NavigationAction action = frame.getLoadObjectAction(
        		                       lnd.getName(),lnd.getNodeType());
        int tabIndex = 0;
        if(null != action)
           tabIndex = action.getTabIndex();
        // Reset status text pane
        m_mainFrame.loadStatusPane();
        // Get the worker for this node
        WorkerThreadManager workerManager =
          WorkerThreadManager.getInstance();
        // Set selected panels       
        if (lnd.isSchemaObject())
        {
            // Get the worker for this node
            LoadSchemaObjectDetailWorker loadSchemaObjectDetailWorker =
                (LoadSchemaObjectDetailWorker) workerManager.
                getLoadSchemaObjectDetailWorker(node,tabIndex);
            // The three branches are exclusive: schema objects are checked first, then activities,
            // and everything else uses the generic detail worker. Each reports to its own callback
            // above.
            loadSchemaObjectDetailWorker.
                addSchemaObjectDetailLoadedListener(this);
            loadSchemaObjectDetailWorker.start();
        }
        else if (lnd.isActivityObject())
        {
            // Get the worker for this node
            LoadActivityDetailWorker loadActivityDetailWorker =
                (LoadActivityDetailWorker) workerManager.
                    getActivityDetailWorker(node, tabIndex);
            loadActivityDetailWorker.addActivityDetailLoadedListener(this);
            loadActivityDetailWorker.start();
        }
        else
        {
           LoadObjectDetailWorker loadObjectDetailWorker =
                (LoadObjectDetailWorker)workerManager.
                    getLoadObjectDetailWorker(node,tabIndex);
           loadObjectDetailWorker.addObjectDetailLoadedListener(this);
           loadObjectDetailWorker.start();
        }
    }

    /*************************************************************************
        Tree Will Collapse
    *************************************************************************/
    public void treeWillCollapse(TreeExpansionEvent event)
                                 throws ExpandVetoException
    {
        // Collapsing is vetoed while the frame is not idle, so the tree cannot change shape under
        // a running worker. The same rule applies to expansion.
        if (!m_mainFrame.checkUIState(BrowserFrame.BrowserState.IDLE))
            throw new ExpandVetoException(null);
    }

    /*************************************************************************
        Tree Will Expand
    *************************************************************************/
    public void treeWillExpand(TreeExpansionEvent event)
                               throws ExpandVetoException
    {
        // A veto leaves the node collapsed, and the user has to expand it again once the frame is
        // idle.
        if (!m_mainFrame.checkUIState(BrowserFrame.BrowserState.IDLE))
            throw new ExpandVetoException(null);
    }

    /*************************************************************************
        Objects Removed
    *************************************************************************/
    public void objectsRemoved(EventObject event)
    {
        // Get list of nodes to delete
        Vector nodesToRemove = (Vector)event.getSource();
        
        // After the delete, this node is selected so the focus stays near the removed leaf. It
        // stays null when the first saved path is a folder.
        DefaultMutableTreeNode nodeToSelect= null;        

        // The saved paths come from doDelete's saveSelectedPaths call. If the tree was made
        // inactive, or nothing was saved, the selection snapshot is left alone.
        if (m_inFocus && (m_selectedPaths != null))  
        {
          DefaultMutableTreeNode lastNode = 
            (DefaultMutableTreeNode)m_selectedPaths[0].getLastPathComponent();
          NodeData nodeData = (NodeData)lastNode.getUserObject();
          if (nodeData instanceof LeafNodeData)    
          {
            // getPreviousNode walks preorder, so this is the sibling or folder just above the
            // first selected leaf. It is chosen before any node is removed.
            nodeToSelect = 
               lastNode.getPreviousNode();
          }        
          // Walk & remove all paths being deleted
          Vector validPaths = new Vector();
          int numPaths = m_selectedPaths.length;
          // add only the NON-removed paths from selected paths to the new vector.
          for (int i = 0; i < numPaths; i++)
          {
            // Paths to nodes the worker reports as removed are dropped. The ones left are objects
            // the delete did not remove.
            if (!nodesToRemove.contains(
                     (DefaultMutableTreeNode)m_selectedPaths[i].getLastPathComponent()))
               validPaths.add(m_selectedPaths[i]);
          }
          int size = validPaths.size();
          if (size  > 0)
          {
            // create new selected paths with valid paths
            TreePath[] tp = new TreePath[size];
            validPaths.copyInto(tp);
            m_selectedPaths = tp;
            // The error is shown only if several objects were selected and some survived. For
            // example, 3 selected with 1 removed gives size 2, and the message gets "1" removed
            // and "2" kept.
            if (numPaths > 1)
            {
               String[] args = {("" + (numPaths - size)), ("" + size)};
               String message = MessageFormat.format(
                   DM4JResourceUtilities.getUIString("ERROR_DELETE_NOT_ALL"), args);
               JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), message,
                          DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
            }
          }
          else
          {  // no valid paths, clear the selection.
            // If every selected object was removed, the snapshot is dropped so a later restore
            // clears the selection.
            clearSelectedPaths(); 
          } 
        }
        // Delete objects no longer used
        int numNodes = nodesToRemove.size();
        for (int i = 0; i < numNodes; i++)
        {
            DefaultMutableTreeNode nodeToRemove = (DefaultMutableTreeNode)
                nodesToRemove.get(i);            
            LeafNodeData lnd = (LeafNodeData)nodeToRemove.getUserObject();
            TreePath nodePath = null;
            // Tables and views are found by schema, type and name. Other objects are found by type
            // and name. The node is looked up again because the tree may have been reloaded since
            // the delete began.
            if (lnd.isObjectType("TABLE") || lnd.isObjectType("VIEW"))
            {
                // Find schema object in tree
                nodePath = FolderNodeData.findSchemaObject(m_model, 
                               lnd.getSchemaName(), lnd.getNodeType(),lnd.getName(), false);
            }
            else
            { 
                // Find object in tree
                nodePath = FolderNodeData.findComponent(m_model, 
                               lnd.getNodeType(),lnd.getName(), false);
            }           
            if (nodePath != null)
            {
                // Remove the node from the tree
                m_deleting = true;
                // The flag is set only around the model call, and valueChanged ignores any
                // selection event fired during it.
                m_model.removeNodeFromParent((DefaultMutableTreeNode)
                                             nodePath.getLastPathComponent());
                m_deleting = false;
            }
        }
        
        // Clear UI action
        m_mainFrame.removeUIState(BrowserFrame.BrowserState.OP_WAIT);

        // Reset main window cursor
        if (m_mainFrame.checkUIState(BrowserFrame.BrowserState.IDLE))
        {
            m_mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        // The replacement node is selected after the busy state is cleared. Any detail load it
        // triggers through valueChanged then runs with the frame idle.
        if (nodeToSelect != null)
          setSelectionPath(new TreePath(nodeToSelect.getPath()));
    }
   
    /*************************************************************************
        Delete the selected objects
    *************************************************************************/
    public void doDelete(boolean runInBackground, boolean cancelParent)
    {   
      // The snapshot must be taken before the worker runs, because objectsRemoved reads it to work
      // out what survived and what to select next.
      saveSelectedPaths();
      TreePath[] paths = getSelectionPaths();
      
      // if it is an activity, make sure it is not running in background
      Vector nodesToDelete = new Vector();
      boolean showError = false;
      ActivityTaskManager manager = ActivityTaskManager.getInstance();
      // Expects a non-empty selection of nodes that all carry LeafNodeData. An empty selection
      // makes paths null, and a folder's data would fail the cast.
      for (int i = 0; i < paths.length; i++) 
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                                  paths[i].getLastPathComponent();
         LeafNodeData lnd = (LeafNodeData) node.getUserObject();
         if(lnd.isActivityObject())
         {
            ActivityTask task = manager.getTask(lnd.getName());
            // Running activities are skipped rather than deleted. Activities that have no task, or
            // whose task is idle, are queued like any other object.
            if (task != null && task.getIsRunning())
            {
               // Only one warning is shown per call. The wording depends on how many paths were
               // selected, not on how many activities are running.
               if (!showError)
               {
                 showError = true;
                 String msg = "Selected activity is running.";
                 if (paths.length > 1)
                   msg = "Some selected activities are running and will not be deleted.";
                 JOptionPane.showMessageDialog(getMainFrame(), msg,
                               DM4JVersion.getFullBrowserName(),
                               JOptionPane.WARNING_MESSAGE);
               }              
            }
            else
            {
               nodesToDelete.add(node);
            }            
         }      
         else
         {
            nodesToDelete.add(node);
         }
      } 
      // If every selected object was a running activity, no worker starts and the wait state is
      // never set.
      if (nodesToDelete.size() == 0)
         return;
      // Launch a worker
      RemoveObjectsWorker removeObjectsWorker = (RemoveObjectsWorker)
        WorkerThreadManager.getInstance().
            getRemoveObjectsWorker(nodesToDelete,runInBackground, cancelParent);
      // objectsRemoved receives the nodes actually removed, and clears the wait state and cursor
      // set below.
      removeObjectsWorker.addRemovedListener(this);
      // Set UI state
      m_mainFrame.setUIState(BrowserFrame.BrowserState.OP_WAIT);
      m_mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // The wait state and cursor are set before the worker starts, so its callback can always
      // clear them.
      removeObjectsWorker.start();
      removeObjectsWorker.get();
    }
    
    /*************************************************************************
        Accessor methods.
    *************************************************************************/
    public DefaultMutableTreeNode getSchemasTreeNode() 
    {
      // The schemas folder is returned even when it was never attached to the tree because design
      // features are disabled.
      return m_schemasRoot;
    }
     
    // Return DiscoGWNode
    public DefaultMutableTreeNode getDiscoGWNode() 
    {
      // The DiscoGW folder is always attached in browser mode, and null in results mode.
      return m_discoGWRoot;
    }
 
    
    /*************************************************************************
        Objects Refreshed
    *************************************************************************/
    public void objectsRefreshed(EventObject event)
    {
        // Clear UI action
        m_mainFrame.removeUIState(BrowserFrame.BrowserState.OP_WAIT);

        // Reset main window cursor
        if (m_mainFrame.checkUIState(BrowserFrame.BrowserState.IDLE))
        {
            m_mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        // A refresh restores the selection saved earlier, dropping any paths whose nodes were
        // detached during the refresh.
        restoreSelectedPaths();
    }
    
    /*************************************************************************
        Set main frame.
    *************************************************************************/
    public void setMainFrame(BrowserFrame mainFrame)
    {
        m_mainFrame = mainFrame;
        // Requires a successful load, since m_selection is created there. The selection model gets
        // the same frame reference as the tree.
        m_selection.setMainFrame(m_mainFrame);
    }
    
    /*************************************************************************
        Get main frame.
    *************************************************************************/
    public BrowserFrame getMainFrame()
    {
        return m_mainFrame;
    }
    
    /*************************************************************************
        Get the tree model.
    *************************************************************************/
    public DefaultTreeModel getTreeModel()
    {
        // This is the same model that objectsLoaded and objectsRemoved use to reload and detach
        // nodes.
        return m_model;
    }
}
