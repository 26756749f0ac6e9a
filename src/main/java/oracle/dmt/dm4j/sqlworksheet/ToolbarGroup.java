package oracle.dmt.dm4j.sqlworksheet;

import javax.swing.Action;

/**
 * Toolbar item that stands for several actions; Toolbar flattens them into its own list.
 */
public interface ToolbarGroup 
extends ToolbarItem
{
    
   /** 
    * Returns an <code>Action</code> array whose length equals the number
    * of toolbar items in this group. The order of the Actions
    * corresponds to the order in which they occur on the toolbar.
    */
  Action[] getActions();

}
