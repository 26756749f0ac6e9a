/*
 * Holds the generated package text, the type objects and the validations. CodeGen uses one
 * instance to collect results: each call to add appends one template's header and body and records
 * its record and table types. A second instance holds the finished DDL that addPackage builds.
 */
package oracle.dmt.dm4j.codegen;

import java.util.ArrayList;
import java.util.HashMap;

/**
  * Code Generator output.
  * <br>
  * Contains the following parts:
  * <br>
  *  1. Package Header Source
  * <br>
  *  2. Package Body Source
  * <br>
  *  3. Result Object Record Types
  * <br>
  *  4. Result Object Table Types
*/
public class CodeGenResult
{
  /**
   * Starts as an empty string, so add can append with += and CodeGen's length check sees 0 until a
   * template adds text.
   */
  private String m_packageHdr = new String();
  private String m_packageBody = new String();
  private ArrayList m_typeObjects = new ArrayList();
  /**
   * Replaced by setValidations; CodeGen hands in its own map, which is then shared rather than
   * copied.
   */
  private HashMap m_exceptions = new HashMap();

  public void setPackageHdr(String hdr)
  {
    m_packageHdr = hdr;
  }

  public String getPackageHdr()
  {
    return m_packageHdr;
  }

  public void setPackageBody(String body)
  {
    m_packageBody = body;
  }

  public String getPackageBody()
  {
    return m_packageBody;
  }

  public void setTypeObjects(ArrayList typeObjects)
  {
    m_typeObjects = typeObjects;
  }

  public ArrayList getTypeObjects()
  {
    return m_typeObjects;
  }

  /**
   * Appends in call order. Record and table type entries are added only when their names are
   * non-null, record first and then table; a template with both names adds two entries.
   */
  public void add(Templates t)
  {
    m_packageHdr += t.getPackageHdr();
    m_packageBody += t.getPackageBody();
    String objectType;

    if(t.getRecordTypeName() != null)
    {
      objectType = "RECORD_TYPE";
      m_typeObjects.add(new ResultDBTypes(t.getRecordTypeName(),
                                          objectType, t.getRecordType()));
    }

    if(t.getTableTypeName() != null)
    {
      objectType = "TABLE_TYPE";
      m_typeObjects.add(new ResultDBTypes(t.getTableTypeName(),
                                          objectType, t.getTableType()));
    }
  }

  public HashMap getValidations()
  {
    return m_exceptions;
  }

  /**
   * Stores the given map itself, so later changes to it are visible here.
   */
  public void setValidations(HashMap validations)
  {
    m_exceptions = validations;
  }
}
