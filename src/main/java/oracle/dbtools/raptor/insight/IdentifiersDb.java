/*
 * Works on a parse tree built by the CYK parser. collectIdentifiers walks every descendant and
 * records declaration nodes (FOR loop indexes, DECLARE and subprogram declarations) and the table
 * references of queries and DML, each with the token range of the scope it is visible in.
 * getIdentifierDefinition takes a usage node and that map and picks the covering declaration with
 * the innermost scope. Scope ranges are two ints packed into one Integer with Util.pair and read
 * back with Util.X and Util.Y.
 */
package oracle.dbtools.raptor.insight;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.parser.CYK;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.util.Util;

// Collects declared identifiers and table references of a parse tree together with their scopes.
public class IdentifiersDb {
	public final static IdentifiersDb  instance = new IdentifiersDb();

	/**
	 * Each field resolves a grammar symbol name through CYK.symbolIndexes when the instance is
	 * built, so the ParseNode.contains checks compare ints.
	 */
	public final int aggr = new Integer( CYK.symbolIndexes.get( "aggr" )).intValue();	
	final         int block_stmt = new Integer( CYK.symbolIndexes.get( "block_stmt" )).intValue();	
	final         int cmpon_asc = new Integer( CYK.symbolIndexes.get( "cmpon_asc" )).intValue();	
	final         int column_name = new Integer( CYK.symbolIndexes.get( "link_expanded_n" )).intValue();
	final         int designator = new Integer( CYK.symbolIndexes.get( "designator" )).intValue();
	final         int d_o_tDECLARE__decl_partd_o_t = new Integer( CYK.symbolIndexes.get( ".DECLARE__decl_part." )).intValue();
	final         int d_o_tdecl_partd_o_t = new Integer( CYK.symbolIndexes.get( "decl_part" )).intValue();
	public final int expanded_n = new Integer( CYK.symbolIndexes.get( "expanded_n" )).intValue();	
	final         int form_body = new Integer( CYK.symbolIndexes.get( "form_body" )).intValue();	
	public final  int from_table_reference_or_subquery = new Integer( CYK.symbolIndexes.get( "from_table_reference_or_subquery" )).intValue();	
	final         int iteration_scheme = new Integer( CYK.symbolIndexes.get( "iteration_scheme" )).intValue();
	final         int idents = new Integer( CYK.symbolIndexes.get( "idents" )).intValue();
	final         int identifier = new Integer( CYK.symbolIndexes.get( "identifier" )).intValue();	
	final         int link_expanded_n_optional_partition = new Integer( CYK.symbolIndexes.get( "link_expanded_n_optional_partition" )).intValue();	
	public final  int loop_stmt = new Integer( CYK.symbolIndexes.get( "loop_stmt" )).intValue();	
	public final  int name = new Integer( CYK.symbolIndexes.get( "name" )).intValue();
	final         int object_d = new Integer( CYK.symbolIndexes.get( "object_d" )).intValue();	
	public final  int object_d_rhs = new Integer( CYK.symbolIndexes.get( "object_d_rhs" )).intValue();	
	final         int pkg_body = new Integer( CYK.symbolIndexes.get( "pkg_body" )).intValue();	
	final         int pkg_spec = new Integer( CYK.symbolIndexes.get( "pkg_spec" )).intValue();	
	final         int prm_spec = new Integer( CYK.symbolIndexes.get( "prm_spec" )).intValue();	
	public final  int prm_spec_ty_mk = new Integer( CYK.symbolIndexes.get( "prm_spec_ty_mk" )).intValue();	
	public  final int procedure_call = new Integer( CYK.symbolIndexes.get( "procedure_call" )).intValue();	
	final         int query_specification = new Integer( CYK.symbolIndexes.get( "query_specification" )).intValue();	
	final         int selected_cmpon = new Integer( CYK.symbolIndexes.get( "selected_cmpon" )).intValue();
	public final  int seq_of_stmts = new Integer( CYK.symbolIndexes.get( "seq_of_stmts" )).intValue();	
	public final  int sim_expr = new Integer( CYK.symbolIndexes.get( "sim_expr" )).intValue();	
	final         int sql_query_or_dml_stmt = new Integer( CYK.symbolIndexes.get( "sql_query_or_dml_stmt" )).intValue();	
	public final  int sim_expr_d_o_tidd_o_t = new Integer( CYK.symbolIndexes.get( "sim_expr_.id." )).intValue();	
	public final  int subprg_body = new Integer( CYK.symbolIndexes.get( "subprg_body" )).intValue();	
	final         int subprg_spec = new Integer( CYK.symbolIndexes.get( "subprg_spec" )).intValue();	
	final         int table_reference_or_subquery = new Integer( CYK.symbolIndexes.get( "table_reference_or_subquery" )).intValue();
	public final  int ty_mk_wo_datetime = new Integer( CYK.symbolIndexes.get( "ty_mk_wo_datetime" )).intValue();
	public final  int ty_mk = new Integer( CYK.symbolIndexes.get( "ty_mk" )).intValue();

	/*
	 * Maps each declared identifier or table reference to the token range
	 * [from + 1, to) of its enclosing scope, packed with Util.pair.
	 */
	public Map <ParseNode, Integer> collectIdentifiers (ParseNode n ) {
		// Keys follow ParseNode's natural ordering, and a later put for an equal node replaces the
		// scope stored before it.
		TreeMap <ParseNode, Integer> scopes = new TreeMap<ParseNode, Integer>();
		for( ParseNode d : n.descendants() ) {
			// The branches are exclusive per node: loop, then block, then SQL statement, then any
			// other node with declarations. Each range starts at from + 1, so a loop spanning
			// tokens [10, 25) is stored as [11, 25), leaving out its first token.
			if( d.contains( loop_stmt )) {
				for( ParseNode dd  : d.children() ) { // FOR loops: the loop index
					if( dd.contains( iteration_scheme )) {
						for ( ParseNode ddd : dd.children()) {
							if( ddd.contains( identifier )) {
								scopes.put(ddd, Util.pair(d.from + 1, d.to));
							} 
						}
					}
				}
			} else {
				if( d.contains( block_stmt) ) {
					for( ParseNode dd  : d.children() ) {
						// Only idents under the DECLARE part child are recorded, and they are
						// scoped to the whole block.
						if( dd.contains( d_o_tDECLARE__decl_partd_o_t ) ) {
							for( ParseNode ddd  : dd.descendants()) {
								if( ddd.contains( idents )) {
									scopes.put(ddd, Util.pair(d.from + 1, d.to)); 
								} 
							}
						}
					}
				} else if( d.contains( sql_query_or_dml_stmt) || d.contains( query_specification) ) {
					for( ParseNode dd : d.descendants() ) {
						// Table references found at any depth under the statement are scoped to
						// this statement.
						if( dd.contains( table_reference_or_subquery )
								|| dd.contains( from_table_reference_or_subquery )) {
							scopes.put(dd, Util.pair(d.from + 1, d.to));
						}
					}
				} else {
					// Nodes of at least two tokens that are not themselves a DECLARE part scope
					// the idents found in their subprg_spec or decl_part children.
					if( d.to - d.from >= 2 &&
							! d.contains( d_o_tDECLARE__decl_partd_o_t )) {
						for( ParseNode dd  : d.children() ) { // DECLARE or subprog var/type declarations
							if( dd.contains( subprg_spec )
									|| dd.contains( d_o_tdecl_partd_o_t )) {
								for( ParseNode ddd  : dd.descendants()) {
									if( ddd.contains( idents )) {
										scopes.put(ddd, Util.pair(d.from + 1, d.to)); 
									} 
								}
							}
						}
					}
				}
			}
		}
		return scopes;
	}
	
	/**
	 * A declaration is a candidate when its text equals the usage's text, ignoring case, or when
	 * the usage lies inside the declaration node itself, and in both cases the usage must lie
	 * inside the declaration's scope. A later candidate replaces the current one only if its scope
	 * nests within the current scope. Example: X declared with scopes [1, 50) and [11, 25) and
	 * used at [15, 16) resolves to the [11, 25) declaration in either iteration order. With no
	 * candidate, the result is null.
	 */
	public static ParseNode getIdentifierDefinition (ParseNode n , List <LexerToken> toks,  Map <ParseNode, Integer> identifiers) {
		ParseNode  ret = null;
		Integer from = null;
		Integer to = null;
		for (ParseNode defn : identifiers.keySet()) {
			int from1 = Util.X(identifiers.get(defn));
			int to1 = Util.Y(identifiers.get(defn));
			if ((defn.content(toks).equalsIgnoreCase(n.content(toks))
					|| (defn.from <= n.from && n.to <= defn.to))
					&& from1 <= n.from
					&& n.to <= to1) {
				// prefer the innermost enclosing scope
				if (ret == null || (from1 >= from && to1 <= to))
				{
					from = from1;
					to = to1;
					ret = defn;
				}
			}
		}
		return ret;
	}

	/**
	 * Renders the node's tokens, each followed by a space, then the packed scope p as "[from,to)",
	 * giving for example "i [11,25)".
	 */
	private static String toString(ParseNode n, int p, List<LexerToken> toks) {
		StringBuffer sb = new StringBuffer();
		for (int i = n.from;  i < n.to; ++i) {
			sb.append(toks.get(i).content + " ");
		}
		sb.append("[" + Util.X(p) + "," + Util.Y(p) + ")");
		return sb.toString();
	}
	/**
	 * Command-line driver: lexes a SQL file, fills the CYK matrix and closes it over the whole
	 * token span, builds the parse tree, then prints each collected declaration with its scope.
	 */
	public static void main( String [] args ) throws Exception {
		String path = "c:/raptor_trunk/db/src/oracle/dbtools/parser/test.sql";
		LinkedList<LexerToken> toks = LexerToken.parse( Util.readFile( path ));
		LexerToken.print(toks);
		Matrix m = CYK.initArray1( toks );
		int s = m.size();
		CYK.closure( m, 0, s + 1, null );
		ParseNode n = CYK.forest( s, m );

		Map <ParseNode, Integer> scoping = IdentifiersDb.instance.collectIdentifiers( n );
		for (ParseNode defn : scoping.keySet()) {
			int from = Util.X( scoping.get( defn ));
			int to   = Util.Y( scoping.get( defn ));
			System.out.println (toString(defn, scoping.get(defn), toks));
		}
	}
}
