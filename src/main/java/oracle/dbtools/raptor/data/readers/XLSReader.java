package oracle.dbtools.raptor.data.readers;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Reader class for Excel(&reg;) format (.xls) files
 */
public class XLSReader extends DataReader {

  /**
   * Column widths cached per sheet, keyed by zero-based column index.
   */
  private HashMap<HSSFSheet, HashMap<Integer, Integer>> sheetWidths = new HashMap<>();
  private HashMap<Integer, Integer> colwidths;
  private static String XLS = "XLS";
  private HSSFWorkbook                  _workbook;
  private HSSFSheet                     currentSheet;
  /**
   * Reference row whose cell span bounds every row returned by getRow. It is set lazily to the
   * first existing row by getColumnCount or getColumnNames and is cleared when the sheet changes.
   */
  private HSSFRow                       row;
  private int                           currentRow = 0;

  /**
   * Get all rows from the worksheet and return as list.
   * 
   * @return list of row objects (object[])
   */
  @Override
  public List<Object[]> getAllRows() {
    
    List<Object[]> list = new ArrayList<Object[]>();
    Object[] objarr = null;
    int start=0;
    int end;
    // With a header, sheet row 0 holds the column names and is skipped.
    if(getHeader()==true) start = 1; 
    end = currentSheet.getLastRowNum();
    for (int i = start; i <= end; i++) {
      Object[] objs = getRow(i);
      // Rows absent from the sheet are left out, so list positions need not match sheet row
      // numbers.
      if (objs != null){
        list.add(objs);
      }
    }
    
    return list;
  }
  
  /**
   * Get the count of columns on the worksheet.
   * @return The column count.
   */
  public int getColumnCount() {
    short count = 0;
    
    // Caching the row here also fixes the column span that getRow uses afterwards.
    if(row == null) {        //If we aren't restricting then we will take first row
      row = getFirstNonEmptyRow();
    }
    if(row != null) { 
      count = (short) (row.getLastCellNum() + 1); // the POI in use gives the last cell's index
    }
    return count;
  }

  /**
   * Obtain the column names
   * @return The column names as a String[]
   */
  public String[] getColumnNames() {
    short start = 0;
    short end = 0;
    
    if(getHeader()==true) {
      
      if(row == null) {          //If we aren't restricting then we will take first row
        row = getFirstNonEmptyRow();
      }
      if(row != null) {
        start = row.getFirstCellNum();
        end = (short) (row.getLastCellNum() + 1);
      }
      
      List<String> list = new ArrayList<String>();
      // The loop treats end as exclusive. A header cell with no value falls back to
      // getDefColumn().
      for (int i = start; i < end; i++) {
        HSSFCell cell = row.getCell((short) i); 
        Object value = cell != null ? Value(cell) : null;
        list.add(value != null ? value.toString() : getDefColumn());
      }      
      return list.toArray(new String[list.size()]);
    } else {
      return getDefaultColumnNames();
    }
  }

  /**
   * Obtain the data as String[] for the given row
   * @param rown the 0 indexed row. First row = 0.
   * @return The row data in a String[]
   */
  @Override
  public Object[] getRow(int rown) {
    // This local row is the row being read. this.row is the reference row that sets the span.
    HSSFRow row =  currentSheet.getRow(rown);
    int start=0;
    int end=0;
    HSSFCell cell = null;
    Object[] row_data = null;
    
    List<Object> list = new ArrayList<Object>();
      // Returns null when the sheet has no such row.
      if (row != null) {
        if(this.row==null){   //If we aren't restricting then we will take first row
          start = row.getFirstCellNum();
          end = row.getLastCellNum() + 1;
        }else {
          start = this.row.getFirstCellNum();
          end = this.row.getLastCellNum() + 1;
        }
          for (int i = start; i < end; i++) {
            cell = row.getCell((short) i);
            // A missing cell keeps its slot as null, so every row read against the same reference
            // row has the same length.
            if(cell == null) {
              list.add(null);
            } else {              
              list.add(Value(cell)); //Compute value
            }
          }
        // Value returns only Strings or null, so the list fits in a String[].
        row_data = list.toArray(new String[list.size()]);      

      }
      return row_data;
  }

  /**
   * Get the row count
   * @return The row count.
   */
  public int getRowCount() {
    return currentSheet.getLastRowNum() + 1; // the last row's index is zero-based
  }

  public String getType(int coln) {
    return null;
  }
  /**
   * Get the width of the provided column
   * @param coln - 0 indexed column number
   * @return the width of the column
   */
  public int getWidth(int coln) {
    
    int li_max_width = 0;
    int li_temp = 0;
    HSSFRow row = null;
    HSSFCell cell = null;
    
    // Cached widths are looked up by sheet first, then by column.
    if (sheetWidths.get(currentSheet) != null){
      colwidths = sheetWidths.get(currentSheet); //Obtain from the sheetWidths hashmap
    }
    else {
      colwidths = new HashMap<Integer, Integer>(); //Initialize 
    }
    
    if(colwidths.get(coln)!= null) {
      return colwidths.get(coln);          
  }else{
    for (int i=0; (i==0 || i<=currentSheet.getLastRowNum() ); i++){
      row = currentSheet.getRow(i);
      li_temp = 0;
      if (row == null) continue;
        cell = row.getCell( (short) coln);
        if (cell == null) continue;
        // the lengths below give the width of the cell
        switch (cell.getCellType()) {
        case HSSFCell.CELL_TYPE_STRING:{
          if(cell.getStringCellValue()==null){
            li_temp = Double.toString(cell.getNumericCellValue()).length();
          }else {
          li_temp = cell.getStringCellValue().length(); 
          }
          break;
        }
        case HSSFCell.CELL_TYPE_NUMERIC:{
          li_temp = Double.toString(cell.getNumericCellValue()).length();
          break;
          
        }
        case HSSFCell.CELL_TYPE_BLANK:{
          li_temp = Double.toString(cell.getNumericCellValue()).length();
          break;
        }
        default:
          break;
        }
      
      if (li_temp >li_max_width ){
        li_max_width = li_temp;
      }
    }

    colwidths.put(coln, li_max_width);    

    return li_max_width; 
    }
  }
  
  /**
   * Get the number of pages, i.e. the number of sheets in the Excel(&reg;) workbook
   * @return number of Sheets
   */
  public int getNosPages() {
    // The exception is caught right here, so a missing workbook is only logged at this point.
    try {
      if (_workbook == null) {
        throw new DataReaderException("No filename set on data reader.");
      }
    } catch (DataReaderException e) {
      Logger.getLogger(this.getClass().getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    return _workbook.getNumberOfSheets();
  }
  
  /**
   * Get pages names from the Excel(&reg;) workbook
   * @return the page Names as String[]
   */
  public String[] getPageNames() {
    List<String> pnames = new ArrayList<String>();
    for (int i = 0; i < _workbook.getNumberOfSheets(); i++) {
      pnames.add(_workbook.getSheetName(i));
    }
    return pnames.toArray(new String[pnames.size()]);
  }
  
  /**
   * Gets the page label
   * @return the page label
   */
  public String getPageLabel() {
    return "Worksheet";
  }

  /**
   * Gets the current page, i.e. sheet in workbook
   * @return POI HSSF Sheet
   */
  public HSSFSheet getCurrentPage() {
    return currentSheet;
  }
  
  /**
   * Get the type of the file
   * @return the {@value #XLS}
   */
  public String getType() {
    return XLS;
  }

  /**
   * Open the Excel(&reg;) .xls file and set POI HSSF workbook and current sheet
   * @param inputfile path of the file
   */
  public void openFile(String inputfile) {

    HSSFWorkbook wb = null;
    // Always starts on sheet 0. On failure the error is logged, _workbook becomes null and
    // currentSheet keeps its earlier value.
    try{
      wb = new HSSFWorkbook(new FileInputStream(inputfile));
      currentSheet = wb.getSheetAt(0);
    } catch (FileNotFoundException e) {
      Logger.getLogger(this.getClass().getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e);
    } catch (IOException e) {
      Logger.getLogger(this.getClass().getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    _workbook = wb;
  } 

  /**
   * Converts a cell to its display text. Formula and error cells, blank cells and a null cell all
   * give null.
   */
  private Object Value(HSSFCell cell) {
    if(cell != null) {
      switch (cell.getCellType()) {
      case HSSFCell.CELL_TYPE_BOOLEAN:
        if(cell.getBooleanCellValue()) {
          return "true";
        } else {
          return "false";
        }
      case HSSFCell.CELL_TYPE_NUMERIC:{
        double d = cell.getNumericCellValue();
        String rvalue = "";
        // Calendar.MONTH is zero-based, hence the +1. The year keeps only the digits after the
        // first two, so a four-digit year becomes two digits. The result is month/day/year in the
        // default time zone.
        if(HSSFDateUtil.isCellDateFormatted(cell)) {
            Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(HSSFDateUtil.getJavaDate(d));
            rvalue = (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/" + String.valueOf(cal.get(Calendar.YEAR)).substring(2);
        }else{
            // Double.toString keeps a fraction, so a whole number 5 becomes "5.0".
            Double nval = Double.valueOf(cell.getNumericCellValue());
          rvalue = nval.toString();
        }
        return rvalue;
      }
      case HSSFCell.CELL_TYPE_STRING:
        if(cell.getStringCellValue() == null) {
          return "";
        } else {       
          return cell.getStringCellValue();    
        } 
      case HSSFCell.CELL_TYPE_BLANK:
        return null; 
      }
    }
    return null;
  }

  /**
   * Set the page, i.e. sheet in workbook to the requested sheet
   * @param pnum Sheet number
   */
  public void setPage(int pnum) {
    // currentRow and the reference row are reset, so readline starts at the first row of the new
    // sheet.
    currentSheet = _workbook.getSheetAt(pnum);
    currentRow = 0;
    row = null;
  }

  /**
   * Read the line from the current sheet at the location of the next row
   */
  @Override
  public Object[] readline() {
      // Advances even when the row is missing, so gaps and positions past the end return null.
      Object[] s = getRow(currentRow);
      currentRow++;
      return s;
  }
  
  /*
   * Returns the first existing row of the current sheet.
   */
  private HSSFRow getFirstNonEmptyRow() {
    HSSFRow nextRow = null;
    // The i==0 term makes sure row 0 is tried even when the sheet reports 0 as its last row.
    // Returns null when no row exists.
    for (int i=0; (i==0 || i <= currentSheet.getLastRowNum() ); i++){
      nextRow = currentSheet.getRow(i);
      if(nextRow != null) {
        break;
      }
    }
    return nextRow;
  }
 
}
