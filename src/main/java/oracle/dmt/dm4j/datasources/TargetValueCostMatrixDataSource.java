/*
 * Holds a square cost table whose rows and columns are both the target values. It is built either
 * from a plain list of values or from a TargetValueDataSource whose class counts set the default
 * costs. Column labels live in m_columns, and cell (column j, row i) corresponds to cost-matrix
 * entry (m_columns[i], m_columns[j]). setCostMatrix reads a JDM CostMatrix into the table with
 * that mapping, and generateCostMatrix writes it back out the same way through fillCostMatrix.
 * Diagonal cells default to 0.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.SQLException;
import java.util.Vector;

import javax.datamining.data.AttributeDataType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.data.CategorySet;
import javax.datamining.data.CategorySetFactory;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.CostMatrix;
import javax.datamining.supervised.classification.CostMatrixFactory;

import oracle.bali.ewt.model.ArrayOneDModel;

public class TargetValueCostMatrixDataSource extends DM4JDataSource
{
  /**
   * Target values as Strings; its size sets both dimensions of the table.
   */
  private Vector m_targetValues = null;
  /**
   * Source of class counts for default costs; when null, each off-diagonal cost is 1.0.
   */
  private TargetValueDataSource m_prior = null;
  private String[] m_columns = null;
  /**
   * When set, rows other than this value take their cost from the combined count of all values
   * other than this one.
   */
  private String m_selectedTargetValue = null;
  

  public TargetValueCostMatrixDataSource()
  {
    this((Vector)null);
  }

  public TargetValueCostMatrixDataSource(Vector targetValues)
  {
    super(null);
    m_targetValues = targetValues;
  }

  public TargetValueCostMatrixDataSource(TargetValueDataSource prior)
  {
    this(prior, null);
  }

  public TargetValueCostMatrixDataSource(TargetValueDataSource prior, String selectedTargetValue)
  {
    super(null);
    // The target values are the prior's attributes at index 0.
    m_targetValues = prior.getAttributes(0);
    m_prior = prior;
    m_selectedTargetValue = selectedTargetValue;
  }

  /**
   * Copies entry (m_columns[i], m_columns[j]) into column j, row i, so m_columns must already hold
   * the labels; the row count bounds both loops because the table is square.
   */
  public void setCostMatrix(CostMatrix costMatrix) throws Exception
  {
    try
    {
      int row_count = getRowCount();
      for(int i=0; i<row_count; i++)
      {
        for(int j=0; j<row_count; j++)
        {
          Object value = costMatrix.getValue(m_columns[i], m_columns[j]);
          setData(j, i, value);
        }
      }
    }
    catch(Exception e)
    {
      // Eat it
    }
  }

  protected ArrayOneDModel createColumns() throws Exception
  {
    return createColumnsFromDefault();
  }

  private ArrayOneDModel createColumnsFromDefault() throws Exception
  {
    int size = m_targetValues.size();
    addColumns(0, size);
    m_columns = new String[size];
    for(int i=0; i<size; i++)
    {
      String targetValue = (String)m_targetValues.get(i);
      m_columns[i] = targetValue;
    }

    return new ArrayOneDModel(m_columns);
  }

  protected void createData() throws SQLException
  {
    createDataFromDefault();
  }

  /**
   * Row i's off-diagonal cost is the total count divided by a count chosen per row. With no
   * selected value, the row's own count is used: counts A=30, B=60, C=10 give row B a cost of
   * 100/60≈1.67. With A selected, row A uses A's count (100/30≈3.33), and rows B and C use the sum
   * of all non-A counts (100/70≈1.43).
   */
  private void createDataFromDefault() throws SQLException
  {
    int size = m_targetValues.size();
    addRows(0, size);
    for(int i=0; i<size; i++)
    {
      // Default cost is 1.0 when no prior is available; otherwise it is the total count over the value's count
      double probability = 1.0;
      int count = 0;
      
      String targetValue = (String)m_targetValues.get(i);
      if(m_prior != null)
      {
        int totalCount = m_prior.getTargetCountTotal();
        // Scans the prior's rows by position and compares ids with String.compareTo, so matches
        // are exact and case-sensitive.
        for(int j=0; j<size; j++)
        {
          if(m_selectedTargetValue != null)
          {
            String id = (String)m_prior.getData(TargetValueDataSource.TARGET_VALUE, j);
            int cnt = ((Integer)m_prior.getData(TargetValueDataSource.TARGET_VALUE_COUNT, j)).intValue();
            if(m_selectedTargetValue.compareTo(targetValue) == 0)
            {
              if(id.compareTo(m_selectedTargetValue) == 0)
              {
                count = cnt;
                break;
              }
            }
            else
            {
              if(id.compareTo(m_selectedTargetValue) != 0)
              {
                count += cnt;
              }
            }
          }
          else
          {
            String id = (String)m_prior.getData(TargetValueDataSource.TARGET_VALUE, j);
            int cnt = ((Integer)m_prior.getData(TargetValueDataSource.TARGET_VALUE_COUNT, j)).intValue();
            if(id.compareTo(targetValue) == 0)
            {
              count = cnt;
              break;
            }
          }          
        }
        // Compute the probability
        probability = (double)(totalCount)/(double)(count);
      }

      for(int j=0; j<size; j++)
      {
        // An exception from setData is dropped, and that cell is left unset.
        try { setData(j, i, new Double((i==j)?0d:probability)); } catch(Exception e) {}    
      }
    }
  }

  /**
   * Copies labels and cell values from source and rebuilds m_columnModel directly. Each cell must
   * be a non-null Double, or the cast or doubleValue call throws.
   */
  public void clone(TargetValueCostMatrixDataSource source)
  {
    int column_count = source.getColumnCount();

    addColumns(0, column_count);
    m_columns = new String[column_count];
    ArrayOneDModel ds = source.getColumnDataSource();
    for (int i = 0; i < column_count; i++)
    {
      m_columns[i] = (String)ds.getData(i);
    }
    m_columnModel = new ArrayOneDModel(m_columns);


    addRows(0, column_count);
    for (int i = 0; i < column_count; i++)
    {
      for (int j = 0; j < column_count; j++)
      {
        Object data = source.getData(j, i);
        Double value = (Double)data;
        setData(j, i, new Double(value.doubleValue()));
      }
    }
  }


  /**
   * Writes column j, row i to entry (m_columns[i], m_columns[j]), the mirror of setCostMatrix. An
   * exception stops the filling and is swallowed, so generateCostMatrix can return a partly filled
   * matrix.
   */
  private void fillCostMatrix(CostMatrix ccw)
  {
    try
    {
      int row_count = getRowCount();
      for (int i = 0; i < row_count; i++)
      {
        for (int j = 0; j < row_count; j++)
        {
          Double value = (Double)getData(j, i);
          ccw.setValue(m_columns[i], m_columns[j], value);
        }
      }
    }
    catch(Exception e)
    {
      // Eat it
    }
  }

  /**
   * Looks up JDM factories by interface name and builds a string category set from the column
   * labels, each marked valid. It then creates the cost matrix over that set and fills it from the
   * table.
   */
  public CostMatrix generateCostMatrix(Connection conn) throws Exception
  {
    CostMatrix ccw = null;
    try
    {
      CategorySetFactory catsetfactory = (CategorySetFactory) conn.getFactory("javax.datamining.data.CategorySet");
      CostMatrixFactory ccwfactory = (CostMatrixFactory) conn.getFactory("javax.datamining.supervised.classification.CostMatrix");

      ArrayOneDModel categories = getColumnDataSource();
      CategorySet catset = catsetfactory.create(AttributeDataType.stringType);
      int size = categories.getItemCount();
      for(int i=0; i<size; i++)
      {
        String category = (String)categories.getData(i);
        catset.addCategory(category, CategoryProperty.valid);
      }

      ccw = ccwfactory.create(catset);
      fillCostMatrix(ccw);
    }
    catch(Exception e)
    {
      throw e;
    }

    return ccw;

  }


  public void syncrhonizeCostMatrix(TargetValueCostMatrixDataSource m)
  {
  }


}
