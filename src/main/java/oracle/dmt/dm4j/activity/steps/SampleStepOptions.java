/*
 * Holds the sampling settings for one workflow step and checks them. The public init picks
 * defaults by activity type and passes them to a private init, which forces sampling by number of
 * cases when the case count is zero. setCaseCount recomputes the sample size and percentage from
 * the total, so the two start out consistent. validate adds a StateValidation to the caller's
 * vector for each missing or out-of-range value instead of throwing. isStratifiedAllowed accepts
 * exactly the activity types that init gives non-random defaults.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.SampleSettingsStateError;

public class SampleStepOptions extends AbstractStepOptions {

  // ADD ANY NEW STEP OPTIONS TO THE init METHODS IN THIS CLASS THAT ARE NOT
  // INITIALIZED TO A DEFAULT IN ORDER TO RESTORE AN EARLIER DESIGN TO THE
  // ORIGINAL SETTINGS.

  private ActivityType at;

  /**
   * Total cases available to sample from; zero means the count is unknown, and validate skips
   * every case check unless it is positive.
   */
  private int caseCount;
  private boolean randomSampling;
  private boolean createTable;
  /**
   * Selects which of sampleNumOfCases or samplePercentage validate checks; the other value is kept
   * but not validated.
   */
  private boolean sampleByNumberOfCases; // True: number of cases False:
  // percentage of cases
  private Long sampleNumOfCases = null;
  private Double samplePercentage = null;
  /**
   * Default seed 12345 satisfies validate's positive-seed rule; setRandomSeed can still store null
   * or a non-positive value.
   */
  private Integer randomSeed = new Integer(12345);

  private boolean equalDistribution; // stratified sampling option

  public SampleStepOptions() {
  }

  /**
   * Copies through the private init, so a source whose case count is zero yields a copy with 10000
   * cases, a null percentage and sampling by number, whatever the source held.
   */
  public SampleStepOptions(SampleStepOptions step) {
    init(step.getActivityType(), step.getCaseCount(), step.isRandomSampling(),
        step.isCreateTable(), step.isSampleByNumberOfCases(),
        step.getSampleNumOfCases(), step.getSamplePercentage(),
        step.getRandomSeed(), step.isEqualDistribution());
  }

  /**
   * Every branch keeps the current caseCount and uses 10000 cases, 10 percent, seed 12345 and no
   * equal distribution. Only randomSampling differs: it is false for the classification-style
   * types, the same list isStratifiedAllowed returns true for, and true for all others.
   */
  @Override
  public void init(ActivityType at) {

    // Choose the defaults by mining function:
    if (at == ActivityType.ASSOCIATION_RULES
        || at == ActivityType.SVM_REGRESSION
        || at == ActivityType.SVM_REGRESSION_APPLY
        || at == ActivityType.SVM_SINGLE_CLASS
        || at == ActivityType.SVM_SINGLE_CLASS_APPLY
        || at == ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION
        || at == ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY
        || at == ActivityType.O_CLUSTER
        || at == ActivityType.O_CLUSTER_APPLY
        || at == ActivityType.K_MEANS_CLUSTER
        || at == ActivityType.K_MEANS_CLUSTER_APPLY)
      init(at, this.caseCount, true, true, true, new Long("10000"), new Double(
          "10"), new Integer(12345), false);

    else if (at == ActivityType.NAIVE_BAYES
        || at == ActivityType.NAIVE_BAYES_APPLY
        || at == ActivityType.DECISION_TREE
        || at == ActivityType.DECISION_TREE_APPLY
        || at == ActivityType.ADAPTIVE_NAIVE_BAYES
        || at == ActivityType.ADAPTIVE_NAIVE_BAYES_APPLY
        || at == ActivityType.ATTRIBUTE_IMPORTANCE
        || at == ActivityType.GLM_CLASSIFICATION
        || at == ActivityType.GLM_CLASSIFICATION_APPLY
        || at == ActivityType.SVM_CLASSIFICATION
        || at == ActivityType.SVM_CLASSIFICATION_APPLY)
      init(at, this.caseCount, false, true, true, new Long("10000"), new Double(
          "10"), new Integer(12345), false);
    else
      init(at, this.caseCount, true, true, true, new Long("10000"), new Double(
          "10"), new Integer(12345), false);
  }

  /**
   * Applies the given values but overrides three of them when caseCount is zero, since no count or
   * percentage can be checked against an unknown total.
   */
  private void init(ActivityType at, int caseCount, boolean randomSampling,
      boolean createTable, boolean sampleByNumOfCases, Long sampleNum,
      Double samplePercentage, Integer randomNumberSeed, boolean eqDist) {

    Long sm = new Long(10000);

    this.at = at;
    this.caseCount = caseCount;
    // Set default sample num of cases
    this.sampleNumOfCases = (caseCount == 0) ? sm : sampleNum;
    // A percentage of an unknown total is meaningless, so it is cleared when caseCount is 0.
    this.samplePercentage = (caseCount == 0) ? null : samplePercentage;
    this.randomSampling = randomSampling;
    this.createTable = createTable;
    this.sampleByNumberOfCases = (caseCount == 0) ? true : sampleByNumOfCases;
    this.randomSeed = randomNumberSeed;
    this.equalDistribution = eqDist;
  }

  /**
   * setCaseCount overwrites sampleNumOfCases and samplePercentage, so the two setters after it
   * must run later to restore the source's own values.
   */
  public void restoreSettings(SampleStepOptions step) {
    setActivityType(step.getActivityType());
    setCaseCount(step.getCaseCount());
    setRandomSampling(step.isRandomSampling());
    setCreateTable(step.isCreateTable());
    setSampleByNumberOfCases(step.isSampleByNumberOfCases());
    setSampleNumOfCases(step.getSampleNumOfCases());
    setSamplePercentage(step.getSamplePercentage());
    setRandomSeed(step.getRandomSeed());
    setEqualDistribution(step.isEqualDistribution());
  }

  public void setActivityType(ActivityType at) {
    this.at = at;
  }

  public ActivityType getActivityType() {
    return at;
  }

  /**
   * Also resets the sample size and percentage, which discards any values the user entered
   * earlier.
   */
  public void setCaseCount(int caseCount) {

    this.caseCount = caseCount;

    int max = 10000;
    // Caps the sample at 10000 and falls back to 10000 when the count is zero. Examples: 50000
    // gives 10000; 4000 gives 4000; 0 gives 10000.
    int numOfCases = (caseCount > max) ? max : (caseCount != 0) ? caseCount
        : 10000;

    sampleNumOfCases = new Long(numOfCases);
    // The cast forces floating-point division, so 10000 of 50000 gives 20.0 rather than 0. A zero
    // or negative count yields null instead of a division by zero.
    samplePercentage = (caseCount > 0) ? new Double(
        (double) numOfCases / caseCount * 100.0d) : null;
  }

  public int getCaseCount() {
    return caseCount;
  }

  public void setCreateTable(boolean createTable) {
    this.createTable = createTable;
  }

  public boolean isCreateTable() {
    return createTable;
  }

  public void setSampleByNumberOfCases(boolean sampleByNumOfCases) {
    this.sampleByNumberOfCases = sampleByNumOfCases;
  }

  public boolean isSampleByNumberOfCases() {
    return sampleByNumberOfCases;
  }

  public void setSampleNumOfCases(Long sampleNum) {
    this.sampleNumOfCases = sampleNum;
  }

  public Long getSampleNumOfCases() {
    return sampleNumOfCases;
  }

  public void setSamplePercentage(Double samplePer) {
    this.samplePercentage = samplePer;
  }

  public Double getSamplePercentage() {
    return samplePercentage;
  }

  public void setRandomSeed(Integer seed) {
    this.randomSeed = seed;
  }

  public Integer getRandomSeed() {
    return randomSeed;
  }

  public void setRandomSampling(boolean randomSampling) {
    this.randomSampling = randomSampling;
  }

  public boolean isRandomSampling() {
    return randomSampling;
  }

  public void setEqualDistribution(boolean dist) {
    equalDistribution = dist;
  }

  public boolean isEqualDistribution() {
    return equalDistribution;
  }

  /**
   * Problems are appended to collectionMessages rather than thrown. A seed error and a case error
   * are checked independently, so one call can add up to two entries.
   */
  @Override
  public void validate(Vector collectionMessages) throws Exception {

    // Test for null settings and errors

    // Random seed must be positive
    if (randomSeed == null) {
      String fitTemplate = ResourceUtilities
          .getstateExceptionMessage("REQUIRED_FIELD");
      String randomNumberSeed = ResourceUtilities
          .getUILabel("SAMPLE_SETTINGS_RANDOM_NUMBER_SEED");
      String[] sParams = { randomNumberSeed };
      // A null seed is reported as a missing required field, which takes the place of the positive
      // check in the else branch.
      collectionMessages.add(new StateValidation(
          SampleSettingsStateError.REQUIRED_FIELD, fitTemplate, sParams));
    } else if (randomSeed.intValue() <= 0) {

      String fitTemplate = ResourceUtilities
          .getstateExceptionMessage("POSITIVE_INTEGER");
      String randomNumberSeed = ResourceUtilities
          .getUILabel("SAMPLE_SETTINGS_RANDOM_NUMBER_SEED");
      String[] sParams = { randomNumberSeed };
      collectionMessages.add(new StateValidation(
          SampleSettingsStateError.POSITIVE_INTEGER, fitTemplate, sParams));
    }

    // Validate cases only when the case count is known
    if (caseCount > 0) {

      if (sampleByNumberOfCases) {

        if (sampleNumOfCases == null) {
          // The number of cases must not be null
          String fitTemplate = ResourceUtilities
              .getstateExceptionMessage("REQUIRED_FIELD");
          String samplePerCases = ResourceUtilities
              .getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES");
          String[] sParams = { samplePerCases };
          collectionMessages.add(new StateValidation(
              SampleSettingsStateError.REQUIRED_FIELD, fitTemplate, sParams));
        } else {
          // The sample number of cases must be positive and less than or equal
          // to the number of cases available
          long l = sampleNumOfCases.longValue();
          // Valid range is 1 to caseCount inclusive. For example, with caseCount 4000, a sample of
          // 5000 fails and 4000 passes.
          if (l <= 0 || l > caseCount) {

            String fitTemplate = ResourceUtilities
                .getstateExceptionMessage("RANGE_VALIDATION");
            String samplePerCases = ResourceUtilities
                .getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES");
            String caseCountStr = "" + caseCount;
            // Parameters fill the range template as label, lower bound 1 and upper bound
            // caseCount.
            String[] sParams = { samplePerCases, "1", caseCountStr };
            collectionMessages.add(new StateValidation(
                SampleSettingsStateError.RANGE_VALIDATION, fitTemplate, sParams));
          }
        }
      } else { // Sample by percentage
        if (samplePercentage == null) {
          // The percentage of cases must not be null
          String fitTemplate = ResourceUtilities
              .getstateExceptionMessage("REQUIRED_FIELD");
          String samplePerPer = ResourceUtilities
              .getUILabel("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES");
          String[] sParams = { samplePerPer };
          collectionMessages.add(new StateValidation(
              SampleSettingsStateError.REQUIRED_FIELD, fitTemplate, sParams));
        } else { // Validate sample percentage range 0 to 100
          double p = samplePercentage.doubleValue();
          // Accepts values above 0 up to and including 100, so 0 itself fails even though the
          // message bounds read 0 to 100.
          if (p > 100 || p <= 0) {

            String fitTemplate = ResourceUtilities
                .getstateExceptionMessage("RANGE_VALIDATION");
            String samplePer = ResourceUtilities
                .getUILabel("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES");
            String[] sParams = { samplePer, "0", "100" };
            collectionMessages.add(new StateValidation(
                SampleSettingsStateError.RANGE_VALIDATION, fitTemplate, sParams));
          }
        }
      }
    }
  }

  /**
   * True only for the classification-style types listed here; every other type, including null,
   * returns false.
   */
  public boolean isStratifiedAllowed() {
    if (at == ActivityType.NAIVE_BAYES || at == ActivityType.NAIVE_BAYES_APPLY
        || at == ActivityType.DECISION_TREE
        || at == ActivityType.DECISION_TREE_APPLY
        || at == ActivityType.ADAPTIVE_NAIVE_BAYES
        || at == ActivityType.ADAPTIVE_NAIVE_BAYES_APPLY
        || at == ActivityType.ATTRIBUTE_IMPORTANCE
        || at == ActivityType.GLM_CLASSIFICATION
        || at == ActivityType.GLM_CLASSIFICATION_APPLY
        || at == ActivityType.SVM_CLASSIFICATION
        || at == ActivityType.SVM_CLASSIFICATION_APPLY)
      return true;
    return false;
  }

}
