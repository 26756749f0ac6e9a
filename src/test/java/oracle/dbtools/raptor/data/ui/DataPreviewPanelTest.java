package oracle.dbtools.raptor.data.ui;

import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTable;

import oracle.dbtools.raptor.data.core.Column;
import oracle.ide.panels.TraversableContext;

import org.junit.Test;

public class DataPreviewPanelTest {
    /** Going back to the preview and on again, with nothing changed there, keeps the columns chosen on the next page. */
    @Test
    public void revisitKeepsChosenColumns() throws Exception {
        File csv = File.createTempFile("preview", ".csv");
        csv.deleteOnExit();
        Files.write(csv.toPath(), "A,B\n1,2\n".getBytes());
        TraversableContext ctx = new TraversableContext(null, null);
        ctx.put("FILENAME", csv.getPath());
        ctx.put("HEADER", Boolean.TRUE);
        DataPreviewPanel panel = new DataPreviewPanel();
        enter(panel, ctx);
        panel.onExit(ctx);
        Column[] chosen = (Column[]) ctx.get("DATA_COLUMNS");
        ctx.put("SELECTABLE_COLUMNS", new Column[0]);
        ctx.put("SELECTED_COLUMNS", chosen);
        enter(panel, ctx);
        panel.onExit(ctx);
        assertSame(chosen, ctx.get("SELECTED_COLUMNS"));
    }

    /** Enters the page and waits until its background load has shown the file twice, as it does. */
    private static void enter(DataPreviewPanel panel, TraversableContext ctx) throws Exception {
        JTable table = (JTable) ColumnPanelTest.find(panel, JTable.class);
        AtomicInteger shown = new AtomicInteger();
        table.addPropertyChangeListener("model", e -> shown.incrementAndGet());
        panel.onEntry(ctx);
        for (long end = System.currentTimeMillis() + 20000; shown.get() < 2 && System.currentTimeMillis() < end; )
            Thread.sleep(50);
        Thread.sleep(300);
    }
}
