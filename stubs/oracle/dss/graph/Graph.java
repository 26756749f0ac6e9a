// Stand-in for the charting library type oracle.dss.graph.Graph, written from its callers in this tree.
package oracle.dss.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dss.dataView.ComponentHandle;
import oracle.dss.dataView.DataComponentHandle;
import oracle.dss.dataView.Dataview;
import oracle.dss.dataView.GroupComponentHandle;
import oracle.dss.dataView.LocalXMLDataSource;
import oracle.dss.dataView.SeriesComponentHandle;
import oracle.dss.util.CubeDataAccess;
import oracle.dss.util.CubeDataDirector;
import oracle.dss.util.DataAccessAdapter;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataSource;
import oracle.dss.util.DefaultErrorHandler;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.LegendItemEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.util.TableOrder;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A graph of the data of a data source or of tabular data, drawn by JFreeChart. Its data is a
 * table of series and groups: with data rows shown as series (the default), each row of the
 * source is a series and each column a group, else the other way round. The graph type says how
 * it is drawn: 17 vertical bars side by side, 18 vertical stacked bars, 24 horizontal bars side by
 * side, 25 horizontal stacked bars, 31 lines, 57 one pie per series, 61 scatter (each series'
 * groups taken in pairs as x and y).
 */
public class Graph extends Dataview implements DataDirectorListener {
    public static final int BAR_VERT_CLUST = 17;
    public static final int BAR_VERT_STACK = 18;
    public static final int BAR_HORIZ_CLUST = 24;
    public static final int BAR_HORIZ_STACK = 25;
    public static final int LINE = 31;
    public static final int PIE_MULTI = 57;
    public static final int SCATTER = 61;

    private int m_graphType = BAR_VERT_CLUST;
    private boolean m_rowsAsSeries = true;
    private DataSource m_dataSource = null;
    private CubeDataDirector m_director = null;
    private CubeDataAccess m_access = null;

    private Object[] m_seriesLabels = new Object[0];
    private Object[] m_groupLabels = new Object[0];
    private Double[][] m_values = new Double[0][0];

    private final Title m_title = new Title(null);
    private final Title m_x1Title = new Title(null);
    private final Title m_y1Title = new Title(null);
    private final Title m_o1Title = new Title(null);
    private final Axis m_x1Axis = new Axis();
    private final Axis m_y1Axis = new Axis();
    private final MajorTick m_x1MajorTick = new MajorTick();
    private final MajorTick m_y1MajorTick = new MajorTick();
    private final MajorTick m_y2MajorTick = new MajorTick();
    private final ReferenceLine m_y1ZeroLine = new ReferenceLine();
    private final TickLabel m_o1TickLabel = new TickLabel();
    private final LegendArea m_legendArea = new LegendArea();
    private final PFJ m_pfj = new PFJ(this);
    private final Series m_series = new Series();
    private final DataMarker m_dataMarker = new DataMarker();
    private final MarkerText m_markerText = new MarkerText();

    private boolean m_3DEffect = false;
    private boolean m_scatterDataLineDisplayed = true;
    private int m_autoLayout = 0;
    private int m_scrollbarPresenceGroups = 0;
    private int m_displayGroupsLimit = 0;
    private int m_groupTooltipLabelType = 0;
    private CustomToolTipCallback m_toolTipCallback = null;
    private ComponentHandle m_selectedObject = null;
    private Color m_plotBackground = null;
    private List<Color> m_styleColors = new ArrayList<Color>();

    public Graph() {
        this(null);
    }

    public Graph(DefaultErrorHandler errorHandler) {
        super(errorHandler);
        setBackground(Color.WHITE);
        setToolTipText("");
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                m_selectedObject = getComponentHandleAt(e.getPoint());
            }
        });
    }

    // ---- data ----

    /** Reads the data of the source, through its cube data director. */
    public void setDataSource(DataSource dataSource) {
        if (m_director != null) {
            m_director.removeDataDirectorListener(this);
        }
        m_dataSource = dataSource;
        m_director = null;
        m_access = null;
        m_selectedObject = null;
        clearData();
        if (dataSource != null) {
            m_director = dataSource.createCubeDataDirector();
            m_director.addDataDirectorListener(this);
        }
        repaint();
    }

    public DataSource getDataSource() {
        return m_dataSource;
    }

    public void viewDataAvailable(DataAvailableEvent event) {
        Object access = event.getDataAccess();
        if (access instanceof CubeDataAccess) {
            m_access = (CubeDataAccess) access;
            readData();
            repaint();
        }
    }

    /**
     * Takes rows of {column label, row label, value}: the labels in the order they first come,
     * one value per pair. False when there are no rows or a row is not of that form.
     */
    public boolean setTabularData(List rows) {
        if (rows == null || rows.isEmpty()) {
            return false;
        }
        Map<Object, Integer> columns = new LinkedHashMap<Object, Integer>();
        Map<Object, Integer> rowsByLabel = new LinkedHashMap<Object, Integer>();
        for (Object o : rows) {
            if (!(o instanceof Object[]) || ((Object[]) o).length < 3) {
                return false;
            }
            Object[] row = (Object[]) o;
            if (!columns.containsKey(row[0])) {
                columns.put(row[0], columns.size());
            }
            if (!rowsByLabel.containsKey(row[1])) {
                rowsByLabel.put(row[1], rowsByLabel.size());
            }
        }
        Object[][] data = new Object[columns.size()][rowsByLabel.size()];
        for (Object o : rows) {
            Object[] row = (Object[]) o;
            data[columns.get(row[0])][rowsByLabel.get(row[1])] = row[2];
        }
        setDataSource(new LocalXMLDataSource(columns.keySet().toArray(), rowsByLabel.keySet().toArray(), data));
        return true;
    }

    public void setDataRowShownAsASeries(boolean rowsAsSeries) {
        m_rowsAsSeries = rowsAsSeries;
        readData();
        repaint();
    }

    private void clearData() {
        m_seriesLabels = new Object[0];
        m_groupLabels = new Object[0];
        m_values = new Double[0][0];
    }

    private void readData() {
        clearData();
        if (m_access == null) {
            return;
        }
        try {
            int columns = m_access.getEdgeExtent(0);
            int rows = m_access.getEdgeExtent(1);
            Object[] columnLabels = new Object[columns];
            Object[] rowLabels = new Object[rows];
            for (int c = 0; c < columns; c++) {
                columnLabels[c] = label(0, c);
            }
            for (int r = 0; r < rows; r++) {
                rowLabels[r] = label(1, r);
            }
            int seriesCount = m_rowsAsSeries ? rows : columns;
            int groupCount = m_rowsAsSeries ? columns : rows;
            Double[][] values = new Double[seriesCount][groupCount];
            for (int s = 0; s < seriesCount; s++) {
                for (int g = 0; g < groupCount; g++) {
                    Object v = m_rowsAsSeries ? m_access.getValue(s, g, "dataUnformatted")
                                              : m_access.getValue(g, s, "dataUnformatted");
                    values[s][g] = toDouble(v);
                }
            }
            m_seriesLabels = m_rowsAsSeries ? rowLabels : columnLabels;
            m_groupLabels = m_rowsAsSeries ? columnLabels : rowLabels;
            m_values = values;
        } catch (Exception e) {
            clearData();
            getErrorHandler().error(e, "Graph");
        }
    }

    private Object label(int edge, int slice) throws Exception {
        for (String metadata : DataAccessAdapter.LABEL_METADATA) {
            Object label = m_access.getSliceLabel(edge, slice, metadata);
            if (label != null) {
                return label;
            }
        }
        return "";
    }

    private static Double toDouble(Object v) {
        if (v instanceof Number) {
            return Double.valueOf(((Number) v).doubleValue());
        }
        if (v != null) {
            try {
                return Double.valueOf(v.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The number of series of the data. */
    public int getDisplaySeries() {
        return m_seriesLabels.length;
    }

    /** The number of groups drawn: all, or the first ones up to the groups limit. */
    private int shownGroups() {
        int n = m_groupLabels.length;
        return m_displayGroupsLimit > 0 ? Math.min(n, m_displayGroupsLimit) : n;
    }

    /** Series label, value of the series at the group (null when none), and group label. */
    public Object getSeriesLabel(int series) {
        return m_seriesLabels[series];
    }

    public Object getGroupLabel(int group) {
        return m_groupLabels[group];
    }

    public Double getValue(int series, int group) {
        return m_values[series][group];
    }

    // ---- settings ----

    public void setGraphType(int type) {
        m_graphType = type;
        repaint();
    }

    public int getGraphType() {
        return m_graphType;
    }

    public void setAutoLayout(int layout) {
        // The layout setting is only stored in this stub and never read when the chart is drawn,
        // unlike the charting library, where it changes how the graph lays out its parts.
        m_autoLayout = layout;
    }

    public void setScrollbarPresenceGroups(int presence) {
        // The scrollbar setting is only stored in this stub and never read, so no scrollbar over
        // the groups is ever drawn, unlike the charting library, which uses it to decide when that
        // scrollbar appears.
        m_scrollbarPresenceGroups = presence;
    }

    /** Draws only the first groups up to the limit; 0 draws all. */
    public void setDisplayGroupsLimit(int limit) {
        m_displayGroupsLimit = limit;
        repaint();
    }

    /** 0 names the group in tool tips, other types leave it out. */
    public void setGroupTooltipLabelType(int type) {
        m_groupTooltipLabelType = type;
    }

    public void setScatterDataLineDisplayed(boolean displayed) {
        m_scatterDataLineDisplayed = displayed;
        repaint();
    }

    /** Kept only: the charts are drawn flat. */
    public void set3DEffect(Boolean effect) {
        m_3DEffect = effect != null && effect.booleanValue();
    }

    public void setCustomToolTipCallback(CustomToolTipCallback callback) {
        m_toolTipCallback = callback;
    }

    /**
     * Reads a style file from the class path: an XML document whose root has a "background"
     * colour attribute for the plot and whose "series" elements give the series colours in turn.
     */
    public void setStylePath(String path) throws Exception {
        InputStream in = Graph.class.getResourceAsStream(path);
        if (in == null) {
            throw new IllegalArgumentException("No graph style " + path);
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            Element root = doc.getDocumentElement();
            String background = root.getAttribute("background");
            m_plotBackground = background.length() > 0 ? Color.decode(background) : null;
            List<Color> colors = new ArrayList<Color>();
            NodeList series = root.getElementsByTagName("series");
            for (int i = 0; i < series.getLength(); i++) {
                colors.add(Color.decode(((Element) series.item(i)).getAttribute("color")));
            }
            m_styleColors = colors;
        } finally {
            in.close();
        }
        repaint();
    }

    public Title getTitle() {
        return m_title;
    }

    public Title getX1Title() {
        return m_x1Title;
    }

    public Title getY1Title() {
        return m_y1Title;
    }

    public Title getO1Title() {
        return m_o1Title;
    }

    public Axis getX1Axis() {
        return m_x1Axis;
    }

    public Axis getY1Axis() {
        return m_y1Axis;
    }

    public MajorTick getX1MajorTick() {
        return m_x1MajorTick;
    }

    public MajorTick getY1MajorTick() {
        return m_y1MajorTick;
    }

    public MajorTick getY2MajorTick() {
        return m_y2MajorTick;
    }

    public ReferenceLine getY1ZeroLine() {
        return m_y1ZeroLine;
    }

    public TickLabel getO1TickLabel() {
        return m_o1TickLabel;
    }

    public LegendArea getLegendArea() {
        return m_legendArea;
    }

    public PFJ getPFJ() {
        return m_pfj;
    }

    public Series getSeries() {
        return m_series;
    }

    public DataMarker getDataMarker() {
        return m_dataMarker;
    }

    public MarkerText getMarkerText() {
        return m_markerText;
    }

    /** The part the user last clicked, or null. */
    public Object getSelectedObject() {
        return m_selectedObject;
    }

    public void cleanUp() {
        setDataSource(null);
        super.cleanUp();
    }

    // ---- drawing ----

    /** Keys of the datasets: the index decides, the label is shown. */
    private static final class Key implements Comparable<Key> {
        final int index;
        final String label;

        Key(int index, Object label) {
            this.index = index;
            this.label = String.valueOf(label);
        }

        public int compareTo(Key o) {
            return Integer.compare(index, o.index);
        }

        public boolean equals(Object o) {
            return o instanceof Key && ((Key) o).index == index;
        }

        public int hashCode() {
            return index;
        }

        public String toString() {
            return label;
        }
    }

    protected JFreeChart createChart() {
        if (m_seriesLabels.length == 0 || m_groupLabels.length == 0) {
            return null;
        }
        boolean legend = m_legendArea.isVisible();
        JFreeChart chart;
        if (m_graphType == SCATTER) {
            chart = ChartFactory.createScatterPlot(m_title.shown(), m_x1Title.shown(), m_y1Title.shown(),
                                                   createXYDataset(), PlotOrientation.VERTICAL, legend, false, false);
            XYPlot plot = chart.getXYPlot();
            XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(m_scatterDataLineDisplayed,
                                                                         m_series.getDefaultMarkerShape() != Series.MARKER_NONE);
            double size = m_dataMarker.getShownSize();
            Shape marker = new Ellipse2D.Double(-size / 2, -size / 2, size, size);
            for (int s = 0; s < m_seriesLabels.length; s++) {
                renderer.setSeriesShape(s, marker);
                Paint paint = seriesPaint(s);
                if (paint != null) {
                    renderer.setSeriesPaint(s, paint);
                }
            }
            plot.setRenderer(renderer);
            plot.setDomainGridlinesVisible(m_x1MajorTick.isGridShown());
            plot.setRangeGridlinesVisible(m_y1MajorTick.isGridShown());
            m_x1Axis.applyTo(plot.getDomainAxis());
            m_y1Axis.applyTo(plot.getRangeAxis());
            if (m_y1ZeroLine.isVisible()) {
                plot.addRangeMarker(new ValueMarker(0.0, m_y1ZeroLine.getLineColor(), new BasicStroke(1f)));
            }
            applyBackground(plot);
        } else if (m_graphType == PIE_MULTI) {
            chart = ChartFactory.createMultiplePieChart(m_title.shown(), createCategoryDataset(),
                                                        TableOrder.BY_ROW, legend, false, false);
            applyBackground(chart.getPlot());
        } else {
            DefaultCategoryDataset dataset = createCategoryDataset();
            PlotOrientation orientation = m_graphType == BAR_HORIZ_CLUST || m_graphType == BAR_HORIZ_STACK ?
                PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL;
            if (m_graphType == LINE) {
                chart = ChartFactory.createLineChart(m_title.shown(), m_o1Title.shown(), m_y1Title.shown(), dataset,
                                                     orientation, legend, false, false);
            } else if (m_graphType == BAR_VERT_STACK || m_graphType == BAR_HORIZ_STACK) {
                chart = ChartFactory.createStackedBarChart(m_title.shown(), m_o1Title.shown(), m_y1Title.shown(),
                                                           dataset, orientation, legend, false, false);
            } else {
                chart = ChartFactory.createBarChart(m_title.shown(), m_o1Title.shown(), m_y1Title.shown(), dataset,
                                                    orientation, legend, false, false);
            }
            CategoryPlot plot = chart.getCategoryPlot();
            CategoryItemRenderer renderer = plot.getRenderer();
            for (int s = 0; s < m_seriesLabels.length; s++) {
                Paint paint = seriesPaint(s);
                if (paint != null) {
                    renderer.setSeriesPaint(s, paint);
                }
            }
            plot.setDomainGridlinesVisible(m_x1MajorTick.isGridShown());
            plot.setRangeGridlinesVisible(m_y1MajorTick.isGridShown());
            m_y1Axis.applyTo(plot.getRangeAxis());
            if (m_y1ZeroLine.isVisible()) {
                plot.addRangeMarker(new ValueMarker(0.0, m_y1ZeroLine.getLineColor(), new BasicStroke(1f)));
            }
            applyBackground(plot);
        }
        chart.setBackgroundPaint(getBackground());
        return chart;
    }

    private Paint seriesPaint(int series) {
        if (m_series.getColor(series) != null) {
            return m_series.getColor(series);
        }
        if (!m_styleColors.isEmpty()) {
            return m_styleColors.get(series % m_styleColors.size());
        }
        return null;
    }

    private void applyBackground(Plot plot) {
        if (m_plotBackground != null) {
            plot.setBackgroundPaint(m_plotBackground);
        }
    }

    private DefaultCategoryDataset createCategoryDataset() {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        int groups = shownGroups();
        for (int s = 0; s < m_seriesLabels.length; s++) {
            Key series = new Key(s, m_seriesLabels[s]);
            for (int g = 0; g < groups; g++) {
                dataset.addValue(m_values[s][g], series, new Key(g, m_groupLabels[g]));
            }
        }
        return dataset;
    }

    /** Each series' groups in pairs: group 2k gives x and group 2k+1 gives y of point k. */
    private XYSeriesCollection createXYDataset() {
        XYSeriesCollection dataset = new XYSeriesCollection();
        int groups = shownGroups();
        for (int s = 0; s < m_seriesLabels.length; s++) {
            XYSeries series = new XYSeries(new Key(s, m_seriesLabels[s]), false, true);
            for (int g = 0; g + 1 < groups; g += 2) {
                Double x = m_values[s][g];
                Double y = m_values[s][g + 1];
                if (x != null && y != null) {
                    series.add(x, y);
                }
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    /** The group of the x value of a scatter series' point. */
    private int scatterGroup(int series, int item) {
        int found = -1;
        for (int g = 0; g + 1 < shownGroups(); g += 2) {
            if (m_values[series][g] != null && m_values[series][g + 1] != null) {
                found++;
                if (found == item) {
                    return g;
                }
            }
        }
        return -1;
    }

    protected ComponentHandle getComponentHandle(ChartEntity entity) {
        if (entity instanceof XYItemEntity) {
            XYItemEntity e = (XYItemEntity) entity;
            return dataHandle(e.getSeriesIndex(), scatterGroup(e.getSeriesIndex(), e.getItem()));
        }
        if (entity instanceof CategoryItemEntity) {
            CategoryItemEntity e = (CategoryItemEntity) entity;
            return dataHandle(((Key) e.getRowKey()).index, ((Key) e.getColumnKey()).index);
        }
        if (entity instanceof LegendItemEntity) {
            Comparable key = ((LegendItemEntity) entity).getSeriesKey();
            return key instanceof Key ? new SeriesComponentHandle(((Key) key).index) : null;
        }
        return null;
    }

    private DataComponentHandle dataHandle(int series, int group) {
        return m_rowsAsSeries ? new DataComponentHandle(series, group, series, group)
                              : new DataComponentHandle(series, group, group, series);
    }

    /**
     * The data points and bars of the graph drawn at its presentation size, each with the area it
     * was drawn in (the ROC panel's one call, type 1, pairs them one to one with its points).
     */
    public Enumeration getImagemapEnumeration(int type) {
        createImage();
        Vector<ImagemapComponent> parts = new Vector<ImagemapComponent>();
        EntityCollection entities = getEntities();
        if (entities != null) {
            for (Iterator it = entities.iterator(); it.hasNext(); ) {
                ChartEntity entity = (ChartEntity) it.next();
                ComponentHandle handle = getComponentHandle(entity);
                if (handle instanceof DataComponentHandle) {
                    Rectangle r = entity.getArea().getBounds();
                    Polygon placement = new Polygon(new int[] {r.x, r.x + r.width, r.x + r.width, r.x},
                                                    new int[] {r.y, r.y, r.y + r.height, r.y + r.height}, 4);
                    parts.add(new ImagemapComponent(handle, placement));
                }
            }
        }
        return parts.elements();
    }

    /** The tool tip of the part under the mouse: its series, group and value. */
    public String getToolTipText(MouseEvent event) {
        ComponentHandle handle = getComponentHandleAt(event.getPoint());
        String text = null;
        if (handle instanceof DataComponentHandle) {
            DataComponentHandle h = (DataComponentHandle) handle;
            NumberFormat format = m_markerText.getViewFormat(0).createFormat(getLocale());
            StringBuilder sb = new StringBuilder();
            sb.append("Series: ").append(m_seriesLabels[h.getSeries()]);
            if (m_groupTooltipLabelType == 0 && h.getGroup() >= 0) {
                sb.append("\nGroup: ").append(m_groupLabels[h.getGroup()]);
            }
            Double value = h.getGroup() >= 0 ? m_values[h.getSeries()][h.getGroup()] : null;
            if (value != null) {
                sb.append("\nValue: ").append(format.format(value));
            }
            text = sb.toString();
        } else if (handle instanceof SeriesComponentHandle) {
            text = "Series: " + m_seriesLabels[((SeriesComponentHandle) handle).getSeries()];
        } else if (handle instanceof GroupComponentHandle) {
            text = "Group: " + m_groupLabels[((GroupComponentHandle) handle).getGroup()];
        }
        if (text != null && m_toolTipCallback != null) {
            text = m_toolTipCallback.getToolTipText(text, handle);
        }
        return text;
    }
}
