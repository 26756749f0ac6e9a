/*
 * Contract shared by every output format: its type and file extension, where output goes and with
 * what encoding, and a fixed series of callbacks. The data provider calls start once; then, for
 * each row, startRow, then printColumn for each column, then endRow; and finally end.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public interface IResultFormatter {
    public String getType();
    public String getExt();
    
    public void setOutWriter(OutputStreamWriter sos);
    public OutputStreamWriter getOutWriter();
    public void setOutputStream(OutputStream o);
    public OutputStream getOutputStream();
    
    public void setEncode(String encode);
    public String getEncode();
    public Boolean getPromptForTable();
    public void setPromptForTable (Boolean flag);
    
    public void setTableName(final String tname);
    
    public String getFilter();

    public void start() throws IOException;
    public void startRow() throws IOException;
    /**
     * ResultSetFormatterWrapper passes the 1-based JDBC column number as both index and coltype.
     */
    public void printColumn(Object obj, int index, int coltype) throws IOException;
    public void endRow() throws IOException;
    public void end() throws IOException;
    
    public void log(String str);

    public void setDataProvider(ResultsFormatterWrapper provider);
    
    public void printWithDialog();
    public int print();
    
}
