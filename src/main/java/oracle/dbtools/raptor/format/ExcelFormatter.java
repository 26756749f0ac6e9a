/*
 * Builds an Excel workbook in memory and writes it to the output stream only in end. start creates
 * the first sheet with a frozen header row. Each startRow adds a row and moves to a new sheet
 * after 64000 rows. printColumn places a value in cell coltype-1 of the current row. end
 * optionally adds a sheet holding the SQL, then writes and closes the stream. The workbook, sheet,
 * row and cell fields carry state between calls, so start must run before any row.
 */
package oracle.dbtools.raptor.format;

import java.awt.Font;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.Translate;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelFormatter extends ResultsFormatter {
    
    private HSSFWorkbook _wb;
    private HSSFSheet _ws;
    /**
     * Index of the last row created on the current sheet. Row 0 of the first sheet holds the
     * header.
     */
    private long _rownum;

    private HSSFRow _currRow;
    private HSSFCell _currCell;
    
    private HSSFCellStyle _rightAlign;
    
    /**
     * Index of the last cell written by printColumn in the current row. endRow adds its blank cell
     * just after it.
     */
    private short _cell;
    
    public ExcelFormatter(){
        super("XLS", Translate.translate("XLS"), "xls");
    }

    public void start() throws IOException {
        _wb = new HSSFWorkbook();
        _ws = _wb.createSheet();
        _rightAlign = _wb.createCellStyle();
        _rightAlign.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        // Font.decode(null) returns the default AWT font. Only its name is copied into the style
        // used for numbers.
        Font f = Font.decode(null);
        HSSFFont font = _wb.createFont();
        font.setFontName(f.getName());
        _rightAlign.setFont(font);
        
        _currRow = null;
        _currCell = null;
        
        _wb.setSheetName(0, "Export Worksheet");
        _rownum = 0;
        
        short s = Short.valueOf(_rownum + "");
        _currRow = _ws.createRow(s);

        short cell = 0;
        int count = getColumnCount();
        for(int i = 1; i < count; i++){
            _currCell = _currRow.createCell(cell);
            _currCell.setEncoding(HSSFCell.ENCODING_UTF_16);
            String name = getColumnName(i);
            _currCell.setCellValue(name);
            cell++;
        }
        // After names 1..count-1, one blank cell is added at index count-1.
        _currCell = _currRow.createCell(cell);
        _currCell.setCellValue(" ");

        // Freezes the top row, so the header stays visible while scrolling.
        _ws.createFreezePane(0, 1, 0, 1);
    }
    
    public void startRow() throws IOException {
        // A row with index 64001 is still written. The next call then starts a new sheet, and data
        // resumes at row 1 with no header row.
        if(_rownum > (64000)){
            _ws = _wb.createSheet();
            _rownum = 0;
        }
        
        _rownum++;
        
        int s = Integer.valueOf(new String(_rownum + ""));
        _currRow = _ws.createRow(s);
    }

    public void printColumn(Object obj, int index) throws IOException {
    }

    
    public void endRow() throws IOException {
        // Uses the cell index left by the last printColumn call. If the highest index was 3, the
        // blank cell goes at 4.
        _cell++;

        _currCell = _currRow.createCell(_cell);
        _currCell.setCellValue(" ");
    }

    public void end() throws IOException {
        
        String sql = getWrapper().getSQL();
        if(sql != null){
            // The first sheet is set to fit to page only when SQL is present. The SQL text goes in
            // row 1, cell 1 of a sheet named "SQL".
            _ws = _wb.getSheetAt(0);
            _ws.setFitToPage(true);
            _ws = _wb.createSheet("SQL");
            _currRow = _ws.createRow(1);
            _currCell = _currRow.createCell((short) 1);
            _currCell.setCellValue(sql);
        }
        
        // The stream is closed after writing, so nothing more can be written to it after end.
        _wb.write(getOutputStream());
        getOutputStream().close();
    }
    
    public void setTableName(final String tname) {
    }
    

    public void printColumn(Object obj, int index, int coltype) throws IOException {
        // Wraps a short. The wrapper passes the JDBC column number as coltype, so column 1 lands
        // in cell 0.
        _cell = Short.valueOf((coltype - 1) + "");
        
        _currCell = _currRow.createCell(_cell);
        _currCell.setEncoding(HSSFCell.ENCODING_UTF_16);
        int objtype = 0;

        // A coltype of 0 or less is treated as java.sql.Types.NUMERIC (2). If the lookup below
        // fails, objtype stays 0 and the value takes the default string branch.
        if(coltype <= 0) {
        	objtype = 2;
        }
        else
	        try {
	            objtype = getDataType(coltype);
	        } catch(Exception e) { 
        		Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
         	}

        switch(objtype){
            case Types.BIGINT:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.INTEGER:
            case Types.NUMERIC:{
                    _currCell.setCellStyle(_rightAlign);
                    BigDecimal ret = null;
                    if(obj!= null){
                        try{
                            // Tries the plain string first. If that fails, it retries with the
                            // formatted value after turning commas into dots, so 1,5 becomes 1.5.
                            // A second failure throws out of this method.
                            ret = new BigDecimal(obj.toString());
                        }
                        catch(Exception e){
                            ret = new BigDecimal((getValue(obj).toString()).replace(",","."));
                        }
                                                
                        NLSUtils.format(getConnection(), ret);
                        // The number is stored as a double, so digits beyond double precision are
                        // lost. A null value leaves the right-aligned cell empty.
                        _currCell.setCellValue(ret.doubleValue());
                    }
                }
                break;
            case Types.CHAR:
            case Types.VARCHAR: {
                    if(obj != null)
                        _currCell.setCellValue(getValue(obj).toString());
                }
                break;
            default:
                    if(obj != null)
                        _currCell.setCellValue(getValue(obj).toString());                       
        }       
    }
}
