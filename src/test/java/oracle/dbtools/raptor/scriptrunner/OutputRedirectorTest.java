/*
 * Feeds three lines through a pipe into an OutputRedirector thread bound to a new MessagePage,
 * then closes the pipe so the thread can end. It waits up to 5 s for the thread and flushes the
 * event queue before reading the page. The two ordinary lines have to appear and the marker line
 * must not.
 */
package oracle.dbtools.raptor.scriptrunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import oracle.ide.log.MessagePage;

import org.junit.Test;

public class OutputRedirectorTest
{
  /** Script output piped to the redirector reaches the host's log page; the force_print marker is not shown. */
  @Test
  public void scriptOutputReachesTheLogPageWithoutTheMarker() throws Exception
  {
    PipedOutputStream out = new PipedOutputStream();
    MessagePage page = new MessagePage();
    OutputRedirector r = new OutputRedirector(new PipedInputStream(out), page);
    r.start();
    out.write("select 1 from dual\nforce_print\n1 row selected\n".getBytes(StandardCharsets.UTF_8));
    // Closing the writing end gives the reader end of stream.
    out.close();
    r.join(5000);
    // Running an empty task through invokeAndWait lets any page updates queued earlier on the
    // event thread run first.
    SwingUtilities.invokeAndWait(() -> { });
    String text = page.getText();
    assertTrue(text, text.contains("select 1 from dual\n"));
    assertTrue(text, text.contains("1 row selected\n"));
    assertFalse(text, text.contains("force_print"));
  }
}
