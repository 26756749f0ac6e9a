/*
 * Displays the full confusion matrix in a spreadsheet grid whose model is built from a summarized
 * confusion matrix model, with three recall columns and three precision rows that can be hidden.
 * The constructor only stores the viewer and the summarized model. load creates the
 * ConfusionMatrixTableModel, fills the grid, sets up the headers and applies the cost visibility,
 * so showColorDiagonal and showCost depend on load having run first.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.awt.Color;
import java.awt.Dimension;

import oracle.bali.ewt.graphics.Appearance;
import oracle.bali.ewt.grid.ComplexAppearanceManager;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderDataToolTipManager;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.util.ImmInsets;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;

/**
 * ConfusionMatrixTable : confusion matrix built from the summarized confusion
 * matrix model, with recall and precision columns/rows that can be shown or hidden.
 */
public final class ConfusionMatrixTable extends Dm4jSpreadTable
{  
  private ClassificationTestMetricsViewer m_parent;     
  private SummarizedConfusionMatrixTableModel m_scmModel;
  private ConfusionMatrixTableModel m_cmTableModel; 
  /**
   * Holds the visibility last applied by showCost; load seeds it from its argument.
   */
  private boolean m_bShowCost = false;
  private boolean m_bShowFloats = true;

  /**
   * ConfusionMatrixTable constructor
   */
  public ConfusionMatrixTable(ClassificationTestMetricsViewer parent, 
                              SummarizedConfusionMatrixTableModel scmModel)
  {
    super(null);
    m_parent = parent;
    m_scmModel = scmModel;
    Grid grid = getGrid();
    grid.setGridSelectionManager(new GeneralGridSelectionManager(0, 0, 0));
  }

  public void load(boolean bLoadAll) throws Exception
  {
    // bLoadAll decides whether the recall columns and precision rows start visible;
    // ConfusionMatrixPanel passes false.
    m_bShowCost = bLoadAll;

    setVerticalSeparatorsVisible(true);
    
    m_cmTableModel = new ConfusionMatrixTableModel(m_parent, m_scmModel);
    m_cmTableModel.setShowFloats(m_bShowFloats);
    m_cmTableModel.load(this);
    
    // Both the column and the row header take their tooltip text from the column model, looked up
    // by header item index.
    getColumnHeader().setToolTipManager(new ToolTipHeader(getColModel()));
    getColumnHeader().setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    getColumnHeader().setCanMoveItems(false);

    getRowHeader().setToolTipManager(new ToolTipHeader(getColModel()));

    int rowHeaderWidth = 0;
    Painter painter = null;

    // Set the row header to the width of the longest row header item
    painter = getRowHeader().getDefaultPainter();
    // Each item's width is the painter's preferred width plus twice the sum of its left and right
    // insets; for example, a preferred width of 60 with insets 2 and 3 gives 70. The widest item
    // sets the header width.
    for (int i = 0; i < getRowHeader().getItemCount(); i++) 
    {
      int width = 0;
      Dimension dim = 
        painter.getPreferredSize(getRowHeader().getItemPaintContext(i));
      ImmInsets insets = getRowHeader().getItemAppearance(i).getInsets();
      width += 2 * (insets.left + insets.right);
      dim.width += width;
      if (dim.width > rowHeaderWidth) 
      {
        rowHeaderWidth = dim.width;
      }
    }
    setRowHeaderWidth(rowHeaderWidth);

    showCost(m_bShowCost);
  }

  /**
   * Requires a square model. Diagonal cells before the last three indexes get a periwinkle
   * background with black text, and every cell with either index among the last three gets the
   * background of the parent's component at index 1, cast to ConfusionMatrixPanel. For example,
   * with 5 columns, cells (0,0) and (1,1) are colored, while all cells touching indexes 2 to 4
   * take the plain background.
   */
  public void showColorDiagonal() throws Exception
  {
    Grid grid = getGrid();
    int rowCount = m_cmTableModel.getRowCount();
    int colCount = m_cmTableModel.getColumnCount();

    if (rowCount != colCount)
    {
      throw new Exception("Table is not symmetrical.  Diagonal cannot be displayed");
    }

    // A fresh appearance manager replaces any earlier one, so each call starts again from default
    // appearances.
    ComplexAppearanceManager am = new ComplexAppearanceManager();
    grid.setAppearanceManager(am);
    for (int i = 0; i < colCount - 3; i++)          
    {
      Appearance appearance = am.getCellAppearance(i, i);
      Color periwinkle = new Color(173, 178, 206);
      appearance.setBackground(periwinkle);
      appearance.setForeground(Color.black);
      am.setCellAppearance(i, i, appearance);
    }
    Color bg = ((ConfusionMatrixPanel)m_parent.getComponentAt(1)).getBackground();
    for (int i = 0; i < colCount; i++)
    {
      for (int j = colCount - 3; j < colCount; j++)
      {
        Appearance appearance = am.getCellAppearance(j, i);
        appearance.setBackground(bg);
        am.setCellAppearance(j, i, appearance);
      }
    }
    for (int i = colCount - 3; i < colCount; i++)
    {
      for (int j = 0; j < colCount - 3; j++)
      {
        Appearance appearance = am.getCellAppearance(j, i);
        appearance.setBackground(bg);
        am.setCellAppearance(j, i, appearance);
      }
    }
  }

  /**
   * showCost
   * Controls display of recall and precision (recall/precision sums per predictions)
   * 
   * @param bCostShow whether the recall and precision columns/rows are shown
   */
  public void showCost(boolean bCostShow)    
  {
    // Any exception, including a call before load while m_cmTableModel is still null, is
    // swallowed; m_bShowCost then keeps its old value because it is assigned last.
    try
    {    
      setColumnVisible(m_cmTableModel.getRecallTotalColIdx(), bCostShow);
      setColumnVisible(m_cmTableModel.getRecallColIdx(), bCostShow);
      setColumnVisible(m_cmTableModel.getRecallCostColIdx(), bCostShow);
      setRowVisible(m_cmTableModel.getPrecisionTotalRowIdx(), bCostShow);
      setRowVisible(m_cmTableModel.getPrecisionRowIdx(), bCostShow);
      setRowVisible(m_cmTableModel.getPrecisionCostRowIdx(), bCostShow);
      m_bShowCost = bCostShow;
    }
    catch(Exception e)
    {
    }
  }

  /**
   * setShowFloats
   */
  public void setShowFloats(boolean bShowFloats)
  {
    // The flag is read only in load, so it takes effect at the next load.
    m_bShowFloats = bShowFloats;
  }

  /**
   * Returns the tips model's entry at the header item's index, cast to String, so every entry must
   * be a String or null.
   */
  class ToolTipHeader extends HeaderDataToolTipManager 
  {
    ArrayOneDModel m_tips;
    ToolTipHeader(ArrayOneDModel tips) 
    {
      m_tips = tips;
    }
    public String getItemToolTipValue(Header header, int item) 
    {
      return (String)m_tips.getData(item);
    }
  }
}
