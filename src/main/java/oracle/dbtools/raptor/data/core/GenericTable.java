/*
 * Wraps a Table for the import code. The table is built in one of three ways: copied column by
 * column from a database Relation, taken from a given Table, or created empty. Column reads and
 * writes all go through the wrapped Table's column list. getColumns hands back a fresh array each
 * time.
 */
package oracle.dbtools.raptor.data.core;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Relation;
import oracle.javatools.db.datatypes.DataTypeHelper;

/**
 * Encapsulates a Table
 *
 *
 */
public class GenericTable implements Baseable {
    
    /**
     * Stays null when built from a Relation whose copy fails, or from one with no columns, because
     * the copy assigns it only inside the column loop.
     */
    private Table table;

    public GenericTable(Relation relation) {
        populateTable(relation);
    }

    public GenericTable(Table table) {
        this.table = table;

    }

    public GenericTable() {
        table = new Table();
    }

    
    
    /**
     * Copy a Table
     * @param relation 
     */
    private void populateTable(Relation relation) {
        // Any DBException ends the copy and is logged; table then keeps whatever value it had, null
        // when this is the first call.
        try {
            Table table = new Table();
            table.setTablename(relation.getName());
            Column gen;
            // Each database column becomes one Column with name, type name, nullability, comment,
            // precision and scale. Source name and source position are not set here.
            oracle.javatools.db.Column[] columns = relation.getColumns();
            for (int i = 0; i < columns.length; i++) {
                gen = new Column();
                gen.setName(columns[i].getName());
                gen.setType(DataTypeHelper.getDataType(columns[i].getDataTypeUsage()).getName());
                // Nullable is the inverse of the database NOT NULL flag.
                gen.setNullable(!columns[i].isNotNull());
                gen.setComment((String) columns[i].getProperty("Comment"));

                Object attributeValue = null;
                // A precision attribute takes priority over size. The value is parsed from its
                // string form, so "30" sets precision 30. If neither attribute exists, precision
                // stays 0.
                attributeValue = columns[i].getDataTypeUsage().getAttributeValue("precision");
                if (attributeValue != null) {
                    gen.setPrecision(Integer.parseInt(attributeValue.toString()));
                } else {
                    attributeValue = columns[i].getDataTypeUsage().getAttributeValue("size");
                    if (attributeValue != null) {
                        gen.setPrecision(Integer.parseInt(attributeValue.toString()));
                    }
                }
                attributeValue = columns[i].getDataTypeUsage().getAttributeValue("scale");
                if (attributeValue != null) {
                    gen.setScale(Integer.parseInt(attributeValue.toString()));
                }

                table.addColumn(gen);

                // Assigning inside the loop means the field is replaced only after at least one
                // column has been added.
                this.table = table;
            }
        } catch (DBException e) {
            Logger.getLogger(GenericTable.class.getName()).log(Level.WARNING, e.getMessage(), e);
        }

    }

    public static void main(String[] args) {

    }

    /**
     * Adds column to table
     *
     * @param column
     */
    public void addColumn(Column column) {
        table.addColumn(column);
    }

    /***
     * Retrieves i'th column
     *
     * @param i
     *            entry to retrieve
     * @return i'th column
     */
    public Column getColumn(int i) {
        // Builds the whole array on every call, so an index outside 0 to count-1 throws
        // ArrayIndexOutOfBoundsException.
        return getColumns()[i];
    }

    /***
     * Retrieve all columns
     *
     * @return columns
     */
    public Column[] getColumns() {
        // The array is new each call, but it holds the same Column objects as the table, so edits
        // to an element change the table's column.
        return table.getColumns().toArray(new Column[table.getColumns().size()]);
    }

    public String getDataType(Column column) {
        return column.getType();
    }

    public Table getTable() {
        return table;
    }

    /**
     * Assigns columns to underlying table
     *
     * @param columns
     */
    public void setColumns(Column[] columns) {
        // Reuses the list Table.getColumns returns, clears it and refills it in the given order,
        // then also passes it to Table.setColumns as an array. If that list is null, nothing is
        // changed.
        ArrayList<Column> columns2 = table.getColumns();
        if (columns2 != null) {
            columns2.clear();
            for (int i = 0; i < columns.length; i++) {
                columns2.add(columns[i]);
            }
            Column[] array = columns2.toArray(new Column[columns2.size()]);
            table.setColumns(array);

        }

    }

    public void setTableName(String tableName) {
        table.setTablename(tableName);
    }

}
