/*
 * Keeps the activity type chosen on the build wizard's model step and reshapes the rest of the
 * wizard from it. Changing the type pushes a validated step back to DIRTY. After validation,
 * postValidate shows or hides the transaction, mapping, data source, data usage and target value
 * pages, loads the pages that apply, and chooses the data usage help topic through requiresTarget.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.util.Vector;

import oracle.dmt.dm4j.DM4JUserHasCanceledException;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.wizard.BuildActivityWizard;
import oracle.dmt.dm4j.activity.wizard.steps.ARMappingCaseIDPage;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.steps.DataSourcePage;
import oracle.dmt.dm4j.activity.wizard.steps.DataUsagePage;
import oracle.dmt.dm4j.activity.wizard.steps.RelatedDataSourcePage;
import oracle.dmt.dm4j.activity.wizard.steps.TargetValuePage;
import oracle.dmt.dm4j.activity.wizard.steps.TxnDataPage;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ModelState extends WizardStepState
{
    /**
     * Null until setActivityType is first called; requiresTarget and postValidate read it.
     */
    private ActivityType m_activityType;

    public ModelState( WizardState wizardState,
        String stepTitleI18nKey,
        StepType stepType )
    {
        super( wizardState, stepTitleI18nKey, stepType );
    }

    public ActivityType getActivityType()
    {
        return m_activityType;
    }

    public void setActivityType( ActivityType activityType )
    {
        // Types are compared by reference, so setting the current type again does nothing. A real
        // change demotes only a VALIDATED step to DIRTY, so the wizard validates it again; other
        // states are left as they are.
        if ( m_activityType != activityType )
        {
            m_activityType = activityType;
            if ( getState() == StepStateType.VALIDATED )
            {
                setState( StepStateType.DIRTY );
            }
        }
    }

    public void refresh() throws Exception
    {
        // Both refresh and load run loadDefaults, which is empty here; because it is protected, a
        // subclass can override it.
        loadDefaults();
    }

    public void load() throws Exception
    {
        loadDefaults();
    }

    protected void loadDefaults() throws Exception
    {
    }

    /**
     * The step is marked VALIDATED whatever resultList holds.
     */
    public void validate( Vector resultList ) throws Exception
    {
        // No validation is necessary to complete this step.
        setState( StepStateType.VALIDATED );
    }

    /**
     * Returns false only when the user cancels loading the data source page, which keeps the
     * wizard on the current page. Other exceptions from that load are rethrown.
     */
    public boolean postValidate( Vector resultList ) throws Exception
    {
        // Post Validation is used to dynamically change what pages are displayed in the wizard
        // based on the activity type.

        ActivityType activityType = getActivityType();
        // The cast requires the parent wizard to be a BuildActivityWizard.
        BuildActivityWizard wizard =
            (BuildActivityWizard)getparentWizardState().getWizard();
        TxnDataPage txnDataPage          = wizard.getTxnDataPage();
        ARMappingCaseIDPage mappingCaseIDPage       = wizard.getARMappingCaseIDPage();
        DataSourcePage dataSourcePage     = wizard.getDataSourcePage();
        RelatedDataSourcePage relatedDataSourcePage     = wizard.getRelatedDataSourcePage();
        TargetValuePage targetValuePage    = wizard.getTargetValuePage();
        DataUsagePage  dataUsagePage      = wizard.getDataUsagePage();        

        //
        // Adjust Target Value based on Activity Type
        //
        targetValuePage.setEnabled( ActivityUtils.isClassificationType( activityType ) );
        // The target value page is enabled and visible only for types that
        // ActivityUtils.isClassificationType accepts.
        targetValuePage.setVisible( ActivityUtils.isClassificationType( activityType ) );

        //
        // Enable the table info pages based on the Activity Type
        //
        if ( activityType == ActivityType.ASSOCIATION_RULES )
        {
            //Enable Transaction Data and CaseID pages
            txnDataPage.setEnabled( true );
            // Association rules switch on and load the transaction data and case-ID mapping pages,
            // and switch off the data source, related data source and data usage pages. The other
            // branch does not change the related data source page.
            txnDataPage.setVisible( true );

            dataSourcePage.setEnabled( false );
            dataSourcePage.setVisible( false );

            relatedDataSourcePage.setEnabled( false );
            relatedDataSourcePage.setVisible( false );
            //Disable the Data Usage page.
            dataUsagePage.setEnabled( false );
            dataUsagePage.setVisible( false );

            txnDataPage.load();

            mappingCaseIDPage.setEnabled( true );
            mappingCaseIDPage.setVisible( true );

            mappingCaseIDPage.load();
        }
        else
        {
            txnDataPage.setEnabled( false );
            txnDataPage.setVisible( false );

            mappingCaseIDPage.setEnabled( false );
            mappingCaseIDPage.setVisible( false );

            dataSourcePage.setEnabled( true );
            dataSourcePage.setVisible( true );

            dataUsagePage.setEnabled( true );
            dataUsagePage.setVisible( true );

            DataSourceState dataSourceState =
                (DataSourceState)getparentWizardState().getStep( ActivityStepType.DATA_STEP );

            // The data source page is loaded only when the data step is not already VALIDATED, so
            // a validated data step is not loaded again.
            if ( dataSourceState.getState() != StepStateType.VALIDATED )
            {
                try
                {
                    dataSourcePage.load();
                }
                catch ( DM4JUserHasCanceledException ex )
                {
                    // set the model state to dirty in case user presses cancel from the Data Page wizard step.
                    setState( StepStateType.DIRTY );
                    return false; // it stays on the page it's on already
                }
                catch ( Exception ex )
                {
                    throw ex;
                }
            }
        }

        if ( requiresTarget() )
        {
            // The data usage page's help topic depends on whether the type needs a target column.
            DM4JWizardHelp.registerTopic( dataUsagePage.getContent(),
                                          "dm4j_mining_activity_build_target_html" );
        }
        else
        {
            DM4JWizardHelp.registerTopic( dataUsagePage.getContent(),
                                          "dm4j_mining_activity_build_notarget_html" );
        }
        return true;
    }

    public boolean requiresTarget()
    {
        // True for exactly these eight types, which include regression and attribute importance as
        // well as classification. The activity type must be set first, because a null type makes
        // the first equals call throw NullPointerException.
        if ( getActivityType().equals( ActivityType.ADAPTIVE_NAIVE_BAYES ) ||
             getActivityType().equals( ActivityType.ATTRIBUTE_IMPORTANCE ) ||
             getActivityType().equals( ActivityType.DECISION_TREE ) ||
             getActivityType().equals( ActivityType.NAIVE_BAYES )||
             getActivityType().equals( ActivityType.SVM_CLASSIFICATION ) ||
             getActivityType().equals( ActivityType.GLM_CLASSIFICATION ) || 
             getActivityType().equals( ActivityType.GLM_REGRESSION ) ||             
             getActivityType().equals( ActivityType.SVM_REGRESSION ) )            
            {
            return true;
        }
        return false;
    }

}
