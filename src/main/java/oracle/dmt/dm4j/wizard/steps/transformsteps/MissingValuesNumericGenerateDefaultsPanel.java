/*
 * Generate-defaults panel for numerical missing-value treatment. It reuses GenerateDefaultsPanel
 * and routes attribute processing to a MissingValuesPredefinedNumericTreatment built on the same
 * data source; the warning text comes from the numerical-settings restore resource.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesPredefinedNumericTreatment;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.commonsteps.GenerateDefaultsPanel;

/**
 * Generate Defaults Panel for numerical missing value treatment.
 * This class is a wrapper around GenerateDefaultsPanel.
 */
public class MissingValuesNumericGenerateDefaultsPanel extends GenerateDefaultsPanel {
  
  MissingValuesPredefinedNumericTreatment m_treatment = null;
  
  public MissingValuesNumericGenerateDefaultsPanel(DM4JDialog parent, WizardState state, SpreadTable spreadTable, DiscretizeDataSource ds, long caseCount) throws Exception{
    super(parent, state, spreadTable, ds, caseCount);
    
    // The cast requires the supplied DiscretizeDataSource to be a MissingValuesDataSource;
    // otherwise construction fails with a ClassCastException.
    m_treatment = new MissingValuesPredefinedNumericTreatment((MissingValuesDataSource) ds);
  }
  
  @Override
  protected void processAttributes(ActivityType activity) {
  
    // Passes the activity straight to the treatment object, which does the per-attribute work.
    m_treatment.processAttributes(activity);
    
  }
  
  @Override
  protected String getWarningMessage() {
  
    return ResourceUtilities.
          getUILabel("MISSING_VALUES_NUMERICAL_SETTINGS_RESTORE");

  }
  
}
