package oracle.dbtools.parser;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.dbtools.util.Util;

/**
 * Scans a token list once and keeps a stack of opener token indexes, calling pop whenever a closer
 * appears to end the most recent scope.
 */
public abstract class QuickParser {
	/** parse list of tokens, calls pop(List<LexerToken> lexerTokens, LinkedList<Integer> stack, int token2s) when we appear to have a scope to parse
	 * @param lexerTokens
	 */
	public void parse(List<LexerToken> lexerTokens) {
		LinkedList<Integer> stack = new LinkedList<Integer>();
		boolean inDeclare = false;
		boolean inBody = false;
		for(int i=0; i<lexerTokens.size(); i++) {
			// Runs before the token is classified, so call sees the stack as it stood before this
			// token changed it.
			call(lexerTokens, stack, i);
			String s = lexerTokens.get(i).content;
		    // After 'as' or 'is', a ';' no longer closes a procedure or function header, because
		    // declarations follow until its body ends.
		    if ("as".equalsIgnoreCase(s) || "is".equalsIgnoreCase(s)) {
		        inDeclare = true;
		    } else if ("procedure".equalsIgnoreCase(s) || "function".equalsIgnoreCase(s)) { 
		        stack.add(i);
		        inDeclare = false;  // i.e. we are back to looking for pop on ';'
		        inBody = false;
		    } else if ("begin".equalsIgnoreCase(s) || ("case".equalsIgnoreCase(s) && i > 0 && !"end".equalsIgnoreCase(lexerTokens.get(i-1).content)) || ("loop".equalsIgnoreCase(s) && i > 0 && !"end".equalsIgnoreCase(lexerTokens.get(i-1).content)) || "then".equalsIgnoreCase(s) || "(".equalsIgnoreCase(s)) {
		        stack.add(i);
		        if ("begin".equalsIgnoreCase(s)) {
		            inBody = true;   // indication of begin found after end of declare
		        }
		    } else if ("end".equalsIgnoreCase(s) || ")".equalsIgnoreCase(s) || "elsif".equalsIgnoreCase(s) || ("when".equalsIgnoreCase(s) && i > 0 && !"exit".equalsIgnoreCase(lexerTokens.get(i-1).content))) {
		    	// A closer with an empty stack stops the whole parse, and later tokens are never
		    	// scanned.
		    	if (stack.size() == 0) return;
		        pop(lexerTokens, stack, i);
		        stack.removeLast();
		    } else if (";".equalsIgnoreCase(s) && stack.size() > 0 && ("function".equalsIgnoreCase(lexerTokens.get(stack.getLast()).content) || "procedure".equalsIgnoreCase(lexerTokens.get(stack.getLast()).content)) && (!inDeclare || (inBody && i > 0 && "end".equalsIgnoreCase(lexerTokens.get(i-1).content)) || (inBody && i > 1 && "end".equalsIgnoreCase(lexerTokens.get(i-2).content)))) {
		        pop(lexerTokens, stack, i);
		        stack.removeLast();
		    }
		}
	}
	
	/**
	 * Called with the opener still on the stack, so stack.getLast() is the scope start; parse
	 * removes it afterwards.
	 */
	public abstract void pop(List<LexerToken> lexerTokens,
			LinkedList<Integer> stack, int token2sEnd);
	
	/** called for each token
	 */
	public void call(List<LexerToken> lexerTokens, LinkedList<Integer> stack, int i) {
		
	}

	public static void main(String[] args) throws Exception {
	    // read the data in
		String s = Util.readFile("c:/raptor_trunk/db/src/oracle/dbtools/parser/test.sql");
        long ts = System.currentTimeMillis();

        // creates a list of LexerTokens containing the various tokens from the text
        List<LexerToken> lexerTokens = LexerToken.parse(s, false);
        long t1 = System.currentTimeMillis();
        long t1start = t1;

        // memory usage before parse
        long beforemem = Runtime.getRuntime().totalMemory();
        long beforemem1 = Runtime.getRuntime().freeMemory();

        // times the parse of the sql statement
        PlsqlStructureParser parser = new PlsqlStructureParser();
        parser.parse(lexerTokens); 
        
        ParseNode root = null;
        // creates a single top level ParseNode with all the parsed nodes
        ParseNode top = new ParseNode(0, lexerTokens.size(), -1, -1);
        top.topLevel = parser.topLevelNodes;
        // record time for parse
        long t2 = System.currentTimeMillis();
        long parsetime = t2-t1start;
        System.out.println("Process time = " + parsetime);
        //check memory after parse
        long aftermem = Runtime.getRuntime().totalMemory();
        long aftermem1 = Runtime.getRuntime().freeMemory();
   }

    /** builds the structure for the scopes found while navigating the lexerTokens
     */
    private static class PlsqlStructureParser extends QuickParser {
 	   /** holds top level nodes */
 	   Set<ParseNode> topLevelNodes = new TreeSet<ParseNode>();
		
		@Override
		public void pop(List<LexerToken> lexerTokens, LinkedList<Integer> stack, int token2sEnd) {
			// create the node(s) for what ever structure was found
            List<LexerToken> smallNodes2s = new LinkedList<LexerToken>();
            // Takes up to three tokens past the closer, for example through 'end name ;' after a
            // matched 'end', clipped at the list end.
            for(int i = stack.getLast(); i < token2sEnd + 3 && i < lexerTokens.size(); i++) {
            	smallNodes2s.add(lexerTokens.get(i));
            }
            // create a matrix from the list of tokens
            Matrix matrix = CYK.initArray1(smallNodes2s);
            // create all the nodes that could overlay the tokens (whether correctly or not)
            int rows = matrix.size();
            TreeMap<Integer, Set<Node>> rowuniques = new TreeMap<Integer, Set<Node>>();
            CYK.closure(matrix, 0, rows+1, rowuniques);
            // identifies the valid matches to the above Node construction 
            ParseNode newNode = CYK.forest(rows, matrix);
            // The forest was built on a sublist starting at 0, so shift it by the opener index
            // into whole-list coordinates.
            newNode.moveInterval(stack.getLast()); // get coordinates based on top level
            topLevelNodes.add(newNode);
		}
		
	}
}
