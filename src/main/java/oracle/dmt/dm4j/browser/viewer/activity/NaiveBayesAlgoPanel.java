/*
 * Builds the Naive Bayes algorithm-settings tab. The tab holds a wrapped description, two decimal
 * fields for the singleton and pairwise thresholds with a hint line under each, and a filler that
 * pushes everything to the top-left. The constructor stores the shared options object, and jbInit
 * then lays out the grid and ends with loadState, which copies both thresholds from the options
 * into the fields. processUserInput writes the field values back into that same options object.
 * butRestore_actionPerformed resets the algorithm settings and shows them again. In the shown
 * code, NaiveBayesPanel drives all three calls after building this panel as its second tab.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.steps.NaiveBayesBuildStepOptions;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Naive Bayes Algorithm GUI
 *
 */
public class NaiveBayesAlgoPanel extends GriddedPanel 
{

  /**
   * Cell insets in pixels (top, left, bottom, right). Each threshold label and field gets a top
   * inset of tInd+tGroupInd, which is 5+10 = 15, to separate the groups.
   */
  int tInd = 5;
  int lInd = 10;
  int bInd = 0;
  int rInd = 10;
  int wPad = 0; 
  int hPad = 0;
  int l2Ind = 24;
  int bInstInd = 10;
  int tGroupInd = 10;
  /**
   * Preferred column count for the wrapped description label.
   */
  int rowLength = 60;

  /**
   * Options object passed in by the caller. The panel reads and writes it directly, so edits are
   * visible to whoever holds the same reference.
   */
  NaiveBayesBuildStepOptions m_state;
  DM4JDialog m_parentDialog;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblSingletonThresholdHint1 = new JLabel();
  DM4JNumberTextField txtSingletonThreshold = new DM4JNumberTextField();
  JLabel lblSingletonThreshold = new JLabel();
  JLabel lblPairwiseThresholdHint1 = new JLabel();
  DM4JNumberTextField txtPairwiseThreshold = new DM4JNumberTextField();
  JLabel lblPairwiseThreshold = new JLabel();
  JLabel lblFiller = new JLabel();
  
  /**
   * Snapshot of the options taken in the constructor, before any user edit reaches m_state.
   */
  NaiveBayesBuildStepOptions m_copyState = null;
  boolean m_disable = false;

  /**
   * Constructor
   * @param parentDialog DM4J parent dialog
   * @param state Steps's current state
   * @param disable disable tabs?
   */
  public NaiveBayesAlgoPanel(DM4JDialog parentDialog, 
                                 NaiveBayesBuildStepOptions state,
                                 boolean disable) throws Exception 
  {
    try 
    {
      m_parentDialog = parentDialog;
      m_state = state;
      m_disable = disable;

      // clone present clone to know original-state
      m_copyState = new NaiveBayesBuildStepOptions(m_state);

      // Must run after m_state is assigned, because jbInit ends with loadState, which reads the
      // thresholds from m_state.
      jbInit();
    }
    catch (Exception e) 
    {
      throw e;
    }
  }
  
  /**
   * GUI Initialization
   */
  private void jbInit() throws Exception 
  {
    // i and j are the grid row and column for the threshold rows, and row and col place the
    // description. Rows come out as: 0 description, 1 singleton, 2 its hint, 3 pairwise, 4 its
    // hint, 5 filler.
    int i = 0;
    int j = 0;
    int row = 0;
    int col = 0;

    // descripton text
    mlblStepDescription.setText(ResourceUtilities.getUILabel(
                                      "ALGORITHM_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
                                             
    // Spans both columns with horizontal weight 1.0, so the description takes the full width and
    // wraps across two rows.
    add(mlblStepDescription, new GridBagConstraints(
                                   col, row, 2, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.BOTH,
                                   new Insets(tInd, lInd, bInd, rInd), 
                                   wPad, hPad));
    row++;
    
    // singleton threshold
    i = row;
    j = 0;

    lblSingletonThreshold.setText(
                              ResourceUtilities.getUILabel(
                                "ALGO_NB_SINGLETON_THRESHOLD"));
    lblSingletonThreshold.setDisplayedMnemonic(
                              ResourceUtilities.getUIMnemonic(
                                "ALGO_NB_SINGLETON_THRESHOLD"));
    // Links the label's mnemonic to the text field, so pressing the mnemonic moves focus to the
    // field.
    lblSingletonThreshold.setLabelFor(txtSingletonThreshold);
    add(lblSingletonThreshold,  new GridBagConstraints(
                                   j, i, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(
                                     tInd+tGroupInd, lInd, bInd, rInd), 
                                   wPad, hPad));
    j++;

    txtSingletonThreshold.setLocale(Locale.getDefault());
    txtSingletonThreshold.setDecimal (true, 9);
    // Makes the field work with Double values; the cast in processUserInput depends on this
    // setting.
    txtSingletonThreshold.setDataType(Double.class);
    txtSingletonThreshold.setSigned(false);
    
    add(txtSingletonThreshold,  new GridBagConstraints(
                                   j, i, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.NONE,
                                   new Insets(
                                     tInd+tGroupInd, lInd, bInd, rInd), 
                                   wPad, hPad));
    // The hint goes one row down in column 1, directly under the field. It uses a zero top inset
    // so it sits close to the field it explains.
    i++;
    
    j = 1;
    lblSingletonThresholdHint1.setText(
                              ResourceUtilities.getUILabel(
                                "ALGO_NB_SINGLETON_THRESHOLD_HINT1"));
    lblSingletonThresholdHint1.setLabelFor(txtSingletonThreshold);
    add(lblSingletonThresholdHint1, new GridBagConstraints(
                                   j, i, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, lInd, bInd, rInd), 
                                   wPad, hPad));
    i++;
    
    // pairwise threshold
    j = 0;

    lblPairwiseThreshold.setText(ResourceUtilities.getUILabel(
                                          "ALGO_NB_PAIRWISE_THRESHOLD"));
    lblPairwiseThreshold.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic(
                                                "ALGO_NB_PAIRWISE_THRESHOLD"));
    lblPairwiseThreshold.setLabelFor(txtPairwiseThreshold);
    add(lblPairwiseThreshold,  new GridBagConstraints(
                                   j, i, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(
                                     tInd+tGroupInd, lInd, bInd, rInd), 
                                   wPad, hPad));
    j++;

    txtPairwiseThreshold.setLocale(Locale.getDefault());
    // Configured the same way as the singleton field, so both thresholds accept the same kind of
    // input.
    txtPairwiseThreshold.setDecimal (true, 9);
    txtPairwiseThreshold.setDataType(Double.class);
    txtPairwiseThreshold.setSigned(false);
    
    add(txtPairwiseThreshold,  new GridBagConstraints(
                                   j, i, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.NONE,
                                   new Insets(
                                     tInd+tGroupInd, lInd, bInd, rInd), 
                                   wPad, hPad));
    i++;
    
    j = 1;
    lblPairwiseThresholdHint1.setText(ResourceUtilities.getUILabel(
                                          "ALGO_NB_PAIRWISE_THRESHOLD_HINT1"));
    lblPairwiseThresholdHint1.setLabelFor(txtPairwiseThreshold);
    add(lblPairwiseThresholdHint1, new GridBagConstraints(
                                   j, i, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, lInd, bInd, rInd), 
                                   wPad, hPad));
    
    // Label (this is to put all other components to top-left-justify)
    j = 0;
    // The filler on row 5 spans both columns with weight 1.0 in each direction. It absorbs all
    // leftover space, which keeps the rows above pinned to the top-left.
    i++;
    lblFiller = new JLabel();
    add(lblFiller, new GridBagConstraints(
                     j, i, 2, 1, 1.0, 1.0,
                     GridBagConstraints.WEST,
                     GridBagConstraints.BOTH,
                     new Insets(tInd, lInd, bInd, rInd), 
                     wPad, hPad));

    // Settings for ALL text components in this panel
    ResourceUtilities.setTextBoxSize(
                      new JComponent[] 
                      {
                        txtPairwiseThreshold, 
                        txtSingletonThreshold
                      }, 60, 20);

    // load data into GUI components of this panel
    loadState();
  }

  /**
   * Copies NaiveBayes Advanced Settings from State to GUI.
   */
  protected void loadState() 
  {
    // set algorithm configuration
    setNBSettings();
  }
  
  /**
   * Set text field values for this panel
   */
  protected void setNBSettings() 
  {
    // Called by loadState when the panel is built and again after a restore. It overwrites
    // whatever the user has typed with the values currently in m_state.
    txtSingletonThreshold.setNumber(m_state.getSingletonThreshold());
    txtPairwiseThreshold.setNumber(m_state.getPairwiseThreshold());
  }

  /**
   * Transfers user input on this panel into the Options.
   */
  public void processUserInput() 
  {
    Double singletonThreshold;
    Double pairwiseThreshold;

    // Writes straight into m_state with no separate validation. The owning dialog validates
    // m_state after this call when OK is pressed.
    singletonThreshold = (Double)txtSingletonThreshold.getNumber();
    m_state.setSingletonThreshold(singletonThreshold);

    pairwiseThreshold = (Double)txtPairwiseThreshold.getNumber();
    m_state.setPairwiseThreshold(pairwiseThreshold);
  }
  
  /**
   * Called when user clicks the 'Restore' button.
   * @param e ActionEvent for restore button.
   */
  protected void butRestore_actionPerformed(ActionEvent e) 
  {
    // Resets the algorithm settings inside m_state first, so the setNBSettings call that follows
    // shows the reset values. In the other order the fields would show the old thresholds.
    m_state.initAlgorithms();
    setNBSettings();
  }

}
