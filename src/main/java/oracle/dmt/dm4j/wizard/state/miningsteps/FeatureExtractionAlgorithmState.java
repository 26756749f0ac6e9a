/*
 * Backs the wizard step that chooses the feature extraction algorithm; NMF is the only algorithm
 * held, and its settings live in a separate NMFAlgorithmState. A new step creates default NMF
 * settings and selects NMF. For an existing model, the feature extraction build loader fills this
 * state, then NMF settings are created if still absent and NMF is selected. Attribute and case
 * counts are not stored here; they are read on demand from the wizard's data step.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.director.minings.FeatureExtractionModelBuildLoader;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class FeatureExtractionAlgorithmState
    extends WizardStepState
{

  private boolean  m_NMFAlgorithmSelected = false;
  private NMFAlgorithmState m_nmfAlgorithmState;

  /**
   *
   * @param parentWizardState (WizardState)
   * @param name (String)
   * @param type (StepType)
   */
  public FeatureExtractionAlgorithmState(WizardState parentWizardState,
                                         String name,
                                         StepType type)
  {
    super(parentWizardState, name, type);
  }


  public void setNMFSelected( boolean enabled)
  {
    // True only when the stored flag differs from enabled, so setting the current value again
    // leaves the step state untouched.
    if (!m_NMFAlgorithmSelected == enabled)
    {
      if (getState() == StepStateType.VALIDATED)
      {
        setState( StepStateType.DIRTY);
      }
      m_NMFAlgorithmSelected = enabled;
    }
  }

  public boolean isNMFSelected()
  {
      return m_NMFAlgorithmSelected;
  }

  public boolean getNMFSelected()
  {
      return m_NMFAlgorithmSelected;
  }

  @Override
  public void validate( Vector errors)
    throws Exception
  {
    // Validation is delegated to the NMF settings. The step becomes VALIDATED only if the vector
    // holds no errors afterwards, including any errors the caller placed there beforehand.
    m_nmfAlgorithmState.validate( errors);
    if (!ValidationUtil.validationsContainsErrors( errors))
    {
      setState( StepStateType.VALIDATED);
    }
  }

  public LDSDataSource getLDSDataSource()
  {
    // we need to get it from ModelDataState
    ModelDataState modelDataState = (ModelDataState) (this.getparentWizardState()).getStep(StepType.DATA_STEP);
    return modelDataState.getLDSDataSource();
  }

  public String getAttributeCount()
  {
      // we need to get it from ModelDataState
      ModelDataState modelDataState = (ModelDataState) (this.getparentWizardState()).getStep(StepType.DATA_STEP);
      return Integer.toString(modelDataState.getAttributeCountFromLDSDataSource());
  }

  public String getAttributeCountExcludingCaseId()
  {
      // we need to get it from ModelDataState
      ModelDataState modelDataState = (ModelDataState) (this.getparentWizardState()).getStep(StepType.DATA_STEP);
      // Subtracts one for the case id column when the data source names one; for example, 12
      // attributes with a case id gives "11", and without one gives "12".
      int attributeCountExcludingCaseId = modelDataState.getAttributeCountFromLDSDataSource() -
                                          (modelDataState.getLDSDataSource().getCaseIdAttributeName() == null ? 0 : 1);
      return Integer.toString(attributeCountExcludingCaseId);
  }

  public String getActiveAttributeCountExcludingTargets()
  {
      // we need to get it from ModelDataState
      ModelDataState modelDataState = (ModelDataState) (this.getparentWizardState()).getStep(StepType.DATA_STEP);
      return Integer.toString(modelDataState.getActiveAttributeCountExcludingTargets());
  }

  public int getActiveAttributeCountExcludingTargetsInteger()
  {
      // we need to get it from ModelDataState
      ModelDataState modelDataState = (ModelDataState) (this.getparentWizardState()).getStep(StepType.DATA_STEP);
      return modelDataState.getActiveAttributeCountExcludingTargets();
  }
  
   public String getCaseCount()
  {
      // This getter casts the data step to DataState, while the attribute getters cast the same
      // step to ModelDataState.
      DataState DataState = (DataState) (this.getparentWizardState()).getStep(StepType.DATA_STEP);
      return Integer.toString(DataState.getCaseCount());
  }
   
    public int getCaseCountInteger()
  {
      DataState DataState = (DataState) (this.getparentWizardState()).getStep(StepType.DATA_STEP);
      return DataState.getCaseCount();
  }

  protected void loadNew()
    throws Exception
  {
    loadDefaults();
    setNMFSelected(true);
  }
  
  protected void loadDefaults()
  {
    loadDefaultNMFSetting();
  }

  protected void loadDefaultNMFSetting()
  {
    // Replaces any existing NMF settings with a fresh NMFAlgorithmState tied to this step.
    m_nmfAlgorithmState = new NMFAlgorithmState(this);
  }

  public NMFAlgorithmState getNMF()
  {
    // Creates default settings on first use, so this getter does not return null.
    if (m_nmfAlgorithmState == null)
    {
      loadDefaultNMFSetting();
    }
    return m_nmfAlgorithmState;
  }

  public void setNMFAlgorithm( NMFAlgorithmState nmf)
  {
    m_nmfAlgorithmState = nmf;
  }

  protected void refreshNew()
    throws Exception
  {
    // nothing to do here
  }

  protected void refreshOld()
    throws Exception
  {
    // nothing to do here
  }

  protected void loadOld()
    throws Exception
  {
    FeatureExtractionModelBuildLoader loader =
        (FeatureExtractionModelBuildLoader)
        ((WizardState) this.getparentWizardState()).getMiningLoader();

    loader.buildAlgorithmSetting(this);
    // If the loader left the NMF settings unset, getNMF fills in defaults before NMF is selected.
    getNMF();
    setNMFSelected( true);
  }
  
  public boolean preload() throws Exception
  {
    return true;
  }

  public boolean postValidate(Vector vector) throws Exception
  {
      return true;
  }
}
