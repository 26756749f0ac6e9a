/*
 * Cycles the case of identifiers in the current editor selection. Each successful call rewrites
 * the selection with the current CASE constant and then moves to the next one, so repeated calls
 * go UPPER, LOWER, INITCAP and back to UPPER. Each constant splits the text with LexerToken.parse
 * and changes only IDENTIFIER tokens, copying every other token as it is.
 */
package oracle.dbtools.raptor.refactor;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.ceditor.find.FindableEditor;
import oracle.ide.model.Node;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;

public class CaseConverter{
	/**
	 * Case used by the next conversion; it is kept between calls on the same converter and starts
	 * at UPPER.
	 */
	private CASE state = CASE.UPPER;	
	
	public boolean convert(Context context){
		
		Node node = context.getNode();
		View view = context.getView();
		
		// The editor pane comes from the view's GUI for PL/SQL nodes, and otherwise from the
		// focused pane of a findable editor.
		BasicEditorPane bep = null;
		if(node instanceof PlSqlNode){
			bep = (BasicEditorPane)view.getGUI();
		}else if(view instanceof FindableEditor){
			bep = ((FindableEditor) view).getFocusedEditorPane();
		}
		
		int start = bep.getSelectionStart();
		int end = bep.getSelectionEnd();
		// An empty selection (start equal to end) or an end offset of 0 returns false without
		// changing the text or advancing the state.
		if(end!=0 && start!=end){
			try{
				String str = bep.getText(start,end - start);
				bep.replaceSelection(state.convert(str));
			}catch(Exception e){
			}
			// Selecting the original offsets again after replaceSelection lets the next call
			// convert the same range with the following case.
			bep.setSelectionStart(start);
			bep.setSelectionEnd(end);
			state = state.rotate();
			return true;
		}
		return false;
	}

	private static enum CASE{
		UPPER{
			
			@Override
			String convert(String str) {
				List<LexerToken> lexerTokens = LexerToken.parse(str, true);
				StringBuffer buffer = new StringBuffer();
				for (Iterator lit = lexerTokens.iterator(); lit.hasNext();) {
					LexerToken lexerToken = (LexerToken)lit.next();
					if (lexerToken.type == Token.IDENTIFIER)
						buffer.append(lexerToken.content.toUpperCase());
					else
						buffer.append(lexerToken.content);
				}
				return buffer.toString();
			}
			CASE rotate(){
				return LOWER;
			}
		},
		LOWER{
			
			@Override
			String convert(String str) {
				List<LexerToken> lexerTokens = LexerToken.parse(str, true);
				StringBuffer buffer = new StringBuffer();
				for (Iterator lit = lexerTokens.iterator(); lit.hasNext();) {
					LexerToken lexerToken = (LexerToken)lit.next();
					if (lexerToken.type == Token.IDENTIFIER)
						buffer.append(lexerToken.content.toLowerCase());
					else
						buffer.append(lexerToken.content);
				}
				return buffer.toString();
			}
			CASE rotate(){
				return INITCAP;
			}
		},
		INITCAP{
			
			@Override
			String convert(String str) {
				List<LexerToken> lexerTokens = LexerToken.parse(str, true);
				StringBuffer buffer = new StringBuffer();
				for (Iterator lit = lexerTokens.iterator(); lit.hasNext();) {
					LexerToken lexerToken = (LexerToken)lit.next();
					if (lexerToken.type == Token.IDENTIFIER)
						buffer.append(lexerToken.content.substring(0, 1).toUpperCase()+lexerToken.content.substring(1).toLowerCase());
					else
						buffer.append(lexerToken.content);
				}
				return buffer.toString();
			}
			CASE rotate(){
				return UPPER;
			}
		};
		
		
		abstract String convert(String str);
		abstract CASE rotate();
	}
}
