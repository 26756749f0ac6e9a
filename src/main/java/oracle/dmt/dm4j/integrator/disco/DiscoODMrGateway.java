/*
 * Records metadata about database tables or views in two catalog tables: EUL_GW_OBJS gets one row
 * per object and EUL_GW_COLS one row per column. It also reads, removes and prunes those rows. An
 * instance gathers objects into parallel Vectors, either all at once through setGWObjectDetails or
 * one at a time through addGWObjectDetails. saveGWObjects then writes them in one transaction on
 * the connection given at construction. Position i in every Vector describes the same object, so
 * the Vectors must stay the same length. The static methods work on any connection passed in and
 * share no instance state.
 */
package oracle.dmt.dm4j.integrator.disco;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.dm4j.browser.tree.node.JLabelNode;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;

public class DiscoODMrGateway
{
   /**
    * Connection used by saveGWObjects; its auto-commit mode is switched off during a save and
    * restored afterwards.
    */
   private Connection            m_dbConn  = null;

   /**
    * Object names; index i here lines up with index i in every other Vector field, and its size
    * sets how many objects saveGWObjects writes.
    */
   private Vector                m_gwObjName;

   private Vector                m_gwObjType;

   private Vector                m_gwTableName;

   /**
    * Per-object schema names; a null entry means the rows are written under USER, the connecting
    * user.
    */
   private Vector                m_gwSchemaNames;

   private Vector                m_gwObjDisplayName;

   private Vector                m_gwObjDescription;

   /**
    * Holds one String[] of physical column names per object, not one String per column;
    * m_sqlDataTypes and m_logicalColNames hold matching arrays in the same positions.
    */
   private Vector                m_physicalColNames;

   private Vector                m_logicalColNames;

   private Vector                m_sqlDataTypes;

   /**
    * The schema column is filled by USER, so this statement takes five parameters: name, type,
    * table, display name and description.
    */
   private static final String   INSERT_EUL_GW_OBJ             = "INSERT INTO EUL_GW_OBJS (O_S_SCHEM_NAME, O_OBJ_NAME, O_OBJ_TYPE, O_HIDDEN, O_TABLE_NAME, O_DISP_NAME, O_DESCRIPTION) "
                                                                     + "VALUES (USER, ?, ?, 'N',?, ?, ? )";

   /**
    * Same insert with the schema bound as parameter 1, which shifts the other five to positions 2
    * through 6.
    */
   private static final String   INSERT_EUL_GW_OBJ_WITH_SCHEMA = "INSERT INTO EUL_GW_OBJS (O_S_SCHEM_NAME, O_OBJ_NAME, O_OBJ_TYPE, O_HIDDEN, O_TABLE_NAME, O_DISP_NAME, O_DESCRIPTION) "
                                                                     + "VALUES (?, ?, ?, 'N',?, ?, ? )";

   /**
    * Parameters are object name, column name, datatype, display name and display sequence; the
    * schema comes from USER.
    */
   private static final String   INSERT_EUL_GW_COLS            = "INSERT INTO EUL_GW_COLS (C_O_SCHEM_NAME, C_O_OBJ_NAME, C_COL_NAME, C_DATATYPE, C_NULL_INDICATOR, C_HIDDEN, C_DISP_NAME, C_DISP_SEQ) "
                                                                     + " VALUES (USER, ?, ?, ?, 'NULL', 'N', ?, ?)";

   /**
    * Variant with the schema as parameter 1, giving six parameters in total.
    */
   private static final String   INSERT_EUL_GW_COLS_WITH_SCHEMA= "INSERT INTO EUL_GW_COLS (C_O_SCHEM_NAME, C_O_OBJ_NAME, C_COL_NAME, C_DATATYPE, C_NULL_INDICATOR, C_HIDDEN, C_DISP_NAME, C_DISP_SEQ) "
                                                                     + " VALUES (?, ?, ?, ?, 'NULL', 'N', ?, ?)";

   /**
    * 
    * Creates DiscoODMrGateway
    * 
    * @param conn
    */
   DiscoODMrGateway(Connection conn )
   {
      m_dbConn = conn;
   }

   /**
    * Initializes internal Vectors.
    */
   private synchronized void init()
   {
      // Guarded by the name Vector alone, so Vectors already supplied by setGWObjectDetails are
      // kept and appended to rather than replaced.
      if ( m_gwObjName == null )
      {
         m_gwObjName = new Vector();
         m_gwObjType = new Vector();
         m_gwTableName = new Vector();
         m_gwObjDisplayName = new Vector();
         m_gwObjDescription = new Vector();
         m_physicalColNames = new Vector();
         m_logicalColNames = new Vector();
         m_sqlDataTypes = new Vector();
         m_gwSchemaNames = new Vector();
      }
   }

   /**
    * Adds GW object name, type, storage table, display name and description.
    * Adds GW attributes, their physical column names, and SQL datatypes.
    * 
    * @param gwObjNameVector
    * @param gwObjTypeVector
    * @param tableNameVector
    * @param gwObjDisplayNameVector
    * @param gwObjDescriptionVector
    * @param columnsVector
    * @param sqlDataTypesVector
    * @param logicalColumnsVector
    * @param gwObjSchemaVector
    */
   public synchronized void setGWObjectDetails( Vector gwObjNameVector,
         Vector gwObjTypeVector, Vector tableNameVector,
         Vector gwObjDisplayNameVector, Vector gwObjDescriptionVector,
         Vector columnsVector, Vector sqlDataTypesVector, Vector logicalColumnsVector, Vector gwObjSchemaVector )
   {
      // The Vectors are stored as given and not copied, so later changes by the caller show up in
      // the next save.
      m_gwObjName = gwObjNameVector;
      m_gwObjType = gwObjTypeVector;
      m_gwTableName = tableNameVector;

      // Missing display names fall back to the object names; the fallback reuses the name Vector
      // itself, so both fields refer to one list.
      if ( gwObjDisplayNameVector == null )
      { m_gwObjDisplayName = m_gwObjName; }
      else
      { m_gwObjDisplayName = gwObjDisplayNameVector; }

      // Missing descriptions fall back to the display names, which may in turn be the object
      // names.
      if ( gwObjDescriptionVector == null )
      { m_gwObjDescription = m_gwObjDisplayName; }
      else
      { m_gwObjDescription = gwObjDescriptionVector; }

      m_physicalColNames = columnsVector;
      m_sqlDataTypes = sqlDataTypesVector;

      // Without logical names, the physical column arrays double as the display names written to
      // EUL_GW_COLS.
      if ( logicalColumnsVector == null )
      { m_logicalColNames = m_physicalColNames; }
      else
      { m_logicalColNames = logicalColumnsVector; }
      
      // May be null; saveGWObjects then treats every object as having no schema.
      m_gwSchemaNames = gwObjSchemaVector;
   }

   /**
    * Adds GW object name, type, storage table, display name and description.
    * Adds GW attributes, their physical column names, and SQL datatypes.
    * 
    * Calling order:
    * --------------
    * <ol>
    * <li>addGWObjectDetails( <gwObjName> #0,... <attrPhysicalNames>#i,... <attrLogicalNames>#i,...)</li>
    * <li>....</li>
    * <li>saveGWObjects()</li>
    * </ol>
    * 
    */
   public synchronized void addGWObjectDetails( String gwObjName,
         String tableName, String gwObjType, String gwObjDisplayName,
         String gwObjDescription, String[] attrPhysicalNames,
         String[] attrSqlDataTypes, String[] attrLogicalNames )
   {
      // Creates the Vectors on first use, so this method can be called on a fresh instance.
      init();

      m_gwObjName.add( gwObjName );
      m_gwObjType.add( gwObjType );
      // No schema given: the object is stored under the current user
      m_gwSchemaNames.add( null );

      m_gwTableName.add( tableName );

      if ( gwObjDisplayName == null )
      { m_gwObjDisplayName.add( gwObjName ); }
      else
      { m_gwObjDisplayName.add( gwObjDisplayName ); }

      // The description defaults to the display name just appended, which is itself the object
      // name when no display name was given; for example, a null display name and a null
      // description for SALES both become SALES.
      if ( gwObjDescription == null )
      { m_gwObjDescription
            .add( m_gwObjDisplayName.elementAt( m_gwObjDisplayName.size() - 1 ) ); }
      else
      { m_gwObjDescription.add( gwObjDescription ); }

      // The name, datatype and logical-name arrays are matched by position when saving, so
      // attrSqlDataTypes and any attrLogicalNames need at least as many entries as
      // attrPhysicalNames.
      m_physicalColNames.add( attrPhysicalNames );
      m_sqlDataTypes.add( attrSqlDataTypes );

      if ( attrLogicalNames == null )
      { m_logicalColNames.add( attrPhysicalNames ); }
      else
      { m_logicalColNames.add( attrLogicalNames ); }
   }

   /**
    * Saves the GW object properties collected with setGWObjectDetails or
    * addGWObjectDetails. Inserts object properties into
    * EUL_GW_OBJS and introspected attribute properties into EUL_GW_COLS.
    * 
    * @throws SQLException
    */
   public synchronized void saveGWObjects() throws SQLException
   {
      // Remembers the caller's mode so the finally block can restore it.
      boolean isAutoCommit = m_dbConn.getAutoCommit();
      // With auto-commit off, all object and column inserts are committed together or rolled back
      // together.
      m_dbConn.setAutoCommit( false );

      PreparedStatement objStmt = null;
      PreparedStatement colStmt = null;
      PreparedStatement objSchemaStmt = null;
      PreparedStatement colSchemaStmt = null;
     

      try
      {

         objStmt = m_dbConn.prepareStatement( INSERT_EUL_GW_OBJ );
         colStmt = m_dbConn.prepareStatement( INSERT_EUL_GW_COLS );
         // Both variants of each insert are prepared up front because the choice is made per
         // object inside the loop, and each statement keeps its own batch.
         objSchemaStmt = m_dbConn.prepareStatement( INSERT_EUL_GW_OBJ_WITH_SCHEMA );
         colSchemaStmt = m_dbConn.prepareStatement( INSERT_EUL_GW_COLS_WITH_SCHEMA );
         
         String schemaName = null;
         PreparedStatement currentObjStmt = null;
         PreparedStatement currentColStmt = null;
         for ( int i = 0; i < m_gwObjName.size(); i++ )
         {
            // Parameter counter; it starts at 1 and moves to 2 when a schema is bound first.
            int objStmtNext = 1;
            
            String objName;
            // Chooses the insert pair per object. With schema S for object T, S goes to parameter
            // 1, T to parameter 2 and the description to 6. With no schema, T is parameter 1 and
            // the description is 5.
            if ( m_gwSchemaNames != null && m_gwSchemaNames.elementAt( i ) != null )
            {
               schemaName = (String) m_gwSchemaNames.elementAt( i );
               currentObjStmt = objSchemaStmt;
               currentColStmt = colSchemaStmt;
               currentObjStmt.setString( objStmtNext, schemaName );
               objStmtNext++;
            }
            else
            {
               schemaName = null;
               currentObjStmt = objStmt;
               currentColStmt = colStmt;
            }
            objName = (String) m_gwObjName.elementAt( i );
            
            // A name such as "\"Sales\"" loses its first and last characters and is stored as
            // Sales in both catalog tables; only the leading quote is checked.
            if ( objName.startsWith( "\"" ) )
            {
               objName = objName.substring( 1, objName.length() - 1);
            }
            
            currentObjStmt.setString( objStmtNext, objName );
            objStmtNext++;
            currentObjStmt.setString( objStmtNext, (String) m_gwObjType.elementAt( i ) );
            objStmtNext++;
            currentObjStmt.setString( objStmtNext, (String) m_gwTableName.elementAt( i ) );
            objStmtNext++;
            currentObjStmt.setString( objStmtNext, (String) m_gwObjDisplayName.elementAt( i ) );
            objStmtNext++;
            currentObjStmt.setString( objStmtNext, (String) m_gwObjDescription
                  .elementAt( i ) );
            
            // Queues the row; nothing reaches the database until executeBatch below.
            currentObjStmt.addBatch();

            String[] attrs = (String[]) m_physicalColNames.elementAt( i );
            String[] attrDatatypes = (String[]) m_sqlDataTypes.elementAt( i );
            String[] attrLogName = (String[]) m_logicalColNames.elementAt( i );

            // Writes one column row per physical name; the index j picks the matching datatype and
            // logical name.
            for ( int j = 0; j < attrs.length; j++ )
            {    
               int colStmtNext = 1;
               // Reuses the schema chosen for this object above, so column rows bind the same
               // parameter layout as their statement variant.
               if ( schemaName != null)
               { 
                  currentColStmt.setString( colStmtNext, schemaName );
                  colStmtNext++;
               }
               currentColStmt.setString( colStmtNext, objName );
               colStmtNext++;
               currentColStmt.setString( colStmtNext, attrs[j] );
               colStmtNext++;
               currentColStmt.setString( colStmtNext, attrDatatypes[j] );
               colStmtNext++;
               currentColStmt.setString( colStmtNext, attrLogName[j] );
               colStmtNext++;
               // The display sequence is one-based: the first column gets 1 and the third gets 3.
               currentColStmt.setInt( colStmtNext, (j + 1) );
               currentColStmt.addBatch();
            }
         }

         // All object rows are sent before any column row, and within each table plain rows go
         // before schema-qualified ones.
         objStmt.executeBatch();
         objSchemaStmt.executeBatch();
         colStmt.executeBatch();
         colSchemaStmt.executeBatch();

         m_dbConn.commit();
      }
      catch (SQLException e)
      {
         // Undoes every batch already executed in this save, then rethrows the original exception.
         m_dbConn.rollback();
         throw e;
      }
      finally
      {
         // Restore auto commit mode
         m_dbConn.setAutoCommit( isAutoCommit );

         // Each close is wrapped separately, so a failure closing one statement does not stop the
         // others from closing.
         try
         {
            if ( objStmt != null )
            {
               objStmt.close();
            }
         }
         catch (Exception e)
         {
         }

         try
         {
            if ( colStmt != null )
            {
               colStmt.close();
            }
         }
         catch (Exception e)
         {
         }

         try
         {
            if ( objSchemaStmt != null )
            {
               objSchemaStmt.close();
            }
         }
         catch (Exception e)
         {
         }

         try
         {
            if ( colSchemaStmt != null )
            {
               colSchemaStmt.close();
            }
         }
         catch (Exception e)
         {
         }
      }
   }

   /**
    * Returns GW Object Folder List; each entry is an Object[6] containing
    * [0] JLabelNode with the gw object name, [1] gw object type,
    * [2] gw object description
    * 
    * @param conn
    *          database connection to query from
    * @return Vector of Object[]
    * @throws Exception
    */
   public static Vector getGWObjectsFolderList(Connection conn)
         throws Exception
   {
      PreparedStatement jStmt = null;
      ResultSet rset = null;
      // Initial capacity only; the Vector grows past 300 if more rows are found.
      Vector gwObjects = new Vector( 300 );

      try
      {
         // Rows come back sorted by O_OBJ_NAME, so the list follows that order.
         String sqlQuery = "SELECT O_OBJ_NAME, O_OBJ_TYPE, O_DESCRIPTION from eul_gw_objs ORDER BY O_OBJ_NAME";

         Object[] brFolders = null;
         jStmt = conn.prepareStatement( sqlQuery );
         rset = jStmt.executeQuery();

         String queryOutput = null;
         String type = null;
         String desc = null;

         while (rset.next())
         {
            // Only slots 0 to 2 are filled; slots 3 to 5 stay null.
            brFolders = new Object[6];
            queryOutput = rset.getString( 1 );
            type = rset.getString( 2 );
            desc = rset.getString( 3 );

            // Wraps the raw stored name in a tree node tagged with the "DISCOGWOBJ" kind.
            LeafNodeData lnd = new LeafNodeData( queryOutput, "DISCOGWOBJ" );

            brFolders[0] = new JLabelNode( lnd );
            brFolders[1] = type;
            brFolders[2] = desc;

            gwObjects.add( brFolders );
         }
      }
      catch (Exception e)
      {
         // Prints the exception and rethrows it, so callers get the exception and no partial list.
         e.printStackTrace();
         throw e;
      }
      finally
      {
         try
         {
            if ( rset != null )
            {
               rset.close();
            }
            if ( jStmt != null )
            {
               jStmt.close();
            }
         }
         catch (Exception e)
         {
            // Close failures are printed but do not stop the list from being returned.
            e.printStackTrace();
         }
      }

      return gwObjects;
   }

   /**
    * Returns List of GW Objects from EUL_GW_OBJS
    * 
    * @param conn
    *          database connection to query from
    * @return Vector of type String
    * @throws SQLException
    */
   public static Vector getGWObjectsList(Connection conn) throws SQLException
   {
      Vector returnVector = new Vector();
      String query = "SELECT O_OBJ_NAME from eul_gw_objs ORDER BY O_OBJ_NAME";
      PreparedStatement pstmt = null;
      ResultSet rset = null;

      try
      {
         // Any failure while querying is swallowed, so the caller gets the names read so far,
         // possibly an empty Vector, and no exception.
         pstmt = conn.prepareStatement( query );
         rset = pstmt.executeQuery();
         String name = null;
         while (rset.next())
         {
            name = rset.getString( 1 );
            // Strips the first and last characters of a quoted name, the same rule saveGWObjects
            // applies before storing.
            if (name.startsWith( "\"" ))
            {
               name = name.substring(1, name.length() - 1);
            }
            returnVector.add( name );
         }
      }
      catch (Exception e)
      {
      }
      finally
      {
         if ( rset != null )
         {
            try
            {
               rset.close();
            }
            catch (Exception e)
            {
            }
         }
         if ( pstmt != null )
         {
            try
            {
               pstmt.close();
            }
            catch (Exception e)
            {
            }
         }
      }

      return returnVector;
   }

   /**
    * Removes a given GW Object, removes storage table and all rows from
    * EUL_GW_OBJS and EUL_GW_COLS matching the gw object name.
    * @param conn
    * @param objName
    * @throws SQLException
    */
   public static void dropGWObject(Connection conn, String objName)
         throws SQLException
   {
      // Remembers the caller's mode; the outer finally restores it whether the drop succeeds or
      // fails.
      boolean isAutoCommit = conn.getAutoCommit();
      conn.setAutoCommit( false );
      PreparedStatement stmt = null;
      PreparedStatement extraStmt = null;
      PreparedStatement objStmt = null;
      PreparedStatement dropStmt = null;

      try
      {
         // Looks up the storage object's name first, because the metadata rows holding it are
         // deleted next.
         objStmt = conn.prepareStatement( "SELECT O_TABLE_NAME FROM EUL_GW_OBJS WHERE O_OBJ_NAME=?" );
         objStmt.setString( 1,  objName );
         ResultSet objRs = objStmt.executeQuery();
         
         String tabName = null;
         
         // Only the first matching row is used; with no match, tabName stays null and no DROP is
         // attempted.
         if ( objRs.next() )
         {
            tabName = objRs.getString( 1 );
         }
         
         stmt = conn
               .prepareStatement( "DELETE FROM EUL_GW_OBJS WHERE O_OBJ_NAME=?" );
         stmt.setString( 1, objName );
         extraStmt = conn
               .prepareStatement( "DELETE FROM EUL_GW_COLS WHERE C_O_OBJ_NAME=?" );
         extraStmt.setString( 1, objName );

         // Column rows are deleted before the object row.
         extraStmt.execute();
         stmt.execute();
         try
         {
            if ( tabName != null )
            {   
               // The name is placed straight into the statement text because identifiers cannot be
               // bound as parameters; PURGE drops the table without keeping it in the recycle bin.
               dropStmt = conn.prepareStatement( "DROP TABLE " + tabName + " PURGE");
               dropStmt.execute();
            }
         }
         catch (SQLException e)
         {
            // Storage object is not a table; drop it as a view
            try
            {
               if ( dropStmt != null )
               {
                  dropStmt.close();
               }
            }
            catch (SQLException ee)
            {
            }

            // If this also fails, its exception reaches the outer catch, which rolls back the
            // metadata deletes and rethrows.
            dropStmt = conn.prepareStatement( "DROP VIEW " + tabName );
            dropStmt.execute();
         }
         finally
         {
            try
            {
               if ( dropStmt != null )
               {
                  dropStmt.close();
               }
            }
            catch (SQLException ee)
            {
            }
         }

      }
      catch (SQLException e)
      {
         // Rolls back the uncommitted metadata deletes and rethrows the original exception.
         conn.rollback();
         throw e;
      }
      finally
      {
         try
         {
            if ( stmt != null )
            {
               stmt.close();
            }
         }
         catch (SQLException e)
         {
         }

         try
         {
            if ( extraStmt != null )
            {
               extraStmt.close();
            }
         }
         catch (SQLException e)
         {
         }

         try
         {
            if ( objStmt != null )
            {
               objStmt.close();
            }
         }
         catch (SQLException e)
         {
         }

         // Restore auto commit mode
         conn.setAutoCommit( isAutoCommit );
      }
   }
   
   /**
    * Deletes rows from EUL_GW_OBJS and EUL_GW_COLS whose object name matches no table or view in
    * USER_OBJECTS. It does so only when the catalog lists at least nine objects whose names match
    * EUL_GW_%.
    */
   public static void cleanMetaData( Connection conn ) throws SQLException
   {
      boolean autoCommit = conn.getAutoCommit();
      conn.setAutoCommit( false );
      
      PreparedStatement countStmt = null;
      ResultSet countRs = null;
      
      boolean needsCleaning = false;
      
      try
      {
         // CAT lists objects owned by the current user, so only that user's names are counted.
         countStmt = conn.prepareStatement( "SELECT COUNT(*) FROM CAT WHERE TABLE_NAME LIKE 'EUL_GW_%'" );
         countRs = countStmt.executeQuery();
         
         int tabCount = 0;
         
         if ( countRs.next() )
         {
            tabCount = countRs.getInt( 1 );
         }
         
         // Fewer than nine matches, including zero when no count row is returned, leaves the
         // metadata untouched.
         if ( tabCount >= 9 )
         {
            needsCleaning = true;
         }
      }
      finally
      {
         try
         {
            if ( countRs != null ) 
            {
               countRs.close();
            }
         }
         catch( Exception e ) {}
         try
         {
            if ( countStmt != null ) 
            {
               countStmt.close();
            }
         }
         catch( Exception e ) {}
         // Restores the caller's mode here only when no cleaning follows, which includes the case
         // where the count query throws; otherwise auto-commit stays off for the deletes below.
         if ( !needsCleaning )
         {
            conn.setAutoCommit( autoCommit );
         }
      }
      
      if( needsCleaning )
      {   
         PreparedStatement objStmt = null;
         PreparedStatement colStmt = null;
         
         try  
         {
            // An object row is removed when its O_OBJ_NAME is not the name of any table or view in
            // USER_OBJECTS; for example, a row for SALES goes once the table SALES no longer
            // exists.
            objStmt = conn.prepareStatement( "DELETE FROM EUL_GW_OBJS " +
                  "WHERE O_OBJ_NAME IN (SELECT O_OBJ_NAME FROM EUL_GW_OBJS " +
                  "WHERE O_OBJ_NAME NOT IN (SELECT OBJECT_NAME FROM USER_OBJECTS " +
                  "WHERE OBJECT_TYPE='TABLE' OR OBJECT_TYPE='VIEW'))");
            // Same rule for column rows, keyed on C_O_OBJ_NAME, so every column row of a removed
            // object goes too.
            colStmt = conn.prepareStatement( "DELETE FROM EUL_GW_COLS " +
                  "WHERE C_O_OBJ_NAME  IN (SELECT C_O_OBJ_NAME FROM EUL_GW_COLS " +
                  "WHERE C_O_OBJ_NAME NOT IN (SELECT OBJECT_NAME FROM USER_OBJECTS " +
                  "WHERE OBJECT_TYPE='TABLE' OR OBJECT_TYPE='VIEW'))");
            // Column rows are removed before object rows, and both deletes are committed together.
            colStmt.execute();
            objStmt.execute();
            conn.commit();
         }
         catch( SQLException e )
         {
            // Rolls back both deletes and rethrows the original exception.
            conn.rollback();
            throw e;
         }
         finally
         {
            try
            {
               if ( objStmt != null )
                  objStmt.close();
            }
            catch ( SQLException e ) {}
            
            try
            {
               if ( colStmt != null )
                  colStmt.close();
            }
            catch ( SQLException e ) {}
            
            // Auto-commit is restored here on the cleaning path. When no cleaning is needed, it is
            // restored after the count query.
            conn.setAutoCommit( autoCommit );
         }
      }      
   }
}
