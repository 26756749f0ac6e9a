/*
 * Builds a Swing panel where the user picks a binning strategy for numerical attributes and
 * another for categorical attributes, and keeps a DiscretizationStepOptions in step with those
 * choices. The constructor copies the incoming state into m_copyState, builds the layout, and then
 * loadState puts the state's two treatment strings into the combo boxes. When the host dialog
 * fires OK, the selections are written back and validated. When it fires Cancel, the state is
 * rolled back from the copy. The optional Restore button reinitializes the state and reloads the
 * combos.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.activity.steps.DiscretizationStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class DiscretizePanel extends JPanel
{
 
  // Layout variables
  int tInd     = 5;
  /**
   * Insets and padding, in pixels, shared by every GridBagConstraints in jbInit; the strategy rows
   * add tGroupInd to tInd for a top gap of 15.
   */
  int lInd     = 10;
  int bInd     = 0;
  int rInd     = 10;             
  int wPad     = 0;              
  int hPad     = 0;
  int l2Ind    = 24;  
  int bInstInd = 10;
  int tGroupInd= 10;
  /**
   * Used as the preferred column count of the wrapped description label.
   */
  int rowLength = 60;
  
  /**
   * Live options edited by this panel; processUserInput writes into it and Cancel restores it from
   * m_copyState.
   */
  DiscretizationStepOptions m_state;
  DM4JDialog m_parentDialog;  

  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JButton butRestore = new JButton();
  JLabel lblTotalNumberOfCases = new JLabel();
  JLabel lblTotalCaseCountValue = new JLabel();
  /**
   * The combo items are these localized labels, and processUserInput stores the same strings in
   * the state, so a stored treatment must equal one of them exactly to be reselected. They are
   * loaded once, when the class initializes.
   */
  static String QUANTILE_BINNING = ResourceUtilities.getUILabel("QUANTILE_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  static String EQUAL_WIDTH_BINNING = ResourceUtilities.getUILabel("EQUAL_WIDTH_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  static String TOPN_BINNING = ResourceUtilities.getUILabel("TOPN_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  static String NONE = ResourceUtilities.getUILabel("NONE");
  JLabel lblNumericalStrategy = new JLabel();
  JComboBox numericalComboStrategy = new JComboBox();
  JLabel lblCategoricalStrategy = new JLabel();
  JComboBox categoricalComboStrategy = new JComboBox();
  JLabel lblFiller = new JLabel();

  boolean m_disable = false;
  /**
   * Snapshot of the state as it was on entry; Cancel and Restore read it and nothing here writes
   * to it.
   */
  DiscretizationStepOptions m_copyState = null;

  /**
   * @param parentDialog The dialog hosting this panel
   * @param state The DiscretizationStepOptions to base this panel on.
   */
  public DiscretizePanel(DM4JDialog parentDialog,
                         DiscretizationStepOptions state) throws Exception {
    this(parentDialog, state, false);
  }

  /**
   * @param parentDialog The dialog hosting this panel
   * @param state The DiscretizationStepOptions to base this panel on.
   * @param disable When true, no restore button is added to the dialog.
   */
  public DiscretizePanel(DM4JDialog parentDialog,
                         DiscretizationStepOptions state,
                         boolean disable) throws Exception{

    try {
      m_parentDialog = parentDialog;
      this.m_state = state;
      m_disable = disable;
      // Copied before jbInit, so the snapshot holds the entry values and not anything loadState or
      // the user changes later.
      m_copyState = new DiscretizationStepOptions(state);
      jbInit();
    } catch (Exception e) {
      throw e;
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout);
    int row     = 0;
    int spareRow= 0;
    int col     = 0;
    
    mlblStepDescription.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_DIALOG_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    
    // Row 0: the description spans three columns and fills horizontally (weightx 1.0).
    this.add(mlblStepDescription,  new GridBagConstraints(col, row, 3, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.BOTH
          ,new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    
    if (!m_disable) {
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));      
      butRestore.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butRestore_actionPerformed(e);
        }
      });    
      // The Restore button goes into the host dialog's own button area, not into this panel's
      // grid.
      m_parentDialog.addCustomButton(butRestore);
    }

    lblNumericalStrategy = new JLabel(ResourceUtilities.getUILabel("DISCRETIZE_NUMERICAL_STRATEGY"));
    lblNumericalStrategy.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("DISCRETIZE_NUMERICAL_STRATEGY"));
    lblNumericalStrategy.setLabelFor(numericalComboStrategy);
    
    String[] dataBinningStrings = {QUANTILE_BINNING, EQUAL_WIDTH_BINNING, NONE};
    // Numerical choices are quantile, equal width or none; a JComboBox built from an array starts
    // with its first item selected.
    numericalComboStrategy = new JComboBox(dataBinningStrings);
    
    row++;
    int numRow = row;    
    // Row 1 holds the numerical label in column 0 and its combo in column 1.
    this.add(lblNumericalStrategy, new GridBagConstraints(0, numRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    this.add(numericalComboStrategy, new GridBagConstraints(1, numRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));

    lblCategoricalStrategy = new JLabel(ResourceUtilities.getUILabel("DISCRETIZE_CATEGORICAL_STRATEGY"));
    lblCategoricalStrategy.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("DISCRETIZE_CATEGORICAL_STRATEGY"));
    lblCategoricalStrategy.setLabelFor(numericalComboStrategy);
    
    String[] categoricalItems = {TOPN_BINNING, NONE};
    categoricalComboStrategy = new JComboBox(categoricalItems);
    
    numRow++;
    int catRow = numRow;
    // Row 2 holds the categorical label and its combo, laid out the same way as row 1.
    this.add(lblCategoricalStrategy, new GridBagConstraints(0, catRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    this.add(categoricalComboStrategy, new GridBagConstraints(1, catRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
      GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));

    // Filler
    col=0;
    catRow++;
    // On row 3 the filler has weighty 1.0, so it takes all spare vertical space and keeps the rows
    // above pinned to the top.
    this.add(lblFiller,    new GridBagConstraints(col, catRow, 3, 1, 1.0, 1.0
              ,GridBagConstraints.WEST, GridBagConstraints.BOTH
              ,new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    
    // When the host is an AdvancedSettingsDialog no OK/Cancel listener is attached here, so this
    // panel neither writes back nor rolls back on those actions.
    if (!(m_parentDialog instanceof AdvancedSettingsDialog)){
      addOKHelpCancelListeners();
    }
    // Must run after both combos exist, because it selects items in them.
    loadState();
  }

  protected void loadState() {
    setDiscretizeSettings();
  }
  
  private void numericalComboStrategy_actionPerformed(ActionEvent e) {
  }

  private void categoricalComboStrategy_actionPerformed(ActionEvent e) {
  }

  protected void setDiscretizeSettings() {
    lblTotalCaseCountValue.setText(m_state.getCaseCount()+"");
    String numericalDiscretizeTreatment = m_state.getNumericalDiscretizeTreatment();
    // A non-editable JComboBox keeps its current selection when asked to select an item not in its
    // list, so a treatment with no matching label leaves the previous choice showing.
    numericalComboStrategy.setSelectedItem(numericalDiscretizeTreatment);
    String categoricalDiscretizeTreatment = m_state.getCategoricalDiscretizeTreatment();
    categoricalComboStrategy.setSelectedItem(categoricalDiscretizeTreatment);
    
    numericalComboStrategy.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        numericalComboStrategy_actionPerformed(e);
      }
    });        
    categoricalComboStrategy.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        categoricalComboStrategy_actionPerformed(e);
      }
    });         
  }

  public void processUserInput() {
    // Stores the selected label text, not an index, so the state holds the localized strings that
    // setDiscretizeSettings later matches.
    m_state.setNumericalDiscretizeTreatment(numericalComboStrategy.getSelectedItem().toString());
    m_state.setCategoricalDiscretizeTreatment(categoricalComboStrategy.getSelectedItem().toString());
  }

  /**
   *  Listens to the OK and Cancel actions of the DM4JDialog hosting this panel.
   */
  protected void addOKHelpCancelListeners() {
    m_parentDialog.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_parentDialog_actionPerformed(e);
      }
    });    
  }

  protected void m_parentDialog_actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    // On OK the selections are written to m_state, validate collects messages into the vector, and
    // DialogUtilities shows them using the event cast to DM4JEvent.
    if ("ok" == command) {
      Vector messages = new Vector();
      try {
        processUserInput();
        m_state.validate(messages);
        DialogUtilities.displayValidations(messages, (DM4JEvent) e, m_parentDialog);
      } 
      catch (Exception ex) {}
    }
    else if ("cancel" == command) {
      // Cancel copies the entry snapshot back over the live state.
      m_state.restoreSettings(m_copyState);
    }
  }

  protected void butRestore_actionPerformed(ActionEvent e) {
    // Reinitializes the live state for the snapshot's activity type and refreshes the combos; the
    // snapshot stays unchanged, so a later Cancel still returns to the entry values.
    m_state.init(m_copyState.getActivityType());
    setDiscretizeSettings();    
  }


}
