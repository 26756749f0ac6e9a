package oracle.dmt.dm4j.datasources;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;

/**
 * This class encapsulates a datasource for the attribute values of a discrete/nominal attribute
 *
 */
public class AttrValueCountDataSource extends DBDataSource
{
  private static final int COLUMN_COUNT = 1;
  private static final String ATTR_VALUE_COUNT_COLUMN_NAME = "Attribute Value count";
  /**
   * column number for the values
   */
  public static final int VALUE_COUNT = 0;
  // array lists to hold the values of each column
  /**
   * Stores the values in each row of the given column
   * @see #VALUE_COUNT
   * @see #m_isAttrValNumber
   */
  private ArrayList[] m_values = new ArrayList[10];

  // full name of the db table
  private String m_tableFullName;
  private String m_attrName;
  private long m_totalCount ;
  // percentage of samples in db to use
  private double m_samplePercentage ;
  // if trying to sample the input data, what percentage of cases should be used?
  private long m_samplePercentageOfCases;

  //boolean to distinguish numbers and non-numbers
  private boolean m_isAttrValNumber = false;

  // if the underlying data is in NESTED TABLE structure, then it contains the name of the
  // column that contains the sequence identifier
  private String m_sequenceIdColumn;

  // if the underlying data is in NESTED TABLE structure, then it contains the name of the
  // column that contains the attribute name
  private String m_attrNameColumn;

  // if the underlying data is in NESTED TABLE structure, then it contains the name of the
  // column that contains the values of the attribute
  private String m_attrValColumn;

  // is the underlying data in NESTED TABLE structure
  private boolean m_isTransactional = false;
  // Is a single metric (frequencycount) to be shown, yes or no
  private boolean m_bSingleMetric = false;
  
  /**
   * interface that contains the SQL templates used by this class
   *
   */
  interface SQL_TEMPLATES
  {
    /**
     * SQL used to get the attribute value count data
     */
      public static final String QUERY_ATTRVALCOUNT_2D_DATA = "SELECT /*+ noparallel(t)*/ {0}, count(*), count(*)*100/{1}, {2}*count(*)/100 FROM {3} t WHERE {0} IS NOT NULL GROUP BY {0}";
      /**
       * MessageFormat turns ''{0}'' into a quoted literal, so {0} must already have its single
       * quotes doubled. {4} is the name column and {5} the value column. Unlike the 2D template,
       * this one rounds the percentage.
       */
      public static final String QUERY_ATTRVALCOUNT_XNL_DATA = "SELECT /*+ noparallel(t)*/ {5}, count(*), ROUND(count(*)*100/{1}), {2}*count(*)/100 FROM {3} t WHERE {4}=''{0}'' GROUP BY {5}";
  }

  public long getSamplePercentageOfCases()
  {
    return this.m_samplePercentageOfCases;
  }

  /**
   * Only read by createData for nested-table data; it has no effect on 2D queries.
   */
  public void setSingleMetric()
  {
    m_bSingleMetric = true;
  }
  
  /** 
   * Public constructor
   * @param conn  connection to the database holding the table.
   */
  public AttrValueCountDataSource(Connection conn, String schemaName,
                                  String tableName, String attrName, long
                                  totalCount, double samplePercentage, long
                                  samplePercentageOfCases)
  {
    super(conn);

    // Without a schema, only the quoted table name is used.
    if ( schemaName == null ){
      m_tableFullName = "\"" + tableName + "\"";
    }
    else {
      m_tableFullName = new StringBuilder().append("\"").append(schemaName).append("\"").append(".")
                                                  .append("\"").append(tableName).append("\"").toString();
    }
    this.m_attrName = attrName;
    this.m_totalCount = totalCount;

    this.m_samplePercentage = samplePercentage;
    this.m_samplePercentageOfCases = samplePercentageOfCases;

    // Ten parallel lists, one per result slot. 0 is the value, 1 the count, 2 the percent of
    // total, 3 the sampled percent, 4 the sampled count and 6 a flag. Slots 7 to 9 receive copies
    // of 4, 3 and 5.
    this.m_values[0] = new ArrayList();
    this.m_values[1] = new ArrayList();
    this.m_values[2] = new ArrayList();
    this.m_values[3] = new ArrayList();
    this.m_values[4] = new ArrayList();
    this.m_values[5] = new ArrayList();
    this.m_values[6] = new ArrayList();
    this.m_values[7] = new ArrayList();
    this.m_values[8] = new ArrayList();
    this.m_values[9] = new ArrayList();
  }

  /**
   * Public constructor which is used when the underlying data is in
   * NESTED TABLE structuure
   * @param conn
   * @param schemaName
   * @param tableName
   * @param attrName
   * @param sequenceIdColumn - name of the column which contains the sequence identification values
   *  for each record
   * @param attrNameColumn - name of the column which contains the attribute name
   * @param valMappingColumn - name of the column which contains the attribute value
   */
  public AttrValueCountDataSource(Connection conn, String schemaName,
                                  String tableName, String attrName,
                                  long totalCount,
                                  double samplePercentage, long
                                  samplePercentageOfCases,
                                  String sequenceIdColumn,
                                  String attrNameColumn,
                                  String valMappingColumn)
  {
    this(conn, schemaName, tableName, attrName, totalCount,
         samplePercentage, samplePercentageOfCases);

    this.m_sequenceIdColumn = sequenceIdColumn;
    this.m_attrNameColumn = attrNameColumn;
    this.m_attrValColumn = valMappingColumn;
    this.m_isTransactional = true;
  }

  /**
   * Accessor method for the values of the table
   * @return array containing ArrayList array representing the row contents of the datasource
   * @see #createData()
   */
  public ArrayList[] getAttributeValueCounts()
  {
    // Returns the live array itself, so changes by the caller affect this object.
    return this.m_values;
  }

  
  /**
   * populate the data. override the superclass implementation.
   */
  protected void createData() throws SQLException, Exception
  {
    //now, get the attribute value counts
    String queryAttrValCountData = null;

    if (this.m_isTransactional)
    {
      // By default, counts rows whose name column equals m_attrName, grouped by value. In single
      // metric mode, the whole table is grouped by the value column instead.
      if(!m_bSingleMetric)
        queryAttrValCountData = MessageFormat.format(SQL_TEMPLATES.
            QUERY_ATTRVALCOUNT_XNL_DATA,
            new
            String[]{TransformsDirector.getReplacedString(this.m_attrName, "'", "''"), 
						""+this.m_totalCount,
                     "" + this.m_samplePercentage, this.m_tableFullName,
					 this.m_attrNameColumn, 
					 this.m_attrValColumn
                     });
      else
      {
        queryAttrValCountData = MessageFormat.format(SQL_TEMPLATES.QUERY_ATTRVALCOUNT_2D_DATA, 
					new String[]
					{ 
						"\"" + TransformsDirector.getReplacedString(this.m_attrValColumn, "'", "''") + "\"",
                        ""+this.m_totalCount,
                        "" + this.m_samplePercentage, this.m_tableFullName
                    });
      }
    }
    else
    {
      // The attribute name is quoted as an identifier, so it must match the column's stored case.
      queryAttrValCountData = MessageFormat.format( SQL_TEMPLATES.QUERY_ATTRVALCOUNT_2D_DATA, 
              new String[]{ 
				  "\"" + this.m_attrName + "\"", 
				  "" + this.m_totalCount,
				  "" + this.m_samplePercentage, this.m_tableFullName});
    }

		long cumulativeCount = 0;

		CallableStatement pstmt = null;
		ResultSet rSet = null;

		try
		{
			pstmt = m_conn.prepareCall(queryAttrValCountData);
			m_statement = pstmt;
			rSet = pstmt.executeQuery();
			boolean limitReached = false;
			while (rSet.next())
			{
				Object attrVal = rSet.getObject(1);
				if (attrVal == null)
				{
					// A null value still gets an entry, so all lists stay aligned row by row.
					m_values[VALUE_COUNT].add(null);
				}
				else if (attrVal instanceof Number)
				{
					m_values[VALUE_COUNT].add(attrVal);
					// One numeric value is enough to mark the whole attribute as numeric.
					m_isAttrValNumber = true;
				}
				else
				{
					m_values[VALUE_COUNT].add(attrVal.toString());
				}

				long attrCount = rSet.getLong(2);

				// wasNull refers to the count column just read; a null count is stored as 0.
				m_values[1].add(rSet.wasNull() == false ? new Long(attrCount) : new Long(0));

                double percentageCases = rSet.wasNull() == false ? rSet.getDouble(3): 0;
                
                m_values[2].add(new Double(percentageCases));
                
                // The rounded share of this value's count: 250 rows at 10 percent gives 25.
                long sampleCount = Math.round(attrCount*m_samplePercentage/100.0);
                
                // once the sampled case limit is exceeded, trim this value and give the rest zero
                if(!limitReached)
                {
                    // The running total is capped at m_samplePercentageOfCases. Example: with a
                    // limit of 100, a total of 90 and a value of 25, the overflow is 15, this
                    // value becomes 10, and every later value gets 0.
                    cumulativeCount += sampleCount;
                    long overflow = cumulativeCount-m_samplePercentageOfCases;
                    if(overflow > 0)
                    {
                        limitReached = true;
                        cumulativeCount = m_samplePercentageOfCases;
                        sampleCount = sampleCount - overflow;
                    }
                } 
                else
                    sampleCount = 0;

				// This is double arithmetic, so a zero limit gives infinity or NaN rather than an
				// exception.
				double attrCountPercent = (100.0 * sampleCount)/m_samplePercentageOfCases;

				m_values[3].add(new Double(attrCountPercent));
				long frequency = sampleCount;
				m_values[4].add(new Long(frequency));

				m_values[6].add(new Boolean(true));
			}
			
			// Add the same values for sorting
			m_values[7].addAll(m_values[4]);
			m_values[8].addAll(m_values[3]);
			m_values[9].addAll(m_values[5]);
		}
		finally
		{
			if (pstmt != null)
			{
				pstmt.close();
			}
			if (rSet != null)
			{
				rSet.close();
			}
		}

	}


  /**
   * accessor method for the <br> m_isAttrValNumber</br> attribute. This method allows the user to
   * determine if the underlying attribute values are numbers (for use for sorting) or not.
   * @return true if the underlying attribute values are numbers. false otherwise.
   * @see #m_isAttrValNumber
   */
   public boolean isAttrValNumber(){
    return m_isAttrValNumber;
  }


  /**
   * helper method to create the logical column headers of the table
   */
  protected ArrayOneDModel createColumns() throws Exception
  {
    // Only one header is created, although each row fills several lists.
    addColumns(0, COLUMN_COUNT);
    
    String []cols = new String[]{ATTR_VALUE_COUNT_COLUMN_NAME};
    return new ArrayOneDModel(cols);
  }

}
