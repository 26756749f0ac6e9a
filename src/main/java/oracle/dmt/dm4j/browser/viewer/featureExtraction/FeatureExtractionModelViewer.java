/*
 * Shows a feature extraction model as four tabs: features, results, settings and build task. Each
 * tab starts with a loading placeholder that is later replaced by its real panel. loadViewer adds
 * the tabs and records in m_tabIndex which kind of panel sits at each tab position. showTab starts
 * a LoadTab thread for one position; that thread builds the panel on first use, caches it in a
 * field and queues the swap onto the event thread. If building fails, the tab gets a
 * RestoreFailedPanel instead.
 */
package oracle.dmt.dm4j.browser.viewer.featureExtraction;

import java.awt.EventQueue;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.BrowseResultsListPanel;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.browser.viewer.ModelViewer;
import oracle.dmt.dm4j.browser.viewer.RestoreFailedPanel;
import oracle.dmt.dm4j.browser.viewer.results.build.BuildTaskPanel;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.jdmresult.OraMiningBuildResult;

public class FeatureExtractionModelViewer extends ModelViewer{
    /**
     * Maps a tab position to the kind of panel at that position. It is filled in the order the
     * tabs are added, so position 0 is FEATURE_TAB, 1 is RESULT_TAB, 2 is SETTING_TAB and 3 is
     * TASK_TAB.
     */
    int m_tabIndex[];
	/**
	 * These are panel kinds, not tab positions; the SETTING_TAB kind actually sits at position 2.
	 */
	static int SETTING_TAB = 0;
	static int FEATURE_TAB = 1;	
	static int RESULT_TAB = 2;	
	static int TASK_TAB = 3;	
    
    FeatureExtractionSettingsPanel m_featureExtractionSettingsPanel;
    NMFFeaturesPanel m_NMFFeaturesPanel;
    
    BrowseResultsListPanel m_browseResultsListPanel;
    BuildTaskPanel m_buildTaskPanel;

    OraMiningBuildResult m_buldTask = null;
    
    /** 
     * Constructs the FeatureExtractionModelViewer.
     */
    public FeatureExtractionModelViewer(LeafNodeData node, Connection connection,int selectedIndex)
                                  throws Exception {
        super(node,connection,selectedIndex);    
        setMinimumSize(BrowserFrame.m_prefRightPaneSize);    
    }
    /**
     * Delegates to whatever component currently sits in the selected tab, cast to GriddedPanel.
     */
    protected String getHelpId()
    {
        return ((GriddedPanel)getComponentAt(getSelectedIndex())).getHelpId();
    }

    protected void loadViewer(LeafNodeData node, int selectedIndex)
                        throws Exception {
        OraFeatureExtractionModel data = ( OraFeatureExtractionModel)node.getOdmObject();
		int n = 0;
		// Sized for exactly the four tabs added below; adding a tab needs a larger array, or the
		// next n++ store overflows it.
		m_tabIndex = new int[4];
        // add the components
    	addTab(DM4JResourceUtilities.getUIString("COMMON_FEATURES"), null, 
    			new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("COMMON_FEATURES"));
		m_tabIndex[n++] = FEATURE_TAB;
        addTab(DM4JResourceUtilities.getUIString("COMMON_RESULTS"), null, 
        		new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("COMMON_RESULTS"));
		m_tabIndex[n++] = RESULT_TAB;
        addTab(DM4JResourceUtilities.getUIString("COMMON_SETTINGS"), null, 
        		new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("COMMON_SETTINGS"));
		m_tabIndex[n++] = SETTING_TAB;

        addTab(DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"), null, 
        		new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"));  	
		m_tabIndex[n++] = TASK_TAB;

		// Starts building the requested tab's panel before selecting it, so the other tabs keep
		// their placeholders for now.
		showTab(selectedIndex);
        setSelectedIndex(selectedIndex);
        
    }

    protected void showTab(int index) {
    	// Panel construction runs off the event thread, so the placeholder stays visible while the
    	// model data is read.
    	Thread thread = new Thread(new LoadTab(index));
    	thread.setPriority(Thread.NORM_PRIORITY);
    	thread.start();
    }

    /**
     * Builds, or reuses, the panel for one tab position and installs it in that tab.
     */
    class LoadTab implements Runnable
    { 
        int tabIndex;
        GriddedPanel panel;
        
    	public LoadTab(int index)
    	{
    		tabIndex = index;
    	}
    	public void run()
    	{ 
    		try
    		{   		
   
                OraFeatureExtractionModel model = ( OraFeatureExtractionModel)m_node.getOdmObject();

    	       	// Stays null if the kind matches none of the branches, and null is then passed to
    	       	// setComponentAt.
    	       	panel = null;
    	       	if( m_tabIndex[tabIndex] == SETTING_TAB)
    	        {
    	        	// The panel is created only once; selecting the tab again reuses the cached
    	        	// instance.
    	        	if( m_featureExtractionSettingsPanel == null )
    	        	{
    	        		m_featureExtractionSettingsPanel = new FeatureExtractionSettingsPanel(model);
    	        	}
    	        	panel = m_featureExtractionSettingsPanel;
    	        }
    	       	else if( m_tabIndex[tabIndex] == FEATURE_TAB )
    	        {
    	        	if( m_NMFFeaturesPanel == null)
    	        	{
    	        		m_NMFFeaturesPanel = new NMFFeaturesPanel(m_node);
    	        	}
    				panel = m_NMFFeaturesPanel;
    	        }
    	       	else if( m_tabIndex[tabIndex] == RESULT_TAB )
    	        {	        		
    	        	if( m_browseResultsListPanel == null)
    	        	{	
    	        		m_browseResultsListPanel = new BrowseResultsListPanel(m_node);
    	        	}    	       		
    	        	panel = m_browseResultsListPanel;	       		    	       		
    	        }
    	       	else if( m_tabIndex[tabIndex] == TASK_TAB )
   	        	{	
				    if( m_buildTaskPanel == null)
				    {	
				        m_buildTaskPanel = new BuildTaskPanel(model.getName());
				    }    	       		
				    panel = m_buildTaskPanel;	       		    	       		
				 }		
    	       	// The swap is queued onto the event thread because Swing components must be
    	       	// changed there. The task reads the panel field at the time it runs.
    	       	EventQueue.invokeLater(new Runnable(){
    	       	  public void run()
    	       	  {
    	       		setComponentAt(tabIndex,panel);
    	       	  }
    	    	});
    		}
    		catch( Exception ex )
    		{
    			// On failure the tab shows that its panel could not be restored in place of its
    			// loading placeholder.
    			ex.printStackTrace();
    	       	EventQueue.invokeLater(new Runnable(){
    	       	  public void run()
    	       	  {
    	       		setComponentAt(tabIndex,new RestoreFailedPanel());
    	       	  }
    	    	});
    		}
    	}
    }
    
  
}
