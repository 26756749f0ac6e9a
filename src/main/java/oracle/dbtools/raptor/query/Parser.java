package oracle.dbtools.raptor.query;

import java.util.ArrayList;

public class Parser
{
  private static Object LOCK = new Object();
  private static Parser _instance;

  /**
   * Lazily creates the shared instance; creation is guarded by LOCK so only one is built.
   */
  public static Parser getInstance()
  {
    synchronized (LOCK)
    {
      if (_instance == null)
        _instance = new Parser();
    }

    return _instance;
  }

  public ArrayList<String> getBindNames(String sql)
  {
    return getBindNames(sql, false);
  }

  public ArrayList<String> getBindNames(String sql, boolean forDefineOnly)
  {
    ArrayList<Bind> binds = getBinds(sql, forDefineOnly);
    ArrayList<String> bindNames = new ArrayList<String>();

    for (Bind bind : binds)
    {
      // Names are interned so callers may compare them with ==, as addBind and addOptionalBind do.
      bindNames.add(bind.getName().intern());
    }
    return bindNames;
  }

  public ArrayList<Bind> getBinds(String sql)
  {
    return getBinds(sql, false);
  }

  /**
   * Removes comments and quoted text from the SQL so that colons inside them
   * are not taken for bind variables. Each remaining piece is preceded by a
   * "|" in the result.
   */
    private String stripString(final String sql)
    {
      // Each row holds a start marker, an end marker and a label; row 0 stands for plain SQL and
      // is never searched for.
      final String[][] markers = {
        {"", "", "0"},
        {"--", "\n", "1"},
        {"/*", "*/", "2"},
        {"\"", "\"", "3"},
        {"\'", "\'", "4"},
      };
      final int NORMAL_STATE = 0;
      int state = NORMAL_STATE;
      final StringBuffer tempSQL = new StringBuffer("");

      int index = 0;
      while (true)
      {
        if (state == NORMAL_STATE)
        {
          // Find where a comment or string might start
          int firstMarkerAt = 100000000;
          int firstState = NORMAL_STATE;
          for (int i = NORMAL_STATE + 1; i < markers.length; i++)
          {
            int foundAt = sql.indexOf(markers[i][0], index);
            if ((foundAt != -1) && (foundAt < firstMarkerAt))
            {
              firstMarkerAt = foundAt;
              firstState = i;
            }
          }
          if (firstState != NORMAL_STATE)
          {
            // A comment or string has been found
            tempSQL.append("|");
            tempSQL.append(sql.substring(index, firstMarkerAt));
            // Skips past the opening marker so the end search cannot match it again, e.g. a quote
            // closing on itself.
            index = firstMarkerAt + markers[firstState][0].length();
            state = firstState;
          }
          else
          {
            // No comments or strings were found so return the rest of the String
            if (index < sql.length())
            {
              // The separator keeps text on either side of a removed comment or string from
              // joining into one bind name.
              tempSQL.append("|");
              tempSQL.append(sql.substring(index));
            }
            return tempSQL.toString();
          }
        }
        else
        {
          // Within a comment or string, find where it ends
          String endMarker = markers[state][1];
          int foundAt = sql.indexOf(endMarker, index);
          if (foundAt != -1)
          {
            // Ending marker has been found
            index = foundAt + endMarker.length();
            state = NORMAL_STATE;
          }
          else
          {
            // Reached EOS without finding the ending marker: return what has
            // been collected so far.
            return tempSQL.toString();
          }
        }
      }
    }

  public ArrayList<Bind> getBinds(String sql, boolean forDefineOnly)
  {
    final ArrayList<Bind> binds = new ArrayList<Bind>();
    String bindName;
    int index = 0;
    int endIndex;
    char curChar;
    Bind tmpBind;

    if (null == sql)
    {
      sql = "";
    }
    // The trailing space guarantees the name scan below hits a non-name character before running
    // past the end.
    final String str = stripString(sql)+" ";

    while (true)
    {

      index = str.indexOf(":",index);
      if (index == -1)
      {
        break;
      }
      endIndex = index + 1;
      bindName = ":";
      // Keep looking through all the characters until the first unusuable character is found.
      while ((Character.isLetterOrDigit(curChar = str.charAt(endIndex))) || (curChar == '_'))
      {
        bindName += curChar;
        endIndex++;
      }
      // Bind name found.
      if (!bindName.equals(":"))
      {
        bindName = bindName.substring(1);
        // The name also fills the other Bind fields, and its value is the NULL_VALUE marker that
        // getBindValues maps to DBUtil.NULL_VALUE.
        tmpBind = new Bind(bindName, null, bindName, "NULL_VALUE",bindName);
        Boolean alreadyAdded = false;
        // In define mode every occurrence is kept, so repeated names appear once per use;
        // otherwise only the first use is kept.
        if (!forDefineOnly)
        {
          for (int  i=0; i< binds.size(); i++)
          {
            if (binds.get(i).getName().equals(bindName))
            {
              alreadyAdded = true;
            }
          }
        }

        if (alreadyAdded && !forDefineOnly)
        {
          // dont add a duplicate
        }
        else
        {
          binds.add(tmpBind);
        }
      }
      index = endIndex;
    }
    return binds;
  }
}
