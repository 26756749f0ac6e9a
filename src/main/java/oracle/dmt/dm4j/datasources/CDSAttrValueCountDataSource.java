/*
 * Counts the values of one attribute in a complex data structure's case table, passing its case
 * schema and table, with the other arguments unchanged, to the parent's two-dimensional
 * constructor.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

public class CDSAttrValueCountDataSource extends AttrValueCountDataSource
{
    public CDSAttrValueCountDataSource ( Connection conn,
                                        ComplexDataStructure masterDTO,
                                        String attributeName,
                                        long totalCount,
                                        double samplePercentage,
                                        long samplePercentageOfCases)
    {
        // This parent constructor leaves the transactional flag false, so createData groups the
        // case table by the quoted attribute column; a null masterDTO throws here.
        super ( conn,
                masterDTO.getCaseSchema(),
                masterDTO.getCaseTable(),
                attributeName,
                totalCount,
                samplePercentage,
                samplePercentageOfCases);
    }
}
