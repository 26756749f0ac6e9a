/*
 * Shows the finish step's description text and a Settings button that opens the index settings
 * dialog over the wizard dialog. The dialog gets this step's state, so edits made there land in
 * the same state object that the page registered. Failures while opening the dialog are not
 * thrown; they go to the parent wizard state's abort-and-cancel handling.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexFinishState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class CreateContextIndexFinishPanel extends DM4JStep {

    CreateContextIndexFinishState m_state;
    MultiLineLabel mlblStepDescription = new MultiLineLabel();
    JButton butSettings = new JButton();
    JLabel lblFiller = new JLabel();
    String m_panelDescriptionResourceKey;
      
  public CreateContextIndexFinishPanel(CreateContextIndexFinishState state, String panelDescription) throws Exception {
      super(state);
      
      try {
        m_state                     = state;
        // This is stored before jbInit because jbInit looks up the description text by this key.
        m_panelDescriptionResourceKey = panelDescription;
        jbInit();
      }
      catch(Exception e) {
        throw e;
      }
  }

  private void jbInit() {
	  
	  int rowCounter = 0;

	  //-------------------------------------------------------------------------------------
	  // First row
	  mlblStepDescription.setText(ResourceUtilities.getUILabel(m_panelDescriptionResourceKey));
      mlblStepDescription.setPreferredAspectRatio(0.0f);
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      addFilledComponent(mlblStepDescription, TOP_DESC, rowCounter, 0, 4, 2, 1);
      // Advances past the two rows the description is laid out across, so the button lands on row
      // 2.
      rowCounter += 2;

      //-------------------------------------------------------------------------------------
      // Row for index settings
      butSettings.setText(ResourceUtilities.getUILabel("CONTEXTINDEX_FINISH_STEP_SETTINGS"));
      butSettings.setMnemonic(ResourceUtilities.getUIMnemonic("CONTEXTINDEX_FINISH_STEP_SETTINGS"));
      butSettings.setEnabled(true);
      butSettings.addActionListener(new ActionListener() {
    	  public void actionPerformed(ActionEvent e) {
    	      butSettings_actionPerformed(e);
          }
      });
      // The post-increment moves the counter to 3, which is the row used by the trailing filler.
      addComponent(butSettings, COL1_INDENTED1_CONTROL, rowCounter++, 0);

      //-------------------------------------------------------------------------------------
      // last row is filler
      addFilledComponent(lblFiller, COL1_LABEL, rowCounter, 0, 1, 2, 1);   
  }
    
  // Initializes the panel.
  public void init() throws Exception {
  }
    
     /**
      * Clears and re-loads all fields.
      * 
      * @exception Exception
      *                When an error occurs while reinitializing the panel.
      */
  public void reinit() throws Exception {
     // Reinitializing does nothing beyond init, which is empty, so the panel keeps the text and
     // button built in jbInit.
     init();
  }

 /** 
  * When user clicks on the settings button.
  * 
  * @param e  
  *           The ActionEvent object for the event.
  */
  protected void butSettings_actionPerformed(ActionEvent e) {
      try {
        
         //Launch the index settings Dialog
    	 CreateContextIndexSettingsDialog settingsDialog  = new CreateContextIndexSettingsDialog(((DM4JStep)this).getparentWizardState().getDialog(), m_state);         
      }
      catch (Exception ex) {
        m_state.getparentWizardState().doAbortCancel(ex);
      }
 }
    
}
