// Part of the stand-in for the IDE host's context menus (oracle.ide.controller): a filter added to a
// ContextMenu (ContextMenu.addMenuFilter) works on the menu after its listeners filled it and before
// it shows (it may take items out or change them).
package oracle.ide.controller;

public interface MenuFilter
{
  void filter(ContextMenu menu);
}
