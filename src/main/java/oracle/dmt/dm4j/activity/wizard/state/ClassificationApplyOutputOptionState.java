package oracle.dmt.dm4j.activity.wizard.state;

import java.util.HashMap;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.datasources.ClassificationTargetSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

/**
 * The Select Classification Apply Output Option wizard step is used to select
 * characteristics of Apply output including the top n values for the prediction.
 */
public class ClassificationApplyOutputOptionState extends ApplyOutputOptionState {
    protected ClassificationTargetSource m_targetValues;
    /**
     * Listener that marks the step dirty when the target values change.
     */
    CheckForDataSourceChanges m_dataSourcelistener =
        new CheckForDataSourceChanges();
     
    
     public ClassificationApplyOutputOptionState(WizardState parentWizardState,
                                                String text, StepType type) {
        super(parentWizardState, text, type);
    }

    /**
     * Reads target values for the model chosen in the activity step, so that step must have
     * resolved a model name first.
     */
    private void loadDefaults() throws Exception {
            //Get the target values of the selected mining model.
            ChooseBuildActivityState source =
                (ChooseBuildActivityState)this.getparentWizardState().getStep(ActivityStepType.ACTIVITY_STEP);
            String sourceName = source.getMiningModelName();
            Connection conn = null;
            try {
                conn = DM4JConnectionManager.getConnection();                
                m_targetValues = new ClassificationTargetSource(conn, sourceName);
                this.m_targetValues.run();
                if (this.m_targetValues.getException() != null)
                    throw this.m_targetValues.getException();
            
            }
            catch (Exception ex){
                throw ex;
            }
            finally{
                if(conn!=null){
                    try {
                        // The connection is closed once run returns, so the source must have read
                        // everything it needs by then.
                        conn.close();
                    } catch (Exception ex) {}
                }
            }
      // Runs on every load, so each reload adds this listener once more to whatever source object
      // is current.
      this.setDataUsageListener();
    }
    
    @Override
    public void load() throws Exception {
        // The parent's load runs first, then the target values are read for the current model.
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
        m_targetValues.addModelListener(m_dataSourcelistener);
    }
    
    /**
     * Ensures at least one target value is included, adding a validation
     * error if not.
     * @param errors
     * @throws Exception
     */    
    protected void validateSpecificPredictions(Vector errors)throws Exception {
        // Specific-prediction output needs at least one selected target value.
        if(this.m_targetValues.getIncludedCount()==0){
            errors.add(new StateValidation(ApplyOutputOptionError.APPLY_OPTION_REQUIRES_TARGET_VALUE));
        }            
    }

    /**
     * Validates that the ranking of results by a specified value has an appropriate value 
     * according to the total number of target values.
     * @param errors
     * @throws Exception
     */
    protected void validateTopNPredictions(Vector errors) throws Exception {
        super.validateTopNPredictions(errors);
        // The range check is skipped if the parent or any earlier check has already reported a
        // problem.
        if(!ValidationUtil.validationsContainsErrors(errors)){
            int memberCount = m_targetValues.getRowCount();
            // The number of ranked predictions must lie in 1..number of target values; for
            // example, with 3 values, 0 and 4 are rejected.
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
     * Sets the target value source for the state.
     * @param targetValues
     */
    public void setTargetSource(ClassificationTargetSource targetValues) {
        this.m_targetValues = targetValues;
    }
    
    
    /**
     * Gets the target values source for the state.
     * @return
     */
    public ClassificationTargetSource getTargetValues() {
        return this.m_targetValues;
    }
    
    public HashMap getTargetPredictionColumns(boolean exclude){
        return this.m_targetValues.getTargetPredictionColumns(exclude);
    }
    
    /**
     * Returns a Vector of the target values of the target source.
     *
     * @param selected boolean indicating if target values that should be included 
     * in the list should be selected
     * @return Vector 
     */
    public Vector getTargetValuesAsVector(boolean selected) {
        return m_targetValues.getIncludedTargetValues(selected);
    }
  
    /**
     * Returns a String representation of the target datatype.
     * @return
     */
    public String getTargetValueDataType(){
        // Always reported as VARCHAR2, whatever type the target column actually has.
        return "VARCHAR2";
    }
    
    /**
     * Returns the number of target values as a String.
     * @return
     */
    public String getTargetValueCount(){
         return Integer.toString(this.m_targetValues.getRowCount());
    }
    
    /**
     * Returns the number of target values as an int.
     * @return
     */
    public int getTargetValueCountInteger(){
         return this.m_targetValues.getRowCount();
    }
    
    /**
     * Implementation of the listener for the target values source.
     * When the target values change propagate state change to DIRTY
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
