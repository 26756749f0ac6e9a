/*
 * Holds the settings for a missing-value transformation step and checks them: a numeric and a
 * categorical option code, each with a treatment label and a custom replacement value, plus the
 * activity type, a case count and an apply-to-all flag. init(ActivityType) picks one of two
 * default sets, depending on whether the type is in a fixed list of fourteen types, and writes
 * them through the private init. The copy constructor and restoreSettings copy another instance
 * field by field. validate appends at most one StateValidation to the caller's vector.
 * isSVMorNMForKMActivity tests the type against a separate list of ten types.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.MissingValuesSettingsStateError;

/**
 * class to store the options to be set when a "MissingValues"
 * step is created and to validate those options.
 */

public class MissingValuesStepOptions extends AbstractStepOptions
{
    /**
     * Decides the defaults only inside init(ActivityType); elsewhere it is only stored and
     * returned.
     */
    private ActivityType at; 
    /**
     * init(ActivityType) passes the current value back in, so re-initialising keeps the count; a
     * new object starts at 0.
     */
    private int caseCount;    
    /**
     * init sets the option codes to 1 or 2; validate treats 2 as requiring the matching custom
     * value.
     */
    private int numericalMissingValueOption;
    /**
     * Holds one of the static labels below when set by init(ActivityType); setters may store any
     * string.
     */
    private String numericalMissingValueTreatment;
    /**
     * When the numeric option is 2, a null here makes validate report an invalid custom value.
     */
    private Double numericalMissingValueCustomValue;
    private int categoricalMissingValueOption;
    private String categoricalMissingValueTreatment;
    /**
     * null is the default for the mean/mode branch of init(ActivityType); it only matters to
     * validate when the categorical option is 2.
     */
    private String categoricalMissingValueCustomValue;
    
    /**
     * These labels are read through ResourceUtilities once, when the class is initialised, and are
     * shared by every instance.
     */
    static String MEAN =
        ResourceUtilities.getUILabel ("MEAN");
    static String MODE =
        ResourceUtilities.getUILabel ("MODE");    
    static String NONE =
        ResourceUtilities.getUILabel ("NONE");
    /**
     * SPARSE also forms the categorical custom default, "$" followed by the upper-cased label.
     */
    static String SPARSE =
        ResourceUtilities.getUILabel ("SPARSE");
    
    /**
     * Flag to indicate whether missing values transformation applies to all eligible attributes
     * or not.
     */    
    private boolean m_bApplytoAll = true;

    /**
     * Leaves every field at its Java default except the apply-to-all flag, which is true, until
     * init or restoreSettings fills them.
     */
    public MissingValuesStepOptions ()    
    {       
    }
    
    /**
     * Builds a new instance from another through its getters; the Double, String and ActivityType
     * references are shared, not cloned.
     */
    public MissingValuesStepOptions (MissingValuesStepOptions options)
    {
        this.init (options.getActivityType(), 
                   options.getCaseCount (),
                   options.getNumericalMissingValueOption(),
                   options.getNumericalMissingValueTreatment(), 
                   options.getNumericalMissingValueCustomValue(),
                   options.getCategoricalMissingValueOption(),
                   options.getCategoricalMissingValueTreatment(),
                   options.getCategoricalMissingValueCustomValue (),   
                   options.isApply ());
    }    
  
    /**
     * Example: K_MEANS_CLUSTER gets option 1 with MEAN/MODE and no categorical custom value. Any
     * type not in the list, including null (every != test passes), gets option 2 with SPARSE
     * labels.
     */
    public void init (ActivityType at)
    { 
         if ((at != ActivityType.SVM_CLASSIFICATION)
          && (at != ActivityType.GLM_CLASSIFICATION)
          && (at != ActivityType.SVM_CLASSIFICATION_APPLY)
          && (at != ActivityType.GLM_CLASSIFICATION_APPLY)
          && (at != ActivityType.SVM_REGRESSION)
          && (at != ActivityType.GLM_REGRESSION)
          && (at != ActivityType.SVM_REGRESSION_APPLY)
          && (at != ActivityType.GLM_REGRESSION_APPLY)    
          && (at != ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION)
          && (at != ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY)
          && (at != ActivityType.K_MEANS_CLUSTER)
          && (at != ActivityType.K_MEANS_CLUSTER_APPLY)           
          && (at != ActivityType.SVM_SINGLE_CLASS)
          && (at != ActivityType.SVM_SINGLE_CLASS_APPLY))
         {              
                // Both options are 2 here, so both custom values are given non-null defaults, and
                // a freshly initialised object passes validate.
                init (at, caseCount,
                      2,
                      SPARSE,   
                      new Double (0.0), // Numerical : Missing Value Custom Value 
                      2,    
                      SPARSE,                     
                      "$" + SPARSE.toUpperCase(), // Categorical : Missing Value Custom Value
                      true);
         }
         else
         { 
                // Option 1 with mean/mode; the null categorical custom value is allowed because
                // validate checks it only when the option is 2.
                init (at, caseCount,
                      1,
                      MEAN,   
                      new Double (0.0), 
                      1, 
                      MODE, 
                      null,
                      true);
        }
    }    
              
    /**
     * Assigns all nine fields in one place. The last parameter has the same name as the field,
     * which is why the assignment goes through this.
     */
    private void init (ActivityType at,  
                       int caseCount,
                       int numericalMissingValueOption, 
                       String numericalMissingValueTreatment,                       
                       Double numericalMissingValueCustomValue, 
                       int categoricalMissingValueOption, 
                       String categoricalMissingValueTreatment, 
                       String categoricalMissingValueCustomValue,                        
                       boolean m_bApplytoAll)
    {           
        this.at = at; 
        this.caseCount = caseCount;    
        this.numericalMissingValueOption = numericalMissingValueOption;
        this.numericalMissingValueTreatment = numericalMissingValueTreatment;
        this.numericalMissingValueCustomValue = numericalMissingValueCustomValue;
        this.categoricalMissingValueOption = categoricalMissingValueOption;
        this.categoricalMissingValueTreatment = categoricalMissingValueTreatment;
        this.categoricalMissingValueCustomValue = categoricalMissingValueCustomValue;   
        this.m_bApplytoAll = m_bApplytoAll;             
    }

    /**
     * Unlike the copy constructor, this writes the other instance's nine values into an existing
     * object through the public setters.
     */
    public void restoreSettings (MissingValuesStepOptions options)
    {      
        setActivityType (options.getActivityType());         
        setCaseCount (options.getCaseCount());
        setNumericalMissingValueOption (options.getNumericalMissingValueOption()); 
        setNumericalMissingValueTreatment (options.getNumericalMissingValueTreatment());
        setNumericalMissingValueCustomValue (options.getNumericalMissingValueCustomValue ());
        setCategoricalMissingValueOption (options.getCategoricalMissingValueOption());
        setCategoricalMissingValueTreatment (options.getCategoricalMissingValueTreatment());
        setCategoricalMissingValueCustomValue (options.getCategoricalMissingValueCustomValue ());
        setApply (options.isApply ());               
    }
    
    // activityType

    public void setActivityType (ActivityType at)
    {
        this.at = at;
    }

    public ActivityType getActivityType ()
    {
        return this.at;
    }
    
    // caseCount

    public void setCaseCount (int caseCount)
    {
        this.caseCount = caseCount;
    }

    public int getCaseCount ()
    {
        return this.caseCount;
    }    
   
    // numericalMissingValueOption
    
    public void setNumericalMissingValueOption (int numericalMissingValueOption)
    {
        this.numericalMissingValueOption = numericalMissingValueOption;
    }
    
    public int getNumericalMissingValueOption ()
    {
        return numericalMissingValueOption;
    }
    
    // numericalMissingValueTreatment

    public void setNumericalMissingValueTreatment (String numericalMissingValueTreatment)
    {
        this.numericalMissingValueTreatment = numericalMissingValueTreatment;
    }

    public String getNumericalMissingValueTreatment ()
    {
        if (numericalMissingValueTreatment == null)
            return null;
        
        return numericalMissingValueTreatment;
    }    
    
    // numericalMissingValueCustomValue

    public void setNumericalMissingValueCustomValue (Double numericalMissingValueCustomValue)
    {
        this.numericalMissingValueCustomValue = numericalMissingValueCustomValue;
    }

    public Double getNumericalMissingValueCustomValue ()
    {
        return numericalMissingValueCustomValue;
    }    
    
    // categoricalMissingValueOption
    
    public void setCategoricalMissingValueOption (int categoricalMissingValueOption)
    {
        this.categoricalMissingValueOption = categoricalMissingValueOption;
    }
    
    public int getCategoricalMissingValueOption ()
    {
        return categoricalMissingValueOption;
    }    
    
    // categoricalMissingValueTreatment
    
    public void setCategoricalMissingValueTreatment (String categoricalMissingValueTreatment)
    {
        this.categoricalMissingValueTreatment = categoricalMissingValueTreatment;
    }

    public String getCategoricalMissingValueTreatment ()
    {
        if (categoricalMissingValueTreatment == null)
            return null;
        
        return categoricalMissingValueTreatment;
    }    
    
    // categoricalMissingValueCustomValue

    public void setCategoricalMissingValueCustomValue (String categoricalMissingValueCustomValue)
    {
        this.categoricalMissingValueCustomValue = categoricalMissingValueCustomValue;
    }

    public String getCategoricalMissingValueCustomValue ()
    {
        return categoricalMissingValueCustomValue;
    } 

    /**
     * The 'Apply to all eligible attributes'checkbox (true) or the 'Apply...'
     * button is used.
     * 
     *
     * @return boolean
     */
    public boolean isApply ()
    {
        // true by default; also copied by the copy constructor and restoreSettings.
        return m_bApplytoAll;
    }

    /**
     * Sets/resets the 'Apply to all eligible attributes' checkbox.
     * 
     * @param m_bApplytoAll
     *            true if all selected, false otherwise.
     */
    public void setApply (boolean m_bApplytoAll)
    {
       this.m_bApplytoAll = m_bApplytoAll;
    }
    
    /**
     * Example: numeric option 2 with a null custom value adds one
     * MISSING_VALUES_INVALID_CUSTOM_VALUE entry. Because of the else-if, the categorical pair is
     * checked only when the numeric pair passes, so one call adds at most one entry.
     */
    public void validate (Vector stateValidations)
        throws Exception
    {
        if (numericalMissingValueOption == 2
            && numericalMissingValueCustomValue == null)
        {
            ResourceUtilities.getstateExceptionMessage ("REQUIRED_FIELD");
            StateValidation sv=null;
            sv = new StateValidation (MissingValuesSettingsStateError.MISSING_VALUES_INVALID_CUSTOM_VALUE
                                     );                
            stateValidations.add (sv);
        }
        else
        if (categoricalMissingValueOption == 2
            && categoricalMissingValueCustomValue == null)
        {
            ResourceUtilities.getstateExceptionMessage ("REQUIRED_FIELD");
            StateValidation sv=null;
            sv = new StateValidation (MissingValuesSettingsStateError.MISSING_VALUES_INVALID_CUSTOM_VALUE
                                     );                
            stateValidations.add (sv);                
        }    
    } 
    
    /**
     * Tests the parameter, not the stored field. The list holds the SVM, NMF and k-means types and
     * their apply forms, but not the four GLM types that init also gives mean/mode defaults, so
     * GLM types return false.
     */
    public boolean isSVMorNMForKMActivity (ActivityType at)
    {
        if ((at == ActivityType.SVM_CLASSIFICATION)
         || (at == ActivityType.SVM_CLASSIFICATION_APPLY)
         || (at == ActivityType.SVM_REGRESSION)
         || (at == ActivityType.SVM_REGRESSION_APPLY)
         || (at == ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION)
         || (at == ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY)
         || (at == ActivityType.K_MEANS_CLUSTER)
         || (at == ActivityType.K_MEANS_CLUSTER_APPLY) 
         || (at == ActivityType.SVM_SINGLE_CLASS)
         || (at == ActivityType.SVM_SINGLE_CLASS_APPLY))       
            return true;    
        else
            return false;
    }         
}
