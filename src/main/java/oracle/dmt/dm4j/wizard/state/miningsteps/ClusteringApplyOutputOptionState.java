/*
 * Extends the generic apply-output options with clustering-specific data: the list of cluster
 * numbers a user can pick for specific predictions and a bound on ranked predictions. On an
 * activity-guide launch the cluster-number source comes from the activity options, and a listener
 * on it moves a VALIDATED step back to DIRTY whenever its cells change. For existing models,
 * loadOld and refreshOld let the clustering apply loader fill this state after the parent has
 * loaded. Validation requires at least one included cluster for specific predictions and limits
 * top-N predictions to the number of clusters.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.HashMap;
import java.util.Vector;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.dmt.dm4j.activity.steps.ClusteringApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ClusteringClusterNumberSource;
import oracle.dmt.dm4j.wizard.director.minings.ClusteringModelApplyLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

public class ClusteringApplyOutputOptionState extends ApplyOutputOptionState
{   
    /**
     * Source of the cluster IDs; most methods here use it directly and expect it to be non-null.
     */
    protected ClusteringClusterNumberSource m_clusterNumberDS;
    protected ClusteringApplyStepOptions m_options;
    /**
     * One listener instance, added to the cluster-number source by setDataUsageListener.
     */
    CheckForDataSourceChanges m_dataSourcelistener = new CheckForDataSourceChanges();
    
    public ClusteringApplyOutputOptionState(WizardState wizardState,
                                            String name,
                                            StepType step)
    {
        super(wizardState, name, step);
        
        BrowserContext browserContext = getparentWizardState().getBrowserContext();

        // m_options is set only for an activity-guide launch with clustering apply options;
        // other launches leave it null, and loadDefaults skips it then.
        if(browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
            if(browserContext.getOptions() instanceof ClusteringApplyStepOptions)
                m_options = (ClusteringApplyStepOptions)browserContext.getOptions();
    }

    protected void loadNew() throws Exception
    {
        super.loadNew();
        loadDefaults();
    }

    /**
     * With no activity options and no source supplied through setClusterNumbers, the source stays
     * null and no listener is attached.
     */
    private void loadDefaults() throws Exception
    {
        // get activity Options for cluster DS        
        if(m_options != null)
            m_clusterNumberDS = m_options.getClusterNumbersDataSource();
        
        if(m_clusterNumberDS != null)
            setDataUsageListener();
    }
    
    protected void setDataUsageListener()
    {
        // Precondition: m_clusterNumberDS is not null, which loadDefaults checks before calling.
        m_clusterNumberDS.addModelListener(m_dataSourcelistener);   
    }
        
    protected void validateSpecificPredictions(Vector validations) throws Exception
    {
        // A count of zero included clusters leaves nothing to predict for, so at least one cluster
        // ID is required.
        if(m_clusterNumberDS.getIncludedCount() == 0)
        {
            validations.add
              (new StateValidation(ApplyOutputOptionError.APPLY_OPTION_REQUIRES_CLUSTER_ID));
        }
    }
    
    protected void validateTopNPredictions(Vector validations) throws Exception
    {
        super.validateTopNPredictions(validations);
        
        // The cluster-count bound is checked only if the parent's top-N checks and any earlier
        // entries left no errors.
        if(!ValidationUtil.validationsContainsErrors(validations))
        {
            // cannot have more top N Predictions than number of clusters
            int listSize = m_clusterNumberDS.getRowCount();
            
            // N must lie in 1 to the number of rows: with 5 clusters, N of 6 or 0 adds an error
            // whose argument is "5".
            if(getNumberOfTopNPredictions().intValue() <= 0 ||
               getNumberOfTopNPredictions().intValue() > listSize)
            {                
                String msg = ResourceUtilities.getstateExceptionMessage("APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS"); 
                String[] args = new String[1];
                args[0] = String.valueOf(listSize);
                validations.add(new StateValidation
                                 (ApplyOutputOptionError.APPLY_OPTION_BOTN_MAXIMUM_RANKED_PREDICTIONS,
                                  msg, args));
            }
        }
    }
    
    protected void refreshNew() throws Exception
    {
        super.refreshNew();
        loadDefaults();
    }

    
    protected void refreshOld() throws Exception
    {
        super.refreshOld();
        
        ((ClusteringModelApplyLoader)((WizardState)getparentWizardState())
           .getMiningLoader()).buildApplyOption(this);          
    }

    protected void loadOld() throws Exception
    {
        super.loadOld();
        ((ClusteringModelApplyLoader)((WizardState)getparentWizardState())
          .getMiningLoader()).buildApplyOption(this);
    }
    
    public boolean preload() throws Exception
    {
        return true;
    }
    
    public boolean postValidate(Vector validations) throws Exception
    {
        return true;
    }

    public void setClusterNumbers(ClusteringClusterNumberSource clusterNumbersDS)
    {
        // Stores the source without registering the change listener; only loadDefaults attaches
        // it.
        m_clusterNumberDS = clusterNumbersDS;
    }

    public ClusteringClusterNumberSource getClusterNumbers()
    {
        return m_clusterNumberDS;
    }

    public Vector getClusterNumbersAsVector(boolean view)
    {
        return m_clusterNumberDS.getIncludedClusterIDs(view);
    }

    public String getClusterIDDataType()
    {
        // Always the text NUMBER, independent of the source.
        return "NUMBER";
    }

    public String getLeafClusterIDCount()
    {
        return Integer.toString(m_clusterNumberDS.getRowCount());
    }

    public int getLeafClusterIDCountInteger()
    {
        return m_clusterNumberDS.getRowCount();
    }

    public HashMap getClusterPredictionColumns(boolean isSnapshot)
    {
          return m_clusterNumberDS.getClusterPredictionColumns(isSnapshot);
    }
    
    private class CheckForDataSourceChanges extends TwoDModelAdapter
    {
        /**
         * Any cell change in the cluster-number list, such as including or excluding a cluster,
         * invalidates a previously validated step.
         */
        public void invalidateCells(TwoDModelEvent e)
        {
            if(getState() == StepStateType.VALIDATED)
              setState(StepStateType.DIRTY);
        }
    }
}
