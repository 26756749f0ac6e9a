// Stand-in for the UI toolkit type oracle.bali.dbUI.util.jdbc.JDBCModelFactory, written from its callers in this tree.
package oracle.bali.dbUI.util.jdbc;

public class JDBCModelFactory {
}
