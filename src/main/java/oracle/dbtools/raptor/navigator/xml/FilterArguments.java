package oracle.dbtools.raptor.navigator.xml;

/**
 * The filter of a navigator folder: its conditions, whether any (rather than all) must hold, and
 * whether synonyms of the objects are listed too (where the folder supports them).
 */
public class FilterArguments
{
  private QueryAttributeInstance[] m_args = new QueryAttributeInstance[0];
  private boolean m_matchAny;
  private boolean m_includeSynonyms;
  private boolean m_supportsSynonyms;

  public QueryAttributeInstance[] getQueryArguments()
  {
    // Both accessors copy the array, so callers cannot change the filter's conditions through it.
    // The conditions themselves are shared.
    return m_args.clone();
  }

  public void setQueryArguments(QueryAttributeInstance[] args)
  {
    // A null array becomes an empty one, so m_args is never null.
    m_args = args != null ? args.clone() : new QueryAttributeInstance[0];
  }

  public boolean isMatchAny()
  {
    return m_matchAny;
  }

  public void setMatchAny(boolean matchAny)
  {
    m_matchAny = matchAny;
  }

  public boolean isIncludeSynonyms()
  {
    // Synonyms are included only where the folder supports them, whatever was set.
    return m_includeSynonyms && m_supportsSynonyms;
  }

  public void setIncludeSynonyms(boolean include)
  {
    m_includeSynonyms = include;
  }

  public boolean isSupportsSynonyms()
  {
    return m_supportsSynonyms;
  }

  public void setSupportsSynonyms(boolean supports)
  {
    m_supportsSynonyms = supports;
  }

  /** Whether the filter narrows the list: it has conditions. */
  public boolean isFiltered()
  {
    // Match-any and synonyms alone do not count as filtering.
    return m_args.length > 0;
  }

  /** Copies this filter into the target (a new one when null) and returns it. */
  public Object copyTo(Object target)
  {
    // A target of another class is ignored, and a new filter is returned instead.
    FilterArguments copy = target instanceof FilterArguments ? (FilterArguments) target : new FilterArguments();
    copy.m_args = m_args.clone();
    copy.m_matchAny = m_matchAny;
    copy.m_includeSynonyms = m_includeSynonyms;
    copy.m_supportsSynonyms = m_supportsSynonyms;
    return copy;
  }
}
