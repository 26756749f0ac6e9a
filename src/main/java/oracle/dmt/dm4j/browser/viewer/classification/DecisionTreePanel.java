/*
 * Lists the nodes of a classification model's decision tree and drives the lower detail pane from
 * the selection. The constructor wires the leaves-only check box and the grid's selection manager,
 * then starts the first load. loadNodes takes the root node from the model's TreeModelDetail and
 * hands it to a background worker, which reports back through nodesLoaded with the loaded
 * TreeNodeTableModel as the event source. nodesLoaded installs either that model or its sortable
 * leaf table and selects the first row. Each selection change reaches vetoableChange, which maps
 * the row's id back to a node for the splitter; the check box is disabled while a load runs, so
 * the user cannot start a second one meanwhile.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.EventObject;
import java.util.Iterator;

import javax.datamining.modeldetail.tree.TreeModelDetail;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.JCheckBox;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.hGrid.HCellHandler;
import oracle.bali.ewt.grid.hGrid.HDataObject;
import oracle.bali.ewt.grid.hGrid.HGridKeyHandler;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.TwoDModel;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.table.DefaultDm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * Upper pane of the decision tree viewer: the nodes of the tree in a tree table (or its leaves
 * only, sortable), loaded in the background; selecting a node shows its details in the splitter's
 * lower pane.
 */
public class DecisionTreePanel extends GriddedPanel implements TreeNodesLoadedListener, VetoableChangeListener
{
  private DecisionTreeSplitterPanel m_splitter;
  private ClassificationModel m_model;
  /**
   * The full model of the last load; vetoableChange searches its node list even while only the
   * leaves are shown.
   */
  private TreeNodeTableModel m_tableModel;
  /**
   * The model the grid currently shows, m_tableModel itself or its leaf table; selected row
   * numbers refer to this model.
   */
  private TwoDModel m_shownModel;
  private JCheckBox m_leavesOnly = new JCheckBox();
  private DefaultDm4jSpreadTable m_table = new DefaultDm4jSpreadTable(null);

  public DecisionTreePanel(DecisionTreeSplitterPanel splitter, ClassificationModel model) throws Exception
  {
    m_splitter = splitter;
    m_model = model;

    m_leavesOnly.setText(DM4JResourceUtilities.getUIString("TREE_LEAVES_ONLY"));
    m_leavesOnly.setEnabled(false);
    m_leavesOnly.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Toggling starts a fresh load with the new flag rather than filtering the rows already
        // shown.
        loadNodes();
      }
    });

    Grid grid = m_table.getGrid();
    grid.setGridKeyHandler(new HGridKeyHandler(grid));
    GeneralGridSelectionManager gsm = new GeneralGridSelectionManager(0, 1, 0);
    grid.setGridSelectionManager(gsm);
    // Each selection change is offered to vetoableChange before it takes effect; since that method
    // never throws, no change is refused.
    gsm.addVetoableChangeListener(this);

    addComponent(m_leavesOnly, COL1_LABEL, 0, 0);
    addFilledComponent(m_table, COL1_LABEL, 1, 0, GridBagConstraints.BOTH);
    loadNodes();
  }

  private void loadNodes()
  {
    m_leavesOnly.setEnabled(false);
    try
    {
      // A model detail that is not a TreeModelDetail throws ClassCastException here, which the
      // catch below handles like any other failure.
      TreeNode root = ((TreeModelDetail) m_model.getModelDetail()).getRootNode();
      LoadTreeNodesWorker worker = (LoadTreeNodesWorker) WorkerThreadManager.getInstance()
          .getLoadTreeNodesWorker(root, m_model, m_leavesOnly.isSelected());
      // The listener is added before start so that the callback cannot arrive before it is
      // registered.
      worker.addTreeNodesLoadedListener(this);
      worker.start();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Re-enabled so the user can try again; the table keeps what it showed before.
      m_leavesOnly.setEnabled(true);
    }
  }

  /**
   * Shows the nodes that the worker loaded: the tree table, or the sortable table of leaves.
   */
  public void nodesLoaded(EventObject event)
  {
    // Enabled before the null check, so a load that produced nothing does not leave the check box
    // locked.
    m_leavesOnly.setEnabled(true);
    m_tableModel = (TreeNodeTableModel) event.getSource();
    // A null source means nothing was loaded; the table keeps its previous model.
    if (m_tableModel == null)
      return;
    String[] headers = new String[] {
      DM4JResourceUtilities.getUIString("TREE_HEADER_NODE_ID"),
      DM4JResourceUtilities.getUIString("TREE_HEADER_PREDICATE"),
      DM4JResourceUtilities.getUIString("TREE_HEADER_PREDICTED_VALUE"),
      DM4JResourceUtilities.getUIString("TREE_HEADER_CONFIDENCE"),
      DM4JResourceUtilities.getUIString("TREE_HEADER_CASES"),
      DM4JResourceUtilities.getUIString("TREE_HEADER_SUPPORT") };
    // The check box was disabled during the load, so its state here is still the flag that was
    // passed to the worker.
    m_shownModel = m_leavesOnly.isSelected() ? m_tableModel.getSortableLeafTable() : m_tableModel;
    m_table.setModels(m_shownModel, new ArrayOneDModel(headers), null);
    // Only the hierarchical model gets the tree cell handler in column 0, built around that
    // column's current painter and used both to paint and to take input; the flat leaf table keeps
    // plain cells.
    if (!m_leavesOnly.isSelected())
    {
      Grid grid = m_table.getGrid();
      HCellHandler hcellHandler = new HCellHandler(grid.getColumnPainter(0));
      grid.setColumnPainter(0, hcellHandler);
      grid.setColumnCellInputHandler(0, hcellHandler);
    }
    // Selecting row 0 makes vetoableChange load the first node's details at once; an empty table
    // selects nothing.
    if (m_shownModel.getRowCount() > 0)
    {
      try
      {
        m_table.setSelection(new TwoDSelection(0, true));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    revalidate();
  }

  /**
   * Never vetoes: finds the node of the newly selected row by its id and shows its details.
   */
  public void vetoableChange(PropertyChangeEvent evt)
  {
    int row = ((TwoDSelection) evt.getNewValue()).getSingleRow();
    // -1 means no single row is selected; the bound check drops rows beyond the model now shown.
    if (row == -1 || m_shownModel == null || row >= m_shownModel.getRowCount())
      return;
    // Column 0 holds the node id; in the tree model the cell is wrapped in an HDataObject and is
    // unwrapped before the comparison.
    Object id = m_shownModel.getData(0, row);
    if (id instanceof HDataObject)
      id = ((HDataObject) id).getData();
    for (Iterator it = m_tableModel.getNodes().iterator(); it.hasNext(); )
    {
      TreeNode node = (TreeNode) it.next();
      // Ids are compared as strings, so an Integer 7 in the cell still matches an identifier 7;
      // the first matching node wins.
      if (String.valueOf(node.getIdentifier()).equals(String.valueOf(id)))
      {
        m_splitter.loadDetailPane(node);
        return;
      }
    }
  }
}
