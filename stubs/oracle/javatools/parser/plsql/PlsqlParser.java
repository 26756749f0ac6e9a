// Stand-in for the IDE host library type oracle.javatools.parser.plsql.PlsqlParser: holds the parsing options.
package oracle.javatools.parser.plsql;

public class PlsqlParser {
    public static class ParsingOptions {
        /** What the input is (a statement, a block, ...). */
        public int inputType;
    }
}
