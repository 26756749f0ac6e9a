package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizePredefinedNumericTreatment;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.commonsteps.GenerateDefaultsPanel;

/**
 * Restores numeric discretization settings to predefined values for the attributes in the mapping
 * grid.
 */
public class NumericDiscretizeGenerateDefaultsPanel
  extends GenerateDefaultsPanel
{
  DiscretizePredefinedNumericTreatment m_treatment = null;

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
  public NumericDiscretizeGenerateDefaultsPanel(final DM4JDialog dialog,
                                                final WizardState state,
                                                final SpreadTable mappingGrid,
                                                final DiscretizeDataSource model,
                                                final long wizardType)
    throws Exception
  {
    super(dialog, state, mappingGrid, model, wizardType);
    
    // Created after super() because m_backupData is set by the base constructor; the treatment
    // works on the same model and backup.
    m_treatment = new DiscretizePredefinedNumericTreatment(model, m_backupData);    
  }

  /**
   * Repopulate model with predefined values
   *
   * @param wizardType wizard transform type
   */
  protected void processAttributes(final ActivityType wizardType)
  {
    // Delegates entirely to the treatment, which rewrites the model values for the given transform
    // type.
    m_treatment.processAttributes(wizardType);
  }  
   
  /**
   * get warning message
   *
   * return string
   */
  protected String getWarningMessage()
  {
    // Text shown before defaults replace the user's current discretization settings.
    return ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_RESTORE");
  }
}
