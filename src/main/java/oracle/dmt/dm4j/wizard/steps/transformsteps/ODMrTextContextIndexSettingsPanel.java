/*
 * A wizard step that lets the user pick, for each of seven text-index settings groups (datastore,
 * lexer, word list, storage, stoplist, filter, section), a schema and an object name from combo
 * boxes, plus two check boxes for multilexer use and reuse of an existing index. jbInit builds the
 * grid once; init and reinit then fill every combo from the ODMrTextContextIndexSettingsState and
 * enable or hide the check boxes from the earlier data and settings steps and a database lookup.
 * Schema combo events write the schema into the state and rebuild the paired name combo. Name
 * combo events write the name into the state. processUserInput copies the widget values back into
 * the state when the step is left.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextContextIndexSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Every combo handler and every load method reads or writes m_state, so the state object is the
 * single place where selections live between the widgets and the rest of the wizard.
 */
public class ODMrTextContextIndexSettingsPanel  extends DM4JStep
{
 /**
  * Set once in the constructor before jbInit runs. Each load method and handler dereferences it
  * without a null check, while init, loadDefaultValues and processUserInput do check it.
  */
 ODMrTextContextIndexSettingsState m_state;
 String m_panelDescriptionResourceKey;
 MultiLineLabel mlblStepDescription = new MultiLineLabel();

 JLabel lblDataStoreSchemaName = new JLabel();
 JComboBox comboDataStoreSchema = new JComboBox();     
 /**
  * Each of the fourteen model fields is replaced by a fresh DefaultComboBoxModel on every load
  * call, so a model must not be cached elsewhere across init or reinit.
  */
 DefaultComboBoxModel dataStoreSchemaModel ;
        
 JLabel lblDataStoreName = new JLabel();
 JComboBox comboDataStoreName = new JComboBox();     
 DefaultComboBoxModel dataStoreNameModel ;
    
 JLabel lblLexerSchemaName = new JLabel();
 JComboBox comboLexerSchema = new JComboBox();     
 DefaultComboBoxModel lexerSchemaModel ;
        
 JLabel lblLexerName = new JLabel();
 JComboBox comboLexerName = new JComboBox();     
 DefaultComboBoxModel lexerNameModel ;
        
 JLabel lblWordListSchemaName = new JLabel();
 JComboBox comboWordListSchema = new JComboBox();     
 DefaultComboBoxModel wordListSchemaModel ;
        
 JLabel lblWordListName = new JLabel();
 JComboBox comboWordListName = new JComboBox();     
 DefaultComboBoxModel wordListNameModel ;
        
 JLabel lblStorageSchemaName = new JLabel();
 JComboBox comboStorageSchema = new JComboBox();     
 DefaultComboBoxModel storageSchemaModel ;
        
 JLabel lblStorageName = new JLabel();
 JComboBox comboStorageName = new JComboBox();     
 DefaultComboBoxModel storageNameModel ;
        
 JLabel lblStoplistSchemaName = new JLabel();
 JComboBox comboStoplistSchema = new JComboBox();     
 DefaultComboBoxModel stoplistSchemaModel ;
        
 JLabel lblStoplistName = new JLabel();
 JComboBox comboStoplistName = new JComboBox();     
 DefaultComboBoxModel stoplistNameModel ;
        
 JLabel lblFilterSchemaName = new JLabel();
 JComboBox comboFilterSchema = new JComboBox();     
 DefaultComboBoxModel filterSchemaModel ;
        
 JLabel lblFilterName = new JLabel();
 JComboBox comboFilterName = new JComboBox();     
 DefaultComboBoxModel filterNameModel ;
        
 JLabel lblSectionSchemaName = new JLabel();
 JComboBox comboSectionSchema = new JComboBox();     
 DefaultComboBoxModel sectionSchemaModel ;
        
 JLabel lblSectionName = new JLabel();
 JComboBox comboSectionName = new JComboBox();     
 DefaultComboBoxModel sectionNameModel ;
 JLabel lblUseMultilexer = new JLabel();
 JCheckBox ckbxUseMultilexer = new JCheckBox();
 /**
  * Records whether the selected text column is a CLOB or BLOB. disableAllFields and
  * enableAllFields consult it, so toggling the existing-index box never enables the multilexer box
  * for other column types.
  */
 boolean m_enableUseMultilexer = false ;
 
 JLabel lblUseExistingIndex = new JLabel();
 /**
  * Its checked state is the inverse of the state's overwriteExistingIndex flag. Checking it
  * disables every combo, because the existing index's settings are then used instead.
  */
 JCheckBox ckbxUseExistingIndex = new JCheckBox();     
        
 /**
  * Empty label placed in the last grid row by jbInit to take up the remaining space below the
  * controls.
  */
 JLabel lblFiller = new JLabel();
    
    /**
     * The wizard state is stored before jbInit so that any code reached during layout can already
     * see m_state; exceptions from layout propagate to the caller unchanged.
     */
    public ODMrTextContextIndexSettingsPanel (ODMrTextContextIndexSettingsState wizardState) throws Exception
    {
        super(wizardState);
        try
        {  
         m_state = wizardState;
         jbInit();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Builds the whole layout once: the description on row 0, then seven titled sub-panels each
     * holding a schema row and a name row, then the two check boxes and a filler. No combo data is
     * loaded here; that happens in init.
     */
    private void jbInit() throws Exception
    {
        // Running grid row for this step's own layout; it ends at 7 for the filler (description 0,
        // panel pairs 1 to 3, section 4, multilexer 5, existing index 6).
        int row = 0;
        mlblStepDescription.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STEP_DESCRIPTION")); 
        mlblStepDescription.setPreferredRows(1);
        mlblStepDescription.setMinimumRows(1);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // The description spans two columns on row 0, and the post-increment moves the panels to
        // row 1.
        addFilledComponent(mlblStepDescription,TOP_DESC, row++, 0, 2, 1, 1 );

        /* DataStore Panel */
        GriddedPanel datastorePanel = new GriddedPanel();
        // Each group panel gets a left-aligned titled border plus a 5-pixel inner margin; the same
        // pattern repeats for all seven groups.
        datastorePanel.setBorder(new CompoundBorder(new TitledBorder(null,
                                                                    ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE"),
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.TOP),
                                                    new EmptyBorder(5, 5, 5, 5)));
    // Datastore Schema 
        lblDataStoreSchemaName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE_SCHEMA"));
        lblDataStoreSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE_SCHEMA"));
        // Linking label and combo lets the label's mnemonic move keyboard focus to the combo.
        lblDataStoreSchemaName.setLabelFor(comboDataStoreSchema);
        // Changing the schema must refresh the list of names, so this listener goes through
        // comboDataStoreSchema_actionPerformed rather than only storing the value.
        comboDataStoreSchema.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboDataStoreSchema_actionPerformed(e);
            }
        });
    // Datastore Name    
        lblDataStoreName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE_NAME"));
        lblDataStoreName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE_NAME"));
        lblDataStoreName.setLabelFor(comboDataStoreName);
        // Name combos only store the chosen name; they trigger no further reloads.
        comboDataStoreName.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboDataStoreName_actionPerformed(e);
            }
        });
        
         // Inside each group panel, column 0 holds the labels and column 1 the combos, which
         // stretch to fill their cells; row 0 is the schema and row 1 the name.
         datastorePanel.addComponent(lblDataStoreSchemaName,COL1_INDENTED1_LABEL,0,0);
         datastorePanel.addComponent(lblDataStoreName,COL1_INDENTED1_LABEL,1,0);
         datastorePanel.addFilledComponent(comboDataStoreSchema,COL_VALUE,0,1);
         datastorePanel.addFilledComponent(comboDataStoreName,COL_VALUE,1,1);
         
        /* Lexer Panel */
        GriddedPanel lexerPanel = new GriddedPanel();
        // Same bordered two-row layout as the datastore panel, for the lexer schema and name.
        lexerPanel.setBorder(new CompoundBorder(new TitledBorder(null,
                                                                    ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER"),
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.TOP),
                                                new EmptyBorder(5, 5, 5, 5)));     
    // Lexer Schema Name
        lblLexerSchemaName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER_SCHEMA"));
        lblLexerSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER_SCHEMA"));
        lblLexerSchemaName.setLabelFor(comboLexerSchema);
        comboLexerSchema.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboLexerSchema_actionPerformed(e);
            }
        });
    // Lexer Name    
        lblLexerName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER_NAME"));
        lblLexerName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER_NAME"));
        lblLexerName.setLabelFor(comboLexerName);
        comboLexerName.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboLexerName_actionPerformed(e);
            }
        });
        
         lexerPanel.addComponent(lblLexerSchemaName,COL1_INDENTED1_LABEL,0,0);
         lexerPanel.addComponent(lblLexerName,COL1_INDENTED1_LABEL,1,0);
         lexerPanel.addFilledComponent(comboLexerSchema,COL_VALUE,0,1);
         lexerPanel.addFilledComponent(comboLexerName,COL_VALUE,1,1);
         
        /* WordList Panel */
        GriddedPanel wordlistPanel = new GriddedPanel();
        // Same two-row layout for the word list group.
        wordlistPanel.setBorder(new CompoundBorder(new TitledBorder(null,
                                                                    ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST"),
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.TOP),
                                                   new EmptyBorder(5, 5, 5, 5)));
    // WordList Schema Name
        lblWordListSchemaName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST_SCHEMA"));
        lblWordListSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST_SCHEMA"));
        lblWordListSchemaName.setLabelFor(comboWordListSchema);
        comboWordListSchema.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboWordListSchema_actionPerformed(e);
            }
        });
    // WordList Name    
        lblWordListName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST_NAME"));
        lblWordListName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST_NAME"));
        lblWordListName.setLabelFor(comboWordListName);
        comboWordListName.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboWordListName_actionPerformed(e);
            }
        });
        
         wordlistPanel.addComponent(lblWordListSchemaName,COL1_INDENTED1_LABEL,0,0);
         wordlistPanel.addComponent(lblWordListName,COL1_INDENTED1_LABEL,1,0);
         wordlistPanel.addFilledComponent(comboWordListSchema,COL_VALUE,0,1);
         wordlistPanel.addFilledComponent(comboWordListName,COL_VALUE,1,1);
        /* Storage Panel */
        GriddedPanel storagePanel = new GriddedPanel();
        // Same two-row layout for the storage group.
        storagePanel.setBorder(new CompoundBorder(new TitledBorder(null,
                                                                    ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE"),
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.TOP),
                                                  new EmptyBorder(5, 5, 5, 5)));
    // Storage Schema Name
        lblStorageSchemaName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_SCHEMA"));
        lblStorageSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_SCHEMA"));
        lblStorageSchemaName.setLabelFor(comboStorageSchema);
        comboStorageSchema.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboStorageSchema_actionPerformed(e);
            }
        });
    // Storage Name    
        lblStorageName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME"));
        lblStorageName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME"));
        lblStorageName.setLabelFor(comboStorageName);
        comboStorageName.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboStorageName_actionPerformed(e);
            }
        });
        
         storagePanel.addComponent(lblStorageSchemaName,COL1_INDENTED1_LABEL,0,0);
         storagePanel.addComponent(lblStorageName,COL1_INDENTED1_LABEL,1,0);
         storagePanel.addFilledComponent(comboStorageSchema,COL_VALUE,0,1);
         storagePanel.addFilledComponent(comboStorageName,COL_VALUE,1,1);        
        /* Stoplist Panel */
        GriddedPanel stoplistPanel = new GriddedPanel();
        // Same two-row layout for the stoplist group.
        stoplistPanel.setBorder(new CompoundBorder(new TitledBorder(null,
                                                                    ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STOPLIST"),
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.TOP),
                                                   new EmptyBorder(5, 5, 5, 5)));
    // Stoplist Schema Name
        lblStoplistSchemaName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STOPLIST_SCHEMA"));
        lblStoplistSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STOPLIST_SCHEMA"));
        lblStoplistSchemaName.setLabelFor(comboStoplistSchema);
        comboStoplistSchema.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboStoplistSchema_actionPerformed(e);
            }
        });
    // Stoplist Name    
        lblStoplistName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME"));
        lblStoplistName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME"));
        lblStoplistName.setLabelFor(comboStoplistName);
        comboStoplistName.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboStoplistName_actionPerformed(e);
            }
        });
        
         stoplistPanel.addComponent(lblStoplistSchemaName,COL1_INDENTED1_LABEL,0,0);
         stoplistPanel.addComponent(lblStoplistName,COL1_INDENTED1_LABEL,1,0);
         stoplistPanel.addFilledComponent(comboStoplistSchema,COL_VALUE,0,1);
         stoplistPanel.addFilledComponent(comboStoplistName,COL_VALUE,1,1);        
        /* Filter Panel */
        GriddedPanel fiterPanel = new GriddedPanel();
        // Same two-row layout for the filter group.
        fiterPanel.setBorder(new CompoundBorder(new TitledBorder(null,
                                                                    ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_FILTER"),
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.TOP),
                                                new EmptyBorder(5, 5, 5, 5)));
    // Filter Schema Name
        lblFilterSchemaName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_FILTER_SCHEMA"));
        lblFilterSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_FILTER_SCHEMA"));
        lblFilterSchemaName.setLabelFor(comboFilterSchema);
        comboFilterSchema.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboFilterSchema_actionPerformed(e);
            }
        });
    // Filter Name    
        lblFilterName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME"));
        lblFilterName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME"));
        lblFilterName.setLabelFor(comboFilterName);
        comboFilterName.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboFilterName_actionPerformed(e);
            }
        });
        
         fiterPanel.addComponent(lblFilterSchemaName,COL1_INDENTED1_LABEL,0,0);
         fiterPanel.addComponent(lblFilterName,COL1_INDENTED1_LABEL,1,0);
         fiterPanel.addFilledComponent(comboFilterSchema,COL_VALUE,0,1);
         fiterPanel.addFilledComponent(comboFilterName,COL_VALUE,1,1);        
        /* Section Panel */
        GriddedPanel sectionPanel = new GriddedPanel();
        // Same two-row layout for the section group.
        sectionPanel.setBorder(new CompoundBorder(new TitledBorder(null,
                                                                    ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_SECTION"),
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.TOP),
                                                  new EmptyBorder(5, 5, 5, 5)));
    // Section Schema Name
        lblSectionSchemaName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_SECTION_SCHEMA"));
        lblSectionSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_SECTION_SCHEMA"));
        lblSectionSchemaName.setLabelFor(comboSectionSchema);
        comboSectionSchema.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboSectionSchema_actionPerformed(e);
            }
        });
    // Section Name    
        lblSectionName.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME"));
        lblSectionName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME"));
        lblSectionName.setLabelFor(comboSectionName);
        comboSectionName.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
               comboSectionName_actionPerformed(e);
            }
        });
        
         sectionPanel.addComponent(lblSectionSchemaName,COL1_INDENTED1_LABEL,0,0);
         sectionPanel.addComponent(lblSectionName,COL1_INDENTED1_LABEL,1,0);
         sectionPanel.addFilledComponent(comboSectionSchema,COL_VALUE,0,1);
         sectionPanel.addFilledComponent(comboSectionName,COL_VALUE,1,1);        
         
         // The settings panels are laid out two to a row: one at column 0 and one at column 2,
         // each two columns wide. Only the right-hand call advances row, so each pair shares a
         // grid row. The section panel sits alone in the last pair and advances row itself, so
         // the multilexer check box goes on the row below it.
         addFilledComponent(datastorePanel,COL1_LABEL,row,0,2,1,1);
         addFilledComponent(lexerPanel,COL1_LABEL,row++,2,2,1,1);
         addFilledComponent(wordlistPanel,COL1_LABEL,row,0,2,1,1);
         addFilledComponent(storagePanel,COL1_LABEL,row++,2,2,1,1);
         addFilledComponent(stoplistPanel,COL1_LABEL,row,0,2,1,1);
         addFilledComponent(fiterPanel,COL1_LABEL,row++,2,2,1,1);
         addFilledComponent(sectionPanel,COL1_LABEL,row++,0,2,1,1);
         
         // The multilexer label is never added to the layout. It only supplies the text and
         // mnemonic that are copied onto the check box below.
         lblUseMultilexer.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_USE_MULTILEXER"));
         lblUseMultilexer.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_USE_MULTILEXER"));
         ckbxUseMultilexer.setMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_USE_MULTILEXER"));
         lblUseMultilexer.setLabelFor(ckbxUseMultilexer);
         ckbxUseMultilexer.setText(lblUseMultilexer.getText());
         // The multilexer box has no listener; its value is read only in processUserInput.
         addComponent(ckbxUseMultilexer,COL1_INDENTED1_LABEL,row++,0,2,1);
         
         // The label and mnemonic come from the overwrite-index resource key, although the box is
         // checked to keep the existing index (see loadDefaultValues and processUserInput for the
         // inversion).
         lblUseExistingIndex.setText(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_OVERWRITE_INDEX"));
         lblUseExistingIndex.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_OVERWRITE_INDEX"));
         ckbxUseExistingIndex.setMnemonic(ResourceUtilities.getUIMnemonic("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_OVERWRITE_INDEX"));
         lblUseExistingIndex.setLabelFor(ckbxUseExistingIndex);
         ckbxUseExistingIndex.setText(lblUseExistingIndex.getText());
         // Unlike the multilexer box, this box reacts immediately by disabling or enabling all
         // combos.
         ckbxUseExistingIndex.addActionListener(new java.awt.event.ActionListener()
         {
             public void actionPerformed(ActionEvent e)
             {
                ckbxUseExistingIndex_actionPerformed(e);
             }
         });
         addComponent(ckbxUseExistingIndex,COL1_INDENTED1_LABEL,row++,0,2,1);
         
         // The filler takes the final row so the controls stay packed toward the top instead of
         // spreading over the free height.
         addFilledComponent(lblFiller,COL1_LABEL,row,0,2,2,1);
         
         // All fourteen combos are passed to one setPreferredSize call with the same 260 and 20.
         // They then share one size instead of each sizing itself to its longest entry, which
         // keeps the value columns of the seven panels aligned.
         setPreferredSize(new JComponent[]{comboDataStoreSchema,comboDataStoreName,comboLexerSchema,comboLexerName,
                                           comboWordListSchema,comboWordListName,comboStorageSchema,comboStorageName,
                                           comboStoplistSchema,comboStoplistName,comboFilterSchema,comboFilterName,
                                           comboSectionSchema,comboSectionName},260,20);
        
    }

    /**
     * Runs whenever the schema combo's selection is set, including programmatically from
     * loadDataStoreSchemaCombo during init. Storing the schema first and reloading names second
     * means the reload reads the newly chosen schema from the state.
     */
    private void comboDataStoreSchema_actionPerformed(ActionEvent e)
    {
        try
        {
            // The source combo is cast back from the event. An empty model yields null here, and
            // the null is stored in the state as is.
            String selectedDataStoreSchema = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setDataStoreSchema(selectedDataStoreSchema);
            // Replaces the name combo's model, which in turn fires the name handler and writes the
            // state's datastore name back to itself.
            loadDataStoreNameCombo();
        }
        catch(Exception ex)
        {
            // Any failure in the state setters or reload is handed to the wizard, which aborts the
            // wizard rather than leaving the panel half updated.
            getparentWizardState().doAbortCancel(ex);
        }
    }

    /**
     * Same schema-then-reload sequence as the datastore handler, for the lexer group.
     */
    private void comboLexerSchema_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedLexerSchema = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setLexerSchema(selectedLexerSchema);
            loadLexerNameCombo();
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }
    }

    /**
     * Same schema-then-reload sequence for the word list group.
     */
    private void comboWordListSchema_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedWordListSchema = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setWordListSchema(selectedWordListSchema);
            loadWordListNameCombo();
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }
    }

    /**
     * Same schema-then-reload sequence for the storage group.
     */
    private void comboStorageSchema_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedStorageSchema = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setStorageSchema(selectedStorageSchema);
            loadStorageNameCombo();
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }
    }

    /**
     * Same schema-then-reload sequence for the stoplist group.
     */
    private void comboStoplistSchema_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedStoplistSchema = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setStoplistSchema(selectedStoplistSchema);
            loadStoplistNameCombo();
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }
    }

    /**
     * Same schema-then-reload sequence for the filter group.
     */
    private void comboFilterSchema_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedFilterSchema = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setFilterSchema(selectedFilterSchema);
            loadFilterNameCombo();
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }
    }

    /**
     * Same schema-then-reload sequence for the section group.
     */
    private void comboSectionSchema_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedSectionSchema = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setSectionSchema(selectedSectionSchema);
            loadSectionNameCombo();
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }
    }

    /**
     * Stores the chosen datastore name in the state; it also runs when loadDataStoreNameCombo sets
     * the selection. A null selection from an empty list is stored as null.
     */
    private void comboDataStoreName_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedDataStoreName = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setDataStoreName(selectedDataStoreName);
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }
    }

    /**
     * Stores the chosen lexer name; same pattern as the datastore name handler.
     */
    private void comboLexerName_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedLexerName = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setLexerName(selectedLexerName);
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }
    }

    private void comboWordListName_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedWordListName = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setWordListName(selectedWordListName);
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }
    }

    private void comboStorageName_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedStorageName = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setStorageName(selectedStorageName);
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }
    }

    private void comboStoplistName_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedStoplistName = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setStoplistName(selectedStoplistName);
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }
    }

    private void comboFilterName_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedFilterName = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setFilterName(selectedFilterName);
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }        
    }

    private void comboSectionName_actionPerformed(ActionEvent e)
    {
        try
        {
            String selectedSectionName = (String) ((JComboBox)e.getSource()).getSelectedItem();
            m_state.setSectionName(selectedSectionName);
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }        
    }

    /**
     * Keeps the combos' enabled state in step with the box. Checked means the existing index's
     * settings apply, so nothing else is editable; unchecked restores editing.
     */
    private void ckbxUseExistingIndex_actionPerformed(ActionEvent e)
    {
        try
        {
            if(ckbxUseExistingIndex.isSelected())
            {
                disableAllFields();
            }
            else
            {
                enableAllFields();
            }
        }
        catch(Exception ex)
        {
            getparentWizardState().doAbortCancel(ex);
        }   
    }

    /**
     * Disables all fourteen combos. The multilexer box is touched only when init found a LOB
     * column, because for other types it is already disabled and must stay that way.
     */
    private void disableAllFields() throws Exception 
    {
        comboDataStoreSchema.setEnabled(false);
        comboDataStoreName.setEnabled(false);
        
        comboLexerSchema.setEnabled(false);
        comboLexerName.setEnabled(false);
        
        comboWordListSchema.setEnabled(false);
        comboWordListName.setEnabled(false);
        
        comboStorageSchema.setEnabled(false);
        comboStorageName.setEnabled(false);
        
        comboStoplistSchema.setEnabled(false);
        comboStoplistName.setEnabled(false);
        
        comboFilterSchema.setEnabled(false);
        comboFilterName.setEnabled(false);
        
        comboSectionSchema.setEnabled(false);
        comboSectionName.setEnabled(false);
        
        if(m_enableUseMultilexer)
            ckbxUseMultilexer.setEnabled(false);
    }

    /**
     * Mirror of disableAllFields. The same m_enableUseMultilexer guard prevents enabling the
     * multilexer box for a non-LOB column.
     */
    private void enableAllFields() throws Exception
    {
        comboDataStoreSchema.setEnabled(true);
        comboDataStoreName.setEnabled(true);
        
        comboLexerSchema.setEnabled(true);
        comboLexerName.setEnabled(true);
        
        comboWordListSchema.setEnabled(true);
        comboWordListName.setEnabled(true);
        
        comboStorageSchema.setEnabled(true);
        comboStorageName.setEnabled(true);
        
        comboStoplistSchema.setEnabled(true);
        comboStoplistName.setEnabled(true);
        
        comboFilterSchema.setEnabled(true);
        comboFilterName.setEnabled(true);
        
        comboSectionSchema.setEnabled(true);
        comboSectionName.setEnabled(true);
        
        if(m_enableUseMultilexer)
             ckbxUseMultilexer.setEnabled(true);
    }

   /**
    * Loads all combos and check boxes from the step state, then enables the multilexer option
    * for CLOB/BLOB attributes and the existing-index option when a context index already exists.
    */
    @Override
    public void init() throws Exception
    {
        // Each schema combo is loaded before its name combo. Setting the schema selection fires
        // its handler, which stores the schema and already reloads the names; the explicit name
        // load that follows repeats that with the same state values.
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
        
        // Check boxes are set after the combos. JCheckBox.setSelected does not send action events,
        // so the existing-index listener does not run here, which is why the enable or disable
        // pass is done explicitly further down.
        loadDefaultValues();
        
        if(m_state != null)
        {  
            // Reads the earlier data step and first settings step from the parent wizard state to
            // find out which column is being indexed.
            TextDataState textData = (TextDataState) m_state.getparentWizardState().getStep(StepType.DATA_STEP);
            TextSettingsState textSettings = (TextSettingsState) m_state.getparentWizardState().getStep(StepType.SETTING_STEP_1);  
            String selectedAttribute ="";
            String datatype ="";
            if(textData != null && textSettings != null)
            {
                // Only the first selected attribute is used, so the settings step must hold at
                // least one selected attribute when both states exist.
                selectedAttribute = (String) textSettings.getSelectedAttributes()[0];
                datatype = textData.getLDSDataSource().getAttributeDataType(selectedAttribute);  
            }
            // If either earlier step is missing, datatype stays the empty string and takes the
            // else branch, leaving the multilexer box disabled. For example, a CLOB column gives
            // datatype "CLOB" and enables it, case-insensitively.
            if(datatype.equalsIgnoreCase("CLOB") || datatype.equalsIgnoreCase("BLOB"))
            {
                ckbxUseMultilexer.setEnabled(true);
                m_enableUseMultilexer = true;
            }
            else
            {
                ckbxUseMultilexer.setEnabled(false);
                m_enableUseMultilexer = false;
            }
            
            // When launched from the activity guide, the existing-index box is hidden entirely;
            // otherwise it is shown and then enabled or disabled by the index lookup below.
            if(m_state.getparentWizardState().getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
            {
               ckbxUseExistingIndex.setVisible(false); 
            }
            else
            {
                ckbxUseExistingIndex.setVisible(true);
            }
            
           // The connection is opened only for the index-name lookup and closed in the finally
           // block whatever the lookup does.
           Connection conn = null;
            try
            {
                conn = DM4JConnectionManager.getDbConnection();
                // Asks the database for the context index on the chosen schema, table and column.
                // A non-null name means an index already exists for that column.
                String indexName = DatabaseMetadata.getContextIndexName(conn, 
                                                                       textData.getSelectedSchemaName(), 
                                                                       textData.getSelectedTableName(), 
                                                                       selectedAttribute );
                if(indexName != null)
                {
                    // With an existing index the box becomes usable, and the combos are set to
                    // match its current checked state, because restoring the value in
                    // loadDefaultValues fired no listener.
                    ckbxUseExistingIndex.setEnabled(true);
                    if(ckbxUseExistingIndex.isSelected())
                        disableAllFields();
                    else
                        enableAllFields();
                }
                else
                {
                    // No index exists, so the box is disabled and cleared. processUserInput will
                    // therefore record overwriteExistingIndex as true.
                    ckbxUseExistingIndex.setEnabled(false);
                    ckbxUseExistingIndex.setSelected(false);
                } 
            }
            finally
            {
                 // Close failures are only printed, so they never replace an exception thrown by
                 // the lookup or abort the step.
                 try
                 {
                   if (conn != null)
                     conn.close();
                 }
                 catch (Exception e)
                 {
                    e.printStackTrace();
                 } 
            }
            
        }
        
    }

    /**
     * Re-entering the step rebuilds every combo model and repeats the database lookup, so the
     * panel reflects any state changed by other steps.
     */
    @Override
    public void reinit() throws Exception
    {
       init();
    }
    
    /**
     * Restores both check boxes from the state. With no state, the boxes keep whatever values they
     * already had.
     */
    protected void loadDefaultValues()
    {
        if (m_state != null)
        {
            boolean useMultilexer = m_state.getUseMultilexer();
            boolean overwriteExistingIndex = m_state.getOverwriteExistingIndex();
            ckbxUseMultilexer.setSelected(useMultilexer);
            // Inverted mapping: overwriteExistingIndex true leaves the box unchecked, and false
            // checks it, meaning keep the existing index.
            ckbxUseExistingIndex.setSelected(!overwriteExistingIndex);          
        }
    }
    
   /**
    * Copies the check box and combo selections into the step state.
    */    
    @Override
    protected void processUserInput() 
    {
        try
        {
            if(m_state != null)
            {  
                // Check box values are written first, with the same inversion as
                // loadDefaultValues, so checked becomes overwriteExistingIndex false.
                m_state.setUseMultilexer(ckbxUseMultilexer.isSelected());
                m_state.setOverwriteExistingIndex(!ckbxUseExistingIndex.isSelected());
 
                // getSelectedItem returns null for an empty combo, so toString throws here. The
                // exception reaches the catch block below and aborts the wizard.
                m_state.setDataStoreSchema(comboDataStoreSchema.getSelectedItem().toString());
                m_state.setDataStoreName(comboDataStoreName.getSelectedItem().toString());
                
                // Lexer schema and name are copied from the combos in the same way as the
                // datastore pair.
                m_state.setLexerSchema(comboLexerSchema.getSelectedItem().toString());
                m_state.setLexerName(comboLexerName.getSelectedItem().toString());
                
                // Word list schema and name are copied in the same way.
                m_state.setWordListSchema(comboWordListSchema.getSelectedItem().toString());
                m_state.setWordListName(comboWordListName.getSelectedItem().toString());
                
                // Storage schema and name are copied in the same way.
                m_state.setStorageSchema(comboStorageSchema.getSelectedItem().toString());
                m_state.setStorageName(comboStorageName.getSelectedItem().toString());
                    
            }
        }
        catch (Exception e)
        {
            // Any exception while copying is passed to the wizard's abort path instead of
            // propagating to the caller.
            getparentWizardState().doAbortCancel(e);
        }
    }

    /**
     * Shared pattern for every load method: build a model from the state's list, preselect the
     * state's value on the model, attach it, then select again on the combo. The combo's
     * setSelectedItem notifies its action listeners, so the matching handler runs and writes the
     * value into the state.
     */
    private void loadDataStoreSchemaCombo()
    {
        // DefaultComboBoxModel preselects the first entry of a non-empty list; the next line
        // replaces that with the state's stored schema.
        dataStoreSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
        // Preselecting on the model before setModel makes the combo remember this value as
        // current, so the combo call below still fires its listener even if the value is not in
        // the list.
        dataStoreSchemaModel.setSelectedItem(m_state.getDataStoreSchema());
        comboDataStoreSchema.setModel(dataStoreSchemaModel);
        comboDataStoreSchema.setSelectedItem(m_state.getDataStoreSchema());
    }

    /**
     * Same four-step load pattern, for the lexer schema combo.
     */
    private void loadLexerSchemaCombo()
    {
        lexerSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
        lexerSchemaModel.setSelectedItem(m_state.getLexerSchema());
        comboLexerSchema.setModel(lexerSchemaModel);
        comboLexerSchema.setSelectedItem(m_state.getLexerSchema());
    }

    /**
     * Same load pattern for the word list schema combo.
     */
    private void loadWordListSchemaCombo()
    {
        wordListSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
        wordListSchemaModel.setSelectedItem(m_state.getWordListSchema());
        comboWordListSchema.setModel(wordListSchemaModel);
        comboWordListSchema.setSelectedItem(m_state.getWordListSchema());
    }

    /**
     * Same load pattern for the storage schema combo.
     */
    private void loadStorageSchemaCombo()
    {
        storageSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
        storageSchemaModel.setSelectedItem(m_state.getStorageSchema());
        comboStorageSchema.setModel(storageSchemaModel);
        comboStorageSchema.setSelectedItem(m_state.getStorageSchema());
    }

    /**
     * Same load pattern for the stoplist schema combo.
     */
    private void loadStoplistSchemaCombo()
    {
        stoplistSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
        stoplistSchemaModel.setSelectedItem(m_state.getStoplistSchema());
        comboStoplistSchema.setModel(stoplistSchemaModel);
        comboStoplistSchema.setSelectedItem(m_state.getStoplistSchema());
    }

    /**
     * Same load pattern for the filter schema combo.
     */
    private void loadFilterSchemaCombo()
    {
        filterSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
        filterSchemaModel.setSelectedItem(m_state.getFilterSchema());
        comboFilterSchema.setModel(filterSchemaModel);
        comboFilterSchema.setSelectedItem(m_state.getFilterSchema());
    }

    /**
     * Same load pattern for the section schema combo.
     */
    private void loadSectionSchemaCombo()
    {
        sectionSchemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
        sectionSchemaModel.setSelectedItem(m_state.getSectionSchema());
        comboSectionSchema.setModel(sectionSchemaModel);
        comboSectionSchema.setSelectedItem(m_state.getSectionSchema());
    }

    /**
     * Called from init and from the datastore schema handler. It reads the names list from the
     * state after the schema has been stored there, and its selection event stores the datastore
     * name.
     */
    private void loadDataStoreNameCombo()
    {
        dataStoreNameModel = new DefaultComboBoxModel(m_state.getDataStoreNames());
        dataStoreNameModel.setSelectedItem(m_state.getDataStoreName());
        comboDataStoreName.setModel(dataStoreNameModel);
        comboDataStoreName.setSelectedItem(m_state.getDataStoreName());
    }
    
    /**
     * Same load pattern for lexer names, called from init and from the lexer schema handler.
     */
    private void loadLexerNameCombo()
    {
        lexerNameModel = new DefaultComboBoxModel(m_state.getLexerNames());
        lexerNameModel.setSelectedItem(m_state.getLexerName());
        comboLexerName.setModel(lexerNameModel);
        comboLexerName.setSelectedItem(m_state.getLexerName());

    }

    /**
     * Same load pattern for word list names, called from init and from the word list schema
     * handler.
     */
    private void loadWordListNameCombo()
    {
       wordListNameModel = new DefaultComboBoxModel(m_state.getWordListNames());
       wordListNameModel.setSelectedItem(m_state.getWordListName());
       comboWordListName.setModel(wordListNameModel);
       comboWordListName.setSelectedItem(m_state.getWordListName());
    }

    /**
     * Same load pattern for storage names, called from init and from the storage schema handler.
     */
    private void loadStorageNameCombo()
    {
        storageNameModel = new DefaultComboBoxModel(m_state.getStorageNames());
        storageNameModel.setSelectedItem(m_state.getStorageName());
        comboStorageName.setModel(storageNameModel);
        comboStorageName.setSelectedItem(m_state.getStorageName());   
    }

    /**
     * Same load pattern for stoplist names, called from init and from the stoplist schema handler.
     */
    private void loadStoplistNameCombo()
    {
        stoplistNameModel = new DefaultComboBoxModel(m_state.getStoplistNames());
        stoplistNameModel.setSelectedItem(m_state.getStoplistName());
        comboStoplistName.setModel(stoplistNameModel);
        comboStoplistName.setSelectedItem(m_state.getStoplistName());   
    }

    /**
     * Same load pattern for filter names, called from init and from the filter schema handler.
     */
    private void loadFilterNameCombo()
    {
        filterNameModel = new DefaultComboBoxModel(m_state.getFilterNames());
        filterNameModel.setSelectedItem(m_state.getFilterName());
        comboFilterName.setModel(filterNameModel);
        comboFilterName.setSelectedItem(m_state.getFilterName());   
    }

    /**
     * Same load pattern for section names, called from init and from the section schema handler.
     */
    private void loadSectionNameCombo()
    {
        sectionNameModel = new DefaultComboBoxModel(m_state.getSectionNames());
        sectionNameModel.setSelectedItem(m_state.getSectionName());
        comboSectionName.setModel(sectionNameModel);
        comboSectionName.setSelectedItem(m_state.getSectionName());   
    }
}
