/* Stand-in for oracle.dmt.jdm.OraPLSQLMappings (mining API implementation), written from its
 * callers: maps the words of the server's PL/SQL interface (comparison operators of rules,
 * attribute types of model signatures) to the API's constants and back. */
package oracle.dmt.jdm;

import javax.datamining.ComparisonOperator;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.AttributeType;

public final class OraPLSQLMappings {
    private static final Object[][] OPERATORS = {
        { "=", ComparisonOperator.equal }, { "<>", ComparisonOperator.notEqual }, { "!=", ComparisonOperator.notEqual },
        { "<", ComparisonOperator.less }, { "<=", ComparisonOperator.lessOrEqual }, { ">", ComparisonOperator.greater },
        { ">=", ComparisonOperator.greaterOrEqual }, { "IN", ComparisonOperator.in }, { "NOT IN", ComparisonOperator.notIn },
        { "IS NULL", ComparisonOperator.isNull }, { "IS NOT NULL", ComparisonOperator.isNotNull },
    };

    private OraPLSQLMappings() {
    }

    /** The operator of a PL/SQL rule condition such as "<=" or "IN"; null for an unknown one. */
    public static ComparisonOperator getComparisonOperator(String operator) {
        if (operator == null)
            return null;
        String op = operator.trim().toUpperCase().replaceAll("\\s+", " ");
        for (Object[] o : OPERATORS)
            if (o[0].equals(op))
                return (ComparisonOperator) o[1];
        return null;
    }

    /** The PL/SQL form of an operator. */
    public static String getComparisonOperatorValue(ComparisonOperator operator) {
        for (Object[] o : OPERATORS)
            if (o[1] == operator)
                return (String) o[0];
        return null;
    }

    /** The mining type of a model attribute from its PL/SQL type (NUMERICAL, CATEGORICAL, or a column type). */
    public static AttributeType getAttributeType(String type) {
        if (type == null)
            return AttributeType.notSpecified;
        String t = type.trim().toUpperCase();
        if (t.equals("NUMERICAL") || t.equals("NUMBER") || t.equals("FLOAT") || t.startsWith("BINARY_"))
            return AttributeType.numerical;
        if (t.equals("CATEGORICAL") || t.startsWith("VARCHAR") || t.startsWith("CHAR") || t.startsWith("NVARCHAR"))
            return AttributeType.categorical;
        return AttributeType.notSpecified;
    }

    /** The data type of a model attribute from its PL/SQL type. */
    public static AttributeDataType getAttributeDataType(String type) {
        if (type != null && getAttributeType(type) == AttributeType.numerical)
            return AttributeDataType.doubleType;
        if (type != null && type.trim().toUpperCase().startsWith("DM_NESTED"))
            return oracle.dmt.jdm.data.OraAttributeDataType.nestedTable;
        return AttributeDataType.stringType;
    }
}
