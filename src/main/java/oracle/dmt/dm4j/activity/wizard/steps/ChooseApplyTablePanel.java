/*
 * Panel holding a DataSourceTree limited to single selection, from which a table is picked.
 * doValidation shows an error dialog and returns false when nothing is selected or the node does
 * not wrap a table. Otherwise it stores the table for getSelectedTable. ChooseApplyTableDialog
 * calls doValidation on OK before it reads the selection.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.GriddedPanel;

public class ChooseApplyTablePanel
  extends GriddedPanel
{
    /**
     * Created in jbInit. doValidation reads its JTree to find the selection.
     */
    private DataSourceTree      _tree;
  /**
   * Changed only by a successful doValidation, so a later failed validation keeps the previous
   * choice.
   */
  private Table		_selectedTable=null;


  /*==========================================================================*/
  /**
   * Construct a ChooseApplyTablePanel object.
   */
  /*==========================================================================*/

  public ChooseApplyTablePanel( )
  {
    super();
    _tree = null;
     jbInit();
  }

  /*==========================================================================*/
  /**
   * Build the user interface component objects and do related initialization.
   */
  /*==========================================================================*/

  private void jbInit()
  {
    int  y = 0;		//  current row index

   
      _tree = new DataSourceTree();

      //
      // We allow only a single item to be selected
      //
      JTree treeComponent = _tree.getTreeComponent();
      // Replaces the tree's own selection model, so getSelectionPath in doValidation yields at
      // most one path.
      DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
      selectionModel.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
      treeComponent.setSelectionModel(selectionModel);
     
      addFilledComponent(_tree, MIDEDITLABELITEMINSETS, y++, 0, 3, 4, GridBagConstraints.BOTH);
   
  }

  
  /**
   * Returns true only when the selected node's user object is a DataSourceTree.TableNode. An empty
   * selection or any other node shows a localized error titled with the browser name and returns
   * false, leaving the stored table unchanged.
   */
  public boolean doValidation()
  {
    // -------------------------------------------------------------------
    //  get reference to selected table
    // -------------------------------------------------------------------

    JTree treeComponent = _tree.getTreeComponent();
    DefaultTreeModel model = (DefaultTreeModel) treeComponent.getModel();
    TreePath selectedPath = treeComponent.getSelectionPath();

    if (selectedPath == null) {
      JOptionPane.showOptionDialog(this,
        DM4JResourceUtilities.getActivityUIString("ERROR_APPLY_TABLE_NOT_SELECTED"),
        DM4JVersion.getFullBrowserName(),
        JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
        null, null, null);
      return false;
    }

    DefaultMutableTreeNode selectedNode =
        (DefaultMutableTreeNode) selectedPath.getLastPathComponent();

    DefaultMutableTreeNode parentSelectedNode =
        (DefaultMutableTreeNode) selectedNode.getParent();

    // Nodes are told apart by the type of their user object, not by their depth in the tree.
    if ((selectedNode.getUserObject() instanceof DataSourceTree.TableNode) == false)
    {
      JOptionPane.showOptionDialog(this,
        DM4JResourceUtilities.getActivityUIString("ERROR_APPLY_TABLE_SELECTED_NOT_DATA"),
        DM4JVersion.getFullBrowserName(),
        JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
        null, null, null);
      return false;
    }

    //
    // The selected node's user object holds the table.
    //

	 DataSourceTree.TableNode  node = (DataSourceTree.TableNode) selectedNode.getUserObject();
	 // The table comes from the TableNode, not from the tree node itself.
	 _selectedTable = node.getTable();
    return true;
  
  }

  /*==========================================================================*/
  /**
   * Get the currently selected Table
   *
   * @return  Table object
   */
  public Table getSelectedTable()
  {
    return _selectedTable;
  }
}
