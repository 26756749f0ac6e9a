/*
 * Draws every navigator tree row with one shared JLabel. getTreeCellRendererComponent resets the
 * label's text, icon, tooltip and colours from the node's data and returns the label itself.
 * paintComponent then draws the background and the selection border under the label content. The
 * selected flag saved during configuration is read back while painting, so for each row the two
 * calls must run in that order.
 */
package oracle.dmt.dm4j.browser.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;

/**
 * Implementation of the cell renderer used for filling values in the navigator tree
 */
public class NavigatorCellRenderer extends JLabel implements TreeCellRenderer {

  /**
   * Colours are read from UIManager once, when the renderer is built, so a later look-and-feel
   * switch is not reflected until a new renderer is made.
   */
  private Color m_textSelectionColor = UIManager.getColor("Tree.selectionForeground");
  private Color m_textNonSelectionColor = UIManager.getColor("Tree.textForeground");
  private Color m_bkSelectionColor = UIManager.getColor("Tree.selectionBackground");
  private Color m_bkNonSelectionColor = UIManager.getColor("Tree.textBackground");
  private Color m_borderSelectionColor = UIManager.getColor("Tree.selectionBorderColor");
  private boolean m_bSelected = false;

  public NavigatorCellRenderer() {
    // The label is not opaque, so it does not fill its whole bounds; paintComponent fills only the
    // area to the right of the icon.
    setOpaque(false);
  }

  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {
    ResourceBundle bundle = BrowserUtils.getBundleInstance();

    // Every tree value must be a DefaultMutableTreeNode or this cast throws ClassCastException.
    // User objects that are neither folder nor leaf data, null included, get the loading text and
    // no icon.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    Object userObject = node.getUserObject();
    if(userObject instanceof FolderNodeData) {
      FolderNodeData folderData = (FolderNodeData)userObject;
      setText(folderData.getName());
      if(expanded)
        setIcon(folderData.getExpandedIcon());
      else
        setIcon(folderData.getIcon());
      setToolTipText(folderData.getName());
    }
    else if(userObject instanceof LeafNodeData) {
      LeafNodeData leafData = (LeafNodeData)userObject;
      setText(leafData.getName());
      setIcon(leafData.getIcon());
      setToolTipText(leafData.getName());
    }
    else {
      String text = bundle.getString("COMMON_LOADING");
      setText(text);
      setToolTipText(text);
      setIcon(null);
    }
    setForeground(selected ? m_textSelectionColor : m_textNonSelectionColor);
    setBackground(selected ? m_bkSelectionColor : m_bkNonSelectionColor);

    m_bSelected = selected;

    return(this);
  }//end of getTreeCellRendererComponent()

  public void paintComponent(Graphics g) {
    Color bColor = getBackground();
    Icon icon = getIcon();

    g.setColor(bColor);
    int offset = 0;
    // The background starts after the icon and its gap, so the icon sits on the tree's own
    // background; with a 16-pixel icon and a 4-pixel gap the fill begins at x = 20.
    if(icon != null && getText() != null) {
      offset = (icon.getIconWidth() + getIconTextGap());
    }
    g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);

    if(m_bSelected) {
      g.setColor(m_borderSelectionColor);
      g.drawRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
    }

    // Called last so the text and icon are drawn over the fill and the border.
    super.paintComponent(g);
  }

}//end of class
