/*
 * Shows a classification model's build settings as a grid of caption and value rows, with buttons
 * for the prior probabilities, target weights and cost matrix. A constructor reads the build
 * settings from the model. With no settings it shows a not-found message. Otherwise jbInit lays
 * out the rows that suit the algorithm settings type, and runTimePanelLoad then fills the value
 * labels; it must run second because it loads the attribute table that jbInit creates. The cost
 * matrix is fetched on a background thread, and the event thread is told when it is done.
 * SettingTable shows one algorithm settings object as a one-row table, and cbSelection swaps it
 * for the entry picked in a combo box.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Map;
import java.util.ResourceBundle;

import javax.datamining.NamedObject;
import javax.datamining.SizeUnit;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettings;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.svm.classification.SVMClassificationSettings;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.base.BuildSettings;
import javax.datamining.data.CategoryMatrix;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.supervised.SupervisedModel;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.AttributeTable;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.algorithm.abn.OraABNSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;
import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Displays the build settings of a classification model.
 */
public class ClassificationSettingsPanel extends GriddedPanel {
  /**
   * Value labels for the model type, algorithm and target rows. jbInit places them in column 1
   * beside their captions and sets the model and algorithm texts; runTimePanelLoad sets the target
   * text.
   */
  JLabel m_modelType = new JLabel();
  JLabel m_algorithmType = new JLabel();
  JLabel m_targetAttribName = new JLabel();
  JLabel m_sequenceID = new JLabel();

  /**
   * Value labels for OraABNSettings. jbInit places only some of them, depending on the ABN model
   * type, and runTimePanelLoad fills them from the algorithm settings and the build's desired
   * execution time.
   */
  JLabel m_runTimeLimit = new JLabel();
  JLabel m_featureDepth = new JLabel();
  JLabel m_numPrunedFeatures = new JLabel();
  JLabel m_maxPredictors = new JLabel();
  JLabel m_numNBPredictors = new JLabel();
  JLabel m_modelBuildType = new JLabel();

  /**
   * Naive Bayes pairwise threshold, written by runTimePanelLoad with the double formatter, as is
   * the singleton threshold below.
   */
  JLabel m_pairwiseThreshold = new JLabel();

  JLabel m_singletonThreshold = new JLabel();

  /**
   * SVM value labels. Standard deviation and kernel cache size get rows only for a Gaussian
   * kernel, complexity factor only for models other than one-class, and outlier rate only for
   * one-class models.
   */
  JLabel m_kernelFunction = new JLabel();
  JLabel m_standardDeviation = new JLabel();
  JLabel m_kernelCacheSize = new JLabel();
  JLabel m_complexityFactor = new JLabel();
  JLabel m_tolerance = new JLabel();
  JLabel m_autoNormalization = new JLabel();
  JLabel m_learningEnabled = new JLabel();
  JLabel m_outlierRate = new JLabel();

  /**
   * Value labels for OraGLMClassificationSettings; the ridge value label stays empty when the
   * settings return no ridge value.
   */
  JLabel m_confidenceLevel = new JLabel();
  JLabel m_diagnosticsTableName = new JLabel();
  JLabel m_missingValueTreatment = new JLabel();
  JLabel m_referenceCategory = new JLabel();
  JLabel m_ridgeValue = new JLabel();
  JLabel m_automaticDataPreparation = new JLabel();

   /**
    * Tree value labels, filled from OraTreeSettings in runTimePanelLoad; m_hm receives the name of
    * the build homogeneity metric.
    */
   JLabel m_hm = new JLabel();
   JLabel m_maxDepth = new JLabel();
   JLabel m_minNodeSize = new JLabel();
   JLabel m_minPercentNode = new JLabel();
   JLabel m_minRecsForSplit = new JLabel();
   JLabel m_minPercentForSplit = new JLabel();

  /**
   * Its selected index picks the entry of m_masArray that cbSelection shows in a new SettingTable.
   */
  JComboBox m_comboAlgorithmSelection = new JComboBox();

  /**
   * m_attribPanel scrolls the attribute table; m_settingPanel's viewport receives each
   * SettingTable that cbSelection builds.
   */
  JScrollPane m_attribPanel = new JScrollPane();
  JScrollPane m_settingPanel = new JScrollPane();

  /**
   * m_settingTable is replaced on each combo selection; m_attribTable is created in jbInit and
   * loaded in runTimePanelLoad.
   */
  SettingTable m_settingTable = null;
  AttributeTable m_attribTable = null;


  /**
   * Prior probability maps read from the settings for the target attribute; m_targetWeight is used
   * for SVM and GLM, m_priorProb for the other types, and a null map leaves the matching button
   * disabled.
   */
  Map m_priorProb = null;
  Map m_targetWeight = null;

  /**
   * Written by the background loader thread in jbInit, then read on the event thread by the
   * button-enabling runnable and by cmButton_actionPerformed.
   */
  CategoryMatrix m_costMatrix = null;

  /**
   * Null when getBuildSettings threw or returned null; the constructors, getHelpId and the layout
   * all branch on this.
   */
  ClassificationSettings m_settings = null;
  SupervisedModel m_model = null;
  PhysicalDataSet m_pds = null;

  AlgorithmSettings[] m_masArray = null;
  LeafNodeData m_leafNodeData = null;

  /**
   * Buttons for prior probabilities, target weights and cost matrix; jbInit adds at most two of
   * them, depending on the algorithm type.
   */
  JButton ppButton = new JButton();
  JButton twButton = new JButton();
  JButton cmButton = new JButton();
  CategoryMatrix costMatrix = null;
  Map priorProb = null;

  /**
   * Creates the panel showing the build settings of a model.
   * @param model the model whose settings are shown
   * @param leafNodeData the tree node data of the model
   */
  public ClassificationSettingsPanel(SupervisedModel model,
                                     LeafNodeData leafNodeData
      ) {
    m_model = model;
    // A failure here is caught so that construction goes on with m_settings still null, which
    // routes the panel to the not-found message below.
    try {
      m_settings = (ClassificationSettings)
                             this.m_model.getBuildSettings();
    } catch (Exception e) {
      System.out.print(
          "Failure retrieving model settings, probably due to missing priors, " +
           "weights or cost matrix.");
      e.printStackTrace();
    }
    m_leafNodeData = leafNodeData;

    try {
        // Null settings leave nothing to lay out, so only the message is shown.
        if (m_settings == null) {
            loadNotFoundPanel();
        }
        else {
            // The order is required: jbInit creates m_attribTable and the rows, and
            // runTimePanelLoad loads that table and writes the labels that jbInit placed.
            jbInit();
            runTimePanelLoad();
        }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Follows the same flow as the two-argument constructor, and also stores the physical data set
   * in m_pds.
   */
  public ClassificationSettingsPanel(SupervisedModel model,
                                     PhysicalDataSet pds,
                                     LeafNodeData leafNodeData
      ) {
    m_model = model;
    try {
      m_settings = (ClassificationSettings)
                             this.m_model.getBuildSettings();
    } catch (Exception e) {
      System.out.print(
          "Failure retrieving model settings, probably due to missing priors, " +
           "weights or cost matrix.");
      e.printStackTrace();
    }
    m_pds = pds;
    m_leafNodeData = leafNodeData;

    try {
        if (m_settings == null) {
            loadNotFoundPanel();
        }
        else {
            jbInit();
            runTimePanelLoad();
        }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

   }

  /**
   * Returns a help topic id chosen from the algorithm settings type. Inside a
   * ClassificationModelViewer the model topics are used; anywhere else the settings topics are
   * used. When the not-found panel was loaded, m_settings is null and the fallback topics are
   * used.
   */
  @Override
  public String getHelpId() {
    // Both answers in this branch depend only on the parent, because there is no algorithm
    // settings object to inspect.
    if (m_settings == null) {
      return (getParent() instanceof ClassificationModelViewer) ? "" : "CLASSIFICATION_MS_SETTING";
    }
    // used by ClassificationModelViewer
    if (getParent() instanceof ClassificationModelViewer) {
      // Tree settings and unlisted types get an empty id inside the viewer, and GLM maps to
      // GLM_MODEL here as well as outside the viewer.
      if (m_settings.getAlgorithmSettings() instanceof oracle.dmt.jdm.algorithm.abn.OraABNSettings) {
        return "ABN_MODEL";
      } else if (m_settings.getAlgorithmSettings() instanceof javax.datamining.algorithm.svm.classification.SVMClassificationSettings) {
        return "SVM_CLASSIFICATION_MODEL";
      } else if (m_settings.getAlgorithmSettings() instanceof NaiveBayesSettings) {
        return "NB_MODEL";
      } else if (m_settings.getAlgorithmSettings() instanceof oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings) {
        return "GLM_MODEL";
      } else {
          return "";
      }
    }
    // shown outside the model viewer
    if (m_settings.getAlgorithmSettings() instanceof oracle.dmt.jdm.algorithm.abn.OraABNSettings) {
      return "CLASSIFICATION_ABN_SETTING";
    } else if (m_settings.getAlgorithmSettings() instanceof NaiveBayesSettings) {
      return "CLASSIFICATION_NB_SETTING";
    } else if (m_settings.getAlgorithmSettings() instanceof javax.datamining.algorithm.svm.classification.SVMClassificationSettings) {
      return "CLASSIFICATION_SVM_SETTING";
    } else if (m_settings.getAlgorithmSettings() instanceof oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings) {
      return "GLM_MODEL";
    } else {
      return "CLASSIFICATION_MS_SETTING";
    }
  }


  /**
   * The arguments after the insets are row, column, width and height in grid cells. Empty labels
   * pad row 0 and column 0, and the message sits at row 1, column 1 across two columns. A filler
   * from row 2, spanning four columns and three rows with BOTH fill, takes up the rest of the
   * space.
   */
  private void loadNotFoundPanel() {
    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, 0, 0, 4, 1, GridBagConstraints.HORIZONTAL);
    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL);
    addFilledComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_SETTINGS_NOT_FOUND")), TOPLABELITEMINSETS, 1, 1, 2, 1, GridBagConstraints.HORIZONTAL);
    addFilledComponent(new JLabel(), TOPLABELITEMINSETS, 2, 0, 4, 3, GridBagConstraints.BOTH);
    // A zero preferred size means the padding labels ask the parent layout for no particular
    // space.
    setPreferredSize(new Dimension(0, 0));
  }

  /**
   * Column 0 holds captions, column 1 values and column 2 buttons, and row advances only after the
   * value or heading is placed. For Naive Bayes without an 11 server this gives: type 0, algorithm
   * 1, target 2, heading 3, pairwise 4, singleton 5, attributes caption 6, table rows 7 to 12,
   * then buttons at row 13. The algorithm branches here must match those in runTimePanelLoad,
   * which fills the labels placed here.
   */
  private void jbInit() throws Exception {


      int row = 0;

      //**************************
      // model type
      //**************************
      JLabel m = new JLabel();
      m.setText(DM4JResourceUtilities.getUIString("COMMON_TYPE"));
      addComponent(m, TOPLABELITEMINSETS, row, 0);
      // The leaf node type picks the displayed model type. The same type string later chooses
      // between the SVM complexity row and the outlier-rate row.
      if (!m_leafNodeData.getNodeType().equals("SVM_ONE_CLASS_MODEL")) {
          m_modelType.setText(DM4JResourceUtilities.getUIString("CLASS_MODEL_TYPE"));
      } else {
          m_modelType.setText(DM4JResourceUtilities.getUIString("ANOMALY_MODEL_TYPE"));
      }
      addComponent(m_modelType, TOPVALUEITEMINSETS, row++, 1);


      //***************************
      // algorithm type
      //***************************
      JLabel algType = new JLabel();
      algType.setText(DM4JResourceUtilities.getUIString("COMMON_ALGORITHM_TYPE"));
      addComponent(algType, MIDLABELITEMINSETS, row, 0);

      // An algorithm type not listed here shows as not available, but the row branches below then
      // throw for it.
      if (m_settings.getAlgorithmSettings() instanceof oracle.dmt.jdm.algorithm.abn.OraABNSettings) {
        m_algorithmType.setText(DM4JResourceUtilities.getUIString("CLASS_MODEL_TYPE_ABN"));
      } else if (m_settings.getAlgorithmSettings() instanceof NaiveBayesSettings) {
        m_algorithmType.setText(DM4JResourceUtilities.getUIString("CLASS_MODEL_TYPE_NB"));
      } else if (m_settings.getAlgorithmSettings() instanceof javax.datamining.algorithm.svm.classification.SVMClassificationSettings) {
        m_algorithmType.setText(DM4JResourceUtilities.getUIString("CLASS_MODEL_TYPE_SVM"));
      } else if (m_settings.getAlgorithmSettings() instanceof javax.datamining.algorithm.tree.TreeSettings) {
        m_algorithmType.setText(DM4JResourceUtilities.getUIString("TREE_MODEL"));
      } else if (m_settings.getAlgorithmSettings() instanceof oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings) {
        m_algorithmType.setText(DM4JResourceUtilities.getUIString("CLASS_MODEL_TYPE_GLM"));
      } else {
        m_algorithmType.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
      }

      addComponent(m_algorithmType, MIDVALUEITEMINSETS, row++, 1);

     //*********************************
     //Target Attribute Name
     //*********************************

     JLabel tlabel = new JLabel();
     tlabel.setText(DM4JResourceUtilities.getUIString("COMMON_TARGET"));
     addComponent(tlabel, MIDLABELITEMINSETS, row, 0);

     addComponent(m_targetAttribName, MIDVALUEITEMINSETS, row++, 1);

     //************************
     // automatic data preparation
     //************************
     if (BrowserFrame.is11Server()) {
         JLabel adp = new JLabel();
         adp.setText(DM4JResourceUtilities.getUIString("AUTOMATIC_DATA_PREPARATION"));
         addComponent(adp, MIDLABELITEMINSETS, row, 0);
         addComponent(m_automaticDataPreparation, MIDVALUEITEMINSETS, row++, 1);
     }

     // One-class models hide the target caption and value, but the grid row they were given is
     // still used.
     if ( m_modelType.getText().equalsIgnoreCase(DM4JResourceUtilities.getUIString("ANOMALY_MODEL_TYPE")) ) {
       tlabel.setVisible(false);
       m_targetAttribName.setVisible(false);
     }



      //**********************************************************
      // Run time panel content
      //**********************************************************
      if (m_settings.getAlgorithmSettings() instanceof oracle.dmt.jdm.algorithm.abn.OraABNSettings) {
        JLabel blabel = new JLabel();
        blabel.setText(DM4JResourceUtilities.getUIString("COMMON_ALGORITM_SETTINGS"));
        addComponent(blabel, TOPLABELITEMINSETS, row++, 0);
        oracle.dmt.jdm.algorithm.abn.OraABNSettings abnSettings =
            (oracle.dmt.jdm.algorithm.abn.OraABNSettings) m_settings.
            getAlgorithmSettings();

        String modelType1 = abnSettings.getModelType().name();
        // The naiveBayes type shows only the NB predictor count. The multiFeature type shows run
        // time, maximum predictors and NB predictor count, and any other type shows run time and
        // maximum predictors. The build type row follows in all three cases.
        if (abnSettings.getModelType().equals(oracle.dmt.jdm.algorithm.abn.OraABNModelType.naiveBayes)) {
          JLabel blabelA = new JLabel();
          blabelA.setText(DM4JResourceUtilities.getUIString("CLASS_NUM_NB_PREDICTORS"));
          addComponent(blabelA, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_numNBPredictors, MIDVALUEITEMINSETS, row++, 1);
        } else if (abnSettings.getModelType().equals(oracle.dmt.jdm.algorithm.abn.OraABNModelType.multiFeature)) {
          JLabel blabelA = new JLabel();
          blabelA.setText(DM4JResourceUtilities.getUIString("CLASS_RUN_TIME_LIMIT"));
          addComponent(blabelA, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_runTimeLimit, MIDVALUEITEMINSETS, row++, 1);

          JLabel blabelB = new JLabel();
          blabelB.setText(DM4JResourceUtilities.getUIString("CLASS_MAX_PREDICTORS"));
          addComponent(blabelB, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_maxPredictors, MIDVALUEITEMINSETS, row++, 1);

          JLabel blabelfx = new JLabel();
          blabelfx.setText(DM4JResourceUtilities.getUIString("CLASS_NUM_NB_PREDICTORS"));
          addComponent(blabelfx, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_numNBPredictors, MIDVALUEITEMINSETS, row++, 1);

        } else {
          JLabel blabelA = new JLabel();
          blabelA.setText(DM4JResourceUtilities.getUIString("CLASS_RUN_TIME_LIMIT"));
          addComponent(blabelA, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_runTimeLimit, MIDVALUEITEMINSETS, row++, 1);

          JLabel blabelB = new JLabel();
          blabelB.setText(DM4JResourceUtilities.getUIString("CLASS_MAX_PREDICTORS"));
          addComponent(blabelB, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_maxPredictors, MIDVALUEITEMINSETS, row++, 1);

        }
        JLabel buildType = new JLabel();
        buildType.setText(DM4JResourceUtilities.getUIString("CLASS_MODEL_BUILD_TYPE"));
        addComponent(buildType, MIDINDENTEDLABELITEMINSETS, row, 0);
        addComponent(m_modelBuildType, MIDVALUEITEMINSETS, row++, 1);

      } else if (m_settings.getAlgorithmSettings() instanceof NaiveBayesSettings) {
        JLabel blabel = new JLabel();
        blabel.setText(DM4JResourceUtilities.getUIString("COMMON_ALGORITM_SETTINGS"));
        addComponent(blabel, TOPLABELITEMINSETS, row++, 0);

        JLabel blabelA = new JLabel();
        blabelA.setText(DM4JResourceUtilities.getUIString("CLASS_PAIRWISE_THRESHOLD"));
        addComponent(blabelA, MIDINDENTEDLABELITEMINSETS, row, 0);
        addComponent(m_pairwiseThreshold, MIDVALUEITEMINSETS, row++, 1);

        JLabel blabelB = new JLabel();
        blabelB.setText(DM4JResourceUtilities.getUIString("CLASS_SINGLETON_THRESHOLD"));
        addComponent(blabelB, MIDINDENTEDLABELITEMINSETS, row, 0);
        addComponent(m_singletonThreshold, MIDVALUEITEMINSETS, row++, 1);

      } else if (m_settings.getAlgorithmSettings() instanceof
                 SVMClassificationSettings) {
          SVMClassificationSettings svmSettings = (SVMClassificationSettings) m_settings.
                                                  getAlgorithmSettings();
          JLabel blabel = new JLabel();
          blabel.setText(DM4JResourceUtilities.getUIString("COMMON_ALGORITM_SETTINGS"));
          addComponent(blabel, TOPLABELITEMINSETS, row++, 0);

          JLabel blabelA = new JLabel();
          blabelA.setText(DM4JResourceUtilities.getUIString("CLASS_KERNEL_FUNCTION"));
          addComponent(blabelA, MIDINDENTEDLABELITEMINSETS, row, 0);

          addComponent(m_kernelFunction, MIDVALUEITEMINSETS, row++, 1);

          // These explicit insets have zero top and bottom spacing and a 30-pixel left indent, so
          // the Gaussian-only rows sit close under the kernel row.
          if (svmSettings.getKernelFunction().name().equalsIgnoreCase(KernelFunction.
              kGaussian.name())) {

            java.awt.Insets indentedInsets = new Insets(0, 30, 0, 5);
            java.awt.Insets noneInsets = new Insets(0, 0, 0, 5);

            JLabel stdDeviationLabel = new JLabel();
            stdDeviationLabel.setText(DM4JResourceUtilities.getUIString("CLASS_STANDARD_DEVIATION"));
            addComponent(stdDeviationLabel, indentedInsets, row, 0);
            addComponent(m_standardDeviation, noneInsets, row++, 1);
            JLabel kernelCacheSize = new JLabel();
            kernelCacheSize.setText(DM4JResourceUtilities.getUIString("CLASS_KERNEL_CACHE_SIZE"));
            addComponent(kernelCacheSize, indentedInsets, row, 0);
            addComponent(m_kernelCacheSize, noneInsets, row++, 1);

          }

          // If not One Class SVM ...
          if (!m_leafNodeData.getNodeType().equals("SVM_ONE_CLASS_MODEL")) {
              JLabel complexityLabel = new JLabel();
              complexityLabel.setText(DM4JResourceUtilities.getUIString("CLASS_COMPLEXITY_FACTOR"));
              addComponent(complexityLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
              addComponent(m_complexityFactor, MIDVALUEITEMINSETS, row++, 1);
          }

          // If One Class SVM ...
          if (m_leafNodeData.getNodeType().equals("SVM_ONE_CLASS_MODEL")) {
              JLabel outlierRate = new JLabel();
              outlierRate.setText(DM4JResourceUtilities.getUIString("CLASS_SVM_OUTLIER_RATE"));
              addComponent(outlierRate, MIDINDENTEDLABELITEMINSETS, row, 0);
              addComponent(m_outlierRate, MIDVALUEITEMINSETS, row++, 1);
          }

          // Tolerance and active learning rows appear for every SVM model, whatever its kernel or
          // node type.
          JLabel toleranceLabel = new JLabel();
          toleranceLabel.setText(DM4JResourceUtilities.getUIString("CLASS_TOLERANCE"));
          addComponent(toleranceLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_tolerance, MIDVALUEITEMINSETS, row++, 1);

          JLabel learningEnabledLabel = new JLabel();
          learningEnabledLabel.setText(DM4JResourceUtilities.getUIString("CLASS_SVM_ACTIVE_LEARNING"));
          addComponent(learningEnabledLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_learningEnabled, MIDVALUEITEMINSETS, row++, 1);

      }
      else if (m_settings.getAlgorithmSettings() instanceof javax.datamining.algorithm.tree.TreeSettings) {

          JLabel blabel = new JLabel();
          blabel.setText(DM4JResourceUtilities.getUIString("COMMON_ALGORITM_SETTINGS"));
          addComponent(blabel, TOPLABELITEMINSETS, row++, 0);

          JLabel homogeneityMetric = new JLabel();
          homogeneityMetric.setText(DM4JResourceUtilities.getUIString("TREE_HOMOGENEITY_METRIC"));
          addComponent(homogeneityMetric, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_hm, MIDVALUEITEMINSETS, row++, 1);

          JLabel maxDepthLabel = new JLabel();
          maxDepthLabel.setText(DM4JResourceUtilities.getUIString("TREE_MAX_DEPTH"));
          addComponent(maxDepthLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_maxDepth, MIDVALUEITEMINSETS, row++, 1);

          JLabel minNodeSizeLabel = new JLabel();
          minNodeSizeLabel.setText(DM4JResourceUtilities.getUIString("TREE_MIN_NODE_SIZE"));
          addComponent(minNodeSizeLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_minNodeSize, MIDVALUEITEMINSETS, row++, 1);

          JLabel minNodeSizePLabel = new JLabel();
          minNodeSizePLabel.setText(DM4JResourceUtilities.getUIString("TREE_MIN_NODE_SIZE_P"));
          addComponent(minNodeSizePLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_minPercentNode, MIDVALUEITEMINSETS, row++, 1);

          JLabel minRecsForSplitLabel = new JLabel();
          minRecsForSplitLabel.setText(DM4JResourceUtilities.getUIString("TREE_MIN_RECS_SPLIT"));
          addComponent(minRecsForSplitLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_minRecsForSplit, MIDVALUEITEMINSETS, row++, 1);

          JLabel minPForSplitLabel = new JLabel();
          minPForSplitLabel.setText(DM4JResourceUtilities.getUIString("TREE_MIN_PERCENT_SPLIT"));
          addComponent(minPForSplitLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_minPercentForSplit, MIDVALUEITEMINSETS, row++, 1);
      }
      else if (m_settings.getAlgorithmSettings() instanceof oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings) {

          // GLM settings
          JLabel blabel = new JLabel();
          blabel.setText(DM4JResourceUtilities.getUIString("COMMON_ALGORITM_SETTINGS"));
          addComponent(blabel, TOPLABELITEMINSETS, row++, 0);

          JLabel confLevelLabel = new JLabel();
          confLevelLabel.setText(DM4JResourceUtilities.getUIString("GLM_CONFIDENCE_LEVEL"));
          addComponent(confLevelLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_confidenceLevel, MIDVALUEITEMINSETS, row++, 1);

          JLabel diagTableNameLabel = new JLabel();
          diagTableNameLabel.setText(DM4JResourceUtilities.getUIString("GLM_DIAGNOSTICS_TABLE"));
          addComponent(diagTableNameLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_diagnosticsTableName, MIDVALUEITEMINSETS, row++, 1);

          JLabel missingValueTreatmentLabel = new JLabel();
          missingValueTreatmentLabel.setText(DM4JResourceUtilities.getUIString("GLM_MISSING_VAL_TREAT"));
          addComponent(missingValueTreatmentLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_missingValueTreatment, MIDVALUEITEMINSETS, row++, 1);

          JLabel refCatLabel = new JLabel();
          refCatLabel.setText(DM4JResourceUtilities.getUIString("GLM_REFERENCE_TARGET_CLASS"));
          addComponent(refCatLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_referenceCategory, MIDVALUEITEMINSETS, row++, 1);

          JLabel ridgeLabel = new JLabel();
          ridgeLabel.setText(DM4JResourceUtilities.getUIString("GLM_RIDGE_REGRESSION_VALUE"));
          addComponent(ridgeLabel, MIDINDENTEDLABELITEMINSETS, row, 0);
          addComponent(m_ridgeValue  , MIDVALUEITEMINSETS, row++, 1);

      }else {
          // The message names the class of m_settings, not of its algorithm settings; the
          // constructor prints it, and the attribute list and buttons are never added.
          throw new Exception("Unexpected functions settings object type" +
                              m_settings.getClass(). getName ());
      }

      //**********************************************************
      //attribute list
      //**********************************************************

     JLabel attributesLabel = new JLabel();
     attributesLabel.setText(DM4JResourceUtilities.getUIString("COMMON_ATTRIBUTES"));
     attributesLabel.setDisplayedMnemonic(
             DM4JResourceUtilities.getUIMnemonic("COMMON_ATTRIBUTES"));

     addAnchoredComponent(attributesLabel, TOPLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.SOUTHWEST);
     // The table is built from the model here but stays empty until runTimePanelLoad calls load on
     // it.
     m_attribTable = new AttributeTable(m_model);
     JButton exportBtn = new JButton
                         (IconManager.createIcon(
         "oracle/dmt/dm4j/browser/resource/images/save.gif"));

     exportBtn.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
     // The export button shares the attributes caption's row in column 2, and row advances here so
     // that the table starts on the next row.
     addAnchoredComponent(exportBtn, MIDLABELITEMINSETS, row++, 2, 1, 1,
             GridBagConstraints.SOUTHEAST);
     exportBtn.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(final ActionEvent e) {
         try {
           ResourceBundle res = BrowserUtils.getBundleInstance();
           oracle.dmt.dm4j.browser.viewer.export.ExportDialog export =
                   new
                   oracle.dmt.dm4j.browser.viewer.export.ExportDialog(
                                                       BrowserFrame.getMainFrame(),
                                                       DM4JResourceUtilities.getUIString(
               "EXPORT_TITLE"));
           // The attribute table is exported only when the dialog reports it was not cancelled;
           // any exception is printed and otherwise ignored.
           if (false == export.isCancelled()) {
             export.export(m_attribTable);
           }

         }
         catch (Exception exception) {
           exception.printStackTrace();
         }
       }
     }

     );


     // Adding to the viewport makes the table the scroll pane's view.
     m_attribPanel.getViewport().add(m_attribTable);
     attributesLabel.setLabelFor(m_attribTable);
     m_attribPanel.setPreferredSize(null);
     // The table spans three columns and six rows with BOTH fill, so it takes extra space as the
     // panel grows.
     addFilledComponent(m_attribPanel, MIDLABELITEMINSETS, row, 0, 3, 6, GridBagConstraints.BOTH);

     GeneralGridSelectionManager SelectionManager = new GeneralGridSelectionManager(0,2,0);
     m_attribTable.getGrid().setGridSelectionManager(SelectionManager);
     Dm4jSpreadTableExcelAdapter adapter = new Dm4jSpreadTableExcelAdapter(m_attribTable);

     // This skips the six rows the table occupies, so the buttons below land under it.
     row += 6;


     //**********************************************************
     //Prior Probability
     //**********************************************************
      if ( (m_settings.getAlgorithmSettings() instanceof SVMClassificationSettings) ||
           (m_settings.getAlgorithmSettings() instanceof OraGLMClassificationSettings) ) {
          //priority is determined by target weights for SVM model.

          String targetName = m_settings.getTargetAttributeName();
          if ( targetName != null ) {
              m_targetWeight = m_settings.getPriorProbabilitiesMap(targetName);
              twButton.setText(DM4JResourceUtilities.getUIString(
                  "CLASS_SVM_WEIGHTS"));
              twButton.setMnemonic(DM4JResourceUtilities.
                                    getUIMnemonic("CLASS_SVM_WEIGHTS"));

              addAnchoredComponent(twButton, new Insets(10,5,5,5), row, 2, 1, 1, GridBagConstraints.NORTHEAST);
              twButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                  twButton_actionPerformed(e);
                }
              });
              twButton.setEnabled(m_targetWeight != null);
          }
      }
      else {
          // For other types, any exception from reading the map is ignored, which leaves
          // m_priorProb null and the button disabled.
          try {
              m_priorProb = m_settings.getPriorProbabilitiesMap(
                  m_settings.getTargetAttributeName());
          }
          catch (Exception e) {}

          ppButton.setText(DM4JResourceUtilities.getUIString("CLASS_PRIOR_PROBABILITY"));
          ppButton.setMnemonic(DM4JResourceUtilities.
                               getUIMnemonic("CLASS_PRIOR_PROBABILITY"));

          // The prior probability button shares grid cell row/column 2 with the cost matrix
          // button. Its 100-pixel right inset pushes it to the left, so both stay visible.
          addAnchoredComponent(ppButton, new Insets(10,5,5,100), row, 2, 1, 1, GridBagConstraints.NORTHEAST);
          ppButton.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(final ActionEvent e) {
                  ppButton_actionPerformed(e);
              }
          });
          ppButton.setEnabled(m_priorProb != null);
      }


       //**********************************************************
       //Cost Matrix
       //**********************************************************

       if ( (m_settings.getAlgorithmSettings() instanceof SVMClassificationSettings) ||
            (m_settings.getAlgorithmSettings() instanceof OraGLMClassificationSettings)) {
           // don't show for SVM or GLM
       } else {
           cmButton.setText(DM4JResourceUtilities.getUIString("CLASS_COST_MATRIX"));
           cmButton.setMnemonic(DM4JResourceUtilities.
                                getUIMnemonic("CLASS_COST_MATRIX"));

           cmButton.addActionListener(new java.awt.event.ActionListener() {
               public void actionPerformed(final ActionEvent e) {
                   cmButton_actionPerformed(e);
               }
           });
           addAnchoredComponent(cmButton, new Insets(10,5,5,5), row, 2, 1, 1, GridBagConstraints.NORTHEAST);
           // The button starts disabled and is enabled only after the background load has produced
           // a matrix.
           cmButton.setEnabled(false);

           // Runs on the event thread through invokeLater. It enables the button only when a
           // matrix arrived, and it restores the cursor that was set before the thread started.
           final java.lang.Runnable setButton = new Runnable() {
              public void run() {
                  cmButton.setEnabled(m_costMatrix != null);
                  ClassificationSettingsPanel.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
              }
           };

           // loads the cost matrix in the background, then updates the button
           final java.lang.Runnable costMatrixLoader = new Runnable() {
              public void run() {
                  try {
                      OraConnection oraConn = (OraConnection)
                           DM4JConnectionManager.getConnection();
                      m_costMatrix = (CategoryMatrix)oraConn.
                                     retrieveObject(
                                DMEMetadata.fixObjectNameWhenLoad(m_settings.getCostMatrixName()),
                                             NamedObject.costMatrix);
                      SwingUtilities.invokeLater(setButton);
                  } catch (Exception e) {
                      e.printStackTrace();
                      SwingUtilities.invokeLater(setButton);
                  }
              }
           };

           m_settings.getCostMatrixName();
           // With a null or empty name no thread starts, so the button stays disabled and the
           // cursor is never changed.
           if (m_settings.getCostMatrixName() != null &&
               m_settings.getCostMatrixName().length() != 0) {

               // The wait cursor is set before the thread starts, so that the setButton it later
               // posts can restore it.
               this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
               new java.lang.Thread(costMatrixLoader).start();
           }
       }
  }


  /**
   * Shows m_costMatrix in a CostMatrixPanel inside a 500 by 400 dialog. The button that calls this
   * is enabled only once the matrix is non-null, and any exception is printed.
   */
  private void cmButton_actionPerformed(ActionEvent e) {
    try {
      ResourceBundle res = BrowserUtils.getBundleInstance();
      oracle.dmt.dm4j.browser.viewer.classification.CostMatrixPanel panel = new oracle.dmt.dm4j.browser.viewer.classification.
          CostMatrixPanel("",m_costMatrix);
      DM4JSimpleDialog dlg = new DM4JSimpleDialog(BrowserUtils.getParentFrame(this),
                                                  panel,
                                                  DM4JResourceUtilities.getUIString(
                                                          "CLASS_COST_MATRIX"),
                                                  null);
      dlg.
              setCloseDialog();
      dlg.setNoHelp();
      dlg.setSize(new Dimension(
              500, 400));
      dlg.setVisible(true);

      if (dlg.isOk()) {
      }

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }
  /**
   * Shows m_priorProb in a PriorProbabilityPanel inside a 500 by 300 dialog. It is reached only
   * when the map was non-null at layout time.
   */
  private void ppButton_actionPerformed(ActionEvent e) {

    try {
      ResourceBundle res = BrowserUtils.getBundleInstance();
      PriorProbabilityPanel panel = new PriorProbabilityPanel("",m_priorProb);
      DM4JSimpleDialog dlg = new DM4JSimpleDialog(BrowserUtils.getParentFrame(this),
                                                  panel,
                                                  DM4JResourceUtilities.getUIString(
                                                          "CLASS_PRIOR_PROBABILITY"),
                                                  null);
      dlg.setCloseDialog();
      dlg.setNoHelp();
      dlg.setSize(new Dimension(500,300));
      dlg.setVisible(true);

      if (dlg.isOk()) {
      }

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Shows m_targetWeight in a TargetWeightsPanel inside a 500 by 300 dialog, for SVM and GLM
   * models with a named target.
   */
  private void twButton_actionPerformed(ActionEvent e) {

      try {
        ResourceBundle res = BrowserUtils.getBundleInstance();
        TargetWeightsPanel panel = new TargetWeightsPanel("", m_targetWeight);
        DM4JSimpleDialog dlg = new DM4JSimpleDialog(BrowserUtils.getParentFrame(this),
                                                    panel,
                                                    DM4JResourceUtilities.getUIString(
                                                            "CLASS_SVM_WEIGHTS"),
                                                    null);
        dlg.setCloseDialog();
        dlg.setNoHelp();
        dlg.setSize(new Dimension(500, 300));
        dlg.setVisible(true);

        if (dlg.isOk()) {
        }

      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }




  /**
   * Fills the value labels created by jbInit from the model's settings.
   */
  private void runTimePanelLoad() throws Exception {

    // Integers use the default formatter; thresholds, deviations and other doubles use the second
    // formatter built with different options.
    NumberFormat numberFormat = DM4JNumericFormat.getInstance();
    NumberFormat doubleNumberFormat = DM4JNumericFormat.getInstance(false, 10);

    // This relies on jbInit having created m_attribTable; the constructors guarantee that order.
    m_attribTable.load();

    //*************************
    //build run time values
    //*************************
    String targetName = m_settings.getTargetAttributeName();
    // When the settings name no target, the model's own target attribute name is shown instead.
    if ( targetName == null ) {
      targetName = m_model.getTargetAttributeName();
    }
    m_targetAttribName.setText(targetName);

    if (BrowserFrame.is11Server()) {
        // On 11 servers the settings must be OraBuildSettings for this cast to work; the flag is
        // shown as the localized yes or no.
        String adpText = (((OraBuildSettings)m_settings).
          useAutomatedDataPreparations()) ? DM4JResourceUtilities.getUIString("COMMON_YES"): DM4JResourceUtilities.getUIString("COMMON_NO");

        m_automaticDataPreparation.setText(adpText);
    }

    if (m_settings.getAlgorithmSettings() instanceof oracle.dmt.jdm.algorithm.abn.OraABNSettings) {
      oracle.dmt.jdm.algorithm.abn.OraABNSettings abnSettings = (oracle.dmt.jdm.algorithm.abn.OraABNSettings)
          m_settings.getAlgorithmSettings();


     // The run time limit comes from the build settings, not from the algorithm settings.
     int maxEstimatedRunTime =
          ( (BuildSettings) (m_settings)).
          getDesiredExecutionTimeInMinutes();


      m_runTimeLimit.setText(numberFormat.format(maxEstimatedRunTime));
      m_maxPredictors.setText(numberFormat.format(abnSettings.getMaximumNumberOfPredictors()));
      m_numNBPredictors.setText(numberFormat.format(abnSettings.getNaiveBayesNumberOfPredictors()));
      // The build type is shown as the raw constant name of the ABN model type.
      String modelType = abnSettings.getModelType().name();
      m_modelBuildType.setText(modelType);

    } else if (m_settings.getAlgorithmSettings() instanceof NaiveBayesSettings) {
       NaiveBayesSettings nbSettings = (NaiveBayesSettings)
                                       m_settings.getAlgorithmSettings();

      m_pairwiseThreshold.setText(doubleNumberFormat.format(
          nbSettings.getPairwiseThreshold()));
      m_singletonThreshold.setText(doubleNumberFormat.format(
            nbSettings.getSingletonThreshold()));

    } else if (m_settings.getAlgorithmSettings() instanceof
               SVMClassificationSettings) {
      // The SVM branch expects OraSVMClassificationSettings; the getters below cast to it again
      // for each value.
      OraSVMClassificationSettings svmSettings = (OraSVMClassificationSettings)
                                                m_settings.
                                                getAlgorithmSettings();


      KernelFunction k = ((SVMClassificationSettings) m_settings.
                          getAlgorithmSettings()).getKernelFunction();
      // Three kernel names map to fixed English text by a case-insensitive name match, and any
      // other kernel's constant name is shown as it is.
      if (k.name().equalsIgnoreCase(KernelFunction.kGaussian.name())) {
        m_kernelFunction.setText("Gaussian");
      }
      else if (k.name().equalsIgnoreCase(KernelFunction.kLinear.name())) {
        m_kernelFunction.setText("Linear");
      }
      else if (k.name().equalsIgnoreCase(KernelFunction.systemDetermined.name())) {
        m_kernelFunction.setText("System Determined");
      }
      else {
        m_kernelFunction.setText(((SVMClassificationSettings) m_settings.
                                  getAlgorithmSettings()).getKernelFunction().
                                 name());
      }


      if (k.name().equalsIgnoreCase(KernelFunction.kGaussian.name())) {
        double stdDeviation = 0;
        try {
          stdDeviation = ( (OraSVMClassificationSettings) m_settings.
                          getAlgorithmSettings()).getStandardDeviation();
          // Only a positive deviation is shown. For example, 0.0 or a negative value shows as not
          // available, and so does a RuntimeException from the getter.
          if (stdDeviation > 0.0) {
            m_standardDeviation.setText(doubleNumberFormat.format(stdDeviation));
          } else {
            m_standardDeviation.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
          }
        } catch (RuntimeException re) {
          m_standardDeviation.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
        }

        int kernelCacheSize = 0;
        try {
          kernelCacheSize =
              ( (OraSVMClassificationSettings) m_settings.
               getAlgorithmSettings()).getKernelCacheSize();

          // The cache size goes through the integer formatter; a RuntimeException from the getter
          // shows as not available.
          m_kernelCacheSize.setText(numberFormat.format(kernelCacheSize));
        } catch (RuntimeException re) {
            m_kernelCacheSize.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
        }
      }

      // not for one class svm
      if (!m_leafNodeData.getNodeType().equals("SVM_ONE_CLASS_MODEL")) {
          // As with the deviation, a complexity factor of zero or less, or a failing getter,
          // displays as not available.
          double complexityFactor = 0;
          try {
            complexityFactor = ( (OraSVMClassificationSettings) m_settings.
                                 getAlgorithmSettings()).getComplexityFactor();
            if (complexityFactor > 0.0)
                m_complexityFactor.setText(doubleNumberFormat.format(complexityFactor));
            else
                m_complexityFactor.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));

          } catch (RuntimeException re) {
            m_complexityFactor.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
          }
      }

      // one class svm specific
      if (m_leafNodeData.getNodeType().equals("SVM_ONE_CLASS_MODEL")) {
        // The outlier rate is shown for one-class models only, formatted as a double without a
        // positivity check.
        double outlierRate = 0;
        try {

          outlierRate = ( (OraSVMClassificationSettings) m_settings.
                           getAlgorithmSettings()).getOutlierRate();
          m_outlierRate.setText(doubleNumberFormat.format(outlierRate));

        } catch (RuntimeException re) {
          m_outlierRate.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
        }
      }

      // Tolerance is shown for every SVM model; if its getter throws a RuntimeException, the label
      // reads not available.
      double tolerance = 0;
      try {
        tolerance = ( (OraSVMClassificationSettings) m_settings.getAlgorithmSettings()).getTolerance();

        m_tolerance.setText(doubleNumberFormat.format(tolerance));
      } catch (RuntimeException re) {
          m_tolerance.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
      }

      String activeLearning = "";
      try {
        // Active learning appears as localized yes or no, or as not available if the getter
        // throws.
        activeLearning = (((OraSVMClassificationSettings) m_settings.getAlgorithmSettings()).getActiveLearning()) ?
              DM4JResourceUtilities.getUIString("COMMON_YES"): DM4JResourceUtilities.getUIString("COMMON_NO");
        m_learningEnabled.setText(activeLearning);

      } catch (RuntimeException re) {
        m_learningEnabled.setText(DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE"));
      }

    }else if (m_settings.getAlgorithmSettings() instanceof
                     javax.datamining.algorithm.tree.TreeSettings) {
        // The tree branch expects OraTreeSettings and casts the algorithm settings to it.
        oracle.dmt.jdm.algorithm.tree.OraTreeSettings tmSettings = (oracle.dmt.jdm.algorithm.tree.OraTreeSettings)
                                                   m_settings.getAlgorithmSettings();

        m_hm.setText( tmSettings.getBuildHomogeneityMetric().name() );

        m_maxDepth.setText(new Integer(tmSettings.getMaxDepth()).toString());

        // Count sizes come back as doubles and are truncated through longValue; for example, 12.9
        // displays as 12.
        long nodeSize = new Double(tmSettings.getMinNodeSize(SizeUnit.count)).longValue();
        m_minNodeSize.setText(Long.toString(nodeSize));

        // Percentages go through Double.toString without formatting; for example, 5 displays as
        // 5.0.
        m_minPercentNode.setText(Double.toString(tmSettings.getMinNodeSize(SizeUnit.percentage)));

        long recsForSplit = new Double(tmSettings.getMinNodeSizeForSplit(SizeUnit.count)).longValue();
        m_minRecsForSplit.setText(Long.toString(recsForSplit));

        m_minPercentForSplit.setText(Double.toString(tmSettings.getMinNodeSizeForSplit(SizeUnit.percentage)));

      // glm specific settings
      } else if (m_settings.getAlgorithmSettings() instanceof oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings) {
          oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings glmClasSettings =
              (oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings) m_settings.
              getAlgorithmSettings();

          m_confidenceLevel.setText(doubleNumberFormat.format(glmClasSettings.getConfidenceLevel()));
          m_diagnosticsTableName.setText(glmClasSettings.getDiagnosticsTableName());

          String missingValueTreatmentValue = glmClasSettings.getMissingValueTreatmentType();
          // Only two treatment codes have localized texts; any other code displays the literal
          // text Unknown.
          if (missingValueTreatmentValue.equals("ODMS_MISSING_VALUE_MEAN_MODE")) {
              m_missingValueTreatment.setText(DM4JResourceUtilities.getUIString("GLM_MISSING_VAL_MIN_MEAN"));
          } else if (missingValueTreatmentValue.equals("ODMS_MISSING_VALUE_DELETE_ROW")) {
              m_missingValueTreatment.setText(DM4JResourceUtilities.getUIString("GLM_MISSING_DROP_REC"));
          } else {
              m_missingValueTreatment.setText("Unknown");
          }

              m_referenceCategory.setText(glmClasSettings.getReferenceCategory().toString());

          // A null ridge value leaves the label with no text.
          Double ridgeValue = glmClasSettings.getRidgeValue();
          if (ridgeValue != null) {
              m_ridgeValue.setText(doubleNumberFormat.format(ridgeValue.doubleValue()));
          }

    } else {
      // This matches the throw in jbInit; by the time this runs, jbInit would already have thrown
      // for such a type.
      throw new Exception("Unexpected functions settings object type" +
                          m_settings.getClass(). getName ());
    }
  }


  /**
   * Expects m_settingTable and m_masArray to be set. It copies the old table's grid selection
   * manager onto the new table before loading it, and it restores the default cursor even when an
   * Exception is caught.
   */
  private void cbSelection_actionPerformed(ActionEvent e) {
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      // replace the current settings table
      int iSelect = m_comboAlgorithmSelection.getSelectedIndex();
      GeneralGridSelectionManager SelectionManager =
              (GeneralGridSelectionManager) m_settingTable.getGrid().getGridSelectionManager();
      m_settingTable = new SettingTable(m_masArray[iSelect]);
      // Adding the new table to the viewport replaces the previous view.
      m_settingPanel.getViewport().add(m_settingTable);
      m_settingTable.getGrid().setGridSelectionManager(SelectionManager);
      m_settingTable.load();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }


  /**
   * Shows one AlgorithmSettings object as a single data row. The column captions come from the
   * settings type and are chosen in the constructor, while load sets the widths and the data.
   */
  class SettingTable extends Dm4jSpreadTable {

      ResourceBundle res = BrowserUtils.getBundleInstance();

      /**
       * Caption arrays are resolved from the UI strings once per table. Each width array lines up
       * position by position with its caption array, for example two widths of 50 for the two
       * Naive Bayes columns.
       */
      String[] m_NBColumnNames = {
          DM4JResourceUtilities.getUIString("CLASS_TBL_SINGLETON_THRESHOLD"),
          DM4JResourceUtilities.getUIString("CLASS_TBL_PAIRWISE_THRESHOLD")};
      int[] m_NBColWidths = {
          50, 50};
      String[] m_SVMLinearColumnNames = {
          DM4JResourceUtilities.getUIString("CLASS_TBL_KERNEL_FUNCTION"),
          DM4JResourceUtilities.getUIString("CLASS_TBL_COMPLEXITY_FACTOR"),
          DM4JResourceUtilities.getUIString("CLASS_TBL_TOLERANCE"),
          DM4JResourceUtilities.getUIString(
                  "CLASS_TBL_AUTO_NORMALIZATION")};
      int[] m_SVMLinearColWidths = {
          50, 50, 50, 50};
      String[] m_SVMGaussianColumnNames = {
          DM4JResourceUtilities.getUIString("CLASS_TBL_KERNEL_FUNCTION"),
          DM4JResourceUtilities.getUIString("CLASS_TBL_STANDARD_DEVIATION"),
          DM4JResourceUtilities.getUIString(
                  "CLASS_TBL_KERNEL_CACHE_SIZE"),
          DM4JResourceUtilities.getUIString("CLASS_TBL_COMPLEXITY_FACTOR"),
          DM4JResourceUtilities.getUIString("CLASS_TBL_TOLERANCE"),
          DM4JResourceUtilities.getUIString(
                  "CLASS_TBL_AUTO_NORMALIZATION")};
      int[] m_SVMGaussianColWidths = {
          50, 50, 50, 50, 50, 50};

      String[] m_ABNColumnNames = {
          DM4JResourceUtilities.getUIString("CLASS_RUN_TIME_LIMIT"),
          DM4JResourceUtilities.getUIString(
                  "CLASS_TBL_NETWORK_FEATURE_DEPTH"),
          DM4JResourceUtilities.getUIString(
                  "CLASS_TBL_NETWORK_FEATURES_COUNT"),
          DM4JResourceUtilities.getUIString(
                  "CLASS_TBL_PRUNED_NETWORK_FEATURES")};
      int[] m_ABNColWidths = {
          25, 25, 25, 25};

      String[] m_CNBColumnNames = {
          DM4JResourceUtilities.getUIString("CLASS_TBL_SINGLETON_THRESHOLD"),
          DM4JResourceUtilities.getUIString(
                  "CLASS_TBL_PAIRWISE_THRESHOLD")};
      int[] m_CNBColWidths = {
          50, 50};

      String[] m_CABNColumnNames = {
          DM4JResourceUtilities.getUIString(
                  "CLASS_TBL_MAX_NETWORK_FEATURE_DEPTH")};
      int[] m_CABNColWidths = {
          100};


      /**
       * data must be an AlgorithmSettings, or the cast throws. SVM picks the six Gaussian captions
       * or the four others by kernel name, and types not listed get no captions here.
       */
      SettingTable(Object data) {
          super(data);
          if (((AlgorithmSettings) data) instanceof NaiveBayesSettings) {
              setColumnNames(m_NBColumnNames);
          }
          else if (((AlgorithmSettings) data) instanceof SVMClassificationSettings) {


              if (((SVMClassificationSettings) data).
                  getKernelFunction().name().equalsIgnoreCase(KernelFunction.kGaussian.
                      name())) {
                  setColumnNames(m_SVMGaussianColumnNames);
              }
              else {
                  setColumnNames(m_SVMLinearColumnNames);
              }
          }
          else if (((AlgorithmSettings) data) instanceof OraABNSettings) {

              setColumnNames(m_ABNColumnNames);
          }

          // Each table starts with its own selection manager; cbSelection then puts the previous
          // table's manager in its place.
          getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 0, 0));

          try {
              // A loading status is shown until load fills the table; failures are printed and
              // otherwise ignored.
              displayLoadingStatus();
          }
          catch (Exception ex) {
              ex.printStackTrace();
          }

      }

      /**
       * Throws when no settings object was supplied. Otherwise it sets widths, builds a one-row
       * model with as many columns as the constructor's captions, installs it and locks the
       * header.
       */
      public void load() throws Exception {
          AlgorithmSettings algorithmSettings = (AlgorithmSettings) getDataItem();

          if (null == algorithmSettings) {
              throw new Exception(
                      "Cannot load data. AlgorithmSettings not supplied");
          }

          // set column widths based on Algorithm Settings
          if (algorithmSettings instanceof NaiveBayesSettings) {
              this.setColumnWidths(m_NBColWidths, true);
          }
          else if (algorithmSettings instanceof SVMClassificationSettings) {
              if (((SVMClassificationSettings) algorithmSettings).
                  getKernelFunction().name().equalsIgnoreCase(KernelFunction.kGaussian.
                      name())) {
                  this.setColumnWidths(m_SVMGaussianColWidths, true);
              }
              else {
                  this.setColumnWidths(m_SVMLinearColWidths, true);
              }
          }
          else if (algorithmSettings instanceof OraABNSettings) {
              this.setColumnWidths(m_ABNColWidths, true);

          }

          // load columns and rows of data
          final int colSize = this.
                                     getColModel().getItemCount();

          Dm4jSortableTwoDModel
                              importModel = new Dm4jSortableTwoDModel() {
              @Override
              public void load(Object data) {
                  AlgorithmSettings algorithmSettings = (AlgorithmSettings) data;
                  // Adds all columns and then one row; the first index of setData below walks the
                  // columns, since row 0 is the only row.
                  this.addColumns(0,
                                  colSize);
                  if (algorithmSettings instanceof NaiveBayesSettings) {
                      NaiveBayesSettings nbSettings = (NaiveBayesSettings)
                                                      algorithmSettings;
                      this.addRows(0, 1);
                      // Singleton goes in column 0 and pairwise in column 1, matching the order of
                      // m_NBColumnNames.
                      this.
                              setData(0, 0, nbSettings.getSingletonThreshold() + "");
                      this.
                              setData(1, 0, nbSettings.getPairwiseThreshold() + "");

                  }
                  else
                  if (algorithmSettings instanceof SVMClassificationSettings) {
                      SVMClassificationSettings svmSettings = (SVMClassificationSettings)
                              algorithmSettings;
                      this.addRows(0, 1);
                      // Columns 0 to 2 receive the kernel name, complexity factor and tolerance;
                      // any later columns stay empty.
                      this.
                              setData(0, 0, svmSettings.getKernelFunction().name() + "");
                      this.
                              setData(1, 0, svmSettings.getComplexityFactor() + "");
                      this.
                              setData(2, 0, svmSettings.getTolerance() + "");

                  }
                  else
                  if (algorithmSettings instanceof OraABNSettings) {
                      OraABNSettings dmSettings = (OraABNSettings)
                                                   algorithmSettings;
                      // For ABN settings the row is added with no values.
                      this.addRows(0, 1);

                  }


              }
          };

          // The model is filled before setModels, so the table receives a complete row.
          importModel.load(algorithmSettings);

          this.setVerticalSeparatorsVisible(true);

          this.setModels(importModel, getColModel(), null);
          Header colHeader = this.getColumnHeader();
          // A null selection manager, no input handler and no item moves mean the column headers
          // cannot be selected or reordered.
          colHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.
                                              getNullHeaderSelectionManager());
          colHeader.setItemInputHandler(null);
          colHeader.setCanMoveItems(false);
          // The width choice is repeated after setModels, and any exception is ignored so that the
          // table still shows.
          try {
              if (algorithmSettings instanceof NaiveBayesSettings) {
                  this.setColumnWidths(m_NBColWidths, true);
              }
              else if (algorithmSettings instanceof SVMClassificationSettings) {
                  if (((SVMClassificationSettings) algorithmSettings).
                      getKernelFunction().name().equalsIgnoreCase(KernelFunction.
                          kGaussian.name())) {
                      this.setColumnWidths(m_SVMGaussianColWidths, true);
                  }
                  else {
                      this.setColumnWidths(m_SVMLinearColWidths, true);
                  }
              }
              else if (algorithmSettings instanceof OraABNSettings) {
                  this.setColumnWidths(m_ABNColWidths, true);
              }
          }
          catch (Exception ex) {

          }
    }
  }
}
