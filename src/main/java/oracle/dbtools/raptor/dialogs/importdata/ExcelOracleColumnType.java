package oracle.dbtools.raptor.dialogs.importdata;

/**
 * How a column of an Excel sheet goes into a table: its name and position in the sheet, the
 * table column ("" when it is not imported), its data type and format, and its row in the
 * column definition model.
 */
public class ExcelOracleColumnType
{
  private String m_name;
  private int m_sheetPosition;
  /**
   * Starts empty, which means the sheet column is not imported until a table column is set.
   */
  private String m_oracleColName = "";
  private String m_dataType;
  /**
   * The row in the column definition model is kept apart from the sheet position; the two are set
   * independently.
   */
  private int m_modelPosition;
  /**
   * Null until set.
   */
  private String m_format;

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public int getExcelSheetPostion()
  {
    return m_sheetPosition;
  }

  public void setExcelSheetPostion(int position)
  {
    m_sheetPosition = position;
  }

  public String getOracleColName()
  {
    return m_oracleColName;
  }

  public void setOracleColName(String name)
  {
    m_oracleColName = name;
  }

  public String getDataType()
  {
    return m_dataType;
  }

  public void setDataType(String dataType)
  {
    m_dataType = dataType;
  }

  public int getDataTypeModelPostion()
  {
    return m_modelPosition;
  }

  public void setDataTypeModelPostion(int position)
  {
    m_modelPosition = position;
  }

  public String getFormat()
  {
    return m_format;
  }

  public void setFormat(String format)
  {
    m_format = format;
  }
}
