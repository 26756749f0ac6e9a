/*
 * Writes results as an XML document. A RESULTS root holds one ROW element per row, and each column
 * is a COLUMN element named after its column, with the value inside a CDATA section.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;

import oracle.dbtools.raptor.utils.Translate;

public class XMLFormatter extends ResultsFormatter {
	/**
	 * While true, cells passed with row 0 are skipped.
	 */
	private boolean _result=true;

	public XMLFormatter() {
		super("XML", Translate.translate("XML File"),"xml");
	}
	public void setResult(boolean result){
		_result=result;
	}

	public void start()throws IOException{
		// The declared encoding is whatever getEncode returns, so it should match the writer built
		// in setOutputStream.
		write("<?xml version='1.0'  encoding='"+getEncode()+"' ?>"+getLineTerminator());
		write("<RESULTS>"+getLineTerminator());
	}

	public void startRow() throws IOException{
		write("\t<ROW>"+getLineTerminator());
	}

	public void printColumn(Object value, int row,int i)throws IOException{
		if(row== 0 && _result) return;
		String name =getColumnName(i);
		// Spaces and slashes in the name become underscores: "ORDER DATE" gives NAME="ORDER_DATE".
		write("\t\t<COLUMN NAME=\"" + name.replace(' ', '_').replace('/','_') + "\">");
		write("<![CDATA[");
		if(value!=null) 
			// split any "]]>" so the value cannot close the CDATA section early
			write( getValue(value).toString().replace("]]>", "]]]]><![CDATA[>"));
		write("]]>");
		write("</COLUMN>"+getLineTerminator());
	}

	public void endRow()throws IOException{
		write("\t</ROW>"+getLineTerminator());
	}

	public void end()throws IOException{
		write("</RESULTS>");
	}

	public void setTableName(String title) {
	}
	
}
