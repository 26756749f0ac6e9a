/*
 * Panel inside the package settings dialog where the user enters a name that is stored as the
 * FinishState's component name. jbInit lays out a description, a labelled text field and a filler,
 * registers a listener on the parent dialog, then records the current name and shows it. The
 * listener sends the dialog's "ok" command through processUserInput, package-name validation and,
 * when validation does not cancel the event, a rebuild of the transform wizard state; "cancel"
 * writes the recorded name back. Exceptions during OK go to the parent wizard's abort handler.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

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
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;

/** 
 * This class implements a means for the user to input the name of the PL/SQL
 * package to be deployed.
 */
public class PackageSettingsPanel extends GriddedPanel
{
    // State is a reference to the Package Settings portion of the
    // transform wizard
   FinishState m_state;
   DM4JDialog m_parentDialog;
   /**
    * The component name as it was when the panel loaded, kept so cancel can undo a name already
    * written to the state.
    */
   String m_packageName;

   GridBagLayout gridBagLayout = new GridBagLayout();
   MultiLineLabel mlblStepDescription = new MultiLineLabel();
   MultiLineLabel mlblFormatHint = new MultiLineLabel();
   JLabel lblPackageName = new JLabel();
   JTextField txtPackageName = new UpperCaseTextField();
   JLabel lblFiller = new JLabel();


   public PackageSettingsPanel(DM4JDialog owner, FinishState state) 
                                                          throws Exception
   {
      try
      {
         m_parentDialog = owner;
         m_state = state;
         // Replaces the field's initial value before jbInit runs, so the label, initial focus and
         // layout below all use this plain JTextField.
         txtPackageName = new JTextField();
         jbInit();
      }
      catch(Exception e)
      {
         throw e;
      }
   }

   private void jbInit() throws Exception
   {
      int currentRow = 0;

		mlblStepDescription.setText(
           ResourceUtilities.getUILabel("PACKAGE_SETTINGS_DESCRIPTION"));
		mlblStepDescription.setTextWrapper (WordWrapper.getTextWrapper ());
		mlblStepDescription.setPreferredRows (2);
		mlblStepDescription.setMinimumRows (2);
		addFilledComponent(mlblStepDescription, TOP_DESC,
                         currentRow++, 0, 2, 1, 1);

      lblPackageName.setText(
           ResourceUtilities.getUILabel("PACKAGE_SETTINGS_PACKAGE_NAME"));
      lblPackageName.setDisplayedMnemonic(
         ResourceUtilities.getUIMnemonic("PACKAGE_SETTINGS_PACKAGE_NAME"));
      lblPackageName.setLabelFor(txtPackageName);
      // The name field receives focus when the dialog opens.
      m_parentDialog.setInitialFocus(txtPackageName);
      addComponent(lblPackageName, COL1_LABEL, currentRow, 0);
      addFilledComponent(txtPackageName, COL_VALUE, currentRow++, 1);

      // The filler spans both columns under the name row and absorbs extra height.
      addFilledComponent(lblFiller, COL1_LABEL, currentRow, 0, 2, 2, 1);

      setPreferredSize(new JComponent[] { txtPackageName }, 260, 20);
      // finish adding the listeners to support OK help cancel
      this.addOKHelpCancelListeners();
      // The prior name is captured before the field is filled, so cancel restores the name present
      // at open time.
      this.savePriorState();
      this.loadState();

   }


   protected void loadState()
   {
      this.savePriorState();
      txtPackageName.setText(m_state.getComponentName());
   }

   protected void savePriorState()
   {
      m_packageName = m_state.getComponentName();
   }

   /**
    * Writes the captured name back, discarding any name that processUserInput already pushed to
    * the state.
    */
   protected void restorePriorState()
   {
      m_state.setComponentName(m_packageName);
   }

   protected void processUserInput( )
   {
      // The typed text goes to the state before validation, because validatePackageName checks the
      // state's value rather than the field.
      m_state.setComponentName(txtPackageName.getText());
   }

   protected void addOKHelpCancelListeners()
   {
		// State events are directed to handler routine
		m_parentDialog.addActionListener(new ActionListener()
		   {
		      public void actionPerformed(ActionEvent e)
            {
               m_parentDialog_actionPerformed(e);
            }
			}
      );
   }



   /** 
       Handle OK and Cancel buttons
    */
   protected void m_parentDialog_actionPerformed(ActionEvent e) 
   {
       String actionCommand = e.getActionCommand();
       // continue and retrieve other inputs
       if ("ok" == actionCommand)
       {
           Vector validations = null;
           try
           {
               processUserInput();
               // validations holds any problems found; displayValidations shows them and may mark
               // the event cancelled, which keeps construct from running.
               validations = m_state.validatePackageName();
               // The dialog's action events are cast to DM4JEvent so cancellation can be read
               // after the validations are shown.
               DM4JEvent ue = (DM4JEvent)e;
               DialogUtilities.displayValidations(validations, ue,
                                                  m_parentDialog);
               // rebuild the transformation once validation passed
               if (ue.isCancelled() == false)
                  m_state.getTransformWizardState().construct();
           }  
           catch (Exception ex) 
           {
               // Any exception from input, validation or construct is handed to the parent wizard
               // to abort.
               m_state.getparentWizardState().doAbortCancel(ex);
           }
       } 
       else if ("cancel" == actionCommand) 
       // restore original state
       {
           // On cancel the state gets back the name captured when the panel loaded.
           this.restorePriorState();
       }
   } 


}
