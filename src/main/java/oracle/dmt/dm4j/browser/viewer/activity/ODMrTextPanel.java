/*
 * Builds a two-tab settings editor for a text-processing step. One tab picks schema and name pairs
 * for seven context-index components plus a multilexer option; the other edits feature-extraction
 * limits, token choices and memory size. Every widget is filled from an ODMrTextStepOptions object
 * at construction, and the combo handlers write each pick straight back into it, with a schema
 * change rebuilding its paired name list. A snapshot taken in the constructor serves both Cancel,
 * which restores it, and the Restore button, which resets to defaults for its activity type. On OK
 * the widgets are copied into the options, validated, and any issues are shown through the parent
 * dialog.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.steps.ODMrTextStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Extends GriddedPanel for its add helpers and for the layout constants TOP_DESC, COL1_LABEL,
 * COL1_INDENTED1_LABEL, COL_VALUE and TOPLABELITEMINSETS, which the tab panels pass when placing
 * rows.
 */
public class ODMrTextPanel extends GriddedPanel {

    private static int WIDTH = 450;
    private static int HEIGHT = 400;

    /**
     * tInd, lInd and rInd are the top, left and right insets of the two north-panel constraints,
     * and wPad and hPad are their internal padding.
     */
    static final int tInd = 5;
    static final int lInd = 10;
    static final int bInd = 0;
    static final int rInd = 10;
    static final int wPad = 0;
    static final int hPad = 0;
    static final int l2Ind = 24;
    static final int bInstInd = 10;
    static final int tGroupInd = 10;
    /**
     * Preferred column count for the wrapped step description once it sits in the north panel.
     */
    static final int rowLength = 60;
	
	/**
	 * The live options object. Widgets are filled from it, and the schema and name handlers write
	 * into it as soon as a selection changes, not only when OK is pressed.
	 */
	ODMrTextStepOptions m_state;
	DM4JDialog m_parentDialog;
	
	GridBagLayout gridBagLayout = new GridBagLayout();
	MultiLineLabel mlblStepDescription = new MultiLineLabel();
	
	/**
	 * Handed to the parent dialog rather than added to this panel, and only when m_disable is
	 * false.
	 */
	JButton butRestore = new JButton();
    JLabel lblTotalNumberOfCases = new JLabel();
    JLabel lblTotalCaseCountValue = new JLabel();
    JLabel lblFiller = new JLabel();
	
	/**
	 * When true, jbInit neither wires the Restore action nor hands the button to the parent
	 * dialog.
	 */
	boolean m_disable = false;
	
	/**
	 * Copy of the options made in the constructor before any listener exists; Cancel passes it to
	 * restoreSettings and Restore reads its activity type.
	 */
	ODMrTextStepOptions m_copyState = null;

	JLabel  lblDataStoreSchemaName = new JLabel();
	JComboBox  comboDataStoreSchema = new JComboBox();
	/**
	 * Each model field is replaced by a new DefaultComboBoxModel every time its load method runs,
	 * so it refers to the list currently shown; the other model fields below follow the same rule.
	 */
	DefaultComboBoxModel dataStoreSchemaModel;
	
	JLabel  lblDataStoreName = new JLabel();
	JComboBox  comboDataStoreName = new JComboBox();
	DefaultComboBoxModel dataStoreNameModel;
	
	JLabel  lblLexerSchemaName = new JLabel();
	JComboBox  comboLexerSchema = new JComboBox();
	DefaultComboBoxModel lexerSchemaModel;
	
	JLabel  lblLexerName = new JLabel();
	JComboBox  comboLexerName = new JComboBox();
	DefaultComboBoxModel lexerNameModel;

	JLabel  lblWordListSchemaName = new JLabel();
	JComboBox  comboWordListSchema = new JComboBox();
	DefaultComboBoxModel wordListSchemaModel;
	
	JLabel  lblWordListName = new JLabel();
	JComboBox  comboWordListName = new JComboBox();
	DefaultComboBoxModel wordListNameModel;

	JLabel  lblStorageSchemaName = new JLabel();
	JComboBox  comboStorageSchema = new JComboBox();
	DefaultComboBoxModel storageSchemaModel;
	
	JLabel  lblStorageName = new JLabel();
	JComboBox  comboStorageName = new JComboBox();
	DefaultComboBoxModel storageNameModel;

	JLabel  lblStoplistSchemaName = new JLabel();
	JComboBox  comboStoplistSchema = new JComboBox();
	DefaultComboBoxModel stoplistSchemaModel;
	
	JLabel  lblStoplistName = new JLabel();
	JComboBox  comboStoplistName = new JComboBox();
	DefaultComboBoxModel stoplistNameModel;

	JLabel  lblFilterSchemaName = new JLabel();
	JComboBox  comboFilterSchema = new JComboBox();
	DefaultComboBoxModel filterSchemaModel;
	
	JLabel  lblFilterName = new JLabel();
	JComboBox  comboFilterName = new JComboBox();
	DefaultComboBoxModel filterNameModel;

	JLabel  lblSectionSchemaName = new JLabel();
	JComboBox  comboSectionSchema = new JComboBox();
	DefaultComboBoxModel sectionSchemaModel;
	
	JLabel  lblSectionName = new JLabel();
	JComboBox  comboSectionName = new JComboBox();
	DefaultComboBoxModel sectionNameModel;
	
	JLabel lblUseMultilexer = new JLabel();
	JCheckBox ckbxUseMultilexer = new JCheckBox();
	
	JLabel lblUseExistingIndex = new JLabel();
	/**
	 * Hidden in jbInit, yet still filled and saved. Its checked state is the inverse of the
	 * overwrite flag, so checked means overwrite is false.
	 */
	JCheckBox ckbxUseExistingIndex = new JCheckBox();

	JLabel lblMaximumTerms = new JLabel();
	/**
	 * The three number fields are given the int data type in jbInit, which processUserInput relies
	 * on when it casts their values to Integer.
	 */
	NumberTextField txtMaximumTerms = new NumberTextField();

	JLabel lblMaximumDistinctFeatures = new JLabel();
	NumberTextField txtMaximumDistinctFeatures = new NumberTextField();

	JLabel lblUseThemesAsFeatures = new JLabel();
	/**
	 * Each Yes/No pair joins its own ButtonGroup in jbInit, so selecting one clears the other;
	 * only the Yes button is read when saving.
	 */
	JRadioButton radioUseThemesAsFeaturesYes = new JRadioButton();
	JRadioButton radioUseThemesAsFeaturesNo = new JRadioButton();

	JLabel lblUseRegularTokensAsFeatures = new JLabel();
	JRadioButton radioUseRegularTokensAsFeaturesYes = new JRadioButton();
	JRadioButton radioUseRegularTokensAsFeaturesNo = new JRadioButton();
	
	JLabel lblUseStemmedTokensAsFeatures = new JLabel();
	JRadioButton radioUseStemmedTokensAsFeaturesYes = new JRadioButton();
	JRadioButton radioUseStemmedTokensAsFeaturesNo = new JRadioButton();

	JLabel lblMemorySize = new JLabel();
	NumberTextField txtMemorySize = new NumberTextField();	
   
	/**
	 * Same as the three-argument constructor with disable set to false, so the Restore button is
	 * offered.
	 */
	public ODMrTextPanel(DM4JDialog parentDialog, ODMrTextStepOptions state) throws Exception {
		this(parentDialog, state, false);
	}

    /**
     * The order matters: the snapshot is copied from the options before jbInit runs, and jbInit
     * then fills every widget from those same options.
     */
    public ODMrTextPanel(DM4JDialog parentDialog, ODMrTextStepOptions state, boolean disable) throws Exception {
        try {
		m_parentDialog = parentDialog;
		m_state = state;
                
		m_disable = disable;	
		
		m_copyState = new ODMrTextStepOptions(m_state);
		
            jbInit();
        } catch(Exception e) {
            throw e;
        }
    }

    /**
     * Rebuilds all fourteen combos from m_state, each schema combo just before its matching name
     * combo.
     */
    private void load() throws Exception  {
		loadDataStoreSchemaCombo();
		loadDataStoreNameCombo();
		loadLexerSchemaCombo();
		loadLexerNameCombo();
		loadWordListSchemaCombo();
		loadWordListNameCombo();
		loadStorageSchemaCombo();
		loadStorageNameCombo();		
		loadStoplistSchemaCombo();
		loadStoplistNameCombo();
		loadFilterSchemaCombo();
		loadFilterNameCombo();
		loadSectionSchemaCombo();
		loadSectionNameCombo();
    }


    /**
     * Fills the widgets, lays out both tabs and the north panel, wires the listeners and hooks
     * into the parent dialog.
     */
    private void jbInit() throws Exception {
		// Widgets are filled before any listener is attached below, so building the combos here
		// cannot trigger the handlers that write back into m_state.
		loadState();
		JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);

		GriddedPanel northPanel = new GriddedPanel();
		GriddedPanel contextPanel = new GriddedPanel();
		GriddedPanel extractionPanel = new GriddedPanel();
		
		// The context tab is added first and the extraction tab second, giving the indexes 0 and 1
		// used by setComponentAt and setSelectedIndex.
		tabs.addTab(
			DM4JResourceUtilities.getUIString("COMMON_CONTEXT_INDEX"), 
			null,
			contextPanel, DM4JResourceUtilities.getUIString("COMMON_CONTEXT_INDEX")
		);
		tabs.addTab(
			DM4JResourceUtilities.getUIString("COMMON_FEATURE_EXTRACTION"), 
			null, 
			extractionPanel, 
			DM4JResourceUtilities.getUIString("COMMON_FEATURE_EXTRACTION")
		);
		
		tabs.setComponentAt(0, contextPanel);
		tabs.setComponentAt(1, extractionPanel);	

		// CONTEXT INDEX
		int currentRow = 0;
		
		// The shared description label is configured here for the context tab; it is configured
		// again for the extraction tab and for the north panel further down.
		mlblStepDescription.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STEP_DESCRIPTION"));
		mlblStepDescription.setPreferredRows(1);
		mlblStepDescription.setMinimumRows(1);
		mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
		// Row 0 of the context tab; currentRow moves on to 1 for the first pair of group panels.
		contextPanel.addFilledComponent(mlblStepDescription, TOP_DESC, currentRow++, 0, 2, 1, 1);

		// DATASTORE
		GriddedPanel dataStorePanel = new GriddedPanel();
		// Every component group repeats this pattern: a titled frame, a schema label and combo,
		// and a name label and combo.
		TitledBorder lblDataStore = new TitledBorder(
			null, ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE"),
			TitledBorder.LEFT, TitledBorder.TOP
		);		
		// The titled border wraps a 5 pixel empty border, giving the rows padding inside the
		// frame.
		CompoundBorder compoundTitledBorderDataStore = new CompoundBorder(lblDataStore, new EmptyBorder(5,5,5,5));
		dataStorePanel.setBorder(compoundTitledBorderDataStore);

		lblDataStoreSchemaName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE_SCHEMA")
		);
		lblDataStoreSchemaName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE_SCHEMA")
		);
		lblDataStoreSchemaName.setLabelFor(comboDataStoreSchema);
		// A schema pick is stored in m_state and the matching name combo is rebuilt from it.
		comboDataStoreSchema.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboDataStoreSchema_actionPerformed(e);
			}
		});

		lblDataStoreName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE_NAME")
		);
		lblDataStoreName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE_NAME")
		);
		lblDataStoreName.setLabelFor(comboDataStoreName);
		// A name pick is written directly into m_state.
		comboDataStoreName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboDataStoreName_actionPerformed(e);
			}
		});

		// Inside each group, labels go in column 0 and combos in column 1, with the schema on row
		// 0 and the name on row 1.
		dataStorePanel.addComponent(lblDataStoreSchemaName, COL1_INDENTED1_LABEL, 0, 0);
		dataStorePanel.addComponent(lblDataStoreName, COL1_INDENTED1_LABEL, 1, 0);
		dataStorePanel.addFilledComponent(comboDataStoreSchema, COL_VALUE, 0, 1);
		dataStorePanel.addFilledComponent(comboDataStoreName, COL_VALUE, 1, 1);
		
		// LEXER
		GriddedPanel lexerPanel = new GriddedPanel();
		TitledBorder lblLexer = new TitledBorder(
			null, ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER"),
			TitledBorder.LEFT, TitledBorder.TOP
		);		
		CompoundBorder compoundTitledBorderLexer = new CompoundBorder(lblLexer, new EmptyBorder(5,5,5,5));
		lexerPanel.setBorder(compoundTitledBorderLexer);

		lblLexerSchemaName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER_SCHEMA")
		);
		lblLexerSchemaName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER_SCHEMA")
		);
		lblLexerSchemaName.setLabelFor(comboLexerSchema);
		comboLexerSchema.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboLexerSchema_actionPerformed(e);
			}
		});

		lblLexerName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER_NAME")
		);
		lblLexerName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER_NAME")
		);
		lblLexerName.setLabelFor(comboLexerName);
		comboLexerName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboLexerName_actionPerformed(e);
			}
		});

		lexerPanel.addComponent(lblLexerSchemaName, COL1_INDENTED1_LABEL, 0, 0);
		lexerPanel.addComponent(lblLexerName, COL1_INDENTED1_LABEL, 1, 0);
		lexerPanel.addFilledComponent(comboLexerSchema, COL_VALUE, 0, 1);
		lexerPanel.addFilledComponent(comboLexerName, COL_VALUE, 1, 1);
		
		// WORDLIST
		GriddedPanel wordListPanel = new GriddedPanel();
		TitledBorder lblWordList = new TitledBorder(
			null, ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST"),
			TitledBorder.LEFT, TitledBorder.TOP
		);		
		CompoundBorder compoundTitledBorderWordList = new CompoundBorder(lblWordList, new EmptyBorder(5,5,5,5));
		wordListPanel.setBorder(compoundTitledBorderWordList);

		lblWordListSchemaName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST_SCHEMA")
		);
		lblWordListSchemaName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST_SCHEMA")
		);
		lblWordListSchemaName.setLabelFor(comboWordListSchema);
		comboWordListSchema.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboWordListSchema_actionPerformed(e);
			}
		});

		lblWordListName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST_NAME")
		);
		lblWordListName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST_NAME")
		);
		lblWordListName.setLabelFor(comboWordListName);
		comboWordListName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboWordListName_actionPerformed(e);
			}
		});

		wordListPanel.addComponent(lblWordListSchemaName, COL1_INDENTED1_LABEL, 0, 0);
		wordListPanel.addComponent(lblWordListName, COL1_INDENTED1_LABEL, 1, 0);
		wordListPanel.addFilledComponent(comboWordListSchema, COL_VALUE, 0, 1);
		wordListPanel.addFilledComponent(comboWordListName, COL_VALUE, 1, 1);
		
		// STORAGE
		GriddedPanel storagePanel = new GriddedPanel();
		TitledBorder lblStorage = new TitledBorder(
			null, ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE"),
			TitledBorder.LEFT, TitledBorder.TOP
		);		
		CompoundBorder compoundTitledBorderStorage = new CompoundBorder(lblStorage, new EmptyBorder(5,5,5,5));
		storagePanel.setBorder(compoundTitledBorderStorage);

		lblStorageSchemaName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_SCHEMA")
		);
		lblStorageSchemaName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_SCHEMA")
		);
		lblStorageSchemaName.setLabelFor(comboStorageSchema);
		comboStorageSchema.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboStorageSchema_actionPerformed(e);
			}
		});

		lblStorageName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME")
		);
		lblStorageName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME")
		);
		lblStorageName.setLabelFor(comboStorageName);
		comboStorageName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboStorageName_actionPerformed(e);
			}
		});

		storagePanel.addComponent(lblStorageSchemaName, COL1_INDENTED1_LABEL, 0, 0);
		storagePanel.addComponent(lblStorageName, COL1_INDENTED1_LABEL, 1, 0);
		storagePanel.addFilledComponent(comboStorageSchema, COL_VALUE, 0, 1);
		storagePanel.addFilledComponent(comboStorageName, COL_VALUE, 1, 1);
		
		// STOPLIST
		GriddedPanel stoplistPanel = new GriddedPanel();
		TitledBorder lblStoplist = new TitledBorder(
			null, ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STOPLIST"),
			TitledBorder.LEFT, TitledBorder.TOP
		);		
		CompoundBorder compoundTitledBorderStoplist = new CompoundBorder(lblStoplist, new EmptyBorder(5,5,5,5));
		stoplistPanel.setBorder(compoundTitledBorderStoplist);

		lblStoplistSchemaName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STOPLIST_SCHEMA")
		);
		lblStoplistSchemaName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STOPLIST_SCHEMA")
		);
		lblStoplistSchemaName.setLabelFor(comboStoplistSchema);
		comboStoplistSchema.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboStoplistSchema_actionPerformed(e);
			}
		});

		lblStoplistName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME")
		);
		lblStoplistName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME")
		);
		lblStoplistName.setLabelFor(comboStoplistName);
		comboStoplistName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboStoplistName_actionPerformed(e);
			}
		});

		stoplistPanel.addComponent(lblStoplistSchemaName, COL1_INDENTED1_LABEL, 0, 0);
		stoplistPanel.addComponent(lblStoplistName, COL1_INDENTED1_LABEL, 1, 0);
		stoplistPanel.addFilledComponent(comboStoplistSchema, COL_VALUE, 0, 1);
		stoplistPanel.addFilledComponent(comboStoplistName, COL_VALUE, 1, 1);
		
		// FILTER
		GriddedPanel filterPanel = new GriddedPanel();
		TitledBorder lblFilter = new TitledBorder(
			null, ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_FILTER"),
			TitledBorder.LEFT, TitledBorder.TOP
		);		
		CompoundBorder compoundTitledBorderFilter = new CompoundBorder(lblFilter, new EmptyBorder(5,5,5,5));
		filterPanel.setBorder(compoundTitledBorderFilter);

		lblFilterSchemaName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_FILTER_SCHEMA")
		);
		lblFilterSchemaName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_FILTER_SCHEMA")
		);
		lblFilterSchemaName.setLabelFor(comboFilterSchema);
		comboFilterSchema.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboFilterSchema_actionPerformed(e);
			}
		});

		lblFilterName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME")
		);
		lblFilterName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME")
		);
		lblFilterName.setLabelFor(comboFilterName);
		comboFilterName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboFilterName_actionPerformed(e);
			}
		});

		filterPanel.addComponent(lblFilterSchemaName, COL1_INDENTED1_LABEL, 0, 0);
		filterPanel.addComponent(lblFilterName, COL1_INDENTED1_LABEL, 1, 0);
		filterPanel.addFilledComponent(comboFilterSchema, COL_VALUE, 0, 1);
		filterPanel.addFilledComponent(comboFilterName, COL_VALUE, 1, 1);
		
		// SECTION
		GriddedPanel sectionPanel = new GriddedPanel();
		TitledBorder lblSection = new TitledBorder(
			null, ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_SECTION"),
			TitledBorder.LEFT, TitledBorder.TOP
		);		
		CompoundBorder compoundTitledBorderSection = new CompoundBorder(lblSection, new EmptyBorder(5,5,5,5));
		sectionPanel.setBorder(compoundTitledBorderSection);

		lblSectionSchemaName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_SECTION_SCHEMA")
		);
		lblSectionSchemaName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_SECTION_SCHEMA")
		);
		lblSectionSchemaName.setLabelFor(comboSectionSchema);
		comboSectionSchema.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboSectionSchema_actionPerformed(e);
			}
		});

		lblSectionName.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME")
		);
		lblSectionName.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME")
		);
		lblSectionName.setLabelFor(comboSectionName);
		comboSectionName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboSectionName_actionPerformed(e);
			}
		});

		sectionPanel.addComponent(lblSectionSchemaName, COL1_INDENTED1_LABEL, 0, 0);
		sectionPanel.addComponent(lblSectionName, COL1_INDENTED1_LABEL, 1, 0);
		sectionPanel.addFilledComponent(comboSectionSchema, COL_VALUE, 0, 1);
		sectionPanel.addFilledComponent(comboSectionName, COL_VALUE, 1, 1);

		// HANDLE REST OF CONTEXT INDEX SETTINGS PANEL
		contextPanel.addFilledComponent(dataStorePanel, COL1_LABEL, currentRow, 0, 2, 1, 1);
		// Two groups share each row, the first at column 0 and the second at column 2, and
		// currentRow advances only after the second of a pair. Traced from 1: data store and lexer
		// on row 1, word list and storage on row 2, stoplist and filter on row 3, section alone on
		// row 4, leaving currentRow at 5.
		contextPanel.addFilledComponent(lexerPanel, COL1_LABEL, currentRow++, 2, 2, 1, 1);
		contextPanel.addFilledComponent(wordListPanel, COL1_LABEL, currentRow, 0, 2, 1, 1);
		contextPanel.addFilledComponent(storagePanel, COL1_LABEL, currentRow++, 2, 2, 1, 1);
		contextPanel.addFilledComponent(stoplistPanel, COL1_LABEL, currentRow, 0, 2, 1, 1);		
		contextPanel.addFilledComponent(filterPanel, COL1_LABEL, currentRow++, 2, 2, 1, 1);		
		contextPanel.addFilledComponent(sectionPanel, COL1_LABEL, currentRow++, 0, 2, 1, 1);		
				
		// The label only supplies text and a mnemonic; the checkbox copies the text, carries the
		// mnemonic itself, and is the component added to the panel.
		lblUseMultilexer.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_USE_MULTILEXER")
		);
		lblUseMultilexer.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_USE_MULTILEXER")
		);
		
		ckbxUseMultilexer.setMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_USE_MULTILEXER")
		);
		lblUseMultilexer.setLabelFor(ckbxUseMultilexer);
		ckbxUseMultilexer.setText(lblUseMultilexer.getText());
		// The multilexer checkbox takes row 5 and currentRow moves to 6.
		contextPanel.addComponent(ckbxUseMultilexer, COL1_INDENTED1_LABEL, currentRow++, 0, 2, 1);

		// Overwrite Existing Index (hidden)
		ckbxUseExistingIndex.setVisible(false);
		// Although invisible, this checkbox still takes row 6, so the filler lands on row 7.
		lblUseExistingIndex.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_OVERWRITE_INDEX")
		);
		lblUseExistingIndex.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_OVERWRITE_INDEX")
		);
		
		ckbxUseExistingIndex.setMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_OVERWRITE_INDEX")
		);
		lblUseExistingIndex.setLabelFor(ckbxUseExistingIndex);
		ckbxUseExistingIndex.setText(lblUseExistingIndex.getText());
		contextPanel.addComponent(ckbxUseExistingIndex, COL1_INDENTED1_LABEL, currentRow++, 0, 2, 1);		
		
		// Filler
		contextPanel.addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, currentRow, 1, 4, 2, 1);
		
		// Set preferred size for the combos
		GriddedPanel.setPreferredSize(
			new JComponent[] 
			{
				comboDataStoreSchema, 
				comboDataStoreName,
				comboLexerSchema,
				comboLexerName,
				comboWordListSchema,
				comboWordListName,
				comboStoplistSchema, 
				comboStoplistName,
				comboFilterSchema, 
				comboFilterName,
				comboSectionSchema,
				comboSectionName,
				comboStorageSchema,
				comboStorageName
			}
			, 260, 20);

		// FEATURE EXTRACTION
		currentRow = 0;
		// The same label instance is reconfigured for the extraction tab; adding it to
		// extractionPanel moves it out of contextPanel, since a Swing component has only one
		// parent.
		mlblStepDescription.setText(ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_STEP_DESCRIPTION"));
		mlblStepDescription.setPreferredRows(1);
		mlblStepDescription.setMinimumRows(1);
		mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
		extractionPanel.addFilledComponent(mlblStepDescription, TOP_DESC, currentRow++, 0, 2, 1, 1);

		// maximum terms
		txtMaximumTerms.setLocale(Locale.getDefault());
		// processUserInput casts this field's number to Integer, so the field gets the int data
		// type here.
		txtMaximumTerms.setDataType(int.class);
		lblMaximumTerms.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MAX_TERMS")	
		);
		lblMaximumTerms.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MAX_TERMS")	
		);
		lblMaximumTerms.setLabelFor(txtMaximumTerms);

		extractionPanel.addComponent(lblMaximumTerms, COL1_INDENTED1_LABEL, currentRow, 0);		
		// Extraction rows traced from 1: maximum terms on row 1, distinct features on 2, themes on
		// 3, regular tokens on 4, stemmed tokens on 5, memory size on 6, then the filler on 7.
		extractionPanel.addFilledComponent(txtMaximumTerms, COL_VALUE, currentRow++, 1);

		// maximum distinct features
		txtMaximumDistinctFeatures.setLocale(Locale.getDefault());
		// Same int data type as the maximum terms field, for the same cast when saving.
		txtMaximumDistinctFeatures.setDataType(int.class);
		lblMaximumDistinctFeatures.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MAX_FEATURES")	
		);
		lblMaximumDistinctFeatures.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MAX_FEATURES")	
		);
		lblMaximumDistinctFeatures.setLabelFor(txtMaximumDistinctFeatures);

		extractionPanel.addComponent(lblMaximumDistinctFeatures, COL1_INDENTED1_LABEL, currentRow, 0);		
		extractionPanel.addFilledComponent(txtMaximumDistinctFeatures, COL_VALUE, currentRow++, 1);
		
		// use themes as features
		ButtonGroup groupUseThemesAsFeatures = new ButtonGroup();
		// No is added to the group and the flow panel before Yes, so it shows on the left; neither
		// is selected until setODMrTextSettings picks one.
		radioUseThemesAsFeaturesNo.setText(ResourceUtilities.getUILabel("NO"));
		radioUseThemesAsFeaturesNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
		radioUseThemesAsFeaturesYes.setText(ResourceUtilities.getUILabel("YES"));
		radioUseThemesAsFeaturesYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
		groupUseThemesAsFeatures.add(radioUseThemesAsFeaturesNo);
		groupUseThemesAsFeatures.add(radioUseThemesAsFeaturesYes);

		// A left-aligned FlowLayout panel holds both radio buttons so they share the value cell of
		// one grid row.
		JPanel useThemesAsFeaturesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		useThemesAsFeaturesPanel.add(radioUseThemesAsFeaturesNo);
		useThemesAsFeaturesPanel.add(radioUseThemesAsFeaturesYes);
		
		lblUseThemesAsFeatures.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_THEMES")
		);
		lblUseThemesAsFeatures.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_THEMES")
		);
		extractionPanel.addComponent(lblUseThemesAsFeatures, COL1_INDENTED1_LABEL, currentRow, 0);		
		extractionPanel.addFilledComponent(useThemesAsFeaturesPanel, COL_VALUE, currentRow++, 1);

		// use regular tokens as features
		ButtonGroup groupUseRegularTokensAsFeatures = new ButtonGroup();
		// Same Yes/No construction as the themes pair, with its own ButtonGroup.
		radioUseRegularTokensAsFeaturesNo.setText(ResourceUtilities.getUILabel("NO"));
		radioUseRegularTokensAsFeaturesNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
		radioUseRegularTokensAsFeaturesYes.setText(ResourceUtilities.getUILabel("YES"));
		radioUseRegularTokensAsFeaturesYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
		groupUseRegularTokensAsFeatures.add(radioUseRegularTokensAsFeaturesNo);
		groupUseRegularTokensAsFeatures.add(radioUseRegularTokensAsFeaturesYes);

		JPanel useRegularTokensAsFeaturesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		useRegularTokensAsFeaturesPanel.add(radioUseRegularTokensAsFeaturesNo);
		useRegularTokensAsFeaturesPanel.add(radioUseRegularTokensAsFeaturesYes);
		
		lblUseRegularTokensAsFeatures.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_REG_TOKENS")
		);
		lblUseRegularTokensAsFeatures.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_REG_TOKENS")
		);
		extractionPanel.addComponent(lblUseRegularTokensAsFeatures, COL1_INDENTED1_LABEL, currentRow, 0);		
		extractionPanel.addFilledComponent(useRegularTokensAsFeaturesPanel, COL_VALUE, currentRow++, 1);

		// use stemmed tokens as features
		ButtonGroup groupUseStemmedTokensAsFeatures = new ButtonGroup();
		// Same Yes/No construction again, for stemmed tokens.
		radioUseStemmedTokensAsFeaturesNo.setText(ResourceUtilities.getUILabel("NO"));
		radioUseStemmedTokensAsFeaturesNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
		radioUseStemmedTokensAsFeaturesYes.setText(ResourceUtilities.getUILabel("YES"));
		radioUseStemmedTokensAsFeaturesYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
		groupUseStemmedTokensAsFeatures.add(radioUseStemmedTokensAsFeaturesNo);
		groupUseStemmedTokensAsFeatures.add(radioUseStemmedTokensAsFeaturesYes);

		JPanel useStemmedTokensAsFeaturesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		useStemmedTokensAsFeaturesPanel.add(radioUseStemmedTokensAsFeaturesNo);
		useStemmedTokensAsFeaturesPanel.add(radioUseStemmedTokensAsFeaturesYes);
		
		lblUseStemmedTokensAsFeatures.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_STEMMED_TOKENS")
		);
		lblUseStemmedTokensAsFeatures.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_STEMMED_TOKENS")
		);
		extractionPanel.addComponent(lblUseStemmedTokensAsFeatures, COL1_INDENTED1_LABEL, currentRow, 0);		
		extractionPanel.addFilledComponent(useStemmedTokensAsFeaturesPanel, COL_VALUE, currentRow++, 1);
		
		// memory size
		txtMemorySize.setLocale(Locale.getDefault());
		// Given the int data type like the other number fields, matching the Integer cast in
		// processUserInput.
		txtMemorySize.setDataType(int.class);
		lblMemorySize.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MEMORY_SIZE")	
		);
		lblMemorySize.setDisplayedMnemonic(
			ResourceUtilities.getUIMnemonic("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MEMORY_SIZE")	
		);
		lblMemorySize.setLabelFor(txtMemorySize);

		extractionPanel.addComponent(lblMemorySize, COL1_INDENTED1_LABEL, currentRow, 0);		
		extractionPanel.addFilledComponent(txtMemorySize, COL_VALUE, currentRow++, 1);

		// Filler
		extractionPanel.addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, currentRow, 1, 4, 2, 1);
		
		// Set preferred size for the number fields
		GriddedPanel.setPreferredSize(
			new JComponent[] 
			{
				txtMaximumTerms, 
				txtMaximumDistinctFeatures,
				txtMemorySize
			}
			, 260, 20);
						
		// ************************** NORTH GRIDBAG PANE *******************
			
		northPanel.setLayout(gridBagLayout);

		// rowVal and col index cells of the north panel's own GridBagLayout, which takes explicit
		// GridBagConstraints rather than the GriddedPanel helpers.
		int rowVal = 0;
		int fillerRow = 0;
		int col = 0;

		// Third and final setup of the shared label: the general description, two rows high and
		// rowLength columns wide.
		mlblStepDescription.setText(
			ResourceUtilities.getUILabel("ODMR_TEXT_SETTINGS_STEP_DESCRIPTION")
		);
		mlblStepDescription.setPreferredRows(2);
		mlblStepDescription.setMinimumRows(2);
		mlblStepDescription.setPreferredColumns(rowLength);
		mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
		
		// This add moves the shared label once more, so it ends up only in the north panel above
		// the tabs, with the text and row settings just above. It spans five columns, stretches
		// horizontally with weightx 1.0, and takes no extra height with weighty 0.
		northPanel.add(
			mlblStepDescription, 
			new GridBagConstraints(col, rowVal, 5, 1, 1.0, 0.0, 
				   GridBagConstraints.WEST, GridBagConstraints.BOTH, 
				   new Insets(tInd, lInd, 0, rInd), wPad, hPad)
		);
	
		// In disabled mode there is no Restore action; otherwise the button is wired to
		// butRestore_actionPerformed and given to the parent dialog through addCustomButton.
		if (!m_disable) {
		    butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
		    butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
		    butRestore.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		            butRestore_actionPerformed(e);
		        }
		    });
            m_parentDialog.addCustomButton(butRestore); 
		}

		col = 0;
		rowVal++;
		// The filler spans rows 1 and 2 with weighty 1.0, so it, not the description, takes any
		// extra vertical space in the north panel.
		northPanel.add(
			lblFiller, 
			new GridBagConstraints(col, rowVal, 5, 2, 1.0, 1.0, 
				   GridBagConstraints.WEST, GridBagConstraints.BOTH, 
				   new Insets(tInd, lInd, 0, rInd), wPad, hPad)
		);

			
		// HANDLE REST OF TABBED PANE
		tabs.setSelectedIndex(0);
		
		// BorderLayout gives the north panel its preferred height and lets the tabs fill the
		// remaining space.
		this.setLayout(new BorderLayout());
		this.add(northPanel, BorderLayout.NORTH);		
		this.add(tabs, BorderLayout.CENTER);

		// Inside an AdvancedSettingsDialog the panel adds no listener to the dialog, so OK and
		// Cancel there do not run this panel's save, validation or rollback.
		if (!(m_parentDialog instanceof AdvancedSettingsDialog)) {
			addOKHelpCancelListeners();
		}

    }
    
    // ********************************* UTILS ***************************
    
   
	protected void loadState() {
		setODMrTextSettings();
	}	

	/**
	 * Copies m_state into every widget. Restore also calls this after the options have been reset.
	 */
	protected void setODMrTextSettings() {
		
		// The case count is read on every fill and shown as plain text in lblTotalCaseCountValue.
		int totalCaseCount = m_state.getCaseCount();
		
		lblTotalCaseCountValue.setText(totalCaseCount + "");
		// A failure while building the combos is printed, and the checkbox, radio and number
		// widgets below are still filled.
		try {
			load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (m_state.getUseMultilexer()) {
			ckbxUseMultilexer.setSelected(true);
		} else {
			ckbxUseMultilexer.setSelected(false);
		}
		
		// Inverted mapping: overwrite true leaves the box unchecked and overwrite false checks it;
		// processUserInput reverses this when saving.
		if (m_state.getOverwriteExistingIndex()) {
			ckbxUseExistingIndex.setSelected(false);
		} else {
			ckbxUseExistingIndex.setSelected(true);
		}
		
		// The number fields show whatever m_state holds, with no range check here.
		txtMaximumTerms.setNumber(m_state.getMaximumTerms());
		txtMaximumDistinctFeatures.setNumber(m_state.getMaximumDistinctFeatures());

		// Because each pair is in a ButtonGroup, selecting Yes or No here also clears the other,
		// so a selection left from an earlier fill never lingers.
		if (m_state.getUseThemesAsFeatures()) {
			radioUseThemesAsFeaturesYes.setSelected(true);
		} else {
			radioUseThemesAsFeaturesNo.setSelected(true);
		}

		if (m_state.getUseRegularTokensAsFeatures()) {
			radioUseRegularTokensAsFeaturesYes.setSelected(true);
		} else {
			radioUseRegularTokensAsFeaturesNo.setSelected(true);
		}

		if (m_state.getUseStemmedTokensAsFeatures()) {
			radioUseStemmedTokensAsFeaturesYes.setSelected(true);
		} else {
			radioUseStemmedTokensAsFeaturesNo.setSelected(true);
		}
		
		txtMemorySize.setNumber(m_state.getMemorySize());
	}

	/**
	 * Copies every widget into m_state in a fixed order. If a combo has no selection,
	 * getSelectedItem() returns null and toString() throws; the catch prints it, the setters after
	 * that point are skipped, and those before it stay applied. Nothing happens when m_state is
	 * null.
	 */
	public void processUserInput() {
	    try {
            if (m_state != null) {
    			m_state.setUseMultilexer(ckbxUseMultilexer.isSelected());
    			// Negated to undo the inverted checkbox mapping used when filling.
    			m_state.setOverwriteExistingIndex(!ckbxUseExistingIndex.isSelected());
    			// The combo values are read again here even though the handlers already stored
    			// them, so m_state matches the screen at the moment OK is pressed.
    			m_state.setDataStoreSchema(comboDataStoreSchema.getSelectedItem().toString());
    			m_state.setDataStoreName(comboDataStoreName.getSelectedItem().toString());
    			m_state.setLexerSchema(comboLexerSchema.getSelectedItem().toString());
    			m_state.setLexerName(comboLexerName.getSelectedItem().toString());
    			m_state.setWordListSchema(comboWordListSchema.getSelectedItem().toString());
    			m_state.setWordListName(comboWordListName.getSelectedItem().toString());
    			m_state.setStorageSchema(comboStorageSchema.getSelectedItem().toString());
    			m_state.setStorageName(comboStorageName.getSelectedItem().toString());
    			m_state.setStoplistSchema(comboStoplistSchema.getSelectedItem().toString());
    			m_state.setStoplistName(comboStoplistName.getSelectedItem().toString());
    			m_state.setFilterSchema(comboFilterSchema.getSelectedItem().toString());
    			m_state.setFilterName(comboFilterName.getSelectedItem().toString());
    			m_state.setSectionSchema(comboSectionSchema.getSelectedItem().toString());
    			m_state.setSectionName(comboSectionName.getSelectedItem().toString());				
    			// The casts depend on the int data type set on these fields in jbInit; a failure
    			// here is caught below like the combo case.
    			m_state.setMaximumTerms((Integer)txtMaximumTerms.getNumber());
    			m_state.setMaximumDistinctFeatures((Integer)txtMaximumDistinctFeatures.getNumber());
    			m_state.setUseThemesAsFeatures(radioUseThemesAsFeaturesYes.isSelected());
    			m_state.setUseRegularTokensAsFeatures(radioUseRegularTokensAsFeaturesYes.isSelected());
    			m_state.setUseStemmedTokensAsFeatures(radioUseStemmedTokensAsFeaturesYes.isSelected());
    			m_state.setMemorySize((Integer)txtMemorySize.getNumber());
            }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}	
	
	/**
	 * Registers the handler for the parent dialog's commands; jbInit calls this only when the
	 * parent is not an AdvancedSettingsDialog.
	 */
	protected void addOKHelpCancelListeners() {
		m_parentDialog.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						m_parentDialog_actionPerformed(e);
					}
				});		
	}

	/**
	 * Reacts to the parent dialog's commands by their action command string; any command other
	 * than ok or cancel is ignored.
	 */
	protected void m_parentDialog_actionPerformed(ActionEvent e) {
		
		String cmd = e.getActionCommand();	
		
		// On ok, the widgets are copied into m_state, validate fills the issues vector, and the
		// issues are shown with the event cast to DM4JEvent; an exception in any step, that cast
		// included, is swallowed. On cancel, m_state is rolled back to the constructor's snapshot,
		// which also undoes values the combo handlers had already written.
		if ("ok" == cmd) {
		    
            Vector issues = new Vector();
            try {
                processUserInput();
                // Validate it all
                m_state.validate(issues);
                // then display issues				
                DialogUtilities.displayValidations(issues, (DM4JEvent) e, m_parentDialog);
            }				
            catch (Exception ex) {
                // intentionally eaten
            }

       } else if ("cancel" == cmd) {
			// restore settings
			m_state.restoreSettings(m_copyState);
		}
	}

	
    /**
     * Resets m_state through init, using the activity type kept in the constructor's snapshot,
     * then refills every widget from the reset options. The combo listeners exist by now, so
     * rebuilding a combo fires its action event and runs its handler, which writes the shown value
     * back into m_state.
     */
    protected void butRestore_actionPerformed(ActionEvent e) {
		// restore to defaults
		m_state.init(m_copyState.getActivityType());
		setODMrTextSettings();
    }

    /**
     * Stores the new schema in m_state first, then rebuilds the data store name combo from
     * m_state; a failure in either step is ignored and the other combos stay as they were.
     */
    private void comboDataStoreSchema_actionPerformed(ActionEvent e) {
        try {
            String itemSelected = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setDataStoreSchema(itemSelected);
            loadDataStoreNameCombo();
        } catch (Exception ex) {
            // intentionally eaten
        }
    }
    /**
     * Lexer version of the data store schema handler: store the schema, then rebuild the lexer
     * name combo.
     */
    private void comboLexerSchema_actionPerformed(ActionEvent e) {
        try {
            String itemSelected = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setLexerSchema(itemSelected);
            loadLexerNameCombo();
        } catch (Exception ex) {
            // intentionally eaten
        }
    }
    
    /**
     * Word list version of the same handler: store the schema, then rebuild the word list name
     * combo.
     */
    private void comboWordListSchema_actionPerformed(ActionEvent e) {
        try {
            String itemSelected = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setWordListSchema(itemSelected);
			loadWordListNameCombo();
        } catch (Exception ex) {
            // intentionally eaten
        }
    }

    /**
     * Storage version of the same handler: store the schema, then rebuild the storage name combo.
     */
    private void comboStorageSchema_actionPerformed(ActionEvent e) {
        try {
            String itemSelected = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setStorageSchema(itemSelected);
            loadStorageNameCombo();
        } catch (Exception ex) {
            // intentionally eaten
        }
    }

    /**
     * Same two steps for the stoplist, except that a failure is printed rather than ignored.
     */
    private void comboStoplistSchema_actionPerformed(ActionEvent e) {
        try {
            String itemSelected = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setStoplistSchema(itemSelected);
            loadStoplistNameCombo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same two steps for the filter, with failures printed.
     */
    private void comboFilterSchema_actionPerformed(ActionEvent e) {
        try {
            String itemSelected = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setFilterSchema(itemSelected);
            loadFilterNameCombo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same two steps for the section, with failures printed.
     */
    private void comboSectionSchema_actionPerformed(ActionEvent e) {
        try {
            String itemSelected = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setSectionSchema(itemSelected);
            loadSectionNameCombo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the chosen data store name into m_state; with no selection the cast of null succeeds
     * and null is passed to the setter.
     */
    private void comboDataStoreName_actionPerformed(ActionEvent e) {
        try {
            String selectedItem = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setDataStoreName(selectedItem);
        } catch (Exception ex) {
            // intentionally eaten
        }
    }

    /**
     * Same write-through for the lexer name, failures ignored.
     */
    private void comboLexerName_actionPerformed(ActionEvent e) {
        try {
            String selectedItem = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setLexerName(selectedItem);
        } catch (Exception ex) {
            // intentionally eaten
        }
    }

    /**
     * Same write-through for the word list name, failures ignored.
     */
    private void comboWordListName_actionPerformed(ActionEvent e) {
        try {
            String selectedItem = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setWordListName(selectedItem);
        } catch (Exception ex) {
            // intentionally eaten
        }
    }

    /**
     * Same write-through for the storage name, failures ignored.
     */
    private void comboStorageName_actionPerformed(ActionEvent e) {
        try {
            String selectedItem = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setStorageName(selectedItem);
        } catch (Exception ex) {
            // intentionally eaten
        }
    }

    /**
     * Same write-through for the stoplist name, with failures printed.
     */
    private void comboStoplistName_actionPerformed(ActionEvent e) {
        try {
            String selectedItem = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setStoplistName(selectedItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same write-through for the filter name, with failures printed.
     */
    private void comboFilterName_actionPerformed(ActionEvent e) {
        try {
            String selectedItem = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setFilterName(selectedItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same write-through for the section name, with failures printed.
     */
    private void comboSectionName_actionPerformed(ActionEvent e) {
        try {
            String selectedItem = (String) (((JComboBox) e.getSource())
                    .getSelectedItem());			
            m_state.setSectionName(selectedItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * The stored schema is set on the new model before it is installed, because
     * DefaultComboBoxModel accepts any selected object while JComboBox.setSelectedItem on a
     * non-editable combo ignores a value missing from the list. A saved schema absent from
     * getSchemaNames() therefore still shows. The second call fires the combo's action event once
     * listeners are attached.
     */
    private void loadDataStoreSchemaCombo() {		
		dataStoreSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
		dataStoreSchemaModel.setSelectedItem(m_state.getDataStoreSchema());
		comboDataStoreSchema.setModel(dataStoreSchemaModel);
		comboDataStoreSchema.setSelectedItem(m_state.getDataStoreSchema());
	}

    /**
     * Lexer version of the schema loader; every schema combo is built from the same
     * getSchemaNames() call with its own stored selection.
     */
    private void loadLexerSchemaCombo() {		
		lexerSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
		lexerSchemaModel.setSelectedItem(m_state.getLexerSchema());
		comboLexerSchema.setModel(lexerSchemaModel);
		comboLexerSchema.setSelectedItem(m_state.getLexerSchema());
	}

    /**
     * Word list version of the schema loader, with the same two-step selection.
     */
    private void loadWordListSchemaCombo() {		
		wordListSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
		wordListSchemaModel.setSelectedItem(m_state.getWordListSchema());
		comboWordListSchema.setModel(wordListSchemaModel);
		comboWordListSchema.setSelectedItem(m_state.getWordListSchema());
	}

    /**
     * Storage version of the schema loader, with the same two-step selection.
     */
    private void loadStorageSchemaCombo() {		
		storageSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
		storageSchemaModel.setSelectedItem(m_state.getStorageSchema());
		comboStorageSchema.setModel(storageSchemaModel);
		comboStorageSchema.setSelectedItem(m_state.getStorageSchema());
	}

	/**
	 * Stoplist version of the schema loader, with the same two-step selection.
	 */
	private void loadStoplistSchemaCombo() {		
		stoplistSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
		stoplistSchemaModel.setSelectedItem(m_state.getStoplistSchema());
		comboStoplistSchema.setModel(stoplistSchemaModel);
		comboStoplistSchema.setSelectedItem(m_state.getStoplistSchema());
	}

	/**
	 * Filter version of the schema loader, with the same two-step selection.
	 */
	private void loadFilterSchemaCombo() {		
		filterSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
		filterSchemaModel.setSelectedItem(m_state.getFilterSchema());
		comboFilterSchema.setModel(filterSchemaModel);
		comboFilterSchema.setSelectedItem(m_state.getFilterSchema());
	}

	/**
	 * Section version of the schema loader, with the same two-step selection.
	 */
	private void loadSectionSchemaCombo() {		
		sectionSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
		sectionSchemaModel.setSelectedItem(m_state.getSectionSchema());
		comboSectionSchema.setModel(sectionSchemaModel);
		comboSectionSchema.setSelectedItem(m_state.getSectionSchema());
	}

	/**
	 * Same two-step selection as the schema loaders, with the list from getDataStoreNames(); the
	 * data store schema handler calls this right after storing a new schema.
	 */
	private void loadDataStoreNameCombo() {		
		dataStoreNameModel = new DefaultComboBoxModel(m_state.getDataStoreNames());
		dataStoreNameModel.setSelectedItem(m_state.getDataStoreName());
		comboDataStoreName.setModel(dataStoreNameModel);
		comboDataStoreName.setSelectedItem(m_state.getDataStoreName());
	}

	/**
	 * Lexer name loader, called from load and after each lexer schema change.
	 */
	private void loadLexerNameCombo() {		
		lexerNameModel = new DefaultComboBoxModel(m_state.getLexerNames());
		lexerNameModel.setSelectedItem(m_state.getLexerName());
		comboLexerName.setModel(lexerNameModel);
		comboLexerName.setSelectedItem(m_state.getLexerName());
	}

	/**
	 * Word list name loader, called from load and after each word list schema change.
	 */
	private void loadWordListNameCombo() {		
		wordListNameModel = new DefaultComboBoxModel(m_state.getWordListNames());
		wordListNameModel.setSelectedItem(m_state.getWordListName());
		comboWordListName.setModel(wordListNameModel);
		comboWordListName.setSelectedItem(m_state.getWordListName());
	}

	/**
	 * Storage name loader, called from load and after each storage schema change.
	 */
	private void loadStorageNameCombo() {		
		storageNameModel = new DefaultComboBoxModel(m_state.getStorageNames());
		storageNameModel.setSelectedItem(m_state.getStorageName());
		comboStorageName.setModel(storageNameModel);
		comboStorageName.setSelectedItem(m_state.getStorageName());
	}

	/**
	 * Stoplist name loader, called from load and after each stoplist schema change.
	 */
	private void loadStoplistNameCombo() {		
		stoplistNameModel = new DefaultComboBoxModel(m_state.getStoplistNames());
		stoplistNameModel.setSelectedItem(m_state.getStoplistName());
		comboStoplistName.setModel(stoplistNameModel);
		comboStoplistName.setSelectedItem(m_state.getStoplistName());
	}

	/**
	 * Filter name loader, called from load and after each filter schema change.
	 */
	private void loadFilterNameCombo() {		
		filterNameModel = new DefaultComboBoxModel(m_state.getFilterNames());
		filterNameModel.setSelectedItem(m_state.getFilterName());
		comboFilterName.setModel(filterNameModel);
		comboFilterName.setSelectedItem(m_state.getFilterName());
	}

	/**
	 * Section name loader, the last step of load and also run after each section schema change.
	 */
	private void loadSectionNameCombo() {		
		sectionNameModel = new DefaultComboBoxModel(m_state.getSectionNames());
		sectionNameModel.setSelectedItem(m_state.getSectionName());
		comboSectionName.setModel(sectionNameModel);
		comboSectionName.setSelectedItem(m_state.getSectionName());
	}	
}
