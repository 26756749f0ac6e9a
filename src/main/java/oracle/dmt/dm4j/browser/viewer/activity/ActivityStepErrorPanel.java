/*
 * Shows the error text for one activity step, plus a button that opens the step's warnings when it
 * has any. The constructor first decides whether the step failed in the UI, then lays out the
 * components, then fills the text area. For a UI failure, the text comes from the step's own
 * message. In every other case a loading placeholder is shown while a background thread finds the
 * server task behind the step's output and replaces the text with that task's latest state and
 * description. getServerError fills the task fields that this thread then reads.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;
import javax.datamining.base.Task;
import javax.datamining.resource.Connection;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.activity.steps.AbstractMiningStep;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.resource.OraConnection;

/*
 This panel shows the error message of an activity step, either from the UI or from the server task
*/

public class ActivityStepErrorPanel extends GriddedPanel
{
    /**
     * The step whose error is shown; it is set before the other constructor steps because
     * setState, jbInit and runTimePanelLoad all read it.
     */
    AbstractStep m_step;
    /**
     * True when the step itself reports data-miner errors; it decides whether runTimePanelLoad
     * shows the step's message or queries the server task.
     */
    boolean     m_failedInUI;

    /**
     * Set by getServerError together with m_taskStatus and m_taskState, and only when a task name
     * was found; the loader thread reads all three only in that case.
     */
    private Task                  m_task;

    private Task m_taskObject;
    private ExecutionStatus       m_taskStatus;
    private ExecutionState        m_taskState;

    
    JLabel lblStep = new JLabel();
    JLabel lblStepName = new JLabel();
    JLabel lblErrorTableHeader = new JLabel();
    JScrollPane scrollPane = new JScrollPane();
    JTextArea textArea = new JTextArea();
    JButton butWarnings = new JButton();

    /**
     * Passed as the owner of the warnings dialog opened from the button.
     */
    JFrame m_frame;
    
    public ActivityStepErrorPanel(AbstractStep m_step)
         throws Exception
    {
        this.m_taskObject = null;
        try
        {
            this.m_step = m_step;
            m_frame = (JFrame)this.getParent();

            // setState must come before runTimePanelLoad, which branches on m_failedInUI, and
            // jbInit must come before it so the text area is already inside the scroll pane.
            setState();
            jbInit();

            runTimePanelLoad();
        } catch(Exception ex)
        {
            throw(ex);
        }
    }


    private void setState()
    {
        if (m_step.hasDataMinerErrors())
            m_failedInUI = true;

        else
            m_failedInUI = false;
    }


    /**
     * Turns the step's class into the task type string used for the metadata lookup. The first
     * matching instanceof wins, so a BuildStep gives "BUILD"; any class not listed gives null.
     */
    private String mapStepToTaskType(AbstractStep step)
    {
        String studioTaskType = null;
        
        if (step instanceof BuildStep)
            studioTaskType = "BUILD";
        else if (step instanceof ApplyStep)
            studioTaskType = "APPLY";
        else if (step instanceof TestMetricStep)
            studioTaskType = "TEST";
        else if (step instanceof ResidualPlotStep)
            studioTaskType = "PLOT";      
        else if (step instanceof ODMrTextStep)
            studioTaskType = "XTEXT";
        
        return studioTaskType;
    }


    /**
     * Finds the server task that produced the step's output and loads its latest execution status.
     * It returns true only when a task name was found and the task was retrieved. It returns
     * false, leaving the task fields as they were, when the step is not an AbstractMiningStep or
     * the lookup finds no name. The connection is closed in every case and any failure while
     * closing is ignored; failures in the lookup or retrieval pass on to the caller.
     */
    private boolean getServerError()
        throws Exception
    {
        Connection connection = null;
        java.sql.Connection catalogConnection = null;
        boolean handled = false;

        try
        {
            connection = DM4JConnectionManager.getConnection();
            // The catalog lookup needs the JDBC connection underneath, which is reached through
            // the cast to OraConnection.
            catalogConnection = ((OraConnection)connection).getDatabaseConnection();
            DMEMetadata dmeMinr = DMEMetadata.getInstance();

            String taskType = mapStepToTaskType(m_step);
            String taskName = null;
            
            // Only mining steps have an output name to search by; for any other step taskName
            // stays null and the method returns false.
            if (m_step instanceof AbstractMiningStep)
            {
                taskName = dmeMinr.getTaskNameForMiningObject(catalogConnection, taskType, 
                                                ((AbstractMiningStep)m_step).getOutputMiningName());
            }
            
            if (null!=taskName)
            {
                handled=true;
                
                // The stored name goes through fixObjectNameWhenLoad before the task is retrieved
                // by that name.
                taskName = DMEMetadata.fixObjectNameWhenLoad(taskName);
                
                m_task = (Task) connection.retrieveObject(taskName, NamedObject.task);
                // Status and state are kept in fields so the loader thread can format them after
                // this method returns.
                m_taskStatus = m_task.getExecutionHandle().getLatestStatus();
                m_taskState = m_taskStatus.getState();
            
            
            }
            
        }
        finally
        {
             if (connection!=null)
                try { connection.close(); } catch (Exception e) {}

        }
        
        return handled;
    }


    private void runTimePanelLoad()
        throws Exception
    {
        
        // A UI failure needs no trip to the server, so the step's message is shown at once.
        if (m_failedInUI)
        {
            textArea.setText(m_step.getDataMinerErrorMessage());
            // Queued with invokeLater so the viewport moves back to the top after the text area
            // has been laid out with the new text.
            EventQueue.invokeLater (new Runnable() { 
                    public void run() { scrollPane.getViewport().setViewPosition ( new Point(0,0)); }
            });
        }
        else
        {  
            // The placeholder shows at once, because the server lookup runs on a separate thread
            // and the constructor does not wait for it.
            textArea.setText( DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_LOADING")); 
            // Runs getServerError away from the event thread; only the scroll reset is queued back
            // to the event thread.
            Runnable r = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        boolean ok = getServerError();
                        if (ok)
                        {
                            // Produces the state label, two spaces and the state name, a blank
                            // line, the detail label, another blank line, and then the status
                            // description indented by four spaces.
                            textArea.setText( DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_TASK_STATE") + 
                                    "  " + m_taskState.name() + "\n\n" + DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_TASK_DETAIL") + "  " + "\n\n" +
                                    "    " + m_taskStatus.getDescription());
                        }
                        else
                        {
                            textArea.setText( DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_TASK_LOAD_ERROR"));
                        }

                        EventQueue.invokeLater (new Runnable() { 
                                public void run() { scrollPane.getViewport().setViewPosition ( new Point(0,0)); }
                        });

                    }
                    catch(Exception e)
                    {
                        // If the lookup fails, the exception is only printed and the text area
                        // keeps showing the loading text.
                        e.printStackTrace();
                    }
                }
            };

            Thread t = new Thread(r);
            // Runs at normal priority, and the constructor returns while the thread is still
            // working.
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();    
        }
    }

    // Methods specific to this panel
    private void jbInit() throws Exception
    {
        /*
          | | Step: <<Step name>> | |
          Message Title:
          |  ------------------  |
          |  | | |message text| | |
          |  ------------------  |
        */

        int row = 0;
        
        // Row 0 holds the step label and the step title, row 1 the error heading across two
        // columns, and row 2 the text area across three columns and two rows.
        lblStep.setText(DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_STEP_LABEL"));
        lblStep.setLabelFor(lblStepName);
        addAnchoredComponent(lblStep, TOPLABELITEMINSETS, row, 0, 1, 1,GridBagConstraints.NORTHWEST);
        lblStepName.setText(m_step.getTitle());            
        addAnchoredComponent(lblStepName, TOPVALUEITEMINSETS, row, 1, 1, 1,GridBagConstraints.NORTHWEST);
        row++;

        lblErrorTableHeader.setText( DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_ERROR_LABEL"));
        lblErrorTableHeader.setLabelFor(textArea);
        addAnchoredComponent(lblErrorTableHeader, TOPLABELITEMINSETS, row, 0, 2, 1,GridBagConstraints.SOUTHWEST);
        row++;

        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        scrollPane.getViewport().add(textArea, null);    
        addComponent(scrollPane, MIDLABELITEMINSETS, row, 0, 3, 2,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH);
        row++;

        // The button appears only for steps that have warnings. row goes up once more because the
        // text area covers rows 2 and 3, so the button lands on row 4.
        if (m_step.hasDataMinerWarnings())
        {
            row++;

            butWarnings.setText(DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_WARNING_BUTTON_LABEL"));
            addAnchoredComponent(butWarnings, TOPLABELITEMINSETS, row, 0, 2, 1,GridBagConstraints.NORTHWEST);

            // Each click builds a new warning panel and dialog owned by m_frame; any failure is
            // printed and not shown to the user.
            butWarnings.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {

                        try
                        {
                            BrowserUtils.getBundleInstance();
                            ActivityStepWarningPanel panel = new ActivityStepWarningPanel(m_step);
                            
                            DM4JSimpleDialog dialog = 
                                 new DM4JSimpleDialog(m_frame, panel,
                                                      DM4JResourceUtilities.getActivityUIString("WARNING_DIALOG_TITLE"), null);

                            dialog.setCloseDialog();
                            dialog.setNoHelp();
                            dialog.setSize(new Dimension(550, 400));
                        
                            // Make the dialog visible.
                            dialog.setVisible(true);
                            
                            boolean ok = dialog.isOk();
                            if (!ok)
                            {
                            
                            }
                        }
                        catch (Exception ex)
                        {
                             ex.printStackTrace();
                        }
                            
                            
                        }});
        }
    }


    

}
