/*
 * Builds a set of grammar rules from a yacc-style BNF file and stores it with Java object
 * serialization, so that it can later be loaded as a classpath resource. extractRules drives the
 * work: readBNFfile strips comments and brace blocks and rewrites operator token names,
 * parseBNFtext splits the text into RuleTuple alternatives, numberRules adds numeric literal
 * rules, a long run of hand edits removes and adds rules, and substituteAll inlines symbols that
 * have a single one-symbol rule. memorizeRules writes the result under db/src relative to the
 * working directory, and getRules reads the same name back through the class loader. All rule
 * collections are TreeSets with no comparator, so RuleTuple's own ordering decides both duplicates
 * and which tuples a remove call matches.
 */
package oracle.dbtools.parser;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import oracle.dbtools.util.Util;

public class PlsqlRules {
    private static final String raptorTrunkBaseDir = "C:\\raptor_trunk_151\\";
    private static final String parserBaseDir = "C:\\raptor_trunk_151\\oracleparser\\src\\main\\antlr\\";
    private static final String parserPackagedDir = parserBaseDir + "oracle\\dbtools\\parser\\";
    
    /**
     * This is the only BNF source that extractRules reads, and it is an absolute path built from
     * the constants above.
     */
    public static final String bnfFile = parserPackagedDir + "plsql.y";
    
    /**
     * Despite the extension, the file holds Java object serialization output rather than XML text.
     */
    private static final String  fname = "serializedBNF.xml";
    /**
     * Used twice: appended to db/src when writing, and as an absolute classpath resource name when
     * reading.
     */
    private static final String path = "/oracle/dbtools/parser/";
    
    public static void main(String[] args) throws Exception {
        memorizeRules();
    }

    /**
     * Runs the full extraction and writes the whole rule set as a single serialized object;
     * closing the object stream also closes the file stream.
     */
    public static void memorizeRules() throws Exception {
        Set<RuleTuple> setOfRules = extractRules();
        FileOutputStream fos = new FileOutputStream("db/src" + path + fname);
        ObjectOutputStream out = new ObjectOutputStream(fos);
        out.writeObject(setOfRules);
        out.close();
    }
    
    public static Set<RuleTuple> getRules() throws Exception {
            // If the resource is not on the classpath, getResource returns null and the openStream
            // call throws.
            InputStream in = PlsqlRules.class.getResource(path + fname).openStream();
            ObjectInputStream ois = new ObjectInputStream(in);
            // The cast is unchecked because readObject returns Object: a stored object that is not
            // a Set fails here, but its element types are not checked.
            @SuppressWarnings("unchecked")
            Set<RuleTuple> rules = (Set<RuleTuple>) ois.readObject();
            ois.close();
            return rules;
    }

    /**
     * Maps numeric token type to token name; it is static, so each fill adds to it and overwrites
     * entries that have the same number.
     */
    static Map<Integer, String> tokenTypes = new HashMap<Integer, String>();
    
    /**
     * Reads the whole file in 4096-byte chunks, then treats each non-empty line as name=number,
     * split at the first '='; for example "FOO=12" maps 12 to "FOO". A line without '=' makes
     * parseInt see the whole line, and that line then fails with an exception.
     */
    static void fillTokenTypesMap(String fname) throws Exception {
        final int bufsize = 4096;
        byte[] cbuf = new byte[bufsize];
        BufferedInputStream input = new BufferedInputStream(new FileInputStream(fname));
        StringBuffer sb = new StringBuffer();
        for (int n = input.read(cbuf, 0, cbuf.length); n != -1;
                        n = input.read(cbuf, 0, cbuf.length))
            sb.append((new String(cbuf)).substring(0, n));
        StringTokenizer stk = new StringTokenizer(sb.toString(), "\n\r", false);
        while (stk.hasMoreTokens()) {
            String tk = stk.nextToken();
            int p = tk.indexOf('=');
            tokenTypes.put(Integer.parseInt(tk.substring(p + 1)), tk.substring(0, p));
        }
    }

    
    /**
     * Turns BNF text into alternatives: the token before ':' becomes the head, each '|' ends one
     * alternative under the same head, and ';' ends the last one. Worked example: "a : b c_ | ;"
     * gives a -> b 'C' and a -> (empty).
     */
    public static Set<RuleTuple> parseBNFtext(String text) throws Exception {
        Set<RuleTuple> rules = new TreeSet<RuleTuple>();
        // Quoted ':' ';' '|' must become placeholder words before the bare punctuation is padded
        // with spaces; otherwise "':'" would split into separate tokens and be read as grammar
        // punctuation.
        text = text.replace("':'", "MYCOL")
                .replace("';'", "MYSEMICOL")
                .replace("'|'", "MYVERTBAR")
                .replace(":", " : ")
                .replace(";", " ; ")
                .replace("|", " | ");
        
        // Only CR, LF and space are delimiters, so symbols separated by tabs stay joined in one
        // token.
        StringTokenizer stk = new StringTokenizer(text, "\n\r ", false);
        String head = null;
        List<String> body = new ArrayList<String>();
        String prevTk = null;
        while (stk.hasMoreTokens()) {
            String tk = stk.nextToken();
            if (":".equals(tk)) {
                // The rule name is whatever token came just before the ':'.
                head = prevTk;
                body = new ArrayList<String>();
            } else if (";".equals(tk)) {
                // Clearing head makes tokens between the end of one rule and the next ':' be
                // ignored, including the next rule's own name, which is picked up through prevTk
                // instead.
                rules.add(new RuleTuple(head, body));
                head = null;
            } else if ("|".equals(tk)) {
                // Each alternative gets a fresh list, so rules that were already added do not
                // share a body.
                rules.add(new RuleTuple(head, body));
                body = new ArrayList<String>();
            } else if (head != null) {
                if ("MYCOL".equals(tk)) body.add("':'");
                else if ("MYSEMICOL".equals(tk)) body.add("';'");
                else if ("MYVERTBAR".equals(tk)) body.add("'|'");
                else if (tk.charAt(0) != '.' && tk.charAt(0) != '_' && tk.charAt(tk.length() - 1) == '_') {
                    // token names ending with '_' become quoted keywords
                    String literal = "'" + tk.substring(0, tk.length() - 1).toUpperCase() + "'";
                    body.add(literal);
                } else body.add(tk);
            }
            // prevTk is updated for every token, punctuation included, so only a name placed
            // directly before ':' becomes a head.
            prevTk = tk;
        }
        return rules;
    }

    /**
     * Each hand edit below names a rule by its exact head and body. Removing a tuple that is not
     * in the set is a silent no-op, so a change in the BNF file can leave an edit with no effect.
     */
    public static Set<RuleTuple> extractRules() throws Exception {
        String text = readBNFfile(bnfFile);
        Set<RuleTuple> rules = parseBNFtext(text);
        
        // The numeric literal rules are added before the edits, so the inlining pass at the end
        // also covers them.
        numberRules(rules);

        // removeRule drops every alternative of a head; bodies elsewhere that still name that head
        // are left unchanged.
        removeRule("dml_start", rules);
        removeRule("ddl_start", rules);
        
        rules.remove(new RuleTuple("mark_sql_stmt", new String[]{}));
        
        rules.remove(new RuleTuple("library_unit", new String[]{"'TABLE'", "idents", "tbl_ty_def", "';'"}));
        rules.add(new RuleTuple("library_unit", new String[]{"'TABLE'", "idents", "cmpons_pls", "';'"}));

        // drop the opaque embedded SQL statement placeholders
        rules.remove(new RuleTuple("bulk_executable_stmt", new String[]{"static_dml_stmt"}));
        // These removals drop the alternatives whose body stands for whole SQL text as the single
        // 'SQL_STMT' symbol.
        rules.remove(new RuleTuple("unlabeled_nonblock_stmt", new String[]{"static_dml_stmt", "';'"}));
        rules.remove(new RuleTuple("static_dml_stmt", new String[]{"dml_start", "'SQL_STMT'"}));
        rules.remove(new RuleTuple("static_dml_stmt", new String[]{"'MERGE'", "'SQL_STMT'"}));

        rules.remove(new RuleTuple("unlabeled_nonblock_stmt", new String[]{"static_ddl_stmt", "';'"}));
        rules.remove(new RuleTuple("static_ddl_stmt", new String[]{"ddl_start", "'SQL_STMT'"}));
        
        rules.remove(new RuleTuple("loop_prm_spec", new String[]{"'SQL_STMT'"}));
        rules.remove(new RuleTuple("curs_body", new String[]{"'SQL_STMT'"}));
        rules.remove(new RuleTuple("cursor_open_statement", new String[]{"'SELECT'", "'SQL_STMT'"}));
        rules.remove(new RuleTuple("cursor_open_statement", new String[]{"'WITH'", "'SQL_STMT'"}));
        
        rules.remove(new RuleTuple("id_or_reserved", new String[]{"reserved_id"}));
        rules.remove(new RuleTuple("selector", new String[]{"reserved_id"}));
                
        removeRule("reserved_id", rules);
        // From here on, identifier has no rule of its own in this set, so the bind_var body added
        // below names a symbol that this set does not define.
        removeRule("identifier", rules);
        
        rules.remove(new RuleTuple("binary_add_op", new String[]{"'&'"}));
        rules.remove(new RuleTuple("binary_add_op", new String[]{"'CAT'"}));
        rules.remove(new RuleTuple("mult_op", new String[]{"'MOD'"}));
        rules.remove(new RuleTuple("mult_op", new String[]{"'REM'"}));
        rules.remove(new RuleTuple("mult_op", new String[]{"'REMAINDER'"}));
        
        rules.add(new RuleTuple("bind_var", new String[]{"':'", "identifier"}));
        rules.add(new RuleTuple("edit_compilation", new String[]{"'CREATE'", "compilation_unit"} ));
        rules.add(new RuleTuple("edit_compilation", new String[]{"'CREATE'", "'OR'", "'REPLACE'", "compilation"} ));
        rules.add(new RuleTuple("exec", new String[]{"'EXEC'", "stmt"} ));
        rules.add(new RuleTuple("exec", new String[]{"'EXECUTE'", "stmt"} ));
        rules.add(new RuleTuple("from_table_reference_or_subquery", new String[]{"'('", "from_table_reference_or_subquery", "')'"} ));
        rules.add(new RuleTuple("outer_join_type", new String[]{"'OUTER'"} ));
        rules.add(new RuleTuple("outer_join_type", new String[]{"'FULL'", "'OUTER'"} ));
        rules.add(new RuleTuple("outer_join_type", new String[]{"'LEFT'", "'OUTER'"} ));
        rules.add(new RuleTuple("outer_join_type", new String[]{"'RIGHT'", "'OUTER'"} ));
        rules.add(new RuleTuple("join_type", new String[]{"'CROSS'"} ));
        rules.add(new RuleTuple("join_type", new String[]{"'NATURAL'"} ));
        rules.add(new RuleTuple("join_type", new String[]{"'NATURAL'", "'INNER'"} ));
        rules.add(new RuleTuple("on_condition", new String[]{"'ON'", "expr"} ));
        rules.add(new RuleTuple("on_condition", new String[]{"'USING'", "insupd_column_list"} ));
        // These join alternatives are left-recursive: a table reference can be followed by any
        // number of joins.
        rules.add(new RuleTuple("from_table_reference_or_subquery", new String[]{"from_table_reference_or_subquery", "'JOIN'", "from_table_reference_or_subquery", "on_condition"} ));
        rules.add(new RuleTuple("from_table_reference_or_subquery", new String[]{"from_table_reference_or_subquery", "'INNER'", "'JOIN'", "from_table_reference_or_subquery", "on_condition"} ));
        rules.add(new RuleTuple("from_table_reference_or_subquery", new String[]{"from_table_reference_or_subquery", "join_type", "'JOIN'", "from_table_reference_or_subquery"} ));
        rules.add(new RuleTuple("from_table_reference_or_subquery", new String[]{"from_table_reference_or_subquery", "outer_join_type", "'JOIN'", "from_table_reference_or_subquery", "on_condition"} ));
        rules.add(new RuleTuple("from_table_reference_or_subquery", new String[]{"from_table_reference_or_subquery", "'NATURAL'", "outer_join_type", "'JOIN'", "from_table_reference_or_subquery"} ));
        rules.add(new RuleTuple("sel_expr", new String[]{"plain_subquery"} ));
        rules.add(new RuleTuple("cmpon_asc", new String[]{"plain_subquery"} ));

        rules.add(new RuleTuple("comparison_predicate", new String[]{"old_subquery", "relal_op", "sim_expr"} ));
        
        // insert statement is redefined, including multi-table inserts
        removeRule("insert_statement", rules);

        // Names wrapped in dots are written with an empty alternative, which makes them optional.
        // Names ending in '*' are one-or-more lists built by right recursion.
        rules.add(new RuleTuple(".all_first.", new String[]{"'ALL'"}));
        rules.add(new RuleTuple(".all_first.", new String[]{"'FIRST'"}));
        rules.add(new RuleTuple(".all_first.", new String[]{}));

        rules.add(new RuleTuple("when_condition_clause", new String[]{"'WHEN'", "cond", "'THEN'", "insert_into_values*"} ));

        rules.add(new RuleTuple("when_condition*", new String[]{"when_condition_clause"}));
        rules.add(new RuleTuple("when_condition*", new String[]{"when_condition_clause", "when_condition*"}));

        rules.add(new RuleTuple(".else_insert_clause.", new String[]{}));
        rules.add(new RuleTuple(".else_insert_clause.", new String[]{"'ELSE'", "insert_into_values*"} ));
        rules.add(new RuleTuple("conditional_insert_clause", new String[]{".all_first.", "when_condition*", ".else_insert_clause."} ));
        rules.add(new RuleTuple("multi_table_insert", new String[]{"conditional_insert_clause", "query_expression"}));
        rules.add(new RuleTuple("multi_table_insert", new String[]{"'ALL'", "insert_into_values*", ".else_insert_clause.", "query_expression"}));

        rules.add(new RuleTuple("insert_into_clause", new String[]{"'INTO'", "table_reference_or_subquery", "insupd_column_list"}));
        rules.add(new RuleTuple("insert_into_clause", new String[]{"'INTO'", "table_reference_or_subquery"}));

        rules.add(new RuleTuple("insert_into_values_clause", new String[]{  "insert_into_clause" } ));
        rules.add(new RuleTuple("insert_into_values_clause", new String[]{"insert_into_clause", "insert_stmt_values_seq"} ));
        rules.add(new RuleTuple("insert_into_values*", new String[]{  "insert_into_values_clause" } ));
        rules.add(new RuleTuple("insert_into_values*", new String[]{"insert_into_values_clause", "insert_into_values*"} ));

        rules.add(new RuleTuple("insert_statement", new String[]{"'INSERT'", "insert_into_clause", "insert_stmt_values_seq", ".returning_into_clause."} ));
        rules.add(new RuleTuple("insert_statement", new String[]{"'INSERT'", "insert_into_clause", "query_expression"} ));
        rules.add(new RuleTuple("insert_statement", new String[]{"'INSERT'", "multi_table_insert"} ));
        
        // analytic function call: procedure_call OVER ( analytic_clause )
        rules.add(new RuleTuple("pri", new String[]{"procedure_call", "'OVER'", "'('", "analytic_clause", "')'"} ));
                        
        // Bracketed names are ordinary symbols to this code; each one names a piece of the clause,
        // and the piece is either empty or leads to a smaller piece.
        rules.add(new RuleTuple("analytic_clause", new String[]{ "analytic_clause[0,3)", "analytic_clause[3,9)"} ));
        rules.add(new RuleTuple("analytic_clause[0,3)", new String[]{}));
        rules.add(new RuleTuple("analytic_clause[0,3)", new String[]{"query_partition_clause"} ));
        rules.add(new RuleTuple("analytic_clause[3,9)", new String[]{}));
        rules.add(new RuleTuple("analytic_clause[3,9)", new String[]{"analytic_clause[4,8)"} ));
        rules.add(new RuleTuple("analytic_clause[4,8)", new String[]{".order_by_clause.", "analytic_clause[5,8)"} ));
        rules.add(new RuleTuple("analytic_clause[5,8)", new String[]{}));
        rules.add(new RuleTuple("analytic_clause[5,8)", new String[]{"windowing_clause"} ));
                
        rules.add(new RuleTuple("query_partition_clause", new String[]{"'PARTITION'", "'BY'", "sim_expr", "...sim_expr.."} ));
        rules.add(new RuleTuple("query_partition_clause", new String[]{"'PARTITION'", "'BY'", "'('", "sim_expr", "...sim_expr..", "')'"} ));
       
        // Trace for ROWS BETWEEN UNBOUNDED PRECEDING AND CURRENT ROW: [1,4) gives 'ROWS'; [6,47)
        // goes to [6,36), which is 'BETWEEN' [7,36); [7,36) is [8,20) [21,36); [8,20) gives
        // 'UNBOUNDED' 'PRECEDING'; [21,36) is 'AND' [23,35), which goes to [26,35), then [26,28),
        // giving 'CURRENT' 'ROW'.
        rules.add(new RuleTuple("windowing_clause", new String[]{ "windowing_clause[1,4)", "windowing_clause[6,47)"}));
        rules.add(new RuleTuple("windowing_clause[1,4)", new String[]{"'RANGE'"}));
        rules.add(new RuleTuple("windowing_clause[1,4)", new String[]{"'ROWS'"}));
        rules.add(new RuleTuple("windowing_clause[11,13)", new String[]{"'CURRENT'", "'ROW'"} ));
        rules.add(new RuleTuple("windowing_clause[11,20)", new String[]{"windowing_clause[11,13)"} ));
        rules.add(new RuleTuple("windowing_clause[11,20)", new String[]{"windowing_clause[14,20)"} ));
        rules.add(new RuleTuple("windowing_clause[14,20)", new String[]{"expr", "windowing_clause[16,19)"} ));
        
        rules.add(new RuleTuple("windowing_clause[16,19)", new String[]{"'FOLLOWING'"} ));
        rules.add(new RuleTuple("windowing_clause[16,19)", new String[]{"'PRECEDING'"} ));
        rules.add(new RuleTuple("windowing_clause[21,36)", new String[]{"'AND'", "windowing_clause[23,35)"} ));
        rules.add(new RuleTuple("windowing_clause[23,35)", new String[]{"'UNBOUNDED'", "'FOLLOWING'"} ));
        rules.add(new RuleTuple("windowing_clause[23,35)", new String[]{"windowing_clause[26,35)"} ));
        rules.add(new RuleTuple("windowing_clause[26,28)", new String[]{"'CURRENT'", "'ROW'"} ));
        rules.add(new RuleTuple("windowing_clause[26,35)", new String[]{ "windowing_clause[26,28)"} ));
        rules.add(new RuleTuple("windowing_clause[26,35)", new String[]{"windowing_clause[29,35)"} ));
        rules.add(new RuleTuple("windowing_clause[29,35)", new String[]{"expr", "windowing_clause[31,34)"} ));
        
        rules.add(new RuleTuple("windowing_clause[31,34)", new String[]{"'FOLLOWING'"} ));
        rules.add(new RuleTuple("windowing_clause[31,34)", new String[]{"'PRECEDING'"} ));
        rules.add(new RuleTuple("windowing_clause[38,46)", new String[]{"'UNBOUNDED'", "'PRECEDING'"} ));
        rules.add(new RuleTuple("windowing_clause[38,46)", new String[]{"windowing_clause[41,46)"} ));
        rules.add(new RuleTuple("windowing_clause[41,46)", new String[]{"'CURRENT'", "'ROW'"} ));
        rules.add(new RuleTuple("windowing_clause[41,46)", new String[]{"windowing_clause[44,46)"} ));
        rules.add(new RuleTuple("windowing_clause[44,46)", new String[]{"expr", "'PRECEDING'"} ));
        
        rules.add(new RuleTuple("windowing_clause[6,36)", new String[]{"'BETWEEN'", "windowing_clause[7,36)"} ));
        rules.add(new RuleTuple("windowing_clause[6,47)", new String[]{"windowing_clause[38,46)"} ));
        rules.add(new RuleTuple("windowing_clause[6,47)", new String[]{"windowing_clause[6,36)"} ));
        
        rules.add(new RuleTuple("windowing_clause[7,36)", new String[]{"windowing_clause[8,20)", "windowing_clause[21,36)"} ));
        rules.add(new RuleTuple("windowing_clause[8,20)", new String[]{"windowing_clause[11,20)"} ));
        rules.add(new RuleTuple("windowing_clause[8,20)", new String[]{"'UNBOUNDED'", "'PRECEDING'"} ));
                
        // Replaces every existing sort_specification alternative with sim_expr followed by an
        // optional ASC/DESC and an optional NULLS FIRST/LAST.
        removeRule("sort_specification", rules);

        rules.add(new RuleTuple(".nulls_first_last.", new String[]{"'NULLS'", "'FIRST'"} ));
        rules.add(new RuleTuple(".nulls_first_last.", new String[]{"'NULLS'", "'LAST'"} ));
        rules.add(new RuleTuple(".nulls_first_last.", new String[]{} ));

        rules.add(new RuleTuple(".asc_desc.", new String[]{"'ASC'"} ));
        rules.add(new RuleTuple(".asc_desc.", new String[]{"'DESC'"} ));
        rules.add(new RuleTuple(".asc_desc.", new String[]{} ));
        rules.add(new RuleTuple("sort_specification", new String[]{"sim_expr", ".asc_desc.", ".nulls_first_last."} ));
            
        // Inlining runs last, so it also sees every rule added above.
        substituteAll(rules);
        
        return rules;
    }

    /**
     * Matching tuples are collected first and removed afterwards, because removing from the
     * TreeSet inside its own for-each loop would throw ConcurrentModificationException. If the
     * head is unknown, nothing changes.
     */
    private static void removeRule(String head, Set<RuleTuple> rules) {
        Set<RuleTuple> toRemoveFromSetOfRules = new TreeSet<RuleTuple>();
        for (RuleTuple rl : rules) {
            if (head.equals(rl.head)) toRemoveFromSetOfRules.add(rl);
        }
        rules.removeAll(toRemoveFromSetOfRules);
    }

    /**
     * Replaces every occurrence of from in any body with to, then deletes the rules for from.
     * Example: with x -> y and a -> x 'B', the result is a -> y 'B', and x -> y is gone.
     */
    private static void substituteSymbol(String from, String to, Set<RuleTuple> rules) {
        Set<RuleTuple> toAddToSetOfRules = new TreeSet<RuleTuple>();
        Set<RuleTuple> toRemoveFromSetOfRules = new TreeSet<RuleTuple>();
        for (RuleTuple rl1: rules) {
            // The body is cloned so that the tuple still in the set is not changed in place, which
            // would alter its sort key inside the TreeSet.
            String[] rhs = rl1.rhs.clone();
            boolean changed = false;
            for (int i = 0; i < rhs.length; i++) if (rhs[i].equals(from)) { rhs[i] = to; changed = true; }
            if (changed) {
                toRemoveFromSetOfRules.add(rl1);
                toAddToSetOfRules.add(new RuleTuple(rl1.head, rhs));
            }
        }
        rules.removeAll(toRemoveFromSetOfRules);
        // Removal happens before addition, and two rewritten rules that become equal collapse into
        // one element of the set.
        rules.addAll(toAddToSetOfRules);
        removeRule(from, rules);
    }
    
    // Inlines every symbol defined by a single one-symbol rule until none is left
    private static void substituteAll(Set<RuleTuple> rules) {
        // Each pass scans every pair of rules to find one candidate, substitutes it, and then
        // starts over, because the substitution changes the set. The loop ends when a full scan
        // finds nothing.
        while (true) {
            String from = null, to = null;
            for (RuleTuple lhs: rules) {
                boolean trivialrule = true;
                for (RuleTuple rhs: rules) 
                if (lhs.head.equals(rhs.head) && ! lhs.equals(rhs)) {
                    trivialrule = false;
                    break;
                }
                // A sole rule with an empty body or with several symbols is not inlined; each
                // substitution made is printed to standard output.
                if (trivialrule) if (lhs.rhs.length == 1) {
                    from = lhs.head;
                    to = lhs.rhs[0];
                    System.out.println(lhs.head + ":" + lhs.rhs[0]);
                    break;
                }
            }
            if (from == null || to == null) return;
            substituteSymbol(from, to, rules);
        }
    }

    /**
     * Adds a numeric literal grammar: digits with an optional fraction, an optional signed
     * exponent and an optional f/d suffix. Example: the symbols digits '.' digits 'E' '-' digits
     * 'd' match the fourth alternative, with .exp. -> 'E' .+-. digits and .fd. -> 'd'.
     */
    public static void numberRules(Set<RuleTuple> rules) {
        rules.add(new RuleTuple(".fd.", new String[]{}));
        rules.add(new RuleTuple(".fd.", new String[]{"'f'"}));
        rules.add(new RuleTuple(".fd.", new String[]{"'d'"}));
        rules.add(new RuleTuple(".+-.", new String[]{}));
        rules.add(new RuleTuple(".+-.", new String[]{"'+'"} ));
        rules.add(new RuleTuple(".+-.", new String[]{"'-'"} ));
        rules.add(new RuleTuple(".exp.", new String[]{} ));
        rules.add(new RuleTuple(".exp.", new String[]{"'E'", ".+-.", "digits"} ));
        
        rules.add(new RuleTuple("numeric_literal", new String[]{       "digits", ".exp.", ".fd." } ));
        rules.add(new RuleTuple("numeric_literal", new String[]{ "digits", "'.'", ".exp.", ".fd." } ));
        rules.add(new RuleTuple("numeric_literal", new String[]{ "'.'", "digits", ".exp.", ".fd." } ));
        rules.add(new RuleTuple("numeric_literal", new String[]{ "digits", "'.'", "digits", ".exp.", ".fd." } ));
    }

    /**
     * Collects every quoted symbol from all bodies, so quoted punctuation such as '(' is included
     * along with words; the TreeSet sorts the results and removes duplicates.
     */
    public static Set<String> getKeywords(Set<RuleTuple> rules) {
        Set<String> keywords = new TreeSet<String>();
        for (RuleTuple rl: rules) for (String symbol: rl.rhs) if (symbol.startsWith("'")) keywords.add(symbol);
        return keywords;
    }

    private static String readBNFfile(String filename) throws Exception {
        String text = Util.readFile(filename);
        String sep = "/*---------------------------- Start of Rules -------------------------------*/";
        // Keeps only the text after the start-of-rules marker; if the marker is absent, indexOf
        // gives -1 and the text is cut at sep.length() - 1.
        text = text.substring(text.indexOf(sep) + sep.length());
        // Each call strips only blocks that contain no further opener, keeping the outer opener.
        // For "x { a { b } c }", one pass gives "x { a  c }" and a second pass removes the rest,
        // so the four brace passes cover nesting up to four deep.
        text = removeNestedBlock(text, "/*", "*/");
        text = removeNestedBlock(text, "{", "}");
        text = removeNestedBlock(text, "{", "}");
        text = removeNestedBlock(text, "{", "}");
        text = removeNestedBlock(text, "{", "}");
        // Operator token names must be rewritten before parsing; otherwise their trailing '_'
        // would turn them into keywords such as 'ASSIGN'. Some patterns match only with the
        // surrounding spaces or the following word shown, and the parentheses are padded so that
        // they become separate tokens.
        text = text.replace("ASSIGN_", "':' '='")
                        .replace("LTEQ_", "'<' '='")
                        .replace("GTEQL_", "'>' '='")
                        .replace("NOTEQL_", "'!' '='")
                        .replace("BOX_", "'<' '>'") 
                        .replace("CAT_", "'|' '|'")
                        .replace(" DBLDOT_ ", " '.' '.' ")
                        .replace("ARROW_", "'=' '>'")
                        .replace("EXP_ pri", "'*' '*' pri")
                        .replace("L_LBL_", "'<' '<'")
                        .replace("R_LBL_", "'>' '>'")
                        .replace(" INDICATOR_ ", " ':' ")
                        .replace("ph1psh_", " ")
                        .replace("')'", " ')' ")
                        .replace("'('", " '(' ");
        return text;
    }

    /**
     * Copies text while skipping from each opener to the first closer after it; an opener with
     * another opener before that closer is kept and scanning goes on inside it. If no closer
     * follows, the rest of the text is copied and the loop stops.
     */
    static String removeNestedBlock(String text, String beginning, String ending) {
        int fromAll = 0, bln = beginning.length(), eln = ending.length();
        StringBuffer sb = new StringBuffer();
        for (int fromOuter = 0; fromOuter < text.length(); ) {
            fromOuter = text.indexOf(beginning, fromAll);
            int fromInner = text.indexOf(beginning, fromOuter + bln), toOuter = text.indexOf(ending, fromOuter + bln) + eln;
            if (fromOuter > 0 && fromOuter < fromInner && fromInner < toOuter) {
                sb.append(text.substring(fromAll, fromOuter + bln));
                fromAll = fromOuter + bln;
            } else {
                if (fromOuter < 0) fromOuter = text.length();
                sb.append(text.substring(fromAll, fromOuter));
                fromAll = text.indexOf(ending, fromOuter + bln) + eln;
                // A missing closer makes indexOf return -1, so fromAll drops below eln; this is
                // also how the end of the text is detected once no opener remains.
                if (fromAll < eln) {
                    sb.append(text.substring(fromOuter));
                    break;
                }
            }
        }
        return sb.toString();
    }

    public static void print(Set<RuleTuple> rules) {
        // Prints the rules in set order, each followed by ';', in the same layout as BNF.
        for (RuleTuple rl : rules) System.out.println(rl.toString() + ";");
    }

    /**
     * Returns the first rule, in set order, whose head has exactly this one single-symbol
     * alternative, or null if there is none. The heads select, insert, update, delete and merge
     * are skipped so that they survive as named symbols.
     */
    public static RuleTuple trivialRule(Set<RuleTuple> rules) {
        for (RuleTuple lhs: rules) {
            if (lhs.rhs.length == 1) {
                boolean trivialRule = true;
                for (RuleTuple rhs: rules) 
                if (! rhs.equals(lhs) && rhs.head.equals(lhs.head)) {trivialRule = false; break;}
                if (! trivialRule) continue;
                if ("select".equals(lhs.head) || "insert".equals(lhs.head) || "update".equals(lhs.head) || "delete".equals(lhs.head) || "merge".equals(lhs.head)) continue;
                return lhs;
            }
        }
        return null;
    }

    /**
     * Repeats until trivialRule finds nothing: removes the trivial rule, then rewrites every body
     * that names its head. Because the rule was its head's only alternative, that head is left
     * with no rules at all.
     */
    public static void eliminateTrivialRules(Set<RuleTuple> rules) {
        while (true) {
            RuleTuple trivialRule = trivialRule(rules);
            if (trivialRule != null) {
                rules.remove(trivialRule);
                Set<RuleTuple> toAddToSetOfRules = new TreeSet<RuleTuple>();
                Set<RuleTuple> toRemoveFromSetOfRules = new TreeSet<RuleTuple>();
                // Rewritten rules are gathered in separate sets and applied after the loop,
                // because changing the TreeSet while iterating over it would throw.
                for (RuleTuple rl : rules) {
                    String[] rhs = new String[rl.rhs.length];
                    boolean toBeEliminated = false;
                    for (int i = 0; i < rl.rhs.length; i++) {
                        if (rl.rhs[i].equals(trivialRule.head)) {
                            rhs[i] = trivialRule.rhs[0];
                            toBeEliminated = true;
                        } else rhs[i] = rl.rhs[i];
                    }
                    if (toBeEliminated) {
                        toAddToSetOfRules.add(new RuleTuple(rl.head, rhs));
                        toRemoveFromSetOfRules.add(rl);
                    }
                }
                rules.removeAll(toRemoveFromSetOfRules);
                rules.addAll(toAddToSetOfRules);
            } else break;
        }
    }
}
