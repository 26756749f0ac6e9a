package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.Cursor;

import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dss.graph.Graph;

/**  This class represents all tabbed pages for Tree Node Detail viewer.
 */
public class TreeNodeDetailPane extends JTabbedPane {

  private Graph m_graph = null;
  private static int PREDICATE_TAB = 0;                       // Value stored in m_tabIndex
  private static int TARGET_VALUES_TAB = 1;                   // Value stored in m_tabIndex
  private int[] m_tabIndex;                                   // Initialized in Method loadViewer()
  private ClassificationModel m_model = null;
  private TreeNode m_treeNode = null;

  private TreeNodePredicatePanel m_predicatePanel = null;
  private TreeNodeTargetValuesPanel m_valuePanel = null;

  /**
   * These flags and tabIndex are static, so the rule view and tab chosen in one pane carry over to
   * every pane opened later in the same JVM. The setters below always leave exactly one of the
   * three show flags true.
   */
  private static boolean showSimplifiedRule = true;
  private static boolean showSurrogates     = false;
  private static boolean showFullRule       = false;
  private static boolean reverseFullRule    = false;
  private static int tabIndex = 0;


  /**
   * Construct a TreeNodeDetailPane object with a tree model, tree node object and
   * graph object.
   */
  public TreeNodeDetailPane(ClassificationModel model, TreeNode tn, Graph graph)
  {
    super();
    m_model = model;
    m_graph = graph;
    m_treeNode = tn;
    // UI Initialization
    jbInit();
  }

  private void jbInit() {
    setOpaque(false);

    try {
      // If loadViewer throws, for example because the saved tab index is outside 0..1, the
      // exception is only printed. The pane is still built and the listener is still added.
      setTabPlacement(JTabbedPane.BOTTOM);
      // add the panels to the tabbed pane
      loadViewer(getTabIndex());
    }  catch (Exception e) {
      e.printStackTrace();
    }

    // The listener is registered only after loadViewer. Otherwise the automatic selection made by
    // addTab would reach showTab and overwrite the shared tabIndex with 0.
    addChangeListener(new tabChangeListener());
  }

  /**
   * Loads the viewer for the particular tab selected.
   * @param tab
   * @throws Exception
   */
  protected void loadViewer(int tab) throws Exception {

    int index = 0;
    // Array of integers identifying the type of viewer.
    m_tabIndex = new int[2];

    String mm =DM4JResourceUtilities.getUIString("TREE_NODE_PREDICATE_TAB");
    // Both tabs start with a LoadingStatusPanel placeholder. showTab swaps in the real panel only
    // when a tab is first shown.
    addTab(mm, null, new LoadingStatusPanel(), mm);
    m_tabIndex[index++] = PREDICATE_TAB;

    mm = DM4JResourceUtilities.getUIString("TREE_NODE_TARGET_VALUES_TAB");
    addTab(mm, null, new LoadingStatusPanel(), mm);
    m_tabIndex[index++] = TARGET_VALUES_TAB;

    // The change listener is not registered yet, so the selected tab's panel must be built here
    // directly.
    showTab(tab);
    setSelectedIndex(tab);

  } // loadViewer()

  /**
   * Method to switch panels based on the tab selected.
   * @param index
   */
  protected void showTab(int index) {

    GriddedPanel newPanel = null;
    // Maps the tab position to its kind. The index must be 0 or 1, or this throws.
    int tab = m_tabIndex[index];

    if (tab == PREDICATE_TAB) {
      // Each panel is built at most once per pane and reused on later tab switches.
      if (m_predicatePanel == null)
        m_predicatePanel = new TreeNodePredicatePanel(this, m_model, m_treeNode);
      newPanel = m_predicatePanel;
    } else if (tab == TARGET_VALUES_TAB){
      BrowserFrame mainFrame = BrowserFrame.getMainFrame();
      // The wait cursor covers only building the values panel. Later visits reuse the cached panel
      // at once.
      mainFrame.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

      if (m_valuePanel == null)
        m_valuePanel = new TreeNodeTargetValuesPanel(this, m_model, m_treeNode);
      newPanel = m_valuePanel;

      mainFrame.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    }

    setComponentAt(index, newPanel);
  }

  /**
   * Check the current flag for simplified rule radio button selection.
   */
  public boolean isShowSimplifiedRule() {
    return showSimplifiedRule;
  }

  /**
   * Set the flag for simplified rule radio button selection.
   */
  public void setShowSimplifiedRule() {
    showSimplifiedRule = true;
    showSurrogates     = false;
    showFullRule       = false;
    reverseFullRule    = false;
  }

  /**
   * Check the current flag for surrogate rule radio button selection.
   */
  public boolean isShowSurrogates() {
    return showSurrogates;
  }

  /**
   * Set the current flag for surrogate rule radio button selection.
   */
  public void setShowSurrogates() {
    showSimplifiedRule = false;
    showSurrogates     = true;
    showFullRule       = false;
    reverseFullRule    = false;
  }

  /**
   * Check the current flag for the full rule radio button selection.
   */
  public boolean isShowFullRule() {
    return showFullRule;
  }

  /**
   * Set the current flag for the full rule radio button selection.
   */
  public void setShowFullRule(boolean reverseFlag) {
    showSimplifiedRule = false;
    showSurrogates     = false;
    showFullRule       = true;
    reverseFullRule    = reverseFlag;
  }

  /**
   * Check the current flag for reversed full rule precheck box.
   */
  public boolean isReverseFullRule() {
    return reverseFullRule;
  }

  /**
   * Returns the current selected tab.
   */
  public int getTabIndex() {
    return tabIndex;
  }

  /**
   * Set the index for the tab selected.
   */
  public void setTabIndex(int index) {
    tabIndex = index;
  }

  public Graph getGraph(){
    return m_graph;
  }

  /**
   * This class responds to a change in tab selection.
   */
  class tabChangeListener implements ChangeListener {
   /**
    * Builds the panel for the newly selected tab, then stores the index in the shared static so
    * the next pane opens on the same tab.
    */
   public void stateChanged(ChangeEvent e) {
     JTabbedPane tabbedPane = (JTabbedPane)e.getSource();
     int index = tabbedPane.getSelectedIndex();
     showTab(index);
     setTabIndex(index);
   }
  }
}
