package oracle.dmt.dm4j.expressionbuilder;

/**
 * Context container that contains all the data that is required for the 
 * context of an Aggregate expression edition.
 */
public class AggregateContext extends AbstractExpressionBuilderContext {

    //
    // Member variables.
    //

    private String m_selectClause;

    private String m_groupByExpression = null;

    private String m_havingExpression = null;

    /**
     * True means the text being edited is the GROUP BY part; false means it is the HAVING part.
     */
    private boolean m_isGroupBy = true;

    /**
	 * Constructor 
	 * @param schemaName the name of the database schema
	 * @param tableName the name of the table object in the database
	 * @param selectClause the contents of the select clause
	 * @param groupByExpression the contents of the GROUP BY part of the expression
	 * @param havingExpression the contents of the HAVING part of the expression
	 * @param isGroupBy flag to specify which expression part (either GROUP BY or HAVING) 
	 * is being edited.
	 */
    public AggregateContext(String schemaName, String tableName, String selectClause, String groupByExpression, String havingExpression, boolean isGroupBy) {

        // m_expression is never assigned here, so the inherited field stays null and only the
        // override of getExpression() supplies a value.
        m_schemaName = schemaName;
        m_tableName = tableName;
        m_selectClause = selectClause;
        m_groupByExpression = groupByExpression;
        m_havingExpression = havingExpression;
        m_isGroupBy = isGroupBy;
    }

    /**
     * @return the underlying select clause
     */
    public String getSelectClause() {
        return m_selectClause;
    }

    /**
     * @return the GROUP BY expression
     */
    public String getGroupByExpression() {
        return m_groupByExpression;
    }

    /**
     * @return the HAVING expression
     */
    public String getHavingExpression() {
        return m_havingExpression;
    }

    /**
     * @see #m_isGroupBy
     */
    public boolean isGroupBy() {
        return m_isGroupBy;
    }

    /**
	 * This serves simply as a pass-through for the implementations of the 
     * expression context objects who don't care to know whether the 
     * underlying expression is of the GROUP BY or HAVING type.
	 * @return the expression string
	 */
    @Override
    public String getExpression() {
        // This returns the GROUP BY text when isGroupBy() is true, otherwise the HAVING text.
        return m_isGroupBy ? m_groupByExpression : m_havingExpression;
    }
}
