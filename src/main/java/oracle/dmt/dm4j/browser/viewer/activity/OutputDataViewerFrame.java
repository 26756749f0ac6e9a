/*
 * Shows the rows of one database table or view in its own window and loads them in the background.
 * The constructors record an optional activity and step. The shared setup then builds the menu
 * bar, the title, close, F1 and Escape handling, and a placeholder panel, and shows the frame
 * before any data exist. Next it asks the database whether the object is a table, wraps the schema
 * and object name in a tree node, and starts a detail-loading worker with this frame as its
 * listener. When the worker reports back, the callback swaps the placeholder for the delivered
 * table viewer on the event thread and repacks the frame.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.browser.BrowserAboutBoxPanel;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.table.TableViewer;
import oracle.dmt.dm4j.browser.worker.LoadSchemaObjectDetailWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.SchemaObjectDetailLoadedListener;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

/**
 * This class provides the frame window on
 * which a table or view's data are 
 * displayed.
 */
public class OutputDataViewerFrame extends JFrame
          implements SchemaObjectDetailLoadedListener {

  /**
   * Placeholder panel filled in by createLoadingPanel. It is kept as a field so that
   * schemaObjectDetailLoaded can remove this exact instance from the content pane once the data
   * arrive.
   */
  private GriddedPanel m_loadingPanel = new GriddedPanel();
  /**
   * Optional. When it is null, the title falls back to the viewer label followed by the data
   * source's display text, and the step is ignored.
   */
  private AbstractActivity m_activity = null;
  /**
   * Used only in the title, and only when an activity is also set. The one- and two-argument
   * constructors leave it null.
   */
  private AbstractStep m_step = null;

  /**
   * Constructs this frame for the passed
   * HyperlinkButtonDataSource, for the
   * given activity and step whose data are
   * to be viewed.
   *  
   * @param objDataSource The data source
   * @param activity The activity
   * @param step The step
   */
  public OutputDataViewerFrame(HyperlinkButtonDataSource objDataSource, AbstractActivity activity, AbstractStep step) {
    // Both fields are assigned before commonConstructorImpl runs, because that method reads them
    // while building the title.
    m_activity = activity;
    m_step = step;
    commonConstructorImpl(objDataSource);
  }

  /**
   * Constructs this frame for the passed
   * HyperlinkButtonDataSource for the 
   * given activity whose data are
   * to be viewed.
   *  
   * @param objDataSource The data source
   * @param activity The activity
   */
  public OutputDataViewerFrame(HyperlinkButtonDataSource objDataSource, AbstractActivity activity) {
    m_activity = activity;
    commonConstructorImpl(objDataSource);
  }

  /**
   * Constructs this frame for the passed
   * HyperlinkButtonDataSource.
   *  
   * @param objDataSource The data source
   */
  public OutputDataViewerFrame(HyperlinkButtonDataSource objDataSource) {
    // With no activity, the frame gets the minimal title built from the data source's text.
    commonConstructorImpl(objDataSource);
  }
  
  /**
   * Shared constructor code.
   * 
   * @param objDataSource The data source.
   */
  private void commonConstructorImpl(HyperlinkButtonDataSource objDataSource) {

    // The menu bar is installed before pack, so its height counts in the packed frame size.
    createMenuBar();

    try {
      setIconImage(((ImageIcon)
          IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif")).getImage());

      getContentPane().setLayout(new BorderLayout());

      // Show loading panel
      getContentPane().add(createLoadingPanel());

      // Build our viewer title, including activity/step name if any
      StringBuffer titleBuf = new StringBuffer();
      // Example: with activity A1 and a step titled Build, the title reads "<activity label> A1:
      // Build: <viewer label> SCOTT.EMP". Without a step, the "Build: " part is left out.
      if (m_activity != null) {
        titleBuf.append
          (DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_TITLE_ACTIVITY")+" "+
              m_activity.getName()+": ");
        if (m_step != null) {
          titleBuf.append(m_step.getTitle()+": ");
        }
        titleBuf.append(DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_VIEWER_TITLE")+" "+
            objDataSource.getSchemaName()+"."+objDataSource.getTableName());
      } else {
        // Note: Minimal title if no activity available.
        titleBuf.append
           (DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_VIEWER_TITLE")+
           " "+objDataSource.getText());
      }
      setTitle(titleBuf.toString());

      // On close, the frame hides and then disposes the window that sent the event, which is this
      // frame.
      addWindowListener(new WindowAdapter() {
              // Close the frame window.
              public void windowClosing(WindowEvent e) {
                  Window w = e.getWindow();
                  w.setVisible(false);
                  w.dispose();
              }
          });

      // Assign the HELP key stroke to the root pane

      KeyStroke helpKeyStroke = KeyStroke.getKeyStroke
        (KeyEvent.VK_F1, 0, true);

      // The third getKeyStroke argument (true) makes F1 fire on key release. This map only reacts
      // while the focus is inside the root pane's component tree.
      getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put
        (helpKeyStroke, "HelpAction");
      getRootPane().getActionMap().put("HelpAction",
              new AbstractAction(){
                public void actionPerformed(ActionEvent e) {
                  OutputDataViewerFrame.this.help_actionPerformed(e);
                }});

      // Assign the ESCAPE key stroke to the root pane
    
      KeyStroke escKeyStroke = KeyStroke.getKeyStroke
        (KeyEvent.VK_ESCAPE, 0, true);

      // Escape is bound in the WHEN_IN_FOCUSED_WINDOW map, so it fires from anywhere in this
      // window. Like F1, it triggers on key release and then disposes the frame.
      getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
        (escKeyStroke, "EscAction");
      getRootPane().getActionMap().put("EscAction",
              new AbstractAction(){
                public void actionPerformed(ActionEvent e) {
                  OutputDataViewerFrame.this.esc_actionPerformed(e);
                }});

      // Size, center and show the frame.
      pack();
      WindowUtils.centerWindow(this);
      // The frame becomes visible before the table check and the worker start, so the loading
      // placeholder is on screen while the database is queried.
      setVisible(true);

      // Start worker thread to load table or view data.
      String type = isTable(objDataSource) ? "TABLE" : "VIEW";
      // The object type is TABLE or VIEW. Because isTable returns false when its query throws, a
      // failed lookup treats the object as a VIEW.
      LeafNodeData     nodeData = new LeafNodeData(objDataSource.getTableName(), type);
      nodeData.setSchemaName(objDataSource.getSchemaName());
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(nodeData);
      LoadSchemaObjectDetailWorker loadSchemaObjectDetail;
      // The worker comes from the shared WorkerThreadManager and is built around the tree node
      // just created. The result is cast to LoadSchemaObjectDetailWorker.
      loadSchemaObjectDetail = (LoadSchemaObjectDetailWorker) WorkerThreadManager.getInstance().getLoadSchemaObjectDetailWorker(node, 0);
      // The listener is registered before start() so the completion event reaches this frame.
      loadSchemaObjectDetail.addSchemaObjectDetailLoadedListener(this);
      loadSchemaObjectDetail.start();

    } catch (Exception x) {
      // Any exception during setup is printed and the constructor returns normally. The frame may
      // then stay visible with only the placeholder.
      x.printStackTrace();
    }

  } // commonConstructorImpl

  /**
   * Opens a connection from DM4JConnectionManager and asks DatabaseMetadata whether the schema and
   * name refer to a table. It closes the connection in the finally block and returns false if the
   * lookup throws.
   */
  private boolean isTable(HyperlinkButtonDataSource objDataSource) {
    boolean isTable = false;
    BrowserFrame.getMainFrame();
    Connection con = null;
    try {
      con = DM4JConnectionManager.getDbConnection();
      isTable = DatabaseMetadata.isTable(con,
              objDataSource.getSchemaName(),
              objDataSource.getTableName());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
        try {
            // The close runs whether or not the metadata query succeeded. Any exception from it is
            // printed, not propagated.
            con.close();
        } catch (Exception x){
            x.printStackTrace();
        }
    }
    return isTable;
  } // isTable

  /**
   * Builds File (Exit) and Help (Contents, a separator, About). Labels come from
   * DM4JResourceUtilities, and mnemonics come from the browser bundle fetched first.
   */
  private void createMenuBar() {
    DM4JListResourceBundle brsMsgs = BrowserUtils.getBundleInstance();

    JMenuBar menuBar = new JMenuBar();
    JMenu mnuFile = new JMenu();
    JMenuItem mnuFileExit = new JMenuItem();
    JMenu mnuHelp = new JMenu();
    JMenuItem mnuHelpContents = new JMenuItem();
    JMenuItem mnuHelpAbout = new JMenuItem();

    setJMenuBar(menuBar);

    mnuFile.setText(DM4JResourceUtilities.getUIString("MENU_FILE"));
    mnuFile.setMnemonic(DM4JResourceUtilities.getUIMnemonic(brsMsgs, "MENU_FILE"));

    mnuFileExit.setText(DM4JResourceUtilities.getUIString("MENU_FILE_EXIT"));
    mnuFileExit.setMnemonic(DM4JResourceUtilities.getUIMnemonic(brsMsgs, "MENU_FILE_EXIT"));
    // Alt+F4 on Exit routes to esc_actionPerformed, so Exit, Escape and the accelerator all
    // dispose this frame the same way.
    mnuFileExit.setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK));
    mnuFileExit.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        esc_actionPerformed(e);
      }});

    mnuHelp.setText(DM4JResourceUtilities.getUIString("COMMON_HELP"));
    mnuHelp.setMnemonic(DM4JResourceUtilities.getUIMnemonic(brsMsgs, "COMMON_HELP"));

    mnuHelpContents.setText(DM4JResourceUtilities.getUIString("MENU_HELP_CONTENTS"));
    mnuHelpContents.setMnemonic(DM4JResourceUtilities.getUIMnemonic(brsMsgs, "MENU_HELP_CONTENTS"));
    mnuHelpContents.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        help_actionPerformed(e);
      }});

    mnuHelpAbout.setText(DM4JResourceUtilities.getUIString("MENU_HELP_ABOUT"));
    mnuHelpAbout.setMnemonic(DM4JResourceUtilities.getUIMnemonic(brsMsgs, "MENU_HELP_ABOUT"));
    mnuHelpAbout.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        helpAbout_ActionPerformed(e);
      }});

    // Create and link menu elements

    mnuFile.add(mnuFileExit);
    mnuHelp.add(mnuHelpContents);
    mnuHelp.addSeparator();
    mnuHelp.add(mnuHelpAbout);

    menuBar.add(mnuFile);
    menuBar.add(mnuHelp);

  } // createMenuBar

  /**
   * Shows a modal plain message dialog owned by this frame. It holds a new about panel and is
   * titled with the browser's full name.
   */
  private void helpAbout_ActionPerformed(ActionEvent e) {
    JOptionPane.showMessageDialog(this,
        new BrowserAboutBoxPanel(),
        DM4JVersion.getFullBrowserName(),
        JOptionPane.PLAIN_MESSAGE);
  } // helpAbout_ActionPerformed

  /**
   * Called when user elects to Esc (i.e., quit) the window.
   * 
   * @param e The event
   */
  public void esc_actionPerformed(ActionEvent e) {
    // Disposes directly, without the explicit setVisible(false) that the window-closing handler
    // performs first.
    this.dispose();
  } // esc_actionPerformed

  /**
   * Called when user requests help.
   * 
   * @param e The event
   */
  public void help_actionPerformed(ActionEvent e) {

    try
    {
      // Opens the help topic "VIEW" through the context-sensitive help manager. Any exception
      // shows the help error dialog parented to this frame.
      BrowserFrame.getCSHManager().showTopic("VIEW");
    }
    catch(Exception ex)
    {
      BrowserFrame.showHelpError(this);
    }
  } // help_actionPerformed

  /**
   * Creates the panel displayed while loading.
   * 
   * @return The panel
   */
  public JPanel createLoadingPanel() {
    // Both labels are placed at row 0, column 0. The empty label spans 2x2 cells and fills both
    // directions, so it takes the space under the message. The 500x500 preferred size matches the
    // size later given to the table viewer, so the repack keeps the window about the same size.
    int row = 0;

    // Declare loading message label

    JLabel loadingLabel = new JLabel (
      DM4JResourceUtilities.getActivityUIString("ERROR_DIALOG_LOADING"));

    m_loadingPanel.addAnchoredComponent (loadingLabel, 
      GriddedPanel.TOPLABELITEMINSETS, 
      row, 0, 
      1, 1,
      GridBagConstraints.NORTHWEST);

    // Add an empty label below loading message label

    JLabel     loaderIconLabel = new JLabel();

    m_loadingPanel.addComponent( loaderIconLabel,
                                      GriddedPanel.TOPLABELITEMINSETS,
                                      row, 0, 2, 2, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH );

    m_loadingPanel.setPreferredSize (new Dimension(500, 500));
    return m_loadingPanel;
  } // createLoadingPanel

  /**
   * The event source is an ArrayList holding the tree node at index 0 and the TableViewer at index
   * 1, with an Integer read from index 2. The content swap is posted through
   * EventQueue.invokeLater, so Swing components change on the event dispatch thread whichever
   * thread delivers the event.
   */
  public void schemaObjectDetailLoaded(EventObject event) {
      ArrayList pkg = (ArrayList)event.getSource();
      final DefaultMutableTreeNode node = (DefaultMutableTreeNode)pkg.get(0);
      final TableViewer tv = (TableViewer)pkg.get(1);
      Integer resultCount = (Integer)pkg.get(2);
      // With a null node nothing is scheduled, and the loading placeholder stays in place.
      if (node != null) {

          Runnable runnable = new Runnable() {
              public void run() {
                  LeafNodeData nodeData = (LeafNodeData)node.getUserObject();
                  // Remove progress panel.
                  OutputDataViewerFrame.this.getContentPane().remove(OutputDataViewerFrame.this.m_loadingPanel);
                  // Show table viewer.
                  OutputDataViewerFrame.this.getContentPane().add(tv);
                  // The viewer gets the same 500x500 preferred size before pack recomputes the
                  // frame size. It then requests focus so keyboard input goes to the table.
                  tv.setPreferredSize (new Dimension(500, 500));
                  OutputDataViewerFrame.this.pack();
                  tv.requestFocus();
              }
          };
          EventQueue.invokeLater(runnable);
      }
  }
  
} // class OutputDataViewerFrame
