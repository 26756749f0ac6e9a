/*
 * Swing panel showing a prediction task result in two tabs: the scored output table first and the
 * task details second. The constructor takes the result from the tree node, builds the layout in
 * jbInit, then fills the labels and does the first table load in runTimePanelLoad. That order
 * matters because jbInit creates m_aoTable only when the output table exists in the database. A
 * Refresh button reloads the table with a user-chosen row limit, and an export button writes it
 * out through ExportDialog. The input and output table names are hyperlinks that open a data
 * viewer on a background thread.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.OutputDataViewerFrame;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.jdmresult.OraMiningPredictResult;

public class PredictResultViewer extends GriddedPanel
{
  /**
   * Value labels, left empty by jbInit and filled in by runTimePanelLoad.
   */
  JLabel m_name = new JLabel();
  JLabel m_targetAttributeName = new JLabel();
  JLabel m_inSchema = new JLabel();
  /**
   * Hyperlink buttons carrying the schema and table names that selectOutputData_actionPerformed
   * reads when clicked.
   */
  HyperlinkButtonDataSource m_inTable = new HyperlinkButtonDataSource();
  JLabel m_outSchema = new JLabel();
  HyperlinkButtonDataSource m_outTable = new HyperlinkButtonDataSource();
  JLabel m_startDate = new JLabel();
  JLabel m_startTime = new JLabel();
  JLabel m_endDate = new JLabel();
  JLabel m_endTime = new JLabel();
  

  /**
   * Grid container and fetch-size field; both stay null when the output table is missing.
   */
  JPanel m_grdPanel = null;
  oracle.bali.ewt.text.NumberTextField m_fetchSize = null;
  

  JScrollPane m_aoPanel = new JScrollPane();
  JLabel m_aoNotFound = null;
  /**
   * Stays null unless predictOutputExists was true in jbInit; runTimePanelLoad and the refresh
   * path depend on it.
   */
  PredictOutputTable m_aoTable = null;
  
  OraMiningPredictResult m_predict = null;
  
  /**
   * Any exception while building is only printed, so the panel may be left partly laid out.
   */
  public PredictResultViewer(LeafNodeData leafNodeData)
  {
    try
    {
      m_predict = ((OraMiningPredictResult)leafNodeData.getOdmObject());
      jbInit();
      runTimePanelLoad(leafNodeData);
      setMinimumSize(BrowserFrame.m_prefRightPaneSize);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public String getHelpId()
  {
    return "dm4j_predict_html";
  }
  
  /**
   * Default row limit, used by the fetch-size field and the first load in runTimePanelLoad.
   */
  static final int MAXNUMROW = 100;
  private void jbInit()
    throws Exception
  {
    // The output tab is added at index 0 and the task tab at index 1; setSelectedIndex(0) at the
    // end relies on this to show the output first.
    JTabbedPane jtpResults = new JTabbedPane();
    GriddedPanel infoPanel = new GriddedPanel();
    GriddedPanel aoPanel = new GriddedPanel();
    jtpResults.addTab(DM4JResourceUtilities.getUIString("RESULT_PREDICT_OUTPUT_TAB"), null, aoPanel, 

      DM4JResourceUtilities.getUIString("RESULT_PREDICT_OUTPUT_TAB"));
    jtpResults.addTab(DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"), null, infoPanel, 

      DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"));
    jtpResults.setComponentAt(0, aoPanel);
    jtpResults.setComponentAt(1, infoPanel);
    
    // Each label goes in column 1 and its value in column 2 on the same row; the row++ on the
    // value call moves on to the next row.
    int row = 1;
                                                                    

    BrowserUtils.getBundleInstance();
    infoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_NAME")), TOPLABELITEMINSETS, row, 1);
    infoPanel.addComponent(m_name, TOPVALUEITEMINSETS, row++, 2);
    infoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_START_DATE")), MIDLABELITEMINSETS, row, 1);
    infoPanel.addComponent(m_startDate, MIDVALUEITEMINSETS, row++, 2);
    infoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_START_TIME")), MIDLABELITEMINSETS, row, 1);
    infoPanel.addComponent(m_startTime, MIDVALUEITEMINSETS, row++, 2);
    infoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_END_DATE")), MIDLABELITEMINSETS, row, 1);
    infoPanel.addComponent(m_endDate, MIDVALUEITEMINSETS, row++, 2);
    infoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_END_TIME")), MIDLABELITEMINSETS, row, 1);
    infoPanel.addComponent(m_endTime, MIDVALUEITEMINSETS, row++, 2);
    JLabel lblTarget = new JLabel(DM4JResourceUtilities.getUIString("COMMON_TARGET"));
    lblTarget.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_TARGET"));
    infoPanel.addComponent(lblTarget, TOPLABELITEMINSETS, row, 1, 1, 1, 17, 0);
    infoPanel.addComponent(m_targetAttributeName, TOPVALUEITEMINSETS, row++, 2, 1, 1, 16, 0);
    lblTarget.setLabelFor(m_targetAttributeName);
    
    infoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_INPUT_DATA")), TOPLABELITEMINSETS, row++, 1);
    infoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_SCHEMA")), MIDINDENTEDLABELITEMINSETS, row, 1);
    infoPanel.addComponent(m_inSchema, MIDVALUEITEMINSETS, row++, 2);
    infoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_TABLE_OR_VIEW")), MIDINDENTEDLABELITEMINSETS, row, 1);
    infoPanel.addComponent(m_inTable, MIDVALUEITEMINSETS, row++, 2);
    infoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA")), TOPLABELITEMINSETS, row++, 1);
    infoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_SCHEMA")), MIDINDENTEDLABELITEMINSETS, row, 1);
    infoPanel.addComponent(m_outSchema, MIDVALUEITEMINSETS, row++, 2);
    infoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_TABLE_OR_VIEW")), MIDINDENTEDLABELITEMINSETS, row, 1);
    infoPanel.addComponent(m_outTable, MIDVALUEITEMINSETS, row++, 2);

    infoPanel.addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, row, 1, 4, 2, 1);
    
    row = 1;
    aoPanel.addComponent(new JLabel(DM4JResourceUtilities.getUIString("PREDICT_RESULT_SCORE_OUTPUT_TABLE")), TOPLABELITEMINSETS, row, 1);
    
    // This runs a database query while the layout is being built; if the table is absent or the
    // check fails, a "no output table" label replaces the grid and its controls.
    if (!predictOutputExists())
    {
      m_aoNotFound = new JLabel(DM4JResourceUtilities.getUIString("PREDICT_RESULT_NO_OUTPUT_TABLE"));
      aoPanel.addComponent(m_aoNotFound, TOPVALUEITEMINSETS, row++, 2);
      aoPanel.addFilledComponent(new JLabel(), TOPLABELITEMINSETS, row, 1, 2, 2, 1);
    }
    else
    {
      row++;
      m_grdPanel = new JPanel(new BorderLayout());
      
      m_aoTable = new PredictOutputTable(m_predict);
      m_aoPanel.getViewport().add(m_aoTable);
      m_aoPanel.setPreferredSize(null);
      m_grdPanel.add(m_aoPanel, "Center");
      
      GeneralGridSelectionManager gridAssistant = new GeneralGridSelectionManager(0, 2, 0);
      m_aoTable.getGrid().setGridSelectionManager(gridAssistant);
      

      JPanel panel = new JPanel();
      panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
      JLabel lblFetchSize = new JLabel(DM4JResourceUtilities.getUIString("COMMON_FETCH_SIZE"));
      lblFetchSize.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FETCH_SIZE"));
      // The fetch-size field starts at MAXNUMROW, is five characters wide and takes no sign.
      m_fetchSize = new NumberTextField(new Integer(MAXNUMROW), 5);
      m_fetchSize.setLocale(Locale.getDefault());
      m_fetchSize.setSigned(false);
      lblFetchSize.setLabelFor(m_fetchSize);
      JButton btnRefresh = new JButton(DM4JResourceUtilities.getUIString("COMMON_REFRESH"));
      btnRefresh.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_REFRESH"));
      btnRefresh.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          PredictResultViewer.this.btnRefresh_actionPerformed(e);
        }
      });
      
      panel.add(lblFetchSize);
      panel.add(m_fetchSize);
      panel.add(btnRefresh);
      JPanel dataWrap = new JPanel(new BorderLayout());
      dataWrap.add(panel, "West");
      JButton exportBtn = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
      exportBtn.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
      dataWrap.add(exportBtn, "East");
      exportBtn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e) {
          try {
            BrowserUtils.getBundleInstance();
            ExportDialog fd = new ExportDialog(BrowserFrame.getMainFrame(), 

              DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
            // Export runs only when the dialog was not cancelled; errors are printed.
            if (false == fd.isCancelled())
            {
              fd.export(m_aoTable);
            }
          }
          catch (Exception exc) {
            exc.printStackTrace();
          }
        }
        
      });
      // The adapter is built only for its effect on m_aoTable; no reference to it is kept.
      new Dm4jSpreadTableExcelAdapter(m_aoTable);
      
      m_grdPanel.add(dataWrap, "North");
      JLabel lblSQL = new JLabel();
      JPanel sqlWrap = new JPanel(new BorderLayout());
      sqlWrap.add(m_grdPanel, "Center");
      aoPanel.addFilledComponent(sqlWrap, MIDLABELITEMINSETS, row, 1, 2, 2, 1);
    }
    

    addFilledComponent(jtpResults, TOPLABELITEMINSETS, 0, 0, 5, 5, 1);
    

    jtpResults.setSelectedIndex(0);
  }
  
  /**
   * Validates the fetch size, then reloads the output grid with that many rows. The wait cursor is
   * reset in finally, which also runs on the early return after the error dialog.
   */
  private void btnRefresh_actionPerformed(ActionEvent e)
  {
    try {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      
      boolean ok = true;
      int v = m_fetchSize.getNumber().intValue();
      
      // Only sizes of 1 or more pass; for example 0 shows the error dialog, returns focus to the
      // field and leaves the table as it was.
      if ((ok) && 
        ((v <= 0) || (v > Integer.MAX_VALUE))) {
        ok = false;
      }
      
      if ((!ok) || (!true))
      {
        BrowserUtils.getBundleInstance();
        String title = DM4JResourceUtilities.getUIString("COMMON_FETCH_SIZE");
        String msg = DM4JResourceUtilities.getUIString("ERROR_TITLE");
        // The field name and the bounds 1 and Integer.MAX_VALUE are passed in as the arguments of
        // the resource message pattern.
        String details = MessageFormat.format(
          DM4JResourceUtilities.getUIString("ERROR_VALUE_INTEGER_ONLY"), 
          new Object[] { title, "1", Integer.toString(Integer.MAX_VALUE) });
        
        // Message type 0 is JOptionPane.ERROR_MESSAGE.
        JOptionPane.showMessageDialog(BrowserUtils.getParentFrame((Component)e.getSource()), 
          details, msg, 
          0);
        m_fetchSize.requestFocus();
        return;
      }
      // The loading status is shown before load(v) so the grid signals the reload while it
      // fetches.
      m_aoTable.displayLoadingStatus();
      m_aoTable.load(v);
    }
    catch (Exception ae)
    {
      ae.printStackTrace();
      return;
    }
    finally {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }
  
  /**
   * Parses the value's string form as a Double, returning null when it is not a number, e.g.
   * "0.75" gives 0.75 and "N/A" gives null; a null argument throws NullPointerException from
   * toString.
   */
  private Double getDouble(Object n)
  {
    String s = n.toString();
    Double d = null;
    try {
      d = Double.valueOf(s);
    } catch (NumberFormatException e) {
      d = null;
    }
    return d;
  }
  


  /**
   * Fills the task tab from m_predict and wires both hyperlinks to the same click handler. It then
   * loads the first MAXNUMROW rows of output when the grid exists. Dates and times use DateFormat
   * style 3 (SHORT) in the default locale.
   */
  private void runTimePanelLoad(LeafNodeData leafNodeData)
    throws Exception
  {
    String name = m_predict.getTaskName();
    m_name.setText(name);
    

    Timestamp startingTimestamp = m_predict.getStartingTimestamp();
    String startingDate = 
      DateFormat.getDateInstance(3, 
      Locale.getDefault()).format(startingTimestamp);
    m_startDate.setText(startingDate);
    String startingTime = 
      DateFormat.getTimeInstance(3, 
      Locale.getDefault()).format(startingTimestamp);
    m_startTime.setText(startingTime);
    

    Timestamp completionTimestamp = m_predict.getCompletionTimestamp();
    String endingDate = 
      DateFormat.getDateInstance(3, 
      Locale.getDefault()).format(completionTimestamp);
    m_endDate.setText(endingDate);
    String endingTime = 
      DateFormat.getTimeInstance(3, 
      Locale.getDefault()).format(completionTimestamp);
    m_endTime.setText(endingTime);
    
    String targetAttributeName = m_predict.getTargetAttributeName();
    m_targetAttributeName.setText(targetAttributeName);
    

    String inputSchema = m_predict.getSchemaName();
    m_inSchema.setText(inputSchema);
  
    String inputTable = m_predict.getInputTableName();
    m_inTable.setText(inputTable);
    m_inTable.setActive(true);
    // The hyperlinks keep their schema and table names after trimDoubleQuotes, and these are the
    // names later passed to DatabaseMetadata.isTable.
    m_inTable.setSchemaName(DM4JStringUtils.trimDoubleQuotes(inputSchema));
    m_inTable.setTableName(DM4JStringUtils.trimDoubleQuotes(inputTable));
    m_inTable.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PredictResultViewer.this.selectOutputData_actionPerformed(e);
      }
      


    });
    // The output schema is the connected user, not a value from the result; the output-table query
    // and predictOutputExists use the same user.
    String outputSchema = DM4JConnectionManager.getUser();
    m_outSchema.setText(outputSchema);
    
    String outputTable = m_predict.getPredictOutputTableName();
    m_outTable.setText(outputTable);
    m_outTable.setActive(true);
    m_outTable.setSchemaName(DM4JStringUtils.trimDoubleQuotes(outputSchema));
    m_outTable.setTableName(DM4JStringUtils.trimDoubleQuotes(outputTable));
    m_outTable.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PredictResultViewer.this.selectOutputData_actionPerformed(e);
      }
      


    });
    // m_aoTable is non-null only when jbInit found the output table, so this call needs jbInit to
    // have run first.
    if (m_aoTable != null) {
      m_aoTable.load(MAXNUMROW);
    }
    
  }
  

  /**
   * Checks through DatabaseMetadata whether the output table exists in the connected user's
   * schema; any exception yields false, and the connection is closed in finally.
   */
  private boolean predictOutputExists()
  {
    Connection conn = null;
    boolean exist = false;
    
    try {
      conn = DM4JConnectionManager.getDbConnection();
      String tableName = m_predict.getPredictOutputTableName();
      String schemaName = DM4JConnectionManager.getUser();
      exist = DatabaseMetadata.datasourceExists(conn, schemaName, tableName);
    }
    catch (Exception e)
    {
      exist = false;
    }
    finally {
      try { if (conn != null) conn.close(); } catch (Exception e) {}
    }
    return exist;
  }
  
  /**
   * The event source must be a HyperlinkButtonDataSource because of the cast. The database lookup
   * and opening the viewer frame run on a new thread, so the Swing event thread is not held up by
   * the query.
   */
  private void selectOutputData_actionPerformed(ActionEvent e)
  {
    try {
      final HyperlinkButtonDataSource hyperLink = (HyperlinkButtonDataSource)e.getSource();
      
      Runnable runnable = new Runnable()
      {
        public void run() {
          Connection conn = null;
          try
          {
            conn = DM4JConnectionManager.getDbConnection();
            // The link is marked as a view whenever isTable returns false, before
            // OutputDataViewerFrame receives it.
            if (DatabaseMetadata.isTable(conn, hyperLink.getSchemaName(), hyperLink.getTableName()))
            {
              hyperLink.setIsView(false);
            }
            else
            {
              hyperLink.setIsView(true);
            }
            new OutputDataViewerFrame(hyperLink);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          } finally {
            try { conn.close();
            } catch (Exception e2) { e2.printStackTrace();
            }
          }
        }
        
      };
      Thread loaderThread = new Thread(runnable);
      // Priority 5 is Thread.NORM_PRIORITY.
      loaderThread.setPriority(5);
      loaderThread.start();
    }
    catch (Exception ce)
    {
      ce.printStackTrace();
    }
  }
}
