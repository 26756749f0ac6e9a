// Stand-in for the UI toolkit type oracle.bali.dbUI.util.sql.SQLGenerator, written from its callers in this tree.
package oracle.bali.dbUI.util.sql;

public class SQLGenerator {
}
