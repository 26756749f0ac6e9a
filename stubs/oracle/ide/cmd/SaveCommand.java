// Stand-in for the IDE host's command oracle.ide.cmd.SaveCommand (named by class in the add-ins):
// saves the context's node.
package oracle.ide.cmd;

import oracle.ide.controller.Command;
import oracle.ide.model.Node;

public class SaveCommand extends Command
{
  public SaveCommand()
  {
    super(-1, NO_CHANGE, "Save");
  }

  public int doit() throws Exception
  {
    Node node = context == null ? null : context.getNode();
    if (node == null)
      return CANCEL;
    node.save();
    return OK;
  }
}
