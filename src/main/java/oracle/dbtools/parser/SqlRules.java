/*
 * Builds a context-free grammar for SQL from BNF snippets in HTML pages. Each snippet is lexed,
 * parsed with a CYK parser whose tables hold a small grammar of BNF notation, and every node of
 * the parse tree becomes a rule whose head names the node's token span. extractRules installs that
 * notation grammar in CYK's static tables, then recursiveCollectBNF follows referenced symbols
 * page by page through convert2BNF, evaluate and BnfTypes.eval. memorizeRules serializes the
 * resulting set and getRules reads it back from the classpath, so the CYK tables and the lexer
 * tables are shared static state that each parse depends on.
 */
package oracle.dbtools.parser;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.util.Util;

// Generate CFG from SQL BNF description
public class SqlRules {

  /**
   * Serialized rule file name, joined with path both when memorizeRules writes it and when
   * getRules loads it as a classpath resource.
   */
  private static final String fname = "serializedSQL.xml";
  private static final String path = "/oracle/dbtools/parser/";

  /**
   * As written, main serializes the rules and returns; the remaining steps load those rules, build
   * CYK tables and time lexing, closure and tree reduction on one sample query.
   */
  public static void main(String[] argv) throws Exception {
    if (true) {
      memorizeRules();
      return;
    }

    Set<RuleTuple> tuples = getRules();

    try {
      // The Chomsky-form rules must be in place before the two filters run, since both derive
      // their tables from CYK.rules.
      CYK.rules = CYK.getChomskyRules(tuples);
      CYK.keywords = new TreeSet<String>();
    } catch (Exception e) {
      Logger.getLogger(SqlRules.class.getClass().getName()).log(
          Level.WARNING, e.getStackTrace()[0].toString(), e);
      System.exit(1);
    }
    CYK.singleRhsRules = CYK.filterSingleRhsRules();
    CYK.doubleRhsRules = CYK.filterDoubleRhsRules();
    CYK.printSelectedChomskiRules("insert");

    LinkedList<LexerToken> lexTokens;
    String plsqlStr;
    plsqlStr = "select 1 from dual";
    lexTokens = LexerToken.parse(plsqlStr);
    LexerToken.print(lexTokens);

    long t1, t2;
    Matrix m;
    t1 = System.currentTimeMillis();
    m = CYK.initArray(lexTokens);
    t2 = System.currentTimeMillis();
    System.out.println("Init array time = " + (t2 - t1));

    TreeMap<int[], Boolean> visitedClosure = new TreeMap<int[], Boolean>();
    TreeMap<String, Boolean> visitedDerivation = new TreeMap<String, Boolean>();
    // Parse
    int n = m.size();
    t1 = System.currentTimeMillis();
    CYK.closure(m, 0, n + 1, null);
    t2 = System.currentTimeMillis();
    System.out.println("Parse time = " + (t2 - t1));

    if (true) {
      CYK.print(m);
    }
    // Reduce
    t1 = System.currentTimeMillis();
    // Reduces the filled matrix to a single parse tree spanning all n tokens.
    ParseNode pn = CYK.forest(n, m);
    t2 = System.currentTimeMillis();
    System.out.println("Reduction time = " + (t2 - t1));

    pn.printTree();
  }

  /**
   * Replaces CYK's rule tables with the BNF-notation grammar as a side effect, so any SQL grammar
   * loaded earlier into CYK is overwritten.
   */
  private static Set<RuleTuple> extractRules() throws Exception {
    Set<RuleTuple> tuples = new TreeSet<RuleTuple>();
    // grammar of the BNF notation itself
    tuples.add(new RuleTuple("block", new String[] { lexTypes[IDENTIFIER] }));
    tuples.add(new RuleTuple("block", new String[] { lexTypes[QUOTED_STRING] }));
    // Square brackets mark an optional part and braces a group; a trailing '...' marks repetition,
    // and meta-symbols are written as quoted terminals.
    tuples.add(new RuleTuple("block", new String[] { "'['", "bnf", "']'" }));
    tuples.add(new RuleTuple("block", new String[] { "'{'", "bnf", "'}'" }));
    tuples.add(new RuleTuple("block", new String[] { "'{'", "bnf", "'}'", "'...'" }));
    tuples.add(new RuleTuple("block", new String[] { "'['", "bnf", "']'", "'...'" }));
    // concat is a right-recursive sequence of blocks and bnf a right-recursive list of
    // alternatives, so "a b | c" parses as bnf(concat(a, concat(b)), '|', bnf(c)).
    tuples.add(new RuleTuple("concat", new String[] { "block" }));
    tuples.add(new RuleTuple("concat", new String[] { "block", "concat" }));
    tuples.add(new RuleTuple("bnf", new String[] { "concat" }));
    tuples.add(new RuleTuple("bnf", new String[] { "concat", "'|'", "bnf" }));
    
    try {
      CYK.rules = CYK.getChomskyRules(tuples);
    } catch (Exception e) {
      Logger.getLogger(SqlRules.class.getClass().getName()).log(
          Level.WARNING, e.getStackTrace()[0].toString(), e);
      System.exit(1);
    }
    CYK.singleRhsRules = CYK.filterSingleRhsRules();
    CYK.doubleRhsRules = CYK.filterDoubleRhsRules();
    
    Set<RuleTuple> rules = new TreeSet<RuleTuple>();
    // Each statement is collected with every symbol reachable from it; a symbol that already heads
    // a rule in the set is not fetched again.
    recursiveCollectBNF(rules, "select");
    recursiveCollectBNF(rules, "insert");
    recursiveCollectBNF(rules, "delete");
    recursiveCollectBNF(rules, "update");
    recursiveCollectBNF(rules, "merge");
    recursiveCollectBNF(rules, "alter_table");

    // Hand-written rules for leaf symbols, most of them reducing to identifier.
    rules.add(new RuleTuple("alias", new String[] { "identifier" }));
    rules.add(new RuleTuple("c_alias", new String[] { "identifier" }));
    rules.add(new RuleTuple("t_alias", new String[] { "identifier" }));
    rules.add(new RuleTuple("attribute", new String[] { "identifier" }));
    rules.add(new RuleTuple("table", new String[] { "identifier" }));
    rules.add(new RuleTuple("column", new String[] { "identifier" }));
    rules.add(new RuleTuple("column", new String[] { "identifier", "'.'",
        "identifier" }));
    rules.add(new RuleTuple("column", new String[] { "column", "'('", "'+'",
        "')'" }));
    
    rules.add(new RuleTuple("function_expression",
        new String[] { "user_defined_function" }));
    recursiveCollectBNF(rules, "user_defined_function");
    rules.add(new RuleTuple("function_expression", new String[] { "count" }));
    recursiveCollectBNF(rules, "count");
    rules.add(new RuleTuple("function", new String[] { "identifier" }));
    // Replaces the rule for span [0,10) of analytic_function, so that span starts with function
    // instead of analytic_function itself.
    rules.remove(new RuleTuple("analytic_function[0,10)", new String[] {
        "analytic_function", "analytic_function[1,10)" }));
    rules.add(new RuleTuple("analytic_function[0,10)", new String[] {
        "function", "analytic_function[1,10)" }));
    // Argument lists of one, two or three expr separated by commas.
    rules.add(new RuleTuple("arguments", new String[] { "expr" }));
    rules.add(new RuleTuple("arguments", new String[] { "expr", "','", "expr" }));
    rules.add(new RuleTuple("arguments", new String[] { "expr", "',' ", "expr",
        "','", "expr" }));
    rules.add(new RuleTuple("argument", new String[] { "expr" }));
    rules.add(new RuleTuple("schema", new String[] { "identifier" }));
    rules.add(new RuleTuple("package", new String[] { "identifier" }));
    rules.add(new RuleTuple("dblink", new String[] { "identifier" }));

    rules.add(new RuleTuple("variable_expression", new String[] { "':'",
        "identifier" }));
    rules.add(new RuleTuple("variable_expression", new String[] { "':'",
        "number" }));

    rules.add(new RuleTuple("scalar_subquery_expression", new String[] { "'('",
        "subquery", "')'" }));
    rules.add(new RuleTuple("comparison_condition",
        new String[] { "simple_comparison_condition" }));
    recursiveCollectBNF(rules, "simple_comparison_condition");
    rules.add(new RuleTuple("comparison_condition",
        new String[] { "group_comparison_condition" }));
    recursiveCollectBNF(rules, "group_comparison_condition");
    rules.add(new RuleTuple("comparison_expr", new String[] { "expr" }));
    rules.add(new RuleTuple("return_expr", new String[] { "expr" }));
    rules.add(new RuleTuple("else_expr", new String[] { "expr" }));
    rules.add(new RuleTuple("value_expr", new String[] { "expr" }));
    rules.add(new RuleTuple("pattern_matching_condition",
        new String[] { "like_condition" }));
    recursiveCollectBNF(rules, "like_condition");
    rules.add(new RuleTuple("char1", new String[] { "expr" }));
    rules.add(new RuleTuple("char2", new String[] { "expr" }));
    rules.add(new RuleTuple("esc_char", new String[] { "string_literal" }));

    // Number rules come from PlsqlRules; number and string are then tied to the literal symbols.
    PlsqlRules.numberRules(rules);
    rules.add(new RuleTuple("number", new String[] { "numeric_literal" }));
    rules.add(new RuleTuple("string", new String[] { "string_literal" }));
    
    return rules;
  }

  /**
   * Extract SQL grammar from BNF in HTML files
   * 
   * @throws Exception
   */
  public static void memorizeRules() throws Exception {
    // Fetches the BNF pages over the network, then removes trivial rules before writing.
    Set<RuleTuple> rules = extractRules();
    // eliminate trivial rules
    PlsqlRules.eliminateTrivialRules(rules);
    // serialize extracted rules
    FileOutputStream fileOut = new FileOutputStream("db/src"+path+fname);
    ObjectOutputStream out = new ObjectOutputStream(fileOut);
    out.writeObject(rules);
    out.close();
  }

  /**
   * The cast is unchecked because readObject returns Object; url is null when the resource is not
   * on the classpath.
   */
  public static Set<RuleTuple> getRules() throws Exception {
    URL url = SqlRules.class.getResource(path + fname);
    InputStream is = url.openStream();
    ObjectInputStream in = new ObjectInputStream(is);
    @SuppressWarnings("unchecked")
    Set<RuleTuple> rules = (Set<RuleTuple>) in.readObject();
    in.close();
    return rules;
  }

  /**
   * Depth-first collection. Rules for head are added to acc before any recursion, so a symbol
   * reached again through a cycle already has a rule and is skipped. Quoted terminals and span
   * names such as "select[0,3)", which end with ')', are never fetched. A FileNotFoundException
   * for a symbol leaves it without rules and the walk continues.
   */
  private static void recursiveCollectBNF(Set<RuleTuple> acc, String head)
      throws Exception {
    Set<RuleTuple> local = convert2BNF(head);
    acc.addAll(local);

    for (RuleTuple rule : local) {
      for (String token : rule.rhs) {
        if (!token.startsWith("'") && !token.endsWith(")")) {
          boolean bf = false;
          for (RuleTuple r : acc) {
            if (r.head.equals(token)) {
              bf = true;
              break;
            }
          }
          if (!bf) {
            try {
              recursiveCollectBNF(acc, token);
            } catch (FileNotFoundException e) {
              // no BNF page for this symbol
            }
          }
        }
      }
    }

  }

  /**
   * Fetches fname.htm and, if that fails, fname plus "s.htm"; a failure of the second fetch
   * propagates. The root span is then tied to fname, so for a root over tokens 0 to 12 the set
   * gains select -> select[0,12).
   */
  private static Set<RuleTuple> convert2BNF(String fname) throws Exception {
    Set<RuleTuple> rules = new TreeSet<RuleTuple>();
    String htmlDoc = null;

    try {
      htmlDoc = readURL("http://grammar-host.example/sql_grammar/sqlbnf/bnffiles/"
          + fname + ".htm");
    } catch (Exception e) {
      htmlDoc = readURL("http://grammar-host.example/sql_grammar/sqlbnf/bnffiles/"
          + fname + "s.htm");
    }
    // These checks follow the fetch, so a symbol with no page still throws before it can return an
    // empty set.
    if (fname.contains("partition")) {
      return rules;
    }
    if ("hint".equals(fname)) {
      return rules;
    }
    if ("multi_column_for_loop".equals(fname)) {
      // These three symbols use inline BNF text in place of the fetched page.
      htmlDoc = "<pre><b>FOR</b> (dimension_column   [, dimension_column ]...) <b>IN</b> ( { (literal [, literal ]...)  [ (literal [, literal ]...) ]... | subquery } )</pre>";
    } else if ("list_values_clause".equals(fname)) {
      htmlDoc = "<PRE><B>VALUES</B> ({ literal | <B>NULL</B> } [, { literal | <B>NULL</B> }]...) | <b>DEFAULT</b>)</PRE>";
    } else if ("modify_col_properties".equals(fname)) {
      htmlDoc = "<pre>column [ datatype ]] [ <B>DEFAULT</B> expr ][ { <B>ENCRYPT</b> encryption_spec | <B>DECRYPT</b> } ][ inline_constraint ] ...[ LOB_storage_clause ][ alter_XMLSchemas_clause ]</pre>";
    }

    // Text from "Note:" onward is dropped; a match at index 0 is left in place because the test is
    // > 0.
    int stripPoint = htmlDoc.indexOf("Note:");
    if (stripPoint > 0) {
      htmlDoc = htmlDoc.substring(0, stripPoint);
    }
    List<LexerToken> m = parse(htmlDoc);
    Matrix matrix = initArray(m);
    int n = matrix.size();
    CYK.closure(matrix, 0, n + 1, null);

    ParseNode pn = CYK.forest(n, matrix);
    evaluate(rules, pn, fname, m);
    rules.add(new RuleTuple(fname, new String[] { ruleName(fname, pn) }));
    return rules;
  }

  /**
   * A node one token wide yields span -> token text. Wider nodes are classified by type and
   * expanded by eval; type returns null for an unrecognised shape, and calling eval on that null
   * throws NullPointerException. For tokens "[" "x" "]" at 0..3, the root is OPT, giving f[0,3) ->
   * f[1,2), f[0,3) -> empty, and f[1,2) -> x.
   */
  private static void evaluate(Set<RuleTuple> derivs, ParseNode pn,
      String fname, List<LexerToken> m) {
    if (pn.to == pn.from + 1) {
      derivs.add(new RuleTuple(ruleName(fname, pn), new String[] { m
          .get(pn.from).content }));
    } else {
      BnfTypes opType = SqlRules.type(pn);
      opType.eval(derivs, pn, fname, m);
    }
  }

  /**
   * Fills the diagonal cells (i, i+1) with the symbols that derive token i. The token text is
   * upper-cased and quoted for lookup, so "[" becomes "'['"; otherwise the token falls back to its
   * IDENTIFIER or QUOTED_STRING category symbol, and a token matching neither gets an empty cell.
   */
  private static Matrix initArray(List<LexerToken> lst) {
    Matrix m = new Matrix();
    int i = 0;
    for (LexerToken token : lst) {
      Integer ind = CYK.symbolIndexes
          .get("'" + token.content.toUpperCase() + "'");
      Set<Integer> symes = new TreeSet<Integer>();
      if (ind != null) {
        symes.addAll(CYK.singleRhsRules[ind.intValue()]);
      } else if (token.type == Token.IDENTIFIER) {
        // The category name "IDENTIFIER" is itself a grammar symbol, added as a block alternative
        // in extractRules.
        int i1 = CYK.symbolIndexes.get(lexTypes[IDENTIFIER]).intValue();
        symes.addAll(CYK.singleRhsRules[i1]);
      } else if (token.type == Token.QUOTED_STRING) {
        int i1 = CYK.symbolIndexes.get(lexTypes[QUOTED_STRING]).intValue();
        symes.addAll(CYK.singleRhsRules[i1]);
      }
      int[] cell = new int[symes.size()];
      int j = 0;
      for (int k : symes) {
        cell[j++] = k;
      }
      m.put(Util.pair(i, i + 1), cell);
      i++;
    }
    return m;
  }

  /**
   * Half-open span names, e.g. a node over tokens 2 to 5 of select becomes "select[2,5)"; the page
   * name prefix keeps spans from different pages distinct.
   */
  static String ruleName(String fname, ParseNode pn) {
    return fname + "[" + pn.from + "," + pn.to + ")";
  }

  /**
   * One constant per BNF shape. eval adds the rules for a node and recurses into the children that
   * carry nested BNF: sub[0] and sub[2] around '|', sub[0] and sub[1] for a sequence, and sub[1]
   * inside brackets or braces.
   */
  public enum BnfTypes {
    UNION, JOIN, OPT, ITER0, ITER1, GRP;

    void eval(Set<RuleTuple> derivations, ParseNode pn, String fname,
        List<LexerToken> m) {
      ParseNode[] sub = pn.children().toArray(new ParseNode[0]);
      switch (this) {
      case UNION:
        derivations.add(new RuleTuple(ruleName(fname, pn), new String[] { ruleName(fname, sub[0]) }));
        derivations.add(new RuleTuple(ruleName(fname, pn), new String[] { ruleName(fname, sub[2]) }));
        evaluate(derivations, sub[0], fname, m);
        evaluate(derivations, sub[2], fname, m);
        break;
      case JOIN:
        // For "a b c" over [0,3) this adds [0,3) -> [0,1) [1,3), the right-recursive concat split.
        derivations.add(new RuleTuple(ruleName(fname, pn), new String[] {ruleName(fname, sub[0]), ruleName(fname, sub[1])}));
        evaluate(derivations, sub[0], fname, m);
        evaluate(derivations, sub[1], fname, m);
        break;
      case OPT:
        // Optional part: either the inner span or nothing.
        derivations.add(new RuleTuple(ruleName(fname, pn), new String[] {ruleName(fname, sub[1])}));
        derivations.add(new RuleTuple(ruleName(fname, pn), new String[0]));
        evaluate(derivations, sub[1], fname, m);
        break;
      case ITER0:
        derivations.add(new RuleTuple(ruleName(fname, pn), new String[] { ruleName(fname, sub[1])}));
        // Repetition is written as a pair of span symbols. ITER0 also adds an empty alternative,
        // while ITER1 does not.
        derivations.add(new RuleTuple(ruleName(fname, pn), new String[] { ruleName(fname, pn), ruleName(fname, pn) }));
        // The empty alternative makes the whole "[x]..." form optional.
        derivations.add(new RuleTuple(ruleName(fname, pn), new String[]{}));
        evaluate(derivations, sub[1], fname, m);
        break;
      case ITER1:
        derivations.add(new RuleTuple(ruleName(fname, pn), new String[] { ruleName(fname, sub[1])}));
        derivations.add(new RuleTuple(ruleName(fname, pn), new String[] { ruleName(fname, pn), ruleName(fname, pn) }));
        evaluate(derivations, sub[1], fname, m);
        break;
      case GRP:
        derivations.add(new RuleTuple(ruleName(fname, pn), new String[] { ruleName(fname, sub[1])}));
        evaluate(derivations, sub[1], fname, m);
        break;
      default:
        throw new RuntimeException("Unknown op: "+this);
      }
    }
  }

  /**
   * Classifies a node by its children. A first child '[' requires ']' third and, with four
   * children, '...' fourth; '{' works the same way with '}'. Otherwise three children with '|' in
   * the middle form a UNION and two children a JOIN. Any other shape returns null.
   */
  static BnfTypes type(ParseNode pn) {
    ParseNode[] sub = pn.children().toArray(new ParseNode[0]);
    ParseNode p1 = sub[0];
    if (p1.contains(CYK.symbolIndexes.get("'['"))) {
      if (!sub[2].contains(CYK.symbolIndexes.get("']'"))) {
        return null;
      } else {
        if (sub.length == 4) {
          if (!sub[3].contains(CYK.symbolIndexes.get("'...'"))) {
            return null;
          } else {
            return BnfTypes.ITER0;
          }
        } else {
          return BnfTypes.OPT;
        }
      }
    } else if (p1.contains(CYK.symbolIndexes.get("'{'"))) {
      if (!sub[2].contains(CYK.symbolIndexes.get("'}'"))) {
        return null;
      } else {
        if (sub.length == 3) {
          return BnfTypes.GRP;
        } else if (sub.length == 4) {
          if (!sub[3].contains(CYK.symbolIndexes.get("'...'"))) {
            return null;
          } else {
            return BnfTypes.ITER1;
          }
        }
      }
    } else {
      ParseNode p2 = sub[1];
      if (sub.length == 3 && p2.contains(CYK.symbolIndexes.get("'|'"))) {
        return BnfTypes.UNION;
      } else if (sub.length == 2) {
        return BnfTypes.JOIN;
      }
    }
    // New operators are required
    return null;
  }

  /**
   * Reads the stream in 4096-byte chunks, decoding each chunk separately with the platform default
   * charset and keeping only the n bytes read.
   */
  static String readURL(String doc) throws Exception {
    byte[] b = new byte[4096];
    int n = 0;
    URL url = new URL(doc);
    BufferedInputStream bis = new BufferedInputStream(url.openStream());
    StringBuffer sb = new StringBuffer();
    n = bis.read(b, 0, b.length);
    StringBuffer contents = new StringBuffer();
    while (n != -1) {
      contents.append(new String(b).substring(0, n));
      n = bis.read(b, 0, b.length);
    }
    return contents.toString();
  }

  /**
   * Pattern indexes, shared by patterns and lexTypes; each holds -1 until initPatterns assigns it
   * during static initialization.
   */
  static public int PRE = -1;
  static public int WS = -1;
  static public int QUOTED_STRING = -1;
  static public int OPERATION = -1;
  static public int IDENTIFIER = -1;
  /**
   * Names match Token constants, which parse resolves with Token.valueOf; PRE has no matching
   * constant and is mapped to WS instead.
   */
  static public String[] lexTypes;

  /**
   * Declared after the index fields, so their -1 initializers run first and initPatterns'
   * assignments are kept; in the reverse order the later initializers would reset them to -1.
   */
  static private Pattern[] patterns = initPatterns();

  static private Pattern[] initPatterns() {
    Pattern[] patterns = new Pattern[5];
    lexTypes = new String[patterns.length];

    int ind = 0;
    PRE = ind;
    lexTypes[ind] = "PRE";
    patterns[ind++] = Pattern.compile("<PRE>|</PRE>|<pre>|</pre>|<p>");
    
    WS = ind;
    lexTypes[ind] = "WS";
    patterns[ind++] = Pattern.compile("\\s");

    QUOTED_STRING = ind;
    lexTypes[ind] = "QUOTED_STRING";
    // Bold text becomes a literal keyword; the lazy .*? stops at the first closing tag, and any
    // mix of tag case is accepted.
    patterns[ind++] = Pattern.compile("<B>.*?</B>|<b>.*?</b>|<b>.*?</B>|<B>.*?</b>");

    OPERATION = ind;
    lexTypes[ind] = "OPERATION";
    patterns[ind++] = Pattern.compile("\\[|\\]|\\{|\\}|\\||\\.\\.\\.");

    IDENTIFIER = ind; // Java identifier
    lexTypes[ind] = "IDENTIFIER";
    // Besides words, this pattern matches single punctuation characters, which parse later wraps
    // in quotes.
    patterns[ind++] = Pattern.compile(
        "([a-z]|[A-Z])([a-z]|[A-Z]|[0-9]|_)*|\\(|\\)|\\^|\\-|\\|\\||\\!|\\*|\\+|\\.|/|>|<|=|'|\"|,|;|:|%|@",
        Pattern.CASE_INSENSITIVE);

    return patterns;
  }

  /**
   * Runs all patterns over the whole input and, at each step, takes the earliest match. Whitespace
   * and the pre tags are dropped. Scanning stops when no pattern matches any further.
   */
  public static List<LexerToken> parse(CharSequence cs) {
    // One matcher per pattern over the whole input, each advancing its own find position
    // independently.
    Matcher[] matchers = new Matcher[patterns.length];
    for (int i = 0; i < patterns.length; i++) {
      matchers[i] = patterns[i].matcher(cs);
    }

    List<LexerToken> lst = new LinkedList<LexerToken>();
    int cursor = 0;
    while (cursor < cs.length()) {
      int ind = nextMatch(matchers, cursor);
      if (ind < 0)
        break;
      // PRE tags are typed WS so that the check below drops them.
      LexerToken token = new LexerToken(matchers[ind].group(), matchers[ind].start(), matchers[ind].end(),
          ind == PRE ? Token.WS : Token.valueOf(lexTypes[ind]));
      if (token.type == Token.QUOTED_STRING) {
        // Strips the three-character opening tag and the four-character closing tag, so
        // "<b>SELECT</b>" becomes "'SELECT'".
        token.content = "'" + token.content.substring(3, token.content.length()-4) + "'";
        if ("'||'".equals(token.content)) {
          token.content = "'|'";
        }
        // A multi-word keyword such as "<B>ORDER BY</B>" is split into "'ORDER'" and "'BY'", each
        // carrying the begin and end of the whole bold match.
        if (token.content.indexOf(' ') > 0) {
          String toks[] = token.content.substring(1,token.content.length()-1).trim().split(" ");
          for(String tok:toks) {
            token = new LexerToken("'" + tok + "'", token.begin, token.end, token.type);
            lst.add(token);
          }
          lst.remove(token);
        }
      }
      // Quoting punctuation lets it match quoted terminals such as "'('" in the grammar.
      if (token.type==Token.IDENTIFIER) {
        if ("(".equals(token.content) ||
            ")".equals(token.content) || 
            "*".equals(token.content) ||
            ".".equals(token.content) ||
            "^".equals(token.content) ||
            "-".equals(token.content) ||
            "!".equals(token.content) ||
            "+".equals(token.content) ||
            "/".equals(token.content) ||
            "<".equals(token.content) || 
            ">".equals(token.content) ||
            "=".equals(token.content) ||
            ",".equals(token.content) ||
            ";".equals(token.content) ||
            ":".equals(token.content) ||
            "%".equals(token.content) ||
            "@".equals(token.content)) {
          token.content = "'" + token.content + "'";
        } 
      }
      if (token.type != Token.WS) {
        lst.add(token);
      }
      // Advances past the match; the loop also stops when no pattern matches at or after the
      // cursor.
      cursor = matchers[ind].end();
    }
    return lst;
  }

  /**
   * Returns the start of m's first match at or after pos, reusing the current match if it already
   * qualifies. start() throws IllegalStateException before the first find, which falls through to
   * searching. Matchers only move forward, so successive calls need non-decreasing pos. Returns -1
   * when no match remains.
   */
  static int forward(Matcher m, int pos) {
    try {
      if (m.start() >= pos) {
        return m.start();
      }
    } catch (IllegalStateException e) {
    }
    while (m.find()) {
      if (m.start() >= pos) {
        return m.start();
      }
    }
    return -1;
  }

  /**
   * Picks the pattern whose next match starts earliest; only a strictly smaller start replaces the
   * choice, so ties go to the lower index. At "<pre>", PRE and IDENTIFIER ("<") both start at the
   * same position and PRE at index 0 wins. Returns -1 when no pattern matches.
   */
  static int nextMatch(Matcher[] matchers, int pos) {
    int min = Integer.MAX_VALUE;
    int action = -1;
    for (int i = 0; i < matchers.length; i++) {
      Matcher m = matchers[i];
      int end = forward(m, pos);
      if (end >= 0) {
        action = end < min ? i : action;
        min = end < min ? end : min;
      }
    }
    return action;
  }
}
