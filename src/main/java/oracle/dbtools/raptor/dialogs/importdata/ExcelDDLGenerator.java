/*
 * Builds Oracle SQL text for a spreadsheet import: one CREATE TABLE statement from a
 * column-definition table model, and one INSERT statement per sheet row. generateDML first calls
 * getOracleTypePosition to pair each spreadsheet column with its matching model row. It then
 * builds the column list once and, for every sheet row, turns each matched cell into text.
 * processDataType wraps that text as a quoted string, a TO_TIMESTAMP or TO_DATE call, or a bare
 * literal through toLiteral. Model values are read by fixed column index, so the model's column
 * layout must match the indexes used here.
 */
package oracle.dbtools.raptor.dialogs.importdata;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.table.DefaultTableModel;

import oracle.dbtools.db.DBUtil;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class ExcelDDLGenerator {
	public ExcelDDLGenerator() {
		super();
	}


	/**
	 * Spaces are stripped from the table name; each model row gives a column named by column 0 and
	 * typed by column 1, and rows are joined with ",\n" except after the last. Example: rows (ID,
	 * NUMBER) and (NAME, VARCHAR2, empty size) give "ID" NUMBER,\n"NAME" VARCHAR2(200) followed by
	 * ");".
	 */
	public static String generateDDL(String tableName, DefaultTableModel dm){
    String ddl = "Create Table " + DBUtil.enquote(tableName.replaceAll(" +", "")) +" (\n";

    for(int i = 0; i < dm.getRowCount(); i++){
      String type = (String)dm.getValueAt(i,1); 

      ddl += "\"" + dm.getValueAt(i,0) + "\" " + dm.getValueAt(i,1);
           
      // Only the exact uppercase text VARCHAR2 gets a length; a null or empty size in column 3
      // falls back to 200.
      if(type.equals("VARCHAR2")){
        String size = (String)dm.getValueAt(i,3);
        if(size != null && !size.equals("")){
          ddl += "("+size+")";
        } else{
          ddl += "(200)";
        }
      }

      if(i < dm.getRowCount() - 1){
        ddl += ",\n";
      } 
    }

      ddl += ");\n";

  return ddl;
  }

  /**
   * Each spreadsheet column is compared case-insensitively with column 0 of every model row; a
   * later match overwrites an earlier one, so the last matching row wins. The result keeps the
   * order of xlsColPos but can be shorter, since columns without an Oracle name are dropped.
   */
  public static ArrayList<ExcelOracleColumnType> getOracleTypePosition(DefaultTableModel dm, ArrayList<ExcelColumnPosition> xlsColPos){
    ArrayList<ExcelOracleColumnType> colPos = new ArrayList<ExcelOracleColumnType>();

    for(int i  = 0; i < xlsColPos.size(); i++){
      ExcelOracleColumnType eoct = new ExcelOracleColumnType();
      eoct.setName(xlsColPos.get(i).getName());
      eoct.setExcelSheetPostion(xlsColPos.get(i).getColumn());

      for(int j = 0; j < dm.getRowCount(); j++){
        if(dm.getValueAt(j,0).toString().equalsIgnoreCase(xlsColPos.get(i).getName())){
          eoct.setOracleColName(dm.getValueAt(j,1).toString());
          eoct.setDataType((String)dm.getValueAt(j,2));
          eoct.setDataTypeModelPostion(j);
          eoct.setFormat((String)dm.getValueAt(j,5));
        }
      }

      if(!eoct.getOracleColName().equals("")){
        colPos.add(eoct);
      }
    }

    return colPos;
  }

  //give the database model and hssfsheet to process
	public static ArrayList<String> generateDML(String tableName, DefaultTableModel dm, HSSFSheet sheet, ArrayList<ExcelColumnPosition> xlsColPos, boolean headersOn, boolean useOracleName){
    ArrayList<String> dml = new ArrayList<String>();
    String insertStmnt = "";
    ArrayList<ExcelOracleColumnType> colPos = getOracleTypePosition(dm,xlsColPos);
    String values = "";
    
    int loopStart = 0;
    int counter = 0;
    
    // Sheet row 0 is skipped as a header when headersOn is set, and also whenever the model has no
    // rows.
    if(dm.getRowCount() > 0 && !headersOn){
      loopStart = 0;
    } else{
      loopStart = 1;
    }

    //Start assembling Query
    insertStmnt += "(";
    
    // The column list is built once and shared by every INSERT; a comma follows each non-empty
    // name except the last, which closes the parenthesis.
    for(int i = 0; i < colPos.size(); i++){
      insertStmnt += DBUtil.enquote(useOracleName?colPos.get(i).getOracleColName():colPos.get(i).getName()); 
      counter = i;
      counter++;
      if(!(useOracleName?colPos.get(i).getOracleColName():colPos.get(i).getName()).equals("")){
        if(counter < colPos.size()){
          insertStmnt +=",";
        } else{
          insertStmnt += ")";  
        }
      }
    }

    //loop through vals and assemble query
    //Row
    for(int i = loopStart; i <= sheet.getLastRowNum(); i++){
      values = " VALUES(";
      // getLastRowNum is a zero-based index, so the loop bound is inclusive.
      HSSFRow row = sheet.getRow(i);
      //rows absent from the sheet are left out
      if(row == null){
        continue;
      }
      
      //col
      for(int j = 0; j < colPos.size(); j++){
        boolean nulCol = false;

        HSSFCell cell = row.getCell((short)colPos.get(j).getExcelSheetPostion());
        
        String cellValue = "";
        String format = colPos.get(j).getFormat();
        if(cell == null){
          cellValue = "NULL";
          nulCol = true;
        } else{
          int cellType = cell.getCellType();
          //a formula giving a number is read as that number; its other results (text, true/false, error) read NaN
          if(cellType == HSSFCell.CELL_TYPE_FORMULA && !Double.isNaN(cell.getNumericCellValue())){
            cellType = HSSFCell.CELL_TYPE_NUMERIC;
          }
          switch (cellType){
            case HSSFCell.CELL_TYPE_NUMERIC :
              double numeric = cell.getNumericCellValue();
              if(HSSFDateUtil.isCellDateFormatted(cell)){
                String datetime = "";
                String quote = "'";
                Calendar calendar=Calendar.getInstance();
                Date d = HSSFDateUtil.getJavaDate(numeric);
                calendar.setTime(d);
                // Calendar months are zero-based, hence the +1; substring(2) keeps the last two
                // digits of a four-digit year, giving M/D/YY text.
                String sYear = String.valueOf(calendar.get(Calendar.YEAR));
                sYear = sYear.substring(2);
                datetime += calendar.get(Calendar.MONTH)+1;
                datetime += "/";
                datetime += calendar.get(Calendar.DAY_OF_MONTH);
                datetime += "/";
                datetime += sYear;
              
                cellValue = datetime;
                //a DATE or TIMESTAMP column takes the whole date and time, whatever its format for text
                if(colPos.get(j).getDataType().toLowerCase().matches("(date|timestamp).*")){
                  cellValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
                  format = "YYYY-MM-DD HH24:MI:SS";
                }
              } else{
                Double val = cell.getNumericCellValue();
                // Locale.US symbols keep '.' as the decimal separator whatever the default locale.
                // Whole values use the grouping pattern and then lose their commas, e.g. 1234567.0
                // becomes 1,234,567 and then 1234567. Fractional values switch to a pattern with
                // up to eleven decimals and no integer minimum, so 2.5 gives 2.5 and 0.5 gives .5.
                DecimalFormat df = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.US));
                if(val.doubleValue() != Math.round(val)){
                  df.applyPattern("#.###########");
                }
                cellValue = df.format(val);
                if(cellValue.contains(",")){
                  cellValue = cellValue.replaceAll(",","");
                }
              }
              break;
            case HSSFCell.CELL_TYPE_STRING :
              cellValue = cell.getStringCellValue();
              break;
            case HSSFCell.CELL_TYPE_BLANK :
              // A blank cell that reads as empty text or zero becomes NULL; otherwise cellValue
              // stays empty text.
              if(cell.getStringCellValue().equals("") || cell.getStringCellValue() == null || cell.getNumericCellValue() == 0){
                cellValue = "NULL";
                nulCol = true;
              }
              break;
            case HSSFCell.CELL_TYPE_BOOLEAN :
              // Booleans are written as 1 or 0.
              if(cell.getBooleanCellValue() == true){
                cellValue = "1";
            }else{
              cellValue = "0";
            }
            break;
            case HSSFCell.CELL_TYPE_ERROR :
              cellValue = "NULL";
              nulCol = true;
              break;
            default :
              cellValue = cell.getStringCellValue();
              if(cellValue.equals("")){
                cellValue = "NULL";
                nulCol = true;
              }
          }
        }//end big if statement
        // format may have been replaced above for date-formatted cells, so the DATE or TIMESTAMP
        // conversion matches the text produced.
        values += processDataType(cellValue,colPos.get(j),format,nulCol);

        if(j < colPos.size()){
          // Commas follow the same rule as the column list, so values line up with their column
          // names.
          if(!colPos.get(j).getOracleColName().equals("")){
            if((j + 1) < colPos.size()){
              values += ",";
            }
          }
        }
      }//End Col Loop
      
      //add this record to dml list
      String quotedName = tableName.replaceAll(" +", "");
      // Spaces are stripped the same way as in generateDDL, so the INSERT names the table that was
      // created.
      quotedName = DBUtil.enquote(quotedName);
      dml.add("insert into " + quotedName + " " + insertStmnt + values + ");\n");
    }//End Row Loop
    
    return dml;
  }

  /**
   * The SQL form is chosen by a case-insensitive prefix of the data type: varchar or char gives a
   * quoted string, timestamp gives TO_TIMESTAMP(value, format), date gives TO_DATE, and anything
   * else goes through toLiteral. String.valueOf turns a null format into the text null.
   */
  private static String processDataType(String value, ExcelOracleColumnType colPos, String format, boolean isNull){
    String script = "";
    if(colPos.getDataType().toLowerCase().startsWith("varchar") || colPos.getDataType().toLowerCase().startsWith("char")){
      String temp = EscapeChars.forRegex(value);

      script = "'" + temp + "'";
     
    } else if(colPos.getDataType().toLowerCase().startsWith("timestamp")){
      script = "TO_TIMESTAMP('" + EscapeChars.forRegex(value) + "'," + "'" + EscapeChars.forRegex(String.valueOf(format)) + "')";
    } else if(colPos.getDataType().toLowerCase().startsWith("date")){
      script = "TO_DATE('" + EscapeChars.forRegex(value) + "'," + "'" + EscapeChars.forRegex(String.valueOf(format)) + "')";
    } else if(colPos.getDataType().toLowerCase().equals("number") || colPos.getDataType().toLowerCase().equals("integer")){
      script = toLiteral(value);
    } else{
      script = toLiteral(value);
    }
    
    // isNull overrides every branch, so a missing cell becomes SQL NULL rather than the quoted
    // string 'NULL'.
    if(isNull){
      script = "NULL";
    }
    
    return script;
  }

  /**
   * Text that parses as a BigDecimal is written bare, e.g. 42 stays 42, while abc becomes a quoted
   * string; null and NULL both give SQL NULL.
   */
  private static String toLiteral(String value){
    if(value == null || value.equals("NULL")){
      return "NULL";
    }
    try{
      new BigDecimal(value);
      return value;
    } catch(NumberFormatException e){
      return "'" + EscapeChars.forRegex(value) + "'";
    }
  }
}
