/*
 * Shows code generation warnings in a single-selection Swing table. Column 0 draws a severity icon
 * and label chosen from its string value. Column widths come from a static map shared by every
 * instance. Each selection change is passed on to the owning results panel.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.dmt.dm4j.browser.viewer.activity.ActivityIconManager;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenWarningsTableModel;

public class CodeGenWarningsTable extends JTable {

    /**
     * Maps an Integer column index to a width in pixels. It is filled once by the static block
     * below.
     */
    private static Hashtable m_htColumnWidth = new Hashtable();

    static{
    // ToDo: Set the value of these to be font and locale dependant
        m_htColumnWidth.put(new Integer(CodeGenWarningsTableModel.CG_ACTIVITY_ICON_COLUMN),new Integer(140));
        m_htColumnWidth.put(new Integer(CodeGenWarningsTableModel.CG_ACTIVITY_NAME_COLUMN),new Integer(300));
        m_htColumnWidth.put(new Integer(CodeGenWarningsTableModel.CG_ACTIVITY_TYPE_COLUMN),new Integer(140));
    }


    private CodeGenResultsDetailsPanel m_parentPanel;

    /**
     * A single renderer instance is reused for every cell in column 0.
     */
    private SeverityRenderer _severityColRenderer = new SeverityRenderer();

    public CodeGenWarningsTable(TableModel tableModel,CodeGenResultsDetailsPanel parent) {
        super(tableModel);
        m_parentPanel = parent;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * nCol is the view index, so the severity renderer applies to whichever column is currently
     * displayed first.
     */
    public TableCellRenderer getCellRenderer(int nRow, int nCol) {
        if ( nCol == 0 )
            return _severityColRenderer;
        return super.getCellRenderer(nRow, nCol);
    }

    public TableCellEditor getCellEditor(int row, int col){
        return super.getCellEditor(row, col);
    }


    class SeverityRenderer extends DefaultTableCellRenderer {
       private Icon _iconError, _iconWarning, _iconComplete;
       public SeverityRenderer() {
            ActivityIconManager manager = ActivityIconManager.getInstance();
            _iconError =  manager.getIcon( "FAILED" );
            _iconWarning =  manager.getIcon( "WARNING" );
            _iconComplete =  manager.getIcon( "COMPLETE" );
       }

        /**
         * Only an exact match on the error or warning constant picks those icons. Any other string
         * falls through to the complete icon with the OK text.
         */
        public void setValue(Object value) {
            String iconValue = (String)value;
            if (iconValue.equals(CodeGenWarningsTableModel.ERROR_ICON)){
                setIcon(_iconError);
                setText(CodeGenWarningsTableModel.ERROR_ICON);
            }
            else if(iconValue.equals(CodeGenWarningsTableModel.WARNING_ICON)){
                setIcon(_iconWarning);
                setText(CodeGenWarningsTableModel.WARNING_ICON);
            }
            else {
                setIcon(_iconComplete);
                setText(CodeGenWarningsTableModel.OK_ICON);
            }
        }
    }

/**
 * Because the constructor sets single selection, the vector holds at most one Integer row index,
 * and it is empty when no row is selected.
 */
public Vector getSelectedIndexes(){
    int[] selectedRows = this.getSelectedRows();
    Vector v = new Vector();
    for(int i = 0;i<selectedRows.length;i++){
        v.add(new Integer(selectedRows[i]));
    }
    return v;
}

   /**
    * Setting the preferred, minimum and maximum widths to one value fixes each column's width. The
    * map is looked up by column position x. If a position has no entry, an Exception is thrown,
    * and the columns before it stay resized.
    */
   public void resizeColumns() throws Exception{

    Integer columnWidth;
    int columnCount = this.getColumnCount();
    if (columnCount == 0){
        return;
    }

    for (int x = 0; x < columnCount; x++) {

        TableColumn column = this.getColumnModel().getColumn(x);

        columnWidth = (Integer)m_htColumnWidth.get(new Integer(x));
        if (columnWidth == null){
            // no width is defined for this column
            throw(new Exception());
        }

        column.setPreferredWidth(columnWidth.intValue());
        column.setMinWidth(columnWidth.intValue());
        column.setMaxWidth(columnWidth.intValue());
    }
}

    /**
     * The super call runs first so JTable's own selection handling completes before the parent
     * panel reacts. A null parent is simply skipped.
     */
    public void valueChanged(ListSelectionEvent lse) {
        super.valueChanged(lse);
        if (m_parentPanel!= null)
            m_parentPanel.valueChanged(lse);
    }
}
