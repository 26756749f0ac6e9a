package oracle.dmt.dm4j.browser.table;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class ExcelAdapter implements ActionListener
{
  private String rowstring,value;
  private Clipboard system;
  private StringSelection stsel;
  private JTable jTable1 ;

  /**
   * The Excel Adapter is constructed with a
   * JTable on which it enables Copy-Paste and acts
   * as a Clipboard listener.
   */
  public ExcelAdapter(JTable myJTable)
  {
    jTable1 = myJTable;
    KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C,
                                            InputEvent.CTRL_MASK,
                                            false);
    //Identifying the copy KeyStroke user can modify this
    //to copy on some other Key combination.
    KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V,
                                             InputEvent.CTRL_MASK,
                                             false);
    //Identifying the Paste KeyStroke user can modify this
    //to copy on some other Key combination.
    jTable1.registerKeyboardAction(this, "Copy", copy,JComponent.WHEN_FOCUSED);
    jTable1.registerKeyboardAction(this, "Paste", paste,JComponent.WHEN_FOCUSED);
    system = Toolkit.getDefaultToolkit().getSystemClipboard();
  }
  public JTable getJTable(){
    return jTable1;
  }
  public void setJTable(JTable jt){
    this.jTable1=jt;
  }
  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().compareTo("Copy")==0)
    {
      StringBuffer sbf=new StringBuffer();
      // copy all columns of the selected rows
      int numcols=jTable1.getColumnCount();
      int numrows=jTable1.getSelectedRowCount();
      int[] rowsselected=jTable1.getSelectedRows();
      int[] colsselected=jTable1.getSelectedColumns();
      for (int i=0;i<numrows;i++)
      {
        for (int j=0;j<numcols;j++)
        {
          // A null cell is appended as the text "null".
          sbf.append(jTable1.getValueAt(rowsselected[i],j));
          if (j<numcols-1) sbf.append("\t");
        }
        sbf.append("\n");
      }
      stsel  = new StringSelection(sbf.toString());
      system = Toolkit.getDefaultToolkit().getSystemClipboard();
      system.setContents(stsel,stsel);
    }
    if (e.getActionCommand().compareTo("Paste")==0)
    {
      // Needs at least one selected row and column, or indexing the empty array throws.
      int startRow = jTable1.getSelectedRows()[0];
      int startCol = jTable1.getSelectedColumns()[0];
      try
      {
        String trstring= (String)(system.getContents(this).getTransferData(
          DataFlavor.stringFlavor)) ;
        // Empty lines are skipped; empty cells keep their column position.
        StringTokenizer st1=new StringTokenizer(trstring,"\n");
        int i=0;
        while(st1.hasMoreTokens())
        {
          rowstring = st1.nextToken();
          String[] cells=rowstring.split("\t",-1);
          int j=0;
          while(j<cells.length)
          {
            value = cells[j];
            // Values outside the table bounds are dropped.
            if (( startRow+ i) < jTable1.getRowCount() && ( startCol+ j) < jTable1.getColumnCount())
            jTable1.setValueAt(value,startRow+i, startCol+j);
            j++;
          }
          i++;
        }
      }
      catch(Exception ex){ex.printStackTrace();}
    }
  }
}
