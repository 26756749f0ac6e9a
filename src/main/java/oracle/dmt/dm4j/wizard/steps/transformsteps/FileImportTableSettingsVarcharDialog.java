/*
 * Opens a dialog that asks for a VARCHAR2 column size. The first constructor delegates to the
 * second for the title and default buttons, then creates a FileImportTableSettingsVarcharPanel
 * that listens to this dialog and shows it through DialogUtilities at 300 by 200. getSizeValue
 * returns the panel's current size.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JTable;

import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportTableSettingsState;

public class FileImportTableSettingsVarcharDialog extends DM4JDialog {

    static int WIDTH = 300;

    static int HEIGHT = 200;

    GriddedPanel m_panel;

    JDialog m_parentDialog;

    /**
     * Bring up the dialog.
     */
    public FileImportTableSettingsVarcharDialog(
        JDialog parentDialog,
        FileImportTableSettingsState selectedModel,
        JTable table) throws Exception {

        this(
            parentDialog,
            ResourceUtilities.getUILabel("FILEIMPORT_VARCHAR_SETTINGS_DIALOG_TITLE"),
            DM4JDialog.BUTTON_DEFAULT);
        m_parentDialog = parentDialog;
        String helpTopic = "dm4j_xform_import_fields_varchar_html";
        // The panel is built after the delegated constructor has run, since the panel registers
        // its OK listener on this dialog.
        m_panel =
            new FileImportTableSettingsVarcharPanel(
                this,
                selectedModel,
                table);
        DialogUtilities.displayDialog(
            this,
            m_panel,
            new Dimension(WIDTH, HEIGHT),
            helpTopic);

    }

    public FileImportTableSettingsVarcharDialog(
        Dialog parentDialog,
        String title,
        int buttonRowConfiguration) {
        super(parentDialog, title, buttonRowConfiguration);
    }

    /**
     * The cast is needed because m_panel is typed as GriddedPanel; when the dialog comes from the
     * second constructor alone, m_panel is still null.
     */
    public Integer getSizeValue() {
        return ((FileImportTableSettingsVarcharPanel)m_panel)
            .getSizeValue();
    }
}
