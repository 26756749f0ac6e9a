package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

/**
 * Class that is used to populate the numerical attributes grid for 
 * missing values treatment.
 * 
 */
public class MissingValuesNumericalDataSource extends MissingValuesDataSource {
        
    /**
     * Only the connection is passed; no source table or instance name is set by this constructor.
     */
    public MissingValuesNumericalDataSource(Connection connection    
        ) throws Exception {
        super(connection);
    }
}
