/*
 * Feeds a JDBC ResultSet to a formatter. setResultSet reads the metadata once, recording column
 * names and display widths. getDataType answers from that metadata. print calls start, then
 * startRow, printColumn for each column and endRow for each fetched row, then end. It stops early
 * when isInterrupted turns true.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Translate;

/**
 * Feeds a JDBC ResultSet to a formatter, using the result set's metadata.
 */
public class ResultSetFormatterWrapper extends ResultsFormatterWrapper {
	
	private ResultSet m_rs;
	private ResultSetMetaData m_meta;
	
	/**
	 * Lets subclasses call setResultSet later. Until then, m_rs and m_meta are null.
	 */
	protected ResultSetFormatterWrapper(){};
	
	public ResultSetFormatterWrapper(ResultSet rs){
		setResultSet(rs);
	}
	
	protected void setResultSet(ResultSet rs){
		m_rs = rs;
		try {
			// Column metadata is read from the result set itself.
			m_meta = m_rs.getMetaData();
			// Sized count+1 so that entries line up with the 1-based JDBC column numbers; s[0]
			// stays 0. Date and time columns get width 25, and others get the length of their
			// name, so EMPNO gives 5.
			int s[] = new int[m_meta.getColumnCount() + 1];
			List<String> list = new ArrayList<String>();
			for(int i = 1; i < (m_meta.getColumnCount() + 1); i++){
				String name = m_meta.getColumnName(i);
				list.add(name);
				switch(m_meta.getColumnType(i)){
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
						s[i] = 25;
					break;
					default:
						s[i] = (name).length();
				}
			}
			this.setColumnNames(list);
			this.setColumnSizes(s);
		} catch (SQLException e) {
    		// On failure the exception is only handled, and the names and sizes are left as they
    		// were.
    		ExceptionHandler.handleException(e);
		}
	}

	
	@Override
	public Connection getConnection(){
        Connection ret = null;
    	
        try {
        	// A SQLException here gives a null connection instead of propagating.
        	ret = m_rs.getStatement().getConnection();
        } catch (SQLException e) {
        }
		return ret;
	}
	
	@Override
	public int getDataType(int index) throws SQLException {
		return m_meta.getColumnType(index);
	}
    
    @Override
    public int print() throws IOException {
        int ret = 0;

        m_formatter.start();

        try{
            // next() runs before the interrupt check, so one row may be fetched but never printed.
            while((m_rs.next()) && !isInterrupted()){
                m_formatter.log(Translate.translate("Row:" + m_rs.getRow()));
                m_formatter.startRow();
                for(int i = 0; i < m_meta.getColumnCount(); i++){
                   	// The JDBC column number is passed as both index and coltype. Index 0 is never
                   	// passed, so the formatters' index-0 skips do not apply here.
                   	m_formatter.printColumn(m_rs.getObject(i + 1), (i + 1),i + 1);
                }
                m_formatter.endRow();
            	// Holds the number of the last row printed, or 0 if there were none.
            	ret = m_rs.getRow();
            }
        } catch (SQLException e){
    		ExceptionHandler.handleException(e);
        }catch (IOException e){
    		ExceptionHandler.handleException(e);
        }
        // Runs after handled SQL or IO errors as well, so formatters such as ExcelFormatter still
        // write and close their output.
        m_formatter.end();
        return ret;
    }
	
	@Override
	public String getSQL() {
		// With null here, ExcelFormatter adds no SQL sheet.
		return null;
	}

}
