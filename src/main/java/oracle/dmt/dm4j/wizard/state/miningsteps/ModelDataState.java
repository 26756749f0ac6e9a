package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.ExplainState;
import oracle.dmt.dm4j.wizard.state.minings.FeatureExtractionModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.PredictState;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.DataUsageError;

/**
 * This class extends the DataState class.
 * It contains methods specific to the DataState for Model Build.
 *
 */
public class ModelDataState extends DataState
{
    /**
     * Public constructor.
     * @param wizardState the parent wizardState.
     * @param stepName the name of this state.
     * @param stepType the wizard step type.
     */
    public ModelDataState ( WizardState wizardState,
                          String      stepName,
                          StepType    stepType )
    {
        super( wizardState, stepName, stepType );
    }

    /**
     * Pre-validate code.
     *
     * @return boolean indicating whether validate should continue on the
     *         next state.
     * @exception Exception thrown on any error.
     */
    public boolean preload() throws Exception
    {

        return true;
    }

    /**
     * Load any old data needed by this state.
     * In this super class version, the work is delegated to the DataState.
     * @exception Exception if the load fails.
     */
    protected void loadOld ()
        throws Exception
    {
        super.loadOld();
    }

    /**
     * load any new (default) values needed by this state.
     * In this super class version, the work is delegated to the DataState.
     * @exception Exception if the load fails.
     */
    protected void loadNew ()
        throws Exception
    {
        super.loadNew();
        loadDefaultValues();
    }

    /**
     * Refresh any old data needed by this state.
     * In this super class version, the work is delegated to the DataState.
     * @exception Exception if the refresh fails.
     */
    protected void refreshOld ()
        throws Exception
    {
        // Refreshing reloads the saved data through the base loadOld, not through this class's
        // loadOld, so any override added there is skipped on refresh.
        super.loadOld();
    }

    /**
     * Refresh any new (default) values needed by this state.
     * In this super class version, the work is delegated to the DataState.
     * @exception Exception if the refresh fails.
     */
    protected void refreshNew ()
        throws Exception
    {
        // Defaults are applied after the base load so they can overwrite what the base class
        // filled in.
        super.loadNew();
        loadDefaultValues();
    }

    /**
      *Validates data needed for step.
     *  ModelBuild version of validate data
      *@throws Exception
      *@param   validations Validations vector
      */
    private void validateSynchronizeModelBuildData( Vector validations )
            throws Exception
    {
        ( ( WizardState )getparentWizardState() )
                .synchronize( validations, this );
    }
    // get model type from algorithm state: 2 for classification, 1 for regression
    private int getModelType()
    {
        // Defaults to 2 so a missing or unrecognised algorithm step still yields a usable model
        // type.
        int modelType = 2;

        // The algorithm step decides the model type: a regression algorithm state gives 1, a
        // classification state or any other step gives 2, so non-supervised wizards are treated as
        // classification.
        WizardStepState currentState = ( WizardStepState )( getparentWizardState().getStep( StepType.ALGORITHM_STEP ) );
        if ( currentState instanceof ClassificationAlgorithmState )
        {
            modelType = 2;
        }
        else if ( currentState instanceof RegressionAlgorithmState )
        {
            modelType = 1;
        }

        return modelType;
    }

    /**
     * Validate the data for this state.
     * @param vValidations Vector into which the <code>StateValidation</code>s should be added.
     * @exception Exception if there is an error in validation.
     */
    public void validate( Vector vValidations )
            throws Exception
    {
        // The state is decided from every validation in the vector, including any already present
        // from earlier steps, not just those the base class added.
        super.validate( vValidations );
        if ( !ValidationUtil.validationsContainsErrors( vValidations ) )
        {
            setState( StepStateType.VALIDATED );
        }
        else
        {
            setState( StepStateType.DIRTY );
        }
    }


    /**
     * Hook for loading default values.
     *
     */
    protected void loadDefaultValues( )
    {
        // no defaults at this time
    }


    /**
      *Gets inEligible target attributes.
      *@return inEligible target attributes.
      */

    public Vector getInEligibleTargetAttributes()
    {
        // The ineligible target set depends on the model type, so it can change when the user
        // switches between a classification and a regression algorithm.
        return ( m_ldsDataSource.getInEligibleTargetAttributeIndexes( getModelType() ) );
    }

    /**
     * Find the first qualifying target attribute
     * @return the id (name in string form) of the first qualifying target attribute
     */
    public String getFirstQualifyingTargetAttribute()
    {
        String[] dataTypes = null;
        // Only these four column types are offered as a default target; DATE and TIMESTAMP, though
        // accepted as inputs, are never picked here.
        dataTypes = new String[] { "NUMBER",
                                                 "VARCHAR2",
                                                 "CHAR",
                                                 "FLOAT" };
        return m_ldsDataSource.getFirstQualifyingAttributeWithDataType( dataTypes );
    }

    /**
           retrieve attributes from LDS DataSource.
     *
           * @param    active whether to include active attributes
     * @param    inactive whether to include inactive attributes
     * @return   a collection of attributes as specified by the input parameters
     *
     */
    public Vector getAttributesFromLDSDataSource( boolean active, boolean inactive )
    {
        // The attribute list is filtered by the current model type as well as by the active and
        // inactive flags.
        return m_ldsDataSource.getAttributes( active, inactive, getModelType() );
    }

    /**
     * Returns the number of active case attributes
     * whose purpose is other than a target or a partition indicator.
     * @return int the number of active case attributes
     * whose purpose is other than a target or a partition indicator.
     */
    public int getActiveAttributeCountExcludingTargets()
    {
        return m_ldsDataSource.getActiveAttributeCountExcludingTargets();
    }

    /**
     * Returns the number of active case attributes
     * whose purpose is other than a partition indicator.
     * @return int the number of active case attributes
     * whose purpose is other than a partition indicator.
     */
    public int getActiveAttributeCountIncludingTargets()
    {
        return m_ldsDataSource.getActiveAttributeCountIncludingTargets();
    }

    /**
     * Post-validate code.  For old models, the model data is synchronized
     * and the following pages are refreshed.  For new ones, an attribute
     * extraction run is started under a progress bar.  For predict and
     * explain, the attribute data types are validated afterwards.
     *
     * @param validations Vector into which the <code>StateValidation</code>s should be added.
     * @return boolean indicating whether a successful validation has occurred.
     * @exception Exception thrown on any error.
     */
    public boolean postValidate( Vector validations ) throws Exception
    {

        boolean validationSuccessful = true;
        StateValidation stateValidation = null;

        try
        {
            WizardState currentWizardState = ( WizardState )getparentWizardState();
            // Old models are synchronized with the data source; new models instead run a fresh
            // attribute extraction.
            if ( !currentWizardState.isNew() )
            {
                /**
                * Synchronize model and LDS data for old models.
                */
                validationSuccessful = ( ( WizardState )getparentWizardState() )
                        .synchronize( validations, this );
                // A failed synchronize leaves the step dirty and skips the page refresh, but
                // processing still falls through to the data type check below.
                if ( !validationSuccessful )
                {
                    setState( StepStateType.DIRTY );
                }

                // refresh the pages following the current one
                if ( validationSuccessful )
                {
                    // Only pages after the current one are refreshed, because they depend on the
                    // synchronized attribute data; earlier pages are left as they are.
                    for ( int i = getparentWizardState()
                            .getWizard().getCurrentPageIndex() + 1; i < getparentWizardState()
                            .getWizard()
                            .getPageCount(); i++ )
                    {

                        ( ( DM4JPage )getparentWizardState().getWizard().getPageAt( i ) )
                                .refresh();
                    }
                }

            }
             // create progress bar
            else
            {

                // Model build wizards pass true so the extraction knows it is building rather than
                // applying a model.
                boolean isModelBuild = ( currentWizardState instanceof ClassificationModelBuildState
                                                            || currentWizardState instanceof RegressionModelBuildState
                                                            || currentWizardState instanceof FeatureExtractionModelBuildState );
                AttributeExtractProcess attributeExtractProcess = new AttributeExtractProcess(
                        this,
                        false,
                        isModelBuild,
                        true );

                ProgressBar progressBar = new ProgressBar(
                        BrowserFrame.getMainFrame(),
                        ResourceUtilities.getUILabel( "ATTRIBUTE_EXTRACT_DIALOG_TITLE" ),
                        attributeExtractProcess,
                        true );

                // The process needs the bar before start so it can report progress and detect a
                // cancel.
                attributeExtractProcess.setProgressBar( progressBar );
                progressBar.start( ResourceUtilities.getUILabel( "ATTRIBUTE_EXTRACT_DIALOG_TITLE" ),
                        ResourceUtilities.getUILabel( "ATTRIBUTE_EXTRACT_DESCRIPTION" ) );

                // An extraction exception aborts the wizard rather than being reported as a
                // validation error, and validationSuccessful stays true.
                if ( attributeExtractProcess.getException() != null )
                {
                    getparentWizardState().doAbortCancel( attributeExtractProcess.getException() );
                }

                else if ( progressBar.hasUserCancelled() == false )
                {
                    // extraction finished without cancel
                }
                else
                {
                    // A user cancel returns at once, so the predict and explain data type check
                    // below is skipped.
                    validationSuccessful = false;
                    setState( StepStateType.DIRTY );

                    return validationSuccessful;
                }
            }

        }
        catch ( Exception exception )
        {
            // Any error during synchronize or extraction aborts the wizard; the method then still
            // continues to the data type check.
            getparentWizardState().doAbortCancel( exception );
        }

        // Data types are checked only for predict and explain; model build wizards rely on
        // validate instead.
        if ( ( getparentWizardState() instanceof PredictState )
            || ( getparentWizardState() instanceof ExplainState ) )
        {
            validateAttributeDataTypes( validations );
            if ( !ValidationUtil.validationsContainsErrors( validations ) )
            {
                setState( StepStateType.VALIDATED );
            }
            else
            {
                setState( StepStateType.DIRTY );
                validationSuccessful = false;
            }
        }

        return validationSuccessful;

    }

    /**
     * Validate the data types of the attributes.
     *
     * @param vValidations Vector into which the <code>StateValidation</code>s should be added.
     * @exception Exception if there is an error in validation.
     */
    public void validateAttributeDataTypes( Vector vValidations )
            throws Exception
    {
        // stdPredict is true only in the first branch, so that branch always reports INVALID and
        // the second always reports INVALID3.
        boolean stdPredict = true;
        if ( !( getparentWizardState() instanceof PredictState )
            && !( getparentWizardState() instanceof ExplainState ) )
        {
            int numRows = getLDSDataSource().getRowCount();
            int i;
            Boolean isUsed;
            String dataType;

            /* Check all the used attributes to ensure that they have an
                acceptable data type.
                */
            for ( i = 0; i < numRows; i++ )
            {
                // Column 0 holds the used flag as a Boolean and column 2 the data type string; a
                // null in either would throw here.
                isUsed = ( Boolean )getLDSDataSource().getData( LDSDataSource.INCLUDE, i );
                dataType = ( String )getLDSDataSource().getData( LDSDataSource.DATA_TYPE, i );
                // Unused attributes are skipped in this branch, so only attributes the user
                // selected can fail.
                if ( isUsed.booleanValue() == false
                                    || ( dataType.equals( "FLOAT" ) || dataType.equals( "NUMBER" ) || dataType.equals( "DATE" )
                                    || dataType.equals( "CHAR" ) || dataType.equals( "VARCHAR2" ) || dataType.equals( "TIMESTAMP" ) ) )
                {
                    ;
                           // do nothing, attribute unused or data type OK
                }
                else
                {
                    /* Nested columns are accepted. */
                    if ( dataType.equals( "DM_NESTED_CATEGORICALS" )
                            || dataType.equals( "DM_NESTED_NUMERICALS" ) )
                    {
                    }
                    else
                    {
                        // invalid data type
                        if ( stdPredict )
                        {
                            // A rejected attribute is reported once per row and switched off in
                            // columns 0 and 8 so it drops out of later steps.
                            vValidations
                                    .add( new StateValidation( DataUsageError.DATA_USAGE_DATA_TYPE_INVALID ) );
                            /* Switch the attribute off in columns 0 and 8 */
                            getLDSDataSource().setData( LDSDataSource.INCLUDE, i, Boolean.FALSE );
                            getLDSDataSource().setData( LDSDataSource.DEFAULT_INCLUDE, i, Boolean.FALSE );
                        }
                        else
                        {
                            vValidations.add( new StateValidation( DataUsageError.DATA_USAGE_DATA_TYPE_INVALID3 ) );
                            /* Switch the attribute off in columns 0 and 8 */
                            getLDSDataSource().setData( LDSDataSource.INCLUDE, i, Boolean.FALSE );
                            getLDSDataSource().setData( LDSDataSource.DEFAULT_INCLUDE, i, Boolean.FALSE );
                        }
                    }
                }
            }
        }
        else
        {
            stdPredict = false;

            int numRows = getLDSDataSource().getRowCount();
            int i;
            Boolean isUsed;
            String dataType;

            /* Check all the attributes to ensure that they have an
                acceptable data type.
                */
            for ( i = 0; i < numRows; i++ )
            {
                isUsed = ( Boolean )getLDSDataSource().getData( LDSDataSource.INCLUDE, i );
                dataType = ( String )getLDSDataSource().getData( LDSDataSource.DATA_TYPE, i );
                // In this branch unused attributes are checked too, so every row with an
                // unsupported type is reported.
                if ( dataType.equals( "FLOAT" ) || dataType.equals( "NUMBER" ) || dataType.equals( "DATE" )
                                    || dataType.equals( "CHAR" ) || dataType.equals( "VARCHAR2" ) || dataType.equals( "TIMESTAMP" ) )
                {
                    ;
                           // do nothing, data type OK
                }
                else
                {
                    // invalid data type
                    if ( stdPredict )
                    {
                        /* Nested columns are accepted. */
                        if ( dataType.equals( "DM_NESTED_CATEGORICALS" )
                                || dataType.equals( "DM_NESTED_NUMERICALS" ) )
                        {
                        }
                        else
                        {
                            vValidations
                                    .add( new StateValidation( DataUsageError.DATA_USAGE_DATA_TYPE_INVALID ) );
                            /* Switch the attribute off in columns 0 and 8 */
                            getLDSDataSource().setData( LDSDataSource.INCLUDE, i, Boolean.FALSE );
                            getLDSDataSource().setData( LDSDataSource.DEFAULT_INCLUDE, i, Boolean.FALSE );
                        }
                    }
                    else
                    {
                        // With stdPredict false here, nested column types also fall into this
                        // branch and are rejected, unlike in the first branch.
                        vValidations.add( new StateValidation( DataUsageError.DATA_USAGE_DATA_TYPE_INVALID3 ) );
                        /* Switch the attribute off in columns 0 and 8 */
                        getLDSDataSource().setData( LDSDataSource.INCLUDE, i, Boolean.FALSE );
                        getLDSDataSource().setData( LDSDataSource.DEFAULT_INCLUDE, i, Boolean.FALSE );
                    }
                }
            }
        }
    }
}
