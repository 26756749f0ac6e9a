package oracle.dmt.dm4j.expressionbuilder;

/**
 * Context container that contains all the data that is required for the 
 * context of a new attribute expression edition.
 */
public class ComputeFieldContext extends AbstractExpressionBuilderContext {

    //
    // Member variables.
    //

    private String m_attributeName = null;

    /**
     * Holds the caller's array as given, with no copy; the dialog loops over it, so null here
     * fails its uniqueness check.
     */
    private String[] m_definedFieldNames = null;

    /**
	 * Constructor
	 * @param schemaName the name of the database schema
	 * @param tableName the name of the table object in the database
	 * @param attributeName the field name of the new user attribute
	 * @param expression the expression string for the new attribute
	 * @param definedFieldNames the field names of all the attributes that have
	 * already been defined in the source, statistics, and the compute field tabs.
	 */
    public ComputeFieldContext(String schemaName, String tableName, String attributeName, String expression, String[] definedFieldNames) {

        m_schemaName = schemaName;
        m_tableName = tableName;
        m_expression = expression;
        m_attributeName = attributeName;
        // The array reference is stored directly, so later changes by the caller show through
        // getDefinedFieldNames().
        m_definedFieldNames = definedFieldNames;
    }

    /**
     * @see #m_attributeName
     */
    public String getAttributeName() {
        return m_attributeName;
    }

    /**
     * @see #m_definedFieldNames
     */
    public String[] getDefinedFieldNames() {
        return m_definedFieldNames;
    }
}
