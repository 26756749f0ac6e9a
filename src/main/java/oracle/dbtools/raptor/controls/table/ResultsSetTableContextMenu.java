package oracle.dbtools.raptor.controls.table;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;

/**
 * The context menu shared by the result tables and charts of the reports: a right click on a
 * component it is attached to shows it, with the component in the context under "RSETTABLE";
 * the listeners of each display add their items.
 */
public final class ResultsSetTableContextMenu
{
  /**
   * One menu serves every attached component; each show gets a fresh context naming the component
   * that was clicked.
   */
  private static final ContextMenu s_menu = new ContextMenu();

  private ResultsSetTableContextMenu()
  {
  }

  public static ContextMenu getContextMenu()
  {
    return s_menu;
  }

  /** Shows the menu on the popup trigger of the component. */
  public static void attachMenu(final Component component)
  {
    component.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          maybeShow(e);
        }

        public void mouseReleased(MouseEvent e)
        {
          maybeShow(e);
        }

        private void maybeShow(MouseEvent e)
        {
          // This is checked on both press and release because some platforms raise the popup
          // trigger on press and others on release.
          if (!e.isPopupTrigger())
            return;
          Context ctx = new Context();
          // The event goes into the context so the menu opens where the mouse was.
          ctx.setEvent(e);
          ctx.setProperty("RSETTABLE", component);
          s_menu.show(ctx);
        }
      });
  }
}
