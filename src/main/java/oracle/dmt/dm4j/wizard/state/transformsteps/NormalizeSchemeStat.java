/*
 * Computes skewness, kurtosis, mean, standard deviation, minimum and maximum of one attribute
 * after a normalization scheme is applied, and stores them in that scheme as its new statistics.
 * getStat first checks the scheme's arguments against the attribute's original range held in the
 * scheme, then builds one SQL query and reads its single result row. The query's WITH clause
 * applies the scheme's SQL expression, built by one of the two static formula methods, to either a
 * plain column or to the value column of rows whose attribute-name column matches the attribute.
 * The NormalizeScheme passed in is both the input and the output and is changed in place.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

import oracle.dmt.dm4j.datasources.NormalizeScheme;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateActionException;

/**
 * This class calculates statistics for each of the normalize scheme.
 */
public class NormalizeSchemeStat
{
	/**
	 * Used only to create the statement; the connection itself is never closed here.
	 */
	Connection 	m_conn					= null;
	String	   	m_schemaName			= null;
	String		m_tableName				= null;
	/**
	 * Column that names the attribute in transactional layout; the transactional query keeps only
	 * rows where this column equals m_attrib.
	 */
	String		m_attributeNameMapping 	= null;
	/**
	 * Column holding the values in transactional layout; it also replaces m_attrib as the source
	 * column in single-metric mode.
	 */
	String		m_valueNameMapping		= null;
	/**
	 * Overwritten by every constructor, since the shorter one delegates to the longer one.
	 */
	boolean		m_isTransaction			= true;
	/**
	 * When true, getStat takes the 2D path even if both mappings are set, and getColumnValue reads
	 * the value column across the whole table with no filter.
	 */
	boolean		m_bSingleMetric			= false;
	
	/**
	 * Column name in 2D mode, the attribute-name value matched in transactional mode, and the name
	 * shown in validation messages.
	 */
	String		m_attrib				= null;
	
	/**
	 * Supplies the type, arguments and original min, max and mean, and receives the computed new
	 * statistics.
	 */
	NormalizeScheme m_scheme			= null;

	public NormalizeSchemeStat(Connection conn, String schemaName,String tableName,
			String attributeNameMapping, String valueNameMapping,boolean bSingleMetric,
			String colName, NormalizeScheme scheme)
			throws Exception
	{
		m_conn = conn;
		m_schemaName = schemaName;
		m_tableName	 = tableName;
		m_attrib		= colName;
		m_scheme		= scheme;
		
		m_attributeNameMapping = attributeNameMapping;
		m_valueNameMapping = valueNameMapping;
		// Transaction Data only if these values are NON NULL
		m_isTransaction = (attributeNameMapping != null && valueNameMapping != null);
		m_bSingleMetric = bSingleMetric;
		
	}
	
	/**
	 * Passes null mappings, so m_isTransaction is false and getStat always takes the 2D path.
	 */
	public NormalizeSchemeStat(Connection conn,String schemaName,String tableName,
			String colName, NormalizeScheme scheme) throws Exception
	{
		this(conn,schemaName,tableName,null,null,false,colName,scheme);
	}
	
	/**
	 * Get Statistics on different supported Normalize Schemes.
	 * @return the scheme with its new statistics filled in
	 * @throws Exception if the scheme cannot be applied to the attribute or the query fails
	 */
	public NormalizeScheme getStat() throws Exception
	{
		// Runs before any SQL, so a scheme that cannot fit the attribute's range throws
		// StateActionException without touching the database.
		validateFormula(m_scheme.getType(),m_scheme.getArg1(),m_scheme.getArg2());
		
		if(m_isTransaction && !m_bSingleMetric)
			createDataFromTransactionalDBTable();
		else
			createDataFrom2DDBTable();
		
		return m_scheme;
	}
	
	/**
	 * Method generates formula based on the requested scheme type.
	 * @param columnName column the formula is applied to
	 * @param type scheme type
	 * @param arg1 first scheme argument
	 * @param arg2 second scheme argument
	 * @return SQL expression of the scheme
	 */
	public static String get2DSchemeFormula(String columnName,int type,float arg1, float arg2)
	{
		StringBuffer formula = new StringBuffer(100);
		// Each identifier is wrapped in double quotes, and each argument is turned into a String
		// first so MessageFormat inserts it as is instead of applying locale number formatting,
		// e.g. LN1 on column X with arg1 1.0 gives LN("X" + 1.0).
		switch(type)
		{
			case NormalizeScheme.EXP1:
				formula.append(MessageFormat.format("EXP({0})",
					"\"" + columnName + "\""));
				break;
			case NormalizeScheme.LN1:
				formula.append(MessageFormat.format("LN({0} + {1})",
					"\"" + columnName + "\"",arg1 + ""));
				break;
			case NormalizeScheme.LN2:
				formula.append(MessageFormat.format("LN(({0} - {1}) / ({2} - {0}))",
					"\"" + columnName + "\"",arg1 + "",arg2 + ""));
				break;
			case NormalizeScheme.LOG:
				formula.append(MessageFormat.format("LOG(10, {0} + {1})",
					"\"" + columnName + "\"",arg1+""));
				break;
			case NormalizeScheme.SQRT:
				formula.append(MessageFormat.format("SQRT({0})",
					"\"" + columnName + "\""));
				break;
			case NormalizeScheme.EXP2:
				formula.append(MessageFormat.format("1 / EXP(AVG({0}) OVER() - {0})",
					"\"" + columnName + "\""));
				break;
			case NormalizeScheme.MEAN:
				// Returns arg2 for every row when the variance is zero, which keeps the division
				// by VARIANCE from running on a constant column.
				formula.append(MessageFormat.format("DECODE(VARIANCE({0}) OVER(), 0, {2}, (({1} / VARIANCE({0}) OVER()) * ({0} - AVG({0}) OVER()) + {2}))",
					"\"" + columnName + "\"",arg1+"",arg2+""));
				break;
			case NormalizeScheme.SCALE:
				// Maps the column's MIN..MAX linearly onto arg1..arg2; with values 0..10 and arg1
				// 0, arg2 1, the value 5 gives (5-0)/(10-0)*(1-0)+0 = 0.5, and a constant column
				// yields arg2.
				formula.append(MessageFormat.format("DECODE((MAX({0}) OVER() - MIN({0}) OVER()), 0, {2}, (({0} - MIN({0}) OVER()) / (MAX({0}) OVER() - MIN({0}) OVER()) * ({2} - {1}) + {1}))",
					"\"" + columnName + "\"",arg1+"",arg2+""));
				break;
			case NormalizeScheme.ZSCORE:
				formula.append(MessageFormat.format("({0} - AVG({0}) OVER()) / SQRT(VARIANCE({0}) OVER())",
					"\"" + columnName + "\""));
				break;
			case NormalizeScheme.SPARSE_SCALE:
				// Divides by the larger absolute extreme, so results fall within -1..1; with min
				// -4 and max 2 the divisor is 4 and the value 2 becomes 0.5.
				formula.append(MessageFormat.format("({0} / GREATEST(ABS(MIN({0}) OVER()), ABS(MAX({0}) OVER())))",
					"\"" + columnName + "\""));
				break;
			default:
				// Unknown types leave the column unchanged.
				formula.append(MessageFormat.format("{0}",
					"\"" + columnName + "\""));
		}
		return formula.toString();
	}
	
	/**
	 * Method generates formula based on the requested scheme type.
	 * @param columnName column the formula is applied to
	 * @param type scheme type
	 * @param arg1 first scheme argument
	 * @param arg2 second scheme argument
	 * @return SQL expression of the scheme
	 */
	public static String getTxnSchemeFormula(String columnName,int type,float arg1, float arg2)
	{
		StringBuffer formula = new StringBuffer(100);
		// Produces the same expression as get2DSchemeFormula for every type; here the OVER()
		// windows cover only the rows that survive the attribute-name filter, because the formula
		// sits inside that filtered WITH clause.
		switch(type)
		{
			case NormalizeScheme.EXP1:
				formula.append(MessageFormat.format("EXP({0})",
					"\"" + columnName + "\""));
				break;
			case NormalizeScheme.LN1:
				formula.append(MessageFormat.format("LN({0} + {1})",
					"\"" + columnName + "\"",arg1 + ""));
				break;
			case NormalizeScheme.LN2:
				formula.append(MessageFormat.format("LN(({0} - {1}) / ({2} - {0}))",
					"\"" + columnName + "\"",arg1 + "",arg2 + ""));
				break;
			case NormalizeScheme.LOG:
				formula.append(MessageFormat.format("LOG(10, {0} + {1})",
						"\"" + columnName + "\"",arg1+""));
				break;
			case NormalizeScheme.SQRT:
				formula.append(MessageFormat.format("SQRT({0})",
					"\"" + columnName + "\""));
				break;
			case NormalizeScheme.EXP2:
				formula.append(MessageFormat.format("1 / EXP(AVG({0}) OVER() - {0})",
					"\"" + columnName + "\""));
				break;
			case NormalizeScheme.MEAN:
				formula.append(MessageFormat.format("DECODE(VARIANCE({0}) OVER(), 0, {2}, (({1} / VARIANCE({0}) OVER()) * ({0} - AVG({0}) OVER()) + {2}))",
					"\"" + columnName + "\"",arg1+"",arg2+""));
				break;
			case NormalizeScheme.SCALE:
				formula.append(MessageFormat.format("DECODE((MAX({0}) OVER() - MIN({0}) OVER()), 0, {2}, (({0} - MIN({0}) OVER()) / (MAX({0}) OVER() - MIN({0}) OVER()) * ({2} - {1}) + {1}))",
					"\"" + columnName + "\"",arg1+"",arg2+""));
				break;
			case NormalizeScheme.ZSCORE:
				formula.append(MessageFormat.format("({0} - AVG({0}) OVER()) / SQRT(VARIANCE({0}) OVER())",
					"\"" + columnName + "\""));
				break;
			case NormalizeScheme.SPARSE_SCALE:
				formula.append(MessageFormat.format("({0} / GREATEST(ABS(MIN({0}) OVER()), ABS(MAX({0}) OVER())))",
					"\"" + columnName + "\""));
				break;
			default:
				formula.append(MessageFormat.format("{0}",
					"\"" + columnName + "\""));
		}
		return formula.toString();
	}
	
	// Checks that the scheme can be applied to the attribute's original value range
	private void validateFormula(int type,float arg1, float arg2)
		throws Exception
	{
		// Every check below uses the attribute's original statistics stored in the scheme, not the
		// data in the table.
		float min = m_scheme.getOrgMin();
		float max = m_scheme.getOrgMax();
		float mean = m_scheme.getOrgMean();
		
		String errmsg = null;
		
		switch(type)
		{
			// Rejects EXP when the original maximum exceeds 70, keeping the exponent at 70 or
			// below.
			case NormalizeScheme.EXP1:
				if(max>70)
				{
					errmsg = MessageFormat.format(ResourceUtilities.getstateExceptionMessage(
					"NORMALIZE_SCHEME_INVALID_USE_EXP"), m_attrib);
					throw new StateActionException(errmsg);
				}
				break;
			case NormalizeScheme.LN1:
				// LN takes min + arg1 as its smallest argument, so it must be positive; with min
				// -2, arg1 2 is rejected and arg1 3 passes.
				if(min + arg1 <= 0)
				{
					errmsg = MessageFormat.format(ResourceUtilities.getstateExceptionMessage(
					"NORMALIZE_SCHEME_INVALID_USE_LN"), m_attrib, arg1 +"");
					throw new StateActionException(errmsg);
				}
				break;
			case NormalizeScheme.LN2:
				// Requires arg1 < min and max < arg2, so both the numerator and the denominator
				// inside LN stay positive for every value.
				if((min - arg1 <= 0) || (arg2 - max <= 0))
				{
					errmsg = MessageFormat.format(ResourceUtilities.getstateExceptionMessage(
					"NORMALIZE_SCHEME_INVALID_USE_LN2"), m_attrib,arg1+"", arg2+"");
					throw new StateActionException(errmsg);
				}
				break;
			case NormalizeScheme.LOG:
				if(min + arg1 <= 0)
				{
					errmsg = MessageFormat.format(ResourceUtilities.getstateExceptionMessage(
					"NORMALIZE_SCHEME_INVALID_USE_LOG"), m_attrib, arg1 +"");
					throw new StateActionException(errmsg);
				}
				break;
			case NormalizeScheme.SQRT:
				// Zero is allowed; only a negative minimum is rejected.
				if(min < 0)
				{
					errmsg = MessageFormat.format(ResourceUtilities.getstateExceptionMessage(
					"NORMALIZE_SCHEME_INVALID_USE_SQRT"), m_attrib);
					throw new StateActionException(errmsg);
				}
				break;
			case NormalizeScheme.EXP2:
				// The exponent AVG - value is largest at the minimum, so mean - min must not
				// exceed 70.
				if((mean - min) > 70)
				{
					errmsg = MessageFormat.format(ResourceUtilities.getstateExceptionMessage(
					"NORMALIZE_SCHEME_INVALID_USE_EXP2"), m_attrib);
					throw new StateActionException(errmsg);
				}
				break;
			case NormalizeScheme.MEAN:
				// This message takes no attribute name, unlike the other checks.
				if(arg1 <= 0)
					throw new StateActionException(ResourceUtilities.getstateExceptionMessage(
					"NORMALIZE_SCHEME_INVALID_USE_MEAN"));
				break;
			case NormalizeScheme.SCALE:
				// Types without a case here, such as ZSCORE and SPARSE_SCALE, pass with no check.
				if(arg1 >= arg2)
				{
					errmsg = MessageFormat.format(ResourceUtilities.getstateExceptionMessage(
					"NORMALIZE_SCHEME_INVALID_USE_SCALE"), m_attrib, arg1+"",arg2+"");
					throw new StateActionException(errmsg);
				}
				break;
		}
	}
	
	/**
	 * Create From DB if the attribute holds regular 2D table
	 * @throws SQLException if the statistics query fails
	 */
	protected void createDataFrom2DDBTable() throws SQLException
	{
		
		StringBuffer statsColumns = new StringBuffer(1000);
		StringBuffer stmt2 = new StringBuffer(100);
		StringBuffer stmt3 = new StringBuffer(100);
		StringBuffer stmt4 = new StringBuffer(100);
		

		Statement      ps      = null;
		ResultSet      rs      = null;
		
		try 
		{
			
			// Build the statistics query over the transformed column
			Object[] menuParamObjs =
			{ "a", m_attrib};


			// Skewness is SUM(a^3)/((n-1)*std^3) and kurtosis SUM(a^4)/((n-1)*std^4) - 3, each
			// denominator floored at 0.001; for values 1,2,3, a is -1,0,1, STDDEV is 1, so
			// skewness is 0 and kurtosis 2/2 - 3 = -2.
			statsColumns.append(
			MessageFormat.format("ROUND((SUM(POWER(\"{0}\",3)) / GREATEST(((COUNT(\"{1}\")-1)*POWER(STDDEV(\"{1}\"),3)),0.001)), 2) skewness,ROUND((SUM(POWER(\"{0}\",4)) / GREATEST(((COUNT(\"{1}\")-1)*POWER(STDDEV(\"{1}\"),4)),0.001)-3), 2) kurtosis,ROUND(AVG(\"{1}\"), 2) mean,ROUND(STDDEV(\"{1}\"), 2) std,ROUND(MIN(\"{1}\"), 2) min,ROUND(MAX(\"{1}\"), 2) max",
			menuParamObjs));

			// Adds the deviation from the mean as column "a" next to the transformed column, for
			// the power sums above.
			stmt3.append(
			MessageFormat.format("\"{1}\", (\"{1}\"-(AVG(\"{1}\") OVER())) \"{0}\"",
			menuParamObjs));

			stmt2.append(
			MessageFormat.format("SELECT {0} FROM (SELECT {1} FROM r)",
			statsColumns.toString(), stmt3.toString()));
			
			
			// The transformed expression is aliased to m_attrib so the outer selects can refer to
			// it by that name, even when getColumnValue reads the value column in single-metric
			// mode.
			stmt4.append(MessageFormat.format("WITH r AS (SELECT {0} \"{1}\" FROM \"{2}\".\"{3}\") {4}",
					get2DSchemeFormula(getColumnValue(m_attrib), m_scheme.getType(),
							   m_scheme.getArg1(), m_scheme.getArg2()),
								m_attrib,m_schemaName,m_tableName,stmt2.toString()));
						
			
			ps   = m_conn.createStatement();
			// Columns are read by position, so their order must match the select list: skewness,
			// kurtosis, mean, std, min, max.
			rs   = ps.executeQuery(stmt4.toString());
			
			int i = 1;
			
			// The aggregate query yields one row; each value arrives as a string already rounded
			// to two decimals and is parsed to float.
			if (rs.next()) 
			{
				
				String Skewness = rs.getString(i++);
				String Kurtosis = rs.getString(i++);
				String Mean 	= rs.getString(i++);
				String Std 	= rs.getString(i++);
				String Min 	= rs.getString(i++);
				String Max  	= rs.getString(i++);
				
				m_scheme.setNewSkewness(Float.parseFloat(Skewness.trim()));
				m_scheme.setNewKurtosis(Float.parseFloat(Kurtosis.trim()));
				m_scheme.setNewMean(Float.parseFloat(Mean.trim()));
				m_scheme.setNewStd(Float.parseFloat(Std.trim()));
				m_scheme.setNewMin(Float.parseFloat(Min.trim()));
				m_scheme.setNewMax(Float.parseFloat(Max.trim()));
				
				
			}

		} 
		catch (SQLException sqlex) 
		{
			
			// The original exception is rethrown after printing, so the caller still sees the
			// failure.
			sqlex.printStackTrace(); 
			
			throw sqlex;
		} 
		finally 
		{
			// The result set is closed before its statement; any error while closing is swallowed
			// so it cannot hide an earlier exception.
			try 
			{
			 
				rs.close();
				
				ps.close();
				
				// Closing a Statement releases the cursor
			} 
			catch (Exception ex) 
			{
			}
		}
	}
	
	private String getColumnValue(String colName)
	{
		// In single-metric mode the value column is read under the attribute's name; otherwise the
		// attribute column itself.
		return (this.m_bSingleMetric)?m_valueNameMapping:colName;
	}
	/**
	 * Create From DB if the attribute holds transactional data
	 * @throws SQLException if the statistics query fails
	 */
	private void createDataFromTransactionalDBTable()
	    throws SQLException
	{
		
		Statement  ps           = null;
		ResultSet  rs           = null;
		
		StringBuffer stmt2 = new StringBuffer(1000);
		StringBuffer stmt3 = new StringBuffer(100);
		StringBuffer stmt4 = new StringBuffer(100);
		
		try 
		{
			 
		// Build the statistics query over the transformed values of the attribute
			
			stmt2.append(MessageFormat.format(
					"ROUND((SUM(power(a,3))/GREATEST(((count(\"{0}\")-1)*power(stddev(\"{0}\"),3)),0.001)), 2) skewness, ROUND((SUM(power(a,4))/GREATEST(((count(\"{0}\")-1)*power(stddev(\"{0}\"),4)),0.001)-3), 2) kurtosis, ROUND(AVG(\"{0}\"), 2) mean, ROUND(STDDEV(\"{0}\"), 2) std, ROUND(MIN(\"{0}\"), 2) min, ROUND(MAX(\"{0}\"), 2) max ",
					m_valueNameMapping));

			// The centered column is the unquoted alias a, which the power sums in stmt2 refer to.
			stmt3.append(MessageFormat.format(
					"SELECT {0} FROM (SELECT \"{1}\", (\"{1}\"-(AVG(\"{1}\") over())) a FROM r)",
					stmt2.toString(),m_valueNameMapping));
				
			// In a MessageFormat pattern, '' becomes one literal quote, so {5} lands inside an SQL
			// string literal; quotes in the attribute are doubled to fit, e.g. AB'C becomes
			// 'AB''C'.
			stmt4.append(MessageFormat.format(
					"WITH r AS (SELECT {0} \"{1}\" FROM \"{2}\".\"{3}\" WHERE \"{4}\" = ''{5}'') {6}",
			getTxnSchemeFormula(m_valueNameMapping, m_scheme.getType(),
			m_scheme.getArg1(), m_scheme.getArg2()), m_valueNameMapping,
			m_schemaName, m_tableName, m_attributeNameMapping,
			(m_attrib == null) ? null : m_attrib.replace("'", "''"), stmt3.toString()));
	
			ps   = m_conn.createStatement();
			rs   = ps.executeQuery(stmt4.toString());
			
			int i = 1;
			
			if (rs.next()) {
				
				String Skewness = rs.getString(i++);
				String Kurtosis = rs.getString(i++);
				String Mean 	= rs.getString(i++);
				String Std 	= rs.getString(i++);
				String Min 	= rs.getString(i++);
				String Max  	= rs.getString(i++);
				
				
				
				
				m_scheme.setNewSkewness(Float.parseFloat(Skewness.trim()));
				m_scheme.setNewKurtosis(Float.parseFloat(Kurtosis.trim()));
				m_scheme.setNewMean(Float.parseFloat(Mean.trim()));
				m_scheme.setNewStd(Float.parseFloat(Std.trim()));
				m_scheme.setNewMin(Float.parseFloat(Min.trim()));
				m_scheme.setNewMax(Float.parseFloat(Max.trim()));
				
				
			}

		}
			catch (SQLException sqlex) 
		{
			
			sqlex.printStackTrace(); 
			
			throw sqlex;
		} 
		finally {
			try {
				
				rs.close();
				
				ps.close();
				
				// Closing a Statement releases the cursor
			} catch (Exception ex) {
			}
		}
	}
}
