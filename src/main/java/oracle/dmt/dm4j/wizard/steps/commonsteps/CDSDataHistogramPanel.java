package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.sql.Connection;

import oracle.dmt.dm4j.datasources.CDSDataQueryResult;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DataQueryResult;
import oracle.dmt.dm4j.datasources.NormalizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dss.graph.Graph;

/**
 * Histogram of normalized attributes of an activity's data: the data is the sample that the
 * complex data structure describes, so the bins are computed by a CDSDataQueryResult.
 */
public class CDSDataHistogramPanel extends DataHistogramPanel
{
  /**
   * @param parentDialog the dialog that shows the panel
   * @param conn connection
   * @param graph the graph to draw in
   * @param attributeName the attribute shown first
   * @param attributes the attributes
   * @param functions the normalization expression of each attribute
   * @param sampledCDS the sampled data
   * @param cdsModel the normalization model
   * @param attributeMapping attribute-name column of transactional data
   * @param valueMapping value column of transactional data
   * @param seqIdMapping case id column of transactional data
   */
  public CDSDataHistogramPanel(DM4JDialog parentDialog, Connection conn, Graph graph, String attributeName,
                               String[] attributes, String[] functions, ComplexDataStructure sampledCDS,
                               NormalizeDataSource cdsModel, String attributeMapping, String valueMapping,
                               String seqIdMapping) throws Exception
  {
    // All arguments are kept by DataHistogramPanel; this class differs only in how the bins are
    // computed.
    super(parentDialog, conn, graph, attributeName, attributes, functions, sampledCDS, cdsModel,
          attributeMapping, valueMapping, seqIdMapping);
  }

  /**
   * Bins only the attribute shown, because the attribute list passed is that single name. It uses
   * the current bin count and tail percent, so the result is built anew for each change.
   */
  protected DataQueryResult createDataQueryResult() throws Exception
  {
    return new CDSDataQueryResult(m_conn, m_functionName, m_sampledCDS, m_cdsModel, new String[] { m_attributeName },
                                  m_attributeName, m_numberofBins, m_tailPercent, m_isTransactional,
                                  m_attributeMapping, m_valueMapping, m_seqIdMapping);
  }
}
