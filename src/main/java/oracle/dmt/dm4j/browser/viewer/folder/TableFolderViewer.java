/*
 * Shows the tables of one folder type and schema as a sortable table. loadViewer builds a
 * TablesTableModel from the inherited folder type and schema, installs it through a TableSorter,
 * and sets the column widths. refreshViewer reloads the same model and applies the widths again.
 * Selection is kept to cells of column 0.
 */
package oracle.dmt.dm4j.browser.viewer.folder;

import javax.swing.table.TableColumn;

import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.viewer.ListFolderViewer;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**
 * A viewer for table folder nodes.
 */
public class TableFolderViewer extends ListFolderViewer{

    protected FolderNodeData m_fnd;

    private TablesTableModel m_model;

    public TableFolderViewer(FolderNodeData fnd) {
        super(fnd);
        m_fnd = fnd;

        // Cells are selected one at a time rather than by row, so isCellSelected below can leave
        // every column except the first unhighlighted.
        this.setRowSelectionAllowed( false );
        this.setCellSelectionEnabled( true );

        this.setShowHorizontalLines( false );
        this.setShowVerticalLines( false );
    }

    protected void loadViewer(FolderNodeData fnd) throws Exception {
        m_model = new TablesTableModel(m_folder_type, m_schema);
        TableSorter sorter = new TableSorter(m_model);
        setModel(sorter);

        sorter.setTableHeader(getTableHeader());
        sizeColumns();
    }

    private void sizeColumns() {
        TableColumn column = null;
        for ( int i = 0; i< m_model.getColumnCount(); i++ ) {
            column = getColumnModel().getColumn(i);
            // the name column is the first one
            if ( i == 0 ) {
                // 500 for the name column and 200 for each other column.
                column.setPreferredWidth(500);
            }
            else {
                column.setPreferredWidth(200);
            }
        }
    }

    public void refreshViewer() {
        m_model.refreshFolder();
        // Widths are set again after the model reloads its folder.
        sizeColumns();
    }

    /**
     * Make all columns except the name column "unselectable"
     */
    public boolean isCellSelected(int row, int column) {
        // Uses the same index 0 as sizeColumns, so both places must change together if the name
        // column moves.
        if ( column == 0 ) {
            return super.isCellSelected(row, column);
        }

        return false;
    }

}
