/*
 * Builds a wizard step panel for numeric discretization that shows only a word-wrapped description
 * from the resource key given to the constructor, with a filler below it. It keeps the
 * NumDiscretizationState it receives, but init, reinit, clear, loadDefaultValues, processUserInput
 * and focusOnErrorField all have empty bodies. As a result the step has no user input to load,
 * save or focus.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.NumDiscretizationState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

public class NumDiscretizationPanel extends DM4JStep
{
  /**
   * Constructor
   */
  public NumDiscretizationPanel(WizardState controller, NumDiscretizationState state, String panelDescription) throws Exception
  {
    // Field initializers at the bottom of the class run after super returns and before this body,
    // so the layout and labels already exist when jbInit uses them.
    super(controller, state);

    try
    {
      m_state = state;
      m_panelDescriptionResourceKey = panelDescription;

      // Called after the key is stored, because jbInit reads it to set the description text.
      jbInit();
    } catch (Exception exception)
    {
      // Passes the exception on unchanged.
      throw exception;
    }
  }

  /**
   * Component initialization
   * 
   * @throws Exception
   *           Thrown if an error occurs during initialization
   */
  private void jbInit() throws Exception
  {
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

    int descriptionColumns = 60;

    // Set up the widgets
    // --------------------------------------------------------------------------------------------
    int column = 0;

    // Looks up the description text with the key the constructor stored.
    mlblStepDescription.setText(ResourceUtilities.getUILabel(m_panelDescriptionResourceKey));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(descriptionColumns);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // Row 0, spanning two columns; weightx 1.0 with HORIZONTAL fill stretches it across the panel.
    add(mlblStepDescription, new GridBagConstraints(column, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, generalGridBagInset, generalPadX, generalPadY));
    row++;

    // ---------- filler
    column = 0;
    // Row 1; weighty 1.0 gives the filler all spare height and keeps the description at the top.
    add(lblFiller, new GridBagConstraints(column, row, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, generalGridBagInset, generalPadX, generalPadY));
  }

  /**
   * Nothing to save; the panel has no input widgets.
   */
  @Override
  protected void processUserInput()
  {

  }

  /**
   * No input fields exist, so there is nothing to focus.
   */
  @Override
  public void focusOnErrorField(Vector errorField)
  {

  }

  @Override
  public void init()
  {
    // NOP

  }

  @Override
  public void reinit()
  {
    // NOP
  }

  protected void loadDefaultValues()
  {
    // NOP
  }

  @Override
  public void clear()
  {
    // NOP
  }

  // //////////////////////////////////////////////////////////////////////////////
  // Members //
  // //////////////////////////////////////////////////////////////////////////////

  /**
   * Reference to the wizard state
   */
  NumDiscretizationState m_state;

  // //////////////////////////////////////////////////////////////////////////////
  // Widgets //
  // //////////////////////////////////////////////////////////////////////////////
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  /**
   * Resource key for the description, set by the constructor before jbInit.
   */
  String m_panelDescriptionResourceKey;
  MultiLineLabel mlblFormatDescription = new MultiLineLabel();
  /**
   * Empty label placed last to take up spare vertical space.
   */
  JLabel lblFiller = new JLabel();

  boolean m_ignoreSchemaComboEvent = false;
  boolean m_ignoreTableComboEvent = false;
}
