package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.OutlierDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.OutlierPredefinedNumericTreatment;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.commonsteps.GenerateDefaultsPanel;

/**
 * Restores numeric outlier settings to predefined values; same pattern as the discretize version.
 */
public class NumericOutlierGenerateDefaultsPanel
  extends GenerateDefaultsPanel
{
  OutlierPredefinedNumericTreatment m_treatment = null;
  
  /**
   * Class constructor
   *
   * @param dialog parent dialog
   * @param state wizard state
   * @param mappingGrid attribute spread table
   * @param model disretization data source
   * @param wizardType transform wizard type
   * @throws Exception exception
   */
  public NumericOutlierGenerateDefaultsPanel(final DM4JDialog dialog,
                                          final WizardState state,
                                          final SpreadTable mappingGrid,
                                          final DiscretizeDataSource model,
                                          final long wizardType)
    throws Exception
  {
    super(dialog, state, mappingGrid, model, wizardType);
    
    // The cast requires the model passed in to be an OutlierDiscretizeDataSource; any other
    // DiscretizeDataSource throws ClassCastException here.
    m_treatment = new OutlierPredefinedNumericTreatment((OutlierDiscretizeDataSource)model);    
  }
  
  /**
   * get warning message
   *
   * return string
   */
  protected String getWarningMessage()
  {
    // Text shown before defaults replace the user's current outlier settings.
    return ResourceUtilities.getUILabel("OUTLIER_SETTINGS_RESTORE");
  }
  
  /**
   * Repopulate model with predefined values
   *
   * @param wizardType wizard transform type
   */
  protected void processAttributes(final ActivityType wizardType) 
  {
    // Delegates to the treatment, which rewrites the shared model for this transform type.
    m_treatment.processAttributes(wizardType);
  }  
}
