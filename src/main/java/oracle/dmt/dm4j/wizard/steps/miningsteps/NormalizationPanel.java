/*
 * Builds a wizard step panel where the user picks min-max or z-score normalization and keeps that
 * choice in a NormalizationState. The layout stacks its parts in one GridBag column: a
 * word-wrapped description, a question label, two indented radio buttons, and a filler that takes
 * up spare vertical space. The state moves in both directions: init and reinit copy the stored
 * flags into the buttons, and each button click writes both flags back at once, so
 * processUserInput has nothing left to do. The constructor sets m_state and the description key
 * before jbInit runs, because jbInit reads the key.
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

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.NormalizationState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

/**
 * Class to hold widgets to manage the normalization type
 */
public class NormalizationPanel extends DM4JStep {
  /* Wizard State */
  NormalizationState m_state;

  // //////////////////////////////////////////////////////////////////////////////
  // Widgets //
  // //////////////////////////////////////////////////////////////////////////////

  GridBagLayout gridBagLayout = new GridBagLayout();
  /**
   * Spans both grid columns and asks for two rows of 60 character columns, so room for the
   * description is reserved whatever the wrapped text length.
   */
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  /**
   * Resource key given to the constructor; jbInit turns it into the description text.
   */
  String m_panelDescriptionResourceKey;
  MultiLineLabel mlblFormatDescription = new MultiLineLabel();
  /**
   * Both option buttons join groupNormOptions, so selecting one deselects the other.
   */
  JRadioButton optMinMax = new JRadioButton();
  JRadioButton optZScore = new JRadioButton();
  ButtonGroup groupNormOptions = new ButtonGroup();
  MultiLineLabel mlblBinningDescription = new MultiLineLabel();
  /**
   * Empty label placed last with weighty 1.0; it absorbs the extra height so the rows above stay
   * packed at the top.
   */
  JLabel lblFiller = new JLabel();

  /**
   * Constructor
   * 
   * @param controller
   *          Specifies wizard state
   * @param state
   *          State of this step
   * @param panelDescription
   *          Resource key to panel description
   * @throws Exception
   *           Thrown if an error occurs during initialization
   */
  public NormalizationPanel(WizardState controller, NormalizationState state,
      String panelDescription) throws Exception {
    // The base class gets the controller and the state before any of this panel's own fields are
    // assigned.
    super(controller, state);

    try {
      m_state = state;
      m_panelDescriptionResourceKey = panelDescription;
      // Must come after both assignments above, since jbInit reads m_panelDescriptionResourceKey
      // to fill the description.
      jbInit();
    } catch (Exception exception) {

      // Rethrows the same exception, so callers see exactly what jbInit threw.
      throw exception;
    }
  }

  /**
   * Component initialization
   * 
   * @throws Exception
   *           Thrown if an error occurs during initialization
   */
  private void jbInit() throws Exception {

    // Get the panel's layout
    // --------------------------------------------------------------------------------------------
    this.setLayout(gridBagLayout);

    // Set up various constants
    // --------------------------------------------------------------------------------------------
    int lastRow = 0;
    // Each widget goes on its own row; row is advanced after each add, giving rows 0 to 4.
    int row = 0;

    // order: top, left, bottom, right
    Insets generalGridBagInset = new Insets(5, 10, 0, 10);
    int generalPadX = 0;
    int generalPadY = 0;
    // Added to the general left inset for the radio buttons only: 10 + 24 = 34 pixels, which
    // indents them under the question.
    int optionsLeftInset = 24;

    // The question gets 10 pixels on every side, more than the 5-top/0-bottom general inset, which
    // sets it apart from the description and options.
    Insets formatDescriptionGridBagInset = new Insets(10, 10, 10, 10);

    int descriptionColumns = 60;

    // Set up the widgets
    // --------------------------------------------------------------------------------------------
    int column = 0;

    mlblStepDescription.setText(ResourceUtilities
        .getUILabel(m_panelDescriptionResourceKey));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(descriptionColumns);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // weightx 1.0 with HORIZONTAL fill lets the description stretch to the panel width.
    add(mlblStepDescription, new GridBagConstraints(column, row, 2, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        generalGridBagInset, generalPadX, generalPadY));
    row++;

    // ----------
    lastRow = row;
    column = 0;
    mlblFormatDescription.setText(ResourceUtilities
        .getUILabel("NORMALIZATION_OPTIONS_QUESTION"));
    mlblFormatDescription.setPreferredRows(1);
    mlblFormatDescription.setMinimumRows(1);
    mlblFormatDescription.setPreferredColumns(descriptionColumns);
    // Fill NONE keeps the question at its preferred size, left-aligned by WEST.
    add(mlblFormatDescription, new GridBagConstraints(column, row, 2, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        formatDescriptionGridBagInset, generalPadX, generalPadY));
    row++;

    // ----------
    lastRow = row;
    column = 0;
    // The label and the mnemonic come from the same resource key, so they stay in step.
    optMinMax.setText(ResourceUtilities.getUILabel("NORMALIZATION_MINMAX_OPTION"));
    groupNormOptions.add(optMinMax);
    optMinMax.setMnemonic(ResourceUtilities
        .getUIMnemonic("NORMALIZATION_MINMAX_OPTION"));
    // Both buttons use the same handler, which reads the state of the whole group rather than the
    // event source.
    optMinMax.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        opt_actionPerformed(e);
      }
    });
    // New Insets built from the general values, with left = 10 + 24; the shared
    // generalGridBagInset object is left unchanged.
    add(optMinMax, new GridBagConstraints(column, row, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
            generalGridBagInset.top, generalGridBagInset.left
                + optionsLeftInset, generalGridBagInset.bottom,
            generalGridBagInset.right), generalPadX, generalPadY));
    row++;

    // ----------
    lastRow = row;
    column = 0;
    optZScore.setText(ResourceUtilities.getUILabel("NORMALIZATION_ZSCORE_OPTION"));
    groupNormOptions.add(optZScore);
    optZScore.setMnemonic(ResourceUtilities
        .getUIMnemonic("NORMALIZATION_ZSCORE_OPTION"));
    optZScore.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        opt_actionPerformed(e);
      }
    });
    add(optZScore, new GridBagConstraints(column, row, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
            generalGridBagInset.top, generalGridBagInset.left
                + optionsLeftInset, generalGridBagInset.bottom,
            generalGridBagInset.right), generalPadX, generalPadY));
    row++;

    // ---------- filler
    lastRow = row;
    column = 0;
    add(lblFiller, new GridBagConstraints(column, row, 2, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        generalGridBagInset, generalPadX, generalPadY));
  }

  /**
   * Handles the optMinMax and optZScore action events
   * 
   * @param e
   *          The event
   */
  protected void opt_actionPerformed(ActionEvent e) {
    // Reads both buttons after the group has updated, so the state always gets a matching pair;
    // clicking z-score stores minmax=false, zscore=true.
    boolean minmax = optMinMax.isSelected();
    boolean zscore = optZScore.isSelected();
    m_state.setMinMaxSelected(minmax);
    m_state.setZScoreSelected(zscore);
  }

  /**
   * Empty because opt_actionPerformed already saved the choice on each click.
   */
  @Override
  protected void processUserInput() {

  }

  @Override
  public void focusOnErrorField(Vector errorField) {

  }

  @Override
  public void init() {
    // Copies the stored flags into the buttons, so a page shown again reflects the saved choice.
    loadDefaultValues();

  }

  @Override
  public void reinit() {
    // Same as init: reloads the buttons from the state.
    init();

  }

  protected void loadDefaultValues() {
    // Guards against a null state passed to the constructor; in that case the buttons keep their
    // current selection.
    if (m_state != null) {
      optMinMax.setSelected(m_state.isMinMaxSelected());
      optZScore.setSelected(m_state.isZScoreSelected());
    }
  }

  /**
   * Leaves the current selection as it is.
   */
  @Override
  public void clear() {
  }
}
