/*
 * Declares the results a transform director returns after construction (SQL text, statement
 * arrays, preview columns and a PL/SQL package) and fixes the string keys that name the input and
 * output schemas and tables.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.util.ArrayList;

import oracle.dmt.dm4j.sql.PLSQLPackage;

public interface TransformDirectorInterface {
  public static final String INPUT_SCHEMA_NAME = "input_schema_name";
  public static final String INPUT_TABLE_NAME = "input_table_name";
 
  public static final String OUTPUT_TABLE_NAME = "output_table_name";
  public static final String OUTPUT_SCHEMA_NAME = "output_schema_name";

  public String getConstructResults() throws Exception;
  public String getConstructResultsQueryOnly() throws Exception;
  public ArrayList getPreviewColumns() throws Exception;
  public StringBuffer [] getSQLStatements() throws Exception;
  public PLSQLPackage getConstructComponent() throws Exception;
}
