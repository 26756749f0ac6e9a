package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.Translate;
import oracle.sql.ARRAY;
import oracle.sql.STRUCT;

/**
 * Formats results as a SQL*Loader control file with inline data.
 */
public class LoaderFormatter extends ResultsFormatter {
    /**
     * True from start() until the first row ends, so the control header is written only once.
     */
    boolean do_header = false;
    String tableName = null;
    StringBuilder header;
    StringBuilder row;
    
    public LoaderFormatter() {
        super("LOADER",Translate.translate("Loader File"), "ldr");
    }
    
    /* Input the table name*/
    public void setTableName(String tname) {
        tableName = tname;
    }

    /* Return the table name */
    public String getTableName() {
    	return tableName;
    }
    
    /* Start the output - this is called at the beginning of printing*/
    public void start() throws IOException {
    	// Only marks the header as due; it is built column by column while the first row prints.
    	do_header = true;
    }
    
	/**
	 * Adds the control-file text for one column to the header; index 1 also adds the load
	 * preamble.
	 */
	public void start2(Object obj, int index) throws IOException {
    	int limit = getColumnCount();

    	if (index == 1)
    	{
        	header.append("LOAD DATA" + getLineTerminator());
        	header.append("INFILE *" + getLineTerminator());
        	header.append("TRUNCATE" + getLineTerminator());
        	header.append("INTO TABLE \"" + tableName + "\"" + getLineTerminator());
        	header.append("FIELDS TERMINATED BY '|' OPTIONALLY ENCLOSED BY '\"'" + getLineTerminator());
        	header.append("TRAILING NULLCOLS ( " + getLineTerminator());
    	}
        // Runs for index 0 too, so column 0 also appears in the field list.
        String name = getColumnName(index);
        int type = getDataType(index);
        
        if(type == Types.STRUCT && obj != null){
        	header.append(name +" COLUMN OBJECT ( " +  getLineTerminator() );
            STRUCT str = (STRUCT)obj;
            try {
                // Attribute positions 0 to 4 map to fixed field clauses; null attributes are
                // skipped.
                Object attrs[] = str.getAttributes();
                for(int i = 0; i < attrs.length; i++){
                	if (attrs[i] == null) continue;
                	switch (i) {
                	case 0: header.append("SDO_GTYPE INTEGER EXTERNAL"); break;
                	case 1: header.append("SDO_SRID INTEGER EXTERNAL"); break;
                	case 2: header.append("SDO_POINT COLUMN OBJECT (Y FLOAT EXTERNAL, X FLOAT EXTERNAL)"); break;
                	case 3: header.append("SDO_ELEM_INFO VARRAY TERMINATED BY '|/' (elements  FLOAT EXTERNAL)"); break;
                	case 4: header.append("SDO_ORDINATES VARRAY TERMINATED BY '|/' (ordinates FLOAT EXTERNAL)"); break;
                	}
                    // A comma follows only when a later attribute is non-null.
                    if (hasNonNullAfter(attrs, i))
                	    header.append("," +  getLineTerminator());
                }
	            header.append(")" + getLineTerminator());

            }catch(SQLException e){ Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e); }
	    } else {
			header.append(name + getDateFormat(type));
        }
        // The last column closes the field list and starts the inline data block.
        if (index == (limit-1))
        	header.append(")" + getLineTerminator());
        else
        	header.append("," + getLineTerminator());
        if (index == (limit-1))
        	header.append("begindata" + getLineTerminator());
        
    }
    private static boolean hasNonNullAfter(Object[] attrs, int i) {
    	for (int j = i + 1; j < attrs.length; j++)
    		if (attrs[j] != null) return true;
    	return false;
    }
    /**
     * Only TIMESTAMP columns get a format clause; other types yield a single space.
     */
    private String getDateFormat(int type) {
    	String format = NLSUtils.getDateFormat(getConnection());
    	if (type == Types.TIMESTAMP)
    		return " timestamp \"" + format + "\" ";
    	return " ";
    }
    
    public void startRow() throws IOException {
    	// Both buffers are renewed for every row, so printColumn needs startRow first.
    	header = new StringBuilder();
    	row = new StringBuilder();
    }
    /*
     * This method processes object for Struct and Arrays
     * @param obj - the value to be printed for column
     * return the non-null attributes separated by '|', each array terminated by '/'
     */
    public String getStruct(Object obj) {
      	// Plain attributes are followed by a pipe; array elements by a pipe each, and then a
      	// slash.
      	String rtnVal = "";
     	
        STRUCT str = (STRUCT)obj;
        try {
            Object attrs[] = str.getAttributes();
            for(int i = 0; i < attrs.length; i++){
            	Object attr2 = attrs[i];
            	if (attr2 == null) continue;
            	if (attr2 instanceof ARRAY)
            	{
            		// The cast expects the array to hold BigDecimal values; other element types
            		// throw.
            		BigDecimal darray[]  = (BigDecimal[] )((ARRAY)attr2).getArray();
            		int len = ((ARRAY)attr2).length();
            		for(int j = 0; j < len; j++){
                        rtnVal = rtnVal + darray[j] + "|";
            		}
            		rtnVal = rtnVal + "/";
            	}
            	else
            		rtnVal = rtnVal + attrs[i] + "|";
            }
	            
        }catch(SQLException e){ Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e); }
		
        return rtnVal;
    }

    /* Append the column value to the current data record */
    public void printColumn(Object obj, int index, int coltype) throws IOException {
        
    	// The header step comes before the index 0 check, so column 0 still reaches it.
    	if (do_header)
    		start2(obj, index);
        
    	int type = getDataType(index);
        String ret = "";
        if (index == 0)
            return;

        // Every column after the first is preceded by a pipe.
        if(index > 1){ // doing delimiter
        	  ret = ret + "|";
        }

        //if null print a null length field
        if((obj == null)){
        	// A null value becomes an empty field, or two quotes for types that are quoted.
        	ret = ret + getQuote(type) + getQuote(type);
        } else if (obj != null){
        	if (type == Types.STRUCT) {
        		ret = ret + getStruct(obj);
        	} else 
                ret = ret + getQuote(type) + cleanString(getValue(obj).toString()) + getQuote(type); 
        } 
        
        row.append(ret);
    }
    
    /**
     * NUMERIC and TIMESTAMP fields are unquoted; every other type is wrapped in double quotes.
     */
    private String getQuote(int type) {
    	if (type == Types.NUMERIC || type == Types.TIMESTAMP)
    		return "";
    	else
    		return "\"";

    }
   /**
    * Returns a copy of the string with each double quote doubled, as an enclosed field needs.
    */
   public String cleanString(String str)
    {
    	String outstr = "";
    	
    	for (int i = 0; i < str.length(); i++) {
    		Character c = str.charAt(i);
    		if (c == '"')
    			outstr = outstr + c;
    		outstr = outstr + c;
    	}
    	return outstr;
    }
    /* End a row and print it out */
    public void endRow() throws IOException {
       	
       // The header is written just before the first data row.
       if (do_header)	write(header.toString());
       write(row.toString());
       //end the record
       write(getLineTerminator());
       do_header = false;
   }

    public void end() throws IOException {
    }

    public Boolean getPromptForTable() {
    	return true ;
    }
    
}
