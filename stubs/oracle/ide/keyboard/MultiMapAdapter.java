// Stand-in for the IDE host's oracle.ide.keyboard.MultiMapAdapter: builds the key map of a key
// stroke context (each action's accelerator to its command id).
package oracle.ide.keyboard;

import javax.swing.Action;
import javax.swing.KeyStroke;

import oracle.ide.controller.IdeAction;

public class MultiMapAdapter
{
  public static MultiInputMap getLocalMap(KeyStrokeOptions options, KeyStrokeContext context)
  {
    MultiInputMap map = new MultiInputMap();
    fillLocalMap(map, options, context);
    return map;
  }

  public static void fillLocalMap(MultiInputMap map, KeyStrokeOptions options, KeyStrokeContext context)
  {
    for (Object o : context.getAllActions(false))
    {
      IdeAction a = (IdeAction) o;
      map.put((KeyStroke) a.getValue(Action.ACCELERATOR_KEY), a.getCommandId());
    }
  }
}
