package oracle.dmt.dm4j.sqlworksheet;

import javax.swing.Action;

/**
 * Component on a toolbar that can report its bound action; Toolbar collects these in getActions.
 */
public interface ToolbarItem        
{
    
    /**
    * Returns the <code>Action</code> associated with 
    * this <code>ToolbarItem</code> if it is bound to an
    * <code>Action</code>, otherwise it returns <code>null</code>.
    * This method must never return <code>null</code> if the
    * toolbar item is a <code>JButton</code> or an enabled <code>JTextField</code>.
    * A toolbar item whose method returns <code>null</code>
    * is intended to maintain interoperability with legacy extensions.
    */  
    Action getAction();  
            
}
