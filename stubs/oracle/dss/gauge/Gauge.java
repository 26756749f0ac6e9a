// Stand-in for the charting library type oracle.dss.gauge.Gauge, written from its callers in this tree.
package oracle.dss.gauge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import oracle.dss.dataView.ComponentHandle;
import oracle.dss.dataView.Dataview;
import oracle.dss.dataView.GroupComponentHandle;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultValueDataset;

/**
 * A set of gauges, one per category of its grid data, drawn by JFreeChart: type 1 as a status
 * meter (a bar along the scale), any other type as a dial with a needle. The ranges between the
 * thresholds are coloured on the dial when the threshold dial style is not 0, and behind the bar.
 */
public class Gauge extends Dataview {
    public static final int STATUSMETER = 1;

    private int m_gaugeType = 0;
    private int m_thresholdDialStyle = 0;
    private GaugeModelAdapter m_model = null;
    private final GaugeLabel m_topLabel = new GaugeLabel();
    private final GaugeLabel m_bottomLabel = new GaugeLabel();
    private final GaugeLabel m_metricLabel = new GaugeLabel();
    private final TickContent m_tickLabel = new TickContent();
    private final TickContent m_tickMark = new TickContent();
    private final Indicator m_indicator = new Indicator();
    private final GaugeBackground m_background = new GaugeBackground();
    private final CommonGauge m_commonGauge = new CommonGauge();
    private final Threshold m_threshold = new Threshold();

    public Gauge() {
        super(null);
        setBackground(Color.WHITE);
    }

    public void setGaugeType(int type) {
        m_gaugeType = type;
        repaint();
    }

    /**
     * Takes the grid data: one metric id and row name per row of values, one category per column.
     * False when there is no category.
     */
    public boolean setGridData(Object[] metricIds, Object[] rowNames, Object[] categories, Object[][] values) {
        if (categories == null || categories.length == 0 || metricIds == null || values == null) {
            m_model = null;
            repaint();
            return false;
        }
        m_model = new GaugeModelAdapter(metricIds, rowNames, categories, values);
        if (getPopupManager() != null) {
            getPopupManager().dataSourceChanged();
        }
        repaint();
        return true;
    }

    public GaugeModelAdapter getModel() {
        return m_model;
    }

    public void setThresholdDialStyle(int style) {
        m_thresholdDialStyle = style;
        repaint();
    }

    public GaugeLabel getTopLabel() {
        return m_topLabel;
    }

    public GaugeLabel getBottomLabel() {
        return m_bottomLabel;
    }

    public GaugeLabel getMetricLabel() {
        return m_metricLabel;
    }

    public TickContent getTickLabel() {
        return m_tickLabel;
    }

    public TickContent getTickMark() {
        return m_tickMark;
    }

    public Indicator getIndicator() {
        return m_indicator;
    }

    public GaugeBackground getGaugeBackground() {
        return m_background;
    }

    public CommonGauge getCommonGauge() {
        return m_commonGauge;
    }

    public Threshold getThreshold() {
        return m_threshold;
    }

    protected boolean isStackedVertically() {
        return m_commonGauge.isVertical();
    }

    protected JFreeChart createChart() {
        List<JFreeChart> charts = createCharts();
        return charts.isEmpty() ? null : charts.get(0);
    }

    protected List<JFreeChart> createCharts() {
        List<JFreeChart> charts = new ArrayList<JFreeChart>();
        if (m_model == null) {
            return charts;
        }
        for (int i = 0; i < m_model.getGaugeCount(); i++) {
            JFreeChart chart = m_gaugeType == STATUSMETER ? createStatusMeter(i) : createDial(i);
            if (m_topLabel.isShown()) {
                chart.setTitle(String.valueOf(m_model.getCategory(i)));
            }
            if (m_bottomLabel.isShown() && m_model.getMetric(i) != null) {
                chart.addSubtitle(new TextTitle(String.valueOf(m_model.getMetric(i)),
                                                new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10),
                                                Color.BLACK, org.jfree.chart.ui.RectangleEdge.BOTTOM,
                                                org.jfree.chart.ui.HorizontalAlignment.CENTER,
                                                org.jfree.chart.ui.VerticalAlignment.CENTER,
                                                org.jfree.chart.ui.RectangleInsets.ZERO_INSETS));
            }
            chart.setBackgroundPaint(getBackground());
            charts.add(chart);
        }
        return charts;
    }

    /** The ranges from the minimum through the thresholds to the maximum. */
    private double[] bounds(int gauge) {
        double[] thresholds = m_model.getThresholds(gauge);
        double[] bounds = new double[thresholds.length + 2];
        bounds[0] = m_model.getMinimum(gauge);
        System.arraycopy(thresholds, 0, bounds, 1, thresholds.length);
        bounds[bounds.length - 1] = m_model.getMaximum(gauge);
        return bounds;
    }

    private JFreeChart createDial(int gauge) {
        Double metric = m_model.getMetric(gauge);
        MeterPlot plot = new MeterPlot(new DefaultValueDataset(metric));
        double min = m_model.getMinimum(gauge);
        double max = m_model.getMaximum(gauge);
        plot.setRange(new Range(min, max > min ? max : min + 1));
        if (m_thresholdDialStyle != 0) {
            double[] bounds = bounds(gauge);
            for (int r = 0; r + 1 < bounds.length; r++) {
                if (bounds[r + 1] > bounds[r]) {
                    plot.addInterval(new MeterInterval("" + r, new Range(bounds[r], bounds[r + 1]), null,
                                                       new BasicStroke(1f), m_threshold.getFillColor(r)));
                }
            }
        }
        plot.setUnits("");
        plot.setValuePaint(Color.BLACK);
        plot.setNeedlePaint(m_indicator.getBarFillColor());
        plot.setDialBackgroundPaint(m_background.getSFX().getFill());
        plot.setTickLabelsVisible(m_tickLabel.isShown());
        if (!m_tickMark.isShown()) {
            plot.setTickPaint(new Color(0, 0, 0, 0));
        }
        if (!m_metricLabel.isShown()) {
            plot.setValuePaint(new Color(0, 0, 0, 0));
        }
        plot.setTickLabelFormat(java.text.NumberFormat.getNumberInstance(getLocale()));
        return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
    }

    private JFreeChart createStatusMeter(int gauge) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        dataset.addValue(m_model.getMetric(gauge), "value", String.valueOf(m_model.getCategory(gauge)));
        JFreeChart chart = ChartFactory.createBarChart(null, null, null, dataset, PlotOrientation.HORIZONTAL,
                                                       false, false, false);
        CategoryPlot plot = chart.getCategoryPlot();
        plot.getRenderer().setSeriesPaint(0, m_indicator.getBarFillColor());
        double min = m_model.getMinimum(gauge);
        double max = m_model.getMaximum(gauge);
        plot.getRangeAxis().setRange(min, max > min ? max : min + 1);
        plot.getRangeAxis().setTickLabelsVisible(m_tickLabel.isShown());
        plot.getRangeAxis().setTickMarksVisible(m_tickMark.isShown());
        plot.getDomainAxis().setVisible(false);
        plot.setBackgroundPaint(m_background.getSFX().getFill());
        double[] bounds = bounds(gauge);
        for (int r = 0; r + 1 < bounds.length; r++) {
            if (bounds[r + 1] > bounds[r]) {
                plot.addRangeMarker(new IntervalMarker(bounds[r], bounds[r + 1], m_threshold.getFillColor(r)),
                                    org.jfree.chart.ui.Layer.BACKGROUND);
            }
        }
        return chart;
    }

    protected ComponentHandle getComponentHandle(ChartEntity entity) {
        return m_model == null ? null : new GroupComponentHandle(0);
    }
}
