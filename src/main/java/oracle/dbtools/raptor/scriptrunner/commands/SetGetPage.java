package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

/*
 * This class is present to support old reports (htp.p/prn(owa.get_page())).
 * 
 * a  PL/SQL block would look like this:
 * 
 * DECLARE
 * 	myvc varchar2(32000);
 * 	cnt number := 2;
 * BEGIN
 * 	htp.prn('hello world');													
 * 	--htp.p(owa.get_page(myvc, cnt));									//would produce 'hello world'
 * 	--htp.p(owa.get_page(myvc, cnt));									//would produce ''
 * 	htp.p(owa.get_page(myvc, cnt));										//would produce ''
 * END;
 * /
 */
public class SetGetPage extends AbstractSetCommand {
	public static final String GET_PAGE = "declare "
			+ "nlns number;\n buf_t varchar2(32767);\n lines htp.htbuf_arr;\nbegin\n  nlns := ?;\n"
			+ "  OWA.GET_PAGE(lines, nlns);\n " + " if (nlns < 1) then\n   buf_t := null;" + "\n  else \n"
			+ "   for i in 1..nlns loop\n     buf_t:=buf_t||lines(i);\n  " + " end loop;\n" + "  end if;\n"
			+ "  ? := buf_t; ? := nlns;" + "\nend;";
	public static final String RESET="begin  DBMS_SESSION.reset_package;  end;";
	
	public SetGetPage() {
		super("getpage");
	}

	public void doBegin(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		// nothing to do
	}

	/**
	 * Writes the page buffered by the htp package to the output and resets the package state.
	 */
	public void doEnd(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		// These are reference comparisons, so they only match interned string literals such as the
		// "2" set by DescribePrep.
		if (cmd.getStmtClass() == "3" || cmd.getStmtClass() == "2") {
			try {
				// The buffered htp page is written first. The package reset after it clears the
				// htp buffer so the next command does not print it again.
				ctx.getOutputStream().write(getDataBlock(connection).getBytes());
				if (cmd.getStmtClass() == "3" || cmd.getStmtClass() == "2") {
					CallableStatement cr = null;
					try {
						cr=connection.prepareCall(RESET);
						cr.execute();
					} catch (SQLException e) {
						// if this is not supported we still do not want to throw an error
						try {
							ctx.getOutputStream().write(("Error calling DBMS_SESSION.reset_package;:" + e.getMessage()).getBytes());
						} catch (IOException e1) {}
					} finally {
						if (cr != null){
							try {
								cr.close();
							} catch (SQLException e1) {}
						}
					}
				}
				
			} catch (IOException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);
			} catch (SQLException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);
			}
		}
	}

	public void doHandle(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		// NO OP
	}

	private String getDataBlock(Connection connection) throws SQLException {
		CallableStatement cr = null;
		try {
			final int rlimit = 128;

			String sql = "declare nlns number;\n";
			sql += " buf_t varchar2(32767);\n"
					+ " lines htp.htbuf_arr;\nbegin\n  nlns := ?;\n"
					+ "  OWA.GET_PAGE(lines, nlns);\n "
					+ " if (nlns < 1) then\n"
					+ "   buf_t := null;"
					+ "\n  else \n"
					+ "   for i in 1..nlns loop\n"
					+ "     buf_t:=buf_t||lines(i);\n  "
					+ " end loop;\n"
					+ "  end if;\n" + "  ? := buf_t; ? := nlns;" + "\nend;";

			cr = connection.prepareCall(sql);
			// At most 128 buffer lines are fetched per call, so calls repeat while a full batch
			// comes back. The value returned in parameter 3 is the count actually read.
			StringBuilder page = new StringBuilder();
			int lines;
			do {
				cr.setInt(1,rlimit);
				cr.registerOutParameter(2, Types.VARCHAR);
				cr.registerOutParameter(3, Types.BIGINT);
				cr.execute();
				
				lines = cr.getInt(3);
				
				// "lines >= rlimit" is covered by "lines > 0". Any positive count appends the text,
				// while 0 or -1 append nothing.
				if (lines >= rlimit || lines > 0) {
					String text = cr.getString(2);
					if (text != null) {
						page.append(text);
					}
				}
			} while (lines >= rlimit);
			return page.toString();
		} finally {
			if (cr != null) {
				try {
					cr.close();
				} catch (Exception e) {}
			}
		}
	}

}
