/*
 * Shows a preview inside a DM4JDialog in one of two ways. When isSQL is set, the source is treated
 * as a query: it is wrapped in a temporary view in the connected user's schema, the view's columns
 * are read back through JDBCTable, and a ResultsTable shows its rows, with sorting and number
 * painting chosen by the inner Customizer. Otherwise the source text is shown read-only in a
 * scrolling text area. Listeners added to the parent dialog drop the temporary view when the
 * window is closing or on the "ok" action. JDBCTable2 reads column names and types from the
 * metadata of an empty query and maps JDBC type codes to Java classes.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.dbUI.columnPropertyEditor.ColumnWrapper;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Schema;
import oracle.bali.dbUI.db.impl.ColumnImpl;
import oracle.bali.dbUI.resultsTable.ResultsTable;
import oracle.bali.dbUI.resultsTable.ResultsTableCustomizer;
import oracle.bali.dbUI.util.jdbc.JDBCDatabase;
import oracle.bali.dbUI.util.jdbc.JDBCSchema;
import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.sort.Comparator;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.querybuilder.DM4JJDBCModelFactory;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class PreviewPanel extends GriddedPanel
{
  private static int WIDTH = 450;
  private static int HEIGHT = 400;

  /**
   * Dialog that hosts this panel; the window and action listeners that drop the temporary view are
   * registered on it.
   */
  DM4JDialog       m_parentDialog;
  WizardState      m_state = null;
  /**
   * Connection from the wizard state, used to create, describe, query and drop the temporary view.
   */
  Connection   m_conn = null;
  /**
   * True selects the results-table preview over a temporary view; false selects the plain text
   * area.
   */
  boolean m_isSQL = true;
  /**
   * In SQL mode this becomes the body of CREATE VIEW ... AS, so it must be a query; otherwise it
   * is shown as text unchanged.
   */
  String       m_previewSrc= null;
  /**
   * Set by createTempView and reused by the table lookup and by dropTempView, so all of them
   * address the same view.
   */
  String       m_tmpViewName= null;
  /**
   * The connection's database user name, used to qualify the view in every statement.
   */
  String       m_schemaName = null;
  

  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JScrollPane scrollSQLGenerated = new JScrollPane();
  JLabel lblFiller = new JLabel();
  JTextArea textArea = null;
  ResultsTable result = null;


  /**
   * The fields must be assigned before jbInit, because jbInit reads m_isSQL, m_conn and
   * m_previewSrc; any exception is passed on to the caller unchanged.
   */
  public PreviewPanel(DM4JDialog parentDialog, WizardState state, boolean isSQL, String src) throws Exception
  {
    try
    {
      m_parentDialog = parentDialog;
      m_state = state;
      m_conn = state.getConnection();
      m_isSQL = isSQL;
      m_previewSrc = src;
      jbInit();
    }
    catch( Exception e )
    {
      throw e;
    }
  }

  private void jbInit() throws Exception
  {
    int iRow = 0;
    
    mlblStepDescription.setText( ResourceUtilities.getUILabel( "SHOW_PREVIEW_DESCRIPTION" ) );
    mlblStepDescription.setTextWrapper( WordWrapper.getTextWrapper() );
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    // Row 0 holds the two-line wrapped description; iRow is then 1, so the preview goes below it.
    addFilledComponent( mlblStepDescription, TOP_DESC, iRow++, 0, 3, 1, 1);
    
    if (m_isSQL) {
        DataState dataState = (DataState) m_state.getStep( StepType.DATA_STEP );
    
	    // The schema name must be known before createTempView, since the CREATE VIEW statement is
	    // qualified with it.
	    m_schemaName = m_conn.getMetaData().getUserName();
	    // The view must exist before JDBCTable is built on it, because its columns are read from
	    // the database definition of the view.
	    createTempView();
        JDBCDatabase database = new JDBCDatabase(m_conn);
    	  JDBCSchema tmpSchema = new JDBCSchema(m_conn, database, m_schemaName);
    	  JDBCTable tmpTable = new JDBCTable(m_conn, tmpSchema, m_tmpViewName);
	      // The columns come from the view, so their number, order and types follow the select
	      // list of the previewed query.
	      int colCount = tmpTable.getColumnCount();
    	  Column[] resultColumns = new Column[colCount];
    	  for (int i = 0; i < colCount; i++) {
    	    resultColumns[i] = tmpTable.getColumn(i);
    	  }
          String tmpSQL = "SELECT * FROM \"" + m_schemaName + "\".\"" + m_tmpViewName + "\"";
          ColumnWrapper[] columns = ColumnWrapper.getColumnWrappers( resultColumns );
          // The model factory runs its queries over the same connection, so it can see the view
          // created on it.
          result = new ResultsTable(new DM4JJDBCModelFactory(m_conn), columns);
	        // The customizer is installed before updateResults loads the rows.
	        result.setCustomizer( new Customizer() );
	        result.updateResults();	  
          addFilledComponent( result, COL_VALUE, iRow++, 0, 4, 2, 1);
    } else {
          // The text area gets the source as given and cannot be edited.
          textArea = new JTextArea(m_previewSrc);
        	textArea.setEditable(false);
          JScrollPane scrollPane = new JScrollPane(textArea);
          scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    	    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);   
          addFilledComponent( scrollPane, COL_VALUE, iRow++, 0, 4, 2, 1);
    }
        
    // The listeners are added only after the view has been created, so both of them refer to an
    // existing view name.
    addOKHelpCancelListeners();
  }

  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {       
        // In text mode no view was created, so nothing is dropped.
        if (m_isSQL) {
          dropTempView();
        }
      }
    } );
    
    m_parentDialog.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only the "ok" command drops the view here; closing through the window is handled by the
        // listener above.
        if ("ok" == e.getActionCommand()) {
          if (m_isSQL) {
            dropTempView();
          }
        }
      }
    });
  }

/**
 * Picks an unused name with the prefix DM4J$T, then runs CREATE VIEW on the source. With schema U,
 * view V and source S the statement is CREATE VIEW "U"."V" AS S; the quotes keep the identifiers'
 * case exactly as given.
 */
private void createTempView() {
    try {
      // A SQLException while choosing the name is caught here and not reported.
      m_tmpViewName = ValidationUtil.createUniqueTableName("DM4J$T", m_conn, "");
    } catch (SQLException e) {
    }
    Statement stmt = null;
    try {
      String dropSQL = "CREATE VIEW \"" + m_schemaName + "\".\"" + m_tmpViewName + "\" AS " + m_previewSrc;
      stmt = m_conn.createStatement();
      stmt.executeQuery(dropSQL);
    } catch (SQLException e) {
      // A failed CREATE VIEW is rethrown unchecked with the driver's message, which ends jbInit
      // and the constructor.
      throw new RuntimeException(e.getLocalizedMessage(), e);
    } finally {
      try {
        stmt.close();
      } catch (SQLException e) {
      }
    }
  }

  /**
   * Drops the view with the same quoted schema and name used to create it. SQL errors are caught
   * and not rethrown, so the calling listener completes normally.
   */
  private void dropTempView() {
    Statement stmt = null;
    try {
      String dropSQL = "DROP VIEW \"" + m_schemaName + "\".\"" + m_tmpViewName + "\"";
      stmt = m_conn.createStatement();
      stmt.executeQuery(dropSQL);
    } catch (SQLException e) {
      e.getLocalizedMessage();
    } finally {
      try {
        stmt.close();
      } catch (SQLException e) {
      }
    }
  }
  
    // ///////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    //
    // I N N E R   C L A S S E S
    //
    // ///////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Customizer for view attributes result page spread table.
     */
    class Customizer extends ResultsTableCustomizer
    {
      /**
       * Creates a new Customizer object which expands upon the default behavior
       * of the ResultsTableCustomizer base class.
       */
      public Customizer()
      {}

      /**
       * Returns the column comparator.
       */
      public Comparator getComparator( Column col )
      {
        // Long, Float and Double columns sort numerically, and String and Character columns sort
        // with the default-locale Collator; these are the classes JDBCTable2._getClass gives to
        // numeric and character columns.
        if(col.getDataType() == Long.class
        || col.getDataType() == Float.class
        || col.getDataType() == Double.class )
        {
          return NumberComparator.getComparator();
        }
        else if(col.getDataType() == String.class
          ||col.getDataType() == Character.class )
        {
          return new StringComparator( Collator.getInstance() );
        }
        else
        {
          return super.getComparator( col );
        }
      }

      /**
       * Returns the Painter to use for the specified column.
       */
      public Painter getPainter( Column column )
      {
         // A new truncating painter is built on each call and returned only for Long, Float and
         // Double columns; the format arguments are passed as given.
         final DM4JTruncatingNumberFormatPainter tfp = 
            new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance(true, 10));
  
        if(column.getDataType() == java.lang.Long.class
        || column.getDataType() == java.lang.Float.class
        || column.getDataType() == java.lang.Double.class )
        {
          return tfp;
        }
        else
        {
          return super.getPainter( column );
        }
      }
    }
    
    /**
     * JDBCTable that builds its columns from the result set metadata of a
     * query on the table or view, without returning any rows.
     */
    class JDBCTable2 extends JDBCTable
    {
      /**
       * Per-instance lock that guards the metadata loop below.
       */
      private final Object _RESULTS_OBJECT = new Object();
      
      public JDBCTable2( Connection connection, Schema schema, String tableName )
      {
        super( connection, schema, tableName );
      }
      
      /**
       * The WHERE 1 != 1 condition is false for every row, so the query returns no data, yet its
       * metadata still describes every column of the table or view. On a SQLException the error is
       * printed and null is returned instead of an array.
       */
      protected Column[] createColumns()
      {
        Column[] cols = null;
        ResultSet rs = null;
        Statement statement = null;
        
        try
        {
          statement = getConnection().createStatement();
          StringBuffer sql = new StringBuffer(1000);
          sql.append("SELECT * FROM \"" + getSchema() + "\".\"" + getName() + "\"" );
          sql.append( " WHERE 1 != 1" ); // Do not return any data but the structure
          rs = statement.executeQuery( sql.toString() );
          ResultSetMetaData md = rs.getMetaData();
          Vector tmpColumns = new Vector();
          Class type = null;
          boolean nullable = false;
          int collDataType = 0;
          int collScale = 0; // used for storing the scale of real data types
          int collPrecision = 0; // used for storing the precision of real data types
          String columnName, label;
          Object defaultValue = null;
       
          synchronized(_RESULTS_OBJECT)
          {
            int columnIndex = 1;
            for(columnIndex = 1; columnIndex <= md.getColumnCount(); columnIndex++)
            {
                columnName = md.getColumnName(columnIndex);
                // The column name is also used as its display label.
                label = columnName;
                
                collDataType = md.getColumnType(columnIndex);
                collScale = md.getScale(columnIndex);
                // Precision is read but not used; only the scale goes to _getClass.
                collPrecision = md.getPrecision(columnIndex);
                type =  _getClass(collDataType, collScale);
                
                // Only ResultSetMetaData.columnNullable (1) counts as nullable;
                // columnNullableUnknown (2) is treated as not nullable.
                nullable = md.isNullable(columnIndex) == 1;
                
                // Add the column to the vector
                tmpColumns.addElement(new ColumnImpl(columnName, label, type,
                                                     nullable, defaultValue, this));
            
            }
          }  
          
          // An empty vector yields a zero-length array, not null.
          cols = new Column[tmpColumns.size()];
          if( tmpColumns.size() != 0 )
              tmpColumns.copyInto(cols);
        }
        catch (SQLException e)
        {
              System.err.println("A SQLException occured " + e);
        }
        finally
        {
          try 
          { 
            rs.close();
            statement.close(); 
          } catch (SQLException e) {}
        }
        return cols;
      }
      
      /**
       * Maps a JDBC type code to the Java class stored on the column. For example, NUMERIC with
       * scale 0 gives Long, while scale 2 gives Double. NULL and any code not listed give null.
       */
      private Class _getClass( int type, int scale )
      {
        Class retVal = null;
        switch(type)
        {
          case Types.BIT:
            retVal = java.lang.Boolean.class;
            break;
          case Types.VARCHAR:
          case Types.LONGVARCHAR:
            retVal = java.lang.String.class;
           break;
          case Types.CHAR:
            retVal = java.lang.Character.class;
            break;
          case Types.BINARY:
          case Types.VARBINARY:
          case Types.LONGVARBINARY:
          case Types.OTHER:
            retVal = java.lang.Object.class;
            break;
          case Types.TINYINT:
          case Types.SMALLINT:
          case Types.INTEGER:
          case Types.BIGINT:
            // All integer widths, including BIGINT, map to Long.
            retVal = java.lang.Long.class;
            break;
          case Types.FLOAT:
            retVal = java.lang.Float.class;
            break;
          case Types.REAL:
          case Types.DOUBLE:
          case Types.NUMERIC:
          // These four codes depend on the scale: 0 means whole numbers and maps to Long, and any
          // other scale maps to Double.
          case Types.DECIMAL:
           // A scale of 0 means an integral value, otherwise it's a floating point value
           if(scale == 0)
              retVal = java.lang.Long.class;
           else
              retVal = java.lang.Double.class;
            break;
          case Types.DATE:
            retVal = java.sql.Date.class;
            break;
          case Types.TIME:
            retVal = java.sql.Time.class;
            break;
          case Types.TIMESTAMP:
            retVal = java.sql.Timestamp.class;
            break;
    
          case Types.NULL:
          default:
          // Already set to null.
        }
    
        return retVal;
      }
      
    }
}
