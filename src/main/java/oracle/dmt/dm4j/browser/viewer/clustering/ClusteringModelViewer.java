/*
 * Tabbed viewer for a clustering model, with five tabs for clusters, rules, results, settings and
 * the build task. loadViewer adds every tab with a loading placeholder, disables all but the
 * first, and starts loading only the requested tab. Loading happens on a background thread, which
 * builds or reuses the tab's panel and then swaps it in on the Swing event thread. Built panels
 * are kept in fields so they are created only once, and the model's cluster list is cached until
 * the viewer is removed from its container.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.Vector;

import javax.datamining.clustering.ClusteringModel;
import javax.datamining.resource.Connection;
import javax.swing.JFrame;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.BrowseResultsListPanel;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.browser.viewer.ModelViewer;
import oracle.dmt.dm4j.browser.viewer.RestoreFailedPanel;
import oracle.dmt.dm4j.browser.viewer.results.build.BuildTaskPanel;
import oracle.dmt.jdm.clustering.OraClusteringModel;

/**
 * This class is used for clustering model viewer panel
 */

public class ClusteringModelViewer extends ModelViewer 
{
  /**
   * These constants name a kind of panel, not a tab position; loadViewer adds the tabs in a
   * different order.
   */
  private static int SETTING_TAB                    = 0;
  private static int CLUSTER_TAB                    = 1;
  private static int RULE_TAB                       = 2;
  private static int RESULT_TAB                     = 3;
  private static int TASK_TAB                       = 4;
	
  /**
   * Maps each tab position to a panel-kind constant; it is filled by loadViewer, so LoadTab must
   * not run before that.
   */
  private int[]                         m_tabIndex;
    
  private ClusteringSettingsPanel       m_clusteringSettingsPanel;
  private ClusteringClustersPanel       m_clusteringClustersPanel;
  private ClusteringRulesPanel          m_clusteringRulesPanel;
  private BrowseResultsListPanel        m_browseResultsListPanel;
  private BuildTaskPanel                m_buildTaskPanel;

	private JFrame m_parentFrame; 
	/**
	 * Built the first time getClusters is called and cleared in removeNotify, so a viewer that is
	 * shown again reloads the clusters from the model.
	 */
	private Vector m_clustersCache = null;
	/**
	 * Create a ClusteringModelViewer
	 * @param parent parent frame
	 * @param node node clicked by user
	 * @param con connection to process the query
	 * @param tab tab location 
	 */
	public ClusteringModelViewer(JFrame parent, LeafNodeData node,Connection con,int tab) throws Exception 
	{
	  super(node,con,tab);
	  setMinimumSize(BrowserFrame.m_prefRightPaneSize);
	  m_parentFrame = parent;
	}

  public void removeNotify() {

    super.removeNotify();
    m_clustersCache = null;
  }


	public Vector getClusters() throws Exception {
			// Later calls return the same Vector without asking the model again.
			if (m_clustersCache != null) {
				return m_clustersCache;
			}

     	try {
        ClusteringModel      m = getMiningModel();
      	// The cast requires the node's model to be the OraClusteringModel implementation;
      	// otherwise a ClassCastException reaches the caller.
      	Collection c1 = ((OraClusteringModel)m).getClusters();
     		m_clustersCache = new Vector(c1);
      }
      catch(Exception e) {
        // The cache stays null after a failure, so the next call tries again.
        throw e;
      }
     return m_clustersCache;
	}

	public ClusteringModel getMiningModel() {
		return (OraClusteringModel)getNode().getOdmObject();
	}

	protected String getHelpId() {
	  // Help is looked up from whichever panel currently fills the selected tab.
	  return ((GriddedPanel)getComponentAt(getSelectedIndex())).getHelpId();
	}
	
  /**
   * Overriding base class method. Initial the tabs at right side of panel
   *@param LeafNodeData 
   *@param int tab number 
   */
  protected void loadViewer(LeafNodeData node,int tab) throws Exception
  {
    ClusteringModel m = (ClusteringModel)node.getOdmObject();
    int tabIdx = 0;
     
    // One slot per tab, indexed by tab position, in the order the tabs are added below.
    m_tabIndex = new int[5];
    addTab(DM4JResourceUtilities.getUIString("COMMON_CLUSTERS"),null,new LoadingStatusPanel(),DM4JResourceUtilities.getUIString("COMMON_CLUSTERS"));
    m_tabIndex[tabIdx++] = CLUSTER_TAB;
    
    addTab(DM4JResourceUtilities.getUIString("COMMON_RULES"),null,new LoadingStatusPanel(),DM4JResourceUtilities.getUIString("COMMON_RULES"));
    m_tabIndex[tabIdx++] = RULE_TAB;
    // tabIdx has already been incremented, so tabIdx-1 is the tab just added; only the Clusters
    // tab at position 0 stays enabled.
    setEnabledAt((tabIdx-1),false);

    addTab(DM4JResourceUtilities.getUIString("COMMON_RESULTS"),null,new LoadingStatusPanel(),DM4JResourceUtilities.getUIString("COMMON_RESULTS"));
    m_tabIndex[tabIdx++] = RESULT_TAB;
    setEnabledAt((tabIdx-1),false);
            
    addTab(DM4JResourceUtilities.getUIString("COMMON_SETTINGS"),null,new LoadingStatusPanel(),DM4JResourceUtilities.getUIString("COMMON_SETTINGS"));
    m_tabIndex[tabIdx++] = SETTING_TAB;
    setEnabledAt((tabIdx-1),false);
    
    addTab(DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"),null,new LoadingStatusPanel(),DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"));
    m_tabIndex[tabIdx++] = TASK_TAB;
    setEnabledAt((tabIdx-1),false);
            
    // tab is a position, so the same number chooses both the tab to load and the tab to select.
    showTab(tab);
    setSelectedIndex(tab);
  }
  
  protected void showTab(int tab)
  {
    // Start the thread which will build
    // the panel for the chosen tab.
    Thread t = new Thread(new LoadTab(tab,this));
    t.setPriority(Thread.NORM_PRIORITY);
    t.start();
  }//showTab(tab)

  
  
  /**
   *  This is the thread to load the actual tab with data
   */
  class LoadTab implements Runnable
  {
    int tabIndex;
    GriddedPanel panel;
    ClusteringModelViewer m_parent;
      
    public LoadTab(int tabIndex,ClusteringModelViewer parent)
    {
      this.tabIndex=tabIndex;
      m_parent=parent;
    }//constructor

    public void run()
    {
      try
      {
        // m_node is inherited from ModelViewer and gives the model this viewer was opened for.
        ClusteringModel m = (ClusteringModel)m_node.getOdmObject();
        this.panel=null;
        // try to open chosen tab:
        if(m_tabIndex[tabIndex]==SETTING_TAB)
        {
          // Each branch creates its panel only the first time; a later load of the same tab puts
          // back the cached instance.
          if(m_clusteringSettingsPanel==null)
            m_clusteringSettingsPanel= new ClusteringSettingsPanel(m);
          this.panel=m_clusteringSettingsPanel;
        }
        else
        if(m_tabIndex[tabIndex]==CLUSTER_TAB)
        {
          if(m_clusteringClustersPanel==null)
            m_clusteringClustersPanel= new ClusteringClustersPanel(m_parent,m);
          this.panel=m_clusteringClustersPanel;
        }
        else
        if(m_tabIndex[tabIndex]==RULE_TAB)
        {
          if(m_clusteringRulesPanel==null)
            m_clusteringRulesPanel= new ClusteringRulesPanel(m_parent,m_node);
          this.panel=m_clusteringRulesPanel;
        }
        else
        if(m_tabIndex[tabIndex]==RESULT_TAB)
        {
          if(m_browseResultsListPanel==null)
            m_browseResultsListPanel= new BrowseResultsListPanel(m_node);
          this.panel=m_browseResultsListPanel;
        }
        else
        if(m_tabIndex[tabIndex]==TASK_TAB)
        {
          if(m_buildTaskPanel==null)
            m_buildTaskPanel = new BuildTaskPanel(m.getName());
          this.panel=m_buildTaskPanel;
        }
 
        
        // Swing components must be changed on the event dispatch thread, so the swap is queued
        // there; if the position maps to no kind, panel stays null and null is set.
        EventQueue.invokeLater(new Runnable()
        {
          public void run()
          {
            setComponentAt(tabIndex,panel);
          }//run
        });
        
      }
      
      catch(Exception e)
      {
        e.printStackTrace();
        // The tab shows that its panel could not be restored in place of the loading panel.
        EventQueue.invokeLater(new Runnable()
        {
          public void run()
          {
            setComponentAt(tabIndex,new RestoreFailedPanel());
          }//run
        });
      }
    }//run

  }//inner class LoadTab


	/**
	 * Returns the frame passed to the constructor.
	 */
	public JFrame getParentFrame() {
    return m_parentFrame;
	}

} // Class
