package oracle.dmt.dm4j.wizard.steps.miningsteps;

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
import oracle.dmt.dm4j.wizard.dialogs.NMFDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

/**
 * Feature extraction wizard Algorithm step panel
 *
 * @see FeatureExtractionAlgorithmPage
 */
public class FeatureExtractionAlgorithmPanel extends DM4JStep
{

/**
 * The algorithm step state
 *
  */
  FeatureExtractionAlgorithmState m_state;

  // Default controls.
  GridBagLayout   gridBagLayout     = new GridBagLayout();
  MultiLineLabel  mlblStepDescription = new MultiLineLabel();

  JLabel          lblAttributeCount = new JLabel();
  JLabel          lblSelectedAttributeCountValue
                                    = new JLabel();

  JLabel          lblCaseCount      = new JLabel();
  JLabel          lblCaseCountValue = new JLabel();

  // Algorithm specific controls.
  JLabel          lblAlgorithmTypes = new JLabel();
  JLabel          lblAlgoNMF        = new JLabel();
  JLabel          lblNMFHint1        = new JLabel();
  JLabel          lblNMFHint2        = new JLabel();
  JLabel          lblNMFHint3        = new JLabel();
  JButton         butSettingsNMF    = new JButton();
  JLabel          lblFiller         = new JLabel();

  public FeatureExtractionAlgorithmPanel( WizardState parentState,
                                          FeatureExtractionAlgorithmState
                                                           state )
    throws Exception
  {
    // initialize the parent DM4JStep
    super( parentState, state );

    try
    {
      // remember the algorithm step state
      m_state = state;

      jbInit();
    }
    catch( Exception e )
    {
      throw e;
    }
  }

    // ==============================================================
    // Called from the constructor after the parent DM4JStep
    // has been constructed.
    // ==============================================================

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout);

    // Set up generic descriptive text at top of panel.

    int gridy             = 0;
    int gridx             = 0;
    int descTopMargin     = 5;
    int descLeftIndent    = 10;
    int descBottomMargin  = 0;
    int descRightMargin   = 10;
    int padx              = 0;
    int pady              = 0;

    int groupTopMargin    = 10;

    // Hint rows and the settings button sit 24 pixels in, deeper than the 10-pixel indent of
    // top-level rows, so they read as belonging to the algorithm.
    int subgroupLeftIndent= 20 + 4;

    // Preferred width of the description, in columns; with two preferred rows it sizes the
    // word-wrapped text.
    int descHorizCols     = 60;

    mlblStepDescription.setText(
                  ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setPreferredColumns(descHorizCols);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

    // Spans both columns and takes all horizontal weight, so the description wraps across the full
    // panel width.
    this.add(mlblStepDescription,
      new GridBagConstraints(gridx, gridy, 2, 1, 1.0, 0.0,
      GridBagConstraints.WEST,
      GridBagConstraints.BOTH,
      new Insets( descTopMargin, // space above
                  descLeftIndent, // space to left
                  descBottomMargin, // space below
                  descRightMargin ), // space to right
      padx,  // horizontal padding
      pady)); // vertical padding

    gridy++;

    // attribute count
    gridx = 0;

    lblAttributeCount.setText(
       ResourceUtilities.getUILabel("SELECTED_ATTRIBUTE_COUNT") );
    // Links the caption to its value label for accessibility; the value text is filled later by
    // setCounts().
    lblAttributeCount.setLabelFor( lblSelectedAttributeCountValue );

    this.add(lblAttributeCount,
          new GridBagConstraints(gridx, gridy, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST,
          GridBagConstraints.NONE,
          new Insets( descTopMargin+groupTopMargin, // space above
                      descLeftIndent, // space to left
                      descBottomMargin, // space below
                      descRightMargin ), // space to right
          padx,  // horizontal padding
          pady)); // vertical padding

    gridx++;

    // Weight 1.0 and horizontal fill let the value column take the spare width, keeping the
    // captions in column 0 at their natural size.
    this.add(lblSelectedAttributeCountValue,
          new GridBagConstraints(gridx, gridy, 1, 1, 1.0, 0.0,
          GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL,
          new Insets( descTopMargin+groupTopMargin, // space above
                      descLeftIndent, // space to left
                      descBottomMargin, // space below
                      descRightMargin ), // space to right
          padx,  // horizontal padding
          pady)); // vertical padding

    gridy++;

    // case count
    gridx = 0;

    lblCaseCount.setText(
       ResourceUtilities.getUILabel("SAMPLE_CASE_COUNT") );
    lblCaseCount.setLabelFor( lblCaseCountValue );

    this.add(lblCaseCount,
          new GridBagConstraints(gridx, gridy, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST,
          GridBagConstraints.NONE,
          new Insets( descTopMargin, // space above
                      descLeftIndent, // space to left
                      descBottomMargin, // space below
                      descRightMargin ), // space to right
          padx,  // horizontal padding
          pady)); // vertical padding

    gridx++;

    this.add(lblCaseCountValue,
          new GridBagConstraints(gridx, gridy, 1, 1, 1.0, 0.0,
          GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL,
          new Insets( descTopMargin, // space above
                      descLeftIndent, // space to left
                      descBottomMargin, // space below
                      descRightMargin ), // space to right
          padx,  // horizontal padding
          pady)); // vertical padding

    gridy++;

    // Set up algorithm related controls.

    gridx = 0;

    lblAlgorithmTypes.setText(
       ResourceUtilities.getUILabel("ALGORITHM_STEP_ALGORITHM") );
    // NMF is the only algorithm listed, so the label names it as the associated component.
    lblAlgorithmTypes.setLabelFor( lblAlgoNMF );

    this.add(lblAlgorithmTypes,
       new GridBagConstraints(gridx, gridy, 1, 1, 0.0, 0.0,
       GridBagConstraints.WEST,
       GridBagConstraints.NONE,
       new Insets( descTopMargin, // space above
                   descLeftIndent, // space to left
                   descBottomMargin, // space below
                   descRightMargin ), // space to right
       padx,  // horizontal padding
       pady)); // vertical padding

    // The NMF name and the hint and button rows below it all stay in column 1, under the value
    // column of the counts.
    gridx = 1;

    lblAlgoNMF.setText(
       ResourceUtilities.getUILabel("NMF_OPTION_NAME") );

    this.add(lblAlgoNMF,
       new GridBagConstraints(gridx, gridy, 2, 1, 0.0, 0.0,
       GridBagConstraints.WEST,
       GridBagConstraints.NONE,
       new Insets( descTopMargin, // space above
                   descLeftIndent, // space to left
                   descBottomMargin, // space below
                   descRightMargin ), // space to right
       padx,  // horizontal padding
       pady)); // vertical padding

    gridy++;

    lblNMFHint1.setText(
       ResourceUtilities.getUILabel("NMF_HINT1") );
    // Both hints point back at the NMF label as their associated component.
    lblNMFHint1.setLabelFor( lblAlgoNMF );

    this.add(lblNMFHint1,
       new GridBagConstraints(gridx, gridy, 1, 1, 0.0, 0.0,
       GridBagConstraints.WEST,
       GridBagConstraints.HORIZONTAL,
       new Insets( descTopMargin, // space above
                   subgroupLeftIndent, // space to left (extended for subgroups)
                   descBottomMargin, // space below
                   descRightMargin ), // space to right
       padx,  // horizontal padding
       pady)); // vertical padding

    gridy++;

    lblNMFHint2.setText(
       ResourceUtilities.getUILabel("NMF_HINT2") );
    lblNMFHint2.setLabelFor( lblAlgoNMF );

    this.add(lblNMFHint2,
       new GridBagConstraints(gridx, gridy, 1, 1, 0.0, 0.0,
       GridBagConstraints.WEST,
       GridBagConstraints.HORIZONTAL,
       new Insets( descTopMargin, // space above
                   subgroupLeftIndent, // space to left (extended for subgroups)
                   descBottomMargin, // space below
                   descRightMargin ), // space to right
       padx,  // horizontal padding
       pady)); // vertical padding

    gridy++;

    butSettingsNMF.setText(
       ResourceUtilities.getUILabel("ALGORITHM_SETTINGS_BUTTON") );
    butSettingsNMF.setMnemonic(
       ResourceUtilities.getUIMnemonic("ALGORITHM_SETTINGS_BUTTON") );

    // The anonymous listener forwards to a protected method so the action can be overridden.
    butSettingsNMF.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        butSettings_actionPerformed(e);
        }
      });

    this.add(butSettingsNMF,
       new GridBagConstraints(gridx, gridy, 1, 1, 0.0, 0.0,
       GridBagConstraints.WEST,
       GridBagConstraints.NONE,
       new Insets( descTopMargin, // space above
                   subgroupLeftIndent, // space to left (extended for subgroups)
                   descBottomMargin, // space below
                   descRightMargin ), // space to right
       padx,  // horizontal padding
       pady)); // vertical padding

    gridy++;

    // ==============================================================
    // Fill any remaining panel.
    // ==============================================================

    this.add(lblFiller,
      new GridBagConstraints(0, gridy, 2, 1, 0.5, 0.5,
      GridBagConstraints.WEST,
      GridBagConstraints.BOTH,
      new Insets( descTopMargin, // space above
                  descLeftIndent, // space to left
                  descBottomMargin, // space below
                  descRightMargin ), // space to right
      padx,  // horizontal padding
      pady)); // vertical padding

  }

    // ==============================================================
    // Process data input on form.  No user input on this page.
    // ==============================================================

  protected void processUserInput()
    {
    }

  /**
   * Nothing on this page takes user input, so there is no field to focus.
   */
  public void focusOnErrorField(Vector v)
    {
    }

    // ==============================================================
    // Initializes the step.
    // ==============================================================

  public void init()
  {
    // Counts are re-read on every init because earlier steps can change the attribute or case
    // selection.
    setCounts();

    // Reinitialize any data that would have changed
    // as a result of previous steps in wizard.

    loadDetails();

  } //~ End Init

    // ==============================================================
    // Reinitializes the step.
    // ==============================================================

  public void reinit()
  {
    // reinitialization is no different from initialization.

    init();
  }

  protected void setCounts()
  {
    // Targets are excluded, so the count shows only the attributes used as inputs.
    lblSelectedAttributeCountValue.setText( DM4JNumericFormat.format(
      m_state.getActiveAttributeCountExcludingTargetsInteger() ) );

    lblCaseCountValue.setText( DM4JNumericFormat.format(
      m_state.getCaseCountInteger() ) );
  }
    // ==============================================================
    // Initialize all the panel data from the wizard state.
    // ==============================================================

  protected void loadDetails()
    {
    // There is nothing we need to do here for this algorithm type.
    }



    // ==============================================================
    // Button to open NMF settings dialog.
    // ==============================================================

  protected void butSettings_actionPerformed(ActionEvent e)
  {
    try
    {
      // The dialog is only constructed; any work it does happens inside its constructor, and the
      // reference is not kept.
      NMFDialog cd = new NMFDialog(getparentWizardState().getDialog(),
                                   m_state);
    } catch (Exception ex)
      {
      // Any failure while opening the settings dialog aborts and cancels the whole wizard.
      m_state.getparentWizardState().doAbortCancel(ex);
      }
  }

  public void clear()
  {
    // Clearing does the same as loading, which does nothing for this algorithm.
    loadDetails();
  }

} //~ End FeatureExtractionAlgorithmPanel Class
