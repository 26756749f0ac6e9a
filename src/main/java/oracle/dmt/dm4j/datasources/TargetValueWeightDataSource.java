/*
 * A variant of the target-value table whose fourth column holds a per-value class weight instead
 * of an original distribution. The weights come from counts held in memory or read from the
 * database. Counts are capped at 10000 when active learning is on and at 50000 otherwise. Each
 * weight is the sum of capped counts divided by the row's capped count, so rarer values get larger
 * weights. Only the current-distribution column is forced to total 100, and the inherited
 * getCaseCount stays 0 because this database override never sets it.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import javax.datamining.resource.Connection;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class TargetValueWeightDataSource extends TargetValueDataSource
{
  /**
   * Chooses which cap applies; true unless a constructor passes false.
   */
  private boolean m_activeLearning = true;	
  private static final int SVM_ACTIVE_LEARNING_COUNT_LMT = 10000;
  private static final int SVM_NON_ACTIVE_LEARNING_COUNT_LMT = 50000;
  /**
   * Same index as ORIGINAL_DISTRIBUTION, so base methods that read that column, such as
   * getTargetPriorPct and getOriginalPriorsTotal, see weights in this subclass.
   */
  public final static int TARGET_WEIGHT = 3;
  	
  public TargetValueWeightDataSource(Connection conn, String tableName, String schemaName, 
				     String targetAttributeName) 
  {
    this(conn, tableName, schemaName, targetAttributeName, true);		

  }
  public TargetValueWeightDataSource(Connection conn, String tableName, String schemaName, 
				     String targetAttributeName, boolean activeLearning) 
  {
    super(conn, tableName, schemaName, targetAttributeName);		
    m_activeLearning = activeLearning;			
  }
  
  public TargetValueWeightDataSource(HashMap targetWeightsCnt) 
  {
    this(targetWeightsCnt, null);
  }

  public TargetValueWeightDataSource(HashMap targetWeightsCnt, HashMap targetWeightsPct) 
  {
    this(targetWeightsCnt, targetWeightsPct, true);
  }

  public TargetValueWeightDataSource(HashMap targetWeightsCnt, boolean activeLearning) 
  {
    this(targetWeightsCnt, null, activeLearning);
  }

  public TargetValueWeightDataSource(HashMap targetWeightsCnt, HashMap targetWeightsPct, boolean activeLearning) 
  {	
    // A non-empty second map is read as the weights themselves, not as percentages, when rows are
    // built.
    super(targetWeightsCnt, targetWeightsPct);	
    m_activeLearning = activeLearning;	
  }

	
  /**
   * Weight cells must be Doubles or the cast throws.
   */
  public HashMap getWeights() throws Exception
  {
    HashMap result = new HashMap();
    int size = getRowCount();
    for(int i=0; i<size; i++)
    {
      String targetValue = (String)getData(TARGET_VALUE, i);
      Double targetWeight = (Double)getData(TARGET_WEIGHT, i);
      result.put(targetValue, targetWeight);
    }
    return result;
  }

  protected ArrayOneDModel createColumns() throws Exception
  {
    addColumns(0, TargetValueDataSource.COLUMN_COUNT);
    m_columns = new String[TargetValueDataSource.COLUMN_COUNT];
    m_columns[TARGET_VALUE] = ResourceUtilities.getUILabel("PRIORS_SETTINGS_VALUE");
    m_columns[TARGET_VALUE_COUNT] = ResourceUtilities.getUILabel("PRIORS_SETTINGS_CURRENT_COUNT");
    m_columns[CURRENT_DISTRIBUTION] = ResourceUtilities.getUILabel("PRIORS_SETTINGS_CURRENT_DISTRIBUTION");
    // the target weight takes the place of the prior distribution column
    m_columns[TARGET_WEIGHT] = ResourceUtilities.getUILabel("WEIGHTS_SETTINGS_TARGET_WEIGHT");
    return new ArrayOneDModel(m_columns);
  }

	
  /**
   * With active learning, counts A=30000 and B=5000 cap to 10000 and 5000, a capped total of
   * 15000, giving weight 1.5 to A and 3.0 to B. The current distribution uses the uncapped total
   * of 35000, about 85.71 and 14.29. Rows follow HashMap key order.
   */
  protected void createDataFromPrior() throws SQLException
  {
    int totalDist = 0;
    int ord = 0;
		
    // First, count up the total and the capped total
    Iterator keys = m_targetPriorCnt.keySet().iterator();
		
    int totalLimCnt = 0;
    while(keys.hasNext())
    {
      Object key = keys.next();
      int count = ((Integer)m_targetPriorCnt.get(key)).intValue();
      totalDist += count;		
			
      // Cap each count at the SVM limit
      int actualCount = 0;
      if(m_activeLearning)
      {				
	actualCount = (count > SVM_ACTIVE_LEARNING_COUNT_LMT) ? SVM_ACTIVE_LEARNING_COUNT_LMT : count; 
      }
      else
      {
	actualCount = (count > SVM_NON_ACTIVE_LEARNING_COUNT_LMT) ? SVM_NON_ACTIVE_LEARNING_COUNT_LMT: count;				
      }
			
      totalLimCnt += actualCount;
				
      ord++;
    }
				
    // Next, let's generate the weights
    int count = 0;
    Iterator keys2 = m_targetPriorCnt.keySet().iterator();
    while(keys2.hasNext())
    {
      Object key = keys2.next();
      String targetValue = (String)key;
      int targetCount = ((Integer)m_targetPriorCnt.get(key)).intValue();
			
      addRows(count, 1);
      setData(TARGET_VALUE, count, targetValue);
      setData(TARGET_VALUE_COUNT, count, new Integer(targetCount));

      double currentPrior = (double)(targetCount)/(double)(totalDist);
      setData(CURRENT_DISTRIBUTION, count, new Double(currentPrior*100d));
			
      double weight = 0d;
      //For the cut off, we should apply a threshhold for the weight calculation.
			
      if(m_targetPriorPct == null || m_targetPriorPct.isEmpty())
      { 
	int actualCount = 0;
				
	if(m_activeLearning)
	{				
	  actualCount = (targetCount > SVM_ACTIVE_LEARNING_COUNT_LMT) ? SVM_ACTIVE_LEARNING_COUNT_LMT : targetCount; 
	}
	else
	{
	  actualCount = (targetCount > SVM_NON_ACTIVE_LEARNING_COUNT_LMT) ? SVM_NON_ACTIVE_LEARNING_COUNT_LMT: targetCount;				
	}
	// A zero capped count gives weight 0 rather than a division by zero.
	weight = (actualCount > 0) ? (double)(totalLimCnt)/(double)(actualCount): 0d;
      }		
      else
      {
	// A supplied map is taken as the weights themselves. As in the base class, an empty map is
	// treated as absent and takes the branch above.
	weight = ((Double)m_targetPriorPct.get(key)).doubleValue();			    
      }
								
      setData(TARGET_WEIGHT, count, new Double(weight));
			
      count++;
    }

    // Fudge the percentage to 100%
    fudgePercentageTo100(CURRENT_DISTRIBUTION);
  }
	

  /**
   * Does the same capping in SQL. A CASE in each group limits the count, the total subquery sums
   * both the raw and the capped counts, and WEIGHT is LMT_TOTAL / LMT_VALUE_COUNT rounded to four
   * decimals. Unlike the base method, an SQLException reaches the caller once the statement and
   * result set are closed.
   */
  protected void createDataFromDB() throws SQLException
  {
    java.sql.Connection conn = m_conn;
    String entity = m_table;
    String owner = m_schema;
    String targetAttName = m_targetAttributeName;

    int total = 0;

    // The cap is chosen once so both subqueries use the same limit.
    int limitCnt = m_activeLearning ? SVM_ACTIVE_LEARNING_COUNT_LMT : SVM_NON_ACTIVE_LEARNING_COUNT_LMT;
		
    String distQuery =
    "select " + 
    " \"" + targetAttName + "\" as VALUE, " +
    "COUNT(*) as VALUE_COUNT, " +
    "CASE " +
    "  WHEN COUNT(*) > " + limitCnt + " THEN " + limitCnt + " " +
    "  ELSE COUNT(*) " +
    "END AS LMT_VALUE_COUNT " +
    "from \"" + owner + "\".\"" + entity + "\" " +
    "group by \"" + targetAttName + "\" " +
    "having \"" + targetAttName + "\" is not null ";
			
    String totalQuery =   
    "select SUM(VALUE_COUNT) TOTAL, SUM(LMT_VALUE_COUNT) LMT_TOTAL from ( " +
    "select " + 
    "  COUNT(*) as VALUE_COUNT, " +
    "  CASE " +
    "  WHEN COUNT(*) > " + limitCnt + " THEN " + limitCnt + " " +
    "    ELSE COUNT(*) " +
    "  END AS LMT_VALUE_COUNT " +
    "from \"" +  owner + "\".\"" + entity + "\" " +
    "group by \"" + targetAttName + "\" " +
    "having \"" + targetAttName + "\" is not null " +
    ") ";			  						
												
    String priorQuery = 	 
    "select " + 
    " e.VALUE as VALUE, e.VALUE_COUNT as VALUE_COUNT, ROUND((e.VALUE_COUNT/TOTAL)*100,4) as CURRENT_DISTRIBUTION, ROUND((f.LMT_TOTAL/e.LMT_VALUE_COUNT),4) as WEIGHT " +
    "from (" + distQuery + ") e, " +
    "     (" + totalQuery + ") f ";			 		    	 	
		
    CallableStatement stmt = null;
    ResultSet rs = null;
		     
    try
    {
      stmt = conn.prepareCall(priorQuery);
      rs = stmt.executeQuery();

      int count = 0;			
      double currentPrior = 0d;
      double targetWeight = 0d;
      while(rs.next())
      {
	addRows(count, 1);
				
	// Put Target Value in First Column 
	String targetValue = rs.getString("VALUE");
	setData(TARGET_VALUE, count, targetValue);
	
	// Put Target Value Count in Second Column
	int targetCount = rs.getInt("VALUE_COUNT");			
	setData(TARGET_VALUE_COUNT, count, new Integer(targetCount));
				
	// Put Current Distribution in the Third Column 
	currentPrior = rs.getDouble("CURRENT_DISTRIBUTION");
	setData(CURRENT_DISTRIBUTION, count, new Double(currentPrior));
				
	// Put Target Weight in the fourth Column 
	targetWeight = rs.getDouble("WEIGHT");
	setData(TARGET_WEIGHT, count, new Double(targetWeight));
			  									
	count++;
      }

      // Weights are not adjusted, since they need not total 100.
      fudgePercentageTo100(CURRENT_DISTRIBUTION);
    }
    finally
    {
      if(stmt != null)
      {
	stmt.close();		
      }
      if(rs != null)
      {
	rs.close();				
      }
    }
  }
	
  /**
   * Sums the Double weight cells and skips any others.
   */
  public Double getTargetWeightsTotal()
  {
    double total = 0.00d;
    for(int i=0; i<getRowCount(); i++)
    {
      Object obj = getData(TARGET_WEIGHT, i);
      if( obj instanceof Double)
      {
	Double priorVal = (Double)obj;
	double val = priorVal.doubleValue();
	total += val;
      }
    }

    return new Double(total);
  }

  // Clone method, doesn't clone column model
  public void clone(TargetValueWeightDataSource ds) throws Exception
  {
    // Copies all four columns, weights included, through the base clone.
    super.clone(ds);
  }

}
