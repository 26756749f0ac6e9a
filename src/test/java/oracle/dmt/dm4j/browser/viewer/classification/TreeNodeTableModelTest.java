package oracle.dmt.dm4j.browser.viewer.classification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.Proxy;

import javax.datamining.MiningObject;
import javax.datamining.modeldetail.tree.TreeModelDetail;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.bali.ewt.grid.hGrid.HDataObject;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.browser.viewer.RestoreFailedPanel;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;

import org.junit.Test;

/**
 * The tree viewer's table: the root node has no predicate, and its row keeps the columns of the
 * other rows (prediction, confidence, cases, support). The viewer's tabs: one whose panel cannot be
 * loaded says so.
 */
public class TreeNodeTableModelTest
{
  @Test
  public void rootRowWithoutPredicateKeepsItsColumns() throws Exception
  {
    final TreeNode root = (TreeNode) fake(TreeNode.class, new Object[][] {
      { "getIdentifier", 1 }, { "getLevel", 0 }, { "getCaseCount", 40L }, { "isLeaf", true },
      { "getChildren", new TreeNode[0] }, { "getPrediction", "YES" }, { "getTargetCount", 30L } });
    final Object detail = fake(TreeModelDetail.class, new Object[][] { { "getRootNode", root } });
    ClassificationModel model = (ClassificationModel) fake(ClassificationModel.class,
                                                           new Object[][] { { "getModelDetail", detail } });

    TreeNodeTableModel table = new TreeNodeTableModel(0);
    table.load(root, model, false);
    assertNull(table.getData(1, 0));
    assertEquals("YES", table.getData(2, 0));
    assertEquals(0.75f, (Float) table.getData(3, 0), 1e-6);
    assertEquals(40.0, (Double) table.getData(4, 0), 1e-9);
  }

  /**
   * A node with three children whose first child has a child of its own: the grid lists the nodes
   * depth first, each child one level below its parent.
   */
  @Test
  public void laterSiblingsFollowTheFirstChildsSubtree() throws Exception
  {
    TreeNode grandchild = node(5, 2, new TreeNode[0]);
    TreeNode first = node(2, 1, new TreeNode[] { grandchild });
    TreeNode root = node(1, 0, new TreeNode[] { first, node(3, 1, new TreeNode[0]), node(4, 1, new TreeNode[0]) });
    final Object detail = fake(TreeModelDetail.class, new Object[][] { { "getRootNode", root } });
    ClassificationModel model = (ClassificationModel) fake(ClassificationModel.class,
                                                           new Object[][] { { "getModelDetail", detail } });

    TreeNodeTableModel table = new TreeNodeTableModel(0);
    table.load(root, model, false);
    int[][] idAndDepth = { { 1, 0 }, { 2, 1 }, { 5, 2 }, { 3, 1 }, { 4, 1 } };
    assertEquals(idAndDepth.length, table.getRowCount());
    for (int row = 0; row < idAndDepth.length; row++)
    {
      HDataObject cell = (HDataObject) table.getData(0, row);
      assertEquals(idAndDepth[row][0], cell.getData());
      assertEquals(idAndDepth[row][1], cell.getDepth());
      assertEquals(idAndDepth[row][0], ((TreeNode) table.getNodes().get(row)).getIdentifier());
    }
  }

  /**
   * The tree viewer opened on its Task tab for a node whose model is not loaded (a failed load or
   * a removed model): the tab says that the object could not be restored instead of loading on.
   */
  @Test
  public void taskTabOfANodeWithoutItsModelShowsTheFailure() throws Exception
  {
    Component tab = shownTab(new DecisionTreeModelViewer(new LeafNodeData("DT_MODEL", LeafNodeData.DT_MODEL), null, 3), 3);
    assertTrue(String.valueOf(tab), tab instanceof RestoreFailedPanel);
  }

  /**
   * The tree viewer on a model whose tree detail cannot be read: the Tree Nodes tab says that the
   * object could not be restored instead of loading on.
   */
  @Test
  public void treeTabOfAModelWithoutItsDetailShowsTheFailure() throws Exception
  {
    final MiningObject model = new OraClassificationModel(null, "DT_MODEL");
    LeafNodeData node = new LeafNodeData("DT_MODEL", LeafNodeData.DT_MODEL) {
      @Override
      public MiningObject getOdmObject() {
        return model;
      }
    };
    Component tab = shownTab(new DecisionTreeModelViewer(node, null, 0), 0);
    assertTrue(String.valueOf(tab), tab instanceof RestoreFailedPanel);
  }

  /** The component of the viewer's tab once it no longer shows the loading placeholder (at most 10 s). */
  private static Component shownTab(final DecisionTreeModelViewer viewer, final int index) throws Exception
  {
    final Component[] shown = new Component[1];
    for (int i = 0; i < 100 && (i == 0 || shown[0] instanceof LoadingStatusPanel); i++)
    {
      Thread.sleep(100);
      EventQueue.invokeAndWait(() -> shown[0] = viewer.getComponentAt(index));
    }
    return shown[0];
  }

  private static TreeNode node(int id, int level, TreeNode[] children)
  {
    return (TreeNode) fake(TreeNode.class, new Object[][] {
      { "getIdentifier", id }, { "getLevel", level }, { "getCaseCount", 10L }, { "isLeaf", children.length == 0 },
      { "getChildren", children }, { "getPrediction", "YES" }, { "getTargetCount", 5L } });
  }

  /** An object of the interface whose named methods answer the given values, and the others null. */
  private static Object fake(Class type, final Object[][] answers)
  {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
      if (method.getName().equals("equals"))
        return proxy == args[0];
      for (Object[] a : answers)
        if (a[0].equals(method.getName()))
          return a[1];
      return null;
    });
  }
}
