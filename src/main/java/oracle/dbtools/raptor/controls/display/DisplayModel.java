/*
 * Holds one report's definition as plain getters and setters. getQuery is the only method that
 * combines state: it picks among the queries for a given connection through QueryUtils. Style
 * starts as "Table". Extra values and actions are never null, since their setters replace null
 * with empty collections. The children list only grows through addChild. Getters return the held
 * collections themselves, so changes made through them change the report.
 */
package oracle.dbtools.raptor.controls.display;

import java.sql.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryUtils;

/**
 * A report: its id, name, path in the reports tree, type and display style (with the style's
 * extra values), its queries (one per database version range) and their bind values, its
 * actions, its child reports, and the connection it runs on.
 */
public class DisplayModel
{
  private String m_id;
  private String m_name;
  private String m_path;
  private String m_type;
  /**
   * Applies until setStyle is called.
   */
  private String m_style = "Table";
  private Icon m_icon;
  /**
   * Null until setQueries; getQuery then returns null.
   */
  private List<Query> m_queries;
  /**
   * Has no default, so it stays null until set.
   */
  private HashMap<String, Object> m_bindMap;
  private HashMap<String, String> m_extValues = new HashMap<String, String>();
  private ArrayList<ObjectAction> m_actions = new ArrayList<ObjectAction>();
  /**
   * Final and only appended to; nothing here removes or replaces children.
   */
  private final List<DisplayModel> m_children = new ArrayList<DisplayModel>();
  /**
   * Kept separately from m_conn, and setting one does not update the other.
   */
  private String m_connName;
  private Connection m_conn;

  public String getID()
  {
    return m_id;
  }

  public void setID(String id)
  {
    m_id = id;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public String getPath()
  {
    return m_path;
  }

  public void setPath(String path)
  {
    m_path = path;
  }

  public String getType()
  {
    return m_type;
  }

  public void setType(String type)
  {
    m_type = type;
  }

  public String getStyle()
  {
    return m_style;
  }

  public void setStyle(String style)
  {
    m_style = style;
  }

  public Icon getIcon()
  {
    return m_icon;
  }

  public void setIcon(Icon icon)
  {
    m_icon = icon;
  }

  public List<Query> getQueries()
  {
    return m_queries;
  }

  public void setQueries(List<Query> queries)
  {
    m_queries = queries;
  }

  /** The query that fits the connection's database version. */
  public Query getQuery(Connection conn)
  {
    // Null queries give null without calling QueryUtils; otherwise the choice is left to
    // QueryUtils.getQuery.
    return m_queries == null ? null : QueryUtils.getQuery(m_queries, conn);
  }

  public HashMap<String, Object> getQueriesBindMap()
  {
    return m_bindMap;
  }

  public void setQueriesBindMap(HashMap<String, Object> binds)
  {
    m_bindMap = binds;
  }

  public HashMap<String, String> getExtValues()
  {
    return m_extValues;
  }

  public void setExtValues(HashMap<String, String> values)
  {
    // A non-null map is stored as given, not copied, so later changes to it show here.
    m_extValues = values != null ? values : new HashMap<String, String>();
  }

  public ArrayList<ObjectAction> getActions()
  {
    return m_actions;
  }

  public void setActions(ArrayList<ObjectAction> actions)
  {
    // Null becomes a new empty list, so getActions never returns null.
    m_actions = actions != null ? actions : new ArrayList<ObjectAction>();
  }

  public List<DisplayModel> getChildren()
  {
    // Returns the live list, so callers can change it without addChild.
    return m_children;
  }

  public void addChild(DisplayModel child)
  {
    m_children.add(child);
  }

  public boolean hasChildren()
  {
    return !m_children.isEmpty();
  }

  public String getConnName()
  {
    return m_connName;
  }

  public void setConnName(String connName)
  {
    m_connName = connName;
  }

  public Connection getConnection()
  {
    return m_conn;
  }

  public void setConnection(Connection conn)
  {
    m_conn = conn;
  }
}
