/*
 * Builds the wizard page for choosing the directory and file that receive generated code. It
 * creates a CodeGenTargetFileState, registers it with the parent state under this page's step
 * type, and wraps it in a CodeGenTargetFilePanel that also listens for wizard validation.
 * getFullFileName joins the directory and file name held by that state.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenTargetFileState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * The <code>CodeGenTargetFilePage</code> class is the page for the step that
 * capture the target folder, and the code gen file, where the generated code will be stored
 */
public class CodeGenTargetFilePage extends DM4JPage
{
    private CodeGenTargetFilePanel    m_panel;
   private CodeGenTargetFileState   m_state;

    public CodeGenTargetFilePage( WizardState parentState, StepType stepType )
        throws Exception
    {
        super( parentState );

        // Set before create, which reads getStepType for the new state and its registration.
        setStepType( stepType );

        create( parentState );

        // m_panel exists only after create, so this assignment must follow it.
        m_stepPanel = m_panel;

        setWizardStepState( m_state );

       DM4JWizardHelp.registerTopic(getContent(),"dm4j_xform_codegen_file_html");
    }

    private void create( WizardState parentState )
        throws Exception
    {
        setLabel(ResourceUtilities.getUILabel("CODE_GEN_CHOOSE_TARGET_STEP_NAME"));
        setImage( parentState.getImage() );

        m_state = new CodeGenTargetFileState( parentState, "CODE_GEN_CHOOSE_TARGET_FILE_STEP_NAME", getStepType());
        parentState.addStep( getStepType(), m_state );

        m_panel = new CodeGenTargetFilePanel( m_state );
        setInteractiveArea( m_panel );

        addWizardValidateListener( (CodeGenTargetFilePanel)getInteractiveArea() );
    }

    /**
     *
     * @return target folder+ generated code file
     */
    public String getFullFileName()
    {
        // Uses the platform separator; for example directory /tmp/out and file gen.sql give
        // /tmp/out/gen.sql where the separator is /.
        return m_state.getDirectory() + System.getProperty( "file.separator" ) +
        m_state.getFilename();
    }
}
