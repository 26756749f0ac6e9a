/*
 * Lets the code editor take drops by passing each drop event, with the editor pane, to a RaptorDnD
 * helper. Drag and drop checks accept whatever action the event proposes.
 */
package oracle.dbtools.raptor.ceditor;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.logging.Logger;

import oracle.dbtools.raptor.controls.RaptorDnD;
import oracle.ide.ceditor.DropHandlerPlugin;

public class RaptorDropHandler extends DropHandlerPlugin {
  private final Logger logger = Logger.getLogger(this.getClass().getName());
  
  RaptorDnD _dnd = new RaptorDnD();
  
  protected boolean performDrop(DropTargetDropEvent dtde) {
    return _dnd.drop(dtde, getEditorPane());
  }

  /**
   * Returning the proposed action unchanged means no drag is refused or altered here.
   */
  protected int shouldAllowDrag(DropTargetDragEvent dtde) {
    return dtde.getDropAction();
  }

  protected int shouldAllowDrop(DropTargetDropEvent dtde) {
    return dtde.getDropAction();
  }

}
