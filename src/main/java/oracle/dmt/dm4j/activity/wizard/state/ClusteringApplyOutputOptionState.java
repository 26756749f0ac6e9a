package oracle.dmt.dm4j.activity.wizard.state;

import java.util.HashMap;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.datasources.ClusteringClusterNumberSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

/**
 * The Select Clustering Apply Output Option wizard step is used to select
 * characteristics of Apply output including the top n cluster predictions.
 */
public class ClusteringApplyOutputOptionState extends ApplyOutputOptionState {
    protected ClusteringClusterNumberSource m_clusterNumberDS;
    /**
     * Listener that marks the step dirty when the cluster ids change.
     */
    CheckForDataSourceChanges m_dataSourcelistener =
        new CheckForDataSourceChanges();
     
    
     public ClusteringApplyOutputOptionState(WizardState parentWizardState,
                                                String text, StepType type) {
        super(parentWizardState, text, type);
    }

    /**
     * Reads the cluster ids of the model chosen in the activity step, which must already hold a
     * resolved model name.
     */
    private void loadDefaults() throws Exception {
            //Get the cluster ids of the selected mining model.
            ChooseBuildActivityState source =
                (ChooseBuildActivityState)this.getparentWizardState().getStep(ActivityStepType.ACTIVITY_STEP);
            String sourceName = source.getMiningModelName() ;
            Connection conn = null;
            try {
                conn = DM4JConnectionManager.getConnection();                
                m_clusterNumberDS = new ClusteringClusterNumberSource(conn, sourceName);
                this.m_clusterNumberDS.run();
                if (this.m_clusterNumberDS.getException() != null)
                    throw this.m_clusterNumberDS.getException();
            
            }
            catch (Exception ex){
                throw ex;
            }
            finally{
                if(conn!=null){
                    try {
                        // The connection is closed once run returns, so the source must have
                        // loaded its ids by then.
                        conn.close();
                    } catch (Exception ex) {}
                }
            }
      // Runs on every load, so repeated loads add the listener again to the current source.
      this.setDataUsageListener();
    }
    
    @Override
    public void load() throws Exception {
        super.load();
        this.loadDefaults();
    }
    
    @Override
    public void refresh() throws Exception {
        this.load();
    }
    
    /**
     * Method used to notify the state that column members have changed therefore
     * the Activity is no longer valid         
     */
    protected void setDataUsageListener(){
        m_clusterNumberDS.addModelListener(m_dataSourcelistener);
    }
    
    /**
     * Ensures at least one cluster id is included, adding a validation
     * error if not.
     * @param errors
     * @throws Exception
     */    
    protected void validateSpecificPredictions(Vector errors)throws Exception {
        // Specific-prediction output needs at least one selected cluster id.
        if(this.m_clusterNumberDS.getIncludedCount()==0){
            errors.add(new StateValidation(ApplyOutputOptionError.APPLY_OPTION_REQUIRES_CLUSTER_ID));
        }            
    }

    /**
     * Validates that the ranking of results by a specified value has an appropriate value 
     * according to the total number of cluster ids.
     * @param errors
     * @throws Exception
     */
    protected void validateTopNPredictions(Vector errors) throws Exception {
        super.validateTopNPredictions(errors);
        // The range check is skipped if the parent or any earlier check has already reported a
        // problem.
        if(!ValidationUtil.validationsContainsErrors(errors)){
            int memberCount = m_clusterNumberDS.getRowCount();
            // The number of ranked predictions must lie in 1..number of leaf cluster ids; for
            // example, with 5 clusters, 6 is rejected.
            if(this.getNumberOfTopNPredictions().intValue()<=0||this.getNumberOfTopNPredictions().intValue()>memberCount){
                String stateExceptionMessage =
                    ResourceUtilities.getstateExceptionMessage("APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS");
                String[] arguments = { String.valueOf(memberCount) };
                errors.add(new StateValidation(ApplyOutputOptionError.APPLY_OPTION_BOTN_MAXIMUM_RANKED_PREDICTIONS,
                                               stateExceptionMessage,
                                               arguments));
            }
        }
    }
    
    @Override
    public boolean preload() throws Exception{
        return true;
    }

    @Override
    public boolean postValidate(Vector errors) throws Exception {
        return true;
    }
    
    /**
     * Sets the cluster id source for the state.
     * @param clusterIDs
     */
    public void setClusterNumbers(ClusteringClusterNumberSource clusterIDs) {
        this.m_clusterNumberDS = clusterIDs;
    }
    
    /**
     * Gets the cluster id source for the state.
     * @return
     */
    public ClusteringClusterNumberSource getClusterNumbers() {
        return this.m_clusterNumberDS;
    }
    
    /**
     * Returns the cluster prediction columns of the cluster id source.
     * @param include
     * @return
     */
    public HashMap getClusterPredictionColumns(boolean include){
        return this.m_clusterNumberDS.getClusterPredictionColumns(include);
    }
    
    /**
     * Returns a Vector of the cluster ids of the cluster id source.
     *
     * @param selected boolean indicating if cluster ids that should be included 
     * in the list should be selected
     * @return Vector 
     */
    public Vector getClusterNumbersAsVector(boolean selected) {
        return m_clusterNumberDS.getIncludedClusterIDs(selected);
    }

    /**
     * Returns a String representation of the cluster ids datatype
     * @return
     */
    public String getClusterIDDataType() {
        // Always reported as NUMBER.
        return "NUMBER";
    }
    
    /**
     * Returns the number of leaf cluster ids for the model as a String.
     * @return
     */
    public String getLeafClusterIDCount() {
        return Integer.toString(m_clusterNumberDS.getRowCount());
    }
    
    /**
     * Returns the number of leaf cluster ids for the model as an int.
     * @return
     */
    public int getLeafClusterIDCountInteger() {
        return m_clusterNumberDS.getRowCount();
    }
    
    /**
     * Listener for the cluster id source.  When the cluster ids change
     * propagate state change to DIRTY
     */
    private class CheckForDataSourceChanges extends TwoDModelAdapter {
        public void invalidateCells(TwoDModelEvent e) {
            // Only a VALIDATED step goes back to DIRTY; other states are left as they are.
            if (getState() == StepStateType.VALIDATED) {
                setState(StepStateType.DIRTY);
            }
        }
    }
}
