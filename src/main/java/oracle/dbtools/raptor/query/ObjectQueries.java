package oracle.dbtools.raptor.query;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Version;
import oracle.xml.parser.v2.XMLNode;

/**
 * Class to maintain a list of queries specific to a data model object type and
 * provide easy access to the appropriate query based on its <minversion,
 * maxversion> range. Queries without any range serve as the default.
 */
public class ObjectQueries
{
  private class VersionEntry implements Comparable
  {
    private Version m_min;
    private Version m_max;

    private VersionEntry(Version min, Version max)
    {
      assert (min != null || max != null);
      m_min  = min;
      m_max = max;
    }

    @Override
    public int compareTo(Object o)
    {
      VersionEntry other = (VersionEntry)o;
      if (this == other)
        return 0;

      // Entries built only from a maxversion have a null m_min, which sorts before any minversion.
      int result = (m_min == null)? ((other.m_min == null)? 0 : -1)
                 : (other.m_min == null)? 1 : m_min.compareTo(other.m_min);

      if (result == 0)
      {
        // Same minversion. Check the maxversion

        if (m_max != null)
        {
          // An entry with a maxversion sorts after one without
          result = other.m_max != null? m_max.compareTo(other.m_max) : 1;
        }
        else
          // No maxversion here: sort before an entry that has one
          result = (other.m_max != null)? -1 : 0;
      }

      return result;
    }

    @Override
    public boolean equals(Object obj)
    {
      return this == obj ||
            (obj instanceof VersionEntry &&
             ModelUtil.areEqual(m_min, ((VersionEntry)obj).m_min) &&
             ModelUtil.areEqual(m_max, ((VersionEntry)obj).m_max));
    }

    @Override
    public int hashCode()
    {
      // Consistent with equals because both compare the same two fields; m_min must not be null
      // here.
      return m_min.hashCode() + ((m_max != null)? m_max.hashCode() : 0);
    }
  }

  private List<Query> m_queryList;
  private Query m_default;
  private Map<VersionEntry, Query> m_queryMap = new TreeMap<VersionEntry, Query>();
  private XMLNode    m_node;

  public ObjectQueries(XMLNode n) {
	    m_node = n;
	    initQueries(n);

  }

  public void addQuery(Version min, Version max, Query query)
  {
    m_queryMap.put(new VersionEntry(min, max), query);
  }

  public void setDefaultQuery(Query defaultQuery)
  {
    m_default = defaultQuery;
  }

  public Query getQuery(String neededfor)
  {
    return QueryUtils.getQuery(m_queryList,neededfor);
  }
  public Query getQuery(Connection conn)
  {
    return QueryUtils.getQuery(m_queryList,conn);
  }
  
  public Query getQuery(Version currentVersion)
  {
    Query result = null;
    for (Iterator iter = m_queryMap.keySet().iterator(); iter.hasNext();)
    {
      VersionEntry next = (VersionEntry)iter.next();

      // The map iterates in ascending minversion order, so the first entry starting above the
      // current version ends the search.
      if (next.m_min != null && currentVersion.compareTo(next.m_min) < 0)
      {
        // All others have at least as large a minversion so give up looking
        break;
      }
      else if (next.m_max == null || currentVersion.compareTo(next.m_max) <= 0)
      {
        // Later matches overwrite earlier ones, so the matching range with the highest minversion
        // wins, and with equal minversions the one with the larger maxversion. Example: ranges
        // 10..null and 11..12 both match version 11.2; 11..12 comes later and is returned.
        result = m_queryMap.get(next);
      }
    }
    // Falls back to the query without any version range when no range covers the version; that is
    // null if no such query was loaded.
    return result != null? result: m_default;
  }

  public int getLoadedQueryCount()
  {
    return m_queryList.size();
  }

  public void initQueries(XMLNode m_node) {
	    // Use loaded node by default. If a new one passed in then load it.
	    XMLNode _n = (m_node == null? this.m_node: m_node);
	    // The list is rebuilt on every call, but the range map and default are not cleared, so
	    // reloading adds to or replaces entries from earlier loads.
	    m_queryList = new ArrayList<Query>();
	    // Add Queries to local store	    
	    if (_n != null)
	    {
	    	m_queryList.addAll(Query.getQueries(_n));
	        // A query without a version range becomes the default; the others are keyed by range.
	        for (Query qry: m_queryList) {
	          Version min = qry.getMinversion();
	          Version max = qry.getMaxversion();

	          // With several unranged queries the last one becomes the default, and a range pair
	          // seen twice keeps its last query.
	          if (min == null && max == null)
	            this.setDefaultQuery(qry);
	          else
	            this.addQuery(min, max, qry);
	        }
	    }
	  }

}
