/*
 * Renames the host's "conn" connection to "renamed" and checks that the stored ConnName property
 * follows the new name. It then deletes the connection through its navigator node and reads the
 * Connections node's children to confirm that no child named "renamed" remains. Every tree read
 * and every change runs on the event thread through invokeAndWait.
 */
package oracle.dbtools.raptor.dialogs.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorController;
import oracle.ide.explorer.TNode;
import oracle.ideimpl.host.HostTestSupport;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/** A renamed connection has its new ConnName, and deleting it removes its node. */
public class ConnectionRenameTest
{
  @Test
  public void renamedConnectionKeepsItsNameAndDeletes() throws Exception
  {
    JTree tree = HostTestSupport.start("RENAME");
    HostTestSupport.select(tree, "Connections", "conn");
    SwingUtilities.invokeAndWait(() -> new ConnectionRename().renameConnection("conn", "renamed", "IdeConnections"));
    assertEquals("renamed", DatabaseConnections.getInstance().getProperties("renamed").getProperty("ConnName"));
    // Selecting by the new name also proves a node with that label exists. Its path is kept for
    // the delete and for finding the parent afterwards.
    TreePath renamed = HostTestSupport.select(tree, "Connections", "renamed");
    SwingUtilities.invokeAndWait(() -> DatabaseNavigatorController.closeAndDeleteConnection(
        (DatabaseConnection) ((TNode) renamed.getLastPathComponent()).getData(), null));
    // Gives the delete a second to reach the tree model before the children are read.
    Thread.sleep(1000);
    // A one-element array lets the event-thread lambda hand back the child labels, joined with
    // spaces. The same string serves as the assertion message.
    String[] children = new String[1];
    SwingUtilities.invokeAndWait(() -> {
      Object parent = renamed.getParentPath().getLastPathComponent();
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < tree.getModel().getChildCount(parent); i++)
        sb.append(tree.getModel().getChild(parent, i)).append(' ');
      children[0] = sb.toString();
    });
    assertFalse(children[0], children[0].contains("renamed"));
  }
}
