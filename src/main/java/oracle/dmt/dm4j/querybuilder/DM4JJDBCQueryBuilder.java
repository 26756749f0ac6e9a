/*
 * Extends the JDBC query builder so its results table sorts and formats columns the DM4J way, and
 * so each connection gets DM4J database and model factory objects. The constructor installs a
 * Customizer on the results table before the first refresh. setConnection hands the connection to
 * the superclass first, then, for a non-null connection, swaps in a DM4JJDBCDatabase and a
 * DM4JJDBCModelFactory built on it. Customizer chooses a comparator and a painter for each column
 * from its data type.
 */
package oracle.dmt.dm4j.querybuilder;

import java.sql.Connection;
import java.text.Collator;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.resultsTable.ResultsTable;
import oracle.bali.dbUI.resultsTable.ResultsTableCustomizer;
import oracle.bali.dbUI.util.jdbc.JDBCQueryBuilder;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.share.sort.Comparator;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;

/**
 * This class is the query builder panel that is used in the create view
 * builder. 
 */
 
public class DM4JJDBCQueryBuilder extends JDBCQueryBuilder 
{  

    public DM4JJDBCQueryBuilder()
    {
    	   super();
    	   ResultsTable results = getResultsTable();
    	   Customizer tableCustomizer = new Customizer();
    	   // Set before updateResults so that the first refresh already uses these comparators and
    	   // painters.
    	   results.setCustomizer(tableCustomizer);
    	   results.updateResults();
    	     
   }
   
   // Methods
    public void setConnection(Connection connection)
    {
        super.setConnection(connection);
        // With a null connection only the superclass is updated; the database and model factory
        // from the previous connection stay in place.
        if (connection != null)
        {
    	   setDatabase(new DM4JJDBCDatabase(connection)); 
            setModelFactory(new DM4JJDBCModelFactory(connection));
        }
    }
    
    /**
     * Painter and comparator for the query builder results table for DM4J. 
     */
     
   class Customizer extends ResultsTableCustomizer 
   {
   
    public Customizer ()
        {
      }
            /**
         Configure the comparator to be used for the given column.
      */
      public Comparator getComparator (Column column)
      {
         // Long, Float and Double sort numerically, and String and Character compare with the
         // default locale's Collator; any other type, for example Integer or Date, falls back to
         // the superclass choice.
         if (column.getDataType() == Long.class ||
             column.getDataType() == Float.class ||
             column.getDataType() == Double.class)
                return NumberComparator.getComparator();
         else if (column.getDataType() == String.class ||
                  column.getDataType() == Character.class)
                return new StringComparator (Collator.getInstance());
         return super.getComparator (column);
      }
        
      /**
         Configure the format for the given column.
      */
      public Painter getPainter (Column column)
      {
         // A new painter is built on each call; only Long, Float and Double columns use it, and
         // the rest get the superclass painter.
         Painter painter =
            new DM4JTruncatingNumberFormatPainter(
                DM4JNumericFormat.getInstance(true, 10));
         if (column.getDataType() == Long.class ||
             column.getDataType() == Float.class ||
             column.getDataType() == Double.class)
            return painter;
         return super.getPainter (column);
      }
   }
}
