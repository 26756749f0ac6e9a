/*
 * Dialog panel where the user enters the number of bins for Top N categorical binning. jbInit lays
 * out a description and a label and number field, listens to the parent dialog's actions, and
 * loads the current bin count. The count comes from the settings state stored in the wizard state
 * under SETTING_STEP_2. While the user types, the custom field writes each valid number straight
 * into that shared settings state. On OK, the state validates the count; if it reports no
 * messages, the state is flagged for recalculation.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricalDiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Panel for the Top N binning rule.
 *
 *
 */
public class CategoricalGenerateBinBoundsPanel extends GriddedPanel
{
  /* the dialog */
  protected DM4JDialog          m_parentDialog;
  /**
   * Must be non-null by the time loadState runs, or loadState throws a bare Exception.
   */
  protected WizardState         m_state=null;

  protected MultiLineLabel      mlblStepDescription = new MultiLineLabel();
  protected SpreadTable         m_spreadTable;

  protected JPanel              pnlNumberOfBins  = new JPanel(new GridLayout(1, 2, 5, 0));
  protected JLabel              lblNumberOfBins  = new JLabel();
  /**
   * Uses the inner subclass so edits reach the settings state as they happen, not only on OK.
   */
  protected CustomNumberTextField   txtNumberOfBins  = new CustomNumberTextField();

  /** The settings state holding the number of bins */
  protected CategoricalDiscretizationSettingsState m_settingsState;

  public CategoricalGenerateBinBoundsPanel( DM4JDialog    in_parentDialog,
                                            WizardState   in_state,
                                            SpreadTable   in_spreadTable)
    throws Exception
  {
    super();

    try
    {
      m_parentDialog = in_parentDialog;
      m_state        = in_state;
      m_spreadTable  = in_spreadTable;

      jbInit();
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }

  protected void jbInit()
    throws Exception
  {
    int row = 0;

    mlblStepDescription.setText(
      ResourceUtilities.getUILabel("TOPN_BINNING_STRATEGY_DIALOG_DESCRIPTION"));
    mlblStepDescription.setTextWrapper( WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows( 1);
    mlblStepDescription.setMinimumRows( 1);

    // The description fills the first grid row across five columns; the post-increment puts the
    // bin count row below it.
    addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 5, 1, 1);

    addFilledComponent(pnlNumberOfBins, COL1_INDENTED1_LABEL, row, 0, 1, 1, 1);
    lblNumberOfBins.setText(
      ResourceUtilities.getUILabel("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));
    lblNumberOfBins.setDisplayedMnemonic(
      ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY"));

    txtNumberOfBins.setColumns( 10);
    // Configures the field for unsigned integer input, so updateNumberOfBins receives whole
    // numbers.
    txtNumberOfBins.setDataType(int.class);
    txtNumberOfBins.setSigned(false);
    lblNumberOfBins.setLabelFor(txtNumberOfBins);

    pnlNumberOfBins.add( lblNumberOfBins);
    pnlNumberOfBins.add( txtNumberOfBins);

    m_parentDialog.setInitialFocus(txtNumberOfBins);
    addOKHelpCancelListeners();
    // Runs last, once the field is configured, so the loaded count is shown in the integer field.
    loadState();
  }


   protected void addOKHelpCancelListeners()
   {
    m_parentDialog.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          m_parentDialog_actionPerformed(e);
        }
      }
    );
  }


  protected void validate( Vector v)
    throws Exception
  {
    m_settingsState.validateBinNumberValue(v);
  }



  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {

    // Only the OK command is handled; any other dialog command leaves the state as the field last
    // set it.
    if ("ok" == e.getActionCommand())
    {
      Vector v = new Vector();

      try {


        validate(v);
        // Shows whatever messages validation collected; the event is cast because the dialog
        // delivers DM4JEvent instances.
        DialogUtilities.displayValidations(v, (DM4JEvent)e, m_parentDialog);

        // With messages present, the bin count already written by the field stays in the state,
        // but the recalculate flag is not set.
        if (v.isEmpty())
        {
          processUserInput();
        }
      }
      catch (Exception ex) {
        // Any failure is only printed, so the dialog gets no error display for it.
        System.out.println(ex.getMessage());
      }

    }

  }

  protected void processUserInput()
  {
    m_settingsState.setRecalculate( true);
  }

  protected void loadState()
    throws Exception
  {
    if ( m_state == null) {
      throw new Exception();
    }

    // The step stored under SETTING_STEP_2 must be a CategoricalDiscretizationSettingsState, or
    // this cast throws.
    m_settingsState = (CategoricalDiscretizationSettingsState)
                      m_state.getStep(StepType.SETTING_STEP_2);
    int numBins = m_settingsState.getCurrentNumberOfBins();

    txtNumberOfBins.setNumber( new Integer( numBins));
  }

  /**
   * Inform the model state that the number of bins has changed.
   *
   * @param in_number
   */
  protected void updateNumberOfBins( Number in_number)
  {
    // Called from the field on every valid edit, so the state tracks the typed value before OK is
    // pressed.
    m_settingsState.setCurrentNumberOfBins( in_number.intValue());

  }


  protected class CustomNumberTextField extends NumberTextField
  {
    CustomNumberTextField()
    {
      setLocale( Locale.getDefault());
      addKeyListener( new KeyAdapter()
      {
        public void keyReleased( KeyEvent e)
        {
          super.keyReleased( e);
          // On Delete or Backspace the remaining text is re-validated so the state follows
          // deletions. An emptied field gives a null number, which becomes 0. For example,
          // deleting "12" down to nothing passes 0 to validateNumber.
          if(    (KeyEvent.VK_DELETE == e.getKeyCode() )
                  || ( KeyEvent.VK_BACK_SPACE == e.getKeyCode() ))
          {
            Number number = getNumber();
            int intNumb = 0;

            if ( null != number) {
              intNumb = number.intValue();
            }

            Number tempNum = new Integer(intNumb);
            // Calls this field's override explicitly, so a valid value is also pushed into the
            // settings state.
            CustomNumberTextField.this.validateNumber(tempNum);
          }
        }

      });

    }

    protected boolean validateNumber( Number in_number)
    {
      boolean blnValid = super.validateNumber(in_number);

      // Only numbers the base field accepts, and that are not null, are written to the state.
      if( blnValid && null != in_number)
      {
        updateNumberOfBins( in_number);
      }
      return blnValid;
    }

  }

}
