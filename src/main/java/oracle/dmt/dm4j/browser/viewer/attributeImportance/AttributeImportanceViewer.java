/*
 * Tabbed viewer for an attribute importance model with ranking, settings and build task tabs.
 * loadViewer adds each tab with a LoadingStatusPanel placeholder, records which logical tab sits
 * at each position in m_tabIndex, then calls showTab for the requested position. showTab starts a
 * LoadTab thread that builds the matching panel once and keeps it, then swaps it into the tab on
 * the event thread; on failure a RestoreFailedPanel is swapped in instead.
 */
package oracle.dmt.dm4j.browser.viewer.attributeImportance;

import java.awt.EventQueue;

import javax.datamining.attributeimportance.AttributeImportanceModel;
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
 * Model viewer for displaying Attribute Importance models.
 */
public class AttributeImportanceViewer extends ModelViewer
{
    // Component panels used on the tabs

    AttributeImportanceSettingsPanel m_attributeImportanceSettingsPanel;

    /**
     * Built on first display and reused afterwards; the settings and build task panels are cached
     * the same way.
     */
    AttributeImportanceRankingPanel m_attributeImportanceRankingPanel;

    BrowseResultsListPanel m_browseResultsListPanel;
  /**
   * Build task panel.
   */
    BuildTaskPanel m_buildTaskPanel;    OraMiningBuildResult m_buldTask;

    // Definitions for tab indices

    static int RESULT_TAB = 2;

    /**
     * Logical tab identifiers, not tab positions; m_tabIndex maps a position to one of these.
     */
    static int TASK_TAB = 3;

    static int SETTING_TAB = 0;

    static int RANK_TAB = 1;

    /**
     * Filled by loadViewer: position 0 ranking, 1 settings, 2 build task.
     */
    int[] m_tabIndex;

    public AttributeImportanceViewer(LeafNodeData node, Connection con, int tabToDisplay)
            throws Exception
    {
        super(node, con, tabToDisplay);
        node.getOdmObject();
        setMinimumSize(BrowserFrame.m_prefRightPaneSize);
    }
    
    protected String getHelpId()
    {       
        // Delegates to the panel in the selected tab, so the help topic follows the tab the user
        // is looking at.
        return ((GriddedPanel)getComponentAt(getSelectedIndex())).getHelpId();
    }
    
  /**
   * Adds the viewer tabs for the specified model node.
   *
   * @param node
   *          Model node to view
   * @param tabToDisplay
   *          Tab to display
   */
    protected void loadViewer(LeafNodeData node, int tabToDisplay) throws Exception
    {
        AttributeImportanceModel bmodel = (AttributeImportanceModel)node.getOdmObject();
        int i = 0; // let's start at the beginning.
        m_tabIndex = new int[4];

        // Every tab starts with a placeholder; LoadTab replaces it with the real panel.
        addTab(DM4JResourceUtilities.getUIString("AI_MODEL_RANKING"), null, new LoadingStatusPanel(),DM4JResourceUtilities.getUIString("AI_MODEL_RANKING"));
        m_tabIndex[i++] = RANK_TAB;

        addTab(DM4JResourceUtilities.getUIString("COMMON_SETTINGS"),
                null, new LoadingStatusPanel(),DM4JResourceUtilities.getUIString("COMMON_SETTINGS"));
        m_tabIndex[i++] = SETTING_TAB;

          addTab(DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"), null, new LoadingStatusPanel(),
              DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"));
          m_tabIndex[i++] = TASK_TAB;

        // Only the requested tab is loaded here; the others keep their placeholders until showTab
        // is called for them.
        showTab(tabToDisplay);
        setSelectedIndex(tabToDisplay);
    }

  /**
   * Loads the specified tab.
   *
   * @param tabIndex
   *          Index of the tab to load.
   */
  protected void showTab (int tabIndex)
  {
    // Builds the panel on a separate thread so its loading work does not block the event thread.
    Thread thrd = new Thread(new LoadTab(tabIndex));

    thrd.setPriority(Thread.NORM_PRIORITY);
    thrd.start();
  }

  class LoadTab implements Runnable
  {

    int tabIndex;

    /**
     * Set on the worker thread and read later by the runnable posted to the event queue.
     */
    GriddedPanel panel;

    public LoadTab(int tabIndex)
    {
      this.tabIndex = tabIndex;
    }

    public void run()
    {
      try
      {
        AttributeImportanceModel bmodel = (AttributeImportanceModel)m_node.getOdmObject();

        panel = null;

        // Maps the tab position to its logical id before choosing which panel to build; a position
        // that matches no branch leaves panel null.
        if (m_tabIndex[tabIndex] == SETTING_TAB)
        {
          if (m_attributeImportanceSettingsPanel == null)
          {
              m_attributeImportanceSettingsPanel = new
                      AttributeImportanceSettingsPanel(bmodel);
          }
          panel = m_attributeImportanceSettingsPanel;
        }
        else if (m_tabIndex[tabIndex] == RANK_TAB)
        {
            if (m_attributeImportanceRankingPanel == null)
                m_attributeImportanceRankingPanel =
                    new AttributeImportanceRankingPanel(m_node);

            panel = m_attributeImportanceRankingPanel;
        }
          else if (m_tabIndex[tabIndex] == TASK_TAB)
          {
              if (m_buildTaskPanel == null)
                  m_buildTaskPanel = new BuildTaskPanel(bmodel.getName());
              panel = m_buildTaskPanel;
          }

        // setComponentAt changes a Swing component, so it is posted to the event thread instead of
        // being called from this worker thread.
        EventQueue.invokeLater(new Runnable()
        {
          public void run()
          {
            setComponentAt(tabIndex, panel);
          }
        });
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        // The tab shows that its panel could not be restored in place of the placeholder.
        EventQueue.invokeLater(new Runnable()
        {
          public void run()
          {
            setComponentAt(tabIndex, new RestoreFailedPanel());
          }
        });
      }
    }
  }
}
