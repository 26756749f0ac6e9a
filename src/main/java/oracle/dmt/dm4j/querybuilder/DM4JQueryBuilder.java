/*
 * Frame that hosts a DM4JJDBCQueryBuilder on an OraConnection and lets the user save the built
 * query as a database view with a comment. jbInit builds the menus, the Escape and F1 bindings and
 * the help registration, then creates the builder. create_actionPerformed asks for a view name and
 * comment, runs CREATE VIEW and COMMENT ON TABLE on a separate connection behind a progress bar,
 * and records the saved SQL in m_sql. Exit, Alt+F4, Escape and closing the window all go through
 * cancel_actionPerformed, which compares the builder's SQL with m_sql to decide whether to prompt
 * before closing the OraConnection and disposing the frame.
 */
package oracle.dmt.dm4j.querybuilder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.sql.SQLProcess;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.help.CSHManager;
import oracle.help.Help;

public class DM4JQueryBuilder extends JFrame 
{

    /**
     * Initial frame size, shared by every instance.
     */
    static private Dimension m_prefJoinBuilderSize = new Dimension(700,500);
    private JMenuBar m_menuBar = new JMenuBar();
    private JMenu m_menuFile = new JMenu();
    private JMenuItem m_menuFileSave = new JMenuItem();
    private JMenuItem m_menuFileExit = new JMenuItem();
    private JMenu m_menuHelp = new JMenu();
    private JMenuItem m_menuHelpContents = new JMenuItem();
    private BorderLayout m_borderLayout = new BorderLayout();
    /**
     * Closed by this frame when it closes.
     */
    private OraConnection m_conn = null;
    private CSHManager    m_helpCxtMgr = null;
    private DM4JJDBCQueryBuilder m_viewBuilder;
    /**
     * SQL of the last view created from this frame; null until a view is created, and compared
     * ignoring case with the builder's current SQL to decide whether closing needs a save prompt.
     */
    private String m_sql = null;

    /**
     * conn must not be null, since jbInit asks it for its database connection.
     */
    public DM4JQueryBuilder(OraConnection conn) throws Exception 
    {
        m_conn = conn;
        jbInit();
    }

    private void jbInit() throws Exception 
    {
        // The default close is turned off so the window listener can keep the frame open when the
        // save prompt is cancelled.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent e) 
            {
                // Closing the window goes through the same save prompt as Exit; a false result
                // means the user cancelled the prompt or the view was not created, so the window
                // stays open. When cancel_actionPerformed returns true it has already closed the
                // connection and disposed the frame, so this branch only repeats that work.
                if (cancel_actionPerformed(null))
                {
                    try
                    {
                        m_conn.close();
                    }
                    catch  (Exception  ex) 
                    {
                        ex.printStackTrace();
                    }
		            Window w = e.getWindow();
		            w.setVisible(false);
		            w.dispose();
	            }
            }
        });
        
        setIconImage(((ImageIcon)IconManager.createIcon("oracle/dmt/dm4j/" +
           		                 "browser/resource/images/client.gif")).getImage());
        getContentPane().setLayout(m_borderLayout);
        setSize(m_prefJoinBuilderSize);
        setTitle(ResourceUtilities.getUILabel("CREATE_VIEW_BUILDER"));
        // The window is unregistered from help in cancel_actionPerformed when the frame closes.
        Help.registerClientWindow(this);
        m_helpCxtMgr = BrowserFrame.getCSHManager();
        m_helpCxtMgr.addComponent
                     (this,"dm4j_createviewbuilder_html",true,false);
        setJMenuBar(m_menuBar);
        m_menuFileSave.setText(ResourceUtilities.getUILabel("CREATE_VIEW_BUILDER_CREATE_VIEW"));
        m_menuFileSave.setMnemonic(ResourceUtilities.getUIMnemonic("CREATE_VIEW_BUILDER_CREATE_VIEW"));
        m_menuFileSave.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                create_actionPerformed(e);
            }
        });
        m_menuFileExit.setText(ResourceUtilities.getUILabel("CREATE_VIEW_BUILDER_EXIT"));
        m_menuFileExit.setMnemonic(ResourceUtilities.getUIMnemonic("CREATE_VIEW_BUILDER_EXIT"));;
        // Alt+F4 on Exit runs the same save prompt as closing the window.
        m_menuFileExit.setAccelerator(
                javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F4, 
                                     ActionEvent.ALT_MASK, false));
        m_menuFileExit.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                cancel_actionPerformed(e);
            }
        });
        
        // Escape fires on key release and is bound WHEN_FOCUSED on the root pane, while F1 below
        // is bound WHEN_IN_FOCUSED_WINDOW and so works from any component in the frame.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
        this.getRootPane().getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, "CancelAction");
        this.getRootPane().getActionMap().put("CancelAction", 
            new AbstractAction()
            {   
                public void actionPerformed(ActionEvent e)
                {
                    cancel_actionPerformed(e);
                }
            }
        );
           
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true);
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "HelpAction");
        this.getRootPane().getActionMap().put("HelpAction", 
            new AbstractAction()
            {   
                public void actionPerformed(ActionEvent e)
                {
                    help_actionPerformed(e);
                }
            }
        );

        ActionListener helpListener = new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                help_actionPerformed(e);
            }
        };
         
        m_menuHelpContents.setText(ResourceUtilities.getUILabel("CREATE_VIEW_BUILDER_HELP_CONTENTS"));
        m_menuHelpContents.setMnemonic(ResourceUtilities.getUIMnemonic("CREATE_VIEW_BUILDER_HELP_CONTENTS"));;
        m_menuHelpContents.addActionListener(helpListener); 
        m_menuFile.setText(ResourceUtilities.getUILabel("CREATE_VIEW_BUILDER_FILE"));
        m_menuFile.setMnemonic(ResourceUtilities.getUIMnemonic("CREATE_VIEW_BUILDER_FILE"));
        m_menuFile.add(m_menuFileSave);
        m_menuFile.addSeparator();
        m_menuFile.add(m_menuFileExit);
        m_menuHelp.setText(ResourceUtilities.getUILabel("CREATE_VIEW_BUILDER_HELP"));
        m_menuHelp.setMnemonic(ResourceUtilities.getUIMnemonic("CREATE_VIEW_BUILDER_HELP_CONTENTS"));
        m_menuHelp.add(m_menuHelpContents);
        m_menuBar.add(m_menuFile);
        m_menuBar.add(m_menuHelp);
        // Enables Create View only while the builder has SQL; the check runs on each mouse press
        // on the File menu, so the item reflects the query as it is when the menu is opened.
        class MenuListener extends MouseAdapter
        {
            public void mousePressed(MouseEvent e) 
            {
                m_menuFileSave.setEnabled(m_viewBuilder.getSQLString() != null);
            }
        }
        MenuListener menuListener = new MenuListener();
        m_menuFile.addMouseListener(menuListener);
        // setConnection gives the builder the DM4J database and model factory for this
        // connection's schemas and result models.
        m_viewBuilder = new DM4JJDBCQueryBuilder();                         
        m_viewBuilder.setConnection(m_conn.getDatabaseConnection());
        getContentPane().add(m_viewBuilder, BorderLayout.CENTER);
    }
    
    /**
     * Saves the current query as a view; when the dialog's answer is not save, nothing runs and
     * m_sql stays as it was.
     */
    private void create_actionPerformed(ActionEvent e) 
    {
    	   ProgressBar progressbar = null;
    	   SQLProcess sqlProcess = null;
    	   Connection connection = null;
    	   
    	   StringBuffer sqlCommand = new StringBuffer(1000);
    	   StringBuffer sqlCommand2 = new StringBuffer(1000);
    	   try 
    	   {
        	   // The dialog fills stateEngine with the save choice, view name and comment, which
        	   // are read once the dialog constructor returns.
        	   CreateViewState stateEngine = 
        	       new CreateViewState(m_conn.getDatabaseConnection());
        	   new CreateViewDialog(this, stateEngine);
               if (stateEngine.getSave())
               {
                   String view = stateEngine.getView();
                   String comments = stateEngine.getComment();
                   // The SQL is recorded as saved only once the view is created, so
                   // cancel_actionPerformed still asks to save it when creation fails or is
                   // cancelled.
                   String sql = m_viewBuilder.getSQLString();

                   // create the sql statement
                   sqlCommand.append("CREATE VIEW " + "\"" +
                       DM4JConnectionManager.getUser() + "\"" + "." +
                       "\"" + view + "\"" + " AS " + sql);
                   // Single quotes in the comment are doubled so it stays one SQL literal, e.g.
                   // it's becomes 'it''s'; both statements name the view as "user"."view".
                   sqlCommand2.append("COMMENT ON TABLE " + "\"" +
                       DM4JConnectionManager.getUser() + "\"" + "." + "\"" + view
                       + "\"" + " IS '" + 
                       TransformsDirector.getReplacedString(comments, "'", "''") + "'");
                   
                   StringBuffer[] sbArr = new StringBuffer[2];
                   sbArr[0] = sqlCommand;
                   sbArr[1] = sqlCommand2;
                   // A separate connection from the connection manager runs the statements, not
                   // m_conn; the finally block closes it.
                   connection  = DM4JConnectionManager.getDbConnection();
                   // CREATE VIEW comes first because COMMENT ON TABLE needs the view to exist.
                   sqlProcess = new SQLProcess(connection, sbArr);
                   progressbar = new ProgressBar(BrowserFrame.getMainFrame(),
                       ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"),
                       sqlProcess, true);
                   sqlProcess.setProgressBar(progressbar);
                   progressbar.start(
                       ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"), 
                       ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_DESC"));

                   // An exception stored by sqlProcess is rethrown so that it reaches the error
                   // dialogs in the catch below.
                   if (sqlProcess.getException() != null)
                       throw sqlProcess.getException();
                   // After a cancel m_sql is left as it was, so closing the frame still asks to
                   // save.
                   if (!progressbar.hasUserCancelled())
                   {
                        m_sql = sql;
                        Object object = null;
                        // Shows the new view in the main browser frame.
                        BrowserFrame.getMainFrame().findSchemaObject
                             (DM4JConnectionManager.getUser(), view, "VIEW");
                        requestFocus();
                   }
               }
    	   } 
               catch (Exception a) 
        	   {
        	      // A message containing ORA-00957 gets the duplicate-columns dialog; any other
        	      // error, including one with a null message, gets the generic system error
        	      // dialog.
        	      if (a.getMessage() != null && a.getMessage().indexOf("ORA-00957") != -1) 
        	      {
            	        String title = ResourceUtilities.
            	            getUILabel("CREATE_VIEW_ERROR_DIALOG");
            	        
                       JOptionPane.showOptionDialog(this, 
                           ResourceUtilities.getUILabel("CREATE_VIEW_DUPLICATE_COLUMNS"), 
                           title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
                           null, null, null);
                   }
                   else 
                   {   // do a generic Error message
                       DialogUtilities.createSystemErrorDialog(this, a);
                    a.printStackTrace();
                    } 
            }
            finally
            {
                // connection is still null when the user did not save or the failure came before
                // it was obtained.
                if (connection != null)
                {
                    try 
                    {
                        connection.close();
                    }
                    catch  (Exception ex) 
                    {
                        ex.printStackTrace();
                    }
                }
            }
      }
    
    /**
     * Returns true once the frame is closed and false while it stays open. The prompt appears only
     * when the builder has SQL that differs, ignoring case, from m_sql: with m_sql "select * from
     * t" and current SQL "SELECT * FROM T" the frame closes without asking, and with no SQL it
     * also closes at once.
     */
    private boolean cancel_actionPerformed(ActionEvent e)
    {
        String sql = m_viewBuilder.getSQLString();
        if ((sql != null) &&
            ((m_sql == null) ||
            (sql.compareToIgnoreCase(m_sql) != 0)))
        {
	        String title = ResourceUtilities.
                getUILabel("CREATE_VIEW_WARNING_DIALOG");
            String description = ResourceUtilities.
                getUILabel("CREATE_VIEW_WARNING_DESCRIPTION");
		      // show the dialog
		      int result = JOptionPane.showOptionDialog
		            (this, description, title, JOptionPane.YES_NO_CANCEL_OPTION,
                 JOptionPane.WARNING_MESSAGE, null, null, null);
		      // Option 0 is Yes, which saves and then closes, or keeps the window open when the
		      // view was not created; 2 is Cancel, and closing the prompt, keeps the window open;
		      // No closes without saving.
		      if (result == JOptionPane.YES_OPTION)
		      {
		          create_actionPerformed(e);
		          // create_actionPerformed can fail or be cancelled without setting m_sql, so the
		          // comparison is repeated before closing.
		          if ((m_sql == null) || (sql.compareToIgnoreCase(m_sql) != 0))
		              return false;
		      }
   	        else if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
   	            return false;
        }
        // Undoes the help registration done in jbInit before the frame goes away.
        Help.unregisterClientWindow(this);
        try
        {
            m_conn.close();
        }
        catch  (Exception ex) 
        {
            ex.printStackTrace();
        }
        setVisible(false);
        dispose();
        return true;
    }

    private void help_actionPerformed(ActionEvent e) 
    {
        
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try 
        {
            // If the create-view topic cannot be shown, the general browser introduction topic is
            // shown instead.
            m_helpCxtMgr.showTopic("dm4j_createviewbuilder_html");
        }
        catch(Exception exc) 
        {
            m_helpCxtMgr.showTopic(
                  "BrowserHelpTopics.BROWSER_INTRODUCTION");
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
