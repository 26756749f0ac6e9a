/*
 * Turns table descriptors into database objects for mining, and reads those objects back into
 * descriptors. getTableDescriptor reads a table's or view's columns from the data dictionary into
 * a Table of Columns. The builders then generate SQL and create views or tables: a case table
 * flattened with its outer-joined children, one case id, name and value view per visible
 * transactional mapping, a copy with a generated case id, or a random or first-N sample. Most
 * builders re-read the new object and copy flags such as visibility or missing from the caller's
 * columns by name. The other methods are apply-table lookups, type predicates, lineage printing
 * and a case id uniqueness check.
 */
package oracle.dmt.dm4j.activity.data;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JCommonUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.AssociationRulesActivity;
import oracle.dmt.dm4j.activity.steps.AbstractMiningStep;
import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStep;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.activity.wizard.state.TransactionalTable;
import oracle.dmt.dm4j.activity.wizard.steps.RelatedApplyTableDescriptor;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TXColumn;
import oracle.dmt.dm4j.datasources.TableColumnsDataSource;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Has only static members and no instance state; none of its methods assign the static strings
 * below, so every call shares the same SQL templates.
 */
public class ActivityUtils
{
  /**
   * Name given to every generated case id column and returned by getCaseIdName. The templates
   * below copy its value when the class is loaded, so they use whatever it holds at that moment.
   */
  private static String DEFAULT_CASE_ID_NAME = "DMR$CASE_ID";
  /**
   * Used by toSqlLiteral both to wrap a literal and, doubled, to escape quotes inside it.
   */
  private static String SINGLE_QUOTE = "'";

  // Standard column names for TX fixed schemas.
  private static String NAME = "NAME";
  /**
   * Column aliases of the association-rules transactional view. createARTxnDataSources looks the
   * view's columns up by these names after creating it, so they must match the aliases in the
   * multikey templates.
   */
  private static String VALUE = "VALUE";

  // Create unique CASE_ID for multikey based on multiple columns included in joinColumns list
  private static String CASE_ID_GENERATOR = "SELECT {0}, DENSE_RANK() OVER (ORDER BY {0}) " + DEFAULT_CASE_ID_NAME + "  FROM {1}.{2}";

  // Multikey queries (without caseId lookup) for 10.2 and 11g servers
  private static String MULTIKEY_QUERY_NO_LOOKUP_102 =
            "SELECT " + DEFAULT_CASE_ID_NAME + ", SUBSTR(CAST({0} AS VARCHAR2(30)), 0, 30) as " + NAME +
            ", 1 as " + VALUE + "\n" +
            "FROM " + "\n" +
            "(SELECT {0}, {1}, DENSE_RANK() OVER (ORDER BY {1}) " + DEFAULT_CASE_ID_NAME + "  FROM {2}.{3})" + "\n" +
            "ORDER BY " + DEFAULT_CASE_ID_NAME;

  /**
   * Arguments are {0} the quoted item column, {1} the comma-separated quoted case-table join
   * columns, and {2}.{3} the quoted source schema and table. DENSE_RANK over the join columns
   * gives every row with the same key tuple the same DMR$CASE_ID; for example, keys (A,1), (A,1),
   * (B,2) get 1, 1, 2. The 10.2 template above differs only in cutting the item to 30 characters
   * with SUBSTR instead of casting it to VARCHAR2(4000).
   */
  private static String MULTIKEY_QUERY_NO_LOOKUP_11G =
            "SELECT " + DEFAULT_CASE_ID_NAME + ", CAST({0} AS VARCHAR2(4000)) as " + NAME +
            ", 1 as " + VALUE + "\n" +
            "FROM " + "\n" +
            "(SELECT {0}, {1}, DENSE_RANK() OVER (ORDER BY {1}) " + DEFAULT_CASE_ID_NAME + "  FROM {2}.{3})" + "\n" +
            "ORDER BY " + DEFAULT_CASE_ID_NAME;

  /**
   * Tolerance, in percent, that doOraHashSample allows between the requested and the obtained row
   * count before it resamples. Asking for 1000 rows and getting 850 is 15 off, which triggers a
   * second pass.
   */
  private final static int MAX_SAMPLE_ERROR_PERCENT    = 10;
  /**
   * Public column names of the lookup view; they are also joined into LOOKUP_VIEW_DEFINITION when
   * the class loads.
   */
  public static String     LOOKUP_VIEW_KEY   = "KEY";

  public static String     LOOKUP_VIEW_VALUE = "VALUE";

  /**
   * Arguments are {0} key column, {1} value column, {2}.{3} source schema and table, and {4} the
   * view name. Every one is inserted unquoted, and both columns are cast to VARCHAR2(4000) so that
   * key and value are always text.
   */
  private static String LOOKUP_VIEW_DEFINITION =
          "CREATE OR REPLACE VIEW {4} AS SELECT CAST({0} AS VARCHAR2(4000)) as " + LOOKUP_VIEW_KEY
                  + ", CAST({1} AS VARCHAR2(4000)) as " + LOOKUP_VIEW_VALUE
                  + " from {2}.{3}";

  /**
   * Accepted values of createSampledTable's samplingType; any other value makes it throw.
   */
  public final static int SAMPLE_RANDOM = 0;
  public final static int SAMPLE_TOPN = 1;


  /**
   * Double quote that wraps identifiers in generated SQL, so names keep their exact case and may
   * hold characters that unquoted identifiers cannot.
   */
  private static String quote = "\"";

  /**
   * this method is used to update the uniqueness of aliasFlatTable
   * @param uniqueAliasFlatTable
   * @param tableDataSource
   */
  public static void updateUniqueAliasMappings (LinkedHashMap  uniqueAliasFlatTable,
                                                Vector         tableDataSource)
  {
    // Handle each case table.
    for (int tableLoopCount = 0; tableLoopCount < tableDataSource.size(); ++tableLoopCount) {
      // Every column and every transactional mapping of each table goes into the map under its
      // alias. A later object with the same alias replaces the earlier value, while the
      // LinkedHashMap keeps the key in its first insertion position.
      Table flatTable = (Table)tableDataSource.elementAt(tableLoopCount);

      // Process all the columns in the table.
      for (Iterator i = flatTable.getColumns().entrySet().iterator(); i.hasNext();) {
        Map.Entry entry = (Map.Entry)i.next();
        Column    value = (Column)entry.getValue();

        // Stash the column under its alias.
        uniqueAliasFlatTable.put(value.getAlias(), value);
      }

      // Process all the transactional mappings in the table.
      for (Iterator i = flatTable.getTxnMappings().iterator(); i.hasNext();) {
        Mapping mapping = (Mapping)i.next();
        // Mappings share the map with columns, so a later alias check in generateUniqueAlias also
        // sees transactional aliases as taken.
        uniqueAliasFlatTable.put(mapping.getAlias(), mapping);
      }
    }
  }


  /**
   *
   * @param oldColumn
   * @param uniqueAliasFlatTable
   * @param suffix
   */
  public static void generateUniqueAlias (Column     oldColumn,
                                          LinkedHashMap   uniqueAliasFlatTable,
                                          Integer suffix)
 {
    // The lookup is by exact alias, so aliases that differ only in letter case count as different
    // here, unlike the case id check below.
    Column existingColumn = (Column)uniqueAliasFlatTable.get(oldColumn.getAlias());

    // Assures that caseId will exists only once !!!!!!!!!!!
    if (oldColumn.getAlias().equalsIgnoreCase(getCaseIdName())) {
      // A column named like the case id, in any letter case, is always treated as a clash, even
      // with no map entry. It is therefore renamed with a suffix, and only one column keeps the
      // case id name.
      existingColumn = oldColumn;
    }

    // No column with this alias yet.
    if (existingColumn == null) {
      // The alias is free, so the column keeps it unchanged and only gets registered.
      uniqueAliasFlatTable.put(oldColumn.getAlias(), oldColumn);
    } else {
      // suffix is an Integer, so the increments below rebind the local parameter only; the
      // caller's value stays as passed and the next call starts from whatever it passes again.
      boolean aliasIsUnique = false;
      String  uniqueAlias   = null;

      // Establish the new alias.
      while (!aliasIsUnique) {
        // Each candidate is built from the existing alias plus the current suffix, not from the
        // previous candidate, so suffixes don't pile up. Alias AGE with suffix 1 tries AGE1, then
        // AGE2, and so on until one is not in the map.
        uniqueAlias = existingColumn.getAlias() + suffix.toString();

        // If new alias exceeds constraint, try the shortest name that we can.
        if (uniqueAlias.length() >= 30) {
          // Keeps a prefix of the candidate so that prefix plus suffix stays under 30 characters.
          // For example, a 29-character alias with suffix 12 gives a 31-character candidate, which
          // is cut to 27 characters plus 12, 29 in all.
          String baseName = uniqueAlias.substring(0, 30 - suffix.toString().length() - 1);
          uniqueAlias = baseName + suffix.toString();

          // We must force the max length constraint.
          if (uniqueAlias.length() > 30) {
            uniqueAlias = uniqueAlias.substring(0, 30);
          }
        }

        // Increment the alias suffix.
        suffix = new Integer(suffix.intValue() + 1);

        // Stop once the new alias is not taken yet.
        if (uniqueAliasFlatTable.get(uniqueAlias) == null) {
          // The loop ends only on a candidate with no map entry, whether the entry is a column or
          // a mapping.
          aliasIsUnique = true;
        }
      }

      // The rename happens on the caller's Column object itself. Any earlier entry under the old
      // alias still maps to the column that first held that alias.
      oldColumn.setAlias(uniqueAlias);
      uniqueAliasFlatTable.put(oldColumn.getAlias(), oldColumn);
    }
  }


  /**
   *  create new table from a view
   *
   * @param con
   * @param table
   *
   * @return
   */
  public static Table createTableWithCaseIdFromView (Connection con,
                                                     Table      table)
  throws Exception
  {
  // If the caller's descriptor already lists a DMR$CASE_ID column, it arrives through the column
  // list below. Otherwise rownum is added under that name, numbering rows 1..n in the order the
  // query returns them.
  String selectPart;
  if (table.getColumns().get(getCaseIdName()) != null) {
        selectPart = "SELECT ";
  } else {
        selectPart = "SELECT rownum" + " as " + quote + getCaseIdName() + quote +", ";
  }

  // The column list comes from a fresh dictionary read with nested types dropped, so it names the
  // columns the object really has, sorted by name, and not those in the caller's descriptor.
  Table tableTemp = getTableDescriptor(con, table.getSchema(), table.getName(), true);
  String selectSubPart = "";
  
  for (final Iterator i = tableTemp.getColumns().entrySet().iterator(); i.hasNext();) {
    final Map.Entry entry = (Map.Entry)i.next();
    Column value = (Column)entry.getValue();
    selectSubPart += quote + value.getName() + quote;
   
    // A comma goes only between names, never after the last one.
    if (i.hasNext()) {
          selectSubPart += ", ";
    }
  }
  	
  // For a source "S"."V" with columns A and B and no case id, this yields SELECT rownum as
  // "DMR$CASE_ID", "A", "B" FROM "S"."V".
  String query =  selectPart 
  						+ selectSubPart + " FROM " 
  						+ quote + table.getSchema() + quote + "."+ quote + table.getName() + quote;
  	
  // The new table's name is DM4J$T prefixed to the source name, then passed to the unique-name
  // helper. The table goes into the connected user's schema, indexed on the case id column.
  String tableWithCaseId = ValidationUtil.addPrefixToName("DM4J$T", table.getName());
  tableWithCaseId = ValidationUtil.createUniqueTableName(tableWithCaseId, con, "");
  DatabaseMetadata.createTableWithIndex(con, query, DM4JConnectionManager.getUser(), tableWithCaseId, getCaseIdName());
  
  // The descriptor is read from the new table, so its columns and types are the real ones, and the
  // caller's descriptor is then merged in through Table.update.
  Table flattenedTable = getTableDescriptor(con, DM4JConnectionManager.getUser(), tableWithCaseId);
  flattenedTable.update(table, true);
  // Mark missing columns as such.
  for (final Iterator i = table.getColumns().entrySet().iterator(); i.hasNext();) {
      // Columns of the caller's descriptor are matched to the new table by name. Matches take the
      // caller's missing flag; columns the new table lacks are added as copies flagged missing, so
      // later steps still see them.
      final Map.Entry entry = (Map.Entry)i.next();
      final Column    value = (Column)entry.getValue();
      final Column column   =
          (Column)flattenedTable.getColumns().get(value.getName());
      if (column != null)
          column.setIsMissing(value.getIsMissing());
      else {
          final Column missingColumn = new Column();

          missingColumn.update(value);
          missingColumn.setIsMissing(true);
          flattenedTable.getColumns().put(missingColumn.getName(),
                  missingColumn);
      }
  }
  return flattenedTable;
}

/**
 * extract desired Transaction columns (those with a selected check box)
 * into separate views
 *
 * @param con
 * @param flatTranactionTable
 * @param caseId
 * @param tableSource
 * @param nameColumn
 *
 * @return
 */
public static ArrayList createTxnDataSources (final Connection con,
                                              final Vector     flatTranactionTable,
                                              final String     caseId,
                                              final Table      tableSource,
                                              final Column     nameColumn)
    throws Exception
{
  // All views go into the connected user's schema, whatever schema the transactional tables live
  // in.
  final String      schema                    =
      DM4JConnectionManager.getUser();
  final ArrayList   txnDataSources            = new ArrayList();
  final Vector      tmpFlatTranactionTable    = new Vector();
  
  // Only tables marked as transactional relationships are handled here; create2dDataSource takes
  // exactly the rest.
  for (int i = 0; i < flatTranactionTable.size(); i++) {
    final Table tbl = (Table)flatTranactionTable.get(i);
    
    if (tbl.isTransactionalRelationship()) {
        tmpFlatTranactionTable.add(tbl);
    }
  }
  
  // Generate a view chain for each transactional mapping in the table.
  for (int i = 0; i < tmpFlatTranactionTable.size(); i++) {
    final Table       table                     =
        (Table)tmpFlatTranactionTable.get(i);
    // Join columns are paired by index: entry k of the case-table list joins to entry k of this
    // table's list. The loop below reads both at every k up to the case-table list's size.
    ArrayList         txnMappings               = table.getTxnMappings();
    ArrayList         txnTblJoinColumns         = table.getJoinColumns();
    ArrayList         caseTblJoinColumns        =
        table.getCaseTableJoinColumns();
    
    // One view and one TransactionalTable come from each visible mapping; hidden mappings produce
    // nothing.
    for (int j = 0, size = txnMappings.size(); j < size; j++) {
      final Mapping mapping = (Mapping)txnMappings.get(j);
      
      // Skip mappings that aren't going to be used.
      if (mapping.getIsVisible()) {
        final Column    valueColumn  = mapping.getValueColumn();
        final Column    nameColumnTmp      = mapping.getNameColumn();
        final StringBuffer sql      = new StringBuffer();  
        final String    txView   = ValidationUtil.addPrefixToName("DM4J$", table.getName());
        // The view name is derived from the transactional table's name and made unique for each
        // mapping, so two mappings on one table get two views.
        final String    txViewName  = ValidationUtil.createUniqueTableName(txView, con, "");
        final int nJoinColumns    = caseTblJoinColumns.size();  
          
        int k=0;
        final StringBuffer caseSelect  = new StringBuffer();
        final StringBuffer txSelect  = new StringBuffer();
        final StringBuffer whereClause  = new StringBuffer();
        
        // A single pass builds three parallel pieces: the case-side join columns, the
        // transaction-side select and group-by list, and the join conditions.
        for(k=0; k<nJoinColumns; k++) {
          final Column caseTblJoinColumn = (Column)caseTblJoinColumns.get(k);        
          caseSelect.append(", " + quote + caseTblJoinColumn.getName() + quote + "\n");
          
          final Column txnTblJoinColumn = (Column)txnTblJoinColumns.get(k);        
          // A join column that is also the mapping's name column is left out of txSelect, because
          // nameGroup adds it once below. Keeping it would list it twice in both SELECT and GROUP
          // BY.
          final boolean notEqual = nameColumnTmp == null || !txnTblJoinColumn.getName().equals(nameColumnTmp.getName());
          
          // A comma goes only before a column that is not the first one emitted, so skipped name
          // columns leave no stray separator.
          if(txSelect.length() != 0 && notEqual) {
            txSelect.append(", ");
          }
          
          if(notEqual) {
            txSelect.append(quote + txnTblJoinColumn.getName() + quote + "\n");
          }

          whereClause.append("caseTbl."+ quote + caseTblJoinColumn.getName() + quote +
                              " = " + "txnTbl." + quote + txnTblJoinColumn.getName() + quote);
          
          if(k != nJoinColumns-1) {
            whereClause.append(" AND \n ");
          }
        }

        String nameSelect="";
        
        // With a name column, each item name is the mapping prefix joined to that column's value;
        // prefix P_ and value RED give P_RED, under the name column's own name. Without one, every
        // row gets the constant prefix plus the value column's name under
        // Mapping.getFixedNameColumn(), making the value column a single attribute.
        if(nameColumnTmp != null) {
          nameSelect = toSqlLiteral(mapping.getPrefix()) + " || " + "txnTbl." + quote + nameColumnTmp.getName() + quote + 
                        " as " + quote + nameColumnTmp.getName() + quote + " ,";
        } else {
          nameSelect = toSqlLiteral(mapping.getPrefix() + valueColumn.getName()) + 
          								" as " + quote + Mapping.getFixedNameColumn() + quote + " ,";
        }
        
        // The outer select reads caseTbl.DMR$CASE_ID while the case subquery aliases its id to the
        // caseId argument, so the view only compiles when caseId is DMR$CASE_ID.
        sql.append("SELECT caseTbl.DMR$CASE_ID, \n" + nameSelect + "\n");
        sql.append("txnTbl." + quote + valueColumn.getName() + quote + " \n");
        sql.append(" FROM ");
        
        // When a name column is given, its values become the case ids; otherwise rownum numbers
        // the case table's rows in the order they are returned.
        if(nameColumn != null) {
          sql.append("(SELECT "+ quote + nameColumn.getName() + quote + " AS " + quote + caseId + quote + "\n");
        } else{
          sql.append("(SELECT rownum" + " AS " + caseId + "\n");
        }

        sql.append(caseSelect);
        sql.append(" FROM " + tableSource.getFullName() + ") caseTbl, " + "\n");

        sql.append("(SELECT ");

        sql.append(txSelect);
        
        // The name column goes into both the select list and the GROUP BY, with a leading comma
        // only when join columns precede it.
        String nameGroup = "";
        if(nameColumnTmp != null){
          if(txSelect.length() != 0) {
            nameGroup = ", " + quote + nameColumnTmp.getName() + quote; 
          } else {
            nameGroup = quote + nameColumnTmp.getName() + quote;
          }
        }
        
        sql.append(nameGroup + ",\n ");

        // With an aggregation set, numerical and categorical values are aggregated per join key
        // and name, grouping by exactly the selected columns. A numeric column mined as
        // categorical is wrapped in TO_CHAR first, so the aggregate works on its text. Text values
        // are taken row by row without grouping.
        if(mapping.getAggregation() != null) {
          // Apply the aggregation to the value.
          if(valueColumn.getMiningType().equals("numerical") || 
               valueColumn.getMiningType().equals("categorical")) {
            // The code closes the expression with ")", so the text returned here must end with an
            // open call such as a function name and parenthesis.
            String _aggregation       = Mapping.getAggregationSQL(mapping.getAggregation());
            String _colDataTypeQuoted = quote + valueColumn.getName() + quote;
          
            if(isNumericDataType(valueColumn.getDataType()) && 
                                 valueColumn.getMiningType().equals("categorical")) {
              _colDataTypeQuoted = "TO_CHAR("+ _colDataTypeQuoted + ")";
            }
            sql.append(_aggregation + _colDataTypeQuoted +") AS "  +  quote + valueColumn.getName() +
                quote + "\n" + " FROM " + table.getFullName() + " GROUP BY " +
                txSelect + nameGroup + ") txnTbl \n");
          } else if(valueColumn.getMiningType().equals("text")) {
            sql.append(quote + valueColumn.getName() + quote + "\n" + " FROM " + table.getFullName() +") txnTbl \n");  

          }
        } else {
          // With no aggregation, each transactional row becomes one row of the view.
          sql.append(quote + valueColumn.getName() + quote + "\n" + " FROM " + table.getFullName() +") txnTbl \n");          
        }

          // Without any outer-join marker this is an inner join on every pair of join columns, so
          // case rows with no transactional match produce no row.
          sql.append(" WHERE " + whereClause + "\n");

        // Create returned view.
        DatabaseMetadata.createViewAs(con, sql.toString(), schema, txViewName);
                
        // Create a descriptor for the table.
        final Table       txTbl     =
            getTableDescriptor(con, schema, txViewName);
        // Stash the transactional information.
        
        Column  nameDescripColumn =  null;
        // The view keeps the name column under its original name, so that name finds the column in
        // the new descriptor; without a name column this stays null.
        if(nameColumnTmp !=null) {
          nameDescripColumn = txTbl.getColumnByName(nameColumnTmp.getName());
        }

        // Holds the new view's descriptor with its name column (or null), value column and case id
        // column, plus the mapping alias that createComplexDataStructure later passes on.
        TransactionalTable txnTable = new TransactionalTable(txTbl, 
                                            nameDescripColumn, 
                                            txTbl.getColumnByName(valueColumn.getName()),
                                            txTbl.getColumnByName(caseId), mapping.getAlias());
        
        txnDataSources.add(txnTable);
      }
    }
  }
  
  return txnDataSources;
}

/**
 * Render a value as a SQL character literal, doubling embedded single quotes.
 */
private static String toSqlLiteral(final String value)
{
  // String.valueOf turns null into the text null, so a null value becomes the literal 'null'.
  // Embedded quotes are doubled, so it's becomes 'it''s'.
  return SINGLE_QUOTE + String.valueOf(value).replace(SINGLE_QUOTE, SINGLE_QUOTE + SINGLE_QUOTE) + SINGLE_QUOTE;
}


/**
 * 
 * @param con
 * @param tableSource
 * @param samplingType
 * @param samplingValue
 * @return
 * @throws Exception
 */
public static Table createSampledTable(Connection con,
                                       Table       tableSource,
                                       int         samplingType,
                                       int         samplingValue)
throws Exception
{
  Table sampledTable = null;
  // Decides below whether a failed SAMPLE query may fall back to hash sampling; for real tables
  // the failure goes straight to the caller.
  boolean isTable = DatabaseMetadata.isTable (con, tableSource.getSchema(), tableSource.getName());

  // The column list comes from the dictionary without nested types. sqlBuf, holding SELECT "A",
  // "B" for example, is shared by all three helpers, and each one appends only its own FROM
  // clause.
  Table tableTmp = getTableDescriptor(con, tableSource.getSchema(), tableSource.getName(), true);
  
  StringBuffer sqlBuf = new StringBuffer("SELECT "); 

  for (final Iterator i = tableTmp.getColumns().entrySet().iterator(); i.hasNext();) {
    final Map.Entry entry = (Map.Entry)i.next();
    Column value = (Column)entry.getValue();    
    sqlBuf.append(quote + value.getName() + quote);
    
  if (i.hasNext()) {
      sqlBuf.append(", ");
    }
  }
  
  switch (samplingType) {
    case SAMPLE_RANDOM:
      if (isTable) {
        sampledTable = doRandomSample (con, tableTmp, sqlBuf, samplingValue);
      } else {
        // Applies to views and any other object that is not a table: any exception from the random
        // sample leads to a second attempt with ORA_HASH over row numbers.
        try {
          sampledTable = doRandomSample (con, tableTmp, sqlBuf, samplingValue);
        }
        catch (Exception se) {
          // We probably have an ambiguous column problem. Use Oracle hash.
         sampledTable =  doOraHashSample (con, tableTmp, sqlBuf, samplingValue);
        }
      }
    break;

    case SAMPLE_TOPN:
    sampledTable =
            doTopNSample (con, tableTmp, sqlBuf, samplingValue);
    break;

    default:
    throw new Exception("Application error: "
        + "Unexpected sampling type encountered.");
  }
  
  // Copy visibility values into columns in the new 'sampled' table.
  for (final Iterator i = tableSource.getColumns().entrySet().iterator(); 
                                                                         i.hasNext();) {
         // Only the visibility flag is carried over, matched by column name; columns the sample
         // does not have are skipped without error.
         final Map.Entry entry = (Map.Entry)i.next();
         final Column    value = (Column)entry.getValue();
      
    Column sampledColumn =
                    sampledTable.getColumnByName(value.getName());
      
    if (sampledColumn != null)
          sampledColumn.setIsVisible(value.getIsVisible());
  }

  return sampledTable;
}



/**
 * 
 * @param con
 * @param tblDes
 * @param sqlBuf
 * @param samplingValue
 * @return
 * @throws Exception
 */
private static Table doOraHashSample (Connection con,
                                      Table      tblDes,
                                      StringBuffer  sqlBuf,
                                      int        samplingValue)
throws Exception
{
  String            schema                    =
      DM4JConnectionManager.getUser();
  String            sampledTableName          = null;
  String            hashSampling              = "";
  // First guess, independent of samplingValue: ORA_HASH spreads row numbers over buckets 0..10000,
  // and keeping buckets below 10 keeps about 10 of every 10001 rows, roughly 0.1%.
  int               hashTotal                 = 10000;
  int               estimatedHashPercent      = 10;
  int               numberOfActualElements    = 0;
  double            diffPercent               = 0.0;
  StringBuffer      query                     = new StringBuffer("");

  // SQL may vary if we're dealing with a simple table or a more complicated construct.
  String            hashOraFormat             =
      " FROM (SELECT t.*, ROWNUM RNUM FROM " + quote + "{0}" + quote + "." +  quote 
          + "{1}" + quote + " t) WHERE ORA_HASH(RNUM, ({2}), 12345) < {3} ";

  // Used only when the first sample had too many rows; it samples the first sample table, not the
  // source.
  String            randomOraFormat           =
      " FROM " + quote + "{0}" + quote + "." + quote + "{1}" + quote + " SAMPLE({2}) ";

  // The source is wrapped in a subquery that adds ROWNUM as RNUM, so rows are hashed by position
  // rather than by any of their own columns.
  hashSampling = MessageFormat.format(hashOraFormat,
                                      // ORA_HASH: 0=schema, 1=tabName, 2=maxbuckets, 3=bucket
                                      tblDes.getSchema(), tblDes.getName(),
                                      "" + hashTotal, "" + estimatedHashPercent);

  // Build up the complete query that will perform the random sample.
  query.append(sqlBuf);
  query.append(hashSampling);

  sampledTableName  = getUniqueSampledTableName(con, tblDes.getName());
  
  // The first sample is always materialized in the user's schema, because its row count decides
  // what happens next.
  DatabaseMetadata.createTableAs(con, query.toString(), schema, sampledTableName);
  // Lets check the error margin of the initial sample to see if we must compensate.

  numberOfActualElements =
            DatabaseMetadata.getRowCount(con, sampledTableName);

  // Positive means too few rows and negative means too many. Asking for 1000 and getting 850 gives
  // 100 - 85 = 15; getting 1200 gives 100 - 120 = -20.
  diffPercent =
            (100.0 - ((double)numberOfActualElements / (double)samplingValue) * 100.0);

  // This check runs before the error test, so any first sample under 10 rows ends as a full copy
  // of the source under the same name, however many rows were asked for.
  if (numberOfActualElements < 10) {
    // Too few rows were sampled: copy the whole table instead.
    DatabaseMetadata.dropTable(con, schema, sampledTableName);
    DatabaseMetadata.createTableAs(con,
                                   sqlBuf.toString()
                                   + " FROM " 
                                   +  quote + tblDes.getSchema() + quote + "." +  quote + tblDes.getName() + quote,
                                   schema,
                                   sampledTableName);
  } else if (Math.abs(diffPercent) > MAX_SAMPLE_ERROR_PERCENT) {
    // The sample is off by too much, so try to compensate.

    // Keep the first sample's name so it can be dropped afterwards.
    String    oldSampledTable = sampledTableName;

    // The new name is taken before anything is dropped, because the too-many branch below reads
    // from the old table.
    sampledTableName  = getUniqueSampledTableName(con, tblDes.getName());

    // Do we have to try a larger or smaller sample?
    boolean   trySmaller      = diffPercent > (double)MAX_SAMPLE_ERROR_PERCENT;

    query = new StringBuffer("");
    // the sampling helper string must contain information to be returned via {0} {1} {2} {3}
    String    samplingHelper  = "";

    // The bucket threshold is scaled by requested over obtained: 10 × 1000 / 850 = 11.76, which
    // rounds to 12, and the source is hashed again.
    if (trySmaller) {
      // Scale the number of ORA_HASH buckets taken out of a total of 10000.
      hashTotal = 10000;

      // Rounding to nearest long.
      long errorCompensatedHashPercent =
                Math.round((double)estimatedHashPercent * ((double)samplingValue / (double)numberOfActualElements));

      samplingHelper = MessageFormat
                .format(hashOraFormat,
                        // ORA_HASH: 0=schema, 1=tabName, 2=maxbuckets, 3=bucket
                        tblDes.getSchema(),
                        tblDes.getName(),
                        "" + hashTotal,
                        "" + errorCompensatedHashPercent);

      query.append(sqlBuf);
      query.append(samplingHelper);
    } else {  // We want more rows so we can't really use ORA_HASH. We'll use the SAMPLE clause.
      // Compute the percent of the first sample to keep.
      // Rounding to nearest long.
      long errorCompensatedHashPercent =
                Math.round(((double)samplingValue / (double)numberOfActualElements) * 100.0);

      // The rows were too many, so the first sample is itself sampled at requested over obtained
      // percent: 1000 / 1200 × 100 = 83.3, which rounds to 83.
      samplingHelper =
          MessageFormat.format(randomOraFormat,
              // SAMPLE: 0=schema, 1=tabName, 2=percent
              schema,
              oldSampledTable,
              "" + errorCompensatedHashPercent);

      query.append(sqlBuf);
      query.append(samplingHelper);
    }

    DatabaseMetadata.createTableAs(con, query.toString(), schema,  sampledTableName);
    // The old sample is dropped only after the new table exists, since the SAMPLE branch reads
    // from it.
    DatabaseMetadata.dropTable(con, schema, oldSampledTable);

  }

  // The result is built from the source descriptor with its name and schema pointed at the sample,
  // instead of reading the dictionary again, so it carries the source's column settings.
  Table sampledTable = new Table(tblDes, false);

  sampledTable.setName(sampledTableName);
  sampledTable.setSchema(schema);

  return sampledTable;
}



/**
 *
 * @param con
 * @param tblDes
 * @param sqlBuf
 * @param samplingValue
 * @return
 * @throws Exception
 */
private static Table doRandomSample (Connection con,
                                     Table      tblDes,
                                     StringBuffer  sqlBuf,
                                     int        samplingValue)
throws Exception
{
  String            schema                    =
      DM4JConnectionManager.getUser();
  String            sampledTableName          = null;
  // Start percent for the search loop; each pass multiplies it by 10, giving 0.0000099999,
  // 0.000099999, and so on up to 99.999.
  double            estimateSmallSamplePercent  = 0.0000099999;
  int               numberOfActualElements    = 0;
  StringBuffer      query                     = new StringBuffer("");

  // SQL may vary if we're dealing with a simple table or a more complicated construct.
  String            randomOraFormat           =
      " FROM " + quote +"{0}" + quote + "." + quote + "{1}" + quote + " SAMPLE({2}) ";

  // There is no way to really know the actual number of rows we will get for a given percent,
  // so we'll start off with a very small percentage and loop until the number of rows obtained
  // reaches 100. At that point, we'll try to find the percent which would best give us
  // the number of rows the user originally asked for.
  while (numberOfActualElements < 100 &&
          estimateSmallSamplePercent <= 99.999) {
    // Each pass counts the rows that SAMPLE returns at the current percent. The loop stops once at
    // least 100 rows come back or the percent goes past 99.999.
    String    samplingHelper = "";
    query = new StringBuffer("");
    // SAMPLE: 0=schema, 1=tabName, 2=percent
    samplingHelper = MessageFormat.format(randomOraFormat, tblDes.getSchema(),
                           tblDes.getName(), "" + estimateSmallSamplePercent);

    query.append(samplingHelper);
    numberOfActualElements =
                DatabaseMetadata.getRowCountFromQuery(con, query.toString());
    // Will help us revert to the previous percent step if we go over the top.
    estimateSmallSamplePercent =
                (estimateSmallSamplePercent * 10.0);
  }

  // The loop multiplied once more after its last count, so dividing by 10 recovers the percent
  // that produced numberOfActualElements.
  estimateSmallSamplePercent = (estimateSmallSamplePercent / 10.0);

  // Taken when the last counted pass used the top percent; the whole source is then copied rather
  // than sampled.
  if (estimateSmallSamplePercent == 99.999) {
    sampledTableName  = getUniqueSampledTableName(con, tblDes.getName());
    DatabaseMetadata.createTableAs(con, sqlBuf.toString()
                                   + " FROM " +  quote + tblDes.getSchema() + quote + "." +  quote + tblDes.getName() + quote,
                                   schema,
                                   sampledTableName);

    // REQUESTED VALUE IS TO HIGH!! / WE SIMPLY CREATE A TABLE (CLONE) INSTEAD!!!!

    Table sampledTable = new Table(tblDes, false);
    sampledTable.setName(sampledTableName);
    sampledTable.setSchema(schema);

    return sampledTable;

  }
  query = new StringBuffer("");

  // Row count is assumed to scale linearly with percent. If 0.099999% gave 150 rows and 1000 are
  // wanted, then 1000 / 150 × 0.099999 ≈ 0.667%, capped at 99.999.
  double estimatePercentSample = ((double)samplingValue / (double)numberOfActualElements) *
                                   estimateSmallSamplePercent;

  if (estimatePercentSample > 99.999) {
    estimatePercentSample = 99.999;
  }
  String randomSampling =
        MessageFormat.format(randomOraFormat, tblDes.getSchema(), tblDes.getName(), "" + estimatePercentSample);

  // Query
  query.append(sqlBuf);
  query.append(randomSampling);

  // Only this final sample is materialized; the search passes above only count rows.
  sampledTableName  = getUniqueSampledTableName(con, tblDes.getName());
  DatabaseMetadata.createTableAs(con, query.toString(), schema, sampledTableName);

  Table sampledTable = new Table(tblDes, false);
  sampledTable.setName(sampledTableName);
  sampledTable.setSchema(schema);

  return sampledTable;
}



/**
 *
 * @param con
 * @param tblDes
 * @param sqlBuf
 * @param topN
 * @return
 * @throws Exception
 */
private static Table doTopNSample (final Connection con,
                                   final Table      tblDes,
                                   StringBuffer  sqlBuf,
                                   final int        topN)
throws Exception
{
  String            schema            =
    DM4JConnectionManager.getUser();

  StringBuffer      query             = new StringBuffer("");

  String            topNHelper        = "";

  // SQL may vary if we're dealing with a simple table or a more complicated construct.
  String            topOraFormat      =
    " FROM " +  quote + "{0}"  + quote + "." +  quote + "{1}" + quote + " WHERE ROWNUM <= {2} ";

  // ROWNUM <= topN keeps the first topN rows in the order the database returns them; no ORDER BY
  // is applied, so they are not a ranked top.
  topNHelper = MessageFormat.format(topOraFormat, tblDes.getSchema(),
                                    tblDes.getName(), "" + topN);

  query.append(sqlBuf);
  query.append(topNHelper);

  // Same DM4J$T name with _S as getUniqueSampledTableName. Unlike the random helpers, the result
  // is re-read from the dictionary, so the caller's column settings do not come with it;
  // createSampledTable copies back only visibility.
  final String sampledTableName  = ValidationUtil.addPrefixToName("DM4J$T", 
                                                                       tblDes.getName());
  final String uniqueTableName = 
    ValidationUtil.createUniqueTableName(sampledTableName, con, "_S");
  DatabaseMetadata.createTableAs(con, query.toString(), schema, uniqueTableName);

return getTableDescriptor(con, schema, uniqueTableName);

}



/**
 *
 * @param con
 * @param tableName
 * @return
 * @throws Exception
 */
public static String getUniqueSampledTableName (final Connection con,
                                                     String           tableName)
throws Exception
{
  // DM4J$T is prefixed to the table name, which is then passed with suffix _S to the unique-name
  // helper.
  final String sampledTableName  = ValidationUtil.addPrefixToName("DM4J$T", tableName);

  return ValidationUtil.createUniqueTableName(sampledTableName, con, "_S");
}

/**
 * Create the 2d representation of the data that will be used for mining.
 */
public static Table create2dDataSource(final Connection con,
                                       final Vector     tablesDataSource,
                                       final String     caseId,
                                       final Table      tableSource,
                                       final Column     nameColumn)
    throws Exception
{
    // Same as the six-argument form with isSampled false, so the view is named from DM4J$V plus
    // the source name.
    return create2dDataSource(con, tablesDataSource, caseId, tableSource, nameColumn, false);
}

/**
 * Create the 2d representation of the data that will be used for mining.
 */
public static Table create2dDataSource(final Connection con,
                                       final Vector     tablesDataSource,
                                       final String     caseId,
                                       final Table      tableSource,
                                       final Column     nameColumn,
                                       final boolean    isSampled)
    throws Exception
{
  final StringBuffer      sql                 = new StringBuffer();
  final String            schema              =
      DM4JConnectionManager.getUser();
  String                  view                = null;
  // Maps each selected column's alias to its source Column. After the view exists, view columns
  // are looked up here by name to copy the flags back.
  final LinkedHashMap database_view = new LinkedHashMap();
  int                     tableLoopCount      = 0;
  final Vector       tmpTablesDataSource =
      new Vector();
  
  // Keeps the non-transactional tables; the FROM clause lists only these, so the case table must
  // be among them for the qualified names below to resolve.
  for(int i=0; i<tablesDataSource.size(); i++) {
    final Table tbl = (Table)tablesDataSource.get(i);
    
    if (!tbl.isTransactionalRelationship()) {
        tmpTablesDataSource.add(tbl);
    }
  }

    // A sampled source is named from its own name with suffix _S; otherwise DM4J$V is prefixed by
    // plain concatenation before the unique-name helper runs.
    if(isSampled) {
        view =
                ValidationUtil.createUniqueTableNameUsingRandom (tableSource.getName(), con, "_S");
    } else {
        view =
                ValidationUtil.createUniqueTableNameUsingRandom ("DM4J$V" + tableSource.getName(),
                        con, "");
    }

    String select     = "";
    // The name column becomes the case id, qualified by the bare table name, which must match a
    // FROM entry. The DMR$CASE_ID entry is removed from the map that tableSource.getColumns()
    // returns, so the caller's descriptor changes and that column is not selected a second time.
    if (nameColumn != null) {
        select     = "SELECT " + quote + tableSource.getName() + quote + "." + quote 
         																 + nameColumn.getName()
                + quote + " as " + quote + caseId + quote + ", ";
        // The name column now provides the case id, so drop any column
        // already registered under the case id name.
        tableSource.getColumns().remove(caseId);
    }
    else {
        // With no case id column listed, rownum supplies one. Otherwise the select starts empty
        // and the case id arrives through the column loop, where it is forced visible.
        if (tableSource.getColumns().get(caseId) == null) {
                select = "SELECT rownum" + " as " + quote + caseId + quote + ", ";
        }
        else {
                select = "SELECT ";
        }
    }
    
    final StringBuffer             select_clause     = new StringBuffer(select);
    final StringBuffer             from_clause        = new StringBuffer(" FROM ");
    StringBuffer                   where_clause      = new StringBuffer(" ");

    // Join the flattened parent case table to the children 'on' columns for its coalesced children.
    for (int i = 0; i < tmpTablesDataSource.size(); i++) {
        // For each table: its outer-join conditions, its FROM entry, then its visible columns.
        final Table child               =
              (Table)tmpTablesDataSource.get(i);
        final ArrayList    joinColumns         = child.getJoinColumns();
        final ArrayList    caseTableJoinColumns  =
              child.getCaseTableJoinColumns();

        for (int k = 0; k < joinColumns.size(); k++) {
        final Column joinColumn     =
                (Column)joinColumns.get(k);

        final Column caseTableJoinColumn  =
                (Column)caseTableJoinColumns.get(k);

        // (+) on the child side makes each child outer joined, so case rows stay when a child has
        // no match. Every condition gets a trailing AND, and the last one is trimmed after the
        // loop.
        where_clause.append(quote + tableSource.getName() + quote + "." + quote 
                                + caseTableJoinColumn.getName() + quote +
                                " = " + quote + child.getName()+ quote + "." + quote + joinColumn.getName() + quote
                                + "(+) " + "\n");

        where_clause.append(" AND ");
        }

        from_clause.append(quote + child.getSchema()+ quote + "." + quote +
                           	child.getName() + quote);

        // If this is not the last table in the FROM clause, append a separator.
        if (i < tmpTablesDataSource.size() - 1) {
          from_clause.append(", " + "\n" + " ");
        }

        // Handle each column in the child table.
        for (Iterator iter = child.getColumns().entrySet().iterator(); iter.hasNext();) {
        final Map.Entry    entry = (Map.Entry)iter.next();
        final Column value = (Column)entry.getValue();

        // The case id is forced visible only when no name column supplies the id; in that
        // situation it is the view's sole case id.
        if (value.getName().compareTo(getCaseIdName()) == 0 && nameColumn == null) {
                // We've uncovered the 'DMR$CASE_ID' that will be used by the viewing system.
          value.setIsVisible(true);
        }

        // Hidden columns are skipped; after the very last column the trailing separator is cut.
        if (!value.isVisible) {
          // A hidden column that is the last one of the last table: the ",\n" written after the
          // previous visible column is cut here, since nothing follows it.
          if (!iter.hasNext() && i >= tmpTablesDataSource.size() - 1) {
                    select_clause.delete(select_clause.length() - 2,
                            select_clause.length());
          }
          continue;
        }
                  
          // tableLoopCount tracks i, so the comma test below can tell whether more tables follow
          // this one.
          final String tblColumnName =  " " + quote + child.getName() + quote +"." + quote + value.getName() + quote;
          final String aliasName = " AS " +  quote + value.getAlias() + quote ; 
          final String coldatatype;

          // Add an alias to the column that corresponds with its change of name due to
          // table coalescing.
              database_view.put(value.getAlias(), value);
            // The field is missing?
              if (value.getIsMissing()) {
                  // A missing column still appears in the view under its alias, but holds NULL for
                  // every row.
                  coldatatype = " NULL ";
              } else if(isNumericDataType(value.getDataType()) && 
                               value.getMiningType().equals("categorical")) {
                  coldatatype = " TO_CHAR("+ tblColumnName + ")";
              } else if (value.getDataType().equals("DATE")) {
                  // A date becomes its Julian day number, for example 2000-01-01 gives 2451545, so
                  // the time of day is dropped and the view column is numeric.
                  coldatatype = " TO_NUMBER(TO_CHAR("+ tblColumnName + ", 'J'))";
              } else {
                  coldatatype   = tblColumnName;
                
              }
        // Add the column to the select clause.
        select_clause.append(coldatatype  + aliasName);

        // Put a comma after every column except the very last one.
        if (iter.hasNext() || tableLoopCount < tmpTablesDataSource.size() - 1) {
          // A comma follows the column unless it is the last column of the last table.
          select_clause.append(",\n");
        }
        }

        tableLoopCount++;
    }

    // Remove a trailing comma if present.
    String  comparisonString  = select_clause.substring(select_clause.length() - 2,
                                                        select_clause.length() - 1);

    // A trailing ",\n" leaves ',' as the next-to-last character; both characters are removed,
    // which covers cases the in-loop cut does not reach.
    if (comparisonString.startsWith(",")) {
        select_clause.setLength(select_clause.length() - 2);
    }
    // Remove the last "AND" that is extra.

    int     andIndex        = where_clause.lastIndexOf(" AND ");

    // Only an AND at the very end is replaced by a space; ANDs in the middle stay.
    if (andIndex == where_clause.length() - " AND ".length()) {
        where_clause      = where_clause.replace(andIndex, where_clause.length(), " ");
    }
    
    // If there are many tables involved.
    if (tmpTablesDataSource.size() > 1) {
    // WHERE is added only when several tables are listed, so a table given alone is expected to
    // carry no join columns.
    where_clause.insert(0, " WHERE ");
        }

    // Turn the select, from and where clauses into a single string.
    sql.append(select_clause);
    sql.append(from_clause);
    sql.append(where_clause);

    // Create a view that has all the data.
    DatabaseMetadata.createViewAs (con, sql.toString (), schema, view);

    // Create a descriptor for the table.
    final Table flattenedTable = getTableDescriptor(con, schema, view);
    // View columns are named by alias, so their names find the source columns in database_view.
    // Dictionary types such as the VARCHAR2 produced by TO_CHAR stay, while the original data type
    // and the target, sparse, missing, input and visible flags come from the source.
    for (Iterator iter = flattenedTable.getColumns().entrySet().iterator(); iter
          .hasNext();) {
        final Map.Entry e = (Map.Entry)iter.next();
        final Column    value         = (Column)e.getValue();
        final Column    flattenedDBTable   =
            (Column)database_view.get(value.getName());

        // Must aim to keep specified values for aliases
        if (flattenedDBTable != null) {
          value.setOriginalDataType(flattenedDBTable.getOriginalDataType());
          value.setIsTarget(flattenedDBTable.getIsTarget());
          value.setIsSparse(flattenedDBTable.getIsSparse());
          value.setIsMissing(flattenedDBTable.getIsMissing());
          value.setIsInput(flattenedDBTable.getIsInput());
          value.setIsVisible(flattenedDBTable.getIsVisible());
        }
    }

    return flattenedTable;
}


/**
 * Travel through apply tables and update data types.
 * @param applyTableDescriptors
 */
public static void prepareApplyDataSources (final Vector applyTableDescriptors)
{
  // For each descriptor in list order, the apply table is merged with its build-time schema table
  // through Table.update.
  for (int i = 0; i < applyTableDescriptors.size(); i++) {
    final RelatedApplyTableDescriptor wrapper   =
        (RelatedApplyTableDescriptor)applyTableDescriptors.get(i);

    final Table                       schemaTable = wrapper.getTable();
    final Table                       applyTable  =
        wrapper.getApplyTable();

    applyTable.update(schemaTable);
  }
}

/**
 * Copy join columns and relationship from the schema tables to the apply tables.
 * @param applyTableDescriptors
 */
public static void prepareSupplementalApplyDataSources (final Vector
  applyTableDescriptors)
{
  for (int i = 0; i < applyTableDescriptors.size(); i++) {
    final RelatedApplyTableDescriptor wrapper   =
        (RelatedApplyTableDescriptor)applyTableDescriptors.get(i);

    final Table                       schemaTable = wrapper.getTable();
    final Table                       applyTable  =
        wrapper.getApplyTable();

    // The apply table is given the schema table's join columns, case-table join columns and
    // relationship, so it carries the same join definition as the build data.
    applyTable.setCaseTableJoinColumns(schemaTable.getCaseTableJoinColumns());
    applyTable.setJoinColumns(schemaTable.getJoinColumns());
    applyTable.setRelationship(schemaTable.getRelationship());
  }
}

/**
 *
 * @param applyTableDescriptors
 * @return
 */
public static Vector getApplyTables (Vector applyTableDescriptors)
{
  // The result holds the apply tables in the order of their descriptors; an empty input gives an
  // empty Vector.
  final Vector applyTableList = new Vector ();

  for (int i = 0; i < applyTableDescriptors.size(); i++) {
      final RelatedApplyTableDescriptor wrapper =
            (RelatedApplyTableDescriptor)applyTableDescriptors.get(i);

      applyTableList.add(wrapper.getApplyTable());
  }

  return applyTableList;
}

/**
 * Matches on schema and name with case-sensitive equals and returns the first match's apply table,
 * or null when none matches.
 */
public static Table findApplyTable(Vector applyTableDescriptors,
    Table schemaTableIn) {
    Table applyTableOut = null;
    for (int i = 0; i < applyTableDescriptors.size(); i++) {
      final RelatedApplyTableDescriptor wrapper =
          (RelatedApplyTableDescriptor)applyTableDescriptors.get(i);

      final Table applySchemaTable = wrapper.getTable();

      // Found it!!!
      if (schemaTableIn.getSchema()
              .equals(applySchemaTable.getSchema()) &&
          schemaTableIn.getName()
              .equals(applySchemaTable.getName())) {
          applyTableOut = wrapper.getApplyTable();
          break;
      }
    }
    return applyTableOut;
}
/**
 * Find the table designated as the case table.
 * @param schemaTables
 */
public static Table findCaseTable (Vector schemaTables)
{
    // The case table is the first entry whose relationship equals
    // RelationshipType.getRelationship(0); null when no entry has it.
    Table schemaCaseTable = null;

    for (int i = 0; i < schemaTables.size(); i++) {
      final Table schemaTableEntry = (Table)schemaTables.elementAt(i);

      if (schemaTableEntry.getRelationship().equals(RelationshipType.getRelationship(0))) {
        schemaCaseTable = schemaTableEntry;
        break;
      }
    }

    return schemaCaseTable;
}



/**
 * Replace the case table with the table specified in the second parameter
 * @param schemaTables
 */
public static void findAndReplaceCaseTable (Vector schemaTables,
                                            Table  schemaCaseTable)
throws Exception
{
    Table oldSchemaTable = null;

    // Unlike findCaseTable, the loop does not stop at a match, so when several entries qualify,
    // the last one is the one replaced.
    for (int i = 0; i < schemaTables.size(); i++) {
      final Table schemaTableEntry = (Table)schemaTables.elementAt(i);

      if (schemaTableEntry.getRelationship().equals(RelationshipType.getRelationship(0))) {
        oldSchemaTable = schemaTableEntry;
      }
    }

    if (oldSchemaTable != null) {
      if (!schemaTables.remove(oldSchemaTable)) {
        throw new Exception("Case table not replaced.");
      }

    // The new table is tagged as the case table and appended at the end, so the Vector's order
    // changes.
    schemaCaseTable.setRelationship(RelationshipType.getRelationship(0));
    schemaTables.add(schemaCaseTable);
    }
    else {
      throw new Exception("Case table not found.");
    }
}


/**
 * Replace the case table with the table specified in the second parameter
 * @param applyTableDescriptors
 */
public static void findAndReplaceCaseTable (Vector  applyTableDescriptors,
                                            Table   applyTable,
                                            boolean removeUnmatched )
{
  //  Get the case table data.
  final RelatedApplyTableDescriptor wrapper     =
        findCaseTableDescriptor(applyTableDescriptors);
  // This is the wrapper's current apply table, not its schema table; its columns are the reference
  // for matching below.
  final Table                       schemaTable = wrapper.getApplyTable();

  // Now put the apply table in as the case table as it
  // will now drive the scoring.
  wrapper.setApplyTable(applyTable);

  final LinkedHashMap newColumns   = applyTable.getColumns();
  final LinkedHashMap oldColumns   = schemaTable.getColumns();

  // Columns of the new apply table are matched by name to the old one. Matches take the old
  // column's settings through update; unmatched columns are removed through the iterator when
  // removeUnmatched is set, except DMR$CASE_ID, which always stays.
  for (final Iterator i = newColumns.entrySet().iterator(); i.hasNext();) {
    final Map.Entry    entry        = (Map.Entry)i.next();
    final Column    column        = (Column)entry.getValue();
    final Column oldColumn = (Column)oldColumns.get(column.getName());

    if (oldColumn == null) {
      // Drop columns unknown to the old case table, except the DMR$CASE_ID, if requested.
      if (!column.getName().equals(ActivityUtils.getCaseIdName()) && removeUnmatched) {
        i.remove();
      }
    }
    else {
      column.update(oldColumn);
    }
  }
}



/**
 *
 * @param applyTableDescriptors
 * @return
 */
public static RelatedApplyTableDescriptor findCaseTableDescriptor
          (Vector applyTableDescriptors)
{
    // The match is tested on each wrapper's schema table, not its apply table; the first match
    // wins, and the result is null when there is none.
    RelatedApplyTableDescriptor caseTable = null;

    for (int i = 0; i < applyTableDescriptors.size(); i++) {
      final RelatedApplyTableDescriptor tableEntry =
        (RelatedApplyTableDescriptor)applyTableDescriptors.elementAt(i);

      if (tableEntry.getTable().getRelationship().equals
            (RelationshipType.getRelationship(0))) {
        caseTable = tableEntry;
        break;
      }
    }

    return caseTable;
}


/**
 *
 * @param caseTable
 * @param parentOfChildren
 * @param caseIdName
 * @return
 */
public static ComplexDataStructure createComplexDataStructure (Table caseTable,
                                                               ArrayList  parentOfChildren,
                                                               String     caseIdName)
{
  // The structure is named "ActivityData" and points at the case table's name and schema with the
  // given case id column.
  final ComplexDataStructure complexDataStructure =
                                    new ComplexDataStructure("ActivityData", caseTable.getName(),
                                                             caseTable.getSchema(), caseIdName);

  for (int i = 0, size = parentOfChildren.size(); i < size; i++) {
    final TransactionalTable  txnTable      =
       (TransactionalTable)parentOfChildren.get(i);
    // Mining type numerical maps to 0; any other type, text included, maps to 1.
    final Table               childTable    = txnTable.getTxnTable();
    // 0 for numerical values, 1 for categorical ones
    final int                 columnType    =
       txnTable.getValueColumn().getMiningType().equals("numerical") ? 0 : 1;
   
    // Without a name column, the fixed name column is used, the same alias that
    // createTxnDataSources gives the constant item name.
    final String nameColumnName = txnTable.getNameColumn() != null ? txnTable.getNameColumn().getName() : 
      Mapping.getFixedNameColumn();
    
    // One transactional source is added for each entry, in list order, using the case, value and
    // alias that the TransactionalTable holds.
    complexDataStructure.addTxDataSource(childTable.getSchema(),
                                         childTable.getName(),
                                         columnType, true, nameColumnName,
                                         txnTable.getCaseColumn().getName(),
                                         txnTable.getValueColumn().getName(),
                                         txnTable.getAlias());
  }

  return complexDataStructure;
}



/**
 *
 * @return
 */
public static String getCaseIdName()
{
  return DEFAULT_CASE_ID_NAME;
}

/**
 * Non-exposing table descriptor 
 */
public static Table getTableDescriptor (final Connection con,
                                        final String     tableSchema,
                                        final String     tableName)
throws Exception
{
  // Keeps nested-type columns, unlike the four-argument form with removeNestedTypes set.
  return getTableDescriptor(con, tableSchema, tableName, false);
}

/**
 * This method returns a table descriptor of a table given its schema and table name.
 * Can remove nested data types from the result.
 */
public static Table getTableDescriptor (final Connection con,
                                        final String     tableSchema,
                                        final String     tableName,
                                        final boolean    removeNestedTypes)
throws Exception
{
  Table       tableDescriptor = new Table();
  // Columns are outer-joined to enabled primary-key constraints, and rows come back sorted by
  // column name, so column maps built here are alphabetical, not in table order. Owner and table
  // name match exactly, so they must be given as the dictionary stores them; an unknown object
  // yields an empty column map rather than an error.
  final String sqlQuery = "SELECT c.COLUMN_NAME, c.DATA_TYPE, con.CONSTRAINT_TYPE "
                    + "FROM all_tab_columns c, "
                    + "(SELECT cn.OWNER, cn.TABLE_NAME, cn.COLUMN_NAME, cd.CONSTRAINT_TYPE "
                    + "FROM all_cons_columns cn, all_constraints cd " 
                    + "WHERE cn.OWNER = cd.OWNER AND cn.TABLE_NAME = cd.TABLE_NAME "
                    + "AND cn.CONSTRAINT_NAME = cd.CONSTRAINT_NAME AND 'P' = cd.CONSTRAINT_TYPE "
                    + "AND 'ENABLED' = cd.STATUS) con "
                    + "WHERE c.OWNER = ? AND c.TABLE_NAME = ? "
                    + "AND c.OWNER = con.OWNER(+) AND c.TABLE_NAME = con.TABLE_NAME(+) "
                    + "AND c.COLUMN_NAME = con.COLUMN_NAME(+) "
                    + "ORDER BY column_name ASC";
  CallableStatement stmt = null;
  ResultSet rs = null;

   try {
      stmt = con.prepareCall(sqlQuery);
      int idx = 1;

      stmt.setString(idx++, tableSchema);
      stmt.setString(idx++, tableName);

      // Create it from scratch using the information.
      rs = stmt.executeQuery();
      final LinkedHashMap  uniqueTableMapping = new LinkedHashMap ();

      while (rs.next()) {
        final String columnName = rs.getString("COLUMN_NAME");
        final String theDataType = rs.getString("DATA_TYPE");
        // Skip nested columns if requested.
        if (removeNestedTypes) {
          // These two type names are the same ones isNestedDataType tests.
          if (theDataType.equals("DM_NESTED_CATEGORICALS") ||
              theDataType.equals("DM_NESTED_NUMERICALS")) {
            continue;
          }
        }

        // Describe the column.
        final Column   newColumnData = new Column ();
      
        newColumnData.setName(columnName);
        // Each column starts with its alias equal to its name, visible, marked as input, and with
        // a default mining type derived from its data type.
        newColumnData.setAlias(columnName);
        newColumnData.setIsVisible(true);
        newColumnData.setIsInput(newColumnData.getIsVisible());
        newColumnData.setOriginalDataType(theDataType);
        newColumnData.setDataType(theDataType);
        newColumnData.setMiningType(TableColumnsDataSource.getDefaultMiningType
                               (theDataType));
        // Columns are keyed by name; the dictionary has one row per column name in a table, so
        // nothing is overwritten.
        uniqueTableMapping.put (newColumnData.getName(), newColumnData);
      }

      tableDescriptor.setSchema(tableSchema);
      tableDescriptor.setName(tableName);
      tableDescriptor.setColumns(uniqueTableMapping);
    }
    finally {
      if (stmt != null) 
                stmt.close();
      if (rs != null)
                rs.close();
    }

  return tableDescriptor;
}


/**
 * Return the task's name based on this activity step.
 *
 * @param step
 *
 * @return
 */
public static String mapStepToTaskType (final AbstractMiningStep step)
{
  // Any step type not listed gives null.
  String taskType = null;

  if (step instanceof BuildStep) {
    taskType = "BUILD";
  } else if (step instanceof ApplyStep) {
    taskType = "APPLY";
  } else if (step instanceof TestMetricStep) {
    taskType = "TEST";
  } else if (step instanceof ResidualPlotStep) {
    taskType = "PLOT";
  }
  return taskType;
}

/**
 * @param con
 * @param step
 * @param individualTaskName
 * @return
 * @throws Exception
 */
public static boolean miningObjectExists (final OraConnection con,
                                          final AbstractMiningStep      step,
                                          final String                  individualTaskName)
throws Exception
{
  boolean modelExit = false;
  
  // A build step is checked as an existing model; every other step type is checked as an existing
  // result under the same name.
  if (step instanceof BuildStep) {
        modelExit = BrowserUtils.modelExists(con.getDatabaseConnection(), individualTaskName);
  } else {
        modelExit = BrowserUtils.resultExists(con, individualTaskName);        
  }

  return modelExit;
}

/**
 * @param dataType
 * @return
 */
public static boolean isNestedDataType (final String  dataType)
{
  boolean  isNestedType  = false;

  // Exact, case-sensitive match; a null data type throws NullPointerException from equals.
  if (dataType.equals("DM_NESTED_CATEGORICALS") ||
      dataType.equals("DM_NESTED_NUMERICALS")) {
    isNestedType = true;
  }
  return isNestedType;
}

/**
 * @param dataType
 * @return
 */
public static boolean isStandardInputDataType (final String  dataType)
{
    boolean isStandardInputDataType  = false;

    // DATE is accepted as an input type but not as a target type, compared with
    // isStandardTargetDataType.
    if (dataType.equals("NUMBER")        ||
        dataType.equals("FLOAT")         ||
        dataType.equals("VARCHAR2")      ||
        dataType.equals("CHAR")          ||
        dataType.equals("DATE")   ) {

        isStandardInputDataType = true;
    }

    return isStandardInputDataType;
}

/**
 * @param dataType
 * @return
 */
public static boolean isStandardTargetDataType (final String  dataType)
{
  boolean isStandardTargetDataType  = false;

  if (dataType.equals("NUMBER")        ||
      dataType.equals("FLOAT")         ||
      dataType.equals("VARCHAR2")      ||
      dataType.equals("CHAR")        ) {
    isStandardTargetDataType = true;
  }

  return isStandardTargetDataType;
}

/**
 * Some kind of a numeric data type
 *
 * @param dataType
 * @return
 */
public static boolean isNumericDataType (final String  dataType)
{
  // Only NUMBER and FLOAT count as numeric, so a type such as BINARY_DOUBLE gives false.
  return isFloatDataType (dataType) || isIntegerDataType (dataType);
}


/**
 * Some kind of a integer data type
 *
 * @param dataType
 * @return
 */
public static boolean isIntegerDataType (final String  dataType)
{
  boolean isIntegerDataType  = false;

  // NUMBER counts as an integer whatever its scale, since only the type name is examined.
  if (dataType.equals("NUMBER")) {
    isIntegerDataType = true;
  }

  return isIntegerDataType;
}


/**
 * Some kind of a float data type.
 *
 * @param dataType
 * @return
 */
public static boolean isFloatDataType (final String  dataType)
{
  boolean isFloatDataType  = false;

  if (dataType.equals("FLOAT")) {
    isFloatDataType = true;
  }

  return isFloatDataType;
}


/**
 * Some kind of text data type.
 *
 * @param dataType
 * @return
 */
public static boolean isTextDataType (final String  dataType)
{
  boolean isTextDataType  = false;

  // Binary, large-object and XML types count as text here, while VARCHAR2 and CHAR do not.
  if (dataType.equals("CLOB")    ||
      dataType.equals("BLOB")    ||
      dataType.equals("BFILE")   ||
      dataType.equals("LONG")    ||
      dataType.equals("LONG RAW")||
      dataType.equals("XMLTYPE") ||
      dataType.equals("RAW")     )  {
    isTextDataType = true;
  }

  return isTextDataType;
}

/**
 * Handles sparse data?
 *
 * @param activityType
 * @return
 */
public static boolean isHandlesSparse (final ActivityType activityType)
{
    boolean isHandlesSparse  = false;

    // Seven build activity types qualify; their apply variants are not listed and give false.
    if (activityType == ActivityType.SVM_CLASSIFICATION          ||
        activityType == ActivityType.SVM_REGRESSION              ||
        activityType == ActivityType.GLM_CLASSIFICATION          ||
        activityType == ActivityType.GLM_REGRESSION              ||
        activityType == ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION ||
        activityType == ActivityType.ASSOCIATION_RULES           ||
        activityType == ActivityType.K_MEANS_CLUSTER                     ) {
        isHandlesSparse  = true;
    }

    return isHandlesSparse;
}


/**
 * Is it classification data mining activity?
 *
 * @param activityType
 * @return
 */
public static boolean isClassificationType (final ActivityType activityType)
{
  boolean isClassificationType  = false;

  // Decision tree is counted as classification as well as being tested on its own by
  // isDecisionTree.
  if (activityType == ActivityType.ADAPTIVE_NAIVE_BAYES    ||
      activityType == ActivityType.NAIVE_BAYES             ||
      activityType == ActivityType.DECISION_TREE           ||
      activityType == ActivityType.SVM_CLASSIFICATION      ||
      activityType == ActivityType.GLM_CLASSIFICATION      ) {
    isClassificationType = true;
  }

  return isClassificationType;
}

/**
 * Is it a decision tree data mining activity?
 */
public static boolean isDecisionTree(final ActivityType activityType)
{
  boolean isDecisionTree  = false;

  if (activityType == ActivityType.DECISION_TREE) {
    isDecisionTree = true;
  }

  return isDecisionTree;
}

/**
 * Is it regression data mining activity?
 *
 * @param activityType
 * @return
 */
public static boolean isRegressionType (final ActivityType activityType)
{
  boolean isRegressionType  = false;

  // Only the two regression build types qualify; their apply and test variants give false.
  if (activityType == ActivityType.SVM_REGRESSION          ||
      activityType == ActivityType.GLM_REGRESSION          ) {
    isRegressionType = true;
  }

  return isRegressionType;
}


/**
 * Is it association rules activity?
 *
 * @param activityType
 * @return
 */
public static boolean isAssociationRules (final ActivityType activityType)
{
  boolean isAssociationRules  = false;

  if (activityType == ActivityType.ASSOCIATION_RULES) {
    isAssociationRules = true;
  }
  return isAssociationRules;
}


/**
 * Is it attribute importance activity?
 * 
 * @param activityType
 * @return
 */
public static boolean isAttributeImportance (final ActivityType activityType)
{
  boolean isAttributeImportance  = false;

  if (activityType == ActivityType.ATTRIBUTE_IMPORTANCE) {
    isAttributeImportance = true;
  }
  
  return isAttributeImportance;
}

/**
 * Map from activity type to activity item types expressed as string
 *
 * @return
 */
public static String mapActivityTypeToItemType (final ActivityType type)
{
  String itemType = null;

  // Activity types not named in any branch give null.
  if (ActivityType.ATTRIBUTE_IMPORTANCE == type) {
    itemType = "ATTRIBUTE_IMPORTANCE_ACTIVITY";
  } else if (ActivityType.ASSOCIATION_RULES == type) {
    itemType = "ASSOCIATION_RULES_ACTIVITY";
  } else if ((ActivityType.DECISION_TREE           == type) ||
             (ActivityType.ADAPTIVE_NAIVE_BAYES    == type) ||
             (ActivityType.NAIVE_BAYES             == type) ||
             (ActivityType.SVM_CLASSIFICATION      == type) ||
             (ActivityType.GLM_CLASSIFICATION      == type)) {
    itemType = "CLASSIFICATION_ACTIVITY";
  } else if ((ActivityType.DECISION_TREE_APPLY           == type) ||
             (ActivityType.ADAPTIVE_NAIVE_BAYES_APPLY    == type) ||
             (ActivityType.NAIVE_BAYES_APPLY             == type) ||
             (ActivityType.SVM_CLASSIFICATION_APPLY      == type) ||
             (ActivityType.GLM_CLASSIFICATION_APPLY      == type)) {
    itemType = "CLASSIFICATION_ACTIVITY_APPLY";
  } else if ((ActivityType.DECISION_TREE_TEST           == type) ||
             (ActivityType.ADAPTIVE_NAIVE_BAYES_TEST    == type) ||
             (ActivityType.NAIVE_BAYES_TEST             == type) ||
             (ActivityType.SVM_CLASSIFICATION_TEST      == type) ||
             (ActivityType.GLM_CLASSIFICATION_TEST      == type)) {
    itemType = "CLASSIFICATION_ACTIVITY_TEST";
  } else if ((ActivityType.K_MEANS_CLUSTER          == type) ||
             (ActivityType.O_CLUSTER                == type)) {
    itemType = "CLUSTERING_ACTIVITY";
  } else if ((ActivityType.K_MEANS_CLUSTER_APPLY          == type) ||
             (ActivityType.O_CLUSTER_APPLY                == type)) {
    itemType = "CLUSTERING_ACTIVITY_APPLY";
  } else if ((ActivityType.SVM_REGRESSION          == type) ||
             (ActivityType.GLM_REGRESSION          == type)) {
    itemType = "REGRESSION_ACTIVITY";  
  } else if ((ActivityType.SVM_REGRESSION_APPLY          == type) ||
          (ActivityType.GLM_REGRESSION_APPLY          == type)) {
    itemType = "REGRESSION_ACTIVITY_APPLY"; 
  } else if ((ActivityType.SVM_REGRESSION_TEST          == type) ||
          (ActivityType.GLM_REGRESSION_TEST          == type)) {
         itemType = "REGRESSION_ACTIVITY_TEST"; 
  } else if (ActivityType.SVM_SINGLE_CLASS           == type) {
    itemType = "ANOMALY_DETECTION_ACTIVITY";  
  } else if (ActivityType.SVM_SINGLE_CLASS_APPLY     == type) {
    itemType = "ANOMALY_DETECTION_ACTIVITY_APPLY";     
  }else if (ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION == type) {
    itemType = "FEATURE_EXTRACTION_ACTIVITY";       
  } else if (ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY == type) {
    itemType = "FEATURE_EXTRACTION_ACTIVITY_APPLY"; 
  }

  return itemType;
}

/**
 * Creates a one-column view of the distinct generated case ids of an association-rules source,
 * ordered by case id, and returns its descriptor.
 */
public static Table create2dARDataSource (Connection   con,
                                          Table       table,
                                          String      caseId)
 throws Exception
 {
 final StringBuffer      sql                 = new StringBuffer();
 final String            schema              =
      DM4JConnectionManager.getUser();

  // Add a view with a selected list of columns.
  final String            view                =
  ValidationUtil.createUniqueTableNameUsingRandom ("DM4J$V" + table.getName(), con, "");

  StringBuffer   select_clause      = new StringBuffer(" "); // no columns are selected
  // The outer query reads the quoted caseId from the ranked subquery, whose id column is named
  // DMR$CASE_ID, so caseId must be that name.
  StringBuffer   from_clause        = new StringBuffer("SELECT distinct " + "\"" + caseId + "\"" + " FROM\n\t");
  StringBuffer   where_clause       = new StringBuffer(" "); // no additional join/where clause conditions
  final String            dataTable           = table.getName();
  final String            dataSchema          = table.getSchema();
  final StringBuffer      joinColumnList           = new StringBuffer();  
  final ArrayList caseTableJoinColumns = table.getCaseTableJoinColumns();
  
  for (int i = 0; i < caseTableJoinColumns.size(); i++) {
        final Column tmpJoinColumn = (Column)caseTableJoinColumns.get(i);                
        joinColumnList.append("\"" + DM4JStringUtils.trimDoubleQuotes(tmpJoinColumn.getName()) + "\"");
              
        if (i < caseTableJoinColumns.size() - 1) {
          joinColumnList.append(",");
        }
  }
        
  // For join-column values (1,X), (1,X), (2,Y), the ranks are 1, 1, 2, and the view keeps the ids
  // 1 and 2.
  String formatCaseId = MessageFormat.format(CASE_ID_GENERATOR,
                                             new Object[] { joinColumnList.toString(),
                                             "\"" + dataSchema + "\"",
                                             "\"" + dataTable + "\""});
  
  select_clause.append("(" + formatCaseId + ")");
        
  // Remove the last "AND" that is extra.
  int andIndex = where_clause.lastIndexOf(" AND ");
    
  if (andIndex == where_clause.length() + " AND ".length() ) {
    where_clause = where_clause.replace(andIndex, where_clause.length(), " ");
  }
  
  sql.append (from_clause);
  sql.append (select_clause);
  sql.append (where_clause);
  sql.append ("\n" + "ORDER BY " + "\"" + caseId + "\"");
  
  // Create a view that has all the data.
  DatabaseMetadata.createViewAs(con, sql.toString(), schema, view);

  // Create a descriptor for the view.
  return getTableDescriptor(con, schema, view);
}

/**
 * Create the transactional view used for association rules
 * and, if configured, its lookup view.
 *
 * @param con
 * @param model
 * @param tableSource
 *
 * @return
 */
 public static ArrayList createARTxnDataSources (Connection con,
                                                 AssociationRulesActivity model,
                                                 Table     tableSource)
                                                 throws Exception
 {
   // The first join column of the transactional table becomes the item column; an empty join list
   // throws IndexOutOfBoundsException.
   Column              column                = (Column) tableSource.getJoinColumns().get(0);
   final ArrayList   txnDataSources        = new ArrayList();
   final String      txTable               = tableSource.getName();
   final String      schema                = tableSource.getSchema();
   final String      dataSchema            = DM4JConnectionManager.getUser();
   final String      lookedUpViewTmp       = 
     ValidationUtil.addPrefixToName("DM4J$", 
                                    tableSource.getName());
   final String      lookedUpView          = 
     ValidationUtil.createUniqueTableName(lookedUpViewTmp, con, "");
   final StringBuffer joinColumnList       = new StringBuffer();  
   
   // Collect the case table join columns.
   final ArrayList caseTableJoinColumns = tableSource.getCaseTableJoinColumns();
   
   // The case-table join column names are used against the transactional table in the template, so
   // the same column names must exist there.
   for (int i = 0; i < caseTableJoinColumns.size(); i++) {
         final Column tmpJoinColumn = (Column)caseTableJoinColumns.get(i);                
         joinColumnList.append("\"" + DM4JStringUtils.trimDoubleQuotes(tmpJoinColumn.getName()) + "\"");
         
         if (i < caseTableJoinColumns.size() - 1) {
             joinColumnList.append(", \n");
         }
   }
   
   String      lookUpTable = null;
   String      lookupViewName = null;
   String      lookupColumnName= null;
   String      lookupColumnType= null;
     
   final ArrayList   txnMappings           = tableSource.getTxnMappings();
   
   // A lookup is attempted only when exactly one mapping exists and it is visible.
   if (txnMappings != null && txnMappings.size() == 1) {
         final  Mapping mapping = (Mapping)txnMappings.get(0);
        
         // Skip mappings that aren't going to be used.
         if (mapping.getIsVisible()) {
               // The mapping's fields are reused for the lookup: its name becomes the key column,
               // its data type the value column, its aggregation the source table name, and its
               // suffix the source schema.
               lookupColumnName = mapping.getName();
               lookupColumnType = mapping.getDataType();
               lookUpTable = mapping.getAggregation();
               lookupViewName = mapping.getSuffix();
         }
   }     

   // Servers identified as 10.2 get the 30-character SUBSTR template; all others get the
   // VARCHAR2(4000) cast. The view goes into the connected user's schema.
   DatabaseMetadata.createViewAs (con,
                                  MessageFormat.format((DM4JCommonUtils.is102Server(DM4JCommonUtils.getServerVersion(con)) ? 
                                                           MULTIKEY_QUERY_NO_LOOKUP_102 : MULTIKEY_QUERY_NO_LOOKUP_11G),
                                                       new Object[]  {
                                                                      "\"" + column.getName() + "\"",
                                                                      joinColumnList.toString(),
                                                                      "\"" + schema + "\"",
                                                                      "\"" + txTable + "\"",
                                                                      SINGLE_QUOTE,
                                                                      }),
                                                                      dataSchema, lookedUpView);
   
   // Optionally create a lookup view when the mapping describes one.
   if (lookUpTable != null && lookupViewName != null && 
            lookupColumnName != null && lookupColumnType != null) {
                
         // The lookup view's name is the lookup source table's name run through the unique-name
         // helper; it is recorded on the model only when creating the view succeeded.
         String lookUpTableTmp = ValidationUtil.createUniqueTableName(lookUpTable, con, "");
         boolean newLookupTable = createLookupView (con, lookupViewName, lookUpTable,
                                         lookupColumnName, lookupColumnType, lookUpTableTmp );

         if(newLookupTable) {
              model.setLookupView(lookUpTableTmp);
         }
   }
         
   // Create a descriptor for the view.
   Table txTbl = getTableDescriptor(con, dataSchema, lookedUpView);
      
   // The view's NAME, VALUE and DMR$CASE_ID columns feed the TransactionalTable, with the item
   // column's name as its alias; on a normal return the list always holds exactly this one entry.
   TransactionalTable txnTable = new TransactionalTable(txTbl, 
                                       txTbl.getColumnByName(NAME), 
                                     txTbl.getColumnByName(VALUE),
                                       txTbl.getColumnByName(DEFAULT_CASE_ID_NAME), 
                                       column.getName());                                          
    
   txnDataSources.add(txnTable); 

   return txnDataSources;
 }

 /**
  *
  * @param con
  * @param schema
  * @param tableName
  * @param keyColumn
  * @param valueColumn
  * @param lookUpTable
  * @return
  */
private static boolean createLookupView(Connection con, String schema, String tableName,
                                           String keyColumn, String valueColumn,
                                           String lookUpTable) {
     Statement stmt =null;
     ResultSet rs = null;

     // The view name is unqualified, so the view is created in the session's current schema, and
     // CREATE OR REPLACE overwrites any view of that name.
     String sql = MessageFormat.format(LOOKUP_VIEW_DEFINITION,
          new  Object[] {keyColumn, valueColumn, schema, tableName, lookUpTable });

    boolean validated=true;

    // Any failure is printed and reported as false instead of thrown, so createARTxnDataSources
    // simply does not record a lookup view.
    try {
        stmt = con.createStatement();
        stmt.execute(sql);
    } catch (Exception e) {
       System.out.println(e);
       validated = false;
    }
    finally {
        try {rs.close();} catch (Exception e) {}
        try {stmt.close();} catch (Exception e) {}
    }

    return validated;
 }

 /**
  * Writes the sampled and original 2-D sources to standard output, each with its chain of
  * underlying views, and the first transactional table of each structure; only the sampled source
  * also shows a row count.
  */
 public static void printLineage(Connection con, ComplexDataStructure dst, ComplexDataStructure rdst,
     String sampledDatasource, String originalDataSource) {

     // Print details for sampled data source.
     System.out.println("    Sampled data");
     System.out.print("      2d: " + sampledDatasource + "(" + DatabaseMetadata.getRowCount(con, sampledDatasource) + " rows)");

     String baseViewName = sampledDatasource;

     // getBaseViewName is called repeatedly until it returns null, which happens once the name is
     // not a view, so the chain ends at the first base table.
     do {
         baseViewName = getBaseViewName(con, baseViewName);

         if (baseViewName != null) {
             System.out.print("<--" + baseViewName);
         }
     } while (baseViewName != null);

     System.out.println();

     // Only one TX table is printed: TreeMap orders its values by key, so this is the column with
     // the smallest key.
     TreeMap columnMap = dst.getColumnMap();

     if (!columnMap.isEmpty()) {
         Collection c = columnMap.values();
         if (c != null) {
             TXColumn txColumn = (TXColumn)c.iterator().next();
             if (txColumn != null) {
                 System.out.println("      TX: " + txColumn.getTxTableName());
             }
         }
     }

     // Print details for original data source.
     System.out.println("    Original data");
     System.out.print("      2d: " + originalDataSource);

     baseViewName = originalDataSource;

     do {
         baseViewName = getBaseViewName(con, baseViewName);

         if (baseViewName != null) {
             System.out.print("<--" + baseViewName);
         }
     } while (baseViewName != null);

     System.out.println();

     columnMap = rdst.getColumnMap();

     if (!columnMap.isEmpty()) {
         Collection c = columnMap.values();
         if (c != null) {
             TXColumn txColumn = (TXColumn)c.iterator().next();
             if (txColumn != null) {
                 System.out.println("      TX: " + txColumn.getTxTableName());
             }
         }
     }
 }

 /**
  * Same output as the last part of printLineage, without database access; the original-data
  * section is printed only when stn is not null.
  */
 public static void printOutoutLineage(ComplexDataStructure st, ComplexDataStructure stn) {

     System.out.println("  Output data");

     // Print details for sampled data source.
     System.out.println("    Sampled data");
     System.out.println("      2d: " + st.getCaseTable());

     TreeMap columnMap = st.getColumnMap();

     if (!columnMap.isEmpty()) {
         Collection c = columnMap.values();
         if (c != null) {
             TXColumn txColumn = (TXColumn)c.iterator().next();
             if (txColumn != null) {
                 System.out.println("      TX: " + txColumn.getTxTableName());
             }
         }
     }

     if (stn != null) {
         // Print details for original data source.
         System.out.println("    Original data");
         System.out.println("      2d: " + stn.getCaseTable());

         columnMap = stn.getColumnMap();

         if (!columnMap.isEmpty()) {
             Collection c = columnMap.values();
             if (c != null) {
                 TXColumn txColumn = (TXColumn)c.iterator().next();
                 if (txColumn != null) {
                     System.out.println("      TX: " + txColumn.getTxTableName());
                 }
             }
         }
     }
 }

 public static String getBaseViewName(Connection con, final String viewName) {

     // The view is looked up by name alone, with no owner filter, and only the first row returned
     // is used.
     String sql = "SELECT TEXT FROM ALL_VIEWS " +
                  "WHERE VIEW_NAME = ?";

     PreparedStatement psmt = null;
     ResultSet rs = null;
     String queryText = null;

     try {

         psmt = con.prepareStatement(sql);
         psmt.setString(1, viewName);

         rs = psmt.executeQuery();

         if(rs.next()) {
             queryText = rs.getString(1);
         }
     } catch (final Exception e) { queryText = null; }
     finally {
         try { if (rs   != null) rs.close();   } catch (Exception e1) {}
         try { if (psmt != null) psmt.close(); } catch (Exception e1) {}
     }

     // Takes the text after the last FROM, then everything after its first dot, and passes that to
     // trimDoubleQuotes. For text ending FROM "U"."T", the part after the dot is "T".
     if( queryText != null && 0 != queryText.length() ) {
         int fromIndex = queryText.lastIndexOf("FROM");
         // Lower-case from is tried only when no upper-case FROM appears anywhere; mixed case such
         // as From finds nothing and yields null.
         if( fromIndex == -1 ) {
             fromIndex = queryText.lastIndexOf("from");
         }
         if( fromIndex == -1 ) {
             return null;
         }

         String fromClause = queryText.substring(fromIndex+4);

         String baseTable = fromClause.substring(fromClause.indexOf(".")+1);

         baseTable = DM4JStringUtils.trimDoubleQuotes(baseTable);

         return baseTable;
     }

     return null;
 }

 /**
  * Check if the Case Id is unique or not
  * @param conn - Connection
  * @param theTable - Table
  * @param column - Column (that if selected)
  * @return
  * @throws SQLException
  */
 public static boolean isCaseIDUnique (Connection conn, Table theTable, Column column)
                                                                   throws SQLException
 {
     final String schema = theTable.getSchema ();
     final String table = theTable.getName ();
     final String theColumName = column.getName(); 
     
     // count(distinct) skips NULLs while count(*) does not. Ids 1, 2, 3, 4, 4 give 4 against 5,
     // and a single NULL row gives 0 against 1; both are not unique.
     PreparedStatement stmt = conn.prepareStatement("select count(distinct \""+theColumName+"\") " +
                                  "as TOTAL_ID_COUNT, count(*) as TOTAL_ROWS " +
                                  " from \"" + schema + "\".\"" + table + "\"");
                                  ResultSet rs = stmt.executeQuery();
                                 
     long totalUniqueIds = 0;
     long totalValues = 0;
     boolean isUnique = false;
     
     while( rs.next() ) {
         totalUniqueIds = rs.getLong("TOTAL_ID_COUNT");
         totalValues = rs.getLong("TOTAL_ROWS");
     }
     
     // An empty table is reported as not unique, even though it has no duplicates.
     if( totalValues == 0 ) {
         isUnique = false;
     } else if ( totalValues == totalUniqueIds ) {
         isUnique = true;
     } else {
         isUnique = false;
     }
    
     rs.close();
     stmt.close();
     
     return isUnique;
 }
 
}
