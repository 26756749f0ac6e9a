/*
 * Edits a filter condition for a wizard step: a text field shows the state's condition, and a
 * button opens an expression builder seeded with the selected schema, the selected table and the
 * current text. processUserInput writes the field back to the state, and it is called after the
 * builder closes. init, reinit and clear all reload the field from the state through
 * loadDefaultValues. Errors while using the builder or while saving are passed to the parent
 * wizard state's doAbortCancel.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.expressionbuilder.ExpressionBuilderDialog;
import oracle.dmt.dm4j.expressionbuilder.Filter2DContext;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.Filter2DSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class Filter2DSettingsPanel extends DM4JStep {

    Filter2DSettingsState m_state;

    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JLabel lblCondition = new JLabel();
    
    JTextField txtCondition = new JTextField();
    
    JButton butMore = new JButton();
    
    JButton butValidate = new JButton();

    JLabel lblFiller = new JLabel();

    /**
     * Constructs the panel.
     */
    public Filter2DSettingsPanel(final Filter2DSettingsState selectedModel)
        throws Exception {
        super(selectedModel);
        try {
            m_state = selectedModel;
            jbInit();
        } catch (Exception e) {
            throw e;
        }
    }


    //-------------------------------------------------------------------------
    // Listener method: invoked when the button "More" is pressed
    //-------------------------------------------------------------------------
    private void butMore_actionPerformed(ActionEvent e) {
      try {
        // The data state supplies the schema and table the builder works against; the cast
        // requires getDataState to return a DataState.
        DataState dataState = (DataState)m_state.getDataState();
        String schemaName = dataState.getSelectedSchemaName();
        String tableName = dataState.getSelectedTableName();
        String condition = txtCondition.getText();
        Filter2DContext context = new Filter2DContext(schemaName, tableName, condition);
        ExpressionBuilderDialog dialog = new ExpressionBuilderDialog(context);
        // Modal, so setVisible blocks until the builder closes, and getExpression is read only
        // after that.
        dialog.setModal(true);
        dialog.setVisible(true);
        String newCondition = dialog.getExpression();
        // The returned expression replaces the field text and is saved to the state at once.
        txtCondition.setText(newCondition);
        processUserInput();
      }
      catch (Exception ex) {
        getparentWizardState().doAbortCancel(ex);
      }
    }


    //-------------------------------------------------------------------------
    // Listener method for the button "Validate"
    //-------------------------------------------------------------------------
    private void butValidate_actionPerformed(ActionEvent e) {
      try {
        processUserInput();
      }
      catch (Exception ex) {
        getparentWizardState().doAbortCancel(ex);
      }
    }


    /**
     * Called from the constructor
     * This method initializes and lays out the Condition widgets.
     */
    private void jbInit() throws Exception {

        String stepDescription   = ResourceUtilities.getUILabel("FILTER2D_SETTINGS_STEP_DESCRIPTION");
        String conditionLabel    = ResourceUtilities.getUILabel("FILTER2D_SETTINGS_BUILDER");
        int    conditionMnemonic = ResourceUtilities.getUIMnemonic("FILTER2D_SETTINGS_BUILDER");

        int row = 0;
        mlblStepDescription.setText(stepDescription);
        mlblStepDescription.setPreferredRows(1);
        mlblStepDescription.setMinimumRows(1);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // The description takes row 0; the condition label, field and button share row 1.
        addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 2, 1, 1);

        lblCondition.setText(conditionLabel);
        lblCondition.setDisplayedMnemonic(conditionMnemonic);
        lblCondition.setLabelFor(txtCondition);
        addComponent(lblCondition, COL1_INDENTED1_LABEL, row, 0);
        addFilledComponent(txtCondition, COL_VALUE, row, 1);
  
        // The button shows only an ellipsis, so its mnemonic is the period key.
        butMore.setText("...");
        butMore.setMnemonic('.');
        butMore.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              butMore_actionPerformed(e);
            }
          });
        // Button goes in column 2 of the condition row, and row then advances for the filler.
        addFilledComponent(butMore, COL_VALUE, row++, 2);

        // An empty label on the row after the condition row.
        addFilledComponent(lblFiller, COL1_LABEL, row++, 0, 4, 2, 1);
    }


    /**
     * Implements the abstract method of DM4JStep
     */
    public void focusOnErrorField(Vector validationMessages) {
    }


    /**
     * Implements the abstract method of DM4JStep
     */
    public void init() {
        // The field shows the state's current condition each time the step is initialized.
        loadDefaultValues();
    }


    /**
     * Implements the abstract method of DM4JStep
     */
    public void reinit() {
        // Re-entering the step reloads the field from the state, dropping text that was never
        // saved.
        init();
    }


    /**
     * Load or reload default values (or latest state) into the UI.
     */
    protected void loadDefaultValues() {
        // With no state, the field keeps whatever text it already has.
        if (m_state != null) {
          String condition = m_state.getCondition();
          txtCondition.setText(condition);
        }
    }

    /**
     * Reset the UI to the values held by the state.
     */
    public void clear() {
        // Clearing discards unsaved edits by reloading the state's condition.
        loadDefaultValues();
    }

    //-------------------------------------------------------------------------
    // Stores the condition entered in the UI into the state.
    //-------------------------------------------------------------------------
    protected void processUserInput() {
        try {
            if (m_state != null) {
              // The field text is passed as typed, including an empty string.
              m_state.setCondition(txtCondition.getText());
            }
        } catch (Exception ex) {
          getparentWizardState().doAbortCancel(ex);
        }
    }

}
