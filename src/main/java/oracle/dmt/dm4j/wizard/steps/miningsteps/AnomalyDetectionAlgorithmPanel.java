/*
 * Step panel for anomaly detection that shows the active attribute count, the case count, one
 * algorithm name and a settings button. The button opens the support vector machine dialog on the
 * object the step state returns. The panel takes no direct user input, so processUserInput and
 * focusOnErrorField do nothing. init and reinit both reread the counts from the state.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.wizard.dialogs.SupportVectorMachineDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AnomalyDetectionAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

/**
 * AnomalyDetectionAlgorithmPanel includes settings for Anomaly Detection function setting (One-Class SVM)
 */
public class AnomalyDetectionAlgorithmPanel extends DM4JStep
{
  AnomalyDetectionAlgorithmState m_state;

  //Initialize GUI Fields
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblAttributeCount = new JLabel();
  JLabel lblSelectedAttributeCountValue = new JLabel();
  JLabel lblCaseCount = new JLabel();
  JLabel lblCaseCountValue = new JLabel();
  JLabel lblAlgorithmTypes = new JLabel();
  JLabel lblAlgoSVM = new JLabel();
  JButton butSettingsOneClassSVM = new JButton();
  JLabel lblFiller = new JLabel();

  public AnomalyDetectionAlgorithmPanel(WizardState wizardState, AnomalyDetectionAlgorithmState state) throws Exception
  {
    super(wizardState, state);
    try
    {
      m_state = state;
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void jbInit() throws Exception
  {
    // bottInset starts equal to topInset, but it is reset to 0 before any component is added, so
    // every row uses a zero bottom inset.
    int row, column, leftInset, rightInset, ipadx, ipady, topInset, bottInset, indentInset1, indentInset2, width;

    row = 0;
    column = 0;
    topInset = 5;
    bottInset = topInset;
    leftInset = 10;
    rightInset = 10;
    ipadx = 0;
    ipady = 0;

    indentInset1 = 12;
    indentInset2 = 10;

    // Used as the description label's preferred width in columns; with word wrapping and two rows
    // it sets the label's size.
    width = 60;

    this.setLayout(gridBagLayout);

    column = 0;
    row = 0;
    bottInset = 0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(width);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // The description spans both columns and is the only component with weightx 1.0, so it takes
    // most of the extra horizontal width.
    this.add(mlblStepDescription, new GridBagConstraints(column, row, 2, 1, 1.0, 0.0
                                                     ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topInset, leftInset, bottInset, rightInset), ipadx, ipady));

    row++;
    // Attribute count group
    column = 0;
    int attNameLabelRow = row;
    int attNameLabelCol = column;
    lblAttributeCount.setText(ResourceUtilities.getUILabel("SELECTED_ATTRIBUTE_COUNT"));
    lblAttributeCount.setLabelFor(lblSelectedAttributeCountValue);
    // The top inset here is topInset + indentInset2 = 5 + 10 = 15, which adds extra space between
    // the description and the first count row.
    this.add(lblAttributeCount, new GridBagConstraints(attNameLabelCol, attNameLabelRow, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( topInset+indentInset2, leftInset, bottInset, rightInset), ipadx, ipady));

    column++;
    this.add(lblSelectedAttributeCountValue, new GridBagConstraints(column, attNameLabelRow, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( topInset+indentInset2, leftInset, bottInset, rightInset), ipadx, ipady));

    row++;

    // Case count group
    column = 0;
    int caseCountLabelRow = row;
    int caseCountLabelCol = column;
    lblCaseCount.setText(ResourceUtilities.getUILabel("SAMPLE_CASE_COUNT"));
    lblCaseCount.setLabelFor(lblCaseCountValue);
    this.add(lblCaseCount, new GridBagConstraints(caseCountLabelCol, caseCountLabelRow, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topInset, leftInset, bottInset, rightInset), ipadx, ipady));

    column++;
    this.add(lblCaseCountValue, new GridBagConstraints(column, caseCountLabelRow, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( topInset, leftInset, bottInset, rightInset), ipadx, ipady));

    row++;

    // Algorithm group
    column = 0;
    int algoTypeLabelRow = row;
    int algoTypeLabelCol = column;
    lblAlgorithmTypes.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_ALGORITHM"));
    // setLabelFor ties each caption label to its value label for accessibility.
    lblAlgorithmTypes.setLabelFor(lblAlgoSVM);
    this.add(lblAlgorithmTypes, new GridBagConstraints(algoTypeLabelCol, algoTypeLabelRow, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, leftInset, bottInset, rightInset), ipadx, ipady));

    column++;
    // Algo name
    lblAlgoSVM.setText(ResourceUtilities.getUILabel("SVM_OPTION_NAME"));
    this.add(lblAlgoSVM, new GridBagConstraints(column, algoTypeLabelRow, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( topInset, leftInset, bottInset, rightInset), ipadx, ipady));

    row++;

    // Algorithm settings button, below the algorithm name
    int butRow = row;
    int butCol = column;
    butSettingsOneClassSVM.setText(ResourceUtilities.getUILabel("ALGORITHM_SETTINGS_BUTTON"));
    butSettingsOneClassSVM.setMnemonic(ResourceUtilities.getUIMnemonic("ALGORITHM_SETTINGS_BUTTON"));
    butSettingsOneClassSVM.setMinimumSize(new Dimension(100, 50));
    butSettingsOneClassSVM.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e)
          {
            butSettings_actionPerformed(e);
          }
        });
       this.add(butSettingsOneClassSVM, new GridBagConstraints(butCol, butRow, 2, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( topInset, indentInset1*2, bottInset, rightInset), ipadx, ipady));

    row++;
    // The filler is the only component with a nonzero weighty, so it takes all spare vertical
    // space and keeps the rows above packed at the top.
    this.add(lblFiller, new GridBagConstraints(0, row, 2, 1, 0.5, 0.5
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topInset, leftInset, bottInset, rightInset), ipadx, ipady));
  }

  protected void processUserInput()
  {
    // No input required in this step
  }
  
  public void focusOnErrorField(Vector events)
  {
    // nothing to be focused since there is no user input field
  }

  /**
   * setCounts runs before loadDetails, which is empty in this class.
   */
  public void init()
  {
    // Show attribute and case counts
    setCounts();
    loadDetails();
  }

  /**
   * reinit repeats init, so resynch and refreshFromCurrent reread both counts from the state.
   */
  public void reinit()
  {
    init();
  }

  protected void setCounts()
  {
    // Show initial selected counts (excludes targets)
    lblSelectedAttributeCountValue.setText(DM4JNumericFormat.format(m_state.getActiveAttributeCountExcludingTargetsInteger()));
    lblCaseCountValue.setText(DM4JNumericFormat.format(m_state.getCaseCountInteger()));
  }

  protected void loadDetails()
  {
  }

  protected void butSettings_actionPerformed(ActionEvent ae)
  {
    try
    {
      // The dialog takes the wizard's dialog as its parent, and the new instance is not stored.
      new SupportVectorMachineDialog(getparentWizardState().getDialog(),
          m_state.getSupportVectorMachine());
    }
    catch (Exception e)
    {
      // A failure while opening the dialog is passed to doAbortCancel instead of leaving the event
      // handler.
      m_state.getparentWizardState().doAbortCancel(e);
    }
    return;
  }


  /**
   * clear only calls loadDetails, which is empty here, so the clear-then-reinit in resynch ends up
   * refreshing only the counts.
   */
  public void clear()
  {
    loadDetails();
  }

}
