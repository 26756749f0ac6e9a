/*
 * Holds one classification wizard step's choices: the selected target value, the binary-class and
 * weighted-score flags, and a weight. It turns those choices into cost matrices, weights and
 * priors for the mining calls. Each setter compares the new value with the stored one, and a real
 * change made while the step is VALIDATED drops the step to DIRTY so that validation runs again.
 * load and refresh reset the defaults from the target value data source, so setTargetValues must
 * be called first. The cost matrix, weight and prior getters pick what to build by activity type
 * and return null for any other type.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.util.Iterator;
import java.util.Vector;

import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.CostMatrix;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.datasources.TargetValueWeightDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TargetValueStateError;

public class TargetValueState extends WizardStepState {
  /**
   * Starts empty, which validateTargetValue treats as no selection. A change replaces the buffer
   * rather than editing it.
   */
  private StringBuffer m_selectedTargetValue;
  private TargetValueDataSource m_targetValues;
  private TargetValueCostMatrixDataSource m_targetValueCostMatrix;
  private boolean m_weightedScoreIndicator;
  private boolean m_binaryClassIndicator;
  /**
   * Weight kept as entered text. loadDefaults sets it to "1.0" and getWeightasFloat parses it.
   */
  private StringBuffer m_weight;
  private boolean m_falsePositiveIndicator;

  public TargetValueState(WizardState wizardState, String s,
                          StepType stepType) {
    super(wizardState, s, stepType);
    m_selectedTargetValue = new StringBuffer(0);
    m_targetValues = null;
    m_targetValueCostMatrix = null;
    m_weightedScoreIndicator = false;
    m_binaryClassIndicator = false;
    m_weight = new StringBuffer(0);
    m_falsePositiveIndicator = false;
  }

  /**
   * A null argument, or one equal to the current text, changes nothing. Example: the step is
   * VALIDATED holding "B"; setting "A" stores "A" and marks the step DIRTY.
   */
  public void setSelectedTargetValue(String inTargetValue) {
    if (inTargetValue != null &&
        !inTargetValue.equals(m_selectedTargetValue.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }

      m_selectedTargetValue = new StringBuffer(inTargetValue);
    }
  }

  public String getSelectedTargetValue() {
    return m_selectedTargetValue.toString();
  }

  protected void setDataUsageListener(boolean inNewBuildWizard) {
    // No datausage listeners in this step of the wizard.
  }

  /**
   * Same change test as setSelectedTargetValue: assigning the value already held leaves the step
   * state alone.
   */
  public void setWeightedScoreIndicator(boolean inWeightedScoreIndicator) {
    if (!(m_weightedScoreIndicator == inWeightedScoreIndicator)) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }

      m_weightedScoreIndicator = inWeightedScoreIndicator;
    }
  }

  public boolean getWeightedScoreIndicator() {
    return m_weightedScoreIndicator;
  }

  /**
   * Same change test as setSelectedTargetValue: assigning the value already held leaves the step
   * state alone.
   */
  public void setBinaryClassIndicator(boolean inBinaryClassIndicator) {
    if (!(m_binaryClassIndicator == inBinaryClassIndicator)) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }

      m_binaryClassIndicator = inBinaryClassIndicator;
    }
  }

  public boolean getBinaryClassIndicator() {
    return m_binaryClassIndicator;
  }


  public String getWeight() {
    return m_weight.toString();
  }

  /**
   * Throws NumberFormatException when the stored text is not a float, for example after
   * setWeight("x"). The default "1.0" gives 1.0f.
   */
  public float getWeightasFloat() {
    return Float.parseFloat(m_weight.toString());
  }

  /**
   * inValue must be non-null. It is compared untrimmed but stored trimmed, so " 2" against a
   * stored "2" counts as a change and can mark the step DIRTY.
   */
  public void setWeight(String inValue) {
    if (!(m_weight == null) && !(inValue.equals(m_weight.toString()))) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }

      m_weight = new StringBuffer(inValue.trim());

    }
  }

  /**
   * Resets to defaults like load, but does not call setDataUsageListener.
   */
  public void refresh() throws Exception {
    loadDefaults();
  }

  public boolean postValidate(Vector inValidationVector) throws Exception {
    return true;
  }

  public void load() throws Exception {
    loadDefaults();
    setDataUsageListener(true);
  }

  /**
   * When target values exist, selects the lowest-cardinality one and forces DIRTY even if the
   * selection did not change. The two flags go through their setters and can dirty the step. The
   * false-positive flag and the weight are assigned directly, without any state change.
   */
  private void loadDefaults() {
    if (!getTargetValues().isEmpty()) {
      setSelectedTargetValue(m_targetValues.getLowestCardinalityAttribute());
      setState(StepStateType.DIRTY);
    }

    setBinaryClassIndicator(true);

    setWeightedScoreIndicator(true);

    m_falsePositiveIndicator = false;

    m_weight = new StringBuffer("1.0");
  }

  /**
   * Both checks append to the caller's vector. The step becomes VALIDATED only when that whole
   * vector holds no errors, including entries added before this call.
   */
  public void validate(Vector inValidationVector) throws Exception {
      validateTargetValue(inValidationVector);

      validateCostMatrix(inValidationVector);

      if (!ValidationUtil.validationsContainsErrors(inValidationVector)) {
          setState(StepStateType.VALIDATED);
      }
  }

  private Vector validateCostMatrix() throws Exception {
    Vector tempValidateCostMatrixVector = new Vector();

    validateCostMatrix(tempValidateCostMatrixVector);

    return tempValidateCostMatrixVector;
  }

  private void validateCostMatrix(
                                  Vector inTempValidateCostMatrixVector) throws Exception {}

  /**
   * Runs only in binary-class mode. It reports TARGET_VALUE_EMPTY when nothing is selected, or
   * when the selection still equals the localized TARGET_VALUE_SELECT_TARGET prompt text.
   */
  private void validateTargetValue(
                                   Vector inTempValidateTargetValueVector) throws Exception {
    if (m_binaryClassIndicator) {
      String tempDefaultTargetValue =
          BrowserUtils.getActivityBundleInstance().getString("TARGET_VALUE_SELECT_TARGET");

      if ((m_selectedTargetValue.length() == 0) ||
          (m_selectedTargetValue.toString().compareTo(tempDefaultTargetValue) ==
           0)) {
        inTempValidateTargetValueVector.add(new StateValidation(TargetValueStateError.TARGET_VALUE_EMPTY));
      }
    }
  }

  public void setTargetValues(
                              TargetValueDataSource inTargetValues) {
    m_targetValues = inTargetValues;
  }

  public TargetValueDataSource getTargetValuesDataSource() {
    return m_targetValues;
  }

  public void setTargetValueCostMatrix(TargetValueCostMatrixDataSource inTargetValueCostMatrix) {
    m_targetValueCostMatrix = inTargetValueCostMatrix;
  }

  public TargetValueCostMatrixDataSource getTargetValueCostMatrixDataSource() {
    return m_targetValueCostMatrix;
  }

  /**
   * Throws NullPointerException if setTargetValues has not supplied a data source.
   */
  public Vector getTargetValues() {
    return m_targetValues.getAttributes(TargetValueDataSource.TARGET_VALUE);
  }

  /**
   * Case-sensitive linear scan that stops at the first match. Returns false when the list is
   * empty.
   */
  public boolean isTargetValueNameValid(String inSelectedTargetValue) {
    boolean isTargetValueNameValid = false;

    Iterator iterator = getTargetValues().iterator();
    while (iterator.hasNext() && !isTargetValueNameValid) {
      if (inSelectedTargetValue.equals((String)iterator.next())) {
        isTargetValueNameValid = true;
      }
    }

    return isTargetValueNameValid;
  }

  /**
   * Builds a matrix only for decision tree activities. The cast requires the parent wizard to be a
   * BuildActivityWizardState, otherwise it throws ClassCastException.
   */
  public CostMatrix getBuildCostMatrix(Connection inConnection) throws Exception {
    CostMatrix tempTargetValueCostMatrix = null;

    if (((BuildActivityWizardState)getparentWizardState()).getActivityType() ==
        ActivityType.DECISION_TREE) {
        // Weighted scoring builds the matrix source from the whole target value data source.
        // Otherwise it is built from just the list of target values. Each source is run before
        // generateCostMatrix.
        if (m_weightedScoreIndicator) {
            TargetValueCostMatrixDataSource tempTargetValueCostMatrixDataSource =
                new TargetValueCostMatrixDataSource(getTargetValuesDataSource());

            tempTargetValueCostMatrixDataSource.run();

            tempTargetValueCostMatrix =
                    tempTargetValueCostMatrixDataSource.generateCostMatrix(inConnection);
        }
        else {
            TargetValueCostMatrixDataSource tempTargetValueCostMatrixDataSource =
                new TargetValueCostMatrixDataSource(getTargetValuesDataSource().getAttributes(TargetValueDataSource.TARGET_VALUE));

              tempTargetValueCostMatrixDataSource.run();

              tempTargetValueCostMatrix =
                  tempTargetValueCostMatrixDataSource.generateCostMatrix(inConnection);
        }
    }

    return tempTargetValueCostMatrix;
  }

  /**
   * Returns null for any activity type other than SVM or GLM classification.
   */
  public java.util.HashMap getBuildWeight() throws Exception {
    java.util.HashMap tempTargetValueWeight = null;

    WizardState state = getparentWizardState();
    ActivityType activityType = null;
    // A build wizard supplies the activity type directly. A test wizard reads it from the build
    // activity chosen in the activity step. Any other parent leaves the type null, so the method
    // returns null.
    if (state instanceof BuildActivityWizardState) {
        activityType =
                ((BuildActivityWizardState)getparentWizardState()).getActivityType();
    }
    else if (state instanceof TestActivityWizardState) {
        activityType = ((ChooseBuildActivityState)getparentWizardState().getStep(ActivityStepType.ACTIVITY_STEP)).getBuildActivity().getType();
    }

    if (activityType == ActivityType.SVM_CLASSIFICATION ||
        activityType == ActivityType.GLM_CLASSIFICATION) {
        // Weights are derived from the per-value prior counts of the target value data source.
        TargetValueWeightDataSource tempTargetValueWeightDataSource =
            new TargetValueWeightDataSource(getTargetValuesDataSource().getTargetPriorCnt());

        tempTargetValueWeightDataSource.run();

        tempTargetValueWeight = tempTargetValueWeightDataSource.getWeights();
    }

    return tempTargetValueWeight;
  }

  /**
   * The activity type comes from the caller, so this works without the parent-cast rule of the
   * build getters.
   */
  public CostMatrix getTestCostMatrix(Connection inConnection, ActivityType inActivityType) throws Exception {
    CostMatrix tempTargetValueCostMatrix = null;

    // Naive Bayes types follow the same weighted or unweighted choice as getBuildCostMatrix.
    if (inActivityType == ActivityType.NAIVE_BAYES ||
        inActivityType == ActivityType.ADAPTIVE_NAIVE_BAYES) {
        if (m_weightedScoreIndicator) {
            TargetValueCostMatrixDataSource tempTargetValueCostMatrixDataSource =
                new TargetValueCostMatrixDataSource(getTargetValuesDataSource());

            tempTargetValueCostMatrixDataSource.run();

            tempTargetValueCostMatrix =
                    tempTargetValueCostMatrixDataSource.generateCostMatrix(inConnection);
        }
        else {
            TargetValueCostMatrixDataSource tempTargetValueCostMatrixDataSource =
                new TargetValueCostMatrixDataSource(getTargetValuesDataSource().getAttributes(TargetValueDataSource.TARGET_VALUE));

              tempTargetValueCostMatrixDataSource.run();

              tempTargetValueCostMatrix =
                  tempTargetValueCostMatrixDataSource.generateCostMatrix(inConnection);
        }
    }
    else if (inActivityType == ActivityType.SVM_CLASSIFICATION ||
      inActivityType == ActivityType.GLM_CLASSIFICATION ||
      inActivityType == ActivityType.DECISION_TREE) {
        TargetValueCostMatrixDataSource tempTargetValueCostMatrixDataSource =
            new TargetValueCostMatrixDataSource(getTargetValuesDataSource().getAttributes(TargetValueDataSource.TARGET_VALUE));

          tempTargetValueCostMatrixDataSource.run();

          tempTargetValueCostMatrix =
              tempTargetValueCostMatrixDataSource.generateCostMatrix(inConnection);
        }

    return tempTargetValueCostMatrix;
  }

  /**
   * Percent priors apply only to naive Bayes builds. The parent wizard must be a
   * BuildActivityWizardState for the cast to succeed.
   */
  public java.util.HashMap getBuildPrior() throws Exception {
    java.util.HashMap priors = null;

    BuildActivityWizardState wizard = (BuildActivityWizardState)getparentWizardState();
    if (wizard.getActivityType() == ActivityType.NAIVE_BAYES ||
        wizard.getActivityType() == ActivityType.ADAPTIVE_NAIVE_BAYES) {
        priors = getTargetValuesDataSource().getTargetPriorPct();
    }

    return priors;
  }

  /**
   * Returns prior counts regardless of activity type, unlike the percentages from getBuildPrior.
   */
  public java.util.HashMap getTargetPrior() throws Exception {
    return getTargetValuesDataSource().getTargetPriorCnt();
  }

  /**
   * Grid-model listener that demotes the step when cells change. It only acts while the step is
   * VALIDATED.
   */
  private class CheckForDataSourceChanges extends TwoDModelAdapter {
    private boolean m_newWizard;

    public CheckForDataSourceChanges(boolean inNewWizard) {
      m_newWizard = inNewWizard;
    }

    public void invalidateCells(TwoDModelEvent inTwoDModelEvent) {
      // In a new wizard an edit makes the step DIRTY. Otherwise it is marked INCONSISTENT.
      if (m_newWizard) {
        if (getState() == StepStateType.VALIDATED) {
          setState(StepStateType.DIRTY);
        }
      } else {
        if (getState() == StepStateType.VALIDATED) {
          setState(StepStateType.INCONSISTENT);
        }
      }
    }
  }

}
