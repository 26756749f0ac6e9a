/*
 * Draws a one-pixel bevel. getBorderInsets reserves one pixel on each side, and paintBorder draws
 * the four edges in the outer highlight and shadow colors, swapping the two colors according to
 * the bevel type.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/**
 * One-pixel bevel for toolbar buttons: type 0 (BevelBorder.RAISED) is light on the top and left,
 * type 1 (BevelBorder.LOWERED) is dark there.
 */
public class ThinBevel extends BevelBorder
{
  public ThinBevel(int bevelType)
  {
    super(bevelType);
  }

  public Insets getBorderInsets(Component c, Insets insets)
  {
    insets.set(1, 1, 1, 1);
    return insets;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    Color light = getHighlightOuterColor(c);
    Color dark = getShadowOuterColor(c);
    g.setColor(bevelType == RAISED ? light : dark);
    // Lines end at width - 1 and height - 1 because drawLine includes both of its endpoints.
    g.drawLine(x, y, x + width - 1, y);
    g.drawLine(x, y, x, y + height - 1);
    g.setColor(bevelType == RAISED ? dark : light);
    g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
  }
}
