/*
 * Holds the build settings for a non-negative matrix factorization model (feature count, iteration
 * limit, convergence tolerance and random seed), with defaults, copying, and validation that
 * appends StateValidation entries to a caller-supplied Vector. A null feature count or seed means
 * "not selected", and the boolean ...Selected accessors convert between that state and
 * checkbox-style flags. The one-argument validate checks only the values that need no data. The
 * two-argument validate also runs a feature-count check that opens a database connection, reads
 * the activity's current data description inside a LongRunningProcess, and shows progress in a
 * ProgressBar.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSLDSDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.NMFAlgorithmStateError;

/**
 * Options for Non-Negative Matrix Factorization.
 */

public class NMFBuildStepOptions extends BuildStepOptions
{
    /**
     * null means no feature count is chosen, and validateNumberofFeatures then does nothing.
     */
    private Integer numOfFeatures;
    private Integer maxNumberOfIterations;        
    private Double minConvergenceTolerance;
    /**
     * null means no seed is chosen; a non-null seed must be positive to pass validateRandomSeed.
     */
    private Long randomSeed;
    
    /**
     * Fields stay null until init, restoreToDefaultSettings or restoreSettings sets them.
     */
    public NMFBuildStepOptions ()
    {
    }   

    /**
     * Copies through the getters into the private init; the boxed values are shared, not cloned.
     */
    public NMFBuildStepOptions (NMFBuildStepOptions options)
    {        
        this.init (options.getNumOfFeatures(),
                   options.getMaxNumberOfIterations(),
                   options.getMinConvergenceTolerance(),
                   options.getRandomSeed());
    }

    /**
     * The activity type is ignored. The defaults (no feature count, 50 iterations, tolerance 0.05,
     * no seed) fall inside the ranges checked by validate.
     */
    public void init (ActivityType at)
    {        
        init (null,   //numOfFeatures
              new Integer (50),   //maxNumberOfIterations    
              new Double (0.05), //minConvergenceTolerance
              null //RandomSeed
              );    
    }
    
    private void init (Integer numOfFeatures, 
                       Integer maxNumberOfIterations, 
                       Double minConvergenceTolerance,
                       Long randomSeed)
    {
        this.numOfFeatures = numOfFeatures;  
        this.maxNumberOfIterations = maxNumberOfIterations;            
        this.minConvergenceTolerance = minConvergenceTolerance;
        this.randomSeed = randomSeed;
    }

    /**
     * Gives the same defaults as init; the activity argument is not used.
     */
    public void restoreToDefaultSettings (AbstractActivity activity)
    {        
        init (null,   //numOfFeatures
              new Integer (50),   //maxNumberOfIterations    
              new Double (0.05), //minConvergenceTolerance
              null //RandomSeed
              );      
    }

    /**
     * Overwrites all four values on an existing instance with the other instance's values.
     */
    public void restoreSettings (NMFBuildStepOptions options)
    {
        setNumOfFeatures (options.getNumOfFeatures());
        setMaxNumberOfIterations (options.getMaxNumberOfIterations()); 
        setMinConvergenceTolerance (options.getMinConvergenceTolerance());
        setRandomSeed (options.getRandomSeed ());
    }
    
    public void setNumOfFeatures (Integer numOfFeatures)
    {
        this.numOfFeatures = numOfFeatures;
    }

    public Integer getNumOfFeatures ()
    {
        return numOfFeatures;
    }   
     
    /**
     * Returns the same result as isNumberofFeaturesSelected.
     */
    public boolean getNumberofFeaturesSelected ()
    {
        return getNumOfFeatures () != null;
    }
    
    public boolean isNumberofFeaturesSelected ()
    {
        return getNumOfFeatures () != null;
    }

    /**
     * Example: false clears the count to null; true with no count sets 5; true with an existing
     * count of 7 keeps 7.
     */
    public void setNumberofFeaturesSelected (boolean b)
    {
        if (!b) 
          setNumOfFeatures (null);    
        else
           if (numOfFeatures == null)
            numOfFeatures = new Integer (5);
    }    
    
    public boolean getRandomSeedSelected ()
    {
        return getRandomSeed () != null;
    }
    
    public boolean isRandomSeedSelected ()
    {
        return getRandomSeed () != null;
    }    

    /**
     * Same pattern as the feature-count flag: false clears the seed, and true fills in 9999 only
     * when no seed is set.
     */
    public void setRandomSeedSelected (boolean b)
    {
        if (!b) 
          setRandomSeed (null);    
        else
           if (randomSeed == null)
            setRandomSeed (new Long (9999));
    }      
    
    public void setMaxNumberOfIterations (Integer maxNumberOfIterations)
    {
        this.maxNumberOfIterations = maxNumberOfIterations;
    }

    public Integer getMaxNumberOfIterations ()
    {
        return maxNumberOfIterations;
    }    
    
    public void setMinConvergenceTolerance (Double minConvergenceTolerance)
    {
        this.minConvergenceTolerance = minConvergenceTolerance;
    }

    public Double getMinConvergenceTolerance ()
    {
        return minConvergenceTolerance;
    }    

    public void setRandomSeed (Long randomSeed)
    {
        this.randomSeed = randomSeed;
    }

    public Long getRandomSeed ()
    {
        return randomSeed;
    }    
    
    /**
     * Runs only when a feature count is set. The locals are final so that the local
     * ValidationThread class can read them.
     */
    public void validateNumberofFeatures (final AbstractActivity aap, Vector stateValidations) 
    throws Exception
    {
        final AbstractActivity factivity = aap;
        final Vector validations = stateValidations;
        // Copies the count at call time, so the background check tests that value even if a setter
        // changes the field while it runs.
        final Integer fnumOfFeatures = numOfFeatures; 
        if (fnumOfFeatures != null)
        {            
            // A LongRunningProcess whose run does the database work. Failures are stored with
            // setException instead of being thrown, and the finally block closes the connection
            // and marks the progress bar done.
            class ValidationThread extends LongRunningProcess
            {
                private Vector _stateValidations = null;

                ValidationThread (Vector stateValidations)
                {
                    _stateValidations = stateValidations;
                }
                public void run ()
                {
                    Connection connection = null;
                    try
                    {
                        connection =
                            DM4JConnectionManager.getDbConnection ();

                        // Uses the output of the last completed transform step when there is one,
                        // otherwise the activity's input, so the limits reflect the data after
                        // transformations.
                        AbstractTransformationStep ats = 
                        factivity.findLastCompletedTransformStep ();     

                        ComplexDataStructure cds = null;

                        if (ats == null)
                              cds = factivity.getInputDataDescriptor ();
                        else       
                           cds = ats.getOutputDataDescriptor ();

                        String owner = DM4JConnectionManager.getUser ();
                        CDSLDSDataSource l_cdslds_datasource = null;
                        String tablename = cds.getCaseTable ();                   

                        // Describes the case table under the current connection user. run() must
                        // come before the count queries that follow.
                        l_cdslds_datasource = new CDSLDSDataSource (
                        connection, null, null, cds, owner, tablename,
                        false, true );                         

                        l_cdslds_datasource.run ();
                        l_cdslds_datasource.setAdjustDataUsage (false);                         

                        // With nested columns present, no bound is checked and no entry is added.
                        int nested = l_cdslds_datasource.getCountOfNestedColumns (true);

                        // the feature count is only checked when there are no nested columns
                        if (nested == 0)
                        {
                            int actc =
                            l_cdslds_datasource.getActiveAttributeCountExcludingTargets ();                            

                            String caseid = l_cdslds_datasource.getCaseIdAttributeName();
                          
                            long lcas =
                            l_cdslds_datasource.getCaseCount();                 

                            int l_minimum = 1;                        
                            
                            // Active attributes excluding targets, minus one when a case-id
                            // attribute exists.
                            int predc = actc - (caseid == null? 0 : 1);    
                            
                            // The case count is narrowed from long to int before it is compared
                            // with the predictor count.
                            int casct = (int)lcas;
                            
                            // Example: 30 active attributes with a case id and 1000 cases give
                            // predc 29 and a limit of 29. A count of 40, or of 0 (below the
                            // minimum of 1), adds ALGO_NMF_NUM_FEATURES_INVALID with values {"29",
                            // "1000"}.
                            int predc_casct = Math.min (predc, casct);

                            if ((fnumOfFeatures < l_minimum)
                                ||
                                (fnumOfFeatures > predc_casct))
                            {
                                String[] values =
                                new String[] { predc + "", casct + "" };
                                StateValidation sv =
                                new StateValidation (NMFAlgorithmStateError.ALGO_NMF_NUM_FEATURES_INVALID,
                                                     values);
                                _stateValidations.add (sv);                             
                            }            
                        }
                    }
                    catch (Exception exc)
                    {
                        // An exception here adds no validation entry; it is kept on the process.
                        setException (exc);    
                    }
                    finally
                    {
                        // The connection is closed even after a failure, and errors from close are
                        // ignored.
                        if (connection != null)
                            try
                            {
                                connection.close ();
                            }
                            catch (SQLException ignored)
                            {
                            }
                        // Inside finally, so the progress display completes whether the check
                        // succeeded or failed.
                        getProgressBar ().setDoneStatus ();
                    }                
                }
            }
                
            // The process receives the caller's vector, so its entries go into the same list that
            // the other validators fill.
            ValidationThread process = new ValidationThread (validations);
            ProgressBar progress =
                new ProgressBar (BrowserFrame.getMainFrame (),
                                 DM4JResourceUtilities.getActivityUIString ("ACTIVITY_OPTION_TITLE"),
                                 process, true);
            process.setProgressBar (progress);
            progress.start (DM4JResourceUtilities.getActivityUIString ("OPTION_VALIDATING"),
                            "");     
        }
    }    
    
    /**
     * Example: null adds the EMPTY entry with the REQUIRED_FIELD message and the field label. The
     * valid range is (0, 0.5], so 0 or 0.6 adds the INVALID entry and 0.5 passes.
     */
    public void validateMinConvergenceTolerance (Vector stateValidations) 
    throws Exception
    { 
        Double fminConvergenceTolerance = minConvergenceTolerance; 
        
        if (fminConvergenceTolerance == null)
        {
            String exceptionMessage = ResourceUtilities.getstateExceptionMessage ("REQUIRED_FIELD");
            String [] values = new String [] {ResourceUtilities.getUILabel("ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE")};
            
            StateValidation sv = new StateValidation (NMFAlgorithmStateError.ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_EMPTY,
                    exceptionMessage, values);
            stateValidations.add (sv);  
        }        
        else
        if ((fminConvergenceTolerance > 0) 
               && (fminConvergenceTolerance <= 0.5))
           {
               // no validation error...
           }
           else
            {
                StateValidation sv = 
                    new StateValidation (NMFAlgorithmStateError.ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_INVALID);
                stateValidations.add (sv);                                     
            }  
    }    
    
    /**
     * Example: null adds the EMPTY entry; the valid range is 1 to 500 inclusive, so 0 or 501 adds
     * the INVALID entry.
     */
    public void validateMaxNumberOfIterations (Vector stateValidations) 
    throws Exception
    {
        Integer fmaxNumOfIt = maxNumberOfIterations;
        
        if (fmaxNumOfIt == null)
        {
            String exceptionMessage = ResourceUtilities.getstateExceptionMessage ("REQUIRED_FIELD");
            String [] values = new String [] {ResourceUtilities.getUILabel("ALGO_NMF_MAXIMUM_NUM_ITERATIONS")};
            
            StateValidation sv = new StateValidation (NMFAlgorithmStateError.ALGO_NMF_MAXIMUM_NUM_ITERATIONS_EMPTY,
                    exceptionMessage, values);
            stateValidations.add (sv);
        }
        else
        if ((fmaxNumOfIt < 1) || (fmaxNumOfIt > 500))                
            {
                StateValidation sv = 
                    new StateValidation (NMFAlgorithmStateError.ALGO_NMF_MAXIMUM_NUM_ITERATIONS_INVALID);
                stateValidations.add (sv);                                     
            }  
    }

    /**
     * An unset seed passes. A seed of 0 or -1 adds ALGO_NMF_RANDOM_SEED_INVALID, with
     * Long.MAX_VALUE as the message value.
     */
    public void validateRandomSeed (Vector stateValidations) 
    throws Exception
    {
        Long frandomSeed = randomSeed;
        
        if (frandomSeed != null)
          if ((frandomSeed <= 0) || (frandomSeed > Long.MAX_VALUE))                
            {
                String exceptionMessage = ResourceUtilities.getstateExceptionMessage ("ALGO_NMF_RANDOM_SEED_INVALID");
                String [] values = new String [] { String.valueOf (Long.MAX_VALUE)};                
                StateValidation sv = 
                    new StateValidation (NMFAlgorithmStateError.ALGO_NMF_RANDOM_SEED_INVALID,
                    exceptionMessage, values);
                stateValidations.add (sv);                                     
            }  
    }  

    /** Stand alone validation
     *
     * @param stateValidations
     * @throws Exception
     */   
    public void validate (Vector stateValidations) 
    throws Exception    
    {
        // Without an activity the feature count cannot be checked, so only iterations, tolerance
        // and seed are checked, in that order.
        validateMaxNumberOfIterations (stateValidations);        
        validateMinConvergenceTolerance (stateValidations);
        validateRandomSeed (stateValidations);

    }    
    /** 
     * Validation with computed information
     * @param aap
     * 
     * @param stateValidations
     * @throws Exception
     */     
    public void validate (final AbstractActivity aap, Vector stateValidations) 
    throws Exception
    { 
        // The feature-count check comes first; its entry, if any, is added by the background
        // process.
        validateNumberofFeatures (aap, stateValidations);
        validateMaxNumberOfIterations (stateValidations);        
        validateMinConvergenceTolerance (stateValidations);
        validateRandomSeed (stateValidations);
    }
}
