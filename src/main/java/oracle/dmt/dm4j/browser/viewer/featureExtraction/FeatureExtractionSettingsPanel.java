/*
 * Displays the build settings of a feature extraction model. It shows the model type, the
 * algorithm type, the automatic data preparation flag on 11 servers, the NMF convergence
 * tolerance, the iteration limit and the random seed, plus an attribute table with an export
 * button. The constructor first lays out the grid with jbInit and then fills in the values with
 * runTimePanelLoad. That order is required because runTimePanelLoad loads the attribute table that
 * jbInit creates. Both steps throw unless the algorithm settings are
 * OraFeatureExtractionAlgorithmSettings, and the constructor catches and prints that exception.
 */
package oracle.dmt.dm4j.browser.viewer.featureExtraction;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.datamining.base.AlgorithmSettings;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.AttributeTable;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettings;
import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionAlgorithmSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings;

public class FeatureExtractionSettingsPanel extends GriddedPanel
{
	/**
	 * Fixed text, because every model shown here is a feature extraction model.
	 */
	JLabel m_modelType = new JLabel(DM4JResourceUtilities.getUIString("FEATU_EXTRACTION"));
	/**
	 * These value labels start empty; jbInit places them in the grid and runTimePanelLoad sets
	 * their text.
	 */
	JLabel m_algorithmType = new JLabel();
	JLabel m_runTimeLimit = new JLabel();
	JLabel m_featureDepth = new JLabel();
	JLabel m_modelBuildType = new JLabel();
	JLabel m_automaticDataPreparation = new JLabel();
	JLabel m_minimumConvergenceTolerance = new JLabel();
	JLabel m_maxNumberOfIterations = new JLabel();
	JLabel m_randomSeed = new JLabel();

    JScrollPane m_attribPanel = new JScrollPane();
    JScrollPane m_settingPanel = new JScrollPane();
    
    SettingTable    m_settingTable = null;
    AttributeTable  m_attribTable = null;
    /**
     * Cast from the model's build settings in the constructor.
     */
    OraFeatureExtractionSettings m_settings = null;

    OraFeatureExtractionModel m_model= null;

    public FeatureExtractionSettingsPanel(OraFeatureExtractionModel model )
    {
        super();
        m_model = model;
        // This cast runs outside the try block, so build settings of another type make the
        // constructor throw ClassCastException.
        m_settings = (OraFeatureExtractionSettings)m_model.getBuildSettings();
        // If jbInit throws, runTimePanelLoad is skipped and the panel stays partly laid out with
        // empty values.
        try
		{
			jbInit();
	        runTimePanelLoad();		        
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    /**
     * The help id depends only on whether the parent is the model viewer's tab pane; the algorithm
     * check returns the same id in either case.
     */
    public String getHelpId()
    {
        if (getParent() instanceof FeatureExtractionModelViewer)
        {
            if (m_settings.getAlgorithmSettings() instanceof OraFeatureExtractionAlgorithmSettings)
                return "NMF_FEATURE_EXTRACTION_MODEL";
            else
                return "NMF_FEATURE_EXTRACTION_MODEL";
        }
        else
        {
            if (m_settings.getAlgorithmSettings() instanceof OraFeatureExtractionAlgorithmSettings)
                return "FEATURE_EXTRACTION_NMF_SETTING";
            else
                return "FEATURE_EXTRACTION_NMF_SETTING";
        }
    }
    
    private void jbInit() throws Exception
    {
    	DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();
        // gridy is the current row. Each label goes in column 0 and its value in column 1 of the
        // same row, and the value call then moves gridy to the next row.
        int gridy = 0;
		JLabel modelTypeLabel = new JLabel();
        modelTypeLabel.setText(DM4JResourceUtilities.getUIString("COMMON_TYPE")); // not set as mnemonic
		addComponent(modelTypeLabel, TOPLABELITEMINSETS, gridy, 0);
		
		
		addComponent(m_modelType, TOPVALUEITEMINSETS, gridy++, 1);

		JLabel algorithmTypeLabel = new JLabel();
		algorithmTypeLabel.setText(DM4JResourceUtilities.getUIString("COMMON_ALGORITHM_TYPE"));
		addComponent(algorithmTypeLabel, MIDLABELITEMINSETS, gridy, 0);

        if (m_settings.getAlgorithmSettings() instanceof OraFeatureExtractionAlgorithmSettings)
        {
            m_algorithmType.setText(DM4JResourceUtilities.getUIString("FEATU_MODEL_TYPE_NMF"));		       
        }
        else
        {
            m_algorithmType.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
        }
		addComponent(m_algorithmType, MIDVALUEITEMINSETS, gridy++, 1);

    	// This row exists only for 11 servers; runTimePanelLoad checks the same condition before
    	// filling in its text.
    	if( BrowserFrame.is11Server())
    	{
		    JLabel automaticDataPreparationLabel = new JLabel();
		    automaticDataPreparationLabel.setText(DM4JResourceUtilities.getUIString("AUTOMATIC_DATA_PREPARATION"));
		    addComponent(automaticDataPreparationLabel, MIDLABELITEMINSETS, gridy, 0);
		    
		    addComponent(m_automaticDataPreparation, MIDVALUEITEMINSETS, gridy++, 1);
    	}
		
        // Only the NMF branch creates m_attribTable. Any other settings type throws at the end of
        // the method, before the table exists.
        if (m_settings.getAlgorithmSettings() instanceof OraFeatureExtractionAlgorithmSettings)
        {
            OraFeatureExtractionAlgorithmSettings nmfSettings =
                (OraFeatureExtractionAlgorithmSettings)m_settings.getAlgorithmSettings();
    		
		    // algorithm settings
		    JLabel algorithmSettingsLabel = new JLabel();
		    algorithmSettingsLabel.setText(DM4JResourceUtilities.getUIString("COMMON_ALGORITM_SETTINGS"));
		    addComponent(algorithmSettingsLabel, TOPLABELITEMINSETS, gridy++, 0);

    	    // min convergence tolerance
            JLabel minimumConvergenceToleranceLabel = new JLabel();
    	    minimumConvergenceToleranceLabel.setText(DM4JResourceUtilities.getUIString("FEATU_MIN_CONVERGENCE_TOLERANCE"));
    	    addComponent(minimumConvergenceToleranceLabel, MIDINDENTEDLABELITEMINSETS, gridy, 0);

    	    addComponent(m_minimumConvergenceTolerance, MIDVALUEITEMINSETS, gridy++, 1);

    	    // max number of iterations
	        JLabel maxNumberOfIterationsLabel = new JLabel();
    	    maxNumberOfIterationsLabel.setText(DM4JResourceUtilities.getUIString("FEATU_MAX_NUMBER_ITERATIONS"));
    	    addComponent(maxNumberOfIterationsLabel, MIDINDENTEDLABELITEMINSETS, gridy, 0);

    	    addComponent(m_maxNumberOfIterations, MIDVALUEITEMINSETS, gridy++, 1);

		    //random seed
		    JLabel randomSeedLabel = new JLabel();
		    randomSeedLabel.setText(DM4JResourceUtilities.getUIString("FEATU_RANDOM_SEED"));
		    addComponent(randomSeedLabel, MIDINDENTEDLABELITEMINSETS, gridy, 0);

		    addComponent(m_randomSeed, MIDVALUEITEMINSETS, gridy++, 1);
		    
	        JLabel attributeLabel = new JLabel();
	        attributeLabel.setText(DM4JResourceUtilities.getUIString("COMMON_ATTRIBUTES"));
	        attributeLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle,"COMMON_ATTRIBUTES"));
		    // The label is anchored to the bottom-left of column 0, and the export button goes in
		    // column 2 of the same row.
		    addAnchoredComponent(attributeLabel, TOPLABELITEMINSETS, gridy, 0,1,1,GridBagConstraints.SOUTHWEST);

        	m_attribTable = new AttributeTable(m_model);
            JButton save = new JButton(
                            IconManager.createIcon(
                                "oracle/dmt/dm4j/browser/resource/images/save.gif"));
            save.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
            // gridy advances after the button, so the attribute table starts on the following row.
            addAnchoredComponent(save, MIDLABELITEMINSETS, gridy++, 2,1,1,GridBagConstraints.SOUTHEAST);                 
            save.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                        try
                        {
                            ExportDialog m_exportDialog= new ExportDialog(BrowserFrame.getMainFrame(),DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
                            
                            // Exports the attribute table only when the dialog was not cancelled;
                            // an export error is printed, not shown to the user.
                            if (!m_exportDialog.isCancelled())
                                m_exportDialog.export(m_attribTable);
                                
                        }
                        catch( Exception e )
                        {
                                e.printStackTrace();
                        }
                }
            });           
    	    
    	    // The table is placed in the scroll pane's viewport so it scrolls within the grid.
    	    m_attribPanel.getViewport().add(m_attribTable);
            attributeLabel.setLabelFor(m_attribTable);
            m_attribPanel.setPreferredSize(null);
		    // The scroll pane spans three columns and six rows starting at gridy.
		    addFilledComponent(m_attribPanel, MIDLABELITEMINSETS, gridy, 0,3,6, 1);
		    GeneralGridSelectionManager spreadSheetGridSelectionManager = new GeneralGridSelectionManager(0, 2, 0);
		    m_attribTable.getGrid().setGridSelectionManager(spreadSheetGridSelectionManager);
    		new Dm4jSpreadTableExcelAdapter(m_attribTable);
    	    // Skips past the six rows the attribute table occupies, so any later component starts
    	    // below it.
    	    gridy = gridy + 6;	    
    	}
		else
            throw new Exception("Unexpected functions settings object type" + m_settings.getClass().getName());
    }

    /**
     * Fills in the values for the labels placed by jbInit. It must run after jbInit, which creates
     * m_attribTable.
     */
    private void runTimePanelLoad() throws Exception
   	{    	   
    	m_attribTable.load();
        
        if( BrowserFrame.is11Server() )
        {
            // The build settings are cast to OraBuildSettings to read the automated data
            // preparation flag, shown as the localized yes or no.
            String auto = (((OraBuildSettings) m_settings)).useAutomatedDataPreparations()?
                    DM4JResourceUtilities.getUIString("COMMON_YES"): 
                        DM4JResourceUtilities.getUIString("COMMON_NO");
   		    m_automaticDataPreparation.setText(auto);
        }

        if (m_settings.getAlgorithmSettings() instanceof OraFeatureExtractionAlgorithmSettings)
        {
            NumberFormat dblFormat = DM4JNumericFormat.getInstance(false, 10, 10);
            // The double cast requires the algorithm settings to be OraNMFAlgorithmSettings,
            // otherwise it throws ClassCastException.
            OraNMFAlgorithmSettings nmfSettings = 
                    (OraNMFAlgorithmSettings)(OraFeatureExtractionAlgorithmSettings)m_settings.getAlgorithmSettings();

            m_minimumConvergenceTolerance.setText(dblFormat.format(nmfSettings.getMinConvergenceTolerance()));
            // The iteration count and seed go through the shared numeric formatter, while the
            // tolerance uses the formatter built above.
            m_maxNumberOfIterations.setText(DM4JNumericFormat.format(nmfSettings.getMaxNumberOfIterations()));
            m_randomSeed.setText(DM4JNumericFormat.format(nmfSettings.getSeedValue()));
        }
        else
            throw new Exception("Unexpected functions settings object type" + m_settings.getClass().getName());            
   	}

    //----------------------------------------------------------------------------------------
    // SettingTable:
    //      Shows the feature extraction algorithm settings. 
    //---------------------------------------------------------------------------------------- 
    class SettingTable extends Dm4jSpreadTable
	{
        /**
         * Two header names: convergence tolerance and maximum iterations.
         */
        String[]    m_ColumnNames = {DM4JResourceUtilities.getUIString("FEATU_TBL_MIN_CONVERGENCE_TOLERANCE"),
                                     DM4JResourceUtilities.getUIString("FEATU_TBL_MAX_NUMBER_ITERATIONS")};
        int[]       m_ColWidths = {50, 50 };

		/**
		 * Column names are set only for feature extraction algorithm settings. The table shows a
		 * loading status until load is called, and any error while showing it is printed.
		 */
		SettingTable(Object dataItem)
        {
            super(dataItem);
            if ((AlgorithmSettings)dataItem instanceof OraFeatureExtractionAlgorithmSettings)
            {
                setColumnNames(m_ColumnNames);            
            }
            // cell selection
            getGrid().setGridSelectionManager(
                new GeneralGridSelectionManager(0, 0, 0));
            try
            {
                displayLoadingStatus();
            }
            catch( Exception e )
            {
                    e.printStackTrace();
            }
        }
        // The two-dimensional model provides the data that is displayed by 
        // the table.
        public void load() throws Exception
        {
            // load requires the data item passed to the constructor to be non-null
            // AlgorithmSettings, otherwise it throws.
            AlgorithmSettings settings = (AlgorithmSettings)getDataItem();
            if( null == settings )
            {
                throw new Exception("Cannot load data. MiningAlgorithmSettings not supplied");
            }

            if (settings instanceof OraFeatureExtractionAlgorithmSettings)
            {
                setColumnWidths(m_ColWidths,true);
            }
            // The column count comes from the header's column model, so the data model gets one
            // column per header name set in the constructor.
            final int colSize = getColModel().getItemCount();

            // create 2D data model and load it            
            Dm4jSortableTwoDModel twoDModel =
            new Dm4jSortableTwoDModel()
            {

                // For NMF settings this builds colSize columns and one row. For other settings it
                // builds columns but no rows.
                public void load(final Object ds)
                {
                    AlgorithmSettings settings = (AlgorithmSettings)ds;
                    addColumns(0, colSize );
                    if (settings instanceof OraFeatureExtractionAlgorithmSettings)
                    {
                        OraFeatureExtractionAlgorithmSettings nmfSettings = (OraFeatureExtractionAlgorithmSettings)settings;
                        addRows(0, 1 );                  
                    }
                }    
            };
            twoDModel.load(settings);

            // sets the complex two-dimensional model that supplies the data
            setVerticalSeparatorsVisible(true);
            // Installs the data model together with the existing column model; no row model is
            // passed.
            setModels( twoDModel, getColModel(),null);
            Header header = getColumnHeader();
            // Turns off header selection, header input handling and column reordering.
            header.setHeaderSelectionManager(
                GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
            header.setItemInputHandler(null);
            header.setCanMoveItems(false);

            try
            {
                // The widths are applied again after setModels, and any failure here is ignored.
                if (settings instanceof OraFeatureExtractionAlgorithmSettings)
                {
                    setColumnWidths(m_ColWidths,true);
                }
            }
            catch(Exception ex){}
         }
	}

}
