/*
 * Builds the dialog body where a user defines recode rules for one attribute, and keeps the
 * on-screen list in step with the RecodeState. The constructor lays out four exclusive source
 * options (single value with an operator, range, NULL, others), a target-value field, Add and
 * Delete buttons and the rule list, then fills the value combos and the list from the state. Add
 * classifies and quotes the typed values, rejects type mismatches, duplicates and repeated
 * single-instance rules, and stores the new RecodeScheme in both the state and the list model.
 * Delete removes the selected schemes from both. enableButtons runs after each option, text,
 * selection, add or delete change, and the parent dialog's ok and cancel commands trigger
 * validation and set the save flag.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeScheme;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeState;

/**
 * Panel laid out with the GriddedPanel helpers; m_tgtType and m_numRecode are shared state that
 * the Add and Delete paths update, and enableButtons reads the count.
 */
public class RecodePanel extends GriddedPanel {

    /**
     * Upper bound on recodes added through this panel: enableButtons disables Add once
     * m_numRecode, which counts adds minus deletes, reaches 126.
     */
    private static int DB_LIMIT = 126;
    /**
     * Type names compared against m_state.getType() and returned by getValueType; the three
     * character types decide source quoting, and NULL_TYPE is the literal target text NULL,
     * matched ignoring case.
     */
    private static String CHAR_TYPE = "CHAR";
    private static String VARCHAR_TYPE = "VARCHAR";
    private static String VARCHAR2_TYPE = "VARCHAR2";
    private static String NUMBER_TYPE = "NUMBER";
    private static String NULL_TYPE = "NULL";


    RecodeDialog m_parentDialog = null;
    RecodeState m_state = null;
    DefaultListModel m_model = null;
    /**
     * Null until a scheme is loaded or added; after that every new target must classify to this
     * type, and it goes back to null when Delete empties the list.
     */
    String m_tgtType = null; // the recode value type
                                          // check for consistency
    int m_numRecode = 0; // number of recode's added

    JLabel lblRangeValue = new JLabel();
    JLabel lblRecodeValue = new JLabel();
    JRadioButton btnValue = new JRadioButton();
    JRadioButton btnRange = new JRadioButton();
    JRadioButton btnNULL = new JRadioButton();
    JRadioButton btnOthers = new JRadioButton();
    /**
     * Makes the four source options exclusive, so exactly one branch of the Add path applies once
     * the default is selected.
     */
    ButtonGroup replaceGroup = new ButtonGroup();

    /**
     * Filled with =, >= and <= by loadDefaultValues; the Add path maps these to scheme types 3, 2
     * and 1.
     */
    JComboBox comboOperators = new JComboBox();
    /**
     * Made editable in jbInit, like the two range combos, so source values can be typed as well as
     * picked from the attribute's values.
     */
    JComboBox comboValues = new JComboBox();
    JComboBox comboMinValues = new JComboBox();
    JComboBox comboMaxValues = new JComboBox();
    JTextField txtRecodeValue = new JTextField();

    JButton btnAdd = new JButton();
    JButton btnDel = new JButton();
    /**
     * Shows the RecodeScheme objects held in m_model; several may be selected so Delete can remove
     * them in one press.
     */
    JList listRecodeSchemes = new JList();
    JLabel lblFiller = new JLabel(" ");

    /**
     * Default-locale format used both to show Float attribute values and to parse typed numbers,
     * so displayed values and parsing use the same separators.
     */
    DecimalFormat m_df = new DecimalFormat(); // for NUMBER

    /**
     * Fields are set before jbInit because jbInit registers a listener on the parent dialog and
     * loadDefaultValues reads the state; any exception from building the panel reaches the caller.
     */
    public RecodePanel (RecodeDialog parentDialog, RecodeState state ) throws Exception {
        try {
            m_state = state;
            m_parentDialog = parentDialog;
            jbInit();
        } catch(Exception e) {
            throw e;
        }
    }

    /**
     * Builds the titled source-option panel, the titled target-value panel and the outer grid with
     * the Add and Delete buttons and the scrolling list, then hooks the dialog's events and loads
     * the state's values. All four option buttons share one handler that only refreshes which
     * controls are enabled.
     */
    private void jbInit() throws Exception
    {
        /* recoded replace values */
        GriddedPanel panel1 = null;
        GriddedPanel panel2 = null;
        int rowCnt = 0;
        GriddedPanel optionsPanel = new GriddedPanel();
        optionsPanel.setBorder(BorderFactory.createTitledBorder(ResourceUtilities.getUILabel("RECODE_SCHEME_REPLACE")));

        // ************************************************************************************************
        // option : VALUE
        // ************************************************************************************************
        btnValue.setText(ResourceUtilities.getUILabel("RECODE_SCHEME_VALUE"));
        btnValue.setMnemonic(ResourceUtilities.getUIMnemonic("RECODE_SCHEME_VALUE"));
        panel1 = new GriddedPanel();
        panel1.addComponent(btnValue, new Insets(5,0,0,0), 0, 0);
        panel1.addComponent(comboOperators, COL1_CONTROL, 0,1);
        panel1.addFilledComponent(comboValues, new Insets(5,10,0,10), 0, 2, 2, 1,
				  GridBagConstraints.HORIZONTAL);
        btnValue.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    opReplace_actionPerformed(e);
                }
            });
        optionsPanel.addFilledComponent(panel1, COL1_CONTROL, rowCnt++, 0, 6, 1, GridBagConstraints.HORIZONTAL);
        // Keeps the operator combo narrow, since it only ever holds =, >= or <=.
        setPreferredSize(new JComponent[] { comboOperators }, 40, 20);
        comboValues.setEditable(true);

        // ************************************************************************************************
        // option : RANGE
        // ************************************************************************************************
        btnRange.setText(ResourceUtilities.getUILabel("RECODE_SCHEME_RANGE"));
        btnRange.setMnemonic(ResourceUtilities.getUIMnemonic("RECODE_SCHEME_RANGE"));
        optionsPanel.addComponent(btnRange, COL1_CONTROL, rowCnt++, 0);
        panel2 = new GriddedPanel();
        panel2.addFilledComponent(comboMinValues, COL1_CONTROL, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL);
	// The label puts the range on screen as lower <= value < upper, with the lower combo before it
	// and the upper combo after it.
	lblRangeValue.setText("<= "+ ResourceUtilities.getUILabel("RECODE_SCHEME_VALUE") + " <");
        panel2.addComponent(lblRangeValue, COL1_CONTROL, 0, 2);
        panel2.addFilledComponent(comboMaxValues, new Insets(5,10,0,10), 0, 3, 2, 1, GridBagConstraints.HORIZONTAL);
        btnRange.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    opReplace_actionPerformed(e);
                }
            });
        optionsPanel.addFilledComponent(panel2, COL1_CONTROL, rowCnt++, 0, 6, 1, GridBagConstraints.HORIZONTAL);
        comboMinValues.setEditable(true);
        comboMaxValues.setEditable(true);

        // ************************************************************************************************
        // option : NULL
        // ************************************************************************************************
        btnNULL.setText(ResourceUtilities.getUILabel("RECODE_SCHEME_NULL"));
        btnNULL.setMnemonic(ResourceUtilities.getUIMnemonic("RECODE_SCHEME_NULL"));
        btnNULL.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    opReplace_actionPerformed(e);
                }
            });
        optionsPanel.addComponent(btnNULL, COL1_CONTROL, rowCnt++, 0);

        // ************************************************************************************************
        // option : OTHERS
        // ************************************************************************************************
        btnOthers.setText(ResourceUtilities.getUILabel("RECODE_SCHEME_OTHERS"));
        btnOthers.setMnemonic(ResourceUtilities.getUIMnemonic("RECODE_SCHEME_OTHERS"));
        btnOthers.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    opReplace_actionPerformed(e);
                }
            });
        optionsPanel.addComponent(btnOthers, COL1_CONTROL, rowCnt++, 0);

        // ************************************************************************************************
        // RadioButton Control Logic
        // ************************************************************************************************        
        replaceGroup.add(btnValue);
        replaceGroup.add(btnRange);
        replaceGroup.add(btnNULL);
        replaceGroup.add(btnOthers);
        // Value is the default option; the enableButtons call right after enables only its two
        // combos and, with the target field still empty, leaves Add disabled.
        btnValue.setSelected(true);
        enableButtons();

        rowCnt = 0;
        GriddedPanel withPanel = new GriddedPanel();
        withPanel.setBorder(BorderFactory.createTitledBorder(ResourceUtilities.getUILabel("RECODE_SCHEME_WITH")));
        lblRecodeValue.setText(ResourceUtilities.getUILabel("RECODE_SCHEME_VALUE"));
        lblRecodeValue.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("RECODE_SCHEME_VALUE2"));
        lblRecodeValue.setLabelFor(txtRecodeValue);
        // Typing in or clearing the target field re-runs enableButtons, so Add follows whether the
        // field holds any text.
        txtRecodeValue.getDocument().addDocumentListener(new RecodeDocListener());
        withPanel.addComponent(lblRecodeValue, COL1_LABEL, rowCnt, 0);
        withPanel.addFilledComponent(txtRecodeValue, new Insets(5,12,0,10), rowCnt++, 1, 5, 1, GridBagConstraints.HORIZONTAL);
        withPanel.addFilledComponent(lblFiller, COL_VALUE, rowCnt++, 0, 6, 1, GridBagConstraints.HORIZONTAL);
        
        btnAdd.setText(ResourceUtilities.getUILabel("RECODE_SCHEME_ADD"));
        btnAdd.setMnemonic(ResourceUtilities.getUIMnemonic("RECODE_SCHEME_ADD"));
        // Add and Delete share opWith_actionPerformed, which tells them apart by these action
        // commands.
        btnAdd.setActionCommand("Add");
        btnDel.setText(ResourceUtilities.getUILabel("RECODE_SCHEME_DEL"));
        btnDel.setMnemonic(ResourceUtilities.getUIMnemonic("RECODE_SCHEME_DEL"));
        btnDel.setActionCommand("Del");
        // Delete starts disabled because nothing in the list is selected yet.
        btnDel.setEnabled(false);
        btnAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    opWith_actionPerformed(e);
                }
            });
        btnDel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    opWith_actionPerformed(e);
                }
            });

	listRecodeSchemes.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        listRecodeSchemes.setVisibleRowCount(5);
        // Selection changes re-run enableButtons, which turns Delete on only while at least one
        // entry is selected.
        listRecodeSchemes.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    lstScheme_valueChanged(e);
                }
            });
        JScrollPane scrollPane = new JScrollPane(listRecodeSchemes);

        setPreferredSize(new JComponent[] { txtRecodeValue }, 260, 20);

        // add all the panels to the outter one
        addFilledComponent(optionsPanel, new Insets(10,0,0,0), 0, 0, 6, 5, GridBagConstraints.HORIZONTAL);
        addFilledComponent(withPanel,    new Insets(5,0,0,0), 5, 0, 6, 1, GridBagConstraints.HORIZONTAL);
        addFilledComponent(lblFiller,    new Insets(5,0,0,0), 6, 0, 4, 1, GridBagConstraints.HORIZONTAL);

        addComponent(btnAdd, COL1_CONTROL, 6, 4, 1, 1, GridBagConstraints.EAST,
		     GridBagConstraints.NONE);
        addComponent(btnDel, COL1_CONTROL, 6, 5, 1, 1, GridBagConstraints.EAST,
		     GridBagConstraints.NONE);

        addFilledComponent(scrollPane, new Insets(5,0,0,0), 7, 0, 6, 3, GridBagConstraints.BOTH);

        // add dialog listeners to manage window events (OK, CANCEL)
        addOKHelpCancelListeners();

        // load the default state values
        loadDefaultValues();
    }

    /**
     * load the default recode values
     */
    protected void loadDefaultValues() throws Exception {
        // Operators and source values are loaded only when a state exists; each formatted value
        // goes into all three source combos, so the single-value and range options offer the same
        // choices.
        if ( m_state != null ) {
            comboOperators.addItem("=");
            comboOperators.addItem(">=");
            comboOperators.addItem("<=");

            // add available values to corresponding combo value list
            Object value = null;
            String valueItem = null;
            ArrayList valueList = m_state.getAttrValues();
            for (int i = 0; i < valueList.size(); i++ ) {
                // NUMBER attributes hold Float values, formatted with m_df so they read the way
                // the Add path parses them back; every other type holds Strings.
                if ( m_state.getType().compareTo(NUMBER_TYPE) == 0 ) {
                    // load the values in UI style format
                    valueItem = m_df.format(((Float)valueList.get(i)).floatValue()); 
                } else {
                    valueItem = (String)valueList.get(i);
                }
                comboValues.addItem(valueItem); // single value combo box comboValues
                comboMinValues.addItem(valueItem); // range combo box min comboValues
                comboMaxValues.addItem(valueItem); // range combo box max comboValues
            }
        }

        // populate the DefaultListModel with initial values
        m_model = new DefaultListModel();
        RecodeScheme scheme = null;
        // Loaded schemes keep the state's own order; only schemes added later go through the type
        // ordering in addToSchemeList.
        ArrayList alSchemes = m_state.getSchemes();
        for (int i = 0; i < alSchemes.size(); i++ ) {
            scheme = (RecodeScheme)alSchemes.get(i);
            m_model.addElement(scheme);
            // The loop leaves m_tgtType at the type of the last loaded scheme's target; a NULL
            // target takes the type found so far or, with none yet, the attribute type.
            m_tgtType = getValueType(scheme.getRecodeValue()); // check for target type consistency
        }
        listRecodeSchemes.setModel(m_model);
    }

    /**
     * save user input to RecodeState
     */
    protected void processUserInput( ) {
        if (m_state != null) {
        }
    }

    protected void addOKHelpCancelListeners() {
        // The parent dialog forwards its button events here; m_parentDialog_actionPerformed tells
        // ok from cancel by the action command.
        m_parentDialog.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_parentDialog_actionPerformed(e);
                }
            });
    }

    /**
     * On ok, collects validation messages from the state, hands them with the event to
     * DialogUtilities.displayValidations, then marks the state to be saved; an exception in any of
     * these steps skips setSave(true). On cancel the state is marked not to be saved.
     */
    protected void m_parentDialog_actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if ("ok" == command) {

            // A fresh vector on each ok, so messages from an earlier press are not shown again.
            Vector validations = new Vector(); // new validations

            try {

                // get the user input to state
                processUserInput(); // save the internal panel mappings
                
                // perform input consistency checks/validations
                m_state.validate(validations);
                
                // display the collected validation messages
                DialogUtilities.displayValidations(validations, (DM4JEvent)e, m_parentDialog);
            
                m_state.setSave(true);
            } catch ( Exception bfe ) {
            }
        } else if ( "cancel" == command ) {
            m_state.setSave(false);
        }
    }

    /**
     * Desc: manage the radiobutton related combo control logics
     */
    private void enableButtons() {
        // Only the combos of the selected option are enabled, so the inactive option's values
        // cannot be edited.
        comboOperators.setEnabled(btnValue.isSelected());
        comboValues.setEnabled(btnValue.isSelected());
        comboMinValues.setEnabled(btnRange.isSelected());
        comboMaxValues.setEnabled(btnRange.isSelected());
        String curRecodeValue = txtRecodeValue.getText();
        // cannot add more than DB_LIMIT recodes
        btnAdd.setEnabled((txtRecodeValue.getText().length() > 0) && (m_numRecode < DB_LIMIT));
        // delete only when something is selected
        int[] indices = listRecodeSchemes.getSelectedIndices();
        // JList returns an empty array when nothing is selected, so the length test decides
        // whether Delete is enabled.
        btnDel.setEnabled(indices != null && indices.length > 0);
    }

    /**
     * Switching options needs no other work than changing which combos are enabled.
     */
    private void opReplace_actionPerformed(ActionEvent e) {
        enableButtons();
    }

    /**
     * Desc: this function adds quotes to source value if applicable
     */
    private String quotedSrcValue (String srcValue) {
        // Trimmed source text is wrapped in single quotes when the attribute is CHAR, VARCHAR or
        // VARCHAR2, so abc becomes 'abc'; for every other attribute type it comes back trimmed and
        // unquoted.
        srcValue = srcValue.trim();
        String type = m_state.getType();
        if (type.equals(VARCHAR2_TYPE) ||
            type.equals(VARCHAR_TYPE) ||
            type.equals(CHAR_TYPE)) {
            srcValue = "'" + srcValue + "'";
        }

        return srcValue;
    }

    /**
     * Desc: returns recode scheme value's data type
     */
    private String getValueType(String recodeValue) {
        // Classifies trimmed text: 'x' gives CHAR, "x" gives VARCHAR2, text that m_df parses to
        // its end gives NUMBER, and anything else gives VARCHAR2. With a period as decimal sign,
        // 12.5 parses to index 4, its length, so it is NUMBER; 12ab stops at index 2, so it is
        // VARCHAR2.
        String type = VARCHAR2_TYPE;
        try {
            recodeValue = recodeValue.trim();
            if (recodeValue.equalsIgnoreCase(NULL_TYPE)) {
                // NULL has no type of its own, so it takes the list's target type, or the
                // attribute type when the list has none, and passes the consistency checks on the
                // Add path.
                return m_tgtType == null? m_state.getType():m_tgtType;
            } else if (recodeValue.startsWith("'") && recodeValue.endsWith("'")) {
                type = CHAR_TYPE;
            } else if (recodeValue.startsWith("\"") && recodeValue.endsWith("\"")) {
                type = VARCHAR2_TYPE;
            } else {
                // The ParsePosition form returns null on failure, not an exception, and its end
                // index shows whether text was left after the number.
                ParsePosition pp = new ParsePosition(0);
                Number num = m_df.parse(recodeValue, pp);
                int index = pp.getIndex();
                if (num == null || index != recodeValue.length()) {
                    type = VARCHAR2_TYPE;
                } else {
                    type = NUMBER_TYPE;
                }
            }
        } catch(NumberFormatException e) {
            return type;
        }
        return type;
    }

    /**
     * Desc: this function adds quotes to numeric value if applicable
     */
    private String quotedTgtValue (String tgtValue) {
        // Builds the SQL form of a target: NULL and single-quoted text are kept, double quotes
        // become single quotes ("ab" gives 'ab'), text that m_df.parse accepts stays unquoted (5
        // stays 5), and anything else is wrapped in single quotes.
        try {
            tgtValue = tgtValue.trim();
            if (tgtValue.equalsIgnoreCase(NULL_TYPE)) {
                return tgtValue;
            } else if (tgtValue.startsWith("'") && tgtValue.endsWith("'")) {
                return tgtValue;
            } else if (tgtValue.startsWith("\"") && tgtValue.endsWith("\"")) {
                // auto-transform "str" to 'str'
                return tgtValue.replace('\"','\'');
            } else if (m_df.parse(tgtValue) != null) {
                return tgtValue;
            } 
            else {
                return "'"+tgtValue+"'";
            }
        } catch (ParseException e) {
        }
        // m_df.parse throws ParseException when the text does not start with a number; the empty
        // catch then falls through to this quoted form.
        return "'"+tgtValue+"'";
    }

    /**
     * Desc: checks whether a recode scheme of the given type is already listed
     * @param type recode scheme type
     * @return true if the recode scheme is found
     */
    private boolean isSchemeTypeFound(int type) {
        // Linear scan of the list model; the Add path uses it to keep types 0 (NULL), 1 (<=), 2
        // (>=) and 5 (others) to one entry each.
        int total = m_model.size();
        for (int i = 0; i < total; i++) {
            if (type == ((RecodeScheme)m_model.getElementAt(i)).getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Desc: insert the recode scheme in the list after the first entry
     * whose type is not greater than the scheme's type and whose next
     * entry's type is greater; otherwise insert it at the front.
     *
     * @param scheme recode scheme
     */
    private void addToSchemeList(RecodeScheme scheme) {
        // Worked case: with entry types [0,3,3,5], adding type 4 fails at i=0 and i=1 because 4 is
        // not below the next type 3, and stops at i=2, so the scheme goes to index 3, giving
        // [0,3,3,4,5].
        int total = m_model.size();
        int thisType = 0;
        // 999 stands above every scheme type, so the last entry always has an open upper side and
        // a new scheme of equal or higher type lands at the end.
        int nextType = 999;
        boolean isInserted = false;
        int i = 0;
        for (i = 0; i < total; i++) {
            nextType = 999;
            thisType = ((RecodeScheme)m_model.getElementAt(i)).getType();
            if (i < total-1) {
                nextType = ((RecodeScheme)m_model.getElementAt(i+1)).getType();
            }
            // between intervals
            if (scheme.getType()+1 > thisType && scheme.getType()+1 <= nextType) {
                // The test above means thisType <= new type < nextType; with types [0,3,5] a new 3
                // stops at i=1 and goes to index 2, giving [0,3,3,5].
                isInserted = true;
                break;
            }
        }
            
        if (total > 0) {
            if (isInserted) {
                m_model.add(i+1,scheme);
            } else {
                // No entry has a type at or below the new one, for example adding 0 to [1,3], so
                // the scheme goes first.
                m_model.add(0,scheme);
            }
        } else {
            // An empty list skips the index arithmetic, since add(0) and add(i+1) are only needed
            // to place the scheme among existing entries.
            m_model.addElement(scheme);
        }
    }

    /**
     * Add validates and builds one RecodeScheme from the selected option and then stores it;
     * Delete removes the selected schemes. Each path that does not return early ends in
     * enableButtons, so Add and Delete reflect the new count, text and selection.
     */
    private void opWith_actionPerformed(ActionEvent e) {

        RecodeScheme scheme = null;
        String rcgValue = null;
        String rcgValueType = null;
        if (e.getActionCommand().equals("Add")) {
                 
            rcgValue = txtRecodeValue.getText();
            // The target type is computed once; it drives both checks below and is stored with the
            // scheme.
            rcgValueType = getValueType(rcgValue);
            // Type Compatibility mapping
            if (m_state.getValueNameMapping() != null &&
                rcgValueType.indexOf(m_state.getType()) == -1) {
                // Runs only when the state has a value-name mapping. The test looks for the
                // attribute type inside the target type: for a VARCHAR attribute a VARCHAR2 target
                // passes, while for a NUMBER attribute the target abc (VARCHAR2) is rejected.
                JOptionPane.showMessageDialog(this,
                                              MessageFormat.format(ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_INCOMP_TARGET_DATATYPE"),
                                                                   m_state.getType()),
                                              ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Constant Data Type Check
            if (m_tgtType != null) {
                // Once the list has a target type, each new target must classify the same, so a
                // list of NUMBER targets refuses 'low', which is CHAR.
                if (!(rcgValueType.equals(m_tgtType))) {
                    JOptionPane.showMessageDialog(this,
                                                  ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_DIFF_TARGET_DATATYPE"),
                                                  ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // rcgValueSQL keeps the quoted form; for a NUMBER target the display form is its float
            // rendering, so 5 is stored as 5 and shown as 5.0, while other targets show their SQL
            // form.
            String rcgValueSQL = quotedTgtValue(rcgValue);
            String rcgValueUI = rcgValueSQL;
            if (rcgValueType.compareTo(NUMBER_TYPE) == 0) {
                try {
                    rcgValueUI = (m_df.parse(rcgValue)).floatValue()+"";
                } catch (Exception ex) {
                }
            }
            String srcValue = null;

            // Single-value case: one source value compared with the chosen operator.
            if (btnValue.isSelected()) {
                // 1) single value case
                srcValue = (String)comboValues.getSelectedItem();
                // An empty or unselected combo stops Add with an error before any quoting is done.
                if (srcValue == null || srcValue.length() == 0) {
                    JOptionPane.showMessageDialog(this,
                                                  ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_EMPTY_SINGLE_SOURCE_VALUE"),
                                                  ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The SQL form depends on the attribute type, but the display form and the type
                // check use the typed text's own classification. For a NUMBER attribute, 7 gives
                // SQL 7 and display 7.0.
                String tmpSrcValue = quotedSrcValue(srcValue);
                String srcValueUI = tmpSrcValue;
                String valueType = getValueType(srcValue);
                if (valueType.compareTo(NUMBER_TYPE) == 0) {
                    try {
                        srcValueUI = (m_df.parse(srcValue)).floatValue()+"";
                    } catch (Exception ex) {
                    }
                }

                // NUMBER sources skip this check; any other classification must contain the
                // attribute type, so abc is refused for a NUMBER attribute but accepted for
                // VARCHAR, whose name is inside VARCHAR2.
                if (valueType.compareTo(NUMBER_TYPE) != 0) {
                    if (valueType.indexOf(m_state.getType()) == -1) {
                        JOptionPane.showMessageDialog(this,
                                                      MessageFormat.format(ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_INCOMP_SINGLE_DATATYPE"),
                                                                           m_state.getType()),
                                                      ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                      JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                } 

                // An equality rule may appear several times, but is refused when
                // m_state.alreadyInList reports it; >= and <= rules may each appear only once in
                // the list.
                if (((String)comboOperators.getSelectedItem()).equals("=")) {
                    scheme = new RecodeScheme(3, tmpSrcValue, srcValueUI, null, null, rcgValueSQL, rcgValueUI, rcgValueType);
                    // check for duplicate
                    if (m_state.alreadyInList(scheme)) {
                        JOptionPane.showMessageDialog(this,
                                                      ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_OPTION_ALREADY_DEFINED"),
                                                      ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                      JOptionPane.ERROR_MESSAGE);
                        scheme = null;
                        return;
                    }
                } else if (((String)comboOperators.getSelectedItem()).equals(">=")) {
                    // check for only one instance
                    if (isSchemeTypeFound(2)) {
                        JOptionPane.showMessageDialog(this,
                                                      ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_ONLY_ONE_INSTANCE"),
                                                      ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                      JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    scheme = new RecodeScheme(2, tmpSrcValue, srcValueUI, null, null, rcgValueSQL, rcgValueUI, rcgValueType);
                } else if (((String)comboOperators.getSelectedItem()).equals("<=")) {
                    // check for only one instance
                    if (isSchemeTypeFound(1)) {
                        JOptionPane.showMessageDialog(this,
                                                      ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_ONLY_ONE_INSTANCE"),
                                                      ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                      JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    scheme = new RecodeScheme(1, tmpSrcValue, srcValueUI, null, null, rcgValueSQL, rcgValueUI, rcgValueType);
                }
            } else if (btnRange.isSelected()) {
                // 2) range case type
                // check source values
                String minValue = (String)comboMinValues.getSelectedItem();
                // The range bounds go through the same empty, quoting, display and compatibility
                // steps as a single value, lower bound first, so a bad lower bound is reported
                // before the upper one is read.
                if (minValue == null || minValue.length() == 0) {
                    JOptionPane.showMessageDialog(this,
                                                  ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_EMPTY_LBOUND_SOURCE_VALUE"),
                                                  ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                String tmpMinVal = quotedSrcValue(minValue);
                String minValUI = tmpMinVal;
                String minValueType = getValueType(minValue);
                if (minValueType.compareTo(NUMBER_TYPE) == 0 ) {
                    try {
                        minValUI = (m_df.parse(minValue)).floatValue()+""; 
                    } catch (Exception ex) {
                    }
                }

                if (minValueType.compareTo(NUMBER_TYPE) != 0) {
                    if (minValueType.indexOf(m_state.getType()) == -1) {
                        JOptionPane.showMessageDialog(this,
                                                      MessageFormat.format(ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_INCOMP_LBOUND_DATATYPE"),
                                                                           m_state.getType()),
                                                      ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                      JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                String maxValue = (String)comboMaxValues.getSelectedItem();
                if (maxValue == null || maxValue.length() == 0) {
                    JOptionPane.showMessageDialog(this,
                                                  ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_EMPTY_UBOUND_SOURCE_VALUE"),
                                                  ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                String tmpMaxVal = quotedSrcValue(maxValue);
                String maxValUI = tmpMaxVal;
                String maxValueType = getValueType(maxValue);
                if (maxValueType.compareTo(NUMBER_TYPE) == 0) {
                    try {
                        maxValUI = (m_df.parse(maxValue)).floatValue()+"";
                    } catch (Exception ex) {
                    }
                }

                if (maxValueType.compareTo(NUMBER_TYPE) != 0) {
                    if (maxValueType.indexOf(m_state.getType()) == -1) {
                        JOptionPane.showMessageDialog(this,
                                                      MessageFormat.format(ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_INCOMP_UBOUND_DATATYPE"),
                                                                           m_state.getType()),
                                                      ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                      JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // A range uses type 4 and carries both bounds; like an equality rule it may repeat
                // unless the state already lists the same scheme.
                scheme = new RecodeScheme(4, tmpMinVal, minValUI, tmpMaxVal, maxValUI, rcgValueSQL, rcgValueUI, rcgValueType);
                // check for duplicate
                if (m_state.alreadyInList(scheme)) {
                    JOptionPane.showMessageDialog(this,
                                                  ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_OPTION_ALREADY_DEFINED"),
                                                  ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                  JOptionPane.ERROR_MESSAGE);
                    scheme = null;
                    return;
                }
            } else if (btnNULL.isSelected()) {
                // check for only one instance
                if (isSchemeTypeFound(0)) {
                    // A NULL rule uses type 0, carries no source values and is allowed only once.
                    JOptionPane.showMessageDialog(this,
                                                  ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_ONLY_ONE_INSTANCE"),
                                                  ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // 3) null case
                scheme = new RecodeScheme(0, null, null, null, null, rcgValueSQL, rcgValueUI, rcgValueType);
            } else if (btnOthers.isSelected()) {
                // make an error message when others option is invoked without setting up
                // other recode values
                if (m_model.isEmpty()) {
                    // An others rule (type 5) needs at least one rule already in the list and is
                    // allowed only once.
                    JOptionPane.showMessageDialog(this,
                                                  ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_NEED_OTHER_OPTIONS"),
                                                  ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                } 

                // check for only one instance
                if (isSchemeTypeFound(5)) {
                    JOptionPane.showMessageDialog(this,
                                                  ResourceUtilities.getstateExceptionMessage("RECODE_SCHEME_ONLY_ONE_INSTANCE"),
                                                  ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // 4) others case
                scheme = new RecodeScheme(5, null, null, null, null, rcgValueSQL, rcgValueUI, rcgValueType);
            }

            // scheme stays null when no branch built one; nothing is then stored and the counter
            // is unchanged.
            if (scheme != null) {
                // The same object goes to the state and the model, so Delete can later remove it
                // from both.
                m_state.addScheme(scheme);
                addToSchemeList(scheme);
                
                txtRecodeValue.requestFocus();
                // Clearing the field fires removeUpdate, and the final enableButtons also sees the
                // empty text, so Add stays disabled until a new target is typed.
                txtRecodeValue.setText("");
                m_numRecode++;
                // The first stored target fixes the type that later targets are checked against.
                if (m_tgtType == null) {
                    m_tgtType = rcgValueType;
                }
            }
        } else if (e.getActionCommand().equals("Del")) {
    /* deleted value is in schemes */
            Object[] deleted = listRecodeSchemes.getSelectedValues();
                    
            // Each selected scheme leaves both the model and the state, and the counter drops by
            // one per entry, so Add can turn on again below DB_LIMIT.
            for (int i = 0; i < deleted.length; i++) {
                m_model.removeElement(deleted[i]);
                m_state.deleteScheme((RecodeScheme)deleted[i]);
                m_numRecode--;
            }
            // With the list empty, no target type constrains the next Add.
            if (m_model.isEmpty()) {
                m_tgtType = null;
            }
        } 

        enableButtons();
    }

    /**
     * A selection change only affects whether Delete is enabled.
     */
    private void lstScheme_valueChanged(ListSelectionEvent e) {
        enableButtons();
    }

    /**
     * Keeps Add in step with the target field: insert and remove events cover typing and setText,
     * while changedUpdate reports attribute changes, which leave the text length as it was.
     */
    private class RecodeDocListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            enableButtons();
        }
        public void removeUpdate(DocumentEvent e) {
            enableButtons();
        }
        public void changedUpdate(DocumentEvent e) {
        }
    }
}
