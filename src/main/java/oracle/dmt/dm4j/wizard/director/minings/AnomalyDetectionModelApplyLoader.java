/*
 * Checks whether a saved anomaly detection apply task can be reopened in the wizard, by reloading
 * its steps and synchronizing the wizard state against the test data step.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class AnomalyDetectionModelApplyLoader extends ModelApplyLoader
{

    public AnomalyDetectionModelApplyLoader(WizardState state,
                                          String mdlApplyObjectName)
    {
        super(state, mdlApplyObjectName);
    }

    public boolean validate() throws Exception
    {
        Vector validations = new Vector();
        // The model, data and apply ID steps are loaded before synchronizing, so the data step
        // cast below sees restored state.
        m_state.getStep(StepType.MODEL_STEP).load();
        m_state.getStep(StepType.DATA_STEP).load();
        m_state.getStep(StepType.APPLY_ID_STEP).load();
        ModelTestDataState dataState =
            (ModelTestDataState)m_state.getStep(StepType.DATA_STEP);
        boolean synchronizationOK = m_state.synchronize(validations, dataState);
        
        // Errors are shown in a dialog, but the returned value comes from synchronize alone.
        if (ValidationUtil.validationsContainsErrors(validations))
        {
            DialogUtilities.displayValidations(validations, null, m_state.getDialog());
        }

        return synchronizationOK;
    }

}
