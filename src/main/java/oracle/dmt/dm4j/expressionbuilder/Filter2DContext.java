/*
 * Holds the schema name, table name and expression for a filter by setting the inherited context
 * fields directly.
 */
package oracle.dmt.dm4j.expressionbuilder;

/**
 * Context for filter expressions.
 */

public class Filter2DContext extends AbstractExpressionBuilderContext {

    public Filter2DContext(String schemaName, String tableName, String expression) {
        m_schemaName = schemaName;
        m_tableName = tableName;
        m_expression = expression;
    }
}
