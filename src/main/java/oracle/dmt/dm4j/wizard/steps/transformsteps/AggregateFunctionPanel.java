/*
 * Edits one named aggregation expression of the form FUNCTION ( ALL|DISTINCT "COLUMN" ), or just
 * "COLUMN". The constructor copies the name and expression out of an AggregateSettingsEntry.
 * jbInit lays out a name field and three combo boxes, fills the column combo from the parent
 * dialog's getAttributeList, registers for the dialog's button actions, and finally parses the
 * existing expression into the controls. When the dialog fires "ok", processUserInput rebuilds
 * m_name and m_expression from the controls, and m_isOk records whether OK or Cancel was handled
 * last; the dialog reads all three through its getters.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.AggregateSettingsEntry;

public class AggregateFunctionPanel extends GriddedPanel {
    AggregateFunctionDialog m_parentDialog;
    /**
     * Set true on a handled OK and false on cancel. It stays false if neither command is handled.
     */
    boolean m_isOk = false;

    String m_name = "";

    String m_expression = "";

    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JLabel lblName = new JLabel();

    JTextField txtName = new JTextField();

    JLabel lblAggregateFunction = new JLabel();

    /**
     * The first entry, NONE, tells processUserInput to emit the bare quoted column with no
     * function around it.
     */
    String[] function_strings = { "NONE", "AVG", "COUNT", "MAX", "MIN", "STDDEV", "STDDEV_POP", "STDDEV_SAMP", "SUM",
            "VAR_POP", "VAR_SAMP", "VARIANCE" };

    /**
     * This combo is made editable in jbInit, so getSelectedItem may return typed text that is not
     * in the list above.
     */
    JComboBox comboAggregateFunction = new JComboBox(function_strings);

    JLabel lblAllDistinct = new JLabel();

    String[] all_distinct_strings = { "ALL", "DISTINCT" };

    JComboBox comboAllDistinct = new JComboBox(all_distinct_strings);

    JLabel lblParameter = new JLabel();

    /**
     * Replaced in jbInit by a combo of column names when the parent supplies any; otherwise this
     * empty instance stays in use.
     */
    JComboBox comboParameter = new JComboBox();

    JLabel lblFiller = new JLabel();

    public AggregateFunctionPanel(AggregateFunctionDialog parent, AggregateSettingsEntry dialog_data) throws Exception {
        try {
            m_parentDialog = parent;
            // dialog_data must be non-null. Its name and value are only read here and are never
            // written back to it.
            m_name = dialog_data.getName();
            m_expression = dialog_data.getValue();
            jbInit();

        } catch (Exception exception) {
            throw exception;
        }
    }

    /**
     * These three combo handlers do nothing, so selections take effect only when OK reads the
     * controls.
     */
    private void comboAggregateFunction_actionPerformed(ActionEvent eventActionPerformed) {

    }

    private void comboAllDistinct_actionPerformed(ActionEvent eventActionPerformed) {

    }

    private void comboParameter_actionPerformed(ActionEvent eventActionPerformed) {

    }

    private void jbInit() throws Exception {
        String stepDescription = ResourceUtilities.getUILabel("AGGREGATE_FUNCTION_STEP_DESCRIPTION");
        String nameLabel = ResourceUtilities.getUILabel("AGGREGATE_FUNCTION_NAME");
        int nameMnemonic = ResourceUtilities.getUIMnemonic("AGGREGATE_FUNCTION_NAME");
        String aggFunctionLabel = ResourceUtilities.getUILabel("AGGREGATE_FUNCTION");
        int aggFunctionMnemonic = ResourceUtilities.getUIMnemonic("AGGREGATE_FUNCTION");
        String allDistinctLabel = ResourceUtilities.getUILabel("AGGREGATE_FUNCTION_ALL_DISTINCT");
        int allDistinctMnemonic = ResourceUtilities.getUIMnemonic("AGGREGATE_FUNCTION_ALL_DISTINCT");
        String parameterLabel = ResourceUtilities.getUILabel("AGGREGATE_FUNCTION_PARAMETER");
        int parameterMnemonic = ResourceUtilities.getUIMnemonic("AGGREGATE_FUNCTION_PARAMETER");

        int row = 0;
        mlblStepDescription.setText(stepDescription);
        mlblStepDescription.setPreferredAspectRatio(0.0f);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // add description with no label or icon
        this.addFilledComponent(mlblStepDescription, GriddedPanel.TOP_DESC, row++, 0, 2, 1, 1);

        // name
        lblName.setText(nameLabel);
        lblName.setDisplayedMnemonic(nameMnemonic);
        lblName.setLabelFor(txtName);
        // Place initial focus on the name field
        m_parentDialog.setInitialFocus(txtName);
        addComponent(lblName, GriddedPanel.COL1_LABEL, row, 0);
        addFilledComponent(txtName, GriddedPanel.COL_VALUE, row++, 1);

        // aggregate function
        lblAggregateFunction.setText(aggFunctionLabel);
        lblAggregateFunction.setDisplayedMnemonic(aggFunctionMnemonic);
        lblAggregateFunction.setLabelFor(comboAggregateFunction);
        addComponent(lblAggregateFunction, GriddedPanel.COL1_LABEL, row, 0);
        comboAggregateFunction.setEditable(true);
        comboAggregateFunction.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent eventActionPerformed) {
                comboAggregateFunction_actionPerformed(eventActionPerformed);
            }
        });
        addFilledComponent(comboAggregateFunction, GriddedPanel.COL_VALUE, row++, 1);

        // all or distinct
        lblAllDistinct.setText(allDistinctLabel);
        lblAllDistinct.setDisplayedMnemonic(allDistinctMnemonic);
        lblAllDistinct.setLabelFor(comboAllDistinct);
        addComponent(lblAllDistinct, GriddedPanel.COL1_LABEL, row, 0);
        comboAllDistinct.setEditable(false);
        comboAllDistinct.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent eventActionPerformed) {
                comboAllDistinct_actionPerformed(eventActionPerformed);
            }
        });
        addFilledComponent(comboAllDistinct, GriddedPanel.COL_VALUE, row++, 1);

        // attribute list
        String[] attributeList = m_parentDialog.getAttributeList();
        // The replacement must happen before the listener and label are attached below, since they
        // bind to whichever instance comboParameter holds.
        if (attributeList != null && attributeList.length > 0) {
            comboParameter = new JComboBox(attributeList);
        }

        comboParameter.setEditable(false);
        comboParameter.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent eventActionPerformed) {
                comboParameter_actionPerformed(eventActionPerformed);
            }
        });

        lblParameter.setText(parameterLabel);
        lblParameter.setDisplayedMnemonic(parameterMnemonic);
        lblParameter.setLabelFor(comboParameter);
        addComponent(lblParameter, GriddedPanel.COL1_LABEL, row, 0);
        addFilledComponent(comboParameter, GriddedPanel.COL_VALUE, row++, 1);

        addFilledComponent(lblFiller, GriddedPanel.COL1_LABEL, row++, 0, 4, 2, 1);

        // hook up the OK and Cancel button listeners
        addOKHelpCancelListeners();

        // Runs last, after all combos exist and are filled, because it selects items in them.
        loadDefaultValues();
    }

    protected void loadDefaultValues() throws Exception {
        if (m_name != null) {
            txtName.setText(m_name);
        }

        // A null or empty expression leaves every combo on its default first item.
        if (m_expression != null && m_expression.length() > 0) {
            StringTokenizer st = new StringTokenizer(m_expression, " ");

            // get the aggregate function from the expression
            int quote_index = m_expression.indexOf("\"");
            // head is the text before the first quote, so a column name that itself contains ALL
            // or DISTINCT cannot change the parse. For SUM ( DISTINCT "AGE" ), head is "SUM (
            // DISTINCT ", which contains DISTINCT, so the function is the first token, SUM.
            String head = (quote_index == -1) ? m_expression : m_expression.substring(0, quote_index);
            boolean f1_not_found = (head.indexOf("ALL") == -1);
            boolean f2_not_found = (head.indexOf("DISTINCT") == -1);
            String function_name;
            // When neither keyword appears before the first quote, the expression is taken as a
            // bare column. For example, "AGE" gives an empty head and the function NONE.
            if (f1_not_found & f2_not_found)
                function_name = "NONE";
            else
                function_name = st.nextToken();
            comboAggregateFunction.setSelectedItem(function_name);

            // get the all or distinct function from the expression
            String all_distinct;
            if (f1_not_found & f2_not_found)
                all_distinct = "NONE";
            else {
                // Skips the "(" token. The tokenizer splits on spaces, so this parse depends on
                // the spacing that processUserInput writes.
                st.nextToken();
                all_distinct = st.nextToken();
            }
            // For a bare column this combo receives NONE, which is not among its items, so as a
            // non-editable JComboBox it keeps its current selection.
            comboAllDistinct.setSelectedItem(all_distinct);

            // get the column parameter for the aggregation
            int first_double_quote = m_expression.indexOf("\"");
            int second_double_quote = m_expression.lastIndexOf("\"");

            // Takes the text between the first and last quote, so "AGE" yields AGE. The expression
            // must contain quotes: with none, both indices are -1 and substring(0, -1) throws, and
            // the exception propagates through jbInit and the constructor to the caller.
            String parameter = m_expression.substring(first_double_quote + 1, second_double_quote);
            comboParameter.setSelectedItem(parameter);
        }
    }

    protected void processUserInput() {
        m_name = txtName.getText();

        String agg_function = (String) comboAggregateFunction.getSelectedItem();
        String all_distinct = (String) comboAllDistinct.getSelectedItem();
        // Wraps the column in quotes, matching what loadDefaultValues strips off.
        String parameter = "\"" + (String) comboParameter.getSelectedItem() + "\"";

        // For example, SUM, DISTINCT and AGE give SUM ( DISTINCT "AGE" ), while NONE with AGE
        // gives "AGE" and drops the ALL/DISTINCT choice.
        if (agg_function.equals("NONE"))
            m_expression = parameter;
        else
            m_expression = agg_function + " ( " + all_distinct + " " + parameter + " )";
    }

    protected void addOKHelpCancelListeners() {
        // add OK button action listener
        m_parentDialog.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent eventActionPerformed) {
                m_parentDialog_actionPerformed(eventActionPerformed);
            }
        });
    }

    protected void m_parentDialog_actionPerformed(ActionEvent eventActionPerformed) {
        String command = eventActionPerformed.getActionCommand();
        // Only "ok" and "cancel" change state; other dialog commands, such as help, are ignored.
        if ("ok" == command) {
            // process user input, no error processing as we don't have any
            // illegal entries at this point
            java.util.Vector errs = new java.util.Vector();
            try {
                // Input is captured before validations are shown. m_isOk becomes true as soon as
                // both calls return without an exception; an exception is swallowed and leaves
                // m_isOk unchanged.
                processUserInput();
                DialogUtilities.displayValidations(errs, (DM4JEvent) eventActionPerformed, m_parentDialog);
                m_isOk = true;
            }
            // No Exception handling since error processing is currently
            // not available
            catch (Exception e) {
            }
            // No else clause as error values would be available to user
            // via the validation message dialog box
        } else if ("cancel" == command) {
            m_isOk = false;
        }
    }

    /**
     * Overrides Component.getName, so it returns the user-entered aggregation name rather than a
     * Swing component name.
     */
    public String getName() {
        return m_name;
    }

    public String getExpression() {
        return m_expression;
    }
    
    public boolean isOk(){
    	return m_isOk;
    }
}
