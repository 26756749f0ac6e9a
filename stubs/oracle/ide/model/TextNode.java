// Stand-in for the IDE host's oracle.ide.model.TextNode: a node whose content is text held in a
// TextBuffer: read from its URL when opened (or first acquired), written back when saved.
package oracle.ide.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;

import oracle.ide.net.URLFileSystem;
import oracle.ide.util.IdeUtil;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;

public class TextNode extends Node
{
  private TextBuffer _buffer;
  private int _acquired;

  public TextNode()
  {
  }

  public TextNode(URL url)
  {
    super(url);
  }

  /** The node's buffer, opened (read from the URL) first when needed; pair with releaseTextBuffer. */
  public synchronized TextBuffer acquireTextBuffer()
  {
    ensureOpen();
    _acquired++;
    return getTextBufferDirectly();
  }

  public synchronized void releaseTextBuffer()
  {
    if (_acquired > 0)
      _acquired--;
  }

  /** The buffer as it is, made empty when there is none yet. */
  public synchronized TextBuffer getTextBufferDirectly()
  {
    if (_buffer == null)
      _buffer = TextBufferFactory.createTextBuffer();
    return _buffer;
  }

  /** The whole text of the buffer. */
  public String getText()
  {
    TextBuffer b = getTextBufferDirectly();
    return b.getString(0, b.getLength());
  }

  protected void openImpl() throws IOException
  {
    URL url = getURL();
    if (url == null || !URLFileSystem.exists(url))
      return;
    String text;
    try (InputStream in = URLFileSystem.openInputStream(url))
    {
      text = new String(in.readAllBytes(), Charset.forName(IdeUtil.getIdeEncoding()));
    }
    TextBuffer b = getTextBufferDirectly();
    b.remove(0, b.getLength());
    b.insert(0, text.toCharArray());
  }

  protected void saveImpl() throws IOException
  {
    URL url = getURL();
    if (url == null)
      throw new IOException("no URL to save " + getShortLabel() + " to");
    try (OutputStream out = URLFileSystem.openOutputStream(url))
    {
      out.write(getText().getBytes(Charset.forName(IdeUtil.getIdeEncoding())));
    }
  }

  protected void closeImpl() throws IOException
  {
    _buffer = null;
    _acquired = 0;
  }
}
