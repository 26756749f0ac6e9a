/*
 * Copies, pastes and selects grid cells of a Dm4jSpreadTable through the system clipboard as
 * tab-separated text, one line per row. The constructor binds Ctrl+C, Ctrl+V and Ctrl+A on the
 * table's grid, while it has focus, to command strings that actionPerformed dispatches on. Copy
 * flattens hierarchical cells by prefixing one ">" per depth level. Paste writes strings into the
 * grid model from the top-left of the current selection.
 */
package oracle.dmt.dm4j.browser.table;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import oracle.bali.ewt.grid.hGrid.HArrayTwoDModel;
import oracle.bali.ewt.grid.hGrid.HDataObject;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.browser.viewer.classification.DetailRulesTableModel;
import oracle.dmt.dm4j.browser.viewer.clustering.ClustersTableModel;

/**
 * <p>Class providing support for Excel Pasting/Copying of data to and from
 * Excel-based spreadsheets into and out of table models.</p>
 */
public class Dm4jSpreadTableExcelAdapter implements ActionListener
{
    private String rowstring,value;
    private Clipboard system;
    private StringSelection stsel;
    /**
     * Table whose grid is read and written; setJTable swaps it, but the key bindings stay on the
     * grid given to the constructor.
     */
    private Dm4jSpreadTable dm4jTable1;

    public Dm4jSpreadTableExcelAdapter(Dm4jSpreadTable table){
        dm4jTable1= table;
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

        KeyStroke selectAll = KeyStroke.getKeyStroke( KeyEvent.VK_A, InputEvent.CTRL_MASK, false);

        // The command strings registered here are the ones actionPerformed compares against.
        dm4jTable1.getGrid().registerKeyboardAction(
                        this,"Copy",copy,JComponent.WHEN_FOCUSED);
        dm4jTable1.getGrid().registerKeyboardAction(
                        this,"Paste",paste,JComponent.WHEN_FOCUSED);
        dm4jTable1.getGrid().registerKeyboardAction(
                        this,"All",selectAll,JComponent.WHEN_FOCUSED);
        system = Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    public Dm4jSpreadTable getJTable(){
        return dm4jTable1;
    }

    public void setJTable(Dm4jSpreadTable jtable1){
        this.dm4jTable1=jtable1;
    }

    /**
     * Each command is tested separately against the event's action command.
     */
    public void actionPerformed(ActionEvent e){
        if (e.getActionCommand().compareTo("All")==0){
            try {
                // Any failure from selecting all is swallowed.
                dm4jTable1.getGrid().selectAll();
            } catch ( Exception ex ) {
            }
        }
        if (e.getActionCommand().compareTo("Copy")==0){
        StringBuffer sbf=new StringBuffer();
        int numCols = dm4jTable1.getGrid().getColumnCount() ;
        int numRows = dm4jTable1.getGrid().getRowCount();
        // Only row ranges decide what is copied; every column of each selected row is written.
        Range[] rowR =dm4jTable1.getGrid().getGridSelectionManager().getSelection().getRowSelection().getRanges();
        Range[] colR =dm4jTable1.getGrid().getGridSelectionManager().getSelection().getColumnSelection().getRanges();
        for(int r=0;r<rowR.length;r++){
            // Upper limits are inclusive, hence the + 1.
            for (int j=rowR[r].getLowerLimit();j<rowR[r].getUpperLimit()+1;j++)
            {
                for (int k=0; k < numCols; k++)
                {
                    String prepend="";
                    String output="";

                    // The model is addressed column first, then row.
                    if (dm4jTable1.getGrid().getModel().getData(k,j) != null){
                        output = dm4jTable1.getGrid().getModel().getData(k,j).toString();
                    }
                    // A cell whose string form starts with this class name is read as an
                    // HDataObject, so depth 2 with data "x" yields ">>x".
                    if (output.startsWith("oracle.bali.ewt.grid.hGrid.HArrayTwoDModel") )  {

                        prepend="";
                        output="";

                        HDataObject dataO=(HDataObject)((HArrayTwoDModel)dm4jTable1.getGrid().getModel()).getData(k,j);

                        for (int D=0;D<dataO.getDepth();D++){
                            prepend+=">";
                        }
                        if(dataO.getData()==null){
                            output="";
                        }else{
                            // The model type decides the cast: DetailRulesTableModel data is read
                            // as Integer and ClustersTableModel data as String. Other models
                            // accept Integer or String and give an empty string for any other
                            // type.
                            if ( dm4jTable1.getGrid().getModel() instanceof DetailRulesTableModel){

                                Integer num=(Integer) dataO.getData();
                                output   =num.toString( );
                            }else if ( dm4jTable1.getGrid().getModel() instanceof ClustersTableModel){

                                output   =(String) dataO.getData();
                            } else if ( dataO.getData() instanceof Integer){
                                Integer num=(Integer) dataO.getData();
                                output   =num.toString( );
                            } else if ( dataO.getData() instanceof String) {
                                output   =(String) dataO.getData();
                            }
                        }

                    }

                    sbf.append( prepend+output);
                    // Tabs separate cells, with none after the last column; each row ends with a
                    // newline.
                    if (k<numCols-1) sbf.append("\t");
                }
                sbf.append("\n");
            }
        }
        stsel  = new StringSelection(sbf.toString());
        system = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The selection is its own clipboard owner.
        system.setContents(stsel,stsel);
        }
        if (e.getActionCommand().compareTo("Paste")==0){
            // Pasting needs at least one row range and one column range in the selection; these
            // lookups sit outside the try, so their errors reach the caller.
            int startRow = dm4jTable1.getSelection().getRowSelection().getRanges()[0].getLowerLimit();
            int startCol =  dm4jTable1.getSelection().getColumnSelection().getRanges()[0].getLowerLimit();
            try
            {
                // Failures reading the clipboard, including content with no text flavor, are
                // caught below and printed.
                String trstring= (String)(system.getContents(this).getTransferData(
                            DataFlavor.stringFlavor)) ;
                // Blank lines and empty cells keep their positions, so later cells stay in place.
                String[] rows=trstring.split("\n");
                int i=0;
                for (int r=0;r<rows.length;r++)
                        {
                            rowstring = rows[r];
                            // The -1 limit keeps trailing empty cells, so "a\t\t" gives three
                            // cells and writes empty strings into the two cells after "a".
                            String[] cells=rowstring.split("\t",-1);
                            int j=0;
                            for (int c=0;c<cells.length;c++)
                                        {
                                        value = cells[c];
                                        // Cells falling past the grid's last row or column are
                                        // dropped; the rest of the row is still written.
                                        if (( startRow+ i) < dm4jTable1.getGrid().getRowCount() &&
                                          ( startCol+ j) < dm4jTable1.getGrid().getColumnCount())
                                            dm4jTable1.getGrid().getModel().setData( startCol+j, startRow+i, value);
                                        j++;
                            }
                            i++;
                }
                }
            catch(Exception ex)
                {
                    ex.printStackTrace();
                    }
            }
        }
}
