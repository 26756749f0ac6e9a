/*
 * Shows the details of a finished transformation task as a read-only form: name, type, input and
 * output tables, end time, duration, status and last message. The constructor casts the task,
 * builds the layout in jbInit and then fills it in runTimePanelLoad, which reads the task's
 * transformation and its latest execution status. The two table buttons are hyperlinks: each
 * listener works out the schema and table again when clicked and asks the main browser frame to
 * locate that object as a table or a view. Every database lookup opens its own connection and
 * closes it when it is done.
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
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.HyperlinkButton;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.task.OraTransformationTask;
import oracle.dmt.jdm.transform.text.OraTextTransform;

public class TransformationTaskDetailPanel extends TaskDetailPanel
{

  /**
   * The order matters: m_task must be set before runTimePanelLoad reads it, and jbInit must run
   * first because it creates m_message, which runTimePanelLoad writes to.
   */
  public TransformationTaskDetailPanel(Task task)
  {
    super(task);
    // Connect to the mining database engine
    Connection connection = null;
    try
    {
      // This connection is used only for the metadata lookup during loading and is closed in the
      // finally block, so the button listeners cannot reuse it and open their own.
      connection = DM4JConnectionManager.getDbConnection();
      m_task = (OraTransformationTask)getMiningTask();
      jbInit();
      runTimePanelLoad(connection);
    }
    catch (Exception ex)
    {
      // Any failure is printed and the constructor still returns, so the panel may show only the
      // fields filled before the error.
      ex.printStackTrace();
    }
    finally
    {
      if (connection != null)
      {
        try
        {
          connection.close();
        }
        catch (Exception e)
        {
           // unable to close the database connection.
        }
      }
    }
  }


  /**
   * Puts each label and its value on one grid row, except the input, output and message sections,
   * whose label takes a row of its own above the value.
   */
  private void jbInit() throws Exception
  {
    int row = 0;
    // add Task name panel
    JLabel labelName = new JLabel();
    labelName.setText(DM4JResourceUtilities.getUIString("COMMON_NAME"));
    addComponent(labelName, TOPLABELITEMINSETS, row, 1);
    addFilledComponent(m_name, TOPVALUEITEMINSETS, row++, 2, 2);

    // add Task type panel
    JLabel labelType = new JLabel();
    labelType.setText(DM4JResourceUtilities.getUIString("COMMON_TYPE"));
    addComponent(labelType, MIDLABELITEMINSETS, row, 1);
    addComponent(m_type, MIDVALUEITEMINSETS, row++, 2);

    // add Input Data Table
    JLabel labelInputData = new JLabel();
    labelInputData.setText(DM4JResourceUtilities.getUIString("COMMON_INPUT_DATA"));
    // The row++ on the label moves the indented table button to the next row.
    addComponent(labelInputData, TOPLABELITEMINSETS, row++, 1);
    addComponent(m_tableBtn, MIDINDENTEDLABELITEMINSETS, row++, 1, 3, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);

    // add Output Data Table
    JLabel labelOutputData = new JLabel();
    labelOutputData.setText(DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA"));
    addComponent(labelOutputData, TOPLABELITEMINSETS, row++, 1);
    addComponent(m_outTableBtn, MIDINDENTEDLABELITEMINSETS, row++, 1, 3, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);

    JLabel labelEndDate = new JLabel();
    labelEndDate.setText(DM4JResourceUtilities.getUIString("COMMON_END_TIME"));
    addComponent(labelEndDate, TOPLABELITEMINSETS, row, 1);
    addComponent(m_time, TOPVALUEITEMINSETS, row++, 2);

    JLabel labelDuration = new JLabel();
    labelDuration.setText(DM4JResourceUtilities.getUIString("COMMON_DURATION"));
    addComponent(labelDuration, MIDLABELITEMINSETS, row, 1);
    addComponent(m_duration, MIDVALUEITEMINSETS, row++, 2);

    JLabel labelStatus = new JLabel();
    labelStatus.setText(DM4JResourceUtilities.getUIString("COMMON_STATUS"));
    addComponent(labelStatus, MIDLABELITEMINSETS, row, 1);
    addComponent(m_status, MIDVALUEITEMINSETS, row++, 2);

    JLabel labelMessage = new JLabel();
    labelMessage.setText(DM4JResourceUtilities.getUIString("TASK_MESSAGE"));
    labelMessage.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("TASK_MESSAGE"));
    addComponent(labelMessage, TOPLABELITEMINSETS, row++, 1);
    // m_message is created here rather than at its field, so it stays null until jbInit has run.
    m_message = new JTextArea(4, 10);
    m_message.setEditable(false);
    m_message.setLineWrap(true);
    m_message.setWrapStyleWord(true);
    labelMessage.setLabelFor(m_message);
    JScrollPane messagePane = new JScrollPane();
    messagePane.getViewport().add(m_message);
    addFilledComponent(messagePane, MIDLABELITEMINSETS, row++, 1, 2, 2, GridBagConstraints.BOTH);

    // Passing null clears any fixed preferred size, so Swing computes it from the added components
    // again.
    setPreferredSize(null);
  }

 // +++++++++++++++++++++++++++++++++++++++++++++++++
  // RUNTIME
  // +++++++++++++++++++++++++++++++++++++++++++++++++
  private void runTimePanelLoad(Connection conn) throws Exception
  {
      // get the task name
      String taskName = this.m_task.getName();
      // Fills the components that jbInit laid out, using the given open connection only for the
      // metadata lookup of the input name.
      m_name.setText(taskName);

      // get the task type
      String taskDesc = null;
      // Only text transforms get a type string; for any other transformation taskDesc stays null
      // and the type label is left blank.
      if (m_task.getTransformation() instanceof OraTextTransform)
      {
        taskDesc = DM4JResourceUtilities.getUIString("TEXT_TASK_TYPE");
      }
      m_type.setText(taskDesc);

      //
      // Get INPUT DATA value
      //
      BrowserFrame mainFrame = BrowserFrame.getMainFrame();

      String inputDataValue = m_task.getTransformation().getTransformInputData();
      // When input and output name the same object (case ignored), the input name is replaced by
      // the XTEXT model name that the metadata holds for this task name.
      if (m_task.getTransformation().getTransformInputData().equalsIgnoreCase(m_task.getTransformation().getTransformOutputData()))
        inputDataValue = DMEMetadata.getInstance().getModelNameForTask(conn, "XTEXT", taskName);

      StringTokenizer st = new StringTokenizer(inputDataValue, ".");
      String schemaName = null, inputDataTableName = null;
      // A value with exactly two dot-separated parts is read as schema.table; for example
      // "SCOTT.DOCS" gives schema SCOTT and table DOCS. Anything else, such as "DOCS" or "A.B.C",
      // keeps the whole value as the table name under the current connection user.
      if (st.countTokens() == 2)
      {
                  schemaName         = st.nextToken();
                  inputDataTableName = st.nextToken();
      }
      else
      {
                schemaName         = DM4JConnectionManager.getUser();
                inputDataTableName = inputDataValue;
      }

      String labelDesc    = DM4JResourceUtilities.getUIString("COMMON_TABLE_NAME");
      // For example the button reads the COMMON_TABLE_NAME string followed by " SCOTT.DOCS", so
      // the schema is always shown, even when it was filled in from the user.
      String tableBtnText = labelDesc + " " + schemaName +"."+ inputDataTableName;
      m_tableBtn.setText(tableBtnText);

      // The listener works the names out again when clicked, with the same rules as above, instead
      // of capturing the values computed during loading.
      m_tableBtn.addActionListener(new ActionListener()
      {
            final public void actionPerformed(ActionEvent evt)
            {
                BrowserFrame mainFrame = BrowserFrame.getMainFrame();

                // INPUT DATA
                String schemaName = null, inputDataTableName = null;
                try
                {
                  String inputDataValue = m_task.getTransformation().getTransformInputData();
                  if (m_task.getTransformation().getTransformInputData().equalsIgnoreCase(m_task.getTransformation().getTransformOutputData()))
                  {
                        Connection c  =null;
                        try
                        {
                            c = DM4JConnectionManager.getDbConnection();
                            // A failed lookup is only printed, so inputDataValue keeps the raw
                            // input name.
                            inputDataValue = DMEMetadata.getInstance().getModelNameForTask(c, "XTEXT", m_task.getName());
                        }
                        catch (Exception ex)
                        {
                                ex.printStackTrace();
                        }
                        finally
                        {
                            if (c != null)
                            {
                            try
                            {
                              c.close();
                            }
                            catch (Exception e) {}
                            // unable to close the database connection.
                            }
                        }
                  }
                  StringTokenizer st = new StringTokenizer(inputDataValue, ".");
                  if (st.countTokens() == 2)
                  {
                        schemaName         = st.nextToken();
                        inputDataTableName = st.nextToken();
                  }
                  else
                  {
                        schemaName         = DM4JConnectionManager.getUser();
                        inputDataTableName = inputDataValue;
                  }
                }
                catch (Exception ex)
                {
                }

                HyperlinkButton source = (HyperlinkButton)evt.getSource();
                // The wait cursor is shown during the lookup. Every exception in between is
                // caught, so the hand cursor below is always restored.
                source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // check if it's a table or a view
                Connection conn = null;
                try
                {
                  conn = DM4JConnectionManager.getDbConnection();
                  // Any object that isTable does not report as a table is opened as a view.
                  if (DatabaseMetadata.isTable(conn, schemaName, inputDataTableName))
                  {
                        // normal table
                        mainFrame.findSchemaObject(schemaName, inputDataTableName, "TABLE");
                  }
                  else
                    mainFrame.findSchemaObject(schemaName, inputDataTableName, "VIEW");
                }
                catch (Exception ex)
                {
                  ex.printStackTrace();
                }
                finally
                {
                   if (conn != null)
                   {
                       try
                       {
                         conn.close();
                       }
                       catch (Exception e)
                       {
                              // unable to close the database connection.
                       }
                    }
                }

                source.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
      });

      //
      // OUTPUT DATA
      //
      mainFrame = BrowserFrame.getMainFrame();

      // get Output data table
      String outputDataValue = m_task.getTransformation().getTransformOutputData();
      // The output name goes through the same schema.table split, but unlike the input it is never
      // swapped for a model name.
      st = new StringTokenizer(outputDataValue, ".");
      String outputSchemaName = null, outputDataTableName = null;
      if (st.countTokens() == 2)
      {
                  outputSchemaName         = st.nextToken();
                  outputDataTableName = st.nextToken();
      }
      else
      {
                outputSchemaName         = DM4JConnectionManager.getUser();
                outputDataTableName = outputDataValue;
      }

      labelDesc    = DM4JResourceUtilities.getUIString("COMMON_TABLE_NAME");
      String outTableBtnText = labelDesc + " " + outputSchemaName +"."+ outputDataTableName;
      m_outTableBtn.setText(outTableBtnText);

      // This works like the input button's listener, but for the output object and with no
      // model-name lookup.
      m_outTableBtn.addActionListener(new ActionListener()
      {
            final public void actionPerformed(ActionEvent evt)
            {
                BrowserFrame mainFrame = BrowserFrame.getMainFrame();

                // OUTPUT DATA
                String outputSchemaName = null, outputDataTableName = null;
                try
                {
                  String outputDataValue = m_task.getTransformation().getTransformOutputData();
                  StringTokenizer st = new StringTokenizer(outputDataValue, ".");
                  if (st.countTokens() == 2)
                  {
                        outputSchemaName         = st.nextToken();
                        outputDataTableName = st.nextToken();
                  }
                  else
                  {
                        outputSchemaName         = DM4JConnectionManager.getUser();
                        outputDataTableName = outputDataValue;
                  }
                }
                catch (Exception ex)
                {
                }

                HyperlinkButton source = (HyperlinkButton)evt.getSource();
                source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // check if it's a table or a view
                Connection conn = null;
                try
                {
                  conn = DM4JConnectionManager.getDbConnection();
                  if (DatabaseMetadata.isTable(conn, outputSchemaName, outputDataTableName))
                  {
                        // normal table
                        mainFrame.findSchemaObject(outputSchemaName, outputDataTableName, "TABLE");
                  }
                  else
                    mainFrame.findSchemaObject(outputSchemaName, outputDataTableName, "VIEW");
                }
                catch (Exception ex)
                {
                  ex.printStackTrace();
                }
                finally
                {
                   if (conn != null)
                   {
                     try
                     {
                       conn.close();
                     }
                     catch (Exception e)
                     {
                       // unable to close the database connection.
                     }
                   }
                }

                source.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
      });



      // Only the latest status is read; its state, timestamp and description fill the status,
      // end-time and message fields.
      ExecutionHandle execHandle = m_task.getExecutionHandle();

      // retrieve the execution status
      ExecutionStatus executionStatus = execHandle.getLatestStatus();
      ExecutionState taskStatus = executionStatus.getState();

      // set the time stamp
      try
      {
        // The timestamp is copied into a Date and formatted in the default locale's short date and
        // time style.
        Date timestamp = new Date(executionStatus.getTimestamp().getTime());
        DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        String dateString = dateTimeFormat.format(timestamp);
        m_time.setText(dateString);
      }
      catch (Exception ex)
      {
        // Any failure, such as a missing timestamp, shows the COMMON_NOT_AVAILABLE text instead of
        // an error.
        m_time.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
      }

      // set the duration
      try
      {
         // The duration in seconds is turned into display text by BrowserUtils.getDuration; a
         // failure shows the not-available text.
         String duration  = BrowserUtils.getDuration(execHandle.getDurationInSeconds().longValue());
         m_duration.setText(duration);
      }
      catch (Exception ex)
      {
         m_duration.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
      }

      // set the task status
      String statusStr = taskStatus.name();
      // The enum constant's name is shown as it is.
      m_status.setText(statusStr);

      // set the message
      String latestMessage = executionStatus.getDescription();
      // The status description is shown in full; the text area wraps it at word boundaries.
      m_message.setText(latestMessage);
  }

  private JLabel m_name = new JLabel();
  private JLabel m_type = new JLabel();
  private HyperlinkButton  m_modelNameBtn = new HyperlinkButton();
  private JLabel m_schema = new JLabel();
  private JLabel m_outputSchema = new JLabel();
  private HyperlinkButton m_tableBtn = new HyperlinkButton();
  private HyperlinkButton m_outTableBtn = new HyperlinkButton();

  private JLabel m_time = new JLabel();
  private JLabel m_duration = new JLabel();
  private JLabel m_status = new JLabel();
  /**
   * Created in jbInit.
   */
  private JTextArea m_message = null;
  private JScrollPane m_messagePanel = new JScrollPane();
  /**
   * Set in the constructor from getMiningTask() and read by runTimePanelLoad and both button
   * listeners.
   */
  private OraTransformationTask m_task = null;
 }
