/*
 * An action whose toggle, radio and selected state live in its own key/value table under the
 * string keys below, so each change goes out as a property change from putValue. A button that has
 * this action as an ItemListener gets its selection copied into STATE later, on the event dispatch
 * thread. The copy constructor builds a new action from an existing one's name, icon and the
 * listed keys. actionPerformed leaves all state as it is.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class ToggleAction extends AbstractAction implements ItemListener {
    
    public static final String ACTION = "Action";
    public static final String MNEMONIC = "MnemonicKey";
    public static final String ACCELERATOR = "Accelerator";
    public static final String USER_DATA = "UserData";
    public static final String DISABLED_ICON = "DisabledIcon";
    public static final String TOGGLES = "Check";
    public static final String RADIO = "Radio";
    public static final String STATE = "State";
    public static final String HIDDEN = "Hidden";
    public static final String BUTTON_GROUP_NAME = "RadioGroupName";
    public static final String CATEGORY = "Category";
    public static final String CONTEXT_INDEPENDENT_NAME = "NoCtxName";
    
    public ToggleAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * NAME and SMALL_ICON go through the superclass constructor and each other listed key is
     * copied one by one, so a key that is missing on the source action is passed on here as a null
     * value.
     */
    protected ToggleAction(ToggleAction action) {
        super((String)action.getValue(NAME), (Icon)action.getValue(SMALL_ICON));
        
        // Copy properties that aren't automatically copied
        putValue(MNEMONIC, action.getValue(MNEMONIC));
        putValue(ACCELERATOR, action.getValue(ACCELERATOR));
        putValue(USER_DATA, action.getValue(USER_DATA));
        putValue(DISABLED_ICON, action.getValue(DISABLED_ICON));
        putValue(TOGGLES, action.getValue(TOGGLES));
        putValue(RADIO, action.getValue(RADIO));
        putValue(STATE, action.getValue(STATE));
        
        // make sure to pick up BUTTON_GROUP_NAME
        putValue(BUTTON_GROUP_NAME, action.getValue(BUTTON_GROUP_NAME));
    }
    
    // ---  ActionListener  ---------------------------------------------------
    
    public void actionPerformed(ActionEvent evt) {
        evt.getSource();
    }
    
    // ---  Accessors  --------------------------------------------------------
    
    public boolean getState() { return getBooleanValue(STATE); }
    
    public void setState(boolean state) { setBooleanValue(STATE, state); }
    
    public boolean isToggle() { return getBooleanValue(TOGGLES); }
    
    public boolean isRadio() { return getBooleanValue(RADIO); }
    
    // ---  Value merging  ----------------------------------------------------
    
    protected boolean getBooleanValue(String key) {
        Object value = getValue(key);
      
        // Only a Boolean TRUE reads as true, so a missing key, a null value or a String such as
        // "true" all read as false.
        return (value instanceof Boolean) && ((Boolean)value).booleanValue();
    }
    
    protected void setBooleanValue(String key, boolean newValue) {
        // The comparison goes through getBooleanValue, so an absent key counts as false. For
        // example, setState(false) on a new action puts nothing and fires no property change.
        if (getBooleanValue(key) != newValue) {
            putValue(key, new Boolean(newValue));           
            
        }
    }
    
    // ---  ItemListener  -----------------------------------------------------
    
    public void itemStateChanged(ItemEvent evt) {
       Object source = evt.getSource();
       // Events from sources that are not buttons are ignored.
       if (source instanceof AbstractButton) {
           final AbstractButton btn = (AbstractButton)source;
           
           // sync the state with the button later on the event dispatch thread
           SwingUtilities.invokeLater(
               new Runnable() {
                   public void run() {
                       // Reads btn.isSelected() when the runnable runs, not the state carried by
                       // the event, so quick clicks settle on the button's latest selection.
                       if (getState() != btn.isSelected())
                           setState(btn.isSelected());
                   }
               }
           );
       }
    }    

}
