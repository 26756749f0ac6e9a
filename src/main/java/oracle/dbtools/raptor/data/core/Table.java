/*
 * Holds a table name and an ordered list of columns, with lookups by trimmed column name or by
 * source column name, and an update that copies type attributes from a matching column.
 */
package oracle.dbtools.raptor.data.core;

import java.util.ArrayList;

public class Table {

    /**
     * Kept in insertion order, and getColumns returns this same list, so callers' changes to it
     * show here.
     */
    private ArrayList<Column> columns = new ArrayList();
    private String tablename;

    /**
     * Null columns are ignored, but duplicate names are accepted.
     */
    public void addColumn(Column column) {
        if (column != null) {
            columns.add(column);
        }

    }

    public ArrayList<Column> getColumns() {
        return columns;
    }

    private void setColumns(ArrayList<Column> columns) {
        this.columns = columns;
    }

    /**
     * Builds a new list without the null entries and replaces the old list rather than appending
     * to it.
     */
    public void setColumns(Column[] columns) {
        ArrayList<Column> cols = new ArrayList();
        for (int j = 0; j < columns.length; j++) {
            if (columns[j] != null) {
                cols.add(columns[j]);
            }
        }
        this.setColumns(cols);
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    /**
     * Both names are trimmed before comparing, so " ID " finds a column named "ID". The first
     * match wins, and null comes back when nothing matches.
     */
    public Column getColumnByName(String name) {
        for (Column col : columns) {
            if (name.trim().equals(col.getName().trim())) {
                return col;
            }
        }
        return null;
    }

    /**
     * Unlike getColumnByName, this is an exact comparison with no trimming.
     */
    public Column getSrcColName(String srccolumnname) {
        for (Column col : columns) {
            if (srccolumnname.equals(col.getSourceColumnName())) {
                return col;
            }
        }
        return null;
    }

    /**
     * Compares untrimmed names and copies type, nullability, comment, scale, precision and default
     * into every column with that name. A column with no match is not added.
     */
    public void updateColumn(Column column) {
        for (Column col : columns) {
            if (column.getName().equals(col.getName())) {
                col.setType(column.getType());
                col.setNullable(column.isNullable());
                col.setComment(column.getComment());
                col.setScale(column.getScale());
                col.setPrecision(column.getPrecision());
                col.setDefault(column.getDefault());
            }
        }
    }
}
