/*
 * Feeds a LocalXMLDataSource built from group labels, series labels and one value row per group
 * into a Graph. It then reads the labels and values back through the graph, counts the plotted
 * data markers in its image map and exports a PNG. The null third value shows how a missing value
 * passes through: getValue returns null for it and no marker is counted.
 */
package oracle.dmt.dm4j.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;

import oracle.dss.dataView.DataComponentHandle;
import oracle.dss.graph.Graph;
import oracle.dss.graph.ImagemapComponent;

import org.junit.Test;

public class LocalXMLDataSourceGraphTest {
    /** A lift chart as the lift viewer builds it: one series over the quantiles, values read through the data source. */
    @Test
    public void graphReadsTheViewersDataSource() throws Exception {
        Object[] quantiles = {"1", "2", "3"};
        Object[] series = {"Lift"};
        // data[i][0] is the single series' value at quantile i, which the graph reads as
        // getValue(series, group); so data[1][0] comes back as getValue(0, 1), which is 1.5.
        Object[][] data = {{Double.valueOf(2.5)}, {Double.valueOf(1.5)}, {null}};
        Graph graph = new Graph();
        graph.setGraphType(31);
        graph.setDataSource(new LocalXMLDataSource(quantiles, series, data));
        graph.setDataRowShownAsASeries(true);

        assertEquals(1, graph.getDisplaySeries());
        assertEquals("Lift", graph.getSeriesLabel(0));
        assertEquals("3", graph.getGroupLabel(2));
        assertEquals(2.5, graph.getValue(0, 0), 0.0);
        assertEquals(1.5, graph.getValue(0, 1), 0.0);
        assertNull(graph.getValue(0, 2));

        // The image size is set before the image map is asked for, so the map describes components
        // drawn at 300 by 200.
        graph.setImageSize(new Dimension(300, 200));
        int points = 0;
        // Every image map entry is walked, but only entries whose handle is a DataComponentHandle
        // count as plotted points; all other components are skipped.
        for (Enumeration e = graph.getImagemapEnumeration(1); e.hasMoreElements(); ) {
            ImagemapComponent c = (ImagemapComponent) e.nextElement();
            if (c.getComponentHandle() instanceof DataComponentHandle) {
                points++;
            }
        }
        // Three quantiles minus the one null value leave two markers.
        assertEquals(2, points);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        graph.exportToPNG(png);
        // Of the PNG, only a non-empty stream is checked.
        assertTrue(png.size() > 0);
    }
}
