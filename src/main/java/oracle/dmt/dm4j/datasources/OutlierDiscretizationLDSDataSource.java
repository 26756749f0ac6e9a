/*
 * Specializes DiscretizationLDSDataSource without adding behavior; the constructor passes the
 * connection, wizard data state, schema, table and both flags unchanged to the superclass.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;

public class OutlierDiscretizationLDSDataSource extends DiscretizationLDSDataSource
{

	public OutlierDiscretizationLDSDataSource(Connection con, DataState dataState, String dbSchemaName, String dbTableName, boolean isFreshDbData,boolean isCaseDataSource)
	{
		super(con,dataState,dbSchemaName,dbTableName,isFreshDbData,isCaseDataSource);

	}

}
