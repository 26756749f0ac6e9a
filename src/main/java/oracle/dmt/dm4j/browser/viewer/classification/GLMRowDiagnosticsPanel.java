/*
 * Shows the row diagnostics table of a GLM classification or regression model, with a fetch size
 * field, sort column and sort order choices, a refresh button and an export button. The
 * constructor reads the model from the tree node and picks the diagnostics table name from the
 * settings that match the model kind. jbInit then builds the layout and creates only the table for
 * that kind. runTimePanelLoad loads that table with the current fetch size and sort choices, then
 * sets number formats on its numeric columns. Exceptions are printed and swallowed, so a failure
 * can leave the panel partly built.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.datamining.base.BuildSettings;
import javax.datamining.supervised.SupervisedModel;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.regression.RegressionModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.painter.FormatPainter;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.browser.viewer.regression.GLMRRowDiagnosticsTable;
import oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMRegressionSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettings;

/**
 * Panel which shows the row diagnostics table of a GLM classification or
 *         regression model.
 */
public class GLMRowDiagnosticsPanel extends GriddedPanel
{
  /**
   * Holds the sort bar at the north and the scrolling table at the center; it sits inside the grid
   * cell that fills both directions.
   */
  private JPanel m_grdPanel = null;
  /**
   * Its number is read on every load as the row count; it starts at 1000.
   */
  private NumberTextField m_fetchSize = null;
  private JScrollPane m_rowDetailsPanel=new JScrollPane();
  private BuildSettings m_buildSettings = null;
  private SupervisedModel m_model= null;
  /**
   * Taken from the GLM settings; shown in the read-only name field and passed to the table's
   * constructor.
   */
  private String m_diagTableName = null;
  /**
   * Only one of these two tables is created, chosen by m_isClassification; export and load check
   * the same flag to pick which one to use.
   */
  private GLMCRowDiagnosticsTable m_glmcRowDiagTable = null;
  private GLMRRowDiagnosticsTable m_glmrRowDiagTable = null;
  private JLabel lblSortColumn = new JLabel();
  private JComboBox cboSortColumn = new JComboBox();
  private DefaultComboBoxModel sortColumnModel = null;
  private JLabel lblSortOrder= new JLabel();
  private JComboBox cboSortOrder = new JComboBox();
  private DefaultComboBoxModel sortOrderModel = null;

  /**
   * Overwritten by the constructor before jbInit reads it.
   */
  boolean m_isClassification = true;
  static final int MAXNUMROW = 1000;

  /**
   * These values are compared with the order combo's selected index in isAscending, so they must
   * follow the order of m_sortOptions.
   */
  private final int ASCENDING = 0;
  private final int DECENDING = 1;
  private String[] m_sortOptions = { DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_ASC"),
                                     DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC")
                                   };
  private LeafNodeData m_nd = null;

  /**
   * Constructor
   */
  public GLMRowDiagnosticsPanel (LeafNodeData nd)
  {
    try
    {
      // A node that does not hold a SupervisedModel throws ClassCastException here; the catch
      // below prints it and the panel stays empty.
      m_model = (SupervisedModel) nd.getOdmObject();
      m_nd = nd;
      m_buildSettings = m_model.getBuildSettings();
      // The cast runs before the instanceof checks, so a model built with any other algorithm
      // settings fails here rather than at the exception below.
      OraGLMSettings algoSettings =(OraGLMSettings) m_buildSettings.getAlgorithmSettings();
      if(m_model instanceof ClassificationModel)
      {
        m_isClassification=true;
        OraGLMClassificationSettings classSettings =(OraGLMClassificationSettings)algoSettings;
        m_diagTableName = classSettings.getDiagnosticsTableName();
      }
      else if(m_model instanceof RegressionModel)
      {
        m_isClassification=false;
        OraGLMRegressionSettings regrSettings =(OraGLMRegressionSettings)algoSettings;
        m_diagTableName = regrSettings.getDiagnosticsTableName();
      }
      else
      {
        // Thrown before jbInit, so no components are added for such a node.
        throw new Exception("Node selected for display is not a GLM Model so no row diagnostics are available.");
      }

      // jbInit must run first because the load reads the fetch size field and the table that
      // jbInit creates.
      jbInit();
      // The first load uses the default fetch size of 1000, the first column and ascending order.
      runTimePanelLoad(nd);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /*
   * Return the help id.
   */
  public String getHelpId()
  {
    if(m_isClassification)
      return "GLM_MODEL";
    else
       return "GLM_REGRESSION_MODEL";
  }

  /**
   * Adds components to this panel.
   *
   * @exception Exception
   */
  private void jbInit() throws Exception
  {
    // Rows in the grid: the table name goes in row 2 and the table holder in row 3.
    int row = 1;
    JPanel fetchSizeSubPanel = new JPanel();
    fetchSizeSubPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

    JLabel fetchSizeLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_FETCH_SIZE"));
    fetchSizeLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FETCH_SIZE"));
    m_fetchSize = new NumberTextField(new Integer(1000), 5);
    m_fetchSize.setLocale(Locale.getDefault());
    m_fetchSize.setSigned(false);
    fetchSizeLabel.setLabelFor(m_fetchSize);
    m_fetchSize.setToolTipText(DM4JResourceUtilities.getUIString("GLM_FETCH_SIZE_MUST_BE_POS"));

    JButton btnRefresh = new JButton(DM4JResourceUtilities.getUIString("APPLY_RESULT_REFRESH"));
    btnRefresh.setMnemonic(DM4JResourceUtilities.getUIMnemonic("APPLY_RESULT_REFRESH"));
    btnRefresh.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnRefresh_actionPerformed(e);
      }
    });

    fetchSizeSubPanel.add(fetchSizeLabel);
    fetchSizeSubPanel.add(m_fetchSize);
    fetchSizeSubPanel.add(btnRefresh);

    JPanel sortMainPanel = new JPanel(new BorderLayout());
    sortMainPanel.add(fetchSizeSubPanel, BorderLayout.WEST);
    JPanel sortSubPanel = new JPanel();
    sortSubPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    JButton btnExport = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif") );
    btnExport.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
    lblSortColumn.setText(DM4JResourceUtilities.getUIString("GLM_SORT_COLUMN"));
    lblSortColumn.setLabelFor(cboSortColumn);

    lblSortOrder.setText(DM4JResourceUtilities.getUIString("GLM_SORT_ORDER"));
    lblSortOrder.setLabelFor(cboSortOrder);

    sortOrderModel = new DefaultComboBoxModel(m_sortOptions);
    cboSortOrder.setModel(sortOrderModel);


    sortSubPanel.add(lblSortColumn);
    sortSubPanel.add(cboSortColumn);
    sortSubPanel.add(lblSortOrder);
    sortSubPanel.add(cboSortOrder);
    sortSubPanel.add(btnExport);

    btnExport.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          ExportDialog exportDialog = new ExportDialog(BrowserFrame.getMainFrame(),
                                                       DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
          // Exports the table that matches the model kind, and only if the dialog was not
          // cancelled.
          if (false == exportDialog.isCancelled())
          {
            if(m_isClassification)
              exportDialog.export(m_glmcRowDiagTable);
            else
              exportDialog.export(m_glmrRowDiagTable);
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    });

    sortMainPanel.add(sortSubPanel, BorderLayout.EAST);

    row++;
    m_grdPanel = new JPanel(new BorderLayout());
    m_grdPanel.add(sortMainPanel, BorderLayout.NORTH);
    JPanel holderPanel = new JPanel(new BorderLayout());
    holderPanel.add(m_grdPanel,BorderLayout.CENTER);

    JLabel tableNameLabel = new JLabel();
    tableNameLabel.setText(DM4JResourceUtilities.getUIString("GLM_ROW_DIAGNOSTICS_TABLE_NAME"));
    JTextField tableNameField = new JTextField();
    tableNameField.setText(m_diagTableName);
    tableNameField.setEditable(false);
    tableNameField.setBorder(new EmptyBorder(0, 0, 0, 0));
    tableNameLabel.setLabelFor(tableNameField);

    Insets labelInset = new Insets(0,10,10,0);
    Insets fieldInset = new Insets(0,5,10,10);
    addComponent(tableNameLabel, labelInset, row, 1);
    addFilledComponent(tableNameField, fieldInset, row, 2, 1, 1, GridBagConstraints.HORIZONTAL);
    row++;
    // Spans two columns and fills both directions, so the table area grows with the panel.
    addFilledComponent(holderPanel, MIDLABELITEMINSETS, row, 1, 2, 2,
                       GridBagConstraints.BOTH);

    GeneralGridSelectionManager gsm= new GeneralGridSelectionManager(0, 2, 0);
    if(m_isClassification)
    {
      m_glmcRowDiagTable = new GLMCRowDiagnosticsTable(m_diagTableName);
      m_glmcRowDiagTable.setResize(false);
      m_rowDetailsPanel.getViewport().add(m_glmcRowDiagTable);
      m_glmcRowDiagTable.getGrid().setGridSelectionManager(gsm);
      // The sort choices are the table's own column headers, so the selected index is a column
      // position, which getSortColumnID passes to load.
      sortColumnModel = new DefaultComboBoxModel(m_glmcRowDiagTable.getColumnHeaderArray());
      cboSortColumn.setModel(sortColumnModel);
      cboSortColumn.setSelectedItem(m_sortOptions[0]);
      // Selects the first header, so the first load sorts on column 0.
      cboSortColumn.setSelectedItem(m_glmcRowDiagTable.getColumnHeaderArray()[0]);
      new Dm4jSpreadTableExcelAdapter(m_glmcRowDiagTable);
    }
    else
    {
      m_glmrRowDiagTable = new GLMRRowDiagnosticsTable(m_diagTableName);
      m_glmrRowDiagTable.setResize(false);
      m_rowDetailsPanel.getViewport().add(m_glmrRowDiagTable);
      m_glmrRowDiagTable.getGrid().setGridSelectionManager(gsm);
      sortColumnModel = new DefaultComboBoxModel(m_glmrRowDiagTable.getColumnHeaderArray());
      cboSortColumn.setModel(sortColumnModel);
      cboSortColumn.setSelectedItem(m_sortOptions[0]);
      cboSortColumn.setSelectedItem(m_glmrRowDiagTable.getColumnHeaderArray()[0]);
      new Dm4jSpreadTableExcelAdapter(m_glmrRowDiagTable);
    }
    // The table goes in the center of m_grdPanel, below the sort bar.
    m_grdPanel.add(m_rowDetailsPanel,BorderLayout.CENTER);
  }

  private void formatAndSizeClassColumns()
  {
    // Widths are reset before the painters are set; this runs after every load.
    m_glmcRowDiagTable.setColumnWidths(100);
		DM4JNumericFormat.getInstance();
    NumberFormat doubleNf = DM4JNumericFormat.getInstance(false,6);
    // set up formats for double columns
		FormatPainter fp = new FormatPainter(doubleNf);
    m_glmcRowDiagTable.getGrid().setColumnPainter(7, fp);
    m_glmcRowDiagTable.getGrid().setColumnPainter(8, fp);
    m_glmcRowDiagTable.getGrid().setColumnPainter(6, fp);
    m_glmcRowDiagTable.getGrid().setColumnPainter(10, fp);
    m_glmcRowDiagTable.getGrid().setColumnPainter(9, fp);
    m_glmcRowDiagTable.getGrid().setColumnPainter(2, fp);
    m_glmcRowDiagTable.getGrid().setColumnPainter(5, fp);
    m_glmcRowDiagTable.getGrid().setColumnPainter(3, fp);
    m_glmcRowDiagTable.getGrid().setColumnPainter(4, fp);
  }

  private void formatAndSizeRegresColumns()
  {
    m_glmrRowDiagTable.setColumnWidths(100);
    DM4JNumericFormat.getInstance();
    NumberFormat doubleNf = DM4JNumericFormat.getInstance(false,6);
    // set up formats for double columns
    FormatPainter fp = new FormatPainter(doubleNf);
    m_glmrRowDiagTable.getGrid().setColumnPainter(1, fp);
    m_glmrRowDiagTable.getGrid().setColumnPainter(2, fp);
    m_glmrRowDiagTable.getGrid().setColumnPainter(4, fp);
    m_glmrRowDiagTable.getGrid().setColumnPainter(5, fp);
    m_glmrRowDiagTable.getGrid().setColumnPainter(6, fp);
    m_glmrRowDiagTable.getGrid().setColumnPainter(3, fp);
    m_glmrRowDiagTable.getGrid().setColumnPainter(7, fp);
    m_glmrRowDiagTable.getGrid().setColumnPainter(8, fp);
  }

  private void refreshValueError(ActionEvent e)
  {
    BrowserUtils.getBundleInstance();
    String title = DM4JResourceUtilities.getUIString("COMMON_FETCH_SIZE");
    String errorTitle = DM4JResourceUtilities.getUIString("ERROR_TITLE");
    // The message states the allowed range as 1 to Integer.MAX_VALUE, the same bounds that
    // btnRefresh_actionPerformed checks.
    String message = MessageFormat.format(DM4JResourceUtilities.getUIString("ERROR_VALUE_INTEGER_ONLY"),
                                          title,
                                          String.valueOf(1),String.valueOf(Integer.MAX_VALUE));

    JOptionPane.showMessageDialog(
      BrowserUtils.getParentFrame((Component) e.getSource()),
      message,
      errorTitle,
      JOptionPane.ERROR_MESSAGE);

    // Returns focus to the field so the user can correct the value.
    m_fetchSize.requestFocus();
  }

  private void btnRefresh_actionPerformed(ActionEvent e)
  {
    try
    {
      // The finally block restores the default cursor, including after the early returns.
      this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

      int value;
      boolean hasValue = false;
      boolean inRange = false;
      // bounds is always true, so the range check below always runs.
      boolean bounds = true;

      // Null when the field holds no number, which shows the error instead of loading.
      Number intObj = m_fetchSize.getNumber();

      if (null == intObj)
      {
        refreshValueError(e);
        m_fetchSize.requestFocus();
        return;
      }

      value = intObj.intValue();
      hasValue = true; // not a parsing issue.

      inRange = true;
      if (bounds)
      {
        inRange = false; // set to not in range, since bounds matter

        // Any int is at most Integer.MAX_VALUE, so only value > 0 decides; for example 0 shows the
        // error and 1 reloads.
        if ((value > 0) && (value <= Integer.MAX_VALUE))
        {
          inRange = true;
        }
      }

      if (!hasValue ||
          ((bounds) &&
          (!inRange)))
      {
        refreshValueError(e);
        m_fetchSize.requestFocus();
        return;
      }
      // Reloads with the new fetch size and the current sort column and order; the node argument
      // is not read.
      runTimePanelLoad(null);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  private int getSortColumnID()
  {
    // Returns -1 when nothing is selected.
    return cboSortColumn.getSelectedIndex();
  }

  private boolean isAscending()
  {
     // Index 0 means ascending; any other index, including -1 for no selection, is treated as
     // descending.
     if(cboSortOrder.getSelectedIndex() == ASCENDING){
      return true ;
    }
    return false;
  }

  private void runTimePanelLoad(LeafNodeData nd) throws Exception
  {

    if(m_isClassification)
    {
      // Shows the loading status before the load, which runs on the calling thread.
      m_glmcRowDiagTable.displayLoadingStatus();
      // Loads fetch-size rows sorted on the chosen column; the formats are then applied again to
      // the loaded grid.
      m_glmcRowDiagTable.load(m_fetchSize.getNumber().intValue(),getSortColumnID(),isAscending());
      this.formatAndSizeClassColumns();
    }
    else
    {
      m_glmrRowDiagTable.displayLoadingStatus();
      // Same order as the classification branch: load first, then set formats on the regression
      // columns.
      m_glmrRowDiagTable.load(m_fetchSize.getNumber().intValue(),getSortColumnID(),isAscending());
      this.formatAndSizeRegresColumns();
    }
  }

}
