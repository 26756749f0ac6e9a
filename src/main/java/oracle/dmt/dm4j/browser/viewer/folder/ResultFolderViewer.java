/*
 * Shows the results of one folder type as a sortable table. loadViewer builds a ResultsTableModel
 * for the inherited folder type, installs it through a TableSorter, and sets the column widths.
 * refreshViewer reloads the same model and applies the widths again. Selection is kept to cells of
 * the name column.
 */
package oracle.dmt.dm4j.browser.viewer.folder;

import javax.swing.table.TableColumn;

import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.viewer.ListFolderViewer;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**
 * A viewer for result folder nodes.
 */
public class ResultFolderViewer extends ListFolderViewer{

    protected FolderNodeData m_fnd;

    private ResultsTableModel m_model;

    public ResultFolderViewer(FolderNodeData fnd) {
        super(fnd);
        m_fnd = fnd;

        // Cells are selected one at a time rather than by row, so isCellSelected below can leave
        // every column except the name column unhighlighted.
        this.setRowSelectionAllowed( false );
        this.setCellSelectionEnabled( true );

        this.setShowHorizontalLines( false );
        this.setShowVerticalLines( false );
    }

    protected void loadViewer(FolderNodeData fnd) throws Exception {
        m_model = new ResultsTableModel(m_folder_type);
        TableSorter sorter = new TableSorter(m_model);
        setModel(sorter);

        sorter.setTableHeader(getTableHeader());
        sizeColumns();
    }

    /**
     * The name column gets 500 and every other column gets 200, so the six result columns ask for
     * 500 + 5 × 200 = 1500 in all.
     */
    private void sizeColumns() {
        TableColumn column = null;
        for ( int i = 0; i< m_model.getColumnCount(); i++ ) {
            column = getColumnModel().getColumn(i);
            if ( i == m_model.NAME_COLUMN ) {
                column.setPreferredWidth(500);
            }
            else {
                column.setPreferredWidth(200);
            }
        }
    }

    public void refreshViewer() {
        m_model.refreshFolder();
        // Widths are set again after the reload, because the reload ends with a structure-changed
        // event from the model.
        sizeColumns();
    }

    /**
     * Make all columns except the name column "unselectable"
     */
    public boolean isCellSelected(int row, int column) {
        if ( column == m_model.NAME_COLUMN ) {
            return super.isCellSelected(row, column);
        }

        return false;
    }

}
