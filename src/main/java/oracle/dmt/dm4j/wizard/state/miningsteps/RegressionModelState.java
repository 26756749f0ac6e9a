/*
 * Keeps the model step state for regression wizards: restoreModel fetches the selected model by
 * its upper-cased name over the parent wizard's JDM connection. Loading or refreshing an existing
 * wizard runs the superclass work first, then performLoadOld.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import javax.datamining.NamedObject;
import javax.datamining.base.Model;

import oracle.dmt.dm4j.wizard.director.minings.RegressionModelApplyLoader;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class RegressionModelState extends ModelState {
    private StringBuffer m_targetDataType = new StringBuffer();
    private StringBuffer m_targetAttributeName = new StringBuffer();

    protected int m_numberOfPriors = 0;


    public RegressionModelState(WizardState state, String name, StepType type) {
        super(state, name, type);
    }

    /**
     * Upper-casing the stored name before lookup means a mixed-case selection still matches.
     */
    public Model restoreModel() throws Exception {
        return (Model)((WizardState)this.getparentWizardState()).getJDMConnection().
                retrieveObject(getSelectedModelName().toUpperCase(), NamedObject.model);
    }

    protected void loadOld() throws Exception {
        super.loadOld();
        performLoadOld();
    }

  protected void performLoadOld() throws Exception {

    // Only a RegressionModelApplyState parent has its loader cast to RegressionModelApplyLoader
    // and asked to build this model; other parents skip the step.
    if (RegressionModelApplyState.class.isInstance(((WizardState)getparentWizardState()))) {
      ((RegressionModelApplyLoader)((WizardState)this.getparentWizardState()).getMiningLoader()).buildModel(this);
    }
  }
  

    protected void loadNew() throws Exception {
        super.loadNew();
    }

    protected void refreshOld() throws Exception {
        super.refreshOld();
        // Refresh reruns the loader step so it rebuilds the same way as loadOld.
        performLoadOld();
    }

    protected void refreshNew() throws Exception {
        super.refreshNew();
    }

}
