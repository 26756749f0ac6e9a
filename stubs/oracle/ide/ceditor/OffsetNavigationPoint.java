// Stand-in for the IDE host's oracle.ide.ceditor.OffsetNavigationPoint: a text range of a node:
// navigating opens the node's editor and selects the range.
package oracle.ide.ceditor;

import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.navigation.NavigationPoint;

public class OffsetNavigationPoint implements NavigationPoint
{
  private final Context _context;
  private final int _offset;
  private final int _length;
  private Class<?> _preferredEditorType;

  public OffsetNavigationPoint(Context context, int offset, int length)
  {
    _context = context;
    _offset = offset;
    _length = length;
  }

  public void setPreferredEditorType(Class<?> type)
  {
    _preferredEditorType = type;
  }

  public void navigate()
  {
    Editor e = EditorManager.getEditorManager().openEditor(new OpenEditorOptions(_context));
    if (e instanceof CodeEditor && (_preferredEditorType == null || _preferredEditorType.isInstance(e)))
    {
      javax.swing.text.JTextComponent pane = ((CodeEditor) e).getFocusedEditorPane();
      int len = pane.getDocument().getLength();
      int from = Math.min(_offset, len);
      pane.select(from, Math.min(from + _length, len));
      pane.requestFocusInWindow();
    }
  }
}
