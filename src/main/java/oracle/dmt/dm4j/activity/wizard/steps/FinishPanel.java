/*
 * Builds the closing step of the wizard. Here the user chooses whether the mining activity runs at
 * once and, for a build activity only, can open advanced settings. Both choices live in a shared
 * FinishState: init copies its run-now flag into the checkbox, the checkbox listener writes the
 * flag back, and a settings dialog that is not cancelled marks the settings as changed.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.FinishState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class FinishPanel extends DM4JStep
{
  private String m_panelDescriptionResourceKey;

  private JLabel lblStepDescription = new JLabel();
  private JButton butSettings = new JButton();
  private JCheckBox chkRunNow = new JCheckBox();
  private JLabel lblFiller = new JLabel();

  private FinishState m_state;

  public FinishPanel(FinishState state)
  {
    super(state);
  }

  /**
   * Stores the state and resource key before jbInit runs, so the listeners that jbInit wires can
   * reach m_state. Any exception is rethrown unchanged.
   */
  public FinishPanel(FinishState state, String panelDescriptionResourceKey) throws Exception
  {
    super(state);
    try
    {
      m_state = state;
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }


  /**
   * Rows advance 0, then 3, then 5. The description spans two columns in row 0. The checkbox and a
   * two-by-two filler both start at row 3, column 0. The settings button sits in row 5, column 1,
   * anchored to the lower right.
   */
  protected void jbInit()
  {
    int row = 0;
    int col = 0;

    DM4JListResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
    String instructionsText;

    // The type of the parent wizard state decides both the instruction text here and, further
    // down, whether the settings button is added. Only a build activity gets the build wording and
    // the button.
    if (getparentWizardState() instanceof BuildActivityWizardState)
      instructionsText = DM4JResourceUtilities.getActivityUIString("FINISH_PAGE_INSTRUCTIONS_BUILD");
    else
      instructionsText = DM4JResourceUtilities.getActivityUIString("FINISH_PAGE_INSTRUCTIONS");
    // The instructions are wrapped in HTML before being set as the label text.
    instructionsText = DM4JResourceUtilities.wrapInHTML(instructionsText);
    lblStepDescription.setText(instructionsText);

    // add step instructions text
    addFilledComponent(lblStepDescription,TOP_DESC, row++, col, 2, 1, GridBagConstraints.BOTH);
    row += 2;

    // add run now checkbox
    chkRunNow.setText(bundle.getStringNoMnemonic("FINISH_STEP_RUN_IMMEDIATE"));
    // The checkbox text and mnemonic are read from the same bundle key.
    chkRunNow.setMnemonic(bundle.getMnemonic("FINISH_STEP_RUN_IMMEDIATE"));
    chkRunNow.addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent e)
      { chkRunNow_actionPerformed(e); }
    });
    addAnchoredComponent(chkRunNow,COL2_LABEL,row,col,GridBagConstraints.WEST);
    col = 0;
    addFilledComponent(lblFiller,COL1_LABEL,row,col,2,2,GridBagConstraints.BOTH);
    row += 2;

    // get advanced settings button
    if (getparentWizardState() instanceof BuildActivityWizardState)
    {
      col = 1;
      butSettings.setText(bundle.getStringNoMnemonic("FINISH_STEP_ADVANCE_SETTINGS"));
      butSettings.setMnemonic(bundle.getMnemonic("FINISH_STEP_ADVANCE_SETTINGS"));
      butSettings.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
          { butSettings_actionPerformed(e); }
      });
      addAnchoredComponent(butSettings, SIDE_RELATED_CONTROL, row, col, GridBagConstraints.SOUTHEAST);
    }
  }


  /**
   * Copies the stored run-now flag into the checkbox so the control matches the state. reinit does
   * exactly the same.
   */
  public void init() throws Exception
  {
    chkRunNow.setSelected(m_state.isRunNow());
  }


  public void reinit() throws Exception
  {
    init();
  }



  protected void butSettings_actionPerformed(ActionEvent e)
      {
          try
          {
              // The dialog is built over the wizard's own dialog and is given m_state. isCancelled
              // is checked straight after the constructor returns.
              AdvancedSettingsDialog dialog = new AdvancedSettingsDialog(getparentWizardState().getDialog(), m_state);
              if (!dialog.isCancelled())
              {
                  m_state.setSettingsChanged(true);
              }
          }
          catch (Exception x)
          {
              // Any exception while creating or running the dialog is handed to the parent wizard
              // state's abort handling.
              m_state.getparentWizardState().doAbortCancel(x);
          }
      }


      protected void chkRunNow_actionPerformed(ActionEvent e)
      {
        // Each toggle is written straight into the shared state.
        m_state.setRunNow(chkRunNow.isSelected());
      }

}
