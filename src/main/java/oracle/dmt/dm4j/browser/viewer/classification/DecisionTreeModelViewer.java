/*
 * Shows a classification decision tree model in four tabs: tree nodes, results, settings and build
 * task. loadViewer adds a loading placeholder for each tab in fixed order, records each position's
 * kind in m_tabIndex, then loads and selects the requested tab. showTab builds a tab's panel on a
 * new background thread, reusing a panel kept from an earlier load, and swaps it in on the Swing
 * event thread, or a failure panel if building fails. getRootNode caches the model's root tree
 * node until the viewer is removed.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.Component;
import java.awt.EventQueue;

import javax.datamining.JDMException;
import javax.datamining.modeldetail.tree.TreeModelDetail;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.SupervisedModel;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.BrowseResultsListPanel;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.browser.viewer.ModelViewer;
import oracle.dmt.dm4j.browser.viewer.RestoreFailedPanel;
import oracle.dmt.dm4j.browser.viewer.results.build.BuildTaskPanel;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.jdmresult.OraMiningBuildResult;

/**
 * Decision Tree Model Viewer. This is the viewer for displaying 
 * Decision tree models. There are four tabs in this viewer, including
 * <p>
 * Tree Nodes, Results, Settings, Task.
 *
 */
@SuppressWarnings({"all","unchecked","rawtypes"})
public class  DecisionTreeModelViewer
     extends ModelViewer {
     // These values equal tab positions because loadViewer adds the tabs in this order.
     private static int                       TREE_TAB        = 0;
     private static int                       RESULT_TAB      = 1;
     private static int                       SETTING_TAB     = 2;
     private static int                       TASK_TAB        = 3;
     // Maps a tab position to its kind; filled by loadViewer and read by LoadTab, so loadViewer
     // must run before showTab.
     private              int[]               m_tabIndex;
     private              DecisionTreeSplitterPanel     m_treePanel;
     private              BrowseResultsListPanel        m_browseResultsListPanel;
     private              ClassificationSettingsPanel   m_settingsPanel;
     private              BuildTaskPanel             m_buildTaskPanel;
     private              OraMiningBuildResult         m_buldTask;
     // Filled on the first getRootNode call and cleared by removeNotify.
     private              TreeNode                     m_nodeCache = null;

     public DecisionTreeModelViewer(LeafNodeData data, Connection conn, 
                                         int selectedTabIndex)
          throws Exception {
          super(data, conn, selectedTabIndex);
          setMinimumSize(BrowserFrame.m_prefRightPaneSize);
     }

     /**
      * Clear the cached root node when the viewer is removed.
      */
     public void removeNotify() {
          super.removeNotify();
          // Dropping the cache makes the next getRootNode read the model detail again.
          m_nodeCache = null;
     }

     /**
      * Return the root node of the tree, cached after the first load.
      */
     public TreeNode    getRootNode()
          throws Exception {
          if(m_nodeCache != null) {
               return(m_nodeCache);
          }
          
          try {
               // The casts require the node's object to be a ClassificationModel whose detail is a
               // TreeModelDetail; any failure propagates and leaves the cache null, so the next
               // call retries.
               m_nodeCache = 
                    ((TreeModelDetail)
                    ((ClassificationModel) getNode().getOdmObject()).
                    getModelDetail()).getRootNode();
          }
          catch(Exception ex) {
               throw ex;
          }
          return(m_nodeCache);
     }

     public ClassificationModel getMiningModel() {
           // Not cached; each call reads the node's object again.
           return((ClassificationModel) getNode().getOdmObject());
     }

     /**
      * Get help id.
      */	
     protected String getHelpId() {
          // Casts the selected tab's component to GriddedPanel and returns that panel's help id.
          return ((GriddedPanel) 
                          getComponentAt(getSelectedIndex())).getHelpId();
     }

     /**
	 * Load viewer of leafnodedata.
	 */
     protected void loadViewer(LeafNodeData node, int selectedTabIndex)
          throws Exception {
          OraModel   mDef = (OraModel) node.getOdmObject();
          int        idx  = 0;
          // One slot per tab; idx advances once per addTab so slot i matches tab i.
          m_tabIndex  = new int[4];

          addTab(DM4JResourceUtilities.getUIString("TREE_NODES_TAB"), null, 
               new LoadingStatusPanel(), 
               DM4JResourceUtilities.getUIString("TREE_NODES_TAB"));
          m_tabIndex[idx++] = TREE_TAB;

          addTab(DM4JResourceUtilities.getUIString("COMMON_RESULTS"), null,
               new LoadingStatusPanel(), 
               DM4JResourceUtilities.getUIString("COMMON_RESULTS"));
          m_tabIndex[idx++] = RESULT_TAB;

          addTab(DM4JResourceUtilities.getUIString("COMMON_SETTINGS"), null, 
               new LoadingStatusPanel(), 
               DM4JResourceUtilities.getUIString("COMMON_SETTINGS"));
          m_tabIndex[idx++] = SETTING_TAB;

          addTab(DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"), null,
               new LoadingStatusPanel(), 
               DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"));
          m_tabIndex[idx++] = TASK_TAB;

          // Only the requested tab is built here; the other three keep their placeholders.
          showTab(selectedTabIndex);
          setSelectedIndex(selectedTabIndex);
     }

	/**
	 * Show the indexed tab.
	 */
    protected void showTab(int tabIndex) {
        // Each call starts its own thread, so the caller's thread is not blocked while a panel
        // loads.
        Thread th = new Thread(new LoadTab(tabIndex));
        th.setPriority ( Thread.NORM_PRIORITY );
        th.start();
    }

    /**
	 * Generate tab page.
	 */
     class    LoadTab implements Runnable {
          int                 tabIndex;
          /**
           * Written on the worker thread and read by the runnable passed to invokeLater.
           */
          Component           panel;
          Exception           exception = null;

          /**
	 	* Create tab panel.
	 	*/
          public LoadTab(int tabIndex) {
               this.tabIndex    = tabIndex;
          }
		
          /**
	 	* Build the tab panel and put it into the tab.
	 	*/	
          public void run() {
               this.panel       = null;

               try {
                    ClassificationModel mDef = 
                         (ClassificationModel)m_node.getOdmObject();
                    
                    // The tree panel is built from the root node read here, not through
                    // getRootNode's cache, and is then kept in m_treePanel.
                    if(m_tabIndex[tabIndex] == TREE_TAB) {
                         if(m_treePanel == null) {
                              TreeNode        node;

                              try {
                                 node = ((TreeModelDetail) mDef.
                                              getModelDetail()).getRootNode();
                                 m_treePanel  = new DecisionTreeSplitterPanel(mDef,
                                                      node);
                              }
                              catch(Exception me) {
                                   // Handed on to the catch below, which shows the failure in the
                                   // tree tab.
                                   throw me;
                              }
                         }
                         
                         panel = m_treePanel;
						
					} 
					else if(m_tabIndex[tabIndex] == RESULT_TAB) {
                         // Each panel is created once per viewer and reused on later loads of the
                         // same tab.
                         if(m_browseResultsListPanel == null) 
                              m_browseResultsListPanel =
                                   new BrowseResultsListPanel(m_node);
                         panel = m_browseResultsListPanel;
					}
                    else if(m_tabIndex[tabIndex] == SETTING_TAB) {
                         if(m_settingsPanel == null) 
                              m_settingsPanel  = 
                                   new ClassificationSettingsPanel((SupervisedModel)
                                        m_node.getOdmObject(), getNode());

                         panel = m_settingsPanel;
                    }
                    else if(m_tabIndex[tabIndex] == TASK_TAB) {
                         if(m_buildTaskPanel == null) 
                              m_buildTaskPanel = 
                                   new BuildTaskPanel(mDef.getName());
                         panel = m_buildTaskPanel;
                    }

                    // The tab's component is swapped on the event dispatch thread because Swing
                    // components are changed only there.
                    EventQueue.invokeLater(new Runnable() {
                         public void run() {
                              setComponentAt(tabIndex, panel);
                         }
                    });
               }
               catch (Exception odmEx) { 
               	    // The exception is stored and printed, and the tab shows that its panel could not
               	    // be restored in place of the placeholder.
               	    exception = odmEx;          
                    odmEx.printStackTrace();
                    EventQueue.invokeLater(new Runnable() {
                         public void run() {
                              // The placeholder is replaced by a failure panel so the tab does not
                              // stay in its loading state.
                              setComponentAt(tabIndex, new RestoreFailedPanel());
                         }
                    });
			   }
			}
	}
}
