package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.sql.SQLException;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.base.Model;

import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.director.minings.AnomalyDetectionModelApplyLoader;
import oracle.dmt.dm4j.wizard.state.minings.AnomalyDetectionModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class AnomalyDetectionModelState extends ModelState {
  public AnomalyDetectionModelState(WizardState parent,
                                    String title,
                                    StepType stepType) {
    super(parent, title, stepType);
  }

  /**
   * retrieve Model from database
   * @return javax.datamining.base.Model
   */
  public Model restoreModel() throws Exception {    
    // Model names are upper-cased before lookup, so a mixed-case selection still resolves to the
    // stored name.
    return (Model) ((WizardState) getparentWizardState()).
      getJDMConnection().retrieveObject(getSelectedModelName().toUpperCase(),
                                        NamedObject.model);
  }

  /**
   * Gets a list of Model names
   */
  protected void loadModelNames() throws SQLException {
    // Lists only the anomaly detection models available on the wizard's connection.
    m_modelNames = 
        DMEMetadata.getInstance().getModelNames(getparentWizardState().getConnection(), "ANOMALY_DETECTION");
  }


  protected void loadOld() throws Exception {
    super.loadOld();
    performLoadOld();
  }

  /**
   * Builds the model into this state when the parent is an anomaly detection apply wizard.
   *
   * @throws Exception
   */
  protected void performLoadOld() throws Exception {
    // The model is built into this state only for the anomaly detection apply wizard. Other parent
    // wizards skip this step.
    if (AnomalyDetectionModelApplyState.class.isInstance((WizardState) getparentWizardState())) {
      ((AnomalyDetectionModelApplyLoader) ((WizardState)getparentWizardState()).
        getMiningLoader()).buildModel(this);
    }
  }
  
  
  protected void loadNew() throws Exception {
    super.loadNew();
    
  }
  /**
   * Reload state with data from database.
   */
  protected void refreshOld() throws Exception {
    super.refreshOld();
    // A refresh re-runs the same apply-only model build after the superclass refresh.
    performLoadOld();
  }

  protected void refreshNew() throws Exception {    
    super.refreshNew();
  }
  /**
   * Returns the result of the parent post validation.
   * @param missingInputs
   * @return
   */
  public boolean postValidate(Vector missingInputs) throws Exception {
    // This simply mirrors the superclass result and adds no checks of its own.
    boolean ok = true;
    if (!super.postValidate(missingInputs)) {
      ok = false;
    }
    return ok;
  }
}
