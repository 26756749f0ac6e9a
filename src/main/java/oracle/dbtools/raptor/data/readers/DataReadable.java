/*
 * Contract for the data readers: column names, counts, widths and guessed types; rows by number,
 * all at once or one line at a time; paging for multi-page sources; a header flag; conversion to a
 * Swing TableModel; and listeners that receive message events.
 */
package oracle.dbtools.raptor.data.readers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public interface DataReadable {
    
    public int getColumnCount();
    
    public String[] getColumnNames();

    public int getRowCount();
    public Object[] readline();

    public String getType(int columnnumber);

    public int getWidth(int columnnumber);

    public Object[] getRow(int rowno);
    
    public List<Object[]> getAllRows();
    
    public void setFileName(String fileName);
    public void openFile(String fileName);
    
    public String getFileName();
    public int getNosPages();
    public String[] getPageNames();
    public void setPage(int pageno);
    public String getPageLabel();
    public String getType();
    
    public void setHeader(boolean header);
    public boolean getHeader();

    public TableModel getTableModel(boolean useHeader);
    
    public void addListener(DataReaderListener listener);
    public ArrayList<DataReaderListener> getListeners();
    public void fireSimpleEvent(String message);
    public void fireListeners(DataReaderEvent event);
}
