// Stand-in for the IDE host's oracle.ide.log.LogPage: a page of the log window: text that grows as
// messages are logged (styled ones keep their attributes), in a fixed-width font and unwrapped lines as script
// output is laid out in; a page shows in the log window when it logs.
package oracle.ide.log;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.ide.layout.ViewId;

public class LogPage
{
  private final ViewId _id;
  private final JTextPane _text = new JTextPane()
  {
    // lines stay whole, as script output is columns: a line wider than the page scrolls
    public boolean getScrollableTracksViewportWidth()
    {
      return getParent() == null || getUI().getPreferredSize(this).width <= getParent().getWidth();
    }

    public Dimension getPreferredSize()
    {
      Dimension d = super.getPreferredSize();
      d.width = Math.max(d.width, getUI().getPreferredSize(this).width);
      return d;
    }
  };
  private final JScrollPane _gui = new JScrollPane(_text);

  public LogPage(ViewId id)
  {
    _id = id;
    _text.setEditable(false);
    _text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
  }

  public String getTitleName()
  {
    return _id != null ? _id.getTitle() : "Log";
  }

  public String getToolTip()
  {
    return getTitleName();
  }

  public Component getGUI()
  {
    return _gui;
  }

  public void log(Object message)
  {
    logMsg(message);
  }

  protected void logMsg(Object message)
  {
    final StyledMessage sm = message instanceof StyledMessage ? (StyledMessage) message : null;
    final String s = sm != null ? sm.getMessage() : String.valueOf(message);
    Runnable r = () ->
    {
      Document d = _text.getDocument();
      try
      {
        d.insertString(d.getLength(), s, sm != null ? sm.getAttributes() : null);
      }
      catch (BadLocationException e)
      {
        throw new IllegalStateException(e);
      }
      // a page with output shows in the log window; the view that was active stays so
      oracle.ide.view.View active = oracle.ide.Ide.isRunning() ? oracle.ide.Ide.getMainWindow().getActiveView() : null;
      LogManager.getLogManager().getLogWindow().selectPage(this);
      LogManager.getLogManager().showLog();
      if (active != null)
        oracle.ide.Ide.getMainWindow().setActiveView(active);
    };
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }

  /** The text logged so far. */
  public String getText()
  {
    Document d = _text.getDocument();
    try
    {
      return d.getText(0, d.getLength());
    }
    catch (BadLocationException e)
    {
      return "";
    }
  }

  public void clearAll()
  {
    Runnable r = () -> _text.setText("");
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }
}
