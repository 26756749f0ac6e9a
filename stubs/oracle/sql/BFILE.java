/*
 * Stand-in for the maker's JDBC driver: its external file locator type. The database stand-in
 * has no such columns, so none is ever made; callers only test for it.
 */
package oracle.sql;

public class BFILE extends Datum {

    private BFILE(String name) {
        super(name);
    }
}
