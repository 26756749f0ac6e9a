/*
 * start must run first. It fills an in-memory database, stores a connection named "conn" to it,
 * starts the host on the Swing event thread and returns the navigator's tree. select then walks
 * that tree label by label, expanding each node and polling until the child appears. All tree
 * access happens through SwingUtilities.invokeAndWait, so it runs on the event thread while the
 * caller waits.
 */
package oracle.ideimpl.host;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Starts the host with the add-ins and a stored connection "conn" to an in-memory database made
 * by the given statements, and finds the navigator's nodes by their labels.
 */
public final class HostTestSupport
{
  private HostTestSupport()
  {
  }

  /**
   * The statements run as U1 over plain JDBC before the host starts. The name db is used both in
   * the URL and as the stored connection's sid, so both point at the same database.
   */
  public static JTree start(String db, String... sql) throws Exception
  {
    // ide.user.dir is pointed at a new temporary directory, so the host's settings start empty
    // apart from the connection added below.
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    String url = "jdbc:oracle:thin:@mem:1521:" + db;
    Class.forName("oracle.jdbc.OracleDriver");
    try (Connection c = DriverManager.getConnection(url, "U1", "pw"); Statement st = c.createStatement())
    {
      for (String s : sql)
        st.execute(s);
    }
    // These properties describe the same database, user and password as the JDBC URL above.
    Properties p = new Properties();
    p.setProperty("customUrl", url);
    p.setProperty("user", "U1");
    p.setProperty("password", "pw");
    p.setProperty("SavePassword", "true");
    p.setProperty("hostname", "mem");
    p.setProperty("port", "1521");
    p.setProperty("sid", db);
    p.setProperty("RaptorConnectionType", "Oracle");
    p.setProperty("OracleConnectionType", "BASIC");
    DatabaseConnections.getInstance().addConnection("conn", p);
    // invokeAndWait blocks until IdeHost.start returns on the event thread, so the navigator can
    // be looked up right after.
    SwingUtilities.invokeAndWait(() -> IdeHost.start(IdeHost.class.getClassLoader().getResource(IdeHost.MANIFEST)));
    return DatabaseNavigatorManager.getInstance().getNavigatorWindow().getTreeExplorer().getJTree();
  }

  /** Selects the node at the labels (from the hidden root down), expanding the nodes on the way. */
  public static TreePath select(JTree tree, String... labels) throws Exception
  {
    TreeModel m = tree.getModel();
    // Starts at the root, which the labels do not name.
    TreePath path = new TreePath(m.getRoot());
    for (String label : labels)
    {
      TreePath from = path;
      // A one-element array lets the lambda hand its match back to this thread.
      TreePath[] next = new TreePath[1];
      // Each label gets its own 20-second limit, and each attempt is followed by a 200 ms sleep
      // while no child matches.
      long end = System.currentTimeMillis() + 20000;
      while (next[0] == null && System.currentTimeMillis() < end)
      {
        SwingUtilities.invokeAndWait(() -> {
          tree.expandPath(from);
          Object parent = from.getLastPathComponent();
          // A child matches when its String.valueOf equals the label. The loop does not stop at
          // the first hit, so if two children match, the last one is kept.
          for (int i = 0; i < m.getChildCount(parent); i++)
            if (String.valueOf(m.getChild(parent, i)).equals(label))
              next[0] = from.pathByAddingChild(m.getChild(parent, i));
        });
        if (next[0] == null)
          Thread.sleep(200);
      }
      // The error names the missing label and the path it was searched under.
      if (next[0] == null)
        throw new AssertionError("no node " + label + " under " + from);
      path = next[0];
    }
    // The lambda needs an effectively final copy of the found path.
    TreePath p = path;
    SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(p));
    return p;
  }
}
