/*
 * Builds and saves attribute importance settings. construct fetches the settings factory.
 * createFunctionSettings sets the target column chosen in the target step and saves the settings
 * under the finish step's name, and cleanUp removes that object when the build is cancelable.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import javax.datamining.NamedObject;
import javax.datamining.attributeimportance.AttributeImportanceSettings;
import javax.datamining.attributeimportance.AttributeImportanceSettingsFactory;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class AttributeImportanceModelBuildBuilder extends ModelBuildBuilder
{
    private AttributeImportanceSettingsFactory m_attribFactory = null;
    private String  m_settingName = null;

    public AttributeImportanceModelBuildBuilder(WizardState state)
    {
        super(state);
    }

    public void construct() throws Exception
    {
        super.construct();
        // Must run before createFunctionSettings, which uses this factory.
        m_attribFactory = (AttributeImportanceSettingsFactory)m_state.getJDMConnection().getFactory("javax.datamining.attributeimportance.AttributeImportanceSettings");
    }

    public void cleanUp()
    {

        // Removal is skipped for non-cancelable builds, and its errors are ignored so the base
        // cleanup still runs.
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
            AttributeImportanceSettings settings = m_attribFactory.create();

            TargetState targetState = (TargetState)m_state.getStep(StepType.TARGET_STEP);
            String targetAttributeName = targetState.getTargetAttribute();
            // Unlike the settings name, the target name is not trimmed first, so it is wrapped in
            // quotes exactly as the target step holds it.
            settings.setTargetAttributeName("\"" + targetAttributeName + "\"");

            // Quotes are trimmed and then added back so the saved name is quoted once; true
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
