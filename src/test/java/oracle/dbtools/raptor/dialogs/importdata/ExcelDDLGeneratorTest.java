/*
 * Builds small HSSF sheets in memory, a header row followed by data rows. Each sheet goes to
 * ExcelDDLGenerator.generateDML together with a table model of column rows and a list of sheet
 * column positions to import, and the returned INSERT text is compared. Each model row has six
 * entries: the first two hold the column name, the third its type, and the sixth a date format
 * where one is used. The model's header is six null entries.
 */
package oracle.dbtools.raptor.dialogs.importdata;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.Test;

/** The insert statements made from the rows of an Excel sheet. */
public class ExcelDDLGeneratorTest
{
  @Test
  public void booleanCellsInsertOneForTrueAndZeroForFalse()
  {
    HSSFSheet sheet = new HSSFWorkbook().createSheet("s");
    // Row 0 holds the header and data starts at row 1.
    sheet.createRow(0).createCell((short) 0).setCellValue("FLAG");
    for (int i = 1; i <= 2; i++)
    {
      HSSFRow row = sheet.createRow(i);
      // Row 1 gets true and row 2 gets false, expected as 1 and 0.
      row.createCell((short) 0).setCellValue(i == 1);
    }
    DefaultTableModel dm = new DefaultTableModel(new Object[][] { { "FLAG", "FLAG", "NUMBER", "", "", "" } }, new Object[6]);
    ArrayList<String> dml = ExcelDDLGenerator.generateDML("T", dm, sheet,
        new ArrayList<ExcelColumnPosition>(Arrays.asList(new ExcelColumnPosition("FLAG", 0))), true, true);
    assertEquals(2, dml.size());
    assertEquals("insert into T (FLAG) VALUES(1);\n", dml.get(0));
    assertEquals("insert into T (FLAG) VALUES(0);\n", dml.get(1));
  }

  @Test
  public void emptyRowIsLeftOut()
  {
    HSSFSheet sheet = new HSSFWorkbook().createSheet("s");
    sheet.createRow(0).createCell((short) 0).setCellValue("N");
    // Row 1 is never created, so the sheet jumps from the header to row 2, and only row 2's value
    // 7 yields a statement.
    sheet.createRow(2).createCell((short) 0).setCellValue(7);
    DefaultTableModel dm = new DefaultTableModel(new Object[][] { { "N", "N", "NUMBER", "", "", "" } }, new Object[6]);
    ArrayList<String> dml = ExcelDDLGenerator.generateDML("T", dm, sheet,
        new ArrayList<ExcelColumnPosition>(Arrays.asList(new ExcelColumnPosition("N", 0))), true, true);
    assertEquals(Arrays.asList("insert into T (N) VALUES(7);\n"), dml);
  }

  @Test
  public void columnListIsClosedWhenOnlySomeColumnsAreImported()
  {
    HSSFSheet sheet = new HSSFWorkbook().createSheet("s");
    HSSFRow head = sheet.createRow(0);
    head.createCell((short) 0).setCellValue("A");
    head.createCell((short) 1).setCellValue("B");
    HSSFRow row = sheet.createRow(1);
    row.createCell((short) 0).setCellValue(1);
    row.createCell((short) 1).setCellValue(2);
    // Both sheet columns have model rows, but only A is in the position list below, so the
    // statement must name A alone and close its column list.
    DefaultTableModel dm = new DefaultTableModel(new Object[][] { { "A", "A", "NUMBER", "", "", "" },
        { "B", "B", "NUMBER", "", "", "" } }, new Object[6]);
    ArrayList<String> dml = ExcelDDLGenerator.generateDML("T", dm, sheet,
        new ArrayList<ExcelColumnPosition>(Arrays.asList(new ExcelColumnPosition("A", 0))), true, true);
    assertEquals(Arrays.asList("insert into T (A) VALUES(1);\n"), dml);
  }

  @Test
  public void formulaWithANumberForItsResultInsertsTheNumber()
  {
    HSSFSheet sheet = new HSSFWorkbook().createSheet("s");
    sheet.createRow(0).createCell((short) 0).setCellValue("N");
    HSSFCell cell = sheet.createRow(1).createCell((short) 0);
    cell.setCellFormula("1+2");
    // Sets the formula's cached result; the expected insert uses that 3, not the formula text.
    cell.setCellValue(3);
    DefaultTableModel dm = new DefaultTableModel(new Object[][] { { "N", "N", "NUMBER", "", "", "" } }, new Object[6]);
    ArrayList<String> dml = ExcelDDLGenerator.generateDML("T", dm, sheet,
        new ArrayList<ExcelColumnPosition>(Arrays.asList(new ExcelColumnPosition("N", 0))), true, true);
    assertEquals(Arrays.asList("insert into T (N) VALUES(3);\n"), dml);
  }

  @Test
  public void dateCellGoesIntoADateColumnWithItsCenturyAndTime()
  {
    HSSFWorkbook book = new HSSFWorkbook();
    HSSFSheet sheet = book.createSheet("s");
    sheet.createRow(0).createCell((short) 0).setCellValue("D");
    HSSFCell cell = sheet.createRow(1).createCell((short) 0);
    cell.setCellValue(new GregorianCalendar(1905, Calendar.MARCH, 5, 13, 45, 7).getTime());
    cell.setCellStyle(book.createCellStyle());
    // The date format marks the cell as a date and would display a two-digit year and no seconds.
    // The insert still carries 1905 and the 07 seconds, in its own YYYY-MM-DD HH24:MI:SS form
    // rather than the model's DD-MON-YYYY.
    cell.getCellStyle().setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
    DefaultTableModel dm = new DefaultTableModel(new Object[][] { { "D", "D", "DATE", "", "", "DD-MON-YYYY" } }, new Object[6]);
    ArrayList<String> dml = ExcelDDLGenerator.generateDML("T", dm, sheet,
        new ArrayList<ExcelColumnPosition>(Arrays.asList(new ExcelColumnPosition("D", 0))), true, true);
    assertEquals(Arrays.asList("insert into T (D) VALUES(TO_DATE('1905-03-05 13:45:07','YYYY-MM-DD HH24:MI:SS'));\n"), dml);
  }

  @Test
  public void errorValueCellInsertsNull()
  {
    HSSFSheet sheet = new HSSFWorkbook().createSheet("s");
    sheet.createRow(0).createCell((short) 0).setCellValue("N");
    // An error value in a NUMBER column must become NULL.
    sheet.createRow(1).createCell((short) 0).setCellErrorValue((byte) 42);
    DefaultTableModel dm = new DefaultTableModel(new Object[][] { { "N", "N", "NUMBER", "", "", "" } }, new Object[6]);
    ArrayList<String> dml = ExcelDDLGenerator.generateDML("T", dm, sheet,
        new ArrayList<ExcelColumnPosition>(Arrays.asList(new ExcelColumnPosition("N", 0))), true, true);
    assertEquals(Arrays.asList("insert into T (N) VALUES(NULL);\n"), dml);
  }

  @Test
  public void formulaWithAnErrorForItsResultInsertsNullIntoAText()
  {
    HSSFSheet sheet = new HSSFWorkbook().createSheet("s");
    sheet.createRow(0).createCell((short) 0).setCellValue("S");
    HSSFCell cell = sheet.createRow(1).createCell((short) 0);
    cell.setCellFormula("1/0");
    // The cached result is NaN instead of a number, and the VARCHAR2 column receives NULL rather
    // than any text for it.
    cell.setCellValue(Double.NaN);
    DefaultTableModel dm = new DefaultTableModel(new Object[][] { { "S", "S", "VARCHAR2", "", "", "" } }, new Object[6]);
    ArrayList<String> dml = ExcelDDLGenerator.generateDML("T", dm, sheet,
        new ArrayList<ExcelColumnPosition>(Arrays.asList(new ExcelColumnPosition("S", 0))), true, true);
    assertEquals(Arrays.asList("insert into T (S) VALUES(NULL);\n"), dml);
  }

  @Test
  public void numbersKeepTheirValueInALocaleWithADecimalComma()
  {
    Locale locale = Locale.getDefault();
    // In the German locale 1234 would format as 1.234 and 1.5 as 1,5; the expected statements keep
    // 1234 and 1.5.
    Locale.setDefault(Locale.GERMANY);
    try
    {
      HSSFSheet sheet = new HSSFWorkbook().createSheet("s");
      sheet.createRow(0).createCell((short) 0).setCellValue("N");
      sheet.createRow(1).createCell((short) 0).setCellValue(1234);
      sheet.createRow(2).createCell((short) 0).setCellValue(1.5);
      DefaultTableModel dm = new DefaultTableModel(new Object[][] { { "N", "N", "NUMBER", "", "", "" } }, new Object[6]);
      ArrayList<String> dml = ExcelDDLGenerator.generateDML("T", dm, sheet,
          new ArrayList<ExcelColumnPosition>(Arrays.asList(new ExcelColumnPosition("N", 0))), true, true);
      assertEquals(Arrays.asList("insert into T (N) VALUES(1234);\n", "insert into T (N) VALUES(1.5);\n"), dml);
    }
    finally
    {
      // Restores the previous default locale even when an assertion fails, so later tests do not
      // run in the German locale.
      Locale.setDefault(locale);
    }
  }
}
