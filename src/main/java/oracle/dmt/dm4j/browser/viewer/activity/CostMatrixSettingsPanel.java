package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.graphics.Appearance;
import oracle.bali.ewt.grid.ComplexAppearanceManager;
import oracle.bali.ewt.grid.NumberInputHandler;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderDataToolTipManager;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.table.TableEditListener;
import oracle.bali.ewt.table.TableEvent;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.ewt.util.ImmInsets;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;

/*
 * A wizard panel for a user specifying the cost weighting parameters.  These options involve a cost matrix.
 * This panel operates on the data structures in ClassificationTestMetricStepOptions, but it keeps an
 * internal copy to implement the reset behavior.
 */
public class CostMatrixSettingsPanel extends GriddedPanel
{
  DM4JDialog                   m_parentDialog;
  ClassificationTestMetricStepOptions    m_state;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblTargetValue = new JLabel();
  JComboBox comboTargetValue = new JComboBox();
  JLabel lblSelectedTargetValue = new JLabel();
  DefaultComboBoxModel targetValueModel;
  MultiLineLabel mlblWeightingDescription = new MultiLineLabel();
  JRadioButton optFalsePositive = new JRadioButton();
  JRadioButton optFalseNegative = new JRadioButton();
  ButtonGroup groupFalse = new ButtonGroup();
  JLabel lblWeight = new JLabel();
  DM4JNumberTextField txtWeight = new DM4JNumberTextField();
  JLabel lblWeightHint = new JLabel();
  JLabel lblMatrixHint = new JLabel();
  JLabel lblGridName = new JLabel();
  JButton butApply = new JButton();
  JButton butRestore = new JButton();

  JScrollPane paneSpread = new JScrollPane();
  ComponentSpreadTable spreadTable = new ComponentSpreadTable(null);

  IncludeAction includeAction = new IncludeAction();
  JLabel lblFiller = new JLabel();
  JLabel lblFiller2 = new JLabel();

  boolean m_ignoreTargetValueComboEvent = false;

  /**
   * The panel keeps three copies cloned from the state's matrix: m_curCostMatrix is what the
   * spread table edits and what OK stores back; m_oldCostMatrix is never written and is the source
   * for Restore; m_prevCostMatrix holds the last accepted value of every cell so a negative edit
   * can be rolled back.
   */
  private TargetValueCostMatrixDataSource m_oldCostMatrix = null;        // keep a local copy if needed to reset
  private TargetValueCostMatrixDataSource m_curCostMatrix = null;
  /**
   * Every accepted edit, and every Apply, must also be written here, otherwise a later rejected
   * edit would roll the cell back to a stale value.
   */
  private TargetValueCostMatrixDataSource m_prevCostMatrix = null;

  /*********************************************************************************************
   * Constructor.
   *
   * @param parentDlg is the parent wizard dialog box.
   * @param state is a reference to the stored state data structure to populate and maintain.
   * @throws Exception if there is a problem during construction.
   */
  public CostMatrixSettingsPanel(DM4JDialog parentDlg, ClassificationTestMetricStepOptions  state) throws Exception
  {
    try
    {
      m_parentDialog = parentDlg;
      m_state = state;
      jbInit();
    }
    catch (Exception e) {
      throw e;
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout);

    int i = 0;
    int j = 0;
    int ncol = 5;
    int etop = 5, eleft = 10, ebottom = 0, eright  = 10;
    int ipadx = 0, ipady = 0;
    int indent1 = 24;
    int padz = 10;
    int padLines = 60;
    int col0 = 0;



    /********************************************************************
     * Add a label for the Step description text.
     */

    mlblStepDescription.setText(ResourceUtilities.getUILabel("COST_MATRIX_SETTINGS_DIALOG_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    this.add(mlblStepDescription,
             new GridBagConstraints(col0, i++, ncol, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.BOTH
                                    ,new Insets(etop, eleft, ebottom, eright), ipadx, ipady));

    /********************************************************************
     * Add a combo box for the target value to select the cost matrix for.
     */
    int col = 0;
    int label_key = i;
    lblTargetValue.setText(ResourceUtilities.getUILabel("COST_MATRIX_TARGET_VALUE"));
    lblTargetValue.setDisplayedMnemonic(
      ResourceUtilities.getUIMnemonic("COST_MATRIX_TARGET_VALUE"));
    lblTargetValue.setLabelFor(comboTargetValue);
    this.add(lblTargetValue, new GridBagConstraints(col, i, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(etop + padz , eleft, ebottom, eright),
                                                    ipadx, ipady));

    col=1;
    comboTargetValue.addActionListener(new ActionListener()   {
        public void actionPerformed(ActionEvent e) {
          comboTargetValue_actionPerformed(e);
        }
      });
    this.add(comboTargetValue, new GridBagConstraints(col, i, ncol-col, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(etop + padz, eleft, ebottom, eright),
                                                    ipadx, ipady));
    i++;

    /********************************************************************
     * Add a description block for the weighting behavior.
     */
    int descl_key = i;
    col = 0;
    mlblWeightingDescription.setText(ResourceUtilities.getUILabel("COST_MATRIX_WEIGHTING_DESCRIPTION"));
    mlblWeightingDescription.setPreferredRows(2);
    mlblWeightingDescription.setMinimumRows(2);
    mlblWeightingDescription.setTextWrapper(WordWrapper.getTextWrapper());
    this.add(mlblWeightingDescription,
             new GridBagConstraints(col, i++, ncol, 1, 0.5, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.BOTH
                                    ,new Insets(etop + padz + padz, eleft, ebottom, eright), ipadx, ipady));

    /********************************************************************
     * Add a radio button to choose what we consider as a false positive
     */
    col = 0;
    optFalsePositive.setText(ResourceUtilities.getUILabel("COST_MATRIX_FP_DEFINITION"));
    groupFalse.add(optFalsePositive);
    optFalsePositive.setMnemonic(
      ResourceUtilities.getUIMnemonic("COST_MATRIX_FP_DEFINITION"));
    optFalsePositive.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          optFalse_actionPerformed(e);
        }
      });
    this.add(optFalsePositive, new GridBagConstraints(col, i++, ncol, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(etop, eleft + indent1, ebottom, eright),
                                                    ipadx, ipady));
    col = 0;

    optFalseNegative.setText(ResourceUtilities.getUILabel("COST_MATRIX_FN_DEFINITION"));
    groupFalse.add(optFalseNegative);
    optFalseNegative.setMnemonic(
      ResourceUtilities.getUIMnemonic("COST_MATRIX_FN_DEFINITION"));
    optFalseNegative.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          optFalse_actionPerformed(e);
        }
      });
    this.add(optFalseNegative, new GridBagConstraints(col, i++, ncol, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(etop, eleft + indent1, ebottom, eright),
                                                    ipadx, ipady));

    /********************************************************************
     * Add a weight textbox.
     */
    label_key = i;
    col = 0;
    lblWeight.setText(ResourceUtilities.getUILabel("COST_MATRIX_WEIGHT"));
    lblWeight.setDisplayedMnemonic(
      ResourceUtilities.getUIMnemonic("COST_MATRIX_WEIGHT"));
    lblWeight.setLabelFor(txtWeight);
    this.add(lblWeight, new GridBagConstraints(col, i, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(etop, eleft + indent1, ebottom, eright),
                                                    ipadx, ipady));
    col=1;
    txtWeight.setLocale(Locale.getDefault());
    txtWeight.setDecimal(true, 8);
    txtWeight.setDataType(Double.class);
    txtWeight.setSigned(false);
    this.add(txtWeight, new GridBagConstraints(col, i, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(etop, eleft, ebottom, eright),
                                                    ipadx, ipady));
    i++;

    /********************************************************************
     * Add a per weight hint
     */
    col=1;
    lblWeightHint.setText(ResourceUtilities.getUILabel("COST_MATRIX_WEIGHT_HINT"));
    txtWeight.getAccessibleContext().setAccessibleDescription(lblWeightHint.getText());
    this.add(lblWeightHint, new GridBagConstraints(col, i, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, eleft, ebottom, eright),
                                                    ipadx, ipady));
    i++;

    /********************************************************************
     * Add some command buttons for applying, or restoring cost weights in the matrix.
     */
    col = 0;
    lblGridName.setText(ResourceUtilities.getUILabel("COST_MATRIX_WEIGHTS_TABLE"));
    this.addAnchoredComponent(lblGridName, new Insets(0, eleft, ebottom, eright), i, col, 3, 1, GridBagConstraints.SOUTHWEST);
    lblGridName.setLabelFor(paneSpread);
    paneSpread.setToolTipText(lblGridName.getText());

    col = 3;
    butApply.setText(ResourceUtilities.getUILabel("COST_MATRIX_WEIGHT_APPLY"));
    butApply.setMnemonic(ResourceUtilities.getUIMnemonic("COST_MATRIX_WEIGHT_APPLY"));
    butApply.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butApply_actionPerformed(e);
        }
      });
    this.add(butApply, new GridBagConstraints(col, i, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(etop, eleft, ebottom, eright),
                                                    ipadx, ipady));

    col  = 4;
    butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
    butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
    butRestore.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butRestore_actionPerformed(e);
        }
      });
    this.add(butRestore, new GridBagConstraints(col, i, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(etop, eleft, ebottom, eright),
                                                    ipadx, ipady));
    i++;

    /********************************************************************
     * Add a spread component that can be used to get and set the cost matrix.
     */

    col = 0;
    paneSpread.getViewport().add(spreadTable, null);
    paneSpread.setPreferredSize(null);
    GridBagConstraints gc = new GridBagConstraints(col, i, ncol, 5, 1, 1,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(etop, eleft, ebottom, eright),
                                                   ipadx, ipady);
    this.add(paneSpread, gc);

    i += 5;

    col=0;
    lblMatrixHint.setText(ResourceUtilities.getUILabel("COST_MATRIX_MATRIX_NOTE"));
    paneSpread.getAccessibleContext().setAccessibleDescription(lblMatrixHint.getText());
    this.add(lblMatrixHint, new GridBagConstraints(col, i, ncol, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, eleft, ebottom, eright),
                                                    ipadx, ipady));

    ResourceUtilities.setPreferredSize(new JButton[]{butApply, butRestore}, 100, 25);
    ResourceUtilities.setTextBoxSize(new JComponent[]{txtWeight}, 60, 20);

    addOKHelpCancelListeners();
    this.init();

  }

  /**************************************************************************************************
   * Adds listeners for the OK, HELP, and CANCEL buttons.
   */
  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  /**************************************************************************************************
   * Listens for button events on the parent dialog, CANCEL or OK, allowing the dialog to terminate
   * cleanly in either case.  Removes the edit listener from the spread table when the dialog closes,
   * and stores the edited cost matrix when the validations pass. Does nothing for a HELP request.
   *
   * @param e is an event describing how the dialog was terminated.
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    String action = e.getActionCommand();
    // The action command is compared by reference, so this branch is taken only when the dialog
    // passes the same String instance as the literal; an equal but distinct string falls through
    // to the cancel check and then to nothing.
    if ("ok" == action) {
      Vector validations = new Vector();
      boolean isValid = false;
      try {
        // Validation runs on m_state, which still holds the matrix from before this panel was
        // shown, because m_curCostMatrix is copied in only after the validations pass.
        m_state.validate(validations);
        isValid = DialogUtilities.displayValidations(validations, (DM4JEvent) e, m_parentDialog);
        // The edit listener stays attached when the OK event was cancelled by a failed validation,
        // so the user can keep editing with negative values still rejected.
        if (!((DM4JEvent) e).isCancelled())
          spreadTable.removeEditListener(includeAction);
        if (isValid)
          m_state.setCostMatrixDS(m_curCostMatrix);
      } catch (Exception ex) {
        DialogUtilities.createSystemErrorDialog(m_parentDialog, ex);
      }
    }
    else if ("cancel" == action) {
      // done with our include action listener
      spreadTable.removeEditListener(includeAction);
    }
  }

  protected void setSpread() throws Exception
  {
    // Clone the existing data into temporary edit data structures.
    // Transfer this cloned data to the spread table widget now, so the user can explore the cost matrix.
    TargetValueCostMatrixDataSource srcMatrix = m_state.getCostMatrixDS();
    // Each copy gets its own instance so that editing one never changes the others or the matrix
    // held by m_state.
    m_curCostMatrix = new TargetValueCostMatrixDataSource((Vector) null);
    m_curCostMatrix.clone(srcMatrix);
    // and keep this as old data, in case we want to reset the data later.
    m_oldCostMatrix = new TargetValueCostMatrixDataSource((Vector) null);
    m_oldCostMatrix.clone(srcMatrix);
    // and keep a previous data set also, so we can trap negative values and reject them.
    m_prevCostMatrix = new TargetValueCostMatrixDataSource((Vector) null);
    m_prevCostMatrix.clone(srcMatrix);

    // The spread table is bound to the working copy, so cell edits go straight into
    // m_curCostMatrix.
    spreadTable.setModels(m_curCostMatrix, m_curCostMatrix.getColumnDataSource(),
                            m_curCostMatrix.getColumnDataSource());

    // set the input handler on the spread data components
    DM4JNumberTextField numberFormatField = new DM4JNumberTextField();
    numberFormatField.setLocale(Locale.getDefault());
    numberFormatField.setDataType(Double.class);
    // The cells take up to 4 decimal places, while the weight box above takes 8, so a weight
    // applied with more places can be stored at higher precision than a cell edit allows.
    numberFormatField.setDecimal(true, 4);
    // Unsigned input blocks a minus sign at entry; cellEdited still checks for negatives as a
    // second guard.
    numberFormatField.setSigned(false);
    spreadTable.getGrid().setDefaultInputHandler(new NumberInputHandler(numberFormatField));

    DM4JTruncatingNumberFormatPainter painter =
      new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance(false, 4));
    spreadTable.getGrid().setDefaultPainter(painter);

    // and attach a listener for edit events
    spreadTable.addEditListener(includeAction);

    // count the columns of the cost matrix
    SortableTwoDModel twodModel = (SortableTwoDModel) spreadTable.getGrid().getModel();
    int columns = twodModel.getColumnCount();

    // color code the matrix diagonal
    ComplexAppearanceManager scheme = new ComplexAppearanceManager();
    spreadTable.getGrid().setAppearanceManager(scheme);
    // Only cells (i, i) are coloured, which marks the diagonal that IncludeAction will not let the
    // user edit; the matrix is assumed square, since the column count is also used as the row
    // range.
    for (int i = 0; i < columns; i++) {
      Appearance appearance0 = scheme.getCellAppearance(i, i);
      appearance0.setBackground(new Color(173, 178, 206));
      appearance0.setForeground(Color.black);
      scheme.setCellAppearance(i, i, appearance0);
    }

    Header columnHeader = spreadTable.getColumnHeader();
    columnHeader.setToolTipManager(new ToolTipHeader(spreadTable.getColModel()));
    // keep the column header from being selected or having its items moved
    columnHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    columnHeader.setCanMoveItems(false);

    // The row header tooltips also read the column model, which holds when rows and columns list
    // the same target values in the same order.
    spreadTable.getRowHeader().setToolTipManager(new ToolTipHeader(spreadTable.getColModel()));
    // size the row header to its widest item
    int thinWidth = 0;
    Painter painter0 = null;
    Painter rowPainter = spreadTable.getRowHeader().getDefaultPainter();
    for (int i = 0; i < spreadTable.getRowHeader().getItemCount(); i++)         {
      Dimension d = rowPainter.getPreferredSize(spreadTable.getRowHeader().getItemPaintContext(i));
      Appearance appearance0 = spreadTable.getRowHeader().getItemAppearance(i);
      ImmInsets appInsets = appearance0.getInsets();
      // Twice the left and right insets is added, for example insets of 3 and 3 add 12 pixels to
      // the painter's preferred width.
      int pad2 = 0 + 2 * (appInsets.left + appInsets.right);
      d.width += pad2;

      if (d.width > thinWidth)
        thinWidth = d.width;
    }
    // With no rows the width stays 0.
    spreadTable.setRowHeaderWidth(thinWidth);
  }


  /***************************************************************************************************
   * This event handler applies the current weight setting to the cost weight matrix.  When this weight
   * is applied, the previous cost matrix mirror is updated as well.
   * <p>
   *
   * Parameters for this method are not used.
   */
  protected void butApply_actionPerformed(ActionEvent e)
  {
    try {
      // The selected item is cast to String, so the combo must hold only String target values.
      String targetValue = (String)(comboTargetValue.getSelectedItem());
      Double weight = (Double) txtWeight.getNumber();
      if (weight == null) {
        DialogUtilities.createUIErrorDialog(m_parentDialog, "ERR_COST_MATRIX_WEIGHT_EMPTY");
        return;
      }
      // Negative weights are refused here because no cell edit event fires for them, so
      // IncludeAction never sees values written by Apply.
      if (weight < 0.0) {
        DialogUtilities.createUIErrorDialog(m_parentDialog, "ERR_COST_MATRIX_COST_OUT_OF_RANGE");
        return;
      }

      // Names are looked up in the state's matrix and written into the spread model, which works
      // only while both hold the same target values in the same order.
      ArrayOneDModel dims = m_state.getCostMatrixDS().getColumnDataSource();
      int i, j, numDims = dims.getItemCount(), colInd = 0, rowInd = 0;
      // When no name matches, colInd ends equal to numDims, and the writes below then use an index
      // one past the last row or column.
      for (colInd = 0; (colInd < numDims); colInd++)
      {
        if (((String)(dims.getData(colInd))).compareTo(targetValue) == 0)
          break;
      }
      // set the off-diagonal cells of the target value's column or row to the weight
      SortableTwoDModel spreadModel = (SortableTwoDModel) spreadTable.getGrid().getModel();
      // False positive fills the target's first-index line and false negative fills the
      // second-index line; the diagonal cell (colInd, colInd) is skipped in both cases so it is
      // never changed.
      if (optFalsePositive.isSelected()) {
        for (rowInd = 0; rowInd < numDims; rowInd++) {
          if (rowInd != colInd) {
            spreadModel.setData(colInd, rowInd, weight);
            // The rollback copy is updated too, so a later rejected edit goes back to the applied
            // weight and not to the value before Apply.
            m_prevCostMatrix.setData(colInd, rowInd, weight);
          }
        }
      }
      else if (optFalseNegative.isSelected()) {
        for (rowInd = 0; rowInd < numDims; rowInd++) {
          if (rowInd != colInd) {
            spreadModel.setData(rowInd, colInd, weight);
            m_prevCostMatrix.setData(rowInd, colInd, weight);
          }
        }
      }
    } catch (NumberFormatException ex) {
    }
  }

  /***************************************************************************************************
   * This event handler restores the original cost weights for all cells in the cost weight matrix.
   * <p>
   *
   * Parameters for this method are not used.
   */
  protected void butRestore_actionPerformed(ActionEvent e)
  {
    try {
      SortableTwoDModel spreadModel = (SortableTwoDModel) spreadTable.getGrid().getModel();
      int columnCount = spreadModel.getColumnCount(), i, j;
      // Every cell, including the diagonal, is copied back from the untouched snapshot taken in
      // setSpread. m_prevCostMatrix is not reset, so a rejected edit after a restore rolls the
      // cell back to the last accepted value before the restore, not to the restored one.
      for (i = 0; i < columnCount; i++) {
        for (j = 0; j < columnCount; j++)
          spreadModel.setData(j, i, m_oldCostMatrix.getData(j, i));
      }
    } catch (Exception ex) {
    }
  }

  /***************************************************************************************************
   * This event handler is called when the choice of which false measure to use changes; nothing
   * needs to be done here.
   * <p>
   *
   * @param e is an Action event describing how this event occured.
   */
  protected void optFalse_actionPerformed(ActionEvent e)
  {

  }

  /**************************************************************************************************
   * Changes the selected target classification value, so as to adjust the cost matrix displayed.
   *
   * @param e is an event describing the event.
   */
  protected void comboTargetValue_actionPerformed(ActionEvent e)
  {
    try {
      // This flag is set while loadTargetValueCombo swaps the model, so that rebuilding the combo
      // does not write the current target value back into the state.
      if (m_ignoreTargetValueComboEvent)
        return;
      String targetValue = (String)(((JComboBox)e.getSource()).getSelectedItem());
      m_state.setCurTargetValue(targetValue);
    }  catch (Exception ex) {
    }
  }

  /*****************************************************************************************************
   * Reset the parameters when textboxes or other available data sources change.  Set the tool tips to
   * match any text.  Set the table models of the tables to mirror the allocated data structures.
   */
  public void init() throws Exception
  {
    // Order matters: the combo and default controls are set before setSpread, which clones the
    // state's matrix and attaches the edit listener. Calling init again adds IncludeAction a
    // second time.
    loadTargetValueCombo();
    loadDefaultValues();
    setSpread();


  }

  /*****************************************************************************************************
   * Prepares the controls for the panel for display.
   */
  protected void loadDefaultValues()
  {
    boolean FALSE_POSITIVE_IS_DEFAULT = true;
    // Exactly one radio button is selected at start, so Apply always fills either a row or a
    // column.
    optFalsePositive.setSelected(FALSE_POSITIVE_IS_DEFAULT);
    optFalseNegative.setSelected(!FALSE_POSITIVE_IS_DEFAULT);
    txtWeight.setNumber(new Double(1.0));
  }

  /**************************************************************************************************
   * Prepares the target value combo box with the target values of the target prior, and selects
   * the current target value.
   */
  protected void loadTargetValueCombo()
  {
    m_ignoreTargetValueComboEvent = true;
    // The choices are the key set of the target prior, in its iteration order.
    targetValueModel = new DefaultComboBoxModel(m_state.getTargetPrior().keySet().toArray());
    // The current value is selected on the new model before it is attached, and again on the
    // combo, so the selection stays correct while events are being ignored.
    targetValueModel.setSelectedItem(m_state.getCurTargetValue());
    comboTargetValue.setModel(targetValueModel);
    comboTargetValue.setSelectedItem(m_state.getCurTargetValue());
    // The flag is cleared only on a normal exit; an exception above would leave later user choices
    // ignored.
    m_ignoreTargetValueComboEvent = false;
  }


    //======================================================================
    ///                                                     - ToolTipHeader -
    /**
    * Class to show tool tips in Header notes.
    */

   class ToolTipHeader extends HeaderDataToolTipManager
   {
      //-------------------------------------------------------------------
      //                                                    - ToolTipHeader -
      /**
      * Constructs the tool tip manager, including the list of model data.
      * @param tips an array of the model data available to be viewed via
      *    tool tips.
      */

      ToolTipHeader(ArrayOneDModel tips)
      {
         super();

         _tips = tips;
      }

      //-------------------------------------------------------------------
      //                                              - getItemToolTipValue -
      /**
      * Get the tool tip data associated with a given header item.
      * @param header the header on which the item lies.
      * @param index the index of the item in the header parallel to
      *    the model item whose data can be seen for the tool tip.
      */

      public String getItemToolTipValue(
         Header header, int    index)
      {
         // A header index is used directly as an index into the model, so the header items and the
         // model must line up one-to-one.
         return (String) _tips.getData(index);
      }

      private ArrayOneDModel      _tips;
   }


  //=====================================================================
  //                                                       - IncludeAction -
  /**
  * Edit listener for the cost matrix spread table.
  */

  class IncludeAction implements TableEditListener
  {
    //-------------------------------------------------------------------
    //                                                       - cellEditing -
    /**
    * A cell of the spread table is about to be edited; edits of the
    * major diagonal cells are cancelled.
    */

    public void cellEditing(TableEvent e)
    {

      // Only events that implement Cancelable can be stopped; any other edit event on the diagonal
      // is let through.
      if (e instanceof Cancelable) {
        if (e.getColumn() == e.getRow()) {
          // ensure that we really do not try to edit major diagonal cells.
          ((Cancelable)e).cancel();
        }
      }
    }

    //-------------------------------------------------------------------
    //                                                        - cellEdited -
    /**
    * A cell of the spread table has been edited; negative values are
    * rejected and replaced by the previous value.
    */

    public void cellEdited(TableEvent e)
    {
      SortableTwoDModel       spreadModel = (SortableTwoDModel) spreadTable.getGrid().getModel();
      int                     column = e.getColumn();
      int                     row = e.getRow();
      // The cast and doubleValue assume every edited cell holds a non-null Double; an empty cell
      // would throw here.
      Double                  newValue = (Double) spreadModel.getData(column, row);

      if (newValue.doubleValue() < 0.0) {
        DialogUtilities.createUIErrorDialog(m_parentDialog, "ERR_COST_MATRIX_COST_OUT_OF_RANGE");
        // restore previous good value
        spreadModel.setData(column, row, m_prevCostMatrix.getData(column, row));
          // cancel this cell edit operation
        if (e instanceof Cancelable)
          ((Cancelable)e).cancel();
      }
      else {
        // Recording the accepted value makes it the rollback target for the next rejected edit of
        // this cell.
        m_prevCostMatrix.setData(column,row, newValue);   // if the new value was OK, continue
      }
    }

   }

}
