package oracle.dmt.dm4j;

import java.util.ArrayList;

public class DM4JStringUtils
{
  public DM4JStringUtils()
  {
  }

  
  /**
   * Determine if the passed text is enclosed in double quotes
   * Otherwise, it returns false, even if null.
   *
   * @param  text  Text to check
   * @return true if enclosed in double quotes ... !false
   */
  public static boolean isDoubleQuotedString(String text)
  {
    // A single character '"' counts as quoted, because it both starts and ends with the quote.
    if (text == null)
    {
      return false;
    }
    
    // Look for the double quotes at the beginning and the end. There may be 2 double-quoted strings in the
    // text, but we don't care right now.
    if (text.startsWith("\"") &&
        text.endsWith("\""))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Enclose and return the passed string in single
   * quotes ...
   *
   * @param  text  text String to quote
   * @return String quoted
   */
  public static String addSingleQuotes(String text)
  {
    if (text == null)
    {
      return text;
    }
    
    StringBuffer result = new StringBuffer(text.length()+2);

    result.append('\'');
    result.append(text);
    result.append('\'');

    return result.toString();
  }


  /**
   * Enclose and return the passed string in double quotes
   * ...
   *
   * @param  text  text String to quote
   * @return String quoted
   */
  public static String addDoubleQuotes(String text)
  {
    if (text == null)
    {
      return text;
    }
    
    StringBuffer result = new StringBuffer(text.length()+2);

    result.append('"');
    result.append(text);
    result.append('"');

    return result.toString();
  }


  public static String trimDoubleQuotes(String text)
  {
    if (text == null)
    {
      return text;
    }
    
    // Look for the double quotes at the beginning and the end. There may be 2 double-quoted
    // strings in the text, but we don't care right now.
    if (text.length() > 1 &&
      text.startsWith("\"") &&
      text.endsWith("\""))
    {
      return (text.substring(1, text.length()-1));
    }
    else
    {
      return text;
    }
  }

  /**
   * Determine if the passed text is enclosed in single quotes
   * Otherwise, it returns false, even if null.
   *
   * @param  text  text String to check
   * @return true if passed string is single quoted
   */
  public static boolean isSingleQuotedString(String text)
  {
    if (text == null)
    {
      return false;
    }
    
    // Look for the single quotes at the beginning and the end.
    // If there are 2 single quoted strings in the text, we'll return a false positive
    if (text.startsWith("\'") &&
      text.endsWith("\'"))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Remove single quotes from string if present
   *
   * @param  text  text String to check
   * @return String, with single quotes removed
   */
  public static String trimSingleQuotes(String text)
  {
    if (text == null)
    {
      return text;
    }
    
    // Look for the single quotes at the beginning and the end. If there are 2 single quoted
    // strings in the text, we'll return a false positive
    if (text.length() > 1 &&
      text.startsWith("\'") &&
      text.endsWith("\'"))
    {
      return (text.substring(1, text.length()-1));
    }
    else
    {
      return text;
    }
  }

  /**
   * Replaces every occurrence of findStr in text with replaceStr.
   *
   * @param  text  String to check
   * @param  findStr  String to find
   * @param  replaceStr  String to replace findStr
   * @return String with any occurrences of findStr with replaceStr
   */
  public static String getReplacedString(String text, String findStr, String replaceStr)
  {
    // On any exception, including a null text, findStr or replaceStr, the original text is
    // returned unchanged.
    String result = text;

    try
    {
      int i = 0, j = 0;
      StringBuffer buf = new StringBuffer();

      // An empty findStr would match at every index forever, so it is skipped and the text is
      // copied as it is.
      if ((findStr).length() > 0)
      {
        while ((i = result.indexOf(findStr, j)) >= 0)
        {
          // Find the strings and replace them
          buf.append(result.substring(j, i));
          buf.append(replaceStr);
          // Searching resumes after the match, so inserted text is never searched again. Replacing
          // "'" with "''" in "a'b" gives "a''b".
          j = i + findStr.length();
        }
      }

      buf.append(result.substring(j));

      result = buf.toString();
    }
    catch (Exception e)
    {
      // can ignore this error because will auto return whatever result was on entry
    }

    return result;
  }


  public static String escapeSingleQuotesForSQL(String text)
  {
    return DM4JStringUtils.getReplacedString(text, "'", "''");
  }

  public static String processQuotedName(String name)
  {
    String newName = trimDoubleQuotes(name);
    // The double quotes are removed first, then inner single quotes are doubled. For example,
    // "\"O'Brien\"" becomes "O''Brien".
    newName = getReplacedString(newName, "\'", "\'\'");
    return newName;
  }
  /**
   * Keeps the text up to and including the last "FROM", and the search is case-sensitive. Empty
   * text or text without "FROM" gives "". A null source is returned as null.
   */
  public static String stripDataSource(String source)
  {
     String result = source;

    try
    {
      int i = 0;
      StringBuffer buf = new StringBuffer();

      if ((source).length() > 0)
      {
        i = source.lastIndexOf("FROM");
        if (i>= 0)
        {
           buf.append(source.substring(0, i + 4));
        }
      }

      result = buf.toString();
    }
    catch (Exception e)
    {
      // can ignore this error because will auto return whatever result was on entry
    }

    return result;
  }
  /**
   * Splits text into pieces of about maxStmtSize characters. A piece is extended so that it does
   * not end just before a single quote, which keeps a doubled '' pair together. Null text throws
   * NullPointerException.
   */
  public static ArrayList chopString(String text, int maxStmtSize)
  {
    ArrayList result = new ArrayList();
    int len = text.length();
    for (int current = 0; current < len; )
    {
      // For example, with a size of 3 and "ab''cd", the cut at 3 is pushed to 4 and then moves one
      // more to 5, giving "ab''c" and "d".
      int push_current = Math.min((current + maxStmtSize), len);

      // avoid splitting a run of single quotes
      while ((push_current < len - 1) && (text.charAt(push_current + 1) == '\''))
        push_current++;
      // Every piece except the last is one character longer than maxStmtSize, because the cut
      // always moves forward by one while it is inside the text.
      if (push_current < len - 1)
        push_current++;

      result.add(text.substring(current, push_current));
      current = push_current;
    }
    return result;

  }

}
