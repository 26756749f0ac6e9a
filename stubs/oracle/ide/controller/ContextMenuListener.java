// Stand-in for the IDE host's oracle.ide.controller.ContextMenuListener: fills a context menu
// before it shows, and may handle the default (double-click) action.
package oracle.ide.controller;

import oracle.ide.Context;

public interface ContextMenuListener
{
  void menuWillShow(ContextMenu menu);

  void menuWillHide(ContextMenu menu);

  boolean handleDefaultAction(Context context);
}
