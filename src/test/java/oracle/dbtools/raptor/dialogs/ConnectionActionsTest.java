/*
 * Starts the IDE host once, registers and opens one connection as MONITORED, and builds that
 * connection node's context menu. The menu items are collected by label into a shared map, which
 * each test reads. The tests run actions from that map: the status viewer's editor, the SQL
 * monitor's report dialog and the EPG on dialog, whose result is read back from the database.
 */
package oracle.dbtools.raptor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.status.StatusEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ideimpl.host.IdeHost;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.BeforeClass;
import org.junit.Test;

/** The session viewer, the SQL monitor and the web gateway, chosen on a connection's context menu in the host, reach their results. */
public class ConnectionActionsTest
{
  /**
   * Items keyed by their text; a later item with the same text replaces an earlier one, and items
   * from every build pass are kept.
   */
  private static final Map<String, JMenuItem> items = new HashMap<String, JMenuItem>();
  /**
   * One context holding the connection node, used both to prepare the menu and to perform each
   * action.
   */
  private static final Context context = new Context();
  private static String name;

  @BeforeClass
  public static void openConnectionMenu() throws Exception
  {
    System.setProperty("ide.user.dir", Files.createTempDirectory("ide").toString());
    // The host starts on the event thread from the manifest resource found through IdeHost's class
    // loader.
    SwingUtilities.invokeAndWait(() -> IdeHost.start(IdeHost.class.getClassLoader().getResource(IdeHost.MANIFEST)));
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:ORCL");
    p.setProperty("user", "MONITORED");
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection("monitored", p);
    name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "monitored").getQualifiedName();
    Connections.getInstance().getConnection(name);
    context.setNode(new DatabaseConnection(name));
    // The menu is rebuilt every 100 ms, up to 100 times (about 10 seconds), until an "EPG off"
    // item appears, so items that show up only on a later build are still collected.
    for (int i = 0; i < 100 && !items.containsKey("EPG off"); i++)
    {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        ContextMenu menu = new ContextMenu();
        menu.addContextMenuListener(BasicObjectModifier.getInstance());
        menu.prepareShow(context);
        for (Component c : menu.getGUI(true).getComponents())
          if (c instanceof JMenuItem)
            items.put(((JMenuItem) c).getText(), (JMenuItem) c);
      });
    }
  }

  /** The dialog (or a component of it) of the given type or button text, waited for. */
  private static <T extends Component> T find(Class<T> type, String text) throws Exception
  {
    // Checks every showing JDialog each round, sleeping 100 ms between rounds for up to 100 rounds
    // (about 10 seconds), then fails naming the type and text.
    for (int i = 0; i < 100; i++)
    {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
        {
          T found = find(w, type, text);
          if (found != null)
            return found;
        }
      Thread.sleep(100);
    }
    throw new AssertionError("no " + type.getSimpleName() + " " + text);
  }

  /**
   * Depth-first search: each child is tested before its own children and the next sibling, so the
   * first match in that order is returned, or null when none matches.
   */
  private static <T extends Component> T find(Container c, Class<T> type, String text)
  {
    for (Component child : c.getComponents())
    {
      // && binds tighter than ||, so with text null any instance of the type matches; otherwise it
      // must be a button whose text equals the given text exactly.
      if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
        return type.cast(child);
      T found = child instanceof Container ? find((Container) child, type, text) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /**
   * The menu offers the session viewer, the SQL monitor and the web gateway on and off (enabled by
   * their controllers); the session viewer opens its editor.
   */
  @Test
  public void connectionMenuOffersStatusMonitorAndGateway() throws Exception
  {
    assertTrue(items.keySet().toString(), items.containsKey("Monitor SQL"));
    assertTrue(items.get("EPG on").isEnabled());
    assertFalse(items.get("EPG off").isEnabled());
    // The EPG off action carries this connection's qualified name under ObjectAction.CONN_NAME,
    // which ties the item to the connection.
    assertEquals(name, ((IdeAction) items.get("EPG off").getAction()).getValue("ObjectAction.CONN_NAME"));
    // Run synchronously on the event thread, so the status editor is current when it is read on
    // the next line.
    SwingUtilities.invokeAndWait(() -> ((IdeAction) items.get("Status Results").getAction()).performAction(context));
    StatusEditor editor = (StatusEditor) EditorManager.getEditorManager().getCurrentEditor();
    assertEquals(Connections.getDisplayName(name), editor.getTabLabel());
  }

  /** Monitor SQL shows the server's HTML report of the connection's session, naming its user. */
  @Test
  public void monitorSqlShowsTheSessionReport() throws Exception
  {
    // invokeLater keeps the test thread free to find the report dialog, even if the action waits
    // on that dialog before returning.
    SwingUtilities.invokeLater(() -> ((IdeAction) items.get("Monitor SQL").getAction()).performAction(context));
    JEditorPane report = find(JEditorPane.class, null);
    // All whitespace is removed so the checks below do not depend on how the HTML is laid out.
    String text = report.getText().replaceAll("\\s+", "");
    // The dialog is closed before the asserts, so a failing check does not leave it open for later
    // tests.
    SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(report).dispose());
    Connection conn = Connections.getInstance().getConnection(name);
    assertTrue(text, text.contains("MONITORED"));
    // The session id is expected as its own table cell, and the expected value is the connection's
    // SID property.
    assertTrue(text, text.contains("<td>" + Connections.getInstance().getProperty(conn, "SID") + "</td>"));
  }

  /** EPG on, applied in its dialog, sets the web gateway's port. */
  @Test
  public void epgOnSetsTheGatewayPort() throws Exception
  {
    SwingUtilities.invokeLater(() -> ((IdeAction) items.get("EPG on").getAction()).performAction(context));
    // find is evaluated on the test thread before the click is queued; Apply is only queued, while
    // the OK click is awaited, so the dialog is done before the database is queried.
    SwingUtilities.invokeLater(find(AbstractButton.class, "Apply")::doClick);
    SwingUtilities.invokeAndWait(find(AbstractButton.class, "OK")::doClick);
    // The setting is read back from the database over the same connection, so the check covers
    // what reached the server, not only the dialog's state.
    assertEquals("8080", DBUtil.getInstance().executeReturnOneCol(Connections.getInstance().getConnection(name),
        "select setting from sys.standin$xdb_settings where name = 'HTTP_PORT'", new java.util.ArrayList()));
  }
}
