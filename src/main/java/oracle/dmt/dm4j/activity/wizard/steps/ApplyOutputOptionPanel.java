/*
 * Builds a wizard step where the user picks how apply output is produced for a classification,
 * clustering or feature-extraction model: the single most probable value, a checked set of
 * specific values in a sortable grid, or the top N values. The constructor sorts the shared state
 * object into one of three typed fields, then lays out the Swing components, choosing labels and
 * extra rows by which typed field is set. init, which must follow construction because it fills
 * controls built there, copies the state's current choice, counts and top-N number into the
 * controls and binds the grid to the matching data source. Radio clicks write the choice to the
 * state at once, while the top-N number is only written back in processUserInput.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;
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
import oracle.dmt.dm4j.activity.wizard.state.ApplyOutputOptionState;
import oracle.dmt.dm4j.activity.wizard.state.ClassificationApplyOutputOptionState;
import oracle.dmt.dm4j.activity.wizard.state.ClusteringApplyOutputOptionState;
import oracle.dmt.dm4j.activity.wizard.state.FeatureExtractionApplyOutputOptionState;
import oracle.dmt.dm4j.datasources.ClassificationTargetSource;
import oracle.dmt.dm4j.datasources.ClusteringClusterNumberSource;
import oracle.dmt.dm4j.datasources.FeatureIdSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * This class is the panel that handles the different choices of 
 * output for Classification, Clustering and Feature Extraction Apply.
 * 
 */

public class ApplyOutputOptionPanel extends DM4JStep
{
    /**
     * Generic state shared by all three model kinds; the radio handlers and processUserInput write
     * to it, and init reads from it.
     */
    ApplyOutputOptionState m_state;
    /**
     * Typed views of m_state, set once by setState. Each is non-null only when m_state is an
     * instance of that type, and the layout and init code use these null checks to decide which
     * rows and grid setup to build.
     */
    ClassificationApplyOutputOptionState m_classificationState;
    ClusteringApplyOutputOptionState m_clusteringState;
    FeatureExtractionApplyOutputOptionState m_featureExtractionState;
    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JLabel lblTargetName = new JLabel();
    JLabel lblTargetNameValue = new JLabel();
    JLabel lblTargetDataType = new JLabel();
    JLabel lblTargetDataTypeValue = new JLabel();
    JRadioButton optProbablePrediction = new JRadioButton();
    JRadioButton optSpecificPredictionValues = new JRadioButton();
    JRadioButton optTopNPredictions = new JRadioButton();
    /**
     * Groups the three option radios so that only one can be selected at a time, which
     * optApplyOptions_actionPerformed relies on when it tests them in order.
     */
    ButtonGroup groupApplyOptions = new ButtonGroup();
    JLabel lblTargetValuesCountName = new JLabel();
    JLabel lblTargetValuesCountValue = new JLabel();

    JScrollPane paneSpread = new JScrollPane();
    /**
     * Created with no models; the grid gets its rows, columns, painters and handlers only when
     * init calls one of the set...Spread methods.
     */
    ComponentSpreadTable spreadTable = new ComponentSpreadTable( null );
    JLabel lblClusterIdsCountName = new JLabel();
    JLabel lblClusterIdsCountValue = new JLabel();
    JLabel lblFeatureIdsCountName = new JLabel();
    JLabel lblFeatureIdsCountValue = new JLabel();

    JLabel lblTopNValue = new JLabel();
    /**
     * Configured in jbInit as an unsigned integer field in the default locale, which is why
     * processUserInput can cast its number to Integer.
     */
    DM4JNumberTextField txtTopNValue = new DM4JNumberTextField();

    /**
     * Resource key for the step's description text, read by jbInit, so it must be assigned before
     * jbInit runs.
     */
    String m_panelDescriptionResourceKey;
    MultiLineLabel mlblFormatDescription = new MultiLineLabel();
    /**
     * Passed to the grid on every spread setup, giving one width each to grid columns 0, 1 and 2.
     */
    private int[] m_colWidths = {10, 45, 45};
    JLabel lblFiller = new JLabel();


    public ApplyOutputOptionPanel( ApplyOutputOptionState state,
         String panelDescriptionResourceKey) throws Exception
    {
        // The parent receives the state before any of this class's fields are derived from it.
        super(state);
        try
        {
            m_state = state;
            // Must run before jbInit, which branches on the typed state fields to choose labels
            // and rows.
            setState();
            m_panelDescriptionResourceKey = panelDescriptionResourceKey;
            jbInit();
        }
        catch(Exception exception)
        {
            // Rethrows the same exception unchanged, so callers see the original failure from
            // setState or jbInit.
            throw exception;
        }
    }

    /**
     * Tests m_state against each of the three state types separately and keeps a cast reference
     * for each match; a type that does not match leaves its field null.
     */
    private void setState() throws Exception
    {
        if (ClassificationApplyOutputOptionState.class.isInstance(m_state))
        {
            m_classificationState = (ClassificationApplyOutputOptionState)m_state;
        }
        else
        {
            m_classificationState = null;
        }
        
        if (ClusteringApplyOutputOptionState.class.isInstance(m_state))
        {
            m_clusteringState = (ClusteringApplyOutputOptionState)m_state;
        }
        else
        {
            m_clusteringState = null;
        }
        
        if (FeatureExtractionApplyOutputOptionState.class.isInstance(m_state))
        {
            m_featureExtractionState = (FeatureExtractionApplyOutputOptionState)m_state;
        }
        else
        {
            m_featureExtractionState = null;
        }
    }
    
    /**
     * Lays out the panel on a grid-bag layout, one component row at a time. With a classification
     * state the rows are: 0 description, 1 target count, 2 most-probable radio, 3 specific-values
     * radio, 4 grid, 5 top-N radio with its number field. Clustering and feature extraction follow
     * the same pattern with their own count row.
     */
    private void jbInit() throws Exception
    {
        int row = 0;
        int col = 0;
        int topInset = 5;
        int leftInset = 10;
        int bottomInset = 0;
        int rightInset = 10;
        int padX = 0;
        int padY = 0;
        // Extra left inset for the count label, so it sits at 10 + 24 = 34 pixels from the left
        // edge instead of 10.
        int indent = 24;
        int indent1 = 10;
        int indent2 = 10;
        int maxChars = 60;
        int firstCol = 0;

        mlblStepDescription.setText(ResourceUtilities.getUILabel( m_panelDescriptionResourceKey ));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setPreferredColumns(maxChars);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // The description spans all three grid-bag columns and takes all spare width through its
        // 1.0 x-weight.
        this.add(mlblStepDescription, new GridBagConstraints(firstCol, row, 3, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topInset, leftInset, bottomInset, rightInset), padX, padY));

        // Each count row below advances row only when its state is present, so the option radios
        // start right after whichever count row was added.
        if (m_classificationState != null)
        {
            row++;
            col = 0;
            lblTargetName.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_PRIORS_TARGET_COUNT" ));
            lblTargetName.setLabelFor(lblTargetNameValue);
            this.add(lblTargetName, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset+indent2, leftInset+indent, bottomInset, rightInset), padX, padY));

            this.add(lblTargetNameValue, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topInset+indent2, leftInset, bottomInset, rightInset), padX, padY));
        }
        
        if (m_clusteringState != null)
        {
            row++;
            col = 0;
            lblClusterIdsCountName.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_CLUSTERING_LEAF_ID_COUNT" ));
            lblClusterIdsCountName.setLabelFor(lblClusterIdsCountValue);
            this.add(lblClusterIdsCountName, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, leftInset+indent, bottomInset, rightInset), padX, padY));

            this.add(lblClusterIdsCountValue, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topInset, leftInset, bottomInset, rightInset), padX, padY));
        }
        
        if (m_featureExtractionState != null)
        {
            row++;
            col = 0;
            lblFeatureIdsCountName.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_NMF_FEATURE_ID_COUNT" ));
            lblFeatureIdsCountName.setLabelFor(lblFeatureIdsCountValue);
            this.add(lblFeatureIdsCountName, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, leftInset+indent, bottomInset, rightInset), padX, padY));

            this.add(lblFeatureIdsCountValue, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topInset, leftInset, bottomInset, rightInset), padX, padY));
        }

        row++;
        // mainRow carries the row index through the radios and the grid, starting on the row after
        // the description and any count row.
        int mainRow = row;
        col = 0;
        // Picks the label and mnemonic keys from the same resource key per model kind; when
        // neither the classification nor the clustering field is set, the feature-extraction keys
        // are used.
        if (this.m_classificationState != null)
        {
            optProbablePrediction.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_PROBABLE_OPTION" ));
            optProbablePrediction.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_PROBABLE_OPTION"));
        }
        else
        {
        	if (this.m_clusteringState != null)
        	{
        		optProbablePrediction.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_CLUSTERING_PROBABLE_OPTION" ));
        		optProbablePrediction.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_CLUSTERING_PROBABLE_OPTION"));
        	}
        	else
        	{
        		optProbablePrediction.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_FEATURE_PROBABLE_OPTION" ));
        		optProbablePrediction.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_FEATURE_PROBABLE_OPTION"));
        	}
        }

        groupApplyOptions.add(optProbablePrediction);
        // All three radios share one listener method, which decides from the selection state
        // rather than the event which option is active.
        optProbablePrediction.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                optApplyOptions_actionPerformed(e);
            }
        });
        this.add(optProbablePrediction, new GridBagConstraints(col, mainRow, 2, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset+indent2, leftInset, bottomInset, rightInset), padX, padY));
        mainRow++;
        
        if (this.m_classificationState != null)
        {
            optSpecificPredictionValues.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_SPECIFIC_OPTION" ));
            optSpecificPredictionValues.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_SPECIFIC_OPTION"));
        }
        else 
        {
        	if (this.m_clusteringState != null)
        	{
        		optSpecificPredictionValues.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_CLUSTERING_SPECIFIC_OPTION" ));
        		optSpecificPredictionValues.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_CLUSTERING_SPECIFIC_OPTION"));
        	}
        	else
        	{
        		optSpecificPredictionValues.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_FEATURE_EXTRACTION_SPECIFIC_OPTION" ));
        		optSpecificPredictionValues.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_FEATURE_EXTRACTION_SPECIFIC_OPTION"));
        	}
        }

        groupApplyOptions.add(optSpecificPredictionValues);
        optSpecificPredictionValues.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                optApplyOptions_actionPerformed(e);
            }
        });
        this.add(optSpecificPredictionValues, new GridBagConstraints(col, mainRow, 2, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, leftInset, bottomInset, rightInset), padX, padY));

        // The grid is added only when one of the typed states is present; it is the only component
        // with weight in both directions, so it takes the panel's extra space.
        if (this.m_classificationState != null || this.m_clusteringState != null || this.m_featureExtractionState != null)
       {
            mainRow++;

            col = 0;
            paneSpread.getViewport().add( spreadTable, null);
            this.add(paneSpread, new GridBagConstraints(col, mainRow, 2, 1, 1.0, 1.0
              ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topInset, leftInset, bottomInset, rightInset), padX, padY));
        }

        mainRow++;
        // The top-N radio and its number field share this row, radio in column 0 and field in
        // column 1.
        int row9 = mainRow;
        col = 0;
        if (this.m_classificationState != null)
        {
            optTopNPredictions.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_TOPN_OPTION" ));
            optTopNPredictions.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_TOPN_OPTION"));
        }
        else
        	if (this.m_clusteringState != null)
        {
            	optTopNPredictions.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_CLUSTERING_TOPN_OPTION" ));
                optTopNPredictions.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_CLUSTERING_TOPN_OPTION"));
        }
        	else
        	{
        		optTopNPredictions.setText(ResourceUtilities.getUILabel( "APPLY_OPTION_FEATURE_EXTRACTION_TOPN_OPTION" ));
                optTopNPredictions.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_FEATURE_EXTRACTION_TOPN_OPTION"));
            }

        groupApplyOptions.add(optTopNPredictions);
        optTopNPredictions.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                optApplyOptions_actionPerformed(e);
            }
        });
        this.add(optTopNPredictions, new GridBagConstraints(col, row9, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, leftInset, bottomInset, rightInset), padX, padY));

        txtTopNValue.setLocale( Locale.getDefault());
        txtTopNValue.setDataType( Integer.TYPE);
        txtTopNValue.setSigned(false);
        this.add(txtTopNValue, new GridBagConstraints(1, row9, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topInset, leftInset, bottomInset, rightInset), padX, padY));

    }

    /**
     * Checks the radios in group order and acts on the first one selected: it enables the matching
     * control and sets the matching flag on the state to true. Whether the other flags are cleared
     * is up to the state's setter.
     */
    protected void optApplyOptions_actionPerformed(ActionEvent e)
    {
        if (optProbablePrediction.isSelected())
        {
            enableProbablePrediction();
            m_state.setMostProbable(true);
        }
        else
        if (optSpecificPredictionValues.isSelected())
        {
            enableSelectedPredications();
            m_state.setSpecificPredictions(true);
        }
        else
        if (optTopNPredictions.isSelected())
        {
            enableTopN();
            m_state.setTopNPredictions(true);
        }
    }

    /**
     * Each enable method leaves exactly one input active: the grid for specific values, the number
     * field for top N, or neither for the most probable value.
     */
    protected void enableProbablePrediction()
    {
        spreadTable.setEnabled(false);
        txtTopNValue.setEnabled(false);
    }

    protected void enableTopN()
    {
        spreadTable.setEnabled(false);
        txtTopNValue.setEnabled(true);
    }

    protected void enableSelectedPredications()
    {
        spreadTable.setEnabled(true);
        txtTopNValue.setEnabled(false);
    }
    
    /**
     * Binds the grid to the classification target-values source and its column source, then sets
     * it up: column 0 becomes a check box, column 2 a wrapping text cell whose edits are committed
     * through ClassAliasInputHandler, and the header sorts but cannot select or reorder columns.
     */
    protected void setClassificationSpread() throws Exception
    {
        spreadTable.setModels2( m_classificationState.getTargetValues(), m_classificationState.getTargetValues().getColumnDataSource(), null);
        spreadTable.setColumnWidths( m_colWidths, true);

        Grid table = spreadTable.getGrid();
        table.setColumnPainter( 0, CheckPainter.getPainter());
        table.setColumnCellInputHandler( 0, BooleanInputHandler.getCellInputHandler());

        CustomProxyPainter _painter = new CustomProxyPainter();
        table.setColumnPainter( 2, _painter);
        ClassCustomProxyInputHandler _ac = new ClassCustomProxyInputHandler();
        table.setColumnCellInputHandler( 2, _ac);
        
        Header header = spreadTable.getColumnHeader();
        header.setHeaderSelectionManager( GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        header.setCanMoveItems( false);

        ClassificationTargetSource ts = m_classificationState.getTargetValues();
        // Clicks on a header item go to a SortInputHandler over the same source; KeyHandler relies
        // on this handler being installed when it casts it.
        header.setItemInputHandler( new SortInputHandler( ts));
        // Columns 0 and 1 compare as strings through the default locale's Collator, so sorting
        // follows the locale's ordering rules.
        ts.setColumnComparator( 0, new StringComparator( Collator.getInstance()));
        ts.setColumnComparator( 1, new StringComparator( Collator.getInstance()));
        header.setHeaderKeyHandler( new KeyHandler());
        
        GeneralGridSelectionManager selectionManager = new GeneralGridSelectionManager( 0, 2, 1);
        table.setGridSelectionManager( selectionManager);
    }
    
    /**
     * Sets up the grid like setClassificationSpread but over the clustering cluster-number source.
     * Edits in column 2 are handled directly by a ClustAliasInputHandler rather than through a
     * proxy handler.
     */
    protected void setClusteringSpread() throws Exception
    {
        spreadTable.setModels2( m_clusteringState.getClusterNumbers(), m_clusteringState.getClusterNumbers().getColumnDataSource(), null);
        spreadTable.setColumnWidths( m_colWidths, true);

        Grid table = spreadTable.getGrid();
        table.setColumnPainter( 0, CheckPainter.getPainter());
        table.setColumnCellInputHandler( 0, BooleanInputHandler.getCellInputHandler());

        CustomProxyPainter _painter = new CustomProxyPainter();
        table.setColumnPainter( 2, _painter);
        ClustAliasInputHandler _ac = new ClustAliasInputHandler();
        table.setColumnCellInputHandler( 2, _ac);
        
        Header header = spreadTable.getColumnHeader();
        header.setHeaderSelectionManager( GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        header.setCanMoveItems( false);

        ClusteringClusterNumberSource ts = m_clusteringState.getClusterNumbers();
        header.setItemInputHandler( new SortInputHandler( ts));
        ts.setColumnComparator( 0, new StringComparator( Collator.getInstance()));
        ts.setColumnComparator( 1, new StringComparator( Collator.getInstance()));
        header.setHeaderKeyHandler( new KeyHandler());
        
        GeneralGridSelectionManager selectionManager = new GeneralGridSelectionManager( 0, 2, 1);
        table.setGridSelectionManager( selectionManager);
    }
    
    /**
     * Sets up the grid like setClassificationSpread but over the feature-ID source, with edits in
     * column 2 committed through FeatAliasInputHandler.
     */
    protected void setFeatureExtractionSpread() throws Exception
    {
        spreadTable.setModels2( m_featureExtractionState.getFeatureIds(), m_featureExtractionState.getFeatureIds().getColumnDataSource(), null);
        spreadTable.setColumnWidths( m_colWidths, true);

        Grid table = spreadTable.getGrid();
        table.setColumnPainter( 0, CheckPainter.getPainter());
        table.setColumnCellInputHandler( 0, BooleanInputHandler.getCellInputHandler());

        CustomProxyPainter _painter = new CustomProxyPainter();
        table.setColumnPainter( 2, _painter);
        FeatCustomProxyInputHandler _ac = new FeatCustomProxyInputHandler();
        table.setColumnCellInputHandler( 2, _ac);
        
        Header header = spreadTable.getColumnHeader();
        header.setHeaderSelectionManager( GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        header.setCanMoveItems( false);

        FeatureIdSource ts = m_featureExtractionState.getFeatureIds();
        header.setItemInputHandler( new SortInputHandler( ts));
        ts.setColumnComparator( 0, new StringComparator( Collator.getInstance()));
        ts.setColumnComparator( 1, new StringComparator( Collator.getInstance()));
        header.setHeaderKeyHandler( new KeyHandler());
        
        GeneralGridSelectionManager selectionManager = new GeneralGridSelectionManager( 0, 2, 1);
        table.setGridSelectionManager( selectionManager);
    }
    
    public void focusOnErrorField(Vector errors)
    {
    }

    /**
     * Restores the radio selection by testing the state's flags in order most probable, specific,
     * top N. If none is set, no radio is selected and the enabled state of the grid and number
     * field is left unchanged. It then sets up the grid and count label for each non-null typed
     * state and shows the stored top-N number.
     */
    public void init() throws Exception
    {
        if (m_state.isMostProbable())
        {
            optProbablePrediction.setSelected(true);
            enableProbablePrediction();
        }
        else
        if (m_state.isSpecificPredictions())
        {
            optSpecificPredictionValues.setSelected(true);
            enableSelectedPredications();
        }
        else
        if (m_state.isTopNPredictions())
        {
            optTopNPredictions.setSelected(true);
            enableTopN();
        }

        if (m_classificationState != null)
        {
            setClassificationSpread();
            // The count is formatted with DM4JNumericFormat before it is shown, not put into the
            // label as a raw number.
            lblTargetNameValue.setText( DM4JNumericFormat.format( m_classificationState.getTargetValueCountInteger()));
        }
        if (m_clusteringState != null)
        {
            setClusteringSpread();
            lblClusterIdsCountValue.setText( DM4JNumericFormat.format( m_clusteringState.getLeafClusterIDCountInteger()));
        }
        if (m_featureExtractionState != null)
        {
            setFeatureExtractionSpread();
            lblFeatureIdsCountValue.setText( DM4JNumericFormat.format( m_featureExtractionState.getFeatureIDCountInteger()));
        }
        txtTopNValue.setNumber(m_state.getNumberOfTopNPredictions());
    }

    /**
     * Runs the whole of init again, so each call rebuilds the grid setup with new painters,
     * handlers and comparators.
     */
    public void reinit() throws Exception
    {
        init();
    }

    public void clear()
    {
    }

    /**
     * Only the top-N number is written here; the option choice and grid edits reach the state
     * earlier, through the radio listeners and commitEdit.
     */
    protected void processUserInput()
    {
        m_state.setNumberOfTopNPredictions((Integer) txtTopNValue.getNumber());
    }

    /**
     * Proxy handler that returns one shared ClassAliasInputHandler for every cell it is asked
     * about, so all edits in column 2 commit the same way.
     */
    private class ClassCustomProxyInputHandler extends ProxyInputHandler
    {
        private CellInputHandler _aliasInputHandler;

        public ClassCustomProxyInputHandler()
        {
            _aliasInputHandler = new ClassAliasInputHandler();
        }

        public CellInputHandler getCellInputHandler( Grid table, int row, int column)
        {
            return _aliasInputHandler;
        }
    }

    /**
     * Reads the text from the cell's edit field and hands it to the target-values source with the
     * column index. Whatever that source returns becomes the committed cell value.
     */
    private class ClassAliasInputHandler extends TextFieldInputHandler
    {
        public Object commitEdit( Grid table, int row, int column)
        {
            JTextField _textfield = (JTextField)getEditControl( table, row, column);
            return m_classificationState.getTargetValues().setTargetPredictionAtIndex( column, _textfield.getText());
        }
    }
    
    private class ClustCustomProxyInputHandler extends ProxyInputHandler
    {
        private CellInputHandler _aliasInputHandler;

        public ClustCustomProxyInputHandler()
        {
            _aliasInputHandler = new ClustAliasInputHandler();
        }

        public CellInputHandler getCellInputHandler( Grid table, int row, int column)
        {
            return _aliasInputHandler;
        }
    }

    /**
     * Commits a column-2 edit by passing the column index and the typed text to the cluster-number
     * source and returning its result as the cell value.
     */
    private class ClustAliasInputHandler extends TextFieldInputHandler
    {
        public Object commitEdit( Grid table, int row, int column)
        {
            JTextField _textfield = (JTextField)getEditControl( table, row, column);
            return m_clusteringState.getClusterNumbers().setClusterPredictionAtIndex( column, _textfield.getText());
        }
    }
    
    /**
     * Proxy handler that routes every cell's edit to one shared FeatAliasInputHandler.
     */
    private class FeatCustomProxyInputHandler extends ProxyInputHandler
    {
        private CellInputHandler _aliasInputHandler;

        public FeatCustomProxyInputHandler()
        {
            _aliasInputHandler = new FeatAliasInputHandler();
        }

        public CellInputHandler getCellInputHandler( Grid table, int row, int column)
        {
            return _aliasInputHandler;
        }
    }

    /**
     * Commits a column-2 edit by passing the column index and the typed text to the feature-ID
     * source and returning its result as the cell value.
     */
    private class FeatAliasInputHandler extends TextFieldInputHandler
    {
        public Object commitEdit( Grid table, int row, int column)
        {
            JTextField _textfield = (JTextField)getEditControl( table, row, column);
            return m_featureExtractionState.getFeatureIds().setFeaturePredictionAtIndex( column, _textfield.getText());
        }
    }

    /**
     * Returns the same WrappingTextPainter for every cell in the column it is set on, so long
     * values in column 2 wrap instead of being clipped.
     */
    private class CustomProxyPainter extends ProxyPainter
    {
        private Painter _textFieldPainter = new WrappingTextPainter();

        public CustomProxyPainter()
        {
            super();
        }

        public Painter getPainter( Grid grid, int row, int column)
        {
            return _textFieldPainter;
        }
    }
    
    /**
     * Adds sorting from the keyboard to the header; the cast below assumes a set...Spread method
     * installed a SortInputHandler as the header's item handler.
     */
    private class KeyHandler extends StandardHeaderKeyHandler
    {
        public void handleKeyEvent( Header header, KeyEvent event)
        {
            // Releasing the space bar sorts on the focused column
            if (( event.getID() == KeyEvent.KEY_RELEASED) && ( event.getKeyCode() == KeyEvent.VK_SPACE))
            {
                ((SortInputHandler)header.getItemInputHandler()).sort(header.getFocusItem());
            }
            // Always passed on after any sort, so the standard header key behavior, including
            // focus movement, still works.
            super.handleKeyEvent( header, event);
        }
    }

}
