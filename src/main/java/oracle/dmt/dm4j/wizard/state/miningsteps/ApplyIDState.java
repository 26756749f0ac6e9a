package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import javax.datamining.base.Model;
import javax.datamining.supervised.SupervisedModel;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.activity.steps.ApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.director.minings.ModelApplyLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyIDError;

/**
 * Wizard step that picks which data source attributes go into the apply output as ID or
 * supplemental columns. Column 0 of the data source holds the include checkbox and column 1 the
 * attribute name.
 */
public class ApplyIDState extends WizardStepState {
  /**
   * Upper bound on selected ID attributes, enforced in validateMaximumAttributes.
   */
  static final int MAXIMUM_IDS = 995;

  CheckForDataSourceChanges m_dataSourcelistener = null;
  protected LDSDataSource m_ldsDataSource;

  protected AbstractStepOptions m_options = null;

  // The constructor
  public ApplyIDState(WizardState wizardstate, String name,
    StepType steptype) {
    super(wizardstate, name, steptype);
    BrowserContext context = wizardstate.getBrowserContext();
    // Activity options are read only when launched from the activity guide; otherwise m_options
    // stays null and saveIncludedAttributes stores nothing.
    if(context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
      m_options = context.getOptions();
    }
  }

  protected void setDataUsageListener(boolean newWizard) {
    // Each call adds a fresh listener and keeps only the newest in m_dataSourcelistener, so
    // clearDataUsageListener removes only the last one added.
    m_dataSourcelistener = new CheckForDataSourceChanges(newWizard);
    getLDSDataSource().addModelListener(m_dataSourcelistener);
  }

  protected void clearDataUsageListener() {
    // clear the datausage listener when loading is complete
    if (m_ldsDataSource != null)
      m_ldsDataSource.removeModelListener(m_dataSourcelistener);
  }



  /**
   *  retrieves attribute names from LDSDataSource
   */
  protected void loadNew() throws Exception {
    // Everything starts unchecked so that only the saved supplemental attributes come back checked
    // below.
    setAllAttributesToExclude();
    //check for previous state
    if(m_options != null) {
      // Restores the attributes chosen on an earlier pass through this step.
      Vector includedAtts = ((ApplyStepOptions)m_options).getCurSupplementalAttributes();
      setAttributeToInclude(includedAtts);
    }
    // add dataUsageListener to attributeTable
    setDataUsageListener(true);
  }

  /**
   *  retrieves attribute names from LDSDataSource
   */
  protected void loadOld() throws Exception {
    // Load the data specifications from the persisted attributes.
    ModelApplyLoader miningLoader = (ModelApplyLoader) ( (WizardState) getparentWizardState()).getMiningLoader();
    miningLoader.buildApplySourceAttributes(this);
    // add dataUsageListener to attributeTable
    setDataUsageListener(false);
  }

  /**
   *  refresh attribute names from LDSDataSource
   */
  protected void refreshNew() throws Exception {
    loadNew();
  }

  /**
   *  refresh attribute names from LDSDataSource
   */
  protected void refreshOld() throws Exception {
    loadOld();
  }

  public void setAllAttributesToExclude(){
    // Covers every row, e.g. 12 rows give the range 0..11; a count of 0 gives 0..-1, which the
    // loops skip.
    Range rowRange = new Range(0,Integer.parseInt(getAttributeCount()) - 1);
    setAttributeToExclude(new Range[] {rowRange});
  }


  public Vector getIDAttributes() {
    //include ids in supplemental info
    return getLDSDataSource().getAttributes(true, false);
  }

  public int getSequenceIDRowID() {
    // get the sequenceState
    SequenceAttributeState mySequenceState = (SequenceAttributeState) (this.getparentWizardState().getStep(StepType.SEQ_ID_STEP));
    String mySequenceAttribute = null;
    int rowID = -1;

    if (mySequenceState!=null && m_ldsDataSource != null){
      // get the sequenceIDName
      mySequenceAttribute  = mySequenceState.getSequenceAttribute();
      // This is a reference comparison, so an empty string that is a different instance from the
      // literal still passes.
      if (mySequenceAttribute != null && mySequenceAttribute != "") {
        // Stays -1 when there is no sequence step, no data source or no sequence attribute name.
        rowID = m_ldsDataSource.getAttributeIndex(mySequenceAttribute);
      }
    }
    return rowID;
  }

  public String getSequenceIDName() {
    // get the sequenceState
    SequenceAttributeState mySequenceState = (SequenceAttributeState) (this.getparentWizardState().getStep(StepType.SEQ_ID_STEP));
    String mySequenceAttribute = null;

    if (mySequenceState!=null && m_ldsDataSource != null){
      // get the sequenceIDName
      mySequenceAttribute  = mySequenceState.getSequenceAttribute();
      if (mySequenceAttribute != null && mySequenceAttribute != "") {
        return mySequenceAttribute;
      }
    }
    return null;
  }

  public LDSDataSource getLDSDataSource() {
    return m_ldsDataSource;
  }

  public void setLDSDataSource(LDSDataSource value) {
    m_ldsDataSource = value;
    //add a data listener
    setDataUsageListener(false);
  }

  /**
   * validates whether at least one attribute is selected
   * @param errList the list of errors
   * @exception Exception
   */
  protected void validateMinimumAttributes(Vector errList) throws Exception {
    // The count includes target attributes, so a checked target counts as a selection.
    if(Integer.parseInt(getSelectedAttributeCount()) == 0) {
      errList.add(new StateValidation(ApplyIDError.APPLY_ID_NO_SELECTED_ID_ATTRIBUTES));
    }
  }

   /**
    * Maximum of 995 ID attributes
    *
    * @param errors Vector
    * @exception Exception
    */
   protected void validateMaximumAttributes(Vector errors) throws Exception {
     // Selecting exactly 995 attributes is allowed; 996 is an error.
     if(Integer.parseInt(getSelectedAttributeCount()) > MAXIMUM_IDS) {
       String message = ResourceUtilities.getstateExceptionMessage("APPLY_ID_MAXIMUM_SELECTED_ID_ATTRIBUTES");
       String [] args =  {
                   String.valueOf(MAXIMUM_IDS)};
       errors.add(new StateValidation(ApplyIDError.APPLY_ID_MAXIMUM_SELECTED_ID_ATTRIBUTES, message, args));
     }
   }

 public void validate(Vector errors) throws Exception {
   //don't do regular checks if beginning scoop has caused errors
   if(errors.isEmpty()) {
    validateMaximumAttributes(errors);
   }

   if (!ValidationUtil.validationsContainsErrors(errors)) {
     this.setState(StepStateType.VALIDATED);
   }
   else {
     this.setState(StepStateType.DIRTY);
   }
 }

  /**
   *
   * Method to get the correct attribute count.
   *
   * @return attriubte count
   */
  public int getAttributeCountInteger(){
    // The sequence ID row is counted by the data source but cannot be selected here, so it is
    // subtracted.
    int numAtts = getLDSDataSource().getRowCount();
    // remove sequence ID attribute(s)
    if(getSequenceIDName() == null) {
      return numAtts;
    }
    else {
      return numAtts - 1;
    }
  }

  /**
   * returns the number of available attributes
   * @return the number of available attributes
   */
  public String getAttributeCount() {
    int numAtts = getLDSDataSource().getRowCount();
    return Integer.toString(numAtts);
  }

  /**
   * returns the number of selected attributes
   * @return getSelectedAttributeCount
   */
  public String getSelectedAttributeCount() {
    int numAtts = getLDSDataSource().getActiveAttributeCountIncludingTargets();
    return Integer.toString(numAtts);
  }

  public int getSelectedAttributeCountInteger() {
    int numAtts = getLDSDataSource().getActiveAttributeCountIncludingTargets();
    return numAtts;
  }

  public void saveIncludedAttributes(Vector includesAttributes) {
    if (m_options != null) {
      ((ApplyStepOptions)m_options).setCurSupplementalAttributes(includesAttributes);
    }
  }
  /**
   * Include supplied attributes
   * @param includeAttributes the attributes to include
   */
   public void setAttributeToInclude(Vector includeAttributes) {
     LDSDataSource dataSource = getLDSDataSource();
     for (int rowNum=0;rowNum<dataSource.getRowCount();rowNum++) {
        for (int i =0; i<includeAttributes.size();i++){
          // Matches on the name in column 1; names not found in the data source are ignored.
          if (((String)includeAttributes.get(i)).equals(dataSource.getData(LDSDataSource.NAME,rowNum))){
            dataSource.setData(LDSDataSource.INCLUDE,rowNum,new Boolean(true));
          }
        }
    }
    setState(StepStateType.DIRTY);
  }

  /**
   * Set the supplied attribute range to be included
   * 
   * @param rowRange range to be included
   */
  public void setAttributeToInclude(Range[] rowRange){
    LDSDataSource dataSource = getLDSDataSource();
    String sequenceName = getSequenceIDName();
    for(int i=0; i < rowRange.length; ++i) {
      // Range upper limits are inclusive, hence the +1.
      for(int rowNum= rowRange[i].getLowerLimit();rowNum<rowRange[i].getUpperLimit()+1;rowNum++) {
        //do not change checkbox if attribute is a sequence attribute
        if(sequenceName == null || !(sequenceName.equals(dataSource.getData(LDSDataSource.NAME,rowNum))))
          dataSource.setData(LDSDataSource.INCLUDE,rowNum,new Boolean(true));
      }
    }
    setState(StepStateType.DIRTY);
  }
  /**
   * Exclude supplied attributes
   * @param rowRange range of row to exclude
   */
   //note perhaps move to ExcludeAttributeState
  public void setAttributeToExclude(Range[] rowRange){
    //the name of the sequence attribute
    String sequenceName = getSequenceIDName();
    LDSDataSource dataSource = getLDSDataSource();
    for(int i=0;i<rowRange.length;++i){
      for(int rowNum= rowRange[i].getLowerLimit();rowNum<rowRange[i].getUpperLimit()+1;rowNum++) {
        // The sequence attribute row is never unchecked, so it keeps its current checkbox value.
        if(sequenceName != null ) {
          if(!(sequenceName.equals(dataSource.getData(LDSDataSource.NAME,rowNum)))) {
            getLDSDataSource().setData(LDSDataSource.INCLUDE,rowNum,new Boolean(false));
          }
        }
        else {
          getLDSDataSource().setData(LDSDataSource.INCLUDE,rowNum,new Boolean(false));
        }
      }
    }
    setState(StepStateType.DIRTY);
  }

  public boolean preload() throws Exception {
    return true;
  }

  public boolean postValidate(Vector validationErrs) throws Exception {
    boolean success = true;
    // Stores the currently included attributes back into the activity options for the next visit.
    saveIncludedAttributes(getIDAttributes());
    return success;
  }
  /**
   * Marks the step stale when the attribute table changes after validation: DIRTY for a new
   * wizard, INCONSISTENT when editing a saved one.
   */
  private class CheckForDataSourceChanges extends TwoDModelAdapter {
    private boolean m_newWizard;

    public CheckForDataSourceChanges(boolean newWizard) {
      m_newWizard = newWizard;
    }

    public void invalidateCells(TwoDModelEvent evt) {
      if (m_newWizard) {
       if (ApplyIDState.this.getState() == StepStateType.VALIDATED)
         ApplyIDState.this.setState(StepStateType.DIRTY);
      } else {
       if (ApplyIDState.this.getState() == StepStateType.VALIDATED)
         ApplyIDState.this.setState(StepStateType.INCONSISTENT);
      }
    }
  }

  /**
   * Sets the data source, excludes all of its attributes and gets the row
   * of the target attribute in the data table
   *
   * @return The row of the target attribute in the data table,
   *         -1 if not found or when there is no model
   */
  public int getTargetAttributeRowID(LDSDataSource dataSource) {
   // Assigned directly rather than through setLDSDataSource so that only one listener, the
   // new-wizard one, is added.
   m_ldsDataSource = dataSource;
   setAllAttributesToExclude();
    // add dataUsageListener to attributeTable
    setDataUsageListener(true);
   return getTargetAttributeRowID();
  }
  
  /**
   * Get the row of the target attribute in the data table
   *
   */
   public int getTargetAttributeRowID(){
    int rowNumber = -1;
      //get reference to the current model
      RegressionModelState modelState = (RegressionModelState) (getparentWizardState()).getStep(StepType.MODEL_STEP);
      String targetAttributeName = null;
      if (modelState != null && m_ldsDataSource != null) {
          // A model that cannot be restored is treated as having no target, and -1 is returned.
          try {
            Model restoredModel = modelState.restoreModel();
            if(restoredModel !=  null){
              // Assumes the restored model is supervised; any other model type throws, which is
              // caught below.
              targetAttributeName = ((SupervisedModel)restoredModel).getTargetAttributeName();
            }
          }catch (Exception ex){
            //if an exception is thrown dont worry just continue.
          }
          if (targetAttributeName != null && targetAttributeName != "") {
            rowNumber = m_ldsDataSource.getAttributeIndex(targetAttributeName);
          }
        }
    return rowNumber;
  }

}
