/*
 * Builds a four-column table of target values with their counts, current distribution percentage
 * and original (prior) distribution percentage. createData takes the rows from supplied count and
 * percentage maps when a count map was given, and otherwise from a grouped database query. Both
 * paths then force the percentage columns to total exactly 100 through fudgePercentageTo100. The
 * getters turn the table back into maps or totals, and getTargetCountTotal feeds default costs in
 * the cost-matrix table.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import javax.datamining.resource.Connection;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.DM4JUnableToFindTargetAttributeException;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class TargetValueDataSource extends DM4JDataSource
{
  protected String[] m_columns = null;
  protected final static int COLUMN_COUNT = 4;
  /**
   * Per-value counts keyed by target value; when non-null, rows come from this map instead of the
   * database.
   */
  protected HashMap m_targetPriorCnt = null;
  /**
   * Optional per-value original percentages keyed by target value.
   */
  protected HashMap m_targetPriorPct = null;

  public final static int TARGET_VALUE = 0;
  public final static int TARGET_VALUE_COUNT = 1;
  public final static int CURRENT_DISTRIBUTION = 2;
  public final static int ORIGINAL_DISTRIBUTION = 3;
  
  protected String m_targetAttributeName;
  /**
   * Row count of the whole table, including rows with a null target; only the database path sets
   * it.
   */
  private int m_caseCount = 0;
	
  public TargetValueDataSource()
  {
    this((HashMap)null);
  }

  public TargetValueDataSource(Connection conn, String tableName, String schemaName, String targetAttributeName)
  {
    super(conn, tableName, schemaName);
    m_targetAttributeName = targetAttributeName;
  }

  public TargetValueDataSource(HashMap targetPriorCnt)
  {
    this(targetPriorCnt, null);
  }

  /**
   * Copies the maps, so later changes to the caller's maps do not affect the rows.
   */
  public TargetValueDataSource(HashMap targetPriorCnt, HashMap targetPriorPct)
  {
    super(null);
    if(targetPriorCnt != null)
    {
      m_targetPriorCnt = new HashMap(targetPriorCnt);
    }
    if(targetPriorPct != null)
    {
      m_targetPriorPct = new HashMap(targetPriorPct);
    }
  }

  /**
   * Maps each target value to its original-distribution cell; cells must be a String and a Double,
   * or the casts throw.
   */
  public HashMap getTargetPriorPct() throws Exception
  {
    HashMap result = new HashMap();
    int size = getRowCount();
    for(int i=0; i<size; i++)
    {
      String targetValue = (String)getData(TARGET_VALUE, i);
      Double targetPct = (Double)getData(ORIGINAL_DISTRIBUTION, i);
      result.put(targetValue, targetPct);
    }
    return result;
  }
  
  public HashMap getTargetPriorCnt() throws Exception
  {
    HashMap result = new HashMap();
    int size = getRowCount();
    for(int i=0; i<size; i++)
    {
      String targetValue = (String)getData(TARGET_VALUE, i);
      Integer targetCnt = (Integer)getData(TARGET_VALUE_COUNT, i);
      result.put(targetValue, targetCnt);
    }
    return result;
  }
  
  protected void createData() throws SQLException
  {
    if(m_targetPriorCnt == null)
    {
      createDataFromDB();
    }
    else
    {
      createDataFromPrior();
    }
  }

  /**
   * Rows follow HashMap key order, which is unspecified. Percent = count/total*100, so counts
   * {A:3, B:1} give 75.0 and 25.0 for the current distribution. The original distribution gets the
   * same values unless percentages were supplied, in which case each key must map to a Double.
   */
  protected void createDataFromPrior() throws SQLException
  {
    int caseCount = 0;
    int totalDist = 0;
    int ord = 0;

    // First, count up the total
    Iterator keys = m_targetPriorCnt.keySet().iterator();
    while(keys.hasNext())
    {
      Object key = keys.next();
      int count = ((Integer)m_targetPriorCnt.get(key)).intValue();
      caseCount += count;
      ord++;
    }

    // Next, let's generate the distribution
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
			
      double prior = 0d;
      if(m_targetPriorPct == null || m_targetPriorPct.size() == 0)
      {
	// Calculate the percentage  
	prior = ((double)(targetCount)/(double)(caseCount))*100d;
			    
      }
      else
      {
	// Get them out of the hashmap
	prior = ((Double)m_targetPriorPct.get(key)).doubleValue();			    
      }
      setData(ORIGINAL_DISTRIBUTION, count, new Double(prior));

      double currentPrior = (double)(targetCount)/(double)(caseCount);
      setData(CURRENT_DISTRIBUTION, count, new Double(currentPrior*100d));

      count++;
    }

    // The original column is adjusted only when no percentage map was passed at all; values from a
    // supplied map are kept as given.
    if(m_targetPriorPct == null)
    {
      fudgePercentageTo100(ORIGINAL_DISTRIBUTION);		
    }
    fudgePercentageTo100(CURRENT_DISTRIBUTION);
  }

	

  /**
   * One query cross-joins per-value counts of non-null targets with the non-null total and the
   * full-table row count, so every result row repeats TOTAL and ROWCOUNT. Identifiers are
   * double-quoted, so names match case-sensitively. The database rounds the current distribution
   * to four decimals, and that value fills both percentage columns.
   */
  protected void createDataFromDB() throws SQLException
  {
    java.sql.Connection conn = m_conn;
    String entity = m_table;
    String owner = m_schema;
    String targetAttName = m_targetAttributeName;

    int total = 0;

    String distQuery =
    "select " + 
    " \"" + targetAttName + "\" as VALUE, " +
    "COUNT(*) as VALUE_COUNT " +
    "from \"" + owner + "\".\"" + entity + "\" " +
    "group by \"" + targetAttName + "\" " +
    "having \"" + targetAttName + "\" is not null ";
	
		
    String totalQuery =   
    "select " + 
    " COUNT(*) as TOTAL from \"" +  owner + "\".\"" + entity + "\" " +
    "where \"" + targetAttName + "\" is not null ";			  						
		     
    String caseQuery =   
    "select " + 
    " COUNT(*) as ROWCOUNT from \"" +  owner + "\".\"" + entity + "\" ";			  						
						   						   
    String priorQuery = 	 
    "select " + 
    " e.VALUE, e.VALUE_COUNT, ROUND((e.VALUE_COUNT/TOTAL)*100,4) as CURRENT_DISTRIBUTION, f.TOTAL, g.ROWCOUNT " +
    "from (" + distQuery + ") e, " +
    "     (" + totalQuery + ") f, " +
    "     (" + caseQuery  + ") g ";			 		    	 	
   
    CallableStatement stmt = null;
    ResultSet rs = null;

    try
    {
      stmt = conn.prepareCall(priorQuery);
      rs = stmt.executeQuery();
      
      int count = 0;      									
      double currentPrior = 0d;
      while(rs.next())
      {
	// First time
	if(total == 0)
	{
	  total = rs.getInt("TOTAL");		
	}
					    
	if(m_caseCount == 0)
	{ 
	  // ROWCOUNT counts every row, including null targets, so it can exceed the sum of the value
	  // counts.
	  m_caseCount = rs.getInt("ROWCOUNT");	
	}
								
	addRows(count, 1);
	// Read by position: 1 is VALUE, 2 is VALUE_COUNT, 3 is CURRENT_DISTRIBUTION.
	String targetValue = rs.getString(1);
	setData(TARGET_VALUE, count, targetValue);
		    			
	int targetCount = rs.getInt(2);			
	setData(TARGET_VALUE_COUNT, count, new Integer(targetCount));
									
	currentPrior = rs.getDouble(3);
	Double dcurPrior = new Double(currentPrior);
	Double dorgPrior = new Double(currentPrior);
					
	setData(CURRENT_DISTRIBUTION, count, dcurPrior);
	setData(ORIGINAL_DISTRIBUTION, count, dorgPrior);					
  									
	count++;
      }

      fudgePercentageTo100(CURRENT_DISTRIBUTION);
      fudgePercentageTo100(ORIGINAL_DISTRIBUTION);
    }
    catch(Exception e)
    {
      // A failure is recorded instead of thrown, and rows added before it remain.
      setException(new DM4JUnableToFindTargetAttributeException("Failure querying for counts for models target attribute."));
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
   * Labels come from UI resources; their positions follow the TARGET_VALUE to
   * ORIGINAL_DISTRIBUTION constants.
   */
  protected ArrayOneDModel createColumns() throws Exception
  {
    addColumns(0, COLUMN_COUNT);
    m_columns = new String[COLUMN_COUNT];
    m_columns[TARGET_VALUE] = ResourceUtilities.getUILabel("PRIORS_SETTINGS_VALUE");
    m_columns[TARGET_VALUE_COUNT] = ResourceUtilities.getUILabel("PRIORS_SETTINGS_CURRENT_COUNT");
    m_columns[CURRENT_DISTRIBUTION] = ResourceUtilities.getUILabel("PRIORS_SETTINGS_CURRENT_DISTRIBUTION");
    m_columns[ORIGINAL_DISTRIBUTION] = ResourceUtilities.getUILabel("PRIORS_SETTINGS_PRIOR_DISTRIBUTION");
    return new ArrayOneDModel(m_columns);
  }


  /**
   * Zero unless the database path ran and returned rows.
   */
  public int getCaseCount()
  {
    return m_caseCount;
  }

  /**
   * Non-Double cells, such as nulls, are skipped in the sum.
   */
  public Double getOriginalPriorsTotal()
  {
    double total = 0.00d;
    for(int i=0; i<getRowCount(); i++)
    {
      Object obj = getData(ORIGINAL_DISTRIBUTION, i);
      if( obj instanceof Double)
      {
	Double priorVal = (Double)obj;
	double val = priorVal.doubleValue();
	total += val;
      }
    }

    return new Double(total);
  }

  /**
   * Makes a percentage column total exactly 100 by adding the shortfall or excess to its largest
   * value, the first one on ties. For example, 33.3333 three times totals 99.9999, so row 0
   * becomes 33.3334. A zero or negative total is left alone, and every cell must be a Double.
   */
  protected void fudgePercentageTo100(int column)
  {
    double total = 0.00d;
    double delta = 0.00d;
    int row_of_max = 0;
    double max_val = 0;

    int row_cnt = getRowCount();

    for(int i=0; i<row_cnt; i++)
    {
      double val = ((Double)getData(column, i)).doubleValue();

      // Find the max value while getting the total
      if(val > max_val)
      {
	max_val = val;
	row_of_max = i;
      }
      total += val;
    }

    if(total <= 0) 
    { 
      return; 
    }

    delta = 100.00d - total;
    if(delta > 0.00d || delta < 0.00d)
    {
      setData(column, row_of_max, new Double(max_val+delta));
    }
  }

  /**
   * Sum of the count column, used by the cost matrix as the numerator of default costs; each cell
   * must be an Integer.
   */
  public int getTargetCountTotal()
  {
    int curTotal = 0;
    for(int i=0; i<getRowCount(); i++)
    {
      int curRowTotal = ((Integer)getData(TARGET_VALUE_COUNT, i)).intValue();
      curTotal += curRowTotal;
    }
    return curTotal;
  }
	
  // Clone method, doesn't clone column model
  public void clone(TargetValueDataSource ds) throws Exception
  {
    // Copies the labels into m_columns, then every cell object of ds by reference.
    int column_count = ds.getColumnCount();
    int row_count = ds.getRowCount();

    addColumns(0, column_count);
    m_columns = new String[column_count];
    ArrayOneDModel colds = ds.getColumnDataSource();
    for (int i = 0; i < column_count; i++)
    {
      m_columns[i] = (String)colds.getData(i);
    }

    addRows(0, row_count);
    for (int i = 0; i < row_count; i++)
    {
      for (int j = 0; j < column_count; j++)
      {
	Object data = ds.getData(j, i);
	setData(j, i, data);
      }
    }
  }
	
  /**
   * Returns the target value with the smallest original distribution, or null when there are no
   * rows. A non-Double cell counts as Double.MAX_VALUE, so such a row is still chosen when no row
   * holds a Double.
   */
  public String getLowestCardinalityAttribute()
  {
    String result = null;
    double minOrigPriorVal = Double.MAX_VALUE;
    int rowCnt = getRowCount();
		
    // On ties the later row wins.
		
    for(int y = 0; y < rowCnt; y++)
    {
      double curr = Double.MAX_VALUE;
      Object dataObj = getData(TargetValueDataSource.ORIGINAL_DISTRIBUTION, y);
      if(dataObj instanceof Double)
      {
	Double iter =(Double) dataObj;
	curr = iter.doubleValue();
      }
					
      if(curr <= minOrigPriorVal)
      {
	result = (String)getData(TargetValueDataSource.TARGET_VALUE, y);
	minOrigPriorVal = curr;
      }			
    }
		
    return result;
  }

  public void syncrhonizePriors(TargetValueDataSource m)
  {
  }

	
}
