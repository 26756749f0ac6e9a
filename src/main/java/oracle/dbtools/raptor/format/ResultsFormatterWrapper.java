package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.utils.DataTypesUtil;

/**
 * intended to wrap or populate the middle tier allowing different sources (for example SQLWorksheet)
 * to implement this interface and pass to the formatter 
 *
 */
public abstract class ResultsFormatterWrapper 
{
  private List<String> m_colNames;
  private int[] m_sizes;
  private transient boolean m_interrupted;
  protected IResultFormatter m_formatter;

  protected ResultsFormatterWrapper()
  {
    
  }
  /**
   * do not call directly - called by ResultsFormatter on its setDataProvider call
   * @param f
   */
  void setParent(IResultFormatter f){
    m_formatter=f;
  }
  protected void setColumnNames(List<String> colNames)
  {
    m_colNames=colNames;
  }
  protected void setColumnSizes(int[] widths)
  {
    m_sizes=widths;
  }
  /**
   * An out-of-range index or unset name list gives an empty name instead of an exception.
   */
  public String getColumnName(int column)
  {
   String colName="";
   try {
     colName=m_colNames.get(column);
   } catch (Exception e)
   {
     colName="";
   }
   return colName;
  }
  /**
   * Unlike getColumnName, an unset array or bad index throws.
   */
  public int getColumnSize(int column)
  {
    return m_sizes[column];
  }
  public int getColumnCount()
  {
    return m_colNames.size();
  }
  /**
   * Read-only view; the list itself is the one passed to setColumnNames.
   */
  public List<String> getColumnNames()
  {
    return Collections.unmodifiableList(m_colNames);
  }
  public void interrupt()
  {
    m_interrupted=true;
  }
  protected boolean isInterrupted()
  {
    return m_interrupted;
  }
  abstract public Connection getConnection();
  abstract public int getDataType(int column) throws SQLException;
  abstract public String getSQL();
  /**
   * Converts to a string via the connection; on any failure the original object is returned
   * unchanged.
   */
  public Object getValue(Object obj)
  {
    try {
      Connection conn= getConnection() ;
      return DataTypesUtil.stringValue(obj, conn);
    } catch (Exception e){
      
    }
    return obj;
  }
  /**
   * 
   * @throws java.io.IOException
   */
  abstract public int print() throws IOException;
}
