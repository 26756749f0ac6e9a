/*
 * Writes result rows as delimited text. start writes a header line of quoted column names,
 * printColumn writes each value in double quotes with embedded quotes doubled, and endRow ends the
 * line. Column 0 is left out of both the header and the data. The delimiter is a static value that
 * every instance shares.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;

import oracle.dbtools.raptor.utils.Translate;

public class CSVFormatter extends ResultsFormatter {
    public final static String DEFAULT_DELIMITER = ",";
	
	/**
	 * Static, so a setDelimiter call changes the output of every CSVFormatter, including the
	 * shared instance held by FormatRegistry.
	 */
	private static String s_delim = DEFAULT_DELIMITER;
	
	public static void setDelimiter(String delim) { s_delim = delim; }

    public CSVFormatter(){
        super("CSV", Translate.translate("Comma Seperated File"), "csv");
    }
    
    public void start() throws IOException {
        int count = getColumnCount();
        // The loop starts at 1, so column 0 gets no header. Since i is never 0, a delimiter
        // follows every name except the last; for count 4 this writes "n1","n2","n3".
        for(int i = 1; i < count; i++){
            String name = getColumnName(i);
            if((i > 0) && (i < (count - 1))){
                write("\"" + name + "\"" + s_delim);
            } else {
                write("\"" + name + "\"");
            }
        }
        write("\n");
    }
    
    public void startRow() throws IOException {    
    }

    public void printColumn(Object obj, int index, int coltype) throws IOException {
        String ret = "";

        if(obj != null) {
            // Embedded double quotes are doubled, so ab"c becomes "ab""c". A null value still
            // writes an empty quoted field, which keeps the columns aligned.
            ret = s_delim + "\"" + getValue(obj).toString().replaceAll("\"", "\"\"") + "\"";
        }
        else {
            ret = s_delim + "\"\"";
        }
        // substring(2) removes the delimiter and the opening quote when the delimiter is one
        // character. For example, ,"a" becomes a" and is written as "a".
        if(index == 0){
            return;
        } else if(index == 1) {
            // first column: drop the leading delimiter
            write("\"" + ret.substring(2));
        }
       	else
                write(ret);
    }
    
    
    public void endRow() throws IOException {
        write(getLineTerminator());
    }

    public void end() throws IOException {
    }
    
    public void setTableName(final String tname) {
    }
}
