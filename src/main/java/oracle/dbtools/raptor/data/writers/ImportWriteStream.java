/*
 * Sends generated script text to a PrintStream: println writes each string unchanged, and finished
 * flushes and closes it. The object and preamble callbacks do nothing.
 */
package oracle.dbtools.raptor.data.writers;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

public class ImportWriteStream implements GenerationOutputStream {
  private URL m_url;
  private PrintStream stream;

  public ImportWriteStream(PrintStream stream) {
    setPrintStream(stream);
  }

  protected void setPrintStream(PrintStream stream) {
    this.stream = stream;
  }

  protected PrintStream getPrintStream() {
    return stream;
  }

  public void endObject() {

  }

  public void endPreamble() {
  }

  /**
   * After this call the stream is closed, so any later println has no open stream to write to.
   */
  public void finished() {

    stream.flush();
    stream.close();
  }

  public void println(String out) {
    stream.println(out);
  }

  public void startObject(String name, String type) {
  }

  public void startPreamble(String connectionName) throws FileNotFoundException,
                                                          UnsupportedEncodingException {
  }

  public void seturl(URL url) {
    m_url = url;
  }

}
