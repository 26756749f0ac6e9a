/*
 * Reads delimited text files as rows of string fields and guesses each column's data type and
 * width from its content. The constructor opens a reader that only readline advances.
 * getColumnNames, getRow, getRowCount, getAllRows, getType and getWidth each open a fresh reader
 * on the file name and rescan from the start, so they leave the readline position alone. These
 * methods return null, empty or zero results when the first open failed. Each line is split on the
 * delimiter and a field's surrounding double quotes are removed.
 */
package oracle.dbtools.raptor.data.readers;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.data.core.DataType;
import oracle.dbtools.raptor.data.core.StringTokenizer;

public class CSVReader extends DataReader {
    private static final String CSV = "CSV";
    private BufferedReader m_csvFileReader = null;
    private String m_delimiter = ",";
    private boolean _headerSkipped = false;

    public CSVReader(String filename) {
        super(filename);
        // super(filename) already reaches openFile through setFileName, but this class's field
        // initializer then resets m_csvFileReader to null after super returns, so the file has to
        // be opened again here.
        this.openFile(filename);
        this._headerSkipped = false;
    }

    /**
     * Leaves no file open; the registry builds readers this way only to read getType.
     */
    public CSVReader() {
    }

    /**
     * Splits the first line of the file. It returns null when no file is open, on a read error, or
     * when the file is empty, because splitRow gets null then.
     */
    public String[] getColumnNames() {
        BufferedReader reader = null;
        if (this.m_csvFileReader != null) {
            reader = openTmpFile(getFileName());
            try {
                return splitRow(reader.readLine());
            } catch (IOException e) {
                fireSimpleEvent("IO Issue in CSV Reader");
            }
        }
        return null;
    }

    /**
     * Reads rowno lines and keeps the last one, so rows count from 1; for example, rowno 3 returns
     * the third line. With the header flag set and rowno 1, a second line is read in the same
     * step, so row 1 is the line after the header.
     */
    @Override
    public String[] getRow(int rowno) {
        BufferedReader reader = null;
        String line = "";
        if (this.m_csvFileReader != null) {
            reader = this.openTmpFile(getFileName());
            for (int i = 0; i < rowno; i++) {
                try {
                    line = reader.readLine();
                    if (getHeader() && rowno == 1) {
                        line = reader.readLine();
                    }
                } catch (IOException e) {
                    fireSimpleEvent(e.getMessage());
                }
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                fireSimpleEvent(e.getMessage());
            }
        }
        return splitRow(line);
    }

    /**
     * A null line, meaning end of file, gives null. countTokens is called after
     * setReturnEmptyTokens, so the array size follows the same token mode as the loop.
     */
    private String[] splitRow(String line) {
        if (line == null)
            return null;

        StringTokenizer tokenizer = new StringTokenizer(line, this.m_delimiter);
        tokenizer.setReturnEmptyTokens(true);

        String[] retVal = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            // quoted guarantees the last character is a quote, so lastIndexOf finds it and the
            // substring drops only the outer pair: "\"Smith\"" becomes Smith.
            if (quoted(token)) {
                int j = token.lastIndexOf("\"");
                token = token.substring(1, j);
            }
            retVal[(i++)] = token;
        }
        return retVal;
    }

    /**
     * Needs at least two characters, so a lone quote stays as it is, while two quotes ("") count
     * as quoted and become an empty string.
     */
    private boolean quoted(String src) {
        if (src.length() < 2) {
            return false;
        }

        int i = src.length() - 1;

        if ((src.charAt(0) == '"') && (src.charAt(i) == '"')) {
            return true;
        }

        return false;
    }

    /**
     * Counts every line, including a header line. It returns 0 when no file is open, and on a read
     * error it returns the lines counted so far.
     */
    public int getRowCount() {
        BufferedReader reader = null;
        if (this.m_csvFileReader != null) {
            reader = openTmpFile(getFileName());
            int i = 0;
            try {
                while (reader.readLine() != null) {
                    i++;
                }
                reader.close();
            } catch (IOException e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            return i;
        }
        return 0;
    }

    @Override
    public void openFile(String filename) {
        this.m_csvFileReader = this.openTmpFile(filename);
    }

    /**
     * Returns a reader at the start of the file, or null when the file is missing (an event is
     * fired) or any other exception occurs. A file shorter than two characters makes read return
     * -1, which casts to U+FFFF, so it opens as UTF-8.
     */
    public BufferedReader openTmpFile(String filename) {
        BufferedReader retval = null;
        FileInputStream fstream = null;
        InputStreamReader reader = null;
        try {
            fstream = new FileInputStream(filename);
            reader = new InputStreamReader(fstream, Charset.forName("UTF-8"));
            reader.read();

            // Reopen as UTF-16 only when the second character cannot be decoded as UTF-8, as with a
            // UTF-16 byte order mark
            if ((char) reader.read() != '\uFFFD') {
                // Closing and reopening drops the two probe characters, so the caller's first
                // readLine starts at the beginning of the file.
                reader.close();
                fstream = new FileInputStream(filename);
                reader = new InputStreamReader(fstream, Charset.forName("UTF-8"));
            } else {
                reader.close();
                fstream = new FileInputStream(filename);
                // Java's UTF-16 decoder picks the byte order from the byte order mark, and uses
                // big-endian when there is none.
                reader = new InputStreamReader(fstream, Charset.forName("UTF-16"));
            }
            retval = new BufferedReader(reader);
            String encoding = reader.getEncoding();
            System.out.println(encoding);

        } catch (FileNotFoundException e) {
            fireSimpleEvent("File not found");
        } catch (Exception e) {
        }

        return retval;
    }

    /**
     * Applies to every later split, including readline on the already open reader.
     */
    public void setDelimiter(String inp) {
        this.m_delimiter = inp;
    }

    /**
     * Includes the header line. It returns an empty list when no file is open, and on a read error
     * it returns the rows read so far.
     */
    public List<Object[]> getAllRows() {
        List<Object[]> result = new ArrayList();
        BufferedReader reader = null;
        String line = "";
        if (this.m_csvFileReader != null) {
            reader = openTmpFile(getFileName());
            try {
                while ((line = reader.readLine()) != null) {
                    result.add(splitRow(line));
                }
                reader.close();
            } catch (IOException e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
        }
        return result;
    }

    /**
     * Based on the number of fields in the first line.
     */
    public int getColumnCount() {
        return getColumnNames().length;
    }

    /**
     * Classifies the given field of every row, the header included, and returns the name of the
     * most frequent DataType.
     */
    public String getType(int columnnumber) {
        List<Object[]> result = getAllRows();
        ArrayList<DataType> types = new ArrayList();

        for (Object[] line : result) {

            types.add(parse(line[columnnumber].toString()));
        }
        return mostLikelyDatatype(types);
    }

    /**
     * Every DataType constant starts at 0, so the unboxing increment never meets a missing key.
     * Only a strictly higher count replaces the leader, so ties go to whichever entry the HashMap
     * iterates first, not to enum order. For example, NUMBER 3 and VARCHAR2 1 give NUMBER. An
     * empty list leaves all counts at 0 and returns the first entry iterated.
     */
    private String mostLikelyDatatype(ArrayList<DataType> types) {

        Map mp = new HashMap();
        DataType mostlikely = null;
        for (int i = 0; i < DataType.values().length; i++) {
            mp.put(DataType.values()[i], 0);
        }
        for (DataType datatype : types) {
            mp.put(datatype, (Integer) mp.get(datatype) + 1);
        }
        int bigcount = 0;
        for (Map.Entry<DataType, Integer> entry : ((Set<Map.Entry<DataType, Integer>>) mp.entrySet())) {
            DataType entrytype = entry.getKey();
            if (mostlikely == null) {
                mostlikely = entrytype;
                bigcount = (Integer) mp.get(entrytype);
            } else {
                if (((Integer) mp.get(entrytype)).intValue() > bigcount) {
                    mostlikely = entrytype;
                    bigcount = (Integer) mp.get(entrytype);
                }
            }

        }

        return mostlikely.toString();
    }

    /**
     * Tries Integer, then Double (so "42" and "3.5" are NUMBER), then a day/month/year date.
     * Anything else, "abc" or an empty string, is VARCHAR2. SimpleDateFormat is lenient by default
     * and parse accepts trailing text, so values that only begin with that pattern also count as
     * DATE.
     */
    public DataType parse(String inp) {
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        java.util.Date date = null;
        Integer in = null;
        try {
            in = new Integer(inp);
            return DataType.NUMBER;
        } catch (NumberFormatException nfe) {
            try {
                Double din = new Double(inp);
                return DataType.NUMBER;
            } catch (NumberFormatException ne) {
                try {
                    date = sdf.parse(inp);
                    return DataType.DATE;
                } catch (ParseException pe) {
                    String date1 = inp;
                }
            }
        }

        return DataType.VARCHAR2;
    }

    /**
     * Longest field length in the column across all rows, the header included. Any exception is
     * swallowed and the width found so far is returned; with no rows the width is 0.
     */
    public int getWidth(int columnnumber) {
        int col_width = 0;
        try {
            List<Object[]> result = getAllRows();
            for (Object[] line : result) {
                int l = ((String) line[columnnumber]).length();
                if (l > col_width) {
                    col_width = l;
                }
            }
        } catch (Exception e) {
        }
        return col_width;
    }

    /**
     * A CSV file is a single page, so the page names and label are null and setPage does nothing.
     */
    public int getNosPages() {
        return 1;
    }

    public String[] getPageNames() {
        return null;
    }

    public String getPageLabel() {
        return null;
    }

    /**
     * The registry lowercases this value to "csv" as its key.
     */
    public String getType() {
        return "CSV";
    }

    public void setPage(int pageno) {
    }

    /**
     * Prints the page count, header flag, row and column counts, and each column's width for a
     * sample file.
     */
    public static void main(String[] args) {
        CSVReader r = new CSVReader("d:/family.csv");
        System.out.println("Nos Pages" + r.getNosPages());
        System.out.println("Header?" + r.getHeader());
        System.out.println("Row count:" + r.getRowCount());
        System.out.println("col count:" + r.getColumnCount());
        for (int i = 0; i < r.getColumnCount(); i++) {
            System.out.println("col " + i + "width :" + r.getWidth(i));
        }
    }

    /**
     * The only method that advances m_csvFileReader, one line per call. It returns null at end of
     * file.
     */
    @Override
    public Object[] readline() {
        String[] nextLine = null;
        try {
            nextLine = splitRow(m_csvFileReader.readLine());
        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return nextLine;
    }

}
