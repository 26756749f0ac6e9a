/*
 * Computes normalization statistics for one attribute of a sampled complex data structure and
 * stores them in the normalization scheme. When the scheme names a complex attribute, the
 * statistics come from a single SQL query over that attribute's transaction column, with the
 * scheme's transform applied. Otherwise the work goes to the parent class's plain two-dimensional
 * table path. The statistics are skewness, kurtosis, mean, standard deviation, minimum and
 * maximum.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeScheme;
import oracle.dmt.dm4j.datasources.TXColumn;

/**
 *
 * NormalizeSchemeStat generate normalization scheme's statistics.
 *
 */
public class CDSNormalizeSchemeStat extends NormalizeSchemeStat
{
  /**
   * Sampled structure given to the constructor, used to look up the transaction column by
   * attribute name.
   */
  private ComplexDataStructure m_sampledCDS;

  public CDSNormalizeSchemeStat(
      Connection _conn,
      ComplexDataStructure sampledCDS,
      String attributeNameMapping,
      String valueNameMapping,
      String attrib,NormalizeScheme scheme) throws Exception
  {
    // Schema and table come from the sampled structure's case table, so the parent's plain-table
    // path reads the same sample.
    super(_conn,sampledCDS.getCaseSchema(),sampledCDS.getCaseTable(),attributeNameMapping,valueNameMapping,false,attrib,scheme);
    m_sampledCDS = sampledCDS;
  }

  public CDSNormalizeSchemeStat(
      Connection _conn,
      ComplexDataStructure sampledCDS,
      String attrib,NormalizeScheme scheme) throws Exception
  {
    super(_conn,sampledCDS.getCaseSchema(),sampledCDS.getCaseTable(),attrib,scheme);
    m_sampledCDS = sampledCDS;
  }

  protected void createDataFrom2DDBTable() throws SQLException 
  {
    String attName = m_scheme.getComplexAttributeInfo();
    // No complex attribute means an ordinary column, so the parent computes the statistics from
    // the case table.
    if (attName == null || 0 == attName.length())
    {
      super.createDataFrom2DDBTable();
      return;
    }

    TXColumn txc = m_sampledCDS.getTXColumn(attName);
    // A missing or multi-metric transaction column yields no statistics, and the scheme keeps
    // whatever values it already had.
    if (txc == null || false == txc.getIsSingleMetrics())
      return;
    
    // Any failure, including the SQLException rethrown below, is swallowed here and printed only
    // in debug mode, so the scheme is left unchanged.
    try
    {
      // Only numeric columns are processed; other columns are skipped silently.
      if (txc.isNumeric())
        processSingleMetricTxData(txc,attName);
    }
    catch (Exception ex)
    {
      if (DiscretizeDataSource.isDebug())
        System.out.println(ex);
    }

  }

  private void processSingleMetricTxData(TXColumn txc,String attName) throws SQLException, Exception
  {
    StringBuffer selAgg = 
      new StringBuffer(1000);
    StringBuffer windowF = 
        new StringBuffer(100);
    StringBuffer selAgg2 = 
      new StringBuffer(100);
    StringBuffer selAgg3 = 
      new StringBuffer(100);
    
    Statement stat = null;
    ResultSet rs = null;
    try
    {
      // Pattern argument {0} is the alias "a" of the mean-centred value, and {1} is the value
      // column name.
      Object[] args = new Object[] { "a",txc.getValueColumn()};
      
      // Skewness is the sum of cubed deviations divided by (n-1)*std^3. Kurtosis is the sum of
      // fourth powers divided by (n-1)*std^4, minus 3. GREATEST(...,0.001) keeps the divisor
      // nonzero when std is 0 or n is 1. For values 1,2,3 the deviations are -1,0,1 and std is 1,
      // so skewness is 0/2 = 0 and kurtosis is 2/2-3 = -1.
      selAgg.append(
          MessageFormat.format(
            "ROUND((SUM(POWER(\"{0}\",3)) / " +
                  "GREATEST(((COUNT(\"{1}\")-1)*POWER(STDDEV(\"{1}\"),3)),0.001)), 2) skewness," +
            "ROUND((SUM(POWER(\"{0}\",4)) / " +
                  "GREATEST(((COUNT(\"{1}\")-1)*POWER(STDDEV(\"{1}\"),4)),0.001)-3), 2) kurtosis,"+
            "ROUND(AVG(\"{1}\"), 2) mean,"+
            "ROUND(STDDEV(\"{1}\"), 2) std,"+
            "ROUND(MIN(\"{1}\"), 2) min,"+
            "ROUND(MAX(\"{1}\"), 2) max",
          	args));
          
      // The deviation uses the analytic AVG() OVER() so each row carries the overall mean. It sits
      // in an inner select because the outer aggregates cannot nest it.
      windowF.append(
      	MessageFormat.format(
      	  "\"{1}\", (\"{1}\"-(AVG(\"{1}\") OVER())) \"{0}\"",args));
      
      selAgg2.append(MessageFormat.format("SELECT {0} FROM (SELECT {1} FROM r)",selAgg.toString(),windowF.toString()));
      
      String trans = get2DSchemeFormula(txc.getValueColumn(),m_scheme.getType(),m_scheme.getArg1(),m_scheme.getArg2());
      // Full query shape: WITH r AS (SELECT <transform> "col" FROM <location>) SELECT <aggregates>
      // FROM (SELECT "col", "col"-AVG OVER() "a" FROM r). The statistics therefore describe the
      // transformed values.
      selAgg3.append(MessageFormat.format("WITH r AS (SELECT {0} \"{1}\" FROM {2}) {3}",trans,txc.getValueColumn(),txc.getDataLocation(),selAgg2.toString()));

      stat = m_conn.createStatement();
      rs = stat.executeQuery(selAgg3.toString());
      
      // Columns are read by position, so the read order must match the select list above.
      int idx = 1;
      if (rs.next())
      {
        String skewS = rs.getString(idx++);
        String kurtosisS = rs.getString(idx++);
        String meanS = rs.getString(idx++);
        String stdS = rs.getString(idx++);
        String minS = rs.getString(idx++);
        String maxS = rs.getString(idx++); 
        
        m_scheme.setNewSkewness(Float.parseFloat(skewS.trim()));
        m_scheme.setNewKurtosis(Float.parseFloat(kurtosisS.trim()));
        m_scheme.setNewMean(Float.parseFloat(meanS.trim()));
        m_scheme.setNewStd(Float.parseFloat(stdS.trim()));
        m_scheme.setNewMin(Float.parseFloat(minS.trim()));
        m_scheme.setNewMax(Float.parseFloat(maxS.trim()));
        
      }
    }
    catch (SQLException se)
    {
      // The error is printed and rethrown to createDataFrom2DDBTable.
      se.printStackTrace();
      throw se;
    }
    finally
    {
      // The result set is closed before its statement, and close errors are ignored.
      try
      {
        rs.close();
        stat.close();
      }
      catch(Exception e)
      {
      }
    }

  }
  
}
