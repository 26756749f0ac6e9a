// Stand-in for the IDE host's oracle.ideimpl.db.explorer.BaseElement: an element of the database
// structure view; a double click opens its node's editor.
package oracle.ideimpl.db.explorer;

import oracle.ide.editor.EditorUtil;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.Node;

public class BaseElement extends DefaultElement
{
  public BaseElement(Object data)
  {
    super(data);
  }

  public void handleDoubleClick()
  {
    if (getData() instanceof Node)
      EditorUtil.openDefaultEditorInFrame((Node) getData());
  }
}
