/*
 * Wizard step where the user picks which objects to export. On entry it copies the type set,
 * connection name and current object list from the shared wizard context into a SelectObjectPanel
 * and refreshes it. On exit it writes the panel's URL list back under OBJECT_LIST. The checkbox
 * under the panel, together with the type set's data flag, picks the transition key that leaves
 * the step.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JCheckBox;

import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class ExportWizObjectSelector extends DefaultTraversablePanel
{
	
	private static final long serialVersionUID = 1L;
	private final JCheckBox cbBlockFinish = new JCheckBox(ExportWizArb.getString(ExportWizArb.GOTO_SUMMARY));

    private DDLTypes ddlType = null;
    private String conn = null;
    private ArrayList<URL> oList=null;

    private SelectObjectPanel oPanel = null;


    public ExportWizObjectSelector()
    {
    	oPanel = new SelectObjectPanel();
    	setLayout(new GridBagLayout());
    	add(oPanel.getPanel(),new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(cbBlockFinish,new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public void onExit(TraversableContext context) {
        context.put("OBJECT_LIST", oPanel.getUrlList());
    }


    @Override
    public void onEntry(TraversableContext context)
    {
		 // The panel is given its types, connection and list before updatePanel runs, so the
		 // refresh sees all three.
		 ddlType = (DDLTypes)context.get("DDLTYPE");
		 oPanel.setDDLTypes(ddlType);
         conn =(String)context.get("CONNECTION_NAME");
         oPanel.setConName(conn);
         oList =(ArrayList<URL>)context.get("OBJECT_LIST");
         oPanel.setList(oList);
         oPanel.updatePanel();
         context.getWizardCallbacks().wizardEnableButtons(true,true,false);
    }


	public Object getExitTransition() {
		// This relies on the ddlType stored by onEntry, so onEntry must run first. For example, an
		// unchecked box with data true gives "C", while a checked box gives "Fin" whatever the
		// flag.
		if (!cbBlockFinish.isSelected() && (ddlType.getData() == true)) {
			return "C";
		} else {
			return "Fin";
		}
	}


}
