/*
 * Writes a JTable's contents as tab-separated text, with a header line of column names followed by
 * one line per row. executeExport selects every row and column, checks that the selection forms
 * one block, builds the whole text in memory and writes it to the given file in one call.
 */
package oracle.dmt.dm4j.browser.viewer.export;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;

/**
 * ExportExcelAdapter.
 * Set JTable into ExportExcelAdapter by setJTable() method to export its data as tab-separated text.
 * 
 */
public class ExportExcelAdapter 
{
    private String rowstring,value;
    private JTable jTable1;
    public ExportExcelAdapter(JTable myJTable)
    {
        jTable1=myJTable;
    }
    public JTable getJTable()
    {
        return jTable1;
    }
    public void setJTable(JTable jTable)
    {
        jTable1=jTable;
    }
    
  /**
   * @throws Exception if writing the file fails
   */
  public void executeExport(File reportFile) throws Exception 
  {
      StringBuffer excelDoc = new StringBuffer();

      // Selecting the full table first means the export covers every row and column, not the
      // user's current selection.
      jTable1.setRowSelectionInterval(0,jTable1.getRowCount()-1);
      jTable1.setColumnSelectionInterval(0,jTable1.getColumnCount()-1);

      int NumCols    = jTable1.getSelectedColumnCount();
      int NumRows    = jTable1.getSelectedRowCount();
      int[] indexRows   = jTable1.getSelectedRows();
      int[] indexCols   = jTable1.getSelectedColumns();
      
      //check if selected rows and columns are contiguous
      if (indexRows[indexRows.length-1]-indexRows[0]+1!=NumRows || 
                NumRows!=indexRows.length ||
                indexCols[indexCols.length-1]-indexCols[0]+1 !=NumCols || 
                       NumCols!=indexCols.length )
      {
         JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
               DM4JResourceUtilities.getUIString("EXPORT_INVALID_SELECTION"),
               DM4JVersion.getFullBrowserName(), 
               JOptionPane.ERROR_MESSAGE);
         return;
      }
      
      for (int i=0; i < NumCols; i++) 
      {
        // A first column named "ID" is written as "Id" in the header; all other names are copied
        // unchanged.
        if (i == 0 & (jTable1.getColumnName(i)).equals("ID"))
          excelDoc.append("Id");
        else
            excelDoc.append(jTable1.getColumnName(i));
        // Tabs go only between fields, so a row of 3 columns yields "a\tb\tc" with no trailing
        // tab.
        if (i < NumCols-1) 
        {
        excelDoc.append("\t");
        }
      }
      
      excelDoc.append("\n");
      
      for (int j = 0 ; j < NumRows ; j++) 
      {
        for (int k = 0; k < NumCols; k++) 
        {
            Object tempStr = jTable1.getValueAt(indexRows[j], indexCols[k]) ; 
            // A null cell leaves its field empty, keeping the tabs aligned with the header.
            if (tempStr != null) 
                excelDoc.append(tempStr);            
            if (k < NumCols-1) 
            {
            excelDoc.append("\t");
            }
        }
        excelDoc.append("\n");
      }
      
      // With a null file the text is built but not written anywhere.
      if (reportFile != null)
      {
          FileWriter csvFW = new FileWriter(reportFile);
          csvFW.write(excelDoc.toString());
          csvFW.close();
      }
      
      return;  
    }   
}
