package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import javax.datamining.JDMException;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.classification.ConfusionMatrix;
import javax.datamining.supervised.classification.Lift;
import javax.datamining.supervised.classification.ReceiverOperatingCharacterics;
import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.LoadingStatusPanel;
import oracle.dmt.dm4j.datasources.DMEMetadata;

/**
 * Encapsulates viewers for classification test results.
 */
public class ClassificationTestMetricsViewer extends JTabbedPane {

    static int PC_TAB = 0;
    static int CM_TAB = 1;
    static int ROC_TAB = 2;
    static int LIFT_TAB = 3;
    static int SETTINGS_TAB = 4;
    static int TASK_TAB = 5;
    static int NUM_TAB = 6;

    int m_tabIndex[];
    CPredictiveConfidencePanel m_predConfPanel;
    TaskPanel m_taskPanel;
    SettingsPanel m_settingsPanel;
    ConfusionMatrixPanel m_confusionMatrixPanel;
    ROCPanel m_ROCPanel;
    LiftPanel m_LiftPanel;

    /**
     * The node associated with the view.
     */
    protected LeafNodeData m_node;

    /**
     * The dmeConn for the browser
     */
    protected Connection m_dmeConn = null;

    /**
     * The name of the table containing the confusion matrix (if known)
     */
    protected String m_confusionMatrixName = null;

    /**
     * The name of the table containing the ROC (if known)
     */
    protected String m_ROCName = null;

    /**
     * The name of the table containing the Lift (if known)
     */
    protected String m_liftName = null;

    /**
     * The positive target value
     */
    protected String m_targetValue = null;
    
    /**
     * The ODM ClassificationTestMetrics object
     */
    protected ClassificationTestMetrics m_testMetrics = null;

    /**
     * The ODM ReceiverOperatingCharacterics object
     */
    protected ReceiverOperatingCharacterics m_roc = null;

    /**
     * The ODM ConfusionMatrix object.
     */
    protected ConfusionMatrix m_confusionMatrix = null;

    /**
     * The ODM Lift object
     */
    protected Lift m_lift = null;

    /**
     * Name of the task that produced these results (if known)
     */
    protected String m_taskName = null;

    /**
     * Name of the (metric result) object
     */
    protected String m_name = null;

    /**
     * Timestamp when the task execution started
     */
    protected Timestamp m_startingTimestamp;

    /**
     * Timestamp when the task execution completed
     */
    protected Timestamp m_completionTimestamp;

    /**
     * Creator information
     */
    protected String m_creatorInfo = "";

    /**
     * Name of input data/table
     */
    protected String m_inputTableName;

    /**
     * Name of the schema of the input table.
     */
    protected String m_inputSchemaNamea;

    /**
     * Name of the test output result
     */
    protected String m_testOutputResultName;

    /**
     * Returns the ClassificationTestMetrics object associated
     * with this viewer
     *
     * @return ClassificationTestMetrics object
     */
    public ClassificationTestMetrics getClassificationTestMetrics() {
        return m_testMetrics;
    }

    /**
     * Returns the global name of this object.
     *
     * @return The name of the object
     */
    public String getName() {
        return m_name;
    }

    /**
     * Returns the name of the task that created this test result (if any)
     *
     * @return The name of the task
     */
    public String getTaskName() {
        return m_taskName;
    }

    /**
     * Returns the name of the table containing the CM if known
     *
     * @return The name of the table
     */
    public String getConfusionMatrixName() {
        return m_confusionMatrixName;
    }

    /**
     * Returns the name of the table containing the ROC if known
     *
     * @return The name of the table
     */
    public String getROCName() {
        return m_ROCName;
    }

    /**
     * Returns the name of the table containing the Lift if known
     *
     * @return The name of the table
     */
    public String getLiftName() {
        return m_liftName;
    }
    
    /**
     * Returns the positive target value if known
     *
     * @return The value
     */
    public String getTargetValue() {
        return m_targetValue;
    }
    
    /**
     * Sets the creator information
     *
     * @param creatorInfo
     * @throws JDMException
     */
    protected void setCreatorInfo(String creatorInfo) throws JDMException {
        m_creatorInfo = creatorInfo;
    }

    /**
     * Returns the creator information.
     *
     * @return The creator information
     */
    public String getCreatorInfo() {
        return m_creatorInfo;
    }

    /**
     * Sets the timestamp to mark when this task execution started
     *
     * @param date Date of task execution
     * @throws JDMException
     */
    protected void setCreationDate(java.util.Date date) throws JDMException {
        // A null date throws NullPointerException. The Timestamp keeps only the millisecond value
        // taken from the date.
        m_startingTimestamp = new Timestamp(date.getTime());
    }

    /**
     * Returns the timestamp to mark when this task execution started
     *
     * @return Time of execution
     */
    public Date getCreationDate() {
        // A fresh Date is returned on each call, so callers cannot change the stored timestamp.
        if (m_startingTimestamp == null) {
            return null;
        } else {
            return (new Date(m_startingTimestamp.getTime()));
        }
    }

    /**
     * Sets the timestampt for when this task execution completed
     *
     * @param timestamp Completion timestamp
     */
    protected void setCompletionTimestamp(java.util.Date timestamp) {
        // A null timestamp throws NullPointerException.
        m_completionTimestamp =
                new Timestamp(timestamp.getTime());
    }

    /**
     * Returns the timestampt for when this task execution completed
     *
     * @return Completion timestamp
     */
    public Timestamp getCompletionTimestamp() {
        return m_completionTimestamp;
    }

    /**
     * Sets the name of the input table for this task
     *
     * @param inputTableName Name of input table
     */
    protected void setInputTableName(String inputTableName) {

        m_inputTableName = inputTableName;
    }

    /**
     * Returns the name of the input table for this task
     *
     * @return String
     */
    public String getInputTableName() {

        return m_inputTableName;
    }

    /**
     * Sets the name of the schema of the input table for this task
     *
     * @param inputSchemaName Name of the schema
     */
    protected void setInputSchemaName(String inputSchemaName) {

        m_inputSchemaNamea = inputSchemaName;
    }

    /**
     * Returns the name of the schema of the input table for this task
     *
     * @return The name of the schema
     */
    public String getSchemaName() {

        return m_inputSchemaNamea;
    }

    /**
     * Sets the test output result table name of this test
     *
     * @param testOutputResultName The (Global) name of the test result object
     */
    protected void setTestOutputResultName(String testOutputResultName) {
        m_testOutputResultName = testOutputResultName;
    }

    /**
     * Returns the test output result table name of this test
     *
     * @return The (Global) name of the test result object
     */
    public String getTestOutputResultName() {
        return m_testOutputResultName;
    }

    /**
     * Creates the viewer and starts loading its content in the background.
     *
     * @throws Exception
     */
    public ClassificationTestMetricsViewer(LeafNodeData nd,
            Connection dmeConn,
            int tabIndex) throws Exception {

	// Loading runs off the event thread. The "loading" placeholder tab is added below at position
	// zero, so it already exists when the loader later removes it on the event queue.
	Thread loadViewerThread = new Thread(new LoadViewer(nd, dmeConn, tabIndex, this));
	loadViewerThread.setPriority(Thread.NORM_PRIORITY);
	loadViewerThread.start();

	// This action is created but not registered here, so it has no effect unless it is attached
	// elsewhere.
	AbstractAction action = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
		    String helpId = ClassificationTestMetricsViewer.this.getHelpId();
		    if (helpId != null) {
			BrowserFrame.getCSHManager().showTopic(helpId);
		    }
		}
	    };

	addTab(DM4JResourceUtilities.getUIString("COMMON_LOADING"), null, 
	       new LoadingStatusPanel(), DM4JResourceUtilities.getUIString("COMMON_LOADING"));

	setMinimumSize(BrowserFrame.m_prefRightPaneSize);
    }

    public Connection getConnection() {
	return m_dmeConn;
    }

    /**
     * The viewer owns m_dmeConn and closes it once it is removed from its container. It cannot be
     * reused after that.
     */
    public void removeNotify() {
	super.removeNotify();
	if (m_dmeConn != null) {
	    try {
		m_dmeConn.close();
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    public String getHelpId() {
	// This assumes the selected tab holds a GriddedPanel. It throws if the tab still shows a
	// placeholder that is not one, or if no tab is selected.
	return ((GriddedPanel)getComponentAt(getSelectedIndex())).getHelpId();
    }

    protected void loadViewer(LeafNodeData nd,
			      int tabIndex
			      ) throws Exception {

        ClassificationTestMetrics metrics = getClassificationTestMetrics();

	int i = 0;
	// m_tabIndex maps a visible tab position to its kind, such as PC_TAB or LIFT_TAB. Tabs are
	// added only when their data exists, so position and kind usually differ. For example, with no
	// ROC data, position 2 holds LIFT_TAB.
	m_tabIndex = new int[NUM_TAB];

	// The predictive confidence tab and the confusion matrix tab are both shown only when a
	// confusion matrix was loaded.
	if (m_confusionMatrix != null) {
	    addTab(DM4JResourceUtilities.getUIString("TESTMETRICS_PC_TAB"), 
		   null, 
		   new LoadingStatusPanel(), 
		   DM4JResourceUtilities.getUIString("TESTMETRICS_PC_TAB"));
	    m_tabIndex[i++] = PC_TAB;
	}

	if (m_confusionMatrix != null) {
	    addTab(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CM_TAB"), 
		   null, 
		   new LoadingStatusPanel(), 
		   DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CM_TAB"));
	    m_tabIndex[i++] = CM_TAB;
	}
	// The ROC tab depends on the ROC table name found in the metric rows, not on an ODM object.
	if (m_ROCName != null) {
	    addTab(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_ROC_TAB"), 
		   null, 
		   new LoadingStatusPanel(), 
		   DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_ROC_TAB"));
	    m_tabIndex[i++] = ROC_TAB;
	}
	if (m_lift != null) {
	    addTab(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_LIFT_TAB"), 
		   null, 
		   new LoadingStatusPanel(),
		   DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_LIFT_TAB"));	   
	    m_tabIndex[i++] = LIFT_TAB;
	}



	if (metrics != null) {
	    addTab(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_SETTINGS_TAB"), 
		   null, 
		   new LoadingStatusPanel(),
		   DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_SETTINGS_TAB"));	   
	    m_tabIndex[i++] = SETTINGS_TAB;
	}
	if (metrics != null) {
	    addTab(DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"), 
		   null, 
		   new LoadingStatusPanel(),
		   DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"));	   
	    m_tabIndex[i++] = TASK_TAB;
	}

	// tabIndex is a visible position. It is used both to load the tab and to select it, so it must
	// be below the number of tabs added here.
	showTab(tabIndex);

        setSelectedIndex(tabIndex);
    }

    protected void showTab(int index) {
	// Each tab's content is built on its own thread, so a slow panel does not block the UI. Every
	// selection change starts a new thread.
	Thread loadTabThread = new Thread(new LoadTab(index, this));
	loadTabThread.setPriority(Thread.NORM_PRIORITY);
	loadTabThread.start();
    }

    class LoadViewer implements Runnable {
	LeafNodeData nd;
	Connection dmeConn;
	int tabIndex;
	ClassificationTestMetricsViewer parent;

	public LoadViewer(LeafNodeData nd,
			  Connection dmeConn,
			  int tabIndex,
			  ClassificationTestMetricsViewer parent) {
	    this.nd = nd;
	    this.dmeConn = dmeConn;
	    this.tabIndex = tabIndex;
	    this.parent = parent;
	}

	public void run() {
	    // The node name is used as the table identifier and is double-quoted unless it already is.
	    // Quoting makes the name case-sensitive, so it must match the stored name exactly.
	    String queryString = "SELECT METRIC_NAME, METRIC_VARCHAR_VALUE, "
		+ "METRIC_NUM_VALUE FROM "
		+ (DM4JStringUtils.isDoubleQuotedString(nd.getName())
		   ? nd.getName()
		   : DM4JStringUtils.addDoubleQuotes(nd.getName()));

	    PreparedStatement stmt = null;
	    ResultSet rs = null;

	    // The connection handed to the constructor is stored here, and removeNotify closes it when
	    // the viewer leaves the component tree.
	    m_node = nd;
	    m_dmeConn = dmeConn;

	    java.sql.Connection conn = null;

	    try {
		String metricName, metricVarcharValue, metricNumValue;

		// This JDBC connection is separate from m_dmeConn. It is used only by this loader and is
		// closed in the finally block.
		conn = DM4JConnectionManager.getDbConnection();
		stmt = conn.prepareStatement(queryString);
		rs = stmt.executeQuery();

		/* Get the name of the ODM metric result object from the node
		 * object. */
		m_name = m_node.getName();

		while(rs.next()) {
		    metricName = rs.getString("METRIC_NAME");
		    metricVarcharValue = rs.getString("METRIC_VARCHAR_VALUE");
		    metricNumValue = rs.getString("METRIC_NUM_VALUE");

		    // Each metric row is matched by exact name, and rows with other names are ignored. If
		    // a name repeats, the last row wins. A row with a null METRIC_NAME throws, which
		    // aborts the load so the tabs are never built.
		    if (metricName.equals("CONFUSION_MATRIX_TABLE")) {
			m_confusionMatrixName = metricVarcharValue;
		    } else if (metricName.equals("ROC_TABLE")) {
			m_ROCName = metricVarcharValue;
		    } else if (metricName.equals("LIFT_TABLE")) {
			m_liftName = metricVarcharValue;
		    } else if (metricName.equals("POSITIVE_TARGET_VALUE")) {
			// The positive target can be a string or a number. The text value is preferred, and
			// the numeric column is read as a string only when the text value is null.
			if (metricVarcharValue != null)
			    m_targetValue = metricVarcharValue;
			else
			    m_targetValue = metricNumValue;
		    }
		}

		m_testMetrics = (ClassificationTestMetrics)nd.getOdmObject();
		// A missing confusion matrix or lift is not an error. The field stays null, and the
		// matching tab is simply not created.
		try {
		    m_confusionMatrix = m_testMetrics.getConfusionMatrix();
		} catch (Exception e) {}
		try {
		    m_lift = m_testMetrics.getLift();
		} catch (Exception e) {}

		/* We'd like to find out the name of the task that
		 * produced this test result*/
		String tn = DMEMetadata.getInstance()
		    .getTaskNameForMiningObject(conn, "TEST", m_name);

		if (tn != null) {
		    m_taskName = tn;
		}

		// Tab changes must happen on the event thread. The placeholder at position zero is replaced by
		// the real tabs, and the change listener is added only after that, so building the tabs
		// does not trigger loads for half-built state.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
			    try {
				// The placeholder is always the only tab, at position zero.
				parent.removeTabAt(0);
				loadViewer(nd, tabIndex);

				parent.addChangeListener(new tabChangeListener());
			    }
			    catch (Exception e) {
				e.printStackTrace();
			    }
			}
		    });

	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	    // Clean up all JDBC resources.
	    finally {
		try {
		    if (rs != null) rs.close();
		    if (stmt != null) stmt.close();
		    if (conn != null) conn.close();
		} catch (Exception ignore) {
		}
	    }
	}
    }

    class LoadTab implements Runnable {
	int tabIndex;
	GriddedPanel panel;
	ClassificationTestMetricsViewer viewer;

	public LoadTab(int tabIndex,
		       ClassificationTestMetricsViewer viewer) {
	    this.viewer = viewer;
	    this.tabIndex = tabIndex;
	}

	public void run() {
	    try {
		// The metrics object is re-read from the node, and the confusion matrix and lift are
		// fetched again for each tab load.
		ClassificationTestMetrics metrics = 
		    (ClassificationTestMetrics)m_node.getOdmObject();
		Object confusionMatrix = null;
		ConfusionMatrix confusionMatrix1 = null;

		Lift lift = null;

		panel = null;


		try {
		    confusionMatrix1 = metrics.getConfusionMatrix();
		} catch (Exception e) {
		}
		try {
		    lift = metrics.getLift();
		} catch (Exception e) {
		}

		// getSelectedIndex returns -1 when no tab is selected, and nothing is loaded in that case.
		if (tabIndex >=0) {
		    if (m_tabIndex[tabIndex] == PC_TAB && metrics != null) {
			// Each panel is created once and reused on later selections. Because these fields are
			// set from background threads, two quick selections of the same tab could each see
			// null.
			if (m_predConfPanel == null) {
			    m_predConfPanel = new CPredictiveConfidencePanel(viewer);
			}
			panel = m_predConfPanel;
		    }
		    else if (m_tabIndex[tabIndex] == TASK_TAB && metrics != null) {
			if (m_taskPanel == null) {
			    m_taskPanel = new TaskPanel(viewer);
			}
			panel = m_taskPanel;
		    }
		    else if (m_tabIndex[tabIndex] == SETTINGS_TAB && metrics != null) {
			if (m_settingsPanel == null) {
			    m_settingsPanel = new SettingsPanel(viewer);
			}
			panel = m_settingsPanel;
		    }
		    else if (m_tabIndex[tabIndex] == CM_TAB &&
			     confusionMatrix1 != null) {
			if (m_confusionMatrixPanel == null) {
			    m_confusionMatrixPanel = new ConfusionMatrixPanel(viewer);
			}
			panel = m_confusionMatrixPanel;
		    }
		    else if (m_tabIndex[tabIndex] == ROC_TAB &&
			     m_ROCName != null) {
			if (m_ROCPanel == null) {
			    m_ROCPanel = new ROCPanel(viewer);
			}
			panel = m_ROCPanel;
		    }
		    else if (m_tabIndex[tabIndex] == LIFT_TAB &&
			     lift != null) {
			if (m_LiftPanel == null) {
			    m_LiftPanel = new LiftPanel(viewer);
			}
			panel = m_LiftPanel;
		    }

		    // The chosen panel is installed on the event thread. If no branch matched, panel is
		    // null and the tab is set to have no component.
		    java.awt.EventQueue.invokeLater(new Runnable() {
			    public void run() {
				setComponentAt(tabIndex, panel);
			    }
			});
		}
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    class tabChangeListener implements ChangeListener {
	public void stateChanged(ChangeEvent evt) {
	    int tabIndex = ((JTabbedPane)evt.getSource()).getSelectedIndex();

	    showTab(tabIndex);
	}
    }
}
