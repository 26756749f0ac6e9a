package oracle.dmt.dm4j.datasources;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.bali.ewt.model.ArrayOneDModel;

/**
 * It is the dm4j datasource that reads the distinct attribute names of an
 * attribute list table from the Oracle Data Mining database.
 *
 * It supports only one column.
 */
public class XnlAttrListDataSource extends DBDataSource {
   private static final int COLUMN_COUNT = 1;
   private static final String XNL_ATTR_LIST_COLUMN_NAME = "Attribute List Column";
   public static final int VALUE_COUNT = 0;
   private ArrayList m_attrs = new ArrayList();
   private String m_tableFullName;
   private String m_sequenceIdColumn;
   private String m_attrNameColumn;
   private String m_attrValColumn;

   /**
    * Constructs a new instance.
    *
    * @param  connection    Connection to use
    * @param  schema        Schema containing the tables
    * @param  baseTable     Name of a table in the table list
    * @param  sequenceIdCol Name of column containing sequence ids
    * @param  attrNameCol   Name of column containing attribute names
    * @param  attrValCol    Name of column containing attribute values
    */

   public XnlAttrListDataSource(Connection connection, String schema,
                            String baseTable, String sequenceIdCol,
                            String attrNameCol, String attrValCol) {
      super(connection);
      if (schema == null) {
         // The table name is wrapped in double quotes so the database matches it exactly as
         // written. With no schema, it is looked up in the connection's current schema.
         m_tableFullName = "\"" + escapeQuotes(baseTable) + "\"";
      } else {
         // Schema and table are quoted separately. For example, schema a and table b give "a"."b".
         m_tableFullName = "\"" + escapeQuotes(schema) + "\"" + "." + "\"" + escapeQuotes(baseTable) + "\"";
      }

     m_sequenceIdColumn = sequenceIdCol;
     m_attrNameColumn = attrNameCol;
     m_attrValColumn = attrValCol;

   }

   /**
    * Doubles embedded double quotes so the name stays a single quoted identifier.
    */
   private static String escapeQuotes(String name) {
      // Example: my"tab becomes my""tab, so an embedded quote cannot end the identifier. A null
      // name stays null.
      return name == null ? null : name.replace("\"", "\"\"");
   }

   /**
    * Returns the live list, not a copy. It is empty until createData has run, and each run appends
    * to it.
    */
   public ArrayList getAttributeList(){
      return m_attrs;
   }

   /**
    * Overrides method. Called to create data. Reads the distinct attribute
    * names into the attribute list.
    *
    * @exception  SQLException      Thrown on an SQL error
    * @exception  Exception         Thrown on an unexpected error
    */
   protected void createData() throws SQLException, Exception {

      //Distinct select to remove all duplicate attributes.

      StringBuffer select = new StringBuffer();
      // DISTINCT leaves one row per attribute name, so a single run adds no duplicates.
      select.append("SELECT DISTINCT ");
      select.append("\"" + escapeQuotes(m_attrNameColumn) + "\"" );
      select.append(" FROM " + m_tableFullName + "");

      CallableStatement statement = null;
      ResultSet         result    = null;

      try {
         statement = m_conn.prepareCall(select.toString());
         m_statement = statement;
         result = statement.executeQuery();

         while (result.next()) {

              // A NULL attribute name in the table is added as a null element.
              m_attrs.add(result.getString(1));

         }
      }
      finally {
         // This cleanup runs whether the query succeeds or throws.
         if (statement != null) {
            statement.close();
         }
         if (result != null) {
            result.close();
         }

      }

   }

   /**
    * Called to create columns.
    * @return  Array model containing columns for viewing
    * @exception  Exception         Thrown on an unexpected error
    */
   protected ArrayOneDModel createColumns() throws Exception {
      /*
       *  Make space for one attribute list column
       */

      addColumns(VALUE_COUNT, COLUMN_COUNT);

      // The array has one slot, matching COLUMN_COUNT. VALUE_COUNT is 0, so it indexes that only
      // slot.
      String[] attrarray = new String[1];

      attrarray[VALUE_COUNT] = XNL_ATTR_LIST_COLUMN_NAME;

     return new ArrayOneDModel(attrarray);
   }

}
