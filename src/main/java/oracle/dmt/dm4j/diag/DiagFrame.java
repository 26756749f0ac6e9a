/*
 * Builds and runs the main window of a data mining browser, with a navigator tree and task tables
 * on the left and, on the right, a viewer chosen from the selected node's type and mining object.
 * A single static instance is created by getBrowserInstance. Before returning the frame, that
 * method sets up the connection manager, checks a test connection and the user's grants, and
 * creates, repairs or migrates the supporting schemas. loadViewer and its helpers swap the right
 * split-pane component while keeping the divider where it was. A bit-flag UI state and the worker
 * thread count decide when a refresh may start. Back and forward stacks plus two queues record
 * navigation, so that selections made by history moves are not recorded a second time.
 */
package oracle.dmt.dm4j.diag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningObject;
import javax.datamining.association.AssociationModel;
import javax.datamining.base.Model;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.regression.RegressionTestMetrics;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dmt.dm4j.ConnectionPersistence;
import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.DM4JAccessibilityUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.DM4JVersionException;
import oracle.dmt.dm4j.activity.ActivitySchema;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserPane;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.browser.tree.ContextMenuHelper;
import oracle.dmt.dm4j.browser.tree.NavigationAction;
import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.tree.node.NodeData;
import oracle.dmt.dm4j.browser.viewer.ConnectionFolderViewer;
import oracle.dmt.dm4j.browser.viewer.EmptySelectionPanel;
import oracle.dmt.dm4j.browser.viewer.FolderViewer;
import oracle.dmt.dm4j.browser.viewer.ListFolderViewer;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.browser.viewer.ModelViewer;
import oracle.dmt.dm4j.browser.viewer.RestoreFailedPanel;
import oracle.dmt.dm4j.browser.viewer.activity.ActivityViewer;
import oracle.dmt.dm4j.browser.viewer.association.AssociationModelViewer;
import oracle.dmt.dm4j.browser.viewer.attributeImportance.AttributeImportanceViewer;
import oracle.dmt.dm4j.browser.viewer.classification.ClassificationModelViewer;
import oracle.dmt.dm4j.browser.viewer.classification.DecisionTreeModelViewer;
import oracle.dmt.dm4j.browser.viewer.clustering.ClusteringModelViewer;
import oracle.dmt.dm4j.browser.viewer.featureExtraction.FeatureExtractionModelViewer;
import oracle.dmt.dm4j.browser.viewer.regression.RegressionModelViewer;
import oracle.dmt.dm4j.browser.viewer.results.apply.ApplyResultViewer;
import oracle.dmt.dm4j.browser.viewer.results.apply.ExplainResultViewer;
import oracle.dmt.dm4j.browser.viewer.results.apply.PredictResultViewer;
import oracle.dmt.dm4j.browser.viewer.results.apply.ResidualPlotResultViewer;
import oracle.dmt.dm4j.browser.viewer.table.TableViewer;
import oracle.dmt.dm4j.browser.viewer.task.ActiveActivitiesTable;
import oracle.dmt.dm4j.browser.viewer.task.ActiveTasksTable;
import oracle.dmt.dm4j.browser.viewer.task.TaskListPanel;
import oracle.dmt.dm4j.browser.viewer.task.TasksTableModel;
import oracle.dmt.dm4j.browser.viewer.testMetrics.ClassificationTestMetricsViewer;
import oracle.dmt.dm4j.browser.viewer.testMetrics.RegressionTestMetricsViewer;
import oracle.dmt.dm4j.browser.worker.RefreshObjectsWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.WorkerThreadListener;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.integrator.disco.DiscoIntegrationManager;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.attributeimportance.OraAttributeImportanceModel;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dmt.jdm.jdmresult.OraMiningExplainResult;
import oracle.dmt.jdm.jdmresult.OraMiningPredictResult;

/**
 * Main frame to hold the Data Mining Browser
 * contains menus, navigator tree, and viewer component
 */
public class DiagFrame
   extends JFrame
   implements WorkerThreadListener
{
  /* Main frame instance */
  private static DiagFrame s_frameInstance = null;
  private JScrollPane m_navigatorScrollPane = new JScrollPane();
  /**
   * Holds nothing by default; emptyViewer puts it on the right side as a blank placeholder. Both
   * scroll panes get their minimum sizes from the shared static dimensions at the end of jbInit.
   */
  private JScrollPane m_viewerScrollPane = new JScrollPane();
  /**
   * Divider location of the main split pane, saved before a right-side swap and written back
   * afterwards so the new viewer does not move the divider.
   */
  private int m_splitterDivPos = 0;
  /**
   * Remembered location of the divider between the navigator and the tasks tabs, saved when the
   * tasks pane is hidden and reapplied when it is shown; 400 matches the value jbInit uses.
   */
  private int m_navSplitterDivPos = 400;
  protected JMenuItem m_menuViewForward = new JMenuItem();
  protected JMenuItem m_menuViewBack = new JMenuItem();
  protected JButton   m_buttonHelp = new JButton();
  protected JButton   m_buttonClose = new JButton();
  protected JButton   m_buttonOpen = new JButton();
  protected JToolBar  m_toolBar = new JToolBar();
  protected JLabel    m_statusBar = new JLabel();
  protected BorderLayout  m_borderLayout = new BorderLayout();
  protected JSplitPane    m_splitPane = new JSplitPane();
  protected JSplitPane    m_navSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  protected NavigatorTree m_navigatorTree = null;
  private ActiveTasksTable    m_activeTaskTable = null;
  private ActiveActivitiesTable m_activeActivitiesTable = null;
  private BrowserPane  m_navPane = null;
  private BrowserPane  m_taskPane = null;
  private BrowserPane  m_activityPane = null;
  /**
   * Tabs sit at the bottom; index 0 is Activities and index 1 is Server, the order showRunningTask
   * relies on when picking a tab.
   */
  private JTabbedPane  m_activeTasksPane = new JTabbedPane(JTabbedPane.BOTTOM);

  /**
   * Public and mutable static sizes, used as minimum sizes for the scroll panes and for the task
   * split pane built in loadLeafViewer.
   */
  public static Dimension m_prefLeftPaneSize = new Dimension(100,500);
  public static Dimension m_prefRightPaneSize = new Dimension(200,500);

  /* Preference key for showing the active tasks pane */
  private static final String ACTIVE_TASK_PANE_PREFERENCE = "ShowActiveTasksPane";

  /* Connection information */
  private String m_user;
  private String m_host;
  private String m_port;
  private String m_sid;

  /**
   * Static although the constructor sets it, so its value comes from the last frame constructed.
   * It decides whether connection validation shows a progress dialog.
   */
  private static boolean m_noDesignFeatures = false;
  /**
   * Set once the context grant check fails during getBrowserInstance; read through
   * isDisabledTextMining.
   */
  private static boolean s_noContextGrant = false;

  /**
   * The most recently created progress dialog, shared by connection validation and
   * synchronization; it is null until one of them runs.
   */
  private static ProgressBar m_progressDlg = null;

  /**
   * Returns whichever progress dialog was created last, so callers see the sync dialog after a
   * sync even if a connection dialog came first.
   */
  public static ProgressBar getProgressDlg()
  {
    return m_progressDlg;
  }

  /**
   * Normal worker-thread ceiling. getBrowserInstance drops the instance limit to 1 while a new
   * connection is checked, and the background refresh task sets it back to this value.
   */
  private static final int MAX_THREAD_ALLOWED = 10;
  /* UI state */
  public interface BrowserState
  {
     /**
      * Bit flags combined into m_state: IDLE is 1, THREAD_WAIT is 2 and OP_WAIT is 4, so any mix
      * is a distinct value from 1 to 7.
      */
     public static final int IDLE        = 0x0001;
     public static final int THREAD_WAIT = 0x0002;
     public static final int OP_WAIT     = 0x0004;
  }
  /*
   *  Flag to keep track of whether the UI allows a refresh.
   */
  private static final int ALLOW_REFRESH = BrowserState.IDLE;

  /**
   * Shared worker manager; this frame registers as its listener so thread-count changes can lock
   * or unlock the UI.
   */
  private WorkerThreadManager m_workerThreadManager = null;
  
  /*
   *  keep track of current UI state
   */
  private int     m_state = ALLOW_REFRESH;
  /*
   *  Update property to set last refresh time
   */
  private Date    m_lastRefreshTime = null;
  /*
   *  Threads allowed before UI will no longer allow a refresh
   */
  private int     m_maxThreadAllowed = MAX_THREAD_ALLOWED;

  /**
   * Selections that must not enter history. Entries are added at the front and matched from the
   * back, so the oldest pending ignore is consumed first, by name and type only.
   */
  private LinkedList m_ignoredActions = new LinkedList();
  /**
   * Actions pushed when they become current. The back button pops from here; any fresh navigation
   * clears m_forwardStack.
   */
  private Stack      m_backStack = new Stack();
  private Stack      m_forwardStack = new Stack();

  /**
   * Action for what is shown now. It is null after back or forward pushes it away and no tree path
   * is found for the popped action.
   */
  private NavigationAction m_currentAction = null;
  /**
   * Actions queued by back and forward and carrying a tab index; getLoadObjectAction takes them
   * off the end of the list.
   */
  private LinkedList m_loadObjectQueue = new LinkedList();

  /**
   * Written by the connection task thread and read by validateDMSConnection after it waits. It is
   * reset to null at the start of each run so an old failure is not reported again.
   */
  private static Exception s_connectionException = null;
  /**
   * Once set, the root node is named from the default saved connection instead of the user name;
   * nothing shown here resets it.
   */
  private static boolean   s_usingConnectionManager = false;

  /**
   * One-shot task name passed to the next TaskListPanel; loadLeafViewer clears it right after use.
   */
  private String m_findTaskName = null;

  /**
   * Main Frame constructor
   * set default layout, initialize it with user login information
   * @param user database user login
   * @param host host to connect to
   * @param port port number to connect to
   * @param sid Oracle database sid to connect to
   */
  public DiagFrame(String user, String host, String port, String sid, boolean noDesignFeatures)
  {
    m_user = user;
    m_host = host;
    m_port = port;
    m_sid = sid;
    // Assigned before jbInit because the static flag is read later by validateDMSConnection
    // through isDisableDesignFeatures.
    m_noDesignFeatures = noDesignFeatures;
    try
    {
      // The UI is built first so m_navigatorTree exists before any worker event can arrive. If
      // jbInit throws, the stack trace is printed and the listener is never registered.
      jbInit();
      m_workerThreadManager = WorkerThreadManager.getInstance();
      m_workerThreadManager.addWorkerThreadListener(this);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * singleton access to the browser
   */
  public static DiagFrame getMainFrame()
  {
    return s_frameInstance;
  }
  
  /**
   * Matches object type strings exactly and case-sensitively; a null type is not a task type.
   * loadLeafViewer uses this to pick the task list layout over a mining-object viewer.
   */
  public boolean isTaskObjectType(String objectType)
  {
    if (null == objectType)
      return false;
          
    // types below are associated with tasks that exist in ODM
    if (objectType.equals("TASKS")
     || objectType.equals("BUILD_TASK")
     || objectType.equals("APPLY_TASK")
     || objectType.equals("TEST_TASK")
     || objectType.equals("LIFT_TASK"))
    {
     return true;
    }
    return false;
  }
  
  /**
   * Opens a connection through the manager and closes it again, only to prove one can be made. It
   * returns false when the user cancels or a failure is shown in a dialog. When design features
   * are disabled it runs the same task on a plain thread and throws the captured exception instead
   * of showing a dialog.
   */
  private static boolean validateDMSConnection()
      throws Exception
  {
    Runnable connectionTask = new Runnable()
                              {
                                public void run()
                                {
                                  Connection connection = null;
                                  // Cleared per run, so only a failure from this attempt is seen
                                  // by the caller after the wait.
                                  s_connectionException = null;
                                  try
                                  {

                                    // Try to get a connection to the
                                    // DMS

                                    try
                                    {
                                      connection = DM4JConnectionManager.getConnection();
                                    }
                                    catch(Exception e)
                                    {
                                      e.printStackTrace();
                                      // The manager's exception is printed and replaced by a
                                      // localized message, so the dialog shows that message rather
                                      // than the driver text.
                                      throw new Exception(DM4JResourceUtilities.getUIString("DMS_CONNECTION_NOCREATE"));
                                    }
                                  }
                                  catch(Exception e)
                                  {
                                    s_connectionException = e;
                                  }
                                  finally
                                  {
                                    // Runs on both success and failure so the waiting caller is
                                    // released; the connection is closed afterwards whether or not
                                    // it opened.
                                    m_progressDlg.setDoneStatus();

                                    // Close the connection to
                                    // the DMS
                                    try
                                    {
                                      if (null != connection)
                                        connection.close();
                                    }
                                    catch(Exception e)
                                    {
                                      e.printStackTrace();
                                    }
                                  }
                                }
                              };

    // Created on both paths because the task always calls setDoneStatus, and the later cancel
    // check reads this dialog even when it was never started.
    m_progressDlg = new ProgressBar(s_frameInstance,
                                    DM4JResourceUtilities.getUIString("CONNECT_PROGRESS_NAME"),
                                    connectionTask,
                                    true);
    // With design features on, the task runs behind a progress dialog and the caller blocks in
    // waitUntilDone until setDoneStatus or a user cancel.
    if (!isDisableDesignFeatures())
    {
      m_progressDlg.start(DM4JResourceUtilities.getUIString("CONNECT_PROGRESS_TITLE"), "");
      m_progressDlg.waitUntilDone();

      // if the user cancels the connection, report failure
      if (m_progressDlg.hasUserCancelled())
        return false;
    }
    else
    {
      // Without a progress dialog, the thread is joined directly. An interrupted join is wrapped
      // as the connection exception, and any captured exception is thrown from the finally block
      // to the caller.
      Thread thread = new Thread(connectionTask);
      thread.start();
      try
      {
        thread.join();
      }
      catch(Exception e)
      {
        s_connectionException = new Exception(e);
      }
      finally
      {
        if (s_connectionException != null)
          throw s_connectionException;
      }
    }

    // A cancel reports failure without an error dialog.
    if (m_progressDlg.hasUserCancelled())
      return false;
    
    // if there was an exception thrown during the
    // connection process, display a detail dialog
    if (null != s_connectionException)
    {
      // show an error dialog with jdbc error message if available
      String messageText = null;
      // A version mismatch has its own detail text; every other exception shows its localized
      // message.
      if (s_connectionException instanceof DM4JVersionException)
        messageText = ((DM4JVersionException)s_connectionException).getDetailText();
      else
        messageText = s_connectionException.getLocalizedMessage();

      JOptionPane.showOptionDialog(s_frameInstance,
                                   messageText,
                                   DM4JVersion.getFullBrowserName(),
                                   JOptionPane.DEFAULT_OPTION,
                                   JOptionPane.ERROR_MESSAGE,
                                   null,
                                   null,
                                   null);

      return false;
    }
    return true;
  }

  /**
   * create a frame and open a database connection
   * using a connection string
   * @param user database user login
   * @param connectionStr connection string containing host,port,sid information after the '@'
   * @return the frame connected to the db session
   */
  private static DiagFrame getBrowserInstance(String user, char[] password, String connectionStr)
     throws Exception
  {
    // parse the connectionString into it's elements
    String connectionStrEnd = connectionStr.substring(connectionStr.indexOf('@') + 1);
    // Takes the part after '@' and splits it on ':' into host, port and sid. For example
    // "u@h:1521:db" gives "h", "1521" and "db". Without '@', indexOf is -1 and the whole string is
    // parsed. Fewer than three tokens makes nextToken throw NoSuchElementException.
    StringTokenizer st = new StringTokenizer(connectionStrEnd, ":");
    return getBrowserInstance(user, password, st.nextToken(), st.nextToken(), st.nextToken());
  }

  public static DiagFrame getBrowserInstance(ConnectionPersistenceInfo connectionInfo, char[] password)
    throws Exception
  {
    // Makes the root node take the default saved connection name below rather than the user name.
    s_usingConnectionManager = true;
    String sidOrService = null;
    if (connectionInfo.isUsingServiceName())
      sidOrService = connectionInfo.getServiceName();
    else
      sidOrService = connectionInfo.getSid();
      
    // A service name, when used, travels in the sid slot, and the flag tells the connection
    // manager which one it is. Design features are always passed as enabled from here.
    return getBrowserInstance(connectionInfo.getUser(), password, connectionInfo.getHost(), connectionInfo.getPort(), sidOrService, connectionInfo.isUsingServiceName(), false);
  }

  /**
   * create a frame and open a database connection
   * @param user database user login
   * @param host host to connect to
   * @param port port number to connect to
   * @param sid Oracle database sid to connect to
   * @return the frame connected to the db session
   */
  private static DiagFrame getBrowserInstance(String user, char[] password, String host, String port, String sid)
    throws Exception
  {
    return getBrowserInstance(user, password, host, port, sid, false, false);
  }
  
  private static DiagFrame getBrowserInstance(String user, char[] password, String host, String port, String sid, boolean usingServiceName, boolean noDesignFeatures)
     throws Exception
  {
    // User names are stored in upper case, so isConnectionInfoEqual compares against the
    // upper-cased form.
    user = user.toUpperCase();
    try
    {
      // A preferences failure is only reported; setup continues with whatever UserPreferences
      // holds.
      UserPreferences.init();
    }
    catch(Exception e)
    {
      /* warn the user that we could not initialize
       * the prefs file */
      JOptionPane.showOptionDialog(
         DiagFrame.getMainFrame(),
         DM4JResourceUtilities.getUIString("PREF_ERROR_CANNOT_LOAD"),
         DM4JVersion.getFullBrowserName(),
         JOptionPane.DEFAULT_OPTION,
         JOptionPane.ERROR_MESSAGE,
         null, null, null
         );
    }
    // Only the first call builds the frame. Later calls swap the stored host, port and sid,
    // initialize DM4JConnectionManager again with the new values and revalidate.
    if (null == s_frameInstance)
    {
      // First call: build the frame, point the connection manager at the new server, then test it.
      // A failed initialize is only printed, so the validation below is what decides success.
      s_frameInstance = new DiagFrame(user, host, port, sid, noDesignFeatures);
      /* initialize the connection manager for the new browser instance
       */
      try
      {
          DM4JConnectionManager.initialize(host, port, sid, usingServiceName, user, password, Locale.getDefault());
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      
      // On failure the half-built frame is disposed and the singleton cleared, so a later call
      // starts from scratch.
      if (!validateDMSConnection())
      {
        s_frameInstance.dispose();
        s_frameInstance = null;
        throw new Exception("Failed to connect to Data Mining Server");
      }
    }
    else
    {
      // Later calls reuse the frame. The old user, host, port, sid, password and service-name flag
      // are captured first so a failed switch can be undone.
      DiagFrame mainFrame = DiagFrame.getMainFrame();
      String oldUser = DM4JConnectionManager.getUser();
      String oldHost = mainFrame.getConnectionHost();
      String oldPort = mainFrame.getConnectionPort();
      String oldSid = mainFrame.getConnectionSid();
      char[] oldPassword = DM4JConnectionManager.getPassword();
      boolean oldUsingServiceName = DM4JConnectionManager.isIsUsingServiceName();

      // save new connection data
      if (!mainFrame.isConnectionInfoEqual(user, host, port, sid))
      {
        mainFrame.setConnectionUser(user);
        mainFrame.setConnectionHost(host);
        mainFrame.setConnectionPort(port);
        mainFrame.setConnectionSid(sid);
        try
        {
          DM4JConnectionManager.initialize(host, port, sid, usingServiceName, user, password, Locale.getDefault());
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }

        // limit worker threads while reconnecting
        mainFrame.m_maxThreadAllowed = 1;
        /*
         * validate the new connection
         */
        if (!validateDMSConnection())
        {
          // revert back the frame and the connection
          // manager with the original data if it fails
          mainFrame.setConnectionUser(oldUser);
          mainFrame.setConnectionHost(oldHost);
          mainFrame.setConnectionPort(oldPort);
          mainFrame.setConnectionSid(oldSid);
          // Restores the manager to the captured values before throwing, leaving the frame and
          // connection as they were before this call.
          DM4JConnectionManager.initialize(oldHost, oldPort, oldSid, oldUsingServiceName, oldUser, oldPassword, Locale.getDefault());
          throw new Exception("New connection not created.  Original connection restored.");
        }

        // refresh the main frame
        final DiagFrame app = mainFrame;
        // Wait cursor for the background refresh that follows a successful switch.
        app.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // run the refresh in the background
        Runnable refreshTask = new Runnable()
        {
          public void run()
          {
            // OP_WAIT is set before the viewer is emptied and selections cleared, so
            // checkUIState(IDLE) fails and refresh declines to start while this runs.
            app.setUIState(BrowserState.OP_WAIT);
            app.emptyViewer();
            app.m_navigatorTree.clearSelectedPaths();
            // Lifts the reconnect limit of 1 back to the normal ceiling before the refresh worker
            // starts.
            app.m_maxThreadAllowed = MAX_THREAD_ALLOWED;
            RefreshObjectsWorker refreshObjectsWorker = (RefreshObjectsWorker)app.m_workerThreadManager.getRefreshObjectsWorker(app.m_navigatorTree.getTreeModel());
            refreshObjectsWorker.addRefreshedListener(app.m_navigatorTree);
            app.m_lastRefreshTime = new Date();
            refreshObjectsWorker.start();
          }
        };
        // Runs on its own thread, so getBrowserInstance continues to the root-node naming and
        // schema checks without waiting for the refresh.
        new Thread(refreshTask).start();
      }
    }

    // The root node of the navigator is the connection folder; its label is set from the
    // connection name.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) DiagFrame.getMainFrame().m_navigatorTree.getModel().getRoot();
    FolderNodeData folderData = (FolderNodeData) node.getUserObject();

    String connectionName = null;
    ConnectionPersistence cp = ConnectionPersistence.getInstance();
    try
    {
      // With the connection manager in use, the saved default name is preferred. A lookup failure
      // or a null name falls back to the user name below.
      if (s_usingConnectionManager)
        connectionName = cp.getDefaultConnectionName();
      else
        connectionName = DM4JConnectionManager.getUser();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    if (connectionName == null)
      connectionName = DM4JConnectionManager.getUser();

    folderData.setName(connectionName);

    java.sql.Connection conn = null;
    try
    {
      // Grant checks use their own short-lived connection, closed in the finally block whatever
      // the outcome.
      conn = DM4JConnectionManager.getDbConnection();
      if (!DMEMetadata.validateRequiredUserGrants(conn))
      {
        JOptionPane.showOptionDialog(
           DiagFrame.getMainFrame(),
           "User does not have all the necessary grants to access Oracle Data Mining option. \n" +
           "Required Grants are: \n" +
           "grant create procedure \n" +
           "grant create session \n" +
           "grant create table \n" +
           "grant create sequence \n" +
           "grant create view \n" +
           "grant create job \n" +
           "grant create type \n" +
           "grant create synonym \n" +
           "grant execute on ctxsys.ctx_ddl",
           DM4JVersion.getFullBrowserName(),
           JOptionPane.DEFAULT_OPTION,
           JOptionPane.ERROR_MESSAGE,
           null, null, null
         );
        // Missing required grants end the process after the dialog; there is no way to continue.
        System.exit(0);
      }

      // The context grant only gates text mining: a missing grant shows a notice, sets the static
      // flag and lets startup go on.
      if(!DMEMetadata.validateContextUserGrants(conn))
      {
        JOptionPane.showOptionDialog(
           BrowserFrame.getMainFrame(),
           "User does not have all the necessary grants to use the text mining features. \n" +
           "Text mining features have been disabled. \n\n" +
           "Database option must be installed, and a grant is required to use the text mining features: \n\n" +
           "grant execute on ctxsys.ctx_ddl",
           DM4JVersion.getFullBrowserName(),
           JOptionPane.DEFAULT_OPTION,
           JOptionPane.INFORMATION_MESSAGE,
           null, null, null
         );
        // Stays true for the rest of the process; nothing shown here clears it.
        s_noContextGrant = true;
      }
    }
    catch (Exception ex)
    {
      // Any failure in these checks, including a failed connection, is wrapped and thrown, so
      // callers get no frame.
      throw new Exception("Failure in attempting to validate if user has all necessary grants for performing data mining.", ex);
    } finally
    {
      if (null != conn)
        try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
    }

    java.sql.Connection connection = null;
    try
    {
      // Schema setup uses a second connection, also closed in finally.
      connection = DM4JConnectionManager.getDbConnection();

      // An existing activity schema is checked and repaired; a missing one leads to a fresh create
      // of all three schemas in the else branch.
      if (ActivitySchema.isSchemaExists(connection))
      {
        // create the DISCO integration gateway if it has not been created yet
        if (!DiscoIntegrationManager.hasDiscoODMrGatewayCreated(connection))
          DiscoIntegrationManager.createDiscoODMrGateway(connection, true);

        // JOptionPane.OK_OPTION and YES_OPTION are both 0, so Yes here drops and re-creates both
        // schemas, while No or closing the dialog exits the process.
        if(!DMEMetadata.isSchemaTablesExisted(connection))
        {
           String message = DM4JResourceUtilities.getUIString("DMS_MAIN_SCHEMA_CORRUPTED");

           if (JOptionPane.OK_OPTION ==
               JOptionPane.showOptionDialog(
                  DiagFrame.getMainFrame(),
                  message,
                  DM4JVersion.getFullBrowserName(),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE,
                  null,
                  null,
                  null
               ))
            {
               // re-create ODMr and DM4J schemas
              ActivitySchema.dropSchema(connection, false);
              // Drops happen before creates, and the activity schema is dropped and created before
              // the metadata schema.
              DMEMetadata.dropSchema(connection);
              ActivitySchema.createSchema(connection);
              DMEMetadata.createSchema(connection);
            }
            else
              System.exit(0);
        }

        // Same Yes-or-exit choice for the integration gateway. Yes drops it and creates it again.
        if (!DiscoIntegrationManager.IsDiscoODMrGatewayExisted(connection))
        {
           String message = DM4JResourceUtilities.getUIString("DMS_DISCO_SCHEMA_CORRUPTED");

           if (JOptionPane.OK_OPTION ==
               JOptionPane.showOptionDialog(
                  DiagFrame.getMainFrame(),
                  message,
                  DM4JVersion.getFullBrowserName(),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE,
                  null,
                  null,
                  null
               ))
            {
               // re-create the DISCO integration schema
              DiscoIntegrationManager.dropSchema(connection);
              DiscoIntegrationManager.createDiscoODMrGateway(connection, true);
            }
            else
              System.exit(0);
        }

        // Missing views are created silently, without asking.
        if(!DMEMetadata.isSchemaViewsExisted(connection))
        {
          // create the views if they are missing
          DMEMetadata.createViews(connection);
        }

        // Compares the stored schema version with the client's. The older and newer cases differ
        // only in the warning text.
        int schemaVersion = ActivitySchema.getVersion(connection);
        // Only Yes (OK_OPTION, value 0) lets startup continue; No or closing the dialog exits.
        if(!ActivitySchema.isEqualVersion(schemaVersion))
        {
          String excMesg = null;
          if (ActivitySchema.isOlderVersion(schemaVersion))
            excMesg = "WARNING: An older Data Miner schema version has been detected.\n\n" +
                      "This version may not be compatible with this version of Data Miner.\n\n" +
                      "Continue?";
          else
            excMesg = "WARNING: A newer Data Miner schema version has been detected.\n\n" +
                      "This newer version may not compatible with this version of Data Miner.\n\n" +
                      "Continue?";

          // Warning the user that the data miner schema version is
          // not compatible with this release
          if (JOptionPane.OK_OPTION !=
                 JOptionPane.showOptionDialog(
                    getMainFrame(),
                    excMesg,
                    DM4JVersion.getFullBrowserName(),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, null, null
                 ))
             System.exit(0);
        }
        // Migration runs on every start with an existing schema, after all repairs and the version
        // check.
        DMEMetadata.migration(connection);
      }
      else
      {
        // Fresh install: activity schema, then metadata schema, then the gateway, in this order.
        ActivitySchema.createSchema(connection);

        DMEMetadata.createSchema(connection);

        DiscoIntegrationManager.createDiscoODMrGateway(connection, true);
      }
    } catch (Exception ex)
    {
      ex.printStackTrace();
      throw new Exception("Failed to initialize activity schema", ex);
    } finally
    {
      if (null != connection)
        try { connection.close(); } catch (Exception e) { e.printStackTrace(); }
    }
    // Returns the singleton, which may be the frame built on an earlier call.
    return s_frameInstance;
  }

  /**
   * save current divider position
   */
  private void saveSplitterPos()
  {
    // Pairs with restoreSplitterPos around every right-side swap.
    m_splitterDivPos = m_splitPane.getDividerLocation();
  }

  /**
   * restore divider position
   */
  private void restoreSplitterPos()
  {
    // Writes back the saved location, undoing any shift caused by replacing the right component.
    m_splitPane.setDividerLocation(m_splitterDivPos);
  }

  /**
   * store current frame dimensions into preference file
   */
  public void saveFrameDimensions()
  {
    // Keys are built from BrowserFrame's class name, not this class's, with ".height" and ".width"
    // suffixes. A failure while storing is printed and ignored.
    UserPreferences prefs = UserPreferences.getInstance();
    // save the size of the frame for the next time BrowserFrame
    // comes up
    try
    {
      Dimension frameDimension = this.getSize();
      prefs.setIntegerValue(BrowserFrame.class.getName() + ".height", (int)frameDimension.getHeight());
      prefs.setIntegerValue(BrowserFrame.class.getName() + ".width", (int)frameDimension.getWidth());
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * restore current frame dimensions from preference file
   */
  public void restoreFrameDimensions()
  {
    UserPreferences prefs = UserPreferences.getInstance();
    // restore the saved size of the frame, or use a default size
    Integer frameHeight = prefs.getIntegerValue(BrowserFrame.class.getName() + ".height");
    Integer frameWidth = prefs.getIntegerValue(BrowserFrame.class.getName() + ".width");

    // Default size 790 x 590. It is used when either stored value is missing, so a stored width
    // alone is not applied.
    Dimension frameSize = new Dimension(790, 590);

    if((null == frameHeight) || (null == frameWidth))
    {
      frameHeight = new Integer((int) frameSize.getHeight());
      frameWidth = new Integer((int) frameSize.getWidth());
    }
    frameSize.setSize(frameWidth.doubleValue(), frameHeight.doubleValue());
    this.setSize(frameSize);
  }

  /**
   * Main Frame GUI definition
   */
  private void jbInit() throws Exception
  {
    // Builds the window once, from the constructor. Preferences must already be loaded, because
    // the tasks-pane layout depends on them.
    UserPreferences prefs = UserPreferences.getInstance();
    // Closing is left to the window listener, so it can ask for confirmation and shut down in
    // order.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter()
                           {
                             public void windowClosing(WindowEvent e)
                             {
                               // Confirmation is asked only while client activity tasks run;
                               // without them the window closes at once.
                               if(ActivityTaskManager.getInstance().isRunningTasks())
                               {
                                  // Warn the user that some activities maybe running and asks
                                  // the user to confirm if the client should be shutdown.
                                 if (JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(getMainFrame(),
                                                                                               "Discontinue all current and subsequent client activity steps and exit client?.\n\n" +
                                                                                               "NOTE: Currently executing server tasks will not be stopped. To stop server tasks, click \"Stop Activity\" on the activity window.",
                                                                                               DM4JVersion.getFullBrowserName(),
                                                                                               JOptionPane.YES_NO_OPTION,
                                                                                               JOptionPane.WARNING_MESSAGE,
                                                                                               null,
                                                                                               null,
                                                                                               null))
                                {
                                  // Choosing NO, or closing the dialog without choosing, keeps
                                  // the application open.
                                  return;
                                }
                              }

                              // save the size of the frame for the next time BrowserFrame
                              // comes up
                              getMainFrame().saveFrameDimensions();
                              // Order on close: save the size, hide and dispose the window, close
                              // the connection manager, clear the singleton, then end the process
                              // with status 0.
                              Window win = e.getWindow();
                              win.setVisible(false);
                              win.dispose();

                              DM4JConnectionManager.close();
                                
                              s_frameInstance = null;
                              System.exit(0);
                             }
                           });

    // The icon is loaded from the class path and cast to ImageIcon; getImage needs that load to
    // succeed.
    ImageIcon icon = (ImageIcon)IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif");
    this.setIconImage(icon.getImage());
    this.getContentPane().setLayout(m_borderLayout);
    // restore the size of the frame.
    restoreFrameDimensions();

    // Construct the frame title
    String title = DM4JVersion.getFullBrowserName();

    this.setTitle(title);
    // Thin divider starting at 200 pixels; later swaps keep whatever position the user leaves it
    // at.
    m_splitPane.setDividerSize(5);
    m_splitPane.setDividerLocation(200);

    this.getContentPane().add(m_statusBar, BorderLayout.SOUTH);

    String navAccessibilityName = DM4JResourceUtilities.getUIString("PANE_NAVIGATOR");
    String taskAccessibilityName = DM4JResourceUtilities.getUIString("PANE_ACTIVE_TASKS");
    String activityAccessibilityName = DM4JResourceUtilities.getUIString("PANE_ACTIVITIY_TASKS");

    m_navigatorTree = new NavigatorTree();
    DM4JAccessibilityUtils.setAccessibleName(m_navigatorTree, navAccessibilityName);
    m_navigatorTree.setMainFrame(this);

    m_activeTaskTable = new ActiveTasksTable();
    m_activeActivitiesTable = new ActiveActivitiesTable();
    DM4JAccessibilityUtils.setAccessibleName(m_activeTaskTable, taskAccessibilityName);
    DM4JAccessibilityUtils.setAccessibleName(m_activeActivitiesTable, activityAccessibilityName);

    m_navPane = new BrowserPane(m_navigatorTree);
    m_taskPane = new BrowserPane(m_activeTaskTable);
    m_activityPane = new BrowserPane(m_activeActivitiesTable);

    m_activeTasksPane.addTab("Activities", m_activityPane);
    m_activeTasksPane.addTab("Server", m_taskPane);

    m_splitPane.setBorder(BorderFactory.createEmptyBorder());
    m_navSplitPane.setBorder(BorderFactory.createEmptyBorder());

    m_navPane.setTitle(navAccessibilityName);
    m_taskPane.setTitle(taskAccessibilityName);
    m_activityPane.setTitle(activityAccessibilityName);

    // A stored true shows the navigator over the tabbed task tables inside a nested vertical
    // split; otherwise the navigator fills the left side alone.
    if(prefs.getBooleanValue(ACTIVE_TASK_PANE_PREFERENCE))
    {
      m_navSplitPane.setDividerLocation(400);
      m_navSplitPane.setTopComponent(m_navPane);
      m_navSplitPane.setBottomComponent(m_activeTasksPane);
      m_splitPane.add(m_navSplitPane, JSplitPane.LEFT);
    }
    else
    {
      m_splitPane.setLeftComponent(m_navPane);
    }
    
    String noSelection = DM4JResourceUtilities.getUIString("COMMON_NO_ITEM_SELECTED");
    EmptySelectionPanel emptyPanel = new EmptySelectionPanel(noSelection);
    DM4JAccessibilityUtils.setAccessibleName(emptyPanel, noSelection);
    // Starts with a "no item selected" panel until a viewer is loaded.
    m_splitPane.add(emptyPanel, JSplitPane.RIGHT);

    createMenuBar();

    // Registering the tree is needed for its tooltips to show.
    ToolTipManager.sharedInstance().registerComponent(m_navigatorTree);

    this.getContentPane().add(m_splitPane, BorderLayout.CENTER);

    m_lastRefreshTime = new Date();

    // These sizes apply to the two scroll panes only; the split panes hold other components.
    m_navigatorScrollPane.setMinimumSize(m_prefLeftPaneSize);
    m_viewerScrollPane.setMinimumSize(m_prefRightPaneSize);
  }

  /**
   * create desktop menu bar
   */
   private void createMenuBar()
   {
     // Builds a File menu with one Exit item, and attaches the right-click handler to both the
     // tree and the File menu.
     DM4JListResourceBundle rb = BrowserUtils.getBundleInstance();

     JMenuBar menuBar = new JMenuBar();

     //File Menu
     JMenu fileMenu = new JMenu();

     //file.Exit
     JMenuItem fileExitMenuItem = new JMenuItem();

     setJMenuBar(menuBar);
     fileMenu.setText(DM4JResourceUtilities.getUIString("MENU_FILE"));
     fileMenu.setMnemonic(DM4JResourceUtilities.getUIMnemonic(rb, "MENU_FILE"));

     fileExitMenuItem.setText(DM4JResourceUtilities.getUIString("MENU_FILE_EXIT"));
     fileExitMenuItem.setMnemonic(DM4JResourceUtilities.getUIMnemonic(rb, "MENU_FILE_EXIT"));
     // Alt+F4 and the Exit item both go through fileExit_ActionPerformed, so they share the
     // window-closing confirmation.
     fileExitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK));
     fileExitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              fileExit_ActionPerformed();
            }
          });

     fileMenu.add(fileExitMenuItem);

     menuBar.add(fileMenu);

    // Checks the popup trigger on both press and release, since platforms differ on which mouse
    // event is the trigger.
    class MenuListener extends MouseAdapter
    {
      public void mousePressed(MouseEvent e)
      {
        if(e.isPopupTrigger())
         doPopup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        if(e.isPopupTrigger())
          doPopup(e);
      }

      private void doPopup(MouseEvent e)
      {
          int x = e.getX();
          int y = e.getY();

         // Only clicks on a tree row open a menu. A click in empty tree space gives a null path
         // and does nothing.
         TreePath path = m_navigatorTree.getPathForLocation(x, y);
         if (path != null)
         {
            JPopupMenu contextMenu = null;
            int selCount = m_navigatorTree.getSelectionCount();
            // With exactly one selected node, the clicked row becomes the selection, and a menu is
            // built only if it is a leaf. With several selected, a menu is built with a null node.
            // With none selected, no menu appears.
            if (selCount == 1)
            {
              DefaultMutableTreeNode node = getTreeNode(path);
              m_navigatorTree.setSelectionPath(path);
              if (node.isLeaf())
              {
                contextMenu = ContextMenuHelper.createContextMenu(node);
              }
            }
            else if (selCount > 1)
            {
              contextMenu = ContextMenuHelper.createContextMenu(null);
            }
            // no context menu for non-leaf nodes or an empty selection
            if (contextMenu != null)
            {
              contextMenu.show(m_navigatorTree, x, y);
            }
          }
      }
    }

    MenuListener menuListener = new MenuListener();
    // On the File menu the same listener looks up tree paths using the menu's own mouse
    // coordinates.
    m_navigatorTree.addMouseListener(menuListener);
    fileMenu.addMouseListener(menuListener);
  }

  /**
   * get UI string for a data mining object type
   * @param objectType object type to get a UI string for
   * @return UI string for object name
   */
   private String getObjectTypeUIString(String objectType)
   {
     // Maps a node type string to a localized label for the window title; several types share one
     // label, for example "ABN_MODEL", "NB_MODEL" and "SVM_CLASSIFICATION_MODEL" all give the
     // classification models string.
     String name = null;
     if(objectType.equals("ASSOCIATION_RULES_SETTING"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_ASSOCIATION_RULES_SETTINGS");
     }
     else if(objectType.equals("ATTRIBUTE_IMPORTANCE_SETTING"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_ATTRIBUTE_IMPORTANCE_SETTINGS");
     }
     else if(objectType.equals("CLASSIFICATION_ABN_SETTING") ||
             objectType.equals("CLASSIFICATION_NB_SETTING") ||
             objectType.equals("CLASSIFICATION_MS_SETTING"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_CLASSIFICATION_SETTINGS");
     }
     else if(objectType.equals("CLUSTERING_KMEANS_SETTING") ||
             objectType.equals("CLUSTERING_OCLUSTER_SETTING"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_CLUSTERING_SETTINGS");
     }
     else if(objectType.equals("ASSOCIATION_RULES_MODEL"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_ASSOCIATION_RULES_MODEL");
     }
     else if(objectType.equals("ATTRIBUTE_IMPORTANCE_MODEL"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_ATTRIBUTE_IMPORTANCE_MODELS");
     }
     else if(objectType.equals("ABN_MODEL") ||
             objectType.equals("NB_MODEL") ||
             objectType.equals("SVM_CLASSIFICATION_MODEL"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_CLASSIFICATION_MODELS");
     }
     else if(objectType.equals("NMF_MODEL"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_NMF_MODELS");
     }
     else if(objectType.equals("SVM_REGRESSION_MODEL"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_REGRESSION_MODELS");
     }
     else if(objectType.equals("CLUSTERING_OCLUSTER_MODEL") ||
             objectType.equals("CLUSTERING_KMEANS_MODEL"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_CLUSTERING_MODELS");
     }
     else if(objectType.equals("BUILD_RESULT"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_BUILD_RESULTS");
     }
     else if(objectType.equals("TEST_RESULT"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_TEST_RESULTS");
     }
     else if(objectType.equals("APPLY_RESULT"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_APPLY_RESULTS");
     }
     else if(objectType.equals("PREDICT_RESULT"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_PREDICT_RESULTS");
     }
     else if(objectType.equals("EXPLAIN_RESULT"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_EXPLAIN_RESULTS");
     }
     else if(objectType.equals("MODELSEEKER_RESULT"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_MODELSEEKER_RESULTS");
     }
     else if(objectType.equals("TABLE"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_TABLE");
     }
     else if(objectType.equals("VIEW"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_VIEW");
     }
     else if(objectType.equals("ASSOCIATION_RULES_ACTIVITY") ||
             objectType.equals("ATTRIBUTE_IMPORTANCE_ACTIVITY") ||
             objectType.equals("CLASSIFICATION_ACTIVITY") ||
             objectType.equals("REGRESSION_ACTIVITY") ||
             objectType.equals("FEATURE_EXTRACTION_ACTIVITY") ||
             objectType.equals("ANOMALY_DETECTION_ACTIVITY") ||
             objectType.equals("CLUSTERING_ACTIVITY"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_MINING_ACTIVITY");
     }
     else if(objectType.equals("CLASSIFICATION_ACTIVITY_APPLY") ||
             objectType.equals("REGRESSION_ACTIVITY_APPLY") ||
             objectType.equals("FEATURE_EXTRACTION_ACTIVITY_APPLY") ||
             objectType.equals("ANOMALY_DETECTION_ACTIVITY_APPLY") ||
             objectType.equals("CLUSTERING_ACTIVITY_APPLY"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_MINING_APPLY_ACTIVITY");
     }
     else if(objectType.equals("CLASSIFICATION_ACTIVITY_TEST") ||
             objectType.equals("REGRESSION_ACTIVITY_TEST"))
     {
       name = DM4JResourceUtilities.getUIString("STRING_MINING_TEST_ACTIVITY");
     }

     // Null for any type not listed, which setTitle treats as "no type label".
     return name;
   }

  /**
   *  Changes the main viewer panel to an empty scroll panel.  That way when
   *  the divider location is restored, it won't disturb any showing viewer
   *  panels
   */
  public void emptyViewer()
  {
    // Adding with JSplitPane.RIGHT replaces the current right component. The save and restore keep
    // the divider where it was.
    saveSplitterPos();
    m_splitPane.add(m_viewerScrollPane, JSplitPane.RIGHT);
    restoreSplitterPos();
  }

  /**
   * Load a viewer in the viewer panel
   * @param data NodeData to view
   */
  public void loadViewer(NodeData data, Connection conn, int index)
  {
    // reset the task bar title to generic...
    String baseTitle = DM4JVersion.getFullBrowserName();
    // The title is reset first, so a null or multiple selection leaves the plain browser name.
    DiagFrame mainFrame = getMainFrame();
    mainFrame.setTitle(baseTitle);

    saveSplitterPos();

    // Null data means several nodes are selected. NodeData that is neither a folder nor a leaf
    // leaves the viewer and title as they were.
    if (null == data)
      loadMultipleSelectionViewer();
    else if(data instanceof FolderNodeData)
    {
      loadFolderViewer((FolderNodeData) data);
      setTitle(data);
    }
    else if(data instanceof LeafNodeData)
    {
      loadLeafViewer((LeafNodeData) data, conn, index);
      setTitle(data);
    }

    // Focus goes back to the tree so keyboard navigation continues after the viewer changes.
    this.m_navigatorTree.requestFocus();
    restoreSplitterPos();
  }

  /**
   * Shows a ready-made table viewer, with the same divider handling and title update as
   * loadViewer.
   */
  public void loadTableViewer(LeafNodeData data, TableViewer viewer)
  {
    saveSplitterPos();
    m_splitPane.add(viewer, JSplitPane.RIGHT);
    setTitle(data);
    this.m_navigatorTree.requestFocus();
    restoreSplitterPos();
  }

  /**
   * Wraps the activity viewer in an ActivityDiagViewer. When activityViewer is null, a
   * RestoreFailedPanel replaces the wrapper before it is added.
   */
  public void loadActivityViewer(LeafNodeData data, ActivityViewer activityViewer)
  {
    JComponent component = new ActivityDiagViewer(data, activityViewer);

    saveSplitterPos();

    if(null == activityViewer)
    {
      component = new RestoreFailedPanel();
    }

    m_splitPane.add(component, JSplitPane.RIGHT);

    restoreSplitterPos();
    this.m_navigatorTree.requestFocus();
    setTitle(data);
  }

  /**
   * Builds "base - type label : name" when the type has a label, else "base : name";
   * super.setTitle is used because this class overloads setTitle with a NodeData parameter.
   */
  private void setTitle(NodeData data)
  {
    String baseTitle = DM4JVersion.getFullBrowserName();
    String viewerTitle = getObjectTypeUIString(data.getNodeType());
    String title = null;
    // For example, type "NB_MODEL" with name "M1" gives base + " - " + the classification models
    // label + " : M1".
    if(null != viewerTitle)
      title = baseTitle + " - " + viewerTitle + " : " + data.getName();
    else
      title = baseTitle + " : " + data.getName();

    super.setTitle(title);
  }

  /**
   * Shown when several tree nodes are selected at once.
   */
  public void loadMultipleSelectionViewer()
  {
    saveSplitterPos();
    EmptySelectionPanel emptySelectionPanel = new EmptySelectionPanel(DM4JResourceUtilities.getUIString("TREE_MULTI_SELECT"));    
    m_splitPane.add(emptySelectionPanel, JSplitPane.RIGHT);
    restoreSplitterPos();
  }

  /**
   * Shown when nothing is selected; unlike the multi-select panel, it also gives focus back to the
   * tree.
   */
  public void loadEmptySelectionViewer()
  {
    saveSplitterPos();
    EmptySelectionPanel emptySelectionPanel = new EmptySelectionPanel(DM4JResourceUtilities.getUIString("COMMON_NO_ITEM_SELECTED"));
    m_splitPane.add(emptySelectionPanel, JSplitPane.RIGHT);
    this.m_navigatorTree.requestFocus();
    restoreSplitterPos();
  }

  /**
   * Called from loadViewer, which already saves and restores the divider. The "CONNECTION" folder
   * gets its own viewer, and every other folder type a generic one.
   */
  private void loadFolderViewer(FolderNodeData data)
  {
    String nodeName = data.getNodeType();
    
    if (nodeName.equals("CONNECTION"))
    {
      ConnectionFolderViewer folderViewer = new ConnectionFolderViewer();
      m_splitPane.add(folderViewer, JSplitPane.RIGHT);
    }
    else
    {
      FolderViewer folderViewer = new FolderViewer(nodeName);
      m_splitPane.add(folderViewer, JSplitPane.RIGHT);
    }
  }

  /**
   * Title is set before the swap. The supplied list viewer is used only for the types listed
   * below.
   */
  public void loadListFolderViewer(FolderNodeData data, ListFolderViewer viewer)
  {
    saveSplitterPos();

    String nodeType = data.getNodeType();
    setTitle(data);

    // Exact, case-sensitive type names. Any other type falls back to a generic FolderViewer, and
    // the passed viewer is not shown.
    if (nodeType.equals("MODELS") ||
        nodeType.equals("RESULTS") ||
        nodeType.equals("ACTIVITIES") ||
        nodeType.equals("ANOMALY_DETECTION_ACTIVITIES") ||
        nodeType.equals("ASSOCIATION_RULES_ACTIVITIES") ||
        nodeType.equals("ATTRIBUTE_IMPORTANCE_ACTIVITIES") ||
        nodeType.equals("CLASSIFICATION_ACTIVITIES") ||
        nodeType.equals("CLUSTERING_ACTIVITIES") ||
        nodeType.equals("FEATURE_EXTRACTION_ACTIVITIES") ||
        nodeType.equals("REGRESSION_ACTIVITIES") ||
        nodeType.equals("CONNECTION") ||
       
        nodeType.equals("ANOMALY_DETECTION_MODELS") ||
          nodeType.equals("ASSOCIATION_RULES_MODELS") ||
          nodeType.equals("ATTRIBUTE_IMPORTANCE_MODELS") ||
          nodeType.equals("CLASSIFICATION_MODELS") ||
          nodeType.equals("CLUSTERING_MODELS") ||
          nodeType.equals("FEATURE_EXTRACTION_MODELS") ||
          nodeType.equals("REGRESSION_MODELS") ||

          nodeType.equals("APPLY_RESULTS") ||
          nodeType.equals("BUILD_RESULTS") ||
          nodeType.equals("EXPLAIN_RESULTS") ||
          nodeType.equals("PREDICT_RESULTS") ||
          nodeType.equals("RESIDUAL_PLOT_RESULTS") ||
          nodeType.equals("TEST_METRICS_RESULTS") ||

          nodeType.equals("SCHEMAS") ||
          nodeType.equals("SCHEMA") ||
          nodeType.equals("TABLES_SCHEMA") ||
          nodeType.equals("VIEWS_SCHEMA")||
          
          nodeType.equals("DISCOGW"))
    {
      // The viewport background is set to the list's background, so areas outside the list match
      // it; the scroll border is removed.
      JScrollPane listWrapperPane = new JScrollPane(viewer);
      listWrapperPane.getViewport().setBackground(viewer.getBackground());
      listWrapperPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      m_splitPane.add(listWrapperPane, JSplitPane.RIGHT);
    }
    else
    {
      // Same fallback that loadFolderViewer uses for non-connection folders.
      FolderViewer folderViewer = new FolderViewer(nodeType);
      m_splitPane.add(folderViewer, JSplitPane.RIGHT);
    }

    restoreSplitterPos();
  }


  /**
   * load a viewer for leaf node objects
   * @param data the object to perform an action on
   */
  private void loadLeafViewer(LeafNodeData data, Connection conn, int index)
  {
    // The mining object decides the viewer for non-task leaves; task types ignore it.
    MiningObject miningObject = data.getOdmObject();

    // Task nodes get a vertical split with the task list on top and a "no task selected" panel
    // below, divider at 200 pixels.
    if(isTaskObjectType(data.getNodeType()))
    {
      JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

      // m_findTaskName is used for this one panel and then cleared, so a later task view does not
      // search for it again.
      TaskListPanel buildTaskPanel = new TaskListPanel(splitPane, m_findTaskName);
      m_findTaskName = null;
      EmptySelectionPanel emptyTaskPanel = new EmptySelectionPanel(DM4JResourceUtilities.getUIString("TASK_NO_SELECTION"));

      splitPane.setDividerLocation(200);
      splitPane.add(buildTaskPanel, JSplitPane.TOP);
      splitPane.add(emptyTaskPanel, JSplitPane.BOTTOM);
      splitPane.setMinimumSize(m_prefRightPaneSize);
      m_splitPane.add(splitPane, JSplitPane.RIGHT);
    }
    else
    {
      JComponent component = null;
      try
      {
        // Model viewers are chosen by algorithm. Models that report none get a fallback: attribute
        // importance models use minimum description length, association models use apriori rules,
        // and clustering models ask the clustering interface again.
        if(miningObject instanceof OraModel)
        {
          MiningAlgorithm algorithm = ((Model)miningObject).getMiningAlgorithm();

          if(null == algorithm)
          {
            if(miningObject instanceof OraAttributeImportanceModel)
              algorithm = OraMiningAlgorithm.minimumDescriptionLength;
            else if(miningObject instanceof OraClusteringModel)
              algorithm = ((OraClusteringModel)miningObject).getMiningAlgorithm();
            else if(miningObject instanceof AssociationModel)
              algorithm = OraMiningAlgorithm.aprioriAssociationRules;
          }

          // If the algorithm is still null here for a model other than a clustering model, this
          // call throws, and the catch below shows the failure panel. A model that matches no
          // branch leaves the viewer unchanged and component null.
          if (algorithm == null && miningObject instanceof ClusteringModel)
          {
            component = new ClusteringModelViewer(this, data, conn, index);
            m_splitPane.add(component, JSplitPane.RIGHT);
          }
          else if (algorithm.equals(OraMiningAlgorithm.aprioriAssociationRules))
          {
            component = new AssociationModelViewer(data, conn, index);
            m_splitPane.add(component, JSplitPane.RIGHT);
          }
          else
          if (algorithm.equals(OraMiningAlgorithm.minimumDescriptionLength))
          {
            component = new AttributeImportanceViewer(data, conn, index);
            m_splitPane.add(component, JSplitPane.RIGHT);
          }
          else if (algorithm.equals(OraMiningAlgorithm.adaptiveBayesNetwork))
          {
            component = new ClassificationModelViewer(data, conn, index);
            m_splitPane.add(component, JSplitPane.RIGHT);
          }
          else if (algorithm.equals(MiningAlgorithm.naiveBayes))
          {
            component = new ClassificationModelViewer(data, conn, index);
            m_splitPane.add(component, JSplitPane.RIGHT);
          }
          else if (algorithm.equals(MiningAlgorithm.decisionTree))
          {
            component = new DecisionTreeModelViewer(data, conn, index);
            m_splitPane.add(component, JSplitPane.RIGHT);
          }
          else if (algorithm.equals(OraMiningAlgorithm.nonNegativeMatrixFactorization))
          {
            component = new FeatureExtractionModelViewer(data, conn, index);
            m_splitPane.add(component, JSplitPane.RIGHT);
          }
          else if (algorithm.equals(MiningAlgorithm.svmClassification))
          {
            component = new ClassificationModelViewer(data, conn, index);
            m_splitPane.add(component, JSplitPane.RIGHT);
          }
          else if (algorithm.equals(MiningAlgorithm.svmRegression))
          {
            component = new RegressionModelViewer(data, conn, index);
            m_splitPane.add(component, JSplitPane.RIGHT);
          }
          else if (miningObject instanceof ClusteringModel)
          {
            component = new ClusteringModelViewer(this, data, conn, index);
            m_splitPane.add(component, JSplitPane.RIGHT);
          }
        }
        else if (miningObject instanceof OraMiningApplyResult)
        {
          // Apply results whose node type ends in "RESIDUAL_PLOT_RESULT" get the residual plot
          // viewer; others get the generic apply viewer.
          if(data.getNodeType().endsWith("RESIDUAL_PLOT_RESULT"))
            component = new ResidualPlotResultViewer(data);
          else
            component = new ApplyResultViewer(data);

          m_splitPane.add(component, JSplitPane.RIGHT);
        }
        else if (miningObject instanceof OraMiningPredictResult)
        {
           component = new PredictResultViewer(data);
           m_splitPane.add(component, JSplitPane.RIGHT);
        }
        else if(miningObject instanceof OraMiningExplainResult)
        {
           component = new ExplainResultViewer(data);
           m_splitPane.add(component, JSplitPane.RIGHT);
        }
        else if (miningObject instanceof ClassificationTestMetrics)
        {
          component = new ClassificationTestMetricsViewer(data, conn, index);
          m_splitPane.add(component, JSplitPane.RIGHT);
        }
        else if (miningObject instanceof RegressionTestMetrics)
        {
          component = new RegressionTestMetricsViewer(data);
          m_splitPane.add(component, JSplitPane.RIGHT);
        }
        else
        {
          // Any other mining object, including null, shows the restore-failed panel.
          component = new RestoreFailedPanel();
          m_splitPane.add(component, JSplitPane.RIGHT);
        }
      }
      catch(Exception e)
      {
        // Any exception while building a viewer, including the null-algorithm case above, ends in
        // the restore-failed panel.
        component = new RestoreFailedPanel();
        m_splitPane.add(component, JSplitPane.RIGHT);
      }

      // Model viewers open on the requested tab index; other viewers take the index only through
      // their constructors, if at all.
      if(component instanceof ModelViewer)
      {
        ModelViewer modelViewer = (ModelViewer)component;
        modelViewer.setSelectedIndex(index);
      }
    }
  }

  /**
   * Placeholder shown while something is loading.
   */
  public void loadStatusPane()
  {
    saveSplitterPos();
    LoadingStatusPanel statusPanel = new LoadingStatusPanel();
    m_splitPane.add(statusPanel, JSplitPane.RIGHT);
    this.m_navigatorTree.requestFocus();
    restoreSplitterPos();
  }

  /**
   * File | Exit menu action
   */
  private void fileExit_ActionPerformed()
  {
    // Sends WINDOW_CLOSING to the frame itself, so the exit item runs the same listener as the
    // window's close button.
    DiagFrame mainFrame = getMainFrame();
    //	send a "closing" event to the window, as if it was done by the window
    //	manager, this allows us to recover the desktop if there's a problem
    WindowEvent wev = new WindowEvent(mainFrame, WindowEvent.WINDOW_CLOSING);
    mainFrame.dispatchEvent(wev);
  }

  /**
   * Reflects the flag from the last frame constructed.
   */
  public static boolean isDisableDesignFeatures()
  {
     return m_noDesignFeatures;
  }
  
  /**
   * True once the context grant check has failed.
   */
  public static boolean isDisabledTextMining()
  {
    return s_noContextGrant;
  }

  /**
   * Both branches record the main divider first and put it back after the left component changes,
   * then store the choice in preferences; a preferences failure is only printed.
   */
  public void setVisibleTasksPane(boolean visible)
  {
    if(visible)
    {
      // get the current splitter position before I modify the splitter
      m_splitterDivPos = m_splitPane.getDividerLocation();
      // The nested split is rebuilt, and the navigator divider goes back to its remembered
      // position (400 by default).
      m_navSplitPane.setTopComponent(m_navPane);
      m_navSplitPane.setBottomComponent(m_activeTasksPane);
      m_splitPane.setLeftComponent(m_navSplitPane);
      m_splitPane.setDividerLocation(m_splitterDivPos);
      m_navSplitPane.setDividerLocation(m_navSplitterDivPos);
      UserPreferences prefs = UserPreferences.getInstance();
      try
      {
        // Saved so the next jbInit starts with the same layout.
        prefs.setBooleanValue(DiagFrame.ACTIVE_TASK_PANE_PREFERENCE, true);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      // get the current splitter position before I modify the splitter
      m_splitterDivPos = m_splitPane.getDividerLocation();
      // get the current position of the navigator/task splitter
      // I need to save it for next time
      m_navSplitterDivPos = m_navSplitPane.getDividerLocation();
      
      // The navigator divider position was saved just before, so showing the pane again restores
      // it.
      m_splitPane.setLeftComponent(m_navPane);
      m_splitPane.setDividerLocation(m_splitterDivPos);

      UserPreferences prefs = UserPreferences.getInstance();
      try
      {
        prefs.setBooleanValue(DiagFrame.ACTIVE_TASK_PANE_PREFERENCE, false);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Detects the layout by type: a JSplitPane on the left means the nested navigator and tasks
   * split is shown.
   */
  private boolean isVisibleTasksPane()
  {
    return m_splitPane.getLeftComponent() instanceof JSplitPane;
  }

  /**
   * Selects a running task or activity by name in its table. With showFeedback it also opens the
   * tasks pane if hidden and flashes the selected row.
   */
  public void showRunningTask(final String taskName, final boolean isTask, final boolean showFeedback)
  {
    // Without showFeedback a hidden pane stays hidden, and the tab-based lookup below is skipped.
    if (!isVisibleTasksPane() && showFeedback)
    {
      setVisibleTasksPane(true);
    }
    
    // The bottom component is only the tabbed pane once the nested layout has been shown at least
    // once.
    Component bottomComp = m_navSplitPane.getBottomComponent();
    
    if (bottomComp instanceof JTabbedPane)
    {
      JTabbedPane tasksTabbedPane = (JTabbedPane)bottomComp;
      
      // Server tasks sit at tab 1 and activities at tab 0, the order in which jbInit added the
      // tabs.
      tasksTabbedPane.setSelectedIndex(isTask? 1 : 0);
      final JTable table = isTask? m_activeTaskTable : m_activeActivitiesTable;
      // Only the activities table is refreshed before the lookup; the server tasks table is
      // searched as it stands.
      if (!isTask)
        m_activeActivitiesTable.refresh(m_activeActivitiesTable);
      
      // Deferred to the event thread so the lookup and selection happen after the refresh and tab
      // switch are processed.
      EventQueue.invokeLater(new Runnable() 
      {
        public void run() 
        {
          // findTaskIndex gives a negative index when the name is absent; then nothing is selected
          // and no flash happens.
          TasksTableModel tableModel = (TasksTableModel)table.getModel();
          int taskIndex = tableModel.findTaskIndex(taskName);
          // the task may no longer be listed
          if (taskIndex >= 0)
            table.getSelectionModel().setSelectionInterval(taskIndex, taskIndex);
          
          // A row is selected even without feedback. Only the flash needs showFeedback and a found
          // row.
          if (!showFeedback || taskIndex < 0)
            return;
          
          // swaps the selection colors on each run
          Runnable doFlashAction = new Runnable()
          {
            private boolean shouldShow = false;
            // The original selection colors are captured once, so every toggle swaps between the
            // same two colors.
            private final Color bCol = table.getSelectionBackground();
            private final Color fCol = table.getSelectionForeground();
            
            public void run()
            {
              // Odd runs swap background and foreground, even runs put them back.
              shouldShow = !shouldShow;
              if (shouldShow) 
              {
                table.setSelectionBackground(fCol);
                table.setSelectionForeground(bCol);
              } 
              else 
              {
                table.setSelectionBackground(bCol);
                table.setSelectionForeground(fCol);
              }  
            }
          };
            
          TimerTask timerTask = new TimerTask()
          {
            // Counts queued toggles. Runs with count 0 to 3 each queue one toggle, and the fifth
            // run sees 4 and cancels, so the four toggles end with the original colors.
            private int count = 0;

            public void run() 
            {
              if (count > 3) 
              { 
                cancel();
                return;
              }
              EventQueue.invokeLater(doFlashAction);
              count++;
            }
          };
          
          // Daemon timer, so it never keeps the process alive; it fires at once and then every 200
          // ms.
          new java.util.Timer(true).schedule(timerTask, 0, 200);
        }
      });
    }
  }
  
  private void viewRefresh_ActionPerformed()
  {
    refresh();
  }

  /**
   * Starts a refresh only when both the worker manager and the UI hold no flag other than IDLE.
   * For example, an m_state of 5 (IDLE plus OP_WAIT) blocks it.
   */
  private void refresh()
  {
    if(!checkThreadState(DiagFrame.BrowserState.IDLE) ||
      !checkUIState(DiagFrame.BrowserState.IDLE))
       return;

    // save tree state so we can preserve nodes after Refresh.
    m_navigatorTree.saveSelectedPaths();
    
    // The tree is added as the worker's listener, and selected paths were saved just before so
    // they can be restored after the reload.
    RefreshObjectsWorker refreshObjectsWorker = (RefreshObjectsWorker)m_workerThreadManager.getRefreshObjectsWorker(m_navigatorTree.getTreeModel());
    refreshObjectsWorker.addRefreshedListener(m_navigatorTree);
    this.setUIState(DiagFrame.BrowserState.OP_WAIT);
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    m_lastRefreshTime = new Date();
    refreshObjectsWorker.start();
  }

  /**
   * The event source carries the current worker count as an Integer. With the usual limit of 10, a
   * count of 10 sets THREAD_WAIT and the wait cursor, and 9 clears it. The default cursor returns
   * only if no other non-IDLE flag remains. While reconnecting the limit is 1, so any running
   * worker blocks.
   */
  public void threadCountChanged(EventObject e)
  {
    if(((Integer)e.getSource()).intValue() >= m_maxThreadAllowed)
    {
      this.setUIState(BrowserState.THREAD_WAIT);
      this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
    else
    {
      this.removeUIState(BrowserState.THREAD_WAIT);
      if(this.checkUIState(BrowserState.IDLE))
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }
  public void threadStateChanged(EventObject e)
  {

  }

  /**
   * True only when every bit of m_state is also in state. With m_state 1, checkUIState(IDLE) is
   * 1|1 == 1, true. With 5 it is 5|1 = 5, not 1, so false.
   */
  public boolean checkUIState(int state)
  {
    return (m_state | state) == state;
  }

  /**
   * Same subset test applied to the worker manager's state value.
   */
  public boolean checkThreadState(int state)
  {
    return (m_workerThreadManager.getState() | state) == state;
  }

  /**
   * ORs flags in, so IDLE stays set. For example, 1 with OP_WAIT becomes 5.
   */
  public void setUIState(int state)
  {
    m_state |= state;
  }

  /**
   * Clears only the given bits. For example, 7 with THREAD_WAIT removed becomes 5.
   */
  public void removeUIState(int state)
  {
    m_state = m_state & ~state;
  }

  /**
   * The path must end in a DefaultMutableTreeNode, or the cast throws.
   */
  private DefaultMutableTreeNode getTreeNode(TreePath treePath)
  {
    return ((DefaultMutableTreeNode)treePath.getLastPathComponent());
  }

  /**
   * Set when the frame is built and whenever a refresh worker is started.
   */
  public Date getLastRefreshTimestamp()
  {
    return m_lastRefreshTime;
  }

  private String getConnectionUser()
  {
    return m_user;
  }

  private void setConnectionUser(String user)
  {
    m_user = user;
  }

  private String getConnectionHost()
  {
    return m_host;
  }

  private void setConnectionHost(String host)
  {
    m_host = host;
  }

  private String getConnectionPort()
  {
    return m_port;
  }

  private void setConnectionPort(String port)
  {
    m_port = port;
  }

  private String getConnectionSid()
  {
    return m_sid;
  }

  public void setConnectionSid(String sid)
  {
    m_sid = sid;
  }

  public String getConnectionUrl()
  {
    return "jdbc:oracle:thin:@" + m_host + ":" + m_port + ":" + m_sid ;
  }

  /**
   * All four arguments must be non-null, or equals throws. Comparison is exact and case-sensitive,
   * and the stored user is upper case.
   */
  public boolean isConnectionInfoEqual(String user, String host, String port, String sid)
  {
    if(user.equals(m_user) &&
       host.equals(m_host) &&
       port.equals(m_port) &&
       sid.equals(m_sid))
      return true;
    else
      return false;
  }

  public NavigatorTree getNavigatorTree()
  {
    return m_navigatorTree;
  }

  public ActiveTasksTable getActiveTasksTable()
  {
    return m_activeTaskTable;
  }

  /**
   * Uses the tree's last selected node. A node whose user object is a Boolean counts as having no
   * node data, and nothing selected also gives null.
   */
  public NodeData getSelectedNode()
  {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)(m_navigatorTree.getLastSelectedPathComponent());
    if(null != node)
    {
      if(node.getUserObject() instanceof Boolean)
        return null;
      else
        return (NodeData)(node.getUserObject());
    }
    else
      return null;
  }

  /**
   * Null for no selection or a folder.
   */
  public LeafNodeData getSelectedLeafNode()
  {
    NodeData nodeData = getSelectedNode();
    if(null == nodeData)
      return null;
    else if(nodeData instanceof LeafNodeData)
      return (LeafNodeData) nodeData;
    else
      return null;
  }

  /**
   * Appends to the end; getLoadObjectAction looks only at that end.
   */
  public void addLoadObjectAction(NavigationAction action)
  {
    m_loadObjectQueue.add(action);
  }

  /**
   * Only the most recently queued action is checked. If it matches name and type, it is removed
   * and returned. Otherwise, or when the queue is empty, the result is null and the queue is
   * unchanged.
   */
  public NavigationAction getLoadObjectAction(String name, String type)
  {
    if(m_loadObjectQueue.isEmpty())
      return null;

    NavigationAction action = (NavigationAction)m_loadObjectQueue.getLast();

    if(action.getName().equals(name) &&
       action.getType().equals(type))
    {
      m_loadObjectQueue.removeLast();
      return action;
    }
    else
      return null;
  }

  /**
   * Queued at the front; addNavigationHistory matches from the back.
   */
  public void addIgnoreNavigationHistory(String viewOwner, String name, String type)
  {
    m_ignoredActions.addFirst(new NavigationAction(viewOwner, name, type));
  }

  /**
   * If the oldest pending ignore has this name and type, it is consumed and nothing is recorded;
   * back and forward use this so their own selections do not re-enter history. viewOwner is not
   * compared.
   */
  public void addNavigationHistory(String viewOwner, String name, String type)
  {
    if(!m_ignoredActions.isEmpty())
    {
      NavigationAction ignoreAction = (NavigationAction)m_ignoredActions.getLast();

      if(ignoreAction.getName().equals(name) &&
         ignoreAction.getType().equals(type))
      {
        m_ignoredActions.removeLast();
        updateViewHistoryMenu();
        return;
      }
    }

    // Before switching, the outgoing action stores the tab index of the model viewer now showing,
    // so a later return can reopen that tab.
    NavigationAction oldAction = m_currentAction;
    NavigationAction newAction = new NavigationAction(viewOwner, name, type);
    Component viewerComponent = m_splitPane.getRightComponent();
    if(viewerComponent instanceof ModelViewer)
    {
      int tabIndex = ((ModelViewer)viewerComponent).getSelectedIndex();
      if(null != oldAction)
        oldAction.setTabIndex(tabIndex);
    }
    m_currentAction = newAction;
    if(null != m_currentAction)
    {
      // Every new current action is pushed on the back stack, and the forward stack is emptied.
      m_backStack.push(m_currentAction);
      m_forwardStack.removeAllElements();
    }
    updateViewHistoryMenu();
  }

  /**
   * The current action goes to the forward stack, then the top of the back stack is popped and
   * searched for in the tree. If it is found, it becomes current, is marked to be ignored by
   * history, is queued as a load action and is selected.
   */
  private void viewBack_ActionPerformed()
  {
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // After this, m_currentAction stays null unless the popped action is found.
    if(null != m_currentAction)
    {
      m_forwardStack.push(m_currentAction);
      m_currentAction = null;
    }
    // Nothing to go back to: only the menu state and cursor are reset.
    if(m_backStack.isEmpty())
    {
      updateViewHistoryMenu();
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return;
    }

    // A popped action whose node no longer exists is dropped from history.
    NavigationAction action = (NavigationAction)m_backStack.pop();
    TreePath treePath = null;

    // Actions with a schema name are looked up as schema objects, others as components by type and
    // name.
    if(action.getSchemaName() != null)
    {
      treePath = FolderNodeData.findSchemaObject(m_navigatorTree.getTreeModel(), action.getSchemaName(), action.getType(), action.getName(), false);
    }
    else
    {
      treePath = FolderNodeData.findComponent(m_navigatorTree.getTreeModel(), action.getType(), action.getName(), false);
    }

    if(null != treePath)
    {
      m_currentAction = action;
      DefaultMutableTreeNode modelNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();

      if(null != modelNode)
      {
        NodeData nodeData = (NodeData) modelNode.getUserObject();
        // Marked before setSelectionPath so the history call for this selection is skipped.
        addIgnoreNavigationHistory(nodeData.getSchemaName(), nodeData.getName(), nodeData.getNodeType());

        Component component = m_splitPane.getRightComponent();

        // The action's tab index is taken from the viewer on screen before the selection changes.
        if(component instanceof ModelViewer)
          action.setTabIndex(((ModelViewer)component).getSelectedIndex());

        // Queued before the selection changes, so a load for this name and type can fetch it
        // through getLoadObjectAction.
        addLoadObjectAction(action);
        m_navigatorTree.scrollPathToVisible(treePath);
        m_navigatorTree.setSelectionPath(treePath);
      }
    }
    updateViewHistoryMenu();
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Mirror of viewBack: the current action goes to the back stack and the top of the forward stack
   * is popped, then looked up, ignored by history, queued and selected the same way.
   */
  private void viewForward_ActionPerformed()
  {
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    if(null != m_currentAction)
    {
      m_backStack.push(m_currentAction);
      m_currentAction = null;
    }

    if(m_forwardStack.isEmpty())
    {
      updateViewHistoryMenu();
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return;
    }

    NavigationAction action = (NavigationAction)m_forwardStack.pop();
    TreePath treePath = null;

    if(action.getSchemaName() != null)
    {
      treePath = FolderNodeData.findSchemaObject(m_navigatorTree.getTreeModel(), action.getSchemaName(), action.getType(), action.getName(), false);
    }
    else
    {
      treePath = FolderNodeData.findComponent(m_navigatorTree.getTreeModel(), action.getType(), action.getName(), false);
    }

    if(null != treePath)
    {
      m_currentAction = action;
      DefaultMutableTreeNode modelNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();

      if(null != modelNode)
      {
        NodeData nodeData = (NodeData) modelNode.getUserObject();
        addIgnoreNavigationHistory(nodeData.getSchemaName(), nodeData.getName(), nodeData.getNodeType());

        Component component = m_splitPane.getRightComponent();

        if(component instanceof ModelViewer)
          action.setTabIndex(((ModelViewer)component).getSelectedIndex());

        addLoadObjectAction(action);
        m_navigatorTree.scrollPathToVisible(treePath);
        m_navigatorTree.setSelectionPath(treePath);
      }
    }
    updateViewHistoryMenu();
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

  }

  /**
   * Whatever currently occupies the right side of the main split pane.
   */
  public Component getViewerComponent()
  {
    return m_splitPane.getRightComponent();
  }

  private void displaySystemError(Exception wrappedException)
  {
      DialogUtilities.createSystemErrorDialog(DiagFrame.getMainFrame(), wrappedException);
      wrappedException.printStackTrace();
  }

  public void toolsPreferences_ActionPerformed()
  {
  }

  /**
   * Written by the sync task thread and read after the progress dialog returns; reset at the start
   * of each run.
   */
  private static Exception s_syncException = null;

  /**
   * Runs metadata synchronization behind a modal progress dialog. A cancel returns silently, and a
   * failure shows an error dialog.
   */
  private void toolsSync_ActionPerformed()
  {
    Runnable syncTask = new Runnable()
                        {
                          public void run()
                          {
                            java.sql.Connection connection = null;
                            s_syncException = null;
                            try
                            {
                              try
                              {
                                connection = DM4JConnectionManager.getDbConnection();
                                DMEMetadata.getInstance().synchronize(connection);
                              }
                              catch(Exception e)
                              {
                                // The dialog shows this localized message, not the underlying
                                // exception text.
                                throw new Exception(DM4JResourceUtilities.getUIString("DMS_SYNC_FAILED"));
                              }
                            }
                            catch(Exception e)
                            {
                              s_syncException = e;
                            }
                            finally
                            {
                              // Always releases the waiting dialog, then closes the connection if
                              // it was opened.
                              m_progressDlg.setDoneStatus();

                              // Close the connection to
                              // the DMS
                              try
                              {
                                if (null != connection)
                                  connection.close();
                              }
                              catch(Exception e)
                              {
                                e.printStackTrace();
                              }
                            }
                          }
                        };

    // Replaces the shared progress dialog, so getProgressDlg returns this one from now on.
    m_progressDlg = new ProgressBar(s_frameInstance,
                                    DM4JResourceUtilities.getUIString("SYNC_PROGRESS_NAME"),
                                    syncTask,
                                    true);
    m_progressDlg.start(DM4JResourceUtilities.getUIString("SYNC_PROGRESS_TITLE"), "");
    m_progressDlg.waitUntilDone();

    // stop if the user cancelled the synchronization
    if (m_progressDlg.hasUserCancelled())
      return;

    // if there was an exception thrown during the
    // synchronization, display a detail dialog
    if (null != s_syncException)
    {
      // Only a failure reaches this dialog; success shows nothing.
      String messageText = s_syncException.getLocalizedMessage();

      JOptionPane.showOptionDialog(s_frameInstance,
                                   messageText,
                                   DM4JVersion.getFullBrowserName(),
                                   JOptionPane.DEFAULT_OPTION,
                                   JOptionPane.ERROR_MESSAGE,
                                   null,
                                   null,
                                   null);

      return;
    }
  }

  /**
   * Called after every history change so the back and forward items are enabled exactly when their
   * stacks are non-empty.
   */
  private void updateViewHistoryMenu()
  {
    m_menuViewBack.setEnabled(!m_backStack.isEmpty());
    m_menuViewForward.setEnabled(!m_forwardStack.isEmpty());
  }
}
