/*
 * Builds the NMF settings panel shown inside a DM4JDialog and keeps its widgets in step with an
 * NMFAlgorithmState. The constructor takes the NMF state from the parent feature-extraction state
 * and calls jbInit. jbInit lays out a two-column GridBagLayout, hooks the panel to the dialog's
 * buttons, and copies the stored values into the widgets. The Yes/No radio pairs write their flag
 * into the state at once and enable or disable the matching field. OK copies the fields into the
 * state and validates them, Cancel calls restoreSettings, and Restore resets the state to defaults
 * and reloads every widget.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.NMFAlgorithmState;

/**
 * The NMF Panel class specifies the appearance 
 * of the "NMF settings" dialog.
 * 
 */
public class NMFPanel extends JPanel
{
   /**
    * Parent state; it is used only to reach the wizard state so that doAbortCancel can be called
    * when OK processing throws.
    */
   FeatureExtractionAlgorithmState m_parentState;
   /**
    * NMF settings object taken from parent.getNMF(); setNMFSettings reads it, while the radio
    * handlers, processUserInput, Cancel and Restore all write to it.
    */
   NMFAlgorithmState               m_state;
   /**
    * Dialog whose button events reach m_parentDialog_actionPerformed; it must be set before jbInit
    * runs, because addOKHelpCancelListeners registers on it.
    */
   DM4JDialog                      m_parentDialog;

   GridBagLayout gridBagLayout = new GridBagLayout();
   MultiLineLabel mlblStepDescription = new MultiLineLabel();
   JButton butRestore = new JButton();
   JLabel lblNumberofFeaturesQuestion = new JLabel();
   JRadioButton optNumberofFeaturesOverrideYes = new JRadioButton();
   JRadioButton optNumberofFeaturesOverrideNo = new JRadioButton();
   ButtonGroup groupNumberofFeaturesOverride = new ButtonGroup();
   JLabel lblNumberofFeatures = new JLabel();
   JLabel lblNumberofFeaturesHint1 = new JLabel();
   /**
    * The data type given to each number field in jbInit has to match the cast in processUserInput
    * (Integer, Double or Long), or OK fails with a ClassCastException.
    */
   DM4JNumberTextField txtNumberofFeatures = new DM4JNumberTextField();
   JLabel lblMinConvergenceToleranceHint1 = new JLabel();
   DM4JNumberTextField txtMinConvergenceTolerance = new DM4JNumberTextField();
   JLabel lblMinConvergenceTolerance = new JLabel();
   JLabel lblmaxNumberOfIterationsHint1 = new JLabel();
   DM4JNumberTextField txtMaxNumberOfIterations = new DM4JNumberTextField();
   JLabel lblMaxNumberOfIterations = new JLabel();
   JLabel lblRandomSeedQuestion = new JLabel();
   JRadioButton optRandomSeedOverrideYes = new JRadioButton();
   JRadioButton optRandomSeedOverrideNo = new JRadioButton();
   ButtonGroup groupRandomSeedOverride = new ButtonGroup();
   JLabel lblRandomSeed = new JLabel();
   JLabel lblRandomSeedHint1 = new JLabel();
   DM4JNumberTextField txtRandomSeed = new DM4JNumberTextField();
   JLabel lblFiller = new JLabel();

   /**
    * Constructor for the NMFPanel containing the NMF settings.
    */
   public NMFPanel(DM4JDialog parentWindow, FeatureExtractionAlgorithmState parent) throws Exception
   {
      // Any exception from getNMF or jbInit is rethrown unchanged, so a failed build propagates to
      // the code creating the panel.
      try
      {
         // Both fields are assigned before jbInit, because jbInit adds a listener to
         // m_parentDialog and loadState reads m_state.
         m_parentDialog = parentWindow;
         m_state = parent.getNMF();
         this.m_parentState = parent;
         jbInit();
      }
      catch(Exception e)
      {
         throw e;
      }
   }
   /**
    * Adds rows top to bottom, incrementing gridbagRow after each one; labels sit in column 0 and
    * fields and hints in column 1. It finishes by hooking the dialog buttons and loading the
    * stored settings.
    */
   private void jbInit() throws Exception
   {
      // layout                     
      setLayout(gridBagLayout);

      // layout parameters         
      int gridbagRow = 0;
      int gridBagLabelRow = gridbagRow;
      int gridbagRowSpan = 1;
      // Set before each hint label so the hint lands on the row just below its field.
      int gridBagAssociatedLabelRow;

      int gridbagCol = 0;
      int gridBagLabelCol = gridbagCol;
      // Works out to 0 + 1 = 1, so a component with this width fills one cell.
      int gridbagColSpan = gridBagLabelCol + 1;
      int gridBagFieldColSpan = gridbagColSpan;
      // Works out to 1 + 1 = 2, so the description spans both the label and the field column.
      int gridBagFullColSpan = gridbagColSpan + 1;
      int gridBagFieldCol;
      int gridBagAssociatedLabelCol;

      // Used as gridwidth 1 for single-cell components; gbcFullWidth + 1 = 2 spans both columns
      // for the question labels and the filler.
      int gbcFullWidth = 1;

      double gridbagHorizontalWeight = 1.0;
      // Every row except the filler has vertical weight 0, so any extra height goes to the filler
      // and the controls stay at the top.
      double gridbagVerticalWeight = 0.0;
      // Labels, fields and buttons get horizontal weight 0; only the description and the filler
      // take extra width.
      double labelHorizontalWeight = 0.0;
      double fullHorizontalWeight = gridbagHorizontalWeight;
      double fullVerticalWeight = 1.0;
   
      // A row that starts a new group uses a top inset of 5 + 10 = 15, while hint labels use 0 so
      // they sit directly under their field.
      int topPadding = 5;
      int leftPadding = 10;
      int bottomPadding = 0;
      int rightPadding = 10;
      int internalPaddingX = 0;
      int internalPaddingY = 0;

      // Added twice to the left inset of each Yes button: 10 + 24 + 24 = 58 pixels, which indents
      // the radio pair under its question.
      int panelXIndent = 24;
      int vertIndentComponent = 10;
      
      // Passed only to setDecimal on the tolerance field; the other number fields are not set up
      // as decimal.
      int decimalWidth = 9;

      // The description is held to at least two rows, is 60 columns wide and word-wraps, which
      // sets the panel's preferred width.
      mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
      mlblStepDescription.setPreferredRows(2);
      mlblStepDescription.setMinimumRows(2);
      // Width of the panels                    
      mlblStepDescription.setPreferredColumns(60);
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      
      // Fill BOTH with horizontal weight 1.0 lets the description stretch across both columns at
      // row 0.
      add(mlblStepDescription, 
         new GridBagConstraints(gridBagLabelCol, gridbagRow, gridBagFullColSpan, 
            gridbagRowSpan, fullHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.BOTH, 
            new Insets(topPadding, leftPadding, 
               bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));

      // Row 1 holds the Restore button.
      gridbagRow++;

      // Restore button
      gridBagLabelRow = gridbagRow;
      gridBagLabelCol = 0;
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
      // Clicks are forwarded to butRestore_actionPerformed, which resets to defaults and reloads
      // the widgets.
      butRestore.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               butRestore_actionPerformed(e);
            }
         }
      );
      // Fill NONE keeps the button at the 100 x 25 preferred size set near the end of jbInit.
      add(butRestore, 
         new GridBagConstraints(gridBagLabelCol, gridBagLabelRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(topPadding + vertIndentComponent, leftPadding, 
               bottomPadding, rightPadding), internalPaddingX, 
            internalPaddingY));

      gridbagRow++;
               
      //Min Convergence Tolerance level
      gridBagLabelRow = gridbagRow;
      gridBagLabelCol = 0;
      lblMinConvergenceTolerance.setText(ResourceUtilities.getUILabel("ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE"));
      lblMinConvergenceTolerance.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE"));
      // setLabelFor ties the label's mnemonic to the tolerance field, so the key moves focus
      // there.
      lblMinConvergenceTolerance.setLabelFor(txtMinConvergenceTolerance);
      add(lblMinConvergenceTolerance, 
         new GridBagConstraints(gridBagLabelCol, gridBagLabelRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(topPadding + vertIndentComponent, leftPadding, 
               bottomPadding, rightPadding), internalPaddingX, 
            internalPaddingY));

      // Despite its name, this holds the column index here (0 + 1 = 1), placing the field beside
      // its label.
      gridBagFieldColSpan = gridBagLabelCol + 1;
      txtMinConvergenceTolerance.setLocale(Locale.getDefault());
      // Decimal, Double and unsigned settings must agree with the (Double) cast in
      // processUserInput.
      txtMinConvergenceTolerance.setDecimal(true, decimalWidth); 
      txtMinConvergenceTolerance.setDataType(Double.class);
      txtMinConvergenceTolerance.setSigned(false);
      add(txtMinConvergenceTolerance, 
         new GridBagConstraints(gridBagFieldColSpan, gridbagRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(topPadding + vertIndentComponent, leftPadding, 
               bottomPadding, rightPadding), internalPaddingX, 
            internalPaddingY));

      // Advancing the row puts the hint in column 1 directly beneath the field.
      gridbagRow++;

      // Label
      gridBagAssociatedLabelRow = gridbagRow;
      gridBagAssociatedLabelCol = gridBagLabelCol + 1;
      lblMinConvergenceToleranceHint1.setText(ResourceUtilities.getUILabel("ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_HINT1"));
      // The hint text doubles as the field's accessible description, so both change with one
      // resource key.
      txtMinConvergenceTolerance.getAccessibleContext().setAccessibleDescription(lblMinConvergenceToleranceHint1.getText());
      add(lblMinConvergenceToleranceHint1, 
         new GridBagConstraints(gridBagAssociatedLabelCol, 
            gridBagAssociatedLabelRow, gbcFullWidth, gridbagRowSpan, 
            labelHorizontalWeight, gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(0, leftPadding, bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));
            
            // Each field group uses two rows: one for label and field, one for the hint.
            gridbagRow++;
            
      // Max number of iterations

      gridBagLabelRow = gridbagRow;
      gridBagLabelCol = 0;
      lblMaxNumberOfIterations.setText(ResourceUtilities.getUILabel("ALGO_NMF_MAXIMUM_NUM_ITERATIONS"));
      lblMaxNumberOfIterations.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_NMF_MAXIMUM_NUM_ITERATIONS"));
      lblMaxNumberOfIterations.setLabelFor(txtMaxNumberOfIterations);
      add(lblMaxNumberOfIterations, 
         new GridBagConstraints(gridBagLabelCol, gridBagLabelRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(topPadding + vertIndentComponent, leftPadding, 
               bottomPadding, rightPadding), internalPaddingX, 
            internalPaddingY));

      gridBagFieldColSpan = gridBagLabelCol + 1;
      txtMaxNumberOfIterations.setLocale(Locale.getDefault());
      // Set as int.class; processUserInput casts the field's value to Integer.
      txtMaxNumberOfIterations.setDataType(int.class);
      txtMaxNumberOfIterations.setSigned(false);
      add(txtMaxNumberOfIterations, 
         new GridBagConstraints(gridBagFieldColSpan, gridbagRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(topPadding + vertIndentComponent, leftPadding, 
               bottomPadding, rightPadding), internalPaddingX, 
            internalPaddingY));

      gridbagRow++;

      // Label
      gridBagAssociatedLabelRow = gridbagRow;
      gridBagAssociatedLabelCol = gridBagLabelCol + 1;

      lblmaxNumberOfIterationsHint1.setText(ResourceUtilities.getUILabel("ALGO_NMF_MAXIMUM_NUM_ITERATIONS_HINT1"));
      txtMaxNumberOfIterations.getAccessibleContext().setAccessibleDescription(lblmaxNumberOfIterationsHint1.getText());
      add(lblmaxNumberOfIterationsHint1, 
         new GridBagConstraints(gridBagAssociatedLabelCol, 
            gridBagAssociatedLabelRow, gbcFullWidth, gridbagRowSpan, 
            labelHorizontalWeight, gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(0, leftPadding, bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));

      gridbagRow++;

      // Question: Find number of features or use custom
      gridBagLabelRow = gridbagRow;
      gridBagLabelCol = 0;
      lblNumberofFeaturesQuestion.setText(ResourceUtilities.getUILabel("ALGO_NMF_NUM_FEATURES_QUESTION"));
      // The question label is tied to the Yes button, so it is the button a screen reader links to
      // the question.
      lblNumberofFeaturesQuestion.setLabelFor(optNumberofFeaturesOverrideYes);
      // Width gbcFullWidth + 1 = 2 lets the question text run across both columns.
      add(lblNumberofFeaturesQuestion, 
         new GridBagConstraints(gridBagLabelCol, gridBagLabelRow, 
            gbcFullWidth + 1, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(topPadding + vertIndentComponent, leftPadding, 
               bottomPadding, rightPadding), internalPaddingX, 
            internalPaddingY));

      gridbagRow++;

      // Auto choose the number of Features or enable
      gridBagLabelRow = gridbagRow;
      // Yes goes in column 0 with the indented inset, and No goes in column 1 on the same row.
      gridBagFieldCol = 0;
      optNumberofFeaturesOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
      // The ButtonGroup keeps Yes and No mutually exclusive; setNMFSettings still sets both
      // explicitly.
      groupNumberofFeaturesOverride.add(optNumberofFeaturesOverrideYes);
      optNumberofFeaturesOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
      // Both buttons share one handler, which reads only the Yes button's state, so either click
      // gives the same result.
      optNumberofFeaturesOverrideYes.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               optNumberofFeaturesOverride_actionPerformed(e);
            }
         }
      );
      add(optNumberofFeaturesOverrideYes, 
         new GridBagConstraints(gridBagFieldCol, gridBagLabelRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(topPadding, leftPadding + panelXIndent + panelXIndent, 
               bottomPadding, rightPadding), internalPaddingX, 
            internalPaddingY));

      gridBagFieldCol = 1;
      optNumberofFeaturesOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
      groupNumberofFeaturesOverride.add(optNumberofFeaturesOverrideNo);
      optNumberofFeaturesOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
      optNumberofFeaturesOverrideNo.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               optNumberofFeaturesOverride_actionPerformed(e);
            }
         }
      );
      add(optNumberofFeaturesOverrideNo, 
         new GridBagConstraints(gridBagFieldCol, gridBagLabelRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(topPadding, leftPadding, bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));

      gridbagRow++;
      
      // Number of features field, enabled by the option chosen above
      gridBagLabelRow = gridbagRow;
      gridBagLabelCol = 0;
      lblNumberofFeatures.setText(ResourceUtilities.getUILabel("ALGO_NMF_NUM_FEATURES"));
      lblNumberofFeatures.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_NMF_NUM_FEATURES"));
      lblNumberofFeatures.setLabelFor(txtNumberofFeatures);
      // EAST anchor right-aligns the label against its field in column 1.
      add(lblNumberofFeatures, 
         new GridBagConstraints(gridBagLabelCol, gridBagLabelRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.EAST,
            GridBagConstraints.NONE, 
            new Insets(topPadding, leftPadding, bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));

      gridBagFieldCol = 1;
      txtNumberofFeatures.setLocale(Locale.getDefault());
      txtNumberofFeatures.setDataType(int.class);
      txtNumberofFeatures.setSigned(false);
      // The field starts enabled or disabled from the stored flag in setNMFSettings, and the radio
      // handler changes it after that.
      add(txtNumberofFeatures, 
         new GridBagConstraints(gridBagFieldCol, gridBagLabelRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(topPadding, leftPadding, bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));

      gridbagRow++;

      // Label
      gridBagAssociatedLabelRow = gridbagRow;
      // The hint uses the field's column (1), not a value derived from the label column.
      gridBagAssociatedLabelCol = gridBagFieldCol;

      lblNumberofFeaturesHint1.setText(ResourceUtilities.getUILabel("ALGO_NMF_NUM_FEATURES_HINT1"));
      txtNumberofFeatures.getAccessibleContext().setAccessibleDescription(lblNumberofFeaturesHint1.getText());
      add(lblNumberofFeaturesHint1, 
         new GridBagConstraints(gridBagAssociatedLabelCol, 
            gridBagAssociatedLabelRow, gbcFullWidth, gridbagRowSpan, 
            labelHorizontalWeight, gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(0, leftPadding, bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));
         
      gridbagRow++;
      
      //Random Seed question
      gridBagLabelRow = gridbagRow;
      // gridBagFieldCol is used as the label's column here, with value 0.
      gridBagFieldCol = 0;
      lblRandomSeedQuestion.setText(ResourceUtilities.getUILabel("ALGO_NMF_RANDOM_SEED_SELECTION"));
      lblRandomSeedQuestion.setLabelFor(optRandomSeedOverrideYes);
      add(lblRandomSeedQuestion, 
         new GridBagConstraints(gridBagFieldCol, gridBagLabelRow, 
            gbcFullWidth + 1, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, 
            new Insets(topPadding + vertIndentComponent, leftPadding, 
               bottomPadding, rightPadding), internalPaddingX, 
            internalPaddingY));

      gridbagRow++;

      // Auto choose the random seed or enable
      gridBagLabelRow = gridbagRow;
      gridBagFieldCol = 0;
      optRandomSeedOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
      // This pair gets a separate ButtonGroup, so the seed choice is independent of the features
      // choice.
      groupRandomSeedOverride.add(optRandomSeedOverrideYes);
      optRandomSeedOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
      optRandomSeedOverrideYes.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               optRandomSeedOverride_actionPerformed(e);
            }
         }
      );
      add(optRandomSeedOverrideYes, 
         new GridBagConstraints(gridBagFieldCol, gridBagLabelRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(topPadding, leftPadding + panelXIndent + panelXIndent, 
               bottomPadding, rightPadding), internalPaddingX, 
            internalPaddingY));

      gridBagFieldCol = 1;
      optRandomSeedOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
      groupRandomSeedOverride.add(optRandomSeedOverrideNo);
      optRandomSeedOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
      optRandomSeedOverrideNo.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               optRandomSeedOverride_actionPerformed(e);
            }
         }
      );
      add(optRandomSeedOverrideNo, 
         new GridBagConstraints(gridBagFieldCol, gridBagLabelRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(topPadding, leftPadding, bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));

      gridbagRow++;

      // Random seed field, enabled by the option chosen above
      gridBagLabelRow = gridbagRow;
      gridBagLabelCol = 0;
      lblRandomSeed.setText(ResourceUtilities.getUILabel("ALGO_NMF_RANDOM_SEED"));
      lblRandomSeed.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_NMF_RANDOM_SEED"));
      lblRandomSeed.setLabelFor(txtRandomSeed);
      add(lblRandomSeed, 
         new GridBagConstraints(gridBagLabelCol, gridBagLabelRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.EAST,
            GridBagConstraints.NONE, 
            new Insets(topPadding, leftPadding, bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));

      gridBagFieldCol = 1;
      txtRandomSeed.setLocale(Locale.getDefault());
      // Set as long.class; processUserInput casts the field's value to Long.
      txtRandomSeed.setDataType(long.class);
      txtRandomSeed.setSigned(false);
      add(txtRandomSeed, 
         new GridBagConstraints(gridBagFieldCol, gridBagLabelRow, 
            gbcFullWidth, gridbagRowSpan, labelHorizontalWeight, 
            gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(topPadding, leftPadding, bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));

      gridbagRow++;

      // Label
      gridBagAssociatedLabelRow = gridbagRow;
      gridBagAssociatedLabelCol = gridBagFieldCol;

      lblRandomSeedHint1.setText(ResourceUtilities.getUILabel("ALGO_NMF_RANDOM_SEED_HINT"));
      txtRandomSeed.getAccessibleContext().setAccessibleDescription(lblRandomSeedHint1.getText());
      add(lblRandomSeedHint1, 
         new GridBagConstraints(gridBagAssociatedLabelCol, 
            gridBagAssociatedLabelRow, gbcFullWidth, gridbagRowSpan, 
            labelHorizontalWeight, gridbagVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(0, leftPadding, bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));

      // The filler goes on the row after the last hint and absorbs all leftover height and width.
      gridbagRow++;
      
      // Filler on the next row takes up the remaining space
      add(lblFiller, 
         new GridBagConstraints(gridBagLabelCol, gridbagRow, 
            gbcFullWidth + 1, gridbagRowSpan, fullHorizontalWeight, 
            fullVerticalWeight, 
            GridBagConstraints.WEST, GridBagConstraints.BOTH, 
            new Insets(topPadding, leftPadding, bottomPadding, rightPadding), 
            internalPaddingX, internalPaddingY));
         
      // sizes components
      ResourceUtilities.setPreferredSize(new JButton[] {butRestore},  100, 
         25);
         
      // All four number fields get the same 60 x 20 size.
      ResourceUtilities.setTextBoxSize(new JComponent[] 
         {txtNumberofFeatures, txtMaxNumberOfIterations, 
          txtMinConvergenceTolerance, txtRandomSeed},60, 
          20);

      // Each panel construction adds one listener to m_parentDialog.
      addOKHelpCancelListeners();

      // load the current settings
      loadState();
   }

   /**
    * Reloads every widget from m_state; jbInit calls it last, once all components exist.
    */
   protected void loadState()
   {
      setNMFSettings();
   }   

   protected void setNMFSettings()
   {
      // Each radio button is set explicitly from the stored flag, then the field is enabled only
      // when the flag is true.
      boolean numberofFeaturesSelected = m_state.isNumberofFeaturesSelected();
      optNumberofFeaturesOverrideYes.setSelected(numberofFeaturesSelected);
      optNumberofFeaturesOverrideNo.setSelected(!numberofFeaturesSelected);
      txtNumberofFeatures.setEnabled(numberofFeaturesSelected);
      // The stored value is shown even when the field is disabled, so switching to Yes reveals the
      // saved number.
      txtNumberofFeatures.setNumber(m_state.getNumberofFeatures());
      
      // Tolerance and iteration count have no override choice, so their fields are always loaded
      // and editable.
      txtMinConvergenceTolerance.setNumber(m_state.getMinConvergenceTolerance());
      txtMaxNumberOfIterations.setNumber(m_state.getMaxNumberOfIterations());

      boolean randomSeedSelected = m_state.isRandomSeedSelected();
      optRandomSeedOverrideYes.setSelected(randomSeedSelected);
      optRandomSeedOverrideNo.setSelected(!randomSeedSelected);
      txtRandomSeed.setEnabled(randomSeedSelected);
      txtRandomSeed.setNumber(m_state.getRandomSeed());
   }
   /**
    * Copies widget values into m_state. Number of features and seed are written only when their
    * Yes button is selected; tolerance and iterations are always written. A cast that does not
    * match the field's value throws, and the OK handler catches it.
    */
   protected void processUserInput()
   {
      // Number of Features
      if (optNumberofFeaturesOverrideYes.isSelected())
         m_state.setNumberofFeatures((Integer)txtNumberofFeatures.getNumber());
      // Tolerance
      m_state.setMinConvergenceTolerance((Double)txtMinConvergenceTolerance.getNumber());

      // Max Iterations
      m_state.setMaxNumberOfIterations((Integer)txtMaxNumberOfIterations.getNumber());

      // Random Seed 
      if (optRandomSeedOverrideYes.isSelected())
         m_state.setRandomSeed((Long)txtRandomSeed.getNumber());
   }

   /**
    * Forwards every action event from the parent dialog to m_parentDialog_actionPerformed.
    */
   protected void addOKHelpCancelListeners()
   {
      m_parentDialog.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               m_parentDialog_actionPerformed(e);
            }
         }
      );
   }

   /**
    * This method is called when the buttons on the parent dialog
    * are pushed.  It handles the OK and cancel buttons 
    * for this panel.
    */
   protected void m_parentDialog_actionPerformed(ActionEvent e)
   {
      // Only "ok" and "cancel" are handled here; any other command from the dialog is ignored by
      // this panel.
      String action = e.getActionCommand();

      if ("ok" == action)
      {
         try
         {
            // Runs before validate, so validation sees the values just entered. Validation
            // messages go to displayValidations, but any exception from either step reaches
            // doAbortCancel instead.
            processUserInput();
            // displays any warnings/errors from the dialog validation
            // does not close wizard down
            DialogUtilities.displayValidations(m_state.validate(), (DM4JEvent)e, 
               m_parentDialog);
         }
         catch(Exception ex)
         {
            // handles the error from the validation (closes the wizard
            // down)
            m_parentState.getparentWizardState().doAbortCancel(ex);
         }
      
      }
      else if ("cancel" == action)
      {
         // restore prior state
         m_state.restoreSettings();
      }
   }

   /**
    * Stores the new flag in m_state at once, before OK, so Cancel depends on restoreSettings to
    * undo it. The field is then reloaded from m_state, which replaces any number typed but not yet
    * saved. For example, typing 12, clicking No and then Yes shows the stored value instead of 12.
    */
   protected void optNumberofFeaturesOverride_actionPerformed(ActionEvent e)
   {
      boolean numberofFeaturesSelected =optNumberofFeaturesOverrideYes.isSelected();
      m_state.setNumberofFeaturesSelected(numberofFeaturesSelected);
      txtNumberofFeatures.setNumber(m_state.getNumberofFeatures());
      txtNumberofFeatures.setEnabled(numberofFeaturesSelected);
   }

   /**
    * Same pattern as the features handler: the flag is stored at once, the stored seed is reloaded
    * into the field, and the field is enabled to match.
    */
   protected void optRandomSeedOverride_actionPerformed(ActionEvent e)
   {
      boolean randomSeedSelected = optRandomSeedOverrideYes.isSelected();
      m_state.setRandomSeedSelected(randomSeedSelected);
      txtRandomSeed.setNumber(m_state.getRandomSeed());
      txtRandomSeed.setEnabled(randomSeedSelected);
   }
   /**
    * Resets m_state to defaults and then reloads every widget, including both radio pairs and the
    * enabled state of their fields.
    */
   protected void butRestore_actionPerformed(ActionEvent e)
   {
      m_state.restoreSettingsToDefault();
      setNMFSettings();   
   }
}
