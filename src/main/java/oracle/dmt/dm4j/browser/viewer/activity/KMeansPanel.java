/*
 * Edits the k-means build settings held in the KMeansBuildStepOptions object that the
 * BrowserContext supplies, through a GridBag form of number fields, two combo boxes and hint
 * labels. The constructor snapshots the options, builds the widgets and then fills them from the
 * options via setSettings. Combo changes are written into the options at once by action listeners,
 * which ignore-flags mute while code itself changes the selection. The number fields are copied
 * only by processUserInput, which runs on the parent dialog's "ok" unless the host is an
 * AdvancedSettingsDialog. "cancel" rolls the options back to the snapshot, and the optional
 * Restore button resets them to defaults.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.KMeansBuildStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.jdm.algorithm.kmeans.OraClusteringDistanceFunction;
import oracle.dmt.jdm.algorithm.kmeans.OraSplitCriterion;

public class KMeansPanel extends JPanel {
  /**
   * Options object shared with the context and edited in place; every setter call here changes
   * what the context holds.
   */
  KMeansBuildStepOptions m_state;
  DM4JDialog m_parentDialog;

  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription_1 = new MultiLineLabel();
  MultiLineLabel mlblStepDescription_2 = new MultiLineLabel();
  JButton butRestore = new JButton();
  JLabel lblKMeansMaxNumberOfClusters = new JLabel();
  DM4JNumberTextField txtKMeansMaxNumberOfClusters = new DM4JNumberTextField();
  JLabel lblMinimumErrorToleranceHint1 = new JLabel();
  DM4JNumberTextField txtMinimumErrorTolerance = new DM4JNumberTextField();
  JLabel lblMinimumErrorTolerance = new JLabel();
  JLabel lblMaximumIterationsHint1 = new JLabel();
  DM4JNumberTextField txtMaximumIterations = new DM4JNumberTextField();
  JLabel lblMaximumIterations = new JLabel();
  JLabel lblDistanceFunction = new JLabel();
  JComboBox comboDistanceFunction = new JComboBox();
  /**
   * Raised while code sets the distance combo's model or selection, so the combo listener does not
   * write that programmatic selection back into m_state.
   */
  boolean m_ignoreDistanceFunctionEvent = false;
  DefaultComboBoxModel m_distanceFunctionModel;
  JLabel lblSplitCriterion = new JLabel();
  JComboBox comboSplitCriterion = new JComboBox();
  /**
   * Same guard as the distance flag, for the split-criterion combo.
   */
  boolean m_ignoreSplitCriterionEvent = false;
  DefaultComboBoxModel m_splitCriterionModel;
  JLabel lblMinimumSupportHint1 = new JLabel();
  DM4JNumberTextField txtMinimumSupport = new DM4JNumberTextField();
  JLabel lblMinimumSupport = new JLabel();
  JLabel lblNumberOfBinsHint1 = new JLabel();
  DM4JNumberTextField txtNumberOfBins = new DM4JNumberTextField();
  JLabel lblNumberOfBins = new JLabel();
  JLabel lblBlockGrowthHint = new JLabel();
  DM4JNumberTextField txtBlockGrowth = new DM4JNumberTextField();
  JLabel lblBlockGrowth = new JLabel();
  JLabel lblFiller = new JLabel();
  /**
   * Passed to restoreToDefaultSettings so the defaults match this activity.
   */
  AbstractActivity m_activity = null;
  /**
   * When true, no Restore button is added to the parent dialog; the fields themselves are not
   * disabled by this flag.
   */
  boolean m_disable = false;
  /**
   * Snapshot taken before any widget can change m_state; the "cancel" branch restores from it.
   */
  KMeansBuildStepOptions m_copyState = null;
  
  public KMeansPanel(final DM4JDialog a_parent, final BrowserContext context) throws Exception {
    this(a_parent, context, false);
  }
  
  /**
   * m_state must be assigned before jbInit, because jbInit loads the combos from it and ends by
   * calling setSettings.
   */
  public KMeansPanel(final DM4JDialog a_parent, final BrowserContext context, boolean disable)  throws Exception {
    super();
    try {
      m_parentDialog = a_parent;
      m_activity = context.getActivity();
      m_state = (KMeansBuildStepOptions) context.getOptions();
      m_disable = disable;

      // The snapshot has to be taken here, before the combo listeners exist, because they write to
      // m_state as soon as the user picks an item.
      m_copyState = new KMeansBuildStepOptions(m_state); //make a copy of the runtime settings here, to undo user changes if they cancel

      jbInit();
    }
    catch(Exception ex) {
      // The exception is passed on unchanged to the caller.
      throw ex;
    }
  }

  /**
   * Builds a two-column grid with labels in column 0 and editors in column 1. Each number field,
   * except the cluster count, is followed by a hint row in column 1 with a zero top inset, so the
   * hint sits directly under its field. Editor rows get an extra STEP_HEIGHT of top inset to
   * separate them.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout);
    
    int row = 0;
    int col = 0;
    // Default insets: top 5, left 10, bottom 0, right 10, with no internal padding.
    int tplo = 5;
    int lplo = 10;
    int bplo = 0;
    int rplo = 10;
    int bpx = 0;
    int bpy = 0;
    
    int LABEL_HEIGHT = 24;
    int STEP_HEIGHT = 10;
    int PLO = 10;
    int DESCRIPTION_COLUMNS = 60;

    int descCol = 0;
    //---------------------------------------
    // step description
    //---------------------------------------
    mlblStepDescription_1.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
    mlblStepDescription_1.setPreferredRows(2);
    mlblStepDescription_1.setMinimumRows(2);
    mlblStepDescription_1.setPreferredColumns(DESCRIPTION_COLUMNS);
    mlblStepDescription_1.setTextWrapper(WordWrapper.getTextWrapper());
    // Spans both columns with weightx 1.0, so the wrapped description takes the full width.
    this.add(mlblStepDescription_1, new GridBagConstraints(descCol, row, 2, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tplo, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // step description
    //---------------------------------------
    row++;
    col = 0;
    mlblStepDescription_2.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_DESCRIPTION"));
    mlblStepDescription_2.setPreferredRows(2);
    mlblStepDescription_2.setMinimumRows(2);
    mlblStepDescription_2.setPreferredColumns(DESCRIPTION_COLUMNS);
    mlblStepDescription_2.setTextWrapper(WordWrapper.getTextWrapper());
    this.add(mlblStepDescription_2, new GridBagConstraints(col, row, 2, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tplo, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // buttons
    //---------------------------------------
    if(!m_disable) {
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
      butRestore.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e){
          butRestore_actionPerformed(e);
        }
      });
      m_parentDialog.addCustomButton(butRestore);
    }

    //---------------------------------------
    // kmeans maximum number of clusters
    //---------------------------------------
    row++;
    col = 0;
    lblKMeansMaxNumberOfClusters.setText(ResourceUtilities.getUILabel("KMEANS_NUMBER_CLUSTERS"));
    lblKMeansMaxNumberOfClusters.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("KMEANS_NUMBER_CLUSTERS"));
    lblKMeansMaxNumberOfClusters.setLabelFor(txtKMeansMaxNumberOfClusters);
    this.add(lblKMeansMaxNumberOfClusters, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));
    col++;

    txtKMeansMaxNumberOfClusters.setLocale(Locale.getDefault());
    // int data type matches the Integer cast in processUserInput; unsigned, so no minus sign is
    // accepted.
    txtKMeansMaxNumberOfClusters.setDataType(int.class);
    txtKMeansMaxNumberOfClusters.setSigned(false);
    this.add( txtKMeansMaxNumberOfClusters, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // distance function
    //---------------------------------------
    row++;
    col = 0;
    lblDistanceFunction.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_DISTANCE_FUNCTION"));
    lblDistanceFunction.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_DISTANCE_FUNCTION"));
    lblDistanceFunction.setLabelFor(comboDistanceFunction);
    this.add(lblDistanceFunction, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));
    col++;

    // The model is loaded before the listener is attached, and its default selection is later
    // replaced by setSettings.
    loadDistanceFunctionCombo();
    comboDistanceFunction.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        comboDistanceFunction_actionPerformed(e);
      }
    });
    // Spans two columns with weightx 1.0 but fill NONE, so the combo keeps its preferred width.
    this.add(comboDistanceFunction, new GridBagConstraints(col, row, 2, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // split criterion
    //---------------------------------------
    row++;
    col = 0;
    lblSplitCriterion.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_SPLIT_CRITERION"));
    lblSplitCriterion.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_SPLIT_CRITERION"));
    lblSplitCriterion.setLabelFor(comboSplitCriterion);
    this.add(lblSplitCriterion, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));
    col++;

    loadSplitCriterionCombo();
    comboSplitCriterion.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        comboSplitCriterion_actionPerformed(e);
      }
    });
    this.add(comboSplitCriterion, new GridBagConstraints(col, row, 2, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // min error tolerance
    //---------------------------------------
    row++;
    col = 0;
    lblMinimumErrorTolerance.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE"));
    lblMinimumErrorTolerance.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE"));
    lblMinimumErrorTolerance.setLabelFor(txtMinimumErrorTolerance);
    this.add(lblMinimumErrorTolerance, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));
    col++;

    txtMinimumErrorTolerance.setLocale(Locale.getDefault());
    // Double data type matches the Double cast in processUserInput.
    txtMinimumErrorTolerance.setDecimal(true, 9);
    txtMinimumErrorTolerance.setDataType(Double.class);
    txtMinimumErrorTolerance.setSigned(false);
    this.add( txtMinimumErrorTolerance, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // min error tolerance hint
    //---------------------------------------
    row++;
    col = 1;
    lblMinimumErrorToleranceHint1.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_HINT1"));
    // Hint text doubles as the field's accessible description, so screen readers get the same
    // guidance.
    txtMinimumErrorTolerance.getAccessibleContext().setAccessibleDescription(lblMinimumErrorToleranceHint1.getText());
    this.add(lblMinimumErrorToleranceHint1, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // max iterations
    //---------------------------------------
    row++;
    col = 0;
    lblMaximumIterations.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MAXIMUM_ITERATIONS"));
    lblMaximumIterations.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_MAXIMUM_ITERATIONS"));
    lblMaximumIterations.setLabelFor(txtMaximumIterations);
    this.add(lblMaximumIterations, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));
    col++;

    txtMaximumIterations.setLocale(Locale.getDefault());
    txtMaximumIterations.setDataType(int.class);
    txtMaximumIterations.setSigned(false);
    this.add( txtMaximumIterations, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // max iterations hint
    //---------------------------------------
    row++;
    col = 1;
    lblMaximumIterationsHint1.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MAXIMUM_ITERATIONS_HINT1"));
    txtMaximumIterations.getAccessibleContext().setAccessibleDescription(lblMaximumIterationsHint1.getText());
    this.add(lblMaximumIterationsHint1, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // min support
    //---------------------------------------
    row++;
    col = 0;
    lblMinimumSupport.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MINIMUM_SUPPORT"));
    lblMinimumSupport.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_MINIMUM_SUPPORT"));
    lblMinimumSupport.setLabelFor(txtMinimumSupport);
    this.add(lblMinimumSupport, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));
    col++;

    txtMinimumSupport.setLocale(Locale.getDefault());
    txtMinimumSupport.setDecimal(true, 9);
    txtMinimumSupport.setDataType(Double.class);
    txtMinimumSupport.setSigned(false);
    this.add( txtMinimumSupport, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // min support hint
    //---------------------------------------
    row++;
    col = 1;
    lblMinimumSupportHint1.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MINIMUM_SUPPORT_HINT"));
    txtMinimumSupport.getAccessibleContext().setAccessibleDescription(lblMinimumSupportHint1.getText());
    this.add(lblMinimumSupportHint1, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // number of bins
    //---------------------------------------
    row++;
    col = 0;
    lblNumberOfBins.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_NUMBER_OF_BINS"));
    lblNumberOfBins.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_NUMBER_OF_BINS"));
    lblNumberOfBins.setLabelFor(txtNumberOfBins);
    this.add(lblNumberOfBins, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));
    col++;
    
    txtNumberOfBins.setLocale(Locale.getDefault());
    txtNumberOfBins.setDataType(int.class);
    txtNumberOfBins.setSigned(false);
    this.add( txtNumberOfBins, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));
    
    //---------------------------------------
    // number of bins hint
    //---------------------------------------
    row++;
    col = 1;
    lblNumberOfBinsHint1.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_NUMBER_OF_BINS_HINT"));
    txtNumberOfBins.getAccessibleContext().setAccessibleDescription(lblNumberOfBinsHint1.getText());
    this.add(lblNumberOfBinsHint1, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // block growth
    //---------------------------------------
    row++;
    col = 0;
    lblBlockGrowth.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_BLOCK_GROWTH"));
    lblBlockGrowth.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_BLOCK_GROWTH"));
    lblBlockGrowth.setLabelFor(txtBlockGrowth);
    this.add(lblBlockGrowth, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));
    col++;
    
    txtBlockGrowth.setLocale(Locale.getDefault());
    txtBlockGrowth.setDataType(int.class);
    txtBlockGrowth.setSigned(false);
    this.add( txtBlockGrowth, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tplo + STEP_HEIGHT, lplo, bplo, rplo), bpx, bpy));
    
    //---------------------------------------
    // block growth hint
    //---------------------------------------
    row++;
    col = 1;
    lblBlockGrowthHint.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_BLOCK_GROWTH_HINT"));
    txtBlockGrowth.getAccessibleContext().setAccessibleDescription(lblBlockGrowthHint.getText());
    this.add(lblBlockGrowthHint, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lplo, bplo, rplo), bpx, bpy));

    //---------------------------------------
    // filler
    //---------------------------------------
    col = 0;
    row++;
    // Weighty 1.0 makes this empty label take all spare vertical space, keeping the form rows
    // packed at the top.
    this.add(lblFiller, new GridBagConstraints(col, row, 2, 1, 1.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tplo, lplo, bplo, rplo), bpx, bpy));

    // Gives all six number fields the same size, 60 by 20, so they line up in column 1.
    ResourceUtilities.setTextBoxSize(new JComponent[] {txtKMeansMaxNumberOfClusters
      ,txtMinimumErrorTolerance, txtMaximumIterations, txtMinimumSupport, txtNumberOfBins, txtBlockGrowth}, 60, 20);

    // Inside an AdvancedSettingsDialog the panel does not listen to the dialog's buttons, so
    // copying fields and cancel rollback are not triggered from here; processUserInput is public
    // for such callers.
    if(!(m_parentDialog instanceof AdvancedSettingsDialog)) {
      addOKHelpCancelListeners();
    }

    init();
  }

  //Method for calling during initialization to perform further initializations.
  protected void init() {
    setSettings();
  }

  /**
   * Copies every value from m_state into the widgets. Both ignore flags stay raised for the whole
   * call, so setting combo selections fires listeners that return without touching m_state.
   * Constants map to display names: euclidean to "Euclidean", cosine to "Cosine", clusterSize to
   * "Size", clusterVariance to "Variance". Any other value leaves that combo's current selection
   * as it was.
   */
  protected void setSettings() {
    m_ignoreDistanceFunctionEvent = true;
    m_ignoreSplitCriterionEvent = true;

    txtKMeansMaxNumberOfClusters.setNumber(m_state.getKmeansNumberOfClusters());
    txtMinimumErrorTolerance.setNumber(m_state.getMinimumErrorTolerance());
    txtMaximumIterations.setNumber(m_state.getMaximumIterations());

    // Example: state holds cosine, so the first test fails, the second matches, and "Cosine" is
    // selected while the listener stays silent.
    if(m_state.getDistanceFunction().equals(ClusteringDistanceFunction.euclidean)) {
      comboDistanceFunction.setSelectedItem("Euclidean");
    }
    else if(m_state.getDistanceFunction().equals(OraClusteringDistanceFunction.cosine)) {
      comboDistanceFunction.setSelectedItem("Cosine");
    }

    if(m_state.getSplitCriterion().equals(OraSplitCriterion.clusterSize)) {
      comboSplitCriterion.setSelectedItem("Size");
    }
    else if(m_state.getSplitCriterion().equals(OraSplitCriterion.clusterVariance)) {
      comboSplitCriterion.setSelectedItem("Variance");
    }

    txtMinimumSupport.setNumber(m_state.getMinimumSupportPercentage());
    txtNumberOfBins.setNumber(m_state.getNumberOfBins());
    txtBlockGrowth.setNumber(m_state.getBlockGrowth());

    
    // Lowered only after all widgets are set, so later user picks write through again.
    m_ignoreDistanceFunctionEvent = false;
    m_ignoreSplitCriterionEvent = false;
  }

  //Main "worker" method to process user input and store into the state.
  //Typically this is called on the user hitting "OK" button on the dialog.
  public void processUserInput() {
    // Only the six number fields are copied; both combos have already written their choices into
    // m_state when they changed. Each cast relies on the data type set on the field in jbInit.
    m_state.setKmeansNumberOfClusters((Integer)txtKMeansMaxNumberOfClusters.getNumber());
    m_state.setMinimumErrorTolerance((Double)txtMinimumErrorTolerance.getNumber());
    m_state.setMaximumIterations((Integer)txtMaximumIterations.getNumber());
    m_state.setMinimumSupportPercentage((Double)txtMinimumSupport.getNumber());
    m_state.setNumberOfBins((Integer)txtNumberOfBins.getNumber());
    m_state.setBlockGrowth((Integer)txtBlockGrowth.getNumber());
  }


  protected void addOKHelpCancelListeners() {
    m_parentDialog.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  /**
   * Receives the parent dialog's button events, which carry "ok" or "cancel" as their action
   * command.
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if ("ok" == cmd) {

      // Collects the messages that validate adds for displayValidations.
      Vector vec = new Vector();
      try {
        processUserInput();
        m_state.validate(vec);
        DialogUtilities.displayValidations(vec, (DM4JEvent)e, m_parentDialog);
      }
      catch (Exception ex) {
        // Any failure while copying or validating shows a system error dialog and cancels the
        // event, which is cast to DM4JEvent here.
        DialogUtilities.createSystemErrorDialog(m_parentDialog, ex);
        ((DM4JEvent)e).cancel();
      }
    }
    else
    if ("cancel" == cmd) {
      // Rolls back every change made in this session, including combo choices written before OK
      // and defaults applied by Restore.
      m_state.restoreSettings(m_copyState);
    }

  }


  /**
   * Resets m_state to the activity's defaults and reloads the widgets; the ignore flags keep the
   * reload from writing back. m_copyState is untouched, so a later cancel still undoes this reset.
   */
  protected void butRestore_actionPerformed(ActionEvent e) {
    m_state.restoreToDefaultSettings(m_activity);
    setSettings();
  }


  /**
   * Rebuilds the combo from the names the state offers and selects index 0. The flag is held
   * across both steps so neither the model swap nor the selection writes to m_state.
   */
  protected void loadSplitCriterionCombo() {
    m_ignoreSplitCriterionEvent = true;
    m_splitCriterionModel = new DefaultComboBoxModel(m_state.getAvailableSplitCriterionNames());
    comboSplitCriterion.setModel(m_splitCriterionModel);
    comboSplitCriterion.setSelectedIndex(0);
    m_ignoreSplitCriterionEvent = false;
  }


  /**
   * Maps the chosen display name back to a split-criterion constant and stores it at once. The
   * string test is exact and case-sensitive, and names other than "Size" and "Variance" store
   * nothing. Example: picking "Variance" sets clusterVariance before OK is pressed. Exceptions are
   * swallowed, leaving m_state unchanged.
   */
  protected void comboSplitCriterion_actionPerformed(ActionEvent e) {
    try {
      if(!m_ignoreSplitCriterionEvent) {
        JComboBox cb = (JComboBox)e.getSource();
        String selected = (String)cb.getSelectedItem();
        if(selected.compareTo("Size") == 0) {
          m_state.setSplitCriterion(OraSplitCriterion.clusterSize);
        }
        else 
        if(selected.compareTo("Variance") == 0) {
          m_state.setSplitCriterion(OraSplitCriterion.clusterVariance);
        }
      }
    }
    catch(Exception ex) {
      //should never get here unless state is broken
    }
  }


  /**
   * Same load pattern as the split combo, using the distance function names from the state.
   */
  protected void loadDistanceFunctionCombo() {
    m_ignoreDistanceFunctionEvent = true;
    m_distanceFunctionModel = new DefaultComboBoxModel(m_state.getAvailableDistanceFunctionNames());
    comboDistanceFunction.setModel(m_distanceFunctionModel);
    comboDistanceFunction.setSelectedIndex(0);
    m_ignoreDistanceFunctionEvent = false;
  }


  /**
   * Stores euclidean for "Euclidean" or cosine for "Cosine" immediately; other names are ignored
   * and exceptions swallowed, as in the split handler.
   */
  protected void comboDistanceFunction_actionPerformed(ActionEvent e) {
    try {
      if(!m_ignoreDistanceFunctionEvent) {
        JComboBox cb = (JComboBox)e.getSource();
        String selected = (String)cb.getSelectedItem();
        if(selected.compareTo("Euclidean") == 0) {
          m_state.setDistanceFunction(ClusteringDistanceFunction.euclidean);
        }
        else 
        if(selected.compareTo("Cosine") == 0) {
          m_state.setDistanceFunction(OraClusteringDistanceFunction.cosine);
        }
      }
    }
    catch(Exception ex) {
      //should never get here unless state is broken
    }
  }


}
