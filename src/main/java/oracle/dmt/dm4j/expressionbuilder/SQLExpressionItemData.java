/*
 * Supplies categorised lists of SQL function entries, each a small value object holding a display
 * title, a template string and a description. Every category is a private static table of string
 * triples. A public static getter hands its table to getListOfFunctions, which wraps each row in a
 * new SQLExpressionItemData and returns them in a fresh Vector, in table order. The getters share
 * only these tables, which no shown code modifies, so they may be called in any order and each
 * call yields new objects.
 */
package oracle.dmt.dm4j.expressionbuilder;

import java.util.Vector;

public class SQLExpressionItemData
{
    /**
     * Set only by the constructor and exposed only through getters, so each value is fixed once
     * the object is built.
     */
    private String m_title = null;
    private String m_template = null;
    private String m_description = null;

    /**
     * Column indexes into every table row; each row must have at least three elements because
     * index 2 is the highest one read.
     */
    private static final int ITEM_TITLE = 0;
    private static final int ITEM_TEMPLATE = 1;
    private static final int ITEM_DESCRIPTION = 2;

    /**
     * Character functions, one row per entry as {title, template, description}. The title is the
     * call signature plus its return type, and the template is the same call without the return
     * part, e.g. "LOWER(VARCHAR2) return VARCHAR2" and "LOWER(VARCHAR2)". Row order here is the
     * order getCharacterFunctions returns.
     */
    private static final String[][] s_characterFuncs = {
        { "ASCII(VARCHAR2) return NUMBER", "ASCII(VARCHAR2)", "" },
        { "CHR(NUMBER) return CHAR", "CHR(NUMBER)", "" },
        { "CONCAT(VARCHAR2, VARCHAR2) return VARCHAR2", "CONCAT(VARCHAR2, VARCHAR2)", "" },
        { "INITCAP(VARCHAR2) return VARCHAR2", "INITCAP(VARCHAR2)", "" },
        { "LENGTH(VARCHAR2) return NUMBER", "LENGTH(VARCHAR2)", "" },
        { "INSTR(VARCHAR2, VARCHAR2, NUMBER, NUMBER) return NUMBER", "INSTR(VARCHAR2, VARCHAR2, NUMBER, NUMBER)", "" },
        { "INSTRB(VARCHAR2, VARCHAR2, NUMBER, NUMBER) return NUMBER", "INSTRB(VARCHAR2, VARCHAR2, NUMBER, NUMBER)", "" },
        { "LENGTH(VARCHAR2) return NUMBER", "LENGTH(VARCHAR2)", "" },
        { "LENGTHB(VARCHAR2) return NUMBER", "LENGTHB(VARCHAR2)", "" },
        { "LOWER(VARCHAR2) return VARCHAR2", "LOWER(VARCHAR2)", "" },
        { "LPAD(VARCHAR2, NUMBER, VARCHAR2) return VARCHAR2", "LPAD(VARCHAR2, NUMBER, VARCHAR2)", "" },
        { "LTRIM(VARCHAR2, VARCHAR2) return VARCHAR2", "LTRIM(VARCHAR2, VARCHAR2)", "" },
        { "NLSSORT(VARCHAR2, VARCHAR2) return VARCHAR2", "NLSSORT(VARCHAR2, VARCHAR2)", "" },
        { "NLS_INITCAP(VARCHAR2, VARCHAR2) return VARCHAR2", "NLS_INITCAP(VARCHAR2, VARCHAR2)", "" },
        { "NLS_LOWER(VARCHAR2, VARCHAR2) return VARCHAR2", "NLS_LOWER(VARCHAR2, VARCHAR2)", "" },
        { "NLS_UPPER(VARCHAR2, VARCHAR2) return VARCHAR2", "NLS_UPPER(VARCHAR2, VARCHAR2)", "" },
        { "REPLACE(VARCHAR2, VARCHAR2, VARCHAR2) return VARCHAR2", "REPLACE(VARCHAR2, VARCHAR2, VARCHAR2)", "" },
        { "RPAD(VARCHAR2, NUMBER, VARCHAR2) return VARCHAR2", "RPAD(VARCHAR2, NUMBER, VARCHAR2)", "" },
        { "RTRIM(VARCHAR2, VARCHAR2) return VARCHAR2", "RTRIM(VARCHAR2, VARCHAR2)", "" },
        { "SOUNDEX(VARCHAR2) return VARCHAR2", "SOUNDEX(VARCHAR2)", "" },
        { "SUBSTR(VARCHAR2, NUMBER, NUMBER) return VARCHAR2", "SUBSTR(VARCHAR2, NUMBER, NUMBER)", "" },
        { "SUBSTRB(VARCHAR2, NUMBER, NUMBER) return VARCHAR2", "SUBSTRB(VARCHAR2, NUMBER, NUMBER)", "" },
        { "TRANSLATE(VARCHAR2, VARCHAR2, VARCHAR2) return VARCHAR2", "TRANSLATE(VARCHAR2, VARCHAR2, VARCHAR2)", "" },
        { "TRIM(VARCHAR2) return VARCHAR2", "TRIM(VARCHAR2)", "" },
        { "UPPER(VARCHAR2) return VARCHAR2", "UPPER(VARCHAR2)", "" },
        { "WB_IS_SPACE(VARCHAR2) return BOOLEAN", "WB_IS_SPACE(VARCHAR2)", "" },
        { "WB_LOOKUP_CHAR(VARCHAR2, VARCHAR2, VARCHAR2, NUMBER) return VARCHAR2", "WB_LOOKUP_CHAR(VARCHAR2, VARCHAR2, VARCHAR2, NUMBER)", "" },
        { "WB_LOOKUP_CHAR(VARCHAR2, VARCHAR2, VARCHAR2, VARCHAR2) return VARCHAR2", "WB_LOOKUP_CHAR(VARCHAR2, VARCHAR2, VARCHAR2, VARCHAR2)", "" },
    };

    /**
     * Conversion functions in the same three-column layout, read only by getConversionFunctions.
     */
    private static final String[][] s_conversionFuncs = {
        { "CONVERT(VARCHAR2, VARCHAR2, VARCHAR2) return VARCHAR2", "CONVERT(VARCHAR2, VARCHAR2, VARCHAR2)", "" },
        { "NLS_CHARSET_DECL_LEN(NUMBER, NUMBER) return NUMBER", "NLS_CHARSET_DECL_LEN(NUMBER, NUMBER)", "" },
        { "NLS_CHARSET_ID(VARCHAR2) return NUMBER", "NLS_CHARSET_ID(VARCHAR2)", "" },
        { "NLS_CHARSET_NAME(NUMBER) return VARCHAR2", "NLS_CHARSET_NAME(NUMBER)", "" },
        { "TO_CHAR(DATE, VARCHAR2, VARCHAR2) return VARCHAR2", "TO_CHAR(DATE, VARCHAR2, VARCHAR2)", "" },
        { "TO_CHAR(NUMBER, VARCHAR2, VARCHAR2) return VARCHAR2", "TO_CHAR(NUMBER, VARCHAR2, VARCHAR2)", "" },
        { "TO_DATE(VARCHAR, VARCHAR2, VARCHAR2) return DATE", "TO_DATE(VARCHAR, VARCHAR2, VARCHAR2)", "" },
        { "TO_MULTI_BYTE(VARCHAR2) return VARCHAR", "TO_MULTI_BYTE(VARCHAR2)", "" },
        { "TO_NUMBER(VARCHAR2, VARCHAR2, VARCHAR2) return NUMBER", "TO_NUMBER(VARCHAR2, VARCHAR2, VARCHAR2)", "" },
        { "TO_SINGLE_BYTENUMBER(VARCHAR2) return VARCHAR2", "TO_SINGLE_BYTENUMBER(VARCHAR2)", "" },
    };

    /**
     * Date functions; some take no argument, so their template keeps empty parentheses, as in
     * "SYSDATE()".
     */
    private static final String[][] s_dateFuncs = {
        { "ADD_MONTHS(DATE, NUMBER) return DATE", "ADD_MONTHS(DATE, NUMBER)", "" },
        { "LAST_DAY(DATE) return DATE", "LAST_DAY(DATE)", "" },
        { "MONTHS_BETWEEN(DATE, DATE) return NUMBER", "MONTHS_BETWEEN(DATE, DATE)", "" },
        { "NEW_TIME(DATE, VARCHAR2, VARCHAR2) return DATE", "NEW_TIME(DATE, VARCHAR2, VARCHAR2)", "" },
        { "NEXT_DAY(DATE, VARCHAR2) return DATE", "NEXT_DAY(DATE, VARCHAR2)", "" },
        { "CURRENT_DATE() return DATE", "CURRENT_DATE()", "" },
        { "CURRENT_TIMESTAMP(NUMBER) return TIMESTAMP WITH TIME ZONE", "CURRENT_TIMESTAMP(NUMBER)", "" },
        { "LOCAL_TIMESTAMP(NUMBER) return TIMESTAMP", "LOCAL_TIMESTAMP(NUMBER)", "" },
        { "NUMTODSINTERVAL(NUMBER, VARCHAR2) return INTERVAL DAY TO SECOND", "NUMTODSINTERVAL(NUMBER, VARCHAR2)", "" },
        { "NUMTOYMINTERVAL(NUMBER, VARCHAR2) return INTERVAL YEAR TO MONTH", "NUMTOYMINTERVAL(NUMBER, VARCHAR2)", "" },
        { "ROUND(DATE, VARCHAR2) return DATE", "ROUND(DATE, VARCHAR2)", "" },
        { "SYSDATE() return DATE", "SYSDATE()", "" },
        { "SYSTIMESTAMP() return TIMESTAMP WITH TIME ZONE", "SYSTIMESTAMP()", "" },
        { "TRUNC(DATE, VARCHAR) return DATE", "TRUNC(DATE, VARCHAR)", "" },
    };

    /**
     * Numeric functions, read only by getNumericFunctions, with the same title and template
     * pattern.
     */
    private static final String[][] s_numericFuncs = {
        { "ABS(NUMBER) return NUMBER", "ABS(NUMBER)", "" },
        { "ACOS(NUMBER) return NUMBER", "ACOS(NUMBER)", "" },
        { "ASIN(NUMBER) return NUMBER", "ASIN(NUMBER)", "" },
        { "ATAN(NUMBER) return NUMBER", "ATAN(NUMBER)", "" },
        { "ATAN2(NUMBER, NUMBER) return NUMBER", "ATAN2(NUMBER, NUMBER)", "" },
        { "BITAND(NUMBER, NUMBER) return NUMBER", "BITAND(NUMBER, NUMBER)", "" },
        { "CEIL(NUMBER) return NUMBER", "CEIL(NUMBER)", "" },
        { "COS(NUMBER) return NUMBER", "COS(NUMBER)", "" },
        { "COSH(NUMBER) return NUMBER", "COSH(NUMBER)", "" },
        { "EXP(NUMBER) return NUMBER", "EXP(NUMBER)", "" },
        { "FLOOR(NUMBER) return NUMBER", "FLOOR(NUMBER)", "" },
        { "LN(NUMBER) return NUMBER", "LN(NUMBER)", "" },
        { "LOG(NUMBER, NUMBER) return NUMBER", "LOG(NUMBER, NUMBER)", "" },
        { "MOD(NUMBER, NUMBER) return NUMBER", "MOD(NUMBER, NUMBER)", "" },
        { "POWER(NUMBER, NUMBER) return NUMBER", "POWER(NUMBER, NUMBER)", "" },
        { "ROUND(NUMBER, NUMBER) return NUMBER", "ROUND(NUMBER, NUMBER)", "" },
        { "SIGN(NUMBER) return NUMBER", "SIGN(NUMBER)", "" },
        { "SIN(NUMBER) return NUMBER", "SIN(NUMBER)", "" },
        { "SINH(NUMBER) return NUMBER", "SINH(NUMBER)", "" },
        { "SQRT(NUMBER) return NUMBER", "SQRT(NUMBER)", "" },
        { "TAN(NUMBER) return NUMBER", "TAN(NUMBER)", "" },
        { "TANH(NUMBER) return NUMBER", "TANH(NUMBER)", "" },
        { "TRUNC(NUMBER, NUMBER) return NUMBER", "TRUNC(NUMBER, NUMBER)", "" },
    };

    /**
     * Analytic functions. Several titles are identical to rows in s_aggregateFuncs, but here the
     * template adds a window clause, e.g. "SUM(EXPRESSION) return NUMBER" has template
     * "SUM(EXPRESSION) OVER(ANALYTIC CLAUSE)". Percentile rows use WITHIN GROUP instead of OVER.
     * The title alone therefore cannot tell an analytic entry from an aggregate one; only the
     * template can.
     */
    private static final String[][] s_analyticalFuncs = {
        { "AVG(EXPRESSION) return NUMBER", "AVG(EXPRESSION) OVER(ANALYTIC CLAUSE)", "" },
        { "CORR(EXPRESSION1, EXPRESSION2) return NUMBER", "CORR(EXPRESSION1, EXPRESSION2) OVER(ANALYTIC CLAUSE)", "" },
        { "COVAR_POP(EXPRESSION1, EXPRESSION2) return NUMBER", "COVAR_POP(EXPRESSION1, EXPRESSION2) OVER(ANALYTIC CLAUSE)", "" },
        { "COVAR_SAMP(EXPRESSION1, EXPRESSION2) return NUMBER", "COVAR_SAMP(EXPRESSION1, EXPRESSION2) OVER(ANALYTIC CLAUSE)", "" },
        { "COUNT(EXPRESSION) return NUMBER", "COUNT(EXPRESSION) OVER(ANALYTIC CLAUSE)", "" },
        { "CUME_DIST() return NUMBER", "CUME_DIST() OVER(ORDER BY CLAUSE)", "" },
        { "DENSE_RANK() return NUMBER", "DENSE_RANK() OVER(ORDER BY CLAUSE)", "" },
        { "LAG() return NUMBER", "LAG() OVER(ORDER BY CLAUSE)", "" },
        { "LEAD() return NUMBER", "LEAD() OVER(ORDER BY CLAUSE)", "" },
        { "MAX(EXPRESSION) return NUMBER", "MAX(EXPRESSION) OVER(ANALYTIC CLAUSE)", "" },
        { "MIN(EXPRESSION) return NUMBER", "MIN(EXPRESSION) OVER(ANALYTIC CLAUSE)", "" },
        { "NTILE(EXPRESSION) return NUMBER", "NTILE(EXPRESSION) OVER(ORDER BY CLAUSE)", "" },
        { "PERCENT_RANK() return NUMBER", "PERCENT_RANK() OVER(ORDER BY CLAUSE)", "" },
        { "PERCENTILE_CONT(EXPRESSION) return NUMBER", "PERCENTILE_CONT(EXPRESSION) WITHIN GROUP (ORDER BY CLAUSE)", "" },
        { "PERCENTILE_DISC(EXPRESSION) return NUMBER", "PERCENTILE_DISC(EXPRESSION) WITHIN GROUP (ORDER BY CLAUSE)", "" },
        { "RANK() return NUMBER", "RANK() OVER(ORDER BY CLAUSE)", "" },
        { "RATIO_TO_REPORT(EXPRESSION) return NUMBER", "RATIO_TO_REPORT(EXPRESSION) OVER()", "" },
        { "ROW_NUMBER() return NUMBER", "ROW_NUMBER() OVER(ORDER BY CLAUSE)", "" },
        { "STDDEV(EXPRESSION) return NUMBER", "STDDEV(EXPRESSION) OVER(ANALYTIC CLAUSE)", "" },
        { "STDDEV_POP(EXPRESSION) return NUMBER", "STDDEV_POP(EXPRESSION) OVER(ANALYTIC CLAUSE)", "" },
        { "STDDEV_SAMP(EXPRESSION) return NUMBER", "STDDEV_SAMP(EXPRESSION) OVER(ANALYTIC CLAUSE)", "" },
        { "SUM(EXPRESSION) return NUMBER", "SUM(EXPRESSION) OVER(ANALYTIC CLAUSE)", "" },
        { "VAR_POP(EXPRESSION) return NUMBER", "VAR_POP(EXPRESSION) OVER(ANALYTIC CLAUSE)", "" },
        { "VAR_SAMP(EXPRESSION) return NUMBER", "VAR_SAMP(EXPRESSION) OVER(ANALYTIC CLAUSE)", "" },
        { "VARIANCE(EXPRESSION) return NUMBER", "VARIANCE(EXPRESSION) OVER(ANALYTIC CLAUSE)", "" },
    };

    /**
     * Aggregate functions, whose templates are the bare call with no window clause, unlike the
     * matching analytic rows.
     */
    private static final String[][] s_aggregateFuncs = {
        { "AVG(EXPRESSION) return NUMBER", "AVG(EXPRESSION)", "" },
        { "COUNT(EXPRESSION) return NUMBER", "COUNT(EXPRESSION)", "" },
        { "MAX(EXPRESSION) return NUMBER", "MAX(EXPRESSION)", "" },
        { "MIN(EXPRESSION) return NUMBER", "MIN(EXPRESSION)", "" },
        { "STDDEV(EXPRESSION) return NUMBER", "STDDEV(EXPRESSION)", "" },
        { "STDDEV_POP(EXPRESSION) return NUMBER", "STDDEV_POP(EXPRESSION)", "" },
        { "STDDEV_SAMP(EXPRESSION) return NUMBER", "STDDEV_SAMP(EXPRESSION)", "" },
        { "SUM(EXPRESSION) return NUMBER", "SUM(EXPRESSION)", "" },
        { "VAR_POP(EXPRESSION) return NUMBER", "VAR_POP(EXPRESSION)", "" },
        { "VAR_SAMP(EXPRESSION) return NUMBER", "VAR_SAMP(EXPRESSION)", "" },
        { "VARIANCE(EXPRESSION) return NUMBER", "VARIANCE(EXPRESSION)", "" },
    };

    /**
     * NVL appears once for each argument type, so these three titles differ only in their types.
     */
    private static final String[][] s_nullValSubstFuncs = {
        { "NVL(DATE, DATE) return DATE", "NVL(DATE, DATE)", "" },
        { "NVL(NUMBER, NUMBER) return NUMBER", "NVL(NUMBER, NUMBER)", "" },
        { "NVL(VARCHAR2, VARCHAR2) return VARCHAR2", "NVL(VARCHAR2, VARCHAR2)", "" },
    };

    /**
     * Private, so instances come only from getListOfFunctions building them out of table rows; the
     * three strings are stored as given, without checks.
     */
    private SQLExpressionItemData(String title, String template, String description)
    {
        m_title = title;
        m_template = template;
        m_description = description;
    }

    public String getTitle()
    {
        return m_title;
    }

    /**
     * Differs from the title by dropping the return clause and, for analytic rows, by adding the
     * OVER or WITHIN GROUP clause.
     */
    public String getTemplate()
    {
        return m_template;
    }

    public String getDescription()
    {
        return m_description;
    }

    /**
     * Returns the title, so any code that shows the object as text shows the signature with its
     * return type, not the template. It returns null if the title is null.
     */
    public String toString()
    {
        return getTitle();
    }

    /**
     * Turns one table into a list by creating one item per row, in row order. An empty table gives
     * an empty Vector. A row with fewer than three elements throws ArrayIndexOutOfBoundsException.
     * The Vector is raw, so callers must cast each element to SQLExpressionItemData. A new Vector
     * is built on every call, so a caller that edits its list affects neither the table nor lists
     * handed to other callers.
     */
    private static Vector getListOfFunctions(String[][] items)
    {
        Vector listOfItems = new Vector();

        for (int i = 0; i < items.length; i++)
        {
            // For example, the row {"ABS(NUMBER) return NUMBER", "ABS(NUMBER)", ""} becomes an
            // item whose getTitle gives the first string and whose getTemplate gives
            // "ABS(NUMBER)".
            listOfItems.add(new SQLExpressionItemData(items[i][ITEM_TITLE], items[i][ITEM_TEMPLATE], items[i][ITEM_DESCRIPTION]));
        }

        return listOfItems;
    }

    /**
     * Rebuilds the list on each call from s_characterFuncs, so repeated calls return distinct
     * Vectors holding distinct but equal-valued items.
     */
    public static Vector getCharacterFunctions()
    {
        return getListOfFunctions(s_characterFuncs);
    }

    /**
     * Same pattern for s_conversionFuncs; the result has one element per row of that table.
     */
    public static Vector getConversionFunctions()
    {
        return getListOfFunctions(s_conversionFuncs);
    }

    /**
     * Same pattern for s_dateFuncs, keeping the table's row order.
     */
    public static Vector getDateFunctions()
    {
        return getListOfFunctions(s_dateFuncs);
    }

    /**
     * Same pattern for s_numericFuncs.
     */
    public static Vector getNumericFunctions()
    {
        return getListOfFunctions(s_numericFuncs);
    }

    /**
     * Items from s_analyticalFuncs carry window-clause templates, so putting them in the same list
     * as aggregate items would give entries with matching titles.
     */
    public static Vector getAnalyticalFunctions()
    {
        return getListOfFunctions(s_analyticalFuncs);
    }

    /**
     * Items from s_aggregateFuncs have bare templates, unlike the analytic list for the same
     * function names.
     */
    public static Vector getAggregateFunctions()
    {
        return getListOfFunctions(s_aggregateFuncs);
    }

    /**
     * Returns three items, one per NVL row, in the order DATE, NUMBER, VARCHAR2.
     */
    public static Vector getNullValueSubstitutionFunctions()
    {
        return getListOfFunctions(s_nullValSubstFuncs);
    }
}
