/*
 * Holds the recode schemes for one attribute of a table and, while it is being built, reads the
 * distinct values of that attribute over the given JDBC connection into a list. There are two
 * query shapes. Without a value-name mapping, the attribute column itself is read. With one, the
 * table is treated as name/value pairs, and the value column is read for rows whose attribute-name
 * column equals the attribute. The scheme list passed in is kept by reference and handed out by
 * getSchemes, so changes made through either side are shared.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

public class RecodeState {
  private Connection m_conn;
  String m_schemaName;
  String m_tableName;
  String m_attributeNameMapping;
  String m_valueNameMapping;
  String m_attrib;
  String m_type;
  ArrayList m_schemes;
  ArrayList m_attrValues;
  boolean m_save;

  public RecodeState(Connection conn, String schemaName, String
                     tableName, String attrib, String type, ArrayList
                     schemes) throws Exception{

    // Passing null mappings makes loadAttrValues use the plain column query.
    this(conn, schemaName, tableName, null, null, attrib, type, schemes);

  }

  public RecodeState(Connection conn, String schemaName, String
                     tableName, String attributeNameMapping, String
                     valueNameMapping, String attrib, String type,
                     ArrayList schemes) throws Exception{
    m_conn = null;
    m_schemaName = null;
    m_tableName = null;
    m_attributeNameMapping = null;
    m_valueNameMapping = null;
    m_attrib = null;
    m_type = null;
    m_schemes = null;
    // The value list starts empty because loadDefaults at the end of the constructor fills it, so
    // the constructor throws if that query fails.
    m_attrValues = new ArrayList();
    m_save = false;

    m_conn = conn;
    m_schemaName = schemaName;
    m_tableName = tableName;
    m_attrib = attrib;
    m_type = type;
    // A null scheme list becomes an empty one, so add, delete and lookup never meet null.
    if (schemes == null) {
      m_schemes = new ArrayList();
    } else {
      m_schemes = schemes;
    }

    m_attributeNameMapping = attributeNameMapping;
    m_valueNameMapping = valueNameMapping;

    loadDefaults();


  }

  public void validate(Vector validations) throws Exception {

  }

  public ArrayList getSchemes() {
    return m_schemes;
  }

  public String getAttributeNameMapping() {
    return m_attributeNameMapping;
  }

  public String getValueNameMapping() {
    return m_valueNameMapping;
  }

  /**
   * Matches with RecodeScheme.equals, so a different object with equal content counts as present;
   * addScheme itself appends without any such check.
   */
  public boolean alreadyInList(RecodeScheme scheme) {

    RecodeScheme s;
    for (int i = 0; i < m_schemes.size(); i++) {
      s = (RecodeScheme)m_schemes.get(i);
      if (scheme.equals(s)) {

        return true;
      }
    }

    return false;

  }

  public void addScheme(RecodeScheme scheme) {
    m_schemes.add(scheme);
  }

  public void deleteScheme(RecodeScheme scheme) {
    m_schemes.remove(scheme);
  }

  public ArrayList getAttrValues() {
    return m_attrValues;
  }

  public void setSave(boolean save) {
    m_save = save;
  }

  public boolean getSave() {
    return m_save;
  }

  public String getType() {
    return m_type;
  }

  protected void loadDefaults() throws Exception {

    loadAttrValues();

  }

  private void loadAttrValues() throws Exception {
    // the attribute value is bound as a parameter rather than concatenated
    String selectAttrCodeValues = "SELECT DISTINCT \"" + m_valueNameMapping + "\" FROM \"" + m_schemaName + "\".\"" + m_tableName + "\" WHERE \"" + m_attributeNameMapping + "\" = ?";
    // In Oracle, ROWNUM is applied before DISTINCT and ORDER BY, so only the first 1999 rows read
    // are considered, and these are then deduplicated and sorted.
    String selectAttrValues = "SELECT DISTINCT \"" + m_attrib + "\" FROM \"" + m_schemaName + "\".\"" + m_tableName + "\" WHERE ROWNUM < 2000 ORDER BY \"" + m_attrib + "\"";
    PreparedStatement stmt = null;

    ResultSet rs = null;

    try {
      if (m_valueNameMapping == null) {
        stmt = m_conn.prepareStatement(selectAttrValues);
      } else {
        stmt = m_conn.prepareStatement(selectAttrCodeValues);
        stmt.setString(1, m_attrib);
      }
      rs = stmt.executeQuery();
      while (rs.next()){
        Object v = null;
        // A type of exactly "NUMBER" reads values as Float; any other type reads them as String.
        if (m_type.compareTo("NUMBER") == 0) {
          float f = rs.getFloat(1);
          v = new Float(f);
        } else {
          v = rs.getString(1);
        }
        // wasNull refers to the get just made, so SQL NULLs are left out of the list.
        if (! rs.wasNull()) {
          m_attrValues.add(v);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      // Close failures are swallowed, so the exception from the query, already rethrown above, is
      // the one callers see.
      try {
        rs.close();
        stmt.close();
      } catch (Exception e2) {}
    }



  }


}
