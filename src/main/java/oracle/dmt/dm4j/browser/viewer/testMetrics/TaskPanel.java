/*
 * Shows a read-only summary of one classification test task: its name, type, start and end date
 * and time, model, positive target value, and input and output schema and tables. The constructor
 * keeps the parent viewer, lays out the rows in jbInit, then calls runTimePanelLoad.
 * runTimePanelLoad first calls getTaskInfo, which fetches the task over a mining connection and
 * writes schema and table names, the test metrics name and timestamps into the parent. It then
 * reads those values back from the parent into the labels, so getTaskInfo must finish first. The
 * model button and both table buttons get click listeners that open viewer frames.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.datamining.ExecutionHandle;
import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.TestTask;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.HyperlinkButtonMiningResult;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.MiningResultViewerFrame;
import oracle.dmt.dm4j.browser.viewer.activity.OutputDataViewerFrame;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.supervised.OraTestTask;

/**
 * 
 * <p><b>Title:</b> TaskPanel</p>
 * <p><b>Description:</b> test metrics viewer task panel</p>
 *
 */
public class TaskPanel extends GriddedPanel
{ 

    /**
     * Task name
     */
    JTextField m_name = new JTextField();
    
    /**
     * Shows the positive target value; runTimePanelLoad falls back to the "not available" text
     * when the parent has none.
     */
    JLabel m_target = new JLabel();
    /**
     * jbInit replaces this instance with a label holding the model-test type text, so this initial
     * label is never added to the panel.
     */
    JLabel m_type = new JLabel();
    
    /**
     * Model name hyperlink
     */
    HyperlinkButtonMiningResult m_modelNameBtn = 
        new HyperlinkButtonMiningResult();
        
    /**
     * Input-data values; the table button also carries unquoted schema and table names, which the
     * click handler reads to open the data viewer.
     */
    JLabel m_inSchema = new JLabel();
    HyperlinkButtonDataSource m_inTable = 
        new HyperlinkButtonDataSource();
        
    /**
     * Start date and time
     */
    JLabel m_startDate = new JLabel();
    /**
     * Filled from the parent's creation date in the default locale's short time format; it is left
     * empty when no date is known.
     */
    JLabel m_startTime = new JLabel();
    
    /**
     * End date and time
     */
    JLabel m_endDate = new JLabel();
    /**
     * Set only when a completion timestamp exists; otherwise it keeps its initial empty text.
     */
    JLabel m_endTime = new JLabel();
    
    /**
     * Output-data values; the output table is the test metrics result that getTaskInfo records in
     * the parent.
     */
    JLabel m_outSchema = new JLabel();
    HyperlinkButtonDataSource m_outTable = 
        new HyperlinkButtonDataSource();

    
    /**
     * Supplies the task name and test metrics, and holds the values that getTaskInfo writes and
     * runTimePanelLoad reads back.
     */
    ClassificationTestMetricsViewer m_parent = null;
    
    /**
     * Any exception from layout or loading is printed and swallowed, so the panel can appear with
     * only some rows filled.
     */
    public TaskPanel(ClassificationTestMetricsViewer parent)
    {
        try
        {
            m_parent = parent;
            jbInit();
            // Runs after jbInit because it only sets text and listeners on components that jbInit
            // has already placed.
            runTimePanelLoad();

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Constant help topic key for this panel.
     */
    public String getHelpId()
    {
        return "CLASS_TESTMETRICS_TASK";
    }

    private void jbInit() throws Exception
    {
        // Each label and its value share one row; the row counter advances only after the value is
        // added, while heading labels advance it on their own.
        int row = 1;
        
        // name
        JLabel label = new JLabel(
            DM4JResourceUtilities.getUIString("COMMON_NAME"));
        // Labels go in grid column 1 and values in column 2 throughout the layout.
        addComponent(label,
            TOPLABELITEMINSETS, row, 1);  
        label.setLabelFor(m_name);
            
        // Not editable and borderless, so the task name reads like a label but can still be
        // selected in a text field.
        m_name.setEditable(false);
        m_name.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        addComponent(m_name,
            TOPVALUEITEMINSETS, row++, 2);
        
        // type
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "COMMON_TYPE")), MIDLABELITEMINSETS, row, 1);
        // Swaps in a new label with the fixed test-type text; the field now points at this
        // instance.
        m_type = new JLabel(DM4JResourceUtilities.getUIString(
            "TEST_RESULT_CLASS_MODEL_TEST"));
        addComponent(m_type,
            MIDVALUEITEMINSETS, row++, 2);
        
        // start date
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "COMMON_START_DATE")), MIDLABELITEMINSETS, row, 1);
        addComponent(m_startDate,
            MIDVALUEITEMINSETS, row++, 2);

        // start time
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "COMMON_START_TIME")), MIDLABELITEMINSETS, row, 1);
        addComponent(m_startTime,
            MIDVALUEITEMINSETS, row++, 2);
        
        // end date
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "COMMON_END_DATE")), MIDLABELITEMINSETS, row, 1);
        addComponent(m_endDate,
            MIDVALUEITEMINSETS, row++, 2);

        // end time
        addComponent(new JLabel(DM4JResourceUtilities.getUIString(
            "COMMON_END_TIME")), MIDLABELITEMINSETS, row, 1);
        addComponent(m_endTime,
            MIDVALUEITEMINSETS, row++, 2);
        
        // model name
        JLabel rtLabel = new JLabel(
            DM4JResourceUtilities.getUIString(
                "TEST_RESULT_MODEL_NAME"));
        rtLabel.setDisplayedMnemonic(
            DM4JResourceUtilities.getUIMnemonic("TEST_RESULT_MODEL_NAME"));
        // The model name label anchors WEST and the hyperlink button anchors SOUTHWEST, both
        // without fill, so the button keeps its natural size.
        addComponent(rtLabel, TOPLABELITEMINSETS, row, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE );

        addComponent(m_modelNameBtn, TOPVALUEITEMINSETS, row++, 2, 1, 1,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE );
        rtLabel.setLabelFor(m_modelNameBtn);
        
        // positive class
        JLabel post = new JLabel(
            DM4JResourceUtilities.getUIString(
                "LIFT_TASK_POSITIVE_TARGET"));
        post.setDisplayedMnemonic(
            DM4JResourceUtilities.getUIMnemonic(
                "LIFT_TASK_POSITIVE_TARGET"));
        // Positive target row; the mnemonic on this label is set, but no setLabelFor ties it to a
        // component.
        addComponent(post, MIDLABELITEMINSETS, row, 1);
        addComponent(m_target, MIDVALUEITEMINSETS, row++, 2);

        // input data
        addComponent(new JLabel(
            DM4JResourceUtilities.getUIString(
                "COMMON_INPUT_DATA")), TOPLABELITEMINSETS, row++, 1);
        
        // schema
        addComponent(new JLabel(
            DM4JResourceUtilities.getUIString(
                "COMMON_SCHEMA")), MIDINDENTEDLABELITEMINSETS,
            row, 1);
        // The "input data" heading above took a whole row, so the indented schema and table rows
        // follow beneath it.
        addComponent(m_inSchema, MIDVALUEITEMINSETS, row++, 2);
        
        // table
        addComponent(new JLabel(
            DM4JResourceUtilities.getUIString(
                "COMMON_TABLE_OR_VIEW")), MIDINDENTEDLABELITEMINSETS,
            row, 1);
        addComponent(m_inTable, MIDVALUEITEMINSETS, row++, 2);
        
        // output data
        addComponent(new JLabel(
            DM4JResourceUtilities.getUIString(
                "COMMON_OUTPUT_DATA")), TOPLABELITEMINSETS, row++, 1);
        
        // schema
        addComponent(new JLabel(
            DM4JResourceUtilities.getUIString(
                "COMMON_SCHEMA")), MIDINDENTEDLABELITEMINSETS,
            row, 1);
        addComponent(m_outSchema, MIDVALUEITEMINSETS, row++, 2);
        
        // table
        addComponent(new JLabel(
            DM4JResourceUtilities.getUIString(
                "COMMON_TABLE_OR_VIEW")), MIDINDENTEDLABELITEMINSETS,
            row, 1);
        // Last data row; the filler label placed after it takes up the remaining grid space below.
        addComponent(m_outTable, MIDVALUEITEMINSETS, row++, 2);
        
        // filler
        addFilledComponent(
            new JLabel(" "), TOPLABELITEMINSETS, row, 1, 4, 2, 1);
    }
    
    /**
     * Opens its own mining connection, loads the task by its fixed-up name and pushes the derived
     * values into the parent; any failure is printed, and the connection is closed in finally with
     * close errors ignored.
     */
    private void getTaskInfo() throws Exception
    {
        // Starts as null so the finally block can skip close when getConnection itself failed.
        Connection dmeConn = null;
        try
        {
            String taskName = m_parent.getTaskName();
            dmeConn = DM4JConnectionManager.getConnection();
           
            // With no task name, nothing is retrieved, although a connection is still opened and
            // then closed.
            if (null != taskName)
            {
                    // Retrieve the task object.
                    TestTask task = (TestTask)
                        dmeConn.retrieveObject(
                            DMEMetadata.fixObjectNameWhenLoad(taskName),
                            NamedObject.task);
                    if (task != null)
                    {
                        // Retrieves the table name, schema name
                        // for display purposes.
                        String inputTable = (
                            (OraTestTask) task).getTestData().getURI();
                        StringTokenizer st =
                            new StringTokenizer(inputTable, ".", false);
                        // Only a URI with exactly one dot is split, and the first token goes to
                        // the schema name and the second to the table name. Any other dot count,
                        // including zero or a quoted name containing dots, takes the branch below
                        // unchanged.
                        if (st.countTokens() == 2)
                        {
                            // <schema>.<table> 
                            m_parent.setInputSchemaName(st.nextToken());
                            // For example, a URI of SCOTT.CUST_TEST yields schema SCOTT and table
                            // CUST_TEST.
                            m_parent.setInputTableName(st.nextToken());
                        }
                        else
                        {
                            // <table>
                            // Assume defaults to the current Oracle user then
                            m_parent.setInputTableName(inputTable);
                            // For example, a URI of CUST_TEST keeps CUST_TEST as the table and
                            // uses the connected user's name as the schema.
                            m_parent.setInputSchemaName(
                                DM4JConnectionManager.getUser());
                        }
                        
                        // Get the test metrics name and store
                        // it to the parent.
                        String testMetricsName = task.getTestMetricsName();
                        // Stored so that runTimePanelLoad can show it as the output table.
                        m_parent.setTestOutputResultName(testMetricsName);
                        
                        // Save the creation date, completion timestamp
                        // to the parent for display purposes.
                        ExecutionHandle executionHandle = task.getExecutionHandle();
                        Date startDate = executionHandle.getStartTime();
                        // Without a start time, neither the creation date nor the completion time
                        // is set, even if a duration exists.
                        if (startDate != null)
                        {
                            m_parent.setCreationDate(startDate);
                            Integer duration = executionHandle.getDurationInSeconds();
                            if (duration != null)
                            {
                                // The end time is the start time plus the duration converted to
                                // milliseconds; for example, a start of 10:00:00 with a duration
                                // of 90 gives 10:01:30.
                                Date endDate = new Date(startDate.getTime() +
                                    duration.intValue() * 1000);
                                m_parent.setCompletionTimestamp(endDate);
                            }
                        }
                    }
            } // taskName != null
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                if (null != dmeConn)
                    dmeConn.close();
            }
            catch(Exception ex)
            {}
        }
    }

    private void runTimePanelLoad() throws Exception
    {
        getTaskInfo();
        
        // Used further down for the model name.
        ClassificationTestMetrics testMetrics = m_parent.getClassificationTestMetrics();
                
        // name
        String taskName = m_parent.getTaskName();
        m_name.setText(taskName);
        
        // Creation and completion timestamps
        Date creationDate = m_parent.getCreationDate();
        Timestamp completionTimestamp = m_parent.getCompletionTimestamp();
            
        // A short date in the default locale, for example 3/14/24 in a US locale.
        DateFormat df = DateFormat.getDateInstance(
            DateFormat.SHORT, Locale.getDefault());
            
        // start date
        String startDate = null;
        if (creationDate != null)
        {
            startDate = df.format(creationDate);
        }
        // setText(null) leaves the label blank when there is no creation date.
        m_startDate.setText(startDate);

        // Each value gets a fresh formatter of the matching kind, a date format for dates and a
        // time format for times.
        df = DateFormat.getTimeInstance(DateFormat.SHORT, 
            Locale.getDefault());
        
        String startTime = null;
        if (creationDate != null)
        {
            startTime = df.format(creationDate);
        }
        m_startTime.setText(startTime);
        
        df = DateFormat.getDateInstance(DateFormat.SHORT, 
            Locale.getDefault());
        
        String endDate = null;
        // Unlike the start labels, the end labels are only touched when a timestamp exists.
        if (completionTimestamp != null)
        {
            endDate = df.format(completionTimestamp);
            m_endDate.setText(endDate);
        }
        
        df = DateFormat.getTimeInstance(DateFormat.SHORT, 
            Locale.getDefault());
        
        String endTime = null;
        if (completionTimestamp != null)
        {
            endTime = df.format(completionTimestamp);
            m_endTime.setText(endTime);
        }
        
        // Model name
        String origModelName = testMetrics.getModelName();
        if (origModelName != null)
        {
            // The upper-cased name is used for the model lookup, while the button shows the name
            // in its original case.
            final String modelName = origModelName.toUpperCase();
            m_modelNameBtn.setText(origModelName);
        
            // Runs on the event thread for each click: it shows a wait cursor, finds the model
            // type over a database connection, attaches it as leaf data, restores the hand cursor
            // and opens the result viewer.
            m_modelNameBtn.addActionListener(new java.awt.event.ActionListener()
            {
                public final void actionPerformed(final ActionEvent e)
                {
                    HyperlinkButtonMiningResult btn = 
                        (HyperlinkButtonMiningResult) e.getSource();
                    
                    btn.setCursor(Cursor.getPredefinedCursor(
                        Cursor.WAIT_CURSOR));
                    java.sql.Connection conn = null;
                    try
                    {
                        conn = DM4JConnectionManager.getDbConnection(); 
                        String modelType = BrowserUtils.getModelType(conn,
                            modelName);
                        btn.setLeafNodeData(new LeafNodeData(modelName,
                                modelType));
                      
                        // The hand cursor is restored only on this success path, before the viewer
                        // frame is built.
                        btn.setCursor(Cursor.getPredefinedCursor(
                            Cursor.HAND_CURSOR));
                      
                        new MiningResultViewerFrame(btn);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    finally
                    {
                        try
                        {
                            // If getDbConnection failed, conn is null, and the resulting exception
                            // is silently swallowed by the empty catch.
                            conn.close();
                        }
                        catch(Exception ex)
                        {}
                    }
                }
            });
        }
        else
        {
            // Without a model name the button only shows "not available" and gets no listener.
            m_modelNameBtn.setText(
                DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
        }
        
        // The positive target value, taken from the parent.
        String targetValue = m_parent.getTargetValue();
        m_target.setText(
            targetValue == null ? DM4JResourceUtilities.getUIString(
            "COMMON_NOT_AVAILABLE") : targetValue);
        
        // Retrieve the input and output schema and table names
        // from the parent.
        // inSchema
        String inSchema = m_parent.getSchemaName();
        // The input schema comes from getSchemaName, the same getter used for the output schema
        // further down.
        m_inSchema.setText(inSchema);

        // inTable
        String inputTable = m_parent.getInputTableName();
        m_inTable.setText(inputTable);
        m_inTable.setActive(true);
        // Quotes are stripped for the metadata lookup, while the label keeps the name exactly as
        // stored.
        m_inTable.setSchemaName(DM4JStringUtils.trimDoubleQuotes(inSchema));
        m_inTable.setTableName(DM4JStringUtils.trimDoubleQuotes(inputTable));
        // Both table buttons share one handler, which acts on whichever button fired the event.
        m_inTable.addActionListener(new ActionListener(){
            public void actionPerformed (ActionEvent e)
            { 
                selectOutputData_actionPerformed(e);
            }   
        });

        // outSchema
        String outSchema = m_parent.getSchemaName();
        m_outSchema.setText(outSchema);

            // outTable
        String outputTable = m_parent.getTestOutputResultName();
        // The output table name is the test metrics name that getTaskInfo saved in the parent.
        m_outTable.setText(outputTable);
        m_outTable.setActive(true);
        m_outTable.setSchemaName(DM4JStringUtils.trimDoubleQuotes(outSchema));
        m_outTable.setTableName(DM4JStringUtils.trimDoubleQuotes(outputTable));
        m_outTable.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e)
            { 
                selectOutputData_actionPerformed(e);
            }   
        });
        
    }
    
    /**
     * Moves the database check and viewer creation onto a new normal-priority thread, so the event
     * thread does not wait on the query.
     */
    private void selectOutputData_actionPerformed(ActionEvent e) 
    {
        try
        {
            // Final so the Runnable can read the clicked button's schema and table names.
            final HyperlinkButtonDataSource btn = 
                (HyperlinkButtonDataSource)e.getSource();
            Runnable viewOutputTableThread = new Runnable()
            {                 
                // Opens the data viewer on a separate thread.
                public void run()
                {
                    java.sql.Connection conn = null;
                    try
                    {
                        conn = DM4JConnectionManager.getDbConnection();
                        
                        // Determine whether we are dealing with a table or a view.
                        if (DatabaseMetadata.isTable(conn, btn.getSchemaName(), 
                            btn.getTableName()))
                        {
                            btn.setIsView(false);
                        }
                        else
                        {
                            btn.setIsView(true);
                        }
                        new OutputDataViewerFrame(btn);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    finally
                    {
                        try
                        {
                            // If getDbConnection threw, conn is still null here, and the resulting
                            // exception is printed.
                            conn.close();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
            };
            Thread t = new Thread(viewOutputTableThread);
            // Sets normal priority explicitly rather than inheriting the creating thread's
            // priority.
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();            
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
