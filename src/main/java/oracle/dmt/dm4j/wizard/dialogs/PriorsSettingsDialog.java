package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTargetValueState;

public class PriorsSettingsDialog extends DM4JDialog{

    /**
     * Size in pixels passed to displayDialog for this dialog.
     */
    static int WIDTH = 550;
    static int HEIGHT = 575;

    ModelTargetValueState m_state;
    PriorsSettingsPanel m_panel;
    JDialog m_parentDialog;


    /**
     * Fields are set after this(...), since that call must come first. The panel is built only
     * after m_state is assigned because it receives the state. displayDialog runs last, with the
     * help id for this dialog.
     */
    public PriorsSettingsDialog(JDialog owner, ModelTargetValueState state) throws Exception{

        this(owner, ResourceUtilities.getUILabel("PRIORS_SETTINGS_DIALOG_TITLE"), BUTTON_DEFAULT );
        m_state = state;
        m_parentDialog = owner;
        m_panel = new PriorsSettingsPanel(this, m_state);

        DialogUtilities.displayDialog(this,
                   m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_class_priors_html");


    }
    /**
     * Creates a new Dialog with the given owner, title and button mask.
     *
     * @param owner The Dialog from which the dialog is displayed
     * @param title The String to display in the dialog's title bar
     * @param buttonMask The button mask passed on to DM4JDialog
     */
    public PriorsSettingsDialog(Dialog owner, String title, int buttonMask)
      {
        super( owner, title, buttonMask );
      }



}
