package oracle.dbtools.raptor.navigator.filter;

import java.util.Set;

import oracle.dbtools.raptor.navigator.xml.Predicate;

/**
 * What a connection type allows in a navigator filter: the predicates offered for a value of a
 * data type (numbers and dates compare by order, text by equality and patterns).
 */
public class FilterDetails
{
  public Set<Predicate> getPredicates(String dataType)
  {
    // Case-insensitive. "NUMBER(10,2)" and "integer" compare as numbers, while "INTEGER" only
    // matches as a whole word.
    if (dataType != null && (dataType.toUpperCase().startsWith("NUMBER") || dataType.equalsIgnoreCase("INTEGER")))
      return Predicate.NUMBER_PREDICATES;
    if (dataType != null && (dataType.toUpperCase().startsWith("DATE") || dataType.toUpperCase().startsWith("TIMESTAMP")))
      return Predicate.DATE_PREDICATES;
    // Null and every other type fall back to text predicates.
    return Predicate.CHAR_PREDICATES;
  }
}
