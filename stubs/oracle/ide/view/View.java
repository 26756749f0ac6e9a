// Stand-in for the IDE host's oracle.ide.view.View: a part of the main window (an editor, a
// navigator, a dockable window) with its Swing component, its Context, controller and toolbar.
package oracle.ide.view;

import java.awt.Component;

import javax.swing.Action;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;

public interface View
{
  Component getGUI();

  Context getContext();

  Controller getController();

  Toolbar getToolbar();

  /** Asks each IdeAction on the toolbar whether it is enabled for its view's context. */
  static void updateToolbarActions(Toolbar toolbar)
  {
    if (toolbar == null)
      return;
    for (Component c : toolbar.getComponents())
    {
      Action a = c instanceof javax.swing.AbstractButton ? ((javax.swing.AbstractButton) c).getAction() : null;
      if (a instanceof IdeAction)
        ((IdeAction) a).updateAction(((IdeAction) a).getLocalContext());
    }
  }
}
