/*
 * Shared base for readers. It keeps the file name, header flag, listeners and default column-name
 * prefix. Setting the file name immediately calls the subclass's openFile. fireSimpleEvent wraps a
 * message in an event and hands it to each listener in the order they were registered.
 * getTableModel builds a DefaultTableModel from getAllRows, either using the first row as headings
 * or generating names.
 */
package oracle.dbtools.raptor.data.readers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.data.DataImportArb;

public abstract class DataReader implements DataReadable{
    private String m_filename;
    private ArrayList<DataReaderListener> m_listeners = new ArrayList<DataReaderListener> ();
    private boolean header;
    /**
     * The prefix is read from the resource bundle at construction, and generated names append a
     * zero-based index: prefix P gives P0, P1 and so on.
     */
    private String defColumn = DataImportArb.getString(DataImportArb.DEFAULT_COLUMN_PREFIX);


    public abstract Object[] readline();
    
    /**
     * openFile runs here, before the subclass's own field initializers.
     */
    public DataReader(String filename) {
        this.setFileName(filename);
    }
    public DataReader() {
    }
    
    public abstract List<Object[]> getAllRows();
    public abstract Object[] getRow(int rowno);
    
    public void setFileName(String fileName) {
        this.m_filename = fileName;
        this.openFile(fileName);
    }
    public String getFileName() {
        return m_filename;
    }
    
    public void fireListeners(DataReaderEvent e) {
        for (DataReaderListener listener : getListeners()) {
            listener.raiseEvent(e);
        }
    }
    
    public void fireSimpleEvent(String inp) {
        fireListeners(new DataReaderEvent(inp));
    }
    
    /**
     * Recreates the list if it is null, so addListener and fireListeners never work on null.
     */
    public ArrayList<DataReaderListener> getListeners() {
        if (m_listeners==null){
            m_listeners = new ArrayList<DataReaderListener>();
        }
        return m_listeners;
    }
    
    public void addListener(DataReaderListener listener) {
        getListeners().add(listener);
    }
    
    /**
     * With useHeader, the first row gives the column identifiers and is not added as data.
     * Otherwise columns are named prefix plus index up to getColumnCount, and every row is data.
     * When there are no rows, useHeader falls through to the generated names.
     */
    public TableModel getTableModel(boolean useHeader) {
        DefaultTableModel model = new DefaultTableModel();
        Iterator it = this.getAllRows().iterator();
        
        if (useHeader && it.hasNext()) {
            Object[] firstRow = (Object[]) it.next();
            for (int i=0; i<firstRow.length;i++) {
                model.addColumn(firstRow[i]);
            }
        } else {
            for (int i=0; i<getColumnCount();i++) {
                model.addColumn(defColumn+i);
            }
        }
        while (it.hasNext()) {
            model.addRow ((Object[]) it.next());
        }
        return model;
    }
    
    public boolean getHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
    
    /**
     * The same generated names getTableModel uses when no header is used.
     */
    public String[] getDefaultColumnNames() {
        List<String> retval = new ArrayList<String>();
        for (int i=0; i<getColumnCount();i++) {
            retval.add(defColumn+i );
        }
        return retval.toArray(new String[retval.size()]);
    }
    public String getDefColumn() {
        return defColumn;
    }
    public void setDefColumn(String defColumn) {
        this.defColumn = defColumn;
    }
    
}
