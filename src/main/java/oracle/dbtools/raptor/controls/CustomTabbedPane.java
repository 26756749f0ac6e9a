package oracle.dbtools.raptor.controls;

import java.awt.Component;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

import oracle.ide.controls.customtab.DefaultCustomTabPage;

/**
 * A tabbed pane that also keeps its pages as a list model (a DefaultCustomTabPage per tab, whose
 * user object is the tab's panel) and tells its active panel.
 */
public class CustomTabbedPane extends JTabbedPane
{
  private final DefaultListModel m_pages = new DefaultListModel();

  public void addTab(Icon icon, String name, Component panel)
  {
    // JTabbedPane.addTab ends in insertTab, so the list model gets this page too.
    addTab(name, icon, panel);
  }

  public void insertTab(String title, Icon icon, Component component, String tip, int index)
  {
    super.insertTab(title, icon, component, tip, index);
    // The page goes in at the tab's own index, keeping the model and the tabs in step.
    m_pages.add(index, new DefaultCustomTabPage(title, component));
  }

  public void removeTabAt(int index)
  {
    super.removeTabAt(index);
    // The page is removed after the tab itself, at the same index.
    m_pages.remove(index);
  }

  /** The pages, in tab order. */
  public DefaultListModel getTabModel()
  {
    return m_pages;
  }

  /** The panel of the selected tab, or null. */
  public Component getActivePanel()
  {
    return getSelectedComponent();
  }
}
