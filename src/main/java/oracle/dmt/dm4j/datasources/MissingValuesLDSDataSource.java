/*
 * Adds no behaviour of its own: the constructor passes the connection, data state, schema, table
 * or view name and both flags unchanged to DiscretizationLDSDataSource. This lets it be passed
 * wherever that source type is expected, such as the MissingValuesDataSource constructors.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;

public class MissingValuesLDSDataSource extends DiscretizationLDSDataSource {
    
	public MissingValuesLDSDataSource (
                                    Connection connection,                                            
                                    DataState dataSource,
                                    String schema,
                                    String tableOrView,
                                    boolean caseInsensitive,
                                    boolean keepNonBinable) {
        super(connection, dataSource,
              schema, tableOrView,
              caseInsensitive, keepNonBinable);
    }    
}
