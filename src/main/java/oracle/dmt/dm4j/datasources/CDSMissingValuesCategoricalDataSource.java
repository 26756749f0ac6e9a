package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Vector;

/**
 * CDSMissingValuesCategoricalDataSource.java
 * Modifies the Missing Values Categorical Data Source to work 
 * with CDS defined columns.
 */
public class CDSMissingValuesCategoricalDataSource extends MissingValuesCategoricalDataSource{
    public CDSMissingValuesCategoricalDataSource(Connection cxn) throws Exception {
        super(cxn);
    }

    public CDSMissingValuesCategoricalDataSource(Connection cxn, boolean autoRun) throws Exception {
        super(cxn);
        this.m_autoRun = autoRun;
    }
    
    /**
     * <p>For the transactional data source or multicolumn data source case, a temporary
     * view has to be created that is the right format for the Categoric Statistics 
     * methods to read in.
     *
     */
    protected void createDataFrom2DSource() throws Exception {
        // Requires m_parentSource and its helper to be set, or this throws.
        m_parentSource.m_helper.createDataFrom2DSource();
    }
    
    
    /**
     * <p>Get the top N statistics from the existing sampling table for a particular
     * column.
     */
    protected void getTopNStats(Connection cxn, int rowIndex, int n) {
        // Rows without complex info use the inherited top-N logic; complex rows go to the parent's
        // helper.
        String complexAttribute = (String)getData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, rowIndex);
        if (complexAttribute == null)
        super.getTopNStats(cxn, rowIndex, n);
        else {
            // With no parent source, nothing is computed for complex attributes.
            if (m_parentSource != null)
            m_parentSource.m_helper.getTopNStats(cxn, rowIndex, n);
        }
    }
    
    
    /**
     * Get the case table of the internally sampled CDS, or null if there is none.
     **/
    public String getSamplingViewDefinition() {
        // Returns the case table name rather than a built view definition.
        if (m_sampledInternallySampledCDS == null)
            return null;
        else
            return m_sampledInternallySampledCDS.getCaseTable();
    }
    
    
    /**
     * <p>Get the frequency tables of a particular categoric attributes.
     * 
     *	@param cxn connection from which to run the query
     * 	@param rowIndex row index of the attribute
     * 	@param tableName table from which to pull the attribute fqeuencies (must contain a table of frequencies)
     * 	@param viewName view definition that can repopulate a table with the frequencies if necessary
     */
    public int[] getCategoricAttributeFrequency(Connection cxn, 
                                                int rowIndex, 
                                                String tableName, 
                                                String viewName) {
        String complexAttribute = (String)getData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, rowIndex);
        //take the helper data source logic if we have a massaged CDS
        if (complexAttribute == null)
            return super.getCategoricAttributeFrequency(cxn, rowIndex, tableName, viewName);
        else {
            // Without a parent source the frequency for a complex attribute is null, not an empty
            // array.
            if (m_parentSource != null)
                return m_parentSource.m_helper.getCategoricAttributeFrequency(cxn, rowIndex);
            else
                return null;
        }
    }
    
    /**
     * Get the distinct values from the CDS in the case of Two-d data source.
     */
    protected Vector get2DDistinctValues(Connection cxn, String columnName) { 
        // Complex info here comes from m_lds, unlike CDSExtraDataSource, which asks its parent.
        String complexAttributeInfo = m_lds.getComplexAttributeInfo(columnName);
        if (complexAttributeInfo == null)
            return super.get2DDistinctValues(cxn, columnName);
        else {
            Vector retVal = null;
            // Null is returned when no parent source exists, so callers must accept null.
            if (m_parentSource != null)
                retVal = m_parentSource.m_helper.get2DDistinctValues(cxn, columnName);
            return retVal;
        }
    }
}
