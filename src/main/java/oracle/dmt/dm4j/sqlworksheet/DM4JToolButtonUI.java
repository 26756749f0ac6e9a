/*
 * Paints DM4JToolButton. createUI hands the same instance to every button, found through the
 * defaults DM4JToolButton installs. Its preferred size is the icon plus fixed padding. Pressing
 * shifts the text instead of filling the background. A static helper can size a button square to
 * its parent's height.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Button UI for DM4JToolButton. A single shared instance serves all buttons;
 * the defaults it relies on are installed by DM4JToolButton.
 */
public class DM4JToolButtonUI
  extends BasicButtonUI
{
  private static final 
    DM4JToolButtonUI  toolButtonUI = new DM4JToolButtonUI();

  static final int POPUP_WIDTH = 14;

  static final String propertyPrefix = "DM4JToolButton.";

  public static ComponentUI createUI(
    JComponent c)
  {
    return toolButtonUI;
  }  

  public Dimension getPreferredSize(
    JComponent c)
  {
    // For a 16 by 16 icon the result is 24 wide (16 + 4 + 4) and 23 high (16 + 3 + 4); text is not
    // counted.
    DM4JToolButton b = (DM4JToolButton)c;

    // needs no textIconGap, since it always draws it's object in the middle

    return new Dimension(b.getIcon().getIconWidth() + 4 + 4,
                         b.getIcon().getIconHeight() + 3 + 4);
  }  

  protected void paintButtonPressed(
    Graphics      g, 
    AbstractButton  b)
  {
    // Replaces the basic pressed fill: it only records the text shift offset, so a pressed label
    // moves by the look and feel's shift amount while the frame comes from the border.
    setTextShiftOffset();
  }  

  protected void paintText(
    Graphics  g, 
    JComponent c,
    Rectangle textRect, 
    String   text)
  {
    DM4JToolButton tb = (DM4JToolButton)c;
    super.paintText(g, c, textRect, text);
  }
  
  private boolean inPaintIcon;

  protected void clearTextShiftOffset()
  {
    if (!inPaintIcon)
      super.clearTextShiftOffset();
  }

  /**
   * Example: a basic size of 30 by 20 in a parent 28 high with top and bottom insets of 2 gives 24
   * available, so the height grows to 24, then both sides become 30. A taller result keeps its own
   * height.
   */
  protected static Dimension getToolbarButtonPreferredSize(
    AbstractButton b,
    int textIconGap)
  {
    Dimension result = BasicGraphicsUtils.getPreferredButtonSize(b, 
                           textIconGap);

    // stretch to the height available in the parent
    Container parent = b.getParent();
    if (parent != null)
    {
      Insets  insets = parent.getInsets();

      int availableHeight = parent.getHeight() - 
                            (insets.top + insets.bottom);

      if (result.height >= availableHeight)
        ;
      else
        result.height = availableHeight;
    }   

    // make the button square
    if (result.width != result.height)
    result.width = result.height = Math.max(result.width, result.height);

    return result;
  }

  private static int getPopupXShift(
    DM4JToolButton tb)
  {
    return 0;
  } 
}
