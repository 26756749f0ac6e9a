/*
 * Compares sequence attributes between the source and destination connections and, when any
 * differ, emits a script that drops and recreates the sequence. getQueries must run first to pick
 * each side's col_sql variant by connection name. doDiff then loads destination and source rows
 * and calls loadDiff, and getSql checks the diffs it recorded before generating DDL.
 */
package oracle.dbtools.raptor.diff.oracle.sequence;

import java.net.URL;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.diff.core.CompareAttribute;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

public class DiffSeqAttributes extends CompareAttribute{
	private String dColSql, sColSql;
	
	 private void getQueries(){
          QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/diff/oracle/sequence/SeqAttribSql.xml");
          dColSql = qs.getQuery("col_sql",Connections.getInstance().getConnectionName(getObj().getDest())).getSql();
          sColSql = qs.getQuery("col_sql",Connections.getInstance().getConnectionName(getObj().getSource())).getSql();
	 }
	 
	  @Override
	public void doDiff() {
		//read in the necessary queries
		getQueries();
	    try {
	   	 HashMap<String,String> sdMap = new HashMap<String,String>();
	   	 // Both user names are read up front, so a metadata failure raises SQLException before any
	   	 // rows are loaded, and that exception is only logged.
	   	 String dUser = getObj().getDest().getMetaData().getUserName();
	   	 String sUser = getObj().getSource().getMetaData().getUserName();
       		sdMap.put("NAME", DBURLFormatHelper.getName(getObj().getUrl()));
	   	 	sdMap.put("OWNER", dUser);
	    	loadDestCols(dColSql, sdMap);
	    	sdMap.put("OWNER", sUser);
	    	loadSourceCols(sColSql, sdMap);
	    	loadDiff();
		} catch (SQLException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		
	}

	@Override
	public String getSql() {
		URL uri = getObj().getUrl();
		HashMap<String, ?> objFlags = getObj().getDiffs();
		DDLFormat df = new DDLFormat();
		DDLGenerator f = null;
		String outsql = "";
		if (objFlags.size()>0) {
			f=DDLGenerator.getInstance();
			f.setFormating(df);
			DBObject dbo = new DBObject(uri);
			try {
				// If generation throws, the error is logged and the script is empty.
				outsql = f.getScriptDDL(dbo);
			} catch (Exception e) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				return "";
			}
			
			// For example, with schema HR, "HR"."SEQ1" becomes "SEQ1", which leaves the sequence
			// name unqualified.
			outsql = outsql.replace("\""+dbo.getSchemaName()+"\".", "");			
			// The drop goes first with no separator, e.g. sequence SEQ1 gives "DROP SEQUENCE
			// SEQ1;" and then the generated DDL.
			outsql = "DROP SEQUENCE "+dbo.getObjectName()+";"+outsql;
		}
		return outsql;
	}
	
}
