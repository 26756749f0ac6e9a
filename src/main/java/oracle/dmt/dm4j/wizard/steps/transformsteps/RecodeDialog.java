/*
 * Shows the recode scheme dialog. The public constructor chains to the three-argument one with the
 * localized title and DM4JDialog.BUTTON_DEFAULT, then builds a RecodePanel on the given
 * RecodeState. It hands the panel to DialogUtilities.displayDialog at 450 by 500 with the recode
 * help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeState;

/**
 * RecodeDialog extends DM4JDialog and is used to display the Recode Dialog.
 */
public class RecodeDialog extends DM4JDialog
{
  static int WIDTH = 450;
  static int HEIGHT = 500;

  RecodePanel    m_panel;
  JDialog        m_parentDialog;

  public RecodeDialog( JDialog parentDialog, RecodeState state ) throws Exception
  {
    // The button mask 7 is passed unchanged to DM4JDialog.
    this( parentDialog, ResourceUtilities.getUILabel("RECODE_SCHEME_DIALOG_TITLE"), DM4JDialog.BUTTON_DEFAULT );
    m_parentDialog = parentDialog;
    m_panel = new RecodePanel(this, state);
    // Display runs last, after the parent and the panel have been stored.
    DialogUtilities.displayDialog( this, m_panel, new Dimension(WIDTH, HEIGHT),
                                   "dm4j_xform_recode_def_html" );
  }

  public RecodeDialog( Dialog parent, String title, int buttonMask )
  {
    super( parent, title, buttonMask );
  }
}
