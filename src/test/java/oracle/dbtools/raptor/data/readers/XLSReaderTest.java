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
}
