package oracle.ideimpl.host;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.MenuManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The host's start loads the add-ins' manifest: their menu items and the connections navigator are there. */
public class IdeHostTest
{
  @Rule
  public TemporaryFolder settings = new TemporaryFolder();

  @Test
  public void startLoadsTheAddinsMenusAndNavigator() throws Exception
  {
    // Settings go to a temporary folder, set before the start, so the test neither reads nor
    // changes the user's own settings.
    System.setProperty("ide.user.dir", settings.getRoot().getPath());
    final IdeMainWindow[] window = new IdeMainWindow[1];
    SwingUtilities.invokeAndWait(() -> window[0] = IdeHost.start(IdeHost.class.getClassLoader().getResource(IdeHost.MANIFEST)));

    List<String> tools = new ArrayList<String>();
    JMenu menu = MenuManager.getJMenu("Tools");
    // getItem gives null for a separator, and the instanceof check skips it.
    for (int i = 0; i < menu.getItemCount(); i++)
      if (menu.getItem(i) instanceof JMenuItem)
        tools.add(menu.getItem(i).getText());
    // the actions of the manifest, put in the menu by the add-in (copy, export, diff) and by its initMenu (data import)
    assertTrue(tools.toString(), tools.contains("Database Copy"));
    assertTrue(tools.toString(), tools.contains("Database Diff"));
    assertTrue(tools.toString(), tools.contains("XLS/CSV Wizard"));
    assertTrue(window[0].getViews().contains(DatabaseNavigatorManager.getInstance().getNavigatorWindow()));
  }
}
