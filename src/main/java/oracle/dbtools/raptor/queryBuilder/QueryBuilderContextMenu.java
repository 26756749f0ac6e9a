/*
 * Adds the Query Builder item to a context menu only when the menu's context is a database editor
 * with a connection name, using the test QueryBuilderController.connectionOf makes; one shared
 * listener serves all menus.
 */
package oracle.dbtools.raptor.queryBuilder;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;

/**
 * Offers the query builder on the context menu of the SQL editors.
 */
public class QueryBuilderContextMenu implements ContextMenuListener
{
  private static final QueryBuilderContextMenu INSTANCE = new QueryBuilderContextMenu();

  public static QueryBuilderContextMenu getInstance()
  {
    return INSTANCE;
  }

  public void menuWillShow(ContextMenu menu)
  {
    // A null name means the view is not an IDBEditor or has no connection, so the menu stays
    // unchanged.
    if (QueryBuilderController.connectionOf(menu.getContext()) != null)
      menu.add(menu.createMenuItem(QueryBuilderController.getInstance().getAction()));
  }

  public void menuWillHide(ContextMenu menu)
  {
  }

  public boolean handleDefaultAction(Context context)
  {
    return false;
  }
}
