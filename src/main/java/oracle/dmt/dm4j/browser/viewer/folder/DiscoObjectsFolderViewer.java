package oracle.dmt.dm4j.browser.viewer.folder;

import javax.swing.table.TableColumn;

import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.viewer.ListFolderViewer;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**
 * A table viewer to list gateway objects folder 
 */
public class DiscoObjectsFolderViewer extends ListFolderViewer
{
    protected FolderNodeData m_fnd;
    private DiscoObjectsTableModel m_model;

    /**
     * Constructor
     *
     * @param fnd The FolderNodeData to create the viewer from.
     */
    public DiscoObjectsFolderViewer(FolderNodeData fnd) {
        super(fnd);
        m_fnd = fnd;

        setRowSelectionAllowed(false);
        setCellSelectionEnabled(true);
        setShowHorizontalLines(false);
        setShowVerticalLines(false);
    }

    /**
     * Load the data for this folder.
     *
     * @param fnd The FolderNodeData object that identifies this viewer
     */
    protected void loadViewer(FolderNodeData fnd) throws Exception {
        m_model = new DiscoObjectsTableModel( m_folder_type);
        TableSorter sorter = new TableSorter( m_model);
        // The model is wrapped in a TableSorter, so view row indexes differ from model indexes
        // once sorted.
        setModel(sorter);
        sorter.setTableHeader(getTableHeader());
        // Widths are set after setModel because the column model is rebuilt for the new model.
        sizeColumns();
    }

    /** Resize the columns so you can see all the data. */
    private void sizeColumns() {
        TableColumn nameColumn = null;

        for(int i=0; i<m_model.getColumnCount(); i++) {

            TableColumn column = getColumnModel().getColumn(i);

            // Optimize width of Name column
            if(i == DiscoObjectsTableModel.NAME_COLUMN) {
                column.setPreferredWidth(500);
            } else if (i == DiscoObjectsTableModel.DESCRIPTION_COLUMN) {
        		// Descriptions get the widest column since they hold the longest text.
        		column.setPreferredWidth(800);
            } else {
                column.setPreferredWidth(200);
            }

        }
    }

    /** Called to refresh the selected data here. */
    public void refreshViewer() {
        // The structure change fired by the model resets column widths, so they are sized again
        // here.
        m_model.refreshFolder();
        sizeColumns();
    }
    
    /** Only cells of the name column can be selected. */
    public boolean isCellSelected(int row, int column) {
        // Other columns never show as selected, even when they are in the selection.
        if (column == DiscoObjectsTableModel.NAME_COLUMN)
            return (super.isCellSelected(row, column));
        else
            return false;
    }

}
