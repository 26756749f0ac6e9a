/*
 * Holds the target-value choices of a classification wizard: the preferred target value, the
 * weighted-score and false-positive flags, and a weight kept as text. The candidate values come
 * from a TargetValueDataSource, which must be available from getTargetValuesDataSource before
 * loading because loadDefaults reads it at once. Each setter that changes a value drops a
 * VALIDATED step to DIRTY. A listener attached at load does the same when the data source reports
 * changed cells, or marks the step INCONSISTENT for an existing model. A cost matrix data source
 * is held alongside the other values.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Iterator;
import java.util.Vector;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.director.minings.TargetValueExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TargetValueStateError;

public class TargetValueState extends WizardStepState {
    /**
     * Preferred target value; it stays empty until loadDefaults or a setter fills it, and each
     * change replaces the buffer rather than editing it.
     */
    protected StringBuffer m_selectedTargetValue = new StringBuffer(0);


    protected TargetValueDataSource m_targetValues = null;
    protected TargetValueCostMatrixDataSource m_targetValueCostMatrix = null;

    /**
     * Created anew at each load; the flag it holds decides between DIRTY and INCONSISTENT when the
     * data changes.
     */
    CheckForDataSourceChanges m_dataSourcelistener;
    
    
    protected boolean m_weightedScoreIndicator = false;
    /**
     * Weight as entered text. It starts empty, so getWeightasFloat needs a load or a setWeight
     * call first.
     */
    protected StringBuffer m_weight = new StringBuffer(0);
    protected boolean m_falsePositiveIndicator = false;


    public TargetValueState(WizardState wizState, String stateName, StepType stepType) {
        super(wizState, stateName, stepType);
    }

    /**
     * A null or unchanged value is ignored, so only a real change can move a VALIDATED step to
     * DIRTY.
     */
    public void setSelectedTargetValue(String targetValue) {
        if ((targetValue != null) && !(targetValue.equals(m_selectedTargetValue.toString()))) {
            if (getState() == StepStateType.VALIDATED) {
                setState(StepStateType.DIRTY);
            }

            m_selectedTargetValue = new StringBuffer(targetValue);
        }
    }

    public String getSelectedTargetValue() {
        return m_selectedTargetValue.toString();
    }

    /**
     * Reruns target value extraction for the data step behind a progress dialog. It returns false
     * only when the user cancels, which also marks the step DIRTY. An extraction failure or a
     * thrown exception is passed to doAbortCancel, and the method still returns true.
     */
    public boolean refreshTargetValuesFromDB() {
        boolean preloadIsSuccessful = true;
        Object o = null;
        try {
            TargetValueExtractProcess process =
                new TargetValueExtractProcess((DataState)getparentWizardState().getStep(StepType.DATA_STEP));
            ProgressBar progressBar =
                new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("TARGET_VALUE_EXTRACT_DIALOG_TITLE"),
                                process, true);

            process.setProgressBar(progressBar);
            progressBar.start(ResourceUtilities.getUILabel("TARGET_VALUE_EXTRACT_DIALOG_TITLE"),
                              ResourceUtilities.getUILabel("TARGET_VALUE_EXTRACT_DESCRIPTION"));

            Exception e = process.getException();
            if (e != null) {
                this.getparentWizardState().doAbortCancel(e);
                return preloadIsSuccessful;
            }

            if (progressBar.hasUserCancelled()) {
                preloadIsSuccessful = false;
                setState(StepStateType.DIRTY);
            }
        } catch (Exception e) {
            this.getparentWizardState().doAbortCancel(e);
        }

        return preloadIsSuccessful;

    }

    /**
     * Registers a new listener on whatever source getTargetValuesDataSource returns at this
     * moment; isNew selects the state the listener sets on a change.
     */
    protected void setDataUsageListener(boolean isNew) {
        m_dataSourcelistener = new CheckForDataSourceChanges(isNew);
        this.getTargetValuesDataSource().addModelListener(m_dataSourcelistener);
    }


    public void setWeightedScoreIndicator(boolean weightedScoreIndicator) {
        if (m_weightedScoreIndicator != weightedScoreIndicator) {
            if (this.getState() == StepStateType.VALIDATED) {
                this.setState(StepStateType.DIRTY);
            }

            m_weightedScoreIndicator = weightedScoreIndicator;
        }
    }

    public boolean getWeightedScoreIndicator() {
        return m_weightedScoreIndicator;
    }
    
    public boolean getFalsePositiveIndicator() {
        return m_falsePositiveIndicator;
    }

    public void setFalsePositiveIndicator(boolean falsePositiveIndicator) {
        if (m_falsePositiveIndicator != falsePositiveIndicator) {
            if (this.getState() == StepStateType.VALIDATED) {
                this.setState(StepStateType.DIRTY);
            }

            m_falsePositiveIndicator = falsePositiveIndicator;
        }
    }

    public String getWeight() {
        return m_weight.toString();
    }

    /**
     * Parses the stored text. A value that is not a number, including the empty initial weight,
     * throws NumberFormatException.
     */
    public float getWeightasFloat() {
        return Float.parseFloat(m_weight.toString());
    }

    /**
     * A null weight is ignored. The stored text is trimmed, so " 2.5 " is kept as "2.5".
     */
    public void setWeight(String weight) {
        if ((weight != null) && (m_weight != null) && !(weight.equals(m_weight.toString()))) {
            if (this.getState() == StepStateType.VALIDATED) {
                this.setState(StepStateType.DIRTY);
            }

            m_weight = new StringBuffer(weight.trim());
        }
    }

    /**
     * Rebuilds an existing model's state the same way as the first load: defaults, then the mining
     * loader, then a listener.
     */
    protected void refreshOld() throws Exception
{
        loadOld();
    }

    /** Refresh will reset the internal state variables to defaults */
    protected void refreshNew() throws Exception {
        loadNew();
    }

    /**
     * Defaults are set first, so the loader's buildTargetValue can then fill in the saved model's
     * settings; the listener it adds treats the wizard as not new.
     */
    protected void loadOld() throws Exception {
        loadDefaults();
        ((WizardState)getparentWizardState()).getMiningLoader().buildTargetValue(this);
        setDataUsageListener(false);
    }

    public boolean postValidate(Vector errors) throws Exception {
        return true;
    }

    public boolean preload() throws Exception {
        return true;
    }

    /** Loading will initialize internal state - including state attributes that
     * need to be inferred from meta-data */
    protected void loadNew() throws Exception {
        loadDefaults();
        setDataUsageListener(true);
    }

    /**
     * Picks the first candidate value when the list is not empty, and otherwise keeps the current
     * choice. Then both flags are set to false and the weight to "1.0". Because these go through
     * the setters, loading a VALIDATED step can drop it to DIRTY.
     */
    protected void loadDefaults() {
        Vector targetNames = this.getTargetValues();
        if (!targetNames.isEmpty()) {
            setSelectedTargetValue((String)targetNames.get(0));
        }

        setWeightedScoreIndicator(false);
        setFalsePositiveIndicator(false);
        setWeight("1.0");
        
    }

    /**
     * Since validateCostMatrix adds nothing, the step becomes VALIDATED unless the caller's vector
     * already holds an error.
     */
    public void validate(Vector stateValidations) throws Exception {
        validateCostMatrix(stateValidations);
        if (!ValidationUtil.validationsContainsErrors(stateValidations)) {
            setState(StepStateType.VALIDATED);
        }
    }

    private Vector validateCostMatrix() throws Exception {
        Vector stateValidations = new Vector();
        validateCostMatrix(stateValidations);
        return stateValidations;
    }

    private void validateCostMatrix(Vector stateValidations) throws Exception {
        // No op
    }

    private void validateTargetValue(Vector stateValidations) throws Exception {
        String targetValue = m_selectedTargetValue.toString();
        if (!(isTargetValueNameValid(targetValue))) {
            String[] message_args = {targetValue};
            stateValidations.add(new StateValidation(TargetValueStateError.TARGET_VALUE_NOT_IN_DATA, message_args));
        }
    }

    public void setTargetValues(TargetValueDataSource values) {
        m_targetValues = values;
    }

    public TargetValueDataSource getTargetValuesDataSource() {
        return m_targetValues;
    }

    public void setTargetValueCostMatrix(TargetValueCostMatrixDataSource matrix) {
        m_targetValueCostMatrix = matrix;
    }

    public TargetValueCostMatrixDataSource getTargetValueCostMatrixDataSource() {
        return m_targetValueCostMatrix;
    }

    /**
     * Re-reads the data source through the overridable getter and stores it, so a subclass that
     * rebuilds the source on each request is picked up here.
     */
    public Vector getTargetValues() {
        m_targetValues = getTargetValuesDataSource();
        return m_targetValues.getAttributes(TargetValueDataSource.TARGET_VALUE);
    }

    /**
     * Compares each candidate with String.equals, so the match is exact and case-sensitive, and it
     * stops at the first hit; an empty list gives false.
     */
    public boolean isTargetValueNameValid(String targetValue) {
        Vector targetValueList = getTargetValues();
        Iterator it = targetValueList.iterator();
        boolean validName = false;
        while (it.hasNext() && !validName) {
            String name = (String)it.next();
            if (targetValue.equals(name)) {
                validName = true;
            }
        }
        return validName;
    }

    /**
     * Watches the target value data source and downgrades only a VALIDATED step: to DIRTY for a
     * new wizard and to INCONSISTENT for an existing model. Any other state is left alone.
     */
    private class CheckForDataSourceChanges extends TwoDModelAdapter {

        private boolean m_newWizard;

        public CheckForDataSourceChanges(boolean isNew) {
            m_newWizard = isNew;
        }

        public void invalidateCells(TwoDModelEvent e) {
            if (m_newWizard) {
                if (getState() == StepStateType.VALIDATED){
                    setState(StepStateType.DIRTY);
                }
            } else {
                if (getState() == StepStateType.VALIDATED){
                    setState(StepStateType.INCONSISTENT);
                }
            }
        }
    }
}
