/*
 * Shows one tree leaf's table or view as tabs that share a single database connection. The
 * structure tab is built at once, while the data tab and, for views only, the lineage tab start as
 * loading placeholders. Each is built on its first selection by a background thread and then
 * swapped in on the event thread. Removing the viewer closes the connection and the data panel and
 * drops all tabs.
 */
package oracle.dmt.dm4j.browser.viewer.table;

import java.awt.EventQueue;
import java.sql.Connection;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dmt.dm4j.DM4JCommonUIUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.lineage.LineageViewerSplitPanel;

public class TableViewer extends JTabbedPane
{
    LeafNodeData m_lnd = null;
    DataPanel m_dataPane = null;
    StructurePanel m_structurePane = null;
    LineageViewerSplitPanel m_lineagePane = null;
    Connection m_conn = null;
    /**
     * These must match the order of the addTab calls in jbInit. Structure is at 0, data at 1, and
     * lineage at 2, which exists only for views.
     */
    private static int DATA_TAB = 1;
    private static int LINEAGE_TAB = 2;

	/**
	 * Creates a new instance of TableViewer
	 */
	public TableViewer(LeafNodeData lnd)
	{
		super();
        
		try
		{
            m_lnd = lnd;
			// Any exception here is only printed, so the viewer may be left with fewer tabs than
			// expected.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
        // Get the main frame for modal parent
        BrowserFrame mainFrame = BrowserFrame.getMainFrame();

        try 
        {
            // Get the DB connection
            m_conn = DM4JConnectionManager.getDbConnection();
        }
        catch ( Exception ex ) 
        {
            // Show error
            DM4JCommonUIUtils.showErrorMessage( mainFrame, DM4JResourceUtilities.getUIString("TBLVIEW_ERROR_DATA") );
        }
        // The data panel is created lazily when its tab is first selected
        m_dataPane = null;
        // If getting the connection failed, m_conn is still null when it is handed to this panel
        // and, later, to DataPanel.
        m_structurePane = new StructurePanel(m_lnd, m_conn);
		addTab( DM4JResourceUtilities.getUIString("TBLVIEW_STRUCTURE"), null, m_structurePane, DM4JResourceUtilities.getUIString("TBLVIEW_STRUCTURE"));
		addTab( DM4JResourceUtilities.getUIString("TBLVIEW_DATA"), null, new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("TBLVIEW_DATA"));
        // Only views get a third tab, so LINEAGE_TAB is never selected for tables.
        if (m_lnd.isObjectType("VIEW"))
        {
            addTab( "View Lineage", null, new LoadingStatusPanel(), "View Lineage");
        }
		// add change listener to the tab pane
		addChangeListener( new ChangeListener ()
		{
			public void stateChanged( ChangeEvent ev ) 
			{
				tabChangeListener( ev );
			}         
		} );
	}
		
    // Handle tab changes
	public void tabChangeListener( ChangeEvent ce )
	{
        Runnable r = new Runnable ()
        {
            public void run()
            {
                try
                {
                    // Get the MainFrame
                    BrowserFrame mainFrame = BrowserFrame.getMainFrame();
                
                    // Get the selected tab
                    JTabbedPane pane = (JTabbedPane) ce.getSource();
                    int tabIndex = pane.getSelectedIndex();
                
                    // If the tab is selected and is the first time it is called, then create the panel
                    if ((DATA_TAB == tabIndex) && (m_dataPane == null))
                    {                    
                        // Create the data panel
                        m_dataPane = new DataPanel(m_lnd, m_conn);
                        // Show it on tab
                        EventQueue.invokeLater(new Runnable(){
                            // Swaps the placeholder for the real panel, posted to the event thread
                            // because this code runs on the worker thread.
                            public void run() {
                                setComponentAt(DATA_TAB,m_dataPane);
                            }
                        });
                    }
                    if ((LINEAGE_TAB == tabIndex) && (m_lineagePane == null))
                    {                    
                        // Create the lineage panel
                        m_lineagePane = new LineageViewerSplitPanel(m_lnd.getSchemaName(), m_lnd.getName());
                        // Show it on tab
                        EventQueue.invokeLater(new Runnable(){
                            public void run() {
                                setComponentAt(LINEAGE_TAB,m_lineagePane);
                            }
                        });
                    }
                }
                catch ( Exception ex ) 
                {
                    ex.printStackTrace();
                }
            }
        };
        // Building a panel can take a while, so it runs off the event thread and the tab switch
        // returns at once.
        Thread t = new Thread(r);
        t.setPriority(Thread.NORM_PRIORITY);
        t.start();
	}	

    @Override
    public void removeNotify()
    {
        super.removeNotify();

        if ( null != m_conn ) 
        {
            try
            {
                // Errors from closing are ignored so that cleanup of the data panel and tabs still
                // runs.
                m_conn.close();
            }
            catch ( Exception ex )
            {
            }
        }
        if ( m_dataPane != null )
        {
            m_dataPane.close();
        }
        // The fields are cleared after the tabs are removed.
        removeAll();
        m_conn = null;
        m_dataPane = null;
        m_structurePane = null;
    }
}
