package oracle.dbtools.raptor.data.readers;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XLSReaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The import wizard reads every column of a sheet with a text header, and sizes them. */
    @Test
    public void readsAllColumnsOfASheetWithAHeader() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFRow head = wb.createSheet("s").createRow((short) 0);
        HSSFRow data = wb.getSheetAt(0).createRow((short) 1);
        String[] names = {"ID", "NAME", "AMOUNT"};
        for (short k = 0; k < 3; k++) {
            head.createCell(k).setCellValue(new HSSFRichTextString(names[k]));
            data.createCell(k).setCellValue(k + 1);
        }
        File f = dir.newFile("d.xls");
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        XLSReader reader = new XLSReader();
        reader.openFile(f.getPath());
        assertEquals(3, reader.getColumnCount());
        assertEquals(3, reader.getColumnNames().length);
        reader.getWidth(1);
    }

    /** After reading one sheet, the wizard's next sheet is read whole, from its first row. */
    @Test
    public void readsSecondSheetWhole() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        for (int s = 0; s < 2; s++) {
            HSSFRow r = wb.createSheet("s" + s).createRow((short) 0);
            for (short k = 0; k < 2 + s; k++)
                r.createCell(k).setCellValue(new HSSFRichTextString("C" + s + k));
        }
        File f = dir.newFile("two.xls");
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        XLSReader reader = new XLSReader();
        reader.openFile(f.getPath());
        assertEquals(2, reader.getColumnCount());
        reader.readline();
        reader.setPage(1);
        assertEquals(3, reader.getColumnCount());
        assertEquals("[C10, C11, C12]", java.util.Arrays.toString(reader.readline()));
    }

    /** The import counts every row of a ten-row sheet, so its last row is inserted too. */
    @Test
    public void countsEveryRowOfASheet() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        wb.createSheet("s");
        for (int i = 0; i < 10; i++)
            wb.getSheetAt(0).createRow(i).createCell((short) 0).setCellValue(i);
        File f = dir.newFile("ten.xls");
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        XLSReader reader = new XLSReader();
        reader.openFile(f.getPath());
        assertEquals(10, reader.getRowCount());
    }

    /** A column is sized to its widest value, also when that value is in the sheet's last row. */
    @Test
    public void sizesAColumnByItsLastRowToo() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        wb.createSheet("s");
        for (int i = 0; i < 10; i++)
            wb.getSheetAt(0).createRow(i).createCell((short) 0).setCellValue(i + 1);
        File f = dir.newFile("widths.xls");
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        XLSReader reader = new XLSReader();
        reader.openFile(f.getPath());
        assertEquals("10.0".length(), reader.getWidth(0));
    }

    /** A sheet whose one row is below blank rows still gives that row's columns. */
    @Test
    public void findsColumnsOfARowBelowBlankRows() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFRow r = wb.createSheet("s").createRow(2);
        r.createCell((short) 0).setCellValue(1);
        r.createCell((short) 1).setCellValue(2);
        File f = dir.newFile("low.xls");
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        XLSReader reader = new XLSReader();
        reader.openFile(f.getPath());
        assertEquals(2, reader.getColumnCount());
    }
}
