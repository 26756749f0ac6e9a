package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;

import oracle.ide.controls.tree.CustomJTree;
import oracle.ide.controls.tree.JMutableTreeNode;
import oracle.ide.controls.tree.JTreeCellData;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;

/**
 * A connection choice over a check box tree of the connection user's objects: the root
 * "All My Objects", one folder per object type (its cell's user object is "OBJECT_TYPE", its text
 * the type) and, once a folder is opened, one node per object. A folder holds a "Loading...."
 * node until its objects are read.
 */
public class DBObjectSelector extends JPanel
{
  private static final long serialVersionUID = 1L;
  private static final String LOADING = "Loading....";

  private OracleConnectionComboBox _dbComboBox;
  private JScrollPane _sp = new JScrollPane();
  private CustomJTree _tree;
  private Database _db;

  public DBObjectSelector()
  {
    super(new BorderLayout());
    _dbComboBox = new OracleConnectionComboBox();
    add(_dbComboBox.getJComboBox(), BorderLayout.NORTH);
    add(_sp, BorderLayout.CENTER);
    // Item listeners also fire on deselection; only the newly selected connection rebuilds the
    // tree.
    _dbComboBox.getJComboBox().addItemListener(e -> {
      if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
        initTree();
    });
    if (_dbComboBox.getCurrentConnectionName() != null)
      initTree();
  }

  private void initTree()
  {
    // Reset first, so getTree and getDatabase return null when there is no database or the build
    // fails.
    _tree = null;
    _db = null;
    try
    {
      _db = _dbComboBox.getCurrentDatabase();
      if (_db == null)
        return;
      JTreeCellData rootData = new JTreeCellData("All My Objects");
      JMutableTreeNode root = new JMutableTreeNode(rootData);
      // One folder per distinct type the connection user owns, in name order.
      for (String type : query("SELECT DISTINCT OBJECT_TYPE FROM ALL_OBJECTS WHERE OWNER = ? ORDER BY 1",
                               _db.getUserName(), null))
      {
        JMutableTreeNode folder = node(type, "OBJECT_TYPE");
        // The placeholder child makes the folder expandable before its objects are read.
        folder.add(node(LOADING, null));
        root.add(folder);
      }
      _tree = new CustomJTree(new DefaultTreeModel(root));
      _tree.addTreeWillExpandListener(new TreeWillExpandListener()
      {
        public void treeWillExpand(TreeExpansionEvent event)
        {
          JMutableTreeNode n = (JMutableTreeNode) event.getPath().getLastPathComponent();
          // Only a folder whose first child is still the placeholder is filled. Reopening a filled
          // folder does not query again, and object nodes have no children.
          if (n.getChildCount() > 0 &&
              LOADING.equals(((JTreeCellData) ((JMutableTreeNode) n.getFirstChild()).getUserObject()).getText()))
          {
            try
            {
              // Filled before the expansion happens, so the folder opens on its objects, not on
              // the placeholder.
              populateChildren(n, null);
            }
            catch (Exception e)
            {
              Logger.getLogger(DBObjectSelector.class.getName()).log(Level.WARNING, e.getMessage(), e);
            }
          }
        }

        public void treeWillCollapse(TreeExpansionEvent event)
        {
        }
      });
      _sp.setViewportView(_tree);
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
    }
  }

  /**
   * Every node but the root gets a check box.
   */
  private static JMutableTreeNode node(String text, Object userObject)
  {
    JTreeCellData d = new JTreeCellData(text, userObject);
    d.setHasCheckBox(true);
    return new JMutableTreeNode(d);
  }

  /**
   * The owner is always bind 1; the type is bind 2 only when given, so the SQL must have that many
   * placeholders. The statement and result set are closed here, the connection is not.
   */
  private List<String> query(String sql, String owner, String type) throws Exception
  {
    List<String> list = new ArrayList<String>();
    Connection conn = _db.getConnection();
    try (PreparedStatement ps = conn.prepareStatement(sql))
    {
      ps.setString(1, owner);
      if (type != null)
        ps.setString(2, type);
      try (ResultSet rs = ps.executeQuery())
      {
        while (rs.next())
          list.add(rs.getString(1));
      }
    }
    return list;
  }

  /**
   * Replaces a folder's "Loading...." node with its objects of the schema (the node's schema when
   * null); the new nodes take the folder's check box state.
   */
  public void populateChildren(JMutableTreeNode node, Schema schema) throws Exception
  {
    if (schema == null)
      schema = getSchema(node);
    String type = getType(node);
    JTreeCellData folder = (JTreeCellData) node.getUserObject();
    // The placeholder is removed before the query runs, so a failing query leaves the folder empty
    // and it is not retried.
    node.removeAllChildren();
    for (String name : query("SELECT OBJECT_NAME FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = ? ORDER BY 1",
                             schema.getName(), type))
    {
      JMutableTreeNode child = node(name, null);
      ((JTreeCellData) child.getUserObject()).setCheckBoxState(folder.getCheckBoxState());
      node.add(child);
    }
    // Tells the tree its folder changed. This is skipped when called before a tree exists.
    if (_tree != null)
      ((DefaultTreeModel) _tree.getModel()).nodeStructureChanged(node);
  }

  /** Null until a connection with objects has been chosen. */
  public CustomJTree getTree()
  {
    return _tree;
  }

  public Database getDatabase()
  {
    return _db;
  }

  /** The connection user's schema for every node under the root; null for the root. */
  public Schema getSchema(JMutableTreeNode node)
  {
    // Only the root has no parent.
    if (_db == null || node.getParent() == null)
      return null;
    return _db.getSchema(_db.getUserName());
  }

  /** The folder's text for a folder, its folder's text for an object; null for the root. */
  public String getType(JMutableTreeNode node)
  {
    JMutableTreeNode folder = node;
    // Climbs until the node's parent is the root. An object yields its folder, a folder yields
    // itself, and the root yields null.
    while (folder != null && folder.getParent() != null && folder.getParent().getParent() != null)
      folder = (JMutableTreeNode) folder.getParent();
    if (folder == null || folder.getParent() == null)
      return null;
    return ((JTreeCellData) folder.getUserObject()).getText();
  }
}
