package oracle.dmt.dm4j.expressionbuilder;

/**
 * Abstract class that provides the definitions of the methods available to the 
 * all the expression builder contexts.
 */
abstract public class AbstractExpressionBuilderContext {

    //
    // Member variables.
    //

    protected String m_schemaName = null;

    /**
     * Set by each subclass constructor and may stay null; read back through the getters and used
     * as the schema and table names of the validation queries.
     */
    protected String m_tableName = null;

    protected String m_expression = null;

    public String getSchemaName() {
        return m_schemaName;
    }

    public String getTableName() {
        return m_tableName;
    }

    public String getExpression() {
        return m_expression;
    }
}
