/*
 * Keeps the names of the database objects the wizard's last step will create (mining settings,
 * data usage view, cost matrix, confusion matrix, ROC and lift results) and flags saying which of
 * them apply. Every load and refresh path ends in loadDefault, which takes the object name from
 * the name or model step, sets the flags from the parent wizard's type and earlier steps, and then
 * has loadDefaultNames generate unique defaults. The setters normalise case and return a validated
 * step to dirty on a real change. validate checks only the enabled names and marks the step
 * validated when the error vector holds none.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelLiftState;
import oracle.dmt.dm4j.wizard.state.minings.ExplainState;
import oracle.dmt.dm4j.wizard.state.minings.ModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.PredictState;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelTestState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.NameStateError;

public class FinishState extends WizardStepState
{
    /**
     * Maximum length of the view name
     */
    private final int VIEW_NAME_LENGTH_MAX = 30;
    
    /**
     * Maximum length of other JDM object names
     */
    private final int RESULT_NAME_LENGTH_MAX = 25;
    
    /**
     * The name of the mining object.
     */
    private String m_objectName            = null;

    /**
     * Data Usage view name
     */
    private StringBuffer  m_dataUsageViewName   = new StringBuffer(0);
    
    /**
     * Setting name
     */
    private StringBuffer  m_settingName         = new StringBuffer(0);
    
    /**
     * Cost matrix name
     */
    private StringBuffer  m_costMatrixName      = new StringBuffer(0);
    
    /**
     * Confustion matrix name
     */
    private StringBuffer  m_confustionMatrixName      = new StringBuffer(0);
    
    /**
     * ROC name
     */
    private StringBuffer  m_ROCName      = new StringBuffer(0);

    /**
     * Lift name
     */
    private StringBuffer  m_liftName      = new StringBuffer(0);

    /**
     * Indicate whether to generate view if data sources are merged
     */
    private boolean m_enableDataUsageView = false;    
    
    /**
     * Indicate whether to generate cost matrix for classification models.  
     */
    private boolean m_enableCostMatrix = false;
    
    /**
     * Indicate whether to generate confusion matrix for classification models.
     */
    private boolean m_enableConfusionMatrix = false;
    
    /**
     * Indicate whether to generate ROC for classification models.
     */
    private boolean m_enableROC = false;
    
    /**
     * Indicate whether to generate lift for classification models.
     */
    private boolean m_enableLift = false;


    
    /**
     * @param theParent the context wizard state object.
     */
    public FinishState( WizardState theParent, String state, StepType id)
    {
        // The flags start false and the names empty, and the constructor sets none of them, so
        // nothing is usable until loadDefault has run.
        super( theParent, state, id );
    }
    
    public String getObjectName()
    {
        // Null until loadDefault runs. Afterwards it is the name read from the name step, or the
        // selected model name followed by " Apply" when the wizard has no name step.
        return m_objectName;
    } 
    
    /**
     * Return true if the data usage view should be generated
     * @return
     */
    public boolean isDataUsageViewEnabled()
    {
        // Like the other isXEnabled flags, this value is recomputed on every loadDefault. It
        // decides both whether loadDefaultNames generates the name and whether validate checks it.
        return m_enableDataUsageView;
    }
    
    /**
     * Return true if the cost matrix should be generated
     * @return
     */
    public boolean isCostMatrixEnabled()
    {
        return m_enableCostMatrix;
    }    
    
    /**
     * Return true if the confusion matrix should be generated
     * @return
     */
    public boolean isConfusionMatrixEnabled()
    {
        return m_enableConfusionMatrix;
    }    
    
    /**
     * Return true if the ROC test result should be generated
     * @return
     */
    public boolean isROCEnabled()
    {
        return m_enableROC;
    } 

    /**
     * Return true if the Lift test result should be generated
     * @return
     */
    public boolean isLiftEnabled()
    {
        return m_enableLift;
    } 
    
    
    /**
     * loading a default name
     */
    protected void loadDefaultNames()
    throws SQLException
    {
        // The data step's selected table name is the root of every generated name, so this cast
        // assumes the parent wizard holds a DataState under DATA_STEP.
        DataState dataStep = (DataState)getparentWizardState().getStep(StepType.DATA_STEP) ;
       
        // The generated base name
        String viewName = ValidationUtil.addPrefixToName("DM4J$",dataStep.getSelectedTableName());

        
        // The settings name is generated on every call, whatever the flags say. Its suffix _B
        // differs from the _C, _M, _R and _L suffixes used below with the same prefixed base, so
        // the generated names do not collide.
        String tmpSettingName =
            ValidationUtil.createUniqueJDMObjectName( viewName,((WizardState)getparentWizardState()).getConnection(),"_B");
      
        // A name that is not a valid unquoted database identifier is wrapped in double quotes, so
        // the setter keeps its case instead of uppercasing it. Every name below follows the same
        // pattern.
        if(ValidationUtil.isValidNonQuotedDBObjectName(tmpSettingName))
            setMiningSettingsName( tmpSettingName);
        else
            setMiningSettingsName(DM4JStringUtils.addDoubleQuotes(tmpSettingName)); 
           
        // Set the data usage view name
        if(m_enableDataUsageView)
        {
            // Unlike the other names, the view name is built from the raw table name rather than
            // the DM4J$-prefixed base. It is made unique as a table name, with the _U suffix.
            String tmpDataViewName =
                ValidationUtil.createUniqueTableName( 
                     dataStep.getSelectedTableName(),((WizardState)getparentWizardState()).getConnection(),"_U");

            
            if(ValidationUtil.isValidNonQuotedDBObjectName(tmpDataViewName))
                setDataUsageViewName( tmpDataViewName);
            else
                setDataUsageViewName(DM4JStringUtils.addDoubleQuotes(tmpDataViewName));              
                        
        }
        
        // Set the cost matrix name
        if(m_enableCostMatrix)
        {
            // The cost matrix name shares the prefixed base with the settings name and differs
            // only in the suffix passed for uniqueness.
            String tmpCostMatrixName =
                ValidationUtil.createUniqueJDMObjectName( viewName,((WizardState)getparentWizardState()).getConnection(),"_C");

            if(ValidationUtil.isValidNonQuotedDBObjectName(tmpCostMatrixName))
                setCostMatrixName(tmpCostMatrixName);
            else
                setCostMatrixName(DM4JStringUtils.addDoubleQuotes(tmpCostMatrixName)); 

        }
        
        // Set the confusion Matrix name
        if(m_enableConfusionMatrix)
        {
            // The confusion matrix, ROC and lift names follow the same steps with suffixes _M, _R
            // and _L, and each is made unique on its own against the connection.
            String tmpConfusionMatrixName = ValidationUtil.createUniqueJDMObjectName( 
                viewName,((WizardState)getparentWizardState()).getConnection(),"_M");

            if(ValidationUtil.isValidNonQuotedDBObjectName(tmpConfusionMatrixName))
                setConfustionMatrixName(tmpConfusionMatrixName);
            else
                setConfustionMatrixName(DM4JStringUtils.addDoubleQuotes(tmpConfusionMatrixName)); 

        }
      
        // Set the ROC test name
        if(m_enableROC)
        {
            String tmpROCMatrixName = ValidationUtil.createUniqueJDMObjectName( 
                viewName,((WizardState)getparentWizardState()).getConnection(),"_R");

            if(ValidationUtil.isValidNonQuotedDBObjectName(tmpROCMatrixName))
                setROCName(tmpROCMatrixName);
            else
                setROCName(DM4JStringUtils.addDoubleQuotes(tmpROCMatrixName)); 
        }
        
        // Set the Lift test name
        if(m_enableLift)
        {
            String tmpLiftMatrixName = ValidationUtil.createUniqueJDMObjectName( 
                viewName,((WizardState)getparentWizardState()).getConnection(),"_L");

            if(ValidationUtil.isValidNonQuotedDBObjectName(tmpLiftMatrixName))
                setLiftName(tmpLiftMatrixName);
            else
                setLiftName(DM4JStringUtils.addDoubleQuotes(tmpLiftMatrixName)); 
        }

    }
    
    /**
     * Load the default values for the Finish step.
     */
    public void loadDefault()
    throws Exception
    {
        // Set the default object name
        WizardStepState stepState = (WizardStepState)getparentWizardState().getStep(StepType.NAME_STEP) ;
        
        // The name step can be one of three state types, each with its own getter. Any other
        // non-null type leaves m_objectName as an earlier load left it.
        if(stepState instanceof ModelNameState)
        {
            m_objectName = ((ModelNameState)stepState).getModelName();
        }
        else if(stepState instanceof ModelTestNameState)
        {
            m_objectName = ((ModelTestNameState)stepState).getModelTestName();
        }
        else if (stepState instanceof ModelLiftNameState)
        {
            m_objectName = ((ModelLiftNameState)stepState).getTestMetricName();

        }
        
        // For model apply
        if(stepState == null)
        {
            // A missing name step is taken as the model apply case, so the name comes from the
            // selected model. For example, model SALES_NB gives "SALES_NB Apply".
            ModelState modelStep = (ModelState)getparentWizardState().getStep(StepType.MODEL_STEP) ;    
            m_objectName = modelStep.getSelectedModelName() + " Apply";
        }
        
        // Initialize
        m_enableDataUsageView = false;
        // All flags are cleared first so that a flag set by an earlier load cannot survive changes
        // made in earlier steps. The checks below then switch on only what the current wizard type
        // needs.
        m_enableCostMatrix = false;
        m_enableConfusionMatrix = false;
        m_enableROC = false;
        m_enableLift = false;
        
        // Check whether to enable data usage view:
        // for ModelBuild, ModelLift and ModelTest
        if(((getparentWizardState( ) instanceof ModelBuildState) ||
           (getparentWizardState() instanceof ClassificationModelLiftState) ||
           (getparentWizardState() instanceof RegressionModelTestState)))
        {
            DataState dataStep = (DataState)getparentWizardState().getStep(StepType.DATA_STEP) ;
            // The view is wanted only when the data step's LDS data source reports itself dirty.
            m_enableDataUsageView = dataStep.getLDSDataSource().isDirty( );
        }
        
        // Check whether to enable cost matrix
        // for Classification Model Build
        if(getparentWizardState() instanceof ClassificationModelBuildState)
        {
            ClassificationModelBuildState buildState = (ClassificationModelBuildState)getparentWizardState();
            ModelTargetValueState targetStep = (ModelTargetValueState)buildState.getStep(StepType.TARGET_VALUE_STEP) ;
            // For a classification build, a cost matrix name is produced exactly when the target
            // value step has weighted scoring turned on.
            m_enableCostMatrix = targetStep.getWeightedScoreIndicator( );
        }
        
        
        // For classification model test and lift
        if(getparentWizardState() instanceof ClassificationModelLiftState)
        {
            ClassificationModelLiftState testState = (ClassificationModelLiftState)getparentWizardState();
            TestTargetValueState targetStep = (TestTargetValueState)testState.getStep(StepType.TARGET_VALUE_STEP) ;
            // Test and lift wizards take the cost matrix flag from the target step and the three
            // result flags from the test metrics options step.
            ClassificationTestMetricsOptionsState metricsStep = (ClassificationTestMetricsOptionsState)testState.getStep(StepType.TM_OPTIONS_STEP) ;
            
            m_enableCostMatrix = targetStep.getWeightedScoreIndicator( );
            m_enableConfusionMatrix = metricsStep.IsGenerateTest( );
            m_enableROC = metricsStep.IsGenerateROC( );
            m_enableLift = metricsStep.IsGenerateLift( );
        }
        
        
        // For classification model apply
        if(getparentWizardState() instanceof ClassificationModelApplyState)
        {
            ClassificationModelApplyState applyState = (ClassificationModelApplyState)getparentWizardState();
            ApplyCostMatrixState costMatrixStep =    
                (ApplyCostMatrixState)applyState.getStep(StepType.TARGET_VALUE_STEP) ;
            // An apply wizard needs a cost matrix name only when its cost matrix step already
            // names one. A null name there leaves the flag off.
            m_enableCostMatrix = (costMatrixStep.getCostMatrixName( ) != null);
        }

        // No data usage view for predict and explain
        if((getparentWizardState( ) instanceof PredictState) ||
           (getparentWizardState( ) instanceof ExplainState))
        {
            // This check comes after the data-source check above, so for predict and explain
            // wizards it wins over any view flag set there.
            m_enableDataUsageView = false;    
        }        
        
        // Load default names
        loadDefaultNames();
    }

    /**
     * Refresh the old wizard data.
     * <p>
     * @see WizardStepState#refreshNew
     */
    protected void refreshOld()
    throws Exception
    {
        // Old and new refreshes behave the same: both end in loadDefault. A refresh therefore
        // recomputes every flag and regenerates the settings name and each enabled name, replacing
        // names the user typed for them.
        refreshNew();
    }

    /**
     * Refresh the new wizard data.
     * <p>
     * @see WizardStepState#refreshOld
     */
    protected void refreshNew()
    throws Exception {
        // Refreshing new data is a full reload, with no incremental update.
        loadNew();
    }

    /**
     * load the new information.
     */
    protected void loadNew()
    throws Exception
    {
        // A new load has no stored data to read, so it is just the default computation.
        loadDefault();
    }
   
    /**
     * load the old information.
     */
    protected void loadOld()
    throws Exception
    {
        // Loading an existing wizard uses the same defaults as a new one; this method reads
        // nothing back from a saved object.
        loadNew();
    }
    

    /**
     * Name of the data usage view.
     */
    public String getDataUsageViewName()
    {
        // An empty buffer is reported as null, so callers can test for an unset name with a null
        // check. loadDefault does not clear the buffers, so a name set by an earlier load is still
        // returned after its flag goes off.
        return ( m_dataUsageViewName.toString().length() > 0) ? 
            m_dataUsageViewName.toString() : null;
    }   
    
    /**
     * Name of the mining setting object.
     */
    public String getMiningSettingsName()
    {
        return ( m_settingName.toString().length() > 0) ? 
            m_settingName.toString() : null;
    }   
    
    /**
     * Name of the cost matrix object.
     */
    public String getCostMatrixName()
    {
        // Same empty-to-null rule as the other getters. An apply wizard's cost matrix name comes
        // from loadDefaultNames, not from the apply step's chosen matrix.
        return ( m_costMatrixName.toString().length() > 0) ? 
            m_costMatrixName.toString() : null;
    }  
    
    /**
     * Name of the confusion matrix object.
     */
    public String getConfustionMatrixName()
    {
        return ( m_confustionMatrixName.toString().length() > 0) ? 
            m_confustionMatrixName.toString() : null;
    }  
    
    /**
     * Name of the ROC test object.
     */
    public String getROCName()
    {
        return ( m_ROCName.toString().length() > 0) ? 
            m_ROCName.toString() : null;
    }  
    
    /**
     * Name of the lift test object.
     */
    public String getLiftName()
    {
        return ( m_liftName.toString().length() > 0) ? 
            m_liftName.toString() : null;
    }  
    
   
    /**
     * Name of the data usage view.
     */
    public void setDataUsageViewName(String newName)
    {
        // A null name is ignored and the current name is kept. A name that DM4JStringUtils reports
        // as double-quoted is stored as given; any other is uppercased, so sales_u is stored as
        // SALES_U.
        if( newName != null)
        {
            // If the string is double quoted leave as is; else uppercase the string
            String aNewName = newName;
            if( ! DM4JStringUtils.isDoubleQuotedString( aNewName))
                aNewName = aNewName.toUpperCase();
            
            // The comparison runs after normalising, so setting abc over a stored ABC does nothing
            // and does not dirty the step. Only a real change replaces the buffer, and if the step
            // was VALIDATED it drops to DIRTY and must be validated again.
            if( !aNewName.equals( m_dataUsageViewName.toString())) {
                if( getState() == StepStateType.VALIDATED
                )
                    setState( StepStateType.DIRTY);
        
                m_dataUsageViewName = new StringBuffer( aNewName);
            }
        }
    }   
    
    /**
     * Name of the mining setting object.
     */
    public void setMiningSettingsName(String newName)
    {
        // The same normalising and dirty-marking rules as setDataUsageViewName apply here. This
        // name is set on every loadDefaultNames call, but validate never checks it.
        if( newName != null)
        {
            // If the string is double quoted leave as is; else uppercase the string
            String aNewName = newName;
            if( ! DM4JStringUtils.isDoubleQuotedString( aNewName))
                aNewName = aNewName.toUpperCase();
            
            if( !aNewName.equals( m_settingName.toString())) {
                if( getState() == StepStateType.VALIDATED
                )
                    setState( StepStateType.DIRTY);
        
                m_settingName = new StringBuffer( aNewName);
            }
        }
    }   
    
    /**
     * Name of the cost matrix object.
     */
    public void setCostMatrixName(String newName)
    {
        // Called by loadDefaultNames for build, test, lift and apply wizards alike whenever the
        // cost matrix flag is on.
        if( newName != null)
        {
            // If the string is double quoted leave as is; else uppercase the string
            String aNewName = newName;
            if( ! DM4JStringUtils.isDoubleQuotedString( aNewName))
                aNewName = aNewName.toUpperCase();
            
            if( !aNewName.equals( m_costMatrixName.toString())) {
                if( getState() == StepStateType.VALIDATED
                )
                    setState( StepStateType.DIRTY);
        
                m_costMatrixName = new StringBuffer( aNewName);
            }
        }
    }  
    
    /**
     * Name of the confusion matrix object.
     */
    public void setConfustionMatrixName(String newName)
    {
        if( newName != null)
        {
            // If the string is double quoted leave as is; else uppercase the string
            String aNewName = newName;
            if( ! DM4JStringUtils.isDoubleQuotedString( aNewName))
                aNewName = aNewName.toUpperCase();
            
            if( !aNewName.equals( m_confustionMatrixName.toString())) {
                if( getState() == StepStateType.VALIDATED
                )
                    setState( StepStateType.DIRTY);
        
                m_confustionMatrixName = new StringBuffer( aNewName);
            }
        }
    }  
    
    /**
     * Name of the ROC test object.
     */
    public void setROCName(String newName)
    {
        if( newName != null)
        {
            // If the string is double quoted leave as is; else uppercase the string
            String aNewName = newName;
            if( ! DM4JStringUtils.isDoubleQuotedString( aNewName))
                aNewName = aNewName.toUpperCase();
            
            if( !aNewName.equals( m_ROCName.toString())) {
                if( getState() == StepStateType.VALIDATED
                )
                    setState( StepStateType.DIRTY);
        
                m_ROCName = new StringBuffer( aNewName);
            }
        }
    }   
    
    /**
     * Name of the Lift test object.
     */
    public void setLiftName(String newName)
    {
        if( newName != null)
        {
            // If the string is double quoted leave as is; else uppercase the string
            String aNewName = newName;
            if( ! DM4JStringUtils.isDoubleQuotedString( aNewName))
                aNewName = aNewName.toUpperCase();
            
            if( !aNewName.equals( m_liftName.toString())) {
                if( getState() == StepStateType.VALIDATED
                )
                    setState( StepStateType.DIRTY);
        
                m_liftName = new StringBuffer( aNewName);
            }
        }
    }     
    
    /**
     * Returns true whatever the vector holds and adds nothing to it; this step's checks all happen
     * in validate.
     */
    public boolean postValidate( Vector exceptions )
    throws Exception
    {
        return true;
    }    

    /**
     * Nothing to preload.
     */
    public boolean preload()
    throws Exception
    {
        return true;
    }
    

    
    /**
     * Validate the data usage view name.
     */
    public void  validateDataUsageViewName( Vector state )
    throws Exception
    {
        // The quote test runs on the stored name before trimming. Its result decides the last
        // check: a quoted name is exempt from the unquoted-identifier rule.
        boolean doubleQuotedString = DM4JStringUtils.isDoubleQuotedString( m_dataUsageViewName.toString());
        String name = m_dataUsageViewName.toString();
        if( doubleQuotedString)
            name = DM4JStringUtils.trimDoubleQuotes( name);
        
        // The checks run one after another and none of them returns early, so a single name can
        // add more than one entry to the vector.
        if (name.length() == 0) {
            String errorString =
                ResourceUtilities.getstateExceptionMessage( "REQUIRED_FIELD");
            
            String variables[] = new String[ 1];
            variables[ 0] = ResourceUtilities.getUILabel(
               "DATA_USAGE_VIEW_NAME");
            
            state.add( new StateValidation(
                NameStateError.DATA_USAGE_VIEW_NAME_EMPTY,
                errorString,
                variables));
        } 
            
        // Check the length    

        if( !ValidationUtil.checkStringLength( name , VIEW_NAME_LENGTH_MAX))
        {
            // The length is measured on the name after its quotes are trimmed, against the
            // 30-character view limit.
            String errorString =
                ResourceUtilities.getstateExceptionMessage( "MAXIMUM_LENGTH_EXCEEDED");
            
            
            String variables[] = new String[ 2];
            variables[ 0] = ResourceUtilities.getUILabel(
               "DATA_USAGE_VIEW_NAME");
            // The limit goes in as text, so the message can show it, e.g. "30".
            variables[  1] = Integer.toString(VIEW_NAME_LENGTH_MAX);

            state.add( new StateValidation(NameStateError.DATA_USAGE_VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH,
                errorString,
                variables));
            
        }
        
        // Check the uniqueness
        if( !ValidationUtil.isTableNameUnique( name, ((WizardState)getparentWizardState()).getConnection()))
        {            
            // Uniqueness is looked up through the wizard's database connection, so validation
            // needs a live connection, and any exception from the lookup propagates out of
            // validate.
            state.add( new StateValidation(NameStateError.DATA_USAGE_VIEW_NAME_DUPLICATE));
        }
        
       if( !doubleQuotedString && !ValidationUtil.isValidNonQuotedDBObjectName( name))
        {
            state.add( new StateValidation(NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME));
        }       
    }
    
    
    /**
     * Validate the cost matrix name.
     */
    public void  validateCostMatrixName( Vector state )
    throws Exception
    {
        // Runs the same four checks as validateDataUsageViewName, but with the 25-character result
        // limit and the cost-matrix error codes. Uniqueness is checked with the same table-name
        // lookup.
        boolean doubleQuotedString = DM4JStringUtils.isDoubleQuotedString( m_costMatrixName.toString());
        String name = m_costMatrixName.toString();
        if( doubleQuotedString)
            name = DM4JStringUtils.trimDoubleQuotes( name);
        
        if (name.length() == 0) {
            String errorString =
                ResourceUtilities.getstateExceptionMessage( "REQUIRED_FIELD");
            
            String variables[] = new String[ 1];
            variables[ 0] = ResourceUtilities.getUILabel(
               "COST_MATRIX_NAME");
            
            state.add( new StateValidation(
                NameStateError.COST_MATRIX_NAME_EMPTY,
                errorString,
                variables));
        } 
            
        // Check the length    
        if( !ValidationUtil.checkStringLength( name , RESULT_NAME_LENGTH_MAX))
        {
            String errorString =
                ResourceUtilities.getstateExceptionMessage( "MAXIMUM_LENGTH_EXCEEDED");
            
            
            String variables[] = new String[ 2];
            variables[ 0] = ResourceUtilities.getUILabel(
               "COST_MATRIX_NAME");
            // The limit here is 25, five less than the view limit, and the same value is shown in
            // the message.
            variables[  1] = Integer.toString(RESULT_NAME_LENGTH_MAX);

            state.add( new StateValidation(NameStateError.COST_MATRIX_NAME_EXCEEDS_MAXIMUM_LENGTH,
                errorString,
                variables));
            
        }
        
        // Check the uniqueness
        if( !ValidationUtil.isTableNameUnique( name, ((WizardState)getparentWizardState()).getConnection()))
        {            
            state.add( new StateValidation(NameStateError.COST_MATRIX_NAME_DUPLICATE));
        }
        
       if( !doubleQuotedString && !ValidationUtil.isValidNonQuotedDBObjectName( name))
        {
            state.add( new StateValidation(NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME));
        }       
    }
    
    /**
     * Validate the confusion matrix name.
     */
    public void  validateConfusionMatrixName( Vector state )
    throws Exception
    {
        // Same checks and 25-character limit as validateCostMatrixName, reporting confusion-matrix
        // error codes.
        boolean doubleQuotedString = DM4JStringUtils.isDoubleQuotedString( m_confustionMatrixName.toString());
        String name = m_confustionMatrixName.toString();
        if( doubleQuotedString)
            name = DM4JStringUtils.trimDoubleQuotes( name);
        
        if (name.length() == 0) {
            String errorString =
                ResourceUtilities.getstateExceptionMessage( "REQUIRED_FIELD");
            
            String variables[] = new String[ 1];
            variables[ 0] = ResourceUtilities.getUILabel(
               "CONFUSION_MATRIX_NAME");
            
            state.add( new StateValidation(
                NameStateError.CONFUSION_MATRIX_NAME_EMPTY,
                errorString,
                variables));
        } 
            
        // Check the length    
        if( !ValidationUtil.checkStringLength( name , RESULT_NAME_LENGTH_MAX))
        {
            String errorString =
                ResourceUtilities.getstateExceptionMessage( "MAXIMUM_LENGTH_EXCEEDED");
            
            
            String variables[] = new String[ 2];
            variables[ 0] = ResourceUtilities.getUILabel(
               "CONFUSION_MATRIX_NAME");
            variables[  1] = Integer.toString(RESULT_NAME_LENGTH_MAX);

            state.add( new StateValidation(NameStateError.CONFUSION_MATRIX_NAME_EXCEEDS_MAXIMUM_LENGTH,
                errorString,
                variables));
            
        }
        
        // Check the uniqueness
        if( !ValidationUtil.isTableNameUnique( name, ((WizardState)getparentWizardState()).getConnection()))
        {            
            state.add( new StateValidation(NameStateError.CONFUSION_MATRIX_NAME_DUPLICATE));
        }
        
       if( !doubleQuotedString && !ValidationUtil.isValidNonQuotedDBObjectName( name))
        {
            state.add( new StateValidation(NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME));
        }       
    }
    
    /**
     * Validate the ROC test name.
     */
    public void  validateROCName( Vector state )
    throws Exception
    {
        // Same checks and limit again, with ROC error codes; the invalid-identifier code is shared
        // by every name.
        boolean doubleQuotedString = DM4JStringUtils.isDoubleQuotedString( m_ROCName.toString());
        String name = m_ROCName.toString();
        if( doubleQuotedString)
            name = DM4JStringUtils.trimDoubleQuotes( name);
        
        if (name.length() == 0) {
            String errorString =
                ResourceUtilities.getstateExceptionMessage( "REQUIRED_FIELD");
            
            String variables[] = new String[ 1];
            variables[ 0] = ResourceUtilities.getUILabel(
               "ROC_NAME");
            
            state.add( new StateValidation(
                NameStateError.ROC_NAME_EMPTY,
                errorString,
                variables));
        } 
            
        // Check the length    
        if( !ValidationUtil.checkStringLength( name , RESULT_NAME_LENGTH_MAX))
        {
            String errorString =
                ResourceUtilities.getstateExceptionMessage( "MAXIMUM_LENGTH_EXCEEDED");
            
            
            String variables[] = new String[ 2];
            variables[ 0] = ResourceUtilities.getUILabel(
               "ROC_NAME");
            variables[  1] = Integer.toString(RESULT_NAME_LENGTH_MAX);

            state.add( new StateValidation(NameStateError.ROC_NAME_EXCEEDS_MAXIMUM_LENGTH,
                errorString,
                variables));
            
        }
        
        // Check the uniqueness
        if( !ValidationUtil.isTableNameUnique( name, ((WizardState)getparentWizardState()).getConnection()))
        {            
            state.add( new StateValidation(NameStateError.ROC_NAME_DUPLICATE));
        }
        
       if( !doubleQuotedString && !ValidationUtil.isValidNonQuotedDBObjectName( name))
        {
            state.add( new StateValidation(NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME));
        }       
    }

    /**
     * Validate the lift test name.
     */
    public void  validateLiftName( Vector state )
    throws Exception
    {
        // Same checks and limit again, with lift error codes.
        boolean doubleQuotedString = DM4JStringUtils.isDoubleQuotedString( m_liftName.toString());
        String name = m_liftName.toString();
        if( doubleQuotedString)
            name = DM4JStringUtils.trimDoubleQuotes( name);
        
        if (name.length() == 0) {
            String errorString =
                ResourceUtilities.getstateExceptionMessage( "REQUIRED_FIELD");
            
            String variables[] = new String[ 1];
            variables[ 0] = ResourceUtilities.getUILabel(
               "LIFT_NAME");
            
            state.add( new StateValidation(
                NameStateError.LIFT_NAME_EMPTY,
                errorString,
                variables));
        } 
            
        // Check the length    
        if( !ValidationUtil.checkStringLength( name , RESULT_NAME_LENGTH_MAX))
        {
            String errorString =
                ResourceUtilities.getstateExceptionMessage( "MAXIMUM_LENGTH_EXCEEDED");
            
            
            String variables[] = new String[ 2];
            variables[ 0] = ResourceUtilities.getUILabel(
               "LIFT_NAME");
            variables[  1] = Integer.toString(RESULT_NAME_LENGTH_MAX);

            state.add( new StateValidation(NameStateError.LIFT_NAME_EXCEEDS_MAXIMUM_LENGTH,
                errorString,
                variables));
            
        }
        
        // Check the uniqueness
        if( !ValidationUtil.isTableNameUnique( name, ((WizardState)getparentWizardState()).getConnection()))
        {            
            state.add( new StateValidation(NameStateError.LIFT_NAME_DUPLICATE));
        }
        
       if( !doubleQuotedString && !ValidationUtil.isValidNonQuotedDBObjectName( name))
        {
            state.add( new StateValidation(NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME));
        }       
    }
    
    /**
     * Only names whose flag loadDefault turned on are checked, in a fixed order, and their errors
     * are appended to the caller's vector.
     */
    public void validate( Vector state )
    throws Exception
    {
        if(m_enableDataUsageView)
            validateDataUsageViewName(state);
        
        if(m_enableCostMatrix)
            validateCostMatrixName(state);
        
        if(m_enableConfusionMatrix)
            validateConfusionMatrixName(state); 
        
        if(m_enableROC)
            validateROCName(state);
        
        if(m_enableLift)
            validateLiftName(state);

        // The step becomes VALIDATED only when validationsContainsErrors reports no errors for the
        // whole vector, which can include entries added before this call. Otherwise the state is
        // left as it was.
        if( !ValidationUtil.validationsContainsErrors(state))
            setState( StepStateType.VALIDATED);
    }
}
