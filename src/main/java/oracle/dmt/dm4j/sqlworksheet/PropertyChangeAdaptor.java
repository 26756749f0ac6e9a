package oracle.dmt.dm4j.sqlworksheet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;

/** The helper class which delegates PropertyChangeEvent notifications and acts
 *  as the listener for an Action. Subclasses should extend this class to
 *  provide custom PropertyChangeListeners for notifications.
 */
public class PropertyChangeAdaptor implements PropertyChangeListener
{
  /**
   * The button kept in step with its action's properties.
   */
  private AbstractButton adaptee;

  /** Construct a PropertyChangeAdaptor that acts as the listener for Actions
   *  with this button's views and models.
   *  @param m The button.
   */
  public PropertyChangeAdaptor(AbstractButton m)
  {
    adaptee = m;
  }

  /** React to property change events. Subclasses should use this as a trigger
   *  to call the appropriate Action change handling methods.
   *  @param evt The event details.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Dispatches by property name; names not listed here are ignored. "enabled", "State" and
    // "Accelerator" are matched as literal strings.
    String name = evt.getPropertyName();

    if (name.equals(Action.NAME))
      nameChanged(evt);
    else if (name.equals(Action.SHORT_DESCRIPTION))
      tooltipChanged(evt);
    else if (name.equals("enabled"))
      enabledChanged(evt);
    else if (name.equals(Action.SMALL_ICON))
      smallIconChanged(evt);
    else if (name.equals(Action.MNEMONIC_KEY))
      mnemonicChanged(evt);
    else if (name.equals("State"))
      stateChanged(evt);
    else if (name.equals("Accelerator"))
      acceleratorChanged(evt);
  }

  /** Respond to a change to the Action name. Ensures that button labels are
   *  updated to match any changes to the action name.
   *  @param e The event details; its new value is the new name
   */
  protected void nameChanged(PropertyChangeEvent e)
  {
    // On a DM4JToolButton this text is dropped while the label is hidden.
    adaptee.setText((String)e.getNewValue());
    adaptee.repaint();
  }

  /** Respond to a change to the Action's tooltip text. Ensures that button
   *  tooltips are updated when this action is changed.
   *  @param e The event details; its new value is the new tooltip
   */
  protected void tooltipChanged(PropertyChangeEvent e)
  {
    adaptee.setToolTipText((String)e.getNewValue());
  }

  /** Respond to a change to the enabled status. Ensures that buttons are
   *  correctly enabled after the enabled status of the Action is changed.
   *  @param e The event details; its new value is the new status
   */
  protected void enabledChanged(PropertyChangeEvent e)
  {
    // The new value must be a non-null Boolean.
    Boolean newValue = (Boolean)e.getNewValue();
    adaptee.setEnabled(newValue.booleanValue());
    adaptee.repaint();
  }

  /** Respond to a change to the small icon. Ensures that button icons
   *  are correctly updated when the icon for an Action is changed.
   *  @param e The event details; its new value is the new icon
   */
  protected void smallIconChanged(PropertyChangeEvent e)
  {
    adaptee.setIcon((Icon)e.getNewValue());
    // A new icon can change the button's size, so the layout is invalidated as well as repainted.
    adaptee.invalidate();
    adaptee.repaint();
  }

  /** Respond to a change to the Action mnemonic. Ensures that buttons
   *  are correctly updated when the Action has its mnemonic updated.
   *  @param e The event details; its new value is the new mnemonic
   */
  protected void mnemonicChanged(PropertyChangeEvent e)
  {
    // The new value must be a non-null Integer key code.
    Integer newValue = (Integer)e.getNewValue();
    adaptee.setMnemonic(newValue.intValue());
    adaptee.invalidate();
    adaptee.repaint();
  }

  /** Respond to a change to the Action checked state. Does nothing by
   *  default.
   *  @param e The event details
   */
  protected void stateChanged(PropertyChangeEvent e)
  {
  }

  /** Respond to a change to the Action accelerator. Does nothing by default.
   *  @param e The event details
   */
  protected void acceleratorChanged(PropertyChangeEvent e)
  {
  }
}
