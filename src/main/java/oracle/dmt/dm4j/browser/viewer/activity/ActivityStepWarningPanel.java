/*
 * Lists a step's warning messages in a read-only text area that wraps at word boundaries, below a
 * row with the step title and a heading. The constructor lays out the components first and only
 * then loads the text, so the text area is already in the scroll pane when its content is set.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.browser.GriddedPanel;

/*
 This panel shows the warning messages of an activity step
*/

public class ActivityStepWarningPanel extends GriddedPanel
{
    /**
     * The step whose title and warnings are shown; it has to be set before jbInit and
     * runTimePanelLoad, since both read it.
     */
    AbstractStep m_step;

    JLabel lblStep = new JLabel();
    JLabel lblStepName = new JLabel();
    JLabel lblErrorTableHeader = new JLabel();
    JScrollPane scrollPane = new JScrollPane();
    JTextArea textArea = new JTextArea();
    JButton butWarnings = new JButton();

  
    public ActivityStepWarningPanel(AbstractStep m_step)
         throws Exception
    {
        try
        {
            this.m_step = m_step;

            jbInit();

            runTimePanelLoad();
        } catch(Exception ex)
        {
            throw(ex);
        }
    }

    private void runTimePanelLoad()
    {
            // The viewport reset is queued on the event thread so it runs after the new text is
            // laid out, leaving the first lines in view.
            textArea.setText(m_step.getWarningMessages());
            EventQueue.invokeLater (new Runnable() {
                    public void run() { scrollPane.getViewport().setViewPosition (new Point (0,0));}
            });
    }

    // Methods specific to this panel
    private void jbInit() throws Exception
    {
        /*
          | | Step: <<Step name>> | |
          The following warning(s) were generated:
          |  ------------------  |
          |  | | |message text| | |
          |  ------------------  |
        */

        int row = 0;
        
        // Uses the same grid as the error panel: row 0 the step label and title, row 1 the warning
        // heading across two columns, and row 2 the text area across three columns and two rows.
        lblStep.setText(DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_STEP_LABEL"));
        lblStep.setLabelFor(lblStepName);
        addAnchoredComponent(lblStep, TOPLABELITEMINSETS, row, 0, 1, 1,GridBagConstraints.NORTHWEST);
        lblStepName.setText(m_step.getTitle());            
        addAnchoredComponent(lblStepName, TOPVALUEITEMINSETS, row, 1, 1, 1,GridBagConstraints.NORTHWEST);
        row++;

        lblErrorTableHeader.setText( DM4JResourceUtilities.getActivityUIString("WARNING_DIALOG_WARNING_LABEL"));
        lblErrorTableHeader.setLabelFor(textArea);
        addAnchoredComponent(lblErrorTableHeader, TOPLABELITEMINSETS, row, 0, 2, 1,GridBagConstraints.SOUTHWEST);
        row++;

        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        scrollPane.getViewport().add(textArea, null);    
        addComponent(scrollPane, MIDLABELITEMINSETS, row, 0, 3, 2,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH);

    }
}
