package oracle.dbtools.raptor.runner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chooses for the debugger's "smart data" view the PL/SQL variables a line of code uses: the
 * identifiers of the line that are not keywords.
 */
public class SmartPlsql
{
  private static final Pattern IDENT = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)*");
  private static final String KEYWORDS =
    " AND BEGIN BY CASE DECLARE ELSE ELSIF END EXCEPTION EXIT FOR FROM FUNCTION IF IN INTO IS LOOP NOT NULL OR OUT"
    + " PROCEDURE RETURN SELECT SET THEN UPDATE WHEN WHERE WHILE ";

  public List<String> getSmartData(String line)
  {
    List<String> names = new ArrayList<String>();
    if (line == null)
      return names;
    String code = line.replaceAll("--.*$", "").replaceAll("'[^']*'", "");
    Matcher m = IDENT.matcher(code);
    while (m.find())
    {
      String id = m.group();
      if (!KEYWORDS.contains(" " + id.toUpperCase() + " ") && !names.contains(id))
        names.add(id);
    }
    return names;
  }
}
