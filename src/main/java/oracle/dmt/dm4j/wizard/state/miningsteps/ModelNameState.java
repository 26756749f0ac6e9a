package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dm4j.activity.AdaptiveBayesActivity;
import oracle.dmt.dm4j.activity.AnomalyDetectionActivity;
import oracle.dmt.dm4j.activity.AssociationRulesActivity;
import oracle.dmt.dm4j.activity.AttributeImportanceActivity;
import oracle.dmt.dm4j.activity.DecisionTreeActivity;
import oracle.dmt.dm4j.activity.KMeansActivity;
import oracle.dmt.dm4j.activity.NMFActivity;
import oracle.dmt.dm4j.activity.NaiveBayesActivity;
import oracle.dmt.dm4j.activity.OClusterActivity;
import oracle.dmt.dm4j.activity.SVMClassificationActivity;
import oracle.dmt.dm4j.activity.SVMRegressionActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.AssociationModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.NameStateError;

/**
 * This class extends the WizardStepState class.
 * It contains methods specific to the Model Name.
 *
 */
public class ModelNameState extends WizardStepState
{
    /**
     * Maximum length of the model name.
     */
    private final int NAME_LENGTH_MAX = 25;

    /**
     * Suffix of the default model name.
     */
    private final String NAME_SUFFIX = "";

    /**
     * The name of the model that the user has input.
     */
    protected StringBuffer m_modelName = new StringBuffer();

    /**
     * Public constructor.
     * @param wizardState the parent wizardState.
     * @param stepName the name of this state.
     * @param stepType the wizard step type.
     */
    public ModelNameState( WizardState wizardState, String stepName, StepType stepType )
    {
        super( wizardState, stepName, stepType );
    }

    /**
     * Get the name of the model.
     * @return the name of the model.
     */
    public String getModelName()
    {
        return m_modelName.toString();
    }

    /**
     * Set the name of the model.
     * @param modelName the name of the model.
     */
    public void setModelName( String modelName )
    {
        // Null or unchanged names are ignored; a new name is always stored in upper case, with no
        // special handling for quoted names.
        if ( modelName != null &&
            modelName.compareTo( m_modelName.toString() ) != 0 )
        {
            if ( getState() == StepStateType.VALIDATED )
            {
                setState( StepStateType.DIRTY );
            }

            m_modelName.setLength( 0 );
            m_modelName.append( modelName.toUpperCase() );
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
     * The default model name is loaded.
     * @exception Exception if the load fails.
     */
    protected void loadNew()
        throws Exception
    {
        loadDefaultModelName();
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
        validateModelName( validations );

        if ( !ValidationUtil.validationsContainsErrors( validations ) )
        {
            setState( StepStateType.VALIDATED );
        }
    }
    /**
     * validate the name that was entered by the user.
     * @param validations Vector into which the <code>StateValidation</code>s should be added.
     * @exception Exception if there is an error in validation.
     */
    private void validateModelName( Vector validations ) throws Exception
    {
        String errorString = null;
        String[] parameters = null;
        StateValidation stateValidation = null;

        //
        // validate that model name was entered
        //
        if ( m_modelName.length() == 0 )
        {
            errorString = ResourceUtilities.getstateExceptionMessage( "REQUIRED_FIELD" );
            parameters = new String[]{ ResourceUtilities.getUILabel( "MODEL_NAME")};
            stateValidation = new StateValidation(
                        NameStateError.MODEL_NAME_EMPTY,
                        errorString,
                        parameters );
            validations.add( stateValidation );
        }
        //
        // Validate maximum model name length.
        //
        if ( !ValidationUtil.checkStringLength( m_modelName.toString(), NAME_LENGTH_MAX ) )
        {
            errorString = ResourceUtilities.getstateExceptionMessage( "MAXIMUM_LENGTH_EXCEEDED" );
            parameters = new String[]{  ResourceUtilities.getUILabel( "MODEL_NAME" ),
                                        Integer.toString( NAME_LENGTH_MAX )};
            stateValidation = new StateValidation(
                        NameStateError.MODEL_NAME_EXCEEDS_MAXIMUM_LENGTH,
                        errorString,
                        parameters );
            validations.add( stateValidation );
        }
        //
        // Validate that the string is a valid unquoted database object name.
        //
        if ( !ValidationUtil.isValidNonQuotedDBObjectName( m_modelName.toString() ) )
        {
            stateValidation = new StateValidation( NameStateError.MODEL_NAME_INVALID );
            validations.add( stateValidation );
        }
        //
        // validate that the model name is unique in the schema.
        //
        if ( !ValidationUtil.isModelNameUnique( m_modelName.toString(), ( ( WizardState)getparentWizardState()).getConnection() ) )
        {
            stateValidation = new StateValidation( NameStateError.MODEL_NAME_DUPLICATE );
            validations.add( stateValidation );
        }
    }

    /**
     * set the default model name.  When launched from the activity guide,
     * the name is built from the activity's table and an algorithm suffix;
     * otherwise the wizard's default model name is used.  The result is
     * made unique.
     */
    protected void loadDefaultModelName () throws SQLException
    {
        String name = ( ( WizardState )getparentWizardState()).getDefaultModelName();

        int maxNameSize = NAME_LENGTH_MAX;

        BrowserContext browserContext = getparentWizardState().getBrowserContext();
        String namePrefix = null;
        String nameSuffix = NAME_SUFFIX;
        if ( browserContext.getLaunchPoint().equals( LaunchPoint.ACTIVITY_GUIDE ) )
        {
            // For association models the prefix comes from the first activity table that is not
            // the case table; if every table is the case table, the last one is used.
            if ( getparentWizardState() instanceof AssociationModelBuildState )
            {
                Table selectedTable = null;
                Iterator tablesIterator = browserContext.getActivity().getTables().iterator();
                while ( tablesIterator.hasNext()  )
                {
                    selectedTable = ( Table )tablesIterator.next();
                    if ( !selectedTable.equals( browserContext.getActivity().getCaseTable() ) )
                    {
                        break;
                    }
                }
                // This throws if the activity has no tables, since selectedTable stays null.
                namePrefix  = selectedTable.getName();
            }
            else
            {
                namePrefix = browserContext.getActivity().getCaseTable().getName();
            }
            //
            // Pick the name suffix for the activity's algorithm.
            //
            if ( browserContext.getActivity() instanceof DecisionTreeActivity )
            {
                nameSuffix = "_DT";
            }
            else if ( browserContext.getActivity() instanceof NaiveBayesActivity )
            {
                nameSuffix = "_NB";
            }
            else if ( browserContext.getActivity() instanceof AdaptiveBayesActivity )
            {
                nameSuffix = "_AB";
            }
            else if ( browserContext.getActivity() instanceof SVMClassificationActivity )
            {
                // Several algorithms share a suffix; SVM classification, anomaly detection and SVM
                // regression all use "_SV", and both clustering activities use "_CL".
                nameSuffix = "_SV";
            }
            else if ( browserContext.getActivity() instanceof AnomalyDetectionActivity )
            {
                nameSuffix = "_SV";
            }
            else if ( browserContext.getActivity() instanceof AssociationRulesActivity )
            {
                nameSuffix = "_AS";
            }
            else if ( browserContext.getActivity() instanceof AttributeImportanceActivity )
            {
                nameSuffix = "_AI";
            }
            else if ( browserContext.getActivity() instanceof KMeansActivity )
            {
                nameSuffix = "_CL";
            }
            else if ( browserContext.getActivity() instanceof NMFActivity )
            {
                nameSuffix = "_NF";
            }
            else if ( browserContext.getActivity() instanceof OClusterActivity )
            {
                nameSuffix = "_CL";
            }
            else if ( browserContext.getActivity() instanceof SVMRegressionActivity )
            {
                nameSuffix = "_SV";
            }
        }

        if ( namePrefix == null)
        {
            namePrefix = name;
        }
        // The prefix is cut to the full 25 characters here; createUniqueModelName cuts it further to
        // 13, so the suffix and uniqueness text keep the default name within the length limit.
        if ( namePrefix.length() > maxNameSize )
        {
            namePrefix = namePrefix.substring( 0, maxNameSize );
        }
        String defaultName;
        defaultName = ValidationUtil.createUniqueModelName (
                namePrefix,
                ((WizardState)getparentWizardState()).getConnection(),
                nameSuffix );
        // setModelName makes a validated step dirty if the new default differs from the current
        // name.
        setModelName( defaultName );
    }
   /**
    * Gets the name of the table selected in the data step.
    * @return table name or view name
    */
    private String getNameFromDataState()
    {
           String nameString = null;
          ModelDataState dataState = ( ModelDataState )getparentWizardState().getStep( StepType.DATA_STEP );
          // set name from the selected data table
          nameString = dataState.getSelectedTableName();
          return nameString;
    }
}
