package oracle.dmt.dm4j.lineage;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.help.CSHManager;
import oracle.help.Help;

/**
 * <P>
 * Application frame for displaying view lineage interdependency.
 * </P>
 * 
 */
public class LineageViewerFrame extends JFrame 
{
    private String m_schema = null;
    private String m_view = null;
    private CSHManager          m_helpCxtMgr   = null;
    private LineageViewerSplitPanel m_splitPane = null;
    private JTree               m_navigator = null;
    
    private static ProgressBar  s_progressDlg   = null;
    private static String       s_saveSQLFile = null;
        //Constants for generating the .SQL file for the views.
    private final static String CREATE_VIEW = 
        "CREATE VIEW \"{0}\".\"{1}\" AS \n{2};\n\n";

    /**
     * You can't instantiate without the schema object you care about.
     */
    private LineageViewerFrame()
    {
        //No default constructor.
    }

    /**
     * Create a LineageViewerFrame given a schema object we care about.
     * @param schema the schema that <code>view</code> resides in.
     * @param view the view whose lineage it will display.
     * @param bGenerateSQL true if we are to automatically create the necessary 
     *  sql.
     */
    public LineageViewerFrame(String schema, String view, boolean bGenerateSQL)
    {
        this(schema, view);
        // Runs the generate-SQL flow straight away when requested, opening the save dialog during construction.
        if (bGenerateSQL)
        {
            fileGenerateSQL_ActionPerformed(null);
        }
    }
    
    /**
     * Create a LineageViewerFrame given a schema object we care about.
     * @param schema the schema that <code>view</code> resides in.
     * @param view the view whose lineage it will display.
     */
    public LineageViewerFrame(String schema, String view)
    {
        m_schema = schema;
        m_view = view;
        
        jbInit();
    }

    /**
     * Initialized the dialog's components.
     */
    void jbInit()
    {
        //Hide and dispose the frame when the window is closed.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                Window w = e.getWindow();
                w.setVisible(false);
                w.dispose();
            }
        });

        //Setup the Function Keys F1 and ESC.
        final KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true);
        getRootPane().getInputMap(JComponent.
            WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(f1, "HelpAction");
        // The F1 binding uses WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it fires only when focus is
        // inside the root pane, while ESC below fires anywhere in the window.
        getRootPane().getActionMap().put("HelpAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                help_actionPerformed(e);
            }
        });
        
        final KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
            true);
        getRootPane().getInputMap(JComponent.
            WHEN_IN_FOCUSED_WINDOW).put(esc, "EscAction");
        getRootPane().getActionMap().put("EscAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                esc_actionPerformed(e);
            }
        });

        setTitle(DM4JVersion.getFullBrowserName() + " - " + DM4JResourceUtilities.getUIString("LINEAGE_TITLE"));
        getContentPane().setLayout(new BorderLayout());
        setSize(600, 370);
        setIconImage(((ImageIcon) IconManager.createIcon(
            "oracle/dmt/dm4j/browser/resource/images/client.gif")).getImage());

        //Create the menu bar for the dialog
        createMenuBar();

        //Include this dialog in the HTML help.
        Help.registerClientWindow(this);
        m_helpCxtMgr = BrowserFrame.getCSHManager();
        // Requires BrowserFrame.getCSHManager() to return non-null, or frame setup fails here.
        m_helpCxtMgr.addComponent(this, "LINEAGE_VIEWER", true, false);

        m_splitPane = new LineageViewerSplitPanel(m_schema, m_view);
        //Default the divider size to 5 and the divider location to be
        //200 pixels.
        m_splitPane.setDividerSize(5);
        // A fixed pixel position, set before the pane is laid out, so it does not depend on the
        // frame size.
        m_splitPane.setDividerLocation(200);
        getContentPane().add(m_splitPane);
        
        m_navigator = m_splitPane.getNavigatorTree();
        m_navigator.addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent e)
            {
                //DO NOTHING.
            }
            public void mouseEntered(MouseEvent e)
            {
                //DO NOTHING.
            }
            public void mouseExited(MouseEvent e)
            {
                //DO NOTHING.
            }
            public void mousePressed(MouseEvent e)
            {
                // Popup triggers differ by platform, some on press and some on release, so both
                // handlers check and either may open the menu.
                if (!e.isPopupTrigger())
                {
                    return;
                }
                doContextMenu(e.getX(), e.getY());
            }
            public void mouseReleased(MouseEvent e)
            {
                if (!e.isPopupTrigger())
                {
                    return;
                }
                doContextMenu(e.getX(), e.getY());
            }
        });
} //jbInit().


    /**
     * Creates a menu bar for the dialog.
     */
    private void createMenuBar()
    {
        DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu();
        final JMenuItem generateSQL = new JMenuItem();
        JMenuItem exit = new JMenuItem();
        JMenu viewMenu = new JMenu();
        final JMenuItem expandAll = new JMenuItem();
        final JMenuItem showInBrowser = new JMenuItem();
        JMenu helpMenu = new JMenu();
        JMenuItem helpContents = new JMenuItem();

        menu.setText(DM4JResourceUtilities.getUIString("COMMON_FILE"));
        menu.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "MENU_FILE"));
        generateSQL.setText(DM4JResourceUtilities.getUIString("LINEAGE_GENERATE_SQL"));
        generateSQL.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "LINEAGE_GENERATE_SQL"));
        exit.setText(DM4JResourceUtilities.getUIString("MENU_FILE_EXIT"));
        exit.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "MENU_FILE_EXIT"));
        
        viewMenu.setText(DM4JResourceUtilities.getUIString("COMMON_VIEW"));
        viewMenu.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "MENU_VIEW"));
        expandAll.setText(DM4JResourceUtilities.getUIString("COMMON_EXPAND_ALL"));
        expandAll.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "COMMON_EXPAND_ALL"));
        showInBrowser.setText(DM4JResourceUtilities.getUIString("LINEAGE_SHOW_IN_BROWSER"));
        showInBrowser.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "LINEAGE_SHOW_IN_BROWSER"));
        
        helpMenu.setText(DM4JResourceUtilities.getUIString("COMMON_HELP"));
        helpMenu.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "COMMON_HELP"));
        helpContents.setText(DM4JResourceUtilities.getUIString("COMMON_HELP_CONTENTS"));
        helpContents.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "MENU_HELP_CONTENTS"));

        menu.add(generateSQL);
        menu.add(new JSeparator());
        menu.add(exit);
        viewMenu.add(expandAll);
        viewMenu.add(showInBrowser);
        helpMenu.add(helpContents);
        menuBar.add(menu);
        menuBar.add(viewMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        //Add listeners to menu items
        exit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                fileExit_ActionPerformed(e);
            }
        });

        generateSQL.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                fileGenerateSQL_ActionPerformed(e);
            }
        });
        
        expandAll.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                viewExpandAll_ActionPerformed(e);
            }
        });

        showInBrowser.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Assumes exactly one selected LineageTreeNode; the View menu listener below
                // enables this item only in that case, otherwise the cast or getSelectionPath
                // would fail.
                LineageTreeNode lnode = (LineageTreeNode)m_navigator.
                getSelectionPath().getLastPathComponent();
                viewShowInBrowser_ActionPerformed(lnode);
            }
        });

        helpContents.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                helpHelpContents_ActionPerformed(e);
            }
        });
        
        //If the user has selected exactly one object, enable the
        //"Show in Browser..." item only when it is a LineageTreeNode.
        viewMenu.addMenuListener(new MenuListener()
        {
            public void menuCanceled(MenuEvent e)
            {
                //DO NOTHING.
            }
            public void menuDeselected(MenuEvent e)
            {
                //DO NOTHING.
            }
            public void menuSelected(MenuEvent e)
            {
                // Expand All and Generate SQL both run a worker through ProgressBar, so they are
                // offered only while the worker manager reports state 1.
                int state = WorkerThreadManager.getInstance().getState();
                //Enable this feature only in worker state 1.
                expandAll.setEnabled(state == 1);
               
                // Enabling is decided each time the menu opens, from the selection at that moment.
                if (m_navigator.getSelectionCount() != 1)
                {
                    showInBrowser.setEnabled(false);
                    return;
                }
                else
                {
                    if (((DefaultMutableTreeNode)m_navigator.
                    getSelectionPath().getLastPathComponent()) instanceof
                    LineageTreeNode)
                    {
                        showInBrowser.setEnabled(true);
                    }
                    else
                    {
                        showInBrowser.setEnabled(false);
                    }
                }
            }
        });

        //Enable/disable the menu item depending on the worker state.
        menu.addMenuListener(new MenuListener()
        {
            public void menuCanceled(MenuEvent e)
            {
                //DO NOTHING.
            }
            public void menuDeselected(MenuEvent e)
            {
                //DO NOTHING.
            }
            public void menuSelected(MenuEvent e)
            {
                int state = WorkerThreadManager.getInstance().getState();
                //Enable this feature only in worker state 1.
                generateSQL.setEnabled(state == 1);
            }
        });

    } //createMenuBar()




    /**
     * Displays the popup menu when the user right clicks on an item.
     *
     * @param x  X coordinate within the tree
     * @param y  Y coordinate within the tree
     */
    private void doContextMenu(int x, int y){

        // The returned bundle is not used; only the call's side effects remain.
        BrowserUtils.getBundleInstance();

        //Find the path that corresponds to the right click location.
        TreePath tp = m_navigator.getPathForLocation(x, y);
        // if no mouse location then there is no tree path 
        if(tp == null)
            return;

        DefaultMutableTreeNode node = 
            (DefaultMutableTreeNode)tp.getLastPathComponent();

        // The placeholder Boolean nodes and the loading rows get no popup.
        if(null != node && node instanceof LineageTreeNode)
        {
            // Selects the clicked row first so the popup clearly refers to it.
            m_navigator.setSelectionPath(tp);
            final LineageTreeNode lnode  = (LineageTreeNode)node;

            JPopupMenu popup = new JPopupMenu();
            JMenuItem item = new JMenuItem(DM4JResourceUtilities.getUIString("LINEAGE_SHOW_IN_BROWSER"));

            item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e){
                    viewShowInBrowser_ActionPerformed(lnode);
                }
            });
            popup.add(item);
            popup.show(m_navigator, x, y);
        }
    }//doContextMenu().

    private void fileExit_ActionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    /**
     * When we have discovered the entire graph, we save the relevant SQL
     * in a text file giben by the user.
     */
    private void fileGenerateSQL_ActionPerformed(ActionEvent e)
    {
        // Return value ignored, as in viewExpandAll_ActionPerformed.
        BrowserFrame.getMainFrame();
        Runnable r = new Runnable()
        {
            public void run()
            {
                Connection conn = null;

                try
                {
                    conn = DM4JConnectionManager.getDbConnection();

                    // s_progressDlg is set before the runnable is started below, so it is non-null
                    // once this worker runs.
                    s_progressDlg.updateProgress(DM4JResourceUtilities.getUIString("LINEAGE_GENERATE_SQL"), 
                        DM4JResourceUtilities.getUIString("LINEAGE_DISCOVERING"));
                    if (s_progressDlg.hasUserCancelled())
                    {
                        return;
                    }

                    //Start expansion from the root.
                    LineageTreeNode root = (LineageTreeNode)((DefaultTreeModel)
                        m_navigator.getModel()).getRoot();
                    // The whole graph must be loaded before writing; saveNodeSQL only walks nodes
                    // already in the tree.
                    expandAll(conn, root);
                        
                    // A cancel during expansion stops before the file is created, so no partial
                    // output file is written.
                    if (s_progressDlg.hasUserCancelled())
                    {
                        return;
                    }

                    s_progressDlg.updateProgress(DM4JResourceUtilities.getUIString("LINEAGE_GENERATE_SQL"), 
                    DM4JResourceUtilities.getUIString("LINEAGE_GENERATING"));

                    //Now that the entire graph and the subgraphs are generated,
                    //proceed to append the SQL definition.
                    OutputStreamWriter osr = initViewTextFile(s_saveSQLFile);
                    // If writing fails, the catch returns without closing osr, and the file may be
                    // left partly written.
                    saveNodeSQL(conn, root, osr);
                    osr.flush();
                    osr.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    final String msg = e.toString();
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            JOptionPane.showMessageDialog(LineageViewerFrame.this, msg,
                                DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
                        }
                    });
                    return;
                }
                finally
                {
                    //Close the connection.
                    if (conn != null)
                    {
                        try
                        {
                            conn.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Always signals completion, even after cancel or error, so waitUntilDone
                    // below can return.
                    s_progressDlg.setDoneStatus();
                }
            }
        };

        // Create a File Chooser so we can let the user pick the
        // location of our output.  
        JFileChooser chooser = new JFileChooser();
        // The worker runs only after a file is chosen; a cancelled dialog never starts it.
        int state = chooser.showSaveDialog(this);
        if (state == JFileChooser.APPROVE_OPTION)
        {
            //Check to see if the file exists already.  If so prompt the
            //user whether to overwrite or not.
            File selectedFile = new 
            File(chooser.getSelectedFile().getAbsolutePath());
            if (selectedFile.exists())
            {
                if (JOptionPane.showConfirmDialog(this,
                                                  DM4JResourceUtilities.getUIString("COMMON_FILE_EXISTS"),
                                                  DM4JResourceUtilities.getUIString("COMMON_FILE_OVERWRITE_PRMPT"),
                                                  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                {
                    return;
                }
            }

            //Set the global file name to save in.
            s_saveSQLFile = chooser.getSelectedFile().getAbsolutePath();     

            //Create a progress popup to show the status of our operation.
            s_progressDlg = new ProgressBar(this, DM4JResourceUtilities.getUIString("LINEAGE_GENERATE_SQL"), r, true);
            s_progressDlg.start(DM4JResourceUtilities.getUIString("LINEAGE_GENERATE_SQL"), "");
            // Blocks until the runnable calls setDoneStatus in its finally block.
            s_progressDlg.waitUntilDone();
        }
    } //fileGenerateSQL_ActionPerformed(e).
    
    private OutputStreamWriter initViewTextFile(String fileName) 
       throws IOException
    {
        String header = 
        DM4JResourceUtilities.getUIString("LINEAGE_FILE_HEADER");
        // Truncates any existing file; the overwrite was already confirmed. The writer uses the
        // platform default charset.
        FileOutputStream fos = new FileOutputStream(new File(fileName));
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        osw.write(header);
        return osw;
    }

    /**
     * Expands all children under the root.  
     */
    private void viewExpandAll_ActionPerformed(ActionEvent e)
    {
        BrowserFrame.getMainFrame();
        //Runnable that expands the whole tree.
        Runnable r = new Runnable()
        {
            public void run()
            {
                Connection conn = null;

                try
                {
                    conn = DM4JConnectionManager.getDbConnection();
                    LineageTreeNode root = (LineageTreeNode)((DefaultTreeModel)
                        m_navigator.getModel()).getRoot();
                    expandAll(conn, root);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
                finally
                {
                    //Close the connection.
                    if (conn != null)
                    {
                        try
                        {
                            conn.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    s_progressDlg.setDoneStatus();
                }
            }
        };

        //Create a progress popup to show the status of our operation.
        s_progressDlg = new ProgressBar(this, DM4JResourceUtilities.getUIString("COMMON_EXPAND_ALL"), r, true);
        s_progressDlg.start(DM4JResourceUtilities.getUIString("LINEAGE_EXPAND_ALL_DEP_VIEWS"), DM4JResourceUtilities.getUIString("LINEAGE_DISCOVERING"));
        s_progressDlg.waitUntilDone();
    }

    /**
     * Locates the object of the given node in the main browser and
     * brings the browser to the front.
     */
    private void viewShowInBrowser_ActionPerformed(LineageTreeNode lnode)
    {
        m_navigator.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        BrowserFrame parent    = BrowserFrame.getMainFrame();
        //Search for the tree path in the Browser.
        parent.findSchemaObject(lnode.getSchemaName(),
            lnode.getViewName(), lnode.getType());
        parent.toFront();
        m_navigator.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Help Menu - Help Contents Menu Choice was selected
     *
     * @param e ActionEvent
     */
    private void helpHelpContents_ActionPerformed(ActionEvent e) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            m_helpCxtMgr.showTopic("LINEAGE_VIEWER");
        }
        catch(Exception ex) {
            try {
                m_helpCxtMgr.showTopic("dm4j_introduction_html");
            }
            catch(Exception ex1) {
                String msgString = DM4JResourceUtilities.getUIString("COMMON_ERROR_NO_HELP");
                String title = DM4JVersion.getFullBrowserName();
                JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(),
                                             msgString,
                                             title,
                                             JOptionPane.DEFAULT_OPTION,
                                             JOptionPane.ERROR_MESSAGE,
                                             null,
                                             null,
                                             null);
            }
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Expands the node AND all subnodes.  Since we also cache the
     * Lineage Graph upon expansion, if the user expands a node that
     * we have already expanded, we reuse that instead of making yet
     * another database call.
     */
    private void expandAll(Connection conn, LineageTreeNode root) 
       throws Exception
    {
        if (!root.isView())
        {
            return;
        }

        //Still expanding, if the user pressed CANCEL break out.
        if (s_progressDlg.hasUserCancelled())
        {
            return;
        }

        //Expand the node only if it hasn't been expanded yet.
        //NOTE: Hit the database only once.
        if (((DefaultMutableTreeNode)root.getFirstChild()).getUserObject() instanceof Boolean)
        {
            DefaultTreeModel model = (DefaultTreeModel)m_navigator.getModel();
            //Remove the placeholder Boolean Leaf.
            root.remove(0);
            Vector views = DatabaseMetadata.getDependentTables(conn,
            root.getSchemaName(), root.getViewName());
            //Now add nodes dynamically to show the progress of our
            //expansion.
            for (int i = 0; i < views.size(); i++)
            {
                // Each row is expected to hold object name, schema and type, in that order.
                ArrayList temp  = (ArrayList)views.get(i);
                String objectName = (String)temp.get(0);
                String schema = (String)temp.get(1);
                String type = (String)temp.get(2);
                
                LineageTreeNode child = new LineageTreeNode(schema, objectName, type);
                if (child.isView())
                {
                    // Only views can have dependents, so only they get a placeholder that shows an
                    // expand handle.
                    child.add(new DefaultMutableTreeNode(new Boolean(true)));
                }
                // insertNodeInto also adds the child to root, so the earlier root.add is
                // overridden by the insert at index i; the child is not left in the list twice.
                root.add(child);

                //Force the model to reload itself, otherwise the
                //user will not see the updates.
                model.insertNodeInto(child, root, i);
                // Reloading after each child shows progress live while the rows are fetched.
                model.reload(root);
                //Ensure that the expanding objects are always shown on the
                //visible tree area.
                m_navigator.scrollPathToVisible(new TreePath(child.getPath()));
            }
        }
        else
        {
            m_navigator.expandPath(new TreePath(root.getPath()));
        }

        // Checked again after the database call so a cancel stops the walk before it descends.
        if (s_progressDlg.hasUserCancelled())
        {
            return;
        }

        //We've expanded the root node, now expand the children.
        int count = root.getChildCount();
        // Children that are not views return at the isView check at the top of the recursion.
        for (int i = 0; i < count; i++)
        {
            expandAll(conn, (LineageTreeNode)root.getChildAt(i));
        }
    }

    /**
     * Writes the SQL String for the node.  First tries to write the
     * child nodes recursively, then writes any SQL definition 
     * for the current node, if it is a view.
     */
    private void saveNodeSQL(Connection conn, LineageTreeNode node, 
       OutputStreamWriter osw) throws SQLException, IOException
    {
        //Iterate through each of the children, first attempting to write
        //the dependent views before the current node.
        int count = node.getChildCount();
        // Children are written first, so each view's dependencies come before it and the script
        // can run top to bottom.
        for (int i = 0; i < count; i++)
        {
            saveNodeSQL(conn, (LineageTreeNode)node.getChildAt(i), osw);
        }

        //Only query the database if the current node is actually a view.
        if (node.isView())
        {
            // A view reached by more than one path is written once for each path.
            String selectText = DatabaseMetadata.getViewText(conn,
                node.getSchemaName(), node.getViewName());
            osw.write(getCreateViewString(node, selectText));
        }
    }

    /**
     * Returns the String representing the SQL Definition of the view.
     *
     * @param node The node of the view
     * @param selectText The select statement of the view
     */
    private String getCreateViewString(LineageTreeNode node, String selectText)
    {
        // MessageFormat treats single quotes in the pattern as escapes; the view text is passed as
        // an argument, so quotes inside it are copied unchanged.
        return MessageFormat.format(CREATE_VIEW, node.getSchemaName(), 
                   node.getViewName(), selectText);
    }

    /**
     * Closes the frame.
     *
     * @param e ActionEvent
     */
    public void esc_actionPerformed(ActionEvent e) {
        // Unlike File > Exit, ESC disposes without hiding first.
        this.dispose();
   }


   /**
    * Calls the help event.
    *
    * @param e ActionEvent
    */
   public void help_actionPerformed(ActionEvent e) {
       try
       {
           CSHManager cshelpmgr = BrowserFrame.getCSHManager();
           cshelpmgr.showTopic("LINEAGE_VIEWER");
      }
      catch(Exception exp)
      {
           // Unlike the Help Contents menu, F1 tries no fallback topic and shows the shared error
           // instead.
           BrowserFrame.showHelpError(this);
      }
   }
}
