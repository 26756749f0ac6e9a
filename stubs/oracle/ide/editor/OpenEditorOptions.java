// Stand-in for the IDE host's oracle.ide.editor.OpenEditorOptions: what EditorManager.openEditor
// opens: the context (its node) and flags.
package oracle.ide.editor;

import oracle.ide.Context;

public class OpenEditorOptions
{
  private final Context _context;
  private int _flags;

  public OpenEditorOptions(Context context)
  {
    _context = context;
  }

  public Context getContext()
  {
    return _context;
  }

  public void setFlags(int flags)
  {
    _flags = flags;
  }

}
