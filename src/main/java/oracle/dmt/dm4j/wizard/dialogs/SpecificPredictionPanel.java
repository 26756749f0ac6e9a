/*
 * Builds a two-column form with a wrapped description, a text field for one prediction value and a
 * hint beneath it. The panel listens on its parent dialog. On ok it passes the raw field text to
 * addSpecificPrediction and hands the returned messages, with the event, to
 * DialogUtilities.displayValidations. Other commands, cancel included, get no handling.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationApplyOutputOptionState;

public class SpecificPredictionPanel extends JPanel
{
  ClassificationApplyOutputOptionState m_state;

  DM4JDialog m_parentDialog;

  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblPredictionValue = new JLabel();
  JTextField txtPredictionValue = new JTextField();
  JLabel lblPredictionValueHint = new JLabel();
  JLabel lblFiller = new JLabel();

  public SpecificPredictionPanel(DM4JDialog location,
                                ClassificationApplyOutputOptionState state
                                )
    throws Exception
  {
    try
    {
      m_parentDialog = location;

      m_state = state;

      jbInit();
    }
    catch (Exception e)
    {
        throw(e);
    }
  }

  //Component initialization

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout);
    int i = 0;
    int j = 0;
    int top = 5;
    int left = 10;
    int bottom = 0;
    int right = 10;
    int padx = 0;
    int pady = 0;
    int ipady = 24;
    int labelGridHeight = 10;
    int tableGridHeight = 60;
    int hGap = 10;
    int col = j;

    // Rows are assigned as follows: description on 0, label and field on 1, the hint on 2 under
    // the field's column, and the filler on 3.
    int row = i++;

    mlblStepDescription.setText(ResourceUtilities.getUILabel("SPECIFIC_PREDICTIONS_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMaximumRows(2);
    // The column count reuses tableGridHeight, so the description wraps at 60 columns over at most
    // two rows.
    mlblStepDescription.setPreferredColumns(tableGridHeight);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

    this.add(mlblStepDescription, new GridBagConstraints
             (col, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
              GridBagConstraints.BOTH, new Insets(top,left,bottom,right),
              padx, pady));
      row = i++;
      col = j;

      lblPredictionValue.setText(ResourceUtilities.getUILabel("SPECIFIC_PREDICTIONS_VALUE"));
      lblPredictionValue.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SPECIFIC_PREDICTIONS_VALUE"));
      lblPredictionValue.setLabelFor(txtPredictionValue);
      //This is the label for the target name field
      this.add(lblPredictionValue, new GridBagConstraints
               (col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(top+hGap,left,bottom,right),
                padx, pady));

      col++;

      this.add(txtPredictionValue, new GridBagConstraints
               (col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(top+hGap,left,bottom,right),
                padx, pady));

      row++;
      col = 1;

      lblPredictionValueHint.setText(ResourceUtilities.getUILabel("APPLY_OPTION_TARGET_VALUE_HINT"));

      // The hint text doubles as the field's accessible description.
      txtPredictionValue.getAccessibleContext().
          setAccessibleDescription(
          lblPredictionValueHint.getText());

      this.add(lblPredictionValueHint, new GridBagConstraints
               (col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0,left,bottom,right),
                padx, pady));
      row++;
      col = 0;

      // Weights of 1.0 make the empty filler take the spare space, which keeps the form at the
      // top.
      this.add(lblFiller, new GridBagConstraints
               (col, row, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(top,left,bottom,right),
                padx, pady));


      addOKHelpCancelListeners();
  }

  /**
   * Called on ok before the value is read; its body is empty.
   */
  protected void processUserInput()
  {

  }

  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addActionListener(new ActionListener()
                                     {
      public void actionPerformed(ActionEvent e)
      {
        m_parentDialog_actionPerformed(e);
      }
    }
    );
  }

  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();

    if(("ok")==cmd)
    {
      Object mode = null;

      try
      {
        processUserInput();

        // The text goes over untrimmed, even when it is empty, and whatever messages the state
        // returns are shown.
        DialogUtilities.
            displayValidations(m_state.addSpecificPrediction(txtPredictionValue.getText()),
                               (DM4JEvent)e,
                               m_parentDialog
                               );

      }
      catch(Exception ee)
      {
        // Any exception aborts the wizard through the parent state.
        m_state.getparentWizardState().doAbortCancel(ee);
      }
    }
  }
}
