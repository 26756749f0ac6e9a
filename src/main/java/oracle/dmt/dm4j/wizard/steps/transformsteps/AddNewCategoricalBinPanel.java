/*
 * Collects a new categorical bin from the user: a combo offers the distinct values passed in as
 * unbinned, and a text field takes the bin's category name. The constructor stores its inputs,
 * looks up the categoric data source from the wizard's data-usage step and builds the form; jbInit
 * then registers a listener on the parent dialog. On "ok" the name is checked for being empty and
 * for clashing with an existing category, and errors are shown through DialogUtilities. Only
 * error-free input appends a CategoricBinBoundary holding the name and the one chosen value to the
 * table model.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricBinBoundary;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricBinBoundaryTableModel;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.DiscretizeSettingsStateError;

public class AddNewCategoricalBinPanel extends GriddedPanel {

  protected DM4JDialog m_parentDialog;
  protected WizardState m_state = null;
  // set by ctor
  protected CategoricDiscretizeDataSource m_model; // original data source
  protected CategoricBinBoundaryTableModel m_tableModel;
  protected int m_selectedRow;

  // the list of distincts not bound to any bin
  protected Vector m_UnbinnedList = null;
  protected MultiLineLabel mlblStepDescription = new MultiLineLabel();
  protected JLabel lblDistinctValues = new JLabel();
  protected JComboBox comboDistincts = new JComboBox();
  protected DefaultComboBoxModel m_Distincts = new DefaultComboBoxModel();

  protected JLabel lblBinValues = new JLabel();
  protected JTextField txtBinCategory = new JTextField();


  public AddNewCategoricalBinPanel(DM4JDialog parent, WizardState model, 
                                   CategoricBinBoundaryTableModel tblModel, 
                                   int row, Vector unbound) 
    throws Exception 
  {
    try {
      m_parentDialog = parent;
      m_state = model;
      m_tableModel = tblModel;
      // The data-usage step must be a DiscretizationDataUsageState; otherwise the cast throws and
      // the constructor fails.
      m_model = ((DiscretizationDataUsageState)m_state.getStep(StepType.DATA_USAGE_STEP)).getCategoricModel();
      m_selectedRow = row;
      m_UnbinnedList = unbound;
      jbInit();
    }
    catch (Exception e) {
      // The stack trace is printed only in debug mode; the exception is always rethrown to the
      // dialog's constructor.
      if (CategoricDiscretizeDataSource.isDebug()) {
        e.printStackTrace();
      }
      throw e;
    }
  }


  protected void loadCombo() {
    // Replaces the model made at field setup; an empty vector leaves no selection, so
    // getSelectedItem later returns null.
    m_Distincts = new DefaultComboBoxModel(m_UnbinnedList);
    comboDistincts.setModel(m_Distincts);
  }

  protected void jbInit() throws Exception {
    int row = 0;
    loadCombo();

    mlblStepDescription.setText(ResourceUtilities.getUILabel("ADDING_NEW_CATEGORICAL_BIN_DIALOG_DESCRIPTION"));

    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 4, 1, 1);

    lblDistinctValues.setText(ResourceUtilities.getUILabel("BINNING_ADD_CATEGORICAL_DISTINCT_VALUES"));
    // Each line uses column 0 for the label, columns 1-2 for the control and an empty label in
    // column 3; row advances only after the last of the three.
    addComponent(lblDistinctValues, COL1_INDENTED1_LABEL, row, 0, 1, 1, GridBagConstraints.NORTHEAST, 1);
    addComponent(comboDistincts, COL1_CONTROL, row, 1, 2, 1, GridBagConstraints.NORTHWEST, 1);
    addComponent(new JLabel(), COL1_CONTROL, row++, 3, 1, 1, GridBagConstraints.NORTHWEST, 1);

    lblBinValues.setText(ResourceUtilities.getUILabel("CUSTOM_BINNING_BIN_NUMBER"));
    lblBinValues.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CUSTOM_BINNING_BIN_NUMBER"));
    addComponent(lblBinValues, COL1_INDENTED1_LABEL, row, 0, 1, 1, GridBagConstraints.NORTHEAST, 1);
    addComponent(txtBinCategory, COL1_CONTROL, row, 1, 2, 1, GridBagConstraints.NORTHWEST, 1);
    addComponent(new JLabel(), COL1_CONTROL, row++, 3, 1, 1, GridBagConstraints.NORTHWEST, 1);

    addOKHelpCancelListeners();
  }

  protected void addOKHelpCancelListeners() {
    m_parentDialog.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  protected void m_parentDialog_actionPerformed(ActionEvent e) {
    // Reference comparison: this matches only when the command is the same String object as the
    // "ok" literal.
    if ("ok" == e.getActionCommand()) {

      Vector validations = new Vector();
      try {
        String text = txtBinCategory.getText();
        // At most one of the two checks is raised, since the duplicate lookup runs only for a
        // non-empty name.
        if (text == null || text.length() == 0) {
          StateValidation ste = null;
          ste = new StateValidation(DiscretizeSettingsStateError.DISCRETIZE_EMPTY_BIN_BOUNDARIES);
          validations.add(ste);
        } 
        else if (-1 != m_tableModel.getBinCategoryPosition(text)) {
          StateValidation ste = null;
          ste = new StateValidation(DiscretizeSettingsStateError.DISCRETIZATION_CATEGORICAL_EXISTING_CATEGORY);
          validations.add(ste);
        }

        String catVal = (String)comboDistincts.getSelectedItem();          

        // Shown even when the list is empty; the cast assumes the dialog fires DM4JEvent
        // instances.
        DialogUtilities.displayValidations(validations, (DM4JEvent)e, m_parentDialog);

        if (validations.isEmpty()) {
          processUserInput();
        }
      }
      catch(Exception ex) {
        // Failures are swallowed unless debug mode is on, and no bin is added.
        if (CategoricDiscretizeDataSource.isDebug()) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Builds a one-value bin from the category name in the field and the combo's selected distinct,
   * and appends it at the end of the table model; with an empty combo the value is null.
   */
  protected void processUserInput() {
    // fill in a Vector
    Vector v = new Vector();
    String category = txtBinCategory.getText();
    String value = (String)comboDistincts.getSelectedItem();

    v.add(value);
    m_tableModel.addEntry(new CategoricBinBoundary(category, v));
  }

}
