/*
 * A Swing button bound to an Action and painted by a delegate registered under its own UI class
 * ID. The static initializer copies the look and feel's "Button." defaults under the
 * "DM4JToolButton." prefix and adds a border, margin and text-icon gap. It repeats this whenever
 * the look and feel changes. Text appears only while label visibility is on, because the
 * overridden setText drops text otherwise. Icons are read lazily from the action on first access,
 * tracked by two flags that configurePropertiesFromAction clears. The border paints a one-pixel
 * frame only while an enabled button is pressed or rolled over.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;

public class DM4JToolButton
  extends JButton
{
  /**
   * Key returned by getUIClassID; updateLookAndFeelDefaults maps it to DM4JToolButtonUI so
   * UIManager.getUI can find the delegate.
   */
  private static final String uiClassID =
    "DM4JToolButtonUI";

  /**
   * The package of the UI delegate class
   */
  private static final String uiPackageID =
    "oracle.dmt.dm4j.sqlworksheet.";

  /**
   * Starts false, and the JButton constructor configures from the action before this class's own
   * code runs, so the action name is dropped and a new button shows no label until
   * setLabelVisible(true).
   */
  private boolean textVisible;

  private boolean iconVisible = true;

  // Icons are read lazily from the action on first access
  private boolean checkedForIcon;

  /**
   * Lazy-load marker like checkedForIcon, but for the action's "DisabledIcon" value; cleared
   * whenever an action is configured.
   */
  private boolean checkedForDisabledIcon;

  public DM4JToolButton(
    Action action)
  {
    super(action);
    init();
  }
  
  public final void setLabelVisible(
    boolean textVisible)
  {
    if (textVisible == this.textVisible)
      return;
    
    Action action = getAction();
    // The flag must change before setText, because the overridden setText ignores text while the
    // label is hidden.
    this.textVisible = textVisible;

    // Hiding calls super.setText directly, since the override would drop the null now that the
    // flag is false.
    if (textVisible)
      setText((String)action.getValue(Action.NAME));
    else
      super.setText(null);
  }

  public final boolean getLabelVisible()
  {
    return this.textVisible;
  }

  public final void setIconVisible(
    boolean iconVisible)
  {
    if (iconVisible == this.iconVisible)
      return;
    
    this.iconVisible = iconVisible;
    
    // getIcon forces the lazy read from the action, and the result is stored again as the normal,
    // pressed and selected icon; nothing is stored when there is no icon.
    Icon icon = getIcon();
    if (icon != null)
    {
      setIcon(icon);
      setPressedIcon(icon);
      setSelectedIcon(icon);
    }
  }

  public final boolean getIconVisible()
  {
    return this.iconVisible;
  }

  protected void init()
  {
  }

  /**
   * Returns the direct parent only when it is a Toolbar; any other container, or no parent, gives
   * null.
   */
  Toolbar getToolbar()
  {
    Container container = getParent();
    
    if (container instanceof Toolbar)
      return (Toolbar)container;
    else
      return null;
  }

  static
  {
    // Install the defaults now and again whenever the look and feel changes.
    updateLookAndFeelDefaults();
    // The listener matches UIManager's "lookAndFeel" property, so the copied defaults follow each
    // look-and-feel switch.
    UIManager.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(
        PropertyChangeEvent e)
      {
        if (e.getPropertyName().equals("lookAndFeel"))
          updateLookAndFeelDefaults();
      }
    });
  }

  private static final void updateLookAndFeelDefaults() 
  {
    // simply copy defaults set for normal button
    UIDefaults defaults = UIManager.getLookAndFeelDefaults();

    // Copies each "Button." key, keeping the text after the first dot: "Button.font" becomes
    // "DM4JToolButton.font". Null values are skipped.
    Enumeration enumeration = defaults.keys();
    while (enumeration.hasMoreElements()) 
    {
      Object obj = enumeration.nextElement();
      if (obj instanceof String) 
      {
        String name = (String) obj;
        if (name.startsWith("Button.")) 
        {
          Object value = defaults.get(obj);
          if (value != null) 
          {
            String newName = "DM4JToolButton."
                 + name.substring(name.indexOf('.') + 1);
            defaults.put(newName, value);
          }
        }
      }
    }
    
    // The outer part paints the rollover frame; the inner MarginBorder takes its size from the
    // button's margin, set to 2 on each side below.
    BorderUIResource.CompoundBorderUIResource normalBorder = 
        new BorderUIResource.CompoundBorderUIResource(
                      new ToolButtonBorder(
                        defaults.getColor("controlShadow"),
                        defaults.getColor("controlLtHighlight")),
                      new BasicBorders.MarginBorder());

    Object[] tbDefaults = 
    {
      "DM4JToolButtonUI", DM4JToolButtonUI.class.getName(), 
      "DM4JToolButton.border",             normalBorder, 
      "DM4JToolButton.margin",             new InsetsUIResource(2, 2, 2, 2),
      "DM4JToolButton.textIconGap",        new Integer(0),
    };

    // Runs after the copy loop, so these entries replace the copied border, margin and
    // textIconGap, and register the delegate class under the UI class ID.
    defaults.putDefaults(tbDefaults);
  }

  protected final void layoutToolbar()
  {
    // Revalidates the parent toolbar, if there is one, so it lays out its buttons again.
    Toolbar parent = getToolbar();
    if (parent != null)
      parent.validate();
  }  

  // setText has no effect if label isn't visible
  public void setText(
    String text)
  {
    if (textVisible)
      super.setText(text);
  }  

  public boolean isFocusTraversable()
  {
    return false;
  }  

  public void updateUI()
  {
    // UIManager.getUI looks up getUIClassID in the defaults and calls createUI on the registered
    // class, which returns the shared DM4JToolButtonUI.
    setUI(UIManager.getUI(this));
  }  

  public String getUIClassID()
  {
    return uiClassID;
  }  

  public int getHorizontalTextPosition()
  {
    return SwingConstants.CENTER;
  }  

  public int getVerticalAlignment()
  {
    // Centered when there is no label; with a label the icon and text sit at the bottom, the text
    // below the icon.
    return (getText() == null) ? SwingConstants.CENTER : SwingConstants.BOTTOM;
  }  

  public int getVerticalTextPosition()
  {
    return SwingConstants.BOTTOM;
  }  

  public boolean isRolloverEnabled()
  {
    return true;
  }  

  public boolean isRequestFocusEnabled()
  {
    return false;
  }  

  public boolean isDefaultCapable()
  {
    return false;
  }  

  public void setDefaultCapable(
    boolean defaultCapable)
  {
    // ignored
  }  

  protected void configurePropertiesFromAction(
    Action a)
  {
    // icons are re-read lazily from the new action
    checkedForIcon = false;
    checkedForDisabledIcon = false;

    // Text is cleared when there is no action or "hideActionText" is Boolean.TRUE; otherwise the
    // action name goes through setText, which still drops it while the label is hidden. A missing
    // action leaves the button enabled.
    Boolean hide = (Boolean)getClientProperty("hideActionText");
    setText((a == null || (hide != null && hide == Boolean.TRUE)) ? null
             : (String)a.getValue(Action.NAME));
    setEnabled(a != null ? a.isEnabled() : true);
  }  

  public Icon getIcon()
  {
    // Reads SMALL_ICON once; the flag also caches a null result, so a missing icon is not looked
    // up again.
    if (!checkedForIcon)
    {
      Action action = getAction();
      checkedForIcon = true;
      setIcon(action != null ? (Icon)action.getValue(Action.SMALL_ICON) : null);
    }
    return super.getIcon();
  }  
  
  public void setIcon(
    Icon newIcon)
  {
    // An explicit icon marks the lazy read as done, so a later getIcon does not replace it with
    // the action's icon.
    checkedForIcon = true;
    super.setIcon(newIcon);
  }  

  public void setPressedIcon(
    Icon newIcon)
  {
    // Forces the lazy load of the normal icon before the pressed icon is stored.
    if (!checkedForIcon)
      getIcon();
    super.setPressedIcon(newIcon);
  }  

  public Icon getDisabledIcon()
  {
    if (!checkedForIcon)
      getIcon();

    // Reads "DisabledIcon" once; when that is null, super.getDisabledIcon falls back to the look
    // and feel's disabled version of the normal icon.
    if (!checkedForDisabledIcon)
    {
      Action action = getAction();
      checkedForDisabledIcon = true;

      setDisabledIcon((Icon)action.getValue("DisabledIcon"));
    }
    return super.getDisabledIcon();
  }  

  public void setDisabledIcon(
    Icon newIcon)
  {
    checkedForDisabledIcon = true;
    super.setDisabledIcon(newIcon);
  }  

  /**
   * Implementing UIResource marks the border as installed by the look and feel, so a later
   * updateUI may replace it.
   */
  private final static class ToolButtonBorder
    extends AbstractBorder
    implements UIResource
  {
    private Color  shadow;
    private Color  highlight;

    private ToolButtonBorder(
      Color  shadow, 
      Color  highlight)
    {
      this.shadow = shadow;
      this.highlight = highlight;
    }

    public void paintBorder(
      Component c, 
      Graphics  g, 
      int       x,
      int       y,
      int       w,
      int       h)
    {
      if (c instanceof AbstractButton)
      {
        DM4JToolButton tb = (DM4JToolButton)c;
        ButtonModel model = tb.getModel();
        
        // Nothing is painted for a disabled button or when idle; pressed counts only while the
        // button is also armed, and rollover alone is enough. Both cases draw the lowered frame.
        if (model != null && model.isEnabled())
        {
          boolean  isPressed, isRollover;
          isPressed =  model.isPressed() && model.isArmed(); 
          isRollover =  model.isRollover(); 
  
          if (isPressed || isRollover)
            drawHighlightBorder(g, x, y, w, h, true, shadow, highlight);
        }
      }
    }

    public Insets getBorderInsets(
      Component c)
    {
      // One pixel per side, matching the single line drawHighlightBorder draws on each edge.
      return new Insets(1 , 1 , 1 , 1);
    }

  }

  public static void drawHighlightBorder(
    Graphics g, 
    int x, 
    int y, 
    int w, 
    int h, 
    boolean lowered,
    Color shadow, 
    Color highlight)
  {    
    // Color and translation are restored at the end so the caller's Graphics is unchanged. For w =
    // 24 and h = 24 the top runs from (0,0) to (22,0) and the left from (0,1) to (0,22), while the
    // right and bottom sit at x = 23 and y = 23. Lowered gives top and left the highlight color
    // and the other edges the shadow color; raised swaps them.
    Color oldColor = g.getColor();
    g.translate(x, y);
    
    g.setColor(lowered ? highlight : shadow);
    g.drawLine(0, 0, w - 2, 0);
    g.drawLine(0, 1, 0, h - 2);
    g.setColor(lowered ? shadow : highlight);
    g.drawLine(w - 1, 0, w - 1, h - 1);
    g.drawLine(0, h - 1, w - 2, h - 1);
    
    g.translate(-x, -y);
    g.setColor(oldColor);
  }
  
}
