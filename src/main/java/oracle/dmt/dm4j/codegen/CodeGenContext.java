/*
 * Mutable state for one generateCode run, shared by CodeGen and each activity's generateCode.
 * Package-wide flags are set once. Procedure id, name, template, activity and type names are
 * overwritten for each activity in turn. The two position maps and the validation Vector are
 * created once and are not reset between activities by this class. Callers read and clear
 * getValidations directly.
 */
package oracle.dmt.dm4j.codegen;

import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;

/**
  * Code generation context. 
*/
public class CodeGenContext
{
  private String packageName;
  /**
   * Set by CodeGen to the 1-based position of the current activity in the input list.
   */
  private int procedureId;
  private String procedureName;
  private boolean tableOutput;
  private boolean genRealtimeAPI;
  private boolean genWorkflowAPI;
  private boolean useDefinerRight;
  private boolean dropResult;
  /**
   * The template filled by the current activity; CodeGen passes it to CodeGenResult.add after
   * validation succeeds.
   */
  private Templates templates;
  private AbstractActivity activity;
  /**
   * Maps a string key to an int position; a second set with the same key replaces the earlier
   * value.
   */
  private Hashtable m_2dDataPos = new Hashtable();
  private Hashtable m_txnDataPos = new Hashtable();
  /**
   * Returned by reference from getValidations, so callers add to it and CodeGen clears it in
   * place.
   */
  private Vector validations = new Vector();
  private String recordTypeName;
  private String tableTypeName;

  public void set2dDataPos(String key, int pos)
  {
    m_2dDataPos.put(key, new Integer(pos));
  }

  /**
   * Returns -1 when the key was never set: after set2dDataPos("x", 2), "x" gives 2 and "y" gives
   * -1.
   */
  public int get2dDataPos(String key)
  {
    Integer pos = (Integer)m_2dDataPos.get(key);

    return pos == null ? -1 : pos.intValue();
  }

  public void setTxnDataPos(String key, int pos)
  {
    m_txnDataPos.put(key, new Integer(pos));
  }

  /**
   * Returns -1 for an unknown key, like get2dDataPos.
   */
  public int getTxnDataPos(String key)
  {
    Integer pos = (Integer)m_txnDataPos.get(key);

    return pos == null ? -1 : pos.intValue();
  }

  /**
   * Counts distinct keys, not the largest position: set("a",5) then set("b",1) gives 2.
   */
  public int getTxnDataSize()
  {
    return m_txnDataPos.size();
  }

  public void setProcedureName(String name)
  {
    procedureName = name;
  }

  public String getProcedureName()
  {
    return procedureName;
  }

  public void setGenRealtimeAPI(boolean bool)
  {
    genRealtimeAPI = bool;
  }

  public boolean isGenRealtimeAPI()
  {
    return genRealtimeAPI;
  }

  public void setUseDefinerRight(boolean bool)
  {
    useDefinerRight = bool;
  }

  public boolean isUseDefinerRight()
  {
    return useDefinerRight;
  }

  public void setDropResult(boolean bool)
  {
    dropResult = bool;
  }

  public boolean isDropResult()
  {
    return dropResult;
  }

  public void setTemplates(Templates t)
  {
    templates = t;
  }

  public Templates getTemplates()
  {
    return templates;
  }

  public void setActivity(AbstractActivity ma)
  {
    activity = ma;
  }

  public AbstractActivity getActivity()
  {
    return activity;
  }

  public void setTableOutput(boolean bool)
  {
    tableOutput = bool;
  }

  public boolean isTableOutput()
  {
    return tableOutput;
  }

  public Vector getValidations()
  {
    return validations;
  }

  public void setRecordTypeName(String recordTypeName)
  {
    this.recordTypeName = recordTypeName;
  }

  public String getRecordTypeName()
  {
    return recordTypeName;
  }

  public void setTableTypeName(String tableTypeName)
  {
    this.tableTypeName = tableTypeName;
  }

  public String getTableTypeName()
  {
    return tableTypeName;
  }

  public void setProcedureId(int procedureId)
  {
    this.procedureId = procedureId;
  }

  public int getProcedureId()
  {
    return procedureId;
  }

  public void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  public String getPackageName()
  {
    return packageName;
  }

  public void setGenWorkflowAPI(boolean genWorkflowAPI)
  {
    this.genWorkflowAPI = genWorkflowAPI;
  }

  public boolean isGenWorkflowAPI()
  {
    return genWorkflowAPI;
  }
}
