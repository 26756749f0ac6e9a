/*
 * Detail panel for an export task. The constructor only hands the task to TaskDetailPanel, and
 * this class adds no rows or components of its own.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import javax.datamining.base.Task;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ExportTaskDetailPanel extends TaskDetailPanel {
    private JLabel m_name = new JLabel();

    private JLabel m_type = new JLabel();

    private JLabel m_column = new JLabel();

    private JLabel m_time = new JLabel();

    private JLabel m_duration = new JLabel();

    private JLabel m_status = new JLabel();

    private JTextArea m_message = null;

    private JScrollPane m_messagePanel = new JScrollPane();

    private String m_modelType = null;

    public ExportTaskDetailPanel(Task task) {
        super(task);

    }

}
