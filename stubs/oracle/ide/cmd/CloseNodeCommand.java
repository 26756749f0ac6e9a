// Stand-in for the IDE host's command oracle.ide.cmd.CloseNodeCommand (named by class in the
// add-ins): closes the context's node and the editors open on it.
package oracle.ide.cmd;

import oracle.ide.controller.Command;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;

public class CloseNodeCommand extends Command
{
  public CloseNodeCommand()
  {
    super(-1, NO_CHANGE, "Close");
  }

  public int doit() throws Exception
  {
    Node node = context == null ? null : context.getNode();
    if (node == null)
      return CANCEL;
    EditorManager.getEditorManager().closeEditors(node);
    node.close();
    return OK;
  }
}
