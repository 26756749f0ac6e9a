/*
 * Writes a two-line UTF-8 CSV whose first header field is a single character. It checks that the
 * reader gives the header as column names and the data line as row 2.
 */
package oracle.dbtools.raptor.data.readers;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVReaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The import wizard reads a plain UTF-8 file whose second character is the delimiter. */
    @Test
    public void readsUtf8FileWithShortFirstField() throws Exception {
        File f = dir.newFile("d.csv");
        Files.write(f.toPath(), "A,NAME\n1,x\n".getBytes(StandardCharsets.UTF_8));
        CSVReader reader = new CSVReader(f.getPath());
        assertArrayEquals(new String[] {"A", "NAME"}, reader.getColumnNames());
        // The header counts as row 1, so row 2 is the first data line.
        assertArrayEquals(new String[] {"1", "x"}, reader.getRow(2));
    }
}
