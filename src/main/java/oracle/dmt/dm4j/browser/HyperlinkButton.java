/*
 * A clickable link drawn in the current font and foreground colour (blue by default), with no
 * border and a hand cursor. The button has no UI delegate until updateUI installs one; updateUI
 * picks one of four shared static delegates by look and feel, and each delegate's paint calls the
 * static doPaint. doPaint lays out the icon and text, draws them, adds an underline based on the
 * flags and hover state, then asks the delegate to draw focus through FocusPainter. A mouse
 * listener keeps the hover flag current, and an action's listener copies the action's enabled
 * state, name and icon changes into the button.
 */
package oracle.dmt.dm4j.browser;


import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import oracle.bali.ewt.olaf.OracleButtonUI;
import oracle.bali.ewt.olaf.OracleLookAndFeel;
import oracle.dmt.dm4j.DM4JResourceUtilities;

public class HyperlinkButton extends AbstractButton 
implements Accessible
{
  private Action m_action = null;

  private Font m_normalFont;
  private Font m_underlineFont;

  /**
   * Set on mouse enter and cleared on exit; doPaint reads it so the underline appears while the
   * mouse is over an enabled link.
   */
  private boolean m_mouseInside = false;
  private boolean m_armed = false;
  /**
   * When false, doPaint draws no underline at all and setActive switches to the default cursor.
   */
  private boolean m_active = true;
  /**
   * Defaults to true, so the underline is drawn without hovering until turned off.
   */
  private boolean m_alwaysUnderline = true;

  /**
   * Scratch rectangles shared by every button and rewritten by each doPaint call, so painting must
   * not run on two threads at once.
   */
  private static Rectangle paintIconR = new Rectangle();
  private static Rectangle paintTextR = new Rectangle();
  private static Rectangle paintViewR = new Rectangle();
  private static Insets paintViewInsets = new Insets(0, 0, 0, 0);

  /**
   * One delegate instance per look and feel, shared by all buttons; each delegate's createUI
   * returns this same instance.
   */
  private static final ComponentUI s_windowsUI = 
  new WindowsHyperlinkButtonUI();
  
  private static final ComponentUI s_metalUI = 
  new MetalHyperlinkButtonUI();
  
  private static final ComponentUI s_motifUI = 
  new MotifHyperlinkButtonUI();
  
  private static final ComponentUI s_oracleUI = 
  new OracleHyperlinkButtonUI();

  public HyperlinkButton(String text)
  {
    this();
    setText(text);
  }
  
  /**
   * AbstractButton installs no delegate by itself, so updateUI is called last, after the colour
   * and listener are set.
   */
  public HyperlinkButton()
  {
    setModel(new DefaultButtonModel());
    setMargin(new Insets(0,0,0,0));
    setBorderPainted(false);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseMotionListener());
    setForeground(Color.blue);
    updateUI();
  }
  
  /**
   * Copies name, icon and enabled state once, then relies on the listener for later changes. The
   * order matters: an action with a null name makes setText disable the button, but the following
   * setEnabled re-enables it if the action is enabled.
   */
  public HyperlinkButton(Action action)
  {
    this();
    setText((String)action.getValue(Action.NAME));
    setIcon((Icon)action.getValue(Action.SMALL_ICON));
    setEnabled(action.isEnabled());
    action.addPropertyChangeListener(new ActionPropertyChangeListener());
    this.addActionListener(action);
  }
  
  /**
   * Windows and Motif are matched by ID, Metal and Oracle by type, so Metal subclasses also get
   * the Metal delegate; any other look and feel falls back to UIManager with the key from
   * getUIClassID.
   */
  public void updateUI()
  {
    LookAndFeel laf = UIManager.getLookAndFeel();
   
    if ("Windows".equals(laf.getID()))
    {
      setUI(s_windowsUI);
    }
    else if(laf instanceof MetalLookAndFeel)
    {
      setUI(s_metalUI);
    }
    else if("Motif".equals(laf.getID()))
    {
      setUI(s_motifUI);
    }
    else if ( laf instanceof OracleLookAndFeel)
    {
      setUI(s_oracleUI);
    }
    else
    {
      setUI(UIManager.getUI(this));
    }
  }
  
  public String getUIClassID()
  {
    return "HyperlinkButtonUI";
  }

  /**
   * Repaints because doPaint reads this flag.
   */
  public void setAlwaysUnderlined(boolean flag)
  {
    m_alwaysUnderline = flag;

    repaint();
  }
  
  public boolean isAlwaysUnderlined()
  { return m_alwaysUnderline; }
  
  /**
   * Only the cursor changes here; no repaint is requested, so the underline follows at the next
   * paint.
   */
  public void setActive(boolean flag)
  {
    m_active = flag;

    if (m_active)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    else
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }
  
  public boolean isActive()
  { return m_active; }
  
  /**
   * Created lazily on first request and then reused.
   */
  public AccessibleContext getAccessibleContext()
  {
    if (accessibleContext == null)
    {
      accessibleContext = new AccessibleHyperlinkButton();
    }
    
    return accessibleContext;
  }

  /**
   * The rectangles are static, so they are reset on each call before layoutCompoundLabel fills
   * them for this button.
   */
  private static void doPaint(Graphics grphcs, 
                              JComponent jc, 
                              FocusPainter focusPainter)
  {
    HyperlinkButton button = (HyperlinkButton)jc;
    Icon icon = button.isEnabled() ? button.getIcon() 
                                   : button.getDisabledIcon();
    // The Graphics colour and font are saved here and restored at the end, so components painted
    // later with the same Graphics are not affected.
    Color oldColor = grphcs.getColor();
    Font oldFont = grphcs.getFont();
    grphcs.setColor(button.getForeground());
    grphcs.setFont(button.getFont());
    // get the FontMetrics
    Font font = button.getFont();
    FontMetrics fm = grphcs.getFontMetrics(font);

    paintViewR.x = 0 ;
    paintViewR.y = 0 ;
    paintViewR.width = button.getWidth();
    paintViewR.height = button.getHeight();

    paintIconR.y = paintIconR.x = paintIconR.width = paintIconR.height = 0 ;
    paintTextR.y = paintTextR.x = paintTextR.width = paintTextR.height = 0 ;

    // Icon and text are centred vertically, placed at the left, with the text right of the icon
    // and a gap of 4 pixels; the returned string may be clipped with an ellipsis when it does not
    // fit.
    String text = SwingUtilities.layoutCompoundLabel(button, fm, button.getText(),
      button.getIcon(), SwingConstants.CENTER, SwingConstants.LEFT, 
      SwingConstants.CENTER,
      SwingConstants.RIGHT, paintViewR, paintIconR,paintTextR,4);
    if (icon != null)
    {
      icon.paintIcon(button, grphcs, paintIconR.x, paintIconR.y);
    }
    // set the horizontal and vertical position for drawing the text
    int textx = paintTextR.x;
    // drawString takes a baseline, so the ascent is added to the top of the text box; for a text
    // top of 3 and an ascent of 12 the baseline is 15.
    int texty = paintTextR.y + fm.getAscent();

    // When disabled, the text is drawn twice from the background colour: a brighter copy one pixel
    // right and down, then a darker copy on top, which gives an engraved look.
    if (!button.isEnabled()) 
    {
      Color saveColor = button.getBackground();
      grphcs.setColor(saveColor.brighter());
      grphcs.drawString(text, textx + 1, texty + 1);
      grphcs.setColor(saveColor.darker());
      grphcs.drawString(text, textx, texty);
    }
    else {
      grphcs.setColor(button.getForeground());
      grphcs.drawString(text, textx, texty);
    }

    // For example, with the always-underline flag off, the mouse inside and the button disabled,
    // no line is drawn; with the flag on, an active button is underlined even when disabled.
    if ((button.isAlwaysUnderlined() 
        || (button.m_mouseInside && button.isEnabled())) 
        && button.isActive()) 
    {
      // The line sits one pixel below the baseline and spans the width of the drawn (possibly
      // clipped) text, ending on its last pixel.
      int stringWidth = fm.stringWidth(text);
      grphcs.drawLine(textx, 
                      texty + 1, 
                      textx + stringWidth - 1, 
                      texty + 1);
    }

    if (button.isFocusPainted() && button.hasFocus())
    {
      focusPainter.doPaintFocus(grphcs, 
                                button, 
                                paintViewR, 
                                paintTextR, 
                                paintIconR);
    }
    
    grphcs.setColor(oldColor);
    grphcs.setFont(oldFont);
  }
  
  /**
   * A null text is replaced by a resource string and also turns off the constant underline and
   * disables the button; non-null text passes through unchanged.
   */
  public void setText(String str_p)
  {
    if (null != str_p)
    {
      super.setText(str_p);
    }
    else
    {
      super.setText(DM4JResourceUtilities.getUIString(
                                     "COMMON_NOT_AVAILABLE"));
      this.setAlwaysUnderlined(false);
      this.setEnabled(false);
    }
  }
  

  private class MouseMotionListener extends MouseAdapter
  {
    public void mouseEntered(MouseEvent me)
    {
      m_mouseInside = true;
      repaint();
    }
    
    public void mouseExited(MouseEvent me)
    {
      m_mouseInside = false;
      repaint();
    }

    public void mousePressed(MouseEvent me)
    { m_armed = true; }
    
    public void mouseReleased(MouseEvent me)
    { m_armed = false; }
  }

  /**
   * Reacts only to the enabled, Name and SmallIcon properties; a Name change to null goes through
   * setText and disables the button.
   */
  private class ActionPropertyChangeListener 
  implements PropertyChangeListener 
  {
    public void propertyChange(PropertyChangeEvent e)
    {
      if ("enabled".equals(e.getPropertyName()))
      {
        HyperlinkButton.this.setEnabled(((Boolean)e.getNewValue()).booleanValue());
      }
      else if ("Name".equals(e.getPropertyName()))
      {
        HyperlinkButton.this.setText((String)e.getNewValue());
      }
      else if ("SmallIcon".equals(e.getPropertyName()))
      {
        HyperlinkButton.this.setIcon((Icon)e.getNewValue());
      }
    }
  }
   
  protected class AccessibleHyperlinkButton 
  extends AccessibleAbstractButton
  {
    protected AccessibleHyperlinkButton()
    {
      super();
    }
    
    public AccessibleRole getAccessibleRole()
    {
      return AccessibleRole.PUSH_BUTTON;
    }
  }
  
  /**
   * Lets the shared static doPaint call back into each delegate's own paintFocus.
   */
  private interface FocusPainter
  {
    public void doPaintFocus(Graphics grphcs,
                             AbstractButton ab,
                             Rectangle viewRect,
                             Rectangle textRect,
                             Rectangle iconRect);
  }
  
  /**
   * The Windows, Metal and Motif delegates all build on MetalButtonUI, so their focus drawing
   * comes from it.
   */
  private static class WindowsHyperlinkButtonUI 
  extends MetalButtonUI
  implements FocusPainter
  {
    public void paint(Graphics grphcs, JComponent jc)
    {
      doPaint(grphcs, jc, this);
    }

    public void doPaintFocus(Graphics grphcs, 
                             AbstractButton ab, 
                             Rectangle viewRect, 
                             Rectangle textRect, 
                             Rectangle iconRect)
    {
      paintFocus(grphcs, ab, viewRect, textRect, iconRect);
    }
    
    public static ComponentUI createUI(JComponent jc) 
    {
      return s_windowsUI;
    }
  }
  
  private static class MetalHyperlinkButtonUI 
  extends MetalButtonUI
  implements FocusPainter
  {
    public void paint(Graphics grphcs, JComponent jc)
    {
      doPaint(grphcs, jc, this);
    }

    public void doPaintFocus(Graphics grphcs, 
                             AbstractButton ab, 
                             Rectangle viewRect, 
                             Rectangle textRect, 
                             Rectangle iconRect)
    {
      paintFocus(grphcs, ab, viewRect, textRect, iconRect);
    }

    public static ComponentUI createUI(JComponent jc) 
    {
      return s_metalUI;
    }
  }
  
  private static class MotifHyperlinkButtonUI 
  extends MetalButtonUI
  implements FocusPainter
  {
    public void paint(Graphics grphcs, JComponent jc)
    {
      doPaint(grphcs, jc, this);
    }

    public void doPaintFocus(Graphics grphcs, 
                             AbstractButton ab, 
                             Rectangle viewRect, 
                             Rectangle textRect, 
                             Rectangle iconRect)
    {
      paintFocus(grphcs, ab, viewRect, textRect, iconRect);
    }
    
    public static ComponentUI createUI(JComponent jc) 
    {
      return s_motifUI;
    }
  }

  private static class OracleHyperlinkButtonUI 
  extends OracleButtonUI
  implements FocusPainter
  {
    public void paint(Graphics grphcs, JComponent jc)
    {
      doPaint(grphcs, jc, this);
    }

    public void doPaintFocus(Graphics grphcs, 
                             AbstractButton ab, 
                             Rectangle viewRect, 
                             Rectangle textRect, 
                             Rectangle iconRect)
    {
      paintFocus(grphcs, ab, viewRect, textRect, iconRect);
    }

    public static ComponentUI createUI(JComponent jc) 
    {
      return s_oracleUI;
    }
  }
}
