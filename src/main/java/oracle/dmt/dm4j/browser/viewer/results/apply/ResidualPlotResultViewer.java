/*
 * Shows the outcome of applying a regression model as a residual scatter chart, a grid of the
 * apply output rows, and a task tab with the run's name, start and end times, model link and
 * input/output table links. The constructor starts a background thread that first builds every
 * widget in jbInit and then fills them in execPanelLoad, which in that order reads the apply
 * result, looks up the model's transformation tables and does the first load. Each later reload
 * (Apply button, Scale toggle, X-axis radio buttons) calls ResidualPlotTable.load with the shared
 * state m_numRows, m_isScaled/m_xformTables, m_targetColumn, m_isActualX and the status label, and
 * that one call serves both the grid and the chart. The Scale and radio listeners are attached
 * only when the apply output table was found, since m_aoTable is otherwise null.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;

import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.model.OneDModel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.HyperlinkButtonMiningResult;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.MiningResultViewerFrame;
import oracle.dmt.dm4j.browser.viewer.activity.OutputDataViewerFrame;
import oracle.dmt.dm4j.browser.viewer.export.ExportChartDialog;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dmt.jdm.supervised.OraSupervisedModel;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;

/**
 * Widgets are held in fields so that the background load can create them in jbInit and fill them
 * in execPanelLoad; implementing VetoableChangeListener lets the panel register itself on the
 * output grid.
 */
public class ResidualPlotResultViewer extends GriddedPanel implements VetoableChangeListener 
{
    /**
     * Task-tab value widgets; jbInit places them while they are still empty and execPanelLoad sets
     * their text from the apply result.
     */
    JLabel m_name = new JLabel();
    /**
     * Clicking it looks up the model's type on a fresh database connection and opens a viewer for
     * that model.
     */
    HyperlinkButtonMiningResult m_modelNameBtn = new HyperlinkButtonMiningResult();

    JLabel m_inSchema = new JLabel();
    /**
     * Input and output table links carry schema and table names with surrounding double quotes
     * trimmed; both open a data viewer through selectOutputData_actionPerformed.
     */
    HyperlinkButtonDataSource m_inTable = new HyperlinkButtonDataSource();
    JLabel m_outSchema = new JLabel();
    HyperlinkButtonDataSource m_outTable = new HyperlinkButtonDataSource();

    /**
     * Start and end of the apply run, split into separate date and time labels in the default
     * locale's SHORT format.
     */
    JLabel m_startDate = new JLabel();
    JLabel m_startTime = new JLabel();
    JLabel m_endDate = new JLabel();
    JLabel m_endTime = new JLabel();

    JPanel m_grdPanel = null;
    /**
     * Sample-size entry read by btnRefresh_actionPerformed; jbInit may create a second field and
     * reassign this one, and the field that holds the reference at click time is the one that gets
     * read.
     */
    NumberTextField m_fetchSize = null;
    JScrollPane m_aoPanel = new JScrollPane();
    /**
     * Created only when the apply output table is missing, in place of the grid.
     */
    JLabel m_aoNotFound = null;
    /**
     * Stays null when the apply output table does not exist; execPanelLoad checks for null before
     * doing any loading or listener wiring.
     */
    ResidualPlotTable m_aoTable = null;

    /**
     * Set once in the constructor by casting the leaf node's object; every task field and table
     * name is read from it.
     */
    OraMiningApplyResult m_apply = null;
    /**
     * Retrieved by name once in execPanelLoad and then reused, so the target column is resolved
     * only on the first load.
     */
    MiningObject m_model = null;
    
    /**
     * Row count for the first load; it matches the 1000 default shown in the fetch-size fields.
     */
    final static int MAXNUMROW = 1000;
    /**
     * Row count of the most recent load; Apply overwrites it with a validated fetch size and the
     * Scale toggle reuses it, so toggling keeps the user's sample size.
     */
    int m_numRows = 0;
    /**
     * Transformation tables for the model, or null when the lookup failed; passed to load only
     * while m_isScaled is true.
     */
    Hashtable m_xformTables = null;
    String m_targetColumn = null;
    
    /**
     * Its label doubles as its state: the text "Scale" means the next click turns scaling on, any
     * other text means it turns scaling off.
     */
    JButton m_scale = new JButton();
    boolean m_isScaled = false;
    Graph m_residualPlotChart = null;
    JButton m_exportButton = new JButton();
    
    /**
     * The two radio buttons share one ButtonGroup; m_isActualX is re-read from m_actualX before
     * every load so the X-axis title and the loaded data always agree.
     */
    JRadioButton m_actualX;
    JRadioButton m_predictedX;
    boolean m_isActualX = true;
    /**
     * Handed to every load call so the table can report progress under the chart.
     */
    JLabel m_status = null;
    
    LeafNodeData m_nd = null;


    /**
     * Returns as soon as the background load has started, so the panel can be displayed before its
     * widgets exist or hold any data.
     */
    public ResidualPlotResultViewer(final LeafNodeData nd)
    {
        super();
        try
        {
          m_nd = nd;
          // A node whose object is not an apply result makes this cast throw; the exception is
          // printed and no load thread is started.
          m_apply = (OraMiningApplyResult)nd.getOdmObject();
          runTimePanelLoad(nd);

          // Uses the browser's preferred right-pane size as the minimum so the chart and grid keep
          // a usable area.
          this.setMinimumSize(BrowserFrame.m_prefRightPaneSize);
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
    }

    /**
     * Fixed help key for this viewer, independent of the node shown.
     */
    public String getHelpId()
    {
        return "REGRESS_RESIDUAL_PLOT_VIEWER";
    }

    /**
     * Builds the whole layout: an outer tab set with plot and task tabs, where the plot tab holds
     * a bottom-aligned tab set with the chart and the output grid. Must run before execPanelLoad,
     * which fills widgets created here and calls m_aoTable, m_residualPlotChart and m_actualX.
     */
    private void jbInit() throws Exception
    {
        JTabbedPane   jPanel1 = new JTabbedPane();
        JTabbedPane tabPanel = new JTabbedPane(SwingConstants.BOTTOM);
        GriddedPanel panResidualPlot = new GriddedPanel();
        GriddedPanel panOutputData = new GriddedPanel();
        GriddedPanel panTask = new GriddedPanel();
        
        tabPanel.addTab(DM4JResourceUtilities.getUIString("RESULT_RESIDUAL_PLOT_GRAPH_TAB"),null,panResidualPlot, DM4JResourceUtilities.getUIString("RESULT_RESIDUAL_PLOT_TAB"));
        tabPanel.addTab(DM4JResourceUtilities.getUIString("RESULT_RESIDUAL_PLOT_OUTPUT_TAB"),null,panOutputData, DM4JResourceUtilities.getUIString("RESULT_RESIDUAL_PLOT_OUTPUT_TAB"));
        tabPanel.setComponentAt(0, panResidualPlot);
        tabPanel.setComponentAt(1, panOutputData);
        jPanel1.addTab(DM4JResourceUtilities.getUIString("RESULT_RESIDUAL_PLOT_TAB"),null,tabPanel, DM4JResourceUtilities.getUIString("RESULT_RESIDUAL_PLOT_TAB"));
        jPanel1.addTab(DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"),null,panTask, DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"));
        jPanel1.setComponentAt(0, tabPanel);
        jPanel1.setComponentAt(1, panTask);

        // Creating the chart
        int rr = 1;
        // The chart is configured only on first creation; later calls keep the existing chart and
        // its settings.
        if(null == m_residualPlotChart) 
        {
          // The chart library requires an error handler; debug mode is set to 0 on it.
          DefaultErrorHandler errHandle1 = new DefaultErrorHandler();
          errHandle1.setDebugMode(0);

          m_residualPlotChart = new Graph(errHandle1);
          m_residualPlotChart.setLocale(Locale.getDefault());

          m_residualPlotChart.setGraphType(61);
          // Marker size 0 and a shared default marker shape and black colour make every point look
          // the same, since the plot shows a single series.
          m_residualPlotChart.getDataMarker().setMarkerSize(0);
          m_residualPlotChart.getSeries().setDefaultMarkerShape(2);
          m_residualPlotChart.getSeries().setDefaultColor(Color.BLACK);

          m_residualPlotChart.setAutoLayout(2);
          // The legend is hidden both on the legend area and through the chart's PFJ display flag.
          m_residualPlotChart.getLegendArea().setVisible(false);
          m_residualPlotChart.getPFJ().setDisplay(m_residualPlotChart.getPFJ().getLegendArea(), false);
          // m_isActualX is true when a viewer is first built, so the initial title is the
          // actual-value label.
          if(m_isActualX)
             m_residualPlotChart.getX1Title().setText(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_ACTUAL"));
          else
             m_residualPlotChart.getX1Title().setText(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_PREDICTED"));
          m_residualPlotChart.getY1Title().setText(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_Y_RESIDUAL"));

          // Auto-scaled axis maxima let each reload with a different sample size or scaling fit
          // the data without manual axis settings.
          m_residualPlotChart.getX1Axis().setAxisMaxAutoScaled(true);
          m_residualPlotChart.getY1Axis().setAxisMaxAutoScaled(true);

          // Hide the lines between the data points
          m_residualPlotChart.setScatterDataLineDisplayed(false);
          m_residualPlotChart.setGroupTooltipLabelType(0);
          // Reading the image size and writing it back fixes the chart at its current size; the
          // same size becomes the chart panel's preferred size below.
          Dimension chartSize = m_residualPlotChart.getImageSize();
          m_residualPlotChart.setImageSize(chartSize);
          // Kept hidden until data has been loaded; each reload path hides it again before
          // loading.
          m_residualPlotChart.setVisible(false);
        }

        JLabel chartLabel = new JLabel();
        chartLabel.setLabelFor(m_residualPlotChart);
        chartLabel.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_LIFT_CHART"));
        chartLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_LIFT_CHART"));

        // Sample-size row of the chart toolbar: label, fetch-size field and an Apply button that
        // reloads the chart.
        JPanel j1 = new JPanel();
        j1.setLayout(new FlowLayout());
        JLabel lSample = new JLabel(DM4JResourceUtilities.getUIString("COMMON_SAMPLE_SIZE"));
        lSample.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SAMPLE_SIZE"));
        // Default of 1000 rows, five columns wide; setSigned(false) disallows a minus sign, and
        // zero is still caught by the Apply handler.
        m_fetchSize = new NumberTextField(new Integer(1000), 5);
        m_fetchSize.setLocale(Locale.getDefault());                
        m_fetchSize.setSigned(false);
        lSample.setLabelFor(m_fetchSize);     
        JButton btnRefresh = new JButton(DM4JResourceUtilities.getUIString("COMMON_APPLY"));
        btnRefresh.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_APPLY"));
        btnRefresh.addActionListener(
        new ActionListener() 
        {
          public void actionPerformed(ActionEvent e) 
          {
            btnRefresh_actionPerformed(e);
          }
        });
        j1.add(lSample);
        j1.add(m_fetchSize);
        j1.add(btnRefresh);

        // Toolbar with the sample-size row on the left and the Scale and export buttons on the
        // right.
        JPanel L = new JPanel(new BorderLayout());
        L.add(j1, BorderLayout.WEST);
        // Starts as Scale; execPanelLoad relabels and enables or disables it once it knows whether
        // transformation tables exist.
        m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
        m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));

        // Opens a save dialog for the chart and exports only when the user did not cancel;
        // failures are printed and the dialog is discarded.
        JButton CoolButton1 = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
        CoolButton1.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
        CoolButton1.addActionListener(new java.awt.event.ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              try
              {
                BrowserUtils.getBundleInstance();
                ExportChartDialog duiExportOptions =
                new ExportChartDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
                if (false == duiExportOptions.isCancelled())
                   duiExportOptions.export(m_residualPlotChart);
              }
              catch(Exception ex)
              {
                 ex.printStackTrace();
              }
            }
          });

        JPanel R = new JPanel(new FlowLayout());
        R.add(m_scale);
        R.add(CoolButton1);
        L.add(R, BorderLayout.EAST);

        // creating the chart panel and adding the chart to it
        JScrollPane chartScroll = new JScrollPane();
        // Weights of 1.0 with BOTH fill let the chart take all of the panel; the panel's preferred
        // size is the chart's image size, so the scroll pane shows scroll bars when its viewport
        // is smaller.
        JPanel panelChart = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();
        con.anchor = GridBagConstraints.NORTHWEST;
        con.fill = GridBagConstraints.BOTH;
        con.weightx = 1.0;
        con.weighty = 1.0;
        Dimension panelChartSize = m_residualPlotChart.getImageSize();
        panelChart.setPreferredSize(panelChartSize);
        panelChart.add(m_residualPlotChart, con);
        chartScroll.getViewport().add(panelChart);
        // Clearing the preferred size makes the scroll pane compute its size from its content and
        // the surrounding BorderLayout.
        chartScroll.setPreferredSize(null);
        // Starts as a loading message and is passed to every load call to report progress.
        m_status = new JLabel(DM4JResourceUtilities. getUIString("COMMON_LOADING"));

        // Bottom strip: status text on the left, X-axis choice on the right.
        JPanel bottom = new JPanel(new BorderLayout());
        JPanel pbottomright = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel pbottomleft = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bottom.add(pbottomright, BorderLayout.EAST);
        bottom.add(pbottomleft, BorderLayout.WEST);

        // Action commands are set to the displayed text, but the handlers read isSelected on
        // m_actualX rather than the command.
        m_actualX = new JRadioButton(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_ACTUAL"));
        m_actualX.setMnemonic(DM4JResourceUtilities.getUIMnemonic("RESIDUAL_PLOT_CHART_X_ACTUAL"));
        m_actualX.setActionCommand(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_ACTUAL"));
        m_predictedX = new JRadioButton(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_PREDICTED"));
        m_predictedX.setMnemonic(DM4JResourceUtilities.getUIMnemonic("RESIDUAL_PLOT_CHART_X_PREDICTED"));
        m_predictedX.setActionCommand(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_PREDICTED"));
        // Initial selection follows m_isActualX so the radio buttons match the chart title chosen
        // above.
        if(m_isActualX)
           m_actualX.setSelected(true);
        else
           m_predictedX.setSelected(true);
        pbottomleft.add(m_status);
        // The ButtonGroup keeps exactly one of the two choices selected.
        ButtonGroup typeB = new ButtonGroup();
        typeB.add(m_predictedX);
        typeB.add(m_actualX);
        pbottomright.add(m_predictedX);
        pbottomright.add(m_actualX);

        // Chart tab content: toolbar on top, scrollable chart in the centre, status and axis
        // choice at the bottom.
        JPanel upper = new JPanel(new BorderLayout());
        upper.add(L, BorderLayout.NORTH);
        upper.add(chartScroll, BorderLayout.CENTER);
        upper.add(bottom, BorderLayout.SOUTH);
        // Adding the chart to the panel
        panResidualPlot.addFilledComponent(upper, MIDLABELITEMINSETS,rr , 0, 3,3,GridBagConstraints.BOTH);

        // job task panel
        int row2 = 1;

        BrowserUtils.getBundleInstance();
        panTask.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_NAME")), TOPLABELITEMINSETS, row2, 1);
        panTask.addComponent(m_name, TOPVALUEITEMINSETS, row2++, 2);

        panTask.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_START_DATE")), MIDLABELITEMINSETS, row2, 1);
        panTask.addComponent(m_startDate, MIDVALUEITEMINSETS, row2++, 2);

        panTask.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_START_TIME")), MIDLABELITEMINSETS, row2, 1);
        panTask.addComponent(m_startTime, MIDVALUEITEMINSETS, row2++, 2);

        panTask.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_END_DATE")), MIDLABELITEMINSETS, row2, 1);
        panTask.addComponent(m_endDate, MIDVALUEITEMINSETS, row2++, 2);

        panTask.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_END_TIME")), MIDLABELITEMINSETS, row2, 1);
        panTask.addComponent(m_endTime, MIDVALUEITEMINSETS, row2++, 2);

        // The model row anchors its label west and its link south-west with no fill, so the link
        // button keeps its natural size.
        JLabel lblModelName = new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_MODEL_NAME"));
        lblModelName.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("APPLY_RESULT_MODEL_NAME"));
        panTask.addComponent(lblModelName, TOPLABELITEMINSETS, row2, 1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE);
        panTask.addComponent(m_modelNameBtn, TOPVALUEITEMINSETS, row2++, 2,1,1,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE);
        lblModelName.setLabelFor(m_modelNameBtn);
        
        // Section headers use row2++ immediately because nothing else goes on their row.
        panTask.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_INPUT_DATA")), TOPLABELITEMINSETS, row2++, 1);
        panTask.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_SCHEMA")), MIDINDENTEDLABELITEMINSETS, row2, 1);
        panTask.addComponent(m_inSchema, MIDVALUEITEMINSETS, row2++, 2);
        panTask.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_TABLE_OR_VIEW")), MIDINDENTEDLABELITEMINSETS, row2, 1);
        panTask.addComponent(m_inTable, MIDVALUEITEMINSETS, row2++, 2);

        panTask.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA")), TOPLABELITEMINSETS, row2++, 1);
        panTask.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_SCHEMA")), MIDINDENTEDLABELITEMINSETS, row2, 1);
        panTask.addComponent(m_outSchema, MIDVALUEITEMINSETS, row2++, 2);
        panTask.addComponent(new JLabel(DM4JResourceUtilities.getUIString("COMMON_TABLE_OR_VIEW")), MIDINDENTEDLABELITEMINSETS, row2, 1);
        panTask.addComponent(m_outTable, MIDVALUEITEMINSETS, row2++, 2);

        // Dummy label
        panTask.addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, row2, 1, 4, 2, 1);

        // Output-tab row counter; row 1 holds the score-table heading.
        int row3 = 1;

        panOutputData.addComponent(new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_SCORE_OUTPUT_TABLE")), TOPLABELITEMINSETS, row3, 1);
        // Checks the database for the apply output table; when it is missing, a not-found message
        // replaces the grid and m_aoTable stays null.
        if (!applyOutputExists())
        {
            m_aoNotFound = new JLabel(DM4JResourceUtilities.getUIString("APPLY_RESULT_NO_OUTPUT_TABLE"));
            panOutputData.addComponent(m_aoNotFound, TOPVALUEITEMINSETS, row3++, 2);
            panOutputData.addFilledComponent(new JLabel(), TOPLABELITEMINSETS, row3, 1, 2, 2, 1);
        }
        else
        {
           // Moves past the heading row so the grid goes on the next row.
           row3++;
           // add the grid panel
           m_grdPanel = new JPanel(new BorderLayout());
           // The table is built from the apply result; no rows are fetched until execPanelLoad
           // calls load.
           m_aoTable = new ResidualPlotTable(m_apply);
           m_aoPanel.getViewport().add(m_aoTable);
           m_aoPanel.setPreferredSize(null);
           m_grdPanel.add(m_aoPanel, BorderLayout.CENTER);
           // mouse select rows
           GeneralGridSelectionManager manager = new GeneralGridSelectionManager(0, 2, 0);
           m_aoTable.getGrid().setGridSelectionManager(manager);

           JPanel j = new JPanel();
           j.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
           JLabel lFetchSize = new JLabel(DM4JResourceUtilities.getUIString("COMMON_FETCH_SIZE"));
           lFetchSize.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FETCH_SIZE"));
           // A second fetch-size row is added only for node types whose name does not end in
           // RESIDUAL_PLOT_RESULT; creating it reassigns m_fetchSize, so from then on both refresh
           // buttons read this field.
           if (!m_nd.getNodeType().endsWith("RESIDUAL_PLOT_RESULT"))
           {
              m_fetchSize = new NumberTextField(new Integer(1000), 5);
              m_fetchSize.setLocale(Locale.getDefault());
              m_fetchSize.setSigned(false);
              lFetchSize.setLabelFor(m_fetchSize);
              m_fetchSize.setToolTipText("Enter a positive value only");
              // This refresh button uses the same handler as the chart's Apply button, so it
              // reloads both grid and chart.
              JButton btnRefresh1 = new JButton(DM4JResourceUtilities.getUIString("APPLY_RESULT_REFRESH"));
              btnRefresh1.setMnemonic(DM4JResourceUtilities.getUIMnemonic("APPLY_RESULT_REFRESH"));
              btnRefresh1.addActionListener(
              new ActionListener() 
              {
                public void actionPerformed(ActionEvent e) 
                {
                  btnRefresh_actionPerformed(e);
                }
              });
              j.add(lFetchSize);
              j.add(m_fetchSize);
              j.add(btnRefresh1);
           }

           // Grid export button
           JPanel grdtoolbar = new JPanel(new BorderLayout());
           grdtoolbar.add(j,BorderLayout.WEST);
           // Opens a save dialog for the grid and exports the table only when the dialog was not
           // cancelled.
           JButton CoolButton2 = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
           CoolButton2.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
           grdtoolbar.add(CoolButton2,BorderLayout.EAST);
           CoolButton2.addActionListener(new java.awt.event.ActionListener()
           {
              public void actionPerformed(ActionEvent e)
              {
                 try
                 {
                    BrowserUtils.getBundleInstance();
                    ExportDialog duiExportOptions =
                    new ExportDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
                    if (false == duiExportOptions.isCancelled())
                       duiExportOptions.export(m_aoTable);
                 }
                 catch(Exception ex)
                 {
                    ex.printStackTrace();
                 }
              }
           });
           Dm4jSpreadTableExcelAdapter adapter = new Dm4jSpreadTableExcelAdapter(m_aoTable);
           m_grdPanel.add(grdtoolbar, BorderLayout.NORTH);

           JLabel description = new JLabel();
           JPanel grdholder = new JPanel(new BorderLayout());
           grdholder.add(m_grdPanel, BorderLayout.CENTER);
           // The grid holder fills its cell in both directions so the grid grows with the output
           // tab.
           panOutputData.addFilledComponent(grdholder, MIDLABELITEMINSETS, row3++, 1,2,2,GridBagConstraints.BOTH);
        }
        // The outer tab set fills this panel, and the plot tab is shown first.
        addFilledComponent(jPanel1, TOPLABELITEMINSETS, 0,0,5,5,GridBagConstraints.BOTH);
        jPanel1.setSelectedIndex(0);
    }

    /**
     * Shared by both Apply/refresh buttons and, through the listeners wired in execPanelLoad, by
     * both X-axis radio buttons: validates the fetch size, then reloads grid and chart with the
     * current scaling and axis choice.
     */
    private void btnRefresh_actionPerformed(ActionEvent e)
    {
        try
        {
            // The finally block restores the default cursor on every exit, including the early
            // return after a validation error.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            boolean fetchSizeUsed = true;
            boolean fetchSizeValid = true;  // assume valid input

            // intValue drops any fraction from the entered number before it is checked.
            int fetchSize = m_fetchSize.getNumber().intValue();
            // make sure fetchSize value is a valid positive integer
            if (fetchSizeUsed &&
                    ((0 >= fetchSize) || (Integer.MAX_VALUE < fetchSize)))
            {
                // Zero or a negative value is rejected; for example 0 fails and shows the error,
                // while 250 passes and becomes the new row count.
                fetchSizeValid = false;
            }

            // Verify whether specified parameters are valid
            if (!fetchSizeUsed || !fetchSizeValid)
            {
                BrowserUtils.getBundleInstance();
                String param = DM4JResourceUtilities.getUIString("COMMON_FETCH_SIZE");
                String title = DM4JResourceUtilities.getUIString("ERROR_TITLE");
                // The message names the fetch-size parameter and the allowed range from 1 to
                // Integer.MAX_VALUE.
                String errMsg = MessageFormat.format(
                                    DM4JResourceUtilities.getUIString("ERROR_VALUE_INTEGER_ONLY"),
                                    param, Integer.toString(1),
                                    Integer.toString(Integer.MAX_VALUE));
                JOptionPane.showMessageDialog(BrowserUtils.getParentFrame(
                                                  (Component)e.getSource()),
                                              errMsg,
                                              title, JOptionPane.ERROR_MESSAGE);
                // Focus goes back to the field and no reload happens, so m_numRows keeps the last
                // valid size.
                m_fetchSize.requestFocus();
                return;
            }

            // Clear the residual plot chart
            m_residualPlotChart.setVisible(false);
            // The chart is hidden and the grid shows a loading state before the new data arrives.
            m_aoTable.displayLoadingStatus();
            m_isActualX = m_actualX.isSelected();
            if(m_isActualX)
               m_residualPlotChart.getX1Title().setText(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_ACTUAL"));
            else
               m_residualPlotChart.getX1Title().setText(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_PREDICTED"));

            // Stored so that a later Scale toggle reloads with this same sample size.
            m_numRows = fetchSize;
            // Transformation tables are passed only while scaling is on; otherwise load receives
            // null and uses the untransformed values.
            m_aoTable.load(m_numRows, m_residualPlotChart, m_isScaled ? m_xformTables : null, m_targetColumn, m_isActualX, m_status);

        }
        catch(Exception ex)
        {
           ex.printStackTrace();
        }
        finally
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }


    /**
     * Parses the object's string form as a Double and returns null when the text is not a number,
     * for example "3.5" gives 3.5 and "abc" gives null; a null argument throws
     * NullPointerException from toString.
     */
    private Double getDouble(Object obj)
    {
        String temp = obj.toString();
        Double value = null;
        try
        {
          value = Double.valueOf(temp);
        }
        catch(NumberFormatException nfe)
        {
          value = null;
        }
        return(value);
    }

    /**
     * Toggles scaling: the button's current text decides the direction, the data is reloaded with
     * or without m_xformTables, and the button is relabelled for the opposite action. Exceptions
     * are discarded without any output.
     */
    private void m_scale_actionPerformed(ActionEvent e) 
    {
       String option = m_scale.getText();
       try
       {
         // With the text reading Scale, a click sets m_isScaled to true, reloads with the
         // transformation tables and relabels the button Unscale; the next click reverses all
         // three.
         if(option.equals(DM4JResourceUtilities.getUIString("COMMON_SCALE")))
         {
            m_isScaled = true;
            m_residualPlotChart.setVisible(false);
            m_aoTable.displayLoadingStatus();
            m_isActualX = m_actualX.isSelected();
            if(m_isActualX)
               m_residualPlotChart.getX1Title().setText(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_ACTUAL"));
            else
               m_residualPlotChart.getX1Title().setText(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_PREDICTED"));

            // m_numRows is reused unchanged, so the sample size from the last Apply carries over.
            m_aoTable.load(m_numRows, m_residualPlotChart, m_xformTables, m_targetColumn, m_isActualX, m_status);
            m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
            m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE"));

         }
         else
         {
            m_isScaled = false;
            m_residualPlotChart.setVisible(false);
            m_aoTable.displayLoadingStatus();
            m_isActualX = m_actualX.isSelected();
            if(m_isActualX)
               m_residualPlotChart.getX1Title().setText(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_ACTUAL"));
            else
               m_residualPlotChart.getX1Title().setText(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_PREDICTED"));

            // null transformation tables make this load use the untransformed values.
            m_aoTable.load(m_numRows, m_residualPlotChart, null, m_targetColumn, m_isActualX, m_status);
            m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
            m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
         }
       }
       catch(Exception ex)
       {
       }
    }
    
    /**
     * Background job that builds and then fills the panel; an exception from either step is kept
     * in exception and printed.
     */
    class LoadPanel implements Runnable
    {
       GriddedPanel panel;
       Exception exception = null;
       LeafNodeData nd = null;

       public LoadPanel(LeafNodeData nd) 
       {
         this.nd = nd;
       }

       public Exception getException()
       {
         return(exception);
       }

       public void run()
       {
         try 
         {
           // jbInit must come first because execPanelLoad fills and calls widgets it creates; if
           // jbInit throws, execPanelLoad is skipped.
           jbInit();
           execPanelLoad(nd);
         }
         catch(Exception e) 
         {
           exception = e;
           e.printStackTrace();
         }
       }
    }

    /**
     * Starts the load on a new thread at normal priority and returns without waiting for it.
     */
    private void runTimePanelLoad(LeafNodeData nd) throws Exception
    {
       Thread thread = new Thread(new LoadPanel(nd));
       thread.setPriority(Thread.NORM_PRIORITY);
       thread.start();
    }
    
    /**
     * Fills the task tab from the apply result, wires the hyperlink buttons, looks up the
     * transformation tables, performs the first load and then attaches the reload listeners.
     */
    private void execPanelLoad(LeafNodeData nd)  throws Exception
    {
        // The first load always uses MAXNUMROW rows, whatever node type is shown.
        m_numRows = MAXNUMROW;

        //Set the Task field
        String value = m_apply.getTaskName();
        m_name.setText(value);

        //Set the Start Timestamp fields
        Timestamp timestamp = m_apply.getStartingTimestamp();
        // Date and time of each timestamp are formatted separately so they go into their own
        // labels.
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        String date = df.format(timestamp);
        m_startDate.setText(date);
        df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        date = df.format(timestamp);
        m_startTime.setText(date);

        //Set the Completion Timestamp fields
        timestamp = m_apply.getCompletionTimestamp();
        df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        date = df.format(timestamp);
        m_endDate.setText(date);
        df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        date = df.format(timestamp);
        m_endTime.setText(date);

        // Model Name in button
        value = m_apply.getMiningModel();
        m_modelNameBtn.setText(value);
        // On click, opens a database connection, asks for the model's type, stores a node for that
        // model on the button and opens a viewer for it; the connection is closed in finally and
        // close errors are ignored.
        m_modelNameBtn.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                Connection conn = null;
                BrowserUtils.getBundleInstance();
                HyperlinkButtonMiningResult btn = (HyperlinkButtonMiningResult)e.getSource();

                // The cursor is set to a hand again only after the lookup succeeds.
                btn.setCursor(Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
                try
                {
                    conn = DM4JConnectionManager.getDbConnection();
                    String modelType = BrowserUtils.getModelType(conn,
                                                                 m_apply.getMiningModel());
                    btn.setLeafNodeData(new LeafNodeData(m_apply.getMiningModel(), modelType));
                    btn.setCursor(Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
                    new MiningResultViewerFrame(btn);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                  try
                  {
                     if (null != conn) conn.close();
                  }
                  catch(Exception ex)
                  {
                  }
                }
            }
        });

        // Schema name
        value = m_apply.getSchemaName();
        m_inSchema.setText(value);

        // Input table name
        value = m_apply.getInputTableName();
        m_inTable.setText(value);
        m_inTable.setActive(true);
        // The label keeps the raw name while the button stores the schema and table names with
        // double quotes trimmed, which the data viewer uses to look the table up.
        m_inTable.setSchemaName(DM4JStringUtils.trimDoubleQuotes(m_apply.getSchemaName()));
        m_inTable.setTableName(DM4JStringUtils.trimDoubleQuotes(value));

        //Added a listener to view the input table
        m_inTable.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The handler reads schema and table from the button that was clicked, so one
                // method serves both the input and the output link.
                selectOutputData_actionPerformed(e);
           }
        });

        // Schema name
        value = m_apply.getSchemaName();
        m_outSchema.setText(value);

        // Apply Output/score table name
        value = m_apply.getApplyOutputTableName();
        m_outTable.setText(value);
        m_outTable.setActive(true);
        m_outTable.setSchemaName(DM4JStringUtils.trimDoubleQuotes(m_apply.getSchemaName()));
        m_outTable.setTableName(DM4JStringUtils.trimDoubleQuotes(value));
        //Added a listener to view the apply output table
        m_outTable.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectOutputData_actionPerformed(e);
           }
        });

        // Need to get the transparency views
        if (m_aoTable != null)
        {
           // Reset before the lookup so a failed lookup leaves it null, which disables scaling
           // below.
           m_xformTables = null;
           Connection dbconn = null;
           javax.datamining.resource.Connection conn =null;
           try
           {
              // The data-mining connection retrieves the model and the JDBC connection is used for
              // the metadata query; both are opened per call and closed in finally.
              conn = DM4JConnectionManager.getConnection();
              dbconn = DM4JConnectionManager.getDbConnection();
              DMEMetadata md = DMEMetadata.getInstance();
              if(m_model == null)
              {
                 // The model name is upper-cased before retrieval; the cast assumes a supervised
                 // model, whose target attribute names the column the residuals are based on.
                 m_model = conn.retrieveObject(m_apply.getMiningModel().toUpperCase() ,NamedObject.model);
                 m_targetColumn = ((OraSupervisedModel)m_model).getTargetAttributeName();
              }
              m_xformTables = md.getTransparencyTables(dbconn,null, m_model.getName());
           }
           catch(Exception e)
           {
              e.printStackTrace();
           }
           finally
           {
               // Each connection is closed on its own so a failure closing one does not skip the
               // other; close errors are ignored.
               if(null != dbconn) { try{dbconn.close();}catch(Exception e){}}
               if(null != conn) { try{conn.close();}catch(Exception e){}}
           }
           // When transformation tables exist, the viewer starts scaled and the button offers
           // Unscale; otherwise the button is disabled and stays at Scale, so the unscaled view
           // cannot be switched.
           if(m_xformTables != null)
           {
              // Scale and switch enabled
              m_isScaled = true;
              m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
              m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE"));
              m_scale.setEnabled(true);
           }
           else
           {
             m_isScaled = false;
             m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
             m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
             m_scale.setEnabled(false);
           }
           m_isActualX = m_actualX.isSelected();
           if(m_isActualX)
              m_residualPlotChart.getX1Title().setText(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_ACTUAL"));
           else
              m_residualPlotChart.getX1Title().setText(DM4JResourceUtilities.getUIString("RESIDUAL_PLOT_CHART_X_PREDICTED"));

           // The first load passes m_xformTables directly; it is non-null exactly when m_isScaled
           // was just set to true, so data and button state agree.
           m_aoTable.load(m_numRows, m_residualPlotChart, m_xformTables, m_targetColumn, m_isActualX, m_status);

           // Listeners are attached here rather than in jbInit, so they exist only when the output
           // table was found; execPanelLoad runs once per viewer, so each is attached once.
           m_scale.addActionListener(new ActionListener()
           {
               public void actionPerformed(ActionEvent e)
               {
                   m_scale_actionPerformed(e);
               }
           });
           // Switching the X axis reuses the Apply handler. That handler revalidates the
           // fetch-size field and reloads with the transforms that match the current Scale state.
           m_actualX.addActionListener(new ActionListener()
           {
               public void actionPerformed(ActionEvent e)
               {
                   btnRefresh_actionPerformed(e);
               }
           });
           m_predictedX.addActionListener(new ActionListener()
           {
               public void actionPerformed(ActionEvent e)
               {
                   btnRefresh_actionPerformed(e);
               }
           });
           // Registers this panel on the grid; vetoableChange has an empty body, so no change is
           // refused.
           m_aoTable.getGrid().addVetoableChangeListener(this);
        }
    }
            
    /**
     * Returns without throwing PropertyVetoException, so every change on the grid is accepted.
     */
    public void vetoableChange(PropertyChangeEvent evt)
    {
    }

    /**
     * Scans the grid's column header model in order and returns the index of the first header
     * equal to columnName, or -1 when none matches; for headers [A, B, C] a search for "B" returns
     * 1. Each header value is cast to String.
     */
    private int findColumnIdx(String columnName)
    {
        int retVal = -1;
        OneDModel model = m_aoTable.getColumnHeader().getModel();
        // get the column index
        for (int i = 0; i < model.getItemCount(); i++)
        {
            if (((String)model.getData(i)).equals(columnName))
            {
                retVal = i;
                break;
            }
        }
        return retVal;
    }

    /**
     * Opens a database connection and asks whether the apply output table exists in the apply
     * result's schema; any exception leaves the answer false, so errors are treated like a missing
     * table.
     */
    private boolean applyOutputExists()
    {
        Connection conn = null;
        boolean retVal = false;
        try
        {
            conn = DM4JConnectionManager.getDbConnection();
            // check if the apply output table exists
            retVal = DatabaseMetadata.datasourceExists(conn, m_apply.getSchemaName(),
                                                       m_apply.getApplyOutputTableName());
        }
        catch (Exception e)
        {
            // ignore the exception
        }
        finally
        {
            try
            {
                // Closing errors are ignored so they cannot change the answer already computed.
                if (null != conn) conn.close();
            }
            catch (Exception ex)
            {
                // ignore exception
            }
        }
        return retVal;
    }
    /**
     * Opens a data viewer for the clicked table link on a separate thread so the database lookup
     * does not hold up the caller.
     */
    private void selectOutputData_actionPerformed(ActionEvent e)
    {
       try
       {
          // Declared final so the anonymous Runnable can read it.
          final HyperlinkButtonDataSource hyperLink = (HyperlinkButtonDataSource)e.getSource();

          Runnable showDataRun = new Runnable()
          {
             public void run()
             {
                 Connection dbconn = null;
                 try
                 {
                   dbconn = DM4JConnectionManager.getDbConnection();
                   // The viewer is told whether the object is a table or a view; anything the
                   // metadata check does not report as a table is treated as a view.
                   if(DatabaseMetadata.isTable(dbconn,hyperLink.getSchemaName(),hyperLink.getTableName()))
                     hyperLink.setIsView(false);
                   else
                     hyperLink.setIsView(true);
                   new OutputDataViewerFrame(hyperLink);
                 }
                 catch(Exception ex)
                 {
                    ex.printStackTrace();
                 }
                 finally
                 {
                    try
                    {
                       // The connection is closed here whether the viewer opened or not; any
                       // exception from closing is printed.
                       dbconn.close();
                    }
                    catch(Exception ex)
                    {
                       ex.printStackTrace();
                    }
                 }
              }
           };
           // Run this in a separate thread
           Thread t = new Thread(showDataRun );
           // Normal priority, and the thread is started without waiting for it, so the handler
           // returns at once.
           t.setPriority(Thread.NORM_PRIORITY);
           t.start();
        }
        catch(Exception ex)
        {
           ex.printStackTrace();
        }
    }
}
