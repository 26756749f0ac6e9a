package oracle.dbtools.raptor.data.writers;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import java.net.URL;

/**
 * Where generated SQL goes, object by object: a preamble for the connection, each object's
 * statements, then the end.
 */
public interface GenerationOutputStream
{
  /**
   * Begins the output for the connection; it may fail while opening its target.
   */
  void startPreamble(String connectionName) throws FileNotFoundException, UnsupportedEncodingException;

  void endPreamble();

  /**
   * Each startObject is paired with an endObject, with that object's println calls between them.
   */
  void startObject(String name, String type);

  void println(String out);

  void endObject();

  void finished();

  void seturl(URL url);
}
