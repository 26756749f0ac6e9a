/*
 * Holds Naive Bayes build settings: a target priors map, a chosen target value, weighted-score and
 * binary-class flags, and singleton and pairwise thresholds. init and restoreToDefaultSettings
 * reset the target part through initTargetValues and the thresholds through initAlgorithms, which
 * sets both to 0.0. The copy constructor and restoreSettings copy another instance through the
 * setters. validate appends StateValidation entries for a binary-class setup with no target value
 * and for missing or out-of-range thresholds. The priors can also be filled from, or passed into,
 * a TargetValueDataSource.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.HashMap;
import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.NaiveBayesAlgorithmStateError;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TargetStateError;

/**
 * Options for Naive Bayes Analysis
 */

public class NaiveBayesBuildStepOptions extends BuildStepOptions
{
 

    // Naive Bayes Target Value Options
    private /*NOT_FINAL*/ HashMap curTargetPriors;
    /**
     * A non-null value given to initTargetValues also turns the binary-class flag on.
     */
    private /*NOT_FINAL*/ String curTargetValue;
    private /*NOT_FINAL*/ boolean curWeightedScore;
    /**
     * Set from initTargetValues or directly; validate reports TARGET_EMPTY when it is true and no
     * target value is set.
     */
    private /*NOT_FINAL*/ boolean curBinaryClass;

    // Naive Bayes Algorithms
    private /*NOT_FINAL*/ Double singletonThreshold;
    /**
     * Both thresholds must be non-null and within 0 to 1 inclusive to pass validate.
     */
    private /*NOT_FINAL*/ Double pairwiseThreshold;
  
    public NaiveBayesBuildStepOptions ()
    {
    }

    /**
     * The priors map reference is shared with the source, unlike initTargetValues, which copies
     * the map.
     */
    public NaiveBayesBuildStepOptions (NaiveBayesBuildStepOptions options)
    {
        this.setCurTargetPriors(options.getCurTargetPriors());
        this.setCurTargetValue (options.getCurTargetValue ());
        this.setCurWeightedScore (options.isCurWeightedScore ());
        this.setCurBinaryClass (options.isCurBinaryClass ());
        this.setPairwiseThreshold (options.getPairwiseThreshold ());
        this.setSingletonThreshold (options.getSingletonThreshold ());
    }

    /**
     * The activity type is ignored: priors and target value become null, both flags false, and
     * both thresholds 0.0.
     */
    public void init (ActivityType at)
    {
        initTargetValues (null, null, false);
        initAlgorithms ();
    }

    public void initTargetValues (HashMap prior, String value, boolean score)
    {
        // A shallow copy, so later changes to the caller's map do not reach these options.
        this.setCurTargetPriors(prior == null ? null : new HashMap (prior));
        // Example: value "Y" sets binary class to true; null sets it to false.
        this.setCurBinaryClass (value != null);
        this.setCurTargetValue (value);
        this.setCurWeightedScore (score);
    }

    public void initAlgorithms ()
    {
        this.setPairwiseThreshold (new Double (0.0));
        this.setSingletonThreshold (new Double (0.0));
    }

    public void restoreToDefaultSettings (AbstractActivity activity)
    {
        // The activity's useBuildCostMatrix result becomes the weighted-score flag.
        this.initTargetValues (activity.getBuildPriors (), activity.getTargetValue (),
                               activity.useBuildCostMatrix ());
        this.initAlgorithms ();
    }

    public void restoreSettings (NaiveBayesBuildStepOptions options)
    {
        this.setCurTargetPriors(options.getCurTargetPriors());
        this.setCurTargetValue (options.getCurTargetValue ());
        this.setCurWeightedScore (options.isCurWeightedScore ());
        this.setCurBinaryClass (options.isCurBinaryClass ());
        this.setSingletonThreshold (options.getSingletonThreshold ());
        this.setPairwiseThreshold (options.getPairwiseThreshold ());
    }
    
    public void setSingletonThreshold (Double singlethrd)
    {
        this.singletonThreshold = singlethrd;
    }

    public Double getSingletonThreshold ()
    {
        return this.singletonThreshold;
    }

    public void setPairwiseThreshold (Double pairthrd)
    {
        this.pairwiseThreshold = pairthrd;
    }

    public Double getPairwiseThreshold ()
    {
        return this.pairwiseThreshold;
    }

    /**
     * Example: null adds the EMPTY entry with the REQUIRED_FIELD message and label; -0.1 or 1.5
     * adds the INVALID entry; 0 and 1.0 both pass.
     */
    protected void validateSingletonThreshold (Vector stateValidations)
    throws Exception
    {
        Double fSingletonThreshold = singletonThreshold;
        
        if (fSingletonThreshold == null)
        {
            String exceptionMessage =
                ResourceUtilities.getstateExceptionMessage ("REQUIRED_FIELD");
            String [] values =
            new String [] {ResourceUtilities.getUILabel ("ALGO_NB_SINGLETON_THRESHOLD")
            };
            StateValidation sv =
            new StateValidation (NaiveBayesAlgorithmStateError.ALGO_NB_SINGLETON_THRESHOLD_EMPTY,
                                 exceptionMessage, values);
            stateValidations.add (sv);
        }
        else if ((fSingletonThreshold < 0) || (fSingletonThreshold > 1.0))
        {
            StateValidation sv =
            new StateValidation (NaiveBayesAlgorithmStateError.ALGO_NB_SINGLETON_THRESHOLD_INVALID);
            stateValidations.add (sv);
        }
    }

    /**
     * Same rules as the singleton check, with the pairwise error codes and label.
     */
    protected void validatePairwiseThreshold (Vector stateValidations)
    throws Exception
    {
        Double fPairwiseThreshold = pairwiseThreshold;
        
        if (fPairwiseThreshold == null)
        {
            String exceptionMessage =
                ResourceUtilities.getstateExceptionMessage ("REQUIRED_FIELD");
            String [] values =
            new String [] {ResourceUtilities.getUILabel ("ALGO_NB_PAIRWISE_THRESHOLD")
            };
            StateValidation sv =
            new StateValidation (NaiveBayesAlgorithmStateError.ALGO_NB_PAIRWISE_THRESHOLD_EMPTY,
                                 exceptionMessage, values);
            stateValidations.add (sv);
        }
        else if ((fPairwiseThreshold < 0) || (fPairwiseThreshold > 1.0))
        {
            StateValidation sv =
            new StateValidation (NaiveBayesAlgorithmStateError.ALGO_NB_PAIRWISE_THRESHOLD_INVALID);
            stateValidations.add (sv);
        }
    }
    
    /**
     * The three checks are independent. Example: binary class on with no value and a null
     * singleton threshold adds two entries, and the pairwise threshold is still checked.
     */
    public void validate (Vector stateValidations) throws Exception
    {                       
        if (isCurBinaryClass() 
         && curTargetValue == null)
        {
            StateValidation sv =          
            new StateValidation (TargetStateError.TARGET_EMPTY);
            stateValidations.add (sv);
        }      
        validateSingletonThreshold (stateValidations);
        validatePairwiseThreshold (stateValidations); 
    }
    
    public void setCurTargetPriors (HashMap curTargetPriors)
    {
        this.curTargetPriors = curTargetPriors;
    }

    public HashMap getCurTargetPriors ()
    {
        return curTargetPriors;
    }    

    public void setCurTargetValue (String value)
    {
        this.curTargetValue = value;
    }

    public String getCurTargetValue ()
    {
        return this.curTargetValue;
    }

    public void setCurBinaryClass (boolean b)
    {
        this.curBinaryClass = b;
    }

    public boolean isCurBinaryClass ()
    {
        return this.curBinaryClass;
    }

    /**
     * If getTargetPriorPct throws, the assignment does not happen and the previous priors stay as
     * they were.
     */
    public void setTargetValueDataSource (TargetValueDataSource ds)
    {
        try
        {          
            this.curTargetPriors = ds.getTargetPriorPct();            
                                  
        }
        catch (Exception exc)
        {
        }
    }

    // builds and runs a data source over the activity's target priors; null if that fails
    public TargetValueDataSource getTargetValueDataSource (AbstractActivity act)
    {
        TargetValueDataSource tvds = null;
        try
        {
            // Combines the activity's target priors with this object's current priors. run() is
            // called here, so callers get a source that has already run.
            tvds =
                new TargetValueDataSource (act.getTargetPriors(),
                                           this.getCurTargetPriors());
            tvds.run ();
        }
        catch (Exception exc)
        {
            tvds = null;
        }
        return tvds;
    }
    
    public void setCurWeightedScore (boolean curWeightedScore)
    {
        this.curWeightedScore = curWeightedScore;
    }

    public boolean isCurWeightedScore ()
    {
        return curWeightedScore;
    }    

}
