package oracle.dmt.dm4j.querybuilder;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.OuterJoin;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.util.jdbc.JDBCModelFactory;
import oracle.bali.ewt.model.TwoDModel;

/**
 *
 * Creates DM4JJDBCModels for the query builder.
 *
 */
 
public class DM4JJDBCModelFactory extends JDBCModelFactory 
{
   /**
    * Passes the given connection to the super class to initialize it.
    * 
    * @param connection the initial connection
    */
    public DM4JJDBCModelFactory(Connection  connection)
    {
        super(connection);
    }
   
   /**
    * Creates the selected table models.
    *
    * @param columns   an array of column objects
    * @param dc        a DataConstraint object
    * @param rels      an array of Relationship objects
    * @param joins     an array of OuterJoin objects
    * @return the model, or null if there is no connection or it could not be created
    */
    public TwoDModel createModel(Column[] columns, DataConstraint dc,
        Relationship[] rels, OuterJoin[] joins)
    {
	    // A SQLException from building the model is swallowed and reported only as a null result,
	    // so callers must handle null both for no connection and for a failed build.
	    DM4JJDBCModel model = null;
        Connection connection = getConnection();
        // Without a connection no model is attempted; the factory never opens one itself.
        if (connection != null)
            try { 
                model = new DM4JJDBCModel(connection, columns, dc,
                    rels,joins); 
            }
            catch (SQLException e) { model = null; }
        return model; 
    }
}
