/*
 * Builds the wizard step where the user chooses a classification algorithm and opens that
 * algorithm's settings dialog. jbInit builds the whole layout once, on a GridBagLayout, one row at
 * a time. When the state allows selection, it adds a combo plus a hint row and a settings-button
 * row for all five algorithms; otherwise it adds a read-only name label and rows for the selected
 * algorithm only. init, reinit and clear reload the combo from the shared
 * ClassificationAlgorithmState and then show only the selected algorithm's hint and button. Combo
 * changes write the five selection flags back into that state, and every settings button opens the
 * dialog for whichever flag is set.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.wizard.dialogs.AdaptiveBayesNetworkDialog;
import oracle.dmt.dm4j.wizard.dialogs.DecisionTreeDialog;
import oracle.dmt.dm4j.wizard.dialogs.GeneralizedLinearModelDialog;
import oracle.dmt.dm4j.wizard.dialogs.NaiveBayesDialog;
import oracle.dmt.dm4j.wizard.dialogs.SupportVectorMachineDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

/*
The algorithm step for a classification model.  This step allows the selection of the algorithm.
*/
public class ClassificationAlgorithmPanel extends DM4JStep
{
  //reference to the shared state
  ClassificationAlgorithmState m_state;

  //layout manager
  GridBagLayout gridBagLayout = new GridBagLayout();

  //ui controls
  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  /**
   * Each count row pairs a caption label with a value label; setCounts fills the value labels from
   * the state.
   */
  JLabel lblAttributeCount = new JLabel();
  JLabel lblSelectedAttributeCountValue = new JLabel(); //count of attributes that are informative

  JLabel lblCaseCount = new JLabel();
  JLabel lblCaseCountValue = new JLabel(); //count of cases that are included for modeling

  JLabel lblAlgorithmTypes = new JLabel();
  JComboBox comboAlgorithmTypes = new JComboBox();
  /**
   * Replaced with a new model on every loadAlgorithmTypesCombo call, so it only ever holds the
   * fixed list of five names.
   */
  DefaultComboBoxModel AlgorithmTypesModel;

  JLabel lblAlgorithmTypesHint1 = new JLabel();

  JLabel lblAlgoABN = new JLabel();
  JLabel lblAlgoNB = new JLabel();
  JLabel lblAlgoSVM = new JLabel();
  JLabel lblAlgoDT = new JLabel();
  JLabel lblAlgoGLM = new JLabel();

  JLabel lblABNHint1 = new JLabel();
  JLabel lblABNHint2 = new JLabel();
  JLabel lblABNHint3 = new JLabel();
  JLabel lblNBHint1 = new JLabel();
  JLabel lblSVMHint1 = new JLabel();
  JLabel lblSVMHint2 = new JLabel();
  JLabel lblSVMHint3 = new JLabel();
  JLabel lblGLMHint1 = new JLabel();
  JLabel lblDTHint1 = new JLabel();

  JButton butSettingsABN = new JButton();
  JButton butSettingsNB = new JButton();
  JButton butSettingsSVM = new JButton();
  JButton butSettingsGLM = new JButton();
  JButton butSettingsDT = new JButton();

  JLabel lblFiller = new JLabel();

  //flag to indicate if the algorithm type combo event should be ignored
  boolean m_ignoreAlgorithmTypeEvent = false;


  /**
   * Main constructor that creates this panel
   * @param parent
   */
  public ClassificationAlgorithmPanel(WizardState parent,
                                      ClassificationAlgorithmState state) throws Exception
  {
    // The superclass gets the state first; m_state must then be assigned before jbInit, because
    // jbInit branches on allowAlgorithmSelection and the selection flags.
    super(parent, state);

    try
    {
      m_state = state;

      jbInit();
    }
    catch (Exception e)
    {
      // The exception is rethrown unchanged, so a failed layout build aborts construction of the
      // step.
      throw e;
    }
  }

  /**
   * Initializes this panel and controls
   */
  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout);

    // currentIndex is the grid row and is incremented before each new section, so rows never
    // overlap. With selection allowed, the rows are: description 0, attributes 1, cases 2,
    // algorithm 3, ABN 4/5, NB 6/7, SVM 8/9, GLM 10/11, DT 12/13 and filler 14. In read-only mode
    // only one algorithm pair is added, so the filler lands on row 6.
    int currentIndex = 0;
    int leftX = 0;
    int topInset = 5;
    int leftInset = 10;
    int bottomInset = 0;
    int rightInset = 10;
    int IPadX = 0;
    int IPadY = 0;

    int checkBoxIndent = 24;

    int descriptionRowIndent = 10;

    // added to create space for counts
    int extraSpaceIndent = 10;

    // Together with the two preferred rows below, this sizes the wrapped step description to about
    // 60 columns by 2 lines.
    int descriptionWidth = 60;

    // Grid column used by the bottom filler label, so the filler starts at the left edge.
    int minPriorAreaIndex = 0;

    mlblStepDescription.setText(ResourceUtilities.getUILabel(
                                          "ALGORITHM_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);

    mlblStepDescription.setPreferredColumns(descriptionWidth);
    mlblStepDescription.setTextWrapper(WordWrapper.
                                       getTextWrapper());

    // The description spans both columns and takes the horizontal weight, so it stretches with the
    // panel width.
    this.add(mlblStepDescription, new GridBagConstraints(leftX,
        currentIndex, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH,
        new Insets(topInset, leftInset, bottomInset,
                   rightInset), IPadX, IPadY));

    currentIndex++;
    //---properties to be filled in for the --active/target/x/else, selected attributes -- panel
    int attributesY = currentIndex;
    leftX = 0;
    lblAttributeCount.setText(ResourceUtilities.getUILabel(
                                           "SELECTED_ATTRIBUTE_COUNT"));
    lblAttributeCount.setLabelFor(lblSelectedAttributeCountValue);

    // The extra indent gives this first count row a top inset of 5 + 10 = 15 pixels, which
    // separates the counts from the description.
    this.add(lblAttributeCount, new GridBagConstraints(leftX,
        attributesY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(topInset+extraSpaceIndent, leftInset, bottomInset,
                   rightInset),
        IPadX, IPadY));

    leftX++;
    // The tooltip repeats the caption, so hovering over the bare number shows what it counts.
    lblSelectedAttributeCountValue.setToolTipText(lblAttributeCount.getText());
    // A weightx of 1.0 lets the value column take any extra width, which keeps the captions in
    // column 0 at their natural size.
    this.add(lblSelectedAttributeCountValue, new GridBagConstraints(leftX,
        attributesY, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(topInset+extraSpaceIndent, leftInset, bottomInset,
                   rightInset),
        IPadX, IPadY));

    currentIndex++;
    int caseY = currentIndex;
    leftX = 0;
    // included cases is really active cases
    lblCaseCount.setText(ResourceUtilities.getUILabel(
                                           "SAMPLE_CASE_COUNT"));
    lblCaseCount.setLabelFor(lblCaseCountValue);

    this.add(lblCaseCount, new GridBagConstraints(leftX,
        caseY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(topInset, leftInset, bottomInset,
                   rightInset), IPadX, IPadY));

    leftX++;
    lblCaseCountValue.setToolTipText(lblCaseCount.getText());
    this.add(lblCaseCountValue, new GridBagConstraints(leftX,
        caseY, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(topInset, leftInset, bottomInset,
                   rightInset), IPadX, IPadY));

    //algorithm type combobox
    currentIndex++;
    int algoTypesY = currentIndex;
     leftX = 0;
    lblAlgorithmTypes.setText(ResourceUtilities.getUILabel(
                                            "ALGORITHM_STEP_ALGORITHM"));
   // The mnemonic on this label moves focus to whatever setLabelFor names below: the combo, or the
   // read-only algorithm label.
   lblAlgorithmTypes.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic(
                                           "ALGORITHM_STEP_ALGORITHM"));

    this.add(lblAlgorithmTypes, new GridBagConstraints(leftX,
        algoTypesY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(topInset, leftInset, bottomInset,
                   rightInset), IPadX, IPadY));

    leftX++;
    // New models get an editable combo; existing models get a fixed label, so the algorithm cannot
    // change.
    if (m_state.allowAlgorithmSelection())  //if new model, show the combo, else show a read-only label
    {
      lblAlgorithmTypes.setLabelFor(comboAlgorithmTypes);
      // This listener is attached during construction, before any load. That is why
      // loadAlgorithmTypesCombo sets m_ignoreAlgorithmTypeEvent around its own selection changes.
      comboAlgorithmTypes.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          comboAlgorithmTypes_actionPerformed(e);
        }
      });

      // The combo sits in column 1 and may span two columns. With fill NONE it keeps its preferred
      // width.
      this.add(comboAlgorithmTypes, new GridBagConstraints(leftX,
          algoTypesY, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE,
          new Insets(topInset, leftInset, bottomInset,
                     rightInset), IPadX, IPadY));
    }
    else  //  show the read-only algorithm type
    {
      // Checks run in the order NB, ABN, SVM, GLM, DT, and the first true flag wins. If no flag is
      // set, no algorithm label is added at all.
      if (m_state.isNaiveBayesSelected())
      {
        lblAlgoNB.setText(ResourceUtilities.getUILabel("NB_OPTION_NAME"));
        lblAlgorithmTypes.setLabelFor(lblAlgoNB);
        this.add(lblAlgoNB, new GridBagConstraints(leftX,
            algoTypesY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(topInset, leftInset, bottomInset,
                       rightInset), IPadX, IPadY));
      }
      else if (m_state.isAdaptiveNaiveBayesSelected())
      {
        lblAlgoABN.setText(ResourceUtilities.getUILabel("ABN_OPTION_NAME"));
        lblAlgorithmTypes.setLabelFor(lblAlgoABN);
        this.add(lblAlgoABN,new GridBagConstraints(leftX,
        algoTypesY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
          new Insets(topInset, leftInset, bottomInset, rightInset), IPadX, IPadY));
      }
      else if (m_state.isSupportVectorMachineSelected())
      {
        lblAlgoSVM.setText(ResourceUtilities.getUILabel("SVM_OPTION_NAME"));
        lblAlgorithmTypes.setLabelFor(lblAlgoSVM);
        this.add(lblAlgoSVM, new GridBagConstraints(leftX,
           algoTypesY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.NONE,
          new Insets(topInset, leftInset, bottomInset, rightInset), IPadX, IPadY));
      }
      else if (m_state.isGenerializedLinearModelSelected())
      {
        lblAlgoGLM.setText(ResourceUtilities.getUILabel("GLM_OPTION_NAME"));
        lblAlgorithmTypes.setLabelFor(lblAlgoGLM);
        this.add(lblAlgoGLM, new GridBagConstraints(leftX,
           algoTypesY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.NONE,
          new Insets(topInset, leftInset, bottomInset, rightInset), IPadX, IPadY));
      }
      else if (m_state.isDecisionTreeSelected())
      {
        lblAlgoDT.setText(ResourceUtilities.getUILabel("DT_OPTION_NAME"));
        lblAlgorithmTypes.setLabelFor(lblAlgoDT);
        this.add(lblAlgoDT, new GridBagConstraints(leftX,
           algoTypesY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.NONE,
          new Insets(topInset, leftInset, bottomInset, rightInset), IPadX, IPadY));
      }
    }

    //Adaptive Bayes Network controls
    if (m_state.allowAlgorithmSelection() || //new model
        //will have controls for all algorithms
        (!m_state.allowAlgorithmSelection() &&
         //original model and abn selected
         m_state.isAdaptiveNaiveBayesSelected()))
    {
      // The enclosing condition reduces to "selection allowed, or ABN selected". A new model
      // therefore gets rows for every algorithm, and an existing ABN model gets only these rows.
      // leftX is still 1 here, so hints and buttons line up under the combo, indented 24 pixels.
      currentIndex++;
      int abnHintY = currentIndex;
      lblABNHint1.setText(ResourceUtilities.getUILabel("ABN_HINT1"));
      this.add(lblABNHint1, new GridBagConstraints(leftX,
          abnHintY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL,
          new Insets(topInset, checkBoxIndent, bottomInset,
                     rightInset), IPadX, IPadY));

      currentIndex++;
      // algoTypesY is reused as the row index for this algorithm's settings button, one row below
      // its hint.
      algoTypesY = currentIndex;
      butSettingsABN.setText(ResourceUtilities.getUILabel(
          "ALGORITHM_SETTINGS_BUTTON"));
      butSettingsABN.setMnemonic(ResourceUtilities.getUIMnemonic(
          "ALGORITHM_SETTINGS_BUTTON"));
      // All five settings buttons share one handler. It picks the dialog from the state flags, not
      // from the button that fired the event.
      butSettingsABN.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butSettings_actionPerformed(e);
        }
      });
      this.add(butSettingsABN,
               new GridBagConstraints(leftX, algoTypesY, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(topInset, checkBoxIndent,
                                                 bottomInset,
                                                 rightInset), IPadX, IPadY));
    }

    //naive bayes controls
    if (m_state.allowAlgorithmSelection() || //new model
        //will have controls for all algorithms
        (!m_state.allowAlgorithmSelection() &&
         //original model and nb selected
         m_state.isNaiveBayesSelected()))
    {
      // NB rows follow the same pattern as the ABN rows. Each algorithm section uses two rows,
      // whether or not it is visible later.
      currentIndex++;
      int nbHintY = currentIndex;
      lblNBHint1.setText(ResourceUtilities.getUILabel("NB_HINT1"));
      this.add(lblNBHint1, new GridBagConstraints(leftX,
          nbHintY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL,
          new Insets(topInset, checkBoxIndent, bottomInset,
                     rightInset), IPadX, IPadY));

      currentIndex++;
      algoTypesY = currentIndex;
      butSettingsNB.setText(ResourceUtilities.getUILabel(
          "ALGORITHM_SETTINGS_BUTTON"));
      butSettingsNB.setMnemonic(ResourceUtilities.getUIMnemonic(
          "ALGORITHM_SETTINGS_BUTTON"));
      butSettingsNB.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butSettings_actionPerformed(e);
        }
      });
      this.add(butSettingsNB,
               new GridBagConstraints(leftX, algoTypesY, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(topInset, checkBoxIndent,
                                                 bottomInset,
                                                 rightInset), IPadX, IPadY));
    }

    //Support Vector Machine controls
    if (m_state.allowAlgorithmSelection() || //new model
        //will have controls for all algorithms
        (!m_state.allowAlgorithmSelection() &&
         //original model and svm selected
         m_state.isSupportVectorMachineSelected()))
    {
      // SVM hint and button rows are added only for new models or when SVM is already the model's
      // algorithm.
      currentIndex++;
      int svmHintY = currentIndex;
      lblSVMHint1.setText(ResourceUtilities.getUILabel(
                                          "SVM_HINT1"));
      this.add(lblSVMHint1, new GridBagConstraints(leftX,
          svmHintY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL,
          new Insets(topInset, checkBoxIndent, bottomInset,
                     rightInset), IPadX, IPadY));

      currentIndex++;
      algoTypesY = currentIndex;
      butSettingsSVM.setText(ResourceUtilities.getUILabel(
          "ALGORITHM_SETTINGS_BUTTON"));
      butSettingsSVM.setMnemonic(ResourceUtilities.getUIMnemonic(
          "ALGORITHM_SETTINGS_BUTTON"));
      butSettingsSVM.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butSettings_actionPerformed(e);
        }
      });
      this.add(butSettingsSVM,
               new GridBagConstraints(leftX, algoTypesY, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(topInset, checkBoxIndent,
                                                 bottomInset,
                                                 rightInset), IPadX, IPadY));
    }

    //generalized linear model controls
    if (m_state.allowAlgorithmSelection() || //new model
        //will have controls for all algorithms
        (!m_state.allowAlgorithmSelection() &&
         //original model and glm selected
         m_state.isGenerializedLinearModelSelected()))
    {
      // GLM rows follow the same two-row pattern; visibility is decided later in
      // displayAlgorithmTypeRelatedControls.
      currentIndex++;
      int glmHintY = currentIndex;
      lblGLMHint1.setText(ResourceUtilities.getUILabel(
                                          "GLM_HINT1"));
      this.add(lblGLMHint1, new GridBagConstraints(leftX,
          glmHintY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL,
          new Insets(topInset, checkBoxIndent, bottomInset,
                     rightInset), IPadX, IPadY));

      currentIndex++;
      algoTypesY = currentIndex;
      butSettingsGLM.setText(ResourceUtilities.getUILabel(
          "ALGORITHM_SETTINGS_BUTTON"));
      butSettingsGLM.setMnemonic(ResourceUtilities.getUIMnemonic(
          "ALGORITHM_SETTINGS_BUTTON"));
      butSettingsGLM.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butSettings_actionPerformed(e);
        }
      });
      this.add(butSettingsGLM,
               new GridBagConstraints(leftX, algoTypesY, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(topInset, checkBoxIndent,
                                                 bottomInset,
                                                 rightInset), IPadX, IPadY));
    }

    //decision tree controls
    if (m_state.allowAlgorithmSelection() || //new model
        //will have controls for all algorithms
        (!m_state.allowAlgorithmSelection() &&
         //original model and dt selected
         m_state.isDecisionTreeSelected()))
    {
      // DT is the last algorithm section, so its button row is the last row before the filler.
      currentIndex++;
      int dtHintY = currentIndex;
      lblDTHint1.setText(ResourceUtilities.getUILabel("DT_HINT1"));
      this.add(lblDTHint1, new GridBagConstraints(leftX,
          dtHintY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL,
          new Insets(topInset, checkBoxIndent, bottomInset,
                     rightInset), IPadX, IPadY));

      currentIndex++;
      algoTypesY = currentIndex;
      butSettingsDT.setText(ResourceUtilities.getUILabel(
          "ALGORITHM_SETTINGS_BUTTON"));
      butSettingsDT.setMnemonic(ResourceUtilities.getUIMnemonic(
          "ALGORITHM_SETTINGS_BUTTON"));
      butSettingsDT.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butSettings_actionPerformed(e);
        }
      });
      this.add(butSettingsDT,
               new GridBagConstraints(leftX, algoTypesY, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(topInset, checkBoxIndent,
                                                 bottomInset,
                                                 rightInset), IPadX, IPadY));
    }

    // The filler takes the remaining space (weights .5, fill BOTH) in the last row, which keeps
    // every row above it packed at the top.
    currentIndex++;
    this.add(lblFiller, new GridBagConstraints(minPriorAreaIndex, currentIndex, 2, 1,
                                                     .5, .5,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(topInset,
        leftInset,
        bottomInset, rightInset),
                                                     IPadX, IPadY));
  }

  /**
   * Empty: the combo handler writes the choice straight into the shared state, so there is nothing
   * left to collect when the step is left.
   */
  protected void processUserInput()
  {
  }

  /**
   * Does nothing; this step moves focus to no field for reported errors.
   */
  public void focusOnErrorField(Vector vFields)
  {
  }

  /**
   * Counts are refreshed first, then the combo and the visibility of the algorithm controls are
   * reloaded from the state.
   */
  public void init()
  {
    setCounts();
    loadDetails();
  }

  /**
   * Re-entering the step repeats init, so counts and selection are re-read from a state that other
   * steps may have changed.
   */
  public void reinit()
  {
    init();
  }

  /**
   * Sets the counts from the state or model that is being edited
   */
  protected void setCounts()
  {
    //this is the count of included attributes that are informative
    lblSelectedAttributeCountValue.setText(DM4JNumericFormat.format(m_state.
        getActiveAttributeCountExcludingTargetsInteger()));
    //this is the count of active and in-sample rows
    lblCaseCountValue.setText(DM4JNumericFormat.format(m_state.
        getCaseCountInteger()));
  }

  /**
   * Methods to load details into the UI from the state object for the model that is being edited
   */
  protected void loadDetails()
  {
    // The combo is loaded first, with events suppressed, so the state flags are unchanged when
    // visibility is then computed from them.
    loadAlgorithmTypesCombo();
    displayAlgorithmTypeRelatedControls();
 }


  /**
   * Settings button clicked, opens the settings dialog of the selected algorithm
   * @param e
   */
  protected void butSettings_actionPerformed(ActionEvent e)
  {
    // The flags are tested in the order ABN, NB, SVM, GLM, DT, and only the first true one opens a
    // dialog; if none is set, nothing opens. Each dialog is owned by the wizard's dialog. Any
    // exception during construction is passed to the parent wizard state's doAbortCancel.
    if (m_state.isAdaptiveNaiveBayesSelected())
    {
      try
      {
        new AdaptiveBayesNetworkDialog(getparentWizardState().getDialog(),
                  m_state);
      }
      catch (Exception ex)
      {
        m_state.getparentWizardState().doAbortCancel(ex);
      }
    }

    else if (m_state.isNaiveBayesSelected())
    {
      try
      {
        new NaiveBayesDialog(getparentWizardState().getDialog(),
                  m_state);
      }
      catch (Exception ex)
      {
        m_state.getparentWizardState().doAbortCancel(ex);
      }
    }

    else if (m_state.isSupportVectorMachineSelected())
    {
      try
      {
        // Unlike the other dialogs, the SVM dialog receives the state's SupportVectorMachine
        // object rather than the whole algorithm state.
        new SupportVectorMachineDialog(getparentWizardState().getDialog(),
                  m_state.getSupportVectorMachine());
      }
      catch (Exception ex)
      {
        m_state.getparentWizardState().doAbortCancel(ex);
      }
    }
    else if (m_state.isGenerializedLinearModelSelected())
    {
      try
      {
        new GeneralizedLinearModelDialog(getparentWizardState().getDialog(),
                  m_state);
      }
      catch (Exception ex)
      {
        m_state.getparentWizardState().doAbortCancel(ex);
      }
    }
    else if (m_state.isDecisionTreeSelected())
    {
      try
      {
        new DecisionTreeDialog(getparentWizardState().getDialog(), m_state);
      }
      catch (Exception ex)
      {
        m_state.getparentWizardState().doAbortCancel(ex);
      }
    }
 }


  /**
   * Clearing reloads the combo and visibility from the current state flags; it neither resets the
   * flags nor refreshes the counts.
   */
  public void clear()
  {
    loadDetails();
 }

   /**
   * Load the algorithm types list for user selection
   */

  protected void loadAlgorithmTypesCombo()
  {
    // setSelectedItem below fires action events. Without this flag, the handler would rewrite all
    // five state flags from the item selected at that moment.
    m_ignoreAlgorithmTypeEvent = true;
    // These display strings are compared literally in comboAlgorithmTypes_actionPerformed, so any
    // change must be made in both places.
    Vector algorithmTypes = new Vector();
    algorithmTypes.add("Naive Bayes");
    algorithmTypes.add("Adaptive Bayes Network");
    algorithmTypes.add("Support Vector Machine");
    algorithmTypes.add("Decision Tree");
    algorithmTypes.add("Generalized Linear Model");

    // A DefaultComboBoxModel built from a non-empty Vector selects its first element. "Naive
    // Bayes" therefore stays selected when no state flag matches.
    AlgorithmTypesModel = new DefaultComboBoxModel(algorithmTypes);
    comboAlgorithmTypes.setModel(AlgorithmTypesModel);

    //get the string value that corresponds with the current state and set as selected
    if (m_state.isNaiveBayesSelected())
      comboAlgorithmTypes.setSelectedItem("Naive Bayes");
    else if (m_state.isAdaptiveNaiveBayesSelected())
      comboAlgorithmTypes.setSelectedItem("Adaptive Bayes Network");
    else if (m_state.isSupportVectorMachineSelected())
      comboAlgorithmTypes.setSelectedItem("Support Vector Machine");
    else if (m_state.isDecisionTreeSelected())
      comboAlgorithmTypes.setSelectedItem("Decision Tree");
    else if (m_state.isGenerializedLinearModelSelected())
      comboAlgorithmTypes.setSelectedItem("Generalized Linear Model");

    // Events are accepted again, so later user selections reach the state.
    m_ignoreAlgorithmTypeEvent =  false;
  }


  /**
   * Selection of the algorithm type
   * @param e
   */
  protected void comboAlgorithmTypes_actionPerformed(ActionEvent e)
  {
  try
  {
    // Events raised while loadAlgorithmTypesCombo rebuilds the combo are skipped here.
    if (!m_ignoreAlgorithmTypeEvent)
    {
    //subsequently each algorithm will turn its own indicator to true and the rest will be reset here
    String sChoice = (String) ((JComboBox) e.getSource()).getSelectedItem();
    // Each setter receives true only for its own name, so a valid choice leaves exactly one flag
    // set. For example, picking "Decision Tree" sets DT true and NB, ABN, SVM and GLM false. A
    // null selection throws at this first equals, before any flag changes.
    m_state.setNaiveBayesSelected(sChoice.equals("Naive Bayes"));
    m_state.setAdaptiveNaiveBayesSelected(sChoice.equals("Adaptive Bayes Network"));
    m_state.setSupportVectorMachineSelected(sChoice.equals("Support Vector Machine"));
    m_state.setDecisionTreeSelected(sChoice.equals("Decision Tree"));
    m_state.setGenerializedLinearModelSelected(sChoice.equals("Generalized Linear Model"));

    //turn controls on and off based on the selected algorithm
    displayAlgorithmTypeRelatedControls();
   }
  }
  catch (Exception ex)
  {
    //errors are ignored
  }
  }

  protected void displayAlgorithmTypeRelatedControls()
  {
    // Shows only the hint and button of the selected algorithm. In read-only mode, calls on
    // components that were never added to the panel have no visible effect.
    lblNBHint1.setVisible(m_state.isNaiveBayesSelected());
    butSettingsNB.setVisible(m_state.isNaiveBayesSelected());
    lblABNHint1.setVisible(m_state.isAdaptiveNaiveBayesSelected());
    butSettingsABN.setVisible(m_state.isAdaptiveNaiveBayesSelected());
    lblSVMHint1.setVisible(m_state.isSupportVectorMachineSelected());
    butSettingsSVM.setVisible(m_state.isSupportVectorMachineSelected());
    lblDTHint1.setVisible(m_state.isDecisionTreeSelected());
    butSettingsDT.setVisible(m_state.isDecisionTreeSelected());
    lblGLMHint1.setVisible(m_state.isGenerializedLinearModelSelected());
    butSettingsGLM.setVisible(m_state.isGenerializedLinearModelSelected());
 }

  /**
   * Updates the selected attribute count when the attribute cells change.
   */
  private class CheckForIncludeChanges extends TwoDModelAdapter
  {
    /**
     * When the watched table model invalidates cells, the attribute count label is refreshed from
     * the state's string count, without the DM4JNumericFormat formatting that setCounts applies.
     */
    public void invalidateCells(TwoDModelEvent e)
    {
      lblSelectedAttributeCountValue.setText(m_state.
                                             getActiveAttributeCountExcludingTargets());
    }
  }


}
