/*
 * Gives a name-filtered list of the connection user's own database objects. Each insertion or
 * removal in the text field reruns init, which queries all_objects for that user's objects whose
 * names start with the upper-cased text, optionally limited to the types from setType. The model
 * is filled with navigator URLs, which URLListRenderer shows as SCHEMA.NAME (TYPE). setConn must
 * come first, since without a connection name init only empties the list.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;

import java.net.URL;

import java.sql.Connection;
import java.sql.ResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;

/**
 * A search of the objects of the connection's schema by name (the text typed is the start of
 * the name, % and _ as wildcards), but for those whose names the database generated (such as a
 * primary key's index), limited to the types set ("TABLE" or "TYPE1:TYPE2:..."); the
 * list holds the objects' navigator URLs.
 */
public class DBObjectSearch extends JPanel
{
  private final JTextField m_name = new JTextField();
  private final DefaultListModel m_model = new DefaultListModel();
  private final JList m_list = new JList(m_model);
  /**
   * Name looked up through Connections; while it is null, init only clears the list.
   */
  private String m_conn;
  /**
   * An empty array means no object type filter is added to the query.
   */
  private String[] m_types = new String[0];

  public DBObjectSearch()
  {
    super(new BorderLayout(2, 2));
    add(m_name, BorderLayout.NORTH);
    add(new JScrollPane(m_list), BorderLayout.CENTER);
    m_list.setCellRenderer(new URLListRenderer());
    // Every keystroke runs a full query synchronously; changedUpdate reports attribute changes
    // only, so it is ignored.
    m_name.getDocument().addDocumentListener(new DocumentListener()
      {
        public void insertUpdate(DocumentEvent e)
        {
          init();
        }

        public void removeUpdate(DocumentEvent e)
        {
          init();
        }

        public void changedUpdate(DocumentEvent e)
        {
        }
      });
  }

  /**
   * This does not rerun the query; the list changes on the next edit or call to init.
   */
  public void setConn(String connName)
  {
    m_conn = connName;
  }

  /**
   * Splits on colons, trims, and drops blanks: " TABLE: :VIEW" gives {"TABLE", "VIEW"}. Null or
   * all-blank input gives an empty array, meaning no filter.
   */
  public void setType(String types)
  {
    List<String> l = new ArrayList<String>();
    if (types != null)
    {
      for (String t : types.split(":"))
      {
        if (t.trim().length() > 0)
          l.add(t.trim());
      }
    }
    m_types = l.toArray(new String[l.size()]);
  }

  public JList getList()
  {
    return m_list;
  }

  public void clear()
  {
    m_model.clear();
  }

  /** Lists the objects matching the name typed. */
  public void init()
  {
    // The list is cleared first, so old results vanish even when the query then fails.
    m_model.clear();
    if (m_conn == null)
      return;
    ResultSet rs = null;
    try
    {
      Connection conn = Connections.getInstance().getConnection(m_conn);
      // The owner is the login user's name, so only that schema's objects are listed.
      String owner = conn.getMetaData().getUserName();
      StringBuilder sql = new StringBuilder("select object_name, object_type from all_objects where owner = :OWNER"
                                            + " and object_name like :NAME and generated = 'N'");
      Map<String, Object> binds = new HashMap<String, Object>();
      binds.put("OWNER", owner);
      // The text is upper-cased and gets a trailing %, so "emp" becomes "EMP%" and matches
      // EMPLOYEES. Empty text matches every object, and typed % or _ act as wildcards.
      binds.put("NAME", m_name.getText().trim().toUpperCase() + "%");
      if (m_types.length > 0)
      {
        sql.append(" and object_type in (");
        // One named bind per type: for {"TABLE", "VIEW"} this appends "in (:TYPE0, :TYPE1)" and
        // binds TYPE0=TABLE and TYPE1=VIEW.
        for (int i = 0; i < m_types.length; i++)
        {
          sql.append(i > 0 ? ", " : "").append(":TYPE").append(i);
          binds.put("TYPE" + i, m_types[i]);
        }
        sql.append(')');
      }
      sql.append(" order by object_name");
      rs = DBUtil.getInstance().executeQuery(conn, sql.toString(), binds);
      // A null result set is treated as having no rows.
      while (rs != null && rs.next())
      {
        // Builds the folder URL from the owner and the object type; the object's own URL under it
        // is the list element.
        URL folder = DBURLFormatHelper.getURL(DBURLFormatHelper.PROTOCOL, m_conn, null, owner, rs.getString(2));
        m_model.addElement(DBURLFormatHelper.getURL(folder, rs.getString(1)));
      }
    }
    catch (Exception e)
    {
      // A connection or query failure is only logged, which leaves the list empty or partly
      // filled.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
    }
    finally
    {
      // Errors while closing are swallowed so they cannot hide the outcome above.
      try
      {
        if (rs != null)
          rs.close();
      }
      catch (Exception e)
      {
      }
    }
  }
}
