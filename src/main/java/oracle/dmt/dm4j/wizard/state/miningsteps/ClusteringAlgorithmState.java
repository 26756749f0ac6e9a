/*
 * Holds the choice between k-means and O-Cluster for a clustering build, plus their per-algorithm
 * settings and cluster counts. The constructor fixes the initial algorithm from the activity type
 * and takes the activity's build options, which later hold the number of clusters for whichever
 * algorithm is in use. The two selection setters keep the flags opposite, and the algorithm
 * sub-states are created lazily by their getters or eagerly for the selected algorithm in
 * loadDefaults. Attribute and case counts are read from the wizard's data step, and validate
 * delegates the cluster-count checks to the matching options object.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.BuildStepOptions;
import oracle.dmt.dm4j.activity.steps.KMeansBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.OClusterBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class ClusteringAlgorithmState extends WizardStepState
{
    private boolean m_kmeansSelected = false;
    private boolean m_oclusterSelected = false;

    /**
     * Created on first access through getKMeans or, when k-means is selected, by loadDefaults.
     */
    private KMeansAlgorithmState m_kmeansAlgorithmState;
    private OClusterAlgorithmState m_oclusterAlgorithmState;

    /**
     * Build options from the browser context; the cluster-count methods cast them to the k-means
     * or O-Cluster type, so they must match the selected algorithm.
     */
    private BuildStepOptions m_options = null;
    
    public ClusteringAlgorithmState(WizardState wizardState,
                                    String name, 
                                    StepType step)
    {
        super(wizardState, name, step);

        BrowserContext browserContext = getparentWizardState().getBrowserContext();
        
        m_options = (BuildStepOptions) browserContext.getOptions();
        
        // set algorithm to k-means if activity modeled is k-means
        if (browserContext.getActivity().getType() == ActivityType.K_MEANS_CLUSTER)
            m_kmeansSelected = true;
        else
            m_oclusterSelected = true;
    }

    public void setKMeansSelected(boolean selected)
    {
        // Setting the current value returns early so a VALIDATED step is not made dirty for
        // nothing.
        if( m_kmeansSelected == selected )
            return;
        
        if(getState() == StepStateType.VALIDATED)
            setState(StepStateType.DIRTY);
        
        m_kmeansSelected = selected;
        // Keeps the two flags opposite: clearing k-means selects O-Cluster.
        m_oclusterSelected = !selected;
    }

    /**
     * Returns the same flag as isKMeansSelected.
     */
    public boolean getKMeansSelected()
    {
        return m_kmeansSelected;
    }

    public boolean isKMeansSelected()
    {
        return m_kmeansSelected;
    }

    public void setOClusterSelected(boolean selected)
    {
        if( m_oclusterSelected == selected )
            return;
        
        if(getState() == StepStateType.VALIDATED)
            setState(StepStateType.DIRTY);
        
        m_oclusterSelected = selected;
        // Clearing O-Cluster selects k-means.
        m_kmeansSelected = !selected;
    }

    public boolean getOClusterSelected()
    {
        return m_oclusterSelected;
    }

    public boolean isOClusterSelected()
    {
        return m_oclusterSelected;
    }

    public LDSDataSource getLDSDataSource()
    {
        return ((ModelDataState)getparentWizardState()
                .getStep(StepType.DATA_STEP)).getLDSDataSource();
    }

    /**
     * Delegates to the data step, which must be a ModelDataState for this cast to succeed, and
     * renders the count as text.
     */
    public String getAttributeCount()
    {
        return 
          Integer.toString(((ModelDataState)getparentWizardState()
            .getStep(StepType.DATA_STEP)).getAttributeCountFromLDSDataSource());
    }

    public String getActiveAttributeCountExcludingTargets()
    {
        return 
          Integer.toString(((ModelDataState)getparentWizardState()
            .getStep(StepType.DATA_STEP)).getActiveAttributeCountExcludingTargets());
    }

    public int getActiveAttributeCountExcludingTargetsInteger()
    {
        return 
          ((ModelDataState)getparentWizardState()
            .getStep(StepType.DATA_STEP)).getActiveAttributeCountExcludingTargets();
    }

    /**
     * This and getCaseCountInteger cast the data step to DataState rather than ModelDataState.
     */
    public String getCaseCount()
    {
        return 
          Integer.toString(((DataState)getparentWizardState()
            .getStep(StepType.DATA_STEP)).getCaseCount());    
    }

    public int getCaseCountInteger()
    {
        return 
          ((DataState)getparentWizardState()
            .getStep(StepType.DATA_STEP)).getCaseCount();
    }

    public KMeansAlgorithmState getKMeans()
    {
        // Lazily builds default k-means settings so callers never get null, even when loadDefaults
        // picked O-Cluster.
        if (m_kmeansAlgorithmState == null)
            loadDefaultKMeansSetting();
        
        return m_kmeansAlgorithmState;
    }

    public void setKMeans(KMeansAlgorithmState kmeansState)
    {
        m_kmeansAlgorithmState = kmeansState;
    }

    public OClusterAlgorithmState getOCluster()
    {
        if (m_oclusterAlgorithmState == null)
            loadDefaultOClusterSetting();
        return m_oclusterAlgorithmState;
    }

    public void setOCluster(OClusterAlgorithmState oclusterState)
    {
        m_oclusterAlgorithmState = oclusterState;
    }

    /**
     * Marks a VALIDATED step dirty on every call, even when the count is unchanged, because no
     * comparison is made before writing the options.
     */
    public void setKMeansNumberOfClusters(Integer num)
    {
        if(getState() == StepStateType.VALIDATED)
            setState(StepStateType.DIRTY);
        
        ((KMeansBuildStepOptions)m_options).setKmeansNumberOfClusters(num);
    }

    public Integer getKMeansNumberOfClusters()
    {
        return ((KMeansBuildStepOptions)m_options).getKmeansNumberOfClusters();
    }

    public void setOClusterNumberOfClusters(Integer num)
    {
        if(getState() == StepStateType.VALIDATED)
            setState(StepStateType.DIRTY);
        
        ((OClusterBuildStepOptions)m_options).setOclusterNumberOfClusters(num);
    }

    public Integer getOClusterNumberOfClusters()
    {
        return ((OClusterBuildStepOptions)m_options).getOclusterNumberOfClusters();
    }

    /**
     * Always false, so callers offering an algorithm choice treat it as fixed.
     */
    public boolean allowAlgorithmSelection()
    {   
        return false;
    }

    
    protected void refreshOld() throws Exception
    {
        // no-op
    }

    
    protected void refreshNew() throws Exception 
    {
        // no-op
    }

    protected void loadOld() throws Exception
    {        
        // no-op
    }
    
    public boolean postValidate(Vector validations) throws Exception
    {
        return true;
    }

    public boolean preload() throws Exception 
    {
        return true;
    }
    
     
    protected void loadNew() throws Exception 
    {
        loadDefaults();
    }

    protected void loadDefaults()
    {
        // Only the selected algorithm's sub-state is built here; the other one is created later by
        // its getter if requested.
        if (isKMeansSelected())
            m_kmeansAlgorithmState = new KMeansAlgorithmState(this);
        else if (isOClusterSelected())
            m_oclusterAlgorithmState = new OClusterAlgorithmState(this);
    }
    
    protected void loadDefaultKMeansSetting()
    {
        m_kmeansAlgorithmState = new KMeansAlgorithmState(this);
    }
    
    protected void loadDefaultOClusterSetting()
    {
        m_oclusterAlgorithmState = new OClusterAlgorithmState(this);
    }

    protected void validateNumberOfClusters(Vector validations) throws Exception
    {
        if(isKMeansSelected())
        {
            validateKMeansNumberOfClusters(validations);
        }
        else if(isOClusterSelected())
        {
            validateOClusterNumberOfClusters(validations);
        }
    }

    protected void validateOClusterNumberOfClusters(Vector validations)
            throws Exception
    {
        ((OClusterBuildStepOptions)m_options).validateNumberOfClusters(validations);
    }

    protected void validateKMeansNumberOfClusters(Vector validations)
            throws Exception
    {
        ((KMeansBuildStepOptions)m_options).validateNumberOfClusters(validations);
    }

    public void validate(Vector validations) throws Exception 
    {
        // is number of clusters valid?
        validateNumberOfClusters(validations);

        // Stops when the vector holds errors, whether from the count check above or from an
        // earlier caller.
        if(ValidationUtil.validationsContainsErrors(validations))
            return;

        if(isKMeansSelected())
        {
            validateKMeansNumberOfClusters(validations);
        }
        else if(isOClusterSelected())
        {
            validateOClusterNumberOfClusters(validations);
        }
        
        
        // The state is raised to VALIDATED only without errors; on errors it is left unchanged
        // rather than set to DIRTY.
        if(!ValidationUtil.validationsContainsErrors(validations))
        {
            setState(StepStateType.VALIDATED);
        }
    }
}
