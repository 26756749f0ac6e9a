package oracle.dmt.dm4j.sqlworksheet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Panel laid out left to right that caches the actions of its items; every add and remove override
 * clears the cache.
 */
public class Toolbar 
    extends JPanel {
    
    private DM4JToolButton _trackButton;
    private DM4JToolButton _overButton;
    private Action[]  _actions;
    
    public Toolbar(JFrame frame) {
        setLayout (new BoxLayout(this, BoxLayout.X_AXIS));      
        if (frame != null) {
            // With a frame the toolbar docks itself at the north of its content pane; without one
            // the caller places it.
            frame.getContentPane().add(this,BorderLayout.NORTH);
        }
        
        // TODO: should just delete this from here, or create a function
        // so subclasses can set/remove this, according to their own needs
        setBorder(BorderFactory.createEtchedBorder());
    }
    
    public Toolbar() {
        this(null);
    }

    /**
    * Adds the specified component to the end of this container
    * and invalidates the layout.
    * Override the method added to reset the cached list of actions.
    * @param   comp   the component to be added.
    */
    public Component add(Component comp) {
        // Any change to the children makes the cached action array stale, so it is dropped before
        // delegating.
        _actions = null;
        return super.add(comp);
    }
    
    /**
    * Adds the specified component to this toolbar at the given 
    * position and invalidates the layout.
    * Override the method added to reset the cached list of actions.
    * @param   comp   the component to be added.
    * @param       index    the position in the container's list at which to
    *                           insert the component, where <code>-1</code>
    *                           means append to the end.
    */
    public Component add(Component comp, int index) {
        _actions = null;
        return super.add(comp, index);
    }
    
    /**
    * Adds the specified component to this toolbar. The
    * <code>constraints</code> specify where the component
    * should be added in the toolbar's layout. <p>
    * Override the method to reset the cached list of actions.
    *
    * @param     comp       the component to be added.
    * @param     constraints  an object specifying where to place the component
    *                           in the toolbar's layout.
    */
    public void add(Component comp, Object constraints) {
        _actions = null;
        super.add(comp, constraints);
    }
    
    /**
    * Adds the specified component to this toolbar. The
    * <code>constraints</code> specify where the component
    * should be added in the toolbar's layout. <p>
    * Override the method to reset the cached list of actions.
    *
    * @param     comp       the component to be added.
    * @param     constraints  an object specifying where to place the component
    *                           in the toolbar's layout.
    * @param       index    the position in the component's list where the
    *                           component should be inserted,
    *                           <code>-1</code> means append to the end.
    */
    public void add(Component comp, Object constraints, int index) {
        _actions = null;
        super.add(comp, constraints, index);
    }
    
    /**
    * Adds the specified component to this container.  The name
    * must not be null, and the component must not already have a parent.
    * Override the super implementation to reset the cached actions.
    */
    public Component add(String name, Component comp) {
        _actions = null;
        return super.add(name, comp);
    }
    
    /**
    * Adds the specified component to this toolbar at the given 
    * position and invalidates the layout.
    * Calls <code>add(Component, int)</code>.
    * 
    * @param   comp   the component to be added.
    * @param       index    the position in the container's list at which to
    *                           insert the component, where <code>-1</code>
    *                           means append to the end.
    */
    public Component addComponent(Component comp, int index) {
        // Goes through the overridden add so the action cache is cleared as well.
        return add(comp, index);
    }
    
    /**
    * Remove a component from this container.
    * @param comp The component to be removed
    */
    public void remove(Component comp) {
        _actions = null;
        super.remove(comp);
    }
    
    /**
    * Remove a component from this container.
    * @param index Remove the ith component from this container.
    */
    public void remove(int index) {
        _actions = null;
        super.remove(index);
    }
    
    /**
    * Remove all components from this toolbar.
    */
    public void removeAll() {
        _actions = null;
        super.removeAll();
    }
    
    /** 
    * Returns an <code>Action</code> array whose length equals the number
    * of action-bound toolbar items. The Actions are listed from the
    * last toolbar component to the first.
    */
        public Action[] getActions() {
        // The same array instance is returned until a child is added or removed, so callers must
        // not modify it.
        if (_actions != null) {
            return _actions;
        }
        
        // The list is sized for one action per child; a group can add more and the list grows.
        int count = getComponentCount();
        Collection actions = new ArrayList(count);
                
        // Process toolbar components in reverse order.
        for (int i = count; i-- > 0;) {
            
            Component comp = getComponent(i);                
            
            // Checked before ToolbarItem because a group is also an item; its own actions are
            // added in the group's order.
            if (comp instanceof ToolbarGroup) {
                Action[] groupActions = ((ToolbarGroup)comp).getActions();
                
                for (int j = 0; j < groupActions.length; j++) {
                    actions.add(groupActions[j]);
                }
            }               
            else if (comp instanceof ToolbarItem) {
                // Items not bound to an action are skipped.
                Action action = ((ToolbarItem)comp).getAction();
                if (action != null) {
                    actions.add(action);
                }
            }                               
        }       
        _actions = (Action[])actions.toArray(new Action[actions.size()]);
        return _actions;
        }       
}
