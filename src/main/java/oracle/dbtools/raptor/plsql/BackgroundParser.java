/*
 * Keeps a parse of an editor's text buffer up to date in the background. As an editor plugin it is
 * installed on a pane, takes the buffer text, listens for inserts and removals, and starts a
 * worker that wakes every 100 ms. Each edit is recorded as a range in increments and stamped in
 * lastUpdate, and the worker reparses once a second has passed since the last edit. Non-body text
 * is parsed whole with CYK into output. Body text is split into top-level units by a QuickParser
 * subclass, and later edits are patched in by reparsing only the changed middle. Listeners get
 * stateChanged after each parse.
 */
package oracle.dbtools.raptor.plsql;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Logger;

import oracle.dbtools.parser.CYK;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.QuickParser;
import oracle.dbtools.raptor.utils.NamedSwingWorker;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferListener;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.language.NumberRange;
import oracle.javatools.editor.plugins.EditorPlugin;

public class BackgroundParser implements TextBufferListener, EditorPlugin {
  private static Logger logger=Logger.getLogger(BackgroundParser.class.getName());

  /**
   * Counts the instances created so far; each constructor call takes the current value as num and
   * then bumps it, so the first parser gets 0 and the next gets 1.
   */
  static int cnt = 0;
  
  int num = 0;
  /**
   * Grammar symbol index of "body", looked up once per instance; incrementalParse keeps a reparsed
   * node only when that node or one of its children contains this symbol.
   */
  final int body = translateSymbol("body");
  
  /**
   * Result of the latest parse, replaced or patched by the worker thread; it is null before the
   * first parse and again after deinstall.
   */
  public ParseNode output = null;
  
  /**
   * Token list that output was built from; null means nothing has been parsed yet, which makes the
   * worker parse on its next tick whether or not there are edits.
   */
  public LinkedList<LexerToken> src = null;
  public String text = null;
  /**
   * Edit ranges gathered by the listener callbacks since the last parse; the worker only checks
   * whether the list is empty, and parse replaces it with a fresh list.
   */
  public ArrayList<NumberRange> increments = new ArrayList<NumberRange>();
  private TextBuffer buffer = null;
  
  /**
   * Selects the parse mode: false parses the whole text at once, true splits it into top-level
   * units and reuses them across edits.
   */
  public boolean isBody = false;
  
  public BackgroundParser() {
    num = cnt++;
  }
  
  /**
   * Looks the name up in CYK.symbolIndexes; that map yields an Integer, so a name missing from it
   * unboxes null and throws NullPointerException.
   */
  public static int translateSymbol(String s) {
    return CYK.symbolIndexes.get(s);
  }
  
  public void attributeUpdate(TextBuffer buffer, int position) {
  }
  
  /**
   * Time of the most recent edit in epoch milliseconds; it is -1 before any edit, so the
   * one-second quiet check passes from the start.
   */
  long lastUpdate = -1; 

  /**
   * Records the inserted span from position to position plus length (5 characters at position 10
   * give 10..15) and restarts the quiet period; the buffer is kept so that extractText reads the
   * one that was edited.
   */
  public void insertUpdate(TextBuffer buffer, int position, int length,char[] chars) {
    this.buffer = buffer;
    increments.add(new NumberRange(position, position + length));
    lastUpdate = System.currentTimeMillis();
  }
  
  /**
   * Records the removal as a range and restarts the quiet period, just as an insert does.
   */
  public void removeUpdate(TextBuffer buffer,
    int position, int length,
    char[] removedContent) {
    this.buffer = buffer;
    increments.add(new NumberRange(position, position - length));
    lastUpdate = System.currentTimeMillis();
  }
  
  /**
   * Copies the whole buffer into text only when the read lock can be taken without waiting;
   * otherwise text keeps its previous value and the parse runs on that.
   */
  private void extractText() {
    try {
      if (buffer.tryReadLock()) {
	      text = buffer.getString(0, buffer.getLength());
      }
    } catch (ExpiredTextBufferException e) {
        // buffer expired: keep the previous text
    } finally {
      try { buffer.readUnlock(); } catch (Throwable e2) { /* ignore */ } 
    }	
  }

  /**
   * Swaps in a new worker that has not been started; the old worker's loop sees that parsingThread
   * no longer equals itself and exits after its current sleep, and a later install, now that text
   * is null, starts the new one.
   */
  public void deinstall(BasicEditorPane pane) {
    text = null;
    output = null;
    parsingThread = newParsingThread();
  }

  /**
   * Acts only while text is null, that is on the first install or after deinstall; if the read
   * lock is busy, no listener is added and no worker starts.
   */
  public void install(BasicEditorPane sql) {
    if (this.text == null) {
      BasicDocument doc = (BasicDocument)  sql.getDocument();  
      buffer = doc.getTextBuffer();
      if (buffer.tryReadLock()) {
        this.text = buffer.getString(0, buffer.getLength());
        buffer.addTextBufferListener(this); //leave listening all of the time, very light touch
        buffer.readUnlock();
        init();
      }
    } 
  }
  
  /**
   * Resetting src makes the worker parse at once; a repeated start that throws
   * IllegalThreadStateException is ignored, so the worker already running stays as it is.
   */
  public void init() {
    src = null;
    try {
      parsingThread.start();
    } catch (IllegalThreadStateException ex) {
      // the thread has already been started
      
    }
  }

  
  public void propertyChange(PropertyChangeEvent event) {
  }
  
  /**
   * Notified after each completed parse, on the worker thread.
   */
  private List<ParserEventListener> listeners = new ArrayList<ParserEventListener>();
  public void addParserEventListener(ParserEventListener listener) {
    listeners.add(listener);
  }

  /**
   * Current worker; volatile so that an old worker's loop sees deinstall replace it and stops.
   */
  private volatile NamedSwingWorker parsingThread = newParsingThread();

  private NamedSwingWorker newParsingThread() {
    return new NamedSwingWorker("Background Parser") {
    public Object construct() {
      // Runs while this worker is the current one. Once something has been parsed, each tick waits
      // for a pending edit and one second of quiet, so an edit at t=0 is parsed on the first tick
      // after t=1000. An interrupt ends the worker.
      while (parsingThread == this) {
        try { Thread.sleep(100); } catch (InterruptedException ex) { return null; }
        if (src != null && System.currentTimeMillis() - lastUpdate < 1000) continue;
        if (src != null && increments.size() == 0) continue;
        parse();
      } 
      return null;
    }
    
    private void parse() {
      extractText(); // every single time buffer can change
      if (text == null) return;
      // Drops the recorded edits before parsing, so edits that arrive during this parse go into
      // the new list and cause another pass.
      increments = new ArrayList<NumberRange>();

      long st = System.currentTimeMillis(); 
      long total = Runtime.getRuntime().totalMemory();
      long free = Runtime.getRuntime().freeMemory();
      if (text == null) return;
      LinkedList list = LexerToken.parse(text);
      if (!isBody) {
        // For more than 32766 tokens the whole-text parse is skipped, and output and src stay
        // unchanged.
        if (list.size() > 32766) {
          return;
        }

        // Full CYK parse: build the chart from the tokens, close it over the whole span, then take
        // the parse forest as output.
        Matrix grammar = CYK.initArray1(list);
          TreeMap found = new TreeMap();
          int len = grammar.size();
          CYK.closure(grammar, 0, len + 1, found);
          output = CYK.forest(len, grammar);

      } else {
        if (output != null) {
          // Re-parses only when the token list changed in count, kind or text; an edit that keeps
          // all tokens leaves output as it is.
          if (!sameTokens(src, list)) {
              incrementalParse(src, list);       
          }
        }
        else {
          // First body parse: the structure parser splits the tokens into units, and a root node
          // spanning all the tokens holds them as its top level.
          PlsqlStructureParser parser = new PlsqlStructureParser(); 
          parser.parse(list);
          
          output = new ParseNode(0, list.size(), -1, -1);
          output.topLevel = parser.topLevelNodes;
        }
      }
      // Stored after the parse so that the next incremental pass compares new tokens against the
      // ones output reflects.
      src = list;

      long end = System.currentTimeMillis(); 
      total =  Runtime.getRuntime().totalMemory();
      free = Runtime.getRuntime().freeMemory();
      System.out.println("Finished parsing = " + (end - st));

      for (ParserEventListener listener : listeners) listener.stateChanged(BackgroundParser.this);
    }

    private boolean sameTokens(LinkedList<LexerToken> a, LinkedList<LexerToken> b) {
      if (a.size() != b.size()) return false;
      ListIterator<LexerToken> i = a.listIterator(0);
      ListIterator<LexerToken> j = b.listIterator(0);
      while (i.hasNext()) {
        LexerToken ti = i.next();
        LexerToken tj = j.next();
        if (ti.type != tj.type || !ti.content.equals(tj.content)) return false;
      }
      return true;
    }

    // Finds the longest common prefix and suffix of the old tokens src and the new list, so old
    // tokens startIncr..endIncr were replaced by new tokens startDecr..endDecr; the suffix scan
    // stops before it crosses the prefix. Example: old 10 tokens, new 12, with the first 3 and
    // last 5 equal, gives startIncr=startDecr=3, endIncr=5, endDecr=7.
    private void incrementalParse(LinkedList<LexerToken> src, LinkedList<LexerToken> list) {
      ListIterator i = src.listIterator(0);
      ListIterator j = list.listIterator(0);
      int startIncr, endIncr, endDecr, startDecr; startIncr = endDecr = startDecr = 0; // very primitive and contagious
      
      // do such stuff as looking for first difference in front, first difference from behind
      while (i.hasNext() && j.hasNext()) {
        LexerToken ti = (LexerToken) i.next();
        LexerToken tj = (LexerToken) j.next();
        if (ti.type == tj.type && ti.content.equals(tj.content)) {
          startIncr ++;
          startDecr++;
        } else break;
      }
      i = src.listIterator(src.size());
      j = list.listIterator(list.size());
      endIncr = src.size();
      endDecr = list.size();
      while (i.hasPrevious() && j.hasPrevious()) {
        LexerToken ti = (LexerToken) i.previous();
        LexerToken tj = (LexerToken) j.previous();
        if (ti.type == tj.type && ti.content.equals(tj.content)) {
          if (endIncr > startIncr && endDecr > startDecr) {           
            endIncr--;
            endDecr--;
          } else break;
        } else {
          break;
        }
      }

      // A child of output lying wholly before the change is kept, and actualStart becomes its end.
      // One lying wholly after is shifted by the change in token count (7-3-5+3=2 in the example),
      // and sdec takes the shifted start of the first such child. Any other child overlaps the
      // change and is removed. If no child lies after the change, sdec stays list.size().
      int actualStart = 0;
      int sdec = list.size();
      List<ParseNode> todel = new LinkedList<ParseNode>();
      for (ParseNode n : output.children()) {
        if (n.to <= startIncr) {
          actualStart = n.to;
        }
        else if (endIncr <= n.from) {
          if (sdec == list.size())
            sdec = n.from + endDecr - startDecr - endIncr + startIncr;
          n.moveInterval(endDecr - startDecr - endIncr +  startIncr);
        }
        else {
          todel.add(n);
        }
      }
      // delete them
      output.topLevel.removeAll(todel);
      // Reparses the new tokens between actualStart and sdec with a fresh structure parser and
      // shifts each result by actualStart to absolute positions. A result is added back when it
      // contains body; otherwise its direct children that contain body are added.
      if (actualStart < sdec) {
        ListIterator<LexerToken> k = list.listIterator();
        int x = 0;
        List<LexerToken> lst = new LinkedList<LexerToken>();
        while (k.hasNext()) {
          LexerToken t = k.next();
          // Both bounds are inclusive: with actualStart 2 and sdec 9, tokens 2 through 9 are
          // collected.
          if (actualStart <= x && x <= sdec)
            lst.add(list.get(x));
          x++;
        }
        PlsqlStructureParser parser = new PlsqlStructureParser();
        parser.parse(lst);
        
        for (ParseNode n : parser.topLevelNodes) {
          n.moveInterval(actualStart);
          if (n.contains(body)) {
            output.topLevel.add(n);
          }
          else {
            for (ParseNode t : n.children()) {
              if (t.contains(body)) {
                output.topLevel.add(t);
              }                
            }
          }
        }
      }
      
    }
  };
  }
  
  private class PlsqlStructureParser extends QuickParser {
    /**
     * A TreeSet orders nodes by ParseNode's own comparison, and a node that compares equal to one
     * already present is not added.
     */
    Set<ParseNode> topLevelNodes = new TreeSet<ParseNode>();
    
    /**
     * Acts only when value holds exactly one start index, and ignores any other stack depth; it
     * then parses the tokens from that start through index inclusive with CYK and records the
     * tree.
     */
    public void pop(List<LexerToken> tokens, LinkedList<Integer> value, int index) {
      if (value.size() != 1) return;
      int from = value.getLast();
      
      LinkedList<LexerToken> l = new LinkedList<LexerToken>();
      for (int i = from; i < index + 1; i++) l.add(tokens.get(i));
      Matrix grammar = CYK.initArray1(l); 
      TreeMap found = new TreeMap();
      
      int len = grammar.size();
      CYK.closure(grammar, 0, len + 1, found);
      
      ParseNode r = CYK.forest(len, grammar); 
      r.moveInterval(from); // since its actually distance, not point
      topLevelNodes.add(r);
    }
  }  
}
