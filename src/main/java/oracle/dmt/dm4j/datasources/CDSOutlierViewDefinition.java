/*
 * An outlier view definition whose getView returns the stored result view object as it is.
 */
package oracle.dmt.dm4j.datasources;

public class CDSOutlierViewDefinition extends OutlierViewDefinition
{

  public CDSOutlierViewDefinition(OutlierDiscretizeDataSource ds, String resultViewName)
  {
    super(ds, resultViewName);
  }

  public Object getView()
  {
    return m_resultView;
  }
}
