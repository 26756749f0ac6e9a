package oracle.dbtools.raptor.data.core;

/**
 * A table definition of a data import: its name, columns and their data types.
 */
public interface Baseable
{
  void setTableName(String tableName);

  void addColumn(Column column);

  Column getColumn(int i);

  Column[] getColumns();

  void setColumns(Column[] columns);

  /**
   * Returns the data type this definition gives the column.
   */
  String getDataType(Column column);
}
