// Stand-in for the IDE host's oracle.ide.layout.ViewId: the id and title of a window of the host.
package oracle.ide.layout;

public class ViewId
{
  private final String _id;
  private final String _title;

  public ViewId(String id, String title)
  {
    _id = id;
    _title = title;
  }

  public String getId()
  {
    return _id;
  }

  public String getTitle()
  {
    return _title;
  }

  public String toString()
  {
    return _id;
  }
}
