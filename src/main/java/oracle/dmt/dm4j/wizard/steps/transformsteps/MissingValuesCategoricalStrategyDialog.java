/*
 * Opens the categorical missing-value strategy dialog. The main constructor chains to the titled
 * base constructor with the default button set. It then builds a
 * MissingValuesCategoricalStrategyPanel bound to this dialog, the settings state and the table
 * whose selected rows are edited. Finally it hands the panel to DialogUtilities for display at a
 * fixed size with its help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesCategoricalSettingsState;

// -----------------------------------------------------------------------
//  MissingValuesCategoricalStrategyDialog
// -----------------------------------------------------------------------

public class MissingValuesCategoricalStrategyDialog extends DM4JDialog
{
    /**
     * Fixed dialog size in pixels, 300 wide by 215 high, passed to every display of this dialog.
     */
    static int WIDTH = 300, HEIGHT = 215;

    GriddedPanel m_panel;
    JDialog m_parentDialog;
 
    
    public MissingValuesCategoricalStrategyDialog(JDialog parentDialog,MissingValuesCategoricalSettingsState mvcss,
            SpreadTable spreadTable)
            throws Exception
    {
        this(parentDialog, ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_STRATEGY_DIALOG_TITLE"),
                DM4JDialog.BUTTON_DEFAULT);

        m_parentDialog = parentDialog;
        // set up panel
        String helpId = "dm4j_xform_missing_cat_strategy_html";
        // The panel registers its OK listener on this dialog while it is being built, so that
        // listener is in place before displayDialog shows the dialog.
        m_panel = new MissingValuesCategoricalStrategyPanel(this,
                                mvcss,
                                                            spreadTable);


        // display a dialog
        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), helpId);
    }


    public MissingValuesCategoricalStrategyDialog(Dialog parent, String title, int buttonMask)
    {

        super(parent, title, buttonMask);
    }
}
