// Stand-in for the charting library type oracle.dss.dataView.Dataview, written from its callers in this tree.
package oracle.dss.dataView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import oracle.dss.util.DefaultErrorHandler;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;

/**
 * A view that draws its data as a chart: the subclass builds a JFreeChart of its data and this
 * class draws it into the component, keeps where each part was drawn, writes it as an image, and
 * shows the popup menu of its popup manager.
 */
public abstract class Dataview extends JComponent {
    private final DefaultErrorHandler m_errorHandler;
    private PopupManager m_popupManager = null;
    private Dimension m_imageSize = new Dimension(400, 300);
    private boolean m_fitToContainer = true;
    private ChartRenderingInfo m_renderingInfo = new ChartRenderingInfo();

    protected Dataview(DefaultErrorHandler errorHandler) {
        m_errorHandler = errorHandler != null ? errorHandler : new DefaultErrorHandler();
        setOpaque(true);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    /** The chart of the view's current data, or null when it has none. */
    protected abstract JFreeChart createChart();

    /** The charts of the view, drawn side by side; by default its one chart. */
    protected List<JFreeChart> createCharts() {
        JFreeChart chart = createChart();
        return chart == null ? Collections.<JFreeChart>emptyList() : Collections.singletonList(chart);
    }

    /** Whether several charts are drawn one under the other instead of side by side. */
    protected boolean isStackedVertically() {
        return false;
    }

    /** The part of the view drawn at the entity, or null. */
    protected abstract ComponentHandle getComponentHandle(ChartEntity entity);

    protected DefaultErrorHandler getErrorHandler() {
        return m_errorHandler;
    }

    /** Draws the charts into the area; where each part of the first was drawn is kept. */
    private void drawCharts(Graphics2D g2, int w, int h) {
        List<JFreeChart> charts;
        try {
            charts = createCharts();
        } catch (RuntimeException e) {
            m_errorHandler.error(e, getClass().getName());
            return;
        }
        ChartRenderingInfo info = new ChartRenderingInfo();
        int n = charts.size();
        for (int i = 0; i < n; i++) {
            Rectangle2D area = isStackedVertically() ?
                new Rectangle2D.Double(0, (double) i * h / n, w, (double) h / n) :
                new Rectangle2D.Double((double) i * w / n, 0, (double) w / n, h);
            charts.get(i).draw(g2, area, i == 0 ? info : null);
        }
        m_renderingInfo = info;
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            drawCharts(g2, getWidth(), getHeight());
        } finally {
            g2.dispose();
        }
    }

    /** The width the view is drawn at: its own when shown, else the image size. */
    public int getPresentationWidth() {
        return getWidth() > 0 ? getWidth() : m_imageSize.width;
    }

    public int getPresentationHeight() {
        return getHeight() > 0 ? getHeight() : m_imageSize.height;
    }

    public Dimension getImageSize() {
        return new Dimension(m_imageSize);
    }

    /** Size of the images written by the export methods, and of the view while it is not shown. */
    public void setImageSize(Dimension size) {
        if (size != null && size.width > 0 && size.height > 0) {
            m_imageSize = new Dimension(size);
        }
    }

    /** Whether exported images take the size the view has on screen. */
    public void setFitToContainer(boolean fit) {
        m_fitToContainer = fit;
    }

    public Dimension getPreferredSize() {
        return isPreferredSizeSet() ? super.getPreferredSize() : getImageSize();
    }

    /**
     * Draws the chart at the export size; where each part was drawn is kept, as for the screen.
     */
    protected BufferedImage createImage() {
        int w = m_fitToContainer && getWidth() > 0 ? getWidth() : m_imageSize.width;
        int h = m_fitToContainer && getHeight() > 0 ? getHeight() : m_imageSize.height;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        try {
            g2.setColor(getBackground() != null ? getBackground() : java.awt.Color.WHITE);
            g2.fillRect(0, 0, w, h);
            drawCharts(g2, w, h);
        } finally {
            g2.dispose();
        }
        return image;
    }

    public void exportToPNG(OutputStream out) throws IOException {
        ImageIO.write(createImage(), "png", out);
    }

    public void exportToGIF(OutputStream out) throws IOException {
        ImageIO.write(createImage(), "gif", out);
    }

    /** The parts drawn at the last drawing, with their places. */
    protected EntityCollection getEntities() {
        EntityCollection entities = m_renderingInfo.getEntityCollection();
        return entities;
    }

    /** The part of the view drawn at the point at the last drawing, or null. */
    public ComponentHandle getComponentHandleAt(Point p) {
        EntityCollection entities = getEntities();
        if (entities == null) {
            return null;
        }
        ChartEntity entity = entities.getEntity(p.getX(), p.getY());
        return entity == null ? null : getComponentHandle(entity);
    }

    public void setPopupManager(PopupManager manager) {
        m_popupManager = manager;
    }

    public PopupManager getPopupManager() {
        return m_popupManager;
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || m_popupManager == null) {
            return;
        }
        JPopupMenu menu = m_popupManager.getPopupMenu(this, getComponentHandleAt(e.getPoint()));
        if (menu != null && menu.getComponentCount() > 0) {
            menu.show(this, e.getX(), e.getY());
        }
    }

    /** Lets go of the data and the last drawing. */
    public void cleanUp() {
        m_renderingInfo = new ChartRenderingInfo();
        m_popupManager = null;
    }
}
