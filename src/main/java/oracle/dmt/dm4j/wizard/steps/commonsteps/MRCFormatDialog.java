/*
 * Shows a dialog for the multi-record case format of the wizard's selected table, or reports an
 * error when no table is selected. The public constructors set m_restrictDataTypes, and
 * createDialog then builds MRCFormatPanel with it and displays it at a fixed size with its help
 * topic.
 */
package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.dialogs.ValidationPanel;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

public class MRCFormatDialog extends DM4JDialog
{
  static int WIDTH = 520;
  static int HEIGHT = 490;
  MultiRecordCaseData m_state;
  MRCFormatPanel m_panel;
  JDialog m_parentDialog;
	boolean m_restrictDataTypes = false;

  public MRCFormatDialog(JDialog parent, MultiRecordCaseData wizardState) throws Exception
  {
    this(parent, ResourceUtilities.getUILabel("MRC_FORMAT_DIALOG_TITLE"),
		DM4JDialog.BUTTON_DEFAULT);
		this.m_restrictDataTypes = false;
		createDialog(parent, wizardState);
  }

  public MRCFormatDialog(JDialog parent, MultiRecordCaseData wizardState, boolean restrictDataTypes)
  throws Exception
  {
    this(parent, ResourceUtilities.getUILabel("MRC_FORMAT_DIALOG_TITLE"),
		DM4JDialog.BUTTON_DEFAULT);
		// The flag is assigned after this(...) but before createDialog, because the panel is built
		// from it there.
		this.m_restrictDataTypes = restrictDataTypes;
		createDialog(parent, wizardState);
  }
  
  protected void createDialog(JDialog parent, MultiRecordCaseData wizardState) 
  throws Exception
  {
    String tablename = wizardState.getSelectedTableName();
    // An empty table name shows a TABLE_NOT_IN_DB validation error in a separate dialog owned by
    // parent. In that case m_state and m_panel stay null.
    if(tablename.length() != 0)
    {
	    m_state = wizardState;
	    m_parentDialog = parent;
	    m_panel = new MRCFormatPanel(this, m_state, 
				    m_restrictDataTypes);
	    DialogUtilities.displayDialog(this, m_panel,
				    new Dimension(WIDTH, HEIGHT),
		       "dm4j_mult_record_html");
    }
    else
    {
	    String[] arg = {tablename};
	    Vector errors = new Vector();
	    errors.add(new StateValidation(DataStateError.TABLE_NOT_IN_DB, arg));
	    JDialog tmp = new JDialog(parent);
	    new ValidationPanel(tmp, errors);	    
    }
  }
  
  /**
   * Only sets up the base dialog; no panel is built or shown.
   */
  public MRCFormatDialog(Dialog parent, String title, int buttonMask)
  {
    super(parent, title, buttonMask);  }
  
}
