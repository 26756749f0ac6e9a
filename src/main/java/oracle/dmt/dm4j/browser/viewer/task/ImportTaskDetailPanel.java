/*
 * Shows an import task's name, type and output-model link in a read-only form. The constructor
 * opens a database connection, passes it through jbInit and then runTimePanelLoad, and closes it
 * in finally whatever happens. jbInit lays out every row, including time, status and message.
 * runTimePanelLoad sets only the name, the type and the model button, whose listener asks the main
 * frame to locate the model by type and name.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.datamining.base.Task;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.HyperlinkButton;
import oracle.dmt.dm4j.browser.compatibility.CompatibilityUtils;

public class ImportTaskDetailPanel extends TaskDetailPanel {
    private JLabel m_name = new JLabel();

    private JLabel m_type = new JLabel();

    /**
     * Output-data link; clicking it looks the model up through the main frame using m_modelType
     * and the model name.
     */
    private HyperlinkButton m_modelNameBtn = new HyperlinkButton();
    private HyperlinkButton m_tableBtn = new HyperlinkButton();

    private JLabel m_column = new JLabel();

    private JLabel m_time = new JLabel();

    private JLabel m_duration = new JLabel();

    private JLabel m_status = new JLabel();

    private JTextArea m_message = null;

    private JScrollPane m_messagePanel = new JScrollPane();

    /**
     * Set from getMiningTask in the constructor; runTimePanelLoad reads the task name from it.
     */
    private Task m_task;

    private String m_modelType = null;

    public ImportTaskDetailPanel(Task task) {
        super(task);
        BrowserFrame.getMainFrame();
        Connection conn = null;
        try {
            // The connection is opened before the task is read, and it stays open across both
            // setup calls until the finally block below.
            conn = DM4JConnectionManager.getDbConnection();
            m_task = getMiningTask();

            jbInit(conn);
            runTimePanelLoad(conn);

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Any error on close is swallowed, so a failed close never replaces an exception that
            // was already printed.
            try {
                if (conn != null){
                    conn.close();
                }
            } catch (Exception ee) {

            }
        }

    }

    private void jbInit(Connection conn) throws Exception {
        DM4JListResourceBundle resourceBundle = BrowserUtils.getBundleInstance();
        // common options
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
        addComponent(m_tableBtn, MIDINDENTEDLABELITEMINSETS, componentRow++, 1,
                3, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);

        JLabel label9 = new JLabel();
        label9.setText(DM4JResourceUtilities.getUIString("TASK_COLUMN"));
        // The column row is indented like the link buttons, so it reads as part of the input-data
        // group.
        addComponent(label9, MIDINDENTEDLABELITEMINSETS, componentRow, 1);
        addComponent(m_column, MIDVALUEITEMINSETS, componentRow++, 2);

        JLabel label3 = new JLabel();
        label3.setText(DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA"));
        addComponent(label3, TOPLABELITEMINSETS, componentRow++, 1);
        addComponent(m_modelNameBtn, MIDINDENTEDLABELITEMINSETS, componentRow++,
                1, 3, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);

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

        JLabel messageLabel = new JLabel();
        messageLabel
                .setText(DM4JResourceUtilities.getUIString("TASK_MESSAGE"));
        // This overload reads the mnemonic from the bundle fetched at the top of jbInit.
        messageLabel.setDisplayedMnemonic(DM4JResourceUtilities
                .getUIMnemonic(resourceBundle, "TASK_MESSAGE"));
        addComponent(messageLabel, TOPLABELITEMINSETS, componentRow++, 1);
        // Read-only, four rows by ten columns, wrapping long messages at word boundaries inside
        // the scroll pane.
        m_message = new JTextArea(4, 10);
        m_message.setEditable(false);
        m_message.setLineWrap(true);
        m_message.setWrapStyleWord(true);
        messageLabel.setLabelFor(m_message);

        JScrollPane messagePanel = new JScrollPane();
        messagePanel.getViewport().add(m_message);
        addFilledComponent(messagePanel, MIDLABELITEMINSETS, componentRow++, 1,
                2, 2, 1);

        // Clearing the preferred size lets the layout compute it from the added rows.
        setPreferredSize(null);

    }

    private void runTimePanelLoad(Connection conn) throws Exception {

        BrowserUtils.getBundleInstance();
        // get name
        String name = m_task.getName();
        m_name.setText(name);

        // Declared final so the anonymous listener below can capture it. It holds null, and that
        // same value goes to getModelType, the button text and findComponent.
        final String modelName = null;
        
        // A lookup failure is ignored and m_modelType keeps its earlier value, null on first load,
        // which the click handler then passes to findComponent.
        try {
            m_modelType = CompatibilityUtils.getModelType(conn,
                    modelName);
        } catch (Exception e) {

        }

        m_type.setText(DM4JResourceUtilities.getUIString("IMPORT_TASK_TYPE"));

        m_modelNameBtn.setText(DM4JResourceUtilities.getUIString("COMMON_MODEL_NAME") + " "
                + modelName);

        // add action listener for the model name button
        m_modelNameBtn.addActionListener(new ActionListener() {
            // m_modelType is read when the button is clicked, not when the listener is made, so it
            // reflects whatever the lookup above stored. The wait cursor shows while the frame
            // searches.
            public final void actionPerformed(ActionEvent event) {
                BrowserFrame frame = BrowserFrame.getMainFrame();
                HyperlinkButton item = (HyperlinkButton) event.getSource();
                item.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The model name is passed as the object name.
                frame.findComponent(m_modelType, modelName);

                item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        });

    }
}
