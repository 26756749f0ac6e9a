/*
 * Builds a panel for naming a new procedure, with radio buttons that choose a locally defined or a
 * stored procedure and a name field, and writes the user's answers into a ProcedureExtractor.
 * getInstance keeps one shared panel. askForName shows it either as a full wizard page or as only
 * the name label and field. initMenu places the registered command in the Tools menu.
 */
package oracle.dbtools.raptor.refactor;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;

/**
 * NameProcedurePanel is a class that can be used by wizards.
 */

public class NameProcedurePanel extends JPanel
{

	public static final String NEW_PROC_NAME  = "raptor.extractProcedure";
	/**
	 * Command ID found or created for NEW_PROC_NAME when the class loads; initMenu builds its menu
	 * item from it.
	 */
	public static final int    NEW_PROC_ACTION = Ide.findOrCreateCmdID(NEW_PROC_NAME);
	
	private static NameProcedurePanel instance;
	private static final long serialVersionUID = 1L;
	private JRadioButton jLocal;
	private JRadioButton jStored;
	private JTextField procName;
	private JLabel lblName;
	
	public NameProcedurePanel()
	{
		super();
		jLocal = new JRadioButton("Defined Locally");
		jStored = new JRadioButton("Stored");
		// Stored is the default choice, and initialize makes the two buttons mutually exclusive.
		jStored.setSelected(true);
		procName = new JTextField(30);
		lblName = new JLabel("Name:");
		initialize();
	}
	
	private void initialize()
	{
		ButtonGroup group = new ButtonGroup();
		group.add(jStored);
		group.add(jLocal);
        this.setLayout(new GridBagLayout());
        // Both radio buttons span two columns on rows 0 and 1, and the label and name field share
        // row 2 in columns 0 and 1.
        this.add(jLocal, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jStored, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));    
        this.add(lblName, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
        	          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));          
      	this.add(procName, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D,
        	          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)); 

        //Adding the help topic for the wizard (panel)
        HelpSystem.getHelpSystem().registerTopic(this, "f1_nameprocedure_html");
        
        
	}
	
	public static void initMenu()
	{
	    IdeAction new_proc_action = IdeAction.get(NEW_PROC_ACTION);
	    Menubar mb = Ide.getMenubar();
	    JMenuItem exportMenuItem =  mb.createMenuItem(new_proc_action, 1.f);
	    JMenu tools_menu = MenuManager.getJMenu("Tools"); //we want to have this under the tools menu
	    mb.add(exportMenuItem, tools_menu);
	}
	
	public static NameProcedurePanel getInstance()
	{
		// The panel is created on the first call; later calls return the same panel, so the
		// entered values stay between dialogs.
		if (instance == null)
		{
			instance = new NameProcedurePanel();
		}
		return instance;
	}
	
	/**
	 * 
	 * @param wizard use true if you want to show it using wizard, otherwise use false
	 * @return true if the user press ok false otherwise
	 */
	public boolean askForName(ProcedureExtractor pe, boolean wizard)
	{
		if (wizard)
		{
			// The short form moves lblName and procName into another panel, and a Swing component
			// has only one parent, so initialize adds them back here.
			initialize();
			if (OnePageWizardDialogFactory.runDialog(this, "New Procedure"))
			{//ok
				// Values are read through the static instance field that getInstance sets.
				pe.isLocal = instance.jLocal.isSelected();
				pe.name = instance.procName.getText();
				return true;
			}
		}
		else
		{
			JPanel jjp = new JPanel(new FlowLayout());
	        HelpSystem.getHelpSystem().registerTopic(jjp, "f1_nameprocedure_html");			
			jjp.add(lblName);
			jjp.add(procName);
		
			// Only the name is set in this form, and pe.isLocal keeps its earlier value.
			if (!OnePageWizardDialogFactory.runDialog(jjp,procName, "New Procedure"))
			{
				return false;
			}
			pe.name = procName.getText();
			
		    return true;
		}

		    // Reached when the wizard dialog is not confirmed.
		    return false;
	}

}
