/*
 * Shows the test results of a binary classifier as a ROC scatter chart with a movable threshold
 * line, a confusion matrix, a cost matrix, value fields and a table of all curve points, and keeps
 * all of them on one selected point. Construction builds the layout first, then reads a sample of
 * the ROC result table over JDBC into the ROCdata list, ordered by rising false positive fraction,
 * and opens on the point with the lowest cost. The chart keys, the arrow buttons, the result table
 * and setSelectedThresholdValue each lead to updateROCDataSelection, which refreshes the fields
 * and matrices, syncs the table and reports the threshold to an optional selection panel. Two
 * flags stop the table and the chart from re-selecting each other in a loop. The Compute button
 * recosts every point with the typed false positive and false negative costs and selects the new
 * cheapest row in the table.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import javax.datamining.NamedObject;
import javax.datamining.data.CategorySet;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import oracle.bali.ewt.graphics.Appearance;
import oracle.bali.ewt.grid.ComplexAppearanceManager;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.GridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderDataToolTipManager;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.util.ImmInsets;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.activity.ROCThresholdSelectionPanel;
import oracle.dmt.dm4j.browser.viewer.export.ExportChartDialog;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dss.dataView.ComponentHandle;
import oracle.dss.dataView.DataComponentHandle;
import oracle.dss.dataView.GroupComponentHandle;
import oracle.dss.dataView.SeriesComponentHandle;
import oracle.dss.graph.Graph;
import oracle.dss.graph.ImagemapComponent;
import oracle.dss.util.DefaultErrorHandler;

/**
 * This panel displays the ROC chart, confusion matrix and cost matrix
 * of the classification test metrics viewer.
 */
public class ROCPanel extends GriddedPanel {
    /**
     * Scroll panes holding the confusion matrix and the cost matrix tables; runTimePanelLoad sets
     * their minimum sizes once the tables know their column width and row height.
     */
    JScrollPane     cmPanel    = new JScrollPane();
    JScrollPane     costmPanel = new JScrollPane();

    /**
     * Shows the ROC result name taken from the parent viewer.
     */
    private JLabel m_name = new JLabel();
    private JLabel lblROCChart = new JLabel();
    private JLabel lblAreaUnderCurve = new JLabel();
    private JLabel lblConfusionMatrix = new JLabel();
    private JLabel lblMatrixHint = new JLabel();
    private JLabel lblHitRate = new JLabel();
    private JLabel lblFalseAlarmRate = new JLabel();
    private JLabel lblAvgAccuracy = new JLabel();
    private JLabel lblAccuracy = new JLabel();
    private JLabel lblCost = new JLabel();
    private JLabel lblThreshold = new JLabel();
    private JLabel lblFPCost = new JLabel();
    private JLabel lblFNCost = new JLabel();
    private JLabel lblROCTable = new JLabel();
    /**
     * Number fields for the area under the curve and for the selected point. All but
     * areaUnderCurveValue are made read-only in jbInit. costValue shows two decimals, the others
     * ten. areaUnderCurveValue is never added to a layout; it only formats the number copied into
     * lblAreaUnderCurve.
     */
    private DM4JNumberTextField areaUnderCurveValue = new DM4JNumberTextField();
    private DM4JNumberTextField hitRateValue = new DM4JNumberTextField();
    private DM4JNumberTextField falseAlarmRateValue = new DM4JNumberTextField();
    private DM4JNumberTextField avgAccuracyValue = new DM4JNumberTextField();
    private DM4JNumberTextField accuracyValue = new DM4JNumberTextField();
    private DM4JNumberTextField costValue = new DM4JNumberTextField();
    private DM4JNumberTextField thresholdValue = new DM4JNumberTextField();
    private JLabel lblCostMatrix = new JLabel();
    private JLabel lblCostMatrixHint = new JLabel();
    /**
     * Editable cost inputs read by the Compute button; runTimePanelLoad fills both with 1.0.
     */
    private DM4JNumberTextField txtFPCost = new DM4JNumberTextField();
    private DM4JNumberTextField txtFNCost = new DM4JNumberTextField();
    private JButton butCompute = new JButton();
    private JLabel filler = new JLabel();

    /**
     * Created in jbInit. Its key handler moves the selection, and its image map placements give
     * the pixel position of each ROC point.
     */
    private ROCGraph m_chart;

    /**
     * Step the selection one point left or right through the chart's key handler; after each click
     * both buttons are re-enabled or disabled for the first and last index.
     */
    private JButton m_thresholdLeft;
    private JButton m_thresholdRight;

    //ArrayList of ROCData classes
    private ArrayList ROCdata = new ArrayList ();
    //Current Row Selected
    private int m_ROCdataSel = 0;

    /**
     * Table of all ROC points. Its rows may be in a different order from ROCdata, so getSortIndex
     * and getOrgIndex convert between row positions and ROCdata indexes.
     */
    private ROCResultTable m_ROCTable;
    /**
     * Re-entrancy guards: m_bROCTableSelecting is true while the table's selection listener runs,
     * and m_bROCChartSelecting while updateROCDataSelection runs. A selection started on one side
     * is therefore not pushed back and fired again.
     */
    private boolean m_bROCTableSelecting = false;
    private boolean m_bROCChartSelecting = false;
    private ConfusionMatrixTable m_cmTable;
    private CostMatrixTable m_costMatrixTable;
    /**
     * Costs used by setData when each point is first read. They are set to 1.0 in runTimePanelLoad
     * and are not changed by the Compute button, which passes the typed costs straight to each
     * point.
     */
    private double m_FPCost;
    private double m_FNCost;
    /**
     * Supplies the ROC table name, the result name, the target value label and the test metrics
     * holding the area under the curve.
     */
    private ClassificationTestMetricsViewer m_parent;
    /**
     * Optional; when set, every selection change reports the new threshold to it.
     */
    private  ROCThresholdSelectionPanel m_rocThresholdSelectionPanel = null;
    
    // Target values of the tested model, null when they could not be retrieved
    private CategorySet m_targetValues = null;


    /**
     * Upper bound on the hash bucket kept by the sampling query in setData, which limits how many
     * ROC rows are loaded.
     */
    private static int MAX_SAMPLE_SIZE = 1000;

    /**
     * jbInit has to run first, because it creates the chart and tables that runTimePanelLoad
     * fills. Any exception, including the one from reading an empty ROC table, is printed and
     * leaves the panel partly filled.
     */
    public ROCPanel(ClassificationTestMetricsViewer parent) {
        try 
        {
            m_parent = parent;
            jbInit();
            runTimePanelLoad();
        } 
        catch(Exception e) 
        {
            e.printStackTrace();
        }
    }


    /**
     * Registers the panel that updateROCDataSelection notifies; it may stay null.
     */
    public void setThresholdSelectionPanel(ROCThresholdSelectionPanel rocThresholdSelectionPanel)
    {
        m_rocThresholdSelectionPanel = rocThresholdSelectionPanel;
    }


    /**
     * Key of the help topic for this panel.
     */
    public String getHelpId()
    {
        return "CLASS_TESTMETRICS_ROC";
    }


    /**
     * Selects the data point whose probability matches the given threshold.
     */
    protected void setSelectedThresholdValue (Double selectedThresholdValue)
    {
        // The field is set even for null; only a non-null value moves the selection.
        thresholdValue.setNumber(selectedThresholdValue);

        if (selectedThresholdValue != null)
        {
            // Stays 0 when no point matches, so an unknown threshold selects the first point, the
            // one with the lowest false positive fraction.
            int selectedIndex = 0;
            try 
            {
                // Compares ten-decimal text forms instead of doubles. The loop does not stop at a
                // match, so when several points match, the one with the highest index is chosen. A
                // formatting exception ends the search with the index found so far.
                for (int i=0; i<ROCdata.size(); ++i)
                {
                    if (DM4JNumericFormat.format(((ROCData) ROCdata.get(i)).getProb(), true, 10).endsWith((DM4JNumericFormat.format(selectedThresholdValue.doubleValue(), true, 10))))
                    {
                        selectedIndex = i;
                    }
                }
            } 
            catch(Exception e) 
            {
            }

            // The chart moves its threshold line first; the fields, matrices, table and threshold
            // panel then follow through updateROCDataSelection.
            m_chart.updateSelection(selectedIndex);
            updateROCDataSelection(selectedIndex);
        }
    }


    /**
     * Reads back the threshold field, which after any selection change holds the probability of
     * the selected point.
     */
    protected Double getSelectedThresholdValue ()
    {
        return (Double) thresholdValue.getNumber();
    }


    /**
     * Gives the hidden cost matrix built over all target values, or null when the cost table is
     * missing or no threshold is set. The hidden model is also null until target values were
     * found.
     */
    protected SortableTwoDModel getCostMatrixTableModel()
    {
        if ((null != m_costMatrixTable) && (null != getSelectedThresholdValue()))
        {
            return (m_costMatrixTable.getCostMatrixHiddenTableModel());
        }
        else
        {
            return null;
        }
    }


    /**
     * Same guards as getCostMatrixTableModel; returns the target value names that label the hidden
     * cost matrix.
     */
    protected ArrayOneDModel getColModel()
    {
        if ((null != m_costMatrixTable) && (null != getSelectedThresholdValue()))
        {
            return (m_costMatrixTable.getCostMatrixHiddenColumnNames());
        }
        else
        {
            return null;
        }
    }


    /**
     * Order matters here. The costs come first, since setData prices each point as it reads it.
     * Then come the data, the cheapest index and the chart pixel positions, then the confusion
     * matrix and the target values. The cost matrix comes only after these, because its load needs
     * m_targetValues to build the hidden matrix.
     */
    private void runTimePanelLoad() throws Exception {
        String rocName = m_parent.getROCName();
        m_name.setText(rocName);

        // Both error costs start at 1.0 and are shown in the input fields.
        m_FPCost = 1.0;
        m_FNCost = 1.0;

        txtFPCost.setNumber(new Double (m_FPCost));
        txtFNCost.setNumber(new Double (m_FNCost));

        // Fills ROCdata and the graph's tabular data from the database.
        setData(m_chart);

        // Now pick the lowest cost one
        final int lowestCostIndex = findLowestCostIndex();
        // Now plot the each ROC point
        m_chart.updateROCDataPoints();


        //Update Data panel.
        double areaUnderCurve = m_parent.getClassificationTestMetrics().getROC().getAreaUnderCurve();

        // The number field only formats the area; the label carries the formatted value, read back
        // from the field's text after setNumber.
        areaUnderCurveValue.setNumber(new Double (areaUnderCurve));
        lblAreaUnderCurve.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_AREA_UNDER_CURVE") +areaUnderCurveValue.getText());
        lblAreaUnderCurve.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CHART_AREA_UNDER_CURVE"));

        // Init the cm table
        m_cmTable.init(ROCdata.get(lowestCostIndex));


        // Get the target value(s)
        Connection dbCon = null;
        // Two connections are opened: a JDBC one for the metadata lookup and a mining one to load
        // the model. Both are closed in finally, whether or not the lookup succeeds.
        javax.datamining.resource.Connection jdmCon = null;
        try
        {
            dbCon = DM4JConnectionManager.getDbConnection();
            jdmCon = DM4JConnectionManager.getConnection();

            DMEMetadata dmeMetadata = DMEMetadata.getInstance();
            // Finds the model that produced this test result; with no model name the target values
            // stay null.
            String modelName  =  dmeMetadata.getModelNameForResult(dbCon, "TEST", m_parent.getName()); 
            if (modelName != null)
            {
                try
                {
                    // The model is looked up under its upper-case name; failure here leaves
                    // m_targetValues null without a message.
                    ClassificationModel model = (ClassificationModel)jdmCon.retrieveObject( modelName.toUpperCase(), NamedObject.model);
                    m_targetValues  = model.getTargetCategorySet();
                }
                catch (Exception e)
                {
                    // Ignored; the target values stay null
                }
            }
        }
        catch (Exception e)
        {
            // A failure here is only printed, and the panel keeps loading without target values.
            e.printStackTrace(); 
        }
        finally
        {
            // Close errors are swallowed so the panel keeps loading.
            try
            {
                if (dbCon != null)
                {
                    dbCon.close();
                }
                if (jdmCon != null)
                {
                    jdmCon.close();
                }
            }
            catch (Exception ee) {}
        }


        // Must come after the target value lookup: load builds the hidden n by n cost matrix only
        // when m_targetValues is set.
        m_costMatrixTable.init(ROCdata.get(lowestCostIndex));



        // The same cheapest point fills the value fields, so the panel opens on it everywhere.
        ROCData rocData = (ROCData) ROCdata.get(lowestCostIndex);


        // show  this row information
        hitRateValue.setNumber(new Double (rocData.getTruePositivesFraction()));
        falseAlarmRateValue.setNumber(new Double (rocData.getFalsePositivesFraction()));
        avgAccuracyValue.setNumber(new Double (rocData.getAvgAccuracy()));
        accuracyValue.setNumber(new Double (rocData.getAccuracy()));
        costValue.setNumber(new Double (rocData.getCost()));
        thresholdValue.setNumber(new Double (rocData.getProb()));



        // The table rows may be ordered differently, so the ROCdata index is mapped to its row
        // position before the row is selected and scrolled into view.
        m_ROCTable.init(ROCdata);
        int idx = m_ROCTable.getSortIndex(lowestCostIndex);
        m_ROCTable.setSelection(new TwoDSelection(idx, true));
        m_ROCTable.setFirstRowOnScreen(idx);

        // Adjust the panel size, that are displaying the cm table and cost matrix table.  
        // The calculation is such that these two tables are  always to display at least two rows.
        // If screen does not display these two rows, the scroll bar will be used to scroll over the remaining rows.
        int col0Width = m_cmTable.getDefaultColumnWidth();
        // Worked example: with a row height of 20 pixels the minimum height is 3*20 + 20/4 = 65
        // pixels; the default column width sets the minimum width.
        int rowHeight = m_cmTable.getDefaultRowHeight();

        cmPanel.setAutoscrolls(false);
        cmPanel.setMinimumSize(new Dimension (col0Width, 3*rowHeight+rowHeight/4));


        col0Width = m_costMatrixTable.getDefaultColumnWidth();
        rowHeight = m_costMatrixTable.getDefaultRowHeight();

        costmPanel.setAutoscrolls(false);
        costmPanel.setMinimumSize(new Dimension (col0Width, 3*rowHeight+rowHeight/4));
    }

    /**
     * Builds the component tree only; no data is read here. The top left holds the name, the chart
     * with its export button and the threshold arrows. The top right holds the matrices and value
     * fields in a two-column GridBag, and the bottom holds the cost inputs and buttons above the
     * ROC table. Two split panes join the three areas.
     */
    private void jbInit() throws Exception {


        // Name
        final GriddedPanel nameDetails = new GriddedPanel ();

        // The label goes in cell (1,1) and the name in (1,2); the post- and pre-increments leave
        // rownum and colnum at 2.
        int  rownum = 1;
        int  colnum = 1;

        nameDetails.addComponent(
            new JLabel(DM4JResourceUtilities.getUIString("COMMON_NAME")), 
            TOPLABELITEMINSETS, rownum, colnum);
        nameDetails.addComponent(m_name, TOPVALUEITEMINSETS, rownum++, ++colnum);

        // The chart and the three tables are created here, before the labels, listeners and scroll
        // panes below refer to them.
        final DefaultErrorHandler errorHandler = new DefaultErrorHandler();
        errorHandler.setDebugMode(255);
        m_chart = new ROCGraph(errorHandler);
        m_cmTable = new ConfusionMatrixTable();
        m_costMatrixTable = new CostMatrixTable();
        m_ROCTable = new ROCResultTable();

        // Shared preferred and minimum size for every number field.
        final Dimension numberTextFieldSize = new Dimension(60, 20);
        // Compute left pane for result display 

        final JPanel chartInfoPanel = new JPanel(new BorderLayout());


        // Set up chart label
        lblROCChart.setLabelFor(m_chart);  
        lblROCChart.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_LIFT_CHART"));
        lblROCChart.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_LIFT_CHART"));


        // Set up save button for chart 
        final JButton chartExportButton = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
        chartExportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
        // Exports the chart only when the dialog reports that it was not cancelled; any error is
        // printed.
        chartExportButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        BrowserUtils.getBundleInstance();
                        ExportChartDialog exportDialog = 
                            new ExportChartDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
                        if (false == exportDialog.isCancelled())
                        {
                            exportDialog.export(m_chart);
                        }
                    } catch (Exception ex) {ex.printStackTrace();}
                }
            });

        final JPanel  namePanel= new JPanel(new BorderLayout());
        final JPanel  dataPanel = new JPanel(new BorderLayout());
        namePanel.add(nameDetails, BorderLayout.WEST);
        dataPanel.add(namePanel, BorderLayout.NORTH);
        dataPanel.add(lblROCChart, BorderLayout.WEST);
        dataPanel.add(chartExportButton, BorderLayout.EAST);

        //get the layout Manager for this data Panel and Add it on top.
        chartInfoPanel.add(dataPanel, BorderLayout.NORTH);
        // Both axis maxima are fixed at 1 instead of scaled, since the plotted fractions do not
        // exceed 1; setScatterDataLineDisplayed draws lines through the points so they read as
        // curves.
        m_chart.setGraphType(61);
        m_chart.setEnabled(false);
        m_chart.setLocale(Locale.getDefault());
        m_chart.setAutoLayout(2);
        m_chart.getX1Title().setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_X_FALSE_POSITIVE"));
        m_chart.getY1Title().setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_Y_TRUE_POSITIVE"));
        m_chart.getX1Axis().setAxisMaxAutoScaled(false);
        m_chart.getX1Axis().setAxisMaxValue(1);
        m_chart.getY1Axis().setAxisMaxAutoScaled(false);
        m_chart.getY1Axis().setAxisMaxValue(1);
        m_chart.getSeries().setDefaultMarkerShape(0);
        m_chart.setScatterDataLineDisplayed(true);
        chartInfoPanel.add(m_chart, BorderLayout.CENTER);


        areaUnderCurveValue.setLocale(Locale.getDefault());
        areaUnderCurveValue.setDecimal(true, 10);
        areaUnderCurveValue.setDataType(Double.class);
        areaUnderCurveValue.setSigned(false);
        areaUnderCurveValue.setPreferredSize(numberTextFieldSize);
        areaUnderCurveValue.setMinimumSize(numberTextFieldSize);

        m_thresholdRight = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/right_e.gif"));
        m_thresholdRight.setToolTipText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_RIGHT_ARROW"));

        m_thresholdRight.addActionListener(
            new ActionListener() 
            {
                public void actionPerformed(ActionEvent event) 
                {
                    // A synthetic right-arrow event is handed straight to the chart's keyPressed
                    // rather than dispatched, so the button and the arrow key share one path.
                    // keyPressed reads only the key code.
                    KeyEvent keyEvent = new KeyEvent(
                        m_chart, 
                        0, 
                        0, 
                        0, 
                        KeyEvent.VK_RIGHT,  
                        'R' );
                    m_chart.keyPressed(keyEvent);
                    // After the move, Right is disabled on the last point and Left on the first.
                    // Example: with 5 points and the selection moved to 4, Right becomes disabled
                    // and Left stays enabled.
                    m_thresholdRight.setEnabled(ROCPanel.this.m_ROCdataSel != ROCPanel.this.ROCdata.size()-1);
                    m_thresholdLeft.setEnabled(ROCPanel.this.m_ROCdataSel != 0);
                }
            }
        );


        m_thresholdLeft = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/left_e.gif"));
        m_thresholdLeft.setToolTipText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_LEFT_ARROW"));

        m_thresholdLeft.addActionListener(
            new ActionListener() 
            {
                public void actionPerformed(ActionEvent event) 
                {
                    // Same as the right arrow, but the left key code makes keyPressed step down by
                    // one, stopping at index 0.
                    KeyEvent keyEvent = new KeyEvent(
                        m_chart, 
                        0, 
                        0, 
                        0, 
                        KeyEvent.VK_LEFT,  
                        'L' );
                    m_chart.keyPressed(keyEvent);
                    m_thresholdRight.setEnabled(ROCPanel.this.m_ROCdataSel != ROCPanel.this.ROCdata.size()-1);
                    m_thresholdLeft.setEnabled(ROCPanel.this.m_ROCdataSel != 0);
                }
            }
        );

        // Three equal columns: an empty spacer, the area under the curve label, and the two arrow
        // buttons aligned to the trailing edge.
        final JPanel arrows = new JPanel(new GridLayout(0,3));
        final JLabel border = new JLabel();
        arrows.add(border);
        arrows.add(lblAreaUnderCurve);

        final JPanel arrows2 = new JPanel(new FlowLayout(FlowLayout.TRAILING,5,0));
        arrows2.add(m_thresholdLeft);
        arrows2.add(m_thresholdRight);

        arrows.add(arrows2);

        chartInfoPanel.add(arrows, BorderLayout.SOUTH);



        // Set up the right pane 
        final JPanel valuesPanel = new JPanel(new GridBagLayout());


        //Confusion matrix.
        int colIndex = 0;        
        // Rows of the right pane from the top: the confusion matrix label, the matrix and its
        // hint, six label and value rows, then the cost matrix label, the matrix and its hint, and
        // a filler. Labels take column 0, values column 1, and headings span both.
        int rowIndex = 0;          

        GridBagConstraints constraints0 = new GridBagConstraints();
        constraints0.anchor = GridBagConstraints.SOUTHWEST;
        constraints0.fill = GridBagConstraints.NONE;
        constraints0.insets = TOPLABELITEMINSETS;
        constraints0.gridx = colIndex;
        constraints0.gridy = rowIndex;
        constraints0.gridwidth = 2;
        constraints0.gridheight = 1;
        constraints0.weightx = 0;
        constraints0.weighty = 0;

        lblConfusionMatrix.setText(
            DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_CONFUSION_MATRIX"));
        lblConfusionMatrix.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CHART_CONFUSION_MATRIX"));
        lblConfusionMatrix.setLabelFor(m_cmTable);
        valuesPanel.add(lblConfusionMatrix, constraints0);
        // rowIndex grows by each item's gridheight, so the next item lands in the row below.
        rowIndex+=constraints0.gridheight;



        GridBagConstraints constraints1 = new GridBagConstraints();
        constraints1.anchor = GridBagConstraints.NORTHWEST;
        constraints1.fill = GridBagConstraints.BOTH;
        constraints1.insets = MIDLABELITEMINSETS;
        constraints1.gridx = colIndex;
        constraints1.gridy = rowIndex;
        constraints1.gridwidth = 2;
        constraints1.gridheight = 1;
        // weightx 1 lets the matrix pane take the available width; weighty 0 keeps it at its own
        // height.
        constraints1.weightx = 1;
        constraints1.weighty = 0;


        cmPanel.getViewport().add(m_cmTable);
        valuesPanel.add(cmPanel, constraints1);

        rowIndex+=constraints1.gridheight;




        // Hint below the confusion matrix

        GridBagConstraints constraints2 = new GridBagConstraints();
        constraints2.anchor = GridBagConstraints.NORTHWEST;
        constraints2.fill = GridBagConstraints.NONE;
        constraints2.insets = MIDLABELITEMINSETS;
        constraints2.gridx = colIndex;
        constraints2.gridy = rowIndex;
        constraints2.gridwidth = 2;
        constraints2.gridheight = 1;
        constraints2.weightx = 0;
        constraints2.weighty = 0;

        lblMatrixHint.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_CONFUSION_MATRIX_HINT"));

        valuesPanel.add(lblMatrixHint, constraints2);
        rowIndex+=constraints2.gridheight;



        // True Positive
        GridBagConstraints constraints3 = new GridBagConstraints();
        constraints3.anchor = GridBagConstraints.NORTHWEST;
        constraints3.fill = GridBagConstraints.NONE;
        constraints3.insets = TOPLABELITEMINSETS;    
        constraints3.gridx = colIndex;
        constraints3.gridy = rowIndex;
        constraints3.gridwidth = 1;
        constraints3.gridheight = 1;
        constraints3.weightx = 0;
        constraints3.weighty = 0;

        lblHitRate.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_TRUE_POSITIVE"));
        lblHitRate.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CHART_TRUE_POSITIVE"));
        lblHitRate.setLabelFor(hitRateValue);
        valuesPanel.add(lblHitRate, constraints3);


        GridBagConstraints constraints4 = new GridBagConstraints();
        constraints4.anchor = GridBagConstraints.NORTHWEST;
        constraints4.fill = GridBagConstraints.HORIZONTAL;
        constraints4.insets = TOPVALUEITEMINSETS;     
        // Moves to the value column; colIndex is reset to 0 before each following label.
        constraints4.gridx = ++colIndex;        
        constraints4.gridy = rowIndex;
        constraints4.gridwidth = 1;
        constraints4.gridheight = 1;
        constraints4.weightx = 1;
        constraints4.weighty = 0;

        hitRateValue.setLocale(Locale.getDefault());
        hitRateValue.setDecimal(true, 10);
        hitRateValue.setDataType(Double.class);
        hitRateValue.setSigned(false);
        hitRateValue.setPreferredSize(numberTextFieldSize);
        hitRateValue.setMinimumSize(numberTextFieldSize);

        valuesPanel.add(hitRateValue, constraints4);
        // rowIndex is advanced only after the value, so label and value share one row.
        rowIndex+=constraints4.gridheight;

        //Make a read only field.
        hitRateValue.setEditable(false);




        // False Positive.
        colIndex = 0;
        GridBagConstraints constraints5 = new GridBagConstraints();
        constraints5.anchor = GridBagConstraints.NORTHWEST;
        constraints5.fill = GridBagConstraints.NONE;
        constraints5.insets = MIDLABELITEMINSETS;    
        constraints5.gridx = colIndex;
        constraints5.gridy = rowIndex;
        constraints5.gridwidth = 1;
        constraints5.gridheight = 1;
        constraints5.weightx = 0;
        constraints5.weighty = 0;

        lblFalseAlarmRate.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_FALSE_POSITIVE"));
        lblFalseAlarmRate.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CHART_FALSE_POSITIVE"));
        lblFalseAlarmRate.setLabelFor(falseAlarmRateValue);
        valuesPanel.add(lblFalseAlarmRate, constraints5);


        GridBagConstraints constraints6 = new GridBagConstraints();
        constraints6.anchor = GridBagConstraints.NORTHWEST;
        constraints6.fill = GridBagConstraints.HORIZONTAL;
        constraints6.insets = MIDVALUEITEMINSETS;
        constraints6.gridx = ++colIndex;        
        constraints6.gridy = rowIndex;
        constraints6.gridwidth = 1;
        constraints6.gridheight = 1;
        constraints6.weightx = 1;
        constraints6.weighty = 0;

        falseAlarmRateValue.setLocale(Locale.getDefault());
        falseAlarmRateValue.setDecimal(true, 10);
        falseAlarmRateValue.setDataType(Double.class);
        falseAlarmRateValue.setSigned(false);
        falseAlarmRateValue.setPreferredSize(numberTextFieldSize);
        falseAlarmRateValue.setMinimumSize(numberTextFieldSize);

        valuesPanel.add(falseAlarmRateValue, constraints6);
        //Make a read only field.
        falseAlarmRateValue.setEditable(false);
        rowIndex+=constraints6.gridheight;



        // Avg Accuracy
        colIndex = 0;

        GridBagConstraints constraints7 = new GridBagConstraints();
        constraints7.anchor = GridBagConstraints.NORTHWEST;
        constraints7.fill = GridBagConstraints.NONE;
        constraints7.insets = MIDLABELITEMINSETS;
        constraints7.gridx = colIndex;
        constraints7.gridy = rowIndex;
        constraints7.gridwidth = 1;
        constraints7.gridheight = 1;
        constraints7.weightx = 0;
        constraints7.weighty = 0;

        lblAvgAccuracy.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_AVG_ACCURACY"));
        lblAvgAccuracy.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CHART_AVG_ACCURACY"));
        lblAvgAccuracy.setLabelFor(avgAccuracyValue);
        valuesPanel.add(lblAvgAccuracy, constraints7);


        GridBagConstraints constraints8 = new GridBagConstraints();
        constraints8.anchor = GridBagConstraints.NORTHWEST;
        constraints8.fill = GridBagConstraints.HORIZONTAL;
        constraints8.insets = MIDVALUEITEMINSETS;
        constraints8.gridx = ++colIndex;        
        constraints8.gridy = rowIndex;
        constraints8.gridwidth = 1;
        constraints8.gridheight = 1;
        constraints8.weightx = 1;
        constraints8.weighty = 0;

        avgAccuracyValue.setLocale(Locale.getDefault());
        avgAccuracyValue.setDecimal(true, 10);
        avgAccuracyValue.setDataType(Double.class);
        avgAccuracyValue.setSigned(false);
        avgAccuracyValue.setPreferredSize(numberTextFieldSize);
        avgAccuracyValue.setMinimumSize(numberTextFieldSize);

        valuesPanel.add(avgAccuracyValue, constraints8);
        //Make a read only field.
        avgAccuracyValue.setEditable(false);
        rowIndex+=constraints8.gridheight;



        // Accuracy
        colIndex = 0;
        GridBagConstraints constraints9 = new GridBagConstraints();
        constraints9.anchor = GridBagConstraints.NORTHWEST;
        constraints9.fill = GridBagConstraints.NONE;
        constraints9.insets = MIDLABELITEMINSETS;    
        constraints9.gridx = colIndex;
        constraints9.gridy = rowIndex;
        constraints9.gridwidth = 1;
        constraints9.gridheight = 1;
        constraints9.weightx = 0;
        constraints9.weighty = 0;


        lblAccuracy.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_ACCURACY"));
        lblAccuracy.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CHART_ACCURACY"));
        lblAccuracy.setLabelFor(accuracyValue);
        valuesPanel.add(lblAccuracy, constraints9);




        GridBagConstraints constraints10 = new GridBagConstraints();
        constraints10.anchor = GridBagConstraints.NORTHWEST;
        constraints10.fill = GridBagConstraints.HORIZONTAL;
        constraints10.insets = MIDVALUEITEMINSETS;
        constraints10.gridx = ++colIndex;        
        constraints10.gridy = rowIndex;
        constraints10.gridwidth = 1;
        constraints10.gridheight = 1;
        constraints10.weightx = 1;
        constraints10.weighty = 0;

        accuracyValue.setLocale(Locale.getDefault());
        accuracyValue.setDecimal(true, 10);
        accuracyValue.setDataType(Double.class);
        accuracyValue.setSigned(false);
        accuracyValue.setPreferredSize(numberTextFieldSize);
        accuracyValue.setMinimumSize(numberTextFieldSize);

        valuesPanel.add(accuracyValue, constraints10);
        //Make a read only field.
        accuracyValue.setEditable(false);
        rowIndex+=constraints10.gridheight;


        // Cost.
        colIndex = 0;
        GridBagConstraints constraints11 = new GridBagConstraints();
        constraints11.anchor = GridBagConstraints.NORTHWEST;
        constraints11.fill = GridBagConstraints.NONE;
        constraints11.insets = MIDLABELITEMINSETS;    
        constraints11.gridx = colIndex;
        constraints11.gridy = rowIndex;
        constraints11.gridwidth = 1;
        constraints11.gridheight = 1;
        constraints11.weightx = 0;
        constraints11.weighty = 0;


        lblCost.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_COST"));
        lblCost.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CHART_COST"));
        lblCost.setLabelFor(costValue);
        valuesPanel.add(lblCost,  constraints11);



        GridBagConstraints constraints12 = new GridBagConstraints();
        constraints12.anchor = GridBagConstraints.NORTHWEST;
        constraints12.fill = GridBagConstraints.HORIZONTAL;
        constraints12.insets = MIDVALUEITEMINSETS;
        constraints12.gridx = ++colIndex;        
        constraints12.gridy = rowIndex;
        constraints12.gridwidth = 1;
        constraints12.gridheight = 1;
        constraints12.weightx = 1;
        constraints12.weighty = 0;

        costValue.setLocale(Locale.getDefault());
        // Cost uses two decimals instead of ten and is not set unsigned like the other value
        // fields.
        costValue.setDecimal(true, 2);
        costValue.setDataType(Double.class);
        costValue.setPreferredSize(numberTextFieldSize);
        costValue.setMinimumSize(numberTextFieldSize);

        valuesPanel.add(costValue, constraints12);
        //Make a read only field.
        costValue.setEditable(false);
        rowIndex+=constraints12.gridheight;


        // Threshold. 
        colIndex = 0;
        GridBagConstraints constraints13 = new GridBagConstraints();
        constraints13.anchor = GridBagConstraints.NORTHWEST;
        constraints13.fill = GridBagConstraints.NONE;
        constraints13.insets = MIDLABELITEMINSETS;    
        constraints13.gridx = colIndex;
        constraints13.gridy = rowIndex;
        constraints13.gridwidth = 1;
        constraints13.gridheight = 1;
        constraints13.weightx = 0;
        constraints13.weighty = 0;

        lblThreshold.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_PROB_THRESHOLD"));
        lblThreshold.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CHART_PROB_THRESHOLD"));
        lblThreshold.setLabelFor(thresholdValue);
        valuesPanel.add(lblThreshold, constraints13);



        GridBagConstraints constraints14 = new GridBagConstraints();
        constraints14.anchor = GridBagConstraints.NORTHWEST;
        constraints14.fill = GridBagConstraints.HORIZONTAL;
        constraints14.insets = MIDVALUEITEMINSETS;
        constraints14.gridx = ++colIndex;        
        constraints14.gridy = rowIndex;
        constraints14.gridwidth = 1;
        constraints14.gridheight = 1;
        constraints14.weightx = 1;
        constraints14.weighty = 0;

        thresholdValue.setLocale(Locale.getDefault());
        thresholdValue.setDecimal(true, 10);
        thresholdValue.setDataType(Double.class);
        thresholdValue.setSigned(false);
        thresholdValue.setPreferredSize(numberTextFieldSize);
        thresholdValue.setMinimumSize(numberTextFieldSize);

        valuesPanel.add(thresholdValue, constraints14);
        //Make a read only field.
        thresholdValue.setEditable(false);
        rowIndex+=constraints14.gridheight;



        //Cost matrix.
        int costmatrixColIndex = 0;        

        // The cost matrix block continues below the threshold row in the same two columns.
        GridBagConstraints constraints17 = new GridBagConstraints();
        constraints17.anchor = GridBagConstraints.SOUTHWEST;
        constraints17.fill = GridBagConstraints.NONE;
        constraints17.insets = TOPLABELITEMINSETS;
        constraints17.gridx = costmatrixColIndex;
        constraints17.gridy = rowIndex;
        constraints17.gridwidth = 2;
        constraints17.gridheight = 1;
        constraints17.weightx = 0;
        constraints17.weighty = 0;

        lblCostMatrix.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_COST_MATRIX"));
        lblCostMatrix.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_CHART_COST_MATRIX"));
        lblCostMatrix.setLabelFor(m_costMatrixTable);
        valuesPanel.add(lblCostMatrix, constraints17);
        rowIndex+=constraints17.gridheight;

        GridBagConstraints constraints18 = new GridBagConstraints();
        constraints18.anchor = GridBagConstraints.NORTHWEST;
        constraints18.fill = GridBagConstraints.BOTH;
        constraints18.insets = MIDLABELITEMINSETS;     
        constraints18.gridx = costmatrixColIndex;
        constraints18.gridy = rowIndex;
        constraints18.gridwidth = 2;
        constraints18.gridheight = 1;
        constraints18.weightx = 1;
        constraints18.weighty = 0;


        costmPanel.getViewport().add(m_costMatrixTable);
        valuesPanel.add(costmPanel, constraints18);

        rowIndex+=constraints18.gridheight;




        // Hint below the cost matrix

        GridBagConstraints constraints19 = new GridBagConstraints();
        constraints19.anchor = GridBagConstraints.NORTHWEST;
        constraints19.fill = GridBagConstraints.NONE;
        constraints19.insets = MIDLABELITEMINSETS;
        constraints19.gridx = costmatrixColIndex;
        constraints19.gridy = rowIndex;
        constraints19.gridwidth = 2;
        constraints19.gridheight = 1;
        constraints19.weightx = 0;
        constraints19.weighty = 0;

        lblCostMatrixHint.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_CHART_CONFUSION_MATRIX_HINT"));

        valuesPanel.add(lblCostMatrixHint, constraints19);
        rowIndex+=constraints19.gridheight;


        // Filler taking the remaining vertical space

        GridBagConstraints constraintsOthers = new GridBagConstraints();
        constraintsOthers.anchor = GridBagConstraints.SOUTHWEST;
        constraintsOthers.fill = GridBagConstraints.BOTH;
        constraintsOthers.insets = MIDLABELITEMINSETS;    
        constraintsOthers.gridx = costmatrixColIndex;
        constraintsOthers.gridy = rowIndex;
        constraintsOthers.gridwidth = 2;
        constraintsOthers.gridheight = 1;
        constraintsOthers.weightx = 0;
        // The only item with weighty 1: it takes all spare height, so the items above stay packed
        // at the top.
        constraintsOthers.weighty = 1;

        valuesPanel.add(filler,constraintsOthers);
        rowIndex+=constraintsOthers.gridheight;


        // Set up the lower pane 
        final JPanel tablePanel = new JPanel(new GridBagLayout());

        // Detail label
        colIndex = 0;
        rowIndex = 0;
        GridBagConstraints constraints20 = new GridBagConstraints();
        constraints20.anchor = GridBagConstraints.WEST;
        constraints20.fill = GridBagConstraints.NONE;
        constraints20.gridx = colIndex;
        constraints20.gridy = rowIndex;
        constraints20.gridwidth = 1;
        constraints20.gridheight = 1;
        constraints20.weightx = 0;
        constraints20.weighty = 0;

        lblROCTable.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_DATA_DETAIL"));
        lblROCTable.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_TABLE_DATA_DETAIL"));
        lblROCTable.setLabelFor(m_ROCTable);
        tablePanel.add(lblROCTable, constraints20);
        colIndex+=constraints20.gridwidth;
        // The button panel spans seven columns to the right of the label; the table below spans
        // all eight.
        int buttongHorizontalWidth = 7;

        GridBagConstraints constraints21 = new GridBagConstraints();
        constraints21.anchor = GridBagConstraints.NORTHWEST;
        constraints21.fill = GridBagConstraints.HORIZONTAL;
        constraints21.insets = MIDLABELITEMINSETS;
        constraints21.gridx = colIndex;
        constraints21.gridy = rowIndex;
        constraints21.gridwidth = buttongHorizontalWidth;
        constraints21.gridheight = 1;
        constraints21.weightx = 1;
        constraints21.weighty = 0;

        butCompute.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_COMPUTE_COST"));
        butCompute.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_TABLE_COMPUTE_COST"));
        // Compute recosts all points with the typed costs; see butCompute_actionPerformed.
        butCompute.addActionListener(
            new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    butCompute_actionPerformed(e);
                }
            });
        // The table goes in the next row.
        rowIndex+=constraints21.gridheight;

        final JButton exportButton = 
            new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
        exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
        exportButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        BrowserUtils.getBundleInstance();
                        ExportDialog exportDialog = 
                            new ExportDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("COMMON_SAVE_FILE_AS"));
                        
                        if (false == exportDialog.isCancelled())
                        {
                            exportDialog.export(m_ROCTable);
                        }
                    } catch (Exception ex) {ex.printStackTrace();}
                }
            });

        JPanel buttonPanel = new JPanel();
        // The cost inputs, Compute and the table export button are right-aligned in one row.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));



        lblFPCost.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_FALSE_POSITIVE_COST"));
        lblFPCost.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_TABLE_FALSE_POSITIVE_COST"));
        buttonPanel.add(lblFPCost);
        lblFPCost.setLabelFor(txtFPCost);
        txtFPCost.setLocale(Locale.getDefault());
        txtFPCost.setDecimal(true, 10);
        txtFPCost.setDataType(Double.class);
        buttonPanel.add(txtFPCost);



        lblFNCost.setText(DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_FALSE_NEGATIVE_COST"));
        lblFNCost.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TESTMETRICS_TABLE_FALSE_NEGATIVE_COST"));
        buttonPanel.add(lblFNCost);  
        lblFNCost.setLabelFor(txtFNCost);
        txtFNCost.setLocale(Locale.getDefault());
        txtFNCost.setDecimal(true, 10);
        txtFNCost.setDataType(Double.class);
        buttonPanel.add(txtFNCost);
        buttonPanel.add(butCompute);
        buttonPanel.add(exportButton);

        // Set size
        txtFPCost.setPreferredSize(numberTextFieldSize);
        txtFPCost.setMinimumSize(numberTextFieldSize);
        txtFNCost.setPreferredSize(numberTextFieldSize);
        txtFNCost.setMinimumSize(numberTextFieldSize);
        tablePanel.add(buttonPanel, constraints21);

        // Table view of compute results
        colIndex = 0;
        // The ROC table gets a selection manager whose listener, added below, sees each row
        // change.
        GridSelectionManager selectionManager = new GeneralGridSelectionManager(0, 1, 0);
        m_ROCTable.getGrid().setGridSelectionManager(selectionManager);



        // Listener will be notified whenever the row selection is changed.
        selectionManager.addPropertyChangeListener(new PropertyChangeListener() 
        {
            public void propertyChange(PropertyChangeEvent e) 
            {
                // Marks the table as the source, so updateROCDataSelection does not select a table
                // row again.
                m_bROCTableSelecting = true;
                TwoDSelection selection = (TwoDSelection) e.getNewValue();
                // getOrgIndex maps the row position back to the ROCdata index that the chart and
                // fields use.
                int iSel = selection.getRowSelection().getSingleItem();
                int orgIdx = m_ROCTable.getOrgIndex(iSel);
                // Skipped when the change came from updateROCDataSelection itself, which has
                // already updated the chart and fields.
                if (!m_bROCChartSelecting) 
                {
                    m_chart.updateSelection(orgIdx);
                    updateROCDataSelection(orgIdx);
                }
                m_bROCTableSelecting = false;
            }
        });

        new Dm4jSpreadTableExcelAdapter(m_ROCTable);
        JScrollPane scroll0 = new JScrollPane();
        scroll0.getViewport().add(m_ROCTable);
        // A null preferred size lets the scroll pane compute its own.
        scroll0.setPreferredSize(null);

        GridBagConstraints constraints23 = new GridBagConstraints();
        constraints23.anchor = GridBagConstraints.NORTHWEST;
        constraints23.fill = GridBagConstraints.BOTH;
        constraints23.gridx = colIndex;
        constraints23.gridy = rowIndex;
        constraints23.gridwidth = buttongHorizontalWidth+1;
        constraints23.gridheight = 4;
        constraints23.weightx = 1;
        constraints23.weighty = 1;

        tablePanel.add(scroll0, constraints23);

        // put both panels together

        final JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, chartInfoPanel,valuesPanel);  
        // Each split pane gives 80 percent of extra space to its first side: the chart on the top
        // split, the upper half on the main split.
        top.setResizeWeight(0.8);

        final JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, tablePanel);  
        main.setResizeWeight(0.8); 

        GridBagConstraints constraintsMain = new GridBagConstraints();
        constraintsMain.anchor = GridBagConstraints.NORTHWEST;
        constraintsMain.fill = GridBagConstraints.BOTH;
        constraintsMain.gridx = 0;
        constraintsMain.gridy = 0;
        constraintsMain.gridwidth = 8;
        constraintsMain.gridheight = 8;
        constraintsMain.weightx = 1;
        constraintsMain.weighty = 1;
        // The outer split pane fills the whole GriddedPanel.
        add(main, constraintsMain);
    }


    /**
     * Shows the values of the selected data point and keeps the
     * ROC table and the threshold selection panel in sync.
     */ 
    private void updateROCDataSelection(int selIndex)
    {
        // Any exception, such as one from an index outside ROCdata, is swallowed.
        try {
            m_ROCdataSel = selIndex;
            // Set before the table is touched, so the table listener fired by the selection below
            // does not call back into the chart.
            m_bROCChartSelecting = true;           
            int ROCDataSel = m_ROCdataSel;
            // Now selIndex can be used to retrieve data 
            // and update texts in the left pane

            final ROCData rocData = (ROCData) ROCdata.get(ROCDataSel);

            hitRateValue.setNumber(new Double (rocData.getTruePositivesFraction()));
            falseAlarmRateValue.setNumber(new Double (rocData.getFalsePositivesFraction()));
            avgAccuracyValue.setNumber(new Double (rocData.getAvgAccuracy()));
            accuracyValue.setNumber(new Double (rocData.getAccuracy()));
            costValue.setNumber(new Double (rocData.getCost()));
            thresholdValue.setNumber(new Double (rocData.getProb()));

            // update m_cmTable
            m_cmTable.load(rocData);
            // Both matrices reload from the same point; the cost matrix recomputes its ratio from
            // the point's probability.
            m_costMatrixTable.load(rocData);

            // update ROC Table and select the matching row
            if (!m_bROCTableSelecting) 
            {
                // A negative row position is skipped and the table is left as it is.
                int idx = m_ROCTable.getSortIndex(ROCDataSel);
                if (idx >= 0) 
                {
                    m_ROCTable.setSelection(new TwoDSelection(idx, true));
                    m_ROCTable.setFirstRowOnScreen(idx);
                    m_ROCTable.updateUI();
                }
            }
            m_bROCChartSelecting = false;
            
            // The threshold panel gets the probability just written into thresholdValue.
            if (m_rocThresholdSelectionPanel != null)
            {
                m_rocThresholdSelectionPanel.updateSelectedThresholdValue(getSelectedThresholdValue());
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns the index of the data point with the lowest cost.
     */
    private int findLowestCostIndex()
    {
        // A strict less-than keeps the first of equal costs. Example: costs 3, 2, 2 give index 1.
        // With an empty list the result is 0.
        double minCost = Double.MAX_VALUE;
        int    lowestCostIndex = 0;

        try
        {
            ROCData rocData;
            int numRows = ROCdata.size();
            for (int i=0; i<numRows; ++i)
            {
                rocData = (ROCData) ROCdata.get(i);
                double  thisCost = rocData.getCost();

                if (thisCost < minCost)
                {
                    minCost   = thisCost;
                    lowestCostIndex = i;
                }
            }
        }
        catch (Exception e)
        {
            // Just in case
        }
        return lowestCostIndex;
    }



    /**
     * User pressed Compute.
     * Recomputes the costs and selects the lowest cost row.
     */
    private    void butCompute_actionPerformed(ActionEvent e)
    {
        try
        {
            // If reading either field throws, the catch below swallows it before any cost changes.
            double  FPCost  = txtFPCost.getNumber().doubleValue();
            double  FNCost   = txtFNCost.getNumber().doubleValue();

            double  minCost = Double.MAX_VALUE;
            int    lowestCost = 0;
            ROCData rocData;
            int numRows = ROCdata.size();
            for (int i=0; i<numRows; ++i)
            {
                rocData = (ROCData) ROCdata.get(i);

                // Costs are recomputed in place on the shared ROCData objects, so the table and
                // later selections see the new costs; m_FPCost and m_FNCost keep their values.
                rocData.computeCost(FPCost, FNCost);
                double  thisCost = rocData.getCost();

                if (thisCost < minCost)
                {
                    minCost   = thisCost;
                    lowestCost = i;
                }
            }


            // Only the table's cost column is refreshed and its cheapest row selected. The chart,
            // fields and matrices are not touched here directly; they change only through the
            // table's selection listener set up in jbInit.
            m_ROCTable.refreshCost(ROCdata);
            int idx = m_ROCTable.getSortIndex(lowestCost);
            m_ROCTable.setSelection(new TwoDSelection(idx, true));
            m_ROCTable.setFirstRowOnScreen(idx);

        }
        catch (Exception ee)
        {
        }
    }

    /**
     * Reads the ROC rows and builds two lists from them: the graph's tabular rows and the ROCData
     * objects in ROCdata. It then hands the tabular rows and the threshold x position to the
     * graph. Any exception is swallowed; the graph then gets no data while ROCdata keeps what was
     * read. Returns the number of points.
     */
    private int setData(ROCGraph graph) 
    {
        try
        {
            graph.setDataRowShownAsASeries(false);
            final ArrayList data = new ArrayList();

            int     rowCount = 0;
            double     prob = 0.0;
            double     tpf, fpf;
            String query = "";
            double     minCost = Double.MAX_VALUE;
            // Holds the false positive fraction of the cheapest point, which is the x position
            // where the threshold line is drawn.
            double     thresholdProb = 0.0;

            Connection dbCon = DM4JConnectionManager.getDbConnection();
            String tableName = m_parent.getROCName();
            // With no connection nothing is read, and the graph gets an empty list with threshold
            // 0.
            if (dbCon != null) 
            {
                // Sample at most MAX_SAMPLE_SIZE rows of the ROC table
                query =                         
                    "SELECT TRUNC(PROBABILITY,25) PROBABILITY, TRUNC(TRUE_POSITIVE_FRACTION,10) TRUE_POSITIVE_FRACTION, TRUNC(FALSE_POSITIVE_FRACTION,10) FALSE_POSITIVE_FRACTION, TRUE_POSITIVES, FALSE_NEGATIVES, FALSE_POSITIVES, TRUE_NEGATIVES " +
                    "FROM (SELECT t.*, ROWNUM RNUM FROM " +  tableName + " t) " + 
                    "WHERE ORA_HASH(RNUM,((SELECT COUNT(*) FROM " + tableName + 
                    ")-1),12345) < " + MAX_SAMPLE_SIZE + " " + 
                    "ORDER BY FALSE_POSITIVE_FRACTION DESC, TRUE_POSITIVE_FRACTION DESC";
                // The query numbers the rows and keeps those whose hash bucket, over 0 to count-1,
                // is below MAX_SAMPLE_SIZE. It sorts by falling false positive fraction, then
                // falling true positive fraction. Example: a table of 800 rows has only buckets 0
                // to 799, so all rows are kept, while a table of 50000 rows keeps about 1000.
                // PROBABILITY is truncated to 25 decimals, the fractions to 10.
                Statement st = dbCon.createStatement();
                if(st != null) 
                {
                    ResultSet rs = st.executeQuery(query);

                    if(rs != null) 
                    {
                        Object[] row;
                        // Rows arrive with falling false positive fraction. Since each ROCData is
                        // inserted at index 0 below, ROCdata ends up ordered by rising false
                        // positive fraction, which the arrow keys and mapScreenPtToDataPt rely on.
                        while(rs.next()) 
                        {
                            double TP = rs.getDouble("TRUE_POSITIVES");
                            double FN  = rs.getDouble("FALSE_NEGATIVES");
                            double  FP  = rs.getDouble("FALSE_POSITIVES");
                            double TN = rs.getDouble("TRUE_NEGATIVES");
                            tpf = rs.getDouble("TRUE_POSITIVE_FRACTION");
                            fpf = rs.getDouble("FALSE_POSITIVE_FRACTION");
                            prob = rs.getDouble("PROBABILITY");
                            // rowCount numbers the points from 1 in query order and names each
                            // point's group in the graph rows.
                            rowCount ++;

                            // Each point becomes two rows of the 'ROC Curve' series:
                            // False_Positive_k holds its x value and True_Positive_k its y value.
                            for(int s=0; s<2; s++) 
                            {
                                row = new Object[3];
                                row[0] = "ROC Curve";
                                row[1] = s==0 ? "False_Positive_" +rowCount : "True_Positive_" + rowCount;
                                row[2] = s==0 ? new Double (fpf) : new Double (tpf);
                                data.add(row);                
                            }
                            // The point keeps its probability, the four counts and both fractions,
                            // and is priced with the starting costs at once.
                            ROCData roc = new ROCData(prob, TP, FN,  FP, TN,tpf, fpf);
                            roc.computeCost(m_FPCost, m_FNCost);

                            // Track the false positive fraction of the lowest cost point
                            double cost = roc.getCost();
                            // Strict less-than: among equal costs, the first row read, the one
                            // with the higher false positive fraction, places the threshold line.
                            if (cost < minCost)
                            {
                                minCost = cost;
                                thresholdProb = fpf;
                            }

                            // Insert every data point at 0 index
                            ROCdata.add(0, roc);
                        }
                    }
                    else
                    {
                        System.out.println("ResultSet is null");
                    }

                    st.close();
                }
                else
                {
                    System.out.println("Statement is null");
                }
                dbCon.close();
            }

            // The graph receives the pair rows in query order, plus the x position for the
            // threshold line.
            graph.setData(data, thresholdProb);

        }
        catch (Exception e)
        {
        }

        return ROCdata.size();
    }



    /**
     * 2x2 table of relative error costs implied by the selected point's probability threshold,
     * plus a hidden n by n model over all target values that ROCPanel hands out through
     * getCostMatrixTableModel and getColModel. init runs with the starting point, and load runs on
     * each selection.
     */
    private class CostMatrixTable
    extends Dm4jSpreadTable
    {
        private boolean                 m_bShowFloats      = false;
        private SortableTwoDModel             costMatrixTableModel = new SortableTwoDModel();
        /**
         * A float literal widened to a double close to 1e-6; it is subtracted from the threshold
         * before the cost ratio is taken.
         */
        private final static double     THRESHOLD_ADJUSTMENT = 1E-6f;
        /**
         * Both stay null until load finds target values.
         */
        private ArrayOneDModel          costMatrixHiddenColumnNames = null;
        private SortableTwoDModel       costMatrixHiddenTableModel  = null;

        public CostMatrixTable() 
        {
            super(null);
            // Header names for the two classes: all other values first, then the target value.
            setColumnNames( new String[]{ "Others", m_parent.getTargetValue()});    

            GridSelectionManager selectionManager = new GeneralGridSelectionManager(0, 0, 0);
            getGrid().setGridSelectionManager(selectionManager);
            try
            {
                // Shows a loading state until init supplies data.
                displayLoadingStatus();
            } catch (Exception e) {e.printStackTrace();}
        }

        public SortableTwoDModel getCostMatrixHiddenTableModel()
        {
            return costMatrixHiddenTableModel;
        }

        public ArrayOneDModel getCostMatrixHiddenColumnNames()
        {
            return costMatrixHiddenColumnNames;
        }


        /**
         * Loads the given ROC data point into this table.
         */
        public void load(Object obj) 
        {            
            // Set the dataitem
            setDataItem(obj); 
            // obj must be a ROCData; the cast fails otherwise.
            final ROCData roc = (ROCData) obj;
            double  threshold = roc.getProb();
            // Worked example: probability 0.25 gives threshold 0.249999, and the ratio
            // (1-0.249999)/0.249999 is about 3.000016. When subtracting would go below zero the
            // unadjusted probability is used. A probability of 0 then divides by zero, which for
            // doubles gives Infinity rather than an exception.
            threshold = threshold-THRESHOLD_ADJUSTMENT;
            if (threshold < 0.0) 
            {
                threshold = roc.getProb();
            }
            double  costRatio = (1-threshold)/(threshold);
            // Following the (column, row) argument order of the hidden-matrix loop below, the
            // diagonal is 0, row 0 column 1 is 1, and row 1 column 0 holds the ratio.
            costMatrixTableModel.setData(0,0, new Double (0.0));
            costMatrixTableModel.setData(1,0, new Double (1.0));
            costMatrixTableModel.setData(0,1,  new Double (costRatio));
            costMatrixTableModel.setData(1,1, new Double (0.0));
            setModels(costMatrixTableModel, getColModel(), getColModel());

            if (null != m_targetValues)
            {
                // A new hidden model is built on every load, so callers get the matrix for the
                // point selected last.
                costMatrixHiddenColumnNames = new ArrayOneDModel(m_targetValues.getValues());
                costMatrixHiddenTableModel = new SortableTwoDModel();

                int numTargetValues = costMatrixHiddenColumnNames.getItemCount();
                costMatrixHiddenTableModel.addRows(0, numTargetValues);
                costMatrixHiddenTableModel.addColumns(0, numTargetValues);

                // Diagonal cells are 0, cells in column 0 below the diagonal take the cost ratio,
                // and all other cells are 1. Example with three values and ratio 3, row by row:
                // [0,1,1], [3,0,1], [3,1,0].
                for (int row=0; row<numTargetValues; ++row)
                {
                    for (int column=0; column<numTargetValues; ++column)
                    {
                        if (row == column)
                        {
                            costMatrixHiddenTableModel.setData(column, row, new Double(0.0));
                        }
                        else
                        {
                            if ((column == 0) && (row > column))
                            {
                                costMatrixHiddenTableModel.setData(column, row, new Double(costRatio));
                            }
                            else
                            {
                                costMatrixHiddenTableModel.setData(column, row, new Double(1.0));
                            }
                        }
                    }
                }
            }
        }



        /**
         * Initializes the table with the given ROC data point.
         */
        public void init(Object obj) throws Exception
        {          
            // Set the dataitem
            setDataItem(obj);

            // Getting the Data Item to be displayed
            final ROCData roc = (ROCData) getDataItem();

            // init throws when given null.
            if (null == roc) 
            {
                throw new Exception ("Cannot load data. Data is not supplied"); 
            }

            // Set up table as a Divided Table
            this.setVerticalSeparatorsVisible(true);
            // 2x2 matrix
            costMatrixTableModel.addRows(0, 2);
            // The model starts empty, so two rows and two columns are added before load fills
            // them.
            costMatrixTableModel.addColumns(0, 2);
            load(roc);

            // Number format for the cell values
            final NumberFormat numberFormat = 
                DM4JNumericFormat.getInstance(true, 9);

            // Cell values are drawn with nine decimals through a truncating painter on both
            // columns.
            final DM4JTruncatingNumberFormatPainter itemPainter = 
                new DM4JTruncatingNumberFormatPainter(numberFormat);

            getGrid().setColumnPainter(0, itemPainter);
            getGrid().setColumnPainter(1, itemPainter);


            // Enable tooltips for the column header
            final Header columnHeader = getColumnHeader();
            // Header tooltips show the names from getColModel; rows and columns use the same
            // names.
            columnHeader.setToolTipManager(new ToolTipHeader (getColModel()));

            // Set selection manager
            columnHeader.setHeaderSelectionManager
            (GeneralHeaderSelectionManager.getNullHeaderSelectionManager());

            columnHeader.setCanMoveItems(false);
            setColumnWidths(null, false);

            // Enable tooltips for the row header
            getRowHeader().setToolTipManager(new ToolTipHeader (getColModel()));

            // Set the RowWidth of the table            
            //Get Painter of the row header so we can do some measurement.
            int  w = 0;
            Dimension d = null;
            final Painter painter = getRowHeader().getDefaultPainter();
            int size = getRowHeader().getItemCount();
            // The row header width is the widest preferred item width plus twice its left and
            // right insets. Example: preferred width 40 with insets 2 and 3 gives 40 + 2*(2+3) =
            // 50.
            for (int i = 0; i < size; i++) 
            {
                d = painter.getPreferredSize(getRowHeader().getItemPaintContext(i));
                int lhsandrhsinsets = 0;  
                ImmInsets insets = getRowHeader().getItemAppearance(i).getInsets();

                lhsandrhsinsets+=(2*(insets.left + insets.right));

                d.width += (lhsandrhsinsets);
                if (d.width > w) 
                {
                    w = d.width;
                }
            }

            // Set the new width
            setRowHeaderWidth(w);            
            // Called last, after load has given the model its square 2x2 shape.
            showColorDiagonal ();
        }



        /**
         * Shows the diagonal in color.
         */
        public void showColorDiagonal ()  throws Exception
        {
            // Throws unless the grid model is square. The new appearance manager replaces any
            // earlier one, then each cell (i,i) gets a fixed background colour and black text.
            final Grid grid = getGrid();
            // Obtains the row and column count
            final SortableTwoDModel tableModel = (SortableTwoDModel) grid.getModel();
            final int rc = tableModel.getRowCount();
            final int cc = tableModel.getColumnCount();
            if (rc != cc) 
            {
                throw new Exception ("Table is not symmetrical.  Diagonal cannot be displayed");
            }

            // Insert a new Complex Appearance Manager
            final ComplexAppearanceManager m = new ComplexAppearanceManager();
            grid.setAppearanceManager(m);


            // Set colors in diagonal p(i,i)
            for (int i = 0; i < cc; i++) 
            {
                Appearance cell = m.getCellAppearance(i, i);
                cell.setBackground(new Color(173,178,206));
                cell.setForeground(Color.black);
                m.setCellAppearance(i, i, cell);
            }
        }       



        // This is for tool tip
        class ToolTipHeader extends HeaderDataToolTipManager 
        {            
            /**
             * The tooltip for header item index is the entry at the same index of the given names
             * model, cast to String.
             */
            ArrayOneDModel m_tips;

            ToolTipHeader  (ArrayOneDModel tips)
            {
                m_tips = tips;
            }

            public String getItemToolTipValue(Header target, int index) 
            {
                return (String)m_tips.getData(index);
            }
        }



    }


    /**
     * Confusion matrix table
     */
    private class ConfusionMatrixTable
    extends Dm4jSpreadTable
    {
        private boolean                 m_bShowFloats = false;
        /**
         * Holds the four counts of the selected point; it is shaped 2x2 in init.
         */
        private SortableTwoDModel       confusionMatrixTableModel = new SortableTwoDModel();

        public ConfusionMatrixTable() 
        {
            super(null);
            setColumnNames(new String[]{ "Others", m_parent.getTargetValue()}); 

            GridSelectionManager selectionManager = new GeneralGridSelectionManager(0, 0, 0);
            getGrid().setGridSelectionManager(selectionManager);
            try
            {
                displayLoadingStatus();
            } catch (Exception e) {e.printStackTrace();}
        }

        /**
         * Loads the given ROC data point into this table.
         */
        public void load(Object obj) 
        {            
            // Set the dataitem
            setDataItem(obj);


            final ROCData roc = (ROCData) obj;
            // In the same (column, row) order as the cost table, row 0 holds true negatives and
            // false positives, and row 1 false negatives and true positives. Rows are thus the
            // actual class and columns the predicted class, in the order Others, target.
            confusionMatrixTableModel.setData(0,0, new Double (roc.getTrueNegatives()));
            confusionMatrixTableModel.setData(1,0, new Double (roc.getFalsePositives()));
            confusionMatrixTableModel.setData(0,1, new Double (roc.getFalseNegatives()));
            confusionMatrixTableModel.setData(1,1, new Double (roc.getTruePositives()));
            setModels(confusionMatrixTableModel, getColModel(), getColModel());
        }



        /**
         * Initializes the table with the given ROC data point.
         */
        public void init(Object obj) throws Exception
        {          
            // Set the dataitem
            setDataItem(obj);

            // Getting the Data Item to be displayed
            final ROCData roc = (ROCData) getDataItem();

            if (null == roc) 
            {
                throw new Exception ("Cannot load data. Data is not supplied"); 
            }

            // Set up table as a Divided Table
            this.setVerticalSeparatorsVisible(true);
            // 2x2 matrix
            confusionMatrixTableModel.addRows(0, 2);
            confusionMatrixTableModel.addColumns(0, 2);
            load(roc);

            // Display the values w/o the decimal precision 
            final NumberFormat numberFormat = 
                DM4JNumericFormat.getInstance(true, 0);

            // The counts are drawn with no decimals.
            final DM4JTruncatingNumberFormatPainter itemPainter = 
                new DM4JTruncatingNumberFormatPainter(numberFormat);

            getGrid().setColumnPainter(0, itemPainter);
            getGrid().setColumnPainter(1, itemPainter);


            // Enable tooltips for the column header
            final Header columnHeader = getColumnHeader();
            columnHeader.setToolTipManager(new ToolTipHeader (getColModel()));

            // Set selection manager
            columnHeader.setHeaderSelectionManager
            (GeneralHeaderSelectionManager.getNullHeaderSelectionManager());

            columnHeader.setCanMoveItems(false);
            setColumnWidths(null, false);

            // Enable tooltips for the row header
            getRowHeader().setToolTipManager(new ToolTipHeader (getColModel()));

            // Set the RowWidth of the table            
            //Get Painter of the row header so we can do some measurement.
            int  w = 0;
            Dimension d = null;
            final Painter painter = getRowHeader().getDefaultPainter();
            int size = getRowHeader().getItemCount();
            // The same width rule as the cost table: widest item plus twice its left and right
            // insets.
            for (int i = 0; i < size; i++) 
            {
                d = painter.getPreferredSize(getRowHeader().getItemPaintContext(i));
                int lhsandrhsinsets = 0;  
                ImmInsets insets = getRowHeader().getItemAppearance(i).getInsets();

                lhsandrhsinsets+=(2*(insets.left + insets.right));

                d.width += (lhsandrhsinsets);
                if (d.width > w) 
                {
                    w = d.width;
                }
            }

            // Set the new width
            setRowHeaderWidth(w);            
            // The coloured diagonal holds the correct predictions, true negatives and true
            // positives.
            showColorDiagonal ();
        }


        /**
         * Shows the diagonal in color.
         */
        public void showColorDiagonal ()  throws Exception
        {
            final Grid grid = getGrid();
            // Obtains the row and column count
            final SortableTwoDModel tableModel = (SortableTwoDModel) grid.getModel();
            final int rc = tableModel.getRowCount();
            final int cc = tableModel.getColumnCount();
            if (rc != cc)
            {
                throw new Exception ("Table is not symmetrical.  Diagonal cannot be displayed");
            }


            // Insert a new Complex Appearance Manager
            final ComplexAppearanceManager m = new ComplexAppearanceManager();
            grid.setAppearanceManager(m);

            // Set colors in diagonal p(i,i)
            for (int i = 0; i < cc; i++) 
            {
                Appearance cell = m.getCellAppearance(i, i);
                cell.setBackground(new Color(173,178,206));
                cell.setForeground(Color.black);
                m.setCellAppearance(i, i, cell);
            }
        }       



        // This is for tool tip
        class ToolTipHeader extends HeaderDataToolTipManager 
        {            
            ArrayOneDModel m_tips;

            ToolTipHeader  (ArrayOneDModel tips)
            {
                m_tips = tips;
            }

            public String getItemToolTipValue(Header target, int index) 
            {
                return (String)m_tips.getData(index);
            }
        }



    }

    /**
     * Graph showing the ROC curve, the diagonal and the threshold line.
     */
    private class ROCGraph
    extends Graph
    implements KeyListener, MouseListener, MouseMotionListener, ComponentListener
    {

        /**
         * Current ends of the slider line in pixels; x1 and x2 are always set together, so the
         * line is vertical.
         */
        private int slider_x1 = 0;
        private int slider_x2= 0;
        private int slider_y1 = 0;
        private int slider_y2 = 0;

        /**
         * Where the slider was last drawn, so update can paint over it in white.
         */
        private int slider_ox1 = 0;
        private int slider_ox2 = 0;
        private int slider_oy1 = 0;
        private int slider_oy2 = 0;


        /**
         * paint calls update, which draws the slider, only while this is true.
         */
        private boolean m_mousePressed = false;
        /**
         * Copy of the ROC rows, with the threshold and diagonal rows inserted in front.
         */
        private ArrayList m_data;
        /**
         * Number of ROC points, half the number of ROC rows passed to setData.
         */
        private int  m_numROCPts   = 0;

        /**
         * Series indexes used for colours and placement lookup. They assume the order setData
         * leaves: threshold rows first, then the diagonal, then the ROC curve.
         */
        private int THRESHOLD_SERIES = 0;
        private int DIAGONAL_SERIES = 1;
        private int ROC_SERIES = 2;



        public  ROCGraph(DefaultErrorHandler deh) 
        {
            super(deh);
            // The graph listens to its own mouse, resize and key events.
            addMouseListener(this);
            addMouseMotionListener(this);
            addComponentListener(this);
            addKeyListener(this);
        }

        /**
         * Prepare threshold data 
         */
        private void updateThresholdDataPoints(double truePositions)
        {
            // Overwrites the first 2n entries of m_data in place, which setData filled with the
            // threshold series, moving the vertical line to x = truePositions. Example with n = 4
            // and x = 0.3: points (0.3,1), (0.3,0.5), (0.3,0.25), (0.3,0). For n of two or more
            // this writes 2n rows, as many as setData inserted, so the diagonal and curve rows are
            // untouched.
            final Double      NULL_PROB = new Double(truePositions);
            final Double      ONE_PROB   = new Double(1.0);
            final Double      ZERO_PROB  = new Double(0.0);
            Object[]   itemElements = null;
            int set = 0;


            itemElements = new Object[3];
            itemElements[0] = "Threshold";            
            itemElements[1] = "False_Positive_1";
            itemElements[2] = NULL_PROB;
            m_data.set(set++, itemElements);

            //True Positive            
            itemElements = new Object[3];
            itemElements[0] = "Threshold";            
            itemElements[1] = "True_Positive_1";
            itemElements[2] = ONE_PROB;
            m_data.set(set++, itemElements);

            // Following points
            for (int i=2 ; i < (m_numROCPts); i++) 
            {
                for(int s=0; s<2; s++) 
                {
                    itemElements = new Object[3];
                    itemElements[0] = "Threshold";            
                    itemElements[1] = s==0 ? "False_Positive_" + i: "True_Positive_" + i;
                    // Point i gets height (n-i)/n, stepping down from 1 at point 1 towards 0 at
                    // point n.
                    itemElements[2] = s==0 ? NULL_PROB : new Double ((double) (m_numROCPts-i)/m_numROCPts);
                    m_data.set(set++, itemElements);
                }
            }


            itemElements = new Object[3];
            itemElements[0] = "Threshold";            
            itemElements[1] = "False_Positive_" + (m_numROCPts);
            itemElements[2] = NULL_PROB;
            m_data.set(set++, itemElements);

            //True Positive            
            itemElements = new Object[3];
            itemElements[0] = "Threshold";            
            itemElements[1] = "True_Positive_"+ (m_numROCPts);
            itemElements[2] = ZERO_PROB;
            m_data.set(set++, itemElements);

        }



        /**
         * Supplies the ROC curve data to this graph and adds the
         * diagonal and threshold series.
         */
        public  void setData(ArrayList data, double truePositions)
        {

            // Make  a copy.
            // The data is for one data set.
            this.m_data = new ArrayList(data);
            // The passed list has two rows per point, so n is half its size.
            final int  halfLen = (data.size()/2);
            m_numROCPts = halfLen;
            final Double      NULL_PROB = new Double (0.0);
            final Double      ONE_PROB   = new Double (1.0);
            Object[]   itemElements = null;

            // Set up lower line, diagonal.              
            itemElements = new Object[3];
            // In the diagonal series, point 1 sits at (1,1) and every later point at (0,0), so its
            // line runs corner to corner. Every row is inserted at index 0, so these rows end up
            // reversed and pushed behind the threshold rows added next.
            itemElements[0] = "Diagonal";            
            itemElements[1] = "False_Positive_1";
            itemElements[2] = ONE_PROB;
            m_data.add(0, itemElements);

            //True Positive            
            itemElements = new Object[3];
            itemElements[0] = "Diagonal";            
            itemElements[1] = "True_Positive_1";
            itemElements[2] = ONE_PROB;
            m_data.add(0, itemElements);

            // Following points
            for (int i=2 ; i < (halfLen); i++) 
            {
                for(int s=0; s<2; s++) 
                {
                    itemElements = new Object[3];
                    itemElements[0] = "Diagonal";            
                    itemElements[1] = s==0 ? "False_Positive_" + i: "True_Positive_" + i;
                    itemElements[2] = NULL_PROB;
                    m_data.add(0, itemElements);
                }
            }

            itemElements = new Object[3];
            itemElements[0] = "Diagonal";            
            itemElements[1] = "False_Positive_" + (m_numROCPts);
            itemElements[2] = NULL_PROB;
            m_data.add(0, itemElements);

            //True Positive            
            itemElements = new Object[3];
            itemElements[0] = "Diagonal";            
            itemElements[1] = "True_Positive_"+ (m_numROCPts);
            itemElements[2] = NULL_PROB;
            m_data.add(0, itemElements);




            // Setup  moving threshold on same list.
            final Double      NULL_PROB2 = new Double(truePositions);


            // FalsePositive
            itemElements = new Object[3];
            // The threshold series has the same shape that updateThresholdDataPoints writes. Added
            // last at the front, its 2n rows occupy positions 0 to 2n-1, which
            // updateThresholdDataPoints later overwrites.
            itemElements[0] = "Threshold";            
            itemElements[1] = "False_Positive_1";
            itemElements[2] = NULL_PROB2;
            m_data.add(0, itemElements);

            //True Positive            
            itemElements = new Object[3];
            itemElements[0] = "Threshold";            
            itemElements[1] = "True_Positive_1";
            itemElements[2] = ONE_PROB;
            m_data.add(0, itemElements);

            // Following points
            for (int i=2 ; i < (m_numROCPts); i++) 
            {
                for(int s=0; s<2; s++) 
                {
                    itemElements = new Object[3];
                    itemElements[0] = "Threshold";            
                    itemElements[1] = s==0 ? "False_Positive_" + i: "True_Positive_" + i;
                    itemElements[2] = s==0 ? NULL_PROB2 : new Double ((double) (m_numROCPts-i)/m_numROCPts);
                    m_data.add(0, itemElements);
                }
            }


            itemElements = new Object[3];
            itemElements[0] = "Threshold";            
            itemElements[1] = "False_Positive_" + (m_numROCPts);
            itemElements[2] = NULL_PROB2;
            m_data.add(0, itemElements);

            //True Positive            
            itemElements = new Object[3];
            itemElements[0] = "Threshold";            
            itemElements[1] = "True_Positive_"+ (m_numROCPts);
            itemElements[2] = NULL_PROB;
            m_data.add(0, itemElements);

            // Hands the whole list to the graph. The series colours are set afterwards, and a
            // failure setting them is ignored.
            setTabularData(m_data);

            try
            {
                getSeries().setColor(Color.blue, ROC_SERIES);
                getSeries().setColor(Color.black, DIAGONAL_SERIES);
                getSeries().setColor(Color.red, THRESHOLD_SERIES);
            }
            catch (Exception e)
            {
            }
        }


        /**
         * Stores the screen coordinates of every ROC data point.
         */
        public void updateROCDataPoints()
        {
            // Records the pixel centre of each ROC point's marker into the matching ROCData. It
            // walks the ROC-series image map components in enumeration order and pairs the k-th
            // one with ROCdata index k. It must run after the data is set and again whenever the
            // size changes.
            int presentationWidth = getPresentationWidth();
            final int presentationHeight = getPresentationHeight();
            // The image size is set to the displayed size so the placements are measured at the
            // size shown.
            setImageSize(new Dimension (presentationWidth, presentationHeight));

            final int len = ROCPanel.this.ROCdata.size() ;

            // Markers are needed to obtain the data point placements
            getSeries().setDefaultMarkerShape(2);


            int ind = 0;
            for(Enumeration t = getImagemapEnumeration(1);
            t.hasMoreElements();)
            {
                final ImagemapComponent component = (ImagemapComponent) t.nextElement();
                final ComponentHandle handle = component.getComponentHandle();
                int set = -1, group = -1;
                if (handle instanceof DataComponentHandle) 
                {                    
                    group = ((DataComponentHandle)handle).getGroup();
                    set = ((DataComponentHandle)handle).getSeries();
                }                
                else if (handle instanceof SeriesComponentHandle) 
                {
                    set = ((SeriesComponentHandle)handle).getSeries();
                }
                else if (handle instanceof GroupComponentHandle) 
                {
                    group = ((GroupComponentHandle)handle).getGroup();
                }

                Polygon p1;
                int  sx=0, sy=0;
                // For comparision just use Series 
                if (set == ROC_SERIES) 
                {
                    p1 = component.getPlacement();
                    // A missing placement stores (0,0) for that point.
                    if (p1 != null) 
                    {
                        sx = (int)p1.getBounds().getCenterX();
                        sy = (int)p1.getBounds().getCenterY();
                    }
                    ROCData roc = (ROCData) ROCPanel.this.ROCdata.get(ind);
                    roc.setPoint(sx,sy);

                    // get first y1;
                    if (ind == 0)
                    {
                        // The slider's y ends come from the first and the last ROC points.
                        slider_y1 =(int) component.getPlacement().getBounds().getCenterY();
                    }

                    if (ind == (len-1))
                    {
                        slider_y2 =(int) component.getPlacement().getBounds().getCenterY();
                    }
                    ind++;
                }
            }
            getSeries().setDefaultMarkerShape(0);
        }


        /**
         * Moves the vertical slider to pixel column x.
         */
        private    void setLocation(int x)
        {

            slider_x2 = x;
            slider_x1 = x;
        }  


        /**
         * Maps a screen x coordinate to the index of the nearest data point
         * and moves the slider there.
         */
        private int  mapScreenPtToDataPt(int x) 
        {
            // Needs a non-empty ROCdata ordered by rising pixel x. Left of the first point gives
            // 0, and at or right of the last point gives the last index. In between, the nearer of
            // the two neighbours wins, with ties going left. Example: neighbours at 100 and 110, x
            // = 105 gives the left index, x = 106 the right one.
            int returnVal = 0;

            final int len = ROCPanel.this.ROCdata.size();
            final int x1 = (int)((ROCData) ROCPanel.this.ROCdata.get(0)).getPoint().getX();
            final int x2 = (int)((ROCData) ROCPanel.this.ROCdata.get(len-1)).getPoint().getX();
            if (x <= x1) 
            {
                slider_x2 = x1;
                slider_x1 = x1;
                returnVal = 0;
            }
            else  if (x < x2) 
            {
                // Find the bracketing pair of points
                for (int j=0; j<len-1; j++ ) 
                {
                    final int x11 = (int)((ROCData) ROCPanel.this.ROCdata.get(j)).getPoint().getX();
                    final int x22 = (int)((ROCData) ROCPanel.this.ROCdata.get(j+1)).getPoint().getX();
                    if (x>= x11 && (x<x22)) 
                    {
                        if (x - x11 <= x22 - x) 
                        {
                            slider_x2 = x11;
                            slider_x1 = x11;
                            returnVal = j;
                            return returnVal;
                        }
                        else 
                        {
                            slider_x2 = x22;
                            slider_x1 = x22;
                            returnVal = j+1;
                            break;
                        }
                    }                      
                }
            }
            else 
            {
                slider_x2 = x2;
                slider_x1 = x2;
                returnVal = len-1;
            }

            return returnVal;
        }  



        /**
         * Update selection
         */
        private    void updateSelection(int ROCDataSel)
        {
            // Moves the threshold line to the chosen point's false positive fraction, reloads the
            // graph data, places the slider at the point's pixel x when known, and repaints. It
            // does not touch the panel fields; callers follow it with updateROCDataSelection.
            ROCData rocData = (ROCData) ROCPanel.this.ROCdata.get(ROCDataSel);
            updateThresholdDataPoints(rocData.getFalsePositivesFraction());

            setTabularData(m_data);

            Point p = rocData.getPoint();
            if (p != null) 
            {
                setLocation(p.x);
            }

            // Repaint
            repaint();
        }




        /**
         * Turns a pixel x into a point index, moves the chart there and then updates the panel.
         */
        public void updateLocation(int x)
        {
            int ROCDataSel = mapScreenPtToDataPt(x);

            updateSelection(ROCDataSel);

            // Notify listener to update the object.
            ROCPanel.this.updateROCDataSelection(ROCDataSel);
        }



        public void paint(Graphics g)
        {
            super.paint(g);
            if (m_mousePressed) 
            {
                update(g);

            }

        }



        /**
         * @see  java.awt.event.KeyListener
         */
        public   void keyPressed(KeyEvent e) 
        {
            // Right adds one, left subtracts one, and any other key keeps the index. The result is
            // clamped to 0 to size-1 and applied even if unchanged. Example: size 5, index 4,
            // right gives min(5,4) = 4. With an empty list the index becomes 0 and the lookup
            // throws.
            int increment = ROCPanel.this.m_ROCdataSel;
            final int msize = ROCPanel.this.ROCdata.size();
            if (e.getKeyCode() == KeyEvent.VK_RIGHT) 
            {
                increment +=1;
            }
            else  if (e.getKeyCode() == KeyEvent.VK_LEFT) 
            {
                increment -=1;
            }

            int idx = Math.max(0, Math.min(increment,msize-1));
            updateSelection(idx);

            ROCPanel.this.updateROCDataSelection(idx);
        }

        public  void keyReleased(KeyEvent e)
        {}

        public  void keyTyped    (KeyEvent e) 
        {}

        // Mouse Listener Interface
        public   void mousePressed(MouseEvent e) 
        {
        }
        /**
         * The mouse handlers do nothing; selection changes arrive through keys, the arrow buttons,
         * the table and setSelectedThresholdValue.
         */
        public  void mouseDragged(MouseEvent e) 
        {
        }

        public void mouseReleased(MouseEvent e) 
        {
        }

        // Mouse motion

        public  void mouseMoved(MouseEvent e) {}

        // Component Listener
        public void componentHidden(ComponentEvent e) {}
        public void componentMoved(ComponentEvent e) {}
        /**
         * Pixel positions change with the size, so they are recomputed and the slider is moved
         * back to the selected point's new x.
         */
        public void componentResized(ComponentEvent e) 
        {
            // Update all the data points in graph.
            updateROCDataPoints();
            // Find the one selected
            int ind = ROCPanel.this.m_ROCdataSel;
            ROCData roc = (ROCData) ROCPanel.this.ROCdata.get(ind);
            Point p = roc.getPoint();
            if (p != null) 
            {
                slider_x1 = slider_x2 = p.x;
            }    
        }
        public void componentShown(ComponentEvent e) {}

        public void mouseClicked(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}

        /**
         * Draws only the slider, not the graph. The previous line is painted over in white when x
         * changed, then the current one is drawn in red with a 1-pixel stroke, and its ends are
         * saved for the next erase.
         */
        public   void update(Graphics g) 
        {
            Graphics2D g2d = (Graphics2D) g;



            // Saved so the caller's Graphics gets its colour and stroke back at the end.
            Color oldc = g2d.getColor();
            Stroke s = g2d.getStroke();

            // Erase previous slider.
            if (slider_ox1 != slider_x1) 
            {
                g2d.setColor(Color.white);
                g2d.drawLine (slider_ox1, slider_oy1, slider_ox2, slider_oy2);
            }

            // Paint latest one
            g2d.setStroke(new BasicStroke(1));
            g2d.setColor(Color.RED);
            g2d.drawLine (slider_x1, slider_y1, slider_x2, slider_y2);
            //  edge   
            slider_ox1 = slider_x1;
            slider_ox2 = slider_x2;
            slider_oy1 = slider_y1;
            slider_oy2 = slider_y2;
            // Ok don't call super;
            g2d.setColor(oldc);
            g2d.setStroke(s);
        }
    }
}
