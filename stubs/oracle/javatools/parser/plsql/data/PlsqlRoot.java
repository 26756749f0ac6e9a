// Stand-in for the IDE host library type oracle.javatools.parser.plsql.data.PlsqlRoot: the result of a
// parse: its units and errors.
package oracle.javatools.parser.plsql.data;

public class PlsqlRoot {
    private final SqlExpression[] m_units;
    private final PlsqlError[] m_errors;

    public PlsqlRoot(SqlExpression[] units, PlsqlError[] errors) {
        m_units = units;
        m_errors = errors;
    }

    public SqlExpression[] getUnits() {
        return m_units;
    }

    public PlsqlError[] getErrors() {
        return m_errors;
    }
}
