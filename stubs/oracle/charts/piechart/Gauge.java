// Stand-in for the charting library type oracle.charts.piechart.Gauge, written from its callers in this tree.
package oracle.charts.piechart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import oracle.charts.types.ChartException;
import oracle.charts.types.PieSliceDesc;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;

/**
 * A dial gauge drawn by JFreeChart: its regions (slices) follow one another along the scale from its
 * top end down (as a pie's slices start at its zero angle), the first region ending at the top; the
 * scale runs from 0 to the sum of their sizes over the gauge span in degrees; the needle shows the gauge
 * level, the footnote is written under the dial and the legend names the regions.
 */
public class Gauge extends JComponent {
    private PieSliceDesc[] m_series = new PieSliceDesc[0];
    private int m_gaugeSpan = 270;
    private Double m_gaugeLevel = null;
    private Color m_needleColor = Color.DARK_GRAY;
    private Color m_edgeColor = null;
    private int m_borderLeft = 0;
    private int m_borderRight = 0;
    private int m_borderBottom = 0;
    private final Footnote m_footnote = new Footnote();
    private final LegendDesc m_legendDesc = new LegendDesc();

    public Gauge() {
        setOpaque(true);
    }

    /** The regions of the dial, in order from the top of the scale down. */
    public void setSeries(PieSliceDesc[] slices) throws ChartException {
        if (slices == null || slices.length == 0) {
            throw new ChartException("A gauge needs at least one region");
        }
        for (PieSliceDesc slice : slices) {
            if (slice.getValue() < 0) {
                throw new ChartException("A gauge region cannot have a negative size: " + slice.getLabel());
            }
        }
        m_series = slices.clone();
        repaint();
    }

    /** The angle in degrees the scale spans. */
    public void setGaugeSpan(int degrees) {
        m_gaugeSpan = degrees;
        repaint();
    }

    public void setGaugeLevel(Double level) {
        m_gaugeLevel = level;
        repaint();
    }

    public Double getGaugeLevel() {
        return m_gaugeLevel;
    }

    public void setGaugeNeedleColor(Color color) {
        m_needleColor = color;
        repaint();
    }

    public void setEdgeColor(Color color) {
        m_edgeColor = color;
        repaint();
    }

    public void setBorderLeft(int pixels) {
        m_borderLeft = pixels;
    }

    public void setBorderRight(int pixels) {
        m_borderRight = pixels;
    }

    public void setBorderBottom(int pixels) {
        m_borderBottom = pixels;
    }

    public Footnote getFootnote() {
        return m_footnote;
    }

    public LegendDesc getLegendDesc() {
        return m_legendDesc;
    }

    /** The upper end of the scale: the sum of the regions' sizes. */
    public double getScaleMaximum() {
        double sum = 0;
        for (PieSliceDesc slice : m_series) {
            sum += slice.getValue();
        }
        return sum;
    }

    JFreeChart createChart() {
        MeterPlot plot = new MeterPlot(new DefaultValueDataset(m_gaugeLevel));
        double max = getScaleMaximum();
        plot.setRange(new Range(0, max > 0 ? max : 100));
        plot.setMeterAngle(m_gaugeSpan);
        plot.setDialShape(m_gaugeSpan > 180 ? DialShape.CHORD : DialShape.PIE);
        double end = getScaleMaximum();
        for (PieSliceDesc slice : m_series) {
            plot.addInterval(new MeterInterval(slice.getLabel(), new Range(end - slice.getValue(), end),
                                               null, null, slice.getBackground()));
            end -= slice.getValue();
        }
        plot.setUnits("");
        plot.setValuePaint(Color.BLACK);
        plot.setNeedlePaint(m_needleColor);
        if (m_edgeColor != null) {
            plot.setDialOutlinePaint(m_edgeColor);
        }
        plot.setBackgroundPaint(getBackground());
        JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        LegendTitle legend = chart.getLegend();
        legend.setPosition(m_legendDesc.getEdge());
        if (m_footnote.getText() != null) {
            TextTitle footnote = new TextTitle(m_footnote.getText());
            footnote.setPosition(RectangleEdge.BOTTOM);
            chart.addSubtitle(footnote);
        }
        chart.setBackgroundPaint(getBackground());
        chart.setPadding(new RectangleInsets(0, m_borderLeft, m_borderBottom, m_borderRight));
        return chart;
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            createChart().draw(g2, new Rectangle2D.Double(0, 0, getWidth(), getHeight()));
        } finally {
            g2.dispose();
        }
    }

    /** The text under the dial. */
    public static class Footnote {
        private String m_text = null;

        public void setText(String text) {
            m_text = text;
        }

        public String getText() {
            return m_text;
        }
    }

    /** Where the legend stands: 1 top, 2 left, 3 right, any other value bottom. */
    public static class LegendDesc {
        private int m_alignment = 4;

        public void setLegendAlignment(int alignment) {
            m_alignment = alignment;
        }

        RectangleEdge getEdge() {
            switch (m_alignment) {
                case 1:
                    return RectangleEdge.TOP;
                case 2:
                    return RectangleEdge.LEFT;
                case 3:
                    return RectangleEdge.RIGHT;
                default:
                    return RectangleEdge.BOTTOM;
            }
        }
    }
}
