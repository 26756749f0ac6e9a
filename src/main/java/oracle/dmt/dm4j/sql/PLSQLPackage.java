package oracle.dmt.dm4j.sql;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 *  Abstract Class PLSQLPackage: Base class for PLSQL packages.
 *         Contains methods relating to PLSQL
 **/
public abstract class PLSQLPackage {


    private static int ITEM_LEN = 85;

    // The name of the package and the comment
    private String m_packageName = "";
    private String m_packageComment = "";

    // The procedure names and parameters
    private Vector m_procedureNames = new Vector();
    private Vector m_procedureParameterNames = new Vector();
    private Vector m_procedureParameterTypes = new Vector();
    private Vector m_procedureParameterDefaultValues = new Vector();

    // The body of the procedure
    private Vector m_procedureBody = new Vector();

    // Constant denoting whether the authid is definer or current_user
    private boolean m_definerRights = true;

    // Constants for the package definitions
    private String PACKAGE_HEADER =
    // [ { AS | IS } ] [ AUTHID DEFINER | CURRENT_USER ]
    "CREATE OR REPLACE PACKAGE {0} AUTHID {1} AS \n";
    private String PACKAGE_FOOTER = "END {0} ;";
    private String PACKAGE_BODY_HEADER = "CREATE OR REPLACE PACKAGE BODY {0}  AS \n";

    private static char SINGLE_QUOTE = '\'';
    private static char SMILEY_CHAR = '\1';


    /**
     *  Constructor for creating a PLSQLPackage.
     *
     * @param packageName the name of the package to create
     * @param packageComment a comment that is associated with the package
     **/
    public PLSQLPackage(String packageName, String packageComment) {
        m_packageName = packageName;
        m_packageComment = packageComment;
    }

    /**
     *  Constructor for creating a PLSQLPackage.
     **/
    public PLSQLPackage() {
    }

    /**
     * Setter for property packageName.
     *
     * @param name packageName of package to set to
     */
    public void setPackageName(String name) {
        m_packageName = name;
    }

    /**
     * Setter for property packageComment.
     *
     * @param packageComment comment on the package
     */
    public void setPackageComment(String packageComment) {
        m_packageComment = packageComment;
    }

    /**
     * Adds a PL/SQL Procedure definition to attach to a package
     *
     * @param procedureName name of procedure to add
     * @param parameterNames String[] of parameters
     * @param parameterTypes String[] of parameter types in Oracle format
     * @param parameterDefaultValues String[] of parameter default values
     * @param procedureBody String detailing the actual code to be executed
     */
    public void addProcedureDefinition(String procedureName, String[] parameterNames, String[] parameterTypes,
                                       String[] parameterDefaultValues,
                                       String procedureBody) {
        m_procedureNames.add(procedureName);
        m_procedureParameterNames.add(parameterNames);
        m_procedureParameterTypes.add(parameterTypes);
        m_procedureBody.add(procedureBody);
        m_procedureParameterDefaultValues.add(parameterDefaultValues);
    }

    /**
     * Obtain the source to create the PL/SQL defined in one call
     * @return String of code necessary to create this package.
     **/
    public String getCreatePackageResult() {
        StringBuffer result;
        result = new StringBuffer(200);

        generateCreatePackageHeader(result);
            generateProcedureDefinitions(result);
        generateCreatePackageFooter(result);

        return (result.toString());
    }

    /**
     * Obtain the source to create the PL/SQL package body defined in one call
     * @return String of code necessary to create this package body.
     **/
    public String getCreatePackageBodyResult() {
        StringBuffer result;
        result = new StringBuffer(1000);

        generateCreatePackageBodyHeader(result);
        generatePackageBodyDetails(result);
        generateCreatePackageBodyFooter(result);

        return (result.toString());
    }

    /**
     * Setter for property definerRights.
     * @param definerRights New value of property definerRights.
     */
    public void setDefinerRights(boolean definerRights) {
        m_definerRights = definerRights;
    }

    /**
     * Getter for property definerRights.
     * @return Value of property definerRights.
     */
    public boolean getDefinerRights() {
        return m_definerRights;
    }

    /**
     * Doubles every single quote in the buffer, unless the text contains COMMENT.
     *
     * @param array the individual parsed statements from the script file.
     */
    private static void escapeSingleQuotes(StringBuffer array) {
        /*if there is a COMMENT contained within, no replacement of SINGLE_QUOTE.*/
        if (-1 == array.toString().indexOf("COMMENT")) {
            for (int i = 0; i < array.length(); i++) {
                if (SINGLE_QUOTE == array.charAt(i)) {
                    array.insert(i+1, SINGLE_QUOTE);
                    i++;
                }
            }
        }
    }

    /**
    * Some single quotes are used as place holders. Now they can be substituted back for single quotes.
    *
    * @param array the individual parsed statements from the script file.
    */
   private static void replaceSpecialSingleQuotes(StringBuffer array) {
       for (int i = 0; i < array.length(); i++) {
           if (SMILEY_CHAR == array.charAt(i)) {
                array.setCharAt(i, SINGLE_QUOTE);
           }
       }
   }
   
   /*move the split point back before any run of single quotes so that escaped quotes are not split.*/
   private static int insureSinqleQuotesAreNotSplit(StringBuffer array, int index) {
       boolean oddFlag = true;
       int i = index - 1;
       do {
           if (SINGLE_QUOTE != array.charAt(i)) {
               oddFlag = false;
               i++;
           } else {
               i--;
           }
       } while (oddFlag);
       return i;
   }
    
    /*
     * Create the SQL string array to use in the anonymous code.
     *
     * Note: the array will be filled starting at index position 0.
     */
    protected static String[] createSQLArray(StringBuffer plsql) {
        int plsqlPointer;   // pointer to the current marker
        int plsqlLen;       // current length of total string
        int totalItems;     // number of items needed
        int idx = ITEM_LEN; // holds the index of the end of the current item
        int itemIndex = 0;  // holds the index of the current item

        // Derrive the length of the string, and estimate the number of items that will be needed
        if (plsql.length() == 0)
            return new String[0];

        // escape the single quote.
        escapeSingleQuotes(plsql);

        plsqlLen = plsql.length();

        totalItems = plsqlLen / ITEM_LEN;
        if ((plsqlLen % ITEM_LEN) > 0)
            totalItems++;

        ArrayList strings = new ArrayList(totalItems);
        // For each potential item, remove the appropriate string and add it to the array
        itemIndex = 0;
        idx = ITEM_LEN;
        for (plsqlPointer = 0; plsqlPointer < totalItems; plsqlPointer++) {
            if (idx <= plsqlLen) {
                // keep runs of escaped single quotes in one item
                idx = insureSinqleQuotesAreNotSplit(plsql, idx);
                
                strings.add(plsqlPointer, plsql.substring(itemIndex,idx));
            } else {
                strings.add(plsqlPointer, plsql.substring(itemIndex));
            }

            itemIndex = idx;
            idx += ITEM_LEN;
        }

        if (itemIndex < plsqlLen) {
            strings.add(plsqlPointer, (plsql.substring(itemIndex)));
        }
        String[] results = new String[strings.size()];
        System.arraycopy(strings.toArray(), 0, results, 0, strings.size());
        return results;
    }

    /*
     * Create the PL/SQL string array to use in the anonymous  code
     *
     * Note: the array will be filled starting at index position 0.
     */
    private String[] createSQLArrayOLD(StringBuffer plsql) {
        String[] parms;
        int plsqlPointer;   // pointer to the current marker
        int plsqlLen;       // current length of total string
        int totalItems;     // number of items needed
        int idx = ITEM_LEN; // holds the index of the end of the current item
        int itemIndex = 0;  // holds the index of the current item

        // Derrive the length of the string, and estimate the number of items that will be needed
        plsqlLen = plsql.length();
        if (plsqlLen == 0)
            return new String[0];
        totalItems = plsqlLen / ITEM_LEN;
        if ((plsqlLen % ITEM_LEN) > 0)
            totalItems++;
        parms = new String[totalItems];

        // For each potential item, remove the appropriate string and add it to the array
        itemIndex = 0;
        idx = ITEM_LEN;
        for (plsqlPointer = 0; plsqlPointer < totalItems; plsqlPointer++) {
            if (idx <= plsqlLen)
                parms[plsqlPointer] = plsql.substring(itemIndex,idx);
            else
                parms[plsqlPointer] = (plsql.substring(itemIndex));

            if (idx <= plsqlLen) {
                itemIndex = idx;
                idx += ITEM_LEN;
            }
        }

        return parms;
    }

    /** add the SQL, broken up into blocks, to the PLSQL Block
     *
     * @param sqlArray
     * @param destination
     */
    private void addSQLtoPLSQL(StringBuffer destination, String[] sqlArray) {
        destination.append("upperBound := " + (sqlArray.length - 1) + "; \n ");
        for (int i = 0; i < sqlArray.length; i++) {
            destination.append("sql_command(" + (i) + ") := '" + sqlArray[i] + "'; \n");
        }
        destination.append("DBMS_SQL.PARSE(cursor_name,sql_command,lowerBound ,upperBound ,lineFeed,dbms_sql.NATIVE); \n");
        destination.append("ret := DBMS_SQL.EXECUTE(cursor_name); \n");
    }

    /**
     * Creates a section of PL/SQL to be inserted into the HEADER definition for a package.
     * @param sb indicates the StringBuffer to use for appending code
     **/
    protected void generateCreatePackageHeader(StringBuffer sb) {
        Object[] arr =
            new Object[] {m_packageName, m_definerRights ? "DEFINER" : "CURRENT_USER"};

        sb.append(MessageFormat.format(PACKAGE_HEADER, arr));
    }

    /**
     * Creates a section of PL/SQL to be inserted as the FOOTER for a package.
     * @param sb indicates the StringBuffer to use for appending code
     **/
    protected void generateCreatePackageFooter(StringBuffer sb) {
        Object[] arr = new Object[] {m_packageName};
        sb.append(MessageFormat.format(PACKAGE_FOOTER, arr));
    }

    /**
     * Creates a section of PL/SQL to be inserted into the HEADER definition for a package body.
     * @param sb indicates the StringBuffer to use for appending code
     **/
    protected void generateCreatePackageBodyHeader(StringBuffer sb) {
        Object[] arr = new Object[] {m_packageName};
        sb.append(MessageFormat.format(PACKAGE_BODY_HEADER, arr));
    }

    /**
     * Creates a section of PL/SQL to be inserted as the FOOTER for a package body.
     * @param sb indicates the StringBuffer to use for appending code
     **/
    protected void generateCreatePackageBodyFooter(StringBuffer sb) {
        generateCreatePackageFooter(sb);
    }

    /**
     * Creates a section of PL/SQL to be inserted into the BODY definition for a package for the procedure body
     * @param sb indicates the StringBuffer to use for appending code
     **/
    protected void generatePackageBodyDetails(StringBuffer sb) {
        for (int packageCnt = 0; packageCnt < m_procedureNames.size(); packageCnt++) {
            sb.append("PROCEDURE ");
            sb.append(m_procedureNames.get(packageCnt));

            String[] parameterNames;
            String[] parameterTypes;
            String[] parameterDefaultValues;

            parameterNames = (String[])m_procedureParameterNames.get(packageCnt);
            parameterTypes = (String[])m_procedureParameterTypes.get(packageCnt);
            parameterDefaultValues = (String[])m_procedureParameterDefaultValues.get(packageCnt);

            if (parameterNames.length > 0)
                sb.append(" (");

            for (int j = 0; j < parameterNames.length; j++) {
                sb.append(parameterNames[j] + " " + parameterTypes[j] +
                          " DEFAULT '" + parameterDefaultValues[j] + "'");
                if ((j + 1) < parameterNames.length)
                    sb.append(", ");
            }
            if (parameterNames.length > 0)
                sb.append(")");

            sb.append("");
            sb.append((String)m_procedureBody.get(packageCnt) + " \n ");
            sb.append("END; \n ");
        }
    }

    /**
     * Creates a section of PL/SQL to be inserted into the HEADER definition for a package for any procedures
     * @param sb indicates the StringBuffer to use for appending code
     **/
    protected void generateProcedureDefinitions(StringBuffer sb) {
        for (int packageCnt = 0; packageCnt < m_procedureNames.size(); packageCnt++) {
            sb.append("PROCEDURE ");
            sb.append(m_procedureNames.get(packageCnt));

            String[] parameterNames;
            String[] parameterTypes;
            String[] parameterDefaultValues;

            parameterNames = (String[])m_procedureParameterNames.get(packageCnt);
            parameterTypes = (String[])m_procedureParameterTypes.get(packageCnt);
            parameterDefaultValues = (String[])m_procedureParameterDefaultValues.get(packageCnt);

            if (parameterNames.length > 0)
                sb.append(" (");

            for (int j = 0; j < parameterNames.length; j++) {
                sb.append(parameterNames[j] + " " + parameterTypes[j] +
                          " DEFAULT '" + parameterDefaultValues[j] + "'");
                if ((j + 1) < parameterNames.length)
                    sb.append(", ");
            }
            if (parameterNames.length > 0)
                sb.append(")");

            sb.append("; \n");
        }
    }

    /**
     * Transform an array of Strings into a new array of Strings
     * @param s the array of Strings to transform.
     * @return String[] containing the converted strings.
     **/
    public static String[] createQuotedConcatConstructorParms(String[] s) {
        String ret[] = new String[s.length];

        for (int i = 0; i < s.length; i++) {
            ret[i] = ("" + s[i] + "");
        }
        return ret;
    }

    /**
     * Transform an array of Strings into a new array of Strings
     * @param s the array of Strings to transform.
     * @return String[] containing the converted strings.
     **/
    public static String[] createQuotedConcatConstructorParmsOLD(String[] s) {
        String ret[] = new String[s.length];

        for (int i = 0; i < s.length; i++) {
            ret[i] = ("" + s[i] + "");
        }
        return ret;
    }

    /**
     * Transform an array of Strings into an array of quoted strings
     * @param s the array of Strings to transform.  All are wrapped in double quotes
     *          Quotes are added at the beginning and end of the string
     * @return String[] containing quoted strings.
     **/
    public static String[] createQuotedParms(String[] s) {
        String ret[] = new String[s.length];

        for (int i = 0; i < s.length; i++) {
            ret[i] = ("\"" + s[i] + "\"");
        }
        return ret;
    }
}
