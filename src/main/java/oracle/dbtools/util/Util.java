package oracle.dbtools.util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Small helpers of the parser: a token interval [x,y) packed into one int (x in the high 16 bits,
 * y in the low 16 bits, so intervals order by x, then y), and reading a whole file.
 */
public class Util {
    public static int pair(int x, int y) {
        // y is masked to its low 16 bits: pair(3, 7) = 0x00030007 = 196615.
        return (x << 16) | (y & 0xFFFF);
    }

    public static int X(int pair) {
        // The unsigned shift reads x back for any x from 0 to 65535.
        return pair >>> 16;
    }

    public static int Y(int pair) {
        return pair & 0xFFFF;
    }

    public static String readFile(String fileName) throws IOException {
        // Decoded with the platform default charset.
        return new String(Files.readAllBytes(Paths.get(fileName)), Charset.defaultCharset());
    }
}
