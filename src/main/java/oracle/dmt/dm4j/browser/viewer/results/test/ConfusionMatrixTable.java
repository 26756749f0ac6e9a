/*
 * Shows a javax.datamining CategoryMatrix as a square spread table whose column and row headers
 * both carry the category names. The constructor names the columns from the categories. load()
 * then builds a ConfusionMatrixTableModel with the show-floats flag, installs it with the
 * column-name model on both header axes, adds header tool tips and sizes the row header to its
 * widest item. setShowFloats takes effect only if it is called before load(). showColorDiagonal
 * needs the grid model that load() installs, because it casts that model to SortableTwoDModel.
 */
package oracle.dmt.dm4j.browser.viewer.results.test;

import java.awt.Color;
import java.awt.Dimension;

import javax.datamining.data.CategoryMatrix;

import oracle.bali.ewt.graphics.Appearance;
import oracle.bali.ewt.grid.ComplexAppearanceManager;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderDataToolTipManager;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.util.ImmInsets;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;

public final class ConfusionMatrixTable
     extends Dm4jSpreadTable
{
    private boolean m_bShowFloats = false;

    public ConfusionMatrixTable(Object dataItem)
    {
        // Call the superclass constructor
        super(dataItem);

        // The data item must be a CategoryMatrix, otherwise the cast throws ClassCastException;
        // each category becomes a column name through toString().
        CategoryMatrix cm = (CategoryMatrix)dataItem;
        Object[] categoryValues = cm.getCategories().toArray();
        String[] columnList = null;
        if (categoryValues != null)
        {
            String[] strCategories = new String[categoryValues.length];
            for (int index = 0; index < categoryValues.length; index++)
            {
                strCategories[index] = categoryValues[index].toString();
            }
            setColumnNames(strCategories);
        }

        // Set the selection manager
        getGrid().setGridSelectionManager(
        new GeneralGridSelectionManager(0,
                                        0,
                                        0));
    }

    public void load() throws Exception
    {
        CategoryMatrix cm = (CategoryMatrix)getDataItem();
        if ( null == cm )
        {
            throw new Exception("Cannot load data. CategoryMatrix not supplied");
        }

        setVerticalSeparatorsVisible(true);

        ConfusionMatrixTableModel model = new ConfusionMatrixTableModel();
        model.setShowFloats(m_bShowFloats);
        model.load(cm);
        // The column-name model is passed for both header positions, so row i and column i show
        // the same category label.
        setModels(model, getColModel(), getColModel());

        // Set the tool tips for the column and row headers.  The tip is just
        // the model item at that index
        Header header = getColumnHeader();
        // Each tool tip is the string at the hovered index in the column-name model; the row
        // header below uses the same model because the table is square.
        header.setToolTipManager(new ToolTipHeader(getColModel()));
        header.setHeaderSelectionManager(
            GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        // Column headers cannot be dragged, so the column order stays as loaded.
        header.setCanMoveItems(false);
        getRowHeader().setToolTipManager(new ToolTipHeader(getColModel()));

        int maxIconWidth = 0;
        int iconWidth = 0;
        Dimension iconSize = null;
        Painter painter = getRowHeader().getDefaultPainter();
        // The row header width is the widest row item: the painter's preferred width plus twice
        // the item's left and right insets. For example, width 60 with insets 2 and 3 gives 60 +
        // 10 = 70. With no rows the width stays 0.
        for (int row=0; row<getRowHeader().getItemCount(); row++)
        {
            iconWidth = 0;
            //calculate item widths to size icon column appropriately
            iconSize = painter.getPreferredSize(getRowHeader().getItemPaintContext(row));
            ImmInsets ins = getRowHeader().getItemAppearance(row).getInsets();
            iconWidth += (ins.left + ins.right) * 2;
            iconSize.width += iconWidth;

            if (iconSize.width > maxIconWidth)
                maxIconWidth = iconSize.width;
        }
        //set row header width to value needed for its data
        setRowHeaderWidth(maxIconWidth);
    }

    public void showColorDiagonal() throws Exception
    {
        Grid grid = getGrid();
        SortableTwoDModel model = (SortableTwoDModel)grid.getModel();
        int numRows = model.getRowCount();
        int numCols = model.getColumnCount();
        // Only a square model has a diagonal; for example, 3 rows by 4 columns throws.
        if(numRows != numCols)
            throw new Exception("Table is not symmetrical.  Diagonal cannot be displayed");

        // A new appearance manager replaces the grid's current one, so per-cell appearances held
        // by the earlier manager are not carried over.
        ComplexAppearanceManager manager = new ComplexAppearanceManager();
        grid.setAppearanceManager(manager);

        Appearance cellAppearance = null;
        for(int i = 0; i < numCols; i++)
        {
            // Each diagonal cell (i,i) gets a fixed RGB background and black text; the appearance
            // is read, changed and stored back.
            cellAppearance = manager.getCellAppearance(i,i);
            cellAppearance.setBackground(new Color(173,178,206));
            cellAppearance.setForeground(Color.black);
            manager.setCellAppearance(i,i,cellAppearance);
        }
    }

    public void setShowFloats(boolean showFloats)
    {
        // The flag is copied into a new model only when load() next runs.
        m_bShowFloats = showFloats;
    }

    /**
     * Supplies header tool tips: it returns the entry at the hovered item's index from the given
     * model, cast to String, so a non-String entry would throw ClassCastException.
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
