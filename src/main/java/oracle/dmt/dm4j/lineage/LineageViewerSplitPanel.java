package oracle.dmt.dm4j.lineage;

import java.util.EventObject;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.viewer.EmptySelectionPanel;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * Split panel for displaying the tree of dependent objects of the view, and the
 * definition of the view when it is selected on the tree.
 * 
 */
public class LineageViewerSplitPanel extends JSplitPane 
                                     implements  TreeExpansionListener,
                                                 TreeSelectionListener,
                                                 DependentObjectsLoadedListener,
                                                 ViewDetailLoadedListener
{
    //
    // Data members
    //

    /**
     * The schema that we are exploring
     */
    private String m_schema = null;
    /**
     * The view (or table) that will be the root of the tree
     */
    private String m_view = null;
    /**
     * The tree that displays the dependent objects of the view
     */
    private JTree m_navigator = new JTree();
    /**
     * The tree model
     */
    private DefaultTreeModel m_treeModel = null;
    /**
     * Scroll pane for the tree
     */
    private JScrollPane m_treeScrollPane = new JScrollPane();
    /**
     * Panel to display while the dependent objects are loading.  Used for both
     * the dependent objects and the view definition.
     */
    private LoadingStatusPanel m_loadingPanel = new LoadingStatusPanel();
    /**
     * The last location of the split panel divider.  Used to preserve the
     * splitter location as we change views following a selection
     */
    private int m_splitterDivPos = 0;


    //
    // Construction
    //

    /**
     * Creates a new split panel for displaying the views dependent on the
     * root view or table
     * @param schema The schema of the root view or table
     * @param view The root view or table name
     */
    public LineageViewerSplitPanel(String schema, String view)
    {
        super();
        m_schema = schema;
        m_view = view;
        jbInit();
    }

    /**
     * Initializes this component
     */
    void jbInit()
    {
        setOrientation(JSplitPane.HORIZONTAL_SPLIT);

        // Initialize the tree model with a node for the currently selected
        // view or table
        LineageTreeNode root = new LineageTreeNode(m_schema, m_view, "VIEW");
        // The Boolean placeholder child makes the root expandable before its children are loaded;
        // treeExpanded and the dependent-views worker both recognise it by its Boolean user
        // object.
        DefaultMutableTreeNode placeHolder = 
                                         new DefaultMutableTreeNode(new Boolean(true));
        root.add(placeHolder);
        m_treeModel = new DefaultTreeModel(root);

        // Configure the tree
        m_navigator.setModel(m_treeModel);
        LineageTreeCellRenderer cellRenderer = 
                                                       new LineageTreeCellRenderer();
        m_navigator.setCellRenderer(cellRenderer);
        m_navigator.setShowsRootHandles(true);
        m_navigator.setEditable(false);
        // Keeping the root collapsed means no load starts until the user expands it, which fires
        // treeExpanded.
        m_navigator.collapseRow(0);
        // Selecting the root fires valueChanged before the listeners are added below, so the
        // initial detail load is started explicitly at the end of this method.
        m_navigator.setSelectionRow(0);
        m_treeScrollPane.getViewport().add(m_navigator);

        // Add the tree and status panel to the split panel
        setLeftComponent(m_treeScrollPane);
        // The loading panel stays in place until viewDetailsLoaded replaces it with the details of
        // the selected node.
        setRightComponent(m_loadingPanel);

        // Wire up the listeners for tree events
        m_navigator.addTreeExpansionListener(this);
        m_navigator.addTreeSelectionListener(this);

        // Get the worker thread to add the definition information
        LoadViewDetailWorker worker =
            (LoadViewDetailWorker)WorkerThreadManager.getInstance().getLoadViewDetailWorker(root);
        // The listener must be registered before start(), otherwise the completion event could be
        // delivered to nobody.
        worker.addViewDetailLoadedListener(this);
        worker.start(); 
    }

    //
    // ViewDetailLoadedListener implementation
    //

    /**
     * Handles ViewDetailLoadedListener events so that view details and view
     * definition information is added when the information load is complete
     * @param evt Event containing a ViewDetailsPanel in the source value of
     *            the object
     */
    public void viewDetailsLoaded(EventObject evt)
    {
        // Save the splitter location if it has changed
        saveSplitterPos();
        // Details are only shown for a single selection; valueChanged has already put up the
        // multi-selection message.
        if ( m_navigator.getSelectionCount() > 1 )
            // Nothing to do.  Just return.
            return;

        TreePath currentSelection = m_navigator.getSelectionPath();
  
        if ( null == currentSelection )
            // Nothing to do.  Just return.
            return;

        // Set the detail information panel
        ViewDetailsPanel viewDetailsPanel = (ViewDetailsPanel)evt.getSource();
        Object selected = currentSelection.getLastPathComponent();
        if ( !(selected instanceof LineageTreeNode) )
            // Placeholder nodes have no details to display.  Just return.
            return;
        LineageTreeNode node = (LineageTreeNode) selected;

        // Loads finish in any order, so a panel is shown only if it still matches the current
        // selection; results for earlier selections are dropped.
        if ( !node.getSchemaName().equals(viewDetailsPanel.getSchemaName()) ||
             !node.getViewName().equals(viewDetailsPanel.getViewName()))
            // The info was for some other loaded view.  We have nothing
            // to display.  So just return.
            return;

        // Replacing the right component can move the divider, so the position saved above is
        // restored afterwards.
        setRightComponent(viewDetailsPanel);
        // Restore the splitter location
        restoreSplitterPos();
    }

    //
    // DependentObjectsLoadedListener implementation
    //
    /**
     * This method is called whenever the antecedents of a view have been
     * loaded.  This method is invoked when we have finished loading the
     * antecedent view data.  The source of the event is the tree node
     * whose children were loaded
     * @param e Event emitted once the antecedent views are loaded
     */
    public void objectsLoaded(EventObject e)
    {
        Object source = e.getSource();
        if ( source != null )
        {
            // Save the selected objects on the tree so that we can restore
            // them after the tree expands
            TreePath []selections = m_navigator.getSelectionPaths();
            // reload() rebuilds the subtree under the node and clears the selection there, so the
            // selection is saved first and reapplied afterwards.
            m_treeModel.reload((DefaultMutableTreeNode)source);
            m_navigator.setSelectionPaths(selections);
            // The reload can leave nothing selected, so the detail area is reset to the
            // empty-selection message.
            if ( null == selections )
            {
                // Nothing was selected, we should display the 'Nothing Selected'
                // message is the detail area
                setRightComponent(new EmptySelectionPanel(DM4JResourceUtilities.getUIString("COMMON_NO_ITEM_SELECTED")));
            }
        }
    }

    //
    // TreeSelectionListener implementation
    //
    /**
     * Handles selection changes on the tree.
     * @param e The tree selection event
     */
    public void valueChanged(TreeSelectionEvent e)
    {
      // Save the location of the split panel before we make any changes
      saveSplitterPos();

      // If the new selection is empty, or if it has multiple items selected,
      // then put up the empty items panel
      if ( e.getNewLeadSelectionPath() == null )
      {
        // A null lead path means the selection was cleared entirely.
        setRightComponent(new EmptySelectionPanel(DM4JResourceUtilities.getUIString("COMMON_NO_ITEM_SELECTED")));
        return;
      }

      TreePath currentSelection = e.getNewLeadSelectionPath();
      // The count comes from the tree, not the event, because the event only describes the paths
      // that changed.
      int selectionCount = m_navigator.getSelectionCount();
      if ( selectionCount > 1 )
      {
        setRightComponent(new EmptySelectionPanel(DM4JResourceUtilities.getUIString("COMMON_MULTI_ITEM_SELECTED")));
        return;
      }
      else if ( selectionCount < 1 )
      {
        setRightComponent(new EmptySelectionPanel(DM4JResourceUtilities.getUIString("COMMON_NO_ITEM_SELECTED")));
        return;
      }

      // There is a single selection.
      Object panel = null;
      // Placeholder nodes can be selected too; only LineageTreeNode instances have details to
      // load.
      DefaultMutableTreeNode theNode = 
                           (DefaultMutableTreeNode) currentSelection.getLastPathComponent();
      if ( theNode instanceof LineageTreeNode )
      {
        LineageTreeNode node =
                     (LineageTreeNode)theNode;
        // Indicate that we are loading the detail information
        setRightComponent(m_loadingPanel);
        // Restore the splitter just in case that call to 'setRightCompoent()' 
        // changed it
        restoreSplitterPos();
        // Initiate a worker thread to load the detail information for this view
        // or table
        LoadViewDetailWorker worker =
                 (LoadViewDetailWorker)WorkerThreadManager.getInstance().getLoadViewDetailWorker(node);
        worker.addViewDetailLoadedListener(this);
        // Each selection starts its own worker; viewDetailsLoaded ignores results that no longer
        // match the selection.
        worker.start();
      }
      else 
      {
        // Placeholder nodes have no details, so the empty-selection message is shown.
        setRightComponent(new EmptySelectionPanel(DM4JResourceUtilities.getUIString("COMMON_NO_ITEM_SELECTED")));
      }
    }

    //
    // TreeExpansionListener implementation
    // 
    /**
     * We have nothing to do in the tree collapsed event
     * @param event Tree collapsed event
     */
    public void treeCollapsed(TreeExpansionEvent event)
    {
    }

    /**
     * Handles tree expansion events.  We look for nodes whose children have
     * not been loaded yet and use a worker thread to load the children and
     * add them to the tree.
     * @param event The tree expanded event
     */
    public void treeExpanded(TreeExpansionEvent event)
    {
        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
        Object o = node.getUserObject();
        if ( node instanceof LineageTreeNode )
        {
            // This node is a view or a table.  Kick off a worker thread
            // to load the children
            LineageTreeNode viewNode = (LineageTreeNode)node;
            // Only the first child is checked: a Boolean user object means the children have not
            // been loaded, so re-expanding a loaded node starts no new query.
            o = ((DefaultMutableTreeNode)node.getFirstChild()).getUserObject();
            // We need to make sure that the only (placeholder) node is the child
            // of this node before we queue the load on the thread
            if ( o instanceof Boolean )
            {
                LoadDependentViewsWorker worker =
                    (LoadDependentViewsWorker)WorkerThreadManager.getInstance().getLoadDependentViewsWorker(viewNode); 
                worker.addObjectsLoadedListener(this);
                worker.start();
            }
        }
    }

    /**
     * Saves the current location of the split panel divider
     */
    private void saveSplitterPos()
    {
        // Called before any right-component change so that restoreSplitterPos can put the divider
        // back where the user left it.
        m_splitterDivPos = getDividerLocation();
    }

    /**
     * Restores the splitter panel location to the value previously saved
     */
    private void restoreSplitterPos()
    {
        setDividerLocation(m_splitterDivPos);
    }

    /**
     * Return the tree navigator component for this panel
     * @return The tree navigator component
     */
    public JTree getNavigatorTree()
    {
        return m_navigator;
    }

}
