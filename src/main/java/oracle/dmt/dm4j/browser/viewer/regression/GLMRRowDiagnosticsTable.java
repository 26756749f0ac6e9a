/*
 * Shows the row diagnostics of a regression output table as a read-only spreadsheet grid with nine
 * localized column headers. load reads the table name from the data item, builds a fresh
 * GLMRRowDiagnosticsTableModel, and fills it through a query capped at maxRows and sorted by the
 * chosen column. It then installs that model with the existing column model. The index constants,
 * the header array and the model's column names share one order, so a change to one of them must
 * be made to all three.
 */
package oracle.dmt.dm4j.browser.viewer.regression;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;

public final class GLMRRowDiagnosticsTable extends Dm4jSpreadTable
{
  // Columns

  public static final int CASE_ID            = 0;
  public static final int TARGET_VALUE       = 1;
  public static final int PREDICTED_VALUE    = 2;
  public static final int HAT                = 3;
  public static final int RESIDUAL           = 4;
  public static final int STD_ERR_RESIDUAL   = 5;
  public static final int STUDENTIZED_RESIDUAL  = 6;
  public static final int PRED_RES  = 7;
  public static final int COOKS_D  = 8;

  /**
   * Header strings come from the UI resource bundle and are resolved once per table instance, in
   * the same order as the index constants.
   */
  private String[] m_columnHeaderArray =
  {
    DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_CASE_ID"),
    DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_TARGET_VALUE"),
    DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_PREDICTED_VALUE"),
    DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_HAT"),
    DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_RESIDUAL"),
    DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_STD_ERR_RESIDUAL"),
    DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_STUDENTIZED_RESIDUAL"),
    DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_PRED_RES"),
    DM4JResourceUtilities.getUIString("GLM_ROW_DIAG_COOKS_D")
  };

  public GLMRRowDiagnosticsTable(String tableName)
  {
    super(tableName);
    setColumnNames(m_columnHeaderArray);
    getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 0, 0));
  }
  public void displayLoadingStatus() throws Exception
  {
    super.displayLoadingStatus();
  }//End displayLoadingStatus()

  public void load(int maxRows,int sortColumnIndex,boolean ascending) throws Exception
  {
    // A missing table name fails before any model is built, so the grid keeps whatever it showed
    // before.
    String tableName = (String) getDataItem();
    if (null == tableName)
    {
      throw new Exception("Cannot load data. Row Diagnostics table name not supplied");
    }
    setVerticalSeparatorsVisible(true);
    GLMRRowDiagnosticsTableModel model = new GLMRRowDiagnosticsTableModel();
    setResize(false);
    model.load(tableName,maxRows,sortColumnIndex,ascending);
    setModels(model,getColModel(),null);
    Header columnHeader = getColumnHeader();
    // Header selection is switched off and columns cannot be dragged, which keeps the shown column
    // order equal to the index constants.
    columnHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    columnHeader.setCanMoveItems(false);
    setResize(false);

  }//End load()

  public String[] getColumnHeaderArray()
  {
    return m_columnHeaderArray;
  }
}
