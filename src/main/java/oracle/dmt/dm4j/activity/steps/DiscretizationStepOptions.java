package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * StepOptions for all discretization specific settings.
 * 
 * 
 */
public class DiscretizationStepOptions extends AbstractStepOptions
{
  /**
  * The following static Strings describe the discretization methods that are
  * available for selection.
  */
  static String NONE =
    ResourceUtilities.getUILabel("NONE");

  /**
   * The method labels are localized UI strings, so the chosen treatment is stored as display text
   * and compared by reference in init, not as an enum.
   */
  static String QUANTILE_BINNING =
    ResourceUtilities.getUILabel(
      "QUANTILE_BINNING_STRATEGY_DIALOG_DESCRIPTION");

  static String EQUAL_WIDTH_BINNING =
    ResourceUtilities.getUILabel(
      "EQUAL_WIDTH_BINNING_STRATEGY_DIALOG_DESCRIPTION");

  static String TOPN_BINNING =
    ResourceUtilities.getUILabel(
      "TOPN_BINNING_STRATEGY_DIALOG_DESCRIPTION");


  // The algorithm activity type.   
  private ActivityType at = null;
  
  // Number of cases in the training data source
  private int caseCount = 0;

  // Numerical auto discretization method
  private String numericalDiscretizeTreatment;
  
  // Categorical auto discretization method
  private String categoricalDiscretizeTreatment;
  
  // Maximum number of bins for numerical discretization
  private int numericalBinNumber = DiscretizeDataSource.DEFAULT_BIN_NUMBER;
  
  // Maximum number of bins for categorical discretization
  private int categoricalBinNumber = DiscretizeDataSource.DEFAULT_BIN_NUMBER;
  
  
  /**
   * Constructor.
   */
  public DiscretizationStepOptions()
  {
  }

  
  /**
   * Copy Constructor.
   * @param o DiscretizationStepOptions to copy from.
   */
  public DiscretizationStepOptions(DiscretizationStepOptions o)
  {
    // The activity type is copied as is; the source's bin numbers and treatments are kept, not
    // recomputed from activity defaults.
    init(o.getActivityType(),
         o.getCaseCount(),
         o.getNumericalDiscretizeTreatment(),
         o.getCategoricalDiscretizeTreatment(),
         o.getNumericalBinNumber(),
         o.getCategoricalBinNumber());
  }

  
  /**
   * Sets up the default values for the given activity type.
   * @param at The activity type.
   */
  public void init(ActivityType at)
  {
    // Bin numbers are computed before the branch so every path below passes the same defaults into
    // the full init.
    numericalBinNumber = getDefaultNumbericalBinNumber(at);
    categoricalBinNumber = getDefaultCategoricalBinNumber(at);
      
    // Activity types are compared by identity; any type not listed here, including null, falls to
    // the no-discretization branch.
    if (at == ActivityType.ADAPTIVE_NAIVE_BAYES ||
        at == ActivityType.ADAPTIVE_NAIVE_BAYES_APPLY ||
        at == ActivityType.NAIVE_BAYES ||
        at == ActivityType.NAIVE_BAYES_APPLY ||
        at == ActivityType.ATTRIBUTE_IMPORTANCE)
    {
      // The discretize treatment for these algorithms is 
      // Quantile Binning for the numerical columns and Top-N Binning for the 
      // categorical columns
      init(at, caseCount, QUANTILE_BINNING, TOPN_BINNING,
           numericalBinNumber, categoricalBinNumber);
    }
    else if (at == ActivityType.ASSOCIATION_RULES || 
             at == ActivityType.O_CLUSTER ||
             at == ActivityType.O_CLUSTER_APPLY)
    {
      // The discretize treatment for these algorithms is
      // Equal-width Binning for the numerical columns and none for the
      // categorical columns
      init(at, caseCount, EQUAL_WIDTH_BINNING, NONE,
           numericalBinNumber, categoricalBinNumber);
    }
    else
    {
      // No discretization will be performed if an activity type which is
      // not handled is encountered
      init(at, caseCount, NONE, NONE,
           numericalBinNumber, categoricalBinNumber);
    }
  }

  
  /**
   * Sets all of the data members to the given values.
   * @param at ActivityType
   * @param caseCount Case count setting. 
   * @param numericalDiscretizeTreatment Auto discretization method
   * @param categoricalDiscretizeTreatment Auto discretization method
   * @param numericalBinNumber Discretization bin number
   * @param categoricalBinNumber Discretization bin number 
   */
  private void init(ActivityType at,
                    int caseCount,
                    String numericalDiscretizeTreatment,
                    String categoricalDiscretizeTreatment,
                    int numericalBinNumber,
                    int categoricalBinNumber)
  {
    // The activity type passed here is stored as is and is not checked against the chosen
    // treatments.
    this.at = at;
    this.caseCount = caseCount;
    this.numericalDiscretizeTreatment = numericalDiscretizeTreatment;
    this.categoricalDiscretizeTreatment = categoricalDiscretizeTreatment;
    this.numericalBinNumber = numericalBinNumber;
    this.categoricalBinNumber = categoricalBinNumber;
  }

  
  /**
   * Restores all of the data members to the values stored in the options param.
   * @param options DiscretizationStepOptions
   */
  public void restoreSettings(DiscretizationStepOptions options)
  {
    // Each field is set through its setter, so a subclass override of any setter also runs on
    // restore.
    setActivityType(options.getActivityType());
    setCaseCount(options.getCaseCount());
    setNumericalDiscretizeTreatment(options.getNumericalDiscretizeTreatment());
    setCategoricalDiscretizeTreatment(
          options.getCategoricalDiscretizeTreatment());
    setNumericalBinNumber(options.getNumericalBinNumber());
    setCategoricalBinNumber(options.getCategoricalBinNumber());
  }

  
  /**
   * Set the activity type
   * @param at ActivityType
   */
  public void setActivityType(ActivityType at)
  { 
    this.at = at;
  }
  
  
  /**
   * Get the activity type
   * @return ActivityType at 
   */
  public ActivityType getActivityType()
  {
    return this.at;
  }

  
  /**
   * Set the Case Count setting.
   * @param caseCount int
   */
  public void setCaseCount(int caseCount)
  {
    this.caseCount = caseCount;   
  }

  
  /**
   * Returns the Case Count setting.
   * @return int caseCount
   */
  public int getCaseCount()
  {
    return this.caseCount;
  }

  
  /**
   * Sets the numerical auto discretization method
   * @param numericalDiscretizeTreatment String
   */
  public void setNumericalDiscretizeTreatment(
                                     String numericalDiscretizeTreatment)
  {
    this.numericalDiscretizeTreatment = numericalDiscretizeTreatment;
  }

  
  /**
   * Returns the numerical auto discretization method
   * @return numericalDiscretizeTreatment
   */
  public String getNumericalDiscretizeTreatment()
  {
    return this.numericalDiscretizeTreatment;
  }

  
  /**
   * Sets the categorical auto discretization method
   * @param categoricalDiscretizeTreatment String
   */
  public void setCategoricalDiscretizeTreatment(
                                     String categoricalDiscretizeTreatment)
  {
    this.categoricalDiscretizeTreatment = categoricalDiscretizeTreatment;
  }


  /**
   * Returns the categorical auto discretization method
   * @return categoricalDiscretizeTreatment 
   */
  public String getCategoricalDiscretizeTreatment()
  {
    return this.categoricalDiscretizeTreatment;
  }

  
  /**
   * Sets the maximum number of bins for numerical discretization
   * @param numericalBinNumber int
   */
  public void setNumericalBinNumber(int numericalBinNumber)
  {
    this.numericalBinNumber = numericalBinNumber;
  }

  
  /**
   * Returns the maximum number of bins for numerical discretization
   * @return numericalBinNumber
   */
  public int getNumericalBinNumber()
  {
    return this.numericalBinNumber;
  }


  /**
   * Sets the maximum number of bins for categorical discretization
   * @param categoricalBinNumber int
   */
  public void setCategoricalBinNumber(int categoricalBinNumber)
  {
    this.categoricalBinNumber = categoricalBinNumber;
  }


   /**
   * Returns the maximum number of bins for categorical discretization
   * @return categoricalBinNumber int
   */
  public int getCategoricalBinNumber()
  {
    return this.categoricalBinNumber;
  }

  
  /**
   * This method validates the entered inputs.
   * @param validationStates Vector which contains any new validation states.
   * @throws Exception if an error occurs.
   */
  public void validate(Vector validationStates) throws Exception
  {
  
  }

  
  /**
   * Returns the default value of numerical bin number based on the specified
   * activity type.
   * @param at ActivityType
   * @return numerical bin number default value
   */
  private int getDefaultNumbericalBinNumber(ActivityType at)
  {
    // Besides returning the default, the adaptive Naive Bayes branch also writes the numerical bin
    // field directly; init then overwrites that field with the same value.
    int numberlBinNumber = 0;
    
    // at must not be null here, since equals is called on it; init(ActivityType) reaches this
    // before its own identity checks.
    if (true == at.equals(ActivityType.ADAPTIVE_NAIVE_BAYES))
    {
      numericalBinNumber = DiscretizeDataSource.DEFAULT_ABN_BIN_NUMBER;
      numberlBinNumber = DiscretizeDataSource.DEFAULT_ABN_BIN_NUMBER;
    }
    else
    {
      // Every activity type other than adaptive Naive Bayes gets the general default bin number.
      numberlBinNumber = DiscretizeDataSource.DEFAULT_BIN_NUMBER;
    } 
    
    return numberlBinNumber;
  }
  
  
  /**
   * Returns the default value of categorical bin number based on the specified
   * activity type and the user's preferences, capped at 125.
   * @param at ActivityType
   * @return categorical bin number default value
   */
  private int getDefaultCategoricalBinNumber(ActivityType at)
  {
    // the instance of UserPreferences
    UserPreferences up = UserPreferences.getInstance();
      
    // the default categorical bin number
    int categoricalBinNumber = 0;
    
    // As with the numerical default, a null activity type fails here on the equals call.
    if (true == at.equals(ActivityType.ADAPTIVE_NAIVE_BAYES)) 
    {
      // The user preference is capped at 125; for example a preference of 200 gives 125, while 40
      // stays 40.
      categoricalBinNumber = 
                 Math.min(up.getMaxABNCategoricalBin(), 125);
    }
    else
    {
      // A zero or negative preference passes through unchanged, since only the upper bound is
      // applied.
      categoricalBinNumber =
                 Math.min(up.getMaxCategoricalBin(), 125);
    }
    
    return categoricalBinNumber;  
  }
}
