/*
 * Reports a complex data structure's case count, using the caller's count when it is nonzero and
 * otherwise letting the parent count the case table.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shows the total number of cases
 * 
 *
 */
public class CDSCaseCountDataSource extends CaseCountDataSource
{
    public CDSCaseCountDataSource(Connection conn, ComplexDataStructure masterDTO, int caseCount)
    {
        super(conn,masterDTO.getCaseSchema(),masterDTO.getCaseTable());
        
        this.m_caseCount = caseCount;
        // Clears the transactional flag so the case table is treated as two-dimensional.
        this.m_isTransactional = false;
    }
    
    protected void countCasesFrom2DDBTable() throws SQLException
    {
        // Zero means no count was given, so the parent counts; any other value, even a negative
        // one, fills the single cell at column 0, row 0.
        if (this.m_caseCount == 0)
        {
            super.countCasesFrom2DDBTable();
        }else{
            addRows( 0, 1);
            setData( 0, 0, new Integer( this.m_caseCount));
        }
    }
    
}
