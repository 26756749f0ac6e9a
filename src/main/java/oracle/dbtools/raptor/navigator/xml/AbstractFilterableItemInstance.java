/*
 * Navigator container item whose child query can be filtered. Filter arguments load lazily: first
 * from a static in-memory map keyed by getKey, otherwise as a default filter filled from saved
 * preferences. Changes from the filter dialog or clearFilter go through setQueryArguments, which
 * stores a copy and persists it to both the map and the preferences as a list of maps.
 * getQueryInstance turns the item's properties into required values and, when asked, adds the
 * filter's optional arguments. The key comes from the connection, catalog, schema and type, so
 * items that share these share one filter.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ObjectQueryInstance;
import oracle.dbtools.raptor.navigator.filter.FilterAndSortPanel;
import oracle.dbtools.raptor.navigator.model.DBContainerInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseContainer;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryParameter;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.util.Namespace;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;

public abstract class AbstractFilterableItemInstance
  extends AbstractItemInstance
  implements DBContainerInstance
{
  /**
   * Keys of the persisted argument maps; the code below uses the same literal strings.
   */
  static final String ARG_NAME_KEY = "ARG_NAME";
  static final String ARG_PRED_KEY = "ARG_PRED";
  static final String ARG_VALS_KEY = "ARG_VALS";
  static final String ARG_CASE_KEY = "ARG_CASE";
  static final String ARG_MATCH_ANY_KEY = "ARG_MATCH_ANY";
  static final String ARG_INCLUDE_SYNS_KEY = "ARG_INCLUDE_SYNS";
  /**
   * Shared by all instances: it holds the very filter object that is in m_filterArgs, not a copy.
   */
  private static Map<String, FilterArguments> s_argMap = new HashMap();
  private Query m_query;
  /**
   * Cached on first use, so later changes to CATALOG, SCHEMA or TYPE do not change the key.
   */
  private String m_key;
  /**
   * Null until initFilter or setQueryArguments runs.
   */
  private FilterArguments m_filterArgs;
  
  protected AbstractFilterableItemInstance(XmlObjectFactory factory, DatabaseContainer descriptor, Query query)
  {
    super(factory);
    setDescriptor(descriptor);
    this.m_query = query;
  }
  
  protected Query getQuery()
  {
    return this.m_query;
  }
  
  public boolean promptForFilter()
  {
    boolean filtered = false;
    // The dialog edits a copy, so cancelling leaves the current filter unchanged; on OK the
    // namespace's ARGS entry is applied and persisted.
    FilterArguments filter = getQueryArguments();
    FilterAndSortPanel panel = new FilterAndSortPanel();
    Namespace ns = new Namespace();
    ns.put("FilterCommand.QUERY", this.m_query);
    ns.put("FilterCommand.ARGS", filter);
    ns.put("FilterAndSortPanel.FILTER_DETAILS_KEY", getObjectFactory().getConnectionTypeDescriptor().getImpl().getFilterDetails());
    String title = "Filter";
    panel.setHelpID("f1_navfilters_html");
    TDialogLauncher tdl = new TDialogLauncher(Ide.getMainWindow(), title, panel, ns);
    tdl.initDialog().setInitialFocus(panel.getInitialFocusComponent());
    if (tdl.showDialog()) {
      setQueryArguments((FilterArguments)ns.find("FilterCommand.ARGS"));
      filtered = true;
    }
    tdl.dispose();
    
    return filtered;
  }
  
  public boolean isFiltered()
  {
    if (this.m_filterArgs == null) {
      initFilter();
    }
    return this.m_filterArgs.isFiltered();
  }
  
  public void clearFilter()
  {
    setQueryArguments(null);
  }
  
  protected ObjectQueryInstance getQueryInstance(DBItemInstance src, boolean required)
  {
    // Each property key of src, or of this item when src is null, becomes a required value.
    ObjectQueryInstance queryInstance = new ObjectQueryInstance(getType(), this.m_query);
    if (src != null)
    {
      String[] keys = src.getPropertyKeys();
      for (String key : keys) {
        queryInstance.setRequiredValue(key, src.getProperty(key));
      }
    }
    else
    {
      String[] keys = getPropertyKeys();
      for (String key : keys) {
        queryInstance.setRequiredValue(key, getProperty(key));
      }
    }
    // INCLUDE_SYNS is always set: 1 only when optional arguments are added and synonyms are
    // included, otherwise null.
    Integer includeSysns = null;
    if (!required)
    {
      FilterArguments args = getQueryArguments();
      QueryAttributeInstance[] a = args.getQueryArguments();
      for (QueryAttributeInstance qa : a) {
        queryInstance.addOptionalArgument(qa);
      }
      queryInstance.setMatchAny(args.isMatchAny());
      if (args.isIncludeSynonyms()) {
        includeSysns = 1;
      }
    }
    queryInstance.setRequiredValue("INCLUDE_SYNS", includeSysns);
    
    return queryInstance;
  }
  
  void setQueryArguments(FilterArguments filter)
  {
    // Null resets to a default filter; a non-null filter is copied so later changes by the caller
    // do not reach the stored one.
    if (filter == null) {
      this.m_filterArgs = createDefaultFilter();
    } else {
      this.m_filterArgs = ((FilterArguments)filter.copyTo(null));
    }
    persistFilter();
  }
  
  protected FilterArguments createDefaultFilter()
  {
    return new FilterArguments();
  }
  
  public FilterArguments getQueryArguments()
  {
    if (this.m_filterArgs == null) {
      initFilter();
    }
    // Returns a copy so callers cannot change the stored filter without going through
    // setQueryArguments.
    return (FilterArguments)this.m_filterArgs.copyTo(null);
  }
  
  protected final void initFilter()
  {
    // A filter rebuilt from preferences is not put into s_argMap here; only persistFilter adds it.
    this.m_filterArgs = s_argMap.get(getKey());
    if (this.m_filterArgs == null)
    {
      this.m_filterArgs = createDefaultFilter();
      initFilterImpl(this.m_filterArgs);
    }
  }
  
  protected void initFilterImpl(FilterArguments filter)
  {
    Map<String, QueryParameter> params = new HashMap();
    // Binds go in after columns, so a bind replaces a column that has the same name.
    for (Column c : (List<Column>)(List)this.m_query.getCols()) {
      if (c.isFilterable()) {
        params.put(c.getName(), c);
      }
    }
    for (Bind b : (List<Bind>)(List)this.m_query.getBinds()) {
      if (b.isFilterable()) {
        params.put(b.getName(), b);
      }
    }
    List<QueryAttributeInstance> args = new ArrayList();
    List<Map<String, Object>> amap = FilterCache.getInstance(Preferences.getPreferences()).getFilterArguments(getKey());
    for (Map<String, Object> argMap : amap) {
      // Each stored map is one of three kinds, told apart by its keys.
      if (argMap.containsKey("ARG_MATCH_ANY"))
      {
        filter.setMatchAny(((Boolean)argMap.get("ARG_MATCH_ANY")).booleanValue());
      }
      else if (argMap.containsKey("ARG_INCLUDE_SYNS"))
      {
        filter.setIncludeSynonyms(((Boolean)argMap.get("ARG_INCLUDE_SYNS")).booleanValue());
      }
      else
      {
        // A saved argument whose name no longer matches a filterable column or bind is dropped. A
        // missing ARG_CASE, or any value other than "true", gives case-insensitive, and ARG_VALS
        // is null when no values were saved.
        QueryParameter param = params.get((String)argMap.get("ARG_NAME"));
        if (param != null) {
          args.add(new QueryAttributeInstance(param, Predicate.valueOf((String)argMap.get("ARG_PRED")), (String[])argMap.get("ARG_VALS"), 
          
            Boolean.valueOf((String)argMap.get("ARG_CASE")).booleanValue()));
        }
      }
    }
    filter.setQueryArguments(args.toArray(new QueryAttributeInstance[args.size()]));
  }
  
  protected void persistFilter()
  {
    // The map entry is updated first; the preferences then get the match-any and include-synonyms
    // entries followed by one map per argument, so a filter with one argument stores 3 maps.
    s_argMap.put(getKey(), this.m_filterArgs);
    if (this.m_filterArgs != null)
    {
      List<Map<String, Object>> amap = new ArrayList();
      
      Map<String, Object> values = new HashMap();
      values.put("ARG_MATCH_ANY", Boolean.valueOf(this.m_filterArgs.isMatchAny()));
      amap.add(values);
      values = new HashMap();
      values.put("ARG_INCLUDE_SYNS", Boolean.valueOf(this.m_filterArgs.isIncludeSynonyms()));
      amap.add(values);
      for (QueryAttributeInstance inst : this.m_filterArgs.getQueryArguments())
      {
        values = new HashMap();
        values.put("ARG_NAME", inst.getAttribute().getName());
        values.put("ARG_PRED", inst.getPredicate().name());
        values.put("ARG_VALS", inst.getValues());
        values.put("ARG_CASE", Boolean.toString(inst.isCaseSensitive()));
        amap.add(values);
      }
      FilterCache.getInstance(Preferences.getPreferences()).setFilterArguments(getKey(), amap);
    }
  }
  
  protected String getKey()
  {
    if (this.m_key == null)
    {
      URL url = DBURLFormatHelper.getURL("sqldev.nav", getObjectFactory().getConnectionName(), 
        (String)getProperty("CATALOG"), (String)getProperty("SCHEMA"), getType());
      // A path such as "/a/b" becomes "|a|b", which is used as the preference key.
      this.m_key = url.getPath().replace('/', '|');
    }
    return this.m_key;
  }
  
  public String getType()
  {
    return (String)getProperty("TYPE");
  }
  
  /**
   * Wraps the "FilterCache" hash in the preferences, found or created there; each key maps to a
   * list of child hashes, one for each stored map.
   */
  private static class FilterCache
    extends HashStructureAdapter
  {
    private static final String DATA_KEY = "FilterCache";
    
    private static FilterCache getInstance(PropertyStorage prefs)
    {
      // Each call builds a new wrapper over the shared structure.
      return new FilterCache(findOrCreate(prefs, "FilterCache"));
    }
    
    private FilterCache(HashStructure hash)
    {
      super(hash);
    }
    
    /**
     * An unknown key gives an empty list. ARG_VALS is read back only when its list is non-empty,
     * so an argument saved with no values comes back without it.
     */
    private List<Map<String, Object>> getFilterArguments(String key)
    {
      List<Map<String, Object>> top = new ArrayList();
      ListStructure children = this._hash.getListStructure(key);
      if (children != null) {
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
        {
          HashStructure o = (HashStructure)iterator.next();
          Map<String, Object> child = new HashMap();
          if (o.containsKey("ARG_MATCH_ANY"))
          {
            child.put("ARG_MATCH_ANY", Boolean.valueOf(o.getBoolean("ARG_MATCH_ANY")));
          }
          else if (o.containsKey("ARG_INCLUDE_SYNS"))
          {
            child.put("ARG_INCLUDE_SYNS", Boolean.valueOf(o.getBoolean("ARG_INCLUDE_SYNS")));
          }
          else
          {
            child.put("ARG_NAME", o.getString("ARG_NAME"));
            child.put("ARG_PRED", o.getString("ARG_PRED"));
            child.put("ARG_CASE", o.getString("ARG_CASE"));
            ListStructure vals = o.getListStructure("ARG_VALS");
            if ((vals != null) && (vals.size() > 0)) {
              child.put("ARG_VALS", vals.toArray(new String[vals.size()]));
            }
          }
          top.add(child);
        }
      }
      return top;
    }
    
    private void setFilterArguments(String key, List<Map<String, Object>> amap)
    {
      // Replaces the key's whole list; an empty list removes the key instead.
      if (amap.size() > 0)
      {
        ListStructure list = ListStructure.newInstance();
        this._hash.putListStructure(key, list);
        for (Map<String, Object> values : amap)
        {
          HashStructure child = HashStructure.newInstance();
          list.add(child);
          if (values.containsKey("ARG_MATCH_ANY"))
          {
            child.putBoolean("ARG_MATCH_ANY", ((Boolean)values.get("ARG_MATCH_ANY")).booleanValue());
          }
          else if (values.containsKey("ARG_INCLUDE_SYNS"))
          {
            child.putBoolean("ARG_INCLUDE_SYNS", ((Boolean)values.get("ARG_INCLUDE_SYNS")).booleanValue());
          }
          else
          {
            // In argument maps every entry is stored as a string except ARG_VALS, which is stored
            // as a list, and null values become an empty list.
            for (String name : values.keySet()) {
              if ("ARG_VALS".equals(name))
              {
                String[] vals = (String[])values.get(name);
                ListStructure subItems = ListStructure.newInstance();
                if (vals != null) {
                  for (String sub : vals) {
                    subItems.add(sub);
                  }
                }
                child.putListStructure(name, subItems);
              }
              else
              {
                child.putString(name, (String)values.get(name));
              }
            }
          }
        }
      }
      else
      {
        this._hash.remove(key);
      }
    }
  }
}
