/*
 * Dialog that lists those apply output columns in cols whose names begin with type. It shows them
 * at 450 by 300 and names a help topic. After the dialog is displayed, getSelected gives the
 * column chosen on OK.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.Dimension;
import java.awt.Frame;

import oracle.bali.ewt.model.OneDModel;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;

public class MiningApplyOutputDialog extends DM4JDialog
{
	MiningApplyOutputPanel m_panel = null;
	public MiningApplyOutputDialog(Frame parent, OneDModel cols, String type) throws Exception
	{
		this(parent,
			DM4JResourceUtilities.getUIString("MINING_APPLY_OUTPUT_DIALOG_TITLE"),
			7);
		
		m_panel = new MiningApplyOutputPanel(this, cols, type);
		
		DialogUtilities.displayDialog(this,
									m_panel,
									new Dimension(450, 300),
									"MINING_APPLY_OUTPUT_DIALOG_HELP");
		
	}
	public MiningApplyOutputDialog(Frame parent, String title, int modality)
	{
		super(parent, title, modality);
	}	
	public String getSelected()
	{
		// Returns null when the panel was never built, as with the three-argument constructor.
		return m_panel != null ? m_panel.getSelected() : null;
	}
}
