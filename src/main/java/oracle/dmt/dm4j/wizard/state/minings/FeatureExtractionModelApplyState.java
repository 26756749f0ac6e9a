/*
 * Wizard state for applying a feature extraction model to data. construct restores a saved apply
 * task through a loader when reopening one, then runs the builder. synchronize validates the data
 * step against the selected model under a progress dialog and stores the resulting LDS data
 * sources on the data and model steps. For the old workflow it also reconciles the apply-output
 * feature ids with those in the model. synchPriors uses doesApplyOptionsNeedToChange and
 * processFeatureIds to detect stale ids, asks before changing them, and performPriorsSynch
 * installs a freshly loaded feature-id source.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.base.Model;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JException;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.FeatureIdSource;
import oracle.dmt.dm4j.wizard.director.minings.FeatureExtractionModelApplyBuilder;
import oracle.dmt.dm4j.wizard.director.minings.FeatureExtractionModelApplyLoader;
import oracle.dmt.dm4j.wizard.director.minings.ValidateDataToModelProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;

public class FeatureExtractionModelApplyState extends WizardState {

    private static final String DEFAULT_APPLY_NAME = "FeatApply";
    
    public FeatureExtractionModelApplyState(BrowserContext context, Connection conn, boolean isOld)
        throws Exception {
        super(context, conn, isOld);
    }
    
    /**
     * For a reopened object, a loader exception is rethrown unchanged. A user cancel, a declined
     * data-source prompt or a failed validation each throw an Exception with message USER_CANCEL.
     * The builder is created only after all checks pass, or immediately for a new object.
     */
    public void construct() throws Exception {
        try {
            if (isOld()) {
                m_loader = new FeatureExtractionModelApplyLoader(this, getBrowserContext().getMiningObjectName());
                ProgressBar bar = new ProgressBar(
                    BrowserFrame.getMainFrame(),
                    ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"),
                    m_loader,
                    true);
                m_loader.setProgressBar(bar);
                bar.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"),null);
                if ( m_loader.getException() != null) {
                    throw (m_loader.getException());
                }
                if (bar.hasUserCancelled()) {
                    throw new Exception("USER_CANCEL");
                }
                if (!m_loader.promptForPDS()) {
                    throw new Exception("USER_CANCEL");
                }
                if (!m_loader.validate()) {
                    throw new Exception("USER_CANCEL");
                }
            }        
            m_builder = new FeatureExtractionModelApplyBuilder(this);
            m_builder.construct();
        } catch (Exception ex) {
            throw (ex);
        }
    }

    @Override
    public String getDefaultModelName() {
        return DEFAULT_APPLY_NAME;
    }

    /**
     * Synchronize the model state
     *
     * @return - true if data to model compatible, false otherwise
     */
    @Override
    public boolean synchronize(Vector errorMessages, WizardStepState outgoingStep) {
        // Starts true; a validation exception handled by doAbortCancel returns false.
        boolean b = true;
        Exception ex = null;

        // The order is fixed: model existence (old workflow only), data-to-model validation, the
        // missing-attribute check, feature-id reconciliation (old workflow only), and then the
        // data-source updates. An early exit leaves both steps' sources unchanged.
        try {
            ModelState modelstate =
                (ModelState)getStep(StepType.MODEL_STEP);
            DataState ds =
                (DataState)getStep(StepType.DATA_STEP);

            // Problems found by validateModelExists are appended to errorMessages. Any non-empty
            // list, including one already filled on entry, returns false before validation starts.
            if(isOld()){
                modelstate.validateModelExists(errorMessages);
                if(!errorMessages.isEmpty()){
                    b = false;
                    return b;
                }
            }

            Model m = modelstate.getSelectedMiningModel();
            // The process's exception, cancel state and missing attributes are read only after
            // bar.start returns.
            ValidateDataToModelProcess process =
                new ValidateDataToModelProcess(ds, m, false, false);
            ProgressBar bar =
                new ProgressBar(BrowserFrame.getMainFrame(),
                ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"),
                process, true);
            process.setProgressBar(bar);
            bar.start(ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"),
                      ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DESCRIPTION"));

            // A validation failure is reported through doAbortCancel and the method returns false.
            if (process.getException() != null) {
                doAbortCancel(process.getException());
                b = false;
                return b;
            }
            // A user cancel returns false silently, without marking the outgoing step.
            if (bar.hasUserCancelled()) {
                b = false;
                return b;
            }
            Vector missingAttributes =
                process.getMissingAttributes();
                
            // With a null missing-attribute list nothing else is done, true is returned, and
            // neither step's LDS data source changes.
            if(missingAttributes!=null){
    
                // The condition holds only when the list is non-empty and
                // displayMissingAttributesDialog returns true. In that case the outgoing step
                // becomes DIRTY and false is returned. Otherwise synchronization continues.
                if(!missingAttributes.isEmpty() &&
                   (missingAttributes.isEmpty() ||
                   displayMissingAttributesDialog(process.getModelLDSDataSource(),missingAttributes))) {
                    b = false;
                    outgoingStep.setState(StepStateType.DIRTY);
                    return b;
                }
                    
                b=true;
                    
                //
                // Done for old workflow states ...
                //
                if(isOld()){
                    // A declined option change makes synchPriors return false, which skips
                    // synchApplyIDs and the data-source updates below.
                    if(!synchPriors(m, errorMessages, outgoingStep))
                        return false;
                    synchApplyIDs(process.getDataLDSDataSource(),outgoingStep);                    
                }
                // Both steps take the LDS data sources computed by the validation process, once
                // any old-workflow reconciliation has succeeded.
                ds.setLDSDataSource(process.getDataLDSDataSource());
                modelstate.setLDSDataSource(process.getModelLDSDataSource());
            }
    
            return b;
        } catch (Exception e) {
            // Any exception in the check, such as a failed cast of a step or of the model, is
            // routed to doAbortCancel and returns false.
            ex = e;
            doAbortCancel(ex);
            b = false;
        }
        return b;
    }

    protected boolean synchPriors(Model m, Vector errorMessages, WizardStepState outgoingStep) throws DM4JException, Exception {
        boolean b;
        FeatureExtractionApplyOutputOptionState featApply;
        
        featApply = 
            (FeatureExtractionApplyOutputOptionState)getStep(StepType.APPLY_OPTION_STEP);
            
        // The model must be an OraFeatureExtractionModel, or the cast throws and synchronize
        // returns false. noutputs is the number of features, for example 3 for a three-feature
        // model.
        int noutputs = ((OraFeatureExtractionModel)m).getFeatures().size();
        b = true;
            
        //
        // Get update flag
        //
        boolean priorsModified = doesApplyOptionsNeedToChange(featApply, noutputs);
        // The dialog is shown only when a change is detected, and its answer decides whether
        // performPriorsSynch runs and what is returned. Without a change, the synch runs and true
        // is returned.
        if(priorsModified){
                //
                // Give user like to change ...
                //
            b = showPriorsDialog("SYNCHRONIZE_APPLY_FEATURE_ID_VALUES_CHANGED");
        }
        
        if(b){
            performPriorsSynch(featApply, noutputs);
        }
        return b;
    }
    
    /**
     * Creates a new data source containing the feature-ids.
     */
    private FeatureIdSource createNewFeatureIdDataSource(FeatureExtractionApplyOutputOptionState opState)
    throws Exception
    {
        // The model name is taken from the parent wizard state's model step. run executes on the
        // calling thread, so the returned source is loaded, and each call makes a new one.
        FeatureExtractionModelState featureExtractionModelState =
            (FeatureExtractionModelState)opState.getparentWizardState().getStep(StepType.MODEL_STEP);
        String modelName = featureExtractionModelState.getSelectedModelName();
        Connection conn  = DM4JConnectionManager.getConnection();
        FeatureIdSource featureIDs = new FeatureIdSource(conn,modelName);
        featureIDs.run();
                
        return featureIDs;        
    }
    
    /**
     * perform the priors synchronization for the specified state.
     */
    private void performPriorsSynch(FeatureExtractionApplyOutputOptionState opState, int noutputs) 
    throws Exception
    {
        // The base synch runs first with noutputs, then a freshly loaded feature-id source
        // replaces the option state's ids. In specific-prediction mode, previously chosen ids
        // still in the model are marked included before setFeatureIds stores the source.
        super.performPriorsSynch(opState,noutputs);

        FeatureIdSource featureIDs = createNewFeatureIdDataSource(opState);
        if (opState.isSpecificPredictions()) {
            processFeatureIds(opState, featureIDs, true);
        }
        opState.setFeatureIds(featureIDs);
        // When the new source reports no included entries, for instance because all chosen feature
        // ids are gone from the model, the options switch to top-N predictions.
        if (opState.isSpecificPredictions() && featureIDs.getIncludedCount() == 0) {
            opState.setTopNPredictions(true);
        }
    }    
    
    /**
     * Each stored feature id string is looked up in featureIDs, and -1 means the model has no such
     * id. The result is true if any stored id is absent, and false for an empty list. setData true
     * marks each found id INCLUDE at its index, while false only reads. Example: stored ids 1 and
     * 6 against a source holding 1 to 3 marks 1 and returns true.
     */
    protected boolean processFeatureIds(FeatureExtractionApplyOutputOptionState opState, 
                                         FeatureIdSource featureIDs,
                                         boolean setData) {
        Vector featureIdsInvalid = opState.getFeatureIdsAsVector(true);
        int index = -1;
        boolean foundInvalid = false;
        int foundValid = 0;
        for (int i = 0; i < featureIdsInvalid.size(); i++) {
            index = featureIDs.getAttributeIndex((String)(featureIdsInvalid.get(i)));
            if (index == -1) {
                foundInvalid = true;
            } else { 
                foundValid++;
                if (setData) {
                    featureIDs.setData(FeatureIdSource.INCLUDE, index, new Boolean(true));
                }
            }
        }
        return foundInvalid;
    }

    /**
     * Check to see if the current apply options (input model / noutputs / target values) needs be be reset.
     * Current apply options will need to be reset if any of the following conditions are true:
     *   - the size of the priors vector and the number of output attributes in the model do not match.
     *   - the predictions currently include at least 1 attribute which does not exist in the model.
     */
    protected boolean doesApplyOptionsNeedToChange(FeatureExtractionApplyOutputOptionState opState, int noutputs) 
    throws Exception
    {
        // A change reported by the base noutputs check wins. Only when the base reports none and
        // specific predictions are selected are the model's feature ids loaded and checked, with
        // setData false so no entries are marked.
        boolean priorsChanged = super.doesApplyOptionsNeedToChange(opState,noutputs);
        
        /**
         * if that the priors have not changed, the feature ids need to be checked.
         */
        if (priorsChanged) {
            priorsChanged = true;            
        } else if (opState.isSpecificPredictions()) {
            //
            // Create new data source containing feature ids
            //
            FeatureIdSource featureIDs = createNewFeatureIdDataSource(opState);
            priorsChanged = processFeatureIds(opState, featureIDs, false);
        }
        return priorsChanged;
    }
}
