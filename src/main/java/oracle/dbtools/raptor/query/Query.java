package oracle.dbtools.raptor.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Version;

import org.w3c.dom.Node;

/**
 * Wraps the essential pieces of information required to use a saved SQL query:
 * <ul>
 * <li>The range of product versions for which the query is valid.</li>
 * <li>The SQL statement, i.e., the query</li>
 * <li>The list of parameters (represented as "bind" variables) required to use
 * the query</li>
 * <li>The list of columns returned by the query</li>
 * </ul>
 *
 * The product versions, i.e., the value of
 * <code>minversion</code>/<code>maxversion</code>, is used to help organize the
 * queries used by an individual data model object instance. It provides a
 * relatively simple mechanism to identify the query for a given product version
 * and to add, change, or remove queries as the set of database data model
 * objects evolves over time.
 */
public final class Query {
	private Version m_minversion;
	private Version m_maxversion;
	private String m_sql;
	private List<Column> m_cols;
	private List<Bind> m_binds;
	private List<Bind> m_optBinds;
	private List<String> m_skipCols;
	private boolean m_constrained;
	String _id;
	private ArrayList<String> _reqs;

	protected Query(Node n) {
		buildQuery(n);
	}

	public Query() {
		m_binds = new ArrayList();
		m_cols = new ArrayList();
	}

	/**
	 * @return the required objects list
	 */
	public List<String> getRequiredObjects() {
		return _reqs;
	}

	/**
	 * @param minversion
	 *            the minversion value
	 */
	public void setMinversion(Version minversion) {
		this.m_minversion = minversion;
	}

	/**
	 * @return the minversion value
	 */
	public Version getMinversion() {
		return m_minversion;
	}

	/**
	 * @param maxversion
	 *            the maxversion value
	 */
	public void setMaxversion(Version maxversion) {
		this.m_maxversion = maxversion;
	}

	/**
	 * @return the maxversion value
	 */
	public Version getMaxversion() {
		return m_maxversion;
	}

	/**
	 * @param sql
	 *            the SQL statement
	 */
	public void setSql(String sql) {
		this.m_sql = sql;
	}

	/**
	 * @return the sql statement
	 */
	public String getSql() {
		return m_sql;
	}

	/**
	 * @param binds
	 *            the binds list
	 */
	public void setBinds(List<Bind> binds) {
		this.m_binds = binds;
	}

	/**
	 * 
	 * @return Map of bind name to value
	 */
	public Map<String, Object> getBindMap() {
		HashMap<String, Object> m = new HashMap<String, Object>();

		for (Bind b : m_binds)
			m.put(b.getName(), b.getValue());

		return m;
	}

	/**
	 * @return the binds list
	 */
	public List<Bind> getBinds() {
		// Without SQL there is nothing to parse, so the declared binds are returned as they are.
		if (m_sql == null) {
			return m_binds;
		}
		ArrayList<Bind> currBinds = oracle.dbtools.raptor.query.Parser
				.getInstance().getBinds(m_sql);
		// Unless the SQL has more binds than declared, keep the declared binds the SQL actually uses
		if (m_binds.size() >= currBinds.size()) {
			ArrayList<Bind> realBinds = new ArrayList<Bind>();
			for (Bind goodBind : m_binds) {
				for (Bind currBind : currBinds) {
					if (currBind.getName().equals(goodBind.getName())) {
						realBinds.add(goodBind);
						break;
					}
				}
			}
			return realBinds;
		} else {
			return currBinds;
		}
	}

	public List<Bind> getReportBinds() {
		ArrayList<Bind> currBinds = oracle.dbtools.raptor.query.Parser
				.getInstance().getBinds(m_sql);
		// Unlike getBinds, declared binds are not filtered by use in the SQL; m_sql must not be
		// null here.
		if (m_binds.size() >= currBinds.size()) {
			return m_binds;
		} else {
			return currBinds;
		}
	}

	/**
	 * method Adds bind to the list
	 *
	 * @param bind
	 */
	public void addBind(Bind bind) {
		if (m_binds == null) {
			m_binds = new ArrayList<Bind>();
		}
		String bindName = bind.getName();
		boolean found = false;
		for (Bind nextBind : m_binds) {
			// Names are compared by reference, so a duplicate is found only when both names are
			// the same String object, such as names interned by the Parser.
			if (nextBind.getName() == bindName) {
				found = true;
				break;
			}
		}
		if (!found) {
			m_binds.add(bind);
		}
	}

	/**
	 * @param optBinds
	 *            the optional binds list
	 */
	public void setOptionalBinds(List<Bind> optBinds) {
		this.m_optBinds = optBinds;
	}

	/**
	 * @return the optional binds list
	 */
	public List<Bind> getOptionalBinds() {
		return m_optBinds;
	}

	/**
	 * Adds optional bind to the list.
	 * @param optBind
	 */
	protected void addOptionalBind(Bind optBind) {
		if (m_optBinds == null) {
			m_optBinds = new ArrayList<Bind>();
		}
		String optBindName = optBind.getName();
		boolean found = false;
		for (Bind nextOptBind : m_optBinds) {
			if (nextOptBind.getName() == optBindName) {
				found = true;
				break;
			}
		}
		if (!found) {
			m_optBinds.add(optBind);
		}
	}

	public HashMap<String, Object> getBindValues() {
		HashMap<String, Object> bindValues = new HashMap();
		ArrayList<Bind> allBinds = oracle.dbtools.raptor.query.Parser
				.getInstance().getBinds(m_sql);
		// When nothing is declared the binds parsed from the SQL are adopted and stored for later
		// calls.
		if (m_binds.isEmpty()) {
			m_binds = allBinds;
		}
		if (m_binds.isEmpty()) {
			return bindValues;
		}
		for (int i = 0; i < m_binds.size(); i++) {
			String bindName = m_binds.get(i).getName();
			String bindValue = m_binds.get(i).getValue();
			if ((bindValue != null)
					&& (bindValue.equals("NULL_VALUE"))) {
				bindValues.put(bindName, DBUtil.NULL_VALUE);
			} else {
				bindValues.put(bindName, bindValue);
			}
		}
		return bindValues;
	}

	/**
	 * @param cols
	 *            the column list
	 */
	public void setCols(List<Column> cols) {
		this.m_cols = cols;
	}

	/**
	 * @return the column list
	 */
	public List<Column> getCols() {
		return m_cols;
	}

	/**
	 * method Adds column to the list
	 *
	 * @param column
	 */
	protected void addColumn(Column column) {
		if (m_cols == null) {
			m_cols = new ArrayList<Column>();
		}
		String colID = column.getID();
		boolean found = false;
		for (Column nextCol : m_cols) {
			// Same reference comparison as in addBind; equal IDs held in distinct String objects
			// are both added.
			if (nextCol.getID() == colID) {
				found = true;
				break;
			}
		}
		if (!found) {
			m_cols.add(column);
		}
	}

  public HashMap getColValues()
  {
    HashMap colValues = new HashMap();

    if (m_cols.isEmpty())
    {
      return colValues;
    }
    for (int i = 0; i < m_cols.size(); i++)
    {
      // Columns sharing a name leave only the last one in the map.
      colValues.put(m_cols.get(i).getName(), m_cols.get(i));
    }
    return colValues;
  }

  public void buildQuery(Node query)
  {
    setID(XMLHelper.getAttributeNode(query, "id"));
    String tempVersion=XMLHelper.getAttributeNode(query, "minversion");
    if (ModelUtil.hasLength(tempVersion)) {
    	setMinversion(new Version(tempVersion));
    }
    tempVersion=XMLHelper.getAttributeNode(query, "requiredAccessObjects");
    // A present but empty attribute still yields a list holding one empty string.
    if (tempVersion != null) {
      _reqs=new ArrayList();
      Collections.addAll(_reqs, tempVersion.split(","));
    }
    tempVersion=XMLHelper.getAttributeNode(query, "maxversion");
    if (ModelUtil.hasLength(tempVersion)) {
        setMaxversion(new Version(tempVersion));
      }
    String sql = XMLHelper.getNodeValue(query, "sql");
    if (sql != null) {
      setSql(sql);
    }
    // A missing sql child or attribute parses as false.
    setConstrained(Boolean.parseBoolean(XMLHelper.getAttributeNode(XMLHelper.getChildNode(query, "sql"), "constrained")));
    setBinds(QueryUtils.getNodeBinds(query));
    setCols(QueryUtils.getNodeCols(query));
    // Requires a nodisplay value; setSkipCols splits it and fails on null.
    setSkipCols(XMLHelper.getNodeValue(query, "nodisplay"));
    setOptionalBinds(QueryUtils.getNodeBinds(query, "optionalBinds"));
 
  }

  public void setSkipCols(String q)
  {
    // An empty string yields a list with one empty entry.
    String[] arr = q.split(",");
    List list = new ArrayList();
    for (int i = 0; i < arr.length; i++)
    {
      list.add(arr[i]);
    }
    setSkipCols(list);
  }

  public void setSkipCols(List<String> skipCols)
  {
    this.m_skipCols = skipCols;
  }

  public List<String> getSkipCols()
  {
    return this.m_skipCols;
  }

  public boolean isConstrained()
  {
    return this.m_constrained;
  }

  public void setConstrained(boolean constrained)
  {
    this.m_constrained = constrained;
  }

  public String getIndent(int level)
  {
    String indent = "";
    for (int i = 0; i < level; i++)
    {
      indent = indent+"\t";
    }
    return indent;
  }


  public String toXML(int level)
  {
    StringBuilder xml = new StringBuilder();
    xml.append(getIndent(level)+"<query");
    if (m_minversion != null)
    {
      xml.append(" minversion=\"" + m_minversion+"\"");
    }
    if (m_maxversion != null)
    {
        xml.append(" maxversion=\"" + m_maxversion+"\"");
    }
    if (_reqs != null)
    {
      StringBuilder reqs = new StringBuilder();
      for (String req: _reqs) {
        reqs.append(req);
        reqs.append(",");
      }
      // Removes the trailing comma; with an empty list there is none and this fails.
      reqs.deleteCharAt(reqs.length() - 1);
      xml.append(" requiredAccessObjects=\"" + reqs + "\"");
    }
    xml.append(">\n");
    // The SQL is written unescaped inside CDATA, so SQL containing "]]>" produces broken XML; a
    // null SQL is written as "null".
    xml.append(getIndent(level+1)+"<sql><![CDATA["+m_sql+"]]></sql>\n");
    // m_binds and m_cols must be non-null here; the no-argument constructor guarantees that,
    // setters do not.
    if (m_binds.size() > 0)
    {
      xml.append(getIndent(level+1)+"<binds>\n");
      for (Bind b: m_binds)
      {
        xml.append(b.toXML(level+2));
      }
      xml.append(getIndent(level+1)+"</binds>\n");
    }
    if (m_cols.size() > 0)
    {
      xml.append(getIndent(level+1)+"<columns>\n");
      for (Column c: m_cols)
      {
        xml.append(c.toXML(level+2));
      }
      xml.append(getIndent(level+1)+"</columns>\n");
    }
    xml.append(getIndent(level)+"</query>\n");
    return xml.toString();
  }

  public String getID() {
    return _id;
  }

  public void setID(String s) {
    _id = s;
  }

  public static Query getQuery(Node queryNode)
  {
    return QueryUtils.getQuery(queryNode);
  }

  public static List<Query> getQueries(Node xmlNode)
  {
    return QueryUtils.getQueries(xmlNode);
  }
}
