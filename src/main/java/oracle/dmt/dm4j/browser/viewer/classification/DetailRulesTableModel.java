package oracle.dmt.dm4j.browser.viewer.classification;

import javax.datamining.resource.Connection;
import javax.datamining.rule.Rule;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.bali.ewt.grid.hGrid.HArrayTwoDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.jdm.modeldetail.abn.OraABNModelDetail;

/**
 * Hierarchical table model showing the rules of an ABN classification model.
 *
 */
public class DetailRulesTableModel extends HArrayTwoDModel
{
    /**
     * Model object shown by this table model.
     */
    private ClassificationModel m_miningModel = null;   

    public DetailRulesTableModel(int rowCount, int colCount)
    {
    	super(rowCount, colCount);
    }

    /**
     * Fills the grid with one expanded root row of text: a no-rules message, the root-rule label,
     * or a failure message if any step throws.
     */
    public void load(ClassificationModel miningModel)
    {
        m_miningModel = miningModel;
        BrowserFrame.getMainFrame();

        int currentRow = 0;
        Connection conn = null;
        try
        {
            // The connection is only held open for the duration of the load and is closed in the
            // finally block.
            conn = DM4JConnectionManager.getConnection();

            addRootRows(0,1);

            // Assumes the model detail is an OraABNModelDetail; any other detail type throws a
            // ClassCastException, which lands in the catch block and shows the failure text.
            Object[] ruleRooArray = ((OraABNModelDetail)m_miningModel.getModelDetail()).getRules().toArray();
            if (ruleRooArray == null || ruleRooArray.length == 0) // Zero rules found
            {
                setExpandedData(1, currentRow++, DM4JResourceUtilities.getUIString(
                        "CLASS_ABN_RULE_NO_RULE"));
            }
            else // Found at least one rule
            {
                // Populate the root rule
                Rule rootRule = (Rule)ruleRooArray[0];
                setExpandedData(1, currentRow++, DM4JResourceUtilities.getUIString(
                    "CLASS_ABN_RULE_ROOT"));
                        
                // Populate the detail rules
                currentRow = populateAllDetailRules(currentRow, rootRule);
            }
        }
        catch (Exception e)
        {
            // currentRow is not advanced here, so the failure message takes the row that failed to
            // fill.
            setExpandedData(1, currentRow, DM4JResourceUtilities.getUIString(
                "COMMON_GET_RULES_FAILED"));
        }
        finally
        {
            try
            {
                // If getConnection threw, conn is null here; the NullPointerException is swallowed
                // by the empty catch.
                conn.close();
            }
            catch (Exception ignore){}
        }
    }

    /**
     * Does not add any rule details; returns the current row unchanged.
     * @param currentRow the current row of the grid
     * @param rule the root rule
     * @return the current row of the grid
     */
    private int populateAllDetailRules(int currentRow, Rule rule)
    {
        StringBuffer sb = new StringBuffer();

        return currentRow;
    }
}
