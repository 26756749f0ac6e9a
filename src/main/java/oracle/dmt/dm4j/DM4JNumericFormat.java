package oracle.dmt.dm4j;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Shared NumberFormat factories and locale-independent SQL formatting. The fraction-digit
 * constants give the precision for each kind of value.
 */
public class DM4JNumericFormat
{
  public static final int CONFIDENCE_MAX_FRACTION = 10;
  public static final int CONFIDENCE_MIN_FRACTION = 4;

  public static final int SUPPORT_MAX_FRACTION = 10;
  public static final int SUPPORT_MIN_FRACTION = 4;

  public static final int COEFICIENT_MAX_FRACTION = 8;
  public static final int COEFICIENT_MIN_FRACTION = 8;

  public static final int BIAS_MAX_FRACTION = 8;
  public static final int BIAS_MIN_FRACTION = 8;

  public static final int RANK_MAX_FRACTION = 10;
  public static final int RANK_MIN_FRACTION = 10;

  public static final int HIGH_RES_MAX_FRACTION = 10;
  public static final int HIGH_RES_MIN_FRACTION = 10;

  public static final int MED_RES_MAX_FRACTION = 8;
  public static final int MED_RES_MIN_FRACTION = 8;

  public static final int MED_LOW_RES_MAX_FRACTION = 6;
  public static final int MED_LOW_RES_MIN_FRACTION = 6;

  public static final int LOW_RES_MAX_FRACTION = 4;
  public static final int LOW_RES_MIN_FRACTION = 4;

  public static final int VLOW_RES_MAX_FRACTION = 2;
  public static final int VLOW_RES_MIN_FRACTION = 2;

  public static final int COEFFICIENT_MAX_FRACTION = 10;
  public static final int COEFFICIENT_MIN_FRACTION = 10;

  public static final int PROBABILITY_MAX_FRACTION = 10;
  public static final int PROBABILITY_MIN_FRACTION = 10;

  /**
   * One shared instance is used by getInstance() and the format overloads. NumberFormat is not
   * thread-safe, and SQLFormat(double) changes this instance for a short time.
   */
  private static final NumberFormat _defaultFormatter =
    DecimalFormat.getNumberInstance();


  static
  {
    _defaultFormatter.setGroupingUsed(true);
    _defaultFormatter.setMaximumFractionDigits(2);
    _defaultFormatter.setMinimumFractionDigits(0);
  }


  /**
   * Returns the shared formatter itself, so any change a caller makes to it affects every later
   * format and SQLFormat call.
   */
  public static  NumberFormat getInstance()
  {
    return _defaultFormatter;
  }


  /**
   * Returns a new formatter, so callers may change it freely. The minimum is 0, so 2.5 with a
   * maximum of 4 prints as "2.5".
   */
  public static  NumberFormat getInstance(boolean groupingUsed,
                                          int maxFractionDigits)
  {
    NumberFormat result = DecimalFormat.getNumberInstance();
  
    result.setGroupingUsed(groupingUsed);
    result.setMaximumFractionDigits(maxFractionDigits);
    result.setMinimumFractionDigits(0);
    return result;
  }


  /**
   * Keeps the locale's default maximum fraction digits.
   */
  public static  NumberFormat getInstance(boolean groupingUsed)
  {
    NumberFormat result = DecimalFormat.getNumberInstance();
  
    result.setGroupingUsed(groupingUsed);
    result.setMinimumFractionDigits(0);
    return result;
  }


  public static  NumberFormat getInstance(boolean groupingUsed,
                                          int maxFractionDigits,
                                          int minFractionDigits)
  {
    // The minimum is set after the maximum. If it exceeds the maximum, DecimalFormat raises the
    // maximum to match it.
    NumberFormat result = getInstance(groupingUsed, maxFractionDigits);

    result.setMinimumFractionDigits(minFractionDigits);
    return result;
  }


  /**
   * Always formats with grouping separators and maximumFractionDigits=2.
   * @param val
   * @return result of formatting
   */
  public static String format(double val)
  {
    return _defaultFormatter.format(val);
  }


  /**
   * Format with the given DecimalFormat
   * @param val
   * @return result of formatting with the given format
   */
  public static String format(double val, DecimalFormat form )
  {
    return form.format( val );
  }


  /**
   * Always formats with grouping separators and maximumFractionDigits=2.
   * @param val
   * @return result of formatting
   */
  public static String format(Double val)
  {
    return DM4JNumericFormat.format(val.doubleValue());
  }


  /**
   * Always formats with grouping separators and maximumFractionDigits=2.
   * @param val
   * @return result of formatting
   */
  public static String format(int val)
  {
    return _defaultFormatter.format(val);
  }


  /**
   * Allow/disallow grouping, set number of digits after the decimal
   * @param val
   * @return result of formatting
   */
  public static String format(double val, boolean includeGrouping,
                              int maxFractionDigits)
  {
    return DM4JNumericFormat
      .getInstance(includeGrouping, maxFractionDigits)
      .format(val);
  }


  /**
   * Allow/disallow grouping, set number of digits after the decimal
   * @param val
   * @return result of formatting
   */
  public static String format(double val, boolean includeGrouping,
                              int maxFractionDigits, int minFractionDigits)
  {
    return DM4JNumericFormat
      .getInstance(includeGrouping, maxFractionDigits, minFractionDigits)
      .format(val);
  }


  /**
   * Allow/disallow grouping, set number of digits after the decimal
   * @param val
   * @return result of formatting
   */
  public static String format(int val, boolean includeGrouping,
                              int maxFractionDigits)
  {
    return DM4JNumericFormat
      .getInstance(includeGrouping, maxFractionDigits)
      .format(val);
  }


  /**
   * Allow/disallow grouping, set number of digits after the decimal
   * @param val
   * @return result of formatting
   */
  public static String format(int val, boolean includeGrouping,
                              int maxFractionDigits, int minFractionDigits)
  {
    return DM4JNumericFormat
      .getInstance(includeGrouping, maxFractionDigits, minFractionDigits)
      .format(val);
  }


  /**
   * Format that is safe to use for numbers in SQL. The decimal separator
   * is forced to '.' and grouping is turned off, independently of the locale.
   * @param val
   * @return result of formatting
   */
  public static String SQLFormat(Double val)
  {
    return SQLFormat(val.doubleValue());
  }


  /**
   * Format that is safe to use for numbers in SQL. The decimal separator
   * is forced to '.' and grouping is turned off, independently of the locale.
   * @param val
   * @return result of formatting
   */
  public static synchronized String SQLFormat(double val)
  {
    // This changes the shared formatter in place and restores it afterwards. The synchronized
    // keyword only excludes other synchronized methods of this class, so the unsynchronized format
    // methods can see the temporary state.
    DecimalFormat df = (DecimalFormat)_defaultFormatter;
    DecimalFormatSymbols dfsSave = df.getDecimalFormatSymbols();
    // The original separator is saved because the symbols object is changed directly and written
    // back at the end.
    char cDecimalSep = dfsSave.getDecimalSeparator();

    // Force '.' as the decimal separator.
    dfsSave.setDecimalSeparator('.');
    df.setDecimalFormatSymbols(dfsSave);

    boolean bUseGrpSepSave = df.isGroupingUsed();
    df.setGroupingUsed(false);
    String result = df.format(val);
    df.setGroupingUsed(bUseGrpSepSave); // restore it to the state before we called this method

    dfsSave.setDecimalSeparator(cDecimalSep);
    df.setDecimalFormatSymbols(dfsSave);
    return result;
  }


  /**
   * Raises the minimum fraction digits of the format (up to 20) until
   * the two values format to different strings.
   * @param val1
   * @param val2
   * @param df format to adjust
   */
  public static synchronized void AdjustFormat(double val1,
                                               double val2,
                                               DecimalFormat df )
  {
    int maxFD;

    // The count starts from the maximum, so the first increase makes the minimum maximum + 1. For
    // example, with a maximum of 2, the values 1.001 and 1.002 both print "1" at first. After the
    // minimum becomes 3, they print "1.001" and "1.002".
    maxFD = df.getMaximumFractionDigits();

    DecimalFormatSymbols dfsSave = df.getDecimalFormatSymbols();
    char cDecimalSep = dfsSave.getDecimalSeparator();

    // Force '.' as the decimal separator.
    dfsSave.setDecimalSeparator('.');
    df.setDecimalFormatSymbols(dfsSave);

    boolean bUseGrpSepSave = df.isGroupingUsed();
    df.setGroupingUsed(false);

    String s1 = null;
    String s2 = null;
    boolean b = false;
    int i=0;

    do {
      s1= df.format(val1);
      s2= df.format(val2);
      b = false;

      if ( val1 != val2 )
      {
        i = s1.compareTo( s2 );
        if ( 0 == i )
        {
          maxFD++;
          df.setMinimumFractionDigits(maxFD);
          b = true;
        }
      }
    } while ( maxFD < 20 && b );

    df.setGroupingUsed(bUseGrpSepSave); // restore it to the state before we called this method
    // Only the separator and grouping are restored. The raised minimum fraction digits stay on df
    // for the caller to use.
    dfsSave.setDecimalSeparator(cDecimalSep);

    df.setDecimalFormatSymbols(dfsSave);

    return;
  }


  /**
   * Format that is safe to use for numbers in SQL. The decimal separator
   * is forced to '.' and grouping is turned off. The minimum fraction
   * digits are raised (up to 20) until the two values format differently.
   * @param val1, val2
   * @return the formatted values
   */
  public static synchronized String[] SQLFormat(double val1,
                                                double val2,
                                                DecimalFormat df )
  {
    String [] result = new String [2];
    int maxFD;

    maxFD = df.getMaximumFractionDigits();

    DecimalFormatSymbols dfsSave = df.getDecimalFormatSymbols();
    char cDecimalSep = dfsSave.getDecimalSeparator();

    // Force '.' as the decimal separator.
    dfsSave.setDecimalSeparator('.');
    df.setDecimalFormatSymbols(dfsSave);

    boolean bUseGrpSepSave = df.isGroupingUsed();
    df.setGroupingUsed(false);

    String s1 = null;
    String s2 = null;
    boolean b = false;
    int i=0;

    do {
      s1= df.format(val1);
      s2= df.format(val2);
      b = false;

      if ( val1 != val2 )
      {
        i = s1.compareTo( s2 );
        if ( 0 == i )
        {
          maxFD++;
          df.setMinimumFractionDigits(maxFD);
          b = true;
        }
      }
    } while ( maxFD < 20 && b );

    df.setGroupingUsed(bUseGrpSepSave); // restore it to the state before we called this method
    dfsSave.setDecimalSeparator(cDecimalSep);

    df.setDecimalFormatSymbols(dfsSave);
    result[0] = s1;
    result[1] = s2;

    return result;
  }


  /**
   * Format that is safe to use for numbers in SQL. The decimal separator
   * is forced to '.' and grouping is turned off, independently of the locale.
   * @param val1
   * @param df format to use
   * @return result of formatting
   */
  public static synchronized String SQLFormat(double val1,
                                              DecimalFormat df )
  {
    String result = null;

    DecimalFormatSymbols dfsSave = df.getDecimalFormatSymbols();
    char cDecimalSep = dfsSave.getDecimalSeparator();

    // Force '.' as the decimal separator.
    dfsSave.setDecimalSeparator('.');
    df.setDecimalFormatSymbols(dfsSave);

    boolean bUseGrpSepSave = df.isGroupingUsed();
    df.setGroupingUsed(false);

    result = df.format(val1);
    df.setGroupingUsed(bUseGrpSepSave);
    dfsSave.setDecimalSeparator(cDecimalSep);

    df.setDecimalFormatSymbols(dfsSave);

    return result;
  }

}
