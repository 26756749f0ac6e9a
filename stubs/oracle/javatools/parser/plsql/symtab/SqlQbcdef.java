// Stand-in for the IDE host library type oracle.javatools.parser.plsql.symtab.SqlQbcdef: a query block
// (SELECT ... FROM ...).
package oracle.javatools.parser.plsql.symtab;

import oracle.javatools.parser.plsql.data.SqlExpression;

public class SqlQbcdef extends SqlExpression {
    public SqlQbcdef(String user, String table) {
        super(user, table);
    }
}
