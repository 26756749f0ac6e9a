/*
 * Handles "clear screen" by emptying the output editor pane's document. The work is queued on the
 * Swing event thread. The command is consumed only when the output component is a BasicEditorPane;
 * otherwise handleEvent returns false so other listeners can see it.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.javatools.editor.BasicEditorPane;

public class ClearScreen extends CommandListener {
  
  @Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {        
  }

  @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
  }


  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
  	
    if (cmd.getSql().trim().toLowerCase().indexOf("clear screen") == 0) {
      ctx.getOutputStream();
 
      // Only works where the output component holds a document.
      if(ctx.getOutputComponent() instanceof BasicEditorPane) {
        final BasicEditorPane pane = (BasicEditorPane)ctx.getOutputComponent();
        // invokeLater means the pane is cleared asynchronously, after handleEvent has already
        // returned true.
        SwingUtilities.invokeLater(new Runnable() { // needs to be added on the swing thread.
            public void run() {
              try {
                // Removes the whole document by its current length before resetting the text.
                pane.getDocument().remove(0, pane.getDocument().getLength());
                pane.setText("");
                pane.getDocument().insertString(pane.getDocument().getLength(), "", null);
              } catch (BadLocationException e) {
                // A BadLocationException is logged and not rethrown.
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
              }
            }
          });          
        return true;
      }
    }   
    return false;
  }
}
