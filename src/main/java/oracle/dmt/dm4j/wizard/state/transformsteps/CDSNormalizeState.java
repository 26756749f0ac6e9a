/*
 * Normalization wizard state for complex data structures that builds and caches the preview data
 * source. The cache is keyed on scheme type and two arguments and is rebuilt only when one of them
 * changes. Each rebuild opens a fresh connection, runs the statistics work behind a progress bar
 * and closes the connection afterwards. The inner preview source picks the statistics class that
 * suits the input.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.NormalizeScheme;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class CDSNormalizeState extends NormalizeState
{
  public CDSNormalizeState(
      ComplexDataStructure model,
      String _schemaName,
      String _tableName,
      String _caseIDCol,NormalizeScheme norm,boolean is) throws Exception
  {
    super(model,_schemaName,_tableName,_caseIDCol,norm,is);
  }

  public CDSNormalizeState(
      ComplexDataStructure _ds,
      String _caseIDCol,NormalizeScheme norm,boolean is) throws Exception
  {
    super(_ds,_caseIDCol,norm,is);
  }

  public PreviewDataSource getPreviewData(int schemeType,
                                          float arg1,
                                          float arg2) throws Exception
  {
    Connection conn = null;
    try
    {
      // Floats are compared exactly, so any change in an argument forces a rebuild.
      if (m_ds == null ||
          m_schemeType != schemeType ||
          m_arg1 != arg1 ||
          m_arg2 != arg2)
      {
        // The connection is closed in the finally block once the progress run returns.
        conn = DM4JConnectionManager.getDbConnection();
        m_ds = new CDSPreviewDataSource(conn, schemeType, arg1,arg2);
      }
      else
      {
        return m_ds;
      }
      
      ProgressBar progBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                            ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"),
                                            m_ds,
                                            true);
      m_ds.setProgressBar(progBar);
      progBar.start(ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"),
                    "");
      // On failure the cache is cleared before rethrowing, so the next call rebuilds instead of
      // returning a broken source.
      if (m_ds.getException () != null)
      {
        Exception ex = m_ds.getException();
        m_ds = null;
        throw ex;
      }
      else
      {
        // A cancelled run clears the cache and the method returns null. Only a completed run
        // records its parameters as the cache key.
        if (progBar.hasUserCancelled()) 
        {
          m_ds = null;
        }
        else
        {
          m_schemeType = schemeType;
          m_arg1 = arg1;
          m_arg2 = arg2;
        }
      }
    }
    catch(Exception e)
    {
      throw e;
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      }
      catch(Exception e)
      {
      }
    }

    return m_ds;

  }

  public class CDSPreviewDataSource extends PreviewDataSource
  {
    public CDSPreviewDataSource(
        Connection _conn,
        int _schemeType,
        float _arg1,
        float _arg2)
    {
      super(_conn,_schemeType,_arg1,_arg2);
    }

    /**
     * Transaction input uses the plain statistics class with schema, table and name mappings.
     * Other input uses the complex-structure variant on the sampled structure.
     */
    protected NormalizeSchemeStat getNormalizeSchemeStat(NormalizeScheme norm) throws Exception 
    {
      NormalizeSchemeStat nss = null;
      if (m_isTransaction) 
        nss = new NormalizeSchemeStat(m_conn,m_schemaName,m_tableName,m_attributeNameMapping,m_valueNameMapping,
                                      false,m_attrib,norm);
      else
        nss = new CDSNormalizeSchemeStat(m_conn,m_sampledCDS,m_attrib,norm);
      return nss;
    }

  }

}
