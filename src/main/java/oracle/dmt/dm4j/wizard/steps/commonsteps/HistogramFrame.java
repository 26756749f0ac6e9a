/*
 * Shows a histogram for a discretized data source in its own window, with an OK button that closes
 * it and a Help button that opens a context help topic. The constructor stores the parent viewer,
 * data source, spread table and sampling view, then builds the window. Building opens a connection
 * from the connection manager, creates a Graph, and hands both to a HistogramPanel. Buttons are
 * added only if the panel reports that the user did not cancel. Closing the window, by the close
 * box or by OK, releases the graph, drops the frame from the parent viewer, closes the connection
 * and disposes the window.
 */
package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.viewer.summarization.DataSummarizationCommonViewer;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dss.graph.Graph;
import oracle.dss.util.DefaultErrorHandler;
import oracle.help.CSHManager;
import oracle.help.Help;

public class HistogramFrame
  extends JFrame
{
  /**
   * Obtained while the window is built; its database connection goes to the panel, and it is
   * closed when the window closes.
   */
  private OraConnection   m_jdmConnection ;
  /**
   * Set to null after cleanup on close, so a second closing event skips the graph cleanup.
   */
  private Graph           m_graph                   = null ;
  private DiscretizeDataSource   m_dataSourcemodel ;
  private SpreadTable     m_spreadTable ;
  private String          m_samplingView ;
  /**
   * Stays null until jbInit builds the panel; isUserCancelled reports false while it is null.
   */
  private BaseHistogramPanel    m_panel ;
  private DialogButtonBar       m_bar                = new DialogButtonBar() ;
  
  private JButton               m_ok ;
  private JButton               m_help ;
  /**
   * Shared by every addComponent call, which resets position, span, anchor, insets and fill each
   * time.
   */
  private GridBagConstraints    constraints ;
  private UIListener            _listener            = new UIListener() ;
  
  private CSHManager            m_helpCxtMgr         = null ;
  /**
   * These labels double as the buttons' action commands, which UIListener compares to decide which
   * button fired.
   */
  private String                m_okText             = ResourceUtilities.getUILabel("DATA_SUMMARIZATION_HISTOGRAM_OK");
  private String                m_helpText           = ResourceUtilities.getUILabel("DATA_SUMMARIZATION_HELP");
  private DataSummarizationCommonViewer    m_parentFrame;

  

  /**
   * Convenience method to tell if the user has cancelled the dialog. 
   */
  public boolean isUserCancelled()
  {
    if ( m_panel != null )
      return m_panel.isUserCancelled () ;
    else
      return false ;
  }
  /**
   * Class constructor
   */
  public HistogramFrame(DataSummarizationCommonViewer  parentFrame, DiscretizeDataSource dataSourcemodel, SpreadTable spreadTable,   String  samplingView  ) throws Exception
  {
    // Fields are assigned before jbInit because jbInit passes them to the panel.
    m_parentFrame = parentFrame;

    m_dataSourcemodel = dataSourcemodel ;
    m_spreadTable = spreadTable ;
    m_samplingView = samplingView ;
    jbInit() ;
  }

  /**
   * Application Builder method.
   */
  private void jbInit() throws Exception
  {
    // Cleanup runs in this order: release the graph, deregister from the parent viewer, close the
    // connection, then hide and dispose the window.
    addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent evt)
        {
          if (null != m_graph)
          {
            m_graph.cleanUp ();
            m_graph = null ;
          }

          m_parentFrame.removeHistogram(HistogramFrame.this);

          // A failure while closing the connection is swallowed, so the window still closes.
          if (m_jdmConnection != null)
            try {
            try
            {
              m_jdmConnection.close();
            }
            catch (java.lang.Exception ex)
            {

            }
            }
            finally
            {

            }

          Window w = evt.getWindow();
          w.setVisible(false);
          
          w.dispose();
        }
      });
    
    // The cast throws ClassCastException out of the constructor if the manager returns another
    // connection type.
    m_jdmConnection = (OraConnection)DM4JConnectionManager.getConnection() ;

    
      this.setIconImage(((ImageIcon)IconManager.createIcon(
            "oracle/dmt/dm4j/browser/resource/images/client.gif")).getImage()) ;
    getContentPane().setLayout(new GridBagLayout()) ;
    constraints = new GridBagConstraints() ;
    constraints.anchor = constraints.NORTHWEST ;
    setSize (new Dimension(BaseHistogramPanel.WIDTH, BaseHistogramPanel.HEIGHT)) ;
    
      setTitle(ResourceUtilities.getUILabel("HISTOGRAM_DIALOG_TITLE")) ;

    Help.registerClientWindow(this); 
    m_helpCxtMgr = BrowserFrame.getCSHManager ();
    // Registers the frame under the same help topic id that fireHelpEvent shows.
    m_helpCxtMgr.addComponent (this, "dm4j_histogram_html", true, false) ;

    // If the Oracle graph has not been created yet do it now.
    if (null == m_graph)
    {
      DefaultErrorHandler errHandler = new DefaultErrorHandler();
      errHandler.setDebugMode(0);

      m_graph = new Graph(errHandler);
      m_graph.setLocale(java.util.Locale.getDefault());
      m_graph.setGraphType(17);
      m_graph.setAutoLayout (2);
      m_graph.getPFJ().setDisplay(m_graph.getPFJ().getLegendArea(), false);
    }
    
      // The panel can already record a cancel while it is being constructed, which the next check
      // reads.
      m_panel = new HistogramPanel (this, m_jdmConnection.getDatabaseConnection(), m_dataSourcemodel, m_spreadTable, m_graph, m_samplingView) ;
    
    // On cancel nothing is added, so the frame stays empty and callers can detect this through
    // isUserCancelled.
    if (false == m_panel.isUserCancelled())
    {
      // The panel spans rows 0 to 8 across 6 columns, so addComponent gives it weightx 0.6 and
      // weighty 0.9.
      addComponent(m_panel, GriddedPanel.MIDLABELITEMINSETS, 0, 0, 6, 9, constraints.NORTHWEST, constraints.BOTH) ;
  
      m_ok = new JButton (m_okText) ;
      m_ok.setDefaultCapable (true) ;
      m_ok.setActionCommand (m_okText) ;
      m_ok.addActionListener (_listener) ;
      m_bar.add (m_ok, m_bar.CONSTRAINT_YES) ;
  
      m_help = new JButton (m_helpText) ;
      m_help.setDefaultCapable (false) ;
      m_help.setMnemonic (ResourceUtilities.getUIMnemonic("DATA_SUMMARIZATION_HELP"));
      m_help.setActionCommand (m_helpText) ;
      m_help.addActionListener (_listener) ;
      m_bar.add (m_help, m_bar.CONSTRAINT_HELP) ;
  
      // The bar sits in row 9 below the panel; with a row span of 1 it gets weighty 0, so extra
      // height goes to the panel.
      addComponent(m_bar, GriddedPanel.BOTTOM_RELATED_CONTROL, 9, 0, 6, 1, constraints.NORTHWEST, constraints.BOTH) ;
    }
  }

  /**
   * Convenience method to help with the grid bag layout.
   */
  private void addComponent(JComponent component, Insets insets, int row, int col, int colSpan, int rowSpan, int anchor, int fill)
  {
    constraints.gridx = col ;
    constraints.gridy = row ;
    constraints.gridwidth = colSpan ;
    constraints.gridheight = rowSpan ;
    constraints.anchor = anchor ;
    constraints.insets = insets ;

    // A span above 1 becomes a weight of span/10 and a span of 1 becomes 0, for example a column
    // span of 6 gives 0.6.
    double factorx = 0.0, factory = 0.0 ;
    if (1 < colSpan)
      factorx = (double)colSpan/10 ;
    if (1 < rowSpan)
      factory = (double)rowSpan/10 ;
    
    // A fill value other than these four leaves the weights from the previous call on the shared
    // constraints.
    switch (fill)
    {
      case GridBagConstraints.NONE:
        constraints.weightx = 0.0 ;
        constraints.weighty = 0.0 ;
        break ;
      case GridBagConstraints.BOTH:
        constraints.weightx = factorx ;
        constraints.weighty = factory ;
        break ;
      case GridBagConstraints.HORIZONTAL:
        constraints.weightx = factorx ;
        constraints.weighty = 0.0 ;
        break ;
      case GridBagConstraints.VERTICAL:
        constraints.weighty = factory ;
        constraints.weightx = 0.0 ;
        break ;
    }
    constraints.fill = fill ;
    getContentPane().add(component, constraints) ;
  }
  
  /**
   * Convenience method to handle key events.
   */
  private void _registerKeyboardActions()
  {
    JComponent component = getRootPane() ;

    // Both F1 and the Help key send the help action command, which UIListener routes to
    // fireHelpEvent.
    component.registerKeyboardAction(_listener, m_helpText, KeyStroke.getKeyStroke(
          KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) ;
    component.registerKeyboardAction(_listener, m_helpText, KeyStroke.getKeyStroke(
          KeyEvent.VK_HELP, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) ;
  }
  
  
    public void fireHelpEvent()
    {
      // A wait cursor shows while the topic loads; any failure is ignored and the default cursor
      // is restored.
      setCursor(new Cursor(Cursor.WAIT_CURSOR)) ;
      try
      {
        m_helpCxtMgr.showTopic("dm4j_histogram_html" );  
      }
      catch (Exception ex)
      {
        
      }
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR)) ;
    }
    
  public void closeWindow()
    {
      // Sends a synthetic WINDOW_CLOSING event, so OK goes through the same cleanup as the close
      // box.
      processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)) ;
    }
    
  /**
   * Convenience inner class to help process ui events.
   */
  private class UIListener
    implements ActionListener
    {
      public void actionPerformed(ActionEvent ev)
      {
        // The command string is matched against the two button labels; any other command is
        // ignored.
        String cmd = ev.getActionCommand() ;

        if (m_okText.equals(cmd))
          closeWindow() ;
        else if (m_helpText.equals(cmd))
          fireHelpEvent() ;
      }
    }
}
