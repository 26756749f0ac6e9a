/*
 * Builds a modal settings dialog for one NUMBER column of a file import table. The public
 * constructor builds the dialog through the plain title-and-buttons constructor. It then creates a
 * FileImportTableSettingsNumberPanel on the given state and table and shows both through
 * DialogUtilities. Afterwards the caller reads the choice through the three getters, which forward
 * to the panel.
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

/**
 * Dialog asking whether a NUMBER column gets a precision and scale, and which. Its panel stores
 * the values when OK passes validation; the getters read them back.
 */
public class FileImportTableSettingsNumberDialog extends DM4JDialog {

    /**
     * Preferred width and height of the dialog, passed to displayDialog.
     */
    static int WIDTH = 300;

    static int HEIGHT = 250;

    GriddedPanel m_panel;

    JDialog m_parentDialog;

    /**
     * Bring up the dialog.
     */
    public FileImportTableSettingsNumberDialog(
        JDialog parentDialog,
        FileImportTableSettingsState selectedModel,
        JTable table) throws Exception {

        // The title comes from resources and the default button row is used. The parent is kept
        // only after the delegate constructor returns.
        this(
            parentDialog,
            ResourceUtilities.getUILabel("FILEIMPORT_NUMBER_SETTINGS_DIALOG_TITLE"),
            DM4JDialog.BUTTON_DEFAULT);
        m_parentDialog = parentDialog;
        String helpTopic = "dm4j_xform_import_fields_html";
        // The panel gets this dialog as its owner, along with the state of the column settings and
        // the table being edited.
        m_panel =
            new FileImportTableSettingsNumberPanel(
                this,
                selectedModel,
                table);
        DialogUtilities.displayDialog(
            this,
            m_panel,
            new Dimension(WIDTH, HEIGHT),
            helpTopic);
    }

    public FileImportTableSettingsNumberDialog(
        Dialog parentDialog,
        String title,
        int buttonRowConfiguration) {
        super(parentDialog, title, buttonRowConfiguration);
    }

    /**
     * Each getter casts m_panel, so it works only on dialogs built by the first constructor, where
     * m_panel is set.
     */
    public boolean getIsNumberWithPrecisionScale() {
        return ((FileImportTableSettingsNumberPanel)m_panel).getIsNumberWithPrecisionScale();
    }

    public Integer getPrecisionValue() {
        return ((FileImportTableSettingsNumberPanel)m_panel).getPrecisionValue();
    }

    public Integer getScaleValue() {
        return ((FileImportTableSettingsNumberPanel)m_panel).getScaleValue();
    }
}
