// Stand-in for the IDE host's oracle.ide.log.MessagePage: the log window's page of messages.
package oracle.ide.log;

import javax.swing.Icon;

import oracle.ide.layout.ViewId;

public class MessagePage extends LogPage
{
  public MessagePage()
  {
    this(new ViewId("MessagePage", "Messages"), null, false, false);
  }

  public MessagePage(ViewId id, Icon icon, boolean closeable, boolean clearable)
  {
    super(id);
  }
}
