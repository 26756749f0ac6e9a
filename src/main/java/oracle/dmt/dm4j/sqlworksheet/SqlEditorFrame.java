/*
 * Builds a window that hosts the SQL editor's GUI in its centre, with a File menu (Execute,
 * History, Exit) and a Help menu. The menu actions and the window's close button forward to the
 * shared SqlEditor instance. Both ways of closing the window hide it, dispose it and then close
 * the editor. The Help action tries the worksheet help topic first, then the introduction topic,
 * and shows an error dialog only if both attempts throw.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.help.CSHManager;

public class SqlEditorFrame extends JFrame
{
  /**
   * Set from BrowserFrame in jbInit and used by the Help action; it stays null if jbInit fails
   * before that assignment.
   */
  private CSHManager     m_helpCxtMgr = null;
  BorderLayout       borderLayout1 = new BorderLayout();
  SqlEditor          editor = new SqlEditor();
  /**
   * Field initializers run in declaration order, so editor already exists when its GUI is fetched
   * here.
   */
  Component          view = editor.getGUI();
  JMenuBar           menuBar1 = new JMenuBar();
  JMenu              menuFile = new JMenu();
  JMenu              menuHelp = new JMenu();
  JMenuItem          menuFileExit = new JMenuItem();
  JMenuItem          menuFileExecute = new JMenuItem();
  JMenuItem          menuFileHistory = new JMenuItem();
  JMenuItem          menuHelpTopics = new JMenuItem();

  public SqlEditorFrame()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      // Errors during construction are only printed, so the frame may be shown partly built.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    DM4JListResourceBundle rb = BrowserUtils.getBundleInstance();
    //Register a Context Sensitive Help
    m_helpCxtMgr = BrowserFrame.getCSHManager();
    // The topic id matches the first topic that the Help action tries to show.
    m_helpCxtMgr.addComponent(this,"dm4j_sql_worksheet_html", true, false);
    
    //Adding a WindowListener so that the window is disposed and the
    // editor closed when the window is closed
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent we)
      {
        // Uses the same hide, dispose and close sequence as the Exit menu item, so both ways of
        // leaving release the editor.
        Window win = we.getWindow();
        win.setVisible(false);
        win.dispose();
        editor.close();
      }
    });

    //Sets the icon for the browser
    setIconImage(((ImageIcon) IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif")).getImage());

    this.getContentPane().setLayout( borderLayout1 );
    // Starting size is 400 by 300 pixels.
    this.setSize(new Dimension(400, 300));
    this.setTitle( rb.getString("SQLW_TITLE") );
    menuFile.setText( DM4JResourceUtilities.getUIString("MENU_FILE") );
    // Mnemonics are read through the same bundle that supplies the title, while the texts come
    // from getUIString.
    menuFile.setMnemonic( DM4JResourceUtilities.getUIMnemonic(rb, "MENU_FILE") );
    menuFileExit.setText( DM4JResourceUtilities.getUIString("MENU_FILE_EXIT") );
    menuFileExit.setMnemonic( DM4JResourceUtilities.getUIMnemonic(rb, "MENU_FILE_EXIT") );
    menuFileExit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fileExit_ActionPerformed(e);
      }
    });
    menuFileExecute.setText( DM4JResourceUtilities.getUIString("SQLW_MENU_FILE_EXECUTE") );
    menuFileExecute.setMnemonic( DM4JResourceUtilities.getUIMnemonic(rb, "SQLW_MENU_FILE_EXECUTE") );
    menuFileExecute.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fileExecute_ActionPerformed(e);
      }
    });

    menuFileHistory.setText( DM4JResourceUtilities.getUIString("SQLW_MENU_FILE_HISTORY") );
    menuFileHistory.setMnemonic( DM4JResourceUtilities.getUIMnemonic(rb, "SQLW_MENU_FILE_HISTORY") );
    menuFileHistory.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fileShowHistory_ActionPerformed(e);
      }
    });

    menuHelp.setText( DM4JResourceUtilities.getUIString("COMMON_HELP") );
    menuHelp.setMnemonic( DM4JResourceUtilities.getUIMnemonic(rb, "COMMON_HELP") );
    
    menuHelpTopics.setText( DM4JResourceUtilities.getUIString("MENU_HELP_CONTENTS") );
    menuHelpTopics.setMnemonic( DM4JResourceUtilities.getUIMnemonic(rb, "MENU_HELP_CONTENTS") );
    menuHelpTopics.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        helpTopics_ActionPerformed(e);
      }
    });
    
    // The order in which items are added sets the menu order: Execute, History, Exit.
    menuFile.add(menuFileExecute);
    menuFile.add(menuFileHistory);
    menuFile.add(menuFileExit);

    menuHelp.add(menuHelpTopics);

    menuBar1.add(menuFile);
    menuBar1.add(menuHelp);
    this.setJMenuBar( menuBar1 );
    // The editor's view fills the centre of the BorderLayout.
    this.getContentPane().add(view, BorderLayout.CENTER);
  }

  void fileExit_ActionPerformed(ActionEvent e)
  {
    setVisible(false);
    dispose();
    editor.close();
  }

  void fileExecute_ActionPerformed(ActionEvent e)
  {
    editor.executeSql();
  }

  void fileShowHistory_ActionPerformed(ActionEvent e)
  {
    editor.doHistoryList();
  }
  
  /**
   * Shows a wait cursor while help loads and restores the default cursor after the topic opens or
   * the error dialog is dismissed.
   */
  void helpTopics_ActionPerformed(ActionEvent e) {
    
    //set the cusor to wait cursor.
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    
    //try getting the doc ID for the worksheet
    try {
      m_helpCxtMgr.showTopic("dm4j_sql_worksheet_html");
    }
    //could not get the doc, try opening getting the main page
    catch(Exception eex) {
      try {
        // Fallback when the worksheet topic cannot be shown.
        m_helpCxtMgr.showTopic("dm4j_introduction_html"); 
      }
      //could not get the topic, show an error message.
      catch(Exception efinal) {
        ResourceBundle dm4jRB = BrowserUtils.getBundleInstance();
        String errMsg = dm4jRB.getString("COMMON_ERROR_NO_HELP");
        String fullBrowserName = DM4JVersion.getFullBrowserName();
        // The error dialog is parented to the browser's main frame, not to this window.
        JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), errMsg, fullBrowserName, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
      }
    }
    
    // Set the cursor back to default cursor.
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
}
