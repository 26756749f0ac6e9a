/*
 * Makes the query result compute numeric statistics through a CDSNumericDataSource: the
 * constructor hands the structure's case table and schema to the parent, and keeps the structure
 * and model for get2dNumericDataSource to pass on.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

/** 
 * Overrides {@link oracle.dmt.dm4j.datasources.DataQueryResult DataQueryResult} 
 * to create CDSNumericDataSource
 */
public class CDSDataQueryResult extends DataQueryResult{
    /**
     * Set once in the constructor and read only when the numeric data source is built.
     */
    private ComplexDataStructure m_sampleCDS;
    private NormalizeDataSource  m_cdsModel;

    public CDSDataQueryResult (Connection conn, 
						 String sqlstr,
						 ComplexDataStructure cds,
            NormalizeDataSource sdsModel,
			 String[] attrs, 
						 String adaptiveMethod,
						 int nBins,
					  double tailPercentage,
					  boolean isMetadata, 
             String metaView,
             String startquery,
             String endquery) throws Exception{
      // The cds argument must not be null, since its case table and schema are read before the
      // fields are set.
      super(conn, sqlstr, cds.getCaseTable(), cds.getCaseSchema(), attrs, adaptiveMethod, nBins, tailPercentage,
            isMetadata,  metaView, startquery, endquery, false);
        m_sampleCDS = cds;
        m_cdsModel = sdsModel;
    }
    

   /** 
   * Creates CDSNumericDataSource to calculate numeric statistic
   * @throws Exception database access exceptions
   * @return CDSNumericDataSource
   */
  protected NumericDataSource get2dNumericDataSource() throws Exception {
      // Combines the parent's function, attribute, bin count and tail percentage with the stored
      // structure and model.
      return new CDSNumericDataSource(m_conn, 
				      m_functionName, 
				      m_attributeName,
				      m_sampleCDS,
				      m_cdsModel,
				      m_numberofBins, m_tailPercent);
  }
}
