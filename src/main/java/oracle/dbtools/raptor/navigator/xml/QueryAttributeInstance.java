package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.query.QueryParameter;

/**
 * One condition of a navigator filter: a column or bind of the query, a predicate and its values,
 * compared with or without regard to case.
 */
public class QueryAttributeInstance
{
  private final QueryParameter m_attribute;
  private final Predicate m_predicate;
  private final String[] m_values;
  private final boolean m_caseSensitive;

  public QueryAttributeInstance(QueryParameter attribute, Predicate predicate, String[] values, boolean caseSensitive)
  {
    m_attribute = attribute;
    m_predicate = predicate;
    m_values = values;
    m_caseSensitive = caseSensitive;
  }

  public QueryParameter getAttribute()
  {
    return m_attribute;
  }

  public Predicate getPredicate()
  {
    return m_predicate;
  }

  public String[] getValues()
  {
    return m_values;
  }

  public boolean isCaseSensitive()
  {
    return m_caseSensitive;
  }

  /**
   * The SQL condition on the attribute with its values bound under the alias: ":alias" for one
   * value, ":alias_0", ":alias_1", ... for several (as ObjectQueryInstance binds them).
   */
  public String getSQLFragment(String alias)
  {
    String column = m_attribute.getName();
    // Null values count as zero values.
    int count = m_values != null ? m_values.length : 0;
    if (m_predicate == Predicate.IN || m_predicate == Predicate.NOT_IN)
    {
      // For example, three values under alias A give "NAME IN (:A_0, :A_1, :A_2)". One value gives
      // "NAME IN (:A)".
      StringBuilder sb = new StringBuilder(column).append(' ').append(m_predicate).append(" (");
      if (count == 1)
        sb.append(':').append(alias);
      // Runs only for two or more values, so a single value keeps the bare alias.
      for (int i = 0; count > 1 && i < count; i++)
        sb.append(i > 0 ? ", " : "").append(':').append(alias).append('_').append(i);
      return sb.append(')').toString();
    }
    // DATE attributes use the date form, which takes no case option.
    if ("DATE".equalsIgnoreCase(m_attribute.getType()))
      return m_predicate.getDateSQLFragment(column, alias);
    return m_predicate.getSQLFragment(column, alias, !m_caseSensitive);
  }
}
