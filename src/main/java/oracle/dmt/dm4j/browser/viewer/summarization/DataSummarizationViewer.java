/*
 * Computes and shows summary statistics for one table, either plain or transactional, where the
 * transactional form also takes attribute, value and sequence-id columns. The constructor stores
 * its arguments and then calls jbInit. jbInit builds the menus and key bindings, then calls
 * createDataSource to run the calculation behind a progress dialog; if that succeeds, a
 * DataSummarizationPanel fills the window. The menu item, Escape, Alt+F4 and the title bar all end
 * in the windowClosing listener. That listener hides the window, releases the model, closes the
 * open histograms, removes the viewer from its parent frame and disposes it.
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
import oracle.dmt.dm4j.datasources.SummarizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramFrame;
import oracle.dmt.dm4j.wizard.steps.transformsteps.DataSummarizationPanel;
import oracle.help.CSHManager;
import oracle.help.Help;

/**
 * Viewer showing the summary statistics of a table.
 * 
 */
public class DataSummarizationViewer extends DataSummarizationCommonViewer
{
    /**
     * Static, so every viewer starts at the same 700 by 500 size.
     */
    private static Dimension m_prefJoinBuilderSize = new Dimension(700, 500);
    private JMenuBar m_menuBar = new JMenuBar();
    private JMenu m_menuFile = new JMenu();
    private JMenuItem m_menuFileExit = new JMenuItem();
    private JMenu m_menuHelp = new JMenu();
    private JMenuItem m_menuHelpContents = new JMenuItem();
    private BorderLayout m_borderLayout = new BorderLayout();
    private CSHManager m_helpCxtMgr = null;
    private DataSummarizationPanel m_dataViewer = null;
    private String m_sourceTableName = null;
    private String m_sourceSchemaName = null;
    private SummarizeDataSource m_model = null;
    /**
     * Set to true both when the user cancels the progress dialog and when the calculation reports
     * an exception, so isUserCanceled cannot tell the two apart.
     */
    private boolean m_userCancelled = false;
    /**
     * Chooses which SummarizeDataSource constructor createDataSource uses; the three mapping
     * fields below are passed on only when this is true.
     */
    private boolean m_bTx = false;
    private String m_attributeMapping = null;
    private String m_valueMapping = null;
    private String m_seqIdMapping = null;
    // maintain all the histograms, when closing the summary viewer
    // the histograms will also be closed
    private List m_histograms = Collections.synchronizedList(new LinkedList());
    // used when closing the viewer, to close the summary viewer
    private BrowserFrame m_parentFrame;
    
	/**
	 * Default constructor
	 * @param parent the frame that calls this viewer
	 * @param tableName the table to be summarized
	 * @param schemaName the schema that the table belongs to
	 * @param bTxData whether or not this is transactional data
	 * @param attName the name of the column denoting the attributes
	 * @param valueName the name of the column denoting the values
	 * @param seqIdName the name of the column denoting the sequence ids
	 * @throws Exception if the viewer could not be initialized
	 */
    public DataSummarizationViewer(BrowserFrame parent, String tableName,
                                   String schemaName, boolean bTxData,
                                   String attName, String valueName,
                                   String seqIdName)
             throws Exception
    {
        m_parentFrame = parent;
        m_sourceTableName = tableName;
        m_sourceSchemaName = schemaName;
        m_bTx = bTxData;
        m_attributeMapping = attName;
        m_valueMapping = valueName;
        m_seqIdMapping = seqIdName;
        // The fields must be assigned before this call, because jbInit reaches createDataSource,
        // which reads the table, schema, flag and mappings.
        jbInit();        
    }

    public boolean isUserCanceled()
    {
        return m_userCancelled;
    }
	
    public void addHistogram(HistogramFrame hf)
    {
        m_histograms.add(hf);
    }
    
    public void removeHistogram(HistogramFrame hf)
    {
        m_histograms.remove(hf);
    }

    public void closeWindow()
    {
        // Hands a WINDOW_CLOSING event to the inherited window event processing, so the
        // windowClosing listener added in jbInit runs as it would for a title-bar close.
        super.processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));                                
    }    
        
    private void jbInit()
        throws Exception
    {
        this.addWindowListener(
            new WindowAdapter() {
                 public void windowClosing(java.awt.event.WindowEvent e) {
                    Window w = e.getWindow();  
                    // The window is hidden first and disposed last, so cleanup and histogram
                    // closing happen while it is no longer visible.
                    w.setVisible(false);  
                    // m_model stays null when createDataSource failed or was cancelled, so there
                    // is nothing to clean up then.
                    if ( m_model != null )
                        m_model.finishCleanUp();
                    // Nothing here removes entries from the list, so the loop ends only if each
                    // histogram's closeWindow takes itself out of the list, for example through
                    // removeHistogram. It always takes the last entry, so histograms close in
                    // reverse order of adding.
                    while( !m_histograms.isEmpty() )
                    {
                        HistogramFrame hf = (HistogramFrame)m_histograms.get(m_histograms.size()-1);
                        if ( hf != null )
                            hf.closeWindow();
                    }
                    // Drops this viewer from the parent frame's set of summary viewers, which the
                    // constructor's parent argument supplied.
                    m_parentFrame.removeSummViewer(DataSummarizationViewer.this);
                    w.dispose();  
                 }
        });
        
        setIconImage((((ImageIcon)IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif")).getImage()));
        getContentPane().setLayout(m_borderLayout);
        setSize(m_prefJoinBuilderSize);
        
        setTitle(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_VIEWER"));
        Help.registerClientWindow(this);
        m_helpCxtMgr = BrowserFrame.getCSHManager();
        // Uses the same topic id that help_actionPerformed shows, so context help and the Help
        // menu open the same page.
        m_helpCxtMgr.addComponent(this, "dm4j_show_summary_html", true, false);
        setJMenuBar(m_menuBar);

        // Initialize file menu
        {   
            m_menuFileExit.setText(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_EXIT"));
            m_menuFileExit.setMnemonic(ResourceUtilities.getUIMnemonic("DATA_SUMMARIZATION_EXIT"));
            // Alt+F4 on the Exit item routes through cancel_actionPerformed and therefore the full
            // close path.
            m_menuFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
            m_menuFileExit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {cancel_actionPerformed(e);}
            });
            // Register a keyboard action for all 'escape' functions
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
            // The last argument true in getKeyStroke makes Escape fire on key release. Binding it
            // to WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes it work whichever child has focus.
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "CancelAction");
            getRootPane().getActionMap().put("CancelAction", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {cancel_actionPerformed(e);}
            });
            // Register a keyboard action for all 'help' functions
            KeyStroke helpKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true);
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(helpKeyStroke, "HelpAction");
            getRootPane().getActionMap().put("HelpAction", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {help_actionPerformed(e);}
            });
        }            

        // Initialize help menu
        {
            ActionListener oHelpListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {help_actionPerformed(e);}
            };
            m_menuHelpContents.setText(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_HELP_CONTENTS"));
            m_menuHelpContents.setMnemonic(ResourceUtilities.getUIMnemonic("DATA_SUMMARIZATION_HELP_CONTENTS"));
            m_menuHelpContents.addActionListener(oHelpListener);
        }        
        
        m_menuFile.setText(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_FILE"));
        m_menuFile.setMnemonic(ResourceUtilities.getUIMnemonic("DATA_SUMMARIZATION_FILE"));
        m_menuFile.addSeparator();
        m_menuFile.add(m_menuFileExit);
        m_menuHelp.setText(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_HELP"));
        m_menuHelp.setMnemonic(ResourceUtilities.getUIMnemonic("DATA_SUMMARIZATION_HELP"));
        m_menuHelp.add(m_menuHelpContents);
        m_menuBar.add(m_menuFile);
        m_menuBar.add(m_menuHelp);
        
        // The model is built after the menus exist, so the window has its menus even when the
        // model comes back null. In that case no panel is added and the title keeps no data source
        // suffix.
        m_model = createDataSource();
        if ( m_model != null )
        {
            // The panel is added before loadDefaultValues runs; the caption is then refreshed to
            // read, for example, the viewer label followed by ": " and the model's data source.
            m_dataViewer = new DataSummarizationPanel(this, m_model); 
            getContentPane().add(m_dataViewer, BorderLayout.CENTER);
            m_dataViewer.loadDefaultValues();
            // Refresh window caption now that model has been supplied
            setTitle(ResourceUtilities.getUILabel("DATA_SUMMARIZATION_VIEWER") + ": " + m_model.getDataSource());
        }
    }

    
    private SummarizeDataSource createDataSource() throws Exception
    {
        Connection conn = null;
        SummarizeDataSource m = null;
        ProgressBar pb = null;
        try
        {
            // Each call opens its own connection, and the finally block closes it however the
            // method exits.
            conn = DM4JConnectionManager.getDbConnection();
            if  ( m_bTx )
                m = new SummarizeDataSource(conn, m_sourceTableName, m_sourceSchemaName, 
                                            DM4JConnectionManager.getUser(),
                                            m_attributeMapping, m_valueMapping, m_seqIdMapping);
            else
                m = new SummarizeDataSource(conn, m_sourceTableName, m_sourceSchemaName,
                                            DM4JConnectionManager.getUser());                            
            // The dialog belongs to the main browser frame rather than this viewer, and
            // setProgressBar links the model back to it. The checks after start read the outcome,
            // so they depend on start returning only once the calculation has ended or been
            // cancelled.
            pb = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"), m, true ); 
            m.setProgressBar(pb);
            pb.start(ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"), "");
            
            // An exception is checked before cancellation; either way the model is discarded and
            // null is returned.
            if  ( m.getException() != null )
            {
                // an exception occurred while calculating the statistics
                m = null;
                m_userCancelled = true;
            }
            else if ( pb.hasUserCancelled() )
            {
                // user cancelled
                m = null;
                m_userCancelled = true;
            }
        }
        finally
        {
            try
            {
                if ( conn != null )
                    conn.close();
            }
            catch ( Exception ee )
            {
                // A failure to close the connection is only printed, so it never hides the model
                // already built or an exception from the try block.
                ee.printStackTrace();
            }
        }
        return m;
    }
    
    /**
     * Exit, Escape and Alt+F4 all come here, and this path goes through closeWindow so the
     * windowClosing listener runs the same cleanup as closing from the title bar.
     */
    private void cancel_actionPerformed(ActionEvent e)
    {
        Help.unregisterClientWindow(this);
        closeWindow();
    }    
    
    private void help_actionPerformed(ActionEvent e)
    {
        // The wait cursor is set before the help lookup and reset after either topic is shown.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try
        { // attempt to display the Topic Title specified
            // If this topic cannot be shown, the catch falls back to the introduction topic.
            m_helpCxtMgr.showTopic("dm4j_show_summary_html");
        }
        catch( Exception ee )
        {
            // Display Introduction if topic specified above could not be found
            m_helpCxtMgr.showTopic("BrowserHelpTopics.BROWSER_INTRODUCTION");
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    
}
