package oracle.dbtools.raptor.format.ui;

import static org.junit.Assert.assertFalse;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.ideimpl.host.HostTestSupport;

import org.junit.Test;

/** A double click on a table is left to the navigator (it opens the node), it starts no grid export. */
public class ExportContextMenuListenerTest
{
  @Test
  public void doubleClickOnTableStartsNoExport() throws Exception
  {
    JTree tree = HostTestSupport.start("NAVDOUBLE", "create table EMP (ID number)");
    HostTestSupport.select(tree, "Connections", "conn", "Tables", "EMP");
    // One-element array, so the lambda on the event thread can hand back its result.
    boolean[] handled = new boolean[1];
    // false means the context menu did not take the default action, which leaves it to the
    // navigator.
    SwingUtilities.invokeAndWait(() -> handled[0] = DatabaseNavigatorManager.getInstance().getContextMenu()
        .handleDefaultAction(DatabaseNavigatorManager.getInstance().getNavigatorWindow().getContext()));
    assertFalse(handled[0]);
  }
}
