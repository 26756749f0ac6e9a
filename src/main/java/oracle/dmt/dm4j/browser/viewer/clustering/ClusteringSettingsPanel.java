/*
 * Builds a read-only grid panel that describes how a clustering model was built: the model type,
 * the algorithm type, the parameters for that algorithm, the maximum cluster count, and a table of
 * the model's attributes with an export button. The constructor takes the build settings and
 * algorithm settings from the model. It then calls jbInit to lay out label and value rows, and
 * runTimePanelLoad to fill in the value labels. jbInit must run first, because it creates the
 * attribute table that runTimePanelLoad loads. Only OraOClusterSettings and KMeansSettings are
 * handled; any other algorithm settings make jbInit throw, which the constructor catches and
 * prints. getHelpId picks a help topic from the algorithm and from whether the panel sits inside a
 * ClusteringModelViewer.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.datamining.algorithm.kmeans.KMeansSettings;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.clustering.ClusteringSettings;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.AttributeTable;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettings;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;
import oracle.dmt.jdm.base.OraBuildSettings;

/**
 * The ClusteringSettingsPanel presents the user with information about clustering settings
 */
public class ClusteringSettingsPanel extends GriddedPanel {
	/* UI Components */
	JLabel    m_modelType              = new JLabel();
	/**
	 * Value labels for each setting. jbInit adds only those that match the algorithm, and
	 * runTimePanelLoad sets their text using the same instanceof checks, so the two methods must
	 * stay in step.
	 */
	JLabel    m_algorithmType          = new JLabel();
	JLabel    m_sensitivity            = new JLabel();
	JLabel    m_iterations             = new JLabel();
	JLabel    m_tolerance              = new JLabel();
	JLabel    m_numOfClusters          = new JLabel();
	JLabel    m_distanceFunction       = new JLabel();
	JLabel    m_splitCriterion         = new JLabel();
	JLabel    m_numberOfBins           = new JLabel();
	JLabel    m_minimumSupport         = new JLabel();
	JLabel    m_blockGrowth            = new JLabel();
	JLabel    m_maximumBufferSize      = new JLabel();
	/**
	 * The automatic data preparation entry.
	 */
	JLabel    m_automaticDataPreparation=new JLabel();
	/**
	 * Scroll pane whose viewport holds the attribute table once jbInit has created it.
	 */
	JScrollPane  m_attribPanel         = new JScrollPane();
	AttributeTable m_attribTable       = null;

	/* Data model */
	ClusteringModel m_model;
	ClusteringSettings m_settings = null;
	
 	/**
 	 * Algorithm settings taken from the build settings. Its runtime type decides which rows are
 	 * laid out, which values are filled and which help id is returned.
 	 */
 	AlgorithmSettings m_algSetting;
 	
  /**
   * Construct ClusteringSettingsPanel
   * @param model The mining model.
   */

  public ClusteringSettingsPanel(ClusteringModel model) {    
    m_model = model;
    // The cast is outside the try block, so a model whose build settings are not
    // ClusteringSettings makes the constructor itself throw a ClassCastException.
    m_settings = (ClusteringSettings)m_model.getBuildSettings();
    m_algSetting = m_settings.getAlgorithmSettings();
    try {
      // Any exception from layout or loading is only printed, so the panel can come back showing
      // just the rows built before the failure.
      jbInit();
      runTimePanelLoad();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  
  /**
   * Inside a ClusteringModelViewer the panel gets the MODEL topic, and anywhere else the SETTING
   * topic. Any algorithm that is not KMeans maps to the O-Cluster ids. Before the panel is added
   * to a parent, getParent() gives null, the instanceof test fails, and a SETTING id is returned.
   */
  public String getHelpId() {
	if(getParent() instanceof ClusteringModelViewer){
		if (m_algSetting instanceof KMeansSettings)
			return "CLUSTERING_KMEANS_MODEL";
		else
			return "CLUSTERING_OCLUSTER_MODEL";
	}
	else{
		if (m_algSetting instanceof KMeansSettings)
			return "CLUSTERING_KMEANS_SETTING";
		else
			return "CLUSTERING_OCLUSTER_SETTING";
	}
  }

  /**
   * Lays out two columns, with the label in column 0 and the value in column 1. row is incremented
   * only when the value is added, so the pair shares one row.
   */
  private void jbInit() throws Exception {
    // Model Type
    JLabel modelTypeLabel = new JLabel();
    modelTypeLabel.setText(DM4JResourceUtilities.getUIString("COMMON_TYPE"));
    // With O-Cluster on an 11 server, the rows are: type 0, algorithm 1, automatic data
    // preparation 2, settings header 3, sensitivity 4, buffer size 5, max clusters 6, attributes
    // and export button 7, then the table.
    int row = 0;
    m_modelType.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL"));
    addComponent(modelTypeLabel, TOPLABELITEMINSETS, row, 0);
    addComponent(m_modelType, TOPVALUEITEMINSETS, row++, 1);

    // Algorithm Type
    JLabel algorithmTypeLabel = new JLabel();
    algorithmTypeLabel.setText(DM4JResourceUtilities.getUIString("COMMON_ALGORITHM_TYPE"));
    addComponent(algorithmTypeLabel, MIDLABELITEMINSETS, row, 0);
    if (m_algSetting instanceof OraOClusterSettings) {
      m_algorithmType.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_TYPE_OCLUSTER"));
    } 
    else if (m_algSetting instanceof KMeansSettings) {
      m_algorithmType.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_TYPE_KMEANS"));
    } 
    else {
      // Throwing here stops all remaining layout, including creation of m_attribTable, which
      // runTimePanelLoad then needs.
      throw new Exception("Unexpected algorithm setting type");
    }
    addComponent(m_algorithmType, MIDVALUEITEMINSETS, row++, 1);

    // Algorithm Settings
   
    	{ 
       // Automatic Data Preparation Field
		
			if(BrowserFrame.is11Server()){
				// This row exists only on an 11 server. runTimePanelLoad checks the same condition
				// before setting its text.
				JLabel automaticDataPreparationLabel = new JLabel();
				   automaticDataPreparationLabel.setText(DM4JResourceUtilities.getUIString("AUTOMATIC_DATA_PREPARATION"));
				   addComponent(automaticDataPreparationLabel,  MIDLABELITEMINSETS, row, 0);
				   addComponent(m_automaticDataPreparation, MIDVALUEITEMINSETS, row++, 1);
			}
    	}
    JLabel settingsLabel = new JLabel();
    settingsLabel.setText(DM4JResourceUtilities.getUIString("COMMON_ALGORITM_SETTINGS"));
    // The header takes a row of its own with no value column; the settings below it use indented
    // label insets.
    addComponent(settingsLabel, TOPLABELITEMINSETS, row++, 0);


    // O-Cluster adds two rows (sensitivity, buffer size) and KMeans adds six; the maximum-clusters
    // row that follows is shared by both.
    if (m_algSetting instanceof OraOClusterSettings) {
      // Sensitivity
      JLabel sensitivityLabel = new JLabel();
      sensitivityLabel.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_SENSITIVITY"));
      addComponent(sensitivityLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
      addComponent(m_sensitivity, MIDVALUEITEMINSETS, row++, 1);

      // Maximum Buffer Size
      JLabel maximumBufferSizeLabel = new JLabel();
      maximumBufferSizeLabel.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_OCLUSTER_MAXIMUM_BUFFER_SIZE"));
      addComponent(maximumBufferSizeLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
      addComponent(m_maximumBufferSize, MIDVALUEITEMINSETS, row++, 1);
    }

    else if (m_algSetting instanceof KMeansSettings) {

      //DistanceFunction
      JLabel distanceFunctionLabel = new JLabel();
      distanceFunctionLabel.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_KMEANS_DISTANCE_FUNCTION"));
      addComponent(distanceFunctionLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
      addComponent(m_distanceFunction, MIDVALUEITEMINSETS, row++, 1);

      //SplitCriterion
      JLabel splitCriterionLabel = new JLabel();
      splitCriterionLabel.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_KMEANS_SPLIT_CRITERION"));
      addComponent(splitCriterionLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
      addComponent(m_splitCriterion, MIDVALUEITEMINSETS, row++, 1);

      // Iterations
      JLabel iterationsLabel = new JLabel();
      iterationsLabel.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_MAX_ITERATIONS"));
      addComponent(iterationsLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
      addComponent(m_iterations, MIDVALUEITEMINSETS, row++, 1);

      // Tolerance
      JLabel toleranceLabel = new JLabel();
      toleranceLabel.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_MIN_ERR_TOLERANCE"));
      addComponent(toleranceLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
      addComponent(m_tolerance, MIDVALUEITEMINSETS, row++, 1);

      //NumberOfBins
      JLabel numberOfBinsLabel = new JLabel();
      numberOfBinsLabel.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_KMEANS_NO_OF_BINS"));
      addComponent(numberOfBinsLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
      addComponent(m_numberOfBins, MIDVALUEITEMINSETS, row++, 1);

      //MinimumSupport
      JLabel minimumSupportLabel = new JLabel();
      minimumSupportLabel.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_KMEANS_MINIMUM_SUPPORT_PERCENTAGE"));
      addComponent(minimumSupportLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
      addComponent(m_minimumSupport, MIDVALUEITEMINSETS, row++, 1);

      //BlockGrowth
      JLabel blockGrowthLabel = new JLabel();
      blockGrowthLabel.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_KMEANS_BLOCK_GROWTH"));
      addComponent(blockGrowthLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
      addComponent(m_blockGrowth, MIDVALUEITEMINSETS, row++, 1);
    }

    // Maximum Number of Clusters
    JLabel numOfClustersLabel = new JLabel();
    numOfClustersLabel.setText(DM4JResourceUtilities.getUIString("CLUST_MODEL_MAX_NUMBER_CLUSTERS"));
    addComponent(numOfClustersLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
    addComponent(m_numOfClusters, MIDVALUEITEMINSETS, row++, 1);

    // Attributes
    JLabel attributesLabel = new JLabel();
    attributesLabel.setText(DM4JResourceUtilities.getUIString("COMMON_ATTRIBUTES"));
    attributesLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_ATTRIBUTES"));
    addAnchoredComponent(attributesLabel, TOPLABELITEMINSETS, row, 0, 1, 1, 16);
    // The table is built here but stays empty until runTimePanelLoad calls load() on it.
    m_attribTable = new AttributeTable(m_model);

    JButton button = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
    button.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
    // The export button sits in column 1 of the Attributes label's row; row then advances so the
    // table fills the rows below.
    addAnchoredComponent(button, MIDLABELITEMINSETS, row++, 1, 1, 1, 14);
    button.addActionListener(new ActionListener() {

      // Opens the export dialog over the main frame and exports the attribute table only if the
      // user did not cancel. Failures are printed and leave the panel unchanged.
      public void actionPerformed(ActionEvent evt) {
        try {
            BrowserUtils.getBundleInstance();
              ExportDialog e =
                new ExportDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
              if(false ==(e.isCancelled()) )
                  e.export(m_attribTable);
          } catch (Exception ex) {
            ex.printStackTrace();
          }

      }
    });

    m_attribPanel.getViewport().add(m_attribTable);
    m_attribPanel.setPreferredSize(null);
    addFilledComponent(m_attribPanel, MIDLABELITEMINSETS, row, 0, 2, 2, 1);
    // Links the label's mnemonic to the table, so the mnemonic key moves focus to it.
    attributesLabel.setLabelFor(m_attribTable);

    GeneralGridSelectionManager objManager = new GeneralGridSelectionManager(0,2,0);
    m_attribTable.getGrid().setGridSelectionManager( objManager);

    // The adapter is constructed with the table and not kept in a field.
    new Dm4jSpreadTableExcelAdapter(m_attribTable);

  }


  /**
   * Fills the value labels after layout. It branches on the same algorithm types as jbInit, so
   * every label set here has already been added to the grid.
   */
  private void runTimePanelLoad() throws Exception{
    // Used for the fractional values (sensitivity, error tolerance, minimum support); integer
    // values go through DM4JNumericFormat.format instead.
    NumberFormat numberFormat = DM4JNumericFormat.getInstance(false,10,10);

    m_attribTable.load();
	if(BrowserFrame.is11Server()){
		// On an 11 server, the build settings are read as OraBuildSettings and shown as the
		// localized yes or no text.
		String automatedPreparationText= ((OraBuildSettings)m_settings).useAutomatedDataPreparations()?DM4JResourceUtilities.getUIString("COMMON_YES"):DM4JResourceUtilities.getUIString("COMMON_NO");
	    m_automaticDataPreparation.setText(automatedPreparationText);
	}


    if (m_algSetting instanceof OraOClusterSettings) {
      OraOClusterSettings oClusterSettings = (OraOClusterSettings) m_algSetting;

      double sensitivity = oClusterSettings.getSensitivity();
      m_sensitivity.setText( numberFormat.format( sensitivity ) );
      m_maximumBufferSize.setText(DM4JNumericFormat.format(oClusterSettings.getBufferSize()));
    }

    else if (m_algSetting instanceof KMeansSettings) {
        // The KMeans values, including the distance function and split criterion, are read through
        // OraKMeansSettings. The two enum values are shown by their constant name(), not by
        // localized text.
        OraKMeansSettings kMeansSettings = (OraKMeansSettings) m_algSetting;

        int maxNumberOfIterations = kMeansSettings.getMaxNumberOfIterations();
        m_iterations.setText(DM4JNumericFormat.format(maxNumberOfIterations));

        double minErrorTolerance = kMeansSettings.getMinErrorTolerance();
        m_tolerance.setText(numberFormat.format(minErrorTolerance));

        //get the distance Function
        m_distanceFunction.setText(kMeansSettings.getDistanceFunction().name());

        //get the split criterion
        m_splitCriterion.setText(kMeansSettings.getSplitCriterion().name());

        //get the number of bins
        m_numberOfBins.setText(DM4JNumericFormat.format(kMeansSettings.getNumberOfBins()));

        //get the minimum percentage support
        m_minimumSupport.setText(numberFormat.format(kMeansSettings.getMinPercentageAtrrSupport()));

        //get the block growth
        m_blockGrowth.setText(DM4JNumericFormat.format(kMeansSettings.getBlockGrowth()));
    }

    // Set last for both algorithms, from the generic clustering settings rather than the algorithm
    // settings.
    m_numOfClusters.setText(DM4JNumericFormat.format(m_settings.getMaxNumberOfClusters()));
  }
}
