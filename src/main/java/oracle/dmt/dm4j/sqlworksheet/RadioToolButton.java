/*
 * A toolbar radio button kept in step with a ToggleAction. Clicks reach the action as action and
 * item events, and the action's state changes come back through a property listener and are
 * applied on the event thread. The border follows the pointer and the selection: raised while
 * hovered and enabled, lowered when selected, and an inactive border otherwise. The size is fixed
 * to a preferred size that is made odd in both dimensions.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicBorders;

public class RadioToolButton extends javax.swing.JRadioButton implements java.awt.event.ItemListener, java.awt.event.MouseListener, ToolbarItem {

  private Action _action;
  private final static Insets _margin = new Insets(2, 2, 2, 2);
  
  private final static Border _raised = new CompoundBorder(new ThinBevel(0), new BasicBorders.MarginBorder());
  private final static Border _lowered = new CompoundBorder(new ThinBevel(1), new BasicBorders.MarginBorder());
  private final static Border _inactive = new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new BasicBorders.MarginBorder());

  public RadioToolButton(final ToggleAction action) {
    // The icon comes from the action's SMALL_ICON value, and the initial selection comes from its
    // state.
    super(((Icon)action.getValue(javax.swing.Action.SMALL_ICON)), action.getState());
    _action = action;
    setHorizontalAlignment(SwingConstants.CENTER);
    setBorderPainted(true);
    setBorder(_inactive);
    setMargin(_margin);
    // Together with isFocusTraversable returning false, this stops a click from pulling keyboard
    // focus onto the button.
    setRequestFocusEnabled(false);
    addItemListener(this);
    addMouseListener(this);

    setEnabled(action.isEnabled());
    addActionListener(action);
    addItemListener(action);

    action.addPropertyChangeListener(new PropertyChangeAdaptor(this) {
      public void stateChanged(PropertyChangeEvent e) {
        final Boolean newState = (Boolean) e.getNewValue();
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // The comparison means setSelected runs only when the action's state differs from the
            // button's.
            if (isSelected() != newState.booleanValue())
              setSelected(newState);
          }
        });
      }
    });
  }

  // the action can only be set once
  public final void setAction(javax.swing.Action action) {
    if (_action != null) {
      return;
    }
    _action = action;
  }

  public final javax.swing.Action getAction() {
    return _action;
  }
  
  public boolean isFocusTraversable()
  {
      return false;
  }
  
  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();

    if (null != preferredSize) {
      // Each even dimension is raised to the next odd value, so 24 by 22 becomes 25 by 23.
      if (preferredSize.width % 2 == 0) {
        preferredSize.width++;
      }
      
      if (preferredSize.height % 2 == 0) {
        preferredSize.height++;
      }
    }

    return preferredSize;
  }

  public Dimension getMaximumSize() {
    // Minimum and maximum both equal the preferred size, so layouts neither stretch nor shrink the
    // button.
    return getPreferredSize();
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Icon getDisabledSelectedIcon() {
    Icon icon = super.getDisabledSelectedIcon();
    // When no disabled-selected icon is set, the plain disabled icon is shown instead.
    if (null == icon)
      icon = getDisabledIcon();
    return icon;
  }

  // ItemListener
  public void itemStateChanged(ItemEvent e) {
    // A click while the pointer is over the button replaces the raised border with the lowered or
    // inactive one at once.
    setBorder(isSelected() ? _lowered : _inactive);
  }

  // MouseListener
  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
    if (isEnabled()) {
      setBorder(_raised);
    }
  }

  public void mouseExited(MouseEvent e) {
    // Leaving restores the border that matches the current selection.
    if (isSelected()) {
      setBorder(_lowered);
    } else {
      setBorder(_inactive);
    }
  }
}
