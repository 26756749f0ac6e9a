/*
 * Scroll pane showing a lazily loaded tree of build activities, grouped into one folder per mining
 * function. init builds a hidden root whose folders each hold a Boolean placeholder child.
 * Expanding a folder replaces that placeholder with activity nodes fetched from the database by a
 * background LoadActivitiesWorker. findComponent runs the same worker synchronously, so
 * selectActivityLeafNode can select a named activity in a folder that was never opened. In test
 * mode only the classification and regression folders are built.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.sql.Connection;
import java.text.Collator;
import java.util.Enumeration;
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
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.SwingWorkerBasic;
import oracle.dmt.dm4j.browser.tree.node.NodeData;

public class ChooseBuildActivityTree extends JScrollPane implements TreeExpansionListener
{
  /**
   * One JTree for the life of the pane; each init swaps in a new model rather than a new tree.
   */
  private JTree _tree = new JTree();
  /**
   * Replaced on each init; findComponent and the workers work on whichever model is current.
   */
  private DefaultTreeModel _treeModel = null;
  /**
   * When true, the anomaly, clustering and feature extraction folders are left out.
   */
  private boolean _isTestActivity = false;
  
  /**
   * Failures in init are printed rather than thrown, so the pane can be left with a partly set up
   * tree.
   */
  public ChooseBuildActivityTree(boolean isTestActivity)
  {
    try
    {
      _isTestActivity = isTestActivity;
      init();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public JTree getTreeComponent()
  {
    return _tree;
  }
  
  public void init() throws Exception
  {
    // Removing the listener before adding it again below keeps repeated init calls from
    // registering it twice, which would start two loads for one expansion.
    _tree.removeTreeExpansionListener(this);
    
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new RootFolder(DM4JResourceUtilities.getUIString("TREE_ACTIVITIES")));
    // The second argument is the folder's node type; getFolderType and the worker's type checks
    // both match on these strings.
    DefaultMutableTreeNode classFolder = new DefaultMutableTreeNode(new ActivityFolder(DM4JResourceUtilities.getUIString("TREE_CLASSIFICATION_MODELS"),
                                                                                            "CLASSIFICATION_ACTIVITIES"));
    
    DefaultMutableTreeNode regFolder = new DefaultMutableTreeNode(new ActivityFolder(DM4JResourceUtilities.getUIString("TREE_REGRESSION_MODELS"),
                                                                                          "REGRESSION_ACTIVITIES"));
    
    DefaultMutableTreeNode featureExtractionFolder = new DefaultMutableTreeNode(new ActivityFolder(DM4JResourceUtilities.getUIString("TREE_FEATURE_EXTRACTION_MODELS"),
                                                                                                 "FEATURE_EXTRACTION_ACTIVITIES"));
    
    DefaultMutableTreeNode clusterFolder = new DefaultMutableTreeNode(new ActivityFolder(DM4JResourceUtilities.getUIString("TREE_CLUSTERING_MODELS"),
                                                                                         "CLUSTERING_ACTIVITIES"));

    DefaultMutableTreeNode anomalyFolder = new DefaultMutableTreeNode(new ActivityFolder(DM4JResourceUtilities.getUIString("TREE_ANOMALY_MODELS"),
                                                                                         "ANOMALY_DETECTION_ACTIVITIES"));

    // Resulting folder order is anomaly, classification, clustering, feature extraction,
    // regression; in test mode it is classification, regression.
    if(!_isTestActivity)
    {
      root.add(anomalyFolder);
      // The Boolean placeholder gives the folder a child so it shows an expand handle;
      // treeExpanded and findComponent recognise it by its type.
      anomalyFolder.add(new DefaultMutableTreeNode(new Boolean(true)));
    }
    
    root.add(classFolder);
    classFolder.add(new DefaultMutableTreeNode(new Boolean(true)));
    
    if(!_isTestActivity)
    {
      root.add(clusterFolder);
      clusterFolder.add(new DefaultMutableTreeNode(new Boolean(true)));
      
      root.add(featureExtractionFolder);
      featureExtractionFolder.add(new DefaultMutableTreeNode(new Boolean(true)));
    }
    
    root.add(regFolder);
    regFolder.add(new DefaultMutableTreeNode(new Boolean(true)));

    // A fresh model discards any activities loaded earlier, so every folder starts unloaded again.
    _treeModel = new DefaultTreeModel(root);
    _tree.setModel(_treeModel);    
    _tree.addTreeExpansionListener(this);
    _tree.putClientProperty("JTree.lineStyle", "Angled");

    DataTreeCellRenderer cellRenderer = new DataTreeCellRenderer();
    _tree.setCellRenderer(cellRenderer);
    _tree.setEditable(false);
    // The root is hidden, and root handles stay on so the top-level folders can still be expanded.
    _tree.setRootVisible(false);
    _tree.setShowsRootHandles(true);
    DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
    // Single selection, so listeners see at most one selected path.
    selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    _tree.setSelectionModel(selectionModel);
    getViewport().add(_tree, null);
  }

  /**
   * Renders RootFolder and ActivityFolder data; any other user object is shown as the loading text
   * with no icon.
   */
  public class NavigatorCellRenderer extends JLabel implements TreeCellRenderer
  {
    private Color m_textSelectionColor;
    private Color m_textNonSelectionColor;
    private Color m_bkSelectionColor;
    private Color m_bkNonSelectionColor;
    private Color m_borderSelectionColor;
    private boolean m_bSelected;

    public NavigatorCellRenderer()
    {
      super();

      m_textSelectionColor    = UIManager.getColor("Tree.selectionForeground");
      m_textNonSelectionColor = UIManager.getColor("Tree.textForeground");
      m_bkSelectionColor = UIManager.getColor("Tree.selectionBackground");
      m_bkNonSelectionColor = UIManager.getColor("Tree.textBackground");
      m_borderSelectionColor  = UIManager.getColor("Tree.selectionBorderColor");
      // Non-opaque so JLabel does not paint its own background; paintComponent paints the
      // background only behind the text.
      setOpaque(false);
    }


    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {
      ResourceBundle bundle = BrowserUtils.getBundleInstance();

      Object oUserData = ((DefaultMutableTreeNode)value).getUserObject();

      if (oUserData instanceof RootFolder)
      {
      
        RootFolder folder = (RootFolder)oUserData;
        setText(folder.getName());

        if (expanded)
          setIcon(folder.getExpandedIcon());
        else
          setIcon(folder.getIcon());

        setToolTipText(folder.getName());
      }
      else
      if (oUserData instanceof ChooseBuildActivityTree.ActivityFolder)
      {
        ChooseBuildActivityTree.ActivityFolder folder = (ChooseBuildActivityTree.ActivityFolder)oUserData;
        setText(folder.getName());
        setIcon(folder.getIcon());
        setToolTipText(folder.getName());
      }
      else
      {
      
        String toolTipText = bundle.getString("COMMON_LOADING");
        setText(toolTipText);
        setToolTipText(toolTipText);
        setIcon(null);
      }

      setForeground(selected ? m_textSelectionColor : m_textNonSelectionColor);
      setBackground(selected ? m_bkSelectionColor : m_bkNonSelectionColor);

      m_bSelected = selected;

      return this;
    }

    /**
     * Fills the background from just right of the icon, so the icon stays on the tree's
     * background. Example: a 16-pixel icon with a 4-pixel gap gives an offset of 20. The selection
     * border follows the same area, then the label draws icon and text on top.
     */
    public void paintComponent(Graphics g)
    {
      Color bColor = getBackground();
      Icon icon = getIcon();

      g.setColor(bColor);
      int offset = 0;

      if(icon != null && getText() != null)
        offset = (icon.getIconWidth() + getIconTextGap());

      g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);

      if (m_bSelected)
      {
        g.setColor(m_borderSelectionColor);
        g.drawRect(offset, 0, getWidth()-1-offset, getHeight()-1);
      }

      super.paintComponent(g);
    }
  }

  /**
   * ActivityNode  
   */
   public class ActivityNode extends NodeData
  {
    /**
     * Public so the panel can recognise activity selections with instanceof; the same icon is used
     * expanded and collapsed.
     */
    public ActivityNode(String name, String nodeType) throws Exception
    {
      super(name, nodeType);
      m_icon = getIconResource(nodeType);
      m_expandedIcon = m_icon;
    }
  }
  
  /**
   * Activity Folder
   */
  private class ActivityFolder extends NodeData
  {
    private String _type = null;

    /**
     * The node type is also kept as the folder type that the worker uses to pick which activity
     * types to query.
     */
    public ActivityFolder(String name, String modelNodeType) throws Exception
    {
      super(name, modelNodeType);
      _type = modelNodeType;
      m_icon = getIconResource(modelNodeType);
      m_expandedIcon = m_icon;
    }

    public String getType()
    {
      return _type;
    }
  }
  
  /**
   * Activity Tree Root Data
   */
  private class RootFolder extends NodeData
  {
    /**
     * Node type ACTIVITIES gives the hidden root its own icon lookup.
     */
    public RootFolder(String name) throws Exception 
    {
      super(name, "ACTIVITIES");
    }
  }

  /**
   * Load Activities Worker
   */
  public class LoadActivitiesWorker extends SwingWorkerBasic
  {
    private DefaultTreeModel _model;
    private DefaultMutableTreeNode _parent;

    public LoadActivitiesWorker(DefaultMutableTreeNode node, DefaultTreeModel treeModel)
    {
      super();
      _model = treeModel;
      _parent = node;
    }

    /**
     * Produces the Vector of ActivityNode objects that getValue hands to finished.
     */
    public Object construct()
    {
      return getBuildActivities((ActivityFolder)_parent.getUserObject());
    }

    /**
     * Queries names for the activity types that belong to the folder, opening a connection and
     * always closing it in finally, with close errors ignored. Any exception is printed and
     * whatever nodes were built so far are returned. Every node gets node type
     * CLASSIFICATION_ACTIVITY, which sets its icon.
     */
    private Vector getBuildActivities(ActivityFolder folder)
    {
      Connection con = null;
      String[] retStr = null;
      String type = folder.getType();
      Vector modelVec = new Vector();
      
      try
      {
        con = DM4JConnectionManager.getDbConnection();

        // A type matching none of these branches leaves retStr null; the loop below then fails
        // inside the try and an empty vector is returned.
        if (type.equals("CLASSIFICATION_ACTIVITIES"))
        {
          retStr = AbstractActivity.getNames(con, new ActivityType[]{ActivityType.ADAPTIVE_NAIVE_BAYES,
                                                                     ActivityType.NAIVE_BAYES,
                                                                     ActivityType.SVM_CLASSIFICATION,
                                                                     ActivityType.GLM_CLASSIFICATION,
                                                                     ActivityType.DECISION_TREE});
        }
        else
        if (type.equals("REGRESSION_ACTIVITIES"))
        {
          retStr = AbstractActivity.getNames(con, new ActivityType[]{ActivityType.SVM_REGRESSION,
                                                                     ActivityType.GLM_REGRESSION});
          
        }
        else
        if (type.equals("FEATURE_EXTRACTION_ACTIVITIES"))
        {
          retStr = AbstractActivity.getNames(con, new ActivityType[]{ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION});
        }
        else
        if (type.equals("CLUSTERING_ACTIVITIES"))
        {
          retStr = AbstractActivity.getNames(con, new ActivityType[]{ActivityType.K_MEANS_CLUSTER,
                                                                     ActivityType.O_CLUSTER});
        }
        else
        if (type.equals("ANOMALY_DETECTION_ACTIVITIES"))
        {
          retStr = AbstractActivity.getNames(con, new ActivityType[]{ActivityType.SVM_SINGLE_CLASS});
        }

        modelVec.setSize(0);
        
        for (int i = 0; i < retStr.length; i++)
        {
          modelVec.add(new ChooseBuildActivityTree.ActivityNode(retStr[i], "CLASSIFICATION_ACTIVITY"));
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (con != null)
        {
          try
          {
            con.close();
          }
          catch (Exception ex)
          {
          }
        }
      }

      return modelVec;
	  }

    public void setActivitiesValue(Vector value)
    {
      
    }

    /**
     * Inserts each node in sorted position, then reloads the parent because inserting straight
     * into a DefaultMutableTreeNode sends no model events to the tree.
     */
    public void finished(Vector value)
    {
      try
      {
        for (ChooseBuildActivityTree.ActivityNode modelData : (Vector<ChooseBuildActivityTree.ActivityNode>)value)
        {
          DefaultMutableTreeNode model = new DefaultMutableTreeNode(modelData);
          insert(_parent, model);
        }
        _model.reload(_parent);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    
		/**
		 * Null results, such as when construct did not complete, leave the folder as it is.
		 */
		public void finished()
    {
      Vector value = (Vector)getValue();
      
      if (value == null)
        return;
      
      finished(value);
    }

    /**
     * Inserts before the first child whose name the default-locale Collator ranks equal or
     * greater, else appends. Example: children Alpha, Gamma and new Beta: Alpha ranks lower, Gamma
     * ranks higher at index 1, so Beta goes to index 1. A duplicate name lands before the existing
     * one.
     */
    private void insert(DefaultMutableTreeNode parent, DefaultMutableTreeNode model)
    {
      Collator collator = Collator.getInstance();
      boolean bFound = false;
      
      int index = 0;
      Enumeration nodes = parent.children();
      
      while(nodes.hasMoreElements())
      {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode)nodes.nextElement();
        NodeData data = (NodeData)n.getUserObject();
        
        NodeData newData = (NodeData)model.getUserObject();
        if (collator.compare(data.getName(),newData.getName())>=0)
        {
          parent.insert(model, index);
          bFound = true;
          break;
        }
        
        index++;
      }
      
      if (bFound==false)
      {
        parent.add(model);
      }
    }
  }

  // ------------------------------------------------------------------------
  
  public String getFolderType(String nodeType)
  {
    if (nodeType.equals("CLASSIFICATION_ACTIVITY"))
    {
      return "CLASSIFICATION_ACTIVITIES";
    }
    else
    if (nodeType.equals("ANOMALY_DETECTION_ACTIVITY"))
    {
      return "ANOMALY_DETECTION_ACTIVITIES";
    }
    else
    if (nodeType.equals("CLUSTERING_ACTIVITY"))
    {
      return "CLUSTERING_ACTIVITIES";
    }
    else
    if (nodeType.equals("FEATURE_EXTRACTION_ACTIVITY"))
    {
      return "FEATURE_EXTRACTION_ACTIVITIES";
    }
    else
    if (nodeType.equals("REGRESSION_ACTIVITY"))
    {
      return "REGRESSION_ACTIVITIES";
    }
    
    return "";
  }
  
  // ------------------------------------------------------------------------
  
  /**
   * Finds the Tree Component corresponding to the given name.
   * 
   * @param nodeType
   * @param name
   * @return the path of the matching node, or null if none is found
   */
  public TreePath findComponent(String nodeType, String name)
  {
    // Double quotes around the name are removed before the exact, case-sensitive comparison.
    TreePath treePath = null;

    DefaultMutableTreeNode root = (DefaultMutableTreeNode)_treeModel.getRoot();

    String sName = name;
    if (DM4JStringUtils.isDoubleQuotedString(name))
    {
      sName = DM4JStringUtils.trimDoubleQuotes(name);
    }

    
    // Breadth-first order reaches the folders before any activity nodes.
    Enumeration nodeEnum = root.breadthFirstEnumeration();

    // Search the folder starting with the Root folder
    while(nodeEnum.hasMoreElements())
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodeEnum.nextElement();

      Object oData = node.getUserObject();
      if (oData instanceof ChooseBuildActivityTree.ActivityFolder)
      {
        ChooseBuildActivityTree.ActivityFolder folder = (ChooseBuildActivityTree.ActivityFolder)oData;

        // Check if the Folder is of the folder type for the given node type
        if (folder.getNodeType().equals(getFolderType(nodeType)))
        {
          // Check if contains a fake node
          if (node.getChildCount()>0)
          {
            // A leading Boolean child means the folder was never loaded. If a background load
            // already removed the placeholder but has not finished, only the children present now
            // are searched.
            DefaultMutableTreeNode dummy = (DefaultMutableTreeNode)node.getFirstChild();
            if (dummy.getUserObject() instanceof Boolean)
            {
              node.remove(dummy);
              LoadActivitiesWorker worker = new LoadActivitiesWorker(node, _treeModel);
              // Runs the database query on the current thread so the children exist before the
              // search below.
              Object value = worker.construct();
              worker.finished((Vector)value);
            }
          
          }

          // Now iterate through the children
          Enumeration children = node.children();
          
          while(children.hasMoreElements())
          {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)children.nextElement();
            NodeData childNodeData = (NodeData)childNode.getUserObject();
            
            if (childNodeData.getName().equals(sName))
            {
              treePath = new TreePath(childNode.getPath());
              break; 
            }
          }
          
          return treePath;
        }
      }

    }
    return treePath;
  }

  /**
   * Scrolls first so the selected row is in view; the selection fires the tree's selection
   * listeners. An unknown name leaves the selection unchanged.
   */
  public void selectActivityLeafNode(String name, String nodeType)
  {
    TreePath treePath = findComponent(nodeType, name);
    if (treePath != null)
    {
      _tree.scrollPathToVisible(treePath);
      _tree.setSelectionPath(treePath);
    }
  }
  
  /**
   * Installed by init; shows folders with expanded or collapsed icons and activity nodes by name,
   * while the root and the placeholder show the loading text.
   */
  private class DataTreeCellRenderer extends JLabel implements TreeCellRenderer
  {
    private Color m_textSelectionColor;
    private Color m_textNonSelectionColor;
    private Color m_bkSelectionColor;
    private Color m_bkNonSelectionColor;
    private Color m_borderSelectionColor;
    private boolean m_bSelected;

    public DataTreeCellRenderer()
    {
      super();

      m_textSelectionColor = UIManager.getColor("Tree.selectionForeground");
      m_textNonSelectionColor = UIManager.getColor("Tree.textForeground");
      m_bkSelectionColor = UIManager.getColor("Tree.selectionBackground");
      m_bkNonSelectionColor = UIManager.getColor("Tree.textBackground");
      m_borderSelectionColor = UIManager.getColor("Tree.selectionBorderColor");
      setOpaque(false);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus)
    {
      ResourceBundle bundle = BrowserUtils.getBundleInstance();

      Object oUserData = ((DefaultMutableTreeNode)value).getUserObject();

      if (oUserData instanceof ChooseBuildActivityTree.ActivityFolder)
      {
        ChooseBuildActivityTree.ActivityFolder folder = (ChooseBuildActivityTree.ActivityFolder)oUserData;
        setText(folder.getName());

        if (expanded)
          setIcon(folder.getExpandedIcon());
        else
          setIcon(folder.getIcon());

        setToolTipText(folder.getName());
      }
      else
      if (oUserData instanceof ChooseBuildActivityTree.ActivityNode)
      {
        ChooseBuildActivityTree.ActivityNode node = (ChooseBuildActivityTree.ActivityNode)oUserData;
        setText(node.getName());
        setIcon(node.getIcon());
        setToolTipText(node.getName());
      }
      else
      {
        String toolTipText = bundle.getString("COMMON_LOADING");
        setText(toolTipText);
        setToolTipText(toolTipText);
        setIcon(null);
      }

      setForeground(selected ? m_textSelectionColor : m_textNonSelectionColor);
      setBackground(selected ? m_bkSelectionColor : m_bkNonSelectionColor);

      m_bSelected = selected;

      return this;
    }

    public void paintComponent(Graphics g)
    {
      Color bColor = getBackground();
      Icon icon = getIcon();

      g.setColor(bColor);
      int offset = 0;

      // Skips the icon's width plus the gap so the background and border cover only the text; with
      // no icon the whole cell is filled.
      if (icon != null && getText() != null)
        offset = (icon.getIconWidth() + getIconTextGap());

      g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);

      if (m_bSelected)
      {
        g.setColor(m_borderSelectionColor);
        g.drawRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
      }

      super.paintComponent(g);
    }
  }

  /**
   * Only a folder whose first child is still the placeholder starts a load; loaded folders expand
   * without querying again.
   */
  public void treeExpanded(TreeExpansionEvent treeExpansionEvent)
  {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeExpansionEvent.getPath()
                                                                    .getLastPathComponent();
    Object  oNodeData = node.getUserObject();

    if (oNodeData instanceof ChooseBuildActivityTree.ActivityFolder)
    {
      ChooseBuildActivityTree.ActivityFolder folder = (ChooseBuildActivityTree.ActivityFolder)oNodeData;
      DefaultMutableTreeNode dummy = (DefaultMutableTreeNode)node.getFirstChild();
      Object  oData = dummy.getUserObject();
      
      // Replace the placeholder child with the loaded activities
      if (oData instanceof Boolean)
      {
        // The placeholder is removed before the worker starts, so a second expansion during the
        // load does not start another worker.
        node.remove(dummy);
        (new LoadActivitiesWorker(node, _treeModel)).start();
      }
    }
  }

  /**
   * Collapsing keeps the loaded children, so expanding the folder again does not query the
   * database.
   */
  public void treeCollapsed(TreeExpansionEvent treeExpansionEvent)
  {
  }
}
