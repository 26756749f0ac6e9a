/*
 * Holds the target-value step of a classification model build: switches for priors, target weights
 * and weighted score, plus the priors table and the cost matrix. When the wizard starts from the
 * activity guide, the constructor keeps the activity's step options. From then on the target-value
 * and cost-matrix getters and setters read from and write through those options before handing off
 * to TargetValueState. loadNew and loadOld both run loadDefaults, which picks the enabled options
 * from those step options or from the algorithm step. loadOld also has the mining loader fill the
 * cost matrix and priors. validate runs the inherited checks, then the cost-matrix and priors
 * checks, and marks the step VALIDATED when no errors remain.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.text.NumberFormat;
import java.util.Vector;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.dmt.dm4j.activity.steps.ABNBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.activity.steps.DecisionTreeBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.GLMCBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.NaiveBayesBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMCBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.datasources.TargetValueWeightDataSource;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelBuildLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TargetValueStateError;

public class ModelTargetValueState extends TargetValueState {

  /**
   * Expected scaled priors total: 100 percent times the 10000 factor used in validatePriors gives
   * 1000000.
   */
  private static int SCALE_FACTOR = 1000000;

  /**
   * User choices: whether priors and target weights are used; the matching *Enable fields say
   * whether the option applies at all.
   */
  private boolean m_priorsIndicator = false;
  private boolean m_targetWeightsIndicator = false;

  private boolean m_weightedScoreEnable = false;
  private boolean m_priorsEnable = false;
  private boolean m_targetWeightsEnable = false;

  /**
   * Set only for the activity-guide launch point; when null, every options branch below is skipped
   * and the plain TargetValueState behaviour applies.
   */
  protected AbstractStepOptions m_options = null;

  public ModelTargetValueState(WizardState parentWizardState,
      String displayString, StepType stepType) {
    super(parentWizardState, displayString, stepType);

    BrowserContext bc = parentWizardState.getBrowserContext();
    // Any other launch point leaves m_options null.
    if (bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
      m_options = bc.getOptions();
  }

  public void setPriorsIndicator(boolean priorsIndicator) {
    // (!old == new) is true exactly when the value changes, so setting the same value again keeps
    // a VALIDATED state.
    if (!m_priorsIndicator == priorsIndicator) {
      if (this.getState() == StepStateType.VALIDATED) {
        this.setState(StepStateType.DIRTY);
      }
      m_priorsIndicator = priorsIndicator;
    }
  }

  public void setTargetWeightsIndicator(boolean targetWeightsIndicator) {
    if (!m_targetWeightsIndicator == targetWeightsIndicator) {
      if (this.getState() == StepStateType.VALIDATED) {
        this.setState(StepStateType.DIRTY);
      }
      m_targetWeightsIndicator = targetWeightsIndicator;
    }
  }

  public boolean getPriorsIndicator() {
    return m_priorsIndicator;
  }

  public boolean getTargetWeightsIndicator() {
    return m_targetWeightsIndicator;
  }

  /**
   * Only reloads; unlike refreshNew it does not call the superclass refresh first.
   */
  protected void refreshOld() throws Exception {
    this.loadOld();
  }

  protected void refreshNew() throws Exception {
    super.refreshNew();
    this.loadNew();
  }

  /**
   * Defaults are set first, then the loader fills the cost matrix and priors into this state, so
   * loaded values win over defaults.
   */
  protected void loadOld() throws Exception {
    super.loadOld();
    loadDefaults();
    
    ClassificationModelBuildLoader loader =
      (ClassificationModelBuildLoader)
      ((WizardState)getparentWizardState()).getMiningLoader();
      
      loader.buildCostMatrix(this);
      loader.buildPriors(this);
      setDataUsageListener(false);

  }

  /**
   * The superclass result is ignored and true is always returned; only the warnings it adds reach
   * the caller.
   */
  public boolean postValidate(Vector warnings) throws Exception {

    boolean result = true;
    
    super.postValidate(warnings);
    
    return result;
    
  }

  public boolean preload() throws Exception {
    int foo = 1;
    return super.preload();
  }

  protected void loadNew() throws Exception {
    super.loadNew();
    loadDefaults();
    // loadNew passes true here where loadOld passes false.
    setDataUsageListener(true);
  }

  public void setWeightedScoreEnabled(boolean flag) {
    // Like the other enable setters, an unchanged flag leaves the step state alone.
    if (m_weightedScoreEnable != flag) {
      if (this.getState() == StepStateType.VALIDATED) {
        this.setState(StepStateType.DIRTY);
      }
      m_weightedScoreEnable = flag;
    }
  }

  public void setPriorsEnabled(boolean flag) {
    if (m_priorsEnable != flag) {
      if (this.getState() == StepStateType.VALIDATED) {
        this.setState(StepStateType.DIRTY);
      }
      m_priorsEnable = flag;
    }
  }

  public void setTargetWeightsEnabled(boolean flag) {
    if (m_targetWeightsEnable != flag) {
      if (this.getState() == StepStateType.VALIDATED) {
        this.setState(StepStateType.DIRTY);
      }
      m_targetWeightsEnable = flag;
    }
  }

  public boolean isWeightedScoreEnabled() {
    return m_weightedScoreEnable;
  }

  public boolean isPriorsEnabled() {
    return m_priorsEnable;
  }

  public boolean isTargetWeightsEnabled() {
    return m_targetWeightsEnable;
  }

  /**
   * Decides which of weighted score, priors or target weights apply, either from the activity's
   * step options or from the algorithm chosen in the wizard.
   */
  protected void loadDefaults() {
    super.loadDefaults();
    if (m_options != null) {
      if (m_options instanceof DecisionTreeBuildStepOptions) {
        DecisionTreeBuildStepOptions dtOpt =
          (DecisionTreeBuildStepOptions)m_options;
        // For a decision tree, both the indicator and the enabled flag follow the stored
        // weighted-score choice.
        setWeightedScoreIndicator(dtOpt.isCurWeightedScore());
        setWeightedScoreEnabled(dtOpt.isCurWeightedScore());
        setSelectedTargetValue(dtOpt.getCurTargetValue());
      } else if (m_options instanceof SVMCBuildStepOptions) {
        SVMCBuildStepOptions svmOpt = (SVMCBuildStepOptions)m_options;
        setTargetWeightsIndicator(svmOpt.isCurTargetWeighted());
        setTargetWeightsEnabled(svmOpt.isCurTargetWeighted());
        setSelectedTargetValue(svmOpt.getCurTargetValue());
      } else if (m_options instanceof GLMCBuildStepOptions) {
        GLMCBuildStepOptions glmOpt = (GLMCBuildStepOptions)m_options;
        setTargetWeightsIndicator(glmOpt.isCurTargetWeighted());
        setTargetWeightsEnabled(glmOpt.isCurTargetWeighted());
        setSelectedTargetValue(glmOpt.getCurTargetValue());
      } else if (m_options instanceof ABNBuildStepOptions) {
        ABNBuildStepOptions abnOpt = (ABNBuildStepOptions)m_options;
        // ABN and Naive Bayes always switch priors on, whatever was stored before.
        setPriorsIndicator(true);
        setPriorsEnabled(true);
        setSelectedTargetValue(abnOpt.getCurTargetValue());
      } else if (m_options instanceof NaiveBayesBuildStepOptions) {
        NaiveBayesBuildStepOptions nbOpt =
          (NaiveBayesBuildStepOptions)m_options;
        setPriorsIndicator(true);
        setPriorsEnabled(true);
        setSelectedTargetValue(nbOpt.getCurTargetValue());
      }
      
    } else {
      // Stays false if the algorithm step is not a ClassificationAlgorithmState.
      boolean isSVMCActive = false;
      boolean isDecisionTreeActive = false;
      WizardStepState algorithmStepState =
          (WizardStepState)getparentWizardState().getStep(StepType.ALGORITHM_STEP);
      if (algorithmStepState instanceof ClassificationAlgorithmState) {
        ClassificationAlgorithmState clAlgoStepState =
          (ClassificationAlgorithmState)algorithmStepState;
        isSVMCActive = clAlgoStepState.isSupportVectorMachineSelected();
        isDecisionTreeActive = clAlgoStepState.isDecisionTreeSelected();
      }

      setWeightedScoreEnabled(isDecisionTreeActive);
      // Priors are enabled only when neither decision tree nor SVM is selected, so with no
      // classification step all three rules leave priors as the only enabled option.
      setPriorsEnabled((!isDecisionTreeActive &&
          !isSVMCActive));
      setTargetWeightsEnabled(isSVMCActive);
    }

  }

  /**
   * Table listener: on any cell change it moves a VALIDATED step to DIRTY for a new wizard, or to
   * INCONSISTENT otherwise.
   */
  private class CheckForDataSourceChanges extends TwoDModelAdapter {

    private boolean m_newWizard;

    public CheckForDataSourceChanges(boolean newWizard) {
      m_newWizard = newWizard;
    }

    public void invalidateCells(TwoDModelEvent twoDModelEvent) {
      if (m_newWizard) {
        if (ModelTargetValueState.this.getState() ==
            StepStateType.VALIDATED) {
          ModelTargetValueState.this.setState(StepStateType.DIRTY);
        }
      } else {
        if (ModelTargetValueState.this.getState() ==
            StepStateType.VALIDATED) {
          ModelTargetValueState.this.setState(StepStateType.INCONSISTENT);
        }
      }
    }

  }

  /**
   * Public form that gathers priors errors into a fresh vector, which stays empty when priors are
   * off.
   */
  public Vector validatePriors() throws Exception {
    Vector errors = new Vector();
    validatePriors(errors);
    return errors;
  }

  /**
   * Requires every row's column 3 to hold a Double and each entry to be positive; stops
   * at the first failing row with one error. When priors are off, nothing is checked.
   */
  private void validatePriors(Vector errors) throws Exception {
    // The priors have to sum to 100%, i.e. 1000000 once scaled.

    if (!getPriorsIndicator()) return;

    // The getter below also rebuilds the table from the step options when they are set.
    TargetValueDataSource tvds = getTargetValuesDataSource();

    double sum = 0;
    for (int i = 0; i < tvds.getRowCount(); i++) {
      // Column 3 is the one setOriginalDistEqualToCurrentDist fills from the current distribution;
      // an empty or non-numeric cell goes to the else branch.
      if (tvds.getData(3,
          i) instanceof Double) {
        sum += ((Double)tvds.getData(3,
            i)).floatValue();
        // The single cell is tested, so a zero or negative entry fails in any row.
        if (((Double)tvds.getData(3,
            i)).floatValue() <= 0) {
          // a zero or negative priors entry is not allowed.  Break
          // out with an error.
          String tvName =
            (String)tvds.getData(TargetValueDataSource.TARGET_VALUE,
                i);
          // The same PRIORS_HAS_ZERO_ENTRY message covers non-positive and missing values, naming
          // the row's target value.
          String errString =
            ResourceUtilities.getstateExceptionMessage("PRIORS_HAS_ZERO_ENTRY");
          String[] substitutionParms = { tvName };
          errors.add(new StateValidation(TargetValueStateError.PRIORS_HAS_ZERO_ENTRY,
              errString, substitutionParms));
          return;
        }
      } else {
        // invalid value or no value in this cell.  Break
        // out with an error
        String tvName =
          (String)tvds.getData(TargetValueDataSource.TARGET_VALUE,
              i);
        String errString =
          ResourceUtilities.getstateExceptionMessage("PRIORS_HAS_ZERO_ENTRY");
        String[] substitutionParms = { tvName };
        errors.add(new StateValidation(TargetValueStateError.PRIORS_HAS_ZERO_ENTRY,
            errString, substitutionParms));
        return;
      }
    }

    // Round the sum to 4 fractional digits and scale it to an integer
    // before comparing it with the expected total.
    int sumFinal = (int)Math.round(sum * 10000);
    // Example: 33.33, 33.33 and 33.34 sum to 100.0, scaled to 1000000, difference 0; three entries
    // of 33.3 sum to 99.9, scaled to 999000, difference 1000.
    int difference = SCALE_FACTOR - sumFinal;
    // Taken as an absolute value, so totals above and below 100 are both reported.
    if (difference < 0)
      difference *= -1;
    // Any difference from the expected total is an error.
    if (difference > 0) {
      NumberFormat df = NumberFormat.getNumberInstance();
      df.setMaximumFractionDigits(4);
      String errString =
        ResourceUtilities.getstateExceptionMessage("PRIORS_NOT_EQUAL_100");
      // For the 99.9 example the message gets 99.9 as the total and 0.1 as the gap, each formatted
      // with the default locale and at most four fraction digits.
      String[] substitutionParms =
        { df.format(sumFinal / 10000.0), df.format(difference / 10000.0) };
      errors.add(new StateValidation(TargetValueStateError.PRIORS_NOT_EQUAL_100,
          errString, substitutionParms));
      return;
    }

  }

  /**
   * The private check adds nothing, so this always returns an empty vector.
   */
  public Vector validateCostMatrix() throws Exception {
    Vector errors = new Vector();
    validateCostMatrix(errors);
    return errors;
  }

  private void validateCostMatrix(Vector errors) throws Exception {
    // The cost matrix is not validated here.
  }

  /**
   * Each later check runs only while the vector is still empty, so a warning from the superclass
   * also skips the priors check. The step becomes VALIDATED whenever nothing in the vector is an
   * error.
   */
  public void validate(Vector validations) throws Exception {
    super.validate(validations);
    if (validations.isEmpty()) {
      validateCostMatrix(validations);
    }
    if (validations.isEmpty()) {
      validatePriors(validations);
    }
    if (!ValidationUtil.validationsContainsErrors(validations)) {
      setState(StepStateType.VALIDATED);
    }
  }

  public String getTargetAttribute() {
    // Assumes the target step is a TargetState; another type fails the cast.
    TargetState ts =
      (TargetState)getparentWizardState().getStep(StepType.TARGET_STEP);
    return ts.getTargetAttribute();
  }

  /**
   * Makes the priors equal the current distribution, row by row, by copying CURRENT_DISTRIBUTION
   * into column 3.
   */
  public void setOriginalDistEqualToCurrentDist() {
    TargetValueDataSource tvds = getTargetValuesDataSource();
    for (int rowIndex = 0; rowIndex < tvds.getRowCount(); rowIndex++) {

      tvds.setData(3,
          rowIndex,
          (Double)tvds.getData(TargetValueDataSource.CURRENT_DISTRIBUTION,
              rowIndex));
    }
  }


  public void setTargetValues(TargetValueDataSource targetValues) {
    // Sync the activity options; the super still gets the values
    if (m_options != null) {
      // For SVM and GLM the argument must really be a TargetValueWeightDataSource, or the cast
      // throws ClassCastException.
      if (m_options instanceof SVMCBuildStepOptions) {
        ((SVMCBuildStepOptions)m_options).setTargetValueWeightDataSource((TargetValueWeightDataSource)targetValues);

      }
      else if (m_options instanceof GLMCBuildStepOptions) {
        ((GLMCBuildStepOptions)m_options).setTargetValueWeightDataSource((TargetValueWeightDataSource)targetValues);

      } else  if (m_options instanceof ABNBuildStepOptions) {
        ((ABNBuildStepOptions)m_options).setTargetValueDataSource(targetValues);

      } else if (m_options instanceof NaiveBayesBuildStepOptions) {
        ((NaiveBayesBuildStepOptions)m_options).setTargetValueDataSource(targetValues);
      }
    }

    // Decision-tree options are not updated here; the superclass still receives the values for
    // every algorithm.
    super.setTargetValues(targetValues);
  }

  /**
   * With step options set, this replaces the inherited m_targetValues on every call before the
   * superclass getter runs.
   */
  public TargetValueDataSource getTargetValuesDataSource() {
    if (m_options != null) {
      BrowserContext bc = getparentWizardState().getBrowserContext();

      if (m_options instanceof DecisionTreeBuildStepOptions) {
        DecisionTreeBuildStepOptions dtOpt =
          (DecisionTreeBuildStepOptions)m_options;
        // A new decision-tree table is built from the stored target prior and run on each call, so
        // earlier edits to a returned table are not kept here.
        TargetValueDataSource tvDS =
          new TargetValueDataSource(dtOpt.getTargetPrior());
        tvDS.run();
        m_targetValues = tvDS;
      } else if (m_options instanceof SVMCBuildStepOptions) {
        SVMCBuildStepOptions svmOpt = (SVMCBuildStepOptions)m_options;
        m_targetValues =
            svmOpt.getTargetValueWeightDataSource(bc.getActivity());
      } else if (m_options instanceof GLMCBuildStepOptions) {
        GLMCBuildStepOptions svmOpt = (GLMCBuildStepOptions)m_options;
        m_targetValues =
            svmOpt.getTargetValueWeightDataSource(bc.getActivity());
      } else if (m_options instanceof ABNBuildStepOptions) {
        ABNBuildStepOptions abnOpt = (ABNBuildStepOptions)m_options;
        m_targetValues = abnOpt.getTargetValueDataSource(bc.getActivity());
      } else if (m_options instanceof NaiveBayesBuildStepOptions) {
        NaiveBayesBuildStepOptions nbOpt =
          (NaiveBayesBuildStepOptions)m_options;
        m_targetValues = nbOpt.getTargetValueDataSource(bc.getActivity());
      }

    }

    return super.getTargetValuesDataSource();
  }

  /**
   * Only decision-tree options hold a cost matrix; other algorithms just store it in the
   * superclass.
   */
  public void setTargetValueCostMatrix(TargetValueCostMatrixDataSource ds) {
    if ((m_options != null) &&
        (m_options instanceof DecisionTreeBuildStepOptions)) {
      DecisionTreeBuildStepOptions dtOpt =
        (DecisionTreeBuildStepOptions)m_options;
      dtOpt.setCostMatrixDS(ds);
    }
    super.setTargetValueCostMatrix(ds);
  }

  public TargetValueCostMatrixDataSource getTargetValueCostMatrixDataSource() {
    if ((m_options != null) &&
        (m_options instanceof DecisionTreeBuildStepOptions)) {
      DecisionTreeBuildStepOptions dtOpt =
        (DecisionTreeBuildStepOptions)m_options;
      // Reloads the inherited field from the options before the superclass getter returns.
      m_targetValueCostMatrix = dtOpt.getCostMatrixDS();
    }
    return super.getTargetValueCostMatrixDataSource();
  }

}
