package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

/**
 * class CDSDiscretizeViewDefinition.java
 * Data structure holding view definition and column names
 */
public class CDSDiscretizeViewDefinition extends oracle.dmt.dm4j.datasources.DiscretizeViewDefinition {
        
    /**
     * Constructor for parent/child relationship
     */
    public CDSDiscretizeViewDefinition(Connection cxn, 
                                       CategoricDiscretizeDataSource parent, 
                                       String viewName) {
        super(cxn, parent, viewName);
    }
        
    /**
     * Get the Physical View or table name
     * @return the result view
     */
    public Object getView() {
        // Returns the stored result view field as is, without querying the connection.
        return m_resultView;
    } 
}
