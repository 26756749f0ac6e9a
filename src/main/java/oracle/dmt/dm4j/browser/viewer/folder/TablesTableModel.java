/*
 * Builds a Swing table model of the tables or views that a schema's user can reach, loaded through
 * DatabaseMetadata on a connection that is opened and closed for each load. The constructor fixes
 * the column set once, adding a creation-date column only when the schema is the connected user's,
 * and then loads; refreshFolder repeats the same load with the stored type. Each load replaces the
 * shared row vector and fires a structure change, so the view rebuilds its columns and rows. Rows
 * are Object arrays read by column index, so their layout must match the column order set here.
 */
package oracle.dmt.dm4j.browser.viewer.folder;

import java.sql.Connection;
import java.sql.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.tree.node.JLabelNode;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

/** TablesTableModel -
 *
 *  Lists the tables or views of a schema.
 */
public class TablesTableModel extends AbstractTableModel
{
  /**
   * Folder kind, "TABLES_SCHEMA" or "VIEWS_SCHEMA"; any other value makes a load fetch nothing and
   * leaves the rows as they were.
   */
  String m_type = null;
  /**
   * Each element is an Object[] holding one row's cells in column order; stays null until a load
   * succeeds.
   */
  Vector m_rows = null;
  public static final int NAME_COLUMN = 0;
  public static final int TYPE_COLUMN = 1;
  public static final int COMMENT_COLUMN = 2;
  public static final int CREATION_DATE_COLUMN = 3;
  private String[] columns       = null;
  /**
   * Set from columns.length, so it is 4 for the connected user's own schema and 3 for any other
   * schema.
   */
  private int      COLUMN_COUNT  = 0;
  private String   m_schema      = null;

  public TablesTableModel(String type,String schema)
  {
    m_type   = type;
    m_schema = schema;
    //is it the current user's folder ? enable CreationDate
    if (DM4JConnectionManager.getUser().equals(m_schema))
    {
      columns = new String[] { "Name", "Type","Comment","Creation Date"};
    }
    else
    {
      columns = new String[] { "Name", "Type","Comment"};
    }
    COLUMN_COUNT = columns.length;
    loadFolder(m_type);
  }//End TablesTableModel()

  public void refreshFolder()
  {
    loadFolder(m_type);
  }//End refreshFolder()

  private void loadFolder(String type)
  {
    Connection conn = null;
    ResourceBundle res  = BrowserUtils.getBundleInstance();
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
    }
    catch (Exception e)
    {
      // A failed connection ends the load early and fires no structure event, so the table keeps
      // showing its previous rows.
      JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                                    res.getString("DMS_CONNECTION_NOCREATE"),
                                    DM4JVersion.getFullBrowserName(),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    try
    {
      //Get Table Folder
      if (type.equals("TABLES_SCHEMA"))
      {
        m_rows = DatabaseMetadata.getAccessableTablesFolder(conn,m_schema);
      }
      //Get View Folder
      else if (type.equals("VIEWS_SCHEMA"))
      {
        m_rows = DatabaseMetadata.getAccessableViewsFolder(conn,m_schema);
      }
    }
    catch (Exception e)
    {
      // The rows of the last good load stay, so the user is told that they were not reloaded.
      JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                                    res.getString("ERROR_LIST_FOLDER"),
                                    DM4JVersion.getFullBrowserName(),
                                    JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if(conn != null)
        {
          // Closed in finally so the connection is released whether the metadata query succeeded
          // or threw.
          conn.close();
          conn = null;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // need to fire this because the m_rows may change
    fireTableStructureChanged();
  }

  public int getColumnCount()
  {
    return COLUMN_COUNT;
  }

  public String getColumnName(int column)
  {
    return columns[column];
  }

  public int getRowCount()
  {
    // Reports no rows if no load has ever set m_rows.
    return m_rows == null ? 0 : m_rows.size();
  }

  /**
   * Column 0 reports JLabelNode so name cells can use a renderer for that class; index 3 reports
   * java.sql.Date, and that column exists only when the creation-date header was added.
   */
  public Class getColumnClass(int column)
  {
    if (column == 0)
    {
      return JLabelNode.class;
    }
    else if (column == CREATION_DATE_COLUMN)
    {
      return Date.class;
    }
    else
    {
      return String.class;
    }
  }

  public Object getValueAt(int row,int column)
  {
    // The column index is used directly as the array index, so NAME_COLUMN 0 through
    // CREATION_DATE_COLUMN 3 must match the order of the cells in each row array.
    Object[] oa = (Object[]) m_rows.get(row);
    if (oa != null)
    {
      return oa[column];
    }
    return null;
  }


}
