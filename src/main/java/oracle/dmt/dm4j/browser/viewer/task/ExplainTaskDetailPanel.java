/*
 * Loads one explain task into a read-only detail form. jbInit lays out label and value rows
 * through the inherited grid helpers. runTimePanelLoad then fills those rows from the task and its
 * latest execution status, so it must run second: m_message exists only after jbInit. The
 * input-data and output-data rows are hyperlink buttons. Their listeners open a data viewer for
 * the input table, or ask the main BrowserFrame to find the explain result by name. Any exception
 * during construction is printed and the panel stays partly filled.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.base.Task;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.HyperlinkButton;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.viewer.activity.OutputDataViewerFrame;
import oracle.dmt.jdm.task.OraExplainTask;

public class ExplainTaskDetailPanel extends TaskDetailPanel {
    private JLabel m_name = new JLabel();

    private JLabel m_type = new JLabel();

    /**
     * Link to the input table; runTimePanelLoad stores the resolved schema and table name on it,
     * and its click handler passes this button to OutputDataViewerFrame.
     */
    private HyperlinkButtonDataSource m_tableBtn =
            new HyperlinkButtonDataSource();

    /**
     * Link to the result table; its schema name is copied from the input data, because the output
     * name is used without a schema prefix.
     */
    private HyperlinkButtonDataSource m_outTableBtn =
            new HyperlinkButtonDataSource();

    private JLabel m_time = new JLabel();

    private JLabel m_duration = new JLabel();

    private JLabel m_status = new JLabel();

    /**
     * Created in jbInit, not at declaration, so runTimePanelLoad calling setText on it needs
     * jbInit to have run first.
     */
    private JTextArea m_message = null;
    
    private OraExplainTask m_task = null;
    
    public ExplainTaskDetailPanel(Task task) {
        super(task);
        
        // The cast throws ClassCastException for a task that is not an OraExplainTask; the catch
        // below prints it, and neither layout nor values are loaded.
        try {
            m_task = (OraExplainTask) getMiningTask();
            jbInit();

            runTimePanelLoad();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Each label and value pair shares a row and then advances componentRow. Input and output
        // data are different: the heading takes one row and its link button the next.
        int componentRow = 0;

        JLabel label = new JLabel();
        label.setText(DM4JResourceUtilities.getUIString("COMMON_NAME"));
        addComponent(label, TOPLABELITEMINSETS, componentRow, 1);
        addFilledComponent(m_name, TOPVALUEITEMINSETS, componentRow++, 2, 2);

        JLabel label4 = new JLabel();
        label4.setText(DM4JResourceUtilities.getUIString("COMMON_TYPE"));
        addComponent(label4, MIDLABELITEMINSETS, componentRow, 1);
        addComponent(m_type, MIDVALUEITEMINSETS, componentRow++, 2);

        JLabel label2 = new JLabel();
        label2.setText(DM4JResourceUtilities.getUIString("COMMON_INPUT_DATA"));
        addComponent(label2, TOPLABELITEMINSETS, componentRow++, 1);
        // The button sits on its own row under its heading, anchored south-west and stretched
        // horizontally.
        addComponent(m_tableBtn, MIDINDENTEDLABELITEMINSETS, componentRow++,
                1, 3, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);

        JLabel label3 = new JLabel();
        label3.setText(DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA"));
        addComponent(label3, TOPLABELITEMINSETS, componentRow++, 1);
        addComponent(m_outTableBtn, MIDINDENTEDLABELITEMINSETS,
                componentRow++, 1, 3, 1, GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL);

        JLabel label6 = new JLabel();
        label6.setText(DM4JResourceUtilities.getUIString("COMMON_END_TIME"));
        addComponent(label6, TOPLABELITEMINSETS, componentRow, 1);
        addComponent(m_time, TOPVALUEITEMINSETS, componentRow++, 2);

        JLabel label7 = new JLabel();
        label7.setText(DM4JResourceUtilities.getUIString("COMMON_DURATION"));
        addComponent(label7, MIDLABELITEMINSETS, componentRow, 1);
        addComponent(m_duration, MIDVALUEITEMINSETS, componentRow++, 2);

        JLabel label8 = new JLabel();
        label8.setText(DM4JResourceUtilities.getUIString("COMMON_STATUS"));
        addComponent(label8, MIDLABELITEMINSETS, componentRow, 1);
        addComponent(m_status, MIDVALUEITEMINSETS, componentRow++, 2);

        JLabel label9 = new JLabel();
        label9.setText(DM4JResourceUtilities.getUIString("TASK_MESSAGE"));
        label9.setDisplayedMnemonic(
                DM4JResourceUtilities.getUIMnemonic("TASK_MESSAGE"));
        addComponent(label9, TOPLABELITEMINSETS, componentRow++, 1);
        // Four rows by ten columns, read-only, wrapping at word boundaries so long status
        // descriptions stay inside the scroll pane.
        m_message = new JTextArea(4, 10);
        m_message.setEditable(false);
        m_message.setLineWrap(true);
        m_message.setWrapStyleWord(true);
        label9.setLabelFor(m_message);
        JScrollPane messagePanel = new JScrollPane();
        messagePanel.getViewport().add(m_message);
        addFilledComponent(messagePanel, MIDLABELITEMINSETS, componentRow++,
                1, 2, 2, 1);

        // Passing null makes Swing compute the preferred size from the layout again, instead of
        // using any fixed size set earlier.
        setPreferredSize(null);
    }

    private void runTimePanelLoad() throws Exception {
        // get name
        String name = m_task.getName();
        m_name.setText(name);
        // get type
        String type = DM4JResourceUtilities.getUIString("EXPLAIN_TASK_TYPE");
        m_type.setText(type);
        // get input data
        String inputData = m_task.getInputData();
        // Input data may be "SCHEMA.TABLE" or a bare table name. For "dm.cust" countTokens is 2,
        // giving schema "dm" and table "cust". Any other count, including three parts, falls to
        // the else branch.
        StringTokenizer st = new StringTokenizer(inputData, ".");
        String schemaName = null;
        String tableName = null;
        if (st.countTokens() == 2) {
            schemaName = st.nextToken();
            tableName = st.nextToken();
        } else {
            // With no schema prefix the current connection user is assumed, and the whole input
            // string becomes the table name.
            schemaName = DM4JConnectionManager.getUser();
            tableName = inputData;
        }
        // A double-quoted identifier keeps its case once the quotes are trimmed; an unquoted one
        // is upper-cased. For example "cust" becomes CUST, while a quoted mixed-case name keeps
        // its case.
        schemaName = DM4JStringUtils.isDoubleQuotedString(schemaName)? DM4JStringUtils.trimDoubleQuotes(schemaName):schemaName.toUpperCase();
        tableName = DM4JStringUtils.isDoubleQuotedString(tableName)? DM4JStringUtils.trimDoubleQuotes(tableName):tableName.toUpperCase();
        m_tableBtn.setSchemaName(schemaName);
        m_tableBtn.setTableName(tableName);
        String displayStr = DM4JResourceUtilities.getUIString("COMMON_TABLE_NAME") + " " + schemaName
                       + "."+ tableName;
        m_tableBtn.setText(displayStr);
        // add action listener for input data button
        m_tableBtn.addActionListener(new ActionListener() {
            // Shows a wait cursor while OutputDataViewerFrame is constructed on the event thread,
            // then restores the hand cursor used by hyperlink buttons.
            public final void actionPerformed(ActionEvent event) {
                HyperlinkButtonDataSource item = m_tableBtn;
                item.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                new OutputDataViewerFrame(item);
                item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            }
        });
        // get output data
        String oTableName = m_task.getOutputData();        
        // Same quoting rule as the input names: quoted output names keep their case, unquoted ones
        // are upper-cased.
        oTableName = DM4JStringUtils.isDoubleQuotedString(oTableName)? DM4JStringUtils.trimDoubleQuotes(oTableName):oTableName.toUpperCase();
        m_outTableBtn.setSchemaName(schemaName);
        m_outTableBtn.setTableName(oTableName);
        String outputStr = DM4JResourceUtilities.getUIString("COMMON_TABLE_RESULT_NAME") + " " + oTableName;
        m_outTableBtn.setText(outputStr);
        // add action listener for output data button
        m_outTableBtn.addActionListener(new ActionListener() {

            // Reads getOutputData again at click time and normalizes it the same way, then asks
            // the main frame to locate the EXPLAIN_RESULT object with that name.
            public final void actionPerformed(ActionEvent event) {
                BrowserFrame frame = BrowserFrame.getMainFrame();
                HyperlinkButton item = (HyperlinkButton) event.getSource();
                item.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                String oName = m_task.getOutputData();
                oName = DM4JStringUtils.isDoubleQuotedString(oName)? DM4JStringUtils.trimDoubleQuotes(oName):oName.toUpperCase();
                frame.findComponent("EXPLAIN_RESULT", oName, true);

                item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        });

        // Time, duration, state and message all come from the handle's latest status, so they
        // describe the most recent run only.
        ExecutionHandle eHandle = m_task.getExecutionHandle();
        ExecutionStatus eStatus = eHandle.getLatestStatus();
        ExecutionState eState = eStatus.getState();

        try {
            // Any failure here, such as a missing timestamp, falls to the catch and shows the
            // localized not-available text. The time uses the locale's short date and short time
            // formats.
            Date d = new Date(eStatus.getTimestamp().getTime());
            DateFormat df =
                DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                               DateFormat.SHORT);
            String timeString = df.format(d);
            m_time.setText(timeString);
        } catch (Exception ex) {
            m_time.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
        }
        try{
            // A null duration makes longValue throw, so the catch shows not-available rather than
            // a number of seconds.
            String stimeString = BrowserUtils.getDuration(eHandle.getDurationInSeconds().longValue());
            m_duration.setText(stimeString);
        }catch(Exception nfe){
            m_duration.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
        }
  
        // The enum constant's name is shown as it is, without localization.
        String stateString = eState.name();
        m_status.setText(stateString);

        String errMesg = eStatus.getDescription();
        m_message.setText(errMesg);
    }
}
