/*
 * Writes a fixed-width plain text layout. The header holds blank cells padded to each column size
 * and separated by "|", followed by a row of dashes; each value is padded with spaces and followed
 * by one space.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.util.Arrays;

import oracle.dbtools.raptor.utils.Translate;

public class SQLPLUSFormatter extends ResultsFormatter {

	public SQLPLUSFormatter() {
		super("SqlPlus", Translate.translate("SqlPlus File"),"sql");
	}

	public void start() throws IOException{
		StringBuffer buf = new StringBuffer();
		 
		for (int i=1;i<getColumnCount()+1;i++)
		{
		    char[] fill=new char[getColumnSize(i)];
		    Arrays.fill(fill, ' ');

			
			buf.append(fill);
			buf.append("|");
		}
		write(buf.toString());
		write("\n");
		// The dash count equals the header length: sizes 3 and 5 give 4+6, so 10 dashes.
		int j=buf.length();
		for(int i=0;i<j;i++)
			write("-");
	}

	public void startRow() throws IOException {
	}

	public void printColumn(Object value, int rowNum, int i) throws IOException {
	    StringBuffer vb= new StringBuffer();
		if (value!=null) {
			vb.append(getValue(value).toString());
		} 
		int colSize = getColumnSize(rowNum);
		// Only short values are padded: "ab" with size 5 becomes "ab   " and then gets the
		// trailing space; longer values are written in full.
		if (vb.length()<colSize) {
	        char[] fill=new char[colSize- vb.length()];
	        Arrays.fill(fill, ' ');
			vb.append(fill);
		}
		vb.append(" ");
		write(vb.toString());	
	}

	public void endRow() throws IOException{
		write("\n");		
	}

	public void end() throws IOException{
	}

	public void setTableName(String title) {
	}	
}
