/*
 * Edits the Adaptive Bayes Network build settings held in an ABNBuildStepOptions object: model
 * build type, an optional run time limit and two network feature counts. The constructor snapshots
 * the incoming state into m_copyState, jbInit lays out the controls row by row in a GridBag grid,
 * and loadState then fills them from m_state. Picking a model type writes it to m_state at once
 * and shows or hides the controls that type uses, while the number fields reach m_state only
 * through processUserInput. When the parent dialog is not an AdvancedSettingsDialog, its OK action
 * copies and validates the input and its Cancel action restores the snapshot.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.steps.ABNBuildStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.jdm.algorithm.abn.OraABNModelType;

public class AdaptiveBayesNetworkAlgoPanel extends GriddedPanel
{
  // dimensions of this panel
  private static int WIDTH  = 450;
  private static int HEIGHT = 400;

  // indents, sizes, indices used for the controls on this dialog
  int tInd = 5;           // top indent
  int lInd = 10;          // left indent
  int bInd = 0;           // bottom indent
  int rInd = 10;           // right indent
  int wPad = 0;           // widthPad
  int hPad = 0;           // heightPad
  /**
   * Added to lInd so grouped controls sit 24 px further right; the Yes radio button adds it twice,
   * for a left inset of 10+24+24 = 58.
   */
  int l2Ind = 24;         // left indent for certain grouped components
  int bInstInd = 10;      // bottom indent for instructions
  int tGroupInd = 10;     // top indent for a group of components
  int rowLength = 60;     // length of a row of components

  /**
   * Caller's options object, edited in place: combo changes and a No click on the run time
   * question write to it immediately, other fields only on OK.
   */
  ABNBuildStepOptions m_state;
  /**
   * Source of the OK and Cancel action events; its type also decides whether this panel listens to
   * those events at all.
   */
  DM4JDialog m_parentDialog;

  // step description
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JButton butRestore = new JButton();

  // model build type combo box
  JLabel lblModelBuildType = new JLabel();
  JComboBox comboModelBuildType = new JComboBox();
  /**
   * Replaced with a new model each time loadModelBuildTypeCombo runs.
   */
  DefaultComboBoxModel modelBuildTypeModel;
  JLabel lblModelBuildTypeHint1 = new JLabel();

  // run time override
  JLabel lblRunTimeQuestion = new JLabel();
  JRadioButton optRunTimeOverrideYes = new JRadioButton();
  JRadioButton optRunTimeOverrideNo = new JRadioButton();
  /**
   * Groups Yes and No so that selecting one deselects the other.
   */
  ButtonGroup groupRunTimeOverride = new ButtonGroup();

  // run time
  JLabel lblRunTime = new JLabel();
  JLabel lblRunTimeHint1 = new JLabel();
  DM4JNumberTextField txtRunTime = new DM4JNumberTextField();

  // number of network features
  JLabel lblNumberOfNetworkFeatures = new JLabel();
  JLabel lblNumberOfNetworkFeaturesHint1 = new JLabel();
  DM4JNumberTextField txtNumberOfNetworkFeatures = new DM4JNumberTextField();

  JLabel lblNumberOfNBNetworkFeatures = new JLabel();
  JLabel lblNumberOfNBNetworkFeaturesHint1 = new JLabel();
  DM4JNumberTextField txtNumberOfNBNetworkFeatures = new DM4JNumberTextField();




  // filler
  JLabel lblFiller = new JLabel();

  // variables used for maintaining dialog state...
  boolean m_ignoreModelBuildTypeEvent = false;
  boolean priorRunTimeSelected;
  Integer priorPrunedNetworkFeatures;
  Integer priorRunTime;
  Integer priorNumberOfNetworkFeatures;
  Integer priorNetworkFeatureDepth;
  /**
   * Copy taken in the constructor; the Cancel handler restores six fields of m_state from it.
   */
  ABNBuildStepOptions m_copyState = null;
  boolean m_disable = false;

  public AdaptiveBayesNetworkAlgoPanel(DM4JDialog parentDialog, ABNBuildStepOptions state, boolean disable)  throws Exception
  {
    try
    {
      m_parentDialog = parentDialog;
      m_state = state;
      m_disable = disable;

      // Taken before jbInit, so the snapshot holds the state as passed in, before any listener
      // fired during setup can write to m_state.
      m_copyState = new ABNBuildStepOptions(m_state);

      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * controls component instantiation and layout/style
   */
  private void jbInit()  throws Exception
  {
    BrowserUtils.getActivityBundleInstance();

    // Row and column cursors for GridBagConstraints; each block advances r and resets c.
    int r = 0;
    int c = 0;

    // Explain what the user should do.
    mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

    // Spans all three columns and takes the horizontal weight, so the wrapped text uses the
    // panel's full width.
    add(mlblStepDescription,
        new GridBagConstraints(c, r, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.BOTH,
                               new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    r++; // 1

    ////////////////////////////////////////
    // model build type

    // model build type combo box
    c = 0;
    lblModelBuildType.setText(ResourceUtilities.getUILabel("ALGO_ABN_MODEL_BUILD_TYPE"));
    lblModelBuildType.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_ABN_MODEL_BUILD_TYPE"));
    lblModelBuildType.setLabelFor(comboModelBuildType);

    add(lblModelBuildType,
        new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    c++; // 1
    comboModelBuildType.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          comboModelBuildType_actionPerformed(e);
        }
      });
    // Spans columns 1 and 2; weightx 1.0 gives this row's spare width to the combo's cell, but
    // NONE fill keeps the combo at its set size.
    add(comboModelBuildType,
        new GridBagConstraints(c, r, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    r++; // 2
    c = 1;
    lblModelBuildTypeHint1.setText(ResourceUtilities.getUILabel("ALGO_ABN_MODEL_BUILD_TYPE_HINT1"));
    lblModelBuildTypeHint1.setLabelFor(comboModelBuildType);

    add(lblModelBuildTypeHint1,
        new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, lInd, bInd, rInd), wPad, hPad));

    ////////////////////////////////////////
    // multi-feature

    // network features
    int predStartRow = addPredictorControls(this, r, c);  // returns 4

    // runtime
    r = predStartRow + 1; // r = 5

    c=0;
    lblRunTimeQuestion.setText(ResourceUtilities.getUILabel("ALGO_ABN_RUN_TIME_QUESTION"));
    lblRunTimeQuestion.setLabelFor(optRunTimeOverrideYes);
    // Spans two columns and is indented by l2Ind, matching the feature count label above.
    add(lblRunTimeQuestion,
      new GridBagConstraints(c, r, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL,
                             new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));

    r++; // r = 6
    c=0;
    optRunTimeOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
    groupRunTimeOverride.add(optRunTimeOverrideYes);
    optRunTimeOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    optRunTimeOverrideYes.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          optRunTimeOverride_actionPerformed(e);
        }
      });
    add(optRunTimeOverrideYes,
      new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));

    c++; // c = 1
    optRunTimeOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
    groupRunTimeOverride.add(optRunTimeOverrideNo);
    optRunTimeOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    optRunTimeOverrideNo.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          optRunTimeOverride_actionPerformed(e);
        }
      });
    add(optRunTimeOverrideNo,
      new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    r++; // r = 7
    c=0;
    lblRunTime.setText(ResourceUtilities.getUILabel("ALGO_ABN_RUN_TIME_LIMIT"));
    lblRunTime.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_ABN_RUN_TIME_LIMIT"));
    lblRunTime.setLabelFor(txtRunTime);

    // Anchored EAST so the label sits against the field in column 1.
    add(lblRunTime,
        new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.NONE,
                               new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    c++; // c = 1
    txtRunTime.setLocale(Locale.getDefault());
    txtRunTime.setDataType(Integer.TYPE);
    txtRunTime.setSigned(false);
    add(txtRunTime,
        new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    r++; // r = 8
    c=1;
    lblRunTimeHint1.setText(ResourceUtilities.getUILabel("ALGO_ABN_RUN_TIME_LIMIT_HINT1"));
    // The hint text is reused as the field's accessible description for screen readers.
    txtRunTime.getAccessibleContext().setAccessibleDescription(lblRunTimeHint1.getText());

    add(lblRunTimeHint1,
        new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, lInd, bInd, rInd), wPad, hPad));
    ////////////////////////////////////////
    // naive bayes

    int nbStartRow = addNaiveBayesPredictorControls(this, r, c);

    // Runs after every control exists, so visibility matches the model type m_state has at
    // construction.
    displayModelTypeRelatedControls();

    ////////////////////////////////////////
    // filler

    c = 0;
    // The filler goes on the row after the last hint (11 here); its weighty of 1.0 absorbs extra
    // vertical space so the rows stay packed at the top.
    r = nbStartRow;
    r++;
    lblFiller = new JLabel();
    add(lblFiller,
        new GridBagConstraints(c, r, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                               GridBagConstraints.BOTH,
                               new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    // The three number fields get 70 x 20 and the combo 120 x 20.
    JComponent compArr[] = {txtRunTime, txtNumberOfNetworkFeatures, txtNumberOfNBNetworkFeatures};
    ResourceUtilities.setTextBoxSize(compArr, 70, 20);

    JComponent compArr2[] = {comboModelBuildType};
    ResourceUtilities.setTextBoxSize(compArr2, 120, 20);
    // Inside an AdvancedSettingsDialog this panel registers no OK or Cancel handling, so
    // processUserInput and the Cancel restore are not triggered from here.
    if (!(m_parentDialog instanceof AdvancedSettingsDialog))
    {
      addOKHelpCancelListeners();
    }
    // Last, because loadState fills controls that must already be created and added.
    loadState();
  }

  /**
   * called from constructor, populates ui with values from the state object
   */
  void loadState()
  {
    // The combo items must exist before setABNSettings selects one of them by its display string.
    loadModelBuildTypeCombo();
    setABNSettings();
  }

  /**
   * Maps the stored model type to its display string and selects it; a type matching none of the
   * three leaves the selection as it was. Selecting an item can reach the combo's action listener,
   * which writes the same type back to m_state. A null run time selects No and disables the field;
   * a non-null one selects Yes, enables the field and fills it.
   */
  void setABNSettings()
  {
    if (m_state.getModelBuildType().equals(OraABNModelType.singleFeature))
    {
        comboModelBuildType.setSelectedItem("Single Feature");
    }
    else if (m_state.getModelBuildType().equals(OraABNModelType.multiFeature))
    {
        comboModelBuildType.setSelectedItem("Multi Feature");
    }
    else if (m_state.getModelBuildType().equals(OraABNModelType.naiveBayes))
    {
        comboModelBuildType.setSelectedItem("Naive Bayes");
    }

    if (m_state.getRunTime() != null)
    {
      // setSelected does not fire ActionListeners, so the field's enabled state has to be set here
      // rather than by optRunTimeOverride_actionPerformed.
      optRunTimeOverrideYes.setSelected(true);
      optRunTimeOverrideNo.setSelected(false);
      txtRunTime.setEnabled(true);
      txtRunTime.setNumber(m_state.getRunTime());
    }
    else
    {
      optRunTimeOverrideYes.setSelected(false);
      optRunTimeOverrideNo.setSelected(true);
      txtRunTime.setEnabled(false);
    }

    txtNumberOfNetworkFeatures.setNumber(m_state.getNumberOfNetworkFeatures());
    txtNumberOfNBNetworkFeatures.setNumber(m_state.getNumberOfNBNetworkFeatures());
  }

  /**
   * updates state: copies the user's ui inputs into the state object.
   */
  public void processUserInput()
  {
    // The run time is written only when Yes is selected; with No, the No handler or the loaded
    // state has already left it null.
    if (optRunTimeOverrideYes.isSelected())
    {
      m_state.setRunTime((Integer)txtRunTime.getNumber());
    }
    // Both feature counts are copied even when the current model type hides their fields.
    m_state.setNumberOfNetworkFeatures((Integer)txtNumberOfNetworkFeatures.getNumber());
    m_state.setNumberOfNBNetworkFeatures((Integer)txtNumberOfNBNetworkFeatures.getNumber());
  }

  /**
   * Adds the ActionListeners to the parent dialog
   */
  protected void addOKHelpCancelListeners()
  {
    // Forwards every action from the parent dialog; m_parentDialog_actionPerformed picks out the
    // OK and Cancel commands.
    m_parentDialog.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          m_parentDialog_actionPerformed(e);
        }
      });
  }

  /**
   * on ok: calls processUserInput and displays the validation results;
   * on cancel: restores the state saved when the panel was created
   */
  void m_parentDialog_actionPerformed(ActionEvent e) {
    String actionCommand = e.getActionCommand();
    if ("ok" == actionCommand) {
      Vector v = new Vector();
      try {
        processUserInput();
        // validate collects messages into v, which displayValidations then shows against the
        // dialog's event.
        m_state.validate(v);
        DialogUtilities.displayValidations(v, (DM4JEvent)e, m_parentDialog);
      } catch (Exception ie) {
      }
    } else if ("cancel" == actionCommand) {
      // Undoes both the immediate writes (model type, run time cleared by No) and any earlier OK;
      // the controls themselves are not reloaded.
      m_state.setModelBuildType(m_copyState.getModelBuildType());
      m_state.setRunTime(m_copyState.getRunTime());
      m_state.setNetworkFeatureDepth(m_copyState.getNetworkFeatureDepth());
      m_state.setNumberOfNetworkFeatures(m_copyState.getNumberOfNetworkFeatures());
      m_state.setNumberOfNBNetworkFeatures(m_copyState.getNumberOfNBNetworkFeatures());
      m_state.setPrunedNetworkFeatures(m_copyState.getPrunedNetworkFeatures());
    }
  }

  /**
   * Resets m_state through initAlgorithms, then refreshes the controls and their visibility from
   * the reset values.
   */
  void butRestore_actionPerformed(ActionEvent e)
  {
    m_state.initAlgorithms();
    setABNSettings();
    displayModelTypeRelatedControls();
  }

  /**
   * Shared by Yes and No. No clears the run time in m_state at once and disables the field; Yes
   * only enables it, and its value is written by processUserInput.
   */
  protected void optRunTimeOverride_actionPerformed(ActionEvent e)
  {
    if (optRunTimeOverrideYes.isSelected())
    {
      txtRunTime.setEnabled(true);
    }
    else
    {
      m_state.setRunTime(null);
      txtRunTime.setEnabled(false);
    }
  }

  /**
   *  To manage population of comboModelBuildType.
   */
  protected void loadModelBuildTypeCombo()
  {
    // Guards against the selection events caused by installing the new model below.
    m_ignoreModelBuildTypeEvent = true;

    Vector modelNames = new Vector();
      modelNames.add("Single Feature");
      modelNames.add("Multi Feature");
      modelNames.add("Naive Bayes");
    // A DefaultComboBoxModel built from a non-empty Vector starts with its first item, "Single
    // Feature", selected.
    modelBuildTypeModel = new DefaultComboBoxModel(modelNames);
    comboModelBuildType.setModel(modelBuildTypeModel);

    m_ignoreModelBuildTypeEvent = false;
  }

  /**
   * Maps the selected display string back to an OraABNModelType. The strings must match those in
   * loadModelBuildTypeCombo and setABNSettings exactly, and an unmatched string leaves m_state
   * unchanged.
   */
  protected void comboModelBuildType_actionPerformed(ActionEvent e){
    try{
      if (!m_ignoreModelBuildTypeEvent )
      {
        JComboBox compSource = (JComboBox)e.getSource();
        String selModelBuildType_Str = (String)compSource.getSelectedItem();

        if (selModelBuildType_Str.equals("Single Feature"))
        {
          m_state.setModelBuildType(OraABNModelType.singleFeature);
        }
        else if (selModelBuildType_Str.equals("Multi Feature"))
        {
          m_state.setModelBuildType(OraABNModelType.multiFeature);
        }
        else if (selModelBuildType_Str.equals("Naive Bayes"))
        {
          m_state.setModelBuildType(OraABNModelType.naiveBayes);
        }
        // Refreshes visibility so the controls shown match the type just stored.
        displayModelTypeRelatedControls();

      }
    }catch(Exception exc){
    }
  }

  /**
   * add components to specified panel
   */
  protected int addPredictorControls(JPanel panel, int r, int c)  throws Exception
  {
    r++;
    c=0;
    lblNumberOfNetworkFeatures.setText(ResourceUtilities.getUILabel("ALGO_ABN_NUMBER_OF_NETWORK_FEATURES"));
    lblNumberOfNetworkFeatures.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_ABN_NUMBER_OF_NETWORK_FEATURES"));
    lblNumberOfNetworkFeatures.setLabelFor(txtNumberOfNetworkFeatures);
    // The top inset of tInd+tGroupInd (5+10 = 15) separates this group from the rows above.
    panel.add(lblNumberOfNetworkFeatures,
        new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));

    c++; // c = 1
    txtNumberOfNetworkFeatures.setLocale(Locale.getDefault());
    txtNumberOfNetworkFeatures.setDataType(Integer.TYPE);
    txtNumberOfNetworkFeatures.setSigned(false);
    panel.add(txtNumberOfNetworkFeatures,
        new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    r++;
    c=1;
    lblNumberOfNetworkFeaturesHint1.setText(ResourceUtilities.getUILabel("ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_HINT1"));
    lblNumberOfNetworkFeaturesHint1.setLabelFor(txtNumberOfNetworkFeatures);
    panel.add(lblNumberOfNetworkFeaturesHint1,
        new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, lInd, bInd, rInd), wPad, hPad));

    return r;
  }

  /**
   * add components to specified panel
   */
  protected int addNaiveBayesPredictorControls(JPanel panel, int r, int c)  throws Exception
  {
    r++;
    c=0;
    lblNumberOfNBNetworkFeatures.setText(ResourceUtilities.getUILabel("ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES"));
    lblNumberOfNBNetworkFeatures.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES"));
    lblNumberOfNBNetworkFeatures.setLabelFor(txtNumberOfNBNetworkFeatures);
    panel.add(lblNumberOfNBNetworkFeatures,
        new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));

    c++; // c = 1
    txtNumberOfNBNetworkFeatures.setLocale(Locale.getDefault());
    txtNumberOfNBNetworkFeatures.setDataType(Integer.TYPE);
    txtNumberOfNBNetworkFeatures.setSigned(false);
    panel.add(txtNumberOfNBNetworkFeatures,
        new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    r++;
    c=1;
    lblNumberOfNBNetworkFeaturesHint1.setText(ResourceUtilities.getUILabel("ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_HINT1"));
    lblNumberOfNBNetworkFeaturesHint1.setLabelFor(txtNumberOfNBNetworkFeatures);
    panel.add(lblNumberOfNBNetworkFeaturesHint1,
        new GridBagConstraints(c, r, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, lInd, bInd, rInd), wPad, hPad));

    return r;
  }

  /**
   * Multi feature shows every control, single feature hides only the Naive Bayes feature count,
   * and Naive Bayes shows only that count and hides the run time controls. A type matching none of
   * the three leaves visibility unchanged.
   */
  protected void displayModelTypeRelatedControls()
  {
    if (m_state.getModelBuildType().equals(OraABNModelType.multiFeature))
    {
      lblNumberOfNetworkFeatures.setVisible(true);
      lblNumberOfNetworkFeaturesHint1.setVisible(true);
      txtNumberOfNetworkFeatures.setVisible(true);

      lblNumberOfNBNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(true);
      txtNumberOfNBNetworkFeatures.setVisible(true);

      lblRunTimeQuestion.setVisible(true);
      optRunTimeOverrideYes.setVisible(true);
      optRunTimeOverrideNo.setVisible(true);
      lblRunTime.setVisible(true);
      lblRunTimeHint1.setVisible(true);
      txtRunTime.setVisible(true);

      lblNumberOfNBNetworkFeatures.setVisible(true);
      txtNumberOfNBNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(true);
    }
    if (m_state.getModelBuildType().equals(OraABNModelType.singleFeature))
    {
      lblNumberOfNetworkFeatures.setVisible(true);
      lblNumberOfNetworkFeaturesHint1.setVisible(true);
      txtNumberOfNetworkFeatures.setVisible(true);

      lblNumberOfNBNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(true);
      txtNumberOfNBNetworkFeatures.setVisible(true);

      lblRunTimeQuestion.setVisible(true);
      optRunTimeOverrideYes.setVisible(true);
      optRunTimeOverrideNo.setVisible(true);
      lblRunTime.setVisible(true);
      lblRunTimeHint1.setVisible(true);
      txtRunTime.setVisible(true);

      lblNumberOfNBNetworkFeatures.setVisible(false);
      txtNumberOfNBNetworkFeatures.setVisible(false);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(false);
    }
    if (m_state.getModelBuildType().equals(OraABNModelType.naiveBayes))
    {
      lblNumberOfNetworkFeatures.setVisible(false);
      lblNumberOfNetworkFeaturesHint1.setVisible(false);
      txtNumberOfNetworkFeatures.setVisible(false);

      lblNumberOfNBNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(true);
      txtNumberOfNBNetworkFeatures.setVisible(true);

      lblRunTimeQuestion.setVisible(false);
      optRunTimeOverrideYes.setVisible(false);
      optRunTimeOverrideNo.setVisible(false);
      lblRunTime.setVisible(false);
      lblRunTimeHint1.setVisible(false);
      txtRunTime.setVisible(false);

      lblNumberOfNBNetworkFeatures.setVisible(true);
      txtNumberOfNBNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(true);
    }
  }
}
