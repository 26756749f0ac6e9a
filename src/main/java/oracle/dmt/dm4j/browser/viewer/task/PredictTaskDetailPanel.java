/*
 * Builds a read-only detail panel for a predict task. The constructor casts the stored task to
 * OraPredictTask, lays out labels and value fields in grid rows with jbInit, and then fills them
 * in runTimePanelLoad from the task's data names and its latest execution status. The input and
 * output tables appear as hyperlink buttons that carry a schema and table name, and clicking
 * either one opens an OutputDataViewerFrame built from the clicked button. Layout must run before
 * loading, because the loader writes into m_message, which only jbInit creates.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.awt.Cursor;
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
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.viewer.activity.OutputDataViewerFrame;
import oracle.dmt.jdm.task.OraPredictTask;

public class PredictTaskDetailPanel extends TaskDetailPanel {


  private JLabel m_name = new JLabel();
  private JLabel m_type = new JLabel();
  private HyperlinkButtonDataSource m_tableBtn = new HyperlinkButtonDataSource();
  private HyperlinkButtonDataSource m_outTableBtn = new HyperlinkButtonDataSource();
  private JLabel m_time = new JLabel();
  private JLabel m_duration = new JLabel();
  private JLabel m_status = new JLabel();

  /**
   * Stays null until jbInit creates it, so runTimePanelLoad must run after jbInit.
   */
  private JTextArea m_message = null;
  private JScrollPane m_messagePanel = new JScrollPane();

  /**
   * The base-class task cast to OraPredictTask; a task of another type makes the cast throw, and
   * the constructor catches that before any rows are added.
   */
  private OraPredictTask m_task = null;


//----------------------------------------------------------------------------
/**
 * Method Description    : Constructor
 *
 * Parameters:
 * @param iMiningTask    : Mining Task
 *
 * Side Effects          : None
 *
**/
  public PredictTaskDetailPanel( Task iMiningTask) {
    super( iMiningTask);

    Connection conn = null;
    try {

    // The connection is obtained first so the finally block closes it whichever later step fails.
    // Any exception is only printed, so a failed load gives a partly filled panel instead of a
    // thrown constructor.
    conn = DM4JConnectionManager.getDbConnection();
    m_task = (OraPredictTask) getMiningTask();

    jbInit();
    runTimePanelLoad( conn);

  } catch( Exception ex) {
      ex.printStackTrace();
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch( Exception ignored) {}
      }
    }
  }


//----------------------------------------------------------------------------
/**
 * Method Description    : Draw the UI components
 *
 * side Effects          : Method used in Constructor
 *
 *
**/
  private void jbInit() throws Exception {
    // k is the grid row counter: a label and its value share row k, and the k++ on the value moves
    // to the next row, while headings take a row of their own. For example, name is row 0, type
    // row 1, input heading row 2, input button row 3, and the message area ends at row 10.
    int k = 0;
    JLabel label;

    //--BEGIN-- Create the appropriate screen labels
    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("COMMON_NAME"));
    addComponent(label, TOPLABELITEMINSETS, k, 1);
    addFilledComponent(m_name, TOPVALUEITEMINSETS, k++, 2, 2);

    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("COMMON_TYPE"));
    addComponent(label, MIDLABELITEMINSETS, k, 1);
    addComponent(m_type, MIDVALUEITEMINSETS, k++, 2);

    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("COMMON_INPUT_DATA"));
    addComponent(label, TOPLABELITEMINSETS, k++, 1);
    addComponent(m_tableBtn, MIDINDENTEDLABELITEMINSETS, k++, 1, 3, 1, 16, 2);

    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA"));
    addComponent(label, TOPLABELITEMINSETS, k++, 1);
    addComponent(m_outTableBtn, MIDINDENTEDLABELITEMINSETS, k++, 1, 3, 1, 16, 2);


    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("COMMON_END_TIME"));
    addComponent(label, TOPLABELITEMINSETS, k, 1);
    addComponent(m_time, TOPVALUEITEMINSETS, k++, 2);

    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("COMMON_DURATION"));
    addComponent(label, MIDLABELITEMINSETS, k, 1);
    addComponent(m_duration, MIDVALUEITEMINSETS, k++, 2);

    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("COMMON_STATUS"));
    addComponent(label, MIDLABELITEMINSETS, k, 1);
    addComponent(m_status, MIDVALUEITEMINSETS, k++, 2);

    //--END-- Create the appropriate screen labels

    label = new JLabel();
    label.setText(DM4JResourceUtilities.getUIString("TASK_MESSAGE"));
    label.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("TASK_MESSAGE"));
    addComponent(label, TOPLABELITEMINSETS, k++, 1);

    m_message = new JTextArea( 4,10);
    m_message.setEditable( false);
    m_message.setLineWrap( true);
    m_message.setWrapStyleWord( true);
    // Ties the label's mnemonic to the text area, so pressing it moves focus to the message.
    label.setLabelFor( m_message);

    JScrollPane tmpPane = new JScrollPane();
    tmpPane.getViewport().add( m_message);
    addFilledComponent( tmpPane, MIDLABELITEMINSETS, k++, 1, 2, 2, 1);
    // Clears any fixed preferred size so the layout computes one from the rows just added.
    setPreferredSize( null);
  }


//----------------------------------------------------------------------------
/**
 * Method Description    : Load the data into the UI components
 *
 *
 *
**/
  private void runTimePanelLoad( Connection iConn) throws Exception {

    BrowserUtils.getBundleInstance ();

    String name = m_task.getName();
    m_name.setText( name);

    String type = DM4JResourceUtilities.getUIString("PREDICT_TASK_TYPE");
    m_type.setText( type);

    // Construct a schema name and possibly case sensitive input data from qualified data
    String inputData = m_task.getInputData();
    // The input name is split on dots. Exactly two tokens are read as schema and table, so
    // scott.emp gives user scott and table emp. One token, or three or more, keeps the whole
    // string as the table name and takes the schema from the connected user.
    StringTokenizer str = new StringTokenizer(inputData, ".");
    String user = null;
    String tableName = null;
    /* An unqualified name falls back to the connected user; unquoted
     * identifiers are converted to upper case to construct the schemaName.
     */
    if (str.countTokens() == 2) {
      user = str.nextToken();
      tableName = str.nextToken();
    } else {
      user = DM4JConnectionManager.getUser();
      tableName = inputData;
    }

    // quoted identifiers are case sensitive!
    String schemaName = (DM4JStringUtils.isDoubleQuotedString(user))
                        ? DM4JStringUtils.trimDoubleQuotes(user)
                        : user.toUpperCase();
    // Each part is upper-cased unless it is wrapped in double quotes, in which case the quotes are
    // stripped and the case is kept: "Sales" stays Sales, while sales becomes SALES.
    tableName = (DM4JStringUtils.isDoubleQuotedString(tableName))
                    ? DM4JStringUtils.trimDoubleQuotes(tableName)
                    : tableName.toUpperCase();
    // Schema and table are stored separately on the button so the viewer frame opened from it can
    // find the table; the visible text joins them with a dot.
    m_tableBtn.setSchemaName(schemaName);
    m_tableBtn.setTableName(tableName);
    m_tableBtn.setText(
        DM4JResourceUtilities.getUIString("COMMON_TABLE_NAME") +
        " " + schemaName + "." + tableName);
    m_tableBtn.addActionListener(new LaunchOutputDataViewAction());

    // Generate output table name
    tableName = m_task.getOutputData();
    // quoted identifiers are case sensitive!
    tableName = (DM4JStringUtils.isDoubleQuotedString(tableName))
                    ? DM4JStringUtils.trimDoubleQuotes(tableName)
                    : tableName.toUpperCase();
    // The output table reuses the input table's schema, whether that came from the qualified name
    // or from the connected user. Only its own quotes and case are handled, it is flagged as not a
    // view, and its label omits the schema.
    m_outTableBtn.setSchemaName(schemaName);
    m_outTableBtn.setTableName(tableName);
    m_outTableBtn.setIsView(false);

    m_outTableBtn.setText(DM4JResourceUtilities.getUIString("COMMON_TABLE_RESULT_NAME") +
                    " " + tableName);
    m_outTableBtn.addActionListener(new LaunchOutputDataViewAction());

    // The time, duration, status and message all come from this one latest status. These calls sit
    // outside the try blocks, so a failure here ends the load and leaves those four fields empty.
    ExecutionHandle execHandle = m_task.getExecutionHandle();
    ExecutionStatus execStatus = execHandle.getLatestStatus();
    ExecutionState execState = execStatus.getState();

    // Complete Time Panel Details
    try {
      // Any exception here, such as a missing timestamp, shows the not-available text instead of
      // aborting the load. The date uses the locale's short date and time style.
      Date d = new java.util.Date(execStatus.getTimestamp().getTime());
      String strDate = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT).format(d);
      m_time.setText( strDate);
    } catch( Exception iE) {
      m_time.setText( DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
    }


    // Complete Duration Panel Details
    try {
      // A null duration throws on longValue and falls through to the not-available text.
      String duration = BrowserUtils.getDuration( execHandle.getDurationInSeconds().longValue());
      m_duration.setText( duration);
    } catch( Exception iE) {
      m_duration.setText( DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
    }

    // Complete Status Panel Details
    String status = execState.name();
    // Shows the state's name() as returned, not a text looked up from the resources.
    m_status.setText( status);

    // Complete Message Details
    String message = execStatus.getDescription();
    m_message.setText( message);
  }


///////////////////////////////////////////////////////////////////////////////////////////////////
// Utility Classes
///////////////////////////////////////////////////////////////////////////////////////////////////

  class LaunchOutputDataViewAction implements ActionListener {
    public void actionPerformed(ActionEvent e){
      // The source is cast to HyperlinkButtonDataSource, so this listener may only be added to
      // such buttons, as both registrations in runTimePanelLoad do.
      HyperlinkButtonDataSource srcBtn = (HyperlinkButtonDataSource)e.getSource();
      // Change cursor while the viewer opens
      srcBtn.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // The frame is built from the clicked button, which carries the schema and table name set
      // during loading. Afterwards the cursor is set to the hand cursor, not back to whatever it
      // was before.
      OutputDataViewerFrame dataViewer = new OutputDataViewerFrame(srcBtn);

      // Change cursor back to normal
      srcBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
  }

} // End PredictTaskDetailPanel Class
