/*
 * Wizard step for choosing which object types to export. onEntry loads the type set from the
 * shared context into a TypeOptionsPanel. onExit reads the edited set back, rejects it when no
 * type is chosen, and stores it under DDLTYPE. The chosen types and a checkbox then decide the
 * transition key.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class ExportWizTypesPanel extends DefaultTraversablePanel {

	private static final long serialVersionUID = 1L;

	private final JCheckBox cbBlockFinish = new JCheckBox(ExportWizArb.getString(ExportWizArb.GOTO_SUMMARY));

	private TypeOptionsPanel _typeOptions = new TypeOptionsPanel();

    private DDLTypes ddlType = null;
	private LinkedHashMap<String,String> types;


	public ExportWizTypesPanel() {

		setLayout(new GridBagLayout());
		add(_typeOptions.getPanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		add(cbBlockFinish,new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	}

	@Override
	public void onExit(TraversableContext context) throws TraversalException {
		ddlType = _typeOptions.getDDLType();
		types = ddlType.getTypes();
		// An empty type map raises TraversalException before anything is stored, so an empty set
		// never replaces the context value.
		if(types.size() ==0){
			throw new TraversalException (ExportWizArb.getString(ExportWizArb.TYPE_REQUIRED));
		}
		context.put("DDLTYPE", ddlType);
	}

	@Override
	public void onEntry(TraversableContext context) {
		ddlType = (DDLTypes) context.get("DDLTYPE");
		_typeOptions.setDDLType(ddlType);
		 context.getWizardCallbacks().wizardEnableButtons(true,true,false);
	}


	public Object getExitTransition() {
		// This uses the types and ddlType set by onExit, so it must be called after it. The
		// one-type-with-data case wins over the checkbox: one type with data true gives "C" even
		// when the box is checked, and two types with the box unchecked give "B".
		if((types.size() == 1) && (ddlType.getData()== true)){
			return "C";
		} else if(cbBlockFinish.isSelected()){
			return "Fin";
		}else{
			return "B";
		}
	}

}
