/*
 * Copies the connections the user picks between the host's connection store and a file. invoke
 * shows the import/export panel in an OK/Cancel dialog, takes the chosen file URL and names from
 * it and passes them to exportConnections or importConnections; any exception in that step goes to
 * ExceptionHandler. Export writes each name's properties into a store opened on the file and saves
 * it once; import reads that store, or, when the panel's oldCM flag is set, a list of property
 * sets in the older format, and adds host connections, asking before replacing one.
 */
package oracle.dbtools.raptor.connections;

import java.net.URL;

import java.text.MessageFormat;

import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.migration.CMConnectionsReader;

/**
 * Exports the connections chosen to a file, or imports the connections chosen from a file into
 * the host's connections ("EXPORT" or "IMPORT"), through the import/export panel.
 */
public class ConnectionGrinder
{
  private ConnectionGrinder()
  {
  }

  public static void invoke(String mode)
  {
    // Any mode other than "EXPORT" is handled as an import.
    boolean export = "EXPORT".equals(mode);
    ImportExportPanel panel = new ImportExportPanel();
    panel.setMode(mode);
    String title = ConnectionArb.getString(export ? 11 : 12);
    int answer = JOptionPane.showConfirmDialog(Ide.getMainWindow(), panel, title, JOptionPane.OK_CANCEL_OPTION,
                                               JOptionPane.PLAIN_MESSAGE);
    if (answer != JOptionPane.OK_OPTION)
      return;
    try
    {
      URL url = panel.getSelectedURL();
      Object[] names = panel.getSelectedValues();
      // Without a file or at least one chosen name nothing is done.
      if (url == null || names.length == 0)
        return;
      if (export)
        exportConnections(url, names);
      else
        importConnections(url, names, panel.oldCM);
    }
    catch (Exception e)
    {
      ExceptionHandler.handleException(e);
    }
  }

  private static void exportConnections(URL url, Object[] names) throws Exception
  {
    DatabaseConnections source = DatabaseConnections.getInstance();
    DatabaseConnections target = DatabaseConnections.getPrivateInstance(url);
    for (Object n : names)
    {
      String name = n.toString();
      Properties p = source.getProperties(name);
      // A name already in the file is overwritten without asking.
      if (target.listConnections().contains(name))
        target.updateConnection(name, name, p);
      else
        target.addConnection(name, p);
    }
    // The file is written once, after every chosen connection is in the store.
    target.saveConnections();
    JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(ConnectionArb.getString(ConnectionArb.IMPEXP_EXPORT_SUCCESS_TEXT),
                                                                            url.getFile()),
                                  ConnectionArb.getString(ConnectionArb.IMPEXP_EXPORT_SUCCESS_TITLE), JOptionPane.INFORMATION_MESSAGE);
  }

  private static void importConnections(URL url, Object[] names, boolean oldFormat) throws Exception
  {
    DatabaseConnections target = DatabaseConnections.getInstance();
    // Only one of source and old is set: the file is read as a connection store, or as a list of
    // property sets in the older format.
    DatabaseConnections source = oldFormat ? null : DatabaseConnections.getPrivateInstance(url);
    List<Properties> old = oldFormat ? (List<Properties>) (List) new CMConnectionsReader(url.getFile(), true).read() : null;
    for (Object n : names)
    {
      String name = n.toString();
      Properties p = null;
      if (source != null)
        p = source.getProperties(name);
      else
      {
        // The loop does not stop at a match, so when two entries share a ConnectionName the last
        // one is used.
        for (Properties o : old)
        {
          if (name.equals(o.getProperty("ConnectionName")))
            p = o;
        }
      }
      // Chosen names not found in the file are skipped.
      if (p == null)
        continue;
      if (target.listConnections().contains(name))
      {
        int replace = JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                                    MessageFormat.format(ConnectionArb.getString(ConnectionArb.CONFIRM_REPLACE_CTN), name),
                                                    ConnectionArb.getString(ConnectionArb.IMPEXP_IMPORT_WARNING_TITLE), JOptionPane.YES_NO_OPTION);
        // Answering No keeps the existing connection unchanged and moves on to the next name.
        if (replace == JOptionPane.YES_OPTION)
          target.updateConnection(name, name, p);
      }
      else
        target.addConnection(name, p);
    }
  }
}
