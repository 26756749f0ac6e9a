package oracle.dmt.dm4j.sql;

/**
 *  PLSQLAnonymousBlock: Takes a StringBuffer[] and generates an anonymous PLSQL block to execute.
 *
 *
 **/
public class PLSQLAnonymousBlock
{

    StringBuffer m_result = new StringBuffer(3000);
    // Fixed parts of the generated block
    private String m_plsqlPart1A = "DECLARE \n";
    private String m_plsqlPart1B = "sql_command "+ "dbms_sql.VARCHAR2S; \n" +
                                   "cursor_name INTEGER; \n" +
                                   "ret INTEGER; \n" +
                                   "lowerBound INTEGER := 0; \n" +
                                   "upperBound INTEGER := 0; \n" +
                                   "lineFeed   BOOLEAN := FALSE; \n" +
                                   "ERR_MSG    VARCHAR2(100); \n";
       private String m_plsqlPart1C = " \nBEGIN \n\n cursor_name := DBMS_SQL.OPEN_CURSOR; \n ";
    private String m_plsqlPart2 = "  DBMS_SQL.CLOSE_CURSOR(cursor_name); \n ";
    private String m_plsqlReturn = "  ? := ERR_MSG;\n";
    private String m_plsqlEnd = "END; \n";

    /**
     * PLSQLAnonymousBlock uses an array of StringBuffers, each of which can be any length.
     *    It is up to the constructor of these StringBuffers to chunk them in the proper size blocks.
     *
     * @param plsqlProcedures an array of StringBuffers which are to contain the entire package body
     *                  and are NOT split into blocks
     * @param parseOnly if true, the statements are only parsed and the error message is returned
     **/
    public PLSQLAnonymousBlock(StringBuffer[] plsqlProcedures, boolean parseOnly) {
        String[] array;
        m_result.append(m_plsqlPart1A);
        m_result.append(m_plsqlPart1B);
        m_result.append(m_plsqlPart1C);

        // Add each script to the block
        for (int i = 0; i < plsqlProcedures.length; i++) {
            array = PLSQLPackage.createSQLArray(plsqlProcedures[i]);
            if (parseOnly) {
                addSQLtoPLSQLParseOnly(m_result, array);
            } else {
                addSQLtoPLSQL(m_result, array);
            }
        }
        m_result.append(m_plsqlPart2);
        if (parseOnly) {
            m_result.append(m_plsqlReturn);
        }
        m_result.append(m_plsqlEnd);
    }

    /**
     * PLSQLAnonymousBlock uses an array of StringBuffers, each of which can be any length.
     *    It is up to the constructor of these StringBuffers to chunk them in the proper size blocks.
     *
     * @param plsqlProcedures an array of StringBuffers which are to contain the entire package body
     *                  and are NOT split into blocks
     * @param flags is a boolean array indicating if the scripts are SQL or PL/SQL
     **/
    public PLSQLAnonymousBlock(StringBuffer[] plsqlProcedures, boolean[] flags) {
        String[] array;
        m_result.append(m_plsqlPart1A);
        m_result.append(m_plsqlPart1B);
        m_result.append(m_plsqlPart1C);

        // Add each script to the block
        for (int i = 0; i < plsqlProcedures.length; i++) {
          if (flags[i]) {
            addPLSQLtoPLSQL(m_result, plsqlProcedures[i].toString());
          } else {
            array = PLSQLPackage.createSQLArray(plsqlProcedures[i]);
            addSQLtoPLSQL(m_result, array);
          }
        }
        m_result.append(m_plsqlPart2);
        m_result.append(m_plsqlEnd);
    }

    /**
     * PLSQLAnonymousBlock uses an array of StringBuffers, each of which can be any length.
     *    It is up to the constructor of these StringBuffers to chunk them in the proper size blocks.
     *
     * @param plsqlProcedures an array of StringBuffers which are to contain the entire package body
     *                  and are NOT split into blocks
     **/
    public PLSQLAnonymousBlock(StringBuffer[] plsqlProcedures) {
        this(plsqlProcedures, false);
    }

    /**
     * PLSQLAnonymousBlock uses an array of StringBuffers, each of which can be any length.
     *    It is up to the constructor of these StringBuffers to chunk them in the proper size blocks.
     *
     * @param plsqlProcedures an array of StringBuffers which are to contain the entire package body
     *                  and are NOT split into blocks
     * @param declarations     Since declarations are ignored in SQL*Plus scripts, this pass on the DECLARATIONS to use
     *                     normally used for external tools
     * @param handledExceptions Exceptions that are ok if they are encountered
     * @param exceptionFlags indicates for each script whether the handled exceptions are to be applied
     * @param getSQLArrayFlag if true, the leading DECLARE keyword is omitted
     **/
    public PLSQLAnonymousBlock(StringBuffer[] plsqlProcedures, String[] declarations,
                               String[] handledExceptions, boolean[] exceptionFlags, boolean getSQLArrayFlag) {
      this(plsqlProcedures, declarations, handledExceptions, exceptionFlags, getSQLArrayFlag, null);
    }

    /**
     * PLSQLAnonymousBlock uses an array of StringBuffers, each of which can be any length.
     *    It is up to the constructor of these StringBuffers to chunk them in the proper size blocks.
     *
     * @param plsqlProcedures an array of StringBuffers which are to contain the entire package body
     *                  and are NOT split into blocks
     * @param declarations     Since declarations are ignored in SQL*Plus scripts, this pass on the DECLARATIONS to use
     *                     normally used for external tools
     * @param handledExceptions Exceptions that are ok if they are encountered
     * @param exceptionFlags indicates for each script whether the handled exceptions are to be applied
     * @param getSQLArrayFlag if true, the leading DECLARE keyword is omitted
     * @param plsqlFlags is a boolean array indicating if the scripts are SQL or PL/SQL
     **/
    public PLSQLAnonymousBlock(StringBuffer[] plsqlProcedures, String[] declarations,
                               String[] handledExceptions, boolean[] exceptionFlags, boolean getSQLArrayFlag, boolean[] plsqlFlags) {
        String[] array;

        // Initialize the declaration section
        if (!getSQLArrayFlag)
            m_result.append(m_plsqlPart1A);

        m_result.append(m_plsqlPart1B);

        // Handle calling the declarations
        for (int i = 0; i < declarations.length; i++) {
            m_result.append(declarations[i] + " \n");
        }
        m_result.append(m_plsqlPart1C);

        // Add each script to the block
        for (int i = 0; i < plsqlProcedures.length; i++) {
          // detect if this script is PLSQL or SQL
          if (plsqlFlags != null && plsqlFlags[i]) {
            addPLSQLtoPLSQL(m_result, plsqlProcedures[i].toString());
          } else {
            array = PLSQLPackage.createSQLArray(plsqlProcedures[i]);

            // Add exception handlers, if necessary
            if (exceptionFlags[i]) {
                addSQLtoPLSQL(m_result, array, handledExceptions);
            } else {
                addSQLtoPLSQL(m_result, array);
            }
          }
        }

        // Close the cursor
        m_result.append(m_plsqlPart2);
    }

    /**
     * This is used for external tools to obtain the text generated
     *
     * @return that can be used to execute against the database
     **/
    public String getResult() {
        return m_result.toString();
    }

    /** add the SQL, broken up into blocks, to the PLSQL Block
     *
     * @param sqlArray
     * @param destination
     */
    private void addSQLtoPLSQL(StringBuffer destination, String[] sqlArray) {
        addSQLtoPLSQL(destination, sqlArray, null);
    }

    /** add the SQL, broken up into blocks, to the PLSQL Block
     *
     * @param sqlArray
     * @param destination
     * @param handledExceptions exceptions to ignore, or null for none
     */
    private void addSQLtoPLSQL(StringBuffer destination, String[] sqlArray, String[] handledExceptions) {
        int i;

        destination.append("upperBound := " + (sqlArray.length - 1) + "; \n ");
        for (i = 0; i < sqlArray.length; i++) {
            destination.append("sql_command(" + (i) + ") := '" + sqlArray[i] + "'; \n");
        }

        // Add exception handlers
        if (handledExceptions != null) {
            destination.append("BEGIN \n");
        }
        destination.append("DBMS_SQL.PARSE(cursor_name,sql_command,lowerBound ,upperBound ,lineFeed,dbms_sql.NATIVE); \n");
        destination.append(
                "ret := DBMS_SQL.EXECUTE(cursor_name); \n");
        if (handledExceptions != null) {
          for (i = 0; i < handledExceptions.length; i++) {
              // One EXCEPTION section holds every handler.
              if (i == 0) {
                  destination.append("Exception \n");
              }
              destination.append("WHEN " + handledExceptions[i] + " THEN NULL; \n");
          }
          destination.append("END; \n");
        }
    }

    /** add the SQL, broken up into blocks, to the PLSQL Block, parsing it only
     *
     * @param sqlArray
     * @param destination
     */
    private void addSQLtoPLSQLParseOnly(StringBuffer destination, String[] sqlArray) {
        int i;

        destination.append("upperBound := " + (sqlArray.length - 1) + "; \n ");
        for (i = 0; i < sqlArray.length; i++) {
            destination.append("sql_command(" + (i) + ") := '" + sqlArray[i] + "'; \n");
        }

        destination.append("  BEGIN \n");
        destination.append("  DBMS_SQL.PARSE(cursor_name,sql_command,lowerBound ,upperBound ,lineFeed,dbms_sql.NATIVE); \n");
        destination.append("  EXCEPTION \n");
        destination.append("    WHEN OTHERS THEN \n");
        destination.append("      ERR_MSG := SUBSTR(SQLERRM, 1, 100); \n");
        destination.append("  END; \n");
    }

    /** add the PLSQL to the PLSQL Block
     *
     * @param plSQLArray
     * @param destination
     */
    private void addPLSQLtoPLSQL(StringBuffer destination, String plSQLArray) {
      destination.append(plSQLArray + "; \n");
    }

}
