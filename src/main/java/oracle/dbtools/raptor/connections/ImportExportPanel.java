/*
 * Swing panel that lets the user pick a file and a set of connection names, in either "IMPORT" or
 * "EXPORT" mode as set through setMode. In export mode the list is filled from the names
 * Connections reports. In import mode, pressing Enter in the file field or choosing a file with
 * the browse button reads that file on a SwingWorker thread and fills the list with the names it
 * holds, falling back to an older reader when the current format yields none. List selection
 * changes and file text edits recompute whether the enclosing JEWTDialog's OK button is enabled;
 * that dialog is found when the panel joins the component hierarchy. The caller reads the outcome
 * through getSelectedURL and getSelectedValues.
 */
package oracle.dbtools.raptor.connections;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.help.HelpSystem;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLTextField;
import oracle.ide.net.WildcardURLFilter;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.migration.CMConnectionsReader;

/**
 * Panel for import and export of connections
 */
public class ImportExportPanel extends JPanel implements ActionListener, ListSelectionListener, DocumentListener, FocusListener
{

	private static final long serialVersionUID = 0L;

  /**
   * Action commands that actionPerformed uses to tell the browse button apart from Enter pressed
   * in the file field.
   */
  private static final String BROWSE_ACTION = "BROWSE";
  private static final String FIELD_ACTION = "FIELD";
  /**
   * Set to true by the import worker when the file had no connections in the current format but
   * the older reader found some. It is set back to false each time a file is read.
   */
  public boolean oldCM = false;
  
  /**
   * Offered only by the import chooser, as an extra choice next to XML_FILTER; mask and display
   * name come from resource strings.
   */
  public static final WildcardURLFilter PROPS_FILTER =
      new WildcardURLFilter(ConnectionArb.getString(ConnectionArb.IMPEXP_PROPS_FILTER_MASK), 
                            URLFileSystem.isLocalFileSystemCaseSensitive(), 
                            ConnectionArb.getString(ConnectionArb.IMPEXP_PROPS_FILTER_NAME));

  /**
   * Default filter of the browse chooser in both modes.
   */
  public static final WildcardURLFilter XML_FILTER =
      new WildcardURLFilter(ConnectionArb.getString(ConnectionArb.IMPEXP_XML_FILTER_MASK), 
                            URLFileSystem.isLocalFileSystemCaseSensitive(), 
                            ConnectionArb.getString(ConnectionArb.IMPEXP_XML_FILTER_NAME));

  /**
   * Either "IMPORT" or "EXPORT"; until setMode is called the panel behaves as the importer.
   */
  private String mode = "IMPORT";
  
  
  
  private GridBagLayout layout = new GridBagLayout();
  private JLabel fileLabel = new JLabel();
  private URLTextField fileField = new URLTextField();
  private JButton browseButton = new JButton();
  private JLabel instructionLabel = new JLabel();
  private JScrollPane scrConns = new JScrollPane();
  private JList connectionList = new JList();
  private MultiLineLabel hintLabel = new MultiLineLabel();
  private JLabel lblMsg = new JLabel();
  /**
   * Nearest enclosing dialog, found in addNotify; while it is null, updateOK changes no button and
   * handleFile shows no wait cursor.
   */
  private JEWTDialog m_dlg;
  /**
   * URL that handleFile last acted on, compared with the field so the same file is not read twice
   * in a row.
   */
  private URL _url;
  
  /**
   * Constructor
   */
  public ImportExportPanel() {

    // Any exception while building the panel is logged at WARNING, with its first stack frame as
    // the message, instead of being thrown to the caller.
    try {
      jbInit();
      postInit();
    } catch (Exception e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
  }

  public Component getDefaultFocus() {
    return fileField;
  }
  
  /**
   * Builds a URL in the same parent folder with ".xml" added to the file name when the URL is not
   * a directory and the suffix test holds; for example, conns becomes conns.xml.
   */
  public URL getSelectedURL() {
    URL url = fileField.getURL();
    if (!URLFileSystem.isDirectoryPath(url) && URLFileSystem.getSuffix(url) == "") {
      URL parent = URLFileSystem.getParent(url);
      String fileName = URLFileSystem.getFileName(url);      
      url = URLFactory.newURL(parent, fileName + ".xml");
    }
    return url;
  }
  
  /**
   * List entries are raw strings; each one is mapped through Connections.getConnectionName, as the
   * renderer does, so the caller gets the displayed names in list order.
   */
  public Object[] getSelectedValues() {
    Object[] selectedValues = connectionList.getSelectedValues();
    Object[] names = new Object[selectedValues.length];
    for(int i = 0 ; i < selectedValues.length ; i++)
    	names[i] = Connections.getConnectionName((String)selectedValues[i]);
    return names;
  }

  /**
   * Builds a five-row grid: hint text; file label, field and browse button; list label; the
   * scrolling list, which takes all spare height; and the message line. The field takes all spare
   * width.
   */
  void jbInit() throws Exception {
    ResourceUtils.resLabel(fileLabel, fileField, ConnectionArb.getString(ConnectionArb.IMPEXP_FILE));
    // Every edit of the file text re-evaluates the OK button in both modes, while the list is
    // reread only on Enter or browse.
    fileField.getDocument().addDocumentListener(this);
    // Enter in the field reaches actionPerformed only after setMode has added this panel as an
    // action listener in import mode.
    fileField.setActionCommand(FIELD_ACTION);
    fileField.setDirectoryOnly(false);
    fileField.setColumns(32);
    
    ResourceUtils.resButton(browseButton, ConnectionArb.getString(ConnectionArb.IMPEXP_BROWSE));
    browseButton.setActionCommand(BROWSE_ACTION);

    lblMsg.setForeground(Color.blue);
        
    connectionList.addListSelectionListener(this);
    connectionList.setCellRenderer(new ConnectionListRenderer());
    ResourceUtils.resLabel(instructionLabel, connectionList, ConnectionArb.getString(ConnectionArb.IMPEXP_LABEL));

    this.setLayout(layout);
    this.add(hintLabel,
             new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));
    this.add(fileLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));
    this.add(fileField,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(browseButton,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
    this.add(instructionLabel,
             new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    this.add(scrConns, new GridBagConstraints(0, 3, 3, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lblMsg, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    // The list is placed in the scroll pane's viewport, so long lists scroll inside the fixed
    // preferred size.
    scrConns.getViewport().add(connectionList, null);      
  }

  /**
   * Only the browse button is wired here; the field's action and focus listeners depend on the
   * mode and are added by setMode.
   */
  private void postInit() {
    browseButton.addActionListener(this);
  }

  public Dimension getPreferredSize() {
    return new Dimension(550, 300);
  }

  /**
   * Sets the hint text and help topic for the mode. Any value other than "EXPORT" is handled as
   * import here, although handleBrowse accepts only the two known values. Export fills the list at
   * once from existing connections.
   */
  public void setMode(String newMode) {
    mode = newMode;
    String topic = null;
    
    hintLabel.setTextWrapper(WordWrapper.getTextWrapper());
    hintLabel.setPreferredAspectRatio((float) 0.0);
    
    if (mode.equals("EXPORT")) {
      hintLabel.setText(ConnectionArb.getString(ConnectionArb.EXPORT_INSTRUCT));
      populateList();
      topic = "f1_idedexportcxn_html";
      
      // In export mode Enter in the field must not reach handleFile, so the listeners that import
      // mode adds are removed.
      fileField.removeActionListener(this);
      fileField.removeFocusListener(this);
    } else {
      hintLabel.setText(ConnectionArb.getString(ConnectionArb.IMPORT_INSTRUCT));
      topic = "f1_idedimportcxn_html";
      
      fileField.addActionListener(this);
      fileField.addFocusListener(this);
    }
    HelpSystem.getHelpSystem().registerTopic(this, topic);
  }

  /**
   *
   * @param evt
   */
  public void actionPerformed(ActionEvent evt) {
    // Routes the two commands defined above; any other command is ignored.
    String command = evt.getActionCommand();

    if (BROWSE_ACTION.equals(command)) {
      handleBrowse();
    } else if (FIELD_ACTION.equals(command)) {
      handleFile();
    }
  }

  /**
   *
   * @param e
   */
  public void insertUpdate(DocumentEvent e) {
    updateOK();
  }

  /**
   *
   * @param e
   */
  public void removeUpdate(DocumentEvent e) {
    updateOK();
  }

  /**
   *
   * @param e
   */
  public void changedUpdate(DocumentEvent e) {
    updateOK();
  }

  /**
   *
   * @param fl
   */
  public void focusGained(FocusEvent fl) {
  }

  /**
   *
   * @param fl
   */
  public void focusLost(FocusEvent fl) {
  }

  /**
   * Runs when the panel joins a displayable hierarchy. It walks up the parents to the nearest
   * JEWTDialog so that updateOK can drive its OK button, then applies the current state at once.
   */
  public void addNotify() {
    super.addNotify();
    
    for (Component comp = getParent(); comp != null; comp = comp.getParent()) {
      if (comp instanceof JEWTDialog) {
        m_dlg = (JEWTDialog) comp;
        break;
      }
    }
    
    updateOK();
  }

  /**
   * Starts the chooser in the folder of the current file, or in the user settings directory when
   * the field holds no URL.
   */
  protected void handleBrowse() {
    URL startURL = null;
    URL curURL = fileField.getURL();
    
    if (curURL != null) {
      startURL =  URLFileSystem.getParent(curURL);               
    } else {
      startURL = URLFactory.newDirURL(Ide.getUserSettingsDirectory());
    }
    
    URLChooser chooser = DialogUtil.newURLChooser(startURL);

    chooser.clearChooseableURLFilters();
    chooser.setURLFilter(XML_FILTER);
    chooser.setShowJarsAsDirs(false);

    // Becomes 1 only when the chooser returns 0, which this code treats as the user confirming the
    // choice.
    int selOK = 0;
    
    if (mode.equals("IMPORT")) {
      chooser.addChooseableURLFilter(PROPS_FILTER);
      selOK = (chooser.showOpenDialog(this, ConnectionArb.getString(ConnectionArb.IMPEXP_IMPORT_DLG_TITLE)) == 0) ? 1 : 0;
    } else if (mode.equals("EXPORT")) {
      selOK = (chooser.showSaveDialog(this, ConnectionArb.getString(ConnectionArb.IMPEXP_EXPORT_DLG_TITLE)) ==
               0) ? 1 : 0;
    } else {
      throw new IllegalArgumentException("should never happen");
    }
    
    if (selOK == 0) {
      return;
    }
    
       URL resultURL = chooser.getSelectedURL();
       
       if (resultURL != null && !(URLFileSystem.isDirectoryPath(resultURL))) {
        // A chosen file without a suffix, for example conns, is renamed to conns.xml in the same
        // folder.
        if (!ModelUtil.hasLength(URLFileSystem.getSuffix(resultURL))) { // force add .xml
          URL parent = URLFileSystem.getParent(resultURL);
          String fileName = URLFileSystem.getFileName(resultURL);      
          resultURL = URLFactory.newURL(parent, fileName + ".xml");
        }
      }
      
       // Directory choices are ignored; a file choice is put in the field and handled at once, as
       // if Enter had been pressed.
       if (resultURL != null && !(URLFileSystem.isDirectoryPath(resultURL))) {
        fileField.setURL(resultURL);
        handleFile();
      }
  }

  /**
   * Clears the message line, then acts only when the field URL differs from the last one handled.
   * In import mode the file is read off the calling thread and the list is refilled afterwards; in
   * export mode only the OK state is updated.
   */
  protected void handleFile() {
    lblMsg.setText("");
    
    URL url = fileField.getURL();
    
    if (ModelUtil.areDifferent(url, _url)) {
      _url = url;
      
      if (mode.equals("IMPORT")) {
//fire up a worker thread to do the file stuff
        WaitCursor wc = null;
        // The wait cursor is shown only once the dialog is known; the final copy lets the worker's
        // finished step hide it.
        JEWTDialog dlg = m_dlg;
        if (dlg != null) {
          wc = new WaitCursor(dlg);
	wc.show();
        }
        final WaitCursor cursor = wc;
        
        SwingWorker worker =
            new SwingWorker() {
              // Returns the names found, or an empty array when the URL is not an existing regular
              // file or reading fails before a result is built.
              public Object construct() {
                
                String[] lst = new String[0];
                oldCM = false;
                
                if (URLFileSystem.exists(url) && URLFileSystem.isRegularFile(url)) {
                  try {
                    DatabaseConnections dc =
                      DatabaseConnections.getPrivateInstance(url);
                    File f = new File(url.getFile());
                    List<String> connList = new ArrayList<String>();
                    // When the current reader lists no connections, the file is read again with
                    // CMConnectionsReader. The ConnectionName property of each entry is collected,
                    // and oldCM records that this fallback produced names.
                    if(dc.listConnections().size()==0)
                    {
                      CMConnectionsReader cmReader = new CMConnectionsReader(url.getFile(),true);
                      
                      if (cmReader.read().size() > 0) {
                        oldCM = true;
                        for (Properties p : (List<Properties>) (List) cmReader.read())
                        {
                          connList.add(p.getProperty("ConnectionName"));                          
                        }
                      }
                      lst = connList.toArray(new String[connList.size()]);
   
   
                    } else {
                      lst =
                          dc.listConnections().toArray(new String[dc.listConnections().size()]);
                    }
                  } catch (Throwable e) {
                    // ThreadDeath is rethrown so that a stopped thread still ends; any other error
                    // is dropped and leaves the result empty.
                    if (e instanceof ThreadDeath) {
                      throw (ThreadDeath)e;
                    }
                  }
                }
                return lst;
              }


              // Takes the worker's result from get(). An empty array shows an error dialog, puts
              // the same text in the message line and clears the list. A result that is not a
              // String array leaves the list unchanged. The wait cursor is hidden and disposed in
              // every case.
              public void finished() {
                WaitCursor wc = cursor;
                try {
                  Object lst = get();
                  if (!(lst instanceof String[])) {
                    return;
                  }
                  String[] strings = (String[])lst;
                  if (strings.length == 0) {
                    String msg  = MessageFormat.format(ConnectionArb.getString(ConnectionArb.IMPORT_NO_CONNS), fileField.getText());
                    MessageDialog.error(fileField, msg, "Error", null);
                    lblMsg.setText(msg);
                    populateList(strings);
                    return;
                  }
                  populateList(strings);
                } finally {
                  if (wc != null) {
                    wc.hide();
                    wc.dispose();
                    wc = null;
                  }
                }
              }
            };
        worker.start();
      } else
        updateOK();
      }
	}

  /**
   * Fills the list with existing connection names; if reading them fails, the error is printed and
   * the list keeps its current content.
   */
  protected void populateList() {
    try {
      populateList(getConnectionNames());
    } catch (Exception ioe) {
      System.out.println("Caught exception: " + ioe);
    }
  }

  /**
   *
   * @param names
   */
  protected void populateList(String[] names) {
    // Sorts the caller's array in place, then selects every entry. For example, three names give
    // the interval 0 to 2, so by default all connections are taken; an empty array leaves nothing
    // selected.
    Arrays.sort(names);
    int count = names.length;
    connectionList.setListData(names);
    if (count > 0) {
      connectionList.setSelectionInterval(0, count - 1);
    }
  }

  /**
   *
   * @param evt
   */
  public void valueChanged(ListSelectionEvent evt) {
    updateOK();
  }

  /**
   * OK needs at least one selected entry and, in export mode, also a URL in the file field; with
   * no dialog found, nothing is changed.
   */
  private void updateOK() {
    boolean isOk = (connectionList.getSelectedIndex() != -1);

    if (isOk && "EXPORT".equals(mode))
      isOk = fileField.getURL() != null;

    if (m_dlg != null)
      m_dlg.setOKButtonEnabled(isOk);
  }

  private static String[] getConnectionNames() throws IOException {
    return Connections.getInstance().getConnNames();
  }

  /**
   * Connection List Renderer
   */
  private class ConnectionListRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 0L;
    /**
     * Shows each raw list value as the name from Connections.getConnectionName; list values must
     * be Strings, or the cast fails.
     */
    public Component getListCellRendererComponent(JList l, Object obj, int index, boolean sel,
                                                  boolean hasFocus) {
      return super.getListCellRendererComponent(l, Connections.getConnectionName((String)obj), index, sel,
                                                hasFocus);
    }
  }
}
