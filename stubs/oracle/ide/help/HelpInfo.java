// Stand-in for the IDE host's oracle.ide.help.HelpInfo: names a help topic.
package oracle.ide.help;

public class HelpInfo
{
  private final String _topic;

  public HelpInfo(String topic)
  {
    _topic = topic;
  }

  public String getTopic()
  {
    return _topic;
  }
}
