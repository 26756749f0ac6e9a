/*
 * A dialog that shows an MRCFormatPanel for a DataState at a fixed 450 by 390 size, under a help
 * key. The public constructor first calls the title-and-button-mask constructor. It then builds
 * the panel with this dialog as its parent and passes both to DialogUtilities for display.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;

public class MRCFormatDialog extends DM4JDialog {
    static int WIDTH = 450;
    static int HEIGHT = 390;
    DataState m_dataState;
    MRCFormatPanel m_panel;
    JDialog m_parentDialog;

    public MRCFormatDialog(JDialog owner, DataState dataState) throws Exception {
        this(owner, ResourceUtilities.getUILabel("MRC_FORMAT_DIALOG_TITLE"), BUTTON_DEFAULT);
        m_dataState = dataState;
        m_parentDialog = owner;
        // The fields are set before the panel is built because the panel receives this dialog and
        // the same DataState.
        m_panel = new MRCFormatPanel(this, m_dataState);
        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH,HEIGHT), "dm4j_mult_record_html");
    }

    public MRCFormatDialog(Dialog owner, String title, int buttonMask)
    {
        super(owner,title,buttonMask);
    }
}
