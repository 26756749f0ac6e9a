/*
 * Writes results as an HTML page holding one table. start writes the head, with a charset taken
 * from getEncode, and a header cell for each column 1..count-1. Each row becomes a tr of td cells,
 * and end closes the table, body and html. Header names and values go through escape, so markup in
 * the data appears as text.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;

import oracle.dbtools.raptor.utils.Translate;

public class HTMLFormatter extends ResultsFormatter {
    
    /**
     * Starts true. Column 0 is then skipped, matching the header, which also leaves out column 0.
     * With false, column 0 is written as a data cell.
     */
    private boolean _result = true;
    
    public HTMLFormatter(){
        super("HTML", Translate.translate("HTML File"), "htm");
    }

    public void start() throws IOException {
        write("<html>" + getLineTerminator());
        write("<head>" + getLineTerminator());
        write("<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + getEncode() + "\">" + getLineTerminator());
        write("</head>" + getLineTerminator());
        write("<body><table>" + getLineTerminator());
        int count = getColumnCount();
        for(int i = 1; i < count; i++){
            String name = escape(getColumnName(i));
            // Both branches write the same th cell.
            if((i > 0) && (i < (count - 1))){
                write("\t<th>" + name +"</th>" + getLineTerminator());
            } else {
                write("\t<th>" + name +"</th>" + getLineTerminator());
            }
        }
        write(getLineTerminator());
    }
    
    public void startRow() throws IOException {    
        write("\t<tr>" + getLineTerminator());
    }

    public void printColumn(Object obj, int index, int coltype) throws IOException {
        if((index == 0) && _result){
            return;
        }
    	// A null value still writes an empty td, which keeps later columns under their headers.
    	write("<td>");
        if(obj != null){
        	write(escape(getValue(obj).toString()));
        }
    	write("</td>" + getLineTerminator());
    }

    public void endRow() throws IOException {
        write("\t</tr>" + getLineTerminator());
    }

    public void end() throws IOException {
        write("</table></body></html>");
    }

    public void setResult(boolean result) {
        this._result = result;
    }

    public void setTableName(final String tname) {
    }

    // Escapes markup characters so data is shown as text
    private static String escape(String text) {
        if (text == null) {
            return null;
        }
        // & is replaced first, so the entities added afterwards are not escaped twice. For
        // example, a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    
}
