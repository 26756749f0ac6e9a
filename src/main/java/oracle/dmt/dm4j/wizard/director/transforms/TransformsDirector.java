package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TXColumn;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.sql.SQLConstantsInterface;
import oracle.dmt.dm4j.wizard.director.DM4JDirectorInterface;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;

/**
 * Base class for transform directors; most methods return placeholders or null, and subclasses
 * fill the statement arrays.
 */
public abstract class TransformsDirector
  implements 
    DM4JDirectorInterface,
    TransformDirectorInterface,  
    SQLConstantsInterface {
    
  private TransformWizardState m_state;
  

  /* String Buffer array which will have *all* of the Visible SQL Statements
   * used to visualize the Transforms CODE! This will be used
   * by Tabs to display the SQL Code that orignated from the 2 or more SQL Blocks.
   * The latter numbers -  0, 1, 2, 3, .... indicate the exact sequence in which
   * the SQL Statement will be executed. The Statement identifed another statement 
   * to which the current statement depends for it's successful execution.
   */
  protected StringBuffer[] m_stmtVisibleComponentArray = null;

  /* String Buffer array which will have *all* of the SQL Statements which are
   * passed to JDBC for execution.
   */
  protected StringBuffer[] m_stmtComponentArray = null;


  public TransformsDirector(TransformWizardState state) {    
    m_state = state;
  }

  
  public abstract void construct() throws Exception;
      
  public void clear() throws Exception { /* no defaults for - clears */
      
  }

  public String getConstructResults() throws Exception {
    return "not implemented";
  }


  public String getConstructResultsQueryOnly() throws Exception {
    return "not implemented";
  }


  public PLSQLPackage getConstructComponent()throws Exception {
    return null;
  }
  

  public ArrayList getPreviewColumns() throws Exception {
    
    return null;
   
  }
  
  protected TransformWizardState getWizardState() {
    return m_state;
  }
  
  /**
   * Replaces every occurrence, scanning left to right without overlaps. An empty search string
   * leaves the input unchanged. Example: ("a'b'", "'", "''") gives "a''b''".
   */
  public static String getReplacedString(
    String sStringAsBeforeProcessing,
    String sStringToBeReplaced,
    String sSubstituteString) throws Exception {

    int startIndex = 0;
    int endIndex = 0;
    StringBuffer buffer = new StringBuffer();

    if (sStringToBeReplaced.length() > 0) {
      while ((endIndex =
          sStringAsBeforeProcessing.indexOf(sStringToBeReplaced, startIndex))
          >= 0) {
        buffer.append(sStringAsBeforeProcessing.substring(startIndex, endIndex));
        buffer.append(sSubstituteString);
        startIndex = endIndex + sStringToBeReplaced.length();
      }
    }

    buffer.append(sStringAsBeforeProcessing.substring(startIndex));

    return buffer.toString();
  }
  
  public StringBuffer[] getVisibleSQLStatements() 
     throws Exception {
        
      // Falls back to the executable statements when no separate visible set exists.
      return (m_stmtVisibleComponentArray != null) ?
           m_stmtVisibleComponentArray : m_stmtComponentArray;
  }

  public StringBuffer [] getSQLStatements () 
    throws Exception {
    return m_stmtComponentArray;  
  }


  public void executeHiddenSQLStatements() throws Exception {
  }  

  
  /**
   * This method creates the cds structure based upon the originally given 
   * complex data structure and a hidden sql statement which 
   * creates the new design case table from which many of the 
   * transforms will subsequently work from.
   *
   */
  public static ComplexDataStructure createCDSDataStructureAndSQL(
            ComplexDataStructure cds, 
            String cdsName,
            String nameSuffix,
            String sComment,
            String dataLocation, 
            String countOrCase, 
            StringBuffer [] stmtVisibleComponentArray,
            int counter) throws Exception {
    
      // getting ready to create the ComplexDataStructure output to return       
      ComplexDataStructure ccdsCreateTables = 
         ComplexDataStructure.createOutputComplexDataStructure(cdsName, 
                                                               cds, 
                                                               dataLocation);
      Iterator it = ccdsCreateTables.getColumnMap().values().iterator(); 
      StringBuffer sqlStm = null;   
      StringBuffer sqlComment = null;
      Object [] tokens = new Object[2];

      while (it.hasNext()) {
        // we must get the name of the table here, so 
        TXColumn columnTX = (TXColumn) it.next();
        // this should be the same as the non-transformed value....
        tokens[0] = countOrCase;
        tokens[1] = "\"" + columnTX.getTxTableName() + "\"";
        StringBuffer sql = 
            new StringBuffer(MessageFormat.format(
                TransformsDirector.SQL_TEMPLATES.CREATE_TABLE_PREFIX, tokens));  
        // Looks up the source column with the unique name of the output column; the copy selects
        // from that column's schema and table.
        TXColumn sourceTX = cds.getTXColumn(columnTX.getUniqueName());
        tokens[0] = "\"" +
                    sourceTX.getTxSchemaName() + "\".\"" + 
                    sourceTX.getTxTableName() + "\"";
        sql.append(
           new StringBuffer(MessageFormat.format(
              TransformsDirector.SQL_TEMPLATES.SELECT_ALL, tokens)).toString());
        
       ccdsCreateTables.setSQLCaseQuery(sql);

       sqlStm = sql;
     
       stmtVisibleComponentArray[counter++] = sqlStm;
      
       String sqlStmtForComment = 
          "COMMENT ON TABLE " + 
          "\"" + columnTX.getTxTableName() + "\"" + " IS ' " + 
          "Transformation of table " + 
          sourceTX.getDataLocation() + " " + 
          "associated with the case table " + 
          "\"" + nameSuffix + "\"." +        
          "\"" +  // double quotes inside of the commented string !
          getReplacedString(sComment, "'", "''") + 
          "\"" +
          "'"; 
        
       sqlComment = new StringBuffer(sqlStmtForComment);

      stmtVisibleComponentArray[counter++] = sqlComment;
    }
    return ccdsCreateTables;
  }

  /**
   * Looks up the nested-table columns of the given table;
   * no storage clauses are built yet, so the result is empty.
   */
static StringBuffer getNestedTableStorageClauses(
                Connection dbCon, 
                String tableOwner, 
                String tableName) 
         throws Exception{
  
  String m_nestedCategoricalKeyword = "nested table";
  String m_nestedCategoricalStoreAsClause = "store AS";
  
  StringBuffer result = new StringBuffer();
  
  Vector dataTypes = new Vector();
  dataTypes.add("DM_NESTED_CATEGORICALS");
  dataTypes.add("DM_NESTED_NUMERICALS");
    
  Vector columnNamesAndTypes = DatabaseMetadata.getColumnNamesBasedOnDataTypes
         (DM4JConnectionManager.getDbConnection(), tableOwner, tableName, dataTypes);
    // This loop body is empty, so the result is always an empty buffer.
    for (int i = 0; i<columnNamesAndTypes.size(); i++) {
      
      
    }  
  return result;
}

  public Hashtable getCodeGenCreateBuildArguments() {
    return null;
  }
  public Hashtable getCodeGenCreateTestArguments() {
    return null;
  }

  public Vector getTxSQL(String s) {
    return null;
  }
  protected void setTxSQL(String s, Vector v) {
  }

    
  /**
   * SQL templates for the statements that copy the source tables.
   */
  interface SQL_TEMPLATES {
    /**
     * {0} is the table kind given by countOrCase and {1} the quoted table name. Example: {"TABLE",
     * "\"T1\""} gives CREATE TABLE "T1" AS.
     */
    public static final String CREATE_TABLE_PREFIX = 
      "CREATE {0} {1} AS \n";
    public static final String SELECT_ALL = "SELECT * FROM {0} \n";
  }
  
  
  /**
   * Same CREATE ... AS SELECT statements as createCDSDataStructureAndSQL, but without COMMENT
   * statements, and appended to allComponents.
   */
  public static void createCDSDataStructureAndSQLCodeGen(
            ComplexDataStructure cds, 
            String cdsName,
            String dataLocation, 
            String countOrCase, 
            Vector allComponents) throws Exception {
      
    ComplexDataStructure ccdsCreateTables =
    ComplexDataStructure.createOutputComplexDataStructure( 
                                          cdsName, 
                                          cds, 
                                          dataLocation);
      
    Iterator it = ccdsCreateTables.getColumnMap().values().iterator(); 
    StringBuffer sqlStm = null;   
    StringBuffer sqlComment = null;
    Object [] tokens = new Object[2];
    
    while (it.hasNext()) {
      // we must get the name of the table here, so 
      TXColumn columnTX = (TXColumn) it.next();
      // this should be the same as the non-transformed value....
      tokens[0] = countOrCase;
      tokens[1] = "\"" + columnTX.getTxTableName() + "\"";
      StringBuffer sql =
         new StringBuffer(
           MessageFormat.format(SQL_TEMPLATES.CREATE_TABLE_PREFIX, tokens));  
       
      // Reuses columnTX for the source column, so after this line it no longer refers to the
      // output column.
      columnTX = cds.getTXColumn(columnTX.getUniqueName());
      tokens[0] = "\"" + columnTX.getTxSchemaName() + "\".\"" + 
                  columnTX.getTxTableName() + "\"";
      sql.append(
        new StringBuffer(
        MessageFormat.format(SQL_TEMPLATES.SELECT_ALL, tokens)).toString());
      sqlStm = sql;

      allComponents.add(sql);
    }  
  }

  
}
