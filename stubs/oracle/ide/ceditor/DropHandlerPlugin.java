// Stand-in for the IDE host's oracle.ide.ceditor.DropHandlerPlugin: an editor plugin that takes
// drops on the editor pane: shouldAllowDrag/shouldAllowDrop give the drop action to accept (or
// DnDConstants.ACTION_NONE), performDrop does it.
package oracle.ide.ceditor;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.beans.PropertyChangeEvent;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class DropHandlerPlugin implements EditorPlugin
{
  private BasicEditorPane _pane;
  private DropTarget _previous;

  protected abstract boolean performDrop(DropTargetDropEvent event);

  protected int shouldAllowDrag(DropTargetDragEvent event)
  {
    return DnDConstants.ACTION_NONE;
  }

  protected int shouldAllowDrop(DropTargetDropEvent event)
  {
    return DnDConstants.ACTION_NONE;
  }

  public BasicEditorPane getEditorPane()
  {
    return _pane;
  }

  public void install(BasicEditorPane pane)
  {
    _pane = pane;
    _previous = pane.getDropTarget();
    pane.setDropTarget(new DropTarget(pane, new DropTargetAdapter()
    {
      public void dragOver(DropTargetDragEvent e)
      {
        int a = shouldAllowDrag(e);
        if (a == DnDConstants.ACTION_NONE)
          e.rejectDrag();
        else
          e.acceptDrag(a);
      }

      public void drop(DropTargetDropEvent e)
      {
        int a = shouldAllowDrop(e);
        if (a == DnDConstants.ACTION_NONE)
        {
          e.rejectDrop();
          return;
        }
        e.acceptDrop(a);
        e.dropComplete(performDrop(e));
      }
    }));
  }

  public void deinstall(BasicEditorPane pane)
  {
    pane.setDropTarget(_previous);
    _pane = null;
  }

  public void propertyChange(PropertyChangeEvent e)
  {
  }
}
