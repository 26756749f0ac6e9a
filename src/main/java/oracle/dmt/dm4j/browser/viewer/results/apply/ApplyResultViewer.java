/*
 * Shows one stored apply (scoring) result as a three-tab panel: the scored output rows, the apply
 * settings used, and the task details with links to the model and to the input and output data.
 * The constructor keeps the result in m_apply and defers all building to LoadPanel on the Swing
 * event thread, where jbInit lays out the components and execPanelLoad then fills them. That order
 * matters because execPanelLoad relies on m_aoTable, m_applySettings and m_attribTable, which
 * jbInit sets. getModelType classifies the model from its detail or build settings and caches the
 * retrieved model in m_model; layout, button enabling and rule lookup all branch on its string.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.algorithm.kmeans.KMeansSettings;
import javax.datamining.base.ModelDetail;
import javax.datamining.clustering.ClusteringApplySettings;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.data.CategoryMatrix;
import javax.datamining.modeldetail.naivebayes.NaiveBayesModelDetail;
import javax.datamining.modeldetail.svm.SVMClassificationModelDetail;
import javax.datamining.modeldetail.tree.TreeModelDetail;
import javax.datamining.supervised.classification.ClassificationApplySettings;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.regression.RegressionModel;
import javax.datamining.task.apply.ApplySettings;
import javax.datamining.task.apply.ApplyTask;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.model.OneDModel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.HyperlinkButtonMiningResult;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.table.SupplementalAttributeTable;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.MiningResultViewerFrame;
import oracle.dmt.dm4j.browser.viewer.activity.OutputDataViewerFrame;
import oracle.dmt.dm4j.browser.viewer.classification.CostMatrixPanel;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelApplyBuilder;
import oracle.dmt.dm4j.wizard.director.minings.ClusteringModelApplyBuilder;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplySettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dmt.jdm.modeldetail.abn.OraABNModelDetail;
import oracle.dmt.jdm.modeldetail.glm.OraGLMModelDetail;
import oracle.dmt.jdm.modeldetail.svm.OraSVMRegressionModelDetail;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.apply.OraDataSetApplyTask;

/**
 * Panel for one apply result node; it also registers itself as a vetoable-change listener on the
 * output grid, but never vetoes.
 */
public class ApplyResultViewer extends GriddedPanel
                               implements VetoableChangeListener {
  /**
   * Read-only task name, filled by execPanelLoad from m_apply.getTaskName().
   */
  JTextField            m_name            = new JTextField();
  /**
   * Link button showing the model name; its listener opens a model viewer for that model.
   */
  HyperlinkButtonMiningResult m_modelNameBtn = new HyperlinkButtonMiningResult();
  JLabel                m_inSchema        = new JLabel();
  /**
   * Link to the input table or view; the schema and table name it carries decide what the data
   * viewer opens.
   */
  HyperlinkButtonDataSource  m_inTable         = new HyperlinkButtonDataSource();
  JLabel                m_outSchema       = new JLabel();
  /**
   * Link to the apply output table, handled by the same data-viewer handler as the input link.
   */
  HyperlinkButtonDataSource  m_outTable        = new HyperlinkButtonDataSource();
  JLabel                m_startDate       = new JLabel();
  JLabel                m_startTime       = new JLabel();
  JLabel                m_endDate         = new JLabel();
  JLabel                m_endTime         = new JLabel();
  /**
   * Holds the fetch bar and output grid; stays null when the output table does not exist.
   */
  JPanel                m_grdPanel        = null;
  /**
   * Opens the rule, node or cluster for the selected output row; execPanelLoad enables it only for
   * the model types that have such an id column.
   */
  JButton               m_showRule        = new JButton();
  /**
   * Row count for a refresh; created only when the output table exists, starting at MAXNUMROW.
   */
  NumberTextField       m_fetchSize       = null;
  JScrollPane           m_aoPanel         = new JScrollPane();
  /**
   * Message label used in place of the grid when applyOutputExists returns false.
   */
  JLabel                m_aoNotFound      = null;
  JTextField            m_applyOutputTableName = new JTextField();  

  
  /**
   * Grid of scored rows; null when the output table is missing, and execPanelLoad checks for that
   * before loading it.
   */
  ApplyOutputTable      m_aoTable         = null;
  /**
   * The apply result being shown, taken from the node in the constructor; almost every other
   * method reads it.
   */
  OraMiningApplyResult  m_apply           = null;
  /**
   * Model cached by getModelType so that later calls skip the database lookup; stays null while
   * retrieval keeps failing.
   */
  MiningObject          m_model           = null;
  /**
   * Number of rows fetched on the first load of the output grid, and the initial value of the
   * fetch size field.
   */
  static final int      MAXNUMROW         = 100;
  
  /**
   * Output column holding the rule id, looked up for models classified as ABN_MODEL.
   */
  static final String RULE_ID      = ClassificationModelApplyBuilder.RULEID_COLUMN_NAME;
  /**
   * Output column holding the tree node id, looked up for DT_MODEL.
   */
  static final String NODE         = ClassificationModelApplyBuilder.NODEID_COLUMN_NAME;
  /**
   * Output column holding the cluster id, looked up for both clustering model types.
   */
  static final String CLUSTER_ID   = ClusteringModelApplyBuilder.CLUSTER_ID_COLUMN_NAME;

  // apply settings for apply result viewer
  ApplySettings         m_applySettings = null;
  /**
   * Shows which output option the apply used: the default text, top N most likely values, or a
   * specific list.
   */
  JLabel                m_applyOption = new JLabel();
  /**
   * Shows the N of the top-N option when the settings carry a ranks value.
   */
  JLabel                m_topMostLikelyValue = new JLabel();
  /**
   * Field and scroll pane below are the defaults; jbInit swaps in new instances when the settings
   * hold an explicit list of ids or values.
   */
  JList                 m_specificValues = new JList();
  JScrollPane           m_specificScrollPane = new JScrollPane(m_specificValues);
  /**
   * View button for the cost matrix; added in the classification branch, disabled until
   * execPanelLoad finds a cost matrix name.
   */
  JButton               m_costMatrixBtn = new JButton();
  /**
   * Cost matrix loaded at most once in execPanelLoad; it may stay null if loading fails, and
   * cmButton_actionPerformed shows whatever is here.
   */
  CategoryMatrix        m_costMatrix = null;
  /**
   * Placeholder built with nulls; jbInit replaces it with a table over the output destination and
   * its source-destination map when apply settings exist.
   */
  SupplementalAttributeTable    m_attribTable = new SupplementalAttributeTable(null, null);
  JScrollPane           m_attribPanel     = new JScrollPane();
  /**
   * Replaced in jbInit by an icon button that exports m_attribTable; execPanelLoad turns it off
   * when the table only shows a message.
   */
  JButton               m_exportButton = new JButton();

  LeafNodeData          m_nd              = null;
  
  /**
   * Stores the node and its result, then schedules the UI build, so the panel is still empty when
   * the constructor returns.
   */
  public ApplyResultViewer(LeafNodeData nd) {
    super();

    // Exceptions here, including a failed cast to OraMiningApplyResult, are only printed and leave
    // an empty panel.
    try {
      m_nd = nd;
      m_apply = (OraMiningApplyResult)nd.getOdmObject();
      // Only queues the build with invokeLater; errors from jbInit or execPanelLoad surface later
      // inside LoadPanel, not here.
      runTimePanelLoad(nd);

      setMinimumSize(BrowserFrame.m_prefRightPaneSize);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fixed help topic key for this viewer.
   */
  public String getHelpId() {
    return "APPLY_RESULT";
  }

  /**
   * Builds every component of the three tabs without reading any table data; it runs inside
   * LoadPanel before execPanelLoad. Which settings rows appear depends on getModelType, and
   * whether the output grid exists depends on applyOutputExists, so both make database calls here.
   */
  private void jbInit() throws Exception {
    JTabbedPane jtp = new JTabbedPane();
    GriddedPanel residualPanel = new GriddedPanel();
    GriddedPanel outputPanel = new GriddedPanel();
    GriddedPanel taskPanel = new GriddedPanel();
    GriddedPanel settingsPanel = new GriddedPanel();

    String       residualTab = DM4JResourceUtilities.getUIString("RESULT_RESIDUAL_PLOT_TAB");
    String       outputTab = DM4JResourceUtilities.getUIString("RESULT_APPLY_OUTPUT_TAB");
    String       settingsTab = DM4JResourceUtilities.getUIString("APPLY_RESULT_SETTINGS_TAB");
    // Tabs are added in the order output, settings, task, giving indices 0, 1 and 2, which
    // setComponentAt and setSelectedIndex below rely on.
    jtp.addTab(outputTab, null, outputPanel, outputTab);
    jtp.addTab(settingsTab, null, settingsPanel, settingsTab);
    jtp.addTab(DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"), null, taskPanel,
               DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"));
    jtp.setComponentAt(0, outputPanel);
    jtp.setComponentAt(1, settingsPanel);
    jtp.setComponentAt(2, taskPanel);

    // Grid rows on each tab start at 1 and grow with row++ after each value, so a label and its
    // value share a row.
    int          row = 1;
    JLabel       label;

    // Called before UI strings are read, as every handler in this class does.
    BrowserUtils.getBundleInstance();
    label = new JLabel(DM4JResourceUtilities.getUIString("COMMON_NAME"));
    taskPanel.addComponent(label, TOPLABELITEMINSETS, row, 1);
    // Tying the label to the field lets assistive tools name the field by the label text.
    label.setLabelFor(m_name);
    m_name.setEditable(false);
    // An empty border makes the read-only field look like a plain label while it stays selectable.
    m_name.setBorder(new EmptyBorder(0,0,0,0));
    taskPanel.addComponent(m_name, TOPVALUEITEMINSETS, row++, 2);

    taskPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_START_DATE")),
                           MIDLABELITEMINSETS, row, 1);
    taskPanel.addComponent(m_startDate, MIDVALUEITEMINSETS, row++, 2);
    
    taskPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_START_TIME")),
                           MIDLABELITEMINSETS, row, 1);
    taskPanel.addComponent(m_startTime, MIDVALUEITEMINSETS, row++, 2);

    taskPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_END_DATE")),
                           MIDLABELITEMINSETS, row, 1);
    taskPanel.addComponent(m_endDate, MIDVALUEITEMINSETS, row++, 2);

    taskPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_END_TIME")),
                           MIDLABELITEMINSETS, row, 1);
    taskPanel.addComponent(m_endTime, MIDVALUEITEMINSETS, row++, 2);


    // The model-name label also carries a keyboard mnemonic that moves focus to the link button.
    JLabel label2 = new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_MODEL_NAME"));
    label2.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("APPLY_RESULT_MODEL_NAME"));
    taskPanel.addComponent(label2, TOPLABELITEMINSETS, row, 1, 
                       1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
    taskPanel.addComponent(m_modelNameBtn, TOPVALUEITEMINSETS, row++, 2, 
                          1, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE);
    label2.setLabelFor(m_modelNameBtn);

    // Section header on its own row; the schema and table rows below use indented label insets to
    // appear nested under it.
    taskPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_INPUT_DATA")),
                           TOPLABELITEMINSETS, row++, 1);

    taskPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_SCHEMA")),
                           MIDINDENTEDLABELITEMINSETS, row, 1);
    taskPanel.addComponent(m_inSchema, MIDVALUEITEMINSETS, row++, 2);

    taskPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_TABLE_OR_VIEW")),
                           MIDINDENTEDLABELITEMINSETS, row, 1);
    taskPanel.addComponent(m_inTable, MIDVALUEITEMINSETS, row++, 2);
    
    taskPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA")),
                           TOPLABELITEMINSETS, row++, 1);

    taskPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_SCHEMA")),
                           MIDINDENTEDLABELITEMINSETS, row, 1);
    taskPanel.addComponent(m_outSchema, MIDVALUEITEMINSETS, row++, 2);

    taskPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_TABLE_OR_VIEW")),
                           MIDINDENTEDLABELITEMINSETS, row, 1);
    taskPanel.addComponent(m_outTable, MIDVALUEITEMINSETS, row++, 2);

   

    // Blank filler placed after the last task row to take the remaining space of the tab.
    taskPanel.addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS,
                                      row, 1, 4, 2, 1);

    // Null when the model could not be retrieved or classified; then the whole settings block
    // below is skipped and the settings tab holds only the filler label.
    String modelType = this.getModelType();

    int row_settings = 1;
    // The task may be null; each branch then leaves m_applySettings null and adds no option rows.
    ApplyTask applyTask = m_apply.getApplyTask();
    // Default text shown when the settings carry neither a ranks value nor a specific list.
    m_applyOption.setText(DM4JResourceUtilities.getUIString("APPLY_RESULT_DEFAULT_APPLY_OPTION"));

    if (modelType != null) {
      // Feature extraction models get their settings through the feature-extraction mining
      // function; the string comes from getModelType.
      if (modelType.equals("NMF_MODEL"))
      {
        // nmf model 
        if (applyTask != null) {
          try {
             // Any failure is printed and leaves m_applySettings null, which hides the option rows
             // and the supplemental table.
             m_applySettings = ((OraDataSetApplyTask)applyTask).getApplySettings(OraMiningFunction.featureExtraction);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
  
        if (m_applySettings != null) {
          settingsPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_APPLY_OPTION")),
                                   TOPLABELITEMINSETS, row_settings, 1);
          settingsPanel.addComponent(m_applyOption, TOPVALUEITEMINSETS, row_settings++, 2);
          Integer ranksValue = null;
          int[] featureIdentList = null;
      
          // Ranks are read only after a type check, but the cast for the mapped identifiers is
          // unguarded; its failure is caught and printed, leaving the list null.
          if (m_applySettings instanceof OraFeatureExtractionApplySettings) {
            ranksValue = ((OraFeatureExtractionApplySettings)m_applySettings).getRanks();
          }

          try {
            featureIdentList = ((OraFeatureExtractionApplySettings)m_applySettings).getMappedFeatureIdentifiers();
          }
          catch (Exception e) 
          {
            e.printStackTrace();
          }

          // for nmf apply, we either specify the output topN features or the specific features
          if (ranksValue != null) 
          {
            // use top N most likely values for the ouput 
            settingsPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_TOP_MOST_LIKELY_VALUE") + ":"),
                               TOPLABELITEMINSETS, row_settings, 1);
            settingsPanel.addComponent(m_topMostLikelyValue, TOPVALUEITEMINSETS, row_settings++, 2);
            m_applyOption.setText(DM4JResourceUtilities.getUIString("APPLY_RESULT_TOP_MOST_LIKELY_VALUE"));
            m_topMostLikelyValue.setText(ranksValue.toString());   

           } 
           else if (featureIdentList != null) 
           {
             // The int ids are turned into strings for the JList; for example {3, 7} becomes "3"
             // and "7".
             Object[] objFeatureIdentList = new Object[featureIdentList.length];
      
             for (int i = 0; i < featureIdentList.length; i++)
                objFeatureIdentList[i] = featureIdentList[i] + "";
      
             // use specific features for the output 
             JLabel specificLabel = 
               new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_SPECIFIC_FEATURE_IDS")+ ":");
             // The label is tied to the scroll pane field before it is replaced two lines down, so
             // it points at the earlier instance.
             specificLabel.setLabelFor(m_specificScrollPane);
             settingsPanel.addComponent(specificLabel, TOPLABELITEMINSETS, row_settings, 1);
             m_applyOption.setText(DM4JResourceUtilities.getUIString("APPLY_RESULT_SPECIFIC_FEATURE_IDS"));
             // Reassigning both fields means later code sees only this new list and scroll pane.
             m_specificValues = new JList(objFeatureIdentList);
             m_specificScrollPane = new JScrollPane(m_specificValues);
             m_specificScrollPane.setToolTipText(specificLabel.getText());
             // Minimum, preferred and maximum are all 100 by 50 pixels, so the layout cannot
             // stretch the list and it scrolls instead.
             m_specificScrollPane.setMinimumSize(new Dimension(100, 50));
             m_specificScrollPane.setPreferredSize(new Dimension(100, 50));
             m_specificScrollPane.setMaximumSize(new Dimension(100, 50));
             settingsPanel.addComponent(m_specificScrollPane, TOPVALUEITEMINSETS, row_settings++, 2);
          }

        }

      }
      else if (modelType.equals("CLUSTERING_KMEANS_MODEL") || modelType.equals("CLUSTERING_OCLUSTER_MODEL")) 
      {
        // clustering model 
        if (applyTask != null) {
          try {
             // Settings are fetched for the clustering function; failures are printed and leave
             // them null.
             m_applySettings = ((OraDataSetApplyTask)applyTask).getApplySettings(MiningFunction.clustering);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
  
        if (m_applySettings != null) {
          settingsPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_APPLY_OPTION")),
                                   TOPLABELITEMINSETS, row_settings, 1);
          settingsPanel.addComponent(m_applyOption, TOPVALUEITEMINSETS, row_settings++, 2);
          Integer ranksValue = null;
          int[] clusterIdentityList = null;
      
          // Same pattern as the feature extraction branch: ranks after a type check, mapped
          // cluster ids through a cast whose failure is caught.
          if (m_applySettings instanceof ClusteringApplySettings) {
            ranksValue = ((ClusteringApplySettings)m_applySettings).getRanks();
          }

          try {
            clusterIdentityList = ((ClusteringApplySettings)m_applySettings).getMappedClusterIdentifiers();
          }
          catch (Exception e) 
          {
            e.printStackTrace();
          }

          // for clustering apply, we either specify the topN likely cluster or a list of specific clusters
          if (ranksValue != null) 
          {
            // use top N most likely values for the ouput 
            settingsPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_TOP_MOST_LIKELY_VALUE") + ":"),
                               TOPLABELITEMINSETS, row_settings, 1);
            settingsPanel.addComponent(m_topMostLikelyValue, TOPVALUEITEMINSETS, row_settings++, 2);
            m_applyOption.setText(DM4JResourceUtilities.getUIString("APPLY_RESULT_TOP_MOST_LIKELY_VALUE"));
            m_topMostLikelyValue.setText(ranksValue.toString());   

           } 
           else if (clusterIdentityList != null) 
           {
             // Converts each cluster id to a string for display, so id 12 is listed as "12".
             Object[] objClusterIdentityList = new Object[clusterIdentityList.length];
      
             for (int i = 0; i < clusterIdentityList.length; i++)
                objClusterIdentityList[i] = clusterIdentityList[i] + "";

             // use specific cluster ids for the output 
             JLabel specificLabel = 
               new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_SPECIFIC_CLUSTER_IDS")+ ":");
             specificLabel.setLabelFor(m_specificScrollPane);
             settingsPanel.addComponent(specificLabel, TOPLABELITEMINSETS, row_settings, 1);
             m_applyOption.setText(DM4JResourceUtilities.getUIString("APPLY_RESULT_SPECIFIC_CLUSTER_IDS"));
             m_specificValues = new JList(objClusterIdentityList);
             m_specificScrollPane = new JScrollPane(m_specificValues);
             m_specificScrollPane.setToolTipText(specificLabel.getText());
             m_specificScrollPane.setMinimumSize(new Dimension(100, 50));
             m_specificScrollPane.setPreferredSize(new Dimension(100, 50));
             m_specificScrollPane.setMaximumSize(new Dimension(100, 50));
             settingsPanel.addComponent(m_specificScrollPane, TOPVALUEITEMINSETS, row_settings++, 2);
          }

        }
      }
      else if (modelType.equals("SVM_REGRESSION_MODEL") || modelType.equals("GLM_REGRESSION_MODEL"))
      {
        // regression type 
        if (applyTask != null) {
          try {
             m_applySettings = ((OraDataSetApplyTask)applyTask).getApplySettings(MiningFunction.regression);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      else {
        // for classification settings 
        if (applyTask != null) {
          try {
             m_applySettings = ((OraDataSetApplyTask)applyTask).getApplySettings(MiningFunction.classification);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
  
        if (m_applySettings != null) {
    
          settingsPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_APPLY_OPTION")),
                                   TOPLABELITEMINSETS, row_settings, 1);
          settingsPanel.addComponent(m_applyOption, TOPVALUEITEMINSETS, row_settings++, 2);
                                  
      
          Integer ranksValue = null;
          Object[]  mappedTargetValueList = null;
      
          if (m_applySettings instanceof ClassificationApplySettings) {
            ranksValue = ((ClassificationApplySettings)m_applySettings).getRanks();
          }

          // This cast sits outside any inner try, so if it fails the exception leaves jbInit and
          // is printed by LoadPanel.run.
          mappedTargetValueList = ((ClassificationApplySettings)m_applySettings).getMappedCategories();

          // Ranks win over the mapped category list, as in the other branches.
          if (ranksValue != null) 
          {
            // use top N most likely values for the ouput 
            settingsPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_TOP_MOST_LIKELY_VALUE") + ":"),
                               TOPLABELITEMINSETS, row_settings, 1);
            settingsPanel.addComponent(m_topMostLikelyValue, TOPVALUEITEMINSETS, row_settings++, 2);
            m_applyOption.setText(DM4JResourceUtilities.getUIString("APPLY_RESULT_TOP_MOST_LIKELY_VALUE"));
            m_topMostLikelyValue.setText(ranksValue.toString());   

           } 
           else if (mappedTargetValueList != null) 
           {
             // use specific target values for the ouput 
             JLabel specificLabel = 
               new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_SPECIFIC_TARGET_VALUES")+ ":");
             specificLabel.setLabelFor(m_specificScrollPane);
             settingsPanel.addComponent(specificLabel, TOPLABELITEMINSETS, row_settings, 1);
             m_applyOption.setText(DM4JResourceUtilities.getUIString("APPLY_RESULT_SPECIFIC_TARGET_VALUES"));
             // Unlike the id lists, categories are already objects and go into the JList
             // unchanged.
             m_specificValues = new JList(mappedTargetValueList);
             m_specificScrollPane = new JScrollPane(m_specificValues);
             m_specificScrollPane.setToolTipText(specificLabel.getText());
             m_specificScrollPane.setMinimumSize(new Dimension(100, 50));
             m_specificScrollPane.setPreferredSize(new Dimension(100, 50));
             m_specificScrollPane.setMaximumSize(new Dimension(100, 50));
             settingsPanel.addComponent(m_specificScrollPane, TOPVALUEITEMINSETS, row_settings++, 2);
          }
    
          // Only the classification branch adds a cost matrix row.
          settingsPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_COST_MATRIX")),
                                   TOPLABELITEMINSETS, row_settings, 1);
          settingsPanel.addComponent(m_costMatrixBtn, TOPVALUEITEMINSETS, row_settings++, 2);
          m_costMatrixBtn.setText(DM4JResourceUtilities.getUIString("COMMON_VIEW"));
          // Stays disabled unless execPanelLoad finds a cost matrix name in the classification
          // settings.
          m_costMatrixBtn.setEnabled(false);
          m_costMatrixBtn.addActionListener(new ActionListener() {
                                           public void actionPerformed(ActionEvent event) {
                                             cmButton_actionPerformed(event);
                                           }
                                         });
        }
      }

      // The supplemental data label and export button are added for every non-null model type,
      // with or without settings.
      JLabel supplementalData = new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_SUPPLEMENTAL_DATA"));
      settingsPanel.addAnchoredComponent(supplementalData, 
                                         TOPLABELITEMINSETS, row_settings, 1, 1, 1, 
                                         GridBagConstraints.SOUTHWEST);

      String exportImage = "oracle/dmt/dm4j/browser/resource/images/save.gif";
      // Replaces the initial button, so the listener attached below is the only one on the visible
      // button.
      m_exportButton = new JButton(IconManager.createIcon(exportImage));

      m_exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
      settingsPanel.addAnchoredComponent(m_exportButton, MIDLABELITEMINSETS,
                                         row_settings++, 2, 1, 1,
                                         GridBagConstraints.SOUTHEAST);

      // Without settings m_attribTable keeps the placeholder built with two nulls.
      if (m_applySettings != null) {
        // applyTask is non-null here because m_applySettings is only set when the task exists.
        String applyOutputFullTableName = ((OraDataSetApplyTask)applyTask).getApplyOutputDestination();

        Map sourceDestinationMap = m_applySettings.getSourceDestinationMap();

        m_attribTable = new SupplementalAttributeTable(applyOutputFullTableName, sourceDestinationMap);
      }

      // Opens an export dialog for the supplemental table; errors are printed only.
      m_exportButton.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent event) {
                                           try {
                                             BrowserUtils.getBundleInstance();
                                             ExportDialog exportDialog = 
                                               new ExportDialog(BrowserFrame.getMainFrame(), 
                                                                DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
                                                                

                                             // isCancelled is read right after the dialog is
                                             // constructed, and the export runs only when it
                                             // reports false.
                                             if (false == exportDialog.isCancelled())
                                             {
                                               exportDialog.export(m_attribTable);
                                             }

                                           } catch (Exception ex) {
                                             ex.printStackTrace();
                                           }
                                         }
                                       });

      // The table goes into the scroll pane's viewport so it scrolls with the panel.
      m_attribPanel.getViewport().add(m_attribTable);
      supplementalData.setLabelFor(m_attribTable);
      // Clearing the preferred size lets the scroll pane take its size from the layout and its
      // content.
      m_attribPanel.setPreferredSize(null);
      settingsPanel.addFilledComponent(m_attribPanel, TOPVALUEITEMINSETS,
                                     row_settings, 0, 3, 6, 1);

      GeneralGridSelectionManager gsm;

      // initialize row selection mode
      gsm = new GeneralGridSelectionManager(0, 1, 0);

      // Applies the selection manager to the grid inside the supplemental table.
      m_attribTable.getGrid().setGridSelectionManager(gsm);

      // add support for Excel shortcut keys
      new Dm4jSpreadTableExcelAdapter(m_attribTable);
    }

    // Filler below the last settings row, added for every model type including null.
    settingsPanel.addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS,
                                     row_settings, 1, 4, 2, 1);
   
                                          

    ////////////////// build output tab 
    
    int row_output = 1;
    
     // Row showing the output table name above the output grid.
     JPanel    outputTablePanel = new JPanel();
     outputTablePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
     JLabel outputTableLabel = new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_SCORE_OUTPUT_TABLE"));
     outputTableLabel.setLabelFor(m_applyOutputTableName);
     outputTablePanel.add(outputTableLabel);
     // The name is shown with surrounding double quotes trimmed, in a field that can take focus so
     // it can be selected and copied but not edited.
     m_applyOutputTableName.setText(DM4JStringUtils.trimDoubleQuotes(m_apply.getApplyOutputTableName()));
     m_applyOutputTableName.setFocusable(true);
     m_applyOutputTableName.setEditable(false);
     m_applyOutputTableName.setBorder(new EmptyBorder(0,0,0,0));
     m_applyOutputTableName.setColumns(30);
     outputTablePanel.add(m_applyOutputTableName);
     outputPanel.addFilledComponent(outputTablePanel, TOPLABELITEMINSETS, row_output,
                                  0, 3, 1, 
                                  GridBagConstraints.HORIZONTAL);
                                  
    // The grid is built only when the output table exists in the database; otherwise m_aoTable
    // stays null and execPanelLoad skips loading it.
    if (!this.applyOutputExists()) {
      m_aoNotFound = new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_NO_OUTPUT_TABLE"));
      outputPanel.addComponent(m_aoNotFound, TOPVALUEITEMINSETS, row_output++, 2);
      // Empty filled label that takes the space the grid would have used.
      outputPanel.addFilledComponent(new JLabel(), TOPLABELITEMINSETS,
                                        row_output, 1, 2, 2, 1);
      
    } else {
      
      // Moves past the name row so the body is placed below it.
      row_output++;

      m_grdPanel = new JPanel(new BorderLayout());

      // The table is only created here; its first fetch of MAXNUMROW rows happens in
      // execPanelLoad.
      m_aoTable = new ApplyOutputTable(m_apply);

      m_aoPanel.getViewport().add(m_aoTable);
      m_aoPanel.setPreferredSize(null);

      m_grdPanel.add(m_aoPanel, BorderLayout.CENTER);


    GeneralGridSelectionManager gsm;

    // initialize row selection mode
    gsm = new GeneralGridSelectionManager(0, 1, 0);

    // Same selection manager setup as the supplemental table, applied to the output grid.
    m_aoTable.getGrid().setGridSelectionManager(gsm);

      JPanel    fetchPanel = new JPanel();

      fetchPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

      JLabel        label5;
      // create panel to contain: number, atext and vtext
      label5 = new JLabel(DM4JResourceUtilities.getUIString("COMMON_FETCH_SIZE"));
      label5.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FETCH_SIZE"));

      // Starts at MAXNUMROW (100) with a width of 5 columns.
      NumberTextField numberTextField = new NumberTextField(new Integer(MAXNUMROW), 5);
      m_fetchSize = numberTextField;

      m_fetchSize.setLocale(java.util.Locale.getDefault());
      // Unsigned entry keeps the minus sign out; btnRefresh_actionPerformed still rejects zero.
      m_fetchSize.setSigned(false);

      label5.setLabelFor(m_fetchSize);
      m_fetchSize.setToolTipText("Enter a positive value only");

      // Refetches the output rows using the number in the fetch size field.
      JButton    refreshButton = new JButton(DM4JResourceUtilities.getUIString("APPLY_RESULT_REFRESH"));
      refreshButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("APPLY_RESULT_REFRESH"));
      refreshButton.addActionListener(new ActionListener() {
                                       public void actionPerformed(ActionEvent event) {
                                         btnRefresh_actionPerformed(event);
                                       }
                                     });          
      
      fetchPanel.add(label5);
      fetchPanel.add(m_fetchSize);
      fetchPanel.add(refreshButton);

      // Fetch controls sit on the left of the bar and the export button on the right.
      JPanel fetchBarPanel = new JPanel(new BorderLayout());
      fetchBarPanel.add(fetchPanel, BorderLayout.WEST);
      
      // add Excel export feature
      String exportImage = "oracle/dmt/dm4j/browser/resource/images/save.gif";
      JButton saveButton = new JButton(IconManager.createIcon(exportImage));

      saveButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
      fetchBarPanel.add(saveButton, BorderLayout.EAST);
      // Exports the output grid as currently loaded, so only the rows fetched so far.
      saveButton.addActionListener(new ActionListener() {
                                     public void actionPerformed(ActionEvent event) {
                                       try {
                                         BrowserUtils.getBundleInstance();
                                         ExportDialog exportDialog = 
                                           new ExportDialog(BrowserFrame.getMainFrame(), 
                                                            DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
                                                            
    
                                         if (false == exportDialog.isCancelled()){
                                           exportDialog.export(m_aoTable);
                                         }
                                       } catch (Exception ex) {
                                         ex.printStackTrace();
                                       }   
                                     }
                                   });

      // Adds spreadsheet-style keyboard shortcuts to the output grid.
      new Dm4jSpreadTableExcelAdapter(m_aoTable);

      // create panel for rule button  
      GriddedPanel ruleButtonPanel = new GriddedPanel();

      m_showRule.setText(DM4JResourceUtilities.getUIString("APPLY_RESULT_OUTPUT_BTN_RULE"));
      m_showRule.setMnemonic(DM4JResourceUtilities.getUIMnemonic("APPLY_RESULT_OUTPUT_BTN_RULE"));
      // The button's enabled state is set later in execPanelLoad from the model type.
      m_showRule.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent event) {
                                      btnShowRule_actionPerformed(event);
                                    }
                                  });

      // The fetch bar sits above the grid inside m_grdPanel.
      m_grdPanel.add(fetchBarPanel, BorderLayout.NORTH);
      // A 30 pixel top inset drops the button below the fetch bar, and the vertical filler beneath
      // keeps it at the top.
      ruleButtonPanel.addComponent(m_showRule, new Insets(30,10,0,0), 0, 0, 1, 1, 
                                   GridBagConstraints.NORTH, GridBagConstraints.NONE);
      ruleButtonPanel.addFilledComponent(new JLabel(), COL1_CONTROL, 
                                      1, 0, 1, 2, GridBagConstraints.VERTICAL);


    // The grid takes the centre and the rule button the right edge.
    JPanel outputBodyPanel = new JPanel(new BorderLayout());
    outputBodyPanel.add(ruleButtonPanel, BorderLayout.EAST);
    outputBodyPanel.add(m_grdPanel, BorderLayout.CENTER);

    outputPanel.addFilledComponent(outputBodyPanel, MIDLABELITEMINSETS,
                                  row_output, 1, 2, 2, 1);
    }

    // The tabbed pane fills this panel from the grid origin.
    this.addFilledComponent(jtp, TOPLABELITEMINSETS, 0, 0, 5, 5, 1);
    // The output tab is shown first.
    jtp.setSelectedIndex(0);

  }

  /**
   * Reloads the output grid with the number of rows typed into the fetch size field; the wait
   * cursor stays until the finally block.
   */
  private void btnRefresh_actionPerformed(ActionEvent event) {
    try {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));

      boolean intReturn = false;
      boolean intReturnValid = false;
      int retInt = 0;

      // Both flags start out true once a number is read, so the check below rejects only values of
      // zero or less, such as 0 or -5.
      intReturn = true;
      // A failure to read the number throws and is caught below, skipping the reload.
      retInt = m_fetchSize.getNumber().intValue();
      intReturnValid = true;

      if (intReturn) {
        if ((retInt <= 0) || (retInt > Integer.MAX_VALUE)) {
          intReturnValid = false;
        }
      }

      if (!intReturn || !intReturnValid) {
        BrowserUtils.getBundleInstance();
        String fetchSizeName = DM4JResourceUtilities.getUIString("COMMON_FETCH_SIZE");
        String errorTitle = DM4JResourceUtilities.getUIString("ERROR_TITLE");
        String errorMessage = DM4JResourceUtilities.getUIString("ERROR_VALUE_INTEGER_ONLY");
        // Fills the message pattern with the field name and the range 1 to Integer.MAX_VALUE, the
        // same range the check accepts.
        errorMessage = MessageFormat.format(errorMessage, 
                                            fetchSizeName,
                                            "1", 
                                            Integer.MAX_VALUE+"");

        JOptionPane.showMessageDialog(BrowserUtils.getParentFrame((Component)event.getSource()), 
                                      errorMessage, 
                                      errorTitle, 
                                      JOptionPane.ERROR_MESSAGE);

        // Puts focus back on the field so the value can be corrected; the finally block still
        // restores the cursor.
        m_fetchSize.requestFocus();
        return;
      }

      
       // Shows a loading state in the grid before fetching retInt rows.
       m_aoTable.displayLoadingStatus();
       m_aoTable.load(retInt, null, false);     
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs on every path, including the early return after the error dialog.
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Finds the id column for the model type, reads that cell in the selected row and opens a dialog
   * for the rule, node or cluster with that id.
   */
  private void btnShowRule_actionPerformed(ActionEvent event) {
    BrowserFrame.getMainFrame();
    
    try {
      // A negative result means no single row is selected, which is reported with an error dialog.
      int row = m_aoTable.getSelection().getSingleRow();

      if (row < 0){
        String errorMessage = DM4JResourceUtilities.getUIString("APPLY_RESULT_OUTPUT_BTN_ERROR");
        String errorTitle = DM4JResourceUtilities.getUIString("ERROR_TITLE");
        JOptionPane.showMessageDialog(BrowserUtils.getParentFrame((Component)event.getSource()), errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
        return;
      }

       String modelType = getModelType();

       String id = null;

       // When the model cannot be classified the action ends without any message.
       if (modelType == null)
       {
         return;
       }
       else if (modelType.equals("ABN_MODEL"))
      
         id = RULE_ID;
       else if (modelType.equals("DT_MODEL"))             
         id = NODE;
       else if (modelType.equals("CLUSTERING_KMEANS_MODEL") || modelType.equals("CLUSTERING_OCLUSTER_MODEL"))
         id = CLUSTER_ID;
       

       
      // Column names are compared exactly, so a header that differs only in letter case is not
      // matched and the user is asked to choose.
      int col = findColumnIdx(id);
  
      if (col < 0){
        JFrame parentFrame = BrowserUtils.getParentFrame((Component)event.getSource());
        // Offers the grid's column headers, with the expected name, so the user can pick the id
        // column.
        MiningApplyOutputDialog cDlg =
          new MiningApplyOutputDialog(parentFrame, m_aoTable.getColumnHeader().getModel(), id);
  
        if (false == cDlg.isCancelled())
        {
          String colName = cDlg.getSelected();
  
          if (colName != null) {
            col = findColumnIdx(colName);
  
            // A chosen name that is not in the header throws, which the catch below turns into a
            // printed trace.
            if (col < 0)
               throw new Exception();
          }
        }              
      }
  
      // Cancelling the chooser or choosing nothing leaves col negative and ends the action.
      if (col < 0)
        return;

      // The grid model is read by column then row.
      Object ruleId = m_aoTable.getGrid().getModel().getData(col, row);
      if (ruleId != null){
        // The cell text is parsed as a double and then cut to an int, so "12" gives 12 and "12.9"
        // also gives 12; text that is not a number yields null and nothing is shown.
        Double nRowId  = getDouble(ruleId);
        if (nRowId != null){
          // The dialog receives the apply result, the id and the model type so it can show the
          // matching rule, node or cluster.
          RuleDisplayDialog cDlg2 =
          new RuleDisplayDialog(BrowserUtils.getParentFrame(this), m_apply, nRowId.intValue(), modelType);
        }
      }
      else 
      {
        String nometa = DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_NO_RULE");
        String title = DM4JResourceUtilities.getUIString("ERROR_TITLE");
        JOptionPane.showMessageDialog (BrowserUtils.getParentFrame((Component)event.getSource()),
                                         nometa, title,
                                         JOptionPane.ERROR_MESSAGE);
        return;
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Parses the value's text as a double, returning null when it is not a number; v must not be
   * null since toString is called on it.
   */
  private Double getDouble(Object v){
    Double dv = null;
    String s = v.toString();

    try {  
     dv = Double.valueOf(s);      
    }
    catch (NumberFormatException e){      
    }

    return dv;
  }

  /**
   * Shows m_costMatrix read-only in a simple dialog with a close button and no help; the matrix
   * may be null if it was never loaded.
   */
  private void cmButton_actionPerformed(ActionEvent event) {
    try {
      BrowserUtils.getBundleInstance();

      CostMatrixPanel costMatrix = new CostMatrixPanel("", m_costMatrix);

      DM4JSimpleDialog dlg =
      new DM4JSimpleDialog(BrowserUtils.getParentFrame(this),
                             costMatrix, DM4JResourceUtilities.getUIString("CLASS_COST_MATRIX"), null);
      dlg.setCloseDialog();
      dlg.setNoHelp();
      // Fixed dialog size of 500 by 300 pixels.
      dlg.setSize(new Dimension(500, 300));
      dlg.setVisible(true);

      if (dlg.isOk()){
        //ok operation
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Queues LoadPanel on the Swing event thread so all component work happens there.
   */
  private void runTimePanelLoad(LeafNodeData lnd) 
    throws Exception {
    Runnable load = new LoadPanel(lnd);

    javax.swing.SwingUtilities.invokeLater(load);
  }
  
  /**
   * Runs the two build steps in order on the event thread and keeps any exception they throw.
   */
  class LoadPanel implements Runnable {
    GriddedPanel   panel;
    Exception      e = null;
    LeafNodeData   nd = null;

    public LoadPanel(LeafNodeData lnd) {
      nd = lnd;
    }

    /**
     * Returns the exception from run, or null if run has not failed or has not run yet.
     */
    public Exception getException() {
      return e;
    }

    public void run() {
      try {
        // jbInit must finish first: execPanelLoad reads the table, settings and buttons it
        // creates.
        jbInit();
        execPanelLoad(nd);
      } catch(Exception ex) {
        // The exception is stored and printed; it does not reach the constructor.
        e = ex;
        e.printStackTrace();
      }
    }
  }

  /**
   * Fills the task tab, wires the model and data links, loads the first rows of the output grid,
   * loads the cost matrix and the supplemental table, and sets which buttons are enabled.
   */
  private void execPanelLoad(LeafNodeData lnd) 
    throws Exception {
    //load properties panel
    String        taskname = m_apply.getTaskName();
    m_name.setText(taskname);

    java.sql.Timestamp tstamp = m_apply.getStartingTimestamp();
    
    // Start Date and Time
    String     sdate = null;
    String     stime = null;
    // Dates and times use the short formats of the default locale.
    DateFormat formatDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
    sdate = formatDate.format(tstamp);
    m_startDate.setText(sdate); 

    DateFormat formatTime = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
    stime = formatTime.format(tstamp);
    m_startTime.setText(stime);


    // End Date and Time
    java.sql.Timestamp tstamp2 = m_apply.getCompletionTimestamp();

    String     sdate2 = null;
    String     stime2 = null;

    DateFormat formatDate2 = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
    sdate2 = formatDate2.format(tstamp2);
    m_endDate.setText(sdate2); 

    DateFormat formatTime2 = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
    stime2 = formatTime2.format(tstamp2);
    m_endTime.setText(stime2);

    String pModel = m_apply.getMiningModel();

    // The button shows the model name as stored on the result, while the listener passes the same
    // name on to the model viewer.
    m_modelNameBtn.setText(pModel);
    m_modelNameBtn.addActionListener(new ActionListener() {
                                     public final void actionPerformed(ActionEvent actionEvent) {
                                        Connection oc = null;
                                        BrowserUtils.getBundleInstance();
                                        
                                        HyperlinkButtonMiningResult button = 
                                            (HyperlinkButtonMiningResult)actionEvent.getSource();

                                        // The wait cursor covers the model lookup and goes back to
                                        // the hand cursor before the viewer frame is created.
                                        button.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

                                        try {

                                          oc = DM4JConnectionManager.getDbConnection();
                                          String modelType = getModelType();
                                          // Builds node data for the model name and its type so
                                          // the viewer frame can open the right viewer.
                                          LeafNodeData nd = new LeafNodeData(m_apply.getMiningModel(),modelType);
                                          button.setLeafNodeData(nd);

                                          button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));      
  
                                          new MiningResultViewerFrame(button);


                                        } catch (Exception ex) {
                                          ex.printStackTrace();
                                        } finally {
                                          // Closing is wrapped so that a null connection or a
                                          // close failure is silently ignored.
                                          try { oc.close(); } catch(Exception ex) {}
                                        }
                                    }
                                    }); 

    // input data
    String pInSchema = m_apply.getSchemaName();
    m_inSchema.setText(pInSchema);

    String pInTable = m_apply.getInputTableName();
    m_inTable.setText(pInTable);
    m_inTable.setActive(true);
    // The links get names with surrounding double quotes trimmed, while the labels keep the text
    // as returned.
    m_inTable.setSchemaName(
            DM4JStringUtils.trimDoubleQuotes(pInSchema));
    m_inTable.setTableName(
            DM4JStringUtils.trimDoubleQuotes(pInTable));
    // Both data links use one handler, which reads the schema and table from whichever link was
    // clicked.
    m_inTable.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent e) {
                                        selectOutputData_actionPerformed(e);
                                      }
                                    });



    // output data
    String pOutSchema = m_apply.getSchemaName();
    m_outSchema.setText(pOutSchema);

    String pOutTable = m_apply.getApplyOutputTableName();
    m_outTable.setText(pOutTable);
    m_outTable.setActive(true);
    m_outTable.setSchemaName(
            DM4JStringUtils.trimDoubleQuotes(pOutSchema));
    m_outTable.setTableName(
            DM4JStringUtils.trimDoubleQuotes(pOutTable));
    m_outTable.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent e) {
                                        selectOutputData_actionPerformed(e);
                                      }
                                    });

    // Skipped when the output table was missing and no grid was built.
    if (m_aoTable != null){
      // First fetch of MAXNUMROW rows; later fetches come from the refresh button.
      m_aoTable.load(MAXNUMROW, null, false);    
      Grid grid = m_aoTable.getGrid();

      // Registers this panel, whose vetoableChange accepts every change.
      grid.addVetoableChangeListener(this);

      grid.addMouseListener(new MouseAdapter(){
        public void mousePressed (MouseEvent evt) {
          // A double click on the grid runs the same rule lookup as the rule button, passing a
          // null event.
          if (evt.getClickCount() == 2){
            btnShowRule_actionPerformed(null);
          }
        }
      })  ;

      String modelType = getModelType();

      boolean isEnabled = false;

      if (modelType != null) {
      
        // Only these four types have an id column that btnShowRule_actionPerformed can look up.
        if (modelType.equals("ABN_MODEL") || 
            modelType.equals("DT_MODEL") || 
            modelType.equals("CLUSTERING_KMEANS_MODEL") ||
            modelType.equals("CLUSTERING_OCLUSTER_MODEL"))
         isEnabled = true;   
      }
      
      m_showRule.setEnabled(isEnabled);
    }

    // load apply settings 
    if (m_applySettings != null) 
    {
      // Only classification settings can name a cost matrix; others skip straight to the
      // supplemental table.
      if (m_applySettings instanceof ClassificationApplySettings) {
        String costMatrixName = ((ClassificationApplySettings)m_applySettings).getCostMatrixName();
    
        if (costMatrixName != null) {
          // The button is enabled as soon as a name exists, even if the load below then fails.
          m_costMatrixBtn.setEnabled(true);
          OraConnection con = null;
    
          try
          {
            // load cost matrix
            con = (OraConnection)DM4JConnectionManager.getConnection();
    
            // Loaded only once, and the object name is adjusted by
            // DMEMetadata.fixObjectNameWhenLoad before retrieval.
            if (m_costMatrix == null)
               m_costMatrix = 
                 (CategoryMatrix)con.retrieveObject(DMEMetadata.fixObjectNameWhenLoad(costMatrixName), 
                                                                  NamedObject.costMatrix);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          finally
          {
            // The connection is closed only if it was obtained.
            if (con != null)
              con.close();
          }
        }
      }

      // Runs for all settings types, including regression.
      m_attribTable.load();
      m_attribTable.repaint();

      String exportDisable1 = 
                   DM4JResourceUtilities.getUIString("COMMON_FILTER_ATTRIBUTES_NO_ROW");
      String exportDisable2 = 
                   DM4JResourceUtilities.getUIString("COMMON_GET_FILTER_ATTRIBUTES_FAILED");
      // The first cell holds a message instead of data when there are no attributes or fetching
      // them failed; in those cases export is disabled.
      String temp = (String)m_attribTable.getGrid().getModel().getData(0, 0);

      // A null first cell leaves the export button in its current state.
      if (temp != null) {
        if (temp.equals(exportDisable1) || temp.equals(exportDisable2))
           m_exportButton.setEnabled(false);
        else 
           m_exportButton.setEnabled(true);
      }
     } 
  }

/**
 * Returns without throwing, so no grid property change is ever vetoed.
 */
public void vetoableChange(PropertyChangeEvent e) { 
   return ;
  }

  /**
   * Linear scan of the output grid's column headers for an exact, case-sensitive match; returns
   * the first index found or -1. For headers "A", "B" and id "B" it returns 1; a null id never
   * matches.
   */
  private int findColumnIdx(String id){
    OneDModel model = m_aoTable.getColumnHeader().getModel();
    int ret = -1;
    
    for (int ii = 0; ii < model.getItemCount(); ii++){
      String text = (String) model.getData(ii);
      
      if (text.equals(id)){
        ret = ii;
        break;
      }
    }
    
    return ret;
  }

  /**
   * Classifies the applied model into one of the type strings the rest of the class branches on,
   * or null. Each call opens and closes a connection, but the model itself is fetched only once
   * and kept in m_model.
   */
  private String getModelType(){
    String modelType = null;
    // open the connection 
    javax.datamining.resource.Connection conn = null;
         
    try{
        
      conn = DM4JConnectionManager.getConnection();
    
      if (m_model == null)
      {
        // The model name is upper-cased before lookup; a failure here leaves m_model null so the
        // next call tries again.
        m_model = conn.retrieveObject(m_apply.getMiningModel().toUpperCase(),
                                                  NamedObject.model);
      }

      if (m_model instanceof ClassificationModel)
      {
        ModelDetail modelDetail = ((ClassificationModel)m_model).getModelDetail();

        // Classification types follow the detail class; a detail of any other class leaves the
        // result null.
        if (modelDetail instanceof OraABNModelDetail)
           modelType = "ABN_MODEL";
        else if (modelDetail instanceof TreeModelDetail)
           modelType = "DT_MODEL";
        else if (modelDetail instanceof NaiveBayesModelDetail)
           modelType = "NB_MODEL";
        else if (modelDetail instanceof SVMClassificationModelDetail)
           modelType = "SVM_CLASSIFICATION_MODEL";
        else if (modelDetail instanceof OraGLMModelDetail)
           modelType = "GLM_CLASSIFICATION_MODEL";
      }
      else if (m_model instanceof RegressionModel)
      {
        // Regression types also follow the detail class, with null for any other detail.
        ModelDetail modelDetail = ((RegressionModel)m_model).getModelDetail();

        if (modelDetail instanceof OraSVMRegressionModelDetail)
           modelType = "SVM_REGRESSION_MODEL";
        else if (modelDetail instanceof OraGLMModelDetail)
           modelType = "GLM_REGRESSION_MODEL";
       }
       else if (m_model instanceof ClusteringModel)
       {
         Object algorithmSettings = ((ClusteringModel)m_model).getBuildSettings().getAlgorithmSettings();
         
         // Any clustering algorithm other than k-means is reported as CLUSTERING_OCLUSTER_MODEL.
         if (algorithmSettings instanceof KMeansSettings)
            modelType = "CLUSTERING_KMEANS_MODEL";
         else 
            modelType = "CLUSTERING_OCLUSTER_MODEL";
       }
       else if (m_model instanceof OraFeatureExtractionModel)
       {
            modelType = "NMF_MODEL";
       }
    }
    catch (Exception e)
    {
    }
    finally{
      // The close is wrapped so a null connection or a close error is ignored; any earlier
      // exception above was already swallowed and gives null.
      try { conn.close(); } catch (Exception ex) {} 
    }
    
    return modelType;    
  }

  /**
   * Returns true only when the database reports the output table under the result's schema; any
   * error, including a failed connection, gives false and the output tab shows the not-found
   * message.
   */
  private boolean applyOutputExists(){
    Connection oc = null;
    boolean ok = false;
    
    try{
      oc = DM4JConnectionManager.getDbConnection();
      
      ok = DatabaseMetadata.datasourceExists(oc, m_apply.getSchemaName(), m_apply.getApplyOutputTableName());
      
      
    }catch (Exception e){
      
    }
    finally {
      // Runs even when obtaining the connection failed, with any close error ignored.
      try{ oc.close(); }catch(Exception ex) {}
    }
    
    return ok;
  }  

/**
 * Opens the data viewer for the clicked input or output link on a separate thread, so the
 * table-or-view lookup runs off the event thread.
 */
private void selectOutputData_actionPerformed(ActionEvent e) {
    try {
      final HyperlinkButtonDataSource hyperLink = (HyperlinkButtonDataSource)e.getSource();

      Runnable displayData = new Runnable()
      {
          public void run()
          {
            Connection conn = null;
            
            try
            {
              conn = DM4JConnectionManager.getDbConnection();
  
              // Whether the source is a table or a view is decided in the database and stored on
              // the link before the viewer opens.
              if (DatabaseMetadata.isTable(conn, hyperLink.getSchemaName(), 
                    hyperLink.getTableName()))
                 hyperLink.setIsView(false);
              else
                 hyperLink.setIsView(true);
    
              // The viewer frame takes the link, which now carries schema, table name and view
              // flag.
              new OutputDataViewerFrame(hyperLink); 
              
              
            }catch (Exception ex){
              ex.printStackTrace();
            }
           finally {
             try{             
              // A null connection throws here, and that exception is caught and printed.
              conn.close();
             }
             catch(Exception ex){
               ex.printStackTrace();
             }
           }        
          }
      };

        // A new normal-priority thread is started for each click.
        Thread thread = new Thread(displayData); 
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
       
 
    } catch (Exception ex){
      ex.printStackTrace();
    }
   
  }

}
