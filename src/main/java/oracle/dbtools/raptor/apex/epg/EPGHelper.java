/*
 * Asks the database for the URL paths that DBMS_EPG maps to the APEX DAD, through an anonymous
 * block with an array out bind typed PATHS. DBException and SQLException are logged and not
 * thrown, so epgOn returns true on every path and epgOff, its negation, returns false.
 */
package oracle.dbtools.raptor.apex.epg;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.jdbc.OracleConnection;
import oracle.sql.ArrayDescriptor;

public class EPGHelper {
	private static final String epgOnSQL ="Select 1 from dual";
	private static Logger logger = Logger.getLogger(EPGHelper.class.getName());

	public static boolean epgOn(String connectionName) {
		CallableStatement cs = null;
		try {
			OracleConnection c =(OracleConnection) Connections.getInstance().getConnection(connectionName);
			// Creates the descriptor for the PATHS array type on this connection before the
			// block's out array is registered as PATHS.
			ArrayDescriptor.createDescriptor("PATHS",c);
			cs = c.prepareCall("DECLARE l_paths  DBMS_EPG.varchar2_table;BEGIN DBMS_EPG.get_all_dad_mappings ( "+
	    " dad_name => 'APEX', "+
	    " paths    => ?);"+
					"END;");
			cs.registerOutParameter(1, Types.ARRAY, "PATHS");
			cs.execute();
			// The fetched array is discarded; only whether the call raised an error reaches the
			// log.
			cs.getArray(1);
		} catch (DBException e) {
			logger.severe("EPGHELPER:"+e.getMessage());
		} catch (SQLException e) {
			logger.severe("EPGHELPER:"+e.getMessage());
		} finally {
			if (cs != null) {
				try {
					cs.close();
				} catch (SQLException e) {
					logger.severe("EPGHELPER:"+e.getMessage());
				}
			}
		}
		return true;
	}
	public static boolean epgOff(String connectionName) {
		return !epgOn(connectionName);
	}

}
