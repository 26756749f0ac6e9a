/*
 * Turns a JTable's contents into delimited text and writes it to a file in one piece. Every header
 * and cell is wrapped in double quotes, with embedded quotes doubled. The caller sets the table
 * through the constructor or setJTable, then calls executeExport with the file, the delimiter and
 * the format flag.
 */
package oracle.dmt.dm4j.browser.viewer.export;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;

public class ExportTextAdapter
{
  private String rowstring, value;
  private JTable table;
  private boolean m_isCSVFormat = false;

  public ExportTextAdapter(JTable table)
  {
    this.table = table;
  }

  public JTable getJTable()
  {
    return table;
  }

  public void setJTable(JTable table)
  {
    this.table = table;
  }

  /**
   * Selects every row and column, then shows an error dialog and returns unless the selection is
   * one contiguous block. All text is built in a buffer before the file is opened. For example,
   * the cell He said "hi" becomes "He said ""hi""", and a row holding 1 and x with a comma
   * delimiter becomes "1","x".
   */
  public void executeExport( File outputFile, String delimiter, boolean isCSVFormat ) throws Exception
  {
    m_isCSVFormat = isCSVFormat;
    FileWriter outfile;
    StringBuffer buffer = new StringBuffer();
    // With an empty table there are no rows to select, so only the header is written.
    if (table.getRowCount() > 0)
      table.setRowSelectionInterval( 0, table.getRowCount() -1);
    table.setColumnSelectionInterval( 0, table.getColumnCount() -1);

    int numsel = table.getSelectedColumnCount();
    int numrows = table.getSelectedRowCount();
    int[] rowsselected = table.getSelectedRows();
    int[] colsselected = table.getSelectedColumns();
    // When numrows is 0, the row check short-circuits before indexing the empty row array.
    if ( !(  (numrows == 0 || numrows-1 == rowsselected[rowsselected.length-1] - rowsselected[0]) && 
             (numrows == rowsselected.length) && 
             (numsel-1 == colsselected[colsselected.length-1] - colsselected[0]) &&
             (numsel== colsselected.length)) )
    {
      JOptionPane.showMessageDialog( BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString( "EXPORT_INVALID_SELECTION"), DM4JVersion.getFullBrowserName(),JOptionPane.ERROR_MESSAGE );
      return;
    }

    for( int j = 0; j < numsel; j++)
    {
      buffer.append("\"" + table.getColumnName( j ).replaceAll( "\"", "\"\"" ) + "\"");
      if (j < numsel -1) buffer.append(delimiter);
    }

    // end the header row
    buffer.append("\n");
    for( int i = 0; i < numrows; i++)
    {
      for( int j = 0; j < numsel; j++)
      {
        String data = null;
        if( table.getValueAt( rowsselected[i], colsselected[j] ) instanceof String )
        {
          String strFields = ((String)table.getValueAt( rowsselected[i], colsselected[j] )).replaceAll( "\"", "\"\"");
          data = "\"" + strFields + "\"";
        }
        else
          data = "\"" + (table.getValueAt(rowsselected[i],colsselected[j])) + "\"";

        if (data != null)
        {
          buffer.append(data);
          if(j < numsel -1) buffer.append(delimiter);
        }
      }
      buffer.append("\n");
    }

    // With a null file the text is built but no file is written.
    if (outputFile != null)
    {
      outfile = new FileWriter(outputFile);
      outfile.write(buffer.toString());
      outfile.close();
    }
  }
}
