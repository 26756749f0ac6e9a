/*
 * Builds a Swing panel that reports whether the Oracle database behind a named IDE connection is
 * up. When the DBA query passes, it shows the MemoryPanel and TableSpacePanel views, and when the
 * connection's role is SYSDBA it offers Startup or Shutdown buttons. initMenu wires a Tools menu
 * action whose controller reaches the singleton and calls launch, which opens a dialog around
 * getPanel. getPanel and refresh both clear and refill the one shared panel jp from the same
 * checks; they differ in layout, and refresh also revalidates. The Startup and Shutdown buttons
 * run startDb or stopDb in a non-cancellable progress task, which changes the database state over
 * separate SYSDBA connections and then calls refresh for the connection name kept in cName.
 */
package oracle.dbtools.raptor.status;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.javatools.db.DBException;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.pool.OracleDataSource;

/**
 * Very simple stub for a tool that shows database diagnostic status,
 * such as, disk space.
 */
public class StatusPanel {
  public static final String STATUS_NAME = "raptor.StatusPanel";
  /**
   * Command ID registered under STATUS_NAME when the class loads; the controller compares incoming
   * actions against it, so the menu item and its handler are tied together only through this
   * value.
   */
  public static final int STATUS_ACTION = Ide.findOrCreateCmdID(STATUS_NAME);
  /**
   * Lazily created single instance returned by getInstance; the menu controller goes through it,
   * so each launch reuses the same panel, cached SQL and connection name.
   */
  private static StatusPanel INSTANCE = null;
  private TableSpacePanel tp = null;
  private MemoryPanel mp = null;
  /**
   * The one panel that getPanel and refresh both clear and refill; anyone already holding it sees
   * the rebuilt contents without being handed a new component.
   */
  private JPanel jp = new JPanel();
  /**
   * Query text for the DBA check and the up check, loaded together by setupSql on first use and
   * kept for the life of the instance.
   */
  private String dba_sql;
  private String up_sql;
  /**
   * Name of the connection last passed to getPanel or refresh; shutdown, startup and both progress
   * tasks read it, so a button acts on whichever connection the panel was last built for.
   */
  private String cName;
  /**
   * Connection last fetched by getPanel or refresh, passed to the status queries and to the memory
   * and tablespace views.
   */
  private OracleConnection conn = null;

  /**
   * This controller class enables actions in the menus.
   * 
   */
  private static class ExportController implements Controller
  {
    /**
     * Shared controller that initMenu attaches to the status action.
     */
    private static Controller INSTANCE = new ExportController();

    /**
     * For the status command, runs launch on the singleton and reports the event handled; any
     * other command returns false and is left alone.
     */
    public boolean handleEvent(IdeAction ideAction, Context context)
    {
      if (ideAction.getCommandId() == STATUS_ACTION)
      {
        getInstance().launch();
        return true;
      }
      else
      {
        return false;
      }
    }

    /**
     * Keeps the status action enabled whatever the context; other commands are reported as not
     * handled.
     */
    public boolean update(IdeAction ideAction, Context context)
    {
      if (ideAction.getCommandId() == STATUS_ACTION)
      {
        ideAction.setEnabled(true);
        return true;
      }
      else
      {
        return false;
      }
    }

  }
  
  /**
   * Registers the status command as an IDE action in the Tools category, with E as its mnemonic
   * and db.png as its icon. It then attaches the controller and adds a menu item for the action to
   * the Tools menu.
   */
  public static void initMenu()
  { 
    IdeAction action = IdeAction.get(STATUS_ACTION, null, "STATUS", 
                                     IdeMainWindow.ACTION_CATEGORY_TOOLS, 
                                     Integer.valueOf(KeyEvent.VK_E), RaptorImage.getInstance(), "db.png", 
                                     null, true);
    
    action.setEnabled(true);
    action.addController(ExportController.INSTANCE);
    Menubar menubar = Ide.getMenubar();
    menubar.add(menubar.createMenuItem(action, 1.0f), MenuManager.getJMenu("Tools"));
  }
  
  /**
   * Returns the shared instance, creating it on the first call.
   */
  public static StatusPanel getInstance() {
    if (INSTANCE == null)
    {
      INSTANCE = new StatusPanel();
    }
    return INSTANCE;
  }
  
  /**
   * Opens its own SYSDBA connection from the stored connection's customUrl, user and password
   * rather than reusing conn. It then stops the database in the order the driver expects: an
   * IMMEDIATE shutdown, closing and dismounting the database through SQL, and then the FINAL
   * shutdown call. Any exception goes to ExceptionHandler, and the steps after the failing one do
   * not run.
   */
  private void shutdown()
  {
    try {
      
      Properties p = Connections.getInstance().getConnectionInfo(cName);
      String url = p.getProperty("customUrl");
      String _userName = p.getProperty("user");
      String _password = p.getProperty("password");
      OracleDataSource ds = new OracleDataSource();
      Properties prop = new java.util.Properties();
      prop.setProperty("user", _userName);
      prop.setProperty("password", _password);
      // internal_logon set to sysdba makes this a SYSDBA session, which both shutdown calls and
      // the ALTER DATABASE statements need.
      prop.setProperty("internal_logon", "sysdba");
      ds.setConnectionProperties(prop);
      ds.setURL(url);
      OracleConnection conn = (OracleConnection)ds.getConnection();
      // First shut down the instance without any wait time.
      conn.shutdown(OracleConnection.DatabaseShutdownMode.IMMEDIATE);
      // Close and unmount the database,
      Statement ss = conn.createStatement();
      // These run between the two shutdown calls because FINAL is only issued once the database
      // has been closed and dismounted.
      ss.executeUpdate("ALTER DATABASE CLOSE NORMAL");
      ss.executeUpdate("ALTER DATABASE DISMOUNT");
      ss.close();
      // And then finish the job.
      conn.shutdown(OracleConnection.DatabaseShutdownMode.FINAL);
      conn.close();
    }
    catch (Exception ex)
    {
      ExceptionHandler.handleException(ex);
    }    
  }

  /**
   * Progress task for the Shutdown button: doWork stops the database and then rebuilds the panel
   * for cName so it shows the new state. The remaining callbacks are empty, which fits the buttons
   * marking the progress as non-cancellable.
   */
  final IDelayedProgressRunnable stopDb = new IDelayedProgressRunnable() {

    public void cancel() {
    }

    public Object doWork() {
      shutdown();
      refresh(cName);
      return true;
    }

    public void finish(Object object) {
    }

    public void preWork() {
    }
    
  };
  
  /**
   * Progress task for the Startup buttons, mirroring stopDb: start the database, then rebuild the
   * panel for cName.
   */
  final IDelayedProgressRunnable startDb = new IDelayedProgressRunnable() {

    public void cancel() {
    }

    public Object doWork() {
      startup();
      refresh(cName);
      return true;
    }

    public void finish(Object object) {
    }

    public void preWork() {
    }
    
  };

  /**
   * Starts the database over two connections. The first adds prelim_auth to the SYSDBA logon so it
   * can connect while the instance is down, and it is used only for the startup call before being
   * closed. A second, ordinary SYSDBA connection then mounts and opens the database with SQL.
   * Errors go to ExceptionHandler and end the sequence at the failing step.
   */
  private void startup()
  {
    try {
      
      Properties p = Connections.getInstance().getConnectionInfo(cName);
      String url = p.getProperty("customUrl");
      String _userName = p.getProperty("user");
      String _password = p.getProperty("password");
      OracleDataSource ds = new OracleDataSource();
      Properties prop = new java.util.Properties();
      prop.setProperty("user", _userName);
      prop.setProperty("password", _password);
      prop.setProperty("internal_logon", "sysdba");
      // prelim_auth is the only property that differs from the second connection; it is what lets
      // the connection succeed before the instance is running.
      prop.setProperty("prelim_auth", "true");
      ds.setConnectionProperties(prop);
      ds.setURL(url);
      OracleConnection conn = (OracleConnection)ds.getConnection();
      // Start the instance over a preliminary connection.
      conn.startup(OracleConnection.DatabaseStartupMode.NO_RESTRICTION);
      conn.close();

      // A fresh data source without prelim_auth, because a preliminary connection only permits the
      // startup call, and MOUNT and OPEN need a full session.
      OracleDataSource dsx = new OracleDataSource();
      Properties propx = new java.util.Properties();
      propx.setProperty("user", _userName);
      propx.setProperty("password", _password);
      propx.setProperty("internal_logon", "sysdba");
      dsx.setConnectionProperties(propx);
      dsx.setURL(url);
      OracleConnection connx = (OracleConnection)dsx.getConnection();
      // Mount and open the database
      Statement sx = connx.createStatement();
      sx.executeUpdate("ALTER DATABASE MOUNT");
      sx.executeUpdate("ALTER DATABASE OPEN");
      sx.close();
      // And close the conn.
      connx.close();

    }
    catch (Exception ex)
    {
      ExceptionHandler.handleException(ex);
    }
  }

  /**
   * Classpath resource holding the named status queries; TableSpacePanel reads the same file for
   * its tablespace query.
   */
  private static final String STATUS_SQL = "/oracle/dbtools/raptor/status/StatusSql.xml";

  /**
   * Loads the DBA and up queries for this connection on the first call only. A non-null up_sql
   * marks both as loaded, so later calls with another connection reuse the text fetched for the
   * first one.
   */
  private void setupSql(OracleConnection conn)
  {
    if (up_sql == null)
    {
      QueryXMLSupport dbMonitorXML = QueryXMLSupport.getQueryXMLSupport(STATUS_SQL);
      dba_sql = dbMonitorXML.getQuery("reg_dba",conn).getSql();
      up_sql = dbMonitorXML.getQuery("is_up",conn).getSql();
    }
  }
  
  /**
   * True only when the stored connection info has a role of exactly SYSDBA; a name with no stored
   * info gives false. This decides whether Startup or Shutdown buttons appear.
   */
  private boolean isSysDba(String db) {
    Properties p = Connections.getInstance().getConnectionInfo(db);
    if (p != null)
      return "SYSDBA".equals(p.getProperty("role"));
    else {
      return false;
    }
  }
  
  private boolean isOracle(String db) {
    return Connections.getInstance().isOracle(db);
  }


  /**
   * Runs the DBA query with error raising switched off on the shared DBUtil and switched back on
   * afterwards. Only a result of YES counts as DBA access; any other value, including null, gives
   * false.
   */
  private boolean isDba(OracleConnection pconn)
  {
    DBUtil dbUtil = DBUtil.getInstance();
     
    dbUtil.setRaiseError(false);
    String result = dbUtil.executeReturnOneCol(pconn, dba_sql, new ArrayList()); 
    dbUtil.setRaiseError(true);
    return "YES".equals(result);
  }
  
  /**
   * Same pattern with the up query. Any result other than YES, including null, makes the callers
   * build the down-state view.
   */
  private boolean isUp(OracleConnection pconn)
  {

    DBUtil dbUtil = DBUtil.getInstance();
    dbUtil.setRaiseError(false);
    String result = dbUtil.executeReturnOneCol(pconn, up_sql, new ArrayList());
    dbUtil.setRaiseError(true); 
    return "YES".equals(result);
  }

  /**
   * Builds the status panel for the given connection.
   * @return a JPanel
   */
  public JPanel getPanel(String db) 
  {
    // Records the connection for the Startup and Shutdown tasks, then empties the shared panel so
    // that repeated calls do not stack components.
    cName = db;
    jp.removeAll();
    jp.setLayout(new GridBagLayout());

    // A non-Oracle connection gets only an explanatory label; no connection is fetched, although
    // cName still holds this name.
    if (!isOracle(cName))
    {
      jp.add(new JLabel(StatusPanelArb.getString(StatusPanelArb.ORACLE_ONLY)),
                    new GridBagConstraints(0,0,1,1,.5,.5,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0,0,0,0),
                                           0,0));

      return jp;
    }
    try
    {
      ConnectionSelectorUI.SELECTOR_ACTIVE = true;
      conn = (OracleConnection)Connections.getInstance().getConnection(cName);
      setupSql(conn);

      // Worked layout for an up database where the DBA check passes and the role is SYSDBA: row 0
      // holds the memory view in column 0, Refresh in column 1 and Shutdown in column 2, and row 1
      // holds the tablespace view spanning all three columns. If the DBA check fails, row 0 holds
      // the NOT_DBA label and, for SYSDBA, Shutdown at column 2.
      if (isUp(conn))
      {
        if (isDba(conn))
        { // fairly simple for now
          // New views replace any from an earlier build. The Refresh listener reads the mp and tp
          // fields when it is clicked, so it refreshes the latest pair.
          mp = new MemoryPanel(conn);
          jp.add(mp.getPanel(),
                        new GridBagConstraints(0,0,1,1,0,0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0,20,0,0),
                                               0,0));

          tp = new TableSpacePanel(conn);
          jp.add(tp.getPanel(),
                        new GridBagConstraints(0,1,3,1,.1,1.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(10,0,0,0),
                                               0,0));
          JButton gc = new JButton("Refresh");
          gc.addActionListener(new ActionListener() {

            // Refreshes the existing views in place without rechecking whether the database is
            // still up.
            public void actionPerformed(ActionEvent e) {
              tp.refresh();
              mp.refresh();
            }            
          });
          jp.add(gc,
                        new GridBagConstraints(1,0,1,1,0,0,
                                               GridBagConstraints.SOUTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0,20,0,0),
                                               0,0));
        }
        else
        {
          jp.add(new JLabel(StatusPanelArb.getString(StatusPanelArb.NOT_DBA)),
                      new GridBagConstraints(0,0,1,1,1,1,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0,0,0,0),
                                             0,0));
        }
        // Shutdown is offered whenever the database is up and the role is SYSDBA, even when the
        // DBA query did not return YES.
        if (isSysDba(cName)) {
          JButton gc = new JButton("Shutdown");
          gc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // The click defers to a later turn of the event queue and then starts a
              // non-cancellable progress task around stopDb.
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  DelayedProgressRunnable myProgress = new DelayedProgressRunnable("Shut Down DB"
                             , null, 500, stopDb);
                  myProgress.setCancellable(false);
                  myProgress.start();
                }
              });
            }          
             });
           jp.add(gc,
                       new GridBagConstraints(2,0,1,1,0,0,
                                              GridBagConstraints.SOUTHWEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0,5,0,0),
                                              0,0));
        } 
        return jp;

      }  
      else {
        // Down database: a SYSDBA user gets a centered Startup button, and anyone else gets the
        // DB_DOWN label.
        if (isSysDba(cName)) {
          JButton gc = new JButton("Startup");
          gc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  DelayedProgressRunnable myProgress = new DelayedProgressRunnable("StartUp DB"
                      , null, 500, startDb);
                  myProgress.setCancellable(false);
                  myProgress.start();
                }
              });
            }          
          });
          jp.add(gc,
                 new GridBagConstraints(0,0,1,1,0,0,
                     GridBagConstraints.CENTER,
                     GridBagConstraints.NONE,
                     new Insets(0,0,0,0),
                     0,0));
         
        } else {
          jp.add(new JLabel(StatusPanelArb.getString(StatusPanelArb.DB_DOWN)),
              new GridBagConstraints(0,0,1,1,1,1,
                      GridBagConstraints.CENTER,
                      GridBagConstraints.NONE,
                      new Insets(0,0,0,0),
                      0,0));
        }
        return jp;
      }

    }   
    catch (Exception ex)
    {
      // Any exception while fetching the connection or running the checks is handled like a down
      // database: a Startup button for SYSDBA, otherwise the DB_DOWN label.
      if (isSysDba(cName)) {
        JButton gc = new JButton("Startup");
        gc.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                DelayedProgressRunnable myProgress = new DelayedProgressRunnable("Start DB"
                    , null, 500, startDb);
                myProgress.setCancellable(false);
                myProgress.start();
              }
            });
          }          
        });
        jp.add(gc,
               new GridBagConstraints(0,0,1,1,0,0,
                   GridBagConstraints.CENTER,
                   GridBagConstraints.NONE,
                   new Insets(0,0,0,0),
                   0,0));

      } else {       
        jp.add(new JLabel(StatusPanelArb.getString(StatusPanelArb.DB_DOWN)),
                      new GridBagConstraints(0,0,1,1,1,1,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0,0,0,0),
                                             0,0));
      }
      return jp;
    }
  }
  
  /**
   * Rebuilds the status panel for the given connection.
   */
  public void refresh(String db) 
  {
    // Rebuilds jp from the same checks as getPanel, but stacks everything in column 0 and calls
    // validate before each return, so a panel already on screen lays out its new children. doWork
    // in both progress tasks calls it after starting or stopping the database.
    cName = db;
    jp.removeAll();
    jp.setLayout(new GridBagLayout());

    if (!isOracle(cName))
    {
      jp.add(new JLabel(StatusPanelArb.getString(StatusPanelArb.ORACLE_ONLY)),
                    new GridBagConstraints(0,0,1,1,.5,.5,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0,0,0,0),
                                           0,0));
      jp.validate();
      return;
    }
    try
    {
      conn = (OracleConnection)Connections.getInstance().getConnection(cName);
      setupSql(conn);      
      
      // Worked layout for an up database with the DBA check passing and a SYSDBA role: rows 0 to 4
      // of column 0 hold the memory view, the tablespace view, Refresh, Shutdown and a blank
      // filler label.
      if (isUp(conn))
      {
        if (isDba(conn))
        { // fairly simple for now
          mp = new MemoryPanel(conn);
          jp.add(mp.getPanel(),
                        new GridBagConstraints(0,0,1,1,0,0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0,20,0,0),
                                               0,0));

          tp = new TableSpacePanel(conn);
          jp.add(tp.getPanel(),
                        new GridBagConstraints(0,1,1,1,0.0,1.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0,0,0,0),
                                               0,0));
          JButton gc = new JButton("Refresh");
          gc.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
              tp.refresh();
              mp.refresh();
            }            
          });
          jp.add(gc,
                        new GridBagConstraints(0,2,1,1,0,0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0,0,0,0),
                                               0,0));
        }
        else
        {
          jp.add(new JLabel(StatusPanelArb.getString(StatusPanelArb.NOT_DBA)),
                      new GridBagConstraints(0,0,1,1,1,1,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0,0,0,0),
                                             0,0));
        }
        if (isSysDba(cName)) {
          JButton gc = new JButton("Shutdown");
          gc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  DelayedProgressRunnable myProgress = new DelayedProgressRunnable("Shut Down DB"
                             , null, 500, stopDb);
                  myProgress.setCancellable(false);
                  myProgress.start();
                }
              });
            }          
             });
           jp.add(gc,
                       new GridBagConstraints(0,3,1,1,0,0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0,0,0,0),
                                              0,0));
        }
        // The blank label carries horizontal weight 1.0, which makes column 0 take the panel's
        // full width. The tablespace view, filled horizontally, then stretches across, while the
        // other rows keep to the left through their NORTHWEST anchors.
        JLabel jl = new JLabel(" ");
        jp.add(jl,
              new GridBagConstraints(0,4,1,1,1.0,0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.VERTICAL,
                                     new Insets(0,0,0,0),
                                     0,0));
        jp.validate();
        return;

      }  
      else {
        if (isSysDba(cName)) {
          JButton gc = new JButton("Startup");
          gc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  DelayedProgressRunnable myProgress = new DelayedProgressRunnable("Start DB"
                      , null, 500, startDb);
                  myProgress.setCancellable(false);
                  myProgress.start();
                }
              });
            }          
          });
          jp.add(gc,
                 new GridBagConstraints(0,0,1,1,0,0,
                     GridBagConstraints.CENTER,
                     GridBagConstraints.NONE,
                     new Insets(0,0,0,0),
                     0,0));
          jp.validate();
          return;

        } else {
          jp.add(new JLabel(StatusPanelArb.getString(StatusPanelArb.DB_DOWN)),
              new GridBagConstraints(0,0,1,1,1,1,
                      GridBagConstraints.CENTER,
                      GridBagConstraints.NONE,
                      new Insets(0,0,0,0),
                      0,0));
          jp.validate();
          return;
        }

      }

    }   
    catch (DBException ex)
    {
      // A DBException during the checks gives the down-state view: Startup for SYSDBA, otherwise
      // the DB_DOWN label.
      if (isSysDba(cName)) {
        JButton gc = new JButton("Startup");
        gc.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                DelayedProgressRunnable myProgress = new DelayedProgressRunnable("Start DB"
                    , null, 500, startDb);
                myProgress.setCancellable(false);
                myProgress.start();
              }
            });
          }          
        });
        jp.add(gc,
               new GridBagConstraints(0,0,1,1,0,0,
                   GridBagConstraints.CENTER,
                   GridBagConstraints.NONE,
                   new Insets(0,0,0,0),
                   0,0));
        jp.validate();
        return;

      } else {       
        jp.add(new JLabel(StatusPanelArb.getString(StatusPanelArb.DB_DOWN)),
                      new GridBagConstraints(0,0,1,1,1,1,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0,0,0,0),
                                             0,0));
        jp.validate();
        return;
      }
    }
  }


  /**
   * Opens a dialog around a panel built for a fixed connection name rather than a connection
   * chosen in the IDE, sized 600 by 480.
   */
  public void launch() {
    
    JEWTDialog log = OnePageWizardDialogFactory.createJEWTDialog(Ide.getMainWindow(), 
                                          getPanel("IdeConnections%23local-sys"),
                                          null, "Status Test", 16);

    log.setSize(new Dimension(600, 480));
    log.setVisible(true);

  }

}
