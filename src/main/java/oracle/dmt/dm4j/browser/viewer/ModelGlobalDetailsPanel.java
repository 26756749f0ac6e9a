/*
 * Shows the global statistics of a GLM supervised model as a two-column table of metric names and
 * values, with the model's target attribute name and an export button above it. The constructor
 * reads the model, its build settings, mining function, algorithm and global-details map. It then
 * calls jbInit, whose table model reads those same fields, so they must be set first. The mining
 * function picks which ordered key list is shown: classification uses GLMC_DETAILS and any other
 * function uses GLMR_DETAILS. Any failure during construction is printed and leaves the panel
 * partly built.
 */
package oracle.dmt.dm4j.browser.viewer;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Map;
import java.util.ResourceBundle;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.base.BuildSettings;
import javax.datamining.supervised.SupervisedModel;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.modeldetail.glm.OraGLMModelDetail;

/**
 * Class to show Model Global details
 */
public class ModelGlobalDetailsPanel extends GriddedPanel
{
  JPanel m_grdPanel = null;
  ClassificationSettings   m_classSettings = null;
  BuildSettings   m_buildSettings = null;
  SupervisedModel     m_model = null;
  String               m_diagTableName = null;
  /**
   * Maps metric keys to values from the GLM model detail. Rows are looked up with the keys in the
   * two arrays below, and the map's size sets the table's initial row count.
   */
  Map                  m_globalDetails = null;
  MiningFunction       m_function =null;
  MiningAlgorithm      m_algorithm =null;
  LeafNodeData         m_nd = null;
  JScrollPane       m_globalDetailsPanel = new JScrollPane();
  GlobalDetailsTable   m_globalDetailsTable = null;
  /**
   * Relative widths that resize applies to the name column and the value column.
   */
  int[] m_colWidths = {50, 50};
  private JLabel m_targetAttribName = new JLabel();

  /**
   * Ordered metric keys for regression models. Each key also names the UI string used as its row
   * label, and keys absent from the map are skipped.
   */
  static final String[] GLMR_DETAILS = new String[] {
    "MODEL_DF",
    "MODEL_SUM_SQUARES",
    "MODEL_MEAN_SQUARE",
    "F_VALUE",
    "MODEL_F_P_VALUE",
    "ERROR_DF",
    "ERROR_SUM_SQUARES",
    "ERROR_MEAN_SQUARE",
    "CORRECTED_TOTAL_DF",
    "CORRECTED_TOT_SS",
    "ROOT_MEAN_SQ",
    "DEPENDENT_MEAN",
    "COEFF_VAR",
    "R_SQ",
    "ADJUSTED_R_SQUARE",
    "AIC",
    "SBIC",
    "GMSEP",
    "HOCKING_SP",
    "J_P",
    "NUM_PARAMS",
    "NUM_ROWS",
    "MODEL_CONVERGED",
    "VALID_COVARIANCE_MATRIX",
    };
    
  /**
   * Ordered metric keys for classification models, with the same rules as the regression list.
   */
  static final String[] GLMC_DETAILS = new String[] {
      "AIC_INTERCEPT",
      "AIC_MODEL",
      "SC_INTERCEPT",
      "SC_MODEL",
      "NEG2_LL_INTERCEPT",
      "NEG2_LL_MODEL",
      "LR_DF",
      "LR_CHI_SQ",
      "LR_CHI_SQ_P_VALUE",
      "PSEUDO_R_SQ_CS",
      "PSEUDO_R_SQ_N",
      "PCT_CORRECT",
      "PCT_INCORRECT",
      "PCT_TIED",
      "DEPENDENT_MEAN",
      "NUM_PARAMS",
      "NUM_ROWS",
      "MODEL_CONVERGED",
      "VALID_COVARIANCE_MATRIX",
      };
  
  // CONSTRUCTORS

  /**
   * Construct a ModelGlobalDetailsPanel for a model node
   * @param nd the model node to display
   */
  public ModelGlobalDetailsPanel(LeafNodeData nd)
  {
    try
    {
      // A node whose object is not a SupervisedModel throws a ClassCastException here, which ends
      // construction in the catch below.
      m_model = (SupervisedModel) nd.getOdmObject();
      m_nd = nd;
      m_buildSettings = m_model.getBuildSettings();
      m_function = m_buildSettings.getMiningFunction();
      // The algorithm stays null when the build settings carry no algorithm settings, and
      // getHelpId then returns null.
      m_algorithm = 
      m_buildSettings.getAlgorithmSettings() == null ? null:
        m_buildSettings.getAlgorithmSettings().getMiningAlgorithm();
      // If the model detail is not an OraGLMModelDetail, this cast throws and jbInit is never
      // reached.
      m_globalDetails = ((OraGLMModelDetail)m_model.getModelDetail()).getGlobalDetails();
      m_targetAttribName.setText(m_model.getTargetAttributeName());
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // PUBLIC METHODS

  /**
   * Get contextual help topic id for this viewer.
   * @return the help topic id or null for no help
   */
  public String getHelpId() {

    // equals is called on the constants, so a null function or algorithm simply fails both tests.
    if (MiningFunction.classification.equals(m_function) &&
        OraMiningAlgorithm.generalizedLinearModel.equals(m_algorithm) )    
      return "GLM_MODEL"; 
    
    if (MiningFunction.regression.equals(m_function) &&
        OraMiningAlgorithm.generalizedLinearModel.equals(m_algorithm) )
      return "GLM_REGRESSION_MODEL";
    
    return null;
  }
  
  // PRIVATE METHODS

  /**
   * Instantiate and lay out the components in the GUI.
   */
  private void jbInit()
          throws Exception
  {
    // First grid coordinate passed to each add call. The label and value share 0, the button gets
    // 1 and the table gets 2, because each post-increment bumps the counter after it is used.
    int install = 0;
    m_globalDetailsTable = new GlobalDetailsTable(null);
    // Must run after the constructor has set m_globalDetails and m_function, since the table model
    // reads both.
    m_globalDetailsTable.load();
    m_globalDetailsPanel.getViewport().add(m_globalDetailsTable);
    m_globalDetailsPanel.setPreferredSize(null);
    new Dm4jSpreadTableExcelAdapter( m_globalDetailsTable );

    // Target attribute
    JLabel TargetLabel = new JLabel();
    TargetLabel.setText(DM4JResourceUtilities.getUIString("COMMON_TARGET"));    
    addComponent(TargetLabel , TOPLABELITEMINSETS,install,0);
    addComponent(m_targetAttribName, TOPVALUEITEMINSETS, install++,1);
      
    JButton saveButton = new JButton(
      IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
    saveButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
    addAnchoredComponent(saveButton,MIDLABELITEMINSETS, install++, 2, 
                         1, 1, GridBagConstraints.SOUTHEAST);    
    saveButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        try
        {
          BrowserUtils.getBundleInstance();
          ExportDialog exportDialog = 
                       new ExportDialog(
                         BrowserFrame.getMainFrame(), 
                         DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
          // Export runs only when the dialog reports it was not cancelled.
          if ( false == exportDialog.isCancelled() )
          {
            exportDialog.export(m_globalDetailsTable);
          }
        }
        catch (Exception e)
        {
          // Export errors are only printed, so the panel stays usable.
          e.printStackTrace();
        }
      }
    });
    
    // The table tab    
    addFilledComponent(m_globalDetailsPanel, MIDLABELITEMINSETS, 
                        install,0, 3, 6,1);    
  }

  /**
   * Resize the whole tab.
   * @throws Exception
   */
  public void resize() throws Exception
  {
    try {
      // Applies the two widths from m_colWidths; any exception goes to the caller unchanged.
      m_globalDetailsTable.setColumnWidths(m_colWidths, true);
    }
    catch(Exception e) {
      throw e;
    }
  }

  /**
   * Table of global model metrics.
   */
  class GlobalDetailsTable extends Dm4jSpreadTable
  {
    ResourceBundle res = BrowserUtils.getBundleInstance();
    String[] m_columnNames =
    {
      DM4JResourceUtilities.getUIString("GLM_GLOBAL_METRIC_NAME"),
      DM4JResourceUtilities.getUIString("GLM_GLOBAL_METRIC_VALUE")};

    GlobalDetailsTable(Object parent)
    {
      super(parent);
      getGrid().setGridSelectionManager(
        new GeneralGridSelectionManager(0, 2, 0));
      setColumnNames(m_columnNames);
      try {
        // Shows the loading placeholder until load installs the real models; a failure here is
        // only printed.
        displayLoadingStatus();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }

    public void load() throws Exception
    {
      Dm4jSortableTwoDModel stm = new Dm4jSortableTwoDModel()
      {
        NumberFormat nf         = DM4JNumericFormat.getInstance();
        NumberFormat nf_wprecision = 
          DM4JNumericFormat.getInstance(false, 10);
        
        // Fills a 2-column model by walking the chosen key list in order and writing one row for
        // each key found in the map.
        public void load(Object object)
        {
          addColumns(0, 2);
          // Rows are sized to the whole map, which can hold keys outside the list. For example, a
          // 30-entry map with 19 listed keys present gives 30 rows, and the last 11 stay empty.
          addRows(0, m_globalDetails.size());
          String[] details;
          if ( MiningFunction.classification.equals(m_function)) 
            details = GLMC_DETAILS;
          else 
            details = GLMR_DETAILS;
          
          // row advances only when a key is found, so missing metrics leave no gaps. If MODEL_DF
          // is absent, MODEL_SUM_SQUARES goes into row 0.
          int row = 0;
          for ( int i=0; i<details.length; i++ ) {
            Object obj = m_globalDetails.get(details[i]);
            if ( obj==null ) continue;
            
            setData(0, row, 
              DM4JResourceUtilities.getUIString(details[i]));

            // These two flags show as No when intValue is 0 and as Yes for any other value. Their
            // values must be Numbers, or the cast throws.
            if ( "MODEL_CONVERGED".equals(details[i]) ||
                 "VALID_COVARIANCE_MATRIX".equals(details[i])) {
            
              if  (((Number)obj).intValue() == 0 )
                setData(1, row++, 
                  DM4JResourceUtilities.getUIString("COMMON_NO"));
              else 
                setData(1, row++, 
                  DM4JResourceUtilities.getUIString("COMMON_YES"));
            }
            else {
              // Other numbers are formatted with nf_wprecision; values that are not numbers are
              // stored as they are.
              if ( obj instanceof Number ) 
                setData(1, row++, nf_wprecision.format(((Number)obj).doubleValue()));
              else 
                setData(1, row++, obj); 
            }            
          }
        }
      };
      stm.load(null);
      setVerticalSeparatorsVisible(true);
      // Installs the filled data model together with the table's existing column model.
      setModels(stm, super.getColModel(), null);
      Header hdr = getColumnHeader();
      // With these settings, header clicks do not select, input is not handled, and columns cannot
      // be moved.
      hdr.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
      hdr.setItemInputHandler(null);
      hdr.setCanMoveItems(false);
    }
  }
}
