/*
 * Main window of the mining client: a navigator tree on the left, optionally stacked over tabs of
 * running activities and server tasks, and a right-hand viewer that is swapped for each selection.
 * getBrowserInstance makes the single frame, connects, checks versions under a progress dialog,
 * then checks grants and validates or creates the activity, metadata and gateway schemas. Menu
 * handlers read the tree selection through a BrowserContext and open wizards or dialogs. Bit-flag
 * UI state and the worker manager's state gate refresh, find and delete, while back and forward
 * stacks of NavigationAction keep the navigation history.
 */
package oracle.dmt.dm4j.browser;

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
import java.net.URL;
import java.util.Date;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Stack;
import java.util.TimerTask;
import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.association.AssociationModel;
import javax.datamining.base.Model;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.regression.RegressionTestMetrics;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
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
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.ConnectionPersistence;
import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.DM4JAccessibilityUtils;
import oracle.dmt.dm4j.DM4JCommonUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JMRCFormatDialog;
import oracle.dmt.dm4j.DM4JMRCState;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.DM4JVersionException;
import oracle.dmt.dm4j.activity.ActivitySchema;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.activity.wizard.ApplyActivityWizard;
import oracle.dmt.dm4j.activity.wizard.BuildActivityWizard;
import oracle.dmt.dm4j.activity.wizard.TestActivityWizard;
import oracle.dmt.dm4j.activity.wizard.state.ApplyActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.TestActivityWizardState;
import oracle.dmt.dm4j.browser.disco.DGWDialog;
import oracle.dmt.dm4j.browser.disco.DGWPanel;
import oracle.dmt.dm4j.browser.preferences.PreferencesDialog;
import oracle.dmt.dm4j.browser.tree.ContextMenuHelper;
import oracle.dmt.dm4j.browser.tree.FindSchemaNodeWorker;
import oracle.dmt.dm4j.browser.tree.FindTreeNodeWorker;
import oracle.dmt.dm4j.browser.tree.NavigationAction;
import oracle.dmt.dm4j.browser.tree.NavigatorTree;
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
import oracle.dmt.dm4j.browser.viewer.summarization.DataSummarizationCommonViewer;
import oracle.dmt.dm4j.browser.viewer.summarization.DataSummarizationViewer;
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
import oracle.dmt.dm4j.datasources.CodeGenODMRDataSource;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.integrator.disco.DiscoIntegrationManager;
import oracle.dmt.dm4j.lineage.LineageViewerFrame;
import oracle.dmt.dm4j.querybuilder.DM4JQueryBuilder;
import oracle.dmt.dm4j.sqlworksheet.SqlEditorFrame;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.minings.ExplainWizard;
import oracle.dmt.dm4j.wizard.minings.PredictWizard;
import oracle.dmt.dm4j.wizard.state.minings.ExplainState;
import oracle.dmt.dm4j.wizard.state.minings.PredictState;
import oracle.dmt.dm4j.wizard.state.transforms.AggregateState;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.state.transforms.ComputeFieldState;
import oracle.dmt.dm4j.wizard.state.transforms.CreateContextIndexState;
import oracle.dmt.dm4j.wizard.state.transforms.DiscretizeState;
import oracle.dmt.dm4j.wizard.state.transforms.FileImportState;
import oracle.dmt.dm4j.wizard.state.transforms.Filter2DState;
import oracle.dmt.dm4j.wizard.state.transforms.FilterXnlState;
import oracle.dmt.dm4j.wizard.state.transforms.MissingValuesState;
import oracle.dmt.dm4j.wizard.state.transforms.NormalizeState;
import oracle.dmt.dm4j.wizard.state.transforms.ODMrTextState;
import oracle.dmt.dm4j.wizard.state.transforms.OutlierDiscretizeState;
import oracle.dmt.dm4j.wizard.state.transforms.RecodeState;
import oracle.dmt.dm4j.wizard.state.transforms.SampleState;
import oracle.dmt.dm4j.wizard.state.transforms.SplitState;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedSplitState;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedState;
import oracle.dmt.dm4j.wizard.state.transforms.TextState;
import oracle.dmt.dm4j.wizard.transforms.AggregateWizard;
import oracle.dmt.dm4j.wizard.transforms.CodeGenWizard;
import oracle.dmt.dm4j.wizard.transforms.ComputeFieldWizard;
import oracle.dmt.dm4j.wizard.transforms.CreateContextIndexWizard;
import oracle.dmt.dm4j.wizard.transforms.DiscretizeWizard;
import oracle.dmt.dm4j.wizard.transforms.FileImportWizard;
import oracle.dmt.dm4j.wizard.transforms.Filter2DWizard;
import oracle.dmt.dm4j.wizard.transforms.FilterXnlWizard;
import oracle.dmt.dm4j.wizard.transforms.MissingValuesWizard;
import oracle.dmt.dm4j.wizard.transforms.NormalizeWizard;
import oracle.dmt.dm4j.wizard.transforms.ODMrTextWizard;
import oracle.dmt.dm4j.wizard.transforms.OutlierWizard;
import oracle.dmt.dm4j.wizard.transforms.RecodeWizard;
import oracle.dmt.dm4j.wizard.transforms.SampleWizard;
import oracle.dmt.dm4j.wizard.transforms.SplitWizard;
import oracle.dmt.dm4j.wizard.transforms.StratifiedSplitWizard;
import oracle.dmt.dm4j.wizard.transforms.StratifiedWizard;
import oracle.dmt.dm4j.wizard.transforms.TextWizard;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.attributeimportance.OraAttributeImportanceModel;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dmt.jdm.jdmresult.OraMiningExplainResult;
import oracle.dmt.jdm.jdmresult.OraMiningPredictResult;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.help.CSHManager;
import oracle.help.Help;
import oracle.help.library.helpset.HelpSet;

/**
 * Main frame of the Data Mining Browser: menus, navigator tree, viewer pane and the active tasks
 * and activities pane. It is a singleton, built by getBrowserInstance once the user has logged in.
 */
public class BrowserFrame
   extends JFrame
   implements WorkerThreadListener
{
  /* Main frame instance */
  private static BrowserFrame s_frameInstance = null;
  /**
   * Both scroll panes get the shared minimum sizes in jbInit; the viewer one is also what
   * emptyViewer puts in the right pane.
   */
  private JScrollPane m_navigatorScrollPane = new JScrollPane();
  private JScrollPane m_viewerScrollPane = new JScrollPane();
  /**
   * Divider position of the main split, read just before each viewer swap and written back just
   * after, so swapping the right component leaves the divider where the user left it.
   */
  private int m_splitterDivPos = 0;
  /**
   * Navigator height above the tasks pane, kept while the tasks pane is hidden so that showing it
   * again puts the divider back; it starts at 400, the same value jbInit uses.
   */
  private int m_navSplitterDivPos = 400;
  /**
   * Kept as fields because updateViewHistoryMenu enables Back and Forward from the history stacks
   * and the View menu listener syncs the tasks check box with the real layout.
   */
  protected JMenuItem m_menuViewForward = new JMenuItem();
  protected JMenuItem m_menuViewBack = new JMenuItem();
  protected JCheckBoxMenuItem m_menuViewTasks = new JCheckBoxMenuItem();
  /**
   * Placed at the south edge of the content pane by jbInit.
   */
  protected JLabel    m_statusBar = new JLabel();
  protected BorderLayout  m_borderLayout = new BorderLayout();
  protected JSplitPane    m_splitPane = new JSplitPane();
  protected JSplitPane    m_navSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  /**
   * Stays null until jbInit builds it; most methods of the frame reach the tree through this
   * field.
   */
  protected NavigatorTree m_navigatorTree = null;
  private ActiveTasksTable    m_activeTaskTable = null;
  private ActiveActivitiesTable m_activeActivitiesTable = null;
  /**
   * Wrappers that give the navigator tree and the two task tables their titled panes; the activity
   * and server panes become the tabs of m_activeTasksPane.
   */
  private BrowserPane  m_navPane = null;
  private BrowserPane  m_taskPane = null;
  private BrowserPane  m_activityPane = null;
  /**
   * Tabs sit at the bottom; the tab order is fixed in jbInit and relied on by showRunningTask.
   */
  private JTabbedPane  m_activeTasksPane = new JTabbedPane(JTabbedPane.BOTTOM);

  /**
   * Shared minimum sizes: left panes 100 by 500 and right panes 200 by 500; viewers such as
   * activity and task views take the right one.
   */
  public static Dimension m_prefLeftPaneSize = new Dimension(100,500);
  public static Dimension m_prefRightPaneSize = new Dimension(200,500);

  /* Preference key for showing the active tasks pane */
  private static final String ACTIVE_TASK_PANE_PREFERENCE = "ShowActiveTasksPane";
  /* Preference key written by TextFeaturesWarningPanel */
  private static final String TEXT_MINING_WARNING_PREFERENCE = "oracle.dmt.dm4j.browser.ShowTextMiningWarning";

  /* Connection information */
  private String m_user;
  /**
   * Connection details compared by isConnectionInfoEqual and joined by getConnectionUrl; m_sid
   * holds a service name when the connection uses one.
   */
  private String m_host;
  private String m_port;
  private String m_sid;

  /**
   * Static so isDisableDesignFeatures answers without a frame; the constructor sets it before
   * jbInit, which is what lets createMenuBar disable the Activity menu.
   */
  private static boolean m_noDesignFeatures = false;
  /**
   * Set when the context grants are missing at login; transformText_ActionPerformed then refuses
   * with a warning instead of opening a wizard.
   */
  private static boolean s_noContextGrant = false;
  /**
   * Read inside the connection task of validateDMSConnection; when true the client and server
   * version check is skipped.
   */
  private static boolean s_ignoreVersionCheck = false;
  /**
   * Written by the connection task from the server version string; false when that string is null.
   */
  private static boolean s_is11Server = false;

  /**
   * Built on first use by initHelp and shared by every window of the client.
   */
  private static Help       s_help = null;
  private static CSHManager s_helpCxtMgr = null;

  /**
   * The progress dialog of the latest long task; each task replaces it, and the task's runnable
   * reads this field when it finishes to call setDoneStatus, so the field must be assigned before
   * start is called.
   */
  private static ProgressBar m_progressDlg = null;

  /* open data summary windows; each removes itself when closed */
  private Vector m_summViewers = new Vector();

  /**
   * Returns whichever progress dialog was made last, or null before the first connection check.
   */
  public static ProgressBar getProgressDlg()
  {
    return m_progressDlg;
  }

  /**
   * Default number of worker threads at which threadCountChanged switches the UI to THREAD_WAIT.
   */
  private static final int MAX_THREAD_ALLOWED = 10;
  /* UI state */
  public interface BrowserState
  {
     /**
      * Bit flags OR-ed into m_state: IDLE 1, THREAD_WAIT 2, OP_WAIT 4; IDLE stays set, so the
      * frame is idle exactly when no other bit is set.
      */
     public static final int IDLE        = 0x0001;
     public static final int THREAD_WAIT = 0x0002;
     public static final int OP_WAIT     = 0x0004;
  }
  /**
   * The state a new frame starts in, in which refresh, find and delete are allowed.
   */
  private static final int ALLOW_REFRESH = BrowserState.IDLE;

  private WorkerThreadManager m_workerThreadManager = null;

  /**
   * Starts at 1 (IDLE alone); OP_WAIT or THREAD_WAIT bits block operations until removeUIState
   * clears them.
   */
  private int     m_state = ALLOW_REFRESH;
  /**
   * Set when the frame is built and each time a refresh worker is started; exposed through
   * getLastRefreshTimestamp.
   */
  private Date    m_lastRefreshTime = null;
  /**
   * Lowered to 1 while a reconnect runs and set back to MAX_THREAD_ALLOWED by the refresh task
   * that follows it.
   */
  private int     m_maxThreadAllowed = MAX_THREAD_ALLOWED;

  /**
   * Selections the frame makes itself while going back or forward; addFirst with getLast makes it
   * first-in first-out, and addNavigationHistory drops one entry per matching selection instead of
   * recording it.
   */
  private LinkedList m_ignoredActions = new LinkedList();
  /**
   * Back and forward history of NavigationAction entries; a new navigation empties the forward
   * stack.
   */
  private Stack      m_backStack = new Stack();
  private Stack      m_forwardStack = new Stack();

  /**
   * The page now shown; pushed onto the back stack when the user moves on.
   */
  private NavigationAction m_currentAction = null;
  /**
   * Actions handed out by navigateTo so the loader can reopen a viewer on its remembered tab;
   * getLoadObjectAction only ever looks at the newest entry.
   */
  private LinkedList m_loadObjectQueue = new LinkedList();

  /**
   * Carries a failure out of the connection runnable, which cannot throw a checked exception, to
   * validateDMSConnection; reset at the start of each run.
   */
  private static Exception s_connectionException = null;
  /**
   * Set once a stored connection is used to log in; from then on the navigator root is named after
   * the default stored connection instead of the user.
   */
  private static boolean   s_usingConnectionManager = false;

  /**
   * Task name that the next task viewer should select; set by findComponent for task types and
   * cleared by loadLeafViewer as soon as a task view is built.
   */
  private String m_findTaskName = null;

  /**
   * Main Frame constructor
   * @param user database user login
   * @param host host to connect to
   * @param port port number to connect to
   * @param sid Oracle database sid to connect to
   */
  public BrowserFrame(String user, String host, String port, String sid, boolean noDesignFeatures)
  {
    // Values are only stored here; getBrowserInstance passes the upper-cased user and either the
    // SID or the service name as sid.
    m_user = user;
    m_host = host;
    m_port = port;
    m_sid = sid;
    // Must be set before jbInit, because the menus built there read the static flag.
    m_noDesignFeatures = noDesignFeatures;
    try
    {
      // The UI is built before the frame registers for worker events; any exception from either
      // step is printed and the constructor still returns the frame.
      jbInit();
      m_workerThreadManager = WorkerThreadManager.getInstance();
      // From here on threadCountChanged hears every change in the number of running workers.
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
  public static BrowserFrame getMainFrame()
  {
    // Null before the first successful getBrowserInstance, after a failed first connection check
    // and after the window closes.
    return s_frameInstance;
  }

  /**
   * Skips the client/server version check made at login (command line option -ignore).
   */
  public static void setIgnoreVersionCheck(boolean ignore)
  {
    s_ignoreVersionCheck = ignore;
  }

  /**
   * @return true if the connected database is an 11g server
   */
  public static boolean is11Server()
  {
    return s_is11Server;
  }

  public static boolean isDisableDesignFeatures()
  {
     return m_noDesignFeatures;
  }

  public static boolean isDisabledTextMining()
  {
    return s_noContextGrant;
  }

  /**
   * The help system shared by all windows of the browser, built on first use.
   */
  public static Help getHelpObject()
  {
    // Help is built lazily, so the first caller pays for loading the help set.
    initHelp();
    return s_help;
  }

  public static CSHManager getCSHManager()
  {
    initHelp();
    return s_helpCxtMgr;
  }

  /**
   * Synchronized so two windows asking at the same time build one Help and one CSHManager.
   */
  private static synchronized void initHelp()
  {
    // Once s_help is set the whole method is a no-op, even if adding the book failed earlier.
    if (null != s_help)
      return;
    s_help = new Help(false, false, true);
    s_helpCxtMgr = new CSHManager(s_help);
    try
    {
      // The help set is looked up at the class path root; when it is absent no book is added but
      // the Help and manager objects still exist.
      URL helpURL = BrowserFrame.class.getResource("/dm4j_help.hs");
      if (null != helpURL)
        s_helpCxtMgr.addBook(new HelpSet(helpURL), true);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Tells the user that help could not be shown.
   */
  public static void showHelpError(Component parent)
  {
    // Uses the shared error text and the full client name as the title.
    JOptionPane.showMessageDialog(parent,
                                  DM4JResourceUtilities.getUIString("COMMON_ERROR_NO_HELP"),
                                  DM4JVersion.getFullBrowserName(),
                                  JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Exact, case-sensitive match on five names; null or any other type gives false, so a lower-case
   * "tasks" is not a task type.
   */
  public boolean isTaskObjectType(String objectType)
  {
    if (null == objectType)
      return false;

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
   * Probes the connection under a progress dialog and waits: false when the user cancels or the
   * probe fails, after showing the error text; true otherwise. The probe also records whether the
   * server is an 11g one.
   */
  private static boolean validateDMSConnection()
      throws Exception
  {
    Runnable connectionTask = new Runnable()
                              {
                                public void run()
                                {
                                  Connection connection = null;
                                  // Cleared first so a failure from an earlier login does not leak
                                  // into this one.
                                  s_connectionException = null;
                                  try
                                  {
                                    try
                                    {
                                      // A failure to get a connection is printed in full and
                                      // replaced by the localized "cannot create" message that the
                                      // user sees.
                                      connection = DM4JConnectionManager.getConnection();
                                    }
                                    catch(Exception e)
                                    {
                                      e.printStackTrace();
                                      throw new Exception(DM4JResourceUtilities.getUIString("DMS_CONNECTION_NOCREATE"));
                                    }
                                    // the client and server versions must match unless told otherwise
                                    if (!s_ignoreVersionCheck)
                                      DM4JCommonUtils.validateConnection((OraConnection)connection);
                                    // Read even when the version check was skipped, so
                                    // s_is11Server is always refreshed on a successful probe.
                                    String serverVersion = DM4JCommonUtils.getServerVersion(((OraConnection)connection).getDatabaseConnection());
                                    s_is11Server = (null != serverVersion) && DM4JCommonUtils.is11Server(serverVersion);
                                  }
                                  catch(Exception e)
                                  {
                                    s_connectionException = e;
                                  }
                                  finally
                                  {
                                    // In finally so waitUntilDone returns whether the probe worked
                                    // or failed; the probe connection is then closed because only
                                    // the check needs it.
                                    m_progressDlg.setDoneStatus();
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

    // The field is assigned before start, because the runnable reads m_progressDlg when it
    // finishes.
    m_progressDlg = new ProgressBar(s_frameInstance,
                                    DM4JResourceUtilities.getUIString("CONNECT_PROGRESS_NAME"),
                                    connectionTask,
                                    true);
    m_progressDlg.start(DM4JResourceUtilities.getUIString("CONNECT_PROGRESS_TITLE"), "");
    // Blocks until the runnable calls setDoneStatus or the user cancels.
    m_progressDlg.waitUntilDone();

    // if the user cancels the connection, report failure
    if (m_progressDlg.hasUserCancelled())
      return false;

    if (null != s_connectionException)
    {
      String messageText = null;
      // A version mismatch shows its detail text; any other failure shows its localized message.
      if (s_connectionException instanceof DM4JVersionException)
        messageText = ((DM4JVersionException)s_connectionException).getDetailText();
      else
        messageText = s_connectionException.getLocalizedMessage();

      // On the first login s_frameInstance is already set, so the error is parented to the new,
      // not yet visible frame.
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
   * create a frame and open a database connection for a stored connection
   */
  public static BrowserFrame getBrowserInstance(ConnectionPersistenceInfo connectionInfo, char[] password)
    throws Exception
  {
    // Static and never cleared, so every later login in this process names the navigator root
    // after the default stored connection.
    s_usingConnectionManager = true;
    String sidOrService = null;
    // A connection with an empty SID passes its service name in the sid slot; usingServiceName
    // tells the connection manager which one it is.
    if (connectionInfo.isUsingServiceName())
      sidOrService = connectionInfo.getServiceName();
    else
      sidOrService = connectionInfo.getSid();

    // Logins from stored connections always get design features.
    return getBrowserInstance(connectionInfo.getUser(), password, connectionInfo.getHost(), connectionInfo.getPort(), sidOrService, connectionInfo.isUsingServiceName(), false);
  }

  /**
   * First call: builds the frame, connects and checks the connection, disposing the frame on
   * failure. Later call with other details: reconnects the same frame, rolling back on failure,
   * and reloads the tree. Both paths then name the root, check grants and set up the schemas, each
   * check with its own connection closed in finally.
   */
  private static BrowserFrame getBrowserInstance(String user, char[] password, String host, String port, String sid, boolean usingServiceName, boolean noDesignFeatures)
     throws Exception
  {
    // Upper-cased because the database keeps unquoted user names in upper case; isDeleteAllowed
    // compares the connected user with schema names.
    user = user.toUpperCase();
    try
    {
      // A preferences load failure is reported but does not stop the login.
      UserPreferences.init();
    }
    catch(Exception e)
    {
      JOptionPane.showOptionDialog(
         BrowserFrame.getMainFrame(),
         DM4JResourceUtilities.getUIString("PREF_ERROR_CANNOT_LOAD"),
         DM4JVersion.getFullBrowserName(),
         JOptionPane.DEFAULT_OPTION,
         JOptionPane.ERROR_MESSAGE,
         null, null, null
         );
    }
    // No frame yet: this is the first login of the process.
    if (null == s_frameInstance)
    {
      s_frameInstance = new BrowserFrame(user, host, port, sid, noDesignFeatures);
      try
      {
          // A failure here is only printed; the connection check that follows is what decides
          // whether the login goes on.
          DM4JConnectionManager.initialize(host, port, sid, usingServiceName, user, password, Locale.getDefault());
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }

      // On failure the half-made frame is disposed and the field cleared, so the next call starts
      // again from scratch.
      if (!validateDMSConnection())
      {
        s_frameInstance.dispose();
        s_frameInstance = null;
        throw new Exception("Failed to connect to Data Mining Server");
      }
    }
    else
    {
      // The current settings are captured first so a failed reconnect can put them back.
      BrowserFrame mainFrame = BrowserFrame.getMainFrame();
      String oldUser = DM4JConnectionManager.getUser();
      String oldHost = mainFrame.getConnectionHost();
      String oldPort = mainFrame.getConnectionPort();
      String oldSid = mainFrame.getConnectionSid();
      char[] oldPassword = DM4JConnectionManager.getPassword();
      boolean oldUsingServiceName = DM4JConnectionManager.isIsUsingServiceName();

      // Only user, host, port and SID or service name are compared; a call that repeats all four
      // keeps the current connection and does not use the password passed in.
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
        if (!validateDMSConnection())
        {
          // The frame's stored details and the connection manager are both put back to the old
          // connection before the caller is told.
          mainFrame.setConnectionUser(oldUser);
          mainFrame.setConnectionHost(oldHost);
          mainFrame.setConnectionPort(oldPort);
          mainFrame.setConnectionSid(oldSid);
          // Outside a try, so if the old connection cannot be set up again that exception reaches
          // the caller instead of the rollback message.
          DM4JConnectionManager.initialize(oldHost, oldPort, oldSid, oldUsingServiceName, oldUser, oldPassword, Locale.getDefault());
          throw new Exception("New connection not created.  Original connection restored.");
        }

        // Reloads the tree for the new connection: blocks operations with OP_WAIT, clears the
        // viewer and the saved tree selection, restores the thread limit and starts a refresh
        // worker that reports to the tree.
        final BrowserFrame app = mainFrame;
        app.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Runnable refreshTask = new Runnable()
        {
          public void run()
          {
            app.setUIState(BrowserState.OP_WAIT);
            app.emptyViewer();
            app.m_navigatorTree.clearSelectedPaths();
            app.m_maxThreadAllowed = MAX_THREAD_ALLOWED;
            RefreshObjectsWorker refreshObjectsWorker = (RefreshObjectsWorker)app.m_workerThreadManager.getRefreshObjectsWorker(app.m_navigatorTree.getTreeModel());
            refreshObjectsWorker.addRefreshedListener(app.m_navigatorTree);
            app.m_lastRefreshTime = new Date();
            refreshObjectsWorker.start();
          }
        };
        // Runs on its own thread, so getBrowserInstance goes on to the grant and schema checks
        // without waiting for the reload.
        new Thread(refreshTask).start();
      }
    }

    // The root node is named after the connection
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) BrowserFrame.getMainFrame().m_navigatorTree.getModel().getRoot();
    // The root's user object is a FolderNodeData whose name becomes the label; the default stored
    // connection name is used after a stored-connection login, the user name otherwise.
    FolderNodeData folderData = (FolderNodeData) node.getUserObject();

    String connectionName = null;
    ConnectionPersistence cp = ConnectionPersistence.getInstance();
    try
    {
      if (s_usingConnectionManager)
        connectionName = cp.getDefaultConnectionName();
      else
        connectionName = DM4JConnectionManager.getUser();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    // getDefaultConnectionName returns an empty string rather than null when nothing is stored, so
    // null here only follows an exception from the lookup.
    if (connectionName == null)
      connectionName = DM4JConnectionManager.getUser();

    folderData.setName(connectionName);

    // A separate short-lived connection for the grant checks, closed in finally on every path.
    java.sql.Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      // Missing any required grant ends the process after listing the grants the user needs.
      if (!DMEMetadata.validateRequiredUserGrants(conn))
      {
        JOptionPane.showOptionDialog(
           BrowserFrame.getMainFrame(),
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
        // System.exit ends the whole JVM with status 0, so nothing after this runs.
        System.exit(0);
      }

      // Missing context grants only switch off text mining; the login continues.
      if(!DMEMetadata.validateContextUserGrants(conn))
      {
        // text mining is disabled; tell the user unless told not to show it again
        s_noContextGrant = true;
        UserPreferences prefs = UserPreferences.getInstance();
        // The warning shows when the preference is absent or true, so it appears on first use
        // until the user turns it off.
        if (!prefs.isKeyThere(TEXT_MINING_WARNING_PREFERENCE) ||
            prefs.getBooleanValue(TEXT_MINING_WARNING_PREFERENCE))
          new TextFeaturesWarningDialog(BrowserFrame.getMainFrame(), prefs);
      }
    }
    catch (Exception ex)
    {
      // Any failure in the checks, including one from the warning dialog, reaches the caller
      // wrapped with its cause.
      throw new Exception("Failure in attempting to validate if user has all necessary grants for performing data mining.", ex);
    } finally
    {
      if (null != conn)
        try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
    }

    // A second connection for schema setup, closed in finally; gateway creation calls take fresh
    // connections of their own.
    java.sql.Connection connection = null;
    try
    {
      connection = DM4JConnectionManager.getDbConnection();

      // The gateway is made once and keeps the connection it is given for the whole session (every
      // publish registers through it): it gets one of its own, which this method does not close.
      if (ActivitySchema.isSchemaExists(connection))
      {
        // An existing activity schema may still lack the gateway, which is then made before the
        // checks below.
        if (!DiscoIntegrationManager.hasDiscoODMrGatewayCreated(connection))
          DiscoIntegrationManager.createDiscoODMrGateway(DM4JConnectionManager.getDbConnection(), true);

        // Missing metadata tables: Yes drops and recreates both the activity and metadata schemas,
        // losing what they held; any other answer ends the process.
        if(!DMEMetadata.isSchemaTablesExisted(connection))
        {
           String message = DM4JResourceUtilities.getUIString("DMS_MAIN_SCHEMA_CORRUPTED");

           // YES_OPTION and OK_OPTION are both 0 in JOptionPane, so pressing Yes in this Yes/No
           // dialog takes the rebuild branch.
           if (JOptionPane.OK_OPTION ==
               JOptionPane.showOptionDialog(
                  BrowserFrame.getMainFrame(),
                  message,
                  DM4JVersion.getFullBrowserName(),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE,
                  null,
                  null,
                  null
               ))
            {
              // Both schemas are dropped before either is created again, activity schema first in
              // each pair.
              ActivitySchema.dropSchema(connection, false);
              DMEMetadata.dropSchema(connection);
              ActivitySchema.createSchema(connection);
              DMEMetadata.createSchema(connection);
            }
            else
              System.exit(0);
        }

        // Checked after any creation above, so a gateway made at login passes; a broken one is
        // dropped and made again only if the user agrees.
        if (!DiscoIntegrationManager.IsDiscoODMrGatewayExisted(connection))
        {
           String message = DM4JResourceUtilities.getUIString("DMS_DISCO_SCHEMA_CORRUPTED");

           if (JOptionPane.OK_OPTION ==
               JOptionPane.showOptionDialog(
                  BrowserFrame.getMainFrame(),
                  message,
                  DM4JVersion.getFullBrowserName(),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE,
                  null,
                  null,
                  null
               ))
            {
              DiscoIntegrationManager.dropSchema(connection);
              DiscoIntegrationManager.createDiscoODMrGateway(DM4JConnectionManager.getDbConnection(), true);
            }
            else
              System.exit(0);
        }

        // Missing views are recreated without asking, since they can be rebuilt from the tables.
        if(!DMEMetadata.isSchemaViewsExisted(connection))
        {
          DMEMetadata.createViews(connection);
        }

        // Older and newer schema versions get different warnings; any answer but Yes, closing the
        // dialog included, ends the process.
        int schemaVersion = ActivitySchema.getVersion(connection);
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
        // Runs on every login with an existing schema, after all checks and repairs.
        DMEMetadata.migration(connection);
      }
      else
      {
        // No activity schema at all: a first login for this user, so the activity schema, metadata
        // schema and gateway are created in that order.
        ActivitySchema.createSchema(connection);

        DMEMetadata.createSchema(connection);

        DiscoIntegrationManager.createDiscoODMrGateway(DM4JConnectionManager.getDbConnection(), true);
      }
    } catch (Exception ex)
    {
      ex.printStackTrace();
      // Wraps setup failures with their cause; the process-ending answers above never get here.
      throw new Exception("Failed to initialize activity schema", ex);
    } finally
    {
      if (null != connection)
        try { connection.close(); } catch (Exception e) { e.printStackTrace(); }
    }
    // A reconnect returns the same frame object that the first login made.
    return s_frameInstance;
  }

  private void saveSplitterPos()
  {
    // Reads the current divider location so restoreSplitterPos can put it back after a swap.
    m_splitterDivPos = m_splitPane.getDividerLocation();
  }

  private void restoreSplitterPos()
  {
    m_splitPane.setDividerLocation(m_splitterDivPos);
  }

  /**
   * store current frame dimensions into preference file
   */
  public void saveFrameDimensions()
  {
    // Keys are the class name plus ".height" and ".width"; a failed write is only printed.
    UserPreferences prefs = UserPreferences.getInstance();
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
    // Both keys must be present; if either is missing both fall back to 790 by 590.
    Integer frameHeight = prefs.getIntegerValue(BrowserFrame.class.getName() + ".height");
    Integer frameWidth = prefs.getIntegerValue(BrowserFrame.class.getName() + ".width");

    Dimension frameSize = new Dimension(790, 590);

    if((null == frameHeight) || (null == frameWidth))
    {
      frameHeight = new Integer((int) frameSize.getHeight());
      frameWidth = new Integer((int) frameSize.getWidth());
    }
    // Only the size is restored; the frame's position is not saved.
    frameSize.setSize(frameWidth.doubleValue(), frameHeight.doubleValue());
    this.setSize(frameSize);
  }

  /**
   * Main Frame GUI definition
   */
  private void jbInit() throws Exception
  {
    UserPreferences prefs = UserPreferences.getInstance();
    // The window does not close by itself; the closing listener decides, and returning from it
    // keeps the frame open.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter()
                           {
                             public void windowClosing(WindowEvent e)
                             {
                               // The user is asked only when client activity steps are running;
                               // otherwise the frame closes at once.
                               if(ActivityTaskManager.getInstance().isRunningTasks())
                               {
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
                                  return;
                                }
                              }

                              // Dimensions are saved while the frame still has its size, before it
                              // is hidden and disposed.
                              getMainFrame().saveFrameDimensions();
                              // close the data summary windows still open
                              Object[] viewers = m_summViewers.toArray();
                              // A copy is walked because each summary window removes itself from
                              // m_summViewers while it closes.
                              for (int i = 0; i < viewers.length; i++)
                                ((DataSummarizationViewer)viewers[i]).closeWindow();
                              Window win = e.getWindow();
                              win.setVisible(false);
                              win.dispose();

                              // The connection manager is closed and the singleton cleared before
                              // the process exits with status 0.
                              DM4JConnectionManager.close();

                              s_frameInstance = null;
                              System.exit(0);
                             }
                           });

    // The cast requires the icon manager to return an ImageIcon for this image path.
    ImageIcon icon = (ImageIcon)IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif");
    this.setIconImage(icon.getImage());
    this.getContentPane().setLayout(m_borderLayout);
    // The saved size is applied before the panes are added.
    restoreFrameDimensions();

    this.setTitle(DM4JVersion.getFullBrowserName());
    m_splitPane.setDividerSize(5);
    m_splitPane.setDividerLocation(200);

    this.getContentPane().add(m_statusBar, BorderLayout.SOUTH);

    // The same localized strings serve as accessible names and as the pane titles set below.
    String navAccessibilityName = DM4JResourceUtilities.getUIString("PANE_NAVIGATOR");
    String taskAccessibilityName = DM4JResourceUtilities.getUIString("PANE_ACTIVE_TASKS");
    String activityAccessibilityName = DM4JResourceUtilities.getUIString("PANE_ACTIVITIY_TASKS");

    // The tree gets a reference to this frame; createMenuBar later adds the context-menu listener
    // to it, so the tree must exist first.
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

    // index 0 is Activities and index 1 is Server, as showRunningTask expects
    m_activeTasksPane.addTab("Activities", m_activityPane);
    // Index 1; showRunningTask selects it for server tasks and index 0 for activities.
    m_activeTasksPane.addTab("Server", m_taskPane);

    m_splitPane.setBorder(BorderFactory.createEmptyBorder());
    m_navSplitPane.setBorder(BorderFactory.createEmptyBorder());

    m_navPane.setTitle(navAccessibilityName);
    m_taskPane.setTitle(taskAccessibilityName);
    m_activityPane.setTitle(activityAccessibilityName);

    // The saved preference decides whether the tasks pane starts visible; setVisibleTasksPane
    // writes the same key when the user toggles it.
    if(prefs.getBooleanValue(ACTIVE_TASK_PANE_PREFERENCE))
    {
      m_navSplitPane.setDividerLocation(400);
      m_navSplitPane.setTopComponent(m_navPane);
      m_navSplitPane.setBottomComponent(m_activeTasksPane);
      m_splitPane.add(m_navSplitPane, JSplitPane.LEFT);
    }
    else
    {
      // The navigator alone on the left; the tasks tabs stay outside any container until
      // setVisibleTasksPane shows them.
      m_splitPane.setLeftComponent(m_navPane);
    }

    // The right pane starts with the "no item selected" panel until the first selection loads a
    // viewer.
    String noSelection = DM4JResourceUtilities.getUIString("COMMON_NO_ITEM_SELECTED");
    EmptySelectionPanel emptyPanel = new EmptySelectionPanel(noSelection);
    DM4JAccessibilityUtils.setAccessibleName(emptyPanel, noSelection);
    m_splitPane.add(emptyPanel, JSplitPane.RIGHT);

    // Built after the tree, tables and split panes exist, since the menu code and its listeners
    // use those fields.
    createMenuBar();

    // Lets the navigator tree show tooltips.
    ToolTipManager.sharedInstance().registerComponent(m_navigatorTree);

    this.getContentPane().add(m_splitPane, BorderLayout.CENTER);

    m_lastRefreshTime = new Date();

    m_navigatorScrollPane.setMinimumSize(m_prefLeftPaneSize);
    m_viewerScrollPane.setMinimumSize(m_prefRightPaneSize);

    // Registers the frame with help and links it to the introduction topic for context help.
    Help.registerClientWindow(this);
    getCSHManager().addComponent(this, "dm4j_introduction_html", true, false);
  }

  /**
   * Builds a menu item with its text and mnemonic from the browser bundle.
   */
  private JMenuItem addMenuItem(JMenu menu, JMenuItem item, String key, ActionListener listener)
  {
    // Text and mnemonic come from the same key, so each item is set up by one resource name; the
    // item may be a field such as a check box, and it is returned so callers can collect it.
    DM4JListResourceBundle rb = BrowserUtils.getBundleInstance();
    item.setText(DM4JResourceUtilities.getUIString(key));
    item.setMnemonic(DM4JResourceUtilities.getUIMnemonic(rb, key));
    if (null != listener)
      item.addActionListener(listener);
    menu.add(item);
    return item;
  }

  /**
   * Same key convention as addMenuItem, for a menu instead of an item.
   */
  private JMenu createMenu(String key)
  {
    DM4JListResourceBundle rb = BrowserUtils.getBundleInstance();
    JMenu menu = new JMenu();
    menu.setText(DM4JResourceUtilities.getUIString(key));
    menu.setMnemonic(DM4JResourceUtilities.getUIMnemonic(rb, key));
    return menu;
  }

  /**
   * @return a context for the node selected in the navigator, for the menu bar handlers
   */
  private BrowserContext getMenuContext()
  {
    // Built at click time, so each handler sees the current tree selection; null when nothing
    // usable is selected.
    return new BrowserContext(getSelectedNode(), LaunchPoint.MENU);
  }

  /**
   * create desktop menu bar
   */
   private void createMenuBar()
   {
     JMenuBar menuBar = new JMenuBar();
     setJMenuBar(menuBar);

     //File Menu
     JMenu fileMenu = createMenu("MENU_FILE");
     // Final so the File menu listener can relabel and enable this item each time the menu opens.
     final JMenuItem fileDelete = addMenuItem(fileMenu, new JMenuItem(), "MENU_FILE_DELETE", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              fileDelete_ActionPerformed(getMenuContext());
            }
          });
     fileMenu.addSeparator();
     JMenuItem fileExit = addMenuItem(fileMenu, new JMenuItem(), "MENU_FILE_EXIT", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              fileExit_ActionPerformed();
            }
          });
     // Alt+F4 runs the same exit path as closing the window.
     fileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK));
     // Recomputed on every opening, since the selection and UI state change between openings.
     fileMenu.addMenuListener(new MenuAdapter() {
            public void menuSelected(MenuEvent e) {
              // Delete acts on a selected leaf; tables and views are dropped only where allowed
              LeafNodeData lnd = getSelectedLeafNode();
              // Tables and views are dropped; any other leaf is deleted.
              boolean isSchemaObject = (null != lnd) && (lnd.isObjectType("TABLE") || lnd.isObjectType("VIEW"));
              // The same item reads Drop for a table or view and Delete for anything else.
              fileDelete.setText(DM4JResourceUtilities.getUIString(isSchemaObject ? "MENU_FILE_DROP" : "MENU_FILE_DELETE"));
              // Example: a view in another user's schema while idle gives false, since
              // isDeleteAllowed needs the connected user's own schema; a model gives true only
              // when design features are on.
              fileDelete.setEnabled(null != lnd && checkUIState(BrowserState.IDLE) &&
                                    (isSchemaObject ? isDeleteAllowed(lnd) : !isDisableDesignFeatures()));
            }
          });
     menuBar.add(fileMenu);

     //View Menu
     JMenu viewMenu = createMenu("MENU_VIEW");
     // The check box shows and hides the tasks pane through setVisibleTasksPane, which also saves
     // the choice.
     addMenuItem(viewMenu, m_menuViewTasks, "MENU_VIEW_TASKS", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              setVisibleTasksPane(m_menuViewTasks.isSelected());
            }
          });
     addMenuItem(viewMenu, new JMenuItem(), "MENU_VIEW_REFRESH", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              viewRefresh_ActionPerformed();
            }
          });
     viewMenu.addSeparator();
     addMenuItem(viewMenu, m_menuViewBack, "MENU_VIEW_BACK", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              viewBack_ActionPerformed();
            }
          });
     addMenuItem(viewMenu, m_menuViewForward, "MENU_VIEW_FORWARD", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              viewForward_ActionPerformed();
            }
          });
     viewMenu.addMenuListener(new MenuAdapter() {
            public void menuSelected(MenuEvent e) {
              // Synced on each opening because showRunningTask can show the pane without this
              // check box.
              m_menuViewTasks.setSelected(isVisibleTasksPane());
            }
          });
     // Both stacks start empty, so Back and Forward begin disabled.
     updateViewHistoryMenu();
     menuBar.add(viewMenu);

     //Data Menu
     JMenu dataMenu = createMenu("MENU_DATA");
     // Items grouped by the selection they need; the Data menu listener enables each group on
     // opening.
     final Vector tableItems = new Vector();
     final Vector viewItems = new Vector();
     final Vector copyItems = new Vector();
     JMenu xformMenu = createMenu("MENU_DATA_XFORM");
     // Every transform item opens its wizard on the selection at click time.
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_AGGREGATE", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformAggregate_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_COMPUTE", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformComputeField_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_BIN", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformDiscretize_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_FILTER_S", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformFilter2d_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_MISSING", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformMissingValues_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_NORMALIZE", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformNormalize_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_NUMERIC", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformNumeric_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_OUTLIER", new ActionListener() {
            public void actionPerformed(ActionEvent e) { outlierTreatment_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_RECODE", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformRecode_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_SAMPLE", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformSample_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_STRSAMPLE", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformStratified_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_SPLIT", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformSplit_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_STRSPLIT", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformStratifiedSplit_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_FILTER_M", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformFilterTxn_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(xformMenu, new JMenuItem(), "MENU_DATA_XFORM_TEXT", new ActionListener() {
            public void actionPerformed(ActionEvent e) { transformText_ActionPerformed(getMenuContext()); }
          });
     dataMenu.add(xformMenu);
     addMenuItem(dataMenu, new JMenuItem(), "MENU_DATA_PREDICT", new ActionListener() {
            public void actionPerformed(ActionEvent e) { dataPredict_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(dataMenu, new JMenuItem(), "MENU_DATA_EXPLAIN", new ActionListener() {
            public void actionPerformed(ActionEvent e) { dataExplain_ActionPerformed(getMenuContext()); }
          });
     dataMenu.addSeparator();
     // Summaries need a selected table or view.
     tableItems.add(addMenuItem(dataMenu, new JMenuItem(), "MENU_DATA_SUMMARY_S", new ActionListener() {
            public void actionPerformed(ActionEvent e) { dataSummary2D_ActionPerformed(getMenuContext()); }
          }));
     tableItems.add(addMenuItem(dataMenu, new JMenuItem(), "MENU_DATA_SUMMARY_M", new ActionListener() {
            public void actionPerformed(ActionEvent e) { dataSummaryTxn_ActionPerformed(getMenuContext()); }
          }));
     // Create table, generate SQL and lineage need a selected view.
     viewItems.add(addMenuItem(dataMenu, new JMenuItem(), "MENU_DATA_CREATE_T", new ActionListener() {
            public void actionPerformed(ActionEvent e) { dataCreateTable_ActionPerformed(getMenuContext()); }
          }));
     viewItems.add(addMenuItem(dataMenu, new JMenuItem(), "MENU_DATA_GEN_SQL", new ActionListener() {
            public void actionPerformed(ActionEvent e) { dataGenSQL_ActionPerformed(getMenuContext()); }
          }));
     viewItems.add(addMenuItem(dataMenu, new JMenuItem(), "MENU_DATA_LINEAGE", new ActionListener() {
            public void actionPerformed(ActionEvent e) { dataLineage_ActionPerformed(getMenuContext()); }
          }));
     // Copy needs a selected table.
     copyItems.add(addMenuItem(dataMenu, new JMenuItem(), "MENU_DATA_COPY_T", new ActionListener() {
            public void actionPerformed(ActionEvent e) { dataCopyTable_ActionPerformed(getMenuContext()); }
          }));
     dataMenu.addSeparator();
     // Create view needs no selection; it opens the query builder.
     addMenuItem(dataMenu, new JMenuItem(), "MENU_DATA_CREATE_V", new ActionListener() {
            public void actionPerformed(ActionEvent e) { dataCreateView_ActionPerformed(); }
          });
     addMenuItem(dataMenu, new JMenuItem(), "MENU_DATA_CREATE_I", new ActionListener() {
            public void actionPerformed(ActionEvent e) { dataCreateIndex_ActionPerformed(getMenuContext()); }
          });
     addMenuItem(dataMenu, new JMenuItem(), "MENU_DATA_IMPORT", new ActionListener() {
            public void actionPerformed(ActionEvent e) { dataImport_ActionPerformed(getMenuContext()); }
          });
     // Without a table or view selected, all three groups are disabled.
     dataMenu.addMenuListener(new MenuAdapter() {
            public void menuSelected(MenuEvent e) {
              // items that work on one table or view follow the navigator selection
              LeafNodeData lnd = getSelectedLeafNode();
              boolean isTable = (null != lnd) && lnd.isObjectType("TABLE");
              boolean isView = (null != lnd) && lnd.isObjectType("VIEW");
              for (int i = 0; i < tableItems.size(); i++)
                ((JMenuItem)tableItems.get(i)).setEnabled(isTable || isView);
              for (int i = 0; i < viewItems.size(); i++)
                ((JMenuItem)viewItems.get(i)).setEnabled(isView);
              for (int i = 0; i < copyItems.size(); i++)
                ((JMenuItem)copyItems.get(i)).setEnabled(isTable);
            }
          });
     menuBar.add(dataMenu);

     //Activity Menu
     JMenu activityMenu = createMenu("MENU_ACTIVITY");
     addMenuItem(activityMenu, new JMenuItem(), "MENU_ACTIVITY_BUILD", new ActionListener() {
            public void actionPerformed(ActionEvent e) { activityBuild_actionPerformed(getMenuContext()); }
          });
     // Apply and test declare exceptions, so their menu listeners show any failure in the system
     // error dialog.
     addMenuItem(activityMenu, new JMenuItem(), "MENU_ACTIVITY_APPLY", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              try {
                activityApply_actionPerformed(getMenuContext());
              } catch (Exception ex) {
                displaySystemError(ex);
              }
            }
          });
     addMenuItem(activityMenu, new JMenuItem(), "MENU_ACTIVITY_TEST", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              try {
                activityTest_actionPerformed(getMenuContext());
              } catch (Exception ex) {
                displaySystemError(ex);
              }
            }
          });
     // Fixed when the menus are built; the flag is set before jbInit and does not change later.
     activityMenu.setEnabled(!isDisableDesignFeatures());
     menuBar.add(activityMenu);

     //Tools Menu
     JMenu toolsMenu = createMenu("MENU_TOOLS");
     addMenuItem(toolsMenu, new JMenuItem(), "MENU_TOOLS_SQL", new ActionListener() {
            public void actionPerformed(ActionEvent e) { toolsSql_ActionPerformed(); }
          });
     addMenuItem(toolsMenu, new JMenuItem(), "MENU_TOOLS_CODEGEN", new ActionListener() {
            public void actionPerformed(ActionEvent e) { toolsCodeGen_ActionPerformed(); }
          });
     // publishing from the menu lets the user pick the object in the gateway dialog
     JMenu publishMenu = createMenu("MENU_TOOLS_DISCO");
     // Each publish item passes only its gateway object type; the object is chosen in the dialog.
     addPublishMenuItem(publishMenu, "MENU_TOOLS_DISCO_KEY_FACTOR", DGWDialog.DGW_AI);
     addPublishMenuItem(publishMenu, "MENU_TOOLS_DISCO_AR", DGWDialog.DGW_AR);
     addPublishMenuItem(publishMenu, "MENU_TOOLS_DISCO_CTM", DGWDialog.DGW_CTM);
     addPublishMenuItem(publishMenu, "MENU_TOOLS_DISCO_APPLY", DGWDialog.DGW_SCORE_RESULTS);
     addPublishMenuItem(publishMenu, "MENU_TOOLS_DISCO_DT_RULES", DGWDialog.DGW_DT_RULE_PROFILES);
     addPublishMenuItem(publishMenu, "MENU_TOOLS_DISCO_CLU", DGWDialog.DGW_CLUSTER_RULES);
     addPublishMenuItem(publishMenu, "MENU_TOOLS_DISCO_ANY", DGWDialog.DGW_TABLE);
     toolsMenu.add(publishMenu);
     toolsMenu.addSeparator();
     // Sync refreshes the tree afterwards if it succeeds.
     addMenuItem(toolsMenu, new JMenuItem(), "MENU_TOOLS_SYNC", new ActionListener() {
            public void actionPerformed(ActionEvent e) { toolsSync_ActionPerformed(); }
          });
     addMenuItem(toolsMenu, new JMenuItem(), "MENU_TOOLS_PREFERENCES", new ActionListener() {
            public void actionPerformed(ActionEvent e) { toolsPreferences_ActionPerformed(); }
          });
     menuBar.add(toolsMenu);

     //Help Menu
     JMenu helpMenu = createMenu("COMMON_HELP");
     addMenuItem(helpMenu, new JMenuItem(), "MENU_HELP_CONTENTS", new ActionListener() {
            public void actionPerformed(ActionEvent e) { helpContents_ActionPerformed(); }
          });
     helpMenu.addSeparator();
     addMenuItem(helpMenu, new JMenuItem(), "MENU_HELP_ABOUT", new ActionListener() {
            public void actionPerformed(ActionEvent e) { helpAbout_ActionPerformed(); }
          });
     menuBar.add(helpMenu);

    // context menu of the navigator tree
    class TreeMenuListener extends MouseAdapter
    {
      public void mousePressed(MouseEvent e)
      {
        // Both press and release are checked because platforms differ on which event is the popup
        // trigger.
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
         // Point in tree coordinates, used both to find the row and to place the menu.
         int x = e.getX();
         int y = e.getY();

         TreePath path = m_navigatorTree.getPathForLocation(x, y);
         // A click away from any row, or a busy frame, shows no menu.
         if (path != null && checkUIState(BrowserState.IDLE))
         {
            JPopupMenu contextMenu = null;
            // With one or no rows selected the clicked row becomes the selection, so the menu
            // handlers act on it; with several selected the selection is kept and the menu is
            // built for a null node.
            int selCount = m_navigatorTree.getSelectionCount();
            if (selCount <= 1)
            {
              DefaultMutableTreeNode node = getTreeNode(path);
              m_navigatorTree.setSelectionPath(path);
              // Only leaves get a menu in the single-row case; folders get none.
              if (node.getUserObject() instanceof LeafNodeData)
                contextMenu = ContextMenuHelper.createContextMenu(node);
            }
            else
            {
              contextMenu = ContextMenuHelper.createContextMenu(null);
            }
            if (contextMenu != null)
              contextMenu.show(m_navigatorTree, x, y);
         }
      }
    }

    // Added after the tree exists and last in menu construction.
    m_navigatorTree.addMouseListener(new TreeMenuListener());
  }

  /**
   * The published object name and schema are null, so the gateway dialog lets the user choose the
   * object.
   */
  private void addPublishMenuItem(JMenu menu, String key, final int objectType)
  {
    addMenuItem(menu, new JMenuItem(), key, new ActionListener() {
            public void actionPerformed(ActionEvent e) { publish(null, null, objectType); }
          });
  }

  /**
   * Menu listener with empty defaults.
   */
  private static class MenuAdapter implements MenuListener
  {
    /**
     * Empty defaults so the anonymous listeners override only menuSelected.
     */
    public void menuSelected(MenuEvent e) { }
    public void menuDeselected(MenuEvent e) { }
    public void menuCanceled(MenuEvent e) { }
  }

   /**
    * Maps a node type to its localized label; several types share a label, as the classification
    * settings do. Unknown types give null, and setTitle then leaves the type out. The type must
    * not be null.
    */
   private String getObjectTypeUIString(String objectType)
   {
     String name = null;
     if(objectType.equals("ASSOCIATION_RULES_SETTING"))
       name = DM4JResourceUtilities.getUIString("STRING_ASSOCIATION_RULES_SETTINGS");
     else if(objectType.equals("ATTRIBUTE_IMPORTANCE_SETTING"))
       name = DM4JResourceUtilities.getUIString("STRING_ATTRIBUTE_IMPORTANCE_SETTINGS");
     else if(objectType.equals("CLASSIFICATION_ABN_SETTING") ||
             objectType.equals("CLASSIFICATION_NB_SETTING") ||
             objectType.equals("CLASSIFICATION_MS_SETTING"))
       name = DM4JResourceUtilities.getUIString("STRING_CLASSIFICATION_SETTINGS");
     else if(objectType.equals("CLUSTERING_KMEANS_SETTING") ||
             objectType.equals("CLUSTERING_OCLUSTER_SETTING"))
       name = DM4JResourceUtilities.getUIString("STRING_CLUSTERING_SETTINGS");
     else if(objectType.equals("ASSOCIATION_RULES_MODEL"))
       name = DM4JResourceUtilities.getUIString("STRING_ASSOCIATION_RULES_MODEL");
     else if(objectType.equals("ATTRIBUTE_IMPORTANCE_MODEL"))
       name = DM4JResourceUtilities.getUIString("STRING_ATTRIBUTE_IMPORTANCE_MODELS");
     else if(objectType.equals("ABN_MODEL") ||
             objectType.equals("NB_MODEL") ||
             objectType.equals("SVM_CLASSIFICATION_MODEL"))
       name = DM4JResourceUtilities.getUIString("STRING_CLASSIFICATION_MODELS");
     else if(objectType.equals("NMF_MODEL"))
       name = DM4JResourceUtilities.getUIString("STRING_NMF_MODELS");
     else if(objectType.equals("SVM_REGRESSION_MODEL"))
       name = DM4JResourceUtilities.getUIString("STRING_REGRESSION_MODELS");
     else if(objectType.equals("CLUSTERING_OCLUSTER_MODEL") ||
             objectType.equals("CLUSTERING_KMEANS_MODEL"))
       name = DM4JResourceUtilities.getUIString("STRING_CLUSTERING_MODELS");
     else if(objectType.equals("BUILD_RESULT"))
       name = DM4JResourceUtilities.getUIString("STRING_BUILD_RESULTS");
     else if(objectType.equals("TEST_RESULT"))
       name = DM4JResourceUtilities.getUIString("STRING_TEST_RESULTS");
     else if(objectType.equals("APPLY_RESULT"))
       name = DM4JResourceUtilities.getUIString("STRING_APPLY_RESULTS");
     else if(objectType.equals("PREDICT_RESULT"))
       name = DM4JResourceUtilities.getUIString("STRING_PREDICT_RESULTS");
     else if(objectType.equals("EXPLAIN_RESULT"))
       name = DM4JResourceUtilities.getUIString("STRING_EXPLAIN_RESULTS");
     else if(objectType.equals("MODELSEEKER_RESULT"))
       name = DM4JResourceUtilities.getUIString("STRING_MODELSEEKER_RESULTS");
     else if(objectType.equals("TABLE"))
       name = DM4JResourceUtilities.getUIString("STRING_TABLE");
     else if(objectType.equals("VIEW"))
       name = DM4JResourceUtilities.getUIString("STRING_VIEW");
     else if(objectType.equals("ASSOCIATION_RULES_ACTIVITY") ||
             objectType.equals("ATTRIBUTE_IMPORTANCE_ACTIVITY") ||
             objectType.equals("CLASSIFICATION_ACTIVITY") ||
             objectType.equals("REGRESSION_ACTIVITY") ||
             objectType.equals("FEATURE_EXTRACTION_ACTIVITY") ||
             objectType.equals("ANOMALY_DETECTION_ACTIVITY") ||
             objectType.equals("CLUSTERING_ACTIVITY"))
       name = DM4JResourceUtilities.getUIString("STRING_MINING_ACTIVITY");
     else if(objectType.equals("CLASSIFICATION_ACTIVITY_APPLY") ||
             objectType.equals("REGRESSION_ACTIVITY_APPLY") ||
             objectType.equals("FEATURE_EXTRACTION_ACTIVITY_APPLY") ||
             objectType.equals("ANOMALY_DETECTION_ACTIVITY_APPLY") ||
             objectType.equals("CLUSTERING_ACTIVITY_APPLY"))
       name = DM4JResourceUtilities.getUIString("STRING_MINING_APPLY_ACTIVITY");
     else if(objectType.equals("CLASSIFICATION_ACTIVITY_TEST") ||
             objectType.equals("REGRESSION_ACTIVITY_TEST"))
       name = DM4JResourceUtilities.getUIString("STRING_MINING_TEST_ACTIVITY");

     // Null here means the type has no label of its own.
     return name;
   }

  /**
   *  Changes the main viewer panel to an empty scroll panel.
   */
  public void emptyViewer()
  {
    // Puts back the reusable empty scroll pane; adding a component at RIGHT replaces the current
    // viewer.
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
    // The title is reset first; only folder and leaf selections then add their type and name.
    setTitle(DM4JVersion.getFullBrowserName());

    saveSplitterPos();

    // Null data stands for a multiple selection.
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

    // Focus goes back to the tree so keyboard navigation continues after the viewer swap.
    this.m_navigatorTree.requestFocus();
    restoreSplitterPos();
  }

  public void loadTableViewer(LeafNodeData data, TableViewer viewer)
  {
    saveSplitterPos();
    // The table viewer is built by the caller; this only swaps it in.
    m_splitPane.add(viewer, JSplitPane.RIGHT);
    setTitle(data);
    this.m_navigatorTree.requestFocus();
    restoreSplitterPos();
  }

  public void loadActivityViewer(LeafNodeData data, ActivityViewer activityViewer)
  {
    JComponent component = activityViewer;

    saveSplitterPos();

    // A null activity viewer shows the restore-failed panel instead.
    if(null == activityViewer)
    {
      component = new RestoreFailedPanel();
    }
    else
    {
      // Only a real viewer gets the shared minimum size.
      activityViewer.setMinimumSize(m_prefRightPaneSize);
    }

    m_splitPane.add(component, JSplitPane.RIGHT);

    restoreSplitterPos();
    this.m_navigatorTree.requestFocus();
    setTitle(data);
  }

  private void setTitle(NodeData data)
  {
    // Example: a table named SALES gives the client name, then " - ", the table label, " : SALES";
    // an unlabeled type gives the client name, " : " and the name.
    String baseTitle = DM4JVersion.getFullBrowserName();
    String viewerTitle = getObjectTypeUIString(data.getNodeType());
    String title = null;
    if(null != viewerTitle)
      title = baseTitle + " - " + viewerTitle + " : " + data.getName();
    else
      title = baseTitle + " : " + data.getName();

    super.setTitle(title);
  }

  public void loadMultipleSelectionViewer()
  {
    saveSplitterPos();
    // Uses the multiple-selection text instead of the "no item selected" text.
    EmptySelectionPanel emptySelectionPanel = new EmptySelectionPanel(DM4JResourceUtilities.getUIString("TREE_MULTI_SELECT"));
    m_splitPane.add(emptySelectionPanel, JSplitPane.RIGHT);
    restoreSplitterPos();
  }

  public void loadEmptySelectionViewer()
  {
    saveSplitterPos();
    EmptySelectionPanel emptySelectionPanel = new EmptySelectionPanel(DM4JResourceUtilities.getUIString("COMMON_NO_ITEM_SELECTED"));
    m_splitPane.add(emptySelectionPanel, JSplitPane.RIGHT);
    this.m_navigatorTree.requestFocus();
    restoreSplitterPos();
  }

  private void loadFolderViewer(FolderNodeData data)
  {
    // No divider save here; loadViewer saves and restores it around this call.
    String nodeName = data.getNodeType();

    // The connection root gets its own viewer; every other folder gets the generic one built from
    // its node type.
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
   * Listed folder types show the given list viewer in a borderless scroll pane whose viewport
   * matches the list background; any other type gets the generic folder viewer and the list is not
   * shown.
   */
  public void loadListFolderViewer(FolderNodeData data, ListFolderViewer viewer)
  {
    saveSplitterPos();

    String nodeType = data.getNodeType();
    setTitle(data);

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
      JScrollPane listWrapperPane = new JScrollPane(viewer);
      listWrapperPane.getViewport().setBackground(viewer.getBackground());
      listWrapperPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      m_splitPane.add(listWrapperPane, JSplitPane.RIGHT);
    }
    else
    {
      FolderViewer folderViewer = new FolderViewer(nodeType);
      m_splitPane.add(folderViewer, JSplitPane.RIGHT);
    }

    restoreSplitterPos();
  }

  /**
   * load a viewer for leaf node objects
   */
  private void loadLeafViewer(LeafNodeData data, Connection conn, int index)
  {
    // Task types show a task list above an empty detail panel instead of a model viewer.
    if(isTaskObjectType(data.getNodeType()))
    {
      JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

      TaskListPanel buildTaskPanel = new TaskListPanel(splitPane, m_findTaskName);
      // Used once, so only the view opened right after a find selects the found task.
      m_findTaskName = null;
      EmptySelectionPanel emptyTaskPanel = new EmptySelectionPanel(DM4JResourceUtilities.getUIString("TASK_NO_SELECTION"));

      splitPane.setDividerLocation(200);
      splitPane.add(buildTaskPanel, JSplitPane.TOP);
      splitPane.add(emptyTaskPanel, JSplitPane.BOTTOM);
      splitPane.setMinimumSize(m_prefRightPaneSize);
      m_splitPane.add(splitPane, JSplitPane.RIGHT);
      return;
    }

    // Models pick a viewer by algorithm, with function for GLM; results, predictions, explanations
    // and test metrics pick one by class; anything else shows the restore-failed panel.
    MiningObject mo = data.getOdmObject();
    JComponent viewer = null;
    try
    {
      if (mo instanceof OraModel)
      {
        MiningAlgorithm algorithm = ((Model)mo).getMiningAlgorithm();
        MiningFunction function = ((Model)mo).getMiningFunction();
        // Some model kinds can report no algorithm, so one is filled in: attribute importance
        // means MDL, association means apriori, and clustering asks its own model class again.
        if (algorithm == null)
        {
          if (mo instanceof OraAttributeImportanceModel)
            algorithm = OraMiningAlgorithm.minimumDescriptionLength;
          else if (mo instanceof OraClusteringModel)
            algorithm = ((OraClusteringModel)mo).getMiningAlgorithm();
          else if (mo instanceof AssociationModel)
            algorithm = OraMiningAlgorithm.aprioriAssociationRules;
        }

        // A clustering model still without an algorithm goes to the clustering viewer; any other
        // null algorithm fails on equals and ends in the catch below.
        if (algorithm == null && mo instanceof ClusteringModel)
          viewer = new ClusteringModelViewer(this, data, conn, index);
        else if (algorithm.equals(OraMiningAlgorithm.aprioriAssociationRules))
          viewer = new AssociationModelViewer(data, conn, index);
        else if (algorithm.equals(OraMiningAlgorithm.minimumDescriptionLength))
          viewer = new AttributeImportanceViewer(data, conn, index);
        else if (algorithm.equals(OraMiningAlgorithm.adaptiveBayesNetwork))
          viewer = new ClassificationModelViewer(data, conn, index);
        else if (algorithm.equals(MiningAlgorithm.naiveBayes))
          viewer = new ClassificationModelViewer(data, conn, index);
        else if (algorithm.equals(MiningAlgorithm.decisionTree))
          viewer = new DecisionTreeModelViewer(data, conn, index);
        else if (algorithm.equals(OraMiningAlgorithm.nonNegativeMatrixFactorization))
          viewer = new FeatureExtractionModelViewer(data, conn, index);
        else if (algorithm.equals(MiningAlgorithm.svmClassification))
          viewer = new ClassificationModelViewer(data, conn, index);
        else if (algorithm.equals(MiningAlgorithm.svmRegression))
          viewer = new RegressionModelViewer(data, conn, index);
        else if (function.equals(MiningFunction.classification) && algorithm.equals(OraMiningAlgorithm.generalizedLinearModel))
          viewer = new ClassificationModelViewer(data, conn, index);
        else if (function.equals(MiningFunction.regression) && algorithm.equals(OraMiningAlgorithm.generalizedLinearModel))
          viewer = new RegressionModelViewer(data, conn, index);
        else if (mo instanceof ClusteringModel)
          viewer = new ClusteringModelViewer(this, data, conn, index);
      }
      else if (mo instanceof OraMiningApplyResult)
      {
        // Residual plot results are apply results too; only the node type suffix tells them apart.
        if (data.getNodeType().endsWith("RESIDUAL_PLOT_RESULT"))
          viewer = new ResidualPlotResultViewer(data);
        else
          viewer = new ApplyResultViewer(data);
      }
      else if (mo instanceof OraMiningPredictResult)
        viewer = new PredictResultViewer(data);
      else if (mo instanceof OraMiningExplainResult)
        viewer = new ExplainResultViewer(data);
      else if (mo instanceof ClassificationTestMetrics)
        viewer = new ClassificationTestMetricsViewer(data, conn, index);
      else if (mo instanceof RegressionTestMetrics)
      {
        // the linear SVM shift and scale come from the model that produced this result
        DMEMetadata dmeMetadata = DMEMetadata.getInstance();
        // The scaling values come from the model that produced this result, found by result name
        // among TEST results; the table must hold SHIFT and SCALE as Double values.
        java.sql.Connection dbConn = ((OraConnection)conn).getDatabaseConnection();
        String modelName = dmeMetadata.getModelNameForResult(dbConn, "TEST", mo.getName());
        Hashtable htLinearSVMScaling = dmeMetadata.getSVModelShiftScale(dbConn, modelName);
        viewer = new RegressionTestMetricsViewer(data, (Double)htLinearSVMScaling.get("SHIFT"),
                                                 (Double)htLinearSVMScaling.get("SCALE"));
      }
      else
        viewer = new RestoreFailedPanel();
    }
    catch(Exception e)
    {
      // Any failure while building a viewer shows the restore-failed panel instead of propagating.
      e.printStackTrace();
      viewer = new RestoreFailedPanel();
    }

    // A model that matched no case leaves viewer null, and the right pane keeps what it showed.
    if (null != viewer)
    {
      // Adding at RIGHT replaces the previous viewer.
      m_splitPane.add(viewer, JSplitPane.RIGHT);
      // reopen the viewer on the tab it was on when last recorded in the history
      if (viewer instanceof ModelViewer)
        ((ModelViewer)viewer).setSelectedIndex(index);
    }
  }

  /**
   * Shows the loading panel while a selection is still being fetched.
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
    // Sends WINDOW_CLOSING so File Exit goes through the same confirmation and cleanup as closing
    // the window.
    WindowEvent wev = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
    this.dispatchEvent(wev);
  }

  /**
   * Moves the navigator between the main split and the navigator split, keeping the main divider;
   * when hiding, the navigator divider is saved first. The choice is stored as a preference, and a
   * failed write is only printed.
   */
  public void setVisibleTasksPane(boolean visible)
  {
    UserPreferences prefs = UserPreferences.getInstance();
    // Saved because replacing the left component can move the main divider.
    m_splitterDivPos = m_splitPane.getDividerLocation();
    if(visible)
    {
      m_navSplitPane.setTopComponent(m_navPane);
      m_navSplitPane.setBottomComponent(m_activeTasksPane);
      m_splitPane.setLeftComponent(m_navSplitPane);
      m_splitPane.setDividerLocation(m_splitterDivPos);
      m_navSplitPane.setDividerLocation(m_navSplitterDivPos);
    }
    else
    {
      m_navSplitterDivPos = m_navSplitPane.getDividerLocation();
      m_splitPane.setLeftComponent(m_navPane);
      m_splitPane.setDividerLocation(m_splitterDivPos);
    }
    try
    {
      prefs.setBooleanValue(BrowserFrame.ACTIVE_TASK_PANE_PREFERENCE, visible);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private boolean isVisibleTasksPane()
  {
    // The left component is the navigator split only while the tasks pane is showing.
    return m_splitPane.getLeftComponent() instanceof JSplitPane;
  }

  /**
   * Shows a running task or activity in the active tasks pane, flashing its row.
   */
  public void showRunningTask(final String taskName, final boolean isTask, final boolean showFeedback)
  {
    // The pane is opened only when feedback is asked for; otherwise the row is still selected in
    // its hidden table.
    if (!isVisibleTasksPane() && showFeedback)
    {
      setVisibleTasksPane(true);
    }

    // The tabbed pane stays as the bottom component after hiding, so selection still works then;
    // if the pane has never been shown there is no bottom component and nothing is selected.
    Component bottomComp = m_navSplitPane.getBottomComponent();

    if (bottomComp instanceof JTabbedPane)
    {
      JTabbedPane tasksTabbedPane = (JTabbedPane)bottomComp;

      // Index 1 is the server tab and 0 the activities tab, as set up in jbInit.
      tasksTabbedPane.setSelectedIndex(isTask? 1 : 0);
      final JTable table = isTask? m_activeTaskTable : m_activeActivitiesTable;
      // The activities table is refreshed first so a just-started activity has a row to find.
      if (!isTask)
        m_activeActivitiesTable.refresh(m_activeActivitiesTable);

      // The table is read and changed later on the event thread, where Swing components are meant
      // to be used.
      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          TasksTableModel tableModel = (TasksTableModel)table.getModel();
          int taskIndex = tableModel.findTaskIndex(taskName);
          // A negative index means the name is not in the table; the selection then stays as it
          // was.
          if (taskIndex >= 0)
            table.getSelectionModel().setSelectionInterval(taskIndex, taskIndex);

          if (!showFeedback || taskIndex < 0)
            return;

          // swaps the selection colors on each run
          final Runnable doFlashAction = new Runnable()
          {
            // The selection colors are captured once, so each run swaps between the same two
            // colors.
            private boolean shouldShow = false;
            private final Color bCol = table.getSelectionBackground();
            private final Color fCol = table.getSelectionForeground();

            public void run()
            {
              // Odd runs show the swapped colors and even runs put the captured ones back.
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
            private int count = 0;

            public void run()
            {
              // Ticks at 0, 200, 400 and 600 ms give four toggles, ending on the captured colors;
              // the tick at 800 ms finds count 4 and cancels.
              if (count > 3)
              {
                cancel();
                return;
              }
              EventQueue.invokeLater(doFlashAction);
              count++;
            }
          };

          // A daemon timer, so it does not keep the process alive after the window closes.
          new java.util.Timer(true).schedule(timerTask, 0, 200);
        }
      });
    }
  }

  private void viewRefresh_ActionPerformed()
  {
    refresh();
  }

  private void refresh()
  {
    // Refused unless both the worker manager and the UI are idle.
    if(!checkThreadState(BrowserFrame.BrowserState.IDLE) ||
      !checkUIState(BrowserFrame.BrowserState.IDLE))
       return;

    // The selected paths are saved before the reload.
    m_navigatorTree.saveSelectedPaths();

    RefreshObjectsWorker refreshObjectsWorker = (RefreshObjectsWorker)m_workerThreadManager.getRefreshObjectsWorker(m_navigatorTree.getTreeModel());
    refreshObjectsWorker.addRefreshedListener(m_navigatorTree);
    // While OP_WAIT is set, checkUIState(IDLE) is false, so another refresh, find or delete is
    // refused.
    this.setUIState(BrowserFrame.BrowserState.OP_WAIT);
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    m_lastRefreshTime = new Date();
    refreshObjectsWorker.start();
  }

  public void threadCountChanged(EventObject e)
  {
    // The event source carries the worker count; example: with the limit at 10, a count of 10 sets
    // THREAD_WAIT and 9 clears it.
    if(((Integer)e.getSource()).intValue() >= m_maxThreadAllowed)
    {
      this.setUIState(BrowserState.THREAD_WAIT);
      this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
    else
    {
      this.removeUIState(BrowserState.THREAD_WAIT);
      // The normal cursor comes back only if no other wait bit, such as OP_WAIT, remains.
      if(this.checkUIState(BrowserState.IDLE))
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  public void threadStateChanged(EventObject e)
  {
  }

  public boolean checkUIState(int state)
  {
    // True when m_state has no bit outside the given mask. Example: m_state 5 (IDLE and OP_WAIT)
    // with mask 1 gives 5 | 1 = 5, not 1, so the frame is not idle.
    return (m_state | state) == state;
  }

  public boolean checkThreadState(int state)
  {
    // The same mask test applied to the worker manager's state.
    return (m_workerThreadManager.getState() | state) == state;
  }

  public void setUIState(int state)
  {
    // Bits are only added, so IDLE stays set alongside any wait bits.
    m_state |= state;
  }

  public void removeUIState(int state)
  {
    // Clears only the given bits; clearing a bit that is not set changes nothing.
    m_state = m_state & ~state;
  }

  private DefaultMutableTreeNode getTreeNode(TreePath treePath)
  {
    return (DefaultMutableTreeNode)treePath.getLastPathComponent();
  }

  public Date getLastRefreshTimestamp()
  {
    return m_lastRefreshTime;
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

  private void setConnectionUser(String user)
  {
    m_user = user;
  }

  public void setConnectionSid(String sid)
  {
    m_sid = sid;
  }

  public String getConnectionUrl()
  {
    // Host, port and SID joined by colons after the thin driver prefix; a service name held in
    // m_sid is put in the same SID position.
    return "jdbc:oracle:thin:@" + m_host + ":" + m_port + ":" + m_sid ;
  }

  public boolean isConnectionInfoEqual(String user, String host, String port, String sid)
  {
    // The arguments are the receivers of equals, so a null argument throws; a stored null field
    // just compares unequal.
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

  public NodeData getSelectedNode()
  {
    // The last selected node; a node whose user object is a Boolean counts as no selection.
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

  public LeafNodeData getSelectedLeafNode()
  {
    // Folders and no selection both give null.
    NodeData nodeData = getSelectedNode();
    if(nodeData instanceof LeafNodeData)
      return (LeafNodeData) nodeData;
    else
      return null;
  }

  public void addLoadObjectAction(NavigationAction action)
  {
    m_loadObjectQueue.add(action);
  }

  /**
   * Only the newest queued action is looked at: a match on name and type removes and returns it,
   * anything else returns null and leaves the queue as it is.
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

  public void addIgnoreNavigationHistory(String viewOwner, String name, String type)
  {
    // Added at the front and read from the back, so entries are consumed in the order they were
    // added.
    m_ignoredActions.addFirst(new NavigationAction(viewOwner, name, type));
  }

  public void addNavigationHistory(String viewOwner, String name, String type)
  {
    // Only the oldest ignored entry is compared; a selection that does not match it is recorded
    // and the entry stays queued.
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

    // the page being left keeps its viewer tab, so going back reopens the same tab
    rememberTab();
    // The page being left goes on the back stack; nothing is pushed when there is no current page.
    if(null != m_currentAction)
      m_backStack.push(m_currentAction);
    m_currentAction = new NavigationAction(viewOwner, name, type);
    // any new navigation discards the forward history, as in a web browser
    m_forwardStack.removeAllElements();
    // Back is now enabled and Forward disabled, since the forward stack was just emptied.
    updateViewHistoryMenu();
  }

  private void rememberTab()
  {
    Component viewerComponent = m_splitPane.getRightComponent();
    // Only model viewers have tabs to remember, and only a current page can hold the index.
    if(viewerComponent instanceof ModelViewer && null != m_currentAction)
      m_currentAction.setTabIndex(((ModelViewer)viewerComponent).getSelectedIndex());
  }

  /**
   * Selects in the tree the node of a history entry, without recording it again.
   */
  private void navigateTo(NavigationAction action)
  {
    TreePath treePath = null;

    // Entries with a schema are searched by schema, type and name; others by type and name alone.
    if(action.getSchemaName() != null)
      treePath = FolderNodeData.findSchemaObject(m_navigatorTree.getTreeModel(), action.getSchemaName(), action.getType(), action.getName(), false);
    else
      treePath = FolderNodeData.findComponent(m_navigatorTree.getTreeModel(), action.getType(), action.getName(), false);

    // Not found: nothing is selected, and m_currentAction stays null as the caller left it, so the
    // next navigation pushes nothing.
    if(null != treePath)
    {
      m_currentAction = action;
      DefaultMutableTreeNode modelNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
      NodeData nodeData = (NodeData) modelNode.getUserObject();
      // The selection this causes must not be recorded again, and the loader needs the action
      // carrying the remembered tab.
      addIgnoreNavigationHistory(nodeData.getSchemaName(), nodeData.getName(), nodeData.getNodeType());
      addLoadObjectAction(action);
      m_navigatorTree.scrollPathToVisible(treePath);
      m_navigatorTree.setSelectionPath(treePath);
    }
  }

  private void viewBack_ActionPerformed()
  {
    // Nothing to go back to: no cursor change and no history change.
    if(m_backStack.isEmpty())
      return;
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // The tab of the page being left is saved before that page moves to the forward stack.
    rememberTab();
    if(null != m_currentAction)
      m_forwardStack.push(m_currentAction);
    m_currentAction = null;
    // Example: back [A], current B, forward empty becomes back empty, forward [B] and current A
    // once A is found in the tree.
    navigateTo((NavigationAction)m_backStack.pop());
    updateViewHistoryMenu();
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  private void viewForward_ActionPerformed()
  {
    if(m_forwardStack.isEmpty())
      return;
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    rememberTab();
    // Mirrors viewBack_ActionPerformed with the two stacks swapped.
    if(null != m_currentAction)
      m_backStack.push(m_currentAction);
    m_currentAction = null;
    navigateTo((NavigationAction)m_forwardStack.pop());
    updateViewHistoryMenu();
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  private void updateViewHistoryMenu()
  {
    // Each item is enabled only while its stack has entries.
    m_menuViewBack.setEnabled(!m_backStack.isEmpty());
    m_menuViewForward.setEnabled(!m_forwardStack.isEmpty());
  }

  public Component getViewerComponent()
  {
    // Whatever the right pane shows now, a viewer or a placeholder panel.
    return m_splitPane.getRightComponent();
  }

  /**
   * Finds a mining object, activity, task or gateway object in the navigator and selects it.
   * The search runs in the background; the tree is told when it ends.
   * @return false if the browser is busy and the search was not started
   */
  public boolean findComponent(String type, String name, boolean saveNavigation)
  {
    // Refused while the frame is busy; the caller gets false and no search starts.
    if(!checkUIState(BrowserState.IDLE))
      return false;
    // For task types the name is kept so the task view opened for the found node can select that
    // task.
    if (isTaskObjectType(type))
      m_findTaskName = name;
    FindTreeNodeWorker worker = (FindTreeNodeWorker)m_workerThreadManager.getFindTreeNodeWorker(
                                  m_navigatorTree.getTreeModel(), type, name, saveNavigation);
    worker.addNodeFoundListener(m_navigatorTree);
    // OP_WAIT blocks other operations until the search finishes.
    setUIState(BrowserState.OP_WAIT);
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    worker.start();
    return true;
  }

  public boolean findComponent(String type, String name)
  {
    // Finds and records the selection in the navigation history.
    return findComponent(type, name, true);
  }

  /**
   * Finds a table, view or gateway object of a schema in the navigator and selects it.
   */
  public boolean findSchemaObject(String schema, String name, String type)
  {
    // Same busy rule as findComponent; the found node is always recorded in the history.
    if(!checkUIState(BrowserState.IDLE))
      return false;
    FindSchemaNodeWorker worker = (FindSchemaNodeWorker)m_workerThreadManager.getFindSchemaNodeWorker(
                                    m_navigatorTree.getTreeModel(), schema, type, name, true);
    worker.addSchemaNodeFoundListener(m_navigatorTree);
    setUIState(BrowserState.OP_WAIT);
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    worker.start();
    return true;
  }

  /**
   * Selects the tables or views folder (type TABLES_SCHEMA or VIEWS_SCHEMA) of a schema.
   */
  public boolean findTableViewComponent(String type, String schema, boolean forceExpand)
  {
    DefaultMutableTreeNode schemasNode = m_navigatorTree.getSchemasTreeNode();
    // The schemas node is expanded and reloaded when forced or when its children are not yet
    // schema folders; the search that follows runs on the calling thread.
    if (forceExpand || !(schemasNode.getChildCount() > 0 &&
                         ((DefaultMutableTreeNode)schemasNode.getFirstChild()).getUserObject() instanceof FolderNodeData))
    {
      FolderNodeData.expandNode(schemasNode, null);
      m_navigatorTree.getTreeModel().reload(schemasNode);
    }
    for (int i = 0; i < schemasNode.getChildCount(); i++)
    {
      DefaultMutableTreeNode schemaNode = (DefaultMutableTreeNode)schemasNode.getChildAt(i);
      Object schemaData = schemaNode.getUserObject();
      // Schemas are matched by exact, case-sensitive name; other children are skipped.
      if (!(schemaData instanceof FolderNodeData) || !((FolderNodeData)schemaData).getName().equals(schema))
        continue;
      for (int j = 0; j < schemaNode.getChildCount(); j++)
      {
        DefaultMutableTreeNode folderNode = (DefaultMutableTreeNode)schemaNode.getChildAt(j);
        Object folderData = folderNode.getUserObject();
        if (folderData instanceof FolderNodeData && ((FolderNodeData)folderData).getNodeType().equals(type))
        {
          TreePath path = new TreePath(folderNode.getPath());
          m_navigatorTree.scrollPathToVisible(path);
          m_navigatorTree.setSelectionPath(path);
          return true;
        }
      }
    }
    // False when the schema or the folder type is not found; the selection is not changed.
    return false;
  }

  /**
   * Tables and views may be dropped only in the user's own schema.
   */
  public boolean isDeleteAllowed(LeafNodeData node)
  {
    // Example: connected as MINER, a table in schema MINER may be dropped but one in schema OTHER
    // may not; other leaf types are allowed unless design features are off.
    if (null == node || isDisableDesignFeatures())
      return false;
    if (node.isObjectType("TABLE") || node.isObjectType("VIEW"))
      return DM4JConnectionManager.getUser().equals(node.getSchemaName());
    return true;
  }

  /**
   * Called by a data summary window when it closes.
   */
  public void removeSummViewer(DataSummarizationCommonViewer viewer)
  {
    // Called by a closing summary window, so the exit code does not close it again.
    m_summViewers.remove(viewer);
  }

  private void displaySystemError(Exception wrappedException)
  {
      // Shows the error dialog parented to the main frame, then prints the stack trace.
      DialogUtilities.createSystemErrorDialog(BrowserFrame.getMainFrame(), wrappedException);
      wrappedException.printStackTrace();
  }

  private static void closeConnection(java.sql.Connection conn)
  {
    try
    {
      // A null connection is skipped and a failed close is only printed, so callers can use this
      // in finally.
      if (null != conn)
        conn.close();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * File | Delete: deletes the selected mining objects and activities, or drops the selected
   * tables and views, after the user confirms.
   */
  public void fileDelete_ActionPerformed(BrowserContext context)
  {
    // A null list viewer means the tree selection is deleted.
    fileDelete_ActionPerformed(context, null);
  }

  /**
   * @param folderViewer the list whose selected rows are deleted, or null for the tree selection
   */
  public void fileDelete_ActionPerformed(BrowserContext context, final ListFolderViewer folderViewer)
  {
    // Refused unless both the workers and the UI are idle.
    if(!checkThreadState(BrowserState.IDLE) || !checkUIState(BrowserState.IDLE))
      return;
    LeafNodeData lnd = context.getSelectedLeafNode();
    if (null == lnd)
      return;

    String confirmMsg = DM4JResourceUtilities.getUIString("COMMON_DELETE_OBJECT_QUESTION");
    // Both stay null unless the type sets them: activities set deleteOutput, mining objects set
    // cascade to false and the result types also set deleteOutput; the panel gets them as they
    // are.
    Boolean cascade = null;
    Boolean deleteOutput = null;
    if (lnd.isObjectType("VIEW"))
      confirmMsg = DM4JResourceUtilities.getUIString("COMMON_DELETE_VIEW_QUESTION");
    else if (lnd.isObjectType("TABLE"))
      confirmMsg = DM4JResourceUtilities.getUIString("COMMON_DELETE_TABLE_QUESTION");
    else if (lnd.isActivityObject())
    {
      confirmMsg = DM4JResourceUtilities.getUIString("COMMON_DELETE_ACTIVITY_QUESTION");
      deleteOutput = Boolean.TRUE;
    }
    else if (lnd.isMiningObject())
    {
      cascade = Boolean.FALSE;
      if (lnd.isObjectType("APPLY_RESULT") || lnd.isObjectType("PREDICT_RESULT") ||
          lnd.isObjectType("EXPLAIN_RESULT") || lnd.isObjectType("RESIDUAL_PLOT_RESULT"))
        deleteOutput = Boolean.TRUE;
    }

    try
    {
      DeleteObjectDialogPanel deletePanel = new DeleteObjectDialogPanel(confirmMsg, cascade, deleteOutput);
      DM4JSimpleDialog deleteDlg = new DM4JSimpleDialog(this, deletePanel,
                                                        DM4JResourceUtilities.getUIString("DELETE_OBJECT_TITLE"),
                                                        "DELETE_OBJECT_DLG");
      deleteDlg.setVisible(true);
      if (!deleteDlg.isOk())
        return;

      // The user's final choices, read after OK and final so the delete task can use them.
      final boolean cascadeDel = deletePanel.cascadeDelete();
      final boolean delOutput = deletePanel.deleteOutput();
      // A cascading delete needs a second Yes before anything is removed.
      if (cascadeDel &&
          JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this,
                                      DM4JResourceUtilities.getUIString("DELETE_OBJECT_CASCADE_WARN"),
                                      DM4JVersion.getFullBrowserName(),
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.WARNING_MESSAGE))
        return;

      Runnable deleteTask = new Runnable()
      {
        public void run()
        {
          try
          {
            // The list viewer deletes its own selected rows; otherwise the tree deletes its
            // selection.
            if (null != folderViewer)
              folderViewer.doDelete(cascadeDel, delOutput, folderViewer);
            else
              m_navigatorTree.doDelete(cascadeDel, delOutput);
          }
          catch (Exception e)
          {
            // A failed delete is only printed; the user sees no error dialog from this task.
            e.printStackTrace();
          }
          finally
          {
            // In finally so waitUntilDone returns even when the delete fails.
            m_progressDlg.setDoneStatus();
          }
        }
      };
      m_progressDlg = new ProgressBar(this, DM4JResourceUtilities.getUIString("COMMON_DELETING"), deleteTask, true);
      // Not cancelable, so the dialog stays until the delete ends; the field is set before start
      // because the task reads it when done.
      m_progressDlg.setCancelable(false);
      m_progressDlg.start(DM4JResourceUtilities.getUIString("COMMON_DELETING"), "");
      m_progressDlg.waitUntilDone();
    }
    catch (Exception e)
    {
      displaySystemError(e);
    }
  }

  /* ------------------------------------------------------------------
   * Data transformations: each opens its wizard on the selected data
   * ------------------------------------------------------------------ */
  private static final int XFORM_AGGREGATE = 0;
  /**
   * Codes for openTransformWizard; a code without a case opens nothing.
   */
  private static final int XFORM_COMPUTE = 1;
  private static final int XFORM_DISCRETIZE = 2;
  private static final int XFORM_FILTER_2D = 3;
  private static final int XFORM_FILTER_TXN = 4;
  private static final int XFORM_MISSING = 5;
  private static final int XFORM_NORMALIZE = 6;
  private static final int XFORM_NUMERIC = 7;
  private static final int XFORM_OUTLIER = 8;
  private static final int XFORM_RECODE = 9;
  private static final int XFORM_SAMPLE = 10;
  private static final int XFORM_STRATIFIED = 11;
  private static final int XFORM_SPLIT = 12;
  private static final int XFORM_STRATIFIED_SPLIT = 13;
  private static final int XFORM_TEXT_JDM = 14;
  private static final int XFORM_TEXT_ODMR = 15;
  private static final int XFORM_CONTEXT_INDEX = 16;
  private static final int XFORM_IMPORT = 17;

  /**
   * Opens a transformation wizard; the wizard runs modally and builds the output itself.
   */
  private void openTransformWizard(BrowserContext context, int transform)
  {
    // Each wizard gets a connection that is closed as soon as its constructor returns, so its
    // state may only use it while the wizard is open.
    java.sql.Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      switch (transform)
      {
        case XFORM_AGGREGATE: new AggregateWizard(new AggregateState(context, conn)); break;
        case XFORM_COMPUTE: new ComputeFieldWizard(new ComputeFieldState(context, conn)); break;
        case XFORM_DISCRETIZE: new DiscretizeWizard(new DiscretizeState(context, conn)); break;
        case XFORM_FILTER_2D: new Filter2DWizard(new Filter2DState(context, conn)); break;
        case XFORM_FILTER_TXN: new FilterXnlWizard(new FilterXnlState(context, conn)); break;
        case XFORM_MISSING: new MissingValuesWizard(new MissingValuesState(context, conn)); break;
        // One wizard serves both: true builds normalization and false, in the next case, the
        // numeric transformation.
        case XFORM_NORMALIZE: new NormalizeWizard(new NormalizeState(context, conn, true)); break;
        case XFORM_NUMERIC: new NormalizeWizard(new NormalizeState(context, conn, false)); break;
        case XFORM_OUTLIER: new OutlierWizard(new OutlierDiscretizeState(context, conn)); break;
        case XFORM_RECODE: new RecodeWizard(new RecodeState(context, conn)); break;
        case XFORM_SAMPLE: new SampleWizard(new SampleState(context, conn)); break;
        case XFORM_STRATIFIED: new StratifiedWizard(new StratifiedState(context, conn)); break;
        case XFORM_SPLIT: new SplitWizard(new SplitState(context, conn)); break;
        case XFORM_STRATIFIED_SPLIT: new StratifiedSplitWizard(new StratifiedSplitState(context, conn)); break;
        case XFORM_TEXT_JDM: new TextWizard(new TextState(context, conn)); break;
        case XFORM_TEXT_ODMR: new ODMrTextWizard(new ODMrTextState(context, conn)); break;
        case XFORM_CONTEXT_INDEX: new CreateContextIndexWizard(new CreateContextIndexState(context, conn)); break;
        case XFORM_IMPORT: new FileImportWizard(new FileImportState(context, conn)); break;
      }
    }
    catch(Exception e)
    {
      displaySystemError(e);
    }
    finally
    {
      closeConnection(conn);
    }
  }

  public void transformAggregate_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_AGGREGATE);
  }

  public void transformComputeField_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_COMPUTE);
  }

  public void transformDiscretize_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_DISCRETIZE);
  }

  public void transformFilter2d_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_FILTER_2D);
  }

  public void transformFilterTxn_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_FILTER_TXN);
  }

  public void transformMissingValues_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_MISSING);
  }

  public void transformNormalize_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_NORMALIZE);
  }

  public void transformNumeric_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_NUMERIC);
  }

  public void outlierTreatment_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_OUTLIER);
  }

  public void transformRecode_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_RECODE);
  }

  public void transformSample_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_SAMPLE);
  }

  public void transformStratified_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_STRATIFIED);
  }

  public void transformSplit_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_SPLIT);
  }

  public void transformStratifiedSplit_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_STRATIFIED_SPLIT);
  }

  /**
   * Text transformation: the user chooses between the mining API's text transformation and the
   * database text index one; both need the text option grant.
   */
  public void transformText_ActionPerformed(BrowserContext context)
  {
    // Refused with a warning when the login found the context grants missing.
    if (isDisabledTextMining())
    {
      JOptionPane.showMessageDialog(this,
                                    DM4JResourceUtilities.getUIString("GRANTS_CONTEXT_DLL_WARNING"),
                                    DM4JVersion.getFullBrowserName(),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    try
    {
      TextChooserDialogPanel chooserPanel = new TextChooserDialogPanel(false);
      DM4JSimpleDialog chooserDlg = new DM4JSimpleDialog(this, chooserPanel,
                                                         DM4JResourceUtilities.getUIString("MENU_DATA_XFORM_TEXT"),
                                                         null);
      chooserDlg.setVisible(true);
      if (!chooserDlg.isOk())
        return;
      // The chooser picks between the mining API text transformation and the text index one;
      // cancelling opens neither.
      openTransformWizard(context, chooserPanel.getUseJDMTextTransformation() ? XFORM_TEXT_JDM : XFORM_TEXT_ODMR);
    }
    catch(Exception e)
    {
      displaySystemError(e);
    }
  }

  private void dataCreateIndex_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_CONTEXT_INDEX);
  }

  private void dataImport_ActionPerformed(BrowserContext context)
  {
    openTransformWizard(context, XFORM_IMPORT);
  }

  /* ------------------------------------------------------------------
   * Data menu
   * ------------------------------------------------------------------ */
  public void dataPredict_ActionPerformed(BrowserContext context)
  {
    // Uses a mining connection rather than a plain JDBC one, closed in finally after the wizard
    // returns.
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getConnection();
      new PredictWizard(new PredictState(context, conn, false), false);
    }
    catch(Exception e)
    {
      displaySystemError(e);
    }
    finally
    {
      closeMiningConnection(conn);
    }
  }

  public void dataExplain_ActionPerformed(BrowserContext context)
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getConnection();
      new ExplainWizard(new ExplainState(context, conn, false), false);
    }
    catch(Exception e)
    {
      displaySystemError(e);
    }
    finally
    {
      closeMiningConnection(conn);
    }
  }

  /**
   * The mining connection counterpart of closeConnection: null skipped, a close failure printed.
   */
  private static void closeMiningConnection(Connection conn)
  {
    try
    {
      if (null != conn)
        conn.close();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Opens a data summary window and keeps it until it closes.
   */
  private void showSummary(String table, String schema, boolean txn, String attName, String valueName, String seqIdName)
    throws Exception
  {
    // A window cancelled during setup is disposed and not tracked; one that is shown is kept so
    // the exit code can close it.
    DataSummarizationViewer viewer = new DataSummarizationViewer(this, table, schema, txn, attName, valueName, seqIdName);
    if (viewer.isUserCanceled())
    {
      viewer.dispose();
      return;
    }
    m_summViewers.add(viewer);
    WindowUtils.centerWindow(viewer);
    viewer.setVisible(true);
  }

  /**
   * Summary of a table or view of single-record cases.
   */
  public void dataSummary2D_ActionPerformed(BrowserContext context)
  {
    LeafNodeData lnd = context.getSelectedLeafNode();
    if (null == lnd)
      return;
    // Single-record summary: no attribute, value or sequence id mapping.
    try
    {
      showSummary(lnd.getName(), lnd.getSchemaName(), false, null, null, null);
    }
    catch(Exception e)
    {
      displaySystemError(e);
    }
  }

  /**
   * Summary of a table or view of multi-record cases: the user maps the sequence id, attribute
   * name and value columns first.
   */
  public void dataSummaryTxn_ActionPerformed(BrowserContext context)
  {
    LeafNodeData lnd = context.getSelectedLeafNode();
    if (null == lnd)
      return;
    java.sql.Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      // The mapping dialog is limited to transactional format; cancelling returns, and finally
      // still closes the connection.
      DM4JMRCState mrcState = new DM4JMRCState(conn, context);
      mrcState.setIsOnlyTransactional(true);
      DM4JMRCFormatDialog mrcDialog = new DM4JMRCFormatDialog(this, mrcState);
      if (mrcDialog.isCancelled())
        return;
      // The mappings are passed in the order attribute name, value, sequence id.
      showSummary(lnd.getName(), lnd.getSchemaName(), true, mrcState.getAttributeNameMapping(),
                  mrcState.getValueMapping(), mrcState.getSequenceIDMapping());
    }
    catch(Exception e)
    {
      displaySystemError(e);
    }
    finally
    {
      closeConnection(conn);
    }
  }

  /**
   * Asks for a table name in the user's schema and copies the selected table or view into it.
   */
  private void copyIntoNewTable(LeafNodeData lnd, String titleKey)
  {
    java.sql.Connection conn = null;
    try
    {
      // The dialog starts from the selected object's schema and name.
      CopyTableDialogPanel copyPanel = new CopyTableDialogPanel(lnd.getSchemaName(), lnd.getName());
      CopyTableDialog copyDlg = new CopyTableDialog(this, copyPanel,
                                                    DM4JResourceUtilities.getUIString(titleKey),
                                                    "COPY_TABLE_DLG");
      WindowUtils.centerWindow(copyDlg);
      copyDlg.setVisible(true);
      if (!copyDlg.isOk())
        return;
      // The copy always goes into the connected user's schema under the name the user entered.
      String user = DM4JConnectionManager.getUser();
      String tableName = copyPanel.getOutputTableName();
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      conn = DM4JConnectionManager.getDbConnection();
      DatabaseMetadata.createTableAs(conn, lnd.getSchemaName(), lnd.getName(), user, tableName);
      // The cursor is reset before findSchemaObject, which sets its own wait cursor when it
      // starts.
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      // Selects the new table in the tree; if the frame is busy the search is refused and the
      // table is only visible after a refresh.
      findSchemaObject(user, tableName, "TABLE");
    }
    catch(Exception e)
    {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      displaySystemError(e);
    }
    finally
    {
      closeConnection(conn);
    }
  }

  public void dataCreateTable_ActionPerformed(BrowserContext context)
  {
    LeafNodeData lnd = context.getSelectedLeafNode();
    if (null != lnd)
      copyIntoNewTable(lnd, "MENU_DATA_CREATE_T");
  }

  public void dataCopyTable_ActionPerformed(BrowserContext context)
  {
    LeafNodeData lnd = context.getSelectedLeafNode();
    if (null != lnd)
      copyIntoNewTable(lnd, "MENU_DATA_COPY_T");
  }

  /**
   * Generates the SQL that creates the selected view and the views it is built on.
   */
  public void dataGenSQL_ActionPerformed(BrowserContext context)
  {
    LeafNodeData lnd = context.getSelectedLeafNode();
    if (null == lnd)
      return;
    // The frame is built and disposed at once without being shown.
    new LineageViewerFrame(lnd.getSchemaName(), lnd.getName(), true).dispose();
  }

  /**
   * Shows the views the selected view is built on.
   */
  public void dataLineage_ActionPerformed(BrowserContext context)
  {
    LeafNodeData lnd = context.getSelectedLeafNode();
    if (null == lnd)
      return;
    LineageViewerFrame lineageFrame = new LineageViewerFrame(lnd.getSchemaName(), lnd.getName());
    WindowUtils.centerWindow(lineageFrame);
    lineageFrame.setVisible(true);
  }

  private void dataCreateView_ActionPerformed()
  {
    try
    {
      // The query builder gets a mining connection of its own, which this method does not close.
      DM4JQueryBuilder builder = new DM4JQueryBuilder((OraConnection)DM4JConnectionManager.getConnection());
      WindowUtils.centerWindow(builder);
      builder.setVisible(true);
    }
    catch(Exception e)
    {
      displaySystemError(e);
    }
  }

  /**
   * Publishes the selected object as a gateway table.
   * @param objectType the gateway object type (DGWDialog.DGW_*)
   */
  public void publish_ActionPerformed(BrowserContext context, Integer objectType)
  {
    LeafNodeData lnd = context.getSelectedLeafNode();
    // Nothing is published without a selected leaf and an object type.
    if (null == lnd || null == objectType)
      return;
    publish(lnd.getName(), lnd.getSchemaName(), objectType.intValue());
  }

  /**
   * @param objectName the object to publish, or null to let the user choose it in the dialog
   */
  private void publish(String objectName, String schemaName, int objectType)
  {
    try
    {
      // The wait cursor covers building the panel; finally resets it on every path, including a
      // null panel.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      DGWPanel dialogPanel = DGWDialog.getDGWPanel(objectName, objectType, schemaName);
      if (null == dialogPanel)
        return;
      DGWDialog dialog = new DGWDialog(this, dialogPanel, DM4JResourceUtilities.getUIString("DISCOGW_DIALOG_TITLE"), "DISCOGW_DLG", objectType);
      dialog.setSize(dialogPanel.getPreferredSize());
      WindowUtils.centerWindow(dialog);
      // Reset before the dialog is shown so the user does not see a wait cursor over it.
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      dialog.setVisible(true);
    }
    catch(Exception e)
    {
      displaySystemError(e);
    }
    finally
    {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /* ------------------------------------------------------------------
   * Activity menu
   * ------------------------------------------------------------------ */
  private void activityBuild_actionPerformed(BrowserContext context)
  {
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getConnection();
      BuildActivityWizardState state = new BuildActivityWizardState(context, conn);
      // The build wizard is started with run after it is built; the connection is closed once run
      // returns.
      new BuildActivityWizard(state, null).run();
    }
    catch(Exception e)
    {
      displaySystemError(e);
    }
    finally
    {
      closeMiningConnection(conn);
    }
  }

  public void activityApply_actionPerformed(BrowserContext context) throws Exception
  {
    // Taken outside the try, so a connection failure reaches the caller without a close attempt;
    // the menu listener then shows it.
    java.sql.Connection conn = DM4JConnectionManager.getDbConnection();
    try
    {
      new ApplyActivityWizard(new ApplyActivityWizardState(context, conn));
    }
    finally
    {
      closeConnection(conn);
    }
  }

  public void activityTest_actionPerformed(BrowserContext context) throws Exception
  {
    java.sql.Connection conn = DM4JConnectionManager.getDbConnection();
    try
    {
      new TestActivityWizard(new TestActivityWizardState(context, conn));
    }
    finally
    {
      closeConnection(conn);
    }
  }

  /* ------------------------------------------------------------------
   * Tools and Help menus
   * ------------------------------------------------------------------ */
  private void toolsSql_ActionPerformed()
  {
    SqlEditorFrame sqlFrame = new SqlEditorFrame();
    WindowUtils.centerWindow(sqlFrame);
    sqlFrame.setVisible(true);
  }

  /**
   * Creates a PL/SQL package from activities the user picks in the wizard.
   */
  private void toolsCodeGen_ActionPerformed()
  {
    java.sql.Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      // Code generation starts from the menu context and a data source for the connected user's
      // schema.
      CodeGenState state = new CodeGenState(getMenuContext(),
                                            new CodeGenODMRDataSource(DM4JConnectionManager.getUser()),
                                            CodeGenState.LAUNCHING_CONTEXT.DATA_MINER, conn);
      new CodeGenWizard(state, this);
    }
    catch(Exception e)
    {
      displaySystemError(e);
    }
    finally
    {
      closeConnection(conn);
    }
  }

  public void toolsPreferences_ActionPerformed()
  {
    PreferencesDialog prefDialog = new PreferencesDialog(this);
    WindowUtils.centerWindow(prefDialog);
    prefDialog.setVisible(true);
  }

  /**
   * Carries a sync failure out of the runnable, as s_connectionException does for the login probe.
   */
  private static Exception s_syncException = null;

  private void toolsSync_ActionPerformed()
  {
    Runnable syncTask = new Runnable()
                        {
                          public void run()
                          {
                            java.sql.Connection connection = null;
                            // Cleared first so an earlier failed sync does not show again.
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
                                e.printStackTrace();
                                // The detailed failure is printed; the user gets the localized
                                // sync-failed message.
                                throw new Exception(DM4JResourceUtilities.getUIString("DMS_SYNC_FAILED"));
                              }
                            }
                            catch(Exception e)
                            {
                              s_syncException = e;
                            }
                            finally
                            {
                              // Done status comes before the close so the waiting dialog returns
                              // even if closing is slow or fails.
                              m_progressDlg.setDoneStatus();
                              closeConnection(connection);
                            }
                          }
                        };

    m_progressDlg = new ProgressBar(s_frameInstance,
                                    DM4JResourceUtilities.getUIString("SYNC_PROGRESS_NAME"),
                                    syncTask,
                                    true);
    m_progressDlg.start(DM4JResourceUtilities.getUIString("SYNC_PROGRESS_TITLE"), "");
    m_progressDlg.waitUntilDone();

    // Cancelling skips both the error message and the refresh.
    if (m_progressDlg.hasUserCancelled())
      return;

    if (null != s_syncException)
    {
      JOptionPane.showOptionDialog(s_frameInstance,
                                   s_syncException.getLocalizedMessage(),
                                   DM4JVersion.getFullBrowserName(),
                                   JOptionPane.DEFAULT_OPTION,
                                   JOptionPane.ERROR_MESSAGE,
                                   null,
                                   null,
                                   null);
      return;
    }
    // Reloads the tree after a successful sync; refresh does nothing if the frame is busy.
    refresh();
  }

  private void helpContents_ActionPerformed()
  {
    try
    {
      // Any failure showing the topic becomes the shared "no help" message.
      getCSHManager().showTopic("dm4j_introduction_html");
    }
    catch(Exception e)
    {
      showHelpError(this);
    }
  }

  private void helpAbout_ActionPerformed()
  {
    // The about panel is shown as the message body with no icon.
    JOptionPane.showMessageDialog(this,
                                  new BrowserAboutBoxPanel(),
                                  DM4JVersion.getFullBrowserName(),
                                  JOptionPane.PLAIN_MESSAGE);
  }
}
