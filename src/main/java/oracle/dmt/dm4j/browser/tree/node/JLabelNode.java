package oracle.dmt.dm4j.browser.tree.node;

import javax.swing.Icon;
import javax.swing.JLabel;

/** This class is an extension of JLabel for use

   *  with tree nodes.

   *  It is needed in order to be able to reference NodeData

   *  from tree renderers, when the expandedIcon feature of

   *  the tree is defined
 */


public class JLabelNode extends JLabel {
  /**
   * Stays null only if the second constructor is given null; renderers reading it through
   * getNodeData must allow for that.
   */
  NodeData m_nodeData = null;

  public JLabelNode(NodeData d) {
    // The text and icon come from the node data, so d must not be null.
    super(d.getName(), d.getIcon(), LEFT);

    m_nodeData = d;
  }

  /**
   * @param text java.lang.String
   * @param icon javax.swing.Icon
   * @param horizontalAlignment int
   */
  public JLabelNode(String text, Icon icon, int horizontalAlignment, NodeData m_nodeData) {
    super(text, icon, horizontalAlignment);

    this.m_nodeData = m_nodeData;
  }

  public NodeData getNodeData() {
    return m_nodeData;
  }
}
