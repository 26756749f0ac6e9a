/*
 * Builds an IDE preferences page for SQL formatting options and moves its values between the
 * widgets and two settings stores. The constructor runs jbInit, which creates the widgets, places
 * the input and output choices by absolute coordinates and lays out the tab, case, width and list
 * options on a grid. onEntry pulls values from the ConfigProFormat instance for the context's
 * property storage into the widgets, and reads the AUTO_READONLY_FORMAT flag from DBConfig into
 * the dbPrefPanel checkbox. onExit pushes widget state back through commit and stores that flag
 * again. Two item listeners keep dependent fields enabled or disabled as the output choice and the
 * copied-SQL checkbox change, and load repeats the output-choice rule itself.
 */
package oracle.dbtools.proformatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

/**
 * This class is the Panel displayed by tools for SQL format settings.
 */
@SuppressWarnings("serial")
public final class ConfigPanelData extends DefaultTraversablePanel {
    /**
     * Page title text, looked up from the SQLFormatterArb resource bundle by the FORMAT_TITLE key
     * when the class is initialised.
     */
    public static final String TITLE = SQLFormatterArb.getString(SQLFormatterArb.FORMAT_TITLE);
    public static final long serialVersionUID = 1694L;
    
    String xs;
    Object BatchFrameAddress;
    public String lastSQL;
    String formatLanguage;
    int numSpaces;
    int numCommas;
    String cookieText; 
    String savedOptions;
    Document docApplet;
    SimpleAttributeSet schwarzSimpleAttributeSet = new SimpleAttributeSet();
    
    private JComboBox targetSQLChoice;
    private JComboBox sourceSQLChoice;
    private JLabel tabSizeLabel;
    
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Sits below the option area in jbInit; its setCheck/getCheck state is the
     * AUTO_READONLY_FORMAT flag read in onEntry and written in onExit.
     */
    private dbPrefPanel panel = new dbPrefPanel();
    private JLabel tabPolicyLabel = new JLabel();
    private JComboBox tabPolicyValue = new JComboBox();
    private JComboBox keywordCaseValue = new JComboBox();
    private JLabel keywordCase = new JLabel();
    private JLabel identifierCaseLabel = new JLabel();
    private JComboBox identifierCaseValue = new JComboBox();
    private JLabel preserveEmptyLinesLabel = new JLabel();
    private JCheckBox preserveEmptyLinesValue = new JCheckBox();
    private JFormattedTextField tabSizeValue = new JFormattedTextField();
    private JSeparator jSeparator1 = new JSeparator();
    private JSeparator jSeparator2 = new JSeparator();
    private JSeparator jSeparator3 = new JSeparator();
    private JSeparator jSeparator4 = new JSeparator();
    private JSeparator jSeparator5 = new JSeparator();
    private JSeparator jSeparator6 = new JSeparator();
    private JSeparator jSeparator7 = new JSeparator();
    private JLabel listLabel = new JLabel();
    private JLabel widthLabel = new JLabel();
    private JCheckBox listItemsValue = new JCheckBox();
    private JFormattedTextField widthSizeValue = new JFormattedTextField();
    private JCheckBox wrapOnOff = new JCheckBox();
    private JPanel optionJPanel = new JPanel();
    private JPanel generalOptionPanel = new JPanel();
    private JPanel generalOptionPanelNew = new JPanel();
    
    protected JMenuItem fileSaveOptionsItem;
    protected JMenuItem fileRestoreOptionsItem;
    protected JMenuItem formatClipboardItem;
    
    private JCheckBox sourceSQLEnclosedCheckbox;
    private JLabel sourceSQLEnclosedLabel;
    private JTextField quoteCharactertextField;
    
    private JTextField sourceSQLEnclosedTextField;
    private JLabel quoteCharLabel;
    
    private JMenuBar menuBar;
    
    protected JMenuItem restoreOptionsItem;
    
    protected JMenuItem saveOptionsItem;
   
    private Panel panel3;
    private Panel panel4;
    
    private JLabel variableNameLabel;
    private JTextField variableNameTextField;
    
    private JLabel sourceSQLjLabel;
    
    private JLabel outputSQLjLabel;
    
    public JTextPane textArea;
    public JTextPane htmlArea;
    
    /**
     * Sets the help topic, then builds the widgets. Any exception from jbInit is logged at WARNING
     * with its first stack frame as the message and is not rethrown, so the page can come up only
     * partly built.
     */
    public ConfigPanelData() {
        setHelpID("f1_idedidesetproformat_html");
        try {
            jbInit();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }
    
    /**
     * Always returns null. Passing null to setForeground, as jbInit does for many widgets, makes
     * each widget inherit its parent's foreground colour instead of using a fixed one.
     */
    public static Color getColor(){
        return null;
    }

    /**
     * Field initializers run before the constructor body, so every widget reassigned here replaces
     * the instance made at its declaration. The instances built here are the ones wired into the
     * layout and read by load and commit. jSeparator2 to jSeparator7 and the grid labels and
     * values keep their declaration instances.
     */
    private void jbInit() throws Exception {
        optionJPanel = new JPanel();
        generalOptionPanel = new JPanel();
        generalOptionPanelNew = new JPanel();
        panel3 =  new Panel();
        panel4 = new Panel();
        textArea = new JTextPane();
        outputSQLjLabel = new JLabel();
        sourceSQLjLabel = new JLabel();
        targetSQLChoice = new JComboBox();
        sourceSQLChoice = new JComboBox();
        quoteCharactertextField = new JTextField();
        sourceSQLEnclosedTextField = new JTextField();
        quoteCharLabel = new JLabel();
        sourceSQLEnclosedCheckbox = new JCheckBox();
        sourceSQLEnclosedLabel = new JLabel();
        variableNameTextField = new JTextField();
        variableNameLabel = new JLabel();
        htmlArea = new JTextPane();
        menuBar = new JMenuBar();
        menuBar.setVisible(false);
        saveOptionsItem = new JMenuItem();
        restoreOptionsItem = new JMenuItem();
        fileSaveOptionsItem =  new JMenuItem();
        fileRestoreOptionsItem = new JMenuItem();
        formatClipboardItem = new JMenuItem();
        jSeparator1 = new JSeparator();

            //Additional filler space size is 22
            panel3.setLayout(new FlowLayout(FlowLayout.LEFT, 22, 5));
            panel4.setLayout(new BorderLayout());

            // A null layout means absolute positioning: every child added to this panel needs its
            // own setBounds call, or it keeps a zero size and is not visible.
            generalOptionPanelNew.setLayout(null);
            generalOptionPanelNew.setAlignmentY(Component.TOP_ALIGNMENT);
            generalOptionPanelNew.setMaximumSize(new Dimension(150, 500));
            generalOptionPanelNew.setMinimumSize(new Dimension(150, 500));
            outputSQLjLabel.setForeground(ConfigPanelData.getColor());
            outputSQLjLabel.setText("Output SQL");
            
            outputSQLjLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            generalOptionPanelNew.add(outputSQLjLabel);
            // The output block starts at y=190: this label is 16 high directly above
            // targetSQLChoice at y=210, and the variable-name row follows at y=240.
            outputSQLjLabel.setBounds(20, 190, 72, 16);
            sourceSQLjLabel.setForeground(ConfigPanelData.getColor());
            sourceSQLjLabel.setText("Input SQL");
            sourceSQLjLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            
            generalOptionPanelNew.add(sourceSQLjLabel);
            // The input block starts at y=18: this 16-high label ends just where sourceSQLChoice
            // begins at y=36.
            sourceSQLjLabel.setBounds(18, 18, 61, 16);

            // Sixteen output formats; index 0, "SQL", is the one plain-SQL choice, and both
            // targetSQLChoiceItemStateChanged and load compare against that exact string.
            targetSQLChoice.addItem("SQL");
            targetSQLChoice.addItem("ASP StringBuilder");
            targetSQLChoice.addItem("C# StringBuilder");
            targetSQLChoice.addItem("Concatenated SQL");
            targetSQLChoice.addItem("Java StringBuffer");
            targetSQLChoice.addItem("Java String");
            targetSQLChoice.addItem("Java String 2");
            targetSQLChoice.addItem("MSSQL String");
            targetSQLChoice.addItem("Pascal String");
            targetSQLChoice.addItem("PHP String");
            targetSQLChoice.addItem("VB String (1)");
            targetSQLChoice.addItem("VB String (2)");
            targetSQLChoice.addItem("VB String (3)");
            targetSQLChoice.addItem("VB String (4)");
            targetSQLChoice.addItem("VB StringBuilder");
            targetSQLChoice.addItem("HTML code");

            // Selection is set before the listener is attached on the next statement, so no event
            // fires here; that is why the variable-name label and field are disabled by hand
            // further down to match "SQL".
            targetSQLChoice.setSelectedIndex(0);
            targetSQLChoice.setForeground(ConfigPanelData.getColor());
            targetSQLChoice.addItemListener(
                new ItemListener() {

                    public void itemStateChanged(ItemEvent e) {
                        targetSQLChoiceItemStateChanged(e);
                    }
                });
            generalOptionPanelNew.add(targetSQLChoice);
            // 198 wide from x=20, so the combo ends at x=218, lined up with the right edges of the
            // 18-wide quote and enclosure fields at x=200.
            targetSQLChoice.setBounds(20, 210, 198, 24);

            sourceSQLChoice.addItem("Oracle");
            sourceSQLChoice.addItem("Microsoft Access");
            sourceSQLChoice.addItem("Microsoft SQL Server");
            sourceSQLChoice.addItem("MySql");
                sourceSQLChoice.setSelectedIndex(0);
                sourceSQLChoice.setForeground(ConfigPanelData.getColor());
                generalOptionPanelNew.add(sourceSQLChoice);
                sourceSQLChoice.setBounds(18, 36, 198, 24);

                quoteCharactertextField.setForeground(ConfigPanelData.getColor());
                quoteCharactertextField.setHorizontalAlignment(SwingConstants.CENTER);
                quoteCharactertextField.setText("'");
                generalOptionPanelNew.add(quoteCharactertextField);
                // Placed right after quoteCharLabel, which starts at x=20 and is 180 wide, so the
                // field begins at x=200 on the same y=120 row.
                quoteCharactertextField.setBounds(200, 120, 18, 18);
                sourceSQLEnclosedTextField.setForeground(ConfigPanelData.getColor());
                sourceSQLEnclosedTextField.setHorizontalAlignment(SwingConstants.CENTER);
                sourceSQLEnclosedTextField.setText("\"");
                generalOptionPanelNew.add(sourceSQLEnclosedTextField);
                // Sits on the y=90 row to the right of sourceSQLEnclosedLabel, which ends at
                // x=196, leaving a 4-pixel gap.
                sourceSQLEnclosedTextField.setBounds(200, 90, 18, 18);

                quoteCharLabel.setForeground(ConfigPanelData.getColor());
                quoteCharLabel.setText("Quote Character for Literals:");
                generalOptionPanelNew.add(quoteCharLabel);
                quoteCharLabel.setBounds(20, 120, 180, 16);

                sourceSQLEnclosedCheckbox.setForeground(ConfigPanelData.getColor());
                sourceSQLEnclosedCheckbox.setText("SQL copied out of program code");
                sourceSQLEnclosedCheckbox.setToolTipText("Click here if your SQL is copied out of program code");
                sourceSQLEnclosedCheckbox.setIconTextGap(2);
                // Zero margins and a 2-pixel icon gap keep the checkbox text inside its 220-pixel
                // width from x=18.
                sourceSQLEnclosedCheckbox.setMargin(new Insets(0, 0, 0, 0));
                // Each toggle re-evaluates the enclosure label and field enablement from the
                // checkbox's current state.
                sourceSQLEnclosedCheckbox.addItemListener(
                new ItemListener() {

                    public void itemStateChanged(ItemEvent e) {
                        sourceSQLEnclosedCheckboxItemStateChanged(e);
                    }
                });
                generalOptionPanelNew.add(sourceSQLEnclosedCheckbox);
                sourceSQLEnclosedCheckbox.setBounds(18, 72, 220, 21);

                sourceSQLEnclosedLabel.setForeground(ConfigPanelData.getColor());
                sourceSQLEnclosedLabel.setText("SQL is enclosed between:");
                generalOptionPanelNew.add(sourceSQLEnclosedLabel);
                // Indented to x=36, 18 pixels right of the checkbox at x=18, so it reads as a
                // sub-option of the checkbox.
                sourceSQLEnclosedLabel.setBounds(36, 90, 160, 16);

                variableNameTextField.setForeground(ConfigPanelData.getColor());
                variableNameTextField.setHorizontalAlignment(SwingConstants.LEFT);
                variableNameTextField.setText("SQL");
                // Starts disabled to agree with the initial "SQL" output choice, since no listener
                // event fired for that selection.
                variableNameTextField.setEnabled(false);
                generalOptionPanelNew.add(variableNameTextField);
                variableNameTextField.setBounds(110, 240, 90, 18);
                variableNameLabel.setForeground(ConfigPanelData.getColor());
                variableNameLabel.setText("Variable Name");
                
                variableNameLabel.setEnabled(false);
                generalOptionPanelNew.add(variableNameLabel);
                variableNameLabel.setBounds(20, 240, 90, 16);

                // Wraps the absolute-positioned option panel in a BorderLayout so the dbPrefPanel
                // is stacked underneath it, then adds the wrapper as this page's only child.
                JPanel ca = new JPanel(new BorderLayout());
                ca.add(generalOptionPanelNew, BorderLayout.CENTER);
                ca.add(panel, BorderLayout.SOUTH);
                add(ca);
                generalOptionPanelNew.repaint();


            generalOptionPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        tabSizeLabel = new JLabel();
        // Grid rows: each setting takes an even row from 0 to 12, with its label in column 0
        // anchored WEST and its value in column 1. A separator fills the odd row after each
        // setting in column 1. All weights are 0.0, so no cell takes extra space and the grid
        // keeps its preferred size as a block.
        generalOptionPanel.setLayout(gridBagLayout1);
        generalOptionPanel.setSize(new Dimension(232, 120));
        tabSizeLabel.setText("Tab Size:");
        tabSizeLabel.setAlignmentY((float)0.0);
        tabSizeLabel.setToolTipText("null");
        tabSizeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        tabSizeLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        tabSizeLabel.setAlignmentX((float)0.5);
        tabPolicyLabel.setText("Tab Policy:");
        tabPolicyLabel.setAlignmentY((float)0.0);
        tabPolicyLabel.setToolTipText("null");
        tabPolicyLabel.setHorizontalAlignment(SwingConstants.LEFT);
        tabPolicyLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        tabPolicyLabel.setAlignmentX((float)0.5);
        tabPolicyValue.setPreferredSize(new Dimension(100, 20));
        tabPolicyValue.addItem("Spaces Only");
        tabPolicyValue.addItem("Tabs Only");
        keywordCaseValue.setPreferredSize(new Dimension(100, 20));
        keywordCaseValue.addItem("Upper Case");
        keywordCaseValue.addItem("Lower Case");
        keywordCaseValue.addItem("Original Case");
        keywordCase.setText("Keyword Case:");
        keywordCase.setAlignmentY((float)0.0);
        keywordCase.setToolTipText("null");
        keywordCase.setHorizontalAlignment(SwingConstants.LEFT);
        keywordCase.setHorizontalTextPosition(SwingConstants.LEFT);
        keywordCase.setAlignmentX((float)0.5);
        identifierCaseLabel.setText("Identifier Case:");
        identifierCaseLabel.setAlignmentY((float)0.0);
        identifierCaseLabel.setToolTipText("null");
        identifierCaseLabel.setHorizontalAlignment(SwingConstants.LEFT);
        identifierCaseLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        identifierCaseLabel.setAlignmentX((float)0.5);
        identifierCaseValue.setPreferredSize(new Dimension(100, 20));
        identifierCaseValue.addItem("Lower Case");
        identifierCaseValue.addItem("Upper Case");
        identifierCaseValue.addItem("Original Case");
        preserveEmptyLinesLabel.setText("Preserve Empty Lines:");
        preserveEmptyLinesLabel.setAlignmentX((float)0.0);
        preserveEmptyLinesValue.setAlignmentX((float)0.5);
        // Default before any stored value exists; onEntry's load overwrites it from
        // ConfigProFormat.
        preserveEmptyLinesValue.setSelected(true);
        listLabel.setText("List items separately:");
        listLabel.setAlignmentX((float)0.0);
        widthLabel.setText("Maximum Line Width:");
        widthLabel.setAlignmentX((float)0.0);
        listItemsValue.setAlignmentX((float)0.5);
        listItemsValue.setSelected(true);
        widthSizeValue.setSize(new Dimension(20, 20));
        widthSizeValue.setMinimumSize(new Dimension(7, 200));
        widthSizeValue.setPreferredSize(new Dimension(100, 20));
        wrapOnOff.setText("Wrap On");
        tabSizeValue.setSize(new Dimension(20, 20));
        tabSizeValue.setMinimumSize(new Dimension(7, 200));
        tabSizeValue.setPreferredSize(new Dimension(100, 20));
        generalOptionPanel.add(tabSizeLabel,
                               new GridBagConstraints(0, 0, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        // The 12-pixel right inset widens column 1 to 100+12=112 pixels for this row, matching the
        // width field's row where the inset separates the field from the Wrap On checkbox in
        // column 2.
        generalOptionPanel.add(tabSizeValue,
                               new GridBagConstraints(1, 0, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 12),
                                                      0, 0));
        generalOptionPanel.add(jSeparator1,
                               new GridBagConstraints(1, 1, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(tabPolicyLabel,
                               new GridBagConstraints(0, 2, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(tabPolicyValue,
                               new GridBagConstraints(1, 2, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(jSeparator2,
                               new GridBagConstraints(1, 3, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(keywordCase,
                               new GridBagConstraints(0, 4, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(keywordCaseValue,
                               new GridBagConstraints(1, 4, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(jSeparator3,
                               new GridBagConstraints(1, 5, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(identifierCaseLabel,
                               new GridBagConstraints(0, 6, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(identifierCaseValue,
                               new GridBagConstraints(1, 6, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(jSeparator4,
                               new GridBagConstraints(1, 7, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(widthLabel,
                               new GridBagConstraints(0, 8, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        // Same 12-pixel right inset as the tab size field, which here keeps widthSizeValue apart
        // from wrapOnOff placed at column 2 of this row 8.
        generalOptionPanel.add(widthSizeValue,
                               new GridBagConstraints(1, 8, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 12),
                                                      0, 0));
        generalOptionPanel.add(jSeparator5,
                               new GridBagConstraints(1, 9, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(preserveEmptyLinesLabel,
                               new GridBagConstraints(0, 10, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(preserveEmptyLinesValue,
                               new GridBagConstraints(1, 10, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(jSeparator6,
                               new GridBagConstraints(1, 11, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(listLabel,
                               new GridBagConstraints(0, 12, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(listItemsValue,
                               new GridBagConstraints(1, 12, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        generalOptionPanel.add(jSeparator7,
                               new GridBagConstraints(1, 13, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        // The only widget in column 2, sharing row 8 with the maximum line width field so the wrap
        // switch appears beside it.
        generalOptionPanel.add(wrapOnOff,
                               new GridBagConstraints(2, 8, 1, 1, 0.0,
                                                      0.0, GridBagConstraints.CENTER,
                      GridBagConstraints.NONE,
                      new Insets(0, 0, 0, 0),
                      0, 0));
                     
        // A 1x1 GridLayout stretches the single child added earlier, the wrapper panel, to fill
        // the whole page. Setting it after the add still works because GridLayout places children
        // when layout runs, not when they are added.
        setLayout(new java.awt.GridLayout(1,1));

    }
    
    /**
     * Enables the variable-name label and field for every output format except plain "SQL". For
     * example, choosing "Java String" enables them, and going back to "SQL" disables them again.
     * The event argument is not used; only the combo's current selection counts.
     */
    private void targetSQLChoiceItemStateChanged(ItemEvent e) {
        if(targetSQLChoice.getSelectedItem().equals("SQL")){
            variableNameLabel.setEnabled(false);
            variableNameTextField.setEnabled(false);
        }else{
            variableNameLabel.setEnabled(true);
            variableNameTextField.setEnabled(true);
        }
    }

    /**
     * Mirrors the checkbox state onto the enclosure label and text field. The listener only runs
     * when the selected state actually changes, so these fields keep whatever state they had until
     * the first toggle.
     */
    private void sourceSQLEnclosedCheckboxItemStateChanged(ItemEvent e) {
        if(sourceSQLEnclosedCheckbox.isSelected()){
            sourceSQLEnclosedLabel.setEnabled(true);
            sourceSQLEnclosedTextField.setEnabled(true);
        }else{
            sourceSQLEnclosedLabel.setEnabled(false);
            sourceSQLEnclosedTextField.setEnabled(false);
        }
    }
    
    /**
     * Returns the system clipboard's contents as text, or "" when the clipboard is empty, holds no
     * string flavor, or reading the data throws UnsupportedFlavorException or IOException, both of
     * which are swallowed. It is static and touches no panel state.
     */
    public static String getClipboard() {
        // Get the system Clipboard
        Clipboard clipboard = Toolkit.getDefaultToolkit ().getSystemClipboard ();

        // Get the Transferable object that is currently on the Clipboard
        Transferable clipboardContents = clipboard.getContents (null);
        String result = "";
        try {
            // getContents can return null when nothing is on the clipboard; the null check keeps
            // result at "" in that case.
            if (clipboardContents != null) {
                
                if (clipboardContents.isDataFlavorSupported (DataFlavor.stringFlavor)) {
                    result = (String) clipboardContents.getTransferData (DataFlavor.stringFlavor);
                }
            }
            
        }

        catch (UnsupportedFlavorException ufe) {
        } catch (IOException ioe) {
        }
        return result;
    }

    
    @Override
    public void onEntry(TraversableContext tc) {
        // Settings come from the ConfigProFormat tied to this context's property storage, the same
        // lookup onExit uses, so the values loaded here are the ones later committed back.
        ConfigProFormat cpf = ConfigProFormat.getInstance(tc.getPropertyStorage());
        load(cpf);
        DBConfig dbc = DBConfig.getInstance(tc);
        // The read-only formatting flag lives in DBConfig rather than ConfigProFormat, so it is
        // copied into the dbPrefPanel separately.
        panel.setCheck(dbc.getBoolean("AUTO_READONLY_FORMAT"));
    }

    @Override
    public void onExit(TraversableContext tc) {
        // Writes widget state into the ConfigProFormat for the context's property storage. It
        // relies on load having run in onEntry, since otherwise the jbInit defaults are what get
        // stored.
        ConfigProFormat cpf = ConfigProFormat.getInstance(tc.getPropertyStorage());
        commit(cpf);
        DBConfig dbc  = DBConfig.getInstance(tc);
        // Stores the dbPrefPanel checkbox back under the same AUTO_READONLY_FORMAT key that
        // onEntry read.
        dbc.putBoolean("AUTO_READONLY_FORMAT",panel.getCheck());
    }
    
    /**
     * Copies stored settings into the widgets. Combo values are matched by equals against the item
     * strings: a stored "Java String" selects index 5, while a string that is in no list leaves
     * that combo's current selection unchanged, because these combos are not editable.
     */
    private void load(ConfigProFormat cpf) {
        tabPolicyValue.setSelectedItem(cpf.getTabType());
        keywordCaseValue.setSelectedItem(cpf.getKeywordCase());
        identifierCaseValue.setSelectedItem(cpf.getIdentifierCase());
        preserveEmptyLinesValue.setSelected(cpf.isKeepNewLines());
        listItemsValue.setSelected(cpf.getListItems());
        wrapOnOff.setSelected(cpf.isWrapOn());
        // setSelectedItem fires the item listener only when the selection changes, so the
        // variable-name enablement may or may not be updated by this call; the explicit check at
        // the end of load covers both cases.
        targetSQLChoice.setSelectedItem(cpf.getTargetSQLChoiceOpt());
        sourceSQLChoice.setSelectedItem(cpf.getSourceSQLChoiceOpt());
        quoteCharactertextField.setText(cpf.getQuoteCharacter());
        sourceSQLEnclosedCheckbox.setSelected(cpf.isSourceSQLCopied());
        sourceSQLEnclosedTextField.setText(cpf.getSourceSQLEnclosed());
        variableNameTextField.setText(cpf.getVariableNameTextFieldOpt());
        // Repeats the listener's rule directly so the variable-name fields match the loaded output
        // choice even when no selection event fired. getSelectedItem is non-null here because the
        // combo has items and index 0 was selected in jbInit.
        if(targetSQLChoice.getSelectedItem().equals("SQL")){
            variableNameLabel.setEnabled(false);
            variableNameTextField.setEnabled(false);
        }else{
            variableNameLabel.setEnabled(true);
            variableNameTextField.setEnabled(true);
        }
    }

    /**
     * Writes nine values from the widgets into the ConfigProFormat instance. The combo selections
     * are cast to String because every item was added as a String literal. Text field contents are
     * passed as typed, including empty strings.
     */
    private void commit(ConfigProFormat cpf) {
        cpf.setKeepNewLines(preserveEmptyLinesValue.isSelected());
        cpf.setListItems(listItemsValue.isSelected());
        cpf.setWrapOn(wrapOnOff.isSelected());
        cpf.setTargetSQLChoiceOpt((String)targetSQLChoice.getSelectedItem());
        cpf.setSourceSQLChoiceOpt((String)sourceSQLChoice.getSelectedItem());
        cpf.setQuoteCharacter(quoteCharactertextField.getText());
        cpf.setSourceSQLEnclosed(sourceSQLEnclosedTextField.getText());
        cpf.setVariableNameTextFieldOpt(variableNameTextField.getText());
        // Stores the copied-SQL checkbox state, which load reads back through isSourceSQLCopied.
        cpf.setSourceSQLCopied(sourceSQLEnclosedCheckbox.isSelected());
    }
}
