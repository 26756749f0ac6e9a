package oracle.dbtools.db;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.dbtools.raptor.scriptrunner.commands.SetSpool;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdbc.OracleResultSet;

/**
 * Helper that formats ResultSets as SQL*Plus style text, CSV, XML or HTML.
 */
public class ResultSetFormatter {

	/**
	 * Starts at zero, so every format method writes no rows until setMaxRows is called.
	 */
	static private int s_maxRows;

  /*
   * Metrics of the editor font, used to pad the columns of the text output.
   */
	private static FontMetrics s_fm;

	/**
	 * Built once on first use and then shared; synchronized so concurrent callers cannot each
	 * create an editor pane.
	 */
	synchronized private static FontMetrics getFontMetrics() {
		if (s_fm == null) {
			BasicEditorPane bep = new BasicEditorPane();
			Font f = bep.getFont();
			s_fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
		}
		return s_fm;
	}

  /**
   * Sets the maximum number of rows to display
   * @param mr
   */
	public static void setMaxRows(int mr) {
		s_maxRows = mr;
	}

  /**
   * Converts the ResultSet to formatted SQL*Plus style output which is written to the stream, outStm.
   * The method will go through the ResultSet and fetch additional rows until it reaches the maximum row count
   * which is set by setMaxRows
   * 
   * @param rset the ResultSet to format
   * @param outStm Output is written to this stream
   * @return the count of rows written to the stream
   * @throws IOException
   * @throws SQLException
   */

	public int rset2sqlplus(ResultSet rset, Connection con, BufferedOutputStream outStm) throws IOException, SQLException {
		int count = 0;
		StringBuffer strBuffer = new StringBuffer();
		// The text is built fully in memory first so the same bytes can go to both the spool file
		// and the output stream.
		count = rset2sqlplus(rset, con, strBuffer);
		//log the results to a spool file if needed
	    if (SetSpool.spoolOut != null) {
	    	// Spool output gets a blank line after each result set; the main stream does not.
	    	SetSpool.spoolOut.write(strBuffer.toString().getBytes("UTF-8"));
	    	SetSpool.spoolOut.write("\n\n".getBytes());
	    }
		outStm.write(strBuffer.toString().getBytes("UTF-8"));
		return count;
	}

  /**
   * Converts the ResultSet to formatted SQL*Plus style output which is written to the StringBuffer, strBuffer.
   * The method will go through the ResultSet and fetch additional rows until it reaches the maximum row count
   * which is set by setMaxRows
   * 
   * @param rset the ResultSet to format
   * @param strBuffer Output is written to this StringBuffer
   * @return the count of rows written to the strBuffer
   * @throws IOException
   * @throws SQLException
   */
	public int rset2sqlplus(ResultSet rset, Connection con, StringBuffer strBuffer) throws IOException, SQLException {

		int count = 0;
		ResultSetMetaData rsetMetaData = rset.getMetaData();
		int numberOfColumns = rsetMetaData.getColumnCount();
		// Sized one larger so index i matches the 1-based JDBC column number; slot 0 is never
		// used.
		int[] colWidths = new int[numberOfColumns + 1];
		StringBuffer headers = new StringBuffer();
		StringBuffer lines = new StringBuffer();

		for (int i = 1; i < numberOfColumns + 1; i++) {
			int colWidth = rsetMetaData.getColumnDisplaySize(i);
			//Binary columns take two characters per byte
			if (rsetMetaData.getColumnType(i) == java.sql.Types.VARBINARY) {
				// Two hex digits per byte, so a width of 10 becomes 20.
				colWidth *= 2;
			}

			//Cap very large or unknown widths
			if ((colWidth > 4000) || (colWidth <= 0)) {
				// A zero or negative display size means unknown, so it gets the same 4000 cap as
				// oversized columns.
				colWidth = 4000;
			}

			//Date and time columns get a fixed width
			if (rsetMetaData.getColumnType(i) == java.sql.Types.TIMESTAMP ||  rsetMetaData.getColumnType(i) == java.sql.Types.TIME ||  rsetMetaData.getColumnType(i) == java.sql.Types.DATE) {
				// Fixed at 25, even when the column name is longer, so a long date column header
				// can overflow its dashes.
				colWidths[i] = 25; //1972-06-14 00:00:00.0 is 21 long, with two spaces and odd size          
			} else if (colWidth < rsetMetaData.getColumnName(i).length()) {
				colWidths[i] = rsetMetaData.getColumnName(i).length();
			}else{
				colWidths[i] = colWidth;
			}

			headers.append(rsetMetaData.getColumnName(i));
			// Negative when the name is longer than the width; the loop then adds no padding.
			int diff = colWidths[i] - rsetMetaData.getColumnName(i).length();
			for (int j = 0; j < diff; j++) {
				headers.append(" ");
			}
			for (int k = 0; k < colWidths[i]; k++) {
				lines.append("-");
			}
			headers.append(" ");
			lines.append(" ");
		}

		strBuffer.append(headers.toString());
		strBuffer.append("\n");
		strBuffer.append(lines.toString());
		strBuffer.append("\n");

		//this stores the columns data
		ArrayList<StringBuffer> colValues = new ArrayList<StringBuffer>();
		for (int j = 0; j < numberOfColumns + 1; j++) {
			colValues.add(new StringBuffer());
		}

		// Counts before calling next so no row beyond the limit is fetched inside the loop.
		while (count < s_maxRows && rset.next()) {
			count++;

			for (int i = 1; i < numberOfColumns + 1; i++) {
				Object value = null;
				if (rset instanceof OracleResultSet) {
					try {
						// Oracle result sets are read as Oracle objects first and fall back to
						// getObject if that call fails.
						value = ((OracleResultSet) rset).getOracleObject(i);
					} catch (SQLException e) {
						value = rset.getObject(i);
					}
				} else {
					value = rset.getObject(i);
				}
				String s = DataTypesUtil.stringValue(value, con);
				if (s != null) {
					// Windows line endings are folded to \n so the line splitting below sees one
					// break per line.
					StringBuffer sb = new StringBuffer(DataTypesUtil.stringValue(s, rset.getStatement().getConnection()).replace("\r\n", "\n"));
					colValues.set(i, sb);
				} else {
					colValues.set(i, new StringBuffer());
				}

			}

			boolean multiLine = false;
			boolean allDone = false;

			//loop through as many lines as required to display the resultset value
			FontMetrics fm = getFontMetrics();
			int spaceSize = fm.stringWidth(" ");
			// Each pass prints one physical line per column; a cell with embedded newlines keeps
			// the loop going until every column is used up.
			while (!allDone) {
				allDone = true;

				for (int i = 1; i < numberOfColumns + 1; i++) {
					StringBuffer column = colValues.get(i);
					int newLineIndex = column.indexOf("\n");

					if (newLineIndex != -1) {
						multiLine = true;
						StringBuffer orig = column;
						column = new StringBuffer(column.substring(0, newLineIndex));
						// A value ending in \n leaves an empty remainder, so no extra blank line
						// is printed for it.
						if ((orig.length() - 1) > newLineIndex) {
							StringBuffer newRemainder = new StringBuffer(orig.substring(newLineIndex + 1));
							colValues.set(i, newRemainder);
						} else {
							colValues.set(i, new StringBuffer(""));
						}

						allDone = false;
					} else {
						// A column with no newline left is printed whole in this pass and blank in
						// later ones.
						colValues.set(i, new StringBuffer(""));
					}
					int columnSize = fm.stringWidth(column.toString());
					if (columnSize < (colWidths[i] * spaceSize)) {
						// Pads by pixel width turned into spaces, e.g. width 10 with 7 px spaces
						// is 70 px; text of 42 px gets (70-42)/7 = 4 spaces.
						int lastIndex = ((colWidths[i] * spaceSize) - columnSize) / spaceSize;
						for (int l = 0; l < lastIndex; l++) {
							column.append(" ");
						} //for
					} //if          
					column.append(" ");
					strBuffer.append(column.toString());
				} //for
				strBuffer.append("\n");
			}
			// A blank line separates a multi-line row from the next row.
			if (multiLine == true) {
				strBuffer.append("\n");
			}
			multiLine = false;
		}
		// The extra next call only checks whether more rows exist; that row is consumed and not
		// written.
		if (count == s_maxRows && rset.next()) {
			logMaxReached(strBuffer);
		}
		return count;

	}

	/**
	 * Formats the resultset as CSV and writes the results to the output stream
	 * @param rset
	 * @param bs
	 * @return
	 * @throws IOException
	 * @throws SQLException
	 */
	public int rset2csv(ResultSet rset, BufferedOutputStream bs) throws IOException, SQLException {

		int count = 0;

		ResultSetMetaData rsetmd = rset.getMetaData();
		int numberOfColumns = rsetmd.getColumnCount();

		while (count < s_maxRows && rset.next()) {
			count++;

			for (int i = 0; i < numberOfColumns; i++) {
				// Null values are written as nothing between the commas, with no quotes.
				if (rset.getString(i + 1) != null) {
					bs.write('"');
					bs.write(DataTypesUtil.stringValue(rset.getObject(i + 1), rset.getStatement().getConnection()).replace("\"", "\"\"").getBytes("UTF-8"));
					bs.write('"');
				}

				if (i != numberOfColumns - 1) {
					bs.write(',');
				}
			}
			bs.write('\n');
		}
		if (count == s_maxRows && rset.next()) {
			logMaxReached(bs);
		}

		return count;

	}

	/**
	 * Formats the ResultSet as XML and writes the results to the passed in OutputStream, bs
	 * @param rset
	 * @param bs
	 * @return
	 * @throws IOException
	 * @throws SQLException
	 */
	public int rset2xml(ResultSet rset, BufferedOutputStream bs) throws IOException, SQLException {

		int count = 0;

		ResultSetMetaData rsetmd = rset.getMetaData();
		int numberOfColumns = rsetmd.getColumnCount();

		// Cells are written as bare CDATA sections with no row or column elements.
		bs.write("<results>".getBytes());
		while (count < s_maxRows && rset.next()) {
			count++;

			for (int i = 0; i < numberOfColumns; i++) {
				bs.write("<![CDATA[".getBytes());
				if (rset.getBytes(i + 1) != null) {
					bs.write(DataTypesUtil.stringValue(rset.getObject(i + 1), rset.getStatement().getConnection()).getBytes("UTF-8"));
				}
				bs.write("]]>".getBytes());
			}

		}

		if (count == s_maxRows && rset.next()) {
			logMaxReached(bs);
		}
		bs.write("</results>".getBytes());
		return count;
	}

	/**
	 * Formats the ResultSet as HTML and writes the results to the passed in OutputStream, bs
	 * @param rset
	 * @param bs
	 * @return
	 * @throws IOException
	 * @throws SQLException
	 */
	public int rset2html(ResultSet rset, BufferedOutputStream bs) throws IOException, SQLException {

		int count = 0;

		ResultSetMetaData rsetmd = rset.getMetaData();
		int numberOfColumns = rsetmd.getColumnCount();

		bs.write("<html>\n<body>\n<table>\n".getBytes());

		while (count < s_maxRows && rset.next()) {
			bs.write("<tr>\n".getBytes());
			count++;

			for (int i = 0; i < numberOfColumns; i++) {
				bs.write("<td>".getBytes());
				if (rset.getBytes(i + 1) != null) {
					bs.write(DataTypesUtil.stringValue(rset.getObject(i + 1), rset.getStatement().getConnection()).toString().getBytes("UTF-8"));
				}
				bs.write("</td>".getBytes());
			}
			bs.write("</tr>\n".getBytes());
		}
		bs.write("</table></body></html>".getBytes());

		if (count == s_maxRows && rset.next()) {
			logMaxReached(bs);
		}
		return count;
	}

	/**
	 * Appended straight after the closing tag (in XML, before it) with no newline before it.
	 */
	public void logMaxReached(BufferedOutputStream bs) throws IOException {
		String errString = "Only " + s_maxRows + " rows currently supported in a script results";
		bs.write(errString.getBytes());

	}

	public void logMaxReached(StringBuffer bs) throws IOException {
		String errString = "Only " + s_maxRows + " rows currently supported in a script results";
		bs.append(errString);
	}

}
