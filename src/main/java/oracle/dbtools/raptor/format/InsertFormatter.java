/*
 * Generates a SQL insert script. start writes a REM line naming the table. For each row, startRow
 * writes Insert into table (columns) values (, printColumn adds one literal chosen by the column's
 * SQL type, and endRow closes the statement with );. Output goes to the writer _out when it is
 * set; otherwise it collects in sb and is read back with getString. setTableName must come before
 * start, and getPromptForTable returning true asks callers for a name.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.sql.Types;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.utils.Translate;

public class InsertFormatter extends ResultsFormatter {
    /**
     * Holds the output only when no writer is set. start replaces it, so getString returns just
     * the latest run.
     */
    StringBuffer sb;
    String tableName = null;
    public static final String exportTypeName = "INSERT";
    
    public InsertFormatter(){
        super(exportTypeName, Translate.translate("SQL File"), "sql");
        sb= new StringBuffer();
    }
    
    public String getString() {
    	return sb.toString();
    }
    
    public void setTableName(String tname) {
    	tableName = tname;
    }
    public String getTableName() {
    	return tableName;
    }
    
    public void start() throws IOException {
        sb= new StringBuffer();
        String header = "REM INSERTING into ";
        // A table name that was never set is written as null here. startRow then throws on
        // tableName.indexOf.
        write(header + tableName);
        write(getLineTerminator());
    }
    
    public void startRow() throws IOException {   
        int limit = getColumnCount();

        //Check to see if data contains ROW column
        //This allows us to determine where data starts
        int j = 0;
        // The exact, case-sensitive name "Row" in column 0 marks a row-number column. That column
        // is left out of the list; otherwise the list starts at column 0.
        String alias= getColumnName(0);
        if (alias.equals("Row"))
        {
            j=1;
        }
        StringBuffer sb2 = new StringBuffer();
        // The first name is added without a comma and each later one with a leading comma, giving
        // A,B,C. With limit 0 the list is empty.
        if (limit > j)
        {
            sb2.append(DBUtil.enquote(getColumnName(j)));
            j = j + 1;
        }     
        for(int i = j; i < limit; i++){
            sb2.append(',').append(DBUtil.enquote(getColumnName(i)));
        }
         
        write("Insert into ");
        // A dotted schema.table name is written unchanged. A plain name is passed through
        // DBUtil.enquote.
        if (tableName.indexOf(".")>-1) {
            write(tableName);
        } else {
        	write(DBUtil.enquote(tableName));
        }
        write(" (" + sb2 + ") values (");
    }

    /**
     * Column 0 writes nothing. Column 1 has no leading comma, and each later column adds one, so
     * values 1, O'Brien, null give 1,'O''Brien',null.
     */
    public void printColumn(Object obj, int index, int coltype) throws IOException {
        String ret = "";
		// Values in the statement are always separated by a comma.
		char groupSeparator = ',';


        if (index == 0)
            return;

        if(obj != null && index ==1){
            // Only here is the local time zone check made through getDataType(coltype). Since the
            // wrapper passes coltype equal to index, this reads the same column.
            int type = getDataType(index);
            if(type == Types.DATE){
                // Record without formatting
                if (getDateFormat() == null) {
                    // With no date format, the value is written as a plain quoted literal.
                    // Otherwise it is wrapped in to_date with that format.
                    ret = "'" + cleanString(getValue(obj).toString()) + "'"; 
                }
                else {
                    ret = "to_date('" + cleanString(getValue(obj).toString()) + "','" + getDateFormat() + "')";
                }
                   
            } else if (type == Types.INTEGER || type == Types.BIGINT ||
                         type == Types.FLOAT || type == Types.REAL ||
                         type == Types.DOUBLE || type == Types.NUMERIC ||
                         type == Types.TINYINT || type == Types.DECIMAL) {                
                ret = cleanString(getValue(obj).toString()); 
            } else if (type == Types.TIMESTAMP || getDataType(coltype) == -102) { // -102: Oracle TIMESTAMP WITH LOCAL TIME ZONE
                ret = "to_timestamp('" + getValue(obj) + "','" + getTimeStampFormat() + "')";
            } else if (type == -101){ // Oracle TIMESTAMP WITH TIME ZONE
                ret = "to_timestamp('" + getValue(obj) + "','" + getTimeStampFormat() + "')";
            } else if (type == Types.CLOB){
            	// CLOB contents are not exported. The literal (CLOB) is written in their place.
            	ret = "(CLOB)";
            } else{
                ret = "'" + cleanString(getValue(obj).toString()) + "'"; 
            }
        } else if ((obj == null) && index == 1){
            ret = "null";
        } else if (obj != null && index > 1){
            int type = getDataType(index);
            if(type == Types.DATE){
                // Record without formatting
                if (getDateFormat() == null) {
                    ret = groupSeparator + "'" + cleanString(getValue(obj).toString()) + "'"; 
                }
                else {
                    ret = groupSeparator + "to_date('" + cleanString(getValue(obj).toString()) + "','" + getDateFormat() + "')";
                }
            } else if (type == Types.INTEGER || type == Types.BIGINT ||
                         type == Types.FLOAT || type == Types.REAL ||
                         type == Types.DOUBLE || type == Types.NUMERIC ||
                         type == Types.TINYINT || type == Types.DECIMAL || type == Types.STRUCT) {                
                ret = groupSeparator + cleanString(getValue(obj).toString()); 
            } else if (type == Types.TIMESTAMP || type == -102) { // -102: Oracle TIMESTAMP WITH LOCAL TIME ZONE
                ret = groupSeparator + "to_timestamp('" + getValue(obj) + "','" + getTimeStampFormat() + "')";
            } else if (type == -101){ // Oracle TIMESTAMP WITH TIME ZONE
                ret = groupSeparator + "to_timestamp('" + getValue(obj) + "','" + getTimeStampFormat() + "')";
            } else if (type == Types.CLOB){
            	ret = ",(CLOB)";
            } else{
                ret = groupSeparator + "'" + cleanString(getValue(obj).toString()) + "'"; 
            }
        } else if((obj == null) && index > 1){
            ret = groupSeparator + "null";
        }
    
        write(ret);
    }
    
    
    // Doubles single quotes for use inside SQL string literals

   public String cleanString(String str)
    {
    	// Doubles each single quote so the text can sit inside a SQL string literal; it's becomes
    	// it''s. A null argument throws.
    	String outstr = "";
    	Character quote = '\'';
    	
    	for (int i = 0; i < str.length(); i++) {
    		Character c = str.charAt(i);
    		
    		if (c.equals(quote))
    		{
    	    	outstr = outstr + "''";
    		}else {
    	    		
    	    	outstr = outstr + c;
    		}	
    	}
    	return outstr;
    }
   
    public void endRow() throws IOException {
        write(");" + getLineTerminator());
    }

    public void end() throws IOException {
    }

    /**
     * Always true, so callers always ask for a target table name.
     */
    public Boolean getPromptForTable() {
    	return true ;
    }
	protected void write(final String str) throws IOException{
		// Null strings are ignored. Text goes to the writer when one is set, otherwise to sb.
		if (str != null) {
		    if(_out != null){
		        _out.write(str);
		    } else {
		        sb.append(str);
		    }
		}
	}
}
