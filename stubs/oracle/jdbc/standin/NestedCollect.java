/*
 * Part of the stand-in for the maker's database server (see Sessions): the nested collection
 * columns that the mining client's views build, "CAST(COLLECT(DM_Nested_Numerical(name, value))
 * AS DM_Nested_Numericals)" (and the categorical twin), which H2 lacks. Each becomes an array of
 * rows (ATTRIBUTE_NAME, VALUE) aggregated over the group: H2's ARRAY_AGG of a ROW cast to that
 * shape, VALUE a number for the numerical kind and text for the categorical one.
 */
package oracle.jdbc.standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NestedCollect {

    private NestedCollect() {
    }

    static final Pattern COLLECT = Pattern.compile(
        "(?is)CAST\\s*\\(\\s*COLLECT\\s*\\(\\s*DM_Nested_(Numerical|Categorical)\\s*\\(([^()]*(?:\\([^()]*\\)[^()]*)*)\\)\\s*\\)"
        + "\\s*AS\\s+(?:\\w+\\s*\\.\\s*)?DM_Nested_(?:Numericals|Categoricals)\\s*\\)");

    static String rewrite(String sql) {
        if (sql == null || sql.indexOf('(') < 0) {
            return sql;
        }
        Matcher m = COLLECT.matcher(sql);
        if (!m.find()) {
            return sql;
        }
        StringBuffer b = new StringBuffer();
        do {
            boolean numerical = m.group(1).equalsIgnoreCase("Numerical");
            // The numerical VALUE is a DOUBLE PRECISION here, whereas Oracle's DM_NESTED_NUMERICAL
            // holds a NUMBER.
            m.appendReplacement(b, Matcher.quoteReplacement(
                "ARRAY_AGG(CAST(ROW(" + m.group(2) + ") AS ROW(ATTRIBUTE_NAME VARCHAR(4000), \"VALUE\" "
                + (numerical ? "DOUBLE PRECISION" : "VARCHAR(4000)") + ")))"));
        } while (m.find());
        m.appendTail(b);
        return b.toString();
    }
}
