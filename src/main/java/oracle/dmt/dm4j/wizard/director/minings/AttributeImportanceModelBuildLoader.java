/*
 * Restores a saved attribute importance build into the wizard. The model is retrieved by name, and
 * validate reloads and synchronizes the data step. buildTargetAttribute copies the target column
 * back into the target step.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.attributeimportance.AttributeImportanceModel;

import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class AttributeImportanceModelBuildLoader extends ModelBuildLoader
{
    public AttributeImportanceModelBuildLoader(WizardState state,
                                       String executionName)
    {
        super(state, executionName);
    }
    
    protected MiningObject  restoreMiningObject(String miningObjectName) throws Exception {
        // The cast fails unless the stored model is an attribute importance model.
        return (AttributeImportanceModel)m_state.getJDMConnection().retrieveObject(
                                           miningObjectName, NamedObject.model);
    }

    public boolean validate() throws Exception
    {
        Vector validations = new Vector();
        m_state.getStep(StepType.DATA_STEP).load();
        ModelDataState dataState =
            (ModelDataState)m_state.getStep(StepType.DATA_STEP);
        boolean sync = m_state.synchronize(validations, dataState);

        // Errors are shown in a dialog, but the result is the synchronize outcome alone.
        if (ValidationUtil.validationsContainsErrors(validations))
        {
            DialogUtilities.displayValidations(validations, null,
                        m_state.getDialog());
        }

        return sync;
    }

    public void buildTargetAttribute(TargetState state) throws Exception
    {
        // When m_ds is null, the target state is left unchanged.
        if (m_ds != null)
        {
            state.setTargetAttribute(m_ds.getTargetAttributeName());
        }
    }

}
