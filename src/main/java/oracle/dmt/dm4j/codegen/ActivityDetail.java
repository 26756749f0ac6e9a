/*
 * Describes one activity for code generation: its type, model, function, algorithm, the procedure
 * name to emit, whether to generate the realtime API, and optional record and table type names.
 * The activity is given in one of two ways. It can be an already loaded AbstractActivity, which
 * marks the detail as restored. It can also be only a name, which marks it as not restored.
 * CodeGen.generateCode reads isRestored to choose between taking the held activity and calling
 * AbstractActivity.restore on the name.
 */
package oracle.dmt.dm4j.codegen;

import oracle.dmt.dm4j.activity.AbstractActivity;

public class ActivityDetail
{
  private String m_activityName;
  private AbstractActivity m_miningActivity;
  private String m_activityType;
  private String m_model;
  private String m_function;
  private String m_algorithm;
  private String m_procedureName;
  private boolean m_genRealtimeAPI;
  /**
   * True when m_miningActivity was supplied directly, false when only m_activityName is set and
   * the activity must still be restored by name.
   */
  private boolean m_bRestored;
  private String m_recordTypeName;
  private String m_tableTypeName;

  /**
   * Name-only form: the activity object is left null, and CodeGen restores the activity from
   * activityName when it generates code.
   */
  public ActivityDetail(String activityName,
                        String activityType,
                        String model,
                        String function,
                        String algorithm,
                        String procedureName,
                        boolean bGenRealtimeAPI,
                        String recordTypeName,
                        String tableTypeName)
  {
    this((AbstractActivity)null, activityType, model, function,
         algorithm, procedureName, bGenRealtimeAPI,
         recordTypeName, tableTypeName);

    setActivityName(activityName);
    // This must come after the delegating call, because the nine-argument constructor always sets
    // m_bRestored to true; leaving this line out would make CodeGen use the null activity.
    m_bRestored = false;
  }

  /**
   * Shorthand for a loaded activity that needs no record or table type; both type names become
   * null, so CodeGenResult.add adds no type objects for it.
   */
  public ActivityDetail(AbstractActivity miningActivity,
                        String activityType,
                        String model,
                        String function,
                        String algorithm,
                        String procedureName,
                        boolean bGenRealtimeAPI)
  {
    this(miningActivity, activityType, model, function,
         algorithm, procedureName, bGenRealtimeAPI, null, null);
  }

  /**
   * Main constructor; every other constructor delegates here. It marks the detail as restored
   * whatever miningActivity is, including null.
   */
  public ActivityDetail(AbstractActivity miningActivity,
                        String activityType,
                        String model,
                        String function,
                        String algorithm,
                        String procedureName,
                        boolean bGenRealtimeAPI,
                        String recordTypeName,
                        String tableTypeName)
  {
    setMiningActivity(miningActivity);
    setActivityType(activityType);
    setModel(model);
    setFunction(function);
    setAlgorithm(algorithm);
    setProcedureName(procedureName);
    setGenRealtimeAPI(bGenRealtimeAPI);
    m_bRestored = true;
    setRecordTypeName(recordTypeName);
    setTableTypeName(tableTypeName);
  }

  /**
   * Read by CodeGen.generateCode: true means use getMiningActivity, false means restore the
   * activity by getActivityName.
   */
  public boolean isRestored()
  {
    return m_bRestored;
  }

  public void setMiningActivity(AbstractActivity ma)
  {
    m_miningActivity = ma;
  }

  public AbstractActivity getMiningActivity()
  {
    return m_miningActivity;
  }

  public void setActivityName(String name)
  {
    m_activityName = name;
  }

  public String getActivityName()
  {
    return m_activityName;
  }

  public void setActivityType(String type)
  {
    m_activityType = type;
  }

  public String getActivityType()
  {
    return m_activityType;
  }

  public void setModel(String model)
  {
    m_model = model;
  }

  public String getModel()
  {
    return m_model;
  }

  public void setFunction(String function)
  {
    m_function = function;
  }

  public String getFunction()
  {
    return m_function;
  }

  public void setAlgorithm(String algorithm)
  {
    m_algorithm = algorithm;
  }

  public String getAlgorithm()
  {
    return m_algorithm;
  }

  public void setProcedureName(String procedureName)
  {
    m_procedureName = procedureName;
  }

  public String getProcedureName()
  {
    return m_procedureName;
  }
  
  public void setGenRealtimeAPI(boolean bGenRealtimeAPI)
  {
    m_genRealtimeAPI = bGenRealtimeAPI;
  }
  
  public boolean isGenRealtimeAPI()
  {
    return m_genRealtimeAPI;
  }

  public void setRecordTypeName(String recordTypeName)
  {
    m_recordTypeName = recordTypeName;
  }

  public String getRecordTypeName()
  {
    return m_recordTypeName;
  }

  public void setTableTypeName(String tableTypeName)
  {
    m_tableTypeName = tableTypeName;
  }

  public String getTableTypeName()
  {
    return m_tableTypeName;
  }
}
