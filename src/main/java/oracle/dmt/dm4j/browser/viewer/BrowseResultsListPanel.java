/*
 * Shows a tree of results tied to one mining model and lets the user open or delete the selected
 * leaf. The constructor takes the model from the given leaf node, jbInit builds the label, tree,
 * scroll pane and buttons, and runTimePanelLoad then attaches the button listeners. Viewing starts
 * a LoadObjectDetailWorker whose completion calls objectDetailLoaded here; that method picks a
 * viewer by the loaded object's type and opens it in its own frame, remembered in m_resultViewers
 * under the object's name. Deleting asks for confirmation, then runs doDelete inside a progress
 * dialog task and refreshes the main navigator folders that match the deleted type.
 */
package oracle.dmt.dm4j.browser.viewer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.MiningObject;
import javax.datamining.base.Model;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.regression.RegressionTestMetrics;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.DeleteObjectDialogPanel;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.resource.BrowserHelpTopics;
import oracle.dmt.dm4j.browser.tree.NavigatorTree;
import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.tree.node.NodeData;
import oracle.dmt.dm4j.browser.viewer.results.apply.ApplyResultViewer;
import oracle.dmt.dm4j.browser.viewer.results.apply.ResidualPlotResultViewer;
import oracle.dmt.dm4j.browser.viewer.testMetrics.ClassificationTestMetricsViewer;
import oracle.dmt.dm4j.browser.viewer.testMetrics.RegressionTestMetricsViewer;
import oracle.dmt.dm4j.browser.worker.LoadObjectDetailWorker;
import oracle.dmt.dm4j.browser.worker.RemoveObjectsWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.ObjectDetailLoadedListener;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;

/**
* This panel defines the File |Browse panel for
* viewing a list of task results; clicking on an entry
* causes a detail view to be shown.
 */

public class BrowseResultsListPanel
	extends GriddedPanel
	implements ObjectDetailLoadedListener {

  private GridBagLayout gridBagLayout = new GridBagLayout();
  private JScrollPane scrollPanel = new JScrollPane();
  /**
   * Set in the constructor from the node passed in; jbInit builds the results tree from it, so it
   * must be assigned before jbInit runs.
   */
  private Model m_miningModel = null;
  /**
   * Static, so every instance of this panel shares it. A new one is created each time a delete is
   * confirmed, and the progress task reads it through this field while it runs.
   */
  private static ProgressBar m_progressDlg;
  private JLabel lblResults = new JLabel();
  private NavigatorTree m_resultsTree = null;
  private JButton btnView = new JButton();
  private JButton btnDelete = new JButton();
  /**
   * Stays null if looking up the help topic for the node type throws, because the constructor
   * swallows that exception.
   */
  private String helpId = null;

  /**
   * Keys are the names of loaded result objects and values are the JFrames opened for them.
   * Entries are only added or overwritten here, so a closed frame stays mapped until the same name
   * is viewed again.
   */
  Hashtable m_resultViewers = new Hashtable(); // map model name to viewer

  /**************************************************************
   *
   *  Constructor.
   **************************************************************
   */

  public BrowseResultsListPanel(LeafNodeData node) {
    // Any failure during setup is printed and swallowed. The panel can then be left partly built,
    // for example with no button listeners if jbInit throws.
    try {
      helpId = BrowserHelpTopics.getHelpTopicForNode(node.getNodeType());

      // The results tree is based on a mining model.
      m_miningModel = (Model) node.getOdmObject();
      jbInit();
      runTimePanelLoad();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * getHelpId
   *
   * @return String
   */
  public String getHelpId() {
    return helpId;
  }

  /**************************************************************
   *
   *  Create and initialize the view panel.
   **************************************************************
   */

  private void jbInit() throws Exception {
    DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();

    this.setLayout(gridBagLayout);

    // Build results label
    lblResults.setText(DM4JResourceUtilities.getUIString("MODEL_RES_TABLE_TITLE"));
    lblResults.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "MODEL_RES_TABLE_TITLE"));
    addFilledComponent(lblResults, TOPLABELITEMINSETS, 0, 1, 2);

    // The main frame is handed to the tree because the tree is built here, outside the main
    // browser window.
    m_resultsTree = new NavigatorTree(m_miningModel);
    m_resultsTree.setMainFrame(BrowserFrame.getMainFrame());
    MouseAdapter treeMouseListener = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Both the row and the path come from the press point. A row of -1 means no node was hit,
        // so selPath is only dereferenced when the press landed on a node.
        int selRow = m_resultsTree.getRowForLocation(e.getX(), e.getY());
        TreePath selPath = m_resultsTree.getPathForLocation(e.getX(), e.getY());
        if (selRow != -1) {
          // Only a double click on a leaf opens its viewer. A double click on a folder node does
          // nothing in this listener.
          if (e.getClickCount() == 2) {
            DefaultMutableTreeNode currNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
            Object data = currNode.getUserObject();
            if (data instanceof LeafNodeData) {
              btnView_actionPerformed();
            }
          }
        }
      }
    };
    m_resultsTree.addMouseListener(treeMouseListener);

    // A JTree shows per-node tooltips only after it is registered with the shared ToolTipManager.
    ToolTipManager.sharedInstance().registerComponent(m_resultsTree);

    scrollPanel.getViewport().add(m_resultsTree);
    // Clearing the preferred size lets the scroll pane report the size its UI computes from its
    // content instead of a fixed value.
    scrollPanel.setPreferredSize(null);
    addFilledComponent(scrollPanel, MIDLABELITEMINSETS, 1, 1, 2, 3, 1);

    // Mark the results table as the label target
    lblResults.setLabelFor(m_resultsTree);

    // Build View button
    btnView.setText(DM4JResourceUtilities.getUIString("MODEL_RES_BTN_VIEW"));
    btnView.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "MODEL_RES_BTN_VIEW"));
    addFilledComponent(btnView, TOPLABELITEMINSETS, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL);

    // When design features are disabled, the Delete button is never added to the layout.
    // runTimePanelLoad still attaches its listener, but the button is not shown.
    if (!BrowserFrame.isDisableDesignFeatures()) {
      // Build Delete button
      btnDelete.setText(DM4JResourceUtilities.getUIString("MODEL_RES_BTN_DELETE"));
      btnDelete.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "MODEL_RES_BTN_DELETE"));
      addFilledComponent(btnDelete, TOPLABELITEMINSETS, 2, 3, 1, 1, GridBagConstraints.HORIZONTAL);
    }
  }

  /**************************************************************
   *
   *  Initialize listeners.
   **************************************************************
   */

  private void runTimePanelLoad() throws Exception {
    // Add listeners to each of the UI components
    btnDelete.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnDelete_actionPerformed();
        }
      });

    // Both buttons route to the same handlers that a tree double click and the delete flow use, so
    // selection checks live in those handlers and not here.
    btnView.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnView_actionPerformed();
        }
      });
  }

  /**
  * Handle delete button event.
   */

  private void btnDelete_actionPerformed() {
    BrowserFrame browser = BrowserFrame.getMainFrame();

    if (!browser.checkThreadState(3)
        || !browser.checkUIState(1))
      // Do not carry out operation if Main window not in valid state
      return;

    // Acts as a flag: it becomes 1 only when the lead selected node holds a LeafNodeData.
    // Otherwise an error dialog is shown and nothing is deleted.
    int success = 0;
    // Only the lead selection is checked here, while doDelete later collects every selected path.
    DefaultMutableTreeNode deleteNode = (DefaultMutableTreeNode)m_resultsTree.getLastSelectedPathComponent();
    NodeData nodeData = null;
    if (deleteNode != null) {
      nodeData = ((NodeData)deleteNode.getUserObject());
      if (nodeData instanceof LeafNodeData) {
        success = 1;
      }
    }
    if (success == 0) {
      JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                                    DM4JResourceUtilities.getUIString("MODEL_RES_NOSELECT_ERROR"),
                                    DM4JResourceUtilities.getUIString("ERROR"), JOptionPane.ERROR_MESSAGE);
    }
    else {
      // Assumes the leaf has a parent whose user object is a NodeData; the type of that parent
      // decides which delete path is used.
      DefaultMutableTreeNode parent_node = (DefaultMutableTreeNode)deleteNode.getParent();
      NodeData parentNodeData = (NodeData)parent_node.getUserObject();
      // Results under a BUILD_RESULTS folder go through the main browser's file-delete action,
      // which works on the main frame's selected node rather than this tree's selection.
      if (parentNodeData.getNodeType().equals("BUILD_RESULTS")) {
        browser.fileDelete_ActionPerformed(
            new BrowserContext(browser.getSelectedNode(), LaunchPoint.MENU));
      }
      else {
      // Prepare confirm dialog
      final LeafNodeData lnd = (LeafNodeData)nodeData;
      final Boolean defaultCascadeDel = null;
      String confirmMsg = DM4JResourceUtilities.getUIString("COMMON_DELETE_OBJECT_QUESTION");
      // The checks run in order and a later match replaces an earlier one. A VIEW node gets the
      // view question, a TABLE node gets the table question, and any other type keeps the generic
      // object question.
      if (lnd.getNodeType().equals("VIEW")) {
        confirmMsg = DM4JResourceUtilities.getUIString("COMMON_DELETE_VIEW_QUESTION");
      }
      if (lnd.getNodeType().equals("TABLE")) {
        confirmMsg = DM4JResourceUtilities.getUIString("COMMON_DELETE_TABLE_QUESTION");
      }
      // If applyResult is selected, checkbox to delete output table/view
      // will become available.
      Boolean defaultDelOutput = null;
      // Only APPLY_RESULT nodes pass TRUE as the output-deletion default; every other type passes
      // null, like the cascade default.
      if (lnd.isObjectType("APPLY_RESULT")) {
        defaultDelOutput = Boolean.TRUE;
      }

      try {

        DeleteObjectDialogPanel deletePanel =
            new DeleteObjectDialogPanel(confirmMsg, defaultCascadeDel, defaultDelOutput);

        DM4JSimpleDialog deleteDlg =
            new DM4JSimpleDialog(browser, deletePanel,
                                 DM4JResourceUtilities.getUIString(
                      "DELETE_OBJECT_TITLE"),
                                 "DELETE_OBJECT_DLG");
        // The panel's choices are read only when the dialog reports OK; on cancel the method ends
        // and nothing is deleted.
        deleteDlg.setVisible(true);
        if (deleteDlg.isOk()) {
          // Final copies of the user's choices, so the progress Runnable can capture them.
          final boolean cascadeDel = deletePanel.cascadeDelete();
          final boolean delOutput = deletePanel.deleteOutput();
          final BrowserFrame frame = browser;

            // The task sets a wait cursor, deletes the selection, then refreshes the main
            // navigator folder for the deleted type. For apply, residual plot, predict and explain
            // results, the table and view schema folders are also refreshed when output was
            // deleted. Test metrics refresh only their own folder.
            final Runnable progressTask = new Runnable() {
              public void run() {
                try {

                  // Switch to a wait cursor
                  BrowseResultsListPanel.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

                  // Get the selected objects based on UI selections
                  BrowseResultsListPanel.this.doDelete(cascadeDel, delOutput);

                  // Show the "Refreshing Views" phase of the progress dialog.
                  m_progressDlg.updateProgress(DM4JResourceUtilities.getUIString(
                      "COMMON_DELETING"),
                                               DM4JResourceUtilities.getUIString(
                      "COMMON_REFRESHING_TREE"));

                  // Refresh the affected registered views
                  if (lnd.isObjectType("APPLY_RESULT")) {
                    // Refreshes the main frame's navigator, not this panel's tree; this panel's
                    // tree is updated by the removal worker's listener.
                    FolderNodeData.refresh(frame.getNavigatorTree().
                                           getTreeModel(),
                                           "APPLY_RESULTS");
                    if (delOutput) {
                      FolderNodeData.refresh(frame.getNavigatorTree().
                                             getTreeModel(),
                                             "TABLES_SCHEMA");
                      FolderNodeData.refresh(frame.getNavigatorTree().
                                             getTreeModel(),
                                             "VIEWS_SCHEMA");
                    }
                  }
                  else if (lnd.isObjectType("RESIDUAL_PLOT_RESULT")) {
                    FolderNodeData.refresh(frame.getNavigatorTree().
                                           getTreeModel(),
                                           "RESIDUAL_PLOT_RESULTS");
                    if (delOutput) {
                      FolderNodeData.refresh(frame.getNavigatorTree().
                                             getTreeModel(),
                                             "TABLES_SCHEMA");
                      FolderNodeData.refresh(frame.getNavigatorTree().
                                             getTreeModel(),
                                             "VIEWS_SCHEMA");
                    }
                  }
                  else if (lnd.isObjectType("PREDICT_RESULT")) {
                    FolderNodeData.refresh(frame.getNavigatorTree().
                                           getTreeModel(),
                                           "PREDICT_RESULTS");
                    if (delOutput) {
                      FolderNodeData.refresh(frame.getNavigatorTree().
                                             getTreeModel(),
                                             "TABLES_SCHEMA");
                      FolderNodeData.refresh(frame.getNavigatorTree().
                                             getTreeModel(),
                                             "VIEWS_SCHEMA");
                    }
                  }
                  else if (lnd.isObjectType("EXPLAIN_RESULT")) {
                    FolderNodeData.refresh(frame.getNavigatorTree().
                                           getTreeModel(),
                                           "EXPLAIN_RESULTS");
                    if (delOutput) {
                      FolderNodeData.refresh(frame.getNavigatorTree().
                                             getTreeModel(),
                                             "TABLES_SCHEMA");
                      FolderNodeData.refresh(frame.getNavigatorTree().
                                             getTreeModel(),
                                             "VIEWS_SCHEMA");
                    }
                  }
                  else if (lnd.isObjectType("TEST_METRIC_RESULT")) {
                    FolderNodeData.refresh(frame.getNavigatorTree().
                                           getTreeModel(),
                                           "TEST_METRICS_RESULTS");
                  }

                }
                catch (Exception e) {
                  e.printStackTrace();
                }
                finally {
                  // Placed in finally so the progress dialog reaches its done status and the
                  // cursor is restored even when doDelete or a refresh throws.
                  m_progressDlg.setDoneStatus();
                  // Return to the arrow cursor
                  BrowseResultsListPanel.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
              }
            };

            // Must be assigned before start, because the task reaches the dialog through this
            // static field instead of a local variable.
            m_progressDlg =
              new ProgressBar(browser, DM4JResourceUtilities.getUIString("COMMON_DELETING"),
                              progressTask, true);
            // The dialog cannot be cancelled, so the delete and refresh steps always run to the
            // end once started.
            m_progressDlg.setCancelable(false);
            m_progressDlg.start(DM4JResourceUtilities.getUIString("COMMON_DELETING"),
                                "");
            m_progressDlg.waitUntilDone();

        }
      }
      catch (Exception e) {
        // Failures while building or showing the dialog are only printed; the user sees no error
        // message.
        e.printStackTrace();
      }
      }
    }
  }

  /**************************************************************
   *
   *  Helper function to remove all objects selected in the tree.
   **************************************************************
   */

  private void doDelete(boolean cascadeDel, boolean delOutput) {

    BrowserFrame mainFrame = BrowserFrame.getMainFrame();
    // This tree's selection is saved before the removal worker runs and changes it.
    m_resultsTree.saveSelectedPaths();

    // Get the list of nodes to be deleted
    TreePath[] selPaths = m_resultsTree.getSelectionPaths();

    // Holds every selected tree node, whether leaf or folder, since no type filter is applied
    // here. Example: with three results selected, all three nodes go to the worker in one call.
    Vector removeNodes = new Vector();
    // Expects a non-null selection; btnDelete_actionPerformed has already checked that a lead node
    // exists before this is reached.
    for (int i = 0; i < selPaths.length; i++) {
      DefaultMutableTreeNode node =
          (DefaultMutableTreeNode)selPaths[i].getLastPathComponent();
      removeNodes.add(node);
    }

    // Set up the removal worker.
    RemoveObjectsWorker removeObjectsWorker =
        (RemoveObjectsWorker)WorkerThreadManager.getInstance().getRemoveObjectsWorker(removeNodes,
        cascadeDel,
        delOutput);

    // Register listeners
    removeObjectsWorker.addRemovedListener(m_resultsTree);

    // Save the selection in the Navigator Tree before deleting any of the objects
    mainFrame.getNavigatorTree().saveSelectedPaths();

    // Update the UI from the Event Dispatch Thread before starting the
    // worker thread execution.
    mainFrame.setUIState(4);
    // The main frame is put into its busy UI state and given a wait cursor on the calling thread,
    // before the worker starts.
    mainFrame.setCursor(new Cursor(Cursor.
                                   WAIT_CURSOR));
    // Perform the remove operation
    removeObjectsWorker.start();
    // get is called right after start, and the progress task moves on to its refresh phase only
    // after this returns.
    removeObjectsWorker.get();

  }

  /**
   * The wait cursor set in this method is reset later by objectDetailLoaded, which the worker
   * calls when the node's details are loaded.
   */
  private void btnView_actionPerformed() {
    // View the currently selected task results

    // Check for an empty selection
    int success = 0;
    // Same lead-selection leaf check as the delete handler; a folder or empty selection shows the
    // no-selection message and returns before any worker starts.
    DefaultMutableTreeNode viewNode = (DefaultMutableTreeNode)m_resultsTree.getLastSelectedPathComponent();
    if (viewNode != null) {
      Object userObject = viewNode.getUserObject();
      if (userObject instanceof LeafNodeData) {
        success = 1;
      }
    }
    if (success == 0) {
      JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                                    DM4JResourceUtilities.getUIString("MODEL_RES_NOSELECT_ERROR"),
                                    DM4JResourceUtilities.getUIString("WARNING"), JOptionPane.ERROR_MESSAGE);
      return;
    }

    setCursor(new Cursor(Cursor.WAIT_CURSOR));

    // Get selected node type
    DefaultMutableTreeNode nodeToLoad =
        (DefaultMutableTreeNode)m_resultsTree.getSelectionPath().
        getLastPathComponent();

    // Get loader the worker and pass in the appropriate node
    LoadObjectDetailWorker lodWorker =
        (LoadObjectDetailWorker) WorkerThreadManager.getInstance().
        getLoadObjectDetailWorker
        (nodeToLoad, 0);

    // Register listeners
    lodWorker.addObjectDetailLoadedListener(this);

    // Start Worker
    lodWorker.start();

  }

  /**
  Handler for handling detail loaded events
  @param event   Contains detail loaded event information
   */

  public void objectDetailLoaded(EventObject event) {
    // The event source is an ArrayList whose first element is the loaded tree node. If that
    // element is null, the method returns at once and the cursor is left unchanged.
    ArrayList detailArray = (ArrayList) event.getSource();
    DefaultMutableTreeNode loadedNode =
        (DefaultMutableTreeNode)detailArray.get(0);
    if (loadedNode == null) {
      return;
        }

    LeafNodeData d = (LeafNodeData)loadedNode.getUserObject();
    MiningObject obj = d.getOdmObject();

    // Get model name
    String sModelName = obj.getName();

    // Check to see if there is already a viewer for this model
    JFrame modelFrame = (JFrame) m_resultViewers.get(sModelName);
    // An existing visible frame for the same object name is brought to the front instead of
    // opening a second one. A hidden or disposed frame fails the isVisible check and is replaced
    // by a new frame.
    if (null != modelFrame && modelFrame.isVisible()) {
      modelFrame.toFront();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return;
    }

    JComponent resultView = null;
    String helpId = null;

    try { // need a try/catch block to handle possible db problems
      // Check type of mining object
      Connection conn = DM4JConnectionManager.getConnection();

      // Checks run in order: classification metrics, regression metrics, then apply results, with
      // any other type reported as not viewable. The connection is only passed to the
      // classification viewer.
      if (obj instanceof ClassificationTestMetrics) {
        resultView =
            new ClassificationTestMetricsViewer(d, conn, 0);
            helpId = "TEST_RESULT";
            } else if (obj instanceof RegressionTestMetrics) {
              resultView = new RegressionTestMetricsViewer(d);
              helpId = "TEST_RESULT";
            } else if (obj instanceof OraMiningApplyResult) {
              // RESIDUAL_PLOT_RESULT derives from APPLY_RESULT, so check for it here
              if (d.getNodeType().endsWith("RESIDUAL_PLOT_RESULT")) {
                // For example, a node type ending in RESIDUAL_PLOT_RESULT gets the residual plot
                // viewer; any other OraMiningApplyResult gets the plain apply viewer.
                resultView = new ResidualPlotResultViewer(d);
                helpId = "REGRESS_RESIDUAL_PLOT_VIEWER";
        } else {
          resultView = new ApplyResultViewer(d);
          helpId = "APPLY_RESULT";
        }
            } else {
              JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                  DM4JResourceUtilities.getUIString("MODEL_RES_CANNOT_VIEW"),
                  DM4JResourceUtilities.getUIString("ERROR"),
                  JOptionPane.ERROR_MESSAGE);
              setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
              return;
            }

      } catch (Exception ex) {
        // Failures while getting the connection or building the viewer are shown in a system error
        // dialog, and no frame is opened.
        ex.printStackTrace();
        DialogUtilities.createSystemErrorDialog(BrowserFrame.getMainFrame(), ex);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return;
      }

      // Final copy of the help topic so the F1 key listener can capture it.
      final String helpIdFinal = helpId;
      final JFrame frame = new JFrame(DM4JResourceUtilities.getUIString("MODEL_RES_FRAME_TITLE"));
      ImageIcon modelViewIcon = (ImageIcon) IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif");
      frame.setIconImage(modelViewIcon.getImage());

      frame.getContentPane().setLayout(new BorderLayout());

      // The frame gets a fixed 500 by 500 size before it is centred, so centring uses that size.
      frame.setSize(500,500);
      frame.getContentPane().add(resultView, BorderLayout.CENTER);

      // Position top-level frame at center of parent
      WindowUtils.centerWindow(frame);

      frame.setVisible(true);

      WindowAdapter closeListener = new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          // Closing only hides and disposes the window. Its map entry remains, and the next view
          // of the same name creates a new frame because isVisible is then false.
          Window w = e.getWindow();
          w.setVisible(false);
          w.dispose();
        }
      };

      frame.addWindowListener(closeListener);
      frame.addKeyListener(
          new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
              // Invoke help if event was not consumed and it was an F1 key event
              if (!e.isConsumed() && e.getKeyCode() == KeyEvent.VK_F1) {
                // F1 asks the help manager for the topic chosen with the viewer; if showing it
                // fails, a help error is shown over this frame.
                if (helpIdFinal != null) {
                  try {
                    BrowserFrame.getCSHManager().showTopic(helpIdFinal);
                  } catch (Exception exc) {
                    BrowserFrame.showHelpError(frame);
                  }
                }
                // The F1 event is consumed even when no help topic was set.
                e.consume();
              }
            }
          });

      // Add the window to the hashtable
      m_resultViewers.put(sModelName, frame);

      // Restore cursor
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

}
