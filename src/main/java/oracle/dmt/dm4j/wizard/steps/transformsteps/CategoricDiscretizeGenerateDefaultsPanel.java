package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizePredefinedCategoricTreatment;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.commonsteps.GenerateDefaultsPanel;

public class CategoricDiscretizeGenerateDefaultsPanel
  extends GenerateDefaultsPanel 
{

  DiscretizePredefinedCategoricTreatment m_treatment  = null;
  
  /**
   * constructor creates a new instance of <code>CategoricDiscretizeGenerateDefaultsPanel</code>.
   */
  public CategoricDiscretizeGenerateDefaultsPanel(DM4JDialog parentDialog,
                                        WizardState iWizardState,
                                        SpreadTable table,
                                        CategoricDiscretizeDataSource dataSource,
                                        long attrSelectionId)
  throws Exception{
    super(parentDialog, iWizardState, table, dataSource, attrSelectionId);
    // m_backupData comes from the superclass constructor, so the treatment must be created after
    // super.
    m_treatment = new DiscretizePredefinedCategoricTreatment(dataSource, m_backupData);
  }
  
    /**
   * process the attributes with the predefined categorical treatment.
   */
  protected void processAttributes(ActivityType activityType)
  {
    m_treatment.processAttributes(activityType);
  }
  
  /**
   * create the warning message that will be displayed when generating defaults
   *
   * @return the warning message that will be displayed
   */
  protected String getWarningMessage()
  {
    return ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_RESTORE");
  }

}
