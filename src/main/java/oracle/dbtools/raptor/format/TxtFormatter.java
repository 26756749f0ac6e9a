/*
 * Writes tab-separated text in which every header name and value is wrapped in double quotes. A
 * null value becomes "", and each row ends with the configured line terminator.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;

import oracle.dbtools.raptor.utils.Translate;

public class TxtFormatter extends ResultsFormatter {

	public TxtFormatter() {
		super("TEXT", Translate.translate("Text File"),"txt");
	}

	public void start() throws IOException{

			// Header names are quoted, and a tab follows each name except where the index fails
			// the range test.
			for(int i = 1; i < getColumnCount() ;i++){
				String colName= getColumnName(i);
				if (i > 0 && i < (getColumnCount() -1) ) {
					write("\"" + colName + "\"" + '\t');	
				} else {
					write("\"" + colName + "\"" );	
				}  
			}
			write(getLineTerminator()); 
	}

	public void startRow() throws IOException {
	}

	public void printColumn(Object value, int rowNum, int i) throws IOException {
		String v=  "";
		// The second argument picks the case: 0 writes nothing, 1 writes the quoted value with no
		// leading tab, and anything above 1 puts a tab before it.
		if(rowNum== 0) 
			return;
		if ((value != null) && rowNum == 1) {
			v="\""+ cleanString(getValue(value).toString())+"\"";
		} else if ((value == null) && rowNum == 1) {
			v = "\"\""; 
		}else if ((value != null) && rowNum > 1) {
			// For example, "a" then a null at positions 1 and 2 give "a" then a tab and "".
			v= '\t' +"\""+ cleanString(getValue(value).toString())+"\"" ;
		} else if ((value == null) && rowNum > 1) {
			v= '\t' +"\"\"" ; 
		}
		write(v);
	}
	
	
	public String cleanString(String s)
	{
			 int stringIndex = 0;
			 String nstr = ""; 
			 // copies every character unchanged
			 while (stringIndex < s.length()) {

				 Character ch = s.charAt(stringIndex);
				
				 nstr += ch;

				
				 stringIndex++;  
			 }
			 
		return nstr;
	}

	public void endRow() throws IOException{
		write(getLineTerminator());		
	}

	public void end() throws IOException{
	}

	public void setTableName(String title) {
	}	
}
