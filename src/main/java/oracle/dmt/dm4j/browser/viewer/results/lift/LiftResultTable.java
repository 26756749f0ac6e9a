/*
 * Sets up a spread table for lift results with three localized column headers and a grid selection
 * manager, then shows the loading status; load() adds no rows, so the table keeps only its
 * headers.
 */
package oracle.dmt.dm4j.browser.viewer.results.lift;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;

/**
 * This class implements the LiftResultTable
 *
 *
 */
public final class LiftResultTable
     extends Dm4jSpreadTable
{
    /**
     * Header text comes from resource keys in a field initializer, which runs after
     * super(dataItem) returns and before setColumnNames reads the array.
     */
    String [] m_columnNames = new String[]{
                                DM4JResourceUtilities.getUIString("LIFT_RESULT_QUANTILES"),
                                DM4JResourceUtilities.getUIString("LIFT_RESULT_CUM_LIFT"),
                                DM4JResourceUtilities.getUIString("LIFT_RESULT_CUM_TARGET")
                             };


    public LiftResultTable(Object dataItem)
    {
        // Call the superclass constructor
        super(dataItem);

        setColumnNames(m_columnNames);

        // Set the selection manager
        getGrid().setGridSelectionManager(
        new GeneralGridSelectionManager(0,
                                        0,
                                        0));
        try
        {
            // A failure while showing the loading status is only printed, so construction still
            // completes.
            displayLoadingStatus();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void load() throws Exception
    {
    }
}
