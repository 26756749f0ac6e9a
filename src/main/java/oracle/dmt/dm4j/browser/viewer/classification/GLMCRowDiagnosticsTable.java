/*
 * Spread table that lists GLM row diagnostics, one row per case, read from a result table named by
 * the data item. The constructor sets eleven localized headers and a grid selection manager. Each
 * load builds a new GLMCRowDiagnosticsTableModel, which queries up to max_nof_rows rows sorted on
 * the chosen column. The model is then installed, and the column header is locked against
 * selection and reordering.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;

public final class GLMCRowDiagnosticsTable extends Dm4jSpreadTable
{ 
    /**
     * Column positions in display order. They match the header array and the model's indices 0 to
     * 10, with HAT at 2 before TARGET_VALUE_PROB at 3.
     */
    public static final int CASE_ID  = 0;
    public static final int TARGET_VALUE  = 1;
    public static final int HAT = 2;
    public static final int TARGET_VALUE_PROB = 3;
    public static final int WORKING_RESIDUAL = 4;
    public static final int PEARSON_RESIDUAL  = 5;
    public static final int DEVIANCE_RESIDUAL  = 6;
    public static final int C  = 7;
    public static final int CBAR  = 8;
    public static final int DIFDEV  = 9;
    public static final int DIFCHISQ  = 10;

    /**
     * Header labels in the same order as the index constants, looked up once when each table
     * instance is created.
     */
    private String[] m_columnHeaderArray = new String[] {DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_CASE_ID"),
                                DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_TARGET_VALUE"),
                                DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_HAT"),
                                DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_TARGET_VALUE_PROB"),
                                DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_WORKING_RESIDUAL"),
                                DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_PEARSON_RESIDUAL"),
                                DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_DEVIANCE_RESIDUAL"),
                                DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_C"),
                                DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_CBAR"),
                                DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_DIFDEV"),
                                DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_DIFCHISQ")};

    /**
     * Creates a row diagnostics table for the given result table name.
     */
    public GLMCRowDiagnosticsTable(String dataItem)
    {
        super(dataItem);
        setColumnNames(m_columnHeaderArray);
        getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 0, 0));
    }

 	public void displayLoadingStatus() throws Exception
    {
        super.displayLoadingStatus();
    }

    /**
     * Returns the same array the headers were set from in the constructor.
     */
    public String[] getColumnHeaderArray()
    {
        return m_columnHeaderArray;
    }

    /**
     * Throws before touching the grid if no table name was supplied. orderedColumnIndex uses the
     * constants above; the model turns it into a column name, and any index outside 0 to 10 sorts
     * on case id.
     */
    public void load(int max_nof_rows, int orderedColumnIndex, boolean ascending) throws Exception
    {
        String resultTableName = null;
        Object dataItem = getDataItem();
        if (null == dataItem)
            throw new Exception("Cannot load data. Row Diagnostics table name not supplied");
        else
            resultTableName = (String)dataItem;

        // show the vertical separator line
        setVerticalSeparatorsVisible(true);        
        // A new model is built on every call, so reloading with another sort order or row cap
        // replaces the earlier contents instead of adding to them.
        GLMCRowDiagnosticsTableModel m_tableModel = new GLMCRowDiagnosticsTableModel();
        // Suppress resizing in the spread table
        this.setResize(false);
        // The query runs on the calling thread, with no worker, so the caller waits until all rows
        // have been read.
        m_tableModel.load(resultTableName, max_nof_rows, orderedColumnIndex, ascending);
        setModels(m_tableModel, this.getColModel(), null);

        // Do not allow re-arranging the columns
        Header header = this.getColumnHeader();
        header.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        header.setCanMoveItems(false);
        this.setResize(false);
    }
}
