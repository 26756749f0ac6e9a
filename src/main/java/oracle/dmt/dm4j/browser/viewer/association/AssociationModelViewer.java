/*
 * Shows an association model as tabs (Rules, Settings and Build Task), each first filled with a
 * loading placeholder. loadViewer adds the placeholders and records in m_tabIndex which kind of
 * panel belongs at each position, then calls showTab for the requested position. showTab starts a
 * LoadTab thread that builds the matching panel from the node's model, caches it in a viewer
 * field, and queues the swap onto the Swing event thread. If building fails, a RestoreFailedPanel
 * replaces the placeholder instead.
 */
package oracle.dmt.dm4j.browser.viewer.association;

import java.awt.EventQueue;

import javax.datamining.association.AssociationModel;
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
import oracle.dmt.jdm.jdmresult.OraMiningBuildResult;

/**
 * <b>AssociationModelViewer</b> is a composite model viewer for Association.
 * 
 */
public class AssociationModelViewer extends ModelViewer 
{
    
    /**
     * Tab kind codes stored in m_tabIndex; they name a kind of panel, not a tab position, and
     * loadViewer never places a RESULT_TAB.
     */
    static int SETTING_TAB = 0;
    
    static int RULE_TAB = 1;
    
    static int RESULT_TAB = 2;
    
    static int TASK_TAB = 3;
    
    /**
     * Position-to-kind map filled by loadViewer: position 0 holds RULE_TAB, 1 holds SETTING_TAB, 2
     * holds TASK_TAB, and the fourth slot keeps its default 0.
     */
    int[] m_tabIndex;
    
    /**
     * Settings tab
     */
    AssociationSettingsPanel m_associationSettingsPanel;
    /**
     * Rules tab
     */
    AssociationRulesPanel m_associationRulesPanel;
    /**
     * Result tab
     */
    BrowseResultsListPanel m_browseResultsListPanel;
    /**
     * Task tab
     */
    BuildTaskPanel m_buildTaskPanel;
    /**
     * BuldTask Object
     */
    OraMiningBuildResult m_buldTask;
    

    public AssociationModelViewer(LeafNodeData node,
            Connection connection, int tabIndex) throws Exception 
    {
        super(node, connection, tabIndex);
        setMinimumSize(BrowserFrame.m_prefRightPaneSize);
    }

    
    /**
     * Gets the help id for this
     * @return help id
     */
    protected String getHelpId()
    {
        // The cast throws ClassCastException if the selected tab holds a component that is not a
        // GriddedPanel.
        GriddedPanel panel = (GriddedPanel)this.getComponentAt(getSelectedIndex());
        return panel.getHelpId();
    }
    
    /**
     * Loads content for the viewer.
     * @param node leaf node
     * @param tabIndex tab index
     * @throws Exception if anything bad happens
     */
    protected void loadViewer(LeafNodeData node, int tabIndex) throws Exception
    {
        
        AssociationModel associationModel = (AssociationModel)node.getOdmObject();
        // tab index
        int idx = 0;
        m_tabIndex = new int[4];
        
        // Each tab starts as a placeholder so all tabs appear at once; LoadTab later replaces the
        // one at the loaded position.
        addTab(DM4JResourceUtilities.getUIString("COMMON_RULES"),
            null, new LoadingStatusPanel(),
            DM4JResourceUtilities.getUIString("COMMON_RULES"));
        m_tabIndex[idx++] = RULE_TAB;
        addTab(DM4JResourceUtilities.getUIString("COMMON_SETTINGS"),
            null, new LoadingStatusPanel(),
            DM4JResourceUtilities.getUIString("COMMON_SETTINGS"));
        m_tabIndex[idx++] = SETTING_TAB;
        
        addTab(DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"), 
            null, new LoadingStatusPanel(),
            DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"));
        m_tabIndex[idx++] = TASK_TAB;
        
        // set the tab to be displayed
        showTab(tabIndex);
        // Loading has already started on another thread here, so the selected tab may still show
        // its placeholder until the queued swap runs.
        this.setSelectedIndex(tabIndex);
        
    }
    
    /**
     * Shows the tabs on the model viewer
     */
    protected void showTab(int tabIndex)
    {
        // Building a panel from the model runs off the event thread so the UI stays responsive;
        // each call starts a new thread.
        Thread runLoadingTabFromCurrentNode = new Thread(new LoadTab(tabIndex));
        runLoadingTabFromCurrentNode.setPriority(Thread.NORM_PRIORITY);
        runLoadingTabFromCurrentNode.start();
    }
    
    class LoadTab implements Runnable 
    {
        int tabIndex;
        GriddedPanel panel;
        public LoadTab(int jbTabIndex)
        {
            tabIndex = jbTabIndex;
        }
        
        public void run() 
        {
            try
            {
                AssociationModel model = 
                    (AssociationModel)m_node.getOdmObject();
                panel = null;
                
                // The kind is looked up by position: for example tabIndex 1 gives m_tabIndex[1] =
                // SETTING_TAB, so the settings panel is built and placed at position 1.
                if (m_tabIndex[tabIndex] == SETTING_TAB)
                {
                    // Each panel is built only once and kept in the viewer's field, so loading the
                    // same tab again reuses it.
                    if (m_associationSettingsPanel == null)
                    {
                        m_associationSettingsPanel = 
                                new AssociationSettingsPanel(model);
                    }
                    panel = m_associationSettingsPanel;
                }
                else if (m_tabIndex[tabIndex] == RULE_TAB)
                {
                    if (m_associationRulesPanel == null)
                    {
                        m_associationRulesPanel = 
                            new AssociationRulesPanel(m_node);
                    }
                    panel = m_associationRulesPanel;
                }
                else if (m_tabIndex[tabIndex] == TASK_TAB)
                {
                    if (m_buildTaskPanel == null)
                    {
                        m_buildTaskPanel = new BuildTaskPanel(model.getName());
                    }
                    panel = m_buildTaskPanel;
                }
                 
                // Swing components are changed on the event dispatch thread, so the swap is queued
                // rather than done here; panel is a LoadTab field so this inner Runnable can read
                // it.
                EventQueue.invokeLater(new Runnable(){

                    public void run()
                    {
                        setComponentAt(tabIndex, panel);
                        
                    }
                    
                });
                
            }
            catch(Exception ex)
            {
               // A failure is printed, and the tab shows that its panel could not be restored in
               // place of the loading placeholder.
               ex.printStackTrace(); 
               EventQueue.invokeLater(new Runnable(){

                    public void run()
                    {
                        setComponentAt(tabIndex, new RestoreFailedPanel());
                    }
                    
                });
            }
            
        }
        
    }

}
