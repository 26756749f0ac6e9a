/*
 * Runs the query's SQL as a script and streams the output into a read-only editor pane that has
 * line numbers. refresh clears the document, sends the runner's output through a pipe to an
 * OutputRedirector thread that writes into the pane's document, and starts both. init builds the
 * pane and scroll pane once; getUI, refresh and addActions each call it, so any of them can come
 * first. addActions gives the pane a right-click menu of the given actions.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.scriptrunner.OutputRedirector;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controller.ContextMenu;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class DisplayScript extends DisplayAdapter {

  private BasicEditorPane _codeArea;
  private JScrollPane _spSql;
  
  public DisplayScript () {
  }

  public void init() {
	  if (_codeArea == null) {
		  _codeArea = EditorFactory.createIdeEditorPane();
		  _codeArea.setText("");
		  BasicDocument doc = new BasicDocument("foo.plsql");
	
		  _codeArea.setDocument(doc);
		  _codeArea.installPlugin(new LineHighlightPlugin());
		  _codeArea.setText("");
		  _codeArea.setEditable(false);
	
		  LineGutterPlugin lgp=new LineGutterPlugin();
		  _codeArea.installPlugin(lgp);
	
		  _spSql = new JScrollPane(_codeArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	
		  // Using the gutter as the row header keeps line numbers scrolled in step with the text.
		  _spSql.setRowHeaderView(lgp);
	  }	  
  }

  public JComponent getUI() {
    init();
    return _spSql;
  }

  public void refresh(boolean force) {
  	init();
    // Displays that lock the same connection object run this setup one at a time.
    synchronized(this.getConnection()){

      try {
        // this is better off in a task but will leve it simple for now
        _codeArea.getDocument().remove(0, _codeArea.getDocument().getLength());
        ScriptRunner sqlPlusRunner = new ScriptRunner(getQuery().getSql(), getConnection()); 
        _codeArea.setEditable(true);
        ScriptRunnerContext scriptRunnerContext = new ScriptRunnerContext();
        sqlPlusRunner.setScriptRunnerContext(scriptRunnerContext);
        PipedInputStream pin = new PipedInputStream();
        // Whatever the runner writes goes into the pipe whose reading end is pin.
        sqlPlusRunner.setOut(new BufferedOutputStream(new PipedOutputStream(pin)));
        sqlPlusRunner.getScriptRunnerContext().setBaseConnection(getConnection());
        // The redirector reads pin and writes what it reads into the pane's document.
        OutputRedirector redirector = new OutputRedirector(pin, _codeArea.getDocument(), _codeArea);
        redirector.setName("Report output reader");
        redirector.start();
        sqlPlusRunner.start();
        _codeArea.setEditable(false);
        String text = _codeArea.getText();
      } catch (Exception e) {
        // Any exception thrown during setup goes to ExceptionHandler and is not rethrown.
        ExceptionHandler.handleException(e);
      }
    }

  }

  public void addActions(final ArrayList<ObjectAction> actions) {
	    MouseAdapter myListener =  new MouseAdapter() {
	        public void mousePressed(MouseEvent e) {
					// The menu opens on a right-button press.
					if (e.getButton() == MouseEvent.BUTTON3) {

	            // A new menu is built from the action list on every right-button press.
	            ContextMenu contextMenu = new ContextMenu();
	            for (ObjectAction a : actions) {
	              JMenuItem menuItem = a.getMenuItem();
	              contextMenu.add(menuItem);
	            }

	            Context context = new Context();
	            context.setEvent(e);
	            contextMenu.show(context);
         
					}
	        }
	    };
	    init(); //in case we have not been shown but are going to share
	    _codeArea.addMouseListener(myListener);
  }

  /**
   * Expects the pane to exist already, so getUI, refresh or addActions must have run first.
   */
  public void clear() {
    _codeArea.setText("");
  }
  
  public BasicEditorPane getCodeEditor(){
	  return _codeArea;
  }

}
