/*
 * Shows a scrolling tree with one node per database schema the current connection can reach, and
 * lists each schema's tables and views when that schema is first expanded. `init` fills the hidden
 * root with schema nodes. Each schema node gets a Boolean placeholder child so it can be expanded.
 * `treeExpanded` removes the placeholder and starts a `LoadTablesWorker`; its `construct` fetches
 * the names and its `finished` adds them, leaving out the case table set by `setExcludeCaseTable`.
 * `addItems` puts existing `Table` objects into their schema nodes in collation order. Everything
 * works on the shared `_treeModel`.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.sql.Connection;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.SwingWorkerBasic;
import oracle.dmt.dm4j.browser.tree.node.NodeData;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

public class DataSourceTree 
      extends JScrollPane 
      implements TreeExpansionListener {
	
	private JTree _tree = new JTree();
	private DefaultTreeModel _treeModel = null;	
	/**
	 * Checked in `LoadTablesWorker.finished` with `equals` against the schema and each table name.
	 */
	private String _exclSchema = "";
	private String _exclTable = "";
	/**
	 * Failures in `init` are only printed, so the tree can be empty.
	 */
	public DataSourceTree() { 
		try {
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes effect only for schemas whose table loading finishes after this call, because the
	 * worker reads these fields in `finished`.
	 */
	public void setExcludeCaseTable(String schemaName, String tableName) {
		_exclSchema = schemaName;
		_exclTable = tableName;
	}
	
	public JTree getTreeComponent() {
		return _tree;
	}
	
	/**
	 * Builds a new model each time it runs. Removing the listener first and adding it back at the
	 * end keeps a single registration if `init` is called again.
	 */
	public void init() throws Exception {
		DefaultMutableTreeNode top;

		String rootname = DM4JResourceUtilities.getUIString("TREE_CONNECTION");
		top = new DefaultMutableTreeNode(new RootFolder(rootname));
		
		DefaultMutableTreeNode node = null;
		SchemaFolder subfolder                =  null;
		Connection con = null;
		
		_tree.removeTreeExpansionListener(this);
		try {
			// Opens a connection for this call only and closes it in `finally`. If a failure
			// happens partway, the schemas added so far stay in the tree.
			con = DM4JConnectionManager.getDbConnection();
			Vector schemas = DatabaseMetadata.getAccessibleSchemas(con);
			Iterator it = schemas.iterator();
			while ( it.hasNext() ) {
				String schemaName = (String)it.next();
				subfolder = new SchemaFolder( schemaName );
				node = new DefaultMutableTreeNode(subfolder);
				// placeholder child, replaced by the tables when the schema is expanded
				node.add(new DefaultMutableTreeNode(new Boolean(true)));
				top.add(node);
			}
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
		}
		finally {
			try {
				if ( con != null ) {
					con.close();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		// The model is installed even after a failure, so the tree shows whatever schemas were
		// collected, possibly none.
		_treeModel = new DefaultTreeModel( top );
		_tree.setModel( _treeModel );
		_tree.addTreeExpansionListener( this );
		_tree.putClientProperty("JTree.lineStyle", "Angled");
		DataTreeCellRenderer p = new DataTreeCellRenderer();
		_tree.setCellRenderer(p);
		_tree.setEditable(false);
		// The root is hidden, so the schemas appear as the top level; root handles let those
		// schemas be expanded.
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(true);
			
		getViewport().add( _tree, null );
	}
	
  /**
   * Acts only on schema nodes whose first child is still the Boolean placeholder. Removing the
   * placeholder before the worker starts means a second expansion does not start a second load.
   */
  public void treeExpanded(TreeExpansionEvent ev) { 
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)(
		                          ev.getPath().getLastPathComponent());
		Object userObject = node.getUserObject();
		if ( userObject instanceof SchemaFolder ) {
    	SchemaFolder nodeInfo = (SchemaFolder)userObject;
		  DefaultMutableTreeNode firstChild = (DefaultMutableTreeNode)
                                        (node.getFirstChild());
		  Object obj = firstChild.getUserObject();
		  if (obj instanceof Boolean ) {
		    node.remove(firstChild);
		    LoadTablesWorker worker = 
		      new LoadTablesWorker(node, nodeInfo.getName(), _treeModel);
		    worker.start();
		  }
		}
  }
		  	
  public void treeCollapsed(TreeExpansionEvent event) {
  	//NOOP
  }
  
  /**
   * Each table's schema must already be a node under the root. After each insert the model reloads
   * only that schema node.
   */
  public void addItems( Vector values ) throws Exception {
		  	  	
  	Iterator keys = values.iterator( );
  	while ( keys.hasNext() ) {
  		Table table = (Table)keys.next();
      String schemaName  = table.getSchema();
      
      DefaultMutableTreeNode parentNode = findSchemaNode( schemaName );
      TableNode tblfolder = new TableNode(table);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(tblfolder);
			insertTableNode(parentNode, node);		
			_treeModel.reload(parentNode);
  	}  
  }
  
  /**
   * Inserts before the first child whose name collates at or after the new name, so a duplicate
   * goes ahead of the existing one. Children that do not hold a TableNode, such as the placeholder, are skipped.
   * Example: adding B to [A, C] gives [A, B, C].
   */
  private void insertTableNode(DefaultMutableTreeNode parent, DefaultMutableTreeNode tblNode) {
  	
		int pos = 0;
		boolean flag = false;
		// `Collator` compares names by the default locale's rules rather than by raw character
		// codes.
		Collator collator = Collator.getInstance();
		Enumeration it = parent.children();
		while ( it.hasMoreElements() ) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)it.nextElement();
			// A placeholder in a schema that has not been expanded is skipped but still counted.
			// It therefore stays the first child, and the first expansion still loads that schema.
			if ( !(node.getUserObject() instanceof TableNode) ) {
				pos++;
				continue;
			}
			TableNode tableNode = (TableNode)node.getUserObject();
			TableNode other = (TableNode)tblNode.getUserObject();
			int val = collator.compare(tableNode.getName(), other.getName());
			if ( val >= 0 ) {
				parent.insert(tblNode, pos);
				flag = true;
				break;
			}
			pos++;
		} 		
		if (!flag ) {
			parent.add(tblNode);			
		}
  }
  
  /**
   * Scans the root's direct children by exact name and returns null when none matches. The cast is
   * safe in practice because `init` puts only `SchemaFolder` nodes under the root.
   */
  private DefaultMutableTreeNode findSchemaNode(String schemName ) {
  	DefaultTreeModel model = (DefaultTreeModel)_tree.getModel();
		DefaultMutableTreeNode top =
		                    (DefaultMutableTreeNode)model.getRoot();
		DefaultMutableTreeNode found=null;
    int count = top.getChildCount();
    int i=0;
    while( i < count ) {
 	    DefaultMutableTreeNode cursor =
      (DefaultMutableTreeNode)top.getChildAt(i);
      SchemaFolder info = (SchemaFolder)cursor.getUserObject();
 	    if ( info.getName().equals( schemName )) {
 		    found = cursor;
 		    break;
	    }
	    i++;
    }
  	return found;
  }
    
  /**
   * An inner class, so `finished` can read the outer tree's exclusion fields.
   */
  public class LoadTablesWorker extends SwingWorkerBasic {
  	private DefaultTreeModel _model;
  	private DefaultMutableTreeNode _parent;
  	private String _schemaName = null;
  	LoadTablesWorker(DefaultMutableTreeNode parent, 
  	                    String schemaName, DefaultTreeModel model) {
  		_model = model;
  		_parent = parent;
  		_schemaName = schemaName;
 	  }

  	/**
  	 * Uses its own connection and returns the name list, or null if the lookup failed.
  	 */
  	public Object construct() {
  		
			 Vector tables = null;
			 Connection con=null;
			 try {
			 	 con = DM4JConnectionManager.getDbConnection();
				 tables = DatabaseMetadata.getAccessableTablesAndViews(con, _schemaName);
			 }
       catch ( Exception ex ) {
         ex.printStackTrace();
       } 
       finally {
          try {
	          if ( con != null ) {
		          con.close();
	          }
          }
          catch(Exception e) {
            e.printStackTrace();
          }
       }
  		return tables;
  	}
  	
  	/**
  	 * When the result is null the method returns early and the schema keeps no children. Its
  	 * placeholder is already gone, so expanding it again does not reload it.
  	 */
  	public void finished() {
  		
  		Vector tables = ( Vector )getValue();
  		if ( tables == null ) {
  			return;
  		}
  		try {
            Iterator keys = tables.iterator( );
		  	while ( keys.hasNext() ) {
			  	 // Names are added in the order returned. For example, with exclusion ("S",
			  	 // "CASE"), loading S with [A, CASE, B] adds A and B.
			  	 String name = (String)keys.next();
            if (_exclSchema.equals(_schemaName) &&
                _exclTable.equals(name)) {
               continue;
            }
			  	 DefaultMutableTreeNode node = new DefaultMutableTreeNode( new TableNode( _schemaName, name ));
				 _parent.add(node);	
			  }	  
			  // Reloading tells the tree that the node's children changed, so the new nodes are
			  // shown.
			  _model.reload(_parent);
        }  
        catch ( Exception ex ) {
         ex.printStackTrace();
        } 
  	}
  }  
	
/**
 * Draws the root folder and schema nodes; any other node shows the localized "loading" text with
 * no icon.
 */
public class NavigatorCellRenderer extends JLabel implements TreeCellRenderer {
	 
   private Color   m_textSelectionColor;
   private Color   m_textNonSelectionColor;
   private Color   m_bkSelectionColor;
   private Color   m_bkNonSelectionColor;
   private Color   m_borderSelectionColor;
   private boolean m_bSelected;
  
   public NavigatorCellRenderer() {
      super();
      m_textSelectionColor    = UIManager.getColor("Tree.selectionForeground");
      m_textNonSelectionColor = UIManager.getColor("Tree.textForeground");
      m_bkSelectionColor      = UIManager.getColor("Tree.selectionBackground");
      m_bkNonSelectionColor   = UIManager.getColor("Tree.textBackground");
      m_borderSelectionColor  =  UIManager.getColor("Tree.selectionBorderColor");
      // Not opaque, so `JLabel`'s own painting leaves the background alone and `paintComponent`
      // fills it instead.
      setOpaque(false);
   }

   /**
    * Returns the same label each time, set up again for each cell, as Swing renderers usually do.
    */
   public Component getTreeCellRendererComponent(
                     JTree tree,
                     Object value,
                     boolean sel,
                     boolean expanded,
                     boolean leaf,
                     int row,
                     boolean hasFocus) {
   	
    ResourceBundle bundle = BrowserUtils.getBundleInstance();
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
    Object userObject = node.getUserObject();
    
    if (userObject instanceof RootFolder) {
    	RootFolder nodeInfo = (RootFolder)userObject;
      setText( nodeInfo.getName() );
      if (expanded) 
        setIcon(nodeInfo.getExpandedIcon());
    	else 
        setIcon(nodeInfo.getIcon());
      setToolTipText(nodeInfo.getName());
    }
    else if (userObject instanceof SchemaFolder) {
    	SchemaFolder nodeInfo = (SchemaFolder)userObject;
      String msg = nodeInfo.getName();
      setText(msg);
      setIcon(nodeInfo.getIcon());
      setToolTipText(nodeInfo.getName());
    }   
    else {
    	String msg = bundle.getString("COMMON_LOADING");
      setText(msg);
      setToolTipText(msg);
      setIcon(null);
    }
    
    setForeground(sel ? m_textSelectionColor : m_textNonSelectionColor);
    setBackground(sel? m_bkSelectionColor : m_bkNonSelectionColor);
    m_bSelected = sel;
    return this;
   }

   /**
    * Fills the background and selection border only to the right of the icon. For example, a
    * 16-pixel icon with a 4-pixel gap gives an offset of 20, so the fill starts at x=20 with width
    * `getWidth()-21`. The parent class then paints the icon and text over it.
    */
   public void paintComponent(Graphics g) {

    Color bColor = getBackground();
    Icon icon = getIcon();
 
    g.setColor(bColor);
    int offset = 0;
    if(icon != null && getText() != null) 
      offset = (icon.getIconWidth() + getIconTextGap());
    g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
    
    if (m_bSelected) {
      g.setColor(m_borderSelectionColor);
      g.drawRect(offset, 0, getWidth()-1-offset, getHeight() - 1);
    }
    super.paintComponent(g);
  }

} //  End class NavigatorCellRenderer
	
/**
 * The renderer `init` installs. It handles schemas and tables, and shows the Boolean placeholder
 * as "loading" text.
 */
private class DataTreeCellRenderer extends JLabel implements TreeCellRenderer {
	 
   private Color   m_textSelectionColor;
   private Color   m_textNonSelectionColor;
   private Color   m_bkSelectionColor;
   private Color   m_bkNonSelectionColor;
   private Color   m_borderSelectionColor;
   private boolean m_bSelected;
  
   public DataTreeCellRenderer() {
      super();
      m_textSelectionColor    = UIManager.getColor("Tree.selectionForeground");
      m_textNonSelectionColor = UIManager.getColor("Tree.textForeground");
      m_bkSelectionColor      = UIManager.getColor("Tree.selectionBackground");
      m_bkNonSelectionColor   = UIManager.getColor("Tree.textBackground");
      m_borderSelectionColor  =  UIManager.getColor("Tree.selectionBorderColor");
      setOpaque(false);
   }

   public Component getTreeCellRendererComponent(
                     JTree tree,
                     Object value,
                     boolean sel,
                     boolean expanded,
                     boolean leaf,
                     int row,
                     boolean hasFocus) {
   	
    ResourceBundle bundle = BrowserUtils.getBundleInstance();
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
    Object userObject = node.getUserObject();
    
    if (userObject instanceof SchemaFolder) {
    	SchemaFolder nodeInfo = (SchemaFolder)userObject;
      setText( nodeInfo.getName() );
      if (expanded) 
        setIcon(nodeInfo.getExpandedIcon());
    	else 
        	setIcon(nodeInfo.getIcon());
			setToolTipText(nodeInfo.getName());
    } else if (userObject instanceof TableNode ) {
    	TableNode nodeInfo = (TableNode)userObject;
    	String msg = nodeInfo.getName();
    	setText(msg);
    	setIcon(nodeInfo.getIcon());
    	setToolTipText(nodeInfo.getName());
    } else {
    	String msg = bundle.getString("COMMON_LOADING");
    	setText(msg);
			setToolTipText(msg);
			setIcon(null);
    }
    
    setForeground(sel ? m_textSelectionColor : m_textNonSelectionColor);
    setBackground(sel? m_bkSelectionColor : m_bkNonSelectionColor);
    m_bSelected = sel;
    return this;
   }

   public void paintComponent(Graphics g) {

    Color bColor = getBackground();
    Icon icon = getIcon();
 
    g.setColor(bColor);
    int offset = 0;
    if(icon != null && getText() != null) {
      offset = (icon.getIconWidth() + getIconTextGap());
    }
    g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
    
    if (m_bSelected) {
      g.setColor(m_borderSelectionColor);
      g.drawRect(offset, 0, getWidth()-1-offset, getHeight() - 1);
    }
    super.paintComponent(g);
  }

} //  End class DataTreeCellRenderer

/**
 * Uses one icon for both the collapsed and expanded states.
 */
private class SchemaFolder extends NodeData {
	
	public SchemaFolder(String schemaName) throws Exception {
		super(schemaName, "TABLES_SCHEMA");
		m_icon = getIconResource("TABLES_SCHEMA");
		m_expandedIcon = m_icon;
 	}
 
}
/**
 * Sets no icons itself, unlike the other node types here.
 */
private class RootFolder extends NodeData {
	
	public RootFolder(String obj) throws Exception {
		super(obj, "SCHEMAS");
	}

}

/**
 * The name-based constructor, used by the worker, builds a new `Table` with a one-to-one
 * relationship. The `Table` constructor, used by `addItems`, keeps the object it is given.
 */
class TableNode extends NodeData {
	private Table _table = null;
	public TableNode(String schemaName, String tblName) throws Exception {
	  super( tblName, "TABLE");	
	  m_icon = getIconResource("TABLE");
	  m_expandedIcon = m_icon;
	  _table = new Table();
	  _table.setSchema(schemaName);
	  _table.setName(tblName);
	  _table.setRelationship(RelationshipType.getRelationship(RelationshipType.ONE_TO_ONE));
	}
	public TableNode(Table table) throws Exception {
		super(table.getName(), "TABLE");
		m_icon = getIconResource("TABLE");
		m_expandedIcon = m_icon;
		_table = table;
	}
	public Table getTable() {
		return _table;
	}
}

}
