// Stand-in for the IDE host's oracle.ide.panels.TraversalException: a page refuses to be left;
// its message is shown to the user and the page stays.
package oracle.ide.panels;

public class TraversalException extends Exception
{
  private final String _title;

  public TraversalException(String message)
  {
    this(message, null);
  }

  public TraversalException(String message, String title)
  {
    super(message);
    _title = title;
  }

  public String getTitle()
  {
    return _title;
  }
}
