/*
 * Gives a list-button helper whose add and remove actions do nothing and whose four tooltip texts
 * are empty strings. Every permission check returns true except canReorder, which returns false.
 * canMoveUp, canMoveDown, canReorder and the no-argument canRemove also print a line to standard
 * output each time they are asked.
 */
package oracle.dbtools.raptor.data.ui;

import oracle.ide.db.controls.ListButtons;

public class ButtonsHelper extends ListButtons.HelperAdapter {
  
  public void addToList(){
    
  }

  public void removeFromList()    
  {
  } 
  
  public java.lang.String getAddTooltipText()
  {
    return "";
  }
  
  public java.lang.String getDownTooltipText()
  {
    return "";
  }
  
  public java.lang.String getRemoveTooltipText()
  {
    return "";
  }
  
  public java.lang.String getUpTooltipText()
  {
    return "";
  }
  
  public boolean canAdd()
  {
    return true;
  }
  
  public boolean canAdd(java.lang.Object param)
  {
    return true;
  }
  
  public boolean canMoveUp(java.lang.Object param)
  {
    System.out.println("move up");
    return true;
  }
  
  public boolean canRemove()
  {
    System.out.println("can remove");
    return true;
  } 
  
  public boolean canRemove(java.lang.Object param)
  {
    return true;
  }
  
  public boolean canReorder()
  {
    System.out.println("can reorder");
    return false;
  }
  
  public boolean canMoveDown(java.lang.Object param)
  {
    System.out.println("move down");
    return true;
  }


}
