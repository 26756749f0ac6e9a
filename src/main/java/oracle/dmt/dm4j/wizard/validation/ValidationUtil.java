/*
 * Validates and generates database object names for the wizards. It checks character rules,
 * reserved words, byte lengths and uniqueness against database metadata, and builds new names that
 * do not clash. Most generators first get a HashMap of existing names from DatabaseMetadata,
 * DMEMetadata or AbstractActivity and trim the base name. They then loop, appending a random
 * number from the shared static Random and a suffix, until the candidate is not a key in that map.
 * Byte lengths come from running LENGTHB on the given connection, so results depend on the
 * database character set. When several names are made in one pass, each result is added to the map
 * so later candidates cannot repeat it.
 */
package oracle.dmt.dm4j.wizard.validation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JDefaultNameGenerator;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.sql.DBReservedWords;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.jdbc.OraclePreparedStatement;

public class ValidationUtil
{
  static final char DOLLAR_SIGN = '$';
  static final char POUND_SIGN = '#';
  static final char UNERSCORE = '_';
  static final char DOUBLE_QUOTE = '\"';
  static final String ROWID = "ROWID";
  static final char SINGLE_QUOTE = '\'';

  /**
   * Shared by every random-suffix generator here; nextInt(range) yields a value from 0 to range-1,
   * appended as plain decimal digits.
   */
  static Random randNumberGen = new Random();
  /**
   * Gives up to nine digits; a 16-character base plus nine digits is already 25 characters before
   * any suffix.
   */
  static final int RANDOM_RANGE = 999999999;
  /**
   * Gives up to six digits, used for primary key constraint and index names.
   */
  static final int INDEX_RANDOM_RANGE = 999999;
  /**
   * Gives up to five digits; with the 13-character base used by createUniqueODMNameRandom, that is
   * at most 18 characters before the suffix.
   */
  static final int JDM_RANDOM_RANGE = 99999;

  // Counter used to build replacement names for reserved words
  static int INCREMENT = 0;

  /**
   * Returns true when at least one entry's validation type equals "ERROR" exactly; the loop still
   * visits every entry after a match, and an empty vector gives false. Elements must be
   * StateValidation instances.
   */
  public static boolean validationsContainsErrors(Vector validations)
  {
    boolean foundError = false;
    for (Iterator iter = validations.iterator(); iter.hasNext(); )
    {
      StateValidation stateValidation = (StateValidation)iter.next();
      if ("ERROR".compareTo(stateValidation.getValidationType()) == 0)
      {
        foundError = true;
      }
    }
    return foundError;
  }

  /**
   * Returns true when at least one entry has a type other than "ERROR"; an empty vector, or one
   * holding only errors, gives false.
   */
  public static boolean validationsContainsOtherNonErrors(Vector validations)
  {
    boolean foundError = false;
    for (Iterator iter = validations.iterator(); iter.hasNext(); )
    {
      StateValidation stateValidation = (StateValidation)iter.next();
      if ("ERROR".compareTo(stateValidation.getValidationType()) != 0)
      {
        foundError = true;
      }
    }
    return foundError;
  }

  public static String createUniqueTableName(String tableName, String gypsyTableName, Connection connection, String targetSourceOwner) throws SQLException
  {
    return createUniqueTableName(tableName, connection, targetSourceOwner);
  }
  /**
   * Uses the randomNumber range to create a random number for setting suffix for name.
   * @param tableName
   * @param connection
   * @return Unique Table name with suffix of randomNumber
   * @throws SQLException
   */
  public static String createUniqueTableName(String tableName, Connection connection, String targetSourceOwner) throws SQLException
  {
    return createUniqueTableNameUsingRandom(tableName,connection,targetSourceOwner);
  }
  /**
   * Uses the randomNumber range to create a random number for setting suffix for name.
   * @param tableName
   * @param connection
   * @return Unique Table name with suffix of randomNumber
   * @throws SQLException
   */
  public static String createUniqueTableNameUsingRandom(String tableName,Connection connection, String targetSourceOwner) throws SQLException
  {
    return createUniqueTableNameUsingRandom(tableName,connection,RANDOM_RANGE,targetSourceOwner);
  }

  /**
   * Trims the table name to 16 characters and checks candidates against the user constraint
   * namespace. For example, "CUSTOMER_TRANSACTIONS" becomes "CUSTOMER_TRANSAC", and a draw of 4821
   * yields "CUSTOMER_TRANSAC4821_PK", at most 16+6+3 = 25 characters.
   */
  public static String createUniquePKConstraintNameUsinRandom(String tableName, Connection connection) throws SQLException
  {
    HashMap resultsHash = DatabaseMetadata.getUserConstraintNamespaceHashMap(connection);
    String newStr;
    if (tableName.length() > 16)
    {
      newStr = tableName.substring(0, 16);
    }
    else
    {
      newStr = tableName;
    }
    return createUniqueDBObjNameUsingRandom(connection, newStr, resultsHash, INDEX_RANDOM_RANGE, "_PK");
  }

  /**
   * The last argument is appended after the random number as the suffix. Candidates are checked
   * against the primary object namespace map fetched here.
   */
  public static String createUniqueTableNameUsingRandom(String tableName, Connection connection, int range, String targetSourceOwner) throws SQLException
  {
    HashMap resultsHash = DatabaseMetadata.getPrimaryObjectNamespaceHashMap(connection);
    // For a double-quoted name, the closing quote is dropped before the number is added and put
    // back at the end, so the digits sit inside the quotes. For example, "\"my tab\"" becomes
    // "\"my tab" and then "\"my tab123\"" when the suffix is empty; truncation to 15 keeps the
    // opening quote plus 14 characters.
    boolean isDoubleQuoteString = DM4JStringUtils.isDoubleQuotedString(tableName);
    // leave room for the closing quote of a quoted name
    int maxLength = isDoubleQuoteString ? 15 : 16;
    String newStr;
    if (tableName.length() > maxLength)
    {
      newStr = tableName.substring(0, maxLength);
    }
    else
    {
      newStr = isDoubleQuoteString ? tableName.substring(0, tableName.length() - 1) : tableName;
    }
    String uniqueName = createUniqueDBObjNameUsingRandom(connection, newStr, resultsHash, range, targetSourceOwner);
    if (isDoubleQuoteString)
    {
      uniqueName = uniqueName + "\"";
    }
    return uniqueName;
  }

  public static String createUniquePKConstraintName(String tableName, Connection connection) throws SQLException
  {
    return createUniquePKConstraintNameUsinRandom(tableName, connection);
  }

  /**
   * Goes through the table-name routine, so candidates are checked against the primary object
   * namespace map, with up to six random digits and the third argument as suffix.
   */
  public static String createUniqueIndexName(String indexName, Connection connection, String appendToObjectName) throws SQLException
  {
    String[] namespaces = {"INDEX"};
    return createUniqueTableNameUsingRandom(indexName, connection, INDEX_RANDOM_RANGE, appendToObjectName);
  }

  /**
   * Asks DatabaseMetadata whether the name is free in the INDEX namespace only.
   */
  public static boolean isIndexNameUnique(String indexName, Connection connection) throws SQLException
  {
    return DatabaseMetadata.isUniqueInNamespace(connection, new String[]{"INDEX"}, indexName);
  }

  /**
   * @return object name that is unique in the primary object namespace of the DB.
   */
  public static String createUniqueObjectName(String calledFromObjectName,
                                              Connection connection,
                                              String appendToObjectName) throws SQLException
  {
    // The base name is not trimmed here, so the result length is the caller's length plus up to
    // nine digits plus the suffix.
    return createUniqueDBObjNameUsingRandom(connection, calledFromObjectName, DatabaseMetadata.getPrimaryObjectNamespaceHashMap(connection), RANDOM_RANGE, appendToObjectName);
  }

  /**
   * Opens its own connection and closes it in the finally block, even when generation throws;
   * close errors are ignored. The base is cut to 18 characters and checked against the existing
   * activity names.
   */
  public static String createUniqueActivityName(String activityName, String appendToObjectName) throws Exception
  {
    Connection connection = null;
    BrowserFrame f = BrowserFrame.getMainFrame();
    try
    {
      connection = DM4JConnectionManager.getDbConnection();
      HashMap resultsHash = AbstractActivity.getNamesHash(connection);
      return createUniqueDBObjNameUsingRandom(connection, activityName.substring(0, Math.min(activityName.length(), 18)), resultsHash, RANDOM_RANGE, appendToObjectName);
    }
    finally
    {
      if (connection != null)
      {
        try
        {
          connection.close();
        }
        catch (Exception ignore)
        {
        }
      }
    }
  }

  // Tries a 13 character base name first, then a 4 character one; returns an
  // empty string if neither result fits in 25 bytes.
  private static String createUniqueODMNameRandom(Connection connection, String objectName, HashMap resultsHash, String appendToObjectName)
  {
    // Length is measured in database bytes, not characters. For example, a 13-character base, five
    // digits and suffix "_MT" is 21 characters. If each base character took 3 bytes, that would be
    // 39+5+3 = 47 bytes, over 25, so the 4-character retry (12+5+3 = 20 bytes) is used.
    String  newStr = ValidationUtil.createUniqueDBObjNameUsingRandom(connection, objectName.substring(0, Math.min(objectName.length(), 13)), resultsHash, JDM_RANDOM_RANGE, appendToObjectName);
    if (ValidationUtil.checkStringDBLengthMax(newStr, connection, 25))
    {
       return newStr;
    }
    else
    {
       // A fresh random number is drawn and checked against the map again, so the retry is also
       // unique in the snapshot.
       newStr = ValidationUtil.createUniqueDBObjNameUsingRandom(connection, objectName.substring(0, Math.min(objectName.length(), 4)), resultsHash, JDM_RANDOM_RANGE, appendToObjectName);
       if (ValidationUtil.checkStringDBLengthMax(newStr, connection, 25))
       {
           return newStr;
       }
       else
       {
          // Callers receive an empty string when both attempts exceed 25 bytes and must treat it
          // as "no name".
          return "";
       }
    }
  }

   /**
    * Uses the sequential DM4JDefaultNameGenerator instead of random numbers. With suffix "_MT" (3
    * characters), the first base is up to 25-(3+3) = 19 characters. The retry limit is (25-8)/3+8
    * = 5+8 = 13 characters, where 8 is the length of "DM4J$" plus the suffix, and the division is
    * integer division.
    */
   private static String createUniqueODMName(Connection connection, String objectName, Vector resultsVector, String appendToObjectName)
     {
       String  newStr = objectName;
       int length = newStr.length();
       Object firstChar = null;
       Object rs_hashCode = null;
       int prefixLength = "DM4J$".length();
       int suffixLength = appendToObjectName == null ? 0 : appendToObjectName.length();
       int prefixAndSuffixLength = prefixLength + suffixLength;

       String newStr2 = createUniqueNameNew(newStr.substring(0, Math.min(length,25-(suffixLength+3))), resultsVector, appendToObjectName);
       boolean check25 = ValidationUtil.checkStringDBLengthMax(newStr2, connection, 25);
       if (check25 == true)
       {
         return newStr2;
       }
       // retry with a shorter base name
       newStr2 = createUniqueNameNew(newStr.substring(0, Math.min(length,((25-prefixAndSuffixLength)/3)+prefixAndSuffixLength)), resultsVector, appendToObjectName);
       check25 = ValidationUtil.checkStringDBLengthMax(newStr2, connection, 25);
       if (check25 == true)
       {
         return newStr2;
       }
       else
       {
          return "";
       }
   }

  /**
   * Same two-step scheme as createUniqueODMName but with a 30-byte ceiling. For suffix "_T", the
   * first base is up to 23 characters and the retry up to (23/3)+2 = 9. A suffix longer than 25
   * characters makes the end index negative, and substring then throws
   * StringIndexOutOfBoundsException.
   */
  private static String createUniqueDBObjName(Connection connection, String objectName, String[] resultsArray, String appendToObjectName)
  {
    String newStr = objectName;
    int length = newStr.length();
    int suffixLength = appendToObjectName == null ? 0 : appendToObjectName.length();
    String newStr2 = createUniqueName(newStr.substring(0, Math.min(length, 25 - suffixLength)), resultsArray, appendToObjectName);
    if (ValidationUtil.checkStringDBLengthMax(newStr2, connection, 30))
    {
      return newStr2;
    }
    // retry with a shorter base name
    newStr2 = createUniqueName(newStr.substring(0, Math.min(length, ((25 - suffixLength) / 3) + suffixLength)), resultsArray, appendToObjectName);
    if (ValidationUtil.checkStringDBLengthMax(newStr2, connection, 30))
    {
      return newStr2;
    }
    return "";
  }

  /**
   * Returns numNames names sharing one 16-character base; zero gives an empty array. The map
   * returned by DatabaseMetadata is updated in place as names are produced.
   */
  public static String[] createUniqueDBObjNames(Connection connection, String str, String appendToObjectName, int numNames) throws SQLException
  {
    HashMap resultsHash = DatabaseMetadata.getPrimaryObjectNamespaceHashMap(connection);
    String newStr;
    if (str.length() > 16)
    {
      newStr = str.substring(0, 16);
    }
    else
    {
      newStr = str;
    }
    String[] uniqueNames = new String[numNames];
    for (int idx = 0; idx < numNames; idx++)
    {
      uniqueNames[idx] = createUniqueDBObjNameUsingRandom(connection, newStr, resultsHash, RANDOM_RANGE, appendToObjectName);
      // remember the generated name so the next one differs from it
      resultsHash.put(uniqueNames[idx], uniqueNames[idx]);
    }
    return uniqueNames;
  }

  /**
   * Each pass draws a number in [0, range), builds str + number + suffix and looks it up as an
   * exact map key; the first miss is returned. For example, "SALES" with range 99999 and suffix
   * "_MB" can give "SALES4217_MB". With a null map, the first candidate is accepted. Uniqueness
   * holds only against the map's contents, not against objects created later.
   */
  private static String createUniqueDBObjNameUsingRandom(Connection connection,String str,HashMap resultsHash, int range, String suffix)
  {
    boolean found = true;
    // build a random name and test it against the hash obtained from the db
    String obtainedStr = null;
    String obtainedObjectName = null;
    while (found)
    {
      int randNumber = randNumberGen.nextInt(range);

      String incString = String.valueOf(randNumber);
      obtainedStr = str + incString + suffix;
      if (resultsHash != null)
      {
        obtainedObjectName = (String)resultsHash.get(obtainedStr);
      }

      if (obtainedObjectName == null)
      {
        found = false;
      }
    }
    return obtainedStr;
  }


  /**
   * Copies the array into a Vector so the shared generator loop can be used.
   */
  private static String createUniqueName(String str, String[] resultsArray, String appendToObjectName)
  {
    Vector resultsVector = new Vector();
    for (int i = 0; i < resultsArray.length; i++)
    {
      resultsVector.add(resultsArray[i]);
    }
    return createUniqueNameNew(str, resultsVector, appendToObjectName);
  }

  /**
   * Loads the vector into a HashMap for constant-time lookups. It then takes successive names from
   * DM4JDefaultNameGenerator until one is not a key. A null vector returns str unchanged, without
   * the suffix and without consulting the generator.
   */
  private static String createUniqueNameNew(String str, Vector resultsVector, String appendToObjectName)
  {
    String newStr = str;
    if (resultsVector != null)
    {
      int size = resultsVector.size();
      HashMap hm = new HashMap(size);
      for (int i = 0; i < size; i++)
      {
        String val = (String)resultsVector.get(i);
        hm.put(val,val);
      }
      int incVal = 1;
      DM4JDefaultNameGenerator nameGen = new DM4JDefaultNameGenerator(newStr, appendToObjectName, false);
      newStr = nameGen.nextName();
      boolean found = true;
      while (found)
      {
        String obtainedObjectName = (String)hm.get(newStr);
        if (obtainedObjectName == null)
        {
          found = false;
        }
        else
        {
          newStr = nameGen.nextName();
        }
      }
    }
    return newStr;
  }

  

  /**
   * Counts Java characters, not database bytes. A null string gives false; for example, "ABC" with
   * 3 gives true and with 2 gives false.
   */
  public static boolean checkStringLength(String s, int requiredLength)
  {
    boolean result = true;
    if (s == null)
    {
      return false;
    }
    if (s.length() > requiredLength)
    {
      result = false;
    }
    return result;
  }

  // returns the length of the string in bytes as computed by the database
  public static int checkStringDBLength(String s, Connection connection)
  {
    // A null string gives 0 without querying. Any exception leaves len at 0, including a failed
    // query or a statement that is not an OraclePreparedStatement.
    int len = 0;
    if (s == null)
      return len;

    // LENGTHB counts bytes in the database character set; for example, "ÄB" is 3 bytes under a
    // UTF-8 character set. The value is passed as a bind parameter.
    String str = "select LENGTHB(?) from DUAL";

    OraclePreparedStatement lengthBStatement = null;
    ResultSet lengthBRs = null;

    try
    {
      lengthBStatement = (OraclePreparedStatement)connection.prepareStatement(str);
      lengthBStatement.setString(1, s);
      lengthBRs = lengthBStatement.executeQuery();
      if (lengthBRs.next())
      {
        len = lengthBRs.getInt(1);
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      // The result set is closed before its statement, and any failure while closing is ignored.
      try
      {
        if (lengthBRs != null)
        {
          lengthBRs.close();
        }
        if (lengthBStatement != null)
        {
          lengthBStatement.close();
        }
      }
      catch (Exception eIgnore)
      {
      }

    }
    return len;
  }

  /**
   * Returns true when the byte length is at most maxLevel. A measurement that returned 0 because
   * of an exception therefore also gives true.
   */
  public static boolean checkStringDBLengthMax(String s, Connection connection, int maxLevel)
  {
    boolean result = false;
    int len = checkStringDBLength(s, connection);
    if (len <= maxLevel)
    {
      result = true;
    }
    return result;
  }

  /**
   * Replaces every non-overlapping occurrence from left to right; for example, "O'NEIL" with "'"
   * to "''" gives "O''NEIL". An empty search string returns the source unchanged, because indexOf
   * would match an empty string at every position.
   */
  protected static String getReplacedString(String sourceStr, String findStr, String replaceStr) {

    int lastMatchPos = 0;
    int matchPos = 0;
    StringBuffer sb = new StringBuffer();

    if (findStr.length() <= 0) { return sourceStr; }

    while ( (matchPos = sourceStr.indexOf(findStr, lastMatchPos)) >= 0) {
      sb.append(sourceStr.substring(lastMatchPos, matchPos));
      sb.append(replaceStr);

      // Scanning resumes after the match, so inserted text is never rescanned and replacing "'"
      // with "''" terminates.
      lastMatchPos = matchPos + findStr.length();
    }

    sb.append(sourceStr.substring(lastMatchPos));

    return sb.toString();
  }
  /**
   * Table names are unique if there are no namespace clashes -
   * ex: a table name already matches another type:
   * must not be an existing synonym, view, table, sequence, procedure,
   * package, materialized view, type or function.
   */
  public static boolean isTableNameUnique(String tableName, Connection connection)
  {
      // escape single quotes for the SQL literal
      tableName = ValidationUtil.getReplacedString(tableName,"'","''");
    // OBJECT_NAME is compared exactly, so case matters, and only objects in the current user's
    // schema are considered. The doubled quotes let names containing apostrophes sit inside the
    // literal.
    String sql = "select OBJECT_NAME" +
                       " from USER_OBJECTS" +
                       " where" +
                       " OBJECT_TYPE in ('SYNONYM','VIEW','TABLE','SEQUENCE','PROCEDURE','PACKAGE','MATERIALIZED VIEW','TYPE','FUNCTION')" +
                       " AND OBJECT_NAME = '"   +tableName + "'";
    String lname = null;
    PreparedStatement uniqueStatement=null;
    ResultSet rs = null;
    try
    {
      uniqueStatement = connection.prepareStatement(sql);
      rs = uniqueStatement.executeQuery();
      if (rs.next())
      {
        lname = rs.getString(1);
      }
    }
    catch (Exception e)
    {
      // A failed query leaves lname null, so the method then reports the name as unique.
      lname = null;
    }
    finally
    {
      // If prepareStatement failed, rs and uniqueStatement are null; the resulting
      // NullPointerException is caught by the empty handlers.
      try
      {
        rs.close();
      }
      catch (Exception e) {}
      try
      {
        uniqueStatement.close();
      }
      catch (Exception e) {}
    }

    return (lname == null);
  }

  /**
   * A name passes only if it is not a reserved word and its characters satisfy
   * containsOnlyValidDBNameCharacters; the character test runs only after the reserved-word test
   * passes.
   */
  public static boolean isValidNonQuotedDBObjectName(String name)
  {
    boolean result = true;

    result = !ValidationUtil.isDBReservedWord(name);

    if (result == true)
    {
      result = ValidationUtil.containsOnlyValidDBNameCharacters(name);
    }
    return result;
  }

  /**
   * A null or empty name returns true. Checking stops at the first failing character.
   */
  public static boolean containsOnlyValidDBNameCharacters(String name)
  {
    boolean result=true;
    if (name == null || name.length() == 0)
    {
      return result;
    }
    char[] a1 = name.toCharArray();
    char c = a1[0];
    // first character must be a letter:
    // the concept of letter varies with the language
    result = Character.isLetter(c);

    // The first character's case is not checked, only that it is a letter. So "sALES" passes,
    // while "Sales_1" fails at 'a'. Digits and $ # _ are accepted after the first position, and
    // any other symbol, such as a space, fails.
    if (result)
    {
      int m1 = 2*16;
      int i = 1;
      while ((i < name.length()) && (result))
      {
        c = a1[i];
        // letters must be upper case; other characters only $ # _

        if (Character.isLetterOrDigit(c))
        {
           if (Character.isLetter(c))
           {
             if (Character.isLowerCase(c))
             {
                result = false;
             }
           }
        }
        else
        {
          if ((c == DOLLAR_SIGN) || (c == POUND_SIGN) || (c == UNERSCORE))
          {
          }
          else
          {
             result = false;
          }
        }
        i++;
      }
    }
    return result;
  }


  /**
   * Returns true when the name needs more than 30 bytes in the database. If measurement fails, it
   * returns false.
   */
  public static boolean isGreater32BytesInDB(String newStr,
                                             Connection connection)
  {
    boolean result = true;
    int smallerLength = 30;
    result = checkStringDBLengthMax(newStr, connection, smallerLength);
    if (result)
    {
      // is less than max - smaller length.  Ok.  No error.
      return false;
    }
    else
    {
        return true;
    }
  }

  /**
   * Same test as isGreater32BytesInDB with a 25-byte limit.
   */
  public static boolean isGreater25BytesInDB(String newStr,
                                             Connection connection)
  {
    boolean result = true;
    int smallerLength = 25;
    result = checkStringDBLengthMax(newStr, connection, smallerLength);
    if (result)
    {
      // is less than max - smaller length.  Ok.  No error.
      return false;
    }
    else
    {
        return true;
    }
  }
  
  
  /**
   * Scans for the character from the end; any position other than -1 means it is present.
   */
  public static boolean containsDoubleQuote(String s)
  {
    boolean result = false;
    int i = s.lastIndexOf(DOUBLE_QUOTE);
    if (i != -1)
    {
      result = true;
    }
    return result;
  }

  public static boolean containsSingleQuote(String s)
  {
    boolean result = false;
    int i = s.lastIndexOf(SINGLE_QUOTE);
    if (i != -1)
    {
      result = true;
    }
    return result;
  }

  /**
   * Returns true if the file name does not start with a dot and contains
   * exactly one dot.
   */
  public static boolean isFileNameWithSuffix(String fileName)
  {
     int occurances = 0;
     int i = 0;
     String fileExtensionSeparator = ".";
    if (fileName == null)
    {
      return false;
    }
    // names beginning with a dot are rejected
    if (fileName.startsWith(fileExtensionSeparator)) {
      return false;
    }
    // Counts every dot. For example, "data.csv" has one dot (true), "a.b.csv" two (false) and
    // "data" none (false). "data." counts one and passes; ".csv" was already rejected above.
    int idx = fileName.indexOf(fileExtensionSeparator, i);
    while (idx >= 0) {
      occurances++;
      i = idx + fileExtensionSeparator.length();
      idx = fileName.indexOf(fileExtensionSeparator, i);
    }
    if (occurances != 1) {
      return false;
    }
    else {
      return true;
    }
  }

  public static boolean isEqualToROWID(String objectName)
  {
    boolean result = false;
    // Exact, case-sensitive comparison, so "rowid" returns false.
    if (objectName.equals(ROWID))
    {
      result = true;
    }
    return result;
  }

  public static boolean isDBReservedWord(String objectName)
  {
       return DBReservedWords.isReservedWord(objectName);
  }

  /**
   * For example, "my model" fails the check at the lowercase 'y'. It is uppercased and its space
   * replaced to give "MY_MODEL", trimmed to 13 characters, and given random digits checked against
   * the map of all models. The result may be an empty string when the byte limit cannot be met.
   */
  public static String createUniqueModelName(String modelName, Connection connection, String appendToObjectName) throws SQLException
  {
    HashMap resultsHash = DMEMetadata.getInstance().getAllModelsHash(connection);
    String str = modelName;
    boolean isValidName = ValidationUtil.isValidNonQuotedDBObjectName(str);
    if (!isValidName)
    {
      str = ValidationUtil.createNonQuotedCompliantName(str);
    }

    // trim to max length string but keep suffix uniqueness:
    String newStr = str.substring(0, Math.min(str.length(), 13));
    return createUniqueODMNameRandom(connection, newStr, resultsHash, appendToObjectName);
  }

  /**
   * Uppercases first, then replaces a non-letter first character with 'A' rather than prefixing
   * it. Later characters other than letters, digits, $, # and _ become '_'. For example, "9 lives"
   * becomes "A_LIVES". The input must be non-empty, because the first character is read
   * unconditionally.
   */
  public static String createNonQuotedCompliantName(String s)
  {
    String s1 = s.toUpperCase();
    char[] a1 = s1.toCharArray();
    char[] a2 = new char[a1.length];

    char c = a1[0];
    if (!Character.isLetter(c))
    {
       a2[0] = 'A';
    }
    else
    {
      a2[0] = a1[0];
    }
    int m1 = 2*16;
    for (int i = 1; i < a1.length; i++)
    {
      c = a1[i];
      a2[i] = a1[i];

        if (Character.isLetterOrDigit(c))
        {
            if (Character.isLetter(c))
           {
             if (Character.isLowerCase(c))
             {
               a2[i] = UNERSCORE;
             }
           }
        }
        else
        {
          if ((c == DOLLAR_SIGN) || (c == POUND_SIGN) || (c == UNERSCORE))
          {
          }
          else
          {
             a2[i] = UNERSCORE;
          }
        }
    }
    String newStr = new String(a2);

    // A reserved word is replaced outright. INCREMENT is static, so successive replacements in the
    // same JVM are NEWNAME0, NEWNAME1 and so on.
    boolean check1 = ValidationUtil.isDBReservedWord(newStr);
    if (check1)
    {
      // reserved word: use a generated name instead
      newStr = "NEWNAME" + INCREMENT;
       INCREMENT++;
    }
    return newStr;
  }

  private static Vector listAllResults(Connection connection) throws SQLException {
    return DatabaseMetadata.getPrimaryObjectNamespaceVector(connection);
  }

  private static HashMap listAllResultsHash(Connection connection) throws SQLException {
    return DatabaseMetadata.getPrimaryObjectNamespaceHashMap(connection);
  }

  /**
   * Checks against the primary object namespace, not the model map; trimming to 13 or 4 characters
   * happens inside createUniqueODMNameRandom.
   */
  public static String createUniqueModelTestName(String modelTestName,
                                              Connection connection,
                                              String appendString) throws SQLException
  {
      DMEMetadata de = DMEMetadata.getInstance();
      HashMap resultsHash = listAllResultsHash(connection);
      return createUniqueODMNameRandom(connection, modelTestName, resultsHash, appendString);
  }

  public static String createUniqueJDMObjectName(String newStr,
                                              Connection connection,
                                              String appendString) throws SQLException
  {
     DMEMetadata dme = DMEMetadata.getInstance();
     HashMap resultsHash = listAllResultsHash(connection);
     return createUniqueODMNameRandom(connection, newStr, resultsHash, appendString);
  }
  
  /**
   * Each call draws new random digits; adding each result to the map keeps later names in this
   * batch distinct. Any result may be an empty string when the byte limit cannot be met.
   */
  public static String[] createUniqueJDMObjectNames(String newStr,
		  Connection connection,
		  String appendString,int noOfObjs) throws SQLException
		  {
	  HashMap resultsHash = listAllResultsHash(connection);
	  
	  String[] uniqueNames = new String[noOfObjs];
	  
	  for(int idx=0; idx< noOfObjs; ++idx) {
		  uniqueNames[idx] = createUniqueODMNameRandom(connection, newStr, resultsHash, appendString);
		  // Put the created name into resultsHash so that the next call to
		  // createUniqueODMNameRandom() does not return the same string.
		  resultsHash.put(uniqueNames[idx], uniqueNames[idx]);
	  }
	  
	  return uniqueNames;
		  }
  
  public static String createUniqueModelLiftName(String liftName,
                                              Connection connection,
                                              String appendString) throws SQLException
  {
      DMEMetadata de = DMEMetadata.getInstance();
      HashMap resultsHash = listAllResultsHash(connection);
      return createUniqueODMNameRandom(connection, liftName, resultsHash, appendString);
  }

  /**
   * Case-insensitive scan; a null vector counts as unique.
   */
  private static boolean isNameUnique(String name, Vector namesVector)
  {
    boolean result = true;
    if (namesVector == null)
    {
      return result;
    }
    for (int i = 0; i < namesVector.size(); i++)
    {
      String entry = (String)namesVector.get(i);
      int i2 = name.compareToIgnoreCase(entry);
      if (i2 == 0)
      {
        return false;
      }
    }
    return result;
  }

  /**
   * Uses an exact key lookup, so case sensitivity follows the map's keys. A null map counts as
   * unique.
   */
  private static boolean isNameUnique(String name, HashMap namesHashMap)
  {
    boolean result = true;
    if (namesHashMap == null)
    {
      return result;
    }
    String obtainedObjectName = (String)namesHashMap.get(name);
    if (obtainedObjectName != null)
    {
      result = false;
    }
    return result;
  }

  /**
   * Case-insensitive; setting i to the array length ends the loop at the first match. A null array
   * counts as unique.
   */
  private static boolean isNameUnique(String name, String[] valuesForThisNameArray)
  {
    boolean result = true;
    if (valuesForThisNameArray == null)
    {
      return result;
    }
    for (int i = 0; i < valuesForThisNameArray.length; i++)
    {
      String entry = valuesForThisNameArray[i];
      int i2 = name.compareToIgnoreCase(entry);
      if (i2 == 0)
      {
        result = false;
        i = valuesForThisNameArray.length;//stop loop;
      }
    }

    return result;
  }

  /**
   * Checks only the map of all models from DMEMetadata, with an exact key match.
   */
  public static boolean isModelNameUnique(String modelName, Connection connection) throws SQLException
  {
    DMEMetadata de = DMEMetadata.getInstance();
    HashMap resultsHash = de.getAllModelsHash(connection);
    return isNameUnique(modelName, resultsHash);
  }

  public static boolean isModelTestNameUnique(String modelName, Connection connection) throws SQLException
  {
    HashMap resultsHash = listAllResultsHash(connection);
    return isNameUnique(modelName,resultsHash);
  }
  
  public static boolean isModelLiftNameUnique(String modelName, Connection connection) throws SQLException
  {
    HashMap resultsHash = listAllResultsHash(connection);
    return isNameUnique(modelName,resultsHash);
  }



 /**
  * Ensures the proposed name is not currently in use by an Activity
  */
 public static boolean isActivityNameUnique(String newName) throws Exception
 {
   boolean result = true;
   Connection connection = null;
   BrowserFrame f = BrowserFrame.getMainFrame();
   Object stat = null;
   String[] results = null;
   try
   {
     connection = DM4JConnectionManager.getDbConnection();
     results = AbstractActivity.getNames(connection);
   }
   finally
   {
     if (connection != null)
     {
       try
       {
         connection.close();
       }
       catch (Exception ignore)
       {
       }
      }
   }
   result = isNameUnique(newName, results);
   return result;
 }

  /**
   * Case-sensitive prefix test: "DM_X" with prefix "DM_" is returned as is, but "dm_X" becomes
   * "DM_dm_X".
   */
  public static String addPrefixToName(String prefix,
                                       String oldName)
  {
    if (oldName.startsWith(prefix))
    {
      return oldName;
    }
    else
    {
      return prefix + oldName;
    }
  }

 /**
   * Checks whether the given column of the given table has a CONTEXT index.
   * The user views are queried when the owner is the current user, the
   * all views otherwise.
   */
  public static boolean doesColumnHaveContextIndex(Connection connection,String tableName, String tableOwner, String columnName)
    throws SQLException, Exception
  {
   boolean hasContextIndex = false;

   String currentUserPlus = DM4JConnectionManager.getUser();
   String tableNamePlus = TransformsDirector.getReplacedString(tableName,"'","''");
   String colNamePlus = TransformsDirector.getReplacedString(columnName,"'","''");
   String tableOwnerPlus = TransformsDirector.getReplacedString(tableOwner,"'","''");

   PreparedStatement pstmt = null;
   ResultSet rset = null;

   String sql;
   // The owner is compared to the current user exactly, including case. The user views need no
   // owner filter because they only cover the current schema; the all views are filtered by
   // TABLE_OWNER.
   if (currentUserPlus.equals(tableOwner))
   {
     sql = "select INDEX_NAME, ITYP_NAME from " +
                      "user_indexes" + " " +
                      "where ITYP_NAME = 'CONTEXT' AND " +
                      "INDEX_NAME IN " +
                      "(select INDEX_NAME from " + "user_ind_columns" +
                      " " +
                      "where TABLE_NAME  = '" + tableNamePlus + "' AND " +
                      "COLUMN_NAME = '" + colNamePlus + "')";
   }
   else
   {
     sql = "select INDEX_NAME, ITYP_NAME from " +
                      "all_indexes" + " " +
                      "where ITYP_NAME = 'CONTEXT' AND " +
                      "INDEX_NAME IN " +
                      "(select INDEX_NAME from " + "all_ind_columns" +
                      " " +
                      "where TABLE_NAME  = '" + tableNamePlus + "' AND " +
                      "TABLE_OWNER = '" + tableOwnerPlus + "' AND " +
                      "COLUMN_NAME = '" + colNamePlus + "')";
   }
 try
 {
          // A CallableStatement is also a PreparedStatement, so the plain SELECT runs normally.
          // Unlike the other checks here, query errors propagate to the caller after the finally
          // block closes the resources.
          pstmt = connection.prepareCall(sql);
          rset = pstmt.executeQuery();
          if (rset.next())
          {
            hasContextIndex = true;
          }
 }
 finally  {
     try
     {
        rset.close();
     }
     catch (Exception e)
     {
     }
     try
     {
        pstmt.close();
     }
     catch (Exception e)
     {
     }
  }
   return hasContextIndex;
}

  /**
   * Same loop as createUniqueDBObjNameUsingRandom, but always uses up to nine digits and needs no
   * connection. A null map accepts the first candidate.
   */
  public static String createUniqueDBObjNameCodeGen(String str, HashMap resultsHash, String suffix)
  {
    boolean found = true;
    String obtainedStr = null;
    String obtainedObjectName = null;
    while (found)
    {
      int randNumber = randNumberGen.nextInt(RANDOM_RANGE);

      String incString = String.valueOf(randNumber);
      obtainedStr = str + incString + suffix;
      if (resultsHash != null)
      {
        obtainedObjectName = (String)resultsHash.get(obtainedStr);
      }

      if (obtainedObjectName == null)
      {
        found = false;
      }
    }
    return obtainedStr;
  }
}
