/*
 * Fills a square grid with the values of a CategoryMatrix, one row and one column per category, in
 * the order that getCategories() returns them. Each cell holds the matrix value for its row
 * category and column category. Depending on m_bShowFloats, the value is shown through the float
 * formatter or as a truncated integer. If the lookup or formatting for a cell throws, that cell
 * gets the localized not-available text and the other cells still load.
 */
package oracle.dmt.dm4j.browser.viewer.results.test;

import java.text.NumberFormat;

import javax.datamining.data.CategoryMatrix;

import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;

public class ConfusionMatrixTableModel
     extends Dm4jSortableTwoDModel
{
    /**
     * Must be set through setShowFloats before load() to affect the formatting.
     */
    boolean m_bShowFloats = false;

    public ConfusionMatrixTableModel()
    {
    }

    public void load(Object dataItem)
    {
        Object cmObj = null;
        String[] columnList = null;
        cmObj =(CategoryMatrix)dataItem;
        CategoryMatrix cm = (CategoryMatrix)dataItem;
        Object[] categoryValues = cm.getCategories().toArray();

        if (categoryValues != null)
        {
            String[] strCategories = new String[categoryValues.length];
            for (int index = 0; index < categoryValues.length; index++)
            {
                strCategories[index] = categoryValues[index].toString();
            }

            int rowcolumn = strCategories.length;
            // Add the rows we need
            addRows(0, rowcolumn);

            // Add the columns we need
            addColumns(0, rowcolumn);

            NumberFormat oracleNumberFormatFloat = DM4JNumericFormat.getInstance(
                                                          false, 8);
            NumberFormat oracleNumberFormatInt = DM4JNumericFormat.getInstance();
            Double d = null;
            String data = null;

    // Put the correct values in the cells.
            for (int rowcolumnIndex = 0; rowcolumnIndex < rowcolumn;
                 rowcolumnIndex++)
            {
                for (int columnIndex = 0; columnIndex < rowcolumn;
                     columnIndex++)
                {
                    try
                    {
                        d = cm.getValue(categoryValues[rowcolumnIndex],
                                        categoryValues[columnIndex]);

                        if (m_bShowFloats)
                        {
                            data = oracleNumberFormatFloat.format(d);
                        }
                        else
                        {
                            // intValue() truncates toward zero, so 3.7 shows as 3 and -0.5 as 0.
                            data = oracleNumberFormatInt.format(new Integer(d.
                            intValue()));
                        }
                        // The column index is passed before the row index.
                        setData(columnIndex, rowcolumnIndex, data);
                    }
                    catch (Exception ex)
                    {
                        // Any exception for one cell, such as a null value reaching intValue(), is
                        // contained here, and the loop goes on with the next cell.
                        String NA = DM4JResourceUtilities.getUIString(
                                    "COMMON_NOT_AVAILABLE");
                        setData(columnIndex, rowcolumnIndex, NA);
                    }
                }
            }
        }
    }

    public void setShowFloats(boolean showFloats)
    {
        m_bShowFloats = showFloats;
    }
}
