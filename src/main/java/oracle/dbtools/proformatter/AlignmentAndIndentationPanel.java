/*
 * Presents the formatter's alignment and indentation options as checkboxes and a spaces combo box
 * inside an IDE preferences panel. The constructor builds every widget through jbInit, so the
 * fields are set before any load. Afterwards, onEntry copies the options from the ConfigProFormat
 * instance for the context's property storage into the widgets, and onExit writes the widget
 * states back. Between those two calls the widgets alone hold the edited values. Two item
 * listeners keep right-aligned keywords and tab indentation from both being selected, and they
 * grey out the spaces choice while tabs are on.
 */
package oracle.dbtools.proformatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public final class AlignmentAndIndentationPanel extends DefaultTraversablePanel {

    public static final long serialVersionUID = 1691L;

    public static final String TITLE = "Alignment and Indentation"; //$NON-NLS-1$

    public AlignmentAndIndentationPanel() {
        // Sets the help topic key for this panel, before the widgets are built.
        setHelpID("f1_idedidesetproformat_html");
        try {
            // If building the widgets throws, the exception is logged as a warning with its top
            // stack frame as the message, and construction still returns normally.
            jbInit();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                       e.getStackTrace()[0].toString(),
                                                       e);
        }
    }

    public Color getColor() {
        // Each call creates a new ConfigPanelData and returns its colour; jbInit calls this once
        // per label and control to set the foreground.
        ConfigPanelData cpd = new ConfigPanelData();
        return cpd.getColor();
    }

    /**
     * Copies each stored option into its widget. Because setSelected fires the item listeners
     * whenever the state changes, the order matters. If the store had both tabs and keyword
     * alignment true, loading tabs first would clear and disable the keyword box. Loading the
     * keyword box next would then clear tabs, whose listener re-enables the keyword box, so the
     * result is keyword on and tabs off.
     */
    private void load(ConfigProFormat cpf) {
        //Alignment and indentation
        numSpaceschoice.setSelectedItem(cpf.getNumSpaces());
        doubleIndentionCheckbox.setSelected(cpf.isDoubleIndent());
        andOrIndentionCheckbox.setSelected(cpf.isIndentAndOr());
        useTabCheckbox.setSelected(cpf.isUseTabCheckboxOpt()); 
        alignmentEqualCheckbox.setSelected(cpf.isAlignEqual()); 
        alignmentOperatorCheckbox.setSelected(cpf.isAlignOperator()); 
        alignmentKeywordCheckbox.setSelected(cpf.isAlignKeyword());
        alignmentAsCheckbox.setSelected(cpf.isAlignOnAs()); 
        alignmentCommentCheckbox.setSelected(cpf.isAlignComment()); 
        alignmentDeclarationCheckbox.setSelected(cpf.isAlignDecl());
        alignmentConcatCheckbox.setSelected(cpf.isAlignConcat());
        alignmentCommaCheckbox.setSelected(cpf.isAlignComma()); 
    }

    /**
     * Reads every widget back into the store, mirroring load field for field.
     */
    private void commit(ConfigProFormat cpf) {
        //Alignment and indentation
        cpf.setNumSpaces((Integer)numSpaceschoice.getSelectedItem());
        cpf.setDoubleIndent(doubleIndentionCheckbox.isSelected());
        cpf.setIndentAndOr(andOrIndentionCheckbox.isSelected());
        cpf.setUseTabCheckboxOpt(useTabCheckbox.isSelected());
        cpf.setAlignEqual(alignmentEqualCheckbox.isSelected());
        cpf.setAlignOperator(alignmentOperatorCheckbox.isSelected());
        cpf.setAlignKeyword(alignmentKeywordCheckbox.isSelected());
        cpf.setAlignOnAs(alignmentAsCheckbox.isSelected());
        cpf.setAlignComment(alignmentCommentCheckbox.isSelected());
        cpf.setAlignDecl(alignmentDeclarationCheckbox.isSelected());
        cpf.setAlignConcat(alignmentConcatCheckbox.isSelected());
        cpf.setAlignComma(alignmentCommaCheckbox.isSelected());
    }

    private JCheckBox alignmentAsCheckbox;
    private JCheckBox alignmentCommaCheckbox;

    private JCheckBox alignmentEqualCheckbox;
    private JCheckBox alignmentOperatorCheckbox;

    private JCheckBox alignmentKeywordCheckbox;

    private JCheckBox alignmentCommentCheckbox;

    private JCheckBox alignmentDeclarationCheckbox;

    private JCheckBox alignmentConcatCheckbox;

    private JCheckBox doubleIndentionCheckbox;
    private JCheckBox andOrIndentionCheckbox;

    private JLabel jLabel6;
    private JComboBox<Integer> numSpaceschoice;
    private JCheckBox useTabCheckbox;

    private JPanel alignmentOptionPanel;
    private JLabel jLabel1;
    private JLabel numSpacesLabel;
    private JLabel numSpacesLabel1;


    /**
     * Creates all components and places them by absolute coordinates on one inner panel. The inner
     * panel uses a null layout, so each setBounds call is the only thing that positions a
     * component, and moving one means editing its numbers by hand. The selected defaults set here
     * are replaced by load whenever the panel is entered.
     */
    private void jbInit() throws Exception {
        alignmentOptionPanel = new JPanel();
        // With no layout manager, components added without bounds would have zero size and not
        // appear.
        alignmentOptionPanel.setLayout(null);
        alignmentEqualCheckbox = new JCheckBox();
        jLabel1 = new JLabel();
        alignmentKeywordCheckbox = new JCheckBox();
        alignmentAsCheckbox = new JCheckBox();
        alignmentCommentCheckbox = new JCheckBox();
        doubleIndentionCheckbox = new JCheckBox();
        numSpacesLabel = new JLabel();
        numSpaceschoice = new JComboBox<Integer>();
        jLabel6 = new JLabel();
        useTabCheckbox = new JCheckBox();
        alignmentDeclarationCheckbox = new JCheckBox();
        numSpacesLabel1 = new JLabel();
        alignmentOperatorCheckbox = new JCheckBox();
        andOrIndentionCheckbox = new JCheckBox();
        alignmentConcatCheckbox = new JCheckBox();
        alignmentCommaCheckbox = new JCheckBox();
        //JPanel #1 - alignmentOptionPanel
        alignmentOptionPanel.setAlignmentY(0.0F);
        // Minimum, maximum and preferred sizes are all pinned to the same 150 by 500 so that
        // surrounding layouts do not resize the inner panel.
        alignmentOptionPanel.setMaximumSize(new Dimension(150, 500));
        alignmentOptionPanel.setMinimumSize(new Dimension(150, 500));
        alignmentOptionPanel.setPreferredSize(new Dimension(150, 500));
        //checkbox - alignmentEqualCheckbox
        alignmentEqualCheckbox.setForeground(getColor());
        // Starts selected; load overwrites this on entry.
        alignmentEqualCheckbox.setSelected(true);
        alignmentEqualCheckbox.setText("Align Equal signs ( = < > ...)");
        alignmentEqualCheckbox.setAlignmentY(0.0F);
        alignmentEqualCheckbox.setMargin(new Insets(0, 0, 0, 0));
        alignmentOptionPanel.add(alignmentEqualCheckbox);
        // Bounds are applied after add; with a null layout the order of these two calls does not
        // change the placement.
        alignmentEqualCheckbox.setBounds(20, 70, 210, 21);
        //label - jLabel1
        jLabel1.setForeground(getColor());
        jLabel1.setText("Alignment");
        alignmentOptionPanel.add(jLabel1);
        jLabel1.setBounds(18, 18, 65, 16);
        //check box - alignmentKeywordCheckbox
        alignmentKeywordCheckbox.setForeground(getColor());
        alignmentKeywordCheckbox.setText("Right-Align Master Keywords");
        alignmentKeywordCheckbox.setAlignmentY(0.0F);
        alignmentKeywordCheckbox.setMargin(new Insets(0, 0, 0, 0));
        // Hooks the keyword box into the mutual exclusion with tab use; see
        // alignmentKeywordCheckboxItemStateChanged.
        alignmentKeywordCheckbox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    alignmentKeywordCheckboxItemStateChanged(event);
                }
            });
        alignmentOptionPanel.add(alignmentKeywordCheckbox);
        alignmentKeywordCheckbox.setBounds(20, 40, 210, 21);
        //Check box - alignmentAsCheckbox
        alignmentAsCheckbox.setForeground(getColor());
        alignmentAsCheckbox.setSelected(true);
        alignmentAsCheckbox.setText("Align on \"AS\" Keyword");
        alignmentAsCheckbox.setAlignmentY(0.0F);
        alignmentAsCheckbox.setMargin(new Insets(0, 0, 0, 0));
        alignmentOptionPanel.add(alignmentAsCheckbox);
        alignmentAsCheckbox.setBounds(20, 110, 200, 21);
        //Check box - alignmentCommentCheckbox
        alignmentCommentCheckbox.setForeground(getColor());
        alignmentCommentCheckbox.setSelected(true);
        alignmentCommentCheckbox.setText("Align line comments \"--\"");
        alignmentCommentCheckbox.setAlignmentY(0.0F);
        alignmentCommentCheckbox.setMargin(new Insets(0, 0, 0, 0));
        alignmentOptionPanel.add(alignmentCommentCheckbox);
        alignmentCommentCheckbox.setBounds(20, 155, 200, 21);
        //check box - doubleIndentionCheckbox
        doubleIndentionCheckbox.setForeground(getColor());
        doubleIndentionCheckbox.setText("Indent Main Keyword 2x");
        doubleIndentionCheckbox.setMargin(new Insets(0, 0, 0, 0));
        alignmentOptionPanel.add(doubleIndentionCheckbox);
        // The indentation group sits below the alignment group, starting at y 265 with its heading
        // label.
        doubleIndentionCheckbox.setBounds(20, 325, 200, 21);
        //label - numSpacesLabel
        numSpacesLabel.setForeground(getColor());
        numSpacesLabel.setText("Spaces");
        alignmentOptionPanel.add(numSpacesLabel);
        numSpacesLabel.setBounds(80, 285, 40, 18);
        //ComboBox - numSpaceschoice
        numSpaceschoice.setModel(new DefaultComboBoxModel<Integer>(new Integer[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,10, 11, 12, 13, 14, 15, 16, 17 } ));
        numSpaceschoice.setSelectedIndex(8);
        numSpaceschoice.setForeground(getColor());
        // At most 10 of the 18 entries are shown at once, and the list scrolls for the rest.
        numSpaceschoice.setMaximumRowCount(10);
        alignmentOptionPanel.add(numSpaceschoice);
        numSpaceschoice.setBounds(20, 285, 54, 24);
        //label - jLabel6
        jLabel6.setForeground(getColor());
        jLabel6.setText("Indentation");
        alignmentOptionPanel.add(jLabel6);
        jLabel6.setBounds(20, 265, 72, 16);
        //CheckBox - useTabCheckbox
        useTabCheckbox.setForeground(getColor());
        useTabCheckbox.setText("Use Tabulator");
        useTabCheckbox.setMargin(new Insets(0, 0, 0, 0));
        // Hooks the tab box into the same exclusion; see useTabCheckboxItemStateChanged.
        useTabCheckbox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    useTabCheckboxItemStateChanged(event);
                }
            });
        alignmentOptionPanel.add(useTabCheckbox);
        useTabCheckbox.setBounds(130, 285, 140, 21);
        //CheckBox - alignmentDeclarationCheckbox
        alignmentDeclarationCheckbox.setForeground(getColor());
        alignmentDeclarationCheckbox.setSelected(true);
        alignmentDeclarationCheckbox.setText("Align variable declaration");
        alignmentDeclarationCheckbox.setAlignmentY(0.0F);
        alignmentDeclarationCheckbox.setMargin(new Insets(0, 0, 0, 0));
        alignmentOptionPanel.add(alignmentDeclarationCheckbox);
        alignmentDeclarationCheckbox.setBounds(20, 215, 210, 21);
        //label - numSpacesLabel1
        numSpacesLabel1.setForeground(getColor());
        numSpacesLabel1.setText("for stored procedures");
        alignmentOptionPanel.add(numSpacesLabel1);
        // The label is placed under the declaration checkbox at a 20-pixel indent, so it reads as
        // a second line of that option's text.
        numSpacesLabel1.setBounds(40, 235, 190, 16);
        // CheckBox - alignmentOperatorCheckbox
        alignmentOperatorCheckbox.setForeground(getColor());
        alignmentOperatorCheckbox.setSelected(true);
        alignmentOperatorCheckbox.setText("Align operators     ( + - * / IN ...)");
        alignmentOperatorCheckbox.setAlignmentY(0.0F);
        alignmentOperatorCheckbox.setMargin(new Insets(0, 0, 0, 0));
        alignmentOptionPanel.add(alignmentOperatorCheckbox);
        alignmentOperatorCheckbox.setBounds(20, 90, 230, 21);
        //CheckBox - andOrIndentionCheckbox
        andOrIndentionCheckbox.setForeground(getColor());
        andOrIndentionCheckbox.setText("Indent AND/OR");
        andOrIndentionCheckbox.setMargin(new Insets(0, 0, 0, 0));
        alignmentOptionPanel.add(andOrIndentionCheckbox);
        andOrIndentionCheckbox.setBounds(20, 345, 160, 21);
        //CheckBox - alignmentConcatCheckbox 
        alignmentConcatCheckbox.setForeground(getColor());
        alignmentConcatCheckbox.setSelected(true);
        alignmentConcatCheckbox.setText("Align \"||\" at end of line");
        alignmentConcatCheckbox.setAlignmentY(0.0F);
        alignmentConcatCheckbox.setMargin(new Insets(0, 0, 0, 0));
        alignmentOptionPanel.add(alignmentConcatCheckbox);
        alignmentConcatCheckbox.setBounds(20, 175, 180, 21);
        //CheckBox - alignmentCommaCheckbox 
        alignmentCommaCheckbox.setForeground(getColor());
        alignmentCommaCheckbox.setSelected(true);
        alignmentCommaCheckbox.setText("Align on Commas");
        alignmentCommaCheckbox.setAlignmentY(0.0F);
        alignmentCommaCheckbox.setMargin(new Insets(0, 0, 0, 0));
        alignmentOptionPanel.add(alignmentCommaCheckbox);
        alignmentCommaCheckbox.setBounds(20, 130, 180, 21);
        //
        //This panel
        //
        setLayout(new GridLayout(1, 1));
        add(alignmentOptionPanel);
    }

    //End JBinit()

    private void alignmentKeywordCheckboxItemStateChanged(ItemEvent event) {
        // Selecting keyword alignment clears and disables the tab box. Clearing it fires the tab
        // listener's else branch, which re-enables the spaces combo, its label and the keyword box
        // itself.
        if (alignmentKeywordCheckbox.isSelected()) {
            useTabCheckbox.setEnabled(false);
            useTabCheckbox.setSelected(false);
        } else
            useTabCheckbox.setEnabled(true);
    }

    private void useTabCheckboxItemStateChanged(ItemEvent event) {
        // With tabs on, the spaces count is greyed out together with its label. Keyword alignment
        // is cleared, and that change fires the keyword listener's else branch, which re-enables
        // the tab box.
        if (useTabCheckbox.isSelected()) {
            numSpaceschoice.setEnabled(false);
            numSpacesLabel.setEnabled(false);
            alignmentKeywordCheckbox.setEnabled(false);
            alignmentKeywordCheckbox.setSelected(false);
        } else {
            numSpaceschoice.setEnabled(true);
            numSpacesLabel.setEnabled(true);
            alignmentKeywordCheckbox.setEnabled(true);
        }
    } 

    @Override
    public void onEntry(TraversableContext tc) {
        // Fills the widgets from the settings object tied to this context's property storage each
        // time the panel is shown.
        load(ConfigProFormat.getInstance(tc.getPropertyStorage()));
    }

    @Override
    public void onExit(TraversableContext tc) {
        // Writes the widget states back to the same settings object on leaving, so edits are
        // stored even when the user only switches panels.
        commit(ConfigProFormat.getInstance(tc.getPropertyStorage()));
    }

}
