/*
 * Shows the details of a supervised test task: its name and type, hyperlink buttons for the tested
 * model, the test data table and the test metrics result, and the end time, duration, status and
 * message of its latest execution. The constructor opens a database connection, builds the layout
 * in jbInit, fills the values in runTimePanelLoad and closes the connection. jbInit must run
 * first, because runTimePanelLoad writes into the m_message area that jbInit creates. Each
 * hyperlink opens its viewer frame only when clicked, using values stored in fields at load time.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.base.Task;
import javax.datamining.supervised.TestTask;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.HyperlinkButtonMiningResult;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.MiningResultViewerFrame;
import oracle.dmt.dm4j.browser.viewer.activity.OutputDataViewerFrame;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.supervised.OraTestTask;

public class TestTaskDetailPanel extends TaskDetailPanel {
    private JLabel m_name = new JLabel();
    
    private JLabel m_type = new JLabel();
    
    private HyperlinkButtonMiningResult       m_modelNameBtn = new HyperlinkButtonMiningResult();
    
    private HyperlinkButtonDataSource       m_tableBtn = new HyperlinkButtonDataSource();
    private HyperlinkButtonMiningResult       m_resultNameBtn = new HyperlinkButtonMiningResult();
    
    private JLabel m_time = new JLabel();
    
    private JLabel m_duration = new JLabel();
    
    private JLabel m_status = new JLabel();
    
    private JTextArea m_message = null ;
    // mining task corresponding to this execution status.
    private TestTask m_task = null;
    /**
     * Upper-cased model name. The model button's listener reads it, together with m_modelType and
     * m_algType, only when the button is clicked.
     */
    private String m_modelName = null;
    private String m_modelType = null;
    private String m_algType = null;
    private String m_taskType = null;
    private String m_settingsName = null;

    JScrollPane m_messagePanel = new JScrollPane();
        
    public TestTaskDetailPanel (Task task) {
        super(task);
        Connection con = null;
        try {
            con = DM4JConnectionManager.getDbConnection();
            // The cast requires a TestTask. Any failure here or below is printed and leaves the
            // panel partly filled, while the connection is still closed in finally.
            m_task = (TestTask) getMiningTask();
            // Layout comes before loading because runTimePanelLoad writes into m_message, which is
            // created only in jbInit.
            jbInit();
            runTimePanelLoad(con);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (con != null) con.close();
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Component initialization.
     *
     * @exception Exception
     *                Will be handled by the framework
     */
    private void jbInit() throws Exception {
        // panelRow is the grid row. Name, type, end time, duration and status put their label and
        // value on the same row, while section labels and each hyperlink take a row of their own.
        int panelRow = 0;
        // Name
        JLabel nameLbl = new JLabel();
        nameLbl.setText(DM4JResourceUtilities.getUIString("COMMON_NAME"));
        addComponent( nameLbl, TOPLABELITEMINSETS, panelRow, 1 );
        addFilledComponent(m_name, TOPVALUEITEMINSETS, panelRow++, 2, 2);

        // Type of Task
        JLabel typeLbl = new JLabel();
        typeLbl.setText(DM4JResourceUtilities.getUIString("COMMON_TYPE"));
        addComponent( typeLbl, MIDLABELITEMINSETS, panelRow, 1 );
        addComponent(m_type, MIDVALUEITEMINSETS, panelRow++, 2);

        // Input data
        JLabel dataLbl = new JLabel();
        dataLbl.setText(DM4JResourceUtilities.getUIString("COMMON_INPUT_DATA"));
        addComponent( dataLbl, TOPLABELITEMINSETS, panelRow++, 1 );
        // Hyperlinks span three columns, anchored south-west and stretched horizontally, indented
        // under their section label.
        addComponent(m_modelNameBtn, MIDINDENTEDLABELITEMINSETS, panelRow++, 1,3, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);
        addComponent(m_tableBtn, MIDINDENTEDLABELITEMINSETS, panelRow++, 1,3, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);

        // Output Data
        JLabel odLbl = new JLabel();
        odLbl.setText(DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA"));
        addComponent( odLbl, TOPLABELITEMINSETS, panelRow++, 1 );
        addComponent(m_resultNameBtn, MIDINDENTEDLABELITEMINSETS, panelRow++, 1,3, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);

        // End time
        JLabel stLbl = new JLabel();
        stLbl.setText(DM4JResourceUtilities.getUIString("COMMON_END_TIME"));
        addComponent( stLbl, TOPLABELITEMINSETS, panelRow, 1 );
        addComponent(m_time, TOPVALUEITEMINSETS, panelRow++, 2);

        // Duration
        JLabel duraLbl = new JLabel();
        duraLbl.setText(DM4JResourceUtilities.getUIString("COMMON_DURATION"));
        addComponent( duraLbl, MIDLABELITEMINSETS, panelRow, 1 );
        addComponent(m_duration, MIDVALUEITEMINSETS, panelRow++, 2);

        // Status
        JLabel statusLbl = new JLabel();
        statusLbl.setText(DM4JResourceUtilities.getUIString("COMMON_STATUS"));
        addComponent( statusLbl, MIDLABELITEMINSETS, panelRow, 1 );
        addComponent(m_status, MIDVALUEITEMINSETS, panelRow++, 2);

        // Message
        JLabel messageLbl = new JLabel();
        messageLbl.setText(DM4JResourceUtilities.getUIString("TASK_MESSAGE"));
        messageLbl.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("TASK_MESSAGE"));
        
        addComponent( messageLbl, TOPLABELITEMINSETS, panelRow++, 1 );
        // Read-only, word-wrapped area of 4 rows by 10 columns for the status description, placed
        // inside its own scroll pane.
        m_message = new JTextArea(4,10);
        m_message.setEditable(false);
        m_message.setLineWrap(true);
        m_message.setWrapStyleWord(true);
        // Linking the label to the area lets the label's mnemonic move focus to the message.
        messageLbl.setLabelFor(m_message);
        JScrollPane spnl = new JScrollPane();
        spnl.getViewport().add(m_message);
        addFilledComponent(spnl, MIDLABELITEMINSETS, panelRow++, 1, 2, 2,1);
        // Passing null lets the layout compute the preferred size instead of using a fixed one.
        setPreferredSize(null);
    }

    /**
     * Fills the panel with the task's runtime details.
     *
     */
    private void runTimePanelLoad(Connection con) throws Exception {
        BrowserUtils.getBundleInstance();
        String name = m_task.getName();
        m_name.setText(name);
        // Upper-casing here means both the metadata lookups and the model button use the
        // upper-cased name.
        m_modelName = m_task.getModelName().toUpperCase();
        // The generic test type is the default. It is replaced only when the model type is
        // classification or clustering.
        m_taskType = DM4JResourceUtilities.getUIString("TEST_TASK_TYPE");
        try {
            DMEMetadata meta = DMEMetadata.getInstance();
            m_modelType = meta.getModelType(con,m_modelName);
            m_algType = meta.getModelAlgoType(con,m_modelName);
            if (m_modelType.equals("CLASSIFICATION")) {
                m_taskType = DM4JResourceUtilities.getUIString("TEST_TASK_TYPE_CLASSIFICATION");
            }
            else if (m_modelType.equals("CLUSTERING")) {
                m_taskType = DM4JResourceUtilities.getUIString("TEST_TASK_TYPE_CLUSTERING");
            }
        }
        catch (Exception e) {}
        m_type.setText(m_taskType);
        m_modelNameBtn.setText(DM4JResourceUtilities.getUIString("COMMON_MODEL_NAME")+ " "+m_modelName);
        // The leaf node is built at click time from the stored name and types. If that fails, the
        // error is printed and no viewer opens.
        m_modelNameBtn.addActionListener (
            new ActionListener() {
                    public final void actionPerformed (ActionEvent event) {
                        HyperlinkButtonMiningResult btn = (HyperlinkButtonMiningResult) event.getSource();
                        LeafNodeData dataSourceLeaf = null;
                        try {
                        dataSourceLeaf = new LeafNodeData(m_modelName, DMEMetadata.mapAlgTypeToLeafNodeType(m_algType,m_modelType));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        btn.setLeafNodeData(dataSourceLeaf);
                        MiningResultViewerFrame viewer = new MiningResultViewerFrame (btn);
                    }
                }
            ); 
        BrowserFrame.getMainFrame();
        // The cast requires an OraTestTask; its test data URI is parsed as an optional schema
        // followed by a table.
        String testData = ((OraTestTask)m_task).getTestData().getURI();
        StringTokenizer st = new StringTokenizer(testData,".");
        String mySchema = null;
        String myTable = null;
        // Exactly two dot-separated parts mean schema and table, so SALES.TEST_DATA gives SALES
        // and TEST_DATA. Any other count, such as TEST_DATA or A.B.C, uses the connected user as
        // the schema and the whole string as the table.
        if (st.countTokens() == 2) {
            mySchema = st.nextToken();
            myTable = st.nextToken();
        }
        else {
            mySchema = DM4JConnectionManager.getUser();
            myTable = testData;
        }
        // Unquoted names are upper-cased, while quoted names keep their case with the quotes
        // removed. For example, mydata becomes MYDATA, but "MyData" becomes MyData.
        if (!DM4JStringUtils.isDoubleQuotedString(mySchema)) {
            mySchema = mySchema.toUpperCase();
        }
        else {
            mySchema = DM4JStringUtils.trimDoubleQuotes(mySchema);
        }
        if (!DM4JStringUtils.isDoubleQuotedString(myTable)) {
            myTable = myTable.toUpperCase();
        }
        else {
            myTable = DM4JStringUtils.trimDoubleQuotes(myTable);
        }
        m_tableBtn.setSchemaName(mySchema);
        m_tableBtn.setTableName(myTable);
        m_tableBtn.setText(DM4JResourceUtilities.getUIString("COMMON_TABLE_NAME")+ " "+mySchema+"."+myTable);
        // The cursor shows wait while the viewer frame is built, then returns to the hand cursor.
        m_tableBtn.addActionListener (
            new ActionListener() {
                    public final void actionPerformed (ActionEvent event) {
                        HyperlinkButtonDataSource btn = (HyperlinkButtonDataSource) event.getSource();
                        btn.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // The viewer is given the button, which holds the schema and table set
                        // above.
                        OutputDataViewerFrame viewer = new OutputDataViewerFrame (btn);
                        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                }
            );
        
        String metricName = m_task.getTestMetricsName();
        m_resultNameBtn.setText(DM4JResourceUtilities.getUIString("COMMON_TABLE_RESULT_NAME")+ " "+metricName);
        m_resultNameBtn.addActionListener (
                new ActionListener() {
                        public final void actionPerformed (ActionEvent event) {
                            HyperlinkButtonMiningResult btn = (HyperlinkButtonMiningResult) event.getSource();
                            btn.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            LeafNodeData resultLeaf = null;
                            try {
                                // The metric name is read again from the task at click time rather
                                // than reused from metricName.
                                resultLeaf = new LeafNodeData(m_task.getTestMetricsName(), "TEST_METRIC_RESULT");
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // The leaf data is set on the button before the viewer is built from
                            // it.
                            btn.setLeafNodeData(resultLeaf);
                            MiningResultViewerFrame viewer = new MiningResultViewerFrame (btn);
                            btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        }
                    }
                ); 
 
        ExecutionHandle eh = m_task.getExecutionHandle();
        // Only the latest status is shown; its timestamp fills the end-time label.
        ExecutionStatus stat = eh.getLatestStatus();
        ExecutionState state = stat.getState();

          // set Date and Time
        try {
            // Any failure in reading or formatting the timestamp, such as a null timestamp, shows
            // the not-available text instead.
            Date startTime = new Date (stat.getTimestamp().getTime());
            String dateTimeShort = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(startTime);
            m_time.setText(dateTimeShort);
        }
        catch (Exception e) {
            m_time.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
        }
        // set the duration
        try {
            // A null duration fails at longValue and, like any other failure here, shows the
            // not-available text.
            String duration = BrowserUtils.getDuration(eh.getDurationInSeconds().longValue());
            m_duration.setText(duration);
        }
        catch (Exception e) {
            m_duration.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
        }
        // The state's enum name is shown as it is, not as a localized string.
        String stateStr = state.name();
        m_status.setText(stateStr);

        // The status description fills the wrapped, scrollable message area.
        String text = stat.getDescription();
        m_message.setText(text);

    }
}
