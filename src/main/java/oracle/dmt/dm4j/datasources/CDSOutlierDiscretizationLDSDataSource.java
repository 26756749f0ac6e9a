package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;

/**
 * Outlier Treatment needs to operate on sampled data to calculate the bin
 * information. This information is then held in the
 * CDSOutlierDiscretizationLDSDataSource.java.
 * 
 */
public class CDSOutlierDiscretizationLDSDataSource extends CDSLDSDataSource {

    public CDSOutlierDiscretizationLDSDataSource(Connection conn,
                                          DataState data,
                                          AbstractActivity activity,
                                          ComplexDataStructure sampledInputCDS,
                                          ComplexDataStructure originalInputCDS,
                                          boolean isRefreshOnly, boolean bUseSampledTable) {
        // Construction is entirely inherited; bUseSampledTable and isRefreshOnly are passed
        // through unchanged.
        super(conn, data , activity, sampledInputCDS, originalInputCDS, isRefreshOnly, bUseSampledTable);
        
    }
}
