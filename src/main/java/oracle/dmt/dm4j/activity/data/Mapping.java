package oracle.dmt.dm4j.activity.data;

import java.io.Serializable;

/**
 * <p>Title: oracle.dmt.dm4j.activity.data</p>
 * <p>Description: This class represents a transactional mappiong defined by the user,
 * and used in the creation of the case table SQL Statement.</p>
 */

public class Mapping extends Column implements Serializable
{
  private String suffix;
  /**
   * Holds an aggregation display name such as "SUM"; getAggregationSQL matches it against
   * getAggregationName.
   */
  private String aggregation = "SUM";

  // Column supplying the mapped values, and column supplying the names
  private Column valueColumn = null;
  private Column nameColumn = null;

  private static String suffixBase = "_";
  /**
   * Static counters are shared by every Mapping in the process and only reset() sets them back to
   * zero.
   */
  private static int    suffixIndex = 0;
  private static int    aliasIndex = 0;

  // Different aggregations supported by out system 
  public static final int AGGREGATION_SUM      = 0;
  public static final int AGGREGATION_AVG      = 1;
  public static final int AGGREGATION_MIN      = 2;
  public static final int AGGREGATION_MAX      = 3;
  public static final int AGGREGATION_DISTINCT = 4;
  public static final int AGGREGATION_COUNT    = 5;
  public static final int AGGREGATION_MODE     = 6;

  /**
   * A new mapping starts as a visible, sparse input, which is what Table's copy rules keep.
   */
  public Mapping()
  {
    super();
    isVisible = true;
    isInput = true;
    isSparse = true;
  }

  // The prefix is the same as the suffix.
  public String getPrefix()
  {
    return getSuffix();
  }
  
  public String getSuffix()
  {
    return suffix;
  }

  public void setSuffix( String value )
  {
    suffix = value;
  }

  public String getAggregation()
  {
    return aggregation;
  }

  public void setAggregation( String value )
  {
    aggregation = value;
  }
  
  /**
   * The value column must not be null; the mapping takes its data type and mining type from it at
   * the time of the call, and later changes to that column do not follow.
   */
  public void setValueColumn( Column value )
  {
    valueColumn = value;
    setDataType( valueColumn.getDataType() );
    setMiningType( valueColumn.getMiningType() );
  }
  
  public Column getValueColumn()
  {
    return valueColumn;
  }
  
  public void setNameColumn( Column value )
  {
    nameColumn = value;
  }
  
  public Column getNameColumn()
  {
    return nameColumn;
  }

  /**
   * Prints the alias rather than the name, unlike Column.
   */
  public String toString()
  {
    return getAlias();
  }
  
  /**
   * Exposes the current alias index, increments the index, and returns its
   * paramater.
   *
   * @return String - The current index.
   */
  public static String getNextAliasIndex()
  {
    // Post-increment: the first call returns "0" and moves the index to 1.
    return "" + aliasIndex++;
  }

  /**
   * Exposes the current suffix index, does not increment the index, and
   * returns its paramater.
   *
   * @return String - The current index.
   */
  public static String peekNextSuffixIndex()
  {
    // Returns the same value the next getNextSuffixIndex call will return, without using it up.
    return "" + suffixIndex;
  }

  /**
   * Exposes the current suffix index, increments the index, and returns its
   * paramater.
   *
   * @return String - The current index.
   */
  public static String getNextSuffixIndex()
  {
    return "" + suffixIndex++;
  }

  /**
   * Exposes the suffix base.
   *
   * @return String - The suffix base.
   */
  public static String getSuffixBase()
  {
    return suffixBase;
  }

  /**
   * Resets the mapping index.
   *
   */
  public static void reset()
  {
    suffixIndex = 0;
    aliasIndex = 0;
  }

  /**
   * Returns the opening SQL fragment for the given aggregation name.
   *
   * @param aggregation - Aggregation name.
   * @return String - The aggregation SQL, or an empty string if unknown.
   */
  public static String getAggregationSQL(String aggregation)
  {
    String aggregationSQL = "";
    // The argument must not be null. Matching is exact and case-sensitive against the names below,
    // and an unmatched name yields "".
    if (aggregation.equals(Mapping.getAggregationName(AGGREGATION_SUM))) {
      aggregationSQL = "SUM(";
    } else if (aggregation.equals(Mapping.getAggregationName(AGGREGATION_AVG))) {
      aggregationSQL = "AVG(";
    } else if (aggregation.equals(Mapping.getAggregationName(AGGREGATION_MIN))) {
      aggregationSQL = "MIN(";
    } else if (aggregation.equals(Mapping.getAggregationName(AGGREGATION_MAX))) {
      aggregationSQL = "MAX(";
    } else if (aggregation.equals(Mapping.getAggregationName(AGGREGATION_DISTINCT))) {
      // The returned fragment opens a parenthesis that the caller has to close after the column
      // expression.
      aggregationSQL = "COUNT(DISTINCT ";
    } else if (aggregation.equals(Mapping.getAggregationName(AGGREGATION_COUNT))) {
      aggregationSQL = "COUNT(";
    } else if (aggregation.equals(Mapping.getAggregationName(AGGREGATION_MODE))) {
      aggregationSQL = "STATS_MODE( ";
    }
    return aggregationSQL;
  }

  /**
   * Returns the display name of the given aggregation.
   *
   * @param aggregationIndex - Aggregation index.
   * @return String - The aggregation name.
   */
  public static String getAggregationName(int aggregationIndex)
  {
    String aggregationName;
    switch (aggregationIndex) {
      case AGGREGATION_SUM: aggregationName = "SUM"; break;
      case AGGREGATION_AVG: aggregationName = "AVG"; break;
      case AGGREGATION_MIN: aggregationName = "MIN"; break;
      case AGGREGATION_MAX: aggregationName = "MAX"; break;
      case AGGREGATION_DISTINCT: aggregationName = "COUNT(DISTINCT)"; break;
      case AGGREGATION_COUNT: aggregationName = "COUNT"; break;
      case AGGREGATION_MODE: aggregationName = "MODE"; break;
      default: aggregationName = "Uknown"; break;
    }
    return aggregationName;
  }

  /**
   * Returns the reserved (fixed) name of the name column for mapping objects.
   *
   * @return String - Fixed name column.
   */
  public static String getFixedNameColumn() {
    return "DMR$NAME";
  }
}
