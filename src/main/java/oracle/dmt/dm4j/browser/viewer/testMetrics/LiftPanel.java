/*
 * Builds the lift view for classification test metrics. The top pane holds the lift name, the
 * positive target value, two chart options, a chart export button and a line chart. The bottom
 * pane holds the lift result table and its own export button, and a vertical split pane joins the
 * two. The constructor runs jbInit to create the components and then runTimePanelLoad to fill
 * them. Selecting either option calls displayChart, which reads quantile figures from the parent's
 * Lift object and, on each call, fetches the total of positive cases from the database.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.classification.Lift;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.LocalXMLDataSource;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportChartDialog;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

/**
    UI component for the test metrics Lift screen viewer.
*/

public class LiftPanel extends GriddedPanel {
    
  /**
   * Shows the lift name set in runTimePanelLoad.
   */
  JLabel m_name = new JLabel();
  
  /**
   * Shows the positive target value, or the not-available text when the parent has none.
   */
  JLabel m_target = new JLabel();
  
  /**
   * The group keeps the two chart options exclusive; jbInit selects cumulative lift.
   */
  ButtonGroup m_groupChart  = new ButtonGroup();
  JRadioButton m_optChartCumLift  = new JRadioButton();
  JRadioButton m_optChartCumTarget= new JRadioButton();
   
  LiftResultTable m_liftTable  = null;


  /**
   * Supplies the test metrics, target value and lift name used by every load step.
   */
  ClassificationTestMetricsViewer m_parent = null; 

  Graph m_chart = null; 
  /**
    Constructor. @param parent Parent viewer.
  */
  public LiftPanel(ClassificationTestMetricsViewer parent) {
      // jbInit must run first, because runTimePanelLoad uses the table and chart it creates; a
      // failure in either step is printed and leaves the panel partly built.
      try {
          m_parent = parent;
          jbInit();
          runTimePanelLoad();
      }
      catch (Exception ex) {
          ex.printStackTrace();
      }
  }

  /**
    DM4J Help System Topic Identifer for context sensitive online help.
    @return The String "CLASS_TESTMETRICS_LIFT"
  */
  @Override
  public String getHelpId() {
      return "CLASS_TESTMETRICS_LIFT";
  }
  /**
    Builds the UI portion of the ClassificationTestMetricsViewer.
  */
  private void jbInit() throws Exception {

    // Next row of basePane; in each label and value pair, the value's call advances it.
    int i = 1;

    DefaultErrorHandler eh = new DefaultErrorHandler();
    eh.setDebugMode(0); 

    m_chart = new Graph(eh);
    
    GriddedPanel basePane = new GriddedPanel();
    basePane.addComponent(new JLabel(DM4JResourceUtilities.getUIString ("COMMON_NAME")), TOPLABELITEMINSETS, i, 1);
    basePane.addComponent(m_name, TOPVALUEITEMINSETS, i++, 2);
    JLabel labPT = new JLabel(); 
    labPT.setText(DM4JResourceUtilities.getUIString("LIFT_TASK_POSITIVE_TARGET"));
    labPT.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("LIFT_TASK_POSITIVE_TARGET"));
    basePane.addComponent(labPT, MIDLABELITEMINSETS, i, 1);
    basePane.addComponent(m_target, MIDVALUEITEMINSETS, i++,2);
    // The chart caption takes a row to itself.
    basePane.addComponent(new JLabel(DM4JResourceUtilities.getUIString("LIFT_RESULT_CHART")), TOPLABELITEMINSETS, i++, 1);
    JPanel cbPane = new JPanel();
    cbPane.setLayout(new FlowLayout(FlowLayout.LEFT, 5,0));
    m_optChartCumLift.  setText(DM4JResourceUtilities.getUIString("LIFT_RESULT_CUM_LIFT"));
    m_optChartCumLift.  setMnemonic(DM4JResourceUtilities.getUIMnemonic("LIFT_RESULT_CUM_LIFT"));
    m_optChartCumTarget.setText(DM4JResourceUtilities.getUIString("LIFT_RESULT_CUM_TARGET"));
    m_optChartCumTarget.setMnemonic(DM4JResourceUtilities.getUIMnemonic("LIFT_RESULT_CUM_TARGET"));
    m_groupChart.add(m_optChartCumLift);
    m_optChartCumLift.setSelected(true);
    m_groupChart.add(m_optChartCumTarget);
    cbPane.add(m_optChartCumLift);
    cbPane.add(m_optChartCumTarget);
  
    JButton butexp = new JButton(IconManager.createIcon(
          "oracle/dmt/dm4j/browser/resource/images/save.gif"));

    butexp.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));

    butexp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          BrowserUtils.getBundleInstance();
          ExportChartDialog d = new ExportChartDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
          // Nothing is written when the save dialog is cancelled.
          if (false == d.isCancelled()) {
            d.export(m_chart);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
  
    // Option buttons go on the left and the export button on the right, in a row spanning both
    // grid columns.
    JPanel jpChartOpt = new JPanel(new BorderLayout());
    jpChartOpt.add(cbPane, BorderLayout.WEST);
    jpChartOpt.add(butexp, BorderLayout.EAST);
    
 
    // Add components
    basePane.addFilledComponent(jpChartOpt, MIDINDENTEDLABELITEMINSETS, i++, 1, 2, 1, 1);

    // Either option redraws the whole chart, so titles, axes and data always match the selection.
    m_optChartCumLift.addActionListener(new ActionListener() {
      public  void actionPerformed(ActionEvent e) {
           displayChart();
        }
      });

    m_optChartCumTarget.addActionListener(new ActionListener() {
      public  void actionPerformed(ActionEvent e) {
             displayChart();
        }
      });

    // Initialization of the Line chart 
    m_chart.setLocale(Locale.getDefault());
    m_chart.setGraphType(31);
    //  Note: This should be rendered disabled!!!
    m_chart.setEnabled(false);
    m_chart.setAutoLayout(2); 
    // Hides the legend area.
    m_chart.getPFJ().setDisplay(m_chart.getPFJ().getLegendArea(), false); 
    m_chart.setScrollbarPresenceGroups(1);

    // The 300 by 300 image size is also used as the chart panel's preferred size below.
    m_chart.setImageSize(new Dimension(300,300));

    // Weights of 1 on both axes let the chart grow with the panel.
    JPanel chartPanel  = new JPanel(new GridBagLayout());
    GridBagConstraints chartGBC = new GridBagConstraints();

    chartGBC.anchor = GridBagConstraints.NORTHWEST;
    chartGBC.fill = GridBagConstraints.BOTH;
    chartGBC.weightx = 1.0f;
    chartGBC.weighty = 1.0f;
    chartPanel.setPreferredSize(m_chart.getImageSize());
    chartPanel.add(m_chart, chartGBC);

    // The chart spans two columns and two rows, which is why the row counter then steps by 2.
    basePane.addFilledComponent(chartPanel,MIDLABELITEMINSETS, i, 1,2,2, 1);

    i+=2;

    // Create table pane
    GriddedPanel tablePane = new GriddedPanel();

    // The table pane has its own grid, so row numbering restarts at 1.
    i = 1;

    JLabel tableLabel = new JLabel();
    tableLabel.setText(DM4JResourceUtilities.getUIString("LIFT_RESULT_CHART_TABLE"));
    tableLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("LIFT_RESULT_CHART_TABLE"));

    tablePane.addAnchoredComponent(tableLabel, TOPLABELITEMINSETS, i, 1,1,1, 
      GridBagConstraints.SOUTHWEST);

    JScrollPane jpLiftTab = new JScrollPane();
    m_liftTable = new LiftResultTable(m_parent);  

    // Labeling
    tableLabel.setLabelFor(m_liftTable);
    
    JButton butexp1 = new JButton(IconManager.createIcon(
          "oracle/dmt/dm4j/browser/resource/images/save.gif"));

    butexp1.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));

    // The table export button sits in column 2 of the label row, anchored bottom right.
    tablePane.addAnchoredComponent(butexp1, 
      new Insets(10, 5, 0, 10), 
      i++, 2,1,1,
      GridBagConstraints.SOUTHEAST);

    butexp1.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        try {
          BrowserUtils.getBundleInstance();
          ExportDialog d = new ExportDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
          if (false == d.isCancelled()) {
            d.export(m_liftTable);
          }

        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    jpLiftTab.getViewport().add(m_liftTable, null); 
    jpLiftTab.setPreferredSize(null);

    tablePane.addFilledComponent(jpLiftTab,MIDLABELITEMINSETS, i, 1,2,2, 1);

    // A resize weight of 0.8 gives the chart pane 80 percent of any extra height.
    JSplitPane  splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, basePane, tablePane);
    splitPane.setResizeWeight(0.8);

    // Add split pane
    GridBagConstraints splitConstraints = new GridBagConstraints();
    splitConstraints.anchor = GridBagConstraints.NORTHWEST;
    splitConstraints.fill = GridBagConstraints.BOTH;
    splitConstraints.gridx = 1;
    splitConstraints.gridy = 1;
    splitConstraints.gridwidth  = 2;
    splitConstraints.gridheight  = 2;
    splitConstraints.weightx = 1.0f;
    splitConstraints.weighty = 1.0f;

    this.add(splitPane, splitConstraints);

    m_liftTable.getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0,2,0));
    
    new Dm4jSpreadTableExcelAdapter( m_liftTable );


  } //jbInit

  /**
    Pull scoring (Lift) settings and result information from the browser object model.
  */
    
  private void runTimePanelLoad() throws Exception {

      // The table is loaded before the chart is drawn; a failure here skips the rest of this
      // method.
      m_liftTable.load();
        
      String targVal  = m_parent.getTargetValue();
      m_target.setText(targVal == null ? DM4JResourceUtilities.getUIString("COMMON_NOT_AVAILABLE") : targVal);
      
      displayChart();

      ClassificationTestMetrics ctm = m_parent.getClassificationTestMetrics();
      ctm.getLift();
      String name = m_parent.getLiftName();
      m_name.setText(name);

      ctm.getCreationDate();

  }

  /**
   * Rebuilds titles, axis ranges and the data source from the current option each time; an error
   * is printed and stops the rebuild part way.
   */
  void displayChart () {
 
    try {

    BrowserUtils.getBundleInstance();
      
    ClassificationTestMetrics ctm = m_parent.getClassificationTestMetrics();
    Lift lift = ctm.getLift();
    m_chart.getO1Title().setText(DM4JResourceUtilities.getUIString("LIFT_RESULT_QUANTILES"));
      
    if (m_optChartCumLift.isSelected()){
      m_chart.getTitle().setText(DM4JResourceUtilities.getUIString("LIFT_RESULT_CUM_LIFT_CHART"));
      m_chart.getY1Title().setText(DM4JResourceUtilities.getUIString("LIFT_RESULT_CUM_LIFT"));
    } else {
      m_chart.getTitle().setText(DM4JResourceUtilities.getUIString("LIFT_RESULT_CUM_TARGET_CHART"));
      m_chart.getY1Title().setText(DM4JResourceUtilities.getUIString("LIFT_RESULT_CUM_TARGET"));
    }

    // True for the cumulative target chart; the cumulative lift chart takes the other branch.
    boolean cum    = m_optChartCumTarget.isSelected();
    int nquantiles = lift.getNumberOfQuantiles();
      
    // Queried on every redraw, even for the lift chart.
    long countPC   =   getTotalPositiveCases();

    // The target chart has one extra point for quantile 0: with 10 quantiles it shows 11 groups
    // labelled 0 to 10, while the lift chart shows 10 labelled 1 to 10.
    m_chart.setDisplayGroupsLimit(cum ? (nquantiles + 1) : nquantiles);

    m_chart.getX1Axis().setAxisMaxAutoScaled(false);
    m_chart.getX1Axis().setAxisMaxValue(cum ? (nquantiles + 1): nquantiles);

    // Target fractions are plotted from 0 to 1; lift starts at 1 and tops out at the cumulative
    // lift of quantile 1.
    if (cum) {
      m_chart.getY1Axis().setAxisMinValue(0.0);
      m_chart.getY1Axis().setAxisMaxValue(1.0f);
    } else {
      m_chart.getY1Axis().setAxisMinValue(1.0);
      Double dd = (Double) lift.getCumulativeLift(1);
      m_chart.getY1Axis().setAxisMaxValue(dd.doubleValue());
    }

    m_chart.getY1Axis().setAxisMinAutoScaled(false);

    Object[]   columnNames = new Object[]{DM4JResourceUtilities.getUIString("LIFT_RESULT_LIFT_LABEL")};

    Object[]   rowNames = new Object[cum ? (nquantiles+1) : nquantiles];
    Object[][] dataSet  = new Object[cum ? (nquantiles+1) : nquantiles][1]; 

    // Lift quantiles are numbered from 1, so pass i reads quantile i+1.
    for (int i = 0; i < nquantiles; i++) {

      float qval =0.0f ;

      if (cum) {

        float ff = lift.getCumulativePositiveCases(i+1);

        // cumulative chart starts with an extra zero point
        if ( i == 0 ) {
          dataSet[i][0] = new Float(0.0);
          rowNames[i] = Integer.toString(i);
        }
        // Float division by the total: 150 cumulative positives out of 500 gives 0.3. A zero total
        // gives infinity or NaN rather than an exception, and after a failed query the total is 1,
        // so raw counts are plotted.
        qval = ( ff/countPC);
      } else {
         qval = ((Double)lift.getCumulativeLift(i+1)).floatValue();
      }

      // In the target chart, slot 0 holds the zero point, so each quantile moves up one slot.
      dataSet[cum ? i+1: i][0] = new Float(qval);
      rowNames[cum ? i+1: i] = Integer.toString(i + 1);

    }

    // Create new lifts DS
    LocalXMLDataSource ds = new LocalXMLDataSource(rowNames, columnNames, dataSet);

    // Replaces the previous data source.
    m_chart.setDataSource(ds);
    m_chart.setDataRowShownAsASeries(true);

    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  // computes total number of positive cases 
  private long getTotalPositiveCases(){
              
    // Sums QUANTILE_TARGET_COUNT over the table named by the lift name, which is placed straight
    // into the SQL text. Returns 0 when there is no row or the sum is NULL, since getLong gives 0
    // for NULL, and returns 1 after any exception.
    String lift_name = m_parent.getLiftName();
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;
    long retval = 0;

    try {

        con = DM4JConnectionManager.getDbConnection();
            
        String query = "SELECT SUM(QUANTILE_TARGET_COUNT) FROM " 
            + lift_name;

        stmt = con.createStatement();

        rs = stmt.executeQuery(query);
        if(rs!=null & rs.next()) {
            retval = rs.getLong(1);
        }
    }
    catch (Exception ex)  {
        ex.printStackTrace();
        retval = 1;
    }
    finally {
        // Each close has its own try, so a failing close does not skip the others; closing runs in
        // the order result set, statement, connection.
        try { if (rs != null) rs.close(); } catch (Exception e) { }
        try { if (stmt != null) stmt.close(); } catch (Exception e) { }
        try { if (con != null) con.close(); } catch (Exception e) { }
    }
      
    return retval;
  }
  
} // class
