package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.OuterJoin;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.util.jdbc.JDBCModel;
import oracle.bali.dbUI.util.jdbc.JDBCModelFactory;
import oracle.bali.ewt.model.TwoDModel;

/**
 * A factory for building JDBCModels of TwoDModel type from a
 * fixed SQL statement limited to its first 100 rows.
 */
public class TransformModelFactory extends JDBCModelFactory{
    
    /** The SQL statement for building a Query Model */
    private StringBuffer m_sql;

    /**
     * Constructs a <code>TransformModelFactory</code> using the database
     * connection <code>Connection</code> and an SQL Select statement.
     * @param connection database connection
     * @param sql  base SQL statement
     */
    public TransformModelFactory(Connection connection,
                                   String sql)
    {
        // The given sql is expected to be a SELECT; the 100-row limit is added to it.
        super(connection);
	m_sql = new StringBuffer(1000);
	//  The following code wraps the SQL statement in an outer query
	//  with a " ROWNUM <=100 " condition.
	m_sql.append("SELECT * FROM (");
	m_sql.append( sql);
	m_sql.append(") WHERE ROWNUM <= 100");
    }

    /**
     * Creates a <code>TwoDModel</code> from the stored SQL statement;
     * the arguments are not used.
     * @param columnList  the list of columns
     * @param constraint object that encapsulates the WHERE clause
     * @param relationshipList the list of relationships
     * @param outerJoinList the list of OuterJoin objects
     * @return a JDBCModel
     */
    public TwoDModel createModel(Column[] columnList,
                            DataConstraint constraint,
                            Relationship[] relationshipList,
                            OuterJoin[] outerJoinList)
    {
        JDBCModel model = null;

        if (getConnection() != null)
        {
            try
            {
                model = new JDBCModel(getConnection(), m_sql.toString());
            }
            catch (SQLException e)
            {
                model = null;
            }
        }

        return model;
    }
}
