// Stand-in for the IDE host's oracle.ide.IdeEvent: what IdeListener hears about the host's life.
package oracle.ide;

import java.util.EventObject;

public class IdeEvent extends EventObject
{
  public IdeEvent(Object source)
  {
    super(source);
  }
}
