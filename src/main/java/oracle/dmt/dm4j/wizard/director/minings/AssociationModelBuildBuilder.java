/*
 * Builds and saves association rules settings from the wizard. The settings factory is fetched in
 * the constructor rather than in construct. createFunctionSettings copies support, confidence and
 * an optional rule length from the algorithm step and saves the result under the finish step's
 * name. cleanUp removes that saved object when the build is cancelable.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import javax.datamining.NamedObject;
import javax.datamining.association.AssociationSettings;
import javax.datamining.association.AssociationSettingsFactory;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AssociationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class AssociationModelBuildBuilder extends ModelBuildBuilder
{
    private AssociationSettingsFactory m_assocFactory = null;
    private String m_settingName = null;

    public AssociationModelBuildBuilder(WizardState state) throws Exception
    {
        super(state);
        m_assocFactory =
            (AssociationSettingsFactory)m_state.getJDMConnection().getFactory("javax.datamining.association.AssociationSettings");
    }

    public void cleanUp()
    {

        // Nothing is removed for a non-cancelable build, and removal errors are ignored so the
        // base cleanup still runs.
        if (!m_isCancelable)
            return;

        try
        {
            if (m_settingName!=null)
                m_state.getJDMConnection().removeObject(
                    "\"" + m_settingName + "\"", NamedObject.buildSettings);
        }
        catch (Exception ex)
        {
        }
        super.cleanUp();

    }

    protected String createFunctionSettings() throws Exception
    {
        FinishState finishState =
            (FinishState)m_state.getStep(StepType.FINISH_STEP);
        try
        {
            AssociationSettings settings =
                m_assocFactory.create();

            AssociationAlgorithmState algorithmState =
                (AssociationAlgorithmState)m_state.getStep(StepType.ALGORITHM_STEP);

            settings.setMinSupport(algorithmState.getAssociation().getMinSupport());
            settings.setMinConfidence(algorithmState.getAssociation().getMinConfidence());
            // Maximum rule length is set only when the user limited the attribute count; otherwise
            // it is left unset.
            if (algorithmState.getAssociation().getNumOfAttrSelected())
            {
                settings.setMaxRuleLength(algorithmState.getAssociation().getNumOfAttr());
            }
            // Quotes are trimmed and then added back, so the name is quoted exactly once; true
            // replaces an existing object of that name.
            m_settingName = DM4JStringUtils.trimDoubleQuotes(finishState.getMiningSettingsName());
            m_state.getJDMConnection().saveObject("\"" + m_settingName + "\"", settings, true);
            return m_settingName;
        }
        catch (Exception ex)
        {
            throw ex;
        }
        
    }
}
