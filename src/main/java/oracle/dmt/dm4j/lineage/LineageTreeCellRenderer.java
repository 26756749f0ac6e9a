package oracle.dmt.dm4j.lineage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.tree.TreeIconManager;

/**
 *  The Cell Renderer Implemenation for the Lineage Tree Nodes.  There are
 * two different types:
 *
 *      <code>LineageTreeNode</code> - shown with its name and type icon.
 *      any other node - shown with the "loading" text.
 */
public class LineageTreeCellRenderer extends JLabel implements TreeCellRenderer
{
    private Color m_textSelectionColor = UIManager.getColor("Tree.selectionForeground");
    private Color m_textNonSelectionColor = UIManager.getColor("Tree.textForeground");
    private Color m_bkSelectionColor = UIManager.getColor("Tree.selectionBackground");
    private Color m_bkNonSelectionColor = UIManager.getColor("Tree.textBackground");
    private Color m_borderSelectionColor = UIManager.getColor("Tree.selectionBorderColor");
    private boolean m_bSelected;
    
    public LineageTreeCellRenderer()
    {
        super();
        setOpaque(false);
    }

    /**
     * Return a graphical representation of the Schema Object or the "loading" text.
     * 
     * @return  Component with the object's name as the label
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
    boolean bLeaf, int row, boolean bHasFocus)
    {
        // The cast assumes every node in the tree is a DefaultMutableTreeNode; any other TreeNode
        // type here throws ClassCastException.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        if (node instanceof LineageTreeNode)
        {
            LineageTreeNode lnode = (LineageTreeNode)node;
            // Built the same way as the node's user object in LineageTreeNode, so label and
            // tooltip match the node's string form.
            String text = lnode.getSchemaName() + "." + lnode.getViewName();
            setText(text);

            TreeIconManager mgr = TreeIconManager.getInstance();
            String type = null;
            // Any type other than TABLE or VIEW leaves type null, so the icon comes from
            // getIcon(null); a null type on the node itself throws here.
            if (lnode.getType().equalsIgnoreCase("TABLE"))
            {
                type = "TABLE";
            }
            else if (lnode.getType().equalsIgnoreCase("VIEW"))
            {
                type = "VIEW";
            }
            setIcon(mgr.getIcon(type));
            setToolTipText(text);
        }
        else
        {
            setText(DM4JResourceUtilities.getUIString("COMMON_LOADING"));
            setIcon(null);
        }

        // The same label instance is reused for every row, so colors and the selection flag must
        // be reset on each call.
        setForeground(selected? m_textSelectionColor : m_textNonSelectionColor);
        setBackground(selected? m_bkSelectionColor : m_bkNonSelectionColor);
        m_bSelected = selected;
        return this;
    }


    /**
     * Paints the text and background and the border if selected.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        Color bColor = getBackground();
        Icon icon = getIcon();

        g.setColor(bColor);
        int offset = 0;
        // The background and border start after the icon and gap, so only the text area is
        // highlighted; e.g. a 16-pixel icon with a 4-pixel gap starts the fill at x = 20.
        if(icon != null && getText() != null) 
            offset = icon.getIconWidth() + getIconTextGap();

        // Width and height are reduced by one so the border drawn below fits inside the component
        // bounds.
        g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);


        if(m_bSelected)
        {
            g.setColor(m_borderSelectionColor);
            g.drawRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
        }
        // Painted last so the icon and text are drawn over the filled background.
        super.paintComponent(g);
    }
}
