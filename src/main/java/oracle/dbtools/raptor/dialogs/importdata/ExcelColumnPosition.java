package oracle.dbtools.raptor.dialogs.importdata;

/**
 * A column of an Excel sheet being imported: its header name and its position in the sheet.
 */
public class ExcelColumnPosition
{
  private final String m_name;
  private final int m_column;

  public ExcelColumnPosition(String name, int column)
  {
    m_name = name;
    // Both values are fixed at construction.
    m_column = column;
  }

  public String getName()
  {
    return m_name;
  }

  public int getColumn()
  {
    return m_column;
  }
}
