package oracle.dbtools.raptor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.status.StatusEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ideimpl.host.IdeHost;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ConnectionActionsTest
{
  /**
   * A connection's context menu in the host offers the session viewer, the SQL monitor and the
   * web gateway on and off (enabled by their controllers); the session viewer opens its editor.
   */
  @Test
  public void connectionMenuOffersStatusMonitorAndGateway() throws Exception
  {
    System.setProperty("ide.user.dir", Files.createTempDirectory("ide").toString());
    SwingUtilities.invokeAndWait(() -> IdeHost.start(IdeHost.class.getClassLoader().getResource(IdeHost.MANIFEST)));
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:ORCL");
    p.setProperty("user", "ACTIONS");
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection("actions", p);
    String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "actions").getQualifiedName();
    Connections.getInstance().getConnection(name);

    final Map<String, JMenuItem> items = new HashMap<String, JMenuItem>();
    final Context context = new Context();
    context.setNode(new DatabaseConnection(name));
    for (int i = 0; i < 100 && !items.containsKey("EPG off"); i++)
    {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        ContextMenu menu = new ContextMenu();
        menu.addContextMenuListener(BasicObjectModifier.getInstance());
        menu.prepareShow(context);
        for (java.awt.Component c : menu.getGUI(true).getComponents())
          if (c instanceof JMenuItem)
            items.put(((JMenuItem) c).getText(), (JMenuItem) c);
      });
    }
    assertTrue(items.keySet().toString(), items.containsKey("Monitor SQL"));
    assertTrue(items.get("EPG on").isEnabled());
    assertFalse(items.get("EPG off").isEnabled());
    assertEquals(name, ((IdeAction) items.get("EPG off").getAction()).getValue("ObjectAction.CONN_NAME"));

    SwingUtilities.invokeAndWait(() -> ((IdeAction) items.get("Status Results").getAction()).performAction(context));
    StatusEditor editor = (StatusEditor) EditorManager.getEditorManager().getCurrentEditor();
    assertEquals(Connections.getDisplayName(name), editor.getTabLabel());
  }
}
