/*
 * Lays out and drives the decision tree settings panel. jbInit builds a three-column GridBagLayout
 * holding count labels, a restore button, a homogeneity metric combo and five unsigned numeric
 * fields, each with a hint row, then loadState copies in the current ClassificationAlgorithmState
 * values. The combo writes its metric to the state at once, but the numeric fields are copied back
 * only when the parent dialog fires its "ok" action. After that copy, the state's validation
 * result is shown. Restore resets the state to defaults and reloads the fields, and handler errors
 * go to the parent wizard's doAbortCancel.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.datamining.algorithm.tree.TreeHomogeneityMetric;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;

/**
 * Decision Tree panel used in 
 * dialogs specific to 
 * DecisionTree settings.
 */
public class DecisionTreePanel extends JPanel
{

  private static int WIDTH = 450;
  private static int HEIGHT = 400;
  
  
/**
 * Inset values shared by the cells, in the order top, left, bottom, right: 5, 10, 0, 10.
 */
int tInd= 5; 
int lInd= 10;
int bInd= 0;
int rInd= 10;
/**
 * Zero internal padding, passed as ipadx and ipady to every GridBagConstraints.
 */
int wPad= 0;
int hPad= 0;

int l2Ind = 24;
int bInstInd = 10;
/**
 * Extra top gap for the first row of each group. For example, the attribute count row gets a top
 * inset of 5 + 10 = 15.
 */
int tGroupInd=10;

/**
 * Preferred column count for the wrapped step description label.
 */
int rowLength = 60;

/**
 * Read through getDecisionTree, the count getters and getparentWizardState; field edits are
 * written back into its decision tree settings.
 */
ClassificationAlgorithmState m_state;

/**
 * Dialog whose action events carry the OK command; addOKHelpCancelListeners registers this panel's
 * handler on it.
 */
DM4JDialog m_parentDialog;


GridBagLayout gridBagLayout = new GridBagLayout();

  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblAttributeCount = new JLabel();
  JLabel lblAttributeCountValue = new JLabel();
  JLabel lblCaseCount = new JLabel();
  JLabel lblCaseCountValue = new JLabel();
  JButton butRestore = new JButton();
  JLabel lblBuildHomogeneityMetric = new JLabel();
  JComboBox comboBuildHomogeneityMetric = new JComboBox();
  /**
   * Replaced each time loadBuildHomogeneityMetricCombo runs. It holds the two display strings that
   * setDTSettings and the combo handler compare against.
   */
  DefaultComboBoxModel homogeneityMetricModel;
  JLabel lblBuildHomogeneityMetricHint1 = new JLabel();
  JLabel lblMaxDepth = new JLabel();
  JLabel lblMaxDepthHint1 = new JLabel();
  DM4JNumberTextField txtMaxDepth = new DM4JNumberTextField();
  JLabel lblMinSizeCnt = new JLabel();
  JLabel lblMinSizeCntHint1 = new JLabel();
  DM4JNumberTextField txtMinSizeCnt = new DM4JNumberTextField();
  JLabel lblMinSizePercent = new JLabel();
  JLabel lblMinSizePercentHint1 = new JLabel();
  DM4JNumberTextField txtMinSizePercent = new DM4JNumberTextField();
  JLabel lblNodeSizeCnt = new JLabel();
  JLabel lblNodeSizeCntHint1 = new JLabel();
  DM4JNumberTextField txtNodeSizeCnt = new DM4JNumberTextField();
  JLabel lblNodeSizePercent = new JLabel();
  JLabel lblNodeSizePercentHint1 = new JLabel();
  DM4JNumberTextField txtNodeSizePercent = new DM4JNumberTextField();
  JLabel lblFiller = new JLabel();
  
  /**
   * True only while the combo's model is being swapped, so that the combo handler ignores events
   * raised then and leaves the state's metric alone.
   */
  boolean m_ignoreModelBuildTypeEvent = false;
  
/**
 * Default constructor
 */
  public DecisionTreePanel(DM4JDialog parentDialog, ClassificationAlgorithmState state) throws Exception
  {
    // The fields are assigned before jbInit because jbInit and loadState read m_state and
    // m_parentDialog. The catch rethrows the same exception, so any failure reaches the caller
    // unchanged.
    try {
    
    m_parentDialog = parentDialog;
    m_state = state;

      jbInit();
    } 

    catch(Exception e) {
            throw(e);
    }
  
  } //Constructor
  
  
/**
 * Panel initialization routine
 */
  private void jbInit() throws Exception
  {
    // The grid has three columns. Column 0 holds labels, column 1 holds values, fields and hints,
    // and column 2 is reached only by the cells that span it.
    this.setLayout(gridBagLayout);

    // row tracks the next free grid row, and each section resyncs it with tmpRow = row = tmpRow.
    // The rows end up as 0 description, 1 attribute count, 2 case count, 3 restore, 4 metric, 5 to
    // 14 field and hint pairs, and 15 filler.
    int row = 0;
    int col = 0;
    
    int tmpRow;
    int tmpCol;
    
    // --- Step Description container ---//
   
    mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION")); 
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

    // Spans all three columns with weightx 1.0, so it absorbs spare horizontal width.
    this.add(mlblStepDescription, new GridBagConstraints(
          col, 
          row, 
          3, 1, 1.0, 0.0
                ,GridBagConstraints.WEST
                ,GridBagConstraints.BOTH     
                ,new Insets(tInd, lInd, bInd, rInd)
                ,wPad, hPad));
    row++;
              
    // --- Active Attribute Count ---//

    tmpRow = row;
    tmpCol = 0;

    lblAttributeCount.setText(ResourceUtilities.getUILabel("ACTIVE_ATTRIBUTE_COUNT"));
    // The value label is display only; setLabelFor ties the caption to it for accessibility.
    lblAttributeCount.setLabelFor(lblAttributeCountValue);
    this.add (lblAttributeCount, new GridBagConstraints (
                    tmpCol, 
                    tmpRow, 
                    1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST
                   ,GridBagConstraints.HORIZONTAL     
                   ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                   ,wPad, hPad));
    tmpCol++;
    this.add (lblAttributeCountValue, new GridBagConstraints (
                     tmpCol, 
                     tmpRow, 
                     1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST
                    ,GridBagConstraints.HORIZONTAL     
                    ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                    ,wPad, hPad));
    tmpRow++;
    
    // --- Sample Case Count ---//

    tmpRow = row = tmpRow;
    tmpCol = 0;

    lblCaseCount.setText(ResourceUtilities.getUILabel("SAMPLE_CASE_COUNT"));
    lblCaseCount.setLabelFor(lblCaseCountValue);
    this.add (lblCaseCount, new GridBagConstraints (
                    tmpCol, 
                    tmpRow, 
                    1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST
                   ,GridBagConstraints.HORIZONTAL     
                   ,new Insets(tInd, lInd, bInd, rInd)
                   ,wPad, hPad));
    tmpCol++;
    this.add (lblCaseCountValue, new GridBagConstraints (
                     tmpCol, 
                     tmpRow, 
                     1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST
                    ,GridBagConstraints.HORIZONTAL     
                    ,new Insets(tInd, lInd, bInd, rInd)
                    ,wPad, hPad));
    tmpRow++;

    
    // --- Restore Settings Button ---//
    
    tmpRow = row = tmpRow;
    tmpCol = col = 0;
    
    // Text and mnemonic come from the same resource key.
    butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
    butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
    // A click resets the state to defaults and reloads the fields through
    // butRestore_actionPerformed.
    butRestore.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butRestore_actionPerformed(e);
        }
      });
    this.add(butRestore, new GridBagConstraints(
                     tmpCol, 
                     tmpRow, 
                     1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST
                    ,GridBagConstraints.NONE     
                    ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                    ,wPad, hPad));

    tmpRow++;

    // --- Build Homogeneity Metric ---//
    
    tmpRow = row = tmpRow;
    tmpCol = col = 0;
    
    lblBuildHomogeneityMetric.setText(ResourceUtilities.getUILabel("ALGO_DT_HOMOGENEITY_METRIC"));
    lblBuildHomogeneityMetric.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_HOMOGENEITY_METRIC"));
    lblBuildHomogeneityMetric.setLabelFor(comboBuildHomogeneityMetric);
    // The label sits at column 0. The combo goes to column 1 spanning two columns with weightx 1.0
    // but fill NONE, so it keeps the 120 by 20 size set near the end of jbInit.
    this.add (lblBuildHomogeneityMetric, new GridBagConstraints(
                col, 
                tmpRow, 
                1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST
               ,GridBagConstraints.NONE     
               ,new Insets(tInd, lInd, bInd, rInd)
               ,wPad, hPad));
  
    // The listener is added before loadState runs. Any event raised while values load therefore
    // reaches comboBuildHomogeneityMetric_actionPerformed unless m_ignoreModelBuildTypeEvent is
    // set.
    comboBuildHomogeneityMetric.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        comboBuildHomogeneityMetric_actionPerformed(e);
        }
      });
    col++;
    
    this.add(comboBuildHomogeneityMetric, new GridBagConstraints(
                   col, 
                   tmpRow, 
                   2, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST
                  ,GridBagConstraints.NONE     
                  ,new Insets(tInd, lInd, bInd, rInd)
                  ,wPad, hPad));
  
    tmpRow++;    

    // --- Max Depth (of the Decision Tree) ---//
    
    tmpRow = row = tmpRow;
    tmpCol = col = 0;

    lblMaxDepth.setText(ResourceUtilities.getUILabel("ALGO_DT_MAX_DEPTH"));
    lblMaxDepth.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_MAX_DEPTH"));
    lblMaxDepth.setLabelFor(txtMaxDepth);
    // Group rows get a top inset of 15 to separate them from the rows above.
    this.add (lblMaxDepth, new GridBagConstraints(
                   col, 
                   row, 
                   1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST
                  ,GridBagConstraints.HORIZONTAL     
                  ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                  ,wPad, hPad));
    col++;

    this.add(txtMaxDepth, new GridBagConstraints(
                      col, 
                      row, 
                      1, 1, 0.0, 0.0
                     ,GridBagConstraints.WEST
                     ,GridBagConstraints.NONE     
                     ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                     ,wPad, hPad));
    // Configured as an unsigned int. processUserInput casts getNumber to Integer, which matches
    // this data type.
    txtMaxDepth.setLocale(Locale.getDefault());
    txtMaxDepth.setDataType(int.class);
    txtMaxDepth.setSigned(false);
  
    // The hint goes one row down in column 1, directly under its field, with top inset 0 so it
    // sits tight below the field.
    tmpRow = row = ++row;
    tmpCol = col = 1;

    lblMaxDepthHint1.setText(ResourceUtilities.getUILabel("ALGO_DT_MAX_DEPTH_HINT1"));
    lblMaxDepthHint1.setLabelFor(txtMaxDepth);
    this.add (lblMaxDepthHint1, new GridBagConstraints(
                    col, 
                    row, 
                    1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST
                   ,GridBagConstraints.HORIZONTAL     
                   ,new Insets(0,lInd,bInd, rInd)
                   ,wPad, hPad));

    // --- Rule Antecedent (of the Decision Tree) Minimum Node Count ---//
    
    tmpRow = row = ++row;
    tmpCol = col = 0;

    lblMinSizeCnt.setText(ResourceUtilities.getUILabel("ALGO_DT_MIN_SIZE_CNT"));
    lblMinSizeCnt.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_MIN_SIZE_CNT"));
    lblMinSizeCnt.setLabelFor(txtMinSizeCnt);
    this.add (lblMinSizeCnt, new GridBagConstraints(
                   col, 
                   row, 
                   1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST
                  ,GridBagConstraints.HORIZONTAL     
                  ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                  ,wPad, hPad));
    col++;

    this.add(txtMinSizeCnt, new GridBagConstraints(
                      col, 
                      row, 
                      1, 1, 0.0, 0.0
                     ,GridBagConstraints.WEST
                     ,GridBagConstraints.NONE     
                     ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                     ,wPad, hPad));
    txtMinSizeCnt.setLocale(Locale.getDefault());
    // Same int and unsigned setup as max depth; processUserInput casts this value to Integer.
    txtMinSizeCnt.setDataType(int.class);
    txtMinSizeCnt.setSigned(false);
  
    tmpRow = row = ++row;
    tmpCol = col = 1;

    lblMinSizeCntHint1.setText(ResourceUtilities.getUILabel("ALGO_DT_MIN_SIZE_CNT_HINT1"));
    lblMinSizeCntHint1.setLabelFor(txtMinSizeCnt);
    this.add (lblMinSizeCntHint1, new GridBagConstraints(
                    col, 
                    row, 
                    1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST
                   ,GridBagConstraints.HORIZONTAL     
                   ,new Insets(0,lInd,bInd, rInd)
                   ,wPad, hPad));

    // --- Rule Antecedent (of the Decision Tree) Minimum Percent ---//
    
    tmpRow = row = ++row;
    tmpCol = col = 0;

    lblMinSizePercent.setText(ResourceUtilities.getUILabel("ALGO_DT_MIN_SIZE_PERCENT"));
    lblMinSizePercent.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_MIN_SIZE_PERCENT"));
    lblMinSizePercent.setLabelFor(txtMinSizePercent);
    this.add (lblMinSizePercent, new GridBagConstraints(
                   col, 
                   row, 
                   1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST
                  ,GridBagConstraints.HORIZONTAL     
                  ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                  ,wPad, hPad));
    col++;

    this.add(txtMinSizePercent, new GridBagConstraints(
                      col, 
                      row, 
                      1, 1, 0.0, 0.0
                     ,GridBagConstraints.WEST
                     ,GridBagConstraints.NONE     
                     ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                     ,wPad, hPad));
    txtMinSizePercent.setLocale(Locale.getDefault());
    // Double data type, which matches the Double cast in processUserInput. Percentages share the
    // unsigned setting used for the counts.
    txtMinSizePercent.setDataType(double.class);
    txtMinSizePercent.setSigned(false);
  
    tmpRow = row = ++row;
    tmpCol = col = 1;

    lblMinSizePercentHint1.setText(ResourceUtilities.getUILabel("ALGO_DT_MIN_SIZE_PERCENT_HINT1"));
    lblMinSizePercentHint1.setLabelFor(txtMinSizePercent);
    this.add (lblMinSizePercentHint1, new GridBagConstraints(
                    col, 
                    row, 
                    1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST
                   ,GridBagConstraints.HORIZONTAL     
                   ,new Insets(0,lInd,bInd, rInd)
                   ,wPad, hPad));

    // --- Node Split (of the Decision Tree) Node Count ---//
    
    tmpRow = row = ++row;
    tmpCol = col = 0;

    lblNodeSizeCnt.setText(ResourceUtilities.getUILabel("ALGO_DT_NODE_SIZE_CNT"));
    lblNodeSizeCnt.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_NODE_SIZE_CNT"));
    lblNodeSizeCnt.setLabelFor(txtNodeSizeCnt);
    this.add (lblNodeSizeCnt, new GridBagConstraints(
                   col, 
                   row, 
                   1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST
                  ,GridBagConstraints.HORIZONTAL     
                  ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                  ,wPad, hPad));
    col++;

    this.add(txtNodeSizeCnt, new GridBagConstraints(
                      col, 
                      row, 
                      1, 1, 0.0, 0.0
                     ,GridBagConstraints.WEST
                     ,GridBagConstraints.NONE     
                     ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                     ,wPad, hPad));
    txtNodeSizeCnt.setLocale(Locale.getDefault());
    // Int type, which matches the Integer cast used when the split count is read back.
    txtNodeSizeCnt.setDataType(int.class);
    txtNodeSizeCnt.setSigned(false);
  
    tmpRow = row = ++row;
    tmpCol = col = 1;

    lblNodeSizeCntHint1.setText(ResourceUtilities.getUILabel("ALGO_DT_NODE_SIZE_CNT_HINT1"));
    lblNodeSizeCntHint1.setLabelFor(txtNodeSizeCnt);
    this.add (lblNodeSizeCntHint1, new GridBagConstraints(
                    col, 
                    row, 
                    1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST
                   ,GridBagConstraints.HORIZONTAL     
                   ,new Insets(0,lInd,bInd, rInd)
                   ,wPad, hPad));

    // --- Node Split (of the Decision Tree) Minimum Percent ---//
    
    tmpRow = row = ++row;
    tmpCol = col = 0;

    lblNodeSizePercent.setText(ResourceUtilities.getUILabel("ALGO_DT_NODE_SIZE_PERCENT"));
    lblNodeSizePercent.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_NODE_SIZE_PERCENT"));
    lblNodeSizePercent.setLabelFor(txtNodeSizePercent);
    this.add (lblNodeSizePercent, new GridBagConstraints(
                   col, 
                   row, 
                   1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST
                  ,GridBagConstraints.HORIZONTAL     
                  ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                  ,wPad, hPad));
    col++;

    this.add(txtNodeSizePercent, new GridBagConstraints(
                      col, 
                      row, 
                      1, 1, 0.0, 0.0
                     ,GridBagConstraints.WEST
                     ,GridBagConstraints.NONE     
                     ,new Insets(tInd+tGroupInd, lInd, bInd, rInd)
                     ,wPad, hPad));
    txtNodeSizePercent.setLocale(Locale.getDefault());
    // Double type, which matches the Double cast used when the split percent is read back.
    txtNodeSizePercent.setDataType(double.class);
    txtNodeSizePercent.setSigned(false);
  
    tmpRow = row = ++row;
    tmpCol = col = 1;

    lblNodeSizePercentHint1.setText(ResourceUtilities.getUILabel("ALGO_DT_NODE_SIZE_PERCENT_HINT1"));
    lblNodeSizePercentHint1.setLabelFor(txtNodeSizePercent);
    this.add (lblNodeSizePercentHint1, new GridBagConstraints(
                    col, 
                    row, 
                    1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST
                   ,GridBagConstraints.HORIZONTAL     
                   ,new Insets(0,lInd,bInd, rInd)
                   ,wPad, hPad));

    // --- Filler to push up components ---//

    tmpCol = 0;
    // Row 15. The filler spans all columns with both weights at 1.0, so it takes the extra height
    // and keeps the rows above packed at the top.
    tmpRow = ++row;
    this.add(lblFiller, new GridBagConstraints(
                   tmpCol, 
                   tmpRow, 
                   3, 1, 1.0, 1.0
                  ,GridBagConstraints.WEST
                  ,GridBagConstraints.BOTH 
                  ,new Insets(tInd, lInd, bInd, rInd)
                  ,wPad, hPad));

  // Sizes are applied after every cell is added. The restore button gets 100 by 25, and the five
  // numeric fields share 70 by 20.
  ResourceUtilities.setPreferredSize(new JButton[] { butRestore },100, 25);
  ResourceUtilities.setTextBoxSize(new JComponent[] {txtMaxDepth, 
                                                     txtMinSizeCnt, 
                                                     txtMinSizePercent, 
                                                     txtNodeSizeCnt, 
                                                     txtNodeSizePercent}, 70, 20);
    ResourceUtilities.setTextBoxSize(new JComponent[] 
                        {comboBuildHomogeneityMetric}, 120, 20);
                        
    // The OK listener is added before the state is loaded. Loading comes last so that every
    // component already exists when values are set.
    addOKHelpCancelListeners();                          
    loadState();
    
  } // End jbInit
  
/**
 * Load state to this panel.
 *
 */
  protected void loadState() {
  
    // Counts are display only and never written back to the state.
    setCounts();
    
    // The combo must hold Gini and Entropy before setDTSettings selects one, because a
    // non-editable JComboBox ignores a selection that is not in its list.
    loadBuildHomogeneityMetricCombo ();
    setDTSettings();

  }
  
/**
 * set Decision Tree Settings to values in state
 *
 */
  protected void setDTSettings() {

    //Set combo to proper setting  
    if (m_state.getDecisionTree().getHomogeneityMetricSelected().equals(TreeHomogeneityMetric.gini)) {
      // The strings must match the entries added in loadBuildHomogeneityMetricCombo. A metric
      // other than gini or entropy leaves the current selection as it is. Any action event the
      // selection raises runs the combo handler, which stores the same metric back.
      comboBuildHomogeneityMetric.setSelectedItem("Gini");
    }
    else if(m_state.getDecisionTree().getHomogeneityMetricSelected().equals(TreeHomogeneityMetric.entropy)) {
      comboBuildHomogeneityMetric.setSelectedItem("Entropy");  
    }
    
    
    // Every field is overwritten from the state, which also discards unsaved edits when this is
    // called from restore.
    txtMaxDepth.setNumber(m_state.getDecisionTree().getMaxDepth());  
    txtMinSizeCnt.setNumber(m_state.getDecisionTree().getMinSizeCnt());
    txtMinSizePercent.setNumber(m_state.getDecisionTree().getMinSizePercent());
    txtNodeSizeCnt.setNumber(m_state.getDecisionTree().getNodeSizeForSplitCnt());
    txtNodeSizePercent.setNumber(m_state.getDecisionTree().getNodeSizeForSplitPercent());


  } //setDTSettings

/**
 * Set the attribute and case count displays.
 */
  protected void setCounts() {
    // Shows the active attribute count excluding targets and the case count, both formatted by
    // DM4JNumericFormat.
    lblAttributeCountValue.setText(DM4JNumericFormat.format(
                                    m_state.getActiveAttributeCountExcludingTargetsInteger()));
    lblCaseCountValue.setText(DM4JNumericFormat.format(
                                    m_state.getCaseCountInteger()));

  }

/**
 * Process out anything from the panel that we will need.
 *
 */
  protected void processUserInput() {
    // Reads only the five numeric fields; the metric is already in the state because the combo
    // handler stores it on selection. The casts follow the data types set in jbInit: Integer for
    // depth and counts, Double for the percents.
    m_state.getDecisionTree().setMaxDepth(
        (Integer)txtMaxDepth.getNumber());
    m_state.getDecisionTree().setMinSizeCnt(
        (Integer)txtMinSizeCnt.getNumber());
    m_state.getDecisionTree().setMinSizePercent(
        (Double)txtMinSizePercent.getNumber());
    m_state.getDecisionTree().setNodeSizeForSplitCnt(
        (Integer)txtNodeSizeCnt.getNumber());
    m_state.getDecisionTree().setNodeSizeForSplitPercent(
        (Double)txtNodeSizePercent.getNumber());
  }

/**
 * Dialog level event capture for dialog "ok" button.
 *
 */
  protected void addOKHelpCancelListeners() {
    // Every action event from the dialog reaches the handler, which acts only on the ok command.
    m_parentDialog.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

/**
 * Dialog level event handler for the dialog "ok" button.
 *
 */ 
  protected void m_parentDialog_actionPerformed(ActionEvent e) {
    // On ok, the field values are stored first so that validate checks the edited settings. The
    // validation result, the event and the dialog then go to displayValidations. Any exception in
    // this sequence goes to the parent wizard's doAbortCancel.
    if ("ok" == e.getActionCommand()) {
     try {
         processUserInput();
         DialogUtilities.displayValidations(m_state.getDecisionTree().validate(),(DM4JEvent )e,
                                             m_parentDialog);                
       } catch(Exception ex) {
         m_state.getparentWizardState().doAbortCancel(ex);
       }
      }         
  }
  
/**
 * Event handler for the restore default settings button.
 *
 */
  protected void butRestore_actionPerformed(ActionEvent e) {
    // Resets the state itself right away, before any ok, then refreshes the combo and every field
    // from it.
    m_state.getDecisionTree().restoreSettingsToDefault();
    setDTSettings();
  }

  
  
/**
 * Set up the build homogeneity metric combo box
 *
 */
protected void loadBuildHomogeneityMetricCombo () {

  // The guard is raised around the model swap so that events fired during it do not change the
  // state's metric.
  m_ignoreModelBuildTypeEvent = true;

  Vector metricSelections = new Vector();

  metricSelections.add("Gini");
  metricSelections.add("Entropy");


  // A new DefaultComboBoxModel built from a non-empty vector starts with its first entry, Gini,
  // selected, until setDTSettings picks the state's metric.
  homogeneityMetricModel = new DefaultComboBoxModel(metricSelections);
  comboBuildHomogeneityMetric.setModel(homogeneityMetricModel);

  m_ignoreModelBuildTypeEvent = false;
}

/*
 * Event handler for Build Homogeneity Metric combo box
 */
protected void comboBuildHomogeneityMetric_actionPerformed(ActionEvent e) {
  try {
    
    // Maps the displayed string back to a TreeHomogeneityMetric and stores it at once. A string
    // other than Gini or Entropy stores nothing, and any exception goes to the parent wizard's
    // doAbortCancel.
    if (!m_ignoreModelBuildTypeEvent) {
      JComboBox cb = (JComboBox)e.getSource();
      String homogeneityMetric = (String)cb.getSelectedItem();
      if (homogeneityMetric.equals("Gini")){
        m_state.getDecisionTree().setHomogeneityMetricSelected(TreeHomogeneityMetric.gini);  
      } else if (homogeneityMetric.equals("Entropy")){
        m_state.getDecisionTree().setHomogeneityMetricSelected(TreeHomogeneityMetric.entropy);  
      }
    }
  } catch (Exception ex) {
     m_state.getparentWizardState().doAbortCancel(ex);
  }
  
}


  
    
} //eof
