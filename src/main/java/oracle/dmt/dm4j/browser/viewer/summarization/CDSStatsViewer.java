/*
 * Shows data-summary statistics for one ComplexDataStructure in its own frame with File and Help
 * menus. Construction computes the statistics through a CDSStatsDataSource under a progress
 * dialog, using a database connection that is closed once computing ends. Only when that yields a
 * model is a DataSummarizationPanel placed in the frame. Histogram frames opened from the summary
 * register through addHistogram and removeHistogram. Exit, Escape and a window close all reach
 * windowClosing, which releases the model, closes every registered histogram, detaches the viewer
 * from the parent BrowserFrame and disposes the frame.
 */
package oracle.dmt.dm4j.browser.viewer.summarization;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSStatsDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.SummarizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramFrame;
import oracle.dmt.dm4j.wizard.steps.transformsteps.DataSummarizationPanel;
import oracle.help.CSHManager;
import oracle.help.Help;

public class CDSStatsViewer extends DataSummarizationCommonViewer {
    /**
     * Initial frame size, applied in jbInit.
     */
    private static Dimension m_prefJoinBuilderSize = new Dimension(700,500);
    
    private JMenuBar m_menuBar = new JMenuBar();
    private JMenu m_menuFile = new JMenu();
    private JMenuItem m_menuFileExit = new JMenuItem();
    private JMenu m_menuHelp = new JMenu();
    private JMenuItem m_menuHelpContents = new JMenuItem();
    private BorderLayout m_borderLayout = new BorderLayout();
    private CSHManager m_helpCxtMgr = null;

    private DataSummarizationPanel m_dataViewer = null;
    private SummarizeDataSource m_model = null;

    //have user cancelled the wait for loading information
    private boolean m_userCancelled = false;
    /**
     * Synchronized wrapper, so registrations and removals from different threads do not corrupt
     * the list; the closing loop empties it from the end.
     */
    private List m_histograms = Collections.synchronizedList(new LinkedList());

    private ComplexDataStructure m_cds;
    private BrowserFrame m_parentFrame;

    /**
     *
     * @param pFrame
     * @param cds
     * @throws Exception
     */
    public CDSStatsViewer(BrowserFrame pFrame, ComplexDataStructure cds) throws Exception {
        super();

        m_parentFrame = pFrame;
        m_cds = cds;

        // The fields must be set before jbInit, because createDataSource reads m_cds and
        // windowClosing uses m_parentFrame.
        jbInit();
    }

    public boolean isUserCanceled() {
      return m_userCancelled;
    }

    /**
     *
     * @param frame
     */
    public void addHistogram(HistogramFrame frame){
      m_histograms.add(frame);
    }

    /**
     *
     * @param frame
     */
    public void removeHistogram(HistogramFrame frame){
      // windowClosing depends on this being called when a histogram closes, since its loop ends
      // only once the list is empty.
      m_histograms.remove(frame);
    }

    /**
     * processWindowEvent hands the event to the registered window listeners on the calling thread,
     * so the cleanup has finished by the time this returns.
     */
    public void closeWindow() {
      //dispatch a closing event so the usual cleanup runs
      super.processWindowEvent(
          new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        addWindowListener(
          new WindowAdapter() {
              public void windowClosing(WindowEvent e) {
                  Window w = e.getWindow();
                  w.setVisible(false);
                  // m_model is null when computing failed or was cancelled, and then there is
                  // nothing to release.
                  if (m_model != null) {
                    m_model.finishCleanUp();
                  }
                  // Each pass takes the last entry, so the loop makes progress only if closing a
                  // histogram removes it from the list through removeHistogram.
                  while(!m_histograms.isEmpty()){
                    HistogramFrame hFrame = (HistogramFrame)m_histograms.get(
                                                  m_histograms.size() - 1);
                    if (hFrame != null) {
                      hFrame.closeWindow();
                    }
                  }
                  // Lets the parent frame drop its reference to this viewer before the window is
                  // disposed.
                  m_parentFrame.removeSummViewer(CDSStatsViewer.this);
                  w.dispose();
              }
          }
        );

        setIconImage(
            ((ImageIcon)IconManager.createIcon(
                "oracle/dmt/dm4j/browser/resource/images/client.gif"
                )
            ).getImage()
        );

        //================================================
        //  B  U  I  L  D    T   H   E    U I

        getContentPane().setLayout(m_borderLayout);

        //--- setup viewer settings -----

        setSize(m_prefJoinBuilderSize);
        // Provisional title, replaced below by one naming the data source once a model exists.
        setTitle(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_VIEWER"));

         //setup help topic
        Help.registerClientWindow(this);
        m_helpCxtMgr = BrowserFrame.getCSHManager();
        m_helpCxtMgr.addComponent(this, "dm4j_show_summary_html", true, false);

        this.setJMenuBar(m_menuBar);

        m_menuFileExit.setText(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_EXIT"));
        m_menuFileExit.setMnemonic(ResourceUtilities.getUIMnemonic("DATA_SUMMARIZATION_EXIT"));
        // Alt+F4 on the Exit item takes the same path as Escape.
        m_menuFileExit.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
        m_menuFileExit.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancel_actionPerformed(e);
                }
            }
        );
        //have the escape button cose dialog
        KeyStroke cancelKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
        // Bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape works
        // whichever child has focus; the stroke fires on key release.
        this.getRootPane().getInputMap(
          JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(cancelKey, "CancelAction");
        this.getRootPane().getActionMap().put("CancelAction",
          new AbstractAction() {
            public void actionPerformed (ActionEvent event) {
              cancel_actionPerformed(event);
            }
          });
        //have the F1 actiavte help
        KeyStroke helpKey = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true);
        // F1 uses the same focus scope and also fires on release.
        this.getRootPane().getInputMap(
          JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(helpKey, "HelpAction");
        this.getRootPane().getActionMap().put("HelpAction",
          new AbstractAction() {
            public void actionPerformed (ActionEvent event) {
              help_actionPerformed(event);
            }
          });

        ActionListener compSpecificHelp = new java.awt.event.ActionListener() {
           public void actionPerformed(ActionEvent e) {
               help_actionPerformed(e);
           }
         };

        m_menuHelpContents.setText(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_HELP_CONTENTS"));
        m_menuHelpContents.setMnemonic(ResourceUtilities.getUIMnemonic("DATA_SUMMARIZATION_HELP_CONTENTS"));
        m_menuHelpContents.addActionListener(compSpecificHelp);

        m_menuFile.setText(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_FILE"));
        m_menuFile.setMnemonic(ResourceUtilities.getUIMnemonic("DATA_SUMMARIZATION_FILE"));
        m_menuFile.addSeparator();
        m_menuFile.add(m_menuFileExit);

        m_menuHelp.setText(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_HELP"));
        m_menuHelp.setMnemonic(ResourceUtilities.getUIMnemonic("DATA_SUMMARIZATION_HELP"));
        m_menuHelp.add(m_menuHelpContents);

        m_menuBar.add(m_menuFile);
        m_menuBar.add(m_menuHelp);

        // A null result, from an error or a cancel, leaves the content pane without a viewer panel
        // and leaves m_userCancelled set, which isUserCanceled then reports.
        m_model = createDataSource();
        if( m_model != null) {
            m_dataViewer = new DataSummarizationPanel(this, m_model);
            getContentPane().add(m_dataViewer, BorderLayout.CENTER);
            m_dataViewer.loadDefaultValues();

            //set the dialog title
            this.setTitle(ResourceUtilities.getUILabel(
                "DATA_SUMMARIZATION_VIEWER")+": "+ m_model.getDataSource());
        }
      //======================================================
    }

    /**
     *
     * @throws Exception
     */
    private SummarizeDataSource createDataSource() throws Exception {
      // Opens a connection, builds the statistics source on it and runs it under a progress dialog
      // registered as the model's progress listener. A recorded exception and a user cancel are
      // handled alike: the model is dropped and m_userCancelled is set. The connection is closed
      // in finally whether computing succeeded, failed or threw. A failure while closing is only
      // printed, so it never replaces the result or an exception raised earlier.
      Connection conn = null;
      SummarizeDataSource model = null;
      try {
        conn = DM4JConnectionManager.getDbConnection();
        model = new CDSStatsDataSource(conn, m_cds);

        //put up a progress dialog
        ProgressBar progressDialog = new ProgressBar(
            BrowserFrame.getMainFrame(),
            ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"),
            model, true);
        //register the progress listener
        model.setProgressBar(progressDialog);
        //populate the viewer, this may be cancelled by the user
        progressDialog.start(
              ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"),
              "");
        // The stored exception is checked before the cancel flag, and an error ends the same way
        // as a cancel.
        if (model.getException() != null) {
          model = null;
          m_userCancelled = true;
        }else if (progressDialog.hasUserCancelled()) {
          //user pressed cancel when querying
          model = null;
          m_userCancelled = true;
        }
      }finally {
          try {
            if (conn != null){
              conn.close();
            }
          }catch(Exception ee) {
            ee.printStackTrace();
          }
      }
      return model;
    }

    /**
     *
     * @param e
     */
    private void cancel_actionPerformed(ActionEvent e) {
        // Exit and Escape dispatch a closing event, so the model cleanup and histogram closing
        // in windowClosing run.
        Help.unregisterClientWindow(this);
        closeWindow();
    }

    /**
     *
     * @param e
     */
    private void help_actionPerformed(ActionEvent e) {
        // Shows a wait cursor during the topic lookup; if the summary topic throws, the general
        // browser introduction topic is shown instead.
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
          m_helpCxtMgr.showTopic("dm4j_show_summary_html");
        } catch ( Exception exc ) {
          m_helpCxtMgr.showTopic(
                "BrowserHelpTopics.BROWSER_INTRODUCTION");
        }
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
