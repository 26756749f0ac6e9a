/*
 * Shows the choice between a standard test and a cross-validation test for a classification model
 * and keeps that choice in a ClassificationTestSettingState. Both radio buttons share one handler.
 * The handler reads which button is selected, records the choice in the state, and enables the
 * name field only for cross-validation. init and reinit copy the choice and the name back from the
 * state. The name typed into the field reaches the state only when processUserInput runs.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestSettingState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

public class ClassificationTestSettingsPanel extends DM4JStep
{
    /**
     * Shared with the page that builds this panel; both the radio handler and processUserInput
     * write into it.
     */
    ClassificationTestSettingState m_state;

  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  
  JRadioButton optStandardTest = new JRadioButton();
  JLabel lblStandardTestHint = new JLabel();

  JRadioButton optCrossValidTest = new JRadioButton();
  JLabel lblCrossValidTestHint = new JLabel();
  /**
   * Grouping the two radio buttons makes their selection mutually exclusive.
   */
  ButtonGroup groupTestOptions = new ButtonGroup();
  JLabel lblCrossValidMFSName = new JLabel();
  JTextField txtCrossValidMFSName = new JTextField();

  //органайз экрана
  JLabel lblFiller = new JLabel();

  public ClassificationTestSettingsPanel(WizardState wizardState, ClassificationTestSettingState state) throws Exception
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
    // Rows run from top to bottom: description, standard option and its hint, cross-validation
    // option and its hint, the name label and field, then a filler that takes all spare space.
    this.setLayout(gridBagLayout);

    int iRow = 0;
    int iCol = 0;

    mlblStepDescription.setText(ResourceUtilities.getUILabel("TEST_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(3);
    mlblStepDescription.setMinimumRows(3);
    mlblStepDescription.setPreferredColumns(60);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // The description spans three columns, asks for 60 text columns and at least three rows, and
    // stretches horizontally with the panel.
    this.add(mlblStepDescription, new GridBagConstraints(iCol, iRow, 3, 1, 1.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.BOTH, 
            new Insets(5, 10, 0, 10), 0, 0));
    iRow++;

    iCol = 0;
    optStandardTest.setText(ResourceUtilities.getUILabel("TEST_STANDARD_TEST_OPTION"));
    optStandardTest.setMnemonic(ResourceUtilities.getUIMnemonic("TEST_STANDARD_TEST_OPTION"));
    groupTestOptions.add(optStandardTest);
    optStandardTest.addActionListener(new java.awt.event.ActionListener()
          {
              public void actionPerformed(ActionEvent e)
              {
                  optTestOptions_actionPerformed(e);
              }
          });
    this.add(optStandardTest, new GridBagConstraints(iCol, iRow, 2, 1, 0.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5 + 10, 10, 0, 10), 0, 0));
    iRow++;

    iCol = 0;
    lblStandardTestHint.setText(ResourceUtilities.getUILabel("TEST_STANDARD_HINT"));
    // setLabelFor ties the hint to its radio button for assistive technology; the hint has no
    // mnemonic of its own.
    lblStandardTestHint.setLabelFor(optStandardTest);
    // The left inset of 10 + 24 indents the hint 24 pixels further than its radio button.
    this.add(lblStandardTestHint, new GridBagConstraints(iCol, iRow, 2, 1, 0.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(0, 10 + 24, 0, 10), 0, 0));
    iRow++;

    iCol = 0;
    optCrossValidTest.setText(ResourceUtilities.getUILabel("TEST_CROSS_VALID_TEST_OPTION"));
    optCrossValidTest.setMnemonic(ResourceUtilities.getUIMnemonic("TEST_CROSS_VALID_TEST_OPTION"));
    groupTestOptions.add(optCrossValidTest);
    optCrossValidTest.addActionListener(new java.awt.event.ActionListener()
          {
              public void actionPerformed(ActionEvent e)
              {
                  optTestOptions_actionPerformed(e);
              }
          });
    this.add(optCrossValidTest, new GridBagConstraints(iCol, iRow, 2, 1, 0.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5 + 10, 10, 0, 10), 0, 0));
    iRow++;

    iCol = 0;
    lblCrossValidTestHint.setText(ResourceUtilities.getUILabel("TEST_CROSS_VALID_HINT"));
    lblCrossValidTestHint.setLabelFor(optCrossValidTest);
    this.add(lblCrossValidTestHint, new GridBagConstraints(iCol, iRow, 2, 1, 0.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(0, 10 + 24, 0, 10), 0, 0));
    iRow++;


    iCol = 0;
    lblCrossValidMFSName.setText(ResourceUtilities.getUILabel("TEST_CROSS_VALID_MFS_NAME"));
    lblCrossValidMFSName.setDisplayedMnemonic
        (ResourceUtilities.getUIMnemonic("TEST_CROSS_VALID_MFS_NAME"));
    // With setLabelFor set, pressing the label's mnemonic moves focus to the name text field.
    lblCrossValidMFSName.setLabelFor(txtCrossValidMFSName);

    this.add(lblCrossValidMFSName, new GridBagConstraints(iCol, iRow, 1, 1, 0.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 10 + 24, 0, 10), 0, 0));

    iCol = 1;
    // The field sits in column 1 beside its label and, with a weight of 0.5, takes part of any
    // extra width.
    this.add(txtCrossValidMFSName, new GridBagConstraints(iCol, iRow, 1, 1, 0.5, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 10, 0, 10), 0, 0));
    iRow++;

    iCol = 0;
    //органайз экрана
    this.add(lblFiller, new GridBagConstraints(iCol, iRow, 3, 1, 1.0, 1.0, 
        GridBagConstraints.WEST, GridBagConstraints.BOTH, 
            new Insets(5, 10, 0, 10), 0, 0));

    }

    protected void optTestOptions_actionPerformed(ActionEvent e)
    {
        // The standard option counts as chosen whenever cross-validation is not selected, so the
        // else branch also covers the case where neither button is selected.
        boolean bCV = optCrossValidTest.isSelected();
        if(bCV)
        {
            optCrossValidTest.setSelected(true);
            optStandardTest.setSelected(false);
            txtCrossValidMFSName.setEnabled(true);
            m_state.setCrossValidationTest(true);
        }
        else
        {
            optCrossValidTest.setSelected(false);
            optStandardTest.setSelected(true);
            txtCrossValidMFSName.setEnabled(false);
            m_state.setStandardTest(true);
        }
    }

    public void focusOnErrorField(Vector errors)
    {
        
    }

    public void init() throws Exception
    {
        // The state decides which option starts selected; anything other than cross-validation
        // shows the standard option, matching the handler's rule.
        if(m_state.isCrossValidationTest())
        {
            optCrossValidTest.setSelected(true);
            optStandardTest.setSelected(false);
            txtCrossValidMFSName.setEnabled(true);
        }
        else
        {
            optCrossValidTest.setSelected(false);
            optStandardTest.setSelected(true);
            txtCrossValidMFSName.setEnabled(false);
        }
        // The name is loaded whatever the mode, so a name held in the state stays visible in the
        // disabled field while the standard test is chosen.
        txtCrossValidMFSName.setText(m_state.getCrossValidationMFSName());
    }

    public void reinit() throws Exception
    {
        init();
    }

    public void clear()
    {
    }

    protected void processUserInput()
    {
        // The field has no listener, so the typed name is copied to the state only here, as typed
        // and possibly empty.
        m_state.setCrossValidationMFSName(txtCrossValidMFSName.getText());
    }
}
