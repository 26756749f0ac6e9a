/*
 * Splits a SQL script, read line by line, into SQLCommand objects that parse collects and
 * getSqlStatements returns. For each statement parse takes a top line from getTop and classifies
 * it against the SQLStatementTypes tables. It then reads further lines by a rule chosen per class:
 * a semicolon, slash or period terminator for class 2, slash or period for class 3, trailing-dash
 * continuation for class 4, and the closing block-comment marker for class 7. numberOfQuotes and
 * amIInitial scan text for comments, double-quoted names, single quotes and q-quotes, so that
 * terminators and dashes inside them are not taken as boundaries; numberOfQuotes keeps its scan
 * state in fields so a literal opened on one line carries on to the next. Text after a terminator
 * on the same line becomes the next statement's top line, and parse must run before
 * getSqlStatements returns anything.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScriptParser {
	private static final Logger s_logger = Logger
			.getLogger(ScriptParser.class.getName());
	/**
	 * Scan states; each value equals the row index of its entry in startAndEnd, so
	 * startAndEnd[state] gives that state's opening and closing sequences, and row 0 is a
	 * placeholder that the scans skip by starting at 1.
	 */
	static final int INITIAL = 0;
	static final int INSINGLELINECOMMENT = 1;
	static final int INMULTILINECOMMENT = 2;
	static final int INALIAS = 3;
	static final int INSINGLEQUOTE = 4;
	static final int INQUOTEDQUOTE = 5;

	
	// startString, endString, stateValue
	private static String[][] startAndEnd = { { "", "", "" + INITIAL },
			{ "--", "\n", "" + INSINGLELINECOMMENT },
			{ "/*", "*/", "" + INMULTILINECOMMENT },
			{ "\"", "\"", "" + INALIAS },
			{"'","'","" + INSINGLEQUOTE},
			{"q'","'",""+ INQUOTEDQUOTE}
		};

	/**
	 * Holds the SQLCommand objects built by parse in script order; parse appends to it without
	 * clearing it.
	 */
	private ArrayList sqlArray = new ArrayList();
	
	/**
	 * Set only by the String constructors and setRawSQL; the reader-based constructors leave it
	 * null.
	 */
	private String rawSQL;
	private BufferedReader reader = null;
	/**
	 * Count of readLine calls so far, including the one that returns null at end of input; each
	 * command's endLine is this count minus one, a zero-based line index.
	 */
	private int readerLineCnt = 0;
	/**
	 * Zero-based index of the first line of the statement being built; getTop moves it to the
	 * first non-blank line.
	 */
	private int startReaderLineCnt = 0;
	/**
	 * Scan state of numberOfQuotes, kept between calls so a quote or comment still open at the end
	 * of one line is resumed on the next; parse resets it for each statement, while amIInitial
	 * uses its own local state.
	 */
	private int state = INITIAL;
	/**
	 * Stays true while the lines of the current statement end in a continuation dash; setFirstLine
	 * clears it, and numberOfQuotes treats trailing dashes specially only while it is true.
	 */
	private boolean firstLine = true;
	
	/**
	 * Closing delimiter of the q-quote being scanned, set when one opens and cleared to empty when
	 * it closes; amIInitial and numberOfQuotes both use it.
	 */
	private String quoteString="";
	
	public ScriptParser(InputStream in) {
		this(in, null);
	}

	public ScriptParser(Reader in) {
		this(in, null);
	}
	
	/**
	 * The stream is decoded with the platform default charset.
	 */
	public ScriptParser(InputStream in, Connection conn) {

		this(new InputStreamReader(in), conn);

	}

	/**
	 * Every other constructor ends here, and only the buffered reader is retained.
	 */
	public ScriptParser(Reader in, Connection conn) {
		scriptParserInit(in, conn);
	}

	private void scriptParserInit(Reader in, Connection conn) {
		reader = new BufferedReader(in);
}

	public ScriptParser(String rawSQL) {
		this(rawSQL, null);
	}

	/**
	 * The text is also kept so getRawSQL can return it.
	 */
	public ScriptParser(String rawSQL, Connection conn) {
		this(new StringReader(rawSQL), conn);
		this.rawSQL = rawSQL;
	}

	/**
	 * Parses the file named by the first argument through the InputStream constructor.
	 */
	public static void main(String[] args) throws Exception {

		File f = new File(args[0]);
		FileInputStream in = new FileInputStream(f);
		ScriptParser scriptRunner = new ScriptParser(in);
		scriptRunner.parse();
	}
	/**
	 * Reads the input to its end and appends one SQLCommand per statement to sqlArray; classes 1,
	 * 6 and 8 collect no text and so add no command. An IOException stops the loop and is logged
	 * at warning level, and commands already added are kept.
	 */
	public void parse() {
		String pendingLine = null;

		state = INITIAL;
		 firstLine = true;
		 
		int numOfQuotes = 0;
		
		
		readerLineCnt = 0;
		startReaderLineCnt = 0;
		try {
			while (true) {
				 // Each statement starts from a clean scan state, so a literal left open by the
				 // previous statement is not carried into this one.
				 state = INITIAL;
				 firstLine = true;
				int endQuote = 0;
				


				// The top line counts as one and each readLine below adds one; lines joined inside
				// getTop are not counted.
				int lineCount = 1;
				startReaderLineCnt = readerLineCnt;
				StringBuffer line = new StringBuffer();
				String sqlLineOfTop = null;
				// Text left after a terminator on the previous line is parsed before any new line
				// is read.
				if (pendingLine != null) {
					sqlLineOfTop = pendingLine;
					pendingLine = null;
				}

				// A null top line means no more input, which ends parsing.
				String sqlLine = getTop(sqlLineOfTop);

				if (sqlLine == null) {
					break;
				}

				String stmtClass = null;
				String stmtId = null;
				String runnable = null;
				String resultsType = null;

				// First pass: the trimmed top line is prefix-matched against each stmts entry, and
				// the first entry also matches an empty line. A match fills class, id and runnable
				// flag, plus the results type when the entry has a fifth column.
				int k = 0;
				
				while (k < SQLStatementTypes.stmts.length && stmtClass == null) {
					if (sqlLine.trim().indexOf(SQLStatementTypes.stmts[k][0]) == 0 || (k == 0 && (sqlLine == null || sqlLine.equals("")))) {
						stmtClass = SQLStatementTypes.stmts[k][1];
						stmtId = SQLStatementTypes.stmts[k][2];
						runnable = SQLStatementTypes.stmts[k][3];
						if (SQLStatementTypes.stmts[k].length >= 5) {
							resultsType = SQLStatementTypes.stmts[k][4];
						}
					}
					k++;
				}				


				// Second pass, only when no prefix matched: the lowercased first
				// whitespace-separated token is compared with tokenStmts. When that token ends in
				// ';', its semicolons are removed first, so 'exit;' is compared as 'exit'.
				if (stmtClass == null){
					String[] tokens = sqlLine.trim().split("[ \n\r\t]");
					if (tokens[0] != null && tokens[0].length()>0 && tokens[0].charAt(tokens[0].length()-1) == ';'){
						tokens[0] = tokens[0].replaceAll(";", "");
					}
					String tok0 = tokens[0].toLowerCase(Locale.ENGLISH);
					k=0;
					while (k < SQLStatementTypes.tokenStmts.length && stmtClass == null) {
						if (tok0.equals(SQLStatementTypes.tokenStmts[k][0])) {
							stmtClass = SQLStatementTypes.tokenStmts[k][1];
							stmtId = SQLStatementTypes.tokenStmts[k][2];
							runnable = SQLStatementTypes.tokenStmts[k][3];
							if (SQLStatementTypes.tokenStmts[k].length >= 5) {
								resultsType =SQLStatementTypes.tokenStmts[k][4];
							}
						}
						k++;
					}
					// Nothing matched, so the defaults are class 4, id 1 and not runnable.
					if (stmtClass == null){
						stmtClass = "4";
						stmtId = "1";
						runnable = "N";
					}
					// Whitespace-free lowercase copy used only for the class 10 and class 9 prefix
					// checks below.
					String result = stripLine(sqlLine);
					// Class 10 becomes class 3 (id 27) when the stripped text starts with an
					// sqlCreate entry, otherwise class 2 (id 26). Class 9 becomes class 2 (id 74)
					// when it starts with a setCmds entry, otherwise class 4 (id 73).
					if (stmtClass.equals("10")) {
						String createType = checkCreateType(result);
						if (createType.equals("plsql")) {
							stmtClass = "3";
							stmtId = "27";
							runnable = "Y";
						} else {
							stmtClass = "2";
							stmtId = "26";
							runnable = "Y";
						}
					} else if (stmtClass.equals("9")) {
						String setType = checkSetType(result);
						if (setType.equals("sql")) {
							stmtClass = "2";
							stmtId = "74";
							runnable = "Y";
						} else {
							stmtClass = "4";
							stmtId = "73";
							runnable = "N";
						}
					}
				}
				
				
				

				boolean moreLines = true;
				String sqlLineCont = sqlLine;
				// toggled while an odd number of quotes leaves a literal open
				boolean oldDelimited = false;

				// Class 2: reading goes on until a ';' outside quotes and comments, a line ending
				// in '/' or a line that is just '.', and none of these counts while a literal is
				// open.
				if (stmtClass.equals("2")) {
					while (moreLines) {

						// Slots are the quote delimiter count, a flag for a ';' at line end inside
						// an open comment or quote, and the position of a terminating ';' (-1 when
						// none).
						int[] nqNum = new int[] { -1, -1, -1 };
						if (sqlLineCont == null) {
							numOfQuotes = 0;
						} else {
							nqNum = numberOfQuotes(sqlLineCont, true, true);
							numOfQuotes = nqNum[0];
							endQuote = nqNum[1];
						}
						// For example, a line holding 'abc' counts 2 and leaves the flag alone,
						// while a line holding only an opening ' counts 1 and flips it.
						if ((numOfQuotes) % 2 != 0)
							oldDelimited = !oldDelimited;
						// Inside an open literal the whole line is kept and no terminator is
						// looked for.
						if ((sqlLineCont == null) || oldDelimited) {
							line.append(sqlLineCont + "\n");
							sqlLineCont = reader.readLine();
							lineCount++;
							readerLineCnt++;
						} else if (nqNum[2]==-1) {
							if (sqlLineCont.trim().endsWith(";") && endQuote == 0) {
								moreLines = false;
								sqlLineCont = sqlLineCont.substring(0,
										sqlLineCont.lastIndexOf(";"));
							} else if (sqlLineCont.trim().endsWith("\n/")
									|| sqlLineCont.trim().equals("/")) {
								// The '/' or '.' terminator is cut off before the text is kept.
								moreLines = false;
								sqlLineCont = sqlLineCont.substring(0,
										sqlLineCont.lastIndexOf("/"));

							} else if (sqlLineCont.trim().equals(".")) {
								moreLines = false;
								sqlLineCont = sqlLineCont.substring(0,
										sqlLineCont.lastIndexOf("."));

							}
							line.append(sqlLineCont + "\n");
							if (moreLines){
								sqlLineCont = reader.readLine();
								lineCount++;
								readerLineCnt++;
							}
						} else {
							// The scan found a ';' at nqNum[2]: text before it ends this statement
							// and any text after it becomes the pending line. For 'select 'a' from
							// dual;' the scan returns {2,0,20}; length 21 equals 20+1, so nothing
							// is pending and the statement keeps 'select 'a' from dual'.
							if (sqlLineCont.length()!=(nqNum[2]+1)){
								pendingLine = sqlLineCont.substring(nqNum[2]+1);
							}
							else{
								pendingLine = null;
							}
							sqlLineCont = sqlLineCont.substring(0,nqNum[2]);
							moreLines = false;
							line.append(sqlLineCont + "\n");
						}

						// readLine returned null at end of input.
						if (sqlLineCont == null) {
							moreLines = false;
						}

					}
				} else if (stmtClass.equals("3")) {
					// Class 3: only '/' or a lone '.' line ends the block, so semicolons are kept
					// in the text. This scan never stops at ';' and carries quote state across
					// lines; terminator checks run only on lines whose quote count is zero or odd.
					while (moreLines) {

						if (sqlLineCont != null) {
							int[] tmpArray = numberOfQuotes(sqlLineCont, false, false);
							numOfQuotes = tmpArray[0];
							endQuote = tmpArray[1];
						}
						if (sqlLineCont != null && (numOfQuotes == 0 || numOfQuotes % 2 == 1)) {
							if (sqlLineCont.trim().endsWith("\n/")
									|| sqlLineCont.trim().equals("/")) {
								moreLines = false;
								sqlLineCont = sqlLineCont.substring(0,
										sqlLineCont.lastIndexOf("/"));
							} else if (sqlLineCont.trim().equals(".")) {
								moreLines = false;
								sqlLineCont = sqlLineCont.substring(0,
										sqlLineCont.lastIndexOf("."));

							}
						}
						line.append(sqlLineCont + "\n");

						if (moreLines) {
							sqlLineCont = reader.readLine();
							lineCount++;
							readerLineCnt++;
						}
						if (sqlLineCont == null)
							moreLines = false;

					}
				} else if (stmtClass.equals("4")) {	
					// Class 4: a line ending in '-' continues onto the next line; any other line
					// ends the command, with or without ';'.
					while (moreLines) {
						if (sqlLine.trim().endsWith("-")){					
						moreLines = true;
						line.append(sqlLine + "\n");
						sqlLine = reader.readLine();
						lineCount++;
						readerLineCnt++;
						if (sqlLine == null) {
							moreLines = false;
						}
						}
						else if (sqlLine.trim().endsWith(";")) {
							moreLines = false;
							line.append(sqlLine + "\n");
						} else {
							moreLines = false;
							line.append(sqlLine + "\n");
						}
						
						if (sqlLine == null) {
							moreLines = false;
						}

					}
					
				} else if (stmtClass.equals("5")) {
					// Class 5 is always exactly the top line.
					line.append(sqlLine + "\n");
				} else if (stmtClass.equals("6") || stmtClass.equals("8")) {
				} else if (stmtClass.equals("1")) {
					
					// Class 1 collects nothing: the top line is logged at severe level through
					// ScriptRunnerDbArb, and no command is added.
					s_logger.severe(ScriptRunnerDbArb.format(33,sqlLine));
				} else if (stmtClass.equals("7")) {
					int endComment;
					while (moreLines){
						if ((endComment = sqlLine.indexOf("*/")) >= 0){
							moreLines = false;
							if (endComment+2 == sqlLine.length()){
								pendingLine = "";
							}
							else 
							{
								pendingLine = sqlLine.substring(endComment+2);
								sqlLine = sqlLine.substring(0,endComment+2);
							}
							line.append(sqlLine + "\n");

						}
						else{
							line.append(sqlLine+"\n");
							sqlLine = reader.readLine();
							lineCount++;
							readerLineCnt++;
							if (sqlLine ==null){
								moreLines = false;
								// Input ended inside the comment, so the marker is appended to
								// close the collected text.
								line.append("*/");
							}
						}
					}
				}
				// Trailing line breaks left by the appends above are removed before the command is
				// built.
				if (line.length() >0) {
					while (line.charAt(line.length()-1) == '\n' || line.charAt(line.length()-1) == '\r'){
						line.deleteCharAt(line.length()-1);					
					}
					String lineStr = line.toString();

					// For results types 1 and 2, '--' comments are removed from the executable
					// text unless it looks wrapped; setSQLOrig still receives the text with its
					// comments.
					if (resultsType != null && (resultsType.equals("1") || resultsType.equals("2"))) {
						if (!isWrapped(line.toString()))
						lineStr = checkInLineComments(line
								.toString());
					}
					
					SQLCommand sqlCmd = new SQLCommand(lineStr);
					sqlCmd.setRunnable(runnable);
					sqlCmd.setStmtClass(stmtClass);
					sqlCmd.setStmtId(stmtId);
					sqlCmd.setLines(lineCount);
					sqlCmd.setResultsType(resultsType);
					// Zero-based first and last line indexes in the input.
					sqlCmd.startLine=startReaderLineCnt;
					sqlCmd.endLine=readerLineCnt-1;
					sqlCmd.setSQLOrig(line.toString());
					sqlArray.add(sqlCmd);
				}

			}
		} catch (IOException e) {
			Logger.getLogger(getClass().getName()).log(
					Level.WARNING, e.getStackTrace()[0].toString(), e);
		}

		
	}

	/**
	 * Treats text as wrapped when, after lowercasing and comment removal, the first 'wrapped'
	 * starts past index 2, has whitespace on both sides and is followed by at least two more
	 * characters. For 'create package p wrapped\nabc' the word sits at 17 with a space before and
	 * a newline after, so the result is true.
	 */
	private boolean isWrapped(String line) {
		String lineLC = line.toLowerCase();
		if (lineLC.indexOf("wrapped") == -1) return false;
		boolean wrapped = false;
		String newline = checkInLineComments(lineLC);
		int pos = newline.indexOf("wrapped");
		if (pos > 2 && newline.length() > (pos + 8)) {
			char before = newline.charAt(pos - 1);
			char after = newline.charAt(pos + 7);
			if (Character.isWhitespace(before)
					&& Character.isWhitespace(after)) {
				wrapped = true;
			}
		}
		return wrapped;
	}

	/**
	 * Removes each '--' comment that amIInitial places outside quotes, names and block comments,
	 * after continuation lines have been joined. A comment is replaced up to its newline by the
	 * platform line separator, and a comment with no newline cuts the text. For 'select 1 --
	 * note\nfrom dual' the result is 'select 1 ', a separator, then 'from dual'.
	 */
	private String checkInLineComments(String sqlLine) {
		String tmpSql = checkforContinuationChars(sqlLine);
		if (tmpSql.contains("--")) {
			int startPos = tmpSql.indexOf("--", 0);
			int chkPos;
			while (startPos != -1) {
				chkPos = startPos;
				if (amIInitial(tmpSql.substring(0, startPos),true)) {
					int endPos = tmpSql.indexOf("\n", chkPos);
					if (endPos == -1 || endPos == tmpSql.length()) {
						tmpSql = tmpSql.substring(0, chkPos);
						startPos = -1;
					} else {
						tmpSql = tmpSql.substring(0, chkPos)
								+ System.getProperty("line.separator")
								+ tmpSql.substring(endPos + 1);
						// The search restarts at the same index because the removal shifted later
						// characters there.
						startPos = tmpSql.indexOf("--", chkPos);
					}
				} else {
					// This '--' lies inside a quote or comment, so the search resumes one
					// character later.
					startPos = tmpSql.indexOf("--", chkPos + 1);
				}
			}

		}
		return tmpSql;
	}

	// Joins the leading lines that end in the continuation character '-',
	// replacing that last dash with a space.
	private String checkforContinuationChars(String sqlFull) {
		// Only lines up to the first line without a trailing '-' are joined; after that, lines are
		// copied with "\n" appended.
		boolean firstLineInBuffer = true;
		// For 'select 1 -\nfrom dual' the dash becomes a space and the lines join as 'select 1
		// from dual' once the final newline is dropped.
		String answer = "";
		if (sqlFull.contains("-")) {
			String[] tokens = sqlFull.split("\n", -1);
			if (tokens.length > 0) {
				for (int t = 0; t < tokens.length; t++) {
					String sqlLine = tokens[t];

					String sb = "";
					// A line starting with '--' is a comment, not a continuation, even when it
					// ends in a dash.
					if (firstLineInBuffer
							&& sqlLine.replaceAll("\\s+$", "").endsWith("-")
							&& !sqlLine.replaceAll("^\\s+","").startsWith("--")) {
						boolean hasDash = false;
						CharacterIterator iter = new StringCharacterIterator(sqlLine);
						// Walking the line backwards means only its last dash is replaced, even
						// when trailing spaces follow it.
						for (char prevChar = iter.last(); prevChar != CharacterIterator.DONE; prevChar = iter.previous()) {
							if (prevChar == '-' && !hasDash){
								sb = ' ' + sb;
								hasDash = true;
							}
							else{
							sb = prevChar + sb;
							}
						}
						answer += sb;
					} else {
						firstLineInBuffer = false;	
						answer += sqlLine + "\n";
					}
				}
			} else {
				answer = sqlFull;

			}
			// One trailing newline, with its carriage return, is removed when the result is longer
			// than two characters.
			if (answer.length() > 2) {
				if (answer.endsWith("\r\n")) {
					answer = answer.substring(0, answer.lastIndexOf('\r'));
				} else if (answer.endsWith("\n"))
					answer = answer.substring(0, answer.lastIndexOf('\n'));
			}
		} else
			answer = sqlFull;
		return answer;
	}

	/**
	 * Removes spaces, line breaks and tabs and lowercases with the default locale, so 'CREATE
	 * OR\nREPLACE' becomes 'createorreplace' for the prefix checks.
	 */
	public String stripLine(String sqlLine) {
		String result = sqlLine;
		result = result.replaceAll(" ", "");
		result = result.replaceAll("\n", "");
		result = result.replaceAll("\r", "");
		result = result.replaceAll("\t", "");
		result = result.toLowerCase();
		return result;
	}

	/**
	 * Returns 'plsql' when the text starts with any sqlCreate entry, otherwise 'sql'; the caller
	 * passes stripLine output, so entries are compared without whitespace.
	 */
	public String checkCreateType(String sqlLine) {
		String result = "sql";
		for (int i = 0; i < SQLStatementTypes.sqlCreate.length; i++) {
			if (sqlLine.indexOf(SQLStatementTypes.sqlCreate[i]) == 0) {
				result = "plsql";
			}
		}
		return result;
	}

	/**
	 * Returns 'sql' at the first setCmds entry the text starts with, otherwise 'sqlplus'.
	 */
	public String checkSetType(String sqlLine) {
		String result = "sqlplus";
		for (int i = 0; i < SQLStatementTypes.setCmds.length; i++) {
			if (result.equals("sql")) {
				break;
			}
			if (sqlLine.indexOf(SQLStatementTypes.setCmds[i]) == 0) {
				result = "sql";
			}
		}
		return result;

	}

	/**
	 * Returns the first non-blank line, taken from the pending text or else from the reader, with
	 * leading whitespace removed, or null at end of input. Lines starting with create, drop or
	 * alter pull in following lines, joined by newlines, until the text contains ';', '/' or
	 * 'begin' or input ends, so classification sees more than one line. Each read advances
	 * readerLineCnt.
	 */
	private String getTop(String sqlLineOfTop) {
		String line = null;
		try {
			if (sqlLineOfTop == null) {
				line = reader.readLine();
				readerLineCnt++;
			} else
				line = sqlLineOfTop;
			
			if (line == null)
				return null;
			do {
				if (!line.trim().equals("")) {

					if (line != null) {
						line = line.replaceAll("^\\s+", "");
					}
					// For pending text this is the line already counted, since no new line was
					// read.
					startReaderLineCnt = readerLineCnt - 1;
					if (line.trim().toLowerCase().startsWith("create")
							|| line.trim().toLowerCase().startsWith("drop")
							|| line.trim().toLowerCase().startsWith("alter")) {
						String sqlLineCont = "";
						while ((!(line.indexOf(";") != -1)) && line.indexOf("/") == -1 && line.toLowerCase().indexOf("begin") == -1
								&& sqlLineCont != null) {
							sqlLineCont = reader.readLine();
							if (sqlLineCont != null) {
								line += "\n" + sqlLineCont;
							}
							readerLineCnt++;
						}
					}
					break;
				} else {
					line = reader.readLine();
					readerLineCnt++;
				}
			} while (line != null);
		} catch (IOException e) {
			Logger.getLogger(getClass().getName()).log(
					Level.WARNING, e.getStackTrace()[0].toString(), e);
		}

		return line;

	}

	public String getRawSQL() {
		return rawSQL;
	}

	public void setRawSQL(String rawSQL) {
		this.rawSQL = rawSQL;
	}

	/**
	 * Empty until parse has run.
	 */
	public SQLCommand[] getSqlStatements() {

		return (SQLCommand[]) sqlArray.toArray(new SQLCommand[sqlArray.size()]);
	}

	    /**
	     * Reports whether the end of curString lies outside any comment, double-quoted name,
	     * single quote or q-quote, rescanning from the start with a local state on each call. At
	     * each step the earliest opening sequence wins, and a q' or Q' in the last two characters
	     * is not taken as a q-quote opener.
	     */
	    private boolean amIInitial(String curString,boolean checkLineComments) {
	      int state = INITIAL;
	      int count = 0;
	      int currentPosition = 0;

	      while (true) {
	        if (state == INITIAL) {
	          // 100000 acts as the not-found marker; an opener is selected only when found before
	          // it.
	          int foundPosition = 100000;
	          int selectedState = INITIAL;

	          for (int i = 1; i < startAndEnd.length; i++) {
	            int foundHere = curString.indexOf(startAndEnd[i][0],
	                currentPosition);
	            if ((foundHere != -1) && foundHere < foundPosition && !( i == INQUOTEDQUOTE && (foundHere +2) == curString.length() )) {
	              selectedState = i;
	              foundPosition = foundHere;
	            }
	          }
	          int foundHere = curString.indexOf("Q'",currentPosition);
	          if ((foundHere != -1) && foundHere < foundPosition  && !( INQUOTEDQUOTE == INQUOTEDQUOTE && (foundHere +2) == curString.length() )) {
	              selectedState = INQUOTEDQUOTE;
	              foundPosition = foundHere;	        	  
	          }
	          if (selectedState == INQUOTEDQUOTE) {
	        	  // The character after q' sets the closing delimiter, so q'[ closes with ]' and
	        	  // q'! closes with !'.
	        	  quoteString = curString.substring(foundPosition+2, foundPosition+3);
	        	  quoteString = getEndQuoteString(quoteString);
	          }
	          
	          if (selectedState == INQUOTEDQUOTE ) { 
	        	  count++;
	              // Skips the q, the quote and the delimiter character.
	              currentPosition=foundPosition+3;
	              state = selectedState;


	              continue;	        	  
	          }

	          if (selectedState == INSINGLEQUOTE ) {
	        	  count++;
	              currentPosition=foundPosition+1;
	              state=INSINGLEQUOTE;
	        	  continue;
	          }


	          if (selectedState == INITIAL) {
	            break;
	          }
	          currentPosition = foundPosition
	              + startAndEnd[selectedState][0].length();
	          state = selectedState;

	          continue;
	        }

	        String finish_seq = startAndEnd[state][1];
	        if (state == INQUOTEDQUOTE) {
	        	finish_seq = quoteString + finish_seq;
	        }
	        int position = curString.indexOf(finish_seq, currentPosition);

	        if (position == -1)
	            // Comment, Alias, or quote never ended
	          break;

	        currentPosition = position + finish_seq.length();
	        if ((state == INSINGLEQUOTE || state == INQUOTEDQUOTE)) {
	        	count += 1;
	        	quoteString = "";
	        }

	        state = INITIAL;
	      }

	      return (state == INITIAL);

	    }

	    /* Returns the number of single quotes in the current line, a flag set when
	     * the line ends with ';' inside an unfinished comment or quote, and the
	     * position of a terminating ';' (-1 if none).
         */
    private int[] numberOfQuotes(String curString, boolean semicolonKeepGoing, boolean dashDelimit) {
          // Each opening and each closing quote delimiter adds one, so a balanced 'x' adds 2 and
          // an odd total means the line leaves a literal open or closes one opened earlier. The
          // scan resumes from the state field, so an open quote or comment carries into the next
          // call.
          int count = 0;
          int currentPosition = 0;
          int endQuote=0;
          int pendPos = -1;
          curString = curString.replaceAll("\r", "");

          // Text with newlines is scanned line by line through recursion. With semicolonKeepGoing,
          // a ';' on a later line is returned as an offset in the whole text: in 'ab\ncd;' the ';'
          // at index 2 of the second line gives 2 + 3 = 5.
          if (curString.indexOf('\n')!=-1)
          {
                  String [] nLines = curString.split("\n");
                  int[] tmpRes = null;
                  int pos = 0;
                  for (String nLine: nLines){
                          tmpRes = numberOfQuotes(nLine,semicolonKeepGoing,dashDelimit);
                          count += tmpRes[0];
                          if (semicolonKeepGoing && tmpRes[2] != -1) {
                        	  return new int[]{count,tmpRes[1],tmpRes[2]+pos};
                          }
                          pos += nLine.length() + "\n".length();
                  }
                  return new int[]{count,tmpRes[1],tmpRes[2]};
          }


          while (true) {
            if (state == INITIAL) {
              int foundPosition = 100000;
              int selectedState = INITIAL;

              for (int i = 1; i < startAndEnd.length; i++) {
                int foundHere = curString.indexOf(startAndEnd[i][0],
                    currentPosition);
                if ((foundHere != -1) && foundHere < foundPosition && !( i == INQUOTEDQUOTE && (foundHere +2) == curString.length() )) {
                  selectedState = i;
                  foundPosition = foundHere;
                }
              }
              int foundHere = curString.indexOf("Q'",currentPosition);
              if ((foundHere != -1) && foundHere < foundPosition  && !( INQUOTEDQUOTE == INQUOTEDQUOTE && (foundHere +2) == curString.length() )) {
                  selectedState = INQUOTEDQUOTE;
                  foundPosition = foundHere;	        	  
              }
              // With semicolonKeepGoing, a ';' that comes before any quote or comment opener ends
              // the scan, and its position is returned.
              if (semicolonKeepGoing == true) {
            	  int foundSemi=curString.indexOf(";",currentPosition);
            	  if (foundSemi != -1) {
            		  
            		  if (foundSemi < foundPosition) {
            			  pendPos = foundSemi;
            			  setFirstLine(curString);
            			  return new int[]{count,0,pendPos};            			  
            		  }
            	  }
              }

              if (selectedState == INQUOTEDQUOTE) {
            	  quoteString = curString.substring(foundPosition+2, foundPosition+3);
            	  quoteString = getEndQuoteString(quoteString);
              }
              
              if (selectedState == INQUOTEDQUOTE ) { 
            	  count++;
                  currentPosition=foundPosition+3;
                  state = selectedState;
            	  continue;
              }

              if (selectedState == INSINGLEQUOTE ) {
            	  count++;
                  currentPosition=foundPosition+1;
                  state=INSINGLEQUOTE;

              	  continue;
              }
              
              // On the first line, a '--' that ends a line holding other text is read as a
              // continuation dash rather than a comment, so the scan steps past it.
              if (selectedState == INSINGLELINECOMMENT && firstLine && curString.substring(foundPosition).replaceAll("\\s+$","").equals("--") && !curString.replaceAll("\\s+$","").replaceAll("^\\s+","").equals("--")) {
                  currentPosition=foundPosition+1;
              	  continue;
              	
              }
              // Nothing more opens, so the line ends outside any quote or comment.
              if (selectedState == INITIAL) {
                setFirstLine(curString);
                return new int[]{count,0,pendPos};
              }
              currentPosition = foundPosition
                  + startAndEnd[selectedState][0].length();
              state = selectedState;

              continue;
            }

            String finish_seq = startAndEnd[state][1];
            if (state == INQUOTEDQUOTE) {
            	finish_seq = quoteString + finish_seq;
            }
            int endLen = finish_seq.length();
            int position = curString.indexOf(finish_seq, currentPosition);
            boolean dash = false;
            // A single-line comment on a first line ending in '-' sets dash, so the comment state
            // carries to the next line instead of resetting.
            if (dashDelimit && firstLine && (state == INSINGLELINECOMMENT && position == -1 && curString.replaceAll("\\s+$","").endsWith("-") && !curString.replaceAll("^\\s+","").startsWith("--"))){
              	dash = true;
            }
            // Newlines preceded by a continuation dash do not end the comment; the search moves on
            // to the next newline.
            if (dashDelimit && firstLine && (state == INSINGLELINECOMMENT)) {
            	while (position !=-1 && (curString.substring(currentPosition, position).replaceAll("\\s+$","").endsWith("-") && !curString.replaceAll("^\\s+","").startsWith("--"))) {
            		if (position +1 <= curString.length()) {
            			position = curString.indexOf(finish_seq,position+1);
            		}
            		else{
            			dash=true;
            			position = -1;
            		}
            	}
            }
            
            // The closing sequence was not found. A single-line comment ends with the line unless
            // dash is set, and any other open state carries into the next call. In both cases a
            // ';' at line end sets endQuote to 1.
            if (position == -1) {
            	if (state == INSINGLELINECOMMENT) {
            		if (!dash) 
            			state = INITIAL;
            		if ( curString.trim().endsWith(";")){
            			endQuote = 1;
            		}
            	}
            	else {
            		if (state != INITIAL && curString.trim().endsWith(";")){
            			endQuote = 1;
            		}
            	}            		
                setFirstLine(curString);
                return new int[]{count,endQuote,pendPos};
            }

            currentPosition = position + endLen;
            if (state == INSINGLEQUOTE || state == INQUOTEDQUOTE ) {
            	count += 1;
            	quoteString = "";
            }

            state = INITIAL;

          }

    }
	    
	/**
	 * Clears firstLine after a line that does not end in '-' or that starts with '--'; once
	 * cleared it stays false until parse resets it.
	 */
	void setFirstLine(String str) {
	    if (firstLine && (!(str.replaceAll("\\s+$","").endsWith("-")) || str.replaceAll("^\\s+","").startsWith("--"))) {
	    	firstLine = false;
	    }	    	    
	}

	/**
	 * Returns false when the delimiter is a tab, carriage return, newline or space.
	 */
	boolean isQuoteStringValid(String delimit) {
		boolean isValid = true;
		if (delimit.equals("\t") || delimit.equals("\r") ||delimit.equals("\n")|| delimit.equals(" ")) isValid=false;
		return isValid;
	}

	/**
	 * Maps an opening bracket of a q-quote to its closing partner, and any other character closes
	 * itself: '<' gives '>' and '#' gives '#'.
	 */
	String getEndQuoteString(String str) {
		String result = str;
		if (result.equals("[")) {
			result = "]";
		}
		else if (result.equals("{")) {
			result = "}";
		}
		else if (result.equals("<")) {
			result = ">";
		}
		else if (result.equals("(")) {
			result = ")";
		}
		return result;
	}

}
