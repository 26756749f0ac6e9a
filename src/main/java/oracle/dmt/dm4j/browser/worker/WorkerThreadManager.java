/*
 * Keeps one shared record of background work for the browser and builds the worker objects that do
 * that work. setRunningState and removeRunningState set and clear ThreadState bits in a mask;
 * RemoveObjectsWorker and SortAssocRulesWorker call them. addThreadCnt and removeThreadCnt move a
 * running count. Each change queues a notification to every WorkerThreadListener with
 * SwingUtilities.invokeLater, so listeners are called on the event dispatch thread. The count and
 * mask are static, but listeners live on the single instance returned by getInstance(), so they
 * must register there.
 */
package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.association.AssociationModel;
import javax.datamining.association.RuleProperty;
import javax.datamining.attributeimportance.AttributeImportanceModel;
import javax.datamining.base.Model;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.regression.RegressionModel;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import oracle.dmt.dm4j.browser.tree.FindSchemaNodeWorker;
import oracle.dmt.dm4j.browser.tree.FindTreeNodeWorker;
import oracle.dmt.dm4j.browser.viewer.classification.LoadABNDetailRulesWorker;
import oracle.dmt.dm4j.browser.viewer.classification.LoadABNRulesWorker;
import oracle.dmt.dm4j.browser.viewer.classification.LoadGLMCoefficientWorker;
import oracle.dmt.dm4j.browser.viewer.classification.LoadNBPairProbabilitiesWorker;
import oracle.dmt.dm4j.browser.viewer.classification.LoadSVMCoefficientWorker;
import oracle.dmt.dm4j.browser.viewer.classification.LoadTreeNodesWorker;
import oracle.dmt.dm4j.browser.viewer.clustering.ClusteringModelViewer;
import oracle.dmt.dm4j.browser.viewer.clustering.LoadClusteringRulesWorker;
import oracle.dmt.dm4j.browser.viewer.clustering.LoadClustersWorker;
import oracle.dmt.dm4j.browser.viewer.featureExtraction.LoadNMFFeaturesWorker;
import oracle.dmt.dm4j.browser.viewer.regression.LoadSVMRegCoefficientWorker;
import oracle.dmt.dm4j.browser.viewer.task.LoadTaskDetailWorker;
import oracle.dmt.dm4j.browser.viewer.task.LoadTasksWorker;
import oracle.dmt.dm4j.browser.worker.listener.WorkerThreadListener;
import oracle.dmt.dm4j.lineage.LineageTreeNode;
import oracle.dmt.dm4j.lineage.LoadDependentViewsWorker;
import oracle.dmt.dm4j.lineage.LoadViewDetailWorker;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dmt.jdm.jdmresult.OraMiningExplainResult;
import oracle.dmt.jdm.jdmresult.OraMiningPredictResult;
import oracle.dss.graph.Graph;

public class WorkerThreadManager implements ThreadState
{
    /**
     * Created on the first getInstance() call and returned by every later one. The constructor is
     * private, so this is the only way to obtain a manager.
     */
    private static WorkerThreadManager s_mgr = null;

    /**
     * Holds the WorkerThreadListener registrations. Both fire methods walk it as class/listener
     * pairs, newest listener first.
     */
    private EventListenerList   m_listenerList = new EventListenerList();
    /**
     * Running count that is sent to listeners wrapped in an Integer.
     */
    private static int          s_thread = 0;
    /**
     * Bit mask of ThreadState flags. It starts at IDLE (0x01), and setRunningState only adds bits,
     * so IDLE stays set unless it is removed explicitly. For example, setRunningState(REMOVE)
     * makes it 0x09, and removeRunningState(REMOVE) brings it back to 0x01.
     */
    private static int          s_state  = IDLE;

    /** Creates a new instance of WorkerThreadManager */
    private WorkerThreadManager()
    {
    }

    /**
     * Reads s_thread when the deferred Runnable runs, not when the count changed. Two quick
     * changes can therefore both report the later value.
     */
    private void fireThreadCountChanged()
    {
        Object[]    listeners = m_listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -=2)
        {
            if (listeners[i] == WorkerThreadListener.class)
                ((WorkerThreadListener)listeners[i+1]).threadCountChanged(new EventObject(new Integer(s_thread)));
        }
    }

    /**
     * Visible only inside this package. It increments the count first and then queues the
     * notification, so listeners that update Swing components run on the event dispatch thread.
     */
    void addThreadCnt()
    {
        s_thread ++;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireThreadCountChanged();
            }
        });
    }

    /**
     * Mirror of addThreadCnt. Each call should pair with an earlier addThreadCnt so that the
     * reported count returns to zero once all work is done.
     */
    void removeThreadCnt()
    {
        s_thread --;

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireThreadCountChanged();
            }
        });
    }

    /**
     * Sends the whole mask as an Integer, so a listener tests single flags itself, for example
     * (state & LIST) != 0.
     */
    private void fireThreadStateChanged()
    {
        Object[]    listeners = m_listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event

        for (int i = listeners.length - 2; i >= 0; i -=2)
        {
            if (listeners[i] == WorkerThreadListener.class)
                ((WorkerThreadListener)listeners[i+1]).threadStateChanged(new EventObject(new Integer(s_state)));
        }
    }

    /**
     * ORs the given bits into the mask. Setting a bit that is already set changes nothing, but it
     * still fires a notification. Both workers shown call this only when their own counter is
     * zero, which gives one call per kind of work in progress.
     */
    public void setRunningState(int state)
    {
         s_state |= state;

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireThreadStateChanged();
            }
        });
   }

    /**
     * Clears only the given bits with AND NOT. For example, a mask of 0x0B with REMOVE (0x08)
     * becomes 0x03, which leaves LIST and IDLE set. A notification fires even when the bits were
     * already clear.
     */
    public void removeRunningState(int state)
    {
        s_state &= ~ state;

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireThreadStateChanged();
            }
        });
    }

    /**
     * Lazily creates the one manager. Every worker built through it shares the static count and
     * mask.
     */
    public static WorkerThreadManager getInstance()
    {
        if (s_mgr == null)
        {
            s_mgr = new WorkerThreadManager();
        }

        return s_mgr;
    }

    /**
     * A listener added here receives both threadCountChanged and threadStateChanged events.
     */
    public void addWorkerThreadListener(WorkerThreadListener listener)
    {
        m_listenerList.add(WorkerThreadListener.class, listener);
    }

    /**
     * EventListenerList.remove does nothing when the listener was never added.
     */
    public void removeWorkerThreadListener(WorkerThreadListener listener)
    {
        m_listenerList.remove(WorkerThreadListener.class, listener);
    }

    /**
     * Returns the mask directly, without waiting for queued notifications, so the value can be
     * newer than what listeners have seen so far.
     */
    public int getState()
    {
        return s_state;
    }

    /**
     * Each factory method below returns a new worker on every call. It passes this manager first,
     * followed by the caller's arguments in the order given.
     */
    public SwingWorker getLoadViewDetailWorker(LineageTreeNode view)
    {
        SwingWorker     worker = new LoadViewDetailWorker(this, view);
        return worker;
    }

    public SwingWorker getLoadDependentViewsWorker(LineageTreeNode view)
    {
        SwingWorker     worker = new LoadDependentViewsWorker(this, view);
        return worker;
    }

    public SwingWorker getLoadObjectsWorker(DefaultMutableTreeNode node)
    {
        SwingWorker     worker = new LoadObjectsWorker(this, node);
        return worker;
    }

    public SwingWorker getLoadTasksWorker()
    {
        SwingWorker     worker = new LoadTasksWorker(this);
        return worker;
    }

    public SwingWorker getLoadTaskDetailWorker(String owner, String task)
    {
        SwingWorker     worker = new LoadTaskDetailWorker(this, owner, task);
        return worker;
    }

    /**
     * The folder workers from here to getLoadActivityFolderWorker each receive only the tree node
     * that is passed in.
     */
    public SwingWorker getLoadStaticFolderWorker(DefaultMutableTreeNode node)
    {
        SwingWorker     worker = new LoadStaticFolderWorker(this, node);
        return worker;
    }

    public SwingWorker getModelFolderWorker(DefaultMutableTreeNode node)
    {
        SwingWorker     worker = new LoadModelFolderWorker(this, node);
        return worker;
    }

    public SwingWorker getTablesFolderWorker(DefaultMutableTreeNode node)
    {
        SwingWorker     worker = new LoadTablesFolderWorker(this, node);
        return worker;
    }

    public SwingWorker getDiscoObjectsFolderWorker(DefaultMutableTreeNode node)
    {
        SwingWorker     worker = new LoadDiscoObjectsFolderWorker(this, node);
        return worker;
    }

    public SwingWorker getResultFolderWorker(DefaultMutableTreeNode node)
    {
        SwingWorker     worker = new LoadResultFolderWorker(this, node);
        return worker;
    }

    public SwingWorker getLoadActivityFolderWorker(DefaultMutableTreeNode node)
    {
        SwingWorker     worker = new LoadActivityFolderWorker(this, node);
        return worker;
    }
    public SwingWorker getLoadAttributesWorker(Model model)
    {
        SwingWorker     worker = new LoadAttributesWorker(this, model);
        return worker;
    }

    public SwingWorker getLoadApplyOutputWorker(OraMiningApplyResult result, int rows, String[] sortCols, String resultName, boolean showProbs)
    {
        SwingWorker     worker = new LoadApplyOutputWorker(this, result, rows, sortCols, resultName, showProbs);
        return worker;
    }
    /**
     * Forwards the same five arguments as getLoadApplyOutputWorker, followed by the graph, the
     * data table, the title, the log flag and the wait label.
     */
    public SwingWorker getLoadResidualPlotWorker(
            OraMiningApplyResult result, int rows, String[] sortCols, String resultName, boolean showProbs,
            Graph resPlot,  Hashtable resData, String linearTitle, boolean log, JLabel waitLabel
    )
    {
        SwingWorker     worker = new LoadResidualPlotWorker(
                this, result, rows, sortCols, resultName, showProbs, resPlot,  resData, linearTitle, log, waitLabel
                );
        return worker;
    }
    public SwingWorker getLoadPredictOutputWorker(OraMiningPredictResult result, int rows, String[] sortCols, String resultName, boolean showProbs)
    {
        SwingWorker     worker = new LoadPredictOutputWorker(this, result, rows, sortCols, resultName, showProbs);
        return worker;
    }

    /**
     * The Graph is passed by reference, so the worker and the caller share the same chart object.
     */
    public SwingWorker getLoadExplainOutputWorker(OraMiningExplainResult result, String resultName,  boolean showProbs, Graph attrGraph)
    {
        SwingWorker worker = new LoadExplainOutputWorker(this, result, resultName, showProbs, attrGraph);
        return worker;
    }
    
    /**
     * This method and the two that follow pass a tree node and a funcType integer through
     * unchanged.
     */
    public SwingWorker getLoadObjectDetailWorker(DefaultMutableTreeNode modelNode, int funcType)
    {
        SwingWorker     worker = new LoadObjectDetailWorker(this, modelNode, funcType);
        return worker;
    }

    public SwingWorker getLoadSchemaObjectDetailWorker(DefaultMutableTreeNode tableNode, int funcType)
    {
        SwingWorker     worker = new LoadSchemaObjectDetailWorker(this, tableNode, funcType);
        return worker;
    }

    public SwingWorker getActivityDetailWorker(DefaultMutableTreeNode objectNode, int funcType)
    {
        SwingWorker     worker = new LoadActivityDetailWorker(this, objectNode, funcType);
        return worker;
    }

    /**
     * The Vector's first node decides which removal routine RemoveObjectsWorker runs for all of
     * the nodes, so the nodes should be of one kind. An empty Vector ends with listeners receiving
     * an empty Vector.
     */
    public SwingWorker getRemoveObjectsWorker(Vector objectNodes, boolean cascadeDelete, boolean deleteOutputTable)
    {
        SwingWorker     worker = new RemoveObjectsWorker(this, objectNodes, cascadeDelete, deleteOutputTable);
        return worker;
    }

    /**
     * Unlike the folder workers, this one receives the whole tree model rather than a single node.
     */
    public SwingWorker getRefreshObjectsWorker(DefaultTreeModel treeModel)
    {
        SwingWorker     worker = new RefreshObjectsWorker(this, treeModel);
        return worker;
    }

    public SwingWorker getFindTreeNodeWorker(DefaultTreeModel model, String label, String type, boolean inModelTree)
    {
        SwingWorker     worker = new FindTreeNodeWorker(this, model, label, type, inModelTree);
        return worker;
    }

    /**
     * Differs from getFindTreeNodeWorker only by the extra value argument, which is inserted
     * before inModelTree.
     */
    public SwingWorker getFindSchemaNodeWorker(DefaultTreeModel model, String label, String type, String value, boolean inModelTree)
    {
        SwingWorker     worker = new FindSchemaNodeWorker(this, model, label, type, value, inModelTree);
        return worker;
    }

    /**
     * topNRules and showBy go only to this initial loader. The sort worker below takes arrays of
     * sort criteria and ascending flags instead.
     */
    public SwingWorker getLoadAssocRulesWorker(AssociationModel model, int ruleCount, Double minSupport, Double minConfidence, String [] betweenAttrs, String [] andAttrs, int topNRules, boolean showBy, String attributeName)
    {
        SwingWorker     worker = new LoadAssocRulesWorker(this, model, ruleCount, minSupport, minConfidence, betweenAttrs, andAttrs, topNRules, showBy, attributeName);
        return worker;
    }

    //loading of association rules with new sorting criteria
    public SwingWorker getSortAssocRulesWorker(AssociationModel model, int ruleCount, Double minSupport, Double minConfidence, String [] betweenAttrs, String [] andAttrs, RuleProperty [] criteria, Boolean [] ascending, String realAttributeName)
    {
        // SortAssocRulesWorker's constructor is package-private, so code outside this package
        // obtains one through this method. That worker sets LIST, loads a new RulesTableModel from
        // these arguments and passes it to its AssocRulesLoadedListeners.
        SwingWorker     worker = new SortAssocRulesWorker(this, model, ruleCount, minSupport, minConfidence, betweenAttrs, andAttrs, criteria, ascending, realAttributeName);
        return worker;
    }

      //loading of ABN class rules
    public SwingWorker getLoadABNRulesWorker(ClassificationModel model)
    {
        SwingWorker     worker = new LoadABNRulesWorker(this, model);
        return worker;
    }

   //loading of clusters
    public SwingWorker getLoadClustersWorker(ClusteringModelViewer view, JLabel waitLabel, int maxDetailAttribs, boolean showProbabilities)
    {
        // The viewer and wait label are passed by reference, so the worker receives the caller's
        // own Swing objects.
        SwingWorker     worker = new LoadClustersWorker(this, view, waitLabel, maxDetailAttribs, showProbabilities);
        return worker;
    }

    //loading of classification tree nodes
    public SwingWorker getLoadTreeNodesWorker(TreeNode node, ClassificationModel treeModel, boolean showDist)
    {
        SwingWorker     worker = new LoadTreeNodesWorker(this, node, treeModel, showDist);
        return worker;
    }

    //loading of interpreted rules
    public SwingWorker getLoadClusteringRulesWorker(ClusteringModel model, boolean showRuleText, boolean showAttribs, int maxLevel)
    {
        // maxLevel and the two show flags are passed through as given, with no range check here.
        SwingWorker     worker = new LoadClusteringRulesWorker(this, model, showRuleText, showAttribs, maxLevel);
        return worker;
    }

   //loading of attribute importance
    public SwingWorker getLoadAIAttributesWorker(AttributeImportanceModel model,  String resultName,  boolean showProbs, Graph attrGraph, int maxAttributes)
    {
        // maxAttributes is passed unchanged, and the Graph is shared with the caller.
        SwingWorker worker = new LoadAIAttributesWorker(this, model, resultName, showProbs, attrGraph, maxAttributes);
        return worker;
    }

   //loading of ABN detailed rules and statistics
    public SwingWorker getLoadABNDetailRulesWorker(ClassificationModel model, int maxRules)
    {
        SwingWorker     worker = new LoadABNDetailRulesWorker(this, model, maxRules);
        return worker;
    }
    
    /**
     * The alias HashMap is passed by reference, not copied, so later changes by the caller are
     * visible to the worker. The same holds for the alias maps in the methods below.
     */
    public SwingWorker getLoadSVMCoefficientWorker(ClassificationModel model, Object targetValue, HashMap aliasMap)
    {
        SwingWorker     worker = new LoadSVMCoefficientWorker(this, model, targetValue, aliasMap);
        return worker;
    }
    
    public SwingWorker getLoadGLMCoefficientWorker(Model model, Object targetValue, HashMap attrAliases)
    {
        SwingWorker     worker = new LoadGLMCoefficientWorker(this, model, targetValue, attrAliases);
        return worker;
    }
    
    public SwingWorker getLoadSVMRegCoefficientWorker(RegressionModel model, HashMap aliasMap)
    {
        SwingWorker     worker = new LoadSVMRegCoefficientWorker(this, model, aliasMap);
        return worker;
    }
    
    /**
     * Unlike the other coefficient loaders, this one takes an Integer targetValue rather than an
     * Object.
     */
    public SwingWorker getLoadNMFFeaturesWorker(OraFeatureExtractionModel model, Integer targetValue, HashMap attrAliases)
    {
        SwingWorker     worker = new LoadNMFFeaturesWorker(this, model, targetValue, attrAliases);
        return worker;
    }
    
    public SwingWorker getLoadNBPairProbabilitiesWorker(ClassificationModel model, Object targetValue, HashMap attrAliases)
    {
        SwingWorker     worker = new LoadNBPairProbabilitiesWorker(this, model, targetValue, attrAliases);
        return worker;
    }
    
}
