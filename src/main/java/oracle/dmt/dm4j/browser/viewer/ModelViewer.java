package oracle.dmt.dm4j.browser.viewer;

import java.awt.event.ActionEvent;

import javax.datamining.resource.Connection;
import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;

/**
 * Base class for tab layered viewers of a model
 */
public abstract class ModelViewer extends JTabbedPane
{
  // PROTECTED DATA MEMBERS

  // the model that to be viewed
  protected LeafNodeData m_node;
  // Oracle DMeConnection to repository
  protected Connection m_dmeConn = null;
  protected LeafNodeData getNode() {
    return m_node;
  }

  // CONSTRUCTORS

  /**
   * Construct a ModelViewer
   *
   * @param model the model to be viewed
   * @param dmeConn the connection to be used
   * @param modelType the type of model node this is
   */
  public ModelViewer(LeafNodeData model, Connection dmeConn, int modelType)
    throws Exception
  {
    m_node = model;
    m_dmeConn = dmeConn;

    // This action is never registered with any component in this class.
    AbstractAction helpAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        String topicId = getHelpId();
        if (topicId != null)
        {
          BrowserFrame.getCSHManager().showTopic(topicId);
        }
      }
    };

    // loadViewer runs before the tab listener is added, so tabs added while loading do not trigger
    // showTab.
    loadViewer(model, modelType);
    addChangeListener(new tabChangeListener());
  }

  // PUBLIC METHODS

  /**
   * Get the underlying connection from the ModelViewer.
   * @return the DMeConnection
   */
  public Connection getConnection()
  {
    return m_dmeConn;
  }

  /**
   * Close the underlying DME Connection if it exists.
   */
  public void removeNotify()
  {
    super.removeNotify();
    if (m_dmeConn != null)
    {
      try
      {
        m_dmeConn.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  // PROTECTED METHODS

  /**
   * Set up the viewer.  Subclasses are responsible for implementing
   * this method.
   *
   * @param model the model to be viewed
   * @param modelNodeType the type of model node being viewed
   */
  abstract protected void          loadViewer(LeafNodeData model,
                                              int modelNodeType)
                   throws          Exception;

  /**
   * Inner class used to handle the case when the user
   * navigates the tabs by changing the current tab.
   */
  class tabChangeListener implements ChangeListener
  {
    /**
     * Invoked when the tab is changed.
     * @param e <code>ChangeEvent</code> being processed.
     */
    public void stateChanged(ChangeEvent e)
    {
      // Switching tabs asks the subclass to show the newly selected tab; when no tab is selected
      // the index is -1.
      showTab(((JTabbedPane) e.getSource()).getSelectedIndex());
    }
  }

  /**
   * Display the given tab.
   */
  abstract protected void showTab(int index);

  /**
   * Gets help context id for this viewer.
   * @return the help topic id
   */
  protected String getHelpId() {
    return "dm4j_introduction_html";
  }
}
