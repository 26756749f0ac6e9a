/*
 * Provides the categoric missing-values version of a generate-defaults panel. processAttributes
 * hands the baseline activity type to a treatment object that is built once from the panel's data
 * source.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesCategoricalDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesPredefinedCategoricTreatment;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.commonsteps.GenerateDefaultsPanel;

public class MissingValuesCategoricGenerateDefaultsPanel
      extends GenerateDefaultsPanel
{

    /**
     * Assigned once in the constructor, right after the parent constructor returns, and used by
     * every processAttributes call.
     */
    MissingValuesPredefinedCategoricTreatment m_treatment = null;

   /**
    * The constructor calls the parent constructor to set the parent
    * dialog, the state, the spread table etc.
    */
    public MissingValuesCategoricGenerateDefaultsPanel(DM4JDialog parentDialog,
                                             WizardState state,
                                             SpreadTable table,
                                             CategoricDiscretizeDataSource dataSource,
                                             long currentComponentId) throws Exception
    {
        super(parentDialog,state,table,dataSource, currentComponentId);
        // The data source must be a MissingValuesCategoricalDataSource at run time, or this cast
        // throws ClassCastException after the parent constructor has already run.
        m_treatment = new MissingValuesPredefinedCategoricTreatment((MissingValuesCategoricalDataSource)dataSource);
    }

    /**
     * Categoric version of the processing rules.
     */
    protected void processAttributes(ActivityType baseline)
    {
        // All rule processing for the baseline is left to the treatment.
        m_treatment.processAttributes(baseline);
    }

    /**
     * @see GenerateDefaultsPanel#getWarningMessage
     */
    protected String getWarningMessage()
    {
        return ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_SETTINGS_RESTORE");
    }


}
