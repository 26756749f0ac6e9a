/*
 * Reloads a saved association build into the wizard. The model is retrieved by name, and validate
 * reloads and synchronizes the data step. buildAlgorithmSetting fills the algorithm step from the
 * saved association settings, while the logical data specification step is left empty.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.association.AssociationModel;
import javax.datamining.association.AssociationSettings;
import javax.datamining.base.Model;

import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AssocAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AssociationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class AssociationModelBuildLoader extends ModelBuildLoader
{
    public AssociationModelBuildLoader(WizardState state,
                                       String executionName)
    {
        super(state, executionName);
    }

    /**
     * The cast fails if the named model is not an association model.
     */
    protected MiningObject  restoreMiningObject(String miningObjectName) throws Exception 
    {
            return (AssociationModel)m_state.getJDMConnection().retrieveObject(
                                           miningObjectName, NamedObject.model);
    }

    public boolean validate() throws Exception
    {
        Vector validations = new Vector();
        m_state.getStep(StepType.DATA_STEP).load();
        ModelDataState dataState =
            (ModelDataState)m_state.getStep(StepType.DATA_STEP);
        boolean synchronizationOK = m_state.synchronize(validations, dataState);

        if (ValidationUtil.validationsContainsErrors(validations))
        {
            DialogUtilities.displayValidations(validations, null,
                        m_state.getDialog());
        }

        return synchronizationOK;
    }

    /**
     * Empty override: no logical data specification is copied into the data state.
     */
    public void buildLogicalDataSpecification(DataState dataState) throws Exception
    {
    }

    /**
     * Requires the restored function settings to be association settings; the maximum rule length
     * supplies both the selection flag and the count.
     */
    public void buildAlgorithmSetting(AssociationAlgorithmState algorithmState) throws Exception
    {
        Model miningModel = (Model)getMiningObj();
        AssociationSettings assocSettings =
            (AssociationSettings)getMiningFunctionSettings();

        // A positive maximum marks the limit as selected, so 4 restores as selected with 4, while
        // 0 restores as unselected with 0.
        int numOfAttributes = assocSettings.getMaxRuleLength();

        algorithmState.setAssociation(
            new AssocAlgorithmState(algorithmState,
                        assocSettings.getMinSupport(),
                        assocSettings.getMinConfidence(),
                        numOfAttributes > 0,
                        new Integer(assocSettings.getMaxRuleLength())));

    }

}
