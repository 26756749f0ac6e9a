/*
 * Detail panel for a lift task. The constructor only forwards the task to TaskDetailPanel; the
 * label, button and text-area fields declared here are never added to the layout by this class.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import javax.datamining.base.Task;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dmt.dm4j.browser.HyperlinkButton;

public class LiftTaskDetailPanel extends TaskDetailPanel {
    private JLabel m_name = new JLabel();

    private JLabel m_type = new JLabel();

    private HyperlinkButton m_modelNameBtn = new HyperlinkButton();
    private HyperlinkButton m_tableBtn = new HyperlinkButton();

    private HyperlinkButton m_resultNameBtn = new HyperlinkButton();

    private JLabel m_quantiles = new JLabel();
    

    private JLabel m_targetValue = new JLabel();

    private JLabel m_time = new JLabel();

    private JLabel m_duration = new JLabel();

    private JLabel m_status = new JLabel();

    private JTextArea m_message = null;

    JScrollPane m_messagePanel = new JScrollPane();

    
    private String m_modelType = null;

    public LiftTaskDetailPanel(Task task) {
        super(task);

    }
}
