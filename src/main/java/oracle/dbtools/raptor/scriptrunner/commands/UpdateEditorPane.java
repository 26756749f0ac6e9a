package oracle.dbtools.raptor.scriptrunner.commands;

import java.awt.Color;
import java.sql.Connection;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.highlight.HighlightedText;

/**
 *	An implementation of the ScriptRunnerCommand Interface that provides update to SQL editor panel current SQL being
 * 	executed.
 *	
 */
public class UpdateEditorPane extends CommandListener{
	
	private HighlightLayer _hl;
	private HighlightStyle _hs;
	private HighlightedText _h;
	/**
	 * Guards the highlight fields, which are touched on the Swing thread and in endScript.
	 */
	private Object LOCK = new Object();

	
	/**
	 * 	Highlight the current SQL statement being processed.
	 */				
    public void beginEvent(final Connection conn, final ScriptRunnerContext ctx, final SQLCommand cmd) {
        
    	// Editor changes must run on the Swing event thread, so the highlight is queued rather
    	// than applied here.
    	javax.swing.SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		    	synchronized(LOCK) {
			    	int editorLines;
			    	
			        // The layer is created lazily once and reused until endScript destroys it.
			        if (_hl==null && ctx.getEditorComponenet()!=null ) {
			        	// Create a highlight layer in the editor pane
				        _hl = ctx.getEditorComponenet().createHighlightLayer();
			        }
		
			        if (_hl!=null) {
			        	// must setup the highlight styles
			        	if (_hs ==null) {
			        		_hs =
			        		     ctx.getEditorComponenet().getHighlightRegistry().createStyle("current_sql", //$NON-NLS-1$
			        		                                     "Current SQL",
			        		                                     1, null, new Color(247,247,247));
			        	}
			        		        	
			        	// Only highlight if the statement lies within the editor
			        	editorLines=ctx.getEditorComponenet().getLineCount();	        	
			        	// Skips statements whose lines fall past the end of the editor, which
			        	// would give invalid offsets.
			        	if(cmd.getStartLine()<editorLines && cmd.getEndLine()-1<editorLines) {	        		 
				        	int startLine = ctx.getEditorComponenet().getLineStartOffset(cmd.getStartLine());
				        	// getEndLine is treated as exclusive, so the last line is getEndLine
				        	// minus one.
				        	int endLine = ctx.getEditorComponenet().getLineEndOffset(cmd.getEndLine()-1);
				        	
				        	// remove the previous highlight
				        	if(_h!=null && _hl!=null) {
				        		// Only one statement is highlighted at a time.
				        		_hl.removeHighlight(_h);	        	
				        	}
				        	
				        	// Startline and endline == 0 then the statement is a single line
				        	if (startLine == 0 && endLine == 0) {
				        		// When both offsets are zero the highlight spans the statement
				        		// text length instead of an empty range.
				        		endLine = cmd.getSQLOrig().length();
				        	}
				        	 
				        	// Update highlight pointer
				        	_h = _hl.addHighlight(_hs, startLine, endLine);  
			        	}
			        }
		    	}
		    }
    	});

	}
	
	/**
	 *	Currently a noop method.
	 */					
	public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		// Noop;
	}
	
	/**
	 * Currently a noop method.
	 */	
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		return false;	// We didn't actually do anything
	}
	
	
	/**
	 * Currently a noop method.
	 */	
    public void beginScript( Connection conn, ScriptRunnerContext ctx, SQLCommand...commands ) {
        // Noop;
    }

    /**
     * Remove any highlights for the SQL being processed.
     */
    public void endScript( Connection conn, ScriptRunnerContext ctx, SQLCommand...commands ) {
    	 
    	//Remove any highlights before finishing SQL statement processing
    	synchronized(LOCK) {
    		// Tearing down here means the next script recreates the layer and style.
    		if (_hl!=null) {
    			_hl.removeAllHighlights();
    			ctx.getEditorComponenet().destroyHighlightLayer(_hl);
    		}
    		_hs=null;
    		_hl=null;
    	}
        
    }
}
