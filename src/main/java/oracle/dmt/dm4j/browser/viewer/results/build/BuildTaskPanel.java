/*
 * Shows a build task's details as a label/value form: name, start and end date and time, model
 * name, and input schema and table. The task is either passed in or restored by name over a
 * connection that is closed right after. A null task or an empty task name gives a single
 * not-found message instead of the form. jbInit lays out the rows and runTimePanelLoad then fills
 * them from the task, so jbInit must run first. The input table is a link: clicking it starts a
 * thread that checks whether the name is a table or a view and opens a viewer on it.
 */
package oracle.dmt.dm4j.browser.viewer.results.build;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.datamining.resource.Connection;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.viewer.activity.OutputDataViewerFrame;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.jdmresult.OraMiningBuildResult;

public class BuildTaskPanel extends GriddedPanel {

  // the following items will be loaded at runtime
  JTextField m_name = new JTextField();
  JLabel m_target = new JLabel();
  JLabel m_type = new JLabel();
  JTextField m_modelName = new JTextField();
  JLabel m_inSchema = new JLabel();
  /**
   * Link to the input data; it carries the schema and table names that the viewer opens when the
   * link is clicked.
   */
  HyperlinkButtonDataSource m_inTable = new HyperlinkButtonDataSource();
  JLabel m_startDate = new JLabel();
  JLabel m_startTime = new JLabel();
  JLabel m_endDate = new JLabel();
  JLabel m_endTime = new JLabel();

  /**
   * Build task being shown; every value in the form is read from it.
   */
  OraMiningBuildResult m_parent = null;

  // constructor, used when the task object is available
  public BuildTaskPanel(OraMiningBuildResult buildTask ) {

    try {
      m_parent = buildTask;
      jbInit();
      runTimePanelLoad();
    }
    catch (Exception exc) {
      // Failures are only printed, so the panel may be left partly built.
      exc.printStackTrace();
    }
  }

  public BuildTaskPanel( String name ) {
    
    try {
      
      m_parent = loadBuildTask( name );
      // A null task or an empty task name shows the not-found message, and the form is not built.
      if ( m_parent == null || m_parent.getTaskName().length()==0 ) {
        loadNotFoundPanel();
      }
      else {
        jbInit();
        runTimePanelLoad();
      }
    }
    catch (Exception exc) {
      // If restoring throws, neither branch runs and the panel has no components.
      exc.printStackTrace();
    }
  }
  
  private void loadNotFoundPanel() {
    
    // Empty labels pad around the message, which sits at row 1, column 1; the zero preferred size
    // leaves sizing to the container.
    addFilledComponent( new JLabel(), TOPLABELITEMINSETS, 0, 0, 4, 1, 2);
    addFilledComponent( new JLabel(), TOPLABELITEMINSETS, 1, 0, 1, 1, 2);
    addFilledComponent( 
      new JLabel( DM4JResourceUtilities.getUIString( "COMMON_TASK_NOT_FOUND" ) ), 
      TOPLABELITEMINSETS, 1, 1, 2, 1, 2 );
    addFilledComponent( new JLabel(), TOPLABELITEMINSETS, 2, 0, 4, 3, 1);
    setPreferredSize( new Dimension( 0, 0 ) );
  }
  
  private OraMiningBuildResult loadBuildTask( String name ) throws Exception {

    Connection conn = null;
    OraMiningBuildResult task = null;
    
    try {
      
      conn = DM4JConnectionManager.getConnection();
    
      // Restores the task by name; the finally block closes the connection before the value
      // reaches the caller.
      task = 
        (OraMiningBuildResult)OraMiningBuildResult.restore( 
        conn, name );
      
      return task;
    
    }
    catch ( Exception ex ) {
      // The error is printed here and rethrown, so the String constructor prints it a second time.
      ex.printStackTrace();
      throw ex;
    }
    finally {
      try {
        if (conn != null) {
          conn.close();
        }
      }
      catch (Exception ignoreExc) {}
    }
  }
 
  @Override
  public String getHelpId() {
    // Fixed help id for this panel.
    return "BUILD_RESULT";
  }

  private void jbInit() throws Exception {
    
    // Rows start at 1, with labels in column 1 and values in column 2: name 1, start date 2, start
    // time 3, end date 4, end time 5, model name 6, input data heading 7, schema 8, table 9,
    // bottom pad 10.
    int loop = 1;
    
    JLabel lblName = new JLabel( 
      DM4JResourceUtilities.getUIString( "COMMON_NAME" ));
    
    m_name.setEditable( false );
    m_name.setBorder(new EmptyBorder(0,0,0,0));
    addComponent( lblName, TOPLABELITEMINSETS, loop, 1);
    addComponent( m_name, TOPVALUEITEMINSETS, loop++, 2);   
    
    JLabel lblStartDate = new JLabel( 
      DM4JResourceUtilities.getUIString( "COMMON_START_DATE" ));
    addComponent( lblStartDate, MIDLABELITEMINSETS, loop, 1);
    addComponent( m_startDate, MIDVALUEITEMINSETS, loop++, 2);
    
    JLabel lblStartTime = new JLabel( 
      DM4JResourceUtilities.getUIString( "COMMON_START_TIME" ));
    addComponent( lblStartTime, MIDLABELITEMINSETS, loop, 1);
    addComponent( m_startTime, MIDVALUEITEMINSETS, loop++, 2);
    
    JLabel lblEndDate = new JLabel( 
      DM4JResourceUtilities.getUIString( "COMMON_END_DATE" ));
    addComponent( lblEndDate, MIDLABELITEMINSETS, loop, 1);
    addComponent( m_endDate, MIDVALUEITEMINSETS, loop++, 2);
    
    JLabel lblEndTime = new JLabel( 
      DM4JResourceUtilities.getUIString( "COMMON_END_TIME" ));
    addComponent( lblEndTime, MIDLABELITEMINSETS, loop, 1);
    addComponent( m_endTime, MIDVALUEITEMINSETS, loop++, 2);
    
    JLabel lblModelName = new JLabel( 
      DM4JResourceUtilities.getUIString( "BUILD_RESULT_MODEL_NAME" ));
    addComponent( lblModelName, TOPLABELITEMINSETS, loop, 1, 1, 1, GridBagConstraints.WEST, 0 );
    m_modelName.setEditable( false );
    m_modelName.setBorder(new EmptyBorder(0,0,0,0));
    addComponent( m_modelName, TOPVALUEITEMINSETS, loop++, 2, 1, 1, GridBagConstraints.SOUTHWEST, 0);  
    
    JLabel lblInputData = new JLabel( 
      DM4JResourceUtilities.getUIString( "COMMON_INPUT_DATA" ));
    // Heading row with no value; the indented schema and table rows below belong to it.
    addComponent( lblInputData, TOPLABELITEMINSETS, loop++, 1 );
    
    JLabel lblInSchema = new JLabel( 
      DM4JResourceUtilities.getUIString( "COMMON_SCHEMA" ));
    addComponent( lblInSchema, MIDINDENTEDLABELITEMINSETS, loop, 1 );
    addComponent( m_inSchema, MIDVALUEITEMINSETS, loop++, 2 );
    
    JLabel lblInTable = new JLabel( 
      DM4JResourceUtilities.getUIString( "COMMON_TABLE_OR_VIEW" ));
    addComponent( lblInTable, MIDINDENTEDLABELITEMINSETS, loop, 1 );
    addComponent( m_inTable, MIDVALUEITEMINSETS, loop++, 2 );

    // bottom pad    
    addFilledComponent( 
      new JLabel(" "), TOPLABELITEMINSETS, loop, 1, 4, 2, 1 );
  }
 
  private void runTimePanelLoad() throws Exception {
    
    // name
    String name = m_parent.getTaskName();
    m_name.setText( name );

    //start date
    Date startDate = m_parent.getCreationDate();
    
    // end date
    Timestamp ts = m_parent.getCompletionTimestamp();
     
    // -- start date
    DateFormat df = DateFormat.getDateInstance(
      DateFormat.SHORT, Locale.getDefault() ); 
    String str_startDate = null;
    // A null creation date leaves null text, so both start labels show blank.
    if ( startDate !=null ) {
      str_startDate = df.format( startDate );
    }
    m_startDate.setText( str_startDate );
    
    // start time
    df = DateFormat.getTimeInstance(
      DateFormat.SHORT, Locale.getDefault() ); 
    // Same creation date, this time formatted as a short time in the default locale.
    String str_startTime = null;
    if ( startDate != null ) {
      str_startTime = df.format( startDate );
    }
    m_startTime.setText( str_startTime );

    // end date
    df = DateFormat.getDateInstance(
      DateFormat.SHORT, Locale.getDefault() ); 
    String str_endDate = null;
    // End values come from the completion timestamp; a null timestamp blanks both end labels.
    if ( ts != null ) {
      str_endDate = df.format( ts );
    }
    m_endDate.setText( str_endDate );

    // end time
    df = DateFormat.getTimeInstance(
      DateFormat.SHORT, Locale.getDefault() ); 
    String str_endTime = null;
    if ( ts != null ) {
      str_endTime = df.format( ts );
    }
    m_endTime.setText( str_endTime );
  
    // model name
    String modelName = m_parent.getMiningModel();
    m_modelName.setText( modelName );
    
    // schema
    String schemaName = 
    	DM4JStringUtils.trimDoubleQuotes( m_parent.getSchemaName() );
    // The trimmed schema and table names are both displayed and handed to the link, so the viewer
    // opens the names the user sees.
    m_inSchema.setText( schemaName );
    
    // table
    String tableName = 
    	DM4JStringUtils.trimDoubleQuotes( m_parent.getInputTableName() );
    m_inTable.setText( tableName );
    // schema and table opened by the link
    m_inTable.setSchemaName( schemaName );
    m_inTable.setTableName( tableName );
    
    // One listener is registered per construction, since this method runs only once from each
    // constructor.
    m_inTable.addActionListener(
        new java.awt.event.ActionListener() {
      public final void actionPerformed(ActionEvent evt) {
        selectOutputData_actionPerformed(evt);
      }
    });
  }
  
  private void selectOutputData_actionPerformed(ActionEvent evt) {
    
    try {
      
      // The source is the clicked link; it is final so the worker thread can read its names.
      final HyperlinkButtonDataSource hyperLink = 
        (HyperlinkButtonDataSource)evt.getSource();
      
      Runnable loadTableContents = new Runnable() {
        public void run() {
          
          java.sql.Connection dbConn = null;

          try {
            
            // The metadata check uses a JDBC connection, not the mining connection used for the
            // restore.
            dbConn = DM4JConnectionManager.getDbConnection();
            
            // Sets the view flag from the table check, so any name not found as a table is treated
            // as a view.
            if( DatabaseMetadata.isTable( dbConn, 
                hyperLink.getSchemaName(), hyperLink.getTableName() ) ) {
              hyperLink.setIsView( false );
            }
            else {
              hyperLink.setIsView( true );
            }        
            
            // The viewer frame is built from the link, which now carries the schema, the table and
            // the view flag.
            new OutputDataViewerFrame( hyperLink );    
            
          }
          catch (Exception exc ) {
            exc.printStackTrace();
          } 
          finally {
            try {
              dbConn.close();
            }
            catch (Exception exc ) {
              exc.printStackTrace();
            }
          }
        }
      };
      
      // The check and the viewer run on their own thread, so the click handler returns at once.
      Thread t_loadTableContents = new Thread( loadTableContents );
      t_loadTableContents.setPriority( Thread.NORM_PRIORITY );
      t_loadTableContents.start();

    }
    catch ( Exception exc ) {
      exc.printStackTrace();
    }
  }

}
