/*
 * Lists the distinct non-null values of a column. When the parent reports complex attribute info
 * for the column, the query reads from that attribute's data location in the held complex data
 * structure; otherwise the base class handles it.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * class CDSExtraDataSource.java
 * Determines distinct values of CDS defined columns.
 */
public class CDSExtraDataSource extends ExtraDataSource {
   /**
    * Structure used to look up where a complex attribute's values are stored; set once in the
    * constructor.
    */
   private ComplexDataStructure m_complexDataStructure;
    
   protected CDSExtraDataSource(ComplexDataStructure complexDataStructure, 
                                String physicalTable) {
       super(physicalTable);
       m_complexDataStructure = complexDataStructure;
   }
   
   protected Vector get2DDistinctValues(Connection cxn, String columnName) {
       String complexAttributeInfo = m_parent.getComplexAttributeInfo(columnName);
       if (complexAttributeInfo == null)
           return super.get2DDistinctValues(cxn, columnName);
       else {
           TXColumn txColumn = m_complexDataStructure.getTXColumn(complexAttributeInfo);
           // Both {0} placeholders receive the same double-quoted column name, so the database
           // matches its case exactly.
           String query = "select distinct {0} from {1} where {0} is not null";
           query = MessageFormat.format(query, new Object[] {"\"" + columnName + "\"", 
                                                             txColumn.getDataLocation()});
           Statement stmt = null;
           ResultSet rs = null;
           Vector newVector = new Vector();
           // Query or fetch errors are caught here, so the caller gets an empty or partial vector
           // instead of an exception.
           try {
               stmt = cxn.createStatement();
               rs = stmt.executeQuery(query);
               while (rs.next()) {
                   newVector.add(rs.getString(1));
               }
           }catch (Exception e) {
               if (DiscretizeDataSource.isDebug()) {
                   e.printStackTrace();
               }
           }finally {
               try {
                   rs.close();
                   stmt.close();
               }catch (Exception e) {}               
           }
           return newVector;
       }
   }
}
