// Stand-in for the IDE host's oracle.ide.log.LogManager: the log window (a dockable window of the
// main window) and its pages; the message page is there from the start.
package oracle.ide.log;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;

public class LogManager
{
  private static LogManager s_instance;

  private final MessagePage _msgPage = new MessagePage();
  private final LogWindow _window = new LogWindow();

  public static synchronized LogManager getLogManager()
  {
    if (s_instance == null)
      s_instance = new LogManager();
    return s_instance;
  }

  /** The host's message page. */
  public static LogPage getIdeLogWindow()
  {
    return getLogManager().getMsgPage();
  }

  private LogManager()
  {
    _window.addPage(_msgPage);
  }

  public LogPage getMsgPage()
  {
    return _msgPage;
  }

  public void addPage(LogPage page)
  {
    _window.addPage(page);
  }

  public LogWindow getLogWindow()
  {
    return _window;
  }

  public void showLog()
  {
    _window.activate();
  }

  /** The log window: a tab per page. */
  public static class LogWindow implements View
  {
    private final JTabbedPane _tabs = new JTabbedPane();
    private final List<LogPage> _pages = new ArrayList<LogPage>();

    public synchronized void addPage(LogPage page)
    {
      if (!_pages.contains(page))
      {
        _pages.add(page);
        _tabs.addTab(page.getTitleName(), page.getGUI());
      }
    }

    public void selectPage(LogPage page)
    {
      addPage(page);
      _tabs.setSelectedComponent(page.getGUI());
    }

    /** Shows the window among the main window's dockable windows. */
    public void activate()
    {
      if (Ide.isRunning())
        Ide.getMainWindow().showView(this, "Log", true);
    }

    public Component getGUI()
    {
      return _tabs;
    }

    public Context getContext()
    {
      Context c = new Context();
      c.setView(this);
      return c;
    }

    public Controller getController()
    {
      return null;
    }

    public Toolbar getToolbar()
    {
      return null;
    }
  }
}
