package oracle.dmt.dm4j.browser.viewer.results.lift;

import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;

/**
 * This class implements the TableModel for the Lift result.
 *
 *
 */
public class LiftResultTableModel
     extends Dm4jSortableTwoDModel
{

    /**
     * Constructor for table model
     */
    public LiftResultTableModel()
    {
    }

    /**
     * This has an empty body: the data object is ignored and the model stays empty.
     */
    public void load(Object dataObj)
    {
    }
}
