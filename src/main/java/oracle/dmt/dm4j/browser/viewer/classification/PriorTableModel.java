package oracle.dmt.dm4j.browser.viewer.classification;

import java.math.BigDecimal;
import java.util.Map;

import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;

/**
 * The PriorTableModel class extends Dm4jSortableTwoDModel to manages the data model in the table.
 * 
 */
public class PriorTableModel extends Dm4jSortableTwoDModel 
{
    /**
     * Populates the data model in the table.
     * @param dataItem the data to be displayed
     * @see oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel#load(Object)
     */
    @Override
    public void load(Object dataItem)
    {
        try
        {
            Object keySet[] = null;
            
            Map priorProb = (Map)dataItem;
            // Row order follows the map's key iteration order, which for an unordered map is
            // arbitrary.
            keySet = priorProb.keySet().toArray();
            
            int rows = keySet.length;
            addRows(0, rows);
            addColumns(0, 2);
            
            for (int r = 0; r <rows; r++)
            {
                // Each value must be a BigDecimal; any other type throws, and the exception is
                // ignored, leaving rows added but unfilled.
                BigDecimal value = (BigDecimal)priorProb.get(keySet[r]);
                // Column 0 shows the key's string form, and column 1 holds the raw number so it
                // can be formatted and sorted.
                setData(0, r, keySet[r].toString());
                setData(1, r, value);
            }
        }
        catch (Exception e)
        {
            //Ignore this for now.
        }
    }
}
