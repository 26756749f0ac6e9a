package oracle.dbtools.raptor.controls.sqldialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Parser;

/**
 * The text of an object action (its SQL, its confirmation) with its substitutions: #NAME# takes
 * the value of NAME in the object's dictionary (OBJECT_NAME, OBJECT_OWNER, ...), #0#, #1#, ...
 * the values entered in the prompts (their defaults when left empty); the binds :NAME of the SQL
 * take their values from the dictionary.
 */
public class ActionSql
{
  private String m_sql;
  private Map<String, Object> m_dict = new HashMap<String, Object>();
  private Map<String, Object> m_binds = new HashMap<String, Object>();

  public void setSql(String sql)
  {
    m_sql = sql;
  }

  public String getSql()
  {
    return m_sql;
  }

  public void setDict(Map<String, Object> dict)
  {
    m_dict = dict != null ? dict : new HashMap<String, Object>();
  }

  /** The binds of the SQL, valued from the dictionary (after processSql). */
  public Map<String, Object> getBinds()
  {
    return m_binds;
  }

  /** Substitutes the dictionary into the SQL and collects the values of its binds. */
  public void processSql()
  {
    // Binds are collected from the substituted text, so a bind that a #KEY# value brings in is
    // found too.
    m_sql = manualSubs(m_sql, m_dict);
    m_binds = bindsOf(m_sql, m_dict);
  }

  /** The binds :NAME of the SQL with their values from the dictionary. */
  static Map<String, Object> bindsOf(String sql, Map<String, Object> dict)
  {
    Map<String, Object> binds = new HashMap<String, Object>();
    if (sql == null)
      return binds;
    List<Bind> list = Parser.getInstance().getBinds(sql);
    for (Bind b : list)
      binds.put(b.getName(), dict != null ? dict.get(b.getName()) : null);
    return binds;
  }

  /** The text with each #KEY# of the dictionary replaced by its value. */
  public String manualSubs(String text, Map<String, ?> dict)
  {
    if (text == null || dict == null)
      return text;
    String ret = text;
    for (Map.Entry<String, ?> e : dict.entrySet())
    {
      if (e.getKey() != null)
        ret = ret.replace("#" + e.getKey() + "#", e.getValue() == null ? "" : e.getValue().toString());
    }
    return ret;
  }

  /** The text with each #i# replaced by the i-th prompt value (its default when empty). */
  public String processPrompts(String text, String[] values, List<String> defaults)
  {
    if (text == null)
      return null;
    String ret = text;
    int n = values != null ? values.length : 0;
    // A placeholder whose index is past the values, e.g. #3# with three values, stays in the text.
    for (int i = 0; i < n; i++)
    {
      String v = values[i];
      // With values {"", "x"} and defaults {"10", "20"}, #0# becomes 10 and #1# becomes x. A
      // missing or null default leaves the empty text.
      if ((v == null || v.length() == 0) && defaults != null && i < defaults.size() && defaults.get(i) != null)
        v = defaults.get(i);
      ret = ret.replace("#" + i + "#", v == null ? "" : v);
    }
    return ret;
  }
}
