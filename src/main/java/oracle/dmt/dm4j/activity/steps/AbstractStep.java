package oracle.dmt.dm4j.activity.steps;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Base class for data miner activity step classes.
 */
public abstract class AbstractStep implements Serializable
{

    protected String _title = "";
    private ComplexDataStructure _inputDataDescriptor = null;

    private ComplexDataStructure _outputDataDescriptor = null;

    private ComplexDataStructure _sampledOutputDataDescriptor = null;

    private boolean _isComplete = false;

    private boolean _isEnabled = true;

    /**
     * Constructor
     */
    public AbstractStep()
    {
    }

    /**
     * Step options
     */
    private AbstractStepOptions _stepOptions;

    /**
     * Launches the step options wizard.
     * @param act data miner activity
     * @param isNew boolean indicating if the wizard is being launched for a 
     * new instance of the step or for an existing instance.
     * @return boolean indicating the result of the wizard run.
     */
    public abstract boolean launchWizard(AbstractActivity act, boolean isNew);

    /**
     * Launches an options dialog for the step.
     * @param act data miner activity
     */
    public abstract void launchOptionsDialog(AbstractActivity act);

    /**
     * Return a string describing the step state.
     * @return description string
     */
    public abstract String getDescription();

    /**
     * Get the step title.
     * @return step title string.  
     */
    public String getTitle()
    {
        return _title;
    }

    /**
     * Set the step options.
     * @param options step options
     */
    public void setStepOptions(AbstractStepOptions options)
    {
        _stepOptions = options;
    }

    /**
     * Gets the step options.
     * @return step options
     */
    public AbstractStepOptions getStepOptions()
    {
        return _stepOptions;
    }

    /**
     * Sets the completeness of the step.
     * @param complete completeness state
     */
    public void setIsComplete(boolean complete)
    {
        _isComplete = complete;
    }

    /**
     * Gets the completeness of the step. Note that the validity of the step 
     * is not verified.
     * @return boolean indicating completeness state
     * @see #setIsComplete(boolean)
     */
    public boolean getIsComplete()
    {
        return _isComplete;
    }

    /**
     * Sets the enabled state of the step.
     * @param enabled boolean indicating if the step is enabled
     * @see #getIsEnabled()
     */
    public void setIsEnabled(boolean enabled)
    {
        _isEnabled = enabled;
    }

    /**
     * Gets the enabled state of the step.
     * @return boolean indicating if the step is enabled
     * @see #setIsEnabled(boolean)
     */
    public boolean getIsEnabled()
    {
        return _isEnabled;
    }
    
    /**
     * Gets a boolean indicating whether the step has been skipped during a run of the activity
     * @param act activity
     * @return boolean indicating if step is skipped
     */
    public boolean isSkipped(AbstractActivity act)
    {
        // skipped when a later step has completed or errored but this one is not complete
        if (((act.isSubsequentStepComplete(this))||(act.isSubsequentStepError(this))) && (getIsComplete() == false))
            return true;
        else
            return false;
    }

    /**
     * Returns a string representing the completion state of the step.
     * @return "yes" if the step is complete, "no" otherwise
     */
    protected String getCompleteState()
    {
        if (getIsComplete())
            return STATE_YES;
        else
            return STATE_NO;
    }

    /**
     * Complete state string for a complete step
     */
    public static final String STATE_YES = "yes";

    /**
     * Complete state string for an incomplete step
     */
    public static final String STATE_NO = "no";

    /**
     * Set the complex data structure containing all of the output table
     * information for the step.
     * @param cds the cds
     */
    public void setOutputDataDescriptor(ComplexDataStructure cds)
    {
        _outputDataDescriptor = cds;
    }

    /**
     * Get the complex data structure containing all of the output table
     * information for the step.
     * @return the cds
     */
    public ComplexDataStructure getOutputDataDescriptor()
    {
        return _outputDataDescriptor;
    }
    
    
    /**
     * Set the output sampled data descriptor.
     * @param cds the complex data structure.
     */
    public void setSampledOutputDataDescriptor(ComplexDataStructure cds)
    {
        _sampledOutputDataDescriptor = cds;
    }

    /**
     * Get the output sampled data descriptor.
     * @return a complex data structure.
     */
    public ComplexDataStructure getSampledOutputDataDescriptor()
    {
        return _sampledOutputDataDescriptor;
    }
    
    
    /**
      * The data miner validations of the step.
      */
     private Vector _validations = new Vector();

     /**
      * Set the validations.
      * @param validations vector of {@link oracle.dmt.dm4j.wizard.validation.StateValidation} objects.
      */
     public void setValidations(Vector validations)
     {
         _validations = validations;
     }

     /**
      * Get the validations.
      * @return A vector of {@link oracle.dmt.dm4j.wizard.validation.StateValidation} objects.
      */
     public Vector getValidations()
     {
         return _validations;
     }
     
     /**
      * Determines if the step has any data miner validations other than errors.
      * @return hasWarning
      */
     public boolean hasDataMinerWarnings()
     {
         // A null or empty list means no warnings; ValidationUtil is asked only when entries
         // exist.
         if (_validations == null)
             return false;
         if (_validations.size() == 0)
             return false;
         else
             return ValidationUtil.validationsContainsOtherNonErrors(_validations);
     }

     /**
      * Determines if the step has any data miner error validations.
      * @return hasError
      */
     public boolean hasDataMinerErrors()
     {
         if (_validations == null)
             return false;
         else
            return ValidationUtil.validationsContainsErrors(_validations);
     }

    /**
     * Reset the state of the step. If this step has completed, reset it so that 
     * the wizard can be re-launched.
     */
    public void reset()
    {
        Connection conn = null;
        try
        {
            // Getting the connection can fail; then nothing is dropped, but the step is still
            // marked incomplete and its validations are cleared below.
            conn = DM4JConnectionManager.getDbConnection();
            try
            {
                // remove the output tables
                ComplexDataStructure outCDS = getOutputDataDescriptor();
                // The descriptor is cleared only after its tables are dropped, so a failed drop
                // keeps it for a later attempt.
                if (outCDS != null)
                {
                    outCDS.drop(conn);
                    setOutputDataDescriptor(null);
                }
            }
            catch (Exception e)
            { }
            // The sampled output is dropped separately, so a failure dropping the main output does
            // not stop this drop.
            try
            {
                // remove the sampled output tables
                ComplexDataStructure outCDS = getSampledOutputDataDescriptor();
                if (outCDS != null)
                {
                    outCDS.drop(conn);
                    setSampledOutputDataDescriptor(null);
                }
            }
            catch (Exception e)
            { }            
        }
        catch (Exception e)
        {            
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (null != conn)
                    conn.close();
            }
            catch (Exception ignore)
            {
            }
        }
        setIsComplete(false);
        // A new vector replaces the old one, so callers holding the old vector still see the old
        // entries.
        resetValidations();
    }

    /**
     * Clears the vector of all validations.
     */
    public void resetValidations()
    {
        _validations = new Vector();
    }

    /**
     * builds a message that contains the first data mining
     * error of the step as well as the exception class and call stack.
     */
    public String getDataMinerErrorMessage()
    {
        StringBuffer errMsg = null;

        // hasDataMinerErrors returns true only when the validations contain an error, so
        // getFirstErrorValidation is expected to find one here.
        if (hasDataMinerErrors())
        {
            StateValidation tempValid = StateValidation.getFirstErrorValidation(_validations);
            if (tempValid != null)
            {
                errMsg = new StringBuffer(DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_ERROR_LABEL") + " " + tempValid.getDescription() + "\n\n");

            }

            // The cause details are added when any of message, class or stack trace is non-empty;
            // each must be non-null.
            if ((!tempValid.getCauseMessage().equals("")) || (!tempValid.getCauseClass().equals("")) || (!tempValid.getCauseStackTrace().equals("")))
            {
                String msg = (DM4JResourceUtilities.getActivityUIString("DATAMINER_UI_EXCEPTION_MESSAGE") + "  " + tempValid.getCauseMessage() + "\n\n" +
                              tempValid.getCauseClass() + "\n" + DM4JResourceUtilities.getActivityUIString("DATAMINER_UI_STACK_TRACE") + " " +
                              tempValid.getCauseStackTrace());

                errMsg.append(msg);
            }
        }
        else
            errMsg = new StringBuffer("");


        return errMsg.toString();
    }

    /**
     * compiles the messages about the warnings in 
     * the step (if any) into a single string.
     */
    public String getWarningMessages()
    {
        StringBuffer warnMsg = new StringBuffer();

        if (hasDataMinerWarnings())
        {
            int i= 0;
            // Warnings are numbered from 1 in the order StateValidation returns them.
            for (StateValidation tempValid : (Vector<StateValidation>) StateValidation.getWarningValidations(_validations))
            {
               warnMsg.append(DM4JResourceUtilities.getActivityUIString("DATAMINER_UI_WARNING_MESSAGE") + "  " + (++i) + "\n");
               warnMsg.append("   " + tempValid.getDescription() +"\n\n");
            }                   
        }

        return warnMsg.toString();
    }
    
    /**
     * Generates the SQL code required to execute the step options in the generated model, apply,
     * or test scripts.
     * @param ctx The code generation context for this generation session.
     */
    public void generateCode(CodeGenContext ctx) throws Exception
    {
        // steps that contribute script code override this

    }

}
