package oracle.dmt.dm4j.browser.viewer.folder;

import javax.swing.table.TableColumn;

import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.viewer.ListFolderViewer;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**
 * A table viewer to list folder contents of activities.
 */
public class ActivityFolderViewer extends ListFolderViewer
{
    protected FolderNodeData m_fnd;
    private ActivitiesTableModel m_model;

    /**
     * Constructor
     *
     * @param fnd The FolderNodeData to create the viewer from.
     */
    public ActivityFolderViewer(FolderNodeData fnd) {
        super(fnd);
        m_fnd = fnd;

        // Cell selection with row selection off, together with isCellSelected below, lets only a
        // single name cell appear selected.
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
        // The model is wrapped in a TableSorter, so view row indexes differ from model indexes
        // once sorted.
        m_model = new ActivitiesTableModel( m_folder_type);
        TableSorter sorter = new TableSorter( m_model);
        setModel(sorter);
        // Linking the header lets header clicks sort the table.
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
            if(i == ActivitiesTableModel.NAME_COLUMN) {
                column.setPreferredWidth(500);
            } else {
                column.setPreferredWidth(200);
            }

        }
    }

    /** Only cells of the name column can be selected. */
    public boolean isCellSelected(int row, int column) {
        // Other columns never show as selected, even when they are in the selection.
        if (column == ActivitiesTableModel.NAME_COLUMN)
            return (super.isCellSelected(row, column));
        else
            return false;
    }

    /** Called to refresh the selected data here. */
    public void refreshViewer() throws Exception {
        // fireTableStructureChanged in the model rebuilds the columns, so widths are applied
        // again.
        m_model.refreshFolder();
        sizeColumns();
    }

}
