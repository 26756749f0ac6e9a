package oracle.dmt.dm4j.datasources;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.odm.binning.BinningType;

/**
 * one numeric dimension, that is one attribute from the case data source.
 * Encapsulates functions that need to calculate distributions and statistics,
 * retriving percentiles, median, average, etc.
 *
 */
public class CDSNumericDataSource extends NumericDataSource {

  TXColumn m_txTable;
  String m_uniqueName;
    
/*
*  Builds the statistics and the function based view for one attribute,
   either of the case table or of a transactional column.
 */
  public CDSNumericDataSource(Connection conn,
                           String functionName,
                           String columnName,
                           ComplexDataStructure sampleCDS,
                           NormalizeDataSource cdsModel,
                           int bins,
                           double tailPercent) throws Exception {
      super(COLUMN_COUNT, 1);

      m_sampleCDS = sampleCDS;
      m_cdsModel = cdsModel;
      m_conn = conn;
      m_isTransactional = false;

      try {
          m_functionName = functionName;
          // Single quotes are doubled and the name is wrapped in quotes for use as a SQL string
          // literal, so O'Neil becomes 'O''Neil'.
          m_attributeName = TransformsDirector.getReplacedString(columnName, "'", "''");
          m_attributeName = "'" + m_attributeName + "'";
          if (null != m_cdsModel){
              // A non-null unique name marks a transactional column. Statistics and the view are
              // then read from that column's data location instead of the case table.
              m_uniqueName = m_cdsModel.getComplexAttribute(m_cdsModel.getAttributeRow(columnName));
          }
          if(m_uniqueName != null){
              m_txTable = m_sampleCDS.getTXColumn(m_uniqueName);
              m_originlDataLocation = m_txTable.getDataLocation();
              m_dataSourceSchemaName = m_txTable.getTxSchemaName();
          }else{
              m_tableName = m_sampleCDS.getCaseTable();
              m_dataSourceSchemaName = m_sampleCDS.getCaseSchema();
              m_originlDataLocation = m_dataSourceSchemaName + "." + m_tableName;
          }
          
          m_userSchemaName = DM4JConnectionManager.getUser();
          int row = 0;
          setData(COLUMN_NAMES.NAME, row, columnName);
          setData(COLUMN_NAMES.BINNUMBER, row, new Integer(bins));
          setData(COLUMN_NAMES.TAILPERCENT, row, new Double(tailPercent));
          setComplexAttribute(row, m_uniqueName);
          // The statistics are set before the function-based view is created. Any exception is
          // printed in debug mode and thrown to the caller.
          setStatistics(getWinsorizedStats(m_conn, m_functionName, tailPercent));
          setBinningType(BinningType.EQ_WIDTH);
          createFunctionBasedView2D(m_conn);
      } catch (Exception sqlEx) {
          if (DiscretizeDataSource.isDebug()) {
                System.out.println(sqlEx);
          }
          throw sqlEx;
      }
  }

  /**
   * Returns the corresponding statistics for the specified attribute, within
   * this data source.
   * @param conn
   * @return      Equal width stats, for first and second order.
   */
  protected double[] getEqualWidthStats2D(Connection conn, String attributeName) {

      if (m_uniqueName == null) {
          return super.getEqualWidthStats2D(conn, attributeName);
      }
      Statement stmt = null;
      ResultSet rs = null;

      // create 1st order stats, and results.
      Object[] sqlargs1 = new Object[] {attributeName, m_originlDataLocation};
      // The first query gives N, mean, min, max and variance; the standard deviation is the square
      // root of the variance, so a variance of 4 gives 2.
      StringBuffer sql = new StringBuffer(STAT_SQL_EQ_WIDTH_1ST_ORDER_2D_PREFIX);
      sql.append(MessageFormat.format(STAT_SQL_EQ_WIDTH_1ST_ORDER_2D, sqlargs1));

      double stats[] = new double[NUMBER_STATS];
      try {
          stmt = conn.createStatement();

          rs = stmt.executeQuery(sql.toString());

          // load up 1st order stats.
          if (rs.next()) {
              stats[CDSNumericDataSource.STAT_TOTAL] = rs.getInt("N");
              stats[CDSNumericDataSource.STAT_AVERAGE] = rs.getDouble("Average");
              stats[CDSNumericDataSource.STAT_MAX] = rs.getDouble("Max");
              stats[CDSNumericDataSource.STAT_MIN] = rs.getDouble("Min");
              stats[CDSNumericDataSource.STAT_VARIANCE] = rs.getDouble("Variance");
              stats[CDSNumericDataSource.STAT_STDEV] = Math.sqrt(
                      stats[CDSNumericDataSource.STAT_VARIANCE]);
          
              rs.close();
              stmt.close();
      
              // create 2nd order stats sql, and results.
              // avg, attrib, total
              stmt = conn.createStatement();
    
              // The second query gets mean, count and standard deviation as text. The count is
              // cast to int, so 120.0 is passed as "120".
              Object[] sqlargs2 = new Object[] {String.valueOf(stats[CDSNumericDataSource.STAT_AVERAGE]),
                                                attributeName,
                                                String.valueOf((int) stats[CDSNumericDataSource.STAT_TOTAL]),
                                                String.valueOf(stats[CDSNumericDataSource.STAT_STDEV]),
                                                m_originlDataLocation};
              sql = new StringBuffer();
              
              for (int ii = 0; ii < STAT_SQL_EQ_WIDTH_2ND_ORDER.length; ii++) {
                  sql.append(MessageFormat.format(STAT_SQL_EQ_WIDTH_2ND_ORDER[ii], sqlargs2));
              }
              
              rs = stmt.executeQuery(sql.toString());

                // 2nd order stats: skew and kurtosis.
                if (rs.next()) {
                    stats[CDSNumericDataSource.STAT_SKEW] = rs.getDouble("Skew");
                    stats[CDSNumericDataSource.STAT_KURT] = rs.getDouble("Kurtosis");
                }
            }
            
      } catch (Exception e) {

          if (DiscretizeDataSource.isDebug()) {
              System.out.println(e);
          }
          // Null, not an empty array, signals failure to callers.
          stats = null;
      } finally {
          try {
              if (rs != null) rs.close();
              if (stmt != null) stmt.close();
          } catch (Exception f) {
          }
      }
      return stats;
  }

    public String getAttributeName(){
        if(m_txTable == null) {
            return super.getAttributeName();
        }
        else {
            return m_txTable.getValueColumn();
        }
    }


    /**
     * Creates function based view of input data. This is usually a view with
     * following format: attribute, benefit.
     */
    protected void createFunctionBasedView2D(Connection conn) throws
        SQLException {
        if (m_uniqueName == null) {
            super.createFunctionBasedView2D(conn);
        } else {

            CallableStatement cstmt = null;
            
            // A fresh unique view name is generated on every call.
            m_functionBasedView = ValidationUtil.createUniqueTableName(
                            FUNCTION_BASED_VIEW_PREFIX,
                            conn, "");
            try {
                // call the procedure that will create benefits
                cstmt = conn.prepareCall(MessageFormat.format(FUNCTION_BASED_VIEW_2D,
                                                              m_functionBasedView,
                                                              m_functionName,

                                                              "\"" + m_txTable.getValueColumn() + "\"",
                                                              m_originlDataLocation));
                cstmt.execute();
            //status column name and view name is set in the procedure
            cstmt.close();
            } catch (Exception sqlEx) {
                if (DiscretizeDataSource.isDebug()) {
                    System.out.println(sqlEx);
                }
            } finally {
                if (cstmt != null) {
                    // cstmt may already be closed in the try block; closing it again is a second
                    // call on the same statement.
                    cstmt.close();
                }
            }
        }
    }



  public int[] getFrequency(Connection conn, String attributeName) {

      if (m_txTable == null) {
          return super.getFrequency(conn, attributeName);
      } else {
          // Transactional columns are counted on their value column, not on the attribute name.
          return getFrequency2D(conn, m_txTable.getValueColumn());
      }
  }
}
