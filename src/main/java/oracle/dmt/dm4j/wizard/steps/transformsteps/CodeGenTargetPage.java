package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenTargetState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * The <code>CodeGenTargetPage</code> class is the page for the step that
 * captures the name of the target schema, package and procedure in which the
 * tables transformed within the bundle will be generated.
 */
public class CodeGenTargetPage extends DM4JPage
{
    private CodeGenTargetPanel    m_panel;
    private CodeGenTargetState   m_state;

    /**
     * Constructor
     * @param parentState
     * @param stepType
     */
    public CodeGenTargetPage( WizardState parentState, StepType stepType )
        throws Exception
    {
        super( parentState );

        setStepType( stepType );

        create( parentState );

        m_stepPanel = m_panel;

        setWizardStepState( m_state );

        //help
        m_state.registerPackageDetailsHelpTopic(getContent());
    }

    private void create( WizardState parentState )
        throws Exception
    {
        // Offline mode uses its own step title; the state below uses the online key either way.
        setLabel(((CodeGenState)getparentWizardState()).isJDevOffline()? ResourceUtilities.getUILabel("CODE_GEN_CHOOSE_TARGET_STEP_NAME_OFFLINE") : ResourceUtilities.getUILabel("CODE_GEN_CHOOSE_TARGET_STEP_NAME"));
        setImage( parentState.getImage() );

        // The state is registered under this page's step type so code generation can read the
        // schema, package and procedures from it.
        m_state = new CodeGenTargetState( parentState, "CODE_GEN_CHOOSE_TARGET_STEP_NAME", getStepType());
        parentState.addStep( getStepType(), m_state );

        m_panel = new CodeGenTargetPanel( m_state );
        setInteractiveArea( m_panel );

        // The panel itself is the validate listener, so it checks input before the wizard leaves
        // this step.
        addWizardValidateListener( (CodeGenTargetPanel)getInteractiveArea() );
    }

    /**
     *
     * @return the target schema name
     */
    public String getTargetSchema()
    {
        return m_state.getTargetSchemaName();
    }
    /**
     *
     * @return the target package name
     */
    public String getTargetPackageName()
    {
        return m_state.getTargetPackageName();
    }

     /**
     *
     * @return Vector of procedures
     */
    public Vector getProcedures()
    {
        return m_state.getProcedures();
    }

    /**
     *
     * @param tabNam
     * @return desc tab record name
     */
    public String getRecordTypeName(String tabNam)
    {
          // Gives the record type name generated for the given table.
          return m_state.getRecordTypeName(tabNam);
    }
    /**
     *
     * @param tabNam
     * @return desc tab table name
     */
    public String getTableTypeName(String tabNam)
    {
          return m_state.getTableTypeName(tabNam);
    }
}
