/*
 * Builds a wizard step where the user chooses how apply results are reported: only the most
 * probable prediction, chosen prediction values picked in an editable table, or the top N
 * predictions. The constructor checks which of three state subtypes (classification, clustering,
 * feature extraction) it was given, keeps a typed reference to it, and lays out the components for
 * that kind. init restores the radio selection from the state, binds the table to that state's
 * data source and fills the summary count label. Clicking a radio button writes the choice into
 * the state at once, but the top-N number reaches the state only through processUserInput. Text
 * typed in the table's prediction column is written back to the state's data source by the alias
 * input handlers.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.grid.BooleanInputHandler;
import oracle.bali.ewt.grid.CellInputHandler;
import oracle.bali.ewt.grid.CheckPainter;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.ProxyInputHandler;
import oracle.bali.ewt.grid.ProxyPainter;
import oracle.bali.ewt.grid.TextFieldInputHandler;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.painter.WrappingTextPainter;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.datasources.ClassificationTargetSource;
import oracle.dmt.dm4j.datasources.ClusteringClusterNumberSource;
import oracle.dmt.dm4j.datasources.FeatureIdSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * The step hooks supplied to DM4JStep are init, reinit, clear, focusOnErrorField and
 * processUserInput. The typed state fields decide which summary row, option labels and table
 * columns appear.
 */
public class ApplyOutputOptionPanel extends DM4JStep
{


  //////////////////////////////////////////////////////////////////////////////
  //
  // Constructor
  //
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   * @param state The wizard state that provides access to all wizard data.
   * @param applyOutputOptionState The ApplyOutputOptionState that holds this
   * step's state.
   * @param panelDescriptionResourceKey The resource key of the panel description.
   */
  public ApplyOutputOptionPanel (WizardState state,
                             ApplyOutputOptionState applyOutputOptionState,
                             String panelDescriptionResourceKey) throws Exception {

    // Make sure the superclass is instantiated.
    super (state, applyOutputOptionState);

    // The order here matters. m_state must be set before setState, which reads it. setState must
    // run before jbInit, because jbInit chooses rows and label keys from the typed state fields
    // that setState fills.
    try {
      // Save for easier access to the state.
      m_state = applyOutputOptionState;
      // Decide classification, clustering or feature extraction
      setState();
      // Save the key for the panel description.
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      // Initialize the rest of the panel.
      jbInit();
    }
    catch (Exception e) {
      // The same exception object is rethrown, so any failure in setState or jbInit reaches the
      // caller unchanged and no panel is returned.
      throw e;
    }
  }



  //////////////////////////////////////////////////////////////////////////////
  //
  // State variable helpers
  //
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Check whether the state is classification, clustering or feature extraction.
   * Set up state variables accordingly.
   * @throws Exception
   */
  private void setState() throws Exception {

    // Classification
    if (ClassificationApplyOutputOptionState.class.isInstance(m_state)) {

      // The isInstance check above ensures this cast succeeds. The field stays null for any state
      // that is not a classification state.
      m_classificationState = (ClassificationApplyOutputOptionState)m_state;
    }
    else
      // Not Classification
      m_classificationState = null;

    // Clustering
    if (ClusteringApplyOutputOptionState.class.isInstance(m_state)) {

      // Same pattern for clustering. The typed field is non-null only when m_state is a clustering
      // state.
      m_clusteringState = (ClusteringApplyOutputOptionState)m_state;
    }
    else
      // Not Clustering
      m_clusteringState = null;

    // Feature Extraction
    if (FeatureExtractionApplyOutputOptionState.class.isInstance(m_state)) {

      // Same pattern for feature extraction. If m_state matches none of the three subtypes, all
      // three typed fields end up null.
      m_featureExtractionState = (FeatureExtractionApplyOutputOptionState)m_state;
    }
    else
      // Not Feature Extraction
      m_featureExtractionState = null;
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // UI Setup
  //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Initialize the panel.
   * @throws Exception
   */
  private void jbInit() throws Exception {

    // The layout must be installed before any add call, because every add passes
    // GridBagConstraints.
    setLayout (gridBagLayout);

    // currentRow counts the summary rows under the description, and nextRow/optRow count the
    // option rows after them. For classification this gives: description on row 0, target row 1,
    // probable option 2, specific option 3, table 4, top-N 5. If no typed state is set, there is
    // no summary row and no table, so the options land on rows 1, 2 and 3.
    int currentRow    =  0;
    int nextRow       =  0;
    int topMargin     =  5;
    int leftMargin    = 10;
    int bottomMargin     =  0;
    int rightMargin   = 10;
    int xpad          =  0;
    int ypad          =  0;


    // This indent is added to the 10-pixel left margin only for the summary name labels, so they
    // start at 34 pixels while the radio buttons start at 10.
    int indent        = 24;
    // This is the column span used by the two full-width radio buttons and by the table.
    int two           =  2;

    // This is added to the top inset, giving 15 pixels above the classification target row and
    // above the first radio button instead of 5.
    int tweakHorizontal = 10;

    // This is the preferred width, in text columns, at which the word-wrapped description breaks
    // its lines.
    int descColCount  = 60;

    int col           =  0;

    // step description
    mlblStepDescription.setText (
      ResourceUtilities.getUILabel (m_panelDescriptionResourceKey));

    // Setting the preferred and minimum rows to 2 keeps room for two lines of description even
    // when the layout shrinks the panel.
    mlblStepDescription.setPreferredRows (2);
    mlblStepDescription.setMinimumRows (2);
    mlblStepDescription.setPreferredColumns (descColCount);
    mlblStepDescription.setTextWrapper (WordWrapper.getTextWrapper());

    // The description spans three columns with weightx 1.0, so it takes the extra horizontal space
    // and wraps across the full panel width.
    add (mlblStepDescription,
         new GridBagConstraints(col, 
                                currentRow, 
                                3, 
                                1, 
                                1.0, 
                                0.0,
                                GridBagConstraints.WEST, 
                                GridBagConstraints.BOTH,
                                new Insets(topMargin, 
                                           leftMargin, 
                                           bottomMargin, 
                                           rightMargin), 
                                xpad, 
                                ypad));
     

    // Only classification gets this row. Its value label is filled in init with the formatted
    // result of getNumberOfPriorsInteger.
    if (m_classificationState != null) {

      // target ID name label
      currentRow = currentRow + 1;
      col = 0;
      
      lblTargetName.setText (
        ResourceUtilities.getUILabel ("APPLY_OPTION_TARGET_NAME"));

      // This links the name label to its value label, so accessibility tools read the two as a
      // pair.
      lblTargetName.setLabelFor (lblTargetNameValue);

      add (lblTargetName,
           new GridBagConstraints(col, 
                                  currentRow, 
                                  1, 
                                  1, 
                                  0.0, 
                                  0.0,
                                  GridBagConstraints.WEST, 
                                  GridBagConstraints.NONE,
                                  new Insets(topMargin + tweakHorizontal, 
                                             leftMargin + indent, 
                                             bottomMargin, 
                                             rightMargin), 
                                  xpad, 
                                  ypad));
      // target name's value
      col = 1;

      add (lblTargetNameValue,
           new GridBagConstraints(col, 
                                  currentRow, 
                                  1, 
                                  1, 
                                  0.0, 
                                  0.0,
                                  GridBagConstraints.WEST, 
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(topMargin + tweakHorizontal, 
                                             leftMargin, 
                                             bottomMargin, 
                                             rightMargin), 
                                  xpad, 
                                  ypad));

    }

    // Only clustering gets this row. init fills the value with the formatted leaf cluster ID
    // count.
    if (m_clusteringState != null) {

      // cluster id name label
      currentRow = currentRow + 1;
      col = 0;
      
      lblClusterIdsCountName.setText (
        ResourceUtilities.getUILabel ("APPLY_OPTION_CLUSTERING_LEAF_ID_COUNT"));

      // This pairs the cluster count name with its value, the same way as the target row.
      lblClusterIdsCountName.setLabelFor (lblClusterIdsCountValue);

      add (lblClusterIdsCountName,
           new GridBagConstraints(col, 
                                  currentRow, 
                                  1, 
                                  1, 
                                  0.0, 
                                  0.0,
                                  GridBagConstraints.WEST, 
                                  GridBagConstraints.NONE,
                                  new Insets(topMargin, 
                                             leftMargin + indent, 
                                             bottomMargin, 
                                             rightMargin), 
                                  xpad, 
                                  ypad));

      // cluster id count value label
      col = 1;

      add (lblClusterIdsCountValue,
           new GridBagConstraints(col, 
                                  currentRow, 
                                  1, 
                                  1, 
                                  0.0, 
                                  0.0,
                                  GridBagConstraints.WEST, 
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(topMargin, 
                                             leftMargin, 
                                             bottomMargin, 
                                             rightMargin), 
                                  xpad, 
                                  ypad));

    }

    // Only feature extraction gets this row. init fills the value with the formatted feature ID
    // count.
    if (m_featureExtractionState != null) {

      // Feature Id Count name label
      currentRow = currentRow + 1;
      col = 0;
      
      lblFeatureIdsCountName.setText (
        ResourceUtilities.getUILabel ("APPLY_OPTION_NMF_FEATURE_ID_COUNT"));

      // This pairs the feature count name with its value label.
      lblFeatureIdsCountName.setLabelFor (lblFeatureIdsCountValue);

      add (lblFeatureIdsCountName,
           new GridBagConstraints(col, 
                                  currentRow, 
                                  1, 
                                  1, 
                                  0.0, 
                                  0.0,
                                  GridBagConstraints.WEST, 
                                  GridBagConstraints.NONE,
                                  new Insets(topMargin, 
                                             leftMargin + indent, 
                                             bottomMargin, 
                                             rightMargin), 
                                  xpad, 
                                  ypad));

      // Feature Id Count value label
      col = 1;

      add (lblFeatureIdsCountValue,
           new GridBagConstraints(col, 
                                  currentRow, 
                                  1, 
                                  1, 
                                  0.0, 
                                  0.0,
                                  GridBagConstraints.WEST, 
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(topMargin, 
                                             leftMargin, 
                                             bottomMargin, 
                                             rightMargin), 
                                  xpad, 
                                  ypad));

    }

    //
    // probable option
    //
    nextRow = currentRow + 1;
    // Option rows start just below the last summary row. With no summary row this is row 1.
    int optRow = nextRow;
    col = 0;

    // The label and mnemonic keys depend on the state kind. The final else also applies when no
    // typed state was matched, so that case shows the feature-extraction texts.
    if (m_classificationState != null) {
      optProbablePrediction.setText (
              ResourceUtilities.getUILabel ("APPLY_OPTION_PROBABLE_OPTION"));
      optProbablePrediction.setMnemonic (
              ResourceUtilities.getUIMnemonic ("APPLY_OPTION_PROBABLE_OPTION"));
    }
    else if (m_clusteringState != null) {
        optProbablePrediction.setText (
                ResourceUtilities.getUILabel ("APPLY_OPTION_CLUSTERING_PROBABLE_OPTION"));
        optProbablePrediction.setMnemonic (
                ResourceUtilities.getUIMnemonic ("APPLY_OPTION_CLUSTERING_PROBABLE_OPTION"));
    }
    else {
      optProbablePrediction.setText (
                ResourceUtilities.getUILabel ("APPLY_OPTION_FEATURE_PROBABLE_OPTION"));
        optProbablePrediction.setMnemonic (
                ResourceUtilities.getUIMnemonic ("APPLY_OPTION_FEATURE_PROBABLE_OPTION"));
    }
      
    
    // Grouping makes the three options mutually exclusive. All three listeners forward to one
    // handler, which decides by checking which button is selected.
    groupApplyOptions.add (optProbablePrediction);
    optProbablePrediction.addActionListener (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
         {
           optApplyOptions_actionPerformed(e);
         }
      });

    // The radio button spans both columns, so its label can run over the area where the top-N
    // field sits further down.
    add (optProbablePrediction,
         new GridBagConstraints(col, 
                                optRow, 
                                two, 
                                1, 
                                0.0, 
                                0.0,
                                GridBagConstraints.WEST, 
                                GridBagConstraints.NONE,

                                new Insets(topMargin + tweakHorizontal,
                                            leftMargin,
                                            bottomMargin,
                                            rightMargin), 
                                xpad, 
                                ypad));

    //
    // Specific predictions option
    //
    nextRow = optRow + 1;
    // Each option takes the next row, so later rows shift down by one when a summary row is
    // present.
    optRow = nextRow;

    if (m_classificationState != null) {
      optSpecificPredictionValues.setText (
              ResourceUtilities.getUILabel ("APPLY_OPTION_SPECIFIC_OPTION"));
      optSpecificPredictionValues.setMnemonic (
              ResourceUtilities.getUIMnemonic("APPLY_OPTION_SPECIFIC_OPTION"));
    }
    else if (m_clusteringState != null) {
      optSpecificPredictionValues.setText (
              ResourceUtilities.getUILabel ("APPLY_OPTION_CLUSTERING_SPECIFIC_OPTION"));
      optSpecificPredictionValues.setMnemonic (
              ResourceUtilities.getUIMnemonic("APPLY_OPTION_CLUSTERING_SPECIFIC_OPTION"));
    }
    else {
      optSpecificPredictionValues.setText (
             ResourceUtilities.getUILabel ("APPLY_OPTION_FEATURE_EXTRACTION_SPECIFIC_OPTION"));
      optSpecificPredictionValues.setMnemonic (
             ResourceUtilities.getUIMnemonic("APPLY_OPTION_FEATURE_EXTRACTION_SPECIFIC_OPTION"));
    }
    
    // The same group and handler are used as for the probable option, so selecting this button
    // clears the others.
    groupApplyOptions.add (optSpecificPredictionValues);
    optSpecificPredictionValues.addActionListener (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
         {
           optApplyOptions_actionPerformed(e);
         }
      });

    add (optSpecificPredictionValues,
         new GridBagConstraints(col, 
                                optRow, 
                                two, 
                                1, 
                                0.0, 
                                0.0,
                                GridBagConstraints.WEST, 
                                GridBagConstraints.NONE,
                                new Insets(topMargin, 
                                           leftMargin, 
                                           bottomMargin, 
                                           rightMargin), 
                                xpad, 
                                ypad));


    //
    // Spread
    //
    if (  (m_classificationState != null) ||
          (m_clusteringState != null) ||
          (m_featureExtractionState != null) ) {

      // The table row is added only when a typed state exists. Otherwise the top-N option follows
      // the specific option directly.
      nextRow = optRow + 1;
      optRow = nextRow;
      col = 0;

      // The table becomes the scroll pane's view. The weights of 1.0 in both directions let the
      // table take all spare space, so the last row (top-N) stays at the bottom.
      paneSpread.getViewport().add (spreadTable, null);
      add (paneSpread,
           new GridBagConstraints(col, 
                              optRow, 
                              two, 
                              1, 
                              1.0, 
                              1.0,
                              GridBagConstraints.WEST, 
                              GridBagConstraints.BOTH,
                              new Insets(topMargin, 
                                         leftMargin, 
                                         bottomMargin, 
                                         rightMargin), 
                              xpad, 
                              ypad));
    } // if

    //
    // TopN option
    //
    nextRow = optRow + 1;
    // The top-N option always takes the row after the last one used, whether or not the table was
    // added.
    optRow = nextRow;
    col = 0;

    if (m_classificationState != null) {
      optTopNPredictions.setText (
              ResourceUtilities.getUILabel ("APPLY_OPTION_TOPN_OPTION"));
      optTopNPredictions.setMnemonic (
              ResourceUtilities.getUIMnemonic ("APPLY_OPTION_TOPN_OPTION"));
    }
    else if (m_clusteringState != null) {
      optTopNPredictions.setText (
              ResourceUtilities.getUILabel ("APPLY_OPTION_CLUSTERING_TOPN_OPTION"));
      optTopNPredictions.setMnemonic (
              ResourceUtilities.getUIMnemonic ("APPLY_OPTION_CLUSTERING_TOPN_OPTION"));
      
    }
    else {
      optTopNPredictions.setText (
             ResourceUtilities.getUILabel ("APPLY_OPTION_FEATURE_EXTRACTION_TOPN_OPTION"));
      optTopNPredictions.setMnemonic (
             ResourceUtilities.getUIMnemonic ("APPLY_OPTION_FEATURE_EXTRACTION_TOPN_OPTION"));
    }
    
    // This joins the same group as the other two options and shares their handler.
    groupApplyOptions.add (optTopNPredictions);
    optTopNPredictions.addActionListener (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
         {
           optApplyOptions_actionPerformed(e);
         }
      });

    // Unlike the other two options, this one spans only column 0, so the number field can sit
    // beside it in column 1.
    add (optTopNPredictions,
         new GridBagConstraints(col, 
                                optRow, 
                                1, 
                                1, 
                                0.0, 
                                0.0,
                                GridBagConstraints.WEST, 
                                GridBagConstraints.NONE,
                                new Insets(topMargin, 
                                           leftMargin, 
                                           bottomMargin, 
                                           rightMargin), 
                                xpad, 
                                ypad));

    // The number field takes column 1 on the same row as the top-N option.
    col = 1;
    // The number field reads and shows digits using the default locale.
    txtTopNValue.setLocale(Locale.getDefault());
    // The int data type matters because processUserInput casts getNumber() to Integer.
    txtTopNValue.setDataType (int.class);
    // Unsigned means only non-negative counts can be typed.
    txtTopNValue.setSigned (false);
    add (txtTopNValue,
         new GridBagConstraints(col, 
                                optRow, 
                                1, 
                                1, 
                                0.0, 
                                0.0,
                                GridBagConstraints.WEST, 
                                GridBagConstraints.HORIZONTAL,
                                new Insets(topMargin, 
                                           leftMargin, 
                                           bottomMargin, 
                                           rightMargin), 
                                xpad, 
                                ypad));




  } // jbInit



  ///////////////////////////////////////////////////////////////////////////
  //
  // UI handlers
  //
  ///////////////////////////////////////////////////////////////////////////

 /**
   * Handle selection of an apply option.
   * Set states to enable/disable related options on the UI.
   */
  protected void optApplyOptions_actionPerformed(ActionEvent actionEvent)
  {
    // Because the buttons are grouped, at most one branch runs. Each branch enables the matching
    // control and calls the matching setter on the state with true. If no button is selected,
    // nothing changes.
    if (optProbablePrediction.isSelected()) {
      // The most probable option needs neither the table nor the count field.
      enableProbablePrediction();
      m_state.setMostProbable (true);
    }
    else if (optSpecificPredictionValues.isSelected()) {
      // Choosing specific predictions turns on only the table, so rows can be ticked and edited.
      enableSelectedPredications();
      m_state.setSpecificPredictions (true);

    }
    else if (optTopNPredictions.isSelected()) {
      // Choosing top N turns on only the count field.
      enableTopN();
      m_state.setTopNPredictions (true);
    }

  } // optApplyOptions_actionPerformed

  /**
   * Enable/Disable UI options once
   * the "most probable" option is selected.
   *
   */
  protected void enableProbablePrediction() {

      // The most probable option disables both dependent controls.
      spreadTable.setEnabled(false);
      txtTopNValue.setEnabled(false);
  }


  /**
   * Enable/Disable UI options once
   * the "TopN" option is selected.
   * (i.e. configure for "TopN" choice)
   */
  protected void enableTopN() {

      // Top N uses only the count field, so the table is disabled.
      spreadTable.setEnabled(false);
      txtTopNValue.setEnabled(true);
  }

  /**
   * Enable/Disable UI options once
   * the "selected prediction" option is selected.
   */
  protected void enableSelectedPredications() {

      // Specific predictions use only the table, so the count field is disabled.
      spreadTable.setEnabled(true);
      txtTopNValue.setEnabled(false);
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // configure Spread
  //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Setup the available Spread.
   * @throws Exception
   */
  protected void setClassificationSpread() throws Exception
  {
    // The targets source supplies the rows, and its column data source supplies the columns. Every
    // later step in this method configures columns of this model, so this call must come first.
    this.spreadTable.setModels2 (
            m_classificationState.getClassificationTargets(),
            m_classificationState.getClassificationTargets().getColumnDataSource(),
            null);

    // m_colWidths gives one width per column, three in all: 10, 45 and 45.
    spreadTable.setColumnWidths (m_colWidths, true);

    // Column 0 check boxes
    spreadTable.getGrid().setColumnPainter(ClassificationTargetSource.INCLUDE, CheckPainter.getPainter());
    // The include column is drawn as check boxes and edited as booleans, so a click toggles the
    // flag.
    spreadTable.getGrid().setColumnCellInputHandler(ClassificationTargetSource.INCLUDE,
                                        BooleanInputHandler.getCellInputHandler());


    // Column 2 is aliases (user settable)
    CustomProxyPainter proxyPainter = new CustomProxyPainter();
    // The proxy painter returns the same WrappingTextPainter for every cell, so long prediction
    // texts wrap inside the column.
    spreadTable.getGrid().setColumnPainter(ClassificationTargetSource.TARGET_PREDICTION, proxyPainter);

    // Column 2 needs input handler
    ClassCustomProxyInputHandler inputHandler =
        new ClassCustomProxyInputHandler();
    // Editing a prediction cell goes through this proxy to a ClassAliasInputHandler, which writes
    // the typed text into the targets source.
    spreadTable.getGrid().setColumnCellInputHandler(ClassificationTargetSource.TARGET_PREDICTION, inputHandler);

    Header columnHeader = spreadTable.getColumnHeader();
    // The null selection manager stops header clicks from selecting columns. Turning off item
    // moves keeps the column order fixed, which the per-column painters and handlers rely on.
    columnHeader.setHeaderSelectionManager
        (GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    columnHeader.setCanMoveItems(false);

    ClassificationTargetSource targets =
        m_classificationState.getClassificationTargets();

    // Header item input goes to a SortInputHandler over the same targets source. KeyHandler relies
    // on this when it casts the header's item input handler to call sort.
    SortInputHandler sortInputHandler = new SortInputHandler(targets);
    columnHeader.setItemInputHandler(sortInputHandler);

    // Columns 0 and 1 sort by string
    targets.setColumnComparator(ClassificationTargetSource.INCLUDE, new StringComparator (Collator.getInstance()));
    // Both columns are compared as strings with the default-locale Collator, so numeric-looking
    // values sort lexically: "10" comes before "9".
    targets.setColumnComparator(ClassificationTargetSource.TARGET_VALUE, new StringComparator (Collator.getInstance()));

    // Pressing space on a header item triggers the same sort as the item input handler.
    columnHeader.setHeaderKeyHandler(new KeyHandler());

    GeneralGridSelectionManager selectionManager =
                           new GeneralGridSelectionManager(0,2,1);
    spreadTable.getGrid().
      setGridSelectionManager(selectionManager);

  } // setClassificationSpread


  /**
   * Setup the available Spread.
   * @throws Exception
   */
  protected void setClusteringSpread() throws Exception
  {
    // This mirrors the classification setup, but the rows come from the cluster number source.
    this.spreadTable.setModels2 (
            m_clusteringState.getClusterNumbers ()   ,
            m_clusteringState.getClusterNumbers().getColumnDataSource(),
            null);

    spreadTable.setColumnWidths (m_colWidths, true);

    // Column 0 check boxes
    spreadTable.getGrid().setColumnPainter(ClusteringClusterNumberSource.INCLUDE, CheckPainter.getPainter());
    spreadTable.getGrid().setColumnCellInputHandler(ClusteringClusterNumberSource.INCLUDE,
                                        BooleanInputHandler.getCellInputHandler());


    // Column 2 is aliases (user settable)
    CustomProxyPainter proxyPainter = new CustomProxyPainter();
    spreadTable.getGrid().setColumnPainter(ClusteringClusterNumberSource.CLUSTER_PREDICTION, proxyPainter);

    // Column 2 needs input handler
    ClustCustomProxyInputHandler inputHandler =
        new ClustCustomProxyInputHandler();
    // Prediction edits here reach setClusterPredictionAtIndex through ClustAliasInputHandler.
    spreadTable.getGrid().setColumnCellInputHandler(ClusteringClusterNumberSource.CLUSTER_PREDICTION, inputHandler);

    Header columnHeader = spreadTable.getColumnHeader();
    columnHeader.setHeaderSelectionManager
        (GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    columnHeader.setCanMoveItems(false);

    ClusteringClusterNumberSource cids =
        m_clusteringState.getClusterNumbers ()   ;

    // The header sort works on the cluster number source, which KeyHandler's cast also expects.
    SortInputHandler sortInputHandler = new SortInputHandler(cids);
    columnHeader.setItemInputHandler(sortInputHandler);

    // Columns 0 and 1 sort by string
    cids.setColumnComparator(ClusteringClusterNumberSource.INCLUDE, new StringComparator (Collator.getInstance()));
    // The cluster ID column sorts by collated string, so cluster "10" comes before cluster "9".
    cids.setColumnComparator(ClusteringClusterNumberSource.CLUSTER_ID, new StringComparator (Collator.getInstance()));

    columnHeader.setHeaderKeyHandler(new KeyHandler());

    GeneralGridSelectionManager selectionManager =
                           new GeneralGridSelectionManager(0,2,1);
    spreadTable.getGrid().
      setGridSelectionManager(selectionManager);

  } // setClusteringSpread

  /**
   * Setup the available Spread.
   * @throws Exception
   */
  protected void setFeatureExtractionSpread() throws Exception {

    // This mirrors the other two setups, with the feature ID source as the row model.
    this.spreadTable.setModels2 (
            m_featureExtractionState.getFeatureIds(),
            m_featureExtractionState.getFeatureIds().getColumnDataSource (),
            null);

    spreadTable.setColumnWidths (m_colWidths, true);

    // Column 0 check boxes
    spreadTable.getGrid().setColumnPainter(FeatureIdSource.INCLUDE, CheckPainter.getPainter());
    spreadTable.getGrid().setColumnCellInputHandler(FeatureIdSource.INCLUDE,
                                        BooleanInputHandler.getCellInputHandler());


    // Column 2 is aliases (user settable)
    CustomProxyPainter proxyPainter = new CustomProxyPainter();
    spreadTable.getGrid().setColumnPainter(FeatureIdSource.FEATURE_PREDICTION, proxyPainter);

    // Column 2 needs input handler
    FeatCustomProxyInputHandler inputHandler =
        new FeatCustomProxyInputHandler ();
    // Prediction edits here reach setFeaturePredictionAtIndex through FeatAliasInputHandler.
    spreadTable.getGrid().setColumnCellInputHandler(FeatureIdSource.FEATURE_PREDICTION, inputHandler);

    Header columnHeader = spreadTable.getColumnHeader();
    columnHeader.setHeaderSelectionManager
        (GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    columnHeader.setCanMoveItems(false);

    FeatureIdSource fids =
        m_featureExtractionState.getFeatureIds();

    // The header sort works on the feature ID source, which KeyHandler's cast also expects.
    SortInputHandler sortInputHandler = new SortInputHandler (fids);
    columnHeader.setItemInputHandler(sortInputHandler);

    // Columns 0 and 1 sort by string
    fids.setColumnComparator(FeatureIdSource.INCLUDE, new StringComparator (Collator.getInstance()));
    // Feature IDs are compared as collated strings, not as numbers.
    fids.setColumnComparator(FeatureIdSource.FEATURE_ID, new StringComparator (Collator.getInstance()));

    columnHeader.setHeaderKeyHandler(new KeyHandler());

    GeneralGridSelectionManager selectionManager =
                           new GeneralGridSelectionManager(0,2,1);
      spreadTable.getGrid().
      setGridSelectionManager(selectionManager);

  } // setFeatureExtractionSpread

  //////////////////////////////////////////////////////////////////////////////
  //
  // Wizard methods
  //
  //////////////////////////////////////////////////////////////////////////////

  /**
   * No error field to focus on this panel.
   */
  public void focusOnErrorField (Vector v) {
  }

  /**
   * Perform initializations required when the panel is displayed.
   * @throws Exception
   */
  public void init() throws Exception {

    // Apply options

    if (m_state.isMostProbable()) {
        // The state's flags are checked in a fixed order (most probable, specific, top N), and the
        // first true one wins. If none is true, no button is selected and the controls keep their
        // current enabled state.
        optProbablePrediction.setSelected (true);
        enableProbablePrediction();
    }
    else if (m_state.isSpecificPredictions()) {
        optSpecificPredictionValues.setSelected (true);
        enableSelectedPredications();
    }
    else if (m_state.isTopNPredictions()) {
        optTopNPredictions.setSelected (true);
        enableTopN();
    }

    // Spread
    if (m_classificationState != null) {
      // The table is bound again on every init, so reinit installs a new set of painters, handlers
      // and comparators each time.
      setClassificationSpread();
      // The target row shows the formatted priors count, not a name string.
      lblTargetNameValue.setText (
              DM4JNumericFormat.format (
                      m_classificationState.getNumberOfPriorsInteger()));
    }
    if (m_clusteringState != null) {
      setClusteringSpread ();
      lblClusterIdsCountValue.setText (
              DM4JNumericFormat.format (
                      m_clusteringState.getLeafClusterIDCountInteger()));
    }

    if (m_featureExtractionState != null) {
        setFeatureExtractionSpread();
        lblFeatureIdsCountValue.setText (
                DM4JNumericFormat.format (
                        m_featureExtractionState.getFeatureIDCountInteger()));
      }

    // numeric top n setting
    txtTopNValue.setNumber (m_state.getNumberOfTopNPredictions());

  }

  /**
   * Perform initializations required when the panel is re-displayed.
   * @throws Exception
   */
  public void reinit() throws Exception {

    // Showing the panel again simply repeats init, so every control is reloaded from the state.
    init();
  }

  /**
   * Perform clean-up required when the panel is about to be left.
   */
  public void clear() {
  }

  /**
   * Obtain the current user interface values.
   */
  protected void processUserInput() {
    // Number of top n predictions
     m_state.setNumberOfTopNPredictions(
             (Integer)txtTopNValue.getNumber());


  } // processUserInput

  //////////////////////////////////////////////////////////////////////////////
  //
  // Inner classes
  //
  //////////////////////////////////////////////////////////////////////////////

  ///////////////////////////////////////////////////////////////////////////
  //
  // Custom Proxy classes
  //
  ///////////////////////////////////////////////////////////////////////////

  private class CustomProxyPainter extends ProxyPainter
  {
    /**
     * This painter serves the editable prediction column for all three state kinds.
     */
    public CustomProxyPainter()
    {
      super();
    }

    /**
     * Row and column are ignored, and every cell gets the same wrapping text painter.
     */
    public Painter getPainter (Grid grid, int row, int col)
    {
      return _textFieldPainter;
    }

    /**
     * Each proxy instance creates its own painter once, and that painter is shared by all the
     * cells it paints.
     */
    private Painter _textFieldPainter = new WrappingTextPainter();
  } // class CustomProxyPainter

  /**
   * This header key handler adds space-to-sort on top of the standard header key behaviour.
   */
  private class KeyHandler extends StandardHeaderKeyHandler
  {
    public void handleKeyEvent(Header header,
                               KeyEvent   keyEvent)
    {
      // The sort runs only when space is released, and it sorts on the header's focused item. The
      // cast works because every spread setup installs a SortInputHandler as the item input
      // handler.
      if (keyEvent.getID() == KeyEvent.KEY_RELEASED &&
          keyEvent.getKeyCode() == KeyEvent.VK_SPACE )
      {
        ((SortInputHandler)header.getItemInputHandler()).
          sort(header.getFocusItem());
      }
      // The event is always passed on to the standard handler, whether or not a sort ran.
      super.handleKeyEvent(header, keyEvent);
    } // handleKeyEvent

  } // class KeyHandler

  /**
   * This proxy gives the classification prediction column one shared alias editor for every cell.
   */
  private class ClassCustomProxyInputHandler extends ProxyInputHandler
  {
    public ClassCustomProxyInputHandler()
    {
      super();
      // A single ClassAliasInputHandler is created per proxy and reused for every cell.
      _aliasInputHandler = new ClassAliasInputHandler();
    } // ctor

    /**
     * Row and column are not used to pick a handler.
     */
    public CellInputHandler getCellInputHandler (Grid grid, int row, int col)
    {
      return _aliasInputHandler;
    } // getCellInputHandler

    private CellInputHandler _aliasInputHandler;
  } // class ClassCustomProxyInputHandler

  /**
   * This proxy gives the clustering prediction column one shared alias editor.
   */
  private class ClustCustomProxyInputHandler extends ProxyInputHandler
  {
    public ClustCustomProxyInputHandler()
    {
      super();
      // A single ClustAliasInputHandler is reused for every cell.
      _aliasInputHandler = new ClustAliasInputHandler();
    } // ctor

    public CellInputHandler getCellInputHandler (Grid grid, int row, int col)
    {
      return _aliasInputHandler;
    } // getCellInputHandler

    private CellInputHandler _aliasInputHandler;
  } // class ClustCustomProxyInputHandler

  /**
   * This proxy gives the feature extraction prediction column one shared alias editor.
   */
  private class FeatCustomProxyInputHandler extends ProxyInputHandler
  {
    public FeatCustomProxyInputHandler()
    {
        super();
        // A single FeatAliasInputHandler is reused for every cell.
        _aliasInputHandler = new FeatAliasInputHandler ();
    } // ctor

    public CellInputHandler getCellInputHandler (Grid grid, int row, int col)
    {
      return _aliasInputHandler;
    } // getCellInputHandler

    private CellInputHandler _aliasInputHandler;
  } // class FeatCustomProxyInputHandler



  //////////////////////////////////////////////////////////////////////////////
  //
  // Input Handlers
  //
  //////////////////////////////////////////////////////////////////////////////

  private class ClassAliasInputHandler extends TextFieldInputHandler
  {

    /**
     * The text is read from the field being edited and passed, with the cell's column index, to
     * setTargetPredictionAtIndex. Whatever that setter returns becomes the value commitEdit
     * reports to the grid.
     */
    public Object commitEdit (Grid grid, int row, int col)
    {
      // getEditControl returns the text field this TextFieldInputHandler opened for the cell, so
      // the cast to JTextField holds.
      JTextField editedTextField = (JTextField)getEditControl(grid, row, col);
      String editedText = editedTextField.getText();
      // The targets source is fetched from the state on each commit, not cached.
      return m_classificationState.getClassificationTargets()
              .setTargetPredictionAtIndex(col, editedText);
    }
  }

  private class ClustAliasInputHandler extends TextFieldInputHandler
  {

    public Object commitEdit (Grid grid, int row, int col)
    {
      // This edits the clustering table through the same text-field steps as the classification
      // handler.
      JTextField editedTextField = (JTextField)getEditControl(grid, row, col);
      String editedText = editedTextField.getText();
      // The column index and typed text go to setClusterPredictionAtIndex, and its result is
      // returned as the committed value.
      return m_clusteringState.getClusterNumbers().setClusterPredictionAtIndex(col, editedText);
    }
  }

  private class FeatAliasInputHandler extends TextFieldInputHandler
  {
    public Object commitEdit(Grid grid, int row, int col)
    {
          // This is the same text-field read, for the feature extraction table.
          JTextField editedTextField = (JTextField) getEditControl (grid, row, col);
          String editedText = editedTextField.getText ();
          // The column index and typed text go to setFeaturePredictionAtIndex, and its result is
          // returned as the committed value.
          return m_featureExtractionState.getFeatureIds ().
                     setFeaturePredictionAtIndex (col, editedText);
    }

  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // Private data
  //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * The ApplyOutputOptionState instance that holds the state for this step.
   */
  ApplyOutputOptionState m_state;
  /**
   * Each field holds m_state cast to its subtype, or null when m_state is not that subtype.
   * jbInit, init and the alias handlers branch on which of these are non-null.
   */
  ClassificationApplyOutputOptionState m_classificationState;
  ClusteringApplyOutputOptionState m_clusteringState;
  FeatureExtractionApplyOutputOptionState m_featureExtractionState;

  //UI elements;
  GridBagLayout gridBagLayout = new GridBagLayout();

  /**
   * The word-wrapped step description shown on row 0.
   */
  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  JLabel lblTargetName = new JLabel();
  JLabel lblTargetNameValue = new JLabel();

  JLabel lblTargetDataType = new JLabel();
  JLabel lblTargetDataTypeValue = new JLabel();

  JLabel lblTargetPriorsName = new JLabel();
  JLabel lblTargetPriorsValue = new JLabel();

  /**
   * These three options are added to groupApplyOptions in jbInit, and their selection mirrors the
   * flags in m_state.
   */
  JRadioButton optProbablePrediction = new JRadioButton();
  JRadioButton optSpecificPredictionValues =  new JRadioButton();
  JRadioButton optTopNPredictions = new JRadioButton();
  /**
   * The group makes sure only one of the three options is selected at a time.
   */
  ButtonGroup groupApplyOptions = new ButtonGroup();

  /**
   * This scroll pane holds spreadTable once jbInit adds it to the viewport.
   */
  JScrollPane paneSpread = new JScrollPane();
  ComponentSpreadTable spreadTable =
          new ComponentSpreadTable (null);

  JLabel lblClusterIdsCountName = new JLabel ();
  /**
   * Filled in init with the formatted leaf cluster ID count.
   */
  JLabel lblClusterIdsCountValue = new JLabel ();

  JLabel lblFeatureIdsCountName = new JLabel ();
  /**
   * Filled in init with the formatted feature ID count.
   */
  JLabel lblFeatureIdsCountValue = new JLabel ();


  JLabel lblTopNValue = new JLabel ();
  /**
   * An unsigned int field, enabled only while the top-N option is selected. Its number is copied
   * into the state by processUserInput.
   */
  DM4JNumberTextField txtTopNValue = new DM4JNumberTextField();

  JLabel lblFiller = new JLabel();

  /**
   * The constructor sets this before jbInit, which uses it to look up the description text.
   */
  String m_panelDescriptionResourceKey;

  // spread columns
  private int[] m_colWidths   = { 10, 45, 45 };

} // class ApplyOutputOptionPanel
