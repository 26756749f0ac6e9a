package oracle.dmt.dm4j.browser.viewer;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.task.ActivityTask;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.JLabelAndIconRenderer;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.tree.ContextMenuHelper;
import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.tree.node.JLabelNode;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.tree.node.NodeData;
import oracle.dmt.dm4j.browser.worker.RemoveObjectsWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.ObjectsRemovedListener;

/**
 * Base class for all viewers that list the contents of  a folder
 */
public abstract class ListFolderViewer extends JTable implements ObjectsRemovedListener
{
  // INSTANCE DATA MEMBERS
  // the folder that contains the contents being listed
  protected         FolderNodeData m_node;
  // type of folder
  protected         String         m_folder_type;
  // vector of selected rows
  protected         Vector         m_selectedRows;
  protected         String         m_schema;


  // CONSTRUCTORS

  /**
   * Constrcut a ListFolderViewer
   *
   * @param folder   the folder containing the content being listed
   */
  public ListFolderViewer(FolderNodeData folder)
  {
    // Any exception during setup, including one thrown by loadViewer, is only printed, so the
    // table can end up half built with no listeners attached.
    try
    {
      setDefaultRenderer(JLabel.class, new JLabelAndIconRenderer());

      m_node          = folder;
      m_folder_type   = m_node.getNodeType();
      m_schema        = m_node.getSchemaName();
      // m_node, m_folder_type and m_schema are set before loadViewer runs, so a subclass may read
      // them while loading.
      loadViewer(folder);

      // The local classes below use this reference as the invoker of the context menu and as the
      // table passed to the delete action.
      final ListFolderViewer thistable = this;

      class MenuListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
          if ( e.getClickCount() == 2 )
            view_actionPerformed();
        }
        public void mousePressed(MouseEvent e) {
          if ( e.isPopupTrigger() )
            doPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
          if ( e.isPopupTrigger() )
            doPopup(e);
        }

        private void doPopup(MouseEvent e) {
          // Popups are ignored unless the main frame is in UI state 1; doDelete sets state 4 while
          // a removal runs.
          if ( !BrowserFrame.getMainFrame().checkUIState(1)) {
            return;
          }
          int row = getSelectedRow();
          if ( row < 0 ) {
            return;
          }
          // Column 0 of every row holds a JLabelNode, and the row's node data is read from it
          // here, in getNode(int) and in the key handler.
          JLabelNode jln = (JLabelNode) getValueAt(row, 0);
          NodeData nd = jln.getNodeData();
          // A context menu is built only for leaf nodes; a right click on any other row shows
          // nothing.
          if (nd instanceof LeafNodeData) {
            LeafNodeData ld = (LeafNodeData) nd;
            ContextMenuHelper.createContextMenu(
              new DefaultMutableTreeNode(ld),
              thistable).show(thistable, e.getX(), e.getY());
          }
        }
      }

      addMouseListener(new MenuListener());

      addKeyListener(new KeyAdapter()
      {
        /**
         * Delete selected node.
         * @param evt the <code>KeyEvent</code> being processed.
         */
        public void keyPressed(KeyEvent evt)
        {
          if ( !BrowserFrame.getMainFrame().checkUIState(1)) {
            return;
          }

          // A consumed event is skipped, and each handled key is consumed so later listeners do
          // not act on it a second time.
          if ( !evt.isConsumed() ) {
            if(evt.getKeyCode() == KeyEvent.VK_DELETE)
            {
              int row = getSelectedRow();
              if ( row < 0 ) {
                return;
              }
              JLabelNode jln = (JLabelNode) getValueAt(row, 0);
              NodeData node = jln.getNodeData();
              BrowserContext bc = new BrowserContext(node,
                LaunchPoint.CONTEXT_MENU);

              // Delete uses the same frame action as the context menu, and this table is passed in
              // so the frame can call doDelete on it.
              BrowserFrame.getMainFrame().fileDelete_ActionPerformed(bc,
                thistable);
              evt.consume();
            }
            else if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
              view_actionPerformed();
              evt.consume();
            }
          }
        }
      });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  // PROTECTED METHODS

  /**
   * Reset the contents of the ListFolder table.  Subclasses are
   * responsible for implementing this method.
   *
   * @param folder   the folder containing the content being listed
   */
  abstract protected void          loadViewer(FolderNodeData folder)
                   throws          Exception;


  // PUBLIC METHODS

  /**
   * Refresh the is folder viewer.
   */
  abstract public void      refreshViewer()
                   throws   Exception;

  /**
   * Throw up a JDMViewer display.
   */
  private void     view_actionPerformed()
   {
    if ( !BrowserFrame.getMainFrame().checkUIState(1)) {
      return;
    }
    // should only be a single selection
    int[] selections = getSelectedRows();
    // Nothing opens when no row or several rows are selected.
    if (selections.length != 1) return;

    JLabelNode jln = (JLabelNode) getValueAt(getSelectedRow(), 0);
    NodeData nd = jln.getNodeData();

    // Schema folder nodes open the table or view list for this folder's schema, single tables and
    // views are found by schema and name, and every other type is found by type and name.
    if (nd.getNodeType().equals("TABLES_SCHEMA") ||
        nd.getNodeType().equals("VIEWS_SCHEMA"))
      BrowserFrame.getMainFrame().findTableViewComponent(nd.getNodeType(),
                                                        m_schema, true);
    else if ( nd.getNodeType().equals("TABLE") ||
              nd.getNodeType().equals("VIEW") )
      BrowserFrame.getMainFrame().findSchemaObject(m_schema, nd.getName(),
                                                   nd.getNodeType());
    else
      BrowserFrame.getMainFrame().findComponent(nd.getNodeType(), nd.getName(),
                                              true);
  }


  /**
   * Just a utility.
   */
  public NodeData getNode(int row) {
    JLabelNode jln = (JLabelNode) getValueAt(row, 0);
    return jln.getNodeData();
  }

  /**
   * This override only calls the superclass method.
   */
  public void removeNotify() {
    super.removeNotify();
  }

  /**
   * Get the node corresponding to the folder.
   */
  protected FolderNodeData getNode() {
    return m_node;
  }

  /**
   * Delete all the selected objects in this JTable
   * @param delJDM specifies whether to delete from JDM
   * @param delDB specifies whether to delete from DB
   */
  public void doDelete(boolean delJDM, boolean delDB,
                       ListFolderViewer thistable)
  {
    int[] selections = getSelectedRows();
    Vector v = new Vector();
    ActivityTaskManager taskMgr = ActivityTaskManager.getInstance();
    int userMessageDisplayed = 0;
    int count = selections.length;

    for (int i = 0; i < count; i++) {

      // Each selected row is wrapped in a new tree node; the cast to LeafNodeData assumes every
      // listed row is a leaf.
      DefaultMutableTreeNode tn
        = new DefaultMutableTreeNode(getNode(selections[i]));
      LeafNodeData lnd = (LeafNodeData) tn.getUserObject();

      if (lnd.isActivityObject()) {

        ActivityTask task = taskMgr.getTask(lnd.getName());
        // An activity with no task, or a task that is not running, is queued for deletion; a
        // running one is skipped.
        if(task == null || !task.getIsRunning()) {
          v.add(tn);
        }
        else if (userMessageDisplayed == 0) {

          userMessageDisplayed = 1;
          String text = "Selected activity is running.";
          if (selections.length > 1) {
            text = "Some selected activities are running and will not be " +
                   "deleted.";
          }

          JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), text,
                                        DM4JVersion.getFullBrowserName(),
                                        JOptionPane.WARNING_MESSAGE);
        }
      }
      else {
        v.add(tn);
      }
    }

    // Nothing to delete  exit. eg just deleted running activity
    if (v.size() == 0)   return;

    // The copy keeps the attempted nodes so objectsRemoved can compare them against the worker's
    // result, even if the worker changes v.
    m_selectedRows = (Vector) (v.clone());

    RemoveObjectsWorker rw =
      (RemoveObjectsWorker)WorkerThreadManager.getInstance().
      getRemoveObjectsWorker(v, delJDM, delDB);

    // Register this viewer for the object removed event
    rw.addRemovedListener(this);

    // Register to the object removed event on the tree.
    rw.addRemovedListener(BrowserFrame.getMainFrame().getNavigatorTree());

    // Don't let anything else happen right now in the main applications
    // and don't let the user do anything else until the nodes are
    // removed from the repository and the tree.
    BrowserFrame.getMainFrame().setUIState(4);
    BrowserFrame.getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // do work here
    rw.start();
    // get() waits for the worker, so this call blocks until removal finishes.
    rw.get();
  }


  /**
   * Called when the worker finishes; the event source is the list of nodes that were actually
   * removed.
   */
  public void objectsRemoved(EventObject evt)
  {
    Vector returnVector = (Vector)evt.getSource();
    Vector errorToDisplay = new Vector(20);
    for ( int i = 0; i<m_selectedRows.size(); i++ ) {
      DefaultMutableTreeNode tn = (DefaultMutableTreeNode)m_selectedRows.get(i);
      // Nodes that were tried but are missing from the returned list count as failed deletions.
      if ( !returnVector.contains(tn)) {
          errorToDisplay.add(tn);
      }
    }
    int errorCount = errorToDisplay.size();
    int selectedAndTried = m_selectedRows.size();
    // The partial-failure message is shown only when more than one object was tried; for example,
    // 5 tried with 2 failed reports 3 deleted and 2 not deleted.
    if (errorCount > 0  && selectedAndTried > 1) {
      String message = MessageFormat.format(
        DM4JResourceUtilities.getUIString("ERROR_DELETE_NOT_ALL"),
        new Object[]{ ""+(selectedAndTried-errorCount), ""+errorCount });
      JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), message,
                                    DM4JVersion.getFullBrowserName(),
                                    JOptionPane.ERROR_MESSAGE);
    }
    clearSelection();

    try
    {
      refreshViewer();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // State 4 is cleared before checking state 1, so the wait cursor is reset only once the UI is
    // back in state 1.
    BrowserFrame.getMainFrame().removeUIState(4);
    if ( BrowserFrame.getMainFrame().checkUIState(1)) {
      BrowserFrame.getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    clearSelection();
  }

  /**
   * Gets help context id for this viewer.
   */
  public String getHelpId() {
    return "BROWSER_FOLDER_VIEWERS";
  }
}
