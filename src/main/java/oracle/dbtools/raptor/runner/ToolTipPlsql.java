package oracle.dbtools.raptor.runner;

/**
 * Gives the debugger the PL/SQL expression under the mouse, whose value its tooltip shows: the
 * (possibly dotted) identifier around the offset.
 */
public class ToolTipPlsql
{
  public String getToolTipExpression(String text, int offset)
  {
    if (text == null || offset < 0 || offset >= text.length() || !isPart(text.charAt(offset)))
      return null;
    int start = offset;
    while (start > 0 && (isPart(text.charAt(start - 1)) || text.charAt(start - 1) == '.'))
      start--;
    int end = offset;
    while (end < text.length() && isPart(text.charAt(end)))
      end++;
    return text.substring(start, end);
  }

  private static boolean isPart(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }
}
