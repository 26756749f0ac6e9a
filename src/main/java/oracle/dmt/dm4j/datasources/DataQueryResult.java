/*
 * Runs one histogram query as a cancelable long-running process. The constructor only stores the
 * connection, table, attribute, binning and transactional mapping settings. run builds a
 * NumericDataSource from them, fetches the bin frequencies for the attribute and marks the
 * progress bar done. Afterwards, the statistics, bin bounds, null count and binning type are read
 * back through getters that delegate to that data source. Errors are kept through setException
 * rather than thrown.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.odm.binning.BinningType;

/**
 * Abtraction for a result set returned by the model. This is used in the creation
 * of Histograms. Cancel's are supported.
 * @see LongRunningProcess
 */
public class DataQueryResult extends LongRunningProcess implements Cancelable {

  protected Connection m_conn;
  protected boolean m_canceled = false;
  protected NumericDataSource m_numericDataSource;
  protected String m_attributeName;
  protected String m_functionName;
  protected String m_dataTableName;
  protected String m_dataSchemaName;
  protected String[] m_attrNames;
  protected double[] m_stats;
  protected int[] m_frequency = null;
  protected int m_numberofBins = 0;
  protected double m_tailPercent = 0.0;
  protected String m_failedAttributes = null;
  protected String m_attributeMapping;
  protected String m_valueMapping;
  protected String m_seqIdMapping;
  protected boolean m_isTransactional;
  protected boolean m_bSingleMetric;

  public String getFailed() {
    return this.m_failedAttributes;
  }

  public String getFunctionName() {
      return this.m_functionName;
  }

  public String getDataTableName() {
      return this.m_dataTableName;
  }

  public String getDataSchemaName() {
      return this.m_dataSchemaName;
  }

  public String getAttributeName() {
      return this.m_attributeName;
  }

  public int getNumberofBins() {
    // Before run creates the data source, the default bin count is reported rather than the value
    // passed to the constructor; once it is built, the data source's own count is returned.
    return m_numericDataSource == null
           ? DiscretizeDataSource.DEFAULT_BIN_NUMBER
           : m_numericDataSource.getNumberOfBins().intValue();
  }

  public void setNumberofBins(int nbins) {
    // Has no effect before run has built the data source, since the constructor's value is only
    // read when run creates it.
    if (m_numericDataSource != null) {
      m_numericDataSource.setNumberOfBins(nbins);
    }
  }

  public double getTailPercent() {
    return m_numericDataSource == null
           ? DiscretizeDataSource.DEFAULT_TAIL_PERCENT
           : m_numericDataSource.getTailPercent().doubleValue();
  }

  public void setTailPercent(double tail) {
    if (m_numericDataSource != null) {
      m_numericDataSource.setTailPercent(tail);
    }
  }

  /**
   * These statistic getters read straight from the data source, so they need run to have created
   * it first.
   */
  public Double getSkew(){
    return m_numericDataSource.getSkew();
  }

  public Double getKurtosis(){
    return m_numericDataSource.getKurtosis();
  }

  public Double getAverage(){
    return m_numericDataSource.getAverage();
  }

  public Double getSigma(){
    return m_numericDataSource.getSigma();
  }

  public Double getMax(){
    return m_numericDataSource.getMax();
  }

  public Double getMin(){
    return m_numericDataSource.getMin();
  }

  public Integer getTotal(){
    return m_numericDataSource.getTotalCount();
  }


  public DataQueryResult(Connection conn, String functionName, String dataTableName, String dataSchemaName, String[] attrNames,
                         String attributeName, int numberOfBins, double tailpercent, boolean isTransactional,
                         String attributeMapping, String valueMapping, String seqIdMapping, boolean bSingleMetric) throws Exception {
    m_conn = conn;
    m_attributeName = attributeName;
    m_functionName = functionName;
    m_dataTableName = dataTableName;
    m_dataSchemaName = dataSchemaName;
    m_attrNames = attrNames;
    m_numberofBins = numberOfBins;
    m_tailPercent = tailpercent;
    m_isTransactional = isTransactional;
    m_attributeMapping = attributeMapping;
    m_valueMapping = valueMapping;
    m_seqIdMapping = seqIdMapping;
    m_bSingleMetric = bSingleMetric;
  }

  protected NumericDataSource get2dNumericDataSource() throws Exception {
    return new NumericDataSource(m_conn, m_functionName, m_attributeName,
                                 m_dataTableName, m_dataSchemaName,
                                 m_numberofBins, m_tailPercent);
  }

  public void run() {
    try {
      // Transactional data needs the attribute, value and sequence-id mappings and the
      // single-metric flag. Otherwise, the plain per-column data source is built through
      // get2dNumericDataSource, which subclasses can override.
      if (m_isTransactional) {
        m_numericDataSource = new NumericDataSource(m_conn, m_functionName, m_attributeName,
             m_dataTableName, m_dataSchemaName,
             m_numberofBins, m_tailPercent,m_attributeMapping, m_valueMapping, m_seqIdMapping,
             m_bSingleMetric);
      } else {
        m_numericDataSource = get2dNumericDataSource();
      }

      // Frequencies are computed from the data source built above, using the same connection.
      m_frequency = m_numericDataSource.getFrequency(m_conn, m_attributeName);
      this.getProgressBar().setDoneStatus();
    }  catch (Exception ex) {
      // The progress bar is also marked done on failure, so it reaches its done state whether or
      // not the query succeeds.
      setException(ex);
      this.getProgressBar().setDoneStatus();
    } finally {
      try {
        // cleanUp runs on both success and failure; any error from it is dropped so it cannot
        // replace the query's own exception.
        if (
          m_numericDataSource != null) {
          m_numericDataSource.cleanUp();
        }
      } catch (Exception e) {
      }
    }
  }

  public boolean isCancelled() {
    return m_canceled;
  }

  public void cancel() {
    m_canceled = true;
  }

  public double[] getAttributeValues() {
    return m_stats;
  }

  public int[] getFrequency() {
    return m_frequency;
  }

  public Vector getBinBounds(){
    return m_numericDataSource.getBinBounds();
  }
  public int getNullCount(){
    return m_numericDataSource.getNullCount();
  }

  public String getBinningType() {
    BinningType bT =
      m_numericDataSource.getBinningType();
    // A data source that reports no binning type is shown as equal width.
    return (bT == null)
           ? BinningType.EQ_WIDTH.getName()
           : bT.getName();
  }



}
