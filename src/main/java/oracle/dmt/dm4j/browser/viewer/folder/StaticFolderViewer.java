package oracle.dmt.dm4j.browser.viewer.folder;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.viewer.ListFolderViewer;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**
 * A table viewer for "static folder" nodes. Root(where each node user
 * objects are folder data objects) folders of Views, Tables, Models,
 * Results, etc belongs to this type.
 */
public class StaticFolderViewer extends ListFolderViewer{

    FolderNodeData m_fnd;

    StaticFolderTableModel m_model;

    public StaticFolderViewer(FolderNodeData fnd) {
        super(fnd);

        m_fnd = fnd;

        this.setRowSelectionAllowed( false );
        this.setCellSelectionEnabled( true );

        this.setShowHorizontalLines( false );
        this.setShowVerticalLines( false );

        // Only one cell can be selected at a time, which the other viewers do not enforce.
        this.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    }

    protected void loadViewer(FolderNodeData fnd) throws Exception {
        // m_schema is passed on so schema folders and tree rows are tagged with it.
        m_model = new StaticFolderTableModel(m_folder_type, m_schema);
        TableSorter sorter = new TableSorter(m_model);
        setModel(sorter);

        sorter.setTableHeader(getTableHeader());
        TableColumn column = null;
        // Widths are set only here, never again after a structure change.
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

    /**
     * Make the second column "unselectable"
     */
    public boolean isCellSelected(int row, int column) {
        if ( column == m_model.TYPE_COLUMN ) {
            return false;
        }

        return super.isCellSelected(row, column);
    }

    /**
     * Empty, so this viewer is never reloaded.
     */
    public void refreshViewer() throws Exception{
    }
}
