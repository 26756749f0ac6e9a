package oracle.dmt.dm4j.activity.wizard.state;

import java.util.Vector;

import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.regression.RegressionModel;
import javax.swing.JOptionPane;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JUserHasCanceledException;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.validation.ChooseBuildActivityStateError;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;

/**
 * The Select Activity wizard step is used to select the Apply and Test activity
 * input.  For Apply, this is a build activity and associated model.  For Test 
 * it can be a build activity or simply a model.
 *
 */
public class ChooseBuildActivityState extends WizardStepState {
    /**
     * Holds the model name, either typed by the user or read from the build step; cleared by
     * clearSourceName and replaced by setSourceName.
     */
    private String _miningModelName                     = null;
    private MiningObject _miningModel;
    private String _miningModelSignature                = null;
    private AbstractActivity _buildActivity;
    private String _buildActivityName                   = null;
    private boolean _sourceIsActivity;
    private LeafNodeData _leafNodeData          = null;
    /**
     * Set only by the four-argument constructor; nothing in this class reads it.
     */
    private boolean m_hidePage                  = true;      

   /**
    * Create a new state with the specified text, type, and parent wizard state.
    * @param parentWizardState
    * @param text
    * @param type
    */
    public ChooseBuildActivityState(WizardState parentWizardState, String text, StepType type) {
        super(parentWizardState, text, type);
    }

   /**
    * Create a new state with the specified text, type, parent wizard state and
    * boolean indicating whether page is visible.
    * @param parentWizardState
    * @param text
    * @param type
    * @param hidePage
    */
    public ChooseBuildActivityState(WizardState parentWizardState, String text, StepType type, boolean hidePage) {
       super(parentWizardState, text, type);
       m_hidePage = hidePage;       
    }
    
    /**
     * Clears the source name and mining name of the step.
     */
    public void clearSourceName() {
        _buildActivityName = null;
        _miningModelName = null;
        _miningModelSignature = null;
    }
    
     /**
      * Get the build activity selected
      * @return AbstractActivity
      **/
     public AbstractActivity getBuildActivity() {
        return _buildActivity;
    }
    
    /**
     * Get the name of the build activity, if one exists
     * @return String
     */
    public String getBuildActivityName() {
        return _buildActivityName;
    }

    /**
      * Get the mining model, if one exists.
      * @return MiningObject
      **/
    public MiningObject getMiningModel() {
        return _miningModel;
    }   
    
    /**
     * Get the mining model name, if one exists.
     * @return String
     **/
    public String getMiningModelName() {
        return _miningModelName;
    }   
    
    /**
     * Get the model signature, if one exists.
     * @return String
     **/
    public String getMiningModelSignature() {
        return _miningModelSignature;
    }

    /**
     * Returns whether or not the selected source is an associated build activity 
     * or just an existing model.
     * @return boolean
     */
    public boolean getSourceIsActivity() {
        return _sourceIsActivity;
    }

    /**
     * Sets the selected source to a model or a build activity.
     * @param sourceName
     * @param isActivity
     */
    public void setSourceName(String sourceName, boolean isActivity) {
        // Exactly one of the two names is kept, so validateSelection can tell from the flag which
        // lookup to run.
        _sourceIsActivity = isActivity;
        if (isActivity) {
            _buildActivityName = sourceName;
            _miningModelName = null;
        } else {
            _buildActivityName = null;
            _miningModelName = sourceName;
        }
        // Any new selection invalidates an earlier validation, and postValidate later enables
        // pages from this flag.
        setState(StepStateType.DIRTY);
    }

    @Override
    public void validate(Vector errors) throws Exception {
        // Selection is only checked when earlier checks left no entries, so one failing check
        // doesn't pile further messages on the list.
        if (errors.isEmpty()) validateSelection(errors);        
        if (!ValidationUtil.validationsContainsErrors(errors)) {
            this.setState(StepStateType.VALIDATED);
        } else {
            this.setState(StepStateType.DIRTY);
        }    
    }    
    
    /**
     * Validate the selected source of the step.
     * @param errors
     */
    public void validateSelection(final Vector errors)
        throws Exception {

        // Both names null means nothing was chosen; this returns before any database or dialog
        // work is started.
        if (_buildActivityName == null && _miningModelName == null) {
            try {
                errors.add(new StateValidation(ChooseBuildActivityStateError.SOURCE_SELECTION_EMPTY));
            } catch (Exception ex) {
                ex.printStackTrace();  
            }
            return;
        }

        // The lookups below run inside a LongRunningProcess driven by a ProgressBar, so the user
        // sees progress and can cancel.
        if (_sourceIsActivity) {
            class LoadDataSourceThread extends LongRunningProcess {
                public void run() {
                    try {
                        this.getProgressBar().updateProgress("",
                                                             "Getting build activity details");
                        // Restoring the activity fills in the model name and signature from its
                        // build step, replacing any name set earlier.
                        _buildActivity = AbstractActivity.restore(_buildActivityName);
                        BuildStep bstep = _buildActivity.findBuildStep(); 
                        _miningModelName = bstep.getOutputMiningName();
                        _miningModelSignature = bstep.getModelSignature();
                           
                        // A build step that is still incomplete, or that names no output model,
                        // cannot supply a model to apply or test.
                        if (!bstep.getIsComplete() || _miningModelName == null) {
                            try {
                                errors.add(new StateValidation(ChooseBuildActivityStateError.SOURCE_NO_MODEL_EXISTS));
                            } catch (Exception ex) {
                                ex.printStackTrace();  
                            }
                            this.getProgressBar().setDoneStatus();
                            return;
                        }
                        
                        this.getProgressBar().updateProgress("", "Getting mining model details");  
                        Connection conn = DM4JConnectionManager.getConnection();
                        _miningModel = null;
                        try {
                            // A failed retrieval is only printed here; the null check below turns
                            // it into a validation error instead of an error dialog.
                            _miningModel = conn.retrieveObject(_miningModelName,  NamedObject.model);
                        } catch (Exception ex) {
                           ex.printStackTrace();  
                        }
                        if(_miningModel==null) {
                            try {
                                errors.add(new StateValidation(ChooseBuildActivityStateError.SOURCE_NO_MODEL_EXISTS));
                            } catch (Exception ex) {
                                ex.printStackTrace();  
                            }
                            this.getProgressBar().setDoneStatus();
                            return;
                        }
                        // Every exit path has to call setDoneStatus, or the progress dialog would
                        // never close.
                        this.getProgressBar().setDoneStatus();                    
                    } catch (Exception e) {
                        setException(e);
                        this.getProgressBar().setDoneStatus();
                    }
                }
            }

            LoadDataSourceThread loadDataSourceThread =
                new LoadDataSourceThread();
            ProgressBar bar =
                new ProgressBar(BrowserFrame.getMainFrame(), "Getting Build Activity Detail",
                                loadDataSourceThread, true);
            loadDataSourceThread.setProgressBar(bar);
            
            // This waits on the worker, so the exception and cancel checks below see the finished
            // result.
            bar.start("", null);
            // A load failure shows a dialog and adds a validation error, so validate leaves the
            // step DIRTY.
            if (loadDataSourceThread.getException() != null) {
                JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                                              "Unable to get Build Activity Detail",
                                              DM4JVersion.getFullBrowserName(),
                                              JOptionPane.ERROR_MESSAGE);
                errors.add(new StateValidation(ChooseBuildActivityStateError.SOURCE_NO_MODEL_EXISTS));

            } else if (bar.hasUserCancelled()) {
                // Cancelling surfaces as an exception so that the caller halts the wizard
                // transition instead of treating the selection as valid.
                throw new DM4JUserHasCanceledException("User canceled load operation.");
             }
        } else {
            class LoadDataSourceThread extends LongRunningProcess {
                public void run() {
                    try {
                        Connection conn = DM4JConnectionManager.getConnection();
                        _miningModel = conn.retrieveObject(_miningModelName,  NamedObject.model);
                        // The stored name is replaced with the name the retrieved model reports. A
                        // null model throws here, and that exception is reported through
                        // setException.
                        _miningModelName = _miningModel.getName();
                        this.getProgressBar().setDoneStatus();
                    } catch (Exception e) {
                        setException(e);
                        this.getProgressBar().setDoneStatus();
                    }
                }
            }

            LoadDataSourceThread loadDataSourceThread =
                new LoadDataSourceThread();
            ProgressBar bar =
                new ProgressBar(BrowserFrame.getMainFrame(), "Getting Model Detail",
                                loadDataSourceThread, true);
            loadDataSourceThread.setProgressBar(bar);
            
            bar.start("", null);
            if (loadDataSourceThread.getException() != null) {
                JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                                              "Unable to get Model Detail",
                                              DM4JVersion.getFullBrowserName(),
                                              JOptionPane.ERROR_MESSAGE);
                errors.add(new StateValidation(ChooseBuildActivityStateError.SOURCE_NO_MODEL_EXISTS));

            } else if (bar.hasUserCancelled()) {
                throw new DM4JUserHasCanceledException("User canceled load operation.");
             }
        }
    }

    @Override
    public void refresh() throws Exception {
        //Set defaults from explorer
        this.loadDefaults();        
        // refresh and load behave the same: the browser selection is applied again each time.
        setState(StepStateType.LOADED);
    }

    @Override
    public void load() throws Exception {
        //Set defaults from explorer
        this.loadDefaults();        
        setState(StepStateType.LOADED);
    }

    /**
     * Gets the file name out of the LeafNodeData argument, if the 
     * LeafNodeData is for a build activity.
     * @param nodeData
     * @return
     */
    private String getBuildActivityName(LeafNodeData nodeData) {
        String activityName = null;
        // Only build-activity nodes are remembered, and getDefaultLeafNodeData returns them later;
        // other node types leave the field unchanged.
        if (nodeData != null && nodeData.isBuildActivityObject() == true) {
            _leafNodeData = nodeData;
            activityName  = nodeData.getName();
        }
        return activityName;
    }
    
    /**
     * Returns the LeafNodeData selected in the browser, if the selected tree node was
     * for a build activity, for the purpose of defaulting the mining model field.
     * 
     * @return the LeafNodeData instance for the build activity that was selected
     * in the browser, or null if none exists.
     */    
    public LeafNodeData getDefaultLeafNodeData() {
        return _leafNodeData;
    }    
    
    /**
     * Loads the defaults for the Apply and Test wizards.  The default is the
     * activity selected in the browser.
     */
    public void loadDefaults() {
        String buildActivityName = null;
        if (this.getparentWizardState() instanceof ApplyActivityWizardState) {
            ApplyActivityWizardState applyActivityWizardState =
                (ApplyActivityWizardState)this.getparentWizardState();
            if (applyActivityWizardState.getBrowserContext().getLaunchPoint().equals(LaunchPoint.CONTEXT_MENU)) {
                buildActivityName = applyActivityWizardState.getActivityName();
            }else if (applyActivityWizardState.getBrowserContext().getLaunchPoint().equals(LaunchPoint.MENU)) {
                buildActivityName = 
                this.getBuildActivityName(applyActivityWizardState.getBrowserContext().getSelectedLeafNode());
            }
        } else if (this.getparentWizardState() instanceof TestActivityWizardState) {
            TestActivityWizardState testActivityWizardState =
                (TestActivityWizardState)this.getparentWizardState();
            if (testActivityWizardState.getBrowserContext().getLaunchPoint().equals(LaunchPoint.CONTEXT_MENU)) {
                buildActivityName = testActivityWizardState.getActivityName();
            }else if (testActivityWizardState.getBrowserContext().getLaunchPoint().equals(LaunchPoint.MENU)) {
                buildActivityName = 
                this.getBuildActivityName(testActivityWizardState.getBrowserContext().getSelectedLeafNode());
            }
        }
        // An empty or missing default leaves the existing selection untouched rather than clearing
        // it.
        if(buildActivityName!=null&&buildActivityName.length()>0){
            this.setSourceName(buildActivityName,true);
        }
    } 
    
     /**
      * Shows or hides the dependent wizard pages according to the model kind and source type.
      * Always returns true.
      */
     public boolean postValidate(Vector errors)throws Exception {
         if(this.getparentWizardState() instanceof ApplyActivityWizardState){
             MiningObject mmObject = getMiningModel();

             if(mmObject instanceof ClassificationModel) {
                 // This cast assumes every ClassificationModel here is an OraClassificationModel;
                 // any other implementation would throw ClassCastException.
                 OraClassificationModel clsModel = (OraClassificationModel)mmObject;
                 // A null target attribute is treated as unsupervised, which hides the cost matrix
                 // and class option pages.
                 boolean isUnsupervise = clsModel.getTargetAttributeName() == null ? true : false;
                 if (!isUnsupervise) {
                     ApplyCostMatrixState costMatrixState =
                         (ApplyCostMatrixState)this.getparentWizardState().getStep(ActivityStepType.COST_MATRIX_STEP);
                     // Whether the cost matrix page shows is left to the cost matrix state itself,
                     // not forced on.
                     enablePage(costMatrixState.showCostMatrixStep(),
                                ActivityStepType.COST_MATRIX_STEP);

                     enablePage(true, ActivityStepType.APPLY_CLASS_OPTION_STEP);
                }                 
                else {
                    enablePage(false, ActivityStepType.COST_MATRIX_STEP);
                    enablePage(false, ActivityStepType.APPLY_CLASS_OPTION_STEP); 
                 }            
             }else {
                 enablePage(false, ActivityStepType.COST_MATRIX_STEP);
                 enablePage(false, ActivityStepType.APPLY_CLASS_OPTION_STEP);
             }
             // Enable Clustering option page only if clustering algorithm model selected.
             enablePage(mmObject instanceof ClusteringModel,
                        ActivityStepType.APPLY_CLUST_OPTION_STEP);
             // Enable Feature Extraction option page only if feature extraction algorithm model selected.
             enablePage(mmObject instanceof OraFeatureExtractionModel,                       
                     ActivityStepType.APPLY_FEAT_OPTION_STEP);
         }
         else if(this.getparentWizardState() instanceof TestActivityWizardState){
             MiningObject mmObject = getMiningModel();
             if(mmObject instanceof ClassificationModel) {
                 enablePage(true, ActivityStepType.TARGET_VALUE_STEP);
             }else if(mmObject instanceof RegressionModel) {
                 // Other model types leave the target value page as it is.
                 enablePage(false, ActivityStepType.TARGET_VALUE_STEP);
             }            
         }
         /* do not enable the Tables Step if the source model is not associated
            with a build activity, that is, if it already exists in the db. */
         this.enablePage(_sourceIsActivity, ActivityStepType.APPLY_TABLES_STEP);  
         /* enable the DATA_STEP only if the source is an existing model
            rather than a build activity. */        
         this.enablePage(!_sourceIsActivity, ActivityStepType.DATA_STEP);
         return true;     
     }
     
    /**
     * Toggles enabled and visible together for every DM4JPage with the given step type; pages of
     * other classes are skipped.
     */
    protected void enablePage(boolean enable, StepType pageType){
           BaseWizard wizard = this.getparentWizardState().getWizard();
           int pageCount = wizard.getPageCount();
           WizardPage page = null;
           Class pageClass = DM4JPage.class;
           DM4JPage dmPage = null;
           for(int f=0; f < pageCount; f++){
               page = wizard.getPageAt(f);
               if(pageClass.isInstance(page)){
                  dmPage = (DM4JPage)page;
              if(dmPage.getStepType().equals(pageType)){
                    dmPage.setEnabled(enable);
                    dmPage.setVisible(enable);
                }
             }
       }
    }          
}
