package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.NameStateError;

/**
 * This class extends the WizardStepState class.
 * It contains methods specific to the Model Lift Name under Test.
 *
 */
public class ModelLiftNameState extends WizardStepState
{
    /**
     * Maximum length of the lift name allowed
     */
    private final int NAME_LENGTH_MAX = 25;

    /**
     * Suffix of the default Model Lift name
     */
    private final String NAME_SUFFIX = "";

    /**
     * The name of the model lift that the user has input.
     */
    protected StringBuffer m_testMetricName = new StringBuffer( 0 );

    /**
     * Public constructor.
     * @param wizardState the parent wizardState.
     * @param stepName the name of this state.
     * @param stepType the wizard step type.
     */
    public ModelLiftNameState( WizardState wizardState, String stepName, StepType stepType )
    {
        super( wizardState, stepName, stepType );
    }

    /**
     * Get the name of the model lift under test
     * @return String - name of the test metric
     */
    public String getTestMetricName()
    {
        return m_testMetricName.toString();
    }

    /**
     * Set the name of the model.
     * @param testMetricName the name of the test result.
     */
    public void setTestMetricName( String testMetricName )
    {

        // A null name is ignored and leaves the current name and state unchanged.
        if ( testMetricName != null )
        {
            //
            // Only convert to uppercase if the input is not a double-quoted string.
            //
            if ( !DM4JStringUtils.isDoubleQuotedString( testMetricName ) )
            {
                testMetricName = testMetricName.toUpperCase();
            }
            if ( !testMetricName.equals( m_testMetricName.toString() ) )
            {
                // Only a changed name marks a validated step dirty; setting the same name keeps it
                // validated.
                if ( getState() == StepStateType.VALIDATED )
                {
                    setState( StepStateType.DIRTY );
                }

                m_testMetricName = new StringBuffer( testMetricName );
            }
        }
    }

    /**
     * Load any old data needed by this state.
     * The work is delegated to loadNew.
     * @exception Exception if the load fails.
     */
    protected void loadOld()
        throws Exception
    {
        loadNew();
    }

    /**
     * load any new (default) values needed by this state.
     * The default names are loaded.
     * @exception Exception if the load fails.
     */
    protected void loadNew()
        throws Exception
    {
        loadDefaultNames();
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
   * Post-validate code.
   *
   * @param validations Vector into which the <code>StateValidation</code>s should be added.
   * @return boolean indicating whether a successful validation has occurred.
   * @exception Exception thrown on any error.
   */
    public boolean postValidate( Vector validations ) throws Exception
    {

        return true;
    }

    /**
     * Refresh any old data needed by this state.
     * Nothing to refresh.
     * @exception Exception if the refresh fails.
     */
    protected void refreshOld ()
        throws Exception
    {
    }

    /**
     * Refresh any new (default) values needed by this state.
     * Nothing to refresh.
     * @exception Exception if the refresh fails.
     */
    protected void refreshNew ()
        throws Exception
    {
    }

    /**
     * Validate the data for this state.
     * @param validations Vector into which the <code>StateValidation</code>s should be added.
     * @exception Exception if there is an error in validation.
     */
    public void validate( Vector validations )
            throws Exception
    {
        // A failed validation does not reset the state to dirty; it is left as it was.
        validateTestMetricName( validations );
        if ( !ValidationUtil.validationsContainsErrors( validations ) )
        {
            setState( StepStateType.VALIDATED );
        }
    }

    /**
     * validate the name of Model Test under Lift Name
     * @param validations Vector into which the <code>StateValidation</code>s will be added.
     * @exception Exception if there is an error in validation.
     */
    public void validateTestMetricName( Vector validations )
            throws Exception
    {
        boolean isDoubleQuotedString = DM4JStringUtils.isDoubleQuotedString( m_testMetricName.toString() );
        String modelLiftName = m_testMetricName.toString();
        String errorString = null;
        String[] parameters = null;
        StateValidation stateValidation = null;

        //
        // Strip the quotes from double-quoted names before validating.
        //
      if ( isDoubleQuotedString )
        {
            // Length, emptiness and uniqueness are checked on the name without its quotes, so
            // quotes do not count toward the 25-character limit.
            modelLiftName = DM4JStringUtils.trimDoubleQuotes( modelLiftName );
        }
        //
        // validate Lift name must be entered
        //
        if ( modelLiftName.length() == 0 )
        {
            errorString = ResourceUtilities.getstateExceptionMessage( "REQUIRED_FIELD" );
            parameters = new String[]{ ResourceUtilities.getUILabel( "MODEL_LIFT_NAME" )};
            stateValidation = new StateValidation(
                        NameStateError.MODEL_LIFT_NAME_EMPTY,
                        errorString,
                        parameters );
            validations.add( stateValidation );
        }
        //
        // Validate maximum name length.
        //
        if ( !ValidationUtil.checkStringLength( modelLiftName, NAME_LENGTH_MAX ) )
        {
            errorString = ResourceUtilities.getstateExceptionMessage( "MAXIMUM_LENGTH_EXCEEDED" );
            parameters = new String[]{  ResourceUtilities.getUILabel( "MODEL_LIFT_NAME" ),
                                        Integer.toString( NAME_LENGTH_MAX )};
            stateValidation = new StateValidation(
                        NameStateError.MODEL_LIFT_NAME_EXCEEDS_MAXIMUM_LENGTH,
                        errorString,
                        parameters );
            validations.add( stateValidation );
        }
        //
        // Validate that the model lift name is unique.
        //
        if ( !ValidationUtil.isModelLiftNameUnique( modelLiftName, ( ( WizardState )getparentWizardState() ).getConnection() ) )
        {
            stateValidation = new StateValidation( NameStateError.MODEL_LIFT_NAME_DUPLICATE );
            validations.add( stateValidation );
        }
        //
        // Validate that an unquoted string is a valid database object name.
        //
        if ( !isDoubleQuotedString && !ValidationUtil.isValidNonQuotedDBObjectName( modelLiftName ) )
        {
            stateValidation = new StateValidation( NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME );
            validations.add( stateValidation );
        }
    }

    /**
     * Default Model Lift name is "DM4J$" followed by the case table name,
     * made unique with the "_TM" suffix.
     */
    protected void loadDefaultNames () throws SQLException
    {
        ModelTestDataState dataState = ( ModelTestDataState )getparentWizardState().getStep( StepType.DATA_STEP );
        String suggestedName = "DM4J$" + dataState.getSelectedTableName();
        // The prefix is limited to 25 - 12 = 13 characters to leave room for the "_TM" suffix and
        // the uniqueness text added after it.
        int maxNameSize = NAME_LENGTH_MAX - 12;

        BrowserContext browserContext = getparentWizardState().getBrowserContext();
        String namePrefix = null;
        // From the activity guide the activity's case table replaces the data step's table in the
        // prefix.
        if ( browserContext.getLaunchPoint().equals( LaunchPoint.ACTIVITY_GUIDE ) )
        {
            namePrefix = "DM4J$" + browserContext.getActivity().getCaseTable().getName();
        }
        if ( namePrefix == null)
        {
            namePrefix = suggestedName;
        }

         String defaultName;

        //
        // always truncate the prefix to leave room for the unique suffix.
        //
        if ( namePrefix.length() > maxNameSize )
        {
            namePrefix = namePrefix.substring( 0, maxNameSize );

        }

        defaultName = ValidationUtil.createUniqueJDMObjectName (
                namePrefix,
                ((WizardState)getparentWizardState()).getConnection(),
                "_TM"); // Test Metric

        // A generated name that is not a valid unquoted database name is wrapped in double quotes
        // so it keeps its case.
        if ( ValidationUtil.isValidNonQuotedDBObjectName( defaultName ) )
        {
            setTestMetricName( defaultName );
        }
        else
        {
            setTestMetricName( DM4JStringUtils.addDoubleQuotes( defaultName ) );
        }
    }
}
