/*
 * Preference page listing the connections held by the ConnectionPersistence singleton, with New,
 * Edit and Delete buttons; a double-click also edits. Each action first changes the list model and
 * then writes the whole list, with a default connection name, back through storeConnections, so
 * applySettings has nothing left to do. New and Edit open a ConnectionEditDialog owned by the
 * nearest enclosing JDialog, found by walking up the parent chain. Delete also removes the stored
 * credentials of the deleted entries. The list model is the panel's working copy and the source of
 * every array passed to storeConnections.
 */
package oracle.dmt.dm4j.browser.preferences;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.ConnectionPersistence;
import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.ConnectionEditDialog;
import oracle.dmt.dm4j.browser.GriddedPanel;

public class   ConnectionsPanel
       extends GriddedPanel implements PreferencePanel
{
  private GridBagLayout   gridBagLayout = new GridBagLayout();
  private JList          _connList;
  /**
   * Holds ConnectionPersistenceInfo objects; every handler casts the elements back to that type.
   */
  private DefaultListModel _listModel = new DefaultListModel();
  private JLabel          jLabelConn    = new JLabel();
  private JButton         btnEdit       = new JButton();
  private JButton         btnNew        = new JButton();
  private JButton         btnDelete     = new JButton();
  private JLabel          jLabelBlank   = new JLabel();

  public ConnectionsPanel()
  {
    super();

    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();
    setBorder(new EmptyBorder(new java.awt.Insets(10, 10, 10, 10)));

    jLabelConn.setText(DM4JResourceUtilities.getUIString("PREF_CONNECTIONS_LIST"));
    jLabelConn.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic
                                    (bundle,"PREF_CONNECTIONS_LIST"));
    jLabelConn.setLabelFor(_connList);

    // set up the connections list
    ConnectionPersistence gcp = ConnectionPersistence.getInstance();
    ConnectionPersistenceInfo[] cpia = gcp.getConnections();
    // Model indexes match the order returned by getConnections, and the handlers rely on those
    // indexes.
    for (int i = 0; i <cpia.length;i++)
    {
      _listModel.addElement(cpia[i]);
    }

    _connList = new JList();
    _connList.setModel(_listModel);
    _connList.addMouseListener(new MouseAdapter()
                               {
      public void mouseClicked(MouseEvent e)
      {
        // double click edits the connection
        if (e.getClickCount() == 2)
        {
          // A null event is passed, since edit_actionPerformed does not read its argument.
          edit_actionPerformed(null);
        }
      }
    });

    // Repeated here because _connList is only created above; the earlier call ran while the field
    // was still null.
    jLabelConn.setLabelFor(_connList);

    gcp.getDefaultConnectionName();

    // create command buttons
    btnNew.setText(DM4JResourceUtilities.getUIString("COMMON_NEW"));
    btnNew.setActionCommand(DM4JResourceUtilities.getUIString("COMMON_NEW"));
    btnNew.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle,"COMMON_NEW"));
    btnNew.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
    { new_actionPerformed(e); } });

    btnEdit.setText(DM4JResourceUtilities.getUIString("COMMON_EDIT"));
    btnEdit.setActionCommand(DM4JResourceUtilities.getUIString("COMMON_EDIT"));

    // for edit to work need to know what the selected item in the list is.

    btnEdit.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle,"COMMON_EDIT"));
    btnEdit.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
    { edit_actionPerformed(e); } });

    btnDelete.setText(DM4JResourceUtilities.getUIString("COMMON_DELETE"));
    btnDelete.setActionCommand(DM4JResourceUtilities.getUIString("COMMON_DELETE"));
    btnDelete.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle,"COMMON_DELETE"));
    btnDelete.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
      { delete_actionPerformed(e); } });

    // layout the panel
    int l = 0;
    JScrollPane clsPane = new JScrollPane();
    clsPane.getViewport().add(_connList);
    // Values passed as l: the label gets 0, the scroll pane and New get 1, Edit gets 2, Delete
    // gets 3, and the blank label below gets 6 after l += 2.
    this.addFilledComponent(jLabelConn, MIDLABELITEMINSETS, l++, 0, 1, 1,
                            GridBagConstraints.HORIZONTAL);
    this.addFilledComponent(clsPane, MIDVALUEITEMINSETS, l, 0, 4, 3,
                            GridBagConstraints.BOTH);
    this.addFilledComponent(btnNew, new Insets(5,5,0,5), l++, 4, 1, 1,
                            GridBagConstraints.HORIZONTAL);
    this.addFilledComponent(btnEdit, new Insets(5,5,0,5), l++, 4, 1, 1,
                            GridBagConstraints.HORIZONTAL);
    this.addFilledComponent(btnDelete, new Insets(5,5,0,5), l++, 4, 1, 1,
                            GridBagConstraints.HORIZONTAL);
    l+=2;
    this.addFilledComponent(new JLabel(), MIDLABELITEMINSETS, l, 2, 2, 1,
                            GridBagConstraints.BOTH);
  }

  private void delete_actionPerformed(ActionEvent e)
  {
    DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();
    int[] items = _connList.getSelectedIndices();
    String connName;
    boolean updateDefaultOnRemove = false;
    // With nothing selected, an error is shown and nothing is changed or stored.
    if (items.length == 0)
    {
      connName = DM4JResourceUtilities.getUIString("PREF_CONN_NOSEL_DELETE");
      JOptionPane.showMessageDialog(this, connName,
                                    DM4JVersion.getFullBrowserName(),JOptionPane.ERROR_MESSAGE);
      return;
    }

    int optionCode = JOptionPane.showOptionDialog( this,
        connName = DM4JResourceUtilities.getUIString("PREF_CONNECTIONS_DELETE_CONFIRM"),
        DM4JVersion.getFullBrowserName(), JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE, null, null, null);
    // Only a Yes answer goes on with the delete; No or closing the dialog stops here.
    if (optionCode != JOptionPane.YES_OPTION) return;

    // remove & delete from persistence the selected list of items
    ConnectionPersistence gcp = ConnectionPersistence.getInstance();
    // Stays null if looking up the default throws, and then no removed entry can count as the
    // default.
    String defaultConn = null;
    try
    {
      defaultConn = gcp.getDefaultConnectionName();
    }
    catch (Exception ex)
    {
      // No default connection, ignore
    }

    Vector connectionsStored = new Vector();
    // Removes from the highest index down, because each removal shifts later indexes. JList
    // returns selected indexes in increasing order, so a selection of [1,3] removes 3 first, then
    // 1, and both still point at the intended entries.
    for (int c = items.length-1; c >= 0; c--)
    {
      // Compares the default name against the entry's toString, not its getConnectionName.
      if ((defaultConn != null) && defaultConn.equals(
                _listModel.get(items[c]).toString()))
          updateDefaultOnRemove = true;
      connectionsStored.add((ConnectionPersistenceInfo )_listModel.get(items[c]));
      _listModel.remove(items[c]);
    }

    ConnectionPersistenceInfo[] newlist =
        new ConnectionPersistenceInfo[_listModel.size()];
    // An empty list is stored with an empty default name. Otherwise, if the default was deleted,
    // the first remaining entry takes its place: with A,B,C and default B, deleting B stores [A,C]
    // with default A.
    if (newlist.length == 0)
    {
      defaultConn = "";
    } else
    {
      for (int l = 0; l  < newlist.length; l++)
      {
        newlist[l] = (ConnectionPersistenceInfo ) _listModel.get(l);
      }
      if (updateDefaultOnRemove)
      {
        defaultConn = newlist[0].getConnectionName();
      }
    }
    try
    {
      gcp.storeConnections(newlist, defaultConn);
    } catch (Exception ex)
    {
      Container container = this.getParent();
      while (!(container instanceof JDialog))
      {
        container = container.getParent();
      }
      JOptionPane.showOptionDialog(
            this,
            DM4JResourceUtilities.getUIString("PREF_CONN_ERROR_SAVE"),
            DM4JVersion.getFullBrowserName(),
            JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
            null, null, null);
    }

    // delete the credentials
    try
    {
      // Runs whether or not storeConnections succeeded; a failure here is only printed.
      ConnectionPersistence.removeCredentials(connectionsStored);
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
  }

  private void edit_actionPerformed(ActionEvent e)
  {
    DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();
    int index = _connList.getSelectedIndex();
    int[] items = _connList.getSelectedIndices();
    // Edit needs exactly one selected entry; no selection or several selected give the same error.
    if ((index == -1) || (items.length > 1))
    {
      JOptionPane.showMessageDialog(this,
        DM4JResourceUtilities.getUIString("PREF_CONN_NOSEL_EDIT"),
        DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
      return;

    }

    // Get the selected item to be edited from the list
    ConnectionPersistenceInfo connectionInfo =
        (ConnectionPersistenceInfo)_connList.getSelectedValue();

    // launch edit dialog
    ConnectionPersistence gcp = ConnectionPersistence.getInstance();
    String defaultName = null;
    Container container = this.getParent();
    boolean isDefaultConnection = false;

    // Whether the entry is the default is worked out before the dialog opens. Reading its name
    // again afterwards lets the stored default follow any change made to connectionInfo.
    try
    {
      defaultName = gcp.getDefaultConnectionName();
      isDefaultConnection = defaultName != null &&
                            defaultName.equals(connectionInfo.getConnectionName());
    }
    catch (Exception exc)
    {
      // No default connection, ignore
    }

    // find the enclosing dialog
    while (!(container instanceof JDialog))
      container = container.getParent();

    // The array holds the model's own element references, connectionInfo among them, so what is
    // stored reflects connectionInfo as it is after the dialog closes.
    ConnectionPersistenceInfo[] connections =
       new ConnectionPersistenceInfo[this._listModel.size()];
    for (int i = 0; i < connections.length; i++)
    {
      connections[i] = (ConnectionPersistenceInfo)_listModel.get(i);
    }
    ConnectionEditDialog dlg = new ConnectionEditDialog(
          (JDialog)container,connectionInfo, connections);
    WindowUtils.centerWindow(dlg);
    dlg.setVisible(true);
    // Cancel leaves both the model and the persisted list unchanged.
    if (dlg.getUserAction()  == ConnectionEditDialog.RET_CANCEL)
    {
      return;
    }
    if (isDefaultConnection)
      defaultName = connectionInfo.getConnectionName();

    try
    {
      // A save failure only shows a message; the list entry below is still refreshed.
      gcp.storeConnections(connections, defaultName);
    }
    catch (Exception exc)
    {
      JOptionPane.showMessageDialog(this,
          DM4JResourceUtilities.getUIString("PREF_CONN_ERROR_SAVE"),
          DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
    }

    // refresh the edited item in the list
    this._listModel.set(index,connectionInfo);
    this._connList.setSelectedIndex(index);
    return;
  }

  private void new_actionPerformed(ActionEvent e)
  {
    DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();

    Container container = this.getParent();
    ConnectionEditDialog dlg = null;

    ConnectionPersistenceInfo connectionInfo = null;
    ConnectionPersistenceInfo[] connections = null;

    // Same enclosing-dialog walk as in edit; it also requires a JDialog ancestor.
    while (!(container instanceof JDialog))
    {
      container = container.getParent();
    }

    connections = new ConnectionPersistenceInfo[_listModel.size()];
    for (int i = 0; i < _listModel.size(); i++)
    {
      connections[i] = (ConnectionPersistenceInfo)_listModel.get(i);
    }

    // A null connectionInfo is passed together with the current list; the result is read back from
    // the dialog after it closes.
    dlg = new ConnectionEditDialog((JDialog)container,
                                   connectionInfo,
                                   connections);

    // set the dialog title
    dlg.setTitle(DM4JResourceUtilities.getUIString("PREF_CONN_NEW_TITLE"));

    // launch edit dialog
    WindowUtils.centerWindow(dlg);
    dlg.setVisible(true);
    if (dlg.getUserAction() == ConnectionEditDialog.RET_CANCEL)
    {
      return;
    }
    connectionInfo = dlg.getConnectionInfo();
    ConnectionPersistence gcp = ConnectionPersistence.getInstance();

    // add to the preference list
    _listModel.add(_listModel.size(),connectionInfo);

    // Rebuilt so the stored array includes the new entry.
    connections = new ConnectionPersistenceInfo[_listModel.size()];
    for (int i = 0; i < _listModel.size(); i++)
    {
      connections[i] = (ConnectionPersistenceInfo)_listModel.get(i);
    }
    try
    {
      // The new connection's name is passed as the default, so every added connection becomes the
      // default one.
      gcp.storeConnections(connections,connectionInfo.getConnectionName());
    }
    catch (Exception exc)
    {
      JOptionPane.showMessageDialog(this,
          DM4JResourceUtilities.getUIString("PREF_CONN_ERROR_SAVE"),
          DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
    }

    // make the new connection item the selected one
    _connList.setSelectedIndex(_listModel.size()-1);

    return;
  }


  /**
   * Returns an array one longer than the model: the model's entries in order, then connectionInfo.
   * With 2 entries, slots 0 and 1 come from the model and slot 2 holds the new item, because i
   * ends equal to the model size.
   */
  private ConnectionPersistenceInfo[] addConnectionItem(
       ConnectionPersistenceInfo connectionInfo)
  {
    ConnectionPersistenceInfo[] connections;

    connections = new ConnectionPersistenceInfo[_listModel.size()+1];
    int i = 0;
    for (i = 0; i < _listModel.size(); i++)
    {
      connections[i] = (ConnectionPersistenceInfo)_listModel.get(i);
    }
    connections[i] = connectionInfo;
    return connections;
   }

  public void applySettings()
  {
    // the connection list gets persisted in ConnectionPersistence right
    // after any modification, so there is nothing to apply here.
  }
}
