// Stand-in for the IDE host's oracle.ide.editor.EditorUtil: opens a node's default editor.
package oracle.ide.editor;

import oracle.ide.Context;
import oracle.ide.model.Node;

public class EditorUtil
{
  public static Editor openDefaultEditorInFrame(Node node)
  {
    return EditorManager.getEditorManager().openEditor(new OpenEditorOptions(Context.newIdeContext(node)));
  }
}
