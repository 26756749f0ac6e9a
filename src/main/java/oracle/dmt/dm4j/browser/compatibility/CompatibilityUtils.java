package oracle.dmt.dm4j.browser.compatibility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.datamining.MiningAlgorithm;

import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * Static helpers that read data mining object metadata over a plain JDBC connection.
 */
public class CompatibilityUtils {

	/**
	 * Gets the DM model object's algorithm type. Not implemented; always returns null.
	 */
	public static String getModelType(Connection conn, String modelName) throws Exception {
		return null;
	}
	
	/**
	 * Gets the DM Function Settings object's algorithm type.
	 */
	public static String getFunctionSettingsType(Connection conn, String settingsName) throws Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String functionSettingsType = null;
		String algorithmName = null;
		
		// A null name fails before any statement is prepared, so no JDBC resource is opened.
		if (null == settingsName)
		    throw new Exception ("Cannot determine function setting type, setting name cannot be null.");
		
		try{
			// Get the DM algorithm of the named function settings
			String sql =	"select alg.ALGORITHM from DM_FUNCTION_SETTINGS fs, DM_ALGORITHM_SETTINGS alg " +
							"where fs.name = ? and fs.ALG_OBJ_ID = alg.OBJ_ID";
			
			ps = conn.prepareStatement(sql);
		    ps.setString(1, settingsName);
		    
		    rs = ps.executeQuery();
		    // Only the first row is read; a missing settings row and a null ALGORITHM column both
		    // end in an exception.
		    if (rs.next()) {
		       algorithmName = rs.getString(1);
		       if (null == algorithmName)
			       throw new Exception ("Cannot determine function setting type.");
			} else
			    throw new Exception ("Cannot determine function settings type.  Settings object may not exist.");

		} finally {
			// Each close is guarded separately so a failure closing the result set still lets the
			// statement close.
			try { if (rs != null) rs.close(); } catch (Exception e) { }
			try { if (ps != null) ps.close(); } catch (Exception e) { }
		}
		
		// Determine the type of function settings based on the DM algorithm
		functionSettingsType = BrowserUtils.getFunctionSettingType(MiningAlgorithm.valueOf(algorithmName));

	    // A recognised algorithm that maps to no settings type is reported the same way as a
	    // missing row.
	    if (null == functionSettingsType)
		    throw new Exception ("Cannot determine function setting type.");
	    
		return functionSettingsType;
	}
}
