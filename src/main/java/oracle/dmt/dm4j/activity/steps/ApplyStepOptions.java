/*
 * Holds the current choices for an apply step: the model, the apply option (top N, specific
 * targets or most probable target), how many ranked predictions to produce, the chosen predictions
 * and prediction columns, and supplemental attributes. Values come from init defaults, from an
 * apply activity through restoreToDefaultSettings, or from another instance through the copy
 * constructor or restoreSettings. validate picks an overridable check by apply option, and each
 * check appends StateValidation entries to a Vector the caller supplies. Collection setters store
 * shallow copies, but getters return the stored collection itself, so changing a returned Vector
 * or map changes this object's state.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.HashMap;
import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

public class ApplyStepOptions extends AbstractStepOptions {
  /**
   * Keys held in curApplyOption and compared in validate; PROBABLE_TARGET has no check of its own
   * in this class.
   */
  static public String SPECIFIC_TARGETS = "SPECIFIC_TARGETS";
  static public String TOPN_TARGETS = "TOPN_TARGETS";
  static public String PROBABLE_TARGET = "PROBABLE_TARGET";

  protected String modelName;
  protected Vector curSupplementalAttributes;
  protected Vector curPredictions;
  protected HashMap curPredictionColumns;
  protected String curApplyOption;
  protected Integer curNumberOfTopNPredictions;
  /**
   * Transient, so Java serialization drops it; only setSupplementalDataSource assigns it, and the
   * copy constructor does not carry it over.
   */
  transient protected LDSDataSource supplementalDataSource;

  /**
   * Constructor
   */
  public ApplyStepOptions() {
    supplementalDataSource = null;
  }

  /**
   * Construct with input Apply step options
   * @param o input step options to copy
   */
  public ApplyStepOptions(ApplyStepOptions o) {
    // The setters make shallow copies, so the new instance shares no Vector or map with o.
    this.setModelName(o.getModelName());
    this.setCurApplyOption(o.getCurApplyOption());
    this.setCurNumberOfTopNPredictions(o.getCurNumberOfTopNPredictions());
    this.setCurPredictions(o.getCurPredictions());
    this.setCurPredictionColumns(o.getCurPredictionColumns());
    this.setCurSupplementalAttributes(o.getCurSupplementalAttributes());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void init(ActivityType at) {
    // Defaults to the top-N option with N = 1 and no model name. The five-argument overload skips
    // null collections, so predictions and prediction columns keep whatever values they already
    // had.
    initApplyOptions(TOPN_TARGETS, new Integer(1), null, null, null);
  }

  /**
   * Same as the five-argument overload, except that prediction columns are left untouched.
   */
  public void initApplyOptions(String curApplyOption, Integer curNTop, String modelName, Vector curPredictions) {
    this.setCurApplyOption(curApplyOption);
    this.setCurNumberOfTopNPredictions(curNTop);
    this.setModelName(modelName);
    if (curPredictions != null) {
      this.setCurPredictions(new Vector(curPredictions));
    }
  }

  public void initApplyOptions(String curApplyOption, Integer curNTop, String modelName, HashMap curPredictionColumns,
      Vector curPredictions) {
    this.setCurApplyOption(curApplyOption);
    this.setCurNumberOfTopNPredictions(curNTop);
    this.setModelName(modelName);
    if (curPredictionColumns != null) {
      this.setCurPredictionColumns(new HashMap(curPredictionColumns));
    }
    if (curPredictions != null) {
      this.setCurPredictions(new Vector(curPredictions));
    }
  }

  /**
   * Restores activity run settings to default settings.
   * @param activity Activity
   */
  public void restoreToDefaultSettings(AbstractApplyActivity activity) {
    this.setCurApplyOption(activity.getApplyOption());
    this.setCurNumberOfTopNPredictions(activity.getNumberOfTopNPredictions());
    this.setCurPredictions(activity.getPredictions());
    this.setCurPredictionColumns(activity.getPredictionColumns());
  }

  /**
   * Copies only the apply option, N, predictions and prediction columns; model name and
   * supplemental attributes keep their current values.
   */
  public void restoreSettings(ApplyStepOptions o) {
    this.setCurApplyOption(o.getCurApplyOption());
    this.setCurNumberOfTopNPredictions(o.getCurNumberOfTopNPredictions());
    this.setCurPredictions(o.getCurPredictions());
    this.setCurPredictionColumns(o.getCurPredictionColumns());
  }

  /**
   * Validate top N predictions
   * @param validations output validation
   * @throws Exception exception
   */
  protected void validateTopNPredictions(Vector validations) throws Exception {
    // Only a missing N is reported here; any range check on N is left to subclasses.
    if (getCurNumberOfTopNPredictions() == null) {
      String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String[] args = new String[] {
        ResourceUtilities.getUILabel("APPLY_OPTION_TOPN_VALUE")
      };
      validations.add(new StateValidation(ApplyOutputOptionError.TOP_N_EMPTY, msg, args));
    }
  }

  /**
   * Validate specific predictions
   * @param validations output validation
   * @throws Exception exception
   */
  protected void validateSpecificPredictions(Vector validations) throws Exception {
    //nothing to validate by default
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void validate(Vector validations) throws Exception {
    // compareTo returning 0 means the strings are equal; any other option, such as
    // PROBABLE_TARGET, adds no validations.
    if (getCurApplyOption().compareTo(TOPN_TARGETS) == 0) {
      validateTopNPredictions(validations);
    } else if (getCurApplyOption().compareTo(SPECIFIC_TARGETS) == 0) {
      validateSpecificPredictions(validations);
    }
  }

  public void setModelName(String modelName) {
    this.modelName = modelName;
  }

  public String getModelName() {
    return modelName;
  }

  public void setCurSupplementalAttributes(Vector curSupplementalAttributes) {
    // Null is stored as null; otherwise a new Vector holding the same elements is stored.
    this.curSupplementalAttributes = curSupplementalAttributes != null ? new Vector(curSupplementalAttributes) : null;
  }

  /**
   * Gets supplemental attributes
   * @return Vector supplemental attributes
   */
  public Vector getCurSupplementalAttributes() {
    return curSupplementalAttributes;
  }

  public void setCurPredictions(Vector curPredictions) {
    this.curPredictions = curPredictions != null ? new Vector(curPredictions) : null;
  }

  public Vector getCurPredictions() {
    return curPredictions;
  }

  public void setCurNumberOfTopNPredictions(Integer curNumberOfTopNPredictions) {
    this.curNumberOfTopNPredictions = curNumberOfTopNPredictions;
  }

  public Integer getCurNumberOfTopNPredictions() {
    return curNumberOfTopNPredictions;
  }

  public void setSupplementalDataSource(LDSDataSource supplementalDataSource) {
    this.supplementalDataSource = supplementalDataSource;
  }

  public void setCurApplyOption(String curApplyOption) {
    this.curApplyOption = curApplyOption;
  }

  public String getCurApplyOption() {
    return curApplyOption;
  }

  public void setCurPredictionColumns(HashMap curPredictionColumns) {
    this.curPredictionColumns = curPredictionColumns != null ? new HashMap(curPredictionColumns) : null;
  }

  public HashMap getCurPredictionColumns() {
    return curPredictionColumns;
  }
}
