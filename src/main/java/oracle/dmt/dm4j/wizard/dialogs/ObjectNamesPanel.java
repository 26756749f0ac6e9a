/*
 * Builds a form where the user names the output objects of a mining step (data usage view, cost
 * matrix, confusion matrix, ROC and lift) and copies those names to and from a FinishState. The
 * constructor stores the dialog and the state, then jbInit lays out label and text-field rows,
 * registers a listener on the parent dialog, and calls loadState to show and fill only the rows
 * whose object the state marks as enabled. When the dialog fires "ok", the panel writes the
 * enabled fields back into the state. It then has the state validate each enabled name into one
 * shared failure list, which DialogUtilities displays. Loading, saving and validating all check
 * the same enabled flags on the state, so a row whose flag is off is neither filled, read back nor
 * validated.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;

public class ObjectNamesPanel extends JPanel {

    /**
     * Wizard state that loadState reads names from and processUserInput writes names to; it must
     * be set before jbInit runs, because jbInit ends by calling loadState.
     */
    FinishState m_state;
    /**
     * Dialog whose button actions this panel listens to; it is also passed to DialogUtilities as
     * the owner when validation results are shown.
     */
    DM4JDialog m_parentDialog;



    /**
     * Empty label placed in the last grid row with both weights at 1.0, so it absorbs leftover
     * space and keeps the rows above it at the top of the panel.
     */
    JLabel lblFiller = new JLabel();

    GridBagLayout gridBagLayout = new GridBagLayout();

    /**
     * Description text spanning both grid columns in row 0, word-wrapped to two rows of about 60
     * columns.
     */
    MultiLineLabel mlblStepDescription = new MultiLineLabel();
    JTextField txtDataUsageView = new JTextField();
    JLabel lblDataUsageView = new JLabel();

    JTextField txtCostMatrix = new JTextField();
    JLabel lblCostMatrix = new JLabel();

    JTextField txtConfusionMatrix = new JTextField();
    JLabel lblConfusionMatrix = new JLabel();

    JTextField txtROC = new JTextField();
    JLabel lblROC = new JLabel();

    JTextField txtLift = new JTextField();
    JLabel lblLift = new JLabel();

    /**
     * Both fields are assigned before jbInit, because jbInit registers a listener on
     * m_parentDialog and calls loadState on m_state; any exception from layout or resource lookup
     * reaches the caller.
     */
    public ObjectNamesPanel(DM4JDialog parentDialog, FinishState state) throws Exception{
        super();
        try {
            m_parentDialog = parentDialog;
            m_state = state;
            jbInit();
        }
        catch(Exception e) {
            throw e;
        }
    }

    /**
     * Places components row by row using currentRow and currentColumn. Each data row puts its
     * label at column 0 with width 1 and its text field at column 1 spanning 2 cells; for example,
     * the cost matrix row is row 2, with the label at (0,2) and the field at (1,2).
     */
    private void jbInit() throws Exception
    {


        setLayout(gridBagLayout);

        // Resulting row order: description 0, data usage view 1, cost matrix 2, confusion matrix
        // 3, ROC 4, lift 5, filler 6.
        int currentRow = 0, currentColumn = 0;
        int gbcWeightX = 0, gbcWeightY = 0;
        // Base insets for every cell; data rows add extraPadding to the top, giving them a
        // 15-pixel top gap against 5 for the description and the filler.
        int gbcTop = 5, gbcLeft = 10, gbcBottom = 0, gbcRight = 10;
        int gbcPadX = 0, gbcPadY = 0;
        int paddingFromLabel = 24;
        int extraPadding = 10;
        int messageNumLines = 2;
        int textDefaultWidth = 60;

        currentColumn = 0;
        mlblStepDescription.setText(ResourceUtilities.getUILabel("OBJECT_NAME_SETTINGS_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(messageNumLines);
        mlblStepDescription.setMinimumRows(messageNumLines);
        mlblStepDescription.setPreferredColumns(textDefaultWidth);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());


        // weightx 1.0 with BOTH fill lets the description take horizontal slack, while every data
        // row uses weight 0 and only fills its own cell.
        add(mlblStepDescription, new GridBagConstraints(currentColumn, currentRow, 2, 1, 1.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                         new Insets(gbcTop,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));
        // Advances to the first data row; each later row repeats the same step of incrementing
        // currentRow and resetting currentColumn to 0.
        currentRow++;

        currentColumn = 0;
        // Label text and mnemonic come from the same resource key, and setLabelFor makes pressing
        // the mnemonic move focus to the matching text field.
        lblDataUsageView.setText(ResourceUtilities.getUILabel("OBJECT_NAME_DATA_USAGE_VIEW"));
        lblDataUsageView.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("OBJECT_NAME_DATA_USAGE_VIEW"));
        lblDataUsageView.setLabelFor(txtDataUsageView);
        add(lblDataUsageView, new GridBagConstraints(currentColumn, currentRow, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(gbcTop + extraPadding,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));
        currentColumn++;

        // The field starts at column 1 and spans two cells, so it sits to the right of its label
        // in the same row.
        add(txtDataUsageView, new GridBagConstraints(currentColumn, currentRow, 2, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(gbcTop + extraPadding,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));

        currentRow++;
        currentColumn=0;
        lblCostMatrix.setText(ResourceUtilities.getUILabel("OBJECT_NAME_COST_MATRIX"));
        lblCostMatrix.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("OBJECT_NAME_COST_MATRIX"));
        lblCostMatrix.setLabelFor(txtCostMatrix);

        add(lblCostMatrix, new GridBagConstraints(currentColumn, currentRow, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(gbcTop + extraPadding,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));
        currentColumn++;

        add(txtCostMatrix, new GridBagConstraints(currentColumn, currentRow, 2, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(gbcTop + extraPadding,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));
        currentRow++;
        currentColumn=0;
        lblConfusionMatrix.setText(ResourceUtilities.getUILabel("OBJECT_NAME_CONFUSION_MATRIX"));
        lblConfusionMatrix.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("OBJECT_NAME_CONFUSION_MATRIX"));
        lblConfusionMatrix.setLabelFor(txtConfusionMatrix);

        add(lblConfusionMatrix, new GridBagConstraints(currentColumn, currentRow, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(gbcTop + extraPadding,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));
        currentColumn++;

        add(txtConfusionMatrix, new GridBagConstraints(currentColumn, currentRow, 2, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(gbcTop + extraPadding,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));



        currentRow++;
        currentColumn=0;
        lblROC.setText(ResourceUtilities.getUILabel("OBJECT_NAME_ROC"));
        lblROC.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("OBJECT_NAME_ROC"));
        lblROC.setLabelFor(txtROC);

        add(lblROC, new GridBagConstraints(currentColumn, currentRow, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(gbcTop + extraPadding,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));
        currentColumn++;

        add(txtROC, new GridBagConstraints(currentColumn, currentRow, 2, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(gbcTop + extraPadding,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));

        currentRow++;
        currentColumn=0;
        lblLift.setText(ResourceUtilities.getUILabel("OBJECT_NAME_LIFT"));
        lblLift.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("OBJECT_NAME_LIFT"));
        lblLift.setLabelFor(txtLift);

        add(lblLift, new GridBagConstraints(currentColumn, currentRow, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(gbcTop + extraPadding,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));
        currentColumn++;

        add(txtLift, new GridBagConstraints(currentColumn, currentRow, 2, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(gbcTop + extraPadding,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));

        currentColumn=0;
        currentRow++;
        // The filler spans two columns with weighty 1.0; it is the only component that takes
        // vertical slack.
        add(lblFiller, new GridBagConstraints(currentColumn, currentRow, 2, 1, 1.0, 1.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                         new Insets(gbcTop,
                                                                    gbcLeft,
                                                                    gbcBottom,
                                                                    gbcRight),
                                                         gbcPadX, gbcPadY));
        // Listener registration and loading come last so that every component already exists when
        // the state's values are put into them.
        addOKHelpCancelListeners();
        loadState();

    }
    /**
     * For each of the five objects, shows or hides the label and field together according to the
     * state's flag, and copies the stored name into the field only when that flag is on. A
     * disabled row keeps whatever text it had, and GridBagLayout skips the hidden components when
     * it lays out the panel.
     */
    protected void loadState(){

      boolean dataUsageViewEnabled = m_state.isDataUsageViewEnabled();
      lblDataUsageView.setVisible(dataUsageViewEnabled);
      txtDataUsageView.setVisible(dataUsageViewEnabled);
      if (dataUsageViewEnabled)
         txtDataUsageView.setText(m_state.getDataUsageViewName());

      boolean costMatrixEnabled = m_state.isCostMatrixEnabled();
      lblCostMatrix.setVisible(costMatrixEnabled);
      txtCostMatrix.setVisible(costMatrixEnabled);
      if (costMatrixEnabled)
         txtCostMatrix.setText(m_state.getCostMatrixName());


      boolean confusionMatrixEnabled = m_state.isConfusionMatrixEnabled();
      lblConfusionMatrix.setVisible(confusionMatrixEnabled);
      txtConfusionMatrix.setVisible(confusionMatrixEnabled);
      if (confusionMatrixEnabled)
         txtConfusionMatrix.setText(m_state.getConfustionMatrixName());

      boolean rocEnabled = m_state.isROCEnabled();
      lblROC.setVisible(rocEnabled);
      txtROC.setVisible(rocEnabled);
      if (rocEnabled)
         txtROC.setText(m_state.getROCName());

      boolean liftEnabled = m_state.isLiftEnabled();
      lblLift.setVisible(liftEnabled);
      txtLift.setVisible(liftEnabled);
      if (liftEnabled)
         txtLift.setText(m_state.getLiftName());
    }

   /**
    * Copies the raw text of each enabled field into the state, with no trimming or checks here;
    * names of disabled objects stay as the state already held them. Validation happens afterwards,
    * in m_parentDialog_actionPerformed.
    */
   protected void processUserInput() {
      if (m_state.isDataUsageViewEnabled()) {
         String text = txtDataUsageView.getText();
         m_state.setDataUsageViewName(text);
      }
      if (m_state.isCostMatrixEnabled()) {
         String text = txtCostMatrix.getText();
         m_state.setCostMatrixName(text);
      }
      if (m_state.isConfusionMatrixEnabled()) {
         String text = txtConfusionMatrix.getText();
         m_state.setConfustionMatrixName(text);
      }
      if (m_state.isROCEnabled()) {
         String text = txtROC.getText();
         m_state.setROCName(text);
      }
      if (m_state.isLiftEnabled()) {
         String text = txtLift.getText();
         m_state.setLiftName(text);
   }
 }

    /**
     * Registers one anonymous listener that forwards every action of the parent dialog to
     * m_parentDialog_actionPerformed.
     */
    protected void addOKHelpCancelListeners() {
        m_parentDialog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_parentDialog_actionPerformed(e);
            }
        });
    }

    /**
     * Handles only the "ok" command, so other commands pass through with no effect here. The names
     * are saved before validation so that each validate method checks what the user typed. The
     * event is cast to DM4JEvent for display; a failed cast would raise a ClassCastException,
     * which the catch block below handles.
     */
    protected void m_parentDialog_actionPerformed(ActionEvent event){
          if ("ok"==event.getActionCommand()){
              // Shared list that each enabled validator appends to, so that all problems are
              // reported together in one display call.
              Vector vetFailures = new Vector();
              try{
                  processUserInput();

                  if (m_state.isDataUsageViewEnabled())
                     m_state.validateDataUsageViewName(vetFailures);
                  if (m_state.isCostMatrixEnabled())
                     m_state.validateCostMatrixName(vetFailures);
                  if (m_state.isConfusionMatrixEnabled())
                     m_state.validateConfusionMatrixName(vetFailures);
                  if (m_state.isROCEnabled())
                     m_state.validateROCName(vetFailures);
                  if (m_state.isLiftEnabled())
                     m_state.validateLiftName(vetFailures);
                  DialogUtilities.displayValidations(vetFailures, (DM4JEvent)event, m_parentDialog);
              }
              catch(Exception exc){
                  // Any exception thrown while saving, validating or displaying goes to the parent
                  // wizard state's doAbortCancel instead of leaving the listener.
                  m_state.getparentWizardState().doAbortCancel(exc);
              }
          }
    }


}
