/*
 * Builds and runs a panel in a dialog for editing a square cost matrix over the target values held
 * by a TargetValueState. Construction lays out the widgets, hooks the parent dialog's OK and
 * Cancel actions, then loads the target value combo, the false positive or negative choice, the
 * weight and the matrix grid from the state. Three copies of the state's matrix are kept: the one
 * the grid edits, which is handed to the state on a valid OK; an unchanged one that Restore copies
 * back; and one holding each cell's last accepted value, so that a negative entry can be reverted.
 * Apply fills the selected value's cells with the weight and leaves the diagonal alone.
 */
package oracle.dmt.dm4j.wizard.dialogs;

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
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetValueState;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;

public class CostMatrixSettingsPanel extends GriddedPanel
{
   /**
    * Dialog that hosts this panel; its action events drive commit and cleanup, and it owns every
    * error dialog shown here.
    */
   DM4JDialog m_parentDialog;
   /**
    * State read by init and written by the radio buttons, the combo and a valid OK.
    */
   TargetValueState m_state;

   private static int MINIMUM_SLIDER_VALUE = 1;
   private static int MAXIMUM_SLIDER_VALUE = 21;
   private static int INITIAL_SLIDER_VALUE = 11;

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
   /**
    * Grid shown inside paneSpread; setSpread replaces its models with the m_curCostMatrix copy.
    */
   ComponentSpreadTable spreadTable =  new ComponentSpreadTable(null);
   /**
    * Registered on the grid in setSpread and removed when the dialog closes through OK or Cancel.
    */
   IncludeAction includeAction = new IncludeAction();
   JLabel lblFiller = new JLabel();
   JLabel lblFiller2 = new JLabel();
   
   /**
    * Raised while loadTargetValueCombo swaps the combo model, so that the action events this fires
    * are not written back to the state.
    */
   boolean m_ignoreTargetValueComboEvent = false;
   /**
    * Copy of the state's matrix that no handler writes to; Restore reads every cell from it.
    */
   private TargetValueCostMatrixDataSource m_oldCostMatrix = null;
   /**
    * Copy that the grid edits; on a valid OK it becomes the state's matrix.
    */
   private TargetValueCostMatrixDataSource m_curCostMatrix = null;
   /**
    * Last accepted value of each cell; cellEdited puts it back when a negative value is typed, and
    * it is updated by accepted edits and by Apply.
    */
   private TargetValueCostMatrixDataSource m_prevCostMatrix = null;

   /*
    *  Constructor for CostMatrixSettingsPanel 
    */
   public CostMatrixSettingsPanel(DM4JDialog parent, TargetValueState targetValueState) throws Exception
   {
      try
      {
         m_parentDialog = parent;
         m_state = targetValueState;
         // jbInit ends by calling init, so the state must already supply target values, the weight
         // and the matrix when the panel is constructed.
         jbInit();
      }
      catch(Exception e)
      {
         throw e;
      }
   }

   /*
    * Component initialization 
    */
   private void jbInit() throws Exception
   {
      // The grid is five columns wide (nColSpan). Each block below moves row down by one, and
      // full-width blocks span all five columns.
      this.setLayout(gridBagLayout);

      int row = 0;
      int col = 0;
      int nColSpan = 5;

      // set insets
      int nInsetsTop = 5;
      int nInsetsLeft = 10;
      int nInsetsBottom = 0;
      int nInsetsRight = 10;
      int nIpadx = 0;
      int nIpady = 0;
      int nIndentLeft = 24;
      int nLblGap = 10;
      int nRowSpacer = 10;

      // step description
      mlblStepDescription.setText(
            ResourceUtilities.getUILabel("COST_MATRIX_SETTINGS_DIALOG_DESCRIPTION"));
      mlblStepDescription.setPreferredRows(2);
      mlblStepDescription.setMinimumRows(2);
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      this.add(mlblStepDescription, new GridBagConstraints(col, row, nColSpan, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, 
            new Insets(nInsetsTop, nInsetsLeft, nInsetsBottom, nInsetsRight), nIpadx, nIpady));

      // target value
      row++;
      int rowTargetValue = row;
      int colTargetValue = 0;
      lblTargetValue.setText(ResourceUtilities.getUILabel("COST_MATRIX_TARGET_VALUE"));
      lblTargetValue.setDisplayedMnemonic(
            ResourceUtilities.getUIMnemonic("COST_MATRIX_TARGET_VALUE"));
      lblTargetValue.setLabelFor(comboTargetValue);
      this.add(lblTargetValue, new GridBagConstraints(colTargetValue, rowTargetValue, 1, 1, 0.0
            , 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(nInsetsTop + nRowSpacer, nInsetsLeft, nInsetsBottom, nInsetsRight)
            , nIpadx, nIpady));

      int colTargetValueCombo = 1;
      comboTargetValue.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            comboTargetValue_actionPerformed(e);
         }
      });
      // The combo starts at column 1 and spans the remaining 5 - 1 = 4 columns. Its horizontal
      // weight of 1.0 lets it absorb extra width.
      this.add(comboTargetValue, new GridBagConstraints(colTargetValueCombo, rowTargetValue, 
            nColSpan - colTargetValueCombo, 1, 1.0, 0.0, GridBagConstraints.WEST, 
            GridBagConstraints.HORIZONTAL, new Insets(nInsetsTop + nRowSpacer, nInsetsLeft, 
            nInsetsBottom, nInsetsRight), nIpadx, nIpady));

      // weighting description
      row++;
      int rowWeightingDescription = row;
      int colWeightingDescription = 0;
      mlblWeightingDescription.setText(
            ResourceUtilities.getUILabel("COST_MATRIX_WEIGHTING_DESCRIPTION"));
      mlblWeightingDescription.setPreferredRows(2);
      mlblWeightingDescription.setMinimumRows(2);
      mlblWeightingDescription.setTextWrapper(WordWrapper.getTextWrapper());
      this.add(mlblWeightingDescription, new GridBagConstraints(colWeightingDescription, 
            rowWeightingDescription, nColSpan, 1, 0.5, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, 
            new Insets(nInsetsTop + nRowSpacer + nRowSpacer, nInsetsLeft, nInsetsBottom, 
            nInsetsRight), nIpadx, nIpady));

      // false positive option
      row++;
      int rowFP = row;                 
      int colFP = 0;                        
      optFalsePositive.setText(ResourceUtilities.getUILabel("COST_MATRIX_FP_DEFINITION"));
      // Putting both radio buttons in groupFalse makes the choice exclusive.
      groupFalse.add(optFalsePositive);
      optFalsePositive.setMnemonic(
            ResourceUtilities.getUIMnemonic("COST_MATRIX_FP_DEFINITION"));
      optFalsePositive.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            optFalse_actionPerformed(e);
         }
      });
      // Both options are indented by nIndentLeft (24) more than the labels above.
      add(optFalsePositive, new GridBagConstraints(colFP, rowFP, nColSpan, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(nInsetsTop, nInsetsLeft + nIndentLeft, nInsetsBottom, 
            nInsetsRight), nIpadx, nIpady));

      // false negative option
      row++;
      int rowFN = row;            
      int colFN = 0;         
      optFalseNegative.setText(ResourceUtilities.getUILabel("COST_MATRIX_FN_DEFINITION"));
      groupFalse.add(optFalseNegative);
      optFalseNegative.setMnemonic(
            ResourceUtilities.getUIMnemonic("COST_MATRIX_FN_DEFINITION"));
      optFalseNegative.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            optFalse_actionPerformed(e);
         }
      });
      add(optFalseNegative, new GridBagConstraints(colFN, rowFN, nColSpan, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(nInsetsTop, nInsetsLeft + nIndentLeft, nInsetsBottom, 
            nInsetsRight), nIpadx, nIpady));

      // Weight
      row++;
      int rowWeight = row;
      int colWeight = 0;
      lblWeight.setText(ResourceUtilities.getUILabel("COST_MATRIX_WEIGHT"));
      lblWeight.setDisplayedMnemonic(
            ResourceUtilities.getUIMnemonic("COST_MATRIX_WEIGHT"));
      lblWeight.setLabelFor(txtWeight);
      add(lblWeight, new GridBagConstraints(colWeight, rowWeight, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(nInsetsTop, nInsetsLeft + nIndentLeft, nInsetsBottom, 
            nInsetsRight), nIpadx, nIpady));

      int colWeightTF = 1;  
      // Set up as an unsigned Double field. The grid's cell editor in setSpread is set up the same
      // way, but with 4 instead of 8.
      txtWeight.setLocale(Locale.getDefault());
      txtWeight.setDecimal(true, 8);
      txtWeight.setDataType(java.lang.Double.class);
      txtWeight.setSigned(false);
      this.add(txtWeight, new GridBagConstraints(colWeightTF, rowWeight, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(nInsetsTop, nInsetsLeft, nInsetsBottom, nInsetsRight), nIpadx, nIpady));

      // Weight description
      row++;
      int rowWeightHint = row;
      int colWeightHint = 1;
      lblWeightHint.setText(ResourceUtilities.getUILabel("COST_MATRIX_WEIGHT_HINT"));
      // The hint text also serves as the weight field's accessible description.
      txtWeight.getAccessibleContext().setAccessibleDescription(lblWeightHint.getText());
      add(lblWeightHint, new GridBagConstraints(colWeightHint, rowWeightHint, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(0, nInsetsLeft, nInsetsBottom, nInsetsRight), nIpadx, nIpady));

      // gridname label
      row++;
      int rowGridName = row;
      int nCol = 0;
      int colGridName = nCol;
      lblGridName.setText(ResourceUtilities.getUILabel("COST_MATRIX_WEIGHTS_TABLE"));
      // Spans columns 0 to 2 and is anchored SOUTHWEST, so it sits on the same row as Apply
      // (column 3) and Restore (column 4).
      addAnchoredComponent(lblGridName, new Insets(0, nInsetsLeft, nInsetsBottom, 
            nInsetsRight), rowGridName, colGridName, 3, 1, GridBagConstraints.SOUTHWEST);
      lblGridName.setLabelFor(paneSpread);
      paneSpread.setToolTipText(lblGridName.getText());

      // Apply button
      nCol = 3;
      int colApplyButton = nCol;
      butApply.setText(ResourceUtilities.getUILabel("COST_MATRIX_WEIGHT_APPLY"));
      butApply.setMnemonic(ResourceUtilities.getUIMnemonic("COST_MATRIX_WEIGHT_APPLY"));
      butApply.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            butApply_actionPerformed(e);
         }
      });
      add(butApply, new GridBagConstraints(colApplyButton, rowGridName, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(nInsetsTop, nInsetsLeft, nInsetsBottom, nInsetsRight), nIpadx, nIpady));

      // Restore button
      nCol++;
      int colRestoreButton = nCol;
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
      butRestore.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            butRestore_actionPerformed(e);
         }
      });
      add(butRestore, new GridBagConstraints(colRestoreButton, rowGridName, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(nInsetsTop, nInsetsLeft, nInsetsBottom, nInsetsRight), nIpadx, nIpady));

      // spread table
      row++;
      int rowSpread = row;
      int colSpread = 0;
      paneSpread.getViewport().add(spreadTable, null);
      paneSpread.setPreferredSize(null);
      // Spans all five columns and five grid rows with both weights at 1.0, so the table takes the
      // spare space when the dialog grows.
      this.add(paneSpread, new GridBagConstraints(colSpread, rowSpread, nColSpan, 5, 1.0, 1.0
            , GridBagConstraints.WEST
            , GridBagConstraints.BOTH, new Insets(nInsetsTop, 
            nInsetsLeft, nInsetsBottom, nInsetsRight), nIpadx, nIpady));      

      // The pane covers five rows, so the next free row is five past its start.
      rowSpread = rowSpread + 5;

      // matrix description
      int rowMatrixHint = rowSpread;                                        
      int colMatrixHint = 0;                                                                   
      lblMatrixHint.setText(ResourceUtilities.getUILabel("COST_MATRIX_MATRIX_NOTE"));
      paneSpread.getAccessibleContext().setAccessibleDescription(lblMatrixHint.getText());
      add(lblMatrixHint, new GridBagConstraints(colMatrixHint, rowMatrixHint, nColSpan, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, nInsetsLeft, 
            nInsetsBottom, nInsetsRight), nIpadx, nIpady));

      // set preferred size for buttons
      ResourceUtilities.setPreferredSize( 
            new JButton[] {butApply, butRestore} , 100, 25);

      // set min size for text boxes
      ResourceUtilities.setTextBoxSize(new JComponent[] {txtWeight}, 60, 20);

      // add listeners
      this.addOKHelpCancelListeners();

      // Runs last because it fills the components and listeners created above.
      init();
   }

   protected void addOKHelpCancelListeners()
   {
      // Every action from the dialog is routed here; only the "ok" and "cancel" commands have an
      // effect.
      m_parentDialog.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            m_parentDialog_actionPerformed(e);
         }
      });
   }

   protected void m_parentDialog_actionPerformed(ActionEvent e)
   {
      String actionCmd = e.getActionCommand();

      // On OK, the state is validated and the messages are shown; displayValidations can cancel
      // the event so that the dialog stays open.
      if ("ok" == actionCmd)
      {
         Vector messages = new Vector();
         try
         {
            m_state.validate(messages);
            // Assumes the dialog delivers its "ok" action as a DM4JEvent.
            DM4JEvent dm4jEvent = (DM4JEvent)e;
            boolean bValid = DialogUtilities.displayValidations(messages
                  , dm4jEvent, m_parentDialog);
            
            // The edit listener is detached only when the close goes ahead; a cancelled OK leaves
            // the grid fully active.
            if(!dm4jEvent.isCancelled())
               spreadTable.removeEditListener(includeAction);
            
            // Only a valid state receives the edited copy; otherwise the state keeps the matrix it
            // had.
            if(bValid)
               m_state.setTargetValueCostMatrix(m_curCostMatrix);
         }
         catch (Exception ex)
         {
            // Any failure during validation or commit goes to the parent wizard's abort path.
            m_state.getparentWizardState().doAbortCancel(ex);
         }
      }
      else if ("cancel" == actionCmd)
      {
         spreadTable.removeEditListener(includeAction);
      }
   }

   protected void setSpread() throws Exception
   {
      // All three copies are filled from this same source, so they start out equal.
      TargetValueCostMatrixDataSource sourceMatrix = m_state.getTargetValueCostMatrixDataSource();

      // clone the current matrix so that edits can be discarded
      m_curCostMatrix = new TargetValueCostMatrixDataSource((Vector)null);      
      m_curCostMatrix.clone(sourceMatrix);
      
      // clone the original matrix in case it is necessary to restore
      m_oldCostMatrix = new TargetValueCostMatrixDataSource((Vector)null);
      m_oldCostMatrix.clone(sourceMatrix);

      // clone the original matrix in case it is necessary to get previous value
      m_prevCostMatrix = new TargetValueCostMatrixDataSource((Vector)null);
      m_prevCostMatrix.clone(sourceMatrix);

      // set SpreadTable model with new matrix
      spreadTable.setModels(m_curCostMatrix, m_curCostMatrix.getColumnDataSource()
            , m_curCostMatrix.getColumnDataSource());

      // Cell editor for the grid. It takes unsigned Double input, and the painter below is built
      // with the same 4, so editing and display use the same precision.
      DM4JNumberTextField inputTextField = new DM4JNumberTextField();
      inputTextField.setLocale(Locale.getDefault());    
      inputTextField.setDataType(java.lang.Double.class);
      inputTextField.setDecimal(true, 4); 
      inputTextField.setSigned(false);
      spreadTable.getGrid().setDefaultInputHandler(new NumberInputHandler(inputTextField));
      DM4JTruncatingNumberFormatPainter painter = 
         new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance(false
         , 4));
      spreadTable.getGrid().setDefaultPainter(painter);
      // Blocks edits to diagonal cells and reverts negative entries; see IncludeAction.
      spreadTable.addEditListener(includeAction);

      // The matrix is square, so the column count also bounds the rows in the diagonal loop.
      int itemCount = ((SortableTwoDModel)spreadTable.getGrid().getModel()).getColumnCount();        

      // set a different background color for the diagonal cells - they must always be zero
      int i;
      // The manager is attached before the loop, and each cell (i,i) gets a fixed blue-grey
      // background with black text.
      ComplexAppearanceManager manager = new ComplexAppearanceManager();
      spreadTable.getGrid().setAppearanceManager(manager);
      
      for (i=0; i < itemCount; i++)
      {
         Appearance cellAppearance = manager.getCellAppearance(i,i);
         cellAppearance.setBackground(new java.awt.Color(173, 178, 206));
         cellAppearance.setForeground(java.awt.Color.black);
         manager.setCellAppearance(i, i, cellAppearance);
      }

      // set ToolTipHeaderMgr
      Header colHdr = spreadTable.getColumnHeader();
      // Each header item's tooltip is the name at the same index in the column model.
      ToolTipHeader colToolTip = new ToolTipHeader(spreadTable.getColModel());
      colHdr.setToolTipManager(colToolTip);
      // set no-op selection manager for headers, cannot select header
      colHdr.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
      // Columns cannot be reordered, which keeps column i lined up with row i and keeps the shaded
      // cells on the diagonal.
      colHdr.setCanMoveItems(false);

      Header rowHdr = spreadTable.getRowHeader();
      // The row header reads its tooltips from the column model, which holds the same names in the
      // same order.
      ToolTipHeader rowToolTip = new ToolTipHeader(spreadTable.getColModel());
      rowHdr.setToolTipManager(rowToolTip);

      // Set the size of the Row Header
      int nMaxWidth = 0;
      Appearance appearance = null;
      Painter defaultPainter = rowHdr.getDefaultPainter();
      for (i = 0; i < rowHdr.getItemCount(); i++)
      {
         int nWidth = 0;
         Dimension preferred = defaultPainter.getPreferredSize(rowHdr.getItemPaintContext(i));
         appearance = rowHdr.getItemAppearance(i);
         ImmInsets insets = appearance.getInsets();
         nWidth = preferred.width;
         nWidth += 2 * (insets.left + insets.right);
         preferred.width = nWidth;
         if (preferred.width > nMaxWidth)
            nMaxWidth = preferred.width;
      }

      spreadTable.setRowHeaderWidth(nMaxWidth);
   }

   // handler for ToolTip
   class ToolTipHeader extends HeaderDataToolTipManager
   {

      ArrayOneDModel m_tips;

      ToolTipHeader(ArrayOneDModel tips)
      {
         m_tips = tips;
      }

      public String getItemToolTipValue(Header header, int item)
      {
         return (String)m_tips.getData(item);
      }
   }

   /**
    * Enforces the cell rules during grid edits.
    */
   class IncludeAction implements TableEditListener
   {
      /**
       * Only events that implement Cancelable can be stopped; any others pass through unchanged.
       */
      public void cellEditing(TableEvent te)
      {
         // diagonal cells are not editable
         if ((te instanceof Cancelable) && 
              (te.getColumn() == te.getRow()))
            ((Cancelable)te).cancel();
      }

      public void cellEdited(TableEvent te)
      {
         SortableTwoDModel model = (SortableTwoDModel)spreadTable.getGrid().getModel();
         
         int nColumn = te.getColumn();
         int nRow = te.getRow();
         // Indices are given as column then row, matching setData here and on the cost matrix
         // copies.
         Double costValue = (Double)model.getData(nColumn, nRow);
         
         // Zero is accepted. A negative entry is rejected: for example, a cell that held 2.0 and
         // is changed to -1 shows an error, is set back to 2.0, and the edit is cancelled.
         if (costValue < 0.0)
         {
            // display an error message
            DialogUtilities.createUIErrorDialog(m_parentDialog , "ERR_COST_MATRIX_COST_OUT_OF_RANGE");
            
            // set the edited value back to what it was
            model.setData(nColumn, nRow, m_prevCostMatrix.getData(nColumn, nRow));
            
            // cancel the edit as well
            if (te instanceof Cancelable)
               ((Cancelable)te).cancel();            
         }
         else
            // save the value in case it needs to get restored
            m_prevCostMatrix.setData(nColumn, nRow, costValue); 
      }
   }

   /********************************************************************
    * Methods for CostMatrixSettingsPanel interaction with the state    *
    ********************************************************************/

   /*
    * Sets current panel's components' fields with values from state (or defaults)  
    */
   public void init() throws Exception
   {
      // setSpread runs last and reads the state's current matrix into fresh copies.
      loadTargetValueCombo();
      loadDefaultValues();
      setSpread();
   }
   
   /*
    * Initalizes the current panel's components' fields with values from state (or defaults)
    */
   protected void loadDefaultValues()
   {
      boolean bFalsePositive;
      // The indicator selects exactly one of the two options.
      bFalsePositive = m_state.getFalsePositiveIndicator();
      optFalsePositive.setSelected(bFalsePositive);
      optFalseNegative.setSelected(!bFalsePositive);

      String strWeight = m_state.getWeight();
      // The weight is stored as a string in the state and must parse as a Double.
      txtWeight.setNumber(new Double(strWeight));
   }

   /*
    * Sets current panel's target value combo list and the 
    * target value combo fields with values from state   
    */
   protected void loadTargetValueCombo()
   {
      m_ignoreTargetValueComboEvent = true;
      
      // The combo becomes editable only for an older wizard state whose selected target value is
      // not a valid name, so that this value can still be shown.
      if (((WizardState)m_state.getparentWizardState()).isOld() &&
         !m_state.isTargetValueNameValid(m_state.getSelectedTargetValue()))
         comboTargetValue.setEditable(true);
      
      // The model lists the state's target values, and the stored selection is set on both the
      // model and the combo.
      targetValueModel = new DefaultComboBoxModel(m_state.getTargetValues());
      targetValueModel.setSelectedItem(m_state.getSelectedTargetValue());
      
      comboTargetValue.setModel(targetValueModel);   
      comboTargetValue.setSelectedItem(m_state.getSelectedTargetValue());
      
      // Lowered again so that later user selections reach the state.
      m_ignoreTargetValueComboEvent = false;
   }
   
    /***********************  Listeners' methods **********************/
    protected void butApply_actionPerformed(ActionEvent e)
    {
       // get the target value we are using, the value and whether it's a fp or fn
       try
       {
          // Reads the target value from the combo's current item and the weight from the text
          // field.
          String selectedTargetValue = (String)comboTargetValue.getSelectedItem();
          Double costValue = (Double)txtWeight.getNumber();
          
          // An empty field (null) and a negative weight each show an error and leave the grid
          // unchanged.
          if (costValue == null)
          {
             DialogUtilities.createUIErrorDialog(m_parentDialog , "ERR_COST_MATRIX_WEIGHT_EMPTY");
             return;
          }
          
          else if (costValue < 0.0)
          {
             DialogUtilities.createUIErrorDialog(m_parentDialog , "ERR_COST_MATRIX_COST_OUT_OF_RANGE");
             return;
          }
       
          // The index is looked up among the state matrix's column names, which are the same names
          // and order used by the grid copy.
          ArrayOneDModel columnDataSource = m_state.getTargetValueCostMatrixDataSource()
                .getColumnDataSource();     
          int itemCount = columnDataSource.getItemCount();
          String name;
          
          // If no name matches, the loop ends with nLocation equal to itemCount and nothing is
          // changed.
          int nLocation = 0;
          for (nLocation=0; nLocation < itemCount; nLocation++)
          {
             name = (String)columnDataSource.getData(nLocation);
             // compareTo gives an exact, case-sensitive match.
             if (name.compareTo(selectedTargetValue) == 0)
                break;
          }
          if (nLocation == itemCount)
             return;
          
          SortableTwoDModel model = (SortableTwoDModel)spreadTable.getGrid().getModel();
          
          // For three values with the second selected (nLocation 1) and weight 2.5, false positive
          // sets cells (1,0) and (1,2), and false negative sets (0,1) and (2,1). Cell (1,1) is
          // skipped, and with neither option selected nothing changes.
          if (optFalsePositive.isSelected())
          {
             // for false positive set the row to this value
             for (int i = 0; i < itemCount; i++)
             {
                if (i != nLocation)
                {
                   model.setData(nLocation, i, costValue);
                   // m_prevCostMatrix is updated too, so a later negative edit reverts to the
                   // applied value.
                   m_prevCostMatrix.setData(nLocation, i, costValue);
                }
             }
          }
          else if (optFalseNegative.isSelected())
          {
             // for false negative set the column to this value
             for (int i = 0; i < itemCount; i++)
             {
                if (i != nLocation)
                {
                   model.setData(i, nLocation, costValue);
                   m_prevCostMatrix.setData(i, nLocation, costValue);
                }
             }
          }
       }
       catch (NumberFormatException ex)
       {
          // A parse failure while reading the weight goes to the wizard's abort path.
          m_state.getparentWizardState().doAbortCancel(ex); 
       }
    }

    protected void butRestore_actionPerformed(ActionEvent e)
    {
       try
       {   
          // Copies every cell, including the diagonal, from the unchanged copy back into the grid;
          // the state still changes only on OK.
          SortableTwoDModel model = (SortableTwoDModel)spreadTable.getGrid().getModel();
          int itemCount = model.getColumnCount();        
          for (int i = 0; i < itemCount; i++)
          {
             for (int j = 0; j < itemCount; j++)
                model.setData(j, i, m_oldCostMatrix.getData(j, i));
          }
       }
       catch(Exception ex)
       {
          m_state.getparentWizardState().doAbortCancel(ex);
       }
    }

    protected void optFalse_actionPerformed(ActionEvent e)
    {
       // Either option's action stores the current choice; selecting false negative stores false.
       m_state.setFalsePositiveIndicator(optFalsePositive.isSelected());
    }

    protected void comboTargetValue_actionPerformed(ActionEvent e)
    {
       try
       {
          // Skipped while loadTargetValueCombo is loading the combo.
          if (!m_ignoreTargetValueComboEvent)
          {
             JComboBox cb = (JComboBox)e.getSource();
             
             // get original selected item
             DefaultComboBoxModel cbModel = (DefaultComboBoxModel)cb.getModel();
             String sCurrentCostMatrixTarget = (String)cbModel.getSelectedItem();
             
             // get new selected item
             String sNewCostMatrixTarget = (String)cb.getSelectedItem();
             // The state receives the new selection; Apply reads the combo's item directly
             // instead.
             m_state.setSelectedTargetValue(sNewCostMatrixTarget);
         }
       }
       catch(Exception ex)
       {
          m_state.getparentWizardState().doAbortCancel(ex);
       }
    }
}
