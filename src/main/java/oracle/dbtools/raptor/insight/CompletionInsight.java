/*
 * Provides SQL and PL/SQL code completion for an editor pane. getInsightData lexes about 1000
 * characters on each side of the caret, drops whitespace and comments, puts auxiliary tokens at
 * the caret and runs CodeCompleter's evaluate/reduce passes to learn which grammar symbols may
 * come next. It turns those symbols into keyword and snippet suggestions, declarations found in
 * the fragment or in the background parser's tree, and database objects queued on an
 * InsightableOracleDatabase and fetched once at the end. startCaretPosition and lastCaretPosition
 * are set by getInsightData and read by updateInsightData, which keeps the popup open only while
 * the caret moves one character at a time. characterTyped scales the popup delay by buffer size
 * before the base class handles the keystroke.
 */
package oracle.dbtools.raptor.insight;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.dbtools.parser.CYK;
import oracle.dbtools.parser.CodeCompleter;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Token;
import oracle.dbtools.proformatter.ConfigProFormat;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.dbtools.util.Util;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.ide.model.Node;
import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.db.Database;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.insight.AbstractInsight;
import oracle.javatools.editor.insight.InsightData;
import oracle.javatools.editor.insight.InsightProvider;
import oracle.javatools.editor.insight.InsightView;
import oracle.javatools.editor.insight.ListDataItem;
import oracle.javatools.editor.insight.ListInsightView;
import oracle.javatools.util.Pair;

public final class CompletionInsight extends AbstractInsight implements InsightProvider {
    public final static boolean trace = false;
    public final static boolean timing = true;

    /**
     * The list view returned by getInsightView and used by handleCompleteCommand to insert the
     * chosen item.
     */
    private ListInsightView _view = new ListInsightView();
    /**
     * Result of the latest successful lookup; getInsightData returns it.
     */
    private DBListInsightData _lastLookup;
    /**
     * Connection used to open InsightableOracleDatabase; set by the constructor and refreshed from
     * _node on every lookup.
     */
    private String _connName;
  /**
   * Buffer offset where the word being completed starts; getInsightData moves it back by the
   * length of the typed prefix, and updateInsightData closes the popup once the caret goes before
   * it.
   */
  int  startCaretPosition;
  /**
   * Caret offset at the last accepted update; only a move of exactly one character from here keeps
   * the popup.
   */
  int lastCaretPosition;
  /**
   * Background parser of the PL/SQL file node; its src tokens and output tree supply declarations
   * from the whole file. It stays null for editors that are not PlSqlNode views.
   */
  private BackgroundParser parser=null;
  private PlSqlNode _node;
  /**
   * When true, the next lookup raises the database row limit to 1000; getInsightData resets it to
   * false after fetching.
   */
  boolean raiselimit=false;

  
  // create obj, predict data_name from local Context
    public CompletionInsight(Context context, Database database) {
      Node node=context.getNode();
      if (node instanceof PlSqlNode) _node = (PlSqlNode) node;
      if ( node instanceof PlSqlNode && (((PlSqlNode)context.getNode()).getConnectionName() != null) ) {
        //text editor;
        _connName = ((PlSqlNode)node).getConnectionName();
        parser=((PlSqlNode)node).parser;
      } else if ((node)instanceof PlSqlNode) {
        // The node holds no connection name, so it is derived from the node's URL.
        _connName = DBURLFormatHelper.getConnectionName(context.getNode().getURL());
        parser=((PlSqlNode)node).parser;
       
      }
      else if ( context.getView() instanceof IDBEditor ) {
          _connName = ((IDBEditor) context.getView()).getConnectionName();
      }
  }
    
  public CompletionInsight(Context context) {
    this(context, (Database)null);
  }

  /**
     * @see oracle.javatools.editor.insight.AbstractInsight#createInsightProvider()
     */
    protected InsightProvider createInsightProvider() {
        // This object is its own provider, so the editor calls getInsightData and
        // updateInsightData defined here.
        return this;
    }

      
    /**
     * Popup delay as first read from the editor, -1 until the first keystroke; scaling always
     * starts from this value, so repeated keystrokes do not compound it.
     */
    private int origDelay=-1;
    @Override
    public void characterTyped(BasicEditorPane editor, int charPosition, char charTyped) {
      if (origDelay==-1) origDelay=editor.getIntegerProperty("completion-popup-delay");
      // Example: a 5000-character buffer doubles the original delay and a 12000-character buffer
      // triples it; below 2000 characters the property is not written.
      int base=((ReadTextBuffer)getTextBuffer()).getLength();
      if (2000<=base && base<10000) {
        editor.putIntegerProperty("completion-popup-delay", 2*origDelay);
      } else if ((10000 <= base)) {
        editor.putIntegerProperty("completion-popup-delay", 3*origDelay);
      }
      super.characterTyped(editor, charPosition, charTyped);
    }
    
    /**
     * Every character except ';' may open completion.
     */
    public boolean isInsightTriggerChar(char c) {
      // always begin completion, except when ';'
       return  c!=';' ;
    }
  
    /**
     * A single matching item is never inserted automatically; the user must pick it.
     */
    protected boolean isAutomaticPartialComplete(InsightData insightData)
    {
      return false;
    }
  
  /**
   * Returns null whenever no popup should show: caret in a comment or string, too little context,
   * no useful grammar progress, or the only suggestion equals the typed word.
   */
  public InsightData getInsightData(BasicEditorPane editor) {
    ReadTextBuffer textBuffer = getTextBuffer();
    //~-1000, ~+1000 characters for code completer
    startCaretPosition=getCaretPosition();
    lastCaretPosition=startCaretPosition;
    // caretPos is the caret's index inside the sql substring. Example: caret at 5000 gives begin
    // 4000 and caretPos 1000; caret at 300 gives begin 0 and caretPos 300.
    int caretPos=1000; // standalon position of caret
    int begin=startCaretPosition-1000;
    if (begin < 0) {
      begin=0;
      caretPos=startCaretPosition;
    }
    // The window is clipped at the buffer end, so sql may hold fewer than 2000 characters.
    int end=startCaretPosition+1000;
    int textBufferLength=textBuffer.getLength();
    if (textBufferLength < end) {
      end=textBufferLength;
    }
    String sql=textBuffer.getString(begin, end-begin);
    
    LinkedList<LexerToken> fragment0=LexerToken.parse(sql, true); 
    try {
      CodeCompleter cc = new CodeCompleter();
      cc.fragment = new ArrayList<LexerToken>();
      // The result is the caret token's index in the filtered list, or -1 or -2 as flags.
      int cursorpos = filterOutComments(caretPos, fragment0, cc.fragment);
    
      // Caret is inside a comment or quoted string, or just after a line comment.
      if (cursorpos==-1) {
        return null;
      }
    
      // oldlength is reused as the counter of the reduction loop below.
      int oldlength=-1;
      if (cursorpos==-2) {
        // caret inside an unterminated quoted identifier: close it and lex again
        LinkedList<LexerToken> fragment1=LexerToken.parse(sql.substring(0,caretPos)+'"'+sql.substring(caretPos), true);
        cc.fragment = new ArrayList<LexerToken>();
        cursorpos=filterOutComments(caretPos, fragment1, cc.fragment);
      }
      // Fewer than two real tokens give the parser too little context.
      if (cc.fragment.size()<2) return null;
      String partial = ""; // partial incomplete token (not an auxiliary token)
      LexerToken curTok = (cursorpos<cc.fragment.size()) ? cc.fragment.get(cursorpos) : null;
      // Caret strictly inside an identifier: the token is cut to the typed prefix and one
      // auxiliary token follows it. Example: token "employee" at 10..18 with caret 14 gives
      // partial "empl", and startCaretPosition moves back by 4.
      if ((curTok!=null)&&((curTok.type==Token.IDENTIFIER)||(curTok.type==Token.DQUOTED_STRING))&&(curTok.begin<caretPos)&&(caretPos<curTok.end)) {
        partial = curTok.content.substring(0,caretPos-curTok.begin);
        startCaretPosition-=partial.length();
        cc.fragment.get(cursorpos).content = partial;
        cc.fragment.add(cursorpos+1, new LexerToken("?aux token1?", -2, -1, Token.AUXILIARY));
      } else if ((curTok!=null)&&((curTok.type==Token.IDENTIFIER)||(curTok.type==Token.DQUOTED_STRING))&&(caretPos==curTok.end)) {
        partial = curTok.content.substring(0,caretPos-curTok.begin);
        startCaretPosition-=partial.length();
        cc.fragment.remove(cursorpos);
        cc.fragment.add(cursorpos, new LexerToken("?aux tok1?", -2, -1, Token.AUXILIARY));
        cc.fragment.add(cursorpos+1, new LexerToken("?aux tok2?", -4, -3, Token.AUXILIARY));
        cc.fragment.add(cursorpos+2, new LexerToken("?aux tok3?", -6, -5, Token.AUXILIARY));
      } else {
        // Caret between tokens: three auxiliary tokens are inserted with nothing removed. Their
        // negative offsets mark them as synthetic, and createDatabaseDataItem skips tokens whose
        // begin is not positive.
        cc.fragment.add(cursorpos, new LexerToken("?aux t1?", -2, -1, Token.AUXILIARY));
        cc.fragment.add(cursorpos+1, new LexerToken("?aux t2?", -4, -3, Token.AUXILIARY));
        cc.fragment.add(cursorpos+2, new LexerToken("?aux t3?", -6, -5, Token.AUXILIARY));
      }
      int indent = 1;
      int tabwith = 1;
    // Case is decided before partial is uppercased below, so the case the user typed still counts.
    boolean isIdUpCase = decideIdCase(cc.fragment, partial, cursorpos);
    boolean isKwUpCase = decideKwCase(cc.fragment, partial);

    
      // Quoted identifiers keep their case; other prefixes are uppercased to match keyword
      // spelling.
      if (!partial.startsWith("\"")) partial = partial.toUpperCase();
      // Each token gets its own matrix cell; the auxiliary slots are then overwritten with
      // keywords and identifiers matching the prefix, all keywords plus identifiers, and all
      // symbols.
      cc.matrix = CYK.initArray1(cc.fragment);
      if (cursorpos<cc.fragment.size()) cc.matrix.put(Util.pair(cursorpos, cursorpos+1), CYK.toArray(cc.allKeywordsPlusId(partial)));
      // The pre-increments step through the next two slots, and the subtraction by 2 restores the
      // original index before evaluate.
      if (++cursorpos<cc.fragment.size() && cc.fragment.get(cursorpos).type==Token.AUXILIARY) cc.matrix.put(Util.pair(cursorpos, cursorpos+1), CYK.toArray(CodeCompleter.allKeywordsPlusId()));
      if (++cursorpos<cc.fragment.size() && cc.fragment.get(cursorpos).type==Token.AUXILIARY) cc.matrix.put(Util.pair(cursorpos, cursorpos+1), CYK.toArray(CodeCompleter.allSymbols()));
      cursorpos -= 2;
      cc.evaluate(cursorpos);
      List<CodeCompleter> candidates = new ArrayList<CodeCompleter>(); candidates.add(cc);
      CodeCompleter prev = cc;
      // Each pass reduces a new CodeCompleter that shares the previous one's fragment and matrix.
      // The condition is re-tested against that shared fragment: with no prefix it needs an
      // auxiliary token at cursorpos, with a prefix it needs two in a row.
      for (oldlength=0; (cc.fragment.size() > cursorpos && partial.length()==0 && cc.fragment.get(cursorpos).type==Token.AUXILIARY) || (cc.fragment.size() > cursorpos+1 && partial.length()>0 && cc.fragment.get(cursorpos).type==Token.AUXILIARY && cc.fragment.get(cursorpos+1).type==Token.AUXILIARY); ++oldlength) {
        cc = new CodeCompleter(); cc.fragment=prev.fragment; cc.matrix=prev.matrix;
        cc.reduce(cursorpos);
        int oldlen = 0;
        for (Iterator<CodeCompleter> i = candidates.iterator(); i.hasNext(); ) {
          oldlen = i.next().weightedLength(cursorpos);
          break;
        }
        // Example: if the first candidate weighs 5 and the new one 5, then 5 < 6 and the new one
        // replaces the list; if the new one weighs 3 and the previous 4, it is appended as a
        // tie-breaker.
        if (oldlen < cc.weightedLength(cursorpos)+1) {
          candidates.clear();
          candidates.add(cc);
        } else if (prev.weightedLength(cursorpos) == cc.weightedLength(cursorpos)+1) {
          candidates.add(cc);
        }
        prev = cc;
      }//for
      // With no prefix and a lone candidate weighing the same as the final reduction, the
      // reductions gave nothing to offer.
      if (partial.length()==0 && candidates.size()==1) {
        CodeCompleter c = null;
        for (Iterator<CodeCompleter> i = candidates.iterator(); i.hasNext(); ) {
          c = i.next();
          if (c.weightedLength(cursorpos) == prev.weightedLength(cursorpos)) {
            return null;
          }
        }
      } else if (partial.length()==0 && candidates.size()>1 && candidates.get(candidates.size()-1).weightedLength(cursorpos) == prev.weightedLength(cursorpos)) {
        candidates.remove(candidates.size()-1);
      }
      // maxCover packs a token span into one int read by Util.X and Util.Y. The span must be
      // longer than 4 tokens with no prefix, or 2 with one; for example X=10, Y=13 with no prefix
      // returns null.
      int y0_1 = CodeCompleter.maxCover(candidates.get(0).root, cursorpos);
      if (Util.Y(y0_1)<=Util.X(y0_1)+((partial.length()==0)?4:2)) {
        return null;
      }
      // Union of the grammar symbols expected at the caret across all kept candidates; the TreeSet
      // removes duplicates.
      Set<Integer> symbols = new TreeSet<Integer>();
    for (Iterator<CodeCompleter> i = candidates.iterator(); i.hasNext(); ) {
        CodeCompleter cand = i.next();
        symbols.addAll(cand.symbols);
    }//for i
      
      Set<SuggestedItem> insight = suggestedKeywords(symbols, partial);
      insight.addAll(suggestedSnippets(symbols, partial));
           
    // A file's connection is chosen after its editor opened (a run asks for it), so it is read here.
    if (_node != null && _node.getConnectionName() != null) _connName = _node.getConnectionName();
    // The object gathers requests through its prepare calls and runs them in one fetch after the
    // loop.
    InsightableOracleDatabase db = new InsightableOracleDatabase(_connName);
      if (raiselimit) db.limit=1000;
      for (Iterator<CodeCompleter> i = candidates.iterator(); i.hasNext();) {
        CodeCompleter cand = i.next();
        boolean prm_spec=false;
        boolean name=false;
        boolean sim_expr=false;
        boolean table_src=false;
        // Each expected symbol is expanded to the symbols that can start it, and flags record
        // which categories of completion apply.
        for (Iterator<Integer> j = cand.symbols.iterator(); j.hasNext(); ) {
          Set<Integer> startSymbols = CodeCompleter.startingSymbols(j.next());
          if (startSymbols.contains(IdentifiersDb.instance.sim_expr)) {
            sim_expr=true;
          }
          if (startSymbols.contains(IdentifiersDb.instance.name)||startSymbols.contains(IdentifiersDb.instance.column_name)) {
            name=true;
          }
          if (startSymbols.contains(IdentifiersDb.instance.prm_spec_ty_mk)||startSymbols.contains(IdentifiersDb.instance.object_d_rhs)) {
            prm_spec=true;
          }
          if(startSymbols.contains(IdentifiersDb.instance.name)||(startSymbols.contains(IdentifiersDb.instance.table_reference_or_subquery))){
            table_src=true;
          }
        }//for j
        // With an empty prefix all three type names match, since any string starts with "".
        if (prm_spec) {
          if ("VARCHAR2".startsWith(partial)) insight.add(new SuggestedItem("KEYWORD", null, "VARCHAR2"));
          if ("NUMBER".startsWith(partial)) insight.add(new SuggestedItem("KEYWORD", null, "NUMBER"));
          if ("INTEGER".startsWith(partial)) insight.add(new SuggestedItem("KEYWORD", null, "INTEGER"));
        }
        if ( table_src && partial.length()>0) {
          db.prepareAllSchemas(partial);
        } 
        // The for(;;) runs at most once because every path ends in break. It climbs past the
        // cmpon_asc node, and under an aggregate each sibling's last token is read as a routine
        // name and the token two before it as a qualifier. Example: tokens SCOTT . FN give
        // qualifier SCOTT and name FN.
        if (cand.symbols.contains(IdentifiersDb.instance.cmpon_asc)) {
          for (ParseNode n = cand.root.parent(cursorpos, cursorpos+1); ; ) {
            if (n.contains(IdentifiersDb.instance.cmpon_asc)) n = cand.root.parent(n.from, n.to);
            if (n.contains(IdentifiersDb.instance.aggr)) {
              for (Iterator<ParseNode> ni = cand.root.parent(n.from, n.to).children().iterator(); ni.hasNext(); ) {
                ParseNode m = ni.next();
                if (!m.equals(n)) {
                  String name_at_2=cand.fragment.get(m.to-1).content.toUpperCase();
                  String name_at_3=null;
                  if (m.from+2<m.to) {
                    name_at_3=cand.fragment.get(m.to-3).content.toUpperCase();
                  }
                  db.prepareArgumentsProc(name_at_3, name_at_2);
                }//if (m != n)
              }//for ni
              break;
            }//if (n.contains(IdentifiersDb.instance.aggr))
            break;
          }//for (ParseNode n = cand.root.parent(cursorpos, cursorpos+1); ; )
        }//if (cand.symbols.contains(IdentifiersDb.instance.cmpon_asc))
        // Table context: the user's own tables with no prefix, or tables by prefix. The continue
        // skips the expression branches for this candidate.
        if(cand.symbols.contains(IdentifiersDb.instance.table_reference_or_subquery)
           ||cand.symbols.contains(IdentifiersDb.instance.link_expanded_n_optional_partition) ) { //table name, view name, etc.
          
          if (partial.length()==0) {
            db.prepareUserTables();
          } else {
            db.prepareAllTables(null, partial); // simple table only needs a PREFIX
          }
          continue;
        } // table 

        // Expression or name context: declarations in scope, aliases, columns and, with a prefix,
        // routines.
        if (sim_expr ||name) {         
          //id, numeric, date time ...

          List<ParseNode> identifierDefs=getIdentifierDefs(Util.pair(cursorpos, cursorpos+1), cand.root);
          // collect table aliases in TreeMap<ParseNode, ParseNode>
          Map<ParseNode,ParseNode> tableAliases = new TreeMap<ParseNode,ParseNode>();
          for(ParseNode n:identifierDefs){
            Pair<ParseNode,ParseNode> aliasPair = findTableAlias(n);
            if(aliasPair!=null){//For alias
              tableAliases.put(aliasPair.first, aliasPair.second);
            }else{
              if((insight!=null) && (!n.contains(IdentifiersDb.instance.from_table_reference_or_subquery)) ){
                SuggestedItem item=createDatabaseDataItem(cand.fragment, cand.root, n);
                if(item!=null)
                  insight.add(item);
              }
            }
          }
          if ((parser!=null) && (parser.src!=null)) {
            int  startParserPosition=0;
            // find the index of the parsed token at the caret
            for(startParserPosition=0;(startParserPosition<parser.src.size());startParserPosition++){
              if (startCaretPosition>=parser.src.get(startParserPosition).end){
                continue;
              } else
                break;
            }
            
            List<ParseNode> identifierListDefs=getIdentifierDefs(Util.pair(startParserPosition, startParserPosition+1),parser.output);

            for( ParseNode l:identifierListDefs){
              // Only whole-file declarations whose first token starts with the prefix are offered.
              if( (parser.src.get(l.from).content.toUpperCase().startsWith(partial)) && (insight!=null)){
                      SuggestedItem item=createDatabaseDataItem(parser.src, parser.output, l);
                      if(item!=null)
                        insight.add(item);
            }
            }//for( ParseNode l:identifierListDefs)
          }//if ((parser!=null) && (parser.src!=null)) 
          // Aliases are split by whether the key node's first token starts with the prefix; both
          // lists go to prepareColumns.
          List<String> allias=new ArrayList<String>();
          List<String> alliasAll=new ArrayList<String>();
          
          for(ParseNode n:tableAliases.keySet()){
            if(!cand.fragment.get(n.from).content.toUpperCase().startsWith(partial.toUpperCase())){
                    
              allias.add(tableAliases.get(n).content(cand.fragment));
                    
            }else{
              alliasAll.add(tableAliases.get(n).content(cand.fragment));
            }
          }
          db.setTableAliases(mapString2String(cand, tableAliases));
          db.prepareColumns(allias,alliasAll,partial);

          // Routines are looked up only with a prefix; the flag passed is true when only the name
          // category applied.
          if (partial.length()>0) {
            db.prepareAllProcedures(!sim_expr,null,partial);
          }

          continue;
          
        }//if (sim_expr || name)
        // Plain identifier context, such as after a qualifier and a dot.
        if (cand.symbols.contains(IdentifiersDb.instance.identifier)) {
          ParseNode thisAuxTok = cand.root.parent(cursorpos, cursorpos+1);
          if(thisAuxTok!=null){
            // In a FROM reference, the first token of the expanded_n child is taken as the
            // qualifier for the table lookup.
            if(thisAuxTok.contains(IdentifiersDb.instance.from_table_reference_or_subquery)){
              for(ParseNode side:thisAuxTok.children()){
                if(side.contains(IdentifiersDb.instance.expanded_n)){
                  String tableName = cand.fragment.get(side.from).content.toUpperCase();
                  String lastItSymbol=partial.length()>0?partial:null;
                  db.prepareAllTables(tableName, lastItSymbol);
                  break;
                }
              }
              continue;
            }
            // The qualifier text joins the tokens of each child that does not start at the caret,
            // leaving out its last token. Example: tokens e . at the caret give "e".
            if(thisAuxTok.contains(IdentifiersDb.instance.selected_cmpon)){
              StringBuffer tableNameBuffer=new StringBuffer();
              for(ParseNode side:thisAuxTok.children()){
                if(side.from!=cursorpos){
                  for(int prefPos=side.from;prefPos<side.to-1;prefPos++){
                    tableNameBuffer.append(cand.fragment.get(prefPos).content);
                  }
                }
              }
              //get from clausular
              List<ParseNode> idefs=getIdentifierDefs(Util.pair(cursorpos, cursorpos+1), cand.root);
              StringBuffer aliasNameBuffer=new StringBuffer();
              StringBuffer tableNameBuffer2=new StringBuffer();
              Pair<ParseNode,ParseNode> pair=null;
              // Picks the first alias pair whose full key text equals the qualifier, ignoring
              // case, and copies its alias text.
              for(ParseNode idef:idefs){
                pair = findTableAlias(idef);
                  
                if((pair!=null)&& cand.fragment.get(pair.first.from).content.toUpperCase().startsWith(tableNameBuffer.toString().toUpperCase())){
                  tableNameBuffer2=new StringBuffer();
                  for(int prefPos=pair.first.from;prefPos<pair.first.to;prefPos++){
                    tableNameBuffer2.append(cand.fragment.get(prefPos).content);
                  }
                  if(!tableNameBuffer2.toString().equalsIgnoreCase(tableNameBuffer.toString())){
                    pair=null;
                    aliasNameBuffer=new StringBuffer();
                    tableNameBuffer2=new StringBuffer();
                  }else{
                    for(int prefPos=pair.second.from;prefPos<pair.second.to;prefPos++){
                      aliasNameBuffer.append(cand.fragment.get(prefPos).content);
                    }
                    break;
                  }
                }
              }//for(ParseNode idef:idefs)

              // A matched alias limits the column lookup to that one table.
              if(pair!=null){
                Map<ParseNode,ParseNode> prefix  = new TreeMap<ParseNode,ParseNode>();
                prefix.put(pair.first,pair.second);

                db.setTableAliases(mapString2String(cand, prefix));
                db.prepareColumns(aliasNameBuffer.toString(),partial);
              }else if(thisAuxTok!=null){
                // With no matching alias and a procedure call, the first name descendant becomes
                // the qualifier for procedures and package members.
                if(thisAuxTok.contains(IdentifiersDb.instance.procedure_call)){
                  //call proc direct
                  //find string, use proc
                  for(ParseNode callNode:thisAuxTok.descendants()){
                    if(callNode.contains(IdentifiersDb.instance.name)){
                      String name_at_2=cand.fragment.get(callNode.from).content.toUpperCase();
                      String lastItName=null;
                      if (partial.length()>0)
                        lastItName= partial;
                      db.prepareAllProcedures(false,name_at_2,lastItName);
                      db.prepareAllPkgProc(null,name_at_2,lastItName);
                      break;
                    } //if(callNode.contains(IdentifiersDb.instance.name)){
                  } //for(ParseNode callNode:thisAuxTok.descendants()){
                } //if(thisAuxTok.contains(IdentifiersDb.instance.procedure_call)){
              }// //if(thisAuxTok!=null){
            } //if(thisAuxTok.contains(IdentifiersDb.instance.selected_cmpon)){
          } //if(thisAuxTok!=null){
        }//if (cand.symbols.contains(IdentifiersDb.instance.identifier))
      }//for i

      // A fetch runs only if some prepare call queued work.
      if (db.isPrepared()) {
        insight.addAll(db.fetch());
      }
      raiselimit=false;
      // A single suggestion equal to what was typed leaves nothing to complete.
      if (insight.size() == 1) {
        for (Iterator<SuggestedItem> i = insight.iterator(); i.hasNext(); ) {
          SuggestedItem ins = i.next();
          if (partial.equalsIgnoreCase(ins.getName())) {
            return null;
          }
        }
      }
      // Each item is copied with the case chosen for keywords or for identifiers, depending on its
      // kind.
      SuggestedItem[] allSuggest = new SuggestedItem[insight.size()];
      int i=0;
      for (Iterator<SuggestedItem> iter = insight.iterator(); iter.hasNext(); ) {
        SuggestedItem orig = iter.next();
        boolean upCase = false;
        if (orig.isKeyword() && isKwUpCase) {
          upCase = true;
        } else if (!orig.isKeyword() && isIdUpCase) {
          upCase = true;
        }
        allSuggest[i++] = new SuggestedItem(orig, upCase);
      }
      _lastLookup = new DBListInsightData(this);
      _lastLookup.setData(allSuggest);
    } //end try
    catch (Throwable t) {
      throw t;
    }
    return _lastLookup;
  }

/**
Returns map from (node word) to (node words)
*/
  private Map<String, String> mapString2String(CodeCompleter cand, Map<ParseNode,ParseNode> src) {
    // Node spans are joined token by token without separators; for example, tokens SCOTT . EMP
    // become "SCOTT.EMP".
    Map<String, String> dst = new TreeMap<String, String>();
    for(ParseNode key1: src.keySet()) {
      StringBuffer buf = new StringBuffer();
      for (int i=key1.from; i<key1.to; ++i) {
        buf.append(cand.fragment.get(i).content);
      }
      StringBuffer buf1 = new StringBuffer();
      ParseNode val = src.get(key1);
      for (int i=val.from; i<val.to; ++i) {
        buf1.append(cand.fragment.get(i).content);
      }
      dst.put(buf.toString(), buf1.toString());
    }
    return dst;
  }

/**
 * A keyword matching the prefix exactly yields two-word phrases from rules whose two right-hand
 * symbols are both quoted terminals, the first equal to the prefix; for example, 'ORDER' 'BY'
 * gives "ORDER BY". A keyword that merely starts with the prefix is offered alone.
 */
private Set<SuggestedItem> suggestedKeywords(Set<Integer> symbols, String partial) {
    Set<SuggestedItem> insight = new TreeSet<SuggestedItem>();
    for (Iterator<Integer> i = symbols.iterator(); i.hasNext(); ) {
      int symbolNo = i.next();
      Set<String> kwPrefix = CodeCompleter.startingKeywords(symbolNo);
      if (kwPrefix!=null)
      for (Iterator<String> k = kwPrefix.iterator(); k.hasNext(); ) {
        final String key = k.next();
        if (key.equals(partial)) {
          for (Iterator<CYK.ChomskiTuple> j = CYK.rules.iterator(); j.hasNext(); ) {
            CYK.ChomskiTuple rule = j.next();
            if (rule.head != symbolNo || rule.rhs1 < 0) continue;
            if (CYK.allSymbols[rule.rhs0].charAt(0)=='\'' && CYK.allSymbols[rule.rhs1].charAt(0)=='\'') {
              if (CYK.allSymbols[rule.rhs0].substring(1,CYK.allSymbols[rule.rhs0].length()-1).equals(partial)) {
                SuggestedItem itemSnippet=new SuggestedItem("KEYWORD", null, key+' '+CYK.allSymbols[rule.rhs1].substring(1,CYK.allSymbols[rule.rhs1].length()-1));
                if (!insight.contains(itemSnippet)) {
                  insight.add(itemSnippet);
                }
              }
            }
          }//for (Iterator<ChomskiTuple>
        } else if (key.startsWith(partial)) {
          SuggestedItem itemSnippet=new SuggestedItem("KEYWORD", null, key);
          if (!insight.contains(itemSnippet)) {
            insight.add(itemSnippet);
          }
        }
      }//for (Iterator<String>
    }//for (Iterator<Integer>
    // More than three keyword suggestions are discarded entirely; with an empty prefix every
    // starting keyword matches, so this often clears the set.
    if (insight.size() > 3) {
      insight.clear();
    }
    return insight;
  }

  
  /**
   * Snippets registered for each expected symbol and matching the prefix; none are offered without
   * a prefix, and more than four empty the set.
   */
  private Set<SuggestedItem> suggestedSnippets(Set<Integer> symbols, String partial) {
    Set<SuggestedItem> insight = new TreeSet<SuggestedItem>();
    
    if(partial.length()==0)
      return insight;
    for (Iterator<Integer> i = symbols.iterator(); i.hasNext(); ) {
      // suggest the symbol-wise static snippets
      for (String snippet: DatabaseInsightAddin.getSnippet(i.next(), partial)) {
        SuggestedItem itemSnippet=new SuggestedItem("SNIPPET", null, snippet);
        if (!insight.contains(itemSnippet)) {
          insight.add(itemSnippet);
        }
      }
    }
    if (insight.size() > 4) {
      insight.clear();
    }
    return insight;
  }  
  
  /**
   * Copies every token except whitespace and comments into to and returns the caret token's index
   * there. It returns -1 inside a comment or single-quoted string, or right at a line comment's
   * end. It returns -2 inside a double-quoted token containing FROM or WHERE, and to.size() when
   * the caret follows all tokens.
   */
  private int filterOutComments(int caretPos,
                                List<LexerToken> from,
                                List<LexerToken> to) {
    int curidx = 0;
    int cursorpos = -1;
    for (Iterator<LexerToken> i = from.iterator(); i.hasNext(); ++curidx) {
      LexerToken tok = i.next();
      // A negative end counts as reaching past the caret.
      if ((tok.begin<=caretPos)&&((caretPos<tok.end)||(tok.end<0))&&((tok.type==Token.COMMENT)||(tok.type==Token.LINE_COMMENT)||(tok.type==Token.QUOTED_STRING))) {
        return -1;
      }
      if (caretPos==tok.end && tok.type==Token.LINE_COMMENT) return -1;
      // An identifier counts when the caret is just after its last character; example: "abc" at
      // 5..8 matches caret 8. Other tokens need begin <= caret < end, and only the first match is
      // kept.
      if (((tok.type==Token.IDENTIFIER)&&(tok.begin<caretPos)&&(caretPos<=tok.end) ||
           (tok.begin<=caretPos)&&(caretPos<tok.end)) && (cursorpos==-1)) {
        cursorpos=curidx;
      }
      if ((tok.type==Token.DQUOTED_STRING)&&(tok.begin<caretPos)&&(caretPos<=tok.end)) {
        if (tok.content.toUpperCase().contains("FROM") || tok.content.toUpperCase().contains("WHERE")) {
          return -2;
        } else if (cursorpos==-1) {
          cursorpos=curidx;
        }
      }
      if (tok.type!=Token.WS && tok.type!=Token.COMMENT && tok.type!=Token.LINE_COMMENT) {
        to.add(tok);
      } else {
        // Skipped tokens undo the header's increment, so curidx stays an index into to.
        --curidx;
      }
    }//for (Iterator<LexerToken> i = from.iterator(); i.hasNext(); ) {
    if (cursorpos==-1) cursorpos = to.size();//---creates new token >|<
    return cursorpos;
  }

 /**
  * For a table reference node, a leaf or a three-child node pairs with itself; a two-child node
  * pairs its identifier child with the other child. Any other shape, or one lacking either child,
  * gives null.
  */
 public static Pair<ParseNode,ParseNode> findTableAlias(ParseNode n){
   Pair<ParseNode,ParseNode> p=null;
    if(n.contains(IdentifiersDb.instance.table_reference_or_subquery)
        ||n.contains(IdentifiersDb.instance.from_table_reference_or_subquery)){
      
      if((n.children().size()==0)||(n.children().size()==3)){
                  p =new Pair<ParseNode,ParseNode>(n,n);
      }else if(n.children().size()==2){
        ParseNode a=null;
        ParseNode b=null;
        for(ParseNode c:n.children()){
          if(c.contains(IdentifiersDb.instance.identifier)){
            a=c;
          }else{
            b=c;
          }
        }
        if((a!=null)&&(b!=null)){
            p =new Pair<ParseNode,ParseNode>(a,b);
        }
      }
    }
   return p;
  }
  
  /**
   * Builds an item from a declaration: a parameter or object declaration uses its type token as
   * the kind; a subprogram spec uses the preceding function or procedure keyword. It returns null
   * otherwise, or when the first token's begin is not positive.
   */
  private SuggestedItem createDatabaseDataItem(List<LexerToken> from, ParseNode ast,ParseNode iDefRegion){
    SuggestedItem item=null;
    LexerToken funcFirstToken=from.get(iDefRegion.from);
    if(funcFirstToken.begin>0){// check if we can store data
      ParseNode subPrm=ast.parent(iDefRegion.from,iDefRegion.to);
      if(subPrm.contains(IdentifiersDb.instance.prm_spec)||(subPrm.contains(IdentifiersDb.instance.object_d))){
        for(ParseNode dChild:subPrm.children()){
          if(dChild.contains(IdentifiersDb.instance.prm_spec_ty_mk)||dChild.contains(IdentifiersDb.instance.object_d_rhs)){
            String value=from.get(dChild.from).content.toUpperCase();
            return new SuggestedItem(value, null, funcFirstToken.content);
          }
        }
      }
      if(subPrm.contains(IdentifiersDb.instance.subprg_spec)){
        LexerToken fType=from.get(iDefRegion.from-1);
        if("function".equalsIgnoreCase(fType.content)){
          return new SuggestedItem("FUNCTION", null, funcFirstToken.content);
        }
        if("procedure".equalsIgnoreCase(fType.content)){
          return new SuggestedItem("PROCEDURE", null, funcFirstToken.content);
        }
      }
    }
    return item;
  }
  
  
  /**
   * collectIdentifiers maps each declaration to its packed scope span; only declarations whose
   * scope covers range are kept, each inserted at the front, reversing iteration order.
   */
  private List<ParseNode> getIdentifierDefs(int range, ParseNode root){
    List<ParseNode> identifierDefs = new ArrayList<ParseNode>();
    Map<ParseNode,Integer> defs = IdentifiersDb.instance.collectIdentifiers(root);
    for(ParseNode key:defs.keySet()){
      int x = Util.X(defs.get(key));
      int y = Util.Y(defs.get(key));
      if ((x <= Util.X(range)) && (y >= Util.Y(range)))
      identifierDefs.add(0, key);
    }
    return identifierDefs;
    }
  
    public InsightData updateInsightData(BasicEditorPane editor, 
        InsightData data) {
  int newCaretPosition=getCaretPosition();
  // Only a one-character caret move keeps the popup; a larger jump or a move before the word start
  // closes it, and lastCaretPosition is left unchanged when null is returned.
  if ((newCaretPosition==(lastCaretPosition+1 ))||(newCaretPosition==(lastCaretPosition-1))) {
    if(newCaretPosition<startCaretPosition)return null;
    if (data.getMatchingDataCount()==0) return null;
    if (data.getMatchingDataCount()==1) {
      ListDataItem db=(ListDataItem)data.getMatchingData()[0];
      // Example: word start 20, caret 24 and the only match "EMPL" of length 4 means the word is
      // fully typed, so the popup closes.
      if (db.getDisplayText().length()==newCaretPosition-startCaretPosition) return null;
    }
    lastCaretPosition=newCaretPosition;
    return data;
  } //if
  
  return null;
 }//end updateInsightData  
  
  public InsightView getInsightView() {
    return _view; 
  }

    // test harness
    public static void main(String[] args) throws Exception {
        // Prints the names of the symbols that can start cmpon_asc.
        Set<Integer> symbolNos = CodeCompleter.startingSymbols(CYK.symbolIndexes.get("cmpon_asc").intValue());
        for (Iterator<Integer> i=symbolNos.iterator(); i.hasNext(); ) {
          int j = i.next();
          System.out.print(" "+CYK.allSymbols[j]);
        }
        String idef = "begin dbms_output.put_line(--><--); end;";
        idef.indexOf("--><--");
        idef.replace("--><--", "");
        new CompletionInsight(null);

        
    }

    /**
     * @see oracle.javatools.editor.insight.AbstractInsight#handleCompleteCommand(oracle.javatools.editor.BasicEditorPane)
     */
    protected boolean handleCompleteCommand(BasicEditorPane editorPane) {
        // Inserts the selected item through the view and returns focus to the editor.
        boolean ret = _view.complete(this);
        editorPane.requestFocus();
        return ret;
    }
  
  /**
   * Both uppercase preferences force uppercase keywords. "No Change" follows the first letter of
   * the prefix, or else the first identifier token in the fragment; any other setting gives
   * lowercase.
   */
  private static boolean decideKwCase(List<LexerToken> ct, String partial) {
    boolean isKwUpCase = false;
    String nc_case=ConfigProFormat.getInstance(Preferences.getPreferences()).getUCChoiceOpt();
    if(nc_case.equals("Keywords Uppercase")){
       isKwUpCase=true;
    }else if(nc_case.equals("Whole SQL Uppercase")){
       isKwUpCase=true;
    }else if(nc_case.equals("No Change")){
      if (partial.length()>0) {
        isKwUpCase = Character.isUpperCase(partial.charAt(0));
      } else {
        for (int i=0; i<ct.size(); ++i) {
          LexerToken tok = ct.get(i);
          if (tok.type==Token.IDENTIFIER) {
            isKwUpCase = Character.isUpperCase(tok.content.charAt(0));
            break;
          }
        }//for i
      }
    }
    return isKwUpCase;
  }
  
  /**
   * Only "Whole SQL Uppercase" forces uppercase identifiers. "No Change" follows the prefix's
   * first letter, else the token two places before the caret, and defaults to uppercase when fewer
   * than two tokens precede it.
   */
  private static boolean decideIdCase(List<LexerToken> ct, String partial, int cursorpos) {
    boolean isIdUpCase = false;
    String nc_case=ConfigProFormat.getInstance(Preferences.getPreferences()).getUCChoiceOpt();
    if(nc_case.equals("Whole SQL Uppercase")){
       isIdUpCase=true;
    }else if(nc_case.equals("No Change")){
      if (partial.length()>0) {
        isIdUpCase = Character.isUpperCase(partial.charAt(0));
      } else if (cursorpos<2) {
        isIdUpCase=true;
      } else {
        LexerToken tok = ct.get(cursorpos-2);
        isIdUpCase=Character.isUpperCase(tok.content.charAt(0));
      }
    }
        return isIdUpCase;
  }
    

}
