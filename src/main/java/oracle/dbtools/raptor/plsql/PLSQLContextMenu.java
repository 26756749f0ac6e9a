/*
 * Adds compile entries to the editor and database navigator context menus through one listener
 * registered with both. Each time a menu shows for a RunnableSourceNode, it strips items whose
 * IdeAction has command id 57. If the context has a view and every selected element is a
 * PlSqlNode, it then adds the make-selected and compile-for-debug items. Both items are created
 * once and cached on the shared PLSQLController, so later menus reuse the same components.
 */
package oracle.dbtools.raptor.plsql;

import java.awt.Container;

import javax.swing.JMenuItem;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ideimpl.db.explorer.BaseElement;
import oracle.jdeveloper.JDeveloperMenuConstants;
import oracle.jdeveloper.compiler.JCompiler;

public class PLSQLContextMenu implements ContextMenuListener {
    /**
     * Shared controller that holds the cached menu items and the compile-for-debug action.
     */
    private PLSQLController _controller = PLSQLController.getInstance();
  
    public PLSQLContextMenu() {
        super();
        initializeListeners();
    }
    
    private void initializeListeners() {
        EditorManager.getEditorManager().getContextMenu().addContextMenuListener(this);
        // add navigator context menu listener.
        DatabaseNavigatorManager dnm = (DatabaseNavigatorManager) DatabaseNavigatorManager.getInstance();
        dnm.getContextMenu().addContextMenuListener(this);
    }
  

    public void menuWillShow(ContextMenu menu) {

        /* Add the compile items to the RunnableSourceNode context menu. */
      Node node = menu.getContext().getNode();
      if (node instanceof RunnableSourceNode) {
        // drop menu items bound to command id 57
        Container cc = menu.getGUI(true);
        for (int i=0; i<cc.getComponentCount();i++) {
          if (cc.getComponent(i) instanceof JMenuItem) {
            if (((JMenuItem)cc.getComponent(i)).getAction()!=null) {
              if (((JMenuItem)cc.getComponent(i)).getAction() instanceof IdeAction &&
                  ((IdeAction)((JMenuItem)cc.getComponent(i)).getAction()).getCommandId() == 57) {
                cc.remove(i);
              }
            }
          }
        }
        Context context = menu.getContext();
        if (context.getView() != null) {
          Element[] elements = context.getSelection();
          // A null or empty selection counts as not PL/SQL, and the loop stops at the first
          // element that is not a PlSqlNode.
          boolean isPLSQL = elements != null && elements.length > 0;
          for (int index = 0; isPLSQL && index < elements.length; index++) {
            isPLSQL = elements[index] instanceof PlSqlNode;
          }
          if (isPLSQL) {
            // If the make-selected action is not registered, neither item is added; otherwise the
            // action is passed to the controller with this context before its item is shown.
            IdeAction act = IdeAction.find(JCompiler.MAKE_SELECTED_CMD_ID);
            if (act != null) {
              _controller.update(act, context);
              if (_controller.compileMenu == null) {
                _controller.compileMenu = menu.createMenuItem(act, JDeveloperMenuConstants.WEIGHT_RUN_RUN_FILE);
              }
              menu.add(_controller.compileMenu, JDeveloperMenuConstants.SECTION_RUN_CTXT_MENU);
              if (_controller.compileDebugMenu == null) {
                  _controller.compileDebugMenu = menu.createMenuItem(_controller.actionCompileDebug, JDeveloperMenuConstants.WEIGHT_RUN_RUN_FILE);
              }
              menu.add(_controller.compileDebugMenu, JDeveloperMenuConstants.SECTION_RUN_CTXT_MENU);
            }
            
          }
        }
      }
    }
    
    public void menuWillHide(ContextMenu menu) {
    }

    /**
     * Handles the default action only when the last selected element is a BaseElement, calling its
     * handleDoubleClick and returning true; any other selection returns false and is left to other
     * handlers.
     */
    public boolean handleDefaultAction(Context context) {
        boolean result = false; 
        Element[] elements = context.getSelection();
        if (elements.length > 0) {
            if (elements[elements.length - 1] instanceof BaseElement) { 
                result = true;
                ((BaseElement)elements[elements.length - 1]).handleDoubleClick();
            }
        } 
        return result;
    }
}
