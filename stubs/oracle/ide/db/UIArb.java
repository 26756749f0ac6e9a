// Stand-in for the IDE host's oracle.ide.db.UIArb: the database UI's texts.
package oracle.ide.db;

public class UIArb
{
  public static final int PLSQL_FILES = 822;

  /**
   * Only PLSQL_FILES has a text in this stub.
   */
  public static String getString(int key)
  {
    return key == PLSQL_FILES ? "PL/SQL Source Files" : "";
  }
}
