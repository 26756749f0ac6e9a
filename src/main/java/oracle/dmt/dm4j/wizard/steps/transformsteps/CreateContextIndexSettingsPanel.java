/*
 * Edits the index name held in the finish step's state from inside the settings dialog. On
 * construction it takes a snapshot of the state's current name, shows the name in a text field,
 * and hooks itself to the parent dialog's button events. OK copies the field into the state and
 * shows the state's validation result through the dialog utilities. Cancel writes the snapshot
 * back. Any other action command, such as help, is ignored here.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UpperCaseTextField;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexFinishState;

public class CreateContextIndexSettingsPanel extends GriddedPanel 
{
    CreateContextIndexFinishState m_state;
    DM4JDialog m_parentDialog;	
    GridBagLayout gridBagLayout = new GridBagLayout();
    /**
     * Snapshot of the state's index name, taken when the dialog loads; restorePriorState writes it
     * back on Cancel.
     */
    String m_indexName;

    MultiLineLabel mlblStepDescription = new MultiLineLabel();
    MultiLineLabel mlblFormatHint = new MultiLineLabel();
    JLabel lblIndexName = new JLabel();    
    JTextField txtIndexName = new UpperCaseTextField();
    JLabel lblFiller = new JLabel();
    
  public CreateContextIndexSettingsPanel(DM4JDialog parentDialog, CreateContextIndexFinishState state) throws Exception {
      try {
        m_parentDialog             = parentDialog;
        m_state                    = state;
        txtIndexName = new JTextField();
        jbInit();
      }
      catch(Exception e) {
        throw e;
      }
  }

  private void jbInit() throws Exception {

  	// The curent row index in the main panel
    int rowCounter = 0;
       
    // First add description
    mlblStepDescription.setText(ResourceUtilities.getUILabel("INDEX_SETTINGS_DESCRIPTION"));
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    addFilledComponent(mlblStepDescription, TOP_DESC, rowCounter++, 0, 2, 1, 1);
    
    //-----
    // Object Name
    lblIndexName.setText(ResourceUtilities.getUILabel("INDEX_SETTINGS_INDEX_NAME"));
    lblIndexName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("INDEX_SETTINGS_INDEX_NAME"));
    lblIndexName.setLabelFor(txtIndexName);
    addComponent(lblIndexName, COL1_LABEL, rowCounter, 0);
    addFilledComponent(txtIndexName, COL_VALUE, rowCounter++, 1);
    
    // Fill the rest
    addFilledComponent(lblFiller, COL1_LABEL, rowCounter, 0, 2, 2, 1);   
    
    setPreferredSize(new JComponent[] {txtIndexName}, 260, 20);
    
    // Add OK/Help/Cancel listeners to parent dialog
    addOKHelpCancelListeners();
    
    // Load state
    savePriorState();
    // savePriorState runs before loadState and again inside it. Both calls read the same state
    // value, so the snapshot equals the name shown in the field.
    loadState();
  }

  // Displays the saved state.
  protected void loadState() {
  	savePriorState();
    txtIndexName.setText(m_state.getIndexName());
  }

  // Saves the prior state.
  protected void savePriorState() {
  	m_indexName = m_state.getIndexName();
  }

  // Restores the prior state.
  protected void restorePriorState() {
  	m_state.setIndexName(m_indexName);
  }

  // Processes the user's input.
  protected void processUserInput()  {
  	m_state.setIndexName(txtIndexName.getText());
  }

  // Adds the OK/Help/Cancel listeners to the parent dialog.
  protected void addOKHelpCancelListeners()  {
      m_parentDialog.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          m_parentDialog_actionPerformed(e);
        }
      });
  }
    
  // When user clicks a button on the dialog.
  protected void m_parentDialog_actionPerformed(ActionEvent e) {
  	String ac = e.getActionCommand();
  	// On OK the text is written into the state before validation, because validateIndexName checks
  	// the state's value. A rejected name therefore stays stored unless Cancel restores the
  	// snapshot.
  	if ("ok" == ac){
  	  Object obj = null;
  	   
     try {
        
        // get user input.
        processUserInput(); 
             
  	    // Internally validates the user input and displays the result
  	    DialogUtilities.displayValidations(m_state.validateIndexName(), (DM4JEvent) e, m_parentDialog);
  	  }
  	  catch(Exception ex) 
  	  {
  		m_state.getparentWizardState().doAbortCancel(ex);
      }            	   
  	}
  	else if ("cancel" == ac){
  		// Undoes any name stored by earlier OK presses in this dialog.
  		restorePriorState();
   }
  }
}
