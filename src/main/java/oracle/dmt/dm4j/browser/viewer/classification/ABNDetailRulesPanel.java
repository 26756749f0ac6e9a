/*
 * Shows a classification model's rules in a table that switches between a tree view and a flat,
 * sortable view, with the full text of the selected rule shown below it. The constructor builds
 * the layout, wires the buttons and starts a background worker for the tree rules; while a worker
 * runs, a one-cell loading table stands in. The worker calls back detailRulesLoaded or
 * rulesLoaded, which installs the loaded model on the current table, sets painters and column
 * widths, selects the first row, re-enables the controls and restores the default cursor.
 * Selection changes arrive through vetoableChange, which fills the detail area from whichever
 * model the checkbox selects.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.datamining.rule.BooleanOperator;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.hGrid.HCellHandler;
import oracle.bali.ewt.grid.hGrid.HGridKeyHandler;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.ArrayTwoDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.share.sort.NumberComparator;
import oracle.dmt.dm4j.DM4JAccessibilityUtils;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.DefaultDm4jSpreadTable;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * This bean class view's DM clas model's rules.
 */
public class ABNDetailRulesPanel extends GriddedPanel 
  implements java.beans.VetoableChangeListener, DetailRulesLoadedListener,
    ABNRulesLoadedListener {

  /**
   * Checked means tree view; it starts checked, so the first load is the hierarchical one, and
   * vetoableChange reads from the tree model while it stays checked.
   */
  private JCheckBox m_hierView = new javax.swing.JCheckBox();
  private JButton m_expand = new javax.swing.JButton();
  private JTextArea m_ruleDetail = new javax.swing.JTextArea();
  /**
   * Flat model, null until rulesLoaded has run; SortHandler sorts it in place.
   */
  private RulesTableModel m_rulesTableModel = null;
  private ClassificationModel m_miningModel = null;
  /**
   * Tree model, null until detailRulesLoaded has run; the export, expand and collapse actions
   * change the expansion of its rows.
   */
  private DetailRulesTableModel m_detailRulesTableModel = null;
  /**
   * Replaced by a new placeholder table on every view switch; the load callbacks install their
   * model on whatever table this field holds at that moment.
   */
  private DefaultDm4jSpreadTable m_ruleTable = null;
  private JScrollPane m_rulesScrollPane = new JScrollPane();
  private JButton m_collapse = new JButton();
  private JButton m_exportButton;
  private JButton m_sortButton = new JButton();
  /**
   * Per-column sort state for the flat view, indexed by column: -1 not sortable, 0 not yet sorted
   * by a header press, 1 or 2 the last order used; built in rulesLoaded.
   */
  int[] m_colSortOrders = null;
  /**
   * Order applied by the most recent header press, given to a column on its first press; starts at
   * 2.
   */
  int m_curSortOrder = 2;

  private JLabel m_title = new JLabel();

  /**
   * The cast sits outside the try, so a node holding any other object fails with
   * ClassCastException before the UI is built; exceptions from building and wiring are only
   * printed, which can leave a partly built panel.
   */
  public ABNDetailRulesPanel(LeafNodeData data) {
    m_miningModel = (ClassificationModel)data.getOdmObject();
    
    try {
      jbInit();
      runTimePanelLoad();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public String getHelpId() {
    return "ABN_MODEL";
  }
  
  /**
   * Control bar in row 0, rules table in rows 1 to 4 with Expand All beside it in row 1 and
   * Collapse All in row 2; currentRow is then 2, and adding 3 gives 5 for the detail label and 6
   * for the detail area. Sort, export, expand and collapse start disabled until a load finishes.
   */
  private void jbInit() throws Exception {
    int currentRow = 0;

    m_title.setText(DM4JResourceUtilities.getUIString("CLASS_RULES_RULES"));
    m_title.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_RULES_RULES"));
    
    m_hierView.setText(DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_TREE_VIEW"));
    m_hierView.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_ABN_RULE_TREE_VIEW"));
    m_hierView.setSelected(true);
    
    m_sortButton.setText(DM4JResourceUtilities.getUIString("ASSOC_RULE_SORT"));
    m_sortButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("ASSOC_RULE_SORT"));
    m_sortButton.setEnabled(false);
    
    m_exportButton = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
    m_exportButton.setEnabled(false);
    m_exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
    
    m_exportButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        try {
          BrowserUtils.getBundleInstance();
          ExportDialog dialog = new ExportDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
          // Expanding every row first puts hidden child rules into the exported table; rowCount is
          // read once before the loop.
          if (false == dialog.isCancelled()) {
            //Expand all rows before exporting.
            int rowCount = m_detailRulesTableModel.getExpandedRowCount();
            for (int i = 0; i < rowCount; i++) {
              m_detailRulesTableModel.expandExpandedRow(i);
            }
            //do the export.
            dialog.export(m_ruleTable);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      
    });
    
    DM4JResourceUtilities.setPreferredSize(new JButton[] {
      m_sortButton
    });

    GriddedPanel controlPanel = new GriddedPanel();
    controlPanel.addComponent(m_title, MIDLABELITEMINSETS, 0, 0, 1, 1, 
      GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL);
    controlPanel.addComponent(m_hierView, MIDLABELITEMINSETS, 0, 1, 2, 1, 
      GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL);
    controlPanel.addFilledComponent(m_sortButton, MIDLABELITEMINSETS, 0, 3, 1, 1, GridBagConstraints.NONE);
    controlPanel.addFilledComponent(m_exportButton, MIDLABELITEMINSETS, 0, 4, 1, 1, GridBagConstraints.NONE);
    addFilledComponent(controlPanel, new Insets(5, 0, 0, 0), currentRow++, 0, 4, 1, GridBagConstraints.HORIZONTAL);

    m_ruleTable = createTable();
    m_rulesScrollPane.getViewport().add(m_ruleTable);
    m_title.setLabelFor(m_ruleTable);
    //reset the preferred size.
    m_rulesScrollPane.setPreferredSize(null);
    // The last argument, 1, is GridBagConstraints.BOTH, so the table grows both ways; it spans 4
    // columns and 4 rows.
    addFilledComponent(m_rulesScrollPane, MIDLABELITEMINSETS, currentRow, 0, 4, 4, 1);

    m_expand.setText(DM4JResourceUtilities.getUIString("COMMON_EXPAND_ALL"));
    m_expand.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_EXPAND_ALL"));
    m_expand.setEnabled(false);
    addComponent(m_expand, TOPLABELITEMINSETS, currentRow++, 4, 1, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL);
    
    m_collapse.setText(DM4JResourceUtilities.getUIString("COMMON_COLLAPSE_ALL"));
    m_collapse.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_COLLAPSE_ALL"));
    m_collapse.setEnabled(false);
    addComponent(m_collapse, TOPLABELITEMINSETS, currentRow, 4, 1, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL);
    
    currentRow+=3;
    JLabel l = new JLabel();
    l.setText(DM4JResourceUtilities.getUIString("COMMON_RULE_DETAIL"));
    l.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_RULE_DETAIL"));
    addFilledComponent(l, TOPLABELITEMINSETS, currentRow++, 0, 1, 1, GridBagConstraints.HORIZONTAL);
    m_ruleDetail.setEditable(false);
    m_ruleDetail.setLineWrap(true);
    m_ruleDetail.setWrapStyleWord(true);
    //a11y
    DM4JAccessibilityUtils.setAccessibleName(m_ruleDetail, DM4JResourceUtilities.getUIString("COMMON_RULE_DETAIL"));

    JScrollPane sp = new JScrollPane();
    sp.getViewport().add(m_ruleDetail);
    l.setLabelFor(sp);
    addFilledComponent(sp, MIDLABELITEMINSETS, currentRow++, 0, 4, 2, 1);
  }



  /**
   * Wires the control actions, then starts the first, hierarchical load, whose result arrives
   * later in detailRulesLoaded.
   */
  private void runTimePanelLoad() throws Exception {
    m_hierView.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkHierView_actionPerformed(e);
      }
    });

    m_expand.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        //expand all
        int rowCount = m_detailRulesTableModel.getExpandedRowCount();
        for (int i = 0; i < rowCount; i++) {
          m_detailRulesTableModel.expandExpandedRow(i);
        }
      }
    });
    
    m_collapse.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int rowCount = m_detailRulesTableModel.getExpandedRowCount();
        for (int i = 0; i < rowCount; i++) {
          m_detailRulesTableModel.collapseExpandedRow(i);
        }
      }      
    });

    m_sortButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnSort_actionPerformed(e);
      }

    });
    
    loadHierRules();

    //the "loading" placeholder table has a single column.
    int[] colWidths = {100};
    m_ruleTable.setColumnWidths(colWidths, true);
  }
  
  /**
   * Gets a tree-rule worker from WorkerThreadManager, registers this panel so detailRulesLoaded
   * receives the finished DetailRulesTableModel as the event source, and starts it.
   */
  private void loadHierRules() {
    LoadABNDetailRulesWorker loadABNDetailRulesWorker = (LoadABNDetailRulesWorker)WorkerThreadManager.getInstance().
      getLoadABNDetailRulesWorker(m_miningModel, 5);
    loadABNDetailRulesWorker.addDetailRulesLoadedListener(this);
    loadABNDetailRulesWorker.start();
  }
  
  /**
   * Same pattern for the flat view; the worker reports to rulesLoaded, whose event source is cast
   * to RulesTableModel.
   */
  private void loadFlatRules() {
    int columnCount = 5;
    
    LoadABNRulesWorker loadABNRulesWorker = (LoadABNRulesWorker)WorkerThreadManager.getInstance().getLoadABNRulesWorker(m_miningModel);
    loadABNRulesWorker.addABNRulesLoadedListener(this);
    loadABNRulesWorker.start();
  }

  /**
   * Installs the tree model on the current table, which is the placeholder created for this load.
   * Column 0 becomes the tree column, row 0 is expanded and selected, and Expand All and Collapse
   * All are enabled only when more than one expanded row exists; sort stays disabled in this view.
   */
  public void detailRulesLoaded(EventObject event) {
    BrowserUtils.getBundleInstance();
    
    m_detailRulesTableModel = (DetailRulesTableModel)(event.getSource());
    
    int columnCount = 5;
      String[] columnNames = new String[columnCount];
      columnNames[0] = DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_RULE_ID");
      columnNames[1] = DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_IF_STMT");
      columnNames[2] = DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_THEN_STMT");
      columnNames[3] = DM4JResourceUtilities.getUIString("COMMON_RULES_CONFIDENCE");
      columnNames[4] = DM4JResourceUtilities.getUIString("COMMON_RULES_SUPPORT");
    
    ArrayOneDModel columnHeaderModel = new ArrayOneDModel(columnNames);
    
    m_ruleTable.setModels(m_detailRulesTableModel, columnHeaderModel, null);
    
    Grid grid = m_ruleTable.getGrid();
      grid.setGridKeyHandler(new HGridKeyHandler(grid)); 
      
    grid.setGridSelectionManager(
      new GeneralGridSelectionManager(0, 2, 0));
          
    DM4JTruncatingNumberFormatPainter confPainter = new DM4JTruncatingNumberFormatPainter(
        DM4JNumericFormat.getInstance(false, 10, 4));
    DM4JTruncatingNumberFormatPainter supPainter = new DM4JTruncatingNumberFormatPainter(
        DM4JNumericFormat.getInstance(false, 10, 4));
    grid.setColumnPainter(3, confPainter);
    grid.setColumnPainter(4, supPainter);

    // An adapter is created on every load against the current table, and no reference to it is
    // kept here.
    new Dm4jSpreadTableExcelAdapter(m_ruleTable);
    
    // Registers for grid property changes so that a new row selection reaches vetoableChange.
    grid.addVetoableChangeListener(this);


    //tree handler for the first column
    Painter pt = grid.getColumnPainter(0);
    // HCellHandler wraps the existing column-0 painter and is set as both painter and cell input
    // handler, so that column draws the tree and handles input on its cells.
    HCellHandler hHandler = new HCellHandler(pt);
    grid.setColumnPainter(0, hHandler);
    grid.setColumnCellInputHandler(0, hHandler);

    //call expand
    m_detailRulesTableModel.expandExpandedRow(0);

    // Guarded because an empty model has no row 0 to select.
    if (m_detailRulesTableModel.getRowCount() > 0) {
      TwoDSelection selection = new TwoDSelection(0, true);
      try {
        m_ruleTable.setSelection(selection);        
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

//  column width resize
    int[] colWidths = {15, 40, 15, 15, 15};
    try {
      m_ruleTable.setColumnWidths(colWidths, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    m_hierView.setEnabled(true);
    m_exportButton.setEnabled(true);
    if (m_detailRulesTableModel.getExpandedRowCount() > 1) {
      m_expand.setEnabled(true);
      m_collapse.setEnabled(true);
      
      m_sortButton.setEnabled(false);
    }
    //a11y: setLabelFor is called after setModels.
    m_title.setLabelFor(m_ruleTable);
    // Restores the cursor that chkHierView_actionPerformed set to wait at the start of a switch.
    BrowserFrame.getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Installs the flat model: columns 0, 3 and 4 get a NumberComparator, header presses sort
   * through SortHandler, and the rows start sorted on column 3 with the same flag SortHandler
   * passes for order 1. Expand All and Collapse All are disabled because flat rows have no
   * children.
   */
  public void rulesLoaded(EventObject event) {
    BrowserUtils.getBundleInstance();

    m_rulesTableModel = (RulesTableModel)(event.getSource());
    int columnCount = 5;
    String[] columnNames = new String[columnCount];
    columnNames[0] = DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_RULE_ID");
    columnNames[1] = DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_IF_STMT");
    columnNames[2] = DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_THEN_STMT");
    columnNames[3] = DM4JResourceUtilities.getUIString("COMMON_RULES_CONFIDENCE");
    columnNames[4] = DM4JResourceUtilities.getUIString("COMMON_RULES_SUPPORT");

    ArrayOneDModel columnHeaderModel = new ArrayOneDModel(columnNames);
    //-1 marks a column that cannot be sorted
    m_colSortOrders = new int[columnCount];
    m_colSortOrders[0] = 0;
    m_colSortOrders[1] = -1;
    m_colSortOrders[2] = 0;
    m_colSortOrders[3] = 0;
    m_colSortOrders[4] = 0;
        
    m_ruleTable.setVerticalSeparatorsVisible(true);

    m_rulesTableModel.setColumnComparator(0, NumberComparator.getComparator());
    m_rulesTableModel.setColumnComparator(3, NumberComparator.getComparator());
    m_rulesTableModel.setColumnComparator(4, NumberComparator.getComparator());

    m_ruleTable.setModels(m_rulesTableModel, columnHeaderModel, null);

    //a11y, sort through the header's item input handler
    Header header = m_ruleTable.getColumnHeader();
    header.setItemInputHandler(new SortHandler(m_rulesTableModel));
    header.setHeaderSelectionManager(GeneralHeaderSelectionManager.
                                           getNullHeaderSelectionManager());
    //a11y, prevent header moving
    header.setCanMoveItems(false);

    // m_colSortOrders[3] stays 0 after this, so the first header press on column 3 still takes
    // m_curSortOrder.
    m_rulesTableModel.sort(3, true);
    
    Grid grid = m_ruleTable.getGrid();
      grid.setGridSelectionManager(
        new GeneralGridSelectionManager(0, 2, 0));
    DM4JTruncatingNumberFormatPainter confPainter = new DM4JTruncatingNumberFormatPainter(
        DM4JNumericFormat.getInstance(false, 10, 4));
    DM4JTruncatingNumberFormatPainter supPainter = new DM4JTruncatingNumberFormatPainter(
        DM4JNumericFormat.getInstance(false, 10, 4));
    grid.setColumnPainter(3, confPainter);
    grid.setColumnPainter(4, supPainter);

    new Dm4jSpreadTableExcelAdapter(m_ruleTable);
    grid.addVetoableChangeListener(this);

    
//  column width resize
      int[] colWidths = {15, 40, 15, 15, 15};
      try {
        m_ruleTable.setColumnWidths(colWidths, true);      
      } catch (Exception e) {
        e.printStackTrace();
      }
          
    if (m_rulesTableModel.getRowCount() != 0) {
      TwoDSelection selection = new TwoDSelection(0, true);
      try {
        m_ruleTable.setSelection(selection);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    m_hierView.setEnabled(true);
    
    m_expand.setEnabled(false);
    m_collapse.setEnabled(false);
    
    m_sortButton.setEnabled(true);
    m_exportButton.setEnabled(true);
    //a11y: setLabelFor is called after setModels.
    m_title.setLabelFor(m_ruleTable);
    BrowserFrame.getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }


  private DefaultDm4jSpreadTable createTable() throws Exception {
    BrowserUtils.getBundleInstance();
    
    int colCount = 1;
    String[] columnNames = new String[colCount];
    columnNames[0] = DM4JResourceUtilities.getUIString("COMMON_RULES");
    ArrayOneDModel columnHeaderModel = new ArrayOneDModel(columnNames);
    
    ArrayTwoDModel dataModel = new ArrayTwoDModel(1, colCount);
    dataModel.setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_LOADING"));
    
    DefaultDm4jSpreadTable table = new DefaultDm4jSpreadTable(null);
    table.setModels(dataModel, columnHeaderModel, null);
    
    return table;
  }

  /**
   * Disables every control and shows the wait cursor so that no second switch or action starts
   * mid-load, then puts a fresh placeholder table in the viewport and starts the loader the
   * checkbox state selects. m_ruleTable is replaced before the worker starts, so the callback
   * installs its model on the new table, not on the removed one.
   */
  private void chkHierView_actionPerformed(ActionEvent e) {
    BrowserFrame.getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

    m_hierView.setEnabled(false);
    m_expand.setEnabled(false);
    m_collapse.setEnabled(false);

    m_sortButton.setEnabled(false);
    m_exportButton.setEnabled(false);

    // show a "loading..." table until the rules are loaded
    JCheckBox curbox = (JCheckBox)e.getSource();
    m_rulesScrollPane.getViewport().remove(m_ruleTable);
    boolean isDefaultTab = curbox.isSelected();

    try {
      m_ruleTable = createTable();

      //start a worker thread that retrieves the rules.
      if (isDefaultTab) {
        loadHierRules();
      } else {
        loadFlatRules();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    m_rulesScrollPane.getViewport().add(m_ruleTable);

    //the "loading" placeholder table has a single column.
    try {
      int[] colWidths = {100};
      m_ruleTable.setColumnWidths(colWidths, true);
    } catch (Exception e2) {
      e2.printStackTrace();
    }
  }

  //Listen for changes in the table -> vetoable
  //Place details in text area
  public void vetoableChange(java.beans.PropertyChangeEvent e) {
    // Never throws PropertyVetoException, so it only observes changes; events whose old and new
    // values are not both TwoDSelection are ignored.
    Object oldSelection = e.getOldValue();
    if (!(oldSelection instanceof TwoDSelection)) {
      return;
    }
    Object newSelection = e.getNewValue();
    if (!(newSelection instanceof TwoDSelection)) {
      return;
    }
    int newRow = ((TwoDSelection)newSelection).getSingleRow();
    int oldRow = ((TwoDSelection)oldSelection).getSingleRow();
    // Acts only on a move to a different, non-negative row; re-selecting the same row or a
    // negative row leaves the detail text unchanged.
    if (newRow >= 0 && newRow != oldRow) {      
      String ifStmt = null, thenStmt = null;
      Float conf = null, sup = null;

      BrowserUtils.getBundleInstance();
      String noRuleString = 
        DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_NO_RULE");
      String rootString = 
        DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_ROOT");

      //there is a hierview
      if (m_hierView.isSelected()) {
        // Columns 1 to 4 hold IF, THEN, confidence and support, matching the header set up in
        // detailRulesLoaded; confidence and support must be Float or the cast fails.
        ifStmt = (String)m_detailRulesTableModel.getData(1, newRow);
        thenStmt = (String)m_detailRulesTableModel.getData(2, newRow);
        
        conf = (Float)m_detailRulesTableModel.getData(3, newRow);
        sup = (Float)m_detailRulesTableModel.getData(4, newRow);
        
        StringBuffer ifStmtB = new StringBuffer();
        ifStmtB.append(ifStmt);
        
        //prepend the conditions of all ancestor rows
        int epdIndex = m_detailRulesTableModel.getExpandedIndex(newRow);
        int parentRow = m_detailRulesTableModel.getParentRow(epdIndex);
        String opStr = BooleanOperator.and.name();
        
        while (parentRow > 0) { 
          int visibleRow = 
              m_detailRulesTableModel.getVisibleIndex(parentRow); 

          String tmpStr = (String)m_detailRulesTableModel.getData(1, visibleRow);
          
          ifStmtB.insert(0, tmpStr
              + " " + opStr + " ");
          parentRow = m_detailRulesTableModel.getParentRow(parentRow);
        }
        if (ifStmtB.length() > 0) {
          ifStmt = ifStmtB.toString();
        }
      } else { //flat view
        ifStmt = (String)m_rulesTableModel.getData(1, newRow);
        thenStmt = (String)m_rulesTableModel.getData(2, newRow);
        
        conf = (Float)m_rulesTableModel.getData(3, newRow);
        sup = (Float)m_rulesTableModel.getData(4, newRow);
      }
      
      // Cleared first so that the no-rule and root rows leave the area empty.
      m_ruleDetail.setText("");

        // A no-rule row disables export and a root row keeps it enabled; neither shows any detail.
        if (ifStmt.equals(noRuleString) || ifStmt.equals(rootString)) {
          if (ifStmt.equals(noRuleString)) {
            m_exportButton.setEnabled(false);
          } else {
            m_exportButton.setEnabled(true);
          }
          return;
        }
        m_exportButton.setEnabled(true);

        String ifClause = DM4JResourceUtilities.getUIString("COMMON_RULES_IF");
        String thenClause = DM4JResourceUtilities.getUIString("COMMON_RULES_THEN");
        // Joins IF and its text, a blank line, THEN and its text, a blank line, then confidence
        // and support as raw float values, for example Confidence=0.75, not the truncating format
        // the grid painters use.
        String retStr = ifClause + "\n" + ifStmt;
        retStr += "\n\n";
        retStr += thenClause + "\n" + thenStmt;
        retStr += "\n\n";
        retStr += DM4JResourceUtilities.getUIString("COMMON_RULES_CONFIDENCE")
          + "=" + conf.floatValue() + "";
        retStr += "\n";
        retStr += DM4JResourceUtilities.getUIString("COMMON_RULES_SUPPORT")
          + "=" + sup.floatValue() + "";
        m_ruleDetail.setText(retStr);
    }
  }

  /**
   * When sort button is clicked, perform no operation.
   */
  private void btnSort_actionPerformed(ActionEvent e) {
  }

  /**
   * Sorts the flat model when a column header is pressed, working on the outer m_rulesTableModel
   * and m_colSortOrders.
   */
  private class SortHandler implements HeaderItemInputHandler {
    public SortHandler(SortableTwoDModel model) {}

    /**
     * x is the pressed column index. A column not yet sorted takes the last order used, then each
     * press flips it between 1 and 2, and order 1 sorts with true. Example: with m_curSortOrder at
     * 2, pressing column 0 sorts with false; pressing it again sorts with true and sets
     * m_curSortOrder to 1, so a first press on column 4 then also sorts with true. Column 1 is -1
     * and never sorts.
     */
    public void mousePressed(MouseEvent e, Header h, int x) {
      try {
        int sortOrder = m_colSortOrders[x];
        if (sortOrder == -1) {
          return;
        }
        if (sortOrder == 0) {
          sortOrder = m_curSortOrder;
        } else if (sortOrder == 1) {
          sortOrder = 2;
        } else if (sortOrder == 2) {
          sortOrder = 1;
        }
        m_colSortOrders[x] = sortOrder;
        m_curSortOrder = sortOrder;
        m_rulesTableModel.sort(x, sortOrder == 1);

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    /**
     * Only presses act; every other mouse event is ignored.
     */
    public void mouseReleased(MouseEvent e, Header h, int x) {}
    public void mouseClicked(MouseEvent e, Header h, int x) {}
    public void mouseDragged(MouseEvent e, Header h, int x) {}
    public void mouseEntered(MouseEvent e, Header h, int x) {}
    public void mouseExited(MouseEvent e, Header h, int x) {}
    public void mouseMoved(MouseEvent e, Header h, int x) {}
  }
  
}
