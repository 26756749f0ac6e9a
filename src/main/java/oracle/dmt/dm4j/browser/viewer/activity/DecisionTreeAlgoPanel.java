/*
 * Builds a Swing form for the decision tree build settings (homogeneity metric, maximum depth, two
 * minimum-size limits and two split-size limits) and moves values between it and a
 * DecisionTreeBuildStepOptions object. The constructor stores the options object and a copy of it,
 * then jbInit lays the components out on a grid and calls loadState. loadState fills the metric
 * combo before setDTSettings copies the option values into the controls. The caller reads edits
 * back into the same options object with processUserInput, and butRestore_actionPerformed resets
 * the options through initAlgorithms and shows them again. The metric enum and the combo are
 * matched only through the literal strings Gini and Entropy.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.Vector;

import javax.datamining.algorithm.tree.TreeHomogeneityMetric;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.steps.DecisionTreeBuildStepOptions;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class DecisionTreeAlgoPanel extends GriddedPanel
{
  private static int WIDTH = 450;
  private static int HEIGHT = 400;

  //Indents
  int tInd =5; //default top indent
  int lInd =10; //default left indent
  int bInd =0; //default bottom indent
  int rInd =10; //default right indent
  int wPad =0; //extra padding
  int hPad =0; //extra padding

  int l2Ind =24; //global step indent
  int bInstInd =10; //instruction bottom indent
  int tGroupInd = 10; //indent between groups

  /**
   * Preferred width, in text columns, of the wrapped step description at the top of the form.
   */
  int rowLength = 60;

  //Data Objects
  DecisionTreeBuildStepOptions m_state;

  //Objects
  DM4JDialog m_parentDialog;

  GridBagLayout gridBagLayout = new GridBagLayout();

  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  JLabel lblAccuracyType = new JLabel();
  JRadioButton optMaxOverallAccuracy = new JRadioButton();
  JRadioButton optMaxAverageAccuracy = new JRadioButton();
  ButtonGroup groupAccuracy = new ButtonGroup();

  JLabel lblTargetType = new JLabel();
  JRadioButton optTargetMulticase = new JRadioButton();
  JRadioButton optTargetBinary = new JRadioButton();
  ButtonGroup groupTarget = new ButtonGroup();
  JLabel lblTargetValue = new JLabel();
  JComboBox comboTargetValue = new JComboBox();
  JLabel lblSelectedTargetValue = new JLabel();
  DefaultComboBoxModel targetValueModel;
  JButton butRestore = new JButton();

  JLabel lblBuildHomogeneityMetric = new JLabel();
  JComboBox comboBuildHomogeneityMetric = new JComboBox();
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

  JLabel lblFiller;

  /**
   * Set to true by loadBuildHomogeneityMetricCombo only while it replaces the metric combo model.
   */
  boolean m_ignoreModelBuildTypeEvent = false;
  boolean m_ignoreTargetValueComboEvent = false;

  /**
   * Snapshot taken in the constructor through the copy constructor, kept apart from m_state, which
   * processUserInput edits in place through its setters.
   */
  DecisionTreeBuildStepOptions m_copyState = null;

  boolean m_disable = false;

  /**
   * Fields are assigned before jbInit because jbInit ends in loadState, which reads m_state; any
   * exception from the copy or the layout reaches the caller unchanged.
   */
  public DecisionTreeAlgoPanel(DM4JDialog parentDialog, DecisionTreeBuildStepOptions state, boolean disable) throws Exception
  {
    super();

    try
    {
      m_parentDialog = parentDialog;
      m_state = state;
      m_disable = disable;

      //Keep a copy of the original options
      m_copyState = new DecisionTreeBuildStepOptions(state);

      jbInit();
    }
    catch(Exception e)
    {
      throw e;
    }
  }

  /**
   * Places components top to bottom with row counters: the description spans three columns in row
   * 0 and the metric sits in row 1. Each of the five numeric settings then takes a field row and a
   * hint row below it, filling rows 2 to 11, so the filler lands in row 12.
   */
  private void jbInit() throws Exception
  {
    int row = 0;
    int spare = 0;
    // Captions go in column 0, while values and hints share column 1, so each hint lines up under
    // its own field.
    int labelCol = 0;
    int valueCol = 1;
    int hintCol = 1;

    int itemRow;

    //-- Text Description --
    mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
    // Two minimum and preferred rows at rowLength columns give the wrapped description a fixed
    // starting height.
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

    // Spans three columns with horizontal weight 1.0, so the description takes the full width of
    // the form.
    this.add(mlblStepDescription, new GridBagConstraints(labelCol, row, 3, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    row++;

    // ImportantRow holds the first free row for the next group; each group copies it into itemRow,
    // advances itemRow once per placed row and hands the result back.
    int ImportantRow = row;
    //Homogeneity Metric Type
    lblBuildHomogeneityMetric.setText(ResourceUtilities.getUILabel("ALGO_DT_HOMOGENEITY_METRIC"));
    lblBuildHomogeneityMetric.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_HOMOGENEITY_METRIC"));
    lblBuildHomogeneityMetric.setLabelFor(comboBuildHomogeneityMetric);

    this.add(lblBuildHomogeneityMetric, new GridBagConstraints(labelCol, ImportantRow, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(tGroupInd, lInd, bInd, rInd), wPad, hPad));
    // Starts in column 1 and spans two columns with fill NONE, so the combo keeps the 120 by 20
    // size set near the end of jbInit.
    this.add(comboBuildHomogeneityMetric, new GridBagConstraints(labelCol+1, ImportantRow,2, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(tGroupInd, lInd, bInd, rInd), wPad, hPad));
    ImportantRow+=1;

    //Max Depth Row
    itemRow = ImportantRow;
    lblMaxDepth.setText(ResourceUtilities.getUILabel("ALGO_DT_MAX_DEPTH"));
    lblMaxDepth.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_MAX_DEPTH"));
    lblMaxDepth.setLabelFor(txtMaxDepth);
    // Field rows use a top inset of tInd + tGroupInd, 5 + 10 = 15 pixels, to separate the groups,
    // while the hint rows use 0 so each hint sits right under its field.
    this.add(lblMaxDepth, new GridBagConstraints(labelCol, itemRow, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    txtMaxDepth.setLocale(Locale.getDefault());
    // int.class must match the Integer cast for this field in processUserInput; the two percent
    // fields use double.class to match their Double casts.
    txtMaxDepth.setDataType(int.class);
    txtMaxDepth.setSigned(false);
    this.add(txtMaxDepth, new GridBagConstraints(valueCol, itemRow, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    itemRow++;

    lblMaxDepthHint1.setText(ResourceUtilities.getUILabel("ALGO_DT_MAX_DEPTH_HINT1"));
    lblMaxDepthHint1.setLabelFor(txtMaxDepth);

    this.add(lblMaxDepthHint1, new GridBagConstraints(hintCol,itemRow, 1, 1, 0.0d, 0.0d,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    itemRow++;
    ImportantRow=itemRow;

    //Min Size (Count) Row
    itemRow = ImportantRow;
    lblMinSizeCnt.setText(ResourceUtilities.getUILabel("ALGO_DT_MIN_SIZE_CNT"));
    lblMinSizeCnt.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_MIN_SIZE_CNT"));
    lblMinSizeCnt.setLabelFor(txtMinSizeCnt);
    this.add(lblMinSizeCnt, new GridBagConstraints(labelCol, itemRow, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    txtMinSizeCnt.setLocale(Locale.getDefault());
    txtMinSizeCnt.setDataType(int.class);
    txtMinSizeCnt.setSigned(false);
    this.add(txtMinSizeCnt, new GridBagConstraints(valueCol, itemRow, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    itemRow++;

    lblMinSizeCntHint1.setText(ResourceUtilities.getUILabel("ALGO_DT_MIN_SIZE_CNT_HINT1"));
    lblMinSizeCntHint1.setLabelFor(txtMinSizeCnt);

    this.add(lblMinSizeCntHint1, new GridBagConstraints(hintCol,itemRow, 1, 1, 0.0d, 0.0d,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    itemRow++;
    ImportantRow=itemRow;
    //Min Size (Percent) Row
    itemRow = ImportantRow;
    lblMinSizePercent.setText(ResourceUtilities.getUILabel("ALGO_DT_MIN_SIZE_PERCENT"));
    lblMinSizePercent.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_MIN_SIZE_PERCENT"));
    lblMinSizePercent.setLabelFor(txtMinSizePercent);
    this.add(lblMinSizePercent, new GridBagConstraints(labelCol, itemRow, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    txtMinSizePercent.setLocale(Locale.getDefault());
    // Percent values are doubles, unlike the integer depth and count fields.
    txtMinSizePercent.setDataType(double.class);
    txtMinSizePercent.setSigned(false);
    this.add(txtMinSizePercent, new GridBagConstraints(valueCol, itemRow, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    itemRow++;

    lblMinSizePercentHint1.setText(ResourceUtilities.getUILabel("ALGO_DT_MIN_SIZE_PERCENT_HINT1"));
    lblMinSizePercentHint1.setLabelFor(txtMinSizePercent);

    this.add(lblMinSizePercentHint1, new GridBagConstraints(hintCol,itemRow, 1, 1, 0.0d, 0.0d,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    itemRow++;
    ImportantRow=itemRow;

    //Node Size for Split (Count) Row
    itemRow = ImportantRow;
    lblNodeSizeCnt.setText(ResourceUtilities.getUILabel("ALGO_DT_NODE_SIZE_CNT"));
    lblNodeSizeCnt.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_NODE_SIZE_CNT"));
    lblNodeSizeCnt.setLabelFor(txtNodeSizeCnt);
    this.add(lblNodeSizeCnt, new GridBagConstraints(labelCol, itemRow, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    txtNodeSizeCnt.setLocale(Locale.getDefault());
    txtNodeSizeCnt.setDataType(int.class);
    txtNodeSizeCnt.setSigned(false);
    this.add(txtNodeSizeCnt, new GridBagConstraints(valueCol, itemRow, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    itemRow++;

    lblNodeSizeCntHint1.setText(ResourceUtilities.getUILabel("ALGO_DT_NODE_SIZE_CNT_HINT1"));
    lblNodeSizeCntHint1.setLabelFor(txtNodeSizeCnt);

    this.add(lblNodeSizeCntHint1, new GridBagConstraints(hintCol,itemRow, 1, 1, 0.0d, 0.0d,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    itemRow++;
    ImportantRow=itemRow;

    //Node Size for Split (Percent) Row
    itemRow = ImportantRow;
    lblNodeSizePercent.setText(ResourceUtilities.getUILabel("ALGO_DT_NODE_SIZE_PERCENT"));
    lblNodeSizePercent.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_DT_NODE_SIZE_PERCENT"));
    lblNodeSizePercent.setLabelFor(txtNodeSizePercent);
    this.add(lblNodeSizePercent, new GridBagConstraints(labelCol, itemRow, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    txtNodeSizePercent.setLocale(Locale.getDefault());
    txtNodeSizePercent.setDataType(double.class);
    txtNodeSizePercent.setSigned(false);
    this.add(txtNodeSizePercent, new GridBagConstraints(valueCol, itemRow, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    itemRow++;

    lblNodeSizePercentHint1.setText(ResourceUtilities.getUILabel("ALGO_DT_NODE_SIZE_PERCENT_HINT1"));
    lblNodeSizePercentHint1.setLabelFor(txtNodeSizePercent);

    this.add(lblNodeSizePercentHint1, new GridBagConstraints(hintCol,itemRow, 1, 1, 0.0d, 0.0d,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    itemRow++;
    ImportantRow=itemRow;

    //Add Filler
    lblFiller = new JLabel();
    // Starts at row 12 with weight 1.0 in both directions, so it takes up all extra space and
    // keeps the rows packed at the top left instead of spreading apart.
    this.add(lblFiller, new GridBagConstraints(labelCol,ImportantRow,2,2, 1.0D, 1.0D,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad,hPad));

    //Set Consistent Textbox Sizes
    ResourceUtilities.setTextBoxSize(new JComponent[]{txtMaxDepth, txtMinSizeCnt, txtMinSizePercent, txtNodeSizeCnt, txtNodeSizePercent}, 70, 20);
    // The five number fields above share a 70 by 20 size; the metric combo gets 120 by 20.
    ResourceUtilities.setTextBoxSize(new JComponent[]{comboBuildHomogeneityMetric},120,20);
    //Populate Options
    this.loadState();

  }

  /**
   * The combo must be filled first, because setDTSettings selects the metric by item string, and a
   * non-editable JComboBox ignores setSelectedItem for an item its model does not contain.
   */
  void loadState()
  {
    //Populate the Homogeneity Metric Combo
    loadBuildHomogeneityMetricCombo();

    setDTSettings();

  }

  /**
   * Copies each option from m_state into its control. A metric other than gini or entropy leaves
   * the combo on its current item, which right after loading is Gini, the first item a new
   * DefaultComboBoxModel selects.
   */
  protected void setDTSettings()
  {

    if(m_state.getHomogeneityMetric().equals(TreeHomogeneityMetric.gini))
    {
      comboBuildHomogeneityMetric.setSelectedItem("Gini");
    }
    else if(m_state.getHomogeneityMetric().equals(TreeHomogeneityMetric.entropy))
    {
      comboBuildHomogeneityMetric.setSelectedItem("Entropy");
    }
    txtMaxDepth.setNumber(m_state.getMaxDepth());
    txtMinSizeCnt.setNumber(m_state.getMinSizeCnt());
    txtMinSizePercent.setNumber(m_state.getMinSizePercent());
    txtNodeSizeCnt.setNumber(m_state.getNodeSizeForSplitCnt());
    txtNodeSizePercent.setNumber(m_state.getNodeSizeForSplitPercent());
  }

  /**
   * Writes the controls back into m_state, the object the caller passed in, so the caller sees the
   * edits without a return value. A combo item matching neither string leaves the metric as it
   * was. Each number is cast to the type its field got in jbInit: Integer for depth and counts,
   * Double for the percents.
   */
  public void processUserInput()
  {
    String selectedItem = (String)comboBuildHomogeneityMetric.getSelectedItem();
    if(selectedItem.equals("Gini"))
      m_state.setHomogeneityMetric(TreeHomogeneityMetric.gini);
    else if(selectedItem.equals("Entropy"))
      m_state.setHomogeneityMetric(TreeHomogeneityMetric.entropy);

    m_state.setMaxDepth((Integer)txtMaxDepth.getNumber());
    m_state.setMinSizeCnt((Integer)txtMinSizeCnt.getNumber());
    m_state.setMinSizePercent((Double)txtMinSizePercent.getNumber());
    m_state.setNodeSizeForSplitCnt((Integer)txtNodeSizeCnt.getNumber());
    m_state.setNodeSizeForSplitPercent((Double)txtNodeSizePercent.getNumber());
  }
  /**
   * Resets m_state through initAlgorithms and then shows it again, so values typed but not yet
   * written by processUserInput are also replaced in the fields.
   */
  protected void butRestore_actionPerformed(ActionEvent e)
  {
    m_state.initAlgorithms();
    setDTSettings();
  }

  /**
   * Installs a new model holding Gini and Entropy, the same strings that setDTSettings and
   * processUserInput compare against.
   */
  protected void loadBuildHomogeneityMetricCombo()
  {
    m_ignoreModelBuildTypeEvent = true;
    // create a vector for all the items
    Vector items = new Vector();
    items.add("Gini");
    items.add("Entropy");

    homogeneityMetricModel = new DefaultComboBoxModel(items);
    comboBuildHomogeneityMetric.setModel(homogeneityMetricModel);

    m_ignoreModelBuildTypeEvent = false;
  }


}
