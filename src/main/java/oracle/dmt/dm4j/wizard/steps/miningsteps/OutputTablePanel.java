/*
 * Builds a wizard step panel that shows the schema of the output table and, when the state is an
 * AppliedOutputTableState, an editable output table name. setState picks the mode once, in the
 * constructor. With an applied state it keeps a typed reference, and jbInit adds a name row;
 * otherwise the reference is null, the name row is not added, and loading and saving do nothing.
 * loadDefaultValues fills the schema label and the name field from the state; init, reinit and
 * clear all call it, and processUserInput writes the typed name back. setState must run before
 * jbInit, because the layout depends on its result.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.OutputTableState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

/**
 * Class to hold widgets to manage the output table
 */
public class OutputTablePanel extends DM4JStep {
  /** Wizard State */
  OutputTableState m_state;
  /**
   * Same object as m_state when that is an AppliedOutputTableState, otherwise null; null turns off
   * the name row, loading and saving.
   */
  AppliedOutputTableState m_appliedOutputTableState;

  // //////////////////////////////////////////////////////////////////////////////
  // Widgets //
  // //////////////////////////////////////////////////////////////////////////////
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblSchemaName = new JLabel();
  /**
   * Read-only display of the schema; only loadDefaultValues sets its text, and only in applied
   * mode.
   */
  JLabel lblSchemaValue = new JLabel();

  // for apply wizard only
  JLabel lblAppliedTableName = new JLabel();
  /**
   * Added to the panel only in applied mode; its text is saved by processUserInput.
   */
  JTextField txtAppliedTableName = new JTextField();

  String m_panelDescriptionResourceKey;
  JLabel lblFiller = new JLabel();
  boolean m_ignoreSchemaComboEvent = false;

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
  public OutputTablePanel(WizardState controller, OutputTableState state,
      String panelDescription) throws Exception {
    super(controller, state);

    try {
      m_state = state;
      // Must run before jbInit, since jbInit checks m_appliedOutputTableState to decide whether to
      // add the name row.
      setState();

      m_panelDescriptionResourceKey = panelDescription;

      jbInit();
    } catch (Exception exception) {

      throw exception;
    }
  }

  private void setState() throws Exception {
    // isInstance is false for null as well, so a null state also leaves the typed reference null.
    if (AppliedOutputTableState.class.isInstance(m_state)) {
      m_appliedOutputTableState = (AppliedOutputTableState) m_state;
    } else {
      m_appliedOutputTableState = null;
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
    int row = 0;

    // order: top, left, bottom, right
    Insets generalGridBagInset = new Insets(5, 10, 0, 10);
    int generalPadX = 0;
    int generalPadY = 0;

    // Set up the widgets
    // --------------------------------------------------------------------------------------------
    int column = 0; // default col

    mlblStepDescription.setText(ResourceUtilities
        .getUILabel(m_panelDescriptionResourceKey));
    // Reserves three rows for the description, whatever the wrapped text length.
    mlblStepDescription.setPreferredRows(3);
    mlblStepDescription.setMinimumRows(3);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // Spans three columns, the widest row, across the label and value columns.
    add(mlblStepDescription, new GridBagConstraints(column, row, 3, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        generalGridBagInset, generalPadX, generalPadY));

    // In applied mode the name row takes row 1 and pushes the schema row to row 2 and the filler
    // to row 3; otherwise the schema row is row 1 and the filler row 2.
    if (m_appliedOutputTableState != null) {
      row++;
      // ---------- lblAppliedTableName
      column = 0;
      lblAppliedTableName.setText(ResourceUtilities
          .getUILabel("TABLE_ONLY_NAME"));
      lblAppliedTableName.setDisplayedMnemonic(ResourceUtilities
          .getUIMnemonic("TABLE_ONLY_NAME"));
      // Links the mnemonic to the text field, so pressing it moves focus into the field.
      lblAppliedTableName.setLabelFor(txtAppliedTableName);
      add(lblAppliedTableName, new GridBagConstraints(column, row, 1, 1, 0.0,
          0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          generalGridBagInset, generalPadX, generalPadY));
      // ---------- txtAppliedTableName
      column = 1;
      // HORIZONTAL fill with weightx 0; the field widens only as the column widens, and the
      // column's width comes from the schema value below.
      add(txtAppliedTableName, new GridBagConstraints(column, row, 1, 1, 0.0,
          0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          generalGridBagInset, generalPadX, generalPadY));
    }

    row++;
    // ---------- lblSchemaName
    column = 0;
    lblSchemaName.setText(ResourceUtilities.getUILabel("SCHEMA_NAME"));
    lblSchemaName.setDisplayedMnemonic(ResourceUtilities
        .getUIMnemonic("SCHEMA_NAME"));
    lblSchemaName.setLabelFor(lblSchemaValue);
    add(lblSchemaName,
        new GridBagConstraints(column, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            generalGridBagInset, generalPadX, generalPadY));
    // ---------- lblSchemaValue
    column = 1;
    // weightx 1.0 gives column 1 the extra width, which also widens the name field above it.
    add(lblSchemaValue, new GridBagConstraints(column, row, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        generalGridBagInset, generalPadX, generalPadY));

    row++;
    // ---------- filler
    column = 1;
    // Starts at column 1 and has weighty 1.0, so it takes the spare height below the schema row.
    add(lblFiller, new GridBagConstraints(column, row, 2, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        generalGridBagInset, generalPadX, generalPadY));
  }

  @Override
  public void focusOnErrorField(Vector errorField) {

  }

  @Override
  public void init() {
    // Fills the widgets from the state each time the step is initialized.
    loadDefaultValues();
  }

  @Override
  public void reinit() {
    // Same as init: reloads from the state.
    init();
  }

  protected void loadDefaultValues() {
    if (m_appliedOutputTableState != null) {
      // Text comes from the state's selected schema name; with no applied state the label stays
      // empty.
      lblSchemaValue.setText(m_appliedOutputTableState.getSelectedSchemaName());
      txtAppliedTableName.setText(m_appliedOutputTableState
          .getOutputTableName());
    }
  }

  @Override
  public void clear() {
    // Resets the name field to the stored value and drops unsaved edits.
    loadDefaultValues();
  }

  @Override
  protected void processUserInput() {
    try {
      // Only applied mode has a name to save.
      if (m_appliedOutputTableState != null) {
        m_appliedOutputTableState.setOutputTableName(txtAppliedTableName
            .getText());
      }
    } catch (Exception e) {
      // A failure while saving goes to the wizard's abort path through m_wizardState instead of
      // propagating.
      m_wizardState.doAbortCancel(e);
    }
  }
}
