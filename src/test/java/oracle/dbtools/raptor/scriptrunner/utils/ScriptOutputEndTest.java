package oracle.dbtools.raptor.scriptrunner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.log.MessagePage;
import oracle.ideimpl.host.HostTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

/** A script run in the host through ScriptUtils shows its output to the end, also when its page is slower than the run. */
public class ScriptOutputEndTest {
    private static String name;

    @BeforeClass
    public static void startHost() throws Exception {
        // Starts the host once for both tests; both run scripts on the connection with this key
        // name.
        HostTestSupport.start("OUTEND");
        name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "conn").getQualifiedName();
    }

    @Test
    public void theLastQueryRowsReachThePage() throws Exception {
        // Each message takes 300 ms to log, so the page falls behind the run; the last rows must
        // still arrive.
        MessagePage page = new MessagePage() {
            public void log(Object message) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                super.log(message);
            }
        };
        ScriptUtils.runAsScript("create table out_end (n number);\ninsert into out_end values (7);\n"
                + "select n from out_end;\nselect n * 6 as answer from out_end;\n", name, page);
        String text = "";
        // Polls up to 50 × 100 ms = 5 s, draining the event queue each time before reading the
        // page.
        for (int i = 0; i < 50 && !text.contains("42"); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
            text = page.getText();
        }
        assertTrue(text, text.contains("1 row inserted") && text.contains("ANSWER") && text.contains("42"));
    }

    /**
     * Every one of many short runs on a busy machine shows its output: none loses it all because
     * its reader read the pipe before the run's stream was joined to it.
     */
    @Test
    public void everyRunShowsItsOutputOnABusyMachine() throws Exception {
        AtomicBoolean busy = new AtomicBoolean(true);
        // One spinning thread per processor keeps the machine busy; they stop when busy is cleared
        // in finally.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++)
            new Thread(() -> { while (busy.get()) { } }).start();
        List<MessagePage> pages = new ArrayList<MessagePage>();
        try {
            // There are 300 short runs, each writing to a page of its own.
            for (int i = 0; i < 300; i++) {
                MessagePage page = new MessagePage();
                ScriptUtils.runAsScript("select 6 * 7 as answer from dual;\n", name, page);
                pages.add(page);
            }
        } finally {
            busy.set(false);
        }
        // missing starts at the full count and is recounted each round; the loop ends once every
        // page shows 42, or after 5 s.
        int missing = pages.size();
        for (int i = 0; i < 50 && missing > 0; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
            missing = 0;
            for (MessagePage page : pages)
                if (!page.getText().contains("42"))
                    missing++;
        }
        assertEquals(0, missing);
    }
}
