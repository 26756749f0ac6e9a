package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.modeldetail.tree.TreeModelDetail;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.rule.Predicate;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.bali.ewt.grid.hGrid.HArrayTwoDModel;
import oracle.bali.ewt.grid.hGrid.HDataObject;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.share.sort.NumberComparator;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * This class functions as the table model for the Tree rendered both in the
 * tree view and textual view.
 */
public class TreeNodeTableModel extends HArrayTwoDModel {

  private ArrayList m_visibleNodes = new ArrayList();
  private TreeNode m_root = null;
  private ClassificationModel  m_miningModel = null;
  private TreeModelDetail m_modelDetail = null;

  private ResourceBundle m_res = BrowserUtils.getBundleInstance();
  private int m_levels = 0;
  private SortableTwoDModel m_leafOnlyTableModel = null;


  /** Column index for Decision Tree Model Node ID */
  public static final int NODE_ID_COLUMN = 0;
  /**
   * Six columns in the order setRowData writes them: node id, predicate, prediction, confidence,
   * case count and support.
   */
  private static int COLUMN_COUNT = 6;

  /** Constants representing relationship between two rows in a tree */
  final static int ROOT        = 0;
  final static int SIBLING     = 1;
  final static int CHILD       = 2;

  /** Creates a TreeNodeTableModel with the specified row count.
   * @param rowCount The row count of the model.
   */
  public TreeNodeTableModel(int rowCount) {
    super(COLUMN_COUNT, rowCount);

  }

  public int getColumnCount() {
    return COLUMN_COUNT;
  }

  /**
   * Loads the model data from the tree of the given mining model.
   * @param root the node whose case count is used to compute the support.
   * @param miningModel the model holding the tree.
   * @param leavesOnly whether only the leaf nodes are loaded.
   */
  public void load(TreeNode root, ClassificationModel miningModel, boolean leavesOnly)
    throws Exception {
     // Support in every row is measured against this node's case count, which need not be the
     // model's root.
     m_root = root;
     m_miningModel =  miningModel;
     m_modelDetail =  (TreeModelDetail)m_miningModel.getModelDetail();
     // A fresh list, so a reload does not keep nodes from an earlier load.
     m_visibleNodes = new ArrayList();

     if ( leavesOnly )
       populateLeavesOnly();
     else
       populateAll();
  }

  private void populateAll() throws Exception {
    try {
      // traverse through all nodes in the tree and populate the tree table
      TreeNode root = ( (TreeModelDetail)
                        m_miningModel.getModelDetail()).getRootNode();

      // A null root leaves the table empty.
      if (null != root)
        addRow(root, ROOT, ROOT);
    }
    catch (Exception e) {
      throw e;
    }
  }

  private void populateLeavesOnly() throws Exception {
    int rowIndex = 0;
    TreeNode rnode = null;
    TreeNode lnode = null;

    // populate the table with the leaf nodes, one row each
    try {
      TreeNode root = getRootNode();
      Vector leaves = getLeaves();
      Enumeration en = leaves.elements();
      // Each leaf goes in as a root row at the next index, giving a flat list. Leaves have no
      // children, so addRow adds nothing below them.
      while ( en.hasMoreElements() )
        addRow((TreeNode)en.nextElement(), rowIndex++, ROOT);
    }
    catch (Exception e) {
      throw e;
    }

    // Populate SortableTwoDModel
    populateSortableLeafOnlyTableModel();

 }

 // Method to get all leaf nodes of the tree model detail.
 private Vector getLeaves() throws Exception {
    // Leaves keep the order in which getNodes returns them.
    javax.datamining.modeldetail.tree.TreeNode[] nodes = ((javax.datamining.modeldetail.tree.TreeModelDetail)
                                                           m_miningModel.getModelDetail()).getNodes();
    Vector leaves = new Vector();
    for ( int i =0; i< nodes.length; i++) {
      TreeNode node = nodes[i];
      if ( node.isLeaf() )
        leaves.add(node);
    }
    return leaves;
 }

 public SortableTwoDModel getSortableLeafTable () {
    return m_leafOnlyTableModel;
 }

 private void populateSortableLeafOnlyTableModel() {
   m_leafOnlyTableModel = new SortableTwoDModel(getColumnCount(),getRowCount());
   for ( int r=0; r < this.getRowCount(); r++)
     for ( int c=0; c < this.getColumnCount(); c++) {
      if (c==0) {
        // setExpandedData wrapped the id in an HDataObject, so it is unwrapped to the Integer here
        // for sorting.
        Integer nodeId = (Integer)((HDataObject)this.getExpandedData(c, r)).getData();
        m_leafOnlyTableModel.setData(c,r, nodeId);
      } else {
        m_leafOnlyTableModel.setData(c,r, getData(c,r));
      }
     }
     // Set sort comparators
     m_leafOnlyTableModel.setColumnComparator(0, NumberComparator.getComparator());
     m_leafOnlyTableModel.setColumnComparator(3, NumberComparator.getComparator());
     m_leafOnlyTableModel.setColumnComparator(4, NumberComparator.getComparator());
     m_leafOnlyTableModel.setColumnComparator(5, NumberComparator.getComparator());
 }

 /* private method to retrieve the root node. */
 private TreeNode getRootNode() throws Exception {
   return m_modelDetail.getRootNode();
 }

  /* private method to traverse the nodes in the tree model to load the table model
   * The method is called recursively;
   * @Param the first node when invoking the method for populating the table
   * @Param the row index of the node to be inserted into the table
   * @Param the order in which the node is rendered with respect to its
   * relationship to its siblings
   * When first called, node is ROOT and mode is ROOT.
  */
  private void addRow(javax.datamining.modeldetail.tree.TreeNode node,
                      int index, int mode) throws Exception {

    // The mode picks which insert call makes room for the row. For SIBLING, the row index used is
    // the one returned by addSiblingRows.
    if (CHILD == mode) {
      // insert as the first child row
      addChildrenRows(index++, SIBLING);
    }
    else if (ROOT == mode)
      // insert as a root row
      addRootRows(index, SIBLING);
    else if (SIBLING == mode)
      // insert as a sibling row
      index = addSiblingRows(index, SIBLING);

    // m_levels ends as the deepest level seen across all rows added.
    if (m_levels < node.getLevel())
      m_levels = node.getLevel();

    setRowData(node, index);

    // add children nodes to the table
    TreeNode[] children = node.getChildren();
    if (null != children) {
      int offset = index;
      for (int i = 0; i < children.length; i++) {

        TreeNode child = children[i];
        // The first child is inserted with CHILD and the rest with SIBLING, so the children follow
        // this row in getChildren order.
        if (0 == i)
          // First child
          addRow(child, offset, CHILD);
        else
          // Following siblings
          addRow(child, offset, SIBLING);
        // The next sibling is anchored on this child's own row, not on a row below it.
        offset = m_visibleNodes.indexOf(child);
      }
    }
  }

  /* Sets the node data into the table row */
  private void setRowData(javax.datamining.modeldetail.tree.TreeNode node, int row) {
    int column = 0;
    setExpandedData(column++, row, new Integer(node.getIdentifier()));
    // The root node does not have a predicate: its cell stays empty
    Predicate predicate = node.getPredicate();
    String predString = null;
    if (null != predicate) {
      try {
         predString = predicate.toString();
      } catch (Exception e) {
        // A predicate that fails to render shows the bundle's unknown text instead of stopping the
        // load.
        predString = m_res.getString("COMMON_UNKNOWN");
      }
      setExpandedData(column++, row, predString);
    }
    else
      column++;

    float confidence = 0.0f;
    long nodeCases = node.getCaseCount(); // Node cases
    long rootCases = m_root.getCaseCount(); // Tree cases

    // For example, 50 node cases under a root of 400 gives support 0.125. Zero root cases gives
    // NaN or Infinity, not an exception.
    float support = (float)nodeCases / (float)rootCases;

    try {
      // If the target count cannot be read, confidence stays 0.
      confidence = (float)node.getTargetCount(node.getPrediction()) / (float)nodeCases;
    } catch (JDMException ie1) {
      ie1.printStackTrace();
    }
    setExpandedData(column++, row, node.getPrediction().toString());
    setExpandedData(column++, row, new Float(confidence));
    setExpandedData(column++, row, new Double(node.getCaseCount()));
    setExpandedData(column++, row, new Float(support));

    expandExpandedRow(row);
    // add(row, node) inserts and shifts later entries, so the list holds one node per row in row
    // order. row must not exceed the list size.
    m_visibleNodes.add(row, node); // Maintains array of nodes at the
    // visible rowIndex

  }

  /**
   * Returns the number of levels in the tree.
   */
  public int getLevels() {
    return m_levels;
  }

  public ArrayList getNodes() {
    return m_visibleNodes;
  }

}
